package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.StandIn;
import telrarix.utilities.io.FileUtils;

class LauncherFrameLogicTest {

    private static final String PREFERENCES = "userdir/config/Preferences.properties";

    private final File cachedir = StandIn.ROOT.resolve("cachedir").toFile();

    @BeforeEach
    void setUp() throws Exception {
        StandIn.reset();
    }

    @Test
    void clearCacheDeletesCachedirAndResetsFlag() throws Exception {
        assertTrue(new File(cachedir, "index/segments").exists());

        new LauncherFrameLogic(new LauncherFrameData()).save();

        assertFalse(cachedir.exists());
        // The flag is turned off only after a deletion. The line after it stays in place, so the
        // rest of the file is kept in order.
        assertTrue(StandIn.read(PREFERENCES).contains("\nCLEAR_CACHE=false\ntheme=dark\n"));
    }

    @Test
    void flagStaysWhenThereIsNoCachedir() throws Exception {
        FileUtils.deleteDirectory(cachedir);

        new LauncherFrameLogic(new LauncherFrameData()).save();

        assertTrue(StandIn.read(PREFERENCES).contains("\nCLEAR_CACHE=true\n"));
    }

    @Test
    void readOnlyPreferencesDoNotStopSave() throws Exception {
        File preferences = StandIn.ROOT.resolve(PREFERENCES).toFile();
        // Only a user without root rights is refused the write.
        assumeTrue(preferences.setWritable(false) && !preferences.canWrite());

        new LauncherFrameLogic(new LauncherFrameData()).save();

        // The cache is still cleared even though the flag cannot be written back.
        assertFalse(cachedir.exists());
        assertTrue(StandIn.read(PREFERENCES).contains("\nCLEAR_CACHE=true\n"));
    }

    @Test
    void cachedirStaysWithoutFlag() throws Exception {
        // Overwrites the whole preferences file, so the flag is off.
        StandIn.write(PREFERENCES, "CLEAR_CACHE=false\n");

        new LauncherFrameLogic(new LauncherFrameData()).save();

        assertTrue(cachedir.exists());
    }
}
