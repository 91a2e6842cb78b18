/*
 * Shows the preferences dialog with five panes filled from the application configuration and the
 * frame's managers, and on OK writes every pane's values back into those same objects, then saves
 * them to disk. go() reads the current state into the panes, hands them to a ConfiguratorForm, and
 * stops unless the form answers 1. It then applies the values, calls conf.save() and writes four
 * XML files in turn, showing any IOException through the message handler. Whether or not saving
 * worked, it returns a Runnable that repaints the frame. saveCellEditorManagerConfiguration is
 * public and static, so the editor configuration can also be written without the dialog.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.AppConf;
import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.model.CellEditorConfigManager;
import com.bravaza.languish.model.DefaultLineSettings;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.LineSettings;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.prefs.Configurator;
import com.bravaza.languish.view.prefs.ConfiguratorForm;
import com.bravaza.languish.view.prefs.EditorConfPane;
import com.bravaza.languish.view.prefs.FontColorSettingsConfPane;
import com.bravaza.languish.view.prefs.GeneralConfPane;
import com.bravaza.languish.view.prefs.HtmlConversionConfPane;
import com.bravaza.languish.view.prefs.SpellCheckerConfPane;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the preferences dialog and, on OK, applies and saves the settings
 * of its panes: general settings, editors, fonts and colours, HTML
 * conversion and spell checking.
 */
public class PreferencesAction extends PRManAction {

	/** Action ID */
	public static final String ID = "action.preferences";

	/**
	 * Creates a new <code>PreferencesAction</code>.
	 * @param frame the associated frame.
	 */
	public PreferencesAction(PRManFrame frame) {
		// Through PRManAction this takes the name from action.preferences.name and, when present,
		// the mnemonic, accelerator, icon and tooltip from the keys under the same id.
		super(ID, frame);
	}

