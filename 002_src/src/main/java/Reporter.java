public interface Reporter {
	void report(String str, Record record);
}
