public interface Sized {
	public int getSize();
	public void setSize(int value);
}
