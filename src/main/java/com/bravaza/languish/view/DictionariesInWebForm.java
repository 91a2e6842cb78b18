package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.DownloadableDictiosException;
import com.bravaza.languish.model.DownloadableDictiosManager;
import com.bravaza.languish.util.LaunchBrowser;
import com.bravaza.languish.view.comps.TableCellTipManager;
import com.bravaza.languish.view.prefs.ConfiguratorForm;
import com.bravaza.languish.view.prefs.SpellCheckerConfPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class DictionariesInWebForm extends JDialog {
	/**
	 * Table with dictionaries info.
	 */
	private JTable tableTb;

	/**
	 * Label with notes about selected dictionary.
	 */
	private JTextPane notesLb;

	/**
	 * Download progress.
	 */
	private JProgressBar progressPb;

	/**
	 * Refresh button
	 */
	private JButton refreshBt;

	/**
	 * Install button
	 */
	private JButton installBt;

	/**
	 * Close button
	 */
	private JButton closeBt;

	/**
	 * Cancel button
	 */
	private JButton cancelBt;

	/**
	 * Runnin thread.
	 */
	private Thread refreshThread;

	/**
	 * true if the UI is blocked.
	 */
	private boolean blocked;

	/**
	 * If a install/download process is canceled.
	 */
	private boolean canceled;

	/**
	 * Spell checker configuration pane.
	 */
	private SpellCheckerConfPane confPane;

	/**
	 * Constructor
	 */
	public DictionariesInWebForm(ConfiguratorForm parent,
			SpellCheckerConfPane confPane) {
		super(parent, getText("title"), true);
		this.confPane = confPane;

		// Initalize components
		initComponent();
	}

	// Gets text
	private static String getText(String key) {
		return Languish.getResourceData().getText(
				"form.dictInWeb." + key);
	}

	// Gets text
	private static String getText(String key, Object[] data) {
		return Languish.getResourceData().format("form.dictInWeb." + key,
				data);
	}

	/**
	 * Connect and refresh the table.
	 */
	public void refresh() {
		synchronized (this) {
			if (refreshThread == null) {
				refreshThread = new Thread() {
					/**
					 * @see java.lang.Runnable#run()
					 */
					public void run() {
						// Block the UI
						blockUI(true);

						try {
							// Set connect message
							setMessage(getText("connect"));

							// Gets the URL
							URL url = new URL(Languish.getAppConf()
									.getProperty("dictionariesUrl"));

							// Creamos el manager
							DownloadableDictiosManager man = new DownloadableDictiosManager();

							// Gets the list
							List dictios = man.getDownloadableDictiosInfo(url);

							// Creates the model
							final MyTableModel model = new MyTableModel(dictios);

							// Set the model on the table
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									tableTb.setModel(model);
								}
							});
						} catch (DownloadableDictiosException dictiosEx) {
							// Error while processing
							Languish.getMessageHandler().showMessage(
									DictionariesInWebForm.this,
									"mess.error.checkDictios", dictiosEx);
						} catch (Throwable throwable) {
							// Error while processing
							Languish.getMessageHandler().showMessage(
									DictionariesInWebForm.this,
									"mess.error.unknown", throwable);
						} finally {
							// Clear message
							setMessage("");
						}

						// Finally, unblock the UI
						blockUI(false);

						// Set to null the runner
						refreshThread = null;
					}
				};

				// Start the thread and change to lower priority
				refreshThread.setPriority(refreshThread.getPriority() - 1);
				refreshThread.start();
			}
		}
	}

	/**
	 * Cancels the connection of the download.
	 */
	private void cancel() {
		synchronized (this) {
			if (refreshThread != null) {
				canceled = true;
				refreshThread.interrupt();
			}
		}
	}

	/**
	 * Sets the message to indicate the status.
	 */
	private void setMessage(String mess) {
		// Set the message onto the progress bar.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPb.setString(mess);
			}
		});
	}

	/**
	 * Install a dictionary
	 */
	private void install(final DownloadableDictiosManager.DownloadableDictio dictio) {
		synchronized (this) {
			if (refreshThread == null) {
				refreshThread = new Thread() {
					/**
					 * @see java.lang.Runnable#run()
					 */
					public void run() {
						// Block the UI
						blockUI(true);

						// Initialice cancel
						canceled = false;

						try {
							// Creates a temp file
							File temp = File.createTempFile("prbe_dictio_",
									".zip");

							// Delete file on exit
							temp.deleteOnExit();

							// IP streams
							FileOutputStream out = new FileOutputStream(temp);
							InputStream in;

							// Set message
							setMessage(getText("connect"));

							// Creates the URL
							URL url = new URL(dictio.getUrl());

							// Open the stream
							in = url.openStream();

							try {
								// Change message
								setMessage(getText("download"));

								// Buffer to read
								byte[] buf = new byte[256];

								// Bytes read and read size
								int read = in.read(buf);
								long size = 0;

								// Now reads all data
								while (read != -1 && !canceled) {
									out.write(buf, 0, read);
									read = in.read(buf);

									// Change message
									if (size / 1024 != (size + read) / 1024) {
										setMessage(getText("sdownload",
												new Object[] { ""
														+ (size + read) / 1024 }));
									}

									// Increment reference
									size += read;
								}
							} finally {
								// Close sreams
								out.close();
								in.close();
							}

							// If not canceled...
							if (!canceled) {
								// Change message
								setMessage(getText("uncompress"));

								// Now unzip the file
								File tempTxt = File.createTempFile(
										"prbe_dictio_", ".txt");

								// Delete file on exit
								tempTxt.deleteOnExit();

								// Inicializamos IP y OP
								out = new FileOutputStream(tempTxt);

								// We need a zip input stream
								ZipInputStream zipped = new ZipInputStream(
										new FileInputStream(temp));

								// Calls next entry to set the stream
								zipped.getNextEntry();

								try {
									// Buffers to copy
									byte[] buf = new byte[1024];

									// Bytes read
									int read = zipped.read(buf);
									long size = 0;

									// Readed all bytes
									while (read != -1 && !canceled) {
										out.write(buf, 0, read);
										read = zipped.read(buf);

										// Change message
										if (size / 1024 != (size + read) / 1024) {
											setMessage(getText("suncompress",
													new Object[] { ""
															+ (size + read)
															/ 1024 }));
										}

										// Increment offset
										size += read;
									}
								} finally {
									// Close streams
									out.close();
									zipped.close();
								}

								// Delete the temp file
								temp.delete();

								// Change message
								setMessage(getText("install"));

								// Ahora se debe indexar el index
								if (!canceled) {
									confPane.indexWords(dictio.getLocale(),
											dictio.getCharset(),
											tempTxt.getAbsolutePath()).join();
								}

								tempTxt.delete();
							}
						} catch (InterruptedException interrupted) {
							// It was canceled...
						} catch (Throwable e) {
							// Show error message
							Languish.getMessageHandler().showMessage(
									DictionariesInWebForm.this,
									"mess.error.unknown",
									new Object[] { e.getMessage() }, e);
						} finally {
							// Clear message
							setMessage("");

							// Unblock the UI
							blockUI(false);
						}

						// Set to null the runner
						synchronized (DictionariesInWebForm.this) {
							refreshThread = null;
						}
					}
				};

				// Start the thread and change to lower priority
				refreshThread.setPriority(refreshThread.getPriority() - 1);
				refreshThread.start();
			}
		}
	}

	/**
	 * Blocks or unblocks the UI.
	 */
	public void blockUI(boolean value) {
		// Set flag
		blocked = value;

		// Change state on the UI
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cancelBt.setEnabled(value);
				progressPb.setIndeterminate(value);
				refreshBt.setEnabled(!value);
				closeBt.setEnabled(!value);

				// Install button shown only if has selected something
				installBt.setEnabled(!value && tableTb.getSelectedRow() >= 0);
			}
		});
	}

	/**
	 * Shows the form later on the event thread.
	 */
	public void showLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Shows the form
				setVisible(true);
			}
		});
	}

	/**
	 * Initialize the GUI of this form
	 */
	private void initComponent() {
		// Don't allow close on wnd
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Create the main content pane
		JComponent c = createCenterPane();
		c.setBorder(BorderFactory.createEmptyBorder(0, 0, 17, 0));

		// Add the panel
		getContentPane().add(c, BorderLayout.CENTER);

		// Add the button panel
		getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

		// Borders
		((JComponent) getContentPane()).setBorder(BorderFactory
				.createEmptyBorder(12, 12, 11, 11));

		// Now configure some global key events.
		// Esc
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Create the event handler for buttons, table and window
		MyEventHandler meh = new MyEventHandler();

		// Add action listener
		closeBt.addActionListener(meh);
		cancelBt.addActionListener(meh);
		refreshBt.addActionListener(meh);
		installBt.addActionListener(meh);
		tableTb.getSelectionModel().addListSelectionListener(meh);
		addWindowListener(meh);
	}

	/**
	 * Creates the panel with the form's UI controls.
	 *
	 */
	private JComponent createCenterPane() {

		MyTableRenderer mtr = new MyTableRenderer();

		// Panel that will contain the controls
		JPanel toReturn = new JPanel(new BorderLayout());

		// Create top label
		JLabel lab = new JLabel(getText("found"));
		lab.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));

		// Add label
		toReturn.add(lab, BorderLayout.NORTH);

		// Create table
		tableTb = new JTable();
		tableTb.setAutoCreateColumnsFromModel(false);

		// Create the columns
		TableColumn col = new TableColumn(0);
		col.setHeaderValue(getText("tclocale"));
		col.setCellRenderer(mtr);

		// Add the column to the table
		tableTb.addColumn(col);

		// Modified column
		col = new TableColumn(1);
		col.setHeaderValue(getText("tcmodified"));
		col.setCellRenderer(mtr);

		// Add the column
		tableTb.addColumn(col);

		// Create size column
		col = new TableColumn(2);
		col.setHeaderValue(getText("tcsize"));
		col.setCellRenderer(mtr);

		// Add the column
		tableTb.addColumn(col);

		col = new TableColumn(3);
		col.setHeaderValue(getText("tcurl"));
		col.setPreferredWidth(200);
		col.setCellRenderer(mtr);

		// Add the column
		tableTb.addColumn(col);

		// Crate the scroll
		JScrollPane tscroll = new JScrollPane(tableTb);
		tscroll.setPreferredSize(new Dimension(tableTb.getPreferredSize().width,
				300));

		toReturn.add(tscroll, BorderLayout.CENTER);

		// La tabla debe tener tool tip
		new TableCellTipManager(tableTb);

		// Single row selection
		tableTb.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Refresh button
		refreshBt = new JButton();
		refreshBt.setMargin(new Insets(1, 1, 1, 1));

		// Configure refresh button
		Languish.getResourceData().configureButton(
				"form.dictInWeb.refreshBt", refreshBt);

		// Install button
		installBt = new JButton();
		installBt.setMargin(new Insets(1, 1, 1, 1));
		installBt.setEnabled(false);

		// Configure install button
		Languish.getResourceData().configureButton("form.dictInWeb.indexBt",
				installBt);

		// Create button panel
		Box bts = Box.createVerticalBox();

		// Add refresh and install buttons
		bts.add(refreshBt);
		bts.add(Box.createVerticalStrut(5));
		bts.add(installBt);

		bts.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		// Add the button box
		toReturn.add(bts, BorderLayout.EAST);

		// Create the south panel
		JPanel southPn = new JPanel(new BorderLayout());

		// Create the notes
		notesLb = new JTextPane();
		notesLb.setOpaque(false);
		notesLb.setEditable(false);
		notesLb.setFocusable(false);
		notesLb.setContentType("text/html");
		notesLb.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						LaunchBrowser.openURL(e.getURL().toString());
					} catch (IOException ex) {
						Languish
								.getMessageHandler()
								.showMessage(
										DictionariesInWebForm.this,
										"mess.error.openUrl",
										new Object[] { e.getURL().toString() },
										ex);
					}
				}
			}
		});

		// Create the scroll
		JScrollPane nscroll = new JScrollPane(notesLb);
		nscroll
				.setBorder(BorderFactory.createEmptyBorder(5, 0, 6, 0));
		nscroll.setPreferredSize(new Dimension(200, 80));

		// Add the notes
		southPn.add(nscroll, BorderLayout.CENTER);

		// Panel for progress and button
		JPanel progressPn = new JPanel(new BorderLayout());

		// Create the progress
		progressPb = new JProgressBar();
		progressPb.setStringPainted(true);
		progressPb.setString("");
		progressPb.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(2, 0, 3, 5), progressPb.getBorder()));

		// The cancel button
		cancelBt = new JButton(Languish.getResourceData()
				.getText("form.cancel"));

		// Add the components
		progressPn.add(progressPb, BorderLayout.CENTER);
		progressPn.add(cancelBt, BorderLayout.EAST);

		// Add the progress pane
		southPn.add(progressPn, BorderLayout.SOUTH);

		// Add the south panel
		toReturn.add(southPn, BorderLayout.SOUTH);

		return toReturn;

	}

	/**
	 * Creates the pane with a close button.
	 *
	 */
	private JComponent createButtonPane() {
		JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Create the close button
		closeBt = new JButton(Languish.getResourceData().getText("form.close"));

		// Add the button
		toReturn.add(closeBt);

		return toReturn;
	}

	/**
	 * Table model.
	 *
	 */
	private class MyTableModel extends AbstractTableModel {

		/**
		 * List of {@link DownloadableDictiosManager.DownloadableDictio}
		 */
		private ArrayList data;

		/**
		 * Constructor
		 *
		 */
		public MyTableModel(List data) {
			// Clones the list
			this.data = new ArrayList(data);
		}

		/**
		 * Gets the dictio asociated with given row
		 */
		public DownloadableDictiosManager.DownloadableDictio getDictio(int row) {
			return (DownloadableDictiosManager.DownloadableDictio) data.get(row);
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 4;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return data.size();
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return getDictio(rowIndex).getLocale();
			} else if (columnIndex == 1) {
				return getDictio(rowIndex).getModified();
			} else if (columnIndex == 2) {
				return new Long(getDictio(rowIndex).getSize());
			} else if (columnIndex == 3) {
				return getDictio(rowIndex).getUrl();
			} else {
				return null;
			}
		}
	}

	/**
	 * Renderer
	 *
	 */
	private static class MyTableRenderer extends DefaultTableCellRenderer {

		/**
		 * Format for date
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat(
				DictionariesInWebForm.getText("dateformat"));

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
													   Object value, boolean isSelected, boolean hasFocus, int row,
													   int column) {
			// Gets the new value
			Object nval;

			switch (column) {
			case 0: // Language
				nval = ((Locale) value).getDisplayLanguage(Languish
						.getLocale());
				break;

			case 1: // Date
				nval = sdf.format((Date) value);
				break;

			case 2: // Size
				nval = DictionariesInWebForm.getText("sizeformat", new Object[] { value });
				break;

			default: // Others...
				nval = value;
				break;
			}

			// Alineación
			if (column == 2) {
				setHorizontalAlignment(RIGHT);
			} else {
				setHorizontalAlignment(LEFT);
			}

			return super.getTableCellRendererComponent(table, nval, isSelected,
					hasFocus, row, column);
		}
	}

	/**
	 * Listener for buttons, table selection and window events
	 *
	 */
	private class MyEventHandler extends WindowAdapter implements
			ActionListener, ListSelectionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// If is the close
			if (e.getSource() == closeBt) {
				dispose();
			} else if (e.getSource() == refreshBt) {
				refresh();
			} else if (e.getSource() == cancelBt) {
				cancel();
			} else if (e.getSource() == installBt) {
				install(((MyTableModel) tableTb.getModel())
						.getDictio(tableTb.getSelectedRow()));
			}
		}

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Gets the selected row
			int row = tableTb.getSelectedRow();

			// If not in process, enables the index button
			installBt.setEnabled(!blocked && row >= 0);

			// If selected
			if (row >= 0) {
				String notes = ((MyTableModel) tableTb.getModel())
						.getDictio(row).getNotes();

				// Indicate the notes
				if (notes != null) {
					notesLb.setText(notes);
				} else {
					notesLb.setText("");
				}

				notesLb.setCaretPosition(0);
			}
		}

		/**
		 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
		 */
		public void windowClosing(WindowEvent e) {
			synchronized (DictionariesInWebForm.this) {
				if (refreshThread == null) {
					dispose();
				}
			}
		}

	}
}
