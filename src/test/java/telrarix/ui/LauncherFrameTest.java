package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.StandIn;

class LauncherFrameTest {

    private static final String CONF = "projektor/etc/projektor.conf";
    private static final String COMPONENTS = "userdir/config/Windows2Local/Components/";

    private LauncherFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        StandIn.reset();
    }

    @AfterEach
    void tearDown() throws Exception {
        if (frame != null) {
            StandIn.onEdt(frame::dispose);
        }
    }

    @Test
    void showsJavaRuntimeOfConfiguredJdkhome() throws Exception {
        frame = StandIn.open(false);
        JLabel runtime = StandIn.find(frame, "lblJavaRuntimeValue");

        assertTrue(runtime.getText().matches("\\d+[.\\d]* - 64Bit"), runtime.getText());
        assertTrue(runtime.getToolTipText().endsWith("/default-jre/bin/java.exe"), runtime.getToolTipText());
    }

    @Test
    void withoutJavaRuntimeLaunchIsDisabled() throws Exception {
        StandIn.write(CONF, StandIn.read(CONF).replace("default-jre", "missing-jre"));
        frame = StandIn.open(true);

        assertEquals("No suitable Java Runtime available.", ((JLabel) StandIn.find(frame, "lblJavaRuntimeValue")).getText());
        assertFalse(StandIn.find(frame, "btnLaunch").isEnabled());
        assertNull(frame.getLaunchTimer());
    }

    @Test
    void chosenMemoryIsWrittenToConfOnLaunch() throws Exception {
        String conf = StandIn.read(CONF);
        frame = StandIn.open(false);
        JComboBox<String> memory = StandIn.find(frame, "cmbUsedMemory");
        assertEquals("2GB (Default)", memory.getSelectedItem());

        StandIn.onEdt(() -> memory.setSelectedIndex(2));
        StandIn.click(frame, "btnLaunch");

        assertEquals(conf.replace("-J-Xmx2g", "-J-Xmx4g"), StandIn.read(CONF));
    }

    @Test
    void customizedMemoryIsShownAndKept() throws Exception {
        StandIn.write(CONF, StandIn.read(CONF).replace("-J-Xmx2g", "-J-Xmx3g"));
        String conf = StandIn.read(CONF);
        frame = StandIn.open(false);
        JComboBox<String> memory = StandIn.find(frame, "cmbUsedMemory");

        assertEquals(5, memory.getItemCount());
        assertEquals("<Customized> (Not tested)", memory.getSelectedItem());
        StandIn.click(frame, "btnLaunch");
        assertEquals(conf, StandIn.read(CONF));
    }

    @Test
    void launchSavesDeletesMultiViewFilesAndStartsBinary() throws Exception {
        String conf = StandIn.read(CONF);
        frame = StandIn.open(false);

        StandIn.click(frame, "btnLaunch");

        assertTrue(StandIn.awaitLaunch().contains("by=java"));
        assertFalse(frame.isDisplayable());
        assertEquals(conf, StandIn.read(CONF));
        assertFalse(StandIn.ROOT.resolve(COMPONENTS + "MultiView-1.settings").toFile().exists());
        assertTrue(StandIn.ROOT.resolve(COMPONENTS + "projects.settings").toFile().exists());
    }

    @Test
    void countdownClicksLaunchByItself() throws Exception {
        frame = StandIn.open(true);
        assertEquals("Launch [5s]", ((JButton) StandIn.find(frame, "btnLaunch")).getText());

        Thread.sleep(5000);

        assertTrue(StandIn.awaitLaunch().contains("by=java"));
        assertFalse(frame.isDisplayable());
    }

    @Test
    void quitExitsWithStatusThreeAndChangesNothing() throws Exception {
        String projects = StandIn.read("userdir/config/Preferences/org/netbeans/modules/projectui.properties");
        frame = StandIn.open(false);
        StandIn.onEdt(() -> ((JCheckBox) StandIn.find(frame, "chkSelectAll")).setSelected(false));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            InvocationTargetException exit = assertThrows(InvocationTargetException.class, () -> StandIn.click(frame, "btnQuit"));
            assertEquals("exit 3", exit.getCause().getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        assertFalse(frame.isDisplayable());
        assertEquals(projects, StandIn.read("userdir/config/Preferences/org/netbeans/modules/projectui.properties"));
        assertTrue(StandIn.ROOT.resolve(COMPONENTS + "MultiView-1.settings").toFile().exists());
        assertTrue(StandIn.ROOT.resolve("cachedir").toFile().exists());
        Thread.sleep(500);
        assertFalse(StandIn.ROOT.resolve("launches.log").toFile().exists());
    }
}
