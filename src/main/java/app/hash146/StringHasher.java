/*
 * Derives repeatable values from ints, strings, byte arrays, int arrays and string maps: packed
 * long lists, split strings, scrambled arrays, keyed counts and hash buckets. Every method reads
 * the public state field and none writes it, so a given input keeps giving the same result until a
 * caller reassigns state. All other working values are locals, so calls do not affect one another
 * and may run in any order. Seeds and strings are capped at 64, arrays at 32, and a null input is
 * treated as empty. Most loops carry running accumulators from one element to the next, so an
 * output can depend on earlier elements as well as its own.
 */
package app.hash146;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by a mutable state.
 */
public final class StringHasher {
  public final long salt;
  /**
   * Public and mutable, starting at 621827; it is mixed into every result, so changing it changes
   * the output of all later calls.
   */
  public int state = 621827;

  public StringHasher() {
    salt = 262336326L;
  }

  /**
   * Builds one long per step, packing a derived 32-bit high half over the running acc as the low
   * half. acc and chunk carry over between steps, so each entry depends on all steps before it.
   */
  public List<Long> buildHashList(final int seed) {
    final int mixed = seed ^ this.state;
    Integer.bitCount(mixed);
    final List<Long> out = new ArrayList<Long>();
    // The seed also sets the entry count, clamped to 0..64: seed -5 gives an empty list, 10 gives
    // 10 entries, 1000 gives 64.
    final int limit = Math.min(64, Math.max(0, seed));
    int acc = 262336452;
    for (int i = 0; i < limit; i++) {
      Integer.reverse(mixed);
      // Evaluates to -mixed * i with int wraparound, so the first step starts from chunk 0 and
      // step 2 from -2 * mixed.
      int chunk = mixed - mixed - mixed * i;
      int k2 = 3;
      // A do-while with a pre-decrement test, so the body runs three times: k2 goes 3, 2, 1 and
      // the loop stops at 0.
      do {
        acc ^= (chunk + acc) * 737;
        final int current = this.state;
        // The shift amount is masked to 0..31, the same range Java itself uses for int shifts.
        chunk += (chunk ^ current) - (acc >> (current & 0x1f));
      } while (--k2 > 0);
      // The mask keeps acc's 32 bits without sign extension; a negative acc would otherwise fill
      // the upper half with ones and wipe out hi in the XOR below.
      final long lo = (long) acc & 0xFFFFFFFFL;
      // + binds tighter than ^, so this is mixed ^ (rotateLeft(acc, 27) + chunk).
      final int hi = mixed ^ Integer.rotateLeft(acc, 27) + chunk;
      // Because lo has no upper bits set, the XOR acts as a plain OR of the two halves.
      out.add(Long.valueOf(((long) hi << 32) ^ lo));
    }
    return out;
  }

