/*
 * Starts the launcher. It applies the Darcula look and feel, wires a settings holder, the logic
 * over it and the window together, and shows the window. It then installs an application-wide
 * input listener so that the first key or mouse press stops the automatic launch countdown. If the
 * look and feel fails to load, the error is printed and startup continues with the default look.
 */
package telrarix;

import com.bulenkov.darcula.DarculaLaf;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import telrarix.ui.LauncherFrame;
import telrarix.ui.LauncherFrameData;
import telrarix.ui.LauncherFrameLogic;

public class TelraRix {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        //LOOK AND FEEL
        try {
            UIManager.setLookAndFeel(DarculaLaf.class.getName());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException ex) {
            ex.printStackTrace(System.err);
        }

        // The frame's constructor reads from the logic at once (runtime, memory, projects,
        // canLaunched), so the data and the logic must be built before it.
        LauncherFrameData data = new LauncherFrameData();
        LauncherFrameLogic logic = new LauncherFrameLogic(data);
        LauncherFrame ui = new LauncherFrame(logic);

        ui.setVisible(true);

        //ABORT COUNTDOWN WHEN MOUSE OR KEYBOARD EVENT OCCURRED
        long eventMask = AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK;
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            @Override
            public void eventDispatched(final AWTEvent e) {

                // The mask also delivers releases, clicks and enter/exit events; only presses stop
                // the countdown.
                if (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == MouseEvent.MOUSE_PRESSED) {
                    // The timer is null when canLaunched was false at construction, because the
                    // frame then never creates one.
                    if (ui.getLaunchTimer() != null) {
                        ui.getLaunchTimer().cancel();
                        ui.setLaunchButtonText(LauncherFrame.LAUNCH_BUTTON_NAME);
                    }
                }
            }
        }, eventMask);
    }

}
