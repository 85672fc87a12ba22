/*
 * Deterministic scrambling routines that turn ints, longs, bytes, doubles, strings, arrays, grids
 * and string maps into hashes, bucket counts, chunks, sorted or scaled copies and relabelled maps.
 * Each method seeds a few local int registers from the public seed field, often combined with an
 * argument. It then walks a capped prefix of its input (32 elements, 64 characters or 16 by 16
 * cells) and updates the registers once per element. Methods keep no state between calls and share
 * only seed, so the same seed and arguments repeat a result, except wrapMix, which also depends on
 * IntMixer. Null inputs act as empty.
 */
package app.hash66;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines driven by a fixed seed. Every routine caps its
 * input length (32 elements, 64 characters or a 16x16 grid).
 */
public final class HashMixer3 {
  /**
   * Public and mutable, and every method reads it at call time, so assigning a new value changes
   * all later outputs for the same arguments.
   */
  public int seed = 468208;
  /**
   * Set once by the constructor and fixed after that.
   */
  public final long salt;

  /**
   * Assigns only salt, and seed keeps its field initializer, so every new instance starts with the
   * same seed.
   */
  public HashMixer3() {
    salt = 673967784L;
  }

  /**
   * Runs a chained mix over the first 32 elements and returns the index of the last element whose
   * derived value equals needle. It returns -1 when nothing matches or arr is null or empty.
   * Because keepIndex is overwritten on every hit, matches at indexes 3 and 7 return 7. Each
   * element's derived value depends on all earlier elements through x, acc and mix, so reordering
   * the array changes which index matches.
   */
  public int indexOfMatch(int[] arr, int needle) {
    int x = seed ^ needle;
    int swapped = Integer.reverseBytes(x);
    int acc = 673968727;
    int mix = swapped ^ 0x282bf257;
    // Elements past index 31 are never read, so a 40-element array behaves like its first 32.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int keepIndex = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix + (Integer.reverse(seed) ^ acc);
      x += acc - v;
      int u = t ^ ((x | t) ^ x & 0x22c) + (acc >>> (acc & 0x1f));
      int w = u + ((Integer.highestOneBit(u) ^ acc) - (Integer.bitCount(v) ^ u));
      // Which branch runs depends on x after acc - v was added, so the element value steers how
      // mix is rebuilt.
      if ((Integer.highestOneBit(x) ^ acc) < x) {
        x = (w + w) * 625;
        mix = w + (seed + x) * 621;
      } else {
        mix = w - (w * acc ^ ((w | v) ^ w & 0x287));
      }
      for (int j = 0; j < 4; j++) {
        if (acc + x < j) {
          mix ^= mix * mix + (acc >>> (v & 0x1f));
        } else {
          mix -= ((acc | acc) ^ acc & 0x36e) - (mix + x) * 755;
        }
      }
      acc = mix * mix;
      // Java binds minus tighter than xor, so this compares (rotateLeft(acc, 30) - mix) ^ x with
      // needle.
      if ((Integer.rotateLeft(acc, 30) - mix ^ x) == needle) {
        keepIndex = i;
      }
    }
    return keepIndex;
  }


  /**
   * Distributes the first 64 characters over nine buckets, with each character adding 1 to 4 to
   * one bucket chosen from the running state, so the bucket total lies between n and 4n.
   * Characters are read back to front within the capped prefix. For a 70-character string, index
   * 63 is read first and index 0 last, and indexes 64 to 69 are ignored.
   */
  public int[] hashBuckets9(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673967883;
    int mix = reversed ^ 0x282bef0b;
    // A null string yields nine zero buckets, the same as an empty one.
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        if (mix >>> (j & 0x1f) != 20) {
          state = state - seed + ((state | acc) ^ acc & 0x3a9);
        } else {
          mix ^= (acc >> (mix & 0x1f)) + (state + acc) * 339;
        }
      }
      for (int j = 0; j < 2; j++) {
        state += (acc >>> (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ acc);
      }
      int t = mix + (mix + mix - Integer.rotateRight(mix, acc & 0x1f));
      int u = (state ^ t) - (state - acc);
      state = u - (acc + u - (t + u));
      mix = acc + state;
      acc -= (acc + c) * 423 - c * mix;
      // Masking with 0x7fffffff clears the sign bit so the remainder is never negative: for a
      // mixed value of -1 the index is 2147483647 % 9 = 1. The increment (mix & 3) + 1 lies
      // between 1 and 4.
      buckets[((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }


  /**
   * Same bucket scheme as hashBuckets9 but with eight buckets, characters in forward order and a
   * different update chain; the inner loops run a fixed three and four rounds per character.
   */
  public int[] hashBuckets8(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673968267;
    int mix = reversed ^ 0x282bf08b;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        int doubled = mix + mix;
        if (doubled * 991 > state) {
          state += doubled;
        } else {
          mix = (state >>> (acc & 0x1f)) - (mix + j) * 919;
        }
      }
      // Addition binds tighter than xor, so t is state ^ (c + mix).
      int t = state ^ c + mix;
      int rounds = 4;
      // The do-while with --rounds > 0 runs the body exactly four times, for rounds 4, 3, 2 and 1.
      do {
        if (t << (acc & 0x1f) <= mix) {
          mix ^= t - t;
        } else {
          mix -= acc >>> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      state = t ^ (mix + t) * 969;
      acc += (mix >> (state & 0x1f)) + (mix ^ mix);
      // The index is the sign-masked mixed value modulo 8, giving 0 to 7.
      buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
    }
    return buckets;
  }


  /**
   * Counts up to 32 tokens under derived keys, each made of the trimmed token followed by a hex
   * suffix from the running state. Equal tokens at different positions can therefore land on
   * different keys, and a key's count is how many tokens produced it. The LinkedHashMap keeps keys
   * in the order first seen.
   */
  public Map<String, Integer> countTokens(String[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673968119;
    int mix = reversed ^ 0x282beff7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null token mixes as hash 0 and contributes an empty text part to its key.
      int h = s == null ? 0 : s.hashCode();
      for (int j = 0; j < 4; j++) {
        int t = (mix | acc) ^ mix & 0x3bc;
        state = t ^ t - mix;
      }
      int u = acc ^ (state >>> (seed & 0x1f) ^ (mix + h) * 315);
      state -= ((mix | h) ^ mix & 0x3a8) + (seed ^ u);
      int w = u - (Integer.reverseBytes(state) ^ state ^ u + h);
      int scaled = (seed + state) * 399;
      int sum = h + state;
      acc = w ^ (scaled ^ sum);
      mix -= sum * 515 + (mix ^ acc);
      // The suffix value is masked to 0..31, so Integer.toHexString adds one or two digits: 0x1a
      // gives "1a" and 7 gives "7". Trim runs before the suffix is appended, so " ab " and "ab"
      // share text.
      String s2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
      Integer prev = map.get(s2);
      // prev is null on a key's first sighting, so counts start at 1.
      map.put(s2, (prev == null ? 1 : prev + 1));
    }
    return map;
  }


  /**
   * Folds up to a 16 by 16 corner of the grid into one long, skipping null rows without touching
   * the state. Each row's columns are read right to left. The high 32 bits come from a final mix
   * of acc, state and mix, and the low 32 bits are acc.
   */
  public long mixGrid(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673968756;
    int mix = reversed ^ 0x282bf274;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // For a 20-column row, cols is 16 and this reads columns 15 down to 0, so columns 16 to
          // 19 are ignored.
          int cell = grid[i][cols - 1 - j];
          int rounds = 2;
          do {
            if (Integer.rotateRight(mix, rounds & 0x1f) <= mix) {
              state -= (state | mix) ^ state & 0xe1;
            } else {
              mix ^= (state ^ state) - (mix - state);
            }
          } while (--rounds > 0);
          int t = acc + ((cell | mix) ^ mix & 0x306);
          int u = t - mix;
          for (int k = 0; k < 3; k++) {
            state ^= seed + state ^ u;
          }
          int w = mix + (t - seed ^ (state ^ t));
          acc = t + (seed ^ state);
          mix = w - (w - w);
        }
      }
    }
    // The cast and shift put the mixed int in the high word, and acc & 0xffffffffL fills the low
    // word without sign extension. With acc = -1 the low word is 0xffffffff and the high word is
    // left intact, whereas xoring an unmasked widened acc would flip every high bit.
    return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters together with key into one int, so appending characters to a
   * 64-character string leaves its hash unchanged. h and acc carry state across characters, and k
   * is rebuilt from each character at the end of its step.
   */
  public int mixString(String s, int key) {
    int h = key ^ seed;
    int bits = Integer.bitCount(h);
    int k = 673968477;
    int acc = bits ^ 0x282bf15d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int rounds = 2;
      int shift;
      // Runs twice, and the shift taken from the character's low five bits is reused after the
      // loop when t is computed.
      do {
        shift = c & 0x1f;
        // Reads as (acc + h) ^ (k >>> shift), since addition binds tightest, then the shift, then
        // xor.
        acc = acc + h ^ k >>> shift;
        h -= Integer.reverseBytes(seed) ^ k;
      } while (--rounds > 0);
      int t = (acc >> (h & 0x1f)) - (h << shift);
      for (int j = 0; j < 2; j++) {
        if ((t ^ j) < t) {
          t = (acc << (acc & 0x1f)) - (t + seed);
        } else {
          t -= Integer.rotateLeft(k, j & 0x1f) - (t >> (acc & 0x1f));
        }
      }
      Integer.highestOneBit(acc);
      int u = k ^ acc + seed;
      h = seed * u;
      k = u + c * u;
    }
    return Integer.rotateLeft(k, 5) - acc ^ h;
  }


  /**
   * Produces n derived values from a running mix of the first 32 elements, then sorts them. The
   * input values shape the outputs but are not returned themselves, and a null or empty array
   * gives an empty result.
   */
  public int[] sortedCopy(int[] arr, boolean asc) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673968567;
    int mix = reversed ^ 0x282bf1b7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // acc + mix is computed before & 3, so values 0 and 1 select their cases and values 2 and 3
      // fall to the default.
      switch (acc + mix & 3) {
        case 0:
          mix -= (acc | v) ^ acc & 0x338 ^ Integer.rotateLeft(state, v & 0x1f);
          break;
        case 1:
          acc ^= (Integer.bitCount(seed) ^ mix) - (state + acc);
          break;
        default:
          mix -= acc + v + acc * mix;
          break;
      }
      int prod = acc * mix;
      int shifted = state >> (state & 0x1f);
      int t = acc - (prod ^ (state ^ seed)) ^ shifted >> (v & 0x1f);
      acc = t - (Integer.rotateRight(t, seed & 0x1f) ^ (shifted ^ shifted));
      state = shifted ^ shifted + mix;
      out[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
    }
    // selection sort: smallest first when asc is set, largest first otherwise
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal values as best. Ascending on {3, 1,
        // 2}: pass 0 picks index 1 and swaps to {1, 3, 2}, then pass 1 picks index 2, giving {1,
        // 2, 3}.
        boolean better = asc ? out[j] < out[best] : out[j] > out[best];
        if (better) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }


  /**
   * Turns the first 64 characters into a string of the same length. Output position i is derived
   * from input character n - 1 - i and from every character read before it. Null behaves as empty
   * and yields "".
   */
  public String toPrintable(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673968015;
    int mix = reversed ^ 0x282bef8f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 4; j > 0; j--) {
        if (state >>> (mix & 0x1f) < 8) {
          acc -= state >> (ch & 0x1f);
        } else {
          state = state & 0xed ^ (state | state) ^ Integer.rotateLeft(mix, acc & 0x1f);
        }
      }
      int t = (acc >>> (acc & 0x1f)) - seed * state;
      int shift = state & 0x1f;
      mix = t + Integer.rotateLeft(t, shift);
      // The low two bits of the rotated mix select among four updates, one case for each value
      // from 0 to 3.
      switch (Integer.rotateLeft(mix, shift) & 3) {
        case 0:
          state = Integer.rotateLeft(state, mix & 0x1f) + (acc >>> (ch & 0x1f));
          break;
        case 1:
          mix = ch * acc + (acc - mix);
          break;
        case 2:
          mix -= mix - seed;
          break;
        default:
          mix += (seed ^ mix) + (acc ^ state);
          break;
      }
      state = state ^ state + mix ^ (seed ^ acc);
      // maps into the printable range 32..95
      sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }


  /**
   * Splits the reversed first-64-character prefix into consecutive pieces whose concatenation is
   * that reversed prefix: "abc" is read as "cba" and might become "cb" and "a". Each character is
   * appended before the cut test, so every piece holds at least one character. Null or empty input
   * returns an empty array.
   */
  public String[] splitByHash(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 673967954;
    int mix = bits ^ 0x282bef52;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = state + (mix - seed);
      state = t + (t >> (acc & 0x1f) ^ (Integer.bitCount(mix) ^ acc));
      acc += (mix + mix) * 907 != state ? (seed | mix) ^ mix & 0x331 ^ mix * acc : Integer.rotateRight(acc, mix & 0x1f);
      int u = mix - (state + state ^ mix - mix) - ((acc << (ch & 0x1f)) - (acc ^ ch));
      mix = u ^ state - state - (u + ch) * 243;
      cur = cur.append(ch);
      // A cut follows this character when the low three bits of the mixed value are all zero.
      if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form a final piece; if the last character caused a cut, cur is
    // empty and nothing more is added.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }


  /**
   * Thirteen-bucket variant: the running state advances once per position in the capped prefix,
   * and each position adds 1 to 4 to one bucket.
   */
  public int[] hashBuckets13(String s) {
    int state = seed;
    int acc = 0x282bf231 ^ Integer.reverse(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int[] tmp = new int[3];
      int t = Integer.reverseBytes(seed) ^ state ^ Integer.rotateRight(acc, acc & 0x1f);
      tmp[0] = seed * state;
      tmp[1] = state >>> (t & 0x1f);
      tmp[2] = Integer.rotateLeft(acc, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc ^= state - state + (tmp[j] ^ acc);
      }
      // The index lands in 0..12 after sign masking and % 13, and acc & 3 fixes the increment.
      buckets[((Integer.rotateLeft(t, 28) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
    }
    return buckets;
  }


  /**
   * Cuts the reversed capped prefix into pieces like splitByHash but returns a list, closing a
   * piece whenever bit 1 of the mixed value is zero.
   */
  public List<String> chunkStrings(String s) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x282befa9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = state & 0x399 ^ (state | seed) ^ (seed ^ acc);
      for (int j = 0; j < 3; j++) {
        // Three rounds of subtract-and-multiply wrap modulo 2^32; t depends on state, seed and
        // acc, and the character enters at the acc update below.
        t = (t - 851580114) * 673968041;
      }
      acc -= (t >>> (acc & 0x1f)) - ((t | ch) ^ t & 0x2aa);
      state = t ^ Integer.rotateLeft(t, 9) + (acc + 673968041) * 363;
      cur = cur.append(ch);
      if (((Integer.rotateLeft(673968041, 10) + acc ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }


  /**
   * Produces one int per input element for the first 32 elements. acc carries each element
   * forward, so out[i] depends on arr[0] through arr[i].
   */
  public int[] mixInts(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673967953;
    int mix = reversed ^ 0x282bef51;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // The element enters only through acc; state and mix evolve from seed and their own previous
      // values.
      acc = (acc + arr[i] ^ (acc ^ mix)) - mix - (state + mix) * 539;
      int shift = mix & 0x1f;
      Integer.rotateRight(mix, shift);
      for (int j = 0; j < 2; j++) {
        state ^= Integer.rotateLeft(state, seed & 0x1f) + (mix >>> shift);
      }
      mix += (seed | state) ^ state & 0x38;
      out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
    }
    return out;
  }


  /**
   * Maps the first 32 bytes to as many output bytes, with mod xored into seed to form the starting
   * x, so mod selects the starting state.
   */
  public byte[] mixBytes(byte[] arr, int mod) {
    int x = mod ^ seed;
    int reversed = Integer.reverse(x);
    int k = 673968531;
    int acc = reversed ^ 0x282bf193;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      x ^= Integer.rotateLeft(x, k & 0x1f);
      // b is signed, so b & 0x1f uses its low five bits; byte -1 gives a shift of 31.
      int shift = b & 0x1f;
      int rotated = Integer.rotateRight(acc, shift);
      int t = acc + (rotated + ((x | seed) ^ x & 0x18f)) - Integer.rotateRight(k, seed & 0x1f);
      int u = k >> (k & 0x1f);
      int w = t - (t - t + (u ^ t));
      k = u ^ (Integer.rotateRight(u, shift) ^ (seed ^ x));
      acc = w + (x ^ w);
      // The cast keeps the low eight bits, so 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(k, 21) + acc ^ x);
    }
    return out;
  }


  /**
   * Folds up to 32 longs into one long, reading them last to first; the result packs a mixed value
   * in the high word and acc in the low word.
   */
  public long mixLongs(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 673967846;
    int mix = reversed ^ 0x282beee6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = arr[n - 1 - i];
      // Xors the high and low halves before narrowing so both halves count: 0x0000000100000002
      // folds to 3.
      int m = (int) (lv ^ lv >>> 32);
      int t = state - (state + m) * 583;
      int mixed;
      if ((Integer.highestOneBit(m) ^ acc) != acc) {
        mix += mix - seed;
        mixed = Integer.highestOneBit(acc) ^ acc ^ Integer.rotateLeft(t, mix & 0x1f);
      } else {
        mixed = t ^ m;
      }
      int w = acc - mixed;
      int shift = m & 0x1f;
      int z = w ^ w << shift;
      state = t + seed * t;
      mix ^= (mix ^ mix) + (z & 0x32b ^ (z | state));
      acc = state << shift;
    }
    return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }


  /**
   * Mixes p, q and seed into a, c and d. It then returns the greatest common divisor of two
   * positive longs derived from |p| and |q|, xored with a final mix of those registers.
   */
  public long gcdMix(int p, int q) {
    int a = p ^ q ^ seed;
    int reversed = Integer.reverse(a);
    int c = 673968319;
    int b = reversed ^ 0x282bf0bf;
    int state = seed;
    int rounds = 3;
    switch (a + state & 3) {
      case 0:
        a += (0x282bf0bf | state) ^ 0x17;
        break;
      case 1:
        c = 0x282bf0bf ^ b - a;
        break;
      default:
        a += a - 673968319 + 673968319 * state;
        break;
    }
    int prod = c * a;
    int d = (prod ^ (prod + p) * 539) - (state + c) - (c - p);
    do {
      int diff = a - d;
      c -= diff - (a - seed);
      a -= seed + a - (a >> (a & 0x1f));
    } while (--rounds > 0);
    // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving it
    // negative. Adding (a & 0xff) + 1 makes both operands at least 1, so the gcd is at least 1.
    long long_a = Math.abs((long) p) + (a & 0xff) + 1L;
    long long_b = Math.abs((long) q) + (c & 0xff) + 1L;
    // Euclid's algorithm: starting from 12 and 18, the pairs go (18, 12), (12, 6), (6, 0), leaving
    // 6 in long_a.
    while (long_b != 0) {
      long long_t = long_b;
      long_b = long_a % long_b;
      long_a = long_t;
    }
    return long_a ^ (a ^ Integer.rotateLeft(c, 23) + d);
  }

  /**
   * Copies each entry of in to a new map, keyed by prefix, the key text and a hex tag from state
   * chained over the keys so far; values are copied as text. The output keeps in's iteration
   * order. Null in gives an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 673968692;
    int p = reversed ^ 0x282bf234;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so hashCode here never sees
      // null.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = h ^ (p ^ Integer.bitCount(p) ^ (h ^ kh));
      if ((Integer.reverseBytes(t) ^ t) <= acc) {
        acc = Integer.bitCount(t) ^ t;
      } else {
        acc += t - seed;
      }
      h = t - ((Integer.bitCount(kh) ^ t) - (t + t)) ^ acc - kh;
      p = Integer.reverseBytes(h) ^ acc;
      int rounds = 3;
      do {
        if (acc + acc > acc) {
          h = Integer.rotateRight(h, seed & 0x1f);
        } else {
          p -= Integer.reverseBytes(p) ^ h ^ (Integer.bitCount(h) ^ h);
        }
      } while (--rounds > 0);
      // toHexString prints the tag unsigned with no leading zeros, one to eight digits. If two
      // entries produce the same key, the later put replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ h ^ p), String.valueOf(e.getValue()));
    }
    return out;
  }


  /**
   * Groups up to 32 values, read last to first, into six buckets keyed 0 to 5. The TreeMap returns
   * buckets in ascending key order, each list keeps insertion order, and only buckets that
   * received a value appear.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int a = 673968293;
    int b = reversed ^ 0x282bf0a5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      a += (Integer.bitCount(h) ^ b) + (Integer.reverseBytes(b) ^ h);
      int t = h - (((h | seed) ^ h & 0x1bf) + h * h);
      switch (t + v & 3) {
        case 0:
          t = ((t | b) ^ b & 0x3b7) + (seed + a);
          break;
        case 1:
          a -= b + b;
          break;
        case 2:
          b = b + b - (Integer.lowestOneBit(t) ^ a);
          break;
        default:
          t -= seed * a ^ (Integer.reverseBytes(v) ^ b);
          break;
      }
      h = t + (t ^ a);
      // Sign masking, then % 6, gives a key from 0 to 5.
      int bucket = ((Integer.rotateLeft(a, 29) - b ^ h) & 0x7fffffff) % 6;
      List<Integer> loc = map.get(bucket);
      if (loc == null) {
        loc = new ArrayList<>();
        map.put(bucket, loc);
      }
      // Stores v xored with the current b, not v itself, so recovering v needs that same b.
      loc.add(v ^ b);
    }
    return map;
  }


  /**
   * Combines two ints and seed into one int without a loop; the sign of left picks between two
   * formulas for w.
   */
  public int scrambleInts(int left, int right) {
    int x = right ^ left ^ seed;
    int y = Integer.bitCount(x) ^ 0x282bf119 ^ Integer.highestOneBit(673968409);
    int shift = x & 0x1f;
    // With xor binding loosest, this is (y + rotateRight(x, shift) - ((x | x) ^ (x & 0x363))) ^
    // (673968409 * left), with the product wrapping modulo 2^32.
    int t = y + Integer.rotateRight(x, shift) - ((x | x) ^ x & 0x363) ^ 673968409 * left;
    int w;
    if (left >= 0) {
      x += (t | x) ^ t & 0xd1;
      w = t ^ 673968400 + ((seed | x) ^ x & 0x33);
    } else {
      w = Integer.rotateRight(673968409, shift) + x * t + t;
    }
    return w ^ (x ^ Integer.rotateLeft(673968409, 16));
  }


  /**
   * Maps the first 32 bytes one to one, with seedXor xored into seed as the starting x. y persists
   * across bytes and changes only when the first branch below is taken.
   */
  public byte[] scrambleBytes(byte[] arr, int seedXor) {
    int x = seedXor ^ seed;
    Integer.reverseBytes(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int y = 673968407;
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int t = x - seed;
      int z;
      // b is a signed byte from -128 to 127, compared here with a wrapped int product.
      if ((seed + y) * 989 < b) {
        z = (Integer.lowestOneBit(b) ^ t) + (x & 0x2eb ^ (x | x));
        y = t >>> (b & 0x1f);
      } else {
        z = x ^ y - t;
      }
      int u = z + (t ^ b);
      int v = t + (y + u + (Integer.bitCount(b) ^ u));
      Integer.reverseBytes(v);
      for (int j = 0; j < 3; j++) {
        v ^= Integer.reverse(u) ^ y ^ u * y;
      }
      x = u + ((u | u) ^ u & 0x2a6);
      out[i] = (byte) (Integer.rotateLeft(y, 24) ^ x ^ v);
    }
    return out;
  }

  /**
   * Maps the first 32 bytes one to one; mi, m and x carry state across bytes, and seedXor shifts
   * the starting x.
   */
  public byte[] transformBytes(byte[] arr, int seedXor) {
    int x = seedXor ^ seed;
    int bits = Integer.bitCount(x);
    int mi = 673968490;
    int m = bits ^ 0x282bf16a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] tmp = new int[3];
      byte b = arr[i];
      mi ^= x - b - ((b | x) ^ x & 0x120);
      int y = x ^ Integer.reverse(mi);
      tmp[0] = Integer.rotateRight(mi, seed & 0x1f);
      tmp[1] = seed * y;
      tmp[2] = mi << (m & 0x1f);
      for (int j = 0; j < 3; j++) {
        mi -= m - tmp[j];
      }
      int rotated = Integer.rotateLeft(m, seed & 0x1f);
      int z = y ^ rotated - (y ^ seed);
      m = m * mi + (z ^ z);
      x = z - (seed + z);
      out[i] = (byte) (Integer.rotateLeft(mi, 8) ^ x ^ m);
    }
    return out;
  }


  /**
   * Four-bucket version of the string bucketing, reading characters in order. h and a carry state,
   * and each character adds 1 to 4 to one bucket from 0 to 3.
   */
  public int[] hashBuckets4(String s) {
    int swapped = Integer.reverseBytes(seed);
    int a = 673968016;
    int h = swapped ^ 0x282bef90;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h ^= seed ^ a ^ (h + c) * 605;
      a -= Integer.rotateLeft(h, a & 0x1f);
      Integer.rotateRight(a, h & 0x1f);
      int t = (h >>> (a & 0x1f)) + (Integer.bitCount(c) ^ a);
      int rounds = 4;
      do {
        if (t + t < h) {
          h += a + h - t * t;
        } else {
          h = t * a + (h + seed) * 525;
        }
      } while (--rounds > 0);
      buckets[((Integer.rotateLeft(a, 10) + h ^ t) & 0x7fffffff) % 4] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Passes x through a freshly created IntMixer, then folds that result with seed through a fixed
   * three-round loop and a final expression.
   */
  public int wrapMix(int x) {
    int mixed = new IntMixer().mix(x);
    int h = seed ^ mixed;
    int l = Integer.bitCount(h) ^ 0x282bf04a;
    for (int i = 0; i < 3; i++) {
      if (l - l >= 673968202) {
        l = (l + h) * 415 + (Integer.lowestOneBit(h) ^ 0x282bf04a);
      } else {
        l ^= 673968202 - seed;
      }
    }
    int t = l - (seed + 673968202);
    int m = 673968202 - Integer.rotateLeft(t, t & 0x1f);
    return mixed + h ^ seed * m ^ h ^ Integer.rotateLeft(m, 5) - t;
  }


  /**
   * Forward-order chunker that appends the capped prefix in order and closes a piece whenever bit
   * 2 of the mixed value is zero. Joining the result gives the first 64 characters of s.
   */
  public List<String> chunkByMask(String s) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int c = 673967830;
    int b = swapped ^ 0x282beed6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        a ^= b - seed;
      }
      int t;
      if (c * seed <= a) {
        t = c + b * a;
        b *= t;
      } else {
        t = c ^ (c * ch ^ c + ch);
      }
      int rotated = Integer.rotateLeft(t, seed & 0x1f);
      int u = t ^ Integer.bitCount(a) ^ rotated;
      c = (a | ch) ^ a & 0x1fd ^ seed + b ^ ((b | a) ^ b & 0x2d3) - (u - seed);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(c, 9) ^ a ^ b) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }


  /**
   * Folds up to 32 longs in order into one long, with k ending up in the low word.
   */
  public long foldLongs(long[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673968103;
    int a = bits ^ 0x282befe7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Same high-xor-low folding as mixLongs before narrowing to int.
      int x = (int) (v ^ v >>> 32);
      int t = a - (k + x) * 849;
      h -= h - h;
      k = Integer.rotateLeft(t, h & 0x1f) + (t >>> (seed & 0x1f));
      for (int j = 0; j < 3; j++) {
        h ^= Integer.rotateLeft(k, k & 0x1f);
      }
      a = (x + k) * 147;
    }
    return (long) (Integer.rotateLeft(k, 16) ^ h ^ a) << 32 ^ k & 0xffffffffL;
  }


  /**
   * Reverse-order chunker that closes a piece when the low two bits of the mixed value are zero.
   */
  public List<String> splitOnMask(String s) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int c = 673968520;
    int b = swapped ^ 0x282bf188;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = b + (((a | a) ^ a & 0xe8) + (b + b) * 369);
      int u = a * t;
      b = t ^ ((c | u) ^ u & 0xe8 ^ Integer.rotateRight(u, seed & 0x1f));
      a = u - (b ^ u);
      c = b << (b & 0x1f);
      // a + c == c holds exactly when a is zero, because wrapped int addition can be cancelled on
      // both sides.
      if (a + c == c) {
        c = c - (Integer.bitCount(c) ^ a ^ b >>> (c & 0x1f)) + (b + b);
      } else {
        a += Integer.rotateLeft(a, c & 0x1f);
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(c, 18) + b ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }


  /**
   * Pure int mix of x and seed with a fixed three-step loop; x enters through h and again in the
   * final expression.
   */
  public int mixSingle(int x) {
    int h = Integer.reverse(seed ^ x);
    int k = 673967907;
    int l = h ^ 0x282bef23;
    int rotated = Integer.rotateRight(673967907, seed & 0x1f);
    for (int i = 0; i < 3; i++) {
      if (Integer.rotateLeft(rotated, i & 0x1f) < l) {
        k += k + k;
      } else {
        k -= rotated + i;
      }
    }
    int mid = rotated - (rotated - k ^ (rotated + k) * 937);
    int shift = l & 0x1f;
    int tail;
    if (k >> shift < l) {
      mid ^= seed * l + (k ^ l);
      tail = k << (k & 0x1f);
    } else {
      tail = k - (Integer.rotateRight(mid, shift) ^ k + k);
    }
    int t = mid + ((mid ^ tail) - (tail ^ l));
    int u = tail ^ t + x - t * l;
    // The shift count is x & 0x1f, so x = 33 shifts by 1.
    return (t << (x & 0x1f)) + (l ^ u) ^ Integer.rotateLeft(u, 5) + l;
  }


  /**
   * Pure mix of left, right and seed; left also supplies the rotation distance that steers the
   * switch.
   */
  public int mixSigned(int left, int right) {
    int c0 = right ^ left ^ seed;
    int c1 = Integer.reverse(c0) ^ 0x282bf12d;
    int d0 = 673968429 + (((c1 | c1) ^ c1 & 0x380) - c0 * left);
    int t = c1 + (c0 - seed) ^ (c0 ^ c0);
    int e0;
    if ((Integer.reverse(c0) ^ c0) != 13) {
      e0 = t - (t << (seed & 0x1f));
      d0 += c0 >>> (e0 & 0x1f);
    } else {
      e0 = Integer.bitCount(c0) ^ c0;
    }
    int shift = left & 0x1f;
    int w = c0 - Integer.rotateRight(c0, shift);
    switch (Integer.rotateLeft(e0, shift) & 3) {
      case 0:
        w -= left * w ^ d0 * d0;
        break;
      case 1:
        w ^= e0 + w;
        break;
      default:
        d0 = e0 - w ^ w * e0;
        break;
    }
    return Integer.rotateLeft(e0 - seed + (e0 - w) ^ d0, 1) + e0 ^ w;
  }


  /**
   * Like groupByBucket, but with 14 buckets and a LinkedHashMap, so buckets appear in the order
   * they were first filled rather than sorted.
   */
  public Map<Integer, List<Integer>> groupByBucket14(int[] arr) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 673967915;
    int b = bits ^ 0x282bef2b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int rounds = 4;
      do {
        if ((c ^ b) != b) {
          a = (Integer.highestOneBit(a) ^ b) - (seed ^ b);
        } else {
          c = a + a;
        }
      } while (--rounds > 0);
      int t = c ^ seed + c - (b + a) * 481;
      c = t ^ (Integer.bitCount(t) ^ b);
      for (int j = 0; j < 3; j++) {
        if (((a | c) ^ a & 0x2ca) == 8) {
          a -= (seed + c) * 27 ^ (a ^ c);
        } else {
          b -= (b + a) * 217 - (c << (c & 0x1f));
        }
      }
      a -= c - seed - ((c | v) ^ c & 0x87);
      // Sign masking, then % 14, gives a key from 0 to 13.
      int bucket = ((Integer.rotateLeft(c, 6) + b ^ a) & 0x7fffffff) % 14;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return map;
  }


  /**
   * Pure mix of x and seed. A two-round loop adjusts k, then the low two bits of lowestOneBit(x) ^
   * u choose one of three updates.
   */
  public int mixCode(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int k = 673968271;
    int l = bits ^ 0x282bf08f;
    for (int i = 0; i < 2; i++) {
      if (((h | seed) ^ h & 0x249) < 6) {
        k += k << (seed & 0x1f);
      } else {
        k = ((l | seed) ^ l & 0x142) - (h - l);
      }
    }
    int t = l + (l - l);
    int u = h - (Integer.reverse(x) ^ t ^ h - x);
    int shift = u & 0x1f;
    int m = t ^ (u ^ x) - Integer.rotateLeft(u, shift);
    switch ((Integer.lowestOneBit(x) ^ u) & 3) {
      case 0:
        k = k & 0x213 ^ (k | u);
        break;
      case 1:
        m = Integer.rotateRight(m, shift) + (m - x);
        break;
      default:
        k ^= Integer.rotateRight(m, shift) ^ ((u | m) ^ u & 0x168);
        break;
    }
    return Integer.rotateLeft(k - (m + m) * 981, 18) - m ^ u;
  }


  /**
   * Folds up to 32 longs in order into one long; four switch cases on (t + x) & 3 alter k, l or t
   * before the shared update.
   */
  public long hashLongs(long[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673967804;
    int l = bits ^ 0x282beebc;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int x = (int) (v ^ v >>> 32);
      int t = h - ((l | k) ^ l & 0x352);
      switch (t + x & 3) {
        case 0:
          k += (x | k) ^ k & 0x2ba;
          break;
        case 1:
          l -= (l >> (t & 0x1f)) + t * k;
          break;
        case 2:
          t += seed;
          t ^= Integer.reverseBytes(seed) ^ l;
          break;
        default:
          t ^= k * k;
          break;
      }
      int u = l + (k >>> (t & 0x1f));
      h = t ^ (u - u ^ (seed ^ u));
      l = u - h * u;
      k = (k & 0x3af ^ (k | h)) - Integer.rotateLeft(l, 1);
    }
    return (long) (Integer.rotateLeft(k, 10) + l ^ h) << 32 ^ k & 0xffffffffL;
  }


  /**
   * Folds up to a 16 by 16 grid in row order, skipping null rows. The returned low word is the
   * constant 673968049, so only the high word carries the grid's influence.
   */
  public long mixGrid2(int[][] grid) {
    int h = seed;
    int l = Integer.bitCount(h) ^ 0x282befb1;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][j];
          int t = h ^ ((h | h) ^ h & 0x2fc) - l * 673968049;
          int v;
          if (l >>> (seed & 0x1f) <= l) {
            l ^= (673968049 + l) * 399;
            v = t ^ 5141 + (seed + 673968049) * 287;
          } else {
            v = t - (5141 - (t + 673968049) * 881);
          }
          int w = v + (Integer.reverseBytes(v) ^ 0x282befb1);
          h = w + ((l + w) * 187 + w * l);
          int z = l - ((cell ^ h) - (673968049 >>> (h & 0x1f)));
          l = z >>> (z & 0x1f);
          // Squaring three times raises h to the eighth power modulo 2^32.
          for (int k = 0; k < 3; k++) {
            h *= h;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(673968049, 27) + l ^ h) << 32 ^ 673968049 & 0xffffffffL;
  }


  /**
   * Returns each of the first 32 doubles times a ratio whose numerator is 1 to 128 and whose
   * denominator is at least 1. Signs are kept, zero stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int l = 673968084;
    int k = swapped ^ 0x282befd4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] tmp = new int[4];
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern.
      int b = (int) Double.doubleToLongBits(arr[i]);
      tmp[0] = seed * k;
      tmp[1] = l ^ Integer.highestOneBit(b);
      tmp[2] = h * k;
      tmp[3] = h + k;
      for (int j = 0; j < 4; j++) {
        int tval = tmp[j];
      }
      h += Integer.rotateLeft(k, k & 0x1f);
      l = (h + k) * 225;
      // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): k =
      // -2147483648 gives a divisor of 2147483649.0.
      out[i] = arr[i] * (((Integer.rotateLeft(l, 6) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }


  /**
   * Same scaling scheme as scaleDoubles with a different register chain; the low 32 bits of each
   * value's bit pattern feed k.
   */
  public double[] scaleDoubles2(double[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 673968040;
    int l = reversed ^ 0x282befa8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(arr[i]);
      h ^= Integer.bitCount(seed) ^ h;
      int t;
      if (k + l > k) {
        int u = h | l;
        t = k + (u ^ l & 0x373 ^ (h & 0x12 ^ u));
        h += (t | l) ^ t & 0x1b1;
      } else {
        t = k + seed * h;
      }
      k = t ^ l ^ h * b;
      int w = l + (Integer.rotateRight(h, seed & 0x1f) - (l - k)) + Integer.rotateRight(k, b & 0x1f);
      for (int left = 1; left > 0; left--) {
        int rest = left - 1;
        if (Integer.rotateLeft(h, h & 0x1f) > k) {
          w += (h ^ k) - (Integer.reverse(h) ^ k);
        } else {
          k >>>= rest & 0x1f;
        }
      }
      l = w - Integer.rotateRight(h, k & 0x1f);
      out[i] = arr[i] * (((Integer.rotateLeft(k, 26) - l ^ h) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
    }
    return out;
  }


  /**
   * Variant of gcdMix that mixes the registers once, then xors the gcd of |p| + (w & 0xff) + 1 and
   * |q| + 2 with w, v and a constant.
   */
  public long gcdMix2(int p, int q) {
    int[] tmp = new int[4];
    int h = p ^ q ^ seed;
    int l = Integer.bitCount(h) ^ 0x282bf101;
    int k = h ^ (673968385 >>> (h & 0x1f) ^ (Integer.reverse(h) ^ 0x282bf101));
    int v = l - (Integer.rotateLeft(k, k & 0x1f) + ((k | l) ^ k & 0x7d))
        + (Integer.rotateRight(673968385, p & 0x1f) - k * 673968385);
    tmp[0] = v + 673968385;
    tmp[1] = Integer.reverse(v) ^ 0x282bf101;
    tmp[2] = v + k;
    tmp[3] = v >> (seed & 0x1f);
    for (int j = 0; j < 4; j++) {
      k = (v ^ 0x282bf101) - (k << (tmp[j] & 0x1f));
    }
    int w = k + v * 673968385;
    long a = Math.abs((long) p) + (w & 0xff) + 1L;
    // For q = -5 this is 7; the operand is always at least 2.
    long b = Math.abs((long) q) + 1 + 1L;
    while (b != 0) {
      long t = b;
      b = a % b;
      a = t;
    }
    return a ^ (w ^ Integer.rotateLeft(673968385, 19) ^ v);
  }


  /**
   * Same key-relabelling contract as prefixKeys with a different tag chain; kh is accumulated into
   * l, so each tag depends on every earlier key.
   */
  public Map<String, String> prefixKeys2(Map<String, String> in, String prefix) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673968607;
    int l = bits ^ 0x282bf1df;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      l += kh;
      k ^= k - k ^ l * k;
      for (int i = 0; i < 4; i++) {
        int shift = k & 0x1f;
        if (Integer.rotateRight(k, shift) <= l) {
          l -= (k >> shift) - (k ^ kh);
        } else {
          h += Integer.rotateRight(k, seed & 0x1f) - (k + l);
        }
      }
      int t = h - ((k ^ k) + seed * h);
      int shift = l & 0x1f;
      int u = t ^ k << shift;
      h = u ^ ((kh | u) ^ u & 0x289) + (u >>> shift);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 22) - l ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }


  /**
   * One int out per input element; v enters t and k, while h, k and l carry into later elements.
   */
  public int[] transformInts(int[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673968417;
    int l = bits ^ 0x282bf121;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      switch (k - k & 3) {
        case 0:
          k -= k * k;
          break;
        case 1:
          h ^= ((h | l) ^ h & 0x3d3) - (h ^ l);
          break;
        case 2:
          l ^= (l + seed) * 361 - (l - seed);
          break;
        case 3:
          l += (k ^ l) + (l - seed);
          break;
        default:
          h -= k * l;
          break;
      }
      h = h + (h + seed) * 57 ^ l - seed;
      int t = h - l ^ k + v;
      l = t + (k ^ t);
      k -= (v | h) ^ h & 0x4f;
      out[i] = Integer.rotateLeft(k, 17) ^ h ^ l;
    }
    return out;
  }


  /**
   * Folds up to a 16 by 16 grid in row order into one long with k in the low word, skipping null
   * rows.
   */
  public long mixGrid3(int[][] grid) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int k = 673968515;
    int l = swapped ^ 0x282bf183;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][j];
          int t = l - (k >> (h & 0x1f) ^ (Integer.lowestOneBit(cell) ^ l));
          k ^= Integer.rotateRight(t, k & 0x1f) + ((k | t) ^ k & 0xcd);
          l = t - ((Integer.bitCount(seed) ^ h) + ((cell | t) ^ t & 0x26a));
          h ^= h - l;
          for (int m = 0; m < 2; m++) {
            h += (Integer.bitCount(l) ^ l) + (l + l) * 845;
            k += k ^ m;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(k, 31) - l ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Reverse-order splitter returning an array, closing a piece when bit 1 of the mixed value is
   * zero; the character feeds k in the two-round loop.
   */
  public String[] splitByMask(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673968029;
    int l = bits ^ 0x282bef9d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int[] tmp = new int[4];
      l += k + (seed ^ k) + h;
      int t = (h - h ^ (h ^ h)) - ((Integer.lowestOneBit(l) ^ l) + (Integer.reverse(h) ^ h));
      tmp[0] = t - h;
      tmp[1] = Integer.highestOneBit(h) ^ l;
      tmp[2] = Integer.rotateRight(t, t & 0x1f);
      tmp[3] = t >> (l & 0x1f);
      for (int j = 0; j < 4; j++) {
        int tval = tmp[j];
      }
      int rounds = 2;
      do {
        k = (l + ch) * 571;
        l = (l ^ l) - (l >> (l & 0x1f));
      } while (--rounds > 0);
      cur = cur.append(ch);
      if ((2 & (Integer.rotateLeft(k, 12) ^ h ^ l)) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }


  /**
   * Returns running xors: out[i] is the xor of the packed longs made at steps 0 through i, so
   * out[0] is the first packed value alone.
   */
  public long[] longsFromInts(int[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int k = 673968544;
    int t = swapped ^ 0x282bf1a0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.bitCount(k);
      for (int j = 0; j < 4; j++) {
        h -= (h + t) * 849;
      }
      int rounds = 4;
      int m = t - ((h + h) * 281 ^ (k + t) * 79);
      do {
        if (Integer.rotateRight(h, seed & 0x1f) == 30) {
          k -= (h >> (k & 0x1f)) + (m - k);
        } else {
          k = ((h | m) ^ h & 0x1a9) - k * rounds;
        }
      } while (--rounds > 0);
      h -= seed + h;
      int shift = k & 0x1f;
      t = m - (Integer.rotateRight(k, shift) + (m >> shift));
      // Packs the mixed value into the high word and k, masked to avoid sign extension, into the
      // low word before xoring into acc.
      acc ^= (long) (Integer.rotateLeft(k, 3) - t ^ h) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }


  /**
   * Mixes seedXor and seed for one round per position in the first 64 characters, returning a
   * combination of k, h and l.
   */
  public int mixStringB(String s, int seedXor) {
    int h = seedXor ^ seed;
    int swapped = Integer.reverseBytes(h);
    int k = 673968101;
    int l = swapped ^ 0x282befe5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int shift = h & 0x1f;
      k = (l >> shift) - seed * h;
      for (int left = 2; left > 0; left--) {
        int rest = left - 1;
        if ((h + rest) * 229 >= 29) {
          k -= l;
        } else {
          l += seed + k - (Integer.lowestOneBit(h) ^ l);
        }
      }
      h += (Integer.reverseBytes(seed) ^ k) - Integer.rotateLeft(l, shift);
      l += Integer.rotateRight(k, l & 0x1f);
    }
    return Integer.rotateLeft(k, 14) ^ h ^ l;
  }


  /**
   * Third key-relabelling variant; a key's hash enters only as the shift count kh & 0x1f in u, so
   * keys whose hashes share their low five bits get the same shift.
   */
  public Map<String, String> prefixKeys3(Map<String, String> in, String prefix) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 673968384;
    int l = reversed ^ 0x282bf100;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = l ^ h >>> (seed & 0x1f);
      for (int i = 0; i < 2; i++) {
        if (t - h != 4) {
          h ^= h * seed + Integer.rotateLeft(h, seed & 0x1f);
        } else {
          k -= (Integer.lowestOneBit(t) ^ h) + k * k;
        }
      }
      int u = k + (k >>> (kh & 0x1f) ^ h + h);
      l = t * t;
      k = u ^ ((h | u) ^ h & 0x344);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 3) - l ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }


  /**
   * Second token counter with the same key format as countTokens; the token's hash h2 steers the
   * shift in the four-round loop.
   */
  public Map<String, Integer> countTokens2(String[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 673968479;
    int l = reversed ^ 0x282bf15f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h2 = s == null ? 0 : s.hashCode();
      for (int j = 0; j < 2; j++) {
        k -= k * h - (seed + l) * 605;
        h += k - h - (h - k);
      }
      int t = ((seed | k) ^ k & 0x1b2) + (k - l);
      int v = h - (h >> (t & 0x1f));
      h = v - (Integer.reverse(v) ^ t);
      int rounds = 4;
      do {
        h -= (t >> (h2 & 0x1f)) - (Integer.reverseBytes(h) ^ h);
        l ^= (t ^ l) - h * l;
      } while (--rounds > 0);
      k = t - h + t;
      l ^= (h | h) ^ h & 0x17 ^ (Integer.bitCount(k) ^ h);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 30) + l ^ h) & 0x1f);
      Integer prev = map.get(key);
      map.put(key, (prev == null ? 1 : prev + 1));
    }
    return map;
  }


  /**
   * Third scaling variant; the multiplier for each element comes from h and l, which advance one
   * step per element.
   */
  public double[] scaleDoubles3(double[] arr) {
    int h = seed;
    int l = 0x282bf1e0 ^ Integer.bitCount(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int t = l >> (h & 0x1f) ^ (h ^ l);
      for (int j = 0; j < 2; j++) {
        l ^= h + h + (seed + l) * 719;
      }
      l -= (Integer.reverse(l) ^ t) - (Integer.reverse(l) ^ h);
      h = Integer.bitCount(h - (l + h) * 689) ^ l;
      out[i] = arr[i] * (((Integer.rotateLeft(t, 31) + l ^ h) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
    }
    return out;
  }


  /**
   * Returns running sums: out[i] adds step i's packed long to out[i - 1], wrapping modulo 2^64 on
   * overflow.
   */
  public long[] longsAccum(int[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int k = 673968060;
    int l = swapped ^ 0x282befbc;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      k = (k + l) * 129 ^ h + v ^ l - h;
      int t = (l + seed) * 407;
      h += (h + t) * 561;
      for (int j = 0; j < 1; j++) {
        if ((seed + t) * 229 > t) {
          h -= t + v;
        } else {
          k += Integer.rotateLeft(h, h & 0x1f);
        }
      }
      l = t ^ (t ^ t);
      // Same packing as longsFromInts, but added rather than xored.
      acc += (long) (Integer.rotateLeft(k, 20) + l ^ h) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }


  /**
   * One int out per element. The element enters through t = l * arr[i], so a zero element gives t
   * = 0 and lowestOneBit(0) = 0 in the test below.
   */
  public int[] mixInts2(int[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int k = 673968495;
    int l = bits ^ 0x282bf16f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = l * arr[i];
      int u = k + (k + t);
      if ((Integer.lowestOneBit(t) ^ h) >= u) {
        int w = t - (h << (t & 0x1f));
        t = w ^ w - u;
      } else {
        h -= (u + t) * 33;
      }
      l = t - (t << (u & 0x1f));
      int rotated = Integer.rotateLeft(h, h & 0x1f);
      int m = u + (rotated + (h ^ seed));
      k = m ^ (m ^ seed);
      for (int left = 4; left > 0; left--) {
        int rest = left - 1;
        int z = k ^ k * k;
        k = z ^ (Integer.bitCount(rest) ^ z);
      }
      out[i] = Integer.rotateLeft(k, 21) - l ^ h;
    }
    return out;
  }


  /**
   * Third token counter; keys are the trimmed token text plus a one- or two-digit hex suffix from
   * state that advances once per token position.
   */
  public Map<String, Integer> countTokens3(String[] arr) {
    int h = seed;
    Integer.bitCount(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    int k = 673967969;
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int r = k & 0x1f;
      int rotated = Integer.rotateRight(k, r);
      int n2 = h + rotated * h;
      switch ((k + seed) * 551 & 3) {
        case 0:
          k ^= rotated << r ^ k * k;
          break;
        case 1:
          rotated = ((n2 | seed) ^ n2 & 0x15) - rotated * rotated;
          break;
        default:
          k -= k ^ n2 ^ (seed + n2) * 441;
          break;
      }
      h = n2 + (n2 + k);
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateLeft(rotated, h & 0x1f) >= 10) {
          rotated -= rotated;
        } else {
          h -= rotated + h;
        }
      }
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 15) - rotated ^ h) & 0x1f);
      Integer prev = map.get(key);
      map.put(key, (prev == null ? 1 : prev + 1));
    }
    return map;
  }

}
