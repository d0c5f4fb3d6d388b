/*
 * Builds the main Swing window of the photo labelling tool: a tabbed frame with Main, Images, Gps,
 * Configuration and Log tabs above a red status bar. Stored panels are swapped in by getStoredData
 * before they are laid out, so their restored values appear. Every button and GPS checkbox reports
 * to one listener, which tells them apart by the action command strings set in
 * buttonActionListeners. isValidInput and isGpsMappingDone report problems through the status bar,
 * updateFotoMetadata copies the three panels into the shared FotoMetadata, and setGuiInMode
 * switches the controls between working and idle. Log text arrives either as a whole stream
 * through updateLog or piece by piece through newLogFileLine.
 */
package nl.syvodex.foto.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import nl.syvodex.foto.bo.FotoMetadata;
import nl.syvodex.util.Constants;
import nl.syvodex.util.LogFileTailerListener;
import nl.syvodex.util.ObjectSerializer;
import nl.syvodex.util.StreamUtil;

class ExifToolCommanderGUIView extends JFrame implements
		LogFileTailerListener {
	private static final long serialVersionUID = -83485242039958800L;
	/**
	 * WORKING and DEFAULT are the only values setGuiInMode acts on; any other mode is ignored.
	 */
	public static final int WORKING = 1;
	public static final int DEFAULT = 2;

	/**
	 * Shared metadata object: selectImages stores the chosen files here, updateFotoMetadata fills
	 * it from the panels, and showGpsData reads from it.
	 */
	FotoMetadata fotoMetadata = new FotoMetadata();

	JMenuBar menuBar = new JMenuBar();
	JMenu menuHelp = new JMenu("Help");
	JMenuItem menuItemAbout = new JMenuItem("About");

	JTabbedPane jtp = new JTabbedPane();

	JLabel leeg = new JLabel(" ");
	JLabel statusBar = new JLabel("no images selected");
	JTextArea logText = new JTextArea(5, 20);

	JPanel statusPnl = new JPanel(new BorderLayout());

	JPanel mainPnl = new JPanel(new BorderLayout());
	FotoMetadataPanel mainFieldsPnl = new FotoMetadataPanel();
	JButton okBtn = new JButton("OK");
	JButton cancelBtn = new JButton("Exit");
	JPanel mainButtonsPnl = new JPanel();

	JPanel imagesPnl = new JPanel(new BorderLayout());
	JButton imagesBtn = new JButton("Select images");
	JPanel imagesButtonsPnl = new JPanel();

	JLabel imageLbl = new JLabel("Selected images");
	JTextArea images = new JTextArea("");

	JPanel imageList = new JPanel(new BorderLayout());

	JPanel configPnl = new JPanel(new BorderLayout());
	ConfigurationPanel configFieldsPnl = new ConfigurationPanel();
	JButton saveConfigBtn = new JButton("Save configuration");
	JPanel configButtonsPnl = new JPanel();

	JPanel gpsPnl = new JPanel(new BorderLayout());
	GPSPanel gpsFieldsPnl = new GPSPanel();
	JButton gpsGoBtn = new JButton("Gps update");
	JPanel gpsButtonsPnl = new JPanel();

	JPanel logPnl = new JPanel(new BorderLayout());
	JPanel logButtonsPnl = new JPanel();

	ExifToolCommanderGUIView() {
		super(Constants.PHOTOLABELER);
		setBounds(0, 0, 800, 800);
		menuHelp.add(menuItemAbout);
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(menuHelp);

		statusBar.setForeground(Color.RED);
		statusPnl.add("North", statusBar);
		statusPnl.setBorder(BorderFactory.createEtchedBorder());

		mainButtonsPnl.add(okBtn);
		mainButtonsPnl.add(cancelBtn);
		mainButtonsPnl.setBorder(BorderFactory.createEtchedBorder());
		// This has to run before mainFieldsPnl is added below, because it may replace the field
		// with a restored panel and only the instance in the field at add time is shown.
		getStoredData("fotoMetadata");
		mainPnl.add("North", statusPnl);
		mainPnl.add("Center", mainFieldsPnl);
		mainPnl.add("South", mainButtonsPnl);

		imagesButtonsPnl.add(imagesBtn);
		images.setEditable(false);
		imageList.add("North", imageLbl);
		imageList.add("Center", new JScrollPane(images,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		imageList.setBorder(BorderFactory.createEtchedBorder());
		imagesPnl.add("Center", imageList);
		imagesPnl.add("South", imagesButtonsPnl);

		configButtonsPnl.add(saveConfigBtn);
		// Restoring before the add and before buttonActionListeners matters here too, since
		// listeners are attached to the buttons of whichever ConfigurationPanel instance the field
		// holds at that time.
		getStoredData("configdata");
		configPnl.add("Center", configFieldsPnl);
		configPnl.add("South", configButtonsPnl);

		gpsButtonsPnl.add(gpsGoBtn);
		getStoredData("gpsFotodata");
		// The GPS result area is cleared even on a restored panel, so isGpsMappingDone fails until
		// a new GPS update fills it.
		gpsFieldsPnl.myGpsData.setText("");
		gpsPnl.add("Center", gpsFieldsPnl);
		gpsPnl.add("South", gpsButtonsPnl);

		logPnl.add("Center", new JScrollPane(logText,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		logPnl.add("South", logButtonsPnl);
		logPnl.setBorder(BorderFactory.createEtchedBorder());

		jtp.addTab("Main", mainPnl);
		jtp.addTab("Images", imagesPnl);
		jtp.addTab("Gps", gpsPnl);
		jtp.addTab("Configuration", configPnl);
		jtp.addTab("Log", logPnl);

		setJMenuBar(menuBar);
		this.getContentPane().add("Center", jtp);
		// A Swing component has only one parent, so this add takes statusPnl out of mainPnl and
		// the status bar ends up below the tabs.
		this.getContentPane().add("South", statusPnl);
		// The icon has to be at the classpath root, because createImageIcon returns null when the
		// resource is missing.
		this.setIconImage(createImageIcon("/pterodactyl.png", "PhotoLabeler icon")
		.getImage());
		// Runs after the stored panels are in place, so the enabled states match the restored
		// checkbox values.
		this.setGpsPanel();
		// setKeyword only fills an empty field, so restored keywords are kept.
		this.setKeyword(Constants.PHOTOLABELER);
		this.setVisible(true);
	}

	/**
	 * Enables the GPS inputs in a cascade. The config checkbox gates everything; under it, the
	 * trackfile checkbox gates the trackfile field and both time fields, and the default-data
	 * checkbox gates lon, lat and ele. When the gate is off, every input is disabled regardless of
	 * the sub-checkboxes.
	 */
	public void setGpsPanel() {
		if (configFieldsPnl.myAddGpsData.isSelected()) {
			setGpsGoBtn(true);
			gpsFieldsPnl.myUseTrackfile.setEnabled(true);
			gpsFieldsPnl.myTrackfile.setEnabled(true);
			gpsFieldsPnl.myUseDefaultGpsData.setEnabled(true);
			if (gpsFieldsPnl.myUseTrackfile.isSelected()) {
				gpsFieldsPnl.myTrackfile.setEnabled(true);
				gpsFieldsPnl.myFotoTime.setEnabled(true);
				gpsFieldsPnl.myTrackpointTime.setEnabled(true);
			} else {
				gpsFieldsPnl.myTrackfile.setEnabled(false);
				gpsFieldsPnl.myFotoTime.setEnabled(false);
				gpsFieldsPnl.myTrackpointTime.setEnabled(false);
			}
			if (gpsFieldsPnl.myUseDefaultGpsData.isSelected()) {
				gpsFieldsPnl.myDefaultLon.setEnabled(true);
				gpsFieldsPnl.myDefaultLat.setEnabled(true);
				gpsFieldsPnl.myDefaultEle.setEnabled(true);
			} else {
				gpsFieldsPnl.myDefaultLon.setEnabled(false);
				gpsFieldsPnl.myDefaultLat.setEnabled(false);
				gpsFieldsPnl.myDefaultEle.setEnabled(false);
			}
		} else {
			setGpsGoBtn(false);
			gpsFieldsPnl.myTrackfile.setEnabled(false);
			gpsFieldsPnl.myUseTrackfile.setEnabled(false);
			gpsFieldsPnl.myFotoTime.setEnabled(false);
			gpsFieldsPnl.myTrackpointTime.setEnabled(false);
			gpsFieldsPnl.myUseDefaultGpsData.setEnabled(false);
			gpsFieldsPnl.myDefaultLon.setEnabled(false);
			gpsFieldsPnl.myDefaultLat.setEnabled(false);
			gpsFieldsPnl.myDefaultEle.setEnabled(false);
		}
	}

	void showGpsData() {
		gpsFieldsPnl.myGpsData.setText(fotoMetadata.showFotoGpsData());
	}

	void updateFotoMetadata() {
		mainFieldsPnl.updateFotoMetadata(fotoMetadata);
		configFieldsPnl.updateFotoMetadata(fotoMetadata);
		gpsFieldsPnl.updateFotoMetadata(fotoMetadata);
	}

	/**
	 * Dispatches on the runtime type of what was retrieved, not on name, to choose which field is
	 * replaced. Null or any other type fails every instanceof test and leaves the fields as they
	 * are.
	 */
	void getStoredData(String name) {
		Object stored = ObjectSerializer.retrieve(name);

		if (stored instanceof ConfigurationPanel)
			configFieldsPnl = (ConfigurationPanel) stored;
		else if (stored instanceof FotoMetadataPanel)
			mainFieldsPnl = (FotoMetadataPanel) stored;
		else if (stored instanceof GPSPanel)
			gpsFieldsPnl = (GPSPanel) stored;

	}

	/**
	 * Lets the user pick several files starting in dir. The JPEG filter is added as a choice, so
	 * other file types can still be chosen through the chooser's all-files filter. Cancelling
	 * leaves both fotoMetadata and the list unchanged.
	 */
	void selectImages(File dir) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(dir);
		FileFilter filter = new FileNameExtensionFilter("JPEG file", "jpg",
				"jpeg");
		chooser.addChoosableFileFilter(filter);
		int option = chooser.showOpenDialog(this);

		if (option == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = chooser.getSelectedFiles();
			if (selectedFiles != null && selectedFiles.length > 0) {
				fotoMetadata.setImages(selectedFiles);
				// Names are joined with two spaces, and a newline follows every fifth name: with 7
				// files, names 1 to 5 fill the first line and 6 to 7 the second.
				String filelist = "";
				for (int i = 0; i < selectedFiles.length; i++) {
					filelist = filelist + selectedFiles[i].getName() + "  ";
					if ((i + 1) % 5 == 0)
						filelist = filelist + "\n";
				}
				images.setText(filelist);
			} else {
				statusBar.setText("No image selected");
			}
		}
	}

	/**
	 * Opens the chooser at the path already in the field and writes back the canonical path, which
	 * resolves "." and ".." segments.
	 */
	void selectDir(JTextField textField) {
		JFileChooser chooser = new JFileChooser(textField.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int option = chooser.showOpenDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			try {
				textField.setText(chooser.getSelectedFile().getCanonicalPath());
			} catch (IOException e) {
				statusBar.setText("Error while trying to selelect directory");
			}
		} else {
			statusBar.setText("Selection cancelled");
		}
	}

	/**
	 * Same flow as selectDir, but only files can be picked.
	 */
	void selectFile(JTextField textField) {
		JFileChooser chooser = new JFileChooser(textField.getText());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int option = chooser.showOpenDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			try {
				textField.setText(chooser.getSelectedFile().getCanonicalPath());
			} catch (IOException e) {
				statusBar.setText("Error while trying to selelect file");
			}
		} else {
			statusBar.setText("Selection cancelled");
		}
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path, String description) {
		// The path is resolved on the classpath through the ExifToolCommanderGUI class; a leading
		// slash makes it relative to the classpath root.
		java.net.URL imgURL = ExifToolCommanderGUI.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Builds a read-only pane with /about.html. If the file is missing or can't be read, an empty
	 * pane is returned and the error goes to stderr.
	 */
	private JEditorPane createEditorPane() {
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		java.net.URL helpURL = ExifToolCommanderGUI.class
				.getResource("/about.html");
		if (helpURL != null) {
			try {
				editorPane.setPage(helpURL);
			} catch (IOException e) {
				System.err.println("Attempted to read a bad URL: " + helpURL);
			}
		} else {
			System.err.println("Couldn't find file: about.html");
		}

		return editorPane;
	}

	/**
	 * The single listener tells sources apart by the command strings set here. The three GPS
	 * checkboxes share "nableGps", so any of them triggers the same handling. This wires the panel
	 * instances that are current at call time.
	 */
	void buttonActionListeners(ActionListener listener) {
		okBtn.setActionCommand("ok");
		okBtn.addActionListener(listener);

		cancelBtn.setActionCommand("cancel");
		cancelBtn.addActionListener(listener);

		imagesBtn.setActionCommand("images");
		imagesBtn.addActionListener(listener);

		configFieldsPnl.workdirBtn.setActionCommand("workdir");
		configFieldsPnl.workdirBtn.addActionListener(listener);

		configFieldsPnl.resultdirBtn.setActionCommand("resultdir");
		configFieldsPnl.resultdirBtn.addActionListener(listener);

		configFieldsPnl.exiftoolBtn.setActionCommand("exiftool");
		configFieldsPnl.exiftoolBtn.addActionListener(listener);

		configFieldsPnl.getGmtOffsetBtn.setActionCommand("defaulttimezone");
		configFieldsPnl.getGmtOffsetBtn.addActionListener(listener);

		saveConfigBtn.setActionCommand("saveConfig");
		saveConfigBtn.addActionListener(listener);

		gpsFieldsPnl.trackfileBtn.setActionCommand("trackfile");
		gpsFieldsPnl.trackfileBtn.addActionListener(listener);

		gpsGoBtn.setActionCommand("gpsGo");
		gpsGoBtn.addActionListener(listener);

		menuItemAbout.setActionCommand("aboutCommand");
		menuItemAbout.addActionListener(listener);

		configFieldsPnl.myAddGpsData.setActionCommand("nableGps");
		configFieldsPnl.myAddGpsData.addActionListener(listener);

		gpsFieldsPnl.myUseTrackfile.setActionCommand("nableGps");
		gpsFieldsPnl.myUseTrackfile.addActionListener(listener);

		gpsFieldsPnl.myUseDefaultGpsData.setActionCommand("nableGps");
		gpsFieldsPnl.myUseDefaultGpsData.addActionListener(listener);
	}

	void resetStatus() {
		statusBar.setText(" ");
	}

	void setStatus(String message) {
		statusBar.setText(message);
	}

	/**
	 * Reads the stream to its end, blocking until then, and replaces the whole log text, unlike
	 * newLogFileLine, which appends. On IOException the log keeps its old text. Both readers are
	 * closed in finally.
	 */
	void updateLog(InputStream input) {

		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;

		try {
			reader = new InputStreamReader(input);
			bufferedReader = new BufferedReader(reader);
			String line = null;
			String totalLine = "";
			while ((line = bufferedReader.readLine()) != null)
				totalLine = totalLine + line + "\n";
			logText.setText(totalLine);

		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;

		} finally {
			StreamUtil.close(reader);
			StreamUtil.close(bufferedReader);
		}

	}

	/**
	 * Fails only when GPS adding is enabled and the GPS result area is still empty, which is the
	 * state the constructor leaves it in.
	 */
	public boolean isGpsMappingDone() {
		boolean result = true;
		if (configFieldsPnl.myAddGpsData.isSelected()
				&& (gpsFieldsPnl.myGpsData.getText() == null ||
				gpsFieldsPnl.myGpsData.getText().length() < 1)) {
			result = false;
			setStatus("Update GPS data first or disable gps mapping in configuration screen");
		}

		return result;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: images, ExifTool path, GMT
	 * offset, GPS options, then result directory. On success the status bar is cleared.
	 */
	public boolean isValidInput() {
		if (images == null || images.getText().isEmpty()) {
			setStatus("No Images selected");
			return false;
		}
		if (configFieldsPnl.myExifTool == null
				|| configFieldsPnl.myExifTool.getText().isEmpty()) {
			setStatus("Please set ExifTool location in config panel!");
			return false;
		}
		// An empty offset is allowed. Otherwise the regex needs an optional sign, two digits, a
		// colon, two digits, a colon and any number of digits, so "+01:00:00" and "-05:30:" pass
		// but "1:00:00" fails.
		if (configFieldsPnl.myGmtOffset != null &&
				!configFieldsPnl.myGmtOffset.getText().isEmpty() &&
				!Pattern.matches("[+-]{0,1}[0-9]{2}:[0-9]{2}:[0-9]*",configFieldsPnl.myGmtOffset.getText())) {
			setStatus("Please enter time in format [-]HH:MM:SS");
			return false;			
		}
		if (configFieldsPnl.myAddGpsData.isSelected()) {
			if (gpsFieldsPnl.myUseTrackfile.isSelected()) {
				if (gpsFieldsPnl.myTrackfile == null ||
						gpsFieldsPnl.myTrackfile.getText().isEmpty()) {
					setStatus("No trackfile selected");
					return false;						
				}
				// the trackpoint time is only checked when a foto time is given
				if (gpsFieldsPnl.myFotoTime != null &&
						!gpsFieldsPnl.myFotoTime.getText().isEmpty()) {
					if (!Pattern.matches("[+-]{0,1}[0-9]{2}:[0-9]{2}:[0-9]*",gpsFieldsPnl.myFotoTime.getText())) {
						setStatus("Please enter time in format [-]HH:MM:SS");
						return false;			
					}
					// Reached only when a foto time is given; an empty trackpoint time then fails,
					// because the pattern needs at least two digits.
					if (!Pattern.matches("[+-]{0,1}[0-9]{2}:[0-9]{2}:[0-9]*",gpsFieldsPnl.myTrackpointTime.getText())) {
						setStatus("Please enter time in format [-]HH:MM:SS");
						return false;			
					}
				}
			}
			// Each of lon and lat needs at least one digit, a dot and at least one more digit:
			// "52.37" and "-4.9" pass, while "52" and ".5" fail. Elevation is not checked.
			if (gpsFieldsPnl.myUseDefaultGpsData.isSelected() 
					&& gpsFieldsPnl.myDefaultLon != null && gpsFieldsPnl.myDefaultLat != null &&
					(!Pattern.matches("[+-]{0,1}[0-9]{1}[0-9]*[.]{1}[0-9]{1}[0-9]*",
							gpsFieldsPnl.myDefaultLon.getText())
					|| !Pattern.matches("[+-]{0,1}[0-9]{1}[0-9]*[.]{1}[0-9]{1}[0-9]*",
							gpsFieldsPnl.myDefaultLat.getText()))
					) {
				setStatus("Please enter lat and lon in format [-]<numbers>.<numbers>");
				return false;
			}
		}
		if (configFieldsPnl.myResultDir == null
				|| configFieldsPnl.myResultDir.getText().isEmpty()) {
			setStatus("Please set output directory in config panel!");
			return false;
		}
		resetStatus();
		return true;
	}

	/**
	 * WORKING shows the wait cursor and disables OK and the GPS button. DEFAULT beeps, re-enables
	 * them, and sets a null cursor so the frame falls back to its parent's cursor. The GPS button
	 * only comes back on if GPS is enabled in the configuration.
	 */
	public void setGuiInMode(int mode) {
		switch (mode) {
		case ExifToolCommanderGUIView.WORKING:
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			okBtn.setEnabled(false);
			setGpsGoBtn(false);
			statusBar.setText("Working . . . please wait! See log for progress.");
			break;
		case ExifToolCommanderGUIView.DEFAULT:
			Toolkit.getDefaultToolkit().beep();
			okBtn.setEnabled(true);
			setGpsGoBtn(true);
			this.setCursor(null);
			statusBar.setText("ready!");
			break;
		default:
			break; 
		}
	}

	/**
	 * The button is enabled only when both the request and the configuration GPS checkbox are on.
	 */
	public void setGpsGoBtn(boolean on) {
		if (on && configFieldsPnl.myAddGpsData.isSelected()) {
			gpsGoBtn.setEnabled(true);
		} else {
			gpsGoBtn.setEnabled(false);
		}
	}

	public void setKeyword(String word) {
		if (mainFieldsPnl.myKeywordsField.getText().isEmpty())
			mainFieldsPnl.myKeywordsField.setText(word);
	}

	@Override
	public void newLogFileLine(String line) {
		// The text is appended as given, so any line break has to be part of line.
		logText.append(line);		
	}

	/**
	 * Each call opens a new frame with the about page, using the same icon resource as the main
	 * window.
	 */
	public void showAbout() {
	        JEditorPane editorPane = createEditorPane();
	        JFrame aboutPopup = new JFrame("About");
	        aboutPopup.add(editorPane);
	        aboutPopup.setBounds(200, 200, 600, 500);
	        aboutPopup.setIconImage(createImageIcon("/pterodactyl.png", "PhotoLabeler icon").getImage());
	        aboutPopup.setVisible(true);		
	}
}
