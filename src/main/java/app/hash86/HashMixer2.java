/*
 * Turns integers, byte arrays, doubles, strings, string maps, integer matrices and long arrays
 * into deterministic scrambled values, sorted hash arrays, weighted bucket counts, text segments
 * and packed longs. Each public method builds its own local state from the mutable seed field and
 * runs a fixed recurrence over a capped prefix of its input: 32 elements, 64 characters, or 16 by
 * 16 matrix cells. Results depend only on the arguments and the current seed, except
 * mixWithSeedSource, which also depends on MixingHasher. No method writes a field, so calls may
 * come in any order. All int arithmetic wraps silently on overflow, and null arrays, strings and
 * maps are treated as empty.
 */
package app.hash86;

import app.hash13.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic hash mixer over integers, strings, arrays and maps. */
public final class HashMixer2 {
  /**
   * Every method reads this at call time, so assigning a new value changes every later result; it
   * is public and not final, and the constructor leaves it at its initial value.
   */
  public int seed = 538319;
  public final long stamp;

  /** Creates a mixer with the built-in seed. */
  public HashMixer2() {
    stamp = 266136204L;
  }

  /** Mixes two integers into a single integer. */
  public int mixPair(int left, int right) {
    // left, right and the seed are XORed symmetrically here, but left re-enters alone in lo below,
    // so swapping the arguments changes the result in general.
    int mixed = right ^ left ^ seed;
    int hi = Integer.reverseBytes(mixed) ^ 0xfdcecf1;
    // Multiplication binds before XOR, so this is three wrapped products XORed together: the
    // shifted left times 65, (mixed + left) times 587, and mixed itself.
    int lo = (left + 266136817) * 65 ^ (mixed + left) * 587 ^ mixed;
    // & binds before ^, so the subtracted term is lo ^ (lo & 0x3e5), which is lo with the 0x3e5
    // bits cleared; for lo = 0x3ff it is 0x01a.
    int pivot = 266136817 - ((lo | lo) ^ lo & 0x3e5);
    for (int n = 0; n < 4; n++) {
      // The product wraps, so the branch follows the sign of the wrapped value; for example pivot
      // = 0 gives 931 * n < n, false for n = 0..3, so only the else branch runs.
      if ((pivot + n) * 931 < n) {
        hi -= hi ^ pivot ^ seed + hi;
      } else {
        lo -= (seed + pivot) * 985;
      }
    }
    // Rotation distances are masked to 0..31; Integer.rotateLeft uses only the low five bits of
    // the distance anyway, so the mask states the range without changing the result.
    int folded = lo + pivot ^ Integer.rotateLeft(pivot, hi & 0x1f);
    int zero = folded - folded;
    // Addition binds before XOR, so the last term is rotateLeft(pivot, 24) + hi, XORed into the
    // rest.
    return zero ^ ((seed | pivot) ^ pivot & 0x322 ^ zero - hi) ^ Integer.rotateLeft(pivot, 24) + hi;
  }

  /** Mixes up to 32 bytes with rotations of the running state. */
  public byte[] mixBytesRotated(byte[] data, int salt) {
    // Salt and seed fold into the starting key once, so the same salt, seed and bytes always give
    // the same output.
    int key = salt ^ seed;
    Integer.reverseBytes(key);
    // Only the first 32 bytes are mixed; null or empty input gives an empty array, and 40 bytes
    // yield 32 output bytes rather than an error.
    byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
    int state = 266136463;
    for (int i = 0; i < out.length; i++) {
      byte b = data[i];
      int mixed = key - (state ^ seed ^ key);
      int rotated = Integer.rotateRight(mixed, seed & 0x1f);
      // The input byte enters only as this rotation distance for the key update; a negative byte
      // still lands in 0..31, e.g. (byte) -1 gives 31.
      int shift = b & 0x1f;
      Integer.rotateRight(mixed, shift);
      for (int n = 0; n < 2; n++) {
        state -= (Integer.lowestOneBit(state) ^ state) - (mixed - state);
      }
      // key carries into the next byte, so each output byte depends on every earlier input byte as
      // well as the current one.
      key = mixed + ((rotated + state) * 717 + ((mixed | state) ^ mixed & 0xef))
          - (Integer.rotateLeft(rotated, shift) + (rotated ^ state));
      // The cast keeps only the low eight bits, e.g. 0x1234ABCD becomes (byte) 0xCD, which is -51.
      out[i] = (byte) (Integer.rotateLeft(state, 14) ^ key ^ rotated);
    }
    return out;
  }

  /** Returns a deterministic pseudo-random value derived only from the input and the seed. */
  public int scrambleInt(int value) {
    // The value is combined with the seed first, so the same value maps to a different result
    // under each seed.
    int x = seed ^ value;
    int rev = Integer.reverse(x) ^ 0xfdced2f;
    int sum = 266136879;
    // & binds before ^, so (rev | rev) ^ rev & 0x2f5 equals rev with the 0x2f5 bits cleared;
    // adding the bit count term keeps y tied to how many bits rev has set.
    int y = rev - (((rev | rev) ^ rev & 0x2f5) + (Integer.bitCount(rev) ^ 0xfdced2f));
    for (int i = 0; i < 2; i++) {
      sum += (y + seed) * 847;
      // Subtraction binds before XOR: x ^= (y - seed) ^ (sum - y), and sum changes between the two
      // passes.
      x ^= y - seed ^ sum - y;
    }
    // The selector is in 0..3; cases 0 and 1 are explicit and default covers 2 and 3, so the
    // byte-reversed input decides whether sum, y or x gets the extra round.
    switch ((Integer.reverseBytes(value) ^ y) & 3) {
      case 0:
        sum ^= Integer.rotateRight(y, value & 0x1f) ^ sum + y;
        break;
      case 1:
        y ^= sum + sum;
        break;
      default:
        x -= Integer.rotateLeft(x, value & 0x1f) ^ x - y;
        break;
    }
    // sum >>> shift fills from the left with zeros, so a negative sum does not spread its sign bit
    // into z.
    int z = y + (x * x - (sum >>> (y & 0x1f))) - (x ^ sum);
    // Addition binds before XOR: the result is (rotateLeft(sum, 15) + z) ^ x.
    return Integer.rotateLeft(sum, 15) + z ^ x;
  }

