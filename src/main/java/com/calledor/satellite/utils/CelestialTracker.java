/*
 * Computes where the Sun or the Moon is for an observer fixed at construction. position gets the
 * body's geocentric right ascension, declination and distance, turns the right ascension into a
 * subpoint longitude with the sidereal time from gmst, and derives azimuth and elevation from the
 * hour angle. The range rate comes from topocentricRange instead, which subtracts the observer's
 * Earth-fixed position from the body's one second before and after, so it includes the observer's
 * turn with the Earth. The Doppler helpers scale a frequency by that range rate; the class keeps
 * no state but the observer.
 */
package com.calledor.satellite.utils;

import java.util.Date;

/**
 * Position and Doppler of the Sun and the Moon for one observer, in the same units the SGP4
 * library gives for a satellite: degrees for the angles, km for the distance and km/s for the
 * range rate (positive while the body recedes).
 * The Sun follows the low-precision formulae of the Astronomical Almanac (about 0.01 degree), the
 * Moon its main periodic terms (about 0.3 degree). Both give the geocentric direction, so the
 * Moon's diurnal parallax is left to the caller.
 */
public class CelestialTracker {
    /**
     * Metres per second, which is why the range rate in km/s is multiplied by 1000 below.
     */
    private static final double SPEED_OF_LIGHT = 2.99792458E8;
    /**
     * Equatorial radius in km and flattening, placing the observer on the ellipsoid; the radius
     * also turns the Moon's parallax into a distance.
     */
    private static final double EARTH_RADIUS = 6378.137;
    private static final double EARTH_FLATTENING = 1.0 / 298.257223563;
    private static final double AU = 149597870.7;

    private final double latitude;
    private final double longitude;
    private final double altitude;

    /**
     * Subpoint latitude and longitude in degrees, longitude in -180..180, azimuth in 0..360;
     * distance is geocentric, while rangeRate is seen from the observer.
     */
    public static class CelestialPosition {
        public double subpointLat;
        public double subpointLon;
        public double azimuth;
        public double elevation;
        public double distance;
        public double rangeRate;
    }

