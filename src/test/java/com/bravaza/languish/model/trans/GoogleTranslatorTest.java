package com.bravaza.languish.model.trans;

import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Translation of the English text by GoogleTranslator, at once and in the background.
 */
public class GoogleTranslatorTest {

	private static final Locale SPANISH = new Locale("es");

	/** The English text comes back in the target language with its {0} placeholder. */
	@Test
	public void translatesKeepingPlaceholders() throws Exception {
		assertArrayEquals(new String[] {"Guardar el archivo {0}?"},
				translator().search(SPANISH, pairs("Save the file {0}?")));
	}

	/** A text already holding (0), or a language it has no words for, is refused. */
	@Test
	public void refusesWhatItCannotTranslate() throws Exception {
		String[][] cases = {{"es", "Open (0)"}, {"ja", "Open"}};
		for (int iCnt = 0; iCnt < cases.length; iCnt++) {
			try {
				translator().search(new Locale(cases[iCnt][0]), pairs(cases[iCnt][1]));
				fail(cases[iCnt][1]);
			} catch (TranslationException e) {
			}
		}
	}

	/** A translation started in the background tells its listener when it ends. */
	@Test
	public void backgroundTranslationTellsListener() throws Exception {
		final Translation translation = translator().createTranslation(SPANISH, pairs("Open"));
		final CountDownLatch done = new CountDownLatch(1);
		translation.addTranslationListener(new TranslationListener() {
			public void translationFinished(Translation trans) {
				done.countDown();
			}

			public void translationCanceled(Translation trans) {
			}
		});
		translation.start();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertArrayEquals(new String[] {"Abrir"}, translation.getResults());
	}

	private static GoogleTranslator translator() {
		GoogleTranslator translator = new GoogleTranslator();
		translator.configure(new Properties());
		return translator;
	}

	private static LocaleValuePair[] pairs(String english) {
		return new LocaleValuePair[] {new LocaleValuePair(Locale.ENGLISH, english)};
	}
}
