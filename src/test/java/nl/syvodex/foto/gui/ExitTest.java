/*
 * Checks that Exit stores the Main and Gps panels and that the next start shows them again, apart
 * from the computed gps data. Because Exit ends the JVM, main runs in a separate java process that
 * has the test's class path and working directory. The test waits for that process before it opens
 * its own window with start(false).
 */
package nl.syvodex.foto.gui;

import static nl.syvodex.foto.gui.GuiTestSupport.click;
import static nl.syvodex.foto.gui.GuiTestSupport.onEdt;
import static nl.syvodex.foto.gui.GuiTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExitTest {

	/** Run in a child process: fills the Main and Gps tabs and presses Exit, which ends the JVM. */
	public static void main(String[] args) throws Exception {
		ExifToolCommanderGUIView view = start(true);
		onEdt(() -> {
			view.mainFieldsPnl.myCommentField.setText("holiday");
			view.mainFieldsPnl.myArtistField.setText("Anna");
			view.mainFieldsPnl.myKeywordsField.setText("sun sea");
			view.mainFieldsPnl.myCopyrightYear.setSelectedItem("(c)2008");
			view.gpsFieldsPnl.myTrackfile.setText("/tracks/day.gpx");
			view.gpsFieldsPnl.myUseTrackfile.setSelected(true);
			view.gpsFieldsPnl.myGpsData.setText("a.jpg: 52.1-6.1");
		});
		click(view.cancelBtn);
	}

	@Test
	public void exitSavesMainAndGpsTabsAndNextStartShowsThemWithoutGpsResults() throws Exception {
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports=java.xml/com.sun.org.apache.xerces.internal.jaxp.datatype=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
		// waitFor returns false if the child has not ended within 60 seconds, and exit code 0
		// shows that Exit ran instead of an exception ending main.
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		assertTrue(new File("data/fotoMetadata.ser").isFile() && new File("data/gpsFotodata.ser").isFile());

		ExifToolCommanderGUIView view = start(false);
		assertEquals("holiday", view.mainFieldsPnl.myCommentField.getText());
		assertEquals("Anna", view.mainFieldsPnl.myArtistField.getText());
		assertEquals("sun sea", view.mainFieldsPnl.myKeywordsField.getText());
		assertEquals("(c)2008", view.mainFieldsPnl.myCopyrightYear.getSelectedItem());
		assertEquals("/tracks/day.gpx", view.gpsFieldsPnl.myTrackfile.getText());
		assertTrue(view.gpsFieldsPnl.myUseTrackfile.isSelected());
		// The gps data typed before Exit does not come back, unlike the track file and its switch.
		assertEquals("", view.gpsFieldsPnl.myGpsData.getText());
		onEdt(view::dispose);
	}
}
