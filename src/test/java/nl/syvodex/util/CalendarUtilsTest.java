/*
 * Captures what CalendarUtils.main prints by swapping System.out, restores it in finally, and
 * checks one round trip of a negative time.
 */
package nl.syvodex.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CalendarUtilsTest {

	@Test
	public void mainPrintsFourTimeStrings() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CalendarUtils.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals(String.format("+00:01:01%n+37:46:40%n-02:00:00%n-00:01:01%n"), printed.toString());
	}

	@Test
	public void getMilliSecsKeepsTheSignThatCreateTimeStringWrites() {
		// -3920000 ms is minus 1 h 5 min 20 s, and a lost sign would return +3920000.
		assertEquals(-3920000, CalendarUtils.getMilliSecs(CalendarUtils.createTimeString(-3920000)));
	}
}
