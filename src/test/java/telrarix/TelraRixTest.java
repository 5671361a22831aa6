package telrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.ui.LauncherFrame;

class TelraRixTest {

    private LauncherFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        StandIn.reset();
        TelraRix.main(new String[0]);
        // Frame.getFrames may also hold frames that earlier tests disposed, so only a visible one
        // is taken; if several are visible, the last one wins.
        for (Frame current : Frame.getFrames()) {
            if (current.isVisible()) {
                frame = (LauncherFrame) current;
            }
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        // main leaves the countdown running, so the timer is cancelled first; otherwise it could
        // click Launch after the test.
        frame.getLaunchTimer().cancel();
        StandIn.onEdt(frame::dispose);
    }

    @Test
    void startOpensLaunchConfigurationInDarculaLook() {
        assertEquals("Launch Configuration", frame.getTitle());
        assertEquals("Darcula", UIManager.getLookAndFeel().getName());
        assertTrue(frame.isAlwaysOnTop());
    }

    @Test
    void mousePressStopsCountdown() throws Exception {
        JButton launch = StandIn.find(frame, "btnLaunch");
        assertEquals("Launch [5s]", launch.getText());
        // Waits up to three seconds for the first tick.
        for (int i = 0; i < 30 && launch.getText().equals("Launch [5s]"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Launch [4s]", launch.getText());

        JLabel label = StandIn.find(frame, "lblJavaRuntime");
        StandIn.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        // This leaves time for further ticks, so a countdown that kept running would have changed
        // the text again.
        Thread.sleep(1500);

        assertEquals("Launch", launch.getText());
        assertTrue(frame.isDisplayable());
        assertFalse(StandIn.ROOT.resolve("launches.log").toFile().exists());
    }
}
