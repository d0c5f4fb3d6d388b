/*
 * Holds the settings and values for one labelling run: photo text fields such as artist, keywords
 * and caption, the input, output and exiftool paths, GPS options and the map of GPS results per
 * photo. ConfigurationPanel fills the path, offset and checkbox fields through the setters, and
 * the GUI hands the object to the worker tasks. Apart from the bounds-guarded image lookup and the
 * GPS text dump, every member is a plain getter or setter with no checks.
 */
package nl.syvodex.foto.bo;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import nl.syvodex.gps.GPSFoto;

/**
 * This is the backing object for all the meta data of an photo.
 */
public class FotoMetadata {
	private String comment; // the body of the meta comment string
	private String artist; // artist
	private String[] keywords; // possible multiple keywords
	private String copyrightYear; // the copyright year
	private String caption; // description
	private String category; // category
	private File[] images;
	private File inputDir;
	private File exifTool;
	private File resultDir;
	private boolean addKeywords;
	private boolean addGpsData;
	private boolean useTrackfile;
	private File trackfile;
	private long offset;
	/**
	 * Milliseconds. ConfigurationPanel stores the typed offset's distance from midnight here,
	 * negative when the text starts with a minus, and 0 when the text does not match its pattern.
	 */
	private long gmtOffset;
	private boolean useDefaultGpsData;
	/**
	 * The default coordinates are kept as unparsed text; nothing in this class checks their
	 * format.
	 */
	private String defaultLat;
	private String defaultLon;
	private String defaultEle;
	/**
	 * Raw Map, so readers must cast as showFotoGpsData does: keys to String and values to GPSFoto.
	 */
	private Map gpsFoto; // map with key filename of photo and value GPSFoto with gps data as result of using trackfile
	
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public File[] getImages() {
		return images;
	}
	public void setImages(File[] images) {
		this.images = images;
	}
	/**
	 * Returns null instead of throwing when no array is set or i is past the end, so with three
	 * images getImages(3) gives null.
	 */
	public File getImages(int i) {
		File result = null;
		if ( (images != null) && (images.length > i)) {
			result = images[i];
		}
		return result;
	}
	public File getExifTool() {
		return exifTool;
	}
	public void setExifTool(File exifTool) {
		this.exifTool = exifTool;
	}
	public File getInputDir() {
		return inputDir;
	}
	public void setInputDir(File inputDir) {
		this.inputDir = inputDir;
	}
	public File getResultDir() {
		return resultDir;
	}
	public void setResultDir(File resultDir) {
		this.resultDir = resultDir;
	}
	public boolean isAddKeywords() {
		return addKeywords;
	}
	public void setAddKeywords(boolean addKeywords) {
		this.addKeywords = addKeywords;
	}
	public String[] getKeywords() {
		return keywords;
	}
	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}
	public String getCopyrightYear() {
		return copyrightYear;
	}
	public void setCopyrightYear(String copyrightYear) {
		this.copyrightYear = copyrightYear;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public File getTrackfile() {
		return trackfile;
	}
	public void setTrackfile(File trackfile) {
		this.trackfile = trackfile;
	}
	public boolean isAddGpsData() {
		return addGpsData;
	}
	public void setAddGpsData(boolean addGpsData) {
		this.addGpsData = addGpsData;
	}
	public Map getGpsFoto() {
		return gpsFoto;
	}
	public void setGpsFoto(Map gpsFoto) {
		this.gpsFoto = gpsFoto;
	}
	/**
	 * Builds one line per non-null GPSFoto using its toString, each ending in a newline, in
	 * key-set iteration order. An empty map gives "". The map must be set first, since keySet is
	 * called on it without a null check.
	 */
	public String showFotoGpsData() {
		String result = "";
		String key;
		Map gpsFotoMap = getGpsFoto();
		Iterator it = gpsFotoMap.keySet().iterator();

		while (it.hasNext()) {
			key = (String) it.next();
			// Keys whose value is null add no line.
			GPSFoto gpsFoto = (GPSFoto)gpsFotoMap.get(key);
			if (gpsFoto != null) {
				result += gpsFoto.toString() + "\n";
			}
		}
		return result;
	}
	public long getOffset() {
		return offset;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public long getGmtOffset() {
		return gmtOffset;
	}
	public void setGmtOffset(long gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	public String getDefaultLat() {
		return defaultLat;
	}
	public void setDefaultLat(String defaultLat) {
		this.defaultLat = defaultLat;
	}
	public String getDefaultLon() {
		return defaultLon;
	}
	public void setDefaultLon(String defaultLon) {
		this.defaultLon = defaultLon;
	}
	public String getDefaultEle() {
		return defaultEle;
	}
	public void setDefaultEle(String defaultEle) {
		this.defaultEle = defaultEle;
	}
	public boolean isUseDefaultGpsData() {
		return useDefaultGpsData;
	}
	public void setUseDefaultGpsData(boolean useDefaultGpsData) {
		this.useDefaultGpsData = useDefaultGpsData;
	}
	public boolean isUseTrackfile() {
		return useTrackfile;
	}
	public void setUseTrackfile(boolean useTrackfile) {
		this.useTrackfile = useTrackfile;
	}
}
