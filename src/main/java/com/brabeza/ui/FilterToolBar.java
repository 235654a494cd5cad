/*
 * Offers a Swing toolbar of five filter combos (status, type, date, level, resource) and turns
 * each choice into a text kept per column in selections, from which a CatalogFilter is rebuilt.
 * Combo action listeners reach back through the package-level static accessors; setSelection
 * describes the chosen conditions, remembers which combo index produced that text, and, unless
 * updating is set, records a navigation PageState and notifies the host. applyFilter works in the
 * other direction, restoring combo indices from a filter's stored texts. As a RowListener and
 * ResultCallback it rebuilds the level and resource lists when loading completes or rows and
 * resources arrive. init must run before anything else, since it creates the combos, the
 * selections list and the first filter.
 */
package com.brabeza.ui;

import com.brabeza.spv.RowNotifier;
import com.brabeza.spv.RowListener;
import com.brabeza.spv.ResultCallback;
import com.brabeza.spv.PageState;
import com.brabeza.spv.DataSource;
import com.brabeza.spv.AppContext;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class FilterToolBar extends JToolBar implements ResultCallback, RowListener {
	/**
	 * The five combos; combo() indexes them in FilterColumn ordinal order, which must stay the
	 * same order resetSelections uses for the selections list.
	 */
	private JComboBox statusCombo;
	private JComboBox typeCombo;			
	private JComboBox dateCombo;
	private JComboBox levelCombo;
	private JComboBox resourceCombo;

	/**
	 * Receives updateFilter after a selection change; applyFilter sets it to null for the moment
	 * it restores combo indices.
	 */
	private FilterHost host = null;
	SavedFilter lastFilter = null;
	/**
	 * Date combo index to fall back to when a date or range dialog is cancelled, so the combo does
	 * not stay on the preset that opened the dialog.
	 */
	private int lastDateIndex = 0;
	/**
	 * Returned by the isVisible override; when false the date combo also gets ten extra presets at
	 * indices 13 to 22.
	 */
	private boolean visibleFlag = false;

	FilterActionBar actionBar;
	/**
	 * Set in init to one IS_ANY_VALUE condition; setSelection uses it whenever no ranges are
	 * passed, and resetValues describes it for every column.
	 */
	LinkedList<com.brabeza.Condition> currentRanges = null;
	/**
	 * Rebuilt from selections on each change, keeping the previous filter's name.
	 */
	CatalogFilter currentFilter = null;
	/**
	 * While true, setSelection only records the text and index, building no filter and sending no
	 * navigation entry or host notification.
	 */
	private boolean updating = false;
	
	/**
	 * Kept so the bind methods can remove the old listener before adding a new one; without that,
	 * rebinding would make one combo change fire twice.
	 */
	private Action levelAction = null;
	private Action resourceAction = null;
	
	/**
	 * Set only by the second constructor; addWithChildren repopulates levels only when it is
	 * non-null.
	 */
	private DataSource sourceModel = null;

	/**
	 * True while a listener callback repopulates a combo; other classes read it through
	 * isRefreshing.
	 */
	private boolean refreshing = false;

    /**
     * One description per FilterColumn at that column's ordinal; the list is handed to each new
     * CatalogFilter built here.
     */
    private ArrayList<String> selections = null;

	// the combo entry of each column that made a selection text
	private final HashMap<String, Integer> positions = new HashMap<>();
	
	/**
	 * Without a source model, addWithChildren never repopulates the level combo.
	 */
	public FilterToolBar(String name, FilterHost host, boolean visibleFlag) {
		super(name);
		this.visibleFlag = visibleFlag;
		init(host);
	}	
	
	/**
	 * Always visible, so the date combo gets only the first thirteen presets.
	 */
	public FilterToolBar(String name, FilterHost host, DataSource sourceModel) {
		super(name);
		this.visibleFlag = true;
		this.sourceModel = sourceModel;
		init(host);
	}
		
	/**
	 * Null ranges fall back to currentRanges, as happens for ANY_DATE in applyDatePreset. The text
	 * goes into selections at the column's ordinal, and the current combo index is stored under
	 * column plus text so applyFilter can reselect it later. Only outside updating is a filter
	 * built; navigation and the host are told only when the document is indexed and the paged view
	 * is not loading, and the host call passes false.
	 */
	private void setSelection(FilterColumn column, LinkedList<com.brabeza.Condition> ranges) {
		if (null == ranges) { ranges = currentRanges; }
		String value = AppContext.getDocument().describe(ranges);
		selections.set(column.ordinal(), value);
		positions.put(column + value, combo(column).getSelectedIndex());
		
		if (!updating) {
			currentFilter = new CatalogFilter(currentFilter.getName(), selections);
			if (AppContext.isIndexed() && !PagedHtmlView.isLoading()) {
				AppContext.updateNavigation(new PageState(AppContext.currentPage.getView().getViewType(), new CatalogFilter(currentFilter.getName(), selections)));
				host.updateFilter(false, this);
			}
		}
	}
	
	/**
	 * Display labels resolved through Messages in the static block; they are also the combo items,
	 * so the order they are added in fixes the indices that applyDatePreset and positions rely on.
	 */
	public static final String
		ANY_STATUS,
		ANY_TYPE,
		ANY_DATE,
		ANY_LEVEL,
		ANY_RESOURCE,
		
		THIS_WEEK,
		BEFORE_THIS_WEEK,
		THIS_MONTH,
		BEFORE_THIS_MONTH,
		
		TODAY,
		BEFORE_TODAY,
		THIS_QUARTER,
		BEFORE_THIS_QUARTER,
		THIS_YEAR,
		BEFORE_THIS_YEAR,

		TODAY_TO_NOW,
		THIS_WEEK_TO_NOW,
		THIS_MONTH_TO_NOW,
		THIS_QUARTER_TO_NOW,
		THIS_YEAR_TO_NOW,

		CUSTOM_RANGE,
		SPECIFIC_DATE,
		CUSTOM_RANGE_EXCLUDED,

		LAST_24_HOURS,
		LAST_7_DAYS,
		LAST_30_DAYS,
		LAST_90_DAYS,
		LAST_365_DAYS,
		LAST_YEAR,

		STATUS_OK,
		STATUS_ERROR,
		STATUS_WARNING,
		STATUS_INFO,
		STATUS_DEBUG,
		STATUS_FATAL,
		STATUS_TRACE,

		TYPE_SYSTEM,
		TYPE_EVENT,
		TYPE_ACTION,

		SPARE_A,
		SPARE_B,
		SPARE_C,
		LEVEL_NONE;

	/**
	 * Registers as a row listener, then builds the label and the combos in column order. Listeners
	 * are attached only after every combo has its items, so creating the combos triggers no filter
	 * action. Calling it twice would add the toolbar to RowNotifier again and add a second set of
	 * components.
	 */
	public void init(FilterHost host) {
		int debug = debugFlag;

		RowNotifier.getInstance().addListener(this);
		this.host = host;
		
		setFloatable(false);
		// The leading label's text is strings[0] looked up through Messages.
		add(new JLabel(Messages.getText(strings[0])));
		addSeparator();

		actionBar = new FilterActionBar(this);

		// resetSelections fills the five slots right away, because ArrayList.set on an empty list
		// throws IndexOutOfBoundsException, and setSelection relies on set.
		selections = new ArrayList<>(FilterColumn.values().length);
		resetSelections();

		// setSelection reads currentFilter.getName(), so a filter must exist before any combo
		// listener can fire.
		currentFilter = new CatalogFilter("", selections);
		
		//*** STATUS ***

		Vector<String> statusVector = new Vector<String>();
		// Item order defines the status combo's indices; index 0 must stay the "any" entry, since
		// reset and applyFilter treat index 0 as no filter.
		statusVector.addElement(ANY_STATUS);
		statusVector.addElement(STATUS_OK);
		statusVector.addElement(STATUS_WARNING);
		statusVector.addElement(STATUS_ERROR);
		statusVector.addElement(STATUS_INFO);
		statusVector.addElement(STATUS_DEBUG);
		statusVector.addElement(STATUS_FATAL);
		statusVector.addElement(STATUS_TRACE);

		statusCombo = new IndexedComboBox<>(statusVector);
		statusCombo.setMaximumSize(statusCombo.getPreferredSize());
		add(statusCombo);
		addSeparator();

		//*** TYPE ***

		Vector<String> typeVector = new Vector<String>();
		typeVector.addElement(ANY_TYPE);
		typeVector.addElement(TYPE_EVENT);
		typeVector.addElement(TYPE_ACTION);
		typeVector.addElement(TYPE_SYSTEM);
		
		typeCombo = new IndexedComboBox<>(typeVector);
		typeCombo.setMaximumSize(typeCombo.getPreferredSize());
		
		add(typeCombo);
		addSeparator();

		//*** DATE ***

		Vector<String> dateVector = new Vector<>();
		// Order must match the index table in applyDatePreset: for example LAST_7_DAYS is the
		// tenth element, index 9, which the table maps as "9". Inserting an item here shifts every
		// later preset.
		dateVector.addElement(ANY_DATE);
		dateVector.addElement(TODAY_TO_NOW);
		dateVector.addElement(CUSTOM_RANGE);
		dateVector.addElement(THIS_WEEK);
		dateVector.addElement(BEFORE_THIS_WEEK);
		dateVector.addElement(THIS_MONTH);
		dateVector.addElement(BEFORE_THIS_MONTH);
		dateVector.addElement(SPECIFIC_DATE);
		dateVector.addElement(LAST_24_HOURS);
		dateVector.addElement(LAST_7_DAYS);
		dateVector.addElement(LAST_30_DAYS);
		dateVector.addElement(LAST_90_DAYS);
		dateVector.addElement(LAST_365_DAYS);

		// The extra presets come after the thirteen shared ones, so their indices 13 to 22 are the
		// same in both layouts.
		if (!visibleFlag) {
			dateVector.addElement(TODAY);
			dateVector.addElement(BEFORE_TODAY);
			dateVector.addElement(THIS_QUARTER);
			dateVector.addElement(BEFORE_THIS_QUARTER);
			dateVector.addElement(THIS_YEAR);
			dateVector.addElement(BEFORE_THIS_YEAR);
			dateVector.addElement(THIS_WEEK_TO_NOW);
			dateVector.addElement(THIS_MONTH_TO_NOW);
			dateVector.addElement(THIS_QUARTER_TO_NOW);
			dateVector.addElement(THIS_YEAR_TO_NOW);
		}

		dateCombo = new IndexedComboBox<>(dateVector);
		dateCombo.setMaximumSize(dateCombo.getPreferredSize());
		add(dateCombo);
		addSeparator();

		currentRanges = new LinkedList<>();
		// The default condition for unset columns, passed on by setSelection when it receives null
		// ranges.
		currentRanges.add(new com.brabeza.Condition(0, com.brabeza.Operator.IS_ANY_VALUE, null, null, true));

		//*** LEVEL ***

		Vector<String> levelVector = new Vector<>();
		levelVector.addElement(ANY_LEVEL);
		levelVector.addElement(LEVEL_NONE);
		levelCombo = new IndexedComboBox<>(levelVector);
		// Capping the maximum size at the preferred size stops the toolbar from stretching the
		// combo across spare width.
		levelCombo.setMaximumSize(new Dimension((int)levelCombo.getPreferredSize().getWidth(), (int)levelCombo.getPreferredSize().getHeight()));
		add(levelCombo);
		addSeparator();

		//*** RESOURCE ***

		Vector<String> resourceVector = new Vector<>();
		resourceVector.addElement(ANY_RESOURCE);
		resourceCombo = new JComboBox<>(resourceVector);
		// The resource combo is capped at 200 pixels wide with its preferred height, whatever the
		// length of the names added later.
		resourceCombo.setMaximumSize(new Dimension(200, (int)resourceCombo.getPreferredSize().getHeight()));
		add(resourceCombo);
		addSeparator();

		//*** listeners
			
		statusCombo.addActionListener(new StatusFilterAction(this, ANY_STATUS));
		typeCombo.addActionListener(new TypeFilterAction(this, ANY_TYPE));		
		dateCombo.addActionListener(new DateFilterAction(this, ANY_DATE));
		// Level and resource listeners go through the bind methods, which keep a reference so the
		// listener can be swapped later.
		bindLevelAction();
		bindResourceAction();

		// A nonzero debugFlag flips AppContext.autoStart once per init call.
		if (debug != 0) { AppContext.autoStart = !AppContext.autoStart; }
	}

	/**
	 * Replaces any previous level listener with a new LevelFilterAction, so at most one bound
	 * through here is ever attached.
	 */
	private void bindLevelAction() {
		if (levelAction != null) {
			levelCombo.removeActionListener(levelAction);
		}

		levelAction = new LevelFilterAction(this);
		levelCombo.addActionListener(levelAction);
	}

	/**
	 * Same single-listener rule for the resource combo.
	 */
	private void bindResourceAction() {
		if (resourceAction != null) {
			resourceCombo.removeActionListener(resourceAction);
		}

		resourceAction = new ResourceFilterAction(this);
		resourceCombo.addActionListener(resourceAction);
	}
	
	/**
	 * Shows the coded dialog with strings[2] when the exclude flag is set, then returns that flag;
	 * reached from other classes through checkLicenseOf.
	 */
	private boolean checkLicense() {
		if (AppSettings.isExcludeFlag()) {
			AppLog.showCodedDialog(10, strings[2]);
		}
		return AppSettings.isExcludeFlag();
	}
	
	/**
	 * Computes the bounds of today, this week, month, quarter and year around now or the given
	 * reference date, then turns the date combo's current index into a list of conditions and
	 * hands it to setSelection. Dialog presets that are cancelled restore lastDateIndex and return
	 * without touching selections.
	 */
	public void applyDatePreset(String value, GregorianCalendar referenceDate) {
		int debug = debugFlag;

		if (value.equals("")) { 
			value = (String) dateCombo.getSelectedItem(); 
		}
		// The branch is picked by the selected index as text, not by the label passed in; index 9,
		// for example, becomes "9", the LAST_7_DAYS entry in the local table below, whose names
		// shadow the static labels.
		value = Integer.toString(dateCombo.getSelectedIndex());
		final String ANY_DATE = "0", TODAY_TO_NOW = "1", CUSTOM_RANGE = "2", THIS_WEEK = "3", BEFORE_THIS_WEEK = "4", THIS_MONTH = "5",
			BEFORE_THIS_MONTH = "6", SPECIFIC_DATE = "7", LAST_24_HOURS = "8", LAST_7_DAYS = "9", LAST_30_DAYS = "10", LAST_90_DAYS = "11",
			LAST_365_DAYS = "12", TODAY = "13", BEFORE_TODAY = "14", THIS_QUARTER = "15", BEFORE_THIS_QUARTER = "16", THIS_YEAR = "17",
			BEFORE_THIS_YEAR = "18", THIS_WEEK_TO_NOW = "19", THIS_MONTH_TO_NOW = "20", THIS_QUARTER_TO_NOW = "21", THIS_YEAR_TO_NOW = "22",
			CUSTOM_RANGE_EXCLUDED = "-2", LAST_YEAR = "-3";

		GregorianCalendar now = new GregorianCalendar();
		
		boolean hasReferenceDate = false;
		// With no reference date, now is the current time; otherwise it copies the reference time
		// and hasReferenceDate switches the branches below to fixed periods.
		if (referenceDate == null) {
			now.setTimeInMillis(System.currentTimeMillis()); 
			if (debug != 0) {					
				now.setTimeInMillis(referenceDate.getTimeInMillis());
				hasReferenceDate = true;
			}
		} else {
			hasReferenceDate = true;
			now.setTimeInMillis(referenceDate.getTimeInMillis());			
		}
			
		GregorianCalendar today = (GregorianCalendar) now.clone();
		CalendarUtil.truncate(today, false);

		// Each end bound is the start plus one unit minus one second, so a day starting at
		// 00:00:00 ends at 23:59:59 and the period holds its last second.
		GregorianCalendar tomorrow = (GregorianCalendar) today.clone();
		CalendarUtil.truncate(tomorrow, false);
		tomorrow.add(GregorianCalendar.DAY_OF_YEAR, 1);
		tomorrow.add(GregorianCalendar.SECOND, -1);

		now.setFirstDayOfWeek(AppContext.getDocument().getFirstDayOfWeek());
		// Days since the first day of the week; adding 7 keeps the difference non-negative. With
		// Monday (2) as first day and a Sunday (1), (1 − 2 + 7) % 7 = 6, so the week starts six
		// days back.
		int adjust = (now.get(GregorianCalendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7;
		
		GregorianCalendar startOfThisWeek = (GregorianCalendar) now.clone();
		startOfThisWeek.add(GregorianCalendar.DATE, -adjust);
		CalendarUtil.truncate(startOfThisWeek, false);

		GregorianCalendar endOfThisWeek = (GregorianCalendar) startOfThisWeek.clone();
		endOfThisWeek.add(GregorianCalendar.DATE, 7);
		endOfThisWeek.add(GregorianCalendar.SECOND, -1);

		GregorianCalendar startOfThisMonth = (GregorianCalendar) now.clone();
		CalendarUtil.truncate(startOfThisMonth, true);

		GregorianCalendar endOfThisMonth = (GregorianCalendar) startOfThisMonth.clone();
		endOfThisMonth.add(GregorianCalendar.MONTH, 1);
		endOfThisMonth.add(GregorianCalendar.SECOND, -1);
		
		int thisQuarter = CalendarUtil.quarterOf(now.get(GregorianCalendar.MONTH));

		GregorianCalendar startOfQuarter = (GregorianCalendar) now.clone();
		// For a quarter number q the start month index is 3q − 3; q = 2 gives 3, which is April in
		// the zero-based MONTH field.
		startOfQuarter.set(GregorianCalendar.MONTH, 3 * thisQuarter - 3);	
		CalendarUtil.truncate(startOfQuarter, true);

		GregorianCalendar endOfQuarter = (GregorianCalendar) startOfQuarter.clone();
		endOfQuarter.add(GregorianCalendar.MONTH, 3);
		endOfQuarter.add(GregorianCalendar.SECOND, -1);

		GregorianCalendar startOfThisYear = (GregorianCalendar) now.clone();
		CalendarUtil.truncate(startOfThisYear, true);
		// After the month-level truncation, setting MONTH to JANUARY moves the start to the first
		// month of the year.
		startOfThisYear.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
		
		GregorianCalendar endOfThisYear = (GregorianCalendar) startOfThisYear.clone();
		endOfThisYear.add(GregorianCalendar.YEAR, 1);
		endOfThisYear.add(GregorianCalendar.SECOND, -1);

		LinkedList<com.brabeza.Condition> ranges = null;

		// With null ranges setSelection falls back to the any-value condition, and the early
		// return skips the shared tail, which sets the same index.
		if (value.equals(ANY_DATE) && (debug == 0)) {
			lastDateIndex = dateCombo.getSelectedIndex();
			setSelection(FilterColumn.DATE, ranges);
			return;
			
		} else if (value.equals(CUSTOM_RANGE)) {

			// A result of 1 accepts the dialog; any other result restores the previous preset and
			// leaves selections as they were.
			DateRangeDialog.show(AppContext.instance);
			if (1 == DateRangeDialog.getResult()) {								
				ranges = com.brabeza.Condition.between(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
			} else {
				dateCombo.setSelectedIndex(lastDateIndex);
				return;	
			}
							
		} else if (value.equals(TODAY)) {
			// A reference date yields a fixed period flagged true; without one a relative
			// condition coded 2 is used, with the same bounds either way.
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(today.getTime(), tomorrow.getTime(), true);
			} else {
				ranges = com.brabeza.Condition.relative(2, today.getTime(), tomorrow.getTime());
			}

		} else if (value.equals(THIS_WEEK)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisWeek.getTime(), endOfThisWeek.getTime(), true);
			} else {
				ranges = com.brabeza.Condition.relative(2, startOfThisWeek.getTime(), endOfThisWeek.getTime());
			}	
			
		} else if (value.equals(THIS_MONTH)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisMonth.getTime(), endOfThisMonth.getTime(), true);
			} else {
				ranges = com.brabeza.Condition.relative(2, startOfThisMonth.getTime(), endOfThisMonth.getTime());
			}
			
		} else if (value.equals(THIS_QUARTER)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfQuarter.getTime(), endOfQuarter.getTime(), true);
			} else {
				ranges = com.brabeza.Condition.relative(2, startOfQuarter.getTime(), endOfQuarter.getTime());
			}
			
		} else if (value.equals(THIS_YEAR)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisYear.getTime(), endOfThisYear.getTime(), true);
			} else {
				ranges = com.brabeza.Condition.relative(2, startOfThisYear.getTime(), endOfThisYear.getTime());
			}
		} else if (value.equals(BEFORE_TODAY)) {
			// The "before" presets use the same bounds as their "this" counterparts, with false
			// instead of true and 3 instead of 2.
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(today.getTime(), tomorrow.getTime(), false);
			} else {
				ranges = com.brabeza.Condition.relative(3, today.getTime(), tomorrow.getTime());
			}

		} else if (value.equals(BEFORE_THIS_WEEK)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisWeek.getTime(), endOfThisWeek.getTime(), false);
			} else {
				ranges = com.brabeza.Condition.relative(3, startOfThisWeek.getTime(), endOfThisWeek.getTime());
			}

		} else if (value.equals(BEFORE_THIS_MONTH)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisMonth.getTime(), endOfThisMonth.getTime(), false);
			} else {
				ranges = com.brabeza.Condition.relative(3, startOfThisMonth.getTime(), endOfThisMonth.getTime());
			}
			
		} else if (value.equals(BEFORE_THIS_QUARTER)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfQuarter.getTime(), endOfQuarter.getTime(), false);
			} else {
				ranges = com.brabeza.Condition.relative(3, startOfQuarter.getTime(), endOfQuarter.getTime());
			}

		} else if (value.equals(BEFORE_THIS_YEAR)) {

			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.period(startOfThisYear.getTime(), endOfThisYear.getTime(), false);
			} else {
				ranges = com.brabeza.Condition.relative(3, startOfThisYear.getTime(), endOfThisYear.getTime());
			}

		} else if (value.equals(TODAY_TO_NOW)) {
			// The to-now presets use periodToDate when a reference date exists and periodToNow
			// otherwise.
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.periodToDate(today.getTime(), tomorrow.getTime());
			} else {
				ranges = com.brabeza.Condition.periodToNow(today.getTime(), tomorrow.getTime());
			}

		} else if (value.equals(THIS_WEEK_TO_NOW)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.periodToDate(startOfThisWeek.getTime(), endOfThisWeek.getTime());
			} else {
				ranges = com.brabeza.Condition.periodToNow(startOfThisWeek.getTime(), endOfThisWeek.getTime());
			}

		} else if (value.equals(THIS_MONTH_TO_NOW)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.periodToDate(startOfThisMonth.getTime(), endOfThisMonth.getTime());
			} else {
				ranges = com.brabeza.Condition.periodToNow(startOfThisMonth.getTime(), endOfThisMonth.getTime());
			}

		} else if (value.equals(THIS_QUARTER_TO_NOW)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.periodToDate(startOfQuarter.getTime(), endOfQuarter.getTime());
			} else {
				ranges = com.brabeza.Condition.periodToNow(startOfQuarter.getTime(), endOfQuarter.getTime());
			}

		} else if (value.equals(THIS_YEAR_TO_NOW)) {
			if (hasReferenceDate) {						
				ranges = com.brabeza.Condition.periodToDate(startOfThisYear.getTime(), endOfThisYear.getTime());
			} else {
				ranges = com.brabeza.Condition.periodToNow(startOfThisYear.getTime(), endOfThisYear.getTime());
			}
		} else if (value.equals(SPECIFIC_DATE)) {
			// Cancelling the picker restores the previous preset; an accepted dialog with no date
			// leaves ranges null, so the any-value condition applies.
			DatePickerDialog.show(null, "");
			if (DatePickerDialog.result != 1) { 
				dateCombo.setSelectedIndex(lastDateIndex);
				return; 
			}
			Date date = DatePickerDialog.getSelectedDate();
			if ( null != date) {
				ranges = com.brabeza.Condition.onDate(date);	  
			}
						
		} else if (value.equals(CUSTOM_RANGE_EXCLUDED)) {
			// If this dialog is not accepted, ranges stays null and setSelection records the
			// any-value condition.
			DateRangeDialog.show(AppContext.instance);
			if (1 == DateRangeDialog.getResult()) {								
				ranges = com.brabeza.Condition.outside(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
			}			
		} else if (value.equals(LAST_24_HOURS)) {
			// The rolling presets come from Condition alone and ignore the bounds computed above.
			ranges = com.brabeza.Condition.last24Hours();
			
		} else if (value.equals(LAST_7_DAYS)) {
			ranges = com.brabeza.Condition.last7Days();
						
		} else if (value.equals(LAST_30_DAYS)) {
			ranges = com.brabeza.Condition.last30Days();

		} else if (value.equals(LAST_90_DAYS)) {
			ranges = com.brabeza.Condition.last90Days();
			
		} else if (value.equals(LAST_365_DAYS)) {
			ranges = com.brabeza.Condition.last365Days();	
							
		} else if (value.equals(LAST_YEAR)) {
			ranges = com.brabeza.Condition.lastYear();
		}
		
		// Stored before setSelection so a later cancelled dialog returns to this preset.
		lastDateIndex = dateCombo.getSelectedIndex();
		setSelection(FilterColumn.DATE, ranges);
	}
	
	public JComboBox getDateCombo() {
		return dateCombo;
	}

	public JComboBox getLevelCombo() {
		return levelCombo;
	}
	
	public JComboBox getResourceCombo() {
		return resourceCombo;
	}

	public JComboBox getStatusCombo() {
		return statusCombo;
	}
	
	public JComboBox getTypeCombo() {
		return typeCombo;
	}

	/**
	 * Builds a fresh array on each call; its order has to match FilterColumn ordinals, or
	 * selections and positions refer to the wrong combo.
	 */
	private JComboBox combo(FilterColumn column) {
		return new JComboBox[] { statusCombo, typeCombo, dateCombo, levelCombo, resourceCombo }[column.ordinal()];
	}
	
	/**
	 * Returns the constructor flag regardless of any setVisible call.
	 */
	@Override
	public boolean isVisible() {
		return visibleFlag;
	}

	/**
	 * Enables or disables every child component, then the toolbar itself.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		int debug = debugFlag;

		for (Component component : getComponents()) {
			component.setEnabled(enabled);
			if (debug != 0) { return; }
		}

		super.setEnabled(enabled);
	}
	
	/** Shows all rows again: every combo back on its first entry, without a history entry per combo. */
	public void reset() {
		// Each combo change made by resetCombos reaches setSelection with updating set, so only
		// texts and positions are recorded.
		updating = true;
		resetCombos();
		updating = false;
		// One filter is rebuilt from the recorded texts; no navigation entry is made and the host
		// is not called here.
		currentFilter = new CatalogFilter(currentFilter.getName(), selections);
	}

	/**
	 * Called directly it leaves updating unset, so any setSelection the listeners reach takes its
	 * full path; also clears lastFilter.
	 */
	public void resetCombos() {
		statusCombo.setSelectedIndex(0);
		typeCombo.setSelectedIndex(0);
		dateCombo.setSelectedIndex(0);
		levelCombo.setSelectedIndex(0);
		resourceCombo.setSelectedIndex(0);
		lastFilter = null;
	}
	
	/**
	 * Returns the live list, so a caller's changes show up in the next filter built here.
	 */
	public ArrayList<String> getSelections() {
        return selections;
    }

	/**
	 * Text starting with the localized mark and a space, the same prefix populateResources puts
	 * before each group name, is stripped and parsed with true; any other text is parsed as given
	 * with false.
	 */
	private LinkedList<com.brabeza.Condition> parseRange(String value) {
		String mark = Messages.getText(strings[3]) + " ";
		if (value.startsWith(mark)) {
			return com.brabeza.Condition.assignedTo(value.substring(mark.length()), true, AppContext.getDocument());
		} else {
			return com.brabeza.Condition.assignedTo(value, false, AppContext.getDocument());
		}
	} 
	
	public CatalogFilter getFilter() {
		return currentFilter;
	}

    /**
     * Five "any" labels in FilterColumn order; setSelection and combo() depend on that order.
     */
    private void resetSelections() {
        selections.clear();
        selections.add(ANY_STATUS);
        selections.add(ANY_TYPE);
        selections.add(ANY_DATE);
        selections.add(ANY_LEVEL);
        selections.add(ANY_RESOURCE);
    }

	/**
	 * Does nothing while AppContext is locked. Otherwise updating is set for the whole call so
	 * that the combo changes it makes start no navigation or new filter.
	 */
	public void applyFilter(CatalogFilter filter) {
		if (!AppContext.isLocked()) {
			currentFilter = filter;
			updating = true;

			String mark = Messages.getText(strings[1]);
			// With a non-empty localized mark, a filter whose value contains it is cleared; with
			// an empty mark, a string-valued filter with no indices and an empty value is cleared.
			// Clearing empties the value and replaces the items with the five "any" labels.
			if (mark.length() > 0 ? currentFilter.getValue().contains(mark) : currentFilter.isStringValue() && !currentFilter.hasIndices() && currentFilter.getValue().length() == 0) {
				currentFilter.setValue("");
                resetSelections();
                currentFilter.setItems(selections);
			}
			
			boolean stringValue = filter.isStringValue();
			// A string-valued filter puts every combo back on its first entry.
			if (stringValue) {
				getStatusCombo().setSelectedIndex(0);
				getTypeCombo().setSelectedIndex(0);
				getDateCombo().setSelectedIndex(0);
				getLevelCombo().setSelectedIndex(0);
				getResourceCombo().setSelectedIndex(0);
			}
			// Each combo is set to the index recorded for column plus stored text, or 0 for a text
			// this toolbar never recorded; host is null during the loop and put back afterwards.
			if (!stringValue || debugFlag != 0) {
                ArrayList<String> items = filter.getItems();
				FilterHost owner = host;
				host = null;
				for (FilterColumn column : FilterColumn.values()) {
					combo(column).setSelectedIndex(positions.getOrDefault(column + items.get(column.ordinal()), 0));
				}
				host = owner;

                // selections then takes the filter's items, so the next rebuilt filter matches it.
                selections.clear();
                selections.addAll(items);
			}
			
			updating = false;
		}		
	}

	/**
	 * Writes the description of currentRanges, the any-value list from init, into all five columns
	 * without touching the combos.
	 */
	public void resetValues() {
		com.brabeza.ScheduleDocument doc = AppContext.getDocument();

        selections.set(FilterColumn.STATUS.ordinal(), doc.describe(currentRanges));
        selections.set(FilterColumn.TYPE.ordinal(), doc.describe(currentRanges));
        selections.set(FilterColumn.DATE.ordinal(), doc.describe(currentRanges));
        selections.set(FilterColumn.LEVEL.ordinal(), doc.describe(currentRanges));
        selections.set(FilterColumn.RESOURCE.ordinal(), doc.describe(currentRanges));
	}

	/**
	 * Called with the highest rank found; refreshes the level list, then the resource list.
	 */
	@Override
	public void onComplete(int highestRank) {
		populateLevels(highestRank);
		populateResources();
	}

	/**
	 * Items are "any", "none", then "1" up to highestRank; highestRank 3 gives five items, and
	 * zero or less gives only the first two.
	 */
	private void populateLevels(int highestRank) {
		int debug = debugFlag;

		JComboBox levelCombo = getLevelCombo();
		
		levelCombo.removeAllItems();
		levelCombo.addItem(ANY_LEVEL);
		levelCombo.addItem(LEVEL_NONE);
		for (int i = 1; i <= highestRank; i++) {
			levelCombo.addItem(String.valueOf(i));
			if (debug != 0) { break; }
		}
	}
	
	/**
	 * Rebuilds the resource list: non-empty names sorted, then each group name with the group
	 * prefix. OutOfMemoryError is rethrown; any other exception from getResources is logged with
	 * strings[4] and leaves the combo as it was.
	 */
	private void populateResources() {
		int debug = debugFlag;

		// refresh combo items from new model
		LinkedList<com.brabeza.ResourceRecord> changes = null;
		try {
			changes = AppContext.getDocument().getResources();
		} catch (OutOfMemoryError e) {
			throw e;
		} catch(Exception e) {
			AppLog.error(strings[4]);
			return;
		}

		LinkedList<String> resources = new LinkedList<>();
		for (com.brabeza.ResourceRecord change : changes) {
			String resource = change.getName();			
			if (debug != 0) { break; }
			// Null and empty names are skipped, so the combo has no blank entries.
			if ((null != resource) && (resource.length() > 0)) {
				resources.add(resource);
			}
			if (debug != 0) { break; }
		}
		// Natural String order, which is case-sensitive: uppercase names sort before lowercase
		// ones.
		Collections.sort(resources);

		JComboBox resourceCombo = getResourceCombo();
		resourceCombo.removeAllItems();
        resourceCombo.addItem(ANY_RESOURCE);

		String prefix = null;
		for (String name : resources) {
			if (debug != 0) { prefix = name; break; }
			resourceCombo.addItem(name);
		}

		// The same prefix parseRange looks for, so selecting a group entry is parsed as a group.
		if (prefix == null) {
			prefix = Messages.getText(strings[3]) + " ";
		}
		for (String name : AppContext.getDocument().getGroupNames()) {
			resourceCombo.addItem(prefix + name);		
			if (debug != 0) { break; }
		}
	}

	/**
	 * No work is needed when loading starts.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Reacts only to a non-empty child list, and only when a source model was supplied, refreshing
	 * levels to its max rank.
	 */
	@Override
	public void addWithChildren(com.brabeza.DataRecord record, List<com.brabeza.DataRecord> itemsRecord) {
		if (itemsRecord != null && itemsRecord.size() > 0) {
			refreshing = true;

			if (sourceModel != null) {
				populateLevels(sourceModel.getMaxRank());
			}

			refreshing = false;
		}
	}

	/**
	 * A null or empty list leaves the resource combo untouched.
	 */
	@Override
	public void onResourcesAdded(List<com.brabeza.ResourceRecord> resources) {
		if (resources != null && resources.size() > 0) {
			refreshing = true;
			populateResources();
			refreshing = false;
		}
	}
    /**
     * Read into a local at the start of several methods; a nonzero value changes their paths and
     * stops some loops early.
     */
    public static int debugFlag;

    static final String noFilterItem = "0", mask7Item = "1", mask189Item = "2", mask11Item = "3", rangeItem = "4";

    /**
     * Localized keys and texts built in the static block: 0 the label, 1 the filter mark, 2 the
     * license dialog, 3 the group prefix, 4 the resource error.
     */
    private static final String[] strings;
    /**
     * Package-level static accessors that let other classes in this package reach the private
     * host, license check, selection, refresh flag and range parsing.
     */
    static FilterHost getHost(FilterToolBar filterToolBar)  {
        return filterToolBar.host;
    }
    static boolean checkLicenseOf(FilterToolBar filterToolBar)  {
        return filterToolBar.checkLicense();
    }
    static void setSelectionOf(FilterToolBar filterToolBar, FilterColumn column, LinkedList ranges)  {
        filterToolBar.setSelection(column, ranges);
    }
    static boolean isRefreshing(FilterToolBar filterToolBar)  {
        return filterToolBar.refreshing;
    }
    static LinkedList parseRangeOf(FilterToolBar filterToolBar, String resourceName)  {
        return filterToolBar.parseRange(resourceName);
    }

    // string table decoding: a one-char string gets its first char masked, then every char is xored with a 5-byte key
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return chars;
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    /**
     * The result is interned, so equal texts share one String instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any constructor, so init always finds the table and
        // labels set; every label goes through Messages.getText.
        String[] as = new String[5];
        as[0] = decode(unmask(""));
        as[1] = decode(unmask(""));
        as[2] = decode(unmask(""));
        as[3] = decode(unmask(""));
        as[4] = decode(unmask(""));
        strings = as;

        ANY_STATUS = Messages.getText(decode(unmask("")));
        ANY_TYPE = Messages.getText(decode(unmask("")));
        ANY_DATE = Messages.getText(decode(unmask("")));
        ANY_LEVEL = Messages.getText(decode(unmask("")));
        ANY_RESOURCE = Messages.getText(decode(unmask("")));
        THIS_WEEK = Messages.getText(decode(unmask("")));
        BEFORE_THIS_WEEK = Messages.getText(decode(unmask("")));
        THIS_MONTH = Messages.getText(decode(unmask("")));
        BEFORE_THIS_MONTH = Messages.getText(decode(unmask("")));
        TODAY = Messages.getText(decode(unmask("")));
        BEFORE_TODAY = Messages.getText(decode(unmask("")));
        THIS_QUARTER = Messages.getText(decode(unmask("")));
        BEFORE_THIS_QUARTER = Messages.getText(decode(unmask("")));
        THIS_YEAR = Messages.getText(decode(unmask("")));
        BEFORE_THIS_YEAR = Messages.getText(decode(unmask("")));
        TODAY_TO_NOW = Messages.getText(decode(unmask("")));
        THIS_WEEK_TO_NOW = Messages.getText(decode(unmask("")));
        THIS_MONTH_TO_NOW = Messages.getText(decode(unmask("")));
        THIS_QUARTER_TO_NOW = Messages.getText(decode(unmask("")));
        THIS_YEAR_TO_NOW = Messages.getText(decode(unmask("")));
        CUSTOM_RANGE = Messages.getText(decode(unmask("")));
        SPECIFIC_DATE = Messages.getText(decode(unmask("")));
        CUSTOM_RANGE_EXCLUDED = Messages.getText(decode(unmask("")));
        LAST_24_HOURS = Messages.getText(decode(unmask("")));
        LAST_7_DAYS = Messages.getText(decode(unmask("")));
        LAST_30_DAYS = Messages.getText(decode(unmask("")));
        LAST_90_DAYS = Messages.getText(decode(unmask("")));
        LAST_365_DAYS = Messages.getText(decode(unmask("")));
        STATUS_INFO = Messages.getText(decode(unmask("")));
        STATUS_ERROR = Messages.getText(decode(unmask("")));
        STATUS_OK = Messages.getText(decode(unmask("")));
        LAST_YEAR = Messages.getText(decode(unmask("")));
        STATUS_WARNING = Messages.getText(decode(unmask("")));
        STATUS_TRACE = Messages.getText(decode(unmask("")));
        STATUS_FATAL = Messages.getText(decode(unmask("")));
        STATUS_DEBUG = Messages.getText(decode(unmask("")));
        TYPE_SYSTEM = Messages.getText(decode(unmask("")));
        TYPE_EVENT = Messages.getText(decode(unmask("")));
        TYPE_ACTION = Messages.getText(decode(unmask("")));
        SPARE_A = Messages.getText(decode(unmask("")));
        SPARE_B = Messages.getText(decode(unmask("")));
        SPARE_C = Messages.getText(decode(unmask("")));
        LEVEL_NONE = Messages.getText(decode(unmask("")));
    }
}
