/*
 * Deterministic integer-mixing routines that turn ints, longs, doubles, bytes, strings and string
 * maps into hashes, bucket tallies, groupings, chunkings, sorted or scaled arrays and match
 * indexes. Every public method builds its local state from the public mutable seed field, fixed
 * constants and its arguments, and most then walk their input once, updating that state per
 * element. No method writes a field, so apart from mixInt, which also calls HashMixer13, two calls
 * with the same seed and arguments give the same result. Null arrays, strings and maps act as
 * empty, and every string walk except the one in bucketCountsB runs from the last kept character
 * back to the first.
 */
package app.hash56;

import app.hash17.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Array inputs are capped at 32 elements
 * and string inputs at 64 characters.
 */
public final class ScrambleHasher {
  /**
   * Starting value mixed into every method's state. It is public and mutable, and each method
   * reads it several times during one call, so it has to stay fixed while a call runs for that
   * call's result to be repeatable.
   */
  public int seed = 621672;
  public final long key;

  public ScrambleHasher() {
    key = 932067153L;
  }

  /**
   * Tallies the kept characters into 11 buckets. Each character, taken from the last kept one back
   * to the first, updates h, g and acc. It then picks bucket ((rotl(g,4) - h) ^ acc) with the sign
   * cleared, mod 11, and adds a weight of 1 to 4 taken from the low two bits of h. The bucket
   * total therefore lies between n and 4n, and for an empty or null string every bucket is 0.
   */
  public int[] bucketCounts(String input) {
    int acc = seed;
    int h = 0x378e3b18 ^ Integer.reverse(acc);
    if (input == null) input = "";
    // Characters past index 63 are dropped before the reverse walk, so a longer string is read
    // from its 64th character back to its first.
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[11];
    for (int pos = 0; pos < n; pos++) {
      h ^= input.charAt(n - 1 - pos);
      int g = h ^ seed;
      h += seed ^ acc;
      for (int round = 0; round < 2; round++) {
        if (seed * h != h) {
          // Java precedence holds throughout: * binds before + and -, those before shifts, shifts
          // before &, then ^, then |. So (acc | g) ^ acc & 0x37c means (acc | g) ^ (acc & 0x37c).
          g -= Integer.rotateRight(h, acc & 0x1f) - ((acc | g) ^ acc & 0x37c);
        } else {
          acc ^= (Integer.highestOneBit(acc) ^ h) - (g ^ h);
        }
      }
      acc = acc + (acc * acc ^ g + acc) - Integer.rotateRight(g, seed & 0x1f);
      // The & 0x7fffffff clears the sign bit before %, so the index is 0..10 even when the mixed
      // value is negative. For example, -1 becomes 2147483647, and 2147483647 % 11 = 1.
      buckets[((Integer.rotateLeft(g, 4) - h ^ acc) & 0x7fffffff) % 11] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines a and b into one int through four rounds over t, u and v. Both arguments enter
   * through b ^ a ^ seed, and a also feeds the loop's first arm through highestOneBit(a).
   */
  public int mixPair(int a, int b) {
    int r = b ^ a ^ seed;
    int t = 932068040;
    int u = Integer.bitCount(r) ^ 0x378e3ac8;
    int v = r ^ (u - seed ^ Integer.rotateRight(r, 8));
    for (int round = 0; round < 4; round++) {
      // The test is recomputed each round from v and the current t. Because the first arm changes
      // t, the arm taken can switch between rounds.
      if ((Integer.bitCount(v) ^ t) <= t) {
        t ^= (Integer.highestOneBit(a) ^ t) - (u - u);
      } else {
        v ^= t ^ u ^ t + u;
      }
    }
    int w = t - u ^ v;
    // By precedence this is w ^ rotl(t,16) ^ (u + t * w). The multiplication and addition happen
    // before either XOR.
    return w ^ Integer.rotateLeft(t, 16) ^ u + t * w;
  }

  /**
   * Splits the first 64 characters into consecutive pieces. It walks from the last kept character
   * to the first and appends each one to the current piece. A piece closes whenever ((rotl(h,10) -
   * g) ^ acc) has bits 0 and 2 both clear. Pieces hold characters in walk order, so if every
   * character closes a piece, "abc" gives ["c", "b", "a"]. No piece is empty, and an empty or null
   * input gives an empty list.
   */
  public List<String> chunkStringsA(String input) {
    int acc = seed;
    int h = 932068141;
    int g = Integer.reverse(acc) ^ 0x378e3b2d;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = input.charAt(n - 1 - pos);
      int v = g + c;
      int next;
      if (v != acc) {
        h -= g >> (c & 0x1f);
        next = acc - h ^ v;
      } else {
        next = acc - (seed + g) * 579;
      }
      h = (h + c) * 665;
      acc = next - ((g | g) ^ g & 0x23c) + ((h | c) ^ h & 0x3d5);
      g ^= (seed + acc) * 443 ^ h >>> (h & 0x1f);
      cur.append(c);
      // Mask 5 selects bits 0 and 2. Both must be zero to close the piece after the character just
      // appended.
      if (((Integer.rotateLeft(h, 10) - g ^ acc) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing piece that did not end on a split, so every kept character appears in
    // exactly one piece.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Uses the same reversed chunking as chunkStringsA. The state update runs three conditional
   * rounds per character, and a piece closes when the two low bits of ((rotl(h,16) - g) ^ acc) are
   * zero.
   */
  public List<String> chunkStringsB(String input) {
    int acc = seed;
    int h = 932067445;
    int g = Integer.bitCount(acc) ^ 0x378e3875;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = input.charAt(n - 1 - pos);
      for (int round = 0; round < 3; round++) {
        // (h | h) is h, so each round compares h ^ (h & 0x3ae) with g. Either arm changes h or
        // acc, so later rounds can take a different arm.
        if (((h | h) ^ h & 0x3ae) > g) {
          h += (seed + g) * 873;
        } else {
          acc -= (seed ^ h) + (g + g);
        }
      }
      // g - g is zero, so t starts as acc. The next shift only uses g's low five bits.
      int t = acc - (g - g);
      g += t << (g & 0x1f);
      acc = t - (t + t) - (g >> (g & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(h, 16) - g ^ acc) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Maps each kept character to one printable ASCII character, in reverse order: output position i
   * comes from input position n-1-i. The output length is min(length, 64). Each character is
   * (((rotl(h,4) - g) ^ acc) & 0x3f) + 32, so it lies between ' ' (32) and '_' (95).
   */
  public String scrambleString(String input) {
    int acc = seed;
    int h = 932067942;
    int g = Integer.reverseBytes(acc) ^ 0x378e3a66;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = input.charAt(n - 1 - pos);
      // branch is the low two bits of (h | seed) ^ (h & 0x280) and picks which state update runs
      // for this character. Apart from t below, the character enters the state only through the
      // branch-2 arm.
      int branch = ((h | seed) ^ h & 0x280) & 3;
      if (branch != 0) {
        if (branch == 1) {
          g += acc + h + (g + h);
        } else if (branch == 2) {
          h -= acc - c - ((g | acc) ^ g & 0x115);
        } else if (branch != 3) {
          h += (g ^ g) + (acc ^ acc);
        } else {
          acc ^= g - seed ^ h - g;
        }
      } else {
        acc ^= acc + h;
      }
      int t = g - (c ^ acc);
      int m = t ^ t * acc + (h >> (acc & 0x1f));
      for (int round = 0; round < 2; round++) {
        // Neither h nor acc changes inside this loop, so both rounds take the same arm. Only m is
        // updated, either by adding twice m * acc or by mixing in h.
        if ((h ^ acc) == 19) {
          int sq = m * acc;
          m ^= sq + sq;
        } else {
          m = m & 0x44 ^ (m | h);
        }
      }
      g = m - (h + m);
      // Adding 32 to a six-bit value keeps the character within 32..95. For example, a masked
      // value of 33 gives 65, 'A'.
      out.append((char) (((Integer.rotateLeft(h, 4) - g ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Scales each of the first 32 doubles by a factor taken from the state: out[i] = input[i] * m /
   * (|g| + 1). Here m = (((rotl(h,16) + g) ^ acc) & 0x7f) + 1 lies in 1..128, and the divisor is
   * at least 1. So |out[i]| is at most 128 * |input[i]|, zero stays zero, and NaN or infinity
   * stays NaN or infinity.
   */
  public double[] scaleDoubles(double[] input) {
    int acc = seed;
    int h = 932068004;
    int g = Integer.reverseBytes(acc) ^ 0x378e3aa4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      // Narrowing the long to int keeps only the low 32 mantissa bits of the IEEE 754 pattern.
      // Doubles that differ only in sign, exponent or the top 20 mantissa bits feed the same bits
      // into the state.
      int bits = (int) Double.doubleToLongBits(input[pos]);
      h = (g + acc) * 683 ^ acc >>> (h & 0x1f);
      int t = Integer.rotateRight(h, h & 0x1f) + (h - acc);
      // This loop runs exactly once. The multiplication t * bits is where the element's bits enter
      // t.
      for (int round = 0; round < 1; round++) {
        t += h - h + t * bits;
        h ^= (h | t) ^ h & 0x330 ^ Integer.rotateRight(t, h & 0x1f);
      }
      acc ^= (h + acc) * 207;
      g = t ^ bits + t;
      // The divisor is computed in double, so g = Integer.MIN_VALUE gives 2147483649.0 rather than
      // overflowing as an int absolute value would.
      out[pos] = input[pos] * (((Integer.rotateLeft(h, 16) + g ^ acc) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int. x first goes through the mixInt of a fresh HashMixer13 instance, and that
   * result is XORed with seed. Two passes of the do-while loop then fold it into w before the
   * final combination.
   */
  public int mixInt(int x) {
    int mixed = new HashMixer13().mixInt(x);
    int r = seed ^ mixed;
    int t = Integer.reverse(r) ^ 0x378e37e3;
    int u = t ^ (t + 932067299 ^ Integer.rotateRight(t, t & 0x1f));
    int v = r ^ (Integer.highestOneBit(r) ^ 0x378e37e3);
    Integer.lowestOneBit((u + u) * 733 ^ 932067299 >>> (v & 0x1f) ^ 0x378e37e3);
    int w = Integer.reverseBytes(v) ^ v;
    int round = 2;
    int diff;
    do {
      w += (seed + w) * 139 - (v ^ mixed);
      // w - w is zero on every pass, so diff is 0 on exit. The return expression then reduces to
      // (v >> 0) - v * 85, XORed with v and rotl(w,12).
      diff = w - w;
    } while (--round > 0);
    return (v >> (diff & 0x1f)) - (v + diff) * 85 ^ v ^ Integer.rotateLeft(w, 12) ^ diff;
  }

  /**
   * Returns the greatest common divisor of two positive longs built from a and b, XORed with a
   * mixed int. x is |a| plus the low byte of mask plus 1, and y is |b| plus the low byte of v plus
   * 1. Both are therefore between 1 and 2^31 + 256, and the loop below always ends.
   */
  public long hashGcd(int a, int b) {
    int r = a ^ b ^ seed;
    int t = Integer.reverse(r) ^ 0x378e3955;
    int u = t + (seed + t);
    int shift = r & 0x1f;
    int v = 932067669 + Integer.rotateRight(u, shift);
    Integer.rotateRight(v, shift);
    for (int round = 0; round < 4; round++) {
      u ^= r - r ^ r + u;
    }
    int w = r - (Integer.bitCount(a) ^ v);
    int mask = (seed ^ u) - (w & 0x242 ^ (w | u));
    // The int is widened to long before Math.abs, so a = Integer.MIN_VALUE yields 2147483648
    // instead of staying negative.
    long x = Math.abs((long) a) + (mask & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm, keeping the previous divisor in prev. Each pass moves y into x and the
    // remainder into y, and when the new x is zero, prev holds the gcd. For example, x=4, y=6
    // steps through (6,4), (4,2), (2,0); then x becomes 0 and 2 is returned before mixing.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int on the right is sign-extended to long before the ^. When it is negative, the
        // upper 32 bits of the gcd are all flipped and the result is negative.
        return prev ^ (Integer.rotateLeft(v, 7) ^ mask ^ u);
      }
      y = prev % x;
    }
  }

  /**
   * Groups the first 32 values into buckets 0..10, walking from the last kept value back to the
   * first. Each entry is stored as v ^ g, using g after that value's update, not the raw value.
   * The TreeMap yields buckets in ascending key order, and only buckets that received a value
   * appear. Within a bucket, entries follow the reverse walk order.
   */
  public Map<Integer, List<Integer>> groupByBucketEleven(int[] values) {
    int acc = seed;
    int h = 932067337;
    int g = Integer.reverseBytes(acc) ^ 0x378e3809;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int pos = 0; pos < n; pos++) {
      int v = values[n - 1 - pos];
      int t = h + (Integer.rotateLeft(g, h & 0x1f) - (g ^ h));
      acc -= ((g | v) ^ g & 0x3a9) + (g - v);
      for (int round = 0; round < 2; round++) {
        // Both rounds test the same expression against 16, but either arm changes g or t, so the
        // second round may take the other arm.
        if (((g | t) ^ g & 0xca) <= 16) {
          g += Integer.reverseBytes(g) ^ t ^ acc * acc;
        } else {
          t = Integer.rotateRight(g, acc & 0x1f);
        }
      }
      h = Integer.rotateLeft(g, t - (acc + acc ^ (acc ^ v)) - (g - v + (seed + g)) & 0x1f) ^ (g ^ acc);
      int bucket = ((Integer.rotateLeft(h, 22) ^ acc ^ g) & 0x7fffffff) % 11;
      // Creates a bucket's list on first use; later values landing in the same bucket are appended
      // to it.
      List<Integer> bucketValues = m.get(bucket);
      if (bucketValues == null) {
        bucketValues = new ArrayList<>();
        m.put(bucket, bucketValues);
      }
      bucketValues.add(v ^ g);
    }
    return m;
  }

  /**
   * Works like bucketCounts, but with 7 buckets and a forward walk from index 0. Each step adds
   * 1..4, taken from the low two bits of g, to bucket ((rotl(h,31) + g) ^ acc) with the sign
   * cleared, mod 7.
   */
  public int[] bucketCountsB(String input) {
    int acc = seed;
    int h = 932067507;
    int g = Integer.reverseBytes(acc) ^ 0x378e38b3;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[7];
    for (int pos = 0; pos < n; pos++) {
      char ch = input.charAt(pos);
      int t = acc ^ ((acc | seed) ^ acc & 0x25 ^ g >>> (g & 0x1f));
      // (ch + h) * 719 is int arithmetic and can wrap, so the comparison with 25 is on the wrapped
      // product. When the product is not below 25, g is replaced by h ^ t and t is left as it is.
      if ((ch + h) * 719 < 25) {
        t = (Integer.reverseBytes(seed) ^ h) - t * g - (g * h + h * h);
      } else {
        g = h ^ t;
      }
      acc = t ^ (g + t) * 391;
      Integer.bitCount(acc);
      Integer.bitCount(seed);
      // h and acc do not change inside this loop, so each of the four rounds subtracts the same h
      // and acc terms from an evolving g.
      for (int round = 0; round < 4; round++) {
        g -= (g + h) * 155 ^ (Integer.reverseBytes(acc) ^ acc);
      }
      int prod = g * acc;
      h += (g >>> (acc & 0x1f)) + prod;
      g = g + seed + prod;
      buckets[((Integer.rotateLeft(h, 31) + g ^ acc) & 0x7fffffff) % 7] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * Takes one int per kept value from the evolving state, then insertion-sorts those ints
   * ascending, or descending when descending is true. The returned array holds these computed
   * ints, not the inputs. Its length is min(length, 32), and null gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = seed;
    int h = 932067721;
    int g = Integer.reverseBytes(acc) ^ 0x378e3989;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      acc += Integer.bitCount(seed) ^ acc;
      h ^= g - g - (seed + acc) * 593;
      for (int round = 0; round < 2; round++) {
        if (g + g >= 17) {
          acc -= acc - g;
        } else {
          h += Integer.reverse(seed) ^ h;
        }
      }
      int t = g ^ (seed ^ h);
      g = t - v - (t + h);
      out[pos] = Integer.rotateLeft(h, 21) - g ^ acc;
    }
    // Insertion sort. Elements strictly greater than current (strictly smaller when descending)
    // shift right one slot, so equal values keep their order. With at most 32 elements, there are
    // at most 496 shifts.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      // j >= 0 is checked first, so out[-1] is never read once current reaches the front.
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Groups the first 32 values into buckets 0..11, storing each as v ^ g after that value's
   * update. The LinkedHashMap keeps buckets in the order each was first hit, not by key.
   */
  public Map<Integer, List<Integer>> groupIntoBucketsLinked(int[] values) {
    int acc = seed;
    int h = 932067779;
    int g = Integer.bitCount(acc) ^ 0x378e39c3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = h - Integer.rotateRight(g, v & 0x1f);
      int u = acc ^ Integer.rotateRight(t, g & 0x1f) - Integer.rotateRight(t, seed & 0x1f);
      int w = (t & 0x24c ^ (t | g)) - Integer.rotateLeft(g, seed & 0x1f);
      int d;
      // u * g wraps as int, so the choice rests on the wrapped product. The first arm folds g * v
      // into u and sets d from g and w; the second sets d to w ^ v.
      if (u * g >= w) {
        u -= (Integer.highestOneBit(g) ^ w) - g * v;
        d = g - w;
      } else {
        d = w ^ v;
      }
      int sum = u + d;
      h = w * g ^ (Integer.reverseBytes(v) ^ sum);
      acc = sum - (h + v + sum * g);
      Integer.rotateRight(acc, h & 0x1f);
      for (int round = 0; round < 4; round++) {
        g += acc ^ g;
      }
      // % 12 after clearing the sign bit gives keys 0..11.
      int bucket = ((Integer.rotateLeft(h, 3) ^ acc ^ g) & 0x7fffffff) % 12;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Returns the last index i whose computed value ((rotl(w,2) - u) ^ t), taken after processing
   * values[i], equals target, or -1 if none does. The scan does not stop at a match, so a later
   * match overwrites an earlier one. target also seeds t, so the computed sequence depends on the
   * value being searched for.
   */
  public int indexOfMatch(int[] values, int target) {
    int t = seed ^ target;
    int u = 0x378e3a53 ^ Integer.reverseBytes(t);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int w = ((t | t) ^ t & 0x2ab) - Integer.rotateLeft(t, v & 0x1f);
      t ^= t * u ^ (Integer.reverse(seed) ^ u);
      u ^= (v + u) * 675 + (w - seed);
      // k runs 4, 3, 2, 1. t * k < 12 tests the wrapped product, and the else arm changes t, so
      // the arm can switch between iterations.
      for (int k = 4; k > 0; k--) {
        if (t * k < 12) {
          w += t + t;
        } else {
          t -= ((u | w) ^ u & 0x221) + (Integer.highestOneBit(k) ^ u);
        }
      }
      if ((Integer.rotateLeft(w, 2) - u ^ t) == target) res = i;
    }
    return res;
  }

  /**
   * Combines a and b. They first meet only as b ^ a ^ seed, and a is added again through p and the
   * final expression.
   */
  public int mixTwo(int a, int b) {
    int r = b ^ a ^ seed;
    int t = Integer.reverseBytes(r) ^ 0x378e3794;
    Integer.bitCount(t);
    for (int i = 0; i < 3; i++) {
      r -= seed * t + 932067220 * t;
    }
    int u = t - (932067220 - r - ((0x378e3794 | seed) ^ 0x194));
    int v = u - r;
    int w = 932067220 - v;
    // w - w is zero, so by precedence p is 0 ^ (w + a), which is w + a.
    int p = w - w ^ w + a;
    int q = u - seed ^ 932067221 - v ^ u ^ p;
    return Integer.rotateLeft(w + ((Integer.highestOneBit(w) ^ w) + ((a | q) ^ q & 0x1d)), 11) - q ^ p;
  }

  /**
   * Has the same shape as sortInts. A three-tap pass and a four-round loop produce one int per
   * kept value, and the same stable insertion sort orders them in the requested direction. The
   * input array is only read.
   */
  public int[] sortIntsCopy(int[] input, boolean descending) {
    int acc = seed;
    int h = 932067385;
    int g = Integer.reverseBytes(acc) ^ 0x378e3839;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = input[pos];
      // The three taps are fixed from t, seed and acc before the loop. Each then rotates and
      // multiplies into t in turn, so their order matters.
      int[] taps = new int[3];
      int t = h - ((g | seed) ^ g & 0x1b8);
      taps[0] = seed ^ t;
      taps[1] = (t + acc) * 997;
      taps[2] = (t | acc) ^ t & 0x368;
      for (int k = 0; k < 3; k++) {
        int tap = taps[k];
        t ^= Integer.rotateLeft(t, tap & 0x1f) ^ t * tap;
      }
      h = t - acc * v;
      int u = (g ^ acc * acc + (g + acc) * 315) - (h + v) * 201;
      for (int round = 0; round < 4; round++) {
        u += h;
        // acc ^ (x ^ acc) is x, so every round sets acc to lowestOneBit(seed). With the initial
        // seed 621672, that is 8, and it is 0 when seed is 0.
        acc ^= Integer.lowestOneBit(seed) ^ acc;
      }
      g = u - (u >>> (v & 0x1f));
      out[pos] = Integer.rotateLeft(h, 7) - g ^ acc;
    }
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Folds the first 32 longs into one long. The upper half is (rotl(h,20) + g) ^ acc and the lower
   * half is h. Each value enters only through sh, the low five bits of its two halves XORed
   * together, so values that agree there give the same result. An empty or null array returns the
   * packing of the initial state.
   */
  public long foldLongs(long[] values) {
    int acc = seed;
    int h = 932067825;
    int g = Integer.bitCount(acc) ^ 0x378e39f1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t = h + (Integer.rotateLeft(h, seed & 0x1f) - seed * acc);
      // The cast applies to the bracketed XOR before & 0x1f. For example, v = 0x100000003L gives 3
      // ^ 1 = 2, so sh = 2.
      int sh = (int) (v ^ v >>> 32) & 0x1f;
      g += (g + g) * 485 - Integer.rotateRight(acc, sh);
      acc ^= Integer.rotateRight(acc, sh);
      if (Integer.rotateRight(t, 0) >= t) {
        g += acc ^ t;
      } else {
        t = t ^ g ^ g >>> (seed & 0x1f);
      }
      h = t + (t - t + (t + t)) + Integer.rotateRight(g, sh);
    }
    // Packs two ints into one long. The cast int is shifted into the upper 32 bits, and h &
    // 0xffffffffL puts h's bits in the lower 32 without sign extension. The << and & both bind
    // before ^.
    return (long) (Integer.rotateLeft(h, 20) + g ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns the last index at which ((rotl(932067164,8) - u) ^ t) equals target, or -1. target
   * seeds t and u, and each position advances the state once.
   */
  public int findIndexLast(int[] values, int target) {
    int t = seed ^ target;
    int u = Integer.reverseBytes(t) ^ 0x378e375c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // By precedence this is (t + ((u << 28) ^ (932067164 + t))) >> (seed & 0x1f), then ^
      // 0x378e3648. The arithmetic shift keeps the sign.
      int w = t + (u << 28 ^ 932067164 + t) >> (seed & 0x1f) ^ 0x378e3648;
      t = ((w | 0x378e375c) ^ w & 0x1ad) - (w + 932067164);
      for (int k = 0; k < 4; k++) {
        if ((0x378e375c ^ u) <= 932067164) {
          t ^= (u | 0x378e375c) ^ u & 0x322;
        } else {
          u -= Integer.reverseBytes(k) ^ 0x378e375c ^ (u ^ u);
        }
      }
      if ((Integer.rotateLeft(932067164, 8) - u ^ t) == target) best = i;
    }
    return best;
  }

  /**
   * Groups the first 32 values into buckets 0..15 in a TreeMap, storing each as v ^ g after that
   * value's update.
   */
  public Map<Integer, List<Integer>> groupByBucketSixteen(int[] values) {
    int acc = seed;
    int h = 932067871;
    int g = Integer.bitCount(acc) ^ 0x378e3a1f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; k++) {
        h ^= acc + v - (Integer.reverse(h) ^ h);
        // g does not change in this loop, so acc leaves it as (g + seed) * 271, using the g held
        // before the loop.
        acc = (g + seed) * 271;
      }
      h = ((g | g) ^ g & 0x92) - (acc ^ g);
      int t;
      if (((acc | acc) ^ acc & 0xc3) < h) {
        t = g - Integer.rotateLeft(g, seed & 0x1f);
        h += acc * v - (acc - acc);
      } else {
        t = g ^ g + v;
      }
      g = t + Integer.rotateLeft(acc, acc & 0x1f);
      // On a non-negative int, % 16 equals its low four bits, so the bucket is ((rotl(h,14) + g) ^
      // acc) & 15.
      int bucket = ((Integer.rotateLeft(h, 14) + g ^ acc) & 0x7fffffff) % 16;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Groups the first 32 values into buckets 0..6 in a TreeMap, storing each as v ^ g. g is only
   * assigned before the loop, so every stored value is v XORed with reverseBytes(seed) ^
   * 0x378e37c5.
   */
  public Map<Integer, List<Integer>> groupByBucketSeven(int[] values) {
    int acc = seed;
    int h = 932067269;
    int g = Integer.reverseBytes(acc) ^ 0x378e37c5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc * v + Integer.rotateLeft(g, seed & 0x1f);
      int u = t ^ h + h + ((t | h) ^ t & 0x2aa);
      h += h * seed ^ h + u;
      // The low two bits of u ^ (u & 0x264) choose how u or h is remixed for this value.
      int branch = ((u | u) ^ u & 0x264) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h ^= (seed | h) ^ h & 0x38d ^ g * g;
            } else {
              u ^= (Integer.bitCount(seed) ^ h) + (g + v) * 793;
            }
          } else {
            u = g - seed;
            u ^= (seed + h) * 113;
          }
        } else {
          u = Integer.rotateRight(u, h & 0x1f);
        }
      } else {
        u += (h | h) ^ h & 0xaf;
      }
      acc = u + ((u + u) * 951 ^ (seed + g) * 769);
      Integer.highestOneBit(v);
      for (int k = 0; k < 2; k++) {
        // Both rounds assign seed * h, so acc entering the bucket step is seed * h.
        acc = seed * h;
      }
      int bucket = ((Integer.rotateLeft(h, 24) + g ^ acc) & 0x7fffffff) % 7;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Scales each of the first 32 doubles as scaleDoubles does. The factor (((rotl(w,14) - h) ^ acc)
   * & 0x7f) + 1 lies in 1..128 and is divided by |h| + 1. So zero stays zero and |out[i]| is at
   * most 128 * |input[i]|.
   */
  public double[] scaleDoublesB(double[] input) {
    int acc = seed;
    int h = 0x378e39e8 ^ Integer.bitCount(acc);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 pattern feed the state.
      int x = (int) Double.doubleToLongBits(input[i]);
      int round = 3;
      int t;
      // The loop runs three times, but none of s's inputs change between passes, so t holds the
      // same value after each.
      do {
        int s = (h | x) ^ h & 0x364 ^ (Integer.reverseBytes(seed) ^ acc);
        t = s ^ s + s + Integer.rotateRight(s, h & 0x1f);
      } while (--round > 0);
      int u = (acc | acc) ^ acc & 0x350 ^ t;
      acc += h ^ acc;
      int shift = acc & 0x1f;
      int w = u - (Integer.rotateRight(acc, shift) - (u ^ acc)) + ((acc ^ acc) + (acc >>> (seed & 0x1f)));
      // tap is the low two bits of h rotated right by shift. Tap 1 XORs h with ((acc | h) ^ (acc &
      // 0x308)) - (w ^ h), and taps 2 and 3 XOR h with acc rotated by shift. Tap 0 instead adds
      // acc, rotated by seed's low bits, to w.
      int tap = 3 & Integer.rotateRight(h, shift);
      if (tap != 0) {
        h ^= tap != 1 ? Integer.rotateRight(acc, shift) : ((acc | h) ^ acc & 0x308) - (w ^ h);
      } else {
        w += Integer.rotateRight(acc, seed & 0x1f);
      }
      out[i] = input[i] * (((Integer.rotateLeft(w, 14) - h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and counts
   * above 64 give 64. count is also XORed into the starting a, so lists for different counts start
   * from different states and need not share a prefix.
   */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int h = 932067386;
    int b = Integer.reverseBytes(a) ^ 0x378e383a;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // The unsigned shift by b's low five bits can only clear high bits of h. The tap-2 arm below
      // can raise them again.
      h >>>= b & 0x1f;
      a -= Integer.reverse(b) ^ a;
      b -= a + a ^ b + h;
      // The shift binds before & 3. Whenever b's low five bits are 2 or more, the two low bits are
      // zero and tap is 0. A shift of 1 gives 0 or 2, and a shift of 0 gives h & 3.
      int tap = h << (b & 0x1f) & 3;
      if (tap != 0) {
        if (tap != 1) {
          if (tap != 2) {
            if (tap != 3) {
              a = h ^ h ^ seed * b;
            } else {
              b = h - a;
            }
          } else {
            h -= b - i ^ (h + b) * 89;
          }
        } else {
          a = (seed + h) * 169;
        }
      } else {
        b ^= a * i;
      }
      // The upper half holds rotl(h,24) ^ a ^ b and the lower half holds h, zero-extended.
      out.add((long) (Integer.rotateLeft(h, 24) ^ a ^ b) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Uses the same gcd scheme as hashGcd with different mixing. x takes the low byte of mask = bh ^
   * ah and y the low byte of dh. The gcd is XORed with the sign-extended int mask ^ (rotl(dh,27) -
   * ah).
   */
  public long hashGcdB(int a, int b) {
    int av = a ^ b ^ seed;
    int ah = (Integer.reverseBytes(av) ^ 0x378e39ef) - ((av + av) * 893 ^ 932067823 * a);
    int bh = av - (932067823 * ah + (av + 932067823));
    int ch = 932067823 + (932067823 + bh ^ ah >>> (bh & 0x1f));
    int dh = ch + ((Integer.bitCount(ah) ^ bh) + (ch + ah));
    for (int round = 0; round < 1; round++) {
      ah += ah - seed;
      dh += bh * dh - ((bh | dh) ^ bh & 0x2fa);
    }
    int mask = bh ^ ah;
    long x = Math.abs((long) a) + (mask & 0xff) + 1L;
    long y = Math.abs((long) b) + (dh & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (mask ^ Integer.rotateLeft(dh, 27) - ah);
      }
      y = prev % x;
    }
  }

  /**
   * Tallies the kept characters, walked from last to first, into a 7-slot array. Each step adds
   * 1..4, taken from g's low two bits, at index ((rotl(h,19) + g) ^ acc) with the sign cleared,
   * mod 7.
   */
  public int[] groupByBucketTwelve(String input) {
    int acc = seed;
    int h = 932067799;
    int g = Integer.reverseBytes(acc) ^ 0x378e39d7;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      g ^= input.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        // h doubles in each of the four rounds, so it ends up multiplied by 16, with wrapping. g
        // takes in h * k, and the k = 0 round XORs in zero.
        h += h;
        g ^= h * k;
      }
      for (int round = 0; round < 3; round++) {
        g = g ^ acc ^ acc >>> (h & 0x1f);
        h = g - acc + Integer.rotateLeft(acc, acc & 0x1f);
      }
      int t = h - (Integer.rotateLeft(h, h & 0x1f) ^ Integer.rotateLeft(g, acc & 0x1f));
      // t ^ (t ^ t) is t, so u equals t.
      int u = t ^ (t ^ t);
      h = u ^ u << (u & 0x1f);
      acc ^= h - h;
      buckets[((Integer.rotateLeft(h, 19) + g ^ acc) & 0x7fffffff) % 7] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * Groups the first 32 values into buckets 0..11 in a TreeMap, storing each as v ^ g. acc is
   * never reassigned, so g is the square of seed rotated right by seed's low five bits.
   */
  public Map<Integer, List<Integer>> groupByBucketTwelve2(int[] values) {
    int acc = seed;
    int h = 932067495;
    int g = Integer.bitCount(acc) ^ 0x378e38a7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int tmp = g - seed;
      int x = h + (h + h) * 69;
      for (int k = 0; k < 4; k++) {
        // Four rounds fold v into x through tmp - v. x >> (acc & 0x1f) is arithmetic, so a
        // negative x shifts in ones.
        x = x - (x >> (acc & 0x1f) ^ tmp - v) ^ ((tmp | acc) ^ tmp & 0x3e2);
      }
      h = x ^ Integer.rotateRight(acc, acc & 0x1f);
      for (int k = 0; k < 3; k++) {
        tmp = Integer.rotateRight(acc, seed & 0x1f);
      }
      g = tmp * tmp + (acc ^ acc);
      int bucket = ((Integer.rotateLeft(h, 23) + g ^ acc) & 0x7fffffff) % 12;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Tallies the kept characters, last to first, into 7 buckets. Each step adds 1..4, taken from
   * g's low two bits, at ((rotl(h,10) + g) ^ acc) with the sign cleared, mod 7.
   */
  public int[] bucketCountsD(String input) {
    int acc = seed;
    int h = 932067389;
    int g = Integer.bitCount(acc) ^ 0x378e383d;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      for (int rep = 0; rep < 3; rep++) {
        // Each round recomputes g from acc, seed, h and ch, then updates acc from its own previous
        // value. The g left after the loop therefore comes from the acc at the start of the last
        // round.
        g = acc - seed - (h + ch) * 377;
        acc = (seed ^ acc) - (acc ^ Integer.reverse(acc));
      }
      acc += (Integer.highestOneBit(ch) ^ g) - (h + h);
      for (int k = 0; k < 4; k++) {
        // Each round resets g from h and acc, with acc shifted by the character's low five bits,
        // and remixes h with k. Only the last round's g is kept.
        g = h * acc + (acc << (ch & 0x1f));
        h ^= (h | k) ^ h & 0x36b;
      }
      int t = h + Integer.rotateRight(h, acc & 0x1f);
      h = t - ((t ^ ch) - ((ch | t) ^ t & 0x1d8));
      buckets[((Integer.rotateLeft(h, 10) + g ^ acc) & 0x7fffffff) % 7] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with seed. Two conditional rounds stir h, a four-way choice then sets v, and a
   * final rotate combines w, u and g. x also sets the shift applied to g at the end.
   */
  public int mixIntC(int x) {
    int t = seed ^ x;
    int h = 932067709;
    int g = Integer.reverseBytes(t) ^ 0x378e397d;
    for (int k = 0; k < 2; k++) {
      if (Integer.rotateLeft(t, seed & 0x1f) > k) {
        h += ((h | h) ^ h & 0x1a8) + ((g | g) ^ g & 0x1e9);
      } else {
        h = (h ^ h) - (g << (g & 0x1f));
      }
    }
    int u = Integer.reverse(g) ^ g;
    // Precedence makes this (h >> (u & 0x1f)) & 3, so branch is 0..3, and each of the four values
    // has its own arm for v.
    int branch = h >> (u & 0x1f) & 3;
    int v;
    if (branch != 0) {
      if (branch != 1) {
        if (branch == 2) {
          v = h ^ u;
        } else {
          v = h - (u * g ^ g * h);
        }
      } else {
        v = h - (h ^ g);
      }
    } else {
      v = h + (h ^ g);
    }
    int w = v - (u * g + (u + v));
    return Integer.rotateLeft(w - ((g >> (x & 0x1f)) - (u ^ w)), 7) ^ u ^ g;
  }

  /**
   * Takes one int per kept value from the evolving state and returns them insertion-sorted as
   * sortInts does. The computed ints, not the inputs, are returned.
   */
  public int[] sortIntsB(int[] values, boolean descending) {
    int acc = seed;
    int h = 932067370;
    int g = Integer.bitCount(acc) ^ 0x378e382a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      g += h + acc + (acc + acc);
      // shift runs 1 then 0. The first pass mixes acc with its one-bit left and unsigned right
      // shifts. The second computes acc ^ acc, leaving acc at 0.
      for (int shift = 1; shift >= 0; shift--) {
        g = (g >> (h & 0x1f)) - (g - g);
        acc = acc << shift ^ acc >>> shift;
      }
      // (h + v) * 821 wraps as int. When it is at most g, h is remixed from g. Otherwise g becomes
      // acc - v, which is -v because acc is 0 after the loop above.
      if ((h + v) * 821 <= g) {
        h = (g + seed) * 517 + (g - seed);
      } else {
        g = acc - v;
      }
      acc = Integer.highestOneBit(g) ^ g ^ Integer.rotateLeft(g, v & 0x1f);
      h = Integer.rotateRight(h, seed & 0x1f) ^ h + h;
      out[pos] = Integer.rotateLeft(h, 29) ^ acc ^ g;
    }
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Returns the last position whose ((rotl(h,18) - g) ^ t) equals target, or -1. target seeds t
   * and g, and each element advances the state once.
   */
  public int findMatchIndex(int[] values, int target) {
    int t = seed ^ target;
    int h = 932067604;
    int g = Integer.reverseBytes(t) ^ 0x378e3914;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // The first arm runs only when g - t equals h exactly, and it is where v enters and t
      // changes. Otherwise g is remixed from h and t.
      if (g - t == h) {
        h += t - v - (v ^ g);
        t -= Integer.rotateLeft(h, g & 0x1f);
      } else {
        g -= (Integer.reverseBytes(h) ^ t) - (h + h) * 487;
      }
      int u = g ^ t * h - seed * h;
      h += (u | h) ^ u & 0xac ^ h - h;
      g = u - (h - t);
      if ((Integer.rotateLeft(h, 18) - g ^ t) == target) result = pos;
    }
    return result;
  }

  /**
   * Produces min(max(count, 0), 64) longs as generateLongs does, with count XORed into the
   * starting t. back counts down from n-1 to 0 and is mixed into g, so each value also depends on
   * the list length.
   */
  public List<Long> generateLongsB(int count) {
    int t = seed ^ count;
    int h = 932067692;
    int g = Integer.reverseBytes(t) ^ 0x378e396c;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < n; pos++) {
      int back = n - 1 - pos;
      for (int k = 3; k > 0; k--) {
        // k runs 3, 2, 1. Either arm changes h or t, and t feeds the test, so the arm can differ
        // between rounds.
        if (((seed | t) ^ t & 0x2c8) > k) {
          h -= h + t;
        } else {
          t ^= t - h;
        }
      }
      int u = t - Integer.rotateRight(t, h & 0x1f);
      int w = g + (Integer.highestOneBit(g) ^ g);
      h ^= seed + w + ((u | w) ^ u & 0x130);
      Integer.rotateLeft(h, h & 0x1f);
      for (int round = 0; round < 2; round++) {
        // u, h and seed do not change inside, so w holds the same value after either round.
        w = (u + h) * 777 - Integer.rotateLeft(h, seed & 0x1f);
      }
      t = u + Integer.rotateLeft(w, u & 0x1f);
      g = w + (t - back ^ w >>> (seed & 0x1f));
      out.add((long) (Integer.rotateLeft(h, 14) - g ^ t) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns running totals of one packed long per kept element: pref[i] is the sum for elements
   * 0..i, and long overflow wraps. Each packed value has rotl(u,8) ^ t ^ g in the upper half and u
   * in the lower half.
   */
  public long[] prefixSums(int[] nums) {
    int t = seed;
    int u = 932067287;
    int g = Integer.reverse(t) ^ 0x378e37d7;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] pref = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      // nums[i] * t wraps as int. This is the only line where the element value enters the state.
      g = g + (t + t) * 997 + nums[i] * t;
      u ^= u - seed + (u + t) * 295;
      for (int k = 0; k < 1; k++) {
        g += (g | u) ^ g & 0x1cf;
        t -= u * t - Integer.rotateLeft(g, g & 0x1f);
      }
      sum += (long) (Integer.rotateLeft(u, 8) ^ t ^ g) << 32 ^ u & 0xffffffffL;
      pref[i] = sum;
    }
    return pref;
  }

  /**
   * Returns running totals, accumulated with +, of one packed long per kept element. pref[i] is
   * the wrapped sum for elements 0..i, with (rotl(u,16) - g) ^ t in the upper half and u in the
   * lower.
   */
  public long[] prefixXor(int[] nums) {
    int t = seed;
    int u = 932067323;
    int g = Integer.reverse(t) ^ 0x378e37fb;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] pref = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int base = u + Integer.rotateRight(g, seed & 0x1f);
      int step;
      // t - g wraps as int before the comparison with v. The first arm shifts base left by seed's
      // low five bits, and the second rotates base by v's low five bits.
      if (t - g > v) {
        base -= (t + seed) * 963;
        step = base << (seed & 0x1f);
      } else {
        step = Integer.rotateLeft(base, v & 0x1f) ^ (Integer.highestOneBit(t) ^ base);
      }
      g += step;
      // & 0x1f applies to the whole difference, so any int gives a shift of 0..31, and >> keeps
      // g's sign.
      u = g >> (base - (((t | t) ^ t & 0xb4) + Integer.rotateRight(g, v & 0x1f)) & 0x1f);
      sum += (long) (Integer.rotateLeft(u, 16) - g ^ t) << 32 ^ u & 0xffffffffL;
      pref[i] = sum;
    }
    return pref;
  }

  /**
   * Uses reversed chunking as chunkStringsA does, but returns an array. A piece closes after a
   * character when bit 2 of rotl(932068002,29) ^ t ^ u is zero. Apart from being appended, the
   * character is read only in the scratch == 2 arm, where its low five bits set a shift.
   */
  public String[] chunkStringsC(String input) {
    int t = seed;
    int u = Integer.bitCount(t) ^ 0x378e3aa2;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int v = t - ((u + seed) * 649 + (932068002 >> (seed & 0x1f)));
      for (int jr = 0; jr < 1; jr++) {
        v += seed ^ u ^ v + v;
        u -= (u + u) * 987 + (v >> (u & 0x1f));
      }
      int c = (v & 0x239 ^ (v | 0x378e3aa2)) - (932068002 - u);
      // highestOneBit(932068002) is bit 29 alone, and its low two bits are zero, so scratch equals
      // c & 3.
      int scratch = (Integer.highestOneBit(932068002) ^ c) & 3;
      int w;
      if (scratch != 0) {
        if (scratch != 1) {
          if (scratch == 2) {
            w = c + (c >> (ch & 0x1f) ^ (u ^ 0x378e3aa2));
          } else {
            c = 932068002 >> (u & 0x1f);
            w = c - (Integer.lowestOneBit(932068002) ^ 0x378e3aa2);
          }
        } else {
          w = c - (932068002 + c ^ u - c);
        }
      } else {
        w = 0;
      }
      u = u * seed ^ (932068002 + w) * 249;
      // w + (932068002 - w) is 932068002 for any w under wrapping, so t is that constant after
      // each character.
      t = w + (932068002 - w);
      sb.append(ch);
      if (((Integer.rotateLeft(932068002, 29) ^ t ^ u) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Copies a string map into a new LinkedHashMap in the input's iteration order. Each key is
   * renamed to prefix + key + a lowercase hex suffix taken from the mixed state. A null map gives
   * an empty result, and a null prefix is treated as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int t = seed;
    int u = 932067498;
    int g = Integer.reverse(t) ^ 0x378e38aa;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> en : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(en.getKey());
      int kh = k.hashCode();
      int w = (u + g) * 233 + Integer.rotateLeft(g, kh & 0x1f);
      g -= g * g;
      u = (t >> (w & 0x1f)) + (Integer.bitCount(g) ^ g);
      // t is seed and is never reassigned in this loop, so idx, the low two bits of t ^ (t &
      // 0x379), selects the same arm for every entry.
      int idx = ((t | t) ^ t & 0x379) & 3;
      if (idx != 0) {
        if (idx == 1) {
          g = ((seed | t) ^ t & 0x75) - ((g | t) ^ t & 0xf4);
        } else if (idx != 2) {
          u = g - kh;
        } else {
          g ^= Integer.rotateRight(g, u & 0x1f);
        }
      } else {
        g ^= (Integer.lowestOneBit(kh) ^ t) - g * u;
      }
      // Integer.toHexString prints the unsigned value without leading zeros; for example, -1 gives
      // ffffffff and 255 gives ff. In its argument, + binds before ^.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 31) + g ^ t);
      // If two entries build the same new key, put replaces the earlier value, so the result can
      // have fewer entries than the input.
      out.put(nk, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Combines a and b. They meet as b ^ a ^ seed, which is bit-reversed into t, and a is used again
   * for w. Two tap rounds adjust u before the final rotate.
   */
  public int mixPairB(int a, int b) {
    int[] taps = new int[2];
    int t = Integer.reverse(b ^ a ^ seed) ^ 0x378e3acf;
    int u = Integer.lowestOneBit(t) ^ 0x378e3acf;
    taps[0] = Integer.highestOneBit(932068047) ^ u;
    taps[1] = (u | 0x378e3acf) ^ u & 0x365;
    for (int k = 0; k < 2; k++) {
      u += ((0x378e3acf | u) ^ 0x20f) - ((taps[k] | u) ^ u & 0xcf);
    }
    int w = (a ^ t) + (Integer.lowestOneBit(seed) ^ t) ^ t;
    // By precedence this is u ^ (rotl(((0x378e3acf | u) ^ 0x289) + w * w, 30) + w).
    return u ^ Integer.rotateLeft(((0x378e3acf | u) ^ 0x289) + w * w, 30) + w;
  }

  /**
   * Groups the first 32 values into buckets 0..13 in a LinkedHashMap ordered by first hit, storing
   * each as v ^ g. The bucket comes from u, g and t, which advance from seed each step.
   */
  public Map<Integer, List<Integer>> groupByBucketFourteen(int[] values) {
    int t = seed;
    int u = 932067521;
    int g = Integer.bitCount(t) ^ 0x378e38c1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // g - g is zero, so this subtracts (u + t) * 633 from g.
      g -= g - g + (u + t) * 633;
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(t, u & 0x1f) != u) {
          u += (seed ^ t) - (t + t) * 835;
        } else {
          u ^= t + u - t * u;
        }
      }
      int w = t + (t + u);
      t = w ^ w + seed + (seed ^ u);
      int bucket = ((Integer.rotateLeft(u, 26) + g ^ t) & 0x7fffffff) % 14;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Returns running XOR totals of one packed long per kept element: sums[i] is the XOR for
   * elements 0..i. Each packed value has (rotl(u,2) - g) ^ t in the upper half and u in the lower.
   */
  public long[] hashLongs(int[] nums) {
    int t = seed;
    int u = 932067745;
    int g = Integer.reverseBytes(t) ^ 0x378e39a1;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] sums = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      for (int k = 0; k < 3; k++) {
        u ^= (Integer.bitCount(seed) ^ u) + (t - g);
      }
      int shift = u & 0x1f;
      int mixed = g - (Integer.rotateLeft(t, shift) - Integer.rotateLeft(g, g & 0x1f));
      // shift is u's own low five bits, so shift 0 gives u - u = 0, and u = 0 stays 0.
      u -= u << shift;
      g = mixed + ((v ^ mixed) - Integer.rotateRight(t, mixed & 0x1f));
      sum ^= (long) (Integer.rotateLeft(u, 2) - g ^ t) << 32 ^ u & 0xffffffffL;
      sums[i] = sum;
    }
    return sums;
  }

  /**
   * Maps each of the first 32 ints to one int from the evolving state. Positions and length are
   * kept, and unlike the sort methods, the output stays in input order.
   */
  public int[] transformInts(int[] nums) {
    int t = seed;
    int u = 932067646;
    int g = Integer.reverseBytes(t) ^ 0x378e393e;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      g -= (g ^ seed) - (t + seed) * 399;
      // By precedence token is (g + v) & 3, so the value's low bits help pick the state update.
      int token = g + v & 3;
      if (token != 0) {
        if (token != 1) {
          if (token == 2) {
            g = g >>> (u & 0x1f) ^ g;
          } else if (token == 3) {
            Integer.reverseBytes(t);
            Integer.reverse(seed);
          } else {
            g ^= (u << (u & 0x1f)) - (t + g);
          }
        } else {
          g ^= (t - t) - t * g;
        }
      } else {
        u += (u << (seed & 0x1f)) - (u + v) * 259;
      }
      int a = g - v;
      t = a ^ Integer.rotateRight(a, g & 0x1f);
      for (int k = 0; k < 2; k++) {
        // g * g wraps, so it can be negative or small even for a large g. Neither arm changes g,
        // so both rounds take the same arm.
        if (g * g > 15) {
          t -= seed * u;
        } else {
          u += Integer.rotateRight(g, u & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(u, 17) ^ t ^ g;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. target seeds t, and every
   * element advances t, u, z and h once.
   */
  public int hashIndexOf(int[] values, int target) {
    int t = seed ^ target;
    Integer.reverse(t);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int h = 932068041;
    int result = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = t - h + (h + t) * 255;
      int w = h ^ h + u + (t + u);
      t += Integer.reverseBytes(seed) ^ t;
      int z;
      // Compares (w | seed) ^ (w & 0x2cf) with w. The first arm also shifts t into u by u's low
      // bits, and the second folds v into z.
      if (((w | seed) ^ w & 0x2cf) < w) {
        z = w - (u + u);
        u = t << (u & 0x1f);
      } else {
        z = w - (u + v) * 939;
      }
      // branch is the low two bits of t ^ (t & 0x3a6) and chooses how t, u or z is remixed before
      // h is reset from z.
      int branch = ((t | t) ^ t & 0x3a6) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              z = z & 0x11c ^ (v | z);
            } else {
              t = (t >>> (seed & 0x1f)) - (z >> (z & 0x1f));
            }
          } else {
            u = ((z | t) ^ z & 0x2f3) - Integer.rotateRight(t, v & 0x1f);
          }
        } else {
          t += (v | z) ^ z & 0x2c6;
        }
      } else {
        t -= seed * t;
      }
      h = z * seed;
      if ((t * h - (u ^ u) ^ u ^ (Integer.rotateLeft(h, 5) ^ t)) == target) result = i;
    }
    return result;
  }

  /**
   * Mixes one int with seed. It starts from t = x ^ seed, derives u and v, branches once on a
   * wrapped product, then builds w, y and z for the final rotate.
   */
  public int mixIntB(int x) {
    int t = x ^ seed;
    int u = 0x378e390e ^ Integer.reverse(t);
    int v = (x | u) ^ u & 0x294 ^ (t + seed) * 179;
    // t * v wraps as int, so the test is on the wrapped product. The else arm increments t before
    // XORing in v and u.
    if (t * v < v) {
      u = u + v - (seed + v) * 339;
    } else {
      t++;
      t ^= (v | u) ^ v & 0x1d7;
    }
    int w = v - (Integer.highestOneBit(u) ^ v ^ v << (t & 0x1f));
    int y = w + (Integer.reverse(seed) ^ w);
    int z = u + ((Integer.bitCount(y) ^ t) - (Integer.reverseBytes(y) ^ u));
    return Integer.rotateLeft(y, 19) - z ^ t;
  }

  /**
   * Tallies the kept characters, last to first, into 13 buckets. Each step adds 1..4, taken from
   * g's low two bits, at ((rotl(h,23) + g) ^ acc) with the sign cleared, mod 13.
   */
  public int[] bucketCountsC(String input) {
    int acc = seed;
    int h = 932067749;
    int g = Integer.bitCount(acc) ^ 0x378e39a5;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      acc += Integer.rotateRight(g, h & 0x1f);
      // lowestOneBit(ch) is 0 for the NUL character and otherwise a single power of two, so only
      // the character's lowest set bit enters h on this line.
      h -= Integer.lowestOneBit(ch) ^ g;
      int branch = h - h & 3;
      if (branch != 0) {
        if (branch != 1) {
          int t;
          int r;
          if (branch != 2) {
            t = acc * h;
            r = Integer.rotateLeft(h, ch & 0x1f);
          } else {
            t = h >> (acc & 0x1f);
            r = (ch | acc) ^ acc & 0x318;
          }
          g += r ^ t;
        } else {
          h += g - acc + g * acc;
        }
      } else {
        h -= acc ^ g;
      }
      g ^= seed ^ h;
      buckets[((Integer.rotateLeft(h, 23) + g ^ acc) & 0x7fffffff) % 13] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 ints to one int from the evolving state, keeping order and length.
   */
  public int[] transformIntsB(int[] nums) {
    int acc = seed;
    int h = 932067652;
    int g = Integer.bitCount(acc) ^ 0x378e3944;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = h ^ g >> (acc & 0x1f);
      h = t - (t - v + (t + t));
      // g does not change inside, so both rounds set h to 3g + seed, with wrapping.
      for (int k = 0; k < 2; k++) {
        h = g + g + (seed + g);
      }
      int u = g + acc;
      if (u * 9 != acc) {
        acc = (g ^ Integer.reverse(h)) - Integer.rotateRight(acc + (h + h) * 617, seed & 0x1f);
      } else {
        acc -= u;
      }
      // Rotates acc left by its own low five bits; for example, acc = 33 rotates by 1 to 66.
      g = Integer.rotateLeft(acc, acc & 0x1f);
      out[i] = Integer.rotateLeft(h, 9) ^ acc ^ g;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, keeping length, and starts t from tweak ^
   * seed. Each output byte is the low eight bits of rotl(h,31) ^ t ^ g.
   */
  public byte[] scrambleBytes(byte[] input, int tweak) {
    int t = tweak ^ seed;
    int h = 932067878;
    int g = Integer.reverseBytes(t) ^ 0x378e3a26;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] taps = new int[3];
      byte b = input[i];
      // b is a signed byte, so 0x80..0xff act as -128..-1 in int arithmetic, while b & 0x1f still
      // gives 0..31.
      taps[0] = t << (b & 0x1f);
      taps[1] = seed + t;
      taps[2] = (g | h) ^ g & 0x3b;
      for (int k = 0; k < 3; k++) {
        t = (g << (taps[k] & 0x1f)) - (t ^ Integer.bitCount(h));
      }
      int u = h ^ Integer.reverseBytes(seed);
      for (int k = 0; k < 3; k++) {
        // k runs 0..2. The first arm multiplies (u + t) by 257 unless the wrapped u * t equals k
        // exactly.
        if (u * t != k) {
          u = (u + t) * 257;
        } else {
          u -= u ^ k;
        }
      }
      t += (t + b) * 601 - ((u | g) ^ u & 0x1b6);
      h = u + (u - b);
      // The cast keeps only the low eight bits, so each output byte is in -128..127.
      out[i] = (byte) (Integer.rotateLeft(h, 31) ^ t ^ g);
    }
    return out;
  }

  /**
   * Uses the same gcd scheme as hashGcd. x = |a| + low byte of v + 1 and y = |b| + low byte of w +
   * 1. The gcd is XORed with the sign-extended v ^ (rotl(w,22) - u).
   */
  public long hashGcdC(int a, int b) {
    int r = a ^ b ^ seed;
    int h = 932068007;
    int t = Integer.bitCount(r) ^ 0x378e3aa7;
    int u = t ^ (t + t) * 959;
    int v = (r + a) * 569 + (932068007 - a);
    // Precedence gives (932068007 + v) & 3. Arms 0 and 3 replace h, and arms 1 and 2 remix u.
    int branch = 932068007 + v & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          h = 932068007 - (seed + 932068007) * 785;
        } else {
          u += v + a + v * u;
        }
      } else {
        u ^= v - 932068007 ^ (v ^ a);
      }
    } else {
      h = 0x378e3aa7 ^ 932068007 >>> (u & 0x1f);
    }
    int w = h ^ Integer.rotateLeft(v, seed & 0x1f);
    long x = Math.abs((long) a) + (v & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (v ^ Integer.rotateLeft(w, 22) - u);
      }
      y = prev % x;
    }
  }

  /**
   * Uses reversed chunking returned as an array. A piece closes after a character when bit 1 of
   * (rotl(h,19) - g) ^ acc is zero.
   */
  public String[] chunkStringsD(String input) {
    int acc = seed;
    int h = 932067330;
    int g = Integer.reverse(acc) ^ 0x378e3802;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int t = acc ^ g + seed - (g - h);
      acc = t + (((h | h) ^ h & 0xa5) - (t + h));
      int u;
      // (g ^ ch) != ch holds exactly when g is nonzero, so the else arm runs only when g is 0.
      if ((g ^ ch) != ch) {
        g = g + acc - (acc - acc);
        u = g - h;
      } else {
        u = acc << (seed & 0x1f);
      }
      h += u;
      int branch = (Integer.reverse(ch) ^ h) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += (g + acc) * 355 - Integer.rotateLeft(h, seed & 0x1f);
          } else {
            h ^= (Integer.bitCount(acc) ^ g) - (Integer.reverse(h) ^ h);
          }
        } else {
          h -= (acc ^ h) + seed * g;
        }
      } else {
        acc = seed * h;
      }
      int w = g + ((h | ch) ^ h & 0x286 ^ acc - g);
      // w ^ (acc ^ w) is acc, so g becomes acc.
      g = w ^ (acc ^ w);
      sb.append(ch);
      if (((Integer.rotateLeft(h, 19) - g ^ acc) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Uses the same gcd scheme as hashGcd. x uses the low byte of z and y the low byte of u. The gcd
   * is XORed with the sign-extended z ^ rotl(u,21) ^ w.
   */
  public long hashGcdD(int a, int b) {
    int r = a ^ b ^ seed;
    int t = Integer.reverseBytes(r) ^ 0x378e3adb;
    int shiftA = a & 0x1f;
    // u depends only on a's low five bits: the constant rotated right and left by that amount,
    // plus the constant itself.
    int u = 932068059 + (Integer.rotateRight(932068059, shiftA) + Integer.rotateLeft(932068059, shiftA));
    int shiftU = u & 0x1f;
    int v = r - ((t + t) * 563 - Integer.rotateRight(u, shiftU));
    for (int round = 0; round < 2; round++) {
      t -= Integer.rotateRight(t, shiftU) + (t ^ a);
      v += u * t;
    }
    int w = (v + v) * 13 ^ ((v | u) ^ v & 0x4b);
    int z = v ^ (w + a) * 155;
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(u, 21) ^ w);
      }
      y = prev % x;
    }
  }

  /**
   * Uses reversed chunking returned as an array. A piece closes when the three low bits of
   * (rotl(h,21) + g) ^ acc are zero. acc is never reassigned, so it stays equal to seed for the
   * whole walk.
   */
  public String[] chunkStringsE(String input) {
    int acc = seed;
    int h = 932067492;
    int g = Integer.reverseBytes(acc) ^ 0x378e38a4;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      for (int k = 1; k >= 0; k--) {
        // k runs 1 then 0, and g - k > 18 compares after wrapping subtraction.
        if (g - k > 18) {
          h = (seed + g) * 877;
        } else {
          h += acc ^ k;
        }
      }
      g = g + (h >> (seed & 0x1f)) + (Integer.reverse(seed) ^ acc);
      Integer.bitCount(g);
      for (int k = 0; k < 4; k++) {
        // Four rotations, each by h's own current low five bits.
        h = Integer.rotateLeft(h, h & 0x1f);
      }
      h = ((acc | g) ^ acc & 0x3bc) - Integer.rotateLeft(acc, acc & 0x1f);
      sb.append(ch);
      if (((Integer.rotateLeft(h, 21) + g ^ acc) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns wrapped running sums of one packed long per kept element, with (rotl(h,13) + g) ^ acc
   * in the upper half and h in the lower.
   */
  public long[] prefixSumsB(int[] nums) {
    int acc = seed;
    int h = 932067967;
    int g = Integer.bitCount(acc) ^ 0x378e3a7f;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] pref = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = acc ^ (h >>> (acc & 0x1f)) - (acc + acc);
      acc = t - ((Integer.lowestOneBit(g) ^ t) + ((t | t) ^ t & 0x1d));
      int u = h + (Integer.rotateRight(acc, h & 0x1f) - h * h);
      for (int k = 2; k > 0; k--) {
        // k runs 2 then 1. g adds reverse(v) ^ g, and acc loses u ^ k in each round.
        g += Integer.reverse(v) ^ g;
        acc -= u ^ k;
      }
      h = u - (acc ^ acc);
      int branch = g - g & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h -= Integer.reverse(v) ^ g;
          } else {
            g ^= (v | acc) ^ acc & 0x303;
          }
        } else {
          g ^= (g + h) * 957;
        }
      } else {
        g = (g + h) * 403;
        g ^= acc >> (v & 0x1f);
      }
      sum += (long) (Integer.rotateLeft(h, 13) + g ^ acc) << 32 ^ h & 0xffffffffL;
      pref[i] = sum;
    }
    return pref;
  }

  /**
   * Returns running XOR totals of one packed long per kept element: sums[i] is the XOR for
   * elements 0..i. The upper half is (rotl(h,3) - g) ^ acc and the lower half is h.
   */
  public long[] hashLongsB(int[] nums) {
    int acc = seed;
    int h = 932067928;
    int g = Integer.reverse(acc) ^ 0x378e3a58;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] sums = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      acc ^= Integer.bitCount(g) ^ g;
      int shift = g & 0x1f;
      // branch is the low two bits of h rotated left by g's low five bits. Arm 0 subtracts seed +
      // acc from h, and arm 1 sets h to acc ^ acc, which is 0. Arm 2 adds a rotated h to acc, and
      // arm 3 adds (g + acc) * 237 to acc.
      int branch = Integer.rotateLeft(h, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = v * g;
            } else {
              acc += (g + acc) * 237 ^ (g ^ g);
            }
          } else {
            acc += Integer.rotateLeft(h, h & 0x1f);
          }
        } else {
          h = acc ^ acc;
        }
      } else {
        h -= seed + acc;
      }
      int t = g + (acc << shift ^ (g ^ acc));
      int u = h - (t - acc ^ (Integer.bitCount(seed) ^ h));
      g = t ^ acc - acc - seed * u;
      h = u ^ u - g + (u + acc);
      sum ^= (long) (Integer.rotateLeft(h, 3) - g ^ acc) << 32 ^ h & 0xffffffffL;
      sums[i] = sum;
    }
    return sums;
  }

