package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.DefaultLineSettings;
import com.bravaza.languish.model.LineSettings;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.view.FilterSelectionForm;
import com.bravaza.languish.view.FontChooserForm;
import com.bravaza.languish.view.PRManFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class FontColorSettingsConfPane extends JPanel implements Configurator {
	// The frame the form is added to.
	private PRManFrame frame;
	// Default line settings.
	private JLabel defaults;
	private JButton defSetBt;
	private JButton defSetDefBt;
	// The same for the description.
	private JLabel descrDefaults;
	private JButton descrDefSetBt;
	private JButton descrDefSetDefBt;
	// and for the spell mistakes.
	private JLabel spellDefault;
	private JButton spellDefSetBt;
	private JButton spellDefSetDefBt;
	// The pattern-set table.
	private JTable patternSetTb;
	// The table model for the pattern set table.
	private MyTableModel tableModel;
	private JButton addBt;
	private JButton removeBt;
	private JButton upBt;
	private JButton downBt;
	// The filter selection form (if any).
	private FilterSelectionForm filterForm;
	// The font chooser form.
	private FontChooserForm fontChooserForm;
	
	/**
	 * Creates a new font color settings panel (like a conf pane).
	 * @param parent The frame the form is added to.
	 */
	public FontColorSettingsConfPane(PRManFrame parent) {
		super(new BorderLayout());
		// Initialize all members.
		frame = parent;
		initComponent();
	}
	
	public String getConfName() {
		return getText("title");
	}
	
	public JComponent getConfPanel() {
		return this;
	}
		
	/**
	 * Returns the chunk of information represented by this conf pane.
	 * @return A collection of {@link LineSettings} used for this pane.
	 */
	public List getLineSettings() {
		return tableModel.getLineSettings();
	}
	
	/**
	 * Assigns the specified chunk of information to this conf pane.
	 * @param lineSettings A collection of {@link LineSettings} used for this pane.
	 */
	public void setLineSettings(List lineSettings) {
		ArrayList ls = new ArrayList(lineSettings.size());
		ListIterator it = lineSettings.listIterator();
		while (it.hasNext()) ls.add(new DefaultLineSettings((LineSettings)it.next()));
		tableModel.setLineSettings(ls);
	}
	
	/**
	 * Returns the default font used when no explicit mapping could be found.
	 * @return The default font
	 */
	public Font getDefaultFont() {
		return defaults.getFont();
	}
	
	/**
	 * Returns the default foreground color used when no explicit mapping could be found.
	 * @return The default foreground color
	 */
	public Color getDefaultFgColor() {
		return defaults.getForeground();
	}
	
	/**
	 * Returns the default background color used when no explicit mapping could be found.
	 * @return The default background color
	 */
	public Color getDefaultBgColor() {
		return defaults.getBackground();
	}
	
	/**
	 * Defines the default font to use when no explicit mapping could be found.
	 * @param font The default font
	 */
	public void setDefaultFont(Font font) {
		defaults.setFont(font);
	}
	
	/**
	 * Defines the foreground color to use when no explicit mapping could be found.
	 * @param color The default foreground color
	 */
	public void setDefaultFgColor(Color color) {
		defaults.setForeground(color);
	}
	
	/**
	 * Defines the background color to use when no explicit mapping could be found.
	 * @param color The default background color
	 */
	public void setDefaultBgColor(Color color) {
		defaults.setBackground(color);
	}
	
	public Font getDescriptionFont() {
		return descrDefaults.getFont();
	}
	
	public Color getDescriptionFgColor() {
		return descrDefaults.getForeground();
	}
	
	public Color getDescriptionBgColor() {
		return descrDefaults.getBackground();
	}
	
	public void setDescriptionFont(Font font) {
		descrDefaults.setFont(font);
	}
	
	public void setDescriptionFgColor(Color color) {
		descrDefaults.setForeground(color);
	}
	
	public void setDescriptionBgColor(Color color) {
		descrDefaults.setBackground(color);
	}
	
	/**
	 * Returns the color used for spell mistakes.
	 * @return The color used for spell mistakes.
	 */
	public Color getSpellMistakeColor() {
		return ((MatteBorder)spellDefault.getBorder()).getMatteColor();
	}
	
	/**
	 * Defines the color used for spell mistakes.
	 * @param color The color used for spell mistakes.
	 */
	public void setSpellMistakeColor(Color color) {
		applySpellMistakeBorderColor(color);
	}
	
	/**
	 * Applies the specified border color to the spell mistake label.
	 * @param color The color used for spell mistakes.
	 */
	private void applySpellMistakeBorderColor(Color color) {
		spellDefault.setBorder(BorderFactory.createMatteBorder(1,1,1,1, color));
	}
	
	/**
	 * Access method for the resources.
	 */
	private static String getText(String id) {
		return Languish.getResourceData().getText("form.fcSettings." + id);
	}
	
	/**
	 * Access method for the resources.
	 */
	private static Icon getIcon(String id) {
		return Languish.getResourceData().getIcon("form.fcSettings." + id);
	}
		
	private void initComponent() {
		// Create the panel that has the pattern based settings and its buttons.
		Box box = Box.createVerticalBox();
		add(box, BorderLayout.CENTER);
		Component patternSetPane = createPatternBasedSettingsPane();
		box.add(patternSetPane);
		// Create label/button pairs for the 'simple' settings (default, description
		// and misspelled).
		descrDefaults = new JLabel(getText("defaultDescrText"));
		descrDefaults.setOpaque(true);
		descrDefaults.setPreferredSize(new Dimension(200,20));
		descrDefSetBt = new JButton(getIcon("defBtDef.icon"));
		descrDefSetBt.setToolTipText(getText("defBtDef.shortDesc"));
		descrDefSetBt.setMargin(new Insets(1,1,1,1));
		descrDefSetDefBt = new JButton(getText("defaultBt"));
		descrDefSetDefBt.setMargin(new Insets(1,1,1,1));
		Box descrDefBx = Box.createHorizontalBox();
		descrDefBx.add(descrDefaults);
		descrDefBx.add(Box.createHorizontalStrut(5));
		descrDefBx.add(Box.createHorizontalGlue());
		descrDefBx.add(descrDefSetBt);
		descrDefBx.add(Box.createHorizontalStrut(5));
		descrDefBx.add(descrDefSetDefBt);
		// The default settings.
		defaults = new JLabel(getText("defaultText"));
		defaults.setOpaque(true);
		defaults.setPreferredSize(new Dimension(200,20));
		defSetBt = new JButton(getIcon("defBtDef.icon"));
		defSetBt.setToolTipText(getText("defBtDef.shortDesc"));
		defSetBt.setMargin(new Insets(1,1,1,1));
		defSetDefBt = new JButton(getText("defaultBt"));
		defSetDefBt.setMargin(new Insets(1,1,1,1));
		Box defBx = Box.createHorizontalBox();
		defBx.add(defaults);
		defBx.add(Box.createHorizontalStrut(5));
		defBx.add(Box.createHorizontalGlue());
		defBx.add(defSetBt);
		defBx.add(Box.createHorizontalStrut(5));
		defBx.add(defSetDefBt);
		// The spell mistake settings.
		spellDefault = new JLabel(getText("spellMistakeText"));
		spellDefault.setOpaque(true);
		spellDefSetBt = new JButton(getIcon("defBtDef.icon"));
		spellDefSetBt.setToolTipText(getText("defBtDef.shortDesc"));
		spellDefSetBt.setMargin(new Insets(1,1,1,1));
		spellDefSetDefBt = new JButton(getText("defaultBt"));
		spellDefSetDefBt.setMargin(new Insets(1,1,1,1));
		Box spellDefBx = Box.createHorizontalBox();
		spellDefBx.add(spellDefault);
		spellDefBx.add(Box.createHorizontalStrut(5));
		spellDefBx.add(Box.createHorizontalGlue());
		spellDefBx.add(spellDefSetBt);
		spellDefBx.add(Box.createHorizontalStrut(5));
		spellDefBx.add(spellDefSetDefBt);
		// Add the description and misspelling.
		box.add(descrDefBx);
		box.add(Box.createVerticalStrut(5));
		box.add(spellDefBx);
		box.add(Box.createVerticalStrut(5));
		// And of course the default settings.
		box.add(defBx);
		// They all share the same event handler.
		MyEventHandler meh = new MyEventHandler();
		descrDefSetBt.addActionListener(meh);
		descrDefSetDefBt.addActionListener(meh);
		defSetBt.addActionListener(meh);
		defSetDefBt.addActionListener(meh);
		spellDefSetBt.addActionListener(meh);
		spellDefSetDefBt.addActionListener(meh);
		addBt.addActionListener(meh);
		removeBt.addActionListener(meh);
		upBt.addActionListener(meh);
		downBt.addActionListener(meh);
	}
	
	/**
	 * Creates the pane that contains the pattern-set table and its buttons.
	 * @return The pane that contains the pattern-set table and its buttons.
	 */
	private Component createPatternBasedSettingsPane() {
		JPanel toReturn = new JPanel(new BorderLayout());
		// Create the table.
		tableModel = new MyTableModel();
		patternSetTb = new JTable(tableModel);
		// Create a special renderer for the pattern column.
		patternSetTb.getColumnModel().getColumn(0).setCellRenderer(
			new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value,
					  boolean isSelected, boolean hasFocus, int row, int column) {
					// Transform the value.
					Object nv = value;
					if (nv instanceof LineSettings)
						nv = ((LineSettings)nv).getFilter().getPattern().pattern();
					return super.getTableCellRendererComponent(table, nv, isSelected,
						  hasFocus, row, column);
				}
			});
		// Create a special editor for the pattern column.
		patternSetTb.getColumnModel().getColumn(0).setCellEditor(
			new DefaultCellEditor(new JTextField()) {
				public Component getTableCellEditorComponent(final JTable table, 
					  final Object value, boolean isSelected, int row, int column) {
					// Ask our super for the default editor.
					Component toReturn = super.getTableCellEditorComponent(
						  table, value, isSelected, row, column);
					// Display a filter creation form instead. This form is 
					// called later to avoid displaying while the component
					// is invalid (while the editor is created).
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!isShowing()) return;
							// Stop editing the table.
							cancelCellEditing();
							// Show the filter selection dialog.
							final DefaultLineSettings dls = (DefaultLineSettings)value;
							FilterSelectionForm form = new FilterSelectionForm(frame);
							filterForm = form;
							form.setFilter(dls.getFilter());
							if (isShowing() && 1 == form.showNowOrLater())
								dls.setFilter(form.getFilter());
							filterForm = null;
						}
					});
					return toReturn;
				}
			});
		// Create a special renderer for the settings column.
		patternSetTb.getColumnModel().getColumn(1).setCellRenderer(
			new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value,
					  boolean isSelected, boolean hasFocus, int row, int column) {
					// Transform the value.
					LineSettings ls = (LineSettings)value;
					Object nv = FontColorSettingsConfPane.getText("setExample");
					Component comp = super.getTableCellRendererComponent(table, nv, isSelected,
						  hasFocus, row, column);
					// Set the display properties.
					comp.setFont(ls.getFont());
					if (!isSelected) {
						comp.setForeground(ls.getForeground());
						comp.setBackground(ls.getBackground());
					}
					return comp;
				}
			});
		// Create a special editor for the settings column.
		patternSetTb.getColumnModel().getColumn(1).setCellEditor(
			new DefaultCellEditor(new JTextField()) {
				public Component getTableCellEditorComponent(final JTable table, 
					  final Object value, boolean isSelected, int row, int column) {
					// Ask our super for the default editor.
					Component toReturn = super.getTableCellEditorComponent(
						  table, value, isSelected, row, column);
					// Display a font chooser form instead. See above for the
					// rationale for a little delay.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!isShowing()) return;
							// Stop editing the table.
							cancelCellEditing();
							// Show the font chooser dialog.
							final DefaultLineSettings dls = (DefaultLineSettings)value;
							FontChooserForm fcform = new FontChooserForm();
							fontChooserForm = fcform;
							fcform.setSelectedForeground(dls.getForeground());
							fcform.setSelectedBackground(dls.getBackground());
							if (1 == fcform.showDialog(
								   frame, getText("cfTitle"), dls.getFont()))
							{
								dls.setFont(fcform.getSelectedFont());
								dls.setForeground(fcform.getSelectedForeground());
								dls.setBackground(fcform.getSelectedBackground());
							}
							fontChooserForm = null;
						}
					});
					return toReturn;
				}
			});
		// Now store the scollpane for the table.
		JScrollPane scroll = new JScrollPane(patternSetTb) {
			public Dimension getPreferredSize() {
				Dimension toReturn = super.getPreferredSize();
				toReturn.width = 350;
				toReturn.height = 200;
				return toReturn;
			}
		};
		toReturn.add(scroll, BorderLayout.CENTER);
		// Create the buttons
		Box buttonBx = Box.createVerticalBox();
		toReturn.add(buttonBx, BorderLayout.EAST);
		Insets margin = new Insets(2,2,2,2);
		addBt = new JButton(getIcon("addBt.icon"));
		addBt.setToolTipText(getText("addBt.shortDesc"));
		addBt.setMargin(margin);
		removeBt = new JButton(getIcon("removeBt.icon"));
		removeBt.setToolTipText(getText("removeBt.shortDesc"));
		removeBt.setMargin(margin);
		upBt = new JButton(getIcon("upBt.icon"));
		upBt.setToolTipText(getText("upBt.shortDesc"));
		upBt.setMargin(margin);
		downBt = new JButton(getIcon("downBt.icon"));
		downBt.setToolTipText(getText("downBt.shortDesc"));
		downBt.setMargin(margin);
		buttonBx.add(addBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(removeBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(upBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(downBt);
		// Assign the scroll pane a lower border to align the table and its buttons
		// properly.
		scroll.setBorder(BorderFactory.createCompoundBorder(
			  BorderFactory.createEmptyBorder(0,0,11,0), scroll.getBorder()));
		buttonBx.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		return toReturn;
	}
	
	/**
	 * Takes the necessary steps to close the font color settings form, in particular
	 * closes a filter selection form or font chooser if one is open.
	 */
	public void closed() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FilterSelectionForm form = filterForm;
				if (form != null) form.dispose();
				FontChooserForm fcform = fontChooserForm;
				if (fcform != null) fcform.hideDialog();
			}
		});
	}
	
	/**
	 * My private event handlers.
	 */
	private class MyEventHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == defSetBt) {
				FontChooserForm fcForm = new FontChooserForm();
				fcForm.setSelectedForeground(defaults.getForeground());
				fcForm.setSelectedBackground(defaults.getBackground());
				int ret = fcForm.showDialog(FontColorSettingsConfPane.this, 
					  getText("cfTitle"), defaults.getFont());
				if (ret == 1) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							defaults.setFont(fcForm.getSelectedFont());
							defaults.setForeground(fcForm.getSelectedForeground());
							defaults.setBackground(fcForm.getSelectedBackground());
						}	
					});
				}
			}
			else if (e.getSource() == defSetDefBt) {
				defaults.setFont(LineSettingsManager.DEFAULT_FONT);
				defaults.setForeground(LineSettingsManager.DEFAULT_FG);
				defaults.setBackground(LineSettingsManager.DEFAULT_BG);			
			} 
			else if (e.getSource() == descrDefSetBt) {
				FontChooserForm fcForm = new FontChooserForm();
				fcForm.setSelectedForeground(descrDefaults.getForeground());
				fcForm.setSelectedBackground(descrDefaults.getBackground());
				int ret = fcForm.showDialog(FontColorSettingsConfPane.this, 
					  getText("cfTitle"), descrDefaults.getFont());
				if (ret == 1) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							descrDefaults.setFont(fcForm.getSelectedFont());
							descrDefaults.setForeground(fcForm.getSelectedForeground());
							descrDefaults.setBackground(fcForm.getSelectedBackground());
						}	
					});
				}
			}
			else if (e.getSource() == descrDefSetDefBt) {
				descrDefaults.setFont(LineSettingsManager.DESCRIPTION_FONT);
				descrDefaults.setForeground(LineSettingsManager.DESCRIPTION_FG);
				descrDefaults.setBackground(LineSettingsManager.DESCRIPTION_BG);			
			} 
			else if (e.getSource() == spellDefSetBt) {
				final Color color = JColorChooser.showDialog(
					  FontColorSettingsConfPane.this, "", getSpellMistakeColor());
				// A cancelled dialog returns null; keep the current color then.
				if (color != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setSpellMistakeColor(color);
						}
					});
				}
			}
			else if (e.getSource() == spellDefSetDefBt) {
				setSpellMistakeColor(LineSettingsManager.DEFAULT_SPELL_COLOR);
			}
			else if (e.getSource() == addBt) {
				FilterSelectionForm fform = new FilterSelectionForm(frame);
				final DefaultLineSettings dls = new DefaultLineSettings();
				if (1 == fform.showNowOrLater()) {
					dls.setFilter(fform.getFilter());
					final FontChooserForm fcform = new FontChooserForm();
					fcform.setSelectedForeground(LineSettingsManager.DEFAULT_FG);
					fcform.setSelectedBackground(LineSettingsManager.DEFAULT_BG);
					if (1 == fcform.showDialog(frame, getText("cfTitle"),
						  getDefaultFont()))
					{
						dls.setFont(fcform.getSelectedFont());
						dls.setForeground(fcform.getSelectedForeground());
						dls.setBackground(fcform.getSelectedBackground());
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								tableModel.addLineSettings(new DefaultLineSettings(dls));
							}
						});
					}
				}
			}
			else if (e.getSource() == removeBt) {
				int[] rows = patternSetTb.getSelectedRows();
				Arrays.sort(rows);
				for (int iCnt = rows.length-1; iCnt >= 0; iCnt--)
					tableModel.removeLineSettings(rows[iCnt]);
			}
			else if (e.getSource() == upBt) {
				int[] rows = patternSetTb.getSelectedRows();
				Arrays.sort(rows);
				for (int iCnt = 0; iCnt < rows.length; iCnt++) {
					if (iCnt != rows[iCnt]) {
						// Move this value
						tableModel.moveUp(rows[iCnt]);
						// and adjust the selection.
						rows[iCnt]--;
					}
				}
				// Now adjust the selection of the table (all selected will be moved).
				patternSetTb.clearSelection();
				for (int iCnt = 0; iCnt < rows.length; iCnt++)
					((DefaultListSelectionModel)patternSetTb
						   .getSelectionModel()).addSelectionInterval(rows[iCnt],
							   rows[iCnt]);
			}
			else if (e.getSource() == downBt) {
				int[] rows = patternSetTb.getSelectedRows();
				Arrays.sort(rows);
				int max = tableModel.getRowCount();
				for (int iCnt = rows.length-1; iCnt >= 0; iCnt--) {
					// Only move this row if it's not the last one and there is no 
					// chance of it being overwritten.
					if (max-rows[iCnt] != rows.length-iCnt) {
						// Move this value
						tableModel.moveDown(rows[iCnt]);
						// and adjust the selection.
						rows[iCnt]++;
					}
				}
				// Now adjust the selection of the table (all selected will be moved).
				patternSetTb.clearSelection();
				for (int iCnt = 0; iCnt < rows.length; iCnt++)
					((DefaultListSelectionModel)patternSetTb
						   .getSelectionModel()).addSelectionInterval(rows[iCnt],
							   rows[iCnt]);
			}
		}
	}
	
	/**
	 * Table model for the pattern-set table.
	 */
	private class MyTableModel extends AbstractTableModel {
		private ArrayList list = new ArrayList();
		
		public void addLineSettings(LineSettings ls) {
			list.add(ls);
			fireTableRowsInserted(list.size()-1, list.size()-1);
		}
		
		public void removeLineSettings(int row) {
			list.remove(row);
			fireTableRowsDeleted(row, row);
		}
		
		public void moveUp(int src) {
			list.add(src-1, list.get(src));
			list.remove(src+1);
			fireTableRowsUpdated(src-1, src);
		}
		
		public void moveDown(int src) {
			list.add(src+2, list.get(src));
			list.remove(src);
			fireTableRowsUpdated(src, src+1);
		}
		
		/**
		 * Returns a clone of all line settings stored in this table.
		 * @return A collection of all line settings.
		 */
		public List getLineSettings() {
			return (List)list.clone();
		}

		/**
		 * Sets the line settings for this table. This collection is 
		 * added (not just assigned).
		 * @param lineSettings The line settings to add.
		 */
		public void setLineSettings(List lineSettings) {
			list.clear();
			list.addAll(lineSettings);
			fireTableDataChanged();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}
		
		public int getColumnCount() {
			return 2;
		}
		
		public String getColumnName(int column) {
			if (column == 0) return getText("colPattern");
			else return getText("colSettings");
		}
		
		public int getRowCount() {
			return list.size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			return list.get(rowIndex);
		}
	}
}
