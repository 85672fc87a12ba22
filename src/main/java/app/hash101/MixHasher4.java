/*
 * Hashes, splits, counts, buckets, sorts and encodes strings, integer arrays, long arrays and maps
 * by passing each input through a few local int registers mixed with wrapping arithmetic, shifts,
 * rotations and bit counts. Every method starts from the public field state plus its own fixed
 * constants and reads state without ever writing it, so results repeat for a given state and
 * input, and assigning state changes every later result. The methods share no other data, keep
 * nothing between calls and can be called in any order. Null strings, arrays and maps act as
 * empty, strings are cut to their first 64 characters and arrays to their first 32 elements (16 by
 * 16 for the matrix). In the per-element methods the registers carry over from one element to the
 * next, so each result depends on its position as well as its own input.
 */
package app.hash101;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash102.SeedMixer;

/**
 * Integer-mixing helpers for strings, chunking, counting, sorting and simple transforms.
 * String inputs are capped at 64 characters and array inputs at 32 elements.
 */
public final class MixHasher4 {
  /**
   * Seed read by every method below and assigned by none of them; because it is public and
   * mutable, code outside the class can change all later outputs by assigning it.
   */
  public int state = 770297;
  public final long salt;

  public MixHasher4() {
    salt = 101520466L;
  }

  /**
   * Mixes a single integer into a 32-bit hash.
   */
  public int mixInt(int seed) {
    // All arithmetic is 32-bit int, so overflow wraps silently and the method never throws for any
    // seed.
    int v = state ^ seed;
    int reversed = Integer.reverse(v);
    int m = 101521373;
    int r = reversed ^ 0x60d17dd;
    int base = state;
    // Addition binds before &, so this is (v + base) & 3, a value 0..3 from the low two bits; the
    // first three branches rewrite v, and only the last rewrites m.
    int branch = v + base & 3;
    if (branch == 0) {
      v = Integer.rotateRight(101521373, 29);
    } else if (branch == 1) {
      v = r + r;
    } else if (branch == 2) {
      v = r << 29;
    } else {
      m = (v >>> (seed & 0x1f)) + (base + v) * 423;
    }
    // Because & binds tighter than ^, the masked terms read (v | v) ^ (v & 0xe3) and (state | r) ^
    // (r & 0x98); adding parentheses elsewhere would change every hash.
    int t = m - (((v | v) ^ v & 0xe3) + (Integer.reverseBytes(m) ^ m)) - ((state | r) ^ r & 0x98);
    int u = r - (seed + t ^ (Integer.bitCount(t) ^ v));
    // Subtraction binds before xor, so the result is (rotateLeft(t, 12) - u) ^ v.
    return Integer.rotateLeft(t, 12) - u ^ v;
  }

