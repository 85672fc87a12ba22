/*
 * Turns arrays, strings, matrices, maps and int pairs into deterministic hashes, derived long
 * sequences, scaled copies, text splits and bucket counts. Each method copies seed into local
 * registers (usually state, acc, mix or t), runs one round of shifts, rotations, multiplies and
 * xors per input element, and derives its output from those registers. Null arrays, strings and
 * maps are treated as empty, and null matrix rows are skipped. No method writes a field, so calls
 * can run in any order, but assigning a new seed changes every later result. Java precedence
 * decides many expressions here: * and + bind tighter than shifts, shifts tighter than
 * comparisons, and & tighter than ^.
 */
package app.hash148;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrices) before being mixed.
 */
public final class HashMixer7 {
  /**
   * Read by every method at call time; it is public and non-final, so changing it changes all
   * later outputs for the same arguments.
   */
  public int seed = 317297;

  public final long salt = 642174326L;

  /**
   * Folds the longs into one 64-bit hash by updating acc and mix once per element. state stays at
   * seed throughout, so only acc and mix carry information between rounds. An empty or null array
   * skips the loop and returns a value built from the starting constants and seed alone.
   */
  public long hashLongsSeeded(long[] longs) {
    int state = seed;
    int acc = 642175158;
    int mix = Integer.bitCount(state) ^ 0x2646d0b6;

    int n = (longs == null) ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long x = longs[i];
      // Folds the high half into the low half so both halves affect the round; for example
      // 0x0000000100000002L gives v = 1 ^ 2 = 3.
      int v = (int) (x ^ (x >>> 32));
      int t = mix - (state ^ v);
      // Because - binds tighter than ^, t - t ^ (acc ^ seed) is 0 ^ (acc ^ seed), so u is t + (acc
      // ^ seed).
      int u = t + (t - t ^ (acc ^ seed));
      int w = u + (Integer.rotateLeft(acc, seed & 31) ^ (u + v) * 805);
      int p = acc + ((acc | v) ^ acc & 0x292);
      acc = p ^ Integer.rotateRight(p, p & 31);
      mix = w ^ acc * acc + ((v | acc) ^ acc & 0x2c1);
    }
    // This is (f << 32) ^ (acc & 0xffffffffL), where f = (rotateLeft(acc, 21) + mix) ^ state. f
    // fills the high 32 bits and acc the low 32 bits with no overlap, so the xor acts as a plain
    // concatenation.
    return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one long per element, where out[i] is the running sum of the packed round values for
   * elements 0..i; the long sum wraps on overflow. A reading steers state only through its low
   * five bits, which pick a rotation.
   */
  public long[] hashIntsToLongs(int[] readings) {
    int state = seed;
    int acc = 642174934;
    int mix = Integer.bitCount(state) ^ 0x2646cfd6;

    int n = (readings == null) ? 0 : Math.min(readings.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = readings[i];
      Integer.bitCount(acc * mix ^ Integer.rotateLeft(mix, state & 31));
      // acc is rebuilt from seed and the previous state each round rather than accumulated.
      acc = seed * state;
      // (state | state) ^ state & 0x120 is state ^ (state & 0x120), which is state with bits 0x120
      // cleared.
      state -= Integer.rotateRight(state, v & 31) ^ ((state | state) ^ state & 0x120);
      mix -= (state + state) * 637 + (seed + state);
      // Packs this round's value into high and low halves, then adds it to the total, so out[i] -
      // out[i - 1] (with wrapping) gives round i's packed value.
      sum += (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Combines two ints in one straight pass with no loop. a and b first meet as b ^ a ^ seed, but a
   * is used again in the branches and the final step, so swapping the arguments can change the
   * result.
   */
  public int mixInts(int a, int b) {
    int h = b ^ a ^ seed;
    int acc = 642174544;
    int t = Integer.reverseBytes(h) ^ 0x2646ce50 ^ Integer.highestOneBit(seed);
    int u = t ^ 642174544 + seed;
    int r = h + (h ^ seed ^ (u + 642174544) * 303);
    // Only the low two bits choose the path: 0 and 1 each rebuild acc, while 2 and 3 share the
    // else branch, which keeps acc at its starting constant and shifts u instead.
    int sel = (u ^ 0x2646ce50) & 3;
    if (sel == 0) {
      acc = 642174544 - (Integer.rotateRight(642174544, a & 31) ^ r - a);
    } else if (sel == 1) {
      acc = 642174544 + (u + u + Integer.rotateRight(u, a & 31));
    } else {
      u += seed + 642174544;
    }
    // Parsed as (u + acc) ^ (acc + a).
    int w = u + acc ^ acc + a;
    return Integer.rotateLeft(w ^ (w ^ u) + (Integer.reverse(w) ^ u), 1) + u ^ r;
  }

  /**
   * Produces one output character per input character, each one of the 64 codes from ' ' (32) to
   * '_' (95). The character enters state at the end of its round, so output i depends on input
   * characters 0..i.
   */
  public String hashText(String input) {
    int state = seed;
    int acc = 642174448;
    int mix = Integer.bitCount(state) ^ 0x2646cdf0;

    String txt = (input == null ? "" : input);
    StringBuilder sb = new StringBuilder();
    int n = Math.min(txt.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = txt.charAt(i);
      int r = state - ((Integer.reverse(seed) ^ mix) + ((seed | mix) ^ mix & 0x3b1));
      int k = 4;
      // The do-while runs four times, with k = 4, 3, 2, 1.
      do {
        mix += mix >>> (acc & 31);
        r ^= seed + acc;
      } while (--k > 0);
      int p = acc - (acc >> (mix & 31) ^ (acc ^ r));
      // p ^ p is zero, so q equals p.
      int q = p + (p ^ p);
      acc = q - (r << (q & 31));
      state = r ^ c + r - ((mix | r) ^ mix & 0x1a9);
      // Masking with 0x3f keeps 0..63 and adding 32 maps that to 32..95; for example a masked 33
      // becomes 65, the character 'A'.
      sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Spreads the characters over six buckets, adding 1 to 4 to one bucket per character, so for a
   * capped length n the counts total between n and 4n. An empty or null string returns six zeros.
   */
  public int[] bucketCountsSeeded(String s) {
    int state = seed;
    int acc = 642175313;
    int mix = Integer.bitCount(state) ^ 0x2646d151;

    String t = (s == null ? "" : s);
    int n = Math.min(t.length(), 64);
    int[] counts = new int[6];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      mix -= Integer.rotateLeft(mix, seed & 31);
      for (int k = 0; k < 2; k++) {
        mix += (acc >> (state & 31)) + (state - acc);
        acc ^= (mix ^ state) + Integer.rotateLeft(state, k & 31);
      }
      int[] z = new int[2];
      // Parsed as acc += (state - c) ^ (seed + mix); this is the only place the character enters
      // the round.
      acc += state - c ^ seed + mix;
      z[0] = Integer.rotateRight(state, state & 31);
      z[1] = seed + acc;
      for (int k = 0; k < 2; k++) {
        state = (z[k] + mix) * 465 - Integer.rotateLeft(acc, mix & 31);
      }
      state -= acc * state;
      // Clearing the sign bit with 0x7fffffff keeps the remainder non-negative, so the index is
      // always 0..5; (mix & 3) + 1 adds 1..4.
      counts[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Emits min(64, max(0, count)) longs, so a negative count gives an empty list. Because count is
   * also xored into the starting mix, generateLongs(4) need not begin with the same values as
   * generateLongs(3).
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int acc = 642174333;
    int t = Integer.reverseBytes(mix) ^ 0x2646cd7d;

    List<Long> res = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      for (int k = 0; k < 2; k++) {
        t ^= Integer.reverseBytes(t) ^ acc;
        // acc ^ acc is zero, so each pass sets acc to (acc + mix) * 975, with the int product
        // wrapping.
        acc = (acc ^ acc) + (acc + mix) * 975;
      }
      // Unsigned shift by the low five bits of mix; a shift of 0 leaves t unchanged.
      t >>>= mix & 31;
      // Parsed as ((t ^ i) + acc * i) ^ (t * acc + (t >> (seed & 31))); in round 0 the acc * i
      // term is zero.
      mix = (t ^ i) + acc * i ^ t * acc + (t >> (seed & 31));
      res.add((long) (Integer.rotateLeft(acc, 6) - t ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return res;
  }

  /**
   * Counts how often each derived key occurs. A key is the trimmed item (null becomes "") followed
   * by one or two lowercase hex digits, "0" to "1f", from a value that depends on the item's
   * hashCode and on all earlier rounds. Equal items at different positions can therefore land
   * under different keys. LinkedHashMap keeps keys in order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int state = seed;
    int acc = 642174580;
    int mix = Integer.reverseBytes(state) ^ 0x2646ce74;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item hashes as 0, the same as the empty string, whose hashCode is also 0.
      int v = (s == null ? 0 : s.hashCode());
      int t = state + (Integer.rotateRight(mix, v & 31) ^ mix - state);
      int u = acc + Integer.rotateRight(t, acc & 31) ^ ((v | t) ^ t & 0x332 ^ (t ^ v));
      for (int k = 0; k < 1; k++) {
        if (Integer.rotateRight(t, mix & 31) < t) {
          t = (u | mix) ^ u & 0x374;
        } else {
          u ^= mix * u;
        }
      }
      state = t - (((u | t) ^ u & 0x38a) + (u + seed) * 93);
      acc = u ^ (u ^ seed ^ Integer.rotateLeft(u, seed & 31));
      // & 31 keeps 0..31, so toHexString yields one or two characters; for example 26 gives "1a".
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 31);
      // getOrDefault gives 0 for a new key, so the first occurrence stores 1 and each repeat adds
      // 1.
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }

  /**
   * Builds the same kind of counting map as countStrings. Here the registers that make the suffix
   * are updated only from seed and their own earlier values, so for a given seed the suffix at
   * each position is fixed, and the trimmed text alone decides which keys merge.
   */
  public Map<String, Integer> countTrimmedStrings(String[] items) {
    int state = seed;
    int acc = 642175079;
    int mix = Integer.reverse(state) ^ 0x2646d067;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      if (s != null) {
        s.hashCode();
      }
      acc = (acc + acc) * 263 - (state + state) * 217;
      int t = mix * seed + (mix - acc);
      state = t + (acc - t + (mix + acc) * 547);
      mix = Integer.rotateRight(state, seed & 31);
      Integer.highestOneBit(mix);
      int shift = state & 31;
      // Each pass shifts by the same amount, so 4 * shift bits go in total: shift 0 leaves mix
      // unchanged, shift 3 removes 12 bits, and any shift of 8 or more clears mix to zero.
      for (int k = 0; k < 4; k++) {
        mix >>>= shift;
      }
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 31);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }

  /**
   * Returns a copy in which each double is multiplied by a factor of 1 to 128 and divided by |mix|
   * + 1, with mix taken after that element's round. The low 32 bits of each value's IEEE 754 bit
   * pattern steer the registers. The usual floating-point rules apply, so NaN stays NaN,
   * infinities keep their sign and zeros stay zero.
   */
  public double[] scaleDoubles(double[] xs) {
    int state = seed;
    int acc = 642174417;
    int mix = Integer.reverseBytes(state) ^ 0x2646cdd1;

    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the bit pattern; for 1.0, 2.0 and 0.5 those bits are all
      // zero, so such values steer the round alike.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int t = acc ^ (seed + mix) * 173 - (acc - acc);
      for (int k = 0; k < 3; k++) {
        int u = mix ^ (t ^ state ^ mix >> (t & 31));
        mix = u ^ Integer.rotateLeft(u, seed & 31) + seed * t;
      }
      // t ^ t is zero, so w = state + (bits - t) + ((t ^ mix) - (seed + t) * 693); this is the
      // main place the input bits enter.
      int w = state + ((t ^ t) - (t - bits)) + ((t ^ mix) - (seed + t) * 693);
      int shift = mix & 31;
      int z = w ^ t >> shift;
      // z - (z + z) equals -z with wrapping, so state becomes the negation of z.
      state = z - (z + z);
      if (((state | state) ^ state & 0xc6) > state) {
        state = (mix << (bits & 31)) + (state ^ bits);
        acc = t - (bits + mix - state * t);
      } else {
        acc = t ^ (t << shift) + t * t;
      }
      // The mask 0x7f plus 1.0 gives a factor of 1..128. Casting mix to double before Math.abs
      // turns Integer.MIN_VALUE into 2147483648 instead of a negative number, so the divisor is at
      // least 1.
      ys[i] = xs[i] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return ys;
  }

  /**
   * Spreads the characters over three buckets, walking them from the last back to the first and
   * adding 1..4 to one bucket per character.
   */
  public int[] hashTextAlt(String input) {
    int state = seed;
    int acc = 642175027;
    int mix = Integer.reverse(state) ^ 0x2646d033;

    String t = (input == null ? "" : input);
    int n = Math.min(t.length(), 64);
    int[] res = new int[3];
    for (int i = 0; i < n; i++) {
      // n - 1 - i reverses within the capped prefix, so for a 100-character string the walk covers
      // characters 63 down to 0, not the last 64.
      char c = t.charAt(n - 1 - i);
      int r = state ^ (acc + mix) * 299;
      int shift = r & 31;
      mix ^= Integer.rotateLeft(acc, shift) - Integer.rotateLeft(mix, mix & 31);
      // The test is signed, and lowestOneBit(c) never reaches the sign bit, so any negative acc
      // takes the first branch.
      if ((Integer.lowestOneBit(c) ^ acc) <= 7) {
        acc = mix * r - mix + (r >> shift);
      } else {
        r -= r - acc + (mix + acc) * 15;
      }
      state = r ^ ((acc | mix) ^ acc & 0x8b);
      res[((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return res;
  }

  /**
   * Maps the bytes to as many output bytes, starting mix from key ^ seed, so the same bytes under
   * different keys give different output. Each output byte is the low eight bits of a value built
   * from acc, t and mix after that byte's round.
   */
  public byte[] mixBytesSeeded(byte[] in, int key) {
    int mix = key ^ seed;
    int acc = 642174506;
    int t = Integer.reverse(mix) ^ 0x2646ce2a;

    int L = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[L];
    for (int i = 0; i < L; i++) {
      byte v = in[i];
      int u = acc ^ ((seed + acc) * 779 ^ acc * mix);
      int k = 3;
      do {
        u += t + mix - (u - t);
        mix -= mix >>> (t & 31);
      } while (--k > 0);
      // v is a signed byte (-128..127), but v & 31 still gives a rotation of 0..31; in t ^ v the
      // byte is sign-extended first.
      mix += Integer.rotateLeft(t, v & 31) - (t ^ v);
      int shift = mix & 31;
      int w = t + (mix >>> shift ^ t * v);
      // Taken only when w rotated by shift equals u exactly.
      if (Integer.rotateLeft(w, shift) == u) {
        u ^= mix - w;
        mix += (seed ^ w) + (Integer.lowestOneBit(w) ^ u);
      } else {
        w -= (v ^ u) + (Integer.reverse(u) ^ w);
      }
      t = Integer.rotateRight(w, seed & 31) + (seed + mix) * 445;
      acc = u + (mix * t ^ t - u);
      out[i] = (byte) (Integer.rotateLeft(acc, 5) + t ^ mix);
    }
    return out;
  }

  /**
   * Produces one scrambled byte per input byte, starting mix from key ^ seed; the input byte
   * enters acc, which carries into every later round.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int mix = key ^ seed;
    int acc = 642175144;
    int t = Integer.bitCount(mix) ^ 0x2646d0a8;

    int L = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[L];
    for (int i = 0; i < L; i++) {
      // in[i] is sign-extended, so byte 0xFF adds -1 here, not 255.
      acc -= (in[i] + mix) * 63;
      for (int k = 3; k >= 0; k--) {
        // Clears the lowest set bit of mix on each pass, e.g. 0b1100 becomes 0b1000; once mix is
        // zero it stays zero for the rest of this inner loop.
        mix ^= Integer.lowestOneBit(mix);
        t -= (mix ^ k) - mix * k;
      }
      mix = (mix ^ t - mix - (seed + acc) * 911) + (Integer.reverse(t) ^ t);
      out[i] = (byte) (Integer.rotateLeft(acc, 9) - t ^ mix);
    }
    return out;
  }

  /**
   * Cuts the characters into consecutive chunks. Each character joins the current chunk, and the
   * chunk closes after it when bits 1 and 2 of the round's final value are both zero. Joined in
   * order, the chunks rebuild the capped prefix, and none is empty; empty or null input gives an
   * empty list.
   */
  public List<String> splitChunks(String txt) {
    int state = seed;
    int acc = 642175242;
    int mix = Integer.bitCount(state) ^ 0x2646d10a;

    String s = (txt == null ? "" : txt);
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state ^ (Integer.bitCount(c) ^ acc) - (mix ^ acc);
      int u = acc + (Integer.rotateRight(acc, c & 31) - (Integer.lowestOneBit(seed) ^ acc));
      for (int k = 0; k < 1; k++) {
        if (((t | mix) ^ t & 0x149) == u) {
          u -= (t ^ u) - ((t | u) ^ t & 0x1d5);
        } else {
          u *= seed;
        }
      }
      acc = u - (u + u) * 139;
      int w = t + (seed + t) * 993;
      // w ^ (w ^ c) cancels to c, so state becomes the character code for the next round.
      state = w ^ (w ^ c);
      cur.append(c);
      // & 6 tests bits 1 and 2 only, so a value whose low three bits are 000 or 001 closes the
      // chunk.
      if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; the length check keeps out an empty chunk when the last
    // character already closed one.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Splits like splitChunks, but closes a token when the low three bits of the round's value are
   * all zero, and returns an array.
   */
  public String[] splitTokens(String txt) {
    int state = seed;
    int acc = 642174693;
    int mix = Integer.reverseBytes(state) ^ 0x2646cee5;

    String s = (txt == null ? "" : txt);
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc += (mix | acc) ^ mix & 0x3ae ^ mix + state;
      for (int k = 0; k < 3; k++) {
        state ^= (acc | mix) ^ acc & 0x8a;
        acc -= mix ^ acc ^ Integer.rotateLeft(state, mix & 31);
      }
      // state - state is zero, so t = mix + (state + acc) * 985.
      int t = mix + ((state + acc) * 985 + (state - state));
      mix = t - acc + (t - c);
      int shift = c & 31;
      int u = acc - c + Integer.rotateRight(acc, shift);
      // u - acc equals rotateRight(acc, shift) - c, so this holds when that rotation equals twice
      // the character code.
      if (u - acc == c) {
        mix ^= acc >> shift;
        state = u ^ ((mix + c) * 305 ^ u << (u & 31));
      } else {
        state = u - u * mix;
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Empty or null input gives a zero-length array.
    return out.toArray(new String[0]);
  }

  /**
   * Copies every entry, in the input map's iteration order and with no size cap, into a new
   * LinkedHashMap under the key prefix + key + hex suffix. Keys and values pass through
   * String.valueOf, so null becomes "null". A null map gives an empty map and a null prefix acts
   * as "". If two entries produce the same new key, the later put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String,String> map, String prefix) {
    int state = seed;
    int acc = 642174785;
    int mix = Integer.reverse(state) ^ 0x2646cf41;

    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null ? "" : prefix);
    for (Map.Entry<String,String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so k is a real string when hashed
      // below.
      String k = String.valueOf(e.getKey());
      int v = k.hashCode();
      int t = (acc ^ v) - (state + ((state | v) ^ state & 0x34c) + v) * 443;
      int r = 2;
      // Runs twice, with r = 2 then 1.
      do {
        if (((seed | acc) ^ acc & 0xce) >= t) {
          mix += t ^ t;
        } else {
          t -= mix + r;
        }
      } while (--r > 0);
      for (int i = 0; i < 3; i++) {
        if (((mix | mix) ^ mix & 0x25) > mix) {
          acc ^= Integer.bitCount(mix) ^ t;
        } else {
          mix += t * i;
        }
      }
      state = mix ^ v ^ (acc ^ mix);
      // toHexString prints all 32 bits unsigned and unpadded, so the suffix is 1 to 8 lowercase
      // hex digits; for example -1 gives "ffffffff".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the characters from the last back to the first and ends a word after any character whose
   * round value has bit 2 clear. Each word holds its characters reversed, and joining the words
   * gives the capped prefix reversed; for "abc", a cut after 'c' gives "c" then "ba".
   */
  public List<String> splitWords(String txt) {
    int state = seed;
    int acc = 642174624;
    int mix = Integer.reverse(state) ^ 0x2646cea0;

    String s = (txt == null ? "" : txt);
    int n = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = mix + (mix >> (acc & 31) ^ (state + acc) * 389);
      // bitCount of a char is 0..16, so only the low five bits of acc are flipped.
      int u = acc ^ Integer.bitCount(c);
      state -= (state >> (t & 31)) + Integer.rotateLeft(t, c & 31);
      int w;
      if (Integer.rotateRight(t, seed & 31) < state) {
        w = u + t * seed;
        // t - t is zero, so state is xored with the rotated w alone.
        state ^= Integer.rotateRight(w, seed & 31) ^ t - t;
      } else {
        w = u ^ t * u + (t ^ c);
      }
      acc = (Integer.highestOneBit(seed) ^ state) - (Integer.bitCount(w) ^ state);
      mix = t - seed;
      cur.append(c);
      if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 4) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }

  /**
   * Straight-line mix of two ints that takes one of four updates, chosen by the low two bits of
   * reverse(p) ^ p.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int t = Integer.reverse(h) ^ 0x2646d138;
    int u = 642175288 - (h ^ a);
    int w = h ^ (Integer.highestOneBit(a) ^ u);
    int r = t + (u + t ^ (Integer.reverseBytes(seed) ^ t));
    int p = u + (u - r + (Integer.lowestOneBit(u) ^ w));
    // w - (w - a) equals a under wrapping arithmetic, so q starts as a.
    int q = w - (w - a);
    int sel = (Integer.reverse(p) ^ p) & 3;
    if (sel == 0) {
      p += q >> (p & 31) ^ (Integer.reverse(p) ^ r);
    } else if (sel == 1) {
      // r ^ r cancels, so r becomes r ^ ((p + r) * 509).
      r ^= r ^ r ^ (p + r) * 509;
    } else if (sel == 2) {
      r ^= (r + r) * 203;
    } else {
      q -= (seed | p) ^ p & 0x1ed;
    }
    return Integer.rotateLeft(p, 29) + r ^ q;
  }

  /**
   * Works like hashText but walks the characters from the last back to the first, so output
   * position 0 is derived from input character n - 1.
   */
  public String reverseHashText(String input) {
    int state = seed;
    int acc = 642174440;
    int mix = Integer.bitCount(state) ^ 0x2646cde8;

    String s = (input == null ? "" : input);
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      state = state - (state ^ acc) - (Integer.reverseBytes(seed) ^ mix);
      // The body runs once with k = 0, so mix * k is zero and the update is acc + (state >>> (acc
      // & 31)) - (state + state).
      for (int k = 0; k >= 0; k--) {
        acc = acc + (state >>> (acc & 31)) - (mix * k ^ state + state);
      }
      int t = acc - state - (acc ^ Integer.reverseBytes(acc));
      int sel = (t + t) * 689 & 3;
      if (sel == 0) {
        mix -= Integer.rotateRight(t, state & 31) - (seed ^ t);
      } else if (sel == 1) {
        t += (t | c) ^ t & 0x43;
      } else if (sel == 2) {
        mix -= t * t;
      } else if (sel == 3) {
        mix ^= (seed ^ state) + (Integer.highestOneBit(c) ^ state);
      } else {
        t ^= t * t ^ Integer.rotateRight(mix, c & 31);
      }
      int u = t - (mix - seed);
      acc = Integer.rotateLeft(u, mix & 31) + ((state | state) ^ state & 0x36a) ^ u;
      out.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces one printable character (32..95) per input character in forward order; the character
   * enters only through the overflow test and the branch it picks.
   */
  public String digestText(String s) {
    int state = seed;
    int acc = 642174789;
    int mix = Integer.reverseBytes(state) ^ 0x2646cf45;

    String t = (s == null ? "" : s);
    int n = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      state -= (seed + state) * 805 - Integer.rotateRight(acc, acc & 31);
      // acc ^ (reverse(mix) ^ acc) cancels to reverse(mix).
      int r = acc ^ (Integer.reverse(mix) ^ acc);
      // r - r is zero, so acc becomes (mix | seed) ^ (mix & 0x224).
      acc = r - r ^ ((mix | seed) ^ mix & 0x224);
      // c is never negative, so this holds only when c is 0 or the sum wraps; e.g. state =
      // 2147483600 and c = 'a' (97) gives a negative sum.
      if (state + c <= state) {
        int u = mix - ((acc + c) * 287 ^ state * seed);
        mix = u ^ (c + u ^ (Integer.reverse(seed) ^ acc));
      } else {
        state -= acc - seed ^ state + acc;
      }
      for (int k = 2; k >= 0; k--) {
        if (((state | k) ^ state & 0x2aa) <= acc) {
          mix -= Integer.rotateLeft(acc, state & 31);
        } else {
          state ^= (acc ^ state) + (mix - k);
        }
      }
      out.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes rows left to right into one 64-bit value packed like hashLongsSeeded. Null rows are
   * skipped, and each row is capped on its own, so ragged rows work.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int acc = 642174484;
    int mix = Integer.reverse(state) ^ 0x2646ce14;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        int t = state ^ ((seed | mix) ^ mix & 0x3b4) + ((mix | v) ^ mix & 0x48);
        for (int k = 0; k < 2; k++) {
          t ^= t + seed;
          // mix and seed are fixed in this loop, so acc ends as mix - seed while t is updated
          // twice.
          acc = mix - seed;
        }
        int shift = v & 31;
        int step = t * mix;
        Integer.rotateRight(acc, shift);
        // Adding step four times gives acc + 4 * step with wrapping.
        for (int k = 0; k < 4; k++) {
          acc += step;
        }
        state = t ^ Integer.rotateLeft(acc, acc & 31);
        mix = Integer.rotateLeft(mix, shift) ^ ((acc | acc) ^ acc & 0x2a4);
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits min(64, max(0, count)) longs, with rev counting down from lim - 1 so the last round sees
   * rev = 0; count also seeds mix, so different counts give different lists.
   */
  public List<Long> deriveLongList(int count) {
    int mix = seed ^ count;
    int acc = 642175225;
    int t = Integer.reverseBytes(mix) ^ 0x2646d0f9;

    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int rev = (lim - 1) - i;
      int u = t ^ acc - mix;
      int w = (acc + u) * 247 + (u + mix) * 409;
      for (int k = 0; k < 2; k++) {
        mix = w + w;
        w -= seed ^ mix;
      }
      int[] st = new int[4];
      t = (acc + rev) * 421;
      mix += Integer.rotateLeft(mix, mix & 31);
      st[0] = (t | rev) ^ t & 9;
      st[1] = (mix + mix) * 815;
      st[2] = Integer.bitCount(rev) ^ mix;
      st[3] = Integer.highestOneBit(acc) ^ mix;
      // Folds the four st values into acc in order; s is only the loop index here.
      for (int s = 0; s < 4; s++) {
        int x = st[s];
        acc += t + x + ((x | acc) ^ acc & 0x34d);
      }
      out.add((long) (Integer.rotateLeft(acc, 1) - t ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns one int per element, each built from state, acc and mix after that element's round.
   */
  public int[] transformInts(int[] in) {
    int state = seed;
    int acc = 642174794;
    int mix = Integer.reverseBytes(state) ^ 0x2646cf4a;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      acc = (acc | state) ^ state & 0x14;
      int t = state + (Integer.highestOneBit(seed) ^ mix);
      state = t ^ Integer.rotateLeft(acc, seed & 31) - (t + acc) * 927;
      for (int j = 0; j < 4; j++) {
        // + binds tighter than >>>, so acc becomes (acc + (...)) >>> (seed & 31); the inner term
        // depends only on mix and seed, so it is the same on all four passes while acc changes.
        acc = acc + (Integer.lowestOneBit(mix) ^ mix ^ (Integer.bitCount(seed) ^ mix)) >>> (seed & 31);
      }
      out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Advances the registers once per element and returns the last index whose round value
   * ((rotateLeft(acc, 26) + t) ^ mix) equals key, or -1 when none does or the array is empty or
   * null.
   */
  public int indexOfMatch(int[] values, int key) {
    int mix = seed ^ key;
    int acc = 642175252;
    int t = Integer.reverseBytes(mix) ^ 0x2646d114;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      switch ((mix ^ acc) & 3) {
        case 0 -> acc += acc >> (mix & 31) ^ Integer.rotateRight(t, v & 31);
        case 1 -> acc ^= t >> (mix & 31) ^ ((seed | acc) ^ acc & 0x3bf);
        case 2 -> t ^= acc ^ acc;
        default -> acc -= t + acc ^ acc >>> (t & 31);
      }
      acc += Integer.rotateLeft(mix, acc & 31);
      mix ^= mix * mix;
      int u = t - ((mix >> (v & 31)) - (t - seed));
      for (int j = 0; j < 3; j++) {
        u ^= (seed | acc) ^ acc & 0x196;
      }
      t = u - ((u + u) * 361 + (mix - u));
      // idx is overwritten on each match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(acc, 26) + t ^ mix) == key) idx = i;
    }
    return idx;
  }

  /**
   * Runs one round per character and adds 1..4 to one of 14 buckets; the sign bit is cleared
   * before % 14, so the index is 0..13.
   */
  public int[] bucketCounts(String s) {
    int state = seed;
    int acc = 642174787;
    int mix = Integer.reverseBytes(state) ^ 0x2646cf43;

    String t = (s == null ? "" : s);
    int n = Math.min(t.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      t.charAt(i);
      state += seed + state ^ Integer.rotateLeft(mix, mix & 31);
      if (((acc | mix) ^ acc & 0x80) <= state) {
        int u = mix + ((mix | state) ^ mix & 0x20d);
        mix = u - (u + acc) * 413;
      } else {
        // state ^ state is zero, so state is xored with (state | mix) ^ (state & 0x41).
        state ^= ((state | mix) ^ state & 0x41) + (state ^ state);
      }
      acc -= mix ^ state;
      mix = ((state | seed) ^ state & 0x33) - Integer.rotateLeft(acc, seed & 31);
      counts[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * t, and therefore sel, depend only on seed, so with a fixed seed every call takes the same
   * path. a and b enter only through h = b ^ a ^ seed, so mixSeeded(a, b) equals mixSeeded(b, a).
   */
  public int mixSeeded(int a, int b) {
    int h = b ^ a ^ seed;
    Integer.bitCount(h);

    int acc = 642174833;
    Integer.rotateLeft(642174833, a & 31);
    for (int k = 0; k < 4; k++) {
      Integer.rotateRight(h, 17);
    }
    int t = (0x2646cf71 | seed) ^ 0x140;
    int u = h - (642174833 + h ^ (h ^ 0x2646cf71));
    int sel = (t ^ seed) & 3;
    if (sel == 0) {
      u += (seed + 642174833) * 383;
    } else if (sel == 1) {
      u ^= Integer.rotateRight(t, seed & 31) + (seed + t) * 381;
    } else {
      // 642174833 * 2 = 1284349666, so this sets acc to u plus twice the starting acc.
      acc = u + 1284349666;
    }
    return Integer.rotateLeft(acc, 27) + t ^ u;
  }

  /**
   * Maps each int to a mixed value and returns those mixed values sorted, ascending or descending
   * when the flag is set; the input values themselves are not returned.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int state = seed;
    Integer.reverseBytes(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int acc = 642174386;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = seed * acc ^ (Integer.bitCount(acc) ^ acc);
      for (int k = 0; k < 3; k++) {
        state ^= (state ^ acc) + (state + state);
      }
      // Shifts bind looser than - and +, so this is 0 - ((acc - (state + t)) << (v & 31)); the
      // element's low five bits choose the shift.
      acc = (t ^ t) - (acc - (state + t) << (v & 31));
      out[i] = Integer.rotateLeft(acc, 24) - t ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int j = i - 1;
      int key = out[i];
      // The strict comparison stops at equal keys, so equal values keep their relative order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the longs, each folded to 32 bits, into a 64-bit value packed like hashLongsSeeded.
   */
  public long hashLongsAlt(long[] arr) {
    int state = seed;
    int acc = 642174526;
    int mix = Integer.reverseBytes(state) ^ 0x2646ce3e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long z = arr[i];
      int v = (int) (z ^ (z >>> 32));
      int t;
      // lowestOneBit(acc) ^ state equals state only when lowestOneBit(acc) is 0, which happens
      // only when acc is 0.
      if ((Integer.lowestOneBit(acc) ^ state) == state) {
        state ^= Integer.rotateRight(state, v & 31);
        t = mix - state + mix * v;
      } else {
        t = (seed | state) ^ state & 0xda ^ (state + seed) * 881;
      }
      int u = state ^ t;
      state = u - (acc - u);
      // mix + (mix + mix) * 953 equals mix * 1907 with wrapping.
      mix += (mix + mix) * 953;
      acc = ((acc - ((state << (acc & 31)) + mix * v)) * seed ^ mix - v) + (mix + state);
    }
    return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps the bytes to as many output bytes, starting mix from key ^ seed; each byte is xored into
   * t, which carries into later rounds.
   */
  public byte[] mixBytes(byte[] buf, int key) {
    int mix = key ^ seed;
    int acc = 642175110;
    int t = Integer.reverseBytes(mix) ^ 0x2646d086;

    int n = (buf == null) ? 0 : Math.min(buf.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = buf[i];
      acc += ((mix | mix) ^ mix & 0x174) + (mix + seed);
      Integer.reverseBytes(seed);
      for (int j = 0; j < 4; j++) {
        t ^= (mix | acc) ^ mix & 0x4f;
      }
      mix += (acc ^ mix) + Integer.rotateLeft(t, t & 31);
      // b is sign-extended, so byte 0x80 enters as -128.
      t ^= b ^ mix;
      out[i] = (byte) (Integer.rotateLeft(acc, 15) + t ^ mix);
    }
    return out;
  }

  /**
   * Walks the characters from the last back to the first and closes a chunk when bits 1 and 2 of
   * the round's value are clear, so each chunk holds its characters reversed.
   */
  public String[] splitChunksAlt(String txt) {
    int state = seed;
    int acc = 642174679;
    int mix = Integer.reverseBytes(state) ^ 0x2646ced7;

    String s = (txt == null ? "" : txt);
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);
      for (int k = 0; k < 4; k++) {
        if (state >>> (mix & 31) != acc) {
          int t = mix | state;
          acc ^= (mix & 0x350 ^ t) - (t ^ mix & 0x84);
        } else {
          state ^= (mix >> (state & 31)) - (Integer.bitCount(seed) ^ acc);
        }
      }
      int u = mix + ((state | state) ^ state & 0x21a);
      acc = ((state | u) ^ state & 0xfc) - (u + seed) * 653;
      // state * c is the only place the character enters the round.
      mix = u - (Integer.rotateRight(state, seed & 31) ^ state * c);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns the last index whose round value ((rotateLeft(642174414, 9) + acc) ^ mix) equals key,
   * or -1.
   */
  public int findIndexAlt(int[] values, int key) {
    int mix = seed ^ key;
    int acc = Integer.reverse(mix) ^ 0x2646cdce;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc + (acc + acc);
      Integer.rotateLeft(mix, t & 31);
      for (int k = 0; k < 3; k++) {
        // Squaring three times gives t to the eighth power, wrapping in 32 bits.
        t *= t;
      }
      int u = t ^ (t ^ t);
      acc = u + (mix - u - seed * 642174414);
      if ((Integer.rotateLeft(642174414, 9) + acc ^ mix) == key) idx = i;
    }
    return idx;
  }

  /**
   * Returns the last index whose round value ((rotateLeft(acc, 24) - t) ^ mix) equals key, or -1.
   */
  public int findIndexSeeded(int[] values, int key) {
    int mix = seed ^ key;
    int acc = 642174374;
    int t = Integer.bitCount(mix) ^ 0x2646cda6;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 3; k++) {
        // Rotating by 0 returns t unchanged, so the k = 0 pass always takes the else branch; for k
        // = 1 and 2 it depends on t's bit pattern.
        if (Integer.rotateRight(t, k & 31) != t) {
          // The two acc terms cancel, so acc becomes reverse(t).
          acc ^= Integer.reverse(t) ^ acc;
        } else {
          mix ^= t;
        }
      }
      int u = mix + v;
      int w = u ^ (seed + u) * 611 - (Integer.highestOneBit(mix) ^ u);
      mix ^= Integer.lowestOneBit(acc) ^ w;
      int p = w + (acc - mix + (Integer.highestOneBit(v) ^ w));
      t = p - (((p | mix) ^ p & 0x160) - (acc - v));
      for (int k = 1; k >= 0; k--) {
        t = t - seed + (acc + v);
        mix ^= seed * mix ^ ((acc | k) ^ acc & 0x45);
      }
      if ((Integer.rotateLeft(acc, 24) - t ^ mix) == key) idx = i;
    }
    return idx;
  }

  /**
   * Hashes the characters in forward order into one int, starting mix from king ^ seed.
   */
  public int hashStringWithSeed(String s, int king) {
    int mix = king ^ seed;
    int acc = 642174913;
    int t = Integer.bitCount(mix) ^ 0x2646cfc1;

    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int u = acc - (acc + mix + (Integer.reverse(mix) ^ mix));
      int w = (mix + u) * 595 - Integer.rotateLeft(u, c & 31);
      int p = mix - ((t >> (mix & 31)) + w * w);
      // Clearing the lowest set bit never raises t except at Integer.MIN_VALUE, where it gives 0,
      // so the first branch runs for every other t.
      if ((Integer.lowestOneBit(t) ^ t) <= t) {
        p -= (p | t) ^ p & 0x3cf;
        w = Integer.rotateLeft(w, t & 31) - Integer.rotateRight(t, p & 31);
      } else {
        t ^= t << (seed & 31);
      }
      acc = w + t + w;
      mix = p ^ ((c | p) ^ p & 0x46);
    }
    return Integer.rotateLeft(acc, 3) - t ^ mix;
  }

  /**
   * out[i] is the xor of the packed round values for elements 0..i, so out[i] ^ out[i - 1]
   * recovers round i's value and out[0] is round 0's own value.
   */
  public long[] xorChainInts(int[] values) {
    int state = seed;
    int acc = 642174510;
    int mix = Integer.reverseBytes(state) ^ 0x2646ce2e;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      // values[i] & 31 picks the rotation of acc; this is the element's only entry into the round.
      state += Integer.rotateLeft(acc, values[i] & 31) ^ mix * mix;
      mix *= seed;
      for (int k = 0; k < 1; k++) {
        state ^= ((acc | acc) ^ acc & 0x199) + ((mix | acc) ^ mix & 0x236);
        acc = Integer.rotateRight(acc, state & 31) ^ (acc + state) * 809;
      }
      acc -= ((acc | acc) ^ acc & 0x207) + (state << (mix & 31));
      chain ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Sorts transformed values into buckets keyed 0..8, storing v ^ mix rather than v. Buckets
   * appear in the order they are first hit, and each list keeps its elements in input order.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = seed;
    int acc = 642175030;
    int mix = Integer.reverseBytes(state) ^ 0x2646d036;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.lowestOneBit(mix);
      for (int k = 0; k < 3; k++) {
        state ^= state - mix;
      }
      int t = acc - (mix - v + (acc << (seed & 31))) + mix - (mix + state) * 427;
      state -= ((state | state) ^ state & 0x26d) + (Integer.reverseBytes(t) ^ t);
      acc = t ^ Integer.lowestOneBit(mix);
      int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 9;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(v ^ mix);
    }
    return groups;
  }

  /**
   * Derives mixing values from x, y and seed, runs Euclid's method on two positive longs built
   * from the magnitudes of x and y, and returns their greatest common divisor xored with a final
   * mixing value.
   */
  public long gcdMix(int x, int y) {
    int h = x ^ y ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x2646cd97;
    int u = h ^ ((t | x) ^ t & 0x19e);
    int acc = 642174359 - ((642174359 >> (u & 31)) + (Integer.reverse(seed) ^ 0x2646cd97));
    int k = 3;
    do {
      acc -= (acc + seed) * 969 - (t + u) * 113;
      t -= seed ^ u;
    } while (--k > 0);
    int w = u ^ (Integer.lowestOneBit(acc) ^ acc) + (u + u);
    for (int j = 0; j < 3; j++) {
      // Signed test that can wrap: w = Integer.MIN_VALUE with seed = 1 gives Integer.MAX_VALUE,
      // which is above 11.
      if (w - seed > 11) {
        w ^= acc * t + (acc << (seed & 31));
      } else {
        w ^= (seed + w) * 333;
      }
    }
    // Taking abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE); adding (w &
    // 0xff) + 1 makes p at least 1, and q is built the same way.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // Reached once the divisor is 0, when prev holds the gcd: p = 12, q = 8 steps to (8, 4),
        // then (4, 0), and prev is 4. The int term is sign-extended to long before the xor.
        return prev ^ (w ^ Integer.rotateLeft(acc, 26) + t);
      }
      q = prev % p;
    }
  }

  /**
   * Hashes the longs from the last element back to the first.
   */
  public long hashLongsReversed(long[] values) {
    int state = seed;
    int acc = 642174817;
    int mix = Integer.reverse(state) ^ 0x2646cf61;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[n - 1 - i];
      int v = (int) (x ^ x >>> 32);
      int t = acc - (Integer.reverseBytes(acc) ^ mix);
      state += state >>> (t & 31);
      // Four passes with k = 3 down to 0; (mix + k) * 63 wraps in int arithmetic.
      for (int k = 3; k >= 0; k--) {
        if ((mix + k) * 63 != mix) {
          mix -= t * v ^ (state + mix) * 161;
        } else {
          mix += mix - state ^ (seed ^ t);
        }
      }
      mix -= (state | mix) ^ state & 0x3d5;
      acc = ((seed | mix) ^ mix & 0xce) + Integer.rotateLeft(mix, v & 31);
    }
    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits min(64, max(0, count)) longs; count also seeds mix.
   */
  public List<Long> generateLongsAlt(int count) {
    int mix = seed ^ count;
    int acc = 642174696;
    int t = Integer.reverseBytes(mix) ^ 0x2646cee8;

    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      t = (t + t) * 987 - (acc + acc) * 239;
      int u = acc ^ mix;
      acc = u - ((mix ^ i) + Integer.rotateLeft(t, u & 31));
      int k = 3;
      // Runs twice, with k = 3 then 2.
      do {
        if (mix << (mix & 31) != acc) {
          mix -= (seed ^ t) - (acc + mix);
        } else {
          acc -= (acc + k) * 589;
        }
      } while (--k > 0);
      for (int j = 0; j < 2; j++) {
        t += seed ^ acc;
      }
      out.add((long) (Integer.rotateLeft(acc, 25) + t ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes the characters from last to first into one int, starting mix from key ^ seed.
   */
  public int hashStringReversed(String s, int key) {
    int mix = key ^ seed;
    int acc = 642174707;
    int t = Integer.reverseBytes(mix) ^ 0x2646cef3;

    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int u = mix ^ (Integer.highestOneBit(mix) ^ t);
      int sel = acc * acc & 3;
      if (sel == 0) {
        acc -= (Integer.reverseBytes(t) ^ u) - (acc + c) * 761;
      } else if (sel == 1) {
        u ^= (t | c) ^ t & 0x2c3;
      } else if (sel == 2) {
        u ^= (seed + t) * 131;
      } else if (sel == 3) {
        acc -= ((t | u) ^ t & 0x20c) + seed * acc;
      } else {
        acc ^= (u ^ t) + (t >>> (u & 31));
      }
      acc ^= t * t + (t ^ c);
      t += t - seed + (acc << (c & 31));
      // The signed test u + seed < t picks which of the two expressions is xored with u.
      mix = u ^ (u + seed < t ? (u + t) * 567 ^ acc >>> (seed & 31)
          : (Integer.highestOneBit(acc) ^ t) - (Integer.reverse(t) ^ u));
    }
    return Integer.rotateLeft(acc, 16) ^ mix ^ t;
  }

  public byte[] mixBytesAlt(byte[] in, int key) {
    int mix = key ^ seed;
    int acc = 642174391;
    int t = Integer.bitCount(mix) ^ 0x2646cdb7;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      int r = Integer.reverse(acc) ^ acc;
      int u = t ^ (r ^ (acc ^ seed));
      t = u + (((mix | u) ^ mix & 0x3e1) - seed * acc);
      acc ^= mix - acc - Integer.rotateRight(acc, b & 31);
      for (int k = 0; k < 4; k++) {
        // Adds t >>> (seed & 31) to t four times; when those seed bits are zero, each pass doubles
        // t.
        t += t >>> (seed & 31);
      }
      // mix changes only here, so after a zero byte mix stays 0 for the remaining rounds; negative
      // bytes multiply by their sign-extended value.
      mix *= b;
      out[i] = (byte) (Integer.rotateLeft(acc, 19) + t ^ mix);
    }
    return out;
  }

  /**
   * Reads each row right to left within its capped width, so a 20-column row is read from column
   * 15 down to 0; null rows are skipped.
   */
  public long hashMatrixReversed(int[][] mat) {
    int state = seed;
    int acc = 642175277;
    int mix = Integer.reverse(state) ^ 0x2646d12d;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int t = acc ^ (acc + seed) * 387 + (state >> (acc & 31));
        mix = mix + (mix * mix ^ ((mix | state) ^ mix & 0x1c)) - (t - seed);
        // t ^ t is zero, so acc restarts at 0 for each element before the branch may set it.
        acc = t ^ t;
        state += (state + v) * 639;
        // Two bits of the rotated mix choose the update; values 2 and 3 share the last branch.
        int sel = Integer.rotateRight(mix, state & 31) & 3;
        if (sel == 0) {
          acc ^= state * mix ^ ((acc | mix) ^ acc & 0x347);
        } else if (sel == 1) {
          mix = mix & 0x2ae ^ (v | mix);
        } else {
          acc ^= v * state;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Passes value through IntMixer.mix, then mixes that result with seed in one straight pass;
   * parts holds three products of seed and t that are folded into q in order.
   */
  public int mixDerived(int value) {
    int[] parts = new int[3];
    int mixed = new IntMixer().mix(value);
    int h = seed ^ mixed;
    int t = Integer.reverse(h) ^ 0x2646d056;
    int u = h - (h * t + ((0x2646d056 | t) ^ 0x10));
    // u ^ u is zero, so w = 642175062 - ((u | 1) ^ (u & 0xf7)).
    int w = 642175062 - ((u ^ u) + ((u | 1) ^ u & 0xf7));
    int p = u + (w - mixed ^ (Integer.bitCount(u) ^ u));
    int q = w + (t * seed - (mixed + w) * 631);
    parts[0] = q * seed;
    parts[1] = seed * t;
    parts[2] = t * t;
    for (int k = 0; k < 3; k++) {
      q ^= (parts[k] | t) ^ t & 0x333 ^ q >>> (t & 31);
    }
    int r = p + (p - q);
    return Integer.rotateLeft(q + (q - r), 21) ^ r ^ t + (t + p + (t >>> (t & 31)));
  }

  /**
   * Runs one round per character, from last to first, starting mix from key ^ seed, and returns
   * rotateLeft(acc, 9) ^ mix ^ t.
   */
  public int hashStringAlt(String s, int key) {
    int mix = key ^ seed;
    int acc = 642174628;
    int t = Integer.bitCount(mix) ^ 0x2646cea4;

    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      acc = (Integer.reverse(t) ^ mix) + Integer.rotateRight(t, t & 31);
      t -= acc >> (acc & 31);
      for (int k = 3; k >= 0; k--) {
        if (((t | t) ^ t & 0x24f) > 2) {
          mix -= acc + t;
        } else {
          mix ^= ((mix | acc) ^ mix & 0x1e9) - (mix + k);
        }
      }
    }
    return Integer.rotateLeft(acc, 9) ^ mix ^ t;
  }

  /**
   * Maps each int, starting from its bit-reversed form xored with state, to a mixed value and
   * returns the mixed values sorted, ascending or descending when the flag is set.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int acc = 0x2646d0c4 ^ Integer.bitCount(state);

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = Integer.reverse(values[i]) ^ state;
      int u = acc + (Integer.rotateLeft(acc, v & 31) - (acc - acc));
      int w = ((v | seed) ^ v & 0x380) - u * seed;
      int k = 4;
      // state is fixed in this loop, so v loses state * (4 + 3 + 2 + 1) = 10 * state and w is
      // multiplied by (1 + seed) four times, all with wrapping.
      do {
        w += seed * w;
        v -= state * k;
      } while (--k > 0);
      acc = w - (v * w + (v + state) * 721);
      out[i] = Integer.rotateLeft(v, 13) + acc ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int j = i - 1;
      int key = out[i];
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Straight-line mix; a also enters u on its own, so combine(a, b) and combine(b, a) can differ.
   */
  public int combine(int a, int b) {
    int h = b ^ a ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x2646d037;
    int u = h - (a + h ^ ((seed | t) ^ t & 0x5d));
    int w = u + t ^ 642175031 - (u >>> (t & 31));
    return Integer.rotateLeft(w ^ (t ^ w) + u * t, 22) + t ^ u;
  }

  /**
   * Emits min(64, max(0, count)) longs, with rev counting down to 0 and count also seeding mix.
   */
  public List<Long> deriveLongs(int count) {
    int mix = seed ^ count;
    int acc = 642174448;
    int t = Integer.bitCount(mix) ^ 0x2646cdf0;

    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int rev = lim - 1 - i;
      t ^= mix - t - t * t;
      for (int k = 2; k >= 0; k--) {
        // The first branch needs the rotated t to equal k exactly (2, 1 or 0).
        if (Integer.rotateLeft(t, mix & 31) == k) {
          mix = ((mix | t) ^ t & 0x86) + (t - t);
        } else {
          t -= t - mix - (t - k);
        }
      }
      mix -= (rev + mix) * 857 + (Integer.reverse(seed) ^ mix);
      acc -= acc * mix ^ (mix + mix) * 551;
      int rounds = 4;
      do {
        acc -= mix >> (acc & 31);
        t ^= acc + mix;
      } while (--rounds > 0);
      out.add((long) (Integer.rotateLeft(acc, 30) + t ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Reads each row right to left within its capped width and skips null rows.
   */
  public long hashMatrixAlt(int[][] mat) {
    int state = seed;
    int acc = 642175198;
    int mix = Integer.reverse(state) ^ 0x2646d0de;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        mix = state + seed;
        int t = state - state * state;
        int k = 2;
        do {
          // (acc ^ t) != acc holds exactly when t is not 0.
          if ((acc ^ t) != acc) {
            t -= mix - seed;
          } else {
            acc = Integer.rotateRight(mix, k & 31);
          }
        } while (--k > 0);
        int u = (mix ^ v) + (v + mix) * 107 ^ acc;
        Integer.reverse(mix);
        for (int r = 0; r < 4; r++) {
          mix += t ^ u;
        }
        // t - (t - u) is u under wrapping, so state becomes u.
        state = t - (t - u);
        acc = Integer.lowestOneBit(state) ^ state ^ (mix ^ mix) ^ u;
      }
    }
    return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces one character in 32..95 per input character, walking from the last to the first, with
   * acc starting at a constant and mix at reverse(seed) ^ a constant.
   */
  public String hashTextReversed(String input) {
    int acc = 642174855;
    int mix = Integer.reverse(seed) ^ 0x2646cf87;

    String str = (input == null ? "" : input);
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int t = (mix + acc) * 813 ^ (acc + seed) * 817;
      acc += ((t | mix) ^ t & 0x21f) - (seed + mix) * 383;
      int u = mix + ((mix ^ acc) - ((acc | acc) ^ acc & 0x1d5));
      Integer.rotateRight(u, acc & 31);
      for (int k = 0; k < 4; k++) {
        u = (u + acc) * 657 ^ u - t;
      }
      mix = u ^ t * acc;
      // - binds tighter than ^, so the masked value is t ^ (rotateLeft(acc, 13) - mix).
      sb.append((char) (((t ^ Integer.rotateLeft(acc, 13) - mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each double by a factor of 1..128 and divides by |mix| + 1 like scaleDoubles, with its
   * own register updates steered by the low 32 bits of each value's bit pattern.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int state = seed;
    int acc = 642174497;
    int mix = Integer.reverse(state) ^ 0x2646ce21;

    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int t = acc + ((acc + seed) * 173 + (state >>> (seed & 31)));
      if (Integer.rotateRight(state, state & 31) >= state) {
        mix += mix ^ t ^ t - state;
        t = t >>> (bits & 31) ^ (seed ^ state);
      } else {
        mix += mix << (seed & 31) ^ Integer.rotateRight(t, t & 31);
      }
      for (int k = 0; k < 3; k++) {
        state ^= mix + t ^ (Integer.lowestOneBit(bits) ^ mix);
        mix ^= (mix + mix) * 931;
      }
      Integer.rotateLeft(t - mix * state, mix & 31);
      acc = Integer.rotateLeft(mix, seed & 31);
      ys[i] = xs[i] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return ys;
  }

  /**
   * Straight-line mix of one int with seed that takes one of two paths on a signed test.
   */
  public int mixSingle(int value) {
    int mix = seed ^ value;
    int t = Integer.reverseBytes(mix) ^ 0x2646cf8a;
    int u = mix - (Integer.rotateLeft(t, value & 31) + mix * t);
    int w = 642174858 + (Integer.rotateRight(t, seed & 31) - ((t | value) ^ t & 0x341));
    int p;
    // The test is signed, so every negative u ^ t takes the first branch.
    if ((u ^ t) < 13) {
      // u += u + u triples u.
      u += u + u;
      p = u - value ^ w - value;
    } else {
      p = t - seed;
    }
    return Integer.rotateLeft(((u | u) ^ u & 0x315 ^ w + p) + seed * u, 8) - t ^ u;
  }

  public int[] transformIntsAlt(int[] in) {
    int state = seed;
    int acc = 642174477;
    int mix = Integer.reverse(state) ^ 0x2646ce0d;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      for (int k = 3; k >= 0; k--) {
        if (mix + mix != state) {
          // acc - (acc ^ highestOneBit(acc)) leaves highestOneBit(acc); e.g. 0b1011 becomes
          // 0b1000. After one pass acc is 0, a power of two or Integer.MIN_VALUE, and later passes
          // keep it there.
          acc -= Integer.highestOneBit(acc) ^ acc;
        } else {
          mix = Integer.rotateRight(mix, acc & 31) ^ (Integer.highestOneBit(k) ^ state);
        }
      }
      mix -= ((acc | acc) ^ acc & 0x6d) + (acc - seed);
      int t = acc + (acc * v + (mix - mix));
      // t ^ (v ^ t) cancels to v, so acc becomes the input element itself.
      acc = t ^ (v ^ t);
      for (int k = 0; k < 4; k++) {
        mix ^= seed + acc;
      }
      out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
    }
    return out;
  }

  /**
   * Returns one int per element; a two-bit selector on lowestOneBit(mix) ^ acc picks one of four
   * updates each round.
   */
  public int[] transformIntsSeeded(int[] in) {
    int state = seed;
    int acc = 642174700;
    int mix = Integer.reverse(state) ^ 0x2646ceec;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int sel = (Integer.lowestOneBit(mix) ^ acc) & 3;
      if (sel == 0) {
        acc -= (mix | mix) ^ mix & 0x3d9;
      } else if (sel == 1) {
        mix += Integer.rotateRight(mix, seed & 31) - (mix ^ acc);
      } else if (sel == 2) {
        state -= mix - seed;
      } else {
        state ^= seed * acc;
      }
      state = (mix + mix) * 227 - (state + acc) * 89;
      // state - state is zero, so t is 0 and acc becomes -(state * seed).
      int t = state - state;
      acc = t - state * seed;
      int u;
      // Signed test on a wrapping product; for v = 0 it reads 0 >= 0 and holds.
      if (mix * v >= v) {
        u = mix - state * v;
        acc ^= state ^ state;
      } else {
        u = mix + (seed + state) * 971;
      }
      mix = u + (acc >> (v & 31) ^ (acc + state) * 77);
      out[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
    }
    return out;
  }

  /**
   * Maps each int to a mixed value and returns the mixed values sorted, ascending or descending
   * when the flag is set.
   */
  public int[] sortIntsSeeded(int[] values, boolean descending) {
    int state = seed;
    int acc = 642174526;
    int mix = Integer.reverse(state) ^ 0x2646ce3e;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state * acc;
      int u = mix ^ (mix + acc) * 55;
      mix = u + (u + seed + ((seed | u) ^ u & 0x118));
      Integer.rotateRight(acc, mix & 31);
      Integer.bitCount(mix);
      for (int k = 0; k < 4; k++) {
        // Adds acc four times, so t ends as state * acc + 4 * acc with wrapping.
        t += acc;
      }
      state = t + ((mix | mix) ^ mix & 0x2bc) + acc * mix;
      acc -= (acc + mix) * 851;
      out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int j = i - 1;
      int key = out[i];
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Builds a counting map like countStrings: the trimmed item plus a hex suffix of 0..1f from the
   * running registers, with keys kept in order of first appearance.
   */
  public Map<String, Integer> countStringsAlt(String[] items) {
    int state = seed;
    int acc = 642175015;
    int mix = Integer.reverse(state) ^ 0x2646d027;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int v = (s == null ? 0 : s.hashCode());
      int t = acc + state + (mix & 0x32e ^ (mix | state));
      acc += (acc ^ acc) + (state + t) * 597;
      Integer.lowestOneBit(v);
      for (int k = 0; k < 3; k++) {
        state ^= t * state - Integer.rotateLeft(t, state & 31);
      }
      mix = t - ((state | state) ^ state & 0xa0 ^ (Integer.highestOneBit(seed) ^ state));
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 31);
      m.put(key, m.getOrDefault(key, 0) + 1);
    }
    return m;
  }
}
