/*
 * Reads a GPX track file through JAXB into the generated Gpx classes and hands out its timed track
 * points as one flat list. The file is parsed once in the constructor, so getTrackpoints only
 * walks the tree already in memory and may be called repeatedly. main is a separate diagnostic
 * that parses trackfile.xml from the working directory and logs each point's time under two
 * time-zone conversions.
 */
package nl.syvodex.gps;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import nl.syvodex.gps.gen.Gpx;

import org.apache.log4j.Logger;

public class TrackfileReader {
	static Logger logger = Logger.getLogger(TrackfileReader.class);
	Gpx gpx;
	public TrackfileReader(File trackfile) throws JAXBException {
		// The context is built from the generated package, so it knows every class registered by
		// that package's ObjectFactory.
		JAXBContext jc = JAXBContext.newInstance( "nl.syvodex.gps.gen" );
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// The cast holds only when the root element maps to Gpx, and parse errors surface as
		// JAXBException from this constructor.
		this.gpx = (Gpx) unmarshaller.unmarshal( trackfile );

	}
	/**
	 * Flattens every segment of every track into one list of Gpx.Trk.Trkseg.Trkpt, in document
	 * order, leaving out points without a time. The list is empty when the file has no tracks.
	 */
	public List getTrackpoints() {
		List result = new ArrayList();
		List tracks = gpx.getTrk();
		for (Iterator it = tracks.iterator(); it.hasNext();) {
			Gpx.Trk trk = (Gpx.Trk) it.next();
			List tracksegments = trk.getTrkseg();
			for (Iterator it2 = tracksegments.iterator(); it2.hasNext();) {
				Gpx.Trk.Trkseg segment = (Gpx.Trk.Trkseg) it2.next();
				List points = segment.getTrkpt();
				for (Iterator it3 = points.iterator(); it3.hasNext();) {
					Gpx.Trk.Trkseg.Trkpt point = (Gpx.Trk.Trkseg.Trkpt) it3.next();
					if (point.getTime() != null) {
						result.add(point);
					}
				}
			}
		}
		return result;
	}
	
	/*
	 * Logs the times of the points in trackfile.xml and the timezone offsets of the default timezone
	 */
	public static void main(String[] args) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance( "nl.syvodex.gps.gen" );

		Unmarshaller unmarshaller = jc.createUnmarshaller();

		Gpx gpx = (Gpx) unmarshaller.unmarshal( new File( "trackfile.xml" ) );
		List tracks = gpx.getTrk();
		for (Iterator it = tracks.iterator(); it.hasNext();) {
			Gpx.Trk trk = (Gpx.Trk) it.next();
			List tracksegments = trk.getTrkseg();
			for (Iterator it2 = tracksegments.iterator(); it2.hasNext();) {
				Gpx.Trk.Trkseg segment = (Gpx.Trk.Trkseg) it2.next();
				List points = segment.getTrkpt();
				for (Iterator it3 = points.iterator(); it3.hasNext();) {
					Gpx.Trk.Trkseg.Trkpt point = (Gpx.Trk.Trkseg.Trkpt) it3.next();
					XMLGregorianCalendar cal = point.getTime();
					// <time> is optional in GPX
					if (cal == null) {
						continue;
					}
					logger.debug(cal);
					logger.debug("Timezone = " + cal.getTimezone());
					// gc2 is converted with the default zone passed in, and the logged difference
					// compares the two instants in whole hours after integer division.
					GregorianCalendar gc1 = cal.toGregorianCalendar();
					logger.debug("GregorianCalendar gc = " + gc1.getTimeInMillis());
					GregorianCalendar gc2 = cal.toGregorianCalendar(TimeZone.getDefault(), null, null);
					logger.debug("gc2 = " + gc2.getTimeInMillis());
					logger.debug("verschil = " + (gc1.getTimeInMillis() - gc2.getTimeInMillis()) / 1000 / 60 / 60);
				}
				// getOffset gives milliseconds, for example 3600000 for a zone one hour ahead of
				// UTC.
				logger.debug("offset is " + TimeZone.getDefault().getOffset(System.currentTimeMillis()));
				// A summer and a winter offset. These lines run once per segment.
				GregorianCalendar gc3 = new GregorianCalendar(2008,Calendar.AUGUST,1);
				logger.debug("offset in zomer was" + TimeZone.getDefault().getOffset(gc3.getTimeInMillis()));
				gc3 = new GregorianCalendar(2008,Calendar.DECEMBER,1);
				logger.debug("offset in winter was" + TimeZone.getDefault().getOffset(gc3.getTimeInMillis()));
			}
			
			
		}
		
	}

}
