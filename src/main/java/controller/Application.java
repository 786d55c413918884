/*
 * Runs the controller of a smart-card manager. bootstrap loads user settings into MRegistry, then
 * sets up logging, the Swing frame, smart-card system properties and the PKCS#11 wrapper, and run
 * starts a one-second MTree refresh and shows the frame. Menu and toolbar events reach
 * actionPerformed, which turns the action command into an action_ method name and calls that
 * method by reflection, routing thrown exceptions to error dialogs. The card and token actions
 * read their target from selection, which trigger_tree_selection_changed sets. The static tr
 * supplies translated labels to this class and to CUtil.
 */
package controller;

import com.sun.jna.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.smartcardio.CardException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.MCardReader;
import model.MLanguage;
import model.MRegistry;
import model.MSettings;
import model.MSystem;
import model.MTree;
import model.token.MTokenCertificate;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.tubitak.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;

import view.dialog.VAbout;
import view.dialog.VLoginDialog;
import view.dialog.VObjectDeleteDialog;
import view.dialog.VPfxImport;
import view.dialog.VPinChangeDialog;
import view.dialog.VPinUnlockDialog;
import view.dialog.VPukChangeDialog;
import view.dialog.VSettings;
import view.dialog.VUnknownExceptionDialog;
import view.skeleton.ApplicationFrame;

public class Application implements ActionListener {
	/**
	 * Null until initView loads the bundle, so tr must not be called before then; a null bundle
	 * throws a NullPointerException, not the caught MissingResourceException.
	 */
	public static ResourceBundle labels;
	public ApplicationFrame frame;
	/**
	 * Last tree path reported by the view; null until the first selection change, and each helper
	 * that reads it returns early or returns null in that case.
	 */
	protected TreePath selection;
	/**
	 * Assigned in initLogger; initView and later steps log through it, so it must exist before
	 * they run.
	 */
	public static Logger logger;

	/**
	 * The order matters: user settings must be in the registry before initLogger reads the log
	 * level and path, and the logger must exist before initView can warn. initSystem and
	 * initPkcs11 come after initView because they use tr and the frame to show errors.
	 */
	public void bootstrap() {
		MRegistry.init();

		initUserConfig();
		initLogger();
		initView();
		initSystem();
		initPkcs11();
		
		MRegistry.getInstance().log();
	}

	protected void initLogger() {
		logger = Logger.getLogger("akia.logger");

		// At Level.OFF the method returns before a FileHandler is opened, so no log file is
		// created.
		Level level = CLogLevelMapper.get(MRegistry.getInstance().getLogLevel());
		logger.setLevel(level);
		if (level == Level.OFF)
			return;

		try {
			// The true flag opens the file in append mode, so each start adds to the same file.
			FileHandler handler = new FileHandler(MRegistry.getInstance()
					.getLogFilePath(), true);
			handler.setFormatter(new CLogFormatter());
			logger.addHandler(handler);
			logger.info("akia started");
		} catch (Exception e) {
			if (e instanceof SecurityException || e instanceof IOException) {
				e.printStackTrace();
			}
		}
	}

	protected void initView() {
		try {
			// If this look and feel cannot be loaded, the default one stays and only a warning is
			// logged.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			logger.warning("look and feel could not be set");
		}

		String language = MRegistry.getInstance().getLanguage().getCode();
		labels = ResourceBundle.getBundle("model.resource.labels", new Locale(
				language));

		frame = new ApplicationFrame(this);
		selection = null;
	}

