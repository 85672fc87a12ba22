/*
 * Provides independent seeded hash and mixing routines over ints, longs, bytes, strings and int
 * matrices. They return single digests, per-element arrays, running chains, match indexes, a
 * sorted array, buckets or text chunks. Each method starts by combining the public seed field,
 * sometimes XORed with an argument, with fixed constants. Array and string methods then walk a
 * capped prefix (32 elements, 64 chars or a 16 by 16 block) and update a few local int registers
 * per element. No method writes seed or any other field, so calls can come in any order, but
 * assigning seed changes every later result.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash48.MixedHasher;

/**
 * Value hasher keyed by a mutable seed.
 */
public final class Hasher2 {
  public final long salt = 889013712L;
  /**
   * Read by every method as its starting key. Because it is public and non-final, any caller can
   * change it, and results computed afterwards change with it.
   */
  public int seed = 690419;

  /**
   * Derives key-dependent bytes, one per input byte (at most 32).
   */
  public byte[] mixBytes(byte[] in, int key) {
    // The key is XORed with the shared seed, so output depends on both.
    int k = key ^ seed;
    Integer.reverse(k);
    // Null input gives an empty array, and longer arrays are cut to 32 entries, so 40 bytes in
    // gives 32 bytes out.
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    int h = 889014473;
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      int rounds = 4;
      int t;
      // Each of the four passes recomputes t from the current k and h and then pushes k forward.
      // Only t from the last pass is used below.
      do {
        t = k + h + (k + k);
        k += h + h ^ (Integer.highestOneBit(h) ^ k);
      } while (--rounds > 0);
      Integer.rotateRight(k, t & 31);
      // t - t cancels, so h becomes t shifted right unsigned by the low five bits of the previous
      // h.
      h = t - t + (t >>> (h & 31));
      for (int j = 0; j < 2; j++) {
        h -= Integer.reverse(t) ^ t;
      }
      // k is rebuilt from seed and the new h, so each position's key depends on the state left by
      // all earlier positions.
      k = ((seed | h) ^ h & 0xDF) - (t >>> (h & 31));
      // Only the low eight bits of the combined int survive the cast to byte.
      out[i] = (byte) (Integer.rotateLeft(h, 28) ^ k ^ t);
    }
    return out;
  }

  /**
   * Folds ints into long array.
   */
  public long[] foldInts(int[] in) {
    // state starts from seed and is rewritten for every element. h and k start from fixed values
    // and seed's bit count.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 889013867;
    int k = bitCount ^ 0x34fd466b;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = k - (h - v);
      k = t ^ (h >>> (h & 31)) - ((t | v) ^ t & 0x25B);
      int u = state - (k ^ seed);
      // The low two bits of u * v pick the branch. Results 0 and 1 have their own cases, and 2 and
      // 3 both fall to the default.
      switch (u * v & 3) {
        case 0:
          u ^= (k | v) ^ k & 0x140;
          break;
        case 1:
          h -= seed ^ k;
          break;
        default:
          u -= ((u | v) ^ u & 0x177) + (u >> (k & 31));
          break;
      }
      // u - (u + h) reduces to -h under two's-complement wraparound, so state becomes the negation
      // of h.
      state = u - (u + h);
      for (int j = 0; j < 3; j++) {
        // state ^ state is zero, so the test is 0 <= k. Since k does not change inside the loop, a
        // non-negative k takes the multiply path on all three passes and a negative k takes the h
        // path on all three.
        if ((state ^ state) <= k) {
          state += state * v;
        } else {
          h ^= (seed | h) ^ h & 0x24D;
        }
      }
      h ^= (h >>> (h & 31)) - (state ^ k);
      // The high word mixes h, state and k shifted up 32 bits, and the low word is h as an
      // unsigned value. Each word is added to a running total, so out[i] is a prefix sum that
      // wraps on overflow.
      acc += (long) (Integer.rotateLeft(h, 31) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Finds the last index whose hash matches the search value, or -1.
   */
  public int indexOfKey(int[] in, int search) {
    // The search value is mixed into the start state, so k depends on what is sought as well as on
    // seed.
    int k = seed ^ search;
    int bitCount = Integer.bitCount(k);
    int h = 889014262;
    int m = bitCount ^ 0x34fd47f6;
    int len = in == null ? 0 : Math.min(in.length, 32);
    // -1 stays the result when nothing matches, including for null or empty input.
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = m + h;
      int u = t + ((seed | t) ^ t & 0x394);
      // Each pass subtracts a rotation of h from u, because k - k is zero. It then XORs k with
      // (seed + k) * 553, because u - u is zero.
      for (int j = 0; j < 4; j++) {
        u -= Integer.rotateLeft(h, seed & 31) ^ k - k;
        k ^= u - u + (seed + k) * 553;
      }
      // The branch comes from the low two bits of (k | u) ^ (k & 0x2F2). Only cases 1 and 2 change
      // h.
      switch (((k | u) ^ k & 0x2F2) & 3) {
        case 0:
          Integer.highestOneBit(h);
          break;
        case 1:
          h -= (h >>> (h & 31)) + (seed + k) * 267;
          break;
        case 2:
          h -= (k | v) ^ k & 0x2D9;
          break;
        default:
          Integer.reverseBytes(k);
          Integer.rotateLeft(u, v & 31);
          break;
      }
      m = h ^ seed;
      k = k ^ Integer.reverse(seed) ^ (h + m) * 927;
      // A later match overwrites an earlier one, so the last matching index is returned.
      if ((Integer.rotateLeft(h, 13) ^ k ^ m) == search) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Builds a chain of longs, one per input int (at most 32).
   */
  public long[] digestInts(int[] in) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 889014065;
    int k = reverse ^ 0x34fd4731;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long prev = 0;
    for (int i = 0; i < len; i++) {
      final int v = in[i];
      // Precedence makes this k ^ (seed + state).
      int t = k ^ seed + state;
      for (int j = 0; j < 4; j++) {
        // t, seed and state do not change inside this loop, so h is folded four times with the
        // same shift and subtrahend.
        h ^= (h >>> (t & 31)) - (seed + state);
      }
      // The same low five bits of t rotate both the state update and the new k.
      int shift = t & 31;
      state -= Integer.rotateRight(t, shift);
      k = Integer.rotateRight(state, shift);
      // This loop runs once. u and the new h depend only on k and state at this point.
      for (int j = 0; j < 1; j++) {
        int u = (k | state) ^ k & 0x232;
        h = u ^ state + state - Integer.rotateRight(u, k & 31);
      }
      // Each slot holds the running sum of a 64-bit word with a mixed high half and h as the
      // unsigned low half. The sum wraps on overflow.
      prev += (long) (Integer.rotateLeft(h, 5) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = prev;
    }
    return out;
  }

  /**
   * Finds the last slot whose hash matches the code, or -1.
   */
  public int findSlot(int[] in, int code) {
    int k = seed ^ code;
    int reverse = Integer.reverse(k);
    int h = 889014192;
    int m = reverse ^ 0x34fd47b0;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int pos = -1;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // k is reset on every pass to seed * m, since m - m is zero. h is updated four times with
      // j's highest set bit, which is 0, 1, 2, 2 in turn.
      for (int j = 0; j < 4; j++) {
        k = seed * m + (m - m);
        h += Integer.highestOneBit(j) ^ h ^ h << (m & 31);
      }
      // Parses as ((h + v) * 51) ^ (h - v), bringing the element value into the mix.
      int t = k - ((h + v) * 51 ^ h - v);
      h -= Integer.reverseBytes(m) ^ m ^ ((h | m) ^ h & 0xE1);
      k = t - ((t ^ h) - ((t | h) ^ t & 0x13E));
      // m is multiplied by (1 - v) with wraparound. For v = 1 it becomes zero.
      m -= v * m;
      // Parses as (k + h) & 3, since + binds tighter than &.
      switch (k + h & 3) {
        case 0:
          h = h ^ Integer.lowestOneBit(k) ^ ((m | h) ^ m & 0x385);
          break;
        case 1:
          m ^= (h | m) ^ h & 0x271;
          break;
        case 2:
          m = k - m + Integer.rotateLeft(k, h & 31);
          break;
        default:
          h = k ^ m;
          break;
      }
      // The match is tested after the switch, and a later match replaces an earlier one.
      if ((Integer.rotateLeft(h, 18) + m ^ k) == code) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Derives key-dependent bytes, one per input byte (at most 32).
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 889013832;
    int m = bitCount ^ 0x34fd4648;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      // On each of four passes, h gets a rotated k XORed in when m rotated by h's low five bits is
      // above the pass number. Otherwise k grows. h can change between passes, so the branch can
      // differ from pass to pass.
      for (int j = 0; j < 4; j++) {
        int shift = h & 31;
        if (Integer.rotateLeft(m, shift) > j) {
          h ^= Integer.rotateRight(k, m & 31);
        } else {
          k += Integer.rotateRight(k, shift) + (h ^ k);
        }
      }
      h += Integer.highestOneBit(seed) ^ k;
      // This runs once. Because m ^ m is zero, k gains h ^ m, and then m gains (h + m) * 389.
      for (int j = 0; j < 1; j++) {
        k += (m ^ m) + (h ^ m);
        m += (h + m) * 389;
      }
      // Parses as m ^ (m * k).
      int t = m ^ m * k;
      m = t - (((k | t) ^ k & 0x2A8) + (t + h) * 983);
      // The cast keeps the low eight bits. The output length equals the clamped input length.
      out[i] = (byte) (Integer.rotateLeft(h, 14) + m ^ k);
    }
    return out;
  }

  /**
   * Builds a running chain of longs, one per input int (at most 32).
   */
  public long[] chainInts(int[] in) {
    int state = seed;
    // h is fixed for the whole call. It is set here from seed's bit count and never reassigned.
    int h = Integer.bitCount(state) ^ 0x34fd496c;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long fold = 0;
    for (int i = 0; i < len; i++) {
      int m = in[i];
      // rotated depends only on a constant and seed, so it is the same on every pass. Each of the
      // three passes applies state = (state + seed) * 139 + rotated.
      for (int j = 0; j < 3; j++) {
        int rotated = Integer.rotateLeft(889014636, seed & 31);
        state = (state + seed) * 139 + rotated;
      }
      // h ^ h is zero, so t is state plus ((state | h) ^ (state & 0x2B8)).
      int t = state + ((state | h) ^ state & 0x2B8) + (h ^ h);
      // Equals t * (1 + seed) + seed with 32-bit wraparound.
      state = t + seed + t * seed;
      // The low half is a constant and h is fixed, so successive entries differ through state.
      fold += (long) (Integer.rotateLeft(889014636, 26) + h ^ state) << 32 ^ 889014636 & 0xFFFFFFFFL;
      out[i] = fold;
    }
    return out;
  }

  /**
   * Builds sequence via incremental hashing.
   */
  public List<Long> buildSequence(int count) {
    // count is both mixed into the start value and used for the length.
    int v = seed ^ count;
    int bitCount = Integer.bitCount(v);
    int h = 889014530;
    int m = bitCount ^ 0x34fd4902;
    List<Long> l = new ArrayList<Long>();
    // The length is count clamped to 0..64: a negative count gives an empty list, and 100 gives 64
    // items.
    int c = Math.min(64, Math.max(0, count));
    for (int i = 0; i < c; i++) {
      int t = m ^ (v + m) * 427;
      h ^= v;
      int u = h + i;
      // u is h + i, so apart from wraparound this branch runs when h <= 0.
      if (u <= i) {
        int w = v - (t - v + t * v);
        v = w ^ i ^ (w + w) * 911;
      } else {
        t -= Integer.highestOneBit(i) ^ h;
      }
      m = t * v + (h ^ i) - (v + v + u);
      // Each item packs a mixed high word with h as the unsigned low word. Unlike the array
      // chains, items are not summed.
      l.add((long) (Integer.rotateLeft(h, 14) - m ^ v) << 32 ^ h & 0xFFFFFFFFL);
    }
    return l;
  }

  /**
   * Collapses longs, read in reverse, into one digest.
   */
  public long collapseLongs(long[] in) {
    // state is never reassigned here, so it equals seed throughout.
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 889013868;
    int acc = reverse ^ 0x34fd466c;
    int len = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < len; i++) {
      // Elements are read from last to first. With more than 32 elements, only indexes 31 down to
      // 0 take part.
      long a = in[len - 1 - i];
      // Each long is folded to an int by XORing its high and low halves.
      int mix = (int) (a ^ (a >>> 32));
      int t = h - (acc * acc + Integer.rotateLeft(state, seed & 31));
      // Over four passes, j runs from 3 down to 0. While t + state is above j, t is reduced using
      // mix. Otherwise acc is reset from seed's bit count and state.
      for (int j = 3; j >= 0; j--) {
        if (t + state > j) {
          t -= (Integer.highestOneBit(mix) ^ state) - (acc >>> (mix & 31));
        } else {
          acc = Integer.bitCount(seed) ^ state;
        }
      }
      acc ^= Integer.reverse(state) ^ state ^ ((acc | t) ^ acc & 0xFD);
      h = t + Integer.rotateLeft(t, state & 31);
    }
    // Null or empty input skips the loop, so the result then depends on seed alone.
    return (long) (Integer.rotateLeft(h, 13) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Splits reversed text into chunks at hash-chosen positions.
   */
  public String[] splitChunks(String in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 889013765;
    int acc = bitCount ^ 0x34fd4605;
    // Null becomes empty and yields an empty array. Only the first 64 chars are used, and they are
    // walked from the last of them back to index 0, so each chunk holds reversed text.
    String s = in == null ? "" : in;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = acc - ((h + acc) * 679 + (h + c)) + (h + state + (state >> (seed & 31)));
      for (int j = 0; j < 2; j++) {
        if (h - h <= 14) {
          h -= h ^ h;
        } else {
          state = (Integer.reverseBytes(seed) ^ t) - (state >> (seed & 31));
        }
      }
      // Parses as (h | c) ^ (h & 0x24E).
      acc = (h | c) ^ h & 0x24E;
      h ^= (state | state) ^ state & 0x35;
      // The current char picks the branch through the low two bits of acc ^ c.
      switch ((acc ^ c) & 3) {
        case 0:
          state -= Integer.reverseBytes(seed) ^ state;
          break;
        case 1:
          state -= acc * c + ((seed | acc) ^ acc & 0x2F5);
          break;
        case 2:
          acc += Integer.rotateLeft(h, seed & 31) + (Integer.lowestOneBit(h) ^ acc);
          break;
        default:
          h ^= (state + state) * 83 - (state ^ state);
          break;
      }
      b.append(c);
      // Masking with 5 tests bits 0 and 2. When both are clear, the char just appended closes a
      // chunk, so a chunk can be one char long.
      if (((Integer.rotateLeft(h, 22) + acc ^ state) & 5) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Chars left after the last split form the final chunk, so joining the chunks gives the
    // reversed prefix with nothing dropped.
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Computes hashed score for word.
   */
  public int hashText(String in, int key) {
    // key XOR seed, byte-reversed, starts acc, so both key and seed shape the result.
    int k = key ^ seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 889014548;
    int acc = reverseBytes ^ 0x34fd4914;
    String s = in == null ? "" : in;
    // At most 64 UTF-16 units are hashed. A null or empty string skips the loop and returns a
    // value from key and seed alone.
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = (h >> (acc & 31)) - acc * h;
      int u = t + (t + c) * 175;
      int d = u * c;
      // (u - u) is zero, so m is h ^ ((d | h) ^ (d & 0x1BF)).
      int m = h ^ (u - u ^ ((d | h) ^ d & 0x1BF));
      h = m ^ Integer.rotateRight(d, m & 31) - ((m | u) ^ m & 0x60);
      k = u - h * u;
      // The else branch runs only when k rotated right by d's low five bits equals exactly 4.
      if (Integer.rotateRight(k, d & 31) != 4) {
        h += h - c ^ ((k | c) ^ k & 0xBC);
        acc = ((h | k) ^ h & 0x6C) - (d + h) * 127;
      } else {
        acc = d - Integer.rotateLeft(k, k & 31);
      }
    }
    // Parses as (rotateLeft(h, 6) + acc) ^ k.
    return Integer.rotateLeft(h, 6) + acc ^ k;
  }

  /**
   * Mixes an int with the seed.
   */
  public int mixInt(int a) {
    // The input first goes through MixedHasher.foldInt, with a new instance made on each call.
    int h = new MixedHasher().foldInt(a);
    int m = seed ^ h;
    int k = Integer.reverse(m) ^ 0x34fd49ac;
    int acc = ((seed | m) ^ m & 0x13E) + ((0x34fd49ac | h) ^ 0x188);
    // On each of three passes, if seed + acc is below acc, acc is reset from h and m. Apart from
    // wraparound, that happens when seed is negative. Otherwise m is reduced.
    int rounds = 3;
    do {
      if (seed + acc < acc) {
        acc = Integer.reverseBytes(h) ^ m;
      } else {
        m -= (acc | k) ^ acc & 0xA1 ^ acc + k;
      }
    } while (--rounds > 0);
    int t = acc + seed;
    int u = k + (seed ^ k ^ t * h);
    // Parses as t ^ (rotateLeft(acc, 11) + (...)). The shift uses only u's low five bits.
    return t ^ Integer.rotateLeft(acc, 11) + ((h + u) * 817 + (acc << (u & 31)));
  }

  /**
   * Hashes ints and returns them sorted, descending if requested.
   */
  public int[] sortInts(int[] in, boolean desc) {
    int reverse = Integer.reverse(seed);
    int h = 889013916;
    int k = reverse ^ 0x34fd469c;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // t depends on seed, h and k, not on the element.
      int t = (Integer.bitCount(seed) ^ h) - ((seed | k) ^ k & 0x2BA);
      int w = k + (Integer.lowestOneBit(h) ^ k);
      k = w - (((w | v) ^ w & 0x36C) - (t ^ t));
      int u = t + h;
      int shift = v & 31;
      // Parses as (k << shift) & 3. A shift of 2 or more clears both low bits and gives case 0, so
      // cases 1 and 3 need v's low five bits to be 0.
      switch (k << shift & 3) {
        case 0:
          h ^= u >>> (u & 31) ^ h - seed;
          break;
        case 1:
          u = Integer.rotateLeft(k, shift) - Integer.rotateLeft(k, u & 31);
          break;
        case 2:
          h -= v * k;
          break;
        default:
          k = k ^ h ^ (h + k) * 783;
          break;
      }
      // Two passes of u = (u + k) * 553, with wraparound.
      for (int j = 0; j < 2; j++) {
        u = (u + k) * 553;
      }
      out[i] = Integer.rotateLeft(h, 16) ^ u ^ k;
    }
    // An insertion sort runs over the hashed values, not the inputs. Equal values keep their order
    // because the comparison is strict. For example, ascending [5, 2, 9] becomes [2, 5, 9].
    for (int i = 1; i < len; i++) {
      int x = out[i];
      int p = i - 1;
      // With desc false, entries greater than x move right, giving ascending order. With desc
      // true, smaller entries move, giving descending order.
      while (p >= 0 && (desc ? out[p] < x : out[p] > x)) {
        out[p + 1] = out[p];
        p--;
      }
      out[p + 1] = x;
    }
    return out;
  }

  /**
   * Reduces a 2D matrix into a folded value.
   */
  public long foldMatrix(int[][] slices) {
    int h = seed;
    int acc = Integer.bitCount(h) ^ 0x34fd4617;
    // At most 16 rows and 16 columns per row are read. Null rows are skipped, and rows may differ
    // in length.
    int rows = slices == null ? 0 : Math.min(slices.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] col = slices[i];
      if (col == null) {
        continue;
      }
      int cols = Math.min(col.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = slices[i][j];
        // h - (h - v) equals v with wraparound, so t starts as the element itself.
        int t = h - (h - v);
        // (acc + t) & 3 picks the branch. Values 2 and 3 both take the default.
        switch (acc + t & 3) {
          case 0:
            t += acc - seed;
            break;
          case 1:
            acc = seed + 889013783 - (Integer.highestOneBit(acc) ^ t);
            break;
          default:
            t += acc >> (t & 31);
            break;
        }
        int rotated = Integer.rotateRight(t, acc & 31);
        int u = acc + (rotated + (t << (seed & 31)));
        acc = u ^ seed + u + (v + t);
        h = t + ((0x34fd4617 | t) ^ 0x13);
      }
    }
    // The low word is a constant, so only the high word, built from acc and h, reflects the matrix
    // and seed.
    return (long) (Integer.rotateLeft(889013783, 22) - acc ^ h) << 32 ^ 889013783 & 0xFFFFFFFFL;
  }

  /**
   * Scrambles an int with the seed.
   */
  public int scrambleInt(int a) {
    int h = seed ^ a;
    int m = Integer.bitCount(h) ^ 0x34fd48fb;
    // m >> (a & 31) is an arithmetic shift, so m's sign is kept. Both a and its bit reversal take
    // part.
    int t = 889014523 - m * h + (m >> (a & 31))
        + (Integer.reverse(a) ^ h ^ (Integer.reverse(seed) ^ m));
    // This branch runs when t ^ m is at most 16, which includes every negative value.
    if ((t ^ m) <= 16) {
      // t ^ t is zero, so u equals t.
      int u = t + (t ^ t);
      t = u + ((a | u) ^ u & 0x190);
    } else {
      m = t - m + ((a | t) ^ t & 0x16E);
    }
    // Parses as (rotateLeft(t - (t + m) * 269, 14) - m) ^ h.
    return Integer.rotateLeft(t - (t + m) * 269, 14) - m ^ h;
  }

  /**
   * Hashes up to 64 UTF-16 chars of a string into an integer.
   */
  public int hashString(String in, int seedHint) {
    int h = seedHint ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 889014150;
    int k = reverseBytes ^ 0x34fd4786;
    String s = in == null ? "" : in;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      // Parses as (k + acc) ^ rotateRight(acc, c & 31). The char enters only as a rotation
      // distance, its low five bits, so 'A' (65) rotates by 1.
      int t = k + acc ^ Integer.rotateRight(acc, s.charAt(i) & 31);
      int rounds = 4;
      int q;
      // All four passes compute q from the same t and acc, so q ends with a single pass's value.
      do {
        int rotated = Integer.rotateLeft(t, t & 31);
        q = rotated + (((t | acc) ^ t & 0xA8) + (t + rotated));
      } while (--rounds > 0);
      // d is twice the old acc. h and acc are derived from d, and then k from the new h and t.
      int d = acc + acc;
      h = q - d * 629;
      acc ^= d * 327;
      k = Integer.highestOneBit(h) ^ t;
    }
    return Integer.rotateLeft(acc, 31) - k ^ h;
  }

  /**
   * Finds the last index whose hash matches the code, or -1.
   */
  public int findIndexOf(int[] in, int code) {
    int d = seed ^ code;
    int reverseBytes = Integer.reverseBytes(d);
    int h = 889014110;
    int k = reverseBytes ^ 0x34fd475e;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int pos = -1;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // Reduces to v - 2h with wraparound.
      int t = d - (h + d + (h - v));
      // t ^ (t ^ v) is v, so u is the element itself.
      int u = t ^ (t ^ v);
      // Apart from wraparound, this compares 2h with the element.
      if (h + h <= u) {
        int w = k & 0xF2 ^ (v | k) ^ k + seed;
        k = w - (((w | h) ^ w & 0x394) - (u >>> (seed & 31)));
      } else {
        // u ^ u is zero, so h becomes the negation of k shifted right unsigned by v's low five
        // bits.
        h = (u ^ u) - (k >>> (v & 31));
      }
      int shift = h & 31;
      int rotated = Integer.rotateRight(u, shift);
      int x = rotated ^ h - seed;
      // d carries into the next element and into the match test below.
      d = x + (k >> shift ^ (seed + x) * 277);
      // A later match overwrites an earlier one. -1 remains when none match.
      if ((Integer.rotateLeft(h, 9) + k ^ d) == code) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Bit-shifts ints with the seed.
   */
  public int[] shiftInts(int[] a) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int acc = 889014490;
    int k = bitCount ^ 0x34fd48da;
    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      // The shift uses the element's low five bits, so 1 and 33 shift h by the same amount.
      int t = h << (a[i] & 31);
      // Each of the four passes reworks acc from k, acc's own low five bits and seed.
      for (int j = 0; j < 4; j++) {
        acc = Integer.rotateLeft(k, acc & 31) - (acc ^ seed);
        t += k - t;
      }
      h = t - (acc ^ t);
      // Parses as (k - ((seed + h) * 43 + (acc >>> (h & 31)))) ^ (acc - h).
      k = k - ((seed + h) * 43 + (acc >>> (h & 31))) ^ acc - h;
      // Parses as (rotateLeft(acc, 27) + k) ^ h.
      out[i] = Integer.rotateLeft(acc, 27) + k ^ h;
    }
    return out;
  }

  /**
   * Folds a matrix into a 64-bit digest.
   */
  public long foldMatrixLong(int[][] src) {
    int seedValue = seed;
    int reverse = Integer.reverse(seedValue);
    int h = 889014344;
    int a = reverse ^ 0x34fd4848;
    int limit = src == null ? 0 : Math.min(src.length, 16);
    for (int r = 0; r < limit; r++) {
      int[] row = src[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = row[c];
        // highestOneBit(h) ^ h clears h's top set bit. For example, h = 12 (binary 1100) gives 4.
        h = h - (Integer.highestOneBit(h) ^ h) - (a ^ v);
        a += Integer.highestOneBit(v) ^ h;
        // Two passes XOR a with seed's lowest set bit and with h * h.
        for (int j = 0; j < 2; j++) {
          a = a ^ Integer.lowestOneBit(seedValue) ^ h * h;
        }
      }
    }
    // The low word is h as unsigned, and the high word mixes h, a and seed.
    return (long) (Integer.rotateLeft(h, 4) - a ^ seedValue) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Blends two ints with bit-mixing and their greatest common divisor.
   */
  public long gcdMix(int x, int y) {
    int v = x ^ y ^ seed;
    Integer.bitCount(v);
    int w = v ^ Integer.reverseBytes(x);
    // w ^ w is zero, and u is never reassigned, so u stays 0.
    int u = w ^ w;
    int acc = 889013862;
    // With u zero, each pass XORs w into acc when w > acc and otherwise leaves acc as it is.
    for (int i = 0; i < 2; i++) {
      if ((u ^ w) > acc) {
        acc ^= w - u;
      } else {
        acc -= u;
      }
    }
    int t = acc + (Integer.bitCount(seed) ^ acc ^ u + x);
    int p = u ^ ((w | 1) ^ w & 0x2B0);
    int q = w - (t + w - (w >> (w & 31)));
    int r = t + ((t | t) ^ t & 0x137);
    // The absolute value is taken as a long, so Integer.MIN_VALUE becomes 2147483648. Adding 1 to
    // 256 from q's low byte keeps both operands at least 1.
    long m = Math.abs((long) x) + (q & 0xFF) + 1L;
    long n = Math.abs((long) y) + (r & 0xFF) + 1L;
    // Euclid's algorithm. For example, m = 12 and n = 8 go to (8, 4) and then (4, 0), leaving the
    // GCD 4 in m.
    while (n != 0) {
      long tmp = m % n;
      m = n;
      n = tmp;
    }
    // The int expression is sign-extended to long before the XOR. Parses as m ^ (q ^
    // (rotateLeft(r, 13) - p)).
    return m ^ (q ^ Integer.rotateLeft(r, 13) - p);
  }

  /**
   * Mixes longs, read in reverse, into a deterministic digest.
   */
  public long foldLongs(long[] a) {
    int seedValue = seed;
    int reverseBytes = Integer.reverseBytes(seedValue);
    int h = 889014336;
    int k = reverseBytes ^ 0x34fd4840;
    int acc = seedValue;
    int len = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < len; i++) {
      // Elements are read from last to first within the first 32.
      long x = a[len - 1 - i];
      // Parses as x ^ (x >>> 32). The cast keeps the XOR of the two halves.
      int hi = (int) (x ^ x >>> 32);
      int t = (acc + acc) * 459;
      // The branch depends only on h and seedValue, not on the element.
      switch ((h + seedValue) * 783 & 3) {
        case 0:
          k += k;
          break;
        case 1:
          k = t >> (hi & 31);
          break;
        case 2:
          t += h >> (k & 31);
          break;
        case 3:
          t ^= h - seedValue;
          break;
        default:
          k = Integer.rotateLeft(h, h & 31) + (h + hi);
          break;
      }
      int u = h - (t + h ^ ((k | t) ^ k & 0x61));
      int rotated = Integer.rotateRight(k, hi & 31);
      h = rotated - (u ^ seedValue);
      int w = t - ((k << (seedValue & 31)) + (seedValue + k))
          + ((k >>> (h & 31)) - (Integer.highestOneBit(h) ^ k));
      // Parses as w + ((h + h) ^ (seedValue * w)). acc feeds t for the next element.
      acc = w + (h + h ^ seedValue * w);
    }
    return (long) (Integer.rotateLeft(h, 25) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Accumulates ints into a folding chain.
   */
  public long[] accumulateInts(int[] inPtr) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 889013884;
    int acc2 = reverseBytes ^ 0x34fd467c;
    int len = inPtr == null
        ? 0
        : Math.min(inPtr.length, 32);
    long[] out = new long[len];
    long fold = 0;
    for (int i = 0; i < len; i++) {
      int x = inPtr[i];
      int t = acc2 + acc2;
      int u = acc - (t - (Integer.highestOneBit(acc2) ^ acc));
      for (int j = 0; j < 4; j++) {
        // Elements enter here only through their set-bit count, and later through acc2's update.
        h += (Integer.bitCount(x) ^ acc2) + t * 739;
        u += (seed + u) * 359 + (Integer.reverse(h) ^ h);
      }
      acc = u - (h ^ acc2 ^ u - seed);
      // h is reset from acc2 and seed, so the h built above survives only through acc.
      h = (acc2 | seed) ^ acc2 & 0x2C9;
      for (int j = 0; j < 3; j++) {
        // acc - acc is zero, so each pass tests 0 < acc2. A positive acc2 mixes in acc and x;
        // otherwise acc2 gains seed * acc2.
        acc2 += acc - acc < acc2 ? (acc | x) ^ acc & 0x373 : seed * acc2;
      }
      // Like the other chains, out[i] is a running sum of packed words that wraps on overflow.
      fold += (long) (Integer.rotateLeft(h, 25) ^ acc ^ acc2) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = fold;
    }
    return out;
  }

  /**
   * Blends two ints with a Euclid-like mixer.
   */
  public long euclidMix(int x, int y) {
    int bitCount = Integer.bitCount(x ^ y ^ seed);
    int b = 889014422;
    int a = bitCount ^ 0x34fd4896;
    int shift = x & 31;
    // Parses as (a - rotateLeft(a, shift)) ^ (reverseBytes(seed) ^ constant).
    int t = a - Integer.rotateLeft(a, shift) ^ (Integer.reverseBytes(seed) ^ 0x34fd4896);
    int acc = seed ^ 0x34fd4896;
    int rounds = 4;
    // t and seed are fixed in this loop, so b grows by the same t ^ seed on each of the four
    // passes.
    do {
      acc += (acc + x) * 987 ^ b * x;
      b += t ^ seed;
    } while (--rounds > 0);
    switch ((b ^ seed) & 3) {
      case 0:
        acc ^= (seed + t) * 671 - Integer.rotateLeft(t, shift);
        break;
      case 1:
        acc = (t + x) * 575;
        break;
      case 2:
        t -= (t + b) * 935;
        break;
      case 3:
        acc -= (t << shift) - (b + b) * 105;
        break;
      default:
        b ^= (t | x) ^ t & 0x38C;
        break;
    }
    int p = t - (acc + acc);
    int q = b >> (seed & 31);
    // As in gcdMix, both operands are lifted to long and kept at least 1 before Euclid's loop.
    long m = Math.abs((long) x) + (acc & 0xFF) + 1L;
    long n = Math.abs((long) y) + (q & 0xFF) + 1L;
    while (n != 0) {
      long tmp = m % n;
      m = n;
      n = tmp;
    }
    // The int mix is sign-extended and XORed onto the GCD held in m.
    return m ^ (p ^ (Integer.rotateLeft(q, 9) ^ acc));
  }

  /**
   * Splits text into chunks at hash-chosen positions.
   */
  public String[] splitWords(String txt) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int m = 889014592;
    int k = bitCount ^ 0x34fd4940;
    String s = txt == null ? "" : txt;
    int lim = Math.min(s.length(), 64);
    List<String> result = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        // m keeps its starting value throughout the call, so every pass subtracts the same amount
        // from k.
        k -= Integer.reverseBytes(m) ^ m;
        m += h - h;
      }
      int t = k - (h + c);
      int u = t + (t + m);
      k = u - ((m + m) * 283 - u * seed);
      // k - k is zero, so h becomes 2h - seed.
      h += h - seed - (k - k);
      acc.append(c);
      // Masking with 6 tests bits 1 and 2. When both are clear, the current chunk closes after c.
      // Text is read forward here, unlike splitChunks.
      if (((Integer.rotateLeft(m, 2) ^ h ^ k) & 6) == 0) {
        result.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    // Any remaining chars form the last chunk, so the chunks rebuild the first 64 chars.
    if (acc.length() > 0) result.add(acc.toString());
    return result.toArray(new String[result.size()]);
  }

  /**
   * Splits a string into grouped values.
   */
  public List<String> splitList(String txt) {
    String s = txt == null ? "" : txt;
    int limit = Math.min(s.length(), 64);
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int m = 889014084;
    int k = bitCount ^ 0x34fd4744;
    List<String> res = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // The char is held as an int for mixing and cast back when appended, so the chunks rebuild
      // the original prefix.
      int c = s.charAt(i);
      int t = h - (k >> (m & 31));
      int u = m - (Integer.highestOneBit(t) ^ k);
      // The branch depends on whether XORing with seed lowers t.
      if ((t ^ seed) < t) {
        t -= (seed + k) * 87;
        k += ((k | t) ^ k & 0xA7) + (t + t);
      } else {
        u += k + seed - (t >> (seed & 31));
      }
      m = u - k;
      h = t - (k * m ^ Integer.rotateRight(t, k & 31));
      b.append((char) c);
      // When both low bits are clear, the chunk closes after the current char.
      if (((Integer.rotateLeft(m, 23) ^ h ^ k) & 3) == 0) {
        res.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) {
      res.add(b.toString());
    }
    // Returns the ArrayList itself, not an array.
    return res;
  }

  /**
   * Splits a string into tokens at hash-selected positions.
   */
  public String[] splitTokens(String txt) {
    String s = txt == null ? "" : txt;
    int limit = Math.min(s.length(), 64);
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int m = 889013746;
    int k = reverseBytes ^ 0x34fd45f2;
    List<String> tokens = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = k - ((m + h) * 233 + (h - k));
      // highestOneBit(c) brings in only the char's top set bit here. The char enters fully through
      // k and h below.
      int u = h - ((Integer.reverseBytes(seed) ^ t) - (Integer.highestOneBit(c) ^ t));
      k = t ^ Integer.rotateLeft(u, seed & 31) - (t + c);
      int w = u + k;
      h = u - (((w | w) ^ w & 0x1E8) - Integer.rotateLeft(u, c & 31));
      if ((w ^ w) <= c) {
        m = w + (h + h ^ (Integer.reverse(k) ^ w));
        h = h * h + m * c;
      } else {
        m = w - (h * h + (k + w) * 997);
      }
      b.append(c);
      // Masking with 5 tests bits 0 and 2. When both are clear, the chunk ends after c.
      if (((Integer.rotateLeft(m, 6) - k ^ h) & 5) == 0) {
        tokens.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) {
      tokens.add(b.toString());
    }
    // Passing a zero-length array lets toArray allocate one of the right size.
    return tokens.toArray(new String[0]);
  }

  /**
   * Finds the last index whose hash matches the key, or -1.
   */
  public int searchIndex(int[] arr, int key) {
    int k = seed ^ key;
    int reverse = Integer.reverse(k);
    int h = 889013760;
    int acc = reverse ^ 0x34fd4600;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      // A new two-slot array is made per element and read by the loop below.
      int[] parts = new int[2];
      int w = arr[i];
      parts[0] = Integer.highestOneBit(w) ^ h;
      parts[1] = h + k;
      for (int r = 0; r < 2; r++) {
        // Parses as h ^= ((parts[r] | k) ^ (k & 0x376)) ^ (h + h).
        h ^= (parts[r] | k) ^ k & 0x376 ^ h + h;
      }
      int t;
      // The test is false when shifting k left by seed's low five bits leaves it unchanged, as for
      // k = 0 or a shift of 0.
      if (k << (seed & 31) != k) {
        h = Integer.bitCount(k) ^ acc;
        t = acc >>> (w & 31);
      } else {
        t = k * w ^ acc << (k & 31);
      }
      int u = h - t;
      h = u ^ (w ^ k ^ ((u | seed) ^ u & 0xB2));
      // Parses as ((acc & 0x37B) ^ (acc | w)) * k.
      acc = (acc & 0x37B ^ (acc | w)) * k;
      int x = k ^ k - seed;
      k = x + ((acc >> (acc & 31)) + (x + acc) * 395);
      // A later match overwrites an earlier one, so the last matching index is returned.
      if ((Integer.rotateLeft(h, 4) + acc ^ k) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Folds a matrix, each row read in reverse, into a 64-bit digest.
   */
  public long foldMatrixWide(int[][] grid) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int first = 889014195;
    int second = reverse ^ 0x34fd47b3;
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
      int[] c = grid[i];
      if (c == null) continue;
      int cols = Math.min(c.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read from its last clamped column back to the first; a 20-column row is read
        // from column 15 down to 0.
        int v = grid[i][cols - 1 - j];
        int rounds = 4;
        // rounds counts 4, 3, 2, 1, so lowestOneBit gives 4, 1, 2, 1 in turn.
        do {
          first = (first + h) * 405 + ((first | second) ^ first & 0x328);
          second += (Integer.lowestOneBit(rounds) ^ h) + (h >> (second & 31));
        } while (--rounds > 0);
        h += v * second ^ Integer.rotateRight(second, second & 31);
        // (second - first) & 3 picks the branch. Values 2 and 3 take the default.
        switch (second - first & 3) {
          case 0:
            h ^= Integer.reverseBytes(seed) ^ second ^ (Integer.bitCount(second) ^ h);
            break;
          case 1:
            second += (h + h) * 39 ^ first >> (seed & 31);
            break;
          default:
            h += second * first ^ (Integer.reverseBytes(first) ^ first);
            break;
        }
        int shifted = h >> (first & 31);
        // Parses as second ^ (shifted + (first ^ seed)) ^ (seed * h).
        second = second ^ shifted + (first ^ seed) ^ seed * h;
      }
    }
    // Here first, not h, supplies the unsigned low word.
    return (long) (Integer.rotateLeft(first, 25) ^ h ^ second) << 32 ^ first & 0xFFFFFFFFL;
  }

  /**
   * Groups values into 11 hash buckets.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int m = 889014667;
    int acc = bitCount ^ 0x34fd498b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    // LinkedHashMap keeps buckets in the order they were first hit. Buckets never hit have no key.
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int t = acc + (h - seed - Integer.rotateRight(h, x & 31));
      m = (h + seed) * 407 ^ m;
      int u = t - (t + seed);
      h = Integer.reverse(seed) ^ u;
      // Only cases 1 to 3 change h or m.
      switch (Integer.rotateRight(u, m & 31) & 3) {
        case 0:
          Integer.rotateRight(m, seed & 31);
          break;
        case 1:
          h = (u ^ h) - (h + m);
          break;
        case 2:
          h -= (h >>> (u & 31)) + h * x;
          break;
        case 3:
          m ^= h - u;
          break;
      }
      acc = (Integer.reverseBytes(seed) ^ m) - m * x;
      // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0 to 10. For example, a
      // masked value of 25 lands in bucket 3.
      int bucket = ((Integer.rotateLeft(m, 18) - acc ^ h) & 0x7FFFFFFF) % 11;
      List<Integer> col = out.get(bucket);
      if (col == null) {
        col = new ArrayList<Integer>();
        out.put(bucket, col);
      }
      // Lists hold x ^ acc, not the original elements.
      col.add(x ^ acc);
    }
    return out;
  }

  /**
   * Maps each int through a keyed mixing stream.
   */
  public int[] transformInts(int[] arr) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int m = 889013915;
    int k = bitCount ^ 0x34fd469b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int acc = m ^ (k ^ m ^ k >>> (v & 31));
      int rounds = 3;
      do {
        // The first branch needs acc shifted by h's low five bits to equal exactly 14. The else
        // branch sets h to acc rotated by acc's own low five bits, the same value each time it
        // runs.
        if (acc << (h & 31) == 14) {
          k = k - acc ^ (h + v) * 475;
        } else {
          h = Integer.rotateLeft(acc, acc & 31);
        }
      } while (--rounds > 0);
      h ^= acc * seed + (k - v);
      // The two h terms cancel, leaving m = acc ^ seed.
      m = acc ^ h ^ (h ^ seed);
      k += h * seed + (k >>> (seed & 31));
      Integer.bitCount(h);
      Integer.reverse(h);
      for (int j = 0; j < 2; j++) {
        k += ((seed | m) ^ m & 0x23B) - (h - m);
      }
      // Parses as (rotateLeft(m, 26) - k) ^ h.
      out[i] = Integer.rotateLeft(m, 26) - k ^ h;
    }
    return out;
  }

  /**
   * Encodes a word into printable characters from ' ' to '_'.
   */
  public String encodeLetters(String word) {
    String s = word == null ? "" : word;
    int h = 889014052;
    int k = Integer.bitCount(seed) ^ 0x34fd4724;
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] parts = new int[2];
      char c = s.charAt(i);
      // The char enters through t = k * c, with wraparound.
      int t = k * c;
      int u = h + h * k - (t - k);
      k -= (seed | t) ^ t & 0x38B;
      h = u + ((u | t) ^ u & 0x24E);
      parts[0] = Integer.highestOneBit(c) ^ h;
      parts[1] = (t | k) ^ t & 0x225;
      for (int j = 0; j < 2; j++) {
        k -= (parts[j] + h) * 345 + ((k | t) ^ k & 0x1FE);
      }
      // Six bits give 0..63, and adding 32 gives chars ' ' (32) to '_' (95). For example, a masked
      // 33 yields 'A'. The output length equals the clamped input length.
      out.append((char) (((Integer.rotateLeft(h, 26) ^ t ^ k) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes a single int with local variance.
   */
  public int mixSingle(int a) {
    int h = seed ^ a;
    int k = Integer.reverseBytes(h) ^ 0x34fd47ca;
    int acc = 0x34fd47ca ^ (Integer.bitCount(h) ^ h ^ (Integer.highestOneBit(889014218) ^ 0x34fd47ca));
    // When acc's low five bits are 0, the rotation leaves acc as it is and acc becomes 0.
    acc = acc - Integer.rotateLeft(acc, acc & 31);
    int mixed = h ^ (acc ^ k) + (acc >> (k & 31));
    int bonus = a + mixed + (k + k) * 615 ^ k;
    int t;
    // An unsigned shift is compared signed. A negative bonus takes this branch only when the shift
    // is zero and acc is below bonus.
    if (acc >>> (bonus & 31) < bonus) {
      t = acc + ((bonus ^ Integer.lowestOneBit(bonus)) + ((mixed | acc) ^ mixed & 0x215));
      bonus = Integer.lowestOneBit(seed) ^ mixed;
    } else {
      t = acc + (acc - bonus);
    }
    // Parses as bonus ^ (mixed ^ rotateLeft(t, 18)).
    return bonus ^ (mixed ^ Integer.rotateLeft(t, 18));
  }

  /**
   * Expands int input into a long stream.
   */
  public long[] expandInts(int[] arr) {
    int h = 889014604;
    int k = Integer.bitCount(seed) ^ 0x34fd494c;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int rounds = 4;
      int t;
      // Every pass computes t from the same h and v. (h ^ h) is zero, so t is h shifted right
      // unsigned by (h * v) & 31.
      do {
        t = h >>> ((h ^ h) + h * v & 31);
      } while (--rounds > 0);
      int s = h ^ h * k;
      for (int j = 0; j < 2; j++) {
        // s is fixed here, and k is updated twice from s and itself.
        k += s ^ k ^ (k + s) * 795;
      }
      h = s - (Integer.rotateRight(s, v & 31) - (seed ^ k));
      // Each packed word is subtracted, so out[i] holds the negated running sum, wrapping on
      // overflow.
      acc -= (long) (Integer.rotateLeft(h, 21) + k ^ t + ((s | t) ^ s & 0x352)) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Computes an int checksum of a value.
   */
  public int checksumInt(int a) {
    int h = seed ^ a;
    int k = Integer.bitCount(h) ^ 0x34fd4805;
    // rotated depends only on a constant, so t varies with h and seed alone.
    int rotated = Integer.rotateLeft(889014277, 5);
    int t = 889014277 - (rotated + (h >>> (seed & 31)));
    int u = t + (t >>> (k & 31));
    // (h - u) & 3 picks the branch. Values 2 and 3 take the default.
    switch (h - u & 3) {
      case 0:
        k += Integer.reverseBytes(seed) ^ k ^ k + k;
        break;
      case 1:
        u += u - h + (u - seed);
        break;
      default:
        h -= Integer.rotateLeft(h, a & 31) ^ (seed ^ h);
        break;
    }
    // The four parts are fixed before the loop, so later changes to x do not alter them.
    int[] parts = new int[4];
    int w = u ^ (Integer.highestOneBit(a) ^ h) - (u + h);
    int x = h - (Integer.highestOneBit(seed) ^ h);
    parts[0] = (x + w) * 875;
    parts[1] = Integer.bitCount(a) ^ w;
    parts[2] = seed * k;
    parts[3] = x << (w & 31);
    for (int j = 0; j < 4; j++) {
      x -= parts[j] + x;
    }
    // Parses as rotateLeft(w, 13) ^ x ^ k.
    return Integer.rotateLeft(w, 13) ^ x ^ k;
  }
}
