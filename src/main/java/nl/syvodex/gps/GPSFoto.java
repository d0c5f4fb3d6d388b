/*
 * Holds one photo file together with its capture time and its latitude, longitude and elevation,
 * each unset until a setter fills it. Coordinates take either a BigDecimal or decimal text, and
 * text that is not a decimal number makes the BigDecimal constructor throw NumberFormatException.
 */
package nl.syvodex.gps;

import java.io.File;
import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

public class GPSFoto {
	File fotofile;
	XMLGregorianCalendar timeOriginal;
	BigDecimal lat;
	BigDecimal lon;
	BigDecimal ele;
	public GPSFoto(File fotofile) {
		super();
		this.fotofile = fotofile;
	}
	public BigDecimal getLat() {
		return lat;
	}
	public void setLat(BigDecimal lat) {
		this.lat = lat;
	}
	public void setLat(String lat) {
		this.lat = new BigDecimal(lat);
	}
	public BigDecimal getLon() {
		return lon;
	}
	public void setLon(BigDecimal lon) {
		this.lon = lon;
	}
	public void setLon(String lon) {
		this.lon = new BigDecimal(lon);
	}
	
	
	public XMLGregorianCalendar getTimeOriginal() {
		return timeOriginal;
	}
	/**
	 * Returns 0 when no time is set, so an untimed photo looks like the start of the epoch.
	 */
	public long getTimeOriginalMillisecs() {
		long result = 0;
		if (this.timeOriginal != null) {
			result = this.timeOriginal.toGregorianCalendar().getTimeInMillis();
		}
		return result;
	}

	public void setTimeOriginal(XMLGregorianCalendar timeOriginal) {
		this.timeOriginal = timeOriginal;
	}
	public File getFotofile() {
		return fotofile;
	}
	public void setFotofile(File fotofile) {
		this.fotofile = fotofile;
	}
	public BigDecimal getEle() {
		return ele;
	}
	public void setEle(BigDecimal ele) {
		this.ele = ele;
	}
	public void setEle(String ele) {
		this.ele = new BigDecimal(ele);
	}
	@Override
	public String toString() {
		// Unset coordinates print as "???", for example "img.jpg: ???-???".
		return this.getFotofile().getName() + ": " + 
		(this.lat == null? "???"  : this.getLat()) + 
		"-" + 
		(this.lon == null? "???" : this.getLon());
	}
	

}
