/*
 * Checks the main window against a card that holds one certificate: the tree after start-up, card
 * removal and reinsertion, reader removal, the about dialog and the JRE version check. Start-up
 * logs in only to import the certificate, then logs out and reloads the tree, so the reader shows
 * just the certificate.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import model.MCardReader;
import model.MTree;
import model.token.MTokenCertificate;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest {
	@BeforeClass
	public static void start() throws Exception {
		Card.start("log.level=0\n");
		Card.reader.tokenLogin(Card.PIN);
		Card.reader.tokenImportCertificate("mine", Card.pfx("Start"), Card.PASSWORD);
		Card.reader.tokenLogout();
		MTree.getInstance().reloadTokenObjects(Card.reader.getName());
	}

	@Test
	public void startShowsTheReaderAndTheCardsObjects() throws Exception {
		assertEquals(Application.tr("computer"), MTree.getInstance().getRoot().toString());
		assertEquals(Card.readerFile.getName(), Card.readerNode().toString());
		assertEquals("Start", Card.child(MTokenCertificate.class).toString());
		// Logged out, the imported private key stays hidden, leaving the certificate as the only
		// child.
		assertEquals(1, Card.readerNode().getChildCount());
		assertFalse("log level 0 writes no log", new File(System.getenv("HOME"), "akia.log").exists());
	}

	@Test
	public void cardOutAndIn() throws Exception {
		Card.reader.tokenLogin(Card.PIN);
		// Emptying the reader's file takes the card out, and writing text into it puts the card
		// back.
		Files.writeString(Card.readerFile.toPath(), "");
		Card.refresh();
		assertFalse(Card.reader.isTokenPresent());
		assertEquals(0, Card.readerNode().getChildCount());
		assertEquals(Application.tr("m.card.removed"), Card.status());

		Files.writeString(Card.readerFile.toPath(), "card");
		Card.refresh();
		assertTrue(Card.reader.isRecognizedCardPresent());
		Card.reader.tokenLogin(Card.PIN);
		Card.reader.tokenLogout();

		// Deleting the file removes the reader itself; writing it again restores it, and the
		// reader object is then fetched anew from the tree.
		Card.readerFile.delete();
		Card.refresh();
		assertEquals(0, MTree.getInstance().getCardReaderCount());
		Files.writeString(Card.readerFile.toPath(), "card");
		Card.refresh();
		Card.reader = (MCardReader) Card.readerNode().getUserObject();
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Future<String> about = Card.answer(5000, false);
		// The command runs on its own thread because the modal about dialog blocks until the
		// answer closes it.
		new Thread(() -> Card.run("help/about")).start();
		assertTrue(about.get().contains("5.0"));
	}

	@Test
	public void jreVersionCheck() {
		String version = System.getProperty("java.runtime.version");
		try {
			System.setProperty("java.runtime.version", "17.0.21+9-1-deb12u1-Debian");
			assertTrue(CUtil.isJREVersionCompatible());
			// Update 10 of 1.6 passes while update 7 fails, so the check reaches into the update
			// number.
			System.setProperty("java.runtime.version", "1.6.0_10-b33");
			assertTrue(CUtil.isJREVersionCompatible());
			System.setProperty("java.runtime.version", "1.6.0_7-b06");
			assertFalse(CUtil.isJREVersionCompatible());
			System.setProperty("java.runtime.version", "1.8.0-b132");
			assertTrue(CUtil.isJREVersionCompatible());
			// With no version property at all, the check fails.
			System.clearProperty("java.runtime.version");
			assertFalse(CUtil.isJREVersionCompatible());
		} finally {
			System.setProperty("java.runtime.version", version);
		}
	}
}
