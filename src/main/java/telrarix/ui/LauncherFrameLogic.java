package telrarix.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;
import telrarix.utilities.io.FileUtils;
import telrarix.utilities.jre.JavaRuntimeInfo;

/**
 * Logic that should manipulate the data and make it persistent.
 */
public class LauncherFrameLogic implements ILauncherFrameLogic {

    /**
     * PATH
     */
    private static final String BINARY_PATH = ".";
    private static final String DEFAULT_JRE_PATH = ".." + File.separator + "default-jre" + File.separator + "bin" + File.separator + "java.exe";

    private static final String ETC_PATH = ".." + File.separator + "etc";

    private static final String PROJECT_UI_PATH =
            ".." + File.separator
            + ".." + File.separator
            + "userdir" + File.separator
            + "config" + File.separator
            + "Preferences" + File.separator
            + "org" + File.separator
            + "netbeans" + File.separator
            + "modules" + File.separator
            + "projectui.properties";

    private static final String ROOT_PREFERENCES_PATH =
            ".." + File.separator
            + ".." + File.separator
            + "userdir" + File.separator
            + "config" + File.separator
            + "Preferences.properties";

    private static final String WINDOWS_2_LOCAL_COMPONENT_PATH =
            ".." + File.separator
            + ".." + File.separator
            + "userdir" + File.separator
            + "config" + File.separator
            + "Windows2Local" + File.separator
            + "Components";

    private static final String CACHEDIR_PATH = ".." + File.separator + ".." + File.separator + "cachedir";

    private final LauncherFrameData data;
    private final LauncherFrameData originalData;

    /**
     * Constructor of this class.
     *
     * @param data All data that will be manipulated by this logic.
     */
    public LauncherFrameLogic(final LauncherFrameData data) {
        this.data = data;

        initJavaRuntime();
        initUsedMemory();
        initOpenProjects();
        initClearCache();

        //Copy all original data for later save
        originalData = new LauncherFrameData(data);
    }

    /**
     * Method that should initialize the Java Runtime version and path.
     */
    private void initJavaRuntime() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                String jdkhome = "jdkhome=";
                int indexOfjdkhome = confFileContent.indexOf(jdkhome);
                // Skips "jdkhome=" plus one more character and stops one before the line break,
                // which drops the surrounding quotes. For 'jdkhome="default-jre"\n' at index 0:
                // begin = 0 + 8 + 1 = 9, the line break is at 21, end = 20, giving default-jre. If
                // the key or the line break is missing, the indexes can fall out of range. That is
                // caught below and leaves the runtime unset.
                int beginIndex = (indexOfjdkhome + jdkhome.length()) + 1;
                int endIndex = (confFileContent.indexOf("\n", indexOfjdkhome)) - 1;
                String javaRuntimeRootPath;
                String javaRuntimePath;
                Path javaRuntimePathObject;

