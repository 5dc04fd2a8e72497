/*
 * Saves a Dataset to a binary file with DataOutputStream and loads it back with DataInputStream,
 * so numbers are big-endian and strings are modified UTF-8. write emits the marker 1000, the two
 * floats, the mode, the column count and each column's name, label and type name. It then writes
 * the trace count and, per trace, its header values as doubles in schema order, followed by step,
 * offset, sample count and samples. read consumes the fields in exactly that order, so a change to
 * one method must be made in the other.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Writes a Dataset to a file and reads it back: version, the two values and mode given on
// writing, the schema (section, name, type per column), then per trace its header values
// and samples.
public class DatasetWriter {

    public void write(String fileName, Dataset dataset, float first, float second, int mode) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(fileName));
        try {
            // read rejects any file whose first int is not 1000.
            out.writeInt(1000);
            out.writeFloat(first);
            out.writeFloat(second);
            out.writeInt(mode);
            RangeModel schema = dataset.getSchema();
            out.writeInt(schema.size());
            for (int i = 0; i < schema.size(); i++) {
                ColumnInfo item = schema.getItem(i);
                out.writeUTF(item.name);
                out.writeUTF(item.label);
                // The enum constant's name, which read turns back into the type with valueOf.
                out.writeUTF(item.type.name());
            }
            out.writeInt(dataset.getTraceCount());
            for (int t = 0; t < dataset.getTraceCount(); t++) {
                Trace trace = dataset.getTrace(t);
                // Every header value goes out as a double, whatever the column type; read restores
                // it with setDouble.
                for (int i = 0; i < schema.size(); i++) out.writeDouble(trace.getHeader().getDouble(schema.getItem(i).index));
                DataSource samples = trace.getSamples();
                float[] values = new float[samples.getLength()];
                // The array is sized by getLength and filled by read before any of it is written.
                samples.read(values);
                out.writeFloat(samples.getStep());
                out.writeFloat(samples.getOffset());
                out.writeInt(values.length);
                for (float v : values) out.writeFloat(v);
            }
        } finally {
            // Closed even when a write throws.
            out.close();
        }
    }

    public Dataset read(String fileName) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(fileName));
        try {
            if (in.readInt() != 1000) throw new Exception("Unknown dataset file version");
            // The two floats and the mode are read past and discarded; the returned Dataset keeps
            // none of them.
            in.readFloat();
            in.readFloat();
            in.readInt();
            Dataset dataset = new Dataset();
            int columns = in.readInt();
            int[] index = new int[columns];
            for (int i = 0; i < columns; i++) {
                String section = in.readUTF();
                String name = in.readUTF();
                // index maps the file's column i to the schema index that addColumn returns. An
                // unknown type name makes valueOf throw IllegalArgumentException.
                index[i] = dataset.getSchema().addColumn(section, name, ColumnType.valueOf(in.readUTF()));
            }
            int traces = in.readInt();
            for (int t = 0; t < traces; t++) {
                Trace trace = dataset.addTrace();
                for (int i = 0; i < columns; i++) trace.getHeader().setDouble(index[i], in.readDouble());
                float step = in.readFloat();
                float offset = in.readFloat();
                // A negative count read here throws NegativeArraySizeException.
                float[] values = new float[in.readInt()];
                for (int s = 0; s < values.length; s++) values[s] = in.readFloat();
                trace.getSamples().setSamples(values, values.length);
                trace.getSamples().setSampleInterval(step);
                trace.getSamples().setStartTime(offset);
            }
            return dataset;
        } finally {
            in.close();
        }
    }
}
