// Validates a region definition and prepares its grid
public class RegionCheck {

	/**
	 * This is the region being checked; the constructor rejects it if it is disabled or has a
	 * nonzero error count.
	 */
	protected Config5 region;

	protected Band history = new Band();

	protected boolean inside;
	protected boolean outside;

	public RegionCheck(Config5 r) throws Exception {
		try {
			AppContext context = AppContext.get();

			try {
				region = r;
				// Each inner catch only rethrows, so a failure reaches the outer catch, which logs
				// it and rethrows it, and the caller gets no object.
				if (!region.enabled) throw new Exception(STRINGS[0]);
			}
			catch (Exception e) {
				throw e;
			}

			try {
				if (region.errorCount != 0) throw new Exception(STRINGS[1]);
			}
			catch (Exception e) {
				throw e;
			}


			// Both flags are false when the settings are disabled; otherwise at most one of them
			// is true, depending on the region's mode.
			inside = context.getSettings().isEnabled() &&
					(r.mode == CalcMode.Inside);
			outside = context.getSettings().isEnabled() &&
					(r.mode == CalcMode.Outside);

			// The grid is built only when the region's name equals its active name, ignoring case.
			if (region.name.equalsIgnoreCase(
					region.activeName)) {

				GridFactory.build(
						Labels.getName(0),
						region.source,
						r.mode);
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}


	// ////////////////////////////////////////////////////////////////////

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
				case 0: key = 60; break;
				case 1: key = 127; break;
				case 2: key = 63; break;
				case 3: key = 61; break;
				default: key = 53; break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}
}
