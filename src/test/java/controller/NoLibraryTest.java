/*
 * Points the library path at a folder without the PKCS#11 library and checks that start-up reports
 * this in a dialog, which the queued answer closes.
 */
package controller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.Future;

import model.MRegistry;

import org.junit.Test;

public class NoLibraryTest {
	@Test
	public void startWithoutTheLibraryTellsSo() throws Exception {
		new File(System.getenv("HOME")).mkdirs();
		MRegistry.getInstance().set("library.basepath", "target/none");
		Future<String> message = Card.answer(10000, true);
		new Application().bootstrap();
		assertEquals(Application.tr("m.pkcs11.library.not.found"), message.get());
	}
}
