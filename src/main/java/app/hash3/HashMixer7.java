/*
 * Scrambles strings, int arrays, doubles, matrices and int pairs into hashes, sorted or bucketed
 * arrays, string chunks and counted-key maps. Each method copies the public field state into
 * locals, mixes it with fixed constants and the input, and never writes state back, so calls do
 * not affect each other; changing state changes every later result. Array inputs are capped at 32
 * elements, strings at 64 chars and matrices at 16 by 16, and null inputs count as empty. One
 * method also runs its input through IntMixer before mixing.
 */
package app.hash3;

import app.hash39.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers seeded from a fixed state.
 */
public final class HashMixer7 {
  /**
   * Every method reads this as its seed and often as a shift amount through state & 0x1f, which is
   * 21 for the value 784917; assigning a new value changes all later outputs.
   */
  public int state = 784917;
  public final long salt = 820934680L;

  /**
   * Builds chunks from the input read back to front, so joining the returned chunks gives the
   * reversed 64-char prefix; for example "abc" yields chunks that join to "cba". Null or empty
   * input returns an empty array.
   */
  public String[] splitChunks(String input) {
    int h = state;
    int a = 820935245;
    int b = Integer.reverseBytes(h) ^ 0x30ee7a4d;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // The index limit - 1 - i walks only the capped prefix backwards; for "hello" the first char
      // read is 'o'.
      char ch = safe.charAt(limit - 1 - i);
      int t = a + b * state;
      int u = h + Integer.rotateLeft(b, state & 0x1f);
      int v = t >>> (state & 0x1f);
      h = u ^ Integer.reverseBytes(t) ^ v;
      a = t - (b - ch - (t >>> (b & 0x1f)));
      // Since a does not change inside this loop, the subtracting branch runs only when a is 0
      // (for k = 4, 2 and 1) or 2 (for k = 3); otherwise b takes four additive steps.
      for (int k = 4; k > 0; k--) {
        if ((Integer.lowestOneBit(k) ^ a) == k) {
          b -= (Integer.reverse(ch) ^ b) + (Integer.reverseBytes(state) ^ a);
        } else {
          b += state * a - (b + h);
        }
      }
      sb.append(ch);
      // Subtraction binds tighter than XOR, so this tests ((rotl(a, 9) - b) ^ h), and a chunk ends
      // whenever its low three bits are zero.
      if (((Integer.rotateLeft(a, 9) - b ^ h) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the last partial chunk so no char is dropped; an empty buffer adds nothing, so empty
    // input gives zero chunks.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns running sums: each out[i] is acc after adding element i's 64-bit value, so it includes
   * all earlier elements, and the long addition wraps on overflow.
   */
  public long[] foldLongs(int[] data) {
    int h = state;
    int a = 0x30ee78e3 ^ Integer.bitCount(h);
    int len = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = data[i];
      int t = h + a;
      int u = state ^ t;
      int shift = x & 0x1f;
      // Parsed as h ^ (u - rotl(h, shift)), since minus binds tighter than XOR.
      int v = h ^ u - Integer.rotateLeft(h, shift);
      for (int j = 0; j < 4; j++) {
        // Parsed as (t | x) ^ (t & 7) ^ (state + a): plus binds tightest, then AND, then XOR.
        int w = (t | x) ^ t & 7 ^ state + a;
        t = w ^ (Integer.reverseBytes(w) ^ v) - (a << (w & 0x1f));
      }
      h = v + ((Integer.reverseBytes(x) ^ v) - Integer.rotateRight(v, shift));
      // The shift happens first, then the mask, then the XOR, giving a high word of (rotl(t, 15) -
      // a) ^ h and a low word of t. The mask keeps a negative t, such as -1, from sign-extending
      // into the high word.
      acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 15) - a ^ h) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Each output is the input times a factor in 1..128 divided by |b| + 1, so signs and zeros carry
   * through and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] data) {
    int h = state;
    int a = 820934763;
    int b = Integer.bitCount(h) ^ 0x30ee786b;
    int len = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern, so 1.0 (0x3FF0000000000000) gives
      // bits = 0.
      int bits = (int) Double.doubleToLongBits(data[i]);
      h += Integer.rotateRight(a, bits & 0x1f) ^ b << (state & 0x1f);
      for (int j = 0; j < 3; j++) {
        // With wrapping addition, a + h equals a only when h is 0, so the first branch runs for
        // any nonzero h.
        if (a + h != a) {
          h ^= h + bits - (h >> (state & 0x1f));
        } else {
          a ^= b + b;
        }
      }
      int rot = Integer.rotateLeft(a, a & 0x1f);
      int t = a + (((a | h) ^ a & 0x33b) + (Integer.reverseBytes(h) ^ rot));
      b = rot + (((t | h) ^ t & 0x2d3) - ((h | h) ^ h & 0x2de))
          + (Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(h, state & 0x1f));
      // Parsed as (t + bits) & 3, which selects exactly one of the four branches.
      int n = t + bits & 3;
      if (n == 0) {
        int u = bits * h ^ (t + h) * 147;
        a = t - u;
      } else if (n == 1) {
        int mult = t * h;
        a = mult + mult;
      } else if (n == 2) {
        int u = (t + h) * 745 + (h ^ t);
        a = t - u;
      } else {
        a = t + ((Integer.bitCount(bits) ^ h) - (bits + b) * 121);
      }
      // Casting b to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0);
      // Math.abs on the int would return it unchanged and negative.
      out[i] = data[i] * (((Integer.rotateLeft(a, 7) ^ h ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Counts each line under a key made of its trimmed text plus a hex suffix of 0 to 1f taken from
   * a state chain that runs across lines, so equal lines may land under different keys.
   * LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countHashedKeys(String[] lines) {
    int h = state;
    int a = Integer.reverse(h) ^ 0x30ee7aad;
    int len = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = lines[i];
      // A null line is mixed as hash 0 and keyed as an empty string plus its suffix.
      int hc = s == null ? 0 : s.hashCode();
      for (int i2 = 2; i2 > 0; i2--) {
        // Parsed as (state | h) ^ (h & 0x216), because AND binds tighter than XOR.
        if (((state | h) ^ h & 0x216) >= 820935341) {
          a += a * hc + 820935341 * h;
        } else {
          a = Integer.rotateLeft(a, h & 0x1f);
        }
      }
      int t = h - Integer.rotateLeft(h, hc & 0x1f);
      int u = a ^ ((state | t) ^ t & 0x11b);
      int v = t - ((820935341 + t) * 881 - (u + 820935341));
      for (int i3 = 0; i3 < 4; i3++) {
        if (((0x30ee7aad | u) ^ 0x281) == i3) {
          v -= (Integer.lowestOneBit(820935341) ^ u) - (u ^ hc);
        } else {
          v -= 816472064;
        }
      }
      a = u + (v + state - (hc ^ 0x30ee7aad));
      int w = Integer.reverseBytes(state) ^ a;
      h = v - state + w;
      // toHexString on a value masked to 0..31 gives one or two lowercase digits without padding,
      // so " ab " with a suffix value of 17 becomes "ab11".
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(820935341, 7) - a ^ h) & 0x1f);
      Integer cur = out.get(key);
      // A missing key reads as null and starts at 0, so its first occurrence stores 1.
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Sorts derived values rather than the input. With asc true, entries smaller than v shift right,
   * so the result is descending: derived values [1, 3, 2] end as [3, 2, 1], and asc false gives
   * ascending.
   */
  public int[] insertionSort(int[] data, boolean asc) {
    int h = state;
    int a = 820934781;
    int b = Integer.reverse(h) ^ 0x30ee787d;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = data[i];
      // The product is rewritten three times with the same operands, so h ends as b * a.
      for (int i2 = 3; i2 > 0; i2--) {
        h = b * a;
      }
      b ^= Integer.rotateRight(b, a & 0x1f) ^ b * x;
      // h ^ h is zero, so t equals h.
      int t = h + (h ^ h);
      h = Integer.rotateLeft(t, state & 0x1f) ^ x * t;
      a = h - b;
      out[i] = Integer.rotateLeft(a, 24) - b ^ h;
    }
    for (int i = 1; i < len; i++) {
      int v = out[i];
      int j = i - 1;
      // The j >= 0 check comes first so out[-1] is never read, and the strict comparison leaves
      // equal values in their order.
      while (j >= 0 && (asc ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * The mixing never reads the line's characters, so the suffix for line i depends only on i and
   * state, and two calls give the same suffix sequence for any input.
   */
  public Map<String, Integer> countSuffixes(String[] lines) {
    int h = state;
    int a = 820934917;
    int b = Integer.reverse(h) ^ 0x30ee7905;
    int len = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = lines[i];
      if (s != null) {
        s.hashCode();
      }
      // Simplifies to state - (h + b) * 347, because the two a terms cancel.
      int t = a - (a - state + (h + b) * 347);
      // Parsed as (h >>> 21) & 3, giving 0 to 3; values 2 and 3 share the last branch.
      int sh = h >>> (state & 0x1f) & 3;
      if (sh == 0) {
        t -= (b | b) ^ b & 0x3a1 ^ b << (h & 0x1f);
      } else if (sh == 1) {
        h -= (t >> (h & 0x1f)) + (h + t) * 841;
      } else {
        t += h >>> (t & 0x1f);
      }
      a = t - (h ^ b);
      // b += a - b leaves b equal to a.
      b += a - b;
      // b ^ b is zero, so h is unchanged.
      h -= b ^ b;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 26) + b ^ h) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Emits one char per input char, up to 64, each a low six-bit value plus 32, so every output
   * char lies between space (32) and underscore (95).
   */
  public String hashToChars(String s) {
    int h = state;
    int a = 820935227;
    int b = Integer.reverse(h) ^ 0x30ee7a3b;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = t.charAt(i);
      h += (a + state) * 819;
      int u = a + (b - c - (h >> (b & 0x1f)));
      int mode = Integer.rotateLeft(b, state & 0x1f) & 3;
      if (mode == 0) {
        // u - u is zero, so this assigns h ^ c.
        b = h ^ c ^ u - u;
      } else if (mode == 1) {
        h -= u << (u & 0x1f);
      } else if (mode == 2) {
        u ^= (b + b) * 15 + (Integer.lowestOneBit(h) ^ b);
      } else {
        u -= h;
        u ^= Integer.rotateLeft(h, c & 0x1f);
      }
      // Parsed as (u + c) ^ (h - b).
      a = u + c ^ h - b;
      sb.append((char) (((Integer.rotateLeft(a, 19) - b ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts lines under trimmed text plus a 0 to 1f hex suffix, like the other counters, with a
   * mixing chain seeded from the bit count of state.
   */
  public Map<String, Integer> countBuckets(String[] lines) {
    int h = state;
    int a = 820_934_856;
    int b = Integer.bitCount(h) ^ 0x30ee78c8;
    int len = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = lines[i];
      int hc = s == null ? 0 : s.hashCode();
      int t = a + b;
      int u = b - (t ^ t * 9);
      int v = a + ((h | hc) ^ h & 0x234 ^ (u + hc) * 495);
      // u and v do not change in this loop, so the three passes store the same value in h.
      for (int i2 = 3; i2 > 0; i2--) {
        h = u * v - Integer.rotateLeft(v, v & 0x1f);
      }
      a = v ^ Integer.rotateLeft(v, state & 0x1f) - (Integer.bitCount(state) ^ v);
      for (int i3 = 0; i3 < 2; i3++) {
        // When a & 0x1f is nonzero, the unsigned shift is never negative, so the i3 = 0 pass takes
        // the first branch; with a zero shift a negative u fails the test.
        if (u >>> (a & 0x1f) >= i3) {
          u += (h ^ hc) - ((state | a) ^ a & 0x3dd);
        } else {
          a -= a >> (state & 0x1f);
        }
      }
      // u ^ u is zero, so b becomes u - h * a.
      b = u - ((u ^ u) + h * a);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 14) - b ^ h) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Visits up to 16 rows and, within each, up to 16 values from right to left; null rows are
   * skipped and rows may differ in length. A null or empty matrix returns a value built only from
   * the seeds.
   */
  public long digestMatrix(int[][] m) {
    int h = state;
    int a = 820934776;
    int b = Integer.reverse(h) ^ 0x30ee7878;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int x = m[r][len - 1 - i];
        // Parsed as h ^ (a + x).
        int t = h ^ a + x;
        a += (a << (a & 0x1f)) + (Integer.highestOneBit(state) ^ b);
        h = t + (((a | t) ^ a & 0x163) + (a + a) * 495);
        if (a << (h & 0x1f) > 26) {
          h ^= Integer.highestOneBit(b);
          // h ^ h is zero, so b becomes h ^ x.
          b = (h ^ x) - (h ^ h);
        } else {
          b = b + a ^ h >> (state & 0x1f);
        }
      }
    }
    // The shift is applied before the XOR, giving a high word of rotl(a, 14) ^ h ^ b and a low
    // word of a without sign extension.
    return (long) (Integer.rotateLeft(a, 14) ^ h ^ b) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Returns the last index whose derived value equals target, or -1 for no match or null or empty
   * input; the scan has no early exit, so later matches replace earlier ones.
   */
  public int lastIndexOfMatch(int[] data, int target) {
    int a = 820935409;
    int key = state ^ target;
    int b = Integer.bitCount(key) ^ 0x30ee7af1;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int x = data[i];
      key += Integer.rotateRight(a, key & 0x1f);
      for (int i3 = 0; i3 < 3; i3++) {
        key ^= (a + a) * 333;
        a = (key >> (b & 0x1f)) + (key << (i3 & 0x1f));
      }
      a ^= Integer.rotateRight(b, x & 0x1f);
      b = b + Integer.rotateRight(a, state & 0x1f) + (x ^ key);
      for (int i2 = 3; i2 > 0; i2--) {
        // Clearing b's lowest set bit lowers any value except 0 and Integer.MIN_VALUE, so only
        // those two values take the else branch.
        if ((Integer.lowestOneBit(b) ^ b) < b) {
          // (b | b) ^ (b & 0x6f) is b with the bits of 0x6f cleared.
          key ^= (b ^ a) - ((b | b) ^ b & 0x6f);
        } else {
          a -= Integer.rotateRight(b, a & 0x1f) + key * b;
        }
      }
      if ((Integer.rotateLeft(a, 3) - b ^ key) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Each element is read only through data[i] & 0x1f, so elements with equal low five bits, such
   * as 3 and 35, are interchangeable; b carries over to the next element.
   */
  public int[] mapInts(int[] data) {
    int b = Integer.reverseBytes(state) ^ 0x30ee7b09;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int shift = data[i] & 0x1f;
      int a = 820935433 - b;
      // b + (0 - b) is always 0, so the next line reduces to b = -(a >>> shift).
      int v = b + (0 - b);
      b = v - ((a >>> shift) + (v + v) * 351);
      for (int i2 = 2; i2 > 0; i2--) {
        // a - b differs from a exactly when b is nonzero.
        if (a - b != a) {
          b += (a | b) ^ a & 0x179;
        } else {
          a += (b + b) * 625 - state * a;
        }
      }
      out[i] = Integer.rotateLeft(820935433, 25) - b ^ a;
    }
    return out;
  }

  /**
   * Mixes each element into a derived value, then selection-sorts those values. asc true moves the
   * largest remaining value to the front, giving descending order.
   */
  public int[] selectionSort(int[] data, boolean asc) {
    int h = state;
    int a = 820934985;
    int b = Integer.bitCount(h) ^ 0x30ee7949;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = data[i];
      // a * x & 3 is parsed as (a * x) & 3, so mode is 0 to 3.
      int mode = a * x & 3;
      if (mode == 0) {
        h = h << (h & 0x1f) ^ (a + a) * 685;
      } else if (mode == 1) {
        b += x + b;
      } else if (mode == 2) {
        a += Integer.lowestOneBit(state) ^ a;
      } else if (mode == 3) {
        h = (h | b) ^ b & 0x30b;
      } else {
        a -= Integer.rotateLeft(h, x & 0x1f) ^ (state + a) * 649;
      }
      int[] t = new int[3];
      h -= h >> (state & 0x1f);
      int u = (b & 0x2c ^ (b | h)) - (a + h);
      t[0] = Integer.rotateRight(a, a & 0x1f);
      t[1] = Integer.rotateRight(a, state & 0x1f);
      // Equals h ^ (h & 0x75), which is h with the bits of 0x75 cleared.
      t[2] = (h | h) ^ h & 0x75;
      for (int i2 = 0; i2 < 3; i2++) {
        h -= u - t[i2] + (h >>> (h & 0x1f));
      }
      b = u ^ h;
      out[i] = Integer.rotateLeft(a, 7) ^ h ^ b;
    }
    // The swap also runs when idx == i, which leaves the array unchanged.
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] > out[idx] : out[j] < out[idx]) {
          idx = j;
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes x, y and state, then runs Euclid's algorithm on two positive longs built from |x| and
   * |y|. Casting to long before Math.abs keeps Integer.MIN_VALUE positive.
   */
  public long pairHash(int x, int y) {
    int a = x ^ y ^ state;
    int b = 820934969;
    int c = Integer.reverse(a) ^ 0x30ee7939;
    for (int i = 4; i > 0; i--) {
      if (a * b != c) {
        b -= c * a ^ (Integer.bitCount(x) ^ a);
      } else {
        c ^= state * a ^ b >> (b & 0x1f);
      }
    }
    int shift = c & 0x1f;
    int t = (a ^ c) + (b << shift);
    int u = t - Integer.rotateLeft(b, t & 0x1f);
    int v = b - ((b | u) ^ b & 0x1b7);
    int w = u ^ (c << shift) + (c ^ x);
    int r3 = c + (c >> (v & 0x1f));
    // The + 1 makes p and q at least 1, so p % q never divides by zero. For example, p = 7 and q =
    // 5 step through (5, 2), (2, 1) and (1, 0), ending with p = 1.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm; p ends as the gcd
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int expression w ^ (rotl(v, 12) + r3) is sign-extended to long, so a negative value
    // flips all high 32 bits of the gcd.
    return p ^ (w ^ Integer.rotateLeft(v, 12) + r3);
  }

  /**
   * Same last-match scan as lastIndexOfMatch, returning -1 when nothing matches, with a different
   * chain seeded from state ^ target.
   */
  public int lastIndexOfHash(int[] data, int target) {
    int key = state ^ target;
    int a = 820934713;
    int b = Integer.bitCount(key) ^ 0x30ee7839;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int x = data[i];
      int t = a ^ (state + a) * 511;
      int v = (b + t) * 877 - (t >>> (x & 0x1f));
      for (int i3 = 2; i3 > 0; i3--) {
        // XOR with i3 toggles bit 1 (i3 = 2) or bit 0 (i3 = 1); the result is greater than key
        // exactly when that bit was 0.
        if ((key ^ i3) > key) {
          v = (v ^ key) + (b - x);
        } else {
          key += ((v | key) ^ v & 0x2a7) - b * i3;
        }
      }
      if ((v + b) * 203 >= b) {
        int d = key - (v + v - (v >>> (state & 0x1f)));
        // d - d is zero, so key becomes d + x + v.
        key = d + (x + v + (d - d));
      } else {
        b -= Integer.reverse(v) ^ key ^ Integer.rotateLeft(b, v & 0x1f);
      }
      int w = key >> (v & 0x1f);
      key = w + ((v | state) ^ v & 0xcf);
      a = state + key + Integer.rotateLeft(v, b & 0x1f) ^ v;
      if ((Integer.rotateLeft(a, 28) ^ key ^ b) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Produces min(max(n, 0), 64) longs, so n = -5 gives an empty list and n = 100 gives 64 entries;
   * n also seeds m.
   */
  public List<Long> hashSequence(int n) {
    int a = 820935134;
    int m = state ^ n;
    int b = Integer.bitCount(m) ^ 0x30ee79de;
    List<Long> out = new ArrayList<Long>();
    int k = Math.max(0, n);
    int lim = Math.min(64, k);
    for (int i = 0; i < lim; i++) {
      int t = m ^ (b ^ a);
      int u;
      if ((a + b) == 7) {
        u = t ^ (Integer.highestOneBit(i) ^ t ^ t + a);
        b -= Integer.reverse(i) ^ b;
      } else {
        u = t - (t + a ^ b << (i & 0x1f));
      }
      int shift = b & 0x1f;
      int r1 = Integer.rotateLeft(u, shift) + Integer.rotateRight(u, a & 0x1f);
      int r2 = a - (r1 ^ a ^ a + b);
      int diff = b >> shift ^ r1 * state ^ r1;
      b = b * b ^ Integer.rotateLeft(b, state & 0x1f);
      a = r2 ^ (Integer.bitCount(r2) ^ diff);
      m = diff - (b ^ i ^ a - i);
      // Packs rotl(a, 24) + b ^ m into the high word and a, masked to prevent sign extension, into
      // the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(a, 24) + b ^ m) << 32 ^ a & 0xffffffffL));
    }
    return out;
  }

  /**
   * Walks the capped data from last to first and files x ^ b (not x itself) into buckets 0 to 7.
   * TreeMap returns the buckets in ascending order, and only non-empty buckets appear.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int h = state;
    int a = 820934966;
    int b = Integer.reverse(h) ^ 0x30ee7936;
    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int x = data[len - 1 - i];
      int shift = b & 0x1f;
      int t = h - (Integer.rotateLeft(h, shift) + Integer.rotateRight(h, shift));
      // The XOR value is chosen by comparing (t + a) * 897 with b.
      b ^= (t + a) * 897 == b ? (b + b) * 153 - (a ^ t) : b & 0x181 ^ b;
      int u = a - ((Integer.lowestOneBit(t) ^ a) - (b + a) * 125);
      h = t - ((Integer.lowestOneBit(u) ^ u) - (b ^ u));
      a = u >>> (x & 0x1f) ^ Integer.rotateLeft(h, state & 0x1f);
      // Clearing the sign bit keeps % 8 in 0..7; without the mask, -3 % 8 would give -3.
      int bucket = ((Integer.rotateLeft(a, 19) ^ h ^ b) & 0x7fffffff) % 8;
      List<Integer> list = out.get(bucket);
      // Creates each bucket's list the first time that bucket is hit.
      if (list == null) { list = new ArrayList<Integer>(); out.put(bucket, list); }
      list.add(x ^ b);
    }
    return out;
  }

  /**
   * Mixes one int with state; cases 0 and 2 rewrite c, and other values of (c * a) & 3 leave it as
   * computed on the line above.
   */
  public int mixInt(int x) {
    int a = state ^ x;
    int b = Integer.reverseBytes(a) ^ 0x30ee7bea;
    int m = a | x;
    int c = 820935658 + x ^ (a & 0xe0 ^ m);
    switch (c * a & 3) {
      case 0: c = (Integer.reverse(a) ^ a) + b * a; break;
      case 1: Integer.reverse(a); break;
      case 2: c ^= (a & 0x128 ^ m) - a * a; break;
      default: break;
    }
    for (int i = 1; i > 0; i--) {
      Integer.reverseBytes(state);
      Integer.highestOneBit(i - 1);
    }
    int t = (c << (state & 0x1f)) - (c >> (x & 0x1f));
    // Parsed as (rotl(c, 31) - t) ^ a.
    return Integer.rotateLeft(c, 31) - t ^ a;
  }

  /**
   * Splits the 64-char prefix front to back, ending a chunk when the low three bits of a mixed
   * value are zero, so the joined chunks equal that prefix.
   */
  public String[] splitWords(String input) {
    int h = state;
    int a = 820934819;
    int b = Integer.reverse(h) ^ 0x30ee78a3;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      int mode = a >>> (a & 0x1f) & 3;
      if (mode == 0) {
        a = (b >>> (ch & 0x1f)) - (a ^ ch);
      } else if (mode == 1) {
        // h ^ h is zero, so mode 1 leaves h unchanged.
        h -= h ^ h;
      } else if (mode == 2) {
        h -= (a + h) * 17;
      } else if (mode == 3) {
        a = a & 0x359 ^ (a | h);
      } else {
        a = (a + ch) * 767 ^ (h - a);
      }
      a += state * h;
      int t = b + Integer.rotateRight(a, ch & 0x1f);
      // reverse(ch) places the char's bits in the top half of the int before the comparison with
      // h.
      if ((Integer.reverse(ch) ^ t) == h) {
        int u = h - (state * h - h * h);
        h = (Integer.bitCount(t) ^ a) + Integer.rotateLeft(u, state & 0x1f);
      } else {
        t += (a + a) * 931 + (a + ch);
      }
      b = t + (a + ch) * 885;
      sb.append(ch);
      if (((Integer.rotateLeft(a, 3) ^ h ^ b) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads chars back to front and adds a weight of (b & 3) + 1, from 1 to 4, to one of 13 buckets,
   * so the totals sum to between len and 4 * len; empty input gives 13 zeros.
   */
  public int[] histogram13(String s) {
    int h = state;
    int a = 820935379;
    int b = Integer.bitCount(h) ^ 0x30ee7ad3;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    int[] hist = new int[13];
    for (int i = 0; i < len; i++) {
      char ch = t.charAt(len - 1 - i);
      for (int i2 = 1; i2 > 0; i2--) {
        a = b << (b & 0x1f);
      }
      for (int i3 = 0; i3 < 4; i3++) {
        // h ^ h is zero, so b stays the same in this loop.
        b += h ^ h;
        a += Integer.reverseBytes(h) ^ a;
      }
      a += ((b | b) ^ b & 0x2b2) + (b - ch);
      h = ((h - (h >> (ch & 0x1f)) ^ Integer.rotateRight(a, b & 0x1f)) + b) * 49 + (b + b) * 341;
      // Masking off the sign bit keeps % 13 in 0..12, a valid index into hist.
      int bucket = ((Integer.rotateLeft(a, 13) + b ^ h) & 0x7fffffff) % 13;
      hist[bucket] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * Combines seed with state, then folds up to 64 chars; null is treated as an empty string, which
   * returns the rotated seeds.
   */
  public int hashStringWithSeed(String s, int seed) {
    int key = seed ^ state;
    int a = 820935315;
    int b = Integer.bitCount(key) ^ 0x30ee7a93;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = t.charAt(i);
      // a ^= a ^ b leaves a equal to b.
      a ^= a ^ b;
      for (int i2 = 0; i2 < 4; i2++) {
        if (b + state < i2) {
          b += Integer.rotateLeft(b, ch & 0x1f);
        } else {
          a ^= (state | key) ^ key & 0x1bc;
        }
      }
      // Parsed as (b >> (key & 0x1f)) - ((b & 0x3b5) ^ b).
      int u = (b >> (key & 0x1f)) - (b & 0x3b5 ^ (b | b));
      key -= state + a;
      b = u - Integer.rotateLeft(a, key & 0x1f);
    }
    return Integer.rotateLeft(a, 24) ^ key ^ b;
  }

  /**
   * Same Euclid scheme as pairHash, with different mixing; both operands are at least 1, so the
   * loop ends.
   */
  public long gcdHash(int x, int y) {
    int a = x ^ y ^ state;
    int b = 820935121;
    int c = Integer.reverse(a) ^ 0x30ee79d1;
    for (int i = 4; i > 0; i--) {
      b += Integer.lowestOneBit(c) ^ c;
      a += Integer.rotateRight(a, state & 0x1f) ^ c + state;
    }
    int d = b + a;
    int u = a ^ (Integer.highestOneBit(x) ^ b);
    if ((u ^ b) > b) {
      // b ^= d ^ b leaves b equal to d.
      b ^= d ^ b;
    } else {
      u += b + b;
    }
    int v = u + (b + x - (Integer.highestOneBit(b) ^ b));
    long p = Math.abs((long) x) + (v & 0xff) + 1L;
    long q = Math.abs((long) y) + (b & 0xff) + 1L;
    // Euclid's algorithm; p ends as the gcd
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (v ^ Integer.rotateLeft(b, 14) + d);
  }

  /**
   * Passes x through a new IntMixer each call, then mixes the result with state; the four buf
   * entries only supply rotation amounts for c.
   */
  public int mixWithProbe(int x) {
    int[] buf = new int[4];
    int p = new IntMixer().mixValue(x);
    int a = state ^ p;
    int c = 820935253;
    int b = Integer.reverseBytes(a) ^ 0x30ee7a55;
    int one = a ^ (Integer.lowestOneBit(820935253) ^ 0x30ee7a55);
    buf[0] = one * 820935253;
    buf[1] = (820935253 + one) * 71;
    buf[2] = one >>> (one & 0x1f);
    buf[3] = b * 820935253;
    for (int i = 0; i < 4; i++) {
      // Only the low five bits of each buf entry are used, as the rotation distance for b.
      c += Integer.rotateRight(b, buf[i] & 0x1f);
    }
    // Runs exactly twice, with i = 1 and then i = 0.
    for (int i = 1; i >= 0; i--) {
      if ((c ^ state) > i) {
        one -= one + p - Integer.rotateRight(one, state & 0x1f);
      } else {
        b -= c - one ^ (b + one) * 885;
      }
    }
    return Integer.rotateLeft(c - (((p | b) ^ b & 0x2e9) - (Integer.reverse(state) ^ c)), 24)
        ^ (one ^ ((one | c) ^ one & 0x20b)) ^ b;
  }

  /**
   * Scales like scaleDoubles, with a factor of 1 to 128 over |b| + 1, but a takes the previous
   * element's l2, so each output also depends on earlier elements.
   */
  public double[] scaleWithState(double[] data) {
    int h = state;
    int a = 820935343;
    int b = Integer.reverseBytes(h) ^ 0x30ee7aaf;
    int len = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps the low 32 bits of the double's bit pattern, so 1.0 gives 0.
      int bits = (int) Double.doubleToLongBits(data[i]);
      int l = h + ((b ^ h) - ((h | bits) ^ h & 0x358)) + (b - a);
      int r;
      if ((l + b) * 515 != 16) {
        b -= a * l;
        r = l - (Integer.reverseBytes(a) ^ l);
      } else {
        r = a - bits - (l ^ Integer.bitCount(a));
      }
      int l2 = bits ^ b;
      h = r ^ l2 - (a >>> (a & 0x1f));
      for (int i2 = 2; i2 >= 0; i2--) {
        h = (h ^ h * h + (Integer.highestOneBit(state) ^ l2)) - (b << (i2 & 0x1f));
      }
      double scaled = data[i] * (((Integer.rotateLeft(l2, 8) + b ^ h) & 0x7f) + 1.0);
      out[i] = scaled / (Math.abs((double) b) + 1.0);
      // Carrying l2 into a links each element's mixing to the one before it.
      a = l2;
    }
    return out;
  }

  /**
   * Like histogram13 but with five buckets, reading chars front to back; each char adds 1 to 4.
   */
  public int[] bucketCounts(String s) {
    int h = state;
    int a = 820934905;
    int b = Integer.bitCount(h) ^ 0x30ee78f9;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < len; i++) {
      char ch = t.charAt(i);
      for (int i2 = 2; i2 >= 0; i2--) {
        // lowestOneBit(0) is 0, so on the i2 = 0 pass the test compares h itself with a.
        if ((Integer.lowestOneBit(i2) ^ h) >= a) {
          h -= h >> (ch & 0x1f);
        } else {
          b ^= Integer.rotateRight(a, b & 0x1f) ^ state * b;
        }
      }
      int shift = ch & 0x1f;
      if (b >> shift < h) {
        h ^= Integer.rotateLeft(a, shift) - (Integer.reverseBytes(a) ^ h);
        // Equals h with the bits of 0x2ee cleared.
        a = (h | h) ^ h & 0x2ee;
      } else {
        b += state * b;
      }
      a += b * h - (Integer.highestOneBit(h) ^ a);
      h = h - ((h | a) ^ h & 0x2a4) + (a - state);
      // The sign bit is masked off so % 5 gives a valid index from 0 to 4.
      int bucket = ((Integer.rotateLeft(a, 19) - b ^ h) & 0x7fffffff) % 5;
      buckets[bucket] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes n with state through a chosen setup branch and four rounds that update b and x together.
   */
  public int chainMix(int n) {
    int a = state ^ n;
    int c = 820934864;
    int b = Integer.reverse(a) ^ 0x30ee78d0;
    int m = 820934864 - a;
    if ((state + m) * 115 == 19) {
      b += m ^ m;
      m += Integer.bitCount(820934864) ^ b;
    } else {
      int rot = Integer.rotateLeft(820934864, m & 0x1f);
      c = (0x30ee78d0 | state) ^ 0x10 ^ rot;
    }
    // Parsed as c - ((c - n) ^ (b << (c & 0x1f))).
    int x = c - (c - n ^ b << (c & 0x1f));
    for (int i = 0; i < 4; i++) {
      b = x + m - (x ^ n);
      x ^= Integer.lowestOneBit(x) ^ m;
    }
    int d = m - (b + b ^ x + b);
    return Integer.rotateLeft(x, 14) - (b + ((x | d) ^ x & 0x1b9)) ^ d;
  }

  /**
   * key and b evolve independently of the data; each element enters only the final comparison, and
   * the method returns the last index that satisfies it, or -1.
   */
  public int lastMatchIndexOf(int[] data, int target) {
    int key = state ^ target;
    Integer.bitCount(key);
    int len = data == null ? 0 : Math.min(data.length, 32);
    int b = 820935466;
    int lastMatch = -1;
    for (int i = 0; i < len; i++) {
      int t = data[i];
      key ^= Integer.rotateRight(b, state & 0x1f);
      b += key + key;
      Integer.reverseBytes(state);
      for (int j = 0; j < 3; j++) {
        Integer.bitCount(b);
      }
      // Parsed as key ^ (rotl(b, 25) + (t ^ key)).
      if ((key ^ Integer.rotateLeft(b, 25) + (t ^ key)) == target) lastMatch = i;
    }
    return lastMatch;
  }

  /**
   * Another last-match scan, with a chain seeded from reverse(state ^ target); returns -1 when
   * nothing matches.
   */
  public int lastIndexOfState(int[] data, int target) {
    int key = state ^ target;
    int a = 820935576;
    int b = Integer.reverse(key) ^ 0x30ee7b98;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int lastMatch = -1;
    for (int i = 0; i < len; i++) {
      int t = data[i];
      for (int j = 4; j > 0; j--) {
        if (key << (state & 0x1f) <= b) {
          a ^= (a << (state & 0x1f)) + (state + b) * 83;
        } else {
          // key ^ key is zero, so b becomes b ^ a.
          b = b ^ a ^ (key ^ key);
        }
      }
      int u = a - (Integer.reverseBytes(state) ^ key);
      key ^= b - u ^ ((b | state) ^ b & 0x197);
      a = u ^ Integer.rotateRight(b, state & 0x1f);
      b = (b & 0x3b9 ^ (b | b)) + key * a;
      if ((Integer.rotateLeft(a, 30) - b ^ key) == target) lastMatch = i;
    }
    return lastMatch;
  }

  /**
   * Splits the reversed 64-char prefix, ending a chunk when bit 1 of a mixed value is 0, and
   * returns the list itself rather than an array.
   */
  public List<String> splitChunkList(String s) {
    int h = state;
    int a = 820935100;
    int b = Integer.reverseBytes(h) ^ 0x30ee79bc;
    String t = s == null ? "" : s;
    int limit = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = t.charAt(limit - 1 - i);
      int shift = ch & 0x1f;
      // Parsed as (b - b * b) ^ rotl(h, shift).
      int x = b - b * b ^ Integer.rotateLeft(h, shift);
      int y = (a >> (x & 0x1f)) + (x + h) * 349;
      h ^= y;
      for (int i2 = 0; i2 < 3; i2++) {
        y ^= y + ch;
        h += h * y;
      }
      b = h - y + Integer.rotateLeft(a, y & 0x1f) + y;
      a = Integer.rotateLeft(a, shift) - (a >> shift);
      sb.append(ch);
      if (((Integer.rotateLeft(a, 8) ^ h ^ b) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns min(max(n, 0), 64) longs, seeding b with state ^ n.
   */
  public List<Long> sequenceLongs(int n) {
    int b = state ^ n;
    Integer.reverseBytes(b);
    List<Long> out = new ArrayList<Long>();
    int k = Math.max(0, n);
    int lim = Math.min(64, k);
    int a = 820934812;
    for (int i = 0; i < lim; i++) {
      int s = state ^ b;
      int shift = b & 0x1f;
      int x = a + (b >>> shift);
      a = x ^ x << shift;
      int y = s + Integer.rotateLeft(s, s & 0x1f);
      for (int j = 1; j >= 0; j--) {
        if (y - a > y) {
          b ^= a - b;
        } else {
          y -= y - state + (b - j);
        }
      }
      // The shift uses i & 0x1f, so from index 32 onward the shift distances repeat from 0.
      b += y << (i & 0x1f);
      out.add(Long.valueOf((long) (b ^ Integer.rotateLeft(a, 3) - y) << 32 ^ a & 0xffffffffL));
    }
    return out;
  }

  /**
   * Emits one char from space to underscore for each input position up to 64; the mixing never
   * uses the chars, so equal-length strings give the same output.
   */
  public String hashChars(String s) {
    int h = state;
    int a = 820935048;
    int b = Integer.reverse(h) ^ 0x30ee7988;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      t.charAt(i);
      a = (h + b) * 667 - (a + state);
      int u = b ^ b - b + (Integer.reverseBytes(b) ^ a);
      for (int j = 4; j > 0; j--) {
        if (a + j > 23) {
          // h -= h - u sets h to u.
          h -= h - u;
        } else {
          a ^= state * u - (Integer.highestOneBit(a) ^ u);
        }
      }
      b = u + (((u | state) ^ u & 0x205) - state * u);
      h = h + a * a - (b + a);
      sb.append((char) (((Integer.rotateLeft(a, 2) ^ h ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes x, y and state into one int through two short fixed loops.
   */
  public int combineInts(int x, int y) {
    int a = x ^ y ^ state;
    int b = Integer.bitCount(a) ^ 0x30ee7a5c;
    for (int i = 0; i < 3; i++) {
      // The a terms cancel, so a becomes (b >> (a & 0x1f)) - 820935260.
      a -= a + 820935260 - (b >> (a & 0x1f));
    }
    int c = 0x30ee7a5c ^ Integer.lowestOneBit(820935260);
    for (int i = 2; i >= 0; i--) {
      // b ^ b is zero, so b becomes c >> (b & 0x1f).
      b = (c >> (b & 0x1f)) - (b ^ b);
      c -= (a >>> (c & 0x1f)) + (b + i);
    }
    return Integer.rotateRight(c, a & 0x1f) - (Integer.highestOneBit(b) ^ c)
        ^ Integer.rotateLeft(c, 10) - (b - (c - b ^ c << (b & 0x1f)));
  }

  /**
   * Same selection sort as selectionSort over differently mixed values; asc true also gives
   * descending order.
   */
  public int[] selectionSortCopy(int[] data, boolean asc) {
    int h = state;
    int a = 820935192;
    int b = Integer.bitCount(h) ^ 0x30ee7a18;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = data[i];
      int t = b - ((h >>> (h & 0x1f)) + (Integer.reverseBytes(h) ^ a));
      b = t + (((a | t) ^ a & 0x115) + (x ^ a)) ^ h + h;
      for (int i2 = 4; i2 > 0; i2--) {
        if (b + b != h) {
          h += h ^ b;
        } else {
          b += (a + a) * 899 ^ Integer.rotateRight(h, a & 0x1f);
        }
      }
      for (int i2 = 0; i2 < 2; i2++) {
        a += h << (b & 0x1f);
        h ^= Integer.rotateLeft(b, i2 & 0x1f);
      }
      out[i] = Integer.rotateLeft(a, 7) + b ^ h;
    }
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] > out[idx] : out[j] < out[idx]) {
          idx = j;
        }
      }
      // Swaps on every pass, including when idx == i.
      int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
    }
    return out;
  }

  /**
   * Produces one byte per input position, up to 32, from a chain seeded with seed ^ state.
   */
  public byte[] xorBytes(byte[] data, int seed) {
    int a = seed ^ state;
    Integer.bitCount(a);
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = data[i];
      // a - a is zero, so t restarts at 0 for each element.
      int t = a - a;
      // With t at 0, b reduces to -(state * 165).
      int b = t - ((t + t) * 201 + (state + t) * 165);
      a += b ^ t;
      int z = a ^ a;
      for (int i2 = 0; i2 < 4; i2++) {
        // z is a ^ a, which is 0, so b leaves this loop as 0.
        b = z;
      }
      for (int i2 = 4; i2 > 0; i2--) {
        if (z == a) {
          b -= (Integer.reverseBytes(b) ^ a) - (t + b);
        } else {
          t ^= Integer.highestOneBit(i2) ^ a ^ Integer.rotateLeft(t, t & 0x1f);
        }
      }
      // The byte cast keeps only the low 8 bits of a ^ (rotl(b, 23) + t).
      out[i] = (byte) (a ^ Integer.rotateLeft(b, 23) + t);
    }
    return out;
  }

  /**
   * Splits the 64-char prefix front to back, ending a chunk when the low two bits of a mixed value
   * are zero; the joined chunks equal the prefix.
   */
  public String[] splitByHash(String s) {
    int h = state;
    int a = 820934924;
    int b = Integer.reverse(h) ^ 0x30ee790c;
    String t = s == null ? "" : s;
    int len = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = t.charAt(i);
      // Parsed as b ^ (h >> 21).
      int t1 = b ^ h >> (state & 0x1f);
      int shift = h & 0x1f;
      int t2 = t1 - (Integer.rotateLeft(h, shift) + Integer.rotateRight(h, shift));
      for (int i2 = 4; i2 > 0; i2--) {
        a ^= h * a - ((a | h) ^ a & 0x15c);
        t2 ^= Integer.rotateRight(a, state & 0x1f) + (t2 - i2);
      }
      // Parsed as t2 ^ a ^ (h * h).
      b = t2 ^ a ^ h * h;
      h = (h ^ state) + (a ^ state);
      sb.append(ch);
      if (((Integer.rotateLeft(a, 26) + b ^ h) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }
}
