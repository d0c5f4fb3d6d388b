/*
 * Drives the main window as a user would, using GuiTestSupport on the event dispatch thread, and
 * checks what the window shows. Each test opens a new window with start(true), which empties data/
 * first. The window is kept in view so the @After method can dispose it even when an assertion
 * fails. Only the last test restarts with start(false), to read back what the first window saved.
 */
package nl.syvodex.foto.gui;

import static nl.syvodex.foto.gui.GuiTestSupport.click;
import static nl.syvodex.foto.gui.GuiTestSupport.onEdt;
import static nl.syvodex.foto.gui.GuiTestSupport.openChooser;
import static nl.syvodex.foto.gui.GuiTestSupport.start;
import static nl.syvodex.foto.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.TimeZone;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class ExifToolCommanderGUITest {
	ExifToolCommanderGUIView view;

	@After
	public void close() throws Exception {
		// A test that failed before start returned leaves view null, so there is nothing to
		// dispose.
		if (view != null) onEdt(view::dispose);
	}

	@Test
	public void startShowsWindowWithTabsIconAndDefaultKeyword() throws Exception {
		view = start(true);
		assertEquals("PhotoLabeler002", view.getTitle());
		assertTrue(view.isShowing());
		String[] tabs = new String[view.jtp.getTabCount()];
		for (int i = 0; i < tabs.length; i++) tabs[i] = view.jtp.getTitleAt(i);
		assertArrayEquals(new String[] {"Main", "Images", "Gps", "Configuration", "Log"}, tabs);
		assertNotNull(view.getIconImage());
		assertEquals("PhotoLabeler002", view.mainFieldsPnl.myKeywordsField.getText());
	}

	@Test
	public void aboutOpensWindowWithAboutPage() throws Exception {
		view = start(true);
		click(view.menuItemAbout);
		JFrame about = null;
		// The About window is found by its title among all frames, and the isShowing check skips a
		// hidden earlier one.
		for (Frame frame : Frame.getFrames()) {
			if ("About".equals(frame.getTitle()) && frame.isShowing()) about = (JFrame) frame;
		}
		assertNotNull(about);
		assertNotNull(about.getIconImage());
		JEditorPane page = (JEditorPane) about.getContentPane().getComponent(0);
		// The page text may load after the click returns, so the test polls for it instead of
		// reading it once.
		waitFor(() -> page.getText().contains("PhotoLabeler002"));
		onEdt(about::dispose);
	}

	@Test
	public void choosersFillFieldsAndSelectImagesListsFivePerLine() throws Exception {
		view = start(true);
		File dir = new File("chooser").getAbsoluteFile();
		File[] photos = new File[7];
		dir.mkdirs();
		for (int i = 0; i < photos.length; i++) {
			photos[i] = new File(dir, "p" + i + ".jpg");
			photos[i].createNewFile();
		}

		JFileChooser chooser = openChooser(view.configFieldsPnl.workdirBtn);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
		// The selected path goes through .. and back into the same folder, yet the field must hold
		// dir.getPath(), so the chosen directory is normalised before it is shown.
		onEdt(() -> { chooser.setSelectedFile(new File(dir, "../chooser")); chooser.approveSelection(); });
		waitFor(() -> view.configFieldsPnl.myInputDir.getText().equals(dir.getPath()));

		JFileChooser fileChooser = openChooser(view.configFieldsPnl.exiftoolBtn);
		assertEquals(JFileChooser.FILES_ONLY, fileChooser.getFileSelectionMode());
		onEdt(() -> { fileChooser.setSelectedFile(photos[0]); fileChooser.approveSelection(); });
		waitFor(() -> view.configFieldsPnl.myExifTool.getText().equals(photos[0].getPath()));

		onEdt(() -> view.gpsFieldsPnl.myTrackfile.setText("track.gpx"));
		JFileChooser cancelled = openChooser(view.gpsFieldsPnl.trackfileBtn);
		// Cancelling must leave the field that was set just before it unchanged and report the
		// cancel on the status bar.
		onEdt(cancelled::cancelSelection);
		waitFor(() -> "Selection cancelled".equals(view.statusBar.getText()));
		assertEquals("track.gpx", view.gpsFieldsPnl.myTrackfile.getText());

		JFileChooser images = openChooser(view.imagesBtn);
		assertTrue(images.isMultiSelectionEnabled());
		assertEquals(dir, images.getCurrentDirectory());
		onEdt(() -> { images.setSelectedFiles(photos); images.approveSelection(); });
		waitFor(() -> !view.images.getText().isEmpty());
		// Each name is followed by two spaces and a line break comes after every fifth name, so
		// seven photos give five on the first line and two on the second.
		assertEquals("p0.jpg  p1.jpg  p2.jpg  p3.jpg  p4.jpg  \np5.jpg  p6.jpg  ", view.images.getText());
		assertArrayEquals(photos, view.fotoMetadata.getImages());
	}

	@Test
	public void defaultGmtOffsetIsTheMachineZone() throws Exception {
		TimeZone machine = TimeZone.getDefault();
		try {
			// The default zone is set before start so the window reads GMT-05:30, and the button
			// must show it signed and with seconds; the finally restores the machine zone for the
			// other tests.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
			view = start(true);
			click(view.configFieldsPnl.getGmtOffsetBtn);
			assertEquals("-05:30:00", view.configFieldsPnl.myGmtOffset.getText());
		} finally {
			TimeZone.setDefault(machine);
		}
	}

	@Test
	public void gpsSwitchesEnableWhatTheyGovern() throws Exception {
		view = start(true);
		GPSPanel gps = view.gpsFieldsPnl;
		// Before gps mapping is switched on, the Gps go button and both source switches are
		// disabled.
		assertFalse(view.gpsGoBtn.isEnabled() || gps.myUseTrackfile.isEnabled() || gps.myUseDefaultGpsData.isEnabled());

		click(view.configFieldsPnl.myAddGpsData);
		assertTrue(view.gpsGoBtn.isEnabled() && gps.myUseTrackfile.isEnabled() && gps.myUseDefaultGpsData.isEnabled());
		// Switching mapping on enables the switches but not the fields they govern, as neither
		// switch is selected yet.
		assertFalse(gps.myTrackfile.isEnabled() || gps.myFotoTime.isEnabled() || gps.myDefaultLat.isEnabled());

		click(gps.myUseTrackfile);
		assertTrue(gps.myTrackfile.isEnabled() && gps.myFotoTime.isEnabled() && gps.myTrackpointTime.isEnabled());
		assertFalse(gps.myDefaultLon.isEnabled());

		click(gps.myUseDefaultGpsData);
		assertTrue(gps.myDefaultLon.isEnabled() && gps.myDefaultLat.isEnabled() && gps.myDefaultEle.isEnabled());

		click(view.configFieldsPnl.myAddGpsData);
		// Turning mapping off again disables the fields too, although both switches are still
		// selected.
		assertFalse(view.gpsGoBtn.isEnabled() || gps.myTrackfile.isEnabled() || gps.myUseTrackfile.isEnabled()
				|| gps.myFotoTime.isEnabled() || gps.myDefaultLat.isEnabled() || gps.myUseDefaultGpsData.isEnabled());
	}

	@Test
	public void saveConfigurationComesBackAtNextStart() throws Exception {
		view = start(true);
		ConfigurationPanel config = view.configFieldsPnl;
		// The text fields are filled directly, but myAddGpsData is clicked so that its listener
		// runs, as it would for a user.
		onEdt(() -> {
			config.myInputDir.setText("/photos/in");
			config.myResultDir.setText("/photos/out");
			config.myExifTool.setText("/usr/bin/exiftool");
			config.myGmtOffset.setText("+01:00:00");
			config.myAddKeywords.setSelected(true);
		});
		click(config.myAddGpsData);
		click(view.saveConfigBtn);
		assertTrue(new File("data/configdata.ser").isFile());
		onEdt(view::dispose);

		view = start(false);
		ConfigurationPanel restored = view.configFieldsPnl;
		assertEquals("/photos/in", restored.myInputDir.getText());
		assertEquals("/photos/out", restored.myResultDir.getText());
		assertEquals("/usr/bin/exiftool", restored.myExifTool.getText());
		assertEquals("+01:00:00", restored.myGmtOffset.getText());
		assertTrue(restored.myAddKeywords.isSelected() && restored.myAddGpsData.isSelected());
		// An enabled go button shows that restoring the mapping switch also restored what it
		// enables, not only its tick.
		assertTrue(view.gpsGoBtn.isEnabled());
	}
}
