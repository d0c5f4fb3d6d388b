package nl.syvodex.foto.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.TimeZone;

import javax.swing.SwingWorker;

import nl.syvodex.util.CalendarUtils;
import nl.syvodex.util.ObjectSerializer;
import nl.syvodex.util.StreamUtil;

class ExifToolCommanderGUIController implements ActionListener {
	ExifToolCommanderGUIModel model;
	ExifToolCommanderGUIView view;

	public ExifToolCommanderGUIController(ExifToolCommanderGUIModel model, ExifToolCommanderGUIView view) {
		this.model = model;
		this.view = view;
		view.buttonActionListeners(this);
	}

	public void actionPerformed(final ActionEvent ae) {
		String actionCommand = ae.getActionCommand();
		// Only the first character of the action command is used, so each command needs a distinct
		// first letter. Unknown letters are ignored.
		char command = actionCommand.charAt(0);
		switch (command) {
			case 'a':
				view.showAbout();
				break;
			case 'c':
				// Both panels are saved before model.exit, because exit ends the JVM and nothing
				// after it runs.
				ObjectSerializer.save(view.mainFieldsPnl, "fotoMetadata");
				ObjectSerializer.save(view.gpsFieldsPnl, "gpsFotodata");
				model.exit();
				break;
			case 'e':
				view.selectFile(view.configFieldsPnl.myExifTool);
				break;
			case 'd':
				view.configFieldsPnl.myGmtOffset.setText(CalendarUtils.createTimeString(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
				break;
			case 'g':
				if (view.isValidInput()) {
					// WORKING is set before the worker starts, and done() switches to DEFAULT. The
					// metadata is filled in on this thread first, so the background task reads
					// complete values.
					view.setGuiInMode(ExifToolCommanderGUIView.WORKING);
					view.updateFotoMetadata();
					GPSMapTask task = new GPSMapTask();
					task.execute();
				}
				break;
			case 'i':
				view.selectImages(new File(view.configFieldsPnl.myInputDir.getText()));
				break;
			case 'n':
				view.setGpsPanel();
				break;
			case 'o':
				// Writing metadata requires the GPS mapping step to have been done first.
				if (view.isValidInput() && view.isGpsMappingDone()) {
					view.setGuiInMode(ExifToolCommanderGUIView.WORKING);
					view.updateFotoMetadata();
					ExifToolTask task = new ExifToolTask();
					task.execute();
				}
				break;
			case 's':
				ObjectSerializer.save(view.configFieldsPnl, "configdata");
				break;
			case 'r':
				view.selectDir(view.configFieldsPnl.myResultDir);
				break;
			case 't':
				view.selectFile(view.gpsFieldsPnl.myTrackfile);
				break;
			case 'w':
				view.selectDir(view.configFieldsPnl.myInputDir);
				break;
		}
	}
	
	/**
	 * Puts the failure of a finished task on the status bar, and tells whether there was one.
	 */
	boolean reportFailure(SwingWorker<Void, Void> task) {
		try {
			task.get();
			return false;
		} catch (Exception e) {
			view.setStatus("Failed: " + e.getCause());
			return true;
		}
	}

	class ExifToolTask extends SwingWorker<Void, Void> {
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() throws Exception {
			try {
				model.run(view.fotoMetadata);
				Thread.sleep(10);
			} catch (InterruptedException ignore) {}
			return null;
		}
		 
		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {
			view.setGuiInMode(ExifToolCommanderGUIView.DEFAULT);
			reportFailure(this);
			// Shows the log file after the run, since the model returns nothing the GUI shows.
			view.logText.setText(StreamUtil.getFileContents("logs/photolabeler.log"));
		}

	}

	class GPSMapTask extends SwingWorker<Void, Void> {
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() throws Exception {
			try {
				model.setGpsData(view.fotoMetadata);
				Thread.sleep(10);
			} catch (InterruptedException ignore) {}
			return null;
		}
		 
		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {
			view.setGuiInMode(ExifToolCommanderGUIView.DEFAULT);
			if (!reportFailure(this)) {
				view.showGpsData();
			}
			view.logText.setText(StreamUtil.getFileContents("logs/photolabeler.log"));
		}

	}

}
