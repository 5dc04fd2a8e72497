//============================================================
// what the spectral alignment keeps of one trace: its
// sampling, its level and weights, and its scaled samples
// (spectrum) that can be read at any time
//============================================================
public class ChannelState
{
    // when set, the alignment loops stop early
    public static int stop;

    protected SpectralAlignEffect owner;

    public boolean active;
    public float step;
    public float offset;
    public float level;
    public float gain;
    public float weight;
    public float scale;
    public float[] values;
    public Spectrum spectrum = new Spectrum();

    public ChannelState(SpectralAlignEffect owner)
    {
        this.owner = owner;
    }

    //============================================================
    // samples from a start at a fixed step, read by linear
    // interpolation; zero outside
    //============================================================
    public static class Spectrum
    {
        protected float[] data = new float[0];
        protected float start;
        protected float step = 1.0f;
        protected boolean ready = false;

        public void load(float[] samples, float start, float step)
        {
            data = samples.clone();
            this.start = start;
            this.step = step;
            ready = step > 0.0f;
        }

        public boolean isReady()
        {
            return ready;
        }

        public float valueAt(float time)
        {
            if (!ready)
                return 0.0f;
            float position = (time - start) / step;
            int index = (int) Math.floor(position);
            if (index < 0 || index >= data.length)
                return 0.0f;
            float fraction = position - index;
            float next = index + 1 < data.length ? data[index + 1] : 0.0f;
            return data[index] + fraction * (next - data[index]);
        }
    }
}
