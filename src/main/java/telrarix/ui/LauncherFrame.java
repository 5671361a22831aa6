/*
 * Swing window that shows the launch settings read from ILauncherFrameLogic, lets the user change
 * them, and then launches or quits. The constructor builds the models, initComponents creates the
 * widgets, and initUI fills them from the logic. If the logic can launch, a daemon timer counts
 * down and clicks Launch by itself. Launching first copies the widget state back through save(),
 * into the logic and into the project objects, and then calls logic.launch().
 * openProjectsDataUiMap links each project object to its checkbox so that this write-back is
 * possible.
 */
package telrarix.ui;

import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public class LauncherFrame extends javax.swing.JFrame {

    /**
     * Public so the global input listener can restore the plain label after cancelling the
     * countdown.
     */
    public static final String LAUNCH_BUTTON_NAME = "Launch";
    /**
     * Not final: LaunchTask decrements this field on every tick, so it holds the seconds left. The
     * field is static and nothing shown resets it, so a second frame in the same JVM would start
     * from whatever count is left.
     */
    private static int LAUNCH_TIME_SECONDS = 5;
    private final ILauncherFrameLogic logic;

    //MODELS 
    private final DefaultComboBoxModel<String> cmbUsedMemoryModel;
    /**
     * The list model holds the JCheckBox components themselves, so a checkbox's own selected state
     * is what save() later reads.
     */
    private final DefaultListModel<JCheckBox> lstOpenProjectsModel;

    /**
     * HashMap keys use ProjectUIOpenProject's equals and hashCode. If two projects compare equal,
     * the later put replaces the earlier mapping, while both checkboxes stay in the list.
     */
    private final HashMap<ProjectUIOpenProject, JCheckBox> openProjectsDataUiMap;

    /**
     * Stays null unless initTimer runs, which happens only when logic.canLaunched() is true.
     */
    private Timer launchTimer;

    /**
     * Creates new form LauncherFrame
     */
    public LauncherFrame(ILauncherFrameLogic logic) {
        this.logic = logic;

        // Entry order fixes the index mapping used by initUI and save(): index 0 is 1, index 1 is
        // 2, index 2 is 4, index 3 is 8.
        cmbUsedMemoryModel = new DefaultComboBoxModel<>();
        cmbUsedMemoryModel.addElement("1GB (Low memory)");
        cmbUsedMemoryModel.addElement("2GB (Default)");
        cmbUsedMemoryModel.addElement("4GB (Big projects)");
        cmbUsedMemoryModel.addElement("8GB (Multiple big projects)");

        lstOpenProjectsModel = new DefaultListModel<>();
        openProjectsDataUiMap = new HashMap<>();

        // Empty transparent window icon
        BufferedImage iconImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        this.setIconImage(iconImage);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        //TOP LEVEL
        setAlwaysOnTop(true);

        // initComponents must run first, since initUI and initTimer write into widgets it creates.
        // It in turn reads logic for the tooltip, so the logic field must already be set.
        initComponents();
        initUI();

        // When a launch is impossible, no timer starts and Launch stays disabled, leaving Quit or
        // closing the window as the only ways out.
        if (logic.canLaunched()) {
            initTimer();
        } else {
            btnLaunch.setEnabled(false);
        }
    }

    private void initUI() {
        // Hidden until Show Expert Settings toggles it on.
        chkEnableDebugConsole.setVisible(false);

        //JAVA RUNTIME
        if (!logic.getJavaRuntimePath().isEmpty()) {
            lblJavaRuntimeValue.setText(logic.getJavaRuntime());
        } else {
            lblJavaRuntimeValue.setText("No suitable Java Runtime available.");
        }

        //USED MEMORY
        if (logic.getUsedMemory() != -1) {
            switch (logic.getUsedMemory()) {
                case 1: {
                    cmbUsedMemory.setSelectedIndex(0);
                    break;
                }

                case 2: {
                    cmbUsedMemory.setSelectedIndex(1);
                    break;
                }

                case 4: {
                    cmbUsedMemory.setSelectedIndex(2);
                    break;
                }

                case 8: {
                    cmbUsedMemory.setSelectedIndex(3);
                    break;
                }
            }
        } else {
            // Adds a fifth entry at index 4. save() has no case for index 4, so the stored
            // customized value is kept.
            cmbUsedMemory.addItem("<Customized> (Not tested)");
            cmbUsedMemory.setSelectedIndex(4);
        }

        //OPEN PROJECTS
        if (!logic.getOpenProjects().isEmpty()) {
            lstOpenProjectsModel.clear();

            for (ProjectUIOpenProject currentOpenProject : logic.getOpenProjects()) {
                // A fixed 250-pixel first cell keeps the URL column aligned across rows.
                String html = "<html><table><tr><td width=250>" + currentOpenProject.getProjectDisplayName() + "</td><td>" + currentOpenProject.getProjectURL() + "</td></tr></table></html>";

                JCheckBox currentOpenProjectCheckBox = new JCheckBox(html);
                currentOpenProjectCheckBox.setSelected(currentOpenProject.isSelected());

                lstOpenProjectsModel.addElement(currentOpenProjectCheckBox);

                // Keeps the same project objects that logic.getOpenProjects() returned, so save()
                // updates those objects in place.
                openProjectsDataUiMap.put(currentOpenProject, currentOpenProjectCheckBox);
            }
        } else {
            chkSelectAll.setSelected(false);
            chkSelectAll.setEnabled(false);
        }
    }

    private void initTimer() {
        // Shows the full count before the first tick, for example "Launch [5s]".
        btnLaunch.setText(LAUNCH_BUTTON_NAME + " [" + LAUNCH_TIME_SECONDS + "s]");

        // The daemon thread does not keep the JVM alive. The first tick comes one second after
        // scheduling and then one each second.
        launchTimer = new Timer(true);
        launchTimer.schedule(new LaunchTask(), 1000, 1000);
    }

    public Timer getLaunchTimer() {
        return launchTimer;
    }

    public void setLaunchButtonText(String text) {
        btnLaunch.setText(text);
    }

    /**
     * GUI Data to data model
     */
    private void save() {
        // Converts the combo index back to gigabytes. Index 4, the customized entry, falls through
        // and leaves the logic's value unchanged.
        switch (cmbUsedMemory.getSelectedIndex()) {
            case 0: {
                logic.setUsedMemory(1);
                break;
            }

            case 1: {
                logic.setUsedMemory(2);
                break;
            }

            case 2: {
                logic.setUsedMemory(4);
                break;
            }

            case 3: {
                logic.setUsedMemory(8);
                break;
            }
        }

        // Copies each checkbox's state into the project object it was built from, before the logic
        // persists everything.
        for (Map.Entry<ProjectUIOpenProject, JCheckBox> currentOpenProject : openProjectsDataUiMap.entrySet()) {
            currentOpenProject.getKey().setSelected(currentOpenProject.getValue().isSelected());
        }

        logic.save();
    }

    /**
     * Initializes the form components and their layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        btnLaunch = new javax.swing.JButton();
        lblJavaRuntime = new javax.swing.JLabel();
        lblJavaRuntimeValue = new javax.swing.JLabel();
        cmbUsedMemory = new javax.swing.JComboBox<>();
        lblUsedMemory = new javax.swing.JLabel();
        scpOpenProjects = new javax.swing.JScrollPane();
        lstOpenProjects = new telrarix.utilities.ui.CheckBoxList();
        lblOpenProjects = new javax.swing.JLabel();
        btnExpertSettings = new javax.swing.JButton();
        chkEnableDebugConsole = new javax.swing.JCheckBox();
        btnQuit = new javax.swing.JButton();
        chkSelectAll = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Launch Configuration");

        btnLaunch.setText("Launch");
        btnLaunch.setName("btnLaunch"); // NOI18N
        btnLaunch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLaunchActionPerformed(evt);
            }
        });

        lblJavaRuntime.setText("Java Runtime");
        lblJavaRuntime.setName("lblJavaRuntime"); // NOI18N

        lblJavaRuntimeValue.setText("<dynamic>");
        // Set once here, so the tooltip shows the path the logic held when the window was built.
        lblJavaRuntimeValue.setToolTipText(logic.getJavaRuntimePath());
        // A disabled label draws greyed out, marking the value as read-only.
        lblJavaRuntimeValue.setEnabled(false);
        lblJavaRuntimeValue.setName("lblJavaRuntimeValue"); // NOI18N

        cmbUsedMemory.setModel(cmbUsedMemoryModel);
        cmbUsedMemory.setName("cmbUsedMemory"); // NOI18N

        lblUsedMemory.setText("Used Memory");
        lblUsedMemory.setName("lblUsedMemory"); // NOI18N

        scpOpenProjects.setName("scpOpenProjects"); // NOI18N

        lstOpenProjects.setModel(lstOpenProjectsModel);
        lstOpenProjects.setName("lstOpenProjects"); // NOI18N
        scpOpenProjects.setViewportView(lstOpenProjects);

        lblOpenProjects.setText("Open Projects");
        lblOpenProjects.setName("lblOpenProjects"); // NOI18N

        btnExpertSettings.setText("Show Expert Settings");
        btnExpertSettings.setName("btnExpertSettings"); // NOI18N
        btnExpertSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExpertSettingsActionPerformed(evt);
            }
        });

        chkEnableDebugConsole.setText("Enable Debug Console");
        chkEnableDebugConsole.setName("chkEnableDebugConsole"); // NOI18N
        chkEnableDebugConsole.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkEnableDebugConsoleItemStateChanged(evt);
            }
        });

        btnQuit.setText("Quit");
        btnQuit.setName("btnQuit"); // NOI18N
        btnQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQuitActionPerformed(evt);
            }
        });

        // Checked before its listener is attached below, so this starting state fires no event and
        // does not touch the projects' own selections.
        chkSelectAll.setSelected(true);
        chkSelectAll.setText("Select All");
        chkSelectAll.setName("chkSelectAll"); // NOI18N
        chkSelectAll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkSelectAllItemStateChanged(evt);
            }
        });

        // Horizontally, the label column sits beside the value column and the buttons align right.
        // Vertically, the rows stack, with the project list taking the extra height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scpOpenProjects)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnExpertSettings)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnLaunch)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnQuit))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chkEnableDebugConsole)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(chkSelectAll, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblOpenProjects, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                            .addComponent(lblJavaRuntime, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblUsedMemory, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cmbUsedMemory, 0, 739, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblJavaRuntime, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .addComponent(lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblUsedMemory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbUsedMemory))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblOpenProjects, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkSelectAll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scpOpenProjects, javax.swing.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkEnableDebugConsole)
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnLaunch)
                    .addComponent(btnExpertSettings)
                    .addComponent(btnQuit))
                .addContainerGap())
        );

        // pack() sizes the window to its preferred layout; a null relative component centres it on
        // screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void btnExpertSettingsActionPerformed(java.awt.event.ActionEvent evt) {
        // Visibility doubles as the toggle state. Hiding also unchecks the box, which through its
        // item listener sets the logic's debug console flag back to false.
        if (chkEnableDebugConsole.isVisible()) {
            chkEnableDebugConsole.setSelected(false);
            chkEnableDebugConsole.setVisible(false);

            // Swaps only the word in the button text, so "Hide Expert Settings" becomes "Show
            // Expert Settings" and back.
            btnExpertSettings.setText(btnExpertSettings.getText().replace("Hide", "Show"));
        } else {
            chkEnableDebugConsole.setVisible(true);

            btnExpertSettings.setText(btnExpertSettings.getText().replace("Show", "Hide"));
        }
    }

    private void btnQuitActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
        // Ends the whole JVM with status 3 instead of returning control to main.
        System.exit(3);
    }

    private void btnLaunchActionPerformed(java.awt.event.ActionEvent evt) {
        // Widget state must reach the logic before launch() reads it. The timer's doClick ends up
        // here too, so an automatic launch saves in the same way.
        save();
        logic.launch();
        dispose();
    }

    private void chkSelectAllItemStateChanged(java.awt.event.ItemEvent evt) {
        // A JCheckBox fires only SELECTED or DESELECTED, so the default is always replaced.
        boolean selected = false;

        if (evt.getStateChange() == ItemEvent.SELECTED) {
            selected = true;
        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            selected = false;
        }

        for (int i = 0; i < lstOpenProjectsModel.size(); i++) {
            // Changing a checkbox component's state does not notify the list model, so the list is
            // repainted to show the new marks.
            lstOpenProjectsModel.get(i).setSelected(selected);
        }

        lstOpenProjects.repaint();
    }

    private void chkEnableDebugConsoleItemStateChanged(java.awt.event.ItemEvent evt) {
        // The debug flag goes to the logic at once, whereas memory and project choices go only
        // through save().
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            logic.setDebugConsole(true);
        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            logic.setDebugConsole(false);
        }
    }

    /**
     * Created in initComponents; each is used only after that call.
     */
    private javax.swing.JButton btnExpertSettings;
    private javax.swing.JButton btnLaunch;
    private javax.swing.JButton btnQuit;
    private javax.swing.JCheckBox chkEnableDebugConsole;
    private javax.swing.JCheckBox chkSelectAll;
    private javax.swing.JComboBox<String> cmbUsedMemory;
    private javax.swing.JLabel lblJavaRuntime;
    private javax.swing.JLabel lblJavaRuntimeValue;
    private javax.swing.JLabel lblOpenProjects;
    private javax.swing.JLabel lblUsedMemory;
    private telrarix.utilities.ui.CheckBoxList lstOpenProjects;
    private javax.swing.JScrollPane scpOpenProjects;

    /**
     * Counts down once per second and clicks the launch button when it reaches zero.
     */
    class LaunchTask extends TimerTask {

        @Override
        public void run() {
            // At zero, cancel() stops further ticks of this task at once, on the timer thread, so
            // a busy event thread gets no second click. The click runs on the Swing event thread.
            if (LAUNCH_TIME_SECONDS == 0) {
                cancel();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // doClick runs the same handler as a user click: save, launch, dispose.
                        btnLaunch.doClick();
                    }
                });
            } else {
                // Starting from 5, ticks at 1 to 5 seconds show 4, 3, 2, 1 and 0, and the sixth
                // tick, at about 6 seconds, clicks Launch.
                LAUNCH_TIME_SECONDS--;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        btnLaunch.setText(LAUNCH_BUTTON_NAME + " [" + LAUNCH_TIME_SECONDS + "s]");
                    }
                });
            }
        }
    }
}
