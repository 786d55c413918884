/*
 * Asks for the current PUK and the new PUK in two password fields. The constructor shows the modal
 * dialog, so both getters and getResult are read after it returns. Neither value is checked here.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import javax.swing.JPasswordField;

import view.component.VDialog;

public class VPukChangeDialog extends VDialog {

    private JPasswordField oldPukField = new JPasswordField();
    private JPasswordField newPukField = new JPasswordField();

    public VPukChangeDialog(Frame parent) {
        super(parent, Application.tr("change.puk"));

        addFormRow(Application.tr("old.puk") + " :", oldPukField);
        addFormRow(Application.tr("new.puk") + " :", newPukField);
        showForm();
    }

    public String getOldPuk() {
        return new String(oldPukField.getPassword());
    }

    public String getNewPuk() {
        return new String(newPukField.getPassword());
    }
}
