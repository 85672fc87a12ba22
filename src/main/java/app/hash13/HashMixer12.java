/*
 * Scrambles ints, longs, doubles, strings, string arrays and string maps through small integer
 * state machines keyed by the seed field. Each method copies seed into locals, updates them for
 * every element, and turns the updated state into an output: a derived value, a split point, a
 * bucket, a hex key suffix or a gcd-based fold. No method writes seed, so two calls with the same
 * arguments and the same seed agree, except that mixViaHelper also depends on what
 * HashMixer5.scrambleInt returns. Inputs are capped: arrays at 32 elements, strings at 64
 * characters, matrices at 16 by 16, sequences at 64 items. Null arrays, strings and maps count as
 * empty.
 */
package app.hash13;

import app.hash135.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the shared seed read by every method; all other state lives in locals, so calls do not
 * affect each other.
 */
public final class HashMixer12 {
  /**
   * Public and mutable: assigning a new value changes the output of every later call, because each
   * method starts its state from this field.
   */
  public int seed = 514454;
  public final long salt = 664402008L;

  /**
   * Cuts the first 64 characters into consecutive chunks, deciding after each character from the
   * running state whether to close the chunk. Joining the returned parts gives back that prefix in
   * order.
   */
  public String[] splitChunks(String s) {
    int localSeed = seed;
    int localA = 664402492;
    int localB = Integer.bitCount(localSeed) ^ 0x2799fa3c;
    // A null input becomes empty, so the loop never runs and a zero-length array is returned.
    String data = s == null ? "" : s;
    int len = Math.min(data.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = data.charAt(i);
      int shifted = localA << (localSeed & 31);
      // Java binds + and - tighter than ^, so the sum is formed first and then XORed; the
      // character enters through the shift count, so the split points depend on the text.
      localSeed = (localSeed + (shifted + shifted) ^ (localB >> (c & 31)) - (Integer.bitCount(seed) ^ localB))
          - (Integer.highestOneBit(c) ^ localA);
      int bits = 3;
      while (bits-- > 0) {
        // The arithmetic shift uses localB's own low five bits as the distance, so which branch
        // runs can differ on each of the three passes.
        if (localB >> (localB & 31) > localB) {
          localB ^= localB - c + ((localA | localSeed) ^ localA & 0x14b);
        } else {
          localA -= localSeed + bits + localB * bits;
        }
      }
      localA -= localA ^ c;
      cur.append(c);
      // Bit 1 of the mix clear closes the chunk. The character has already been appended, so every
      // part holds at least one character.
      if (((Integer.rotateLeft(localA, 28) - localB ^ localSeed) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters so none are lost when the last test left a chunk open.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Mixes a, b and seed into spread, fold and tail, then XORs the gcd of two positive longs built
   * from |a| and |b| into that mix.
   */
  public long hashPair(int a, int b) {
    // a ^ b does not depend on argument order, but a and b are used separately further down, so
    // swapping them can change the result.
    int mixed = a ^ b ^ seed;
    int localA = 664402136;
    int localB = Integer.reverseBytes(mixed) ^ 0x2799f8d8;
    for (int loops = 0; loops < 2; loops++) {
      localB ^= localA ^ mixed;
      localA += Integer.bitCount(seed) ^ localA;
    }
    // Masking with & 3 gives 0 to 3, and each value selects one of the four updates that follow.
    int pickSel = Integer.rotateLeft(localA, seed & 31) & 3;
    switch (pickSel) {
      case 0: localB += localB * mixed; break;
      case 1: localB -= mixed ^ localB; break;
      case 2: localA ^= (mixed >> (mixed & 31)) - (localB - a); break;
      case 3: localA -= (seed ^ localB) - Integer.rotateLeft(localA, localA & 31); break;
      default:
        localA = localA & 0x3b7 ^ (seed | localA);
        localA ^= (mixed + localB) * 131;
        break;
    }
    // Precedence is localB + ((localB - mixed) - rotateLeft(mixed, a & 31)); the rotation distance
    // depends on a alone.
    int spread = localB + (localB - mixed - Integer.rotateLeft(mixed, a & 31));
    int fold = localA + (localA + mixed + localA * spread);
    int tail = mixed ^ (fold + mixed ^ fold - spread);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // the low byte plus one makes x at least 1. With a = 0 and a tail low byte of 0x10, x is 17.
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    long m = Math.abs((long) b) + (fold & 0xff) + 1L;
    // Euclid's algorithm; x ends as the gcd
    while (m != 0L) {
      // Example: x = 12, m = 18 gives 12 % 18 = 12, so x = 18, m = 12; then 18 % 12 = 6, so x =
      // 12, m = 6; then 12 % 6 = 0, so x = 6. Both operands start at 1 or more, so the loop ends
      // and the gcd is at least 1.
      long tmp = x % m;
      x = m;
      m = tmp;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32 upper
    // bits of the gcd.
    return x ^ (tail ^ Integer.rotateLeft(fold, 1) ^ spread);
  }

  /**
   * Replaces each input with a value derived from it and the running state, then selection-sorts
   * those derived values; the result is not the input array sorted.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int localSeed = seed;
    int localA = 664402490;
    int localB = Integer.reverseBytes(localSeed) ^ 0x2799fa3a;
    // Null gives length 0; elements past index 31 are ignored.
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      // The square is computed in int and can wrap, so this branch is not the same as testing
      // |localSeed| <= 1.
      if (localSeed * localSeed <= 1) {
        localSeed -= localB >>> (localA & 31) ^ (localB ^ localB);
        localA += (localB >> (seed & 31)) - (localSeed << (x & 31));
      } else {
        localB ^= Integer.reverseBytes(localSeed) ^ localA;
      }
      localSeed -= (Integer.highestOneBit(x) ^ localA) - (localB >> (localSeed & 31));
      int tweak = ((localA | localA) ^ localA & 0xde) + x * localSeed;
      localB = tweak - ((tweak | seed) ^ tweak & 0x2cb);
      localA = localA - (localSeed + seed + (seed + localB) * 913) + (localB ^ 1);
      // Evaluated as (rotateLeft(localA, 24) - localB) ^ localSeed, because - binds tighter than
      // ^.
      out[i] = Integer.rotateLeft(localA, 24) - localB ^ localSeed;
    }
    // selection sort; descending picks the largest remaining value first
    for (int i = 0; i < inLen; i++) {
      // At most 32 elements, so the quadratic scan stays small.
      int pick = i;
      for (int j = i + 1; j < inLen; j++) {
        // A strict comparison keeps the first of several equal values as the pick. Ascending
        // example: [5, 2, 9] picks 2 at i = 0 and swaps, giving [2, 5, 9], and the later passes
        // find nothing smaller.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Maps each input to one output in the same position with no sorting; state carries across
   * elements, so each output depends on every earlier input.
   */
  public int[] scrambleInts(int[] arr) {
    int localSeed = seed;
    int localA = 664402319;
    int localB = Integer.reverse(localSeed) ^ 0x2799f98f;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      localB -= (localB | localA) ^ localB & 0x3cb;
      int bits = 3;
      while (bits-- > 0) {
        if (seed + localSeed != 22) {
          localB ^= Integer.rotateLeft(localB, x & 31) ^ (seed + localB) * 943;
        } else {
          localB += (localSeed + localSeed) * 355;
        }
      }
      // & binds tighter than ^, so this is localA ^ ((localB | x) ^ (localB & 0x33a)).
      int tweak = localA ^ ((localB | x) ^ localB & 0x33a);
      Integer.reverseBytes(x);
      // tweak and localSeed do not change inside the loop, so the three passes add 3 * (tweak >>
      // (localSeed & 31)) to localB, wrapping on overflow.
      for (int round = 0; round < 3; round++) {
        localB += tweak >> (localSeed & 31);
      }
      localSeed = tweak - localSeed;
      localA = tweak - ((localB | seed) ^ localB & 0xbf) + (Integer.reverse(seed) ^ localSeed);
      // Evaluated as (rotateLeft(localA, 10) + localB) ^ localSeed.
      out[i] = Integer.rotateLeft(localA, 10) + localB ^ localSeed;
    }
    return out;
  }

  /**
   * Reads up to 64 characters and adds a weight of 1 to 4 to one of 15 buckets per character; the
   * bucket totals sum to between len and 4 * len.
   */
  public int[] charBuckets(String s) {
    int localSeed = seed;
    int localB = Integer.reverse(localSeed) ^ 0x2799f9c1;
    String str = (s == null ? "" : s);
    int len = Math.min(str.length(), 64);
    int[] agg = new int[15];
    for (int i = 0; i < len; i++) {
      // The cap applies first, then the prefix is read backwards: for "abc" the order is c, b, a.
      char ch = str.charAt(len - 1 - i);
      if (((seed | localSeed) ^ localSeed & 0x364) != localB) {
        Integer.lowestOneBit(ch);
      }
      int mixed = (localSeed | ch) ^ localSeed & 0x3aa;
      localB = mixed + ((localSeed | mixed) ^ localSeed & 0x242 ^ 664402369 * ch);
      localSeed = localSeed + ((localSeed + ch) * 489 + (Integer.reverseBytes(ch) ^ localSeed)) + (localB >>> (seed & 31));
      // Clearing the sign bit keeps the remainder in 0 to 14; a negative mix would otherwise give
      // a negative index and throw.
      int idx = ((Integer.rotateLeft(664402369, 3) + localB ^ localSeed) & 0x7fffffff) % 15;
      // (localB & 3) + 1 ranges from 1 to 4, so a processed character never adds zero.
      agg[idx] += (localB & 3) + 1;
    }
    return agg;
  }

  /**
   * Reduces a, b and seed to one int by choosing one of two penalty formulas and folding rotations
   * of localA.
   */
  public int mixInts(int a, int b) {
    int mixed = a ^ b ^ seed;
    int localA = 664402667;
    int localB = Integer.bitCount(mixed) ^ 0x2799faeb;
    int rotated = Integer.rotateLeft(664402667, 11);
    int offset = 664402667 + localB;
    int sel = mixed - (rotated - offset);
    int penalty;
    // Signed comparison: any negative value of sel ^ seed takes the else branch.
    if ((sel ^ seed) > 10) {
      // Unsigned shift, so penalty is non-negative whenever the shift distance is not zero.
      penalty = sel >>> (seed & 31);
      localA = 664402667 - (localB * penalty ^ offset);
    } else {
      penalty = sel ^ localB * 664402667 - (sel << (localB & 31));
    }
    // Holds the distance in 0 to 31; it is reused for both the rotation and the shift below.
    int shift = penalty & 31;
    int folded = localA - (Integer.rotateLeft(localA, shift) + (penalty >> (localB & 31)));
    int out = localB ^ (folded >> shift ^ (seed + penalty) * 703);
    // Evaluated as penalty ^ (rotateLeft(folded, 10) - out).
    return penalty ^ Integer.rotateLeft(folded, 10) - out;
  }

  /**
   * Multiplies each double by a state-derived factor from 1 to 128 and divides by |localA| + 1,
   * keeping positions.
   */
  public double[] scaleDoubles(double[] arr) {
    int localSeed = seed;
    int localB = 664402458;
    int localA = Integer.reverseBytes(localSeed) ^ 0x2799fa1a;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[inLen];
    for (int i = 0; i < inLen; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values that differ only in
      // their high bits feed in the same bits; 1.0 and 2.0 both give 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int step = localB + ((localSeed + seed) * 913 + (localB + localSeed));
      localA ^= localSeed + step - (localA + localA) * 177;
      int shift = bits & 31;
      if (localSeed << shift < 10) {
        localSeed -= (localSeed + bits) * 431 + (Integer.highestOneBit(seed) ^ localA);
        localA -= step - seed + (step ^ step);
      } else {
        step -= (step | bits) ^ step & 0xa7 ^ localA >> (localA & 31);
      }
      localSeed += step + bits ^ localA - step;
      int tweak = localA * bits - (step << shift);
      localB = tweak - bits + tweak;
      // & 0x7f gives 0 to 127, so scale is 1 to 128.
      double scale = ((Integer.rotateLeft(localB, 18) ^ localSeed ^ localA) & 0x7f) + 1.0d;
      // Converting localA to double before Math.abs keeps Integer.MIN_VALUE positive, and the +
      // 1.0 keeps the divisor at least 1. NaN input stays NaN and an infinite input stays
      // infinite.
      out[i] = arr[i] * scale / (Math.abs((double) localA) + 1.0d);
    }
    return out;
  }

  /**
   * Returns the last index whose mixed state equals target, or -1. It compares a value derived
   * from the state, not arr[i] itself.
   */
  public int indexOfHash(int[] arr, int target) {
    int v = seed ^ target;
    int step = 664402221;
    int key = Integer.reverse(v) ^ 0x2799f92d;
    int size = (arr == null ? 0 : Math.min(arr.length, 32));
    // Stays -1 for a null or empty array and when nothing matches.
    int res = -1;
    for (int i = 0; i < size; i++) {
      int x = arr[i];
      v = (v >>> (x & 31)) - (key + x);
      for (int round = 0; round < 4; round++) {
        // The arithmetic shift uses key's own low bits, so each of the four rounds may take a
        // different branch.
        if (key >> (key & 31) <= 28) {
          key -= step >> (seed & 31);
        } else {
          step += (key | step) ^ key & 0x19f ^ v >>> (seed & 31);
        }
      }
      key ^= (v ^ step) - (v ^ x);
      step += Integer.rotateLeft(v, v & 31) - (x ^ step);
      // There is no break, so a later match overwrites an earlier one and the last matching index
      // is returned.
      if ((Integer.rotateLeft(step, 22) - key ^ v) == target) res = i;
    }
    return res;
  }

  /**
   * Counts keys made of each trimmed string plus a hex suffix taken from the running state, so
   * equal strings at different positions can land on different keys.
   */
  public Map<String,Integer> countHashedStrings(String[] arr) {
    int localSeed = seed;
    int localA = 664402364;
    int localB = Integer.reverseBytes(localSeed) ^ 0x2799f9bc;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < inLen; i++) {
      // A null element hashes as 0 and contributes an empty base string to its key.
      int hashCode = arr[i] == null ? 0 : arr[i].hashCode();
      int next;
      if (((localB | localA) ^ localB & 0x60) <= localSeed) {
        localB -= localSeed + hashCode + (hashCode + localA);
        next = localA - ((Integer.bitCount(seed) ^ localSeed) + (Integer.bitCount(seed) ^ localB));
      } else {
        next = localSeed + localSeed;
      }
      localA = next - (localSeed + localB);
      Integer.rotateRight(localA, seed & 31);
      Integer.bitCount(localB);
      Integer.bitCount(localA);
      localSeed = (seed + localB) * 517;
      // & 31 limits the suffix to 0 to 31, which toHexString writes as "0" to "1f". For " ab "
      // with a mix of 26 the key is "ab1a".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(localA, 8) ^ localSeed ^ localB) & 31);
      Integer cur = counts.get(key);
      // A new key starts at 1; LinkedHashMap keeps the order in which keys first appear.
      counts.put(key, (cur == null ? 0 : cur) + 1);
    }
    return counts;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex suffix from the running state,
   * with values turned into strings.
   */
  public Map<String,String> prefixKeys(Map<String,String> map, String prefix) {
    int localSeed = seed;
    int localA = 664402986;
    int localB = Integer.reverseBytes(localSeed) ^ 0x2799fc2a;
    String safe = (prefix == null ? "" : prefix);
    Map<String,String> out = new LinkedHashMap<>();
    // A null map returns the empty map and leaves the input alone.
    if (map == null) return out;
    for (Map.Entry<String,String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null" instead of throwing, so hashCode below is
      // always safe to call.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      localB -= (localA | localSeed) ^ localA & 0x36c;
      int round = 3;
      do {
        if (Integer.rotateLeft(localB, round & 31) == 6) {
          localSeed = localSeed - localA + Integer.rotateLeft(localSeed, localA & 31);
        } else {
          localA ^= (localB >>> (localSeed & 31)) - (localB >> (seed & 31));
        }
      } while (--round > 0);
      localSeed = localSeed - (((seed | localSeed) ^ localSeed & 0x111) - localB * hash) + ((localA ^ localA) + (hash ^ localA));
      // toHexString prints the int as unsigned, 1 to 8 digits; a negative mix always gives 8.
      String outKey = safe + k + Integer.toHexString(Integer.rotateLeft(localA, 12) - localB ^ localSeed);
      // If two entries produce the same key, the later value replaces the earlier one and the key
      // keeps its first position.
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks, like splitChunks but with
   * its own state and split test.
   */
  public String[] splitTokens(String s) {
    int localSeed = seed;
    int localA = 664402070;
    int localB = Integer.reverse(localSeed) ^ 0x2799f896;
    String data = s == null ? "" : s;
    int len = Math.min(data.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = data.charAt(i);
      if (Integer.rotateRight(localB, localB & 31) <= 4) {
        Integer.highestOneBit(seed);
        localA = localB + localSeed;
      } else {
        localSeed -= localA - localB;
      }
      // A new two-element array per character; both anchors are applied to localA in index order.
      int[] anchors = new int[2];
      int spread = localB ^ Integer.rotateRight(localB, c & 31);
      anchors[0] = localSeed * localA;
      anchors[1] = (spread + c) * 349;
      for (int anchor : anchors) {
        localA += anchor ^ localSeed ^ (Integer.reverse(spread) ^ localA);
      }
      localSeed += spread * localSeed - (localA << (localSeed & 31));
      localB = (spread & 0x3af ^ (spread | localSeed)) + localA * c;
      cur.append(c);
      // The mask 6 requires both bits 1 and 2 to be clear before the chunk is closed.
      if (((Integer.rotateLeft(localA, 4) - localB ^ localSeed) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Mixes one int with seed through three rounds and a final shift-and-rotate fold.
   */
  public int mixValue(int x) {
    int localB = seed ^ x;
    int step = 664402820;
    int localA = Integer.bitCount(localB) ^ 0x2799fb84
        ^ (Integer.reverseBytes(x) ^ 0x2799fb84 ^ Integer.rotateRight(664402820, localB & 31));
    for (int i = 0; i < 3; i++) {
      localA -= (localA + x) * 601;
      // Each pass overwrites step, so after the loop it equals localB << 2 from the last pass.
      step = localB << (i & 31);
    }
    // Evaluated as (localA >> (x & 31)) ^ (localB ^ rotateLeft(...)); inside, & binds first: (seed
    // | step) ^ (step & 0x234) ^ step.
    return localA >> (x & 31) ^ (localB ^ Integer.rotateLeft((seed | step) ^ step & 0x234 ^ step, 13));
  }

  /**
   * Like prefixKeys, builds new keys as tag + key + hex suffix; here the key's hash only sets a
   * rotation distance.
   */
  public Map<String,String> tagKeys(Map<String,String> map, String tag) {
    int localSeed = seed;
    int localB = Integer.reverse(localSeed) ^ 0x2799fa25;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = tag == null ? "" : tag;
    for (Map.Entry<String,String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // These three rounds do not read the key, so this part of the state advances the same way
      // for every entry.
      for (int round = 0; round < 3; round++) {
        localSeed -= localSeed + 664402469 ^ (Integer.highestOneBit(664402469) ^ localSeed);
      }
      int base = localB + 664402469;
      // The rotation distance is the low five bits of the key's hashCode, which is how key content
      // reaches the suffix.
      int rotated = Integer.rotateLeft(localSeed ^ localB - localB - base, h & 31);
      localSeed = rotated + ((rotated ^ 0x2799fa25) - ((rotated | localB) ^ rotated & 0x274)) + base * 913;
      String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(664402469, 13) + localB ^ localSeed);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives one value per input from the running state and returns those values selection-sorted.
   */
  public int[] mixAndSort(int[] arr, boolean descending) {
    int localSeed = seed;
    int localA = 664402856;
    int localB = Integer.reverseBytes(localSeed) ^ 0x2799fba8;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      // The mask gives 0 to 3; only case 0 changes state, the other cases leave localA and localB
      // as they are.
      int sel = (Integer.reverseBytes(localSeed) ^ localA) & 3;
      switch (sel) {
        case 0: localA -= localSeed ^ Integer.reverseBytes(localB) ^ (Integer.bitCount(x) ^ localB); break;
        case 1: break;
        case 2: Integer.reverseBytes(localA); break;
        case 3: break;
        default: Integer.rotateLeft(localB, localB & 31); break;
      }
      // & binds tighter than ^: (localA | x) ^ (localA & 0x374), added to localB ^ localB.
      localSeed = (localB ^ localB) + ((localA | x) ^ localA & 0x374);
      int tweak = localB - Integer.rotateLeft(localA, localB & 31);
      localB = tweak + ((x + tweak) * 649 - (localSeed - localSeed));
      out[i] = Integer.rotateLeft(localA, 13) - localB ^ localSeed;
    }
    // selection sort; descending picks the largest remaining value first
    for (int i = 0; i < inLen; i++) {
      int pick = i;
      for (int j = i + 1; j < inLen; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, into a state and packs two state words into one long.
   */
  public long foldLongs(long[] arr) {
    int localSeed = seed;
    int localB = 664402466;
    int localD = Integer.reverseBytes(localSeed) ^ 0x2799fa22;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    int i = 0;
    while (i < inLen) {
      // Reads the capped prefix backwards; for a 40-element array this covers indices 31 down to
      // 0.
      long x = arr[inLen - 1 - i];
      // x ^ (x >>> 32) cast to int mixes both halves of the long, the same fold that Long.hashCode
      // uses.
      int step = localB * seed + (localD ^ (int) (x ^ x >>> 32));
      if (localB - seed > step) {
        localSeed = Integer.rotateLeft(localSeed, localB & 31);
        localB = localB * localB - (localSeed - step) ^ localB;
      } else {
        localB += Integer.rotateRight(localSeed, localSeed & 31);
      }
      localD = (localSeed | localSeed) ^ localSeed & 0x85;
      localSeed = localB ^ localD;
      i++;
    }
    // The upper 32 bits hold the mix and the lower 32 hold localB. Masking with 0xffffffffL stops
    // sign extension: localB = -1 contributes 0x00000000FFFFFFFF instead of flipping the upper
    // half. An empty array packs the initial state.
    return (long) (Integer.rotateLeft(localB, 18) - localD ^ localSeed) << 32 ^ localB & 0xffffffffL;
  }

  /**
   * Returns running totals: out[i] is the sum of the packed longs for elements 0 to i.
   */
  public long[] cumulativeLongs(int[] arr) {
    int localSeed = seed;
    int localA = 664402207;
    int localB = Integer.reverse(localSeed) ^ 0x2799f91f;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[inLen];
    long acc = 0L;
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      int step = localA ^ localB * localA;
      int baseSeed = localSeed + (localSeed + step) - (step * step ^ (Integer.lowestOneBit(seed) ^ localB));
      int choice = baseSeed + baseSeed & 3;
      switch (choice) {
        case 1: localB = baseSeed & 0x21e ^ (baseSeed | x) ^ (Integer.reverse(seed) ^ step); break;
        case 2: Integer.rotateLeft(baseSeed, step & 31); break;
        case 3: step ^= baseSeed ^ x; break;
        default: break;
      }
      localA = step + ((localB | step) ^ localB & 0x65);
      localSeed = (localB | localA) ^ localB & 0x2f4;
      // The shift binds tighter than ^ and &, so the mix fills the upper half and the masked
      // localA the lower half. The sum wraps silently on long overflow.
      acc += (long) (Integer.rotateLeft(localA, 16) + localB ^ localSeed) << 32 ^ localA & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like scaleDoubles: each double is multiplied by a factor from 1 to 128 and divided by |localA|
   * + 1, with state updated per element.
   */
  public double[] weightDoubles(double[] arr) {
    int localB = seed;
    int selector = 664402889;
    int localA = Integer.reverse(localB) ^ 0x2799fbc9;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[inLen];
    int i = 0;
    while (i < inLen) {
      // Only the low 32 bits of the double's bit pattern reach the state.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int spread = selector ^ (selector + selector) * 137 + (localA + localA) * 707;
      int mixed = spread + (Integer.rotateRight(spread, bits & 31) + (localB + spread));
      int off = 0;
      while (off < 2) {
        localA += seed * mixed ^ ((localB | localB) ^ localB & 0x281);
        off++;
      }
      int tweak = ((localB | mixed) ^ localB & 0x2d3) + Integer.rotateLeft(localA, localB & 31);
      selector = mixed - (((mixed | mixed) ^ mixed & 0x34e) - (tweak + localA));
      localB = tweak + bits ^ (bits + selector) * 383;
      double scale = ((Integer.rotateLeft(selector, 19) - localA ^ localB) & 0x7f) + 1.0d;
      // The divisor is at least 1.0, so there is no division by zero; NaN inputs stay NaN.
      out[i] = arr[i] * scale / (Math.abs((double) localA) + 1.0d);
      i++;
    }
    return out;
  }

  /**
   * Derives one value per input from the running state and returns them selection-sorted; the
   * inputs themselves are not returned.
   */
  public int[] groupIntsByMod(int[] arr, boolean descending) {
    int localSeed = seed;
    int localA = 664402879;
    int localB = Integer.bitCount(localSeed) ^ 0x2799fbbf;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      int handle = localB + localSeed * x;
      int penalty = localA + (localA + localA) * 89;
      int mixed = penalty - Integer.rotateRight(localSeed, penalty & 31);
      int rounds = 1;
      // rounds-- tests 1 and then sets 0, so the body runs once and sees rounds as 0 in handle ^
      // rounds.
      while (rounds-- > 0) {
        mixed = mixed + (((localSeed | mixed) ^ localSeed & 0x3a6) + (seed ^ localSeed)) - ((handle + localSeed) * 53 ^ (handle ^ rounds));
      }
      int folded = mixed + (x ^ localSeed);
      localSeed += folded ^ localSeed;
      localA = folded ^ (Integer.lowestOneBit(handle) ^ localSeed);
      localB = Integer.rotateRight(localSeed, localSeed & 31);
      out[i] = Integer.rotateLeft(localA, 6) ^ localSeed ^ localB;
    }
    // selection sort; descending picks the largest remaining value first
    for (int i = 0; i < inLen; i++) {
      int pick = i;
      for (int j = i + 1; j < inLen; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Counts trimmed strings tagged with a hex suffix from 0 to 1f, using a four-way switch on the
   * state.
   */
  public Map<String,Integer> countStringHashes(String[] arr) {
    int localSeed = seed;
    int localA = 664402040;
    int localB = Integer.bitCount(localSeed) ^ 0x2799f878;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < inLen; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int step = localSeed - localA - (localB + localA) * 457;
      int rotated = localSeed + Integer.rotateLeft(step, step & 31);
      int tweak = step - (localA + localA);
      localSeed = rotated - ((tweak | seed) ^ tweak & 0x23a);
      int doubled = tweak + tweak;
      int spread = (tweak ^ seed) - doubled;
      // Evaluated as (localSeed + spread) & 3; case 0 keeps doubled as tweak + tweak, and every
      // other case sets it to spread.
      int sel = localSeed + spread & 3;
      switch (sel) {
        case 0: break;
        case 1:
          tweak = Integer.rotateLeft(tweak, spread & 31) + (Integer.highestOneBit(localSeed) ^ tweak);
          doubled = spread;
          break;
        case 2:
          localSeed ^= localSeed - tweak - (h ^ spread);
          doubled = spread;
          break;
        default:
          tweak -= spread >>> (seed & 31);
          doubled = spread;
          break;
      }
      // Only case 2 of the switch reads the string's hash h, so the other paths advance state
      // without it.
      localB = localSeed - seed - (tweak + localSeed) * 121 + tweak;
      localA = ((localB | doubled) ^ localB & 0x2e7) + doubled;
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(localA, 5) ^ localSeed ^ localB) & 31);
      Integer cur = counts.get(key);
      counts.put(key, (cur == null ? 0 : cur) + 1);
    }
    return counts;
  }

  /**
   * Splits the first 64 characters into non-empty consecutive chunks like splitChunks, but returns
   * a mutable list.
   */
  public List<String> splitList(String s) {
    int localSeed = seed;
    int localA = 664402065;
    int localB = Integer.bitCount(localSeed) ^ 0x2799f891;
    String data = s == null ? "" : s;
    int len = Math.min(data.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = data.charAt(i);
      localB += (localA | localB) ^ localA & 0x60;
      int mixed = localSeed - (((seed | localA) ^ localA & 0x48) - (localB >>> (localSeed & 31)));
      int loops = 2;
      while (loops-- > 0) {
        // localB does not change inside this loop, so both passes take the same branch unless
        // localA changes the test.
        if ((Integer.reverseBytes(localB) ^ localA) != localB) {
          localA += localB + ch ^ seed + localB;
        } else {
          mixed = ((mixed | localB) ^ mixed & 0x6b) + mixed * mixed;
        }
      }
      int folded = (mixed + (localA + localB) * 101) * localB;
      localSeed = folded - (seed ^ folded);
      cur.append(ch);
      // Bit 1 clear after the append closes the chunk.
      if (((Integer.rotateLeft(localA, 8) + localB ^ localSeed) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Mixes a, b and seed into three words and rotates their combination into one int.
   */
  public int mixPairInt(int a, int b) {
    int mixed = b ^ a ^ seed;
    int localA = 664402020;
    int localB = Integer.reverseBytes(mixed) ^ 0x2799f864;
    int t2 = a | localB;
    int localC = mixed ^ (localB & 0x1e5 ^ t2) - (mixed ^ localB);
    for (int i = 0; i < 4; i++) {
      // localB is not changed in the loop, so all four passes take the same branch: either localA
      // or localC is updated four times.
      if ((localB + localB) * 781 <= localB) {
        localA ^= (localA + localA) * 29;
      } else {
        localC -= localA * localC;
      }
    }
    int tail = localB - ((t2 ^ localB & 0x1a1) - (localB - localA));
    return Integer.rotateLeft(localA + Integer.rotateRight(tail, seed & 31), 23) ^ localC ^ tail;
  }

  /**
   * Passes v through scrambleInt of a new HashMixer5, then mixes that result with seed over two
   * rounds and a final branch.
   */
  public int mixViaHelper(int v) {
    // Each call creates a fresh helper instance, so no helper state is kept between calls here.
    int h = new HashMixer5().scrambleInt(v);
    int localB = seed ^ h;
    int localA = Integer.bitCount(localB) ^ 0x2799f9dc;
    int step = 664402396 - (664402396 * localA - ((localB | 0x2799f9dc) ^ localB & 0x332));
    int rounds = 2;
    do {
      localB ^= Integer.lowestOneBit(localA) ^ localA ^ seed * step;
      step -= Integer.rotateRight(step, localA & 31);
    } while (--rounds > 0);
    int spread = localA ^ Integer.rotateLeft(step, step & 31);
    int tail;
    // step - step is zero, so this tests whether spread is positive.
    if (step - step < spread) {
      tail = step + (step >>> (localB & 31));
      localB += localB;
    } else {
      tail = step ^ (h ^ step ^ spread * localB);
    }
    return Integer.rotateLeft((tail + tail) * 781, 6) ^ localB ^ spread;
  }

  /**
   * Mixes a, b and seed with one squared term and a comparison-chosen update.
   */
  public int combineInts(int a, int b) {
    int mixed = a ^ b ^ seed;
    int localA = Integer.reverse(mixed) ^ 0x2799f881;
    int second = 664402049 - localA * localA;
    int spin = 4;
    while (spin-- > 0) {
    }
    int shift = second & 31;
    int tail = Integer.rotateRight(mixed, shift) - (second + mixed);
    // second << 1 can wrap, so the comparison is on the wrapped value.
    if (second << 1 <= tail) {
      tail ^= seed * second - (tail + tail) * 955;
    } else {
      mixed += second << shift;
    }
    // Evaluated as mixed ^ (rotateLeft(second, 3) - tail).
    return mixed ^ Integer.rotateLeft(second, 3) - tail;
  }

  /**
   * Maps each element to one output in the same position; each input is XORed with the state left
   * by the previous element.
   */
  public int[] transformInts(int[] arr) {
    int localSeed = seed;
    int localB = 664402697;
    int localDx = Integer.reverseBytes(localSeed) ^ 0x2799fb09;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[inLen];
    int i = 0;
    for (; i < inLen; i++) {
      // Chaining through localSeed makes each output depend on every earlier element.
      int x = arr[i] ^ localSeed;
      int shift = localB & 31;
      int step = localDx - (x + Integer.rotateRight(localB, shift));
      localDx = step - seed * step;
      int tweak = localSeed - (localB + localDx ^ Integer.rotateRight(localB, shift));
      localB += tweak ^ localB;
      int extra;
      // x + x equals x in int only when x is 0, so the else branch runs only when localB is 0.
      if (localB + localB != localB) {
        localDx ^= Integer.rotateRight(localDx, localB & 31);
        extra = (tweak >>> (localDx & 31)) + (Integer.reverse(localB) ^ localDx);
      } else {
        extra = localDx >> (tweak & 31);
      }
      localSeed = tweak + extra;
      out[i] = Integer.rotateLeft(localB, 23) - localDx ^ localSeed;
    }
    return out;
  }

  /**
   * Maps each element to one output with state chained across elements; localC carries a running
   * term that includes x * localA.
   */
  public int[] rotateInts(int[] arr) {
    int localB = seed;
    int localC = 664402738;
    int localA = Integer.reverseBytes(localB) ^ 0x2799fb32;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      int c = 2;
      do {
        // The do-while runs with c = 2 and then c = 1; the product can wrap, which can flip the <=
        // 6 test.
        if ((localB + c) * 449 <= 6) localB += localA - seed; else localA *= seed;
      } while (--c > 0);
      int mixed = localB + (localB - localC ^ localA * x);
      int shift = localA & 31;
      // Evaluated as (localA >> shift) ^ (mixed << shift), using the same distance for both.
      localA = localA >> shift ^ mixed << shift;
      localB = mixed + (localC - seed ^ (localA + x) * 733);
      localC = localC + ((seed + localC) * 427 + (Integer.reverse(localB) ^ localA)) - x * localA;
      out[i] = Integer.rotateLeft(localC, 28) - localA ^ localB;
    }
    return out;
  }

  /**
   * Mixes a single int with seed using bit counts and one branch chosen by a square.
   */
  public int hashSingle(int x) {
    int localA = Integer.bitCount(seed ^ x) ^ 0x2799fac2;
    int localB = Integer.bitCount(seed) ^ 0x2799fac2;
    // An even localB squares to a multiple of 4 and an odd one to 1 mod 8, so localC is 0 for even
    // localB and 1 for odd.
    int localC = localB * localB & 3;
    if (localC != 0) {
      if (localC != 1) localA -= Integer.highestOneBit(664402626) ^ 0x2799fac2;
      else localB ^= localB;
    } else {
      localB -= (Integer.reverse(localB) ^ localB) + (x ^ 0x2799fac2);
    }
    int out = localA - (localA + seed ^ localB - 664402626);
    return Integer.rotateLeft(664402626 - (Integer.rotateRight(664402626, seed & 31) + (seed + out) * 261), 5) + out
        ^ localB;
  }

  /**
   * Produces min(64, max(0, n)) packed longs from a state seeded by seed ^ n.
   */
  public List<Long> longSequence(int n) {
    int localA = seed ^ n;
    int localB = 664402943;
    int localC = Integer.reverse(localA) ^ 0x2799fbff;
    List<Long> out = new ArrayList<Long>();
    // A negative n gives an empty list; n above 64 is capped at 64 items.
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      int[] mods = new int[3];
      int doubled = localA + localA;
      localC += doubled;
      mods[0] = localC - localB;
      mods[1] = doubled * 475;
      mods[2] = (localC + localC) * 555;
      for (int mod : mods) {
        localA = Integer.rotateRight(localB, mod & 31) + (localB + localB);
      }
      localB = seed * localA;
      int j = 4;
      while (j-- > 0) {
        if (Integer.rotateRight(localB, j & 31) <= localB) {
          localC += localA + localB + (localC - seed);
        } else {
          localB = localC >>> (localB & 31);
        }
      }
      localA -= localA - localC - localB * localB;
      // Packs the mix into the upper half and the unsigned localB into the lower half, as in
      // foldLongs.
      long packed = (long) (Integer.rotateLeft(localB, 24) - localC ^ localA) << 32 ^ localB & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Rescales each double by a factor from 1 to 128 over |localD| + 1, choosing one of three state
   * updates per element.
   */
  public double[] shuffleDoubles(double[] arr) {
    int localB = seed;
    int localA = 664402257;
    int localD = Integer.reverse(localB) ^ 0x2799f951;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[inLen];
    for (int i = 0; i < inLen; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      // gate is 0 to 3; the values 2 and 3 both go to the default update.
      int gate = Integer.rotateRight(localB, localB & 31) & 3;
      switch (gate) {
        case 0: localD ^= localD * localA + ((seed | localD) ^ localD & 0x112); break;
        case 1: localA -= ((seed | localB) ^ localB & 0x231) + (Integer.reverseBytes(bits) ^ localA); break;
        default: localB += (seed | localA) ^ localA & 0x1b9; break;
      }
      int mixed = localD + localD * localB;
      localA += mixed << (seed & 31);
      localB ^= (seed + localB) * 753 - (Integer.highestOneBit(localB) ^ localB);
      localD = mixed ^ (localB ^ localB ^ localA + mixed);
      out[i] = arr[i] * (((Integer.rotateLeft(localA, 11) + localD ^ localB) & 0x7f) + 1.0d) / (Math.abs((double) localD) + 1.0d);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 entries of a possibly ragged matrix, row by row, into a packed long.
   */
  public long foldMatrix(int[][] m) {
    int localD = seed;
    int localB = 664402037;
    int localA = Integer.reverseBytes(localD) ^ 0x2799f875;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      // Null rows are skipped without changing state.
      if (m[i] == null) continue;
      // Each row uses its own length, so ragged rows work; entries past column 15 are ignored.
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        localD = Integer.bitCount(localD) ^ localB;
        if (localA + localD > localD) {
          localA += localB * seed - (localB - seed);
          localB += Integer.rotateRight(localB, localA & 31);
        } else {
          localA += localA * localA;
        }
        int mixed = v ^ localB;
        // The low two bits of v ^ localB pick the update; 2 and 3 share the default.
        int cond = mixed & 3;
        switch (cond) {
          case 0: localA += localB * localA - (localA + localA); break;
          case 1: localD ^= Integer.highestOneBit(localD) ^ localB; break;
          default: localD -= mixed + ((localB | localA) ^ localB & 0x1a3); break;
        }
        int spread = localB ^ (localA + localA) * 241;
        localB = localA - spread - Integer.rotateLeft(localA, spread & 31);
      }
    }
    // Packs as in foldLongs; a null or empty matrix packs the initial state.
    return (long) (Integer.rotateLeft(localB, 17) - localA ^ localD) << 32 ^ localB & 0xffffffffL;
  }

  /**
   * Derives one value per input and returns them insertion-sorted in the chosen direction.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int localSeed = seed;
    int localA = 664402074;
    int localB = Integer.reverseBytes(localSeed) ^ 0x2799f89a;
    int inLen = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[inLen];
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      int mixed = localB + (Integer.rotateRight(localB, x & 31) + (localB ^ localA));
      int rounds = 1;
      while (rounds-- > 0) {
        if (((localSeed | rounds) ^ localSeed & 0x103) > localSeed) {
          mixed += ((localSeed | localA) ^ localSeed & 0x223) + (mixed ^ localA);
        } else {
          localSeed += mixed - localSeed;
        }
      }
      // The else branch runs when the product equals localSeed: x = 1, localSeed = 0, or a
      // wrapping product such as localSeed = 2^31 with odd x.
      if (localSeed * x != localSeed) {
        localA ^= localA ^ x;
        localSeed ^= (localA | x) ^ localA & 0x391;
      } else {
        mixed = Integer.rotateLeft(localA, mixed & 31) ^ ((localSeed | x) ^ localSeed & 0xbe);
      }
      localB = mixed ^ (localSeed & 0x2b3 ^ (localA - (mixed - localSeed ^ localA - localA) | localSeed));
      localSeed = (seed ^ localB) - (localB - x);
      localA = localB * localSeed;
      out[i] = Integer.rotateLeft(localA, 29) ^ localSeed ^ localB;
    }
    // Insertion sort: out[0..i-1] is already ordered when out[i] is inserted.
    for (int i = 1; i < inLen; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal values keep their order. Ascending
      // [3, 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts trimmed strings with a hex suffix; the suffix sequence comes only from seed and
   * position, because no string value enters the state.
   */
  public Map<String,Integer> countKeys(String[] arr) {
    int localSeed = seed;
    int localA = 664402470;
    int localD = Integer.reverseBytes(localSeed) ^ 0x2799fa26;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < inLen; i++) {
      if (arr[i] != null) {
        arr[i].hashCode();
      }
      int mixed = localSeed + (localD - localA + (Integer.reverseBytes(localSeed) ^ localSeed));
      Integer.rotateLeft(localD, localA & 31);
      int t = 4;
      while (t-- > 0) {
        localA ^= (seed + mixed) * 747;
      }
      int folded = mixed - (localD ^ localA);
      localSeed = folded + (folded - folded);
      // The suffix is 0 to 31 in hex, appended to the trimmed string or to "" for null.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(localA, 10) ^ localSeed ^ localD) & 31);
      Integer cur = counts.get(key);
      counts.put(key, (cur == null ? 0 : cur) + 1);
    }
    return counts;
  }

  /**
   * Counts trimmed strings with a hex suffix from state that mixes in each string's hashCode.
   */
  public Map<String,Integer> countUniqueStrings(String[] arr) {
    int localSeed = seed;
    int localA = 664402194;
    int localB = Integer.reverse(localSeed) ^ 0x2799f912;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < inLen; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int mod = ((localSeed | localB) ^ localSeed & 0x293) & 3;
      if (mod != 0) {
        // mod 1 subtracts localB + localSeed; mod 2 or 3 subtracts the shifted localB plus localA
        // ^ h.
        localB -= mod != 1 ? (localB >>> (localB & 31)) + (localA ^ h) : localB + localSeed;
      } else {
        localSeed -= h;
      }
      if (localB >>> (localB & 31) == localA) {
        localA = localB + localSeed;
      } else {
        localA ^= localSeed * localA + (localA + localSeed);
      }
      int cur = (h + localA) * 241 - (localA - (localSeed ^ localSeed));
      localSeed = (cur >> (seed & 31)) - (cur ^ localB);
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(localA, 18) + localB ^ localSeed) & 31);
      Integer old = counts.get(key);
      counts.put(key, (old == null ? 0 : old) + 1);
    }
    return counts;
  }

  /**
   * Reads the first 64 characters backwards and chunks them, so joining the parts gives that
   * prefix reversed. For "abc" the parts might be "cb" and "a".
   */
  public List<String> splitByMix(String s) {
    int localSeed = seed;
    int localA = 664402176;
    int localC = Integer.reverseBytes(localSeed) ^ 0x2799f900;
    String data = s == null ? "" : s;
    int len = Math.min(data.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // The cap is applied before the reversal, so a long string starts at index 63.
      char ch = data.charAt(len - 1 - i);
      int[] spreads = {(localSeed + localC) * 639, seed * localC};
      for (int spread : spreads) {
        localC += Integer.rotateRight(localA, localSeed & 31) + (spread ^ localA);
      }
      int mixed = localC ^ localSeed;
      localC = Integer.rotateRight(localSeed, seed & 31) ^ (mixed ^ localSeed) - (mixed - seed);
      localSeed -= localA - localSeed ^ ((localC | ch) ^ localC & 0x16);
      int reversed = Integer.reverse(ch) ^ localA;
      int shifted = localC + ch;
      localA ^= reversed + shifted * 987;
      if (localC - localSeed != 16) {
        localA += shifted * 743;
        localSeed += localA << (localSeed & 31);
      } else {
        localC = localC * seed + (localA + localA);
      }
      cur.append(ch);
      // Bit 2 of the mix clear closes the chunk after the current character is appended.
      if (((Integer.rotateLeft(localA, 14) + localC ^ localSeed) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Runs a four-step loop on localA, builds localB and tail, then XORs the gcd of the adjusted |a|
   * and |b| into the result.
   */
  public long hashPairLong(int a, int b) {
    int mixed = a ^ b ^ seed;
    Integer.reverseBytes(mixed);
    int localA = 664402992;
    for (int i = 0; i < 4; i++) {
      // Signed comparison; the subtraction can wrap when localA is very negative.
      if (localA - 164530432 >= 164530432) {
        localA = 164530432 >> (seed & 31) ^ 164530432 + seed;
      } else {
        localA -= (mixed + localA) * 315 ^ Integer.rotateRight(mixed, i & 31);
      }
    }
    int shift = a & 31;
    Integer.rotateRight(164530432, shift);
    for (int i = 0; i < 2; i++) {
      localA ^= 0x9ce8900;
    }
    int localB = localA ^ localA >> shift;
    // Subtracting 0 - p adds p, so tail is mixed + localB * 164530432, wrapping in int.
    int tail = mixed - (0 - localB * 164530432);
    // Both gcd operands are at least 1, so the loop ends with a positive gcd.
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    long m = Math.abs((long) b) + (localB & 0xff) + 1L;
    // Euclid's algorithm; x ends as the gcd
    while (m != 0L) {
      long t = x % m;
      x = m;
      m = t;
    }
    // The int mix is sign-extended before the XOR with the long gcd.
    return x ^ (tail ^ Integer.rotateLeft(localB, 8) ^ 0x9ce8900);
  }

  public int[] charBuckets8(String s) {
    int localSeed = seed;
    int localA = 664402850;
    int localB = Integer.reverse(localSeed) ^ 0x2799fba2;
    String str = (s == null ? "" : s);
    int len = Math.min(str.length(), 64);
    int[] agg = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      for (int t = 0; t < 2; t++) {
        if (localSeed - seed <= t) {
          localSeed = Integer.rotateLeft(localA, ch & 31) - (Integer.bitCount(seed) ^ localB);
        } else {
          localSeed ^= (seed + localA) * 751 - Integer.rotateRight(localA, localB & 31);
        }
      }
      localB -= localB << (localSeed & 31);
      int mixed = localA ^ localSeed - ch;
      int folded = mixed + (localB * localB ^ (mixed + localB) * 503);
      localSeed ^= localSeed + folded;
      for (int round = 0; round < 4; round++) {
        localSeed ^= Integer.rotateLeft(localB, localB & 31) ^ (folded + localSeed) * 691;
      }
      localA = folded - (seed + localB);
      agg[((Integer.rotateLeft(localA, 11) + localB ^ localSeed) & 0x7fffffff) % 8] += (localB & 3) + 1;
    }
    return agg;
  }

  /**
   * Returns the last index whose mixed state equals target, or -1; it does not compare arr[i] with
   * target.
   */
  public int indexOfValue(int[] arr, int target) {
    int localA = seed ^ target;
    int step = 664402987;
    int localC = Integer.reverseBytes(localA) ^ 0x2799fc2b;
    int inLen = arr == null ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < inLen; i++) {
      int x = arr[i];
      int sum = localC + (localC + step);
      step ^= (Integer.lowestOneBit(localA) ^ sum) - (Integer.reverseBytes(localA) ^ step);
      localC = sum + step;
      if (Integer.rotateRight(localA, seed & 31) < 15) {
        step -= x + localA;
        localC += localA >> (localC & 31) ^ seed + localA;
      } else {
        localA -= (x + localA) * 19;
      }
      // There is no break, so the highest matching index wins.
      if ((Integer.rotateLeft(step, 28) + localC ^ localA) == target) res = i;
    }
    return res;
  }

  /**
   * Builds mixed, tail and fold from a, b and seed, then XORs the gcd of two adjusted magnitudes
   * into them.
   */
  public long mixLongPair(int a, int b) {
    int localB = 664402933;
    int localC = Integer.reverse(a ^ b ^ seed) ^ 0x2799fbf5;
    int localA = localC * seed - 925607815;
    int spread = localC ^ 664402933 - seed;
    int mixed;
    // Signed comparison; any negative value of spread ^ a takes the shift branch.
    if ((spread ^ a) <= 26) {
      mixed = localA << (a & 31);
      localB = 0x2799fbf5 ^ (664402933 + mixed ^ mixed - localA);
    } else {
      mixed = spread ^ Integer.rotateRight(localA, 21) - Integer.rotateRight(spread, localA & 31);
    }
    Integer.lowestOneBit(localB);
    for (int round = 0; round < 3; round++) {
      localA -= localB + mixed;
    }
    int tail = localB ^ mixed - mixed;
    int fold = Integer.reverse(tail) ^ tail ^ localA;
    // Math.abs on the widened long keeps Integer.MIN_VALUE positive, and + 1 keeps both operands
    // at least 1.
    long x = Math.abs((long) a) + (fold & 0xff) + 1L;
    long m = Math.abs((long) b) + (tail & 0xff) + 1L;
    // Euclid's algorithm; x ends as the gcd
    while (m != 0L) {
      long t = x % m;
      x = m;
      m = t;
    }
    // The int mix is sign-extended to long, so a negative mix sets the upper 32 bits of the
    // result.
    return x ^ (mixed ^ (Integer.rotateLeft(tail, 25) ^ fold));
  }
}
