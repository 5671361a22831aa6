/*
 * Declares what the launcher window needs from its logic: reading and writing each launch setting,
 * checking whether a launch is possible, launching, and persisting the settings.
 */
package telrarix.ui;

import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public interface ILauncherFrameLogic {

    //GETTER
    public String getJavaRuntime();

    public String getJavaRuntimePath();

    /**
     * LauncherFrame reads -1 as a customized size and otherwise maps 1, 2, 4 and 8 to its four
     * preset entries.
     */
    public int getUsedMemory();

    public ArrayList<ProjectUIOpenProject> getOpenProjects();

    public boolean isDebugConsole();

    public boolean isClearCache();

    //SETTER
    public void setJavaRuntime(String javaRuntime);

    public void setJavaRuntimePath(String javaRuntimePath);

    public void setUsedMemory(int usedMemory);

    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects);

    public void setDebugConsole(boolean debugConsole);

    public void setClearCache(boolean clearCache);

    public boolean canLaunched();

    public void launch();

    public void save();
}
