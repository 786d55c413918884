/*
 * Asks for the current PIN and the new PIN in two password fields. The constructor shows the modal
 * dialog, so both getters and getResult are read after it returns. No check compares or confirms
 * the values.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import javax.swing.JPasswordField;

import view.component.VDialog;

public class VPinChangeDialog extends VDialog {

    private JPasswordField oldPinField = new JPasswordField();
    private JPasswordField newPinField = new JPasswordField();

    public VPinChangeDialog(Frame parent) {
        super(parent, Application.tr("change.pin"));

        addFormRow(Application.tr("old.pin") + " :", oldPinField);
        addFormRow(Application.tr("new.pin") + " :", newPinField);
        showForm();
    }

    public String getOldPin() {
        return new String(oldPinField.getPassword());
    }

    public String getNewPin() {
        return new String(newPinField.getPassword());
    }
}
