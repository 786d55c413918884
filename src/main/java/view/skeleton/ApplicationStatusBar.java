package view.skeleton;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class ApplicationStatusBar extends JPanel {

    private JLabel label = new JLabel();
    private Timer timer;

    public ApplicationStatusBar() {
        super(new BorderLayout());
        setBorder(new EmptyBorder(2, 5, 2, 5));
        // A fixed height keeps the bar from collapsing while it is empty.
        setPreferredSize(new Dimension(0, 22));
        add(label, BorderLayout.CENTER);

        // The timer fires once, 5000 ms after the last restart, and clears the label.
        timer = new Timer(5000, e -> label.setText(""));
        timer.setRepeats(false);
    }

    /**
     * Shows a message for 5 seconds; a newer message restarts the delay.
     */
    public void setMessage(String message) {
        // Any thread may call this, but the label and the timer are only touched on the event
        // thread.
        SwingUtilities.invokeLater(() -> {
            label.setText(message);
            timer.restart();
        });
    }

    /**
     * Shows a message until another one replaces it; an empty string clears the bar.
     */
    public void setPermanentMessage(String message) {
        SwingUtilities.invokeLater(() -> {
            // Stopping the timer keeps an earlier timed message from clearing this one.
            timer.stop();
            label.setText(message);
        });
    }
}
