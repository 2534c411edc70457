/*
 * Computes approximate Sun and Moon positions for one observer at one fixed instant, both set at
 * construction. Each position call turns the instant into a Julian day and evaluates a short
 * analytic series: a solar one for the Sun, a lunar one for the Moon. The series gives right
 * ascension, declination and distance. eqToHorizon then turns these into azimuth and elevation
 * using local sidereal time and a refraction term. The same series, evaluated one second later,
 * gives a radial rate. The fields never change after construction, so repeated calls give the same
 * result for the stored instant.
 */
package com.calledor.satellite.utils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

public class AstroCalculator {
    private static final double ERAD = 6378.137; // 地球半径(km)
    private static final double AU = 1.49597870691e8; // 天文单位(km)
    private static final double C = 299792.458; // 光速(km/s)

    /**
     * Longitude enters the hour angle with a plus sign in eqToHorizon, so east longitudes count
     * positive.
     */
    private final double obsLon; // 观测者经度(°)
    private final double obsLat; // 观测者纬度(°)
    private final double obsAlt; // 观测者海拔(m)
    /**
     * The only time source; julianDay reads it in UTC on every position call.
     */
    private final Instant instant; // 当前时间

    /**
     * Takes longitude before latitude, with altitude in metres. The instant is first dereferenced
     * in julianDay, so a null time fails only when a position is computed.
     */
    public AstroCalculator(double longitude, double latitude, double altitude, Instant time) {
        this.obsLon = longitude;
        this.obsLat = latitude;
        this.obsAlt = altitude;
        this.instant = time;
    }

    // 太阳/月亮位置计算结果封装
    public static class CelestialPosition {
        /**
         * Filled field by field in calculatePosition. toString prints only azimuth, elevation and
         * distance, formatted with the default locale, so the decimal separator can vary.
         */
        public double azimuth;    // 方位角(°)
        public double elevation;  // 仰角(°)
        public double ra;         // 赤经(°)
        public double dec;        // 赤纬(°)
        public double distance;   // 距离(km)
        public double velocity;   // 视向速度
        public double doppler;    // 多普勒频移

        @Override
        public String toString() {
            return String.format(Locale.getDefault(),
                    "方位=%.2f°, 仰角=%.2f°, 距离=%.1fkm",
                    azimuth, elevation, distance);
        }
    }

    // 事件预测结果封装
    public static class CelestialEvent {
        /**
         * predictEvents returns this with its fields at their defaults: null times and zero
         * elevation.
         */
        public Instant riseTime;    // 升起时间
        public Instant setTime;     // 降落时间
        public double maxElevation; // 最大仰角
    }

    /**
     * Prints the Sun and Moon positions for the current moment at longitude 116.4°, latitude 39.9°
     * and altitude 50 m.
     */
    public static void main(String[] args) {
        // 测试用例：北京地区观测
        Instant now = Instant.now();
        AstroCalculator calculator = new AstroCalculator(116.4, 39.9, 50, now);

        // 计算太阳位置
        CelestialPosition sunPos = calculator.calculateSunPosition();
        System.out.println("当前太阳位置：" + sunPos);

        // 计算月球位置
        CelestialPosition moonPos = calculator.calculateMoonPosition();
        System.out.println("当前月亮位置：" + moonPos);

    }


    public CelestialPosition calculateSunPosition() {
        return calculatePosition(true);
    }

    public CelestialPosition calculateMoonPosition() {
        return calculatePosition(false);
    }

    /**
     * Both bodies share one pipeline. coords holds {RA°, dec°, distance} from the chosen series,
     * and eqToHorizon turns RA and dec into {azimuth, elevation}. The same series one second later
     * supplies the rate. The Julian day is computed once and reused by every step.
     */
    private CelestialPosition calculatePosition(boolean isSun) {
        double jd = julianDay();
        double[] coords;
        double[] eqCoords;

        if (isSun) {
            coords = vsop87(jd);
        } else {
            coords = elp2000(jd);
        }

        // 计算地平坐标
        eqCoords = eqToHorizon(coords[0], coords[1], jd);

        // 计算视向速度和多普勒频移
        CelestialPosition pos = new CelestialPosition();
        pos.azimuth = eqCoords[0];
        pos.elevation = eqCoords[1];
        pos.ra = coords[0];
        pos.dec = coords[1];
        // The solar series returns distance in astronomical units and the lunar one in km, so only
        // the Sun's is scaled by AU.
        pos.distance = isSun ? coords[2] * AU : coords[2];

        // 计算视向速度（简化计算）
        double[] vel = isSun ? vsop87Vel(jd) : elp2000Vel(jd);
        pos.velocity = vel[2];
        // Radial speed times 1000 over light speed in km/s; e.g. 0.5 km/s gives 500 / 299792.458 ≈
        // 0.00167.
        pos.doppler = vel[2] * 1000 / C;

        return pos;
    }

