import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PickHistogramPanel extends FormPanel
{
    public HistogramModel histogram;
    public StringComboBox settings;
    public JComboBox<String> seriesCombo;
    public ButtonGroup radioGroup;
    public JRadioButton countRadio;
    public JRadioButton percentRadio;
    public JButton applyButton;
    public JTextField valueField;
    public JLabel rangeLabel;
    public JLabel lowCountLabel;
    public JLabel highCountLabel;
    public JLabel percentLabel;
    final PickHistogramWidget widget;

    public PickHistogramPanel(PickHistogramWidget widget, Color color, ActionListener actionListener)
    {
        super(Orientation.Horizontal, 0, null);
        this.widget = widget;
        this.histogram = new HistogramModel(this.widget);
        this.settings = new StringComboBox();
        this.seriesCombo = new JComboBox<>();
        this.radioGroup = new ButtonGroup();
        this.countRadio = new JRadioButton(strings[5]);
        this.percentRadio = new JRadioButton(strings[6]);
        this.valueField = new JTextField(strings[12]);
        this.rangeLabel = new JLabel(" ");
        this.lowCountLabel = new JLabel(" ");
        this.highCountLabel = new JLabel(" ");
        this.percentLabel = new JLabel(" ");
        try
        {
            FormPanel column = addPanel(Orientation.Vertical, 0, null, 0);
            FormPanel comboRow = column.addPanel(Orientation.Horizontal, 0, strings[9], 0);
            comboRow.addComponent(this.settings, 0);
            comboRow.addComponent(this.seriesCombo, 0);
            FormPanel radioRow = column.addPanel(Orientation.Horizontal, 0, strings[8], 0);
            radioRow.addComponent(this.countRadio, 0);
            radioRow.addComponent(this.percentRadio, 0);
            this.radioGroup.add(this.countRadio);
            this.radioGroup.add(this.percentRadio);
            this.percentRadio.setSelected(true);
            this.countRadio.addActionListener(actionListener);
            this.percentRadio.addActionListener(actionListener);
            FormPanel labelRow = column.addPanel(Orientation.Horizontal, 0, strings[11], 0);
            labelRow.addComponent(this.rangeLabel, 0);
            labelRow.addComponent(this.lowCountLabel, 0);
            labelRow.addComponent(this.highCountLabel, 0);
            labelRow.addComponent(this.percentLabel, 0);
            FormPanel buttonRow = column.addPanel(Orientation.Horizontal, 0, strings[10], 0);
            this.applyButton = buttonRow.addButton(strings[10], actionListener, 0);
            buttonRow.addComponent(new JLabel(strings[7]), 0);
            buttonRow.addComponent(this.valueField, 0);
            column.addSpacing(10);
            addComponent(this.histogram, 10);
            this.histogram.barColor = color;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    // Update labels from the clicked bar index
    public void updateStats(int barIndex)
    {
        int flag = Config4.flag;
        int lowCount, highCount, i, total, clamped;
        double lowPct, highPct;
        String lowStr;

        try
        {
            clearLabels();
            if (this.histogram.data == null)
            {
                return;
            }
            clamped = Math.min(Math.max(barIndex, 0), this.histogram.data.bins.length - 1);

            // Sum bars up to and including the clamped index
            lowCount = 0;
            highCount = 0;
            for (i = 0; i <= clamped; i += 1)
            {
                lowCount += this.histogram.data.bins[i];
                if (flag != 0)
                {
                    break;
                }
            }

            // Sum the remaining bars
            for (i = clamped + 1; i < this.histogram.data.bins.length; i += 1)
            {
                highCount += this.histogram.data.bins[i];
                if (flag != 0)
                {
                    break;
                }
            }

            total = highCount + lowCount;
            lowPct = 100.0 * lowCount / (0.001 + total);
            highPct = 100.0 * highCount / (0.001 + total);
            lowStr = CsvUtils.format(lowPct, 3);

            // Range shown 1-based
            rangeLabel.setText(strings[4] + Integer.toString(clamped + 1));
            lowCountLabel.setText(strings[3] + Integer.toString(lowCount));
            highCountLabel.setText(strings[2] + Integer.toString(highCount));
            percentLabel.setText(strings[1] + lowStr);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void clearLabels()
    {
        rangeLabel.setText(strings[0]);
        lowCountLabel.setText(strings[0]);
        highCountLabel.setText(strings[0]);
        percentLabel.setText(strings[0]);
    }

    private static final String[] strings;

    static
    {
        String[] _s = new String[13];
        int _si = 0;
        String _ss = "";
        int _sm = -1;
        decode:
        while (true)
        {
            char[] _sa = _ss.toCharArray();
            int _sk = _sa.length;
            for (int _sj = 0; _sk > _sj; _sj++) _sa[_sj] ^= _sj % 5 == 0 ? 'a' : _sj % 5 == 1 ? '$' : _sj % 5 == 2 ? '\u000b' : _sj % 5 == 3 ? '\u007f' : 'P';
            _s[_si] = new String(_sa).intern();
            switch (_sm)
            {
                case 0:
                    _si = 2;
                    _sm = 1;
                    _ss = "";
                    continue;
                case 1:
                    _si = 3;
                    _sm = 2;
                    _ss = "";
                    continue;
                case 2:
                    _si = 4;
                    _sm = 3;
                    _ss = "";
                    continue;
                case 3:
                    _si = 5;
                    _sm = 4;
                    _ss = "";
                    continue;
                case 4:
                    _si = 6;
                    _sm = 5;
                    _ss = "";
                    continue;
                case 5:
                    _si = 7;
                    _sm = 6;
                    _ss = "";
                    continue;
                case 6:
                    _si = 8;
                    _sm = 7;
                    _ss = "";
                    continue;
                case 7:
                    _si = 9;
                    _sm = 8;
                    _ss = "";
                    continue;
                case 8:
                    _si = 10;
                    _sm = 9;
                    _ss = "";
                    continue;
                case 9:
                    _si = 11;
                    _sm = 10;
                    _ss = "";
                    continue;
                case 10:
                    _si = 12;
                    _sm = 11;
                    _ss = "";
                    continue;
                case 11:
                    break decode;
                default:
                    _si = 1;
                    _sm = 0;
                    _ss = "";
                    continue;
            }
        }
        strings = _s;
    }

}
