package com.calledor.satellite.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Date and timestamp helpers shift the instant by the zone offset. They do not change any
 * zone.
 */
public class TimeUtils {
    // 默认常用时间格式
    public static final String PATTERN_DEFAULT = "yyyy/MM/dd HH:mm:ss";
    // ISO8601标准时间格式（含T，常用于服务器交互）
    public static final String PATTERN_ISO = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * This is a type marker, not a SimpleDateFormat pattern. Passing it as one fails at formatter
     * construction.
     */
    public static final String PATTERN_TIMESTAMP = "timestamp"; // 时间戳类型

    /**
     * 本地时间转UTC时间
     * @param localDate 本地时区的时间
     * @return 对应的UTC时间
     */
    public static Date localToUtcDate(Date localDate) {
        if (localDate == null) return null;
        // 本地时区偏移（如东八区为+8*3600*1000）
        long offset = TimeZone.getDefault().getOffset(localDate.getTime());
        // 减去偏移量得到UTC时间戳
        return new Date(localDate.getTime() - offset);
    }

    /**
     * UTC时间转本地时间
     * @param utcDate UTC时区的时间
     * @return 对应的本地时区时间
     */
    public static Date utcToLocalDate(Date utcDate) {
        if (utcDate == null) return null;
        // 本地时区偏移（如东八区为+8*3600*1000）
        long offset = TimeZone.getDefault().getOffset(utcDate.getTime());
        // 加上偏移量得到本地时间戳
        return new Date(utcDate.getTime() + offset);
    }

    /**
     * 本地时间字符串转UTC时间字符串
     * @param localStr 本地时间字符串（格式需匹配pattern）
     * @param pattern 时间格式（如"yyyy-MM-dd HH:mm:ss"）
     * @return 对应的UTC时间字符串
     * @throws ParseException 解析异常
     */
    public static String localToUtcStr(String localStr, String pattern) throws ParseException {
        // A new formatter on each call keeps these methods free of shared state.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getDefault()); // 设置本地时区解析
        // parse stops at the end of the pattern match, so trailing text is accepted. A mismatch
        // throws ParseException.
        Date localDate = sdf.parse(localStr);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 切换为UTC时区格式化
        return sdf.format(localDate);
    }

    /**
     * UTC时间字符串转本地时间字符串
     * @param utcStr UTC时间字符串（格式需匹配pattern）
     * @param pattern 时间格式（如"yyyy-MM-dd HH:mm:ss"）
     * @return 对应的本地时间字符串
     * @throws ParseException 解析异常
     */
    public static String utcToLocalStr(String utcStr, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 设置UTC时区解析
        Date utcDate = sdf.parse(utcStr);
        sdf.setTimeZone(TimeZone.getDefault()); // 切换为本地时区格式化
        return sdf.format(utcDate);
    }

    /**
     * 本地时间字符串转UTC时间字符串（默认格式yyyy/MM/dd HH:mm:ss）
     * @param localStr 本地时间字符串
     * @return 对应的UTC时间字符串
     * @throws ParseException 解析异常
     */
    public static String localToUtcStr(String localStr) throws ParseException {
        return localToUtcStr(localStr, PATTERN_DEFAULT);
    }

    /**
     * UTC时间字符串转本地时间字符串（默认格式yyyy/MM/dd HH:mm:ss）
     * @param utcStr UTC时间字符串
     * @return 对应的本地时间字符串
     * @throws ParseException 解析异常
     */
    public static String utcToLocalStr(String utcStr) throws ParseException {
        return utcToLocalStr(utcStr, PATTERN_DEFAULT);
    }

    /**
     * 本地时间时间戳转UTC时间戳
     * @param localTimestamp 本地时区的时间戳
     * @return 对应的UTC时间戳
     */
    public static long localToUtcTimestamp(long localTimestamp) {
        // This is not an exact inverse of utcToLocalTimestamp near DST changes, because the offset
        // is read at different instants.
        long offset = TimeZone.getDefault().getOffset(localTimestamp);
        return localTimestamp - offset;
    }

    /**
     * UTC时间戳转本地时间戳
     * @param utcTimestamp UTC时区的时间戳
     * @return 对应的本地时间戳
     */
    public static long utcToLocalTimestamp(long utcTimestamp) {
        long offset = TimeZone.getDefault().getOffset(utcTimestamp);
        return utcTimestamp + offset;
    }

    /**
     * 时间戳转字符串（指定时区和格式）
     * @param timestamp 毫秒时间戳
     * @param timeZone 目标时区（如UTC、TimeZone.getDefault()）
     * @param pattern 时间格式（如"yyyy-MM-dd"、"HH:mm:ss"）
     * @return 格式化后的时间字符串
     */
    public static String timestampToStr(long timestamp, TimeZone timeZone, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(timestamp));
    }

    /**
     * 获取预测算法用的UTC时间戳
     * @param utcTime 时刻
     * @return 减去本地时区偏移后的毫秒时间戳
     */
    public static long getUtcTimestampForPredict(Date utcTime) {
        // A null utcTime throws NullPointerException.
        return localToUtcTimestamp(utcTime.getTime());
    }

    /**
     * 将预测用的UTC时间戳加上本地时区偏移后，按本地时区格式化
     */
    public static String predictUtcToLocalStr(long utcTimestamp) {
        // This adds back the offset that getUtcTimestampForPredict removed, so the default-zone
        // string shows wall-clock time.
        return timestampToStr(utcToLocalTimestamp(utcTimestamp), TimeZone.getDefault(), PATTERN_DEFAULT);
    }
}
