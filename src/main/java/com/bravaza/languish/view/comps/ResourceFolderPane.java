package com.bravaza.languish.view.comps;

import com.bravaza.languish.actions.MergeAction;
import com.bravaza.languish.actions.NewAction;
import com.bravaza.languish.actions.OpenAction;
import com.bravaza.languish.actions.PRManAction;
import com.bravaza.languish.gui.TreeNodeDescriptionManager;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * This is the tree panel, which displays the hierarchy of the loaded files and folders.
 */
public class ResourceFolderPane extends JPanel {

    /** Identifies the main frame */
    private PRManFrame frame;
    /** The tree object */
    private JTree tree;
    /** Tree's data model */
    private DefaultTreeModel model;
    /** Image used to paint nodes that go up to the parent folder */
    private Image backImage;

    /**
     * Creates an instance of <code>ResourceFolderPane</code>.
     *
     * @param  frame  The main frame.
     */
    public ResourceFolderPane(PRManFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        initComponent();
    }

    /**
     * Tries to guess the visible base folder of the tree.
     *
     * @return  The base folder. <code>null</code> means that the visible base folder
     *                            is a list of volumes.
     */
    public File getBaseFolder() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)((DefaultMutableTreeNode)model.getRoot()).getFirstChild();
        File root = null;
        if (node instanceof UpToParentNode)
            root = (File)((DefaultMutableTreeNode)((DefaultMutableTreeNode)model.getRoot()).getChildAfter(node)).getUserObject();
        return root;
    }

    /**
     * Makes <code>file</code> the root folder to be displayed or rebuilds
     * the model to show just the volumes, if <code>file</code>
     * is a root folder.
     *
     * @param  file  The file to be the new base folder.
     */
    public void setBaseFolder(File file) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(file);
        fillNode(node);
        if (((File)node.getUserObject()).getParentFile() == null) {
            createDefaultModel();
            tree.setModel(model);
        } else {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            root.add(new UpToParentNode(((File)node.getUserObject()).getParentFile()));
            root.add(new MyTreeNode((File)node.getUserObject()));
            model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.expandRow(1);
        }
    }

    /**
     * Traverses the tree from the root to the file specified, changing the base folder
     * if necessary.
     *
     * @param  file  The file to make visible.
     */
    public void forceFileVisible(File file) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)((DefaultMutableTreeNode)model.getRoot()).getFirstChild();
        File root = null;
        if (node instanceof UpToParentNode)
            root = (File)((DefaultMutableTreeNode)((DefaultMutableTreeNode)model.getRoot()).getChildAfter(node)).getUserObject();
        ArrayList list = new ArrayList();
        File parent;
        for (parent = file; parent != null && !parent.equals(root); parent = parent.getParentFile())
            list.add(parent);
        if (parent == null && root != null) {
            createDefaultModel();
            tree.setModel(model);
        } else if (root != null)
            list.add(root);
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)model.getRoot();
        for (int iCnt = list.size() - 1; iCnt >= 0; iCnt--) {
            int index = findNode(currentNode, (File)list.get(iCnt));
            if (index == -1) break;
            currentNode = (DefaultMutableTreeNode)currentNode.getChildAt(index);
            tree.expandPath(new TreePath(currentNode.getPath()));
        }
        TreePath finalPath = new TreePath(currentNode.getPath());
        tree.setSelectionPath(finalPath);
        tree.scrollPathToVisible(finalPath);
    }

    /**
     * Finds the node that holds the File object specified.
     *
     * @param   parent  The parent node.
     * @param   child   The child file.
     *
     * @return  The child index of the node found; <code>-1</code>
     *          if the node was not found.
     */
    private int findNode(DefaultMutableTreeNode parent, File child) {
        for (int iCnt = 0; iCnt < parent.getChildCount(); iCnt++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(iCnt);
            if (node.getUserObject().equals(child))
                return iCnt;
        }
        return -1;
    }

    /**
     * Makes the node specified as the root directory.
     *
     * @param  path  The tree path of the node.
     */
    private void setAsRoot(TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        setBaseFolder((File)node.getUserObject());
    }

    /**
     * Creates the visible components.
     */
    private void initComponent() {
        createDefaultModel();
        tree = new JTree(model);
        new TreeNodeDescriptionManager(tree) {
            protected String getTipText(MouseEvent evt) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)ResourceFolderPane.this.tree.getPathForLocation(evt.getX(), evt.getY()).getLastPathComponent();
                return getNodeText(node);
            }
        };
        add(new JScrollPane(tree));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new MyTreeCellRenderer());
        MyTreeListener mtl = new MyTreeListener();
        tree.addTreeExpansionListener(mtl);
        tree.addTreeWillExpandListener(mtl);
        MyPopupListener mpul = new MyPopupListener();
        tree.addMouseListener(mpul);
    }

    /**
     * Creates a default tree model with the list of root directories.
     */
    private void createDefaultModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        model = new DefaultTreeModel(root);
        File[] roots = File.listRoots();
        for (int iCnt = 0; iCnt < roots.length; iCnt++)
            root.add(new FileSystemRootNode(roots[iCnt]));
    }

    /**
     * Tree node that allows children only if it is a directory.
     */
    private static class MyTreeNode extends DefaultMutableTreeNode {
        /**
         * Creates an instance of <code>MyTreeNode</code>.
         *
         * @param  userObject  The user object.
         */
        public MyTreeNode(File userObject) {
            super(userObject);
        }
        public boolean isLeaf() {
            return !getFile().isDirectory();
        }
        public boolean getAllowsChildren() {
            return getFile().isDirectory();
        }
        private File getFile() {
            return (File)getUserObject();
        }
    }

    /**
     * Allows children no matter what.
     */
    private static class FileSystemRootNode extends MyTreeNode {
        /**
         * Creates an instance of <code>FileSystemRootNode</code>.
         *
         * @param  userObject  The user object.
         */
        public FileSystemRootNode(File userObject) {
            super(userObject);
        }
        public boolean isLeaf() {
            return false;
        }
        public boolean getAllowsChildren() {
            return true;
        }
    }

    /**
     * Represents a node that goes up to the parent directory.
     */
    private static class UpToParentNode extends DefaultMutableTreeNode {
        /**
         * Creates an instance of <code>UpToParentNode</code>.
         *
         * @param  userObject  The user object.
         */
        public UpToParentNode(File userObject) {
            super(userObject);
        }
        public boolean isLeaf() {
            return true;
        }
        public boolean getAllowsChildren() {
            return false;
        }
        private File getFile() {
            return (File)getUserObject();
        }
    }

    /**
     * This is the listener that listens expansion/collapse
     * events on the tree.
     */
    private class MyTreeListener implements TreeWillExpandListener, TreeExpansionListener {
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
            fillNode(node);
        }
        public void treeCollapsed(TreeExpansionEvent event) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
            node.removeAllChildren();
            model.nodeStructureChanged(node);
        }
        public void treeExpanded(TreeExpansionEvent event) {
        }
    }

    /**
     * Fills the node specified with its corresponding children.
     *
     * @param  node  The node to be filled.
     */
    private void fillNode(DefaultMutableTreeNode node) {
        node.removeAllChildren();
        File base = (File)node.getUserObject();
        File[] files = base.getAbsoluteFile().listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory() || pathname.getName().endsWith(".properties");
            }
        });
        if (files == null) files = new File[0];
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                File file1 = (File)o1, file2 = (File)o2;
                if (file1.isDirectory() && !file2.isDirectory())
                    return -1;
                else if (!file1.isDirectory() && file2.isDirectory())
                    return 1;
                return ((Comparable)file1).compareTo(o2);
            }
        });
        for (int iCnt = 0; files != null && iCnt < files.length; iCnt++) {
            DefaultMutableTreeNode child = new MyTreeNode(files[iCnt]);
            child.setAllowsChildren(files[iCnt].isDirectory());
            node.add(child);
        }
    }

    /**
     * Fast opens a file.
     *
     * @param  file  The file to be open.
     */
    private void fastOpenFile(final File file) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((OpenAction)frame.getAction("action.open")).openFile(file.getAbsolutePath(), frame.getVisibleLocales());
            }
        });
    }

    /**
     * Tree listener for mouse pop up and double click actions.
     */
    private class MyPopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            popup(e);
        }
        public void mouseReleased(MouseEvent e) {
            popup(e);
        }
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    if (path.getLastPathComponent() instanceof UpToParentNode) {
                        setAsRoot(path);
                    } else {
                        File file = (File)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                        if (file.isFile())
                            fastOpenFile(file);
                    }
                }
            } else
                popup(e);
        }
        private void popup(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
                if (path != null) {
                    JPopupMenu menu = new JPopupMenu();
                    menu.add(new SetAsRootAction(path));
                    SelectCurrentlyOpenedAction scoaction = new SelectCurrentlyOpenedAction();
                    scoaction.setEnabled(frame.getModel() != null);
                    menu.add(scoaction);
                    menu.addSeparator();
                    File file = (File)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                    FastOpenAction foaction = new FastOpenAction(frame, file);
                    foaction.setEnabled(file.isFile());
                    menu.add(foaction);
                    FastNewAction fnaction = new FastNewAction(frame, new File(file, "resource.properties"));
                    fnaction.setEnabled(file.isDirectory());
                    menu.add(fnaction);
                    FastMergeAction fmaction = new FastMergeAction(frame, file);
                    fmaction.setEnabled(file.isFile() && frame.getModel() != null);
                    menu.add(fmaction);
                    menu.show(tree, evt.getX(), evt.getY());
                }
            }
        }
    }

    /**
     * Tree cell renderer.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Object nvalue = value;
            if (nvalue instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)nvalue).getUserObject() instanceof File)
                nvalue = getNodeText((DefaultMutableTreeNode)nvalue);
            super.getTreeCellRendererComponent(tree, nvalue, sel, expanded, leaf && !(value instanceof UpToParentNode), row, hasFocus);
            if (value instanceof UpToParentNode) {
                Icon icon = getIcon();
                Image img = getBackImage(icon);
                if (img != null)
                    setIcon(new ImageIcon(img));
            }
            return this;
        }
    }

    /**
     * Gets the image made of the back arrow painted over the base icon.
     *
     * @param   baseIcon  The base icon.
     *
     * @return  The image object.
     */
    private Image getBackImage(Icon baseIcon) {
        if (backImage == null) {
            backImage = new BufferedImage(baseIcon.getIconWidth(), baseIcon.getIconHeight(), 
                BufferedImage.TYPE_4BYTE_ABGR);
            Graphics gr = backImage.getGraphics();
            baseIcon.paintIcon(this, gr, 0, 0);
            ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("prman/img/Back16.gif"));
            icon.paintIcon(this, gr, 0, 0);
            backImage.flush();
            gr.dispose();
        }
        return backImage;
    }

    /**
     * Makes the text string populated in the node.
     *
     * @param   node  The node to be processed.
     *
     * @return  The text.
     */
    private String getNodeText(DefaultMutableTreeNode node) {
        if (node instanceof UpToParentNode) {
            return ".. [" + node + "]";
        } else {
            File file = (File)node.getUserObject();
            String name = file.getName();
            if (name == null || name.trim().length() == 0)
                name = file.getPath();
            return name;
        }
    }

    /**
     * Sets the selected folder as root of the tree.
     */
    private class SetAsRootAction extends PRManAction {
        private TreePath path;
        public SetAsRootAction(TreePath path) {
            super("action.fv.setAsRoot", frame);
            this.path = path;
        }
        protected boolean isThreaded() {
            return false;
        }
        public Runnable go() {
            setAsRoot(path);
            return null;
        }
    }

    /**
     * Action that is thrown when one wants to force to
     * see the file that is currently open.
     */
    private class SelectCurrentlyOpenedAction extends PRManAction {
        public SelectCurrentlyOpenedAction() {
            super("action.fv.selectOpened", frame);
        }
        public Runnable go() {
            ResourceModel model = frame.getModel();
            if (model != null) {
                forceFileVisible(new File(model.getBasename() + ".properties"));
            }
            return null;
        }
        protected boolean isThreaded() {
            return false;
        }
    }

    /**
     * Opens the selected file immediately.
     */
    private class FastOpenAction extends PRManAction {
        private File file;
        public FastOpenAction(PRManFrame frame, File file) {
            super("action.open", frame);
            this.file = file;
        }
        protected boolean isThreaded() {
            return false;
        }
        public Runnable go() {
            fastOpenFile(file);
            return null;
        }
    }

    /**
     * Creates a new model file in the selected folder.
     */
    private class FastNewAction extends PRManAction {
        private File file;
        public FastNewAction(PRManFrame frame, File file) {
            super("action.new", frame);
            this.file = file;
        }
        protected boolean isThreaded() {
            return false;
        }
        public Runnable go() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    NewAction action = (NewAction)getFrame().getAction("action.new");
                    action.setBaseFolder(file);
                    action.actionPerformed(null);
                }
            });
            return null;
        }
    }

    /**
     * Merges the selected file into the currently open model.
     */
    private static class FastMergeAction extends MergeAction {
        private File file;
        public FastMergeAction(PRManFrame frame, File file) {
            super(frame);
            this.file = file;
        }
        protected File getFile() {
            return file;
        }
    }
}
