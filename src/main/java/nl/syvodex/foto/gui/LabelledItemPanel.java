package nl.syvodex.foto.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form panel with one row per item: a label, the item and an optional button beside it.
 * Subclasses are stored and restored whole by ObjectSerializer.
 */
public class LabelledItemPanel extends JPanel implements Serializable {

	private static final long serialVersionUID = 4516302847195526321L;
	private int rows = 0;

	public LabelledItemPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds a row with a label and an item that takes the rest of the width.
	 */
	public void addItem(String label, JComponent item) {
		addRow(label, item, null);
	}

	/**
	 * Adds a row with a label, a text field and a button after the field.
	 */
	public void addItem(String label, JTextField item, JButton button) {
		addRow(label, item, button);
	}

	private void addRow(String label, JComponent item, JButton button) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth = button == null ? 2 : 1;
		add(item, c);
		if (button != null) {
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			add(button, c);
		}
	}
}
