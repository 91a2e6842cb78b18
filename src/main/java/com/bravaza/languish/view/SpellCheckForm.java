/*
 * Runs a modal spell-check dialog that steps through the texts a DataProvider hands out, stops at
 * each word the frame's spell checker rejects, highlights it in a read-only pane and lists
 * suggestions. start() drives the scan: it fetches a text, reverse-converts it from HTML when the
 * provider asks for that, tokenizes it and stops at the first bad word, which badWordFound
 * displays. The change, ignore and close handlers either rewrite the text through the provider or
 * record the word as ignored, then call start() again to resume from the tokenizer's current
 * position. currentText, worder, offset, badWord and textChanged carry the scan state between
 * these calls.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.gui.PullDownButton;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.WordTokenizer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Dialog that spell checks the texts supplied by a DataProvider.
 *
 */
public class SpellCheckForm extends JDialog
{
    private PRManFrame frame;
    private JLabel localeLb;
    private JTextPane textTp;
    private JList choiceLt;
    private JTextField selChoiceTf;
    private JButton changeBt;
    private PullDownButton ignoreBt;
    private JButton closeBt;
    private JProgressBar progressPb;
    private DataProvider provider;
    private WordTokenizer worder;
    /**
     * Text being checked, after HTML reverse conversion when enabled; null tells start() to fetch
     * the next text from the provider.
     */
    private String currentText;
    /**
     * Set when a new text is loaded so badWordFound copies it into the pane once per text instead
     * of on every bad word.
     */
    private boolean textChanged;
    /**
     * Point entries from the HTML conversion, x being a start offset and y a length; the pane's
     * paintComponent draws a mark above each range.
     */
    private ArrayList htmlHighlights = new ArrayList();
    private SimpleAttributeSet attrSet;
    private SimpleAttributeSet stdAttrSet;
    /**
     * Word last reported as misspelled; the ignore and change actions act on it.
     */
    private String badWord;
    /**
     * Sum of length differences from replacements in the current text; the tokenizer still indexes
     * the unchanged text, so adding this maps its positions into the pane, e.g. replacing "colour"
     * (6) with "color" (5) makes it -1.
     */
    private int offset;
    /**
     * Lower-cased words skipped for the life of this dialog only; the plain ignore button fills it
     * and nextBadWord checks it.
     */
    private HashSet ignoreWords;

