/*
 * Starts the desktop application. main configures logging, builds the single launcher, and calls
 * launch. The launcher's constructor loads the application configuration, version data, saved user
 * configuration with its locale bundle, Swing defaults, the message catalogue and the flag
 * manager, in that order. Static getters expose these subsystems, so they need main to have
 * assigned launcher. Persisted UI state is kept in a serializable Data record stored in the
 * ConfigurationManager under one key: createMainFrame applies it to the frame at start, and exit
 * copies the frame's state back into it before saving and ending the JVM.
 */
package com.bravaza.languish;

import com.bravaza.languish.actions.ActionUtil;
import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.actions.OpenAction;
import com.bravaza.languish.actions.SetDescriptionPaneVisibleAction;
import com.bravaza.languish.actions.SetSamplePaneVisibleAction;
import com.bravaza.languish.message.DefaultMessage;
import com.bravaza.languish.message.DefaultResponse;
import com.bravaza.languish.message.MessageHandler;
import com.bravaza.languish.message.Response;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.FilterDataManager;
import com.bravaza.languish.model.FlagManager;
import com.bravaza.languish.model.InsCharData;
import com.bravaza.languish.model.InsCharDataManager;
import com.bravaza.languish.model.TableViewData;
import com.bravaza.languish.model.VersionManager;
import com.bravaza.languish.model.trans.InternalTranslationDb;
import com.bravaza.languish.model.trans.Translator;
import com.bravaza.languish.util.ConfigurationManager;
import com.bravaza.languish.util.Platform;
import com.bravaza.languish.util.ResourceData;
import com.bravaza.languish.view.LicenseForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.StartForm;
import com.bravaza.languish.view.ViewUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class Languish 
{
	/**
	 * Key under which the Data record is both read in initConfiguration and stored in exit; both
	 * must use this same key.
	 */
	private static final String CONF_DATA_KEY							= "launcher";
	/**
	 * Names such as this one are opened with new File(name), so they resolve against the process
	 * working directory, not the preferences folder.
	 */
	public static final String USERSINSCHAR_XML							= "usersInsChar.xml";
	public static final String LINESETTINGS_XML	= "lineSettings.xml";
	public static final String SPELLCHECKER_XML	= "spellCheck.xml";
	public static final String HTML_CONV_XML	= "htmlConvConf.xml";
	public static final String FILTERS_XML		= "filters.xml";
	public static final String STATS_XML		= "stats.xml";
	public static final String CELL_EDITORS_XML	= "cellEditors.xml";
	public static final String CELL_EDITORS_RES_XML	= "/prman/model/cellEditors.xml";
	public static final String HTML_CHARS_XML	= "prman/model/htmlSpecialChars.xml";
	public static final String TRANSLATOR_XML	= "/translators.xml";
	/**
	 * Base name handed to ResourceBundle.getBundle together with the chosen locale to build
	 * resMan.
	 */
	public static final String LOCALES 			= "locales/resources";

	/**
	 * Only a prefix: readSpellCheckerData loads every working-directory file that starts with it
	 * and ends in .xml, and writes its default copy as this prefix plus ".xml".
	 */
	public static final String IGNORED_WORDS_XML	= "wordsToIgnore";
	/**
	 * initLookAndFeel puts this font in place of every UIManager default whose value is a
	 * FontUIResource.
	 */
	public static Font DEFAULT_FONT						= new FontUIResource( "Dialog", Font.PLAIN, 11 );

	private MessageHandler messHand;
	private ConfigurationManager confMan;
	private VersionManager versionMan;
	private ResourceData resMan;
	private AppConf appConf;
	private Locale locale;
	/**
	 * Locale written into the saved data on exit. It starts equal to locale, and setNextRunLocale
	 * can change it; the resource bundle is built only once at startup, so a change takes effect
	 * on the next run.
	 */
	private Locale locToSave;
	private FlagManager flagManager;

	private static PRManFrame frame;
	
	/**
	 * Persisted state record, read from the configuration in initConfiguration. It stays null when
	 * nothing was stored, and launch then replaces it with a new Data.
	 */
	private static Data toSave;

	/**
	 * Single instance assigned by main; every static getter dereferences it.
	 */
	private static Languish launcher;

	/**
	 * Order matters: initVersionManager reads updateUrl from appConf, and initLookAndFeel and
	 * initMessageHandler read texts from the resMan that initConfiguration creates.
	 */
	private Languish() throws IOException, ClassNotFoundException
	{
		initAppConf();
		initVersionManager();
		initConfiguration(); //The configuration also configures the
		//ResourceManager
		//which is used by most other subsystems.
		initLookAndFeel();
		initMessageHandler();
		initFlagManager();
	}

	public static AppConf getAppConf()
	{ return launcher.appConf; }

	public static MessageHandler getMessageHandler()
	{ return launcher.messHand; }

	public static ConfigurationManager getConfigurationManager()
	{ return launcher.confMan; }

	public static ResourceData getResourceData()
	{ return launcher.resMan; }
	
	public static VersionManager getVersionManager()
	{ return launcher.versionMan; }

	public static Locale getLocale()
	{ return launcher.locale; }

	public static Locale getNextRunLocale()
	{ return launcher.locToSave; }

	public static void setNextRunLocale(Locale lo)
	{ launcher.locToSave = lo; }

	/**
	 * Reads toSave directly, which is null until initConfiguration finds stored data or launch
	 * creates a new record.
	 */
	public static boolean isShowWelcomeForm()
	{ return toSave.showStartForm; }

	public static void setShowWelcomeForm(boolean bool)
	{ toSave.showStartForm = bool; }

	public static FlagManager getFlagManager()
	{ return launcher.flagManager; }

	/**
	 * Registers toSave under CONF_DATA_KEY, fills its fields from the live frame, then saves the
	 * configuration and then AppConf. A failure in either save is shown to the user, but it stops
	 * neither the other save nor the exit.
	 */
	public static void exit()
	{
		//Save data to ConfigurationManager
		getConfigurationManager().putData(CONF_DATA_KEY, toSave);
		//Read properties from frame
		toSave.frameLoc = frame.getLocation();
		toSave.frameSize = frame.getSize();
		toSave.labelFont = frame.getSampleFont();
		toSave.labelFg = frame.getSampleForeground();
		toSave.labelBg = frame.getSampleBackground();
		toSave.lastOpened = frame.getLastOpened();
		toSave.lastLocalesShown = frame.getLastLocalesShown();
		toSave.viewData = frame.getTableViewData();
		toSave.locale = getNextRunLocale();
		// Pane, tree, autocomplete and translator states are stored negated, so a freshly created
		// Data, whose booleans default to false, means shown and enabled.
		toSave.isDescrPnHidden = !frame.isDescriptionPaneVisible();
		toSave.isSamplePnHidden = !frame.isSamplePaneVisible();
		toSave.autocompleteDisabled = !frame.getAutoComplete().isEnabled();
		toSave.translatorDisabled = !frame.getTranslatorManager().isEnabled();
		// The base folder is written only when one is set; otherwise the value already held in
		// toSave is kept.
		File base = ((OpenAction)frame.getAction("action.open"))
						.getCurrentBaseFolder();
		if(base != null)
			toSave.baseFolder = base.getAbsolutePath();
		toSave.foldersHide = !frame.isFileTreeVisible();
		toSave.dividerLocation = frame.getDividerLocation();
		File file = frame.getFileTreeBaseFolder();
		if(file != null)
			toSave.treeViewBase = file.getAbsolutePath();
		else file = null;

		try
		{
			getConfigurationManager().save();
		}
		catch (IOException ioe)
		{
			getMessageHandler().showMessage(frame, "mess.error.saveData", ioe);
		}
		try
		{
			getAppConf().save();
		}
		catch (IOException ioe)
		{
			getMessageHandler().showMessage(frame, "mess.error.saveData", ioe);
		}
		// Reached after both save attempts, whether or not they succeeded.
		System.exit(0);
	}

	/**
	 * Builds the frame on the calling thread, then does all showing on the event thread. The
	 * divider location is queued as a later event, so it runs after show has been handled. Given a
	 * file, the frame opens it in a further queued event; with no file, the start form appears
	 * only when showStartForm is set.
	 */
	public void launch(final String file) throws IOException
	{
		if(toSave == null)
			toSave = new Data();
		createMainFrame();

		SwingUtilities.invokeLater
		(
			new Runnable()
			{ public void run()
			{
				frame.getAutoComplete().setEnabled(!toSave.autocompleteDisabled);
				frame.getTranslatorManager().setEnabled(!toSave.translatorDisabled);
				frame.show();
				SwingUtilities.invokeLater
				(
					new Runnable()
					{
						public void run()
						{
							frame.setDividerLocation(toSave.dividerLocation);
						}
					}
				);
				if(file != null)
				{
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								// A null list of last shown locales becomes an empty list, so
								// openFile always receives a list.
								List locsToShow = toSave.lastLocalesShown;
								if(locsToShow == null)
									locsToShow = Collections.EMPTY_LIST;
								((OpenAction)frame.getAction("action.open"))
									.openFile(file, locsToShow);
							}
						}
					);
				}					
				else if(toSave.showStartForm)
				{
					startForm();
				}
			}}
		);
	}

	/**
	 * Shows the start form and waits for it through saveInvokeAndWait. It then stores the "show
	 * again" choice and runs the selected option in a later event. For example, option 3 reopens
	 * the first entry of lastOpened with lastLocalesShown.
	 */
	private void startForm()
	{
		final StartForm form = new StartForm(frame);
		// Reopen is offered only when lastOpened has a first entry and lastLocalesShown is set,
		// which is what option 3 needs in order to call get(0).
		form.setLastOptionEnabled(toSave.lastOpened != null && 
			toSave.lastOpened.size() > 0 && toSave.lastLocalesShown != null);
		ViewUtil.saveInvokeAndWait
		(
			new Runnable()
			{
				public void run()
				{
					form.pack();
					form.setLocationRelativeTo(frame);
					form.show();
				}
			}
		);
		
		toSave.showStartForm = form.isShowAgain();
		// Any value other than 1, 2 or 3 falls through all branches, and nothing happens.
		final int opt = form.getSelectedOption();
		SwingUtilities.invokeLater
		(
			new Runnable()
			{public void run()
			{
				// 1 = open, 2 = new, 3 = reopen last file
				if(opt == 1)
				{
					frame.getAction("action.open").actionPerformed(null);
				}
				else if(opt == 2)
				{
					frame.getAction("action.new").actionPerformed(null);
				}
				else if(opt == 3)
				{
					((OpenAction)frame.getAction("action.open")).openFile
					(
						(String)toSave.lastOpened.get(0),
						toSave.lastLocalesShown
					);
				}
			}}
		);
	}

	/**
	 * Creates the frame and initialises its translator, line settings, spell checker and
	 * insert-character actions. It then applies each saved value from toSave, and for a missing
	 * value uses a default.
	 */
	private void createMainFrame()
	{
		//Initialize PrimanFrame
		frame = new PRManFrame();
		
		//Initialize Translators
		Translator trans = frame.getCurrentTranslator();
		// The internal translation database is initialised with a progress callback that ignores
		// the percentages it receives; any other translator uses plain init().
		if( trans instanceof InternalTranslationDb )
		{
			((InternalTranslationDb)trans).init
			(
				new InternalTranslationDb.Progress()
				{public void progress(double percent)
				{
				}}
			);
		} else
		   trans.init();
		
		//Initialize Line settings data.
		readLineSettingsData( frame );
		readSpellCheckerData( frame );
		//Initialize the actions for inserting characters
		InsCharData [] icd = readInsCharData();
		// Builds one action per entry, with its accelerator and an icon drawn from its characters.
		// An empty array from readInsCharData gives no actions.
		InsertCharAction [] icact = new InsertCharAction[ icd.length ];
		for( int iCnt = 0; iCnt < icd.length; iCnt++ )
		{
		  InsertCharAction act = new InsertCharAction( frame, icd[ iCnt ].getChars() );
		  act.putValue(Action.ACCELERATOR_KEY, icd[iCnt].getKeyStroke() );
		  act.putValue(Action.SMALL_ICON, ActionUtil.createImage( icd[ iCnt ].getChars() ) );
		  icact[ iCnt ] = act;
		}
		frame.setInsCharActions( icact );
		//Read data from configuration manager
		frame.setSampleBackground(toSave.labelBg);
		frame.setSampleForeground(toSave.labelFg);
		frame.setSampleFont(toSave.labelFont);
		((SetDescriptionPaneVisibleAction)frame.getAction(
			"action.setDescriptionPaneVisible"))
			.setDescriptionPaneVisible(!toSave.isDescrPnHidden);
		((SetSamplePaneVisibleAction)frame.getAction(
			"action.setSamplePaneVisible")).
			setSamplePaneVisible(!toSave.isSamplePnHidden);
		//Yhe locale is set eariler since it is needed by
		//other subsystems (initialized eariler)
		frame.initAutoComplete();
		if(toSave.lastOpened != null)
			frame.setLastOpened(toSave.lastOpened);
		//Set frame properties
		if(toSave.frameSize == null)
			frame.pack();
		else
			frame.setSize(toSave.frameSize);
		if(toSave.frameLoc == null)
			frame.setLocationRelativeTo(null);
		else
			frame.setLocation(toSave.frameLoc);
		if(toSave.viewData != null)
			frame.setTableViewData(toSave.viewData);
		if(toSave.baseFolder != null)
		{
			((OpenAction)frame.getAction("action.open"))
				.setCurrentBaseFolder(
					new File(toSave.baseFolder));
			// The open dialog's selected file is preset only when a base folder was saved and the
			// recent list has at least one entry.
			if(toSave.lastOpened != null && toSave.lastOpened.size() > 0)
			{
				((OpenAction)frame.getAction("action.open"))
				.setSelectedFile(
				new File((String)toSave.lastOpened.get(0)));
			}
		}
		if(toSave.treeViewBase != null)
			frame.setFileTreeBaseFolder( new File( toSave.treeViewBase ) );
		frame.setFileTreeVisible(!toSave.foldersHide);
	}
	
	/**
	 * Blocks until the license form has been shown. A result of 0 ends the JVM with status 0; any
	 * other result returns normally.
	 */
	private void acceptRejectLicense() throws IOException
	{
		final LicenseForm form = new LicenseForm();
		ViewUtil.saveInvokeAndWait
		(
			new Runnable()
			{
				public void run()
				{
					form.pack();
					form.setLocationRelativeTo(null);
					form.show();
				}
			}
		);
		int res = form.getResult();
		// 0 means the license was rejected
		if(res == 0)
		{
			System.exit(0);
		}
		//else accepted.
	}

	/**
	 * Loads line settings only when the file exists in the working directory, so an absent file
	 * leaves the manager as the frame built it. Any Throwable is logged at SEVERE, and startup
	 * continues.
	 */
	private void readLineSettingsData( PRManFrame frame )
	{
	  try
	  {
	    File file = new File(LINESETTINGS_XML);
	    if( file.exists() )
	    {
	      InputStream is = new BufferedInputStream( new FileInputStream( file ) );
	      try{
		frame.getLineSettingsManager().load( is );
	      }finally
	      {
		is.close();
	      }
	    }
	  }catch(Throwable t)
	  {
	    Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to read line settings", t );
	  }
	}
	
	/**
	 * Loads spell checker settings, then the word lists to ignore. For example, a working
	 * directory holding wordsToIgnore.xml and wordsToIgnore_de.xml gets both loaded. When none
	 * exist, the bundled list is loaded and also copied to wordsToIgnore.xml, so later runs find
	 * it in the working directory.
	 */
	private void readSpellCheckerData(final PRManFrame frame )
	{
	  try
	  {
	    File file = new File(SPELLCHECKER_XML);
	    if( file.exists() )
	    {
	      InputStream is = new BufferedInputStream( new FileInputStream( file ) );
	      try{
		frame.getSpellChecker().load( is );
	      }finally
	      {
		is.close();
	      }
	    }
	    //Now search for the lists of words to ignore
	    File  [] files = (new File(".")).listFiles( 
	      new FilenameFilter()
	      {
		public boolean accept( File dir, String name )
		{
		  if( name.startsWith( Languish.IGNORED_WORDS_XML ) &&
		      name.endsWith( ".xml" )
		    )
		    { return true; }
		  else return false;
		}
	      }
	    );
	    // File.listFiles returns null when the directory cannot be listed, and that case is
	    // handled the same way as no matching files.
	    if( files == null || files.length == 0 )
	    {
	      InputStream is = getClass().getClassLoader().getResourceAsStream( "prman/model/wordsToIgnore.xml" );
	      try
	      {
		frame.getSpellChecker().loadWordsToIgnore( is );
	      }finally
	      {
		is.close();
	      }
	      
	      //Copy the default list into the working folder
	       is = getClass().getClassLoader().getResourceAsStream( "prman/model/wordsToIgnore.xml" );
	      try
	      {
		FileOutputStream out = new FileOutputStream( new File( IGNORED_WORDS_XML + ".xml" ) );
		try
		{
		  // Copies one byte at a time until read returns -1. The output is closed in the inner
		  // finally, before the input.
		  for( int read = is.read(); read != -1; read = is.read() )
		    out.write( read );
		}finally
		{ out.close(); }
	      }finally
	      {
		is.close();
	      } 
	    } else
	    {
	      for( int iCnt = 0; iCnt < files.length; iCnt++ )
	      {
		InputStream is = new FileInputStream( files[iCnt] );
		try
		{
		  frame.getSpellChecker().loadWordsToIgnore( is );
		} finally
		{
		  is.close();
		}
	      }
	    }
	  }catch(Throwable t)
	  {
	    Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to read spell checker settings", t );
	  }
	}
		
	/**
	 * Prefers the user's file in the working directory over the bundled insChar.xml. Any failure,
	 * including one thrown by close, is logged, and an empty array is returned so that startup
	 * continues.
	 */
	private InsCharData[] readInsCharData()
	{
	  try
	  {
	    InsCharDataManager icdm = new InsCharDataManager();
	    InputStream is;
	    File file = new File(USERSINSCHAR_XML);
	    if( file.exists() )
	    {
	      is = new BufferedInputStream( new FileInputStream( file ) );
	    } else //read from Languish JAR
	    {
	      is = getClass().getClassLoader().getResourceAsStream( "insChar.xml" );
	    }
	    try{
	      return icdm.loadData( is );
	    }finally
	    {
	      is.close();
	    }
	  }catch(Throwable t)
	  {
	    Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to read default [insert char actions]", t );
	    return new InsCharData[]{};
	  }
	}
	
	public static Filter[] readFilters() throws IOException
	{
		return readFilters(FILTERS_XML);
	}

	/**
	 * A missing file yields an empty array rather than an exception, while I/O or parse errors on
	 * an existing file propagate to the caller.
	 */
	public static Filter[] readFilters( String file) throws IOException
	{
		FilterDataManager fdm = new FilterDataManager();
		InputStream is = null;
		File useric = new File( file );
		if( useric.exists())
		{
			is = new BufferedInputStream( new FileInputStream( useric ) );
			try{
				return fdm.loadData(is);
			}finally
			{
				is.close();
			}
		}
		return new Filter[]{};
	}

	public static void writeFilters(Filter[] filters) throws IOException
	{
		writeFilters(FILTERS_XML, filters);
	}
		
	/**
	 * FileOutputStream creates or truncates the file before saveData runs, and the finally block
	 * closes the stream even when saving throws.
	 */
	public static void writeFilters( String file, Filter[] filters) throws IOException
	{
		FilterDataManager fdm = new FilterDataManager();
		OutputStream is = null;
		File useric = new File( file );
		is = new BufferedOutputStream( new FileOutputStream( useric ) );
		try{
			fdm.saveData( is, filters);
		}finally
		{
			is.close();
		}
	}
	
	/**
	 * Loads the configuration from languish_conf.ser in the platform preferences folder. On any
	 * failure it starts an empty manager at the same location, so the next exit overwrites the old
	 * file.
	 */
	private void initConfiguration()
	{
		try
		{
			confMan = ConfigurationManager.load(new File(Platform.getPlatformPreferencesFolder()), "languish_conf.ser");
		}
		catch (Throwable t)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Unable to load old configuration. Proceeding with defaults", t);
			confMan = new ConfigurationManager(new File(Platform.getPlatformPreferencesFolder()), "languish_conf.ser");
		}
		toSave = (Data)confMan.
			getData(CONF_DATA_KEY);
		
		// A stored locale takes priority; otherwise the JVM default locale selects the bundle.
		// Either way, locale records the locale used.
		if(toSave != null && toSave.locale != null)
		{
			ResourceBundle bundle = PropertyResourceBundle.getBundle(LOCALES, toSave.locale);
			resMan = new ResourceData(bundle); 
			locale = toSave.locale;
		}
		else
		{
			ResourceBundle bundle = PropertyResourceBundle.getBundle(LOCALES, Locale.getDefault());
			resMan = new ResourceData(bundle); 
			locale = Locale.getDefault();
		}
		locToSave = locale; //This value is used on exit, can be changed
	}

	/**
	 * Reads the bundled /version.xml and the update URL from appConf. Any failure, including an
	 * absent updateUrl property, which makes new URL throw, logs the error and exits with status
	 * -5.
	 */
	private void initVersionManager()
	{
		try
		{
			versionMan = new VersionManager(getClass().getResource("/version.xml"), new URL(appConf.getProperty("updateUrl")));
			versionMan.loadCurrent();
		}
		catch (Throwable t)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to read version information. Unable to proceed. Exiting ...", t);
			System.exit(-5);
		}
	}
	
	private void initFlagManager()
	{
		flagManager = new FlagManager();
	}

	private void initMessageHandler()
	{
		messHand = new MessageHandler();

		// Message types: 0 = error, 1 = information, 2 = warning
		messHand.addMessage(createMessage("mess.error.unknown", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.save", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.warning.saveExtChange", 2, MessageHandler.YES_NO, 1));
		messHand.addMessage(createMessage("mess.unsaved.prompt", 2, MessageHandler.YES_NO, 0));
		messHand.addMessage(createMessage("mess.warning.extChange", 2, MessageHandler.YES_NO, 1));
		messHand.addMessage(createMessage("mess.error.open", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.newLoc.exists", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.warning.deleteLocale", 2, MessageHandler.YES_NO, 0));
		messHand.addMessage(createMessage("mess.error.deleteLocale", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.fileNotExists", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.fileExists", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.saveData", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.openUrl", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.filterRead", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.filterWrite", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.spellCheck", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.checkUpdate", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.checkDictios", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.spellCheck.end", 1, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.spellCheck.saveError", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.spellCheck.noDictio", 1, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.error.noprinters", 0, MessageHandler.OK_RESP, 0));
		messHand.addMessage(createMessage("mess.warning.cancel", 2, MessageHandler.OK_RESP, 0));
		//Add the save message which has Save, Discard and Cancel
		DefaultResponse saveResp = new DefaultResponse(100, "Save");
		DefaultResponse discardResp = new DefaultResponse(101, "Discard");
		DefaultResponse cancelResp = new DefaultResponse(102, "Cancel");
		messHand.addMessage(createMessage("mess.unsaved.askSave", 2, new Response[]{saveResp, discardResp, cancelResp}, 0));
		//Add the undoable operation message which has Save, Don't Save and Cancel
		DefaultResponse dontSaveResp = new DefaultResponse(103, "Don't Save");
		messHand.addMessage(createMessage("mess.warning.undoableOperation", 2, new Response[]{saveResp, dontSaveResp, cancelResp}, 0));
	}

	/**
	 * The details text is optional: a MissingResourceException from its lookup leaves it null. The
	 * title and body lookups are not guarded.
	 */
	private DefaultMessage createMessage(String code, int type, Response[] responses, int sel)
	{
		String details = null;
		try
		{
			details = resMan.getText(code + ".details");
		}
		catch(MissingResourceException mre)
		{}
		DefaultMessage toReturn = new DefaultMessage(code, type,
			resMan.getText(code + ".title"), resMan.getText(code + ".body"),
			details, responses, sel);
		return toReturn;
	}

	/**
	 * Swaps every font default first and only then installs the system look and feel. Values set
	 * with UIManager.put go into the developer defaults, which stay in force across a
	 * look-and-feel change. Exceptions are printed, and startup continues.
	 */
	private void initLookAndFeel()
	{
		try
		{
			Enumeration keys = UIManager.getDefaults().keys();
			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				Object value = UIManager.get(key);

				if (value instanceof FontUIResource)
					UIManager.put(key, DEFAULT_FONT);
			}
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			UIManager.put("labelTextField.copy", resMan.getText("labelTextField.copy"));
			UIManager.put("labelTextField.selectAll", resMan.getText("labelTextField.selectAll"));
		}
		catch(Exception e)
		{e.printStackTrace();}
	}
	
	/**
	 * A failure is logged at WARNING and startup continues. appConf then keeps whatever the object
	 * holds after the failed load, or stays null if the constructor itself threw.
	 */
	private void initAppConf()
	{
		try
		{
			appConf = new AppConf();
			appConf.load();
		}
		catch (Throwable t)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Unable to load old application configuration. Proceeding with defaults", t);
		}
	}

	/**
	 * The first argument, if present, names a file to open once the frame is shown; later
	 * arguments are ignored.
	 */
	public static void main(String[] args) throws Exception
	{
		configureLogger();
		launcher = new Languish();
		String fileToOpen = null;
		if(args.length > 0)
			fileToOpen = args[0];
		launcher.launch(fileToOpen);
	}
	
	/**
	 * Reads /logging.properties from the classpath. Any failure is printed, and the logging setup
	 * already in place stays.
	 */
	private static void configureLogger()
	{
		try
		{
			InputStream is = Languish.class.getResourceAsStream("/logging.properties");
			try
			{
				LogManager.getLogManager().readConfiguration(is);
			}
			finally
			{
				is.close();
			}
		}
		catch (Throwable t)
		{
			System.out.println("Error reading logging configuration file ...");
			t.printStackTrace();
		}
	}

	/**
	 * Serialized with a fixed serialVersionUID. Its field initialisers give the first-run
	 * defaults: the start form is shown, the divider sits at 100, and the panes and file tree are
	 * visible.
	 */
	private static class Data implements Serializable
	{
		static final long serialVersionUID = 3152274242891496834L;
		public java.awt.Point frameLoc;
		public Dimension frameSize;
		public boolean showStartForm = true;
		public Font labelFont;
		public Color labelFg;
		public Color labelBg;
		/**
		 * Holds file paths as Strings, and entry 0 is treated as the most recent file for
		 * reopening and for the preset selection.
		 */
		public List lastOpened;
		public List lastLocalesShown;
		public TableViewData[] viewData;
		public String baseFolder;
		public Locale locale;
		public boolean autocompleteDisabled;
		public boolean translatorDisabled;
		public boolean foldersHide = false;
		public int dividerLocation = 100;
		public String treeViewBase;
		public boolean isDescrPnHidden = false;
		public boolean isSamplePnHidden = false;
  }
}
