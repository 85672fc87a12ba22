/*
 * Turns strings, int, long, double and byte arrays, an int matrix, string arrays and a string map
 * into hashes, derived arrays, bucketed maps, counted keys and split token lists, all seeded from
 * the public state field. Each method seeds a few 32-bit locals from state, and from any seed,
 * count or key argument, then walks its input once, updating those locals with shifts, rotations,
 * wrapping multiplies and XORs. The locals carried from one element to the next decide that
 * element's output value, bucket, split point or the final result. No method assigns a field, so
 * calls are independent of one another and may run in any order. Long results put one mixed int in
 * the high 32 bits and another int's raw bits in the low 32 bits.
 */
package app.hash10;

import app.hash15.HashUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java precedence shapes every formula here: & binds tighter than ^, and + or - bind tighter than
 * ^, so (s | s) ^ s & 0x127 means (s | s) ^ (s & 0x127) and x - y ^ z means (x - y) ^ z. Shift
 * counts are masked with & 0x1f, which matches what Java already does for int shifts, and all int
 * arithmetic wraps silently on overflow.
 */
public final class ChecksumMixer {
  /**
   * Every method below reads this value and none assigns it, so changing it from outside changes
   * all later results, while two instances holding the same value agree on every method except
   * where mixInt's helper differs.
   */
  public int state = 123935;
  public final long key = 892033869L;