  /**
   * Splits a string into chunks, reading it from the start.
   */
  public List<String> chunkForward(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520818;
    int k = reversed ^ 0x60d15b2;
    // A null input becomes the empty string and yields an empty list; only the first 64 characters
    // are read, so text after that is left out of every chunk.
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    // Each processed character is appended before the cut test, so no chunk is empty and joining
    // the returned chunks in order rebuilds exactly the processed prefix.
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(idx);
      Integer.rotateRight(mix - mix * h, h & 0x1f);
      for (int round = 0; round < 2; round++) {
        h += h * h + (k + h) * 425;
      }
      mix = Integer.bitCount(h) ^ k;
      h = h + Integer.rotateLeft(k, k & 0x1f) ^ (state ^ mix) + (k >>> (c & 0x1f));
      sb.append(c);
      // A chunk closes after the current character when bit 1 of rotateLeft(h, 6) ^ mix ^ k is
      // clear; since h, mix and k carry over, the same substring can split differently at another
      // position or under another state.
      if (((Integer.rotateLeft(h, 6) ^ mix ^ k) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Adds the unfinished tail so no processed character is dropped; for empty input the buffer is
    // empty and nothing is added.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Splits a string into chunks, reading it from the end.
   */
  public List<String> chunkBackward(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520780;
    int k = reversed ^ 0x60d158c;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Reads index n-1 down to 0, so for inputs longer than 64 the first 64 characters are read
      // in reverse, not the last 64; chunks hold reversed text, e.g. "abc" could come back as
      // ["cb", "a"].
      char c = input.charAt(n - 1 - idx);
      int t = mix ^ state;
      for (int round = 0; round < 4; round++) {
        // Precedence groups this as h -= (t - h) ^ (k >> (h & 0x1f)); the mask keeps the shift in
        // 0..31, the same range Java uses for int shifts.
        h -= t - h ^ k >> (h & 0x1f);
      }
      int u = h - (h - h);
      k -= (t + t) * 629 - Integer.rotateLeft(t, k & 0x1f);
      for (int round = 0; round < 4; round++) {
        u -= (u | t) ^ u & 0x1c4;
        t -= Integer.lowestOneBit(k) ^ k;
      }
      mix = t - ((u << (c & 0x1f)) - (k ^ t));
      h = u ^ (Integer.reverse(state) ^ u);
      sb.append(c);
      // Cuts when bit 1 of (rotateLeft(h, 12) - k) ^ mix is clear; the subtraction happens before
      // the xor.
      if (((Integer.rotateLeft(h, 12) - k ^ mix) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Hashes each integer and xor-accumulates the results.
   */
  public long[] cumulativeHashes(int[] values) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101520550;
    int k = swapped ^ 0x60d14a6;
    // A null array gives an empty result; only the first 32 values are hashed and the output has
    // exactly that many entries.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int t = k - (values[idx] + mix ^ k - h);
      int u = t - (state + t);
      k = u + Integer.rotateLeft(u, u & 0x1f);
      int w = h ^ ((k + 1) * 755 ^ h << (h & 0x1f));
      for (int round = 0; round < 2; round++) {
        int p = mix + (Integer.reverseBytes(mix) ^ mix);
        mix = p + ((k + p) * 145 ^ ((w | round) ^ w & 0x377));
      }
      h = w + state * w;
      // With << and & both binding before ^, this is (X << 32) ^ (h & 0xffffffffL): the high word
      // is rotateLeft(h, 5) ^ mix ^ k and the low word is h as unsigned, and the sign extension
      // from the int cast is shifted out; e.g. X = -1, h = 1 gives 0xffffffff00000001.
      acc ^= (long) (Integer.rotateLeft(h, 5) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
      // out[i] is the xor of the packed words for values 0..i, so out[n-1] summarizes the whole
      // capped input and earlier entries are its prefixes.
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Hashes each integer and subtracts the results from a running total.
   */
  public long[] subtractiveHashes(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521039;
    int k = bits ^ 0x60d168f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = k - x - h * mix;
      int u = t - (x ^ t);
      int w = ((h | h) ^ h & 0x236) - (mix >> (h & 0x1f));
      int p = u + w;
      // p * 673 wraps, so the branch follows the sign and size of the wrapped product, not of p.
      if (p * 673 > 8) {
        w -= p * 603 ^ w * h;
      } else {
        // Integer.reverse(0) is 0, so this sets h to u.
        h = Integer.reverse(0) ^ u;
      }
      mix = h * h + Integer.rotateRight(h, w & 0x1f) ^ w;
      k = u ^ (mix ^ u);
      // Same two-word packing as in cumulativeHashes, but subtracted from acc with long
      // wraparound, so out[i] equals minus the sum of the packed words for values 0..i.
      acc -= (long) (Integer.rotateLeft(h, 25) + k ^ mix) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Splits a string read from the end, cutting where the mixed value is even.
   */
  public List<String> chunkByParity(String input) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101520598;
    int k = swapped ^ 0x60d14d6;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 64 characters from last to first, so chunks hold reversed text.
      char c = input.charAt(n - 1 - idx);
      int t = h - (mix + k) * 645;
      for (int round = 0; round < 3; round++) {
        // (state ^ mix) == mix holds exactly when state is 0, so with any nonzero state every
        // round takes the else branch.
        if ((state ^ mix) == mix) {
          t -= k - t + (k << (t & 0x1f));
        } else {
          t += t * mix + (mix >> (t & 0x1f));
        }
      }
      mix = (Integer.lowestOneBit(state) ^ k) + t * k;
      h = t + (t - k);
      sb.append(c);
      // Uses bit 0 of (rotateLeft(h, 5) + k) ^ mix as the cut test, rather than bit 1 as in the
      // forward splitter.
      if (((Integer.rotateLeft(h, 5) + k ^ mix) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Spreads the characters of a string over five weighted buckets.
   */
  public int[] bucketCounts(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101521007;
    int k = reversed ^ 0x60d166f;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    // Five counters; each processed character adds its weight to exactly one of them.
    int[] buckets = new int[5];
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(n - 1 - idx);
      int t = h ^ mix * mix;
      int shift = t & 0x1f;
      mix += t + state - (t >>> shift);
      // (t + mix) & 3 picks one of four updates; each branch changes a different register, which
      // alters every later bucket choice.
      int branch = t + mix & 3;
      if (branch == 0) {
        mix -= mix * mix;
      } else if (branch == 1) {
        mix <<= state & 0x1f;
      } else if (branch == 2) {
        k ^= (Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(mix, k & 0x1f);
      } else {
        t ^= (k + t) * 923 + (k >> shift);
      }
      h = (Integer.lowestOneBit(k) ^ k) - Integer.rotateRight(t, k & 0x1f) + ((state | k) ^ k & 0xcd);
      int rounds = 4;
      // The do-while runs with rounds 4, 3, 2, 1, four passes, and the last h and k feed the
      // bucket choice.
      do {
        h -= (mix + c) * 869 - ((mix | c) ^ mix & 0x5a);
        k ^= (mix + rounds) * 657 - (h << (k & 0x1f));
      } while (--rounds > 0);
      // Masking with 0x7fffffff clears the sign bit so % 5 gives 0..4, never a negative index;
      // e.g. -7 becomes 0x7ffffff9 = 2147483641 and 2147483641 % 5 = 1. The weight (k & 3) + 1 is
      // 1..4, so the bucket total lies between n and 4n.
      buckets[((Integer.rotateLeft(h, 5) - k ^ mix) & 0x7fffffff) % 5] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits a string read from the start, cutting where the low three bits are zero.
   */
  public List<String> chunkByMask7(String input) {
    int mix = state;
    // Only mix and k carry values here, both started from state.
    int k = Integer.reverseBytes(mix) ^ 0x60d17b9;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(idx);
      // Integer.reverse moves the 16 bits of the character into the top half of the int before the
      // xor with k.
      mix += Integer.reverse(c) ^ k;
      for (int round = 0; round < 4; round++) {
        // The left side is a signed int, so the first branch runs only when it is below the round
        // number, which includes every negative value.
        if (((0x60d17b9 | mix) ^ 0x311) < round) {
          mix ^= ((0x60d17b9 | c) ^ 0x308) - Integer.rotateRight(k, c & 0x1f);
        } else {
          k ^= (mix << (round & 0x1f)) - 101521337 * mix;
        }
      }
      int t = k - (k + mix ^ (state ^ k));
      k = t + (t - mix + (101521337 << (t & 0x1f)));
      sb.append(c);
      // Cuts when the low three bits are all zero; the rotated constant is the same on every
      // character, so only mix and k decide where cuts fall.
      if (((Integer.rotateLeft(101521337, 26) ^ mix ^ k) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Mixes an integer using rotations.
   */
  public int mixRotate(int seed) {
    int v = state ^ seed;
    Integer.reverseBytes(v);
    int rotated = Integer.rotateLeft(v, 18);
    int d = v - seed;
    int p = rotated + Integer.rotateLeft(101520658, d & 0x1f);
    int q = 101520658 >>> (seed & 0x1f) ^ (Integer.bitCount(101520658) ^ d) ^ 0x60d1512;
    int rounds = 2;
    do {
      // Two passes; the first branch sets q to state * p, while the second applies p ^= p ^ q,
      // which leaves p equal to q.
      if ((Integer.reverse(state) ^ q) >= d) {
        q = state * p;
      } else {
        p ^= p ^ q;
      }
    } while (--rounds > 0);
    // Evaluated as (rotateLeft(q, 16) + p) ^ d.
    return Integer.rotateLeft(q, 16) + p ^ d;
  }

  /**
   * Hashes each integer and subtracts the results from a running total.
   */
  public long[] runningLongHashes(int[] values) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101520534;
    int k = swapped ^ 0x60d1496;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      // h * mix wraps before the signed comparison with x, so large registers can flip the branch.
      if (h * mix > x) {
        mix ^= k - x ^ ((h | mix) ^ h & 0x341);
        h ^= k + x;
      } else {
        k -= ((k | h) ^ k & 0x3ae) - Integer.rotateRight(k, x & 0x1f);
      }
      int t = k + (mix + mix) * 401;
      // (mix - h) & 3 picks one of four updates from the low two bits of the difference.
      int branch = mix - h & 3;
      if (branch == 0) {
        h -= t ^ h ^ (h + x) * 561;
      } else if (branch == 1) {
        t = (mix | x) ^ mix & 0x32f;
      } else if (branch == 2) {
        mix ^= Integer.bitCount(mix) ^ mix;
      } else {
        h += (h + x) * 321 ^ (mix ^ mix);
      }
      int rotated = Integer.rotateRight(mix, x & 0x1f);
      mix = Integer.reverse(mix) ^ t ^ rotated;
      k = t ^ mix + h;
      // Packs rotateLeft(h, 25) ^ mix ^ k into the high word and h into the low word, then
      // subtracts from acc; out[i] is the running total after value i.
      acc -= (long) (Integer.rotateLeft(h, 25) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Counts trimmed keys, each tagged with a hex suffix from the mix.
   */
  public Map<String, Integer> countTrimmed(String[] keys) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101520771;
    int k = swapped ^ 0x60d1583;
    // A null array yields an empty map; at most the first 32 keys are counted.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    // LinkedHashMap keeps the tagged keys in order of first appearance.
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String key = keys[idx];
      // A null key contributes hash 0 here and an empty base string below, so it is counted under
      // a tag made of the suffix alone.
      int code = key == null ? 0 : key.hashCode();
      int shift = h & 0x1f;
      mix = mix + code - (h * h ^ Integer.rotateLeft(h, shift));
      int rounds = 4;
      do {
        // Neither h nor mix changes inside this loop, so all four passes take the same branch;
        // only the second branch feeds the previous k into the next.
        if (((h | mix) ^ h & 0xa4) >= mix) {
          k = h ^ code;
        } else {
          k = h + mix - Integer.rotateLeft(k, rounds & 0x1f);
        }
      } while (--rounds > 0);
      h ^= h << shift;
      k = k - (((h | k) ^ h & 0x32d) - ((mix | code) ^ mix & 0x1ce)) + code * h;
      // The suffix is 0..31 in lowercase hex, one digit for 0..15 and two for 16..31; suffixes can
      // make different keys meet, e.g. "a" with suffix 0x11 and "a1" with suffix 1 both give
      // "a11".
      String tagged = (key == null ? "" : key.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) ^ mix ^ k));
      // Because h, mix and k carry over between keys, the same trimmed key at two positions may
      // get two suffixes and be counted separately.
      counts.put(tagged, counts.getOrDefault(tagged, 0) + 1);
    }
    return counts;
  }

  /**
   * Hashes a string read from the end with a seed.
   */
  public int foldTextBackward(String input, int seed) {
    // For null or empty input the loop is skipped and the result depends only on seed, state and
    // the starting constants.
    int v = seed ^ state;
    int reversed = Integer.reverse(v);
    int h = 101520862;
    int k = reversed ^ 0x60d15de;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 64 characters from last to first.
      char c = input.charAt(n - 1 - idx);
      int t = k ^ (k + h) * 97;
      int u = t ^ c;
      int w = v - (v << (v & 0x1f) ^ u) + (u - ((state | t) ^ t & 0x162));
      k = t ^ (w ^ h) - (t >> (t & 0x1f));
      v = w + (Integer.lowestOneBit(h) ^ k);
      // Compares (v | k) ^ (v & 0x2ca) with the character code as signed ints, so any negative
      // left side takes the first branch.
      if (((v | k) ^ v & 0x2ca) <= c) {
        h += k * h;
        k += (v ^ v) + (state + h) * 357;
      } else {
        v ^= Integer.rotateRight(k, v & 0x1f);
      }
      for (int round = 0; round < 2; round++) {
        if (((h | round) ^ h & 0x1cb) <= k) {
          v += v ^ c;
        } else {
          k ^= (k | round) ^ k & 0x133;
        }
      }
    }
    // Returns rotateLeft(h, 20) ^ v ^ k; all three registers depend on every character read.
    return Integer.rotateLeft(h, 20) ^ v ^ k;
  }

  /**
   * Hashes up to 16 rows of up to 16 values each, rows read from their end.
   */
  public long hashMatrix(int[][] rows) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101521054;
    int k = reversed ^ 0x60d169e;
    // A null matrix gives zero rows; at most 16 rows are read, and a null row is skipped without
    // changing any register.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        for (int col = 0; col < width; col++) {
          // Within each row only the first 16 entries are read, from index width-1 down to 0; rows
          // of any length, including empty, are accepted.
          int x = row[width - 1 - col];
          Integer.reverseBytes(mix);
          for (int round = 0; round < 2; round++) {
            k += state + h;
          }
          int t = k - k * x;
          int u = t ^ mix + t - (Integer.reverse(x) ^ t);
          // (state + mix) * 569 wraps before the signed comparison with h.
          if ((state + mix) * 569 <= h) {
            u ^= h - u + (mix - x);
          } else {
            mix += Integer.rotateLeft(mix, h & 0x1f);
          }
          k = u - ((u + mix) * 575 ^ (Integer.highestOneBit(x) ^ u));
          h = Integer.rotateLeft(k, x & 0x1f);
        }
      }
    }
    // Packs (rotateLeft(h, 20) - k) ^ mix into the high word and h into the low word; with no rows
    // this packs the starting registers alone.
    return (long) (Integer.rotateLeft(h, 20) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Maps each integer to a mixed value.
   */
  public int[] transformInts(int[] values) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101521120;
    int k = reversed ^ 0x60d16e0;
    // A null array yields an empty result; only the first 32 values are mapped.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = k + (k + mix) * 509;
      for (int round = 0; round < 2; round++) {
        mix -= Integer.rotateLeft(t, mix & 0x1f) + (state + t);
      }
      for (int round = 0; round < 2; round++) {
        if (((mix | state) ^ mix & 0x106) > h) {
          mix ^= (state | h) ^ h & 0x2ba ^ h >> (x & 0x1f);
        } else {
          h += state * mix;
        }
      }
      k = t + ((h >>> (t & 0x1f)) - Integer.rotateLeft(h, h & 0x1f));
      // (x + k) * 197 wraps, and this is the only point where the current value enters h.
      h = (x + k) * 197;
      // mix, h and k carry over, so out[i] depends on every earlier value as well as values[i];
      // reordering the input changes the outputs.
      out[idx] = Integer.rotateLeft(h, 26) ^ mix ^ k;
    }
    return out;
  }

  /**
   * Maps each integer to a mixed value.
   */
  public int[] transformIntsAlt(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521020;
    int k = bits ^ 0x60d167c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      // Multiplication binds before xor, so t = h ^ (mix * mix).
      int t = h ^ mix * mix;
      k += t - t;
      mix ^= mix * state;
      int branch = (mix + mix) * 631 & 3;
      if (branch == 0) {
        t ^= (k >>> (t & 0x1f)) + (mix - mix);
      } else if (branch == 1) {
        t += state + k;
      } else if (branch == 2) {
        t += k * mix + (state + mix);
      } else {
        mix -= Integer.rotateRight(t, x & 0x1f);
      }
      h = t ^ (Integer.bitCount(t) ^ k);
      // The output for each position mixes rotateLeft(h, 20) with mix and k as they stand after
      // this value.
      out[idx] = Integer.rotateLeft(h, 20) ^ mix ^ k;
    }
    return out;
  }

  /**
   * Hashes a string read from the end with a seed.
   */
  public int digestText(String input, int seed) {
    int v = seed ^ state;
    int bits = Integer.bitCount(v);
    int h = 101520630;
    int k = bits ^ 0x60d14f6;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(n - 1 - idx);
      // Adds (k + round) * 741 for round 3, 2, 1, 0, four additions, before the character code
      // itself is added.
      for (int round = 3; round >= 0; round--) {
        v += (k + round) * 741;
      }
      v += c;
      int t = k + k;
      int u = t + (Integer.rotateLeft(k, t & 0x1f) - (k - t));
      k -= k;
      // highestOneBit(u) ^ u clears the top set bit of u, so h ends up equal to that top bit; for
      // u = 11 (0b1011) this is 11 - 3 = 8, and for u = 0 it is 0.
      h = u - (Integer.highestOneBit(u) ^ u);
    }
    // Computed as (rotateLeft(h, 20) + k) ^ v.
    return Integer.rotateLeft(h, 20) + k ^ v;
  }

  /**
   * Counts trimmed keys, each tagged with a hex suffix from the mix.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101521073;
    int k = swapped ^ 0x60d16b1;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String key = keys[idx];
      int code = key == null ? 0 : key.hashCode();
      // The shift amount state & 0x1f is the same for every key, so only mix itself changes this
      // term from key to key.
      mix += mix << (state & 0x1f);
      int t = k >>> (h & 0x1f);
      int rounds = 3;
      // Runs three passes with rounds 3, 2, 1, where highestOneBit(rounds) is 2, 2 and 1.
      do {
        mix = mix + code + k * k;
        k += Integer.highestOneBit(rounds) ^ mix;
      } while (--rounds > 0);
      k += code * mix + (Integer.highestOneBit(state) ^ mix);
      for (int round = 0; round < 2; round++) {
        t -= (k ^ k) + (k + t);
        k ^= mix << (t & 0x1f) ^ state * k;
      }
      h = t + mix * mix;
      // The suffix is ((rotateLeft(h, 22) + k) ^ mix) & 0x1f, 0..31 in hex, appended to the
      // trimmed key or to "" for null.
      String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) + k ^ mix) & 0x1f);
      counts.put(tagged, counts.getOrDefault(tagged, 0) + 1);
    }
    return counts;
  }

  /**
   * Counts trimmed keys, each tagged with a hex suffix from the mix.
   */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int mix = state;
    // Only mix and h are seeded from state; t is rebuilt for each key from mix and state.
    int h = 0x60d1731 ^ Integer.reverseBytes(mix);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String key = keys[idx];
      int code = key == null ? 0 : key.hashCode();
      Integer.bitCount(code);
      int rotated = Integer.rotateRight(mix, mix & 0x1f);
      int t = rotated - (state + rotated);
      int rounds = 2;
      // Two passes; mix and h update each other in turn, so their order matters.
      do {
        int u = Integer.bitCount(t) ^ h;
        mix -= u + (mix - state);
        h ^= h - mix ^ mix - state;
      } while (--rounds > 0);
      h ^= t - code - (state + t) * 879;
      for (int step = 3; step >= 0; step--) {
        // mix * mix wraps and can be negative, in which case it is below every step value 3..0 and
        // the first branch runs in all four passes.
        if (mix * mix < step) {
          h += (t + code) * 475;
        } else {
          t ^= mix >>> (h & 0x1f);
        }
      }
      // The suffix comes from the rotated value minus h, xored with mix and masked to 0..31.
      String tagged = (key == null ? "" : key.trim())
          + Integer.toHexString((Integer.rotateLeft(t - (mix >>> (t & 0x1f)), 25) - h ^ mix) & 0x1f);
      counts.put(tagged, counts.getOrDefault(tagged, 0) + 1);
    }
    return counts;
  }

  /**
   * Mixes two integers into a hash.
   */
  public int combineInts(int first, int second) {
    // first and second are read only here, where they are xored, so combineInts(a, b) always
    // equals combineInts(b, a).
    int v = first ^ second ^ state;
    int p = Integer.bitCount(v) ^ 0x60d15b5;
    int q = 101520821 + p - (Integer.reverse(v) ^ v);
    int r = v - (state + q) * 877;
    int rounds = 3;
    // Three passes with rounds 3, 2, 1; the branch compares state + r, which does not change in
    // the loop, with the evolving p.
    do {
      if (state + r != p) {
        p ^= q + q - (q >>> (r & 0x1f));
      } else {
        q += Integer.reverse(rounds) ^ p;
      }
    } while (--rounds > 0);
    int zero = p - p;
    int w = r + Integer.rotateLeft(zero, p & 0x1f);
    // Two passes with step 1 then 0; w is rebuilt from p and its own reversal, then folded back
    // into p.
    for (int step = 1; step >= 0; step--) {
      w = ((p | w) ^ p & 0x1c8) - (Integer.reverse(w) ^ p);
      p += w - step ^ ((w | step) ^ w & 0x26c);
    }
    return w ^ Integer.rotateLeft(zero, 6) ^ p;
  }

  /**
   * Mixes an integer after passing it through {@link SeedMixer}.
   */
  public int mixDelegated(int seed) {
    // A new SeedMixer is created on each call, and its mix output, not the raw seed, is combined
    // with state.
    int v = new SeedMixer().mix(seed) ^ state;
    int p = Integer.bitCount(v) ^ 0x60d15e4;
    int q = 0x60d15e4 ^ (v + p) * 965;
    int r = p ^ (Integer.bitCount(q) ^ v);
    // Two passes in which v and q update each other, v first.
    for (int round = 0; round < 2; round++) {
      v -= q + q ^ (state ^ q);
      q -= q + v - (Integer.bitCount(q) ^ r);
    }
    // Subtraction binds before xor: v ^ (rotateLeft(...) - r).
    return v ^ Integer.rotateLeft(q ^ (Integer.reverseBytes(r) ^ v), 2) - r;
  }

  /**
   * Folds a long array, read from the end, into a 64-bit hash.
   */
  public long foldLongsReversed(long[] values) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520503;
    int k = reversed ^ 0x60d1477;
    // A null array gives zero values; only the first 32 longs are folded, read from index n-1 down
    // to 0.
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long value = values[n - 1 - idx];
      // Xors the high word into the low word and keeps the low 32 bits; e.g. 0x0000000300000005
      // gives 5 ^ 3 = 6.
      int folded = (int) (value ^ value >>> 32);
      int t = h + (k + h) * 307;
      k = (state + mix) * 377;
      h = t + (t + folded) * 579;
      // Four passes with round 0..3, so k * round adds nothing in the first pass.
      for (int round = 0; round < 4; round++) {
        h = mix >>> (h & 0x1f) ^ (h ^ h);
        k = (k ^ mix) + k * round;
      }
      mix = k ^ folded;
    }
    // Packs (rotateLeft(h, 23) + k) ^ mix into the high word and h into the low word.
    return (long) (Integer.rotateLeft(h, 23) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes a string read from the start with a seed.
   */
  public int foldTextForward(String input, int seed) {
    int v = seed ^ state;
    int swapped = Integer.reverseBytes(v);
    int h = 101520667;
    int k = swapped ^ 0x60d151b;
    input = input == null ? "" : input;
    // Reads the first 64 characters in order; null acts as empty and leaves the starting
    // registers.
    int n = Math.min(input.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(idx);
      int t = v + ((v ^ k) - ((h | v) ^ h & 0xc9));
      int u;
      // Takes the first branch whenever bitCount(k) ^ k differs from t; only the second branch
      // reads the character.
      if ((Integer.bitCount(k) ^ k) != t) {
        u = k + h;
        h = (u + t) * 717 - (h & 0x17b ^ (h | h));
      } else {
        u = k ^ (h >> (c & 0x1f) ^ (k ^ t));
      }
      k = u ^ ((u | u) ^ u & 0x26e);
      // (t + k) * 507 wraps; v, h and k all carry to the next character.
      v = (t + k) * 507;
    }
    // Returns rotateLeft(h, 24) ^ v ^ k.
    return Integer.rotateLeft(h, 24) ^ v ^ k;
  }

  /**
   * Mixes an integer through a small table of derived values.
   */
  public int mixWithTable(int seed) {
    // A fresh three-entry table per call holds values derived from r, q and the seed; the loop
    // folds them into r in index order 0, 1, 2.
    int[] table = new int[3];
    int v = state ^ seed;
    int p = 0x60d1575 ^ Integer.reverseBytes(v);
    int q = p * v;
    int r = v + (p + state + (state + q));
    table[0] = r + r;
    table[1] = Integer.rotateRight(q, p & 0x1f);
    table[2] = seed + q;
    for (int idx = 0; idx < 3; idx++) {
      r ^= (table[idx] ^ r) - (q + q) * 673;
    }
    int w = p + (p - p - (state + r) * 19);
    int rounds = 4;
    do {
      // Four passes with rounds 4, 3, 2, 1; the wrapped product (q + w) * 897 is compared with r
      // each time, choosing whether r or w changes.
      if ((q + w) * 897 >= r) {
        r = r * q - (state ^ w);
      } else {
        w -= (q ^ w) + Integer.rotateRight(r, q & 0x1f);
      }
    } while (--rounds > 0);
    // Returns rotateLeft(q, 7) ^ r ^ w.
    return Integer.rotateLeft(q, 7) ^ r ^ w;
  }

  /**
   * Splits a string read from the start into an array of chunks.
   */
  public String[] splitForward(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521451;
    int k = bits ^ 0x60d182b;
    input = input == null ? "" : input;
    // Reads the first 64 characters in order; null acts as empty.
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(idx);
      int rotated = Integer.rotateLeft(k, mix & 0x1f);
      mix ^= rotated - (k << (state & 0x1f));
      int t = k + (k >> (h & 0x1f) ^ mix - state);
      // Three passes with round 0..2; each rotates h by the round number, so the first pass uses h
      // unrotated.
      for (int round = 0; round < 3; round++) {
        mix = mix + (t ^ c) - (Integer.rotateLeft(h, round & 0x1f) + state * t);
      }
      k = t ^ ((mix | mix) ^ mix & 0x27e);
      int u = h ^ mix - h;
      h = u + (Integer.reverseBytes(u) ^ u);
      sb.append(c);
      // Cuts when bit 1 of rotateLeft(h, 4) ^ mix ^ k is clear; each chunk keeps the characters in
      // input order.
      if (((Integer.rotateLeft(h, 4) ^ mix ^ k) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    // Returns the chunks in cut order as an array; null or empty input gives a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes each integer and subtracts the results from a running total.
   */
  public long[] reducedHashes(int[] values) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520515;
    int k = reversed ^ 0x60d1483;
    // A null array gives an empty result; only the first 32 values are hashed.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = h ^ ((mix | x) ^ mix & 0x3cf);
      int u = mix + ((Integer.reverse(k) ^ k) + (mix + mix));
      int rotated = Integer.rotateRight(u, state & 0x1f);
      // shift is taken from the current value, so the value steers both the signed right shift of
      // u and the left shift of mix below.
      int shift = x & 0x1f;
      k -= rotated - (u >> shift);
      mix = u ^ k - k;
      h = t - ((mix << shift) - mix * t);
      // Runs once, with round = 0.
      for (int round = 0; round < 1; round++) {
        int w = (mix + h) * 643 - (mix & 0x3aa ^ (mix | mix));
        mix = w - (w + round ^ (state + k) * 649);
      }
      // Packs (rotateLeft(h, 4) + k) ^ mix into the high word and h into the low word, subtracted
      // from the running total.
      acc -= (long) (Integer.rotateLeft(h, 4) + k ^ mix) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Hashes a string read from the end with a seed.
   */
  public int hashWithSeed(String input, int seed) {
    int v = seed ^ state;
    int k = Integer.bitCount(v) ^ 0x60d15a5;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // This is the only step that reads the character, and it uses only its highest set bit: 'a'
      // (0x61) and 'b' (0x62) both contribute 0x40.
      v ^= (Integer.highestOneBit(input.charAt(n - 1 - idx)) ^ v) + 101520549;
      for (int round = 2; round > 0; round--) {
        if (round + 101520804 != 16) {
          v ^= state + 101520805;
        } else {
          k -= 101520805 - v ^ v - v;
        }
      }
      // Subtraction binds before xor, so v ^ v + v groups as v ^ (v + v).
      int t = k - (k ^ v ^ v + v);
      k = t + (101520805 * t - (v >> (state & 0x1f)));
    }
    // Returns rotateLeft of a constant xored with v and k, so all variation comes from v and k.
    return Integer.rotateLeft(101520805, 24) ^ v ^ k;
  }

  /**
   * Splits a string read from the end, cutting where bits 1 and 2 are zero.
   */
  public List<String> chunkBackwardMask6(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520580;
    int k = reversed ^ 0x60d14c4;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 64 characters from last to first, so chunks hold reversed text.
      char c = input.charAt(n - 1 - idx);
      int t = mix - state;
      for (int round = 0; round < 3; round++) {
        // Compared as signed ints, this is true for every negative h, and for a non-negative h
        // only when the shift is 0 or h is 0.
        if (h >>> (h & 0x1f) >= h) {
          h = k - h + (h ^ k);
        } else {
          t ^= Integer.rotateRight(h, k & 0x1f) - (k >>> (state & 0x1f));
        }
      }
      int u = t - k * k;
      h = k - k;
      // Four passes with round 0..3; each adds the character-dependent term to k, then xors the
      // same value into h.
      for (int round = 0; round < 4; round++) {
        k += h + state + ((k | c) ^ k & 0x2f3);
        h ^= Integer.reverse(state) ^ u;
      }
      mix = u + (k * h ^ h - k);
      sb.append(c);
      // & 6 tests bits 1 and 2 together, so a cut needs both to be clear.
      if (((Integer.rotateLeft(h, 10) ^ mix ^ k) & 6) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Copies a map, giving each key a prefix and a hex suffix from the mix.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101521007;
    int k = reversed ^ 0x60d166f;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields the new empty map; a null prefix is treated as "".
    if (map == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null" instead of throwing.
      String key = String.valueOf(entry.getKey());
      int t = mix ^ k;
      // h advances once per entry whatever the key is, so suffixes follow the map's iteration
      // order.
      h = (h + state) * 871;
      int u = t + Integer.rotateRight(t, t & 0x1f);
      mix = u ^ u - k;
      for (int round = 0; round < 3; round++) {
        mix ^= (h ^ mix) - (Integer.highestOneBit(state) ^ mix);
        k ^= Integer.rotateLeft(k, k & 0x1f) - state * k;
      }
      // The suffix is the full 32-bit value in unsigned hex, 1 to 8 digits; if two entries build
      // the same new key, the later value replaces the earlier one and the key keeps its first
      // position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) - k ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes an integer via bit-level transforms.
   */
  public int mixBits(int seed) {
    int v = state ^ seed;
    int p = 0x60d1544 ^ Integer.bitCount(v);
    int q = 203041416 + v;
    // & 3 gives 0..3; the final else covers both 2 and 3.
    int branch = (Integer.lowestOneBit(q) ^ p) & 3;
    if (branch == 0) {
      p += p * q - (v - p);
    } else if (branch == 1) {
      p += (p + p) * 691;
    } else {
      v += v << (p & 0x1f);
    }
    int r = v + p ^ q;
    int base = state;
    int w = p - base;
    int z = r - (w + seed);
    // Evaluated as (rotateLeft(..., 31) + p) ^ w; inside, (base | z) ^ (z & 0x233) is subtracted
    // before the xor with z.
    return Integer.rotateLeft((w << (seed & 0x1f)) - ((base | z) ^ z & 0x233) ^ z, 31) + p ^ w;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int findIndex(int[] values, int target) {
    // target is xored with state to seed v, and is compared again at each position below.
    int v = state ^ target;
    int swapped = Integer.reverseBytes(v);
    int h = 101520806;
    int k = swapped ^ 0x60d15a6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = (v + k) * 743 ^ ((v | k) ^ v & 0x36);
      int d = h + h;
      k = d * 115 + Integer.rotateRight(t, state & 0x1f);
      // The shift binds before &, so this is (t << (t & 0x1f)) & 3; a shift of 2 or more clears
      // both low bits and gives 0.
      int branch = t << (t & 0x1f) & 3;
      if (branch == 0) {
        t = Integer.rotateRight(k, k & 0x1f) - (k + h) * 207;
      } else if (branch == 1) {
        h ^= Integer.rotateLeft(t, x & 0x1f);
      } else if (branch == 2) {
        t += (k | k) ^ k & 0x356;
      } else if (branch == 3) {
        k += (x + t) * 195;
      } else {
        t += d ^ (x ^ t);
      }
      v = t + k * k;
      h -= v >> (k & 0x1f);
      // Compares the mixed value, not values[idx], with target; a later match overwrites found, so
      // the last matching index wins, and null, empty or no match gives -1.
      if ((Integer.rotateLeft(h, 9) ^ v ^ k) == target) found = idx;
    }
    return found;
  }

  /**
   * Mixes a pair of integers into a single hash.
   */
  public int combinePair(int first, int second) {
    // v does not depend on argument order, but bitCount(first) and the branch-0 update read first
    // alone, so swapping the arguments can change the hash.
    int v = second ^ first ^ state;
    int swapped = Integer.reverseBytes(v);
    int h = 101521126;
    int k = swapped ^ 0x60d16e6;
    int t = k ^ (k + v) * 561;
    int u = t + (Integer.bitCount(first) ^ t);
    // When state & 0x1f is 2 or more the shifted value has two zero low bits, so branch 0 runs.
    int branch = u << (state & 0x1f) & 3;
    if (branch == 0) {
      u -= (first + u) * 135 ^ ((u | 0x60d16e6) ^ u & 0x35d);
    } else if (branch == 1) {
      h = 0x60d16e6 ^ v << (state & 0x1f);
    } else {
      u ^= Integer.lowestOneBit(u) ^ v;
    }
    // Subtraction binds before xor, and h & 0x1f picks the right rotation of u.
    int w = v - (u - h - Integer.rotateRight(u, h & 0x1f));
    int z = u + state * w;
    // Evaluated as (rotateLeft(h, 29) + z) ^ w.
    return Integer.rotateLeft(h, 29) + z ^ w;
  }

  /**
   * Spreads the characters of a string over eleven weighted buckets.
   */
  public int[] histogram11(String input) {
    int mix = state;
    // Only mix and h are seeded from state.
    int h = 0x60d1629 ^ Integer.reverseBytes(mix);
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[11];
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(n - 1 - idx);
      int t = mix * c;
      int u = t ^ (mix + h) * 663 - (Integer.reverseBytes(mix) ^ t);
      int rounds = 3;
      // Three passes with rounds 3, 2, 1; u and h update each other in turn.
      do {
        u += h - u;
        h = Integer.rotateRight(mix, h & 0x1f) + (mix ^ u);
      } while (--rounds > 0);
      int w = ((state | h) ^ h & 0xc9) + (mix + mix) * 559;
      h += (w >>> (c & 0x1f)) + (h + mix) * 711;
      // Clearing the sign bit keeps the index in 0..10, and the weight (h & 3) + 1 is 1..4, so the
      // total over all buckets lies between n and 4n.
      buckets[((Integer.rotateLeft(w, 15) + h ^ mix) & 0x7fffffff) % 11] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds a long array, read from the end, into a 64-bit hash.
   */
  public long foldLongArray(long[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101520936;
    int k = bits ^ 0x60d1628;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 32 longs from index n-1 down to 0; each is folded to 32 bits as in
      // foldLongsReversed.
      long value = values[n - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      int shift = folded & 0x1f;
      int t = (k ^ (k << (mix & 0x1f) ^ mix + k)) + h - (h << shift);
      mix = mix ^ h ^ (h ^ state) ^ h * state;
      int mixShift = mix & 0x1f;
      k = t - (mix << mixShift);
      // (mix - folded) & 3 picks one of four updates.
      int branch = mix - folded & 3;
      if (branch == 0) {
        h ^= k ^ h;
      } else if (branch == 1) {
        k += (mix + mix) * 997 + (k >> (h & 0x1f));
      } else if (branch == 2) {
        mix -= mix >>> mixShift;
      } else if (branch == 3) {
        k -= h >> shift;
      } else {
        mix += mix << shift ^ (state + k) * 841;
      }
    }
    // Packs rotateLeft(h, 7) ^ mix ^ k into the high word and h into the low word.
    return (long) (Integer.rotateLeft(h, 7) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes two integers into a hash.
   */
  public int mixPair(int first, int second) {
    // v does not depend on argument order, but r below reads bitCount(first), so the two arguments
    // are not interchangeable.
    int v = second ^ first ^ state;
    int p = Integer.bitCount(v) ^ 0x60d15ac;
    int q = v ^ state + p;
    int r = Integer.bitCount(first) ^ q ^ 0x60d15ac;
    int w = p + (state + r) * 81;
    for (int round = 0; round < 3; round++) {
      // The product wraps, so this equality is tested on the wrapped 32-bit value.
      if ((w + state) * 759 == w) {
        w ^= (state + r) * 283 ^ q + w;
      } else {
        r ^= q ^ r ^ q >>> (w & 0x1f);
      }
    }
    // Evaluated as (rotateLeft(r, 10) - (w + (q + q + (w ^ w)))) ^ q.
    return Integer.rotateLeft(r, 10) - (w + (q + q + (w ^ w))) ^ q;
  }

  /**
   * Hashes each integer and xor-accumulates the results.
   */
  public long[] xorHashes(int[] values) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101520617;
    int k = swapped ^ 0x60d14e9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      h += mix + x;
      // Precedence gives ((state | h) ^ (h & 0x21)) & 3.
      int branch = ((state | h) ^ h & 0x21) & 3;
      if (branch == 0) {
        k ^= Integer.rotateLeft(k, h & 0x1f) + ((state | h) ^ h & 0x379);
      } else if (branch == 1) {
        k += h ^ mix;
      } else if (branch == 2) {
        k = h >> (x & 0x1f);
        k += Integer.reverse(mix) ^ mix;
      } else if (branch == 3) {
        mix += mix ^ k;
      } else {
        mix -= (Integer.reverse(h) ^ mix) - (mix + h);
      }
      // Compares the mixed h ^ mix with the raw value x; only the else branch keeps h and mix
      // unchanged.
      if ((h ^ mix) != x) {
        mix -= mix * h ^ (k ^ h);
        h -= ((mix | h) ^ mix & 0x206) - Integer.rotateRight(h, x & 0x1f);
      } else {
        k = k & 0x69 ^ (k | mix);
      }
      k ^= Integer.reverse(x) ^ mix;
      mix ^= state ^ mix ^ h * state;
      // Packs rotateLeft(h, 19) ^ mix ^ k into the high word and h into the low word, then xors
      // into acc, so out[i] covers values 0..i.
      acc ^= (long) (Integer.rotateLeft(h, 19) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Folds a long array, read from the end, into a 64-bit hash.
   */
  public long foldLongsAlt(long[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101520836;
    int k = bits ^ 0x60d15c4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // Reads the first 32 longs from the end; a null array leaves the starting registers.
    for (int idx = 0; idx < n; idx++) {
      long value = values[n - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      h = ((k | k) ^ k & 0x25e) - (k - folded);
      int t = k + (h - k);
      k = t ^ (t ^ mix);
      // Four passes with round 0..3; u * 333 wraps before being compared with round.
      for (int round = 0; round < 4; round++) {
        int u = k + round;
        if (u * 333 == round) {
          h ^= (mix | mix) ^ mix & 0x24b;
        } else {
          mix ^= u ^ Integer.rotateLeft(mix, h & 0x1f);
        }
      }
      // (h + mix) * 627 wraps before the signed comparison with mix.
      if ((h + mix) * 627 >= mix) {
        mix = mix << (mix & 0x1f) ^ h * h;
        h = Integer.reverseBytes(folded) ^ h ^ h;
      } else {
        k = state + h;
      }
    }
    // Packs rotateLeft(h, 31) ^ mix ^ k into the high word and h into the low word.
    return (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits a string read from the start into an array of chunks.
   */
  public String[] splitByMask7(String input) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101521051;
    int k = swapped ^ 0x60d169b;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(idx);
      int t = h - h * h;
      // The shift binds before &, so the branch is (mix >> (t & 0x1f)) & 3.
      int branch = mix >> (t & 0x1f) & 3;
      if (branch == 0) {
        t -= (k ^ mix) + (k + mix) * 415;
      } else if (branch == 1) {
        t += t << (state & 0x1f);
      } else if (branch == 2) {
        mix -= Integer.highestOneBit(c) ^ mix;
      } else if (branch == 3) {
        mix += mix * c + (k - t);
      } else {
        t = (state + k) * 85;
      }
      k ^= Integer.bitCount(t) ^ k ^ mix + mix;
      h = t + (t + mix - (t + state));
      mix += (state + mix) * 219 + ((h | h) ^ h & 0x330);
      int rounds = 4;
      // Four passes with rounds 4, 3, 2, 1; the character enters again through both the
      // subtraction and the shift of k.
      do {
        int u = mix - (mix - c ^ k >> (c & 0x1f));
        mix = u - u ^ (Integer.bitCount(rounds) ^ k);
      } while (--rounds > 0);
      sb.append(c);
      // Cuts only when the low three bits are all clear, a stricter test than the single-bit
      // splitters.
      if (((Integer.rotateLeft(h, 17) ^ mix ^ k) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes two integers into a hash.
   */
  public int mixPairAlt(int first, int second) {
    int v = first ^ second ^ state;
    int reversed = Integer.reverse(v);
    int h = 101520825;
    int k = reversed ^ 0x60d15b9;
    // Addition wraps one-to-one, so this holds exactly when state is nonzero; the default state
    // therefore takes the first branch.
    if (state + 101520825 != 101520825) {
      k += v * v ^ v * k;
      h = v;
    } else {
      v -= (Integer.lowestOneBit(k) ^ k) - k * 101520825;
    }
    int t = v ^ ((k + k) * 515 ^ (state ^ v));
    int u = k ^ ((k | t) ^ k & 0x2fb);
    // Evaluated as (t * u) ^ (rotateLeft(h, 13) - u).
    return t * u ^ Integer.rotateLeft(h, 13) - u;
  }

  /**
   * Splits a string read from the end into an array of chunks.
   */
  public String[] splitBackward(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521217;
    int k = bits ^ 0x60d1741;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 64 characters from last to first, so chunks hold reversed text.
      char c = input.charAt(n - 1 - idx);
      int t = k - mix;
      int rounds = 4;
      // Four passes with rounds 4, 3, 2, 1; each sets h from t, using the previous h only as a
      // shift amount.
      do {
        h = t << (h & 0x1f);
        t += mix * rounds ^ (state + mix) * 481;
      } while (--rounds > 0);
      for (int round = 0; round < 3; round++) {
        t ^= Integer.rotateLeft(h, mix & 0x1f) - (state + mix);
      }
      int u = t - ((mix + c) * 689 + (Integer.highestOneBit(mix) ^ t));
      k = u - (Integer.rotateRight(mix, u & 0x1f) ^ Integer.rotateLeft(u, state & 0x1f));
      sb.append(c);
      // Cuts when bits 1 and 2 of rotateLeft(h, 15) ^ mix ^ k are both clear.
      if (((Integer.rotateLeft(h, 15) ^ mix ^ k) & 6) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes integers and sorts the results with a selection sort.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521340;
    int k = bits ^ 0x60d17bc;
    // A null array gives an empty result; only the first 32 values are mixed and sorted.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = h * x - (mix >> (mix & 0x1f));
      if ((Integer.lowestOneBit(state) ^ k) == t) {
        mix -= (t | t) ^ t & 0x2ce;
      } else {
        k ^= ((t | 1) ^ t & 0xd7) + (k >>> (mix & 0x1f));
      }
      for (int round = 0; round < 4; round++) {
        int shift = t & 0x1f;
        mix += t >> (k & 0x1f) ^ Integer.rotateLeft(t, shift);
        k = Integer.rotateRight(t, shift) + (t << (mix & 0x1f));
      }
      h = (Integer.highestOneBit(x) ^ mix) - ((k | k) ^ k & 0xb);
      int u = k - (k - mix ^ (Integer.lowestOneBit(state) ^ h));
      k = u ^ ((state | u) ^ u & 0x212 ^ (mix ^ u));
      // The mixed values, not the inputs, are what get sorted and returned.
      out[idx] = Integer.rotateLeft(h, 9) + k ^ mix;
    }
    // Selection sort over at most 32 entries, at most 496 comparisons: each pass finds the
    // smallest, or when descending the largest, of out[idx..n-1] and swaps it into idx; a swap
    // with itself leaves the array unchanged.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal values as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[idx];
      out[idx] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes two integers into a hash.
   */
  public int mixPairRotated(int first, int second) {
    int v = second ^ first ^ state;
    int p = Integer.bitCount(v) ^ 0x60d16d5;
    int q = Integer.lowestOneBit(v) ^ 0x60d16d5;
    int r = q - (0x60d16d5 ^ state) ^ 0x60d16d5;
    int w = first ^ r;
    // Signed comparison of w ^ r against r chooses between rotating r and resetting p.
    if ((w ^ r) > r) {
      r = Integer.rotateRight(r ^ (Integer.highestOneBit(state) ^ w), w & 0x1f) ^ w - w;
    } else {
      p = r - r;
    }
    for (int round = 0; round < 4; round++) {
      // (state + p) * 981 wraps before the comparison with 19.
      if ((state + p) * 981 > 19) {
        r = r + r ^ Integer.rotateLeft(w, p & 0x1f);
      } else {
        p += (r | w) ^ r & 0x72;
      }
    }
    int z = p - (Integer.rotateRight(w, p & 0x1f) + (p ^ p));
    // Evaluated as w ^ (rotateLeft(r, 13) + z).
    return w ^ Integer.rotateLeft(r, 13) + z;
  }

  /**
   * Encodes a string, read from the end, into printable characters (32 to 95).
   */
  public String encodeText(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521042;
    int k = bits ^ 0x60d1692;
    input = input == null ? "" : input;
    // Only the first 64 characters are read, so the result has at most 64 characters, one per
    // character read.
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(n - 1 - idx);
      int t = h - ((state + k) * 595 - (h + mix));
      for (int round = 1; round >= 0; round--) {
        mix ^= (k + k) * 121 ^ (t ^ mix);
        t ^= t ^ round ^ ((mix | round) ^ mix & 0x158);
      }
      int u = t + (Integer.reverseBytes(mix) ^ k ^ (k ^ c));
      k ^= u ^ k;
      // The shift binds before &, so this is (mix << (mix & 0x1f)) & 3, which is 0 for any shift
      // of 2 or more.
      int branch = mix << (mix & 0x1f) & 3;
      if (branch == 0) {
        k -= (c + mix) * 523 + (u + mix) * 479;
      } else if (branch == 1) {
        u -= k - u + (Integer.reverse(u) ^ mix);
      } else if (branch == 2) {
        mix ^= (c | k) ^ k & 0xc9 ^ u * c;
      } else if (branch == 3) {
        k += (u << (u & 0x1f)) - (mix << (state & 0x1f));
      } else {
        k ^= (mix + c) * 119 + (u - c);
      }
      h = u + ((state + k) * 553 ^ (k + mix) * 877);
      // (value & 0x3f) + 32 lies in 32..95, space through underscore in ASCII; e.g. a masked value
      // of 33 gives 65, 'A'. Output order follows the reversed input.
      sb.append((char) (((Integer.rotateLeft(h, 8) - k ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Groups mixed integers, read from the end, into 14 sorted buckets.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101521042;
    int k = bits ^ 0x60d1692;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap returns the buckets in ascending number; only buckets that receive at least one
    // value appear.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 32 values from last to first, so each group lists its entries in reverse
      // input order.
      int x = values[n - 1 - idx];
      int t = h + Integer.rotateLeft(h, mix & 0x1f);
      int left;
      int right;
      // mix * mix wraps and may be negative, in which case it is at most x for many small x.
      if (mix * mix <= x) {
        int u = t + ((k ^ x) - (mix + mix) * 763);
        t = u >>> (u & 0x1f);
        left = mix | k;
        right = mix & 0x43;
      } else {
        left = mix + t;
        right = state + k;
      }
      int w = t + (left ^ right);
      int rounds = 2;
      do {
        int z = mix ^ w * w - (state ^ mix);
        mix = z ^ z + z + (z ^ w);
      } while (--rounds > 0);
      h = w - (Integer.rotateLeft(mix, x & 0x1f) - (mix + w) * 105);
      k ^= Integer.highestOneBit(x) ^ h;
      // Clearing the sign bit keeps the bucket in 0..13.
      int bucket = ((Integer.rotateLeft(h, 9) - k ^ mix) & 0x7fffffff) % 14;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Stores x ^ k, not x, so the groups hold mixed values.
      group.add(x ^ k);
    }
    return groups;
  }

  /**
   * Mixes an integer into a hash.
   */
  public int scrambleInt(int seed) {
    int v = seed ^ state;
    int p = Integer.reverse(v) ^ 0x60d1554;
    int q = v + ((v + v) * 783 - (Integer.reverse(p) ^ v));
    // Three passes with round 0..2; q * round adds nothing in the first pass.
    for (int round = 0; round < 3; round++) {
      p ^= Integer.rotateRight(q, state & 0x1f);
      q ^= (p + q) * 531 - q * round;
    }
    int r = p + (q + q) * 995;
    Integer.lowestOneBit(101520724);
    Integer.reverse(101520724);
    // r and state are fixed inside this loop and q is not read on the right, so q grows by the
    // same amount three times, modulo 2^32.
    for (int round = 0; round < 3; round++) {
      q += 101520724 + r - ((state | 0x60d1554) ^ 4);
    }
    int w = (q ^ Integer.highestOneBit(r)) + (r ^ r);
    int z = r ^ (w * w ^ 0x1c4ee390);
    // Evaluated as w ^ (rotateLeft(...) - z).
    return w ^ Integer.rotateLeft(0x60d1554 ^ (z >> (w & 0x1f) ^ z * w), 22) - z;
  }

  /**
   * Mixes two integers and combines the result with a gcd of derived values.
   */
  public long gcdMix(int first, int second) {
    int v = first ^ second ^ state;
    int p = Integer.reverseBytes(v) ^ 0x60d1784;
    int q = 0x60d1784 ^ (Integer.lowestOneBit(p) ^ v) - ((p | p) ^ p & 0xae);
    int r = p - ((q ^ state) + (q + p) * 289);
    if (((v | q) ^ v & 0x26c) < q) {
      int t = q ^ state * q;
      q = t - (Integer.reverseBytes(t) ^ v);
    } else {
      v ^= v + first;
    }
    int w = v + (r - state ^ v - r);
    int z = q - (Integer.bitCount(state) ^ q);
    for (int round = 0; round < 3; round++) {
      z += (state ^ r) - (z ^ z);
      w -= w - w;
    }
    int tail = (r + state) * 733;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and adding
    // a byte of w plus 1 keeps x at least 1, so the loop below never divides by zero.
    long x = Math.abs((long) first) + (w & 0xff) + 1L;
    long y = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's algorithm; both operands start at 1 or more
    while (y != 0L) {
      // Example: x = 12, y = 18 gives the pairs (18, 12), (12, 6), (6, 0), leaving x = 6.
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int on the right is sign-extended to long before the xor, so a negative value sets the
    // upper 32 bits of the result; the gcd itself is at most 2147483904.
    return x ^ (w ^ Integer.rotateLeft(z, 27) ^ tail);
  }

  /**
   * Mixes integers and sorts the results with an insertion sort.
   */
  public int[] sortIntsInsertion(int[] values, boolean descending) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520949;
    int k = reversed ^ 0x60d1635;
    // A null array gives an empty result; only the first 32 values are mixed.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int t = h + (state + k - (mix - x));
      int u;
      if ((Integer.lowestOneBit(k) ^ k) <= t) {
        mix = (mix & 0x2ff ^ (x | mix)) + (state + t);
        u = t ^ ((k | k) ^ k & 0x20c);
      } else {
        u = t - (Integer.lowestOneBit(t) ^ mix);
      }
      mix ^= Integer.lowestOneBit(k) ^ k;
      h = u ^ mix - mix;
      // The mixed value for each position depends on all earlier values through mix, h and k.
      out[idx] = Integer.rotateLeft(h, 21) ^ mix ^ k;
    }
    // Insertion sort: each value shifts past larger neighbours, or smaller ones when descending;
    // strict comparisons stop at equal values, so equal entries keep their order.
    for (int idx = 1; idx < n; idx++) {
      int current = out[idx];
      int j = idx - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Hashes a string read from the end with a seed.
   */
  public int hashStep(String input, int seed) {
    int v = seed ^ state;
    int reversed = Integer.reverse(v);
    int h = 101521165;
    int k = reversed ^ 0x60d170d;
    input = input == null ? "" : input;
    // Reads the first 64 characters from last to first; null acts as empty.
    int n = Math.min(input.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      char c = input.charAt(n - 1 - idx);
      int t = v - (state + k + Integer.rotateRight(k, k & 0x1f));
      k -= h << (h & 0x1f);
      // With wrapping this is not simply h >= 0: an overflowing sum reverses the outcome.
      if (k + h >= k) {
        h += state * h + t * h;
        // reverseBytes moves the character's low byte into the top byte of the int before the xor
        // with k.
        t ^= Integer.reverseBytes(c) ^ k;
      } else {
        h ^= k + k - (Integer.lowestOneBit(t) ^ t);
      }
      // (h - c) & 3 picks one of four updates from the low two bits.
      int branch = h - c & 3;
      if (branch == 0) {
        h += k * state - (state ^ k);
      } else if (branch == 1) {
        h ^= h >>> (h & 0x1f) ^ k << (k & 0x1f);
      } else if (branch == 2) {
        h -= h + h;
      } else {
        k += k - t;
      }
      v = t ^ h * c - (c + h);
    }
    // Evaluated as (rotateLeft(h, 10) - k) ^ v.
    return Integer.rotateLeft(h, 10) - k ^ v;
  }

  /**
   * Scales each double by a factor derived from the mix.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = state;
    Integer.bitCount(mix);
    // A null array gives an empty result; only the first 32 values are scaled.
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      Double.doubleToLongBits(values[idx]);
      int rotated = Integer.rotateLeft(101520586, state & 0x1f);
      int[] offsets = new int[2];
      // mix advances by its own right rotation on each element without reading the values, so the
      // factor for element i depends only on i and state.
      mix += Integer.rotateRight(mix, 10);
      offsets[0] = mix - state;
      offsets[1] = 101520522;
      for (int j = 0; j < 2; j++) {
        rotated ^= rotated - rotated ^ 101520586 - offsets[j];
      }
      // The multiplier is 1..128 and the divisor |rotated| + 1.0 is at least 1, computed in double
      // so Integer.MIN_VALUE stays positive; the sign of each input is kept, zero stays zero, and
      // NaN or infinity pass through by IEEE rules.
      out[idx] = values[idx] * (((Integer.rotateLeft(101520586, 12) ^ mix ^ rotated) & 0x7f) + 1.0)
          / (Math.abs((double) rotated) + 1.0);
    }
    return out;
  }

  /**
   * Mixes integers and sorts the results with a selection sort.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int h = 101521362;
    int k = swapped ^ 0x60d17d2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      int shift = mix & 0x1f;
      // Parsed as ((h ^ ((mix << (h & 0x1f)) - rotateLeft(k, shift))) | k) ^ (k & 0x73).
      int t = (h ^ (mix << (h & 0x1f)) - Integer.rotateLeft(k, shift) | k) ^ k & 0x73;
      if (k - k < 10) {
        t = (mix | mix) ^ mix & 0x51;
      } else {
        k -= mix >>> shift;
      }
      mix += (mix + mix) * 467 + Integer.rotateRight(t, state & 0x1f);
      h = t - (k + k + Integer.rotateRight(t, k & 0x1f));
      // Evaluated as (rotateLeft(h, 12) - k) ^ mix.
      out[idx] = Integer.rotateLeft(h, 12) - k ^ mix;
    }
    // Same selection sort as in sortInts: at most 32 entries, with the earliest of equal values
    // chosen as best.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[idx];
      out[idx] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Counts trimmed keys, each tagged with a hex suffix from the mix.
   */
  public Map<String, Integer> countSuffixedKeys(String[] keys) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520977;
    int k = reversed ^ 0x60d1651;
    // A null array yields an empty map; at most the first 32 keys are counted.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String key = keys[idx];
      if (key != null) {
        key.hashCode();
      }
      int t = h + (h - mix - Integer.rotateRight(h, h & 0x1f));
      h = t - Integer.rotateLeft(t, k & 0x1f);
      for (int round = 0; round < 4; round++) {
        k += (h | h) ^ h & 0x12b;
      }
      // (state + mix) * 793 wraps before the signed comparison with h.
      if ((state + mix) * 793 > h) {
        int u = mix + (h + h);
        mix = u - ((h ^ k) - (Integer.bitCount(u) ^ u));
      } else {
        k = Integer.bitCount(k) ^ h;
      }
      k ^= mix * k;
      // h, k and mix never read the key, so the i-th key always gets the same suffix for a given
      // state; only the trimmed text, or "" for null, varies.
      String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + k ^ mix) & 0x1f);
      counts.put(tagged, counts.getOrDefault(tagged, 0) + 1);
    }
    return counts;
  }

  /**
   * Hashes each integer and subtracts the results from a running total.
   */
  public long[] hashWeighted(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 101520986;
    int k = bits ^ 0x60d165a;
    // A null array gives an empty result; only the first 32 values are hashed.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int x = values[idx];
      for (int round = 0; round < 4; round++) {
        // Four passes with round 0..3; reverse(state) ^ h is compared with the round number.
        if ((Integer.reverse(state) ^ h) != round) {
          h = (h ^ k) - (k + k);
        } else {
          k ^= k >>> (h & 0x1f) ^ k + round;
        }
      }
      int rounds = 4;
      // Four passes with rounds 4, 3, 2, 1; the value enters only through its lowest set bit here.
      do {
        h += Integer.lowestOneBit(x) ^ k;
        mix += h - state;
      } while (--rounds > 0);
      mix = mix + (k - x - (h << (state & 0x1f))) - ((h | h) ^ h & 0x2d2);
      k += Integer.highestOneBit(x) ^ k;
      h += x ^ h ^ mix << (mix & 0x1f);
      // Packs (rotateLeft(h, 19) - k) ^ mix into the high word and h into the low word, subtracted
      // from the running total.
      acc -= (long) (Integer.rotateLeft(h, 19) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Folds a long array, read from the end, into a 64-bit hash.
   */
  public long hashLongsAlt(long[] values) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 101520882;
    int k = reversed ^ 0x60d15f2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first 32 longs from the end, each folded to 32 bits as in the other long folds.
      long value = values[n - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      int t = k - (Integer.lowestOneBit(h) ^ mix);
      mix ^= Integer.reverse(mix) ^ h;
      for (int round = 0; round < 4; round++) {
        // Signed comparison of t + round with h; the first branch sets t from mix and h, while the
        // second changes mix.
        if (t + round > h) {
          t = mix ^ h;
        } else {
          mix ^= (Integer.reverseBytes(h) ^ t) - (t + t) * 95;
        }
      }
      k = h - folded ^ (h ^ folded) ^ t;
      int u = h - k * k;
      Integer.bitCount(u);
      Integer.rotateLeft(k, u & 0x1f);
      int rounds = 3;
      // Three passes with rounds 3, 2, 1; h is recomputed from mix, k and folded on each pass.
      do {
        h = mix + k ^ ((mix | folded) ^ mix & 0x3e1);
        k -= k - state;
      } while (--rounds > 0);
    }
    // Packs (rotateLeft(h, 8) - k) ^ mix into the high word and h into the low word.
    return (long) (Integer.rotateLeft(h, 8) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes two integers and combines the result with a gcd of derived values.
   */
  public long gcdMixAlt(int first, int second) {
    int v = first ^ second ^ state;
    int p = Integer.bitCount(v) ^ 0x60d167a;
    int q = 101521018 + (Integer.reverseBytes(v) ^ p);
    int r = q ^ (Integer.reverse(v) ^ q);
    int w = r - Integer.rotateLeft(r, r & 0x1f);
    // Two passes that xor first into w twice, adding w >>> (state & 0x1f) to p after each.
    for (int round = 0; round < 2; round++) {
      w ^= first;
      p += w >>> (state & 0x1f);
    }
    int rounds = 3;
    do {
      int d = w - first;
      p = Integer.rotateLeft(p, v & 0x1f) ^ d;
      w -= w - p ^ p - w;
    } while (--rounds > 0);
    int z = p - state * v;
    int tail = v - (Integer.bitCount(z) ^ w);
    // As in gcdMix, widening before Math.abs and adding a byte plus 1 keeps both operands at least
    // 1.
    long x = Math.abs((long) first) + (tail & 0xff) + 1L;
    long y = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm; both operands start at 1 or more
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int on the right is sign-extended before the xor with the long gcd.
    return x ^ (tail ^ Integer.rotateLeft(w, 11) ^ z);
  }

  /**
   * Final avalanche mix for an integer.
   */
  public int mixFinal(int seed) {
    int v = state ^ seed;
    int p = Integer.bitCount(v) ^ 0x60d1712;
    int q = 0x6ceb9f44 ^ v;
    int r = p + (Integer.lowestOneBit(p) ^ p ^ q << (p & 0x1f));
    int w = 101521170 - ((v ^ 0x6ae68856) - (r + q) * 549);
    int d = r - (q + seed);
    int t;
    // With wrapping this compares w + d against d, which is not the same as testing w >= 0.
    if (w + d >= d) {
      int u = d + (Integer.rotateLeft(w, w & 0x1f) ^ ((d | seed) ^ d & 0xed));
      t = (u ^ w) + (u ^ u) ^ u;
    } else {
      t = q ^ d;
    }
    // rotateLeft(t, t & 0x1f) & 3 picks one of four final updates from the rotated low bits.
    int branch = Integer.rotateLeft(t, t & 0x1f) & 3;
    if (branch == 0) {
      t -= (t + q) * 35 ^ q - w;
    } else if (branch == 1) {
      q += q * q;
    } else if (branch == 2) {
      t ^= seed ^ t;
    } else {
      t = Integer.rotateRight(t, q & 0x1f);
    }
    // Evaluated as (rotateLeft(w, 7) + t) ^ q.
    return Integer.rotateLeft(w, 7) + t ^ q;
  }
}
