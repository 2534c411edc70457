/*
 * Compares AstroCalculator and AstronomyCalculator with CelestialTracker at one site for four
 * fixed instants. For each instant both sides compute the Sun and the Moon, and near adds
 * refraction to the tracker's elevation before within measures the angle between the two
 * directions. The Sun must agree to 0.1° and the Moon to 1°. The second test also compares the
 * sub-solar and sub-lunar ground points, and it changes the JVM's default time zone, putting it
 * back in finally.
 */
package com.calledor.satellite;

import com.calledor.satellite.utils.AstroCalculator;
import com.calledor.satellite.utils.AstronomyCalculator;
import com.calledor.satellite.utils.CelestialTracker;

import org.junit.Test;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

/**
 * The two Sun and Moon calculators that the program does not call, against its CelestialTracker
 * for one place: the Sun low (1.5°) and high, the Moon low (0.9°) and high. The tracker leaves out
 * refraction, so the standard refraction is added to its elevation above the horizon.
 */
public class SunMoonCalculatorTest {
    private static final double LAT = 39.9, LON = 116.4, ALT = 50;
    /**
     * Each instant ends in Z, so it is UTC whatever default zone the second test sets.
     */
    private static final String[] MOMENTS = {
            "2025-06-20T21:00:00Z", "2025-10-01T04:00:00Z", "2025-10-01T16:00:00Z", "2016-05-10T10:00:00Z"};

    @Test
    public void astroCalculatorPointsWhereTheTrackerDoes() {
        for (String moment : MOMENTS) {
            Instant when = Instant.parse(moment);
            // AstroCalculator takes longitude before latitude; the other two constructors take
            // latitude first.
            AstroCalculator calc = new AstroCalculator(LON, LAT, ALT, when);
            AstroCalculator.CelestialPosition sun = calc.calculateSunPosition(), moon = calc.calculateMoonPosition();
            CelestialTracker tracker = new CelestialTracker(LAT, LON, ALT);
            // The last argument is the largest allowed angle between the two directions, in
            // degrees.
            near(moment + " Sun", tracker.calculateSunPosition(Date.from(when)), sun.azimuth, sun.elevation, 0.1);
            near(moment + " Moon", tracker.calculateMoonPosition(Date.from(when)), moon.azimuth, moon.elevation, 1);
        }
    }

    // Run in Beijing's time zone, as the phone there would
    @Test
    public void astronomyCalculatorPointsWhereTheTrackerDoesAndFindsTheSubpoints() {
        TimeZone zone = TimeZone.getDefault();
        // setDefault changes the zone for the whole JVM, so the previous zone is saved first and
        // restored in finally, even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            for (String moment : MOMENTS) {
                Date when = Date.from(Instant.parse(moment));
                AstronomyCalculator calc = new AstronomyCalculator(LAT, LON, ALT);
                CelestialTracker tracker = new CelestialTracker(LAT, LON, ALT);
                AstronomyCalculator.CelestialBodyData sun = calc.calculateSunPosition(when);
                AstronomyCalculator.CelestialBodyData moon = calc.calculateMoonPosition(when);
                CelestialTracker.CelestialPosition trackerSun = tracker.calculateSunPosition(when);
                CelestialTracker.CelestialPosition trackerMoon = tracker.calculateMoonPosition(when);
                near(moment + " Sun", trackerSun, sun.azimuth, sun.elevation, 0.1);
                near(moment + " Moon", trackerMoon, moon.azimuth, moon.elevation, 1);
                // The sub-points are compared as longitude/latitude pairs with the same
                // great-circle test. Near a pole, a large longitude difference is therefore a
                // small angle.
                within(moment + " subsolar point", trackerSun.subpointLon, trackerSun.subpointLat,
                        sun.longitude, sun.latitude, 0.1);
                within(moment + " sublunar point", trackerMoon.subpointLon, trackerMoon.subpointLat,
                        moon.longitude, moon.latitude, 1);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void near(String what, CelestialTracker.CelestialPosition expected, double azimuth,
                             double elevation, double degrees) {
        // Refraction is added only to the tracker's value. For example, at el = 1.5°, 1.5 +
        // 10.3/6.61 ≈ 3.06° and tan ≈ 0.0534. Then 1.02/0.0534 ≈ 19.1′, so about 0.32° is added.
        double el = expected.elevation;
        // Refraction in degrees (1.02′ / tan(h + 10.3 / (h + 5.11))) at sea-level pressure
        double refraction = el < 0 ? 0 : 1.02 / Math.tan(Math.toRadians(el + 10.3 / (el + 5.11))) / 60;
        within(what, expected.azimuth, el + refraction, azimuth, elevation, degrees);
    }

    // Angle between two directions given as (azimuth or longitude, elevation or latitude)
    private static void within(String what, double lon1, double lat1, double lon2, double lat2, double degrees) {
        // Uses the spherical law of cosines. For example, (0°, 0°) and (1°, 0°) give cos = cos 1°,
        // an angle of 1°.
        double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2);
        double cos = Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(Math.toRadians(lon1 - lon2));
        // Rounding can put cos slightly above 1, and acos would then give NaN, which fails the <=
        // test even for equal directions. The min clamps it.
        double angle = Math.toDegrees(Math.acos(Math.min(1, cos)));
        assertTrue(what + " is " + angle + "° off", angle <= degrees);
    }
}
