/*
 * Computes Sun and Moon positions for a fixed observer at any UTC Date passed in. Each position
 * call shifts the time to Terrestrial Time by a fixed 69.184 s and turns it into a Julian day. It
 * then evaluates truncated periodic series, in Julian millennia for the Sun and centuries for the
 * Moon. Ecliptic coordinates become equatorial using obliquity plus a two-term nutation. Greenwich
 * sidereal time then gives both the ground point below the body and local azimuth and elevation,
 * with a pressure-scaled refraction term. Instances hold only the observer, so calls do not depend
 * on one another's order.
 */
package com.calledor.satellite.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AstronomyCalculator {
    private static final double DEG_TO_RAD = Math.PI/180;
    private static final double RAD_TO_DEG = 180/Math.PI;
    private static final double EARTH_RADIUS = 6371.0088; // 地球半径(km)
    /**
     * TT_TAI plus TAI_UTC_OFFSET makes 69.184 s. calculateGAST subtracts this total to get from TT
     * back to UTC; utcToTT adds the same total as literal values.
     */
    private static final double TT_TAI = 32.184;        // TT = TAI + 32.184
    private static final int TAI_UTC_OFFSET = 37;       // TAI与UTC的闰秒差(s)
    private static final double LIGHT_SPEED = 299792.458; // 光速(km/s)
    private static final double AU = 1.495978707e8;     // 天文单位(km)

    /**
     * Degrees, with east longitude positive as used in equatorialToHorizontal; altitude in metres
     * scales the refraction pressure factor.
     */
    private final double observerLat;    // 观测点纬度（度）
    private final double observerLon;    // 观测点经度（度）
    private final double observerAlt;    // 观测点海拔（米）

    // VSOP87A行星定义式
    private static final double[][] VSOP87_SUN_L0 = {
            {175347046, 0, 0},
            {3341656, 4.6692568, 6283.07585},
            {34894, 4.6261, 12566.1517},
            {3497, 2.7441, 5753.3849},
            {3418, 2.8289, 3.5231},
            {3136, 3.6277, 77713.7715},
            {2676, 4.4181, 7860.4194},
            {2343, 6.1352, 3930.2097},
            {1324, 0.7425, 11506.7698},
            {1273, 2.0371, 529.691}
    };
    /**
     * Rows here and in L0 are {amplitude, phase in radians, rate in radians per Julian
     * millennium}, summed by calculateVSOP87 as A·cos(phase + rate·t) × 1e-8. So L0's first row
     * alone contributes 1.75347046 rad.
     */
    private static final double[][] VSOP87_SUN_B0 = {
            {280, 3.199, 84334.662},
            {102, 5.422, 5507.553},
            {80, 3.89, 5223.69},
            {44, 3.47, 2352.87},
            {32, 4.0, 1577.34}
    };
    /**
     * Distance terms in AU; at t = 0 the leading row gives 1.00013989 AU before the periodic rows.
     */
    private static final double[][] VSOP87_SUN_R0 = {
            {100013989, 0, 0},
            {1670700, 3.0984635, 6283.07585},
            {13956, 3.05525, 12566.1517},
            {3084, 5.1985, 77713.7715},
            {1628, 1.1739, 5753.3849},
            {1576, 2.8469, 7860.4194}
    };
    /**
     * Multiplied by t in the callers. Its leading 6.28331966747e11 × 1e-8 ≈ 6283.32 rad per
     * millennium is about 2π per year.
     */
    private static final double[][] VSOP87_SUN_L1 = {
            {6.28331966747e11, 0, 0},
            {206059, 2.678235, 6283.07585},
            {4303, 2.6351, 12566.1517},
            {425, 1.590, 3.523},
            {119, 5.796, 26.298},
            {109, 2.966, 1577.344}
    };


    // ELP2000-82月球参数: arguments M', 2D-M', 2D, 2M', M, 2F, F; phase in rad, rate in rad per
    // Julian century, longitude and latitude in degrees, distance in km.
    private static final double[][] ELP2000_MAIN = {
            // 经度振幅  相位      频率      纬度系数  距离正弦系数  距离余弦系数
            {6.288774, 2.355556, 8328.6914, 0, 0, -20905.355},
            {1.274027, 1.758192, 7214.0629, 0, 0, -3699.111},
            {0.658314, 4.113748, 15542.7543, 0, 0, -2955.968},
            {0.213618, 4.711111, 16657.3828, 0, 0, -569.925},
            {-0.185116,6.240060, 628.3020, 0, 0, 48.888},
            {-0.114332,3.255810, 16866.9323, 0, 0, -3.149},
            {0,        1.627905, 8433.4662, 5.128122, 0, 0}
    };

    /**
     * Takes latitude before longitude, the reverse of AstroCalculator's constructor.
     */
    public AstronomyCalculator(double latitude, double longitude, double altitude) {
        this.observerLat = latitude;
        this.observerLon = longitude;
        this.observerAlt = altitude;
    }



    // 天体数据容器
    public static class CelestialBodyData {
        public final double azimuth;    // 方位角（度）
        public final double elevation;  // 高度角（度）
        /**
         * Ground point below the body: longitude in (−180°, 180°], latitude equal to the body's
         * declination.
         */
        public final double longitude;  // 星下点经度（度）
        public final double latitude;   // 星下点纬度（度）
        public final double ra;         // 赤经（度）
        public final double dec;        // 赤纬（度）
        public final double distance;   // 距离（千米）

        public CelestialBodyData(double azimuth, double elevation, double longitude, double latitude,
                                 double ra, double dec, double distance, double reserved) {
            this.azimuth = azimuth;
            this.elevation = elevation;
            this.longitude = longitude;
            this.latitude = latitude;
            this.ra = ra;
            this.dec = dec;
            this.distance = distance;
        }
    }

    // 时间转换 (UTC → TT)，TT = UTC + 闰秒差 + 32.184s
    private Date utcToTT(Date utcTime) {
        // Adds 69 s and 184 ms, the same total as TAI_UTC_OFFSET + TT_TAI. The default-zone
        // Calendar does not alter an elapsed shift of this kind.
        Calendar cal = Calendar.getInstance();
        cal.setTime(utcTime);
        cal.add(Calendar.SECOND, 69);
        cal.add(Calendar.MILLISECOND, 184);
        return cal.getTime();
    }

    /**
     * 计算太阳天体数据
     * @param utcTime UTC时间
     * @return 天体坐标数据
     */
    public CelestialBodyData calculateSunPosition(Date utcTime) {
        // 时间转换 UTC → TT
        Date ttTime = utcToTT(utcTime);

        // 计算儒略日（高精度版）
        double jd = toJulianDay(ttTime);
        // Julian millennia because the series rates are per millennium; e.g. jd 2451910.5 gives t
        // ≈ 0.0010.
        double t = (jd - 2451545.0) / 365250.0; // 儒略千年数

        // 计算太阳位置（VSOP87A简化版）
        // The series give the Earth seen from the Sun; the Sun lies 180° away, latitude negated.
        double L = calculateVSOP87(t, VSOP87_SUN_L0) + calculateVSOP87(t, VSOP87_SUN_L1) * t + Math.PI;
        double B = -calculateVSOP87(t, VSOP87_SUN_B0);
        double R = calculateVSOP87(t, VSOP87_SUN_R0);

        // 黄道→赤道转换
        double[] eqCoords = eclipticToEquatorial(L, B, t);
        // RA and dec are fixed here from L and B before the light-time loop, so only R is adjusted
        // below.
        double ra = eqCoords[0];
        double dec = eqCoords[1];

        // 光行时修正
        for(int i=0; i<3; i++) {
            // Each pass takes R at jd less the light time of the last R; with R = 1 that is 499.0 s,
            // about 0.005776 days. jd stays the observation time.
            t = (jd - R * AU / LIGHT_SPEED / 86400.0 - 2451545.0)/365250.0;
            R = calculateVSOP87(t, VSOP87_SUN_R0);
        }

        // 计算星下点（时角方法）
        double[] subsolar = getSubsolarPoint(jd);
        // The ground point comes from a fresh evaluation of the series at jd, not from ra and dec
        // above.
        double longitude = subsolar[0];
        double latitude = subsolar[1];

        // 赤道→地平转换
        double[] horizontal = equatorialToHorizontal(ra, dec, jd);

        return new CelestialBodyData(
                horizontal[0], horizontal[1],      // 方位角/高度角
                longitude, latitude,               // 星下点经纬度
                ra, dec,                           // 赤经/赤纬
                R * AU,                            // 距离（千米）
                0.0
        );
    }

    /**
     * The sub-solar latitude is the Sun's declination, and its longitude is where the Sun's RA
     * meets the Greenwich sidereal angle.
     */
    private double[] getSubsolarPoint(double jd) {
        double t = (jd - 2451545.0)/365250.0;
        double ra = calculateSolarRA(t);
        double dec = calculateSolarDec(t);

        // 使用格林尼治恒星时
        double gst = calculateGAST(jd);
        // RA minus the Greenwich sidereal angle, folded to (-180°, 180°]; e.g. 300° - 10° = 290°
        // becomes -70°.
        double longitude = normalizeAngle(ra - gst * 15);

        return new double[]{longitude > 180 ? longitude - 360 : longitude, dec};
    }

    /**
     * Takes millennia and works in centuries (T = 10t), with the lunar mean anomaly M as the only
     * argument. Returns {Δψ, Δε} in arcseconds; e.g. at M = 90°, Δψ = −17.20″ and Δε = 0.57 × cos
     * 180° = −0.57″.
     */
    private double[] calculateNutation(double t) {
        // IAU1980章动模型（简化版）
        double T = t * 10.0;
        // In arcseconds (1325 revolutions of 1296000″ per century), then radians.
        double M = Math.toRadians((485866.733 + (715922.633 + 1325.0 * 1296000.0) * T + 31.31 * T * T)
                / 3600.0); // 月球平近点角
        double M2 = 2.0 * M;  // M' 月球平近点角的二倍

        // 乘积项
        double deltaPsi = -17.20 * Math.sin(M)
                - 1.32 * Math.sin(M2);

        double deltaEps = 9.20 * Math.cos(M)
                + 0.57 * Math.cos(M2);

        return new double[]{deltaPsi, deltaEps};
    }

    /**
     * Same solar series and conversion as calculateSunPosition without the light-time loop; each
     * call evaluates them in full.
     */
    private double calculateSolarRA(double t) {
        double L = calculateVSOP87(t, VSOP87_SUN_L0) + calculateVSOP87(t, VSOP87_SUN_L1)*t + Math.PI;
        double B = -calculateVSOP87(t, VSOP87_SUN_B0);
        return eclipticToEquatorial(L, B, t)[0];
    }

    private double calculateSolarDec(double t) {
        double L = calculateVSOP87(t, VSOP87_SUN_L0) + calculateVSOP87(t, VSOP87_SUN_L1)*t + Math.PI;
        double B = -calculateVSOP87(t, VSOP87_SUN_B0);
        return eclipticToEquatorial(L, B, t)[1];
    }

    /**
     * t here is in Julian centuries, matching the lunar rates; it is divided by ten wherever the
     * shared ecliptic conversion expects millennia.
     */
    public CelestialBodyData calculateMoonPosition(Date utcTime) {
        // 时间转换 UTC → TT
        Date ttTime = utcToTT(utcTime);
        double jd = toJulianDay(ttTime);
        double t = (jd - 2451545.0) / 36525.0; // 儒略世纪数

        // 计算月球位置（ELP2000-82简化版）
        double[] moonCoords = calculateELP2000(t);
        double L = moonCoords[0];
        double B = moonCoords[1];
        // Already in km, so no AU scaling follows.
        double R = moonCoords[2];

        // 黄道→赤道转换 (t / 10: millennia, as for the Sun)
        double[] eqCoords = eclipticToEquatorial(L, B, t / 10.0);
        double ra = eqCoords[0];
        double dec = eqCoords[1];

        // 计算星下点经纬度（基于时角的高精度算法）
        double[] subpoint = getSubmoonPoint(jd);
        double longitude = subpoint[0];
        double latitude = subpoint[1];

        // 转换为地平坐标（含大气折射修正）
        double[] horizontal = equatorialToHorizontal(ra, dec, jd);

        return new CelestialBodyData(
                horizontal[0], horizontal[1],      // 方位角/高度角
                longitude, latitude,              // 星下点经纬度
                ra, dec,                          // 赤经/赤纬
                R,                                // 实际距离（千米）
                0.0
        );
    }

    private double[] getSubmoonPoint(double jd) {
        // 基于月球赤经赤纬计算星下点
        double t = (jd - 2451545.0)/36525.0;
        // Re-evaluates the lunar series at jd and runs the conversion twice, once for RA and once
        // for dec.
        double[] moonEq = calculateELP2000(t);
        double ra = eclipticToEquatorial(moonEq[0], moonEq[1], t / 10.0)[0];
        double dec = eclipticToEquatorial(moonEq[0], moonEq[1], t / 10.0)[1];

        // 使用地方恒星时计算时角
        double gst = calculateGAST(jd);
        double longitude = normalizeAngle(ra - gst * 15);

        return new double[]{longitude > 180 ? longitude - 360 : longitude, dec};
    }

    private double[] equatorialToHorizontal(double ra, double dec, double jd) {
        // 计算地方恒星时
        double gst = calculateGAST(jd);
        // GAST hours × 15 plus east longitude give local sidereal degrees; any sum above 360 is
        // absorbed by the hour-angle fold.
        double lst = gst * 15 + observerLon; // 东经为正

        // 计算时角
        double ha = normalizeAngle(lst - ra);
        // The hour angle was folded to [0, 360) before conversion; e.g. lst 100° and ra 300° give
        // −200°, stored as 160°.
        ha *= DEG_TO_RAD;

        // 转换为弧度
        double latRad = observerLat * DEG_TO_RAD;
        double decRad = dec * DEG_TO_RAD;

        // 预计算三角函数
        double sinLat = Math.sin(latRad);
        double cosLat = Math.cos(latRad);
        double sinDec = Math.sin(decRad);
        double cosDec = Math.cos(decRad);
        double tanDec = Math.tan(decRad);

        // 计算高度角
        double alt = Math.asin(sinDec * sinLat + cosDec * cosLat * Math.cos(ha));

        // 计算方位角（从北向东）
        double az = Math.atan2(
                Math.sin(ha),
                Math.cos(ha) * sinLat - tanDec * cosLat
        );
        // atan2 gives azimuth from south, so adding π makes it north-based; normalizeAngle below
        // maps exactly 360° to 0.
        az = az + Math.PI; // 转换为标准方位角

        // 大气折射修正
        double refraction = refractionCorrection(alt);
        // Refraction comes back in radians and is added to the geometric altitude, so the returned
        // elevation is apparent.
        alt += refraction;

        return new double[]{
                normalizeAngle(az * RAD_TO_DEG),
                alt * RAD_TO_DEG
        };
    }



    private double calculateGAST(double jd) {
        // jd is TT; sidereal time runs on UTC, 37 + 32.184 s behind it.
        double d = jd - 2451545.0 - (TAI_UTC_OFFSET + TT_TAI) / 86400.0;
        double t = d / 36525;
        double gmst = 280.46061837 + 360.98564736629 * d
                + 0.000387933 * t*t - t*t*t / 38710000;
        // Normalized before dividing by 15, so the result lies in [0, 24) hours.
        return normalizeAngle(gmst) / 15;
    }

    private double refractionCorrection(double alt) {
        // Zero below the geometric horizon. alt arrives in radians: RAD_TO_DEG·alt gives degrees
        // for the 10.3/(h + 5.11) term, which is converted back to radians for tan. The arcminute
        // result is turned to radians by /60 × DEG_TO_RAD.
        if(alt < 0) return 0;
        // Saemundsson型折射公式，按海拔修正气压
        double pressureFactor = Math.exp(-observerAlt / 8000) * 1013.25 / 1010;
        return pressureFactor * (1.02 / Math.tan(alt + 10.3 / (RAD_TO_DEG * alt + 5.11) * DEG_TO_RAD)) / 60 * DEG_TO_RAD;
    }


    // 改进的VSOP87计算方法
    private double calculateVSOP87(double t, double[][] terms) {
        // Rows are {amplitude in 1e-8 units, phase, rate}; an empty table gives 0.
        double result = 0;
        for(double[] term : terms) {
            result += term[0] * Math.cos(term[1] + term[2] * t);
        }
        return result * 1e-8;
    }

    // 增强的ELP2000计算
    private double[] calculateELP2000(double t) {
        // L starts at the mean longitude; the rows add the periodic terms.
        double L = 218.3164477 + 481267.88123421 * t, B = 0, R = 0;

        // Longitude and latitude accumulate degrees, and distance accumulates km offsets around
        // the mean 385000.56 km. t is in centuries, matching the rates.
        for(double[] term : ELP2000_MAIN) {
            // One shared angle per row: sine for longitude and latitude, both for distance.
            double angle = term[1] + term[2] * t;

            // 经度计算
            L += term[0] * Math.sin(angle);

            // 纬度计算
            B += term[3] * Math.sin(angle);

            // 距离计算
            R += term[4] * Math.sin(angle) + term[5] * Math.cos(angle);
        }

        // L and B are reduced by % 360 and converted to radians; a negative L stays negative,
        // which the later sines and cosines accept.
        return new double[]{
                Math.toRadians(L % 360),
                Math.toRadians(B % 360),
                385000.56 + R
        };
    }

    // 优化后的坐标转换
    private double[] eclipticToEquatorial(double L, double B, double t) {
        // True obliquity is the mean obliquity plus Δε, while Δψ shifts RA afterwards rather than
        // L. t must be in millennia for both the obliquity and the nutation.
        double eps = calculateObliquity(t);
        double[] nutation = calculateNutation(t);
        eps += Math.toRadians(nutation[1] / 3600); // 角秒→弧度

        double sinEps = Math.sin(eps);
        double cosEps = Math.cos(eps);
        double sinLon = Math.sin(L);
        double cosLon = Math.cos(L);

        // The tan(B) term carries ecliptic latitude. RA is folded to [0, 360) only after the Δψ
        // shift is added.
        double ra = Math.atan2(sinLon*cosEps - Math.tan(B)*sinEps, cosLon);
        double dec = Math.asin(Math.sin(B)*cosEps + Math.cos(B)*sinEps*sinLon);

        return new double[]{
                normalizeAngle(Math.toDegrees(ra + Math.toRadians(nutation[0]/3600))),
                Math.toDegrees(dec)
        };
    }

    // 高精度黄赤交角
    private double calculateObliquity(double t) {
        // t is in millennia, u in units of 10000 years. At t = 0 the polynomial gives 23.4392911°,
        // about 0.40909 rad.
        double u = t / 10;
        return Math.toRadians(23.4392911111
                - 1.3002583333 * u
                - 0.0004305556 * u * u
                + 0.5553472222 * u * u * u);
    }

    // 精确儒略日计算
    private double toJulianDay(Date date) {
        // Calendar fields are read in UTC.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        // Milliseconds are dropped, so the day fraction has whole-second resolution; h is in hours
        // and divided by 24 at the end.
        double h = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE)/60.0 + c.get(Calendar.SECOND)/3600.0;

        // Same month shift and Gregorian formula as AstroCalculator.julianDay; 2000-01-01 12:00
        // UTC gives 2451545.0.
        if(m <= 2) {
            y -= 1;
            m += 12;
        }

        int a = y / 100;
        int b = 2 - a + a / 4;
        return (int)(365.25 * (y + 4716)) + (int)(30.6001 * (m + 1)) + d + b - 1524.5 + h / 24;
    }

    private double normalizeAngle(double angle) {
        // Java's % keeps the dividend's sign, so negatives need +360; e.g. −200 → 160, and 720 →
        // 0.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }
}
