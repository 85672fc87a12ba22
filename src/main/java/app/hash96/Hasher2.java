package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing functions. Every result depends on {@link #seed}.
 */
public final class Hasher2 {

  public int seed = 575484;
  public final long salt = 155662382L;

  /**
   * Produces up to 64 longs from seed and count alone. Each step rewrites h, k and t from the
   * previous step, so entry n depends on every earlier step. Because k starts as seed ^ count and
   * back depends on the clamped length, the same step index usually gives different values for
   * different counts.
   */
  public List<Long> generateLongs(int count) {
    int k = seed ^ count;
    int reverse = Integer.reverse(k);
    int h = 155662475;
    int t = reverse ^ 0x947388b;
    List<Long> list = new ArrayList<>();
    // Clamps the length. A count of -3 gives an empty list, 10 gives ten entries and 200 gives 64.
    int limit = Math.min(64, Math.max(0, count));
    for (int n = 0; n < limit; n++) {
      int[] parts = new int[3];
      // back counts down from limit - 1 to 0, so step n is mixed differently depending on how many
      // entries were requested.
      int back = limit - 1 - n;
      int u = k - (t + t ^ h - h);
      // & binds tighter than ^, so the last term reads (h | u) ^ (h & 0xef). The same pattern
      // recurs throughout the class.
      int v = u - ((h | u) ^ h & 0xef);
      // The shift distance is the low five bits of seed, 0 to 31, which matches how Java masks int
      // shift counts.
      parts[0] = t << (seed & 0x1f);
      parts[1] = v - back;
      parts[2] = (h | t) ^ h & 0x225;
      for (int r = 0; r < 3; r++) {
        // Folds the three parts into h in array order. Each fold multiplies by the running h, so
        // reordering parts changes the result.
        h ^= h * h ^ parts[r] * h;
      }
      k = v + (t * v + ((back | v) ^ v & 0x10f));
      t = Integer.rotateRight(t, seed & 0x1f) ^ k - h;
      // Packs two ints into one long. The rotated mix fills the high 32 bits and h fills the low
      // 32 bits. Precedence is << before & and & before ^. Masking the widened h with 0xffffffffL
      // stops a negative h from sign-extending over the high word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 20) + t ^ k) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /**
   * Cuts the first 64 characters of text into consecutive non-empty pieces whose concatenation
   * equals that prefix. Cut points come from h, which is fed by each character in turn, so they
   * depend on seed and on every earlier character.
   */
  public String[] splitChunks(String text) {
    int state = this.seed;
    int h = 0x9473916 ^ Integer.reverse(state);
    // Null text is treated as empty, which gives an empty array.
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      int t = h + ch;
      // u feeds the comparison below against the character code, so the branch taken depends on
      // the character's value as well as on the running h.
      int u = t - (t ^ state ^ (t + h) * 265);
      int v;
      if ((u ^ state) <= ch) {
        v = (u + Integer.rotateLeft(h, ch & 0x1f) + ch) * 855;
      } else {
        v = u + (state ^ state ^ u >> (this.seed & 0x1f));
      }
      // h carries the mix from one character to the next. state stays equal to the seed read at
      // entry for the whole loop.
      h += ((h | ch) ^ h & 0x234) - (state << (v & 0x1f));
      int w = v + ((state | ch) ^ state & 0x7a);
      // The character is appended before the cut test, so when a cut happens the current character
      // ends the piece being closed.
      builder = builder.append(ch);
      // a chunk ends wherever the mixed state has both bits of 6 clear
      if (((Integer.rotateLeft(w, 15) - h ^ state) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the characters left after the last cut. The length guard keeps empty strings out of
    // the result.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    // The raw List is copied into an array sized to its length, so the result length equals the
    // number of pieces.
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Maps each of the first 32 ints to an output at the same index. h, k and state are threaded
   * through the loop, so out[n] depends on values[0..n] and a null array gives an empty result.
   */
  public int[] scrambleInts(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155663272;
    int k = reverse ^ 0x9473ba8;
    int n = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; n < count; n++) {
      int v = values[n];
      int sel = (k ^ k) & 3;
      if (sel != 0) {
        int t;
        if (sel != 1) {
          if (sel == 2) {
            h += h - h + (k + k);
          } else {
            t = state + h;
            h ^= t;
          }
        } else {
          t = (this.seed + state) * 567 - Integer.rotateLeft(h, state & 0x1f);
          h ^= t;
        }
      } else {
        state ^= h * h ^ this.seed + state;
      }
      // lowestOneBit isolates v's lowest set bit (12 gives 4, 0 gives 0), so this branch follows
      // v's trailing zeros rather than its magnitude.
      if ((Integer.lowestOneBit(v) ^ k) < h) {
        k = k ^ (v * k ^ (k ^ v)) ^ (Integer.highestOneBit(state) ^ state) + (state ^ h);
      } else {
        // The else branch folds v and h into state with int overflow; state then reaches the
        // output below.
        state -= state - k - (v + h) * 839;
      }
      Integer.rotateRight(k, k & 0x1f);
      k = h - h - (Integer.bitCount(h) ^ state);
      // Parsed as (rotateLeft(h, 27) - k) ^ state, because - binds before ^.
      out[n] = Integer.rotateLeft(h, 27) - k ^ state;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters taken from last to first. key enters once through k = key ^
   * seed, and seed enters again on every step when h is rebuilt.
   */
  public int hashStringReversed(String text, int key) {
    int k = key ^ seed;
    int h = Integer.reverse(k) ^ 0x9473a88;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int n = 0; n < limit; n++) {
      // For "hello" the order is o, l, l, e, h. For a 100-character text the walk starts at index
      // 63, not at the final character.
      char ch = text.charAt(limit - 1 - n);
      int diff = k - h;
      int t;
      // diff is signed and ch is 0 to 65535, so a negative k - h always takes the else branch
      // whatever the character is.
      if (diff >= ch) {
        t = (k - 155662984 - (h + h) + k) * 485;
      } else {
        t = h + diff;
      }
      int u = k - (0x9473a88 ^ t);
      k = u ^ t + u;
      int rounds = 4;
      // Runs exactly four times. rounds is checked before it is replaced by next, so the passes
      // see rounds 4, 3, 2 and 1.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // t >>> (t & 0x1f) uses t's own low bits as the distance. When those bits are 0, t passes
        // through unshifted.
        k = k + Integer.rotateRight(155662984, 8) ^ (t >>> (t & 0x1f)) - (t + 155662984);
        rounds = next;
      }
      // The next character's diff and t are computed from this h, which chains all the characters
      // together.
      h = ((k * k + (k << (t & 0x1f)) ^ t) + seed) * 21;
    }
    // Both h and k from the last step reach the result, so the last character affects it twice.
    return Integer.rotateLeft(155662984, 19) - h ^ k;
  }

  /**
   * Counts the first 32 items under tags formed from the trimmed item text plus a hex suffix from
   * 0 to 1f chosen by the running hash. The LinkedHashMap keeps tags in first-seen order. Equal
   * items can receive different suffixes because the hash state moves on between them.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155662876;
    int k = reverseBytes ^ 0x9473a1c;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
      String item = items[n];
      int code;
      // A null item contributes hash code 0 and an empty text part to its tag.
      if (item == null) {
        code = 0;
      } else {
        code = item.hashCode();
      }
      int t = state - ((Integer.lowestOneBit(this.seed) ^ k) + (state - code));
      int seedCopy = this.seed;
      state = t - seedCopy + (h + code);
      k ^= Integer.rotateRight(state, seedCopy & 0x1f) - state * k;
      // Four passes, with next equal to 3, 2, 1 and 0 in turn, which are the values the branch
      // test compares h + state against.
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (h + state >= next) {
          k = state + code ^ ((h | code) ^ h & 0x89);
        } else {
          h -= Integer.bitCount(h) ^ h;
        }
        rounds = next;
      }
      String raw = items[n];
      // The 0x1f mask limits the suffix to 0 to 31, written as one or two lowercase hex digits: 10
      // becomes "a" and 26 becomes "1a". Distinct items can therefore share a tag. "x1" with
      // suffix 10 and "x" with suffix 26 both yield "x1a".
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) + k ^ state) & 0x1f);
      Integer previous = map.get(tag);
      int total = 1;
      // A tag seen before has its count incremented; a new tag starts at 1.
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      map.put(tag, total);
    }
    return map;
  }

  /**
   * Multiplies each of the first 32 doubles by a factor built from the low 32 bits of its bit
   * pattern and the running h, k and state. The factor is always positive and finite, so signs are
   * kept, and NaN or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662644;
    int k = reverse ^ 0x9473934;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
      // The cast keeps only the low 32 bits of the IEEE pattern. 1.0, whose bits are
      // 0x3ff0000000000000, gives 0 here, so values that differ only in their high bits feed the
      // same int.
      int bits = (int) Double.doubleToLongBits(values[n]);
      Integer.rotateLeft(state, this.seed & 0x1f);
      Integer.rotateRight(h, h & 0x1f);
      // Adding state * k four times equals h += 4 * state * k under int overflow.
      for (int r = 0; r < 4; r++) {
        h += state * k;
      }
      int seedCopy = this.seed;
      int t = (k ^ (h + h) * 591 ^ state * seedCopy) - ((state | seedCopy) ^ state & 0x315 ^ (state + bits) * 335);
      state += t ^ t;
      k = h - bits - (t ^ Integer.highestOneBit(seedCopy));
      // Arithmetic shift by the low five bits of bits, then & 3 picks one of four branches.
      int sel = state >> (bits & 0x1f) & 3;
      if (sel != 0) {
        int u;
        if (sel != 1) {
          h += bits;
          u = (this.seed + state) * 61;
        } else {
          u = bits * state + (this.seed ^ h);
        }
        h += u;
      } else {
        h = h * k ^ state >> (this.seed & 0x1f);
      }
      // The factor is (mask + 1) / (|k| + 1) with mask from 0 to 127. Mask 63 with k = -3 gives 64
      // / 4 = 16, so 2.5 becomes 40.0. Converting k to double before abs keeps Integer.MIN_VALUE
      // positive.
      out[n] = values[n] * (((Integer.rotateLeft(h, 20) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Mixes two ints into one. x and y are used only through x ^ y ^ seed, so mixPair(3, 5),
   * mixPair(5, 3) and mixPair(6, 0) all return the same value.
   */
  public int mixPair(int x, int y) {
    int t = x ^ y ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t);
    int h = 155662412;
    int k = reverseBytes ^ 0x947384c;
    int u = k + (Integer.reverse(t) ^ k);
    int v = t + Integer.rotateRight(155662412, u & 0x1f);
    int state = this.seed;
    int w = u - ((u | state) ^ u & 0xfe);
    int z = v ^ (state + v) * 365;
    // z does not change in this loop. w therefore absorbs the starting h once and bitCount(z) ^ z
    // three times, and h leaves the loop as bitCount(z) ^ z.
    for (int r = 0; r < 4; r++) {
      w -= h + this.seed;
      h = Integer.bitCount(z) ^ z;
    }
    // Reads as (z - (w << (h & 0x1f))) ^ rotateLeft(h, 6) ^ w.
    return z - (w << (h & 0x1f)) ^ Integer.rotateLeft(h, 6) ^ w;
  }

  /**
   * Starts from the mixRound result of a newly built ArrayHasher, then mixes that with seed
   * through a two-way setup and four rounds. Every later value depends on base.
   */
  public int mixValue(int value) {
    int base = new app.hash15.ArrayHasher().mixRound(value);
    int t = seed ^ base;
    int reverse = Integer.reverse(t);
    int h = 155662884;
    int k = reverse ^ 0x9473a24;
    int rounds = 4;
    // The subtraction can wrap before the signed comparison, which chooses whether h or t is
    // adjusted before the loop.
    if (155662884 - base >= k) {
      h = t ^ t ^ (t * 155662884 + ((seed | t) ^ t & 0x3bf) ^ 0x9473a24);
    } else {
      t -= (k >> 4) + (Integer.bitCount(155662884) ^ 0x9473a24);
    }
    Integer.lowestOneBit(seed);
    int u = t - base;
    // Four passes; each one updates either h or u depending on whether t + u reaches h.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (t + u >= h) {
        h ^= u * base + (h - h);
      } else {
        u -= Integer.rotateRight(t, t & 0x1f);
      }
      rounds = next;
    }
    int v = (seed + u) * 11 - (Integer.lowestOneBit(u) ^ t);
    // ^ binds last: ((t | h) ^ (h & 0x2ef)) ^ (rotateLeft(h, 31) - v).
    return (t | h) ^ h & 0x2ef ^ Integer.rotateLeft(h, 31) - v;
  }

  /**
   * Mixes one int with seed. The loop body runs once with next = 0, so its test is whether
   * lowestOneBit(h) ^ h, which is h with its lowest set bit cleared, is non-negative. That holds
   * for any non-negative h and for Integer.MIN_VALUE.
   */
  public int mixSingle(int value) {
    int k = seed ^ value;
    int t = Integer.bitCount(k) ^ 0x94739fa;
    int h = 155662842 + (k * k - (Integer.bitCount(t) ^ k));
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if ((Integer.lowestOneBit(h) ^ h) >= next) {
        h -= Integer.rotateRight(h, h & 0x1f);
      } else {
        k ^= (k >>> (seed & 0x1f)) + (h + t) * 41;
      }
      rounds = next;
    }
    int u = t - (t ^ t);
    int v = u * value;
    // value enters three times: through k = seed ^ value, as the rotation distance value & 0x1f,
    // and in the subtraction value + k.
    return Integer.rotateLeft(h + (Integer.rotateLeft(k, value & 0x1f) - (value + k)), 19) - (u - (v ^ v)) ^ k;
  }

  /**
   * Returns running XOR digests for the first 32 ints. out[n] is the XOR of the packed words of
   * steps 0 to n, so out[0] is the first word alone and each later entry folds in one more.
   */
  public long[] accumulateLongs(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662696;
    int k = reverse ^ 0x9473968;
    int n = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long acc = 0L;
    for (; n < count; n++) {
      int v = values[n];
      int t = state ^ (Integer.bitCount(h) ^ h);
      int u = k ^ k * k;
      int w = t + (h + u) * 535;
      // The input v enters only here, through (v + w) * 433. state then drives h and k below.
      state = ((w ^ (v + w) * 433 - (w + u) * 255) + u) * 147 + (u >> (h & 0x1f));
      // One five-bit distance rotates h left and state right, so both move by the same amount.
      int shift = state & 0x1f;
      int rotateRight = Integer.rotateRight(state, shift);
      h = Integer.rotateLeft(h, shift) + rotateRight;
      k = u ^ (Integer.highestOneBit(this.seed) ^ h) + Integer.rotateLeft(state, h & 0x1f);
      // The high word is rotateLeft(h, 26) + k ^ state and the low word is h masked to 32 bits.
      // XOR into acc makes every entry carry all earlier words.
      acc ^= (long) (Integer.rotateLeft(h, 26) + k ^ state) << 32 ^ h & 0xffffffffL;
      out[n] = acc;
    }
    return out;
  }

  /**
   * Digests up to 16 rows of up to 16 entries each in row-major order. Null rows are skipped, and
   * a null or empty matrix returns a value derived from seed alone.
   */
  public long digestMatrix(int[][] rows) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 155662789;
    int k = bitCount ^ 0x94739c5;
    // Rows beyond 16 and columns beyond 16 are ignored, so a 20 x 20 matrix is digested as its 16
    // x 16 top-left block.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        int c = 0;
        while (c < limit) {
          int v = rows[r][c];
          int t = (this.seed + k) * 547 - ((k | state) ^ state & 0x1a5);
          int u = Integer.reverseBytes(t) ^ h ^ h;
          int w = Integer.reverse(state) ^ t;
          int seedCopy = this.seed;
          state ^= w ^ t * seedCopy;
          // - binds before &, so sel is (u - t) & 3, a value from 0 to 3.
          int sel = u - t & 3;
          if (sel != 0) {
            if (sel != 1) {
              state = Integer.rotateRight(u, seedCopy & 0x1f) + Integer.rotateRight(state, u & 0x1f);
            } else {
              state ^= u >>> (seedCopy & 0x1f);
            }
          } else {
            // The entry v is read only in this branch, as a rotation distance of its low five
            // bits.
            t = Integer.rotateLeft(state, v & 0x1f);
          }
          k = t - ((u >> (u & 0x1f)) - (u + u));
          c++;
          h = u ^ (k + u) * 247;
        }
      }
    }
    // Same packing as elsewhere: rotateLeft(h, 11) ^ state ^ k in the high word and h's 32 bits in
    // the low word.
    return (long) (Integer.rotateLeft(h, 11) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one byte for each of the first 32 input bytes from key, seed and a running h and k.
   * Each output byte depends on the input bytes before it through that carried state.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int k = key ^ seed;
    int h = 0x9473883 ^ Integer.reverseBytes(k);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
      byte b = data[n];
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h += h ^ h;
        rounds = next;
      }
      // b is a signed byte, so 0xff enters as -1, not 255.
      int t = (h + b) * 883;
      Integer.reverseBytes(k);
      Integer.reverse(k);
      // The shift comes from b's low five bits: byte -1 gives 31 and byte 5 gives 5.
      int shift = b & 0x1f;
      Integer.rotateLeft(h, shift);
      // Each pass sets h to three times h plus (t + k) * 641, wrapping on overflow.
      for (int r = 0; r < 4; r++) {
        h += h + h + (t + k) * 641;
      }
      int u = k ^ ((k | h) ^ k & 0x152) - h * k;
      // For a negative byte, highestOneBit returns Integer.MIN_VALUE because the sign bit is its
      // top set bit. For 0 it returns 0.
      h = Integer.highestOneBit(b) ^ t;
      k = u ^ t << shift;
      // The cast keeps the low 8 bits of the mixed int.
      out[n] = (byte) (Integer.rotateLeft(t, 17) - h ^ k);
    }
    return out;
  }

  /**
   * Mixes one int with seed through a branch chosen by a two-bit selector, then folds v, w and h
   * together in the return expression.
   */
  public int foldValue(int value) {
    int k = this.seed ^ value;
    int reverse = Integer.reverse(k);
    int h = 155663109;
    int t = reverse ^ 0x9473b05;
    int u = Integer.reverseBytes(k) ^ t;
    int state = this.seed;
    int v = t - (u ^ (155663109 + state) * 75);
    int w = k + ((k + v) * 401 - (v - state));
    // sel is 0 to 3. Case 1 adjusts w, case 3 adjusts v, and cases 2 and 0 replace h through z.
    int sel = ((w | v) ^ w & 0x38) & 3;
    int z;
    if (sel != 0) {
      if (sel == 1) {
        w += (state + w) * 807;
      } else if (sel != 2) {
        v = v + v + (value + v) * 111;
      } else {
        int rotateRight = Integer.rotateRight(155663109, 5);
        z = Integer.rotateLeft(v, value & 0x1f) ^ rotateRight;
        h = 155663109 - z;
      }
    } else {
      // Arithmetic shift of the positive constant by value's low five bits. value 3 gives
      // 155663109 >> 3.
      z = (155663109 >> (value & 0x1f)) + (w + 155663109) * 225;
      h = 155663109 - z;
    }
    int p = v + w + (Integer.bitCount(w) ^ h);
    int q = w + (this.seed + p) * 465;
    // Parsed as ((p + q - (q + q) * 243) ^ q) ^ rotateLeft(h, 27) ^ p.
    return p + q - (q + q) * 243 ^ q ^ Integer.rotateLeft(h, 27) ^ p;
  }

  /**
   * Mixes one int with seed. There are four rounds in which either h or t moves, followed by a
   * final branch on whether a rotation changes z.
   */
  public int scrambleValue(int value) {
    int k = seed ^ value;
    int t = Integer.reverseBytes(k) ^ 0x9473b58;
    int u = k + (Integer.rotateRight(k, value & 0x1f) ^ (Integer.reverse(t) ^ 0x9473b58));
    int h = 155663192 + (u + u) * 201;
    int rounds = 4;
    do {
      if (Integer.rotateLeft(u, seed & 0x1f) <= t) {
        h -= u - t;
      } else {
        // rounds, which is 4, 3, 2 and 1 in turn, enters this update directly.
        t += (h + rounds) * 549 + ((u | rounds) ^ u & 0x190);
      }
    } while (--rounds > 0);
    int v = u ^ h >>> (t & 0x1f);
    int w = value + v;
    int z = w + w;
    // A rotation leaves z unchanged when the distance is 0 or the bit pattern repeats, as with 0
    // or -1. Those cases take the else branch.
    if (Integer.rotateRight(z, v & 0x1f) != z) {
      int shift = z & 0x1f;
      v += v - h ^ z >>> shift;
      h -= Integer.rotateRight(h, shift);
    } else {
      z = z * v ^ z - v;
    }
    return v ^ Integer.rotateLeft(h, 3) + z;
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long. A null or empty array returns a
   * value derived from seed alone.
   */
  public long foldLongsReversed(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662773;
    int k = reverse ^ 0x94739b5;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int n = 0; n < count; n++) {
      long value = values[count - 1 - n];
      // Folds the high word into the low word: 0x0000000100000002L becomes 3.
      int folded = (int) (value ^ value >>> 32);
      // state is rebuilt from h and k on every element rather than from its own previous value.
      state = h + h - Integer.rotateLeft(k, h & 0x1f);
      int t = h ^ k * k;
      for (int r = 0; r < 4; r++) {
        // Four passes, each subtracting a rotation of k by t's low five bits.
        k -= Integer.rotateLeft(k, t & 0x1f);
        t ^= (state ^ state) + ((this.seed | state) ^ state & 0x340);
      }
      int u = t - ((t ^ state) + Integer.rotateLeft(k, state & 0x1f));
      // The folded input enters only here, multiplied by u.
      h = u + (folded * u + (state ^ state));
    }
    // Same packing as the other long digests, with rotation 11 and + k in the high word.
    return (long) (Integer.rotateLeft(h, 11) + k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from its low 32 bits and the running
   * h, k and state. The array length and the signs of the values are preserved.
   */
  public double[] weightDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155662795;
    int k = reverseBytes ^ 0x94739cb;
    int n = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (; n < count; n++) {
      int bits = (int) Double.doubleToLongBits(values[n]);
      int t = h - (h + k);
      // The value's bits enter only through u, which then sets state and, through v, the next
      // steps.
      int u = state - (bits + t - ((t | k) ^ t & 0x3f));
      int seedCopy = this.seed;
      h = t - seedCopy;
      k ^= h - seedCopy - (k + h) * 429;
      int v = u ^ (seedCopy ^ u) - (u + h);
      int w = v + h;
      state = v - (w - w);
      // The mask gives 1 to 128 in the numerator. The divisor |k| + 1 is at least 1 because k is
      // converted to double before abs.
      out[n] = values[n] * (((Integer.rotateLeft(h, 7) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 32 values, updating a hash chain seeded by target, and records the index
   * whenever the chain's check value equals target. Returns -1 when values is null or empty or
   * nothing matches.
   */
  public int findIndex(int[] values, int target) {
    int k = this.seed ^ target;
    int reverse = Integer.reverse(k);
    int h = 155662458;
    int t = reverse ^ 0x947387a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
      int v = values[n];
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverseBytes(next) ^ t) >= t) {
          t = (k + v) * 931;
        } else {
          h = (t | t) ^ t & 0x37c;
        }
        rounds = next;
      }
      // Two passes. Each mixes v into h and multiplies k by seed through XOR.
      for (int r = 0; r < 2; r++) {
        h ^= (h | v) ^ h & 0x2ff ^ t * k;
        k ^= this.seed * k;
      }
      t -= k ^ h;
      int state = this.seed;
      h = h - ((t | h) ^ t & 0x3c3) + (Integer.bitCount(state) ^ t ^ ((k | state) ^ k & 0x1b3));
      // the last matching position wins
      if ((Integer.rotateLeft(h, 1) - t ^ k) == target) {
        found = n;
      }
    }
    return found;
  }

  /**
   * Returns the gcd of two positive numbers derived from x and y, XORed with an int mix of x, y
   * and seed.
   */
  public long gcdPair(int x, int y) {
    int t = x ^ y ^ this.seed;
    int k = Integer.reverse(t) ^ 0x94739e9;
    int h = 155662825 + ((155662825 << (k & 0x1f)) - (0x94739e9 ^ x));
    int u = t - ((t | x) ^ t & 0x321);
    for (int r = 0; r < 2; r++) {
      k += (Integer.bitCount(k) ^ k) - this.seed * k;
    }
    int rotateRight = Integer.rotateRight(u, u & 0x1f);
    int state = this.seed;
    int v = k - (rotateRight + ((u | state) ^ u & 0xc0)) ^ (u - state ^ Integer.rotateLeft(u, x & 0x1f));
    int w = v ^ h * h - (u - v);
    // Both operands are at least 1. abs of the widened x cannot overflow even for
    // Integer.MIN_VALUE, and the added byte is 0 to 255. For example, x = -4 with u & 0xff = 7
    // gives 12.
    long first = Math.abs((long) x) + (u & 0xff) + 1L;
    long second = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm on the two positive operands
    while (true) {
      // Trace with first = 12 and second = 8: (12, 8) becomes (8, 4), then (4, 0), and previous =
      // 4 is returned.
      long previous = first;
      first = second;
      if (first == 0L) {
        // previous holds the gcd. The int mix is sign-extended when XORed with it, so a negative
        // mix sets all of the high 32 bits.
        return previous ^ (u ^ Integer.rotateLeft(h, 20) + w);
      }
      second = previous % first;
    }
  }

  /**
   * Produces one output byte for each of the first 32 positions from key, seed, and h and k
   * carried between positions.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int k = key ^ this.seed;
    int h = 0x9473af0 ^ Integer.reverse(k);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
      byte b = data[n];
      // rotateLeft is taken from k and h before either changes in this step.
      int rotateLeft = Integer.rotateLeft(k, h & 0x1f);
      Integer.highestOneBit(b);
      for (int r = 0; r < 2; r++) {
        // Two passes that fold h and h * h into k.
        k = k ^ h ^ h * h;
      }
      k -= (k | k) ^ k & 0x10;
      int state = this.seed;
      // h takes the updated k and seed, so the next position starts from this position's result.
      h ^= (k ^ state) + ((k | k) ^ k & 0x211);
      // The cast keeps the low 8 bits of the int after the final rotate, subtract and XOR.
      out[n] = (byte) (Integer.rotateLeft(rotateLeft + ((state | h) ^ h & 0x1f2)
          - ((Integer.bitCount(k) ^ h) + Integer.rotateRight(k, k & 0x1f)), 19) - h ^ k);
    }
    return out;
  }

  /**
   * Produces up to 64 longs from seed and count, using the same 0-to-64 clamp as generateLongs. h,
   * t and u carry state between entries.
   */
  public List<Long> deriveLongs(int count) {
    int k = seed ^ count;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 155662722;
    int t = reverseBytes ^ 0x9473982;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int n = 0; n < limit; n++) {
      // The step index sets the shift, so step 0 uses t and step 5 uses t << 5. Indices 32 and up
      // wrap back to small shifts.
      h ^= (h ^ h) - (t << (n & 0x1f));
      int u = t + ((Integer.bitCount(seed) ^ k) + (t >>> (t & 0x1f)));
      for (int r = 0; r < 4; r++) {
        // Four passes, each subtracting a rotation of k by h's low five bits from a mix of u and
        // h.
        u ^= ((u | h) ^ u & 0xfe) - Integer.rotateLeft(k, h & 0x1f);
      }
      t = u ^ seed * u;
      // Packs rotateLeft(h, 22) - t ^ k into the high word and h into the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - t ^ k) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /**
   * Folds up to 16 rows of up to 16 entries each, reading each row right to left. Null rows are
   * skipped.
   */
  public long foldMatrix(int[][] rows) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662968;
    int k = reverse ^ 0x9473a78;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        for (int c = 0; c < limit; c++) {
          // A row of length 3 is read as row[2], row[1], row[0]. A row longer than 16 is read from
          // index 15 down to 0.
          int v = rows[r][limit - 1 - c];
          int rounds = 4;
          do {
            // XOR with bitCount (0 to 32) touches only the low six bits and never the sign, so any
            // negative h takes the first branch.
            if ((Integer.bitCount(h) ^ h) < 14) {
              k -= this.seed * state - (Integer.highestOneBit(k) ^ state);
            } else {
              h -= (k | k) ^ k & 0x3aa;
            }
          } while (--rounds > 0);
          // The entry v enters here and again through state into h and k.
          state = ((h | v) ^ h & 0x122) - (v ^ k);
          int seedCopy = this.seed;
          int t = k + (h - seedCopy);
          h ^= state * t;
          k = t * seedCopy;
        }
      }
    }
    // Same packing with rotation 3 and - k in the high word.
    return (long) (Integer.rotateLeft(h, 3) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes two ints. x and y are used only through x ^ y ^ seed, so swapping them leaves the result
   * unchanged.
   */
  public int combinePair(int x, int y) {
    int[] parts = new int[3];
    int t = x ^ y ^ this.seed;
    int k = Integer.bitCount(t) ^ 0x94738e1;
    int state = this.seed;
    int u = 0x94738e1 ^ (state * k ^ ((k | state) ^ k & 0x278));
    int v = u - Integer.rotateLeft(t, u & 0x1f);
    int seedCopy = this.seed;
    int w = k + (seedCopy ^ k ^ v + seedCopy);
    parts[0] = t - t;
    parts[1] = (v + w) * 207;
    parts[2] = (t + w) * 923;
    for (int r = 0; r < 3; r++) {
      int p = parts[r];
      // Each part sets a shift distance from its low five bits and a multiplier, applied in index
      // order.
      t ^= (w << (p & 0x1f)) + p * t;
    }
    // Parsed as t ^ ((reverse(v) ^ v) - (t - w)) ^ (rotateLeft(v, 10) - w).
    return t ^ (Integer.reverse(v) ^ v) - (t - w) ^ Integer.rotateLeft(v, 10) - w;
  }

  /**
   * Returns the gcd of two positive numbers derived from x and y, XORed with an int mix. This
   * variant selects its setup from a two-bit slice of k chosen by x.
   */
  public long gcdMix(int x, int y) {
    int t = x ^ y ^ seed;
    int bitCount = Integer.bitCount(t);
    int h = 155662495;
    int k = bitCount ^ 0x947389f;
    // >>> binds before &, so sel is (k >>> (x & 0x1f)) & 3, a value from 0 to 3.
    int sel = k >>> (x & 0x1f) & 3;
    int u;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            h = Integer.rotateLeft(155662495, t & 0x1f);
          } else {
            h = 155662495 - (k + x ^ t - x);
          }
        } else {
          h = 0x947389f ^ k * k;
        }
      } else {
        u = k - t;
        t += u;
      }
    } else {
      u = 155662495 - k;
      t += u;
    }
    int v;
    // (k | 1) ^ (k & 0x32e) is compared as a signed int with h.
    if (((k | 1) ^ k & 0x32e) > h) {
      v = k - (k + t) * 545;
    } else {
      // k ^ (k - 1) sets the lowest set bit of k and every bit below it: k = 12 gives 7.
      v = k ^ k - 1;
    }
    int p = t + h * h;
    int q = v - ((v | h) ^ v & 0x2e0);
    int w = h - (p + h - (q + x) * 225);
    int z = q ^ w >>> (p & 0x1f);
    int m = p ^ w - w;
    // Both operands are at least 1, for the same reason as in gcdPair.
    long first = Math.abs((long) x) + (m & 0xff) + 1L;
    long second = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two positive operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // The gcd is XORed with the sign-extended int m ^ (rotateLeft(w, 14) ^ z).
        return previous ^ (m ^ Integer.rotateLeft(w, 14) ^ z);
      }
      second = previous % first;
    }
  }

  /**
   * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals that
   * prefix. Cut points come from h, state and k, which are advanced once per character.
   */
  public String[] segmentString(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 155662977;
    int k = bitCount ^ 0x9473a81;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      int seedCopy = this.seed;
      // k advances on every character from h and seed, before state and h are updated.
      k += (h + k) * 793 - (h ^ seedCopy);
      int t = state ^ state;
      state ^= (state + state) * 439;
      h = t + seedCopy * state;
      int rounds = 2;
      do {
        int current = this.seed;
        // Two passes. Each compares h shifted by seed's low bits with state and adjusts k either
        // way.
        if (h << (current & 0x1f) != state) {
          k += k - current + Integer.rotateLeft(state, k & 0x1f);
        } else {
          k -= state * h + ((current | k) ^ k & 0x209);
        }
      } while (--rounds > 0);
      builder = builder.append(ch);
      // Only bit 2 (value 4) is tested, so a cut follows each character whose mixed value has that
      // one bit clear.
      if (((Integer.rotateLeft(h, 11) ^ state ^ k) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Folds the first 32 longs in order into one packed long. A null or empty array returns a value
   * derived from seed alone.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662521;
    int k = reverse ^ 0x94738b9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int n = 0; n < count; n++) {
      long value = values[n];
      // Merges the two halves of the long into one int, as in foldLongsReversed.
      int folded = (int) (value ^ value >>> 32);
      int t = state - (((h | state) ^ h & 0x242) + (Integer.lowestOneBit(state) ^ state));
      Integer.rotateLeft(h, h & 0x1f);
      Integer.rotateLeft(k, t & 0x1f);
      for (int r = 0; r < 4; r++) {
        // Four passes of k -= k * t.
        k -= k * t;
      }
      // The folded value is byte-reversed before it joins u.
      int u = k ^ (Integer.reverseBytes(folded) ^ k);
      state = (t ^ u) + (h + u);
      h = (state + u) * 779;
      // k takes the folded value a second time, through h - folded.
      k = u - ((this.seed + state) * 403 + (h - folded));
    }
    return (long) (Integer.rotateLeft(h, 18) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to an output at the same index. v enters only as the shift
   * distance v & 0x1f, so 1 and 33 at the same position with the same history give the same out[n]
   * and the same later state.
   */
  public int[] shuffleInts(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155663003;
    int k = reverseBytes ^ 0x9473a9b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int n = 0; n < count; n++) {
      int v = values[n];
      // A single pass with next = 0. Unless (h + seed) * 257 equals state, state is rebuilt from h
      // and k.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int seedCopy = this.seed;
        if ((h + seedCopy) * 257 == state) {
          k -= seedCopy * h ^ k - state;
        } else {
          state = h + next - (k + k) * 521;
        }
        rounds = next;
      }
      int shift = h & 0x1f;
      // One distance from h's low bits rotates k right and h left.
      k = Integer.rotateRight(k, shift);
      h ^= Integer.rotateLeft(h, shift);
      state -= k << (v & 0x1f);
      for (int r = 0; r < 2; r++) {
        k ^= Integer.rotateRight(state, k & 0x1f);
      }
      // Parsed as (rotateLeft(h, 29) + k) ^ state.
      out[n] = Integer.rotateLeft(h, 29) + k ^ state;
    }
    return out;
  }

  /**
   * Mixes two ints. x enters twice, through t and again in m, so unlike mixPair the two arguments
   * are not interchangeable in general.
   */
  public int blendPair(int x, int y) {
    int t = y ^ x ^ seed;
    int k = Integer.reverseBytes(t) ^ 0x9473960;
    int u = k ^ (t + k ^ t + 155662688);
    int v = t ^ 0x128e72c0;
    int w = 155662688 + ((Integer.reverseBytes(u) ^ 0x9473960) - Integer.rotateRight(155662688, u & 0x1f));
    int z = Integer.rotateRight(w, w & 0x1f) + (w + u);
    // Parsed as (seed ^ z) - ((x | z) ^ (z & 0x35e)).
    int m = (seed ^ z) - ((x | z) ^ z & 0x35e);
    // Parsed as (rotateLeft(v - m, 27) - m) ^ v.
    return Integer.rotateLeft(v - m, 27) - m ^ v;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from the running h, state and k. A
   * null array gives an empty result.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 155662420;
    int k = bitCount ^ 0x9473854;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
      Double.doubleToLongBits(values[n]);
      h ^= Integer.rotateLeft(k, this.seed & 0x1f);
      // state is lowered by 34 * h on every element, so later factors depend on how many values
      // came first.
      state -= (h + h) * 17;
      Integer.bitCount(state);
      for (int r = 0; r < 3; r++) {
        h = h & 0x6b ^ (h | h);
      }
      int seedCopy = this.seed;
      // k subtracts two seed-dependent terms. The last term parses as state ^ (h >> (h & 0x1f)).
      k = k - (state ^ seedCopy) - (Integer.bitCount(seedCopy) ^ state ^ h >> (h & 0x1f));
      // The numerator mask is 1 to 128 and the divisor |k| + 1 is at least 1, so the factor is
      // positive and at most 128.
      out[n] = values[n] * (((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from its low 32 bits and a running h,
   * k and state, with a four-way step chosen each time by (seed + k) & 3.
   */
  public double[] adjustDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155662749;
    int k = reverseBytes ^ 0x947399d;
    int n = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (; n < count; n++) {
      int bits = (int) Double.doubleToLongBits(values[n]);
      k -= h ^ h;
      int t = k * k;
      int u = t - ((state | t) ^ state & 0x19b);
      // The value's bits enter state here and h on the next line.
      state ^= (u + k) * 317 ^ state * bits;
      h = u - (k + bits);
      // + binds before &, so sel is (seed + k) & 3.
      int sel = this.seed + k & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              state ^= (k >>> (k & 0x1f)) + (state + k);
            } else {
              k += Integer.lowestOneBit(bits) ^ h;
            }
          } else {
            // state is shifted left by k's low five bits, which can clear it to 0 after a few
            // steps if its low bits are zero.
            state <<= k & 0x1f;
          }
        } else {
          state = (state + h) * 229;
        }
      } else {
        k = (k + k) * 499 ^ ((bits | h) ^ h & 0x3e3);
      }
      // Same factor shape as scaleDoubles, with rotation 20 and + k.
      out[n] = values[n] * (((Integer.rotateLeft(h, 20) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Returns the gcd of two positive numbers derived from x and y, XORed with an int mix whose
   * setup branch comes from v.
   */
  public long gcdDigest(int x, int y) {
    int t = x ^ y ^ this.seed;
    int reverse = Integer.reverse(t);
    int h = 155662986;
    int k = reverse ^ 0x9473a8a;
    int u = k - (t - k);
    int rotateRight = Integer.rotateRight(u, u & 0x1f);
    int state = this.seed;
    int v = t - (rotateRight + (u + state));
    // Arithmetic shift of the positive constant by v's low five bits, then & 3. Large distances
    // leave mostly zero bits, which selects case 0 more often.
    int sel = 155662986 >> (v & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          u -= (v | x) ^ v & 0x1f3;
        } else {
          h = 0x9473a8a ^ (Integer.reverse(155662986) ^ u) + u * u;
        }
      } else {
        v = Integer.reverse(u) ^ 0x9473a8a;
      }
    } else {
      v = 155662986 * state - (v & 0x3ab ^ (state | v));
    }
    int w = v - (h - u);
    int z = w + ((h ^ h) + Integer.rotateLeft(h, w & 0x1f));
    // Both operands are at least 1, for the same reason as in gcdPair.
    long first = Math.abs((long) x) + (z & 0xff) + 1L;
    long second = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm on the two positive operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // The gcd is XORed with the sign-extended int z ^ (rotateLeft(h, 8) + u).
        return previous ^ (z ^ Integer.rotateLeft(h, 8) + u);
      }
      second = previous % first;
    }
  }

  /**
   * Produces up to 64 longs from seed and count, with the usual 0-to-64 clamp. h carries state
   * between entries, and k stays at seed ^ count.
   */
  public List<Long> expandLongs(int count) {
    int k = this.seed ^ count;
    int h = 0x9473897 ^ Integer.reverse(k);
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int n = 0; n < limit; n++) {
      int state = this.seed;
      int t = h + state;
      int u = h ^ (k + h) * 141;
      Integer.rotateRight(u, state & 0x1f);
      Integer.rotateLeft(u, this.seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        u = t ^ t;
      }
      // h is rebuilt from u and seed * k for the next entry.
      h = u + this.seed * k;
      // Unsigned shift of h by k's low five bits, then XOR with t.
      int v = h >>> (k & 0x1f) ^ t;
      // v rather than h fills the low word of each packed long.
      list.add(Long.valueOf((long) (Integer.rotateLeft(v, 17) + h ^ k) << 32 ^ v & 0xffffffffL));
    }
    return list;
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + key + the hex form of a running
   * hash. Keys and values pass through String.valueOf, so null becomes "null". Output order and
   * the hash chain both follow the input map's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    Integer.bitCount(state);
    Map result = new LinkedHashMap<>();
    // A null map gives an empty map; a null prefix is treated as empty.
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int h = 155662720;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int k = state + hashCode;
      int t = state - h - (k + h) * 313;
      int seedCopy = this.seed;
      // The two low bits of (t | seed) ^ (t & 0x337) pick one of four adjustments.
      int sel = ((t | seedCopy) ^ t & 0x337) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t ^= Integer.highestOneBit(k) ^ h;
            } else {
              k += Integer.rotateLeft(t, k & 0x1f);
            }
          } else {
            h = h ^ t ^ (t ^ t);
          }
        } else {
          t += (k ^ t) + (t >>> (t & 0x1f));
        }
      } else {
        k -= Integer.rotateLeft(k, seedCopy & 0x1f) - h * h;
      }
      int u = t - (h ^ h);
      // h restarts from the key's hash code, so the next entry's t depends on this key.
      h = Integer.bitCount(hashCode) ^ u ^ u - this.seed;
      state = u + ((k | u) ^ k & 0x37f);
      // toHexString writes the int unsigned in 1 to 8 lowercase digits; -1 gives "ffffffff". If a
      // later entry builds the same key, its value replaces the earlier one.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 10) - k ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from its low 32 bits and a running h,
   * k and state.
   */
  public double[] modulateDoubles(double[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 155662592;
    int k = bitCount ^ 0x9473900;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int n = 0; n < count; n++) {
      int bits = (int) Double.doubleToLongBits(values[n]);
      int t = state ^ Integer.reverseBytes(state) ^ k - k;
      // state doubles t here, which shifts out its top bit.
      state = t + t;
      int u = h - (t ^ state);
      Integer.reverse(state);
      Integer.bitCount(t);
      for (int r = 0; r < 3; r++) {
        t ^= state - t;
      }
      k = t ^ t - state;
      // The low two bits of u ^ bits pick the branch, so the value's low bits decide whether k or
      // u is adjusted.
      int sel = (u ^ bits) & 3;
      if (sel != 0) {
        int v;
        if (sel != 1) {
          if (sel == 2) {
            u -= u >>> (state & 0x1f);
          } else if (sel != 3) {
            u += state + bits;
          } else {
            v = ((state | bits) ^ state & 0xea) - (Integer.reverse(u) ^ k);
            u ^= v;
          }
        } else {
          v = (u + u) * 783;
          u ^= v;
        }
      } else {
        k -= bits;
      }
      // Parsed as u ^ (rotateLeft(u, seed & 0x1f) + (k >> (bits & 0x1f))).
      h = u ^ Integer.rotateLeft(u, this.seed & 0x1f) + (k >> (bits & 0x1f));
      // The mask gives 1 to 128 and the divisor |k| + 1 is at least 1.
      out[n] = values[n] * (((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Encodes each of the first 64 characters as one character. h, k and state are carried across
   * characters, so each output character depends on every earlier input character. Null text gives
   * "".
   */
  public String encodeString(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155662523;
    int k = reverseBytes ^ 0x94738bb;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      k ^= ((h | k) ^ h & 0x22) + (state - h);
      int rounds = 2;
      // Two passes. In the else branch rounds is the shift distance, 2 and then 1.
      do {
        if ((Integer.bitCount(h) ^ state) >= h) {
          state = state * k ^ (h + ch) * 335;
        } else {
          state -= state >> (rounds & 0x1f) ^ (Integer.lowestOneBit(state) ^ h);
        }
      } while (--rounds > 0);
      // The character sets a rotation distance for state, so different characters move h
      // differently.
      h += (Integer.reverse(state) ^ h) + Integer.rotateLeft(state, ch & 0x1f);
      state = state + (Integer.rotateLeft(h, state & 0x1f) ^ (k ^ k)) - (k + ch + Integer.rotateLeft(h, this.seed & 0x1f));
      for (int r = 0; r < 4; r++) {
        // Four passes that reset k from state plus the character each time.
        k = state + ch;
        state = state & 0x362 ^ (this.seed | state);
      }
      // one printable character (32..95) per input character
      builder.append((char) (((Integer.rotateLeft(h, 9) - k ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds up to 16 rows of up to 16 entries each, reading each row right to left and skipping null
   * rows.
   */
  public long reduceMatrix(int[][] rows) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155662886;
    int k = reverseBytes ^ 0x9473a26;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        for (int c = 0; c < limit; c++) {
          // Columns are read from index limit - 1 down to 0.
          int v = rows[r][limit - 1 - c];
          for (int j = 0; j < 3; j++) {
            // Three passes. Each subtracts a mix of h's lowest set bit, k and seed * h.
            k -= Integer.lowestOneBit(h) ^ k ^ this.seed * h;
          }
          int shift = h & 0x1f;
          // One distance from h's low bits rotates both k and state right.
          h = h + (Integer.rotateRight(k, shift) + Integer.rotateRight(state, shift))
              ^ (state << (this.seed & 0x1f)) - (state + state);
          // state drops by reverse(h) ^ h after each entry.
          state -= Integer.reverse(h) ^ h;
        }
      }
    }
    // Packs rotateLeft(h, 29) ^ state ^ k into the high word and h into the low word.
    return (long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Counts the first 32 items under tags of trimmed text plus a hex suffix from 0 to 1f, like
   * countTagged but with a different mix. The same suffix collisions can occur.
   */
  public Map<String, Integer> tallyTagged(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155663320;
    int k = reverseBytes ^ 0x9473bd8;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
      String item = items[n];
      int code;
      if (item == null) {
        code = 0;
      } else {
        code = item.hashCode();
      }
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes. lowestOneBit(seed) ^ state is compared with state to choose between the h
        // update and the k update.
        if ((Integer.lowestOneBit(this.seed) ^ state) <= state) {
          int t = Integer.reverseBytes(h) ^ h;
          h = (h + this.seed) * 791 ^ t;
        } else {
          k -= (h | state) ^ h & 0x157;
        }
        rounds = next;
      }
      int u = k - (state ^ state ^ k * state);
      int v = h ^ ((state + h) * 803 ^ state + code);
      // The item's hash code enters state twice: inside the subtraction and as the rotation
      // distance.
      state = Integer.rotateRight(state - (v - code), code & 0x1f);
      // The else branch runs only when seed + v equals the hash code exactly.
      if (this.seed + v != code) {
        k = u ^ v * u;
        v ^= k * v;
      } else {
        k = u - (Integer.lowestOneBit(state) ^ v ^ v * code);
      }
      h = v ^ (k - code ^ (v + state) * 765);
      String raw = items[n];
      // The suffix comes from rotateLeft(h, 12) - k ^ state masked to 0 to 31.
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) - k ^ state) & 0x1f);
      Integer previous = map.get(tag);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      map.put(tag, total);
    }
    return map;
  }

  /**
   * Walks the first 32 values, updating a hash chain seeded by target, and records an index
   * whenever the check value equals target. Returns -1 for null, empty or no match.
   */
  public int locateIndex(int[] values, int target) {
    int k = seed ^ target;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 155663258;
    int t = reverseBytes ^ 0x9473b9a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
      int v = values[n];
      Integer.rotateRight(t, k & 0x1f);
      for (int r = 0; r < 2; r++) {
        k ^= seed + h + (h + t) * 821;
      }
      // The two low bits of (k | v) ^ (k & 0x21) pick one of three updates.
      int sel = ((k | v) ^ k & 0x21) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h = t - seed ^ t + t;
        } else {
          k ^= k << (v & 0x1f) ^ h + t;
        }
      } else {
        t ^= k * k;
      }
      h += t * t;
      k = k + (t ^ k) ^ ((seed | h) ^ h & 0x2f9);
      // A match needs rotateLeft(h, 6) ^ k ^ t to equal target. A later match replaces an earlier
      // one.
      if ((Integer.rotateLeft(h, 6) ^ k ^ t) == target) {
        found = n;
      }
    }
    return found;
  }

  /**
   * Takes the first 64 characters from last to first and appends them in that order, so for "abc"
   * the pieces concatenate to "cba". Cut points come from h, k and state, which each character
   * steers.
   */
  public String[] splitReversed(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 155663318;
    int k = reverseBytes ^ 0x9473bd6;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(limit - 1 - n);
      // The character sets the rotation distance of state, which is mixed into k.
      k = (k | h) ^ h & 0xa1 ^ Integer.rotateLeft(state, ch & 0x1f);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes. Each either byte-reverses h into itself or adds k twice plus a seed term.
        if (((state | h) ^ state & 0x2d7) >= k) {
          h ^= Integer.reverseBytes(h);
        } else {
          h += k + k + (Integer.lowestOneBit(this.seed) ^ h);
        }
        rounds = next;
      }
      int[] parts = {h << (state & 0x1f), (h | k) ^ h & 0x146};
      for (int r = 0; r < 2; r++) {
        int part = parts[r];
        Integer.reverse(h);
      }
      int rotateLeft = Integer.rotateLeft(h, k & 0x1f);
      // state is the rotated value shifted right, unsigned, by its own low five bits.
      state = rotateLeft >>> (rotateLeft & 0x1f);
      builder = builder.append(ch);
      // Tests bits 1 and 2 (mask 6). A cut needs both bits clear.
      if (((Integer.rotateLeft(h, 28) + k ^ state) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Mixes one int with seed through a two-way setup and a four-way step chosen from a rotated t.
   */
  public int twistValue(int value) {
    int k = seed ^ value;
    int t = Integer.reverse(k) ^ 0x9473ad3;
    int u;
    // k - 155663059 can wrap. For k = Integer.MIN_VALUE it becomes 1991820589 and takes the first
    // branch.
    if (k - 155663059 >= 155663059) {
      u = t >>> (t & 0x1f) ^ 0x9473ad3;
      t = k + u ^ u >>> (seed & 0x1f);
    } else {
      u = 155663059 - (t ^ k);
    }
    int rotateRight = Integer.rotateRight(u, k & 0x1f);
    int shift = value & 0x1f;
    // The low two bits of t rotated by value's low five bits pick one of four adjustments.
    int sel = Integer.rotateLeft(t, shift) & 3;
    int v;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          rotateRight -= u << (u & 0x1f);
        } else {
          u ^= Integer.rotateRight(t, t & 0x1f);
        }
      } else {
        v = u * t ^ (rotateRight + t) * 287;
        t += v;
      }
    } else {
      v = t << shift;
      t += v;
    }
    // >> binds before ^: t ^ (rotateRight >> (u & 0x1f)).
    int w = t ^ rotateRight >> (u & 0x1f);
    int z = u - ((w + value) * 185 + (u ^ value));
    return value ^ rotateRight ^ (z ^ z) ^ Integer.rotateLeft(z, 11) - w;
  }

  /**
   * Returns running XOR digests for the first 32 ints, as accumulateLongs does. out[n] folds
   * together the packed words of steps 0 to n.
   */
  public long[] chainLongs(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662745;
    int k = reverse ^ 0x9473999;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long acc = 0L;
    for (int n = 0; n < count; n++) {
      int v = values[n];
      for (int r = 0; r < 3; r++) {
        // Three passes. Each compares (k + k) * 237 with k and then grows k by a shift or rebuilds
        // h.
        if ((k + k) * 237 >= k) {
          k += k << (this.seed & 0x1f);
        } else {
          h = Integer.reverseBytes(h) ^ k ^ (h ^ h);
        }
      }
      state += k ^ k;
      // Parsed as (seed + state) ^ (k + v), which is where the input enters.
      h = this.seed + state ^ k + v;
      // k takes v again through (v + h) * 327.
      k = ((state + h) * 267 + state) * 7 ^ (v + h) * 327;
      // The XOR accumulation means out[n] ^ out[n - 1] recovers step n's packed word.
      acc ^= (long) (Integer.rotateLeft(h, 6) - k ^ state) << 32 ^ h & 0xffffffffL;
      out[n] = acc;
    }
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes from key, seed and a running h, k and
   * t.
   */
  public byte[] maskBytes(byte[] data, int key) {
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 155663075;
    int t = bitCount ^ 0x9473ae3;
    int n = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; n < count; n++) {
      byte b = data[n];
      // The signed byte enters here: 0x80 enters as -128.
      int u = k - (h - b - h * t);
      k = u ^ (u << (u & 0x1f) ^ (u + t) * 375);
      // The else branch runs only when k ^ b equals t exactly.
      if ((k ^ b) != t) {
        t += (b + t) * 933 - (h >>> (t & 0x1f));
        h = Integer.lowestOneBit(t) ^ k;
      } else {
        k ^= Integer.rotateLeft(h, seed & 0x1f) ^ (k ^ h);
      }
      int v = t + ((seed | t) ^ t & 0x1eb);
      t = v ^ (k ^ v);
      // The cast keeps the low 8 bits of (rotateLeft(h, 14) + t) ^ k.
      out[n] = (byte) (Integer.rotateLeft(h, 14) + t ^ k);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 entries each, reading rows right to left and skipping null
   * rows.
   */
  public long hashMatrix(int[][] rows) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x9473a27;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        for (int c = 0; c < limit; c++) {
          int v = rows[r][limit - 1 - c];
          int[] parts = new int[3];
          // t, and from it the three parts, come from h and state.
          int t = h - ((state + state) * 569 + h * state);
          parts[0] = (this.seed + state) * 101;
          parts[1] = t + state;
          parts[2] = (t | state) ^ t & 0x323;
          for (int j = 0; j < 3; j++) {
            int part = parts[j];
            // Three passes fold the byte-reversed parts into state in index order.
            state += Integer.reverseBytes(part) ^ state ^ t + part;
          }
          int u = state + state;
          h = u ^ u - state + (Integer.reverseBytes(this.seed) ^ 0x9473a27);
        }
      }
    }
    // The low 32 bits come from the constant, so only the high word carries the mixed h and state.
    return (long) (Integer.rotateLeft(155662887, 4) + h ^ state) << 32 ^ 155662887 & 0xffffffffL;
  }

  /**
   * Distributes the first 64 characters into four counters, choosing the bucket and the weight
   * from a running hash. The result always has length 4, and null or empty text gives all zeros.
   */
  public int[] bucketCounts(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662924;
    int k = reverse ^ 0x9473a4c;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[4];
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      int shift = ch & 0x1f;
      int t = state - (state - k + Integer.rotateLeft(h, shift));
      int u = (h << (t & 0x1f)) + h * t;
      int rounds = 2;
      do {
        // Two passes. Each XORs u with one of two values, depending on whether reverse(seed) ^ u
        // equals t.
        u ^= (Integer.reverse(this.seed) ^ u) == t ? k >>> shift ^ k - k
            : (Integer.highestOneBit(u) ^ k) + Integer.rotateLeft(u, u & 0x1f);
      } while (--rounds > 0);
      // Compares k - t, which may wrap, with the character code to choose how h and k are rebuilt.
      if (k - t > ch) {
        h = Integer.lowestOneBit(ch) ^ t;
        k ^= t - this.seed + (k + k);
      } else {
        h = u - (Integer.bitCount(t) ^ k);
      }
      state = t - (k + h);
      // Clearing the sign bit keeps the index between 0 and 3. Each character adds (k & 3) + 1,
      // that is 1 to 4, so the four totals sum to between limit and 4 * limit.
      counts[((Integer.rotateLeft(h, 28) ^ state ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Encodes the first 64 characters, last to first, one output character each. The first output
   * character belongs to the last input character taken.
   */
  public String encodeReversed(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155663019;
    int k = reverse ^ 0x9473aab;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      // For a 100-character text the walk starts at index 63.
      char ch = text.charAt(limit - 1 - n);
      for (int r = 0; r < 4; r++) {
        h -= Integer.highestOneBit(k) ^ state;
      }
      state ^= k;
      for (int r = 0; r < 3; r++) {
        // Three passes. Each subtracts the character from state, adds k and doubles the sum.
        int t = k + (state - ch);
        k = t + t;
      }
      int seedCopy = this.seed;
      h = (h ^ state * seedCopy) - (Integer.highestOneBit(seedCopy) ^ state ^ (k ^ k));
      // The mask gives 0 to 63 and the offset shifts it to 32 to 95.
      builder.append((char) (((Integer.rotateLeft(h, 26) ^ state ^ k) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Hashes the first 64 characters in forward order, with key folded in once through k = key ^
   * seed. Null text hashes as "".
   */
  public int hashString(String text, int key) {
    int k = key ^ this.seed;
    int bitCount = Integer.bitCount(k);
    int h = 155662938;
    int t = bitCount ^ 0x9473a5a;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      int u = t + (t - k - Integer.rotateRight(k, k & 0x1f));
      // Each character lowers h by (ch + k) * 527.
      h -= (ch + k) * 527;
      // Arithmetic shift: a distance of 31 leaves t equal to 0 or -1, according to k's sign.
      t = k >> (u & 0x1f);
      int v = k + (h - k + (k ^ k));
      k = v ^ v * v - (Integer.bitCount(h) ^ t);
      int state = this.seed;
      // Compares (h | seed) ^ (h & 0x2c5) with the new k to choose between growing t and adjusting
      // h.
      if (((h | state) ^ h & 0x2c5) >= k) {
        t += t + k;
      } else {
        h ^= (k >> (k & 0x1f)) - ((state | t) ^ t & 0x225);
      }
    }
    // Parsed as (rotateLeft(h, 18) - t) ^ k.
    return Integer.rotateLeft(h, 18) - t ^ k;
  }

  /**
   * Produces up to 64 longs from seed and count, with the usual 0-to-64 clamp. h, k and t carry
   * state between entries.
   */
  public List<Long> produceLongs(int count) {
    int k = this.seed ^ count;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 155663193;
    int t = reverseBytes ^ 0x9473b59;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int n = 0; n < limit; n++) {
      int state = this.seed;
      if ((h ^ state) < h) {
        k -= t - h;
      } else {
        // t -= 0 - t doubles t.
        t -= 0 - t;
      }
      // The step index n enters only here, through h - n.
      int u = h + (state * h ^ h - n);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Two passes. Each compares a rotation of u with t and adjusts either k or u.
        if (Integer.rotateLeft(u, k & 0x1f) <= t) {
          k ^= (this.seed | u) ^ u & 0x10b;
        } else {
          u = Integer.rotateRight(k, t & 0x1f) + t * next;
        }
        rounds = next;
      }
      int v = u + (u - u ^ (Integer.reverseBytes(u) ^ u));
      k ^= Integer.bitCount(t) ^ k;
      h = v ^ ((t | t) ^ t & 0x27b);
      // Packs rotateLeft(h, 25) + t ^ k into the high word and h into the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 25) + t ^ k) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /**
   * Folds up to 16 rows of up to 16 entries each, reading rows right to left and skipping null
   * rows.
   */
  public long condenseMatrix(int[][] rows) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155663227;
    int k = reverse ^ 0x9473b7b;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        for (int c = 0; c < limit; c++) {
          int v = rows[r][limit - 1 - c];
          // The entry v enters only here, through (v | h) ^ (h & 0x348).
          int t = h + (this.seed + h + ((v | h) ^ h & 0x348));
          int rounds = 1;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            int sum = state + k;
            // A single pass with next = 0. It either XORs k with (state + k) * 601 or XORs t with
            // 0.
            if (sum * 597 <= state) {
              k ^= sum * 601;
            } else {
              t ^= k * next;
            }
            rounds = next;
          }
          // Two parts, a rotation of state and its square, are folded into state in order.
          int[] parts = {Integer.rotateRight(state, k & 0x1f), state * state};
          for (int j = 0; j < 2; j++) {
            int part = parts[j];
            state += part ^ state ^ state * part;
          }
          int u = t + ((Integer.reverseBytes(k) ^ t) - (k << (this.seed & 0x1f)));
          int w = u + (Integer.lowestOneBit(state) ^ u);
          // Shift by w's low five bits, then add w.
          h = w + (w << (w & 0x1f));
        }
      }
    }
    // Same packing with rotation 12 and - k in the high word.
    return (long) (Integer.rotateLeft(h, 12) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one byte for each of the first 32 input bytes from key, seed and a running h, k and
   * t.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int k = key ^ this.seed;
    int bitCount = Integer.bitCount(k);
    int h = 155663356;
    int t = bitCount ^ 0x9473bfc;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int n = 0; n < count; n++) {
      byte b = data[n];
      int u = t + (this.seed + k - Integer.rotateRight(t, h & 0x1f));
      int shift = k & 0x1f;
      int v = h + ((h >> shift) - Integer.rotateRight(h, shift));
      // The signed byte enters here: (u | b) ^ (u & 0x34c).
      t = u - ((u | b) ^ u & 0x34c);
      int rounds = 2;
      do {
        int state = this.seed;
        // Two passes of the same update, with state reset to seed each time.
        v = (v ^ k - state) + (k - t - (state + k));
      } while (--rounds > 0);
      int[] parts = {Integer.rotateRight(t, t & 0x1f), this.seed * t};
      for (int r = 0; r < 2; r++) {
        v ^= (parts[r] | t) ^ t & 0x269;
      }
      // b enters a second time through (b + k) * 893.
      h = (v - t ^ (b + k) * 893) + (this.seed + t) * 823;
      // The cast keeps the low 8 bits of (rotateLeft(h, 22) + t) ^ k.
      out[n] = (byte) (Integer.rotateLeft(h, 22) + t ^ k);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, one output character each, in the range 32 to 95. h, k and
   * state are carried between characters.
   */
  public String obscureString(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155662738;
    int k = reverse ^ 0x9473992;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int n = 0; n < limit; n++) {
      char ch = text.charAt(n);
      int t = state ^ (k + state) * 645;
      int rounds = 4;
      // Four passes. Each adjusts k unless h shifted by seed's low bits equals k.
      do {
        if (h << (this.seed & 0x1f) != k) {
          k = k & 0x3ca ^ (k | t) ^ (t ^ t);
        } else {
          h = k ^ k;
        }
      } while (--rounds > 0);
      int u = t ^ k * k;
      int v = h ^ h * u + (k >> (k & 0x1f));
      state = u - (Integer.rotateLeft(v, v & 0x1f) + u * u);
      // The character enters only here, through (ch + v) * 873.
      h = v + ((ch + v) * 873 + (Integer.highestOneBit(k) ^ k));
      // The mask gives 0 to 63 and the offset shifts it to 32 to 95.
      builder.append((char) (((Integer.rotateLeft(h, 25) + k ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + key + the unsigned hex of a running
   * hash, as prefixKeys does but with a different mix. Null keys and values become "null".
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155663323;
    int k = reverse ^ 0x9473bdb;
    Map result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Two passes that feed k and h into each other.
        k ^= h + k;
        h ^= k >>> (h & 0x1f);
        rounds = next;
      }
      h += state >>> (hashCode & 0x1f) ^ state - h;
      // Four parts mixing seed, the key's hash code, k and state, folded into h in index order.
      int[] parts = {this.seed + state, hashCode + state, Integer.reverse(k) ^ state, state - this.seed};
      for (int r = 0; r < 4; r++) {
        h += ((parts[r] | h) ^ h & 0x387) - (h << (this.seed & 0x1f));
      }
      int shift = state & 0x1f;
      state = state ^ Integer.bitCount(k + ((state >>> shift) + Integer.rotateRight(h, shift))) ^ state * state;
      k = (h ^ h) + (state + h);
      // If a later entry builds the same key, its value replaces the earlier one.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) + k ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Walks the first 32 values, updating a hash chain seeded by target, and records an index
   * whenever the check value equals target. Returns -1 for null, empty or no match.
   */
  public int searchIndex(int[] values, int target) {
    int k = seed ^ target;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 155662833;
    int t = reverseBytes ^ 0x94739f1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
      int v = values[n];
      int u = k - (Integer.rotateRight(t, seed & 0x1f) ^ (t + t) * 131);
      // v enters only as a distance, so only its low five bits affect the chain.
      int shift = v & 0x1f;
      int w = u + (t - t - Integer.rotateRight(h, shift));
      Integer.reverseBytes(w);
      t = (Integer.reverseBytes(h) ^ w) - (w ^ Integer.reverse(seed));
      Integer.highestOneBit(Integer.rotateRight(t, shift) ^ h >>> (seed & 0x1f));
      for (int r = 0; r < 3; r++) {
        h += t + t;
      }
      // k is rebuilt from h, shifted by v's low five bits.
      k = h >>> shift;
      // A match needs rotateLeft(h, 7) + t ^ k to equal target. A later match replaces an earlier
      // one.
      if ((Integer.rotateLeft(h, 7) + t ^ k) == target) {
        found = n;
      }
    }
    return found;
  }

  /**
   * Walks the first 32 values, updating a hash chain seeded by target, and records an index
   * whenever the check value equals target. Returns -1 for null, empty or no match.
   */
  public int matchIndex(int[] values, int target) {
    int k = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 155662946;
    int t = reverseBytes ^ 0x9473a62;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int n = 0; n < count; n++) {
      int v = values[n];
      int state = this.seed;
      int shift = v & 0x1f;
      // v enters as the shift distance v & 0x1f, here and on the next line.
      t += (h + state) * 163 + (h << shift);
      h = h >>> shift ^ (t ^ state);
      k -= k ^ state;
      int rounds = 3;
      do {
        // Three passes of the same k update, driven by h and t.
        k = (k + h) * 71 - ((h | t) ^ h & 0x2ed) + (h >>> (h & 0x1f) ^ (Integer.highestOneBit(h) ^ t));
      } while (--rounds > 0);
      // A later match replaces an earlier one.
      if ((Integer.rotateLeft(h, 28) + t ^ k) == target) {
        found = n;
      }
    }
    return found;
  }

  /**
   * Groups the first 32 ints into buckets chosen by a running hash. Buckets appear in the map in
   * first-seen order, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x94738e1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int n = 0; n < count; n++) {
      int v = values[n];
      int t = h + (Integer.rotateLeft(state, h & 0x1f) + (Integer.reverse(h) ^ h));
      int u = state - (155662561 * t - ((0x94738e1 | v) ^ 0xe0));
      state = u - (Integer.rotateRight(t, u & 0x1f) ^ u - v);
      int rounds = 1;
      // h is reset to 0 for every value, so the single pass below rotates state by distance 0.
      h = 0;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateLeft(state, h & 0x1f) == 155662561) {
          int seedCopy = this.seed;
          state -= Integer.highestOneBit(seedCopy) ^ h ^ state * seedCopy;
        } else {
          h ^= this.seed * 155662561 ^ ((state | state) ^ state & 0x14a);
        }
        rounds = next;
      }
      // ten buckets, keyed 0..9
      int bucket = ((Integer.rotateLeft(155662561, 3) ^ state ^ h) & 0x7fffffff) % 10;
      List<Integer> list = map.get(bucket);
      // A bucket's list is created the first time that bucket is chosen.
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores v ^ h rather than v itself.
      list.add(Integer.valueOf(v ^ h));
    }
    return map;
  }

  /**
   * Maps each of the first 32 ints to an output at the same index. h, k and state are carried
   * between entries.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 155663208;
    int k = reverse ^ 0x9473b68;
    int n = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; n < count; n++) {
      int v = values[n];
      int t = state - (this.seed + h);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int seedCopy = this.seed;
        int mix;
        // Two passes. Each either multiplies k by t and shifts t by seed, or shifts t by next,
        // then XORs the result into k.
        if (h * seedCopy != t) {
          k *= t;
          mix = t >> (seedCopy & 0x1f);
        } else {
          mix = t >>> (next & 0x1f);
        }
        k ^= mix;
        rounds = next;
      }
      int u = Integer.highestOneBit(k) ^ h;
      int seedCopy = this.seed;
      int w = t ^ u + (t + seedCopy);
      int p;
      int q;
      // With the default positive seed this holds unless h - seed wraps, as it does for h =
      // Integer.MIN_VALUE.
      if (h - seedCopy < h) {
        w -= h ^ seedCopy;
        p = w - k;
        q = Integer.bitCount(k) ^ k;
      } else {
        p = Integer.rotateRight(k, h & 0x1f);
        q = w << (k & 0x1f);
      }
      int z = h - (p - q);
      k ^= Integer.rotateLeft(k, this.seed & 0x1f);
      // The input v enters here through (v | z) ^ (z & 0x23).
      h = z - (((v | z) ^ z & 0x23) + (w ^ Integer.lowestOneBit(w)));
      state = h * h;
      // Parsed as (rotateLeft(h, 2) - k) ^ state.
      out[n] = Integer.rotateLeft(h, 2) - k ^ state;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from its low 32 bits and a running h
   * and state. Here the divisor comes from v instead of k.
   */
  public double[] warpDoubles(double[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    int h = 155662394;
    for (int n = 0; n < count; n++) {
      int[] parts = new int[3];
      int bits = (int) Double.doubleToLongBits(values[n]);
      // Arithmetic shift of h by the low five bits of the value's bits.
      int t = state + state - (h >> (bits & 0x1f));
      int u = t - ((state + t) * 407 + (Integer.bitCount(h) ^ t));
      h -= h ^ h;
      int v = u + h - (state + bits) * 725;
      state += state + h;
      parts[0] = state ^ bits;
      parts[1] = v + bits;
      parts[2] = v - bits;
      for (int r = 0; r < 3; r++) {
        // Three passes. Each XORs h with itself shifted right by a part's low five bits.
        h ^= h >> (parts[r] & 0x1f);
      }
      // The numerator mask is 1 to 128 and |v| + 1 is at least 1, so the factor is positive and at
      // most 128.
      out[n] = values[n] * (((Integer.rotateLeft(h, 14) - v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }
}
