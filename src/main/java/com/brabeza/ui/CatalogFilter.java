/*
 * Describes a filter of the rows of one named tab as one of three things: a single string value, a
 * list of string items, or a list of record indices. Each constructor and setter keeps one form
 * and resets the others, so isStringValue, hasIndices and hasFilter can tell which form is in use.
 * toString builds the text from the name and the items, with separators taken from a string table
 * that is built when the class loads.
 */
package com.brabeza.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class CatalogFilter {

	private String name, value;
	/**
	 * Null unless the filter holds a list of items; isStringValue depends on that.
	 */
	private ArrayList<String> items;
	/**
	 * Null unless the filter was built from indices; hasIndices depends on that.
	 */
	private LinkedList<Integer> indices;

// ----------------------------------------------------------------------------
/* Utility strings. */

	private static final String[] strings;

	static {
		// Built once when the class loads; toString reads the two entries as separators.
		strings = new String[] {
			decode(""), decode("")
		};
	}

	// Reverses the XOR masking of the string table.
	private static String decode(String encoded) {
		// Each character is combined with one of five keys picked by its position mod 5, so
		// positions 0, 5, 10 use the first key and the cycle repeats.
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch(index % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 56;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

// ----------------------------------------------------------------------------
//	CatalogFilter(String, String)
	public CatalogFilter(String valueName, String singularData) {

		name = valueName;
		value = singularData;
		items = null;
		indices = null;

	}	//---- end CatalogFilter(String, String)

// ----------------------------------------------------------------------------
//	CatalogFilter(String, ArrayList<String>)
	public CatalogFilter(String valueName, ArrayList<String> dataList) {

		name = valueName;
		// The items are copied, so later changes to the caller's list do not reach the filter.
		items = new ArrayList<String>(dataList);
		value = "";
		indices = null;

	}	//---- end CatalogFilter(String, ArrayList<String>)

// ----------------------------------------------------------------------------
//	CatalogFilter(String, LinkedList<Integer>)
	public CatalogFilter(String valueName, LinkedList<Integer> indicesList) {

		name = valueName;
		items = null;
		value = "";
		// The list is kept as given, so the caller and the filter share it.
		indices = indicesList;

	}	//---- end CatalogFilter(String, LinkedList<Integer>)

// ----------------------------------------------------------------------------
//	getName()
	public String getName() {

		return name;

	}	// ---- end getName()

// ----------------------------------------------------------------------------
//	getTabName(): the name of the tab the values belong to
	public String getTabName() {

		return name;

	}	// ---- end getTabName()

// ----------------------------------------------------------------------------
//	getValue()
	public String getValue() {

		return value;

	}	// ---- end getValue()

// ----------------------------------------------------------------------------
//	setValue(String)
	public void setValue(String data) {

		value = data;
		// Going back to a single value clears the other forms, so isStringValue becomes true and
		// hasIndices false.
		items = null;
		indices = null;

	}	// ---- end setValue(String)

// ----------------------------------------------------------------------------
//	getItems()
	public ArrayList<String> getItems() {

		return items;

	}	// ----- getItems()

// ----------------------------------------------------------------------------
//	setItems(ArrayList<String>)
	public void setItems(ArrayList<String> data) {

		// Also copies the items; afterwards hasFilter is false, since items are set and indices
		// are cleared.
		items = new ArrayList<String>(data);
		value = "";
		indices = null;

	}	// ---- end setItems(ArrayList<String>)

// ----------------------------------------------------------------------------
//	getIndices()
	public LinkedList<Integer> getIndices() {

		return indices;

	}	// ----- getIndices()

// ----------------------------------------------------------------------------
//	isStringValue()
	public boolean isStringValue() {

		// True for both the single-value and the indices forms, because neither sets items.
		return null == items;

	}	// ---- end isStringValue()

// ----------------------------------------------------------------------------
//	hasIndices()
	public boolean hasIndices() {

		return null != indices;

	}	// ---- end hasIndices()

// ----------------------------------------------------------------------------
//	hasFilter(): a query or a list of record ids
	public boolean hasFilter() {

		// For example, setValue with a non-empty string makes this true, while an empty value or
		// an items list makes it false.
		return hasIndices() || (isStringValue() && null != value && value.length() > 0);

	}	// ---- end hasFilter()

// ----------------------------------------------------------------------------
//	toString()
	@Override
	public String toString() {

		boolean debug = TablePanel.verbose;
		StringBuffer sb = new StringBuffer();
		sb.append(name).append(strings[1]);

		// Only the name and the items appear; a single value or indices add nothing beyond the
		// trailing newline.
		if( null != items ) {

			for(Iterator<String> iter = items.iterator() ; iter.hasNext() ; ) {

				sb.append( iter.next() ).append(strings[0]);

				if(debug)
					return sb.toString();

			}	// next item, iter

		}	// end null != items

		sb.append("\n");

		return sb.toString();

	}	// ---- end toString()

}	//==== end class CatalogFilter