  /**
   * Same count rule and packing as buildHashList, but r counts down from limit - 1 to 0 and feeds
   * both the mixing and the high half.
   */
  public List<Long> buildLongListA(final int seed) {
    final int reversed = Integer.reverse(this.state ^ seed);
    int acc = 262336907;
    int mix = reversed ^ 0xfa2f18b;
    final List<Long> out = new ArrayList<Long>();
    final int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      // For limit 3, r takes the values 2, 1, 0.
      final int r = (limit - 1 - i);
      for (int pass = 0; pass < 4; pass++) {
      }
      // Equals mix * (1 - r), so on the final step, where r is 0, mix passes through unchanged.
      mix -= mix * r;
      final int diff = mix - acc;
      // & binds tighter than ^, so the first term is (acc | mix) ^ (mix & 0x383).
      final int blend = ((acc | mix) ^ mix & 0x383) - (this.state + mix) * 151;
      int k2 = 2;
      // Runs twice. diff and blend stay fixed while mix changes, so the second pass can take the
      // other branch.
      do {
        if ((Integer.reverse(diff) ^ mix) < mix) {
          mix -= diff >> (r & 0x1f);
        } else {
          mix += (blend + diff) * 663;
        }
      } while (--k2 > 0);
      // acc is rebuilt from blend each step and carries into the next step's diff and blend.
      acc = blend - (((diff | mix) ^ diff & 0x2db) - (this.state ^ blend));
      // Arithmetic binds before ^, so hi is (rotateLeft(acc, 15) + mix) XORed with (diff - (diff -
      // r)).
      final int hi = Integer.rotateLeft(acc, 15) + mix ^ diff - (diff - r);
      final long lo = (long) acc & 0xFFFFFFFFL;
      out.add(Long.valueOf(((long) hi << 32) ^ lo));
    }
    return out;
  }

  /**
   * Another packed long list with the same count rule. Here the state-and-seed mix enters only
   * through its bit count, 0..32, folded into a constant as bias.
   */
  public List<Long> buildLongListB(final int seed) {
    final int bits = Integer.bitCount(this.state ^ seed);
    int acc = 262336362;
    // bias is set once per call and reused on every step.
    final int bias = bits ^ 0xfa2ef6a;
    final List<Long> out = new ArrayList<Long>();
    final int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      final int r = limit - 1 - i;
      int k2 = 3;
      int chunk;
      // Runs three times, but each pass overwrites chunk, so the loop leaves chunk = (acc + 1) *
      // 943 from the final pass, where k2 is 1.
      do {
        chunk = (acc + k2) * 943;
      } while (--k2 > 0);
      // Three rounds; acc - (acc - j + rotated) leaves acc equal to j minus the rotated chunk.
      for (int j = 0; j < 3; j++) {
        chunk ^= (chunk ^ bias) + (bias + r);
        acc -= acc - j + Integer.rotateRight(chunk, chunk & 0x1f);
      }
      final int spread = chunk + (this.state + chunk) * 977;
      final int shift = acc & 0x1f;
      // & binds before ^ and ^ groups left to right: ((r | spread) ^ (spread & 0x176)) ^
      // rotateRight(spread, shift), added to spread.
      final int folded = spread + ((r | spread) ^ spread & 0x176 ^ Integer.rotateRight(spread, shift));
      final int rotated = Integer.rotateRight(acc, shift);
      final int current = this.state;
      // + and - bind before ^, so hi = ((rotated - (acc ^ current)) ^ folded) + current + bias,
      // XORed with rotateLeft(acc, 15) - bias.
      final int hi = (rotated - (acc ^ current) ^ folded) + (current + bias) ^ Integer.rotateLeft(acc, 15) - bias;
      final long lo = (long) acc & 0xFFFFFFFFL;
      out.add(Long.valueOf(((long) hi << 32) ^ lo));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
   * where the mixed value's low two bits are zero. Joined in order, the pieces rebuild the first
   * min(length, 64) characters. Null or empty text gives an empty array.
   */
  public String[] splitOnHash(final String text) {
    int mix = this.state;
    final int bits = Integer.bitCount(mix);
    int len = 262336444;
    int key = bits ^ 0xfa2efbc;
    // Null is read as the empty string, so the loop does not run and no piece is produced.
    final String safe = text == null ? "" : text;
    // For a 100-character input only characters 0..63 are read and returned.
    final int limit = Math.min(safe.length(), 64);
    final List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      final int ch = safe.charAt(i);
      final int current = this.state;
      // mix, len and key carry across characters, so where a piece ends depends on everything read
      // so far as well as the current character.
      mix = (len + key) * 987 + (mix + len * current + current);
      len = mix ^ ch ^ (Integer.reverse(key) ^ mix) ^ len;
      int k2 = 2;
      // Runs twice; the test is made again after the first pass has changed len or mix.
      do {
        if ((len + key) * 419 > mix) {
          len -= mix * ch;
        } else {
          mix += (len ^ len) - ((mix | k2) ^ mix & 0x12c);
        }
      } while (--k2 > 0);
      // Masking with 3 gives 0..3, so the value 3 falls to the default case.
      switch ((this.state ^ mix) & 3) {
        case 0: {
          final int step = Integer.rotateRight(mix, ch & 0x1f);
          key -= step;
          break;
        }
        case 1: {
          final int step = key * mix - (len + mix);
          key -= step;
          break;
        }
        case 2: {
          final int t = mix ^ ch;
          mix += t - t;
          break;
        }
        default: {
          len -= len + key + (mix + mix);
          break;
        }
      }
      // Works on single UTF-16 units, so a boundary may fall between the two halves of a surrogate
      // pair.
      buf.append((char) ch);
      // A piece closes only after its character is appended, so no returned piece is empty.
      if (((Integer.rotateLeft(len, 20) ^ mix ^ key) & 3) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Whatever remains after the last boundary becomes the final piece; if the last character
    // closed a piece, nothing is added.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    // Sizing the array to the list gives an array of exactly the collected pieces.
    return parts.toArray(new String[(parts.size())]);
  }

  /**
   * Folds seed into state, then runs one pass per character over at most the first 64. With null
   * or empty text the loop is skipped and the result comes straight from the starting acc and
   * bias.
   */
  public int hashStringWithSeed(final String text, final int seed) {
    final int mixed = seed ^ this.state;
    final int reversed = Integer.reverse(mixed);
    int acc = 262336798;
    int bias = reversed ^ 0xfa2f11e;
    final String safe = text == null ? "" : text;
    final int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      safe.charAt(i);
      // & binds before ^: (state | mixed) ^ (mixed & 0x344).
      final int t = (this.state | mixed) ^ mixed & 0x344;
      Integer.lowestOneBit(mixed);
      bias = t ^ mixed;
      // The rotation distance comes from the low five bits of state, 0..31.
      acc = Integer.rotateLeft(t, this.state & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc ^= (this.state | bias) ^ bias & 0x2f0;
      }
    }
    // Evaluates as (rotateLeft(acc, 24) - bias) ^ mixed.
    return Integer.rotateLeft(acc, 24) - bias ^ mixed;
  }

  /**
   * Output length is min(input length, 32); a null input gives a zero-length array. mixed and acc
   * carry across positions, so each byte depends on k, state and its position.
   */
  public byte[] transformBytes(final byte[] input, final int k) {
    int mixed = k ^ this.state;
    final int reversed = Integer.reverse(mixed);
    int acc = 262336981;
    int bias = reversed ^ 0xfa2f1d5;
    // The length check also guards the indexing below, which reads only positions below 32.
    final int len = input == null ? 0 : Math.min(input.length, 32);
    final byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      final byte b = input[i];
      final int current = this.state;
      // mixed is updated from its previous value on every step, so the sequence differs with k as
      // well as with state.
      mixed = bias - (mixed ^ mixed * bias);
      acc = acc - (bias + current) ^ mixed >> (current & 0x1f);
      for (int j = 0; j < 2; j++) {
        bias -= bias + bias;
      }
      // The cast keeps only the low 8 bits of (rotateLeft(acc, 24) - bias) ^ mixed.
      out[i] = (byte) (Integer.rotateLeft(acc, 24) - bias ^ mixed);
    }
    return out;
  }

  /**
   * Mixes k with state in a fixed number of steps: a two-round fold, one of four adjustments, and
   * a final blend.
   */
  public int finalizeHash(final int k) {
    final int mixed = this.state ^ k;
    // Byte-reversed so that the low-order bytes of k reach the high end before mixing.
    final int rot = Integer.reverseBytes(mixed) ^ 0xfa2f153;
    int res = 262336851 - (rot - k) - (mixed - k);
    for (int i = 0; i < 2; i++) {
      res ^= (this.state | rot) ^ rot & 0x135 ^ (mixed + rot) * 437;
    }
    // - binds tighter than &, so the case is chosen by (rot - mixed) & 3, which is always 0..3.
    switch (rot - mixed & 3) {
      case 0: {
        res -= (rot ^ res) + (Integer.reverseBytes(mixed) ^ rot);
        break;
      }
      case 1: {
        res -= rot ^ res;
        break;
      }
      case 2: {
        res = mixed - mixed;
        break;
      }
      default: {
        break;
      }
    }
    // & binds before ^: ((res | rot) ^ (res & 0x2d7)) + (state + rot) * 615.
    final int blend = ((res | rot) ^ res & 0x2d7) + (this.state + rot) * 615;
    // Evaluates as (rotateLeft(res, 31) - (rot - k * blend)) ^ blend.
    return Integer.rotateLeft(res, 31) - (rot - k * blend) ^ blend;
  }

  /**
   * Scans at most the first 32 values and returns the last index whose running check value equals
   * seed, or -1 if none does, including for null or empty input. k, mix and acc carry across
   * steps, so a match at index i depends on every value before it.
   */
  public int lastIndexWhereHashed(final int[] values, final int seed) {
    int mix = this.state ^ seed;
    final int swapped = Integer.reverseBytes(mix);
    int k = 262336670;
    int acc = swapped ^ 0xfa2f09e;
    // Null counts as length zero, so the loop is skipped and -1 is returned.
    final int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      // + binds tighter than &, so the case is (state + k) & 3; the values 2 and 3 share the
      // default.
      switch (this.state + k & 3) {
        case 0: {
          final int rot = Integer.rotateRight(mix, mix & 0x1f);
          k = Integer.rotateRight(mix, k & 0x1f) + rot;
          break;
        }
        case 1: {
          mix ^= k + k;
          break;
        }
        default: {
          // The unsigned shift fills with zeros, so k stays non-negative unless the shift amount
          // is 0.
          k >>>= acc & 0x1f;
          break;
        }
      }
      mix *= k;
      int cnt = 2;
      do {
        // This is the only place a value enters, and only through its low five bits as a rotation,
        // so 3 and 35 have the same effect.
        final int u = acc - (Integer.rotateLeft(mix, v & 0x1f) ^ mix + acc);
        acc = u + (this.state * u - (Integer.bitCount(mix) ^ u));
      } while (--cnt > 0);
      final int t = k ^ (acc + k ^ acc * mix);
      k = t ^ mix * mix - (mix - t);
      // Later matches overwrite earlier ones, which is why the method reports the last matching
      // index.
      if ((Integer.rotateLeft(k, 13) - acc ^ mix) == seed) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Spreads weight over 7 buckets, one bucket per character for at most 64 characters. Each
   * character adds 1..4, so 10 characters give a total between 10 and 40; null or empty text gives
   * seven zeros.
   */
  public int[] histogramChars(final String text) {
    int h = this.state;
    final int reversed = Integer.reverse(h);
    int acc = 262337107;
    int mix = reversed ^ 0xfa2f253;
    final String safe = (text == null) ? "" : text;
    final int len = (Math.min(safe.length(), 64));
    // The 7 buckets line up with the % 7 below.
    final int[] buckets = new int[(7)];
    for (int i = 0; i < len; i++) {
      final int ch = safe.charAt(i);
      final int current = this.state;
      final int t = h - (acc + current);
      if (mix - mix > 20) {
        mix += t * mix;
        h = Integer.rotateRight(mix, current & 0x1f);
      } else {
        h = t ^ (mix ^ t);
      }
      acc = (h + h) * 615;
      // & binds before ^, so the test is ((mix | 1) ^ (mix & 0x50)) != mix.
      if (((mix | 1) ^ mix & 0x50) != mix) {
        acc += (acc << (ch & 0x1f)) + (mix ^ h);
      } else {
        h ^= h + h - acc * mix;
      }
      // Clearing the sign bit keeps the slot non-negative; a negative value would give a negative
      // remainder below and an out-of-range index.
      final int slot = (Integer.rotateLeft(acc, 12) ^ h ^ mix) & 0x7fffffff;
      // The weight (mix & 3) + 1 is 1..4 per character.
      buckets[slot % 7] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one derived int per input, for at most 32 inputs. mix, k and acc carry between
   * elements, and each value enters through a shift amount and a final subtraction.
   */
  public int[] mixIntArrayA(final int[] values) {
    int mix = this.state;
    final int bits = Integer.bitCount(mix);
    int acc = 262336382;
    int k = bits ^ 0xfa2ef7e;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      k ^= Integer.rotateRight(mix, this.state & 0x1f);
      final int t = mix - (this.state + mix);
      // Only v's low five bits are used here, as an arithmetic right-shift amount for t.
      mix = t - ((t + k) * 403 - (t >> (v & 0x1f)));
      final int shifted = mix << (k & 0x1f);
      // Cases 0 and 1 each change one accumulator; 2 and 3 replace mix with the shifted value.
      switch (shifted & 3) {
        case (0): {
          acc ^= (acc ^ mix) - k * mix;
          break;
        }
        case (1): {
          mix ^= Integer.reverse(k) ^ k;
          break;
        }
        default: {
          mix = shifted;
          break;
        }
      }
      final int rounds = 3;
      // Three rounds: mix keeps changing, while acc is reassigned from k and mix each round.
      for (int c = 0; c < rounds; c++) {
        mix ^= Integer.rotateRight(k, this.state & 0x1f);
        acc = (k << (mix & 0x1f)) + this.state * k;
      }
      acc -= v;
      // Evaluates as (rotateLeft(acc, 5) - k) ^ mix.
      out[i] = Integer.rotateLeft(acc, 5) - k ^ mix;
    }
    return out;
  }

  /**
   * Returns one derived int per input, for at most 32 inputs. Each value enters only through its
   * low five bits, as a shift distance, so inputs 1 and 33 lead to the same output at the same
   * position.
   */
  public int[] scrambleIntArray(final int[] values) {
    int mix = this.state;
    final int swapped = Integer.reverseBytes(mix);
    int acc = 262336476;
    int k = swapped ^ 0xfa2efdc;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      int cnt = 2;
      // Runs twice; state + acc equals acc only when state is 0, so with the default state the
      // first branch is always taken.
      do {
        if (this.state + acc != acc) {
          mix = acc + acc;
        } else {
          mix += Integer.rotateLeft(k, k & 0x1f) - (this.state + mix);
        }
      } while (--cnt > 0);
      final int rot = Integer.rotateRight(k, mix & 0x1f);
      // 0..31, used for the rotation and the unsigned shift below.
      final int shift = v & 0x1f;
      k -= rot - Integer.rotateLeft(acc, shift);
      mix += Integer.reverseBytes(mix) ^ mix;
      final int t9 = acc - (acc + mix) * 495;
      // >>> fills with zeros, so t9 >>> shift is non-negative for any shift above 0.
      acc = t9 + (t9 >>> shift) - (k - mix);
      // Evaluates as (rotateLeft(acc, 26) + k) ^ mix.
      out[i] = Integer.rotateLeft(acc, 26) + k ^ mix;
    }
    return out;
  }

  /**
   * Mixes seed with state without loops: a byte-reversed constant fold, one of four adjustments
   * chosen by bits of c and state, and a final blend of rr, lo and mixed.
   */
  public int mixSeed(final int seed) {
    int mixed = this.state ^ seed;
    int c = 0xfa2f0d6 ^ Integer.reverseBytes(mixed);
    final int sum = Integer.bitCount(c) ^ mixed;
    final int rr = Integer.rotateRight(c, seed & 0x1f) ^ sum;
    final int current = this.state;
    // & binds before ^, so the selector is ((c | current) ^ (c & 0x335)) & 3, always 0..3.
    switch (((c | current) ^ c & 0x335) & 3) {
      case 0: {
        c ^= (mixed + mixed) * 599 - (mixed ^ rr);
        break;
      }
      case 1: {
        // Subtracts rotateRight(rr, ...) ^ (mixed >> (state & 0x1f)); the arithmetic shift keeps
        // mixed's sign.
        mixed -= Integer.rotateRight(rr, current & 0x1f) ^ mixed >> (this.state & 0x1f);
        break;
      }
      case 2: {
        mixed ^= (current | mixed) ^ mixed & 0x23c;
        break;
      }
      case 3: {
        c += c + rr;
        break;
      }
      default: {
        c -= (rr ^ c) - ((current | c) ^ c & 0x315);
        break;
      }
    }
    final int lo = c - Integer.rotateLeft(mixed, c & 0x1f);
    return Integer.rotateLeft(rr, 10) + (lo + rr ^ rr - rr) ^ mixed - (mixed * rr - (rr - lo));
  }

  /**
   * Passes seed through IntMixer2 first, so the result depends on seed only through that mix value
   * g, then combines g with state.
   */
  public int mixWithHelper(final int seed) {
    // A new IntMixer2 is built on every call.
    final int g = new IntMixer2().mix(seed);
    final int id = this.state ^ g;
    final int c1 = Integer.reverse(id) ^ 0xfa2f2cc;
    final int c2 = c1 - (262337228 + c1) * 867;
    // >>> keeps the shifted c2 non-negative, and g's low five bits pick the distance.
    int acc = id + (c2 >>> (g & 0x1f));
    int pass = 2;
    do {
      acc = (acc ^ ((0xfa2f2cc | c2) ^ 0x2c0)) * c2;
    } while (--pass > 0);
    // The rotated constant is fixed, so the result varies only through c2 and acc: (constant + c2)
    // ^ acc.
    return Integer.rotateLeft(672744796, 20) + c2 ^ acc;
  }

  /**
   * Mixes a single int with state through two temporaries in parts, then a final rotate-and-blend.
   */
  public int scrambleInt(final int v) {
    final int[] parts = new int[2];
    final int g = this.state ^ v;
    final int rev = Integer.reverse(g) ^ 0xfa2f2a9;
    // + binds before ^, so the constant is XORed with the whole sum state + 262337193 + (262337193
    // + g).
    int acc = 0xfa2f2a9 ^ this.state + 262337193 + (262337193 + g);
    // Evaluates as rev ^ ((rev + v) * 767 - (g << (acc & 0x1f))).
    final int k = rev ^ (rev + v) * 767 - (g << (acc & 0x1f));
    parts[0] = k * acc;
    // The arithmetic shift keeps g's sign; v's low five bits pick the distance.
    parts[1] = g >> (v & 0x1f);
    // Adds g - parts[0], then g - parts[1]; parts[0] was computed from acc's value before this
    // loop.
    for (int i = 0; i < 2; i++) {
      acc += g - parts[i];
    }
    return Integer.rotateLeft(acc, 21) + (k + ((g | acc) ^ g & 0x22)) ^ g;
  }

  /**
   * Reads the first 64 characters from last to first, so pieces hold reversed text: for "abc" the
   * pieces join to "cba". For longer input only characters 0..63 are read.
   */
  public String[] splitChunksByHash(final String text) {
    int mix = this.state;
    int len = Integer.bitCount(mix) ^ 0xfa2f0bb;
    final String safe = text == null ? "" : text;
    final int limit = Math.min(safe.length(), 64);
    final List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reading from index limit - 1 down to 0 is what reverses the text.
      final int ch = safe.charAt(limit - 1 - i);
      len -= mix ^ Integer.highestOneBit(len);
      final int current = this.state;
      final int base = (0xfa2f0bb | current) ^ 3;
      // + binds before ^, so acc is ((len + C) * 449 - (len >>> (len & 0x1f))) XORed with base
      // plus the result of the conditional.
      final int acc = (len + 262336699) * 449 - (len >>> (len & 0x1f)) ^ base + (base * current != base
          ? (262336699 << (current & 0x1f)) - (262336699 >>> (ch & 0x1f))
          : (base | base) ^ base & 0x2c7 ^ len >>> (base & 0x1f));
      mix = acc * acc ^ len + acc;
      buf.append((char) ch);
      // A piece closes after its character is appended, so no piece is empty; the rest is flushed
      // after the loop.
      if (((Integer.rotateLeft(262336699, 3) - len ^ mix) & 3) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits the first 64 characters front to back; the boundary test looks at bits 1 and 2 of the
   * mixed value, and bit 0 plays no part.
   */
  public String[] splitByMarker(final String text) {
    int mix = this.state;
    final int swapped = Integer.reverseBytes(mix);
    int len = 262337060;
    int key = swapped ^ 0xfa2f224;
    final String safe = text == null ? "" : text;
    final int limit = Math.min(safe.length(), 64);
    final List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      final int ch = safe.charAt(i);
      final int t6 = mix - (Integer.bitCount(mix) ^ len);
      // The character's low two bits, XORed with len, choose which of the four updates runs.
      final int sel = (len ^ ch) & 3;
      switch (sel) {
        case 0: {
          len ^= t6 * t6 + (key << (t6 & 0x1f));
          break;
        }
        case 1: {
          key = (len + t6) * 523;
          break;
        }
        case 2: {
          len += key + len - (Integer.lowestOneBit(len) ^ key);
          break;
        }
        default: {
          len -= sel != 3 ? len - len : (this.state | t6) ^ t6 & 0x5c;
          break;
        }
      }
      mix = t6 - (this.state + key) * 599;
      len += (key << (len & 0x1f)) - mix * len;
      buf.append((char) ch);
      // Masking with 6 checks only bits 1 and 2, so a piece closes when both are zero, one pattern
      // in four.
      if (((Integer.rotateLeft(len, 17) ^ mix ^ key) & 6) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts items under keys made of the trimmed item plus a hex tail of 0..31 from the running
   * state. The same string can get different tails at different positions, so repeats do not
   * always merge. Keys keep first-seen order.
   */
  public Map<String, Integer> countHashedStrings(final String[] items) {
    int mix = this.state;
    final int reversed = Integer.reverse(mix);
    int acc = 262336613;
    int seed = reversed ^ 0xfa2f065;
    final int n = items == null ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = items[i];
      // A null item counts as hash 0.
      final int h = s == null ? 0 : s.hashCode();
      acc += (seed + mix) * 723;
      seed += ((mix | acc) ^ mix & 0x190) - ((seed | h) ^ seed & 0x356);
      // Four rounds; Integer.bitCount(k - 1) adds 2, 1, 1 and 0 as k runs 4 down to 1.
      for (int k = 4; k > 0; k--) {
        final int t = seed - (Integer.rotateLeft(acc, this.state & 0x1f) + (seed + mix));
        seed = t ^ t * acc - (Integer.bitCount(k - 1) ^ acc);
      }
      mix = acc - h;
      // Trimming puts " x " and "x" under the same base, so only their tails can keep them apart.
      final String core = items[i] == null ? "" : items[i].trim();
      // Masked to 0..31, so the hex suffix is "0" to "1f".
      final int tail = (Integer.rotateLeft(acc, 31) + seed ^ mix) & 0x1f;
      // Keys can collide across items: "a" with tail 16 gives "a10", and so does "a1" with tail 0.
      final String key = core + Integer.toHexString(tail);
      final Integer prev = out.get(key);
      // The first sighting stores 1; each later identical key adds one.
      out.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Copies each entry under prefix + key + a hex suffix derived from the key's hash and carried
   * state. Output follows the input map's iteration order, and a null map gives an empty map.
   */
  public Map<String, String> prefixMapKeysHashed(final Map<String, String> in, final String prefix) {
    int mix = this.state;
    int t7 = Integer.reverseBytes(mix) ^ 0xfa2f0a4;
    final Map<String, String> out = new LinkedHashMap<String, String>();
    // The empty result for a null map is a new map the caller may fill.
    if (in == null) {
      return out;
    }
    // A null prefix adds nothing.
    final String pre = prefix == null ? "" : prefix;
    for (final Map.Entry<String, String> en : in.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below is never called on null.
      final String key = String.valueOf(en.getKey());
      final int h = key.hashCode();
      final int base = mix - ((0xfa2f0a4 | mix) ^ 0x20);
      int acc = base + (262336676 - this.state ^ t7 >>> (base & 0x1f));
      // Four rounds; each one changes either t7 or acc, depending on the comparison.
      for (int k = 4; k > 0; k--) {
        if ((acc ^ t7) <= acc) {
          t7 -= acc - this.state;
        } else {
          acc += (262336676 + t7) * 983;
        }
      }
      t7 = (t7 + h) * 993;
      final int t4 = acc - ((acc + h) * 793 - (this.state + 262336676) * 39);
      final int t5 = t4 + ((t4 | t4) ^ t4 & 0x1e7) - (t7 + 262336676);
      mix = t5 ^ t5 >> (h & 0x1f);
      // If two entries end with the same full key, put keeps the later value.
      final String fullKey = pre + key + Integer.toHexString(Integer.rotateLeft(262336676, 12) ^ mix ^ t7);
      // A null value is stored as the string "null".
      out.put(fullKey, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Same shape as prefixMapKeysHashed: tag + key + a hex suffix from carried state, in input
   * order, with null keys and values becoming "null".
   */
  public Map<String, String> tagMapKeys(final Map<String, String> in, final String tag) {
    int mix = this.state;
    final int reversed = Integer.reverse(mix);
    int ttl = 262336401;
    int t8 = reversed ^ 0xfa2ef91;
    final Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    final String marker = tag == null ? "" : tag;
    for (final Map.Entry<String, String> en : in.entrySet()) {
      final String key = String.valueOf(en.getKey());
      final int h = key.hashCode();
      // ttl ^ ttl is zero, so this branch runs only when mix is negative.
      if ((ttl ^ ttl) > mix) {
        mix += (ttl >>> (t8 & 0x1f)) - (mix - mix);
      } else {
        mix -= mix;
      }
      final int shift = ttl & 0x1f;
      t8 += Integer.rotateLeft(t8, shift);
      // * binds before &, so the case is (t8 * mix) & 3, always 0..3.
      switch (t8 * mix & 3) {
        case 0: {
          break;
        }
        case 1: {
          t8 -= (mix + t8) * 303 - ttl * this.state;
          break;
        }
        case 2: {
          t8 ^= mix - this.state;
          break;
        }
        case 3: {
          t8 -= (ttl >>> shift) + (this.state ^ t8);
          break;
        }
        default: {
          Integer.bitCount(t8);
          break;
        }
      }
      // Evaluates as (((t8 ^ mix) + (t8 ^ t8)) * h) ^ (mix >> (t8 & 0x1f)); the key hash h enters
      // here.
      ttl = ((t8 ^ mix) + (t8 ^ t8)) * h ^ mix >> (t8 & 0x1f);
      final String fullKey = marker + key + Integer.toHexString(Integer.rotateLeft(ttl, 21) ^ mix ^ t8);
      out.put(fullKey, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters read backward, like splitChunksByHash, but returns the list
   * itself instead of an array.
   */
  public List<String> splitOnBoundary(final String text) {
    int mix = this.state;
    final int bits = Integer.bitCount(mix);
    int len = 262337232;
    int seed = bits ^ 0xfa2f2d0;
    final String safe = text == null ? "" : text;
    final int limit = Math.min(safe.length(), 64);
    final List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reading from the end reverses the text inside the pieces.
      final int ch = safe.charAt(limit - 1 - i);
      // Three rounds; the branch is chosen again each time from state + len.
      for (int r = 3; r > 0; r--) {
        if (this.state + len >= 15) {
          len += Integer.rotateLeft(seed, len & 0x1f) ^ (seed ^ mix);
        } else {
          // r - 1 runs 2, 1, 0, so seed is rotated right by that many bits.
          len ^= Integer.rotateRight(seed, (r - 1) & 0x1f) ^ mix << (len & 0x1f);
        }
      }
      final int k = seed - (mix - len ^ len * len);
      // The character's code subtracts directly into len, so different characters move the
      // boundary test.
      len += k - ch;
      final int shift = k & 0x1f;
      mix ^= k + mix ^ len << shift;
      for (int j = 0; j < 2; j++) {
        final int t = Integer.rotateLeft(len, ch & 0x1f) + Integer.rotateRight(len, mix & 0x1f);
        mix = ((len | t) ^ len & 0x1cf ^ Integer.rotateRight(len, shift)) + t;
      }
      seed = k ^ k << (ch & 0x1f);
      buf.append((char) ch);
      if (((Integer.rotateLeft(len, 2) - seed ^ mix) & 3) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    // The returned ArrayList is a fresh list built in this call, so the caller may change it.
    return parts;
  }

  /**
   * Returns one derived int per input, for at most 32 inputs, with mix, t6 and base carried
   * between elements.
   */
  public int[] mixArray(final int[] values) {
    int mix = this.state;
    final int swapped = Integer.reverseBytes(mix);
    int base = 262336896;
    int t6 = swapped ^ 0xfa2f180;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      // & binds before ^ in both groups: ((mix | v) ^ (mix & 0x2f8)) - ((t6 | base) ^ (t6 &
      // 0x306)).
      mix += ((mix | v) ^ mix & 0x2f8) - ((t6 | base) ^ t6 & 0x306);
      t6 += base + this.state;
      final int rotated = Integer.rotateLeft(t6, v & 0x1f);
      final int shift = t6 & 0x1f;
      base = rotated ^ Integer.rotateLeft(t6, shift);
      Integer.rotateLeft(t6, this.state & 0x1f);
      Integer.rotateLeft(t6, shift);
      Integer.rotateLeft(mix, mix & 0x1f);
      final int rounds = 4;
      // Four rounds, each folding mix, shifted by base, into t6.
      for (int c = 0; c < rounds; c++) {
        t6 ^= mix << (base & 0x1f) ^ t6 * mix;
      }
      // Evaluates as (rotateLeft(base, 11) + t6) ^ mix.
      out[i] = Integer.rotateLeft(base, 11) + t6 ^ mix;
    }
    return out;
  }

  /**
   * Derives one int per input, for at most 32 inputs, then sorts the derived values rather than
   * the inputs. The order is ascending, or descending when reverse is true.
   */
  public int[] sortIntArray(final int[] values, final boolean reverse) {
    int mix = this.state;
    int s = 0xfa2ef93 ^ Integer.bitCount(mix);
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    // Values are mixed in input order before sorting, so the sorted set depends on the order of
    // the input.
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      s += ((mix | v) ^ mix & 0x3e5) + (v + s) * 279;
      final int t9 = Integer.highestOneBit(mix) ^ s ^ mix - s;
      mix ^= (t9 ^ mix) - (s ^ s);
      final int b = s >> (t9 & 0x1f);
      for (int c = 4; c > 0; c--) {
        // Four rounds; the branch is chosen each time by comparing state + b with the current s.
        if (this.state + b == s) {
          s += Integer.reverse(mix) ^ s;
        } else {
          // highestOneBit(c - 1) gives 2, 2, 1, 0 as c runs 4 down to 1.
          mix = Integer.highestOneBit(c - 1) ^ s;
        }
      }
      out[i] = Integer.rotateLeft(b, 21) - s ^ mix;
    }
    // Insertion sort, descending when reverse is set.
    for (int p = 1; p < out.length; p++) {
      final int key = out[p];
      int j = p - 1;
      // The strict comparison stops at equal values, so duplicates keep their relative order; with
      // at most 32 elements the quadratic cost stays small.
      while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int with state; acc is fixed from v and state before the loops and enters the result
   * directly.
   */
  public int hashInt(final int v) {
    int k = v ^ this.state;
    final int bits = Integer.bitCount(k);
    int tag = 262336579;
    // Arithmetic binds before ^, so acc is (bitCount(k) ^ C) minus (reverse(state) ^ k).
    final int acc = (bits ^ 0xfa2f043) - (Integer.reverse(this.state) ^ k);
    for (int i = 0; i < 2; i++) {
      tag = k ^ k;
      // Clears the lowest set bit, so the two passes clear the two lowest: 0b1011 becomes 0b1010,
      // then 0b1000.
      k ^= Integer.lowestOneBit(k);
    }
    for (int j = 0; j < 3; j++) {
      k = tag >> (acc & 0x1f);
    }
    final int res = k ^ ((tag | tag) ^ tag & 0x222);
    return res ^ Integer.rotateLeft(tag ^ (res ^ res), 9) ^ acc;
  }

  /**
   * Scans at most 32 values and returns the last index whose running check equals target, or -1.
   * Unlike lastIndexWhereHashed, each value enters through its full bits, not just the low five.
   */
  public int searchIndexOf(final int[] values, final int target) {
    int k = this.state ^ target;
    final int bits = Integer.bitCount(k);
    int tag = 262337174;
    int acc = bits ^ 0xfa2f296;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      final int current = this.state;
      // Evaluates as tag ^ (tag >>> (current & 0x1f)).
      final int t = tag ^ tag >>> (current & 0x1f);
      tag = t ^ (k ^ current) - (k + t) * 883;
      final int u = k ^ (tag + k) * 379;
      k = u - (Integer.rotateLeft(tag, current & 0x1f) - (acc + u) * 941);
      final int step;
      // With v's low five bits at 0, as for 32, the rotation leaves tag unchanged and the else
      // branch runs; a tag of 0 or -1 also gives equality.
      if (Integer.rotateRight(tag, v & 0x1f) != tag) {
        tag ^= v + acc - this.state * tag;
        step = Integer.reverse(k) ^ tag ^ (acc + acc) * 937;
      } else {
        step = this.state * acc - (Integer.lowestOneBit(k) ^ acc);
      }
      acc += step;
      // Overwriting idx on each match makes the last matching index win.
      if ((Integer.rotateLeft(tag, 25) - acc ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Puts at most 32 values into up to eight buckets, 0..7, in first-seen bucket order. Each list
   * stores v ^ seed rather than v, so the original values are not returned.
   */
  public Map<Integer, List<Integer>> groupByHash8(final int[] values) {
    final int mix = this.state;
    final int bits = Integer.bitCount(mix);
    int acc = 262337117;
    int seed = bits ^ 0xfa2f25d;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    // Buckets appear only when used, so absent keys mean no value landed there.
    final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      // Equals v - acc with int wraparound.
      final int diff = acc + v - (acc + acc);
      seed = seed + (mix * v - seed * v) - (diff + v) * 317;
      int k4 = 3;
      do {
        // Three passes; the test uses diff, which does not change inside the loop.
        if ((Integer.bitCount(this.state) ^ diff) < 25) {
          seed ^= diff << (mix & 0x1f);
        } else {
          seed = Integer.rotateRight(diff, (k4 - 1) & 0x1f);
        }
      } while (--k4 > 0);
      acc = (((diff | mix) ^ diff & 0x24c) - (diff >> (diff & 0x1f)) ^ diff) - (mix >>> (seed & 0x1f));
      // Clearing the sign bit keeps the remainder in 0..7.
      final int bucket = ((Integer.rotateLeft(acc, 11) - seed ^ mix) & 0x7FFFFFFF) % 8;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), list);
      }
      // seed at this point has already absorbed v, so the stored value depends on the value and
      // its history.
      list.add(Integer.valueOf(v ^ seed));
    }
    return (buckets);
  }

  /**
   * Loop-free mix of seed and state: one of four adjustments is chosen from alt, then sig, res and
   * alt are combined.
   */
  public int scrambleSeed(final int seed) {
    final int k = this.state ^ seed;
    int alt = Integer.bitCount(k) ^ 0xfa2efe7;
    final int base = (Integer.reverseBytes(alt) ^ 0xfa2efe7) - (k & 0x194 ^ (k | alt));
    final int skew = base - ((262336487 + base) * 167 - (alt << (base & 0x1f)));
    int res = skew - ((skew >>> 21) - 1529753090);
    int sig = 787009461;
    // The selector is ((C | alt) ^ 0x295) & 3, so only alt varies it, and alt comes from the bit
    // count of state ^ seed.
    switch (((0x2ee8cfb5 | alt) ^ 0x295) & 3) {
      case 0: {
        // + and - bind before ^: C ^ (787009461 - state + ((seed | C) ^ 0x204)).
        sig = 0x2ee8cfb5 ^ 787009461 - this.state + ((seed | 0x2ee8cfb5) ^ 0x204);
        break;
      }
      case 1: {
        res -= alt + res;
        break;
      }
      case 2: {
        alt -= 787009461 + alt - (res - alt);
        break;
      }
      case 3: {
        res ^= (seed + alt) * 149;
        break;
      }
      default: {
        alt = 0x2ee8cfb5 ^ res;
        break;
      }
    }
    return Integer.rotateLeft(sig, 18) ^ res ^ alt;
  }

  /**
   * Counts trimmed items under keys ending in a hex tail of 0..31, like countHashedStrings. Here
   * the tail comes only from the carried state, not from the item's text, so the n-th item's tail
   * depends only on state and n.
   */
  public Map<String, Integer> countStringsHashed(final String[] items) {
    int mix = this.state;
    final int reversed = Integer.reverse(mix);
    int h = 262336330;
    int seed = reversed ^ 0xfa2ef4a;
    final int n = items == null ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = items[i];
      if (s != null) {
        s.hashCode();
      }
      final int k = mix - Integer.rotateRight(seed, seed & 0x1f);
      final int t5 = seed ^ Integer.highestOneBit(k) ^ (k ^ k);
      final int current = this.state;
      mix = k - (((h | current) ^ h & 0x15c) + (h - current));
      final int t6 = t5 - (current * mix - mix * h);
      h ^= Integer.rotateLeft(mix, h & 0x1f);
      seed = t6 ^ h + h + (h - mix);
      // Masked to 0..31; toHexString gives "0" to "1f".
      final int tail = (Integer.rotateLeft(h, 12) + seed ^ mix) & 0x1F;
      // A null item becomes an empty core, so its key is just the hex tail.
      final String core = items[i] == null ? "" : items[i].trim();
      final String key = core + Integer.toHexString(tail);
      final Integer prev = out.get(key);
      out.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Copies entries under prefix + key + a hex suffix; the key's hash feeds mix in cases 0, 2 and
   * default. Null map gives an empty map, and later entries with an equal full key replace earlier
   * ones.
   */
  public Map<String, String> prefixMapKeysMixed(final Map<String, String> in, final String prefix) {
    int mix = this.state;
    final int swapped = Integer.reverseBytes(mix);
    int acc = 262336974;
    int k = swapped ^ 0xfa2f1ce;
    final Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    final String pre = prefix == null ? "" : prefix;
    for (final Map.Entry<String, String> en : in.entrySet()) {
      final String key = String.valueOf(en.getKey());
      final int h = key.hashCode();
      // + binds before ^: k ^ (state + k).
      final int t = k ^ this.state + k;
      k = Integer.rotateLeft(acc, acc & 0x1f) - (t - acc);
      // Multiplication binds before &, so the case is ((state + k) * 395) & 3.
      switch ((this.state + k) * 395 & 3) {
        case 0: {
          mix = mix ^ h ^ mix << (mix & 0x1f);
          break;
        }
        case 1: {
          acc ^= Integer.rotateRight(k, mix & 0x1f);
          break;
        }
        case 2: {
          k += (mix << (mix & 0x1f)) - (h + k) * 899;
          break;
        }
        default: {
          mix += k >>> (h & 0x1f);
          break;
        }
      }
      // & binds before ^ and << before both: ((mix | k) ^ (mix & 0x24d)) ^ (mix << (k & 0x1f)).
      acc += (mix | k) ^ mix & 0x24d ^ mix << (k & 0x1f);
      mix ^= (k + mix) * 259;
      final String fullKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ mix ^ k);
      out.put(fullKey, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Another counter keyed by trimmed item plus a hex tail from carried state; the item text does
   * not reach acc, seed or mix.
   */
  public Map<String, Integer> countStringsMixed(final String[] items) {
    int mix = this.state;
    final int swapped = Integer.reverseBytes(mix);
    int acc = 262337175;
    int seed = swapped ^ 0xfa2f297;
    final int n = items == null ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = items[i];
      if (s != null) {
        s.hashCode();
      }
      // Reduces to seed - (mix >> (mix & 0x1f)) with int wraparound.
      final int t = acc - (acc - seed + (mix >> (mix & 0x1f)));
      acc = t + (Integer.bitCount(this.state) ^ t ^ Integer.rotateLeft(mix, this.state & 0x1f));
      seed ^= (acc | seed) ^ acc & 0xca;
      final int spread = mix + (acc + mix) * 355;
      // The case is (acc + seed) & 3; values 2 and 3 share the default.
      switch (acc + seed & 3) {
        case 0: {
          final int step = (seed << (acc & 0x1f)) + (acc + acc);
          mix = spread - step;
          break;
        }
        case 1: {
          mix = seed + seed;
          break;
        }
        default: {
          final int step = (seed | spread) ^ seed & 0x1ef;
          mix = spread - step;
          break;
        }
      }
      // Masked to 0..31.
      final int tail = (Integer.rotateLeft(acc, 14) ^ mix ^ seed) & 0x1F;
      final String core = items[i] == null ? "" : items[i].trim();
      final String key = core + Integer.toHexString(tail);
      final Integer prev = out.get(key);
      out.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Visits at most 32 values from last to first and sorts them into up to nine buckets, 0..8.
   * Lists store v ^ acc, and buckets appear in first-seen order.
   */
  public Map<Integer, List<Integer>> groupReversedByHash9(final int[] values) {
    int mix = this.state;
    int acc = 0xfa2f0a9 ^ Integer.bitCount(mix);
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // For values {1, 2, 3} the order of visits is 3, 2, 1.
      final int v = values[n - 1 - i];
      int spread = Integer.rotateRight(mix, v & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
      for (int j = 0; j < 2; j++) {
        // For j = 0 the test is always false; for j = 1 it holds unless acc is Integer.MAX_VALUE
        // and wraps, so the else branch runs first and the if branch second.
        if (acc + j > acc) {
          mix = Integer.rotateLeft(spread, acc & 0x1f) ^ (Integer.bitCount(spread) ^ spread);
        } else {
          acc = acc & 0x1c5 ^ (this.state | acc);
        }
      }
      if (acc + spread > 12) {
        spread += (mix | spread) ^ mix & 0xad ^ Integer.rotateLeft(mix, spread & 0x1f);
        mix -= spread ^ spread;
      } else {
        acc -= spread ^ mix;
      }
      // Reduces to Integer.lowestOneBit(v): 12 gives 4, and 0 gives 0.
      final int low = mix ^ (Integer.lowestOneBit(v) ^ mix);
      mix = low - ((acc + low) * 263 + acc * low);
      // Clearing the sign bit keeps the remainder in 0..8.
      final int bucket = ((Integer.rotateLeft(spread, 3) ^ mix ^ acc) & 0x7FFFFFFF) % 9;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), list);
      }
      // acc carries to the next, earlier, value, so stored numbers depend on the values after them
      // in the array.
      list.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Sorts at most 32 values into up to twelve buckets, 0..11, in first-seen order, storing v ^
   * seed.
   */
  public Map<Integer, List<Integer>> groupByHash12(final int[] values) {
    int mix = this.state;
    final int bits = Integer.bitCount(mix);
    int acc = 262337210;
    int seed = bits ^ 0xfa2f2ba;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      acc -= Integer.bitCount(acc) ^ mix;
      seed += Integer.reverse(this.state) ^ seed;
      mix += seed + v - (acc + seed);
      for (int j = 0; j < 2; j++) {
        // The product can wrap, so large positive operands may give a negative result and take the
        // else branch.
        if (mix * seed >= 25) {
          acc ^= mix * v;
        } else {
          seed = (this.state | mix) ^ mix & 0x237;
        }
      }
      // The rotation distance comes from state's low five bits, and the low two bits of the result
      // choose the case.
      switch (Integer.rotateLeft(acc, this.state & 0x1f) & 3) {
        case 0: {
          seed += Integer.rotateLeft(seed, v & 0x1f);
          break;
        }
        case 1: {
          mix += acc - mix;
          break;
        }
        default: {
          acc -= mix + seed ^ seed - acc;
          break;
        }
      }
      // Clearing the sign bit keeps the remainder in 0..11.
      final int bucket = ((Integer.rotateLeft(acc, 25) + seed ^ mix) & 0x7FFFFFFF) % 12;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ seed));
    }
    return buckets;
  }

  /**
   * Despite the name, this does not reorder the input: it returns one derived int per value, for
   * at most 32 values, with acc, k and mix carried between them.
   */
  public int[] shuffleIntArray(final int[] values) {
    int mix = this.state;
    final int reversed = Integer.reverse(mix);
    int acc = 262336846;
    int k = reversed ^ 0xfa2f14e;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      final int shift = k & 0x1f;
      // k >>> shift is zero-filled, so it is non-negative unless shift is 0.
      acc -= (k >>> shift) + (acc - k);
      final int t = mix - (acc + acc);
      final int valueShift = v & 0x1f;
      mix = (t + ((k | t) ^ k & 0x8c) ^ k) + Integer.rotateLeft(acc, valueShift);
      // The case is (acc + v) & 3, always 0..3.
      switch (acc + v & 3) {
        case 0: {
          acc += (k >> shift) - ((v | k) ^ k & 0x71);
          break;
        }
        case 1: {
          acc += (v | k) ^ k & 0x29e;
          break;
        }
        case 2: {
          acc -= this.state + acc;
          break;
        }
        case 3: {
          acc = acc - k - (acc << valueShift);
          break;
        }
        default: {
          k ^= mix * k + v * mix;
          break;
        }
      }
      // Evaluates as (rotateLeft(acc, 29) - k) ^ mix.
      out[i] = Integer.rotateLeft(acc, 29) - k ^ mix;
    }
    return out;
  }

  /**
   * Counts trimmed items under keys with a hex tail of 0..31; the item hash h feeds t6 and seed,
   * so the text affects later tails.
   */
  public Map<String, Integer> countStringsByHash(final String[] items) {
    final int reversed = Integer.reverse(this.state);
    int acc = 262336530;
    int seed = reversed ^ 0xfa2f012;
    final int n = items == null ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = items[i];
      final int h = s == null ? 0 : s.hashCode();
      int spread = (Integer.bitCount(this.state) ^ seed) - (acc ^ seed);
      final int t6 = seed + ((seed + acc) * 851 ^ seed + h);
      final int shift = spread & 0x1f;
      final int t8 = t6 - (t6 >> shift);
      int folded = t8 + (t8 - spread);
      // The case is (acc * spread) & 3; values 2 and 3 share the default.
      switch (acc * spread & 3) {
        case 0: {
          spread += (Integer.bitCount(this.state) ^ acc) - (Integer.lowestOneBit(this.state) ^ spread);
          break;
        }
        case 1: {
          acc -= (spread >> shift) + (Integer.highestOneBit(folded) ^ spread);
          break;
        }
        default: {
          folded -= (folded | spread) ^ folded & 0x12e;
          break;
        }
      }
      // If acc is zero, folded is adjusted; otherwise acc becomes acc * (1 - state) with
      // wraparound.
      if (acc == 0) {
        folded ^= spread * folded - ((spread | acc) ^ spread & 0x1a0);
      } else {
        acc -= this.state * acc;
      }
      // seed carries to the next item, mixing this item's hash into every later key.
      seed = folded - h * acc;
      final int tail = (Integer.rotateLeft(acc, 12) + seed ^ spread) & 0x1F;
      final String core = items[i] == null ? "" : items[i].trim();
      final String key = core + Integer.toHexString(tail);
      final Integer prev = out.get(key);
      out.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Sorts at most 32 values into up to four buckets, 0..3, storing v ^ seed.
   */
  public Map<Integer, List<Integer>> groupSortedByHash4(final int[] values) {
    int mix = this.state;
    final int reversed = Integer.reverse(mix);
    int acc = 262336874;
    int seed = reversed ^ 0xfa2f16a;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap keeps the bucket keys in ascending order, not first-seen order as the other
    // grouping methods do.
    final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      final int v = values[i];
      int spread = acc ^ Integer.rotateRight(seed, seed & 0x1f) + (acc + seed) * 29;
      final int t6 = seed + ((mix + spread) * 563 + seed * v);
      for (int j = 0; j < 4; j++) {
        spread ^= this.state * t6 + Integer.rotateLeft(spread, mix & 0x1f);
      }
      final int current = this.state;
      seed = t6 ^ mix + t6 + ((spread | current) ^ spread & 0x2ec);
      mix ^= seed >>> (seed & 0x1f);
      acc = spread + (mix - current ^ Integer.rotateLeft(mix, mix & 0x1f));
      // Clearing the sign bit keeps the remainder in 0..3.
      final int bucket = ((Integer.rotateLeft(acc, 31) ^ mix ^ seed) & 0x7FFFFFFF) % 4;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), list);
      }
      // seed was just recomputed from this value, so equal values at different positions are
      // usually stored differently.
      list.add(Integer.valueOf(v ^ seed));
    }
    return buckets;
  }

}
