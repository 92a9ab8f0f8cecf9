/*
 * Converts dates and numbers to display strings and parses dates back, using fixed patterns:
 * ISO-style date and date-time, the same with Chinese year/month/day characters, two decimal
 * places, and a plain integer. Every formatter is a shared static instance, and each formatting
 * method returns an empty string for null rather than throwing.
 */
package com.dorvalix.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * ClassName: FormatUtil   
 * @Description: 时间类
 */
public class FormatUtil
{
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat FULL_DATE_TO_STR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat FULL_DATE_TO_STR_C = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    public static final SimpleDateFormat FULL_DATE_TO_STR_CN = new SimpleDateFormat("yyyy年MM月dd日");
    public static final DecimalFormat DEFAULT_NUMBER_FORMAT = new DecimalFormat("##0.00");
    public static final DecimalFormat DEFAULT_EXCEL_NUMBER_FORMAT = new DecimalFormat("###");
    
    public static final String formatDate(Date date)
    {
        if (date == null)
        {
            return "";
        }
        return DEFAULT_DATE_FORMAT.format(date);
    }
    
    public static final String dateToString(Date date)
    {
        if(date == null)
        {
            return "";
        }
        return FULL_DATE_TO_STR.format(date);
    }
    public static final String dateToStringCN(Date date)
    {
        if(date == null)
        {
            return "";
        }
        return FULL_DATE_TO_STR_C.format(date);
    }
    public static final String dateToStringShortCN(Date date)
    {
        if(date == null)
        {
            return "";
        }
        return FULL_DATE_TO_STR_CN.format(date);
    }

    public static Date stringToDate(String dateStr)
    {
        // An empty string gives null, as does text that does not parse; a null argument throws
        // NullPointerException here.
        if (0 == dateStr.length())
        {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // A new formatter is created on each call instead of reusing DEFAULT_DATE_FORMAT; the
        // parsed value is midnight of that day in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            calendar.setTime(df.parse(dateStr));
        }
        catch(ParseException e)
        {
            return null;
        }
        return calendar.getTime();
    } 
    
    public static String numberFormat(Double d)
    {
        String num = "";
        if (d != null)
        {
            // Two decimals with DecimalFormat's default half-even rounding: 3.14159 gives "3.14"
            // and 0.5 gives "0.50".
            num = DEFAULT_NUMBER_FORMAT.format(d);
        }
        return num;
    }
    
    public static String excelNumberFormat(Double d)
    {
        String num = "";
        if (d != null)
        {
            // No fraction digits and half-even rounding: 2.5 gives "2" and 3.5 gives "4".
            num = DEFAULT_EXCEL_NUMBER_FORMAT.format(d);
        }
        return num;
    }
    
}
