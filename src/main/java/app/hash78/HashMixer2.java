/*
 * Deterministic hashing, scrambling, bucketing, chunk-splitting and sorting routines over ints,
 * longs, doubles, bytes, strings, word arrays, int matrices and string maps. Every method reads
 * the public field state at call time, and some also read a caller key or seed. No method assigns
 * state, so outputs repeat exactly for equal inputs and change together when a caller changes
 * state. Each method starts from its own fixed constants and reads only a bounded prefix of its
 * input: 16x16 cells, 32 elements or 64 chars, with sequenceHashes producing at most 64 values. It
 * carries locals such as mix, s1 and s2 from element to element, and null arrays, strings and maps
 * count as empty.
 */
package app.hash78;

import app.hash52.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer2 contains a collection of deterministic mixers over ints, strings,
 * arrays, matrices and maps, all seeded from {@link #state}.
 */
public final class HashMixer2 {

  // Set at construction; none of the mixers read it.
  public final long salt;
  /**
   * Mutable seed that every method reads when called; since nothing in this class writes it, a
   * caller that changes it shifts the results of all later calls.
   */
  public int state = 742166;

  public HashMixer2() {
    salt = 567191485L;
  }

  /**
   * Hash a matrix from top-left to bottom-right (at most 16x16 cells).
   */
  public long hashMatrixForward(int[][] m) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567192303;
    int s2 = reversed ^ 0x21ceaaef;

    // Only the top-left 16x16 block is read; a null matrix gives zero rows, and a null row is
    // skipped without touching any state, so it hashes exactly like an empty row.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][c];

          for (int k = 0; k < 3; k++) {
            // v, s1, state and mix stay fixed inside this loop, so after three passes s2 has grown
            // by three times ((s1 + v) * 849 - (state ^ mix)), with wrapping.
            s2 = s2 + (s1 + v) * 849 - (state ^ mix);
          }

          int loops = 1;
          while (loops > 0) {
            // The while loop runs its body once; the rotate distance comes from the low five bits
            // of s2.
            mix = (mix ^ Integer.rotateLeft(mix, s2 & 0x1f)) - (state + s1) * 515;
            loops--;
          }

          // s2 ^ s2 is zero, so s2 becomes s1 xor the bit-reversed cell value.
          s2 = (s1 ^ Integer.reverse(v)) - (s2 ^ s2);
          int t = Integer.reverseBytes(mix) ^ s2;
          int u = t - s2 * state + ((s2 ^ state) - (mix + state) * 853);
          s1 = u + (Integer.bitCount(state) ^ u ^ Integer.rotateRight(s2, mix & 0x1f));
        }
      }
    }

    // Shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits hold (rotl(s1,23)
    // + s2) ^ mix and the low 32 bits hold s1 read as unsigned; an empty matrix returns this value
    // for the starting seeds alone.
    return (long) (Integer.rotateLeft(s1, 23) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Same matrix walk, but each row is scanned right-to-left.
   */
  public long hashMatrixReverse(int[][] m) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567191756;
    int s2 = reversed ^ 0x21cea8cc;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Index cols - 1 - c walks each row from its last read cell to its first; for a 3-cell
          // row it reads indices 2, 1, 0.
          int v = m[r][cols - 1 - c];

          int t = (mix ^ s2) + (s1 - mix);
          // & binds before ^, so this is t ^ (t & 0x302), which is t with the bits of 0x302
          // cleared.
          mix = (t | t) ^ t & 0x302;
          s1 = (t ^ v) + t;
          s2 ^= (v | mix) ^ mix & 0x39d ^ ((mix | mix) ^ mix & 0x102);

          Integer.highestOneBit(state);

          for (int k = 0; k < 3; k++) {
            mix ^= s1 ^ s1;
          }
        }
      }
    }

    // The high half is rotl(s1,29) ^ mix ^ s2 and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 29) ^ mix ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Hash a vector into cumulative prefix checksums (one long per index, at most 32).
   */
  public long[] cumulativeHashes(int[] vals) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191948;
    int s2 = bits ^ 0x21cea98c;
    // At most 32 values are read; a null or empty array yields an empty result array.
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = vals[i];

      int t = s2 - (mix - v ^ ((s2 | v) ^ s2 & 0x2f0));
      s2 = t + ((t + state) * 397 - (mix - state));

      // + binds before &, so r is (s1 + state) masked to 0..3: 0 scales s2 by (1 - v), 1 rebuilds
      // it from s1 and v, 2 leaves it unchanged, and 3 shifts it arithmetically by the low five
      // bits of state.
      int r = s1 + state & 3;
      if (r == 0) {
        s2 -= s2 * v;
      } else if (r == 1) {
        s2 = s1 >> (s1 & 0x1f) ^ ((s1 | v) ^ s1 & 0x197) ^ s2;
      } else if (r != 2) {
        s2 >>= state & 0x1f;
      }

      int p = s1 * s2;
      s1 -= p >> (state & 0x1f);
      mix = (p + v) * 681;

      // acc is the running xor of each step's 64-bit value, so out[i] = h0 ^ ... ^ hi; with two
      // inputs, out[1] = h0 ^ h1, and h1 can be recovered as out[0] ^ out[1].
      acc ^= (long) (Integer.rotateLeft(s1, 25) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Deterministic pseudo-sequence generator from a single seed; the seed also
   * gives the length, clamped to [0..64].
   */
  public List<Long> sequenceHashes(int seed) {
    // The seed both sets the output length and enters mix, so it affects the values as well as how
    // many there are.
    int mix = state ^ seed;
    int bits = Integer.bitCount(mix);
    int s1 = 567192031;
    int s2 = bits ^ 0x21cea9df;
    List<Long> out = new ArrayList<>();

    // Length is seed clamped to 0..64: seed -5 gives an empty list, 10 gives ten values and 100
    // gives 64.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      // twist counts down from limit - 1 to 0, so the same position is mixed differently under
      // different lengths.
      int twist = limit - 1 - i;

      int k = 4;
      // The do-while body runs four times, with k at 4, 3, 2 and 1; the comparison is signed.
      do {
        if (((mix | s2) ^ mix & 0x312) >= s2) {
          mix ^= (s2 ^ twist) - (s2 >> (state & 0x1f));
        } else {
          s1 -= (mix << (state & 0x1f)) - (s2 - state);
        }
      } while (--k > 0);

      mix ^= Integer.rotateRight(mix,
          s1 + ((Integer.reverseBytes(mix) ^ s2) - Integer.rotateRight(s1, state & 0x1f)) & 0x1f)
          - (Integer.reverseBytes(state) ^ mix);
      s1 = (state + s2) * 477;
      s2 ^= Integer.highestOneBit(mix) ^ s1;

      // Each element puts (rotl(s1,5) - s2) ^ mix in the high 32 bits and s1, unsigned, in the low
      // 32 bits.
      out.add((long) (Integer.rotateLeft(s1, 5) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL);
    }

    return out;
  }

  /**
   * Copies a map, turning every key into prefix + key + a hex hash suffix.
   */
  public Map<String, String> prefixKeysMap(Map<String, String> input, String prefix) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191860;
    int s2 = bits ^ 0x21cea934;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map; otherwise the result is a fresh LinkedHashMap that
    // follows the input's iteration order.
    if (input == null) return out;

    // A null prefix acts as the empty prefix.
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key, and below a null value, into the text "null" instead of
      // failing.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      Integer.rotateLeft(mix, mix & 0x1f);

      for (int k = 0; k < 3; k++) {
        Integer.bitCount(state);
        Integer.bitCount(s2);
      }

      // s2 never changes in this loop and mix is rebuilt from s2, s1 and the key hash, while s1
      // only rotates by its own low bits; each suffix therefore depends only on the key's hash and
      // on how many entries came before it.
      mix = (s2 >>> (kh & 0x1f)) - (s2 + s1) * 377;
      s1 = Integer.rotateRight(s1, s1 & 0x1f);

      // The suffix is unsigned lowercase hex without padding, 1 to 8 digits long.
      String newKey = p + key + Integer.toHexString(Integer.rotateLeft(s1, 11) ^ mix ^ s2);
      // If two entries produce the same new key, put keeps the later value, and LinkedHashMap
      // keeps that key at the position of its first insertion.
      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix (at most 32 words).
   */
  public Map<String, Integer> countWordHashes(String[] words) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191842;
    int s2 = bits ^ 0x21cea922;
    // Words past index 31 are ignored; a null array gives an empty map.
    int n = (words == null) ? 0 : Math.min(words.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null word contributes hash 0 here and the empty string as its key text below.
      int wh = (w == null) ? 0 : w.hashCode();

      // - binds before ^, so this is (mix - wh) ^ (lowestOneBit(wh) ^ mix).
      mix = mix - wh ^ (Integer.lowestOneBit(wh) ^ mix);

      int k = 2;
      while (k > 0) {
        int band = k - 1;
        // band is 1 on the first pass and 0 on the second; the signed test decides whether s1 or
        // mix absorbs s2.
        if (((state | s2) ^ s2 & 0x49) >= band) {
          s1 ^= Integer.highestOneBit(s2) ^ mix;
        } else {
          mix -= s2 + band;
        }
        k--;
      }

      int t = s2 - (s1 ^ s2) ^ (state ^ s1) - (wh ^ mix);
      s2 = t + ((t ^ mix) + mix * s1);

      // The tag is a value 0..31 in unpadded hex, so keys end in one digit (0..f) or two (10..1f);
      // the same trimmed word can receive different tags at different positions, and "a1" with tag
      // a and "a" with tag 1a both give "a1a".
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 1) ^ mix ^ s2) & 0x1f);

      Integer prev = counts.get(key);
      // A new key starts at 1 and a repeated key is incremented; the LinkedHashMap keeps keys in
      // first-seen order.
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Maps each of the first 64 chars to a printable char in [32..95] using the mixer state.
   */
  public String scrambleText(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567192270;
    int s2 = reversed ^ 0x21ceaace;

    String str = (input == null) ? "" : input;
    // Only the first 64 chars are mapped, and the output always has exactly that many chars.
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);

      // Because int addition wraps, mix + s1 != mix holds exactly when s1 is nonzero.
      if (mix + s1 != mix) {
        mix -= mix + s2 + (s1 + s1);
      } else {
        s1 = (s2 >> (mix & 0x1f)) + (s2 + mix) * 515;
      }

      int t = s2 + ((mix | s1) ^ mix & 0x298);
      // reverseBytes widens the char to an int first, so its two bytes move into the upper half of
      // the word.
      s1 ^= ((t | t) ^ t & 0x15a) - (Integer.reverseBytes(ch) ^ t);
      s2 = t - ((Integer.lowestOneBit(ch) ^ t) - ((ch | t) ^ t & 0x34c));

      // & 0x3f keeps 0..63 and + 32 shifts that to 32..95, so 0 becomes a space and 63 becomes
      // char 95; no output char is a control char or lies above 95.
      out.append((char) (((Integer.rotateLeft(s1, 17) - s2 ^ mix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Groups masked ints (taken last to first) into 11 sorted buckets.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] vals) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191669;
    int s2 = reversed ^ 0x21cea875;

    // At most 32 values are read; a null array gives an empty map.
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // Values are visited last to first: for [a, b, c] the order is c, b, a, so each bucket list
      // holds values in that reversed order.
      int v = vals[n - 1 - i];

      mix -= mix << (s2 & 0x1f);

      Integer.lowestOneBit(s2);
      Integer.bitCount(v);

      for (int z = 0; z < 2; z++) {
        // state and mix stay fixed inside this loop, so s1 falls by 2 * ((state + mix) * 489),
        // with wrapping.
        s1 -= (state + mix) * 489;
      }

      s1 = s1 - (((state | s1) ^ s1 & 0x182) - Integer.rotateLeft(mix, mix & 0x1f))
          - (Integer.rotateLeft(s2, state & 0x1f) - (s2 - s2));

      // Clearing the sign bit before % 11 keeps the bucket in 0..10; the TreeMap returns buckets
      // in ascending key order and holds only buckets that received a value.
      int bucket = ((Integer.rotateLeft(s1, 5) - s2 ^ mix) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The stored value is v xor the current s2, not v itself, so equal inputs at different
      // positions can be stored as different numbers.
      list.add(v ^ s2);
    }

    return buckets;
  }

  /**
   * Scramble up to 32 bytes using a keyed variant of the state mixer.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    // key and state both seed mix, so the same bytes scramble differently under each key.
    int mix = key ^ state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191883;
    int s2 = bits ^ 0x21cea94b;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bv = data[i];
      // v is the byte's low five bits (0..31) and serves as a rotate distance, while
      // reverseBytes(bv) below first sign-extends the full signed byte, so -1 becomes 0xffffffff.
      int v = bv & 0x1f;

      int t = s1 - (mix + s2 + Integer.rotateLeft(mix, v));
      s2 -= Integer.rotateRight(t, state & 0x1f);
      int u = t - ((t >>> (state & 0x1f)) + (Integer.reverseBytes(bv) ^ t));

      int k = 4;
      while (k > 0) {
        // u - u - rot equals -rot, so each pass adds rotateRight(u, mix & 31) to u; with s2 fixed,
        // mix = s2 - mix swaps between two values and is back to its start after four passes.
        u -= u - u - Integer.rotateRight(u, mix & 0x1f);
        mix = s2 - mix;
        k--;
      }

      if (u + u < s2) {
        u = ((state | mix) ^ mix & 0x390) + Integer.rotateLeft(mix, v) - (mix ^ mix);
      } else {
        mix += (mix | bv) ^ mix & 0x31d ^ (s2 + mix) * 127;
      }

      int w = u + ((Integer.reverseBytes(bv) ^ mix) + (mix + u));
      s1 = w ^ (state * s2 ^ w + state);

      // The cast keeps the low 8 bits of the mixed int; the output has one byte per byte read, at
      // most 32.
      out[i] = (byte) (Integer.rotateLeft(s1, 1) - s2 ^ mix);
    }

    return out;
  }

  /**
   * Small bit-avalanche style mixer (depends on the current state).
   */
  public int mixValue(int x) {
    int s1 = state ^ x;
    int s2 = Integer.bitCount(s1) ^ 0x21ceab48;

    int r = 567192392 * s2 & 3;
    if (r != 0 && r != 1 && r != 2) {
      if (r != 3) {
        s2 += state + s2 ^ 567192392 * s1;
      } else {
        s1 = s2 ^ x;
      }
    }

    // + binds before ^, so the result is (rotl(s2 * s1, 7) + s2) ^ s1.
    return Integer.rotateLeft(s2 * s1, 7) + s2 ^ s1;
  }

  /**
   * Returns the last position (among the first 32) whose generated hash equals
   * the target, or -1 when none does.
   */
  public int indexOfHash(int[] hashes, int target) {
    // target both seeds mix and serves as the value each step is compared with.
    int mix = state ^ target;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567191496;
    int s2 = reversed ^ 0x21cea7c8;

    // Only the first 32 positions are considered; a null or empty array returns -1.
    int n = (hashes == null) ? 0 : Math.min(hashes.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = hashes[i];

      int t = s1 + (s2 - mix);
      mix += Integer.reverseBytes(t) ^ mix ^ t >> (mix & 0x1f);
      int u = t - ((state | s2) ^ s2 & 0x225 ^ Integer.rotateLeft(mix, t & 0x1f));
      s1 = u + (u + mix);

      for (int k = 0; k < 3; k++) {
        // & binds first, so the left side is (s2 | state) ^ (s2 & 0x1cd), compared with k = 0, 1
        // and 2 in turn.
        if (((s2 | state) ^ s2 & 0x1cd) != k) {
          mix += state ^ s1;
        } else {
          mix ^= Integer.rotateLeft(s1, mix & 0x1f) + (s2 + s2);
        }
      }

      // found is overwritten at every match, so the last match wins: matches at 3 and 7 return 7.
      if ((Integer.rotateLeft(s1, 31) + s2 ^ mix) == target) found = i;
    }

    return found;
  }

  /**
   * Hashes a matrix row by row, left to right, with a branch per cell.
   */
  public long hashMatrixMixed(int[][] grid) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567192328;
    int s2 = reversed ^ 0x21ceab08;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = grid[r][c];

          int t = Integer.reverseBytes(mix) ^ s1;
          // - binds before ^, so mix loses highestOneBit(state) ^ mix; every cell applies this
          // before the branch below.
          mix -= Integer.highestOneBit(state) ^ mix;
          int u = (s1 ^ (t ^ (s2 ^ state))) - (mix + state - (s2 ^ v));

          // (s2 | s2) ^ s2 & 0x134 is s2 with the bits of 0x134 cleared; only when that equals u
          // are both s2 and s1 replaced, and otherwise only s1 changes.
          if (((s2 | s2) ^ s2 & 0x134) == u) {
            s2 = (s2 + state) * 347 + Integer.rotateRight(u, state & 0x1f);
            s1 = u ^ Integer.rotateLeft(mix, v & 0x1f);
          } else {
            s1 = u - ((mix << (v & 0x1f)) - (s2 ^ u));
          }
        }
      }
    }

    // The high half is (rotl(s1,17) + s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 17) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Combines two ints into one 64-bit checksum using a gcd of their offset magnitudes.
   */
  public long modHashPair(int a, int b) {
    int s1 = a ^ b ^ state;
    int reversed = Integer.reverseBytes(s1);
    int s2 = 567192377;
    int s3 = reversed ^ 0x21ceab39;

    int s4 = (s3 >>> (s3 & 0x1f))
        - (s1 - ((Integer.highestOneBit(s3) ^ s3) - (567192377 >> (state & 0x1f))) ^ Integer.reverseBytes(a));

    for (int y = 0; y < 2; y++) {
      // s3 and s4 stay fixed, so s2 is fed back through its own multiply by 615 twice.
      s2 -= s3 - s4 + (s3 + s2) * 615;
    }

    int t = s2 - (s4 - s3);
    int u = s4 - (Integer.reverse(a) ^ t);
    int w = u << (t & 0x1f) ^ s3;

    // Both gcd operands are at least 1: abs of the widened int cannot overflow (Integer.MIN_VALUE
    // gives 2147483648), and the masked byte plus one adds 1 to 256, so % never divides by zero.
    long t1 = Math.abs((long) a) + (u & 0xff) + 1L;
    long t2 = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's loop: with t1 = 7 and t2 = 10 it steps to (10,7), (7,3), (3,1) and (1,0), leaving
    // the gcd 1 in t1.
    while (t2 != 0L) {
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }

    // The right side is u ^ (rotl(t,7) + w), sign-extended to long; the gcd fits in 32 bits, so
    // the result's high half is all ones when that int is negative and zero otherwise.
    return t1 ^ (u ^ Integer.rotateLeft(t, 7) + w);
  }

  /**
   * Keyed masking of up to 32 bytes.
   */
  public byte[] maskBytes(byte[] data, int key) {
    int mix = key ^ state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191648;
    int s2 = bits ^ 0x21cea860;

    // At most 32 bytes are read; a null array gives an empty result.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bv = data[i];

      // & binds first, so the left side is s1 with the bits of 0x263 cleared; the signed test
      // holds exactly when s1 has none of those bits set, because clearing bits never raises a
      // value whose sign bit stays put.
      if (((s1 | s1) ^ s1 & 0x263) >= s1) {
        mix = (mix ^ (s1 + mix) * 105 - ((s2 | s1) ^ s2 & 0x305)) + (s2 - s1);
      } else {
        // Doubling s1 is the only update on this path.
        s1 += s1;
      }

      int t = mix - ((Integer.reverse(s1) ^ s1) + (mix ^ s1));
      s2 += Integer.rotateRight(s1, t & 0x1f);
      // s1 - (s1 - bv) is bv, so s1 becomes the sign-extended byte; a byte of -3 gives s1 = -3.
      s1 -= s1 - bv;

      for (int k = 0; k < 2; k++) {
        s2 -= s1 - t - (Integer.bitCount(bv) ^ t);
        s1 = s2 * t - (s1 + t);
      }

      mix = t + (state + s2);
      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(s1, 17) + s2 ^ mix);
    }

    return out;
  }

  /**
   * Maps the first 64 chars, last to first, to printable chars in [32..95].
   */
  public String scrambleTextReversed(String input) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567192371;
    int s2 = reversed ^ 0x21ceab33;

    String str = (input == null) ? "" : input;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Characters are read from index n - 1 down to 0, so "abc" is visited as c, b, a.
      char ch = str.charAt(n - 1 - i);

      int k = 3;
      do {
        // The body runs three times with k at 3, 2 and 1; the product wraps before the signed
        // comparison.
        if ((s2 + s1) * 945 > k) {
          s1 ^= (state | s1) ^ s1 & 0x379;
        } else {
          mix -= (state + s1) * 601 + Integer.rotateLeft(s2, s2 & 0x1f);
        }
      } while (--k > 0);

      int[] parts = new int[4];
      int t = s2 - (s1 - state);
      int u = mix - (mix + ch) * 535;
      parts[0] = s1 - u;
      parts[1] = Integer.rotateLeft(u, u & 0x1f);
      parts[2] = (state | u) ^ u & 0x1d1;
      parts[3] = (t - (t + s1) + s1) * 3;
      for (int p = 0; p < 4; p++) {
        int part = parts[p];
      }

      s2 = u + s1;
      // + binds before ^ inside the second term, so mix gains ch with the bits of 0x1a8 of u
      // applied through (ch | u) ^ (u & 0x1a8).
      mix = (u ^ Integer.bitCount(s1)) + ((ch | u) ^ u & 0x1a8);

      // As in scrambleText, & 0x3f plus 32 keeps every output char in 32..95, and the output
      // length equals min(length, 64).
      out.append((char) (((Integer.rotateLeft(s1, 8) + s2 ^ mix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Hashes up to 32 ints and returns the hashes insertion-sorted
   * (largest first when descending is set).
   */
  public int[] sortedHashCopy(int[] arr, boolean descending) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567191559;
    int s2 = reversed ^ 0x21cea807;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      s2 += Integer.rotateLeft(s2, mix & 0x1f) ^ (Integer.reverse(s2) ^ s1);

      int k = 3;
      while (k > 0) {
        mix -= s1 ^ v ^ (Integer.highestOneBit(v) ^ mix);
        s2 ^= s1 + mix - (s2 + mix);
        k--;
      }

      s1 = s1 ^ (s1 ^ mix) - (s2 << (v & 0x1f)) ^ (s2 ^ state) ^ (state + s2) * 283 - (Integer.reverseBytes(s2) ^ mix);
      // out holds one hash per input position, not the input values; v steers the shift and mixing
      // above.
      out[i] = Integer.rotateLeft(s1, 16) + s2 ^ mix;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      // Insertion sort on signed ints; strict comparisons keep equal values in their order and
      // descending only flips the test, so [3, -1, 2] gives [-1, 2, 3] ascending and [3, 2, -1]
      // descending.
      int cur = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }

    return out;
  }

  /**
   * Produces one hash per input slot (up to 32) and returns them selection-sorted
   * (largest first when descending is set).
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191985;
    int s2 = bits ^ 0x21cea9b1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int k = 0; k < 2; k++) {
        // Two passes; each compares a rotation of s2 with s2 as signed ints and either scales s2
        // or rebuilds it from mix and state.
        if (Integer.rotateRight(s2, s1 & 0x1f) >= s2) {
          s2 = (s2 + s2) * 315;
        } else {
          s2 = mix - state + (mix - s2);
        }
      }

      mix = (mix + mix) * 443 + ((s1 | s1) ^ s1 & 0x147);
      s1 = (s1 ^ ((mix | state) ^ mix & 0x26d ^ s2 * state)) - (s2 << (state & 0x1f));

      for (int k = 0; k < 4; k++) {
        // The four passes rotate mix by its own low bits and add s2 + s1, which stay fixed during
        // the loop.
        mix = Integer.rotateRight(mix, mix & 0x1f) + (s2 + s1);
      }

      out[i] = Integer.rotateLeft(s1, 26) + s2 ^ mix;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest (or largest) of out[i..n-1] and swaps it into slot i; only
      // strict comparisons move t, so ties keep the first one found, and the swap with t == i
      // leaves the array unchanged.
      int t = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[t] : out[j] < out[t]) {
          t = j;
        }
      }
      int temp = out[i];
      out[i] = out[t];
      out[t] = temp;
    }

    return out;
  }

  /**
   * Cumulative xor of per-element 64-bit hashes (up to 32 elements).
   */
  public long[] accumulateLongSums(int[] vals) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567192459;
    int s2 = reversed ^ 0x21ceab8b;

    // At most 32 values are read; a null array gives an empty result.
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = vals[i];

      s1 += (Integer.lowestOneBit(mix) ^ s2) + Integer.rotateRight(s2, v & 0x1f);
      int t = (Integer.reverse(state) ^ mix) + Integer.rotateLeft(mix, state & 0x1f);
      // s2 ^ s2 is zero, so u starts equal to s2.
      int u = s2 + (s2 ^ s2);
      mix = Integer.bitCount(s1) ^ t;

      // The product wraps before the signed comparison with mix.
      if ((u + s1) * 667 > mix) {
        u ^= (mix ^ mix) + mix * u;
        mix ^= u + u ^ mix - state;
      } else {
        s1 -= Integer.reverse(s1) ^ u;
      }

      s2 = u - mix + (s1 >>> (u & 0x1f));

      // acc is the running xor of each step's 64-bit value, so out[i] = h0 ^ ... ^ hi.
      acc ^= (long) (Integer.rotateLeft(s1, 12) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Modular pair hash with a four-way branch on the mixed inputs.
   */
  public long modHashPairKeyed(int a, int b) {
    int s1 = a ^ b ^ state;
    int bits = Integer.bitCount(s1);
    int s2 = 567191886;
    int s3 = bits ^ 0x21cea94e;

    int prod = s1 * s3;
    // r is the wrapped product masked to 0..3, and each value updates a different one of s3, s1 or
    // s2.
    int r = prod & 3;
    if (r == 0) {
      s3 = Integer.rotateRight(s1, state & 0x1f) - prod;
    } else if (r == 1) {
      s1 -= (s3 ^ s1) - (Integer.lowestOneBit(s1) ^ s1);
    } else if (r == 2) {
      s2 = 0x21cea94e ^ (Integer.highestOneBit(state) ^ s1);
    } else {
      s1 = s3 - 567191886;
    }

    int t = s1 - ((state ^ s3) + (Integer.bitCount(s1) ^ s3));

    int w = 3;
    // Three passes; s2 is recomputed from state ^ s3 each time, and s3 absorbs t times that.
    while (w > 0) {
      s2 = state ^ s3;
      s3 ^= t * s2;
      w--;
    }

    int u = (s3 >>> (state & 0x1f)) - (s2 * a + state);

    // As in modHashPair, both operands are at least 1, so the Euclid loop never divides by zero.
    long t1 = Math.abs((long) a) + (u & 0xff) + 1L;
    long t2 = Math.abs((long) b) + (s2 & 0xff) + 1L;
    while (t2 != 0L) {
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }

    // The int on the right is (rotl(s2,26) + s3) ^ u, sign-extended to long before the xor.
    return t1 ^ (Integer.rotateLeft(s2, 26) + s3 ^ u);
  }

  /**
   * Matrix hash scanning each row right-to-left.
   */
  public long hashMatrixBackward(int[][] m) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191888;
    int s2 = bits ^ 0x21cea950;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];

          int t = (s2 ^ s1 + v) + s1;
          // Under wrapping int arithmetic, t * 271 + t * 325 equals t * 596.
          s2 = t * 271 + t * 325;

          int k = 3;
          while (k > 0) {
            // Three passes; s1 and state stay fixed, so only mix is fed back through itself.
            int u = mix ^ (Integer.reverse(s1) ^ s1);
            mix = u + (state ^ s1 ^ (u + s1) * 655);
            k--;
          }

          // highestOneBit keeps only the top set bit of the cell: 0 gives 0, any negative value
          // gives Integer.MIN_VALUE, and 12 gives 8.
          s1 ^= Integer.highestOneBit(v);
        }
      }
    }

    return (long) (Integer.rotateLeft(s1, 5) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, taken last to first, into chunks at hash-chosen points.
   */
  public List<String> splitChunksReversed(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191871;
    int s2 = bits ^ 0x21cea93f;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Chars are taken from index n - 1 down to 0, so the chunks hold the first 64 chars in
      // reverse.
      char c = s.charAt(n - 1 - i);

      mix += ((mix | s1) ^ mix & 0x114) - (s1 ^ s2);
      Integer.rotateLeft(mix, s1 & 0x1f);

      for (int k = 0; k < 3; k++) {
        // s2 and state stay fixed, so s1 falls by 3 * ((state + s2) * 859), with wrapping.
        s1 -= (state + s2) * 859;
      }

      s1 ^= state * mix - ((s2 | c) ^ s2 & 0x297);
      s2 = s1 * s1 - Integer.rotateLeft(s2, s2 & 0x1f);

      for (int k = 0; k < 3; k++) {
        if (s2 + s1 > s1) {
          s1 = (s2 | s2) ^ s2 & 0x134 ^ mix + c;
        } else {
          s1 += Integer.rotateRight(s1, k & 0x1f);
        }
      }

      buf.append(c);
      // A chunk closes after this char when bit 2 of the mixed value is clear, so no chunk is
      // empty; "abc" could yield ["cb", "a"], which joins to "cba".
      if (((Integer.rotateLeft(s1, 7) - s2 ^ mix) & 4) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Any chars left after the last split form a final chunk; empty input gives an empty list.
    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    return chunks;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix (at most 32 words).
   */
  public Map<String, Integer> countTrimmedWords(String[] words) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192348;
    int s2 = bits ^ 0x21ceab1c;

    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }

      int[] shifts = {mix - mix, s2 - mix, s2 * s2};
      for (int k = 0; k < 3; k++) {
        s1 ^= Integer.rotateLeft(s1, shifts[k] & 0x1f);
      }

      if (((s1 | state) ^ s1 & 0xf4) <= 8) {
        s1 = state + s1 ^ s1;
        mix += (s1 | mix) ^ s1 & 0x1b2;
      }

      s2 = (mix | mix) ^ mix & 0x18a;

      // The key is the trimmed word plus a hex tag of 0..1f; a null word yields just the tag.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 21) - s2 ^ mix) & 0x1f);

      Integer prev = counts.get(key);
      // A new key starts at 1 and a repeated key is incremented, in first-seen order.
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix, mixing in each word's hash.
   */
  public Map<String, Integer> countKeyedWords(String[] words) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567191889;
    int s2 = reversed ^ 0x21cea951;

    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int wh = (w == null) ? 0 : w.hashCode();

      // & binds before ^, and the final & 3 yields 0..3, which picks which of s2, mix or s1 takes
      // up the word hash or state.
      int kind = ((s2 | mix) ^ s2 & 0x318) & 3;
      if (kind == 0) {
        s2 = (s2 & 0x341 ^ (wh | s2)) + (mix + s1) * 127;
      } else if (kind == 1) {
        mix ^= Integer.bitCount(wh) ^ mix ^ s2 >>> (s2 & 0x1f);
      } else if (kind == 2) {
        s2 ^= (mix + s2) * 891 - s1 * s1;
      } else if (kind == 3) {
        s1 = ((mix | mix) ^ mix & 0x325) - (s1 - s2);
      } else {
        s1 -= (state | s1) ^ s1 & 0xbe;
      }

      int shift = mix & 0x1f;
      Integer.rotateRight(s1, shift);
      Integer.rotateLeft(s2, shift);
      // s2 becomes s2 * (1 - s1), with wrapping.
      s2 -= s2 * s1;
      mix = Integer.bitCount(state) ^ s1;

      // The key is the trimmed word plus an unpadded hex tag of 0..1f; a null word yields only the
      // tag.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 6) - s2 ^ mix) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Modular pair hash variant with its own mixing before the gcd step.
   */
  public long modHashPairAlt(int a, int b) {
    int s1 = a ^ b ^ state;
    int reversed = Integer.reverseBytes(s1);
    int s2 = 567191950;
    int s3 = reversed ^ 0x21cea98e;

    // The loop body runs once.
    int k = 1;
    while (k > 0) {
      s2 -= (Integer.reverseBytes(s2) ^ s2) - (s2 - s3);
      s3 += (s2 ^ s1) + (s2 >> (s1 & 0x1f));
      k--;
    }

    int t = s2 - (Integer.rotateRight(s3, s3 & 0x1f) ^ (s3 + s3) * 811);
    int u = (s3 ^ Integer.rotateLeft(s1, state & 0x1f)) + (t + s1);
    int w = t + ((u ^ s1) + (Integer.bitCount(state) ^ t)) - (u << (state & 0x1f));

    // Both gcd operands are at least 1, so the Euclid loop below never divides by zero.
    long t1 = Math.abs((long) a) + (s1 & 0xff) + 1L;
    long t2 = Math.abs((long) b) + (w & 0xff) + 1L;
    while (t2 != 0L) {
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }

    // - binds before ^, so the int is s1 ^ (rotl(w,8) - u), sign-extended before the xor with the
    // gcd.
    return t1 ^ (s1 ^ Integer.rotateLeft(w, 8) - u);
  }

  /**
   * Matrix hash scanning each row right-to-left with a threshold branch.
   */
  public long hashMatrixFolded(int[][] m) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192206;
    int s2 = bits ^ 0x21ceaa8e;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Each row is read right to left within the 16-cell cap.
          int v = m[r][cols - 1 - c];

          int t = s1 - s2 - (Integer.reverseBytes(v) ^ s1);
          mix = Integer.rotateRight(s2, t & 0x1f) - (t - s2);

          // The subtraction wraps and the comparison with 15 is signed.
          if (mix - v > 15) {
            s1 = (s1 + state) * 973;
            mix = s1 - mix;
          } else {
            // >> binds before ^, so s1 is xored with s2 shifted arithmetically by the cell's low
            // five bits.
            s1 = s2 >> (v & 0x1f) ^ s1;
          }
        }
      }
    }

    // The high half is (rotl(s1,18) + s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 18) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Hash over up to 32 longs, taken last to first.
   */
  public long hashLongs(long[] arr) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191591;
    int s2 = reversed ^ 0x21cea827;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      // (int)(v ^ v >>> 32) folds the high half onto the low half, the same fold Long.hashCode
      // uses; 0x0000000100000002L folds to 3.
      int t = Integer.reverseBytes(state) ^ s2 ^ (int) (v ^ v >>> 32);
      s1 += s2 ^ s2;
      int shift = s1 & 0x1f;
      s2 -= Integer.rotateRight(t, shift);
      int u = t - s1;

      for (int k = 0; k < 3; k++) {
        // Three passes with state, s1 and u fixed, so s2 is repeatedly scaled by (1 + state) and
        // shifted by s1 - u.
        s2 += state * s2 + (s1 - u);
      }

      mix = u ^ (s1 >> shift) + (state + u) * 525;
    }

    return (long) (Integer.rotateLeft(s1, 24) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Matrix hash scanning each row right-to-left with a four-way branch per cell.
   */
  public long hashMatrixBranching(int[][] m) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192016;
    int s2 = bits ^ 0x21cea9d0;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];

          int k = 2;
          while (k > 0) {
            // (s2 | s2) ^ s2 & 0x246 is s2 with the bits of 0x246 cleared; mix gains that value on
            // each of the two passes.
            mix += (s2 | s2) ^ s2 & 0x246;
            s1 ^= s2;
            k--;
          }

          int t = s1 + ((s2 | s2) ^ s2 & 0xb4);
          int u = mix + (t ^ v);
          int merged = v | t;
          // branch is 0..3: 0 rebuilds u, 1 alters t, and 2 and 3 share the last arm, where the
          // conditional picks which term is added to u.
          int branch = (t & 0x78 ^ merged) & 3;
          if (branch == 0) {
            u = t & 0x159 ^ merged;
          } else if (branch == 1) {
            t ^= s2 << (state & 0x1f);
          } else {
            u += branch != 2 ? s2 + u : (t | u) ^ t & 0x35b ^ ((state | u) ^ u & 0xb0);
          }

          mix = u ^ state + s2 + Integer.rotateLeft(t, u & 0x1f);
          s1 = t + (state ^ mix ^ s2 - s2);
          // s2 - (s1 - s2) leaves s2 equal to 2 * s2 - s1.
          s2 -= s1 - s2;
        }
      }
    }

    // The high half is (rotl(s1,24) - s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 24) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Straight-line int mixer with a single state-dependent branch.
   */
  public int mixValueAlt(int x) {
    int mixed = state ^ x;
    int reversed = Integer.reverseBytes(mixed);
    int out = 567191672;

    int t1 = mixed - ((Integer.highestOneBit(mixed) ^ mixed) - (Integer.lowestOneBit(mixed) ^ 0x21cea878));
    int t2 = t1 + ((reversed ^ 0x21cea878 ^ Integer.lowestOneBit(state)) + (0x21cea878 ^ t1));
    int prod = t2 * x;
    int t3 = t2 ^ t2 + 567191672 + (Integer.lowestOneBit(prod) ^ prod);
    int t4 = t3 + (t3 + prod + (Integer.reverseBytes(x) ^ 0x21cea878));
    int t5 = (prod ^ 0x21cea878) - 567191672 * x;
    int t6 = t4 - (567191672 >>> (t5 & 0x1f));

    // The test reads only state, so every call under the same state takes the same arm whatever x
    // is.
    if ((0x21cea878 ^ state) != 567191672) {
      out = 567191672 - ((t5 << (x & 0x1f)) - ((t6 | 0x21cea878) ^ t6 & 0x297));
    } else {
      t6 += Integer.rotateLeft(567191672, state & 0x1f);
    }

    // - binds before ^, so the result is (rotl(out,29) - t5) ^ t6.
    return Integer.rotateLeft(out, 29) - t5 ^ t6;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix (at most 32 words).
   */
  public Map<String, Integer> countTaggedWords(String[] words) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567192369;
    int s2 = reversed ^ 0x21ceab31;

    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }

      int t = (state | mix) ^ mix & 0x2c3;
      s1 = Integer.rotateLeft(s1, s1 & 0x1f) ^ t;
      int u = (Integer.lowestOneBit(s2) ^ s2) - s2 * mix;
      Integer.rotateRight(s1, state & 0x1f);

      int shift = mix & 0x1f;
      for (int k = 0; k < 3; k++) {
        // s1 + (s1 << shift) is s1 * (1 + 2^shift), so the three passes multiply s1 by that factor
        // cubed; with shift 0, s1 is doubled three times, giving 8 * s1.
        s1 += s1 << shift;
      }

      s2 = u - (Integer.lowestOneBit(mix) ^ mix);
      // mix becomes mix * (1 - state), with wrapping.
      mix -= state * mix;

      // The key is the trimmed word plus an unpadded hex tag of 0..1f; a null word yields only the
      // tag.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 29) - s2 ^ mix) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Splits the first 64 chars, taken last to first, into chunks at hash-chosen points.
   */
  public String[] splitChunksReversedToArray(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191941;
    int s2 = reversed ^ 0x21cea985;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Chars are taken last to first from the first 64.
      char c = s.charAt(n - 1 - i);

      int t = s1 - s1 * s2;
      s1 = t + ((s2 >>> (c & 0x1f)) + (state + t) * 887);
      s2 = s1 ^ c ^ (Integer.reverse(s1) ^ s1);

      int k = 3;
      while (k > 0) {
        int step = k - 1;
        // Three passes with step 2, 1, 0; the signed test picks whether mix or s1 changes.
        if ((Integer.bitCount(state) ^ s1) >= s2) {
          mix ^= mix - s1;
        } else {
          s1 -= ((mix | step) ^ mix & 0x279) - (state ^ s1);
        }
        k--;
      }

      buf.append(c);
      // & 5 tests bits 0 and 2, and a chunk closes only when both are clear.
      if (((Integer.rotateLeft(s1, 8) ^ mix ^ s2) & 5) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    // Same chunking rules as the list version, returned as an array; empty input gives a
    // zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Hash over up to 32 longs, taken last to first.
   */
  public long hashLongsReversed(long[] arr) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191861;
    int s2 = reversed ^ 0x21cea935;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      // & binds before ^, so s1 is rebuilt as (s2 | mix) ^ (s2 & 0x2ba), replacing its previous
      // value.
      s1 = (s2 | mix) ^ s2 & 0x2ba;
      // The long is folded to an int as high half xor low half before mixing.
      int t = s2 ^ (s1 ^ mix) ^ (int) (v ^ v >>> 32);
      if ((s1 ^ t) < mix) {
        mix = (mix + t) * 303;
      } else {
        // s1 ^= s1 + 1 is the only change to s1 on this path.
        s1 ^= s1 + 1;
      }
      // - binds before ^, so s2 becomes t ^ (mix - t).
      s2 = t ^ mix - t;
    }

    // The high half is (rotl(s1,22) - s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 22) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Groups masked ints into 14 buckets, in order of first use.
   */
  public Map<Integer, List<Integer>> bucketByModulo14(int[] vals) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191644;
    int s2 = bits ^ 0x21cea85c;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = vals[i];

      int t = s1 - ((s1 | state) ^ s1 & 0x44);
      s2 <<= state & 0x1f;

      int k = 4;
      while (k > 0) {
        int step = k - 1;
        // s2 stays fixed during the four passes, so t ends 8 * s2 higher; step runs 3, 2, 1, 0 in
        // the mix update.
        t += s2 + s2;
        // - binds before ^, so mix gains rotl(mix, s2 & 31) ^ (s2 - step).
        mix += Integer.rotateLeft(mix, s2 & 0x1f) ^ s2 - step;
        k--;
      }

      int[] parts = new int[3];
      s1 = t ^ (mix + t) * 41;
      parts[0] = s1 << (v & 0x1f);
      parts[1] = (s2 + s1) * 69;
      parts[2] = s2 >> (s2 & 0x1f);
      for (int p = 0; p < 3; p++) {
        // Each of the three parts pulls s2 down by (part ^ s2) - (s1 - mix), using the s2 from the
        // previous pass.
        s2 -= (parts[p] ^ s2) - (s1 - mix);
      }

      // Clearing the sign bit before % 14 keeps the bucket in 0..13; the LinkedHashMap lists
      // buckets in order of first use, and each list keeps input order.
      int bucket = ((Integer.rotateLeft(s1, 31) - s2 ^ mix) & 0x7fffffff) % 14;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The stored value is v xor the current s2, not v itself.
      list.add(v ^ s2);
    }

    return buckets;
  }

  /**
   * Int mixer with a four-way branch and a short feedback loop.
   */
  public int mixValueBranching(int x) {
    int s1 = state ^ x;
    int reversed = Integer.reverseBytes(s1);
    int s2 = 567191762;
    int s3 = reversed ^ 0x21cea8d2;

    // r is 0..3, and each value alters s1 or s2 in a different way before the shared steps.
    int r = (Integer.reverseBytes(s1) ^ s3) & 3;
    int k = 2;
    if (r == 0) {
      s1 += Integer.rotateRight(s1, x & 0x1f) + (s1 >>> (s1 & 0x1f));
    } else if (r == 1) {
      s2 = 0x21cea8d2 ^ s3 - s1;
    } else if (r == 2) {
      s2 = 567191762 + Integer.rotateRight(s3, s1 & 0x1f);
    } else if (r == 3) {
      s2 = 567191762 + ((Integer.bitCount(s1) ^ 0x21cea8d2) - (s3 - 567191762));
    } else {
      s1 -= (s1 << (s3 & 0x1f)) + 1832303820;
    }

    int t = (s2 + s3) * 619 ^ s3 - state;
    int u = s3 + state * t;
    int shift;
    // The body runs twice, with k at 2 and 1; s1 does not change in the loop, so shift is the same
    // both times and is reused below.
    do {
      shift = s1 & 0x1f;
      // When shift is 0, or u is 0 or -1, the arithmetic shift leaves u unchanged, and the else
      // arm sets u to -k.
      if (u >> shift != u) {
        u = (u + t) * 693;
      } else {
        u -= u + k;
      }
    } while (--k > 0);

    int folded = ((u | s1) ^ s1 & 0x278) - (t - state);
    int rotated = t + Integer.rotateRight(folded, shift);
    int tail = folded - (Integer.reverse(folded) ^ s1);
    // - binds before ^, so the result is (rotl(rotated,8) - tail) ^ s1.
    return Integer.rotateLeft(rotated, 8) - tail ^ s1;
  }

  /**
   * Hash over up to 32 longs, taken last to first, folding each long into an int.
   */
  public long hashLongsAlt(long[] arr) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567192045;
    int s2 = reversed ^ 0x21cea9ed;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      int t = s1 ^ (Integer.reverseBytes(s2) ^ s1);
      // The long is folded to an int; & binds before ^, so s1 = (folded | t) ^ (t & 0x1ba) ^ t.
      s1 = ((int) (v ^ v >>> 32) | t) ^ t & 0x1ba ^ t;
      int u = mix - (mix << (s1 & 0x1f));
      mix = u - (s2 - u);

      int k = 2;
      // Two passes, with k at 2 and 1, each comparing a masked s1 with mix as signed ints.
      do {
        if (((s1 | k) ^ s1 & 0x1e3) < mix) {
          s2 -= (Integer.bitCount(s2) ^ s1) - (mix - s2);
        } else {
          mix ^= s2 * s2;
        }
      } while (--k > 0);

      for (int j = 0; j < 2; j++) {
        // mix ^ (mix ^ s2 ^ state * mix) reduces to s2 ^ (state * mix).
        mix ^= mix ^ s2 ^ state * mix;
        // j is 0 then 1, so across the two passes s1 has its lowest bit flipped once per element.
        s1 ^= j;
      }
    }

    return (long) (Integer.rotateLeft(s1, 21) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Hash over up to 32 longs, taken last to first, with a threshold branch.
   */
  public long hashLongsThird(long[] arr) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191625;
    int s2 = bits ^ 0x21cea849;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // folded is the high half xor the low half of v.
      int folded = (int) (v ^ v >>> 32);

      s1 ^= s1 - folded;
      int t = mix ^ s1 - s2;

      int k = 2;
      while (k > 0) {
        // t gains s2 with the bits of 0x308 cleared on each of the two passes.
        t += (s2 | s2) ^ s2 & 0x308;
        s1 ^= s2;
        k--;
      }

      // Signed comparison after wrapping subtraction picks between rescaling s1 and lowering s2.
      if (t - s1 < s1) {
        int u = s1 ^ (folded + s1) * 339 + (s2 ^ s2);
        s1 = u - (s2 + u) * 225;
      } else {
        s2 -= (s1 | s2) ^ s1 & 0x3e5;
      }

      s2 -= Integer.rotateLeft(t, s2 & 0x1f);
      mix = t + (((s1 | s2) ^ s1 & 0xba) + (s2 + s1) * 291);
    }

    // The high half is (rotl(s1,24) + s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 24) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Hashes up to 32 ints and returns the hashes insertion-sorted
   * (largest first when descending is set).
   */
  public int[] sortedCopy(int[] arr, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192421;
    int s2 = bits ^ 0x21ceab65;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      Integer.highestOneBit(s2);
      Integer.highestOneBit(s1);
      for (int k = 0; k < 4; k++) {
        mix = Integer.highestOneBit(state) ^ s2;
      }

      // zero is s2 ^ s2, which is 0, so t = s1 - s1 * v.
      int zero = s2 ^ s2;
      int t = s1 - (s1 * v ^ zero);
      int u = s2 ^ zero - (Integer.bitCount(state) ^ t);
      int w = u - ((u + v) * 973 ^ t - mix);
      s2 = w ^ w + mix - (v + mix);
      s1 = t + ((t | t) ^ t & 0x340);

      // out holds one hash per input position, not the input values.
      out[i] = Integer.rotateLeft(s1, 10) + s2 ^ mix;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      // Insertion sort with strict comparisons: equal values keep their order and descending
      // reverses the order.
      while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }

    return out;
  }

  /**
   * Keyed hash over the first 64 chars of a string, taken last to first.
   */
  public int hashStringKeyed(String input, int key) {
    int mix = key ^ state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191879;
    int s2 = reversed ^ 0x21cea947;

    String str = (input == null) ? "" : input;
    int n = Math.min(str.length(), 64);

    for (int idx = 0; idx < n; idx++) {
      // Chars are read from index n - 1 down to 0 within the first 64.
      char ch = str.charAt(n - 1 - idx);

      s2 = mix << (s1 & 0x1f) ^ s2;
      // The char is added to s1 as its unsigned 16-bit value.
      s1 += ch;

      int t = 4;
      // Four passes; s2 and state stay fixed, so s1 is xored with the same value four times and
      // ends where it began, but the passes still apply.
      while (t > 0) {
        s1 ^= (s2 << (state & 0x1f)) - state;
        t--;
      }

      int u = (s1 + state) * 287;
      mix = u + (((ch | s2) ^ s2 & 0x134) + (state + u) * 47);

      // Two passes: s2 is rebuilt as mix * s1, then mix loses a rotation of s1 xored with state +
      // mix.
      for (int k = 0; k < 2; k++) {
        s2 = mix * s1;
        mix -= Integer.rotateRight(s1, s2 & 0x1f) ^ state + mix;
      }
    }

    // - binds before ^, so the result is (rotl(s1,17) - s2) ^ mix.
    return Integer.rotateLeft(s1, 17) - s2 ^ mix;
  }

  /**
   * Matrix hash, left to right, whose branch depends on a shift by each cell.
   */
  public long hashMatrixShift(int[][] m) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int s1 = 567191603;
    int s2 = reversed ^ 0x21cea833;

    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][c];
          int shift = v & 0x1f;

          // >>> is unsigned, so any negative s1 shifted by at most 28 is at least 8 and takes the
          // first arm.
          if (s1 >>> shift >= 5) {
            mix += ((mix | v) ^ mix & 0x19d) - state * s1;
            s2 ^= s2 + s2;
          } else {
            s1 = Integer.rotateLeft(s2, shift);
          }

          int y = s2 ^ (s2 + s1) * 569;
          // Two passes: y is shifted by 0 then 1, and each pass adds y - v to mix.
          for (int z = 0; z < 2; z++) {
            mix += y - v;
            s1 = y >> (z & 0x1f) ^ mix * mix;
          }

          s2 = (y ^ mix + y) - (v * s1 ^ (s1 + v) * 693);
        }
      }
    }

    // The high half is rotl(s1,7) ^ mix ^ s2 and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 7) ^ mix ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Builds a 14-bucket histogram from the first 64 chars. Each bucket stores a weighted count.
   */
  public int[] histogramMod14(String input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191812;
    int s2 = reversed ^ 0x21cea904;

    String s = (input == null ? "" : input);
    int n = Math.min(s.length(), 64);

    // Fourteen counters starting at zero; a null or empty input returns all zeros.
    int[] hist = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      s1 ^= s1 * s2;
      s2 = s2 ^ (Integer.reverse(mix) ^ mix) + (mix + s2) ^ (c ^ mix) - state * s1;

      int w = 4;
      // Four passes with w at 4, 3, 2 and 1 as the s2 multiplier.
      do {
        mix = mix - Integer.rotateLeft(s2, state & 0x1f) - s2 * w;
      } while (--w > 0);

      mix += (Integer.reverseBytes(state) ^ mix) + (state + mix) * 171;

      // Clearing the sign bit before % 14 keeps idx in 0..13.
      int idx = ((Integer.rotateLeft(s1, 31) + s2 ^ mix) & 0x7fffffff) % 14;
      // Each char adds 1 to 4 to one bucket, so the total over all buckets lies between n and 4n;
      // "ab" sums to 2..8.
      hist[idx] += (s2 & 3) + 1;
    }

    return hist;
  }

  /**
   * Splits the first 64 chars into chunks at hash-chosen points.
   */
  public List<String> splitChunkedWords(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192440;
    int s2 = bits ^ 0x21ceab78;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = (s2 + mix ^ (s1 & 0x3d5 ^ (s1 | s2))) - (state + mix ^ mix >> (c & 0x1f));
      s1 = (mix + mix) * 201 ^ ((t | mix) ^ t & 0x215) - (mix - mix);
      // t - (t - mix) equals mix under wrapping arithmetic.
      s2 = t - (t - mix);

      int k = 4;
      do {
        // Three of the four passes repeat with s1 fixed, so mix gains state * s1 plus the s1 term
        // four times.
        mix = mix + state * s1 + ((Integer.highestOneBit(s1) ^ s1) - s1 * s1);
      } while (--k > 0);

      buf.append(c);
      // & 6 tests bits 1 and 2, and a chunk closes only when both are clear; chunks join back into
      // the first 64 chars in order.
      if (((Integer.rotateLeft(s1, 11) ^ mix ^ s2) & 6) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    return chunks;
  }

  /**
   * Keyed hash over the first 64 chars of a string, taken last to first.
   */
  public int hashStringSeeded(String input, int key) {
    int mix = key ^ state;
    int s2 = Integer.bitCount(mix) ^ 0x21ceaaea;

    String str = (input == null) ? "" : input;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);

      int k = 2;
      // Two passes, each scaling s2 + state by 225.
      do {
        Integer.reverseBytes(s2);
        s2 = (s2 + state) * 225;
      } while (--k > 0);

      int t = s2 + c;
      int u = t * 969 ^ t;
      s2 = state + 567192298 + (0x7f56f5c0 ^ u - (mix + mix ^ (u + 567192298) * 601));
      // mix depends only on the char and the previous mix, so the string reaches mix independently
      // of s2.
      mix = (c + mix) * 625 - 1134384596;
    }

    // The rotated term is a fixed constant, so the input reaches the result only through s2 and
    // mix.
    return Integer.rotateLeft(567192298, 19) - s2 ^ mix;
  }

  /**
   * Runs the input through HashMixer5 before mixing it here.
   */
  public int mixWithHelper(int x) {
    // A new HashMixer5 is made on each call; x reaches the result only through h = m.mixWord(x).
    HashMixer5 m = new HashMixer5();

    int h = m.mixWord(x);

    int s1 = state ^ h;
    int s2 = Integer.bitCount(s1) ^ 0x21cea8da;

    int h1 = s2 ^ (state * s1 ^ Integer.rotateLeft(s2, s2 & 0x1f))
        ^ (Integer.reverse(s1) ^ 0x21cea8da ^ 567191770 * s1);
    int t = s1 - ((0x21cea8da | s1) ^ 0x40 ^ s1 + s1);
    int u = 567191770 - Integer.rotateLeft(t, state & 0x1f);

    return Integer.rotateLeft((h ^ u) + (u - t), 7) - h1 ^ t;
  }

  /**
   * Scales up to 32 doubles by a hash-derived factor in [1..128] divided by |hash| + 1.
   */
  public double[] scaleDoubles(double[] vals) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567192417;
    int s2 = bits ^ 0x21ceab61;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] scaled = new double[n];

    for (int i = 0; i < n; i++) {
      double vd = vals[i];
      // v is the low 32 bits of the IEEE 754 bit pattern: 1.0 has bits 0x3FF0000000000000L, so v
      // is 0.
      int v = (int) Double.doubleToLongBits(vd);

      s1 += mix << (s2 & 0x1f);
      int t = mix + (s1 - mix - (s2 + s1) * 445);
      s2 += s1 ^ s1 ^ Integer.rotateRight(s1, v & 0x1f);

      int u;
      // The product wraps before the comparison with t; the two arms differ in how s1 and u are
      // updated.
      if ((s1 + s1) * 637 != t) {
        int shiftA = s2 & 0x1f;
        int shiftB = t & 0x1f;
        s1 -= s1 >>> shiftA ^ t >>> shiftB;
        u = t - (s2 >> shiftA ^ s2 >>> shiftB);
      } else {
        u = ((s1 | v) ^ s1 & 0x32d) - (t ^ v);
      }

      int w = u - ((u ^ s1) + (s2 ^ s2));
      // r is 0..3, and values 2 and 3 share the last arm.
      int r = (Integer.reverse(w) ^ s1) & 3;
      if (r == 0) {
        mix = w + (v + s1) * 911;
      } else if (r == 1) {
        mix = w - (w - s1);
      } else {
        mix = w - (w * w - ((v | s2) ^ s2 & 0x41));
      }

      // The factor is 1..128 over |s2| + 1, which is at least 1 and is taken in double, so
      // Integer.MIN_VALUE gives 2147483649 without overflow; results keep the input's sign, zeros
      // stay zero, and NaN or infinite inputs stay NaN or infinite.
      scaled[i] = vd * (((Integer.rotateLeft(s1, 14) ^ mix ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
    }

    return scaled;
  }

  /**
   * Matrix hash scanning each row right-to-left; cell values are read but do not feed the mix.
   */
  public long hashMatrixDual(int[][] grid) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191911;
    int s2 = reversed ^ 0x21cea967;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Cells are visited right to left within each row.
          int v = grid[r][cols - 1 - c];

          s1 ^= state + s2 ^ ((s2 | s1) ^ s2 & 0x12b);

          // Three passes with mix fixed, each rebuilding s2 from t ^ t * mix.
          for (int k = 0; k < 3; k++) {
            int t = s2 - (mix >>> (mix & 0x1f));
            s2 = t ^ t * mix;
          }

          mix += s1 ^ s1;
          int u = s2 + (Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateRight(s2, state & 0x1f));
          // s2 becomes u * (1 - mix), with wrapping.
          s2 = u - mix * u;
        }
      }
    }

    return (long) (Integer.rotateLeft(s1, 24) ^ mix ^ s2) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix (at most 32 words).
   */
  public Map<String, Integer> countSuffixWords(String[] words) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567192091;
    int s2 = reversed ^ 0x21ceaa1b;

    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int wh = (w == null) ? 0 : w.hashCode();

      s1 += s1 * mix;
      mix -= (Integer.highestOneBit(state) ^ s2) + s2 * wh;
      s2 ^= (Integer.highestOneBit(s2) ^ s1) + s1 * wh;

      // + binds before &, so kind is (mix + s2) masked to 0..3 and picks which of s2, s1 or mix
      // changes.
      int kind = mix + s2 & 3;
      if (kind == 0) {
        s2 -= Integer.rotateRight(s2, s2 & 0x1f);
      } else if (kind == 1) {
        s1 += state * s2;
      } else if (kind == 2) {
        mix -= s1 - s2;
      } else {
        s1 ^= wh + s1;
      }

      // The key is the trimmed word plus an unpadded hex tag of 0..1f; a null word yields only the
      // tag.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 17) + s2 ^ mix) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Scales up to 32 doubles by a hash-derived factor in [1..128] divided by |hash| + 1.
   */
  public double[] scaleDoublesAlt(double[] vals) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int s1 = 567191876;
    int s2 = bits ^ 0x21cea944;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] scaled = new double[n];

    for (int i = 0; i < n; i++) {
      double vd = vals[i];
      int v = (int) Double.doubleToLongBits(vd);

      int t = s2 + (s1 - mix ^ (mix + s1) * 303);

      int k = 2;
      while (k > 0) {
        // >>> binds before <, so the test compares t shifted by state's low five bits with s1, and
        // the two passes xor mix with s1 * mix or t * s1.
        mix ^= t >>> (state & 0x1f) < s1 ? s1 * mix : t * s1;
        k--;
      }

      // s1 is rebuilt from the value bits and mix, dropping its previous value.
      s1 = (v + mix) * 411;
      s2 = Integer.rotateLeft(s1, mix & 0x1f) - s1 * mix;

      // The factor is 1..128 over |s2| + 1, computed in double, so |result| is at most 128 times
      // |vd|.
      scaled[i] = vd * (((Integer.rotateLeft(s1, 16) - s2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
    }

    return scaled;
  }

  /**
   * Counts trimmed words tagged with a hash-derived hex suffix (at most 32 words).
   */
  public Map<String, Integer> countMixedWords(String[] words) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191644;
    int s2 = reversed ^ 0x21cea85c;

    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int wh = (w == null) ? 0 : w.hashCode();

      s2 ^= mix * wh + (state + s1);
      int t = (mix + wh) * 79 + (Integer.reverseBytes(s2) ^ s1);

      // * binds before &, so kind is (s2 * state) masked to 0..3.
      int kind = s2 * state & 3;
      if (kind == 0) {
        s2 -= s1 * t;
      } else if (kind == 1) {
        s2 += Integer.reverse(wh) ^ s1;
      } else if (kind == 2) {
        t += Integer.rotateRight(t, s2 & 0x1f);
      } else if (kind == 3) {
        s1 += t * state ^ (state ^ s1);
      } else {
        t -= s2 - s1;
      }

      s1 = s1 + (s1 ^ s2) - ((t >>> (state & 0x1f)) - (Integer.highestOneBit(t) ^ s2));
      // mix is s2 shifted right unsigned by t's low five bits.
      mix = s2 >>> (t & 0x1f);

      // The key is the trimmed word plus an unpadded hex tag of 0..1f; a null word yields only the
      // tag.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 24) + s2 ^ mix) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * Scramble up to 32 bytes with a different control flow than scrambleBytes.
   */
  public byte[] scrambleBytesAlt(byte[] data, int key) {
    int mix = key ^ state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191587;
    int s2 = reversed ^ 0x21cea823;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bv = data[i];

      int t;
      if (mix - mix > 14) {
        t = s2 ^ s1;
        s2 += ((t | t) ^ t & 0x232) - Integer.rotateLeft(s1, s2 & 0x1f);
      } else {
        t = mix ^ mix - s2;
      }

      // t ^ t is zero, so s2 gains t times the sign-extended byte.
      s2 += t * bv + (t ^ t);
      s1 ^= Integer.reverseBytes(bv) ^ t ^ (s2 ^ s2);
      int u = t ^ Integer.rotateRight(s1, state & 0x1f);

      // stage is 0..3, and values 2 and 3 share the last arm.
      int stage = (s1 ^ bv) & 3;
      if (stage == 0) {
        s1 = u ^ s2;
      } else if (stage == 1) {
        u = s2 - u + (s1 ^ s1);
      } else {
        s2 = ((bv | u) ^ u & 0x146) - (s2 + s1);
      }

      mix = u + (s1 + s2) * 563;
      // The cast keeps the low 8 bits; output length equals the bytes read, at most 32.
      out[i] = (byte) (Integer.rotateLeft(s1, 29) - s2 ^ mix);
    }

    return out;
  }

  /**
   * Hash over up to 32 longs, taken last to first; element values are read but do not feed the mix.
   */
  public long hashLongsFourth(long[] arr) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int s1 = 567191902;
    int s2 = reversed ^ 0x21cea95e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      // & and >> bind before ^, so t = mix ^ ((s1 | s2) ^ (s1 & 0x210) ^ (s1 >> (s2 & 31))).
      int t = mix ^ ((s1 | s2) ^ s1 & 0x210 ^ s1 >> (s2 & 0x1f));
      mix = t ^ (Integer.rotateLeft(t, state & 0x1f) ^ (t + t) * 707);

      // Arithmetic shift, then a signed comparison, decides whether s1 grows or mix is reset from
      // s1.
      if (s2 >> (mix & 0x1f) <= mix) {
        s1 += s2 ^ s1;
      } else {
        mix = (s1 + 1) * 179;
      }

      int u = s1 - mix * mix;
      s2 = (mix + u) * 351 - u * u;
      s1 = u + Integer.rotateLeft(mix, u & 0x1f);
    }

    // The high half is (rotl(s1,24) - s2) ^ mix and the low half is s1 as unsigned.
    return (long) (Integer.rotateLeft(s1, 24) - s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Shards the first 64 chars, taken last to first, into 3 weighted slots.
   */
  public int[] histogramMod3(String input) {
    int mix = state;
    Integer.reverse(mix);

    String s = (input == null ? "" : input);
    int n = Math.min(s.length(), 64);

    int[] hist = new int[3];
    int s1 = 567192224;

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // The char is added last, so each visited char shifts t by its code.
      int t = ((mix | mix) ^ mix & 0x263) - ((Integer.reverseBytes(s1) ^ mix) - (s1 ^ s1)) + c;

      // The loop body runs once, with step 0.
      int k = 1;
      while (k > 0) {
        int step = k - 1;
        mix ^= Integer.rotateRight(s1, mix & 0x1f);
        s1 += t + step + (mix ^ t);
        k--;
      }

      // idx is 0..2 after clearing the sign bit.
      int idx = ((Integer.rotateLeft(s1, 22) + t ^ mix) & 0x7fffffff) % 3;
      // Each char adds 1 to 4 to one slot, so the three slots together sum to between n and 4n.
      hist[idx] += (t & 3) + 1;
    }

    return hist;
  }

  /**
   * Splits the first 64 chars into chunks at hash-chosen points.
   */
  public String[] splitChunksToArray(String input) {
    int mix = state;
    int s1 = 0x21ceaa52 ^ Integer.bitCount(mix);

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // t is (s1 + s1) * 9 - (mix ^ s1), with wrapping.
      int t = (s1 + s1) * 9 - (mix ^ s1);
      int u = t + (state ^ t ^ t * c);
      int w = mix + (Integer.reverse(mix) ^ mix);

      int k = 4;
      do {
        u ^= s1 >> (s1 & 0x1f);
        // Four passes with k at 4, 3, 2 and 1, each xoring w with (u | k) ^ (u & 0x71).
        w ^= (u | k) ^ u & 0x71;
      } while (--k > 0);

      int r = u - u & 3;
      if (r == 0) {
        s1 += ((s1 | c) ^ s1 & 0x3d1) - ((w | u) ^ w & 0x3d9);
      } else if (r == 1) {
        w = Integer.reverseBytes(u) ^ u ^ s1 - u;
      } else if (r == 2) {
        s1 += Integer.reverseBytes(u) ^ w;
      } else {
        s1 = (u >> (c & 0x1f)) - (u << (state & 0x1f));
      }

      // mix becomes w - (w ^ c).
      mix = w - (w ^ c);

      buf.append(c);
      // & 2 tests bit 1, and a chunk closes when it is clear; chunks keep input order and are
      // never empty.
      if (((Integer.rotateLeft(u, 6) ^ mix ^ s1) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    // Leftover chars form a final chunk, and the list is returned as an array; empty input gives a
    // zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

}
