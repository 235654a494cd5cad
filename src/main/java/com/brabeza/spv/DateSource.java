package com.brabeza.spv;

import java.util.Date;

import com.brabeza.ScheduleDocument;

/**
 * The date range of the loaded document, set on every load.
 */
public class DateSource implements DataReceiver {
    private static Date startDate;
    private static Date endDate;

    @Override
    public void receive(ScheduleDocument data) throws OutOfMemoryError, Exception {
        startDate = data.getStartDate();
        endDate = data.getEndDate();
    }

    public static Date getStartDate() {
        return startDate;
    }

    public static Date getEndDate() {
        return endDate;
    }
}
