/*
 * Holds the launcher settings as plain fields whose defaults mean unset: empty runtime strings,
 * memory -1, an empty project list and both flags false. The copy constructor takes over the
 * scalar values and fills its own list with new project objects built from the source's. Equality
 * compares the runtime name and path, the memory, the debug flag and the project lists.
 */
package telrarix.ui;

import java.util.ArrayList;
import java.util.Objects;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public class LauncherFrameData {

    private String javaRuntime;
    private String javaRuntimePath;
    private int usedMemory;
    private ArrayList<ProjectUIOpenProject> openProjects;
    private boolean debugConsole;
    private boolean clearCache;

    public LauncherFrameData() {
        this.javaRuntime = "";
        this.javaRuntimePath = "";
        // LauncherFrame shows -1 as an extra customized entry rather than a preset size.
        this.usedMemory = -1;
        // The list's equals compares, index by index, the enclosing object's current openProjects
        // field with the argument. The argument must be a non-null ArrayList of projects, since it
        // is cast and queried without a check.
        this.openProjects = new ArrayList<ProjectUIOpenProject>() {
            @Override
            public boolean equals(Object o) {

                boolean equals = false;

                ArrayList<ProjectUIOpenProject> other = (ArrayList<ProjectUIOpenProject>) o;

                if (openProjects.isEmpty() && other.isEmpty()) {
                    equals = true;
                } else {
                    if (openProjects.size() == other.size()) {
                        equals = true;
                        // Runs to the end without breaking; with equal sizes, [a, b] against [a,
                        // c] ends false at index 1.
                        for (int i = 0; i < openProjects.size(); i++) {
                            if (!openProjects.get(i).equals(other.get(i))) {
                                equals = false;
                            }
                        }
                    }
                }
                return equals;
            }
        };
        this.debugConsole = false;
        this.clearCache = false;
    }

    public LauncherFrameData(LauncherFrameData other) {
        // this() runs first so the copy gets its own comparison-aware list before the projects are
        // added to it.
        this();
        this.javaRuntime = other.javaRuntime;
        this.javaRuntimePath = other.javaRuntimePath;
        this.usedMemory = other.usedMemory;

        // The source's list is not shared; each element is replaced by a new ProjectUIOpenProject
        // built from it.
        for (ProjectUIOpenProject currentOpenProject : other.openProjects) {
            this.openProjects.add(new ProjectUIOpenProject(currentOpenProject));
        }

        this.debugConsole = other.debugConsole;
        this.clearCache = other.clearCache;
    }

    public String getJavaRuntime() {
        return javaRuntime;
    }

    public void setJavaRuntime(String javaRuntime) {
        this.javaRuntime = javaRuntime;
    }

    public String getJavaRuntimePath() {
        return javaRuntimePath;
    }

    public void setJavaRuntimePath(String javaRuntimePath) {
        this.javaRuntimePath = javaRuntimePath;
    }

    public int getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(int usedMemory) {
        this.usedMemory = usedMemory;
    }

    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return openProjects;
    }

    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        // Replaces the whole list with the caller's object, so from then on the comparison in
        // equals uses that list's own equals.
        this.openProjects = openProjects;
    }

    public boolean isDebugConsole() {
        return debugConsole;
    }

    public void setDebugConsole(boolean debugConsole) {
        this.debugConsole = debugConsole;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj instanceof LauncherFrameData) {
            LauncherFrameData otherData = (LauncherFrameData) obj;

            // Objects.equals tolerates null strings. The lists match if they are the same
            // reference, or if both are non-null and equal.
            if (Objects.equals(this.javaRuntime, otherData.javaRuntime)
                    && Objects.equals(this.javaRuntimePath, otherData.javaRuntimePath)
                    && this.usedMemory == otherData.usedMemory
                    && this.debugConsole == otherData.debugConsole
                    && (this.openProjects == otherData.openProjects
                        || (this.openProjects != null && otherData.openProjects != null
                            && this.openProjects.equals(otherData.openProjects)))) {
                equals = true;
            }
        }
        return equals;
    }
}
