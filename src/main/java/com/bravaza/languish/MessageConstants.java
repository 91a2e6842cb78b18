package com.bravaza.languish;

/**
 * All constants used by the app's <code>MessageHandler</code>.
 *
 */
public interface MessageConstants {
	/**
	 * Response values returned by a <code>MessageHandler</code>.
	 */
	public static final int SAVE_RESP = 100;
	public static final int DISCARD_RESP = 101;
	public static final int CANCEL_RESP = 102;
	public static final int DONT_SAVE_RESP = 103;
	
	/** Generic error message label */
	public static final String UNKNOWN_ERROR = "mess.error.unknown";
	/** Possible error when saving a file. */
	public static final String SAVE_ERROR = "mess.error.save";
	/** Warning when saving file with a different extension */
	public static final String SAVE_EXT_CHANGE = "mess.warning.saveExtChange";
	/** Possible error when opening a file. */
	public static final String OPEN_ERROR = "mess.error.open";
	/** Unsaved changes to the current model warning and possible save. */
	public static final String UNSAVED_WARNING = "mess.unsaved.askSave";
	/** Prompt about unsaved changes. */
	public static final String CHANGES_WARNING = "mess.unsaved.prompt";
	/** Asks if the user wants to save before an undoable operation when changes have been made. */
	public static final String UNDOABLE_WARNING = "mess.warning.undoableOperation";
	/** Warning that a locale already exists in the model. */
	public static final String LOCALE_EXISTS_ERROR = "mess.error.newLoc.exists";
	/** Warning when deleting a locale. */
	public static final String DELETE_LOCALE_WARNING = "mess.warning.deleteLocale";
	/** Error when deleting a locale. */
	public static final String DELETE_LOCALE_ERROR = "mess.error.deleteLocale";
	/** Warning when file does not exist. */
	public static final String FILE_DOES_NOT_EXISTS_ERROR = "mess.error.fileNotExists";
	/** Warning when file exists. */
	public static final String FILE_EXISTS_ERROR = "mess.error.fileExists";
	/** Error when saving data. */
	public static final String SAVE_DATA_ERROR = "mess.error.saveData";
	/** Error when opening a web site. */
	public static final String OPEN_URL_ERROR = "mess.error.openUrl";
	/** Error when reading filters. */
	public static final String FILTER_READ_ERROR = "mess.error.filterRead";
	/** Error when writing filters. */
	public static final String FILTER_WRITE_ERROR = "mess.error.filterWrite";
	/** Error when spell checking. */
	public static final String SPELL_CHECK_ERROR = "mess.error.spellCheck";
	/** Error when checking for updates. */
	public static final String CHECK_UPDATE_ERROR = "mess.error.checkUpdate";
	/** Error when checking for dictionaries. */
	public static final String CHECK_DICTIOS_ERROR = "mess.error.checkDictios";
	/** Message shown when changed externally to app. */
	public static final String FILE_CHANGED_EXTERNAL = "mess.warning.extChange";
	/** Messages used by the SpellChecker to inform that the task is over, and of what possible errors. */
	public static final String SPELLCHECKER_END = "mess.spellCheck.end";
	public static final String SPELLCHECKER_SAVE_ERROR = "mess.spellCheck.saveError";
	public static final String SPELLCHECKER_NO_DICTIO = "mess.spellCheck.noDictio";
	/** Stating that there are no printers installed. */
	public static final String NO_PRINTERS_ERROR = "mess.error.noprinters";
	/** Confirm cancelling the current print job. */
	public static final String PRINT_CANCEL_WARNING = "mess.warning.cancel";
}
