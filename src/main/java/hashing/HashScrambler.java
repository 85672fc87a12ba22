/*
 * Seed-driven integer mixing routines that turn byte arrays, ints, longs, strings, string maps and
 * int matrices into hashes, byte or character streams, histograms, buckets, running totals and
 * lists of chunks. Every method starts from the public seed field plus its own constants, folds
 * each input element into a few int words using shifts, rotations, XOR, addition and wrapping
 * multiplication, and derives its output from those words. No method writes seed or any other
 * field, so a result depends only on seed and the arguments, and calls need no set order. Many
 * string methods read their capped prefix from the last character back to the first. The only
 * outside type used is HashMixer, in mixInt.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing.HashMixer;

/**
 * Seeded bit-mixing helpers that derive hashes, histograms, buckets and
 * chunked splits from their inputs. Inputs are capped (32 array elements,
 * 16x16 matrix cells, 64 characters) and null inputs are treated as empty.
 */
public final class HashScrambler {
  /**
   * Every method reads this and none assigns it, so changing it changes every later result; being
   * public and non-final, a change made through one reference is seen by all callers sharing the
   * instance.
   */
  public int seed = 0xA039;
  public final long baseKey = 0xFA03DE3L;

  /**
   * Emits one byte per input byte for at most the first 32 bytes, carrying h1 and h2 from byte to
   * byte, so each output byte depends on its own input byte and every earlier one; a null or empty
   * array gives an empty result.
   */
  public byte[] scrambleBytes(byte[] b, int key) {
    int reversed = Integer.reverseBytes(key ^ seed);
    int h1 = 262160009;
    int h2 = reversed ^ 0xfa03e89;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // A byte widened to int is sign-extended, so 0xFF enters as -1; with Java precedence this
      // reads h2 ^ b[i] ^ (h2 + h1).
      h2 = h2 ^ b[i] ^ h2 + h1;
      int t = h1 + h1;
      int u = (h2 + h2) * 883;
      // Two rounds rewrite t: rotating u by its own low five bits and comparing with t picks the
      // arm, and in the else arm t * k + (t - t) gives 0 when k is 0 and t when k is 1.
      for (int k = 0; k < 2; k++) {
        int sh = u & 0x1f;
        if (Integer.rotateLeft(u, sh) >= t) {
          t = t - t ^ t << sh;
        } else {
          t = t * k + (t - t);
        }
      }
      int v = u - t;
      h1 = v ^ (v ^ seed) - (h2 - seed);
      // The cast keeps only the low 8 bits; precedence groups the expression as u ^
      // (rotateLeft(h1, 12) - h2).
      out[i] = (byte) (u ^ Integer.rotateLeft(h1, 12) - h2);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, visited from index max - 1 down to 0, from a state
   * seeded by key XOR seed; a null or empty string skips the loop and returns the final expression
   * of the initial words, so both give the same value for a given key.
   */
  public int hashString(String s, int key) {
    int h1 = key ^ seed;
    int h2 = Integer.reverse(h1) ^ 0xfa04100;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int t = h1 + h1 * c;
      // t - t is zero, so the first arm runs only when h2 is zero.
      int u = t - t == h2 ? t + (h2 - 262160640) : t - (t + 1 - (h2 - seed));
      // Only the low five bits of the character pick the shift and rotation distances; for example
      // 'A' (65) gives 1.
      int sh = c & 0x1f;
      h1 = (u - (Integer.rotateLeft(262160640, sh) - (h2 >>> sh))) * c;
      // Runs twice, with k going 1 then 0; the post-decrement test stops after k has reached 0.
      for (int k = 2; k-- > 0; ) {
        int w = h1 - (Integer.rotateRight(h2, sh) + (h2 + c));
        h1 = w + w - ((h2 | h2) ^ h2 & 0x3e1);
      }
      int x = h2 - Integer.rotateLeft(h1, 0);
      h2 = x + ((seed | x) ^ x & 0x1ad);
    }
    // Precedence gives (rotateLeft(262160640, 10) - h2) ^ h1.
    return Integer.rotateLeft(262160640, 10) - h2 ^ h1;
  }

