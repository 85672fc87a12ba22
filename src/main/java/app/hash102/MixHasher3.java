/*
 * Deterministic hashing, bucketing, chunking and scaling over int and long arrays, doubles,
 * strings, string maps and nested int arrays. Each method starts from the public field seed plus
 * fixed constants, runs its own integer mixing rounds on local variables, and returns a new
 * result, so calls need no particular order. Only a change to seed between calls shifts later
 * results. Inputs are capped at 32 array elements, 64 characters, or 16 rows of 16 columns, and
 * null arrays, strings and maps are handled as empty. Many 64-bit results put a mixed int in the
 * high half and the final state, taken as unsigned, in the low half.
 */
package app.hash102;

import app.hash150.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic seeded mixing functions over ints, longs, doubles, strings and collections. */
public final class MixHasher3 {

  /**
   * Every method reads this at the start of each call and none writes it, so assigning a new value
   * changes all later results; it is public and non-final, so any caller can change it between
   * calls.
   */
  public int seed = 338926;
  public final long baseKey;

  /**
   * Only baseKey is set here; seed keeps its field initializer, so two fresh instances give
   * identical results until one of them has seed changed.
   */
  public MixHasher3() {
    baseKey = 60744919L;
  }

  /**
   * Mixes a, b and seed into one int through a reversed XOR, a multiply chain, a shift fold and
   * one of four updates chosen by two bits of the intermediate hash. Swapping a and b can change
   * the result, because a alone also sets the rotation amount and feeds one branch.
   */
  public int mixInts(int a, int b) {
    int mixed = b ^ a ^ seed;
    int rev = Integer.reverse(mixed) ^ 0x39ee86e;
    int acc = 60745838 - (rev * mixed - (rev + mixed) * 247);
    int shift = a & 0x1f;
    // Java precedence groups this as (acc >>> x) ^ (acc >> (seed & 0x1f)); the two shifts differ
    // only in the filled top bits when acc is negative.
    int folded = acc >>> ((mixed ^ Integer.rotateRight(acc, shift)) & 0x1f) ^ acc >> (seed & 0x1f);
    for (int r = 0; r < 2; r++) {
      // folded and acc do not change inside the loop, so rev is reduced twice by the same amount;
      // (acc | acc) ^ acc & 0x3b groups as acc ^ (acc & 0x3b), which is acc with bits 0x3b
      // cleared.
      rev -= (Integer.reverseBytes(folded) ^ acc) + ((acc | acc) ^ acc & 0x3b);
    }
    int h = Integer.bitCount(rev) ^ acc ^ (rev ^ folded);
    // sel is 0 to 3 and picks one update: 0 adjusts acc by a rotation of h, 1 multiplies h into
    // acc, 2 alters folded, 3 replaces h; each reaches the return through a different term.
    int sel = (h ^ acc) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          h = folded & 0xa1 ^ (a | folded);
        } else {
          folded ^= (h + h) * 291;
        }
      } else {
        acc *= h;
        acc -= (seed | h) ^ h & 0x62;
      }
    } else {
      acc -= Integer.rotateRight(h, shift);
    }
    // Grouped as (rotateLeft(acc, 29) + h) ^ folded, since + binds tighter than ^.
    return Integer.rotateLeft(acc, 29) + h ^ folded;
  }

  /**
   * Buckets the first 32 elements under keys 0 to 15, walking from the last kept element back to
   * the first. It stores v ^ mix rather than v, and the TreeMap returns only non-empty buckets in
   * ascending key order; null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745074;
    int mix = rev ^ 0x39ee572;

    // Elements past index 31 are ignored: with 40 elements only input[0] through input[31] are
    // read.
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      // Reverse walk: for n = 3 the reads are input[2], input[1], input[0], so element order
      // affects the buckets.
      int v = input[n - 1 - i];
      int t = state - (mix + state) * 981;
      for (int r = 0; r < 3; r++) {
        // The outcome depends on int overflow in (acc + t) * 5, so it is not a plain comparison of
        // magnitudes.
        if ((acc + t) * 5 > acc) {
          mix ^= t * v - (mix + v);
        } else {
          mix -= acc + mix;
        }
      }
      int rounds = 2;
      do {
        // mix ^ mix is zero, so t keeps its value and only mix is rotated in this loop.
        t ^= mix ^ mix;
        mix ^= Integer.rotateLeft(mix, seed & 0x1f);
      } while (--rounds > 0);
      int u = t - Integer.rotateLeft(acc, seed & 0x1f);
      acc -= (acc + u) * 363;
      mix = mix * mix + (u + mix) * 293;
      state = u ^ Integer.highestOneBit(mix);
      // Clearing the sign bit before % keeps the key non-negative, in 0 to 15.
      int bucket = ((Integer.rotateLeft(state, 24) + mix ^ acc) & 0x7fffffff) % 16;
      // Each bucket list is created on first use, so absent keys mean no element landed there.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // The stored value depends on the state after mixing v, so the same v at two positions can
      // be stored as different numbers.
      list.add(v ^ mix);
    }

    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks, and after each character a bit of the
   * evolving acc decides whether the current chunk ends there. Concatenating the chunks gives back
   * exactly those characters, and no chunk is empty. Null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int acc = seed;
    Integer.reverseBytes(acc);

    if (text == null) {
      text = "";
    }
    // Characters past index 63 are dropped, so a 100-character text yields chunks covering only
    // its first 64.
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int high = Integer.highestOneBit(seed) ^ acc;
      int diff = acc - high;
      for (int r = 0; r < 2; r++) {
        acc = (acc + diff) * 661 ^ seed * high;
      }
      // The character enters through Integer.reverseBytes(c), with c widened to int, so each split
      // decision depends on every character read so far.
      acc = acc + ((Integer.highestOneBit(high) ^ high) - seed * diff) - (Integer.reverseBytes(c) ^ diff);

      chunk.append(c);
      // The test runs after c is appended, so a break falls just after that character when bit 1
      // of the mixed value is zero.
      if (((Integer.rotateLeft(diff ^ (acc ^ diff), 8) - high ^ acc) & 2) == 0) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    // Keeps the trailing partial chunk that no break closed.
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last kept element first, into one long. Each element is reduced to an
   * int by XORing its halves, then mixed with acc, mix and a four-slot pack. The result has a
   * mixed int in the high 32 bits and the final state in the low 32 bits. With null or empty input
   * the loop never runs, and the result depends only on seed.
   */
  public long foldLongs(long[] data) {
    int acc = seed;
    int stateReverse = Integer.reverse(acc);
    int state = 60745501;
    int mix = stateReverse ^ 0x39ee71d;

    int count = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < count; i++) {
      int[] pack = new int[4];
      long raw = data[count - 1 - i];
      // XOR of the high and low halves: raw = 0x0000000100000002L folds to 3.
      int fold = (int) (raw ^ (raw >>> 32));
      int t = acc - fold;
      // mix - mix is zero, so base starts equal to acc.
      int base = acc - (mix - mix);
      pack[0] = seed + mix;
      pack[1] = (mix + t) * 879;
      pack[2] = mix * mix;
      // base - base makes the last slot zero, so the fourth round subtracts only base ^
      // (highestOneBit(t) ^ t).
      pack[3] = base - base;
      for (int k = 0; k < 4; k++) {
        t -= pack[k] ^ base ^ (Integer.highestOneBit(t) ^ t);
      }
      int rounds = 3;
      // Post-decrement runs the body three times, with rounds equal to 2, 1 and 0 inside it.
      while (rounds-- > 0) {
        // Grouped as ((mix | rounds) ^ (mix & 0x318)) != t.
        if (((mix | rounds) ^ mix & 0x318) != t) {
          mix ^= Integer.rotateLeft(base, fold & 0x1f);
        } else {
          mix += t - seed;
        }
      }
      // Grouped as (fold + t) ^ t.
      state = fold + t ^ t;
      acc = base + ((mix ^ mix) - base * state);
    }

    // The int (rotateLeft(state, 9) - mix) ^ acc is widened and shifted into the high half;
    // masking state with 0xffffffffL stops its sign from spreading into the high bits.
    return (long) (Integer.rotateLeft(state, 9) - mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Counts the first 64 characters into 15 bins. Each character adds a weight of 1 to 4, taken
   * from the low two bits of mix, to a bin picked by the mixed state. The bins sum to between the
   * number of characters read and four times that number, and null or empty text gives 15 zeros.
   */
  public int[] charHistogram(String text) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745357;
    int mix = rev ^ 0x39ee68d;

    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    int[] bins = new int[15];

    for (int i = 0; i < cap; i++) {
      // Grouped as mix ^ (c * state), with the character widened to int before the multiply.
      int t = mix ^ text.charAt(i) * state;
      mix = t * t ^ (Integer.reverse(seed) ^ state);
      int u = state + (mix * acc ^ seed + state);
      state = u + u;
      int n = 3;

      do {
        state = state - (state >>> (seed & 0x1f)) - (seed + mix) * 763;
      } while (--n > 0);

      // Clearing the sign bit keeps slot non-negative, so slot % 15 is a valid index from 0 to 14.
      int slot = (Integer.rotateLeft(state, 24) + mix ^ acc) & 0x7fffffff;
      bins[slot % 15] += (mix & 3) + 1;
    }

    return bins;
  }

  /**
   * Returns one long for each of the first 32 elements, where out[i] is the XOR of every per-step
   * 64-bit value from step 0 through step i. Null input gives an empty array.
   */
  public long[] runningHashes(int[] data) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 60745562;
    int mix = swapped ^ 0x39ee75a;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    // Output length equals the number of elements processed, not the input length.
    long[] out = new long[count];
    long acc64 = 0L;

    for (int i = 0; i < count; i++) {
      int v = data[i];
      Integer.rotateRight(state, mix & 0x1f);
      Integer.reverse(acc);
      Integer.rotateRight(acc, acc & 0x1f);
      for (int r = 0; r < 3; r++) {
      }
      mix = Integer.rotateLeft(acc, seed & 0x1f);
      state ^= mix - mix ^ (state ^ mix);
      // Each step's value puts (rotateLeft(state, 9) + mix) ^ acc in the high half and state in
      // the low half, then is XORed into the running total.
      acc64 ^= (long) (Integer.rotateLeft(state, 9) + mix ^ acc) << 32 ^ state & 0xffffffffL;
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Mixes up to 16 rows of up to 16 columns into one long, reading each row from its last kept
   * column back to the first. Jagged rows work because each row's own length sets its column
   * count. Null rows are skipped without changing state.
   */
  public long hashNested(int[][] matrix) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745048;
    int mix = rev ^ 0x39ee558;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // matrix[r] is the same array as row; for a row of length 20, cols is 16 and reads go from
        // row[15] down to row[0].
        int v = matrix[r][cols - 1 - c];
        // Grouped as mix ^ (state - state), which is mix.
        int t = mix ^ state - state;
        Integer.bitCount(seed);
        Integer.rotateLeft(t, v & 0x1f);
        Integer.bitCount(v);
        for (int k = 0; k < 4; k++) {
          t = Integer.rotateRight(acc, seed & 0x1f) - acc * acc;
        }
        int u = t ^ (Integer.lowestOneBit(t) ^ acc);
        mix = u + (acc >>> (seed & 0x1f));
        state += seed * state ^ (mix + mix) * 45;
      }
    }
    // High half (rotateLeft(state, 30) ^ acc ^ mix), low half state as unsigned 32 bits.
    return (long) (Integer.rotateLeft(state, 30) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Produces one printable character for each of the first 64 input characters, so output length
   * is min(length, 64). Each step advances state, acc and mix, then emits a character from six of
   * their bits.
   */
  public String digestToText(String text) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745326;
    int mix = rev ^ 0x39ee66e;

    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    StringBuilder coding = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      text.charAt(cap - 1 - i);
      int t = state - (seed ^ acc);
      int u = t + (acc * t ^ ((t | acc) ^ t & 0x2e9));
      // u - (u - mix) equals mix under int wrap-around, so w starts each step as mix.
      int w = u - (u - mix);
      int rounds = 2;
      // Runs twice, with rounds 1 then 0 in the body; the test groups as ((w | rounds) ^ (w &
      // 0x3ab)) < acc.
      while (rounds-- > 0) {
        if (((w | rounds) ^ w & 0x3ab) < acc) {
          // Unsigned shift by acc's low five bits; when those are zero, w is unchanged.
          w >>>= acc & 0x1f;
        } else {
          acc += w ^ rounds;
        }
      }
      int z = w - (w + acc) * 653;
      // z - (z - acc) equals acc.
      state = z - (z - acc);

      // Six bits give 0 to 63, and adding 32 maps them to code points 32 through 95, from space to
      // underscore.
      coding.append((char) (((Integer.rotateLeft(state, 18) + mix ^ acc) & 0x3f) + 32));
    }
    return coding.toString();
  }

  /**
   * Emits one character in the range 32 to 95 for each of the first 64 input characters. Each
   * input character steers a branch and, on one branch, enters acc, so output depends on text
   * content as well as position.
   */
  public String scrambleText(String text) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 60745021;
    int mix = swapped ^ 0x39ee53d;

    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char in = text.charAt(i);
      // Two rounds, each choosing by a signed comparison of acc ^ mix with state whether to
      // rebuild mix or fold mix into acc.
      for (int r = 0; r < 2; r++) {
        int x = acc ^ mix;
        if (x >= state) {
          mix = x - (Integer.bitCount(seed) ^ acc);
        } else {
          acc ^= acc >>> (r & 0x1f) ^ seed * mix;
        }
      }
      // Grouped as (state * mix) ^ (state << (seed & 0x1f)).
      int t = state * mix ^ state << (seed & 0x1f);
      // t ^ t is zero, so u = t - (highestOneBit(acc) ^ mix).
      int u = t - ((Integer.highestOneBit(acc) ^ mix) - (t ^ t));
      state = u - ((mix ^ u) + (mix - u));
      acc ^= mix;
      // reverseBytes moves the widened char's bits into the top two bytes before the signed
      // comparison.
      if ((Integer.reverseBytes(in) ^ acc) >= mix) {
        mix += mix - acc - (state ^ mix);
        state ^= Integer.rotateRight(acc, acc & 0x1f);
      } else {
        acc = acc & 0x266 ^ (acc | mix) ^ ((in | state) ^ state & 0x3be);
      }

      // Same printable mapping as digestToText: six bits plus 32.
      out.append((char) (((Integer.rotateLeft(state, 22) ^ acc ^ mix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Combines a and b with seed in a short mix. It then takes the greatest common divisor of |a|
   * and |b|, each offset by a mix-derived byte plus one, and XORs that divisor with a mixed int.
   */
  public long gcdHash(int a, int b) {
    int h = a ^ b ^ seed;
    int rev = Integer.reverse(h);
    int state = 60745318;
    int mix = rev ^ 0x39ee666;
    int sel = h - h & 3;

    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            mix -= 0xf57896f4 ^ h - a;
          } else {
            h ^= h >>> (a & 0x1f) ^ (0x39ee666 ^ a);
          }
        } else {
          h = (seed | 0x39ee666) ^ 0x226;
        }
      } else {
        h -= h - 60745318;
      }
    } else {
      state = (mix | mix) ^ mix & 0x2eb;
    }
    int t = h ^ (h << (mix & 0x1f) ^ state + mix);
    int rounds = 1;
    while (rounds-- > 0) {
      if ((mix + mix) * 493 > state) {
        state ^= t * mix;
      } else {
        t ^= state * state;
      }
    }
    int u = t + t + (state - t - (Integer.highestOneBit(t) ^ state));
    int w = u + (Integer.bitCount(u) ^ state);
    // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of a
    // negative value. Adding (t & 0xff) + 1 keeps each operand at least 1, so the loop below never
    // computes a remainder by zero.
    long gcd = Math.abs((long) a) + (t & 0xff) + 1L;
    // Example with both offsets zero: a = 12, b = 18 become 13 and 19, the remainders run 13, 6,
    // 1, 0, and the divisor is 1.
    long gcd2 = Math.abs((long) b) + (state & 0xff) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (gcd2 != 0) {
      long t2 = gcd % gcd2;
      gcd = gcd2;
      gcd2 = t2;
    }
    // The int t ^ (rotateLeft(state, 16) + w) is sign-extended before the XOR, so a negative value
    // sets all 32 high bits.
    return gcd ^ (t ^ Integer.rotateLeft(state, 16) + w);
  }

  /**
   * Scans the first 32 elements and returns the index of the last one whose derived value equals
   * target, or -1 if none matches or the input is null or empty. A match does not stop the loop,
   * so later matches overwrite earlier ones. Elements enter only through Integer.lowestOneBit, so
   * elements with the same lowest set bit contribute alike.
   */
  public int indexOfMatch(int[] data, int target) {
    int acc = seed ^ target;
    int rev = Integer.reverse(acc);
    int state = 60745018;
    int tag = rev ^ 0x39ee53a;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;

    for (int i = 0; i < count; i++) {
      int t = acc + (Integer.lowestOneBit(data[i]) ^ acc);
      // The arithmetic shift keeps the sign, so a negative state always passes the < 16 test.
      if (state >> (t & 0x1f) < 16) {
        state -= Integer.rotateLeft(tag, state & 0x1f) + t * state;
        t ^= (t ^ state) - (t ^ tag);
      } else {
        state += Integer.lowestOneBit(t) ^ state ^ (tag + tag) * 357;
      }
      int u = t ^ (t << (state & 0x1f)) + (tag - state);
      int rounds = 2;
      // Two rounds; tag changes after each, so the second round sees a new value.
      do {
        u ^= state + tag - ((u | state) ^ u & 0x1fd);
        tag -= state ^ tag;
      } while (--rounds > 0);
      tag += Integer.rotateRight(state, u & 0x1f) - (u - u);
      acc = u + (tag * u - (Integer.lowestOneBit(seed) ^ state));

      // The comparison uses state after this element's update, so a match depends on every earlier
      // element as well as data[i].
      if ((Integer.rotateLeft(state, 17) ^ acc ^ tag) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Chunks the first 64 characters like splitChunks, with no empty chunks and their concatenation
   * restoring the text. The break test here reads bit 0 of a different mix, and the chunks come
   * back as an array.
   */
  public String[] splitToArray(String text) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 60745023;
    int mix = bits ^ 0x39ee53f;

    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = text.charAt(i);
      for (int r = 0; r < 4; r++) {
        // Four rounds fold c into state, grouped as acc + c + ((mix | c) ^ (mix & 0x24e)).
        state -= acc + c + ((mix | c) ^ mix & 0x24e);
        mix ^= acc >> (seed & 0x1f);
      }
      int t = acc + (Integer.rotateLeft(mix, seed & 0x1f) - mix * acc);
      mix = (state + state) * 147 - (state >>> (seed & 0x1f));
      acc = t ^ mix * t;
      chunk.append(c);
      if ((1 & (Integer.rotateLeft(state, 1) - mix ^ acc)) == 0) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    // The array is sized from the list, so empty text gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Runs the same Euclid step as gcdHash on offset magnitudes of a and b. Its offsets come from y,
   * a left shift of h by seed's low bits, and from state after three rounds.
   */
  public long pairGcdHash(int a, int b) {
    int h = a ^ b ^ seed;
    int rev = 0x39ee69e ^ Integer.reverse(h);
    int state = 845623330 - (h - seed);
    int t = rev ^ Integer.rotateLeft(h, h & 0x1f) + ((rev | h) ^ rev & 0x51);
    int mix = t + ((t | t) ^ t & 0x345 ^ ((state | state) ^ state & 0x2d8));
    // h << (seed & 0x1f) discards the high bits, so y depends only on seed's low five bits besides
    // h.
    int y = h - (h << (seed & 0x1f));
    int rounds = 3;
    do {
      state ^= (y | seed) ^ y & 0x129;
      mix -= (state + y) * 847 + (y >> (state & 0x1f));
    } while (--rounds > 0);
    int w = mix ^ ((state | mix) ^ state & 0x364 ^ seed + state);
    // The offsets keep both operands at least 1: a = 0 and b = 0 with zero offsets give gcd(1, 1)
    // = 1.
    long gcd = Math.abs((long) a) + (y & 0xff) + 1L;
    long gcd2 = Math.abs((long) b) + (state & 0xff) + 1L;
    while (gcd2 != 0) {
      long t2 = gcd % gcd2;
      gcd = gcd2;
      gcd2 = t2;
    }
    // The int expression is sign-extended before the XOR with the positive divisor.
    return gcd ^ (y ^ Integer.rotateLeft(state, 17) + w);
  }

  /**
   * Returns a new array in which each of the first 32 values is multiplied by an integer factor
   * from 1 to 128 and divided by |mix| + 1. Each double's encoding enters the mix only through its
   * low 32 bits.
   */
  public double[] scaleDoubles(double[] in) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int state = 60745298;
    int mix = bitCount ^ 0x39ee652;

    int count = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      // The cast keeps the low 32 bits of the IEEE encoding; for 1.0 these are all zero.
      int bits = (int) Double.doubleToLongBits(in[i]);
      mix += acc - state;
      int e = acc >> (seed & 0x1f) ^ ((acc | state) ^ acc & 0x1c4) ^ state;
      // e ^ e ^ e equals e.
      acc = e ^ e ^ e;
      int f = e | mix;
      if ((e & 0x147 ^ f) >= bits) {
        acc += f ^ mix & 0x2df;
        mix ^= ((mix | seed) ^ mix & 0x24d) + (mix >>> (acc & 0x1f));
      } else {
        e ^= e + seed - mix * seed;
      }
      state = e + ((acc >>> (bits & 0x1f)) - ((acc | seed) ^ acc & 0x237));
      Integer.rotateRight(mix, acc & 0x1f);
      for (int r = 0; r < 4; r++) {
        mix -= state - mix + (acc ^ mix);
      }

      // The & 0x7f factor plus 1.0 runs from 1 to 128, and the denominator is at least 1.
      // Converting mix to double before Math.abs avoids the int overflow of
      // abs(Integer.MIN_VALUE). NaN and infinities pass through as NaN and infinities.
      out[i] = in[i] * (((Integer.rotateLeft(state, 23) - mix ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Mixes a, b and seed into one int. Two bits of acc ^ sum decide whether acc is left as is, set
   * to 2 * acc - a, increased by a rotation of sum, or XORed with a.
   */
  public int mixPair(int a, int b) {
    int acc = b ^ a ^ seed;
    // bitCount is 0 to 32, so mix differs from the constant only in its low six bits.
    int mix = 0x39ee539 ^ Integer.bitCount(acc);
    Integer.rotateLeft(acc, acc & 0x1f);
    int sum = mix + acc;
    int shift = (acc ^ sum) & 3;
    if (shift != 0) {
      if (shift != 1) {
        if (shift != 2) {
          if (shift != 3) {
            Integer.rotateRight(acc, a & 0x1f);
          } else {
            acc ^= a;
          }
        } else {
          acc += Integer.rotateRight(sum, sum & 0x1f);
        }
      } else {
        acc += acc - a;
      }
    }
    // reverseBytes reverses acc's byte order; the XOR with acc is rotated by 20, then acc and mix
    // are XORed in.
    return Integer.rotateLeft(Integer.reverseBytes(acc) ^ acc, 20) ^ acc ^ mix;
  }

  /**
   * Returns count values clamped to 0 through 64, so a negative count gives an empty list and 100
   * gives 64. count is also XORed into the starting acc, so lists for different counts can differ
   * element by element, not only in length.
   */
  public List<Long> listLongHashes(int count) {
    int acc = seed ^ count;
    int swapped = Integer.reverseBytes(acc);
    int state = 60745439;
    int mix = swapped ^ 0x39ee6df;
    List<Long> out = new ArrayList<Long>();

    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int t = mix + (mix * acc + (mix ^ acc));
      int shift = idx & 0x1f;
      int h = acc ^ (t + t ^ Integer.rotateRight(state, shift));
      mix = state ^ seed;
      int prod = mix * idx;
      state ^= state + state - prod;
      // Grouped as ((seed + state) * 737) & 3.
      int sel = (seed + state) * 737 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h -= (state ^ idx) + (mix + mix);
            } else {
              int w = h + mix;
              h = w + w;
            }
          } else {
            h = prod;
          }
        } else {
          state = state * state + ((state | state) ^ state & 0x20c) ^ state;
        }
      } else {
        h ^= Integer.rotateLeft(mix, shift);
      }
      // Grouped as h ^ (h >> (h & 0x1f)), a sign-filling shift.
      acc = h ^ h >> (h & 0x1f);
      out.add((long) (Integer.rotateLeft(state, 16) - mix ^ acc) << 32 ^ state & 0xffffffffL);
    }

    return out;
  }

  /**
   * Returns running totals in which out[i] is the negated sum of the per-element 64-bit values
   * from step 0 through step i. long overflow wraps silently.
   */
  public long[] cumulativeLongs(int[] data) {
    int swapped = Integer.reverseBytes(seed);
    int state = 60745368;
    int acc = swapped ^ 0x39ee698;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long sum = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      Integer.rotateLeft(acc, seed & 0x1f);
      Integer.rotateLeft(acc, v & 0x1f);
      for (int r = 0; r < 4; r++) {
        acc += state * seed - (seed ^ acc);
      }
      int t = state * acc - (acc ^ v);
      acc -= t - acc + (t >>> (t & 0x1f));
      int k = 4;
      // Runs with k = 4, 3, 2, 1: acc gains 4 * v in total, and state is doubled four times with k
      // added each time.
      do {
        acc += v;
        state += state + k;
      } while (--k > 0);
      // Subtracting rather than adding makes each out[i] the negated prefix sum.
      sum -= (long) (Integer.rotateLeft(state, 1) - acc ^ t) << 32 ^ state & 0xffffffffL;
      out[i] = sum;
    }

    return out;
  }

  /**
   * Scales each of the first 32 values by an integer factor from 1 to 128 over |h| + 1. acc and h
   * carry over between elements, so each output depends on all earlier inputs.
   */
  public double[] mixDoubles(double[] in) {
    int acc = seed;
    int h = Integer.reverse(acc) ^ 0x39ee4e0;
    int count = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of each encoding are XORed in; (h | h) ^ h & 0x130 is h with bits
      // 0x130 cleared.
      acc ^= (int) Double.doubleToLongBits(in[i]) ^ 0x39ee4e0 ^ ((h | h) ^ h & 0x130);
      // h ^ h is zero, so t = h.
      int t = h ^ (h ^ h);
      // t ^ t is zero, leaving h = t + (acc >>> (acc & 0x1f)).
      h = t + (t ^ t ^ acc >>> (acc & 0x1f));
      for (int k = 0; k < 4; k++) {
        if ((Integer.bitCount(60744928) ^ acc) < h) {
          acc = acc * acc - (acc ^ h);
        } else {
          h = (acc << (seed & 0x1f)) + (60744928 + seed);
        }
      }
      double num = in[i] * (((Integer.rotateLeft(60744928, 9) + h ^ acc) & 0x7f) + 1.0);
      double den = Math.abs((double) h) + 1.0;
      out[i] = num / den;
    }

    return out;
  }

  /**
   * Hashes each of the first 32 elements into a new int, then sorts those hashed values, not the
   * inputs: ascending, or descending when desc is true. The input array is only read, and the same
   * element can hash differently at different positions.
   */
  public int[] selectionSort(int[] in, boolean desc) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int h = 60745558;
    int mix = rev ^ 0x39ee756;
    int count = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int v = in[i];
      int t = h ^ (acc + acc) * 443;
      h = t ^ (Integer.bitCount(acc) ^ mix) - (t ^ v);
      acc += h - v;
      if ((mix ^ seed) < h) {
        int u = acc & 0x2dd ^ (acc | seed) ^ (h ^ seed);
        acc = u ^ u * u + (Integer.reverseBytes(h) ^ h);
      } else {
        mix ^= v * mix ^ (h ^ acc);
      }
      int r = 3;
      do {
        acc += Integer.rotateRight(h, h & 0x1f) ^ ((acc | acc) ^ acc & 0x33);
        mix += mix ^ r;
      } while (--r > 0);
      out[i] = Integer.rotateLeft(h, 3) ^ acc ^ mix;
    }

    // Selection sort over at most 32 values: each pass finds the extreme of the unsorted tail and
    // swaps it to position i, about n²/2 comparisons.
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        // The strict comparison keeps the earliest of equal values as best.
        boolean better = desc ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }
      // When best equals i, the swap writes the same value back.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into one int. The branch test multiplies a by a constant with int
   * overflow, so its outcome does not follow a's sign or size.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int rev = Integer.reverse(h);
    int state = 60745828;
    int mix = rev ^ 0x39ee864;
    int t;
    if (60745828 * a <= h) {
      t = h - (mix - h);
      // state changes only on this branch and otherwise keeps its starting constant.
      state = t << (t & 0x1f) ^ (a + mix) * 339;
    } else {
      t = h + (seed ^ h);
    }
    // (state | state) ^ state & 0x25d is state with bits 0x25d cleared.
    int u = t + ((state | state) ^ state & 0x25d);
    return Integer.rotateLeft(((Integer.lowestOneBit(seed) ^ state) + u * state ^ state)
        + (seed + u ^ (mix ^ u)), 15) - mix ^ u;
  }

  /**
   * Returns n values clamped to 0 through 64, each packing a mixed int in the high half and a in
   * the low half. bitCount(seed ^ n) seeds mod, so n can change every value, not only the length.
   */
  public List<Long> hashSequence(int n) {
    int bits = Integer.bitCount(seed ^ n);
    int a = 60745098;
    int mod = bits ^ 0x39ee58a;
    List<Long> out = new ArrayList<Long>();

    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      mod -= Integer.rotateRight(a, seed & 0x1f);
      int shift = mod & 0x1f;
      int diff = a - Integer.rotateLeft(mod, shift);
      int tmp = mod * mod ^ mod >>> (seed & 0x1f);
      a = (tmp >> shift) + diff * seed - Integer.rotateRight(mod, shift);
      tmp = tmp + (a * mod + (mod ^ a));
      for (int z = 0; z < 4; z++) {
        mod += (a + tmp) * 161;
        a ^= ((tmp | mod) ^ tmp & 0x47) + (a ^ mod);
      }
      out.add((long) (Integer.rotateLeft(a, 17) - mod ^ tmp) << 32 ^ a & 0xffffffffL);
    }

    return out;
  }

  /**
   * Counts the first 32 strings under keys built from the trimmed string plus a hex suffix from 0
   * to 1f taken from running state. The map keeps first-insertion order, and null entries count as
   * the empty string before the suffix. Because the suffix varies with position, equal strings can
   * land under different keys. Different strings can also share one key, as "a1" with suffix f and
   * "a" with suffix 1f both give "a1f".
   */
  public Map<String, Integer> countHashedStrings(String[] input) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int idx = 60745745;
    int state = swapped ^ 0x39ee811;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String key = input[i];
      // The hash is of the untrimmed string, while the key uses the trimmed one.
      int h = (key == null) ? 0 : key.hashCode();
      int t = idx + Integer.rotateLeft(state, h & 0x1f);
      for (int r = 0; r < 4; r++) {
        state = acc >>> (seed & 0x1f) ^ t << (seed & 0x1f);
      }
      int u = state - (acc * state ^ acc << (state & 0x1f));
      int k = 3;
      do {
        if ((Integer.reverse(acc) ^ t) == k) {
          u += t * h;
        } else {
          acc ^= u - seed + Integer.rotateRight(acc, acc & 0x1f);
        }
      } while (--k > 0);
      state = u - (h ^ u);
      idx = t - (((acc | seed) ^ acc & 0x392) - (t - seed));

      String trimmed = (input[i] == null) ? "" : input[i].trim();
      // Five bits give 0 to 31, printed as one or two lowercase hex digits.
      int bits = (Integer.rotateLeft(idx, 24) + state ^ acc) & 0x1f;
      String token = trimmed + Integer.toHexString(bits);

      // Increments an existing count or starts it at 1.
      Integer current = map.get(token);
      map.put(token, (current == null) ? 1 : (current + 1));
    }

    return map;
  }

  /**
   * Applies the same scaling as scaleDoubles: a factor from 1 to 128 over |mix| + 1. Here the low
   * 32 bits of each encoding are mixed into h and acc.
   */
  public double[] scaleByMix(double[] in) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 60745492;
    int mix = swapped ^ 0x39ee714;
    int count = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      h = acc >>> (h & 0x1f) ^ h;
      // The left shift by seed's low five bits applies to the whole product term before h << (bits
      // & 0x1f) is subtracted.
      acc = ((h + bits) * 399 - (Integer.bitCount(h) ^ mix) << (seed & 0x1f)) - (h << (bits & 0x1f));

      int t = 3;
      do {
        // h + t >= h holds unless adding t (3, 2 or 1) wraps past Integer.MAX_VALUE, so the else
        // branch runs only when h is within t of the maximum.
        if (h + t >= h) {
          h -= h >> (h & 0x1f);
        } else {
          mix += (Integer.lowestOneBit(mix) ^ h) + mix * acc;
        }
      } while (--t > 0);

      // Grouped as (h ^ bits) - (bits + h).
      mix += (h ^ bits) - (bits + h);

      double val = in[i] * (((Integer.rotateLeft(h, 20) ^ acc ^ mix) & 0x7f) + 1.0);
      double den = Math.abs((double) mix) + 1.0;
      out[i] = val / den;
    }

    return out;
  }

  /**
   * Mixes x with seed into one int. Two bits of t and x pick one of four updates to e or state,
   * then four rounds fold reverseBytes(seed) into state before the final combine.
   */
  public int mixSingle(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int state = 60745503;
    int mix = bits ^ 0x39ee71f;
    int t = mix + (h ^ mix);
    int e = h ^ ((h | t) ^ h & 0x58);
    // Grouped as ((t | x) ^ (t & 0x184)) & 3.
    int sel = ((t | x) ^ t & 0x184) & 3;

    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            e ^= (60745503 + e) * 489 ^ ((0x39ee71f | t) ^ 0x21a);
          } else {
            state = 0x39ee71f ^ seed + 60745503 - 60745503 * e;
          }
        } else {
          state = 60745503 - t + ((t | e) ^ t & 0x124);
        }
      } else {
        e -= Integer.reverseBytes(e) ^ t;
      }
    } else {
      state = 60745503 + ((Integer.reverse(x) ^ t) - ((0x39ee71f | t) ^ 0x316));
    }

    for (int k = 0; k < 4; k++) {
      state += Integer.reverseBytes(seed) ^ state;
    }

    int w = t + state ^ (Integer.reverse(t) ^ e);
    // Grouped as e ^ (rotateLeft(state, 20) - w).
    return e ^ Integer.rotateLeft(state, 20) - w;
  }

  /**
   * Hashes the first 32 elements with its own mixer and sorts the hashed values by insertion,
   * ascending or descending when desc is true. The input array is only read.
   */
  public int[] insertionSort(int[] in, boolean desc) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int h = 60745455;
    int mix = rev ^ 0x39ee6ef;
    int count = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int v = in[i];
      mix ^= h - h + (acc ^ v);
      h = Integer.reverseBytes(acc) ^ acc;
      int sel = (Integer.reverse(h) ^ h) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix ^= h + acc;
            } else {
              h ^= Integer.rotateRight(acc, h & 0x1f) + (mix >> (v & 0x1f));
            }
          } else {
            h ^= (h + mix) * 447;
          }
        } else {
          acc = h + h + Integer.rotateRight(mix, v & 0x1f);
        }
      } else {
        mix -= (mix | h) ^ mix & 0x1aa;
      }
      // Grouped as bitCount(mix) ^ h ^ (bitCount(seed) ^ acc).
      acc -= Integer.bitCount(mix) ^ h ^ (Integer.bitCount(seed) ^ acc);
      Integer.rotateLeft(acc, h & 0x1f);
      for (int k = 0; k < 3; k++) {
        h -= Integer.bitCount(acc) ^ acc;
      }
      out[i] = Integer.rotateLeft(h, 12) + mix ^ acc;
    }

    // Each value shifts right past larger ones, or smaller ones when descending. The strict
    // comparison keeps equal values in their original order, and n ≤ 32 bounds the quadratic cost.
    for (int i = 1; i < count; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes x with seed into one int. One test compares a rotation of a constant by mix's low five
   * bits with 26, and two parts slots are folded into state before the final rotation.
   */
  public int mixFinal(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int state = 60745445;
    int mix = bits ^ 0x39ee6e5;
    if (Integer.rotateRight(60745445, mix & 0x1f) == 26) {
      mix = Integer.rotateLeft(mix, seed & 0x1f) + ((mix | h) ^ mix & 0x314);
    } else {
      h ^= Integer.bitCount(seed);
    }
    // parts[0] is zero, so the first round adds (mix << (h & 0x1f)) ^ h.
    int[] parts = new int[]{0, (seed | h) ^ h & 0x121};
    for (int k = 0; k < 2; k++) {
      state += mix << (h & 0x1f) ^ (parts[k] ^ h);
    }
    int rot = Integer.rotateLeft(state, state & 0x1f);
    // state + (rot - state) equals rot under wrap-around.
    int t = state + (rot - state);
    return rot ^ Integer.rotateLeft(t - (rot - x ^ ((t | mix) ^ t & 0x171)), 20) + (rot * mix ^ mix);
  }

  /**
   * Runs the same gcd step as gcdHash. Three rounds shift state by h, then offsets from u and t
   * keep both operands at least 1 before Euclid's loop.
   */
  public long gcdFold(int a, int b) {
    int h = a ^ b ^ seed;
    int m = Integer.reverse(h);
    int state = 60745130;
    int tag = m ^ 0x39ee5aa;
    for (int k = 0; k < 3; k++) {
      // lowestOneBit(h) ^ h is h with its lowest set bit cleared.
      state -= (state << (h & 0x1f)) + (Integer.lowestOneBit(h) ^ h);
    }
    int t = state - (tag ^ a);
    int u = h ^ (tag - h ^ (Integer.bitCount(a) ^ tag));
    int w = Integer.highestOneBit(u) ^ u ^ (t + t) * 409;
    int rot = Integer.rotateRight(w, w & 0x1f);
    long s0 = Math.abs((long) a) + (u & 0xff) + 1L;
    long s1 = Math.abs((long) b) + (t & 0xff) + 1L;
    while (s1 != 0) {
      long r = s0 % s1;
      s0 = s1;
      s1 = r;
    }
    // u ^ (rotateLeft(t, 18) + rot) is an int, sign-extended before the XOR with the divisor.
    return s0 ^ (u ^ Integer.rotateLeft(t, 18) + rot);
  }

  /**
   * Chunks the first 64 characters like splitChunks, breaking after a character when bit 1 of
   * (rotateLeft(h, 15) + mix) ^ acc is zero.
   */
  public List<String> splitOnMix(String text) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int h = 60745108;
    int mix = bits ^ 0x39ee594;
    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sink = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = text.charAt(i);
      mix = (Integer.bitCount(seed) ^ acc) - (Integer.reverse(mix) ^ acc);
      for (int k = 0; k < 4; k++) {
        // h - k > k, evaluated with wrap-around, decides each round whether acc is rebuilt from
        // mix and h or mix is reshaped from acc.
        if (h - k > k) {
          acc = mix * h + (mix ^ h);
        } else {
          mix ^= (Integer.highestOneBit(acc) ^ mix) - mix * acc;
        }
      }
      h -= h + h ^ ((mix | mix) ^ mix & 8);
      // Grouped as rotateRight(mix, seed & 0x1f) ^ (h - c); the character enters state here.
      int t = Integer.rotateRight(mix, seed & 0x1f) ^ h - c;
      int step = 4;
      // step takes the values 3, 2, 1 and 0 inside the body.
      while (step-- > 0) {
        h -= h - t + Integer.rotateLeft(mix, h & 0x1f);
        mix += Integer.rotateLeft(h, step & 0x1f);
      }
      acc = t + (h >>> (seed & 0x1f));
      sink.append(c);
      if (((Integer.rotateLeft(h, 15) + mix ^ acc) & 2) == 0) {
        out.add(sink.toString());
        sink.setLength(0);
      }
    }

    if (sink.length() > 0) {
      out.add(sink.toString());
    }
    return out;
  }

  /**
   * Buckets the first 32 elements in forward order under keys 0 to 14 and stores v ^ mix. The
   * TreeMap lists only non-empty buckets, in ascending key order.
   */
  public Map<Integer, List<Integer>> groupIntsAlt(int[] input) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 60745545;
    int mix = swapped ^ 0x39ee749;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int shift = acc & 0x1f;
      int base = mix << shift;
      int t = base + ((state ^ base) + (Integer.bitCount(state) ^ base));
      int mask = state + Integer.rotateLeft(state, v & 0x1f);
      int sel = (mask ^ mask) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mask ^= mask + v;
            } else {
              mask = Integer.rotateRight(mask, shift);
            }
          } else {
            t -= acc >> (mask & 0x1f);
          }
        } else {
          acc += (mask | mask) ^ mask & 0x20d;
        }
      } else {
        mask += acc * v;
      }
      int code = Integer.reverse(acc) ^ mask;
      mix = t ^ (code ^ (t + seed) * 901);
      state = mask + (mix - seed);
      // Clearing the sign bit keeps the remainder in 0 to 14.
      int b = ((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x7fffffff) % 15;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ mix);
    }

    return out;
  }

  /**
   * Chunks the first 64 characters, breaking after a character when bit 0 of (bits + h) ^ hash is
   * zero.
   */
  public List<String> splitChunksTwo(String text) {
    int hash = seed;
    int h = Integer.reverse(hash) ^ 0x39ee819;

    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      // The character enters through (h | c) ^ (h & 0x5d).
      int t = h + (((h | c) ^ h & 0x5d) - Integer.rotateRight(hash, 25));
      int u = hash + (60745753 + hash);
      int w = u - (((0x39ee819 | u) ^ 0x18) + (seed + u));
      // + binds tighter than &, so the whole sum is masked to a shift of 0 to 31.
      hash = w ^ w << (t + ((Integer.reverse(c) ^ 0x39ee819) - (w + t)) & 0x1f);
      int r = 3;
      do {
        h = (Integer.highestOneBit(hash) ^ hash) - hash * hash;
        hash ^= h - hash;
      } while (--r > 0);
      chunk.append(c);
      int bits = Integer.rotateLeft(60745753, 12);
      int mask = (bits + h ^ hash) & 1;
      if (mask == 0) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Returns running totals where out[i] is the negated sum of step values 0 through i. Each step
   * value has (rotateLeft(h, 27) - q) ^ acc in its high half and h in its low half.
   */
  public long[] prefixLongs(int[] data) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int h = 60745792;
    int q = rev ^ 0x39ee840;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long total = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = h + (seed + h ^ (q + acc) * 79);
      // Signed test: zero or negative p takes the else branch.
      if (p > 0) {
        acc -= q ^ q;
      } else {
        p -= q + q;
      }
      // Grouped as p ^ (q * v).
      h = p ^ q * v;
      q = (acc ^ h) - Integer.rotateLeft(q, v & 0x1f);
      // lowestOneBit(q) ^ q is q with its lowest set bit cleared.
      acc ^= Integer.lowestOneBit(q) ^ q;

      total -= (long) (Integer.rotateLeft(h, 27) - q ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = total;
    }

    return out;
  }

  /**
   * Mixes up to 16 rows of up to 16 columns into one long, skipping null rows and reading each row
   * from its last kept column down. The high half is (rotateLeft(state, 17) - mix) ^ acc, and the
   * low half is state.
   */
  public long foldNested(int[][] matrix) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 60745535;
    int mix = bits ^ 0x39ee73f;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        int t = (state >> (state & 0x1f)) + (state << (mix & 0x1f))
            - ((mix ^ acc) - ((mix | v) ^ mix & 0x220));
        acc += Integer.reverseBytes(acc) ^ t;
        int u = (acc >>> (v & 0x1f)) + (mix - seed) ^ t;
        // acc - mix is compared with wrap-around; only an exact difference of 31 takes the else
        // branch.
        if (acc - mix != 31) {
          acc += Integer.rotateLeft(mix, seed & 0x1f) ^ (acc ^ u);
          state = (mix + mix) * 859 - (u - mix);
        } else {
          state = u + (mix + mix);
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 17) - mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Copies entries, in the input's iteration order, into a new LinkedHashMap. Each new key is
   * prefix + key + a hex suffix from a running hash of the key hash codes. Null input returns an
   * empty map and a null prefix becomes empty. If two entries build the same new key, the later
   * value replaces the earlier.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745651;
    int h = rev ^ 0x39ee7b3;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode always has a string to work on.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      state += state * hash;
      int i = 2;
      do {
        // acc ^ acc is zero, so each of the two rounds rebuilds state from state, acc and i.
        state = (state ^ (acc ^ acc)) - (((acc | acc) ^ acc & 0x176) - (acc ^ i));
      } while (--i > 0);
      int t = acc - (acc * hash ^ (state ^ acc));
      int u = h + (h - h);
      Integer.rotateLeft(u, t & 0x1f);
      for (int r = 0; r < 3; r++) {
        int w = Integer.reverseBytes(state) ^ u;
        u = (u << (seed & 0x1f)) + w;
      }
      // t and hash feed h, so each suffix depends on this key and every earlier one.
      h = u + (seed * u + (t + hash) * 497);
      acc = t ^ (h ^ t) + (Integer.bitCount(hash) ^ state);

      // Integer.toHexString prints the int as unsigned, in 1 to 8 lowercase digits.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) ^ acc ^ h);
      String value = String.valueOf(entry.getValue());
      out.put(newKey, value);
    }
    return out;
  }

  /**
   * Applies the same scaling as scaleDoubles, with a factor from 1 to 128 over |mix| + 1. Here
   * each encoding's low bits set a rotation of acc that lands in a three-slot pack folded into
   * mix.
   */
  public double[] scaleDoubles3(double[] in) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 60745492;
    int mix = swapped ^ 0x39ee714;
    int count = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      int[] pack = new int[3];
      int bits = (int) Double.doubleToLongBits(in[i]);
      h -= (Integer.highestOneBit(h) ^ acc) + (h - seed);
      pack[0] = Integer.rotateLeft(acc, bits & 0x1f);
      int shift = acc & 0x1f;
      pack[1] = Integer.rotateRight(acc, shift);
      pack[2] = seed * h;
      for (int r = 0; r < 3; r++) {
        // Each slot is XORed with h into mix, so mix changes by pack[0] ^ pack[1] ^ pack[2] ^ h.
        mix ^= pack[r] ^ h;
      }
      mix += mix >>> shift;
      acc += acc >> (seed & 0x1f);
      int rounds = 2;
      do {
        h += (h + h) * 857 ^ (mix ^ h);
        acc -= mix - h + (acc + h) * 369;
      } while (--rounds > 0);

      double val = in[i] * (((Integer.rotateLeft(h, 15) - mix ^ acc) & 0x7f) + 1.0);
      double den = Math.abs((double) mix) + 1.0;
      out[i] = val / den;
    }
    return out;
  }

  /**
   * Passes x through a new HashMixer2's mixShift, then mixes that result with seed; x reaches the
   * output only through that returned value.
   */
  public int mixViaHelper(int x) {
    int after = new HashMixer2().mixShift(x);
    int h = seed ^ after;
    int rev = Integer.reverse(h) ^ 0x39ee662;
    int base = (0x39ee662 | after) ^ 0x39ee440;
    int u = base - ((rev + h) * 267 ^ base * after);
    int i = 4;
    int t;
    do {
      t = u << (after & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f) ^ h - h;
    } while (--i > 0);
    t = t - seed + (u - seed);
    int w = h - (Integer.reverse(t) ^ t);
    return Integer.rotateLeft(u, 21) ^ w ^ t;
  }

  public int mixOne(int x) {
    int h = seed ^ x;
    int rev = Integer.reverse(h) ^ 0x39ee65e;
    // Grouped as (60745310 >>> (x & 0x1f)) ^ ((rev | x) ^ (rev & 0x20)).
    int t = 60745310 >>> (x & 0x1f) ^ ((rev | x) ^ rev & 0x20);
    int h2 = t - (h + h - (t >>> (seed & 0x1f)));
    for (int i = 0; i < 2; i++) {
      // Multiplying by 65 is h * 64 + h.
      h = (h + h2) * 65;
      h2 = (h2 & 0x263 ^ (h2 | rev)) + (rev ^ i);
    }
    int w = h + (seed + h2);
    // Grouped as (rotateLeft(h2 + (rev - x), 1) + rev) ^ w.
    return Integer.rotateLeft(h2 + (rev - x), 1) + rev ^ w;
  }

  /**
   * Folds the first 32 longs, last kept element first, each reduced to an int by XORing its
   * halves. The high half of the result is rotateLeft(state, 13) ^ acc ^ h, and the low half is
   * state.
   */
  public long foldLongsAlt(long[] data) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745226;
    int h = rev ^ 0x39ee60a;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      int hv = (int) (v ^ (v >>> 32));
      h -= (state >> (acc & 0x1f)) + (state + h) * 343;
      int t = acc - ((state | h) ^ state & 0x2da ^ Integer.rotateRight(h, hv & 0x1f));
      int u = state + seed * state;
      int w = t - (h + t) * 55;
      state = u - hv * h - (w + h ^ w);
      acc = w ^ ((h | state) ^ h & 0x1c0);
    }
    return (long) (Integer.rotateLeft(state, 13) ^ acc ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1. A match does not stop the scan.
   */
  public int indexOfMatchAlt(int[] data, int target) {
    int acc = seed ^ target;
    int h = Integer.bitCount(acc) ^ 0x39ee608;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int[] pack = new int[3];
      int v = data[i];
      // Sign-filling shift by seed's low five bits; when those bits are zero, this sets acc to 0.
      acc -= acc >> (seed & 0x1f);
      pack[0] = h + acc;
      pack[1] = h * v;
      pack[2] = Integer.reverseBytes(acc) ^ h;
      for (int r = 0; r < 3; r++) {
        acc -= 60745224 << (pack[r] & 0x1f);
      }
      int w = h + (h >>> (seed & 0x1f));
      // w - (w - v) equals v, so h takes the element's value for the next step.
      h = w - (w - v);
      if ((Integer.rotateLeft(60745224, 10) ^ acc ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Buckets the first 32 elements, last kept element first, under keys 0 to 12 and stores v ^ h.
   */
  public Map<Integer, List<Integer>> groupIntsByMod(int[] input) {
    int acc = seed;
    int rev = Integer.reverse(acc);
    int state = 60745478;
    int h = rev ^ 0x39ee706;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      int t = state ^ acc;
      // sh picks one of four updates: 0 and 2 change state, 1 and 3 change acc.
      int sh = t & 3;
      if (sh != 0) {
        if (sh != 1) {
          if (sh != 2) {
            acc += h << (h & 0x1f) ^ ((acc | acc) ^ acc & 0x3b3);
          } else {
            state += seed ^ state;
          }
        } else {
          acc -= (seed + state) * 687 - (Integer.highestOneBit(h) ^ h);
        }
      } else {
        state ^= t ^ h << (seed & 0x1f);
      }
      int u = h ^ h - acc;
      int mix = state * seed;
      // Grouped as acc - acc * acc, with wrap-around.
      acc -= acc * acc;
      h = u - ((acc | acc) ^ acc & 0x1b);
      state = mix + (mix - seed + (h + h));

      int bucketKey = ((Integer.rotateLeft(state, 27) - h ^ acc) & 0x7fffffff) % 13;
      List<Integer> bucket = out.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(bucketKey, bucket);
      }
      bucket.add(v ^ h);
    }

    return out;
  }

  /**
   * Returns negated running totals of per-step values. Each step value's low half is a fixed
   * constant, so step values differ only in their high halves.
   */
  public long[] prefixLongsAlt(int[] data) {
    int acc = seed;
    int h = Integer.reverseBytes(acc) ^ 0x39ee69e;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long total = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int mix = acc + ((h ^ v) - (acc + v)) - (60745374 - v);
      acc = mix >>> (v & 0x1f) ^ (seed ^ mix);
      Integer.rotateRight(h, h & 0x1f);
      Integer.reverse(seed);
      for (int r = 0; r < 4; r++) {
        h ^= Integer.rotateRight(acc, seed & 0x1f);
      }

      total -= (long) (Integer.rotateLeft(60745374, 14) ^ acc ^ h) << 32 ^ 60745374 & 0xffffffffL;
      out[i] = total;
    }

    return out;
  }

  /**
   * Copies entries into a new LinkedHashMap under prefix + key + a hex suffix, replacing values on
   * duplicate new keys. The suffix is computed from seed and running state only, and neither key
   * nor value enters it, so the suffix sequence depends on entry position.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int h = 60745022;
    int tag = rev ^ 0x39ee53e;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int i = 0;
      while (i < 2) {
        mix -= Integer.rotateLeft(h, mix & 0x1f);
        ++i;
      }
      i = 0;
      while (i < 2) {
        h += (seed | h) ^ h & 0x172;
        tag ^= h;
        ++i;
      }
      tag -= h + tag - (Integer.lowestOneBit(seed) ^ mix);
      Integer.rotateLeft(mix, tag & 0x1f);
      h = Integer.rotateRight(mix, mix & 0x1f);

      String newKey = prefix + key
          + Integer.toHexString(Integer.rotateLeft(h, 1) ^ mix ^ tag);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes b with seed: four rounds update state or mix, two rounds update mix or k, then a
   * multiply-and-rotate combines them.
   */
  public int mixSeeded(int b) {
    int state = seed ^ b;
    int swapped = Integer.reverseBytes(state);
    int k = 60745813;
    int mix = swapped ^ 0x39ee855;

    int count = 4;
    do {
      if (Integer.rotateLeft(state, state & 0x1f) < 60745813) {
        // mix ^ mix is zero, so state ^= (state + b) * 115.
        state ^= (state + b) * 115 ^ (mix ^ mix);
      } else {
        mix -= state << (seed & 0x1f) ^ mix - seed;
      }
    } while (--count > 0);

    for (int j = 0; j < 2; j++) {
      if ((k + mix) * 917 >= state) {
        mix += seed ^ state ^ Integer.rotateRight(mix, state & 0x1f);
      } else {
        k -= k * state ^ (mix + mix) * 889;
      }
    }

    int t = mix ^ (Integer.highestOneBit(state) ^ state) - ((state | state) ^ state & 0x30c);
    int u = k - (((t | b) ^ t & 0x33d) - (Integer.highestOneBit(state) ^ k));
    int combine = (u + (Integer.bitCount(u) ^ t) + b) * 287;
    return Integer.rotateLeft((combine ^ t - seed) - seed * state, 14) + t ^ state;
  }

  /**
   * Chunks the first 64 characters into an array, breaking after a character only when the low two
   * bits of (rotateLeft(state, 28) - mix) ^ h are both zero.
   */
  public String[] splitToArrayAlt(String text) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int state = 60745693;
    int mix = swapped ^ 0x39ee7dd;

    if (text == null) {
      text = "";
    }
    int cap = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = text.charAt(i);
      h += (seed + h) * 661;
      int r = 4;
      while (r-- > 0) {
        // r takes the values 3 down to 0 in the body, so mix is shifted by each of them.
        if (mix >> (r & 0x1f) >= h) {
          state -= state ^ c;
        } else {
          state += mix * mix;
        }
      }
      state ^= seed * state - (h ^ mix);
      mix ^= h + h;
      chunk.append(c);

      boolean breakAt = ((Integer.rotateLeft(state, 28) - mix ^ h) & 3) == 0;
      if (breakAt) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  public int mixPairThree(int a, int b) {
    int h = b ^ a ^ seed;
    int rev = Integer.reverse(h);
    int state = 60745481;
    int mix = rev ^ 0x39ee709;
    int mixed = 3;
    while (mixed-- > 0) {
      h ^= state ^ a;
      state -= state * state;
    }
    // state ^ state is zero, so t = -(h * state).
    int t = (state ^ state) - h * state;
    int t1 = mix ^ (t << (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ t);
    int shift = t1 & 0x1f;
    int w = t - (t >>> shift);
    int t2 = t1 - (state >>> shift ^ Integer.rotateRight(state, seed & 0x1f));
    // Grouped as w ^ (w + t2 - (state << (a & 0x1f))) ^ (rotateLeft(state, 2) - t2).
    return w ^ w + t2 - (state << (a & 0x1f)) ^ Integer.rotateLeft(state, 2) - t2;
  }

  /**
   * Chunks the first 64 characters, breaking after a character when bit 1 of (rotateLeft(h, 6) +
   * a) ^ m is zero.
   */
  public List<String> splitChunksThree(String s) {
    int m = seed;
    Integer.reverse(m);

    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    int h = 60745307;
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int sq = h * h;
      int a = sq + (sq ^ m ^ h - h);
      // Grouped as (h ^ c) - h * seed; the character enters here.
      h = (h ^ c) - h * seed;
      int r = 3;
      do {
        if (a >>> (a & 0x1f) != h) {
          h ^= seed + h;
        } else {
          m ^= ((h | m) ^ h & 0x1f0) + (h - m);
        }
      } while (--r > 0);
      buf.append(c);

      boolean breakAt = ((Integer.rotateLeft(h, 6) + a ^ m) & 2) == 0;
      if (breakAt) {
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
   * Builds prefix + key + hex-suffix entries like prefixMapKeys. Here t and u come from acc and
   * seed, and each key's hash code joins state only through the multiply by 767.
   */
  public Map<String, String> prefixMapKeysThree(Map<String, String> input, String prefix) {
    int acc = seed;
    int state = Integer.bitCount(acc) ^ 0x39ee874;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = acc ^ (Integer.highestOneBit(seed) ^ 0x39ee874 ^ acc - seed);
      int u = t - (0x39ee874 ^ t);
      for (int r = 0; r < 3; r++) {
        if (((0x39ee874 | r) ^ 0x14) >= r) {
          state ^= u >>> (state & 0x1f) ^ u >> (seed & 0x1f);
        } else {
          state += state ^ r ^ (u + r) * 357;
        }
      }
      state = (state + hash) * 767;
      acc = u + ((u ^ seed) + (seed + u) * 103) - (60745844 - state);

      // The suffix is (rotateLeft(constant, 2) - state) ^ acc, printed as unsigned hex.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(60745844, 2) - state ^ acc);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts strings like countHashedStrings, but the 0 to 1f suffix comes from h, mix and acc, none
   * of which reads the string, so the suffix sequence depends on seed and position only.
   */
  public Map<String, Integer> countHashedStringsAlt(String[] input) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 60745622;
    int mix = swapped ^ 0x39ee796;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = input[i];
      if (s != null) {
        s.hashCode();
      }
      int[] pack = new int[2];
      int h2 = h + ((Integer.reverseBytes(acc) ^ mix) - (mix + acc) * 753);
      h = h2 & 0x364 ^ (h2 | seed);
      // XORing the same reverseBytes(seed) each step makes mix alternate between two values.
      mix ^= Integer.reverseBytes(seed);
      pack[0] = h >>> (acc & 0x1f);
      pack[1] = acc - mix;
      for (int j = 0; j < 2; j++) {
        h ^= h - pack[j] + seed * h;
      }

      int bucket = (Integer.rotateLeft(h, 27) + mix ^ acc) & 0x1f;
      // Null entries count as the empty string before the suffix.
      String base = input[i] == null ? "" : input[i].trim();
      String tag = base + Integer.toHexString(bucket);

      Integer count = out.get(tag);
      out.put(tag, count == null ? 1 : (count + 1));
    }

    return out;
  }

  /**
   * Chunks the first 64 characters, breaking after a character when bit 0 of (rotateLeft(state, 8)
   * - h2) ^ hash is zero.
   */
  public List<String> splitChunksFour(String input) {
    int hash = seed;
    int rev = Integer.reverse(hash);
    int state = 60745271;
    int h2 = rev ^ 0x39ee637;

    if (input == null) {
      input = "";
    }
    int cap = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char c = input.charAt(i);
      int x = hash ^ h2 - h2;
      // Grouped as (state * seed) & 3; sel 2 and 3 both take the first inner branch.
      int sel = state * seed & 3;

      if (sel != 0) {
        if (sel != 1) {
          x = h2 - x + (x ^ seed);
        } else {
          state += x ^ seed;
        }
      } else {
        h2 += x >>> (c & 0x1f);
      }

      h2 ^= state + seed;
      // Grouped as x ^ ((x >>> (seed & 0x1f)) ^ (x * c)).
      hash = x ^ (x >>> (seed & 0x1f) ^ x * c);
      chunk.append(c);

      boolean breakAt = ((Integer.rotateLeft(state, 8) - h2 ^ hash) & 1) == 0;
      if (breakAt) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }

    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Returns x values clamped to 0 through 64, so negative x gives an empty list; x also seeds h.
   */
  public List<Long> listLongsMix(int x) {
    int h = seed ^ x;
    int swapped = Integer.reverseBytes(h);
    int state = 60745604;
    int h2 = swapped ^ 0x39ee784;

    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, x));

    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int r = 1;
      while (r-- > 0) {
        if (state * h2 < 11) {
          h += Integer.rotateRight(h2, h & 0x1f) ^ h - h;
        } else {
          h2 ^= h2 + h2 - Integer.rotateRight(state, r & 0x1f);
        }
      }
      // h2 ^ h2 is zero, so k = (seed + state) * 687, and on the next line k ^ k is zero too.
      int k = h2 ^ h2 ^ (seed + state) * 687;
      int j = (k ^ k) + (h2 * state ^ Integer.rotateRight(state, state & 0x1f));
      h = j ^ (Integer.reverseBytes(j) ^ state);
      int b = state ^ h2 - idx;
      // b - (b - h) equals h.
      state = b - (b - h) + Integer.rotateLeft(h2, idx & 0x1f);

      out.add((long) (Integer.rotateLeft(state, 29) ^ h ^ h2) << 32 ^ state & 0xffffffffL);
    }

    return out;
  }

  /**
   * Returns running totals where out[i] is the sum, not the negation, of step values 0 through i,
   * with wrap-around on overflow.
   */
  public long[] prefixLongsTwo(int[] data) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int state = 60745628;
    int q = swapped ^ 0x39ee79c;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long total = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int w = q + (((h | h) ^ h & 0x255) - (h >> (v & 0x1f)));
      for (int r = 0; r < 4; r++) {
        // Four xor-shift rounds by seed's low five bits.
        h ^= h << (seed & 0x1f);
      }
      int x = w + ((w >> (seed & 0x1f)) - (w << (state & 0x1f)));
      int shift = x & 0x1f;

      // Grouped as (x >>> shift) & 3.
      int sel = x >>> shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            x ^= x + state;
          } else if (sel == 3) {
            h ^= Integer.rotateLeft(x, shift);
          } else {
            h += state - seed;
          }
        } else {
          h ^= Integer.lowestOneBit(v);
          h += state + state;
        }
      } else {
        state ^= (x + state) * 233 ^ (h ^ x);
      }

      // Grouped as x - ((h - state) ^ (v + h)).
      q = x - (h - state ^ v + h);

      total += (long) (Integer.rotateLeft(state, 6) ^ h ^ q) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }

    return out;
  }

  /**
   * Returns one mixed int for each of the first 32 elements. state, acc and mix carry over, so
   * each output depends on all earlier elements.
   */
  public int[] mixArray(int[] input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 60745636;
    int mix = bits ^ 0x39ee7a4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Grouped as (state >>> (state & 0x1f)) & 3; sel 2 and 3 both update mix.
      int sel = state >>> (state & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix += acc * mix - acc * v;
        } else {
          state -= Integer.rotateLeft(acc, acc & 0x1f);
        }
      } else {
        acc ^= (state | mix) ^ state & 0x110 ^ state + mix;
      }
      int t = Integer.rotateLeft(state, v & 0x1f) - (Integer.bitCount(state) ^ acc);
      for (int r = 0; r < 2; r++) {
        if (acc - t > 31) {
          // mix ^ mix is zero, so t becomes -(t * mix).
          t = (mix ^ mix) - t * mix;
        } else {
          acc += seed + acc;
        }
      }
      acc -= t * mix - (Integer.reverseBytes(mix) ^ mix);
      int u = Integer.bitCount(seed) ^ t;
      int w = t - (u ^ (t ^ seed)) - seed * acc;
      state = w - ((mix ^ mix) - ((w | acc) ^ w & 0x16b));
      out[i] = Integer.rotateLeft(state, 22) ^ acc ^ mix;
    }

    return out;
  }

  /**
   * Returns one mixed int for each of the first 32 elements, with h carried over between steps.
   */
  public int[] mixArrayTwo(int[] input) {
    int h = Integer.bitCount(seed) ^ 0x39ee624;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      // h ^ h ^ (lowestOneBit(h) ^ h) is h with its lowest set bit cleared.
      int t = (h ^ h ^ (Integer.lowestOneBit(h) ^ h)) + v + (Integer.bitCount(h) ^ h);
      int p = h * seed;
      int q = h ^ (h ^ seed) + p * h;
      h = q + ((seed + t) * 629 - (t - q));
      // The two h terms cancel, leaving bitCount(h) ^ rotateLeft(p, 30).
      int r = Integer.bitCount(h) ^ h ^ Integer.rotateLeft(p, 30) ^ h;
      out[i] = r;
    }

    return out;
  }

  /**
   * Folds the first 32 longs, last kept element first, into one long. The high half is
   * (rotateLeft(h, 28) + h2) ^ a, and the low half is h.
   */
  public long foldLongsThree(long[] data) {
    int a = seed;
    int m = Integer.reverse(a);
    int h = 60745470;
    int h2 = m ^ 0x39ee6fe;

    int n = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long raw = data[n - 1 - i];
      int v = (int) (raw ^ (raw >>> 32));

      // a is reset from each element, so earlier elements reach later steps only through h and h2.
      a = Integer.reverse(v) ^ h2;
      for (int i2 = 0; i2 < 3; i2++) {
        h += (h2 + h2) * 129 ^ (seed + a) * 463;
      }
      h -= a - seed;
      // Grouped as (a * v) & 3, picking one of four updates to h, a or h2.
      int sel = a * v & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h2 += Integer.reverse(v) ^ h2;
          } else {
            h = (Integer.bitCount(a) ^ h) + (h2 << (h & 0x1f)) ^ h;
          }
        } else {
          a += h * h2;
        }
      } else {
        h += h + a - (h2 + h2) * 531;
      }
      h2 += a - h;
    }

    return (long) (Integer.rotateLeft(h, 28) + h2 ^ a) << 32 ^ h & 0xffffffffL;
  }

}
