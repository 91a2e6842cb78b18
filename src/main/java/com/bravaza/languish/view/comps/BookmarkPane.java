/*
 * Draws a strip of small clickable markers beside a TableView, one for each bookmarked row of each
 * BookmarkModel held in the bookmarks list. Each marker sits at its row's proportional height in
 * the table. The pane listens to each added model and rebuilds that model's markers when it
 * changes; it rebuilds every marker when the view is resized. Marker rebuilds and removals run
 * later on the Swing event thread through invokeLater. Clicking a marker moves the view to its
 * row, and the popup trigger offers go-to and remove-group actions. Marker colors come from the
 * bookmark type string.
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.actions.PRManAction;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;
import com.bravaza.languish.view.bookmark.BookmarkModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BookmarkPane extends JComponent 
{
    private TableView view;
    /**
     * A single handler serves as change listener on the models and mouse listener on every marker
     * label, so it can be removed from a model by reference.
     */
    private MyEventHandler eventHandler;
    /**
     * Raw list of BookmarkModel objects in insertion order; getBookmarkType and getBookmarkColors
     * report in this order.
     */
    private ArrayList bookmarks;

    public BookmarkPane(TableView view) 
    {
        this.view = view;
        eventHandler = new MyEventHandler();
        bookmarks = new ArrayList();
        // Marker positions depend on the view's height, so every resize redraws all of them.
        view.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)    
            {
                refresh();
            }
        });
    }
    
    /**
     * Bookmark'ide teisest paneelist ületoomine.
     */
    public void transfer(BookmarkPane pane)    
    {
        // The other pane's list is copied before that pane is cleared, because clearing empties
        // the very list being copied; clearing also detaches the other pane's handler from the
        // models.
        bookmarks.clear();
        bookmarks.addAll(pane.bookmarks);
        pane.clearAllBookmarks();
        refresh();
    }
    
    public void clearAllBookmarks()    
    {
        // Models are removed from the front and each loses this pane's change listener, so later
        // model changes no longer trigger refreshes here; unlike the other removals, the labels go
        // at once, not via invokeLater.
        while (bookmarks.size() > 0)
        {
            ((BookmarkModel)bookmarks.remove(0)).removeChangeListener(eventHandler);
        }
        removeAll();
        repaint();
        view.repaint();
    }
    
    /**
     * Keeps only models whose type is in the array; an empty array gives an empty list, and the
     * result is always a new list.
     */
    public List getBookmarks(String[] types) 
    {
        ArrayList list = new ArrayList();
        List ltypes = Arrays.asList(types);
        for (ListIterator li = bookmarks.listIterator(); li.hasNext();) 
        {
            BookmarkModel model = (BookmarkModel) li.next();
            if (ltypes.contains(model.getType())) {
                list.add(model);
            }
        }
        list.trimToSize();
        return list;
    }
    
    public List getBookmarks()    
    {
        // A copy, so callers cannot alter the pane's own list.
        return new ArrayList(bookmarks);
    }
    
    /**
     * Eemaldab antud tüüpi bookmark'id
     */
    public void removeBookmarksOfType(String type)    
    {
        // Iterator.remove lets models be dropped during the loop without a
        // ConcurrentModificationException; each match schedules its own deferred label removal.
        for (Iterator it = bookmarks.iterator(); it.hasNext();) 
        {
            final BookmarkModel bm = (BookmarkModel) it.next();
            if (bm.getType().equals(type)) 
            {
                it.remove();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        removeBookmarkLabels(bm);
                        repaint();
                        view.repaint();
                    }
                });
            }
        }
    }
    
    /**
     * Walks the children backwards so removing one does not shift the indexes still to be visited.
     */
    private void removeBookmarkLabels(BookmarkModel model)
    {
        int count = getComponentCount();
        for (int iCnt = count - 1; iCnt >= 0; iCnt--)
        {
            Component comp = getComponent(iCnt);
            if (comp instanceof BookmarkLabel)
                if (((BookmarkLabel)comp).getBookmarkModel().equals(model))
                    remove(comp);
        }
    }
    
    public void removeBookmarkModel(final BookmarkModel model)
    {
        // List.remove(Object) drops only the first entry equal to the model.
        bookmarks.remove(model);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                removeBookmarkLabels(model);
                repaint();
                view.repaint();
            }
        });
    }

    /**
     * True when any held model marks the row, whatever its type.
     */
    public boolean isBookmarked(int idx) 
    {
        for (Iterator it = bookmarks.iterator(); it.hasNext();) 
        {
            BookmarkModel bm = (BookmarkModel) it.next();
            if (bm.isBookmarked(idx)) 
                return true;
        }
        return false;
    }
    
    /**
     * Tagastab, kas kindlal positsioonil on mõne antud tüübi bookmark.
     */
    public boolean isBookmarked(int idx, String[] types)    
    {
        // A model counts only if both its type is listed and it marks the row.
        List ltypes = Arrays.asList(types);
        for (Iterator it = bookmarks.iterator(); it.hasNext();)  
        {
            BookmarkModel bm = (BookmarkModel)it.next();
            if (ltypes.contains(bm.getType()) && bm.isBookmarked(idx))
                return true;
        }
        return false;
    }    

    /**
     * Tagastab kindlal positsioonil olava esimese bookmark'i tüübi
     */
    public String getBookmarkType(int idx)    
    {
        // Returns the type of the first model in insertion order that marks the row, or null when
        // none does.
        for (Iterator it = bookmarks.iterator(); it.hasNext();)
        {
            BookmarkModel bm = (BookmarkModel)it.next();
            if (bm.isBookmarked(idx))
                return bm.getType();
        }
        return null;
    }
    
    /**
     * Tagastab kindla positsiooni bookmarkide värvid
     */
    public Color[] getBookmarkColors(int idx)    
    {
        // One color per model marking the row, so two models of the same type give the same color
        // twice.
        ArrayList colors = new ArrayList(bookmarks.size());
        for(Iterator it = bookmarks.iterator(); it.hasNext();)    
        {
            BookmarkModel bm = (BookmarkModel)it.next();
            if (bm.isBookmarked(idx))
                colors.add(getColorForBookmark(bm));
        }
        return (Color[])colors.toArray(new Color[colors.size()]);
    }
    
    /**
     * Lisab bookmark'i mudeli ja selle näitajad.
     */
    public void addBookmarkModel(BookmarkModel bm) 
    {
        // A null model is ignored; markers for a new model are drawn at once on the calling
        // thread.
        if (bm != null) 
        {
            bookmarks.add(bm);
            bm.removeChangeListener(eventHandler);
            bm.addChangeListener(eventHandler);
            fillBookmarks(bm);
        }
    }
    
    public void modelChanged(ResourceModel model)    
    {
        // Merge bookmark types are discarded first, so only the remaining models are pointed at
        // the new resource model.
        removeBookmarksOfType("mergeChangedBm");
        removeBookmarksOfType("mergeNewBm");
        for (ListIterator it = bookmarks.listIterator(); it.hasNext();) 
        {
            BookmarkModel bm = (BookmarkModel)it.next();
            bm.setModel(model);
        }
    }
    
    /**
     * Tagastab bookmark'i tüübile vastava värvi.
     */
    public Color getColorForBookmark(BookmarkModel bm)    
    {
        return getColorForBookmarkType(bm.getType());
    }

    /**
     * Unknown or null types fall back to yellow.
     */
    public Color getColorForBookmarkType(String bmType)    
    {
        if ("filterBm".equals(bmType)) 
            return Color.GREEN;
        if ("mergeNewBm".equals(bmType)) 
            return Color.CYAN;
        if ("mergeChangedBm".equals(bmType)) 
            return Color.ORANGE;
        return Color.YELLOW;
    }

    /**
     * Lisab kõigi bookmark'ide näitajad.
     */
    private void fillBookmarks() 
    {
        // With zero rows nothing is drawn, which keeps fillBookmarks(model) from dividing by a
        // zero row count.
        int rowCount = view.tableModel.getRowCount();
        for (Iterator it = bookmarks.iterator(); rowCount > 0 && it.hasNext();) 
        {
            BookmarkModel bm = (BookmarkModel) it.next();
            fillBookmarks(bm);
        }
    }
    
    /**
     * Positions are model rows; getIndexForModelRow turns each into a view row, and rows giving -1
     * or lying past the row count get no marker. The marker's top is headerHeight + height * npos
     * / rowCount - 2. For example, with a 20 px header, a 423 px pane (height 400), 100 rows and
     * view row 25, the top is 20 + 100 - 2 = 118. An 80 px wide pane gives x 10 and width 61, with
     * a fixed height of 5.
     */
    private void fillBookmarks(BookmarkModel model) 
    {
        int headerHeight = view.keysTb.getTableHeader().getHeight();
        int width = getWidth();
        int height = getHeight() - headerHeight - 3;
        int rowCount = view.tableModel.getRowCount();
        Color bg = getColorForBookmark(model);
        Color border = bg.darker();
        int[] positions = model.getBookmarkPositions();
        
        for (int iCnt = 0; iCnt < positions.length; iCnt++) 
        {
            int pos = positions[iCnt];
            int npos = view.tableModel.getIndexForModelRow(pos);
            if (npos != -1 && npos < rowCount) 
            {
                BookmarkLabel label = new BookmarkLabel(bg, border, model, pos);
                // The tooltip is the row's first column, which is cast to String.
                label.setToolTipText((String) view.tableModel.getValueAt(npos, 0));
                label.addMouseListener(eventHandler);
                add(label);
                label.setBounds(width / 8, headerHeight + height * npos / rowCount - 2, (width * 3) / 4 + 1, 5);
            }
        }        
    }

    /**
     * Deferred full rebuild: all labels are dropped, then every model's markers are redrawn.
     */
    public void refresh() 
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                removeAll();
                if (bookmarks.size() > 0)
                    fillBookmarks();
                validate();
                view.repaint();
            }
        });
    }
    
    /**
     * Deferred rebuild of one model's markers only, used when that model reports a change.
     */
    private void refresh(final BookmarkModel model)    
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                removeBookmarkLabels(model);
                fillBookmarks(model);
                validate();
                view.repaint();
            }
        });
    }

    /**
     * Liigub bookmark'i positsioonile.
     */
    private void goToPosition(BookmarkLabel label)    
    {
        // The label keeps the model row, which is converted again at click time because the view
        // order may have changed since the label was drawn.
        int pos = label.getPosition();
        int npos = view.tableModel.getIndexForModelRow(pos);
        if (npos >= 0 && npos < view.tableModel.getRowCount()) 
        {
            view.goToLine(npos);
        }
    }
    
    /**
     * Opaque colored bar with a darker border and a hand cursor, remembering its model and model
     * row.
     */
    private static class BookmarkLabel extends JLabel 
    {
        private Color borderC;
        private Color bgC;
        private BookmarkModel model;
        private int position;
        
        public BookmarkLabel(Color bg, Color border, BookmarkModel model, int pos) 
        {
            this.model = model;
            this.position = pos;
            bgC = bg;
            borderC = border;
            
            setOpaque(true);
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, borderC));
            setBackground(bgC);
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
           
        public BookmarkModel getBookmarkModel()    
        {
            return model;
        }
        
        public int getPosition()    
        {
            return position;
        }
    }
    

    private class MyEventHandler extends MouseAdapter implements ChangeListener 
    {
        /**
         * The source is cast to BookmarkModel, since this handler is only registered as a change
         * listener on models.
         */
        public void stateChanged(ChangeEvent e) 
        {
            refresh((BookmarkModel) e.getSource());
        }


        /**
         * The popup trigger is checked on press, release and click alike because platforms differ
         * on which mouse event reports it.
         */
        public void mousePressed(MouseEvent e)    
        {
            if (e.isPopupTrigger())
                popup(e);
        }
        
        public void mouseReleased(MouseEvent e)    
        {
            if (e.isPopupTrigger())
                popup(e);
        }
        
        public void mouseClicked(MouseEvent e)    
        {
            if (e.isPopupTrigger())
                popup(e);
            else if (SwingUtilities.isLeftMouseButton(e))
            {
                // The cast holds because the handler is added as a mouse listener only to
                // BookmarkLabel instances.
                BookmarkLabel label = (BookmarkLabel)e.getSource();
                goToPosition(label);
            }
        }
        
        private void popup(MouseEvent evt) 
        {
            BookmarkLabel label = (BookmarkLabel)evt.getSource();
            // A fresh menu is built per trigger, bound to the clicked label.
            JPopupMenu menu = new JPopupMenu();
            menu.add(new GotoBookmarkAction(view.getFrame(), label));
            menu.add(new RemoveBookmarkModelAction(view.getFrame(), label));
            menu.show(label, evt.getX(), evt.getY());
        }
    }
    /**
     * Removes the whole model behind the clicked marker, so every marker of that group disappears.
     */
    private class RemoveBookmarkModelAction extends PRManAction
    {
        public static final String ID = "action.bookmarkDelGroup";
        private BookmarkLabel label;
        public RemoveBookmarkModelAction(PRManFrame frame, BookmarkLabel label)
        {
            super(ID, frame);
            this.label = label;
        }
        protected boolean isThreaded(){
            return false;
        }
        
        protected Runnable go() throws Throwable 
        {
            removeBookmarkModel(label.getBookmarkModel());
            return null;
        }
    }
    
    /**
     * Popup-menu form of a left click: moves the view to the marker's row.
     */
    private class GotoBookmarkAction extends PRManAction
    {
        public static final String ID = "action.bookmarkGoto";
        private BookmarkLabel label;
        public GotoBookmarkAction(PRManFrame frame, BookmarkLabel label)
        {
            super(ID, frame);
            this.label = label;
        }
        protected boolean isThreaded(){
            return false;
        }
        
        protected Runnable go() throws Throwable 
        {
            goToPosition(label);
            return null;
        }
    }
}
