public interface Listener3 {
  void onValue(Object v);
}
