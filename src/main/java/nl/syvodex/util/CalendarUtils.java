/*
 * Converts signed "hh:mm:ss" offset text to and from milliseconds. createTimeString and
 * getMilliSecs undo each other for whole seconds, for example "-01:05:20" and -3920000.
 */
package nl.syvodex.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class CalendarUtils {
	/*
	 * convert a time in the format of an offset like this:
	 * converts <8 character long text to null
	 * -01:05:20 => 1 hour 5 min 20 seconds
	 */
	public static Calendar createCalendar(String time) {
		// Text shorter than eight characters, such as "1:05:20", is treated as no time.
		if (time == null || time.length() < 8) {
			return null;
		}
		if (Pattern.matches("[+-]{1}.*", time)) {
			time = time.substring(1);
		}
		// At least three colon-separated number fields are needed: fewer throw
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] tijd = time.split(":");
		
		int hour = Integer.parseInt(tijd[0]);
		int min = Integer.parseInt(tijd[1]);
		int sec = Integer.parseInt(tijd[2]);
		
		return new GregorianCalendar(1,1,1,hour,min,sec);
		
		
	}
	public static String createTimeString(long timeMilliSecs) {
		String teken = "+";
		if (timeMilliSecs < 0) {
			timeMilliSecs *= -1;
			teken = "-";
		}
		// Hours are not wrapped at 24: 136000000 gives 136000 seconds, that is 37 hours, 46
		// minutes and 40 seconds, printed "+37:46:40".
		int totalSeconds = (int) (timeMilliSecs / 1000);
		int sec = totalSeconds % 60;
		int min = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		StringBuffer sb = new StringBuffer();
		sb.append(teken);
		if (hours < 10) {
			sb.append("0");
		}
		sb.append(hours + ":");
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min + ":");
		if (sec < 10) {
			sb.append("0");
		}
		sb.append(sec);
		return sb.toString();
	}

	public static long getMilliSecs(String time) {
		if (time == null || time.length() < 8) {
			return 0;
		}
		// A leading minus gives a negative offset, as createTimeString writes it.
		long sign = time.startsWith("-") ? -1 : 1;
		if (Pattern.matches("[+-]{1}.*", time)) {
			time = time.substring(1);
		}
		String[] tijd = time.split(":");
		
		int hour = Integer.parseInt(tijd[0]);
		int min = Integer.parseInt(tijd[1]);
		int sec = Integer.parseInt(tijd[2]);
		
		// Each factor is a long, so large hour values do not overflow int: "+01:05:20" gives
		// 3600000 + 300000 + 20000 = 3920000.
		return sign * (hour * 60L * 60L * 1000L + min * 60L * 1000L + sec * 1000L);
	
}
	
	public static void main(String[] args) {
		System.out.println(createTimeString(61000));
		System.out.println(createTimeString(136000000));
		System.out.println(createTimeString(-7200000));
		System.out.println(createTimeString(-61000));
		createCalendar("+12:00:01");
		
	}

}
