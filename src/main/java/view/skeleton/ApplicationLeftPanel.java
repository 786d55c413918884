/*
 * Left side of the window: a scrollable tree over the shared MTree model that passes each new
 * selection path on to the application.
 */
package view.skeleton;

import controller.Application;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import model.MTree;

public class ApplicationLeftPanel extends JPanel {

    public JTree tree;

    public ApplicationLeftPanel(Application application) {
        super(new BorderLayout());

        // Uses the singleton model, so changes made to it elsewhere show up in this tree.
        tree = new JTree(MTree.getInstance());
        // A cleared selection gives a null lead path, which is not reported.
        tree.addTreeSelectionListener(e -> {
            if (e.getNewLeadSelectionPath() != null)
                application.trigger_tree_selection_changed(e.getNewLeadSelectionPath());
        });

        add(new JScrollPane(tree), BorderLayout.CENTER);
    }
}
