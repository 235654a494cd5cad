package com.brabeza.ui;

import com.brabeza.spv.AppContext;
import com.brabeza.DataRecord;

import java.util.LinkedList;

/**
 * A node of a ValueTree.
 */
public class  ValueNode 
{

  public Integer				objectId			= null;
  public LinkedList<ValueNode> children         = null; // child nodes
  public LinkedList<ValueNode> links            = null; // linked nodes
  public int                 	startIndex  		= -1;   // start position, -1 when unset
  public int					endIndex			= -1;   // end position, -1 when unset
  public String                 label       		= "";   // node label
  public boolean		 		enabled				= true; // hidden nodes are disabled
  public DataRecord				source				= null;	// refer to original object
  
  final ValueTree						tree;
  ValueNode(ValueTree _tree, DataRecord record)
  {
	  boolean flag = ValueTree.debugMode;
	  tree			= _tree;
	  objectId		= record.getUniqueId();
	  children   	= new  LinkedList<ValueNode>();
	  links			= new  LinkedList<ValueNode>();
	  label			= (String)record.getAttribute(182);
	  source		= record;
	  if (ValueTree.isHidden(_tree, record.getType())) enabled = false;		  
	  if (AppContext.autoStart) ValueTree.debugMode = !flag;
  }
  
  public void reset()
  {
	  startIndex = -1;
	  endIndex	 = -1;
	  enabled	 = !ValueTree.isHidden(tree, source.getType());
  }
}
