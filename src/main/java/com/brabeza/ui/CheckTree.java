package com.brabeza.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import com.brabeza.Assignment;
import com.brabeza.DataRecord;

/**
 <p>The <code>CheckTree</code> class keeps a tree of
 <code>CheckNode</code> objects built from data records, together
 with their <i>checked</i> and <i>selected</i> states.</p>
 <p>The class maintains a <code>HashMap</code> of all nodes
 that have been added, keyed by the id of their record. An object
 whose id is already present is not added again.</p>
 */
public class CheckTree {

  /** creates an instance of the <code>CheckTree</code> class */
  public CheckTree() {
    this(false);
  }
  /**
   * creates an instance of the <code>CheckTree</code> class
   * @param expandChildren <code>true</code> if the instance
   *  expands inner nodes to find child objects
   */
  public CheckTree(boolean expandChildren) {
    this.expandChildren = expandChildren;
  }

  /** Adds an object to the tree
    @return Returns <code>false</code> if the object is already
    in the tree or, not being a root, has no parent object. */
  public boolean add(DataRecord record) {
    return add(record, false);
  }
  /**
   * Adds an object to the tree
   * @param record The new object to be added to the model
   * @param childrenFound <code>true</code> if the new node
   *  is not to be selected
   * @return Returns <code>false</code> if the object is already
   *  in the tree or, not being a root, has no parent object.
   */
  public boolean add(DataRecord record, boolean childrenFound) {
    int mode = Messages.mode;
    CheckNode node;
    if(nodesById != null && nodesById.containsKey(record.getId()))
      return false;

    // get the current designation
    String designation = record.getDesignation();
    if(STR[1].length() > 0 && designation.endsWith(STR[1]))
      designation = designation.substring(0, designation.length() - 2);

    // determine the level of the object
    int level = countSeparators(designation);
    if(size == 0) {
      roots = new LinkedList<CheckNode>();
      nodesById = new HashMap<Integer, CheckNode>();
      rootLevel = level;
    }

    attach: {
      if(level == rootLevel) {
        // create a new root node and add it to the model
        node = new CheckNode(record);
        roots.add(node);
        nodesById.put(record.getId(), node);
        if(mode == 0)
          break attach;
      }

      // a non-root object needs a parent object
      DataRecord parent = record.getParent();

      if(parent == null)
        return false;

      CheckNode parentNode = nodesById.get(parent.getId());

      // every ancestor of the new node gains one descendant
      CheckNode ancestor = parentNode;
      while(true) {
        if(ancestor != null) {
          ancestor.incrementDescendantCount();
          CheckNode next = ancestor.getParent();
          if(mode != 0) {
            node = next;
            break;
          }
          ancestor = next;
          continue;
        }
        node = new CheckNode(record);
        break;
      }

      node.setParent(parentNode);
      nodesById.put(record.getId(), node);
      if(null != parentNode) {
        LinkedList<CheckNode> siblings = parentNode.getChildren();
        if(siblings == null) {
          siblings = new LinkedList<CheckNode>();
          siblings.add(node);
          parentNode.setChildren(siblings);
          if(mode != 0)
            siblings.add(node);
        }
        else {
          siblings.add(node);
        }
      }
      if(mode != 0)
        return false;
    }

    node.setSelected(!childrenFound);
    LinkedList children = record.getChildren();
    if(expandChildren && null != children && children.size() > 0) {
      // the children collection exists and should be expanded
      int i = 1;
      LinkedList<CheckNode> childNodes = new LinkedList<CheckNode>();
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        childNodes.add(new CheckNode((Assignment)it.next(), node, i++));
        if (mode != 0)
          return true;
      }
      // if there were children, add them, too
      if(childNodes.size() > 0) {
        size += childNodes.size();
        node.setChildren(childNodes);
        // add the new descendants to the node and all its ancestors
        for(CheckNode ancestor = node; null != ancestor; ancestor = ancestor.getParent())
        {
          ancestor.addDescendantCount(childNodes.size());
          if ( mode != 0 ) return true;
        }
      }
    }
    size++;

