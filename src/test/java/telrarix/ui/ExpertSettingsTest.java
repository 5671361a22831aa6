package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.StandIn;

class ExpertSettingsTest {

    private LauncherFrame frame;
    private JCheckBox debugConsole;

    @BeforeEach
    void setUp() throws Exception {
        StandIn.reset();
        frame = StandIn.open(false);
        debugConsole = StandIn.find(frame, "chkEnableDebugConsole");
        // The box starts hidden, so it only becomes reachable after the Show click.
        assertFalse(debugConsole.isVisible());
        StandIn.click(frame, "btnExpertSettings");
        StandIn.onEdt(() -> debugConsole.setSelected(true));
    }

    @AfterEach
    void tearDown() throws Exception {
        StandIn.onEdt(frame::dispose);
    }

    @Test
    void debugConsoleLaunchesThroughCmd() throws Exception {
        StandIn.click(frame, "btnLaunch");

        assertTrue(StandIn.awaitLaunch().contains("by=cmd"));
    }

    @Test
    void hidingExpertSettingsTurnsDebugConsoleOff() throws Exception {
        JButton expertSettings = StandIn.find(frame, "btnExpertSettings");
        assertTrue(debugConsole.isVisible());
        assertEquals("Hide Expert Settings", expertSettings.getText());

        // Hiding the settings must also clear the ticked box, so the next launch goes through java
        // again.
        StandIn.click(frame, "btnExpertSettings");

        assertFalse(debugConsole.isVisible());
        assertFalse(debugConsole.isSelected());
        assertEquals("Show Expert Settings", expertSettings.getText());
        StandIn.click(frame, "btnLaunch");
        assertTrue(StandIn.awaitLaunch().contains("by=java"));
    }
}
