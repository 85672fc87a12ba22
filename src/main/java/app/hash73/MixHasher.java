/*
 * Deterministic scramblers that turn ints, longs, strings, byte and double arrays, grids and maps
 * into mixed numbers, rewritten arrays, split or encoded strings, and counted, bucketed or sorted
 * collections. Each method stands alone: it seeds local h, state and key values from the mutable
 * seed field, often combined with an argument, and from fixed constants. It then walks a bounded
 * prefix of its input, updating those values per element, and builds its result from them. No
 * method writes seed or keeps anything between calls, so a result changes only when the arguments
 * or seed change. Null inputs are treated as empty, and most methods stop after 16, 32 or 64
 * elements or characters.
 */
package app.hash73;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash113.HashMixer6;

/**
 * Integer mixing and hashing helpers. Every input is capped to a fixed
 * number of elements or characters before it is processed.
 */
public final class MixHasher {

  /**
   * Read at the start of every method and in many mixing steps, and never written by this class,
   * so assigning a new value changes every later result.
   */
  public int seed = 288189;
  public final long baseKey;

  public MixHasher() {
    baseKey = 566477477L;
  }

  /**
   * Hashes at most 16 rows and 16 columns in row-major order; a null grid or null row contributes
   * nothing, so grids differing only beyond those caps hash equally.
   */
  public long hashGrid(int[][] grid) {
    int h = seed;
    int key = Integer.reverse(h) ^ 0x21c3c2d6;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        // Java precedence makes this key ^ (566477526 * key), and the product wraps on overflow
        // like every int step here.
        int next = key ^ 566477526 * key;
        h = Integer.rotateRight(566477526, h & 0x1f) + h * next + v;

        // Each of the three rounds rotates the constant by h's own low five bits, so the rotation
        // amount changes between rounds as h changes.
        for (int k = 0; k < 3; k++) {
          h ^= Integer.rotateRight(566477526, h & 0x1f);
        }

        // next - (next - 566477526) reduces to 566477526 even with int wraparound, so from the
        // second cell on key starts each step with that value and h carries the cell data forward.
        key = next - (next - 566477526);
      }
    }

    // Parsed as ((long) ((rotateLeft(...) - key) ^ h) << 32) ^ (566477526 & 0xffffffffL), because
    // - and & bind tighter than ^; the high word carries the mixed value and the low word is the
    // literal.
    return (long) (Integer.rotateLeft(566477526, 22) - key ^ h) << 32 ^ 566477526 & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters from last to first, so "abc" is visited as c, b, a and the
   * returned segments joined give "cba"; a null or empty input returns an empty array.
   */
  public String[] chunkString(String input) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 566478409;
    int key = reverse ^ 0x21c3c649;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> segments = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // (key | key) is key, so each parenthesis XORs a value with its own masked bits; for example
      // key ^ (key & 0x40) clears bit 6 of key.
      int base = state + (((key | key) ^ key & 0x40) - ((state | key) ^ state & 0x282));

      int rounds = 1;
      while (rounds-- > 0) {
        h = (base ^ key) - (base + key) * 573;
        key ^= Integer.rotateLeft(base, key & 0x1f);
      }

      // base ^ base is 0 and step - step is 0, so mixed is 0 once the do-while ends and the next
      // assignment sets state to h + ch.
      int mixed = base + (base ^ base);
      int loops = 4;
      do {
        int step = mixed - ((h ^ h) - h * key);
        mixed = step - step;
      } while (--loops > 0);

      state = mixed + (h + ch);
      key = (key ^ ((h | key) ^ h & 0x1e)) + (state * state ^ seed + state);

      chunk.append(ch);

      // A segment closes after the current character when bit 2 of (rotateLeft(state, 2) - key) ^
      // h is clear; any remainder is flushed as the last segment after the loop.
      if (((Integer.rotateLeft(state, 2) - key ^ h) & 4) == 0) {
        segments.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    if (chunk.length() > 0) {
      segments.add(chunk.toString());
    }

    String[] out = new String[segments.size()];
    segments.toArray(out);
    return out;
  }

  /**
   * Both arguments first meet as y ^ x ^ seed, but x is used again on its own in the rounds and in
   * p, so swapping x and y generally changes the result.
   */
  public int mixPair(int x, int y) {
    int mixed = y ^ x ^ seed;
    int state = Integer.reverseBytes(mixed) ^ 0x21c3c3fd;
    // >> binds before &, so sel is two bits of mixed taken at a position chosen by state's low
    // five bits, always 0 to 3.
    int sel = mixed >> (state & 0x1f) & 3;

    switch (sel) {
      case 0:
        state = mixed - -1102423052;
        break;
      case 1:
        break;
      case 2:
        state ^= (0x21c3c3fd | mixed) ^ mixed & 0x280 ^ mixed >>> (mixed & 0x1f);
        break;
      default:
        // This arm replaces mixed with the constant shifted right by x's low five bits; the
        // combined input still reaches later steps through state.
        mixed = 566477821 >>> (x & 0x1f);
        break;
    }

    Integer.reverseBytes(state);

    int rounds = 4;
    int step;
    // state and x do not change inside the loop, so step has the same value in all four rounds and
    // only mixed is iterated.
    do {
      step = (state >>> (state & 0x1f)) - (Integer.reverseBytes(x) ^ state);
      mixed = mixed * step - (step + step) * 921;
    } while (--rounds > 0);

    int p = (x ^ mixed ^ ((mixed | mixed) ^ mixed & 0x3ae) ^ mixed) - Integer.rotateLeft(state, seed & 0x1f);
    int q = Integer.rotateLeft(state, step & 0x1f) ^ step;
    int r = state ^ p + p + (Integer.reverseBytes(p) ^ p);

    // + binds tighter than ^, so this is p ^ (rotateLeft(q, 19) + r).
    return p ^ Integer.rotateLeft(q, 19) + r;
  }

  /**
   * A new HashMixer6 is created on each call, and its mixIntAlt(x) result is the base for every
   * later step, so this result follows that method's output.
   */
  public int mixInt(int x) {
    HashMixer6 mixer = new HashMixer6();
    int base = mixer.mixIntAlt(x);
    int mixed = seed ^ base;

    int a = Integer.reverse(mixed) ^ 0x21c3c4c0;
    int b = mixed ^ a - base;
    int c = b ^ b - base;
    int d = a ^ (seed ^ c);
    int e = (566478016 - base ^ 0x21c3c4c0) - (c << (d & 0x1f));

    return Integer.rotateLeft(e, 9) - ((e ^ c) - (d + d)) ^ c;
  }

  /**
   * Mixes at most 32 longs in order; a null or empty array skips the loop, and the result comes
   * from the starting h, key and state alone.
   */
  public long hashLongs(long[] vals) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566477574;
    int key = bitCount ^ 0x21c3c306;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);

    for (int idx = 0; idx < n; idx++) {
      long value = vals[idx];
      // Folds a long to an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3, so longs
      // whose halves XOR equally feed the same slice.
      int slice = (int) (value ^ value >>> 32);
      key += h + state;

      int k = 2;
      // The body runs twice, feeding the slice's lowest set bit into key and re-deriving h from it
      // each time.
      while (k-- > 0) {
        key += Integer.lowestOneBit(slice) ^ h;
        h = (h + h) * 649 - h * key;
      }

      int sel = ((key | key) ^ key & 0x216) & 3;
      switch (sel) {
        case 0:
          state += state * h - Integer.rotateLeft(key, h & 0x1f);
          break;
        case 1:
          h -= Integer.rotateLeft(state, h & 0x1f);
          break;
        default:
          h += Integer.rotateLeft(key, slice & 0x1f);
          break;
      }

      int t = h ^ h - h - (key ^ state);
      int u = t + (slice * t ^ key - seed);
      int w = u ^ key * u;
      h = (Integer.reverseBytes(w) ^ state) + (w + w);
    }

    // The high 32 bits hold rotateLeft(state, 8) ^ h ^ key and the low 32 bits hold state; the int
    // is widened before the shift, and & binds tighter than ^.
    return (long) (Integer.rotateLeft(state, 8) ^ h ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, len)) longs, so len -5 gives an empty list and len 100 gives 64; len
   * also seeds mixed, so lists for two lengths need not share a prefix.
   */
  public List<Long> expandToLongs(int len) {
    int mixed = seed ^ len;
    int bitCount = Integer.bitCount(mixed);
    int state = 566477953;
    int key = bitCount ^ 0x21c3c481;

    List<Long> out = new ArrayList<Long>();
    int want = Math.min(64, Math.max(0, len));

    for (int i = 0; i < want; i++) {
      mixed ^= key << (i & 0x1f);

      for (int k = 0; k < 2; k++) {
        key ^= mixed >>> (mixed & 0x1f) ^ mixed - state;
      }

      // key - key is 0, so state starts each step at 0 and the test compares 0 with i: at i = 0
      // the else arm rebuilds key, and from i = 1 on the if arm updates mixed and state.
      state = key - key;
      if ((Integer.highestOneBit(state) ^ state) < i) {
        int sum = mixed + key;
        mixed += sum * 373 ^ sum * 227;
        state ^= mixed + state ^ (mixed + mixed) * 389;
      } else {
        key = (mixed >>> (state & 0x1f)) + (state >>> (seed & 0x1f));
      }

      key ^= Integer.rotateLeft(state, mixed & 0x1f);
      // Each element packs (rotateLeft(state, 10) + key) ^ mixed into the high word and state into
      // the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 10) + key ^ mixed) << 32 ^ state & 0xffffffffL));
    }

    return out;
  }

  /**
   * Splits the first 64 characters in their original order, so joining the returned list gives
   * that prefix back; a null or empty text returns an empty list.
   */
  public List<String> splitText(String text) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566477785;
    int key = bitCount ^ 0x21c3c3d9;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char ch = s.charAt(idx);

      int step = 2;
      while (step-- > 0) {
        key -= (Integer.reverseBytes(key) ^ state) - (h - ch);
        state -= state ^ step ^ h >> (seed & 0x1f);
      }

      state ^= (key | key) ^ key & 0x165;
      int sq = state * state;
      // sq ^ sq is 0, so t equals h and h becomes t - (t - ch), which is ch: after 'A' h holds 65.
      int t = h + (sq ^ sq);
      h = t - (t - ch);

      cur.append(ch);

      // A segment closes after the current character when bit 2 of rotateLeft(state, 8) ^ h ^ key
      // is clear.
      if (((Integer.rotateLeft(state, 8) ^ h ^ key) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns as many bytes as the first 32 input bytes; each depends on key, seed and every earlier
   * byte through the carried state and carry.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int carry = 566477989;
    int state = bitCount ^ 0x21c3c4a5;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = input[i];
      Integer.rotateRight(state, state & 0x1f);

      for (int k = 0; k < 3; k++) {
        carry += state - seed - (state + carry) * 325;
      }

      for (int k = 0; k < 2; k++) {
        // highestOneBit(seed) is fixed for the call, so carry decides the arm; the comparison is
        // signed, so any negative result takes the first arm.
        if ((Integer.highestOneBit(seed) ^ carry) < 15) {
          state -= (seed | mix) ^ mix & 0x13e;
        } else {
          state ^= (mix + mix) * 741 + ((state | mix) ^ state & 0x1c);
        }
      }

      int m = state + (state << (seed & 0x1f));
      carry += carry + carry;
      // Reduces to mix + b - m, so the input byte enters state sign-extended: byte 0xFF adds -1.
      state = m - (m - mix + (m - b));

      // The cast keeps only the low 8 bits of (rotateLeft(carry, 7) + state) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(carry, 7) + state ^ mix);
    }

    return out;
  }

  /**
   * Returns c ^ (rotateLeft(left, 20) - v); the if arm runs only when rotating c right by its own
   * low five bits equals left, and it also changes left.
   */
  public int mixSingle(int x) {
    int mixed = seed ^ x;
    Integer.bitCount(mixed);
    int c = mixed ^ seed + 566477975;
    Integer.lowestOneBit(x);
    int prod = 566477975 * c;

    int rot = c & 0x1f;
    int left = 566477975 + (Integer.rotateLeft(566477975, rot) - (seed + 566477975));

    int v;
    if (Integer.rotateRight(c, rot) == left) {
      v = prod - Integer.rotateLeft(prod, rot);
      left += c ^ v;
    } else {
      v = prod + seed * prod;
    }

    return c ^ Integer.rotateLeft(left, 20) - v;
  }

  /**
   * Splits the first 64 characters in order, closing a part when bit 2 of (rotateLeft(state, 2) -
   * key) ^ h is clear.
   */
  public String[] splitSegments(String s) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 566477557;
    int key = reverseBytes ^ 0x21c3c2f5;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int calc = key - h * h;
      // A rotation by 0 returns calc, so the test holds and its arm is h - h, which is 0; state -
      // state is 0 as well, so h becomes the negation of rotateRight(calc, state & 0x1f).
      h = (Integer.rotateLeft(calc, 0) <= calc ? h - h
              : h + (Integer.rotateLeft(state, calc & 0x1f) + Integer.rotateRight(state, h & 0x1f)))
              - (state - state ^ Integer.rotateRight(calc, state & 0x1f));
      state ^= (calc | h) ^ calc & 0x35;

      // calc ^ calc is 0, so the if arm adds (seed + calc) * 483 to h, while the else arm adds h ^
      // h, which is 0, leaving calc as it was.
      if (state - h < h) {
        h = h + (calc ^ calc) + (seed + calc) * 483;
      } else {
        calc += h ^ h;
      }

      key = calc - (h >> (calc & 0x1f) ^ ((state | ch) ^ state & 0x1b2));
      buf.append(ch);

      if (((Integer.rotateLeft(state, 2) - key ^ h) & 4) == 0) {
        parts.add(buf.toString());
        buf.setLength(0);
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    String[] res = new String[parts.size()];
    parts.toArray(res);
    return res;
  }

  public int scrambleInt(int x) {
    int a = x ^ seed;
    int b = 0x21c3c557 ^ Integer.bitCount(a);

    int k = 1;
    // The body runs once and multiplies a + b by 7 unless (a + a) * 757 wraps to exactly 30.
    while (k-- > 0) {
      if ((a + a) * 757 != 30) {
        a = (a + b) * 7;
      }
    }

    int r = (a + a) * 371;
    // Evaluated as a ^ (rotateLeft(...) - b).
    return a ^ Integer.rotateLeft(r + Integer.rotateLeft(r, seed & 0x1f), 25) - b;
  }

  /**
   * Copies every entry, with no size cap, into a LinkedHashMap in the input's iteration order,
   * renaming each key to prefix + key + a hex suffix; a null map gives an empty map, and a null
   * prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566477557;
    int key = bitCount ^ 0x21c3c2f5;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (in == null) {
      return out;
    }
    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();

      // h, key and state carry over between entries, so an entry's suffix depends on every key
      // before it in iteration order.
      int choose = key * hash & 3;
      switch (choose) {
        case 0:
          state += Integer.lowestOneBit(seed) ^ key;
          break;
        case 1:
          key += (state ^ hash) + (key >>> (hash & 0x1f));
          break;
        case 2:
          key += (state | h) ^ state & 0x2d1 ^ h - key;
          break;
        default:
          h ^= state >> (key & 0x1f);
          break;
      }

      state -= key >>> (key & 0x1f) ^ ((h | h) ^ h & 4);
      int t = seed ^ state;
      int mix = t & 0x185 ^ (t | state);
      h = h ^ Integer.bitCount(mix) ^ mix - seed;
      key = mix - (Integer.lowestOneBit(h) ^ mix);
      // The suffix is toHexString of a signed int, 1 to 8 lowercase digits with no leading zeros;
      // if two built keys coincide, put keeps the later value at the earlier position.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 28) + key ^ h), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes at most 32 longs in order; key is never reassigned in the loop, so it keeps its
   * seed-derived start value throughout.
   */
  public long hashLongArray(long[] data) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 566478474;
    int key = reverseBytes ^ 0x21c3c68a;

    int n = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long x = data[i];
      int t = state - h * state;
      h -= t - (int) (x ^ x >>> 32);
      Integer.rotateLeft(t, key & 0x1f);

      for (int k = 0; k < 4; k++) {
        h += Integer.highestOneBit(seed) ^ h;
      }

      // h - h is 0, so state becomes the fixed key shifted right by t's low five bits.
      state = key >>> (t & 0x1f) ^ h - h;
    }

    return (long) (Integer.rotateLeft(state, 2) - key ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns the last index within the first 32 elements where the derived value equals expected,
   * or -1 when none does or data is null or empty.
   */
  public int lastMatchIndex(int[] data, int expected) {
    int mixed = seed ^ expected;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 566477759;
    int key = reverseBytes ^ 0x21c3c3bf;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int out = -1;

    for (int i = 0; i < n; i++) {
      // x reaches the state only through the case 0 arm, and state and key carry over, so whether
      // index i matches depends on earlier elements and the seed, not on data[i] alone.
      int x = data[i];
      int y = key + ((state | state) ^ state & 0x21a);

      for (int k = 0; k < 3; k++) {
        state -= (state >>> (state & 0x1f)) + ((y | y) ^ y & 0x3c2);
        y -= Integer.rotateLeft(state, mixed & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x10);
      }

      int sel = (Integer.lowestOneBit(seed) ^ state) & 3;
      switch (sel) {
        case 0:
          y += (x + mixed) * 691 + (mixed >>> (y & 0x1f));
          break;
        case 1:
          state = seed * mixed + y * seed;
          break;
        default:
          y -= Integer.lowestOneBit(seed) ^ y;
          break;
      }

      int t = state ^ y * y;
      int u = t - seed;
      key = Integer.rotateRight(t, y & 0x1f) + u;
      state = t + (t - seed + (t + key));

      // Later matches overwrite out, so with matches at 2 and 7 the method returns 7.
      if ((Integer.rotateLeft(state, 15) + key ^ mixed) == expected) {
        out = i;
      }
    }

    return out;
  }

  /**
   * Folds the first 64 characters, taken from last to first, into one int; a null or empty string
   * returns a value built from the starting values only.
   */
  public int foldString(String s, int key) {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 566477793;
    int acc = bitCount ^ 0x21c3c3e1;

    String txt = (s == null) ? "" : s;
    int len = Math.min(txt.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = txt.charAt(len - 1 - i);

      int k = 4;
      // The body runs four times with k = 3, 2, 1, 0, and the else arm shifts mixed right by that
      // k.
      while (k-- > 0) {
        if ((mixed + state) * 785 < state) {
          acc = Integer.rotateRight(mixed, c & 0x1f);
        } else {
          mixed -= (mixed >> (k & 0x1f)) - (Integer.lowestOneBit(seed) ^ state);
        }
      }

      acc -= seed;
      int t = mixed + (Integer.reverseBytes(acc) ^ mixed);
      mixed = t - ((seed + acc) * 803 + (state - t)) - (state >> (c & 0x1f));
      state = state & 0xd ^ (state | mixed);
    }

    return Integer.rotateLeft(state, 6) ^ mixed ^ acc;
  }

  /**
   * a and b first meet as b ^ a ^ seed; a is used again only as the shift count in w.
   */
  public int mixTwo(int a, int b) {
    int v = b ^ a ^ seed;

    int m = ((Integer.reverse(v) ^ 0x21c3c5f3) + 566478323) * 885 - Integer.rotateRight(566478323, seed & 0x1f);
    int red = 566478323 - (seed + m) * 733;

    Integer.lowestOneBit(v);
    Integer.reverseBytes(v);

    for (int i = 0; i < 2; i++) {
      // v does not change in the loop, so both rounds add the same amount to red.
      red += ((v | v) ^ v & 0x1ea) - (seed + v);
    }

    // red ^ red is 0, so w is v + (v >> (a & 0x1f)).
    int w = v + ((v >> (a & 0x1f)) - (red ^ red));

    for (int i = 0; i < 3; i++) {
      // Each of the three rounds lowers either m or red, chosen by a signed comparison of
      // bitCount(m) ^ m with red.
      if ((Integer.bitCount(m) ^ m) > red) {
        m -= red * w;
      } else {
        red -= m + w ^ w >>> (m & 0x1f);
      }
    }

    return Integer.rotateLeft(red, 19) ^ w ^ m;
  }

  /**
   * Emits one character per input character for the first 64, in reverse order, so output index 0
   * encodes the last character of that prefix.
   */
  public String encodeChars(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    String txt = (s == null) ? "" : s;
    int n = Math.min(txt.length(), 64);

    StringBuilder out = new StringBuilder();
    int state = 566477722;

    for (int i = 0; i < n; i++) {
      char c = txt.charAt(n - 1 - i);

      int b = h - state + ((state | state) ^ state & 0x186);
      h = (h ^ state * h - (Integer.highestOneBit(state) ^ b)) + (state << (c & 0x1f));
      state = state + ((Integer.reverse(seed) ^ h) - (h ^ h)) + b;

      for (int k = 0; k < 2; k++) {
        state = (h + b) * 323;
      }

      int rounds = 2;
      do {
        h -= b + h;
        b = (b ^ h) - (b + seed);
      } while (--rounds > 0);

      // Masking with 0x3f and adding 32 keeps every output char between 32 and 95, space through
      // underscore, so the result is printable ASCII of the capped input's length.
      out.append((char) (((Integer.rotateLeft(state, 5) + b ^ h) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * sel is (a + x) & 3 by precedence; case 2 replaces c and so changes how far a is rotated, while
   * cases 0, 1 and 3 keep the starting c.
   */
  public int mixShift(int x) {
    int a = seed ^ x;
    int bitCount = Integer.bitCount(a);
    int c = 566478158;
    int b = bitCount ^ 0x21c3c54e;

    int d = b - (b >>> (a & 0x1f));

    int sel = a + x & 3;

    switch (sel) {
      case 0:
        d ^= a * d;
        break;
      case 1:
        d += Integer.reverseBytes(seed) ^ 0x21c3c54e ^ Integer.rotateLeft(d, d & 0x1f);
        break;
      case 2:
        int yj = (x + 566478158) * 595;
        c = 566478158 - yj;
        break;
      case 3:
        a += (a | d) ^ a & 0xf4 ^ (Integer.highestOneBit(seed) ^ d);
        break;
      default:
        int rv = Integer.reverseBytes(d) ^ 0x21c3c54e;
        c = 566478158 - rv;
        break;
    }

    // Evaluated as (rotateLeft(rotateLeft(a, c & 0x1f), 6) - d) ^ a.
    return Integer.rotateLeft(Integer.rotateLeft(a, c & 0x1f), 6) - d ^ a;
  }

  /**
   * Counts up to 32 tokens in input order under keys built from each trimmed token plus a mixed
   * suffix; the counts sum to the number of tokens read.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 566477565;
    int key = reverseBytes ^ 0x21c3c2fd;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // The hash uses the untrimmed token while the key text is trimmed, so " a" and "a" can get
      // different suffixes; a null token hashes as 0 and is keyed by its suffix alone.
      int h0 = (t == null) ? 0 : t.hashCode();

      int rep = 2;
      while (rep-- > 0) {
        // state is reassigned on each of the two passes, so only the second pass's value survives,
        // while key accumulates.
        state = Integer.lowestOneBit(h0) ^ h ^ (key ^ h);
        key += Integer.rotateLeft(key, key & 0x1f);
      }

      int m = key ^ (h << (key & 0x1f)) + (Integer.reverseBytes(h) ^ state);
      key = m - (state ^ m) ^ (h0 ^ state ^ Integer.rotateLeft(h, h0 & 0x1f));

      for (int k = 0; k < 3; k++) {
        // h does not change in the loop, so three XORs with the same value equal one.
        state ^= Integer.reverseBytes(h);
      }

      String base = (tokens[i] == null) ? "" : tokens[i].trim();
      // The suffix is one or two hex digits (0 to 1f). Counts are kept per built key, so equal
      // tokens can split across keys, and "a" with suffix 1f and "a1" with suffix f share the key
      // "a1f". Order is first-seen.
      String finalKey = base + Integer.toHexString((Integer.rotateLeft(state, 18) - key ^ h) & 0x1f);

      Integer cur = out.get(finalKey);
      int next = (cur == null) ? 1 : 1 + cur.intValue();
      out.put(finalKey, next);
    }

    return out;
  }

  /**
   * Maps up to 32 ints to as many outputs in order; each output depends on every earlier input
   * through the carried h, key and state.
   */
  public int[] mapInts(int[] in) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 566478367;
    int key = reverse ^ 0x21c3c61f;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      // Evaluated as key -= (state >>> (in[i] & 0x1f)) ^ (seed * h); this is the only read of
      // in[i], so inputs that differ only above their low five bits give identical outputs.
      key -= state >>> (in[i] & 0x1f) ^ seed * h;
      int t = state - (h ^ state);

      int k = 1;
      while (k-- > 0) {
        if ((key + key) * 649 <= t) {
          key ^= key - t ^ (h ^ key);
        } else {
          // Inside the loop k has already been decremented to 0, so h - k is just h.
          h = (Integer.reverse(t) ^ t) - (h - k);
        }
      }

      int u = t - h * key;
      state = u + ((seed + key) * 833 + u * key);

      int rounds = 2;
      do {
        h -= (key ^ key) - (key ^ state);
        key ^= Integer.rotateLeft(h, key & 0x1f);
      } while (--rounds > 0);

      h += key * h - (key + state);
      out[i] = Integer.rotateLeft(state, 25) + key ^ h;
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |key| + 1; the divisor
   * is at least 1, and since both are positive, sign, zero, NaN and infinities keep their kind.
   */
  public double[] scaleDoubles(double[] doubs) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 566478419;
    int key = reverseBytes ^ 0x21c3c653;
    int n = (doubs == null) ? 0 : Math.min(doubs.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles differing only in
      // sign, exponent or upper mantissa feed key the same bits.
      int bits = (int) Double.doubleToLongBits(doubs[i]);
      int t = h + (key - state);

      int loops = 4;
      do {
        state += t >>> (state & 0x1f);
        t ^= Integer.rotateLeft(key, loops & 0x1f) - state * loops;
      } while (--loops > 0);

      h = t - (state - state - (seed + t) * 391);
      int u = key - ((h + h) * 901 - Integer.rotateRight(key, key & 0x1f));
      key = u + (u - u - ((bits | u) ^ u & 0x2bb));
      state = state * state - (seed ^ key);

      // key is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0, not a
      // negative divisor; a factor of 128 with key -1 turns 100.0 into 6400.0.
      out[i] = doubs[i] * (((Integer.rotateLeft(state, 7) - key ^ h) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }

    return out;
  }

  /**
   * Splits the first 64 characters taken from last to first, so the joined pieces give the
   * reversed prefix; a piece closes when bit 2 of rotateLeft(state, 24) ^ h ^ key is clear.
   */
  public String[] splitParts(String s) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566478357;
    int key = bitCount ^ 0x21c3c615;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      int opt = (h ^ h) & 3;
      switch (opt) {
        case 0:
          state = seed * state - (state + key) * 47;
          break;
        case 1:
          h ^= h >> (c & 0x1f) ^ state + h;
          break;
        case 2:
          state += h + h ^ state * key;
          break;
        default:
          state = key - state ^ h - h;
          break;
      }

      int a = h + ((key ^ c) + (key ^ key));
      int b = a ^ Integer.rotateRight(a, a & 0x1f);
      h = b - (state - c ^ (Integer.bitCount(b) ^ key));
      key += h + h - (key + h);

      cur.append(c);
      if (((Integer.rotateLeft(state, 24) ^ h ^ key) & 4) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Places each of the first 32 values, visited from last to first, in one of 11 buckets; the
   * TreeMap holds only non-empty buckets, in ascending order.
   */
  public Map<Integer, List<Integer>> bucketByMod11(int[] in) {
    int h = seed;
    int state = 0x21c3c454 ^ Integer.reverseBytes(h);

    int n = (in == null) ? 0 : Math.min(in.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int val = in[n - 1 - i];

      int t = Integer.reverseBytes(seed) ^ state ^ (Integer.bitCount(state) ^ state);

      if ((h + t) * 281 > val) {
        int rotateRight = Integer.rotateRight(h, h & 0x1f);
        t = Integer.rotateLeft(t, state & 0x1f) + rotateRight;
        h ^= (state >> (val & 0x1f)) + (state ^ t);
      } else {
        state -= state * state;
      }

      int m = t + ((seed ^ t) + (state + t) * 957);

      for (int k = 0; k < 3; k++) {
        int s = seed;
        state -= m & 0xe2 ^ (m | s) ^ ((m | val) ^ m & 0x8f);
        m = (s + h) * 775;
      }

      state -= (m | m) ^ m & 0x341;
      // Clearing the sign bit keeps the remainder in 0 to 10: a masked value of 25 goes to bucket
      // 3.
      int bucket = ((Integer.rotateLeft(m, 2) + state ^ h) & 0x7fffffff) % 11;

      List<Integer> arr = buckets.get(bucket);
      if (arr == null) {
        arr = new ArrayList<Integer>();
        buckets.put(bucket, arr);
      }

      // The stored value is val ^ state, not val, and each list keeps visiting order.
      arr.add(Integer.valueOf(val ^ state));
    }

    return buckets;
  }

  /**
   * Returns the gcd of two values derived from |a| and |b|, XORed with a mixed int; the mixing
   * above supplies the offsets and that final XOR.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ seed;
    int bits = Integer.reverseBytes(h);
    int alt = 566477484;
    int key = bits ^ 0x21c3c2ac;

    if (h - key >= 23) {
      key += h * key ^ h >> (key & 0x1f);
      alt = h >>> (key & 0x1f);
    } else {
      h ^= seed + 566477484;
    }

    int out = h + (alt ^ Integer.reverseBytes(key));
    int s = seed;
    int mix = (out >> (s & 0x1f)) + (Integer.lowestOneBit(s) ^ key);

    int sel = ((mix | out) ^ mix & 0x326) & 3;
    switch (sel) {
      case 0:
        mix ^= (key + mix) * 167 - (key - mix);
        break;
      case 1:
        key ^= mix ^ key;
        break;
      default:
        mix ^= seed * key;
        break;
    }

    int fin = (seed | mix) ^ mix & 0x357 ^ mix;

    // Euclid's algorithm on the offset absolute values
    long p = Math.abs((long) a) + (out & 0xff) + 1L;
    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and each side gains 1 to 256, so
    // p and q start at 1 or more; with a = 12, b = 18 and both low bytes 0, p = 13 and q = 19,
    // giving 1.
    long q = Math.abs((long) b) + (fin & 0xff) + 1L;

    while (q != 0) {
      long t = p;
      p = q;
      q = t % q;
    }

    // The int on the right is sign-extended to long, so a negative value flips all upper 32 bits
    // of the gcd.
    return p ^ (out ^ Integer.rotateLeft(fin, 21) ^ key);
  }

  /**
   * Mixes at most 32 longs from last to first; aa is key ^ (key ^ blo), which equals the folded
   * long blo.
   */
  public long hashLongsAlt(long[] arr) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 566477982;
    int key = reverse ^ 0x21c3c49e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long bl = arr[n - 1 - i];
      int blo = (int) (bl ^ bl >>> 32);
      int aa = key ^ (key ^ blo);

      int r1 = blo & 0x1f;
      int step;
      if (state >>> r1 <= aa) {
        h = (h | aa) ^ aa & 0x1f5;
        step = h ^ aa ^ Integer.rotateRight(h, aa & 0x1f);
      } else {
        step = (h + aa) * 525;
      }

      state += step;
      Integer.rotateRight(state, seed & 0x1f);

      for (int k = 0; k < 4; k++) {
        h += aa >> (seed & 0x1f) ^ (h + state) * 59;
      }

      Integer.rotateRight(aa, r1);
      key = ((h | blo) ^ h & 0x135) + (h - h);
    }

    return (long) (Integer.rotateLeft(state, 5) + key ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Visits rows in order but each row's first 16 columns from right to left: a 20-column row is
   * read at columns 15 down to 0, so columns 16 to 19 never contribute.
   */
  public long hashGridReverse(int[][] grid) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 566477884;
    int key = reverse ^ 0x21c3c43c;

    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r0 = 0; r0 < rows; r0++) {
      int[] rowVals = grid[r0];
      if (rowVals == null) {
        continue;
      }

      int cols = Math.min(rowVals.length, 16);
      for (int c0 = 0; c0 < cols; c0++) {
        int v = grid[r0][cols - 1 - c0];

        for (int k = 0; k < 4; k++) {
          // h and state do not change in this loop, so all four rounds take the same arm; in the
          // second arm the four XORs with the reversed seed cancel, leaving key unchanged.
          key ^= (h ^ state) < 18 ? key << (v & 0x1f) : Integer.reverse(seed);
        }

        state -= (h ^ state) - (h ^ h);
        int t = key + (key - state + Integer.rotateRight(h, state & 0x1f));
        key = t - (h * h + (state << (t & 0x1f)));
        int prod = key * v;
        h -= (h ^ state) + prod;

        int sel = (Integer.highestOneBit(seed) ^ key) & 3;
        switch (sel) {
          case 0:
            state += (h + key) * 465 - seed * h;
            break;
          case 1:
            h = h - v - (seed + state);
            break;
          default:
            h += h - key ^ prod;
            break;
        }
      }
    }

    // High word rotateLeft(state, 9) ^ h ^ key, low word state.
    return (long) (Integer.rotateLeft(state, 9) ^ h ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns one byte per input byte for the first 32, each derived from seedMix, seed and all
   * earlier bytes.
   */
  public byte[] obfuscateBytes(byte[] arr, int seedMix) {
    int mixed = seedMix ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 566478222;
    int key = reverse ^ 0x21c3c58e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] res = new byte[n];

    for (int i = 0; i < n; i++) {
      byte val = arr[i];
      // state ^ (state ^ mixed) is mixed, so t is the current mixed value.
      int t = state ^ (state ^ mixed);
      if (t + t >= key) {
        mixed += mixed >>> (key & 0x1f) ^ key - seed;
      } else {
        mixed ^= key ^ 1;
      }

      // val is sign-extended as an int, so byte 0x80 adds -128 inside (mixed + val) * 511.
      state = (Integer.rotateLeft(t, t & 0x1f) ^ t) + (mixed + val) * 511;
      key = mixed ^ val;

      int sel = ((key | state) ^ key & 0x83) & 3;
      switch (sel) {
        case 0:
          state = Integer.rotateRight(state, mixed & 0x1f) - (key ^ mixed);
          break;
        case 1:
          mixed = mixed << (val & 0x1f) ^ ((key | key) ^ key & 0x1aa);
          break;
        case 2:
          key = mixed + state ^ (Integer.reverse(val) ^ state);
          break;
        case 3:
          state = (state | mixed) ^ mixed & 0x385 ^ mixed >> (key & 0x1f);
          break;
        default:
          mixed ^= seed + state;
          break;
      }

      res[i] = (byte) (Integer.rotateLeft(state, 26) + key ^ mixed);
    }

    return res;
  }

  /**
   * A single pass with no loop that returns (rotateLeft(calc ^ b, 2) - b) ^ sum; every term comes
   * from seed ^ x and x's low five bits.
   */
  public int mixOne(int x) {
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x21c3c4e2;

    int calc = ((a << (x & 0x1f) ^ 566478050 + (a + 566478050) * 533 | b) ^ b & 0x2a2) + (seed ^ a);
    int rot = Integer.rotateLeft(a, a & 0x1f) ^ ((b | b) ^ b & 0x37d);
    int sum = rot + ((rot ^ b) - (Integer.highestOneBit(rot) ^ calc));

    return Integer.rotateLeft(calc ^ b, 2) - b ^ sum;
  }

  /**
   * Builds up to 32 mixed values from the input and insertion-sorts those, not the inputs; the
   * result has the capped input's length.
   */
  public int[] sortInts(int[] in, boolean asc) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566478281;
    int key = bitCount ^ 0x21c3c5c9;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      h ^= h - state ^ Integer.rotateLeft(state, seed & 0x1f);

      for (int k = 0; k < 3; k++) {
        key -= key * key;
      }

      int m = h * v & 3;
      switch (m) {
        case 0:
          key -= key - v - (key >>> (h & 0x1f));
          break;
        case 1:
          int cr = key + state;
          h ^= cr - cr;
          break;
        case 2:
          state ^= state * key;
          break;
        case 3:
          key += Integer.reverseBytes(seed) ^ key;
          break;
        default:
          key = Integer.rotateLeft(key, key & 0x1f) + (key >> (state & 0x1f));
          break;
      }

      int t = state - (state - state);
      key -= h ^ t;
      int u = h - t;
      state = t ^ u - u;

      // The stored element is rotateLeft(state, 7) ^ h ^ key, so the sort orders these derived
      // numbers.
      arr[i] = Integer.rotateLeft(state, 7) ^ h ^ key;
    }

    // insertion sort, descending when asc is set
    for (int pos = 1; pos < n; pos++) {
      int cur = arr[pos];
      int j = pos - 1;

      // For [3, 1, 2] with asc true, the 1 stays put and the 2 shifts past it, giving [3, 2, 1].
      while (j >= 0 && (asc ? (arr[j] < cur) : (arr[j] > cur))) {
        arr[j + 1] = arr[j];
        j--;
      }

      arr[j + 1] = cur;
    }

    return arr;
  }

  /**
   * Mixes at most 32 longs from last to first.
   */
  public long hashLongsReverse(long[] vals) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 566478047;
    int key = reverseBytes ^ 0x21c3c4df;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);

    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];

      int steps = 2;
      // steps is 1 and then 0 inside the body and key is overwritten each pass, so key ends as t -
      // t * 929, with t built only from state and seed.
      while (steps-- > 0) {
        int t = Integer.rotateRight(state, seed & 0x1f) ^ state >> (seed & 0x1f);
        key = t - (t + steps) * 929;
      }

      key += key - key;
      h ^= h * key + (int) (v ^ v >>> 32);
      state -= h * key ^ ((state | key) ^ state & 0x33b);

      // h and state each receive the same XOR three times, which equals a single XOR.
      for (int k = 0; k < 3; k++) {
        h ^= key;
        state ^= Integer.reverseBytes(seed) ^ key;
      }
    }

    return (long) (Integer.rotateLeft(state, 29) + key ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in order, closing a span when bit 0 of rotateLeft(state, 31) ^
   * h ^ key is clear, a different bit from the other splitters.
   */
  public String[] splitSpans(String input) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 566478205;
    int key = reverse ^ 0x21c3c57d;

    String src = (input == null) ? "" : input;
    int n = Math.min(src.length(), 64);

    List<String> res = new ArrayList<String>();
    StringBuilder spn = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);

      int t = h - h * state;
      for (int k = 0; k < 3; k++) {
        key += (t ^ t) + state * t;
        state ^= Integer.rotateLeft(state, seed & 0x1f) ^ t * key;
      }

      state ^= (key | state) ^ key & 0x21e;
      key -= (key + ch) * 105 ^ key - state;

      int u;
      // lowestOneBit(key) ^ key clears key's lowest set bit; the result is compared with the char
      // code as a signed int, so any negative value takes the first arm.
      if ((Integer.lowestOneBit(key) ^ key) <= ch) {
        key += (state | ch) ^ state & 0x72;
        u = t << (key & 0x1f);
      } else {
        u = t - (key + key);
      }

      h = u + ((state >>> (state & 0x1f)) - (seed ^ state));

      spn.append(ch);

      if (((Integer.rotateLeft(state, 31) ^ h ^ key) & 1) == 0) {
        res.add(spn.toString());
        spn.setLength(0);
      }
    }

    if (spn.length() > 0) {
      res.add(spn.toString());
    }

    return res.toArray(new String[res.size()]);
  }

  /**
   * Buckets the first 32 values, visited from last to first, into 6 groups; the LinkedHashMap
   * lists buckets in first-use order, and each value is stored as v ^ key.
   */
  public Map<Integer, List<Integer>> bucketByMod6(int[] in) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 566477804;
    int key = bitCount ^ 0x21c3c3ec;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = in[n - 1 - i];

      int box = h + (key - seed);
      int mix = box - (((state | state) ^ state & 0x106) + (state + box));

      int ss = 3;
      while (ss-- > 0) {
        // The test holds when mix is 0 or key is 1, among other wrap-around cases; each round then
        // updates key or mix.
        if (mix * key == mix) {
          key = key ^ state ^ key >>> (mix & 0x1f);
        } else {
          mix += state - mix + Integer.rotateRight(mix, key & 0x1f);
        }
      }

      key += mix ^ state ^ ((state | v) ^ state & 0xb8);
      h = mix + ((state + key) * 427 + ((mix | state) ^ mix & 0x21e));
      state -= h - seed;

      // Clearing the sign bit keeps the bucket in 0 to 5.
      int bucket = ((Integer.rotateLeft(state, 26) ^ h ^ key) & 0x7fffffff) % 6;

      List<Integer> ls = m.get(bucket);
      if (ls == null) {
        ls = new ArrayList<Integer>();
        m.put(bucket, ls);
      }

      ls.add(Integer.valueOf(v ^ key));
    }

    return m;
  }
}