	protected void initSystem() {
		// An unsupported runtime only gets an error dialog; start-up continues afterwards.
		if (!CUtil.isJREVersionCompatible()) {
			logger.severe("jre version not supported");
			
			String msg = tr("m.this.version.of.jre.not.supported");
			msg += ".\n" + tr("m.minimum.version.required") + " : 6.10";
			showErrorMessage(msg);
		}
		
		// These turn off the SunPCSC provider's automatic GET RESPONSE handling for T=0 and T=1
		// cards. They are set here, before run starts the tree refresh.
		System.setProperty("sun.security.smartcardio.t0GetResponse", "false");
		System.setProperty("sun.security.smartcardio.t1GetResponse", "false");

        if (Platform.isLinux()) {
        	System.out.println(System.getProperty("java.library.path"));
        	// Points smartcardio at the PC/SC library by name on Linux.
        	System.setProperty("sun.security.smartcardio.library", "libpcsclite.so");
        }
        
		logger.config("OS type = " + Platform.getOSType());
	}

	protected void initPkcs11() {
		try {
			// Loads the native PKCS#11 library at the configured path and stores the wrapper in
			// the registry under "pkcs11.wrapper". A load failure stores nothing.
			PKCS11 pkcs11 = PKCS11.getInstance(MRegistry.getInstance().getPkcs11LibraryPath(), "C_GetFunctionList", null, false);
			MRegistry.getInstance().set( "pkcs11.wrapper", pkcs11);
		} catch (Exception e) {
			if (e instanceof IOException || e instanceof PKCS11Exception) {
				e.printStackTrace();
			}
		}
		
		// A failed or absent library only shows an error dialog; start-up still continues.
		if (CPkcs11.getWrapper() == null) {
			showErrorMessage(tr("m.pkcs11.library.not.found"));
		}
	}

	protected void initUserConfig() {
		// If the settings file is missing or unreadable, the IOException is ignored. The MSettings
		// keeps its constructed values, and those values are still written to the registry.
		MSettings userConfig = new MSettings();

		try {
			userConfig.loadFromFile();
		} catch (IOException e) {}

		userConfig.saveToRegistry();
	}

	/**
	 * On a missing key the key itself is returned with its first letter upper-cased; for example,
	 * a missing "error" gives "Error".
	 */
	public static String tr(String text) {
		try {
			return CUtil.toUpperCaseFirst(labels.getString(text));
		} catch (MissingResourceException e) {
			return CUtil.toUpperCaseFirst(text);
		}
	}

	/**
	 * Loads the bundle for the given language on each call, so a label can be shown in a language
	 * other than the current one.
	 */
	public static String tr(String text, String code) {
		if (!MLanguage.isSupported(code)) {
			return "Unsupported language";
		}

		try {
			return CUtil.toUpperCaseFirst(ResourceBundle.getBundle(
					"model.resource.labels", new Locale(code)).getString(text));
		} catch (MissingResourceException e) {
			return CUtil.toUpperCaseFirst(text);
		}
	}

	public void setBusy(boolean busy) {
		frame.setBusy(busy);
	}

