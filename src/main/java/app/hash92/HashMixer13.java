/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, string
 * arrays and maps into hashed scalars, arrays, lists, maps or text. Each method starts from the
 * int field state and fixed constants, walks its input once while updating a few local ints
 * (commonly acc, h and k) with wrapping arithmetic, rotations and bit reversals, and then combines
 * those locals into its result. No method assigns state, so the same state and input always give
 * the same output, and calls may come in any order. Arrays are cut to their first 32 elements and
 * text to its first 64 characters. Null arrays, strings and maps count as empty.
 */
package app.hash92;

import app.hash131.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so it cannot be subclassed; every method is an instance method that reads this instance's
 * state.
 */
public final class HashMixer13 {
  /**
   * Every method reads this value while mixing and none assigns it, so it is the only input
   * besides the arguments. It is public and not final, so outside code may reassign it between
   * calls, and that changes every later result.
   */
  public int state;

  /**
   * Fixes state and seed, so two fresh instances give identical outputs for identical inputs.
   */
  public HashMixer13() {
    this.state = 441770;
    this.seed = 954724135L;
  }
  /**
   * Hashes up to 32 longs into one long. Each value is folded to 32 bits as lo, which then drives
   * a branch, a four-way switch and the updates of k, h and acc. A null or empty array skips the
   * loop, so the result then depends only on state.
   */
  public long foldLongs(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724845;
    int k = reverse ^ 0x38e7f1ed;
    // At most 32 elements are read. The walk starts at index n - 1, so elements past index 31
    // never contribute.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // values are consumed from the last one backwards
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds the long to 32 bits: the low half of v ^ (v >>> 32) is the low word XOR the high
      // word, so 0x0000000100000002L gives lo = 3.
      int lo = (int) (v ^ v >>> 32);
      // This is a wrapping int comparison, not a plain test of acc's sign. With h =
      // Integer.MIN_VALUE and acc = 1 the difference wraps to Integer.MAX_VALUE, so the first
      // branch runs even though acc is positive.
      if (h - acc > h) {
        acc ^= acc * acc;
        k = (k ^ Integer.reverse(k)) - Integer.rotateRight(h, h & 0x1f);
      } else {
        h ^= (k + h) * 157 ^ (h ^ k);
      }
      int t = acc - (acc + h) * 981;
      int u = h + ((state ^ t) - t * lo);
      // The & 3 keeps two bits, so the switch sees 0 to 3 and the default handles 3.
      switch (Integer.rotateRight(u, lo & 0x1f) & 3) {
        case 0:
          t ^= k + lo + (state + k) * 245;
          break;
        case 1:
          k = k & 0x32 ^ (state | k);
          k ^= (u + t) * 229;
          break;
        case 2:
          t = k * lo - (Integer.highestOneBit(u) ^ u);
          break;
        default:
          k ^= (k ^ t) - ((k | k) ^ k & 0x34);
          break;
      }
      k += (u + u) * 595 + (u + lo);
      h = (u + k) * 535 + (Integer.lowestOneBit(u) ^ t);
      acc = t - (lo + k);
    }
    // Shift binds tighter than &, and & tighter than ^. So the high 32 bits come from
    // (rotateLeft(h, 26) + k) ^ acc, and the low 32 bits are h zero-extended by the mask. Without
    // the mask, a negative h would sign-extend and flip the whole high half.
    return (long) (Integer.rotateLeft(h, 26) + k ^ acc) << 32 ^ h & 0xffffffffL;
  }
  /**
   * Mixes two ints into one. b enters only through x, while a also feeds y's use in z, the mask m
   * and the branch test.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int bits = Integer.bitCount(x) ^ 0x38e7f0bb;
    int y = x + (954724539 * x ^ 0xcef4ae8e);
    int z = bits ^ y - a + (state ^ y);
    int shift = z & 0x1f;
    // Both rotations act on a fixed constant, one by shift and one by 27, so w depends on the data
    // only through z's low five bits.
    int w = 0x38e7f0bb ^ (Integer.rotateRight(954724539, shift) ^ Integer.rotateRight(954724539, 27));
    int m = w ^ ((w | a) ^ w & 0x39d);
    if ((m ^ a) >= m) {
      int t = z ^ m - y;
      z = t + ((a + y) * 785 ^ ((t | t) ^ t & 0x119));
    } else {
      // z ^ z is zero, so this adds y shifted left by shift to y; bits pushed past bit 31 are
      // lost.
      y += (y << shift) + (z ^ z);
    }
    int p = (m | y) ^ m & 0xcd ^ m;
    // Subtraction binds tighter than &, so this is (z - y) & 3, always 0 to 3, and one of the four
    // numbered cases always runs.
    switch (z - y & 3) {
      case 0:
        y ^= state;
        break;
      case 1:
        z ^= z >> (p & 0x1f) ^ (p + p) * 181;
        break;
      case 2:
        y ^= state * z + ((y | p) ^ y & 0x1fd);
        break;
      case 3:
        y = (state + z) * 475;
        break;
      default:
        z = z * y + state * z;
        break;
    }
    // Returns (rotateLeft(p, 13) + z) ^ y, because + binds tighter than ^.
    return Integer.rotateLeft(p, 13) + z ^ y;
  }
  /**
   * Runs the argument through a fresh IntScrambler's hashInt on every call, then mixes that result
   * with state using reversal, a shifted constant and one branch.
   */
  public int scrambleInt(int x) {
    // Replaces the argument, so every later use of x, including the shift amount below, sees the
    // IntScrambler result.
    x = new IntScrambler().hashInt(x);
    int mixed = state ^ x;
    int rev = Integer.reverse(mixed) ^ 0x38e7f28a;
    int twice = rev + rev;
    // Shifting the constant left by x & 0x1f discards its high bits; at a shift of 31, only the
    // constant's lowest bit can survive, at bit 31.
    int t = (954725002 << (x & 0x1f)) + twice ^ (mixed ^ mixed - 954725002 + twice);
    int u = 954725002 * rev + (t + t);
    int v = t - ((rev ^ u) + u * t);
    int w;
    // & binds tighter than ^, so the test compares (u | v) ^ (u & 0x227) against u.
    if (((u | v) ^ u & 0x227) != u) {
      w = ((rev | v) ^ rev & 0x259) + u * rev ^ rev;
      v -= (u | u) ^ u & 0x243 ^ state * w;
    } else {
      w = Integer.rotateLeft(v, rev & 0x1f) - (state + u) * 259 + rev;
    }
    return v ^ Integer.rotateLeft(Integer.rotateRight(w, u & 0x1f) ^ u, 8) + w;
  }
  /**
   * Produces min(max(n, 0), 64) longs: a negative n gives an empty list, and n = 100 gives 64. The
   * unclamped n still seeds base, so n = 64 and n = 100 give the same length but start from
   * different base values. acc carries over between elements, so each long depends on every
   * earlier step.
   */
  public List<Long> longSequence(int n) {
    int base = state ^ n;
    int acc = 0x38e7f05d ^ Integer.bitCount(base);
    List<Long> out = new ArrayList<Long>();
    int kk = Math.min(64, Math.max(0, n));
    for (int i = 0; i < kk; i++) {
      // Counts down from kk - 1 to 0. Only its low five bits are used as the shift amount, so rev
      // = 40 shifts by 8.
      int rev = kk - 1 - i;
      int p = acc + acc;
      // Evaluates as acc ^ (acc - acc) ^ (p ^ p); both inner terms are zero, so q starts equal to
      // acc.
      int q = acc ^ acc - acc ^ (p ^ p);
      for (int r = 0; r < 4; r++) {
        p += base * q;
        q += (base + p) * 575;
      }
      acc = q - (base - q + (p >> (rev & 0x1f)));
      int low = p + (acc + base) * 351;
      for (int r = 0; r < 4; r++) {
        // base and state do not change inside this loop, so each of the four rounds squares acc
        // minus the same rotation.
        int d = acc - Integer.rotateRight(base, state & 0x1f);
        acc = d * d;
      }
      // pack into long
      out.add(Long.valueOf(low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 13) ^ base ^ acc) << 32));
    }
    return out;
  }
  /**
   * Folds up to 32 longs, read from index n - 1 down to 0, into a packed long, as foldLongs does.
   * Before each element it runs four rotate-and-subtract rounds on k, and it recomputes acc from k
   * and h instead of carrying the old acc forward.
   */
  public long chainLongs(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724449;
    int k = reverse ^ 0x38e7f061;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      // Each round's rotation amount comes from the k just updated, so the four rounds are not the
      // same as one larger rotation.
      for (int r = 0; r < 4; r++) {
        k -= Integer.rotateLeft(h, k & 0x1f);
      }
      int hs = h & 0x1f;
      acc = Integer.rotateRight(k, hs) + (h << hs);
      int ls = lo & 0x1f;
      int t = k + ((h >> ls) - (h + h));
      // The & 3 applies after the multiply, giving 0 to 3, so one of the four numbered cases
      // always runs.
      switch ((acc + t) * 535 & 3) {
        case 0:
          acc += lo + acc ^ Integer.rotateLeft(acc, ls);
          break;
        case 1:
          acc = (acc >> (acc & 0x1f)) - (h - t);
          break;
        case 2:
          t += Integer.rotateLeft(h, t & 0x1f) ^ ((state | h) ^ h & 0x5f);
          break;
        case 3:
          acc += acc - t + ((state | t) ^ t & 0x2fc);
          break;
        default:
          h = acc * h ^ (state ^ t) ^ h;
          break;
      }
      // >>> binds tighter than ^, so t is shifted unsigned by acc's low five bits before the XOR
      // with (h + h) * 613.
      k = t - ((h + h) * 613 ^ t >>> (acc & 0x1f));
    }
    return (long) (Integer.rotateLeft(h, 15) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
  }
  /**
   * Reduces up to 32 longs, last index first, to one packed long. Each element's folded 32-bit
   * value is used only in the branch test that chooses how k is set.
   */
  public long reduceLongs(long[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724912;
    int k = swapped ^ 0x38e7f230;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // h += acc + h leaves h as 2h + acc, wrapping on overflow; with h = 3 and acc = 1 it becomes
      // 7.
      h += acc + h;
      int t = k + acc * k;
      // Signed comparison of the wrapped difference t - acc with the element folded to 32 bits.
      if (t - acc < (int) (v ^ v >>> 32)) {
        h ^= (acc >>> (h & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
        k = t ^ (acc ^ state) + ((state | acc) ^ acc & 0x341);
      } else {
        k = t >>> (state & 0x1f) ^ (t ^ state);
      }
      // Evaluates as acc ^ ((acc - state) - (k + acc)).
      acc ^= acc - state - (k + acc);
    }
    // High half from (rotateLeft(h, 8) - k) ^ acc; low half is h, zero-extended.
    return (long) (Integer.rotateLeft(h, 8) - k ^ acc) << 32 ^ h & 0xffffffffL;
  }
  /**
   * Mixes x, y and state into r, s and t, then takes the greatest common divisor of two positive
   * operands built from |x| and |y|. The result is that divisor XORed with a final int mix,
   * returned as a long because the operands can exceed the int range.
   */
  public long euclidMix(int x, int y) {
    int v = x ^ y ^ state;
    int bitCount = Integer.bitCount(v);
    int p = 954724778;
    int q = bitCount ^ 0x38e7f1aa;
    // The reversed constant is fixed, so only v's low two bits decide; cases 0 and 1 are explicit
    // and the default covers 2 and 3.
    switch ((Integer.reverse(954724778) ^ v) & 3) {
      case 0:
        v ^= (state ^ q) + (0x38e7f1aa ^ v);
        break;
      case 1:
        q ^= ((state | q) ^ q & 0xf5) + (v - 954724778);
        break;
      default:
        v += Integer.rotateLeft(954724778, q & 0x1f) + (Integer.bitCount(v) ^ 0x38e7f1aa);
        break;
    }
    int prod = q * v;
    // v ^ v is zero, so w equals v.
    int w = v + (v ^ v);
    int r = prod + (w + w ^ Integer.rotateLeft(prod, 10));
    // A rotation keeps every bit of r, so the test compares wrapped signed values, not magnitudes.
    if (Integer.rotateLeft(r, 1) >= w) {
      p = 954724778 - (r - w);
    } else {
      r -= Integer.rotateRight(w, 10);
    }
    int s = p + (w + p) * 381;
    int t = state + s;
    // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative. Adding a
    // byte from 0 to 255 plus 1 keeps each operand at least 1, so b is never zero on entry. For x
    // = 12 and y = 18 with bytes 3 and 5, a = 16 and b = 24, and the loop gives 8.
    long a = Math.abs((long) x) + (t & 0xff) + 1L;
    long b = Math.abs((long) y) + (s & 0xff) + 1L;
    // greatest common divisor of the two derived operands
    while (b != 0) {
      // When a < b, the first pass only swaps the two; the loop ends with a holding the divisor,
      // which is at least 1.
      long tmp = a % b;
      a = b;
      b = tmp;
    }
    // The right side, t ^ (rotateLeft(s, 15) + r), is an int that is sign-extended to long before
    // the XOR, so a negative value sets all 32 high bits of the mask.
    return a ^ (t ^ Integer.rotateLeft(s, 15) + r);
  }
  /**
   * Counts up to 32 strings under derived keys. Each key is the trimmed string (empty for null)
   * followed by a one- or two-digit lowercase hex suffix from 0 to 1f. The LinkedHashMap lists
   * keys in the order they first appear, and a repeated key only raises its count.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int acc = state;
    int h = 0x38e7f138 ^ Integer.reverse(acc);
    int H = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < H; i++) {
      String s = items[i];
      int vv = s == null ? 0 : s.hashCode();
      for (int r = 0; r < 4; r++) {
        h ^= Integer.rotateRight(h, h & 0x1f);
      }
      Integer.rotateLeft(h, vv & 0x1f);
      Integer.reverse(acc);
      // acc is never reassigned in this method, so it equals state and diff is always zero.
      int diff = state ^ acc;
      h = (vv ^ acc) + ((diff | diff) ^ diff & 0x296);
      // With diff zero and h equal to vv ^ acc, the suffix reduces to the hex of vv & 0x1f. For
      // example, "ab" has hashCode 3105, whose low five bits are 1, so its key is "ab1", and a
      // null item gets the key "0". The hash is taken on the untrimmed string, while the key uses
      // the trimmed one.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(diff, 29) + h ^ acc) & 0x1f);
      Integer cur = m.get(key);
      int nxt = (cur == null) ? 1 : (cur + 1);
      m.put(key, nxt);
    }
    return m;
  }
  /**
   * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex suffix.
   * String.valueOf turns keys and values into text, so a null key or value becomes "null". A null
   * map returns an empty map, and a null prefix counts as empty. Entries follow the input map's
   * iteration order, and if two derived keys coincide, put keeps the later value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724580;
    int k = reverse ^ 0x38e7f0e4;
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (input == null) {
      return m;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = acc + k ^ acc - (h + ((acc + acc) * 565 ^ k + k));
      h = state + k;
      for (int r = 0; r < 4; r++) {
        // k ^ k is zero, so h is zero after this loop whatever the line above gave it.
        // rotateLeft(h, 7) below is then zero, and the suffix is the hex of k ^ acc.
        h = k ^ k;
      }
      acc = Integer.rotateLeft(k, t & 0x1f) ^ ((k | h) ^ k & 0x5b);
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // suffix is one to eight characters long.
      m.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) + k ^ acc), String.valueOf(e.getValue()));
    }
    return m;
  }
  /**
   * Sorts up to 32 ints into buckets 0 to 7 chosen by a running mix. Each bucket stores the value
   * XORed with the current k, not the value itself. Only buckets that receive a value exist; the
   * TreeMap lists them in ascending order, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724716;
    int k = swapped ^ 0x38e7f16c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = k - (acc + k - (Integer.reverseBytes(h) ^ h));
      int q = p + (acc - h - ((p | h) ^ p & 0x1ca));
      for (int r = 0; r < 2; r++) {
        acc ^= (q | h) ^ q & 0x11b;
      }
      // Parsed as q ^ (q + v).
      k = q ^ q + v;
      h ^= Integer.rotateRight(acc, v & 0x1f);
      for (int r = 0; r < 2; r++) {
        int d = k - ((h | h) ^ h & 0x2ec);
        k = d - ((h + h) * 435 - (state ^ d));
      }
      // Masking with 0x7fffffff clears the sign bit before %, so the bucket is 0 to 7 even when
      // the mix is negative; otherwise Java's % could give -7 to -1.
      int b = ((Integer.rotateLeft(h, 1) - k ^ acc) & 0x7fffffff) % 8;
      List<Integer> list = buckets.get(b);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(b, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }
  /**
   * Derives one int per input element, up to 32, through a running mix. It then selection-sorts
   * the derived values in place, ascending, or descending when the flag is set. The output holds
   * derived values, not the inputs, and a null array gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724602;
    int k = reverse ^ 0x38e7f0fa;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // values[i] reaches the mix only through its low five bits, used as a shift amount, so
      // inputs that share those bits, such as 3 and 35, drive the same steps.
      int t = k ^ (k << (values[i] & 0x1f) ^ (k + k) * 847);
      int u = h + (acc ^ k) - (Integer.reverseBytes(acc) ^ t);
      k = t + (acc - u);
      h = u + ((acc + k) * 213 - (k + state) * 723);
      // >> binds tighter than &, so the switch sees (k >> (acc & 0x1f)) & 3, from 0 to 3, and the
      // default handles 3.
      switch (k >> (acc & 0x1f) & 3) {
        case 0:
          h *= k;
          break;
        case 1:
          h += h ^ k;
          break;
        case 2:
          k ^= acc - h - state * h;
          break;
        default:
          k -= k ^ h;
          break;
      }
      out[i] = Integer.rotateLeft(h, 31) - k ^ acc;
    }
    // selection sort of the derived values
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first extreme it finds. Each outer pass moves the
        // smallest (or largest) remaining value to index i.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals i, the swap leaves the array as it was.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }
  /**
   * Turns the first min(length, 64) characters of text into the same number of printable
   * characters, one per position, by mapping six bits of a running mix of acc and h to a code.
   * Null text counts as empty and gives an empty string.
   */
  public String encodeText(String text) {
    int acc = state;
    int h = 0x38e7f2c5 ^ Integer.reverseBytes(acc);
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int low = s.charAt(i) & 0x1f;
      // Parsed as rotateRight(h, acc & 0x1f) - (h - ((acc << (h & 0x1f)) + (h + acc) * 479)).
      int t = Integer.rotateRight(h, acc & 0x1f) - (h - ((acc << (h & 0x1f)) + (h + acc) * 479));
      acc -= Integer.highestOneBit(t) ^ h;
      Integer.rotateRight(h, low);
      for (int r = 0; r < 2; r++) {
        acc = Integer.rotateLeft(t, acc & 0x1f);
      }
      // printable characters from ' ' onwards
      int code = ((Integer.rotateLeft(t, 22) - h ^ acc) & 0x3f) + 32;
      // Six masked bits plus 32 give codes 32 to 95, space through underscore in ASCII, so each
      // appended char is a single printable one.
      out.append((char) code);
    }
    return out.toString();
  }
  /**
   * Hashes the first min(length, 64) characters of text, together with seed and state, into one
   * int. Null or empty text gives a value that depends on seed and state alone.
   */
  public int hashText(String text, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int h = 954724405;
    int k = bitCount ^ 0x38e7f035;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 0; r < 4; r++) {
        // x - x is zero, and h and state are fixed within this loop, so the four rounds add four
        // times the same rotation of h to x.
        x += Integer.rotateLeft(h, state & 0x1f) + (x - x);
      }
      int t = h + (h - x + (h >>> (x & 0x1f)));
      // A character contributes only its low five bits, as the left shift applied to x, so 'a'
      // (97) and 'A' (65) both shift by 1.
      k += (x << (ch & 0x1f)) + ((x | t) ^ x & 0x5a);
      h = t - (x + t) * 885;
    }
    return Integer.rotateLeft(h, 1) ^ x ^ k;
  }
  /**
   * Maps up to 32 ints one to one onto derived ints. k, h and acc carry across positions, so an
   * output can depend on earlier elements as well as its own.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724710;
    int k = reverse ^ 0x38e7f166;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Runs exactly once.
      for (int r = 0; r < 1; r++) {
        int t = k + (Integer.reverseBytes(h) ^ acc);
        k = t + (acc + acc ^ h * t);
      }
      // The & 3 result is 0 to 3, so one of the four numbered cases always runs, and the element v
      // enters the mix only through case 1.
      switch ((state + k) * 689 & 3) {
        case 0:
          k = (h | acc) ^ h & 0x39d;
          break;
        case 1:
          h ^= v;
          break;
        case 2:
          acc += Integer.reverseBytes(k) ^ acc;
          break;
        case 3:
          k -= Integer.rotateLeft(acc, k & 0x1f);
          break;
        default:
          h += k << (v & 0x1f);
          break;
      }
      // highestOneBit(state) keeps only state's top set bit, or is zero when state is zero.
      int u = h - (acc >>> (k & 0x1f) ^ (Integer.highestOneBit(state) ^ h));
      int w = acc ^ acc * state + Integer.rotateLeft(k, state & 0x1f);
      int us = u & 0x1f;
      k = Integer.rotateLeft(k, us);
      acc = w + (Integer.rotateRight(u, state & 0x1f) - (w >>> us));
      h = u - (Integer.reverse(k) ^ u);
      out[i] = Integer.rotateLeft(h, 23) + k ^ acc;
    }
    return out;
  }
  /**
   * Splits the first min(length, 64) characters of text into pieces, walking from the end. Each
   * piece therefore holds its characters in reverse, and the pieces together spell that prefix
   * reversed: "abc" with one cut after the first visited character gives "c" and "ba". Null or
   * empty text gives an empty array.
   */
  public String[] splitText(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 954724999;
    int k = bitCount ^ 0x38e7f287;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    // the text is walked from its end
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = k ^ h * ch - Integer.rotateRight(k, acc & 0x1f);
      for (int r = 0; r < 3; r++) {
        h = h + t ^ (t ^ acc);
        t += Integer.bitCount(state) ^ acc;
      }
      int u = acc + t;
      // Subtracting u * 15 - u takes away 14 * u, wrapping on overflow.
      acc -= u * 15 - u;
      k = t - (t + h ^ t >> (acc & 0x1f));
      // Evaluates as ((k | h) ^ (k & 0x2ca)) & 3, from 0 to 3, so one of the four numbered cases
      // always runs.
      switch (((k | h) ^ k & 0x2ca) & 3) {
        case 0:
          k -= Integer.lowestOneBit(acc) ^ h;
          break;
        case 1:
          k ^= Integer.bitCount(h);
          break;
        case 2:
          acc += Integer.rotateRight(h, h & 0x1f);
          break;
        case 3:
          k = acc >> (state & 0x1f);
          break;
        default:
          acc -= (k + k) * 565;
          break;
      }
      h -= h ^ ch;
      cur.append(ch);
      // A cut closes the current piece right after ch is appended, so no piece is ever empty.
      if (((Integer.rotateLeft(h, 6) ^ acc ^ k) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the characters left after the last cut, and this check prevents an empty trailing
    // piece.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }
  /**
   * Returns one byte per input byte, up to 32, taken from a running mix of key, state, h and k.
   * The (byte) cast keeps only the low eight bits of each mixed int.
   */
  public byte[] transformBytes(byte[] values, int key) {
    int x = key ^ state;
    int bitCount = Integer.bitCount(x);
    int h = 954725122;
    int k = bitCount ^ 0x38e7f302;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      int t = h ^ (k << (state & 0x1f) ^ ((x | h) ^ x & 0x1cf));
      Integer.rotateRight(t, state & 0x1f);
      for (int r = 0; r < 4; r++) {
        t += t + x;
      }
      // When t is zero the test fails, so x keeps its value for that step.
      if (state * t != t) {
        x = (x ^ t) + (t ^ Integer.reverse(t));
      }
      h = (x << (x & 0x1f)) + (k - state + (k ^ k));
      out[i] = (byte) (Integer.rotateLeft(h, 11) ^ x ^ k);
    }
    return out;
  }
  /**
   * Built like euclidMix: x, y and state go through one of four cases into p, q, r, s, t, u and w.
   * It then returns the greatest common divisor of |x| + (u & 0xff) + 1 and |y| + (w & 0xff) + 1,
   * XORed with a sign-extended int mix.
   */
  public long reduceMix(int x, int y) {
    int v = x ^ y ^ state;
    int swapped = Integer.reverseBytes(v);
    int p = 954724834;
    int q = swapped ^ 0x38e7f1e2;
    // The & 3 mask gives 0 to 3, so one of the four numbered cases always runs.
    switch ((v ^ x) & 3) {
      case 0:
        q -= q * x;
        break;
      case 1:
        // Parsed as q ^ (q ^ v ^ (v << 2)), which leaves q equal to v ^ (v << 2).
        q ^= q ^ v ^ v << 2;
        break;
      case 2:
        p = Integer.rotateLeft(954724834, v & 0x1f) + Integer.rotateLeft(q, x & 0x1f);
        break;
      case 3:
        v ^= v + q;
        break;
      default:
        v += (Integer.bitCount(v) ^ q) - (v - q);
        break;
    }
    int r = q ^ p;
    int s = p ^ (v >>> (r & 0x1f) ^ v + x);
    int t = r ^ s * s - s * r;
    int u = v + ((t + x) * 701 - ((t | v) ^ t & 0x68));
    int w = s ^ t;
    // As in euclidMix, the long Math.abs and the + 1 keep both operands positive, so the loop
    // below never divides by zero.
    long a = Math.abs((long) x) + (u & 0xff) + 1L;
    long b = Math.abs((long) y) + (w & 0xff) + 1L;
    // greatest common divisor of the two derived operands
    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }
    // The int term u ^ (rotateLeft(w, 11) + t) is sign-extended to long before it is XORed with
    // the divisor.
    return a ^ (u ^ Integer.rotateLeft(w, 11) + t);
  }
  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f.
   * h and k carry from item to item, so a string's suffix can depend on the items before it. The
   * LinkedHashMap keeps keys in the order they first appear.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 954724597;
    int k = bitCount ^ 0x38e7f0f5;
    int H = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < H; i++) {
      String s = items[i];
      int vv = s == null ? 0 : s.hashCode();
      int t;
      // This compares a wrapped product with h; when they are equal, the else branch uses only the
      // string's bit count and k.
      if ((h + vv) * 155 != h) {
        t = h + (k + k) * 309;
        k = Integer.reverse(state) ^ t;
      } else {
        t = Integer.bitCount(vv) ^ k;
      }
      h = t ^ ((state | t) ^ t & 0x1ce);
      for (int r = 0; r < 3; r++) {
        h += k + k;
        // ^ binds looser than <<, so this is k ^ highestOneBit(h) ^ (h << (acc & 0x1f)).
        k = k ^ Integer.highestOneBit(h) ^ h << (acc & 0x1f);
      }
      Integer.rotateRight(acc, acc & 0x1f);
      // (h | h) is h, so acc becomes h ^ (h & 0x351), which is h with the bits of 0x351 cleared.
      acc = (h | h) ^ h & 0x351;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) + k ^ acc) & 0x1f);
      Integer cur = m.get(key);
      int nxt = (cur == null) ? 1 : (cur + 1);
      m.put(key, nxt);
    }
    return m;
  }
  /**
   * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f. The
   * suffix comes from h, k and acc, which carry across items, so a string's suffix can depend on
   * its position.
   */
  public Map<String, Integer> tallyKeys(String[] items) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724249;
    int k = reverse ^ 0x38e7ef99;
    int H = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < H; i++) {
      String s = items[i];
      int vv = s == null ? 0 : s.hashCode();
      int t = k + Integer.rotateRight(k, state & 0x1f);
      h = (h ^ (state + h) * 953) - (t ^ acc);
      k = t ^ Integer.rotateRight(h, h & 0x1f);
      acc -= h * acc + (Integer.bitCount(vv) ^ acc);
      // Runs once, and the test (k ^ acc) != acc holds exactly when k is nonzero.
      for (int r = 0; r < 1; r++) {
        if ((k ^ acc) != acc) {
          k += k - vv;
        } else {
          h += Integer.reverse(h) ^ k ^ Integer.rotateRight(acc, h & 0x1f);
        }
      }
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) - k ^ acc) & 0x1f);
      Integer cur = m.get(key);
      int nxt = (cur == null) ? 1 : (cur + 1);
      m.put(key, nxt);
    }
    return m;
  }
  /**
   * Puts up to 32 ints, read from index n - 1 down to 0, into buckets 0, 1 or 2, storing v ^ k.
   * The LinkedHashMap lists buckets in the order they first receive a value, and each list holds
   * its values in that reversed order.
   */
  public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724696;
    int k = swapped ^ 0x38e7f158;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      h = (h * acc ^ acc >>> (state & 0x1f)) + (k - v ^ ((k | k) ^ k & 0x21e));
      acc = acc & 0x34d ^ (state | acc) ^ h + v;
      for (int r = 0; r < 3; r++) {
        // h and state do not change inside this loop, so all three rounds take the same branch.
        if ((state + h) * 697 > h) {
          k = (h + acc) * 863;
        } else {
          acc -= Integer.reverseBytes(acc) ^ k;
        }
      }
      k = Integer.bitCount(acc) ^ acc;
      // The else branch runs only when h - k is exactly 18 after wrapping.
      if (h - k != 18) {
        k ^= Integer.rotateLeft(k, h & 0x1f);
        acc -= (acc + k) * 849 ^ ((state | h) ^ h & 0x11e);
      } else {
        h += (h | v) ^ h & 0x35e;
      }
      // Clearing the sign bit before % 3 keeps the bucket at 0, 1 or 2.
      int b = ((Integer.rotateLeft(h, 23) ^ acc ^ k) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(b);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(b, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }
  /**
   * Maps up to 32 ints one to one onto derived ints, with k, h and acc carried across positions.
   */
  public int[] mixArray(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724393;
    int k = swapped ^ 0x38e7f029;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] steps = new int[2];
      int v = values[i];
      steps[0] = (k + v) * 493;
      steps[1] = (state | h) ^ h & 0x2e0;
      // After this loop, acc equals h - steps[1].
      for (int r = 0; r < 2; r++) {
        acc = h - steps[r];
      }
      int t = acc + (h + v) * 293;
      int hs = h & 0x1f;
      acc = t - ((k + h) * 947 + Integer.rotateRight(t, hs));
      // The & 3 after the multiply gives 0 to 3; cases 0 and 1 are explicit, and the default
      // covers 2 and 3.
      switch ((h + acc) * 113 & 3) {
        case 0:
          acc -= acc ^ h;
          break;
        case 1:
          k ^= Integer.rotateLeft(h, state & 0x1f) - (acc - acc);
          break;
        default:
          h ^= k - acc ^ k >> hs;
          break;
      }
      // h ^ h is zero, so this adds v ^ h to k.
      k += v ^ h ^ (h ^ h);
      out[i] = Integer.rotateLeft(h, 19) ^ acc ^ k;
    }
    return out;
  }
  /**
   * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f. The
   * suffix is mixed from the string's hashCode and from h, k and acc, which carry across items.
   */
  public Map<String, Integer> tallyHex(String[] items) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724258;
    int k = swapped ^ 0x38e7efa2;
    int H = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < H; i++) {
      String s = items[i];
      int vv = s == null ? 0 : s.hashCode();
      int t = h - ((k | state) ^ k & 0x1f);
      int u = (t & 0xfc ^ (t | state)) - (state ^ k);
      Integer.rotateLeft(k, acc & 0x1f);
      k = Integer.lowestOneBit(acc) ^ u;
      int ks = k & 0x1f;
      // >> binds tighter than ^, so the last term is k >> ks, an arithmetic shift that copies the
      // sign bit.
      int w = u + ((vv + acc) * 713 ^ k >> ks);
      // Expands to acc - (acc - w + acc - state), which leaves w - acc + state with wrapping.
      acc -= acc - w + (acc - state);
      h = w + (Integer.rotateRight(w, ks) + (Integer.reverse(w) ^ k));
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) - k ^ acc) & 0x1f);
      Integer cur = m.get(key);
      int nxt = (cur == null) ? 1 : (cur + 1);
      m.put(key, nxt);
    }
    return m;
  }
  /**
   * Folds up to 32 longs, last index first, into a packed long. acc is never reassigned here and
   * stays equal to state.
   */
  public long foldLongsWide(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724794;
    int k = reverse ^ 0x38e7f1ba;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      int t = (h >> (state & 0x1f)) + (h + h) * 373;
      Integer.rotateRight(h, t & 0x1f);
      h = Integer.reverseBytes(acc) ^ t ^ (Integer.reverseBytes(state) ^ acc);
      for (int r = 0; r < 3; r++) {
        // The shift amount is r itself. At r = 0, t is unchanged, so a negative t passes the <= 20
        // test. At r = 1 or 2, the unsigned shift turns a negative t into a large positive value
        // that fails it.
        if (t >>> (r & 0x1f) <= 20) {
          h += acc - state;
        } else {
          t += t - r - t * t;
        }
      }
      int shifted = acc >> (h & 0x1f);
      // lo reaches the result only here, byte-swapped; for example, 0x01020304 contributes
      // 0x04030201.
      k = (Integer.reverseBytes(lo) ^ shifted) + shifted;
    }
    return (long) (Integer.rotateLeft(h, 16) - k ^ acc) << 32 ^ h & 0xffffffffL;
  }
  /**
   * Builds a new LinkedHashMap whose keys are prefix + key + a hex suffix mixed from the key's
   * hashCode and the running h, k and acc. Values are String.valueOf of the originals. A null map
   * gives an empty map, a null prefix counts as empty, and a later entry with a colliding derived
   * key replaces the earlier one.
   */
  public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724897;
    int k = reverse ^ 0x38e7f221;
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (input == null) {
      return m;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      // String.valueOf has already turned a null key into "null", so hashCode here cannot throw.
      int vv = key.hashCode();
      int t = k + ((h | acc) ^ h & 0x36b);
      // (h - h) & 3 is always zero, so case 0 always runs.
      switch (h - h & 3) {
        case 0:
          acc += h + h;
          break;
        case 1:
          h -= state;
          break;
        default:
          h += Integer.rotateLeft(h, acc & 0x1f);
          break;
      }
      int u = Integer.rotateRight(h, h & 0x1f) - h * state;
      k = t + u;
      acc ^= Integer.rotateRight(acc, vv & 0x1f) + ((u | k) ^ u & 0x162);
      h = (Integer.bitCount(k) ^ k) - (u + acc) * 105 ^ u;
      m.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) + k ^ acc), String.valueOf(e.getValue()));
    }
    return m;
  }
  /**
   * Returns running sums: out[i] is the wrapping long sum of the packed mix values for elements 0
   * through i, while k, h and acc carry across elements.
   */
  public long[] prefixSums(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 954724452;
    int k = bitCount ^ 0x38e7f064;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      if (k <= h) {
        h ^= (Integer.lowestOneBit(v) ^ acc) + Integer.rotateLeft(h, k & 0x1f);
      } else {
        acc ^= state + h;
      }
      int t = k + (Integer.rotateRight(h, h & 0x1f) - (acc >> (state & 0x1f)));
      k = t ^ ((acc | t) ^ t & 0x3c7);
      int u = h + ((h | k) ^ h & 0x2fb);
      acc = (Integer.reverseBytes(v) ^ k) - Integer.rotateLeft(k, k & 0x1f);
      h = u - (v * u + (acc + acc) * 747);
      // Long addition wraps silently on overflow, so later sums need not be larger than earlier
      // ones.
      sum += (long) (Integer.rotateLeft(h, 15) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }
  /**
   * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f. The
   * suffix is mixed from the hashCode and from h, k and acc, which carry across items.
   */
  public Map<String, Integer> tallyDigest(String[] items) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724612;
    int k = swapped ^ 0x38e7f104;
    int H = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < H; i++) {
      String s = items[i];
      int vv = s == null ? 0 : s.hashCode();
      int t;
      // The comparison is signed, so any value with the sign bit set also takes the first branch.
      if (((acc | h) ^ acc & 0x3cd) < 10) {
        t = k + (Integer.reverse(state) ^ k);
        h ^= acc * h - (t >> (vv & 0x1f));
      } else {
        t = k + (Integer.rotateRight(acc, h & 0x1f) ^ ((acc | acc) ^ acc & 0x167));
      }
      int u = acc * t ^ t;
      int w = h * u;
      k = u ^ (w >>> (state & 0x1f)) - (state + h) * 115;
      acc = (w ^ k + w) + (h + h + (vv + k));
      for (int r = 0; r < 4; r++) {
        k ^= (Integer.lowestOneBit(k) ^ k) - (Integer.reverseBytes(k) ^ k);
        // Each round sets acc to h rotated by the previous acc's low five bits; h is fixed here,
        // so the rounds chain through acc alone.
        acc = Integer.rotateLeft(h, acc & 0x1f);
      }
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) + k ^ acc) & 0x1f);
      Integer cur = m.get(key);
      int nxt = (cur == null) ? 1 : (cur + 1);
      m.put(key, nxt);
    }
    return m;
  }
  /**
   * Returns the last index, within the first 32, whose derived value equals target, or -1 when
   * none matches or the array is null or empty. The derived value depends on the element, target,
   * state and every earlier step, so this is not a plain search for target in values.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = state ^ target;
    int bitCount = Integer.bitCount(x);
    int h = 954724640;
    int k = bitCount ^ 0x38e7f120;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      int v = values[i];
      int bits = Integer.bitCount(k) ^ k;
      int t = k + (bits - k * state);
      int d = x ^ h - state;
      int mid = h ^ d - d + (Integer.lowestOneBit(state) ^ h);
      x = d + (t * mid + d * d);
      terms[0] = (t + x) * 573;
      // Always zero, so the middle round only folds mid with x.
      terms[1] = x - x;
      terms[2] = v * x;
      for (int r = 0; r < 3; r++) {
        mid -= ((x | mid) ^ x & 0x212) - (terms[r] ^ mid);
      }
      k = t - (state * mid - (mid + t) * 863);
      h = mid + Integer.rotateRight(k, k & 0x1f) + (Integer.reverseBytes(x) ^ k);
      // the last matching position wins
      if ((Integer.rotateLeft(h, 1) - k ^ x) == target) {
        found = i;
      }
    }
    return found;
  }
  /**
   * Scales up to 32 doubles: each output is values[i] times a mixed integer from 1 to 128, divided
   * by |k| + 1. The mix is fed by the low 32 bits of each value's IEEE 754 bit pattern. Both
   * factor and divisor are positive and finite, so NaN stays NaN and an infinity keeps its sign.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724908;
    int k = reverse ^ 0x38e7f22c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // (int) keeps only the low 32 bits of the pattern; for 1.0 those bits are all zero, so lo is
      // 0.
      int lo = (int) Double.doubleToLongBits(values[i]);
      int t = acc + (k + lo);
      acc = t + (state * h - (Integer.reverse(k) ^ t));
      h ^= k;
      for (int r = 0; r < 4; r++) {
        h = Integer.reverseBytes(h) ^ acc;
        acc -= Integer.lowestOneBit(acc) ^ k;
      }
      // k - k is zero, so k keeps its value.
      k ^= k - k;
      if ((k + acc) * 271 <= lo) {
        h ^= acc - acc;
        k = k + k ^ Integer.rotateLeft(h, lo & 0x1f);
      } else {
        acc = k - h;
      }
      // For values[i] = 2.0, a masked mix of 3 and k = -5, this gives 2.0 * 4.0 / 6.0, about
      // 1.333. Casting k to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
      // and the + 1.0 keeps the divisor at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(h, 23) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
  /**
   * Returns the last index, within the first 32, whose derived value equals target, or -1. The
   * derived value at each position comes from target, state and the running x and h.
   */
  public int lastIndexMatch(int[] values, int target) {
    int x = state ^ target;
    int h = 0x38e7f0b5 ^ Integer.reverseBytes(x);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Flips x's bit at the position of state's highest set bit, or does nothing when state is
      // zero.
      x ^= Integer.highestOneBit(state);
      int t = (x + state) * 195;
      int u = t - (x + t + (h + t) * 521) - ((h >> (x & 0x1f)) + x);
      h = state * u - (u - (h - (h >>> (u & 0x1f))));
      // found is overwritten on every match, so the last matching index is returned.
      if ((Integer.rotateLeft(u, 12) - h ^ x) == target) {
        found = i;
      }
    }
    return found;
  }
  /**
   * Folds up to 32 longs, in index order, into a packed long. For each element, two do-while
   * rounds update acc and u before h is recomputed.
   */
  public long mixLongsRounds(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724928;
    int k = reverse ^ 0x38e7f240;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int lo = (int) (v ^ v >>> 32);
      int t = Integer.bitCount(lo) ^ k;
      int u = t ^ acc >> (t & 0x1f);
      // A do-while runs its body before testing, so with rounds starting at 2 it runs exactly
      // twice. That first guaranteed run is also why the compiler treats ks as assigned where h is
      // computed after the loop.
      int rounds = 2;
      int ks;
      do {
        ks = k & 0x1f;
        // Parsed as acc -= (u + acc) ^ (k << ks).
        acc -= u + acc ^ k << ks;
        u += acc ^ k;
      } while (--rounds > 0);
      // h is replaced here, not updated, so after the loop it reflects the last element's lo
      // together with the carried acc and k.
      h = Integer.rotateRight(acc, ks) - lo * k;
    }
    return (long) (Integer.rotateLeft(h, 14) - k ^ acc) << 32 ^ h & 0xffffffffL;
  }
  /**
   * Adds value ^ state to its own bit reversal, mixes the sum into h over four rounds, then runs
   * three rounds that branch between updating w and u.
   */
  public int finalizeInt(int value) {
    int x = value ^ state;
    int y = x + Integer.reverse(x);
    int h = 954724903;
    for (int r = 0; r < 4; r++) {
      // y and state are fixed in this loop, so the four rounds add 4 * (state ^ y) to h.
      h += state ^ y;
    }
    int twice = y + y;
    int t = h - (((y | h) ^ y & 0x275) + Integer.rotateLeft(h, y & 0x1f));
    int u = y ^ ((twice + t) * 657 ^ twice - twice);
    int w = Integer.lowestOneBit(t) ^ t;
    for (int r = 0; r < 3; r++) {
      if (Integer.rotateRight(w, state & 0x1f) <= u) {
        // u - u is zero, so this XORs w with -(t * t).
        w ^= u - u - t * t;
      } else {
        u -= Integer.highestOneBit(w) ^ t;
      }
    }
    return u ^ Integer.rotateLeft(t, 9) ^ w;
  }
  /**
   * Cuts the first min(length, 64) characters of text into consecutive pieces in reading order,
   * cutting after a character when one mixed bit is zero. Joining the list gives that prefix back,
   * no piece is empty, and null or empty text gives an empty list.
   */
  public List<String> splitWords(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 954724412;
    int k = bitCount ^ 0x38e7f03c;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 0; r < 2; r++) {
        // & binds tighter than ^, so the last term is (acc | k) ^ (acc & 0x1e1).
        h -= k * h + ((acc | k) ^ acc & 0x1e1);
      }
      acc += h + ch;
      k = (k ^ k + k) - (h + acc) * 425;
      cur.append(ch);
      if (((Integer.rotateLeft(h, 21) ^ acc ^ k) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }
  /**
   * Works like scaleDoubles: each of up to 32 doubles is multiplied by a mixed factor from 1 to
   * 128 and divided by |k| + 1. The mix takes the low 32 bits of each value's raw bit pattern.
   */
  public double[] weighDoubles(double[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724964;
    int k = swapped ^ 0x38e7f264;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int t = acc + ((Integer.lowestOneBit(lo) ^ h) - (h - h));
      k -= Integer.rotateRight(t, lo & 0x1f) + state * h;
      for (int r = 0; r < 3; r++) {
        if (((t | r) ^ t & 0x1c1) > r) {
          h -= (h | h) ^ h & 0x1b0;
        } else {
          k ^= (Integer.bitCount(state) ^ k) - (t + k) * 269;
        }
      }
      acc = t ^ (t + lo) * 581 + (lo ^ t) ^ (h ^ k ^ k >>> (h & 0x1f));
      out[i] = values[i] * (((Integer.rotateLeft(h, 1) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
  /**
   * Mixes one int with state through a four-way switch and one two-way branch into an int.
   */
  public int mixSingle(int n) {
    int x = state ^ n;
    int reverse = Integer.reverse(x);
    int h = 954724605;
    int k = reverse ^ 0x38e7f0fd;
    // Evaluates as ((k | x) ^ (k & 0x2d1)) & 3; cases 0 to 2 are explicit, and the default covers
    // 3.
    switch (((k | x) ^ k & 0x2d1) & 3) {
      case 0:
        x -= 954724605 + k;
        break;
      case 1:
        x += k ^ x;
        break;
      case 2:
        h = 954724605 >>> (state & 0x1f);
        break;
      default:
        h = ((0x38e7f0fd | state) ^ 0x71) + (k - state);
        break;
    }
    int t = x ^ h >> (state & 0x1f);
    int u = t ^ Integer.rotateRight(k, t & 0x1f);
    int hs = h & 0x1f;
    int w = u ^ (h << hs) + ((k | k) ^ k & 0x1f1);
    int z;
    // For a nonnegative k, the arithmetic shift is never larger than k, so the first branch runs.
    // A negative k shifted by a nonzero amount moves toward -1, so it is larger and takes the else
    // branch; for example, -8 >> 1 is -4.
    if (k >> (state & 0x1f) <= k) {
      z = k >>> (state & 0x1f) ^ k ^ (w >> hs ^ (Integer.bitCount(h) ^ w));
    } else {
      z = (h >> (n & 0x1f)) + (h ^ h);
    }
    return w ^ Integer.rotateLeft(z - w - Integer.rotateLeft(w, state & 0x1f), 2) - z;
  }
  /**
   * Returns running XORs: out[i] is the XOR of the packed mix values for elements 0 through i, so
   * out[i] ^ out[i - 1] gives element i's packed value back.
   */
  public long[] cumulativeLongs(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 954724504;
    int k = swapped ^ 0x38e7f098;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long x = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      k = (k | h) ^ h & 0x5e;
      int t = h + (h + v) * 987;
      int u;
      // Signed comparison of the wrapped sum state + k with v.
      if (state + k >= v) {
        k -= t ^ k;
        u = Integer.reverse(k) ^ k;
      } else {
        u = t + (t ^ k);
      }
      h = u - (v + acc ^ Integer.rotateRight(k, k & 0x1f));
      x ^= (long) (Integer.rotateLeft(h, 20) - k ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = x;
    }
    return out;
  }
  /**
   * Folds up to 32 longs, in index order, into a packed long. Each element's folded value enters
   * only through the final XOR into k.
   */
  public long foldLongsRotate(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 954724235;
    int k = reverse ^ 0x38e7ef8b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      h = Integer.rotateLeft(k, acc & 0x1f) ^ h - ((k | k) ^ k & 0x3c7 ^ ((acc | h) ^ acc & 0x11));
      acc = Integer.rotateRight(k, h & 0x1f);
      // Wrapping comparison: with h = Integer.MAX_VALUE and acc = 1, the sum wraps to
      // Integer.MIN_VALUE and the test is false even though acc is positive.
      if (h + acc > h) {
        h ^= h + h;
      } else {
        k -= state + acc;
      }
      k ^= h + acc + (acc + k) * 413 ^ (int) (v ^ v >>> 32);
    }
    // High half from (rotateLeft(h, 11) + k) ^ acc; low half is h, zero-extended by the mask.
    return (long) (Integer.rotateLeft(h, 11) + k ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * A blank final field: the constructor must assign it exactly once, which it does. Declaring it
   * after the methods makes no difference in Java.
   */
  public final long seed;
}