    /**
     * dt is one second in days, so the first two components are degrees per day. The third is the
     * AU change over that one second times AU, i.e. km per second.
     */
    private double[] vsop87Vel(double jd) {
        double dt = 1.0 / 86400.0; // 1秒
        double[] pos1 = vsop87(jd);
        double[] pos2 = vsop87(jd + dt);
        return new double[]{
                (pos2[0] - pos1[0]) / dt,
                (pos2[1] - pos1[1]) / dt,
                (pos2[2] - pos1[2]) * AU / 1.0 // 1秒内的距离变化(km/s)
        };
    }

    /**
     * Same one-second difference as vsop87Vel; the lunar distance is already in km, so no AU
     * factor is applied.
     */
    private double[] elp2000Vel(double jd) {
        double dt = 1.0 / 86400.0; // 1秒
        double[] pos1 = elp2000(jd);
        double[] pos2 = elp2000(jd + dt);
        return new double[]{
                (pos2[0] - pos1[0]) / dt,
                (pos2[1] - pos1[1]) / dt,
                (pos2[2] - pos1[2]) / 1.0 // 1秒内的距离变化(km/s)
        };
    }

    // 简化的VSOP87太阳历表计算
    private double[] vsop87(double jd) {
        // Julian centuries from J2000.0 (JD 2451545.0); e.g. JD 2451910.5 gives t ≈ 0.0100.
        double t = (jd - 2451545.0) / 36525.0; // 儒略世纪数
        // Mean anomaly in degrees. Java's % keeps the sign, so a negative t can leave it negative,
        // which the sines and cosines below accept.
        double l = 357.52911 + 35999.05029 * t - 0.0001537 * t * t; // 平近点角
        l = l % 360;
        double e = 0.016708617; // 离心率
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(Math.toRadians(l)) +
                (0.019993 - 0.000101 * t) * Math.sin(Math.toRadians(2 * l)) +
                0.000289 * Math.sin(Math.toRadians(3 * l)); // 中心差

        // True longitude is the mean longitude reduced mod 360 plus the equation of centre c. The
        // sum can pass 360 or dip below 0, which the later atan2 absorbs.
        double lon = (280.46646 + 36000.76983 * t + 0.0003032 * t * t) % 360 + c; // 太阳黄经
        // Distance from the mean anomaly alone: at l = 0 it is 1.000001018 × (1 − 0.016708617) ≈
        // 0.98329 AU. It is multiplied by AU here and divided again in the return, so coords[2] is
        // in AU.
        double dist = 1.000001018 * (1 - e * Math.cos(Math.toRadians(l))) * AU; // 距离(VSOP87模型)
        double eps = 23.4392911 - 0.0130042 * t; // 黄赤交角

        // Ecliptic to equatorial with ecliptic latitude taken as zero. RA = atan2(cos ε sin λ, cos
        // λ) lands in (−180°, 180°], and dec = asin(sin ε sin λ).
        return new double[]{
                Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(eps)) * Math.sin(Math.toRadians(lon)),
                        Math.cos(Math.toRadians(lon)))),
                Math.toDegrees(Math.asin(Math.sin(Math.toRadians(eps)) * Math.sin(Math.toRadians(lon)))),
                dist / AU
        };
    }

    // 简化的ELP2000-82月球历表计算
    private double[] elp2000(double jd) {
        // Julian centuries, as in vsop87.
        double t = (jd - 2451545.0) / 36525.0; // 儒略世纪数
        double l = 218.3164591 + 481267.88134236 * t - 0.0013268 * t * t + t * t * t / 538841.0
                - t * t * t * t / 65194000.0; // 月球平黄经

        double d = 297.8501921 + 445267.1114034 * t; // 平距角
        // D and M' stay in unreduced degrees; only their sines and cosines are used.
        double m = 134.9633964 + 477198.8675055 * t; // 月球平近点角
        // 黄经主要周期项（中心差、出差、二均差）
        l += 6.288774 * Math.sin(Math.toRadians(m)) + 1.274027 * Math.sin(Math.toRadians(2 * d - m))
                + 0.658314 * Math.sin(Math.toRadians(2 * d));

        // 简化的距离计算
        double r = 385000.56 - 20905.355 * Math.cos(Math.toRadians(m))
                - 3699.11 * Math.cos(Math.toRadians(2 * d - m))
                - 2955.967 * Math.cos(Math.toRadians(2 * d));

        // 简化的纬度计算（升交点角距）
        double lat = 5.145 * Math.sin(Math.toRadians(93.2720950 + 483202.0175233 * t));

        // Ecliptic longitude and latitude to RA and dec in degrees, as vsop87 returns them; r
        // stays in km.
        double eps = Math.toRadians(23.4392911 - 0.0130042 * t); // 黄赤交角
        double lon = Math.toRadians(l), b = Math.toRadians(lat);
        // Unlike the solar conversion, this keeps the latitude term tan(b)·sin ε. RA again comes
        // back in (−180°, 180°].
        return new double[]{
                Math.toDegrees(Math.atan2(Math.sin(lon) * Math.cos(eps) - Math.tan(b) * Math.sin(eps),
                        Math.cos(lon))),
                Math.toDegrees(Math.asin(Math.sin(b) * Math.cos(eps) + Math.cos(b) * Math.sin(eps) * Math.sin(lon))),
                r
        };
    }

    // 赤道坐标转地平坐标
    private double[] eqToHorizon(double ra, double dec, double jd) {
        // 计算恒星时
        double lst = siderealTime(jd);
        // 计算时角
        double ha = lst * 15 + obsLon - ra;
        // 转换为弧度
        ha = Math.toRadians(ha);
        // The hour angle above is sidereal hours × 15 plus east longitude minus RA. It needs no
        // reduction, since only its sine and cosine are used; dec is reused in radians from here.
        dec = Math.toRadians(dec);
        double lat = Math.toRadians(obsLat);

        // 计算高度角
        double alt = Math.asin(Math.sin(dec) * Math.sin(lat) +
                Math.cos(dec) * Math.cos(lat) * Math.cos(ha));
        // 计算方位角
        double az = Math.atan2(Math.sin(ha),
                Math.cos(ha) * Math.sin(lat) -
                        Math.tan(dec) * Math.cos(lat));
        // atan2 measures azimuth from south, so adding π makes it north-based; e.g. a body due
        // south (atan2 = 0) becomes 180°. The result lies in (0, 2π], and the % 360 below maps
        // exactly 360° to 0.
        az = Math.PI + az; // 转换为标准方位角(0-360)

        // 大气折射修正（单位：度）
        double refraction = atmosphericRefraction(Math.toDegrees(alt));

        // Refraction is computed from the geometric altitude and added only to the elevation; the
        // azimuth is untouched.
        return new double[]{Math.toDegrees(az) % 360, Math.toDegrees(alt) + refraction};
    }

    // 大气折射计算
    private double atmosphericRefraction(double alt) {
        // No correction below −0.575°. Otherwise the Saemundsson-form value is in arcminutes. E.g.
        // alt = 0: 10.3/5.11 ≈ 2.016°, tan ≈ 0.0352, giving ≈ 29.0′, returned as ≈ 0.483°.
        if (alt < -0.575) return 0;
        double r = 1.02 / Math.tan(Math.toRadians(alt + 10.3 / (alt + 5.11)));
        return (r / 60.0); // 角分转度
    }

    // 儒略日计算
    private double julianDay() {
        ZonedDateTime zdt = instant.atZone(ZoneOffset.UTC);
        int year = zdt.getYear();
        int month = zdt.getMonthValue();
        int day = zdt.getDayOfMonth();
        // hour holds the fraction of the day in days; sub-second parts are dropped.
        double hour = zdt.getHour() / 24.0 + zdt.getMinute() / 1440.0 + zdt.getSecond() / 86400.0;

        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }

        // Gregorian correction with integer division; for 2024, a = 20 and b = 2 − 20 + 5 = −13.
        int a = year / 100;
        int b = 2 - a + a / 4;

        // E.g. 2000-01-01 12:00 UTC becomes year 1999, month 13. That gives (int)(365.25 × 6715) =
        // 2452653 and (int)(30.6001 × 14) = 428. Then + 1 − 13 − 1524.5 + 0.5 = 2451545.0.
        return (int) (365.25 * (year + 4716)) + (int) (30.6001 * (month + 1)) + day + b - 1524.5 + hour;
    }

    // 恒星时计算
    private double siderealTime(double jd) {
        // Greenwich mean sidereal angle in degrees from days since J2000. At 360.98564736629° per
        // day it makes one turn plus about 0.9856° each day. The % 360 can leave a negative value
        // before J2000. Hours are returned, so eqToHorizon multiplies by 15 again.
        double t = (jd - 2451545.0) / 36525.0;
        double st = 280.46061837 + 360.98564736629 * (jd - 2451545.0) + 0.000387933 * t * t - t * t * t / 38710000.0;
        st = st % 360.0;
        return st / 15.0; // 转换为小时
    }

    // 事件预测方法（简化实现）
    public CelestialEvent predictEvents(boolean isSun) {
        // isSun is not read; the event comes back with null rise and set times and zero maximum
        // elevation.
        CelestialEvent event = new CelestialEvent();
        return event;
    }
}
