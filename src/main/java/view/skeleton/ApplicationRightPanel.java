/*
 * Fills a two-column grid with label/value rows that describe the model object being shown: the
 * system, a card reader and its token, or a token certificate or key. Each show overload first
 * calls reset to clear the grid, set the border title and rewind the row counter, then calls
 * addRow once per row. addRow appends a translated label and its value, then advances the shared
 * constraints to the next row. The key overloads go through showObject, so every token object gets
 * its label and translated type, and certificates add their X.509 fields after that.
 */
package view.skeleton;

import controller.Application;
import controller.CUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import model.MCardReader;
import model.MSystem;
import model.MTree;
import model.token.MTokenCertificate;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;

/**
 * Shows the details of the object selected in the tree as label/value rows.
 */
public class ApplicationRightPanel extends JPanel {

    private JPanel rows = new JPanel(new GridBagLayout());
    /**
     * One constraints object is reused for every cell; its gridy is the row counter that reset
     * sets back to 0 and addRow increments.
     */
    private GridBagConstraints constraints = new GridBagConstraints();

    public ApplicationRightPanel() {
        super(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        // Placing the grid at NORTH keeps the rows at their natural height at the top instead of
        // stretching them over the whole panel.
        add(rows, BorderLayout.NORTH);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 5, 2, 5);
    }

    public void show(MSystem system) {
        reset(system.toString());
        addRow("operating.system", System.getProperty("os.name"));
        addRow("card.reader.count", String.valueOf(MTree.getInstance().getCardReaderCount()));
    }

    public void show(MCardReader cardReader) {
        reset(cardReader.toString());
        addRow("name", cardReader.getName());
        addRow("token.present", CUtil.booleanToString(cardReader.isTokenPresent()));

        if (cardReader.isTokenPresent()) {
            CK_TOKEN_INFO info = cardReader.getToken().getTokenInfo();
            addRow("logged.in", CUtil.booleanToString(cardReader.getToken().isLoggedIn()));
            // The PKCS#11 token info fields are fixed-width character arrays padded with blanks,
            // hence the trim.
            addRow("token.label", new String(info.label).trim());
            addRow("manufacturer", new String(info.manufacturerID).trim());
            addRow("model", new String(info.model).trim());
            addRow("serial.number", new String(info.serialNumber).trim());
        }
    }

    public void show(MTokenCertificate certificate) {
        showObject(certificate, "certificate");

        // An unreadable certificate shows only its label and default state.
        X509Certificate x509 = certificate.get();
        if (x509 != null) {
            DateFormat format = DateFormat.getDateTimeInstance();
            addRow("subject", x509.getSubjectX500Principal().getName());
            addRow("issuer", x509.getIssuerX500Principal().getName());
            // The serial number is shown in upper-case hexadecimal, so 255 becomes FF.
            addRow("serial.number", x509.getSerialNumber().toString(16).toUpperCase());
            addRow("valid.from", format.format(x509.getNotBefore()));
            addRow("valid.until", format.format(x509.getNotAfter()));
        }
        addRow("default", CUtil.booleanToString(certificate.isDefault()));
    }

    public void show(MTokenPrivateKey privateKey) {
        showObject(privateKey, "private.key");
    }

    public void show(MTokenPublicKey publicKey) {
        showObject(publicKey, "public.key");
    }

    public void show(MTokenSecretKey secretKey) {
        showObject(secretKey, "secret.key");
    }

    private void showObject(MTokenObject object, String type) {
        reset(object.toString());
        // A null label gets an empty value, because the String constructor cannot take null.
        addRow("label", object.getLabel() == null ? "" : new String(object.getLabel()));
        addRow("type", Application.tr(type));
    }

    private void reset(String title) {
        rows.removeAll();
        CUtil.setTitledBorder(rows, title);
        // Rewinds the row counter so the next addRow writes row 0 of the now empty grid.
        constraints.gridy = 0;
    }

    private void addRow(String key, String value) {
        constraints.gridx = 0;
        constraints.weightx = 0;
        rows.add(new JLabel(Application.tr(key) + " :"), constraints);

        // The value column takes the spare width, keeping the rows at the left.
        constraints.gridx = 1;
        constraints.weightx = 1;
        rows.add(new JLabel(value), constraints);

        constraints.gridy++;
        // Rows are removed and added after the panel has been laid out, so each change needs a new
        // layout and paint to appear.
        revalidate();
        repaint();
    }
}
