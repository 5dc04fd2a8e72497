public interface Reporter {
	void report(String str, VersionEvent record);
}
