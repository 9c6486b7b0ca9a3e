/*
 * Converts between server date strings, the dd/MM/yyyy HH:mm:ss form shown to users, and friendly
 * collection-day labels. Parsing uses SimpleDateFormat in the device's default time zone, while
 * the collection-day text uses Joda-Time LocalDate. Parse failures are caught in each method and
 * replaced by a fallback value.
 */
package com.ixdarix.domesticmobileapp.helpers;

import com.ixdarix.domesticmobileapp.models.Company;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.LocalDate;

public class DateHelper
{
    public static String getMessageFormatFromUpdateTime(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String messageFormat = "";
        try
        {
            // Any exception from formatting is swallowed, and the empty string is returned.
            messageFormat = formatter.format(date);
        }
        catch (Exception ex)
        {

        }
        return messageFormat;
    }

    public static String convertLastUpdateTimeFromServer(String serverTime)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("IST"));
        Date dateFromServer;

        try
        {
            // If parsing fails, the calendar keeps the current moment, so the current time is
            // formatted and returned.
            dateFromServer = formatter.parse(serverTime);
            calendar.setTime(dateFromServer);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        SimpleDateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        return formattedDate.format(calendar.getTime());
    }

    public static String convertLastUpdateTimeToServer(String displayTime)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateFromClient;

        try
        {
            dateFromClient = formatter.parse(displayTime);
            calendar.setTime(dateFromClient);
            // The Company offset is added in minutes: with an offset of 60, a display time of
            // 10:00:00 comes back as 11:00:00; on parse failure the current time is returned
            // without the offset.
            calendar.add(Calendar.MINUTE, Company.lastUpdateTimeDifference());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return formatter.format(calendar.getTime());
    }

    public static String getCollectionDayText(LocalDate localDate)
    {
        LocalDate today = LocalDate.now();
        LocalDate tomorrow = today.plusDays(1);

        String day = localDate.toString("EEE, dd MMM yy");
        String bracketedDay = "(" + day + ")";

        String dayOfWeek = localDate.toString("EEEE");

        // Checks run from most to least specific, so tomorrow gets "Tomorrow" even when it also
        // falls in this week.
        if (localDate.isEqual(today))
        {
            day = "Today " + bracketedDay;
        }
        else if (localDate.isEqual(tomorrow))
        {
            day = "Tomorrow " + bracketedDay;
        }
        else if (localDate.weekOfWeekyear().equals(today.weekOfWeekyear()))
        {
            // Weeks are ISO weeks, Monday to Sunday, so two days after a Monday gives "This
            // Wednesday (Wed, ...)".
            day = "This " + dayOfWeek + " " + bracketedDay;
        }
        else if (localDate.getWeekOfWeekyear() == today.plusWeeks(1).getWeekOfWeekyear())
        {
            day = "Next " + dayOfWeek + " " + bracketedDay;
        }

        // Dates matching none of the cases keep the plain, unbracketed form.
        return day;
    }

    public static String mmDDtoDDmm(String DDmmFormattedDate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date date;
        try
        {
            // Only the first 19 characters are parsed, dropping any fractional seconds or zone
            // suffix; a shorter string throws from substring.
            date = formatter.parse(DDmmFormattedDate.substring(0, 19));
        }
        catch (ParseException e)
        {
            return "2000-01-01T12:00:00";
        }

        // Day and month swap places: month 03 and day 04 are written as 04 then 03, and the time
        // is unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM'T'HH:mm:ss");

        return dateFormat.format(date);
    }
}
