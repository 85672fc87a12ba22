/*
 * Provides independent mixing transforms over ints, longs, strings, bytes, doubles, string maps
 * and small 2D grids. Every method starts from the public state field and reads it but never
 * writes it, so each result depends only on the arguments and the current state value. Each method
 * threads its own local registers (h, carry, acc, mix, tag) through one pass over the input, so
 * every step depends on all earlier elements. Inputs are truncated to 32 items, 64 characters or
 * 16 by 16 cells, and nulls count as empty. Apart from the SeededHasher call in computeRound,
 * calls share no state and can run in any order.
 */
package app.hash52;

import app.hash98.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic bit-mixing transforms driven by a mutable integer state.
 * Inputs are capped (32 array items, 64 characters, 16x16 grid cells).
 */
public final class MixHasher3 {
  public final long seed = 373726569L;
  /**
   * Every method reads this value, either as its h register or XORed with an argument. It is
   * public and non-final, so assigning it changes all later outputs of the class.
   */
  public int state = 371069;

  /**
   * Returns one mixed int per input, up to 32. Because h and carry carry over from element to
   * element, out[i] depends on values[0..i] and on state, not on values[i] alone.
   */
  public int[] mixInts(int[] values) {
    int h = state;
    int carry = Integer.bitCount(h) ^ 0x16469e12;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = carry - (373726738 - values[i]);
      // state * t wraps in 32-bit arithmetic, so the branch follows the sign and size of the
      // wrapped product, not of the true product.
      if (state * t >= 20) {
        t ^= Integer.rotateLeft(373726738, h & 0x1f);
      } else {
        h -= h >> 18 ^ (Integer.lowestOneBit(h) ^ 0x16469e12);
      }
      // Equals t * (1 - 2^18) modulo 2^32. For example, t = 1 gives 1 - 262144 = -262143.
      carry = t - (t << 18);
      int rounds = 2;
      do {
        int u = carry + (h + h - (carry + h) * 123);
        carry = u + (h - 373726738 - h * u);
      } while (--rounds > 0);
      h = carry - h;
      // Because + binds tighter than ^, this computes (rotated constant + carry) ^ h.
      out[i] = Integer.rotateLeft(373726738, 15) + carry ^ h;
    }
    return out;
  }

  // Copies the map, appending a hex tag derived from each key to the prefixed key.
  public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
    int h = state;
    Integer.reverse(h);
    // LinkedHashMap keeps the input map's iteration order. If two generated keys coincide, put
    // keeps the later value in the earlier key's position.
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    int carry = 373727315;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null". The value on the put line is handled
      // the same way.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int mix = (Integer.reverse(kh) ^ h) - ((carry >>> (kh & 0x1f)) - ((h | h) ^ h & 0x3e2));
      for (int j = 3; j >= 0; j--) {
        // h ^ h is zero, so this branch runs exactly when carry is positive.
        if ((h ^ h) < carry) {
          h -= (state | mix) ^ mix & 0x26b;
        } else {
          mix -= mix * j ^ (Integer.bitCount(carry) ^ carry);
        }
      }
      int t = (carry ^ state) + (mix ^ mix);
      int tail;
      // t * kh can overflow, so the branch depends on the wrapped product.
      if (t * kh <= carry) {
        carry += t + t + (kh ^ t);
        tail = mix - state ^ mix;
      } else {
        tail = ((t | carry) ^ t & 0xdb) - (t + state) * 701;
      }
      carry -= (state | t) ^ t & 0x207;
      h = Integer.rotateLeft(tail, carry & 0x1f) ^ t;
      // toHexString has no fixed width and drops leading zeros. Different keys can therefore
      // produce the same output key, for example key "a" with tag "1f" and key "a1" with tag "f".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(carry, 12) ^ h ^ tail),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  // Distributes the mixed values over four buckets, ordered by bucket number.
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373726707;
    int acc = reversed ^ 0x16469df3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap returns buckets in ascending order 0..3. A bucket appears only if at least one value
    // landed in it, so the map is empty for null or empty input.
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      acc -= (acc ^ carry) - ((h | h) ^ h & 0x27f);
      // & 3 yields 0..3, so the default branch handles selector 3.
      switch ((h + carry) * 311 & 3) {
        case 0:
          h ^= carry - h;
          break;
        case 1:
          carry += Integer.rotateLeft(acc, carry & 0x1f) + (h + v) * 653;
          break;
        case 2:
          acc ^= acc + acc - (Integer.lowestOneBit(v) ^ carry);
          break;
        default:
          carry ^= carry + v;
      }
      h = h + (h - v) ^ Integer.lowestOneBit(acc);
      // Clearing the sign bit before % 4 keeps the bucket in 0..3. For example, a mixed value of
      // -1 becomes 0x7fffffff, and 0x7fffffff % 4 = 3.
      int bucket = ((Integer.rotateLeft(carry, 31) - acc ^ h) & 0x7fffffff) % 4;
      List<Integer> g = groups.get(bucket);
      if (g == null) { g = new ArrayList<>(); groups.put(bucket, g); }
      // The list stores v ^ acc, using acc as it stands after this element's mixing, not the
      // original value.
      g.add(v ^ acc);
    }
    return groups;
  }

  /**
   * out[i] is a running 64-bit sum of one mixed word per element up to i. The sum wraps silently
   * on overflow, and the output length equals the truncated input length.
   */
  public long[] prefixSums(int[] values) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373726906;
    int acc = reversed ^ 0x16469eba;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // Selectors 2 and 3 both go to the default branch.
      switch (Integer.rotateLeft(carry, state & 0x1f) & 3) {
        case 0:
          carry -= Integer.reverseBytes(state) ^ acc;
          break;
        case 1:
          h += Integer.rotateLeft(carry, state & 0x1f);
          break;
        default:
          acc -= acc - carry + (state ^ acc);
          break;
      }
      // This compares signed ints, so any negative acc makes the first branch likely.
      if ((state ^ carry) > acc) {
        acc += ((acc | acc) ^ acc & 0x321) + (acc + carry);
        h = (Integer.bitCount(v) ^ carry) - Integer.rotateLeft(acc, v & 0x1f);
      } else {
        carry -= h ^ v;
      }
      int t = (h + carry) * 603;
      acc ^= v + t ^ ((t | carry) ^ t & 0x2d8);
      h = t - ((t ^ acc) - carry * carry);
      // Shifts bind tighter than &, and & binds tighter than ^. This is therefore (high word <<
      // 32) ^ (carry & 0xffffffffL). The mask stops sign extension: carry = -1 contributes
      // 0x00000000FFFFFFFF, not all ones.
      sum += (long) (Integer.rotateLeft(carry, 26) + acc ^ h) << 32 ^ carry & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Returns a single int from both arguments and state. Swapping a and b changes the result,
   * because a is also used on its own in later steps.
   */
  public int mixTwo(int a, int b) {
    int p = b ^ a ^ state;
    int q = Integer.bitCount(p) ^ 0x1646a08d;
    // Because + binds tighter than ^, this is p ^ (q + a).
    int r = p ^ q + a;
    int t = q - (373727373 * q ^ (q ^ r));
    int h = state;
    int u = t + (r + h - (t - h));
    int w = (u << 13) - (u - a);
    // Because - binds tighter than ^, the last term is rotateLeft(w - w*h, 22) - u.
    return Integer.rotateLeft(r, h & 0x1f) ^ r ^ Integer.rotateLeft(w - w * h, 22) - u;
  }

  /**
   * Like prefixSums, but out[i] XOR-accumulates each packed 64-bit word instead of adding it.
   * Repeating the same word therefore cancels it out of the running value.
   */
  public long[] cumulativeLongs(int[] values) {
    int h = state;
    int carry = 0x16469d7a ^ Integer.bitCount(h);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];

      int shift = v & 0x1f;
      int rotated = Integer.rotateLeft(h, shift);
      int t = carry - Integer.rotateLeft(carry, shift);
      // * binds tighter than ^, and >>> binds tighter than ^, so this adds (v*h) ^ (rotated >>> (t
      // & 31)) to t.
      carry = t + (v * h ^ rotated >>> (t & 0x1f));
      if (rotated < carry) {
        h ^= (state + carry) * 233;
      } else {
        carry -= state * rotated;
      }
      // The high word comes from rotated, h and carry. The low word is rotated masked to 32 bits,
      // so a negative value does not fill the high half with ones.
      acc ^= (long) (Integer.rotateLeft(rotated, 20) ^ h ^ carry) << 32 ^ rotated & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // Mixes the values, then insertion-sorts them (largest first when descending is set).
  public int[] sortMixed(int[] values, boolean descending) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373727129;
    int acc = reversed ^ 0x16469f99;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int next = values[i];

      // & binds tighter than ^, so this is ((acc & 0x106) ^ (acc | next)) minus a rotation of
      // carry by its own low five bits.
      acc = (acc & 0x106 ^ (acc | next)) - Integer.rotateRight(carry, carry & 0x1f);
      if (carry * acc <= next) {
        int t = acc + next;
        acc = t - (carry - state ^ t + state);
      } else {
        h = h - next - (h ^ Integer.reverseBytes(h));
      }
      carry = Integer.bitCount(acc) ^ acc;
      h += carry ^ acc ^ acc - state;

      out[i] = Integer.rotateLeft(carry, 22) ^ h ^ acc;
    }

    // Insertion sort on the already mixed values, in place in out. Its quadratic cost stays small
    // because n is at most 32.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;

      // The comparison is strict, so equal values never move past each other and keep their mixed
      // order.
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // Histogram over 13 slots, filled from the characters in reverse order.
  public int[] charHistogram(String s) {
    int h = state;
    int bits = Integer.bitCount(h);
    int carry = 373727171;
    int tag = bits ^ 0x16469fc3;
    // A null string is treated as empty, so every slot stays zero.
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] hist = new int[13];

    for (int i = 0; i < n; i++) {
      // Only the first min(length, 64) characters are used, and they are read from the last of
      // them back to the first.
      char c = text.charAt(n - 1 - i);

      carry -= ((h | tag) ^ h & 0x385) - ((tag | carry) ^ tag & 0x15f);
      int t = (Integer.lowestOneBit(h) ^ tag) + (tag ^ Integer.bitCount(c));
      for (int j = 0; j < 3; j++) {
        t += h + state + (Integer.lowestOneBit(state) ^ carry);
        h -= t - carry;
      }
      int u = t - (h ^ carry ^ (h + h) * 315);
      int w = u * carry;
      tag = u - (w + w);
      h ^= h * c;
      if ((Integer.reverse(c) ^ h) < h) {
        carry += c * tag;
        h = tag - state - (carry ^ tag);
      } else {
        tag = h ^ c;
      }

      // Each character adds between 1 and 4 to one slot, chosen by masking off the sign bit and
      // taking % 13. The slot totals therefore add up to between n and 4n.
      hist[((Integer.rotateLeft(carry, 13) - tag ^ h) & 0x7fffffff) % 13] += (tag & 3) + 1;
    }
    return hist;
  }

  /**
   * Returns a 64-bit fold of up to 32 longs. Only the high 32 bits of the result depend on the
   * input and state.
   */
  public long foldLongs(long[] values) {
    int h = state;
    int carry = Integer.reverse(h) ^ 0x16469e08;
    int n = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds a long to 32 bits by XORing its halves. For example, 0x0000000100000002 folds to 2 ^
      // 1 = 3.
      int folded = (int) (v ^ v >>> 32);

      int t = h + Integer.rotateLeft(h, h & 0x1f);
      int u = t - (373726728 - t);
      int mix = carry ^ (u + 373726728) * 657 + (u + folded) * 743;
      h = u + Integer.rotateRight(u, folded & 0x1f);
      int rounds = 2;
      int mask;
      do {
        // Each round replaces h with the constant rotated by the previous h's low five bits, so h
        // is always a rotation of that constant.
        h = Integer.rotateLeft(373726728, h & 0x1f);
        mask = h | 0x16469e08;
        mix ^= h & 0x3b7 ^ mask;
      } while (--rounds > 0);
      carry = mix - (state ^ mix ^ (mask ^ h & 0x1fa));
    }
    // The constant is positive and masked, so the low 32 bits of the result are the same for every
    // input.
    return (long) (Integer.rotateLeft(373726728, 2) - carry ^ h) << 32 ^ 373726728 & 0xffffffffL;
  }

  // Maps each character to a printable character in the range 32..95.
  public String encodeText(String s) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373726690;
    int acc = reversed ^ 0x16469de2;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    // The output has exactly min(length, 64) characters, one per input character in order.
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);

      int t = acc + ((h | acc) ^ h & 0x23b);
      int u = carry + c;
      for (int j = 0; j < 4; j++) {
        u += ((u | t) ^ u & 0x37c) + t * h;
      }
      int w = u + (u + t);
      // This is a signed comparison, so any negative h ^ t takes the first branch.
      if ((h ^ t) <= 18) {
        int x = t - h * t;
        t = x + (x >> (state & 0x1f));
      } else {
        h += (state + h) * 81 ^ h - t;
      }
      carry = w + (w >> (t & 0x1f));
      acc = t ^ Integer.rotateLeft(t, h & 0x1f);

      // & 0x3f gives 0..63, and adding 32 shifts that to 32..95. For example, a masked value of 0
      // yields a space.
      out.append((char) (((Integer.rotateLeft(carry, 24) ^ h ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns the index of the last element, among the first 32, whose mixed value equals target, or
   * -1 if none match. A later match overwrites an earlier one.
   */
  public int findIndex(int[] values, int target) {
    int mix = state ^ target;
    int swapped = Integer.reverseBytes(mix);
    int carry = 373726598;
    int tag = swapped ^ 0x16469d86;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int result = -1;

    for (int i = 0; i < n; i++) {
      int val = values[i];

      int t = Integer.bitCount(mix) ^ tag;
      // h is reset to state on every element, while mix, carry and tag carry over between
      // elements.
      int h = state;
      mix = (mix - h ^ t) + (h + tag);
      int u = tag + carry;
      int w = tag - (u * 947 + u * 575);
      for (int j = 1; j >= 0; j--) {
        Integer.rotateRight(mix, val & 0x1f);
        mix = carry - j;
      }
      tag = w ^ state * w + Integer.rotateLeft(mix, mix & 0x1f);
      // tag * val wraps, so equality with 22 is tested on the 32-bit product.
      if (tag * val != 22) {
        // tag ^ tag is zero, so in this branch carry becomes 0 and lowestOneBit(carry) ^ carry is
        // also 0.
        carry = tag ^ tag;
        mix ^= mix + tag - (Integer.lowestOneBit(carry) ^ carry);
      } else {
        tag -= val;
      }

      // The comparison is made after this element's updates, so the match depends on every earlier
      // element as well.
      if ((Integer.rotateLeft(carry, 17) + tag ^ mix) == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each, reading each row right to left. Null rows are
   * skipped and do not change the registers, and a null grid returns the packed initial values.
   */
  public long hashColumns(int[][] grid) {
    int h = state;
    int swapped = Integer.reverseBytes(h);
    int carry = 373726831;
    int acc = swapped ^ 0x16469e6f;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        // grid[r] is the same array as row, so this reads the c-th cell from the end of the kept
        // prefix.
        int v = grid[r][len - 1 - c];

        h = acc + carry;
        acc -= (carry >>> (v & 0x1f)) - Integer.rotateLeft(carry, carry & 0x1f);
        int rounds = 3;
        do {
          // Three rounds alternate carry and h. Each round feeds the rounds counter (3, 2, 1) into
          // h.
          carry ^= (h + h) * 953 - (carry + acc) * 431;
          h = (carry + rounds) * 925 ^ (Integer.reverseBytes(carry) ^ acc);
        } while (--rounds > 0);
      }
    }
    return (long) (Integer.rotateLeft(carry, 8) - acc ^ h) << 32 ^ carry & 0xffffffffL;
  }

  /**
   * Reads rows like hashColumns, right to left within the first 16 cells, but returns a value
   * whose low 32 bits are fixed.
   */
  public long hashRows(int[][] grid) {
    int h = state;
    int carry = Integer.bitCount(h) ^ 0x1646a0de;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        int v = grid[r][len - 1 - c];

        int t = h + (373727454 - h);
        // Precedence makes this (carry + (state + K) * 387) ^ reverseBytes(K) ^ 0x44, where K is
        // the repeated constant.
        int u = carry + (state + 373727454) * 387 ^ Integer.reverseBytes(373727454) ^ 0x44;
        int w = v + 373727454;
        carry = u + w;
        if ((373727454 + t) * 549 < t) {
          carry ^= w * 63 ^ Integer.rotateRight(373727454, carry & 0x1f);
          h = t ^ carry - t;
        } else {
          int x = carry | carry;
          h = t + (x ^ carry & 0x90 ^ (carry & 0x220 ^ x));
        }
      }
    }
    // Only the high word varies. The low word is the constant masked to 32 bits.
    return (long) (Integer.rotateLeft(373727454, 9) + carry ^ h) << 32 ^ 373727454 & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs like foldLongs, but walks the kept prefix from its last element to its
   * first, so reordering the input changes the result.
   */
  public long foldLongsReversed(long[] values) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373726801;
    int acc = reversed ^ 0x16469e51;
    int n = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      // n is already capped, so this reads values[31] down to values[0] when more than 32 are
      // given.
      long v = values[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);

      int t = carry - ((h | carry) ^ h & 0x9a);
      // acc is rebuilt from h and the folded value each step rather than accumulated.
      acc = h - folded;
      int u = t + (t * folded + ((h | h) ^ h & 0x38c)) ^ (acc ^ h);
      for (int j = 0; j < 3; j++) {
        h += (h | u) ^ h & 0x23d;
        u = Integer.rotateLeft(acc, u & 0x1f);
      }
      carry = u - folded * acc;
    }
    // Unlike foldLongs, the low 32 bits here come from carry, so both halves depend on the input.
    return (long) (Integer.rotateLeft(carry, 22) + acc ^ h) << 32 ^ carry & 0xffffffffL;
  }

  // Produces min(count, 64) longs (none for negative count).
  public List<Long> generateLongs(int count) {
    int mix = state ^ count;
    int bits = Integer.bitCount(mix);
    int carry = 373727545;
    int acc = bits ^ 0x1646a139;
    List<Long> out = new ArrayList<>();
    // Clamps count to 0..64, so 0 or a negative count gives an empty list and 100 gives 64.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // rev counts down from n-1 to 0, so the same step index mixes differently for different
      // counts.
      int rev = n - 1 - i;

      Integer.rotateLeft(carry, state & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Multiplies acc by mix four times, so acc becomes acc * mix^4 modulo 2^32. If mix is
        // zero, acc becomes 0 here.
        acc *= mix;
      }
      acc = (acc ^ ((acc | mix) ^ acc & 0x271) - (rev + mix) * 301) * mix;
      carry -= acc;

      // Packs (rotateLeft(carry, 24) - acc) ^ mix into the high word and carry into the low word.
      out.add((long) (Integer.rotateLeft(carry, 24) - acc ^ mix) << 32 ^ carry & 0xffffffffL);
    }
    return out;
  }

  // Produces min(count, 64) longs (none for negative count).
  public List<Long> generateMixedLongs(int count) {
    int mix = state ^ count;
    int bits = Integer.bitCount(mix);
    int carry = 373726920;
    int acc = bits ^ 0x16469ec8;
    List<Long> out = new ArrayList<>();
    // Same clamp as generateLongs, so the list holds min(64, max(0, count)) values.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t = acc + (mix + carry);
      int rounds = 2;
      do {
        // The two passes compare against rounds values 2 and then 1, using signed comparison.
        if ((t ^ carry) <= rounds) {
          t -= mix * carry;
        } else {
          t ^= mix - t;
        }
      } while (--rounds > 0);
      // acc is mix shifted right, without sign, by t's low five bits, so it is never negative
      // unless the shift is 0.
      acc = mix >>> (t & 0x1f);
      int u = carry ^ ((carry | mix) ^ carry & 0x158);
      int w = u - ((Integer.reverseBytes(u) ^ u) - ((state | u) ^ u & 0x218));
      carry = w + (mix + mix ^ w - w);

      out.add((long) (Integer.rotateLeft(carry, 12) + acc ^ mix) << 32 ^ carry & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes cells in right-to-left order per row. The low 32 bits of the result are the constant,
   * so only the high half depends on the grid and state.
   */
  public long hashTriples(int[][] grid) {
    int h = state;
    int carry = Integer.reverse(h) ^ 0x1646a07b;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        int[] triple = new int[3];
        int v = grid[r][len - 1 - c];
        triple[0] = Integer.reverseBytes(373727355) ^ 0x1646a07b;
        triple[1] = carry >>> (v & 0x1f);
        // Only triple[1] and triple[2] depend on the cell.
        triple[2] = v + h;
        for (int k = 0; k < 3; k++) {
          int item = triple[k];
        }

        int rounds = 3;
        int t = h - 373727355;
        do {
          // & binds tighter than ^, so the test is ((t | rounds) ^ (t & 0x163)) > rounds.
          if (((t | rounds) ^ t & 0x163) > rounds) {
            t -= h + h ^ Integer.rotateRight(373727355, state & 0x1f);
          } else {
            t += Integer.rotateLeft(373727355, rounds & 0x1f);
          }
        } while (--rounds > 0);
        int u = h ^ h + t - (h << (h & 0x1f));
        int w = t - (Integer.bitCount(373727355) ^ u);
        carry = w ^ (w + u ^ state * u);
        // carry >> 27 is an arithmetic shift and lies in -16..15, so h changes from u by at most
        // 16 either way.
        h = u + (carry >> 27);
      }
    }
    return (long) (Integer.rotateLeft(373727355, 2) ^ h ^ carry) << 32 ^ 373727355 & 0xffffffffL;
  }

  // Splits the text into chunks; a chunk ends where bit 2 of the mixed value is clear.
  public List<String> splitWords(String in) {
    int h = state;
    int acc = Integer.reverse(h) ^ 0x16469ef5;
    String text = (in == null) ? "" : in;
    // Only the first 64 characters are split, and the rest of the string is dropped.
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      for (int j = 0; j < 4; j++) {
        // acc is rebuilt from its own bit count, h and the character four times.
        acc = Integer.bitCount(acc) ^ h ^ 373726965 * c;
      }
      acc -= h;
      int shift = acc & 0x1f;
      Integer.rotateRight(h, shift);
      Integer.rotateRight(acc, shift);
      for (int j = 0; j < 2; j++) {
        h = h + 373726965 - h * h;
      }
      h = Integer.rotateLeft(h, h & 0x1f) + (h - 373726965);

      buf.append(c);

      // The chunk closes after appending the current character, so every chunk is non-empty and
      // the chunks concatenate back to the kept prefix.
      if (((Integer.rotateLeft(373726965, 15) ^ h ^ acc) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Keeps the trailing chunk if the last character did not close it. Empty or null input returns
    // an empty list.
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Returns an int from the characters read last to first and from salt XOR state. The same text
   * with different salts yields different starting registers.
   */
  public int mixString(String s, int salt) {
    int mix = salt ^ state;
    int reversed = Integer.reverse(mix);
    int carry = 373726697;
    int acc = reversed ^ 0x16469de9;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);

      // carry * acc wraps before the signed comparison with mix.
      if (carry * acc <= mix) {
        acc = acc - (acc - c + ((carry | c) ^ carry & 0x7e)) - (carry - carry);
      } else {
        mix += mix - mix - (acc ^ acc);
      }
      // Java masks shift counts to five bits, so the explicit & 0x1f does not change these shifts.
      mix -= (carry << (carry & 0x1f)) + (acc >> (mix & 0x1f));
      int t = carry ^ (Integer.bitCount(state) ^ acc ^ (acc ^ acc));
      // h is reset to state for every character.
      int h = state;
      int u = t - ((mix | h) ^ mix & 0x1fc);
      carry = u + (((h | mix) ^ mix & 0x13a) - (Integer.lowestOneBit(u) ^ acc));
      acc ^= c * acc;
    }

    return Integer.rotateLeft(carry, 22) + acc ^ mix;
  }

  // Scales each value by a factor derived from its bits and the running state.
  public double[] scaleDoubles(double[] values) {
    int h = state;
    int carry = 0x16469fe0 ^ Integer.bitCount(h);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in
      // their high bits, such as the exponent, feed the same bits into h.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = carry - ((h >> (carry & 0x1f)) + h * h);
      int u = h - t + Integer.rotateRight(h, state & 0x1f);
      int shift = h & 0x1f;
      carry = t + (u >> shift ^ h - state);
      int w = (h ^ Integer.rotateLeft(h, shift)) + ((carry | carry) ^ carry & 0x29b);
      h = w + (w - bits);
      // Multiplies by a factor in 1..128, then divides by |carry| + 1, which lies between 1 and
      // 2147483649. Taking the absolute value in double avoids overflow at Integer.MIN_VALUE. NaN
      // stays NaN and zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(u, 7) - carry ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Passes x through a fresh SeededHasher's mixIntTwo, then mixes the result with state through
   * two rounds and three conditional steps. The result therefore depends on what that call
   * returns.
   */
  public int computeRound(int x) {
    int hashed = new SeededHasher().mixIntTwo(x);
    int mix = state ^ hashed;
    int bits = Integer.bitCount(mix);
    int carry = 373727105;
    int acc = bits ^ 0x16469f81;
    int t = mix + (Integer.reverse(mix) ^ mix ^ (Integer.bitCount(state) ^ mix));
    int rounds = 2;
    do {
      carry += state ^ acc;
      acc -= (t << (rounds & 0x1f)) - (Integer.bitCount(carry) ^ acc);
    } while (--rounds > 0);
    int rotated = Integer.rotateRight(acc, state & 0x1f);
    int u = t ^ (rotated + t) * 507;
    for (int j = 0; j < 3; j++) {
      // u is fixed across the three passes, while carry or rotated changes on each pass, so the
      // branch taken can differ between passes.
      if (((u | u) ^ u & 0x217) >= carry) {
        // The shift binds tighter than ^, so rotated is shifted right, with sign, by hashed's low
        // five bits before XORing.
        carry = carry ^ Integer.reverseBytes(state) ^ rotated >> (hashed & 0x1f);
      } else {
        rotated += state ^ rotated;
      }
    }
    return Integer.rotateLeft(carry, 5) ^ u ^ rotated;
  }

  public int hashStringWithSeed(String s, int salt) {
    int mix = salt ^ state;
    int swapped = Integer.reverseBytes(mix);
    int carry = 373727511;
    int acc = swapped ^ 0x1646a117;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      // pair is a fresh two-slot scratch array for each character, holding values derived from mix
      // and from state ^ acc.
      int[] pair = new int[2];
      char c = text.charAt(len - 1 - i);

      // Only the low five bits of c set the shift, so characters that differ by 32 shift acc by
      // the same amount.
      mix ^= Integer.rotateLeft(mix, state & 0x1f) + (acc << (c & 0x1f));
      carry += c * acc;
      acc += (Integer.highestOneBit(acc) ^ carry) + (Integer.reverse(state) ^ acc);
      pair[0] = (mix | mix) ^ mix & 0xa7;
      pair[1] = state ^ acc;
      for (int j = 0; j < 2; j++) {
        int p = pair[j];
        // & binds tighter than ^, so this is ((p | mix) ^ (mix & 0x182)) ^ (carry ^ p).
        acc = (p | mix) ^ mix & 0x182 ^ (carry ^ p);
      }
    }

    return Integer.rotateLeft(carry, 29) - acc ^ mix;
  }

  // Maps each character to a printable character in the range 32..95.
  public String encodeChars(String s) {
    int h = state;
    int carry = Integer.reverseBytes(h) ^ 0x1646a07f;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);

      int t = h + (h << (h & 0x1f));
      int rounds = 3;
      // A left shift by 2 or more clears the two low bits, so a character whose low five bits are
      // at least 2 takes case 0. Only shifts of 0 or 1 reach the other branches.
      switch (373727359 << (c & 0x1f) & 3) {
        case 0:
          carry -= c ^ 0x1646a07f;
          break;
        case 1:
          carry = t * 373727359 - (373727359 - carry);
          break;
        default:
          t += (t << (t & 0x1f)) - c * t;
      }
      int u = t ^ (Integer.rotateLeft(t, 31) ^ (t + 373727359) * 965);
      h = u - ((373727359 >> (u & 0x1f)) - Integer.rotateRight(carry, 31));
      carry ^= (373727359 >>> (carry & 0x1f)) - (Integer.highestOneBit(carry) ^ carry);
      do {
        int w = carry ^ (h ^ carry);
        // Three rounds fold the counter values 3, 2, 1 into carry together with a term fixed by
        // state.
        carry = w ^ (w ^ rounds) + (state + 373727359) * 373;
      } while (--rounds > 0);

      // Only h and carry vary here, and & 0x3f then + 32 keeps each character in 32..95.
      out.append((char) (((Integer.rotateLeft(373727359, 29) ^ h ^ carry) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * out[i] XOR-accumulates a packed 64-bit word for each element. The high word mixes u, carry and
   * h, and the low word is carry.
   */
  public long[] chainLongs(int[] values) {
    int h = state;
    Integer.bitCount(h);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int carry = 373726664;
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int cur = values[i];

      int t = carry << (carry & 0x1f) ^ (carry ^ cur);
      // + binds tighter than &, so the shift count is (h + ((t + state) * 871 - (h + cur))) &
      // 0x1f.
      carry = t << (h + ((t + state) * 871 - (h + cur)) & 0x1f) ^ (carry + t) * 193;
      int u = (t | cur) ^ t & 0x97 ^ t;
      h = u - carry ^ carry + carry;
      // This signed test sends every negative h ^ u to the first branch.
      if ((h ^ u) < 30) {
        carry = u - h - (carry ^ h);
      } else {
        u -= carry - state;
      }
      acc ^= (long) (u ^ (Integer.rotateLeft(carry, 18) ^ h)) << 32 ^ carry & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // Counts occurrences of each trimmed string tagged with a hex suffix from the mix.
  public Map<String, Integer> countTrimmed(String[] items) {
    int h = state;
    int reversed = Integer.reverse(h);
    int carry = 373727116;
    int acc = reversed ^ 0x16469f8c;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item hashes as 0 and later contributes an empty base key.
      int hc = (s == null) ? 0 : s.hashCode();

      // (acc - h) & 3 lies in 0..3, so the selection falls among the four numbered cases.
      switch (acc - h & 3) {
        case 0:
          acc = hc * carry - Integer.rotateLeft(carry, state & 0x1f);
          break;
        case 1:
          h += Integer.rotateLeft(carry, acc & 0x1f);
          break;
        case 2:
          h ^= Integer.rotateLeft(h, h & 0x1f) - Integer.rotateLeft(carry, carry & 0x1f);
          break;
        case 3:
          h -= Integer.lowestOneBit(hc) ^ carry;
          break;
        default:
          h ^= (acc ^ h) + state * acc;
      }

      h += (carry >>> (acc & 0x1f)) - ((acc | carry) ^ acc & 0xab);
      int t = carry ^ (acc + acc) * 843;
      int rounds = 3;
      do {
        t = t - (Integer.rotateRight(acc, h & 0x1f) - ((acc | t) ^ acc & 0x39f))
            ^ ((acc | rounds) ^ acc & 0x19a);
      } while (--rounds > 0);
      carry = t - state * h;

      String raw = items[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(carry, 3) - acc ^ h) & 0x1f);
      Integer prev = out.get(key);
      // Missing keys start at 1, and repeated keys increment in place, keeping their
      // first-insertion position.
      out.put(key, prev == null ? 1 : 1 + prev);
    }
    return out;
  }

  /**
   * Reads up to 16 rows left to right. Both halves of the result depend on the cells, and null
   * rows are skipped.
   */
  public long hashGrid(int[][] grid) {
    int h = state;
    int swapped = Integer.reverseBytes(h);
    int carry = 373726590;
    int acc = swapped ^ 0x16469d7e;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        int v = grid[r][c];

        int t = h ^ ((h | v) ^ h & 0xc) + (carry ^ state);
        // Equals carry * (1 - state) modulo 2^32.
        carry -= state * carry;
        int u = carry + v;
        int w = t + u;
        int shift = v & 0x1f;
        // Rotating by the cell's low five bits makes the branch depend on v as well as carry.
        switch (Integer.rotateLeft(carry, shift) & 3) {
          case 0:
            carry -= (carry + acc) * 197 - (w >>> shift);
            break;
          case 1:
            acc = w ^ v ^ w - w;
            break;
          case 2:
            carry ^= (carry | carry) ^ carry & 0x2cb;
            break;
          default:
            carry += (Integer.lowestOneBit(acc) ^ carry) + u;
        }
        for (int j = 0; j < 2; j++) {
          // The comparison is signed, so j = 0 passes for any non-negative value and j = 1 needs a
          // positive one.
          if (((carry | w) ^ carry & 0x3be) >= j) {
            w -= (w | w) ^ w & 0xc7;
          } else {
            carry = Integer.rotateLeft(carry, acc & 0x1f);
          }
        }
        int rotated = Integer.rotateRight(w, w & 0x1f);
        int rshift = rotated & 0x1f;
        h = rotated - (Integer.rotateRight(acc, rshift) - (carry >> rshift));
      }
    }
    return (long) (Integer.rotateLeft(carry, 7) ^ h ^ acc) << 32 ^ carry & 0xffffffffL;
  }

  // Mixes the values, then selection-sorts them (largest first when descending is set).
  public int[] selectSorted(int[] values, boolean descending) {
    int h = state;
    int carry = Integer.bitCount(h) ^ 0x16469ef8;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = h - (373726990 + carry);
      for (int j = 0; j < 4; j++) {
        carry ^= (carry | v) ^ carry & 0x23b;
        t ^= 373726968 * carry;
      }
      // This rotation uses constants only, so rotated is the same for every element.
      int rotated = Integer.rotateLeft(373726968, 24);
      h = t + (t << 24);
      int u = rotated + (h >> (h & 0x1f) ^ (Integer.bitCount(373726968) ^ rotated));
      carry = u + (Integer.lowestOneBit(373726968) ^ u);
      out[i] = Integer.rotateLeft(373726968, 10) ^ h ^ carry;
    }

    // Selection sort on the mixed values. Equal values can be reordered, and i may be swapped with
    // itself when it already holds the extreme.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of several equal extremes.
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
   * Hashes cells in row-major order. The switch on t * v & 3 lets each cell choose how carry is
   * rebuilt for the next cell.
   */
  public long hashMatrix(int[][] grid) {
    int h = state;
    int swapped = Integer.reverseBytes(h);
    int carry = 373726927;
    int acc = swapped ^ 0x16469ecf;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        int v = grid[r][c];

        int t = carry - (((carry | acc) ^ carry & 0x97) + acc * carry);
        h = Integer.rotateLeft(h, acc & 0x1f) - (t - t);
        int u = acc + h * h;
        // A left shift by a non-zero amount leaves bit 0 clear, so matching the odd value 21 needs
        // h & 0x1f == 0 and u == 21.
        if (u << (h & 0x1f) == 21) {
          acc = u - ((h | h) ^ h & 0x264 ^ ((u | state) ^ u & 0x64));
          h ^= t * t ^ ((state | t) ^ t & 0x231);
        } else {
          acc = u ^ (t + v) * 263;
        }
        switch (t * v & 3) {
          case 0:
            carry = t - state ^ ((v | h) ^ h & 0x39);
            break;
          case 1:
            carry = t - (h + acc) * 245;
            break;
          case 2:
            carry = t + (Integer.rotateRight(t, h & 0x1f) + t * h);
            break;
          default:
            carry = t - (t - h);
        }
      }
    }
    return (long) (Integer.rotateLeft(carry, 28) + acc ^ h) << 32 ^ carry & 0xffffffffL;
  }

  public int mixPair(int a, int b) {
    int p = b ^ a ^ state;
    int q = Integer.reverse(p) ^ 0x1646a143;
    int h = state;
    // Precedence gives p ^ ((q ^ h) - ((0x1646a143 | a) ^ 0x101)).
    int r = p ^ (q ^ h) - ((0x1646a143 | a) ^ 0x101);
    int t = q & 0x1ba ^ (q | a);
    int u = 0x1646a143 ^ ((r | 0x1646a143) ^ r & 0x356);
    switch (((t | r) ^ t & 0x2f6) & 3) {
      case 0:
        u += (u + t) * 911;
        break;
      case 1:
        t += h * r - u * u;
        break;
      case 2:
        u -= r >> (a & 0x1f) ^ u - t;
        break;
      default:
        u -= t + r;
    }
    // + binds tighter than ^, so the last term is rotateLeft(u, 23) + t, XORed with a, t and r.
    return a ^ t ^ r ^ Integer.rotateLeft(u, 23) + t;
  }

  // Distributes the mixed values (taken in reverse) over three buckets in insertion order.
  public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
    int h = state;
    int bits = Integer.bitCount(h);
    int carry = 373727260;
    int acc = bits ^ 0x1646a01c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // LinkedHashMap lists buckets in the order each first received a value, not in numeric order.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      // The first 32 values are taken from last to first, so the group lists appear in that
      // reversed order.
      int v = values[n - 1 - i];
      int[] terms = new int[4];

      acc += Integer.rotateRight(h, acc & 0x1f);
      terms[0] = (h | state) ^ h & 0x2f2;
      terms[1] = state + h;
      terms[2] = h << (h & 0x1f);
      terms[3] = (acc + carry) * 41;
      for (int j = 0; j < 4; j++) {
        acc ^= (terms[j] | acc) ^ acc & 0x1a2 ^ (carry + carry) * 841;
      }
      int sum = h + acc;
      if (sum * 653 <= h) {
        h -= (acc + carry) * 55 ^ (h ^ carry);
      } else {
        acc ^= sum * 543;
      }
      carry = ((h | carry) ^ h & 0x1b2) - Integer.rotateRight(carry, carry & 0x1f);
      int t = h ^ (acc ^ h) + (acc - state);
      h = t + (t ^ t ^ t * v);

      // Clearing the sign bit before % 3 keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(carry, 7) ^ h ^ acc) & 0x7fffffff) % 3;
      List<Integer> g = groups.get(bucket);
      if (g == null) { g = new ArrayList<>(); groups.put(bucket, g); }
      // As in groupByBucket, the stored value is v ^ acc, not v.
      g.add(v ^ acc);
    }
    return groups;
  }

  /**
   * Returns one int from x and state. The branch on a wrapped product picks between reshaping acc
   * and offsetting tag.
   */
  public int mixOne(int x) {
    int carry = state ^ x;
    int tag = 0x16469ef1 ^ Integer.bitCount(carry);
    int acc = carry - (tag >>> (state & 0x1f));

    if ((acc + 747453858) * 517 < acc) {
      int t = acc + (Integer.bitCount(x) ^ acc ^ acc * tag);
      acc = t ^ (Integer.reverse(tag) ^ t) - tag * x;
    } else {
      // Subtracting a negative constant adds its magnitude to tag, with wraparound.
      tag -= -1555391868;
    }

    int w = tag - (state ^ 0x2c8d3da2) + (acc << (x & 0x1f));
    return Integer.rotateLeft(747453858, 19) - w ^ acc;
  }

  /**
   * Returns min(length, 32) bytes. Each output byte is the low 8 bits of a word mixed from the
   * bytes so far, salt and state.
   */
  public byte[] xorBytes(byte[] data, int salt) {
    int mix = salt ^ state;
    int bits = Integer.bitCount(mix);
    int carry = 373726814;
    int acc = bits ^ 0x16469e5e;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];

      // v is sign-extended to int, so a byte such as 0xFF acts as -1 and acc | v becomes -1.
      acc ^= (acc | v) ^ acc & 0x2a2;
      carry = carry & 0x149 ^ (carry | mix);
      // v + carry uses the sign-extended byte and can wrap before the comparison with mix.
      if (v + carry >= mix) {
        carry += Integer.reverseBytes(carry) ^ acc;
        acc = (carry << (mix & 0x1f)) + (acc + mix) * 115;
      } else {
        mix -= ((carry | carry) ^ carry & 0x2d6) - state * mix;
      }
      mix -= carry * acc;

      // The byte cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(carry, 16) - acc ^ mix);
    }
    return out;
  }

  /**
   * Hashes cells row by row, left to right. Each cell's two signed tests choose whether h or acc
   * absorbs that cell.
   */
  public long hashCells(int[][] grid) {
    int h = state;
    int bits = Integer.bitCount(h);
    int carry = 373727284;
    int acc = bits ^ 0x1646a034;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        int v = grid[r][c];

        carry = h - ((carry ^ carry) + (acc - v)) ^ acc + v;
        int shift = carry & 0x1f;
        // acc << shift keeps only 32 bits and can flip the sign, so this signed test does not mean
        // acc grew.
        if (acc << shift > acc) {
          acc = ((h | h) ^ h & 0x26b) - (carry + h);
        } else {
          h += Integer.rotateLeft(carry, shift) + (acc + acc) * 667;
        }
        // & binds tighter than ^, so this tests (carry | h) ^ (carry & 0x44) against zero.
        if (((carry | h) ^ carry & 0x44) != 0) {
          h ^= Integer.reverse(v) ^ carry;
        } else {
          acc += acc * h - (state ^ acc);
        }
        acc ^= v * acc;
        h += (h >> shift) - (h + acc) * 771;
      }
    }
    // Packs the rotated carry XOR h XOR acc into the high word and carry, masked to 32 bits, into
    // the low word.
    return (long) (Integer.rotateLeft(carry, 29) ^ h ^ acc) << 32 ^ carry & 0xffffffffL;
  }
}
