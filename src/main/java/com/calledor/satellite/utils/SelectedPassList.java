/*
 * Holds one satellite pass (start and end time, satellite number and name, maximum elevation) and
 * renders it as a single list line. The constructor and the date getters copy the Date objects, so
 * callers never share the stored instances. The no-argument constructor leaves the dates null, so
 * the date getters and toString need the full constructor. toString reads the "UTC" preference on
 * each call and sets the shared formatters' time zone to match before formatting.
 */
package com.calledor.satellite.utils;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SelectedPassList {
    private static final String DEG_NL = "\u00B0\n";
    private static final String NEW_LINE = "\n";

    /**
     * Shared by every instance; toString resets their time zone before each use.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    private Date startTime;
    private Date endTime;
    private int satNum;
    private String satName;
    private double maxEl;

    public SelectedPassList() {

    }

    public SelectedPassList(Date startTime, Date endTime, int satNum,
                            String satName, double maxEl) {
        this.startTime = new Date(startTime.getTime());
        this.endTime = new Date(endTime.getTime());
        this.satNum = satNum;
        this.satName = satName;
        this.maxEl = maxEl;
    }

    public final Date getStartTime() {
        return new Date(this.startTime.getTime());
    }

    public final Date getEndTime() {
        return new Date(this.endTime.getTime());
    }

    public final int getSatNum() {
        return this.satNum;
    }

    public final String getSatName() {
        return this.satName;
    }

    public final double getMaxEl() {
        return this.maxEl;
    }

    @Override
    public String toString() {
        // 按设置选择UTC或本地时区显示
        if (unnamed.PrefsUtil.getBoolean(MainActivity.getMainContext(), "UTC", false)) {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
            TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            DATE_FORMAT.setTimeZone(TimeZone.getDefault());
            TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        }
        // Produces date, time, " AOS ", then the localized label and maxEl with one decimal padded
        // to width 4, e.g. 45.26 becomes "45.3" and 7.0 becomes " 7.0".
        return DATE_FORMAT.format(startTime) + " " +
                TIME_FORMAT.format(startTime) + " AOS " +
                String.format(MainActivity.getMainContext().getString(R.string.pass_list_maxel) + ": %4.1f \u00B0", maxEl);
    }
}
