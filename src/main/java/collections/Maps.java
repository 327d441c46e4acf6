package collections;

import java.util.LinkedHashMap;
import tuples.IntPair;

public abstract class Maps {
  // Builds a map of the pairs in the order given.
  public static final LinkedHashMap mapOf(IntPair[] pairs) {
    // Sized so the pairs fit without a resize.
    LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
    for (IntPair pair : pairs) {
      // A repeated key keeps its first place but takes the later value.
      map.put(pair.key, pair.value);
    }
    return map;
  }

  // A hash map resizes once it holds more than three quarters of its capacity.
  public static final int mapCapacity(int expectedSize) {
    // For example, 3 gives 4, and 4 gives 6 (5.33 rounded up).
    return (int) Math.ceil(expectedSize / 0.75);
  }
}
