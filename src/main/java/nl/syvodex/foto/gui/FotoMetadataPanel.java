/*
 * Swing form for a photo's descriptive fields, laid out as labelled rows by LabelledItemPanel.
 * updateFotoMetadata copies the current values into a FotoMetadata and turns the keyword text into
 * an array. The panel is Serializable, so the main view can restore a whole stored instance in
 * place of a new one.
 */
package nl.syvodex.foto.gui;

import java.awt.Frame;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import nl.syvodex.foto.bo.FotoMetadata;

/**
 * Maintains the data collected by the {@link ExifToolCommanderGUI}
 */
public class FotoMetadataPanel extends LabelledItemPanel implements Serializable {
    private static final long serialVersionUID = -4808578677503246580L;
    /**
     * A combo box built from a non-empty array selects its first entry, so "(c)1999" is the
     * default.
     */
    private static final String[] YEAR_LIST = {"(c)1999", "(c)2000", "(c)2001", "(c)2002", "(c)2003",
        "(c)2004", "(c)2005", "(c)2006", "(c)2007", "(c)2008", "(c)2009", "(c)2010", "(c)2011",};
        
    JTextField myCommentField = new JTextField();
    JTextField myArtistField = new JTextField();
    JTextField myCategory = new JTextField();
    JTextArea myKeywordsField = new JTextArea(3,20);
    JComboBox <String> myCopyrightYear = new JComboBox <>(YEAR_LIST);
    JTextField myCaption = new JTextField();

    /**
     * Simple constructor initiates the GUI
     */
    public FotoMetadataPanel() {
        init();
    }

    private void init() {
        setBorder(BorderFactory.createEtchedBorder());
        addItem("Comment", myCommentField);
        addItem("Artist", myArtistField);
        addItem("Category", myCategory);
        // The keyword area always shows a vertical scrollbar and never a horizontal one, so long
        // keyword lists scroll instead of widening the form.
        addItem("Keywords", new JScrollPane(myKeywordsField,
        		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        addItem("Copyright year", myCopyrightYear);
        addItem("Caption", myCaption);
    }

    /**
     * Get the data from the GUI and updates the {@link FotoMetadata} object
     * accordingly
     */
    public void updateFotoMetadata(FotoMetadata fotoMetadata) {
        fotoMetadata.setComment(myCommentField.getText());
        fotoMetadata.setArtist(myArtistField.getText());
        fotoMetadata.setCategory(myCategory.getText());
        fotoMetadata.setKeywords(createKeywords(myKeywordsField.getText()));
        fotoMetadata.setCopyrightYear((String)myCopyrightYear.getSelectedItem());
        fotoMetadata.setCaption(myCaption.getText());
    }

    private String[] createKeywords(String keywordString) {
        // Splits on each single whitespace character, including newlines. "a b" gives ["a","b"],
        // but "a  b" gives ["a","","b"], a leading space gives a leading empty keyword, and
        // trailing empties are dropped. Empty text yields one empty string.
        return keywordString.split("\\s");
    }

    /**
     * Shows this panel in a dialog for testing.
     */
    public static void main(String[] args) {
        // Shows the panel alone in a StandardDialog with no owner frame.
        FotoMetadataPanel panel = new FotoMetadataPanel();

        StandardDialog dialog = new StandardDialog((Frame)null, "FotoMetadata Details (LabelledItemPanel)");
        dialog.setContentPane(panel);

        dialog.pack();
        dialog.setVisible(true);
    }
}
