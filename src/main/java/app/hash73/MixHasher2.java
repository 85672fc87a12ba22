/*
 * Turns strings, int and long arrays, string maps, int matrices and single ints into deterministic
 * scrambled results: bucket counters, bucket groupings, chunked strings, rekeyed maps, transformed
 * and sorted arrays, packed 64-bit hashes and index searches. Every method starts from the public
 * seed field and builds its own local h, acc and mix words from it and from a per-method constant.
 * It folds the input into those words one element at a time and forms its result from a final
 * rotate, subtract or xor of the three. No method writes to a field, so calls are independent and
 * may come in any order, but every result changes when seed is reassigned. Inputs are capped at 64
 * characters, 32 array elements or 16 by 16 matrix cells, and null inputs act as empty.
 */
package app.hash73;

import app.hash56.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
  /**
   * Public and mutable starting value read by every method. Each method reads it several times
   * within one call, so it must stay fixed while a call runs for that call's result to be
   * repeatable.
   */
  public int seed = 723741;
  public final long salt = 836402008L;

  /**
   * Returns nine counters; each of the min(length, 64) loop steps adds between 1 and 4 to one of
   * them, so the counters sum to between n and 4n, and null or empty input returns all zeros.
   */
  public int[] stringBuckets(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402840;
    int mix = bits ^ 0x31da7e98;
    // Null is treated as the empty string, so the loop never runs and an all-zero array comes
    // back.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int t = h ^ ((h | mix) ^ h & 0xf7);
      int u;
      if (t - seed == mix) {
        mix ^= t - mix - (seed + acc);
        u = mix + mix;
      } else {
        u = (acc | t) ^ acc & 0x2d8;
      }
      int v = mix ^ u;
      h = t + ((v ^ acc) + (Integer.reverse(acc) ^ v));
      // h ^ h is always zero, so w is just the current acc.
      int w = acc + (h ^ h);
      mix = v + (w ^ h);
      // seed & 0x1f keeps the shift in 0..31, the range Java uses for int shifts.
      acc = w - ((seed | h) ^ h & 0x27c ^ w << (seed & 0x1f));
      // Precedence reads this as ((rotated acc - mix) ^ h) & 0x7fffffff; clearing the sign bit
      // keeps % 9 in 0..8, since Java's % keeps the dividend's sign. Example: a mixed value of -1
      // becomes 2147483647, and 2147483647 % 9 is 1.
      counts[((Integer.rotateLeft(acc, 8) - mix ^ h) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Groups the first 32 values into buckets 0..7; each list keeps input order but stores x ^ mix,
   * the value xored with the state at that step, not x itself. Only buckets that received a value
   * appear, the TreeMap returns keys in ascending order, and null input gives an empty map.
   */
  public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402237;
    int mix = rev ^ 0x31da7c3d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int j = 0; j < 4; j++) {
        // The sum wraps, so the test holds when h is positive and the sum does not overflow, or h
        // is negative and it does; each round either resets h from x or steps acc.
        if (h + acc > acc) {
          h = mix ^ x;
        } else {
          acc += (mix ^ mix) + (acc + mix) * 277;
        }
      }
      int t = acc + h * mix;
      int u = t + (t >>> (mix & 0x1f));
      int v = mix + ((mix | seed) ^ mix & 0x7d);
      acc = u + (v + u);
      if (Integer.rotateRight(h, seed & 0x1f) >= x) {
        int w = acc - ((v >> (seed & 0x1f)) - (h + v));
        acc = w + (((h | w) ^ h & 0x1b0) + (Integer.lowestOneBit(seed) ^ h));
      } else {
        v += (v + h) * 423 + ((v | x) ^ v & 0x35);
      }
      // >> is arithmetic, so a negative h keeps its sign bits while shifting.
      mix = v ^ h >> (h & 0x1f);
      // Clearing the sign bit keeps the bucket in 0..7 for any mixed value.
      int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ h) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(bucket);
      // The list is created on first use, so every key in the map points to a non-empty list.
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }
      lst.add(x ^ mix);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, visited last to first, starting from seedOverride ^ seed, so a
   * seedOverride equal to seed starts h at zero. Example: "abc" is seen as 'c', 'b', 'a'; a
   * 70-character string is seen from index 63 down to 0, and characters past 64 never count.
   */
  public int hashStringWithSeed(String s, int seedOverride) {
    int h = seedOverride ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402025;
    int mix = swapped ^ 0x31da7b69;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      h = ((mix | h) ^ mix & 0x2b0) + (h + mix);
      for (int j = 0; j < 2; j++) {
        h ^= acc - acc;
      }
      int t = acc - (mix ^ c);
      // Integer.reverse moves the 16 character bits into the top half of the word, so each
      // character reaches high bits as well as the low ones it touches through t.
      mix = (t + h) * 851 ^ (Integer.reverse(c) ^ t);
      for (int k = 0; k < 4; k++) {
        int shift = t & 0x1f;
        // t >>> shift is unsigned and never negative; when it is below h, h -= h - t sets h equal
        // to t, otherwise t drops by h rotated by the same shift.
        if (t >>> shift < h) {
          h -= h - t;
        } else {
          t -= Integer.rotateLeft(h, shift);
        }
      }
      acc = t - (c * t - (t - seed));
    }
    // Null or empty input skips the loop, so the result then depends only on seedOverride ^ seed.
    return Integer.rotateLeft(acc, 3) ^ h ^ mix;
  }

  /**
   * Six counters built from the first 64 characters, visited last to first; each step adds 1 to 4
   * to one counter, so they sum to between n and 4n.
   */
  public int[] sixBucketCounts(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402305;
    int mix = rev ^ 0x31da7c81;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] score = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc - (acc - c ^ (Integer.bitCount(mix) ^ h));
      int shift = c & 0x1f;
      int u = h - (t << shift);
      for (int j = 0; j < 2; j++) {
        // u * mix == u holds when u is zero, or when u times (mix - 1) wraps to zero, for example
        // when mix is 1.
        if (u * mix == u) {
          u -= (t >> (u & 0x1f)) - (u >> shift);
        } else {
          u += mix * j ^ mix + mix;
        }
      }
      mix = seed + u;
      // A char is never negative, so the sum is at most mix only when c is zero or the addition
      // wraps past Integer.MAX_VALUE.
      if (mix + c <= mix) {
        int w = u ^ Integer.bitCount(mix);
        u = w - (mix - mix - (w + mix) * 675);
      } else {
        mix -= u ^ c;
      }
      h = u + mix;
      acc = t ^ (c ^ t) - Integer.rotateRight(h, t & 0x1f);
      // The sign bit is cleared before % 6, so the counter index is always in 0..5.
      score[((Integer.rotateLeft(acc, 16) - mix ^ h) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return score;
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys are prefix + original key + a hex
   * tag from the state, with values turned into strings. Each tag depends on every key seen before
   * it, so the input map's iteration order affects all later keys. A null map gives an empty map
   * and a null prefix acts as empty.
   */
  public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> in, String prefix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402399;
    int mix = rev ^ 0x31da7cdf;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so a null key builds its
      // new key from the same text as a key "null".
      String k = String.valueOf(e.getKey());
      h -= (k.hashCode() + mix) * 175;
      for (int j = 0; j < 1; j++) {
        // With j fixed at 0 the test reads acc == 0; otherwise the else branch resets h to zero.
        if (acc + j == j) {
          mix ^= (acc | mix) ^ acc & 0xac;
        } else {
          h = mix - mix;
        }
      }
      acc = (h + h) * 853 ^ h >>> (mix & 0x1f);
      mix -= seed + h ^ (mix ^ seed);
      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so the
      // tag has one to eight digits; if two built keys are equal, put keeps only the later value.
      String kk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ h);
      out.put(kk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one running total per input value, up to 32; out[i] is the total after i + 1 steps,
   * each step subtracting a 64-bit word packed from the state, and null input gives an empty
   * array.
   */
  public long[] foldToLongs(int[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402591;
    int mix = bits ^ 0x31da7d9f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      Integer.rotateLeft(acc, mix & 0x1f);
      Integer.lowestOneBit(mix);
      for (int j = 0; j < 2; j++) {
        // & binds before ^, so (mix | mix) ^ mix & 0x172 is mix with the mask's bits cleared, and
        // the loop adds that twice.
        mix += (mix | mix) ^ mix & 0x172;
      }
      acc = mix << (h & 0x1f);
      // Shift and & bind before ^, so the mixed int fills the high half and acc's unsigned form
      // the low half. For example, a high word of 1 and acc of -1 pack to 0x00000001FFFFFFFF.
      // Without the mask a negative acc would sign-extend and flip the high half; the subtraction
      // wraps modulo 2^64.
      total -= (long) (Integer.rotateLeft(acc, 12) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Hashes up to the first 32 longs in order into one 64-bit value, folding each long to 32 bits
   * first; null or empty input returns the packed starting state.
   */
  public long hashLongs(long[] values) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402326;
    int mix = rev ^ 0x31da7c96;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      // Xors the high half into the low half; for example 0x0000000100000002L folds to 3 and
      // 0x0000000100000001L folds to 0.
      int folded = (int) (value ^ value >>> 32);
      int t = mix + (mix + seed) - h * h;
      h -= (seed + t) * 39 + Integer.rotateLeft(h, h & 0x1f);
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(seed) ^ acc) >= h) {
          t -= (h + acc) * 695 ^ Integer.rotateRight(t, folded & 0x1f);
        } else {
          t -= t;
        }
      }
      acc -= seed * h;
      mix = t - (h + h) * 293;
    }
    // Packs like the other 64-bit results: mixed int in the high half, acc unsigned in the low
    // half.
    return (long) (Integer.rotateLeft(acc, 20) + mix ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scrambles one int with seed in a fixed number of steps; x also picks the shift of the
   * constant, so x and seed enter separately and not only through seed ^ x.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int t = Integer.reverseBytes(h) ^ 0x31da7f15;
    int u = t ^ (836402965 + h ^ ((h | t) ^ h & 0x354));
    int v = (836402965 >> (x & 0x1f)) - (seed + u) ^ 0x31da7f15;
    int w = u - h * u;
    // Rotating by zero returns v unchanged, so the test is v > 0; otherwise w is replaced by v.
    if (Integer.rotateRight(v, 0) > 0) {
      h += (v ^ h) + (seed ^ v);
    } else {
      w = v;
    }
    return Integer.rotateLeft(v, 28) - w ^ h;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in original order. Joining the pieces
   * gives back that prefix, and no piece is ever empty. Where cuts fall depends on seed and the
   * characters seen so far, and null or empty input yields an empty list.
   */
  public java.util.List<String> splitChunks(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402854;
    int mix = rev ^ 0x31da7ea6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // sel keeps two bits of acc rotated by its own low five bits, so it is in 0..3, and both 2
      // and 3 take the last branch.
      int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
      int t;
      if (sel == 0) {
        t = (mix >> (h & 0x1f)) - h * mix;
      } else if (sel == 1) {
        t = h + (Integer.bitCount(acc) ^ h ^ ((mix | c) ^ mix & 0xbb));
      } else {
        t = h + mix;
      }
      // lowestOneBit of a char is its lowest set bit, and zero for the NUL character.
      t += Integer.lowestOneBit(c) ^ mix;
      int u = mix - (mix ^ t);
      h = t + seed + (u >> (u & 0x1f));
      Integer.bitCount(acc);
      for (int k = 0; k < 2; k++) {
        acc -= (acc | h) ^ acc & 0xc4 ^ (h ^ h);
      }
      mix = u ^ (h + u) * 759 - (u - h);
      cur.append(c);
      // & 5 keeps bits 0 and 2, so a cut follows the current character only when both are clear.
      int cut = (Integer.rotateLeft(acc, 14) ^ h ^ mix) & 5;
      // The piece closes after the append, so the cut character ends its piece and setLength(0)
      // starts the next one empty.
      if (cut == 0) { parts.add(cur.toString()); cur.setLength(0); }
    }
    // Keeps the trailing piece; the length check stops an empty string being added when the last
    // step cut.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Maps each of the first 32 bytes to one output byte; loops only enters as loops ^ seed when h
   * is seeded and sets no round count.
   */
  public byte[] transformBytes(byte[] data, int loops) {
    int h = loops ^ seed;
    int rev = Integer.reverse(h);
    int acc = 836402979;
    int mix = rev ^ 0x31da7f23;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      int t = mix ^ (h + mix) * 367 - h * acc;
      h = acc - t;
      switch ((h ^ acc) & 3) {
        case 0: t = (h + t) * 853 - (t ^ Integer.highestOneBit(t)); break;
        case 1: acc += acc << (seed & 0x1f); break;
        case 2: t = (t ^ Integer.reverse(seed)) + ((h | h) ^ h & 0x29e); break;
        case 3: h = Integer.rotateLeft(acc, acc & 0x1f); break;
        default: h = (Integer.reverseBytes(h) ^ acc) - h * acc;
      }
      // bitCount widens bb to int with sign extension, so a negative byte such as -1 counts 32 set
      // bits, not 8.
      acc ^= seed * h + (Integer.bitCount(bb) ^ acc);
      mix = t - ((acc + acc) * 489 ^ ((t | h) ^ t & 0x112));
      for (int j = 0; j < 3; j++) {
        // acc - acc is zero, so the test reads h <= 0; (mix | bb) also sees bb sign-extended.
        if (acc - acc >= h) { acc ^= (mix | bb) ^ mix & 0x83 ^ acc - h; }
        else { h += (h ^ h) + (mix << (seed & 0x1f)); }
      }
      // The cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Runs x through a fresh HashMixer's mixSingle and mixes that result with seed; after that the
   * method reads only mixed, never x.
   */
  public int mixIntViaHelper(int x) {
    int mixed = new HashMixer().mixSingle(x);
    int h = seed ^ mixed;
    int bits = Integer.bitCount(h);
    int acc = 836402924;
    int mix = bits ^ 0x31da7eec;
    // acc's three rounds use only its constant start, so acc comes out the same on every call,
    // while mix depends on mixed through the bit count of h.
    for (int i = 0; i < 3; i++) { acc ^= acc + acc; mix -= mix * mix + mix * acc; }
    int t = mix + (mix + mix);
    int u = acc + t * mixed;
    return Integer.rotateLeft(u, 15) - (t + (mixed ^ u)) ^ h;
  }

  /**
   * Returns running 64-bit totals for up to 32 values, like foldToLongs, but here x feeds u and h
   * at every step.
   */
  public long[] foldIntsToLongs(int[] values) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402194;
    int mix = swapped ^ 0x31da7c12;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      acc += (mix >>> (seed & 0x1f)) + (acc >>> (seed & 0x1f));
      int t = h - (mix + acc - Integer.rotateRight(acc, acc & 0x1f));
      int u = t - (t + x ^ mix << (x & 0x1f));
      for (int j = 0; j < 1; j++) {
        // The loop body runs once; the first branch needs mix - acc to be exactly 26, otherwise u
        // is updated.
        if (mix - acc == 26) acc ^= mix >>> (seed & 0x1f) ^ (u + acc) * 289;
        else u -= u - acc + (u ^ acc);
      }
      // - binds before ^, so this is u ^ (u - x).
      h = u ^ u - x;
      total -= (long) (Integer.rotateLeft(acc, 31) + mix ^ h) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Produces one printable character per input character, for the first 64, so the output length
   * is min(length, 64) and null gives an empty string.
   */
  public String hashToAsciiString(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402167;
    int mix = swapped ^ 0x31da7bf7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char d = s.charAt(i);
      int t = acc + h * acc;
      h ^= (t + mix) * 621;
      for (int j = 0; j < 4; j++) {
        if (((mix | h) ^ mix & 0xa7) < j) t -= t * d - (h ^ h);
        else t ^= h ^ mix;
      }
      mix -= Integer.rotateLeft(t, mix & 0x1f) + (d + mix);
      acc = Integer.rotateRight(h, mix & 0x1f);
      // The test compares the wrapped square of mix, which can be negative, so either branch can
      // run after overflow.
      for (int k = 0; k < 3; k++) { if (mix * mix <= 7) mix = Integer.rotateRight(acc, h & 0x1f); else acc = mix ^ h; }
      // Six masked bits plus 32 give codes 32..95; for example 0 maps to a space and 63 to an
      // underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Builds min(max(count, 0), 64) longs, so a negative count gives an empty list and counts above
   * 64 stop at 64, while count also seeds h.
   */
  public java.util.List<Long> longSequence(int count) {
    int h = seed ^ count;
    int mix = 0x31da7f08 ^ Integer.bitCount(h);
    List<Long> seq = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // rev counts down from n - 1 to 0, and lowestOneBit(0) is 0 on the last step.
      int rev = n - 1 - i;
      int t = (mix | rev) ^ mix & 0x2af;
      // h ^ h - h parses as h ^ (h - h), which is h, so this subtracts lowestOneBit(rev) ^ h.
      mix -= Integer.lowestOneBit(rev) ^ h ^ h - h;
      int u = mix ^ mix;
      // mix ^ mix is zero, so the test checks h == 0, and subtracting u then leaves h unchanged.
      if (u == h) h -= u; else h += mix - t ^ t >> (mix & 0x1f);
      int w = t - (h ^ t ^ t >>> (t & 0x1f));
      // Packs w unsigned in the low half and the mixed int in the high half.
      seq.add(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 8) + mix ^ h) << 32);
    }
    return seq;
  }

  /**
   * Returns the index of the last of the first 32 steps whose mixed state equals target, or -1 if
   * there is none or values is null; the state is compared, not values[i].
   */
  public int indexOfMatch(int[] values, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402251;
    int mix = swapped ^ 0x31da7c4b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = (acc ^ (mix + h) * 27 - (acc ^ x)) + mix * x;
      acc = t + (seed + h) * 817;
      mix = ((mix + x) * 5 ^ t - seed) - acc * acc;
      // idx is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(acc, 25) ^ h ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Walks the first 64 characters from first to last, where hashStringWithSeed walks them
   * backwards, and starts mix from the bit count of seedOverride ^ seed.
   */
  public int hashStringWithSeed2(String s, int seedOverride) {
    // returns a second hash variant based on seedOverride
    int h = seedOverride ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 836402078;
    int mix = bits ^ 0x31da7b9e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      switch (acc + acc & 3) {
        case 0: acc = (h << (ch & 0x1f)) - (acc + h) * 309; break;
        case 1: mix ^= acc * ch - (acc >>> (ch & 0x1f)); break;
        default: h += Integer.rotateLeft(mix, ch & 0x1f) - (mix + acc); break;
      }
      int t = acc ^ (mix + ch ^ Integer.rotateLeft(mix, acc & 0x1f));
      int u = mix + (t - h + (t + ch));
      acc = t - (h - ch - ((t | t) ^ t & 0x2d));
      mix = u ^ (seed + h) * 17 - (u + acc);
    }
    // + binds before ^, so the result is (rotated acc + mix) ^ h; empty input returns a value of
    // the starting state alone.
    return Integer.rotateLeft(acc, 24) + mix ^ h;
  }

  /**
   * Same length rule as longSequence, min(max(count, 0), 64) entries, with count xored into the
   * starting h.
   */
  public java.util.List<Long> longSequenceMixed(int count) {
    int h = seed ^ count;
    int bits = Integer.bitCount(h);
    int acc = 836402563;
    int mix = bits ^ 0x31da7d83;
    List<Long> seq = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = mix - ((mix | acc) ^ mix & 0x2a3 ^ acc * mix);
      for (int j = 0; j < 1; j++) {
        h ^= acc - acc + (acc - t);
        t = h - seed;
      }
      mix = t ^ ((t | h) ^ t & 0x104);
      Integer.lowestOneBit(h);
      int shift = h & 0x1f;
      Integer.rotateRight(acc, shift);
      Integer.rotateLeft(h, acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        mix += Integer.rotateRight(h, shift);
      }
      // At i = 0 the product acc * mix * i is zero, so the first acc is h rotated left by seed's
      // low five bits.
      acc = acc * mix * i ^ Integer.rotateLeft(h, seed & 0x1f);
      // Packs the mixed int in the high half and acc unsigned in the low half.
      seq.add((long) (Integer.rotateLeft(acc, 7) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return seq;
  }

  /**
   * Groups the first 32 values into buckets 0..15, reading them from last to first, so each list
   * holds its values in reverse input order, each stored as x ^ mix; keys come back ascending.
   */
  public java.util.Map<Integer, java.util.List<Integer>> groupSortedByBucket(int[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402550;
    int mix = bits ^ 0x31da7d76;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int x = values[idx];
      // mix ^= mix ^ h sets mix equal to h.
      mix ^= mix ^ h;
      int t;
      if ((Integer.lowestOneBit(h) ^ h) >= mix) {
        mix ^= Integer.highestOneBit(h) ^ h;
        t = mix >> (acc & 0x1f) ^ Integer.rotateLeft(acc, h & 0x1f);
      } else {
        // h - h is zero.
        t = h - h;
      }
      int u = acc ^ t;
      int v = u + (((h | u) ^ h & 0x16b) + mix * h);
      switch (((h | seed) ^ h & 0x2d2) & 3) {
        case 0: v = h ^ mix; break;
        case 1: mix = mix + seed ^ mix >>> (mix & 0x1f); break;
        case 2: mix = v ^ x; mix += v - x; break;
        case 3: mix += v - v; break;
        default: v += mix * mix;
      }
      acc = v + (v >>> (seed & 0x1f));
      // Clearing the sign bit keeps the bucket in 0..15.
      int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ h) & 0x7fffffff) % 16;
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
      lst.add(x ^ mix);
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 values to one int in input order; null input gives an empty array.
   */
  public int[] transformInts(int[] values) {
    int swapped = Integer.reverseBytes(seed);
    int acc = 836402868;
    int mix = swapped ^ 0x31da7eb4;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = acc - (seed + mix);
      int shift = x & 0x1f;
      Integer.rotateRight(t, mix & 0x1f);
      int u = (t + mix) * 757 - (t + t);
      switch ((u ^ u) & 3) {
        case 0: u ^= seed; break;
        case 1: t ^= Integer.rotateLeft(u, shift); break;
        case 2: t ^= (u | mix) ^ u & 0x18d; break;
        default: mix -= ((x | mix) ^ mix & 0x2d4) + (seed ^ t); break;
      }
      acc = t ^ (t + u) * 325 - (seed ^ mix);
      for (int j = 0; j < 3; j++) {
        // u += u * u wraps on overflow; the first branch needs u rotated by mix's low bits to
        // equal exactly 22.
        if (Integer.rotateRight(u, mix & 0x1f) == 22) acc -= mix ^ acc; else u += u * u;
      }
      out[i] = Integer.rotateLeft(acc, 31) ^ u ^ mix;
    }
    return out;
  }

  /**
   * Like indexOfMatch: the last matching index among the first 32 steps, or -1; target both seeds
   * h and is compared with the state.
   */
  public int indexOfMatchSeeded(int[] values, int target) {
    int h = seed ^ target;
    int bits = Integer.bitCount(h);
    int acc = 836402694;
    int mix = bits ^ 0x31da7e06;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = acc + (seed * acc ^ Integer.rotateLeft(mix, acc & 0x1f));
      h ^= (mix << (t & 0x1f)) - (t - mix);
      acc = t - (h << (h & 0x1f) ^ (Integer.reverse(mix) ^ t));
      for (int j = 0; j < 3; j++) {
        // Subtracts the same product three times, 3 * (seed + h) * 971 with wrap, since nothing in
        // the loop changes seed or h.
        mix -= (seed + h) * 971;
      }
      if ((Integer.rotateLeft(acc, 7) ^ h ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Folds up to 32 longs into one 64-bit value, visiting them from index n - 1 down to 0.
   */
  public long hashLongArray(long[] values) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402485;
    int mix = swapped ^ 0x31da7d35;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      // acc ^ acc is zero, so mix becomes the negated rotation of acc on every step.
      mix = (acc ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
      // The sum wraps, so the test holds when folded is non-negative and the sum does not
      // overflow, or folded is negative and it does.
      if (mix + folded >= mix) {
        h += (Integer.bitCount(acc) ^ mix) - (acc + h);
        acc = h + mix + ((seed | mix) ^ mix & 0x2c3);
      } else {
        mix = (acc >> (h & 0x1f)) + (mix & 0x262 ^ (seed | mix));
      }
      h += folded ^ h ^ Integer.rotateLeft(acc, seed & 0x1f);
      // Both rounds compute the same value from acc and mix, so h ends as that value.
      for (int j = 0; j < 2; j++) { h = (Integer.lowestOneBit(seed) ^ acc) + (mix + mix) * 845; }
    }
    return (long) (Integer.rotateLeft(acc, 20) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 values to one int, with x driving v and the later update of h.
   */
  public int[] transformIntsAlt(int[] values) {
    int h = seed;
    Integer.bitCount(h);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int acc = 836402412;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = (acc | h) ^ acc & 0x3de;
      h = h * acc + (acc - seed);
      int shift = h & 0x1f;
      int u = acc - (Integer.rotateLeft(t, shift) + (acc ^ h));
      int v = t - t * x;
      acc = u ^ v * x - (Integer.reverseBytes(u) ^ u);
      int w = acc + h;
      // w & 3 is in 0..3; cases 0, 1 and 2 change h, and the default, taken for 3, changes acc.
      switch (w & 3) {
        case 0: h -= x + h + (v >> (acc & 0x1f)); break;
        case 1: h = acc >>> (x & 0x1f); break;
        case 2: h = w * 253; break;
        default: acc += v - acc + (v >> shift);
      }
      // - binds before ^, so this is (rotated acc - v) ^ h.
      out[i] = Integer.rotateLeft(acc, 7) - v ^ h;
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys: insertion order kept, keys rebuilt as prefix + key + hex tag,
   * values as strings, null map gives empty; the key's hash only steers the final shift.
   */
  public java.util.Map<String, String> prefixMapKeysHashed(java.util.Map<String, String> in, String prefix) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402515;
    int mix = swapped ^ 0x31da7d53;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int shift = acc & 0x1f;
      int t = mix + ((mix >> shift) - Integer.rotateRight(acc, shift));
      // j runs 1 then 0, so the (acc + j) term adds one extra 695 on the first round only.
      for (int j = 1; j >= 0; j--) {
        h -= ((acc | acc) ^ acc & 0x191) + (Integer.bitCount(t) ^ h);
        acc -= (acc + j) * 695 + (Integer.bitCount(h) ^ t);
      }
      int u = t - ((acc << (acc & 0x1f)) + Integer.rotateRight(t, h & 0x1f));
      Integer.reverseBytes(kh);
      for (int j = 0; j < 2; j++) {
        int w = u + acc;
        u += w ^ w;
      }
      h = Integer.highestOneBit(acc) ^ acc;
      mix = u - ((u << (u & 0x1f)) + (u >> (kh & 0x1f)));
      // The hex tag is unsigned lowercase without leading zeros; equal built keys keep only the
      // later value.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ h);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same chunking contract as splitChunks over the first 64 characters; here a cut needs bits 1
   * and 2 of the mixed value to be clear.
   */
  public java.util.List<String> splitByHashMask(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402895;
    int mix = rev ^ 0x31da7ecf;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c0 = s.charAt(i);
      mix += Integer.rotateRight(acc, mix & 0x1f) ^ acc * c0;
      h = h - mix ^ acc >> (c0 & 0x1f);
      for (int j = 0; j < 4; j++) {
        // seed's low five bits fix the rotation for the whole call, so only mix and h change the
        // outcome of the test.
        if (Integer.rotateRight(mix, seed & 0x1f) == 23) mix -= h ^ c0;
        else h -= Integer.rotateRight(mix, seed & 0x1f) ^ seed + acc;
      }
      int t = acc - ((h | c0) ^ h & 0x1dd);
      acc = t + ((mix ^ t) + ((mix | mix) ^ mix & 0x77));
      sb.append(c0);
      if ((6 & (Integer.rotateLeft(acc, 6) - mix ^ h)) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Hashes up to 16 rows and up to 16 columns of each row; null rows are skipped, rows may differ
   * in length, and each row is read from its last capped column back to the first.
   */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402502;
    int mix = swapped ^ 0x31da7d46;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // cols comes from this row's own length, so rows of different lengths are read within
          // bounds.
          int x = m[i][cols - 1 - j];
          for (int k = 0; k < 3; k++) {
            if ((seed + acc) * 237 < h) acc -= h * mix - (h - h);
            else acc += Integer.bitCount(mix) ^ h;
          }
          int t = acc ^ (mix ^ mix) - (mix - seed);
          h ^= (t >>> (mix & 0x1f)) + Integer.rotateRight(mix, h & 0x1f);
          acc = t ^ ((h | mix) ^ h & 0x26);
        }
      }
    }
    // Packs the mixed int in the high half and acc unsigned in the low half.
    return (long) (Integer.rotateLeft(acc, 16) + mix ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes x, y and seed into several words, runs Euclid on two positive numbers built from |x|,
   * |y| and low bytes of those words, and xors the gcd with a final mixed int.
   */
  public long gcdMix(int x, int y) {
    int h = x ^ y ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x31da7d7c;
    int u = t ^ t + h + (Integer.reverseBytes(836402556) ^ t);
    int v = Integer.rotateLeft(836402556, 28) - (h >> (seed & 0x1f));
    int w = ((0x31da7d7c | v) ^ 0x74) + Integer.rotateLeft(v, 28);
    int z;
    if (v + w <= 27) {
      z = u * u - (w << (u & 0x1f));
    } else {
      z = (v << (w & 0x1f)) + u;
    }
    int p = (seed + z) * 685 ^ v;
    int q = z ^ (z ^ x) + (w + z) * 595;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding a
    // low byte and 1 makes both operands at least 1, so r starts nonzero and the gcd is at least
    // 1.
    long g = Math.abs((long) x) + (p & 0xff) + 1L;
    long r = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (r != 0L) { long tmp = g % r; g = r; r = tmp; }
    // The int on the right is sign-extended to long, so a negative value sets all high 32 bits of
    // the result.
    return g ^ (Integer.rotateLeft(w, 15) - q ^ p);
  }

  /**
   * Folds up to 32 longs into one 64-bit value, visiting them from index n - 1 down to 0, with
   * each long folded to 32 bits.
   */
  public long hashLongsAlt(long[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402592;
    int mix = bits ^ 0x31da7da0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      h ^= seed + acc;
      int shift = h & 0x1f;
      int rotated = Integer.rotateRight(acc, shift);
      int foldShift = folded & 0x1f;
      int r = rotated - (h >>> foldShift);
      for (int j = 0; j < 2; j++) { r -= Integer.rotateLeft(mix, shift); }
      switch (mix * mix & 3) {
        // h - r - (h + r) is -2r with wrap, so r ends as -r.
        case 0: r += h - r - (h + r); break;
        case 1: h += r * r ^ mix >>> foldShift; break;
        default: mix += mix; break;
      }
      mix ^= seed ^ r;
      acc = r - (folded + h) * 235;
    }
    return (long) (Integer.rotateLeft(acc, 16) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Only h treats x and y alike; x alone also enters t and the final product term.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ seed;
    int rev = Integer.reverse(h);
    int acc = 836402305;
    int mix = rev ^ 0x31da7c81;
    for (int j = 0; j < 2; j++) {
      // Two rounds, the second working on the acc produced by the first.
      acc = mix >>> (mix & 0x1f) ^ ((h | acc) ^ h & 0x13) + (acc + seed);
    }
    int t = acc + x;
    int u = h - ((mix | mix) ^ mix & 0x2ef ^ t);
    Integer.highestOneBit(x);
    Integer.rotateRight(acc, u & 0x1f);
    for (int j = 0; j < 2; j++) {
      u += Integer.lowestOneBit(seed) ^ u ^ (Integer.reverse(seed) ^ acc);
    }
    return Integer.rotateLeft(acc - (t * 489 + (acc ^ u)), 17) + (mix + ((mix + mix) * 951 - x * mix)) ^ u;
  }

  /**
   * Same traversal as hashMatrix, at most 16 by 16 with null rows skipped and columns read
   * backwards, but here each cell x feeds t and mix.
   */
  public long hashMatrixAlt(int[][] m) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402579;
    int mix = rev ^ 0x31da7d93;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][cols - 1 - j];
          int shift = mix & 0x1f;
          // Precedence reads this as acc ^= (h >>> shift) ^ (h - mix).
          acc ^= h >>> shift ^ h - mix;
          int t = h + ((h + x) * 759 - (h ^ x));
          for (int k = 0; k < 1; k++) {
            acc = (acc & 0x2c5 ^ (acc | mix)) + (t + x) * 405;
            t -= t * k + (Integer.bitCount(acc) ^ acc);
          }
          Integer.reverse(x);
          for (int k = 0; k < 2; k++) {
            // Two rounds of multiply and add that wrap freely on overflow.
            acc = acc * t + (acc + acc) * 347;
          }
          h = t ^ mix - seed + (mix << (t & 0x1f));
          int u = mix ^ acc >> shift;
          mix = u - (u - x + (Integer.reverseBytes(u) ^ h));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) + mix ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Transforms each of the first 32 values, then insertion-sorts the results, ascending unless
   * descending is set. Example: transformed [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when
   * descending.
   */
  public int[] sortedTransform(int[] values, boolean descending) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402262;
    int mix = swapped ^ 0x31da7c56;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = mix + (seed * acc ^ (mix ^ h));
      for (int j = 0; j < 2; j++) {
        t = t & 0x2d3 ^ (t | t);
        acc += (h << (acc & 0x1f)) - (Integer.bitCount(acc) ^ t);
      }
      int sq = h * h;
      mix = sq ^ (Integer.highestOneBit(h) ^ h) + (sq - seed);
      for (int j = 0; j < 2; j++) {
        mix ^= (acc | acc) ^ acc & 0x192;
      }
      h += (seed ^ h) + (x + h);
      out[i] = Integer.rotateLeft(acc, 7) - mix ^ h;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // Strict comparisons stop at an equal value, so the shift never moves an equal element past
      // the key.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int[] transformIntsRotated(int[] values) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402706;
    int mix = swapped ^ 0x31da7e12;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      mix = (mix & 0x35f ^ (mix | mix)) + (h + acc) * 857;
      int sq = mix * mix;
      h = h ^ Integer.reverse(h) ^ sq;
      for (int j = 0; j < 3; j++) {
        // h + j > 13 compares with wrap; once h is reset from acc * acc ^ sq, later rounds test
        // the new h.
        if (h + j > 13) h = acc * acc ^ sq; else acc += mix + h;
      }
      // - binds before &, so sel is (mix - x) & 3: 0 keeps h, 1 adds to it, and 2 or 3 replace it
      // with acc + mix.
      int sel = mix - x & 3;
      if (sel != 0) {
        if (sel != 1) h = acc + mix;
        else h += acc & 0xbd ^ (acc | mix);
      }
      acc = Integer.bitCount(seed) ^ mix;
      out[i] = Integer.rotateLeft(acc, 24) + mix ^ h;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs in input order into one 64-bit value, folding each to 32 bits first.
   */
  public long hashLongsMixed(long[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402154;
    int mix = bits ^ 0x31da7bea;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      int t = h - mix * seed;
      int u = (t + acc) * 369 ^ acc - t;
      int w = acc ^ mix * seed;
      h = u + ((Integer.lowestOneBit(seed) ^ u) - (u + mix) * 567);
      for (int j = 0; j < 4; j++) {
        // Integer.reverse maps only zero to zero, so this test holds only when h is zero.
        if ((Integer.reverse(h) ^ mix) == mix) h = mix - folded ^ Integer.rotateRight(w, seed & 0x1f);
        else mix -= mix ^ w ^ w + w;
      }
      acc = w ^ mix << (h & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 7) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Transforms each of the first 32 values, then selection-sorts them: each pass finds the
   * smallest remaining value, or largest when descending, and swaps it into position i.
   */
  public int[] transformAndSelectionSort(int[] values, boolean descending) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402963;
    int mix = swapped ^ 0x31da7f13;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = h + (mix + h) * 357;
      if (acc * t <= 4) {
        t = (t + mix) * 191;
      } else {
        mix -= (mix + mix) * 129 ^ t >>> (acc & 0x1f);
      }
      int shift = x & 0x1f;
      h = (t >>> shift) + (acc << shift);
      int u = acc + (x + h ^ ((seed | acc) ^ acc & 0xf5));
      for (int j = 0; j < 3; j++) {
        if (h + mix <= h) u -= u * u - Integer.rotateLeft(h, u & 0x1f);
        else mix -= (mix >> (j & 0x1f)) - (u + mix) * 545;
      }
      acc = u - (Integer.rotateLeft(mix, seed & 0x1f) + (mix + h) * 389);
      out[i] = Integer.rotateLeft(acc, 30) - mix ^ h;
    }
    // selection sort, descending when requested
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      // When best equals i the swap writes the same value back.
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under keys made of their trimmed text plus a state-based hex tag;
   * a null entry counts as empty text, equal strings can land under different tags, and keys keep
   * first-seen order.
   */
  public java.util.Map<String, Integer> countTaggedStrings(String[] values) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402766;
    int mix = rev ^ 0x31da7e4e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      if (value != null) value.hashCode();
      Integer.rotateLeft(acc, mix & 0x1f);
      for (int j = 0; j < 3; j++) {
        h ^= acc + acc;
      }
      h = Integer.rotateLeft(mix, h + ((mix ^ mix) + (Integer.reverse(mix) ^ h)) & 0x1f);
      int count = 1;
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateLeft(h, j & 0x1f) == j) mix -= h * mix;
        else acc = acc ^ j ^ ((h | h) ^ h & 0x126);
      }
      mix = (mix ^ (acc ^ mix)) - (h + acc) * 75;
      // The & 0x1f mask keeps the tag to one or two lowercase hex digits, 0 giving "0" and 31
      // giving "1f", so a trimmed value ending in a hex digit can form the same key as another
      // value with another tag.
      String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ h) & 0x1f);
      Integer prev = counts.get(key);
      // A repeated key increments its stored count; a first sighting stores 1.
      if (prev != null) count = 1 + prev;
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Same shape as gcdMix: mixes x, y and seed, runs Euclid on two positive operands, and xors the
   * gcd with a mixed int.
   */
  public long gcdMixAlt(int x, int y) {
    int h = x ^ y ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x31da7c15;
    // + binds before &, so the case is (836402197 + x) & 3, chosen by x's low two bits.
    switch (836402197 + x & 3) {
      case 0: h -= 836402197 - x ^ (h + h) * 109; break;
      case 1: h += h + x; break;
      case 2: h ^= 836402197 * seed; break;
      case 3: t += (h + t) * 783 - ((h | h) ^ h & 0x256); break;
      default: h += (836402197 + t) * 211; break;
    }
    int u = (h ^ x) + (h >>> 21);
    int w = t + ((h + t) * 657 - (Integer.reverseBytes(x) ^ t));
    int z = h + (h - seed - (u ^ w));
    if (z + w <= x) {
      z = z ^ z - z ^ u * x;
    } else {
      w += z - seed ^ ((z | z) ^ z & 0x2e2);
    }
    // Both operands are at least 1 after the abs and offsets, so the loop below always ends with a
    // gcd of at least 1.
    long g = Math.abs((long) x) + (z & 0xff) + 1L;
    long r = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (r != 0L) { long tmp = g % r; g = r; r = tmp; }
    // The int on the right is sign-extended before the xor with g.
    return g ^ (z ^ Integer.rotateLeft(u, 27) ^ w);
  }

  /**
   * Reads the first 64 characters from last to first and chunks them, so the returned pieces
   * joined give that prefix reversed; for example "abc" always joins to "cba", and null or empty
   * input gives an empty array.
   */
  public String[] splitReversedChunks(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 836402175;
    int mix = swapped ^ 0x31da7bff;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      mix ^= (acc ^ seed) + (h - c);
      acc = h * c;
      for (int round = 3; round > 0; round--) {
        acc += ((acc | seed) ^ acc & 0x32f) >= 21 ? Integer.highestOneBit(c) ^ mix
            : h >> (seed & 0x1f) ^ Integer.rotateLeft(acc, round & 0x1f);
      }
      h = acc - mix ^ Integer.rotateRight(acc, seed & 0x1f);
      cur.append(c);
      // & 5 checks bits 0 and 2 of the mixed value, as in splitChunks.
      if (((Integer.rotateLeft(acc, 17) - mix ^ h) & 5) == 0) { parts.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes x and y with seed; y enters only through h, while x also enters through its bit count
   * and through u.
   */
  public int mixPairAlt(int x, int y) {
    int h = y ^ x ^ seed;
    int mix = Integer.bitCount(h) ^ 0x31da7c72;
    int t = (mix ^ h) + (mix + h) * 105;
    for (int j = 0; j < 2; j++) {
      if ((Integer.lowestOneBit(h) ^ t) != 22) h += Integer.bitCount(x) ^ t;
      else h *= t;
    }
    Integer.rotateRight(836402290, t & 0x1f);
    for (int j = 0; j < 3; j++) {
      // Adds the same amount three times, since neither t nor seed changes inside the loop.
      h += seed * 836402290 + (t + 836402290);
    }
    int u = (x | t) ^ t & 0x1ab ^ t;
    return u ^ (seed + 836402290 ^ u + 836402290) ^ (h ^ Integer.rotateLeft(836402290, 23));
  }

  /**
   * Transforms each of the first 32 values, then selection-sorts the results, ascending or
   * descending as in transformAndSelectionSort.
   */
  public int[] transformAndSelectionSortAlt(int[] values, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 836402929;
    int mix = bits ^ 0x31da7ef1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = mix - (Integer.highestOneBit(mix) ^ h);
      Integer.bitCount(t);
      for (int j = 0; j < 4; j++) {
        acc -= (h + t) * 281 + ((h | h) ^ h & 0x55);
      }
      // acc * acc is the wrapped square, so h gets this extra update only on an exact match with
      // t.
      if (acc * acc == t) {
        h += (t >> (seed & 0x1f)) + (t + x) * 591;
      }
      mix = acc * seed;
      int u = h - x - ((seed | mix) ^ mix & 0x2a0);
      h = u - (mix + acc + (mix - u));
      out[i] = Integer.rotateLeft(acc, 3) + mix ^ h;
    }
    // selection sort, descending when requested
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs in input order into one 64-bit value, folding each long to 32 bits
   * inside the h update.
   */
  public long hashLongsRotating(long[] values) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 836402234;
    int mix = rev ^ 0x31da7c3a;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      h += (int) (value ^ value >>> 32) + mix ^ (Integer.lowestOneBit(seed) ^ h);
      // + binds before <<, so the whole sum is shifted left by mix's low five bits.
      acc = (acc ^ h) + (h + h) << (mix & 0x1f);
      // seed ^ mix ^ mix is seed, so from here on mix equals seed.
      mix = seed ^ mix ^ mix;
      for (int j = 0; j < 4; j++) {
        // >>> fills with zeros; with mix now equal to seed, all four rounds shift by seed & 0x1f.
        acc = acc >>> (mix & 0x1f) ^ mix * acc;
        h += acc ^ mix;
      }
    }
    return (long) (Integer.rotateLeft(acc, 17) + mix ^ h) << 32 ^ acc & 0xffffffffL;
  }
}
