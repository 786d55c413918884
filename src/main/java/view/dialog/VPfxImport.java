/*
 * Collects the path of a key file, its password and a label for importing a certificate to the
 * card. The path can be typed or picked with a file chooser, which also fills in the label. The
 * constructor shows the dialog modally, so the getters and getResult are read after it returns.
 */
package view.dialog;

import controller.Application;
import controller.CUtil;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import view.component.VDialog;

public class VPfxImport extends VDialog {

    private JTextField pathField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JTextField labelField = new JTextField();

    public VPfxImport(Frame parent) {
        super(parent, Application.tr("import.certificate.to.card"));

        // Choosing a file also suggests its name without extension as the label.
        JButton browseButton = new JButton("...");
        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            // Only an approved choice changes the fields; cancelling the chooser keeps whatever
            // was typed.
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getAbsolutePath();
                pathField.setText(path);
                // Replaces any label typed earlier with removeExtension applied to the full
                // selected path.
                labelField.setText(CUtil.removeExtension(path));
            }
        });

        // The text field gets the standard input size, so the panel ends up that wide plus the
        // button.
        CUtil.applyDefaultInputDimension(pathField);
        JPanel pathPanel = new JPanel(new BorderLayout());
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(browseButton, BorderLayout.EAST);

        addFormRow(Application.tr("file") + " :", pathPanel);
        // addFormRow sized the whole panel like one input; the button is added to that width
        // instead.
        pathPanel.setPreferredSize(null);
        addFormRow(Application.tr("password") + " :", passwordField);
        addFormRow(Application.tr("label") + " :", labelField);
        showForm();
    }

    public String getPath() {
        return pathField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public String getLabel() {
        return labelField.getText();
    }
}
