/*
 * Holds a grid's width and height, an array of float values and the time, scale and rate that go
 * with them, and reads or writes them as a binary record through a RandomAccessFile. A record
 * starts with an int that must equal config.id, then a version int. load accepts versions 1000 to
 * 1003, each reading a different set of fields, while save always writes version 1003. threshold
 * and stamp are never written or read here.
 */
import java.io.RandomAccessFile;

public class SimulationState {
    /**
     * Supplies the record id and, for versions before 1003 and for clear, the number of values.
     */
    final DebugFlags3 config;
    public int width;
    public int height;
    public float[] values;
    public float threshold;
    public double time;
    public double rate;
    public double scale;
    public long stamp;

    public SimulationState(DebugFlags3 config) {
        this.config=config;
        // load leaves fields that an older version lacks untouched, so scale and rate keep these
        // defaults or whatever an earlier load set.
        threshold=-9999;
        rate=0;
        scale=1;
        stamp=-9999;
    }

    public void clear() {
        try {
            height=0;
            // Only the first config.valueCount entries are zeroed and width is left as it is. A
            // values array that is null or shorter makes the loop throw, which is logged and
            // swallowed.
            for(int i=0; i<config.valueCount; i++) {
                this.values[i]=0;
            }
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void load(RandomAccessFile s) throws Exception {
        try {
            int k=s.readInt();
            // The id is checked before anything else, so a record from another configuration is
            // rejected without reading further.
            if(k != config.id) {
                throw new Exception(SimulationState.strings[1]);
            }
            // format version: each newer one adds fields to the older layout
            k=s.readInt();
            if(k == 1000) {
                this.width=s.readInt();
                this.height=s.readInt();
                this.time=s.readDouble();
                // Versions 1000 to 1002 store no count, so exactly config.valueCount floats are
                // read into a fresh array.
                this.values=new float[this.config.valueCount];
                for(int i=0; i<this.config.valueCount; i++) {
                    this.values[i]=s.readFloat();
                }
                return;
            }
            if(k == 1001) {
                this.width=s.readInt();
                this.height=s.readInt();
                this.time=s.readDouble();
                this.scale=s.readDouble();
                this.values=new float[this.config.valueCount];
                for(int i=0; i<this.config.valueCount; i++) {
                    this.values[i]=s.readFloat();
                }
                return;
            }
            if(k == 1002) {
                this.width=s.readInt();
                this.height=s.readInt();
                this.time=s.readDouble();
                this.scale=s.readDouble();
                this.rate=s.readDouble();
                this.values=new float[this.config.valueCount];
                for(int i=0; i<this.config.valueCount; i++) {
                    this.values[i]=s.readFloat();
                }
                return;
            }
            if(k == 1003) {
                this.width=s.readInt();
                this.height=s.readInt();
                this.time=s.readDouble();
                this.scale=s.readDouble();
                this.rate=s.readDouble();
                // Version 1003 leaves the array and its length to FileUtil.readFloats instead of
                // config.valueCount.
                this.values=FileUtil.readFloats(s);
            } else {
                throw new Exception(SimulationState.strings[0]);
            }
        } catch(Exception ex) {
            // Errors are logged and then rethrown, so the caller sees every failure, while fields
            // read before it keep their new values.
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void save(RandomAccessFile s) {
        try {
            s.writeInt(this.config.id);
            // The version is fixed at 1003, so the record written is id, 1003, width, height,
            // time, scale, rate and then the floats through FileUtil.writeFloats, matching the
            // last branch of load.
            int k=1003;
            s.writeInt(k);
            if(k == 1000) {
                s.writeInt(this.width);
                s.writeInt(this.height);
                s.writeDouble(this.time);
                for(int i=0; i<this.values.length; i++) {
                    s.writeFloat(this.values[i]);
                }
            }
            if(k == 1001) {
                s.writeInt(this.width);
                s.writeInt(this.height);
                s.writeDouble(this.time);
                s.writeDouble(this.scale);
                for(int i=0; i<this.values.length; i++) {
                    s.writeFloat(this.values[i]);
                }
            }
            if(k == 1002) {
                s.writeInt(this.width);
                s.writeInt(this.height);
                s.writeDouble(this.time);
                s.writeDouble(this.scale);
                s.writeDouble(this.rate);
                for(int i=0; i<this.values.length; i++) {
                    s.writeFloat(this.values[i]);
                }
            }
            if(k == 1003) {
                s.writeInt(this.width);
                s.writeInt(this.height);
                s.writeDouble(this.time);
                s.writeDouble(this.scale);
                s.writeDouble(this.rate);
                FileUtil.writeFloats(s,this.values,this.values.length);
            }
        } catch(Exception ex) {
            // Unlike load, save logs and swallows errors, so a failed save reaches the caller only
            // through the log.
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;
    // decodes the string table
    static {
        // Two entries are filled: stage -1 writes slot 0 through the default branch, and stage 0
        // writes slot 1 and publishes the table. load uses slot 1 for a wrong id and slot 0 for an
        // unknown version.
        String[] table=new String[2];
        String[] out=table;
        int slot=0;
        String encoded="";
        int stage=-1;
        decode:
        while(true) {
            int current=stage;
            char[] source=encoded.toCharArray();
            int length=source.length;
            int pos=0;
            int limit=length;
            char[] chars=source;
            int ready=(length == 1 ? 0 : 1);
            while(true) {
                while(ready == 0) {
                    length=limit;
                    char[] buffer=chars;
                    int at=pos;
                    while(true) {
                        char key;
                        // Each character is XORed with a key chosen by its position mod 5.
                        switch(pos % 5) {
                            case 0:
                                key=106;
                                break;
                            case 1:
                                key=25;
                                break;
                            case 2:
                                key=98;
                                break;
                            case 3:
                                key=19;
                                break;
                            default:
                                key=61;
                                break;
                        }
                        buffer[at]=(char)(buffer[at] ^ key);
                        ++pos;
                        length=(limit);
                        if(length != 0) {
                            break;
                        }
                        buffer=chars;
                        at=length;
                    }
                    ready=1;
                }
                if(length <= pos) {
                    String value=(new String(chars).intern());
                    length=limit;
                    switch(current) {
                        case 0:
                            out[slot]=value;
                            strings=table;
                            break decode;
                        default:
                            out[slot]=value;
                            out=table;
                            slot=1;
                            encoded="";
                            stage=0;
                            continue decode;
                    }
                }
                ready=0;
            }
        }
    }
}
