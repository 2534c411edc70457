/*
 * Holds one satellite's mean orbital elements, read from a 17-column CSV row whose EPOCH is an ISO
 * date-time, and writes them back as CSV or as two-line element text. readRecords checks the
 * header and builds one record per nonblank row. The constructor maps columns by position,
 * validates the required ones, and derives a two-digit year and day-of-year epoch, radian angles,
 * a rescaled mean motion and a deep-space flag. Eccentricity, BSTAR and the mean-motion
 * derivatives keep their source strings so toCsvLine reproduces them, while toTle formats the
 * numbers into fixed columns with checksums.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import uk.me.g4dpz.satellite.TLE;

public final class TleRecord2 implements Serializable {

	private static final long serialVersionUID = 716922882884628016L;

	private String name; // OBJECT_NAME

	private String objectId; // OBJECT_ID

	private String epochStr; // EPOCH (ISO 8601 string)

	private int year;

	private double refepoch;

	private double epoch;

	private double meanmo;

	private String eccnStr; // Original string representation

	private double eccn;

	private double incl;

	private double raan;

	private double argper;

	private double meanan;

	private String ephemerisType; // EPHEMERIS_TYPE

	private String classificationType; // CLASSIFICATION_TYPE

	private int catnum;

	private int setnum;

	private int orbitnum;

	private String bstarStr; // Original string

	private double bstar;

	private String dragStr; // MEAN_MOTION_DOT

	private double drag;

	private String mmddotStr; // MEAN_MOTION_DDOT

	private double nddot6;

	private double xincl;

	private double xnodeo;

	private double eo;

	private double omegao;

	private double xmo;

	private double xno;

	private double xndt2o;

	private Date createddate;

	private boolean deepspace;

	public TleRecord2(String line) {
		// Commas inside a quoted field, as escapeCsvField writes it, do not split. String.split drops
		// trailing empty fields, so an empty last column makes the count 16 and the line is rejected.
		String[] parts = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

		// 检查字段数量
		if (parts.length < 17) {
			// Logger.failWithCount reports the count; if it returns, throw null raises a
			// NullPointerException, so no record is built from a short line. The same pattern
			// follows each later Logger.fail.
			Logger.failWithCount(parts.length, "CSV line missing fields, found ");
			throw null;
		}

		// 将字段映射到Map
		String[] headers = {
			"OBJECT_NAME", "OBJECT_ID", "EPOCH", "MEAN_MOTION", "ECCENTRICITY", "INCLINATION",
			"RA_OF_ASC_NODE", "ARG_OF_PERICENTER", "MEAN_ANOMALY", "EPHEMERIS_TYPE", "CLASSIFICATION_TYPE",
			"NORAD_CAT_ID", "ELEMENT_SET_NO", "REV_AT_EPOCH", "BSTAR", "MEAN_MOTION_DOT", "MEAN_MOTION_DDOT"
		};
		Map<String, String> fieldMap = new HashMap<>();
		for (int i = 0; i < headers.length; i++) {
			// The check above guarantees all 17 positions exist; columns after the seventeenth are
			// ignored, and fields are matched by position, not by the file's header row.
			String value = (i < parts.length) ? parts[i].trim() : "";
			// A quoted field loses its quotes and its doubled quotes become one: "a""b" gives a"b.
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
			}
			fieldMap.put(headers[i], value);
		}

		// 提取并验证字段
		this.name = fieldMap.get("OBJECT_NAME");
		// Every header is put in the map, so the value is never null here; only a name that is
		// empty after trimming and unquoting is rejected.
		if (this.name == null || this.name.isEmpty()) {
			Logger.fail("Missing OBJECT_NAME");
			throw null;
		}

		this.objectId = fieldMap.get("OBJECT_ID");
		if (this.objectId == null) {
			this.objectId = "";
		}

		String epochStr = fieldMap.get("EPOCH");
		if (epochStr == null || epochStr.isEmpty()) {
			Logger.fail("Missing EPOCH");
			throw null;
		}
		this.epochStr = epochStr;

		String epochValue = epochStr;
		// Only a trailing Z is accepted as a zone mark, and the time is read as UTC; an offset
		// such as +02:00 adds a colon, giving four time fields, and fails below.
		if (epochValue.endsWith("Z")) {
			epochValue = epochValue.substring(0, epochValue.length() - 1);
		}

		int year, month, day, hour, minute, second, nanosecond;
		// Any failure in this block, including NumberFormatException from a non-numeric part, is
		// rethrown as IllegalArgumentException carrying the whole epoch string.
		try {
			int tIndex = epochValue.indexOf('T');
			if (tIndex < 0) {
				throw new IllegalArgumentException("Missing T in epoch string");
			}

			String datePart = epochValue.substring(0, tIndex);
			String timePart = epochValue.substring(tIndex + 1);

			String[] dateFields = datePart.split("-");
			if (dateFields.length != 3) {
				throw new IllegalArgumentException("Invalid date format");
			}
			year = Integer.parseInt(dateFields[0]);
			month = Integer.parseInt(dateFields[1]);
			day = Integer.parseInt(dateFields[2]);

			String[] timeFields = timePart.split(":");
			if (timeFields.length != 3) {
				throw new IllegalArgumentException("Invalid time format");
			}
			hour = Integer.parseInt(timeFields[0]);
			minute = Integer.parseInt(timeFields[1]);
			String secString = timeFields[2];
			int dotIndex = secString.indexOf('.');

			if (dotIndex >= 0) {
				second = Integer.parseInt(secString.substring(0, dotIndex));
				String frac = secString.substring(dotIndex + 1);
				// The fraction is cut to nine digits and padded with zeros to nanoseconds: 12.345
				// gives second 12 and nanosecond 345000000.
				if (frac.length() > 9) frac = frac.substring(0, 9);
				nanosecond = Integer.parseInt(frac);
				for (int i = frac.length(); i < 9; i++) nanosecond *= 10;
			} else {
				second = Integer.parseInt(secString);
				nanosecond = 0;
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse epoch: " + epochStr, e);
		}

		// The calendar serves only to find the day of year; clear() first drops the fields of the
		// current time, and since GregorianCalendar is lenient by default, a month 13 or day 32
		// rolls over instead of failing.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, nanosecond / 1000000);

		// Calculate refepoch (day of year with fraction)
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		double secondsInDay = hour * 3600.0 + minute * 60.0 + second + nanosecond / 1e9;
		double refepoch = dayOfYear + secondsInDay / 86400.0;

		this.refepoch = refepoch;
		this.year = year % 100; 
		// 2024-02-01T12:00:00Z gives dayOfYear 32 and 43200 seconds, so refepoch is 32.5, year is
		// 24 and epoch is 24032.5.
		this.epoch = this.year * 1000.0 + this.refepoch;

		// These numeric fields are required: an empty value makes Double.parseDouble throw
		// NumberFormatException, which is not wrapped.
		this.meanmo = Double.parseDouble(fieldMap.get("MEAN_MOTION"));
		this.eccnStr = fieldMap.get("ECCENTRICITY");
		this.eccn = Double.parseDouble(this.eccnStr);
		this.incl = Double.parseDouble(fieldMap.get("INCLINATION"));
		this.raan = Double.parseDouble(fieldMap.get("RA_OF_ASC_NODE"));
		this.argper = Double.parseDouble(fieldMap.get("ARG_OF_PERICENTER"));
		this.meanan = Double.parseDouble(fieldMap.get("MEAN_ANOMALY"));
		this.ephemerisType = fieldMap.get("EPHEMERIS_TYPE");
		if (this.ephemerisType == null) this.ephemerisType = "";
		this.classificationType = fieldMap.get("CLASSIFICATION_TYPE");
		if (this.classificationType == null) this.classificationType = "";

		String noradId = fieldMap.get("NORAD_CAT_ID");
		if (noradId == null || noradId.isEmpty()) {
			Logger.fail("Missing NORAD_CAT_ID");
			throw null;
		}
		this.catnum = Integer.parseInt(noradId);

		String elemSet = fieldMap.get("ELEMENT_SET_NO");
		// A blank set number or revolution number defaults to 0, unlike BSTAR and MEAN_MOTION_DOT
		// below, which must parse.
		this.setnum = (elemSet != null && !elemSet.isEmpty()) ? Integer.parseInt(elemSet) : 0;

		String revAtEpoch = fieldMap.get("REV_AT_EPOCH");
		this.orbitnum = (revAtEpoch != null && !revAtEpoch.isEmpty()) ? Integer.parseInt(revAtEpoch) : 0;

		this.bstarStr = fieldMap.get("BSTAR");
		this.bstar = Double.parseDouble(this.bstarStr);

		this.dragStr = fieldMap.get("MEAN_MOTION_DOT");
		this.drag = Double.parseDouble(this.dragStr);

		this.mmddotStr = fieldMap.get("MEAN_MOTION_DDOT");
		double mmddot = 0.0;
		if (mmddotStr != null && !mmddotStr.isEmpty()) {
			mmddot = Double.parseDouble(this.mmddotStr);
		}
		// Stored divided by six; toCsvLine and toTle multiply by six again, so a blank
		// MEAN_MOTION_DDOT comes out as 0.
		this.nddot6 = mmddot / 6.0;

		// The radian copies feed the setup below and the getX getters; the degree fields stay for
		// the plain getters and for CSV output.
		this.xincl = Math.toRadians(this.incl);
		this.xnodeo = Math.toRadians(this.raan);
		this.eo = this.eccn;
		this.omegao = Math.toRadians(this.argper);
		this.xmo = Math.toRadians(this.meanan);
		this.xno = this.meanmo;
		this.xndt2o = this.drag;

		// 计算 SGP4/SDP4 初始化参数
		synchronized (this) {
			// Convert to rad/min
			double xnoRadPerMin = this.xno = this.xno * 3.0300855069346e-06 * 1440.0;
			// xno now holds radians per minute, so getXno and getMeanMotion differ; xndt2o is
			// scaled by the same constant but without the 1440 factor.
			this.xndt2o *= 3.0300855069346e-06;

			// Unkozai'd mean motion
			double a1 = Math.pow(0.0743669161 / xnoRadPerMin, 0.6666666666666666);
			double cosio = Math.cos(this.xincl);
			double eo = this.eo;
			double temp = (cosio * cosio * 3.0 - 1.0) * 0.00081196185 / Math.pow(1.0 - eo * eo, 1.5);

			// de Kozai'd major axis
			double del1 = temp / (a1 * a1);
			double ao = (1.0 - ((1.654320987654321 * del1 + 1.0) * del1 + 0.3333333333333333) * del1) * a1;
			// xnodp, the corrected mean motion rather than xno, decides deepspace: an xnodp of
			// 0.0655 rad/min gives 6.2832/0.0655, about 96 minutes or 0.067 days, which is below
			// 0.15625, so the flag stays false.
			double xnodp = this.xno / (temp / (ao * ao) + 1.0);

			// Orbital period in days; 225 minutes or more counts as deep space
			this.deepspace = 6.283185307179586 / xnodp / 1440.0 >= 0.15625;
		}
	}

	public String getName() {
		return name;
	}

	public String getEpochStr() {
		return epochStr;
	}

	public double getEpoch() {
		return epoch;
	}

	public int getCatnum() {
		return catnum;
	}

	public double getIncl() {
		return incl;
	}

	public double getRaan() {
		return raan;
	}

	public double getEo() {
		return eo;
	}

	public double getEccn() {
		return eccn;
	}

	public double getArgPerigee() {
		return argper;
	}

	public double getMeanAnomaly() {
		return meanan;
	}

	public double getMeanMotion() {
		return meanmo;
	}

	public double getBstar() {
		return bstar;
	}

	@Override
	public String toString() {
		// Formats with the default locale and pads to five digits: catnum 5 with name X gives
		// 00005 X.
		return String.format(Locale.getDefault(), "%05d", catnum) + " " + name;
	}

	public double getRefepoch() {
		return refepoch;
	}

	public double getXincl() {
		return xincl;
	}

	public double getXnodeo() {
		return xnodeo;
	}

	public double getOmegao() {
		return omegao;
	}

	public double getXmo() {
		return xmo;
	}

	public double getXno() {
		return xno;
	}

	public boolean isDeepspace() {
		return deepspace;
	}

	/**
	 * A null field becomes empty; a field with a comma or a quote is quoted and its quotes
	 * doubled, so a"b becomes "a""b", which the constructor turns back into a"b.
	 */
	public static String escapeCsvField(String field) {
		if (field == null) {
			return "";
		}
		if (field.contains(",") || field.contains("\"")) {
			return "\"" + field.replace("\"", "\"\"") + "\"";
		}
		return field;
	}

	public static String formatDecimal(double value) {
		if (value == 0.0) {
			return "0";
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "0";
		}
		// BigDecimal.valueOf goes through Double.toString; trailing zeros are then stripped and
		// toPlainString avoids exponent notation, so 1.0E-4 gives 0.0001 and 100.0 gives 100.
		BigDecimal bd = BigDecimal.valueOf(value);
		if (bd.signum() == 0) {
			bd = new BigDecimal(BigInteger.ZERO, 0);
		} else {
			bd = bd.stripTrailingZeros();
		}
		return bd.toPlainString();
	}

	public static ArrayList<TleRecord2> readRecords(InputStream inputStream) throws IOException {
		ArrayList<TleRecord2> records = new ArrayList<>();
		// try-with-resources closes the reader, and with it the input stream; an empty stream
		// gives an empty list.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
			String line = reader.readLine();
			if (line == null) {
				return records;
			}
			// Only the first column name is checked, case-insensitively; a malformed data row
			// throws, and every record read so far is discarded.
			if (!line.toUpperCase().startsWith("OBJECT_NAME")) {
				throw new IllegalArgumentException("CSV header not found, expected 'OBJECT_NAME' as first column");
			}
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				records.add(new TleRecord2(line));
			}
		}
		return records;
	}

	public String toCsvLine() {
		StringBuilder sb = new StringBuilder();
		// Columns follow the constructor's header order, so a line written here reads back through
		// the constructor; the epoch string is written unescaped.
		sb.append(escapeCsvField(this.name)).append(",");
		sb.append(escapeCsvField(this.objectId)).append(",");
		sb.append(epochStr != null ? epochStr : "").append(",");
		sb.append(formatDecimal(this.meanmo)).append(",");
		// Source strings are preferred so that values such as 1.0E-4 keep their original text;
		// formatDecimal is the fallback.
		sb.append(this.eccnStr != null ? this.eccnStr : formatDecimal(this.eccn)).append(",");
		sb.append(formatDecimal(this.incl)).append(",");
		sb.append(formatDecimal(this.raan)).append(",");
		sb.append(formatDecimal(this.argper)).append(",");
		sb.append(formatDecimal(this.meanan)).append(",");
		sb.append(escapeCsvField(this.ephemerisType)).append(",");
		sb.append(escapeCsvField(this.classificationType)).append(",");
		sb.append(this.catnum).append(",");
		sb.append(this.setnum).append(",");
		sb.append(this.orbitnum).append(",");
		sb.append(this.bstarStr != null ? this.bstarStr : formatDecimal(this.bstar)).append(",");
		sb.append(this.dragStr != null ? this.dragStr : formatDecimal(this.drag)).append(",");
		sb.append(this.mmddotStr != null && !this.mmddotStr.isEmpty() ? this.mmddotStr : formatDecimal(this.nddot6 * 6.0));
		return sb.toString();
	}

	/**
	 * The same elements as a predict4java TLE, which the tracking and pass pages predict with. The
	 * two element lines are written in the fixed columns the TLE constructor reads, each closed with
	 * its checksum.
	 */
	public TLE toTle() {
		// An international designator such as 1998-067A becomes 98067A; shorter ids, or ids
		// without a dash at index 4, pass through unchanged.
		String designator = objectId.length() > 5 && objectId.charAt(4) == '-' ? objectId.substring(2, 4) + objectId.substring(5) : objectId;
		// Year 24 and refepoch 32.5 print as 24032.50000000; classification defaults to U and
		// ephemeris type to 0, %1.1s and %-8.8s cut fields to their column widths, and the set
		// number keeps at most four digits.
		String line1 = String.format(Locale.US, "1 %05d%1.1s %-8.8s %02d%012.8f %s %s %s %1.1s %4d",
				catnum, classificationType.isEmpty() ? "U" : classificationType, designator, year, refepoch,
				formatDrag(drag), formatExponent(nddot6 * 6.0), formatExponent(bstar),
				ephemerisType.isEmpty() ? "0" : ephemerisType, setnum % 10000);
		// Eccentricity is written as seven digits with an assumed leading point, so 0.0006703
		// gives 0006703; the revolution number keeps at most five digits.
		String line2 = String.format(Locale.US, "2 %05d %8.4f %8.4f %07d %8.4f %8.4f %11.8f%5d",
				catnum, incl, raan, Math.round(eccn * 1e7), argper, meanan, meanmo, orbitnum % 100000);
		return new TLE(new String[]{name, line1 + checksum(line1), line2 + checksum(line2)});
	}

	/** First derivative of the mean motion in TLE form: 0.00016717 gives " .00016717". */
	private static String formatDrag(double value) {
		String digits = String.format(Locale.US, "%.8f", Math.abs(value));
		return (value < 0 ? "-" : " ") + digits.substring(digits.indexOf('.'));
	}

	/** A value in TLE exponent form with an assumed leading point: 0.00015059 gives " 15059-3". */
	private static String formatExponent(double value) {
		if (value == 0.0) {
			return " 00000-0";
		}
		// The exponent scales the value into [0.1, 1): 0.5 gives exponent 0 and mantissa 50000,
		// printed as 50000-0 after the sign space, and a zero exponent takes the minus sign.
		int exponent = (int) Math.floor(Math.log10(Math.abs(value))) + 1;
		long mantissa = Math.round(Math.abs(value) / Math.pow(10, exponent) * 1e5);
		// Rounding can reach 100000, as for 0.999996; the mantissa then drops to 10000 and the
		// exponent rises to 1, giving 10000+1.
		if (mantissa >= 100000) {
			mantissa /= 10;
			exponent++;
		}
		return (value < 0 ? "-" : " ") + String.format(Locale.US, "%05d", mantissa) + (exponent <= 0 ? "-" : "+") + Math.abs(exponent);
	}

	/** Sum of the digits, with 1 for each minus sign, modulo 10. */
	private static int checksum(String line) {
		// For 1 25544U the digits 1+2+5+5+4+4 sum to 21, so the checksum is 1.
		int sum = 0;
		for (char c : line.toCharArray()) {
			if (Character.isDigit(c)) {
				sum += c - '0';
			} else if (c == '-') {
				sum++;
			}
		}
		return sum % 10;
	}

}
