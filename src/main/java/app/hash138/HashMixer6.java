/*
 * Each public method turns one input (an int or pair of ints, a string, an int, long or double
 * array, a matrix, or a string map) into a deterministic result by running local integer state
 * through rotations, reversals, shifts and multiplies. Every method starts that state from the
 * public field seed plus fixed constants, so equal inputs give equal outputs only while seed is
 * unchanged. No state is carried between calls, so the methods can be called in any order. Inputs
 * are capped before the loop runs: 16 rows and 16 columns for matrices, 32 array elements and 64
 * characters, with null treated as empty. Results are hashes, transformed or sorted arrays, bucket
 * counts or groups, and re-keyed maps.
 */
package app.hash138;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps.
 * Inputs are capped (16, 32 or 64 elements/characters) before mixing.
 */
public final class HashMixer6 {

  /**
   * Public and mutable; every method reads it, and most use seed & 0x1f as a rotation or shift
   * amount in the range 0..31, so reassigning it changes every result from then on.
   */
  public int seed = 385682;
  public final long salt;

  public HashMixer6() {
    salt = 626768801L;
  }

  /**
   * Returns a new LinkedHashMap in the input's iteration order, keyed by prefix +
   * String.valueOf(key) + a hex suffix, with String.valueOf(value) as the value, so null keys and
   * values become the text "null". The suffix comes only from noise, acc and rot, which advance
   * once per entry from seed and never read the key, so it depends on the entry's position. If two
   * built keys are equal, the later put replaces the value and keeps the first key's position.
   */
  public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
    int noise = seed;
    Integer.bitCount(noise);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    int acc = 626769408;
    for (Map.Entry<String, String> en : map.entrySet()) {
      String k = String.valueOf(en.getKey());
      int[] shifts = new int[2];
      int rot = Integer.rotateLeft(noise, seed & 0x1f);
      // Java precedence groups this as ((acc + (acc + rot) * 989) | noise) ^ (noise & 0x14d): &
      // binds tighter than ^, which binds tighter than |.
      acc = (acc + (acc + rot) * 989 | noise) ^ noise & 0x14d;
      shifts[0] = acc >>> (acc & 0x1f);
      shifts[1] = acc - noise;
      // Both derived shift values feed back into noise, so the next entry's rot and acc depend on
      // every earlier entry.
      for (int j = 0; j < 2; j++) {
        int s = shifts[j];
        noise += (noise >> (s & 0x1f)) - (rot >>> (s & 0x1f));
      }
      // toHexString prints the unsigned value in lowercase with no leading zeros, so the suffix is
      // 1 to 8 characters long.
      String out_key = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ noise ^ rot);
      out.put(out_key, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16 rows and 16 columns in row-major order and updates acc, key and state once
   * per visited cell, then packs them into a long. A null matrix or all-null rows visit no cells,
   * so the result is the packing of the starting state.
   */
  public long hashMatrix(int[][] m) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 626769773;
    int key = reversed ^ 0x255bbf6d;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      // Null rows are skipped without touching the state. Each row uses its own length, so jagged
      // matrices are accepted.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int t = (state + (Integer.reverse(key) ^ state)) * acc;
        // This reads as (((acc | t) ^ (acc & 0xe8)) & 3), which selects one of four updates; op 3
        // falls through to the last branch.
        int op = ((acc | t) ^ acc & 0xe8) & 3;
        if (op == 0) key -= seed ^ acc;
        else if (op == 1) acc ^= acc * t;
        else if (op == 2) key += key + acc - ((key | key) ^ key & 0xff);
        else acc = acc - seed + Integer.rotateLeft(t, key & 0x1f);
        int rounds = 4;
        // The post-decrement runs the body four times with rounds equal to 3, 2, 1, 0 inside it.
        while (rounds-- > 0) {
          t -= seed * t;
          acc ^= Integer.reverseBytes(rounds);
        }
        state = t ^ (t - t ^ acc * t);
      }
    }
    // The high word is ((rotateLeft(state, 23) - key) ^ acc), widened and shifted by 32, which
    // pushes out its sign-extension bits. The low word is state masked to 32 unsigned bits, so
    // state's sign cannot spill into the high half.
    return (long) (Integer.rotateLeft(state, 23) - key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1
   * when none match or a is null or empty. Each later match overwrites best, so the last one wins.
   */
  public int findLastIndex(int[] a, int target) {
    int mix = seed ^ target;
    int bits = Integer.bitCount(mix);
    int temp = 626768951;
    int state = bits ^ 0x255bbc37;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int val = a[i];
      int flipped = Integer.reverseBytes(seed) ^ state;
      int t = temp ^ flipped + (state + seed);
      state -= (t | mix) ^ t & 0x32a;
      mix = Integer.rotateLeft(mix, seed & 0x1f);
      int mixed = t ^ (Integer.reverse(t) ^ mix);
      // << binds tighter than &, so this is (mix << (mix & 0x1f)) & 3; both op 2 and op 3 take the
      // final branch.
      int op = mix << (mix & 0x1f) & 3;
      if (op == 0) {
        state -= seed + mix;
      } else if (op == 1) {
        mix ^= Integer.rotateLeft(mixed, seed & 0x1f) ^ (mix + seed) * 109;
      } else {
        state ^= mixed >> (mixed & 0x1f);
      }
      temp = mixed + Integer.rotateLeft(mix, mixed & 0x1f);
      if ((Integer.rotateLeft(temp, 9) ^ mix ^ state) == target) best = i;
    }
    return best;
  }

  /**
   * Like findLastIndex, but each element v feeds the branch on idx - v, so the element values
   * steer the state. It returns the last matching index among the first 32, or -1.
   */
  public int findLastIndexAlt(int[] src, int needle) {
    int shift = seed ^ needle;
    Integer.reverse(shift);
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int b = 626769368;
    int k = -1;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int mix = b << (shift & 0x1f);
      int t = shift ^ seed + mix;
      b += (b << (b & 0x1f)) - (t + mix) * 53;
      int idx = t >> (t & 0x1f);
      int rounds = 3;
      // A do-while body always runs at least once; here it runs three times as --rounds goes 2, 1,
      // 0.
      do {
        Integer.lowestOneBit(mix);
        mix = (b + b) * 505 ^ ((idx | seed) ^ idx & 0x39);
      } while (--rounds > 0);
      // The int subtraction wraps on overflow, so for values far apart, such as idx near
      // Integer.MIN_VALUE with a positive v, the difference can come out negative and take the
      // other branch.
      if (idx - v > 1) {
        mix -= b ^ mix;
        shift = (Integer.highestOneBit(seed) ^ mix) - (idx & 0x1c5 ^ (idx | idx));
      } else {
        shift = idx ^ ((v | mix) ^ mix & 0x44 ^ mix + idx);
      }
      if ((Integer.rotateLeft(b, 8) ^ shift ^ mix) == needle) k = i;
    }
    return k;
  }

  /**
   * Combines x, y and seed into one int through four lanes derived from base.
   */
  public int mixPair(int x, int y) {
    int[] lanes = new int[4];
    int t = y ^ x ^ seed;
    int base = Integer.reverse(t) ^ 0x255bbef7;
    lanes[0] = (0x255bbef7 | base) ^ 0x2b0;
    lanes[1] = (base | base) ^ base & 0x2a2;
    lanes[2] = (base + t) * 3;
    // base - base is always 0, so the last lane shifts the constant by 0 and passes it through
    // unchanged.
    lanes[3] = base - base;
    for (int i = 0; i < 4; i++) {
      // >>> binds tighter than ^, so each pass XORs t with (constant >>> lane bits) ^
      // rotateRight(base, 23).
      t ^= 626769655 >>> (lanes[i] & 0x1f) ^ Integer.rotateRight(base, 23);
    }
    int mixed = t - (Integer.lowestOneBit(base) ^ t ^ (0x255bbef7 ^ x));
    int skew = base * 626769655;
    // skew - skew is 0, so tail reduces to (base ^ (lowestOneBit(constant) ^ mixed ^ 0x2aabc706))
    // - 74.
    int tail = (base + (skew - skew) ^ (Integer.lowestOneBit(626769655) ^ mixed ^ 0x2aabc706)) - 74;
    // mixed ^ mixed cancels to 0, so mixed reaches the result only through tail.
    return Integer.bitCount(x) ^ mixed ^ mixed ^ Integer.rotateLeft(626769655, 17) ^ tail;
  }

  /**
   * Does not sort data itself. It derives one value per input element (up to 32), then sorts the
   * derived values. A null or empty input gives an empty array.
   */
  public int[] sortWithOrder(int[] data, boolean descending) {
    int reversed = Integer.reverse(seed);
    int sum = 626769299;
    int scratch = reversed ^ 0x255bbd93;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = scratch << (seed & 0x1f);
      sum -= scratch + scratch;
      scratch += t * v;
      // The low two bits choose the formula; kinds 2 and 3 share the last branch.
      int kind = (sum ^ v) & 3;
      int acc;
      if (kind == 0) {
        acc = t - (scratch ^ v);
      } else if (kind == 1) {
        // t ^ t is 0, so this is the negation of (t ^ scratch).
        acc = (t ^ t) - (t ^ scratch);
      } else {
        acc = t - (seed + sum);
      }
      out[i] = Integer.rotateLeft(sum, 8) ^ acc ^ scratch;
    }
    // insertion sort; descending when the flag is set
    for (int i = 1; i < n; i++) {
      int kv = out[i];
      int j = i - 1;
      // Strict comparisons stop at equal values, so equal elements keep their relative order.
      while (j >= 0 && (descending ? out[j] < kv : out[j] > kv)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = kv;
    }
    return out;
  }

  /**
   * Folds up to 64 characters of s with seedBase and seed into an int; null s is treated as empty
   * and returns the fold of the starting state.
   */
  public int hashString(String s, int seedBase) {
    int state = seedBase ^ seed;
    int base = Integer.reverse(state) ^ 0x255bbd3c;
    String tmp = (s == null) ? "" : s;
    int n = Math.min(tmp.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = tmp.charAt(i);
      for (int j = 0; j < 4; j++) {
        // (base + base) * 133 can overflow and wrap, so this signed comparison can go either way
        // for large base.
        if ((base + base) * 133 > state) {
          state = (base >>> 28) - ((0x255bbd3c | c) ^ 0x110);
        } else {
          state = Integer.rotateLeft(state, seed & 0x1f) + (base ^ base);
        }
      }
      // The same constant is XORed in after every character, so base alternates between two
      // values: one after an odd count of characters and another after an even count.
      base ^= Integer.lowestOneBit(626769212) ^ 0x255bbd3c;
      state = (seed + 626769212) * 949;
    }
    // + binds tighter than ^, so this is (rotateLeft(constant, 11) + base) ^ state.
    return Integer.rotateLeft(626769212, 11) + base ^ state;
  }

  /**
   * Derives q, r, u and h from x, y and seed, then runs Euclid's algorithm on two positive longs
   * and XORs the gcd with a mix of those values.
   */
  public long gcdHash(int x, int y) {
    int base = x ^ y ^ seed;
    int reversed = Integer.reverse(base);
    int q = 626769667;
    int key = reversed ^ 0x255bbf03;
    int r = (key & 0x14c ^ (key | key)) - (626769667 + x);
    int rounds = 4;
    do {
      // The do-while runs four times, with rounds equal to 4, 3, 2 and 1 in the test.
      if ((Integer.lowestOneBit(rounds) ^ q) < r) {
        r ^= Integer.rotateLeft(q, base & 0x1f);
      } else {
        q = base - base - (base >> (r & 0x1f));
      }
    } while (--rounds > 0);
    int t = base + q ^ base - base;
    int u = r + (t - x);
    Integer.highestOneBit(q);
    for (int i = 0; i < 2; i++) {
      t = t + u + (t + q);
    }
    int h = t ^ (seed + t) * 437;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and the +1
    // makes both operands at least 1. Euclid therefore ends, with a result of at least 1. For
    // example, x = 12 and y = 18 with both low bytes 0 give 13 and 19: 13 % 19 = 13, 19 % 13 = 6,
    // 13 % 6 = 1, 6 % 1 = 0, so the gcd is 1.
    long ax = Math.abs((long) x) + (h & 0xff) + 1L;
    long by = Math.abs((long) y) + (q & 0xff) + 1L;
    while (by != 0L) {
      long z = ax % by;
      ax = by;
      by = z;
    }
    // The int (h ^ (rotateLeft(q, 28) - u)) is sign-extended to long before the XOR, so a negative
    // value also flips all 32 upper bits of the gcd.
    return ax ^ (h ^ Integer.rotateLeft(q, 28) - u);
  }

  /**
   * Produces one character per input character for up to 64 characters. Each character is (6 mixed
   * bits) + 32, so it falls in the printable range from space (32) to underscore (95).
   */
  public String scrambleString(String in) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 626768959;
    int x = bits ^ 0x255bbc3f;
    String t = (in == null) ? "" : in;
    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      t.charAt(len - 1 - i);
      mix *= seed;
      acc ^= (seed | x) ^ x & 0xcb ^ (acc ^ mix);
      int rounds = 3;
      while (rounds-- > 0) {
        // This reads as ((seed | mix) ^ (mix & 0xb3)) > x, a signed comparison.
        if (((seed | mix) ^ mix & 0xb3) > x) {
          acc = (mix >> (acc & 0x1f)) + (x ^ x);
        } else {
          acc -= ((acc | rounds) ^ acc & 0x16e) + (acc >>> (acc & 0x1f));
        }
      }
      x -= seed * mix;
      sb.append((char) (((Integer.rotateLeft(acc, 30) ^ mix ^ x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Spreads up to 64 characters over 15 counters. Each character adds (key & 3) + 1, which is 1 to
   * 4, to one counter, so the total of all counters lies between n and 4n.
   */
  public int[] bucketCounts(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 626769524;
    int key = bits ^ 0x255bbe74;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    int[] m = new int[15];
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      int t = mix ^ (seed + key) * 35;
      int u = acc ^ (Integer.reverse(key) ^ key ^ acc * acc);
      // Only the character's low five bits enter here, as a rotation and shift amount, so
      // characters that agree in those bits mix the same way at this step.
      int shift = c & 0x1f;
      mix = t + (t + t + Integer.rotateLeft(t, shift));
      acc = u ^ key + key;
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverse(mix) ^ key) < 25) {
          acc += Integer.rotateRight(acc, acc & 0x1f) - (key ^ acc);
        } else {
          mix ^= mix - key;
        }
      }
      if (key * key <= mix) {
        mix -= Integer.rotateLeft(mix, key & 0x1f);
        key += Integer.rotateLeft(acc, shift) ^ mix - acc;
      } else {
        acc = Integer.rotateRight(key, seed & 0x1f) + (mix << shift);
      }
      // Masking with 0x7fffffff clears the sign bit, so % 15 always yields an index from 0 to 14.
      m[((Integer.rotateLeft(acc, 9) ^ mix ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
    }
    return m;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1.
   * Each element enters through Integer.reverse(val) in h.
   */
  public int findLastIndexOf(int[] a, int target) {
    int state = seed ^ target;
    int bits = Integer.bitCount(state);
    int base = 626769560;
    int key = bits ^ 0x255bbe98;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int val = a[i];
      int tweak;
      // (state + state) * 627 wraps on overflow, so the branch taken does not follow the plain
      // size of state.
      if ((state + state) * 627 <= key) {
        tweak = (key + state) * 921 + (seed + state) * 741;
        base ^= tweak * base;
      } else {
        tweak = key ^ key - seed - Integer.rotateLeft(state, seed & 0x1f);
      }
      int h = base + ((tweak ^ Integer.reverseBytes(state)) + (Integer.reverse(val) ^ base));
      int rounds = 4;
      int current;
      // Every pass assigns seed, so current always equals seed after the loop and the shift below
      // uses seed & 0x1f.
      do {
        current = seed;
      } while (--rounds > 0);
      key = state * h;
      int shifted = state >> (current & 0x1f);
      base = shifted - ((shifted | state) ^ shifted & 0xb1);
      if ((Integer.rotateLeft(base, 29) + key ^ state) == target) best = i;
    }
    return best;
  }

  /**
   * Returns one long per input element (up to 32), where out[i] is the running accumulator after
   * elements 0..i. Each step subtracts a packed value from it, and long arithmetic wraps silently.
   */
  public long[] prefixSums(int[] a) {
    int mix = seed;
    int key = Integer.reverseBytes(mix) ^ 0x255bbe48;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int shift = v & 0x1f;
      int t = key + (Integer.rotateLeft(mix, shift) - (mix + 626769480) * 847);
      mix += t >> (t & 0x1f);
      int rounds = 1;
      // The body runs exactly once, and rounds is already 0 inside it.
      while (rounds-- > 0) {
        t -= t ^ 0x255bbe48;
        mix -= (t + rounds) * 729 + (t ^ mix);
      }
      Integer.rotateLeft(mix, shift);
      Integer.rotateRight(t, mix & 0x1f);
      for (int j = 0; j < 4; j++) {
        t -= mix - mix;
      }
      key = (626769480 >> (t & 0x1f)) - (626769480 - v);
      // The mask applies to the positive constant before the XOR, so the low word is that constant
      // itself. The subtracted value is (mixed int << 32) ^ constant.
      acc -= (long) (Integer.rotateLeft(626769480, 6) ^ mix ^ key) << 32 ^ 626769480 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under composed keys: the trimmed string (empty for null) plus one or
   * two hex digits from a 5-bit value taken from the running state. The map keeps first-seen
   * order.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 626769546;
    int key = bits ^ 0x255bbe8a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 here and as the empty string in its key, so it groups with
      // other elements that trim to empty only when the suffix also matches.
      int h = (s == null) ? 0 : s.hashCode();
      acc += (key << (acc & 0x1f)) + (state ^ h);
      int k = 3;
      int t;
      do {
        acc ^= state + acc;
        t = seed * state ^ acc + acc;
      } while (--k > 0);
      key = t + ((t ^ acc) - ((t | state) ^ t & 0x2db));
      for (int j = 0; j < 4; j++) {
        state = state & 0xcd ^ (state | key) ^ acc - seed;
        key += Integer.rotateRight(key, state & 0x1f);
      }
      state = key * acc + (Integer.bitCount(h) ^ acc);
      String keyText = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(state, 13) - key ^ acc) & 0x1f);
      Integer prev = m.get(keyText);
      int cur = (prev == null) ? 1 : prev + 1;
      m.put(keyText, cur);
    }
    return m;
  }

  /**
   * Maps each of the first 32 elements to one derived int through s, g and z, which carry over
   * from element to element.
   */
  public int[] mixArray(int[] src) {
    int s = seed;
    Integer.reverseBytes(s);
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] dst = new int[n];
    int g = 626769545;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int t = (s | s) ^ s & 0x53 ^ (Integer.reverseBytes(v) ^ s);
      int u = t + ((s | t) ^ s & 0x3bf);
      int z = u - ((g ^ u) - Integer.rotateLeft(g, s & 0x1f));
      // The selector ((g | z) ^ (g & 0x268)) & 3 picks one of four updates to z, s or g.
      switch (((g | z) ^ g & 0x268) & 3) {
        case 0:
          z += z >> (g & 0x1f);
          break;
        case 1:
          z += (g << (g & 0x1f)) + (z - v);
          break;
        case 2:
          s += (v ^ g) + (g - g);
          break;
        default:
          g += Integer.rotateLeft(z, g & 0x1f);
          break;
      }
      Integer.reverse(s);
      Integer.bitCount(seed);
      // Every pass assigns the same expression, so afterward s = highestOneBit(seed) ^ g, whatever
      // the switch did to s.
      for (int j = 0; j < 4; j++) {
        s = Integer.highestOneBit(seed) ^ g;
      }
      dst[i] = Integer.rotateLeft(g, 21) - z ^ s;
    }
    return dst;
  }

  /**
   * Builds lo, hi and h from x, y and seed, runs Euclid on two positive longs as gcdHash does, and
   * XORs the gcd with (h ^ (rotateLeft(hi, 25) + lo)), sign-extended.
   */
  public long gcdMixLong(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base) ^ 0x255bbbe1;
    int ash = x & 0x1f;
    int t = bits + (Integer.rotateLeft(626768865, ash) ^ Integer.rotateLeft(626768865, base & 0x1f));
    int u = Integer.reverseBytes(t) ^ 0x255bbbe1;
    int lo = t ^ u - 626768865 * seed;
    int hi = 626768865 - (base + seed + (base - lo));
    // The selector wraps on overflow before & 3, so all four cases can occur.
    switch ((hi + seed) * 915 & 3) {
      case 0:
        hi += lo * lo;
        break;
      case 1:
        hi += (Integer.reverse(seed) ^ base) + hi * lo;
        break;
      case 2:
        lo -= Integer.rotateLeft(lo, hi & 0x1f);
        break;
      default:
        base -= lo ^ lo;
        break;
    }
    int h = base ^ Integer.rotateRight(base, ash) - base * base;
    // Taking abs after widening handles Integer.MIN_VALUE, and the +1 keeps the divisor above
    // zero, so the loop ends with a gcd of at least 1.
    long x64 = Math.abs((long) x) + (h & 0xff) + 1L;
    long y64 = Math.abs((long) y) + (hi & 0xff) + 1L;
    while (y64 != 0L) {
      long z = x64 % y64;
      x64 = y64;
      y64 = z;
    }
    return x64 ^ (h ^ Integer.rotateLeft(hi, 25) + lo);
  }

  /**
   * Folds seedBase, seed and the length of s, capped at 64, into an int. The loop runs once per
   * character position.
   */
  public int hashWithSeed(String s, int seedBase) {
    int mix = seedBase ^ seed;
    int reversed = Integer.reverse(mix);
    int st = 626769441;
    int state = reversed ^ 0x255bbe21;
    String tmp = (s == null) ? "" : s;
    int n = Math.min(tmp.length(), 64);
    for (int i = 0; i < n; i++) {
      tmp.charAt(i);
      state = st - mix + (st << (state & 0x1f)) + state;
      st -= (st ^ st) + (state + mix) * 867;
      int z = 3;
      do {
        // >> binds tighter than ==, so this compares (st >> z) with z.
        if (st >> (z & 0x1f) == z) {
          st ^= seed ^ state;
        } else {
          mix ^= state ^ state;
        }
      } while (--z > 0);
      mix -= (seed | st) ^ st & 0x314;
    }
    return Integer.rotateLeft(st, 19) ^ mix ^ state;
  }

  /**
   * Reads the first 32 elements from last to first and puts v ^ key into one of four buckets. A
   * TreeMap returns bucket keys 0..3 in ascending order, and buckets that receive nothing are
   * absent.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] a) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int h = 626769739;
    int key = bits ^ 0x255bbf4b;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[n - 1 - i];
      acc -= Integer.rotateLeft(key, acc & 0x1f) - ((acc | key) ^ acc & 0x330);
      int z = 4;
      do {
        if ((acc ^ acc) >= 1) {
          acc ^= h ^ acc;
        } else {
          acc -= Integer.rotateLeft(h, acc & 0x1f) ^ (key + key) * 737;
        }
      } while (--z > 0);
      key += (key << (seed & 0x1f)) + ((key | seed) ^ key & 0x30);
      h = (key + key) * 403 - (acc << (seed & 0x1f)) - (acc << (acc & 0x1f) ^ key >> (v & 0x1f));
      // The sign bit is cleared before % 4, so b stays in the range 0..3.
      int b = ((Integer.rotateLeft(h, 22) ^ acc ^ key) & 0x7fffffff) % 4;
      List<Integer> lst = m.get(b);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(b, lst);
      }
      // Elements are stored XORed with the key in force at that step, and each list is in reverse
      // input order.
      lst.add(v ^ key);
    }
    return m;
  }

  /**
   * Walks up to 64 characters from last to first and emits one printable character (32 to 95) for
   * each, so the output has the same capped length.
   */
  public String scrambleReverse(String input) {
    int st = seed;
    int flipped = Integer.reverseBytes(st);
    int seed2 = 626769395;
    int key = flipped ^ 0x255bbdf3;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int inner = 4;
      int outer = 4;
      do {
        // The do-while runs four times, with outer equal to 4, 3, 2 and 1 in the test.
        if (st + st != outer) {
          st = (Integer.highestOneBit(seed) ^ key) + seed2 * seed2;
        } else {
          st = key - st - seed * key;
        }
      } while (--outer > 0);
      int t = key + ((key ^ ch) - Integer.rotateLeft(key, seed & 0x1f));
      // The character enters key twice: through (key ^ ch) and as the rotation amount ch & 0x1f.
      key = t - Integer.rotateRight(t, ch & 0x1f);
      while (inner-- > 0) {
        if (st - seed2 < key) {
          seed2 ^= key - key;
        } else {
          st = st & 0x176 ^ (st | seed2);
        }
      }
      seed2 ^= (ch + seed2) * 883;
      st ^= (seed2 | seed2) ^ seed2 & 0x1a;
      sb.append((char) (((Integer.rotateLeft(seed2, 16) ^ st ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Row-major hash over up to 16 by 16 cells that feeds each value into ash, state, acc and key.
   * It uses the same 64-bit packing as hashMatrix, with a 6-bit rotation.
   */
  public long hashMatrixAlt(int[][] m) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 626769720;
    int key = bits ^ 0x255bbf38;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int ash = acc + (acc - v);
        // Java groups this as state ^ (((seed + key) * 441) - ((state + ash) * 467)) ^ (((ash +
        // key) * 7) + ((key | v) ^ (key & 0x10))).
        state = state ^ (seed + key) * 441 - (state + ash) * 467 ^ (ash + key) * 7 + ((key | v) ^ key & 0x10);
        acc = ash + Integer.rotateLeft(state, v & 0x1f);
        for (int i = 0; i < 2; i++) {
          acc += acc + acc ^ Integer.rotateRight(key, key & 0x1f);
          state += key * key;
        }
        key ^= (state + acc) * 579 + Integer.rotateRight(state, state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(state, 6) + key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Hashes up to 32 longs into one long, folding each element to 32 bits first.
   */
  public long hashLongs(long[] a) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 626768837;
    int key = bits ^ 0x255bbbc5;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      // >>> binds before ^, and the cast keeps the low word, so this XORs the two halves:
      // 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int t = key - (state + acc) * 473;
      for (int j = 0; j < 2; j++) {
        // For almost every t the product is not 0 or 1, so the first branch usually runs; the
        // second runs only when the wrapped product equals j.
        if ((seed + t) * 981 != j) {
          state += acc * acc;
        } else {
          acc -= state + state;
        }
      }
      acc -= (folded + acc) * 299 - (acc + state);
      int u = t - (acc - seed - (t >> (state & 0x1f)));
      key = u ^ u;
      state -= (state + acc) * 637;
    }
    return (long) (Integer.rotateLeft(state, 4) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns the running sum after each of the first 32 elements. Each step adds a 64-bit value
   * whose high word mixes base, h and key and whose low word is base as unsigned.
   */
  public long[] runningHashes(int[] in) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int base = 626769338;
    int key = reversed ^ 0x255bbdba;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = 4;
      while (t-- > 0) {
        key = (key - (h ^ h ^ base - key) + h) * 385;
      }
      // A signed comparison, so any negative reversed value also takes the first branch.
      if ((Integer.reverse(base) ^ h) <= 15) {
        h = (key | v) ^ key & 0xf4;
      } else {
        base = base & 0x301 ^ (base | key) ^ Integer.rotateRight(h, key & 0x1f);
      }
      // The element's low five bits become the shift amount used in mix and h.
      int idx = v & 0x1f;
      int mix = base - (Integer.rotateLeft((base >> (h & 0x1f)) + (base >> idx), base & 0x1f) + (base + key) * 411);
      h = (key >>> idx) - (mix & 0xce ^ (mix | v));
      base = h * v;
      acc += (long) (Integer.rotateLeft(base, 29) ^ h ^ key) << 32 ^ base & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Distributes the first 32 elements into up to 13 buckets (0..12), stored as x ^ key. The
   * LinkedHashMap lists buckets in the order they first appear.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] a) {
    int h = seed;
    int flipped = Integer.reverseBytes(h);
    int lz = 626769478;
    int key = flipped ^ 0x255bbe46;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // Signed comparison of the element with a masked key, which decides whether h or lz
      // advances.
      if (((key | key) ^ key & 0x2dd) < x) {
        int sum = h + lz;
        h = sum ^ (sum >>> (sum & 0x1f)) + (sum << (lz & 0x1f));
      } else {
        lz ^= key * lz;
      }
      h ^= h * lz;
      int t = key + ((seed | key) ^ key & 0x1e1);
      key = t ^ (h ^ x) + (t << (t & 0x1f));
      lz *= h;
      int bucket = ((Integer.rotateLeft(lz, 5) ^ h ^ key) & 0x7fffffff) % 13;
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      lst.add(x ^ key);
    }
    return map;
  }

  /**
   * Mixes v with seed through b, c and t and returns one int.
   */
  public int mixInt(int v) {
    int a = seed ^ v;
    int s = Integer.reverse(a) ^ 0x255bbead;
    int shift = a & 0x1f;
    int b = a + (Integer.rotateRight(626769581 - (seed + a ^ (a + seed) * 645), shift) + Integer.rotateLeft(s, shift));
    int c = s + (((s | b) ^ s & 0x22b) + (Integer.reverseBytes(seed) ^ s));
    int t = Integer.lowestOneBit(b) ^ c;
    int k = 4;
    do {
      // The do-while runs three times.
      b = b + ((b + v) * 335 ^ (c + t) * 581) - (t + t) * 685;
    } while (--k > 0);
    for (int i = 0; i < 4; i++) {
      t -= c >>> (b & 0x1f);
      // b is replaced on every pass, so after the loop b = 3 * t, using the final t.
      b = t * i;
    }
    return Integer.rotateLeft(t, 31) - c ^ b;
  }

  /**
   * Splits the first 64 characters of txt in reverse order into chunks, cutting after any
   * character where the state test passes. Joining the chunks gives that reversed text, so "abc"
   * joins to "cba". Every chunk is non-empty, and null or empty input gives an empty list.
   */
  public List<String> splitChunks(String txt) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 626769008;
    int key = bits ^ 0x255bbc70;
    String s = (txt == null) ? "" : txt;
    int m = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      mix += ((mix | mix) ^ mix & 0x34e) + (acc - seed);
      Integer.rotateLeft(key, c & 0x1f);
      Integer.rotateLeft(key, acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        acc = acc - mix + (Integer.bitCount(key) ^ key);
      }
      int shifted = key >>> (mix & 0x1f);
      key ^= shifted ^ shifted;
      int t = acc * key - (mix >> (seed & 0x1f));
      acc = t - t * c;
      sb.append(c);
      // cut a chunk whenever the mixed state has bits 1 and 2 clear
      if (((Integer.rotateLeft(acc, 19) + key ^ mix) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Characters after the last cut form a final chunk, so none are lost.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Spreads up to 64 characters over 15 counters. Each character adds 1 to 4 to one counter,
   * chosen from the sign-cleared state modulo 15.
   */
  public int[] wordBuckets(String txt) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int acc = 626769022;
    int key = bits ^ 0x255bbc7e;
    String s = (txt == null) ? "" : txt;
    int n = Math.min(s.length(), 64);
    int[] out = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc = key * c - ((acc ^ Integer.rotateRight(x, acc & 0x1f) | key) ^ key & 0x213);
      int k = 4;
      int zero;
      do {
        zero = acc ^ acc;
        x -= key + acc + zero;
        key ^= Integer.highestOneBit(seed) ^ key ^ Integer.rotateRight(key, key & 0x1f);
      } while (--k > 0);
      int rot = Integer.rotateLeft(acc, acc & 0x1f);
      int y = x ^ rot - ((x | seed) ^ x & 0x1c6);
      key -= y - acc + y * acc;
      switch (zero & 3) {
        case 0:
          y += (key | c) ^ key & 0x19a;
          break;
        case 1:
          acc ^= seed + acc;
          break;
        case 2:
          key += key - y;
          break;
        default:
          key -= Integer.rotateRight(acc, key & 0x1f);
          break;
      }
      x = y ^ ((key | acc) ^ key & 0x37d) + (acc + key) * 295;
      out[((Integer.rotateLeft(acc, 3) ^ x ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
    }
    return out;
  }

  /**
   * Re-keys map into a LinkedHashMap as prefix + String.valueOf(key) + hex suffix, with values
   * turned to text. Unlike mixMapKeys, the key's hashCode feeds pad and mix, so the suffix depends
   * on both key text and position. Null map gives an empty map, and null prefix gives "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int mix = seed;
    int pad = Integer.reverseBytes(mix) ^ 0x255bbc28;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> enIn : map.entrySet()) {
      String k = String.valueOf(enIn.getKey());
      int hash = k.hashCode();
      int p = pad - (seed ^ 0x255bbc28 ^ (Integer.reverse(pad) ^ pad));
      int q = mix - (Integer.reverseBytes(626768936) ^ mix);
      int rot = Integer.rotateLeft(q, q & 0x1f);
      int keyed = 0x255bbc28 ^ hash;
      pad = p - (rot - keyed);
      int z = q ^ (pad >> (seed & 0x1f)) - keyed;
      // This holds only while the sum does not wrap, meaning 1 <= hash <= Integer.MAX_VALUE -
      // 626768936. Zero, negative and larger hashes take the else branch.
      if (626768936 + hash > 626768936) {
        // Subtracting a negative literal adds its magnitude.
        z = (z ^ pad * seed + (z ^ 0x255bbc28)) - ((626768936 >> (seed & 0x1f)) - -558184896);
      } else {
        pad += hash;
      }
      mix = z * 626768936;
      String out_key = pre + k + Integer.toHexString(Integer.rotateLeft(626768936, 29) + pad ^ mix);
      out.put(out_key, String.valueOf(enIn.getValue()));
    }
    return out;
  }

  /**
   * Combines x, y and seed into one int; x also supplies the first rotation amount, x & 0x1f.
   */
  public int mixPairInt(int x, int y) {
    int base = y ^ x ^ seed;
    int flipped = Integer.reverseBytes(base) ^ 0x255bbc3e;
    int rot = flipped - (Integer.reverse(seed) ^ flipped ^ (seed + 626768958) * 15);
    int mixed = base ^ (Integer.rotateLeft(rot, x & 0x1f) ^ base - base);
    int folded = mixed ^ (Integer.highestOneBit(626768958) ^ mixed ^ ((rot | mixed) ^ rot & 0x28d));
    int tail = 626768958 - (folded - x ^ 626768958 - folded);
    Integer.reverseBytes(seed);
    // Two rotations by seed & 0x1f equal one rotation by 2 * (seed & 0x1f) mod 32.
    for (int i = 0; i < 2; i++) {
      rot = Integer.rotateLeft(rot, seed & 0x1f);
    }
    // This groups as rotateLeft(tail, 27) ^ (folded + ((rot + folded) * 333 + rot * tail)) ^ rot.
    return Integer.rotateLeft(tail, 27) ^ folded + ((rot + folded) * 333 + rot * tail) ^ rot;
  }

  /**
   * Row-major fold over up to 16 by 16 cells where each value sets key as a rotation of state. It
   * uses the same 64-bit packing, with a 31-bit rotation.
   */
  public long hashMatrixB(int[][] m) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 626769443;
    int key = reversed ^ 0x255bbe23;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int t = acc - (seed ^ state ^ state);
        key = Integer.rotateRight(state, v & 0x1f);
        int u = t - ((t | key) ^ t & 0x138);
        acc = u - ((u << (seed & 0x1f)) - (key - seed));
        int rounds = 3;
        while (rounds-- > 0) {
          // (acc + acc) * 627 wraps, so this signed test can go either way.
          if ((acc + acc) * 627 > key) {
            state += Integer.rotateLeft(state, key & 0x1f) + (Integer.reverse(state) ^ key);
          } else {
            key = (state >> (rounds & 0x1f)) + (state ^ state);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 31) + key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Takes a fresh IntMixer's mix(v) as its first step, so the result depends on that class. The
   * value is then folded with seed through x, y and z.
   */
  public int hashInt(int v) {
    int mixed = new IntMixer().mix(v);
    int s = seed ^ mixed;
    int bits = Integer.bitCount(s);
    int x = 626768839;
    int y = bits ^ 0x255bbbc7;
    int z = s + (626768839 * y ^ Integer.rotateRight(s, mixed & 0x1f));
    int k = 3;
    // Cases 2 and 3 both reach default.
    switch (((y | mixed) ^ y & 0x172) & 3) {
      case 0:
        x = 626768839 - Integer.rotateRight(626768839, 7);
        break;
      case 1:
        z += y + y + Integer.rotateLeft(z, seed & 0x1f);
        break;
      default:
        y = ((mixed | 0x255bbbc7) ^ 0x2c3) - (z >>> (z & 0x1f));
        break;
    }
    do {
      y -= Integer.rotateLeft(y, y & 0x1f) - (seed + x) * 757;
      z += (x >> (x & 0x1f)) - (Integer.reverse(y) ^ z);
    } while (--k > 0);
    int t = (seed ^ x ^ ((z | x) ^ z & 0xd) ^ x) - ((z | z) ^ z & 0x1c6);
    int u = y - ((Integer.bitCount(t) ^ y) + Integer.rotateRight(t, seed & 0x1f)) + ((seed + t) * 683 ^ z + z);
    return Integer.rotateLeft(t, 6) - u ^ z;
  }

  /**
   * Like the other matrix hashes, but each row's first 16 columns are read right to left through
   * cols - 1 - c.
   */
  public long hashGrid(int[][] m2) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 626769550;
    int key = reversed ^ 0x255bbe8e;
    int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] rr = m2[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m2[r][cols - 1 - c];
        int dummy = 2;
        do {
          int prod = acc * key;
          // Holds when key is 1, or when the wrapped product happens to equal acc.
          if (prod == acc) {
            state += state ^ acc ^ Integer.rotateLeft(key, state & 0x1f);
          } else {
            state -= prod + (acc >>> (dummy & 0x1f));
          }
        } while (--dummy > 0);
        acc = (acc >> (v & 0x1f)) - (Integer.lowestOneBit(acc) ^ key);
        // The low two bits of (reverse(state) ^ state) pick one of four updates.
        int sel = (Integer.reverse(state) ^ state) & 3;
        if (sel == 0) {
          acc = acc << (key & 0x1f) ^ acc;
        } else if (sel == 1) {
          state = ((state | acc) ^ state & 0xcf) - (Integer.reverseBytes(v) ^ state) ^ state;
        } else if (sel == 2) {
          acc = key - acc ^ Integer.rotateRight(acc, state & 0x1f);
        } else {
          state -= state + state;
        }
        key = (key ^ Integer.rotateLeft(state, seed & 0x1f)) * state;
      }
    }
    return (long) (Integer.rotateLeft(state, 11) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |key| + 1. The factor
   * comes from the low 32 bits of the element's IEEE bit pattern and the running state.
   */
  public double[] scaleDoubles(double[] a) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 626769318;
    int key = bits ^ 0x255bbda6;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // doubleToLongBits maps every NaN to one canonical pattern, so all NaNs mix alike. The cast
      // keeps only the low 32 bits.
      int lowBits = (int) Double.doubleToLongBits(a[i]);
      int t = acc - Integer.rotateLeft(acc, seed & 0x1f);
      key ^= (Integer.bitCount(seed) ^ state) - (key + lowBits);
      acc = t ^ (state ^ state);
      for (int j = 0; j < 4; j++) {
        acc -= Integer.rotateRight(state, acc & 0x1f) + (Integer.lowestOneBit(key) ^ key);
      }
      int k = 2;
      while (k-- > 0) {
        acc -= (acc >> (acc & 0x1f)) + (state - lowBits);
        state -= Integer.lowestOneBit(acc) ^ key ^ Integer.rotateRight(state, k & 0x1f);
      }
      state += acc - key;
      // Converting key to double before abs avoids the int overflow at Integer.MIN_VALUE, and the
      // divisor is at least 1. For example, a[i] = 2.0 with a factor of 5 and key = -4 gives 2.0 *
      // 5 / 5 = 2.0. NaN and infinite inputs pass through the arithmetic as IEEE rules give.
      out[i] = a[i] * (((Integer.rotateLeft(state, 10) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per input element (up to 32) from the value and running state, then sorts the
   * derived array; the input is left unchanged.
   */
  public int[] sortIntsAlt(int[] a, boolean descending) {
    int acc = seed;
    int flipped = Integer.reverseBytes(acc);
    int y = 626769379;
    int x = flipped ^ 0x255bbde3;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = x - (x * seed + (y ^ y));
      // acc * acc wraps, and its low two bits pick the update for this element.
      switch (acc * acc & 3) {
        case 0:
          acc = (acc + acc) * 631;
          break;
        case 1:
          y ^= (t ^ seed) - (seed ^ acc);
          break;
        case 2:
          t += t + v;
          break;
        default:
          acc = y ^ seed;
          break;
      }
      x = (t ^ (Integer.highestOneBit(v) ^ t)) + (Integer.bitCount(acc) ^ y) ^ Integer.reverse(y);
      // - binds tighter than ^, so this is (rotateLeft(y, 5) - x) ^ acc.
      out[i] = Integer.rotateLeft(y, 5) - x ^ acc;
    }
    // insertion sort; descending when the flag is set
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }
}
