package nl.syvodex.foto.gui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog that shows a panel, see FotoMetadataPanel.main. Closing it disposes it.
 */
public class StandardDialog extends JDialog {

	private static final long serialVersionUID = -2853079264186402657L;

	public StandardDialog(Frame owner, String title) {
		super(owner, title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