	/**
	 * Writes the cell editors and their bindings to the user's
	 * <code>cellEditors.xml</code>.
	 * @param manager the configuration to write.
	 * @throws IOException if the file can't be written.
	 */
	public static void saveCellEditorManagerConfiguration(CellEditorConfigManager manager) throws IOException {
		// The stream is opened before the try, so a file that cannot be created throws at once
		// with nothing to close; the finally closes it even when manager.save fails.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(Languish.CELL_EDITORS_XML));
		try {
			manager.save(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Shows the panes filled from the frame's settings; on OK applies and
	 * saves them.
	 */
	protected Runnable go() {
		PRManFrame frame = getFrame();
		AppConf conf = Languish.getAppConf();
		LineSettingsManager lsm = frame.getLineSettingsManager();
		CellEditorConfigManager cecm = frame.getCellEditConfManager();
		HtmlConverterManager hcm = frame.getHtmlConverter();
		SpellCheckManager scm = frame.getSpellChecker();

		GeneralConfPane general = new GeneralConfPane(frame);
		general.setCharset(conf.getEncoding());
		general.setEscapeChars(conf.isEscapeChars());
		general.setEscapeCharsExceptions(conf.getEscapeCharsExceptions());
		general.setSaveNewLineCharacter(conf.isSaveNewLineCharacters());
		general.setMaxCharsPerLine(conf.getMaxCharsPerLine());
		// The stored language text is parsed into a Locale for the pane; on OK it is stored again
		// as the Locale's toString, for example de_CH.
		general.setAppLocale(Util.parseLocale(conf.getDefaultLanguage()));
		general.setShowWelcomeForm(Languish.isShowWelcomeForm());
		// The translator and autocompletion flags are read from and written to the frame's
		// managers rather than to conf.
		general.setEnableTranslator(frame.getTranslatorManager().isEnabled());
		general.setEnableAutocompletion(frame.getAutoComplete().isEnabled());

		EditorConfPane editors = new EditorConfPane(frame);
		// The separator is a char; prefixing the empty string gives the String the pane takes, and
		// the value read back is stored as a raw property.
		editors.setKeyWordCharSeparator("" + conf.getKeyWordCharSeparator());
		editors.setEditors(cecm.getEditors());
		editors.setBindings(cecm.getBindings());

		FontColorSettingsConfPane fonts = new FontColorSettingsConfPane(frame);
		LineSettings def = lsm.getDefaultLineSettings();
		fonts.setDefaultFont(def.getFont());
		fonts.setDefaultFgColor(def.getForeground());
		fonts.setDefaultBgColor(def.getBackground());
		LineSettings descr = lsm.getDescriptionLineSettings();
		fonts.setDescriptionFont(descr.getFont());
		fonts.setDescriptionFgColor(descr.getForeground());
		fonts.setDescriptionBgColor(descr.getBackground());
		fonts.setSpellMistakeColor(lsm.getSpellMistakeBorderColor());
		fonts.setLineSettings(lsm.getLineSettings());

		HtmlConversionConfPane html = new HtmlConversionConfPane(frame);
		html.setHtmlConverterEnabled(hcm.isEnabled());
		html.setShowSpecialChars(hcm.isShowSpecialChars());
		html.setScMatches(hcm.getMatchPatterns());
		html.setScNoMatches(hcm.getNoMatchPatterns());

		SpellCheckerConfPane spell = new SpellCheckerConfPane(frame);
		spell.setSpellCheckingEnabled(scm.isEnabled());
		spell.setScMatches(scm.getMatchPatterns());
		spell.setScNoMatches(scm.getNoMatchPatterns());

		ConfiguratorForm form = new ConfiguratorForm(frame);
		form.setConfigurators(new Configurator[] {general, editors, fonts, html, spell});
		form.pack();
		form.setLocationRelativeTo(frame);
		// 1 is the OK response; Cancel leaves everything as it was
		if (form.showNowOrLater() != 1) return null;

		// Encoding, default language and keyword separator are stored with setProperty under their
		// keys, while the other general values go through typed setters.
		conf.setProperty(AppConf.ENCODING_KEY, general.getCharset());
		conf.setEscapeChars(general.isEscapeChars());
		conf.setEscapeCharsExceptions(general.getEscapeCharsExceptions());
		conf.setSaveNewLineCharacter(general.isSaveNewLineCharacter());
		conf.setMaxCharsPerLine(general.getMaxCharsPerLine());
		conf.setProperty(AppConf.DEFAULT_LANGUAGE_KEY, general.getAppLocale().toString());
		conf.setProperty(AppConf.KEYWORD_CHAR_SEPARATOR_KEY, editors.getKeyWordCharSeparator());
		// The interface locale is passed to Languish.setNextRunLocale instead of being stored in
		// conf, and unlike the other general values it was not preloaded into the pane.
		Languish.setNextRunLocale(general.getInterfaceLocale());
		Languish.setShowWelcomeForm(general.isShowWelcomeForm());
		frame.getTranslatorManager().setEnabled(general.isEnableTranslator());
		frame.getAutoComplete().setEnabled(general.isEnableAutocompletion());

		// Only the bindings are written back; the editor list put into the pane is not read back.
		cecm.setBindings(editors.getBindings());

		// New DefaultLineSettings objects replace the default and description settings rather than
		// changing the ones read when the panes were filled.
		lsm.setDefaultLineSettings(new DefaultLineSettings(fonts.getDefaultFont(),
				fonts.getDefaultFgColor(), fonts.getDefaultBgColor()));
		lsm.setDescriptionLineSettings(new DefaultLineSettings(fonts.getDescriptionFont(),
				fonts.getDescriptionFgColor(), fonts.getDescriptionBgColor()));
		lsm.setSpellMistakeBorderColor(fonts.getSpellMistakeColor());
		lsm.setLineSettings(fonts.getLineSettings());

		hcm.setEnabled(html.isHtmlConverterEnabled());
		hcm.setShowSpecialChars(html.isShowSpecialChars());
		hcm.setMatchPatterns(html.getScMatches());
		hcm.setNoMatchPatterns(html.getScNoMatches());

		scm.setEnabled(spell.isSpellCheckingEnabled());
		scm.setMatchPatterns(spell.getScMatches());
		scm.setNoMatchPatterns(spell.getScNoMatches());

		// All five saves share one try, so the first IOException skips the rest. For example, if
		// conf.save() fails, none of the four XML files is written, although the settings applied
		// above stay in effect in memory.
		try {
			conf.save();
			saveCellEditorManagerConfiguration(cecm);
			// Each stream is closed in its own finally, so a failed save still releases its file
			// before the catch runs.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(Languish.LINESETTINGS_XML));
			try {
				lsm.save(out);
			} finally {
				out.close();
			}
			out = new BufferedOutputStream(new FileOutputStream(Languish.HTML_CONV_XML));
			try {
				hcm.save(out);
			} finally {
				out.close();
			}
			out = new BufferedOutputStream(new FileOutputStream(Languish.SPELLCHECKER_XML));
			try {
				scm.save(out);
			} finally {
				out.close();
			}
		} catch (IOException ioe) {
			// The error is only shown; the method carries on and still returns the repaint.
			Languish.getMessageHandler().showMessage(frame, MessageConstants.SAVE_DATA_ERROR, ioe);
		}

		// Repaint the rows with the new fonts, colours and conversion
		return new Runnable() {
			public void run() {
				getFrame().repaint();
			}
		};
	}
}
