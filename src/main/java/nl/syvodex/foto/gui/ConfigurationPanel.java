/*
 * Swing form for the run settings: the input and output directories, the exiftool path, the GMT
 * offset text and two checkboxes, each row added with its search or default button. The controller
 * reaches these package-private fields directly to fill them from file choosers and the local time
 * zone. updateFotoMetadata then copies the current field values into a FotoMetadata before a
 * background task runs.
 */
package nl.syvodex.foto.gui;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import nl.syvodex.foto.bo.FotoMetadata;
import nl.syvodex.util.CalendarUtils;

/**
 * Serializable because the controller saves this panel with ObjectSerializer under "configdata".
 */
public class ConfigurationPanel extends LabelledItemPanel implements Serializable {

	private static final long serialVersionUID = -6242690648409888061L;
	JTextField myInputDir = new JTextField();
	JTextField myExifTool = new JTextField();
	JTextField myResultDir = new JTextField();
	JTextField myGmtOffset = new JTextField();
	JCheckBox myAddKeywords = new JCheckBox();
	JCheckBox myAddGpsData = new JCheckBox();
	JButton workdirBtn = new JButton("search");
	JButton resultdirBtn = new JButton("search");
	JButton exiftoolBtn = new JButton("search");
	JButton getGmtOffsetBtn = new JButton("default");
	
	public ConfigurationPanel() {
		super();
		init();
	}

	private void init() {
		setBorder(BorderFactory.createEtchedBorder());
		addItem("Input directory", myInputDir, workdirBtn);
		addItem("Output directory", myResultDir, resultdirBtn);
		addItem("ExifTool", myExifTool, exiftoolBtn);
		addItem("GMT offset", myGmtOffset, getGmtOffsetBtn);
		addItem("Add keywords (not replace)", myAddKeywords);
		addItem("Map and add gpsdata", myAddGpsData);
	}

	public void updateFotoMetadata(FotoMetadata fotoMetadata) {
		if (myInputDir != null) {
			fotoMetadata.setInputDir(new File(myInputDir.getText()));
		}
		if (myResultDir != null) {
			fotoMetadata.setResultDir(new File(myResultDir.getText()));
		}
		if (myExifTool != null) {
			fotoMetadata.setExifTool(new File(myExifTool.getText()));
		}
		if (myGmtOffset != null) {
			// The offset stored here is replaced by the one computed below, because both blocks
			// test the same field.
			fotoMetadata.setGmtOffset(CalendarUtils.getMilliSecs(myGmtOffset.getText()));
		}
		if (myAddKeywords.isSelected()) {
			fotoMetadata.setAddKeywords(true);
		} else {
			fotoMetadata.setAddKeywords(false);
		}
		if (myAddGpsData.isSelected()) {
			fotoMetadata.setAddGpsData(true);
		} else {
			fotoMetadata.setAddGpsData(false);
		}
		if (myGmtOffset != null) {
			long gmtOffset;
			// Accepts an optional sign, two-digit hours and minutes, and any digits of seconds, so
			// "-02:00:00" matches. Text such as "2:00" does not match and leaves the offset at 0.
			if (Pattern.matches("[+-]{0,1}[0-9]{2}:[0-9]{2}:[0-9]*", myGmtOffset.getText())) {
				Calendar gmtOffsetCal = CalendarUtils.createCalendar(myGmtOffset.getText());
				Calendar defaultCal = CalendarUtils.createCalendar("00:00:00");
				// With a leading minus, the subtraction order is swapped so the stored offset
				// comes out negative.
				if (Pattern.matches("[-]{1}.*", myGmtOffset.getText())) {
					// minus GMT offset
					gmtOffset = defaultCal.getTimeInMillis() - gmtOffsetCal.getTimeInMillis();
				} else {
					// plus GMT offset
					gmtOffset = gmtOffsetCal.getTimeInMillis() - defaultCal.getTimeInMillis();
				}
			} else {
				// default: no GMT offset
				gmtOffset = 0;
			}
			fotoMetadata.setGmtOffset(gmtOffset);
		}
	}
}
