//============================================================
// band pass response from four frequencies: rising from the
// first to the second, full to the third, falling to the fourth
//============================================================
public class RangeLimits extends Transform
{
    protected float lowCut = 5.0f;
    protected float lowPass = 10.0f;
    protected float highPass = 35.0f;
    protected float highCut = 45.0f;

    public void set(float lowCut, float lowPass, float highPass, float highCut)
    {
        this.lowCut = lowCut;
        this.lowPass = lowPass;
        this.highPass = highPass;
        this.highCut = highCut;
        // set also switches on the active flag inherited from Transform.
        active = true;
    }

    @Override
    public float apply(float frequency)
    {
        // At a cut frequency or beyond it the response is zero; between cut and pass it ramps
        // linearly, e.g. with the defaults 7.5 gives 0.5 and 40 gives 0.5.
        if (frequency <= lowCut || frequency >= highCut)
            return 0.0f;
        if (frequency < lowPass)
            return (frequency - lowCut) / (lowPass - lowCut);
        if (frequency > highPass)
            return (highCut - frequency) / (highCut - highPass);
        return 1.0f;
    }
}
