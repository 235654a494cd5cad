package com.brabeza;

// in the order of net.sf.mpxj.ConstraintType
public enum CellStatus
{
    UNKNOWN_NON_ACTIVE, UNKNOWN_ACTIVE, ROLLUP, OK, ERROR, WARNING, COMPLETE, EXCLUDED
}