  /**
   * Copies each entry into a new insertion-ordered map under key prefix + original key + a hex
   * tag, keeping the value as text. The tag comes from words carried across entries, so the same
   * key can get a different tag depending on its place in the input's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160318;
    int h2 = reversed ^ 0xfa03fbe;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map; a null prefix acts as the empty string.
    if (in == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so such entries are kept,
      // not dropped.
      String k = String.valueOf(e.getKey());
      // The key's hashCode enters the mixing only through its low five bits, as a shift distance
      // in the first loop arm below.
      int h3 = k.hashCode();
      int t = h2 ^ Integer.reverseBytes(seed);
      int t3 = t ^ (state ^ seed);
      int t4 = h1 - ((Integer.lowestOneBit(seed) ^ h1) + ((state | h1) ^ state & 0x285));
      int t5 = state - seed ^ t3 << (t3 & 0x1f);
      h1 = t4 ^ seed + t5;
      for (int n = 0; n < 3; n++) {
        // Precedence: (t5 | n) ^ (t5 & 0x37b), compared as a signed int.
        if (((t5 | n) ^ t5 & 0x37b) <= 25) {
          t3 ^= seed * t5 ^ t5 >> (h3 & 0x1f);
        } else {
          t5 ^= (t5 >> (n & 0x1f)) + (Integer.highestOneBit(t5) ^ h1);
        }
      }
      h2 = t3 - (h1 - seed ^ t5 * seed);
      if ((t5 ^ h1) != t5) {
        h2 -= (h2 + h1) * 371;
        state = Integer.reverseBytes(h2) ^ h2;
      } else {
        state = t5 ^ (Integer.bitCount(seed) ^ t5);
      }
      String v = String.valueOf(e.getValue());
      // Integer.toHexString prints the int as unsigned lowercase hex without padding, so the tag
      // has 1 to 8 digits; if two built keys coincide, the later put replaces the earlier value.
      String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(h1, 2) - h2 ^ state);
      out.put(newKey, v);
    }
    return out;
  }

  /**
   * Fills 7 counters from the first 64 characters read backwards; each character adds 1 to 4 to
   * one counter, so the counters sum to between max and 4 * max.
   */
  public int[] histogramMod7(String s) {
    int state = seed;
    int h1 = 0xfa03de6 ^ Integer.reverse(state);
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    int[] hist = new int[7];
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int t = (seed + h1) * 749;
      for (int k = 0; k < 4; k++) {
        h1 = (seed | state) ^ state & 0x10b;
      }
      int u = h1 ^ (Integer.reverseBytes(h1) ^ h1) + ((seed | state) ^ state & 0x373);
      int v = u ^ state ^ (u ^ t);
      for (int k = 2; k-- > 0; ) {
        state ^= (v | c) ^ v & 0x115;
        v ^= v - seed - (t - v);
      }
      int rot = Integer.rotateRight(t, seed & 0x1f);
      int w = t - (rot + (t + seed));
      h1 = v - (Integer.reverseBytes(seed) ^ w ^ (v + state) * 807);
      // Clearing the sign bit keeps the remainder in 0 to 6; a mix of -1 becomes 2147483647, and
      // 2147483647 % 7 = 1. The increment (h1 & 3) + 1 is 1 to 4.
      hist[((Integer.rotateLeft(w, 12) ^ state ^ h1) & 0x7fffffff) % 7] += (h1 & 3) + 1;
    }
    return hist;
  }

  /**
   * Walks up to 32 elements, updating three words, and records each position whose derived res
   * equals target; found is overwritten on every match, so the last matching position is returned,
   * or -1 when nothing matches or arr is null or empty. Each element enters only through its low
   * five bits, as the rotation distance sh.
   */
  public int findIndexOf(int[] arr, int target) {
    int h1 = seed ^ target;
    int bits = Integer.bitCount(h1);
    int h2 = 262160411;
    int h3 = bits ^ 0xfa0401b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int sh = arr[i] & 0x1f;
      int t = h2 ^ Integer.rotateRight(h3, sh);
      h1 ^= h1 + h3;
      int u = t + (t + h3) * 153;
      h2 = u & 0x41 ^ (u | h3);
      // Precedence gives (h1 + h3) & 3, so sel is 0 to 3.
      int sel = h1 + h3 & 3;
      switch (sel) {
        case 0:
          h2 -= h3 >> (h3 & 0x1f) ^ h3 * h1;
          break;
        case 1:
          h3 += Integer.rotateRight(h1, sh);
          break;
        case 2:
          h1 ^= Integer.rotateRight(h2, sh) + (h2 << (h2 & 0x1f));
          break;
        default:
          h2 = (Integer.bitCount(h2) ^ h3) - (h2 - h3);
          break;
      }
      h3 ^= (h2 | h1) ^ h2 & 0x76;
      // Grouped as (rotateLeft(h2, 29) + h3) ^ h1.
      int res = Integer.rotateLeft(h2, 29) + h3 ^ h1;
      if (res == target) { found = i; }
    }
    return found;
  }

  /**
   * Splits the first 64 characters, taken in reverse, into consecutive non-empty chunks: each
   * character is appended, then the chunk closes when bit 2 of r is clear. Joining the list gives
   * the capped prefix reversed, so "abc" could come back as ["c", "ba"]; null or empty gives an
   * empty list.
   */
  public List<String> splitChunks(String s) {
    int bits = Integer.bitCount(seed);
    int h1 = 262160057;
    int h2 = bits ^ 0xfa03eb9;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      // h1 ^ h1 is zero, so t is h2 + (h2 + c) * 423.
      int t = h2 + ((h2 + c) * 423 + (h1 ^ h1));
      int u = h1 - t;
      for (int k = 0; k < 3; k++) {
        t += u - h1;
      }
      h2 = t - (u ^ c);
      int v = u + (seed + h1);
      // Precedence: h1 += (v << (v & 0x1f)) ^ ((h1 + h1) * 885).
      h1 += v << (v & 0x1f) ^ (h1 + h1) * 885;
      sb.append((char) c);
      int r = Integer.rotateLeft(h1, 8) ^ v ^ h2;
      if ((r & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing run that no split closed, so every character appears once and no empty
    // chunk is added.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Fills 9 counters from the first 64 characters in forward order; each character enters only
   * through its low five bits, as a right-shift distance on a constant, so 'A' (65) and 'a' (97)
   * both give 1 and act alike.
   */
  public int[] histogramMod9(String s) {
    int state = seed;
    Integer.bitCount(state);
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    int[] hist = new int[9];
    for (int i = 0; i < max; i++) {
      int t = (262160538 >>> (str.charAt(i) & 0x1f)) + ((0xfa0409a | state) ^ 0x1a);
      for (int k = 4; k-- > 0; ) {
        if (t - t >= 262160538) {
          t ^= (state + 262160538) * 839;
        } else {
          state += 262160538 * state + t * state;
        }
      }
      int u = t + ((0xfa0409a | state) ^ 0x10);
      state = state - ((u | seed) ^ u & 0xcf) - (seed * u ^ (Integer.bitCount(262160538) ^ 0xfa0409a));
      int v = u + Integer.rotateRight(262160538, u & 0x1f);
      int r = Integer.rotateLeft(262160538, 18) + v ^ state;
      // Clearing the sign bit keeps the index in 0 to 8; 2147483647 % 9 = 1. The increment is 1 to
      // 4 from the low two bits of v.
      hist[(r & 0x7fffffff) % 9] += (v & 3) + 1;
    }
    return hist;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed text plus a 0-to-31 hex tag taken from
   * words carried across elements, so equal strings at different positions can land under
   * different keys; a null element is counted with "" as its text part.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160116;
    int h2 = reversed ^ 0xfa03ef4;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      // A null element contributes hash 0 to the mixing.
      int h3 = s == null ? 0 : s.hashCode();
      int t = h1 - ((state + seed) * 123 + h2 * state);
      state += seed + h2;
      h1 = t + ((state | h3) ^ state & 0x2d2 ^ t * h3);
      for (int k = 2; k-- > 0; ) {
        if (state << (state & 0x1f) > state) {
          h2 -= state ^ state ^ ((state | h1) ^ state & 0x33f);
        } else {
          h2 ^= state ^ h1 ^ h2 >>> (h1 & 0x1f);
        }
      }
      for (int k = 0; k < 4; k++) {
        state ^= (h1 | h3) ^ h1 & 0x12d;
        h1 = h1 - h1 ^ (Integer.bitCount(k) ^ state);
      }
      // The tag is masked to 0 to 31 and prints as one or two hex digits; " ab " with tag 26 gives
      // the key "ab1a".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 0x1f);
      Integer prev = out.get(key);
      // A first sighting stores 1 and each repeat adds one; the LinkedHashMap keeps keys in
      // first-seen order.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to as many mixed ints; each output depends on the current value and on
   * state carried over from earlier elements.
   */
  public int[] mixArray(int[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160586;
    int h2 = reversed ^ 0xfa040ca;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int k = 0; k < 3; k++) {
        // Three rounds stir h2 from state and h1 before the element takes part; v enters only
        // through the h2 update further down.
        int t = h2 ^ Integer.rotateRight(state, state & 0x1f) + h1 * h2;
        h2 = t - t * state;
      }
      int u = h1 + (state - state);
      // sh is the low five bits of state, so 0 to 31.
      int sh = state & 0x1f;
      h1 = u + (u << sh);
      int w = state - ((h2 ^ h2) + (h2 >>> sh));
      h2 += (v | h1) ^ h1 & 0x298;
      state = w + (h2 - h1 + (w - h2));
      // Grouped as (rotateLeft(h1, 9) - h2) ^ state.
      out[i] = Integer.rotateLeft(h1, 9) - h2 ^ state;
    }
    return out;
  }

  /**
   * Forward hash of up to 64 characters starting from key XOR seed, carrying h1, h2 and h3 from
   * character to character; null and empty both skip the loop and return the same value for a
   * given key.
   */
  public int hashWithSeed(String s, int key) {
    int h1 = key ^ seed;
    int reversed = Integer.reverseBytes(h1);
    int h2 = 262160482;
    int h3 = reversed ^ 0xfa04062;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    for (int i = 0; i < max; i++) {
      int c = str.charAt(i);
      int t = h1 ^ (h1 >> (h1 & 0x1f) ^ (h2 ^ seed));
      // Signed comparison: XOR with seed changes t, and the branch depends on which of the two is
      // larger.
      if ((t ^ seed) > t) {
        int u = h2 + ((t | c) ^ t & 0x2a9);
        h2 = u + (u * c + ((h3 | t) ^ h3 & 0x11b));
      } else {
        t -= h2 ^ h2 ^ t << (h2 & 0x1f);
      }
      int w = h3 + (t + c) * 965;
      // Precedence gives t ^ (c + w).
      h1 = t ^ c + w;
      h3 = w + (h2 - h1 - (Integer.reverseBytes(seed) ^ w));
    }
    return Integer.rotateLeft(h2, 6) ^ h1 ^ h3;
  }

  /**
   * Returns running totals: each element yields a 64-bit step that is subtracted from acc, so
   * out[i - 1] - out[i] gives step i, with long overflow wrapping silently; null or empty gives an
   * empty array.
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160139;
    int h2 = reversed ^ 0xfa03f0b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = h1 - ((seed + h2) * 179 ^ ((h2 | h2) ^ h2 & 0x187));
      // Four rounds, k going 3 down to 0.
      for (int k = 4; k-- > 0; ) {
        t = t & 0x239 ^ (t | state) ^ state * state;
        h2 ^= (seed + h2) * 839 ^ t * seed;
      }
      h1 = t + ((state >> (state & 0x1f)) - Integer.rotateLeft(t, h2 & 0x1f));
      state += ((h2 | state) ^ h2 & 0x11a) + (Integer.reverse(h1) ^ state);
      for (int k = 4; k-- > 0; ) {
        if (state >> (h1 & 0x1f) > 13) {
          state ^= Integer.rotateRight(state, state & 0x1f);
        } else {
          state += Integer.reverse(h1) ^ h2 ^ h2 - h1;
        }
      }
      // Builds a long with (rotateLeft(h1, 14) + h2) ^ state in the upper 32 bits and h1 unsigned
      // in the lower 32; the 0xffffffffL mask keeps a negative h1 from sign-extending, so h1 = -1
      // adds only 0x00000000FFFFFFFF.
      acc -= (long) (Integer.rotateLeft(h1, 14) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes at most 16 rows of at most 16 cells each, row by row, into one long; a null row adds no
   * cells but still counts toward the 16-row cap, and rows may differ in length.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160563;
    int h2 = reversed ^ 0xfa040b3;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int cols = 0;
      if (mat[i] != null) {
        cols = Math.min(mat[i].length, 16);
      }
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        int t = h1 + h2;
        // The body runs once, with k = 0.
        for (int k = 1; k-- > 0; ) {
          if (((seed | h2) ^ h2 & 0x177) > state) {
            h2 ^= (t + h2) * 533;
          } else {
            h2 -= t ^ k ^ ((h2 | h2) ^ h2 & 0xd0);
          }
        }
        h1 = t - (state + seed ^ state * v);
        h2 ^= v + h1 ^ ((seed | h1) ^ h1 & 0x2cc);
      }
    }
    // Same packing as elsewhere: (rotateLeft(h1, 29) - h2) ^ state above the unsigned bits of h1.
    return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the 64-bit steps of elements 0 to i, so out[i] ^
   * out[i - 1] gives step i back.
   */
  public long[] prefixXorLongs(int[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160742;
    int h2 = reversed ^ 0xfa04166;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // Precedence masks the whole difference to five bits before the shift: h1 << ((state -
      // (...)) & 0x1f).
      state = (h1 << (state - (((h2 | h2) ^ h2 & 0x25f) - (h1 ^ seed)) & 0x1f)) + h2 * h1;
      Integer.rotateRight(state >>> (seed & 0x1f), h1 & 0x1f);
      // state - state is zero, so h2 becomes v * h1.
      h2 = v * h1 - (state - state);
      for (int k = 0; k < 2; k++) {
        // Each round sets h1 to h1 + 1966 * h1 = 1967 * h1, so the two rounds multiply h1 by
        // 3869089, wrapping modulo 2^32.
        h1 += (h1 + h1) * 983;
      }
      acc ^= (long) (Integer.rotateLeft(h1, 29) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Per-byte transform of up to 32 bytes seeded by key XOR seed; each output byte is the low 8
   * bits of (rotateLeft(h2, 7) - h3) ^ h1.
   */
  public byte[] encryptBytes(byte[] b, int key) {
    int h1 = key ^ seed;
    int bits = Integer.bitCount(h1);
    int h2 = 262160049;
    int h3 = bits ^ 0xfa03eb1;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int c = b[i];
      // Precedence gives h2 ^ (h1 + h2).
      int t = h2 ^ h1 + h2;
      // Taken only when h3 + seed equals exactly 13.
      if (h3 + seed == 13) {
        h3 ^= (h3 | seed) ^ h3 & 0x374;
        h1 ^= Integer.lowestOneBit(seed) ^ h3 ^ Integer.rotateLeft(t, h3 & 0x1f);
      } else {
        t += h1 + h3 ^ ((h1 | c) ^ h1 & 0xa6);
      }
      // The sign-extended byte's low five bits set the rotation of h3, so even negative bytes give
      // a distance of 0 to 31.
      h2 = t ^ seed * h1 + Integer.rotateRight(h3, c & 0x1f);
      h1 += h3 ^ h1;
      out[i] = (byte) (Integer.rotateLeft(h2, 7) - h3 ^ h1);
    }
    return out;
  }

  /**
   * Passes x through a HashMixer created for each call, then mixes that result with seed over
   * three rounds, adding the HashMixer result back into the final expression.
   */
  public int mixInt(int x) {
    HashMixer mixer = new HashMixer();
    int mixed = mixer.mixInt(x);
    int h1 = seed ^ mixed;
    int h2 = Integer.reverseBytes(h1) ^ 0xfa0404a;
    int h3 = 0xfa0404a ^ h1 * 262160458;
    // shift is 0 to 31 and stays the same in all three rounds.
    int shift = h2 & 31;
    int r = h1 - (h3 >>> shift ^ (Integer.lowestOneBit(h3) ^ h3));
    int m = h3 ^ (seed + r) * 559;
    for (int i = 0; i < 3; i++) {
      r = r + (Integer.rotateRight(r, shift) - Integer.rotateLeft(h2, r & 0x1f))
          ^ (Integer.reverseBytes(h2) ^ m) - (seed + m) * 781;
    }
    // Rotates the combined word left by 8, subtracts h2 + h2 * h2, then XORs in r.
    return Integer.rotateLeft(mixed + h2 + (m + r) * 127 ^ m, 8) - (h2 + h2 * h2) ^ r;
  }

  /**
   * Fills 7 counters, one update per character position of the first 64; a switch on two bits of
   * h1 varies how h1, r and state change each step.
   */
  public int[] countCharClasses(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262160104;
    int h2 = bits ^ 0xfa03ee8;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    int[] hist = new int[7];
    for (int i = 0; i < max; i++) {
      str.charAt(i);
      int r = h2 - (h1 + h2);
      // Precedence gives (h1 >>> (r & 31)) & 3, so the selector is 0 to 3.
      switch (h1 >>> (r & 31) & 3) {
        case 0:
          r -= h1 * h1;
          break;
        case 1:
          h1 += (state | r) ^ state & 0x279 ^ state - seed;
          break;
        case 2:
          state = r - h1;
          break;
        default:
          h1 ^= Integer.reverseBytes(seed);
          break;
      }
      h2 = r + state + (state ^ h1);
      state = state - seed ^ (seed ^ h1);
      int mix = Integer.rotateLeft(h1, 14);
      // Index 0 to 6 after clearing the sign bit; increment 1 to 4 from the low two bits of h2.
      hist[((mix + h2 ^ state) & 0x7fffffff) % 7] += (h2 & 3) + 1;
    }
    return hist;
  }

  /**
   * Single-int finalizer: x XOR seed is bit-reversed and mixed with byte-swapped words, then three
   * rounds multiply h5 by x; with x = 0 each round subtracts zero and leaves h5 unchanged.
   */
  public int finalizeInt(int x) {
    int h1 = Integer.reverse(seed ^ x) ^ 0xfa0408d;
    int h2 = h1 ^ (Integer.reverseBytes(262160525) ^ h1) - (h1 + 262160525) * 853;
    // A value XORed with itself is zero, so h3 starts at 0.
    int h3 = h2 ^ h2;
    int h4 = 262160525 - (((seed | 0xfa0408d) ^ 0x8c) - (Integer.reverseBytes(h2) ^ h2));
    int h5 = (h2 + h3) * 813;
    // i takes 3, 2 and 1, scaling h3's contribution inside the update.
    for (int i = 3; i > 0; i--) {
      h5 -= h5 * x + (h4 - h4);
      h3 ^= h5 - h4 - h3 * i;
    }
    return Integer.rotateLeft(h4, 8) ^ h3 ^ h5;
  }

  /**
   * Hashes at most 16 rows of at most 16 cells, skipping null rows; each cell goes through a
   * branch on whether t ^ state equals h2, then three rounds feed it into state.
   */
  public long mixNested(int[][] nested) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262160396;
    int h2 = bits ^ 0xfa0400c;
    int rows = nested == null ? 0 : Math.min(nested.length, 16);
    for (int i = 0; i < rows; i++) {
      if (nested[i] == null) continue;
      int cols = Math.min(nested[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = nested[i][j];
        int t = h1 - (h1 + v) * 621;
        int u;
        if ((t ^ state) == h2) {
          int sh = v & 0x1f;
          t = t >> sh ^ Integer.rotateLeft(state, seed & 0x1f);
          u = h2 ^ seed + t - Integer.rotateLeft(state, sh);
        } else {
          u = (Integer.highestOneBit(t) ^ t) + (Integer.lowestOneBit(seed) ^ t);
        }
        int w = t + t * t + (u - seed);
        for (int k = 0; k < 3; k++) {
          state ^= Integer.rotateLeft(u, v & 0x1f);
          u += w - state;
        }
        h2 = (state >> (state & 0x1f)) - (seed ^ state);
        // h1 carries state plus the cell value into the next cell.
        h1 = state + v;
      }
    }
    // Upper half (rotateLeft(h1, 27) + h2) ^ state, lower half the unsigned bits of h1.
    return (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Emits one printable character per input character for the first 64, read in reverse, so the
   * output length equals the capped input length.
   */
  public String scrambleString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262160287;
    int h2 = bits ^ 0xfa03f9f;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      // parts holds two values for this character that the next loop folds into h1, one per round.
      int[] parts = new int[2];
      int c = str.charAt(j);
      int sh = h1 & 0x1f;
      int t = (h1 << sh) - Integer.rotateRight(state, sh);
      parts[0] = (t + c) * 371;
      parts[1] = (h2 + h2) * 579;
      for (int k = 0; k < 2; k++) {
        h1 += (t | t) ^ t & 0x3d7 ^ (parts[k] ^ t);
      }
      for (int k = 0; k < 3; k++) {
        h2 ^= h1 - c ^ Integer.rotateLeft(h1, c & 0x1f);
        h1 ^= t - h1 + ((t | h2) ^ t & 0x1a5);
      }
      h2 -= h2 ^ c;
      h1 += (h1 ^ h1) + (t + h2);
      state = Integer.rotateLeft(t, h1 & 0x1f) ^ t * h2;
      int ch = Integer.rotateLeft(h1, 26) + h2 ^ state;
      // ch & 63 is 0 to 63, and adding 32 maps it to ' ' (32) through '_' (95); for example 33
      // becomes 'A' (65).
      sb.append((char) (((ch & 63) + 32)));
    }
    return sb.toString();
  }

  /**
   * Chunks the first 64 characters, taken in reverse, closing the current chunk after any
   * character whose check value is even.
   */
  public List<String> splitOnParity(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160815;
    int h2 = reversed ^ 0xfa041af;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int sh = c & 0x1f;
      int t = state - (h1 * h1 ^ state >> sh);
      state = t + (Integer.rotateRight(h2, sh) + (t + t)) - Integer.rotateLeft(h2, h1 & 0x1f);
      h1 ^= h2 - c;
      // Runs once, with k = 0.
      for (int k = 1; k-- > 0; ) {
        h1 = h1 - (h1 + h1 + Integer.rotateRight(h2, state & 0x1f)) - (seed + h2);
      }
      switch ((h1 + h1) * 425 & 3) {
        case 0:
          h2 ^= Integer.reverseBytes(state) ^ h1;
          break;
        case 1:
          h1 -= Integer.highestOneBit(seed) ^ h2;
          break;
        case 2:
          h1 += state * h2 ^ Integer.rotateLeft(h1, h2 & 0x1f);
          break;
        default:
          state -= (h1 | h1) ^ h1 & 0x38c;
          break;
      }
      sb.append((char) c);
      int check = Integer.rotateLeft(h1, 20) - h2 ^ state;
      // A clear bit 0 closes the chunk that now ends with this character.
      if ((check & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Forward chunking of the first 64 characters: each character is appended, then the chunk closes
   * when bit 1 of mix is clear.
   */
  public List<String> splitOnBit(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160302;
    int h2 = reversed ^ 0xfa03fae;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      int c = str.charAt(i);
      int t = h1 - ((seed + h2) * 657 ^ Integer.rotateLeft(h1, state & 0x1f));
      int u = t ^ ((t | c) ^ t & 0x347) + (t >>> (seed & 0x1f));
      // Runs once with k = 0, so rotateRight(w, 0) is w itself.
      for (int k = 1; k-- > 0; ) {
        int w = h2 + ((h2 + state) * 285 + (h2 - state));
        h2 = w - (((seed | state) ^ state & 0x3d9) - Integer.rotateRight(w, k & 0x1f));
      }
      state += u + seed + (state ^ c);
      // Precedence gives ((h2 | u) ^ (h2 & 0x44)) & 3, a value of 0 to 3.
      switch (((h2 | u) ^ h2 & 0x44) & 3) {
        case 0:
          h2 ^= state + h2;
          break;
        case 1:
          state = u - c;
          break;
        case 2:
          state = h2 >>> (state & 0x1f);
          break;
        case 3:
          state += u * state ^ h2 - state;
          break;
      }
      h1 = h2 + c ^ seed * h2;
      h2 ^= Integer.rotateRight(h1, h1 & 0x1f) ^ (seed + h1) * 865;
      sb.append((char) c);
      int mix = Integer.rotateLeft(h1, 8) + h2 ^ state;
      if ((mix & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns running 64-bit sums of per-element steps; out[i] - out[i - 1] gives step i back, with
   * long overflow wrapping.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262159887;
    int h2 = reversed ^ 0xfa03e0f;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int u = h2 + state;
      int t = h1 - (u * 167 ^ ((seed | h2) ^ h2 & 0x278));
      h1 = t + (u ^ state - t);
      // The element enters only here, through its low five bits as a rotation distance, so
      // elements that agree in those bits yield the same outputs.
      int w = state ^ Integer.rotateLeft(h1, v & 0x1f);
      for (int k = 3; k-- > 0; ) {
        h1 += h2 + seed;
        h2 -= ((h2 | w) ^ h2 & 0x200) - (seed + h2) * 135;
      }
      // w - (w + h2) equals -h2 modulo 2^32.
      state = w - (w + h2);
      acc += (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes up to 32 ints into new values and then sorts those values, so the result holds mixed
   * numbers, not the inputs; input order affects them through the carried state.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160445;
    int h2 = reversed ^ 0xfa0403d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      state ^= state * h1 + h2 * v;
      int r = h1 - Integer.rotateRight(h2, h2 & 31);
      h2 -= (r | state) ^ r & 0x11c;
      for (int k = 2; k-- > 0; ) {
        state = (h2 >>> (state & 0x1f)) + (r ^ v);
        r ^= state - h2 ^ state * r;
      }
      h1 = r ^ (state + h2) * 723;
      // Grouped as (rotateLeft(h1, 9) + h2) ^ state.
      int val = Integer.rotateLeft(h1, 9) + h2 ^ state;
      out[i] = val;
    }
    // insertion sort; descending order when requested, ascending otherwise
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop at an equal value, so equal values keep their relative order;
      // descending shifts an element right while it is smaller than key.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs from last to first; each long is folded to an int by XORing its halves,
   * so 0x0000000100000002L becomes 1 ^ 2 = 3.
   */
  public long hashLongs(long[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262159961;
    int h2 = bits ^ 0xfa03e59;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[len - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      h1 ^= h2 + v;
      int t = state + (Integer.reverseBytes(state) ^ h1);
      // Arithmetic shift of h2 by seed's low five bits, compared as signed.
      if (h2 >> (seed & 31) <= t) {
        t ^= h2 - h2 + (Integer.reverse(v) ^ h2);
        h1 -= h2 >> (t & 0x1f);
      } else {
        h2 = h1 - t ^ (h1 + h1) * 539;
      }
      state = t - h2 + seed * h2;
      for (int k = 0; k < 4; k++) {
        // The first arm runs only when state minus its highest set bit equals h2.
        if ((Integer.highestOneBit(state) ^ state) == h2) {
          h1 -= state - h2 - (h1 << (seed & 31));
        } else {
          h2 ^= h1 - k + Integer.rotateRight(h2, h2 & 31);
        }
      }
      h2 = h1 << (state & 0x1f) ^ ((v | h1) ^ h1 & 0x21f);
    }
    // Upper half (rotateLeft(h1, 7) + h2) ^ state, lower half the unsigned bits of h1.
    return (long) (Integer.rotateLeft(h1, 7) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Reverse-order hash of up to 64 characters starting from key XOR seed; the inner loop runs once
   * with k = 0, so its first arm needs h2 to equal the constant exactly.
   */
  public int hashStringSeeded(String s, int key) {
    int h1 = key ^ seed;
    int h2 = Integer.reverse(h1) ^ 0xfa03e02;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      for (int k = 1; k-- > 0; ) {
        if (h2 - 262159874 == k) {
          h2 ^= (h1 ^ c) - (262159874 + h2) * 575;
        } else {
          h1 ^= (h2 | 0xfa03e02) ^ h2 & 0x321 ^ (Integer.reverseBytes(k) ^ h2);
        }
      }
      int t = h2 + (Integer.lowestOneBit(h1) ^ 0xfa03e02 ^ (h1 ^ 0xfa03e02));
      int u = h1 ^ seed * h1 - Integer.rotateLeft(h1, h1 & 31);
      // Precedence gives u ^ (cond ? t + t : ...); the shift arm is chosen only when (u + u) * 265
      // wraps to zero.
      h1 = u ^ ((u + u) * 265 != 0 ? t + t : u << (t & 0x1f));
      // h2 for the next character comes only from t and a constant.
      h2 = t ^ 0x1f407c04;
    }
    return Integer.rotateLeft(262159874, 8) + h2 ^ h1;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed text (or "" for null) plus a 0-to-31
   * hex tag from carried words, kept in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160707;
    int h2 = reversed ^ 0xfa04143;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h3 = s == null ? 0 : s.hashCode();
      // Four rounds update h1 and state before the string's hash takes part in h1 below.
      for (int k = 0; k < 4; k++) {
        h1 ^= state - state - (h1 >>> (state & 0x1f));
        state -= state * h2 - ((h2 | h1) ^ h2 & 0xc2);
      }
      int t = h1 ^ seed + h2;
      int u = state ^ ((t | state) ^ t & 0x33a);
      state = (u & 0x368 ^ (u | u)) + ((h2 | h2) ^ h2 & 0x134);
      h1 = t + ((t >> (h2 & 0x1f)) + ((h3 | h2) ^ h2 & 0x7d));
      h2 ^= h2 >>> (h1 & 0x1f);
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Hashes at most 16 rows, reading each row's capped cells from last to first; null rows are
   * skipped.
   */
  public long hashNested(int[][] nested) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160773;
    int h2 = reversed ^ 0xfa04185;
    int rows = nested == null ? 0 : Math.min(nested.length, 16);
    for (int i = 0; i < rows; i++) {
      if (nested[i] == null) continue;
      int cols = Math.min(nested[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // A fresh four-slot array per cell; each slot is subtracted from a repeated addition of a
        // to state.
        int[] scratch = new int[4];
        int v = nested[i][cols - 1 - j];
        int a = h2 - (h2 + v) * 101;
        scratch[0] = (a + state) * 309;
        scratch[1] = (state + v) * 461;
        scratch[2] = h1 * v;
        scratch[3] = (a + v) * 431;
        for (int k = 0; k < 4; k++) {
          state += a - scratch[k];
        }
        state ^= Integer.rotateRight(a, v & 31);
        h2 = a - Integer.rotateLeft(a, state & 31);
        h1 ^= (v + h2) * 233 ^ Integer.rotateLeft(state, seed & 31);
      }
    }
    // Upper half rotateLeft(h1, 5) ^ state ^ h2, lower half the unsigned bits of h1.
    return (long) (Integer.rotateLeft(h1, 5) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints one-to-one to mixed ints; each value's lowest set bit XORed with h2 picks
   * one of four state updates.
   */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262159917;
    int h2 = bits ^ 0xfa03e2d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // Integer.lowestOneBit(0) is 0, so a zero element chooses by h2 alone; sel is 0 to 3.
      int sel = (Integer.lowestOneBit(v) ^ h2) & 3;
      switch (sel) {
        case 0:
          state -= seed ^ state;
          break;
        case 1:
          h1 = h2 - state;
          break;
        case 2:
          h1 -= Integer.bitCount(h2) ^ state;
          break;
        case 3:
          h2 = (state ^ h1) - (h2 + state) * 925;
          break;
        default:
          h1 = h1 + state + (h1 + h2) * 7;
          break;
      }
      // t = h2 + (h2 - h1 - h2 * v), with h2 * v wrapping.
      int t = h2 + (h2 - h1 - h2 * v);
      h2 = t - (((seed | h1) ^ h1 & 0x3d9) + Integer.rotateRight(t, v & 31));
      state -= h1;
      int res = Integer.rotateLeft(h1, 2) - h2 ^ state;
      out[i] = res;
    }
    return out;
  }

  /**
   * Per-byte mix of up to 32 bytes seeded by key XOR seed; each output byte is the low 8 bits of
   * (rotateLeft(h2, 29) + h3) ^ h1.
   */
  public byte[] mixBytes(byte[] b, int key) {
    int h1 = key ^ seed;
    int reversed = Integer.reverseBytes(h1);
    int h2 = 262160134;
    int h3 = reversed ^ 0xfa03f06;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int c = b[i];
      // Three rounds choose, by a signed comparison of h2 ^ h3 against h3, whether h2 or h1 is
      // updated.
      for (int k = 0; k < 3; k++) {
        if ((h2 ^ h3) > h3) {
          h2 -= (Integer.lowestOneBit(c) ^ h3) + h1 * h1;
        } else {
          h1 ^= Integer.reverse(h2) ^ h2;
        }
      }
      int t = h1 ^ (h1 + c) * 467 - (h1 - seed);
      int u = t - (h3 + t) * 981;
      // c & 31 of a sign-extended byte still lies in 0 to 31.
      h1 = u + ((h3 << (c & 31)) + Integer.rotateRight(u, seed & 31));
      int res = Integer.rotateLeft(h2, 29) + h3 ^ h1;
      out[i] = (byte) res;
    }
    return out;
  }

  /**
   * Places up to 32 ints into buckets keyed 0 to 11, keys in order of first use. Each stored value
   * is v ^ h1, and h1 is set once from seed and never changes, so XORing a stored value with that
   * h1 returns the original element.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = seed;
    int h1 = 0xfa03fc6 ^ Integer.bitCount(state);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // state absorbs each element by XOR before the branch below may replace it.
      state ^= v;
      int t = (h1 | state) ^ h1 & 0x366;
      int u = Integer.rotateLeft(state, (t ^ state + t) & 0x1f) - h1 * h1;
      int w;
      if (state >> (state & 0x1f) < 3) {
        state = u - seed - (state + u);
        w = state << (u & 0x1f) ^ (h1 + v) * 325 ^ u;
      } else {
        w = (u & 0x1a9 ^ (u | v)) + h1 * u;
      }
      // Clearing the sign bit keeps the key in 0 to 11; 2147483647 % 12 = 7.
      int mh = ((Integer.rotateLeft(w, 12) ^ state ^ h1) & 0x7fffffff) % 12;
      List<Integer> list = out.get(mh);
      // A bucket list is created the first time its key appears, so no empty buckets exist.
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(mh, list);
      }
      list.add(v ^ h1);
    }
    return out;
  }

  /**
   * Fills 12 counters from the first 64 characters read backwards; each adds 1 to 4 to one
   * counter.
   */
  public int[] histogramMod12(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160183;
    int h2 = reversed ^ 0xfa03f37;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    int[] hist = new int[12];
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int t = (state + h1) * 341 ^ state * h2;
      // t - t is zero, so this arm runs only when h1 is zero or negative.
      if (t - t >= h1) {
        h1 = (t + h2) * 17 ^ h1;
        state = Integer.rotateLeft(h2, h1 & 31);
      } else {
        state = t + (c + h1);
      }
      h2 = (h2 ^ seed) - Integer.rotateRight(h1, state & 31);
      int mix = Integer.rotateLeft(h1, 1) - h2 ^ state;
      // Index 0 to 11 after clearing the sign bit; increment 1 to 4 from h2's low two bits.
      hist[(mix & 0x7fffffff) % 12] += (h2 & 3) + 1;
    }
    return hist;
  }

  /**
   * Chunks the reversed first 64 characters, closing a chunk when bits 1 and 2 of the final mix
   * are both clear.
   */
  public List<String> splitByMask(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160812;
    int h2 = reversed ^ 0xfa041ac;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int r = state - (h2 - h1 + state * h2);
      h1 -= (h1 + r) * 185 ^ (h2 + h2) * 61;
      int sh = c & 0x1f;
      // Precedence gives (h1 >> sh) & 3, so sel is 0 to 3.
      int sel = h1 >> sh & 3;
      switch (sel) {
        case 0:
          h2 += (h1 ^ r) + (h2 ^ r);
          break;
        case 1:
          h2 += (h1 | h2) ^ h1 & 0x2f;
          break;
        case 2:
          r ^= Integer.lowestOneBit(r);
          break;
        case 3:
          h2 ^= h2 - seed;
          break;
        default:
          h2 -= r * c;
          break;
      }
      for (int k = 4; k-- > 0; ) {
        // r - r is zero, so the first arm runs while h2 is positive; h2 can change sign between
        // rounds.
        if (r - r < h2) {
          h2 += (r + c) * 677;
        } else {
          h2 -= h2 + h2 - (h1 - h2);
        }
      }
      int t = r ^ Integer.rotateRight(r, sh) - seed * h2;
      state = Integer.rotateRight(h2, sh) - Integer.rotateRight(h2, t & 0x1f);
      sb.append((char) c);
      int v = Integer.rotateLeft(h1, 27);
      if (((v ^ state ^ h2) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Hashes up to 32 longs from last to first, each folded to an int by XORing its two halves.
   */
  public long hashLongArray(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160414;
    int h2 = reversed ^ 0xfa0401e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[len - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      for (int k = 0; k < 2; k++) {
        // state - state is zero, so this tests whether h2 is nonzero.
        if (state - state != h2) {
          state -= (h2 >>> (v & 31)) - (Integer.reverseBytes(h1) ^ h1);
        } else {
          h1 -= h1 ^ h2 ^ h2 >>> (h1 & 31);
        }
      }
      h1 = h1 + ((state | h2) ^ state & 0x2cf) - (state - state);
      h2 -= Integer.bitCount(h1) ^ state;
    }
    // Upper half (rotateLeft(h1, 7) + h2) ^ state, lower half the unsigned bits of h1.
    return (long) (Integer.rotateLeft(h1, 7) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Emits one character in ' ' to '_' per input character for the first 64, read in reverse, using
   * a different mix from scrambleString.
   */
  public String scrambleText(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262160083;
    int h2 = bits ^ 0xfa03ed3;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int t1 = h2 ^ (h1 * h2 ^ (h1 ^ h1));
      int t2 = (seed | t1) ^ t1 & 0x2a5;
      for (int k = 0; k < 2; k++) {
        t1 = (t1 ^ t2) + Integer.rotateLeft(t2, t1 & 31);
      }
      h2 = t1 * t1 ^ state >> (c & 31);
      // The selector is t2 with its lowest set bit cleared, masked to 0 to 3.
      switch ((Integer.lowestOneBit(t2) ^ t2) & 3) {
        case 0:
          t2 ^= Integer.bitCount(t2) ^ t2;
          break;
        case 1:
          h2 = (Integer.highestOneBit(state) ^ t2) + (h2 + t2) * 679;
          break;
        case 2:
          h2 -= c ^ t2;
          break;
        case 3:
          t2 ^= h2 + state;
          break;
        default:
          h2 <<= seed & 0x1f;
          break;
      }
      h1 = t2 + Integer.rotateLeft(h2, seed & 31);
      state ^= state - h1 ^ h1 >> (h2 & 31);
      int ch = Integer.rotateLeft(h1, 13) - h2 ^ state;
      sb.append((char) (((ch & 63) + 32)));
    }
    return sb.toString();
  }

  /**
   * Starts from y ^ x ^ seed, but x alone then sets the shift sh1 and the switch arm, so swapping
   * the arguments generally changes the result.
   */
  public int mixPair(int x, int y) {
    int h1 = y ^ x ^ seed;
    int reversed = Integer.reverseBytes(h1);
    int h2 = 262159886;
    int h3 = reversed ^ 0xfa03e0e;
    int t = h3 - (h1 + h3);
    int sh1 = x & 31;
    int rot = Integer.rotateRight(262159886, sh1);
    int k = 3;
    int m1 = rot & 3;
    switch (m1) {
      case 0:
        h1 = t << (seed & 0x1f) ^ t >>> (t & 0x1f);
        break;
      case 1:
        t *= 262159886;
        break;
      default:
        h2 = 262159886 + ((x ^ t) + (t >> sh1));
        break;
    }
    int u = h2 >>> sh1 ^ t;
    int doubled = h1 + h1;
    int result = h1 ^ (doubled ^ doubled);
    // The do-while runs three times, with k = 3, 2, 1.
    do {
      result = result + (((h2 | u) ^ h2 & 0x29a) + (h2 + result) * 815) ^ (Integer.bitCount(k) ^ h2) + (u + k);
    } while (--k > 0);
    // Precedence gives result ^ (rotateLeft(h2, 9) + u).
    return result ^ Integer.rotateLeft(h2, 9) + u;
  }

  /**
   * Forward chunking of the first 64 characters, closing a chunk when the low bit of v ^ state ^
   * h2 is clear.
   */
  public List<String> splitByThreshold(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160700;
    int h2 = reversed ^ 0xfa0413c;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      int c = str.charAt(i);
      int a = h2 + (Integer.highestOneBit(h2) ^ state);
      // a - a is zero, so h2 becomes 0 when (h1 + a) * 703 is at most 7, and a otherwise.
      h2 = ((h1 + a) * 703) <= 7 ? a - a : a + (a - a);
      h1 = (state + state) * 421 - (h2 + state);
      // Signed test: the first arm runs when state ^ seed exceeds 21.
      if ((state ^ seed) > 21) {
        h1 = ((h1 | state) ^ state & 0x38e) + (Integer.bitCount(seed) ^ h2);
      } else {
        h2 += (h1 << (seed & 31)) - (state & 0x1bf ^ state);
      }
      sb.append((char) c);
      int v = Integer.rotateLeft(h1, 11);
      if ((((v ^ state) ^ h2) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Fills 14 counters from the first 64 characters read backwards.
   */
  public int[] histogramMod14(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160000;
    int h2 = reversed ^ 0xfa03e80;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    int[] hist = new int[14];
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int a = h2 - Integer.rotateLeft(h1, state & 31);
      int u = a + (h1 >>> (seed & 31));
      h2 = u - (c + u) * 637;
      int w = h1 ^ ((h1 | seed) ^ h1 & 0x22a ^ (Integer.lowestOneBit(h2) ^ h1));
      h1 = w ^ Integer.rotateRight(h2, w & 31) + (h2 + w) * 793;
      for (int k = 0; k < 3; k++) {
        // (h2 ^ k) != h2 is false only for k = 0, so round 0 updates state and rounds 1 and 2
        // update h1.
        if ((h2 ^ k) != h2) {
          h1 += h2 >>> (h2 & 31);
        } else {
          state ^= (state + state) * 193 + (h1 ^ h1);
        }
      }
      int mix = Integer.rotateLeft(h1, 25) ^ state ^ h2;
      int b = mix & 0x7fffffff;
      // Index 0 to 13; 2147483647 % 14 = 1.
      hist[b % 14] += (h2 & 3) + 1;
    }
    return hist;
  }

  /**
   * Combines two ints over four mixing rounds, then four rotations of h1 whose distances are the
   * low five bits of the rotations entries.
   */
  public int combineInts(int x, int y) {
    int h1 = y ^ x ^ seed;
    int h2 = Integer.reverseBytes(h1) ^ 0xfa04133;
    int h3 = h2 - h1 * h2;
    int rounds = 4;
    int t;
    do {
      h3 ^= (h3 | 0xfa04133) ^ h3 & 0x1bd ^ h3 * h1;
      t = h3 + 262160691;
      h1 ^= t * 487 - (h3 - 262160691);
    } while (--rounds > 0);
    // Built after the loop, so t is the value from the last of the four rounds.
    int[] rotations = {(h3 | h1) ^ h3 & 0x314, h1 - seed, 0xfa04133 ^ x, t * 801};
    for (int k = 0; k < 4; k++) {
      h1 = Integer.rotateLeft(h1, rotations[k] & 0x1f) ^ (0xfa04133 ^ h3);
    }
    int u = 262160691 + ((Integer.reverse(x) ^ h1) + (x + h1) * 347);
    int v = h3 - seed - (h1 << (h1 & 0x1f)) ^ h3;
    int w = v - (Integer.bitCount(h1) ^ v);
    return h1 ^ Integer.rotateLeft(u, 8) - w;
  }

  /**
   * Hashes up to 32 longs in forward order, each folded to an int by XORing its halves.
   */
  public long hashLongsAlt(long[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262159968;
    int h2 = bits ^ 0xfa03e60;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[i];
      int v = (int) (lv ^ (lv >>> 32));
      int a = state ^ Integer.rotateRight(h1, state & 31) + (state + h2);
      int u;
      // Holds when (seed - 1) * h2 wraps to zero, for example when h2 is 0.
      if (seed * h2 == h2) {
        int b = h1 + (h2 << (h1 & 31));
        u = h2 + ((b + a) * 663 ^ Integer.rotateRight(h2, b & 31));
      } else {
        u = h2 ^ a;
      }
      h2 = u - (u ^ a);
      state = a - h2 ^ a << (a & 0x1f);
      h1 = ((u | v) ^ u & 0x286) - (h2 << (h2 & 0x1f));
    }
    return (long) (Integer.rotateLeft(h1, 25) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Emits one character in ' ' to '_' per input character for the first 64, read in reverse.
   */
  public String scrambleChars(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160204;
    int h2 = reversed ^ 0xfa03f4c;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      state ^= h2 - c;
      h2 -= (seed + h1) * 437 + h2 * c;
      switch (Integer.rotateLeft(h2, h2 & 31) & 3) {
        case 0:
          h2 = state + h1;
          break;
        case 1:
          state ^= Integer.rotateRight(state, c & 31);
          break;
        case 2:
          h1 -= state << (h1 & 31);
          break;
        case 3:
          state += state + h1;
          break;
        default:
          h1 += h2 - c;
          break;
      }
      for (int k = 0; k < 3; k++) {
        // h2 - h2 is zero, so the first arm runs while h2 is positive.
        if (h2 - h2 < h2) {
          h2 -= h1 >>> (h1 & 0x1f);
        } else {
          state += h2 + k + (h1 + state);
        }
      }
      h1 += seed * h2 ^ h2 - h2;
      int ch = Integer.rotateLeft(h1, 23) + h2 ^ state;
      sb.append((char) (((ch & 63) + 32)));
    }
    return sb.toString();
  }

  /**
   * Computes the gcd of |x| and |y|, each raised by 1 plus a byte from the mixing, then XORs it
   * with mixed bits.
   */
  public long gcdHash(int x, int y) {
    int h1 = Integer.reverse(x ^ y ^ seed) ^ 0xfa03edb;
    int h2 = Integer.highestOneBit(h1) ^ 0xfa03edb;
    int h3 = h2 + ((Integer.highestOneBit(h1) ^ h2) + Integer.rotateLeft(262160091, h1 & 0x1f));
    int h4 = h1 ^ Integer.rotateRight(h3, x & 0x1f);
    int h5 = 262160091 - (((h3 | x) ^ h3 & 0x232) - ((h3 | h3) ^ h3 & 0x3a5));
    if (Integer.rotateLeft(h4, h4 & 31) < h5) {
      h4 ^= h4 << (h3 & 31);
    } else {
      h3 ^= h4 >>> (h3 & 31) ^ h5 << 1;
    }
    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding at least
    // 1 makes both operands positive so the loop ends; with x = 12, y = 18 and added bytes 3 and
    // 5, m = 16, n = 24, and the loop gives 8.
    long m = Math.abs((long) x) + (h3 & 0xff) + 1L;
    long n = Math.abs((long) y) + (h5 & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (n != 0L) {
      long rem = m % n;
      m = n;
      n = rem;
    }
    // The int mix is sign-extended before the XOR, so a negative mix flips the upper 32 bits of
    // the gcd.
    return m ^ (h4 ^ (Integer.rotateLeft(h5, 15) ^ h3));
  }

  /**
   * Walks up to 32 elements and returns the last position whose derived key equals target, or -1;
   * unlike findIndexOf, whole element values steer the state.
   */
  public int lastIndexOfMatch(int[] arr, int target) {
    int h1 = seed ^ target;
    int reversed = Integer.reverse(h1);
    int h2 = 262160366;
    int h3 = reversed ^ 0xfa03fee;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // Taken when the element equals h1 + h2.
      if (h1 + h2 == v) {
        h3 = (h3 ^ h2) + (h2 - h2);
        h2 -= (h3 + h3) * 987 ^ (Integer.highestOneBit(h2) ^ h2);
      } else {
        h1 -= (h2 | h2) ^ h2 & 0x193;
      }
      int t = h3 ^ h1;
      int sh = v & 0x1f;
      h2 += (h2 >> (seed & 0x1f)) + (h3 << sh);
      h3 -= Integer.reverse(h2) ^ h3 ^ Integer.rotateLeft(h3, h3 & 31);
      h1 = (h1 ^ (t ^ (h1 ^ seed))) - Integer.rotateLeft(h3, h2 & 31);
      switch (Integer.rotateRight(h2, h3 & 31) & 3) {
        case 0:
          h3 += ((h1 | h1) ^ h1 & 0x171) + (h3 - v);
          break;
        case 1:
          h3 -= Integer.rotateRight(h1, sh);
          break;
        default:
          h2 = (h3 | v) ^ h3 & 0x1ed ^ (Integer.bitCount(seed) ^ h3);
          break;
      }
      int key = Integer.rotateLeft(h2, 22) + h3 ^ h1;
      if (key == target) found = i;
    }
    return found;
  }

  /**
   * Hashes up to 32 longs from last to first, each folded to an int, with two inner rounds per
   * element.
   */
  public long hashLongsSeeded(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160686;
    int h2 = reversed ^ 0xfa0412e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[len - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      h1 ^= (h1 + v) * 273;
      for (int k = 2; k-- > 0; ) {
        h1 = Integer.rotateLeft(state, h1 & 31) ^ (Integer.bitCount(v) ^ state);
        state += (h2 << (k & 31)) + (seed ^ h1);
      }
      state ^= h1 - state - h1 * h1;
      h2 += v + h1;
    }
    return (long) (Integer.rotateLeft(h1, 15) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Mixes one int over two three-round loops and returns a combination of h1, h3, h4 and x.
   */
  public int mixSingle(int x) {
    int h1 = seed ^ x;
    int h2 = Integer.reverseBytes(h1) ^ 0xfa03fab;
    int h3 = (0xfa03fab ^ h1) - (h2 - x);
    int h4 = h2 ^ (Integer.lowestOneBit(h2) ^ h1) + (h2 - h2);
    for (int n = 3; n > 0; n--) {
      // Precedence: (h1 | n) ^ (h1 & 0x27e), compared with h1.
      if (((h1 | n) ^ h1 & 0x27e) != h1) {
        // h1 ^ h1 ^ h1 is h1, so this XORs h3 * h3 into h1.
        h1 ^= h1 ^ h1 ^ h3 * h3;
      } else {
        h4 -= (h3 ^ h4) - seed * h3;
      }
    }
    for (int k = 3; k-- > 0; ) {
      // k goes 2, 1, 0; at k = 0, h1 * k is 0 and below 30, so that round always takes the first
      // arm.
      if (h1 * k < 30) {
        // h3 -= h3 - seed sets h3 to seed.
        h3 -= h3 - seed;
      } else {
        h4 += h3 ^ k;
      }
    }
    int t = h1 - Integer.rotateLeft(h4, h1 & 31);
    return Integer.rotateLeft(h3, 17) ^ t + (x + h3) * 107 ^ h4 + ((t | h3) ^ t & 0x282);
  }

  /**
   * Returns running totals from which each element's 64-bit step is subtracted; out[i - 1] -
   * out[i] gives step i.
   */
  public long[] accumulateDecreasing(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 262160293;
    int h2 = reversed ^ 0xfa03fa5;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int a = h1 - (h2 - v);
      state += seed * h2 - a * a;
      int u = (a ^ state - v) + (h2 + v);
      for (int k = 4; k > 0; k--) {
        if (u - state <= h2) {
          u += (Integer.lowestOneBit(state) ^ u) + (h2 ^ u);
        } else {
          state = state - k ^ (u ^ k);
        }
      }
      // h2 is set once and never changes here, so h1 for the next element comes from the current
      // value and that fixed h2.
      h1 = (h2 | v) ^ h2 & 0x136;
      acc -= (long) (Integer.rotateLeft(h1, 14) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Chunks the reversed first 64 characters, closing a chunk when bit 2 of mix is clear, and
   * returns them as an array.
   */
  public String[] splitOnMask(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262159957;
    int h2 = bits ^ 0xfa03e55;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      h2 -= (h2 >> (h1 & 0x1f)) + (Integer.reverseBytes(c) ^ state);
      for (int k = 0; k < 3; k++) {
        state = (h1 | k) ^ h1 & 0x1fe;
      }
      h1 -= (state + seed) * 955;
      state = Integer.reverse(h1) ^ h1;
      for (int k = 3; k > 0; k--) {
        if (state - k == h1) {
          state += (Integer.reverseBytes(c) ^ h1) + (h2 >> (h1 & 31));
        } else {
          h2 ^= seed ^ state ^ state << (h2 & 31);
        }
      }
      buf.append((char) c);
      int mix = Integer.rotateLeft(h1, 15) ^ state ^ h2;
      if ((mix & 4) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    // toArray with an array of the right size fills that array and returns it.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Chunks the reversed first 64 characters, closing a chunk when bit 1 of mix is clear.
   */
  public String[] splitOnThreshold(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h1 = 262160009;
    int h2 = reversed ^ 0xfa03e89;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int a = state - (h2 + state);
      int h3 = h1 + ((h2 << (h2 & 0x1f)) - Integer.rotateLeft(h1, a & 31));
      h1 = h3 ^ ((h3 | c) ^ h3 & 0x2a4 ^ ((h3 | a) ^ h3 & 0x128));
      // Signed comparison after a wrapping multiplication.
      if ((a + h1) * 711 >= h2) {
        state = a - (seed + a ^ ((a | seed) ^ a & 0x16b));
        h2 += h1 + h2 + h2 * state;
      } else {
        state = Integer.rotateLeft(h2, h1 & 31);
      }
      buf.append((char) c);
      int mix = Integer.rotateLeft(h1, 19) + h2 ^ state;
      if ((mix & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Mixes a pair of ints; x alone sets sh1, and a three-way switch then adjusts u or h1.
   */
  public int mixPairAlt(int x, int y) {
    int h1 = y ^ x ^ seed;
    int h2 = 0xfa03fcb ^ Integer.bitCount(h1);
    int sh1 = x & 31;
    int rot = Integer.rotateLeft(h1, sh1);
    int t = rot - Integer.rotateLeft(rot, rot & 31);
    int u = h2 - ((Integer.reverse(x) ^ h2) + (h2 ^ h2));
    int sel = ((u | h1) ^ u & 0x6f) & 3;
    switch (sel) {
      case 0:
        u = Integer.rotateRight(t, sh1);
        break;
      case 1:
        h1 += Integer.rotateRight(h1, h1 & 31);
        break;
      default:
        u += Integer.lowestOneBit(seed) ^ u;
        break;
    }
    int v = t + t - (h1 ^ Integer.bitCount(t));
    // u ^ u is zero, so k starts as u + x * u, that is u * (x + 1) modulo 2^32.
    int k = u - ((u ^ u) - x * u);
    if (((v | v) ^ v & 0x70) == t) {
      int shifted = v >> (seed & 31);
      k = shifted - ((t + shifted) * 49 ^ shifted * t);
    } else {
      v ^= (Integer.reverse(k) ^ t) - Integer.rotateLeft(v, t & 31);
    }
    return Integer.rotateLeft(t, 16) ^ v ^ k;
  }

  /**
   * Per-byte mix of up to 32 bytes seeded by key XOR seed; each output byte is the low 8 bits of
   * rotateLeft(h2, 5) ^ h1 ^ h3.
   */
  public byte[] obfuscateBytes(byte[] b, int key) {
    int h1 = key ^ seed;
    int reversed = Integer.reverse(h1);
    int h2 = 262160650;
    int h3 = reversed ^ 0xfa0410a;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int c = b[i];
      int a;
      // bitCount(h1) ^ h1 equals h1 only when bitCount(h1) is 0, so the else arm runs only when h1
      // is zero.
      if ((Integer.bitCount(h1) ^ h1) != h1) {
        a = h2 - (Integer.bitCount(h3) ^ h1);
        h1 += h3 + a ^ ((a | h1) ^ a & 0xa6);
      } else {
        a = h2 + (h2 + h1);
      }
      for (int k = 0; k < 3; k++) {
        a -= h1 + h3 ^ (Integer.reverse(seed) ^ a);
        h3 -= (Integer.bitCount(h1) ^ h3) + h3 * a;
      }
      int rot = Integer.rotateLeft(h3, a & 31);
      h3 = rot + (h1 ^ seed);
      h1 ^= a ^ h3;
      h2 = ((h3 | c) ^ h3 & 0x2eb) + (seed + h3) * 437;
      int res = Integer.rotateLeft(h2, 5) ^ h1 ^ h3;
      out[i] = (byte) res;
    }
    return out;
  }

  /**
   * Forward chunking of the first 64 characters, closing a chunk when mix is a multiple of 4.
   */
  public List<String> splitOnMod4(String s) {
    int state = seed;
    int h1 = 0xfa04038 ^ Integer.reverseBytes(state);
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < max; i++) {
      int c = str.charAt(i);
      int t = state + h1 * state;
      int a = t + (t * t - ((h1 | h1) ^ h1 & 0x3e0));
      int b;
      int k = 2;
      // The do-while runs twice.
      do {
        b = (a ^ h1) - (a >> (a & 31));
        a = (Integer.lowestOneBit(a) ^ b) + (Integer.highestOneBit(h1) ^ h1);
      } while (--k > 0);
      state = a ^ ((b | b) ^ b & 0x37b);
      buf.append((char) c);
      int mix = Integer.rotateLeft(b, 16) ^ state ^ h1;
      if ((mix & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Chunks the reversed first 64 characters, closing a chunk after any character whose mix is
   * even.
   */
  public String[] splitOnBitFlag(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 262160501;
    int h2 = bits ^ 0xfa04075;
    String str = s == null ? "" : s;
    int max = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0, j = max - 1; i < max; i++, j--) {
      int c = str.charAt(j);
      int a = h1 & 0xfa ^ (h1 | h2) ^ h1 + state;
      int b = h2 ^ ((state | c) ^ state & 0x2db) - ((seed | a) ^ a & 0x97);
      h2 = b ^ (Integer.bitCount(a) ^ b) - Integer.rotateLeft(b, state & 31);
      h1 = a ^ h2 * state;
      for (int k = 0; k < 2; k++) {
        h2 -= (h1 | h2) ^ h1 & 0x45 ^ (state + h1) * 769;
      }
      buf.append((char) c);
      int mix = Integer.rotateLeft(h1, 23) + h2 ^ state;
      if ((mix & 1) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }
}
