package controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.MCardReader;
import model.MRegistry;
import model.MTree;

/**
 * The program started on a fresh stand-in card (stubs/card.sh) with SoftHSM as its library, and a
 * hand for its modal dialogs.
 */
class Card {
	/**
	 * One card serves a whole test class, so a test that changes these must set them back.
	 */
	static final String PIN = "1234", PUK = "12345678", PASSWORD = "secret";
	static Application app;
	static MCardReader reader;
	static File readerFile;

	/** Writes the user config file, makes a new card and starts the program up to its tree. */
	static void start(String userConfig) throws Exception {
		// waitFor makes sure the card exists before the program looks for readers.
		new ProcessBuilder("bash", "stubs/card.sh", "target/card").inheritIO().start().waitFor();
		File home = new File(System.getenv("HOME"));
		home.mkdirs();
		// The old log is removed so that tests can tell whether this start wrote one.
		new File(home, "akia.log").delete();
		Files.writeString(new File(home, "akia.ini").toPath(), userConfig);
		readerFile = new File("target/card/readers").listFiles()[0];

		// These must be set before bootstrap so the program loads SoftHSM.
		MRegistry.getInstance().set("library.basepath", "/usr/lib/softhsm");
		MRegistry.getInstance().set("library.pkcs11.filename", "libsofthsm2.so");
		app = new Application();
		app.bootstrap();
		// Refreshing first puts the reader into the tree before readerNode is read.
		refresh();
		reader = (MCardReader) readerNode().getUserObject();
		select(readerNode());
	}

	/** Makes a PKCS#12 file with a key and a certificate for the common name. */
	static String pfx(String commonName) throws Exception {
		String path = "target/" + commonName + ".pfx";
		new File(path).delete();
		new ProcessBuilder("keytool", "-genkeypair", "-keystore", path, "-storetype", "PKCS12",
				"-storepass", PASSWORD, "-alias", "key", "-keyalg", "RSA", "-dname", "CN=" + commonName)
				.inheritIO().start().waitFor();
		return path;
	}

	static void refresh() throws Exception {
		app.refreshMTree();
		// The empty task returns only after the event thread has run everything queued before it,
		// including tree updates.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static DefaultMutableTreeNode readerNode() {
		// The root's first child is the reader.
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) MTree.getInstance().getRoot()).getChildAt(0);
	}

	/** The reader's first child that holds an object of the type, else null. */
	static DefaultMutableTreeNode child(Class<?> type) {
		for (int i = 0; i < readerNode().getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) readerNode().getChildAt(i);
			if (type.isInstance(node.getUserObject()))
				return node;
		}
		return null;
	}

	/** Selects the node in the tree, as a click does. */
	static void select(DefaultMutableTreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> app.frame.contentPanel.mainContentPanel.leftPanel.tree
				.setSelectionPath(new TreePath(node.getPath())));
	}

	/** Runs a menu or tool bar command. */
	static void run(String command) {
		// This runs on the calling thread and blocks while a modal dialog is open, so answer must
		// be called before it.
		app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command));
	}

	static String status() throws Exception {
		// Runs any queued setMessage updates, which the status bar posts with invokeLater, before
		// the label is read.
		SwingUtilities.invokeAndWait(() -> {});
		return ((JLabel) app.frame.contentPanel.mainContentPanel.statusBar.getComponent(0)).getText();
	}

	/**
	 * There is one thread, so answers run one after another in the order they were asked for.
	 */
	private static final ExecutorService hand = Executors.newSingleThreadExecutor();

	/**
	 * Answers the next dialog, after those asked for before, from another thread: puts the values
	 * into its inputs in order (a file chooser takes the file), then presses OK or, when ok is
	 * false, closes it. Gives back its text, or null when none showed within the wait.
	 */
	static Future<String> answer(long wait, boolean ok, String... values) {
		return hand.submit(new Callable<String>() {
			public String call() throws Exception {
				JDialog dialog = null;
				// Polls every 50 ms. If several dialogs are showing, the last one in the window
				// list is taken.
				for (long end = System.currentTimeMillis() + wait; dialog == null; Thread.sleep(50)) {
					if (System.currentTimeMillis() > end)
						return null;
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing())
							dialog = (JDialog) window;
				}
				List<Component> parts = new ArrayList<Component>();
				collect(dialog.getContentPane(), parts);
				StringBuilder text = new StringBuilder();
				JDialog shown = dialog;
				SwingUtilities.invokeAndWait(() -> {
					int i = 0;
					// Values are used in component order. Each file chooser, editable text field
					// and combo box takes one. A combo box with no matching item keeps its
					// selection but still uses up a value.
					for (Component part : parts) {
						if (part instanceof JFileChooser && ok) {
							((JFileChooser) part).setSelectedFile(new File(values[i++]));
							((JFileChooser) part).approveSelection();
						} else if (part instanceof JTextField && ((JTextField) part).isEditable()) {
							((JTextField) part).setText(values[i++]);
						} else if (part instanceof JComboBox) {
							JComboBox<?> box = (JComboBox<?>) part;
							for (int k = 0; k < box.getItemCount(); k++)
								if (box.getItemAt(k).toString().equals(values[i]))
									box.setSelectedIndex(k);
							i++;
						} else if (part instanceof JOptionPane) {
							text.append(((JOptionPane) part).getMessage());
						} else if (part instanceof JLabel) {
							text.append(((JLabel) part).getText()).append('\n');
						}
					}
					// Without a default button, only dispose runs, which is the same as closing
					// the dialog.
					JButton okButton = shown.getRootPane().getDefaultButton();
					if (ok && okButton != null)
						okButton.doClick();
					shown.dispose();
				});
				return text.toString();
			}
		});
	}

	private static void collect(Container container, List<Component> parts) {
		for (Component part : container.getComponents()) {
			parts.add(part);
			// File choosers and option panes are handled whole. Their inner text fields would
			// otherwise take values.
			if (part instanceof Container && !(part instanceof JFileChooser || part instanceof JOptionPane))
				collect((Container) part, parts);
		}
	}
}
