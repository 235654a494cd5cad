package com.brabeza;

// tells whether a text is a filter and whether a record passes it
public interface QueryFilter
{
    boolean isQuery(String query);

    boolean matches(DataRecord record, String query);
}
