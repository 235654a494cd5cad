/*
 * Holds one predecessor or successor link: the linked record, and the MPXJ relation type stored as
 * its integer value. Callers compare that value against the three constants, which are taken from
 * RelationType.
 */
package com.brabeza;

import net.sf.mpxj.RelationType;

// one link of a predecessor or successor list: the linked record and the relation type
public class Dependency
{
    public static final int FINISH_FINISH = RelationType.FINISH_FINISH.getValue();
    public static final int FINISH_START = RelationType.FINISH_START.getValue();
    public static final int START_START = RelationType.START_START.getValue();

    private final DataRecord record;
    private final int type;

    Dependency(DataRecord record, RelationType type)
    {
        this.record = record;
        // A missing relation type is stored as finish-to-start.
        this.type = null == type ? FINISH_START : type.getValue();
    }

    public DataRecord getRecord()
    {
        return record;
    }

    public Integer getId()
    {
        return record.getId();
    }

    public int getType()
    {
        return type;
    }
}
