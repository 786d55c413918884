/*
 * Drives the card commands (login, logout, PIN change, PIN unlock, PUK change) through the running
 * program and checks the token's state. Each dialog is answered from another thread by
 * Card.answer, queued before the command runs, and every test ends logged out. Tests that change a
 * secret restore it directly through the reader, so later tests still find the known PIN and PUK.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Future;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.security.pkcs11.wrapper.PKCS11Exception;

/** Each test leaves the card logged out, with PIN 1234 and PUK 12345678. */
public class CardJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		Card.start("log.level=0\n");
	}

	@After
	public void logout() throws Exception {
		Card.reader.tokenLogout();
	}

	/** Runs the command, answering its dialog, and gives back the message it then shows, if any. */
	static String dialog(String command, String... values) throws Exception {
		// Both answers are queued before the command runs, because the command blocks on its modal
		// input dialog; the second waits only a second for a follow-up message and yields null
		// when none shows.
		Future<String> answered = Card.answer(5000, true, values);
		Future<String> message = Card.answer(1000, true);
		Card.run(command);
		answered.get();
		return message.get();
	}

	static void assertPinIncorrect(Runnable login) {
		try {
			login.run();
			fail("logged in");
		} catch (RuntimeException e) {
			// The login helper wraps the checked PKCS11Exception in a RuntimeException so it fits
			// a Runnable, and the cause carries the error code.
			assertEquals(CPkcs11.CKR_PIN_INCORRECT, ((PKCS11Exception) e.getCause()).getErrorCode());
		}
	}

	static void login(String pin) {
		try {
			Card.reader.tokenLogin(pin);
		} catch (PKCS11Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void loginAndLogout() throws Exception {
		// A successful login shows no message dialog, only a status bar text.
		assertEquals(null, dialog("card/login", Card.PIN));
		assertTrue(Card.reader.getToken().isLoggedIn());
		assertEquals(Application.tr("m.login.successfull"), Card.status());

		Card.run("card/logout");
		assertFalse(Card.reader.getToken().isLoggedIn());
	}

	@Test
	public void wrongPinShowsIncorrectPin() throws Exception {
		assertEquals(Application.tr("m.incorrect.pin"), dialog("card/login", "0000"));
		assertFalse(Card.reader.getToken().isLoggedIn());
	}

	@Test
	public void changePin() throws Exception {
		dialog("pin/change", Card.PIN, "4321");
		assertPinIncorrect(() -> login(Card.PIN));
		login("4321");
		assertEquals(Application.tr("m.incorrect.pin"), dialog("pin/change", "0000", "5555"));
		// Puts the PIN back directly, because later tests log in with Card.PIN.
		Card.reader.tokenChangePin("4321", Card.PIN);
	}

	@Test
	public void unlockPinWithThePuk() throws Exception {
		dialog("pin/unlock", Card.PUK, "5678");
		login("5678");
		Card.reader.tokenLogout();
		assertEquals(Application.tr("m.incorrect.pin"), dialog("pin/unlock", "00000000", "9999"));
		Card.reader.tokenUnlockPin(Card.PUK, Card.PIN);
	}

	@Test
	public void changePuk() throws Exception {
		dialog("puk/change", Card.PUK, "87654321");
		Card.reader.tokenUnlockPin("87654321", Card.PIN);
		try {
			Card.reader.tokenUnlockPin(Card.PUK, Card.PIN);
			fail("the old PUK still unlocks");
		} catch (PKCS11Exception e) {
			assertEquals(CPkcs11.CKR_PIN_INCORRECT, e.getErrorCode());
		}
		Card.reader.tokenChangePuk("87654321", Card.PUK);
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		Future<String> cancelled = Card.answer(5000, false, Card.PIN, "4321");
		Card.run("pin/change");
		cancelled.get();
		login(Card.PIN);
	}

	@Test
	public void otherFailuresShowTheErrorDialog() throws Exception {
		login(Card.PIN);
		// Changing the PUK while logged in is expected to fail with a PKCS#11 error other than a
		// wrong PIN, which the error dialog shows with the exception's class name.
		String shown = dialog("puk/change", Card.PUK, "87654321");
		assertTrue(shown, shown.contains(PKCS11Exception.class.getName()));
	}
}
