/*
 * Content area of the main window. It places the main content panel, built with the application,
 * in the center of a BorderLayout and exposes it through a public field.
 */
package view.skeleton;

import controller.Application;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ApplicationContentPanel extends JPanel {

    public ApplicationMainContentPanel mainContentPanel;

    public ApplicationContentPanel(Application application) {
        super(new BorderLayout());

        mainContentPanel = new ApplicationMainContentPanel(application);
        add(mainContentPanel, BorderLayout.CENTER);
    }
}