  /**
   * Takes one int per kept value from the evolving state, then applies the same stable insertion
   * sort as sortInts in the requested direction.
   */
  public int[] sortIntsC(int[] values, boolean descending) {
    int acc = seed;
    int h = 932067259;
    int g = Integer.reverse(acc) ^ 0x378e37bb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = acc ^ g >> (seed & 0x1f);
      int u = g + (h + g) * 875;
      h ^= h - t;
      g = u ^ u - seed + (u ^ h);
      acc = t - (seed + h + (Integer.reverseBytes(g) ^ t));
      // g does not change inside, so acc drops by three times (seed | g) ^ (g & 0x1ec), with
      // wrapping.
      for (int k = 0; k < 3; k++) {
        acc -= (seed | g) ^ g & 0x1ec;
      }
      out[pos] = Integer.rotateLeft(h, 2) ^ acc ^ g;
    }
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, starting from tweak ^ seed. The byte
   * enters the state through g += b * g, with b sign-extended.
   */
  public byte[] scrambleBytesB(byte[] input, int tweak) {
    int t = tweak ^ seed;
    int h = 932067628;
    int g = Integer.reverseBytes(t) ^ 0x378e392c;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      t += (g >> (g & 0x1f)) + (h - g);
      g += b * g;
      int u = h >>> (seed & 0x1f);
      int shift = g & 0x1f;
      h += u ^ h >> shift;
      Integer.highestOneBit(h);
      Integer.rotateLeft(t, shift);
      for (int k = 0; k < 4; k++) {
        g ^= t >>> (seed & 0x1f);
      }
      // The cast keeps the low eight bits of rotl(h,16) ^ t ^ g.
      out[i] = (byte) (Integer.rotateLeft(h, 16) ^ t ^ g);
    }
    return out;
  }

  /**
   * Mixes one int with seed. g and u start from t = seed ^ x, three self-rotating rounds stir h,
   * and four rounds tie h and u to g and x. The result combines w, z and v.
   */
  public int mixIntD(int x) {
    int t = seed ^ x;
    int h = 932068096;
    int g = (Integer.reverseBytes(t) ^ 0x378e3b00) - (932068096 * t - ((t | x) ^ t & 0xe8));
    int u = t ^ (Integer.reverseBytes(932068096) ^ 0x378e3b00);
    for (int k = 0; k < 3; k++) {
      // h starts from a constant, and these three rounds read only h, so h entering the next loop
      // is the same on every call.
      h += Integer.rotateLeft(h, h & 0x1f) + ((h | h) ^ h & 0x295);
    }
    for (int k = 0; k < 4; k++) {
      h -= Integer.rotateLeft(g, h & 0x1f) - ((u | x) ^ u & 0xf3);
      u -= u ^ h;
    }
    int v = u ^ h - u - (u + x);
    int w = h + Integer.rotateRight(h, g & 0x1f);
    int z = g - Integer.rotateRight(v, x & 0x1f);
    return Integer.rotateLeft(w, 24) + z ^ v;
  }

  /**
   * Returns the last index whose (rotl(932068007,24) - u) ^ t equals target, or -1. target seeds t
   * and u.
   */
  public int findIndexLastB(int[] values, int target) {
    int t = seed ^ target;
    int u = Integer.bitCount(t) ^ 0x378e3aa7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      u = (u ^ (u - t ^ (Integer.reverse(u) ^ u))) - (Integer.reverse(seed) ^ t);
      for (int k = 4; k > 0; k--) {
        // k runs 4..1. The test shifts t by k, which changes each round, while only u is updated
        // inside, so the arm can differ per round.
        if (t << (k & 0x1f) != 932068007) {
          u ^= Integer.rotateRight(t, t & 0x1f) + (t + t);
        } else {
          u += ((u | 0x378e3aa7) ^ u & 0x2b4) - (t >> (seed & 0x1f));
        }
      }
      t ^= u * u - (u - t);
      if ((Integer.rotateLeft(932068007, 24) - u ^ t) == target) best = i;
    }
    return best;
  }

  /**
   * Groups the first 32 values into buckets 0..12 in a LinkedHashMap ordered by first hit, storing
   * each as v ^ g.
   */
  public Map<Integer, List<Integer>> groupByBucketThirteen(int[] values) {
    int acc = seed;
    int h = 932067537;
    int g = Integer.bitCount(acc) ^ 0x378e38d1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = Integer.bitCount(acc) ^ h;
      int u = g + h;
      acc += t + u * 479;
      int w = h ^ u * 717;
      int z = w + ((w + acc) * 327 ^ acc + seed);
      // branch is (z * v) & 3. Arm 0 remixes z and arm 1 remixes g. Arms 2 and 3 set g to z - z,
      // which is 0, so for those values the stored entry is v itself.
      int branch = z * v & 3;
      if (branch != 0) {
        if (branch != 1) {
          g = z - z;
        } else {
          g = Integer.rotateRight(g, seed & 0x1f) - g * acc;
        }
      } else {
        z -= z << (z & 0x1f) ^ g - acc;
      }
      h = z ^ (z >>> (seed & 0x1f)) + Integer.rotateRight(g, g & 0x1f);
      int bucket = ((Integer.rotateLeft(h, 15) ^ acc ^ g) & 0x7fffffff) % 13;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ g);
    }
    return m;
  }

  /**
   * Returns one long with (rotl(h,13) - g) ^ acc in the upper half and h in the lower. Each kept
   * element runs one round of updates to acc, h and g.
   */
  public long foldLongsB(long[] values) {
    int acc = seed;
    int h = 932067506;
    int g = Integer.reverse(acc) ^ 0x378e38b2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t = g ^ Integer.rotateLeft(g, seed & 0x1f);
      int u = (seed ^ acc) + t;
      for (int k = 3; k > 0; k--) {
        int shift = k & 0x1f;
        // k runs 3..1. The first arm changes acc, which feeds the test, so later rounds may switch
        // arms.
        if (Integer.rotateRight(acc, shift) <= k) {
          acc -= Integer.highestOneBit(u) ^ acc;
        } else {
          h = u >> shift;
        }
      }
      int w = h >>> (h & 0x1f) ^ u;
      g = w - (w + w);
    }
    return (long) (Integer.rotateLeft(h, 13) - g ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Combines a and b. They meet as b ^ a ^ seed, and one of two arms builds mixed. a's bit count
   * then joins the final rotate.
   */
  public int mixPairC(int a, int b) {
    int r = b ^ a ^ seed;
    int t = Integer.reverse(r) ^ 0x378e38d9;
    int mixed;
    if ((Integer.bitCount(t) ^ 0x378e38d9) != 22) {
      t -= 932067545 - seed;
      mixed = Integer.reverseBytes(a);
    } else {
      mixed = (932067545 << (r & 0x1f)) + (Integer.lowestOneBit(seed) ^ r);
    }
    int u = mixed ^ t;
    // r >>> (r & 0x1f) shifts r right, unsigned, by its own low five bits; for example, r = 35
    // shifts by 3 to 4.
    int w = r >>> (r & 0x1f);
    return Integer.rotateLeft(Integer.bitCount(a) ^ u, 17) - t ^ w;
  }

  /**
   * Uses reversed chunking returned as an array. A piece closes after a character when bit 1 of
   * rotl(h,22) ^ acc ^ g is zero.
   */
  public String[] chunkStringsF(String input) {
    int acc = seed;
    int h = 932067571;
    int g = Integer.reverse(acc) ^ 0x378e38f3;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int t = g - (Integer.rotateRight(h, h & 0x1f) - ((seed | acc) ^ acc & 0x3a5));
      h -= (acc >> (t & 0x1f)) - ((acc | acc) ^ acc & 0x299);
      int u = t - (h * h + (t - h));
      g = u + (h + u + (Integer.bitCount(h) ^ h));
      // g does not change inside, so h leaves the loop as (g + g) * 399. Meanwhile, acc twice adds
      // (seed + acc) * 727.
      for (int k = 0; k < 2; k++) {
        acc += (seed + acc) * 727;
        h = (g + g) * 399;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(h, 22) ^ acc ^ g) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }
}
