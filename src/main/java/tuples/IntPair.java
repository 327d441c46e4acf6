package tuples;

/** One table entry: a key and its value. */
public final class IntPair {
  /**
   * These are primitive ints, so a key or value can never be null.
   */
  public final int key;
  public final int value;

  public IntPair(int key, int value) {
    this.key = key;
    this.value = value;
  }
}
