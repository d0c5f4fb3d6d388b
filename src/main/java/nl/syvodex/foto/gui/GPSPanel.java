/*
 * Builds a form of GPS tagging options and copies its state into a FotoMetadata. The constructor
 * lays out the fields with their starting values, and updateFotoMetadata later reads them: a
 * trackfile path, a clock offset taken from two calibration times, optional default coordinates
 * and the trackfile toggle. The GPS photo data text area is read-only, and updateFotoMetadata does
 * not read it back.
 */
package nl.syvodex.foto.gui;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import nl.syvodex.foto.bo.FotoMetadata;
import nl.syvodex.util.CalendarUtils;

public class GPSPanel extends LabelledItemPanel implements Serializable {
	
	private static final long	serialVersionUID	= 1344172958284675851L;

	JCheckBox			myUseTrackfile 				= new JCheckBox();
    JTextField 			myTrackfile 				= new JTextField();
    JTextField  		myFotoTime 					= new JTextField();
    JTextField			myTrackpointTime 			= new JTextField();
    JTextArea 			myGpsData 					= new JTextArea(15,20);
    JCheckBox 	 		myUseDefaultGpsData 		= new JCheckBox();
    JTextField			myDefaultLon 				= new JTextField();
    JTextField			myDefaultLat 				= new JTextField();
    JTextField			myDefaultEle 				= new JTextField();
    JButton				trackfileBtn				= new JButton("search");
    
	public GPSPanel() {
		init();
	}
	
	/**
	 * Both calibration times start equal, so an untouched form gives a zero offset. The trackfile
	 * field cannot be typed into.
	 */
	private void init() {
        myFotoTime        .setText("12:00:00");
        myTrackpointTime  .setText("12:00:00");
        myDefaultLon      .setText("6.010434");
        myDefaultLat      .setText("52.215217");
        myDefaultEle      .setText("0.00");
        myTrackfile       .setEditable(false);
		
		setBorder(BorderFactory.createEtchedBorder());
        addItem("Use trackfile", myUseTrackfile);
        addItem("Trackfile", myTrackfile, trackfileBtn);
        addItem("Calibrate PhotoTime", myFotoTime);
        addItem("Calibrate TrackpointTime", myTrackpointTime);
        myGpsData    .setEditable(false);
        addItem("Gps fotodata", new JScrollPane(myGpsData, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        addItem("Use default GPS data", myUseDefaultGpsData);
        addItem("Default Longitude", myDefaultLon);
        addItem("Default Latitude", myDefaultLat);
        addItem("Default Elevation", myDefaultEle);
	}
	
	public void updateFotoMetadata(FotoMetadata fotoMetadata) {
		// An empty path leaves the metadata's current trackfile unchanged.
		if (myTrackfile!=null && myTrackfile.getText().length()>0) {
			fotoMetadata.setTrackfile(new File(myTrackfile.getText()));
		}
		
		if (myFotoTime!=null && myTrackpointTime!=null) {
            long offset = 0;
            // Both times must be exactly HH:mm:ss with two digits each, or the offset is reset to
            // 0. Example: photo 12:00:00 and trackpoint 12:00:30 give 30000 ms, which is later
            // added to each photo's timestamp.
            if (Pattern.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}", myFotoTime.getText()) &&
                Pattern.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}", myTrackpointTime.getText())) {
                Calendar fotoTimeCal = CalendarUtils.createCalendar(myFotoTime.getText());
                Calendar trackTimeCal = CalendarUtils.createCalendar(myTrackpointTime.getText());
    		    offset = trackTimeCal.getTimeInMillis()-fotoTimeCal.getTimeInMillis();
            }
			fotoMetadata.setOffset(offset);
		}
		
        if (myUseDefaultGpsData.isSelected()) {
            fotoMetadata.setUseDefaultGpsData(true);
            if (myDefaultLon!=null && myDefaultLat!=null) {
            	// Each coordinate needs digits on both sides of a point, so 6.01 and -52.5 pass
            	// but 6 and .5 do not. If either fails, the default flag stays set but no default
            	// longitude, latitude or elevation is stored.
            	if (Pattern.matches("[+-]{0,1}[0-9]{1}[0-9]*[.]{1}[0-9]{1}[0-9]*", myDefaultLon.getText()) &&
            		Pattern.matches("[+-]{0,1}[0-9]{1}[0-9]*[.]{1}[0-9]{1}[0-9]*", myDefaultLat.getText())) {
                    fotoMetadata.setDefaultLon(myDefaultLon.getText());
                    fotoMetadata.setDefaultLat(myDefaultLat.getText());
                    if (myDefaultEle!=null) {
                        fotoMetadata.setDefaultEle(myDefaultEle.getText());
                    }
                }
            }            
        }
        else {
        	fotoMetadata.setUseDefaultGpsData(false);
        }
        
        if (myUseTrackfile.isSelected()) {
        	fotoMetadata.setUseTrackfile(true);
        }
        else {
        	fotoMetadata.setUseTrackfile(false);
        }
		
	}

}
