/*
 * Deterministic mixing routines that turn strings, int, long and double arrays, byte arrays, int
 * matrices and string maps into scrambled ints, packed longs, printable strings, histograms, split
 * pieces and bucket maps. Each method starts its own local working values from the public `state`
 * field, plus a seed or the input where one is given, then runs a per-element loop of add,
 * multiply, shift, rotate and bitwise steps and builds its result from those locals. Methods keep
 * nothing between calls and none of them writes `state`, so a result depends only on the arguments
 * and the current `state`. Inputs are capped at 64 characters, 32 array elements or 16 by 16
 * matrix cells, and a null input is treated as empty in all but `prefixKeys`, which returns an
 * empty map. `mixHashInt` first passes its input through `IntMixer.mix` before its own mixing.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class MixHasher6 {

  /**
   * Public and mutable; every method reads it, often several times inside its loops rather than
   * once, so assigning a new value between calls changes every later result.
   */
  public int state = 682274;
  public final long baseKey;

  /**
   * Only sets the long constant; `state` keeps its field initializer value.
   */
  public MixHasher6() {
    baseKey = 468128981L;
  }

  /**
   * Folds the first 64 characters front to back into an int. For an empty or null string the loop
   * is skipped and the result is built from the starting values alone: the rotated initial acc
   * minus the bitCount-based mix, XORed with seed ^ state.
   */
  public int hashStringMix(String s, int seed) {
    if (s == null) s = "";
    int h = seed ^ this.state;
    int acc = 468129031;
    int mix = Integer.bitCount(h) ^ 0x1be71507;

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Arithmetic shift, so a negative acc fills the vacated high bits with ones; this replaces
      // mix for every character, so the starting mix only reaches the result when the string is
      // empty.
      mix = acc >> (h & 31);
      int t = acc - (h + c) * 493;

      int k = 4;
      // Runs exactly four times, with k taking 4, 3, 2 and 1 as the multiplier inside the body.
      do {
        int m = mix ^ t;
        int st = this.state;
        int u = m ^ (mix ^ st);
        h = u - (u * k - (st ^ u));
      } while (--k > 0);

      // Since minus binds tighter than XOR, t - t ^ X reads as 0 ^ X, so acc becomes t ^ ((h | t)
      // ^ (h & 0x1c8)).
      acc = t ^ (t - t ^ ((h | t) ^ h & 0x1c8));
    }

    // Parsed as (rotateLeft(acc, 23) - mix) ^ h, because subtraction binds tighter than XOR.
    return Integer.rotateLeft(acc, 23) - mix ^ h;
  }

  /**
   * Mixes one int with `state` through one branch chosen from the state and a byte-reversed copy
   * of the input, then a fixed tail of steps.
   */
  public int mixInt(int x) {
    int h = this.state ^ x;
    int acc = 468129610;
    int mix = Integer.reverseBytes(h) ^ 0x1be7174a;

    // Selects 0, 1, 2 or 3; values 2 and 3 both fall to the default branch.
    int sel = this.state * mix & 3;
    switch (sel) {
      case 0:
        // Parsed as mix ^= (h + h) ^ (h - mix).
        mix ^= h + h ^ h - mix;
        break;
      case 1:
        acc = 468129610 - (h ^ 0x1be7174a ^ Integer.rotateLeft(468129610, 10));
        break;
      default:
        h -= (h >> (mix & 31)) - (mix ^ h);
        break;
    }

    Integer.rotateRight(mix, acc & 31);
    for (int k = 0; k < 4; k++) {
      // Each of the four passes sets acc ^= (state | acc) ^ (acc & 0x33c).
      acc ^= (this.state | acc) ^ acc & 0x33c;
    }

    int t = mix - h * acc;
    // Parsed as (t - x) ^ (t * acc) ^ acc, so the raw input enters the result again here.
    int u = t - x ^ t * acc ^ acc;
    // Addition binds tighter than XOR, so this is rotateLeft(u, 18) ^ h ^ (t + (h * h + (u + h))).
    return Integer.rotateLeft(u, 18) ^ h ^ t + (h * h + (u + h));
  }

  /**
   * Hashes the first 64 characters, read from the last of those toward the first; for a
   * 70-character string the characters at indexes 63 down to 0 are used, and "ab" processes 'b'
   * before 'a'.
   */
  public int hashString(String s, int seed) {
    if (s == null) s = "";
    int h = seed ^ this.state;
    int acc = 468129024;
    int mix = Integer.reverse(h) ^ 0x1be71500;

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backwards through the truncated range, so the character order is
      // reversed.
      char c = s.charAt((n - 1) - i);

      int t = h - ((h << (h & 31)) + (Integer.reverse(h) ^ mix));
      int u = t ^ (t << (t & 31) ^ (acc ^ mix));

      // The low two bits pick the branch; results 2 and 3 both take the default.
      switch (Integer.rotateLeft(u, mix & 31) & 3) {
        case 0:
          u = (mix + acc) * 641;
          break;
        case 1:
          mix = mix - u + (mix - c);
          break;
        default:
          mix ^= (u ^ mix) + (mix - acc);
          break;
      }

      // Equivalent to h = u * (1 + mix - acc) in wrapping int arithmetic.
      h = u + (mix * u - acc * u);
      int st = this.state;
      mix -= (mix | st) ^ mix & 0x1d9;
      // Both rotations use state & 31, so the rotation amount is fixed for the whole call.
      acc += Integer.rotateRight(acc, st & 31) - Integer.rotateRight(h, this.state & 31);
    }

    // Output is the XOR of the rotated acc, the final h and the final mix.
    return Integer.rotateLeft(acc, 25) ^ h ^ mix;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result length is
   * min(length, 64). Every output char lies between 32 and 95, from space to underscore: the low
   * six bits select 0 to 63 and 32 is added, so a value of 63 becomes '_'.
   */
  public String scrambleString(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129916;
    int h = Integer.reverseBytes(work) ^ 0x1be7187c;

    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder(n);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // Arithmetic shift of work by the low five bits of h compared with h itself picks how work
      // absorbs the current character.
      if (work >> (h & 31) != h) {
        work += (Integer.highestOneBit(c) ^ h) + h * work;
      } else {
        work ^= this.state ^ h;
      }

      // Parsed as acc ^ (work ^ h) ^ (h + state).
      acc = acc ^ (work ^ h) ^ h + this.state;
      // The character enters h here, scaled by 533 after adding acc.
      h = (c + acc) * 533;

      for (int k = 0; k < 3; k++) {
        // reverseBytes(h) ^ acc differs from acc exactly when reverseBytes(h) is nonzero, that is
        // when h is nonzero, so the second branch only runs while h is zero.
        if ((Integer.reverseBytes(h) ^ acc) != acc) {
          work -= Integer.rotateLeft(work, acc & 31) - (this.state ^ work);
        } else {
          h = h * work + (work + acc);
        }
      }

      // map into the printable range starting at ' '
      sb.append((char) (((Integer.rotateLeft(acc, 9) ^ work ^ h) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts the first 64 characters into ten bins; each character adds a weight of 1 to 4, taken
   * from (h & 3) + 1, to one bin, so the bin total lies between n and 4n and an empty string
   * yields ten zeros.
   */
  public int[] bucketCharsMod10(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129549;
    int h = Integer.reverseBytes(work) ^ 0x1be7170d;

    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // t is taken from the previous work and acc before h and acc are replaced in the next two
      // lines, so the order of these assignments matters.
      int t = work ^ acc;
      h = acc * h;
      acc = t * c;
      int u = t - (h - acc);
      work = u - ((acc ^ u) - (acc ^ h));

      // All four values 0 to 3 have an explicit case.
      int sel = (Integer.highestOneBit(this.state) ^ acc) & 3;
      switch (sel) {
        case 0: acc -= c + h; break;
        case 1: h = Integer.reverse(c) ^ acc; break;
        case 2: acc ^= c * work + (this.state ^ acc); break;
        default: acc -= work - h; break;
      }

      Integer.rotateLeft(work, work & 31);

      // Three additions of the same product, so h grows by 3 * state * acc in wrapping arithmetic.
      for (int k = 0; k < 3; k++) {
        h += this.state * acc;
      }

      // Masking off the sign bit keeps the remainder in 0 to 9; without it a negative value would
      // give a negative index.
      int bin = ((Integer.rotateLeft(acc, 5) ^ work ^ h) & 0x7FFFFFFF) % 10;
      buckets[bin] = buckets[bin] + ((h & 3) + 1);
    }
    return buckets;
  }

  /**
   * Same ten-bin weighted histogram as the other mod-10 method, but with a different mixing step
   * per character.
   */
  public int[] histogramMod10(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129743;
    int h = Integer.reverseBytes(work) ^ 0x1be717cf;

    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // The shift amount is taken once per character from work before the switch can change work.
      int shift = work & 31;
      int rot = Integer.rotateRight(acc, shift);

      switch (h * work & 3) {
        case 0:
          rot -= this.state;
          break;
        case 1:
          // rot ^ rot is zero, so this reduces to work ^= rotateLeft(work, h & 31).
          work ^= Integer.rotateLeft(work, h & 31) ^ (rot ^ rot);
          break;
        case 2:
          rot ^= rot * h;
          break;
        case 3:
          h = Integer.rotateRight(h, shift) - (h ^ Integer.lowestOneBit(h));
          break;
        default:
          h ^= (c + work) * 419 ^ ((h | h) ^ h & 0x44);
          break;
      }

      acc = rot ^ ((rot | work) ^ rot & 0x84);
      for (int k = 0; k < 2; k++) {
        acc -= work + acc;
      }

      int st = this.state;
      // The two h terms cancel, so h becomes reverseBytes(st) ^ (acc + st).
      h ^= Integer.reverseBytes(st) ^ h ^ acc + st;

      // Parsed as ((rotateLeft(acc, 21) - h) ^ work) with the sign bit cleared, giving a bin from
      // 0 to 9.
      int bin = ((Integer.rotateLeft(acc, 21) - h ^ work) & 0x7FFFFFFF) % 10;
      buckets[bin] = buckets[bin] + ((h & 3) + 1);
    }
    return buckets;
  }

  /**
   * Twelve-bin variant: each of the first 64 characters adds a weight of 1 to 4 to one of bins 0
   * to 11.
   */
  public int[] histogramMod12(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129675;
    int h = Integer.reverse(work) ^ 0x1be7178b;

    int n = Math.min(s.length(), 64);
    int[] buckets = new int[12];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = acc + acc + (work + h);
      int st = this.state;
      int u = t - (work + st + (h ^ t));
      int next;

      // Compares work shifted left by the low five bits of h with the character code to pick
      // between two updates of the next h.
      if (work << (h & 31) != c) {
        u += Integer.bitCount(st) ^ work;
        next = h + (u * c ^ this.state + work);
      } else {
        next = h - (h ^ c);
      }

      for (int k = 0; k < 2; k++) {
        // Each pass subtracts work & 0x2d6 XORed with work from the mixed term, with the character
        // also subtracted inside.
        u = (u ^ work - c - (Integer.reverse(this.state) ^ work)) - ((work | work) ^ work & 0x2d6);
      }

      // Parsed as ((next & 0x2e2) ^ (c | next)) + (state ^ next).
      h = (next & 0x2e2 ^ (c | next)) + (this.state ^ next);
      acc = u + ((work + work) * 147 ^ (work + u) * 83);

      // Bin from 0 to 11 after clearing the sign bit.
      int bin = ((Integer.rotateLeft(acc, 17) - h ^ work) & 0x7FFFFFFF) % 12;
      buckets[bin] = buckets[bin] + ((h & 3) + 1);
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, closing a piece after any character
   * where the mixed value has its low three bits clear. Joining the returned pieces in order gives
   * back the truncated input, no piece is empty, and an empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129326;
    int h = Integer.reverse(work) ^ 0x1be7162e;

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // Parsed as work ^ ((state + h) * 503 - acc * c).
      int t = work ^ (this.state + h) * 503 - acc * c;
      int u = t + ((acc << (acc & 31)) - (t + t));
      h += u + u - (h - c);
      work = u + (h + u);
      // Parsed as (acc | h) ^ (h & 0x3d6).
      acc = (acc | h) ^ h & 0x3d6;

      cur.append(c);

      // The character is already appended, so a piece always ends with the character that
      // triggered the split.
      if (((Integer.rotateLeft(acc, 12) + h ^ work) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps a trailing piece that never met the split test; the length check keeps empty strings
    // out of the list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same splitting scheme as the chunk splitter but with different mixing, and a piece closes when
   * bits 0 and 2 of the mixed value are both clear.
   */
  public List<String> splitTokens(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129841;
    int h = Integer.reverseBytes(work) ^ 0x1be71831;

    int n = Math.min(s.length(), 64);

    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      acc ^= (Integer.highestOneBit(acc) ^ acc) - (work - c);
      int st = this.state;
      int t;

      // Compares (work + state) * 189 with work to choose how t is built; the first branch also
      // adjusts acc.
      if ((work + st) * 189 == work) {
        t = h - (work + c) * 735;
        acc -= Integer.reverse(st) ^ t;
      } else {
        t = h + ((work + work) * 797 - (h ^ c));
      }

      int u = (Integer.highestOneBit(this.state) ^ t) + (work + t);
      // Parsed as ((t | c) ^ (t & 0x177)) - ((state | u) ^ (u & 0x1fe)) + u.
      work = ((t | c) ^ t & 0x177) - ((this.state | u) ^ u & 0x1fe) + u;
      h = t - (work * work - ((work | work) ^ work & 0x39f));

      cur.append(c);

      // The mask 5 tests bits 0 and 2 together, so a split needs both clear.
      if (((Integer.rotateLeft(acc, 11) - h ^ work) & 5) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Splits the first 64 characters read back to front, so each returned word holds its characters
   * in reverse order and the joined array equals the truncated input reversed: "abc" yields pieces
   * drawn from "cba". A word closes when bit 1 of the mixed value is clear.
   */
  public String[] splitWords(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129472;
    int h = Integer.reverse(work) ^ 0x1be716c0;

    int n = Math.min(s.length(), 64);

    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);

      h += (work | h) ^ work & 0x1c9;
      acc += h - work - (this.state + h) * 343;

      // The low two bits of work * c pick one of four updates.
      switch (work * c & 3) {
        case 0: {
          work -= (h + h) * 431;
          break;
        }
        case 1: {
          work -= Integer.reverseBytes(work) ^ work;
          break;
        }
        case 2: {
          h ^= (acc | c) ^ acc & 0x1d3;
          break;
        }
        default: {
          // h - h is zero, so work becomes twice acc.
          work = acc + acc + (h - h);
          break;
        }
      }

      // acc - acc is zero, so this is (work ^ (bitCount(work) ^ h)) + c.
      work = (work ^ (Integer.bitCount(work) ^ h)) + c - (acc - acc);

      cur.append(c);

      if (((Integer.rotateLeft(acc, 14) ^ work ^ h) & 2) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) words.add(cur.toString());
    // Converts the collected list into an array of the same length and order.
    return words.toArray(new String[0]);
  }

  /**
   * Maps each of the first 64 characters to one printable char between 32 and 95, with output
   * length min(length, 64).
   */
  public String encodeChars(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129009;
    int h = Integer.reverseBytes(work) ^ 0x1be714f1;

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder(n);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // Each pass adds acc + k to work, so the three passes also add 0, 1 and 2 on top of the acc
      // terms.
      for (int k = 0; k < 3; k++) {
        acc += (acc | c) ^ acc & 0x53;
        work += acc + k;
      }

      acc ^= work + c;
      // The character enters h twice, once through its lowest set bit and once directly.
      h = h ^ Integer.lowestOneBit(c) ^ (c ^ work);
      int t = work - this.state * h;
      work = t + ((t ^ acc) + acc * acc);

      // Parsed as ((rotateLeft(acc, 15) + h) ^ work) & 63, then shifted up by 32 into the
      // printable range.
      sb.append((char) (((Integer.rotateLeft(acc, 15) + h ^ work) & 63) + 32));
    }

    return sb.toString();
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and anything
   * above 64 gives 64. The count also seeds h, so different counts give unrelated sequences, not
   * prefixes of each other.
   */
  public List<Long> generateLongs(int count) {
    int h = this.state ^ count;
    int acc = 468129244;
    int mix = Integer.reverse(h) ^ 0x1be715dc;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // v counts down from n - 1 to 0 as i goes up.
      int v = n - 1 - i;

      // Parsed as h ^= ((acc | acc) ^ (acc & 0x3a4)) - (acc + v) * 291.
      h ^= ((acc | acc) ^ acc & 0x3a4) - (acc + v) * 291;

      switch (h - mix & 3) {
        case 0:
          mix ^= h ^ mix;
          break;
        case 1:
          mix ^= Integer.rotateRight(h, h & 31) ^ (Integer.bitCount(acc) ^ h);
          break;
        case 2:
          mix += h - this.state ^ (Integer.lowestOneBit(h) ^ mix);
          break;
        case 3:
          acc += (acc | mix) ^ acc & 0x16a;
          break;
        default:
          mix -= mix - mix + (h ^ h);
          break;
      }

      int t = mix - h * h + (acc + v) * 937;
      acc -= v;
      mix = t + h - ((this.state | h) ^ h & 0x3b7);

      for (int k = 0; k < 4; k++) {
        // After this loop acc equals h rotated left by the low five bits of state.
        acc = Integer.rotateLeft(h, this.state & 31);
      }

      // The int on the left is widened with sign extension and shifted so its bits fill the upper
      // half, while the masked acc fills the lower half; for a high int of -1 and acc of 5 this
      // gives 0xFFFFFFFF00000005.
      out.add((long) (Integer.rotateLeft(acc, 20) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL);
    }

    return out;
  }

  /**
   * Sorts the first 32 values, read last to first, into up to 16 buckets keyed 0 to 15, storing
   * each as v ^ h rather than v. The TreeMap returns keys in ascending order, only buckets that
   * got a value appear, and each list keeps processing order.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129827;
    int h = Integer.bitCount(work) ^ 0x1be71823;

    int n = Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];

      int t = work + (h * h + (work + h) * 407);
      for (int k = 0; k < 2; k++) {
        if (t + h < h) {
          h += acc;
        } else {
          // On the first pass k is 0, so h * k vanishes and this branch sets h to t ^ acc.
          h = h * k + (t ^ acc);
        }
      }

      Integer.rotateRight(h, t & 31);
      // Four additions of acc + acc add 8 * acc to t.
      for (int k = 0; k < 4; k++) {
        t += acc + acc;
      }

      // acc - acc is zero, so the input enters h as (acc + v) * 171.
      h += (acc + v) * 171 + (acc - acc);
      work = t - (h + h) * 123;
      acc += (work | acc) ^ work & 0x3e3;

      // The sign bit is cleared before the remainder, keeping keys in 0 to 15.
      int bin = ((Integer.rotateLeft(acc, 12) + h ^ work) & 0x7FFFFFFF) % 16;

      // Creates a bucket list the first time a key is hit.
      List<Integer> bucket = buckets.get(bin);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bin, bucket);
      }
      bucket.add(v ^ h);
    }

    return buckets;
  }

  /**
   * Same bucketing idea with 15 buckets keyed 0 to 14, but the LinkedHashMap keeps keys in the
   * order they were first hit instead of ascending order.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129112;
    int h = Integer.reverse(work) ^ 0x1be71558;

    int n = Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];

      for (int k = 0; k < 3; k++) {
        // True unless work equals twice acc in wrapping arithmetic.
        if (work - acc != acc) {
          work += (acc << (acc & 31)) + ((work | work) ^ work & 0x65);
        } else {
          h += h * acc;
        }
      }

      int t = acc + (((this.state | h) ^ h & 0x281) - h * h);
      // Parsed as h ^= (t + t) ^ rotateLeft(h, v & 31), so the input picks the rotation amount.
      h ^= t + t ^ Integer.rotateLeft(h, v & 31);
      work ^= (t + v) * 571;
      acc = t + (this.state + work - (work - t));

      // Sign bit cleared before the remainder so keys stay in 0 to 14.
      int bin = ((Integer.rotateLeft(acc, 13) ^ work ^ h) & 0x7FFFFFFF) % 15;

      List<Integer> bucket = buckets.get(bin);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bin, bucket);
      }
      bucket.add(v ^ h);
    }

    return buckets;
  }

  /**
   * Returns one int for each of the first 32 inputs at the same index, processed front to back;
   * the carried locals make each output depend on all earlier inputs as well as its own.
   */
  public int[] transformInts(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129526;
    int h = Integer.reverseBytes(work) ^ 0x1be716f6;

    int n = Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // The low five bits of the input pick both a left shift here and a right rotation later.
      int shift = v & 31;
      // Parsed as acc ^ ((work + h) - (acc << shift)).
      int t = acc ^ work + h - (acc << shift);

      for (int k = 0; k < 2; k++) {
        t -= Integer.rotateRight(work, this.state & 31) ^ (Integer.highestOneBit(h) ^ t);
        h += t - this.state + Integer.rotateRight(h, t & 31);
      }

      // Parsed as h ^ (h & 0x2f4) ^ (v + h), since (h | h) is h.
      int u = (h | h) ^ h & 0x2f4 ^ v + h;
      acc = t ^ (h + t) * 965 + (Integer.highestOneBit(u) ^ u);
      Integer.reverseBytes(u);
      work = Integer.rotateRight(h, shift) - acc * h;

      // Output is the rotated acc XORed with the new work and h.
      out[i] = Integer.rotateLeft(acc, 13) ^ work ^ h;
    }

    return out;
  }

  /**
   * Like the other int-array transform, one output per input up to 32, but the input also enters
   * through its bit reversal and through rotation amounts.
   */
  public int[] transformIntArray(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129045;
    int h = Integer.reverse(work) ^ 0x1be71515;

    int n = Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      h = (h + ((h | v) ^ h & 0x145 ^ (acc ^ v)) ^ (work ^ v) + Integer.rotateLeft(acc, acc & 31)
          ^ (work ^ 1) - (work + 1)) - (Integer.reverse(v) ^ work);
      int t = work - (work + work - Integer.rotateLeft(acc, v & 31));
      // Logical shift, so the high bits fill with zeros whatever the sign of h.
      acc ^= h >>> (h & 31);
      work = t ^ (h >> (acc & 31)) + (t + h) * 241;

      for (int k = 0; k < 4; k++) {
        int st = this.state;
        // h * st may wrap around, so the branch follows the signed 32-bit product, not the true
        // product.
        if (h * st <= acc) {
          acc ^= (h >> (work & 31)) + (acc + v) * 79;
        } else {
          acc -= h + k + (st + work);
        }
      }

      // Parsed as (rotateLeft(acc, 14) - h) ^ work.
      out[i] = Integer.rotateLeft(acc, 14) - h ^ work;
    }

    return out;
  }

  /**
   * Folds the first 32 longs, read last to first, into one packed long whose low half is the final
   * acc. An empty array returns the packing of the starting values.
   */
  public long hashLongs(long[] values) {
    if (values == null) values = new long[0];
    int work = this.state;
    int acc = 468129328;
    int h = Integer.reverse(work) ^ 0x1be71630;

    int n = Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[(n - 1) - i];
      // XOR of the upper and lower halves, the same folding that Long.hashCode uses.
      int vh = (int) (v ^ (v >>> 32));

      // h - h is zero, so this tests whether h is positive.
      if (h - h < h) {
        h = this.state + work - (work + work);
        acc ^= acc + work;
      } else {
        work += (acc + vh) * 405 ^ (Integer.reverse(this.state) ^ h);
      }

      h = h - work - (work >>> (work & 31));
      int t = work + (h + acc);
      int u = acc + ((t >> (vh & 31)) - (t + t) * 553);
      acc = u ^ ((u | t) ^ u & 0x378) - (t ^ t);
      work = acc + h - (Integer.bitCount(acc) ^ acc);
    }

    // Same packing as elsewhere: the sign-extended int fills the upper 32 bits and the masked acc
    // fills the lower 32.
    return (long) (Integer.rotateLeft(acc, 29) - h ^ work) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Thirteen-bin weighted histogram over the first 64 characters, read back to front; each
   * character adds 1 to 4 to one of bins 0 to 12.
   */
  public int[] histogramMod13(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129042;
    int h = Integer.reverse(work) ^ 0x1be71512;

    int n = Math.min(s.length(), 64);
    int[] out = new int[13];

    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);

      int zero = work - work;
      int st = this.state;
      // With zero equal to 0, this is h ^= (c + h) ^ st.
      h ^= c + h ^ zero + st;
      work = zero + (acc >> (st & 31));

      // Signed comparison of work ^ h against 30 picks the update.
      if ((work ^ h) >= 30) {
        work ^= work - st;
      } else {
        h += (h | h) ^ h & 0x246;
      }

      acc = work - st;

      for (int k = 0; k < 4; k++) {
        if ((h ^ h) == 3) {
          work ^= acc;
        } else {
          work = work ^ this.state ^ (h + h) * 327;
        }
      }

      // Sign bit cleared, then the remainder gives a bin from 0 to 12.
      int bin = ((Integer.rotateLeft(acc, 3) + h ^ work) & 0x7FFFFFFF) % 13;
      out[bin] = out[bin] + ((h & 3) + 1);
    }

    return out;
  }

  /**
   * Mixes one int through four rounds in which u and acc feed each other, seeded from the input,
   * its reversals and `state`.
   */
  public int mixIntRounds(int x) {
    int h = this.state ^ x;
    int acc = 468129704;
    int mix = Integer.reverse(h) ^ 0x1be717a8;

    int t = mix & 0x1de ^ (mix | x);
    // The leading t and the trailing t cancel, leaving reverseBytes(x) ^ ((t | 0x1be717a8) ^ (t &
    // 0x153)).
    int u = Integer.reverseBytes(x) ^ t ^ ((t | 0x1be717a8) ^ t & 0x153) ^ t;
    int w = h + (Integer.reverseBytes(h) ^ h);

    for (int i = 0; i < 4; i++) {
      u ^= (this.state + acc) * 177 - acc * w;
      // The rotation amount comes from u, so each round's rotation depends on the round before it.
      acc = Integer.rotateRight(acc, u & 31) + (u + acc) * 947;
    }

    // Parsed as w ^ (rotateLeft(acc, 3) + (u + (w + acc))).
    return w ^ Integer.rotateLeft(acc, 3) + (u + (w + acc));
  }

  /**
   * Counts the first 32 words under keys made of the trimmed word plus a hex suffix of a value
   * from 0 to 31, "0" to "1f". A null word counts as "" with a suffix, and since mixing carries
   * across words the same word can land under different suffixes; keys appear in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] words) {
    if (words == null) words = new String[0];
    int work = this.state;
    Integer.reverse(work);
    int n = Math.min(words.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    int acc = 468129008;

    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null word contributes 0 in place of its hash code.
      int wh = (w == null) ? 0 : w.hashCode();

      int t = ((work | acc) ^ work & 0x177) + work + (work - wh);
      acc -= wh ^ work;
      // Arithmetic right shift by the low five bits of work, applied after the rotate and XOR.
      int mixed = (Integer.rotateLeft(t, this.state & 31) ^ t) >> (work & 31);

      // The do-while runs twice, with k equal to 2 and then 1.
      int k = 2;
      do {
        int st = this.state;
        if ((mixed + st) * 881 == k) {
          work = (work + acc) * 527 - (work << (st & 31));
        } else {
          acc = (work + mixed) * 979;
        }
      } while (--k > 0);

      String sw = (w == null) ? "" : w.trim();
      // For a word "  a " and a masked value of 26 the key is "a1a".
      String key = sw + Integer.toHexString((mixed ^ (Integer.rotateLeft(acc, 9) ^ work)) & 0x1F);

      Integer cur = counts.get(key);
      // Adds one to the existing count, or starts at 1 for a new key.
      counts.put(key, (cur == null ? 0 : cur) + 1);
    }

    return counts;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals x, or -1 when
   * none matches or the array is null or empty; a later match overwrites an earlier one.
   */
  public int findMixedIndex(int[] arr, int x) {
    if (arr == null) arr = new int[0];
    int h = this.state ^ x;
    int acc = 468129719;
    int mix = Integer.reverseBytes(h) ^ 0x1be717b7;

    int n = Math.min(arr.length, 32);
    int ix = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // Parsed as acc ^ (h >> (v & 31)), so each element sets the shift amount.
      int t = acc ^ h >> (v & 31);
      int u = mix + (h - t + (Integer.highestOneBit(h) ^ t));
      mix = h - this.state - Integer.rotateRight(u, u & 31);
      int w = t ^ v;
      acc = w + w;

      // The low two bits of (acc | mix) ^ (acc & 0x96) pick one of four updates.
      switch (((acc | mix) ^ acc & 0x96) & 3) {
        case 0:
          acc ^= h >> (this.state & 31);
          break;
        case 1:
          acc = (Integer.reverseBytes(h) ^ mix) + ((mix | v) ^ mix & 0x1d1);
          break;
        case 2:
          h ^= (mix << (h & 31)) - (mix ^ h);
          break;
        case 3:
          mix += acc - v + ((mix | mix) ^ mix & 0x1af);
          break;
        default:
          mix += mix;
          break;
      }

      // The comparison uses the values after this element's switch, so h, acc and mix carry into
      // the next element.
      if ((Integer.rotateLeft(acc, 1) ^ h ^ mix) == x) ix = i;
    }

    return ix;
  }

  /**
   * Runs the input through IntMixer.mix, XORs in `state`, then applies byte reversal, three rounds
   * and a final rotate.
   */
  public int mixHashInt(int x) {
    int h = new IntMixer().mix(x) ^ this.state;
    int rev = Integer.reverseBytes(h);
    // h - h is zero, so t = (rev ^ 0x1be7155c) - rev.
    int t = (rev ^ 0x1be7155c) - (rev + (h - h));
    // Parsed as ((h | 0x1be7155c) ^ (h & 0xa2)) ^ 0x1be7155c, since the leading h ^ h adds zero.
    int acc = (h ^ h) + ((h | 0x1be7155c) ^ h & 0xa2) ^ 0x1be7155c;
    int u = t + ((t + t) * 957 - (Integer.reverseBytes(t) ^ h));

    for (int i = 0; i < 3; i++) {
      int st = this.state;
      // Subtracting 0 - (h + st) adds h + st to acc.
      acc -= h - h - (h + st);
      // Parsed as h -= (h | st) ^ (h & 0x1c2).
      h -= (h | st) ^ h & 0x1c2;
    }

    return h ^ Integer.rotateLeft(acc - ((acc >> (h & 31)) + (h - acc)), 2) + u;
  }

  /**
   * Produces min(64, max(0, count)) packed longs from a count-seeded state, with v counting down
   * from n - 1 to 0.
   */
  public List<Long> generateLongList(int count) {
    int h = this.state ^ count;
    int acc = 468129148;
    int mix = Integer.reverseBytes(h) ^ 0x1be7157c;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int v = n - 1 - i;

      int t = h + (Integer.highestOneBit(mix) ^ h);
      int u = mix ^ t * acc - (mix >> (v & 31));

      for (int k = 0; k < 4; k++) {
        if ((t ^ t) == k) {
          u ^= acc + t - (t - this.state);
        } else {
          u -= u;
        }
      }

      // Logical shift of acc, so zeros fill the vacated high bits.
      mix = u ^ acc >>> (t & 31);

      // Each pass updates acc from mix and then lowers t by the new acc ^ mix, so the two steps
      // must stay in this order.
      for (int k = 0; k < 3; k++) {
        acc += mix ^ acc;
        t -= acc ^ mix;
      }

      acc += (v + acc) * 559;
      h = t + (mix - mix);

      // Packs a mixed int into the upper 32 bits and acc into the lower 32.
      out.add((long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
    }

    return out;
  }

  /**
   * Mixes each of the first 32 inputs into a new int, then sorts those mixed values; the returned
   * array holds the sorted mixed values, not the inputs.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    if (arr == null) arr = new int[0];
    int work = this.state;
    int acc = 468129029;
    int h = Integer.reverse(work) ^ 0x1be71505;

    int n = Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // h ^ h is zero, so t is just the previous work.
      int t = work - (h ^ h);
      // Parsed as t ^ (acc + t).
      work = t ^ acc + t;

      h ^= Integer.rotateLeft(acc, acc & 31);
      int u = (h | v) ^ h & 0x390;
      for (int k = 0; k < 4; k++) {
        // Parsed as h ^= ((u | h) ^ (u & 0x37f)) ^ (u >>> (state & 31)).
        h ^= (u | h) ^ u & 0x37f ^ u >>> (this.state & 31);
        u ^= work - k;
      }

      acc = u + (work ^ Integer.reverse(v));
      work = ((h | h) ^ h & 0x3bf) - ((this.state | h) ^ h & 0x39a);

      out[i] = Integer.rotateLeft(acc, 2) + h ^ work;
    }

    // selection sort of the mixed values
    int i = 0;
    // Selection sort: each pass finds the smallest value left (or largest when descending) and
    // swaps it into position i; with at most 32 elements the quadratic cost is small.
    while (i < n) {
      int j = i + 1;
      int best = i;
      while (j < n) {
        // The strict comparison keeps the earliest of equal values as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
        j++;
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
      i++;
    }

    return out;
  }

  /**
   * Places the first 32 values, read last to first, into buckets keyed 0 to 9 in a TreeMap,
   * storing each as v ^ h; only hit buckets appear and keys come back in ascending order.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129936;
    int h = Integer.bitCount(work) ^ 0x1be71890;

    int n = Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];

      // Parsed as work - ((acc >> (v & 31)) ^ (lowestOneBit(work) ^ work)).
      int t = work - (acc >> (v & 31) ^ (Integer.lowestOneBit(work) ^ work));
      h = h - (acc >>> (acc & 31)) - (acc + v);
      int u = t - (t - v ^ acc * acc);

      switch ((acc + acc) * 91 & 3) {
        case 0:
          h -= (u | acc) ^ u & 0x30;
          break;
        case 1:
          u += Integer.reverseBytes(u) ^ u;
          break;
        case 2:
          acc *= v;
          break;
        case 3:
          u = (h | v) ^ h & 0x307;
          break;
        default:
          h += this.state ^ acc;
          break;
      }

      // Logical shift, so work is non-negative unless the shift amount is zero.
      work = acc >>> (u & 31);

      // Signed comparison of lowestOneBit(v) ^ acc against the input picks the update.
      if ((Integer.lowestOneBit(v) ^ acc) <= v) {
        int w = acc + (h - v);
        acc = w ^ ((w | v) ^ w & 0xca);
      } else {
        h += acc + acc;
      }

      // Sign bit cleared, then the remainder gives a key from 0 to 9.
      int bin = ((Integer.rotateLeft(acc, 31) ^ work ^ h) & 0x7FFFFFFF) % 10;

      List<Integer> b = buckets.get(bin);
      if (b == null) {
        b = new ArrayList<>();
        buckets.put(bin, b);
      }
      b.add(v ^ h);
    }

    return buckets;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor (k + 1) / (|h| + 1), where k is a
   * seven-bit value, so the numerator runs from 1 to 128. Because the factor is positive and
   * finite, zeros keep their sign, infinities stay infinite with the same sign and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    if (values == null) values = new double[0];

    int work = this.state;
    int acc = 468129881;
    int h = Integer.reverse(work) ^ 0x1be71859;

    int n = Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);

      switch (h + h & 3) {
        case 0:
          acc = Integer.reverseBytes(this.state) ^ work;
          break;
        case 1:
          h ^= this.state * h;
          break;
        case 2:
          h += Integer.rotateLeft(work, bits & 31) + Integer.rotateLeft(h, this.state & 31);
          break;
        default:
          h += Integer.rotateRight(acc, this.state & 31) - (work ^ Integer.reverse(bits));
          break;
      }

      int t = (h << (h & 31)) + (h ^ acc) ^ h;
      int u = t ^ acc;
      int w = acc - (Integer.rotateLeft(t, acc & 31) + (Integer.lowestOneBit(u) ^ t));

      if (Integer.rotateRight(u, w & 31) > 4) {
        // Parsed as w ^ (w - w), which is w, so acc takes w here.
        acc = w ^ w - w;
        u += (acc + bits) * 149;
      } else {
        acc = w - (Integer.rotateRight(t, bits & 31) + ((this.state | u) ^ u & 0x28a));
      }

      // The double's bits enter h both through the rotation amount and through (u + bits) * 585.
      h = t + (Integer.rotateRight(acc, u & 31) + (u + bits) * 585);
      work = u - ((this.state ^ acc) + (Integer.bitCount(bits) ^ acc));

      // Converting h to double before Math.abs avoids the int case where the absolute value of
      // Integer.MIN_VALUE stays negative, so the denominator is always at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 14) ^ work ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
    }

    return out;
  }

  /**
   * Returns running totals: out[i] is the sum of the first i + 1 packed longs, computed over the
   * first 32 inputs. The sum wraps silently on long overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    if (values == null) values = new int[0];
    int work = this.state;
    int acc = 468129079;
    int h = Integer.reverseBytes(work) ^ 0x1be71537;

    int n = Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // Simplifies to h += v, since the two work terms cancel and 2v - v is v.
      h = h + (work + v - (work - v)) - v;

      // Signed comparison between acc rotated by the low five bits of h and acc itself.
      if (Integer.rotateLeft(acc, h & 31) > acc) {
        int t = Integer.rotateRight(h, v & 31) ^ v * acc;
        work = t - Integer.rotateLeft(t, acc & 31);
      } else {
        h -= h * h;
      }

      // Arithmetic shift, so a negative acc moves toward -1 while a positive one moves toward 0.
      acc -= acc >> (h & 31);

      // Each packed long has the mixed int in the upper half and acc in the lower half before it
      // is added to the total.
      total += (long) (Integer.rotateLeft(acc, 24) ^ work ^ h) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }

    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix, keeping
   * the value's string form. A null map yields an empty map, a null prefix becomes "", and if two
   * generated keys coincide the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int work = this.state;
    int acc = 468129969;
    int h = Integer.reverseBytes(work) ^ 0x1be718b1;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      String v = String.valueOf(e.getValue());
      // Only the key's hash enters the mixing, so the value never affects the suffix.
      int kh = k.hashCode();

      for (int r = 0; r < 2; r++) {
        work += Integer.rotateLeft(acc, work & 31) + (h - this.state);
        h -= acc >>> (acc & 31) ^ (Integer.reverseBytes(acc) ^ h);
      }

      acc -= Integer.rotateLeft(h, this.state & 31);
      int st = this.state;
      int t = work + (((work | st) ^ work & 0x79) + (acc >> (st & 31)));

      for (int r = 0; r < 3; r++) {
        // Three passes subtract the same rotated acc, so h drops by three times that value.
        h -= Integer.rotateRight(acc, this.state & 31);
      }

      work = t - (Integer.reverseBytes(kh) ^ acc);

      // The suffix is (rotateLeft(acc, 25) - h) ^ work in unsigned hex, one to eight characters
      // without leading zeros.
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - h ^ work);
      out.put(key, v);
    }

    return out;
  }

  /**
   * Produces min(length, 32) bytes, or none for null data, each one the low byte of a mixed int
   * that is carried from position to position.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int h = seed ^ this.state;
    int acc = 468129715;
    int mix = Integer.reverseBytes(h) ^ 0x1be717b3;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte current = data[i];
      int t = h - (mix - acc);

      // Since acc ^ acc is zero, the pass with k = 1 always takes the mix branch and the pass with
      // k = 0 always takes the t branch.
      for (int k = 1; k >= 0; k--) {
        if ((acc ^ acc) != k) {
          mix = mix & 0xf1 ^ (mix | acc);
        } else {
          t -= Integer.rotateRight(acc, t & 31) ^ ((t | acc) ^ t & 0x38);
        }
      }

      int u = acc - Integer.rotateRight(mix, this.state & 31);
      int w = u - (this.state + u - (mix - u));
      h = t - (t + mix) * 829;
      // The XORs collapse to mix ^ h ^ w.
      acc = w ^ (w ^ mix ^ (h ^ w));

      // The byte cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 9) + mix ^ h);
    }

    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 values into one packed long, rows top to bottom and each row
   * right to left. Null rows add nothing, and a null or empty matrix returns the packing of the
   * starting values.
   */
  public long hashMatrixReversed(int[][] rows) {
    int work = this.state;
    int acc = 468129278;
    int h = Integer.bitCount(work) ^ 0x1be715fe;

    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int i = 0; i < m; i++) {
          int v = row[m - 1 - i];

          // Parsed as h -= ((work | acc) ^ (work & 0x61)) + (bitCount(v) ^ h).
          h -= ((work | acc) ^ work & 0x61) + (Integer.bitCount(v) ^ h);
          // Parsed as acc ^ (work * v + (acc - state)).
          int t = acc ^ work * v + (acc - this.state);

          switch (Integer.rotateLeft(h, work & 31) & 3) {
            case 0:
              h ^= t ^ v ^ (h ^ v);
              break;
            case 1:
              work -= work - this.state + (t + h);
              break;
            case 2:
              // Case 2 leaves every value unchanged for this element.
              break;
            case 3:
              h += h ^ h;
              break;
            default:
              work ^= t + work;
              break;
          }

          for (int k = 0; k < 2; k++) {
            // Parsed as work = (work & 0x3e4) ^ (work | h).
            work = work & 0x3e4 ^ (work | h);
          }

          int rot = Integer.rotateRight(work, this.state & 31);
          // rot - rot is zero, so acc becomes the rotated work.
          acc = rot + (rot - rot);
          work ^= (Integer.bitCount(this.state) ^ h) + (work - v);
        }
      }
    }

    return (long) (Integer.rotateLeft(acc, 30) - h ^ work) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Produces min(length, 32) bytes from the input bytes and seed, or none for null data; each
   * output byte comes from running mixed values carried between positions.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int h = seed ^ this.state;
    int acc = 468129034;
    int mix = Integer.reverse(h) ^ 0x1be7150a;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so values run from -128 to 127 before h ^ (data[i] * h).
      int t = h ^ data[i] * h;
      h = t - ((t + acc) * 33 + (mix + acc));

      for (int k = 2; k >= 0; k--) {
        // When state & 31 is zero the shift is zero and mix ^= mix clears mix to 0.
        mix ^= mix << (this.state & 31);
        acc += ((h | acc) ^ h & 0x18f) - Integer.rotateLeft(h, k & 31);
      }

      // Parsed as mix ^ (state + acc - (mix - h)).
      int u = mix ^ this.state + acc - (mix - h);
      mix = Integer.rotateLeft(u, u & 31) - u * this.state;

      out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ h ^ mix);
    }

    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 values, each row left to right, into one packed long; null
   * rows are skipped.
   */
  public long hashMatrix(int[][] rows) {
    int work = this.state;
    int acc = 468129220;
    int h = Integer.reverse(work) ^ 0x1be715c4;

    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int i = 0; i < m; i++) {
          int v = row[i];

          int st = this.state;
          int t = (acc | st) ^ acc & 0x335;
          // Parsed as (t - (t ^ acc)) ^ ((acc | v) ^ (acc & 0x171)).
          work = t - (t ^ acc) ^ ((acc | v) ^ acc & 0x171);
          int u = acc + (acc * acc + (st + h));

          // The first branch only runs when the wrapped product work * h equals the element.
          if (work * h == v) {
            u ^= work + work - (work + h);
            h += u - work;
          } else {
            work = work >> (h & 31) ^ work;
          }

          // In wrapping arithmetic this reduces to acc = v, so acc always carries the latest
          // element into the next step.
          acc = u - (h + u - (v + h));
        }
      }
    }

    return (long) (Integer.rotateLeft(acc, 11) - h ^ work) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Hashes the first 64 characters read back to front, with a four-way branch per character chosen
   * from acc and h.
   */
  public int hashStringBits(String s, int seed) {
    if (s == null) s = "";
    int h = seed ^ this.state;
    int acc = 468129345;
    int mix = Integer.bitCount(h) ^ 0x1be71641;

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);

      // Parsed as ((acc | h) ^ (acc & 0x190)) & 3; all four results have a case.
      switch (((acc | h) ^ acc & 0x190) & 3) {
        case 0:
          mix ^= (mix + mix) * 783 + (acc + c) * 201;
          break;
        case 1:
          mix ^= h << (mix & 31) ^ ((mix | mix) ^ mix & 0x13d);
          break;
        case 2:
          h = (h + h) * 887;
          break;
        default:
          acc = h << (this.state & 31);
          break;
      }

      int t = mix - ((h + mix) * 309 - (h >> (mix & 31)));
      int st = this.state;
      // Mixes a logical and an arithmetic right shift of acc by different amounts.
      h ^= (acc >>> (st & 31)) + (acc >> (t & 31));
      int u = h + acc + (t - (c + t ^ h * t)) * st;

      for (int k = 0; k < 2; k++) {
        // The product may wrap, so the branch follows the signed 32-bit result.
        if ((u + acc) * 473 < u) {
          acc += (h | h) ^ h & 0x1d9;
        } else {
          acc -= h * u + (u >> (h & 31));
        }
      }

      mix = u - this.state * u;
    }

    return Integer.rotateLeft(acc, 24) ^ h ^ mix;
  }

  /**
   * Hashes the first 64 characters back to front through a four-way branch and four inner rounds
   * per character.
   */
  public int hashStringRounds(String s, int seed) {
    if (s == null) s = "";
    int h = seed ^ this.state;
    int acc = 468129722;
    int mix = Integer.reverse(h) ^ 0x1be717ba;

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);

      int st = this.state;
      // The subtraction of mix * st and mix's own arithmetic shift makes `state` enter every
      // character step.
      acc = (acc ^ (h ^ mix) - ((acc | mix) ^ acc & 0x282)) - (mix * st + (mix >> (mix & 31)));
      int t = mix ^ (acc + h) * 63 - (acc + c) * 235;

      // (c + t) * 277 & 3 gives all four values, each with a case.
      switch ((c + t) * 277 & 3) {
        case 0:
          acc = (acc + acc) * 135 + (t + h) * 771;
          break;
        case 1:
          acc = h >> (st & 31);
          break;
        case 2:
          t += Integer.rotateLeft(h, st & 31);
          break;
        default:
          t -= Integer.rotateRight(t, st & 31);
          break;
      }

      for (int k = 0; k < 4; k++) {
        acc += t + acc + (Integer.highestOneBit(h) ^ h);
        // acc ^ acc is zero, so each pass adds t rotated left by its own low five bits.
        t += acc ^ acc ^ Integer.rotateLeft(t, t & 31);
      }

      mix = acc - t ^ (Integer.highestOneBit(acc) ^ h);
    }

    // Parsed as (rotateLeft(acc, 29) + mix) ^ h.
    return Integer.rotateLeft(acc, 29) + mix ^ h;
  }

  /**
   * Maps each of the first 64 characters to one printable char from 32 to 95, so output length is
   * min(length, 64).
   */
  public String obscureString(String s) {
    if (s == null) s = "";
    int work = this.state;
    int acc = 468129183;
    int h = Integer.reverse(work) ^ 0x1be7159f;

    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder(n);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // Logical shift of work by the low five bits of state.
      int t = work - ((acc ^ h) - (work >>> (this.state & 31)));
      int shift = t & 31;

      for (int k = 0; k < 3; k++) {
        acc -= (Integer.lowestOneBit(acc) ^ t) + (this.state + h);
      }

      // The character enters acc here, scaled by 739 together with acc.
      acc -= (c + acc) * 739;
      work = t - (Integer.rotateRight(h, shift) + (Integer.reverse(this.state) ^ t));

      sb.append((char) (((Integer.rotateLeft(acc, 14) ^ work ^ h) & 63) + 32));
    }

    return sb.toString();
  }

  /**
   * Mixes one int through a branch picked from derived values and then a second branch on the sign
   * of acc * x minus 25.
   */
  public int mixIntBranch(int x) {
    int h = this.state ^ x;
    int acc = 468129505;
    int mix = Integer.bitCount(h) ^ 0x1be716e1;

    int t = mix + (Integer.reverseBytes(this.state) ^ mix) + x;
    int st = this.state;
    int u = t - (h + st) * 851;
    int w = u ^ (h ^ u) - ((u | st) ^ u & 0x2c2);

    switch (w - w & 3) {
      case 0:
        acc = 936259010 - st;
        break;
      case 1:
        h ^= Integer.lowestOneBit(st) ^ 0x1be716e1;
        break;
      case 2:
        w -= 468129505 - st - (0x1be716e1 ^ h);
        break;
      default:
        w = (w ^ st) + (468129505 >>> (st & 31));
        break;
    }

    int spread = w + (h + w) * 427;
    int result;
    // The product acc * x can wrap, so the branch follows the signed 32-bit result.
    if (acc * x > 25) {
      int v = acc + (Integer.reverse(x) ^ h ^ ((spread | acc) ^ spread & 0x393));
      result = v + (h + v ^ Integer.rotateRight(spread, this.state & 31));
    } else {
      result = acc ^ acc + acc - (h >>> (acc & 31));
    }

    // Parsed as (rotateLeft(result, 9) + spread) ^ h.
    return Integer.rotateLeft(result, 9) + spread ^ h;
  }

  /**
   * Counts the first 32 words under trimmed-word keys with a hex suffix from 0 to 31; null words
   * count as "" with a suffix and keys stay in first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] words) {
    int work = this.state;
    int acc = Integer.reverseBytes(work) ^ 0x1be7169f;
    int n = words == null ? 0 : Math.min(words.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null word uses 0 in place of its hash code.
      int wh = (w == null) ? 0 : w.hashCode();

      int t = acc + (work - wh) - ((0x1be7169f ^ work) + (work + work) * 777);
      // Always 0.
      int zero = t - t;
      for (int k = 0; k < 3; k++) {
        work = Integer.rotateRight(468129439, zero & 31) - (zero ^ 0x1be7169f);
      }
      acc = zero - (468129439 - wh - (this.state ^ work));

      String sw = (w == null) ? "" : w.trim();
      String key = sw + Integer.toHexString((Integer.rotateLeft(468129439, 9) ^ work ^ acc) & 0x1F);

      // Adds one to any existing count for the key, or stores 1.
      Integer cur = counts.get(key);
      counts.put(key, (cur == null ? 0 : cur) + 1);
    }

    return counts;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals x, or -1 for no
   * match or a null or empty array.
   */
  public int findIndexByRotation(int[] arr, int x) {
    int h = this.state ^ x;
    int acc = 468129708;
    int mix = Integer.bitCount(h) ^ 0x1be717ac;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ix = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int k = 0; k < 3; k++) {
        // mix ^ mix is zero, so the first branch runs whenever h is nonzero.
        if ((mix ^ mix) != h) {
          mix -= Integer.rotateRight(mix, mix & 31);
        } else {
          acc -= (mix + k) * 923 + (Integer.reverseBytes(k) ^ h);
        }
      }

      int t = Integer.reverse(acc) ^ h;
      // Parsed as h ^= highestOneBit(mix + ((mix ^ acc) - mix * v)) ^ acc ^ t.
      h ^= Integer.highestOneBit(mix + ((mix ^ acc) - mix * v)) ^ acc ^ t;
      // The element's low five bits choose the rotation, so mix carries the element into the next
      // iteration.
      mix = Integer.rotateLeft(h, v & 31);

      if ((Integer.rotateLeft(acc, 17) ^ h ^ mix) == x) ix = i;
    }

    return ix;
  }
}
