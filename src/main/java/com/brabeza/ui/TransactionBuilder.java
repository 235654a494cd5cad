/*
 * Holds progress entries that are set one at a time, checks them with validate, and turns them
 * into text with describe. Both methods read the same fields, so the setters must run first. Any
 * field may stay null, and validate skips every rule whose values are unset.
 */
package com.brabeza.ui;

import java.util.ArrayList;
import java.util.Date;

import com.brabeza.Amount;
import com.brabeza.DataRecord;

/**
 * Collects what the progress form says about a task (dates, amounts, % complete), checks it and describes it.
 */
public class TransactionBuilder
{
    /**
     * validate compares this with the task by identity. describe reads its value 1 first, so
     * describe throws if this is still null.
     */
    private DataRecord record;
    private String status;
    private Date firstDate;
    private Date secondDate;
    private Date date;
    private Date endDate;
    private Amount firstAmount;
    private Amount secondAmount;
    private Amount amount;
    /**
     * An Integer, so an unset quantity stays null and is left out of validate and describe.
     */
    private Integer quantity;

    public void setDataRecord(DataRecord aRecord)
    {
        record = aRecord;
    }

    public void setStatus(String aStatus)
    {
        status = aStatus;
    }

    public void setFirstDate(Date aDate)
    {
        firstDate = aDate;
    }

    public void setSecondDate(Date aDate)
    {
        secondDate = aDate;
    }

    public void setDate(Date aDate)
    {
        date = aDate;
    }

    public void setEndDate(Date aDate)
    {
        endDate = aDate;
    }

    public void setFirstAmount(Amount anAmount)
    {
        firstAmount = anAmount;
    }

    public void setSecondAmount(Amount anAmount)
    {
        secondAmount = anAmount;
    }

    public void setAmount(Amount anAmount)
    {
        amount = anAmount;
    }

    public void setQuantity(int aQuantity)
    {
        quantity = Integer.valueOf(aQuantity);
    }

    // one entry for each thing that is wrong; empty when the entries fit the task
    public ArrayList validate(DataRecord task)
    {
        ArrayList<String> errors = new ArrayList<String>();
        // Identity check: an equal but different record object also fails.
        if (null == task || task != record)
            errors.add("");
        // Dates at the same moment pass, because before is strict.
        if (null != firstDate && null != secondDate && secondDate.before(firstDate))
            errors.add("");
        if (null != date && null != endDate && endDate.before(date))
            errors.add("");
        // The range is 0 to 100 inclusive: 100 passes and 101 fails.
        if (null != quantity && (quantity.intValue() < 0 || quantity.intValue() > 100))
            errors.add("");
        return errors;
    }

    public String describe()
    {
        StringBuilder text = new StringBuilder();
        // Parts are joined in this fixed order with one space between those present. A record
        // whose value 1 is Build, with only a quantity of 50 set, gives "Build 50".
        Object[] parts = {record.getValue(1), firstDate, firstAmount, secondDate, date, quantity, secondAmount, endDate, amount};
        for (Object part : parts)
        {
            if (null == part)
                continue;
            if (text.length() > 0)
                text.append(' ');
            // Dates use the local pattern; every other part uses toString.
            text.append(part instanceof Date ? DateFormats.formatWithLocalPattern((Date) part) : part.toString());
        }
        return text.toString();
    }
}
