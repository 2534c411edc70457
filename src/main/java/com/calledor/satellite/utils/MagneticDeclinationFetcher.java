/*
 * Asks the NOAA geomagnetic web calculator for the magnetic declination at a latitude and
 * longitude on today's date, and returns it as a double. getMagneticDeclination builds the GET
 * query, checks for HTTP 200, joins the body lines into one string and hands it to
 * parseDeclination, which cuts out the quoted text after the declination key. A non-200 status or
 * a missing key raises a RuntimeException, and network errors pass to the caller.
 */
package com.calledor.satellite.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Locale;

public class MagneticDeclinationFetcher {

    private static final String NOAA_API_URL = "https://www.ngdc.noaa.gov/geomag-web/calculators/calculateDeclination";

    public static double getMagneticDeclination(double latitude, double longitude) throws Exception {
        // 1. 动态获取当前日期
        LocalDate today = LocalDate.now();
        int year = today.getYear();
        int month = today.getMonthValue();
        int day = today.getDayOfMonth();

        // 2. 构建请求URL
        String params = String.format(Locale.US,
                "lat1=%f&lon1=%f&startYear=%d&startMonth=%d&startDay=%d&resultFormat=json",
                latitude, longitude, year, month, day);
        URL url = new URL(NOAA_API_URL + "?" + params);

        // 3. 发送GET请求
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        try {
            // 4. 检查响应状态码
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("API请求失败: HTTP error code " + connection.getResponseCode());
            }

            // 5. 读取响应内容
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()))) {
                StringBuilder response = new StringBuilder();
                String line;
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return parseDeclination(response.toString());
            }
        } finally {
            // Runs both on success and on any exception, including the non-200 throw above.
            connection.disconnect();
        }
    }

    private static double parseDeclination(String json) throws Exception {
        // 简化解析逻辑（实际项目建议使用JSON库）
        String target = "\"declination\":\"";
        // If the key is absent, indexOf gives -1, so start becomes 14, one less than the
        // 15-character target, which the check below catches.
        int start = json.indexOf(target) + target.length();
        int end = json.indexOf("\"", start);
        if(start < target.length() || end < 0)
            throw new RuntimeException("无效的API响应格式");
        return Double.parseDouble(json.substring(start, end));
    }
}
