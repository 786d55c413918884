/*
 * Exercises the certificate commands in admin mode while logged in: import from a PKCS#12 file,
 * export, set as default and delete. Commands run on the node selected in the tree, with
 * Card.answer filling their dialogs. importDirectly instead puts a certificate on the card through
 * the reader, then reloads the token's objects and the tree, so tests can set up without a dialog.
 * Tree children are found by their displayed text: the certificate's common name, or the label
 * given to the private key.
 */
package controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import javax.smartcardio.TerminalFactory;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MCardReader;
import model.MTree;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenSecretKey;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.PKCS11Constants;

/** Logged in and in admin mode (um=100) throughout. */
public class CertificateJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		Card.start("log.level=0\num=100\n");
		Card.reader.tokenLogin(Card.PIN);
	}

	/** Runs the command on the selected node, answering its dialog. */
	static void run(DefaultMutableTreeNode selected, String command, boolean ok, String... values) throws Exception {
		Card.select(selected);
		Future<String> answered = Card.answer(5000, ok, values);
		Card.run(command);
		answered.get();
	}

	/** The reader's child shown with this text, else null. */
	static DefaultMutableTreeNode node(String text) {
		for (int i = 0; i < Card.readerNode().getChildCount(); i++)
			if (Card.readerNode().getChildAt(i).toString().equals(text))
				return (DefaultMutableTreeNode) Card.readerNode().getChildAt(i);
		return null;
	}

	static void importDirectly(String name) throws Exception {
		Card.reader.tokenImportCertificate(name.toLowerCase(), Card.pfx(name), Card.PASSWORD);
		Card.reader.getToken().loadObjects();
		MTree.getInstance().reloadTokenObjects(Card.reader.getName());
	}

	static MTokenCertificate certificate(String name) {
		return (MTokenCertificate) node(name).getUserObject();
	}

	@Test
	public void importFromPfx() throws Exception {
		String pfx = Card.pfx("Imported");
		int objects = Card.readerNode().getChildCount();
		Card.select(Card.readerNode());
		// Two answers are queued: the first fills the file, a wrong password and a label; the
		// second closes the error dialog that follows and returns its text.
		Future<String> wrong = Card.answer(5000, true, pfx, "wrong", "bad"), error = Card.answer(5000, false);
		Card.run("certificate/import");
		wrong.get();
		assertTrue("the error dialog shows", String.valueOf(error.get()).contains("password was incorrect"));
		// The failed import must add no object to the reader.
		assertEquals(objects, Card.readerNode().getChildCount());

		// Values fill the inputs in order: the file, the password, then the label, which becomes
		// the private key's node text.
		run(Card.readerNode(), "certificate/import", true, pfx, Card.PASSWORD, "imported");
		assertNotNull(node("Imported"));
		assertTrue(node("imported").getUserObject() instanceof MTokenPrivateKey);

		// Logging out hides the private key, while the certificate stays visible.
		Card.run("card/logout");
		assertNull("the private key goes", node("imported"));
		assertNotNull(node("Imported"));
		Card.reader.tokenLogin(Card.PIN);
	}

	@Test
	public void exportToFile() throws Exception {
		importDirectly("Exported");
		File file = new File("target/exported.cer");
		file.delete();
		// Cancelling the save dialog must write no file.
		run(node("Exported"), "certificate/export", false);
		assertFalse(file.exists());

		run(node("Exported"), "certificate/export", true, file.getAbsolutePath());
		assertArrayEquals(certificate("Exported").get().getEncoded(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void setAsDefaultOutlivesARestart() throws Exception {
		importDirectly("First");
		importDirectly("Second");
		run(node("First"), "certificate/setasdefault", true);
		assertTrue(certificate("First").isDefault());

		// A second reader object over the same terminal loads the card afresh, so the default flag
		// it sees cannot come from the first reader's memory.
		MCardReader restarted = new MCardReader(TerminalFactory.getDefault().terminals().list().get(0));
		restarted.refresh(Card.app);
		for (Object object : restarted.getToken().getObjects())
			if (object instanceof MTokenCertificate)
				assertEquals(object.toString(), object.toString().equals("First"), ((MTokenCertificate) object).isDefault());
		restarted.shutdown();

		run(node("Second"), "certificate/setasdefault", true);
		assertTrue(certificate("Second").isDefault());
		assertFalse(certificate("First").isDefault());
	}

	@Test
	public void adminModeDeletesCertificatesAndSecretKeys() throws Exception {
		importDirectly("Deleted");
		run(node("Deleted"), "super/delete", false);
		assertNotNull(node("Deleted"));
		run(node("Deleted"), "super/delete", true);
		assertNull(node("Deleted"));

		// The secret key is made directly through the PKCS#11 wrapper: a 16-byte generic secret
		// stored on the token (CKA_TOKEN true) and labelled secret.
		CK_ATTRIBUTE[] secretKey = { new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_SECRET_KEY),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_KEY_TYPE, PKCS11Constants.CKK_GENERIC_SECRET),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, "secret".getBytes()),
				new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE, new byte[16]) };
		CPkcs11.getWrapper().C_CreateObject(Card.reader.getToken().getSessionHandle(), secretKey);
		// Objects and the tree are reloaded by hand because the object was created outside the
		// program's commands.
		Card.reader.getToken().loadObjects();
		MTree.getInstance().reloadTokenObjects(Card.reader.getName());
		assertTrue(node("secret").getUserObject() instanceof MTokenSecretKey);
		run(node("secret"), "super/delete", true);
		assertNull(node("secret"));
	}
}
