/*
 * Holds fixed integer lookup tables and their inverses, all built once when the class is
 * initialized. Each table is whatever Maps.mapOf builds from an IntPair array, stored as Object
 * and cast to Map when it is handed to invertMap. The result is a LinkedHashMap from each value
 * back to its key. Static fields initialize in textual order, so every inverse field must stay
 * below the table it reads.
 */
package app.tables;

import collections.Iterables;
import collections.Maps;
import java.util.LinkedHashMap;
import java.util.Map;
import tuples.IntPair;

/**
 * Declared abstract and holding only static members, so callers use the fields directly and never
 * need an instance.
 */
public abstract class InverseTables {
  /**
   * The pairs here are not in numeric order. The inverse's iteration order follows the entry order
   * of the map that mapOf returns, not the sorted numbers.
   */
  public static final Object sixPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(5, 5), new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(6, 6)});

  /**
   * If this line moved above sixPairs, it would read a null field, and m.entrySet() in invertMap
   * would throw during class initialization.
   */
  public static final LinkedHashMap sixPairsInverse = 
    InverseTables.invertMap((Map)sixPairs);

  public static final Object fourPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4)});

  public static final LinkedHashMap fourPairsInverse = 
    InverseTables.invertMap((Map)fourPairs);

  /**
   * Unlike most tables here, several pairs are not identity pairs; for example, the pair (25, 60)
   * sits among pairs like (26, 11). So lookups through this table and its inverse give different
   * numbers.
   */
  public static final Object sixtyOnePairs = 
    Maps.mapOf(new IntPair[]{new IntPair(0, 58), new IntPair(2, 1), new IntPair(4, 2), new IntPair(5, 3), new IntPair(8, 4), new IntPair(9, 5), new IntPair(10, 6), new IntPair(11, 7), new IntPair(13, 8), new IntPair(14, 9), new IntPair(16, 10), new IntPair(25, 60), new IntPair(26, 11), new IntPair(27, 12), new IntPair(28, 13), new IntPair(29, 14), new IntPair(31, 15), new IntPair(32, 16), new IntPair(33, 17), new IntPair(34, 18), new IntPair(35, 19), new IntPair(36, 20), new IntPair(37, 21), new IntPair(38, 22), new IntPair(39, 23), new IntPair(44, 24), new IntPair(46, 25), new IntPair(47, 26), new IntPair(48, 27), new IntPair(50, 28), new IntPair(51, 29), new IntPair(52, 30), new IntPair(53, 31), new IntPair(54, 61), new IntPair(55, 32), new IntPair(56, 33), new IntPair(57, 34), new IntPair(58, 35), new IntPair(59, 36), new IntPair(60, 37), new IntPair(61, 38), new IntPair(62, 39), new IntPair(63, 40), new IntPair(64, 41), new IntPair(65, 42), new IntPair(66, 43), new IntPair(68, 44), new IntPair(69, 59), new IntPair(70, 45), new IntPair(71, 46), new IntPair(72, 47), new IntPair(73, 48), new IntPair(74, 49), new IntPair(75, 50), new IntPair(76, 51), new IntPair(78, 52), new IntPair(79, 53), new IntPair(80, 54), new IntPair(81, 55), new IntPair(82, 56), new IntPair(83, 57)});

  public static final LinkedHashMap sixtyOnePairsInverse = 
    InverseTables.invertMap((Map)sixtyOnePairs);

  public static final Object fourPairsB = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4)});

  public static final LinkedHashMap fourPairsBInverse = 
    InverseTables.invertMap((Map)fourPairsB);

  public static final Object fivePairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5)});

  public static final LinkedHashMap fivePairsInverse = 
    InverseTables.invertMap((Map)fivePairs);

  public static final Object threePairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3)});

  public static final LinkedHashMap threePairsInverse = 
    InverseTables.invertMap((Map)threePairs);

  public static final Object tenPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5), new IntPair(6, 6), new IntPair(7, 7), new IntPair(8, 8), new IntPair(9, 9), new IntPair(10, 10)});

  public static final LinkedHashMap tenPairsInverse = 
    InverseTables.invertMap((Map)tenPairs);

  public static final Object fourPairsC = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4)});

  public static final LinkedHashMap fourPairsCInverse = 
    InverseTables.invertMap((Map)fourPairsC);

  /**
   * This is the only four-pair table that includes a zero pair.
   */
  public static final Object fourPairsD = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(0, 0)});

  public static final LinkedHashMap fourPairsDInverse = 
    InverseTables.invertMap((Map)fourPairsD);

  public static final Object threePairsB = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3)});

  public static final LinkedHashMap threePairsBInverse = 
    InverseTables.invertMap((Map)threePairsB);

  public static final Object twoPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2)});

  public static final LinkedHashMap twoPairsInverse = 
    InverseTables.invertMap((Map)twoPairs);

  public static final Object sixPairsB = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5), new IntPair(6, 6)});

  public static final LinkedHashMap sixPairsBInverse = 
    InverseTables.invertMap((Map)sixPairsB);

  public static final Object fourPairsE = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4)});

  public static final LinkedHashMap fourPairsEInverse = 
    InverseTables.invertMap((Map)fourPairsE);

  public static final Object sevenPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5), new IntPair(6, 6), new IntPair(7, 7)});

  public static final LinkedHashMap sevenPairsInverse = 
    InverseTables.invertMap((Map)sevenPairs);

  /**
   * Values from 1 to 67 appear in scrambled order against keys 1 to 67. The inverse is a real
   * permutation lookup here, not an identity.
   */
  public static final Object sixtySevenPairs = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 26), new IntPair(2, 27), new IntPair(3, 28), new IntPair(4, 1), new IntPair(5, 29), new IntPair(6, 2), new IntPair(7, 3), new IntPair(8, 4), new IntPair(9, 30), new IntPair(10, 31), new IntPair(11, 32), new IntPair(12, 33), new IntPair(13, 5), new IntPair(14, 6), new IntPair(15, 7), new IntPair(16, 8), new IntPair(17, 34), new IntPair(18, 9), new IntPair(19, 10), new IntPair(20, 11), new IntPair(21, 12), new IntPair(22, 13), new IntPair(23, 35), new IntPair(24, 62), new IntPair(25, 36), new IntPair(26, 37), new IntPair(27, 38), new IntPair(28, 39), new IntPair(29, 40), new IntPair(30, 41), new IntPair(31, 42), new IntPair(32, 43), new IntPair(33, 44), new IntPair(34, 45), new IntPair(35, 46), new IntPair(36, 47), new IntPair(37, 48), new IntPair(38, 64), new IntPair(39, 67), new IntPair(40, 14), new IntPair(41, 49), new IntPair(42, 50), new IntPair(43, 51), new IntPair(44, 66), new IntPair(45, 15), new IntPair(46, 16), new IntPair(47, 17), new IntPair(48, 52), new IntPair(49, 53), new IntPair(50, 54), new IntPair(51, 55), new IntPair(52, 18), new IntPair(53, 19), new IntPair(54, 20), new IntPair(55, 57), new IntPair(56, 58), new IntPair(57, 59), new IntPair(58, 56), new IntPair(59, 60), new IntPair(60, 21), new IntPair(61, 61), new IntPair(62, 22), new IntPair(63, 23), new IntPair(64, 24), new IntPair(65, 63), new IntPair(66, 25), new IntPair(67, 65)});

  public static final LinkedHashMap sixtySevenPairsInverse = 
    InverseTables.invertMap((Map)sixtySevenPairs);

  public static final Object threePairsC = 
    Maps.mapOf(new IntPair[]{new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3)});

  /**
   * This is the last table, so every inverse field has been set once static initialization reaches
   * here.
   */
  public static final LinkedHashMap threePairsCInverse = 
    InverseTables.invertMap((Map)threePairsC);

  // Builds a map from each integer value to its integer key.
  public static final LinkedHashMap invertMap(Map m) {
    // The entry set is passed to Iterables.sizeOrDefault so the new map can be sized before any
    // entries are copied into it.
    Iterable<Map.Entry> entries = m.entrySet();
    int capacity = Maps.mapCapacity(Iterables.sizeOrDefault(entries));
    // A computed capacity below 16 is raised to 16, which is LinkedHashMap's default. An empty
    // input therefore still gives an empty map with capacity 16.
    int initialCapacity = capacity < 16 ? 16 : capacity;
    LinkedHashMap inverse = new LinkedHashMap(initialCapacity);
    // Entries are visited in m's iteration order, and the inverse keeps that order for its new
    // keys.
    for (Map.Entry e : entries) {
      // A key that is not a Number throws ClassCastException, and a null key throws
      // NullPointerException on intValue(). Either error, raised from a static field initializer,
      // stops the class from loading.
      int key = ((Number)e.getKey()).intValue();
      // The value becomes the key and the key becomes the value, both boxed as Integer. For
      // example, an entry 0→58 becomes 58→0. If two keys share a value, the later put overwrites
      // the key but keeps the slot from the first insertion.
      inverse.put(((Number)e.getValue()).intValue(), key);
    }
    // The returned map is a fresh LinkedHashMap, separate from m, so later puts into it do not
    // change m.
    return inverse;
  }
}
