/*
 * Extracts the first run of printable ASCII (0x20 to 0x7E) from the first length bytes of a
 * buffer; the buffer-size setter has an empty body.
 */
package com.calledor.satellite.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataProcessor {
    // 处理ASCII可打印字符的正则表达式 (ASCII范围 0x20-0x7E)
    private static final Pattern DATA_PATTERN = Pattern.compile("[\\x20-\\x7E]+");

    public static String process(byte[] data, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking reads each byte as unsigned, so byte -1 becomes 255, which is not printable
            // and ends a run.
            chars[i] = (char) (data[i] & 0xFF);
        }
        // 使用正则表达式提取连续的ASCII可打印字符
        Matcher matcher = DATA_PATTERN.matcher(new String(chars));
        if (matcher.find()) {
            // 返回匹配到的第一个连续ASCII字符序列
            return matcher.group();
        }

        // Returned when no printable byte occurs, including when length is 0.
        return "";
    }

    public static void setBufferSize(int size) {

    }
}