    /**
     * @param latitude  observer latitude in degrees, north positive
     * @param longitude observer longitude in degrees, east positive
     * @param altitude  observer height in metres
     */
    public CelestialTracker(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public CelestialPosition calculateSunPosition(Date date) {
        return position(date, true);
    }

    public CelestialPosition calculateMoonPosition(Date date) {
        return position(date, false);
    }

    // Received frequency: f·(c − v)/c, as the SGP4 library does for a satellite.
    public long getDownDopplerFreq(long frequency, double rangeRate) {
        // For 145,000,000 at +1 km/s: 145e6 × (299792458 − 1000) / 299792458 ≈ 144,999,516.3,
        // truncated to 144,999,516.
        return (long) (frequency * (SPEED_OF_LIGHT - rangeRate * 1000.0) / SPEED_OF_LIGHT);
    }

    // Frequency to send: f·(c + v)/c.
    public long getUpDopplerFreq(long frequency, double rangeRate) {
        // With the same inputs this gives about 145,000,483, the opposite shift.
        return (long) (frequency * (SPEED_OF_LIGHT + rangeRate * 1000.0) / SPEED_OF_LIGHT);
    }

    private CelestialPosition position(Date date, boolean sun) {
        long millis = date.getTime();
        double[] body = sun ? sunRaDecDistance(millis) : moonRaDecDistance(millis);
        double ra = body[0], dec = body[1], distance = body[2];
        double gmst = gmst(millis);

        CelestialPosition pos = new CelestialPosition();
        pos.subpointLat = Math.toDegrees(dec);
        // RA 100° with GMST 300° gives -200°, which normalize180 turns into 160°.
        pos.subpointLon = normalize180(Math.toDegrees(ra) - gmst);
        pos.distance = distance;

        // Hour angle seen from the observer's meridian
        double hourAngle = Math.toRadians(gmst + longitude) - ra;
        double lat = Math.toRadians(latitude);
        double sinEl = Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(hourAngle);
        pos.elevation = Math.toDegrees(Math.asin(sinEl));
        // Azimuth from north through east
        double az = Math.atan2(-Math.cos(dec) * Math.sin(hourAngle),
                Math.sin(dec) * Math.cos(lat) - Math.cos(dec) * Math.sin(lat) * Math.cos(hourAngle));
        // atan2 gives -180..180; adding 360 and taking the remainder maps it to 0..360, so -90
        // becomes 270.
        pos.azimuth = (Math.toDegrees(az) + 360.0) % 360.0;

        // The range rate is the change of the observer-to-body distance over two seconds.
        pos.rangeRate = (topocentricRange(millis + 1000, sun) - topocentricRange(millis - 1000, sun)) / 2.0;
        return pos;
    }

    // Distance in km from the observer to the body, both in the equatorial frame of date.
    private double topocentricRange(long millis, boolean sun) {
        double[] body = sun ? sunRaDecDistance(millis) : moonRaDecDistance(millis);
        double bx = body[2] * Math.cos(body[1]) * Math.cos(body[0]);
        double by = body[2] * Math.cos(body[1]) * Math.sin(body[0]);
        double bz = body[2] * Math.sin(body[1]);

        double lat = Math.toRadians(latitude);
        double theta = Math.toRadians(gmst(millis) + longitude);
        // e2 is the squared eccentricity and n the prime-vertical radius at this latitude; the
        // height is changed from metres to km.
        double e2 = EARTH_FLATTENING * (2.0 - EARTH_FLATTENING);
        double n = EARTH_RADIUS / Math.sqrt(1.0 - e2 * Math.sin(lat) * Math.sin(lat));
        double h = altitude / 1000.0;
        double ox = (n + h) * Math.cos(lat) * Math.cos(theta);
        double oy = (n + h) * Math.cos(lat) * Math.sin(theta);
        // n(1 − e2) for z because the ellipsoid is flattened at the poles.
        double oz = (n * (1.0 - e2) + h) * Math.sin(lat);

        double dx = bx - ox, dy = by - oy, dz = bz - oz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // Days from J2000.0 (2000-01-01 12:00 UT); UT is taken as equal to TT.
    private static double daysSinceJ2000(long millis) {
        // 10957.5 days separate the Unix epoch from J2000.0, so millis 0 gives -10957.5.
        return millis / 86400000.0 - 10957.5;
    }

    // Greenwich mean sidereal time in degrees
    private static double gmst(long millis) {
        double d = daysSinceJ2000(millis);
        // Advances about 360.9856 degrees a day, so one day later the result is about 0.9856
        // degrees further on.
        return normalize360(280.46061837 + 360.98564736629 * d);
    }

    // {right ascension (rad), declination (rad), distance (km)}
    private static double[] sunRaDecDistance(long millis) {
        double n = daysSinceJ2000(millis);
        double meanLongitude = 280.460 + 0.9856474 * n;
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double lambda = Math.toRadians(meanLongitude + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double epsilon = Math.toRadians(23.439 - 0.0000004 * n);
        // Distance in AU from the mean anomaly g, from 0.98329 at g = 0 to 1.01671 at g = 180°.
        double r = 1.00014 - 0.01671 * Math.cos(g) - 0.00014 * Math.cos(2 * g);
        // atan2 keeps the quadrant; the result lies in -π..π, which position tolerates because it
        // wraps.
        double ra = Math.atan2(Math.cos(epsilon) * Math.sin(lambda), Math.cos(lambda));
        double dec = Math.asin(Math.sin(epsilon) * Math.sin(lambda));
        return new double[]{ra, dec, r * AU};
    }

    // {right ascension (rad), declination (rad), distance (km)}
    private static double[] moonRaDecDistance(long millis) {
        // Julian centuries, since the term rates are per century.
        double t = daysSinceJ2000(millis) / 36525.0;
        double lambda = 218.32 + 481267.881 * t
                + 6.29 * sinDeg(135.0 + 477198.87 * t) - 1.27 * sinDeg(259.3 - 413335.36 * t)
                + 0.66 * sinDeg(235.7 + 890534.22 * t) + 0.21 * sinDeg(269.9 + 954397.74 * t)
                - 0.19 * sinDeg(357.5 + 35999.05 * t) - 0.11 * sinDeg(186.5 + 966404.03 * t);
        double beta = 5.13 * sinDeg(93.3 + 483202.02 * t) + 0.28 * sinDeg(228.2 + 960400.89 * t)
                - 0.28 * sinDeg(318.3 + 6003.15 * t) - 0.17 * sinDeg(217.6 - 407332.21 * t);
        // Horizontal parallax, which gives the distance
        double parallax = 0.9508 + 0.0518 * cosDeg(135.0 + 477198.87 * t) + 0.0095 * cosDeg(259.3 - 413335.36 * t)
                + 0.0078 * cosDeg(235.7 + 890534.22 * t) + 0.0028 * cosDeg(269.9 + 954397.74 * t);
        // At the mean parallax of 0.9508° this is about 384,000 km.
        double distance = EARTH_RADIUS / Math.sin(Math.toRadians(parallax));

        double l = Math.toRadians(lambda), b = Math.toRadians(beta);
        double epsilon = Math.toRadians(23.439 - 0.013 * t);
        // Rotates the ecliptic unit vector about the x axis by the obliquity into equatorial
        // coordinates, then reads RA and declination off it.
        double x = Math.cos(b) * Math.cos(l);
        double y = Math.cos(epsilon) * Math.cos(b) * Math.sin(l) - Math.sin(epsilon) * Math.sin(b);
        double z = Math.sin(epsilon) * Math.cos(b) * Math.sin(l) + Math.cos(epsilon) * Math.sin(b);
        return new double[]{Math.atan2(y, x), Math.asin(z), distance};
    }

    private static double sinDeg(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double cosDeg(double deg) {
        return Math.cos(Math.toRadians(deg));
    }

    private static double normalize360(double deg) {
        deg %= 360.0;
        // Java's % keeps the dividend's sign, so -10 % 360 is -10 and needs 360 added.
        return deg < 0 ? deg + 360.0 : deg;
    }

    // For example, 350 becomes -10.
    private static double normalize180(double deg) {
        deg = normalize360(deg);
        return deg > 180.0 ? deg - 360.0 : deg;
    }
}