                try {
                    javaRuntimeRootPath = confFileContent.substring(beginIndex, endIndex);
                    javaRuntimePath = javaRuntimeRootPath
                            + File.separator
                            + "bin"
                            + File.separator
                            + "java.exe";
                    javaRuntimePathObject = Paths.get(javaRuntimePath);
                    // Relative paths to the bundled runtimes are resolved from the install root,
                    // one level above the working directory. So "default-jre\bin\java.exe" becomes
                    // "..\default-jre\bin\java.exe", the same as DEFAULT_JRE_PATH.
                    if (!javaRuntimePathObject.isAbsolute() && (javaRuntimeRootPath.equals("default-jre") || javaRuntimeRootPath.contains("extracted_components"))) {
                        javaRuntimePath = ".." + File.separator + javaRuntimePath;
                    }

                    File javaRuntime = new File(javaRuntimePath);
                    // Runtime and path are only set when the executable exists. Otherwise they
                    // keep their previous values, and canLaunched depends on the path.
                    if (javaRuntime.exists()) {
                        final JavaRuntimeInfo javaRuntimeInfo = new JavaRuntimeInfo(javaRuntime.getAbsolutePath());

                        setJavaRuntime(javaRuntimeInfo.getVersion() + " - " + (javaRuntimeInfo.is64bits() ? "64Bit" : "32Bit"));
                        setJavaRuntimePath(javaRuntimeInfo.getPath());
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }

    /**
     * Method that should initialize the user configured used memory for Projektor.
     */
    private void initUsedMemory() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                // Checked in the order 1, 2, 4, 8, and the first match wins. If none match, the
                // memory value from the data is kept.
                if (confFileContent.contains("Xmx1g")) {
                    setUsedMemory(1);
                } else if (confFileContent.contains("Xmx2g")) {
                    setUsedMemory(2);
                } else if (confFileContent.contains("Xmx4g")) {
                    setUsedMemory(4);
                } else if (confFileContent.contains("Xmx8g")) {
                    setUsedMemory(8);
                }
            }
        }
    }

    /**
     * Method that should initialize all project UI data to show all open projects in Projektor, when Projektor
     * start next time.
     */
    private void initOpenProjects() {
        File projectUIFile = getProjectUIFile();
        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                boolean abort = false;
                int index = 0;

                // Reads indexes 0, 1, 2, ... and stops at the first index lacking either a display
                // name or a URL, so any gap ends the list.
                while (!abort) {
                    if (projectUIFileContent.contains("openProjectsDisplayNames." + index + "=") && projectUIFileContent.contains("openProjectsURLs." + index + "=")) {
                        final String searchStringDisplayName = "openProjectsDisplayNames." + index + "=";
                        final int indexStartDisplayName = projectUIFileContent.indexOf(searchStringDisplayName);
                        final int indexEndDisplayName = projectUIFileContent.indexOf("\n", indexStartDisplayName);
                        final String openProjectDisplayName = projectUIFileContent.substring(indexStartDisplayName + searchStringDisplayName.length(), indexEndDisplayName);

                        // The URL is stored without its "file:/" prefix. saveOpenProjects adds the
                        // prefix back when writing.
                        final String searchStringURL = "openProjectsURLs." + index + "=file:/";
                        final int indexStartURL = projectUIFileContent.indexOf(searchStringURL);
                        final int indexEndURL = projectUIFileContent.indexOf("\n", indexStartURL);
                        final String openProjectURL = projectUIFileContent.substring(indexStartURL + searchStringURL.length(), indexEndURL);

                        final String searchStringIcon = "openProjectsIcons." + index + "=";
                        final int indexStartIcon = projectUIFileContent.indexOf(searchStringIcon);
                        final int indexEndIcon = projectUIFileContent.indexOf("\n", indexStartIcon);
                        final String openProjectIcon = projectUIFileContent.substring(indexStartIcon + searchStringIcon.length(), indexEndIcon);

                        // Every project loaded from the file starts out selected.
                        getOpenProjects().add(new ProjectUIOpenProject(true, openProjectDisplayName, openProjectURL, openProjectIcon));
                    } else {
                        abort = true;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Method that should initialize the project clear cache variable. If this is true, the cache will be deleted
     * and this will be set to false.
     */
    private void initClearCache() {
        File rootPreferencesFile = getRootPreferencesFile();

        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty()) {
                if (rootPreferencesFileContent.contains("CLEAR_CACHE")) {
                    final String searchStringClearCache = "CLEAR_CACHE=";
                    final int indexStartClearCache = rootPreferencesFileContent.indexOf(searchStringClearCache);
                    // The value runs to the end of the line. Boolean.valueOf gives true only for
                    // "true" in any letter case; any other text gives false.
                    final int indexEndClearCache = rootPreferencesFileContent.indexOf("\n", indexStartClearCache);
                    String clearCacheStr = rootPreferencesFileContent.substring(indexStartClearCache + searchStringClearCache.length(), indexEndClearCache);

                    setClearCache(Boolean.valueOf(clearCacheStr));
                }
            }
        }
    }

    /**
     * @return the javaRuntime
     */
    @Override
    public String getJavaRuntime() {
        return data.getJavaRuntime();
    }

    /**
     * @param javaRuntime the javaRuntime to set
     */
    @Override
    public void setJavaRuntime(String javaRuntime) {
        data.setJavaRuntime(javaRuntime);
    }

    /**
     * @return the javaRuntimePath
     */
    @Override
    public String getJavaRuntimePath() {
        return data.getJavaRuntimePath();
    }

    /**
     * @param javaRuntimePath the javaRuntimePath to set
     */
    @Override
    public void setJavaRuntimePath(String javaRuntimePath) {
        data.setJavaRuntimePath(javaRuntimePath);
    }

    /**
     * @return the usedMemory
     */
    @Override
    public int getUsedMemory() {
        return data.getUsedMemory();
    }

    /**
     * @param usedMemory the usedMemory to set
     */
    @Override
    public void setUsedMemory(int usedMemory) {
        data.setUsedMemory(usedMemory);
    }

    /**
     * @return the openProjects
     */
    @Override
    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return data.getOpenProjects();
    }

    /**
     * @param openProjects the openProjects to set
     */
    @Override
    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        data.setOpenProjects(openProjects);
    }

    /**
     * @return the debugConsole
     */
    @Override
    public boolean isDebugConsole() {
        return data.isDebugConsole();
    }

    /**
     * @param debugConsole the debugConsole to set
     */
    @Override
    public void setDebugConsole(boolean debugConsole) {
        data.setDebugConsole(debugConsole);
    }

    /**
     * @return the clearCache
     */
    @Override
    public boolean isClearCache() {
        return data.isClearCache();
    }

    /**
     * @param clearCache the clearCache to set
     */
    @Override
    public void setClearCache(boolean clearCache) {
        data.setClearCache(clearCache);
    }

    /**
     * Method that tries to find the Projektor conf-file in the Projektor/etc folder. If found it will be returned.
     *
     * @return The Projektor conf-file or null.
     */
    private File getConfFile() {
        File confFile = null;
        File etcFolder = new File(ETC_PATH);
        if (etcFolder.exists()) {
            final File[] etcFiles = etcFolder.listFiles();
            // Uses the first file whose name contains ".conf". listFiles gives no order guarantee,
            // so with several matches the choice is not fixed.
            for (final File currentFile : etcFiles) {
                if (currentFile.getName().contains(".conf")) {
                    confFile = currentFile;
                    break;
                }
            }
        }
        return confFile;
    }

    /**
     * Method that returns the Projektor projectui.properties file in the Projektor/userdir folder.
     *
     * @return The projectui.properties file of Projektor.
     */
    private File getProjectUIFile() {
        File projectUIFile = new File(PROJECT_UI_PATH);
        return projectUIFile;
    }

    /**
     * Method that returns the Projektor Preferences.properties file in the Projektor/userdir folder.
     *
     * @return The Preferences.properties file of Projektor.
     */
    private File getRootPreferencesFile() {
        File rootPreferencesFile = new File(ROOT_PREFERENCES_PATH);
        return rootPreferencesFile;
    }

    /**
     * Method that tries to find the Projektor 64 bit binary file in the Projektor/bin folder. If found it will be
     * returned.
     *
     * @return The Projektor binary or null.
     */
    private File getApplicationBinary() {
        File applicationBinary = null;
        File applicationBinaryDirectory = new File(BINARY_PATH);

        if (applicationBinaryDirectory.exists()) {
            final File[] binFolderFiles = applicationBinaryDirectory.listFiles();
            for (final File currentFile : binFolderFiles) {
                // Unlike getConfFile, this keeps the last match. It returns null if no name
                // contains "64.exe".
                if (currentFile.getName().contains("64.exe")) {
                    applicationBinary = currentFile;
                }
            }
        }

        return applicationBinary;
    }

    /**
     * Method that checks if the application can start, which means if a Java Runtime is configured.
     *
     * @return True if the application can start, false otherwise.
     */
    @Override
    public boolean canLaunched() {
        boolean canLaunched = false;

        if (getJavaRuntimePath() != null && !getJavaRuntimePath().isEmpty()) {
            canLaunched = true;
        }

        return canLaunched;
    }

    /**
     * Method that should start the configured application.
     */
    @Override
    public void launch() {
        File binaryDirectory = new File(BINARY_PATH);

        if (binaryDirectory.exists() && getApplicationBinary() != null) {
            try {
                final Process process;
                if (isDebugConsole()) {
                    //Open cmd debug console
                    process = Runtime.getRuntime().exec("cmd /c start cmd.exe /K \"" + getApplicationBinary().getName() + "\"");
                } else {
                    process = Runtime.getRuntime().exec(getApplicationBinary().getName());
                }

                if (process != null) {
                    System.out.println("Process created to start the Projektor applicaction");
                }
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            }
        }
    }

    /**
     * Method that saves all settings made in the launcher frame.
     */
    @Override
    public void save() {
        // Memory, open projects and the MultiView files are always handled. Cache clearing only
        // happens when its flag is set.
        saveUsedMemory();
        saveOpenProjects();
        deleteOpenFiles();

        if (isClearCache()) {
            // The flag is reset and persisted only after the cache directory was really deleted. A
            // failed or skipped deletion leaves CLEAR_CACHE as it was, so it is tried again next
            // time.
            if (deleteCacheDirectory()) {
                setClearCache(false);
                saveClearCache();
            }
        }
    }

    /**
     * Method that tries to save the user configured used memory.
     */
    private void saveUsedMemory() {
        final File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                // Replaces the option text up to the next space, quote or line break with the
                // current value, e.g. "-J-Xmx2g" becomes "-J-Xmx4g". A conf without the option is
                // left as it is.
                int startIndex = confFileContent.indexOf("-J-Xmx");
                if (startIndex != -1) {
                    String usedMemoryOption = confFileContent.substring(startIndex).split("[\\s\"]")[0];

                    confFileContent = confFileContent.replace(usedMemoryOption, "-J-Xmx" + getUsedMemory() + "g");
                }

                // Writes the conf file only when the memory differs from the value loaded at
                // startup.
                if (data.getUsedMemory() != originalData.getUsedMemory()) {
                    writeFile(getConfFile(), confFileContent);
                }
            }
        }
    }

    /**
     * Method that tries to save all selected open projects from projektor.
     */
    private void saveOpenProjects() {
        File projectUIFile = getProjectUIFile();

        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                //Delete all old entries including their line break from the file. This is important if no project
                //or one project should be opened on startup.
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsDisplayNames\\.[0-9]+=.*\n", "");
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsIcons\\.[0-9]+=.*\n", "");
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsURLs\\.[0-9]+=.*\n", "");

                final StringBuilder sb = new StringBuilder();

                int nextUnusedIndex = 0;
                for (final ProjectUIOpenProject currentOpenProject : getOpenProjects()) {
                    if (currentOpenProject.isSelected()) {
                        sb.append("openProjectsDisplayNames.")
                                .append(nextUnusedIndex)
                                .append("=")
                                .append(currentOpenProject.getProjectDisplayName())
                                .append("\n");

                        sb.append("openProjectsIcons.")
                                .append(nextUnusedIndex)
                                .append("=")
                                .append(currentOpenProject.getProjectIcon())
                                .append("\n");

                        sb.append("openProjectsURLs.")
                                .append(nextUnusedIndex)
                                .append("=file:/")
                                .append(currentOpenProject.getProjectURL())
                                .append("\n");

                        nextUnusedIndex++;
                    }
                }

                // The new entries are numbered from 0 with no gaps, which is what initOpenProjects
                // expects. They go in front of the remaining content.
                projectUIFileContent = sb.toString() + projectUIFileContent;

                // Writes only when the list differs from the one loaded at startup.
                if (!data.getOpenProjects().equals(originalData.getOpenProjects())) {
                    writeFile(getProjectUIFile(), projectUIFileContent);
                }
            }
        }
    }

    /**
     * Method that writes the current clear cache flag back to the Preferences.properties file.
     */
    private void saveClearCache() {
        final File rootPreferencesFile = getRootPreferencesFile();
        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty()) {
                // Rewrites every CLEAR_CACHE line. If the key is absent, the content is unchanged
                // but still written back.
                rootPreferencesFileContent = rootPreferencesFileContent.replaceAll("CLEAR_CACHE=.*", "CLEAR_CACHE=" + String.valueOf(isClearCache()));

                writeFile(getRootPreferencesFile(), rootPreferencesFileContent);
            }
        }
    }

    /**
     * Deletes the stored MultiView components, so that previously open files are not reopened.
     */
    private void deleteOpenFiles() {
        final File windows2localComponentsFolder = new File(WINDOWS_2_LOCAL_COMPONENT_PATH);
        if (windows2localComponentsFolder.exists()) {
            final File[] files = windows2localComponentsFolder.listFiles();
            for (final File currentFile : files) {
                // Only files whose names start with "MultiView" are removed. The result of delete
                // is ignored, so a file that cannot be deleted simply stays.
                if (currentFile.getName().startsWith("MultiView")) {
                    currentFile.delete();
                }
            }
        }
    }

    /**
     * Delete cache directory.
     *
     * @return True if the cache directory was deleted, false otherwise.
     */
    private boolean deleteCacheDirectory() {
        boolean cacheDirectoryDeleted = false;

        final File cacheDirectory = new File(CACHEDIR_PATH);
        if (cacheDirectory.exists()) {
            // Returns false when the directory does not exist, so save then leaves the flag set.
            cacheDirectoryDeleted = FileUtils.deleteDirectory(cacheDirectory);
        }

        return cacheDirectoryDeleted;
    }

    /**
     * Method that should read the content of a {@link File}
     *
     * @param file The {@link File} where it should read the content.
     *
     * @return The content of the given {@link File} or null.
     */
    private String readFile(final File file) {
        StringBuilder fileContent = null;

        if (file.exists()) {
            FileReader fr = null;
            BufferedReader br = null;

            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);

                String nextLine;
                fileContent = new StringBuilder();

                // Every line, including the last, gets a "\n" appended, and readLine strips "\r\n"
                // as well. The indexOf("\n") lookups elsewhere rely on each value being followed
                // by "\n".
                nextLine = br.readLine();
                while (nextLine != null) {
                    fileContent.append(nextLine);
                    fileContent.append("\n");

                    nextLine = br.readLine();
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace(System.err);
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                        fr.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }

            // Returns an empty string for an empty file and null when the file does not exist or
            // cannot be opened. Callers check both.
            return fileContent != null ? fileContent.toString() : null;
        }

        return null;
    }

    /**
     * Method that should write the content to a {@link File}.
     *
     * @param file        The {@link File} where it should be written.
     * @param fileContent The content that should be written to the given {@link File}.
     */
    private void writeFile(final File file, final String fileContent) {
        // Null or empty content is never written, so a file is never truncated to nothing.
        if (file != null && fileContent != null && !fileContent.isEmpty()) {
            FileWriter fw = null;
            BufferedWriter bw = null;

            try {
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw);

                bw.write(fileContent);
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                        fw.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }
}
