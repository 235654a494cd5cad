/*
 * Progress states of a record, which DataRecord derives from percent complete.
 */
package com.brabeza;

public enum ActivityStatus
{
    COMPLETE, IN_PROGRESS, NOT_STARTED
}
