/*
 * Runs the Gps update and OK buttons against the real /usr/bin/exiftool on JPEGs made by
 * GuiTestSupport.jpeg, and checks the written tags and the status-bar messages of the input
 * checks. Each test starts from an emptied run directory that holds an out directory and the track
 * file, and opens a fresh window. configure sets what a track run needs before the photos are
 * chosen.
 */
package nl.syvodex.foto.gui;

import static nl.syvodex.foto.gui.GuiTestSupport.click;
import static nl.syvodex.foto.gui.GuiTestSupport.deleteTree;
import static nl.syvodex.foto.gui.GuiTestSupport.endTask;
import static nl.syvodex.foto.gui.GuiTestSupport.exiftool;
import static nl.syvodex.foto.gui.GuiTestSupport.jpeg;
import static nl.syvodex.foto.gui.GuiTestSupport.onEdt;
import static nl.syvodex.foto.gui.GuiTestSupport.openChooser;
import static nl.syvodex.foto.gui.GuiTestSupport.runTask;
import static nl.syvodex.foto.gui.GuiTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Gps update and OK through the real exiftool, and the input checks that stop them. */
public class ExifToolRunTest {
	static final String TRACK = "<?xml version=\"1.0\"?>\n"
			+ "<gpx version=\"1.0\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/0\"><trk><trkseg>\n"
			+ "<trkpt lat=\"-33.0\" lon=\"-70.0\"><ele>100</ele><time>2020-05-17T10:00:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"-33.4\" lon=\"-70.4\"><ele>200</ele><time>2020-05-17T10:10:00Z</time></trkpt>\n"
			+ "</trkseg></trk></gpx>\n";
	File dir = new File("run").getAbsoluteFile();
	File in = new File(dir, "in");
	File out = new File(dir, "out");
	ExifToolCommanderGUIView view;

	@Before
	public void setUp() throws Exception {
		deleteTree(dir);
		out.mkdirs();
		Files.writeString(new File(dir, "track.gpx").toPath(), TRACK);
		view = start(true);
	}

	@After
	public void close() throws Exception {
		onEdt(view::dispose);
	}

	/** Fills the Configuration and Gps tabs for a track mapping, with the photo clock 30 s behind. */
	void configure(File... photos) throws Exception {
		onEdt(() -> {
			view.configFieldsPnl.myInputDir.setText(in.getPath());
			view.configFieldsPnl.myResultDir.setText(out.getPath());
			view.configFieldsPnl.myExifTool.setText("/usr/bin/exiftool");
			view.configFieldsPnl.myGmtOffset.setText("+02:00:00");
			view.gpsFieldsPnl.myTrackfile.setText(new File(dir, "track.gpx").getPath());
			view.gpsFieldsPnl.myFotoTime.setText("12:00:00");
			view.gpsFieldsPnl.myTrackpointTime.setText("12:00:30");
		});
		// The switches are clicked rather than set so that their listeners enable the track
		// fields, and configure relies on a clean start because a second click turns a switch off
		// again.
		click(view.configFieldsPnl.myAddGpsData);
		click(view.gpsFieldsPnl.myUseTrackfile);
		JFileChooser chooser = openChooser(view.imagesBtn);
		onEdt(() -> { chooser.setSelectedFiles(photos); chooser.approveSelection(); });
	}

	@Test
	public void gpsUpdateInterpolatesTrackAndDropsOrDefaultsPhotosOutsideIt() throws Exception {
		// a name with a space, and a photo without DateTimeOriginal, which no track point fits
		configure(jpeg(in, "a 1.jpg", "2020:05:17 12:02:00"), jpeg(in, "b.jpg", "2020:05:17 14:00:00"),
				jpeg(in, "c.jpg", ""));

		runTask(view, view.gpsGoBtn);
		// a 1.jpg at 12:02:00 plus 30 s is 12:02:30 at +02:00, which is 10:02:30Z, a quarter of
		// the way from 10:00 to 10:10. That gives lat -33.0 + 0.25 × -0.4 = -33.1 and likewise lon
		// -70.1. b.jpg lands at 12:00:30Z, after the last point, and c.jpg has no time, so neither
		// photo is listed.
		assertEquals("a 1.jpg: -33.100000000--70.100000000\n", view.gpsFieldsPnl.myGpsData.getText());
		assertTrue(view.logText.getText().contains("Foto a 1.jpg MAPPED!"));
		assertTrue(view.logText.getText().contains("NO MATCHING POSSIBLE for Foto b.jpg"));

		// With default data on, the unmatched photos take whatever the default fields hold, which
		// this test never sets.
		click(view.gpsFieldsPnl.myUseDefaultGpsData);
		runTask(view, view.gpsGoBtn);
		String gpsData = view.gpsFieldsPnl.myGpsData.getText();
		assertTrue(gpsData, gpsData.contains("a 1.jpg: -33.100000000--70.100000000\n"));
		assertTrue(gpsData, gpsData.contains("b.jpg: 52.215217-6.010434\n"));
		assertTrue(gpsData, gpsData.contains("c.jpg: 52.215217-6.010434\n"));

		// <ele> and <time> are optional in GPX
		Files.writeString(new File(dir, "track.gpx").toPath(), TRACK.replaceAll("<ele>\\d+</ele>", "")
				.replace("<trkseg>", "<trkseg><trkpt lat=\"0\" lon=\"0\"/>"));
		// This second click turns default data off again, so only the track-matched photo is
		// listed. The prepended point has neither time nor ele and must not change that photo's
		// result.
		click(view.gpsFieldsPnl.myUseDefaultGpsData);
		runTask(view, view.gpsGoBtn);
		assertEquals("a 1.jpg: -33.100000000--70.100000000\n", view.gpsFieldsPnl.myGpsData.getText());

		Files.writeString(new File(dir, "track.gpx").toPath(), "not a track");
		// A file that is not XML ends the run with the unmarshalling failure on the status bar
		// instead of ready!.
		assertTrue(endTask(view, view.gpsGoBtn).startsWith("Failed: javax.xml.bind.UnmarshalException"));
	}

