/*
 * Base for the application's modal dialogs. Each row added goes into a two-column GridBag form:
 * the label sits on the left and the value stretches across the right column, and gridy advances
 * by one per row. Subclasses add their rows in the constructor and end with showForm, which adds
 * OK and Cancel and blocks until the dialog closes; getResult then tells OK (1) apart from any
 * other close (0). Dialogs without OK and Cancel call packForm directly.
 */
package view.component;

import controller.Application;
import controller.CUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog with label/value rows in the center; input dialogs finish with showForm and are
 * read through getResult, which is 1 only when OK was pressed.
 */
public class VDialog extends JDialog {

    protected JPanel formPanel;
    /**
     * Shared by all rows. addRow rewrites gridx, fill and gridy on each call, while anchor and
     * insets keep the values set in the constructor.
     */
    protected GridBagConstraints constraints;
    /**
     * Only the OK button sets this to 1; Cancel, Escape and closing the window leave it at 0.
     */
    protected int result = 0;

    public VDialog(Frame parent, String title) {
        // true makes the dialog modal, so setVisible blocks the caller until the dialog is
        // disposed.
        super(parent, title, true);
        // Closing the window or Escape leaves the result at 0, the same as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getRootPane().registerKeyboardAction(e -> dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(formPanel, BorderLayout.CENTER);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridy = 0;
    }

    public void addFormRow(String label, String value) {
        addRow(label, new JLabel(value));
    }

    public void addFormRow(String label, JComponent input) {
        // Input rows get the shared default size before they are placed.
        CUtil.applyDefaultInputDimension(input);
        addRow(label, input);
    }

    private void addRow(String label, JComponent value) {
        constraints.gridx = 0;
        // Labels keep their natural width, while values fill the width of their column.
        constraints.fill = GridBagConstraints.NONE;
        formPanel.add(new JLabel(label), constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        formPanel.add(value, constraints);

        // Each row moves down one grid line, so rows appear in the order they were added.
        constraints.gridy++;
    }

    public void packForm() {
        setResizable(false);
        pack();
        // Centering needs a JFrame owner; with any other owner, the dialog keeps its default
        // location.
        if (getParent() instanceof JFrame) {
            CUtil.alignDialogAtCenter(this, (JFrame) getParent());
        }
    }

    /**
     * Adds the OK/Cancel row, then packs and shows; being modal, this returns after the dialog is
     * closed.
     */
    public void showForm() {
        JButton okButton = new JButton(Application.tr("ok"));
        okButton.addActionListener(e -> {
            // Set before dispose, so getResult already reads 1 when showForm returns.
            result = 1;
            dispose();
        });

        JButton cancelButton = new JButton(Application.tr("cancel"));
        cancelButton.addActionListener(e -> dispose());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Enter confirms.
        getRootPane().setDefaultButton(okButton);

        packForm();
        // Blocks here until dispose is called, because the dialog is modal.
        setVisible(true);
    }

    public int getResult() {
        return result;
    }
}
