/*
 * Derives seeded hashes, 64-bit digests, bucket histograms, sorted hash arrays, rekeyed maps and
 * variable-length chunks from strings, int and byte arrays, 2-D int arrays and string maps. Every
 * method keeps its working state in local ints started from the public seed field and per-method
 * constants, then loops over a capped input: at most 64 characters, 32 array elements or 16 by 16
 * matrix cells. No method assigns seed or any other field, so calls can be made in any order and
 * results depend only on the arguments and the current seed. mixWithHelper also passes its input
 * through a MixHasher6 instance.
 */
package app.hash31;

import app.hash85.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing routines that derive hashes, buckets and chunk boundaries from their inputs. */
public final class HashMixer6 {
  /**
   * Every method mixes this value into its starting state or its rounds. Because the field is
   * public and non-final, callers can change it between calls. Two instances give equal results
   * only while their seeds match.
   */
  public int seed = 465886;
  public final long baseKey;

  public HashMixer6() {
    baseKey = 707738627L;
  }

  /**
   * Hashes at most the first 64 characters of s, from the last of those back to the first, into
   * three running ints started from base XOR seed. Null is treated as the empty string, which
   * skips the loop and returns the fold of the initial state. Strings that agree in their first 64
   * characters always hash alike for the same base.
   */
  public int hashStringSeed2(String s, int base) {
    int y = base ^ seed;
    int x = 707739390;
    int z = Integer.reverseBytes(y) ^ 0x2A2F3EFE;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      // The index n - 1 - i walks the capped prefix backwards: for "abc" the characters come as
      // 'c', then 'b', then 'a'.
      char ch = t.charAt(n - 1 - i);
      z += z - y + (x + z) * 275 + ch;
      x += (x | y) ^ x & 0x27E;
      for (int k = 0; k < 2; k++) {
        if (((z | z) ^ z & 0x1DC) >= 18) {
          x += z - y;
        } else {
          y = y * z - Integer.rotateRight(x, seed & 31);
        }
      }
      y = y ^ x ^ (seed ^ z);
    }
    // The final rotate and XOR fold x, y and z into one int, so all three state words reach the
    // result.
    return Integer.rotateLeft(x, 29) ^ y ^ z;
  }

  /**
   * Splits the first 64 characters of s, read in reverse, into consecutive chunks. Each character
   * is appended to the current chunk, and the chunk closes when the mixed state's bits 0 and 2 are
   * both clear. Joining the returned chunks gives the prefix reversed: "abc" could come back as
   * ["cb", "a"] or ["cba"]. Null or empty input gives an empty list.
   */
  public List<String> chunkByMask(String s) {
    int st = seed;
    int x = 0x2A2F3C6A ^ Integer.reverseBytes(st);
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      // st XOR st is zero, so p starts at 0 on each character and the test below compares 601 with
      // x.
      int p = st ^ st;
      int q;
      int r;
      if ((p + 1) * 601 >= x) {
        q = p << (seed & 31);
        r = p ^ st;
      } else {
        p *= seed;
        q = seed | x;
        r = x & 0x20A;
      }
      int mix = p ^ (q ^ r);
      st -= seed ^ st;
      x += mix * ch;
      sb.append(ch);
      // The mask 5 selects bits 0 and 2, so a boundary needs both bits clear. The chunk is stored,
      // and a fresh builder starts the next one.
      if (((Integer.rotateLeft(mix - (mix - st), 14) + x ^ st) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the tail that had no boundary after it. A chunk is only added after a character has
    // been appended, and the length check here skips an empty tail, so no returned chunk is ever
    // empty.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Builds a new insertion-ordered map. Each key is prefix + original key + a hex tag mixed from
   * the key's hashCode and the running state, and each value is the original value passed through
   * String.valueOf. State carries over from entry to entry, so a key's tag depends on every entry
   * before it in the input map's iteration order, and the same keys in another order can get other
   * tags.
   */
  public Map<String, String> hashKeysA(Map<String, String> map, String saltPrefix) {
    int st = seed;
    int x = 707738970;
    int y = Integer.reverse(st) ^ 0x2A2F3D5A;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map instead of an exception. An empty map skips the loop and gives
    // the same result.
    if (map == null) return out;
    String prefix = (saltPrefix == null) ? "" : saltPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int key = k.hashCode();
      // sel is the two low bits of the scaled state, from 0 to 3. At 0, y is reseeded from the
      // key; at 1, st is updated; at 2 or 3, y is updated from its own bits and x.
      int sel = (x + st) * 409 & 3;
      if (sel != 0) {
        if (sel != 1) {
          y = (y & 0x138 ^ (y | x)) + (seed + y);
        } else {
          st -= y + st;
        }
      } else {
        y = st - seed + (x + key) * 119;
      }
      for (int round = 0; round < 4; round++) {
        if (x - x <= st) {
          x -= st ^ x;
        } else {
          st -= st - round - (st - y);
        }
      }
      int p = (Integer.lowestOneBit(st) ^ x) + (st + x);
      x -= seed + p;
      int q = y + (Integer.rotateRight(y, x & 31) ^ x * key);
      st = p - q * x;
      y = q - (key * st ^ Integer.rotateRight(q, seed & 31));
      // Integer.toHexString prints the tag unsigned in 1 to 8 digits with no separator, e.g. -1
      // gives "ffffffff". If two entries yield the same output key, the later value replaces the
      // earlier one but keeps the first entry's position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 31) - y ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a new array of min(arr.length, 32) bytes; a null array gives an empty one. Each output
   * byte depends on the input byte at the same index and on state left by all earlier bytes. The
   * input array is only read.
   */
  public byte[] scrambleBytes(byte[] arr, int salt) {
    int y = salt ^ seed;
    int z = Integer.bitCount(y) ^ 0x2A2F3ED8;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] r = new byte[m];
    for (int i = 0; i < m; i++) {
      byte b = arr[i];
      // b is signed, so b & 31 keeps its low five bits as a shift distance: (byte) 0xE5, which is
      // -27, gives 5.
      int sh = b & 31;
      Integer.rotateLeft(707739352, sh);
      for (int j = 0; j < 2; j++) {
        y += seed * z;
      }
      int p = z ^ y * y;
      int q = p - p - (p >> sh);
      y += (707739352 >> (seed & 31)) + (Integer.lowestOneBit(q) ^ q);
      // reverseBytes works on the sign-extended int: (byte) 0x80 becomes 0xFFFFFF80 and then
      // 0x80FFFFFF.
      z = q - ((Integer.reverseBytes(b) ^ 0x2A2F3ED8) + ((seed | 0x2A2F3ED8) ^ 0x2D8));
      // The (byte) cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
      r[i] = (byte) (Integer.rotateLeft(707739352, 22) - z ^ y);
    }
    return r;
  }

  /**
   * Builds a 16-slot histogram from the first 64 characters of input, read in reverse. Each
   * character adds a weight of 1 to 4 to one slot chosen from the mixed state, so the slots sum to
   * between n and 4n. Null or empty input returns all zeros.
   */
  public int[] countBuckets16(String input) {
    int st = seed;
    int x = 707739147;
    int y = Integer.reverse(st) ^ 0x2A2F3E0B;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    int[] counts = new int[16];
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix from its end, so characters past index 63 never count.
      char ch = t.charAt(n - 1 - i);
      int p = y - Integer.rotateRight(y, y & 31);
      int q = p - (Integer.reverse(p) ^ p);
      for (int j = 0; j < 4; j++) {
        if ((q + x) * 803 != 7) {
          x ^= (Integer.lowestOneBit(q) ^ st) + Integer.rotateLeft(q, x & 31);
        } else {
          x = st ^ st;
        }
      }
      x = (q >> (ch & 31)) + (q >>> (q & 31));
      y = q - (q + st);
      // The mask 0x7FFFFFFF clears the sign bit, so % 16 gives an index from 0 to 15; a negative
      // value would give a negative remainder. The weight (y & 3) + 1 lies between 1 and 4, e.g. y
      // & 3 = 2 adds 3.
      counts[((Integer.rotateLeft(x, 1) - y ^ st) & 0x7FFFFFFF) % 16] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Rekeys the map like hashKeysA, in the input's iteration order and with state chained across
   * entries. The tag comes from a different mixing path, so the two methods give different keys
   * for the same input. Null keys and values become "null", and a null map gives an empty map.
   */
  public Map<String, String> hashKeysB(Map<String, String> map, String saltPrefix) {
    int st = seed;
    int x = 707739385;
    int y = Integer.reverse(st) ^ 0x2A2F3EF9;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = (saltPrefix == null) ? "" : saltPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's hashCode is the only way the key text enters the state.
      int key = k.hashCode();
      int p = y - ((Integer.reverseBytes(st) ^ y) + (y + key) * 965);
      // The state is shifted right by seed & 31 and masked to 0..3. Values 1, 2 and 3 each change
      // a different word (p, st or x), and 0 rotates p into st.
      int sel = p >> (seed & 31) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            st = st - st ^ (p + x) * 669;
          } else if (sel == 3) {
            x = x * x + key * st;
          } else {
            p ^= st * p;
          }
        } else {
          p ^= Integer.rotateLeft(st, p & 31) - ((x | x) ^ x & 0xFA);
        }
      } else {
        st ^= p - p - Integer.rotateRight(p, key & 31);
      }
      int q = st + st;
      x = x + (st >> (x & 31)) + q * 887;
      y = p + (q ^ st >>> (seed & 31));
      // The key is prefix, original key and an unsigned hex tag of 1 to 8 digits, joined with no
      // separator. A repeated result key keeps its first position and takes the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 1) ^ st ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters of input, read from last to first, into non-empty chunks. A
   * chunk closes whenever bit 2 of the mixed state is clear. The chunks come back as an array;
   * null or empty input gives a zero-length array.
   */
  public String[] splitTokens(String input) {
    int st = seed;
    int x = 707739427;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3F23;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p = st + (Integer.rotateRight(y, seed & 31) + (st ^ x));
      int q = x + ((seed ^ p) - (y + y));
      int r = p + (p ^ p);
      // j counts down from 4 to 1 and is compared with the shifted r on each pass, so the branch
      // taken can differ between the four passes.
      for (int j = 4; j > 0; j--) {
        if (r << (seed & 31) == j) {
          y -= Integer.lowestOneBit(ch) ^ r;
        } else {
          y += r >> (seed & 31) ^ ((r | r) ^ r & 0xFF);
        }
      }
      st = r ^ (q << (q & 31)) + Integer.rotateRight(q, ch & 31);
      x = q - ((q + ch) * 175 + (y + y) * 399);
      sb.append(ch);
      // The mask 4 tests bit 2 alone, so a chunk closes whenever that bit is clear.
      if (((Integer.rotateLeft(x, 11) + y ^ st) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // toArray with an array sized to the list fills a String[] of exactly out.size() entries, in
    // chunk order.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps each of the first 32 input bytes to an output byte at the same index, using the byte, the
   * starting value seedOverride XOR seed, and state built up from earlier bytes. Null input gives
   * an empty array.
   */
  public byte[] transformBytes(byte[] arr, int seedOverride) {
    // seedOverride is XORed with seed rather than replacing it, so passing 0 leaves y equal to
    // seed.
    int y = seedOverride ^ seed;
    int x = 707738774;
    int z = Integer.bitCount(y) ^ 0x2A2F3C96;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = arr[i];
      x -= x - seed + (z ^ v);
      int p = y + (((y | y) ^ y & 0x385) + (x - z));
      // The branch compares a masked mix of p and z with x as signed ints, so it picks either a z
      // update or an x update for this byte.
      if (((p | z) ^ p & 0x1D0) >= x) {
        z = z ^ p >> (z & 31) ^ (Integer.reverseBytes(v) ^ x);
      } else {
        x += Integer.rotateRight(p, v & 31) ^ x - seed;
      }
      z += p ^ z ^ Integer.rotateLeft(x, v & 31);
      // Two passes run with d = 1 and then d = 0, so the pass number enters z through (z + d).
      for (int d = 1; d >= 0; d--) {
        x += p >>> (seed & 31);
        z += (z + z) * 87 - (z + d) * 333;
      }
      // y is rebuilt from this byte and z, so the next byte starts from state that carries this
      // one.
      y = Integer.reverseBytes(v) ^ z;
      // Only the low 8 bits of the rotate-and-XOR result are kept for this position.
      out[i] = (byte) (Integer.rotateLeft(x, 5) ^ y ^ z);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into non-empty chunks, reading them forwards and closing a
   * chunk whenever bit 1 of the mixed state is clear. Joining the pieces gives the capped prefix
   * in its original order: "hello" could become ["he", "llo"]. Null or empty input gives a
   * zero-length array.
   */
  public String[] splitWords(String input) {
    int st = seed;
    int x = 707738966;
    int y = Integer.reverse(st) ^ 0x2A2F3D56;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p = x - seed * x;
      x = p ^ ((p | y) ^ p & 0x366 ^ (y ^ p));
      st += (y + st) * 271 - (st ^ st);
      for (int k = 0; k < 4; k++) {
        if (((y | st) ^ y & 0x9F) != st) {
          st ^= x - ch - ((st | x) ^ st & 0xC8);
        } else {
          x = (x >>> (seed & 31)) + (x ^ seed);
        }
      }
      // (x ^ ch) equals ch only when x is zero, so the extra mix runs for any non-zero x.
      if ((x ^ ch) != ch) {
        x -= x * x ^ st << (x & 31);
      }
      y = seed + x;
      sb.append(ch);
      // The mask 2 tests bit 1, so on average about half the characters can end a chunk, depending
      // on the state.
      if (((Integer.rotateLeft(x, 23) - y ^ st) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Chunks the first 64 characters of s in reverse order. A chunk closes when bit 2 of
   * rotateLeft(x, 9) ^ st ^ y is clear. Joined chunks give the prefix reversed, and null or empty
   * input gives an empty list.
   */
  public List<String> chunkByBits(String s) {
    int st = seed;
    int x = 707739239;
    int y = Integer.reverse(st) ^ 0x2A2F3E67;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      x += y + x ^ (x ^ st);
      y -= y ^ x;
      int p = seed ^ x;
      int q = st + x;
      int r = y + (p - q * 979);
      st += q;
      y = r + (Integer.lowestOneBit(r) ^ x);
      sb.append(ch);
      // The boundary test mixes all three state words, so each step's state decides whether the
      // current character ends a chunk.
      if (((Integer.rotateLeft(x, 9) ^ st ^ y) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Chunks the first 64 characters of input in reverse order. The four inner passes add st + j to
   * x, and a chunk closes when bit 2 of the folded state is clear. Null or empty input gives an
   * empty list.
   */
  public List<String> chunkBySeed(String input) {
    int st = seed;
    int x = 707739164;
    int y = Integer.bitCount(st) ^ 0x2A2F3E1C;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      st += y * st ^ st + st;
      y = x - x ^ (x ^ st);
      x = Integer.rotateRight(x, y & 31);
      for (int j = 0; j < 4; j++) {
        if ((x + st) * 259 == st) {
          st += x ^ x;
        } else {
          x += st + j;
        }
      }
      sb.append(ch);
      if (((Integer.rotateLeft(x, 16) - y ^ st) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Combines two ints and seed into one int with no loops. Both arguments enter through p = y ^ x
   * ^ seed, and x also enters on its own, so swapping x and y can change the result. All
   * arithmetic wraps modulo 2^32.
   */
  public int mixPair(int x, int y) {
    int p = y ^ x ^ seed;
    int q = Integer.bitCount(p) ^ 0x2A2F3C20;
    int r = p - ((0x2A2F3C20 | p) ^ 0x20 ^ (q + x) * 419);
    r = r + ((q | x) ^ q & 0x12D) + (q + (Integer.reverseBytes(q) ^ 0x2A2F3C20));
    int u = r + 707738656 ^ ((0x2A2F3C20 | r) ^ 0x20);
    return u ^ (r ^ Integer.rotateLeft(707738656 + (u - u), 9));
  }

  /**
   * Turns the first 64 characters of text into a string of the same length. Each output character
   * is chosen from six bits of state that depends on that input character and all earlier ones.
   * Null becomes the empty string.
   */
  public String scrambleText(String text) {
    int st = seed;
    int x = 707739547;
    int y = Integer.bitCount(st) ^ 0x2A2F3F9B;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p;
      // The branch compares the bit-reversed x XOR st with x as signed ints. Only the first branch
      // also advances x by y * y.
      if ((Integer.reverse(x) ^ st) <= x) {
        p = (Integer.lowestOneBit(x) ^ y) - (x - st);
        x += y * y;
      } else {
        p = seed + x + st;
      }
      x ^= (p ^ ch) - ((x | ch) ^ x & 0x10A);
      st = p - ((x + p) * 829 ^ ((p | x) ^ p & 0x2E));
      y = x - st - ((y ^ ch + st) >>> (x & 31));
      // & 0x3F keeps 0 to 63, and adding 32 lifts it to the printable range 32 to 95: 33 becomes
      // 'A' (65), 0 becomes a space.
      sb.append((char) (((Integer.rotateLeft(x, 27) + y ^ st) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Rekeys the map with a third mixing path, keeping the input's iteration order and carrying
   * state across entries. Keys are prefix + key + an unsigned hex tag, and values pass through
   * String.valueOf. A null map gives an empty map, and later duplicates overwrite earlier ones in
   * place.
   */
  public Map<String, String> hashKeysC(Map<String, String> map, String saltPrefix) {
    int st = seed;
    int x = 707739534;
    int y = Integer.bitCount(st) ^ 0x2A2F3F8E;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = (saltPrefix == null) ? "" : saltPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int key = k.hashCode();
      // The key's hashCode is scaled by st and subtracted from x, which is how each key enters the
      // state.
      x -= ((y | y) ^ y & 0x36B) + st * key;
      Integer.rotateRight(x, key & 31);
      for (int i = 0; i < 3; i++) {
        y ^= (Integer.lowestOneBit(st) ^ x) - (st ^ y);
      }
      int p = y - (y - st - Integer.rotateRight(y, x & 31));
      for (int i = 0; i < 4; i++) {
        p = (seed | st) ^ st & 0x1EF;
        x = (p + st) * 375 - (p ^ p);
      }
      st += st - seed + (Integer.reverse(x) ^ p);
      y = p ^ (Integer.reverseBytes(st) ^ st) + (st ^ x);
      // The tag folds x, st and y after this entry's updates, so it also reflects every earlier
      // entry.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 30) ^ st ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds at most the top-left 16 by 16 cells of m into a 64-bit digest, row by row and left to
   * right, with state chained across all cells. A null matrix gives the digest of the initial
   * state, and rows may have different lengths.
   */
  public long digest2D(int[][] m) {
    int st = seed;
    int x = 707739078;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3DC6;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      // A null row is skipped instead of throwing, so ragged arrays with missing rows can still be
      // digested.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int cc = 0; cc < cols; cc++) {
        int v = m[r][cc];
        st ^= Integer.bitCount(v) ^ y ^ (Integer.highestOneBit(x) ^ st);
        for (int k = 1; k >= 0; k--) {
          if ((st ^ k) != y) {
            y = y - v + (x + st);
          } else {
            st -= (x >>> (seed & 31)) - (y + k) * 19;
          }
        }
        x += (x + y) * 517;
        y = (y ^ y - seed) - (st >> (v & 31)) ^ ((st | seed) ^ st & 0x303);
      }
    }
    // A rotate, add and XOR of the state forms the high word, which is shifted into bits 32 to 63.
    long hi = ((long) (Integer.rotateLeft(x, 8) + y ^ st)) << 32;
    // Masking with 0xFFFFFFFFL stops sign extension: x = -1 gives 0x00000000FFFFFFFF, not all
    // ones, so the XOR below places x in the low word.
    long lo = x & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Hashes each of the first 32 elements into cpy, with state chained from element to element. It
   * then sorts the hashes by selection sort, ascending by default or descending when descending is
   * true. The output holds sorted hashes, not the input values, so original positions are lost.
   * arr is never written.
   */
  public int[] sortedHashes(int[] arr, boolean descending) {
    int st = seed;
    int x = 707739569;
    int y = Integer.reverse(st) ^ 0x2A2F3FB1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] cpy = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = st ^ (y ^ x) - ((y | y) ^ y & 0x329);
      y ^= Integer.bitCount(y);
      // sel is the masked state from 0 to 3. Each value runs a different p or y update before x is
      // remixed.
      int sel = ((y | y) ^ y & 0x19E) & 3;
      if (sel == 0) {
        p += Integer.rotateRight(y, p & 31);
      } else if (sel == 1) {
        y ^= (p + p) * 351 + (v + p) * 29;
      } else if (sel == 2) {
        y += Integer.reverseBytes(p) ^ p;
      } else if (sel == 3) {
        p -= (seed + y) * 307 + Integer.rotateRight(y, x & 31);
      } else {
        x ^= x + x;
      }
      x ^= (p + y) * 983 ^ Integer.rotateLeft(y, seed & 31);
      for (int k = 0; k < 3; k++) {
        int q = x - y;
        y = q ^ x + seed;
        st = y - seed + (x + x) * 743;
      }
      cpy[i] = Integer.rotateLeft(x, 3) + y ^ st;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest (or largest) value in cpy[i..n-1] and swaps it to i, e.g.
      // ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The strict comparison keeps the
      // first of equal values as best. With n at most 32, the quadratic cost stays small.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? cpy[j] > cpy[best] : cpy[j] < cpy[best]) best = j;
      }
      int tmp = cpy[i]; cpy[i] = cpy[best]; cpy[best] = tmp;
    }
    return cpy;
  }

  /**
   * Digests at most the top-left 16 by 16 cells of m, like digest2D, but reads each row's capped
   * columns from last to first. Null rows are skipped, and a null matrix gives the digest of the
   * initial state.
   */
  public long digest2DReversed(int[][] m) {
    int st = seed;
    int x = 707739499;
    int y = Integer.bitCount(st) ^ 0x2A2F3F6B;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int cc = 0; cc < cols; cc++) {
        // cols - 1 - cc walks the capped row backwards: a row of length 20 is read from index 15
        // down to 0.
        int v = m[r][cols - 1 - cc];
        int p = st ^ st;
        Integer.rotateRight(st, p & 31);
        Integer.rotateLeft(st, y & 31);
        for (int k = 0; k < 3; k++) {
          y = Integer.reverse(p) ^ p;
        }
        st -= v * st;
        x = p + (y - p);
      }
    }
    // Packs the folded state into the high 32 bits and x, masked against sign extension, into the
    // low 32 bits.
    return (((long) (Integer.rotateLeft(x, 19) - y ^ st)) << 32) ^ (x & 0xFFFFFFFFL);
  }

  /**
   * Derives one int from x, y and seed through a branch and four rounds that feed e back into p.
   */
  public int mixFinal(int x, int y) {
    int p = y ^ x ^ seed;
    Integer.bitCount(p);
    int q = p + p;
    int r = 707739340 - ((p + 707739340) * 487 - (q - x));
    int f = r + p;
    // f * 657 wraps on overflow, so the comparison uses the wrapped product, not the mathematical
    // one.
    if (f * 657 < x) {
      q += f * 639;
      p = r >> (r & 31);
    } else {
      r = q ^ Integer.reverse(q);
    }
    int e = Integer.rotateLeft(q, r & 31) - (q & 0x278 ^ (q | p));
    for (int i = 0; i < 4; i++) {
      e += Integer.reverse(seed) ^ e;
      p = (r ^ e) - (p & 0x263 ^ (seed | p));
    }
    int g = e - ((e | e) ^ e & 0x174);
    return p ^ Integer.rotateLeft(r, 29) - (g - (r * p + g * g));
  }

  /**
   * Hashes at most the first 64 characters of s in forward order, with state started from base XOR
   * seed and a bit count. Null and the empty string give the same result for a given base, since
   * both skip the loop.
   */
  public int hashStringSeed(String s, int base) {
    int y = base ^ seed;
    int x = 707739161;
    int z = Integer.bitCount(y) ^ 0x2A2F3E19;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p = x - z + (x ^ x);
      for (int k = 0; k < 2; k++) {
        // The test runs twice, with k = 0 and then k = 1. x and y change between the passes, so
        // the branch taken can change too.
        if ((x + y) * 807 <= k) {
          x -= (x + ch) * 137 ^ x + p;
        } else {
          y -= x * y;
        }
      }
      int h = x ^ ((y | x) ^ y & 0x10A) + ((y | p) ^ y & 0x141);
      y ^= h << (h & 31);
      z = p ^ h * p;
      x = h + (((ch | y) ^ y & 0x2BB) + (Integer.bitCount(z) ^ z));
    }
    // x, z and y are folded into one int by a rotate, an add and an XOR.
    return Integer.rotateLeft(x, 6) + z ^ y;
  }

  /**
   * Returns the last index, among the first 32 elements, at which a running checksum equals key.
   * The checksum is fed by every element so far. It returns -1 if no index matches or arr is null
   * or empty. The test compares the derived value with key, not arr[i] itself, so a match depends
   * on the whole prefix up to that index.
   */
  public int indexOfValue(int[] arr, int key) {
    int c = Integer.reverse(seed ^ key) ^ 0x2A2F3FC0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        if (c + seed != c) {
          c ^= Integer.bitCount(seed) ^ 0x2A2F3FC0;
        }
      }
      c += (v + 707739584) * 677 - (1128600128 + c) * 357;
      // The loop does not stop on a match, so a later matching index replaces an earlier one.
      if ((Integer.rotateLeft(707739584, 3) + c ^ 0x43451240) == key) { idx = i; }
    }
    return idx;
  }

  /**
   * Returns pseudo-random longs from state seeded by seed XOR count. Because count enters the
   * seed, asking for 5 values and for 6 values can give different sequences from the first element
   * on.
   */
  public List<Long> generateLongs(int count) {
    int y = seed ^ count;
    int z = 0x2A2F3FA3 ^ Integer.reverseBytes(y);
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int p = (y + z) * 391 - (y + y) * 63;
      for (int k = 0; k < 2; k++) {
        if (p >> (z & 31) != z) {
          int q = Integer.bitCount(seed) ^ z;
          y = Integer.rotateLeft(y, p & 31) ^ q;
        } else {
          p ^= (y | p) ^ y & 0x3DE;
        }
      }
      // Integer.reverse(i) mixes the step index into r, so the position in the sequence enters the
      // state.
      int r = Integer.reverse(i) ^ p;
      z += Integer.bitCount(r) ^ z;
      y = r + ((p ^ p) - (Integer.lowestOneBit(seed) ^ r));
      // The high 32 bits come from the folded state, and the low 32 bits are p masked against sign
      // extension.
      out.add((((long) (Integer.rotateLeft(p, 18) + z ^ y)) << 32) ^ (p & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns one long for each of the first 32 elements, where out[i] is the XOR of the 64-bit
   * values computed for elements 0 through i. out[0] is the first value itself, and out[i] ^ out[i
   * - 1] gives back element i's value.
   */
  public long[] xorChainedHashes(int[] arr) {
    int st = seed;
    int x = 707738746;
    int y = Integer.reverse(st) ^ 0x2A2F3C7A;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      st += x - st;
      x = x * st ^ st * seed;
      int p = (y + seed) * 611 ^ seed * st;
      y = p + (p + v) * 337;
      for (int k = 1; k >= 0; k--) {
        if (((y | y) ^ y & 0x2CA) == k) {
          x += x * st - (Integer.reverse(v) ^ y);
        } else {
          y -= st - seed - (Integer.bitCount(k) ^ st);
        }
      }
      // XORing into acc before storing makes each entry cumulative. The masked x fills the low
      // word without sign-extension bits.
      acc ^= (((long) (Integer.rotateLeft(x, 29) + y ^ st)) << 32) ^ (x & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s, in forward order, into non-empty chunks. A chunk closes
   * when bits 0 and 2 of the folded state are both clear. Joining the chunks gives the capped
   * prefix unchanged. Null or empty input gives an empty list.
   */
  public List<String> chunkWithSalt(String s) {
    int st = seed;
    int x = 707739550;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3F9E;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      for (int k = 0; k < 3; k++) {
        if ((y + st) * 163 >= y) {
          st = x >> (x & 31);
        } else {
          y -= st * y - (x - x);
        }
      }
      Integer.rotateLeft(y, y & 31);
      for (int k = 0; k < 3; k++) {
        y = (x + st) * 677 - Integer.rotateLeft(y, x & 31);
      }
      int p = Integer.reverse(st) ^ st;
      x = x - x - ((p >> (st & 31)) - (p + ch) * 731);
      y = p ^ (Integer.bitCount(seed) ^ st) + ((seed | x) ^ x & 0x190);
      sb.append(ch);
      // The mask 5 needs bits 0 and 2 both clear, so on average fewer characters end a chunk here
      // than in splitters that test a single bit.
      if (((Integer.rotateLeft(x, 28) ^ st ^ y) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Chunks the first 64 characters of input in forward order. Each character's low five bits act
   * as a shift distance, and a chunk closes when bits 1 and 2 of the folded state are both clear.
   * Null or empty input gives an empty list.
   */
  public List<String> chunkByShift(String input) {
    int st = seed;
    int x = 707739261;
    int y = Integer.reverse(st) ^ 0x2A2F3E7D;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      // sh = ch & 31 is a shift distance from 0 to 31: 'a' (97) gives 1.
      int sh = ch & 31;
      int p = x ^ st << sh;
      int q = p - (p * p ^ ((seed | p) ^ p & 0x27B));
      for (int k = 4; k > 0; k--) {
        // When the masked value differs from q, y ^ y, which is zero, is subtracted. Otherwise y
        // becomes 2y - q, since it subtracts q - y.
        y -= ((y | k) ^ y & 0x209) != q ? y ^ y : q - y;
      }
      int sel = (Integer.bitCount(y) ^ q) & 3;
      if (sel != 0) {
        if (sel != 1) {
          y += y >> sh ^ seed + y;
        } else {
          q ^= st - q;
        }
      } else {
        st ^= st + q;
      }
      x = st >> (q & 31);
      sb.append(ch);
      // The mask 6 tests bits 1 and 2, so a chunk closes only when both are clear.
      if (((Integer.rotateLeft(x, 16) ^ st ^ y) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps each of the first 32 ints to an output at the same index, with state chained from element
   * to element. A null array gives an empty result, and arr is never written.
   */
  public int[] mixInts(int[] arr) {
    int st = seed;
    int x = 707739194;
    int y = Integer.bitCount(st) ^ 0x2A2F3E3A;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        y ^= y - st;
        x = (x + k) * 213;
      }
      int p = x + y - (y - seed);
      int q = p + ((y + p) * 557 - p * v);
      int r = q + ((st ^ q) + (q >>> (seed & 31)));
      x = r - ((r + y) * 531 - (Integer.bitCount(v) ^ y));
      // v + x wraps on overflow, so a large v can turn negative and take the second branch.
      if (v + x >= 30) {
        x = x + y + ((st | seed) ^ st & 0xCB);
        st += seed ^ x;
      } else {
        y = x - seed ^ (x + st) * 727;
      }
      st ^= st - seed ^ (st ^ st);
      out[i] = Integer.rotateLeft(x, 5) ^ st ^ y;
    }
    return out;
  }

  /**
   * Combines x, y and seed into one int. Which branch runs depends on whether q + p exceeds x as a
   * wrapped signed sum.
   */
  public int mixTwo(int x, int y) {
    int p = y ^ x ^ seed;
    int q = Integer.reverse(p) ^ 0x2A2F3C99;
    int u;
    // In the second branch, u comes only from constants, so every input that lands there starts
    // the tail from the same u.
    if (q + p > x) {
      q += (p >>> (x & 31)) + (q + 707738777) * 259;
      u = p - ((0x2A2F3C99 ^ seed) + Integer.rotateRight(p, seed & 31));
    } else {
      u = Integer.lowestOneBit(707738777) ^ 0x2A2F3C99;
    }
    int v = q + Integer.rotateLeft(u, x & 31);
    int rot = Integer.rotateLeft(707738777, v & 31);
    int w = v - ((rot + rot) * 39 ^ ((seed | rot) ^ rot & 0x72));
    return Integer.rotateLeft(rot, 28) + w ^ u;
  }

  /**
   * Mixes a single int with seed. Four rounds, i = 3 down to 0, either subtract w = u * s from u
   * or rotate s into itself, depending on whether w is below the round number.
   */
  public int mixValue(int v) {
    int q = seed ^ v;
    int h = Integer.reverse(q) ^ 0x2A2F3E3A;
    int r = 0x2A2F3E3A ^ Integer.rotateRight(707739194, seed & 31) - (q + 707739194) * 249;
    int s = h + seed + (seed + h) * 723;
    int rot = Integer.rotateRight(h, h & 31);
    int t = Integer.rotateLeft(s, v & 31) ^ rot;
    int u = r - (s * v ^ s - v) - (s << (seed & 31));
    for (int i = 3; i >= 0; i--) {
      int w = u * s;
      // The rotation distance t & 31 stays the same in every round because t is fixed before the
      // loop.
      if (w < i) u = u - w; else s = s ^ Integer.rotateRight(s, t & 31);
    }
    return s ^ Integer.rotateLeft(u, 3) - t;
  }

  /**
   * Returns running totals: acc starts at 0 and each element's 64-bit value is subtracted with
   * wraparound. So out[i] is minus the sum of values 0 through i, modulo 2^64, and out[i - 1] -
   * out[i] gives back element i's value. At most 32 elements are read, and null gives an empty
   * array.
   */
  public long[] cumulativeHashes(int[] arr) {
    int a = seed;
    int b = 0x2A2F3FA2 ^ Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The conditional picks seed ^ b unless b * a equals b, in which case the element's reversed
      // bytes enter a instead.
      a ^= b * a != b ? seed ^ b : Integer.reverseBytes(v) ^ a;
      int d = a + b;
      for (int j = 0; j < 2; j++) {
        if (((a | d) ^ a & 0x47) > 23) {
          a += b + a;
        } else {
          a ^= ((seed | b) ^ b & 0x10B) + (Integer.bitCount(d) ^ d);
        }
      }
      b = b - (d >>> (b & 31)) - ((Integer.lowestOneBit(seed) ^ a) - (a - a));
      // The packed long is subtracted, not XORed, so the totals accumulate by wrapping
      // subtraction.
      acc = acc - ((((long) (Integer.rotateLeft(d, 22) ^ a ^ b)) << 32) ^ (d & 0xFFFFFFFFL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives one int from x and seed through a four-way switch and a two-way branch.
   */
  public int xorBytesHash(int x) {
    int p = seed ^ x;
    int q = Integer.reverseBytes(p) ^ 0x2A2F3C23;
    int g = p ^ ((q | x) ^ q & 0x13D);
    // The switch key is masked to 0..3, so exactly one of the four cases runs on each call.
    switch (Integer.rotateRight(g, seed & 31) & 3) {
      case 0: q += q + q + (707738659 << (g & 31)); break;
      case 1: {
        int hb = Integer.highestOneBit(x) ^ g;
        g ^= Integer.rotateRight(707738659, g & 31) ^ hb;
        break;
      }
      case 2: g -= q + g + (Integer.reverse(seed) ^ g); break;
      case 3: q -= g * g + (707738659 + q) * 789; break;
    }
    int m = (g | g) ^ g & 0x299;
    int hi;
    int lo;
    // g * x equals x when, for example, x is 0 or g is 1. In that case hi and lo come from the
    // second branch.
    if (g * x != x) {
      hi = g - (Integer.rotateLeft(m, m & 31) + ((q | g) ^ q & 0x3A7));
      lo = Integer.reverse(q) ^ q;
    } else {
      hi = q >> (seed & 31);
      lo = (m + x) * 907;
    }
    int e = hi - lo;
    int f = q + (((q | x) ^ q & 0x2D6) - Integer.rotateRight(e, q & 31));
    return Integer.rotateLeft(m + (f >>> (x & 31)), 2) - f ^ e;
  }

  /**
   * Output byte i combines input byte i with the running d and c state. At most 32 bytes are
   * produced, and a null array gives an empty result.
   */
  public byte[] xorBytes(byte[] bytes, int v) {
    int d = 707739430;
    int c = Integer.reverse(v ^ seed) ^ 0x2A2F3F26;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = bytes[i];
      int p = (c | c) ^ c & 0x354;
      Integer.reverse(p);
      for (int j = 0; j < 2; j++) {
        c -= c - c;
      }
      d -= c ^ d;
      // + binds tighter than >>>, which binds tighter than ^, so x + d is formed first, then d >>>
      // (p & 31), then the XORs. Only the low 8 bits survive the cast.
      out[i] = (byte) (x + d ^ d >>> (p & 31) ^ Integer.rotateLeft(d, 31) ^ c);
    }
    return out;
  }

  /**
   * Rekeys the map through a fourth mixing path, in the input's iteration order and with state
   * chained across entries. Keys are prefix + key + an unsigned hex tag, and values pass through
   * String.valueOf. A null map gives an empty map.
   */
  public Map<String, String> hashKeysD(Map<String, String> map, String saltPrefix) {
    int st = seed;
    int x = 707738896;
    int y = Integer.bitCount(st) ^ 0x2A2F3D10;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = (saltPrefix == null) ? "" : saltPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int key = k.hashCode();
      int p = x + (x ^ key);
      for (int i = 0; i < 2; i++) {
        y ^= (y + st) * 245;
      }
      st = y - key;
      int q = p - ((y + y) * 143 + (Integer.reverseBytes(y) ^ st));
      int r = q ^ (q + key ^ ((y | key) ^ y & 0x2D7));
      x = r ^ r >> (st & 31);
      for (int i = 0; i < 2; i++) {
        x -= key;
        y -= y + x;
      }
      // The tag folds rotateLeft(x, 17) + y with st. A repeated output key keeps its first
      // position and takes the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 17) + y ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to an output at the same index. a and c carry state from
   * element to element, and a null array gives an empty result.
   */
  public int[] transformInts(int[] arr) {
    int a = seed;
    Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int c = 707739202;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = c * v + (c + seed) * 529;
      a += p + seed;
      c = (c + p) * 931 ^ p - a;
      // pick is the low two bits of the scaled sum: 0 updates c, 1 adds a * c to p, and 2 or 3 XOR
      // p with p - seed.
      int pick = (p + v) * 205 & 3;
      if (pick != 0) {
        if (pick != 1) {
          p ^= p - seed;
        } else {
          p += a * c;
        }
      } else {
        c += Integer.rotateLeft(a, v & 31) - Integer.rotateRight(p, p & 31);
      }
      int m = p - ((p << (c & 31)) + (c + c)) + (v ^ a);
      out[i] = Integer.rotateLeft(c, 18) + m ^ a;
    }
    return out;
  }

  /**
   * Returns the hashes of the first 32 elements, not the elements themselves, sorted by selection
   * sort ascending or, when descending is true, descending. The input array is never written.
   */
  public int[] sortedCopy(int[] arr, boolean descending) {
    int st = seed;
    int x = 707739537;
    int y = Integer.bitCount(st) ^ 0x2A2F3F91;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] cpy = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // y - st < y compares a wrapped difference with y, so the branch depends on overflow as well
      // as on the sign of st.
      if (y - st < y) {
        x = st ^ v;
        y = (y & 0x207 ^ (y | v)) + (x >> (v & 31));
      } else {
        st -= (seed + y) * 283 + (x + v);
      }
      int p = st ^ (Integer.lowestOneBit(x) ^ x);
      int q = p + x;
      int r = y - (q - Integer.rotateRight(y, p & 31));
      y = r ^ (seed * x ^ x >> (seed & 31));
      st = p * v + q;
      cpy[i] = Integer.rotateLeft(x, 21) + y ^ st;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // The same selection sort as in sortedHashes: each pass swaps the smallest (or largest)
      // remaining hash into position i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? cpy[j] > cpy[best] : cpy[j] < cpy[best]) best = j;
      }
      int tmp = cpy[i]; cpy[i] = cpy[best]; cpy[best] = tmp;
    }
    return cpy;
  }

  /**
   * Builds a 14-slot histogram from the first 64 characters of input, read in reverse. Each
   * character adds 1 to 4 to one slot, so the total lies between n and 4n. Null or empty input
   * gives all zeros.
   */
  public int[] countBuckets3(String input) {
    int st = seed;
    int x = 707738645;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3C15;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int p = st - ((st | ch) ^ st & 0xB0);
      int q = y - (Integer.rotateLeft(y, p & 31) + (p << (y & 31)));
      int sel = (x + seed) * 603 & 3;
      if (sel == 0) {
        q = (Integer.bitCount(q) ^ q) - (q - x);
      } else if (sel == 1) {
        p ^= q * x;
      } else if (sel == 2) {
        x += (x | x) ^ x & 0x264;
      } else if (sel == 3) {
        x = ((ch | q) ^ q & 0x367) - (x - seed);
      } else {
        int r = Integer.reverseBytes(p) ^ x;
        x ^= Integer.reverseBytes(ch) ^ q ^ r;
      }
      st = p - (Integer.reverse(seed) ^ q ^ (Integer.bitCount(seed) ^ q));
      y = q - (st - st);
      // Clearing the sign bit before % 14 keeps the index between 0 and 13. The weight (y & 3) + 1
      // is between 1 and 4.
      counts[((Integer.rotateLeft(x, 29) - y ^ st) & 0x7FFFFFFF) % 14] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits the first 64 characters of input, in forward order, into non-empty runs. A run closes
   * when bit 1 of the folded state is clear. Joining the runs gives the capped prefix. Null or
   * empty input gives a zero-length array.
   */
  public String[] splitRuns(String input) {
    int st = seed;
    int x = 707739327;
    int y = Integer.bitCount(st) ^ 0x2A2F3EBF;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int p = st ^ y + x + (st + st) * 683;
      int q;
      if (((x | x) ^ x & 0x398) != x) {
        q = p + (p - y);
        x -= q * y;
      } else {
        q = (p + p) * 631;
      }
      int r = (x | q) ^ q & 0x29F;
      st = q - ((r + y) * 741 - Integer.rotateLeft(q, q & 31));
      // sel comes from seed XOR y, masked to 0..3: 0 rotates r, 1 updates y, and 2 or 3 subtract y
      // * st from r.
      int sel = (seed ^ y) & 3;
      if (sel != 0) {
        if (sel != 1) {
          r -= y * st;
        } else {
          y += st + y - (r - y);
        }
      } else {
        r ^= Integer.rotateLeft(r, y & 31) - Integer.rotateRight(r, seed & 31);
      }
      x = r ^ (Integer.lowestOneBit(st) ^ r) + (Integer.lowestOneBit(seed) ^ st);
      sb.append(ch);
      if (((Integer.rotateLeft(x, 19) + y ^ st) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Chunks the first 64 characters of input in forward order. A chunk closes when bit 0 of the
   * folded state is clear. Null or empty input gives an empty list.
   */
  public List<String> chunkByRounds(String input) {
    int st = seed;
    int x = 707739195;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3E3B;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int sh = st & 31;
      for (int k = 0; k < 2; k++) {
        y ^= y;
      }
      int p = y - (st >>> sh ^ st + x);
      st ^= p ^ x;
      int q = p * st + (x + p) * 29;
      for (int k = 1; k >= 0; k--) {
        if (p * p != st) {
          p ^= seed * st + ((st | p) ^ st & 0x154);
        } else {
          p -= (p + st) * 437 + (st ^ k);
        }
      }
      x = (q * st ^ p + ch) + q;
      y = p + (Integer.rotateRight(st, x & 31) ^ x - st);
      sb.append(ch);
      // The mask 1 tests only the lowest bit, so this splitter can close a chunk after any
      // character whose state has that bit clear.
      if (((Integer.rotateLeft(x, 12) + y ^ st) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Creates a new MixHasher6 on each call and mixes its mixInt result h with seed and constants. A
   * branch on h and four feedback rounds on x follow.
   */
  public int mixWithHelper(int v) {
    int h = new MixHasher6().mixInt(v);
    int p = seed ^ h;
    int x = 707739148;
    int y = Integer.reverseBytes(p) ^ 0x2A2F3E0C;
    int q = p + (707739148 + h) * 853;
    int r = q + (y ^ q);
    int u = y + ((Integer.highestOneBit(r) ^ y) - r * r);
    int w;
    // The branch compares the rotated constant with h as signed ints. Only the first branch
    // replaces x before the rounds.
    if (Integer.rotateRight(707739148, seed & 31) < h) {
      w = u + 707739148 * u;
      x = 0x2A2F3E0C ^ Integer.rotateLeft(707739148, seed & 31) + 707739144;
    } else {
      w = u ^ Integer.rotateRight(u, seed & 31);
    }
    Integer.rotateRight(x, r & 31);
    for (int k = 0; k < 4; k++) {
      x ^= w - seed + (seed + x) * 245;
    }
    return Integer.rotateLeft(x, 23) + w ^ r;
  }

  /**
   * Hashes each of the first 32 elements, with state chained from element to element, then sorts
   * the hashes by insertion sort, ascending or, when descending is true, descending. The output
   * holds hashes, not input values, and arr is never written.
   */
  public int[] insertionSortedHashes(int[] arr, boolean descending) {
    int st = seed;
    int x = 707739252;
    int y = Integer.reverse(st) ^ 0x2A2F3E74;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int sh = arr[i] & 31;
      int p = st - ((x << sh) + (st - y));
      int q = p ^ ((seed + p) * 441 ^ y * x);
      for (int k = 0; k < 4; k++) {
        y ^= ((q | seed) ^ q & 0x1C7) - (y ^ q);
        x += q ^ y;
      }
      y = x << sh;
      if (Integer.rotateRight(y, seed & 31) >= y) {
        st = q - ((q | y) ^ q & 0x2B1);
        x += y - st;
      } else {
        st = (q + y) * 309 ^ q * y;
      }
      out[i] = Integer.rotateLeft(x, 1) + y ^ st;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Each pass shifts larger (or smaller) earlier entries one place right and drops cur into
      // the gap: ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
      int cur = out[i];
      int j;
      // The strict comparison stops at an equal value, so equal hashes are never moved past each
      // other.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Chunks the first 64 characters of input in forward order. A chunk closes when bit 1 of
   * rotateLeft(x, 9) ^ st ^ y is clear. Null or empty input gives an empty list.
   */
  public List<String> chunkByRotation(String input) {
    int st = seed;
    int x = 707739382;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3EF6;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p = (x | y) ^ y & 0x267;
      st += p - y + (p >>> (seed & 31));
      for (int k = 0; k < 4; k++) {
        if ((y + p) * 193 != y) {
          p -= (st | y) ^ st & 0x199;
        } else {
          y = y * y ^ st * st;
        }
      }
      y = Integer.rotateLeft(p, p & 31);
      x = p ^ (y - y ^ (seed + y) * 69);
      sb.append(ch);
      if (((Integer.rotateLeft(x, 9) ^ st ^ y) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns one long for each of the first 32 elements, where out[i] is the XOR of the per-element
   * 64-bit values up to i. So out[i] ^ out[i - 1] gives back element i's value.
   */
  public long[] chainHashesTriple(int[] arr) {
    int st = seed;
    int x = 707739622;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3FE6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      // parts holds three values derived from p, y and the element, which the next loop folds into
      // x one after another.
      int[] parts = new int[3];
      int v = arr[i];
      int p = st ^ ((x | st) ^ x & 0x20C) - x * st;
      parts[0] = Integer.rotateRight(p, p & 31);
      parts[1] = y + y;
      parts[2] = Integer.reverse(v) ^ y;
      for (int j = 0; j < 3; j++) {
        x -= y + x ^ y - parts[j];
      }
      int q = Integer.bitCount(v) ^ y;
      int r = q + x * seed;
      st = r - ((v + r) * 95 + (x ^ x));
      y -= Integer.reverseBytes(seed) ^ st;
      if (st * st == x) {
        st -= (st + y) * 167;
      } else {
        x += seed ^ y;
      }
      // The high word folds x, st and y, and the low word is x masked against sign extension. Both
      // are XORed into the running acc.
      acc ^= (((long) (Integer.rotateLeft(x, 17) ^ st ^ y)) << 32) ^ (x & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a single int with seed. Three rounds, k = 2 down to 0, either XOR r with q ^ r or reset
   * r to 0 and XOR it with a masked mix of p and k, depending on whether seed * r is below r.
   */
  public int mixSingle(int v) {
    int y = seed ^ v;
    int p = Integer.bitCount(y) ^ 0x2A2F3E23;
    int q = y - p + 707739171 * seed;
    int r = y + (Integer.bitCount(q) ^ p);
    for (int k = 2; k >= 0; k--) {
      int t;
      if (seed * r < r) {
        t = q ^ r;
      } else {
        r = p ^ p;
        t = (p | k) ^ p & 0xDA;
      }
      r ^= t;
    }
    // sh is p shifted right by v & 31, so its value depends on the input's low five bits as well
    // as on p.
    int sh = p >> (v & 31);
    int w = seed + sh ^ Integer.rotateRight(r, sh & 31) - (r + r) * 687;
    if ((seed + sh) * 809 < sh) {
      w -= r * v + (sh ^ v);
      sh ^= (v ^ w) - (sh - r);
    } else {
      r -= w - sh;
    }
    return Integer.rotateLeft(sh, 21) ^ r ^ w;
  }

  /**
   * Combines x, y and seed into one int. Three rounds update q unless r + q equals r, which
   * happens only when q is 0, in which case p is updated instead.
   */
  public int mixPairAlt(int x, int y) {
    int p = x ^ y ^ seed;
    int q = Integer.reverse(p) ^ 0x2A2F3F34;
    int r = 707739444 + (seed + p) * 265;
    for (int k = 0; k < 3; k++) {
      if (r + q != r) {
        q -= q << (r & 31) ^ p * q;
      } else {
        p -= Integer.rotateLeft(q, p & 31);
      }
    }
    int u = q - (q + seed ^ r + q);
    int w = u - (Integer.highestOneBit(seed) ^ u);
    return p ^ Integer.rotateLeft(r, 7) - w;
  }

  /**
   * Builds an 8-slot histogram from the first 64 characters of input, in forward order. The weight
   * (q & 3) + 1, from 1 to 4, comes from q rather than from a state word. Null or empty input
   * gives all zeros.
   */
  public int[] countBuckets8(String input) {
    int st = seed;
    Integer.reverseBytes(st);
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    int[] counts = new int[8];
    int x = 707739570;
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p = x ^ x ^ st + x;
      for (int j = 0; j < 4; j++) {
        p = p + (seed + st - ((st | ch) ^ st & 0x2CF)) ^ (Integer.reverseBytes(j) ^ x);
      }
      for (int k = 0; k < 3; k++) {
        st ^= st >> (st & 31);
        x ^= (x >> (x & 31)) - (p >> (st & 31));
      }
      st += p ^ ch;
      int q = (p ^ x - st) + (ch ^ x ^ st + st);
      // Clearing the sign bit before % 8 keeps the slot between 0 and 7.
      counts[((Integer.rotateLeft(x, 7) ^ st ^ q) & 0x7FFFFFFF) % 8] += (q & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes x, y and seed, then takes the greatest common divisor of two positive longs built from
   * |x|, |y| and one byte each of lo and hi. The result is the gcd XORed with a further int mix,
   * which is sign-extended to long.
   */
  public long gcdMix(int x, int y) {
    int p = x ^ y ^ seed;
    int q = Integer.reverseBytes(p) ^ 0x2A2F3FE4;
    int sh = p & 31;
    int r = q + Integer.rotateLeft(q, sh);
    int u = 0x2A2F3FE4 ^ (r ^ x);
    int w = r + (((r | p) ^ r & 0x3D0) + u * u);
    int sel = (p + x) * 97 & 3;
    if (sel != 0) {
      if (sel != 1) {
        u += sel != 2 ? (u + w) * 507 : (w | x) ^ w & 0x28B ^ (seed ^ p);
      } else {
        w += Integer.reverseBytes(x) ^ p;
      }
    } else {
      w += (Integer.highestOneBit(w) ^ u) - Integer.rotateLeft(w, sh);
    }
    int z = w ^ (u + u) * 183 + (p >>> (x & 31));
    int lo = p - ((u | u) ^ u & 0x7D);
    int hi = (z ^ lo) + (u & 0x130 ^ (u | z));
    int fin = z + Integer.rotateLeft(hi, lo & 31);
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a byte
    // and 1 makes first and second at least 1, so the loop never divides by zero.
    long first = Math.abs((long) x) + (lo & 0xFF) + 1L;
    long second = Math.abs((long) y) + (hi & 0xFF) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      // Euclid's loop ends with the gcd in first: from 12 and 18 it passes through (18, 12), (12,
      // 6) and (6, 0), giving 6.
      long rem = first % second;
      first = second;
      second = rem;
    }
    // The int expression is sign-extended before the XOR, so a negative value flips all upper 32
    // bits of the gcd.
    return first ^ (lo ^ Integer.rotateLeft(hi, 27) - fin);
  }

  /**
   * Rekeys the map through a fifth mixing path, keeping input order and chaining state across
   * entries. Keys are prefix + key + an unsigned hex tag, and values pass through String.valueOf.
   * A null map gives an empty map.
   */
  public Map<String, String> hashKeysE(Map<String, String> map, String saltPrefix) {
    int st = seed;
    int x = 707738867;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3CF3;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = (saltPrefix == null) ? "" : saltPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int key = k.hashCode();
      int p = y + y * st;
      int q = st ^ (Integer.reverse(p) ^ p);
      Integer.bitCount(key);
      for (int i = 0; i < 3; i++) {
        p -= (q + seed) * 485 + (seed + x) * 187;
      }
      int r = p - (q - x);
      // sel is the masked value from 0 to 3: 0 updates r, 1 updates q, and 2 or 3 subtract shifted
      // r and x from x.
      int sel = (Integer.reverse(r) ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          int sh = key & 31;
          x -= (r >> sh) + (x >> sh);
        } else {
          q ^= (q | key) ^ q & 0x354;
        }
      } else {
        r += (x + key) * 313 - Integer.rotateRight(q, x & 31);
      }
      st = q ^ (Integer.rotateRight(x, x & 31) ^ ((seed | q) ^ q & 0x221));
      y = r ^ ((key | r) ^ r & 0x1ED) - (x + st) * 37;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 31) - y ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds a 3-slot histogram from the first 64 characters of input, in forward order. Each
   * character adds a weight of 1 to 4 taken from x. Null or empty input gives all zeros.
   */
  public int[] countBucketsSmall(String input) {
    int x = Integer.bitCount(seed) ^ 0x2A2F3DC6;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int p = 707739078 >>> (seed & 31) ^ 707739078 * x;
      int sh = p & 31;
      int sel = p << sh & 3;
      if (sel == 0) {
        p ^= (0x2A2F3DC6 ^ ch) + Integer.rotateRight(x, ch & 31);
      } else if (sel == 1) {
        x ^= (x | x) ^ x & 0x63;
      } else if (sel == 2) {
        p ^= Integer.rotateRight(x, 6) - (p ^ x);
      } else if (sel == 3) {
        x += Integer.rotateLeft(p, sh) + (Integer.bitCount(x) ^ 0x2A2F3DC6);
      } else {
        x = 707739078 * ch;
      }
      x = x + p + p * x;
      // Clearing the sign bit before % 3 keeps the slot at 0, 1 or 2.
      counts[((Integer.rotateLeft(707739078, 15) + x ^ p) & 0x7FFFFFFF) % 3] += (x & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits the first 64 characters of input, in forward order, into non-empty chunks that close
   * when bits 1 and 2 of the folded state are both clear. The chunks come back as an array, and
   * null or empty input gives a zero-length array.
   */
  public String[] splitByRotation(String input) {
    int st = seed;
    int x = 707738975;
    int y = Integer.reverse(st) ^ 0x2A2F3D5F;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      for (int k = 0; k < 4; k++) {
        x ^= x - seed;
      }
      int sh = y & 31;
      x = x * y ^ Integer.rotateRight(st, sh);
      for (int k = 0; k < 3; k++) {
        st = Integer.rotateLeft(x, sh) - (st + y);
        x ^= x + st;
      }
      y ^= (seed | st) ^ st & 0x9A;
      sb.append(ch);
      // The rotation and XOR fold all three state words before the mask 6 test.
      if (((Integer.rotateLeft(x, 17) - y ^ st) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts labels for at most the first 32 tokens. Each label is the trimmed token followed by a
   * one- or two-digit hex tag from 0 to 1f. The tag depends on the chained state, so the same
   * token at different positions can get different labels. Counts keep first-seen order.
   */
  public Map<String, Integer> countTokens(String[] toks) {
    int st = seed;
    int x = 707738777;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3C99;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      // A null token contributes hashCode 0 and the empty text, so its label is only the hex tag.
      int hc = (tok == null) ? 0 : tok.hashCode();
      int p = st - Integer.rotateLeft(st, y & 31);
      int q = x + ((y ^ hc) - (y - hc)) - Integer.rotateRight(p, p & 31);
      if ((p + p) * 103 < p) {
        y -= Integer.rotateLeft(p, hc & 31);
        Integer.highestOneBit(y);
      } else {
        q -= q + p + (p ^ Integer.highestOneBit(p));
      }
      st = y << (q & 31);
      x = seed * st - (y - q);
      // & 0x1F limits the tag to 0..31, printed as "0" to "1f", e.g. 26 gives "1a".
      String label = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) ^ st ^ y) & 0x1F);
      // A label seen for the first time gets count 1; a repeat raises its stored count by one.
      Integer prev = counts.get(label);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /**
   * Maps each of the first 32 ints to an output at the same index, with state chained from element
   * to element. A null array gives an empty result.
   */
  public int[] scrambleInts(int[] arr) {
    int st = seed;
    int x = 707739187;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3E33;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      y = (y - (st + y) * 201 + v) * 737 - (seed + st);
      int p = st & 0x132 ^ (x | st);
      x = y + v;
      for (int k = 0; k < 2; k++) {
        int q = x ^ p;
        p = p + p + q;
        y = (x | v) ^ x & 0x134 ^ q;
      }
      if (((y | x) ^ y & 0x10) != y) {
        p += (x | p) ^ x & 0x2C1;
        x ^= (seed | y) ^ y & 0x1B7;
      } else {
        y ^= (x | v) ^ x & 0x391;
      }
      st = (p ^ Integer.bitCount(y)) - (Integer.reverseBytes(v) ^ y);
      out[i] = Integer.rotateLeft(x, 28) - y ^ st;
    }
    return out;
  }

  /**
   * Digests at most the top-left 16 by 16 cells of m, reading each row's capped columns from last
   * to first. Null rows are skipped. Each cell goes through three scratch values, a y round and
   * three mixing rounds.
   */
  public long checksum2DAlt(int[][] m) {
    int st = seed;
    int x = 707738752;
    int y = Integer.reverseBytes(st) ^ 0x2A2F3C80;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int cc = 0; cc < cols; cc++) {
        int[] tmp = new int[3];
        // cols - 1 - cc reads the capped row in reverse, e.g. indexes 2, 1, 0 for a row of length
        // 3.
        int v = m[r][cols - 1 - cc];
        x -= st + v + Integer.rotateLeft(st, seed & 31);
        tmp[0] = v * y;
        tmp[1] = (st + y) * 839;
        tmp[2] = x + st;
        for (int i = 0; i < 3; i++) {
          y -= (seed + st) * 871 + (st - tmp[i]);
        }
        y = st + y ^ y;
        st = Integer.rotateLeft(y, seed & 31);
        for (int k = 0; k < 3; k++) {
          int sh = k & 31;
          if (y >>> sh < y) y ^= st * y ^ ((seed | y) ^ y & 0x324);
          else st = x >> sh;
        }
      }
    }
    // Packs the folded state into the high word and x, masked against sign extension, into the low
    // word.
    return (((long) (Integer.rotateLeft(x, 21) - y ^ st)) << 32) ^ (x & 0xFFFFFFFFL);
  }

  /**
   * Groups the first 32 elements, visited from the last down to index 0, into up to 8 buckets
   * chosen by the chained state. Each list holds v ^ y rather than v.
   */
  public Map<Integer, List<Integer>> bucketByHash8(int[] arr) {
    int st = seed;
    int x = 707739195;
    int y = Integer.reverse(st) ^ 0x2A2F3E3B;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // n - 1 - i visits the capped elements in reverse, so state from later elements shapes the
      // buckets of earlier ones.
      int v = arr[n - 1 - i];
      y += (seed | x) ^ x & 0x2D7;
      int p = st - ((x ^ v) - (y >> (v & 31)));
      x -= (x + p) * 75 ^ (p ^ p);
      int q = p ^ (Integer.reverseBytes(v) ^ y) - (Integer.reverseBytes(seed) ^ y);
      for (int k = 1; k >= 0; k--) {
        if (y >>> (q & 31) < k) {
          q = seed ^ y;
        } else {
          y += x - q;
        }
      }
      st = Integer.rotateRight(q, q & 31) + (x + y) * 261;
      // Clearing the sign bit before % 8 keeps the bucket key between 0 and 7.
      int bucket = ((Integer.rotateLeft(x, 29) + y ^ st) & 0x7FFFFFFF) % 8;
      List<Integer> list = buckets.get(bucket);
      // A bucket's list is created the first time it is used, so only filled buckets appear, in
      // the order they were first filled.
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ y);
    }
    return buckets;
  }

  /**
   * Mixes a single int with seed through constant-driven steps and three feedback rounds.
   */
  public int mixRounds(int v) {
    int p = v ^ seed;
    int q = Integer.reverseBytes(p) ^ 0x2A2F3CBA;
    int r = q ^ Integer.rotateRight(p, p & 31) + (q + 707738810);
    int u = p - ((r ^ p) - (707738810 + p) * 891);
    int w = r + (0x2A2F3CBA ^ r);
    int z = 707738810 + (w * u ^ (w + w) * 887) + (w >>> (u & 31));
    int sum;
    int k = 3;
    // The do-while runs three times: k goes from 3 to 2 to 1, and the loop stops when --k reaches
    // 0. sum keeps the value from the last pass.
    do {
      sum = w + z;
      int t = z + sum;
      z = Integer.rotateLeft(z, seed & 31) ^ t;
    } while (--k > 0);
    return Integer.rotateLeft(z, 25) ^ sum ^ w;
  }

  /**
   * Groups the first 32 elements, in forward order, into up to 10 buckets chosen by the chained
   * state. The map is a TreeMap, so bucket keys come back in ascending order from 0 to 9. Each
   * list holds v ^ y in visit order.
   */
  public Map<Integer, List<Integer>> bucketByHash10(int[] arr) {
    int st = seed;
    int x = 707739520;
    int y = Integer.reverse(st) ^ 0x2A2F3F80;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if (st * seed <= y) {
        int t = Integer.reverseBytes(st) ^ x ^ x << (x & 31);
        st = t ^ t * x;
      } else {
        x ^= (st >> (seed & 31)) + ((seed | y) ^ y & 0xD2);
      }
      st -= y ^ v;
      int p = x - Integer.rotateRight(y, x & 31);
      int q = p ^ p;
      x = p ^ st * q;
      y = q ^ seed + q;
      int bucket = ((Integer.rotateLeft(x, 10) + y ^ st) & 0x7FFFFFFF) % 10;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      // The stored value is v XOR the current y, so the original element is not kept as is.
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Hashes at most the first 64 characters of s in forward order, with state started from base XOR
   * seed. Null and the empty string give the same result for a given base.
   */
  public int hashStringMix(String s, int base) {
    int y = base ^ seed;
    int x = 707739088;
    int z = Integer.reverse(y) ^ 0x2A2F3DD0;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      z -= (Integer.reverseBytes(x) ^ y) - (y + z) * 145;
      int p;
      int k = 3;
      // The do-while runs three times with the same inputs, so p ends up equal to one evaluation
      // of the expression.
      do {
        p = (z ^ ch | x) ^ x & 0x270 ^ (z ^ z);
      } while (--k > 0);
      int q = x - (z ^ x);
      x = q - (z + q ^ ((q | z) ^ q & 0x36D));
      int r = p - (Integer.bitCount(p) ^ p);
      y = Integer.reverseBytes(ch) ^ x ^ x >>> (r & 31) ^ r;
      for (int j = 0; j < 2; j++) {
        x += (z + y) * 85;
        z -= Integer.rotateRight(y, seed & 31);
      }
    }
    // x, y and z are folded into the int result by a rotate and two XORs.
    return Integer.rotateLeft(x, 17) ^ y ^ z;
  }
}