	public void run() {
		// Runs on normal JVM exit, including the System.exit in action_general_exit, so MTree can
		// release its resources.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				shutdown();
			}
		});

		// The refresh timer starts before the frame becomes visible.
		initMTree();
		frame.setVisible(true);
	}

	protected void shutdown() {
		MTree.getInstance().shutdown();
	}

	/**
	 * Clears the permanent status message and the busy state first, so an action that failed
	 * midway does not leave them set. Locked and wrong-PIN codes get their own messages; every
	 * other code goes to the generic dialog.
	 */
	protected void exceptionCaught(PKCS11Exception e) {
		unsetStatusMessage();
		frame.setBusy(false);
		
		long errorCode = e.getErrorCode();
		if (errorCode == CPkcs11.CKR_PIN_LOCKED) {
			showErrorMessage(tr("m.pin.is.locked"));
		} else if (errorCode == CPkcs11.CKR_PIN_INCORRECT) {
			showErrorMessage(tr("m.incorrect.pin"));
		} else {
			exceptionCaught((Exception) e);
			e.printStackTrace();
		}
	}

	protected void exceptionCaught(Exception e) {
		unsetStatusMessage();
		frame.setBusy(false);
		
		VUnknownExceptionDialog dialog = new VUnknownExceptionDialog(frame, e);
		dialog.setVisible(true);
	}

	/**
	 * For example, the command "card/login" becomes action_card_login. The handler is looked up on
	 * the runtime class with getDeclaredMethod, so it must be declared there and take exactly one
	 * ActionEvent.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			Class<?>[] parameterTypes = new Class<?>[1];
			parameterTypes[0] = ActionEvent.class;

			getClass().getDeclaredMethod(CUtil.actionEventToMethodName(ae),
					parameterTypes).invoke(this, ae);
		} catch (InvocationTargetException e) {
			// Only a cause whose class is exactly PKCS11Exception gets the PIN-specific handling;
			// any other cause, including a subclass, goes to the generic dialog.
			if (e.getCause().getClass()
					.equals(PKCS11Exception.class)) {
				exceptionCaught((PKCS11Exception) e.getCause());
			} else {
				exceptionCaught((Exception) e.getCause());
			}
		} catch (Exception e) {
			// Reflection failures such as an unknown command, with no matching method, are shown
			// in the generic dialog.
			if (e instanceof IllegalAccessException || e instanceof IllegalArgumentException
					|| e instanceof NoSuchMethodException || e instanceof SecurityException) {
				exceptionCaught(e);
			}
		}
			
		
		// Runs after every action, whether it succeeded or failed, so the frame never stays busy.
		frame.setBusy(false);
	}

	protected void initMTree() {
		// new Timer() runs its task on a separate non-daemon thread, outside the Swing event
		// thread, every 1000 ms with no initial delay, for as long as the process runs.
		Timer timer = new Timer();

		TimerTask task = new TimerTask() {
			public void run() {
				refreshMTree();
			}
		};

		timer.scheduleAtFixedRate(task, 0, 1000);
	}

	protected void refreshMTree() {
		MTree.getInstance().refresh(this);
	}

	public void trigger_tree_selection_changed(TreePath pSelection) {
		// Stores the path first, because refreshSelection and every action read it from the field.
		selection = pSelection;
		refreshSelection();
	}

	protected void refreshSelection() {
		if (selection == null)
			return;

		// Each tree node is expected to be a DefaultMutableTreeNode whose user object is the model
		// object.
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selection
				.getLastPathComponent();
		Object selectedObject = selectedNode.getUserObject();

		// Each model type gets its own refresh and show overloads on the menu bar, toolbar and
		// right panel. The branches check exact types in this order, so the first match wins.
		if (selectedObject instanceof MCardReader) {
			frame.menuBar.refresh((MCardReader) selectedObject);
			frame.contentPanel.mainContentPanel.toolBar
					.refresh((MCardReader) selectedObject);
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MCardReader) selectedObject);
		} else if (selectedObject instanceof MTokenCertificate) {
			frame.menuBar.refresh((MTokenCertificate) selectedObject);
			frame.contentPanel.mainContentPanel.toolBar
					.refresh((MTokenCertificate) selectedObject);
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MTokenCertificate) selectedObject);
		} else if (selectedObject instanceof MTokenPrivateKey) {
			frame.menuBar.refresh((MTokenPrivateKey) selectedObject);
			frame.contentPanel.mainContentPanel.toolBar
					.refresh((MTokenPrivateKey) selectedObject);
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MTokenPrivateKey) selectedObject);
		} else if (selectedObject instanceof MTokenPublicKey) {
			frame.menuBar.refresh((MTokenPublicKey) selectedObject);
			frame.contentPanel.mainContentPanel.toolBar
					.refresh((MTokenPublicKey) selectedObject);
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MTokenPublicKey) selectedObject);
		} else if (selectedObject instanceof MTokenSecretKey) {
			frame.menuBar.refresh((MTokenSecretKey) selectedObject);
			frame.contentPanel.mainContentPanel.toolBar
					.refresh((MTokenSecretKey) selectedObject);
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MTokenSecretKey) selectedObject);
		} else if (selectedObject instanceof MSystem) {
			frame.menuBar.setAllDisabled();
			frame.contentPanel.mainContentPanel.toolBar.setAllDisabled();
			frame.contentPanel.mainContentPanel.rightPanel
					.show((MSystem) selectedObject);
		} else {
			frame.menuBar.setAllDisabled();
			frame.contentPanel.mainContentPanel.toolBar.setAllDisabled();
		}
	}

	public Object getSelectedObject() {
		if (selection == null)
			return null;

		return ((DefaultMutableTreeNode) selection.getLastPathComponent())
				.getUserObject();
	}

	/**
	 * Reads the node one level up; the delete and set-as-default actions treat it as the card
	 * reader that holds the selected token object.
	 */
	public Object getParentObject() {
		if (selection == null)
			return null;

		return ((DefaultMutableTreeNode) selection.getParentPath()
				.getLastPathComponent()).getUserObject();
	}

	protected boolean verifySelectedObjectIsOfType(Class type) {
		Object selectedObject = getSelectedObject();
		if (selectedObject == null)
			return false;

		// Compares simple class names, not instanceof, so a subclass of type does not match.
		return selectedObject.getClass().getSimpleName()
				.equals(type.getSimpleName());
	}

	protected boolean verifySelectedObjectIsOfSubType(Class type) {
		Object selectedObject = getSelectedObject();
		if (selectedObject == null)
			return false;

		// Matches only when the selected object's direct superclass has the same simple name as
		// type. The class itself and deeper descendants do not match.
		return selectedObject.getClass().getSuperclass().getSimpleName()
				.equals(type.getSimpleName());
	}

	protected void expandCurrentSelection() {
		if (selection == null)
			return;

		// Reselects and expands the path, so the node's reloaded children stay visible after MTree
		// reloads.
		frame.contentPanel.mainContentPanel.leftPanel.tree
				.addSelectionPath(selection);
		frame.contentPanel.mainContentPanel.leftPanel.tree
				.expandPath(selection);
	}

	protected void expandParentSelection() {
		if (selection == null)
			return;

		frame.contentPanel.mainContentPanel.leftPanel.tree
				.addSelectionPath(selection.getParentPath());
		frame.contentPanel.mainContentPanel.leftPanel.tree
				.expandPath(selection.getParentPath());
	}

	// #################################
	// ####### ACTION LISTENERS ########
	// #################################

	public void action_card_login(ActionEvent ae) throws PKCS11Exception {
		// Returns without a dialog when no token is present or when the token already reports a
		// login.
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		if (!cardReader.isTokenPresent() || cardReader.getToken().isLoggedIn()) {
			logger.warning("user already logged in");
			return;
		}

		VLoginDialog loginDialog = new VLoginDialog(frame);
		// A result of 1 means the user confirmed; any other value cancels without side effects.
		if (loginDialog.getResult() != 1)
			return;

		// The permanent message stays during the login. If tokenLogin throws, exceptionCaught
		// clears it through unsetStatusMessage.
		setStatusMessage(tr("m.logging.into.card"), true);
		setBusy(true);
			// A PKCS11Exception thrown here propagates through actionPerformed, which maps locked
			// and incorrect PIN codes to specific messages.
			cardReader.tokenLogin(loginDialog.getPin());
			MTree.getInstance().reloadTokenObjects(cardReader.getName());
			expandCurrentSelection();
		setBusy(false);
		setStatusMessage(tr("m.login.successfull"));

		logger.info("user logged in");
	}

	public void action_card_logout(ActionEvent ae) throws PKCS11Exception {
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		cardReader.tokenLogout();

		MTree.getInstance().reloadTokenObjects(cardReader.getName());
		expandCurrentSelection();
		setStatusMessage(tr("m.logout.successfull"));

		logger.info("user logged out");
	}

	public void action_pin_change(ActionEvent ae)
			throws CardException, UnsupportedVersionException, Exception {
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		// The dialog is only offered when the reader holds a recognized card.
		if (!cardReader.isRecognizedCardPresent())
			return;

		VPinChangeDialog pinChangeDialog = new VPinChangeDialog(frame);
		if (pinChangeDialog.getResult() != 1)
			return;

		cardReader.tokenChangePin(pinChangeDialog.getOldPin(),
				pinChangeDialog.getNewPin());
		setStatusMessage(tr("m.pin.changed"));

		logger.info("pin changed");
	}

	public void action_pin_unlock(ActionEvent ae)
			throws CardException, UnsupportedVersionException, Exception {
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		if (!cardReader.isRecognizedCardPresent())
			return;

		VPinUnlockDialog dialog = new VPinUnlockDialog(frame);
		if (dialog.getResult() != 1)
			return;

		cardReader.tokenUnlockPin(dialog.getPuk(), dialog.getNewPin());
		setStatusMessage(tr("m.pin.unlocked"));

		logger.info("pin unlocked");
	}
	
	public void action_puk_change(ActionEvent ae)
			throws CardException, UnsupportedVersionException, Exception {
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		if (!cardReader.isRecognizedCardPresent())
			return;

		VPukChangeDialog pukChangeDialog = new VPukChangeDialog(frame);
		if (pukChangeDialog.getResult() != 1)
			return;

		cardReader.tokenChangePuk(pukChangeDialog.getOldPuk(),
				pukChangeDialog.getNewPuk());
		setStatusMessage(tr("m.puk.changed"));

		logger.info("puk changed");
	}

	public void action_certificate_setasdefault(ActionEvent ae) throws PKCS11Exception {
		if (!verifySelectedObjectIsOfType(MTokenCertificate.class))
			return;

		frame.setBusy(true);

		MTokenCertificate tokenCertificate = (MTokenCertificate) getSelectedObject();
		// The direct parent node is assumed to be the card reader holding the certificate.
		DefaultMutableTreeNode cardReaderNode = (DefaultMutableTreeNode) selection
				.getParentPath().getLastPathComponent();
		MCardReader cardReader = (MCardReader) cardReaderNode.getUserObject();

		// The tree is reloaded and the status is set only when the default label was actually
		// written.
		if (cardReader.PKCS15_setDefaultCertificateLabel(tokenCertificate
				.getLabel())) {
			MTree.getInstance().reload();
			expandCurrentSelection();
			setStatusMessage(tr("m.certificate.was.set.as.default"));

			logger.info("certificate was set as default");
		}

		frame.setBusy(false);
	}

	public void action_certificate_export(ActionEvent evt) {
		if (!verifySelectedObjectIsOfType(MTokenCertificate.class))
			return;

		MTokenCertificate tokenCertificate = (MTokenCertificate) getSelectedObject();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(tr("export.certificate.to.file"));
		// Suggests the certificate's display text plus ".cer" as the file name.
		chooser.setSelectedFile(new File(tokenCertificate.toString() + ".cer"));

		int choice = chooser.showSaveDialog(frame);
		if ((choice != JFileChooser.APPROVE_OPTION))
			return;

		try (FileOutputStream out = new FileOutputStream(
					chooser.getSelectedFile())) {
			// Writes the certificate's encoded bytes as returned by getEncoded.
			out.write(tokenCertificate.get().getEncoded());

			setStatusMessage(tr("m.certificate.was.exported.to.file") + " - "
					+ chooser.getSelectedFile().toString());

			logger.info("certificate exported to file");
		} catch (Exception e) {
			// Every failure reaches the error dialog; only I/O and encoding failures also print a
			// stack trace.
			if (e instanceof IOException
					|| e instanceof CertificateEncodingException) {
				e.printStackTrace();
			}
			exceptionCaught(e);
		}

	}

	public void action_certificate_import(ActionEvent evt) {
		if (!verifySelectedObjectIsOfType(MCardReader.class))
			return;

		MCardReader cardReader = (MCardReader) getSelectedObject();
		if (!cardReader.isRecognizedCardPresent())
			return;

		VPfxImport importDialog = new VPfxImport(frame);
		if (importDialog.getResult() != 1)
			return;

		String password = importDialog.getPassword();
		String label = importDialog.getLabel();
		String path = importDialog.getPath();

		setStatusMessage(tr("m.importing.certificate"));

		// An import failure is logged at FINER and shown in the error dialog; the objects are
		// reloaded and the tree refreshed either way.
		try {
			cardReader.tokenImportCertificate(label, path, password);
			setStatusMessage(tr("m.certificate.imported.successfully"));
		} catch (Exception e) {
			e.printStackTrace();
			logger.finer(e.toString());
			exceptionCaught(e);
		}

		
		// Rereads the token's objects, so an imported certificate appears in the tree. A failure
		// here is only printed.
		try {
			cardReader.getToken().loadObjects();
		} catch (PKCS11Exception e) {
			e.printStackTrace();
		}
		
		MTree.getInstance().reloadTokenObjects(cardReader.getName());
		expandCurrentSelection();
	}

	public void action_test(ActionEvent ae) {
		
	}

	public void action_super_delete(ActionEvent ae) {
		if (!verifySelectedObjectIsOfSubType(MTokenObject.class))
			return;

		MTokenObject tokenObject = (MTokenObject) getSelectedObject();
		VObjectDeleteDialog objectDeleteDialog = new VObjectDeleteDialog(frame);
		if (objectDeleteDialog.getResult() != 1)
			return;

		try {
			// A failed delete is reported, but the token objects and the tree are still reloaded
			// below.
			tokenObject.deleteObject(tokenObject.getToken().getSessionHandle(), tokenObject.getHandle());
		} catch (PKCS11Exception e) {
			e.printStackTrace();
			exceptionCaught(e);
		}

		// Taken from the parent node, so this assumes a token object always sits directly under
		// its card reader.
		MCardReader cardReader = (MCardReader) getParentObject();
		try {
			cardReader.getToken().loadObjects();
		} catch (PKCS11Exception e) {
			e.printStackTrace();
		}
		
		MTree.getInstance().reloadTokenObjects(cardReader.getName());
		expandCurrentSelection();
	}

	public void action_help_about(ActionEvent ae) {
		VAbout about = new VAbout(frame);
		about.setVisible(true);
	}

	public void action_general_settings(ActionEvent ae) throws IOException {
		MSettings settings = new MSettings();
		// The dialog starts from the values currently in the registry, not from the file.
		settings.loadFromRegistry();

		VSettings settingsDialog = new VSettings(settings, frame);

		if (settingsDialog.getResult() == 1) {
			settings = settingsDialog.getSettings();

			// The settings are written to the file first; if that throws an IOException, the
			// registry is left unchanged.
			settings.saveToFile();
			settings.saveToRegistry();

			setStatusMessage(tr("m.settings.saved"));
		}
	}

	public void action_general_exit(ActionEvent ae) {
		// Exit status 0 still runs the shutdown hook registered in run.
		System.exit(0);
	}

	// #################################
	// ####### MESSAGE HANDLER #########
	// #################################

	public void showInformationMessage(String message) {
		JOptionPane.showMessageDialog(frame, message, tr("information"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(frame, message, tr("error"),
				JOptionPane.ERROR_MESSAGE);
	}

	public void setStatusMessage(String message) {
		setStatusMessage(message, false);
	}

	/**
	 * A permanent message is set through setPermanentMessage, and any other message through
	 * setMessage.
	 */
	public void setStatusMessage(String message, boolean permanent) {
		if (permanent) {
			frame.contentPanel.mainContentPanel.statusBar
					.setPermanentMessage(message);
		} else {
			frame.contentPanel.mainContentPanel.statusBar.setMessage(message);
		}
	}

	public void unsetStatusMessage() {
		// Clears the permanent message by setting it to an empty string.
		frame.contentPanel.mainContentPanel.statusBar.setPermanentMessage("");
	}
}
