/*
 * Turns a TLE record into satellite positions for a ground observer. predict converts the Date to
 * a Julian day and minutes since the TLE epoch, calls the near-earth or deep-space hook that a
 * subclass overrides to fill the shared position and velocity vectors, scales them, then derives
 * look angles, sub-satellite point and eclipse state into a new SatellitePosition. The vectors,
 * satPos and julUTC are instance fields reused by each call, so predict is synchronized, and
 * methods that write satPos need predict to have created it first.
 */
package unnamed;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class OrbitPropagator implements Serializable{
	private static final long serialVersionUID = 1156988980297227860L;
	public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC:UTC");
	/**
	 * Julian date of the last predict call; isInEclipse reads it, so it reflects that call only
	 * when predict ran first.
	 */
	private  double julUTC;
	private double eclipseDepth;
	private SatellitePosition satPos;
	private final Vector3 position = new Vector3();
	private final Vector3 velocity = new Vector3();
	private final Vector3 obsPos = new Vector3();
	private final Vector3 obsVel = new Vector3();
	private final Vector3 range = new Vector3();
	private final Vector3 rgvel = new Vector3();
	private final Vector3 squintVector = new Vector3();
	private final TleRecord2 tle;
	/**
	 * Set through setPerigee; until then it is 0, which computeAtmosphereConstants treats as the
	 * lowest case with a limit of 20.
	 */
	private double perigee;	
	private double qoms24;
	private double s4;
	private final double julEpoch;
	public OrbitPropagator(final TleRecord2 tle) {
		this.tle = tle;
		// getEpoch() is split into a two-digit year and a day of year: 5001.5 gives tmp 5.0015, dd
		// 5 and year 2005 (below 57 adds 2000, else 1900), with 1.5 days added to toJulianDay's
		// result.
		final double tmp = tle.getEpoch()*1e-3;
		final double dd = Math.floor(tmp);
		julEpoch = toJulianDay((dd + (dd<57.0?2000:1900))) + (tmp-dd)*1e3;
	}
	/**
	 * Newton–Raphson refinement of sgp4[2] in place, stopping when a step is at most 1e-12 or
	 * after 11 passes; sgp4[3] to sgp4[8] keep the sines, cosines and products of the last pass,
	 * so the array needs at least 9 slots.
	 */
	public static void iterateAngle(double[] sgp4, double cos, double sin, double dotProduct) {
		int iteration = 0;
		boolean converged = false;
		do {
			// Calculate sine and cosine for the current angle
			sgp4[7] = Math.sin(sgp4[2]);
			sgp4[8] = Math.cos(sgp4[2]);
			double cosine = sgp4[3] = sgp4[7] * cos;
			double sine = sgp4[4] = sgp4[8] * sin;
			// Calculate partial derivatives
			sgp4[5] = sgp4[8] * cos;
			sgp4[6] = sgp4[7] * sin;
			// Newton-Raphson
			double newAngle = sgp4[2] +
					(dotProduct - sine + cosine - sgp4[2]) /
					(1.0 - sgp4[5] - sgp4[6]);
			// Have we converged?
			if (Math.abs(newAngle-sgp4[2]) <= 1.0e-12) {
				converged = true;
			} else {
				sgp4[2] = newAngle;
			}
			// Limit number of iterations
			iteration++;
		} while ((iteration <= 10) && (!converged));
	}
	public static double dot(final Vector3 a, final Vector3 b) {
		return a.getX()*b.getX() + a.getY()*b.getY() + a.getZ()*b.getZ();
	}
	/**
	 * Worked case: year 2001 is decremented to 2000, c = 20, a = 2 - 20 + 20/4 = -13 (integer
	 * division), and floor(2000*365.25) + 428 + 1720994.5 - 13 = 2451909.5.
	 */
	public static double toJulianDay(double year) {
		// This method finds the Julian date of the last December 31 at 00:00 UT
		--year;
		final long c = (long) Math.floor(year/100);
		final long a = 2-c+c/4;
		return (long) Math.floor(year*365.25) + 428 + 1720994.5 + a;
	}
	/**
	 * Computes the Euclidean length from the components and hands it to setMagnitude; the
	 * components are not divided by it here.
	 */
	public static void normalize(final Vector3 v) {
		final double x = v.getX();
		final double y = v.getY();
		final double z = v.getZ();
		final double tMagnitude = Math.sqrt(x*x + y*y + z*z);
		v.setMagnitude(tMagnitude);
	}
	public static double wrapTwoPi(final double angle) {
		// The int cast truncates toward zero, so negative angles leave a negative remainder that
		// the next line lifts into 0..2π: -1.0 stays -1.0, then becomes 5.2832.
		double ret = angle - (int)(angle/6.283185307179586)*6.283185307179586;
		if (ret < 0) {
			ret += 6.283185307179586;
		}
		return ret;
	}
	public static double modulo(final double num1, final double num2) {
		// Math.floor rounds toward minus infinity, so for a positive num2 the remainder lies in
		// 0..num2: modulo(-0.25, 1.0) = -0.25 + 1 = 0.75.
		double ret = num1 - (int)Math.floor(num1/num2)*num2;
		if (ret < 0) {
			ret += num2;
		}
		return ret;
	}
	public static double greenwichSiderealTime(final double julianDays) {
		// Fraction of the day since 0h UT
		final double dayFraction = modulo((julianDays+0.5),1.0);

		// Calculate days since J2000 at 0h UT
		final double D = julianDays - dayFraction - 2451545.0;

		// Calculate centuries since J2000
		final double T = D/36525.0;

		// Calculate Greenwich sidereal time
		double  // Expresion below is in seconds
				tmpGst = modulo((24110.54841 + T*(8640184.812866 + T*(0.093104 - T*6.2e-6))) +
				dayFraction*86636.555366976, 86400);
		tmpGst = tmpGst * 6.283185307179586 / 86400.0;
		return tmpGst;
	}
	public final void computeSubPoint(final double julianDays) {
		// Longitude is in the range -PI..PI
		satPos.theta = Math.atan2(position.getY(), position.getX());
		// Correct for the rotation of the earth
		satPos.longitude = wrapTwoPi(satPos.theta - greenwichSiderealTime(julianDays));
		// Calculate latitude
		// Use iteration to find geocentric and geodetic latitude
		double geocentricLatitude;
		double x = position.getX();
		double y = position.getY();
		double distance = Math.sqrt(x * x + y * y);
		satPos.latitude = Math.atan2(position.getZ(), distance);
		int iteration = 0;
		boolean converged = false;
		double tmp;
		do {
			geocentricLatitude = satPos.latitude;
			tmp = Math.sin(geocentricLatitude);
			// tmp becomes 1/sqrt(1 - 0.00669...·sin²φ); times 6378.137 it is the ellipsoid radius
			// used both in the latitude update and in the altitude after the loop.
			tmp = 1.0/Math.sqrt(1.0-0.006694379990141316*(tmp*tmp));
			satPos.latitude = Math.atan2(Math.sin(geocentricLatitude)*(0.006694379990141316*(tmp*6378.137)) + position.getZ(), distance);
			// Have we converged?
			if (Math.abs(satPos.latitude-geocentricLatitude) < 1.0e-12) {
				converged = true;
			}
			// Limit number of iterations
			iteration++;
		} while ((iteration <= 10) && (!converged));
		satPos.altitude = (distance / Math.cos(satPos.latitude)) - tmp*6378.137;
		if (satPos.latitude > Math.PI/2) {
			satPos.latitude  = satPos.latitude - 6.283185307179586;
		}
	}
	/**
	 * Expects observer latitude and longitude in degrees and altitude in metres; it writes
	 * obsSite.theta, copies the raw range vector into squint and stores azimuth, elevation, range
	 * and range rate in satPos.
	 */
	public final void computeLookAngles(final double julianDays, final Vector3 rangeVector,
	                                    final Vector3 rangeRateVector, final GroundObserver obsSite, final Vector3 squint) {
		// Calculate local sidereal time
		final double theta = greenwichSiderealTime(julianDays);
		obsSite.theta = wrapTwoPi(obsSite.longitude*0.0174532925199433 + theta);
		// LAT in RAD
		final double siteLatRad = obsSite.latitude * 0.0174532925199433;
		// Calculate observer ECI position vector
		final double sinLat = Math.sin(siteLatRad);
		final double cosLat = Math.cos(siteLatRad);
		final double sinTheta = Math.sin(obsSite.theta);
		final double cosTheta = Math.cos(obsSite.theta);
		double c = 1.0 / Math.sqrt(sinLat*sinLat*-0.006694379990141316 + 1.0);
		final double altitudeKm = obsSite.altitude/1000.0;
		final double horizontal = (c*6378.137 + altitudeKm) * cosLat;
		double vectorX = cosTheta * horizontal;
		double vectorY = horizontal * sinTheta;
		double vectorZ = (0.9933056200098587*c*6378.137 + altitudeKm) * sinLat;
		// Observer position on the ellipsoid in km; the velocity set next is the Earth rotation
		// rate 7.292115e-05 rad/s crossed with it, giving (-ω·y, ω·x, 0).
		obsPos.setXYZ(vectorX, vectorY, vectorZ);
		// Calculate observer's velocity ECI
		obsVel.setXYZ(obsPos.getY() * -7.292115e-05, obsPos.getX() * 7.292115e-05, 0.0);
		//Convert to unit vector
		normalize(obsPos);
		normalize(obsVel);

		// Calculate range vector
		range.setXYZ(rangeVector.getX() - obsPos.getX(), rangeVector.getY()
				- obsPos.getY(), rangeVector.getZ() - obsPos.getZ());
		squint.setXYZ(range.getX(), range.getY(), range.getZ());
		// Calculate range rate vector
		rgvel.setXYZ(rangeRateVector.getX() - obsVel.getX(),
				rangeRateVector.getY() - obsVel.getY(), rangeRateVector.getZ() - obsVel.getZ());
		// Calculate top vector
		normalize(range);
		c = Math.sin(siteLatRad);
		final double s = Math.cos(siteLatRad);
		final double tmp1 = Math.sin(obsSite.theta);
		final double tmp2 = Math.cos(obsSite.theta);
		// Rotates the range into the observer's local frame: vectorX points south, vectorY east
		// and vectorZ up.
		vectorX = (range.getX()*(c*tmp2)) + (range.getY()*(c*tmp1)) - (range.getZ()*s);
		vectorY = (-range.getX()*tmp1) + (range.getY()*tmp2);
		vectorZ = (range.getX()*(s*tmp2)) + (range.getY()*(s*tmp1)) + (range.getZ()*c);
		// Calculate azimuth
		double retAzimuth = Math.atan(-vectorY / vectorX);
		if (vectorX > 0) {
			retAzimuth += Math.PI;
		}
		if (retAzimuth < 0.0) {
			retAzimuth += 6.283185307179586;
		}
		satPos.azimuth = retAzimuth;
		satPos.elevation = Math.asin(vectorZ / range.getMagnitude());
		satPos.range = range.getMagnitude();
		//Calculate range rate
		satPos.rangeRate = dot(range, rgvel) / range.getMagnitude();
		// Horizon mask lookup by 10-degree azimuth sector; the results are not used
		final int step = (int) (satPos.azimuth / 6.283185307179586 * 360.0 / 10.0);
		final double maxEl = satPos.elevation / 6.283185307179586 * 360.0;
		if (maxEl > 0.0) {
			final int maxLut = maxEl > 90.0 ? 1 : maxEl == 90.0 ? 0 : -1;
		}
		final int lutEl = obsSite.horizonMask.clone()[step];
	}
	/**
	 * Worked case: k = 1, a = 2, b = 3 gives -4 + 2π ≈ 2.2832, which wrapTwoPi keeps as the phase.
	 */
	public final void computeRotationAngle(final double k , final double a, final double b) {
		double angle = (k - a - b) + Math.PI*2.0;
		if (angle < 0) {
			angle += Math.PI*2.0;
		}
		satPos.phase = wrapTwoPi(angle);
	}
	/**
	 * position is R times the unit vector (J, K, M) built from the sines and cosines of II, E and
	 * l0; velocity is L along that vector plus PA along a second direction built from the same
	 * terms.
	 */
	public final void computeStateVector(final double R, final double II, final double E,
										 final double l0, final double L, final double PA) {
		final double S = Math.sin(II), C = Math.cos(II), A = Math.sin(l0), B = Math.cos(l0),
				D = Math.sin(E), F = Math.cos(E);
		double G = - D * B;
		double H = B * F;
		double J = F * C + G * S;
		double K = D * C + H * S;
		double M = A * S;
		position.setXYZ(R * J,R * K, R * M);
		velocity.setX(J * L + (G * C - F * S) * PA);
		velocity.setY(K * L + (H * C - D * S) * PA);
		velocity.setZ(M * L + A * C * PA);
	}
	/**
	 * Empty hook that a subclass overrides to set position and velocity for the given minutes
	 * since epoch; predict calls it for TLEs that are not deep-space, and propagateDeepSpace
	 * otherwise.
	 */
	public void propagateNearEarth(final double julianMinutes) {

	}
	public void propagateDeepSpace(final double julianMinutes) {

	}
	public final void computeAtmosphereConstants() {
		s4 = 1.012229;
		qoms24 = 1.880279e-09;
		// Worked case: perigee 120 gives a limit of 42, so s4 = 1 + 42/6378.137 and qoms24 = ((120
		// - 42)/6378.137)^4; a perigee of 98 or below fixes the limit at 20.
		if (perigee < 156.0) {
			final double perigeeLimit;
			if (perigee <= 98.0) {
				perigeeLimit = 20;
			} else {
				perigeeLimit = perigee-78.0;
			}
			qoms24 = Math.pow((120.0-perigeeLimit)/6378.137,4);
			s4 = perigeeLimit/6378.137+1.0;
		}
	}
	public final synchronized SatellitePosition predict(final GroundObserver user, final Date when) {
		satPos = new SatellitePosition();
		final long time = when.getTime();
		Calendar cal = Calendar.getInstance(UTC_ZONE);
		// clear() zeroes every field, milliseconds included, so the reference instant is exact and
		// pairs with the Julian day 2444238.5 added below.
		cal.clear();
		cal.set(1979, Calendar.DECEMBER, 31, 0, 0, 0);
		final long icl = cal.getTimeInMillis();
		julUTC = ((time-icl)/1000.0/60.0/60.0/24.0) + 2444238.5;
		// Days from the TLE epoch times 1440 give minutes, the unit the propagate methods receive.
		final double ds50UTC = (julUTC-julEpoch)*1440.0;
		if (tle.isDeepspace()) {
			propagateDeepSpace(ds50UTC);
		} else {
			propagateNearEarth(ds50UTC);
		}
		Vector3 pos = position;
		Vector3 vel = velocity;
		// Scales position by 6378.137 and velocity by 6378.137/60 = 106.3022833… before the look
		// angles use them.
		pos.multiply(6378.137);
		normalize(pos);
		vel.multiply(106.30228333333332);
		normalize(vel);
		normalize(velocity);
		computeLookAngles(julUTC, position, velocity, user, squintVector);
		computeSubPoint(julUTC);
		satPos.time = new Date(when.getTime());
		// isInEclipse must follow the julUTC update, and it sets eclipseDepth, which the next line
		// copies.
		satPos.eclipsed = isInEclipse();
		satPos.eclipseDepth = eclipseDepth;
		return  satPos;
	}
	public final double getQoms24() { return qoms24; }
	public final double getS4() {    return s4; }
	public final synchronized TleRecord2 getTle() { return tle; }

	/**
	 * Places the sun in km from julUTC, then, as seen from the satellite, subtracts the sun's
	 * angular radius (696000 km) and the sun-to-Earth-centre angle from the Earth's angular radius
	 * (6378.137 km); a non-negative result, with the Earth looking at least as large as the sun,
	 * counts as eclipse.
	 */
	public final boolean isInEclipse() {
		final double days = julUTC - 2415020.0;
		final double year = days / 365.25 + 1900.0;
		// Julian centuries since 1900, corrected by a delta-T estimate
		final double centuries = ((Math.sin((year - 1975.0) * 6.283185307179586 / 33.0) * 1.886913
				+ ((year - 1950.0) * 0.747622 + 26.465)) / 86400.0 + days) / 36525.0;
		final double meanAnomalyDeg = modulo(35999.04975 * centuries, 360.0) + 358.47583;
		final double centuriesSquared = centuries * centuries;
		final double meanAnomaly = modulo(meanAnomalyDeg - (3.3e-06 * centuries + 0.00015) * centuriesSquared, 360.0)
				* 0.0174532925199433;
		final double meanLongitude = modulo(centuriesSquared * 0.0003025
				+ (modulo(36000.76892 * centuries, 360.0) + 279.69668), 360.0) * 0.0174532925199433;
		final double eccentricity = 0.01675104 - (1.26e-07 * centuries + 4.18e-05) * centuries;
		final double center1 = Math.sin(meanAnomaly) * (1.91946 - (1.4e-05 * centuries + 0.004789) * centuries);
		final double center2 = Math.sin(2.0 * meanAnomaly) * (0.020094 - 0.0001 * centuries) + center1;
		// Equation of center
		final double center = (Math.sin(3.0 * meanAnomaly) * 0.000293 + center2) * 0.0174532925199433;
		final double node = modulo(259.18 - 1934.142 * centuries, 360.0) * 0.0174532925199433;
		// Apparent ecliptic longitude of the sun
		final double sunLongitude = modulo(meanLongitude + center
				- (0.00569 - Math.sin(node) * 0.00479) * 0.0174532925199433, 6.283185307179586);
		// Sun distance in astronomical units
		final double sunDistanceAu = (1.0 - eccentricity * eccentricity) * 1.0000002
				/ (Math.cos(modulo(meanAnomaly + center, 6.283185307179586)) * eccentricity + 1.0);
		final double obliquity = (Math.cos(node) * 0.00256
				+ (23.452294 - ((1.64e-06 - 5.03e-07 * centuries) * centuries + 0.0130125) * centuries))
				* 0.0174532925199433;
		final double sunDistance = sunDistanceAu * 1.49597870691E08;
		final double sunX = Math.cos(sunLongitude) * sunDistance;
		final double sunEclipticY = Math.sin(sunLongitude) * sunDistance;
		final double sunY = Math.cos(obliquity) * sunEclipticY;
		final double sunEclipticZ = Math.sin(sunLongitude) * sunDistance;
		final double sunZ = Math.sin(obliquity) * sunEclipticZ;
		final Vector3 sun = new Vector3(sunDistance, sunX, sunY, sunZ);
		// Apparent radii of the earth and of the sun seen from the satellite
		final double earthAngle = Math.asin(6378.137 / Vector3.length(position));
		final double sunAngle = Math.asin(696000.0 / Vector3.length(Vector3.subtract(sun, position)));
		final double depth = eclipseDepth = earthAngle - sunAngle - Vector3.angle(sun, Vector3.negate(position));
		return earthAngle >= sunAngle && depth >= 0.0;
	}
	public final void setPerigee(final double p) {
		perigee = p;
	}
	public final boolean isAboveHorizon(final GroundObserver user) {
		// Zero mean motion would make 1440/n infinite, so such a TLE returns false at once.
		if (tle.getMeanMotion() < 1e-8) {
			return false;
		}
		double inc = tle.getIncl();

		if (inc >= 90.0) {
			inc = 180.0 - inc;
		}
		// Worked case: mean motion 15 gives 1440/15 = 96, 96^(2/3) ≈ 20.97 and a ≈ 6946 km; with
		// eccentricity 0 the primary angle is acos(6378.137/6946) ≈ 0.407 rad, so inclination
		// 51.6° covers observers up to about 74.9° latitude.
		final double semiMajorAxis = Math.exp(Math.log(1440.0/tle.getMeanMotion())*0.6666666666666666)*331.25;
		final double primaryAngle = Math.acos(6378.137 /
				((tle.getEccn()+1.0)*semiMajorAxis - 6378.137 + 6378.137));
		final double secondaryAngle = 0.0174532925199433*inc;
		double bisectAngle = secondaryAngle + primaryAngle;
		return (bisectAngle > Math.abs(user.latitude*0.0174532925199433));
	}


}
