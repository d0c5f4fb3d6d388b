/*
 * Writes trackfile.xml in the working directory for TrackfileReader.main to read, deletes it
 * afterwards and checks the log.
 */
package nl.syvodex.gps;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TrackfileReaderTest {

	@Test
	public void mainLogsEachPointTimeAndTheZoneOffsets() throws Exception {
		File trackfile = new File("trackfile.xml");
		// The waypoint and the track name are there to be skipped, and the second point has no ele
		// and a +02:00 time.
		Files.writeString(trackfile.toPath(), "<gpx version=\"1.0\" xmlns=\"http://www.topografix.com/GPX/1/0\">"
				+ "<wpt lat=\"1.0\" lon=\"2.0\"/><trk><name>walk</name><trkseg>"
				+ "<trkpt lat=\"52.0\" lon=\"6.0\"><ele>1</ele><time>2009-06-01T08:15:00Z</time></trkpt>"
				+ "<trkpt lat=\"52.1\" lon=\"6.1\"><time>2009-06-01T08:25:00+02:00</time></trkpt>"
				+ "</trkseg></trk></gpx>");
		try {
			TrackfileReader.main(new String[0]);
		} finally {
			trackfile.delete();
		}
		String log = new String(Files.readAllBytes(new File("logs/photolabeler.log").toPath()));
		assertTrue(log.contains("TrackfileReader - 2009-06-01T08:15:00Z\n"));
		assertTrue(log.contains("TrackfileReader - 2009-06-01T08:25:00+02:00\n"));
		// The zone of the +02:00 time is logged in minutes: 2 × 60 = 120.
		assertTrue(log.contains("TrackfileReader - Timezone = 120\n"));
		assertTrue(log.contains("TrackfileReader - offset in winter was"));
	}
}
