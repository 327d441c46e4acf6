package collections;

import java.util.Collection;

public abstract class Iterables {
  // The size assumed for an iterable that is not a collection.
  private static final int DEFAULT_SIZE = 10;

  public static final int sizeOrDefault(Iterable iterable) {
    // An iterable that is not a collection is never traversed, so its true size is unknown.
    return iterable instanceof Collection ? ((Collection) iterable).size() : DEFAULT_SIZE;
  }
}
