/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into scrambled numbers,
 * re-keyed maps, histograms, sorted arrays or string pieces. Each routine seeds local accumulators
 * from the public state field, and some also from a seed or target argument. Array, string and map
 * routines then walk their input once, carrying those accumulators from element to element, so
 * each result also reflects the elements read before it. No method assigns state or salt, so a
 * call never changes what later calls see through those fields. Inputs are capped at 32 array
 * elements, 64 characters or 16x16 matrix cells, and null inputs behave as empty.
 */
package app.hash104;

import app.hash88.codec3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer-mixing routines keyed by {@link #state}; inputs are capped to fixed lengths. */
public final class Mixer4 {
  /**
   * Starting key read by the routines; it is public and mutable, so assigning it between calls
   * gives later calls a different start.
   */
  public int state = 961454;
  public final long salt;

  /**
   * Only constructor; it fixes salt and leaves state at its initializer value.
   */
  public Mixer4() {
    salt = 573259215L;
  }

  /**
   * Returns min(max(count, 0), 64) packed longs, so a count of -5 yields an empty list. The seed
   * working = state ^ count uses the uncapped count, so count 100 and count 64 both yield 64
   * elements but start from different values.
   */
  public List<Long> longSequence(int count) {
    int working = state ^ count;
    int bitCount = Integer.bitCount(working);
    int x = 573259219;
    int y = bitCount ^ 0x222b3dd3;

    List<Long> out = new ArrayList<>();
    int max = Math.max(0, count);
    max = Math.min(64, max);

    for (int i = 0; i < max; i++) {
      // The pair of updates runs twice per element; x += x + working doubles x and adds working,
      // so with x = 1 and working = 2, x goes 1 to 4 to 10 before the XOR below.
      for (int rep = 0; rep < 2; rep++) {
        y -= working * i - state * x;
        x += x + working;
      }
      x ^= working + y;
      int t = working - (y + y);
      y = (y | x) ^ x & 0x197;
      working = (x + x) * 871 - (t - y);
      // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (x &
      // 0xffffffffL). The high word is the parenthesised int and the low word is x read as
      // unsigned; for example, high 1 and x -1 give 0x00000001FFFFFFFF. The cast happens before
      // the shift, so a negative high int's sign-extension bits are shifted out.
      out.add((long) (Integer.rotateLeft(x, 8) ^ working ^ y) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes each of up to 32 values into x, y and mix, packs the result into a long with the same
   * high/low layout as longSequence, and subtracts it from running. prefix[i] holds running after
   * element i, so prefix[i-1] - prefix[i] recovers element i's packed value, with silent long
   * wraparound. Each prefix[i] can depend only on values[0..i] and state. A null array gives an
   * empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int x = 573259863;
    int y = reverse ^ 0x222b4057;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] prefix = new long[len];
    long running = 0L;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Rotating y by its own low five bits before masking lets more than y's two lowest bits
      // choose the arm; 0 and 1 have their own arms, and 2 and 3 both take the last one.
      int branch = Integer.rotateRight(y, y & 0x1f) & 3;
      if (branch == 0) {
        x += v * mix ^ state + y;
      } else if (branch == 1) {
        mix -= y - state;
      } else {
        x ^= v * y - (Integer.highestOneBit(state) ^ y);
      }
      x += y + ((mix + state) * 607 + ((y | x) ^ y & 0x6f)) ^ mix;
      y = Integer.rotateRight(mix, state & 0x1f);
      // The packed value is subtracted rather than added, so callers reading per-element deltas
      // must negate the difference of neighbouring entries.
      running -= (long) (Integer.rotateLeft(x, 18) + y ^ mix) << 32 ^ x & 0xffffffffL;
      prefix[i] = running;
    }
    return prefix;
  }

  /**
   * Maps up to 32 ints to the same number of mixed ints, carrying x, y and mix across elements, so
   * out[i] can depend only on values[0..i] and state. A null array gives an empty array. Masks
   * such as t & 0x1f keep rotation and shift distances in 0..31.
   */
  public int[] transformIntsByShift(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259937;
    int y = reverseBytes ^ 0x222b40a1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = Integer.rotateRight(y, mix & 0x1f) + ((y | x) ^ y & 0x8e);
      y += Integer.rotateRight(x, t & 0x1f);
      int branch = (x ^ x) & 3;
      if (branch == 0) {
        t ^= t + t + (x << (state & 0x1f));
      } else if (branch == 1) {
        t = (t + t) * 93 + (t - v);
      } else if (branch == 2) {
        x ^= x - state - (Integer.bitCount(x) ^ x);
      } else {
        y = t - y;
      }
      mix = t ^ (Integer.reverseBytes(x) ^ t) + (t - t);
      x -= Integer.rotateLeft(mix, x & 0x1f);
      // Because + binds tighter than ^, the element is (rotateLeft(x, 6) + y) ^ mix.
      out[i] = Integer.rotateLeft(x, 6) + y ^ mix;
    }
    return out;
  }

  /**
   * Like transformIntsByShift, returns one mixed int per input element, up to 32, with x, y and
   * mix carried forward. The arm chosen at the top depends on mix rotated by state, and the second
   * test depends on the freshly updated mix.
   */
  public int[] transformIntsByRotation(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259461;
    int y = reverseBytes ^ 0x222b3ec5;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
      if (branch == 0) {
        y -= (state | x) ^ x & 0x383;
      } else if (branch == 1) {
        y ^= y << (state & 0x1f);
      } else if (branch == 2) {
        x += y - y;
      } else if (branch == 3) {
        y = (x + x) * 723;
      } else {
        y = Integer.rotateLeft(y, state & 0x1f);
        y ^= state ^ mix;
      }
      mix ^= (y + x) * 863;
      int shift = mix & 0x1f;
      // The comparison with 25 is signed, so any rotation landing in the negative range takes the
      // else arm, which XORs mix with its own right and left shifts.
      if (Integer.rotateLeft(mix, shift) >= 25) {
        int t = x + (y ^ x);
        x = t + (t * y + (t >> (state & 0x1f)));
      } else {
        mix ^= mix >> shift ^ mix << (y & 0x1f);
      }
      int u = ((x | x) ^ x & 0x272) + (y + state) * 697;
      // In wrapping int arithmetic this equals x + mix - v, which is where the input enters y; for
      // example, x = 5, mix = 3 and v = 2 give y = 6.
      y = u - (v + u - (x + mix));
      out[i] = Integer.rotateLeft(x, 2) - y ^ mix;
    }
    return out;
  }

  /**
   * Produces one mixed int per input element, up to 32. The input v enters t through (mix + v) *
   * 625, steers the rotation inside the loop below, and enters mix again through w * v. This makes
   * out[i] depend on values[0..i] and state.
   */
  public int[] mixIntArray(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259234;
    int y = reverseBytes ^ 0x222b3de2;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Multiplication binds tighter than ^, so t = mix ^ ((mix + v) * 625).
      int t = mix ^ (mix + v) * 625;
      int u = t - ((Integer.highestOneBit(t) ^ x) + ((x | x) ^ x & 0x10a));
      // x, y and v do not change inside this loop, so u drops by the same amount on each of the
      // three passes; if that amount is 5, u falls by 15 in total.
      for (int rep = 0; rep < 3; rep++) {
        u = u - (Integer.rotateRight(x, v & 0x1f) ^ x * x) - (x + y);
      }
      x ^= (x | state) ^ x & 0x213 ^ x >>> (x & 0x1f);
      int w = u + (x - u);
      mix = w + ((v | w) ^ w & 0x1cb ^ w * v);
      y = (y ^ Integer.highestOneBit(x)) + ((mix | state) ^ mix & 0x2d3);
      out[i] = Integer.rotateLeft(x, 9) - y ^ mix;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of input into consecutive pieces. Every character is appended to
   * buf, and whenever the low bit of the mixed token is 0 the buffer is closed as a piece. A
   * trailing partial piece is kept, so joining the list gives back the capped input and no piece
   * is empty. For example, "abc" with a zero token only after 'b' yields ["ab", "c"]; null or ""
   * yields an empty list.
   */
  public List<String> splitByFlag(String input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259414;
    int y = reverseBytes ^ 0x222b3e96;

    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      x = y >> (x & 0x1f);
      int branch = y - y & 3;
      if (branch == 0) {
        y -= (y | ch) ^ y & 0x372;
      } else if (branch == 1) {
        mix ^= y - x;
      } else if (branch == 2) {
        y += (x >> (mix & 0x1f)) + mix * ch;
      } else {
        y ^= (y ^ y) + (mix - mix);
      }
      mix += Integer.reverse(mix) ^ y;
      y -= x + y ^ x - x;
      for (int r = 0; r < 3; r++) {
        mix -= (x + x) * 331;
      }

      buf.append(ch);
      // Subtraction binds tighter than ^, so the token is ((rotateLeft(x, 4) - y) ^ mix) & 1.
      int token = (Integer.rotateLeft(x, 4) - y ^ mix) & 1;
      if (token == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }

    return out;
  }

  /**
   * Splits the capped input with the same append-then-maybe-close rule as splitByFlag. A piece
   * closes only when the three low bits of the token are all zero, so pieces tend to be longer.
   */
  public List<String> splitByMask(String input) {
    int mix = state;
    int x = Integer.reverseBytes(mix) ^ 0x222b3e84;
    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      // Only the last pass's x survives. It uses mix after the r = 3, 2 and 1 steps, whose XORs
      // with highestOneBit values 2, 2 and 1 flip only mix's lowest bit, so x ends as ((mix ^ 1)
      // << (ch & 0x1f)) + 530330640.
      for (int r = 3; r >= 0; r--) {
        x = (mix << (ch & 0x1f)) + 530330640;
        mix ^= Integer.highestOneBit(r);
      }
      for (int r = 0; r < 3; r++) {
        mix = (state | 0x222b3e84) ^ 0x204;
      }
      // Subtraction binds tighter than ^, so t = x ^ (573259396 - mix).
      int t = x ^ 573259396 - mix;
      x = t - (573259396 << (t & 0x1f));
      mix -= state ^ 0x222b3e84;

      buf.append(ch);
      int token = (Integer.rotateLeft(573259396, 6) - x ^ mix) & 7;
      if (token == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Applies the same piece rule as splitByMask, closing a piece when the token's three low bits
   * are zero, but returns the pieces as an array. The character enters through the rotation
   * distance or the subtraction in the branch arms.
   */
  public String[] splitByMaskChunks(String input) {
    int mix = state;
    int x = Integer.bitCount(mix) ^ 0x222b40a4;
    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      mix ^= x ^ 0x222b40a4;
      int branch = x + x & 3;
      if (branch == 0) {
        mix += Integer.rotateLeft(mix, state & 0x1f) - (Integer.highestOneBit(state) ^ mix);
      } else if (branch == 1) {
        x ^= Integer.rotateRight(x, ch & 0x1f);
      } else {
        x += x - state - (573259940 + ch);
      }
      int t = x - ((mix | mix) ^ mix & 0x2b7 ^ 0x576a6910)
          + ((Integer.reverseBytes(state) ^ 0x222b40a4) - 205715112);
      x = t ^ t - mix - Integer.rotateRight(mix, t & 0x1f);
      buf.append(ch);

      // rotateLeft(573259940, 31) is a constant, so the token varies only through x and mix.
      int token = (Integer.rotateLeft(573259940, 31) - x ^ mix) & 7;
      if (token == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Adds each element's packed long, with the same layout as longSequence, into acc, so out[i] is
   * the wrapping sum of the packed values for elements 0..i. A null input gives an empty array.
   */
  public long[] prefixSumsLong(int[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259929;
    int y = bitCount ^ 0x222b4099;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      x -= Integer.reverse(mix) ^ x;
      for (int r = 0; r < 4; r++) {
        x = mix ^ mix;
        // mix receives four successive adjustments, each mixing the loop index r into y through (y
        // | r).
        mix += ((y | r) ^ y & 0x1a5) - (state + y) * 927;
      }
      mix = mix - state ^ (Integer.lowestOneBit(y) ^ y);
      int t = y + (mix - state + (x + y) * 627);
      int rotated;
      if (x + mix > mix) {
        Integer.reverse(v);
        rotated = Integer.rotateRight(x, mix & 0x1f);
      } else {
        rotated = (t + mix) * 439;
      }
      y = rotated ^ ((state + mix) * 435 ^ x - state);
      // Unlike cumulativeLongs, the packed value is added, so out[i] - out[i-1] is element i's
      // packed value.
      acc += (long) (Integer.rotateLeft(x, 23) - y ^ mix) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds each new key as prefix + String.valueOf(key) + the lowercase unsigned hex of a mixed
   * int, 1 to 8 digits; values become their String.valueOf text, so null keys or values become
   * "null". Entries are visited in the source's iteration order and the mixing carries across
   * entries, so a suffix depends on every key visited before it. When two entries yield the same
   * new key, the LinkedHashMap keeps the first key's position with the later value. A null source
   * gives an empty map.
   */
  public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573260207;
    int y = reverseBytes ^ 0x222b41af;

    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) return out;

    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      // The key's hashCode enters the mix here, scaled by 947 together with mix.
      y += x - state + (mix + h) * 947;
      int doubled = y + y;
      int t = mix - (Integer.lowestOneBit(mix) ^ mix ^ doubled);
      int u = Integer.rotateRight(t, h & 0x1f) ^ x + t;
      int branch = ((y | u) ^ y & 0x2e8) & 3;
      if (branch == 0) {
        u ^= doubled;
      } else if (branch == 1) {
        x = Integer.lowestOneBit(h) ^ u;
        x -= state ^ y;
      } else if (branch == 2) {
        u -= Integer.reverseBytes(y) ^ y;
      } else {
        x -= (Integer.lowestOneBit(u) ^ u) - x * x;
      }
      x ^= y;

      for (int r = 0; r < 3; r++) {
        y ^= y - state + (u >>> (y & 0x1f));
      }
      mix = u + ((y >>> (x & 0x1f)) + (x >>> (state & 0x1f)));

      // A null prefix was replaced by "" above, so the key is never prefixed with the text "null".
      String nk = pre + key + Integer.toHexString(Integer.rotateLeft(x, 27) ^ mix ^ y);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Uses the same key layout, null handling and carried state as rekeyMap, with different mixing.
   * The key's hashCode enters only through the y update on the first line of the loop body.
   */
  public Map<String, String> rekeyMapAlt(Map<String, String> source, String prefix) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259759;
    int y = reverseBytes ^ 0x222b3fef;

    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) return out;

    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String key = String.valueOf(e.getKey());
      y -= (key.hashCode() | x) ^ x & 0x145 ^ x - y;
      int t = x ^ Integer.rotateLeft(y, mix & 0x1f);
      for (int r = 0; r < 2; r++) {
        mix = t << (state & 0x1f);
      }
      for (int r = 0; r < 3; r++) {
        mix = (mix ^ (y ^ mix) + ((t | y) ^ t & 0x29a)) + (t * y + Integer.rotateLeft(y, state & 0x1f));
      }
      x = t + (Integer.bitCount(mix) ^ t);

      String nk = pre + key + Integer.toHexString(Integer.rotateLeft(x, 19) ^ mix ^ y);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Fills an array of up to 32 mixed ints, then sorts it in place with insertion sort, ascending
   * or, when descending is true, descending. A null input gives an empty array.
   */
  public int[] mixAndInsertSortInts(int[] input, boolean descending) {
    int reverseBytes = Integer.reverseBytes(state);
    int x = 573260048;
    int y = reverseBytes ^ 0x222b4110;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] values = new int[len];

    for (int i = 0; i < len; i++) {
      int v = input[i];
      int t = y + x;
      y = t ^ t;
      x += t + y - (x + x);
      int combined = t + (Integer.rotateLeft(t, state & 0x1f) ^ (Integer.reverseBytes(t) ^ t));
      for (int r = 3; r > 0; r--) {
        if (x - r >= 24) {
          combined ^= y + x;
        } else {
          combined = x + y + (x - state);
        }
      }
      for (int r = 0; r < 2; r++) {
        y ^= (combined + y) * 801 + (Integer.highestOneBit(x) ^ y);
        combined = (y + r) * 295;
      }
      // + binds tighter than ^, so the stored value is combined ^ (rotateLeft(x, 10) + y).
      values[i] = combined ^ Integer.rotateLeft(x, 10) + y;
    }

    // Insertion sort: each key moves left past larger values, or smaller ones when descending.
    // Because the comparisons are strict, equal values never move past each other. For example,
    // [5, 2, 4] ascending becomes [2, 5, 4] and then [2, 4, 5].
    for (int i = 1; i < len; i++) {
      int key = values[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shouldMove = descending ? values[j] < key : values[j] > key;
        if (!shouldMove) break;
        values[j + 1] = values[j];
        j--;
      }
      values[j + 1] = key;
    }
    return values;
  }

  /**
   * Derives p, q and t from x ^ y ^ state, then returns the greatest common divisor of two
   * positive magnitudes built from x and y, XORed with a mixed int.
   */
  public long pairMix(int x, int y) {
    int mixed = x ^ y ^ state;
    int bits = Integer.bitCount(mixed) ^ 0x222b3fb9;
    int p = bits + ((bits | 0x222b3fb9) ^ bits & 0x50 ^ (Integer.lowestOneBit(mixed) ^ 0x222b3fb9));
    int q = mixed + (p - mixed);
    // Arms 0 and 1 are chosen directly by the two low bits, while 2 and 3 share the last arm.
    int branch = (Integer.highestOneBit(state) ^ p) & 3;

    if (branch == 0) {
      q += p - 573259705;
    } else if (branch == 1) {
      int u = q + 573259705;
      p = u - u;
    } else {
      p -= q - x + (Integer.lowestOneBit(p) ^ p);
    }

    int t = p + (Integer.lowestOneBit(q) ^ q);

    // Euclid's algorithm on the two derived magnitudes
    long seed = Math.abs((long) x) + (q & 0xff) + 1L;
    // Both operands are at least 1, since Math.abs of a long widened from an int is never
    // negative, so the Euclid loop below always ends with the gcd.
    long pick = Math.abs((long) y) + 185 + 1L;

    // Trace for seed 12 and pick 186: the first step swaps them, then 186 % 12 = 6, then 12 % 6 =
    // 0, and the loop returns 6 XOR the mix term.
    while (true) {
      long prev = seed;
      seed = pick;
      if (seed == 0L) {
        // The int term is q ^ (rotateLeft(...) - t), sign-extended to long, so a negative term
        // sets all 32 high bits of the result.
        return prev ^ (q ^ Integer.rotateLeft(573259705, 25) - t);
      }
      pick = prev % seed;
    }
  }

  /**
   * Encodes the first 64 characters one for one. Each output char comes from six bits of the mixed
   * state plus 32, so the result has the capped length and uses only characters ' ' (32) through
   * '_' (95). Null gives "".
   */
  public String encodeChars(String input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259965;
    int y = reverseBytes ^ 0x222b40bd;

    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);

      int t = mix ^ ((mix | ch) ^ mix & 0x273);
      int u = t - (t << (state & 0x1f));
      x -= x * x;
      mix = u - ((y >>> (u & 0x1f)) - (y + u)) - ((x | y) ^ x & 0x268);

      int branch = Integer.rotateRight(mix, x & 0x1f) & 3;
      if (branch == 0) {
        x = (Integer.lowestOneBit(ch) ^ y) + (mix - mix);
      } else if (branch == 1) {
        y = mix - x;
      } else if (branch == 2) {
        mix += mix + y ^ y - y;
      } else if (branch == 3) {
        mix = mix & 0x3cb ^ (state | mix);
      } else {
        y -= mix + x;
      }

      // For example, low six bits 0 give ' ' and 33 gives 'A' (65).
      sb.append((char) (((Integer.rotateLeft(x, 3) + y ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits using the low-bit token rule of splitByFlag, but reads the capped text from its end.
   * Joining the pieces therefore gives the first 64 characters reversed: for "abc", the characters
   * are visited as 'c', 'b', 'a' and the pieces join to "cba". For a 100-character input, indices
   * 63 down to 0 are read, not the last 64.
   */
  public String[] splitByParity(String input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259975;
    int y = reverseBytes ^ 0x222b40c7;

    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(len - 1 - i);
      for (int r = 0; r < 4; r++) {
        int product = y * x;
        // The product wraps to 32 bits before being compared with mix, and that comparison chooses
        // how y moves on each of the four passes.
        if (product == mix) {
          y -= (Integer.reverseBytes(state) ^ y) - product;
        } else {
          y += (y + x) * 653;
        }
      }

      // The four parts are computed from t, x, mix and state, then all folded into x in order, so
      // each one affects the token.
      int[] parts = new int[4];
      int t = y - ((Integer.reverse(x) ^ x) + (mix >>> (y & 0x1f)));
      mix += x * t;
      parts[0] = Integer.rotateLeft(t, state & 0x1f);
      parts[1] = (t + x) * 897;
      parts[2] = mix >> (mix & 0x1f);
      parts[3] = (state + t) * 183;
      for (int r = 0; r < 4; r++) {
        int part = parts[r];
        x += (t ^ part) + (part ^ x);
      }
      y = t - (state ^ x);

      buf.append(ch);
      int token = (Integer.rotateLeft(x, 14) - y ^ mix) & 1;
      if (token == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns one byte per input byte, up to 32. The seed enters only through the starting value h =
   * seed ^ state, and each input byte steers the arm and the updates to x.
   */
  public byte[] mixBytes(byte[] input, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int x = 573259610;
    int y = reverse ^ 0x222b3f5a;

    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte v = input[i];
      int shift = h & 0x1f;
      // h's own low five bits set the rotation, and each of the four values picks its own arm.
      int branch = Integer.rotateRight(h, shift) & 3;
      if (branch == 0) {
        y ^= Integer.rotateLeft(h, shift) - (h - h);
      } else if (branch == 1) {
        h = Integer.rotateLeft(y, v & 0x1f);
      } else if (branch == 2) {
        x ^= y + h;
      } else {
        h -= x * v;
      }

      int t = x + ((h ^ state) - (x + v));
      h = y * y;
      x = t ^ t + y - (Integer.reverse(v) ^ h);
      y -= Integer.reverseBytes(x) ^ y;
      // The (byte) cast keeps only the low 8 bits, so an int of 0x1FF is stored as -1.
      out[i] = (byte) (Integer.rotateLeft(x, 7) ^ h ^ y);
    }
    return out;
  }

  /**
   * Computes up to 32 mixed ints, each depending on its element and all earlier ones, then
   * selection-sorts them in place, ascending or, when descending is true, descending.
   */
  public int[] blendAndSortInts(int[] input, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259750;
    int y = reverseBytes ^ 0x222b3fe6;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = input[i];
      mix += (y | v) ^ y & 0x32d ^ (Integer.bitCount(y) ^ x);
      for (int r = 0; r < 2; r++) {
        int t = y + (y + x) * 619;
        y = t ^ Integer.rotateLeft(t, x & 0x1f);
      }

      int[] parts = new int[3];
      int u = ((y + y) * 683 - (y ^ Integer.reverseBytes(x)) + v) * 495;
      x = u - (u + v);
      y = x * state;
      parts[0] = x * y;
      parts[1] = mix >>> (v & 0x1f);
      parts[2] = (state | x) ^ x & 0x2e;
      for (int r = 0; r < 3; r++) {
        int part = parts[r];
        mix ^= Integer.rotateRight(y, part & 0x1f) ^ (mix + part) * 165;
      }
      out[i] = Integer.rotateLeft(x, 3) ^ mix ^ y;
    }

    // Selection sort: position i receives the smallest remaining value, or the largest when
    // descending, by a swap. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2,
    // 3].
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor between 1 and 128 and divides by |y| + 1. Since
   * both are positive and the divisor is at least 1, each output keeps the input's sign; zero
   * stays zero, NaN stays NaN and an infinity stays infinite.
   */
  public double[] mixDoubles(double[] input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259694;
    int y = bitCount ^ 0x222b3fae;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000)
      // contributes 0 here.
      int bits = (int) Double.doubleToLongBits(input[i]);
      y += (mix << (state & 0x1f)) - (mix + y);
      int shift = bits & 0x1f;
      int t = mix ^ (x << shift) - (y >> shift);
      for (int r = 0; r < 4; r++) {
        t = (t | x) ^ x & 0x81 ^ (t ^ x);
        x = x & 0x124 ^ (x | y);
      }
      int u = t + state * x;
      x ^= bits ^ u;
      mix = Integer.rotateLeft(u, x & 0x1f) + (y + u);

      double denom = Math.abs((double) y);
      double bias = ((Integer.rotateLeft(x, 24) ^ mix ^ y) & 0x7f) + 1.0;
      // For example, input 3.0 with bias 2 and y = -5 gives 3.0 * 2 / 6 = 1.0.
      out[i] = input[i] * bias / (denom + 1.0);
    }
    return out;
  }

  /**
   * Buckets up to 32 elements, read from last to first, under keys 0..11. Buckets hold y ^ v
   * rather than v, and the LinkedHashMap lists keys in the order they are first produced. A null
   * or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259746;
    int y = reverseBytes ^ 0x222b3fe2;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      int v = input[len - 1 - i];
      for (int r = 0; r < 4; r++) {
        mix = mix - (Integer.bitCount(y) ^ mix) - ((x | r) ^ x & 0x137);
      }
      int t = mix ^ x + state;
      int value = y ^ v;
      x = Integer.reverse(v) ^ t ^ y + t - (t - v) + value;
      mix = t ^ (state ^ t);

      // Clearing the sign bit before % matters because Java's % keeps the dividend's sign: -5 % 12
      // is -5, while masked values always land in 0..11.
      int key = ((Integer.rotateLeft(x, 10) + y ^ mix) & 0x7fffffff) % 12;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(value);
    }
    return out;
  }

  /**
   * Buckets up to 32 elements, in forward order, under keys 0..6 in a TreeMap, so the keys come
   * back in ascending order. Each bucket stores v ^ y, using y after it has been updated for that
   * element.
   */
  public Map<Integer, List<Integer>> groupByModuloSorted(int[] input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259325;
    int y = reverseBytes ^ 0x222b3e3d;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int v = input[i];
      int[] taps = {Integer.rotateRight(mix, mix & 0x1f), Integer.rotateLeft(y, x & 0x1f)};
      for (int r = 0; r < 2; r++) {
        y ^= state * x - ((taps[r] | y) ^ y & 0xb4);
      }
      y -= Integer.lowestOneBit(v) ^ x;
      x += y - y;
      int t = mix ^ (state + x) * 255 + y * x;
      int shift = y & 0x1f;
      // This is (x << shift) & 3, which is 0 whenever shift is 2 or more; for example, shift 5
      // gives branch 0, which matches no arm and leaves y unchanged.
      int branch = x << shift & 3;
      if (branch == 1) {
        y ^= t * x + (t & 0x1b3 ^ (t | v));
      } else if (branch == 2) {
        y -= Integer.rotateLeft(t, shift) + (x - t);
      } else if (branch == 3) {
        y += (y | y) ^ y & 0x28e;
      } else if (branch != 0) {
        y = (Integer.highestOneBit(x) ^ x) - (y ^ x) ^ y;
      }
      int rotated = Integer.rotateLeft(x, state & 0x1f);
      int u = rotated ^ (y + state) * 889;
      mix = u - (state ^ u ^ u >> (y & 0x1f));

      int key = ((Integer.rotateLeft(x, 28) - y ^ mix) & 0x7fffffff) % 7;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(v ^ y);
    }
    return out;
  }

  /**
   * Works like cumulativeLongs: the packed value of each element, with x in the low word, is
   * subtracted from acc, and out[i] holds acc after element i.
   */
  public long[] runningLongSums(int[] input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259888;
    int y = reverseBytes ^ 0x222b4070;
    int len = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = input[i];
      int t = mix - ((x | x) ^ x & 0x1b2);
      int u = y + ((state ^ t) + t * y);
      int w = Integer.reverseBytes(u) ^ u;
      int shift = v & 0x1f;
      mix = t + (w ^ Integer.rotateRight(t, shift));
      // 949 leaves remainder 1 when divided by 4, so the two low bits equal those of x + state;
      // for example, x + state = 6 gives 5694, and 5694 & 3 = 2.
      int branch = (x + state) * 949 & 3;
      if (branch == 0) {
        u += Integer.reverse(v) ^ u;
      } else if (branch == 1) {
        mix -= x - state + (x ^ u);
      } else if (branch == 2) {
        x = Integer.rotateRight(u, shift) ^ (Integer.highestOneBit(v) ^ mix);
      } else {
        x += Integer.rotateRight(mix, x & 0x1f) ^ u << (u & 0x1f);
      }
      y = u + (mix + x);
      acc -= (long) (Integer.rotateLeft(x, 17) + y ^ mix) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds at most 16 rows and at most 16 cells per row into a single packed long, skipping null
   * rows and allowing rows of different lengths. A null or empty matrix returns the packing of the
   * starting x, y and mix.
   */
  public long foldIntMatrix(int[][] m) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259265;
    int y = bitCount ^ 0x222b3e01;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        x -= (mix | y) ^ mix & 0x1cb;
        // The signed, wrapping product decides the arm: v = 1 always takes the first arm, since x
        // * 1 >= x, and v = 0 takes it only when x <= 0.
        if (x * v >= x) {
          int u = x ^ ((v | mix) ^ mix & 0x1de) + (x - y);
          x = u - Integer.rotateLeft(u, y & 0x1f);
        } else {
          mix -= Integer.lowestOneBit(x) ^ y ^ state + x;
        }
        int t = mix ^ x ^ x;
        mix = t ^ (x + x) * 477 + Integer.rotateLeft(y, t & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(x, 13) - y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds the same 16x16 window as foldIntMatrix, but reads each row from right to left. For a
   * 20-wide row it reads index 15 down to 0, so the cap still keeps the leftmost 16 cells.
   */
  public long foldIntMatrixLongs(int[][] m) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int x = 573259754;
    int y = reverse ^ 0x222b3fea;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        y = mix + x;
        for (int r = 0; r < 2; r++) {
          mix = Integer.rotateLeft(x, x & 0x1f);
          x = x & 0x2da ^ (x | r);
        }
        int t = ((mix | x) ^ mix & 0x1fb) + Integer.rotateRight(x, y & 0x1f);
        mix ^= (t + v) * 457;
        x = t - (y - v);
      }
    }

    return (long) (Integer.rotateLeft(x, 28) - y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one packed long. Each long contributes
   * only its 32-bit fold lo.
   */
  public long foldLongMix(long[] input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573260014;
    int y = bitCount ^ 0x222b40ee;
    int len = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < len; i++) {
      long v = input[len - 1 - i];
      // lo XORs the high and low words; for example, 0x0000000100000002 folds to 3.
      int lo = (int) (v ^ (v >>> 32));
      int t = mix + y;
      x = x - (t - (x - state)) - t;
      for (int r = 0; r < 4; r++) {
        // The wrapping product x * mix is compared with the pass index r, choosing between a
        // rotation of x by lo and replacing x with y * y.
        if (x * mix != r) {
          x ^= Integer.rotateRight(x, lo & 0x1f);
        } else {
          x = y * y;
        }
      }
      int u = mix - ((x >>> (state & 0x1f)) - ((mix | x) ^ mix & 0x18));
      y ^= Integer.rotateLeft(y, lo & 0x1f) - (y >>> (y & 0x1f));
      mix = (x << (u & 0x1f)) + state * x;
    }
    return (long) (Integer.rotateLeft(x, 2) + y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs, read from last to first, into a packed long. Each long contributes its
   * high/low-word fold lo only in the first arm of the inner loop.
   */
  public long foldLongs(long[] input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573260079;
    int y = bitCount ^ 0x222b412f;

    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long v = input[len - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int t = mix + (y * state - (y ^ state));
      y ^= ((y | y) ^ y & 0x285) + (x - state);
      mix = t - ((x ^ y) - (y >>> (x & 0x1f)));
      for (int r = 0; r < 2; r++) {
        // With wraparound, this is true when x is negative and no overflow occurs, or when the sum
        // overflows; for example, y = Integer.MAX_VALUE and x = 1 wrap below y even though x is
        // positive.
        if (y + x < y) {
          mix += y - lo;
        } else {
          x ^= (state + y) * 9 + ((y | x) ^ y & 0x3da);
        }
      }
      x -= (state | mix) ^ mix & 0x252;
    }
    return (long) (Integer.rotateLeft(x, 5) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts the first 64 characters into 8 bins. Each character adds 1 to 4, that is (y & 3) + 1,
   * to one bin, so the bins total between len and 4 * len; "hello" totals 5 to 20. Null or ""
   * leaves all bins zero.
   */
  public int[] bucketHistogram(String input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573260046;
    int y = bitCount ^ 0x222b410e;

    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    int[] bins = new int[8];

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      int t = x + ((Integer.reverseBytes(y) ^ x) + (mix + x) * 85);
      int branch = y + y & 3;
      if (branch == 0) {
        t ^= (Integer.bitCount(t) ^ t) + mix * ch;
      } else if (branch == 1) {
        mix = (mix >> (y & 0x1f)) - (mix ^ t);
      } else {
        mix = (y + t) * 739;
      }
      mix ^= (y << (ch & 0x1f)) - ((state | t) ^ t & 0x1c1);
      x = Integer.rotateLeft(t, mix & 0x1f);

      int idx = (Integer.rotateLeft(x, 17) - y ^ mix) & 0x7fffffff;
      // idx was made non-negative by the mask, so idx % 8 always indexes 0..7.
      bins[idx % 8] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Works like bucketHistogram but uses 6 buckets. Each of the first 64 characters adds (y & 3) +
   * 1 to bucket idx % 6, with idx made non-negative first.
   */
  public int[] bucketCounts(String input) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259965;
    int y = reverseBytes ^ 0x222b40bd;

    String raw = input == null ? "" : input;
    int len = Math.min(raw.length(), 64);
    int[] buckets = new int[6];

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      y += (y + x) * 351;
      int t = mix - (x ^ ch) + (y >> (state & 0x1f));
      for (int r = 0; r < 2; r++) {
        x += ((t | t) ^ t & 0xcf) - (t + t);
        y = (Integer.highestOneBit(t) ^ x) + (t + x) * 699;
      }

      int branch = t - y & 3;
      if (branch == 0) {
        mix = t + (y - x - (t << (t & 0x1f)));
      } else if (branch == 1) {
        mix = t ^ (t >> (state & 0x1f)) - (y - t);
      } else if (branch == 2) {
        mix = t + ((ch + x) * 987 ^ t - ch);
      } else if (branch == 3) {
        mix = t + (Integer.rotateLeft(x, state & 0x1f) + state * y);
      } else {
        mix = t - (Integer.highestOneBit(x) ^ t);
      }

      int idx = (Integer.rotateLeft(x, 12) - y ^ mix) & 0x7fffffff;
      buckets[idx % 6] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the index of the last element, among the first 32, whose mixed value equals target, or
   * -1 if none does. The loop never exits early, so a match at index 1 replaces one at index 0.
   * target also seeds h, so it shapes every mixed value.
   */
  public int indexOfMatch(int[] input, int target) {
    int h = state ^ target;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 573259865;
    int y = reverseBytes ^ 0x222b4059;
    int len = input == null ? 0 : Math.min(input.length, 32);

    int hit = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      h ^= x & 0x28d ^ (x | v);
      Integer.lowestOneBit(v);
      x = ((y | v) ^ y & 0x316) - (v + y);

      int mix = Integer.rotateLeft(x, 8) ^ h ^ y;
      if (mix == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Keeps the contract of indexOfMatch, returning the last matching index or -1 and seeding h from
   * target, with different mixing of x and y per element.
   */
  public int indexOfHashMatch(int[] values, int target) {
    int h = state ^ target;
    int reverse = Integer.reverse(h);
    int x = 573259737;
    int y = reverse ^ 0x222b3fd9;
    int len = values == null ? 0 : Math.min(values.length, 32);

    int match = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int r = 0; r < 3; r++) {
        y -= x * y - (x + x);
        x -= x ^ x;
      }

      h ^= (h ^ v) + (y + h);
      int t = y + ((state + h) * 471 - (h - h));
      y = t ^ x + t;
      Integer.highestOneBit(v);
      for (int r = 0; r < 3; r++) {
        x -= state * h + y * y;
      }

      int mix = Integer.rotateLeft(x, 1) ^ h ^ y;
      if (mix == target) {
        match = i;
      }
    }
    return match;
  }

  /**
   * Mixes up to 32 elements into ints, then selection-sorts them like blendAndSortInts. The result
   * is a sorted arrangement of the mixed values, not of the inputs.
   */
  public int[] scrambleAndSortInts(int[] input, boolean descending) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int x = 573260001;
    int y = reverse ^ 0x222b40e1;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = input[i];
      int t = x | v;
      int u = mix + (mix * x - (x & 0x20a ^ t));
      mix = u - y + (u + x) * 19;
      x ^= x & 0x24 ^ t;
      // An exact equality between the rotated mix and x selects the first arm, which rebuilds y
      // from x and v.
      if (Integer.rotateRight(mix, y & 0x1f) == x) {
        y = ((x | v) ^ x & 0x3b7) + (x >> (v & 0x1f));
      } else {
        x += Integer.rotateRight(y, x & 0x1f) - ((y | y) ^ y & 0x32a);
      }
      out[i] = Integer.rotateLeft(x, 10) ^ mix ^ y;
    }

    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Generates up to 32 mixed ints and selection-sorts them, ascending or descending.
   */
  public int[] mixAndSortInts(int[] input, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259588;
    int y = bitCount ^ 0x222b3f44;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = input[i];
      x ^= x - x;
      for (int r = 4; r > 0; r--) {
        // highestOneBit(r) is 4, 2, 2, 1 for r = 4..1, and XORing one bit below the sign bit
        // lowers y exactly when that bit is set. For y = 6, passes r = 4, 3 and 2 take the first
        // arm, and r = 1 takes the else arm.
        if ((Integer.highestOneBit(r) ^ y) <= y) {
          x = (mix << (x & 0x1f)) + (Integer.bitCount(mix) ^ y);
        } else {
          y -= (state | mix) ^ mix & 0x11e;
        }
      }
      mix = mix - (((v | x) ^ x & 0x1c0) + (y - mix))
          - ((Integer.reverseBytes(x) ^ y) - (Integer.bitCount(x) ^ y));
      out[i] = Integer.rotateLeft(x, 10) - y ^ mix;
    }

    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Scrambles one int without loops. h = state ^ v is reversed and folded, p takes one of two
   * formulas depending on a nonzero test, and q and r follow from p and t. The result is
   * (rotateLeft(p, 6) + q) ^ r.
   */
  public int mixValue(int v) {
    int h = state ^ v;
    int rev = Integer.reverse(h) ^ 0x222b40fe;
    int folded = rev & 0x37 ^ (rev | rev) ^ 0x222b401c;
    int t = h + (573260030 + v);
    int rotated = Integer.rotateLeft(folded, folded & 0x1f);
    int base = 573260030 - (rotated ^ rotated);
    int p;
    if ((Integer.reverseBytes(rotated) ^ t) != 0) {
      p = base - ((Integer.bitCount(v) ^ t) + (t + t) * 535);
    } else {
      p = base ^ (state ^ rotated) - ((t | rotated) ^ t & 0x279);
    }
    int q = rotated + ((rotated + t) * 647 + Integer.rotateRight(rotated, rotated & 0x1f));
    int r;
    if (t * q != t) {
      q = (p + state) * 287 - (q - p);
      r = t + (((t | t) ^ t & 0x363) + Integer.rotateRight(p, state & 0x1f));
    } else {
      r = t + t;
    }
    return Integer.rotateLeft(p, 6) + q ^ r;
  }

  /**
   * v passes through the hash of a fresh codec3 instance, and only that hash, not v itself, feeds
   * the rest, so inputs with equal hashes give equal results.
   */
  public int mixInt(int v) {
    int hashed = new codec3().hash(v);
    int h = state ^ hashed;
    int rev = Integer.reverse(h) ^ 0x222b3f00;
    int t;
    // The product h * rev wraps before the signed comparison, which chooses how t is derived.
    if (h * rev < 573259520) {
      t = (rev >> (hashed & 0x1f)) + (hashed ^ rev);
    } else {
      t = 573259520 - (573259520 + h);
    }
    int p = Integer.rotateRight(h, t & 0x1f) ^ t;
    int q = rev + (p * p + (rev + h));
    for (int r = 0; r < 2; r++) {
      p -= ((state | h) ^ h & 0xe6) - Integer.rotateRight(h, h & 0x1f);
      // q += h + q doubles q and adds h on each pass; with q = 1 and h = 2, q goes 1 to 4 to 10.
      q += h + q;
    }
    return Integer.rotateLeft(p, 17) ^ h + (q >>> (q & 0x1f)) ^ q;
  }

  /**
   * Combines two ints with state. y enters only through h = y ^ x ^ state, while x is also used
   * directly in the branch choice and in s and k.
   */
  public int mixIntPair(int x, int y) {
    int h = y ^ x ^ state;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 573259220;
    int q = reverseBytes ^ 0x222b3dd4;
    int t = h ^ Integer.rotateRight(h, h & 0x1f) - (q + 573259220) * 131;
    int u = (t >> (state & 0x1f)) - (t + 573259220);

    for (int r = 3; r > 0; r--) {
      if (u * state == q) {
        u -= q >>> (state & 0x1f);
      } else {
        p ^= u + r;
      }
    }

    int w = q - (q + p);
    // The two low bits of p ^ x select one of four arms, each updating w or u.
    int branch = 3 & (p ^ x);
    if (branch == 0) {
      w = (p + p) * 219;
    } else if (branch == 1) {
      w += w - p + (w << (x & 0x1f));
    } else if (branch == 2) {
      u ^= (u | p) ^ u & 0x3cf;
    } else {
      u -= u * x + (state + w);
    }

    int s = (p + x) * 839 + ((w | p) ^ p & 0x352);
    int k = Integer.rotateLeft(s, x & 0x1f) - (s - u);
    return u ^ Integer.rotateLeft(s, 24) - k;
  }

  /**
   * Combines two ints with state. As in mixIntPair, y enters only through h, while x also appears
   * directly in the first test, in w and in the final rotation.
   */
  public int mixIntPairAlt(int x, int y) {
    int h = y ^ x ^ state;
    int rev = Integer.reverseBytes(h) ^ 0x222b4034;
    int t;
    if (rev - state < x) {
      t = h + rev;
      rev -= rev + 573259828;
    } else {
      t = h - ((state + h) * 909 - (Integer.lowestOneBit(h) ^ 0x222b4034));
    }
    int u = 573259828 + (Integer.rotateLeft(573259828, state & 0x1f) + (t + rev));
    int w = u + (((t | x) ^ t & 0x384) - (t - u));

    // The loop index matters only through lowestOneBit(i), which gives 0, 1 and 2 for i = 0, 1 and
    // 2.
    for (int i = 0; i < 3; i++) {
      if ((t ^ w) != rev) {
        t = Integer.rotateLeft(rev, t & 0x1f);
      } else {
        w ^= Integer.lowestOneBit(i);
      }
    }

    return Integer.rotateLeft(w + (x ^ rev), 9) + rev ^ t;
  }

  /**
   * Works like prefixSumsLong: each element's packed long is added into acc, and out[i] holds the
   * wrapping sum through element i.
   */
  public long[] cumulativeLongsAlt(int[] vals) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259576;
    int y = reverseBytes ^ 0x222b3f38;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = vals[i];
      // + binds tighter than &, so this is (state + y) & 3; values 2 and 3 share the last arm.
      int branch = state + y & 3;
      if (branch == 0) {
        mix = Integer.rotateRight(y, mix & 0x1f);
      } else if (branch == 1) {
        x -= x << (v & 0x1f) ^ x * x;
      } else {
        x ^= mix - mix - ((x | x) ^ x & 0x29e);
      }
      x = (x + y) * 113;
      int t = (y ^ (x * state ^ mix - x)) - (x + state) * 749 - ((v | x) ^ x & 0x237);
      y = (t ^ ((x | state) ^ x & 0x16a) - ((t | x) ^ t & 0x25)) - (state + x);
      acc += (long) (Integer.rotateLeft(x, 26) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives p, q, t, u and w from x ^ y ^ state, then returns the gcd of |x| + (w & 0xff) + 1 and
   * |y| + (u & 0xff) + 1, XORed with a mixed int. For 10 and 4, the steps are 10 % 4 = 2 and then
   * 4 % 2 = 0, so the gcd is 2.
   */
  public long pairMixAlt(int x, int y) {
    int h = x ^ y ^ state;
    Integer.reverse(h);
    int scaled = state * h;
    int p = 573259329;
    int q = h + (573259329 >>> (scaled & 0x1f));

    for (int r = 0; r < 3; r++) {
      q ^= p - state;
      p -= p * q;
    }

    int t = scaled + (scaled << (x & 0x1f));
    int u = q + t ^ p;
    int w = q - ((q | q) ^ q & 0x291 ^ ((t | t) ^ t & 0x1f0));

    // Euclid's algorithm on the two derived magnitudes
    long numerator = Math.abs((long) x) + (w & 0xff) + 1L;
    long denominator = Math.abs((long) y) + (u & 0xff) + 1L;

    // Both operands start at 1 or more, so the remainders shrink to 0 and the loop always returns.
    while (true) {
      long tmp = numerator;
      numerator = denominator;
      if (numerator == 0L) {
        return tmp ^ (w ^ Integer.rotateLeft(u, 6) ^ t);
      }
      denominator = tmp % numerator;
    }
  }

  /**
   * Hashes the first 64 characters, front to back, starting from seed ^ state. An empty or null
   * string returns a value that depends only on seed and state.
   */
  public int hashStringForward(String s, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int x = 573259327;
    int y = reverse ^ 0x222b3e3f;

    String raw = s == null ? "" : s;
    int len = Math.min(raw.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      int t = ((x | x) ^ x & 0x378) + (Integer.bitCount(x) ^ y);
      x = x - t ^ t * t;
      // A signed comparison between state ^ t and the new x chooses how h is rebuilt before the
      // character-driven arms.
      if ((state ^ t) >= x) {
        h = t + (y + x + (t + x) * 141);
      } else {
        h = t ^ (t ^ x) + Integer.rotateRight(x, t & 0x1f);
      }

      int branch = Integer.rotateRight(h, x & 0x1f) & 3;
      if (branch == 0) {
        h = y >> (ch & 0x1f) ^ (h + x) * 853 ^ h;
      } else if (branch == 1) {
        x = (y ^ h) + (h + h) ^ x;
      } else if (branch == 2) {
        x = ch + y + ((state | h) ^ h & 0x264);
      } else if (branch == 3) {
        x = (Integer.highestOneBit(y) ^ y) - ((x | x) ^ x & 0x25b) ^ x;
      } else {
        y = x << (y & 0x1f) ^ y;
      }
    }
    return Integer.rotateLeft(x, 9) ^ h ^ y;
  }

  /**
   * Splits the capped text read from its end, like splitByParity, so the joined pieces give the
   * first 64 characters reversed. A piece closes when bits 0 and 2 of the token are both zero:
   * token 2 closes one, token 1 does not.
   */
  public List<String> splitByBits(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573260165;
    int y = reverseBytes ^ 0x222b4185;

    String raw = s == null ? "" : s;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(len - 1 - i);
      int t = mix - ((mix << (state & 0x1f)) - x * ch);
      mix = t - ((y >> (x & 0x1f)) + (t >>> (y & 0x1f)));
      x = x * y ^ (state ^ y);
      y -= mix * mix - (mix + y) * 271;
      Integer.rotateRight(y, y & 0x1f);
      for (int r = 0; r < 3; r++) {
        mix -= (state ^ mix) - (y - x);
      }

      buf.append(ch);
      int token = (Integer.rotateLeft(x, 15) - y ^ mix) & 5;
      if (token == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Folds up to 32 longs, front to back, into a packed long. Each long contributes through its
   * high/low-word fold lo, which feeds t and y.
   */
  public long foldLongArray(long[] input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259610;
    int y = bitCount ^ 0x222b3f5a;

    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long v = input[i];
      int lo = (int) (v ^ (v >>> 32));
      int t = x - (x + lo);
      y ^= t - lo;
      x = t - Integer.rotateRight(mix, t & 0x1f);
      for (int r = 0; r < 3; r++) {
        x = ((y | mix) ^ y & 0x2cd) - (mix ^ r);
      }
    }
    return (long) (Integer.rotateLeft(x, 11) - y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs, front to back; lo enters only through the mix update, and the inner test
   * then adjusts either y or x.
   */
  public long foldLongValues(long[] input) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259754;
    int y = bitCount ^ 0x222b3fea;

    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long v = input[i];
      int lo = (int) (v ^ (v >>> 32));
      x += mix >>> (mix & 0x1f);
      mix = mix - ((y | mix) ^ y & 0x1f9) + y ^ lo;
      for (int r = 0; r < 1; r++) {
        if (y * y > x) {
          y = mix ^ mix;
        } else {
          x -= x ^ mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 21) + y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters, from last to first, starting from seed ^ state, and returns
   * rotateLeft(x, 6) ^ h ^ y.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 573259920;
    int y = reverseBytes ^ 0x222b4090;

    String raw = s == null ? "" : s;
    int len = Math.min(raw.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(len - 1 - i);
      y = Integer.bitCount(x) ^ y;
      x = h * (h * y ^ x);
      int spin = 2;
      while (--spin > 0) {}
      int t = Integer.highestOneBit(y) ^ x;
      if (x - ch > y) {
        int u = y - ((x >> (t & 0x1f)) + t * ch);
        y = u + (t + u - (u << (ch & 0x1f)));
      } else {
        t ^= t - ch ^ x - t;
      }
      // Shift binds tighter than ^, so h = (t >>> (ch & 0x1f)) ^ (t + t).
      h = t >>> (ch & 0x1f) ^ t + t;
    }
    return Integer.rotateLeft(x, 6) ^ h ^ y;
  }

  /**
   * Hashes the first 64 characters from last to first; the character enters h and decides the
   * signed test below. The result is (rotateLeft(x, 26) - y) ^ h.
   */
  public int hashStringReverse(String s, int seed) {
    int h = seed ^ state;
    int bitCount = Integer.bitCount(h);
    int x = 573259811;
    int y = bitCount ^ 0x222b4023;

    String raw = s == null ? "" : s;
    int len = Math.min(raw.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(len - 1 - i);
      int t = h ^ h - x - (y + h);
      y -= y * t - (y - state);
      h = t ^ t * t + (x + ch);
      // The signed difference x - y is compared with the character code to choose how x and y
      // move.
      if (x - y <= ch) {
        x = y - state;
        y += Integer.highestOneBit(state) ^ y;
      } else {
        x ^= ((y | x) ^ y & 0x329) - (x + y) * 801;
      }
    }
    return Integer.rotateLeft(x, 26) - y ^ h;
  }

  /**
   * Hashes the first 64 characters front to back, starting from seed ^ state; the character enters
   * t and y each step.
   */
  public int hashStringMixed(String s, int seed) {
    int h = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 573260154;
    int y = reverseBytes ^ 0x222b417a;

    String raw = s == null ? "" : s;
    int len = Math.min(raw.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = raw.charAt(i);
      int t = h ^ ((x | ch) ^ x & 0x134);
      int u = (Integer.bitCount(y) ^ t) + (y ^ x);
      x = (t ^ u) + (Integer.bitCount(state) ^ x) ^ x;
      y = ((x | ch) ^ x & 0x8c) + (u + t) * 833;
      int branch = (y + t) * 221 & 3;
      if (branch == 0) {
        x = t >>> (y & 0x1f);
      } else if (branch == 1) {
        t ^= t << (t & 0x1f);
      } else {
        x += x * y;
      }
      h = t ^ y + x;
    }
    return Integer.rotateLeft(x, 31) + y ^ h;
  }

  /**
   * Scrambles one int from h = state ^ v. A signed comparison of the wrapping product t * q with
   * state * p picks how q and u are set, and the result is (rotateLeft(t - u, 21) - state * p) ^
   * q.
   */
  public int scrambleInt(int v) {
    int h = state ^ v;
    Integer.reverseBytes(h);
    int p = (Integer.bitCount(h) ^ 0x222b40a8) - (0x222b40a8 ^ h);
    int scaled = state * p;
    int q = h ^ (Integer.rotateRight(p, p & 0x1f) ^ (h + v) * 649);
    int t = p ^ (Integer.lowestOneBit(q) ^ q);
    int u;
    if (t * q < scaled) {
      q -= Integer.lowestOneBit(scaled) ^ t;
      u = (v | t) ^ t & 0x28f ^ ((state | q) ^ q & 0x219);
    } else {
      u = (v + q) * 13;
    }
    return Integer.rotateLeft(t - u, 21) - scaled ^ q;
  }

  /**
   * Scrambles one int through two fixed loops, three and four passes, that update t, h and u from
   * v ^ state. The result is h ^ (rotateLeft(u, 30) - t).
   */
  public int scrambleIntAlt(int v) {
    int h = v ^ state;
    int rev = Integer.reverse(h) ^ 0x222b40cf;
    int t = rev ^ ((h | state) ^ h & 0x1a5) ^ (h << (h & 0x1f)) - (Integer.lowestOneBit(state) ^ h);

    for (int i = 0; i < 3; i++) {
      if ((h + h) * 789 <= 29) {
        h = (t >>> (h & 0x1f)) - (h + t) * 943;
      } else {
        t += t * h + ((t | i) ^ t & 0x36c);
      }
    }

    int u = 573259983 - (Integer.highestOneBit(state) ^ t);
    for (int r = 4; r > 0; r--) {
      u -= t - u - Integer.rotateLeft(h, h & 0x1f);
      h -= u ^ u ^ h + r;
    }

    return h ^ Integer.rotateLeft(u, 30) - t;
  }

  /**
   * Counts up to 32 tokens under keys formed from the trimmed token plus a short hex suffix, in
   * first-seen key order. A null token counts under "" plus its suffix and contributes hashCode 0
   * to the mixing.
   */
  public Map<String, Integer> countTokenHashes(String[] tokens) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573259973;
    int y = reverseBytes ^ 0x222b40c5;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String token = tokens[i];
      int h = token == null ? 0 : token.hashCode();

      for (int r = 0; r < 2; r++) {
        if ((x + mix) * 733 >= x) {
          mix = (mix ^ Integer.lowestOneBit(mix)) + (y + y) * 495;
        } else {
          x += x ^ x;
        }
      }

      int t = mix + (mix + y) * 697;
      y ^= t * t - (x + y);
      int u = x ^ ((x | t) ^ x & 0x46 ^ x - x);
      int w = u + (Integer.rotateRight(y, h & 0x1f) - (u + y) * 753);
      if (h + w == 28) {
        int folded = t ^ ((w | t) ^ w & 0x322);
        mix = folded - Integer.rotateRight(folded, folded & 0x1f);
      } else {
        mix = (t | w) ^ w & 3;
      }
      x = w ^ (Integer.lowestOneBit(y) ^ mix ^ (Integer.highestOneBit(mix) ^ w));

      String token2 = tokens[i];
      // The suffix is lowercase hex of a 5-bit value, "0" to "1f", with no padding, so "a" with
      // suffix "1f" and "a1" with suffix "f" both make "a1f" and are counted together.
      String key = (token2 == null ? "" : token2.trim())
          + Integer.toHexString((Integer.rotateLeft(x, 28) ^ mix ^ y) & 0x1f);

      Integer cur = freq.get(key);
      freq.put(key, cur == null ? 1 : cur + 1);
    }
    return freq;
  }

  /**
   * Returns one byte per input byte, up to 32. The seed enters only through the starting h, and
   * each byte enters through u, which feeds y.
   */
  public byte[] swizzleBytes(byte[] bytes, int seed) {
    int h = seed ^ state;
    int bitCount = Integer.bitCount(h);
    int x = 573259430;
    int y = bitCount ^ 0x222b3ea6;

    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte bb = bytes[i];
      int t = y ^ (Integer.reverseBytes(y) ^ h) - (y ^ h);
      x ^= (h + x) * 253 ^ (x ^ state);
      h = (t + state) * 201;
      int u = h ^ bb ^ (h ^ h);
      for (int r = 0; r < 2; r++) {
        if (x + x == x) {
          h = (h + bb) * 87 ^ u + h;
        } else {
          h += h - h;
        }
      }
      y = u - state * h;
      out[i] = (byte) (Integer.rotateLeft(x, 14) ^ h ^ y);
    }
    return out;
  }

  /**
   * Combines two ints without loops from m = second ^ first ^ state. first also enters directly
   * through first * m, and one of three arms, chosen by two bits of bitCount(m) ^ d, adjusts m or
   * c.
   */
  public int combineInts(int first, int second) {
    int m = second ^ first ^ state;
    int reverse = Integer.reverse(m);
    int c = 573259400;
    int d = reverse ^ 0x222b3e88;

    int branch = (Integer.bitCount(m) ^ d) & 3;
    if (branch == 0) {
      m ^= (m + 573259400) * 357 + (state ^ d);
    } else if (branch == 1) {
      c = (m + d) * 319;
    } else {
      m += Integer.reverse(state) ^ d;
    }

    int t = (c ^ state) + first * m;
    int u = t + (Integer.highestOneBit(d) ^ t);
    return Integer.rotateLeft(u - m + (u + state) * 71 ^ u, 5) ^ (m ^ (m << (d & 0x1f)) - (m - state)) ^ d;
  }

  /**
   * Scales each of up to 32 doubles by a factor between 1 and 128 and divides by |y| + 1, so
   * signs, zeros, NaN and infinities carry through as in mixDoubles.
   */
  public double[] transformDoubles(double[] vals) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int x = 573259344;
    int y = bitCount ^ 0x222b3e50;

    int len = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(vals[i]);
      int t = y + state + ((mix | x) ^ mix & 0x10c);
      x = t * t - Integer.rotateRight(x, x & 0x1f);
      y = t + (t - x);
      mix -= state + x;

      for (int r = 0; r < 2; r++) {
        if (Integer.rotateRight(y, state & 0x1f) == 6) {
          y -= ((x | mix) ^ x & 0x388) + (mix + y);
        } else {
          mix += x + y + (x - state);
        }
      }

      double scale = ((Integer.rotateLeft(x, 26) + y ^ mix) & 0x7f) + 1.0;
      double denom = Math.abs((double) y) + 1.0;
      out[i] = vals[i] * scale / denom;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles like mixDoubles. The low 32 bits of each value's bit pattern
   * steer x, and the divisor is |t * mix| + 1.
   */
  public double[] mixDoublesAlt(double[] vals) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 573260122;
    int y = reverseBytes ^ 0x222b415a;

    int len = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      for (int r = 0; r < 2; r++) {
        if ((Integer.bitCount(y) ^ x) >= mix) {
          x ^= (x + bits) * 523;
        } else {
          mix = Integer.lowestOneBit(x) ^ y;
        }
      }
      int[] parts = new int[3];
      int t = x - x + (Integer.lowestOneBit(y) ^ x);
      x ^= (bits + t) * 579;
      parts[0] = t + x;
      parts[1] = t * x;
      parts[2] = Integer.rotateRight(mix, t & 0x1f);
      for (int r = 0; r < 3; r++) {
        x = (x ^ state) - (parts[r] ^ mix);
      }
      y = t * mix;

      double denom = Math.abs((double) y);
      double scale = ((Integer.rotateLeft(x, 12) ^ mix ^ y) & 0x7f) + 1.0;
      out[i] = vals[i] * scale / (denom + 1.0);
    }
    return out;
  }

  /**
   * Re-keys entries with the same prefix, "null" and collision rules as rekeyMap. Each key's
   * hashCode enters mix through (h + w) * 195, and that mix carries on to the next entry.
   */
  public Map<String, String> rekeyMapSimple(Map<String, String> m, String prefix) {
    int mix = state;
    int x = Integer.reverseBytes(mix) ^ 0x222b3f3b;

    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;

    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = (mix + x) * 919;
      int u = x ^ t << (t & 0x1f);
      int w = t - ((573259579 + u) * 755 + (u ^ t));
      mix = w ^ (h + w) * 195 - 58172918;
      x = Integer.bitCount(state) ^ mix;
      String nk = pre + key + Integer.toHexString(Integer.rotateLeft(573259579, 23) ^ mix ^ x);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }
}
