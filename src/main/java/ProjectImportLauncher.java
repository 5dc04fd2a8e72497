/**
 * Launches a Swing viewer window for imported line data. It sets the look and feel and prepares
 * the shared Environment, then either shows a startup dialog whose chosen action picks one import
 * or open routine, or builds the environment from a supplied DataSource3. Each import routine
 * gathers settings from a dialog or wizard and fills SeismicLine or MarineLine2 tasks whose xml
 * maps are keyed by entries of the shared strings table. It hands those tasks to a TaskRegistry
 * shown through a ProgressDialog, and most routines then end in openFrame. Every routine catches
 * its own exceptions, prints the stack trace and returns null, so a null frame means either
 * cancellation or failure.
 */
public class ProjectImportLauncher {
    /**
     * Lookup table of text constants read by index throughout the class. Indexes 0 to 42 are used,
     * matching the 43 slots allocated in the static initializer, and an index always names the
     * same key; for example, index 5 is the name key both in task maps and in the session
     * attributes.
     */
    private static final java.lang.String[] strings;

    public static void main(java.lang.String[] args) {
        // Command-line entry that passes no servlet name, mode 1, the arguments as plugin names
        // and no data source, so run takes the interactive startup-dialog path.
        run(null, 1, args, null);
    }

    public static javax.swing.JFrame run(java.lang.String servletName, int mode, java.lang.String[] plugins, DataSource3 dataSource) {
        {
            // Reads the shared ImportDialog.busy flag once; every later test of servletActive in
            // this method uses this snapshot.
            boolean servletActive = ImportDialog.busy;
            try {
                try {
                    // Prints each installed look-and-feel name and switches to the one whose name
                    // equals strings[16]. With the flag clear the loop stops at the first match;
                    // with it set the loop ends after the first entry. A failure here only prints
                    // a trace, so startup continues with the current look and feel.
                    for (javax.swing.UIManager.LookAndFeelInfo laf : javax.swing.UIManager.getInstalledLookAndFeels()) {
                        System.out.println(laf.getName());
                        if (strings[16].equals(laf.getName())) {
                            javax.swing.UIManager.setLookAndFeel(laf.getClassName());
                            if (!servletActive) {
                                break;
                            }
                        }
                        if (servletActive) {
                            break;
                        }
                    }
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
                Environment env = null;
                // Without a data source the singleton Environment is used; with one, a view built
                // from the source's model is used instead. Either way initialize() runs before the
                // processor count and session map are set below.
                if (dataSource == null) {
                    env = Environment.getInstance();
                    if (servletActive) {
                        env = dataSource.createView(dataSource.getModel());
                    }
                } else {
                    env = dataSource.createView(dataSource.getModel());
                }
                env.initialize();
                try {
                    // availableProcessors is stored in the shared static Environment.processors
                    // field and echoed to standard output.
                    Environment.processors = java.lang.Runtime.getRuntime().availableProcessors();
                    java.lang.System.out.println(strings[15] + Environment.processors);
                } catch (java.lang.Exception ex) {
                    ex.printStackTrace();
                }
                // Clamps the count to at least 1, so later readers get one even if the lookup
                // above threw and left a zero or negative value.
                Environment.processors = java.lang.Math.max(Environment.processors, 1);
                // A fresh empty map replaces the session attributes on every run, and openFrame
                // later reads the project name from it under the strings[5] key. The map goes to
                // Environment.getInstance(), which may not be the env built from a data source.
                java.util.HashMap sessionData = new java.util.HashMap();
                Environment.getInstance().sessionAttributes = sessionData;
                if (dataSource == null) {
                    ImportDialog startup;
                    // Mode 1 opens the dialog in variant 1 and any other mode opens it in variant
                    // 2; with the busy flag set, mode 1 is rebuilt as variant 2 as well.
                    if (mode == 1) {
                        startup = new ImportDialog(servletName, 1);
                        if (servletActive)
                            startup = new ImportDialog(servletName, 2);
                    } else {
                        startup = new ImportDialog(servletName, 2);
                    }
                    // Cancel terminates the JVM outright instead of returning, so callers never
                    // receive a result for it.
                    if (startup.result == ActionType.Cancel) {
                        java.lang.System.exit(0);
                    }
                    // Each action maps to one routine whose frame is returned directly; ImportSegy
                    // and ImportSegyExp share importSegy and differ only in the experimental flag.
                    // An unrecognised result returns null unless the busy flag lets control fall
                    // through to setOptions.
                    if (startup.result == ActionType.ImportMultiple) {
                        return importMultiple(dataSource);
                    } else if (startup.result == ActionType.OpenProject) {
                        return openFrame(null, dataSource);
                    } else if (startup.result == ActionType.Synthetic2D) {
                        return newSynthetic2D();
                    } else if (startup.result == ActionType.Merge) {
                        return openProjectWizard(dataSource);
                    } else if (startup.result == ActionType.ImportSegy) {
                        return importSegy(false, dataSource);
                    } else if (startup.result == ActionType.ImportMarine2D) {
                        return importMarine2D(dataSource);
                    } else if (startup.result == ActionType.ImportSegyExp) {
                        return importSegy(true, dataSource);
                    } else if (startup.result == ActionType.ImportGLI) {
                        return importGli(dataSource);
                    } else if (startup.result == ActionType.ImportSei2D) {
                        return importSei2D(dataSource);
                    } else if (!servletActive) {
                        return null;
                    }
                }
                // Reached when a data source was given or the busy flag is set; the servlet name
                // and plugins are passed on, but run still returns null on this path, not a frame.
                dataSource.setOptions(servletName, plugins);
            } catch (java.lang.Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Prints a fixed sequence of bit-flag values to standard error. With the flag clear, 0|1 gives
     * 1 and 1|2 gives 3, and the two masks print 1 and 2. The first toggle sees bit 0 set and
     * clears it, printing 2 and 0; the second sees it clear and sets it, printing 3 and 1. With
     * the flag set, both toggles leave 2, because the set branch is undone at once.
     */
    protected static void printBitFlags() {
        boolean servletActive = ImportDialog.busy;
        try {
            int attributeBits = 0;
            int admin = attributeBits | 0x01;
            System.err.println(strings[40] + admin);
            int userpartno = admin | 0x02;
            System.err.println(strings[40] + userpartno);
            System.err.println(strings[41] + (userpartno & 0x01));
            System.err.println(strings[39] + (userpartno & 0x02));
            if ((userpartno & 0x01) == 0) {
                userpartno |= 0x01; // Положить бит в 1.
                if (servletActive)
                    userpartno &= ~0x01;
            } else {
                userpartno &= ~0x01; // Установить бит в 0.
            }
            System.err.println(strings[42] + userpartno + " " + (userpartno & 0x01));
            if ((userpartno & 0x01) == 0) {
                userpartno |= 0x01; // Положить бит в 1.
                if (servletActive)
                    userpartno &= ~0x01;
            } else {
                userpartno &= ~0x01; // Установить бит в 0.
            }
            System.err.println(strings[42] + userpartno + " " + (userpartno & 0x01));
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the ParentFrame flow and, if it produced a task registry, shows progress for it and
     * opens a viewer on the path the generator reports. A null registry means there is nothing to
     * do, so null is returned without opening a frame.
     */
    protected static javax.swing.JFrame openProjectWizard(DataSource3 dataSource) {
        try {
            ParentFrame generator = new ParentFrame();
            TaskRegistry registry = generator.getRegistry();
            if (registry == null) {
                return null;
            }
            // The progress dialog is constructed before openFrame, so the viewer opens only after
            // that constructor returns.
            ProgressDialog progress = new ProgressDialog(registry);
            return openFrame(generator.getPath(), dataSource);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Opens a Synthetic2DFrame with no dialog and registers it as an environment window.
     */
    protected static javax.swing.JFrame newSynthetic2D() {
        try {
            Synthetic2DFrame frame = new Synthetic2DFrame();
            Environment.getInstance().addWindow(frame);
            return frame;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected static javax.swing.JFrame importGli(DataSource3 dataSource) {
        try {
            ExportDialog3 dialog = new ExportDialog3();
            // A null request means the export dialog produced nothing to run, so no task or viewer
            // is created.
            if (dialog.request == null) {
                return null;
            }
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(dialog.request);
            ProgressDialog progress = new ProgressDialog(registry);
            return openFrame(dialog.getSelection(), dataSource);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Imports one chosen file as a new line. The file must open as a valid BlockFile, an unused
     * work-directory name is generated, and a single SeismicLine task with fixed settings is run
     * before a ViewerFrame is created.
     */
    protected static javax.swing.JFrame importSei2D(DataSource3 dataSource) {
        boolean servletActive = ImportDialog.busy;
        try {
            javax.swing.JFileChooser dialog = new javax.swing.JFileChooser();
            ChooserUtils.configure(dialog);
            dialog.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);

            int selection = dialog.showOpenDialog(null);
            if (selection != javax.swing.JFileChooser.APPROVE_OPTION) {
                return null;
            }
            // remember is called only for an approved selection; a cancelled chooser returns
            // before reaching it.
            ChooserUtils.remember(dialog);

            java.lang.String selectedName = dialog.getSelectedFile().getName();
            java.lang.String selectedPath = dialog.getSelectedFile().getAbsolutePath();

            BlockFile linesFile = new BlockFile();
            linesFile.open(selectedPath);
            // An invalid file shows an error that uses strings[18] as both message and title, and
            // the import is abandoned.
            if (!linesFile.isValid()) {
                javax.swing.JOptionPane.showMessageDialog(null, strings[18], strings[18], javax.swing.JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // The base name is a prefix plus the sanitised file name; a separator and numeric
            // suffix are appended below to keep names distinct in the work directory.
            java.lang.String base = strings[17] + CsvUtils.sanitize(selectedName, true);
            int index = 1;

            // Probes suffixes from 1 upward until no file of that name exists in the work
            // directory; for example, if suffixes 1 and 2 exist, the loop stops at 3. With the
            // busy flag set it stops after the first increment, and only the generated name, not
            // the full path, goes into the task.
            java.lang.String generated = base + strings[20] + java.lang.Integer.toString(index);
            java.lang.String segyName = Environment.getWorkDir() + "" + generated;
            while (FileUtil.exists(segyName)) {
                index++;
                generated = base + strings[20] + java.lang.Integer.toString(index);
                segyName = Environment.getWorkDir() + "" + generated;
                if (servletActive) {
                    break;
                }
            }
            java.util.List<java.lang.String> files = new java.util.ArrayList<java.lang.String>();
            files.add(selectedPath);

            SeismicLine sgyCreator = new SeismicLine();
            // The task map holds the work directory, the chosen name, two constant values and the
            // one-element file list; reversal and scale are fixed here, not taken from the user.
            sgyCreator.xml.put(strings[4], Environment.getWorkDir());
            sgyCreator.xml.put(strings[5], generated);
            sgyCreator.xml.put(strings[0], strings[21]);
            sgyCreator.xml.put(strings[7], strings[19]);
            sgyCreator.xml.put(strings[6], files);
            sgyCreator.reversed = false;
            sgyCreator.scale = 22222;
            // The controller is prepared before the task is registered with the registry.
            sgyCreator.controller = new Controller();
            sgyCreator.controller.prepare();

            TaskRegistry registry = new TaskRegistry();
            registry.addTask(sgyCreator);
            ProgressDialog progress = new ProgressDialog(registry);

            // The loaded flag and the AppContext4 name are both set before ViewerFrame is
            // constructed, the same order that openFrame uses.
            Environment.projectLoaded = true;
            AppContext4.getInstance().setName(generated);

            ViewerFrame frame = new ViewerFrame(false);
            if (dataSource != null) {
                dataSource.addListener((ViewerFrame) null);
            }
            Environment.getInstance().addWindow(frame);
            return frame;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one SeismicLine task per row of the dialog's table, reading the line name and file
     * path from the columns headed strings[1] and strings[2]. The CRS code, units, format,
     * reversal and scale chosen once in the dialog apply to every row.
     */
    protected static javax.swing.JFrame importMultiple(DataSource3 dataSource) {
        boolean servletActive = ImportDialog.busy;
        try {
            ImportDialog2 dialog = new ImportDialog2();
            if (!dialog.accepted) {
                return null;
            }
            DataTable parameters = dialog.getTable();
            int namesIndex = parameters.getColumnIndex(strings[1]);
            int sgyIndex = parameters.getColumnIndex(strings[2]);
            TaskRegistry registry = new TaskRegistry();
            int row = 0;
            // An empty table still yields an empty registry, a progress dialog and a viewer. With
            // the busy flag set, only the first row becomes a task.
            while (row < parameters.getRowCount()) {
                java.lang.String name = parameters.getText(row, namesIndex);
                java.lang.String sgyFullName = parameters.getText(row, sgyIndex);
                java.util.List<java.lang.String> files = new java.util.ArrayList<java.lang.String>();
                files.add(sgyFullName);
                SeismicLine segy = new SeismicLine();
                segy.xml.put(strings[4], Environment.getWorkDir());
                segy.xml.put(strings[5], name);
                segy.xml.put(strings[0], dialog.getCrsChoice().getCode());
                segy.xml.put(strings[7], dialog.getUnits().getName());
                segy.xml.put(strings[3], dialog.getFormat());
                segy.xml.put(strings[6], files);
                segy.reversed = dialog.isReversed();
                segy.scale = dialog.getValue();
                // Clipping and smoothing are off, and both clip bounds and both steps get the same
                // fixed values for every row, independent of the dialog.
                segy.clip = false;
                segy.clipMin = (100);
                segy.clipMax = (100);
                segy.smooth = false;
                segy.stepX = (float) 1111;
                segy.stepY = (float) 1111;
                registry.addTask(segy);
                row++;
                if (servletActive) {
                    break;
                }
            }
            // openFrame gets no name here, so without a data source it goes through the
            // StartupOptions path and takes the name from the session attributes.
            ProgressDialog progress = new ProgressDialog(registry);
            return openFrame(null, dataSource);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a wizard whose pages all share one AppContext2, then copies the values held in that
     * context into a SeismicLine task. The experimental set has four pages. The standard set uses
     * FieldSourceD where the experimental set uses FieldSourceC, and adds FieldSourceH, two
     * ConfigPanels and three FieldSourceG pages, for ten pages in all. With experimental and the
     * busy flag both set, both sets are appended, fourteen pages in all.
     */
    protected static javax.swing.JFrame importSegy(boolean experimental, DataSource3 dataSource) {
        try {
            AppContext2 context = new AppContext2();
            java.util.ArrayList<PageEntry> steps = new java.util.ArrayList<PageEntry>();
            if (experimental) {
                FieldSourceA fieldSourceA = new FieldSourceA(context);
                FieldSourceB fieldSourceB = new FieldSourceB(context);
                FieldSourceC fieldSourceC = new FieldSourceC(context);
                OptionsPanel options = new OptionsPanel(context);
                steps.add(new PageEntry(fieldSourceB, strings[11], strings[10]));
                steps.add(new PageEntry(options, strings[37], strings[31]));
                steps.add(new PageEntry(fieldSourceA, strings[14], strings[9]));
                steps.add(new PageEntry(fieldSourceC, strings[12], strings[8]));
            }
            if (!experimental || ImportDialog.busy) {
                FieldSourceA fieldSourceA = new FieldSourceA(context);
                FieldSourceB fieldSourceB = new FieldSourceB(context);
                FieldSourceD fieldSourceD = new FieldSourceD(context);
                OptionsPanel options = new OptionsPanel(context);
                ConfigPanel xyConfig = new ConfigPanel(strings[30], context);
                FieldSourceG xyExample = new FieldSourceG(strings[30], context);
                ConfigPanel ilxlConfig = new ConfigPanel(strings[34], context);
                FieldSourceG ilxlExample = new FieldSourceG(strings[34], context);
                FieldSourceG yxExample = new FieldSourceG(strings[22], context);
                FieldSourceH fieldSourceH = new FieldSourceH(context);
                steps.add(new PageEntry(fieldSourceB, strings[11], strings[10]));
                steps.add(new PageEntry(options, strings[37], strings[31]));
                steps.add(new PageEntry(fieldSourceA, strings[14], strings[9]));
                steps.add(new PageEntry(fieldSourceD, strings[12], strings[8]));
                steps.add(new PageEntry(fieldSourceH, strings[25], strings[23]));
                steps.add(new PageEntry(xyConfig, strings[28], strings[36]));
                steps.add(new PageEntry(xyExample, strings[35], strings[27]));
                steps.add(new PageEntry(ilxlConfig, strings[24], strings[29]));
                steps.add(new PageEntry(ilxlExample, strings[26], strings[32]));
                steps.add(new PageEntry(yxExample, strings[33], strings[38]));
            }
            WizardDialog wizard = new WizardDialog(steps, strings[13], 1000, 800);
            wizard.display();
            // Unless the wizard was confirmed, nothing is imported and no frame opens.
            if (!wizard.confirmed) {
                return null;
            }
            // finish() runs before the controller's label is read into the task map below.
            context.controller.finish();

            // Every setting is copied field by field from the context, so a new wizard setting
            // reaches the import only if a matching assignment is added here.
            SeismicLine sgy = new SeismicLine();
            sgy.xml.put(strings[4], Environment.getWorkDir());
            sgy.xml.put(strings[5], context.name);
            sgy.xml.put(strings[0], context.crs);
            sgy.xml.put(strings[7], context.description);
            sgy.xml.put(strings[3], context.controller.getLabel());
            sgy.xml.put(strings[6], context.files);
            sgy.firstTrace = context.firstTrace;
            sgy.lastTrace = context.lastTrace;
            sgy.reversed = context.reversed;
            sgy.scale = context.scale;
            sgy.offset = context.offset;
            sgy.gain = context.gain;
            sgy.muted = context.muted;
            sgy.filter = context.filter;
            sgy.clip = context.clip;
            sgy.clipMin = (context.clipMin);
            sgy.clipMax = (context.clipMax);
            sgy.smooth = context.smooth;
            sgy.stepX = context.stepX;
            sgy.stepY = context.stepY;
            sgy.rangeStart = context.rangeStart;
            sgy.rangeEnd = context.rangeEnd;
            sgy.rangeStep = context.rangeStep;
            sgy.rangeMode = context.rangeMode;

            TaskRegistry registry = new TaskRegistry();
            registry.addTask(sgy);
            // This routine passes the line name to the progress dialog and hands the same name to
            // openFrame, so the viewer opens under the imported line's name.
            ProgressDialog progress = new ProgressDialog(registry, context.name);
            return openFrame(context.name, dataSource);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the importSegy wizard pattern with three pages and produces a MarineLine2 task whose
     * map holds only the shared keys; no trace, scaling or range fields are set.
     */
    protected static javax.swing.JFrame importMarine2D(DataSource3 dataSource) {
        try {
            AppContext2 context = new AppContext2();
            java.util.ArrayList<PageEntry> steps = new java.util.ArrayList<PageEntry>();

            FieldSourceA fieldSourceA = new FieldSourceA(context);
            FieldSourceB fieldSourceB = new FieldSourceB(context);
            FieldSourceC fieldSourceC = new FieldSourceC(context);

            steps.add(new PageEntry(fieldSourceB, strings[11], strings[10]));
            steps.add(new PageEntry(fieldSourceA, strings[14], strings[9]));
            steps.add(new PageEntry(fieldSourceC, strings[12], strings[8]));
            WizardDialog wizard = new WizardDialog(steps, strings[13], 1000, 800);
            wizard.display();
            if (!wizard.confirmed) {
                return null;
            }
            context.controller.finish();

            MarineLine2 marine = new MarineLine2();
            marine.xml.put(strings[4], Environment.getWorkDir());
            marine.xml.put(strings[5], context.name);
            marine.xml.put(strings[0], context.crs);
            marine.xml.put(strings[7], context.description);
            marine.xml.put(strings[3], context.controller.getLabel());
            marine.xml.put(strings[6], context.files);

            TaskRegistry registry = new TaskRegistry();
            registry.addTask(marine);
            ProgressDialog progress = new ProgressDialog(registry);
            return openFrame(context.name, dataSource);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the project name, sets it in AppContext4, then creates a ViewerFrame, subscribes it
     * to the data source if any, registers it and makes it visible. With neither a name nor a
     * source, the StartupOptions dialog decides: declining exits the JVM, and a restored session
     * turns on the environment panel. In that case the name comes from the session attributes;
     * with only the name missing, the source's label is used, and a given name is kept unchanged.
     */
    public static javax.swing.JFrame openFrame(java.lang.String name, DataSource3 dataSource) {
        try {
            boolean showEnvPanel = false;
            if ((dataSource == null) && (name == null)) {
                StartupOptions startup = new StartupOptions(false);
                if (!startup.proceed)
                    java.lang.System.exit(0);
                showEnvPanel = startup.restored;
                // The value is null if nothing stored a name under this key, and it is then passed
                // to AppContext4 as null.
                name = (java.lang.String) Environment.getInstance().sessionAttributes.get(strings[5]);
                if (ImportDialog.busy) {
                    if (name == null) {
                        name = dataSource.getLabel();
                    }
                }
            } else if (name == null) {
                name = dataSource.getLabel();
            }
            AppContext4.getInstance().setName(name);
            javax.swing.JFrame frame = new ViewerFrame(showEnvPanel);
            if (dataSource != null) {
                dataSource.addListener((ViewerFrame) frame);
            }
            Environment.getInstance().addWindow(frame);
            frame.setVisible(true);
            return frame;
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Reverses the XOR masking applied to the constant strings.
    private static java.lang.String decode(java.lang.String encoded) {
        // XORs each character with a repeating five-value mask chosen by position, so running the
        // routine twice restores the input. For example, the character at index 7 uses mask 82
        // because 7 % 5 is 2. Interning makes equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new java.lang.String(chars).intern();
    }

    static {
        // Fills all 43 slots once at class load, before main or any other static method can read
        // them.
        java.lang.String[] decoded = new java.lang.String[43];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }
}