  /** Copies a map, turning each key into prefix + key + hash suffix. */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    // state, idx and acc carry across entries, so each suffix depends on every entry before it;
    // the same map iterated in another order gives different output keys.
    int state = seed;
    int idx = 266136235;
    int acc = Integer.bitCount(state) ^ 0xfdceaab;
    // LinkedHashMap keeps output entries in the input's iteration order; a null map returns this
    // map still empty.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    // A null prefix is treated as empty, so output keys are then the key plus its hex suffix.
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", and String.hashCode of that text
      // drives the per-entry mixing.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int n = 0; n < 3; n++) {
        idx += acc + seed;
        state += state - seed - idx * state;
      }
      idx ^= state + idx;
      int mix = acc + (seed + state - state * hash);
      state = idx * mix - (idx - state);
      int loop = 2;
      while (loop-- > 0) {
        mix ^= seed * idx - Integer.rotateRight(state, hash & 0x1f);
        idx -= mix - loop;
      }
      acc = mix - (seed + idx) * 981;
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // suffix is 1 to 8 characters, e.g. -1 gives ffffffff and 255 gives ff. If two entries
      // produce the same output key, the later put replaces the value but keeps the first
      // position; null values are stored as "null".
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(idx, 14) ^ state ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Copies a map, turning each key into prefix + key + hash suffix. */
  public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
    // As in prefixMapKeys, the three locals run across all entries, so each suffix depends on
    // earlier keys and on iteration order.
    int state = seed;
    int idx = 266136551;
    int acc = Integer.bitCount(state) ^ 0xfdcebe7;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      switch (acc - acc & 3) {
        case 0:
          idx = (idx | state) ^ state & 0x348;
          break;
        case 1:
          acc = acc ^ idx ^ acc - hash;
          break;
        default:
          state += (hash | state) ^ state & 0x34a;
          break;
      }
      // Integer.bitCount(seed) counts the seed's one bits, 0..32, so that term is fixed for a
      // given seed.
      state = state + (acc + acc) - (Integer.bitCount(seed) ^ idx);
      idx = Integer.rotateLeft(state, idx & 0x1f) + (idx ^ acc);
      for (int n = 0; n < 4; n++) {
        idx += (seed | state) ^ state & 0x85;
        // The unsigned shift makes the shifted term non-negative for a shift of 1..31; a shift of
        // 0 returns state unchanged.
        acc ^= acc - state - (state >>> (idx & 0x1f));
      }
      // Subtraction binds before XOR, so the suffix is (rotateLeft(idx, 17) - acc) ^ state in
      // unsigned hex; null keys and values become "null".
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(idx, 17) - acc ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes up to 32 values and selection-sorts the results. */
  public int[] sortedHashInts(int[] values, boolean descending) {
    int state = seed;
    int acc = 266136713;
    int mix = Integer.bitCount(state) ^ 0xfdcec89;
    // At most 32 values are hashed; null gives an empty array, and the output length matches the
    // processed prefix.
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int item = values[i];
      for (int step = 2; step > 0; step--) {
        // acc + mix wraps, so a large positive pair can overflow to a negative sum and take the
        // else branch.
        if (acc + mix >= 25) {
          mix = state * acc;
        } else {
          mix -= state - step - mix * acc;
        }
      }
      // The item enters acc here; acc, mix and state carry to the next item, so each hash also
      // depends on the items before it.
      acc += (mix + item) * 189 ^ seed * mix;
      state = mix * mix - (state + state) * 525;
      mix += acc * mix + ((mix | item) ^ mix & 0x21e);
      // The first branch runs only when acc - item equals state exactly after wrapping; otherwise
      // the three states are XORed into acc.
      if (acc - item == state) {
        mix += mix << (acc & 0x1f);
        state = (mix + mix) * 3 - (Integer.reverse(acc) ^ acc) ^ state;
      } else {
        acc = state ^ mix ^ acc;
      }
      // Each output is a hash of the item and its position in the stream, not the item itself, so
      // the sort below orders hashes.
      out[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
    }
    // Selection sort: each pass finds the smallest remaining value, or the largest when
    // descending, and swaps it into slot i; for 32 elements that is 496 comparisons. Only a
    // strictly smaller or larger value moves p, so ties keep the first one found.
    for (int i = 0; i < out.length; i++) {
      int p = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? out[j] > out[p] : out[j] < out[p]) {
          p = j;
        }
      }
      int tmp = out[i];
      out[i] = out[p];
      out[p] = tmp;
    }
    return out;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int acc = 266136451;
    int mix = Integer.bitCount(state) ^ 0xfdceb83;
    // Up to 32 values are scaled; null gives an empty array.
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // The int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0, whose bits are
      // 0x3FF0000000000000, that is 0. doubleToLongBits gives every NaN one canonical pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int n = 0; n < 3; n++) {
        // The conditional operator binds loosest, so the test is (state + acc) != 2 and the chosen
        // value is XORed into state, three times over.
        state ^= state + acc != 2 ? (Integer.bitCount(mix) ^ mix) - ((acc | state) ^ acc & 0x101) : acc * state + (state + mix);
      }
      int mid = acc - (mix >> (seed & 0x1f));
      mix -= state + seed ^ state - mix;
      int zero = mid ^ mid;
      state = zero + (mix >>> (zero & 0x1f) ^ zero >>> (bits & 0x1f));
      // The selector (state * bits) & 3 is in 0..3, so the input's bits decide which of four state
      // updates runs.
      switch (state * bits & 3) {
        case 0:
          state ^= mid + mix + Integer.rotateLeft(state, mix & 0x1f);
          break;
        case 1:
          state -= (Integer.reverseBytes(mid) ^ mix) - ((state | state) ^ state & 0x52);
          break;
        case 2:
          state = mix | bits;
          state ^= mix & 0x1c5;
          break;
        case 3:
          mid -= Integer.rotateLeft(state, mix & 0x1f);
          break;
        default:
          state += mid ^ state;
          break;
      }
      acc = state * mid - (mid & 0x80 ^ (mid | mid));
      // The multiplier ((... & 0x7f) + 1.0) lies in 1..128 and the divisor is at least 1, so |out|
      // is at most 128 times |input|. Casting mix to double before Math.abs keeps
      // Integer.MIN_VALUE positive as 2147483648.0. Zero stays zero, NaN stays NaN and infinities
      // keep their sign.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Masks up to 32 bytes with a salted running state. */
  public byte[] mixBytes(byte[] data, int salt) {
    int key = salt ^ seed;
    int tag = 266136519;
    int state = Integer.bitCount(key) ^ 0xfdcebc7;
    // Up to 32 bytes; null or empty gives an empty array.
    byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = data[i];
      for (int t = 0; t < 2; t++) {
        // key is never reassigned in this method, so it stays salt ^ seed for every byte while tag
        // and state carry the running mix.
        state = key >>> (tag & 0x1f);
        tag ^= state * tag;
      }
      // b is a signed byte, so it adds -128..127; (byte) 0xFF adds -1.
      state = state + (Integer.rotateLeft(state, key & 0x1f) - (key ^ key)) + b;
      tag -= key * state + key * key;
      // The cast keeps the low eight bits of the XOR.
      out[i] = (byte) (Integer.rotateLeft(tag, 9) ^ key ^ state);
    }
    return out;
  }

  /** Builds nine weighted bucket counts from the first 64 characters. */
  public int[] charBucketCounts(String input) {
    int salt = seed;
    Integer.bitCount(salt);
    // A null string is treated as empty, giving nine zero counts; characters past index 63 are
    // never read.
    String src = input == null ? "" : input;
    int limit = Math.min(src.length(), 64);
    int[] buckets = new int[9];
    int step = 266136450;
    for (int i = 0; i < limit; i++) {
      int[] parts = new int[2];
      char c = src.charAt(i);
      // & binds before ^ and ^ before |, so z is (step | c) ^ (step & 0x39d).
      int z = (step | c) ^ step & 0x39d;
      salt += seed ^ z;
      step += Integer.rotateLeft(z, z & 0x1f);
      parts[0] = salt - c;
      parts[1] = Integer.bitCount(c) ^ z;
      for (int n = 0; n < 2; n++) {
        z ^= (parts[n] + z) * 331;
      }
      int m = (seed + step) * 87 ^ (z + z) * 677;
      // Clearing the sign bit before % 9 keeps the index in 0..8; a mixed value of -5 masks to
      // 2147483643 and lands in slot 6. Each character adds a weight of (m & 3) + 1, i.e. 1..4, so
      // the counts sum to between limit and 4 times limit, e.g. 10..40 for ten characters.
      buckets[((Integer.rotateLeft(step, 30) ^ salt ^ m) & 0x7fffffff) % 9] += (m & 3) + 1;
    }
    return buckets;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] hashDoubles(double[] input) {
    int t = seed;
    int b = 0xfdcecbc ^ Integer.reverseBytes(t);
    double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      // & binds before ^, so t becomes (t & 0x29d) ^ t, which clears the 0x29d bits; no input
      // reaches t, so its sequence depends only on the seed.
      t = t & 0x29d ^ (t | t);
      int mix = t * t + (seed + b) * 131;
      b ^= t << (b & 0x1f) ^ (mix ^ b);
      for (int k = 0; k < 3; k++) {
        // The input's low 32 bits enter only here, three times, through b.
        b += (b | bits) ^ b & 0x34;
        mix += Integer.rotateLeft(t, mix & 0x1f);
      }
      // Same bounds as scaleDoubles: multiplier 1..128 from the mixed bits, divisor |b| + 1, which
      // is at least 1.
      out[i] = input[i] * (((Integer.rotateLeft(mix, 11) ^ t ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Generates up to 64 longs from a count. */
  public List<Long> longSequence(int count) {
    int a = seed ^ count;
    int b = 266136785;
    int c = Integer.reverseBytes(a) ^ 0xfdcecd1;
    List<Long> seq = new ArrayList<Long>();
    // A negative count clamps to 0 and gives an empty list; counts above 64 give exactly 64
    // entries, and count 5 gives five.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      for (int k = 0; k < 4; k++) {
        a = seed + c;
      }
      // & binds before ^ and subtraction before ^, so d = c ^ ((b & 0x3af) ^ (b | a) ^ (a -
      // seed)).
      int d = c ^ (b & 0x3af ^ (b | a) ^ a - seed);
      b = (d + i) * 215 ^ a - a;
      c = d - ((a | a) ^ a & 0x128);
      a = (a + i) * 523 + Integer.rotateLeft(a, i & 0x1f);
      for (int k = 0; k < 2; k++) {
        c ^= a - b;
        b -= Integer.rotateRight(b, k & 0x1f) ^ (c ^ k);
      }
      // The high 32 bits come from rotateLeft(b, 20) ^ a ^ c and the low 32 from b; masking b with
      // 0xffffffffL stops a negative b sign-extending into the high word, so b = -1 contributes
      // exactly 0x00000000FFFFFFFF.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) ^ a ^ c) << 32 ^ b & 0xffffffffL));
    }
    return seq;
  }

  /** Mixes two integers and folds in the GCD of derived magnitudes. */
  public long euclidMix(int a, int b) {
    // a, b and the seed are XORed, so x and r are the same for (a, b) and (b, a), but a alone
    // enters again below.
    int x = a ^ b ^ seed;
    int r = Integer.reverseBytes(x) ^ 0xfdcebe5;
    for (int i = 0; i < 3; i++) {
      x -= 73565024;
    }
    int m = 266136549 - (((x | 0xfdcebe5) ^ x & 0x16b) + (x + r) * 631);
    int s = r + (r >> (r & 0x1f));
    for (int i = 0; i < 2; i++) {
      int t = x - ((Integer.lowestOneBit(s) ^ s) - (Integer.reverseBytes(a) ^ x));
      x = t + (m - t);
    }
    int u = s ^ (m + s) * 37;
    // Both GCD operands are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
    // instead of staying negative; adding a low byte (0..255) plus 1 keeps each operand at least
    // 1, so the remainder loop never divides by zero.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (m & 0xff) + 1L;
    // Euclid's algorithm: p ends as the greatest common divisor; for p = 12 and q = 18 the pairs
    // run (18, 12), (12, 6), (6, 0), leaving 6.
    while (q != 0L) {
      long temp = p % q;
      p = q;
      q = temp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value sets all
    // upper 32 bits of the result.
    return p ^ (x ^ Integer.rotateLeft(m, 25) ^ u);
  }

  /** Splits the reversed first 64 characters into hash-chosen segments. */
  public List<String> splitByMask(String text) {
    int state = seed;
    int idx = 266136616;
    int k = Integer.reverseBytes(state) ^ 0xfdcec28;
    // A null string becomes empty and yields an empty list.
    String src = text == null ? "" : text;
    int clip = Math.min(src.length(), 64);
    List<String> segments = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < clip; i++) {
      // Walks index clip - 1 down to 0, so it reads the first 64 characters in reverse; for "abc"
      // the characters come c, b, a.
      char c = src.charAt(clip - 1 - i);
      int code = idx ^ ((k + seed) * 111 ^ idx - state);
      // (k ^ code) & 3 is in 0..3 and picks one of four updates to code or state.
      switch ((k ^ code) & 3) {
        case 0:
          code ^= seed + state ^ code * seed;
          break;
        case 1:
          state = Integer.rotateLeft(state, seed & 0x1f);
          break;
        case 2:
          state ^= k ^ state ^ k >> (state & 0x1f);
          break;
        case 3:
          state ^= seed * k ^ code * seed;
          break;
        default:
          state += (code ^ c) - (k >>> (k & 0x1f));
          break;
      }
      int next = k ^ Integer.rotateRight(state, code & 0x1f) + (code + k) * 285;
      idx = code << (seed & 0x1f);
      k = next ^ idx >> (seed & 0x1f);
      for (int n = 0; n < 4; n++) {
        idx -= ((idx | k) ^ idx & 0x4e) + (Integer.highestOneBit(k) ^ k);
      }
      cur.append(c);
      // A segment closes whenever bit 1 of the mixed value is clear; the character is appended
      // first, so no segment is empty.
      if (((Integer.rotateLeft(idx, 21) + k ^ state) & 2) == 0) {
        segments.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushing the tail makes the segments concatenate to exactly the reversed prefix.
    if (cur.length() > 0) {
      segments.add(cur.toString());
    }
    return segments;
  }

  /** Hashes up to 16x16 cells of an integer matrix. */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int h = 266136874;
    int base = Integer.reverseBytes(state) ^ 0xfdced2a;
    // At most 16 rows and 16 columns per row; a null or empty matrix leaves the starting state, so
    // both give the same long.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // A null row is skipped without touching the state, and rows may have different lengths.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          int mix = base ^ ((seed + base) * 211 ^ h - v);
          h ^= h * v;
          // The rotated mix is compared with the cell as signed ints, choosing whether mix or
          // state absorbs the cell.
          if (Integer.rotateRight(mix, h & 0x1f) <= v) {
            mix = mix - (((v | h) ^ h & 0x8b) - (mix + h)) - Integer.rotateLeft(state, state & 0x1f);
          } else {
            state = mix + h - (h >>> (state & 0x1f));
          }
          for (int n = 0; n < 4; n++) {
            int t = mix - (seed * mix - h * state);
            // t - t * t wraps; four rounds feed h and state into mix before it becomes the next
            // base.
            mix = t - t * t;
          }
          base = mix ^ (mix + h) * 579;
        }
      }
    }
    // High word from (rotateLeft(h, 27) + base) ^ state, low word from h as 32 unsigned bits.
    return (long) (Integer.rotateLeft(h, 27) + base ^ state) << 32 ^ h & 0xffffffffL;
  }

  /** Generates up to 64 longs from a count. */
  public List<Long> longSequenceAlt(int value) {
    int x = seed ^ value;
    int t = 266136515;
    int b = Integer.bitCount(x) ^ 0xfdcebc3;
    List<Long> out = new ArrayList<Long>();
    // Same clamp as longSequence: value below 1 gives an empty list and at most 64 entries come
    // out; value also seeds x, so two values above 64 still give different lists.
    int limit = Math.min(64, Math.max(0, value));
    for (int i = 0; i < limit; i++) {
      // t ^ t cancels, so t becomes x.
      t ^= t ^ x;
      int c = x ^ ((x | i) ^ x & 0x13a ^ (seed ^ x));
      b = t - b;
      int d = c - (c + t) * 181;
      // The selector is in 0..3, so one of the four numbered cases runs.
      switch (((b | t) ^ b & 0x38d) & 3) {
        case 0:
          b ^= b - d;
          break;
        case 1:
          b ^= t;
          break;
        case 2:
          t ^= t - t;
          break;
        case 3:
          t ^= Integer.reverse(i) ^ d ^ t * d;
          break;
        default:
          d += t << (t & 0x1f);
          break;
      }
      Integer.reverse(t);
      for (int k = 0; k < 3; k++) {
        // Three equal additions, so b grows by three times (seed + t) * 183, modulo 2^32.
        b += (seed + t) * 183;
      }
      x = t * b - (d ^ Integer.reverse(t));
      // Packs (rotateLeft(t, 24) + b) ^ x into the high word and t, masked unsigned, into the low
      // word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 24) + b ^ x) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }

  /** Hashes up to 32 values and insertion-sorts the results. */
  public int[] sortInts(int[] indices, boolean descending) {
    int alpha = seed;
    int acc = 266136724;
    int beta = Integer.reverse(alpha) ^ 0xfdcec94;
    // At most 32 values; null gives an empty array.
    int[] out = new int[indices == null ? 0 : Math.min(indices.length, 32)];
    for (int idx = 0; idx < out.length; idx++) {
      // Each input enters only through its low five bits as a rotation distance for acc, e.g. 3
      // and 35 rotate identically.
      acc ^= Integer.rotateRight(acc, indices[idx] & 0x1f);
      for (int d = 0; d < 2; d++) {
        beta = (beta << (seed & 0x1f)) - (beta + acc);
      }
      int mix = beta + ((Integer.reverseBytes(acc) ^ acc) - (seed + acc));
      alpha += acc * alpha - (Integer.highestOneBit(alpha) ^ acc);
      beta = ((mix ^ (Integer.lowestOneBit(alpha) ^ acc)) + acc) * 909 ^ Integer.rotateLeft(acc, alpha & 0x1f);
      out[idx] = Integer.rotateLeft(acc, 7) ^ alpha ^ beta;
    }
    // Insertion sort: each key shifts past larger entries, or smaller ones when descending; equal
    // values stop the shift, so order among ties is kept. For 32 elements the worst case is 496
    // moves.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean gt = descending ? out[j] < key : out[j] > key;
        if (!gt) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot after the first entry that does not need to move, or 0 if the key
      // reached the front.
      out[j + 1] = key;
    }
    return out;
  }

  /** Mixes a value that is first hashed by {@link MixingHasher}. */
  public int mixWithSeedSource(int value) {
    // A new MixingHasher is created on every call and its mixInt result is the starting point, so
    // the result depends on that class as well as the seed.
    MixingHasher hasher = new MixingHasher();
    int base = hasher.mixInt(value);
    int g0 = seed ^ base;
    int g2 = 266136510;
    int g1 = Integer.bitCount(g0) ^ 0xfdcebbe;
    // n counts down from 3 to 1 and is XORed into g1 each pass, so every pass subtracts a
    // different term.
    for (int n = 3; n > 0; n--) {
      g2 = (g2 ^ (g2 + g1) * 895) - (g1 - seed ^ (g1 ^ n));
    }
    int shift = g0 & 0x1f;
    int p = g1 ^ (g2 << shift ^ Integer.rotateRight(g1, shift));
    int q = p * g0 - (g0 - p);
    int r = (g0 + g2) * 43 ^ (seed ^ g0);
    int t = r - (q ^ base ^ (Integer.reverse(r) ^ g2));
    Integer.rotateRight(t, seed & 0x1f);
    for (int i = 0; i < 3; i++) {
      q += ((q | t) ^ q & 0x102) - (g2 + t) * 935;
    }
    // By precedence the result is t ^ (seed + q - (reverse(base) ^ g2)) ^ (rotateLeft(g2, 1) - q).
    return t ^ seed + q - (Integer.reverse(base) ^ g2) ^ Integer.rotateLeft(g2, 1) - q;
  }

  /** Folds the first 64 characters' positions into an integer. */
  public int foldString(String text, int seedOverride) {
    // seedOverride is XORed with the seed field rather than replacing it, so the field still
    // affects the result.
    int key = seedOverride ^ seed;
    int run = 266136633;
    int mask = Integer.reverseBytes(key) ^ 0xfdcec39;
    // Null is treated as empty and only the first 64 characters are counted.
    String src = text == null ? "" : text;
    int clip = Math.min(src.length(), 64);
    for (int c = 0; c < clip; c++) {
      src.charAt(c);
      Integer.rotateLeft(run, mask & 0x1f);
      Integer.reverse(mask);
      mask = (seed | key) ^ key & 0x2ab;
      run = mask - key;
      for (int k = 0; k < 4; k++) {
        // & binds before ^ and ^ before |, so the test is ((mask | seed) ^ (mask & 0x1c4)) < mask,
        // a signed comparison.
        if (((mask | seed) ^ mask & 0x1c4) < mask) {
          key ^= run * mask;
        } else {
          run = run ^ key ^ (Integer.reverseBytes(seed) ^ key);
        }
      }
    }
    // The result is (rotateLeft(run, 7) + mask) ^ key.
    return Integer.rotateLeft(run, 7) + mask ^ key;
  }

  /** Hashes up to 32 values and selection-sorts the results. */
  public int[] sortSelectedInts(int[] src, boolean descending) {
    int idx = seed;
    int j = 266136590;
    int p = Integer.bitCount(idx) ^ 0xfdcec0e;
    // At most 32 values; null gives an empty array.
    int[] out = new int[src == null ? 0 : Math.min(src.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int key = src[i];
      int carry = j ^ (Integer.lowestOneBit(seed) ^ p) + p * j;
      j = carry ^ (idx + idx) * 209 + (carry - idx);
      int rot = p + idx * key;
      // The arithmetic shift moves a negative idx toward -1 and a non-negative one toward 0, so
      // this branch runs whenever idx is negative and, for non-negative idx, only when key & 0x1f
      // is 0 or idx is 0.
      if (idx >> (key & 0x1f) >= idx) {
        int mix = j + (idx ^ key);
        j = mix ^ rot >>> (mix & 0x1f);
      } else {
        idx = rot - j;
      }
      int h = idx + (Integer.lowestOneBit(rot) ^ rot ^ ((seed | rot) ^ rot & 0x1d6));
      idx = h + ((Integer.highestOneBit(h) ^ j) - (Integer.reverse(key) ^ rot));
      p = rot - rot;
      out[i] = Integer.rotateLeft(j, 13) - p ^ idx;
    }
    // Same selection sort as sortedHashInts, ascending unless descending is set.
    for (int i = 0; i < out.length; i++) {
      int p0 = i;
      for (int q = i + 1; q < out.length; q++) {
        if (descending ? out[q] > out[p0] : out[q] < out[p0]) {
          p0 = q;
        }
      }
      int t = out[i];
      out[i] = out[p0];
      out[p0] = t;
    }
    return out;
  }

  /** Hashes up to 32 values and insertion-sorts the results. */
  public int[] insertionSortInts(int[] vals, boolean descending) {
    int idx = seed;
    int acc = 266136281;
    int j = Integer.reverseBytes(idx) ^ 0xfdcead9;
    // At most 32 values; null gives an empty array.
    int[] out = new int[vals == null ? 0 : Math.min(vals.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int key = vals[i];
      int t = acc - seed;
      for (int k = 2; k > 0; k--) {
        int w = idx + (idx ^ key ^ (Integer.lowestOneBit(j) ^ idx));
        idx = w + (w * w ^ (Integer.highestOneBit(k) ^ t));
      }
      // Integer.lowestOneBit keeps only the lowest set bit, e.g. 12 gives 4 and -8 gives 8.
      j = Integer.lowestOneBit(key) ^ t;
      int u = t + (t + j);
      // u ^ u cancels, so acc becomes u ^ rotateRight(j, idx & 0x1f).
      acc = u ^ (u ^ u ^ Integer.rotateRight(j, idx & 0x1f));
      out[i] = Integer.rotateLeft(acc, 10) + j ^ idx;
    }
    // Same insertion sort as sortInts; equal values keep their order.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j0 = i - 1;
      while (j0 >= 0) {
        boolean gt = descending ? out[j0] < key : out[j0] > key;
        if (!gt) {
          break;
        }
        out[j0 + 1] = out[j0];
        j0--;
      }
      out[j0 + 1] = key;
    }
    return out;
  }

  /** Transforms up to 32 bytes into a new array. */
  public byte[] transformBytesAlt(byte[] src, int seedOverride) {
    // seedOverride is XORed with the seed field, so both affect every output byte.
    int idx = seedOverride ^ seed;
    int carry = 266136708;
    int j = Integer.reverseBytes(idx) ^ 0xfdcec84;
    // At most 32 bytes; null gives an empty array.
    byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = src[i];
      carry += (carry + idx) * 149;
      // The signed byte's low five bits choose the rotation of j, and the full signed byte
      // multiplies idx below.
      int m = idx ^ Integer.rotateLeft(j, b & 0x1f);
      Integer.lowestOneBit(j);
      for (int r = 0; r < 3; r++) {
        // m << (m & 0x1f) shifts by 0..31 and seed * m wraps; the three rounds add the same amount
        // to carry.
        carry += seed * m - (m << (m & 0x1f));
      }
      int t = j + (j ^ carry ^ m * carry);
      idx = (m + t) * 251;
      j = t - ((Integer.lowestOneBit(t) ^ t) - b * idx);
      // (j ^ idx) & 3 picks one of four updates; case 1 uses a block so sum stays local to that
      // case.
      switch ((j ^ idx) & 3) {
        case 0:
          j = j ^ carry ^ carry - idx;
          break;
        case 1: {
          int sum = carry + idx;
          idx ^= sum * 561 + sum;
          break;
        }
        case 2:
          j -= Integer.rotateRight(j, j & 0x1f);
          break;
        default:
          idx = (carry | j) ^ carry & 0x1e1;
          break;
      }
      // Addition binds before XOR; the cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(carry, 12) + j ^ idx);
    }
    return out;
  }

  /** Maps the first 64 characters to printable symbols. */
  public String scrambleText(String source) {
    int idx = seed;
    int m = 266136519;
    int j = Integer.reverseBytes(idx) ^ 0xfdcebc7;
    // Null is treated as empty, and output has one character per input character up to 64.
    String s = source == null ? "" : source;
    StringBuilder out = new StringBuilder();
    int clip = Math.min(s.length(), 64);
    for (int i = 0; i < clip; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        // Three rounds update m and j from each other before the character is used; both carry to
        // the next character.
        m -= (j + m) * 235 ^ (Integer.reverse(idx) ^ m);
        j ^= (m | j) ^ m & 0x25;
      }
      switch (((m | j) ^ m & 0x3c5) & 3) {
        case 0:
          m ^= (idx | m) ^ idx & 0x29 ^ j >> (idx & 0x1f);
          break;
        case 1:
          j += (idx + seed) * 123 + (seed ^ m);
          break;
        case 2:
          j = m >> (idx & 0x1f);
          break;
        case 3:
          j += m - seed + ((m | m) ^ m & 0x71);
          break;
        default:
          j -= j * m;
          break;
      }
      int t = j - (j - j - (Integer.bitCount(m) ^ idx));
      // The character enters only here, as a rotation distance from its low five bits, e.g. 'A'
      // (65) and 'a' (97) both give 1.
      idx = Integer.rotateRight(idx, c & 0x1f) - (t << (t & 0x1f));
      int u = m + t;
      m = u * 175 ^ u * 221;
      j = (t + t) * 467 + (idx ^ m);
      // & 0x3f gives 0..63 and + 32 moves it to 32..95, so every output character is printable
      // ASCII from space to '_'.
      out.append((char) (((Integer.rotateLeft(m, 22) - j ^ idx) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Groups up to 32 masked values into six hash buckets, in insertion order. */
  public Map<Integer, List<Integer>> groupByBucket(int[] items) {
    int idx = seed;
    int base = 266137127;
    int salt = Integer.reverseBytes(idx) ^ 0xfdcee27;
    // At most 32 items; null gives an empty map.
    int n = items == null ? 0 : Math.min(items.length, 32);
    // LinkedHashMap orders buckets by the first item that lands in each, and only buckets that
    // receive an item appear.
    Map<Integer, List<Integer>> grouped = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int value = items[i];
      int mix = base ^ (Integer.bitCount(salt) ^ base) - salt * idx;
      salt ^= salt * salt - (salt + value);
      // The shift is by 0..31 and the comparison is signed, so a shift that carries a bit into the
      // sign makes the test true.
      if (mix << (salt & 0x1f) <= 16) {
        salt += (mix + idx) * 795 ^ mix - salt;
      }
      base = (idx | salt) ^ idx & 0xda;
      // Clearing the sign bit before % 6 keeps the bucket in 0..5.
      int bucket = ((Integer.rotateLeft(base, 27) + salt ^ idx) & 0x7fffffff) % 6;
      List<Integer> existing = grouped.get(bucket);
      if (existing == null) {
        existing = new ArrayList<Integer>();
        grouped.put(bucket, existing);
      }
      // Stores value ^ salt rather than the raw value; recovering the value needs the salt at that
      // step.
      existing.add(Integer.valueOf(value ^ salt));
    }
    return grouped;
  }

  /** Builds three weighted bucket counts from the reversed first 64 characters. */
  public int[] countBuckets(String text) {
    int idx = seed;
    int base = 266136779;
    int salt = Integer.bitCount(idx) ^ 0xfdceccb;
    // Null is treated as empty, giving three zero counts.
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < limit; i++) {
      // Reads from index limit - 1 down to 0, i.e. the first 64 characters in reverse.
      char code = src.charAt(limit - 1 - i);
      int prev = (idx ^ salt) - ((base >>> (salt & 0x1f) ^ salt + base) + salt);
      base = (prev ^ idx) - (prev + prev) * 189;
      salt = (base + base) * 781 ^ (prev + code) * 665 ^ prev;
      if ((Integer.lowestOneBit(salt) ^ idx) == 25) {
        int h = base ^ (idx >>> (salt & 0x1f)) - (idx + base) * 57;
        base = h - idx * h;
      } else {
        salt -= Integer.rotateLeft(base, salt & 0x1f);
      }
      idx = (idx ^ base) + Integer.rotateRight(idx, code & 0x1f);
      // % 3 on the masked value gives 0..2, and weights (salt & 3) + 1 are 1..4, so the counts sum
      // to between limit and 4 times limit.
      counts[((Integer.rotateLeft(base, 2) ^ idx ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
    }
    return counts;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoublesAlt(double[] src) {
    int idx = seed;
    int base = 266136400;
    int carry = Integer.bitCount(idx) ^ 0xfdceb50;
    // At most 32 values; null gives an empty array.
    double[] out = new double[src == null ? 0 : Math.min(src.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int bits = (int) Double.doubleToLongBits(src[i]);
      // idx -= idx - X leaves idx equal to X, here seed plus ((carry | base) ^ (carry & 0x266)).
      idx -= idx - seed - ((carry | base) ^ carry & 0x266);
      int t = carry + (carry - seed);
      // The rotated base selects one of four updates to base, t or idx.
      switch (Integer.rotateRight(base, t & 0x1f) & 3) {
        case 0:
          base = (idx + idx) * 417 + base * idx;
          break;
        case 1:
          t = t * t - (t + idx);
          break;
        case 2:
          t ^= (t | t) ^ t & 0x10e;
          break;
        case 3:
          idx = idx ^ base ^ ((t | t) ^ t & 0x26e);
          break;
        default:
          idx -= base ^ base;
          break;
      }
      carry = t - ((seed | t) ^ t & 0x289);
      for (int j = 0; j < 2; j++) {
        // The input's low five bits enter only as this signed shift of base; >> keeps base's sign.
        int u = carry ^ base >> (bits & 0x1f);
        carry = u + Integer.rotateLeft(u, seed & 0x1f);
      }
      // Multiplier 1..128 and divisor |carry| + 1, at least 1, so |out| is at most 128 times
      // |input|.
      out[i] = src[i] * (((Integer.rotateLeft(base, 12) - carry ^ idx) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /** Maps up to 32 values through a chained recurrence. */
  public int[] chainInts(int[] input) {
    int idx = seed;
    Integer.bitCount(idx);
    // At most 32 values; null gives an empty array.
    int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
    int prev = 266136898;
    for (int i = 0; i < out.length; i++) {
      int key = input[i];
      // prev and idx carry forward, so changing one input changes its own output and every later
      // one.
      int d = idx - (prev - key);
      // & binds before ^, so the subtracted term is prev with its low three bits cleared.
      int m = (d ^ prev) - ((prev | prev) ^ prev & 7);
      prev = (prev + d) * 451 + (d + d);
      int mix = d ^ seed * m + Integer.rotateRight(m, key & 0x1f);
      idx = mix ^ (m - mix ^ m);
      // Subtraction binds before XOR: (rotateLeft(prev, 7) - m) ^ idx.
      out[i] = Integer.rotateLeft(prev, 7) - m ^ idx;
    }
    return out;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int indexOfMatch(int[] values, int target) {
    int idx = seed ^ target;
    int prev = 266136939;
    int m = Integer.bitCount(idx) ^ 0xfdced6b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // found starts at -1 and is overwritten on each match, so the last matching position wins;
    // null or empty input returns -1 and only the first 32 entries are checked.
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      idx -= idx - seed;
      for (int spin = 0; spin < 3; spin++) {
        idx = m - spin ^ m - m;
      }
      int t = prev + (idx * m - m * prev);
      prev = t - (t ^ t);
      // Compares all 32 bits of the mixed value with target.
      if ((Integer.rotateLeft(prev, 30) ^ idx ^ m) == target) {
        found = i;
      }
    }
    return found;
  }

  /** Copies a map, turning each key into prefix + key + hash suffix. */
  public Map<String, String> prefixMapKeysSalted(Map<String, String> input, String prefix) {
    // state, acc and idx carry across entries, so suffixes depend on earlier keys and on iteration
    // order.
    int state = seed;
    int acc = 266137103;
    int idx = Integer.reverse(state) ^ 0xfdcee0f;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int diff = acc - hash;
      int sum = state + diff;
      int m = sum ^ sum + acc;
      // Addition binds before &, so the selector is (idx + seed) & 3 and one of the four numbered
      // cases runs.
      switch (idx + seed & 3) {
        case 0:
          acc ^= (acc | seed) ^ acc & 0x217;
          break;
        case 1:
          // The shift binds before & and & before ^, so the subtracted term is (idx | seed) ^ (idx
          // & 0x142) ^ (acc << (hash & 0x1f)).
          idx -= (idx | seed) ^ idx & 0x142 ^ acc << (hash & 0x1f);
          break;
        case 2:
          idx ^= (idx + acc) * 391;
          break;
        case 3:
          idx -= diff - ((acc | hash) ^ acc & 0x300);
          break;
        default:
          m ^= acc ^ hash;
          break;
      }
      int shifted = acc >>> (seed & 0x1f);
      // Integer.highestOneBit keeps only the top set bit, so any negative hash contributes
      // 0x80000000.
      state = m ^ (Integer.highestOneBit(hash) ^ idx ^ shifted);
      for (int j = 0; j < 2; j++) {
        int t = idx - ((idx ^ acc) + (Integer.lowestOneBit(seed) ^ state));
        idx = t ^ ((t + acc) * 239 ^ state - state);
      }
      idx ^= (seed ^ idx) - (state + acc);
      // Suffix is (rotateLeft(acc, 8) - idx) ^ state in unsigned hex; colliding output keys keep
      // the later value, and null keys or values become "null".
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - idx ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes up to 32 values and selection-sorts the results. */
  public int[] sortInts2(int[] input, boolean descending) {
    int idx = seed;
    int prev = 266136858;
    int salt = Integer.reverse(idx) ^ 0xfdced1a;
    // At most 32 values; null gives an empty array.
    int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int[] parts = new int[3];
      int key = input[i];
      int shift = prev & 0x1f;
      // prev ^ prev is 0, so u is salt - (salt >>> shift) - rotateRight(prev, seed & 0x1f).
      int u = salt - ((prev ^ prev) + (salt >>> shift)) - Integer.rotateRight(prev, seed & 0x1f);
      int v = idx ^ ((prev | u) ^ prev & 0x51) + (idx << (idx & 0x1f));
      idx = v ^ ((v | prev) ^ v & 0x398) - (u + v) * 817;
      salt = u + ((u >>> shift) - (seed + idx));
      parts[0] = (key + idx) * 577;
      parts[1] = (prev | salt) ^ prev & 0x38d;
      parts[2] = (salt + idx) * 389;
      for (int n = 0; n < 3; n++) {
        idx += parts[n] ^ prev;
      }
      // When the test holds, prev -= idx - prev sets prev to 2 * prev - idx, so three true passes
      // compound.
      for (int k = 3; k > 0; k--) {
        if (((seed | salt) ^ salt & 0x10b) != idx) {
          prev -= idx - prev;
        } else {
          salt -= (salt ^ prev) - ((prev | k) ^ prev & 0x279);
        }
      }
      out[i] = Integer.rotateLeft(prev, 9) - salt ^ idx;
    }
    // Same selection sort as sortedHashInts.
    for (int i = 0; i < out.length; i++) {
      int p = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? out[j] > out[p] : out[j] < out[p]) {
          p = j;
        }
      }
      int tmp = out[i];
      out[i] = out[p];
      out[p] = tmp;
    }
    return out;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int lastMatchIndex(int[] values, int target) {
    int idx = seed ^ target;
    int acc = 266136305;
    int salt = Integer.reverseBytes(idx) ^ 0xfdceaf1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // out starts at -1 and keeps the last matching index; null or empty input returns -1.
    int out = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      idx ^= (salt + idx) * 325;
      // The selector is in 0..3; cases 0 to 2 are explicit and default covers 3.
      switch ((Integer.lowestOneBit(v) ^ idx) & 3) {
        case 0:
          salt = (idx >> (salt & 0x1f)) + Integer.rotateRight(acc, v & 0x1f);
          break;
        case 1:
          salt = seed + idx;
          break;
        case 2:
          idx += salt ^ idx ^ Integer.rotateLeft(idx, acc & 0x1f);
          break;
        default:
          salt = idx << (idx & 0x1f);
          break;
      }
      int focus = (acc + seed) * 991;
      acc = focus ^ (Integer.bitCount(idx) ^ focus) + (salt - idx);
      int m = 1;
      // The loop body runs exactly once: m-- tests 1 and leaves 0.
      while (m-- > 0) {
        if (acc - idx == idx) {
          idx -= Integer.rotateRight(idx, v & 0x1f) + (idx - salt);
        } else {
          salt ^= (salt ^ acc) + (salt >> (idx & 0x1f));
        }
      }
      // Full 32-bit comparison of (rotateLeft(acc, 3) ^ idx ^ salt) with target.
      if ((Integer.rotateLeft(acc, 3) ^ idx ^ salt) == target) {
        out = i;
      }
    }
    return out;
  }

  /** Hashes up to 16x16 cells of an integer matrix, reading rows backwards. */
  public long hashLongMatrix(int[][] rows) {
    int idx = seed;
    int salt = 266136412;
    int acc = Integer.bitCount(idx) ^ 0xfdceb5c;
    // At most 16 rows; a null or empty matrix returns the packed starting state.
    int limit = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < limit; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads columns from cols - 1 down to 0, i.e. the first 16 cells of a row backwards; a
          // 20-cell row is read from index 15 to 0, never 16 to 19.
          int key = rows[row][cols - 1 - c];
          // Shifts bind before XOR: salt - ((idx << (acc & 0x1f)) ^ (salt << (salt & 0x1f))).
          int mix = salt - (idx << (acc & 0x1f) ^ salt << (salt & 0x1f));
          // The cell enters only through these five bits, used below as shift and rotation
          // distances.
          int probe = key & 0x1f;
          idx += mix >> probe;
          for (int loop = 0; loop < 4; loop++) {
            int shift = mix & 0x1f;
            int m = acc + ((idx << shift) - (idx & 0x3d3 ^ (idx | acc)));
            acc = m ^ mix + mix - Integer.rotateLeft(m, shift);
          }
          salt = mix - Integer.rotateLeft(idx, mix & 0x1f);
          acc ^= Integer.rotateLeft(idx, acc & 0x1f) + (Integer.highestOneBit(idx) ^ acc);
          // salt * idx wraps, so the test sees the wrapped signed product.
          if (salt * idx > salt) {
            salt -= Integer.rotateRight(salt, probe) ^ acc - idx;
          } else {
            acc ^= (acc | idx) ^ acc & 0x216;
          }
        }
      }
    }
    // High word from (rotateLeft(salt, 19) - acc) ^ idx, low word from salt as 32 unsigned bits.
    return (long) (Integer.rotateLeft(salt, 19) - acc ^ idx) << 32 ^ salt & 0xffffffffL;
  }

  /** Mixes a pair of integers into one deterministic integer. */
  public int mixIntPair(int a, int b) {
    // a, b and seed are XORed symmetrically, but a also enters t below, so argument order matters.
    int q = b ^ a ^ seed;
    int r = 0xfdcece2 ^ Integer.reverseBytes(q);
    int m = q ^ q >> (seed & 0x1f);
    int p = r - r;
    switch (m * p & 3) {
      case 0:
        p -= (p ^ r) - (m + p);
        break;
      case 1:
        r ^= (p | a) ^ p & 0x329;
        break;
      default:
        m -= Integer.reverseBytes(m) ^ p;
        break;
    }
    int s = m ^ (p + seed) * 973;
    int t = s - a ^ p;
    // t + 1 wraps, so t = Integer.MAX_VALUE compares as Integer.MIN_VALUE.
    if (t + 1 == r) {
      s += t >>> (r & 0x1f);
    } else {
      r += (t | seed) ^ t & 0x98;
    }
    // The three values are combined by XOR only.
    return Integer.rotateLeft(t, 19) ^ s ^ r;
  }

  /** Generates up to 64 longs from a count. */
  public List<Long> longSequenceTwo(int startHint) {
    int s = seed ^ startHint;
    int u = 266136901;
    int t = Integer.bitCount(s) ^ 0xfdced45;
    List<Long> arr = new ArrayList<Long>();
    // Negative hints give an empty list and values above 64 give 64 entries; startHint also seeds
    // s.
    int bound = Math.min(64, Math.max(0, startHint));
    for (int p = 0; p < bound; p++) {
      int q = u - Integer.rotateLeft(s, u & 0x1f);
      int r = t ^ q ^ (q ^ p);
      // >>> binds before &, so the selector is (s >>> (seed & 0x1f)) & 3, in 0..3.
      switch (s >>> (seed & 0x1f) & 3) {
        case 0:
          s += r * s - Integer.rotateRight(s, s & 0x1f);
          break;
        case 1:
          s -= Integer.rotateLeft(q, s & 0x1f);
          break;
        case 2:
          r ^= s - seed;
          break;
        default:
          q -= (s >>> (seed & 0x1f)) - (q - seed);
          break;
      }
      u = q - (Integer.rotateLeft(r, s & 0x1f) + (r + p) * 757);
      t = r - (((r | u) ^ r & 0x362) + Integer.rotateRight(u, u & 0x1f));
      // Packs (rotateLeft(u, 13) + t) ^ s into the high word and u, masked unsigned, into the low
      // word.
      arr.add(Long.valueOf((long) (Integer.rotateLeft(u, 13) + t ^ s) << 32 ^ u & 0xffffffffL));
    }
    return arr;
  }

  /** Hashes up to 32 longs by folding their halves. */
  public long hashLongs(long[] items) {
    int idx = seed;
    int accum = 266136348;
    int salt = Integer.reverse(idx) ^ 0xfdceb1c;
    // At most 32 longs; null or empty input returns the packed starting state.
    int len = items == null ? 0 : Math.min(items.length, 32);
    for (int i = 0; i < len; i++) {
      long x = items[i];
      // Folds each long to 32 bits by XORing its halves, e.g. 0x0000000100000002 folds to 3.
      int masked = (int) (x ^ x >>> 32);
      // The selector is in 0..3, choosing which of idx, salt or accum absorbs the folded value.
      switch ((Integer.reverse(salt) ^ accum) & 3) {
        case 0:
          idx += Integer.rotateRight(salt, masked & 0x1f) ^ ((accum | accum) ^ accum & 0x2b7);
          break;
        case 1:
          salt = idx ^ masked;
          break;
        case 2:
          salt ^= seed + salt;
          break;
        case 3:
          idx = accum >> (masked & 0x1f);
          break;
        default:
          accum = Integer.bitCount(idx) ^ idx ^ (masked + salt) * 799;
          break;
      }
      salt -= (idx | accum) ^ idx & 0x8a;
      // The seed subtracted in accum - seed is added back, so modulo 2^32 this is idx + accum +
      // (salt ^ accum).
      idx = idx + (accum - seed) + seed + (salt ^ accum);
    }
    // High word from (rotateLeft(accum, 24) + salt) ^ idx, low word from accum as 32 unsigned
    // bits.
    return (long) (Integer.rotateLeft(accum, 24) + salt ^ idx) << 32 ^ accum & 0xffffffffL;
  }

  /** Counts trimmed strings, each tagged with a hash suffix. */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int s = seed;
    int salt = Integer.bitCount(s) ^ 0xfdceaa0;
    // At most 32 strings; a null array gives an empty map.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String raw = values[i];
      if (raw != null) {
        raw.hashCode();
      }
      int q = s - Integer.rotateRight(s, salt & 0x1f);
      for (int b = 0; b < 4; b++) {
        salt = seed + q + ((q | 0xfdceaa0) ^ q & 0x2e1) ^ 266136224 >> (seed & 0x1f);
      }
      salt += seed + q;
      int loop = 2;
      while (loop-- > 0) {
        // (q + salt) * 71 wraps and is compared with the loop counter, which is 1 on the first
        // pass and 0 on the second.
        if ((q + salt) * 71 <= loop) {
          q = Integer.rotateLeft(salt, 0);
        } else {
          salt = ((q | q) ^ q & 0x343) + seed * q;
        }
      }
      s = q + (salt + salt);
      // A null entry counts as the empty string; String.trim strips leading and trailing
      // whitespace, so " a " and "a" share the same base text.
      String trimmed = raw == null ? "" : raw.trim();
      // The suffix is a value in 0..31 in hex, one or two characters from 0 to 1f, taken from the
      // running state, so equal trimmed strings at different positions may get different tokens.
      String token = trimmed + Integer.toHexString((Integer.rotateLeft(266136224, 29) + salt ^ s) & 0x1f);
      Integer prev = counts.get(token);
      // A token seen for the first time starts at 1; LinkedHashMap keeps tokens in first-seen
      // order.
      counts.put(token, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /** Mixes up to 32 bytes with a salted running state. */
  public byte[] mixBytesAlt(byte[] source, int salt) {
    int idx = salt ^ seed;
    int prev = 266136593;
    int acc = Integer.reverseBytes(idx) ^ 0xfdcec11;
    // At most 32 bytes; null gives an empty array.
    byte[] out = new byte[source == null ? 0 : Math.min(source.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = source[i];
      int w = prev + (acc << (idx & 0x1f));
      // & binds before ^ and ^ before |, so key = (w & 0xc2) ^ (w | acc).
      int key = w & 0xc2 ^ (w | acc);
      int t = acc - (Integer.lowestOneBit(key) ^ acc);
      int shift = key & 0x1f;
      acc = t ^ Integer.rotateLeft(idx, shift) - Integer.rotateLeft(idx, shift);
      for (int r = 0; r < 3; r++) {
        key -= idx >>> (acc & 0x1f);
        acc += key - idx + (key + key);
      }
      // The signed input byte enters only here, through prev, which carries into the next byte's
      // w.
      prev = key ^ (b + key) * 199;
      // The cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(prev, 19) ^ idx ^ acc);
    }
    return out;
  }

  /** Mixes two integers and folds in the GCD of derived magnitudes. */
  public long mixLongPair(int a, int b) {
    int q = a ^ b ^ seed;
    int acc = 266136420;
    int left = Integer.reverseBytes(q) ^ 0xfdceb64;
    for (int n = 0; n < 3; n++) {
      // left * q wraps, and left is rebuilt from q each pass, so the two feed each other three
      // times.
      q -= left * q;
      left = 266136420 + q;
    }
    int[] parts = new int[3];
    parts[0] = left * seed;
    parts[1] = Integer.bitCount(seed) ^ q;
    parts[2] = q * left;
    for (int n = 0; n < 3; n++) {
      // Shifts left by the low five bits of each part and adds all three results into acc.
      acc += left << (parts[n] & 0x1f);
    }
    int shift = a & 0x1f;
    Integer.rotateRight(acc, shift);
    int right = left >> shift;
    int mix = acc + ((acc | acc) ^ acc & 0xd5) + (Integer.lowestOneBit(right) ^ right);
    // Same GCD setup as euclidMix: long magnitudes plus a low byte plus 1, so both operands are at
    // least 1.
    long p = Math.abs((long) a) + (right & 0xff) + 1L;
    long r = Math.abs((long) b) + (mix & 0xff) + 1L;
    // Euclid's algorithm leaves the greatest common divisor in p.
    while (r != 0L) {
      long temp = p % r;
      p = r;
      r = temp;
    }
    // Subtraction binds before XOR; the int is sign-extended to long before the XOR with p.
    return p ^ (right ^ Integer.rotateLeft(mix, 22) - left);
  }

  /** Maps up to 32 values through a chained recurrence. */
  public int[] chainIntsAlt(int[] items) {
    int b = seed;
    int q = 266136324;
    int m = Integer.reverse(b) ^ 0xfdceb04;
    // At most 32 values; null gives an empty array.
    int[] out = new int[items == null ? 0 : Math.min(items.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = items[i];
      int t = q + (q - b ^ b * q);
      // Unsigned shift by the input's low five bits.
      m += m >>> (v & 0x1f);
      for (int k = 0; k < 2; k++) {
        t = Integer.rotateRight(t, b & 0x1f) - ((b + m) * 755 + ((b | b) ^ b & 0x1c8));
      }
      for (int k = 0; k < 2; k++) {
        // The product wraps, so the branch follows the signed wrapped value.
        if ((b + m) * 353 <= b) {
          m -= (seed | t) ^ t & 0x2e0;
        } else {
          m += Integer.reverse(k) ^ m;
        }
      }
      // The full input also enters b, and b, m and q carry forward, so each output depends on
      // every earlier input.
      b += Integer.rotateRight(m, b & 0x1f) - (v + b);
      q = t + ((Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(m, t & 0x1f));
      out[i] = Integer.rotateLeft(q, 25) ^ b ^ m;
    }
    return out;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoublesThird(double[] input) {
    int idx = seed;
    int prev = 266136207;
    int acc = Integer.bitCount(idx) ^ 0xfdcea8f;
    // At most 32 values; null gives an empty array.
    double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      idx += prev ^ prev ^ (idx + idx) * 343;
      // XOR with the input bits flips acc's sign when bit 31 of those bits is set, which steers
      // this signed comparison.
      if ((acc ^ bits) < acc) {
        idx += prev >> (seed & 0x1f);
        acc += (acc + acc) * 555;
      } else {
        prev -= seed ^ idx ^ prev - bits;
      }
      int product = idx * acc;
      int mix = product - (prev + seed) * 907;
      prev = (acc ^ bits) + Integer.rotateRight(acc, idx & 0x1f) ^ mix + ((mix >>> (seed & 0x1f)) + ((mix | mix) ^ mix & 0x115));
      // Multiplier 1..128 and divisor |acc| + 1, at least 1.
      out[i] = input[i] * (((Integer.rotateLeft(prev, 17) - acc ^ idx) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /** Mixes a pair of integers into one deterministic integer. */
  public int mixIntPairAlt(int a, int b) {
    int q = b ^ a ^ seed;
    int r = Integer.reverseBytes(q) ^ 0xfdcee2a;
    int m = q ^ (seed ^ q ^ q - seed);
    int p;
    // The bit count of the constant is fixed, so this branch depends only on m.
    if ((Integer.bitCount(266137130) ^ m) <= 266137130) {
      r -= 566370020;
      p = (m ^ a) - (m ^ Integer.highestOneBit(m));
    } else {
      p = m - (r - m - (Integer.bitCount(266137130) ^ r));
    }
    int s = r + (r ^ 0xfdcee2a) - ((a | 0xfdcee2a) ^ 0x200);
    int t = s - (266137130 >>> (s & 0x1f));
    // Subtraction binds before XOR: (rotateLeft(..., 1) - t) ^ p.
    return Integer.rotateLeft(266137130 - (((seed | t) ^ t & 0x260) + (p << 10)), 1) - t ^ p;
  }

  /** Mixes up to 32 bytes with a salted running state. */
  public byte[] mixBytesThird(byte[] data, int salt) {
    int key = salt ^ seed;
    int acc = 266136271;
    int state = Integer.bitCount(key) ^ 0xfdceacf;
    // At most 32 bytes; null gives an empty array.
    byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = data[i];
      // acc * b multiplies by the signed byte, so bytes 0x80..0xFF count as negative.
      int mix = state - (acc * b - ((key | state) ^ key & 0x2a3));
      key -= Integer.rotateRight(mix, key & 0x1f);
      // The selector is in 0..3; cases 0 to 2 are explicit and default covers 3.
      switch (((mix | b) ^ mix & 0x2b3) & 3) {
        case 0:
          mix += mix * acc - (Integer.reverse(mix) ^ acc);
          break;
        case 1:
          mix = key + b - mix * key;
          break;
        case 2:
          key -= (mix >> (mix & 0x1f)) - ((key | acc) ^ key & 0x2d3);
          break;
        default:
          key = key & 0x1f2 ^ (key | mix);
          break;
      }
      state = mix ^ (Integer.reverse(acc) ^ key) + (Integer.highestOneBit(b) ^ key);
      for (int n = 0; n < 2; n++) {
        if ((acc + seed) * 883 != key) {
          key ^= acc - seed;
        } else {
          acc += (Integer.reverseBytes(state) ^ state) + (key + acc) * 869;
        }
      }
      // The cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ key ^ state);
    }
    return out;
  }

  /** Splits the first 64 characters into hash-chosen segments. */
  public List<String> splitByParity(String text) {
    int state = seed;
    int idx = 266136606;
    int k = Integer.reverse(state) ^ 0xfdcec1e;
    // Null becomes empty and gives an empty list; only the first 64 characters are split.
    String src = text == null ? "" : text;
    int clip = Math.min(src.length(), 64);
    List<String> segments = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < clip; i++) {
      char c = src.charAt(i);
      int low = Integer.lowestOneBit(k) ^ k;
      int zero = state - state;
      idx += low + zero;
      k = k - (state >> (seed & 0x1f) ^ (k + state) * 435) - (idx ^ seed ^ (state + state) * 259);
      // Subtraction binds before &, so the selector is (state - k) & 3, in 0..3.
      switch (state - k & 3) {
        case 0:
          state ^= (Integer.reverse(k) ^ k) + zero;
          break;
        case 1:
          k = (idx | state) ^ idx & 0xf0;
          break;
        case 2:
          idx ^= state >> (seed & 0x1f);
          break;
        case 3:
          idx += seed + k ^ k * seed;
          break;
        default:
          state ^= state ^ c;
          break;
      }
      cur.append(c);
      // A segment closes whenever bit 0 of the mixed value is clear; the character is appended
      // first, so no segment is empty.
      if (((Integer.rotateLeft(idx, 9) ^ state ^ k) & 1) == 0) {
        segments.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushing the tail makes the segments concatenate to exactly the first 64 characters.
    if (cur.length() > 0) {
      segments.add(cur.toString());
    }
    return segments;
  }

  /** Maps the first 64 characters to printable symbols. */
  public String scrambleTextAlt(String source) {
    int state = seed;
    int idx = 266137121;
    int k = Integer.reverseBytes(state) ^ 0xfdcee21;
    // Null is treated as empty; one output character per input character, up to 64.
    String src = source == null ? "" : source;
    int clip = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < clip; i++) {
      char c = src.charAt(i);
      int t;
      // The shift binds before !=, so (k >> (state & 0x1f)) is compared with the character's code.
      if (k >> (state & 0x1f) != c) {
        int v = idx + (state ^ c);
        t = v ^ Integer.rotateLeft(v, k & 0x1f) - ((state | c) ^ state & 0x4c);
      } else {
        t = Integer.rotateRight(idx, c & 0x1f);
      }
      state ^= (state + k) * 903 - (t + k);
      idx = t ^ Integer.rotateLeft(t, state & 0x1f);
      int u = k ^ (k + idx) * 905 + ((k | state) ^ k & 0x186);
      int w = u + ((Integer.bitCount(c) ^ u) + idx * state);
      k = w + idx * w;
      // Output characters fall in 32..95, space through '_'.
      out.append((char) (((Integer.rotateLeft(idx, 10) ^ state ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int indexOfMatchAlt(int[] values, int target) {
    int idx = seed ^ target;
    int acc = 266137054;
    int salt = Integer.reverse(idx) ^ 0xfdcedde;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // found keeps the last matching index, or -1 for null, empty or unmatched input.
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // The selector is in 0..3; cases 0 and 1 are explicit and default covers 2 and 3.
      switch ((Integer.bitCount(seed) ^ idx) & 3) {
        case 0:
          idx += Integer.rotateRight(idx, idx & 0x1f) - (Integer.highestOneBit(salt) ^ idx);
          break;
        case 1:
          acc -= acc - seed + (acc - salt);
          break;
        default:
          salt ^= salt >> (idx & 0x1f) ^ idx * salt;
          break;
      }
      // Addition binds before XOR, so acc becomes acc ^ (v + acc).
      acc ^= v + acc;
      idx += seed + idx;
      salt ^= acc >>> (acc & 0x1f);
      // Subtraction binds before XOR: (rotateLeft(acc, 18) - salt) ^ idx, compared in full with
      // target.
      if ((Integer.rotateLeft(acc, 18) - salt ^ idx) == target) {
        found = i;
      }
    }
    return found;
  }

  /** Mixes up to 32 bytes with a salted running state. */
  public byte[] mixBytesFourth(byte[] src, int seed2) {
    int idx = seed2 ^ seed;
    int acc = 266136436;
    int d = Integer.reverseBytes(idx) ^ 0xfdceb74;
    // At most 32 bytes; null gives an empty array.
    byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = src[i];
      int left;
      int right;
      // d * d wraps, so the test holds for d of 0 or 1 and whenever the wrapped square is not
      // above d.
      if (d * d <= d) {
        acc -= Integer.rotateLeft(d, b & 0x1f) - (acc + b);
        left = acc + acc;
        right = (d + b) * 797;
      } else {
        left = Integer.rotateRight(d, d & 0x1f);
        right = acc ^ b;
      }
      idx ^= left - right;
      int diff = acc - (acc + d);
      acc = diff ^ (diff ^ d);
      for (int n = 0; n < 3; n++) {
        if (Integer.rotateRight(d, acc & 0x1f) > n) {
          idx -= acc >> (seed & 0x1f) ^ acc + d;
        } else {
          idx = (idx + n) * 89;
        }
      }
      int t = d - (idx + seed);
      int u = t - (t - t + (idx - seed));
      d = u + u + (acc - b);
      // The cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ idx ^ d);
    }
    return out;
  }

  /** Groups up to 32 masked values into eight hash buckets, ordered by bucket. */
  public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
    int hash = 266136418;
    int salt = Integer.reverseBytes(seed) ^ 0xfdceb62;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap orders buckets ascending, 0 first; only buckets that receive a value appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int q = salt + hash * seed;
      Integer.reverseBytes(seed);
      Integer.highestOneBit(hash);
      hash += Integer.rotateRight(q, v & 0x1f);
      salt = q - (seed + q ^ hash * v);
      int spin = 2;
      while (spin-- > 0) {
        if (((hash | spin) ^ hash & 0xd4) == hash) {
          hash += (seed | hash) ^ hash & 0xb5;
        }
      }
      int[] parts = new int[4];
      int key = (salt | hash) ^ salt & 0x2a9;
      parts[0] = (salt | v) ^ salt & 0x38b;
      parts[1] = salt + v;
      parts[2] = key - key;
      parts[3] = (salt | key) ^ salt & 0x344;
      for (int r = 0; r < 4; r++) {
        hash ^= parts[r] + hash ^ (seed + salt) * 679;
      }
      // Addition binds before XOR; the masked value % 8 gives a bucket in 0..7.
      int bucket = ((key ^ Integer.rotateLeft(hash, 13) + salt) & 0x7fffffff) % 8;
      List<Integer> bag = out.get(bucket);
      if (bag == null) {
        bag = new ArrayList<Integer>();
        out.put(bucket, bag);
      }
      // Stores v ^ salt rather than the raw value.
      bag.add(Integer.valueOf(v ^ salt));
    }
    return out;
  }

  /** Maps the first 64 characters to printable symbols. */
  public String foldStringAlt(String source) {
    int idx = seed;
    int prev = 266136965;
    int state = Integer.reverse(idx) ^ 0xfdced85;
    // Null is treated as empty; one output character per input character, up to 64.
    String s = source == null ? "" : source;
    StringBuilder sb = new StringBuilder();
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char cc = s.charAt(i);
      // Signed comparison of idx - cc with the character's code.
      if (idx - cc <= cc) {
        int t = idx + (state - prev + prev * seed);
        idx = t ^ seed * t;
      } else {
        state = Integer.bitCount(idx) ^ idx;
      }
      int rotated = Integer.rotateRight(prev, prev & 0x1f);
      state -= idx >> (seed & 0x1f);
      prev = rotated + (idx << (seed & 0x1f)) + ((cc | state) ^ state & 0x7f);
      int u = idx ^ ((prev | prev) ^ prev & 0x3c5) - (idx + idx) * 755;
      idx = u + (prev >> (state & 0x1f) ^ u + state);
      // Output characters fall in 32..95, space through '_'.
      sb.append((char) (((Integer.rotateLeft(prev, 28) - state ^ idx) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Copies a map, turning each key into prefix + key + hash suffix. */
  public Map<String, String> prefixMapKeysThird(Map<String, String> map, String prefix) {
    // q, acc and salt carry across entries, so suffixes depend on earlier keys and iteration
    // order.
    int q = seed;
    int acc = 266136432;
    int salt = Integer.reverse(q) ^ 0xfdceb70;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int x = acc ^ (salt ^ acc);
      // The selector is in 0..3, so one of the four numbered cases runs.
      switch (((salt | q) ^ salt & 0xed) & 3) {
        case 0:
          x += q - salt - (salt - x);
          break;
        case 1:
          q = q * h ^ x * x;
          break;
        case 2:
          q += q + salt;
          break;
        case 3:
          x += seed + x + (x - x);
          break;
        default:
          q = (q + x) * 397;
          break;
      }
      int left = Integer.rotateRight(x, salt & 0x1f);
      int shift = q & 0x1f;
      salt += left + Integer.rotateRight(salt, shift);
      int mix = (Integer.lowestOneBit(x) ^ q) + Integer.rotateLeft(q, x & 0x1f);
      acc = mix * salt ^ Integer.rotateRight(mix, shift) ^ mix;
      // Suffix is rotateLeft(acc, 15) ^ q ^ salt in unsigned hex; colliding keys keep the later
      // value, and null keys or values become "null".
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ q ^ salt), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoublesFourth(double[] items) {
    int idx = seed;
    Integer.reverse(idx);
    // At most 32 values; null gives an empty array.
    double[] out = new double[items == null ? 0 : Math.min(items.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // Only the low five bits of the IEEE pattern are used; for 1.0 the low 32 bits are 0, so s
      // is 0 and t equals idx.
      int s = (int) Double.doubleToLongBits(items[i]) & 0x1f;
      int t = idx >>> s;
      // Integer.reverseBytes(1) is 0x01000000, so f is idx with bit 24 flipped.
      int f = Integer.reverseBytes(1) ^ idx;
      int m = t - (t - idx);
      idx ^= Integer.bitCount(m) ^ m;
      int z = f - ((m >>> s) + (f >> (idx & 0x1f)));
      // Multiplier 1..128 and divisor |z| + 1, at least 1.
      out[i] = items[i] * (((Integer.rotateLeft(m, 3) + z ^ idx) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /** Hashes up to 32 values and selection-sorts the results. */
  public int[] sortInts3(int[] select, boolean desc) {
    int idx = seed;
    int acc = 266137070;
    int salt = Integer.reverseBytes(idx) ^ 0xfdcedee;
    // At most 32 values; null gives an empty array.
    int[] out = new int[select == null ? 0 : Math.min(select.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = select[i];
      idx += idx >> (seed & 0x1f);
      int shifted = acc << (salt & 0x1f) ^ acc;
      // Subtraction binds before XOR and shifted ^ shifted cancels, so acc becomes shifted ^
      // (shifted - v).
      acc = shifted ^ (shifted ^ shifted ^ shifted - v);
      int proxy = idx << (idx & 0x1f);
      Integer.bitCount(seed);
      for (int n = 0; n < 4; n++) {
        acc ^= (idx | proxy) ^ idx & 0x332;
      }
      if (Integer.rotateRight(proxy, proxy & 0x1f) == v) {
        salt = (Integer.bitCount(proxy) ^ acc) - (idx ^ idx);
        acc += ((salt | salt) ^ salt & 0x24) - (salt + acc);
      } else {
        salt = proxy + (acc >> (v & 0x1f) ^ (acc ^ proxy));
      }
      out[i] = Integer.rotateLeft(acc, 6) ^ idx ^ salt;
    }

    // Same selection sort as sortedHashInts, keyed on desc.
    for (int i = 0; i < out.length; i++) {
      int p = i;
      for (int q = i + 1; q < out.length; q++) {
        if (desc ? out[q] > out[p] : out[q] < out[p]) {
          p = q;
        }
      }
      int tmp = out[i];
      out[i] = out[p];
      out[p] = tmp;
    }

    return out;
  }

  /** Maps up to 32 entries through a branch-based recurrence. */
  public int[] chainIntsThird(int[] data) {
    int idx = seed;
    int acc = 266137201;
    int salt = Integer.reverseBytes(idx) ^ 0xfdcee71;
    // At most 32 values; null gives an empty array.
    int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = data[i];
      salt -= (acc | idx) ^ acc & 0x91 ^ acc * salt;
      // acc * salt wraps, so the branch follows the signed wrapped product.
      if (acc * salt < salt) {
        salt ^= idx - salt ^ (idx + salt) * 565;
        acc ^= seed * acc;
      } else {
        idx += seed + salt;
      }
      int mix = acc + Integer.rotateRight(salt, seed & 0x1f);
      acc = mix ^ idx + salt + (mix + idx) * 373;
      // Each output XORs the rotated acc with idx and salt, which all carry to the next step.
      out[i] = Integer.rotateLeft(acc, 9) ^ idx ^ salt;
    }
    return out;
  }

  /** Maps up to 32 entries through a branch-based recurrence. */
  public int[] chainIntsFourth(int[] data) {
    int idx = seed;
    int acc = 266136326;
    int salt = Integer.reverseBytes(idx) ^ 0xfdceb06;
    // At most 32 values; null gives an empty array.
    int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = data[i];
      salt += (acc | salt) ^ acc & 0x382 ^ salt * idx;
      int t = idx + (Integer.bitCount(seed) ^ idx ^ idx * acc);
      acc -= acc - seed - ((seed | acc) ^ acc & 0x3b6);
      for (int k = 0; k < 3; k++) {
        // k is 0..2, so t is arithmetically shifted by at most 2 and compared signed with k.
        if (t >> (k & 0x1f) <= k) {
          salt -= t * salt ^ t * acc;
        } else {
          acc = (acc << (salt & 0x1f)) + (Integer.reverseBytes(k) ^ t);
        }
      }
      idx = (acc ^ acc) - t * seed;
      // Subtraction binds before XOR: (rotateLeft(acc, 28) - salt) ^ idx.
      out[i] = Integer.rotateLeft(acc, 28) - salt ^ idx;
    }
    return out;
  }

  /** Hashes up to 16x16 cells of an integer matrix. */
  public long hashLongMatrixAlt(int[][] m) {
    int idx = seed;
    int acc = 266136427;
    int salt = Integer.bitCount(idx) ^ 0xfdceb6b;
    // At most 16 rows; a null or empty matrix returns the packed starting state.
    int rowCount = m == null ? 0 : Math.min(m.length, 16);
    for (int y = 0; y < rowCount; y++) {
      int[] row = m[y];
      // Null rows are skipped without changing state, and each row is capped at 16 cells.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int x = 0; x < cols; x++) {
          int v = m[y][x];
          // & binds before ^, so s adds (salt | v) ^ (salt & 0x33) to salt.
          int s = salt + ((salt | v) ^ salt & 0x33);
          int t = s + ((Integer.reverse(acc) ^ acc) - (s + acc));
          if (((idx | idx) ^ idx & 0x2a1) <= idx) {
            int u = t ^ ((idx + acc) * 981 ^ idx - v);
            t = u ^ ((u | idx) ^ u & 0x175);
          } else {
            acc += idx >> (v & 0x1f);
          }
          acc -= acc + seed;
          salt = t + (v + t ^ (seed ^ acc));
        }
      }
    }
    // High word from rotateLeft(acc, 27) ^ idx ^ salt, low word from acc as 32 unsigned bits.
    return (long) (Integer.rotateLeft(acc, 27) ^ idx ^ salt) << 32 ^ acc & 0xffffffffL;
  }

  /** Transforms up to 32 bytes with rotations of two running states. */
  public byte[] transformBytesFifth(byte[] in, int salt) {
    int k = salt ^ seed;
    int cold = 266136967;
    int hot = Integer.reverseBytes(k) ^ 0xfdced87;
    // At most 32 bytes; null gives an empty array.
    byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = in[i];
      int spin = hot - (hot >> (seed & 0x1f));
      for (int m = 0; m < 2; m++) {
        spin = cold + k;
        k = k - m ^ (spin ^ cold);
      }
      int t = spin ^ (spin ^ b ^ Integer.rotateLeft(cold, cold & 0x1f));
      for (int n = 2; n > 0; n--) {
        // k + n wraps, so the comparison with cold is on the signed wrapped sum.
        if (k + n >= cold) {
          k = (k >> (k & 0x1f)) + (t + t) * 607;
        } else {
          cold += cold * cold + ((k | k) ^ k & 0x3b2);
        }
      }
      // hot takes the signed byte, so bytes 0x80..0xFF raise it rather than lower it.
      hot = k - b;
      k -= k - hot ^ (seed + cold) * 59;
      // Addition binds before XOR; the cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(cold, 29) + hot ^ k);
    }
    return out;
  }

}
