/*
 * Builds a modal print-options dialog that collects a printer, a paper size, which rows to print,
 * a content layout, a page orientation and four margins. The owner fills the printer list through
 * setPrintServices and then reads the choices through the getters once the dialog closes. Choosing
 * a printer reloads the paper sizes that printer supports. Margins are shown in inches or
 * centimetres, depending on the resource text "unit", but the margin getters always return inches.
 * On OK, margins that would take more than three quarters of the page height or width are cut back
 * before the dialog closes.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PrintForm extends OkCancelDialog {
    /**
     * Codes returned by getSelectedContentLayout; table is the fallback whenever the list button
     * is not selected.
     */
    public static final int TABLE_LAYOUT = 0;
    public static final int LIST_LAYOUT = 1;

    /**
     * Codes returned by getSelectedContent.
     */
    public static final int ALL_ROWS = 0;
    public static final int SELECTED_ROWS = 1;

    /**
     * Codes returned by getSelectedPageLayout.
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /**
     * Unit codes compared with the resource text "unit" and held in marginUnits.
     */
    public static final String INCHES_UNIT = "INCH";
    public static final String CENTIMETERS_UNIT = "CM";

    /**
     * Centimetres per inch, used both to convert typed centimetres to inches and to display inch
     * values in centimetres.
     */
    public static final float INCHES_TO_CM = 2.54f;

    private JComboBox printServiceCb;
    private JComboBox pageSizeCb;
    private JRadioButton tableLayoutBt;
    private JRadioButton listLayoutBt;
    private JRadioButton allRowsBt;
    private JRadioButton selectedRowsBt;
    private JRadioButton portraitBt;
    private JRadioButton landscapeBt;
    private JFormattedTextField topMarginTf;
    private JFormattedTextField leftMarginTf;
    private JFormattedTextField bottomMarginTf;
    private JFormattedTextField rightMarginTf;
    private JButton okBt;
    private JButton cancelBt;

    /**
     * Unit of the numbers currently shown in the four margin fields. It starts as inches and
     * switches to centimetres only in initComponent; getNumber divides by INCHES_TO_CM when it is
     * centimetres.
     */
    private String marginUnits = INCHES_UNIT;

    public PrintForm(PRManFrame frame) {
        super(frame, getText("title"), true);
        this.initComponent();
    }

    /**
     * All dialog labels are looked up under the "form.print." key prefix. The method is static so
     * the constructor can use it for the title before the instance exists.
     */
    private static String getText(String key) {
        return Languish.getResourceData().getText("form.print." + key);
    }

    /**
     * setModel alone does not reload the paper sizes, so the refresh is called explicitly to fill
     * the size combo for the model's initially selected printer.
     */
    public void setPrintServices(PrintService[] services) {
        DefaultComboBoxModel model = new DefaultComboBoxModel(services);
        printServiceCb.setModel(model);
        selectedPrintServiceChanged();
    }

    public PrintService getSelectedPrintService() {
        return (PrintService) printServiceCb.getSelectedItem();
    }

    public void setContentSelectionEnabled(boolean value) {
        selectedRowsBt.setEnabled(value);
        allRowsBt.setEnabled(value);
    }

    public int getSelectedContentLayout() {
        if (this.listLayoutBt.isSelected()) return LIST_LAYOUT;
        return TABLE_LAYOUT;
    }

    public int getSelectedPageLayout() {
        if (this.landscapeBt.isSelected()) return LANDSCAPE;
        return PORTRAIT;
    }

    public int getSelectedContent() {
        if (this.selectedRowsBt.isSelected()) return SELECTED_ROWS;
        return ALL_ROWS;
    }

    public MediaSizeName getSelectedPageSize() {
        return (MediaSizeName) pageSizeCb.getSelectedItem();
    }

    /**
     * Each margin getter falls back to one inch when its field is blank, and returns inches
     * whatever unit is displayed.
     */
    public float getTopMargin() {
        return getNumber(this.topMarginTf, 1.f);
    }

    public float getBottomMargin() {
        return getNumber(this.bottomMarginTf, 1.f);
    }

    public float getLeftMargin() {
        return getNumber(this.leftMarginTf, 1.f);
    }

    public float getRightMargin() {
        return getNumber(this.rightMarginTf, 1.f);
    }

    /**
     * Reads a margin field as inches. Blank or whitespace-only text yields defValue; otherwise the
     * field's committed value is used. In centimetre mode the number is divided by 2.54, so a
     * displayed 2.54 returns 1.0. The default also passes through that division.
     */
    private float getNumber(JFormattedTextField comp, float defValue) {
        float toReturn;

        String text = comp.getText();
        if (text == null || text.trim().length() == 0) {
            toReturn = defValue;
        } else {
            toReturn = ((Number) comp.getValue()).floatValue();
        }
        // Make inches
        if (marginUnits.equals(CENTIMETERS_UNIT)) {
            toReturn = toReturn / INCHES_TO_CM;
        }
        return toReturn;
    }

    /**
     * Each margin field gets its own filtering document, but all four share the one format object
     * passed in from initComponent.
     */
    private JFormattedTextField createFormattedTextField(Format
            format) {
        JFormattedTextField toReturn = new JFormattedTextField(format);

        // Every insert and replace passes through normalizeText, so only digits, '.' and ',' ever
        // reach the field. Pasting "1a.5" stores "1.5".
        toReturn.setDocument(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
                super.insertString(offset, normalizeText(text), attrs);
            }

            public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                super.replace(offset, length, normalizeText(text), attrs);
            }

            private String normalizeText(String str) {
                StringBuffer buff = new StringBuffer();
                for (int iCnt = 0; iCnt < str.length(); iCnt++) {
                    char ch = str.charAt(iCnt);
                    if (Character.isDigit(ch) || ch == '.' ||
                            ch == ',') {
                        buff.append(ch);
                    }
                }
                return buff.toString();
            }
        });
        // Starts the field at 1.0, which initComponent treats as one inch before any unit
        // conversion.
        toReturn.setColumns(4);
        toReturn.setValue(new java.lang.Float(1.0));
        return toReturn;
    }

    private void initComponent() {
        ButtonGroup layoutbgroup = new ButtonGroup();
        ButtonGroup rowsbgroup = new ButtonGroup();
        ButtonGroup pagebgroup = new ButtonGroup();

        // The three button groups make each pair exclusive. Table layout, all rows and portrait
        // are preselected, so every getter has a defined answer before the user touches anything.
        tableLayoutBt = new JRadioButton(getText("tabLayout"));
        listLayoutBt = new JRadioButton(getText("listLayout"));
        layoutbgroup.add(tableLayoutBt);
        layoutbgroup.add(listLayoutBt);
        tableLayoutBt.setSelected(true);

        allRowsBt = new JRadioButton(getText("allRows"));
        selectedRowsBt = new JRadioButton(getText("selRows"));
        rowsbgroup.add(allRowsBt);
        rowsbgroup.add(selectedRowsBt);
        allRowsBt.setSelected(true);

        // Create printer combo
        printServiceCb = new JComboBox();
        // The printer combo holds PrintService objects and shows each one by its service name.
        printServiceCb.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int
                    index, boolean
                    isSelected, boolean cellHasFocus) {
                Object nvalue = ((PrintService) value).getName();
                return super.getListCellRendererComponent(list, nvalue, index,
                        isSelected, cellHasFocus);
            }
        });
        pageSizeCb = new JComboBox();
        pageSizeCb.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int
                    index, boolean
                    isSelected, boolean cellHasFocus) {
                Object nvalue = value;
                if (value instanceof MediaSizeName) {
                    ((MediaSizeName) value).getName();
                }
                return super.getListCellRendererComponent(list, nvalue, index,
                        isSelected, cellHasFocus);
            }
        });
        portraitBt = new JRadioButton(getText("portrait"));
        landscapeBt = new JRadioButton(getText("landscape"));
        pagebgroup.add(portraitBt);
        pagebgroup.add(landscapeBt);
        portraitBt.setSelected(true);

        // Margin format for the application locale: exactly one integer digit, one or two fraction
        // digits, and the decimal separator always shown.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Languish.getLocale());
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        format.setMaximumIntegerDigits(1);
        format.setDecimalSeparatorAlwaysShown(true);
        topMarginTf = createFormattedTextField(format);
        leftMarginTf = createFormattedTextField(format);
        bottomMarginTf = createFormattedTextField(format);
        rightMarginTf = createFormattedTextField(format);

        // Printer and paper-size rows; only the combo column takes extra width.
        JPanel printersPn = new JPanel(new GridBagLayout());
        printersPn.add(new JLabel(getText("printer")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        printersPn.add(printServiceCb,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));
        printersPn.add(new JLabel(getText("size")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        printersPn.add(pageSizeCb,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));

        JPanel rowsPn = new JPanel(new GridLayout(1, 2));
        rowsPn.add(allRowsBt);
        rowsPn.add(selectedRowsBt);
        rowsPn.setBorder(BorderFactory.createTitledBorder(getText("contents")));

        JPanel layoutPn = new JPanel(new GridBagLayout());
        layoutPn.add(tableLayoutBt,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 3, 0), 0, 0));
        layoutPn.add(new JLabel(getText("tabLayout.descr")),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 12, 0), 0, 0));
        layoutPn.add(listLayoutBt,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 3, 0), 0, 0));
        layoutPn.add(new JLabel(getText("listLayout.descr")),
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 12, 0), 0, 0));
        layoutPn.setBorder(BorderFactory.createTitledBorder(getText("layout")));
        JPanel pagePn = new JPanel(new GridLayout(2, 1));
        pagePn.add(portraitBt);
        pagePn.add(landscapeBt);
        pagePn.setBorder(BorderFactory.createTitledBorder(getText("orientation")));

        // Two-by-two grid of labelled margin fields: top and left on the first row, bottom and
        // right on the second.
        JPanel marginPn = new JPanel(new GridBagLayout());
        marginPn.add(new JLabel("Top:"),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        marginPn.add(topMarginTf,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 12), 0, 0));
        marginPn.add(new JLabel("Left:"),
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        marginPn.add(leftMarginTf,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 12), 0, 0));

        marginPn.add(new JLabel("Bottom:"),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        marginPn.add(bottomMarginTf,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 12), 0, 0));
        marginPn.add(new JLabel("Right:"),
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 6), 0, 0));
        marginPn.add(rightMarginTf,
                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 6, 12), 0, 0));

        // Order matters here. The getters run while marginUnits is still inches, so each field's
        // 1.0 becomes 2.54 and is written back before the unit switches. Switching the unit first
        // would divide by 2.54 and multiply again, leaving 1.0 shown in centimetres.
        String unit = getText("unit");
        if (CENTIMETERS_UNIT.equals(unit)) {
            this.topMarginTf.setValue(new Float(getTopMargin() * INCHES_TO_CM));
            this.leftMarginTf.setValue(new Float(getLeftMargin() * INCHES_TO_CM));
            this.bottomMarginTf.setValue(new Float(getBottomMargin() * INCHES_TO_CM));
            this.rightMarginTf.setValue(new Float(getRightMargin() * INCHES_TO_CM));
            this.marginUnits = CENTIMETERS_UNIT;
        }
        // The margin panel title is formatted with the final unit code, so it must come after the
        // unit is settled.
        marginPn.setBorder(BorderFactory.createTitledBorder(Languish.getResourceData().format("form.print.margin", new Object[]{this.marginUnits})));

        // Buttons
        okBt = new JButton(Languish.getResourceData().getText("form.ok"));
        cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
        JPanel buttonPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPn.add(okBt);
        buttonPn.add(cancelBt);
        buttonPn.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));


        // Printer, contents and layout panels span both columns; orientation and margins share the
        // last row side by side.
        JPanel centerPn = new JPanel(new GridBagLayout());
        centerPn.add(printersPn,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));
        centerPn.add(rowsPn,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));
        centerPn.add(layoutPn,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));
        centerPn.add(pagePn,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 6), 0, 0));
        centerPn.add(marginPn,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0), 0, 0));
        centerPn.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        this.getContentPane().add(centerPn,
                BorderLayout.CENTER);
        this.getContentPane().add(buttonPn,
                BorderLayout.SOUTH);

        // A single handler serves both buttons and the printer combo. OK is also the default
        // button, so Enter triggers it.
        MyEventHandler meh = new MyEventHandler();
        okBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        getRootPane().setDefaultButton(okBt);
        printServiceCb.addItemListener(meh);
    }

    /**
     * Rebuilds the paper-size list for the selected printer. It keeps only supported Media values
     * that are MediaSizeName entries with a known MediaSize, so the size lookup in the OK handler
     * finds dimensions for every listed entry. It then selects the printer's default media when
     * that is among them.
     */
    private void selectedPrintServiceChanged() {
        PrintService pservice = (PrintService) printServiceCb.getSelectedItem();
        Object[] values = (Object[]) pservice.getSupportedAttributeValues(Media.class, null, null);
        List sizes = new ArrayList();
        for (int iCnt = 0; iCnt < values.length; iCnt++) {
            if (values[iCnt] instanceof MediaSizeName) {
                MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) values[iCnt]);
                if (size != null) {
                    sizes.add(values[iCnt]);
                }
            }
        }
        pageSizeCb.setModel(new DefaultComboBoxModel(sizes.toArray()));

        pageSizeCb.setSelectedItem(pservice.getDefaultAttributeValue(Media.class));
    }

    /**
     * Dispatches button clicks and printer-selection changes for the dialog.
     */
    private class MyEventHandler implements ActionListener, ItemListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelBt) {
                closeRequested();
            } else if (e.getSource() == okBt) {
                MediaSize ms = MediaSize.getMediaSizeForName(getSelectedPageSize());
                // Margins are read in inches, so compare against the page size in inches
                float[] sizes = ms.getSize(MediaSize.INCH);
                // In landscape the printed page is as high as the paper is wide
                if (getSelectedPageLayout() == LANDSCAPE) sizes = new float[] {sizes[1], sizes[0]};
                // Clamped margins are written back in the displayed unit
                float unitFactor = CENTIMETERS_UNIT.equals(marginUnits) ? INCHES_TO_CM : 1.f;
                // Worked example for Letter paper in portrait: the height is 11 inches. Top 5 plus
                // bottom 4 is 9, and 9 / 11 ≈ 0.82 > 0.75, so each of the two fields becomes 11 ×
                // 0.75 / 2 = 4.125 inches, or 10.4775 in centimetre mode.
                if ((getTopMargin() + getBottomMargin()) / sizes[1] > 0.75) {
                    topMarginTf.setValue(new Float(sizes[1] * unitFactor * 0.75 / 2.));
                    bottomMarginTf.setValue(new Float(sizes[1] * unitFactor * 0.75 / 2.));
                }
                if ((getRightMargin() + getLeftMargin()) / sizes[0] > 0.75) {
                    rightMarginTf.setValue(new Float(sizes[0] * unitFactor * 0.75 / 2.));
                    leftMarginTf.setValue(new Float(sizes[0] * unitFactor * 0.75 / 2.));
                }
                // A result of 1 is set only on this OK path, after any clamping, so the margin
                // getters read the adjusted values.
                setResult(1);
                dispose();
            }
        }

        /**
         * A combo selection change fires a DESELECTED and a SELECTED event; reacting only to
         * SELECTED reloads the sizes once per change.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == printServiceCb) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selectedPrintServiceChanged();
                }
            }
        }
    }
}
