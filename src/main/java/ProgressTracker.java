/*
 * Gathers progress and status text from a running task and holds it for another thread that polls
 * for it. The task calls setProgress and the setInfo, setWarning, setError and setDebug aliases,
 * which write into numbered message slots and raise pending or changed flags. The reader checks
 * hasMessage or hasProgressChanged, then calls takeMessage or takeProgress, which clear those
 * flags. Every public method is synchronized on the tracker, so both sides can share one instance.
 * The timing helpers format the time since construction and estimate the time left from the
 * current percentage.
 */
import java.util.ArrayList;

// Collects progress and status messages reported by a background task
public class ProgressTracker implements ProgressListener {

	public final static int STAGE_INIT = 0x00;
	public final static int STAGE_RUNNING = 0x01;
	public final static int STAGE_PAUSED = 0x02;
	public final static int STAGE_DONE = 0x03;
	public final static int STAGE_FAILED = 0x04;


	/**
	 * Set once in the constructor; describeElapsed measures from this value.
	 */
	protected long startTime;

	/**
	 * touch() resets this, and estimateRemaining measures from it rather than from startTime.
	 */
	protected long lastTick;
	protected boolean paused;


	/**
	 * Message slots are indexed by channel number; the aliases use channels 2, 3 and 4, so the
	 * list must hold at least five slots or get() will throw.
	 */
	protected ArrayList<Slot> entries;

	protected double progress;
	protected boolean progressChanged;


	public ProgressTracker() {
		boolean verbose = PipelineStage.debug;
		startTime = System.currentTimeMillis();
		lastTick = System.currentTimeMillis();
		paused = false;


		entries = new ArrayList<Slot>();

		progress = 0.0;
		progressChanged = false;

		try {
			// Pre-fills up to eight slots so that channel numbers map straight to list indices and
			// the list never has to grow.
			for (int n = 0; n < 8; ++n) {
				entries.add(new Slot(this));
				if (verbose) break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized long getStartTime() { return startTime; }

	public synchronized String describeElapsed() {
		try {
			// The milliseconds are cast to int before being divided by 1000, giving whole seconds;
			// free memory is shown in millions of bytes.
			String s = CsvUtils.formatSeconds((int)(System.currentTimeMillis() - getStartTime()) / 1000);
			return String.format(
					STRINGS[1],
					s,
					(int)(Runtime.getRuntime().freeMemory()/1000000));

		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}

	public synchronized long getLastTick() { return lastTick; }
	public synchronized void touch() { lastTick = System.currentTimeMillis(); }

	public synchronized String estimateRemaining() {
		try {
			// prevents divide by 0
			if (progress < 0.1) return " ";

			double elapsed = (System.currentTimeMillis() - getLastTick());
			// Remaining time scales the elapsed time by the ratio of work left to work done; at 25
			// percent after 20000 ms, 20000 × 75/25 gives 60000 ms, which formats as 60 seconds.
			double remaining = elapsed * ((100.0-progress)/progress);

			// don't report any estimate until at least 5 seconds have passed
			if (elapsed < 5000) return " ";

			String s = CsvUtils.formatSeconds(((int)remaining)/1000);
			s = s + STRINGS[0];
			return s;
		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}


	// =============================================================

	public synchronized boolean isPaused() { return paused; }
	public synchronized void setPaused(boolean b) { paused = b; }

	public synchronized void setMessage(int channel, String message) {
		try {
			if (message == null) message = "";

			// If the channel is out of range, get() throws, the catch logs the error, and the
			// message is dropped.
			entries.get(channel).pending = true;
			entries.get(channel).message = message;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public synchronized boolean hasMessage(int channel) {
		try {
			return entries.get(channel).pending;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	// returns the channel's message and marks it as read
	public synchronized String takeMessage(int channel) {
		try {
			// The flag is cleared before returning, so a second call gets the same text while
			// hasMessage then reports false.
			entries.get(channel).pending = false;
			return entries.get(channel).message;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return "";
	}

	public synchronized boolean hasProgressChanged() {
		return progressChanged;
	}

	public synchronized double takeProgress() {
		progressChanged = false;
		return progress;
	}


	// ////////////////////////////////////////////////////////////////////

	// Stores the percent complete, clamped to 0..100
	@Override
	public synchronized void setProgress(double progress) {
		// Clamps -5 to 0 and 120 to 100, and marks progress as changed even when the value is the
		// same as before.
		this.progress = Math.max(progress, 0);
		this.progress = Math.min(this.progress, 100);
		progressChanged = true;
	}



	// ////////////////////////////////////////////////////////////////////////

	// alias for setMessage()
	@Override
	public synchronized void setInfo(String msg) {
		try {
			setMessage(2, msg);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// alias for setMessage()
	@Override
	public synchronized void setWarning(String msg) {
		try {
			// Shares channel 2 with setInfo, so a warning replaces any unread info text and the
			// other way round.
			setMessage(2, msg);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// alias for setMessage()
	@Override
	public synchronized void setError(String msg) {
		try {
			// Errors use channel 3 and debug text uses channel 4, so they never overwrite the info
			// and warning slot.
			setMessage(3, msg);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// alias for setMessage()
	@Override
	public synchronized void setDebug(String msg) {
		try {
			setMessage(4, msg);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public synchronized void reset() {}


	// ////////////////////////////////////////////////////////////////////////

	private static final String[] STRINGS = new String[2];
	static {
		// scrambled string literals, decoded once at class load
		String[] scrambled = { "", "" };
		for (int n = 0; n < scrambled.length; n++) {
			STRINGS[n] = unscramble(scrambled[n]);
		}
	}

	private static String unscramble(String s) {
		char[] cs = s.toCharArray();
		int n = 0;
		if (cs.length > 0) do {
			int key;
			switch (n % 5) {
				case 0: key = 95; break;
				case 1: key = 24; break;
				case 2: key = 124; break;
				case 3: key = 26; break;
				default: key = 33; break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}
}
