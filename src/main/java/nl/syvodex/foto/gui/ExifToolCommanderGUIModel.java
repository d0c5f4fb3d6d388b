package nl.syvodex.foto.gui;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import nl.syvodex.foto.bo.FotoMetadata;
import nl.syvodex.foto.tool.ExifToolCommander;

import org.apache.log4j.Logger;

/**
 * Model for the ExifToolCommander GUI.
 * Delegates the work to the ExifToolCommander.
 */
class ExifToolCommanderGUIModel {
	static Logger logger = Logger.getLogger(ExifToolCommanderGUIModel.class);

	/**
	 * Exit the gui
	 */
	public void exit() {
		// Ends the JVM immediately. Callers must save any state before calling this.
		System.exit(0);
	}

	/**
	 * An IOException of ExifToolCommander is printed and thrown on, so the caller can report it.
	 */
	public String run(FotoMetadata fotoMetadata) throws IOException {
		String result=null;

		ExifToolCommander exifToolCommander = null;
		try {
			exifToolCommander = new ExifToolCommander();
			result = exifToolCommander.updateMetadata(fotoMetadata);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * An unreadable exiftool or trackfile is printed and thrown on, so the caller can report it.
	 */
	public void setGpsData(FotoMetadata fotoMetadata) throws IOException, JAXBException {
		ExifToolCommander exifToolCommander = null;
		try {
			exifToolCommander = new ExifToolCommander();
			exifToolCommander.setGpsData(fotoMetadata);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (JAXBException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
