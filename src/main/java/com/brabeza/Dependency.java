package com.brabeza;

import net.sf.mpxj.RelationType;

// one link of a predecessor or successor list: the linked record and the relation type
public class Dependency
{
    public static final int TYPE_D = RelationType.FINISH_FINISH.getValue();
    public static final int TYPE_A = RelationType.FINISH_START.getValue();
    public static final int TYPE_C = RelationType.START_START.getValue();

    private final DataRecord record;
    private final int type;

    Dependency(DataRecord record, RelationType type)
    {
        this.record = record;
        this.type = null == type ? TYPE_A : type.getValue();
    }

    public DataRecord getRecord()
    {
        return record;
    }

    public DataRecord getAttributes()
    {
        return record;
    }

    public Integer getId()
    {
        return record.getId();
    }

    public Integer getParentId()
    {
        return record.getId();
    }

    public int getType()
    {
        return type;
    }
}
