/*
 * Checks the open-projects list: which projects the frame reads from projectui.properties and
 * which ones a launch writes back. Rows are toggled through the list's own mouse handling. The
 * result is judged by the openProjects lines of the file after launch, in file order.
 */
package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.StandIn;
import telrarix.utilities.ui.CheckBoxList;

class OpenProjectsTest {

    private static final String PROJECTS = "userdir/config/Preferences/org/netbeans/modules/projectui.properties";

    private LauncherFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        StandIn.reset();
    }

    @AfterEach
    void tearDown() throws Exception {
        StandIn.onEdt(frame::dispose);
    }

    /**
     * Presses in the middle of a row's cell, where CheckBoxList's listener accepts the click and
     * flips that row's box. It runs on the event thread because it reads the cell bounds and
     * dispatches directly.
     */
    private void clickRow(int row) throws Exception {
        CheckBoxList list = StandIn.find(frame, "lstOpenProjects");
        StandIn.onEdt(() -> {
            Rectangle cell = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * Keeps only the openProjects lines, each with its newline, so recent-project lines and other
     * keys do not count.
     */
    private String openProjectLines() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String line : StandIn.read(PROJECTS).split("\n")) {
            if (line.startsWith("openProjects")) {
                lines.append(line).append("\n");
            }
        }
        return lines.toString();
    }

    @Test
    void clickedProjectIsLeftOutOnLaunch() throws Exception {
        frame = StandIn.open(false);

        clickRow(1);
        StandIn.click(frame, "btnLaunch");

        // The unchecked second project is gone, and the rest are renumbered from 0 without a gap.
        assertEquals("openProjectsDisplayNames.0=Alpha\nopenProjectsIcons.0=\nopenProjectsURLs.0=file:/home/user/projects/Alpha/\n"
                + "openProjectsDisplayNames.1=Gamma\nopenProjectsIcons.1=\nopenProjectsURLs.1=file:/home/user/projects/Gamma/\n", openProjectLines());
        // Recent projects are not touched.
        assertTrue(StandIn.read(PROJECTS).contains("\nrecentProjectsURLs.0=file:/home/user/projects/Delta/\n"));
    }

    @Test
    void selectAllUnchecksEveryProject() throws Exception {
        frame = StandIn.open(false);

        // Unchecking all and then clicking the third row leaves just that project, now at index 0.
        StandIn.onEdt(() -> ((JCheckBox) StandIn.find(frame, "chkSelectAll")).setSelected(false));
        clickRow(2);
        StandIn.click(frame, "btnLaunch");

        assertEquals("openProjectsDisplayNames.0=Gamma\nopenProjectsIcons.0=\nopenProjectsURLs.0=file:/home/user/projects/Gamma/\n", openProjectLines());
    }

    @Test
    void tenOrMoreProjectsLeaveNoOldEntries() throws Exception {
        StringBuilder projects = new StringBuilder();
        // Eleven projects, indexes 0 to 10, three lines each.
        for (int i = 0; i <= 10; i++) {
            projects.append("openProjectsDisplayNames.").append(i).append("=P").append(i).append("\n")
                    .append("openProjectsIcons.").append(i).append("=\n")
                    .append("openProjectsURLs.").append(i).append("=file:/home/user/projects/P").append(i).append("/\n");
        }
        StandIn.write(PROJECTS, projects.toString());
        frame = StandIn.open(false);

        clickRow(0);
        StandIn.click(frame, "btnLaunch");

        // Ten projects left give 30 lines, and no line of the old index 10 may remain.
        assertEquals(30, openProjectLines().split("\n").length);
        assertFalse(openProjectLines().contains(".10="));
    }

    @Test
    void gapInIndexesEndsTheList() throws Exception {
        // Indexes 0 and 10 with nothing between; the icons lines are missing too.
        StandIn.write(PROJECTS, "openProjectsDisplayNames.0=P0\nopenProjectsURLs.0=file:/home/user/projects/P0/\n"
                + "openProjectsDisplayNames.10=P10\nopenProjectsURLs.10=file:/home/user/projects/P10/\n");
        frame = StandIn.open(false);

        // Reading stops at the first missing index, so only P0 is listed.
        assertEquals(1, ((CheckBoxList) StandIn.find(frame, "lstOpenProjects")).getModel().getSize());
    }

    @Test
    void unopenableProjectFileStartsWithoutProjects() throws Exception {
        Files.delete(StandIn.ROOT.resolve(PROJECTS));
        // A directory in place of the file cannot be read as properties.
        Files.createDirectory(StandIn.ROOT.resolve(PROJECTS));
        frame = StandIn.open(false);

        assertEquals(0, ((CheckBoxList) StandIn.find(frame, "lstOpenProjects")).getModel().getSize());
        StandIn.click(frame, "btnLaunch");
        assertTrue(StandIn.awaitLaunch().contains("by=java"));
    }

    @Test
    void withoutProjectsSelectAllIsDisabled() throws Exception {
        StandIn.write(PROJECTS, "recentProjectsURLs.0=file:/home/user/projects/Delta/\n");
        frame = StandIn.open(false);

        assertEquals(0, ((CheckBoxList) StandIn.find(frame, "lstOpenProjects")).getModel().getSize());
        JCheckBox selectAll = StandIn.find(frame, "chkSelectAll");
        // With no projects, Select All is neither ticked nor usable.
        assertFalse(selectAll.isSelected());
        assertFalse(selectAll.isEnabled());
    }
}
