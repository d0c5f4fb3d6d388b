/*
 * Runs FotoMetadataPanel.main, finds the StandardDialog it shows among the open windows, checks
 * its title and that the form with twelve components is its content pane, then disposes it.
 */
package nl.syvodex.foto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FotoMetadataPanelTest {

	@Test
	public void mainShowsTheFormInADialog() throws Exception {
		FotoMetadataPanel.main(new String[0]);
		StandardDialog dialog = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof StandardDialog && w.isShowing()) dialog = (StandardDialog) w;
		}
		assertEquals("FotoMetadata Details (LabelledItemPanel)", dialog.getTitle());
		assertTrue(dialog.getContentPane() instanceof FotoMetadataPanel);
		assertEquals(12, dialog.getContentPane().getComponentCount());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
