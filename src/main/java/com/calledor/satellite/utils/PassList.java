/*
 * Holds one satellite pass (start and end times, downlink mode, catalog number, name and peak
 * elevation) and renders it as two text lines. Dates are copied on the way in and out, so callers
 * cannot alter a stored pass. toString reads a localized label through MainActivity's static
 * context, so that context must be set before a pass is printed.
 */
package com.calledor.satellite.utils;

import com.calledor.satellite.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PassList extends MainActivity
{
    private static final String NEW_LINE = "\n";
    private static final String DEG_NL = "\u00b0" + NEW_LINE;
    /**
     * Neither formatter sets a time zone, so times show in the device's default zone.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    private Date startTime;
    private Date endTime;
    private String downMode;
    private int satNum;
    private String satName;
    private double maxEl;

    public PassList()
    {

    }

    /**
     * startTime and endTime must be non-null, since each is read with getTime.
     */
    public PassList(final Date startTime, final Date endTime, final String downMode, final int satNum, final String satName, final double maxEl)
    {
        this.startTime = new Date(startTime.getTime());
        this.endTime = new Date(endTime.getTime());
        this.downMode = downMode;
        this.satNum = satNum;
        this.satName = satName;
        this.maxEl = maxEl;
    }

    public final Date getStartTime()
    {
        return new Date(startTime.getTime());
    }

    public final Date getEndTime()
    {
        return new Date(endTime.getTime());
    }

    public final String getDownMode()
    {
        return downMode;
    }

    public final int getSatNum()
    {
        return satNum;
    }

    public final String getSatName()
    {
        return satName;
    }

    public final double getMaxEl()
    {
        return maxEl;
    }

    @Override
    public String toString()
    {
        String str = DATE_FORMAT.format(startTime) + " " +
                TIME_FORMAT.format(startTime) + " " +
                downMode +
                NEW_LINE;

        // %05d zero-pads the catalog number, so 7530 prints as 07530. %4.1f rounds elevation to
        // one decimal, so 45.68 prints as 45.7.
        str += String.format(Locale.getDefault(), "%05d", satNum) +
                " " +
                satName + " " +
                String.format(MainActivity.context.getString(com.calledor.satellite.R.string.pass_list_maxel) + ": %4.1f \u00b0", maxEl);

        return str;
    }
}
