package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        // A test that fails before open returns leaves frame null.
        if (frame != null) {
            StandIn.onEdt(frame::dispose);
        }
    }

    @Test
    void showsJavaRuntimeOfConfiguredJdkhome() throws Exception {
        frame = StandIn.open(false);
        JLabel runtime = StandIn.find(frame, "lblJavaRuntimeValue");

        // The version is digits and dots followed by the bitness; the actual text serves as the
        // failure message.
        assertTrue(runtime.getText().matches("\\d+[.\\d]* - 64Bit"), runtime.getText());
        assertTrue(runtime.getToolTipText().endsWith("/default-jre/bin/java.exe"), runtime.getToolTipText());
    }

    @Test
    void withoutJavaRuntimeLaunchIsDisabled() throws Exception {
        // Pointing jdkhome at a runtime that does not exist leaves no usable Java.
        StandIn.write(CONF, StandIn.read(CONF).replace("default-jre", "missing-jre"));
        frame = StandIn.open(true);

        assertEquals("No suitable Java Runtime available.", ((JLabel) StandIn.find(frame, "lblJavaRuntimeValue")).getText());
        assertFalse(StandIn.find(frame, "btnLaunch").isEnabled());
        // The frame is opened with the countdown allowed, yet no timer exists, so a disabled
        // Launch is never counted down.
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

        // Index 2 stands for 4 GB; only the -Xmx value changes and every other byte of the conf
        // stays.
        assertEquals(conf.replace("-J-Xmx2g", "-J-Xmx4g"), StandIn.read(CONF));
    }

    @Test
    void customizedMemoryIsShownAndKept() throws Exception {
        StandIn.write(CONF, StandIn.read(CONF).replace("-J-Xmx2g", "-J-Xmx3g"));
        String conf = StandIn.read(CONF);
        frame = StandIn.open(false);
        JComboBox<String> memory = StandIn.find(frame, "cmbUsedMemory");

        // A value outside the list adds a fifth, customized entry, which is selected. Launching
        // with it must not rewrite the conf.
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
        // An untouched memory choice leaves the conf as it was.
        assertEquals(conf, StandIn.read(CONF));
        // Launch removes the MultiView settings files but keeps the other component settings.
        assertFalse(StandIn.ROOT.resolve(COMPONENTS + "MultiView-1.settings").toFile().exists());
        assertTrue(StandIn.ROOT.resolve(COMPONENTS + "projects.settings").toFile().exists());
    }

    @Test
    void countdownClicksLaunchOnceByItself() throws Exception {
        frame = StandIn.open(true);
        JButton launch = StandIn.find(frame, "btnLaunch");
        assertEquals("Launch [5s]", launch.getText());

        // The event thread is kept busy past the click at zero, as a slow launch keeps it.
        for (int i = 0; i < 200 && !launch.getText().equals("Launch [0s]"); i++) {
            Thread.sleep(50);
        }
        // invokeAndWait holds this test thread until the event thread is free again.
        StandIn.onEdt(() -> {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });

        assertTrue(StandIn.awaitLaunch().contains("by=java"));
        assertFalse(frame.isDisplayable());
        Thread.sleep(1500);
        // One log line means a single launch, even though the timer may have fired again while the
        // event thread was blocked.
        assertEquals(1, StandIn.read("launches.log").split("\n").length);
    }

    @Test
    void withoutBinaryLaunchSavesAndCloses() throws Exception {
        // The binary is deleted from the working directory, the bin folder of the copy, so Launch
        // has nothing to start.
        Files.delete(Paths.get("projektor64.exe"));
        frame = StandIn.open(false);

        StandIn.click(frame, "btnLaunch");

        assertFalse(frame.isDisplayable());
        assertFalse(StandIn.ROOT.resolve(COMPONENTS + "MultiView-1.settings").toFile().exists());
    }

    @Test
    void memoryOptionLastInQuotesIsReplacedAlone() throws Exception {
        // Here -J-Xmx2g is the last option, right before the closing quote, which must stay.
        String conf = "default_options=\"-J-Xms256m -J-Xmx2g\"\n# Runtime to use\njdkhome=\"default-jre\"\n";
        StandIn.write(CONF, conf);
        frame = StandIn.open(false);

        StandIn.onEdt(() -> ((JComboBox<?>) StandIn.find(frame, "cmbUsedMemory")).setSelectedIndex(2));
        StandIn.click(frame, "btnLaunch");

        assertEquals(conf.replace("-J-Xmx2g", "-J-Xmx4g"), StandIn.read(CONF));
    }

    @Test
    void confWithoutMemoryOptionStillSavesAndLaunches() throws Exception {
        // With no -Xmx option at all, nothing is inserted and the launch still happens.
        StandIn.write(CONF, StandIn.read(CONF).replace(" -J-Xmx2g", ""));
        String conf = StandIn.read(CONF);
        frame = StandIn.open(false);

        StandIn.click(frame, "btnLaunch");

        assertTrue(StandIn.awaitLaunch().contains("by=java"));
        assertEquals(conf, StandIn.read(CONF));
    }

    @Test
    void quitExitsWithStatusThreeAndChangesNothing() throws Exception {
        String projects = StandIn.read("userdir/config/Preferences/org/netbeans/modules/projectui.properties");
        frame = StandIn.open(false);
        StandIn.onEdt(() -> ((JCheckBox) StandIn.find(frame, "chkSelectAll")).setSelected(false));
        // Turns System.exit into an exception carrying the status. Every other permission check
        // passes, which also lets the manager be removed in finally.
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
            // invokeAndWait wraps the exception thrown on the event thread in an
            // InvocationTargetException.
            InvocationTargetException exit = assertThrows(InvocationTargetException.class, () -> StandIn.click(frame, "btnQuit"));
            assertEquals("exit 3", exit.getCause().getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        assertFalse(frame.isDisplayable());
        // Quit leaves the unchecked projects, the MultiView files and cachedir as they were.
        assertEquals(projects, StandIn.read("userdir/config/Preferences/org/netbeans/modules/projectui.properties"));
        assertTrue(StandIn.ROOT.resolve(COMPONENTS + "MultiView-1.settings").toFile().exists());
        assertTrue(StandIn.ROOT.resolve("cachedir").toFile().exists());
        // Gives a late launch time to show up in the log.
        Thread.sleep(500);
        assertFalse(StandIn.ROOT.resolve("launches.log").toFile().exists());
    }
}
