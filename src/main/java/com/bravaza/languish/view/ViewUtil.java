/*
 * Static helpers shared by the views. They paint small triangle markers and red wavy or green
 * bracket marks over text ranges, name locales in the application's language, show windows and run
 * code on the event dispatching thread, build tool buttons and closable info popups from resource
 * keys, and widen a table column to fit its cells. The only stored values are the two fixed
 * triangles used by the marker painters.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.CloseButton;
import com.bravaza.languish.model.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A class with useful methods for the views.
 */
public class ViewUtil {
    private static final int DESC_SIZE = 5;

    /**
     * Right triangle with legs of DESC_SIZE pixels and its right angle at the origin, so painting
     * it marks the top-left corner of the Graphics' current coordinate space.
     */
    private static Polygon POLYGON = new Polygon(new int[]{0, 0, DESC_SIZE},
            new int[]{0, DESC_SIZE, 0}, 3);

    /**
     * Fills in red first and outlines in black afterwards, so the outline stays visible over the
     * fill.
     */
    public static void paintDescriptionMarker(Graphics g) {
        g.setColor(Color.RED);
        g.fillPolygon(POLYGON);
        g.setColor(Color.BLACK);
        g.drawPolygon(POLYGON);
    }

    /**
     * When isDefault is false, returns loc's display name in the application locale, and loc is
     * used as given. When it is true, a null loc is replaced by the configured default language,
     * and the result is the main.tc.values text followed by the name in brackets, for example that
     * text plus " [German]".
     */
    public static String getLocaleName(Locale loc, boolean isDefault) {
        String value;
        if (!isDefault) {
            value = loc.getDisplayName(Languish.getLocale());
        } else {
            if (loc == null) {
                loc = Util.parseLocale(Languish.getAppConf().getDefaultLanguage());
            }
            value = Languish.getResourceData().getText("main.tc.values") + " [" +
                    loc.getDisplayName(Languish.getLocale()) + "]";
        }
        return value;
    }