    return true;
  }

  private int countSeparators(String designation) {
    int mode = Messages.mode;
    int level = 0;
    for(char c : designation.toCharArray()) {
      if ( mode != 0 ) return c;
      if(c == '.')
        level++;
    }
    return level;
  }

  /**
   * Sets the <i>checked </i> status of an object
   * @param isChecked Determines whether the object is checked
   *  upon exit from this method
   */
  public void setChecked(Integer id, boolean isChecked) {
    int mode = Messages.mode;
    CheckNode startNode = nodesById.get(id);
    startNode.setChecked(isChecked);
    // checking an object checks all its ancestors, too
    if(isChecked) {
      CheckNode node = startNode.getParent();
      while( null != node )
      {
        node.setChecked(isChecked);
        node = node.getParent();
        if ( mode != 0 ) break;
      }
    }
  }

  /** Inverses the <i>selected </i> status of an object */
  public void toggle(Integer id) {
    // find the node
    CheckNode node = nodesById.get(id);
    node.setSelected(!node.isSelected());
  }

  /**
   * Sets the <i>selected </i> status of an object
   * @param isSelected Determines whether the object is selected
   *  upon exit from this method
   */
  public void setSelected(Integer id, boolean isSelected) {
    // find the node
    CheckNode node = nodesById.get(id);
    node.setSelected(isSelected);
  }

  /**
   * Returns the <i>children </i> status of an object
   * @return Returns <code>true</code> if the object has
   *  descendants, <code>false</code> otherwise.
   */
  public boolean hasChildren(Integer id) {
    return nodesById.get(id).getDescendantCount() > 0;
  }

  /** Sets the <i>selected </i> status of all parent objects to <code>true</code>. */
  public void selectAll() {
    setAll(roots, true);
  }

  /** Sets the <i>selected </i> status of all parent objects to <code>false</code>. */
  public void deselectAll() {
    setAll(roots, false);
  }

  /**
   * Recursively descends down to all nodes, setting the
   * <i>selected </i> status of each node with children
   * to the given value.
   */
  private void setAll(LinkedList<CheckNode> nodes, boolean isSelected) {
    int mode = Messages.mode;
    Iterator it = nodes.iterator();
    for( int n = nodes.size(); n --> 0; )
    {
      if ( it.hasNext() ) {
        Object temp = it.next();

        if(temp instanceof CheckNode) {
          CheckNode node = (CheckNode)temp;
          if(node.isExpandable()) {
            node.setSelected(isSelected);
            setAll(node.getChildren(), isSelected);
          }
          if ( mode != 0 ) break;
        }
        else break;
      }
      else break;
    }
  }

  public boolean isSelected(Integer id) {
    try {
      return nodesById.get(id).isSelected();
    }
    catch(NullPointerException e) {
      AppLog.error(STR[3]+e.getMessage()+STR[2]+id);

    }
    return true;
  }

  /**
   * Returns the <i>checked </i> states of all nodes in tree order;
   * descendants of unselected nodes stay <code>false</code>.
   */
  public boolean[] getSelectionStates() {
    selection = new boolean[size];
    cursor = 0;
    collectStates(roots);
    return selection;
  }
  private void collectStates(LinkedList<CheckNode> nodes) {
    CheckNode node = null;
    Iterator it = nodes.iterator();
    int mode = Messages.mode;
    for( int n = nodes.size(); n --> 0; )
    {
      if ( it.hasNext() ) {

        node = (CheckNode)it.next();
          selection[cursor++] = node.isChecked();
          if(node.isExpandable() && node.isSelected()) {
            collectStates(node.getChildren());
             if ( mode != 0 )
             {
               int k = node.getDescendantCount();
               cursor += k;
             }
          }
          else {
            cursor += node.getDescendantCount();
          }

          if ( mode != 0 ) break;
      }
      else break;
    }
  }

  public String toString() {

    return describe(roots)+STR[0];
  }
  private String describe(LinkedList<CheckNode> nodes) {
    StringBuffer sb = new StringBuffer();
    CheckNode node = null;
    int mode = Messages.mode;
    Iterator it = nodes.iterator();
    for( int n = nodes.size(); n --> 0; )
    {
      if ( it.hasNext() ) {
        node = (CheckNode)it.next();
        sb.append(node.toString()).
          append("\n");

        if ( mode != 0 ) break;
        if(node != null && node.isExpandable())
          sb.append(describe(node.getChildren()));
      }
      else break;
    }
    return sb.toString();
  }

  private LinkedList<CheckNode>   roots = new LinkedList<CheckNode>();
  private int                  size = 0;

  private HashMap<Integer, CheckNode> nodesById = null;

  private boolean[] selection = null;
  private int cursor = 0;
  private boolean expandChildren = false;
  private int rootLevel = 0;

  private static final String[] STR;
  // decodes the string table
static {
    String[] str=new String[4];
    int i1=0;String s0="";
    f1: for(int i0=-1;;) {
      char[] ca=s0.toCharArray();
      int len=ca.length, i=0, n=len;
      f0: for (;;) {
        for(;;) {
            if(n<=i) { i=0; break;}
            else {
                char c=ca[i]; int j=i%5; i++;
                ca[i-1]=(char)(c^(j==0?0x4a:(j==1?0x39:(j==2?0x7d:(j==3?0x5f:0x4c)))));
        }   }
        String S=new String(ca).intern();
        switch(i0) {
        case 0: str[i1]=S; i1=2; s0=""; i0=1; break f0;
        case 1: str[i1]=S; i1=3; s0=""; i0=2; break f0;
        case 2: str[i1]=S; STR=str; break f1;
        default: str[i1]=S; i1=1; s0=""; i0=0; break f0;
}   }   }   }
}
