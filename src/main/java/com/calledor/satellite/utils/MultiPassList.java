/*
 * A value object for one satellite pass: start and end times, downlink mode, satellite number and
 * name, and maximum elevation. Dates are copied on the way in and out, so callers cannot change a
 * stored pass. toString builds two lines of list text and applies the "UTC" preference to the
 * static formatters each time it runs.
 */
package com.calledor.satellite.utils;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MultiPassList {
    /**
     * The Constant TIME_FORMAT.
     */

    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("HH:mm:ss");

    /**
     * The Constant DATE_FORMAT.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy/MM/dd");



    /**
     * The Constant NEW_LINE.
     */
    private static final String NEW_LINE = "\n";

    /**
     * The Constant DEG_NL.
     */
    private static final String DEG_NL = "°\n";

    private Date startTime;

    private Date endTime;

    private String downMode;

    private int satNum;

    private String satName;

    private double maxEl;


    /**
     * Leaves every field null or zero, so the date getters and toString throw NullPointerException
     * until the fields are set.
     */
    public MultiPassList() {
        super();
    }

    public MultiPassList(Date startTime, Date endTime, String downMode, int satNum, String satName, double maxEl) {
        // Copied so that later changes to the caller's Date do not alter this pass; a null
        // argument throws NullPointerException.
        this.startTime = new Date(startTime.getTime());
        this.endTime = new Date(endTime.getTime());
        this.downMode = downMode;
        this.satNum = satNum;
        this.satName = satName;
        this.maxEl = maxEl;
    }


    public final Date getStartTime() {
        return new Date(startTime.getTime());
    }


    public final Date getEndTime() {
        return new Date(endTime.getTime());
    }




    public final String getDownMode() {
        return downMode;
    }

    public final int getSatNum() {
        return satNum;
    }

    public final String getSatName() {
        return satName;
    }

    public final double getMaxEl() {
        return maxEl;
    }



    /**
     * To string pass details.
     *
     * @return the string
     */
    @Override
    public String toString() {
        if (unnamed.PrefsUtil.getBoolean(MainActivity.getMainContext(), "UTC", false)) {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
            TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            DATE_FORMAT.setTimeZone(TimeZone.getDefault());
            TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        }
        // Gives "yyyy/MM/dd HH:mm:ss mode", then a line such as "00042 name label:  45.7 °"; maxEl
        // is padded to width 4 with one decimal, and the label comes from a string resource.
        return DATE_FORMAT.format(startTime) + " " + TIME_FORMAT.format(startTime) + " " + downMode + NEW_LINE + String.format(Locale.getDefault(), "%05d", satNum) + " " + satName + " " + String.format(MainActivity.getMainContext().getString(R.string.pass_list_maxel) + ": %4.1f ", maxEl) + "°";
    }

}
