package nl.syvodex.foto.gui;

import javax.swing.SwingUtilities;

/**
 * GUI for the ExifToolCommander.
 * Wires the model, view and controller together.
 */
public class ExifToolCommanderGUI {


	/**
	 * Main entry point of the GUI.
	 * @param args array of command-line arguments -- not used
	 */
   public static void main (String[] args) {

		
		// Swing components must be created on the event dispatch thread, so the whole wiring runs
		// inside invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ExifToolCommanderGUIModel model = new ExifToolCommanderGUIModel();
				ExifToolCommanderGUIView view = new ExifToolCommanderGUIView();
				new ExifToolCommanderGUIController(model, view);
			}
		});
   }
}
