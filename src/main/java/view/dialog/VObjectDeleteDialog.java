/*
 * Confirmation dialog with a message row and OK and Cancel buttons; getResult is 1 when the user
 * confirms with OK.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import view.component.VDialog;

public class VObjectDeleteDialog extends VDialog {

    public VObjectDeleteDialog(Frame parent) {
        super(parent, Application.tr("delete.object"));

        addFormRow(Application.tr("m.are.you.sure.to.delete.object"), "");
        showForm();
    }
}
