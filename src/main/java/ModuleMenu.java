/*
 * Builds one menu item per module in array order and sends every item's action to actionPerformed,
 * which takes the module back from the item, shows its panel and runs it. A module whose start
 * returns true acts as a source: its batches are processed and gathered into a new Dataset that
 * replaces current. Any other module processes current as it stands. Mode.processingState is
 * Processing for the whole run and is restored afterwards, even when the run throws.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

//============================================================
// the main window's menu of processing modules, one
// CommandMenuItem for each; choosing one shows the module's
// settings panel and runs the module over the current data
//============================================================
public class ModuleMenu extends JMenu implements ActionListener
{
    // the modules, in menu order
    protected final BasePanel[] modules = {
        new AcquisitionTask(), new SampleSourcePanel(), new SweepPanel(), new WaveformPanel(),
        new AngleEditorPanel(), new ConfigPanel2(), new SettingsPanel(), new SettingsPanel2(),
        new CurveFitPanel(), new FrequencyTablePanel(), new SpectralAlignEffect(), new ScalarTool(),
        new ThresholdPanel(), new OptionsEditor(), new PeakEventPanel(), new LayoutOptimizer(),
        new ParameterPanel(), new FileLogRecorder() };

    // the data the modules run over; a source module's batches become it
    protected Dataset current = null;

    public ModuleMenu(JMenuBar menuBar)
    {
        super("Modules");
        try
        {
            menuBar.add(this);
            for (BasePanel module : modules)
            {
                CommandMenuItem item = new CommandMenuItem(module);
                item.addActionListener(this);
                add(item);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // The item's command field carries the module, so one listener serves all items.
            BasePanel module = ((CommandMenuItem) event.getSource()).command;
            ContentFrame frame = showPanel(module);
            // run is called even when showPanel returned null; a null frame only turns off the
            // progress title.
            run(module, frame);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //============================================================
    // shows the module's settings panel on the main window; a
    // module without one shows nothing
    //============================================================
    protected ContentFrame showPanel(BasePanel module)
    {
        ContentFrame frame = null;
        try
        {
            // Returns before a frame is built; process treats null as no frame to update.
            if (!module.hasControlPanel())
                return null;
            JComponent panel = module.buildPanel();
            frame = new ContentFrame(panel, module.getTitle());
            Environment.getInstance().getViewManager().showFrame(frame);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return frame;
    }

    //============================================================
    // runs the module: a source module reads its batches in turn
    // and they become the current data; any other module
    // processes the current data. The processing state is
    // Processing while the module runs.
    //============================================================
    protected void run(BasePanel module, ContentFrame frame) throws Exception
    {
        // The previous value is put back in finally, so an exception leaves the state as it was
        // before the run.
        ProcessingState previous = Mode.processingState;
        Mode.processingState = ProcessingState.Processing;
        try
        {
            process(module, frame);
        }
        finally
        {
            Mode.processingState = previous;
        }
    }

    protected void process(BasePanel module, ContentFrame frame) throws Exception
    {
        // Result fields are reset before each run, so an earlier failure does not carry over.
        module.succeeded = true;
        module.errorMessage = null;
        // Settings are saved on every run, before start, for source and non-source modules alike.
        module.saveSettings();
        if (module.start())
        {
            Dataset collected = new Dataset();
            boolean first = true;
            while (module.step())
            {
                Dataset batch = module.getBuffer();
                module.processData(batch);
                // Only the first batch goes through copyTo; later batches add only their traces,
                // after those already collected.
                if (first)
                    batch.copyTo(collected);
                else
                    for (int i = 0; i < batch.getTraceCount(); i++)
                        collected.traces.add(batch.getTrace(i));
                first = false;
                if (frame != null)
                    frame.setTitle(module.getTitle() + " " + Math.round(module.getProgress()) + "%");
            }
            // current is replaced only after the last batch; a source that yields no batch still
            // replaces it with an empty Dataset.
            current = collected;
        }
        else
        {
            // current may be null here if no source module has run yet.
            module.processData(current);
        }
    }
}
