package telrarix;

import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;

import com.bulenkov.darcula.DarculaLaf;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import telrarix.ui.LauncherFrame;
import telrarix.ui.LauncherFrameData;
import telrarix.ui.LauncherFrameLogic;

/**
 * The tests run in the bin folder of a copy of the stand-in install in stubs/ (see pom.xml), so the
 * launcher finds its files through its own relative paths.
 */
public final class StandIn {

    public static final Path ROOT = Paths.get("../..").toAbsolutePath().normalize();

    /**
     * Lays a fresh copy of stubs/ out around the working directory, which itself stays.
     */
    public static void reset() throws IOException {
        final Path bin = Paths.get("").toAbsolutePath();
        try (Stream<Path> paths = Files.walk(ROOT)) {
            paths.sorted(Comparator.reverseOrder()).filter(p -> !bin.startsWith(p)).forEach(p -> p.toFile().delete());
        }
        final Path stubs = Paths.get(System.getProperty("stubs"));
        try (Stream<Path> paths = Files.walk(stubs)) {
            for (Path source : (Iterable<Path>) paths::iterator) {
                Path target = ROOT.resolve(stubs.relativize(source).toString());
                if (!Files.isDirectory(target)) {
                    Files.copy(source, target, COPY_ATTRIBUTES);
                }
            }
        }
    }

    public static String read(String path) throws IOException {
        return Files.readString(ROOT.resolve(path));
    }

    public static void write(String path, String content) throws IOException {
        Files.writeString(ROOT.resolve(path), content);
    }

    /**
     * Joins data, logic and frame as TelraRix does and shows the frame. Unless countdown is set,
     * the countdown is stopped at once, as a key press would.
     */
    public static LauncherFrame open(boolean countdown) throws Exception {
        UIManager.setLookAndFeel(DarculaLaf.class.getName());
        final LauncherFrame[] frame = new LauncherFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new LauncherFrame(new LauncherFrameLogic(new LauncherFrameData()));
            if (!countdown && frame[0].getLaunchTimer() != null) {
                frame[0].getLaunchTimer().cancel();
            }
            frame[0].setVisible(true);
        });
        return frame[0];
    }

    public static <T extends Component> T find(Container container, String name) {
        for (Component child : container.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    public static void click(Container frame, String button) throws Exception {
        onEdt(() -> ((JButton) find(frame, button)).doClick());
    }

    /**
     * Waits up to ten seconds for the stand-in binary's log line and returns the log.
     */
    public static String awaitLaunch() throws Exception {
        final Path log = ROOT.resolve("launches.log");
        for (int i = 0; i < 100 && !(Files.exists(log) && Files.size(log) > 0); i++) {
            Thread.sleep(100);
        }
        return Files.exists(log) ? Files.readString(log) : "";
    }
}
