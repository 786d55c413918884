/*
 * Asks for the PUK and a new PIN. Because the dialog is modal, the constructor returns only after
 * it closes; getResult then tells whether OK was pressed, and the getters return the typed text.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import javax.swing.JPasswordField;

import view.component.VDialog;

public class VPinUnlockDialog extends VDialog {

    private JPasswordField pukField = new JPasswordField();
    private JPasswordField newPinField = new JPasswordField();

    public VPinUnlockDialog(Frame parent) {
        super(parent, Application.tr("unlock.pin"));

        addFormRow(Application.tr("puk") + " :", pukField);
        addFormRow(Application.tr("new.pin") + " :", newPinField);
        showForm();
    }

    public String getPuk() {
        return new String(pukField.getPassword());
    }

    public String getNewPin() {
        return new String(newPinField.getPassword());
    }
}
