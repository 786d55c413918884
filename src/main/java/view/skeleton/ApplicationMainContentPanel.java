/*
 * Lays out the main window body: a tool bar on top, a status bar at the bottom, and between them a
 * horizontal split with the tree panel on the left and the details panel on the right.
 */
package view.skeleton;

import controller.Application;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ApplicationMainContentPanel extends JPanel {

    public ApplicationToolBar toolBar;
    public ApplicationLeftPanel leftPanel;
    public ApplicationRightPanel rightPanel;
    public ApplicationStatusBar statusBar;

    public ApplicationMainContentPanel(Application application) {
        super(new BorderLayout());

        toolBar = new ApplicationToolBar(application);
        leftPanel = new ApplicationLeftPanel(application);
        rightPanel = new ApplicationRightPanel();
        statusBar = new ApplicationStatusBar();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        // Starts the left side 280 pixels wide; the user can still drag the divider.
        splitPane.setDividerLocation(280);

        add(toolBar, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);
    }
}
