package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog enabling the user to open a resources save file.
 */
public class OpenResourcesForm extends OkCancelDialog
{
    private JTextField baseDirTf;
    private JTree foldersTr;
    private JButton browseBt;
    private JButton goBt;
    private JButton refreshBt;
    private JButton backBt;

    private JButton okBt;
    private JButton cancelBt;

    private DefaultTreeModel model;
    private File current;

    /**
     * Create a new instance.
     * 
     * @param frame the parent frame.
     */
    public OpenResourcesForm(PRManFrame frame)
    {
        super(frame, getI18nText("title"), true);
        initComponent();
        this.current = new File("");
        this.baseChanged();
    }

    /**
     * show the dialog.
     */
    public void show()
    {
        // Default button
        this.getRootPane().setDefaultButton(this.okBt);

        // If something is selected in the tree, give it the focus at opening (invokeLater so it runs after showing)
        if (this.foldersTr.getSelectionPath() != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    OpenResourcesForm.this.foldersTr.requestFocus();
                }
            });
        }

        super.show();
    }

    /**
     * Get the base folder currently contained in the form.
     * 
     * @return the base folder currently contained in the form.
     */
    public File getBaseFolder()
    {
        return this.current;
    }

    /**
     * Set the base folder to modify in the form.
     * 
     * @param file the base folder to modify in the form.
     */
    public void setBaseFolder(File file)
    {
        if (file == null)
        {
            this.current = new File(".");
        }
        else
        {
            this.current = file;
        }
        this.baseChanged();
    }

    /**
     * Get the file currently selected in the tree.
     * 
     * @return the file currently selected in the tree, or null if there is no selection.
     */
    public File getSelectedFile()
    {
        TreePath path = this.foldersTr.getSelectionPath();
        if (path == null)
        {
            return null;
        }
        return (File)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    }

    /**
     * Select a new file.
     * <p> 
     * The file to select must be under the current base folder; the ".properties" extension is appended to it.
     * 
     * @param file the file to select.
     */
    public void setSelectedFile(File file)
    {
        if (file == null || this.current == null)
        {
            return;
        }
        if (!file.getAbsolutePath().startsWith(this.current.getAbsolutePath()))
        {
            return;
        }

        String pathToSelect = new StringBuffer(file.getAbsolutePath()).append(".properties").toString();

        // Select the file, and expand what is necessary
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.model.getRoot();
        for (int iCnt = 0; iCnt < node.getChildCount(); iCnt++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(iCnt);
            String path = ((File)child.getUserObject()).getAbsolutePath();
            if (path.equals(pathToSelect))
            {
                this.foldersTr.setSelectionPath(new TreePath(child.getPath()));
            }
            else if (file.getAbsolutePath().startsWith(path))
            {
                this.foldersTr.expandPath(new TreePath(child.getPath()));
                node = child;
                iCnt = -1;
            }
        }
    }

    /**
     * Get an internationalized icon for the given id.
     * 
     * @param id the id to get
     * @return the internationalized icon.
     */
    private static Icon getI18nIcon(String id)
    {
        return Languish.getResourceData().getIcon(new StringBuffer("form.open.").append(id).toString());
    }

    /**
     * Get an internationalized text for the given id.
     * 
     * @param id the id to get
     * @return the internationalized text.
     */
    private static String getI18nText(String id)
    {
        return Languish.getResourceData().getText(new StringBuffer("form.open.").append(id).toString());
    }

    /**
     * Initialize the components.
     */
    private void initComponent()
    {
        JComponent top = this.createTopPane();
        top.setBorder(BorderFactory.createEmptyBorder(12, 12, 5, 11));
        this.getContentPane().add(top, BorderLayout.NORTH);

        JComponent center = this.createCenterPane();
        center.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 11), center
                .getBorder()));
        this.getContentPane().add(center);

        JComponent bottom = this.createBottomPane();
        bottom.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 6));
        this.getContentPane().add(bottom, BorderLayout.SOUTH);

        // Default button
        this.getRootPane().setDefaultButton(this.okBt);


        // Handle events
        MyEventHandler meh = new MyEventHandler();
        this.baseDirTf.addActionListener(meh);
        this.browseBt.addActionListener(meh);
        this.goBt.addActionListener(meh);
        this.refreshBt.addActionListener(meh);
        this.backBt.addActionListener(meh);
        this.okBt.addActionListener(meh);
        this.cancelBt.addActionListener(meh);

        MyTreeListener mtl = new MyTreeListener();
        this.foldersTr.addTreeWillExpandListener(mtl);
        this.foldersTr.addTreeExpansionListener(mtl);
        this.foldersTr.addTreeSelectionListener(mtl);
    }

    /**
     * Create the usual top part, with file path, etc.
     * 
     * @return the usual top part, with file path, etc.
     */
    private JComponent createTopPane()
    {
        JPanel toReturn = new JPanel(new BorderLayout());

        JLabel lab = new JLabel(getI18nText("baseFolder"));
        lab.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        toReturn.add(lab, BorderLayout.WEST);

        this.baseDirTf = new JTextField(25);
        toReturn.add(this.baseDirTf, BorderLayout.CENTER);

        this.browseBt = new JButton(getI18nText("browse"));

        this.goBt = new JButton(getI18nIcon("goBt.icon"));
        this.goBt.setToolTipText(getI18nText("goBt.shortDesc"));
        this.goBt.setMargin(new Insets(2, 2, 1, 2));

        this.refreshBt = new JButton(getI18nIcon("refreshBt.icon"));
        this.refreshBt.setToolTipText(getI18nText("refreshBt.shortDesc"));
        this.refreshBt.setMargin(new Insets(2, 2, 1, 2));

        this.backBt = new JButton(getI18nIcon("backBt.icon"));
        this.backBt.setToolTipText(getI18nText("backBt.shortDesc"));
        this.backBt.setMargin(new Insets(2, 2, 1, 2));

        Box pn = Box.createHorizontalBox();
        pn.add(Box.createHorizontalStrut(5));
        pn.add(this.browseBt);
        pn.add(Box.createHorizontalStrut(5));
        pn.add(this.goBt);
        pn.add(Box.createHorizontalStrut(5));
        pn.add(this.refreshBt);
        pn.add(Box.createHorizontalStrut(5));
        pn.add(this.backBt);
        toReturn.add(pn, BorderLayout.EAST);

        return toReturn;
    }

    /**
     * Create the JTree that helps selecting a resource file.
     * 
     * @return the JTree that helps selecting a resource file.
     */
    private JComponent createCenterPane()
    {
        this.model = new DefaultTreeModel(new DefaultMutableTreeNode());
        this.foldersTr = new JTree(this.model);
        this.foldersTr.setCellRenderer(new MyTreeCellRenderer());
        this.foldersTr.setRootVisible(false);
        this.foldersTr.setShowsRootHandles(true);
        this.foldersTr.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        DefaultTreeSelectionModel dtsm = new DefaultTreeSelectionModel();
        dtsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.foldersTr.setSelectionModel(dtsm);
        JScrollPane scroll = new JScrollPane(this.foldersTr);

        return scroll;
    }

    /**
     * Create the pane that contains the OK and Cancel button.
     * 
     * @return the pane that contains the OK and Cancel button.
     */
    private JComponent createBottomPane()
    {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        this.okBt = new JButton(Languish.getResourceData().getText("form.ok"));
        this.okBt.setEnabled(false);
        this.cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));

        toReturn.add(this.okBt);
        toReturn.add(this.cancelBt);

        return toReturn;
    }

    /**
     * The base changed, we need to refresh the tree. Only root and top level children are filled.
     */
    private void baseChanged()
    {
        this.baseDirTf.setText(this.current.getAbsolutePath());

        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.setUserObject(this.current);
        this.fillNode(root);
        this.model.setRoot(root);
        this.foldersTr.requestFocus();
    }

    /**
     * Fill the children of the node, based on the current value of the node (that must be a File).
     * 
     * @param node the node to fill.
     */
    private void fillNode(DefaultMutableTreeNode node)
    {
        File base = (File)node.getUserObject();
        File[] files = base.getAbsoluteFile().listFiles(new FileFilter()
        {
            public boolean accept(File pathname)
            {
                return pathname.isDirectory() || pathname.getName().endsWith(".properties");
            }
        });
        for (int iCnt = 0; files != null && iCnt < files.length; iCnt++)
        {
            final DefaultMutableTreeNode child = new DefaultMutableTreeNode(files[iCnt])
            {
                public boolean isLeaf()
                {
                    if (this.getUserObject() instanceof File)
                    {
                        return !((File)this.getUserObject()).isDirectory();
                    }
                    else
                    {
                        return super.isLeaf();
                    }
                }
            };
            child.setAllowsChildren(files[iCnt].isDirectory());
            node.add(child);
        }
    }

    /**
     * Handle the tree events: lazy filling of the nodes and state of the OK button.
     */
    private class MyTreeListener implements TreeWillExpandListener, TreeExpansionListener, TreeSelectionListener
    {
        /**
         * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
         */
        public void valueChanged(TreeSelectionEvent e)
        {
            TreePath path = foldersTr.getSelectionPath();
            if (path != null)
            {
                File file = (File)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                okBt.setEnabled(!file.isDirectory());
            }
            else
            {
                okBt.setEnabled(false);
            }
        }

        /**
         * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
         */
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
        {}

        /**
         * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
         */
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
        {
            fillNode((DefaultMutableTreeNode)event.getPath().getLastPathComponent());
        }

        /**
         * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
         */
        public void treeCollapsed(TreeExpansionEvent event)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
            node.removeAllChildren();
            model.nodeStructureChanged(node);
        }

        /**
         * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
         */
        public void treeExpanded(TreeExpansionEvent event)
        {
        // nothing to do
        }
    }

    /**
     * Render only the file names, and not the complete file.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Object nvalue = value;
            if (nvalue instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)nvalue).getUserObject() instanceof File)
            {
                nvalue = ((File)((DefaultMutableTreeNode)nvalue).getUserObject()).getName();
            }
            return super.getTreeCellRendererComponent(tree, nvalue, sel, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Button/field event handler.
     */
    private class MyEventHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == OpenResourcesForm.this.cancelBt)
            {
                OpenResourcesForm.this.closeRequested();
            }
            else if (e.getSource() == OpenResourcesForm.this.okBt)
            {
                OpenResourcesForm.this.setResult(1);
                OpenResourcesForm.this.dispose();
            }
            else if (e.getSource() == OpenResourcesForm.this.backBt)
            {
                OpenResourcesForm.this.baseDirTf.setText(OpenResourcesForm.this.current.getAbsolutePath());
            }
            else if (e.getSource() == OpenResourcesForm.this.goBt)
            {
                OpenResourcesForm.this.current = new File(OpenResourcesForm.this.baseDirTf.getText());
                OpenResourcesForm.this.baseChanged();
            }
            else if (e.getSource() == OpenResourcesForm.this.baseDirTf)
            {
                OpenResourcesForm.this.goBt.doClick();
            }
            else if (e.getSource() == OpenResourcesForm.this.refreshBt)
            {
                OpenResourcesForm.this.baseChanged();
            }
            else if (e.getSource() == OpenResourcesForm.this.browseBt)
            {
                final JFileChooser chooser = new JFileChooser();
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setSelectedFile(new File(OpenResourcesForm.this.baseDirTf.getText()));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setFileFilter(new javax.swing.filechooser.FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return f.isDirectory();
                    }

                    public String getDescription()
                    {
                        return Languish.getResourceData().getText("action.open.filter");
                    }
                });
                int result = chooser.showOpenDialog(OpenResourcesForm.this);
                if (result == JFileChooser.APPROVE_OPTION)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            OpenResourcesForm.this.current = chooser.getSelectedFile();
                            OpenResourcesForm.this.baseChanged();
                        }
                    });
                }
            }
        }
    }
}