    /**
     * Creates a new SpellCheckForm object.
     *
     * @param frm the owner frame
     */
    
    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    public SpellCheckForm(PRManFrame frm)
    {
        // The dialog is modal, so showing it blocks its owner until dispose().
        super(frm, getText("title"), true);
        this.frame=frm;
        this.ignoreWords=new HashSet();
        initComponent();
        // Escape goes through closeRequested so the ignore list is saved just as with the close
        // button.
        getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    closeRequested();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Works together with DO_NOTHING_ON_CLOSE from initComponent, so the window's close box
        // also saves before disposing.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e)
                {
                    closeRequested();
                }
            });
        // One handler serves the buttons, the suggestion list and the replacement field, telling
        // sources apart by identity.
        MyEventHandler meh=new MyEventHandler();
        this.closeBt.addActionListener(meh);
        this.ignoreBt.addActionListener(meh);
        this.changeBt.addActionListener(meh);
        this.choiceLt.addListSelectionListener(meh);
        this.selChoiceTf.getDocument().addDocumentListener(meh);
    }
   
    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////
    
    public void setDataProvider(DataProvider dp)
    {
    	// Must be called before start(), which together with the handlers dereferences provider
    	// without a null check.
    	provider=dp;
        this.localeLb.setText(provider.getLocaleName());
        this.localeLb.setIcon(ViewUtil.getImageIcon(provider.getLocale()));
    }

    /**
     * Searches the next misspelled word, moving through the texts of the
     * provider; closes the dialog when there are no more texts.
     */
    public void start()
    {
        // The scan can cross many texts, so the wait cursor stays on until the finally block
        // clears it.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            while(true) {
                // A new text is needed on the first call, when currentText is null and worder has
                // not yet been made, and again once the tokenizer runs out of words.
                if((currentText==null)||
                   (!worder.hasMoreWords()))
                {
                    currentText=provider.getNext();
                    // Highlights belong to the previous text and are cleared even when no further
                    // text comes.
                    this.htmlHighlights.clear();
                    if((currentText!=null)&&
                       (provider.isHtmlConverterEnabled()))
                    {
                        // The checker sees the plain text; the change points are kept only so the
                        // pane can mark where HTML was converted.
                        HtmlConverterManager.ConversionInfo cinfo=
                            frame.getHtmlConverter().reverseConvertFull(currentText);
                        this.htmlHighlights.addAll(cinfo.getChangePoints());
                        currentText=cinfo.getResult();
                    }
                    // Replacement offsets start again at zero for each text.
                    offset=0;
                    // The provider's progress fraction is scaled to the 0 to 100 bar, e.g. 0.42
                    // becomes 42.
                    this.progressPb.setValue((int)(100*provider.getProgress()));
                    // A null from getNext means the provider has no more texts and ends the scan.
                    if(currentText==null) { break; }
                    textChanged=true;
                    worder=frame.getSpellChecker().getWordTokenizer(currentText, provider.getLocale());
                }
                // search for bad words
                badWord=nextBadWord();
                // On a bad word the loop stops with currentText and worder intact, so the next
                // start() continues after that word.
                if(badWord!=null) {
                    // show the form
                    badWordFound(badWord);
                    break;
                }
                // go to the next text
                currentText=null;
                // Clearing both makes the next pass fetch the following text.
                worder=null;
            }
        } catch (IOException ioe) {
            Logger.getLogger(SpellCheckForm.class.getName()).log(Level.SEVERE, ioe.getMessage(), ioe);
            Languish.getMessageHandler().showMessage(frame, "mess.error.unknown", new Object[] {
                    ioe.getMessage(), ioe
                });
        } finally {
            this.setCursor(null);
        }
        // currentText is null here only when the provider ran out; after an IOException it is
        // still set and the dialog stays open.
        if(currentText==null) {
            Languish.getMessageHandler().showMessage(this.frame, "mess.spellCheck.end");
            closeRequested();
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////
    
    private static String getText(String key)
    {
        // Every key is looked up under the "form.spellCheck." prefix.
        return Languish.getResourceData().getText("form.spellCheck."+key); // NOI18N
    }
    
    private void badWordFound(String word)
    {
        // Only a fresh text replaces the pane content; within one text the pane already holds any
        // replacements made so far.
        if(textChanged) {
            this.textTp.setText(currentText);
            textChanged=false;
        }
        ((DefaultStyledDocument)this.textTp.getDocument()).setCharacterAttributes(0, this.currentText.length(), this.stdAttrSet, true);
        // Tokenizer positions refer to the text as first tokenized, so offset shifts them past
        // earlier replacements.
        int pos=worder.getWordPosition()+offset;
        // Up to 80 characters each side of the word are scrolled into view, clamped to the text;
        // e.g. pos 10, word length 5 and text length 50 give the range 0 to 50.
        int margin=80;
        this.textTp.setCaretPosition(pos);
        ((DefaultStyledDocument)this.textTp.getDocument()).setCharacterAttributes(pos, word.length(), this.attrSet, true);
        try {
            Rectangle end=this.textTp.modelToView(Math.min(pos+word.length()+margin, this.currentText.length()));
            Rectangle start=this.textTp.modelToView(Math.max(0, pos-margin));
            Rectangle2D union=start.createUnion(end);
            this.textTp.scrollRectToVisible(union.getBounds());
        } catch (BadLocationException ble) {
            Logger.getLogger(SpellCheckForm.class.getName()).log(Level.SEVERE, ble.getMessage(), ble);
            Languish.getMessageHandler().showMessage(this.frame, "mess.error.unknown", new Object[] {
                    ble.getMessage(), ble
                });
        }
        // At most 30 suggestions are requested; a null result leaves the list empty.
        String[] suggestions=frame.getSpellChecker().suggestSimilar(word, provider.getLocale(), 30);
        DefaultListModel lmodel=new DefaultListModel();
        for(int iCnt=0;(suggestions!=null)&&(iCnt<suggestions.length);iCnt++) {
            lmodel.addElement(suggestions[iCnt]);
        }
        if((suggestions!=null)&&
           (suggestions.length>0))
        {
            // The first suggestion is prefilled, which through the document listener enables the
            // change button; with no suggestions the field keeps its previous text.
            this.selChoiceTf.setText(suggestions[0]);
        }
        // Installing a new model clears the selection, so the listener may empty the field
        // afterwards.
        this.choiceLt.setModel(lmodel);
    }
    
    private String nextBadWord() throws IOException
    {
        String toReturn=null;
        // Reads words until one is rejected or the tokenizer is exhausted, returning null in the
        // latter case.
        while((toReturn==null)&&
              (worder.hasMoreWords()))
        {
            String next=worder.nextWord();
            // The lookup lower-cases with the provider's locale, matching how the ignore button
            // stores words.
            if(!ignoreWords.contains(next.toLowerCase(provider.getLocale()))) { // Not in the list ignore words
                if(!frame.getSpellChecker().isGood(next, provider.getLocale())) {
                    toReturn=next;
                }
            }
        }
        return(toReturn);
    }
    
    private void closeRequested()
    {
        try{
            // The spell checker's ignore words go to a file in the working directory on every
            // close, including when the scan finishes.
            FileOutputStream out=new FileOutputStream("wordsToIgnore.xml");
            try{
                frame.getSpellChecker().saveWordsToIgnore(out);
            } finally {
                // The stream is closed even when saving fails.
                out.close();
            }
        } catch(IOException ioe) {
            // A write failure is reported, but the dialog is still disposed below.
            Languish.getMessageHandler().showMessage(this, "mess.spellCheck.saveError", new Object[] {
                ioe.getMessage() }, ioe);
        }
        
        dispose();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE INITIALIZING METHODS
    ///////////////////////////////////////////////////////////////////////////

    private void initComponent()
    {
        // Closing is left to the window listener registered in the constructor.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.localeLb=new JLabel(" "); // NOI18N
        // After normal painting, each HTML change point is marked above its characters, from p.x
        // to p.x+p.y-1 inclusive.
        this.textTp=new JTextPane(new DefaultStyledDocument()) {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                try{
                    for(int iCnt=0;iCnt<htmlHighlights.size();iCnt++) {
                        Point p=(Point)htmlHighlights.get(iCnt);
                        ViewUtil.paintAboveline(g, this, p.x, (p.x+p.y)-1);
                    }
                } catch(BadLocationException ble) {
                    ble.printStackTrace();
                }
            }
        };
        this.choiceLt=new JList();
        this.choiceLt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.selChoiceTf=new JTextField(15);
        this.changeBt=new JButton(getText("changeBt")); // NOI18N
        // Stays disabled until the replacement field holds text; see textChanged in the handler.
        this.changeBt.setEnabled(false);
        this.ignoreBt=new PullDownButton(getText("ignoreBt")); // NOI18N
        this.ignoreBt.setMargin(this.changeBt.getMargin());
        ArrayList actionList=new ArrayList();
        // Skips this occurrence only; nothing is recorded, so the same word can stop the scan
        // again.
        actionList.add(new AbstractAction(getText("ignoreOnce")) { // NOI18N
	            
                public void actionPerformed(ActionEvent e)
                {
                    start();
                }
            });
        // Has the spell checker ignore the word for the provider's locale before resuming.
        actionList.add(new AbstractAction(getText("ignoreLanguage")) { // NOI18N
                public void actionPerformed(ActionEvent e)
                {
                    frame.getSpellChecker().ignoreWord(badWord, provider.getLocale());
                    start();
                }
            });
        // Has the spell checker ignore the word regardless of locale before resuming.
        actionList.add(new AbstractAction(getText("ignoreAlways")) { // NOI18N
                public void actionPerformed(ActionEvent e)
                {
                    frame.getSpellChecker().ignoreWord(badWord);
                    start();
                }
            });
        this.ignoreBt.setActionList(actionList);
        // Range 0 to 100 matches the scaling applied in start().
        this.progressPb=new JProgressBar(0, 100);
        this.progressPb.setStringPainted(true);
        // Red bold marks the bad word; stdAttrSet below restores plain black for the rest.
        this.attrSet=new SimpleAttributeSet();
        this.attrSet.addAttribute(StyleConstants.Foreground, Color.RED);
        this.attrSet.addAttribute(StyleConstants.Bold, Boolean.TRUE);
        this.stdAttrSet=new SimpleAttributeSet();
        this.stdAttrSet.addAttribute(StyleConstants.Foreground, Color.BLACK);
        this.stdAttrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
        JPanel panel=(JPanel)getContentPane();
        panel.setLayout(new GridBagLayout());
        int gridy=0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so these rows span every column.
        panel.add(this.localeLb, new GridBagConstraints(0, gridy, 0, 1, 1, 1, 
                                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
        gridy++;
        panel.add(new JSeparator(), new GridBagConstraints(0, gridy, 0, 1, 1, 1, 
                                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets(6, 0, 0, 0), 0, 0));
        gridy++;
        panel.add(new JLabel(getText("text")), new GridBagConstraints(0, gridy, 0, 1, 1, 1, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(6, 0, 0, 0), 0, 0));
        gridy++;
        this.textTp.setEditable(false);
        this.textTp.setPreferredSize(new Dimension(100, 100));
        this.textTp.setEditable(false);
        panel.add(new JScrollPane(this.textTp), new GridBagConstraints(0, gridy, 0, 1, 1, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 12, 0), 0, 0));
        gridy++;
        // The replacement row has four cells in columns 0 to 3; only the text field takes extra
        // width.
        panel.add(new JLabel(getText("changeFor")), new GridBagConstraints(0, gridy, 1, 1, 0, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 6), 0, 0));
        panel.add(this.selChoiceTf, new GridBagConstraints(1, gridy, 1, 1, 1, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 11), 0, 0));
        panel.add(this.changeBt, new GridBagConstraints(2, gridy, 1, 1, 0, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 5), 0, 0));
        panel.add(this.ignoreBt, new GridBagConstraints(3, gridy, 1, 1, 0, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
        gridy++;
        panel.add(new JLabel(getText("suggestions")), new GridBagConstraints(0, gridy, 0, 1, 1, 0, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(6, 0, 0, 0), 0, 0));
        gridy++;
        panel.add(new JScrollPane(this.choiceLt), new GridBagConstraints(0, gridy, 0, 1, 1, 1, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 0, 0), 0, 0));
        gridy++;
        panel.add(this.progressPb, new GridBagConstraints(0, gridy, 0, 1, 1, 1, 
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 0, 0), 0, 0));
        this.closeBt=new JButton(Languish.getResourceData().getText("form.close")); // NOI18N
        gridy++;
        panel.add(this.closeBt, new GridBagConstraints(0, gridy, 0, 1, 1, 0, 
                                            GridBagConstraints.EAST, GridBagConstraints.NONE,
                                            new Insets(17, 0, 0, 0), 0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        // key board
        InsertCharAction[] actions=frame.getInsCharActions();
        for(int iCnt=0;iCnt<actions.length;iCnt++) {
            this.selChoiceTf.registerKeyboardAction(new FakeInsertCharAction(actions[iCnt].getChar()), (KeyStroke)actions[iCnt].getValue("AcceleratorKey"), // NOI18N
                    JComponent.WHEN_FOCUSED);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // VIRTUAL CLASSES
    ///////////////////////////////////////////////////////////////////////////
    
    public static interface DataProvider
    {
        /**
         * Used both for tokenizing and for lower-casing words in the ignore set.
         */
        public Locale getLocale();
        public String getLocaleName();
        /**
         * Returns the next text to check, or null when there are none left.
         */
        public String getNext();
        public void setText(String content);
        /**
         * Expected as a fraction, since start() multiplies it by 100 for the bar.
         */
        public float getProgress();
        /**
         * Receives the corrected text, converted back to HTML first when isHtmlConverterEnabled is
         * true.
         */
        public void changeValue(String text);
        public boolean isHtmlConverterEnabled();
    }
    
    /**
     * Receives events from closeBt, ignoreBt, changeBt, the suggestion list and the replacement
     * field's document.
     */
    private class MyEventHandler implements ActionListener, ListSelectionListener, DocumentListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource()==closeBt) {
                closeRequested();
            } else if(e.getSource()==ignoreBt) {
                // The main ignore button adds the word only to this dialog's own set, not to the
                // spell checker.
                ignoreWords.add(badWord.toLowerCase(provider.getLocale()));
                start();
            } else if(e.getSource()==changeBt) {
                String text=selChoiceTf.getText();
                // Same mapping as in badWordFound, so it points at the highlighted word.
                int pos=worder.getWordPosition()+offset;
                try
                {
                    ((DefaultStyledDocument)textTp.getDocument()).replace(pos, badWord.length(), text, stdAttrSet);
                    // Keeps later tokenizer positions aligned, e.g. replacing a 7-letter word with
                    // a 5-letter one lowers offset by 2.
                    offset+=text.length()-badWord.length();
                    // The pane's content, with the edit applied, becomes the text the scan
                    // continues on.
                    currentText=textTp.getText();
                    if(provider.isHtmlConverterEnabled()) {
                        // Plain text is turned back into HTML so the provider stores it in its own
                        // form.
                        currentText=frame.getHtmlConverter().convert(currentText);
                    }
                    provider.changeValue(currentText);
                    if(provider.isHtmlConverterEnabled()) {
                        // Reverse converting the stored HTML again rebuilds the highlights and
                        // pane text to match what the provider now holds.
                        htmlHighlights.clear();
                        HtmlConverterManager.ConversionInfo cinfo=frame.getHtmlConverter().reverseConvertFull(currentText);
                        htmlHighlights.addAll(cinfo.getChangePoints());
                        currentText=cinfo.getResult();
                        textTp.setText(currentText);
                    }
                    // start() is queued to run after this event finishes rather than inside it.
                    SwingUtilities.invokeLater(new Runnable() {
                                               public void run()
                                               {
                                               start();
}
                        });
                }catch(BadLocationException ble){
                    Logger.getLogger(SpellCheckForm.class.getName()).log(Level.SEVERE, ble.getMessage(), ble);
                    Languish.getMessageHandler().showMessage(frame, "mess.error.unknown", new Object[] {
                            ble.getMessage(), ble
                        });
                }
            }
        }
        
        public void valueChanged(ListSelectionEvent e)
        {
            // Copies the picked suggestion into the field, where it can still be edited before
            // changing.
            String value=(String)choiceLt.getSelectedValue();
            // A null value means the selection was cleared, e.g. by a new model, and the field is
            // emptied.
            if(value==null) {
                selChoiceTf.setText(""); // NOI18N
            } else {
                selChoiceTf.setText(value);
            }
        }
        
        /**
         * All three document callbacks lead to the same check.
         */
        public void changedUpdate(DocumentEvent e)
        {
            textChanged();
        }
        
        public void insertUpdate(DocumentEvent e)
        {
            textChanged();
        }
        
        public void removeUpdate(DocumentEvent e)
        {
            textChanged();
        }
        
        /**
         * Enables the change button only while the replacement field is not empty.
         */
        private void textChanged()
        {
            changeBt.setEnabled(selChoiceTf.getText().length()>0);
        }
    }
    
    /**
     * Handles the accelerators from initComponent by sending the character to the frame with the
     * replacement field as target.
     */
    private class FakeInsertCharAction extends AbstractAction
    {
        private String chars;
        
        ///////////////////////////////////////////////////////////////////////
        // CONSTRUCTORS
        ///////////////////////////////////////////////////////////////////////

        /**
         * Creates a new FakeInsertCharAction object.
         *
         * @param chars the characters to insert
         */
        public FakeInsertCharAction(String chars)
        {
            this.chars=chars;
        }
    
        ///////////////////////////////////////////////////////////////////////
        // PUBLIC METHODS
        ///////////////////////////////////////////////////////////////////////

        public void actionPerformed(ActionEvent e)
        {
            // The frame does the insertion; this action only supplies the stored characters and
            // the target field.
            frame.insertChar(chars, selChoiceTf);
        }
    }

}