	@Test
	public void okWritesTagsIntoCopiesFiledByDate() throws Exception {
		File photo = jpeg(in, "a.jpg", "2020:05:17 12:02:00");
		exiftool("-q", "-overwrite_original", "-Keywords=old", photo.getPath());
		configure(photo);
		onEdt(() -> {
			view.mainFieldsPnl.myCommentField.setText("say \"hi\" C:\\dir\\");
			view.mainFieldsPnl.myArtistField.setText("Anna");
			view.mainFieldsPnl.myCategory.setText("VAC");
			view.mainFieldsPnl.myCaption.setText("At the beach");
			view.mainFieldsPnl.myKeywordsField.setText("sun sea");
			view.mainFieldsPnl.myCopyrightYear.setSelectedItem("(c)2011");
		});
		runTask(view, view.gpsGoBtn);
		runTask(view, view.okBtn);

		// -f prints missing tags as '-', and # asks for numeric values, so the altitude reads 100
		// + 0.25 × 100 = 125 at the quarter point.
		String tags = "$Comment|$Artist|$Copyright|$Category|$Caption-Abstract|$Keywords"
				+ "|$GPSLatitudeRef#|$EXIF:GPSLatitude#|$GPSLongitudeRef#|$EXIF:GPSLongitude#|$GPSAltitude#";
		assertEquals("say \"hi\" C:\\dir\\|Anna|Anna (c)2011|VAC|At the beach|sun, sea|S|33.1|W|70.1|125\n",
				exiftool("-f", "-p", tags, new File(out, "2020/05/17/a.jpg").getPath()));
		assertTrue(view.logText.getText().contains("image files updated"));

		File out2 = new File(dir, "out2");
		out2.mkdirs();
		onEdt(() -> view.configFieldsPnl.myResultDir.setText(out2.getPath()));
		// Add keywords was off after the clean start, so this click turns it on and the second
		// copy keeps the preset old before the new keywords.
		click(view.configFieldsPnl.myAddKeywords);
		runTask(view, view.okBtn);
		assertEquals("old, sun, sea\n", exiftool("-s3", "-Keywords", new File(out2, "2020/05/17/a.jpg").getPath()));

		onEdt(() -> view.configFieldsPnl.myExifTool.setText(new File(dir, "missing").getPath()));
		assertTrue(endTask(view, view.okBtn).startsWith("Failed: java.io.IOException: Cannot run program"));
	}

	@Test
	public void inputChecksStopTheRunWithTheirMessage() throws Exception {
		assertStops(view.okBtn, "No Images selected");
		onEdt(() -> view.images.setText("a.jpg  "));
		assertStops(view.okBtn, "Please set ExifTool location in config panel!");
		onEdt(() -> {
			view.configFieldsPnl.myExifTool.setText("/usr/bin/exiftool");
			view.configFieldsPnl.myGmtOffset.setText("2:00");
		});
		assertStops(view.okBtn, "Please enter time in format [-]HH:MM:SS");
		onEdt(() -> view.configFieldsPnl.myGmtOffset.setText("-02:00:00"));
		click(view.configFieldsPnl.myAddGpsData);
		click(view.gpsFieldsPnl.myUseTrackfile);
		assertStops(view.gpsGoBtn, "No trackfile selected");
		onEdt(() -> view.gpsFieldsPnl.myTrackfile.setText("track.gpx"));
		click(view.gpsFieldsPnl.myUseDefaultGpsData);
		onEdt(() -> view.gpsFieldsPnl.myDefaultLat.setText("52"));
		// 52 lacks the .<numbers> part that the message asks for, while 52.0 passes this check.
		assertStops(view.gpsGoBtn, "Please enter lat and lon in format [-]<numbers>.<numbers>");
		onEdt(() -> view.gpsFieldsPnl.myDefaultLat.setText("52.0"));
		assertStops(view.gpsGoBtn, "Please set output directory in config panel!");
		onEdt(() -> view.configFieldsPnl.myResultDir.setText(out.getPath()));
		// Even with every input valid, OK stops because mapping is on and no Gps update has run
		// yet.
		assertStops(view.okBtn, "Update GPS data first or disable gps mapping in configuration screen");
	}

	void assertStops(AbstractButton button, String message) throws Exception {
		click(button);
		assertEquals(message, view.statusBar.getText());
		// After a stop the OK button must be usable again, and nothing may have been written to
		// out.
		assertTrue(view.okBtn.isEnabled());
		assertEquals(0, out.list().length);
	}
}