    public static void showLater(final Window win) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                win.setVisible(true);
            }
        });
    }

    /**
     * Same shape as POLYGON with legs two pixels longer, 7 instead of 5.
     */
    private static Polygon POLYGON2 = new Polygon(new int[]{0, 0, DESC_SIZE + 2},
            new int[]{0, DESC_SIZE + 2, 0}, 3);

    public static void paintDescriptionMarker2(Graphics g) {
        g.setColor(Color.RED);
        g.fillPolygon(POLYGON2);
        g.setColor(Color.BLACK);
        g.drawPolygon(POLYGON2);
    }

    /**
     * Draws a red zigzag from the x of offset pos0 to two pixels before the x of offset pos1 + 1,
     * two pixels above the bottom of the end offset's line box. It uses 3-pixel steps that
     * alternate sloped (h to h + 1) and flat (at h), each clipped to max. With a start of 10 and a
     * max of 20 it draws 10–12 sloped, 13–15 flat, 16–18 sloped and 19–20 flat, then stops at 22.
     */
    public static void paintUnderline(Graphics g, JTextComponent tc,
                                      int pos0, int pos1) throws BadLocationException {
        g.setColor(Color.RED);
        TextUI ui = tc.getUI();
        Rectangle r = ui.modelToView(tc, pos1 + 1);
        int h = r.y + r.height - 2;
        int max = r.x - 2;
        int current = ui.modelToView(tc, pos0).x;
        while (current <= max) {
            g.drawLine(current, h, Math.min(current + 2, max), h + 1);
            current += 3;
            if (current <= max) {
                g.drawLine(current, h, Math.min(current + 2, max), h);
                current += 3;
            }
        }
    }

    /**
     * Draws a darker green bracket along the top of the end offset's line box. A horizontal line
     * runs from one pixel left of pos0's x to one pixel left of the x of pos1 + 1, with two-pixel
     * ticks hanging down at both ends.
     */
    public static void paintAboveline(Graphics g, JTextComponent tc,
                                      int pos0, int pos1) throws BadLocationException {
        g.setColor(Color.GREEN.darker());
        TextUI ui = tc.getUI();
        Rectangle r = ui.modelToView(tc, pos1 + 1);
        int h = r.y;
        int max = r.x - 2 + 1;
        int current = ui.modelToView(tc, pos0).x - 1;
        g.drawLine(current, h, max, h);
        g.drawLine(current, h + 1, current, h + 2);
        g.drawLine(max, h + 1, max, h + 2);
    }

    /**
     * Runs <code>run</code> on the event dispatching thread and waits for it.
     * When called from the event dispatching thread itself, <code>run()</code>
     * is executed immediately instead of going through
     * <code>SwingUtilities.invokeAndWait</code>.
     */
    public static void saveInvokeAndWait(Runnable run) {
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (Exception ex) {
                // Any checked exception from invokeAndWait, such as an interruption or a failure
                // inside run, is rethrown wrapped in an unchecked RuntimeException.
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * For an id such as "save", the icon comes from key save.icon and the tooltip from
     * save.shortDesc; the one-pixel margin keeps the button compact.
     */
    public static JButton createToolButton(String id) {
        JButton toReturn = new JButton(
                Languish.getResourceData().getIcon(id + ".icon"));
        toReturn.setToolTipText(Languish.getResourceData().getText(id + ".shortDesc"));
        toReturn.setMargin(new Insets(1, 1, 1, 1));
        return toReturn;
    }

    /**
     * Shows an info-coloured panel at (x, y), which PopupFactory takes as screen coordinates, with
     * the title and a close button above a divider and the message below. The popup stays up until
     * its close button hides it.
     */
    public static void showPopup(Component parent, String title, String message, int x, int y) {
        JLabel descr = new JLabel(message);
        JLabel tit = new JLabel(title);
        JPanel pn = new JPanel(new BorderLayout());
        JPanel tpn = new JPanel(new GridBagLayout());
        tpn.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        CloseButton cb = new CloseButton();
        tpn.add(cb, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 0, 5, 0), 0, 0));
        // The title takes weight x 1, so extra width pushes the close button to the right edge.
        tpn.add(tit, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 2, 5), 0, 0));
        // The header is transparent so the panel's info background shows through it.
        tpn.setOpaque(false);
        pn.add(tpn, BorderLayout.NORTH);
        pn.add(descr, BorderLayout.CENTER);
        pn.setBackground(SystemColor.info);
        pn.setForeground(SystemColor.infoText);
        pn.setOpaque(true);
        pn.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        final Popup p = PopupFactory.getSharedInstance().getPopup(parent, pn, x, y);
        cb.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                p.hide();
            }
        });
        p.show();
    }

    /**
     * Returns the flag icon of the given locale.
     */
    public static ImageIcon getImageIcon(Locale loc) {
        return Languish.getFlagManager().getFlag(loc);
    }

    /**
     * Sets tc's preferred width to the widest rendered cell, never less than its current width, so
     * it only grows. Each row is measured through its renderer as selected and unfocused. When
     * view is given, rows whose model row is a description resource row are skipped; with a null
     * view every row counts. A current width of 80 with cells preferring 60 and 120 gives 120.
     */
    public static void resizeColumnToFit(PRManFrame frame, TableView view,
                                         TableColumn tc, JTable table) {
        // Converts the column to its view index by identifier, since the cells are read by view
        // position.
        int cIdx = table.getColumnModel().getColumnIndex(tc.getIdentifier());
        int width = tc.getWidth();
        for (int iCnt = 0; iCnt < table.getRowCount(); iCnt++) {
            if (view == null || !frame.isDescriptionResourceRow(
                    view.tableModel.getModelRowForIndex(iCnt))) {
                Component comp = table.getCellRenderer(iCnt, cIdx)
                        .getTableCellRendererComponent(table,
                                table.getValueAt(iCnt, cIdx), true, false, iCnt, cIdx);
                // Revalidating the renderer component makes its preferred size reflect the value
                // just set.
                comp.invalidate();
                comp.validate();
                int cpw = comp.getPreferredSize().width;
                width = Math.max(width, cpw);
            }
        }
        tc.setPreferredWidth(width);
    }
}
