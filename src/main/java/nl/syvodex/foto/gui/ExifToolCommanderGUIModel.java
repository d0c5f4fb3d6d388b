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
	 * Returns null when ExifToolCommander throws an IOException. The exception is only printed, so
	 * callers cannot tell a failure from a null result.
	 */
	public String run(FotoMetadata fotoMetadata) {
		String result=null;

		ExifToolCommander exifToolCommander = null;
		try {
			exifToolCommander = new ExifToolCommander();
			result = exifToolCommander.updateMetadata(fotoMetadata);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setGpsData(FotoMetadata fotoMetadata) {
		ExifToolCommander exifToolCommander = null;
		try {
			exifToolCommander = new ExifToolCommander();
			exifToolCommander.setGpsData(fotoMetadata);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}
	
}
