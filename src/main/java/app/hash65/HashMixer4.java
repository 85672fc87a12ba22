/*
 * Scrambles numbers, arrays, strings, string maps and int matrices into mixed ints, packed longs,
 * scaled arrays, chunk lists, tallies and buckets, using wrapping int arithmetic, rotations and
 * shifts. Each method builds fresh local state from the public seed field and its own arguments,
 * folds the input through it, and returns a new result without writing to any field, so methods
 * can be called in any order. Apart from chainInt, which also depends on Mixer, and the map
 * methods, whose state follows the source map's iteration order, the same seed and input give the
 * same output. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated values, and a null input behaves like an empty one.
 */
package app.hash65;

import ui.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing transforms over numbers, arrays, strings and maps.
 * Every method derives its state from {@link #seed} and caps its input length.
 */
public final class HashMixer4 {

  /**
   * Every method reads this at call time and none assigns it; because it is public and non-final,
   * changing it between calls changes all later results.
   */
  public int seed = 59869;
  public final long salt;

  public HashMixer4() {
    this.salt = 985529258L;
  }

  // Scales each sample by a factor derived from the mixed state.
  public double[] mixDoubles(double[] samples) {
    int s = seed;
    int s1 = 985530098;
    int s2 = Integer.reverse(s) ^ 0x3abdfef2;
    // A null array yields an empty result and only the first 32 samples are used, so a 40-element
    // array gives 32 outputs.
    int n = samples == null ? 0 : Math.min(samples.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the state sees just
      // those bits; for 1.0 (bits 0x3FF0000000000000) raw is 0 and the shift is 0.
      int raw = (int) Double.doubleToLongBits(samples[i]);
      int shift = raw & 31;
      int acc = s1 + (s << shift);
      for (int k = 2; k > 0; k--) {
        acc += s - acc + (s << shift);
        s -= acc * s2 + (s + s) * 103;
      }
      s ^= s + s;
      s1 = acc + ((s2 ^ acc) - (s2 << (seed & 31)));

      // Because + binds tighter than &, this selects on (s + raw) & 3, which is 0..3 even for a
      // negative sum (-5 & 3 is 3); cases 0 to 2 are explicit and the default handles 3.
      switch (s + raw & 3) {
        case 0:
          s1 ^= (s1 | s1) ^ s1 & 0x36f;
          break;
        case 1:
          s2 += Integer.rotateLeft(s2, seed & 31);
          break;
        case 2:
          s1 ^= (s ^ s) + (Integer.reverse(s1) ^ s1);
          break;
        default:
          s -= (s + s2) * 913 - raw * s2;
          break;
      }

      // The multiplier ((x & 0x7f) + 1) lies in 1..128 and the divisor |s2| + 1 is at least 1, so
      // there is no division by zero; converting s2 to double before Math.abs keeps
      // Integer.MIN_VALUE positive. Example: sample 2.0, masked bits 9 and s2 = -3 give 2.0 * 10 /
      // 4 = 5.0. A NaN sample stays NaN.
      out[i] = samples[i] * (((Integer.rotateLeft(s1, 28) + s2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
    }
    return out;
  }

  // Copies the map, renaming each key to prefix + key + a hex suffix.
  public Map<String, String> mixMapKeys(Map<String, String> entries, String prefix) {
    int s = seed;
    int s1 = 985529955;
    int s2 = Integer.reverse(s) ^ 0x3abdfe63;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map instead of throwing, and a null prefix becomes empty so the
    // concatenation below never inserts the text null for it.
    if (entries == null) return out;
    if (prefix == null) prefix = "";

    // State carries from entry to entry, so each suffix depends on every entry visited before it
    // in the source map's iteration order.
    for (Map.Entry<String, String> en : entries.entrySet()) {
      // String.valueOf turns a null key into the text null, so it is renamed like any other
      // string; values go through the same conversion when stored.
      String key = String.valueOf(en.getKey());
      int hA = key.hashCode();

      s1 -= Integer.rotateLeft(s1, seed & 31);
      int base = ((s ^ s2 + s2) + seed) * 261;
      int[] words = {base + base, Integer.reverseBytes(hA) ^ base};

      for (int mix = 0; mix < 2; mix++) {
        s1 ^= (Integer.reverseBytes(words[mix]) ^ s2) + s2 * base;
      }
      s = base - (base + s1);

      // The suffix is the unsigned hex form of the mixed int, 1 to 8 lowercase digits (-1 becomes
      // ffffffff). If two renamed keys collide, put keeps the later value at the earlier key's
      // position, so the result can hold fewer entries than the source.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s1, 9) - s2 ^ s), String.valueOf(en.getValue()));
    }

    return out;
  }

  // Walks the string backwards and cuts it into chunks where the state allows.
  public List<String> chunkString(String input) {
    int s = seed;
    int s1 = 985529662;
    int s2 = Integer.reverse(s) ^ 0x3abdfd3e;
    if (input == null) input = "";
    // Null input was replaced by an empty string above, so n is 0 and an empty list comes back;
    // longer strings are cut to their first 64 characters.
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks those characters from last to first, so each chunk holds reversed
      // text: with no cut, abc yields the single chunk cba, and joining all chunks gives the
      // capped input reversed.
      char ch = input.charAt(n - 1 - i);

      switch (s2 * ch & 3) {
        case 0:
          s2 = s1 | s1;
          s2 ^= s1 & 0x325;
          break;
        case 1:
          s ^= s2 >>> (s2 & 31);
          break;
        case 2:
          s ^= Integer.bitCount(s1);
          break;
        case 3:
          s2 = Integer.lowestOneBit(ch) ^ s;
          break;
        default:
          s2 ^= (s1 | ch) ^ s1 & 0x1c2;
          break;
      }

      int tmp = s2 - ((Integer.bitCount(s1) ^ s) + (s + s2) * 733);
      for (int k = 0; k < 4; k++) {
        s -= (tmp + seed) * 451 - seed * s1;
      }
      s1 -= s - s ^ Integer.rotateRight(s1, seed & 31);
      s2 = tmp ^ (s ^ tmp);

      cur.append(ch);
      // The character is appended before the test, so every chunk is non-empty and a cut closes
      // the chunk right after this character; the mask 6 tests two bits of the mixed value and
      // cuts when both are zero.
      if ((6 & (Integer.rotateLeft(s1, 6) - s2 ^ s)) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form a final chunk; the length check stops an empty trailing
    // chunk when the last character itself caused a cut.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  // Counts trimmed strings tagged with a 5-bit hex suffix.
  public Map<String, Integer> countStrings(String[] words) {
    int s = seed;
    int s1 = 985529587;
    int s2 = Integer.bitCount(s) ^ 0x3abdfcf3;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null element hashes as 0 and is keyed below as the empty string plus a suffix, so it
      // counts together with blank strings that draw the same suffix.
      int sym = w == null ? 0 : w.hashCode();

      int mixed = s - ((s1 ^ s2) + (seed + s1));
      for (int k = 0; k < 3; k++) {
        if (s2 + s2 > mixed) {
          s1 += Integer.rotateLeft(s1, mixed & 31) - (s2 ^ mixed);
        } else {
          s1 ^= (seed ^ s1) - (s1 + s1) * 671;
        }
      }

      int[] dw = {mixed - sym, (s1 + mixed) * 863};
      for (int rot = 0; rot < 2; rot++) {
        s2 += dw[rot] * s2 + (seed + s2) * 797;
      }

      int shift = sym & 31;
      s1 += (s1 >> (mixed & 31)) - Integer.rotateRight(mixed, shift);
      int t1 = mixed ^ Integer.rotateLeft(s1, s2 & 31) + (s2 << shift);
      int t2 = t1 - (Integer.rotateRight(s1, s1 & 31) + (s1 << (t1 & 31)));
      s = t2 - t2 + (t2 >>> (seed & 31));

      // The key is the trimmed word plus one or two hex digits from the low five bits (0 to 1f),
      // so apple might become apple1a; because the state moves on with every element, repeats of
      // one word can land under different keys.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 11) - s2 ^ s) & 0x1f);
      Integer prev = freq.get(key);
      // A first sighting stores 1 and later ones add 1; LinkedHashMap keeps keys in first-seen
      // order.
      freq.put(key, prev == null ? 1 : prev + 1);
    }

    return freq;
  }

  // Produces one output byte per input byte; the input values themselves are not mixed in.
  public byte[] mixBytes(byte[] raw, int s) {
    // The caller's s is folded with seed, so one seed with different s arguments gives different
    // byte streams.
    s = s ^ seed;
    int s2 = Integer.reverse(s) ^ 0x3abdfe92;
    int n = raw == null ? 0 : Math.min(raw.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = raw[i];
      int shift = s2 & 31;
      int r = Integer.rotateRight(s, shift) + (s2 >>> shift);
      int s1 = (r ^ 0x3abdfe92) + (seed ^ r);
      int gate = 0xfa480000 ^ r;

      for (int k = 1; k > 0; k--) {
        if (gate - seed < k - 1) {
          s1 = 0xc0f5fe92 ^ r;
        }
      }
      s = s1 - gate - (s1 + gate) ^ gate;
      s2 = s << (seed & 31);
      // Casting to byte keeps the low 8 bits of the mixed int; out always has the capped length,
      // one byte per processed position.
      out[i] = (byte) (Integer.rotateLeft(985530002, 3) - s2 ^ s);
    }
    return out;
  }

  /**
   * Returns one scaled value per sample, at most 32, with the scale drawn from state that advances
   * per sample from seed and the low bits of each sample.
   */
  public double[] scaleDoubles(double[] samples) {
    int s = seed;
    int s1 = 985530106;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfefa;
    int n = samples == null ? 0 : Math.min(samples.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(samples[i]);
      int shift = raw & 31;
      switch (Integer.rotateLeft(s, shift) & 3) {
        case 0:
          s2 -= seed + s1 ^ s1 * s1;
          break;
        case 1:
        case 2:
          break;
        case 3:
          Integer.lowestOneBit(s1);
          break;
        default:
          Integer.rotateRight(s2, shift);
          break;
      }
      int t = (seed ^ s2) - Integer.rotateLeft(s1, shift);
      // s2 ^ s2 is zero, so after this loop t is 0 whatever it held before, and the next line
      // reduces to s = raw ^ s2.
      for (int k = 0; k < 4; k++) {
        t = s2 ^ s2;
      }
      s = t ^ raw ^ (s2 ^ t);
      s1 = ((s | s) ^ s & 0x350) + (s2 - s);
      s2 -= (s2 | s) ^ s2 & 0x2ab;
      // Uses the same scaling rule as mixDoubles: a multiplier in 1..128 over a divisor of at
      // least 1, with + and - binding before ^ inside the mask.
      out[i] = samples[i] * (((Integer.rotateLeft(s1, 14) - s2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int to another through a fixed sequence of arithmetic on input and seed, with one
   * switch and one branch and no loop.
   */
  public int mixInt(int input) {
    int s1 = seed ^ input;
    int s2 = Integer.reverse(s1) ^ 0x3abdfe03;
    int s = seed;
    // Parsed as (s1 << (seed & 31)) & 3: when seed & 31 is 2 or more the two low bits are shifted
    // out and case 0 runs, so cases 1 to 3 are reached only when seed & 31 is 0 or 1.
    switch (s1 << (s & 31) & 3) {
      case 0:
        s2 += (s1 + s1) * 307 + (s2 ^ input);
        break;
      case 1:
        s1 -= s;
        break;
      case 2:
        s1 += (985529859 + s1) * 733;
        break;
      case 3:
        s2 = (985529859 << (s1 & 31)) - 583488270;
        break;
      default:
        s1 += s2 >>> 3;
        break;
    }
    int t;
    // The product wraps on overflow, so this comparison tests bit patterns rather than true
    // numeric size; either branch assigns t before it is used.
    if ((s1 + 985529859) * 723 < s1) {
      s1 += (0x3abdfe03 | s1) ^ 1;
      t = 0x3abdfe03 ^ ((s1 | input) ^ s1 & 0x1a2);
    } else {
      t = 985529859 + (s1 - input + (985529859 + input));
    }
    int u = (s2 ^ (Integer.highestOneBit(s) ^ s1) - (input ^ s1)) - s1;
    // With Java precedence the result is (s1 + X) ^ (rotateLeft(t, 5) + (u ^ ((t + t) * 559))),
    // where X is the parenthesised seed-and-t term; + and - bind before ^.
    return s1 + (((t | seed) ^ t & 7) - (t - seed)) ^ Integer.rotateLeft(t, 5) + (u ^ (t + t) * 559);
  }

  // Running (subtractive) accumulation of one long per input value.
  public long[] accumulateLongs(int[] values) {
    int s = seed;
    int s1 = 985529728;
    int s2 = Integer.reverse(s) ^ 0x3abdfd80;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // acc carries across elements, so out[i] is the running value after i + 1 subtractions and the
    // last entry reflects every processed value.
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int[] parts = {s1 << (s2 & 31), seed + s2};
      for (int k = 0; k < 2; k++) {
        s1 += parts[k] + s + Integer.rotateRight(s2, s & 31);
      }
      int t = s - (s1 ^ s ^ (seed + s) * 935);
      int u = s2 ^ Integer.rotateRight(t, t & 31);
      switch (u * v & 3) {
        case 0:
          s1 ^= (s1 + s1) * 655;
          break;
        case 1:
          t -= (Integer.reverseBytes(v) ^ u) + (Integer.lowestOneBit(t) ^ s1);
          break;
        case 2:
          t = s1 - seed;
          break;
        default:
          u += t - t;
          break;
      }
      s = t - (t - v);
      s2 = u + (seed + s1) * 149;
      // << and & bind tighter than ^, so the subtracted amount has the mixed int in its high 32
      // bits and s1 in its low 32 bits; the long subtraction wraps silently on overflow.
      acc -= (long) (Integer.rotateLeft(s1, 31) - s2 ^ s) << 32 ^ s1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // Generates up to 64 longs; negative counts yield an empty list.
  public List<Long> generateLongs(int count) {
    // The raw count seeds the state, so counts 64 and 100 both produce 64 values but different
    // ones.
    int s1 = seed ^ count;
    int s2 = 985529485;
    int s3 = Integer.reverse(s1) ^ 0x3abdfc8d;
    List<Long> out = new ArrayList<>();
    // Negative counts clamp to 0 and large ones to 64; for count -3 the loop never runs and an
    // empty list is returned.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // pos runs from n - 1 down to 0 and only feeds the mixing; values are appended in generation
      // order.
      int pos = n - 1 - i;
      int t = s2 + ((Integer.reverseBytes(s3) ^ s2) - (Integer.highestOneBit(pos) ^ s2));
      s2 = t & 0x1c8 ^ (t | t);
      if ((s1 ^ s3) < s1) {
        s3 = (s2 | pos) ^ s2 & 0x3c5 ^ (s2 + seed) * 281;
        s2 += (seed ^ s3) - (s2 - s3);
      } else {
        s1 ^= Integer.reverse(s1) ^ s2;
      }
      int u = (s1 ^ (seed + s3) * 135 - s1 * s3) - (s2 - s2);
      s1 = u - ((s3 + u) * 957 + Integer.rotateLeft(s2, s2 & 31));
      // The mixed int fills the high 32 bits and s2's bits the low 32; for a high word of 1 and s2
      // = -1 the element is 0x1FFFFFFFF.
      out.add((long) (Integer.rotateLeft(s2, 17) ^ s1 ^ s3) << 32 ^ s2 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Each output byte depends on the matching input byte as well as key, seed and all earlier bytes
   * through the shared state.
   */
  public byte[] scrambleBytes(byte[] raw, int key) {
    int s1 = key ^ seed;
    int s2 = 985529885;
    int s3 = Integer.bitCount(s1) ^ 0x3abdfe1d;
    int n = raw == null ? 0 : Math.min(raw.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = raw[i];
      s1 ^= (s3 | s1) ^ s3 & 0x2d2;
      // b is a signed byte widened with sign extension, so input 0xF0 enters the arithmetic as
      // -16.
      s2 -= s1 - b + (seed + s1);
      s3 = Integer.rotateLeft(s3, s2 & 31);
      for (int k = 3; k > 0; k--) {
        if (((s3 | s1) ^ s3 & 0x278) <= s2) {
          s1 = s3 + b + (s2 << (seed & 31));
        } else {
          int r = Integer.rotateRight(s2, s1 & 31);
          s2 = s2 << (seed & 31) ^ r;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(s2, 2) + s3 ^ s1);
    }
    return out;
  }

  // Hashes up to 16x16 cells row by row; null rows are skipped.
  public long hashMatrix(int[][] matrix) {
    int s = seed;
    int s1 = 985530196;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdff54;
    // At most 16 rows are read and each row is capped at 16 cells on its own, so ragged rows work
    // and a null row neither throws nor changes the state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // matrix[r][c] is the same cell as row[c]; cells are folded row by row, left to right.
          int v = matrix[r][c];
          int t = s2 - ((s1 ^ s2) - (s2 - seed));
          for (int k = 0; k < 3; k++) {}
          // t - t is zero, so s keeps the seed value through every cell; only s1 and s2 carry
          // per-cell state, and v * s multiplies each cell by seed.
          s += t - t;
          s1 = (seed | t) ^ t & 0x2f4;
          s2 = (t + s1) * 781 - v * s;
        }
      }
    }
    // The result holds the mixed int in its high 32 bits and s1 in its low 32, the packing shared
    // by the other long-returning hashes.
    return (long) (Integer.rotateLeft(s1, 27) - s2 ^ s) << 32 ^ s1 & 0xffffffffL;
  }

  // Walks the string backwards and splits it where the state allows.
  public String[] splitString(String input) {
    int s = seed;
    int s1 = Integer.reverseBytes(s) ^ 0x3abdff4a;
    int s2 = 985530186;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);

      s ^= Integer.bitCount(s2);
      for (int k = 1; k > 0; k--) {
        if (s2 * s2 <= k - 1) {
          s1 ^= Integer.highestOneBit(seed) ^ s ^ s1 - ch;
        } else {
          s2 ^= (seed | s2) ^ s2 & 0x32;
        }
      }
      s2 = s2 + ((s1 | ch) ^ s1 & 0x3ca) ^ (seed + s1) * 245;
      int t = s1 - (s2 << (s1 & 31));
      s1 = t ^ s2 >>> (t & 31);

      cur.append(ch);
      // A cut happens when the two low bits of the mixed value are both zero; the character is
      // already appended, so no chunk is empty.
      if ((3 & (Integer.rotateLeft(s2, 3) ^ s ^ s1)) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    // Joining the returned chunks gives the first 64 characters reversed; passing a zero-length
    // array lets toArray allocate one of exactly the chunk count.
    return chunks.toArray(new String[0]);
  }

  /**
   * Tallies trimmed strings under keys extended by a hex tag from 0 to 1f, in first-seen order;
   * nulls count as empty strings and at most 32 items are read.
   */
  public Map<String, Integer> countHashedStrings(String[] items) {
    int s = seed;
    int s1 = 985529465;
    int s2 = Integer.reverse(s) ^ 0x3abdfc79;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = w == null ? 0 : w.hashCode();

      int k = 4;
      do {
        // The do-while runs with k = 4, 3, 2 and 1, four passes, decrementing before each test.
        if (s * k == 4) {
          s2 = Integer.highestOneBit(s1) ^ s;
        } else {
          s += Integer.lowestOneBit(s2) ^ s2 ^ Integer.rotateLeft(s2, k & 31);
        }
      } while (--k > 0);
      int t = s2 + s2;
      if (s2 * s < s2) {
        int u = s + (seed + s2) * 469;
        s = u ^ Integer.rotateRight(u, t & 31);
      } else {
        t ^= t + s2 + (t ^ t);
      }
      s1 = t ^ (t >> (s & 31) ^ (s ^ s2)) ^ seed + s + ((h | s2) ^ s2 & 0xf7);

      // The tag is the low five bits of the mixed value in hex, so every key ends in one or two
      // digits from 0 to 1f.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 23) ^ s ^ s2) & 0x1f);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /**
   * Folds input and seed into one int; the four-round loop updates only s2, and t and u are fixed
   * before it.
   */
  public int scrambleInt(int input) {
    int s1 = seed ^ input;
    int s2 = 985529323;
    int s3 = Integer.reverse(s1) ^ 0x3abdfbeb;
    int t = s1 ^ (s3 + 985529323) * 987;
    int u = s3 + s3 ^ (0x3abdfbeb ^ input);
    Integer.highestOneBit(input);

    for (int r = 0; r < 4; r++) {
      s2 += (s2 ^ t) - (Integer.bitCount(u) ^ u);
    }
    return (seed | t) ^ t & 0x26a ^ t ^ Integer.rotateLeft(s2, 2) + u;
  }

  // Derives one value per input slot, then selection-sorts them.
  public int[] sortInts(int[] raw, boolean descending) {
    int s = seed;
    int s1 = 985529367;
    int s2 = Integer.bitCount(s) ^ 0x3abdfc17;
    int n = raw == null ? 0 : Math.min(raw.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int ch = raw[i];
      int t = s1 ^ (s ^ seed);
      s2 += seed ^ s2;
      if (Integer.rotateLeft(s, s2 & 31) > s2) {
        s = ((Integer.reverse(t) ^ t) - (Integer.reverse(s) ^ t) + seed) * 19;
      } else {
        s = (seed ^ s2) - (s2 - s2);
      }
      s1 = t + (((t | s) ^ t & 0x1df) - Integer.rotateLeft(t, seed & 31));

      // Because + binds tighter than ^, each derived value is (rotateLeft(s1, 4) + s2) ^ s.
      out[i] = Integer.rotateLeft(s1, 4) + s2 ^ s;
    }
    // Selection sort over the n derived values: each pass finds the smallest, or largest when
    // descending, of out[i..n-1] and swaps it into place, n(n-1)/2 comparisons, at most 496 for 32
    // values.
    for (int i = 0; i < n - 1; i++) {
      int mi = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal values as the pick; swapping out[i] with
        // itself when mi == i leaves the array unchanged.
        if (descending ? out[j] > out[mi] : out[j] < out[mi]) {
          mi = j;
        }
      }
      int t = out[i];
      out[i] = out[mi];
      out[mi] = t;
    }
    return out;
  }

  // Copies the map, renaming each key to prefix + key + a hex suffix.
  public Map<String, String> mapKeysWithPrefix(Map<String, String> src, String pfx) {
    int s = seed;
    int s1 = 985529320;
    int s2 = Integer.reverse(s) ^ 0x3abdfbe8;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (pfx == null) pfx = "";

    for (Map.Entry<String, String> en : src.entrySet()) {
      // As in mixMapKeys, a null key or value becomes the text null.
      String key = String.valueOf(en.getKey());
      int hk = key.hashCode();

      int t = s + ((s + s) * 287 + (Integer.reverseBytes(s1) ^ s2));
      int cv = s1 ^ seed * s1;
      int hv;
      // * binds tighter than &, so this is ((t + s2) * 897) & 3; cases 0 and 1 are explicit and
      // the default covers both 2 and 3.
      switch ((t + s2) * 897 & 3) {
        case 0:
          hv = s2 - (Integer.rotateLeft(cv, cv & 31) - (s2 ^ t));
          break;
        case 1:
          hv = s2 + s2;
          break;
        default:
          hv = s2 ^ cv * cv;
          break;
      }

      s = t ^ (Integer.reverseBytes(hk) ^ cv);
      if ((s ^ hv) == cv) {
        hv -= (s >> (cv & 31)) - (cv + cv) * 243;
        s1 = cv - ((cv | hv) ^ cv & 0x2b9);
      } else {
        s1 = cv ^ (hk * hv ^ ((seed | cv) ^ cv & 0x16b));
      }
      s2 = hv - (hv * s1 + (Integer.reverse(s1) ^ s));

      StringBuilder nk = new StringBuilder();
      nk.append(pfx);
      nk.append(key);
      nk.append(Integer.toHexString(Integer.rotateLeft(s1, 2) - s2 ^ s));
      // A colliding new key overwrites the earlier value but keeps its first position, so the
      // output can be smaller than src; entry order follows src's iteration order.
      out.put(nk.toString(), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints in order: y enters only through the starting xor, while x also drives
   * products and rotation amounts, so swapping the arguments generally changes the result.
   */
  public int combineInts(int x, int y) {
    int s = y ^ x ^ seed;
    int s1 = (Integer.reverse(s) ^ 0x3abdfdca) + Integer.rotateRight(985529802, x & 31);
    int s2 = s ^ Integer.lowestOneBit(s1) ^ 0x3abdfdca;
    int t = s1 * s1 - s1 * x;
    int u = s1 + (s2 ^ s2 ^ (s1 + t) * 105);
    int v = t - (seed * t + s2 * x);
    for (int k = 3; k > 0; k--) {
      s2 ^= u * x + v * s2;
      u ^= (v ^ v) + (s2 >> (v & 31));
    }
    return Integer.rotateLeft(s2, 3) - u ^ v;
  }

  /**
   * Mixes x and y into state, takes the gcd of two operands offset by bytes of that state, and
   * xors the gcd with a further mix.
   */
  public long gcdMix(int x, int y) {
    int s = x ^ y ^ seed;
    int s1 = Integer.reverse(s) ^ 0x3abdfd22;
    int s2 = 985529634 - (s1 - 985529634 + (s ^ Integer.highestOneBit(985529634)));
    int t = s2 + (Integer.highestOneBit(x) ^ s2);
    int u = t >> (t & 31);
    int v = s1 * u;
    for (int k = 2; k > 0; k--) {
      v += Integer.rotateRight(u, x & 31);
    }
    int w = (v >>> (x & 31)) - (u - v);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1
    // plus a byte offset of 0 to 255 makes both operands at least 1, so the loop never divides by
    // zero and always ends.
    long left = Math.abs((long) x) + (u & 0xff) + 1L;
    long right = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm on the offset operands
    while (right != 0L) {
      // Example: left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), leaving left = 6,
      // the gcd.
      long rem = left % right;
      left = right;
      right = rem;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mix sets all 32
    // high bits of the result.
    return left ^ (u ^ Integer.rotateLeft(v, 2) ^ w);
  }

  /**
   * Follows the gcdMix shape, but only the first operand gets a state-derived byte offset; the
   * second is offset by the fixed 157 plus 1.
   */
  public long gcdHash(int x, int y) {
    int s = x ^ y ^ seed;
    int s1 = Integer.reverseBytes(s) ^ 0x3abdfc9d;
    for (int k = 0; k < 3; k++) {
      if (((seed | 0x3abdfc9d) ^ 4) == k) {
        s += Integer.bitCount(x) ^ 0x3abdfc9d;
      } else {
        s1 -= Integer.highestOneBit(k) ^ s;
      }
    }
    int t = s1 - ((s << 29) - (Integer.reverseBytes(985529501) ^ s1));
    int u = s ^ (Integer.reverse(seed) ^ 0x3abdfc9d ^ (0x3abdfc9d ^ seed));
    int v = u + (Integer.highestOneBit(t) ^ u);
    long left = Math.abs((long) x) + (v & 0xff) + 1L;
    long right = Math.abs((long) y) + 157 + 1L;
    // Euclid's algorithm on the offset operands
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }
    // Precedence makes this left ^ (v ^ (rotateLeft(...) - t)); the int part is sign-extended to
    // long before the xor.
    return left ^ (v ^ Integer.rotateLeft(985529501, 25) - t);
  }

  // Walks the string forwards and cuts it into chunks where the state allows.
  public List<String> chunkForward(String input) {
    int s1 = Integer.reverse(seed) ^ 0x3abdfe9a;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // A forward walk, so joining all chunks gives the first min(length, 64) characters in their
      // original order.
      char ch = input.charAt(i);
      int t = 985530010 >>> (seed & 31);
      s1 ^= 985530010 * t + (985530010 << (seed & 31));
      for (int k = 0; k < 2; k++) {
        s1 -= (seed ^ 0x3abdfe9a) + (s1 - t);
      }
      if ((Integer.lowestOneBit(seed) ^ s1) <= t) {
        int u = seed + t;
        t = Integer.rotateLeft(t, t & 31) + u;
      } else {
        s1 = 0;
      }

      cur.append(ch);
      // A cut happens when the three low bits of the mixed value are zero; the character is
      // already appended, so chunks are never empty, and the leftovers become the last chunk
      // below.
      if (((Integer.rotateLeft(985530010, 31) ^ t ^ s1) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  // Hashes up to 16x16 cells, reading each row from its end; null rows are skipped.
  public long hashMatrixReversed(int[][] matrix) {
    int s = seed;
    int s1 = 985529390;
    int s2 = Integer.reverse(s) ^ 0x3abdfc2e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Index cols - 1 - c walks each row's first 16 cells from the end: for a 20-cell row it
          // reads indices 15 down to 0 and never 16 to 19.
          int v = matrix[r][cols - 1 - c];
          for (int k = 0; k < 4; k++) {
            if (s1 >>> (s & 31) != k) {
              s1 = Integer.rotateLeft(s, s1 & 31);
            } else {
              s2 -= Integer.highestOneBit(s2) ^ s1;
            }
          }
          int t = (seed | s1) ^ s1 & 0x60;
          s1 = s ^ v;
          s2 = s1 - (s1 - (s - t));
        }
      }
    }
    // Packs the mixed int into the high 32 bits and s1 into the low 32.
    return (long) (Integer.rotateLeft(s1, 11) ^ s ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Maps one int to another; which path each round takes depends on input and seed, and the same
   * pair always gives the same result.
   */
  public int foldInt(int input) {
    int s1 = input ^ seed;
    int s2 = Integer.reverseBytes(s1) ^ 0x3abdfeef;
    int t = 985530095 + Integer.rotateRight(s2, seed & 31);
    int u = t + (s1 + seed) * 653 - (s1 - seed ^ ((s2 | s2) ^ s2 & 0x3a1));
    for (int k = 3; k > 0; k--) {
      if (Integer.rotateRight(u, seed & 31) >= s1) {
        int d = u - s2;
        s1 -= d + d;
      } else {
        s2 += s1 - (k - 1) - Integer.rotateLeft(s2, s2 & 31);
      }
    }
    for (int k = 0; k < 2; k++) {
      if (s2 * s2 > s2) {
        s2 = (seed | s1) ^ s1 & 0x246;
      } else {
        s1 += Integer.rotateLeft(s2, s1 & 31) ^ (Integer.lowestOneBit(k) ^ u);
      }
    }
    return s1 ^ Integer.rotateLeft(u - Integer.rotateRight(s1, u & 31), 27) ^ s2;
  }

  /**
   * Maps one int to another in a fixed number of rounds driven by input and seed.
   */
  public int twistInt(int input) {
    int s1 = seed ^ input;
    int s2 = 985530023;
    int s3 = Integer.bitCount(s1) ^ 0x3abdfea7;
    for (int k = 0; k < 2; k++) {
      if (s3 + s1 != 985530023) {
        s1 -= 985530023 * s1 - (s1 >> 7);
      } else {
        s1 = s3 - s3;
      }
    }
    int t = (s3 | s1) ^ s1 & 0x19e;
    for (int k = 0; k < 3; k++) {
      s2 -= Integer.rotateLeft(s1, t & 31) ^ seed + s2;
    }
    int u = t ^ t;
    int v = s1 + (s1 * input + u) - (s2 ^ s2);
    int w = s2 + ((t | t) ^ t & 0x359 ^ u);
    int z = v - (w - input ^ Integer.rotateRight(w, v & 31));
    return Integer.rotateLeft(w, 2) - t ^ z;
  }

  /**
   * Returns the last index at which the mixed state equals target, or -1; the loop never stops
   * early, so a later match replaces an earlier one. A match means the state equals target, not
   * that values[idx] does, and a null or empty array gives -1.
   */
  public int findIndex(int[] values, int target) {
    int s1 = seed ^ target;
    int s2 = 985529838;
    int s3 = Integer.bitCount(s1) ^ 0x3abdfdee;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      for (int k = 0; k < 4; k++) {
        if (s2 >> (s2 & 31) >= k) {
          s2 += s1 - s1 - s1 * s2;
        } else {
          s3 += (s1 + s1) * 459 - (s2 + s2);
        }
      }
      int[] parts = new int[4];
      int t = s2 - ((s3 | s2) ^ s3 & 0x380 ^ s1 * s3) - (s3 + v);
      int shift = v & 31;
      s2 = t - (t >> shift);
      parts[0] = (s2 | s1) ^ s2 & 0x17f;
      parts[1] = Integer.bitCount(s2) ^ s1;
      parts[2] = Integer.rotateRight(s2, shift);
      parts[3] = s3 >>> (s3 & 31);
      for (int k = 0; k < 4; k++) {
        s1 = ((parts[k] | s3) ^ s3 & 0x8a) - (s1 ^ s1);
      }
      s1 += s2 + s3;
      if ((Integer.rotateLeft(s2, 20) ^ s1 ^ s3) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Tallies trimmed items plus a hex tag from 0 to 1f, counted in first-seen order, with nulls as
   * empty strings and at most 32 items.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int s = seed;
    int s1 = 985529644;
    int s2 = Integer.bitCount(s) ^ 0x3abdfd2c;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = w == null ? 0 : w.hashCode();
      s ^= s1 >> (s & 31);
      for (int k = 1; k > 0; k--) {
        s = s - (((s2 | s1) ^ s2 & 0x2a7) - (s1 >> (h & 31))) ^ (s1 >>> (s1 & 31)) - (s2 - s1);
      }
      s1 += (s1 >>> (s & 31)) + (s1 + s1) * 443;
      int t;
      // ((s1 + s) * 351) & 3 picks 0..3 and every branch assigns t, so t is always set before use;
      // the default handles 3.
      switch ((s1 + s) * 351 & 3) {
        case 0:
          t = s2 + ((seed + s1) * 579 ^ (s ^ s));
          break;
        case 1:
          t = s2 * s2;
          break;
        case 2:
          t = s2 - (Integer.reverse(seed) ^ s);
          break;
        default:
          t = (s2 + seed) * 861;
          break;
      }
      s2 = t - (Integer.reverseBytes(s) ^ t ^ (t + s) * 201);

      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 21) - s2 ^ s) & 0x1f);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  // Routes each value into one of 16 buckets; stored values are masked with the state.
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int s = seed;
    int s1 = 985530210;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdff62;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      s1 -= s2 - seed + (s2 ^ s1);
      for (int k = 1; k > 0; k--) {
        if ((s1 + s) * 327 < k - 1) {
          s = (s1 + s2) * 825 ^ ((seed | s2) ^ s2 & 0x185);
        } else {
          s -= s;
        }
      }
      int t = Integer.rotateLeft(s2, s1 & 31) + s * v;
      if ((s1 + s1) * 847 == t) {
        Integer.rotateRight(t, v & 31);
        s1 = t ^ s1 ^ s1;
      } else {
        Integer.rotateRight(t, seed & 31);
        Integer.reverse(s1);
      }
      s = (s1 + v) * 57;
      s2 = t - (Integer.rotateRight(s1, v & 31) + (Integer.bitCount(v) ^ t));
      // Masking with 0x7fffffff clears the sign bit so % 16 gives 0..15 instead of a negative
      // bucket; a masked value of 35 lands in bucket 3.
      int bucket = ((Integer.rotateLeft(s1, 14) ^ s ^ s2) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Buckets appear in order of first use, and each stores v ^ s2 using this element's updated
      // s2, not v itself.
      list.add(v ^ s2);
    }
    return groups;
  }

  // Folds the array from its last element backwards.
  public long hashLongs(long[] values) {
    int s = seed;
    int s1 = 985529813;
    int s2 = Integer.reverse(s) ^ 0x3abdfdd5;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      // Reads the first min(length, 32) elements from last to first: for 40 elements, indices 31
      // down to 0.
      long l = values[n - 1 - i];
      // >>> binds before ^, so the high word is xored into the low word: 0x0000000500000003 folds
      // to 5 ^ 3 = 6.
      int folded = (int) (l ^ l >>> 32);
      int t = s2 - (s + s);
      int sq = t * t;
      if (sq != t) {
        s1 ^= sq - (seed + s);
      } else {
        s1 -= ((t | s1) ^ s1 & 0x354) + Integer.rotateLeft(s1, seed & 31);
      }
      int rot = Integer.rotateLeft(s, seed & 31);
      switch (s1 - folded & 3) {
        case 0:
          s2 = rot - (s - rot);
          break;
        case 1:
          s2 = s1 * s1;
          break;
        case 2:
          s2 = rot + (seed ^ s1 ^ rot - folded);
          break;
        default:
          s2 = rot ^ (Integer.lowestOneBit(seed) ^ s1);
          break;
      }
      s = s * s2 + (Integer.lowestOneBit(folded) ^ s1);
    }
    // Uses the same packing as hashMatrix: mixed int high, s1 low.
    return (long) (Integer.rotateLeft(s1, 9) - s2 ^ s) << 32 ^ s1 & 0xffffffffL;
  }

  // Walks the string forwards and splits it where the state allows.
  public String[] splitForward(String input) {
    int s = seed;
    int s1 = Integer.reverse(s) ^ 0x3abdff07;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      for (int k = 0; k < 2; k++) {
        if ((Integer.lowestOneBit(s) ^ 0x3abdff07) < s1) {
          s ^= Integer.lowestOneBit(s) ^ s1 ^ (seed + s) * 477;
        } else {
          s1 = s1 ^ s ^ s - seed;
        }
      }
      s = 0x3abdff07 ^ ch ^ Integer.rotateRight(s1, ch & 31);

      cur.append(ch);
      // Only bit 1 of the mixed value decides a cut; chunks come out in forward order and are
      // never empty.
      if (((Integer.rotateLeft(985530119, 18) ^ s ^ s1) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns one scaled value per sample, at most 32, using the mixDoubles rule of a 1..128
   * multiplier over |s2| + 1.
   */
  public double[] weightDoubles(double[] samples) {
    int s = seed;
    int s1 = 985529718;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfd76;
    int n = samples == null ? 0 : Math.min(samples.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(samples[i]);
      int shift = s & 31;
      int t = s2 + ((s2 << (seed & 31)) + ((s1 | seed) ^ s1 & 0x390)) ^ s >> shift;
      s2 = t + ((Integer.highestOneBit(seed) ^ t) - (s + t) * 655);
      // Parsed as (s << shift) & 3 with shift = s & 31; when that shift is 2 or more the low bits
      // are zero and case 0 runs.
      switch (s << shift & 3) {
        case 0:
          s += Integer.reverseBytes(s1) ^ s;
          break;
        case 1:
          s1 ^= raw + s1;
          break;
        case 2:
          s2 += s ^ s2;
          break;
        case 3:
          s2 ^= (raw + s2) * 565 + (s - s2);
          break;
        default:
          s ^= Integer.rotateRight(s, raw & 31) + Integer.rotateRight(s1, shift);
          break;
      }
      out[i] = samples[i] * (((Integer.rotateLeft(s1, 4) ^ s ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
    }
    return out;
  }

  /**
   * Follows the gcdMix shape, but a branch on seed and s2 chooses how w, and so the second
   * operand's offset, is derived.
   */
  public long gcdBlend(int x, int y) {
    int s = x ^ y ^ seed;
    int s1 = Integer.bitCount(s) ^ 0x3abdfbf7;
    int s2 = 0x3abdfbf7 ^ 985529335 - x;
    int t = s1 ^ (s ^ seed);
    int u = Integer.reverse(seed) ^ t;
    int v = s + s * seed + (u - (t + seed));
    int w;
    if ((Integer.bitCount(seed) ^ s2) > 14) {
      t += Integer.highestOneBit(seed) ^ v ^ s2 - x;
      w = s2 - (((s2 | s2) ^ s2 & 0x33f) + Integer.rotateRight(s2, x & 31));
    } else {
      w = s2 >> (x & 31);
    }
    // Both operands are at least 1, being the absolute value of the widened int plus 0..255 plus
    // 1, so Euclid's loop ends; x = 0 with v & 0xff = 9 gives left = 10.
    long left = Math.abs((long) x) + (v & 0xff) + 1L;
    long right = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm on the offset operands
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }
    return left ^ (v ^ Integer.rotateLeft(w, 18) - t);
  }

  // Folds the array from its last element backwards.
  public long foldLongs(long[] values) {
    int s = seed;
    int s1 = 985529565;
    int s2 = Integer.reverse(s) ^ 0x3abdfcdd;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      // Reads from the last capped element back to the first, folding each long's high word into
      // its low word as hashLongs does.
      long l = values[n - 1 - i];
      int folded = (int) (l ^ l >>> 32);
      s1 -= s2 - s2;
      s = (s1 >> (s1 & 31)) - s2 * folded;
      parts[0] = s2 ^ s;
      parts[1] = s2 - folded;
      parts[2] = seed ^ s2;
      parts[3] = s - s2;
      for (int k = 0; k < 4; k++) {
        s1 += (Integer.bitCount(parts[k]) ^ s) + (seed + s) * 301;
      }
    }
    return (long) (Integer.rotateLeft(s1, 29) ^ s ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  // Maps each input char to a printable char in the range 32..95.
  public String encodeString(String input) {
    int s1 = 985529695;
    int s2 = Integer.reverseBytes(seed) ^ 0x3abdfd5f;
    if (input == null) input = "";
    // The output has exactly min(length, 64) characters, one per input character, and is empty for
    // null input.
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int t = s1 * seed;
      Integer.reverseBytes(seed);
      for (int k = 0; k < 4; k++) {
        t ^= seed ^ s2;
      }
      int u = s1 + ((s2 ^ t) + (s2 + s2));
      int v = Integer.rotateRight(u, u & 31) - ((s2 | ch) ^ s2 & 0x2a5);
      s1 = u - (Integer.reverseBytes(s2) ^ v);
      switch ((s2 ^ v) & 3) {
        case 0:
          s2 -= seed * v;
          break;
        case 1:
          v += (v + v) * 689 ^ (Integer.lowestOneBit(s2) ^ s1);
          break;
        case 2:
          s1 += (Integer.reverse(ch) ^ s2) + (s1 + s2) * 781;
          break;
        case 3:
          s2 -= (s2 + ch) * 991 + (s1 >>> (ch & 31));
          break;
        default:
          s1 = Integer.rotateLeft(s2, s1 & 31) - (v - s1);
          break;
      }
      // (x & 0x3f) + 32 always lies in 32..95, space through underscore in ASCII; a masked 33
      // gives 65, the letter A. Inside the mask the subtraction binds before ^.
      out.append((char) (((Integer.rotateLeft(s1, 12) - s2 ^ v) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Tallies trimmed items under a hex tag from 0 to 1f, in first-seen order, with nulls counted as
   * empty strings; each item's hash feeds the state through h.
   */
  public Map<String, Integer> tagStrings(String[] items) {
    int s = seed;
    int s1 = 985530026;
    int s2 = Integer.bitCount(s) ^ 0x3abdfeaa;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = w == null ? 0 : w.hashCode();
      int k = 3;
      do {
        s2 -= Integer.reverse(s2) ^ s;
        s1 += s2 + s1;
      } while (--k > 0);
      int t = s + ((s >>> (s & 31)) + (Integer.lowestOneBit(s2) ^ s1));
      s = (s2 ^ seed) - (t ^ t);
      s2 = s >> (seed & 31);
      s1 -= s1 >> (h & 31);
      for (int r = 0; r < 3; r++) {
        if (Integer.rotateRight(s, s2 & 31) < s1) {
          s2 ^= (s2 ^ s1) + (Integer.reverseBytes(s) ^ s);
        } else {
          s1 += (s + r) * 919 - (Integer.bitCount(s1) ^ s2);
        }
      }

      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 29) + s2 ^ s) & 0x1f);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  // Produces one value per input slot; the input values themselves are not mixed in.
  public int[] mixInts(int[] values) {
    int s = seed;
    int s1 = 985529966;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfe6e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 4; k > 0; k--) {
        s = seed ^ s2;
        s1 = Integer.reverseBytes(s2) ^ s;
      }
      s1 = s1 - seed - (s << (s1 & 31));
      s = ((s | s2) ^ s2 & 0x209) + (s - s1);
      s2 += Integer.rotateRight(s2, s & 31);
      // Each output is the xor of rotated s1 with s and s2 after this round, so out[i] depends on
      // seed and on how many rounds came before it.
      out[i] = Integer.rotateLeft(s1, 10) ^ s ^ s2;
    }
    return out;
  }

  // Generates up to 64 longs; negative counts yield an empty list.
  public List<Long> sequenceLongs(int count) {
    // The raw count drives both the list length, clamped to 0..64, and through s1 the values
    // themselves.
    int s1 = seed ^ count;
    int s2 = Integer.reverseBytes(s1) ^ 0x3abdfbd6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int pos = n - 1 - i;
      int[] parts = new int[3];
      parts[0] = -176160768;
      int t = s2 ^ s1 + s1;
      parts[1] = 985529302 - t;
      parts[2] = (seed | t) ^ t & 0x304;
      for (int k = 0; k < 3; k++) {
        s1 ^= (Integer.lowestOneBit(parts[k]) ^ s1) - (Integer.reverseBytes(seed) ^ t);
      }
      s1 += pos;
      s2 = s1 + s1 + (s1 >>> (seed & 31)) ^ 985529302 * s1;
      // The low 32 bits come from the fixed constant rather than the state, so every element
      // shares them and only the high word varies.
      out.add((long) (Integer.rotateLeft(985529302, 3) + s2 ^ s1) << 32 ^ 985529302 & 0xffffffffL);
    }
    return out;
  }

  // Only the string's length (capped at 64) affects the result.
  public int digestString(String input, int key) {
    int s1 = key ^ seed;
    int s2 = 985529932;
    int s3 = Integer.reverse(s1) ^ 0x3abdfe4c;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      input.charAt(n - 1 - i);
      Integer.rotateLeft(s3, s2 & 31);
      int t = Integer.bitCount(seed) ^ s1;
      for (int k = 2; k > 0; k--) {
        s3 ^= s1 - s3;
        t += (s1 | s3) ^ s1 & 0x30a;
      }
      int u = s1 - (s3 - seed);
      s2 = (u >>> (s3 & 31)) - (t + seed);
      s1 = u - (u - s3);
    }
    return Integer.rotateLeft(s2, 25) - s3 ^ s1;
  }

  /**
   * Returns the last index at which the mixed state equals target, or -1, scanning all of at most
   * 32 elements; each element's reversed bytes enter s2, so both the values and their order affect
   * the match.
   */
  public int locateIndex(int[] values, int target) {
    int s1 = seed ^ target;
    int s2 = 985530062;
    int s3 = Integer.bitCount(s1) ^ 0x3abdfece;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      s1 -= s3 ^ Integer.lowestOneBit(seed) ^ s2 + s2;
      s3 = s1 >>> (s2 & 31) ^ (s2 ^ s2);
      for (int k = 1; k > 0; k--) {
        int t = seed * s2;
        s2 = s2 ^ Integer.reverseBytes(v) ^ t;
        s3 = s1 - (k - 1) - (s2 << (s2 & 31));
      }
      if ((Integer.rotateLeft(s2, 11) ^ s1 ^ s3) == target) {
        found = idx;
      }
    }
    return found;
  }

  // Walks the string backwards and folds each char into the state.
  public int checksumString(String input, int key) {
    int s1 = key ^ seed;
    int s2 = 985529398;
    int s3 = Integer.bitCount(s1) ^ 0x3abdfc36;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      // Reads the capped string from its last character to its first; each character enters s1
      // directly and steers the switch through its lowest set bit.
      char ch = input.charAt(n - 1 - i);
      s1 = s1 - (s3 & 0x3cf ^ (s3 | s1)) ^ ch;
      s3 = seed + s2;
      switch ((Integer.lowestOneBit(ch) ^ s2) & 3) {
        case 0:
          s1 -= s1 ^ s1;
          break;
        case 1:
          s1 ^= (s3 | s1) ^ s3 & 0x2e5;
          break;
        case 2:
          s1 = s3 * ch;
          break;
        case 3: {
          int t = Integer.reverse(s3) ^ s2;
          s3 = Integer.rotateLeft(s3, seed & 31) ^ t;
          break;
        }
        default:
          s2 ^= (s3 | s3) ^ s3 & 0x272;
          break;
      }
      for (int k = 2; k > 0; k--) {
        s2 -= Integer.highestOneBit(s1) ^ s1;
        s1 ^= seed ^ s1;
      }
      s2 = (s2 ^ (Integer.reverseBytes(s3) ^ s2 ^ s1 * s3)) - (s3 - s1);
    }
    return Integer.rotateLeft(s2, 4) + s3 ^ s1;
  }

  /**
   * Produces one int per input, at most 32, where each output depends on its value and on every
   * earlier value through the shared state.
   */
  public int[] transformInts(int[] values) {
    int s = seed;
    int s1 = 985530244;
    int s2 = Integer.bitCount(s) ^ 0x3abdff84;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // This is (s2 - s1) & 3; cases 0 and 1 are explicit and the default handles 2 and 3.
      switch (s2 - s1 & 3) {
        case 0:
          s1 ^= s >>> (s2 & 31) ^ (s1 + s1) * 625;
          break;
        case 1:
          s1 = (s2 | s2) ^ s2 & 0x2fa;
          s1 ^= s2 * v;
          break;
        default:
          s2 ^= s ^ s1;
          break;
      }
      s1 = s1 * s2 + (Integer.bitCount(s2) ^ s2);
      int t = s2 - ((s + s) * 635 ^ (seed + s) * 967);
      int u = (s + t) * 259 ^ (Integer.bitCount(v) ^ t);
      s2 = t - v;
      s = u ^ Integer.rotateLeft(s2, v & 31) + ((s1 | u) ^ s1 & 0x1cb);
      out[i] = Integer.rotateLeft(s1, 11) - s2 ^ s;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1; each element's low five bits
   * set the rotation applied to s1.
   */
  public int searchIndex(int[] values, int target) {
    int s1 = seed ^ target;
    int s2 = 0x3abdfd14 ^ Integer.reverseBytes(s1);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int idx = 0; idx < n; idx++) {
      int rot = Integer.rotateLeft(s1, values[idx] & 31);
      Integer.lowestOneBit(rot);
      for (int k = 0; k < 3; k++) {
        rot += (s1 | s1) ^ s1 & 0x107 ^ (rot ^ s2);
      }
      s2 ^= s2 * s1 + Integer.rotateLeft(s2, rot & 31);
      if ((Integer.rotateLeft(rot, 18) ^ s1 ^ s2) == target) {
        found = idx;
      }
    }
    return found;
  }

  // Folds the array from its last element backwards.
  public long reduceLongs(long[] values) {
    int s = seed;
    int s1 = 985529708;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfd6c;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      // Elements are read from the last capped one to the first and folded to 32 bits as in
      // hashLongs.
      long l = values[n - 1 - i];
      int folded = (int) (l ^ l >>> 32);
      int[] parts = new int[4];
      int t = s ^ s2 + seed;
      s1 = (s1 + seed) * 841 + s1;
      parts[0] = (s2 | s1) ^ s2 & 0x228;
      parts[1] = t ^ s1;
      parts[2] = (s1 + s1) * 153;
      parts[3] = s1 >> (seed & 31);
      for (int k = 0; k < 4; k++) {
        int p = parts[k];
        t = p * s1 ^ s1 - p;
      }
      s = t - (Integer.reverse(s1) ^ s1);
      int k = 4;
      do {
        if ((s1 ^ seed) == s) {
          s2 += Integer.rotateRight(s, seed & 31) ^ s2 >>> (folded & 31);
        } else {
          s = s1 - k;
        }
      } while (--k > 0);
    }
    return (long) (Integer.rotateLeft(s1, 1) ^ s ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Maps one int through a single branch on a wrapped product; the same input and seed always give
   * the same output.
   */
  public int shuffleInt(int input) {
    int s1 = seed ^ input;
    int rb = Integer.reverseBytes(s1);
    int s2 = 0x3abdfc35 ^ rb;
    int s3 = rb ^ Integer.rotateLeft(s1, s2 & 31);
    int t;
    if ((s2 + s3) * 777 <= input) {
      s3 ^= s3 - seed;
      t = s1 ^ (Integer.lowestOneBit(s3) ^ s1);
    } else {
      int offset = (seed + s1) * 69;
      t = (s1 ^ Integer.reverse(s3)) + offset;
    }
    int u = (s3 >> (s3 & 31)) - (seed + t) * 171;
    int v = (t + u) * 255 - (u + u) - (Integer.bitCount(input) ^ t);
    return Integer.rotateLeft(s3, 16) - v ^ t;
  }

  // Routes each value into one of 9 buckets; stored values are masked with the state.
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int s = seed;
    int s1 = 985529600;
    int s2 = Integer.reverse(s) ^ 0x3abdfd00;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      s2 ^= s1;
      s1 = Integer.rotateRight(s2, s & 31) - (s1 & 0xcc ^ (s1 | v));
      s = (s + s1) * 837;
      switch (s2 * v & 3) {
        case 0:
          s -= (s2 | s1) ^ s2 & 0x2ef ^ s * s1;
          break;
        case 1:
          s1 = (s1 + s2) * 505 ^ s1 + s;
          break;
        case 2:
          s1 = s1 - seed - (s1 ^ v);
          break;
        case 3:
          s1 = s1 - s1 - (s1 + s) * 21;
          break;
        default:
          s = s1 >>> (seed & 31);
          s -= s2 - v;
          break;
      }
      if ((Integer.bitCount(s1) ^ s) != s1) {
        s2 -= s2 + v;
      } else {
        s1 += Integer.rotateLeft(s1, 1) ^ ((s1 | s1) ^ s1 & 0x11e);
      }
      // Clearing the sign bit keeps % 9 within 0..8; a masked value of 20 goes to bucket 2.
      int bucket = ((Integer.rotateLeft(s1, 9) - s2 ^ s) & 0x7fffffff) % 9;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Stores v ^ s2 using the s2 after this element's update; buckets keyed 0 to 8 appear in
      // order of first use.
      list.add(v ^ s2);
    }
    return groups;
  }

  /**
   * Takes the gcd of x and y offset by bytes of t and u, then xors it with a mix of t, u and s1; u
   * comes from the last pass of the preceding loop.
   */
  public long gcdCombine(int x, int y) {
    int s = x ^ y ^ seed;
    int s1 = Integer.reverse(s) ^ 0x3abdfe2f;
    for (int k = 0; k < 2; k++) {
      s1 = (s1 ^ s1 * x) - (s << (s & 31));
    }
    int t = (s ^ 0x757b) + seed;
    int u = 985529903 + (t - t);
    for (int k = 4; k > 0; k--) {
      int w = (s1 | x) ^ s1 & 0x378;
      u = w + (w ^ s1);
    }
    // Both operands are at least 1, so Euclid's loop always ends with a positive gcd.
    long left = Math.abs((long) x) + (t & 0xff) + 1L;
    long right = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm on the offset operands
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }
    return left ^ (t ^ Integer.rotateLeft(u, 7) - s1);
  }

  // Maps each input char to a printable char in the range 32..95.
  public String encodeChars(String input) {
    int s = seed;
    int s1 = 985530193;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdff51;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Only each character's low five bits reach the state, so characters that agree in those
      // bits, such as A (65) and a (97), affect it identically.
      int shift = input.charAt(i) & 31;
      int t = s + (s - s2 + (s >>> shift));
      int tShift = t & 31;
      if (Integer.rotateLeft(s1, tShift) < t) {
        int u = s1 >>> tShift ^ (t + s2) * 247;
        s1 = u - (Integer.rotateRight(t, s2 & 31) + ((t | u) ^ t & 0x1c3));
      } else {
        t -= (s2 + s2) * 629 - ((s2 | s1) ^ s2 & 0x14a);
      }
      s1 += s2 - s1;
      s = t - (t >> (seed & 31)) + (Integer.rotateLeft(s2, shift) ^ s1 >>> shift);
      s2 = (s2 + s) * 627 + s2 * s1;
      Integer.reverseBytes(s1);
      for (int k = 0; k < 4; k++) {
        s1 += (seed + s1) * 159 ^ (s + seed) * 107;
      }
      // Output lies in the same 32..95 range as encodeString, one character per input character.
      out.append((char) (((Integer.rotateLeft(s1, 23) + s2 ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Tallies trimmed items under a hex tag from 0 to 1f, in first-seen order, with nulls counted as
   * empty strings and at most 32 items.
   */
  public Map<String, Integer> labelStrings(String[] items) {
    int s = seed;
    int s1 = Integer.reverseBytes(s) ^ 0x3abdfc31;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = w == null ? 0 : w.hashCode();
      // sel is 0..3; cases 0 to 2 are explicit and 3 goes to the default.
      int sel = Integer.rotateLeft(s1, s & 31) & 3;
      switch (sel) {
        case 0: {
          int t = 985529393 + s;
          s -= t * 207 - t;
          break;
        }
        case 1:
          s1 += s - 985529393 + (s1 - seed);
          break;
        case 2:
          s1 += s1 ^ s;
          break;
        default:
          s1 -= sel != 3 ? s ^ 0x3abdfc31 : (Integer.reverse(s1) ^ s1) + (s + h);
          break;
      }
      int t = s - (Integer.reverseBytes(s1) ^ s1);
      int u = s1 + (Integer.rotateLeft(985529393, h & 31) + (s1 + t));
      for (int k = 0; k < 4; k++) {
        u -= seed ^ t ^ 0x757bf862;
      }
      s1 = u * u;
      s = (t + seed) * 795 ^ (seed ^ 0x3abdfc31);

      String key = (w == null ? "" : w.trim())
          + Integer.toHexString((Integer.rotateLeft(985529393, 11) - s1 ^ s) & 0x1f);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /**
   * Tallies trimmed items under a hex tag from 0 to 1f; each item's hash enters the state through
   * t and u every step.
   */
  public Map<String, Integer> keyStrings(String[] items) {
    int s = seed;
    int s1 = 985529894;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfe26;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = w == null ? 0 : w.hashCode();
      int k = 2;
      do {
        s -= s2 - s2;
        s2 = Integer.rotateLeft(s1, k & 31) + (s + s1) * 403;
      } while (--k > 0);
      int t = (s2 ^ s1) - (s1 - h);
      s1 = s1 - s1 ^ seed * t;
      int u = t - ((t << (s1 & 31)) + (h ^ s1));
      for (int r = 0; r < 4; r++) {
        if ((u + s1) * 733 < s1) {
          u -= (s | u) ^ s & 0x371;
        } else {
          u ^= Integer.bitCount(r) ^ s;
        }
      }
      s -= u - seed;
      s2 = Integer.rotateLeft(s1, u & 31);

      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 13) + s2 ^ s) & 0x1f);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  // Pre-mixes the input with a fresh Mixer before folding it into the state.
  public int chainInt(int input) {
    // A new Mixer is created on every call, and its mixValue result takes the place of input in
    // the state, so input reaches the rest of the method only through that value.
    int mixed = new Mixer().mixValue(input);
    int s = seed ^ mixed;
    int s1 = 985529545;
    int s2 = Integer.reverseBytes(s) ^ 0x3abdfcc9;
    int k = 3;
    do {
      s1 = s1 ^ s2 * s1 ^ s2 + k - s2 * k;
    } while (--k > 0);
    int t = s1 - ((Integer.reverse(seed) ^ s) - ((mixed | s2) ^ s2 & 0x2ed));
    int u = s2 - (t << (s2 & 31));
    for (int r = 2; r > 0; r--) {
      if (t * u == s) {
        s += Integer.rotateLeft(t, seed & 31) + (s - u);
      } else {
        u ^= (Integer.lowestOneBit(s) ^ s) - (t >>> (seed & 31));
      }
    }
    int v = (Integer.lowestOneBit(s) ^ t) - (u << (s & 31)) ^ t;
    return Integer.rotateLeft(v, 14) + u ^ s - (u - v);
  }
}
