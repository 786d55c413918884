/*
 * Asks for the user PIN. The constructor shows the dialog and returns once it has closed, so
 * getPin and getResult are read afterwards.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import javax.swing.JPasswordField;

import view.component.VDialog;

public class VLoginDialog extends VDialog {

    private JPasswordField pinField = new JPasswordField();

    public VLoginDialog(Frame parent) {
        super(parent, Application.tr("login"));

        addFormRow(Application.tr("pin") + " :", pinField);
        showForm();
    }

    public String getPin() {
        return new String(pinField.getPassword());
    }
}