  /**
   * Produces one output character per input character, capped at the first 64, so "abc" gives a
   * 3-character result and null or "" gives "". The locals s, d and t carry over between
   * characters, so each output character is computed from its own character and the mixed state
   * that all earlier characters left behind.
   */
  public String digestString(String input) {
    int s = state;
    int d = 892034808;
    int t = Integer.reverseBytes(s) ^ 0x352b5ef8;

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int[] tmp = new int[]{s * ch, d << (d & 0x1f), (d | t) ^ d & 0x1cb};
      for (int j = 0; j < 3; j++) {
        d = tmp[j] * t;
      }
      int u = d - (s + s ^ (d + s) * 663);
      int st = this.state;
      int v = s ^ (t >>> (t & 0x1f)) + (u + st) * 27;
      int w = u ^ v * t + Integer.rotateLeft(v, st & 0x1f);
      s = v + ((Integer.highestOneBit(this.state) ^ v) - w * ch);
      int shift = s & 0x1f;
      switch (Integer.rotateRight(w, shift) & 3) {
        case 0:
          t = (t | w) ^ w & 0x2a9;
          break;
        case 1:
          w -= ((ch | s) ^ s & 0x28a) - ((this.state | w) ^ w & 0x2c1);
          break;
        case 2:
          t += Integer.rotateRight(s, shift);
          break;
        case 3:
          t -= Integer.highestOneBit(w) ^ s;
          break;
        default:
          t += (ch + w) * 269;
          break;
      }
      d = w ^ s ^ s << (this.state & 0x1f);
      // The low six bits give 0 to 63 and adding 32 moves them into the printable range from space
      // (32) to underscore (95); for example a mixed value ending in binary 000101 yields (char)
      // 37, the percent sign.
      out.append((char) (((Integer.rotateLeft(d, 9) + t ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Like digestString, emits one printable character per input character for at most 64 characters
   * and returns "" for null or empty input, but uses its own starting constants and its own update
   * steps.
   */
  public String foldString(String input) {
    int s = state;
    int d = 892033955;
    int t = Integer.bitCount(s) ^ 0x352b5ba3;

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int u = d - (((s | s) ^ s & 0x127) - (input.charAt(i) + s) * 155);
      t ^= t ^ t ^ ((u | s) ^ u & 0x186);
      for (int j = 0; j < 4; j++) {
        u -= s - this.state ^ s >>> (t & 0x1f);
        int m = s + u;
        t += m ^ m * 855;
      }
      // The do-while body always runs exactly twice, first with k equal to 2 and then with k equal
      // to 1, and k also takes part in the comparison inside the loop.
      int k = 2;
      int st;
      do {
        st = this.state;
        if (s << (st & 0x1f) != k) {
          t = t - st + (t << (s & 0x1f));
        } else {
          u -= (t >>> (s & 0x1f)) - (s + st) * 525;
        }
      } while (--k > 0);
      d = u - ((u | s) ^ u & 0x245);
      // st is declared outside the loop because this line needs the last value read inside it,
      // which Java only accepts because a do-while body runs at least once.
      s += (s | st) ^ s & 0x181;
      // Same mapping as in digestString: six low bits plus 32 give a character from space to
      // underscore.
      out.append((char) (((Integer.rotateLeft(d, 23) - t ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Sorts at most the first 32 numbers into six slots keyed 0 to 5 and returns them in a TreeMap,
   * so iteration runs in ascending slot order and only slots that received a number appear; null
   * or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsBySlot(int[] nums) {
    int s = state;
    int d = 892034105;
    int t = Integer.reverse(s) ^ 0x352b5c39;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks the capped prefix from its last element back to the first, so with
      // five numbers the order is index 4, 3, 2, 1, 0.
      int x = nums[n - 1 - i];
      d ^= Integer.bitCount(x) ^ s;
      int e = s ^ (Integer.lowestOneBit(d) ^ t);
      int f;
      if (((e | t) ^ e & 0x160) > e) {
        f = e - (e + x) * 485;
        int rot = Integer.rotateRight(t, t & 0x1f);
        t = t ^ Integer.highestOneBit(x) ^ rot;
      } else {
        f = e & 0x35e ^ (e | x) ^ t << (x & 0x1f);
      }
      s = ((t | x) ^ t & 0x168) - (f + d);
      // Masking with 0x7fffffff clears the sign bit so the remainder is never negative; for
      // example a masked value of 20 gives 20 % 6 = 2.
      int slot = ((Integer.rotateLeft(d, 6) ^ s ^ t) & 0x7fffffff) % 6;
      // A slot's list is created only when its first number arrives, which is why absent slots
      // never show up as empty lists.
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // The stored value is the number XORed with the t just computed for it, not the number
      // itself, so the original value is recoverable only with that same t.
      bucket.add(x ^ t);
    }
    return buckets;
  }

  /**
   * Returns one long per input number, up to 32, where each entry is the running sum of all packed
   * values so far, so out[2] equals out[1] plus the packed value for element 2, with silent
   * wraparound on overflow.
   */
  public long[] mixIntsToLongs(int[] nums) {
    int s = state;
    int d = 892033937;
    int t = Integer.reverse(s) ^ 0x352b5b91;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    // acc is never reset inside the loop, which is what turns the per-element packed values into
    // prefix sums.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      t += Integer.highestOneBit(t) ^ t ^ x;
      int e = d + (t >>> (s & 0x1f) ^ ((t | d) ^ t & 0x307));
      d = e - (s - e);
      for (int j = 0; j < 2; j++) {
        d += t << (this.state & 0x1f) ^ d + t;
      }
      s -= t << (d & 0x1f);
      for (int j = 0; j < 3; j++) {
        if (t * d > 28) {
          t ^= (d + s) * 761;
        } else {
          s += d - d;
        }
      }
      // The shift binds before ^ and & binds before ^, so this is (high << 32) ^ (d &
      // 0xffffffffL): high int 1 and d equal to -1 give 0x1FFFFFFFF. Adding that to acc can carry
      // from the low half into the high half.
      acc += (long) (Integer.rotateLeft(d, 3) - t ^ s) << 32 ^ d & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like mixIntsToLongs, returns running sums of packed longs for up to 32 numbers, but each
   * element's value also passes through a three-pass conditional loop and a four-way switch before
   * packing.
   */
  public long[] chainIntsToLongs(int[] nums) {
    int s = state;
    int d = 892034349;
    int t = Integer.reverse(s) ^ 0x352b5d2d;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      d ^= (d | d) ^ d & 0xb4 ^ (t + s) * 735;
      // Three passes, with j taking 2, 1 and 0, where j only matters as a shift count on the else
      // branch.
      for (int j = 2; j >= 0; j--) {
        if (((t | d) ^ t & 0x305) != s) {
          t ^= Integer.rotateRight(s, x & 0x1f);
        } else {
          s = (d >> (j & 0x1f)) + Integer.rotateLeft(d, t & 0x1f);
        }
      }
      s += s >> (x & 0x1f);
      int shift = s & 0x1f;
      int u = t ^ t >> shift;
      // The & 3 keeps the selector in 0 to 3, and value 3 lands in the default branch, which
      // changes u instead of s or d.
      switch (((x | u) ^ u & 0x2cb) & 3) {
        case 0:
          s -= (s << shift) - (d + s) * 253;
          break;
        case 1:
          d += d << (u & 0x1f) ^ d >>> shift;
          break;
        case 2:
          d -= Integer.reverse(this.state) ^ u;
          break;
        default:
          u += (s + s) * 781 ^ s * s;
          break;
      }
      t = u ^ ((this.state | s) ^ s & 0x1a2) + Integer.rotateRight(s, d & 0x1f);
      // Packs the mixed high word over d's raw low word as in mixIntsToLongs and adds it to the
      // running total.
      acc += (long) (Integer.rotateLeft(d, 23) + t ^ s) << 32 ^ d & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns a new array of up to 32 mixed values, one per input number, sorted ascending or, when
   * descending is true, descending. The returned numbers are the mixed values and not the inputs.
   * Null or empty input gives an empty array.
   */
  public int[] sortInts(int[] nums, boolean descending) {
    int s = state;
    int d = 892034168;
    int t = Integer.reverse(s) ^ 0x352b5c78;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // out first holds the mixed values in input order; the loop after this one reorders them in
    // place.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int e = (s - Integer.rotateRight(s, s & 0x1f)) * t;
      d = (t ^ x) + (d + this.state);
      int shift = x & 0x1f;
      s = (e >> shift) - (e ^ Integer.reverse(t));
      if (d >>> shift == t) {
        Integer.rotateRight(t, t & 0x1f);
        t = ((this.state | s) ^ s & 0x383) + (Integer.reverse(s) ^ d);
      } else {
        d ^= d + d + (Integer.lowestOneBit(t) ^ d);
      }
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(s, d & 0x1f) == t) {
          d += Integer.highestOneBit(x) ^ s ^ (Integer.reverseBytes(s) ^ d);
        } else {
          s += ((t | t) ^ t & 0xeb) - (d ^ s);
        }
      }
      out[i] = Integer.rotateLeft(d, 17) - t ^ s;
    }
    // simple inline sort ascending/descending
    for (int i = 0; i < n; i++) {
      // Selection sort: k tracks the best index seen so far for position i, and the strict
      // comparison keeps the earliest of equal values, so ascending {5, -2, 9} picks -2 at i = 0
      // and becomes {-2, 5, 9}.
      int k = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[k]) : (out[j] < out[k]);
        if (better) k = j;
      }
      // When k is still i this swaps an element with itself, which leaves the array unchanged.
      int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into chunks, visiting them from last to first, so the
   * concatenated chunks spell that prefix reversed; for "abc" the characters are visited as c, b,
   * a and the chunks might be ["cb", "a"]. Null or empty input gives an empty list, and no chunk
   * is ever empty.
   */
  public List<String> splitChunks(String input) {
    int s = state;
    int d = 892034130;
    int t = Integer.reverse(s) ^ 0x352b5c52;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reading index n - 1 - i is what reverses the text inside each chunk and the order of the
      // chunks.
      char ch = input.charAt(n - 1 - i);
      s ^= this.state + t + (s >>> (s & 0x1f));
      int e;
      if (((s | s) ^ s & 0x306) >= t) {
        d = (Integer.bitCount(d) ^ t) + (s + ch);
        e = s ^ t;
      } else {
        e = (t ^ d) - (d + ch);
      }
      int f = t ^ e;
      int shift = f & 0x1f;
      int g = d + (Integer.rotateLeft(d, shift) + ((s | d) ^ s & 0x61));
      int rot = Integer.rotateLeft(g, shift);
      int st = this.state;
      int h = g ^ rot + (f + st);
      t = f - (s - st);
      d = h + (h + t);
      cur.append(ch);
      // A chunk ends after the current character when bits 1 and 2 of the mixed value are both
      // clear; 9 (binary 1001) ends a chunk, 2 (binary 0010) does not.
      if (((Integer.rotateLeft(d, 22) + t ^ s) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last split point form one final chunk; the length check keeps an empty
    // chunk out when the last character already ended one.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Splits the first 64 characters in their original order, so joining the parts gives that prefix
   * back; null or empty input yields an empty list and no part is empty.
   */
  public List<String> splitByHash(String input) {
    int s = state;
    int d = 892034608;
    int t = Integer.reverse(s) ^ 0x352b5e30;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      // The selector is masked to 0 to 3; value 3 falls to the default branch, which updates t
      // instead of s or d.
      switch ((d + t) * 481 & 3) {
        case 0:
          s = s - s + this.state * t;
          break;
        case 1:
          s -= ((s | s) ^ s & 0x336) + (this.state ^ s);
          break;
        case 2:
          d += d - d - (d + ch);
          break;
        default:
          t ^= (this.state ^ s) - (s >> (d & 0x1f));
          break;
      }
      d = (d ^ ((d | d) ^ d & 0x25e)) - (s >> (t & 0x1f)) + ((this.state | t) ^ t & 0x3b);
      cur.append(ch);
      // A part ends after the current character when the low three bits of the mixed value are
      // zero, so a value of 8 splits and a value of 12 does not.
      if (((Integer.rotateLeft(d, 25) - t ^ s) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Returns between 0 and 64 packed longs computed from state, count and the position i alone,
   * with no caller data beyond the count.
   */
  public List<Long> generateLongs(int count) {
    // The requested count is mixed into the starting value, so asking for 5 values does not
    // necessarily give the first 5 of a request for 10.
    int mix = this.state ^ count;
    int d = 892033872;
    int t = Integer.bitCount(mix) ^ 0x352b5b50;
    List<Long> list = new ArrayList<>();
    // Clamps the count: -3 gives an empty list and 100 gives 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int s = this.state;
      int e = mix + ((d | s) ^ d & 0x21);
      d = (d ^ e * e - (t + i) * 693) - (e + t) * 545;
      t += (d + e) * 397 + (t ^ d);
      int f = e - (t * d - (e - d));
      int shift = f & 0x1f;
      // Parsed as (f >> shift) & 3, so the branch depends on two bits of f starting at position
      // shift.
      switch (f >> shift & 3) {
        case 0:
          d = d - s - (t + f) * 291;
          break;
        case 1:
          t = (d ^ i) + (s + d);
          break;
        case 2:
          t ^= t ^ i ^ Integer.rotateRight(d, shift);
          break;
        default:
          t -= f - f - Integer.rotateRight(d, d & 0x1f);
          break;
      }
      int g = d + d;
      int h;
      if (g > t) {
        h = f - (d - this.state + (t ^ f));
        g = (Integer.reverse(h) ^ t) - (t - this.state);
      } else {
        h = f + i;
      }
      mix = h ^ g;
      // Same packing as elsewhere: rotated mix in the high word, d's raw bits in the low word,
      // boxed into the list.
      list.add(Long.valueOf((long) (Integer.rotateLeft(d, 19) + t ^ mix) << 32 ^ d & 0xffffffffL));
    }
    return list;
  }

  /**
   * Hashes one int in two stages: the input first goes through HashUtils.mixSingle on a fresh
   * helper object, and that result is then mixed with state through a switch and two conditional
   * passes, so the result depends on whatever mixSingle returns.
   */
  public int mixInt(int input) {
    HashUtils hu = new HashUtils();

    int v = hu.mixSingle(input);
    int x = this.state ^ v;
    int d = (Integer.reverse(x) ^ 0x352b5e06) + (x - x + (892034566 + x));
    int s = this.state;
    int t = 0x352b5e06 ^ ((d + x) * 97 ^ (0x352b5e06 ^ s));
    int e = x ^ (x >>> (x & 0x1f)) + (v ^ t);
    switch (t + t & 3) {
      case 0:
        t -= d + t;
        break;
      case 1:
        e ^= d ^ d;
        break;
      default:
        t += (s + d) * 47;
        break;
    }
    // Two passes; each picks its branch by comparing d + t against e as updated by the previous
    // pass.
    for (int i = 0; i < 2; i++) {
      if (d + t >= e) {
        e -= t >> (this.state & 0x1f) ^ d * d;
      } else {
        t -= e * t - (d - e);
      }
    }
    int f = d + ((this.state ^ d) - (e - e));
    return e ^ Integer.rotateLeft(t, 3) ^ f;
  }

  /**
   * Returns the index of the last element among the first 32 whose mixed value equals key, or -1
   * when none does or nums is null or empty. The compared value depends on all earlier elements,
   * so it is not a search for key among the raw numbers.
   */
  public int indexOfMatch(int[] nums, int key) {
    int x = state ^ key;
    int d = 892034730;
    int t = Integer.bitCount(x) ^ 0x352b5eaa;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int e = t ^ d * t - (state + t);
      for (int j = 0; j < 4; j++) {
        x += Integer.rotateRight(e, state & 0x1f);
        d = Integer.rotateRight(e, d & 0x1f);
      }
      d ^= (d ^ e) + v * d;
      t = e - (x - d - (x >>> (e & 0x1f))) + d * x;
      // found is overwritten on every match, so if elements 3 and 7 both match the result is 7.
      if ((Integer.rotateLeft(d, 15) ^ x ^ t) == key) found = i;
    }
    return found;
  }

  /**
   * Hashes at most 64 characters from last to first, starting from seed XOR state; null is treated
   * as "", and for empty input the result comes from the starting values alone.
   */
  public int hashStringSeeded(String input, int seed) {
    int x = seed ^ this.state;
    int d = 892034684;
    int t = Integer.bitCount(x) ^ 0x352b5e7c;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i makes the last character of the capped prefix the first one mixed.
      char ch = input.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        int s = this.state;
        if ((x ^ s) > 3) {
          t -= x - x + (Integer.reverseBytes(s) ^ x);
        } else {
          x ^= x - d;
        }
      }
      // The three terms are built from the same updated d, x and e and then folded into x one
      // after another, so each fold also sees the x the previous one produced.
      int[] tmp = new int[3];
      d += (x ^ t) + Integer.rotateRight(x, d & 0x1f);
      int e = t + (Integer.bitCount(this.state) ^ t);
      tmp[0] = x + d;
      tmp[1] = (d + ch) * 735;
      tmp[2] = e - d;
      for (int j = 0; j < 3; j++) {
        x += (tmp[j] + e) * 553 - (d + x) * 499;
      }
      x = x - (((d | ch) ^ d & 0xac) - e * ch) ^ ((this.state | d) ^ d & 0x365);
      t = Integer.rotateLeft(x, x & 0x1f) - (Integer.highestOneBit(x) ^ x);
    }
    // Final value is (rotated d plus t) XOR x, by precedence.
    return Integer.rotateLeft(d, 2) + t ^ x;
  }

  /**
   * Returns up to 32 scaled copies of the input, each multiplied by a factor from 1 to 128 and
   * divided by |t| + 1. Null or empty input gives an empty array; NaN stays NaN and zero stays
   * zero.
   */
  public double[] scaleDoubles(double[] arr) {
    int s = state;
    int d = 892034371;
    int t = Integer.reverse(s) ^ 0x352b5d43;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern feed the mix, so doubles that differ only
      // in their high word give the same x.
      int x = (int) Double.doubleToLongBits(arr[i]);
      s -= Integer.rotateRight(d, x & 0x1f);
      switch (this.state + t & 3) {
        case 0:
          s -= (x ^ d) + Integer.rotateLeft(s, s & 0x1f);
          break;
        case 1:
          d ^= Integer.rotateRight(d, s & 0x1f);
          break;
        case 2:
          d ^= (s | d) ^ s & 0x3ce;
          break;
        case 3:
          t = x + s;
          break;
        default:
          d ^= t - t;
          break;
      }
      int st = this.state;
      int e = d - (t + st - (t + st));
      int f = e * t;
      Integer.rotateLeft(s, st & 0x1f);
      for (int j = 0; j < 4; j++) {
        s += this.state;
      }
      d = e + f;
      // Converting t to double before Math.abs avoids the int case where abs of Integer.MIN_VALUE
      // stays negative, and the + 1.0 keeps the divisor at least 1. Example: 2.0 with mixed low
      // bits 3 gives factor 4, and t equal to -1 gives divisor 2, so the output is 4.0.
      out[i] = arr[i] * (((Integer.rotateLeft(d, 17) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Returns up to 32 longs where each entry is the running total after subtracting this element's
   * packed value, so out[0] is the negated first packed value and every later entry subtracts one
   * more.
   */
  public long[] subtractMixLongs(int[] nums) {
    int s = state;
    int d = 892034190;
    int t = Integer.bitCount(s) ^ 0x352b5c8e;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int e = t + (t + d);
      t = e ^ (d + e) * 651 - (s + d) * 557;
      s = (s ^ (d + x) * 413 + (d << (x & 0x1f))) - ((this.state | t) ^ t & 0x3b9 ^ (Integer.reverse(t) ^ t));
      int sel = (s ^ x) & 3;
      switch (sel) {
        case 0:
          d -= x * t ^ t - s;
          break;
        case 1:
          d -= d - d;
          break;
        case 2:
          t ^= d * d - x * t;
          break;
        default:
          // Only sel equal to 3 reaches this branch, so the conditional always evaluates to the
          // rotation of t.
          s ^= sel != 3 ? Integer.rotateLeft(s, this.state & 0x1f) - ((d | s) ^ d & 0x1d7)
              : Integer.rotateLeft(t, t & 0x1f);
          break;
      }
      // Subtraction wraps silently, so a long run can carry across both halves of the total.
      acc -= (long) (Integer.rotateLeft(d, 20) ^ s ^ t) << 32 ^ d & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each of the first 32 numbers to one mixed int, with s carried between elements, so equal
   * inputs at different positions can map to different outputs.
   */
  public int[] mixIntArray(int[] nums) {
    int s = state;
    Integer.bitCount(s);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    int d = 892033905;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int e = (Integer.reverse(s) ^ s) + (Integer.reverseBytes(x) ^ s);
      d = (Integer.lowestOneBit(d) ^ d) - (d ^ Integer.reverseBytes(s));
      int k = 4;
      // The do-while body runs exactly four times, each pass feeding the new e back in.
      do {
        int step = e + (d * s ^ (s ^ x));
        e = step - ((s ^ d) - (step >>> (d & 0x1f)));
      } while (--k > 0);
      int f = e ^ s - s;
      int st = this.state;
      s -= s ^ st;
      int g;
      if (f >> (st & 0x1f) != d) {
        int h = f + (st + s) * 479;
        g = h ^ (d ^ s) - (h - x);
      } else {
        g = (f ^ f) - (f ^ Integer.highestOneBit(d));
      }
      int mixed = g + (x * d + (this.state ^ s));
      // Precedence gives ((rotated d) + mixed) XOR s.
      out[i] = Integer.rotateLeft(d, 3) + mixed ^ s;
    }
    return out;
  }

  /**
   * Mixes two ints with state into one int. Although x starts from a ^ b, a is also used on its
   * own below, so swapping a and b can change the result.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ state;
    int t = (Integer.reverseBytes(x) ^ 0x352b5bfc) - 892034044;
    int e = x - (0xc0000000 ^ x + t);
    int d;
    // The first branch applies only when a equals this value built from t; otherwise d comes from
    // e shifted by a's low five bits.
    if ((0x352b5bfc ^ t) == a) {
      d = 892034044 - (Integer.rotateRight(892034044, 28) - (e ^ 0x352b5bfc));
      e *= a;
    } else {
      d = 892034044 - (e >> (a & 0x1f));
    }
    int f = t - (Integer.reverse(state) ^ d);
    int k = 3;
    do {
      // d - d is zero, so each of the three passes asks whether f is zero; once the else branch
      // runs, f changes and a later pass may take the other branch.
      if (d - d == f) {
        d += (d | e) ^ d & 0x322;
      } else {
        f = (f + f) * 905 + (state ^ d);
      }
    } while (--k > 0);
    return Integer.rotateLeft(d, 9) - f ^ e;
  }

  /**
   * Puts up to 32 numbers, in input order, into slots 0 to 13 of a TreeMap, so iteration is in
   * ascending slot order and only used slots appear.
   */
  public Map<Integer, List<Integer>> bucketIntsByModulo14(int[] nums) {
    int s = state;
    int d = 892034790;
    int t = Integer.bitCount(s) ^ 0x352b5ee6;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int shift = d & 0x1f;
      s ^= Integer.rotateLeft(t, shift);
      int e = (t ^ x) - (t - this.state);
      Integer.rotateLeft(d, shift);
      for (int j = 0; j < 4; j++) {
        e = d + d;
      }
      int k = 4;
      // Four passes, each deriving a new d from the f of that pass.
      do {
        int f = (d + s) * 495 - (s + x) * 587;
        d = f ^ Integer.rotateRight(e, f & 0x1f) - (f + s) * 115;
      } while (--k > 0);
      t = (this.state + d) * 175 ^ e;
      // Clearing the sign bit keeps the remainder in 0 to 13; a masked value of 30 goes to slot 2.
      int slot = ((Integer.rotateLeft(d, 2) ^ s ^ t) & 0x7fffffff) % 14;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // As in the other bucket methods, the stored value is x XOR the t just computed, not x
      // itself.
      bucket.add(x ^ t);
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters in order and returns the pieces as an array; joining them gives
   * the prefix back, null or "" yields an empty array, and no piece is empty.
   */
  public String[] splitIntoStrings(String input) {
    int s = state;
    int d = 892034486;
    int t = Integer.bitCount(s) ^ 0x352b5db6;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      for (int j = 0; j < 2; j++) {
        t = this.state ^ s;
      }
      int e = s + (d >>> (this.state & 0x1f) ^ d - ch);
      int shift = e & 0x1f;
      t ^= Integer.rotateRight(t, shift) - (t + t) * 417;
      int f = e + (d << shift ^ Integer.rotateRight(t, ch & 0x1f));
      d -= Integer.highestOneBit(t) ^ f ^ (t ^ ch);
      for (int j = 0; j < 3; j++) {
        d = t - d;
        f ^= f + f - Integer.rotateRight(f, t & 0x1f);
      }
      s = f + (t + d);
      cur.append(ch);
      // A piece ends when bits 0 and 2 of the mixed value are both clear, so 2 or 8 end a piece
      // while 1, 4 or 5 do not.
      if (((Integer.rotateLeft(d, 21) + t ^ s) & 5) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Same bucketing idea as the TreeMap versions, but with slots 0 to 14 and a LinkedHashMap.
   */
  public Map<Integer, List<Integer>> bucketIntsOrdered(int[] nums) {
    int s = state;
    int d = 892034863;
    int t = Integer.reverseBytes(s) ^ 0x352b5f2f;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // Keys keep the order in which slots first receive a number: if the first element lands in
    // slot 9 and the second in slot 2, iteration yields 9 before 2.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int e = d + (d + d) * 977;
      int k = 3;
      do {
        if (e - e > t) {
          t -= (t + e) * 573;
        } else {
          s -= Integer.rotateRight(e, k & 0x1f) + (s >>> (this.state & 0x1f));
        }
      } while (--k > 0);
      s = s ^ x ^ e * t;
      for (int j = 3; j >= 0; j--) {
        int st = this.state;
        if (t + st == j) {
          e += (st ^ s) + Integer.rotateRight(s, e & 0x1f);
        } else {
          e += (s << (t & 0x1f)) + (st + s);
        }
      }
      d = t * x - (t + t) * 293;
      // Clearing the sign bit before % 15 keeps the slot in 0 to 14.
      int slot = ((Integer.rotateLeft(d, 20) ^ s ^ t) & 0x7fffffff) % 15;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(x ^ t);
    }
    return buckets;
  }

  /**
   * Counts up to 32 strings under keys made from the trimmed string plus a hex suffix of the
   * running mix. Because the suffix depends on everything mixed before, the same string at two
   * positions may count under two keys. Keys are kept in first-seen order.
   */
  public Map<String,Integer> countStrings(String[] arr) {
    int s = state;
    int d = 892034860;
    int t = Integer.reverse(s) ^ 0x352b5f2c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null element hashes as 0 and later contributes "" as its text, so it still gets a key
      // made of the suffix alone.
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int shift = h & 0x1f;
      int e = d + Integer.rotateLeft(d, shift);
      int st = this.state;
      d = e + ((t ^ st) + (h + e) * 15);
      int f = t + (d >> shift);
      s += (s + f) * 649 + (st + d) * 363;
      t = f + (Integer.reverse(s) ^ f);
      switch (Integer.rotateLeft(s, t & 0x1f) & 3) {
        case 0: d -= ((d | s) ^ d & 0x17c) + Integer.rotateRight(d, shift); break;
        case 1: t += s - this.state; break;
        default: t -= d - this.state + (Integer.reverse(s) ^ t); break;
      }
      // The suffix is the mix masked to 0 to 31 in lowercase hex without padding, one or two
      // digits; " a " with masked value 26 becomes "a1a".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(d, 28) + t ^ s) & 0x1f);
      Integer v = out.get(key);
      // First sighting stores 1, later sightings add one to the stored count.
      out.put(key, v == null ? 1 : v + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in order; joining the chunks gives the prefix back, and null or
   * "" gives an empty list.
   */
  public List<String> splitByMarker(String input) {
    int s = state;
    int d = 892034848;
    int t = Integer.reverseBytes(s) ^ 0x352b5f20;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int e = t - (((s | s) ^ s & 0x24e) - ((s | t) ^ s & 0x3d5));
      if (e - e >= 9) {
        d -= this.state + s;
      } else {
        e += s * s - (s << (e & 0x1f));
      }
      t = (e | d) ^ d & 0x1db;
      d += t + d ^ (t ^ d);
      Integer.reverseBytes(ch);
      for (int j = 0; j < 3; j++) {
        t = (d >> (s & 0x1f)) + (s >> (d & 0x1f));
      }
      cur.append(ch);
      // A chunk ends when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(d, 11) + t ^ s) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Mixes one int with state in a fixed sequence of steps with no loop, returning an int.
   */
  public int mixSeed(int input) {
    int x = state ^ input;
    int t = Integer.reverse(x) ^ 0x352b5e1e;
    // The adjustment to x runs only when the selected two bits of the bit count expression equal
    // 2.
    if (((Integer.bitCount(t) ^ 0x352b5e1e) & 3) == 2) {
      x -= t * t ^ ((0x352b5e1e | input) ^ 0x21e);
    }
    int z = x ^ x;
    int e = (892034590 + input) * 851 ^ z - 892034590 - (892034590 << (z & 0x1f));
    int f = e - ((Integer.lowestOneBit(input) ^ e) + ((state | 0x352b5e1e) ^ 0x10));
    return Integer.rotateLeft(892034590, 29) ^ f - (((input | f) ^ f & 0x26d) + (f ^ 0x352b5e1e)) ^ z;
  }

  /**
   * Folds up to 32 longs in order into one packed long; null or empty input returns the packing of
   * the starting values.
   */
  public long foldLongs(long[] arr) {
    int s = state;
    int d = 892034740;
    int t = Integer.reverse(s) ^ 0x352b5eb4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // XOR of the two halves folds the long into an int: 0x0000000100000002L gives 1 ^ 2 = 3.
      int x = (int) (v ^ v >>> 32);
      int e = s ^ (t + x ^ (Integer.bitCount(x) ^ s));
      t ^= e - d;
      int f = d - e;
      if (((d | d) ^ d & 0x60) == d) {
        d ^= Integer.reverse(f) ^ d;
        t = Integer.lowestOneBit(t) ^ d ^ t * t;
      } else {
        d -= t + x + f * x;
      }
      // a single pass with k == 0
      for (int k = 0; k >= 0; k--) {
        if ((f ^ d) >= d) {
          f -= (this.state | d) ^ d & 0x2cd ^ t << (x & 0x1f);
        } else {
          d += this.state + t ^ t * k;
        }
      }
      int g = f - ((f | t) ^ f & 0x1a1);
      s = g - t * g;
    }
    // High word is the rotated mix, low word is d's raw bits.
    return (long) (Integer.rotateLeft(d, 6) - t ^ s) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Like foldLongs, folds up to 32 longs into one packed long, but visits the capped prefix from
   * last to first.
   */
  public long foldLongsReverse(long[] arr) {
    int s = state;
    int d = 892034807;
    int t = Integer.reverseBytes(s) ^ 0x352b5ef7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i starts with the last element of the capped prefix.
      long v = arr[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      int e = (d << (s & 0x1f)) + (s + s) * 285;
      Integer.rotateRight(e, e & 0x1f);
      int f = d + t;
      // Only selectors 1 and 2 change t here; 0 and 3 keep it.
      int sel = ((t | f) ^ t & 0x6e) & 3;
      if (sel == 1) {
        int g = f ^ t;
        t = g + g ^ t;
      } else if (sel == 2) {
        t = Integer.rotateLeft(t, this.state & 0x1f);
      }
      int g = t << (f & 0x1f) ^ t - f;
      d = f - (x * f - (f - f));
      s = g - (g + g) * 497;
    }
    return (long) (Integer.rotateLeft(d, 29) - t ^ s) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Mixes two ints and state into one int with no loop over data; the two tmp terms are each
   * multiplied by x and subtracted from d.
   */
  public int combineIntPair(int a, int b) {
    int[] tmp = new int[2];
    int x = a ^ b ^ this.state;
    int d = 892033886;
    int t = Integer.reverseBytes(x) ^ 0x352b5b5e;
    int s = this.state;
    int e = t + (t + s + (s + t) * 225);
    int f = e ^ e + 892033886 + Integer.rotateRight(e, 30);
    tmp[0] = 892033886 * f;
    tmp[1] = Integer.rotateRight(892033886, x & 0x1f);
    for (int j = 0; j < 2; j++) {
      d -= tmp[j] * x;
    }
    int g;
    // Without wraparound f * f is never below f for any int, so this branch runs only when the
    // product overflows; f = 65536 gives f * f = 0, which is less than f.
    if (f * f < f) {
      g = f - (Integer.highestOneBit(x) ^ f);
      d = (g + g) * 295;
    } else {
      g = f - (x ^ f);
    }
    int h = x - g;
    return x ^ Integer.rotateLeft(d - (h + h), 10) ^ g;
  }

  /**
   * Splits the first 64 characters in order into an array of non-empty tokens whose concatenation
   * is that prefix; null or "" gives an empty array.
   */
  public String[] splitByMaskTokens(String input) {
    int s = state;
    int d = 892034624;
    int t = Integer.bitCount(s) ^ 0x352b5e40;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int e = t + d;
      s -= s - t ^ e;
      t = t ^ (d + d ^ e) ^ (d - s ^ ((d | d) ^ d & 0x20c));
      int f = d - (s - this.state);
      for (int j = 0; j < 3; j++) {
        f ^= f ^ t;
        t -= t ^ f;
      }
      d = f ^ (Integer.reverse(s) ^ s);
      cur.append(ch);
      // A token ends when the low three bits of the mixed value are all zero.
      if ((7 & (Integer.rotateLeft(d, 7) + t ^ s)) == 0) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) toks.add(cur.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Folds up to 32 longs into one packed long, walking the capped prefix from its last element to
   * its first.
   */
  public long foldLongsDescending(long[] arr) {
    int s = state;
    int d = 892034158;
    int t = Integer.reverseBytes(s) ^ 0x352b5c6e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      for (int j = 0; j < 2; j++) {
        t ^= Integer.rotateLeft(s, d & 0x1f);
      }
      // Each long is folded to an int by XOR of its two halves before joining the mix.
      int e = d + (this.state ^ s) ^ (int) (v ^ v >>> 32);
      e += (Integer.highestOneBit(s) ^ s) + ((e | e) ^ e & 0x1df);
      int st = this.state;
      t -= (t >> (st & 0x1f)) - (st ^ e);
      s += Integer.lowestOneBit(t) ^ s ^ ((e | e) ^ e & 0x16f);
      d = e ^ this.state * e;
    }
    return (long) (Integer.rotateLeft(d, 7) - t ^ s) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in order into non-empty chunks; null or "" gives an empty list.
   */
  public List<String> splitByBitTokens(String input) {
    int s = state;
    int t = Integer.bitCount(s) ^ 0x352b5b98;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      for (int j = 0; j < 3; j++) {
        s = t - s;
      }
      int e = t + ch;
      int st = this.state;
      t = e - (Integer.highestOneBit(st) ^ s ^ e + st);
      s -= t * t;
      cur.append(ch);
      // A chunk ends when bit 2 (value 4) of the mixed value is clear.
      if (((Integer.rotateLeft(892033944, 24) + t ^ s) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Hashes at most 64 characters from first to last, starting from seed XOR state; null is treated
   * as "".
   */
  public int hashStringWithSeed(String input, int seed) {
    int x = seed ^ state;
    int d = 892033921;
    int t = Integer.reverse(x) ^ 0x352b5b81;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      x ^= (t + d) * 263;
      // Four passes with k from 3 down to 0; k shifts the comparison against d.
      for (int k = 3; k >= 0; k--) {
        if (x + k >= d) {
          x ^= x ^ x ^ (Integer.highestOneBit(ch) ^ t);
        } else {
          d -= Integer.reverseBytes(x) ^ t ^ t * t;
        }
      }
      d += (t << (x & 0x1f)) + (x >>> (d & 0x1f));
      t = t + (((d | ch) ^ d & 0x311) - ((t | ch) ^ t & 0x3ac)) - ch + (x - d);
    }
    return Integer.rotateLeft(d, 13) - t ^ x;
  }

  /**
   * Folds an int matrix row by row into one packed long, reading at most 16 rows and at most 16
   * columns of each row. Null rows are skipped and rows of different lengths are allowed.
   */
  public long foldMatrix(int[][] arr) {
    int s = state;
    int d = 892034747;
    int t = Integer.reverseBytes(s) ^ 0x352b5ebb;
    int r = arr == null ? 0 : Math.min(arr.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = arr[i];
      if (row == null) continue;
      // A row shorter than 16 contributes all its elements; a longer one only its first 16.
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int x = arr[i][j];
        int e = t - x;
        int f = d + e + (s * x - Integer.rotateRight(s, x & 0x1f)) - (t + s) * 901;
        switch (e & 3) {
          case 0: t -= f * s; break;
          case 1: t += (x | s) ^ s & 0x16f ^ (Integer.bitCount(x) ^ t); break;
          case 2: t -= x + f; break;
          default: t += x * t; break;
        }
        for (int k = 0; k < 3; k++) {
          f -= (s >>> (this.state & 0x1f)) + Integer.rotateLeft(t, f & 0x1f);
          t = (s | k) ^ s & 0x3ac;
        }
        int g = Integer.rotateLeft(f, f & 0x1f) ^ s * f;
        d = g + (g - t + (g ^ g));
      }
    }
    // Packs the final mix into the high word and d into the low word; an all-null or empty matrix
    // returns the starting values packed.
    return (long) (Integer.rotateLeft(d, 4) ^ s ^ t) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Hashes at most 64 characters from last to first, starting from seed XOR state; null is treated
   * as "".
   */
  public int hashStringReverse(String input, int seed) {
    int x = seed ^ state;
    int d = 892034030;
    int t = Integer.reverseBytes(x) ^ 0x352b5bee;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int v = x ^ t + (x ^ t ^ (x + x) * 711) - state - Integer.rotateRight(d, d & 0x1f);
      for (int k = 3; k >= 0; k--) {
        if (((state | d) ^ d & 0x27c) == v) {
          Integer.reverse(k);
        }
      }
      // Each character enters the hash only here, added together with v into d.
      d ^= ch + v + (v - state);
      x = v - (Integer.highestOneBit(d) ^ v);
      t = (x | d) ^ x & 0x1b6;
    }
    return Integer.rotateLeft(d, 11) - t ^ x;
  }

  /**
   * Mixes a, b and state into a few ints, runs Euclid's algorithm on |a| and |b| each raised by a
   * mixed offset, and returns the resulting greatest common divisor XORed with a final mix.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ this.state;
    int t = Integer.bitCount(x) ^ 0x352b5c81;
    int shift = a & 0x1f;
    int e = 892034177 - (Integer.rotateLeft(892034177, shift) ^ (x ^ a));
    int f = e ^ (Integer.reverseBytes(e) ^ x);
    int g = x + (x + x + (x >> (t & 0x1f)));
    int s = this.state;
    if (t + s == 8) {
      f -= Integer.rotateRight(g, s & 0x1f);
      g ^= t - t + (t ^ g);
    } else {
      t += f;
    }
    int h = g - (f >>> shift);
    int m = t + (((f | a) ^ f & 0x43) + (t << (h & 0x1f)));
    for (int k = 0; k < 3; k++) {
      m -= Integer.rotateRight(h, this.state & 0x1f) + (f - this.state);
      h ^= Integer.reverseBytes(k) ^ h;
    }
    // Euclid's algorithm on the two offset magnitudes
    long p = Math.abs((long) a) + (h & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative; the offset
    // of 1 to 256 keeps both operands at least 1.
    long q = Math.abs((long) b) + (f & 0xff) + 1L;
    // Each pass replaces (p, q) by (q, p % q) until q becomes 0. With p = 12 and q = 18 the pairs
    // go (18, 12), (12, 6), (6, 0), and then prev holds 6.
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips all high 32 bits of the divisor.
        return prev ^ (h ^ Integer.rotateLeft(f, 8) - m);
      }
      q = prev % p;
    }
  }

  /**
   * Splits the first 64 characters in order into non-empty chunks whose concatenation is that
   * prefix; null or "" gives an empty list.
   */
  public List<String> splitByTag(String input) {
    int s = state;
    int d = 892034805;
    int t = Integer.reverseBytes(s) ^ 0x352b5ef5;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int e = d - (d + d + this.state * t);
      for (int j = 0; j < 2; j++) {
        int st = this.state;
        if (e - st == t) {
          s = t * e;
        } else {
          t -= s * st - (Integer.highestOneBit(st) ^ t);
        }
      }
      s += t + s;
      t = ((t | e) ^ e & 0x1a) - (Integer.rotateRight(e, e & 0x1f) + (e + ch));
      d = e ^ t << (this.state & 0x1f);
      cur.append(ch);
      // A chunk ends when the low two bits of the mixed value are zero, roughly one character in
      // four.
      if (((Integer.rotateLeft(d, 8) ^ s ^ t) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts up to 32 strings under keys of trimmed text plus a one- or two-digit hex suffix from 0
   * to 1f, keeping first-seen order; the suffix depends on all earlier elements, so equal strings
   * can land under different keys.
   */
  public Map<String,Integer> countStringsOrdered(String[] arr) {
    int s = state;
    int d = 892034479;
    int t = Integer.reverse(s) ^ 0x352b5daf;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int e = d ^ (d ^ t) + (s + h) * 585;
      t += Integer.rotateLeft(e, h & 0x1f) + (Integer.bitCount(h) ^ e);
      int f = e ^ (this.state * e ^ t + t);
      for (int j = 0; j < 3; j++) {
        if (t >>> (t & 0x1f) != s) {
          t -= Integer.rotateLeft(f, this.state & 0x1f) - (t + h) * 717;
        } else {
          s = t << (f & 0x1f);
        }
      }
      switch ((t + f) * 639 & 3) {
        case 0: {
          int g = f >> (s & 0x1f);
          s -= g + g;
          break;
        }
        case 1: Integer.rotateLeft(s, t & 0x1f); break;
        default: Integer.rotateRight(f, this.state & 0x1f); break;
      }
      d = s - h;
      // d is rebuilt from s and the element's hash, and its rotation picks the five-bit suffix.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(d, 30) ^ s ^ t) & 0x1f);
      Integer v = out.get(key);
      out.put(key, v == null ? 1 : v + 1);
    }
    return out;
  }

  /**
   * Buckets up to 32 numbers into slots 0 to 14 of a LinkedHashMap, kept in the order slots are
   * first used.
   */
  public Map<Integer, List<Integer>> bucketIntsByModulo15(int[] nums) {
    int s = state;
    int d = 892034734;
    int t = Integer.reverseBytes(s) ^ 0x352b5eae;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int e = d ^ ((s | v) ^ s & 0x203);
      t -= this.state + e + (t + t) * 547;
      // e ^ e is zero, so the first branch runs exactly for positive v, and zero or negative
      // numbers take the else branch.
      if ((e ^ e) < v) {
        t <<= s & 0x1f;
        s -= Integer.bitCount(e) ^ s;
      } else {
        s = (s ^ e) - s * e;
      }
      d = e ^ (Integer.highestOneBit(e) ^ e) - ((t | e) ^ t & 0x377);
      // The sign bit is cleared before % 15 so the slot is never negative.
      int slot = ((Integer.rotateLeft(d, 28) - t ^ s) & 0x7fffffff) % 15;
      List<Integer> bucket = out.get(slot);
      if (bucket == null) { bucket = new ArrayList<>(); out.put(slot, bucket); }
      bucket.add(v ^ t);
    }
    return out;
  }

  /**
   * Same Euclid scheme as gcdMix: two mixed offsets of 1 to 256 raise |a| and |b|, the loop finds
   * their greatest common divisor, and the result is that divisor XORed with a sign-extended mix.
   */
  public long gcdMixLong(int a, int b) {
    int x = a ^ b ^ state;
    int t = Integer.reverseBytes(x) ^ 0x352b5eb0;
    int e = state * 892034736;
    int shift = x & 0x1f;
    int f = t ^ (e ^ x >>> shift);
    int g = f - (892034736 - a + (f + a));
    int rot = Integer.rotateRight(x, shift);
    int h = rot ^ rot - g - (Integer.lowestOneBit(a) ^ g);
    int m = 0x352b5eb0 ^ (892034736 + g ^ (h + h) * 751);
    int w = m + (m + m - (m + h));
    // Euclid's algorithm on the two offset magnitudes
    long p = Math.abs((long) a) + (h & 0xff) + 1L;
    // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive and leaves room for the offset.
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // For example operands 8 and 12 end with prev equal to 4 before the XOR.
        return prev ^ (h ^ Integer.rotateLeft(w, 31) - g);
      }
      q = prev % p;
    }
  }

  /**
   * Maps each of the first 32 numbers to one int, carrying s and d between elements so earlier
   * numbers affect later outputs.
   */
  public int[] mixIntsPairwise(int[] nums) {
    int s = state;
    // d starts from state alone, while each number enters only through m below.
    int d = 0x352b5e11 ^ Integer.reverseBytes(s);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int k = 4;
      int e;
      do {
        e = d ^ s ^ (Integer.reverseBytes(d) ^ s ^ this.state * s);
      } while (--k > 0);
      for (int j = 0; j < 2; j++) {
        int f = d - (this.state + d);
        d = f + (f ^ e);
      }
      int g = Integer.bitCount(e) ^ d;
      int st = this.state;
      int h = g ^ d >>> (st & 0x1f) ^ e;
      int m = (x + h) * 107;
      s = m - (Integer.rotateLeft(h, st & 0x1f) ^ m * d);
      out[i] = Integer.rotateLeft(h, 7) ^ s ^ d;
    }
    return out;
  }

  /**
   * Buckets up to 32 numbers into slots 0 to 12 of a LinkedHashMap kept in first-use order; null
   * or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsByModulo13(int[] nums) {
    int s = state;
    int d = 892034181;
    int t = Integer.reverse(s) ^ 0x352b5c85;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      t = Integer.rotateRight(t, d & 0x1f);
      if (s >>> (x & 0x1f) > s) {
        t -= Integer.lowestOneBit(x) ^ d ^ d - t;
        d ^= Integer.highestOneBit(x) ^ d;
      } else {
        s -= ((t | t) ^ t & 0xe7) + (Integer.bitCount(this.state) ^ t);
      }
      d = d + (t - s - (d << (d & 0x1f))) - ((s | x) ^ s & 0x97);
      // The sign bit is cleared before % 13, so the slot is in 0 to 12.
      int slot = ((Integer.rotateLeft(d, 3) - t ^ s) & 0x7fffffff) % 13;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(x ^ t);
    }
    return buckets;
  }

  /**
   * Hashes at most 64 characters in order, starting from seed XOR state; each character is added
   * to t before t feeds d, and null is treated as "".
   */
  public int hashStringFold(String input, int seed) {
    int x = seed ^ state;
    int d = 892034386;
    int t = Integer.reverse(x) ^ 0x352b5d52;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      t += input.charAt(i);
      d ^= t - state + (Integer.reverse(t) ^ d);
      Integer.bitCount(d);
      for (int j = 0; j < 4; j++) {
        d += t >> (state & 0x1f);
      }
      t = t - Integer.rotateLeft(x, t & 0x1f) - (state ^ x);
    }
    return Integer.rotateLeft(d, 10) ^ x ^ t;
  }

  /**
   * Returns one mixed byte per input byte, up to 32, with x and d carried from each byte to the
   * next; null or empty input gives an empty array.
   */
  public byte[] mixBytes(byte[] arr, int seed) {
    int x = seed ^ this.state;
    Integer.reverseBytes(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int d = 892034093;
    for (int i = 0; i < n; i++) {
      byte v = arr[i];
      int e = Integer.bitCount(x) ^ d;
      int f = d + e;
      int g;
      if (f * 929 <= 19) {
        g = x ^ x - e;
        e = e + v + (g + v);
      } else {
        g = x - (f * 809 - Integer.rotateLeft(d, x & 0x1f));
      }
      int s = this.state;
      int h = g ^ d - s;
      int m = d - (Integer.rotateLeft(e, s & 0x1f) - (e - e));
      x = h ^ m ^ h - v;
      d = m - this.state * m;
      // The cast keeps only the low 8 bits of the int, so 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(d, 22) - e ^ x);
    }
    return out;
  }

  /**
   * Returns six counters; each of the first 64 characters adds a weight of 1 to 4 to one counter,
   * so n characters add a total between n and 4n, and null or "" leaves all six at zero.
   */
  public int[] countCharBuckets(String input) {
    int s = state;
    int d = 892034131;
    int t = Integer.reverse(s) ^ 0x352b5c53;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int m = t & 0x1f;
      Integer.rotateLeft(t, m);
      for (int j = 0; j < 4; j++) {
        d = s - s;
      }
      int st = this.state;
      if ((t + st) * 709 >= 20) {
        t >>= m;
      } else {
        d += d - st;
      }
      int e = t ^ ch;
      d ^= t - ch ^ e;
      s = Integer.rotateRight(t, e - (t + d) & 0x1f);
      // The weight is (t & 3) + 1, and the index is the sign-cleared mix modulo 6.
      buckets[((Integer.rotateLeft(d, 11) + t ^ s) & 0x7fffffff) % 6] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies every entry of map into a new LinkedHashMap, with no cap on size, under keys made of
   * prefix, the original key and a hex suffix from the running mix. Because the mix carries
   * between entries, the suffixes depend on the source map's iteration order.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix) {
    int s = state;
    int d = 892034698;
    int t = Integer.bitCount(s) ^ 0x352b5e8a;
    Map<String,String> out = new LinkedHashMap<>();
    // A null map gives an empty result, while a null prefix is treated as "".
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the value is converted the same
      // way below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int f = s * t ^ ((d | d) ^ d & 0x250);
      int g = t - ((t ^ d) + d * t);
      d = ((f | h) ^ f & 0x87) + (d ^ f);
      s = f - (g * f ^ g + d);
      int m = d | s;
      t = g - (d & 0x20b ^ m);
      int shift = h & 0x1f;
      switch (t >> shift & 3) {
        case 0: s -= Integer.rotateRight(s, this.state & 0x1f) + (d >>> (s & 0x1f)); break;
        case 1: d = m ^ d & 0x14f ^ s >> (this.state & 0x1f); break;
        case 2: d = (s ^ s) + (d ^ t) ^ d; break;
        case 3: d = d >>> shift ^ d * s; break;
        default: s -= Integer.rotateRight(t, shift); break;
      }
      // The suffix is the unpadded lowercase hex of the whole mix, up to 8 digits; -1 gives
      // "ffffffff" and 255 gives "ff".
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(d, 10) - t ^ s);
      // If two entries produce the same new key, the later put replaces the earlier value.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 numbers to one int, with s, d and t carried between elements; null
   * or empty input gives an empty array.
   */
  public int[] mixIntsChained(int[] nums) {
    int s = state;
    int d = 892034642;
    int t = Integer.reverseBytes(s) ^ 0x352b5e52;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      s += (d + x) * 19 - (Integer.reverseBytes(this.state) ^ s);
      d += (d + t) * 473 - s * d;
      s ^= (this.state | d) ^ d & 0xad;
      t = s << (s & 0x1f);
      d = d + s + (x ^ s);
      out[i] = Integer.rotateLeft(d, 13) + t ^ s;
    }
    return out;
  }

  /**
   * Mixes one seed with state through three conditional passes and a final combination of
   * rotations.
   */
  public int mixSeedAlt(int seed) {
    int x = this.state ^ seed;
    int t = Integer.reverse(x) ^ 0x352b5e02;
    int d = 892034562 + (x >> (t & 0x1f));
    int e = Integer.rotateRight(d, seed & 0x1f) ^ x - d;
    int f = e ^ Integer.rotateLeft(e, e & 0x1f) - seed * e;
    for (int i = 0; i < 3; i++) {
      // On the pass with i equal to 0 a rotation by zero leaves x unchanged, so the else branch
      // always runs first; with i equal to 1 a rotation matches x only when x is 0 or -1.
      if (Integer.rotateLeft(x, i & 0x1f) != x) {
        x ^= x - x - (this.state + t) * 595;
      } else {
        int s = this.state;
        f -= t - s - (f - s);
      }
    }
    int g = (x + f) * 521;
    int h = Integer.rotateLeft(t, f & 0x1f) - Integer.rotateLeft(f, g & 0x1f);
    return Integer.rotateLeft(f, 17) ^ g ^ h;
  }

  /**
   * Returns one mixed byte per input byte, up to 32, starting from seed XOR state, with x, d and t
   * carried between bytes.
   */
  public byte[] mixBytesSeeded(byte[] arr, int seed) {
    int x = seed ^ this.state;
    int d = 892034757;
    int t = Integer.reverseBytes(x) ^ 0x352b5ec5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = arr[i];
      for (int k = 0; k < 2; k++) {
        x ^= x + d ^ (x + t) * 543;
        d ^= x << (this.state & 0x1f) ^ Integer.rotateLeft(x, t & 0x1f);
      }
      int s = this.state;
      t ^= x * s + (x >>> (d & 0x1f));
      d += (x << (v & 0x1f)) + Integer.rotateLeft(x, s & 0x1f);
      x ^= Integer.rotateLeft(t, this.state & 0x1f) ^ x + d;
      for (int k = 0; k < 2; k++) {
        d += (d + t) * 853 + x * t;
      }
      // The cast keeps the low 8 bits of the combined mix.
      out[i] = (byte) (Integer.rotateLeft(d, 28) ^ x ^ t);
    }
    return out;
  }

  /**
   * Returns between 0 and 64 packed longs derived only from state, count and the position i; count
   * is also mixed into the starting value.
   */
  public List<Long> generateLongsAlt(int count) {
    int x = state ^ count;
    int d = 892034278;
    int t = Integer.reverse(x) ^ 0x352b5ce6;
    List<Long> list = new ArrayList<>();
    // Counts below zero give an empty list and counts above 64 give 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int e = Integer.rotateRight(x, x & 0x1f) - (x - d);
      d = e - ((e | e) ^ e & 0x20c ^ t + x);
      int f = t ^ i;
      for (int k = 0; k < 4; k++) {
        x ^= t * d - (Integer.reverseBytes(x) ^ d);
      }
      t ^= f + d * d;
      list.add(Long.valueOf((long) (Integer.rotateLeft(d, 6) ^ x ^ t) << 32 ^ d & 0xffffffffL));
    }
    return list;
  }

  /**
   * Hashes at most 64 characters from last to first, starting from seed XOR state; null is treated
   * as "".
   */
  public int hashStringRotated(String input, int seed) {
    int x = seed ^ this.state;
    int d = 892033977;
    int t = Integer.reverse(x) ^ 0x352b5bb9;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      // x is recomputed from t at the start of every character rather than carried over.
      char ch = input.charAt(n - 1 - i);
      x = Integer.rotateRight(t, this.state & 0x1f);
      int e = d ^ d;
      int f = e ^ (e * ch ^ (x + x) * 669);
      int rot = Integer.rotateRight(x, this.state & 0x1f);
      int s = this.state;
      d = f + (rot + (f - s)) - (t - s);
      if (t >> (d & 0x1f) > ch) {
        int g = ((d | d) ^ d & 0x1b2) + ((t | x) ^ x & 0x244);
        t = g & 0x294 ^ (g | s);
      } else {
        d = d << (s & 0x1f) ^ t + x ^ d;
      }
    }
    return Integer.rotateLeft(d, 8) - t ^ x;
  }

  /**
   * Returns one mixed byte per input byte, up to 32, starting from seed XOR state; the two
   * conditional passes pick their branch by comparing state + x against t.
   */
  public byte[] mixBytesChained(byte[] arr, int seed) {
    int x = seed ^ state;
    int d = 892034545;
    int t = Integer.bitCount(x) ^ 0x352b5df1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = arr[i];
      d = d - (t - t - x * t) + (t ^ v);
      for (int k = 1; k >= 0; k--) {
        if (state + x <= t) {
          t ^= t >> (v & 0x1f);
        } else {
          x ^= d - k + (d + t) * 633;
        }
      }
      int e = t + (x * d ^ d - state);
      int f = e ^ Integer.rotateLeft(x, d & 0x1f) - (d << (e & 0x1f));
      int g = f ^ f - state;
      t = g - (g + d);
      out[i] = (byte) (Integer.rotateLeft(d, 12) ^ x ^ t);
    }
    return out;
  }

  /**
   * Folds up to 32 longs in order into one packed long, folding each long's halves together and
   * running four update passes per element.
   */
  public long foldLongsChained(long[] arr) {
    int s = state;
    int d = 892033903;
    int t = Integer.bitCount(s) ^ 0x352b5b6f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int e = s - (t + d) * 527 ^ (int) (v ^ v >>> 32);
      int k = 4;
      int st;
      // The do-while runs four times, and st keeps the last state read so the line after the loop
      // can use it.
      do {
        int f = (d + d) * 67;
        st = this.state;
        e -= d >>> (st & 0x1f) ^ f;
        d = (e + st) * 711;
      } while (--k > 0);
      d += Integer.reverse(st) ^ e;
      if (t - t != 23) {
        d -= (Integer.highestOneBit(this.state) ^ t) - Integer.rotateRight(d, t & 0x1f);
        e ^= e ^ t;
      } else {
        t -= d + t;
      }
      s = e ^ (d + d ^ t * d);
    }
    // High word is the final mix and low word is d's raw bits; null or empty input packs the
    // starting values.
    return (long) (Integer.rotateLeft(d, 30) ^ s ^ t) << 32 ^ d & 0xffffffffL;
  }
}
