/*
 * Drives the external exiftool program to geotag and annotate images. setGpsData builds a map of
 * GPSFoto entries keyed by file name and stores it on the FotoMetadata; the entries get default
 * coordinates or, when a trackfile is used, times read back from exiftool and positions
 * interpolated between GPX trackpoints. updateMetadata reads that map, so setGpsData must run
 * first when GPS tags are wanted. updateMetadata writes fixed tags plus GPS tags for each image,
 * then a last run sorts the files into date folders. Every run goes through runExifTool: quote
 * builds the arguments into one string and splitArguments turns it back into a list.
 */
package nl.syvodex.foto.tool;

import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

import nl.syvodex.foto.bo.FotoMetadata;
import nl.syvodex.gps.GPSFoto;
import nl.syvodex.gps.TrackfileReader;
import nl.syvodex.gps.gen.Gpx;
import nl.syvodex.util.StreamUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ExifToolCommander {
    
	static Logger logger = Logger.getLogger(ExifToolCommander.class);
	
    /**
     * Returns the captured output plus a newline. An IOException, such as an exiftool that cannot
     * be started, is thrown on; on interrupt it returns whatever was collected, possibly "". The
     * process is always destroyed.
     */
    public String runExifTool(File exiftool, String arguments) throws IOException {
    	String result = "";
    	String command = "\"" + exiftool.getCanonicalPath() + "\" " + arguments;
    	Process process = null;
    	
    	try {    		    		    	
    		logger.debug("Executing command: " + command);
    		
    		// Passing an array instead of one string keeps quoted paths and values that contain
    		// spaces as single arguments.
    		List commandLine = new ArrayList();
    		commandLine.add(exiftool.getCanonicalPath());
    		commandLine.addAll(splitArguments(arguments));
    		process = Runtime.getRuntime().exec((String[]) commandLine.toArray(new String[commandLine.size()]));
	
    		// The added newline keeps the output of successive runs apart when updateMetadata
    		// concatenates them.
    		String processOutput = StreamUtil.getProcessOutput(process) + "\n";
    		logger.info(processOutput);
    		result += processOutput;
    		
    		process.waitFor();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    		throw e;
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    		return result;
    	}
    	finally {
    		if (process != null) {
    			process.destroy();
    		}
    	}
		return result;
    }

    /**
     * Splits using the rules that quote writes. Whitespace outside quotes ends a token. A quote
     * toggles quoting and is dropped. An empty quote pair still yields an empty argument, because
     * it marks a token.
     */
    private List splitArguments(String arguments) {
    	List args = new ArrayList();
    	StringBuffer current = new StringBuffer();
    	boolean inQuotes = false;
    	boolean inToken = false;
    	int i = 0;
    	while (i < arguments.length()) {
    		char c = arguments.charAt(i);
    		if (c == '\\') {
    			int count = 0;
    			while (i < arguments.length() && arguments.charAt(i) == '\\') {
    				count++;
    				i++;
    			}
    			// Backslashes only count before a quote. 2n backslashes give n backslashes and the
    			// quote then toggles quoting; 2n+1 give n backslashes plus a literal quote.
    			// Example: three backslashes and a quote become one backslash and a quote, while
    			// in C:\dir the backslash is copied as it is.
    			if (i < arguments.length() && arguments.charAt(i) == '"') {
    				for (int k = 0; k < count / 2; k++) {
    					current.append('\\');
    				}
    				if (count % 2 == 1) {
    					current.append('"');
    					i++;
    				}
    			} else {
    				for (int k = 0; k < count; k++) {
    					current.append('\\');
    				}
    			}
    			inToken = true;
    		} else if (c == '"') {
    			inQuotes = !inQuotes;
    			inToken = true;
    			i++;
    		} else if (!inQuotes && Character.isWhitespace(c)) {
    			if (inToken) {
    				args.add(current.toString());
    				current.setLength(0);
    				inToken = false;
    			}
    			i++;
    		} else {
    			current.append(c);
    			inToken = true;
    			i++;
    		}
    	}
    	if (inToken) {
    		args.add(current.toString());
    	}
    	return args;
    }

    /**
     * Quotes a value so that splitArguments returns it unchanged as one argument. Before a quote,
     * the preceding backslashes are doubled and one more is added to escape it. Trailing
     * backslashes are doubled so the closing quote stays unescaped. Example: C:\dir\ becomes
     * "C:\dir\\".
     */
    private String quote(String value) {
    	StringBuffer sb = new StringBuffer("\"");
    	int backslashes = 0;
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		if (c == '\\') {
    			backslashes++;
    			sb.append(c);
    			continue;
    		}
    		if (c == '"') {
    			for (int k = 0; k <= backslashes; k++) {
    				sb.append('\\');
    			}
    		}
    		backslashes = 0;
    		sb.append(c);
    	}
    	for (int k = 0; k < backslashes; k++) {
    		sb.append('\\');
    	}
    	sb.append('"');
    	return sb.toString();
    }

    public void setGpsData(FotoMetadata fotoMetadata) throws IOException, JAXBException {

    	// Keyed by file name without its directory, the same key that setFotoTimestamp reads from
    	// exiftool's $filename and that updateMetadata looks up. Images with equal names in
    	// different folders share one entry, and the last one wins.
    	Map gpsFotoMap = new HashMap();

		// -p "$filename<tab>$dateTimeOriginal" -q -f file1.jpg file2.jpg ...
		String arguments = " -p \"$filename\t$dateTimeOriginal\" -q -f ";
	    // Each path is quoted into the shared command. When defaults are chosen, each photo is
	    // preset with them, so they remain wherever no trackpoint matches later.
	    for (int i = 0; fotoMetadata.getImages()!=null && i < fotoMetadata.getImages().length; i++) {
		    arguments += " " + quote(fotoMetadata.getImages(i).getCanonicalPath());
		    GPSFoto gpsFoto = new GPSFoto(fotoMetadata.getImages(i));
			if (fotoMetadata.isUseDefaultGpsData()) {
				gpsFoto.setLon(fotoMetadata.getDefaultLon());
				gpsFoto.setLat(fotoMetadata.getDefaultLat());
				gpsFoto.setEle(fotoMetadata.getDefaultEle());
			}
			gpsFotoMap.put(fotoMetadata.getImages(i).getName(), gpsFoto);
	    }
	    
	    if (fotoMetadata.isUseTrackfile()) {
		    String fotoTimestampList = runExifTool(fotoMetadata.getExifTool(), arguments);
			setFotoTimestamp(gpsFotoMap, fotoTimestampList);
			
		    // read trackpoints
		    TrackfileReader tfReader = new TrackfileReader(fotoMetadata.getTrackfile());		
		    List trackpoints = tfReader.getTrackpoints();
		    		    
		    // map trackpoints to fotos
		    mapTrackpointsToFotos(gpsFotoMap, trackpoints, fotoMetadata.getOffset(), fotoMetadata.getGmtOffset(), fotoMetadata.isUseDefaultGpsData());
	    }
	    // The map is stored even without a trackfile, because addGpsArguments reads it for each
	    // image in updateMetadata.
	    fotoMetadata.setGpsFoto(gpsFotoMap);	    
    }
    
    /**
     * Expects trackpoints to be non-empty and ordered by time. Photos outside the first-to-last
     * point range are dropped unless defaults are in use.
     */
    private void mapTrackpointsToFotos(Map fotoMap, List trackpoints, long offset, long gmtOffset, boolean useDefaultGps) {
    	
    	// Keys are removed after the loop, because removing from a HashMap while iterating its key
    	// set throws ConcurrentModificationException.
    	List keysToDelete = new ArrayList();
    	
    	Gpx.Trk.Trkseg.Trkpt tp1, tp2;
		Iterator it = fotoMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			GPSFoto gpsFoto = (GPSFoto) fotoMap.get(key);
			if (gpsFoto!=null) {
				// Moves the photo time onto the track clock by adding the calibration offset and
				// subtracting gmtOffset. Example: a photo at 10:00:00 with offset 30000 and
				// gmtOffset 0 is matched at 10:00:30.
				long fotoMillis = gpsFoto.getTimeOriginalMillisecs() + offset - gmtOffset;
				
				tp1 = (Gpx.Trk.Trkseg.Trkpt) trackpoints.get(0);
				tp2 = (Gpx.Trk.Trkseg.Trkpt) trackpoints.get(trackpoints.size()-1);
				// The lower bound is strict, so a photo taken exactly at the first trackpoint
				// counts as out of range.
				if (tp1.getTime().toGregorianCalendar().getTimeInMillis()<fotoMillis 
						&& fotoMillis <= tp2.getTime().toGregorianCalendar().getTimeInMillis()) {
					
					long vorige = tp1.getTime().toGregorianCalendar().getTimeInMillis();
					// Walks forward to the first point not earlier than the photo. tp1 trails one
					// point behind, so the photo lies in the segment (tp1, tpoint]. The first pass
					// never matches, because the photo is later than the first point.
					for (int i=0; i<trackpoints.size(); i++) {
						Gpx.Trk.Trkseg.Trkpt tpoint = (Gpx.Trk.Trkseg.Trkpt) trackpoints.get(i);
						if (vorige < fotoMillis && fotoMillis<=tpoint.getTime().toGregorianCalendar().getTimeInMillis()) {
							updateGPSFotoData(gpsFoto, tp1, tpoint, fotoMillis);
							break;
						}
						vorige = tpoint.getTime().toGregorianCalendar().getTimeInMillis();
						tp1 = tpoint;
					}
				} else {
					logger.debug("NO MATCHING POSSIBLE for Foto "+gpsFoto.getFotofile().getName());
					// With defaults the photo keeps its preset coordinates. Otherwise it is
					// dropped, and updateMetadata writes no GPS tags for it.
					if (useDefaultGps) {
						logger.debug("Using default values for gps");
					} else {
						keysToDelete.add(key);
					}
				}
			}
		}
    	
        it = keysToDelete.iterator();
		while (it.hasNext()) {
			String k = (String) it.next();
			fotoMap.remove(k);
		}
    }

	private void updateGPSFotoData(GPSFoto gpsFoto, Gpx.Trk.Trkseg.Trkpt tp1, Gpx.Trk.Trkseg.Trkpt tp2, long millis ) {
		long start = tp1.getTime().toGregorianCalendar().getTimeInMillis(); 
		long end = tp2.getTime().toGregorianCalendar().getTimeInMillis(); 
		// Equal timestamps would divide by zero, so in that case the photo keeps whatever position
		// it had.
		if (end <= start) {
			logger.debug("ERROR: endtime >= starttime!");
			return;
		}
		// Fraction of the segment elapsed at the photo time, computed as a double. Example: points
		// at 0 and 10000 ms with the photo at 2500 ms give 0.25, so latitudes 52.0 and 52.4 yield
		// 52.1, rounded to nine decimals.
		BigDecimal verhouding = new BigDecimal((double) (millis - start) / (end - start));
		
		BigDecimal deltaLat = tp2.getLat().subtract(tp1.getLat()).multiply(verhouding);
		BigDecimal resultLat = tp1.getLat().add(deltaLat);
		resultLat = resultLat.setScale(9, BigDecimal.ROUND_HALF_UP);

		BigDecimal deltaLon = tp2.getLon().subtract(tp1.getLon()).multiply(verhouding);
		BigDecimal resultLon = tp1.getLon().add(deltaLon);
		resultLon = resultLon.setScale(9, BigDecimal.ROUND_HALF_UP);

		// <ele> is optional in GPX: unless both points have it, the elevation stays as it was.
		if (tp1.getEle() != null && tp2.getEle() != null) {
			BigDecimal deltaEle = tp2.getEle().subtract(tp1.getEle()).multiply(verhouding);
			BigDecimal resultEle = tp1.getEle().add(deltaEle);
			resultEle = resultEle.setScale(9, BigDecimal.ROUND_HALF_UP);
			gpsFoto.setEle(resultEle);
		}
		
		gpsFoto.setLat(resultLat);
		gpsFoto.setLon(resultLon);
		
		logger.debug("Foto "+gpsFoto.getFotofile().getName()+" MAPPED! :");
		logger.debug("fototime : " + gpsFoto.getTimeOriginal());
		logger.debug("pointtime1 : " + tp1.getTime());
		logger.debug("pointtime2 : " + tp2.getTime());
	}
    
	/**
	 * Parses lines of the form "name<tab>yyyy:MM:dd HH:mm:ss": split at the tab, so a name may hold
	 * spaces, and between date and time. A line missing a column reuses the previous line's values.
	 * An image without DateTimeOriginal, "-" from -f, gets no time.
	 */
	private void setFotoTimestamp(Map fotoMap, String timestamps) {
		int year = 1900, month = 1, day = 1, hour = 12, min = 0, sec = 0;
		String key = "";
		// The newline that runExifTool appends adds no line, since split drops trailing empty
		// strings.
		String[] regel = timestamps.split("\n");
		for (int i=0; i<regel.length; i++) {
			// Splits at the tab and at any space after it, meaning a space with no later tab. So
			// "my photo.jpg<tab>yyyy:MM:dd 10:11:12" gives three columns: name, date and time.
			String[] kolom = regel[i].split("\t| (?!.*\t)");
			if (kolom.length > 1 && kolom[1].equals("-")) {
				continue;
			}
			for (int j=0; j<kolom.length; j++) {
				switch (j) {
				case 0:
					key = kolom[j];
					break;
				case 1:
					String[] datum = kolom[j].split(":");
					year = Integer.parseInt(datum[0]);
					month = Integer.parseInt(datum[1]);
					day = Integer.parseInt(datum[2]);
					break;
				case 2:
					String[] tijd = kolom[j].split(":");
					hour = Integer.parseInt(tijd[0]); 
					min = Integer.parseInt(tijd[1]);
					sec = Integer.parseInt(tijd[2]);
					break;
					
				default:
					break;
				}
			}
		    // The time gets a zero zone offset, and mapTrackpointsToFotos subtracts gmtOffset from
		    // the photo time.
		    XMLGregorianCalendar cal = XMLGregorianCalendarImpl.createDateTime(year, month, day, hour, min, sec, 0, 0);
		    // Lines whose name is not an image key, such as other exiftool output, change nothing.
		    if (fotoMap.containsKey(key)) {
		    	((GPSFoto)fotoMap.get(key)).setTimeOriginal(cal); 
		    }

		}
		
	}

	/**
	 * Runs exiftool once per image, so the GPS arguments can differ from image to image. The fixed
	 * arguments are built once and reused.
	 */
	public String updateMetadata(FotoMetadata fotoMetadata) throws IOException {
	    // first update the fixed metadata
		String result = "";
		String argumentBase = createFixedArguments(fotoMetadata);
		
		// now update the files, add gps data if needed
	    for (int i = 0; fotoMetadata.getImages()!=null && i < fotoMetadata.getImages().length; i++) {
	    	String arguments = "";
	    	String foto = fotoMetadata.getImages(i).getName();
	    	if (fotoMetadata.isAddGpsData()) {
		    	String gpsArguments = addGpsArguments(foto, fotoMetadata.getGpsFoto());
		    	arguments += argumentBase + gpsArguments;
	    	} else {
	    		arguments += argumentBase;
	    	}
	    	// With a result directory, -o writes the edited image there instead of changing the
	    	// original, and -v0 sets minimal verbosity.
	    	if (fotoMetadata.getResultDir()!=null) {
		    	arguments += " -v0 -o " + quote(fotoMetadata.getResultDir().getCanonicalPath());
	    	}
	    	arguments += " " + quote(fotoMetadata.getImages(i).getCanonicalPath());
		    result += runExifTool(fotoMetadata.getExifTool(), arguments);
	    }

	    // now move the files into their directories
	    result += reorganiseOutput(fotoMetadata);
	    
		return result;
	}

	private String reorganiseOutput(FotoMetadata fotoMetadata) throws IOException {
		String result = "";
		// -d formats DateTimeOriginal as year/month/day, with the doubled percent kept as a
		// literal percent. Assigning the result to Directory moves each file into that dated
		// folder. Without a result directory, no path is given.
		String arguments = " -d %%d%Y/%m/%d \"-directory<datetimeoriginal\" ";
 	    if (fotoMetadata.getResultDir()!=null) {
 	    	arguments += quote(fotoMetadata.getResultDir().getCanonicalPath());
 	    }
		result += runExifTool(fotoMetadata.getExifTool(), arguments);
		return result;
	}
	
	private String createFixedArguments(FotoMetadata fotoMetadata) {
		String arguments = "";
		if (!StringUtils.isEmpty(fotoMetadata.getComment())) {
			arguments += addArgument("Comment", fotoMetadata.getComment());
		}
		if (!StringUtils.isEmpty(fotoMetadata.getArtist())) {
			arguments += addArgument("Artist", fotoMetadata.getArtist());
		}
		if (!StringUtils.isEmpty(fotoMetadata.getCopyrightYear())) {
			arguments += addArgument("OwnerName", fotoMetadata.getArtist() + " " + fotoMetadata.getCopyrightYear()) ;
			arguments += addArgument("Copyright", fotoMetadata.getArtist() + " " + fotoMetadata.getCopyrightYear());
			arguments += addArgument("CopyrightNotice", fotoMetadata.getArtist() + " " + fotoMetadata.getCopyrightYear());
		}
		if (!StringUtils.isEmpty(fotoMetadata.getCategory())) {
			arguments += addArgument("Category", fotoMetadata.getCategory());
		}
		if (!StringUtils.isEmpty(fotoMetadata.getCaption())) {
			arguments += addArgument("Caption-Abstract", fotoMetadata.getCaption());
		}
		if (fotoMetadata.getKeywords()!=null) {
			arguments += addKeywords(fotoMetadata.getKeywords(), fotoMetadata.isAddKeywords());
		}
		return arguments;
	}

	/**
	 * Returns " " when the name has no entry, giving no GPS tags. A sign becomes an N/S or E/W ref
	 * with the absolute value, and a negative altitude is below sea level.
	 */
	private String addGpsArguments(String foto, Map gpsFoto) {
		String result = " ";
		GPSFoto gFoto = (GPSFoto) gpsFoto.get(foto);
		if (gFoto!=null) {
			BigDecimal lat = gFoto.getLat();
			BigDecimal lon = gFoto.getLon();
			BigDecimal ele = gFoto.getEle();
			// A value equal to its absolute value is zero or positive, so zero counts as N or E.
			if (lat.compareTo(lat.abs())==0) {
				result += addArgument("GPSLatitudeRef", "N");
				result += addArgument("GPSLatitude", lat.toString());
			} else {
				result += addArgument("GPSLatitudeRef", "S");
				result += addArgument("GPSLatitude", lat.abs().toString());
			}
			if (lon.compareTo(lon.abs())==0) {
				result += addArgument("GPSLongitudeRef", "E");
				result += addArgument("GPSLongitude", lon.toString());
			} else {
				result += addArgument("GPSLongitudeRef", "W");
				result += addArgument("GPSLongitude", lon.abs().toString());
			}
			if (ele == null) {
				// a track without elevations gives no altitude
			} else if (ele.compareTo(ele.abs())==0) {
				result += addArgument("GPSAltitude", ele.toString());
			} else {
				result += addArgument("GPSAltitudeRef", "Below Sea Level");
				result += addArgument("GPSAltitude", ele.abs().toString());
			}
		}
		return result;
	}
	
	/**
	 * The whole -tag=value is quoted as one argument, so -Comment=two words stays a single
	 * argument.
	 */
	private String addArgument(String tagname, String tagContents) {
		return " " + quote("-" + tagname + "=" + tagContents);
	}
	
	private String addKeywords(String[] keywords, boolean plus) {
		String result = "";
		// With plus set the tag becomes keywords+=, which makes exiftool add each keyword to the
		// existing ones instead of replacing them. Each keyword is its own argument.
		String tagname = "keywords" + (plus ? "+" : "");
		for (int i = 0; i < keywords.length; i++) {
			result += addArgument(tagname, keywords[i]);
		}
		return result;
	}

}
