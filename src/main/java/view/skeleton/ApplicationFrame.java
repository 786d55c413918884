/*
 * Main window. It builds the menu bar and the content panel, passing the application to both, and
 * opens at 800 by 550 pixels, centered on the screen. setBusy switches between the wait cursor and
 * the default cursor. setTreeSelection selects and reveals a tree node on the Swing thread,
 * reaching the tree through contentPanel.mainContentPanel.leftPanel.
 */
package view.skeleton;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ApplicationFrame extends JFrame {

    public ApplicationMenuBar menuBar;
    public ApplicationContentPanel contentPanel;

    public ApplicationFrame(Application application) {
        super(Application.tr("application.title"));

        // Closing the window ends the program like General > Exit.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(800, 550);
        // A null component centers the window on the screen.
        setLocationRelativeTo(null);

        menuBar = new ApplicationMenuBar(application);
        setJMenuBar(menuBar);

        contentPanel = new ApplicationContentPanel(application);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    public void setBusy(boolean busy) {
        if (busy) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Called from the tree refresh timer, so the selection is passed to the Swing thread.
     */
    public void setTreeSelection(DefaultMutableTreeNode node) {
        SwingUtilities.invokeLater(() -> {
            JTree tree = contentPanel.mainContentPanel.leftPanel.tree;
            // The path is built from the node's ancestors, so the node must already be part of the
            // tree's model.
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            // Expands parents and scrolls as needed so that the selected node can be seen.
            tree.scrollPathToVisible(path);
        });
    }
}
