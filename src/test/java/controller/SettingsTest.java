/*
 * Checks that settings from the user config file take effect at start, and that the settings
 * dialog writes them back only when confirmed.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

/** Starts as saved settings leave the next start: English, log level 3 (INFO). */
public class SettingsTest {
	static final File CONFIG = new File(System.getenv("HOME"), "akia.ini");

	@BeforeClass
	public static void start() throws Exception {
		Card.start("log.level=3\nlanguage=en\n");
	}

	@Test
	public void savedSettingsTakeEffectOnStart() throws Exception {
		assertEquals("General", Card.app.frame.menuBar.getMenu(0).getText());
		String log = Files.readString(new File(System.getenv("HOME"), "akia.log").toPath());
		assertTrue(log, log.contains(" INFO akia started"));
		// At level 3 the log keeps INFO lines but leaves out CONFIG ones.
		assertFalse(log, log.contains(" CONFIG "));
	}

	@Test
	public void settingsDialogSavesToTheUserConfigFile() throws Exception {
		String before = Files.readString(CONFIG.toPath());
		// The values pick the language and the log level; cancelling must leave the file exactly
		// as it was.
		Future<String> cancelled = Card.answer(5000, false, "Türkçe", "0");
		Card.run("general/settings");
		cancelled.get();
		assertEquals(before, Files.readString(CONFIG.toPath()));

		Future<String> saved = Card.answer(5000, true, "Türkçe", "5");
		Card.run("general/settings");
		saved.get();
		// The saved file is read as properties, so only the two keys are checked, not their order
		// or any other content.
		Properties properties = new Properties();
		properties.load(Files.newBufferedReader(CONFIG.toPath()));
		assertEquals("tr", properties.getProperty("language"));
		assertEquals("5", properties.getProperty("log.level"));
		assertEquals(Application.tr("m.settings.saved"), Card.status());
	}
}
