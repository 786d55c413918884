/*
 * Shows an exception's class name, message and full stack trace in a read-only scroll area, with
 * only a Close button. It calls packForm rather than showForm, so the dialog is not made visible
 * here and getResult stays 0.
 */
package view.dialog;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import view.component.VDialog;

public class VUnknownExceptionDialog extends VDialog {

    public VUnknownExceptionDialog(Frame parent, Exception e) {
        super(parent, Application.tr("error"));

        addFormRow(Application.tr("exception") + " :", e.getClass().getName());
        // A null message is shown as an empty row.
        addFormRow(Application.tr("message") + " :", e.getMessage() == null ? "" : e.getMessage());

        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        JTextArea traceArea = new JTextArea(trace.toString());
        traceArea.setEditable(false);
        JScrollPane traceScrollPane = new JScrollPane(traceArea);
        addFormRow(Application.tr("stack.trace") + " :", traceScrollPane);
        // Set after addFormRow, so this size replaces the default input size that addFormRow
        // applies.
        traceScrollPane.setPreferredSize(new Dimension(500, 200));

        JButton closeButton = new JButton(Application.tr("close"));
        closeButton.addActionListener(ae -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        packForm();
    }
}
