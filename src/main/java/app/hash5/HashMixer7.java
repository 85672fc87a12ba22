/*
 * Provides deterministic hash-style transforms that turn strings, int, long and double arrays, int
 * matrices and string maps into ints, longs, printable text, sorted arrays, buckets or chunks, all
 * starting from the public seed field. No method assigns to seed or to any other field, so each
 * result depends on seed and on the arguments. Inputs are capped: the first 64 characters, the
 * first 32 array elements, a 16x16 matrix corner, and at most 64 generated values. Null reference
 * inputs are treated as empty. Most 64-bit results put a mixed word in the high half and a state
 * word, unsigned, in the low half.
 */
package app.hash5;

import app.hash13.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash helpers built from bit-mixing steps over a seed.
 */
public final class HashMixer7 {
  /**
   * Starting state for every method. It is public and non-final, so assigning a new value changes
   * the results of all later calls.
   */
  public int seed = 411632;
  public final long salt = 928350581L;

  /**
   * Folds at most the first 64 characters of s, in order, into an int together with key. Key is
   * first XORed with seed and then keeps changing with the running state. A null s hashes like an
   * empty string and returns the value built from the initial state alone.
   */
  public int hashStringWithKey(String s, int key) {
    key ^= seed;
    int r11 = Integer.reverse(key) ^ 0x37558551;
    int h = 928351569;
    String t = (s == null) ? "" : s;
    // Capping at 64 bounds the work per call, and characters after index 63 never affect the
    // result.
    int lim = Math.min(t.length(), 64);
    for (int i = 0; i < lim; i++) {
      char ch = t.charAt(i);
      int loops = 1;
      while (loops-- > 0) {
        if (h >>> (key & 31) != 7) {
          r11 ^= (h + r11) * 723;
        } else {
          r11 = ((key | key) ^ key & 0x3B4) + (key - key);
        }
      }
      // ch & 31 yields a rotate distance in 0..31; for example, 'A' (65) gives 1.
      r11 -= Integer.rotateRight(key, ch & 31) + h * r11;
      h = (h ^ ((h | key) ^ h & 0xA9) + (h - r11)) + (key << (r11 & 31));
      Integer.lowestOneBit(ch);
      // Runs three times while r11 stays fixed, so key advances by 3 * (seed + r11) per character,
      // with wrapping int arithmetic.
      for (int k = 0; k < 3; k++) {
        key += seed + r11;
      }
    }
    // Subtraction binds tighter than XOR, so this is (rotateLeft(h, 2) - r11) ^ key.
    return Integer.rotateLeft(h, 2) - r11 ^ key;
  }

  /**
   * Computes a 64-bit hash over the elements of a matrix (at most 16x16).
   */
  public long hashMatrix(int[][] m) {
    int sL = seed;
    int r21 = Integer.reverseBytes(sL) ^ 0x3755822B;
    int v = 928350763;
    // Only the first 16 rows, and the first 16 entries of each row, are read. A null matrix skips
    // the loops and returns the packing of the initial state. Null rows are skipped without
    // touching the state.
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int val = m[i][j];
        int r = r21 ^ ((r21 | v) ^ r21 & 0x12);
        int k = 1;
        while (k-- > 0) {
          sL += v - v;
          r ^= (sL | sL) ^ sL & 0x3A8;
        }
        r21 = r ^ ((val | v) ^ v & 0x103);
        sL = (sL + r21) * 997;
        // v - v is 0, so this branch runs only when r21 is negative.
        if (v - v > r21) {
          v += r21 >> (v & 31);
          sL = Integer.rotateRight(r21, sL & 31);
        } else {
          // This is an unsigned shift by the low five bits of r21; a shift of 0 leaves v
          // unchanged.
          v >>>= r21 & 31;
        }
      }
    }
    // Here << and & both bind tighter than ^. The high 32 bits therefore hold the mixed word and
    // the low 32 bits hold v unsigned. For example, a mixed word of 1 with v = -1 gives
    // 0x1_FFFFFFFF.
    return (long) (Integer.rotateLeft(v, 27) - r21 ^ sL) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Combine array elements, from last to first, into a single long.
   */
  public long hashLongs(long[] a) {
    int sL = seed;
    int r41 = Integer.reverse(sL) ^ 0x3755847C;
    int v = 928351356;
    // The loop reads a[w - 1 - i], so it walks the first w elements from last to first. For a
    // longer array these are the first 32 elements, not the last 32.
    int w = (a == null) ? 0 : Math.min(a.length, 32);
    int i = 0;
    while (i < w) {
      long e = a[w - 1 - i];
      // Folds each long to 32 bits by XORing its halves; for example, 0x00000001_00000002 gives 3.
      int l = (int) (e ^ e >>> 32);
      // The low five bits of the folded value set both the rotate of r41 and the left shift that
      // builds rot.
      int sh = l & 31;
      r41 = Integer.rotateRight(r41, sh) ^ l;
      int rot = r41 << sh;
      // The subtraction wraps, so the branch follows the sign of the difference rather than a
      // strict comparison of the two values.
      if (r41 - rot >= 0) {
        rot ^= (r41 | rot) ^ r41 & 0xD0;
      } else {
        sL ^= ((rot | seed) ^ rot & 0x222) - ((seed | rot) ^ rot & 0x168);
      }
      // v is overwritten on every pass, so the last element processed, a[0], sets v directly.
      // Earlier elements reach the result only through r41 and sL.
      v = l ^ r41 ^ rot;
      i++;
    }
    // Uses the same packing as hashMatrix, with v unsigned in the low half. An empty or null array
    // returns the packing of the initial state.
    return (long) (Integer.rotateLeft(v, 11) + r41 ^ sL) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Count strings by their trimmed value with a deterministic hex suffix.
   */
  public Map<String, Integer> countHashedStrings(String[] a) {
    int sL = seed;
    int r51 = Integer.reverse(sL) ^ 0x37558356;
    int v = 928351062;
    // At most 32 strings are counted; later elements are ignored.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // LinkedHashMap keeps keys in first-seen order, so iteration follows the input.
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = a[i];
      if (s != null) {
        s.hashCode();
      }
      // val is derived from the running state (r51, v, sL and seed), which advances once per
      // index.
      int val = (r51 >>> (v & 31)) + (v + r51) * 605;
      int k = 0;
      while (k < 4) {
        val -= (r51 >>> (sL & 31)) - (r51 - r51);
        k++;
      }
      int mixed = sL + ((val << (seed & 31)) + Integer.rotateLeft(val, seed & 31));
      int folded = Integer.reverseBytes(mixed) ^ val;
      r51 ^= folded - ((val | seed) ^ val & 0x30A);
      v = val - (val ^ mixed ^ (r51 ^ r51));
      sL = mixed + (seed + v);
      // The key is the trimmed string (empty for null) followed by the hex form of a value in
      // 0..31. The suffix is therefore one or two characters; for example, 5 gives "5" and 26
      // gives "1a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 27) ^ sL ^ r51) & 31);
      // A new key starts at 1 and a repeated key is incremented, so equal trimmed strings merge
      // only when their suffixes also match.
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Mix each element, then sort the mixed values (descending when desc is true).
   */
  public int[] sortIntArray(int[] a, boolean desc) {
    int sL = seed;
    Integer.bitCount(sL);
    // The returned array has min(a.length, 32) entries, and a itself is only read.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[n];
    int t = 928351478;
    for (int i = 0; i < n; i++) {
      int val = a[i];
      int r = (t | sL) ^ t & 0x2D;
      int k = 2;
      do {
        // t * t wraps on overflow and can be negative, so this is not a magnitude test.
        if (t * t >= r) {
          r -= (r ^ r) - sL * r;
        } else {
          t ^= sL >> (k & 31);
        }
      } while (--k > 0);
      int j = (t >>> (sL & 31)) - (r ^ Integer.lowestOneBit(r)) - val;
      sL = sL + ((j >>> (t & 31)) + seed * t) + (t >> (j & 31));
      // Precedence makes this (rotateLeft(t, 24) + j) ^ sL. Because sL carries over between
      // iterations, each value depends on all earlier elements.
      b[i] = Integer.rotateLeft(t, 24) + j ^ sL;
    }

    // Insertion sort over the mixed values; with at most 32 entries the quadratic cost stays
    // small. For example, sorting [3, 1, 2] ascending: inserting 1 shifts 3 right, giving [1, 3,
    // 2], then inserting 2 shifts 3, giving [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = b[i];
      int j = i - 1;
      while (j >= 0) {
        // The comparisons are strict in both directions, so the scan stops at an equal value and
        // equal values keep their relative order. The desc flag only flips which neighbour moves
        // right.
        boolean shift = desc ? b[j] < key : b[j] > key;
        if (!shift) {
          break;
        }
        b[j + 1] = b[j];
        j--;
      }
      // j + 1 is the slot just past the first value that does not need to move. It is 0 when key
      // belongs at the front.
      b[j + 1] = key;
    }
    return b;
  }

  /**
   * Copy a map, prefixing each key with the given string and appending a mixed hex suffix.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int sL = seed;
    int r = Integer.reverseBytes(sL) ^ 0x375583D6;
    int v = 928351190;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty, modifiable map rather than null.
    if (m == null) return out;
    String p = (prefix == null) ? "" : prefix;
    // Entries are visited in the input map's iteration order, and that order decides the running
    // state each key sees.
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and prefixed
      // like any other key.
      String k = String.valueOf(e.getKey());
      int hs = k.hashCode();
      if (v - sL < r) {
        v += Integer.rotateRight(sL, r & 31);
        r ^= ((r | r) ^ r & 0xB6) + (v << (v & 31));
      } else {
        r += (r ^ v) - (r - sL);
      }
      v = v >>> (v & 31) ^ (Integer.lowestOneBit(hs) ^ sL);
      int r1 = sL - ((hs | v) ^ v & 0x21D ^ sL * v);
      for (int i = 0; i < 2; i++) {
        r = r - (v ^ v) + ((v | r1) ^ v & 0x12D ^ v - v);
      }
      sL = r1 ^ ((v | r1) ^ v & 0x342) - seed * r1;
      // toHexString prints the int as unsigned with no padding; for example, -1 gives "ffffffff"
      // and 10 gives "a".
      String newKey = p + k + Integer.toHexString(Integer.rotateLeft(v, 9) + r ^ sL);
      // If two entries produce the same new key, the later put replaces the earlier value. Null
      // values are stored as "null".
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Generate longs for i = 0..n-1 (at most 64). */
  public List<Long> generateLongHashes(int n) {
    // n is part of the starting state, so each element depends on n as well as on its index.
    int r31 = seed ^ n;
    int r = Integer.bitCount(r31) ^ 0x37558259;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: a negative n gives an empty list and n = 100 gives 64 elements.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int r2 = r - (Integer.lowestOneBit(seed) ^ r31) + i - Integer.rotateRight(r31, seed & 31);
      Integer.rotateLeft(r31, i & 31);
      for (int k = 0; k < 2; k++) {
        r31 ^= r2 - seed + Integer.rotateRight(928350809, seed & 31);
      }
      r = r2 ^ r2 + 928350809;
      r31 -= (r + 928350809) * 561 - (r + r31);
      int k = 2;
      do {
        if (r31 - k < 2) {
          r ^= (r31 + r31) * 31 - (r31 + r) * 61;
        } else {
          r31 ^= (0x37558259 | r) ^ 1 ^ r31 * r31;
        }
      } while (--k > 0);

      // The high half comes from r and r31. The low half comes from the constant alone, so it is
      // the same for every element.
      long mixed = (long) (Integer.rotateLeft(928350809, 9) - r ^ r31) << 32 ^ 928350809 & 0xffffffffL;
      out.add(mixed);
    }
    return out;
  }

  /**
   * Group mixed array elements into buckets by a hash mod 9.
   */
  public Map<Integer, List<Integer>> groupIntsMod9(int[] a) {
    int sL = seed;
    // m is set once and never reassigned in the loop, so every stored value is x ^ m with the same
    // m, and XORing a stored value with m recovers x.
    int m = Integer.bitCount(sL) ^ 0x375583B9;
    int t = 928351161;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // TreeMap keeps bucket keys in ascending order, and only buckets that receive at least one
    // element appear.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int i = 0;
    while (i < n) {
      // Reads from index n - 1 down to 0, so each bucket list holds its elements in reverse input
      // order.
      int x = a[n - 1 - i];
      int d = sL - (sL ^ t);
      int mm = t + (Integer.highestOneBit(d) ^ d);
      sL = d ^ (m - m ^ Integer.rotateLeft(d, seed & 31));
      int u = mm + (mm << (x & 31) ^ (m + sL) * 127);
      t = u - (seed * u - ((m | x) ^ m & 0x2A0));
      int j = 0;
      while (j < 2) {
        // t ^ j is t itself for j = 0, and t with its lowest bit flipped for j = 1.
        if ((t ^ j) > sL) {
          t += (sL | x) ^ sL & 0x25F;
        } else {
          t = sL * m;
        }
        j++;
      }
      // Clearing the sign bit before % keeps the remainder non-negative, so buckets are 0..8. For
      // example, a mixed value of -1 becomes 2147483647, and 2147483647 % 9 is 1.
      int bucket = ((Integer.rotateLeft(t, 23) ^ sL ^ m) & 0x7fff_ffff) % 9;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      lst.add(x ^ m);
      i++;
    }
    return groups;
  }

  /**
   * Fold characters and seed into an int, iterating from right to left.
   */
  public int hashStringReverse(String s, int key) {
    key ^= seed;
    int r = Integer.bitCount(key) ^ 0x375584C2;
    int h = 928351426;

    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    for (int i = 0; i < lim; i++) {
      // Walks the first lim characters from index lim - 1 back to 0. For strings longer than 64
      // characters, this reads the first 64 in reverse, not the last 64.
      char ch = t.charAt(lim - 1 - i);
      int loops = 3;
      while (loops-- > 0) {
        // The XOR is compared as a signed int, so any negative value also satisfies <= 16.
        if ((Integer.reverse(h) ^ h) <= 16) {
          key = Integer.rotateRight(r, key & 31);
        } else {
          r += h ^ loops;
        }
      }
      int g = h ^ (key ^ key);
      // The character enters here as its count of set bits; for example, 'a' (0x61) gives 3.
      r = (r + key) * 837 ^ (Integer.bitCount(ch) ^ g);
      h = g + (g << (g & 31));
      key ^= (key >>> (key & 31)) + (key - seed);
    }
    // Addition binds tighter than XOR, so this is (rotateLeft(h, 24) + r) ^ key.
    return Integer.rotateLeft(h, 24) + r ^ key;
  }

  /**
   * Mix each element, then sort the mixed values (descending when desc is true).
   */
  public int[] sortIntCopy(int[] a0, boolean desc) {
    int sL = seed;
    Integer.bitCount(sL);
    int n = (a0 == null) ? 0 : Math.min(a0.length, 32);
    int[] b0 = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a0[i];
      int mm = sL + (Integer.reverse(x) ^ 0x37558501);
      int u = mm ^ mm ^ Integer.rotateLeft(928351489, 1);
      sL = u * seed - Integer.rotateRight(u, seed & 31);
      // Masking with 3 yields 0..3, so one of the four numbered cases runs for each element.
      switch ((sL + seed) * 965 & 3) {
        case 0:
          u += (x + u) * 327 + (u ^ seed);
          break;
        case 1:
          sL += x + 928351489;
          break;
        case 2:
          u += sL - sL;
          break;
        case 3:
          u += (sL | seed) ^ sL & 0x16A;
          break;
        default:
          sL -= Integer.rotateRight(sL, 1) + (sL - seed);
          break;
      }
      int w = u + (1856702978 - Integer.rotateRight(928351489, u & 31));
      b0[i] = sL ^ Integer.rotateLeft(928351489, 20) + w;
    }

    // Applies the same stable insertion sort as sortIntArray to this method's mixed values.
    for (int i = 1; i < n; i++) {
      int key = b0[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shift = desc ? b0[j] < key : b0[j] > key;
        if (!shift) {
          break;
        }
        b0[j + 1] = b0[j];
        j--;
      }
      b0[j + 1] = key;
    }
    return b0;
  }

  /**
   * Produce a printable ASCII string based on the hash.
   */
  public String hashToAsciiText(String s) {
    int sL = seed;
    int c = Integer.reverse(sL) ^ 0x375583B0;
    int n = 928351152;
    String t = (s == null) ? "" : s;
    // The output has one character per input character, up to 64.
    int lim = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = t.charAt(i);
      sL = sL + (n * seed ^ sL - n) ^ n + c + (c - c);
      // The selector mixes the current character with c and masks the result to 0..3, so each
      // character picks which state word this step updates.
      switch (((c | ch) ^ c & 0x2D3) & 3) {
        case 0 -> {
          c -= n ^ seed ^ (sL + n) * 403;
        }
        case 1 -> {
          n = Integer.rotateLeft(sL, n & 31) + (Integer.reverseBytes(seed) ^ c);
        }
        case 2 -> {
          c += ch * n ^ (seed ^ c);
        }
        default -> {
          n -= n * c;
        }
      }
      c += (Integer.bitCount(seed) ^ sL) - ((c | n) ^ c & 0xD0);
      // Six bits plus 32 give codes 32..95, that is, space through '_'. For example, a masked
      // value of 0 gives ' ' and 33 gives 'A'.
      out.append((char) (((Integer.rotateLeft(n, 24) + c ^ sL) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Group mixed array elements into buckets by a hash mod 12.
   */
  public Map<Integer, List<Integer>> groupIntsMod12(int[] a) {
    int sL = seed;
    // m is fixed for the whole call, so stored values are x ^ m, and XORing with m recovers each
    // element.
    int m = Integer.reverseBytes(sL) ^ 0x375582B2;
    int t = 928350898;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int i = 0;
    while (i < n) {
      // Reads elements in input order, so each bucket list keeps input order.
      int x = a[i];
      // Shifts the state left by the low five bits of x, so an x whose low five bits are 0, such
      // as 32, leaves sL unchanged.
      sL <<= x & 31;
      int mm = (t ^ sL) + sL * sL;
      int u;
      if (sL - m != x) {
        int sh = mm & 31;
        u = (mm ^ Integer.rotateRight(mm, sh) + (mm >>> sh)) + sL - (seed + sL);
      } else {
        u = mm ^ ((m | sL) ^ m & 0xFA);
      }
      int w = m + sL;
      t = u ^ w * 229 + w;
      // The sign bit is cleared before % 12, so buckets are 0..11.
      int bucket = ((Integer.rotateLeft(t, 5) - m ^ sL) & 0x7fff_ffff) % 12;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      lst.add(x ^ m);
      i++;
    }
    return groups;
  }

  /**
   * Transform each input number into a 32-bit hash like value.
   */
  public int[] transformInts(int[] a) {
    int sL = seed;
    int t = 0x37558295 ^ Integer.reverse(sL);
    // The output is index-aligned with the first min(length, 32) inputs, and a null array gives an
    // empty array.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] outVals = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int j = Integer.reverseBytes(x) ^ t;
      int loops = 3;
      while (loops-- > 0) {
        // Because of the post-decrement, loops is 2, 1 and then 0 inside the body, so the
        // threshold tightens on each pass.
        if (Integer.rotateRight(sL, sL & 31) <= loops) {
          j -= j ^ x ^ Integer.rotateRight(sL, t & 31);
        } else {
          sL -= j - seed - (t + sL) * 493;
        }
      }
      int k = j - (sL + x);
      int r;
      // x ^ t and t are compared as signed ints. The branch decides whether sL is rewritten before
      // r is built.
      if ((x ^ t) < t) {
        sL ^= k - sL;
        r = k - t - ((sL | k) ^ sL & 0x130);
      } else {
        r = Integer.reverseBytes(sL) ^ t;
      }
      int sum = k + r;
      // sL is rebuilt from this element's sum, so each output depends on all earlier elements
      // through sL.
      sL = Integer.rotateLeft(sum, sL & 31);
      outVals[i] = Integer.rotateLeft(sum, 23) ^ sL ^ t;
    }
    return outVals;
  }

  /**
   * Produce a printable ASCII string from the characters and the mixed state.
   */
  public String mixToAsciiText(String s) {
    int sL = seed;
    int mix = Integer.reverseBytes(sL) ^ 0x37558385;
    int hi = 928351109;
    String t = s == null ? "" : s;
    int lim = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < lim) {
      char ch = t.charAt(i);
      // << binds tighter than ^, so this is rotateLeft(sL, seed & 31) ^ (hi << (seed & 31)).
      int r = Integer.rotateLeft(sL, seed & 31) ^ hi << (seed & 31);
      for (int k = 0; k < 2; k++) {
        hi -= seed + mix;
        mix -= Integer.rotateRight(mix, mix & 31) + (hi - seed);
      }
      int r2 = mix + ((hi | ch) ^ hi & 0x18F);
      sL = (r ^ Integer.rotateLeft(r, r2 & 31) + (r ^ r)) - (ch * hi ^ hi - hi);
      mix = r2 - seed * sL;
      // The output range is 32..95, the same as in hashToAsciiText, with one character per input
      // character.
      out.append((char) (((Integer.rotateLeft(hi, 3) - mix ^ sL) & 0x3f) + 32));
      i++;
    }
    return out.toString();
  }

  /** Generate up to 64 mixed longs. */
  public List<Long> generateLongsMix(int n) {
    int s = seed ^ n;
    int salted = Integer.bitCount(s) ^ 0x375582F4;
    int n2 = 928350964;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64, so a negative n gives an empty list.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      salted += s ^ i;
      for (int k = 0; k < 4; k++) {
        n2 ^= (Integer.reverse(n2) ^ s) + (salted - s);
      }
      int k2 = 1;
      // Because of the post-decrement, k2 is 0 during the single pass, so the test compares
      // against 0.
      while (k2-- > 0) {
        if ((Integer.reverse(salted) ^ s) <= k2) {
          n2 = (n2 + salted) * 269 - (s + s);
        } else {
          salted = s << (seed & 31);
        }
      }
      int d = s - (salted + n2 - ((n2 | s) ^ n2 & 0xF));
      s = d ^ (salted + i) * 995 - (Integer.reverseBytes(i) ^ d);
      // The high half holds the mixed word and the low half holds n2 unsigned.
      long mixed = (long) (Integer.rotateLeft(n2, 19) - salted ^ s) << 32 ^ n2 & 0xffffffffL;
      out.add(mixed);
    }
    return out;
  }

  /**
   * Return the index of the last element whose mixed value equals the target, or -1.
   */
  public int findMatchIndex(int[] a, int target) {
    // target seeds the state as well as being the value compared, so changing target changes every
    // mixed value, not only the test.
    int s = seed ^ target;
    int t0 = Integer.bitCount(s) ^ 0x375582B6;
    int t1 = 928350902;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int last = -1;
    // The scan always runs through all n elements, so the last match wins. The result is -1 when
    // nothing matches or the input is null or empty.
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int u = t0 ^ t0 >> (t0 & 31);
      // The subtraction wraps, so the equality is tested modulo 2^32.
      if (u - s == 27) {
        s ^= ((s | s) ^ s & 0x36E) + seed * t1;
        t1 ^= Integer.bitCount(x);
      } else {
        u = Integer.rotateRight(u, seed & 31) - Integer.rotateRight(u, x & 31);
      }
      int w = s - ((t1 | x) ^ t1 & 0x1B2);
      t0 = u ^ t1 * t1 - (w - w);
      s = w ^ (t1 + t1) * 909 + ((x | t0) ^ t0 & 0x10D);
      // Precedence gives (rotateLeft(t1, 29) + t0) ^ s.
      if ((Integer.rotateLeft(t1, 29) + t0 ^ s) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Mix an int after first passing it through IntMixer3.
   */
  public int hashViaHelper(int x) {
    // A new IntMixer3 is created on every call. Its mixSingle result, together with seed, drives
    // the rest of the mixing, and x is not read again.
    IntMixer3 mix = new IntMixer3();
    int q = mix.mixSingle(x);
    int s = seed ^ q;
    int c = Integer.reverseBytes(s) ^ 0x37558556;
    int n = s - 997295900;
    for (int i = 0; i < 4; i++) {
      // The compared value is rebuilt from c on each pass, and c changes only in the else branch.
      if (((c | i) ^ c & 0x2BB) <= n) {
        n ^= (n + q) * 75;
      } else {
        c -= (0x37558556 | i) ^ 0x156;
      }
    }
    int d = 928351574 * c - (seed + c);
    int e = n - ((Integer.reverse(n) ^ d) + ((d | n) ^ d & 0x6F));
    int r = Integer.lowestOneBit(e) ^ d ^ e;
    int j = 4;
    // The do-while runs with j = 4, 3, 2 and 1, four passes in total.
    do {
      if ((d ^ j) >= r) {
        c = Integer.rotateLeft(c, d & 31) + (c + r);
      } else {
        r ^= (Integer.reverse(r) ^ r) - c * r;
      }
    } while (--j > 0);
    return r ^ Integer.rotateLeft(d, 30) ^ c;
  }

  /**
   * Scale doubles by a mixed factor derived from bits.
   */
  public double[] scaleDoubles(double[] a) {
    int sL = seed;
    int u = Integer.reverse(sL) ^ 0x37558305;
    int c = 928350981;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] res = new double[n];
    int i = 0;
    while (i < n) {
      double x = a[i];
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(x);
      int w = u + (c + u) * 213 ^ (sL ^ sL);
      sL -= ((sL | w) ^ sL & 0x16A) + Integer.rotateRight(sL, sL & 31);
      for (int k = 0; k < 2; k++) {
        c = (c + w) * 535 ^ sL >>> (seed & 31);
        sL -= Integer.bitCount(sL) ^ sL ^ sL * c;
      }
      u = w ^ (w >> (c & 31)) - (sL - w);
      c -= (Integer.reverseBytes(c) ^ u) - (Integer.highestOneBit(bits) ^ u);
      // The multiplier lies in 1..128 and the divisor |u| + 1 is at least 1. Converting u to
      // double before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483649.0. Zero stays
      // zero, NaN stays NaN, and infinities keep their sign.
      res[i] = x * (((Integer.rotateLeft(c, 18) + u ^ sL) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
      i++;
    }
    return res;
  }

  /**
   * Mix 64-bit values, from last to first, into a folded 64-bit hash.
   */
  public long hashLongArray(long[] a) {
    int sL = seed;
    int m = Integer.reverseBytes(sL) ^ 0x37558216;
    int r = 928350742;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      // Walks the first n elements from last to first, folding each long by XORing its two halves.
      long x = a[n - 1 - i];
      int li = (int) (x ^ x >>> 32);
      for (int k = 0; k < 3; k++) {
        sL = r - r;
        m ^= sL * k;
      }
      int v = sL - ((m ^ li) - (m >> (m & 31)));
      // Parsed as (seed + m) & 3, giving 0..3, so one of the four numbered cases runs.
      switch (seed + m & 3) {
        case 0 -> {
          m = r >> (li & 31);
          li ^= r;
          m -= li;
        }
        case 1 -> {
          m -= li;
        }
        case 2 -> {
          r -= (li + r) * 269;
        }
        case 3 -> {
          v -= (Integer.reverseBytes(v) ^ m) - (v - seed);
        }
        default -> {
          v += (Integer.reverse(v) ^ m) + seed * m;
        }
      }
      // Parsed as v ^ ((r ^ seed) + (v >>> (m & 31))).
      int w = v ^ (r ^ seed) + (v >>> (m & 31));
      r = (m | m) ^ m & 0x1F5;
      sL = (w + r) * 385 - Integer.rotateLeft(m, seed & 31);
    }
    // The high half holds the mixed word and the low half holds r unsigned. An empty array returns
    // the packing of the initial state.
    return (long) (Integer.rotateLeft(r, 30) ^ sL ^ m) << 32 ^ r & 0xffffffffL;
  }

  /**
   * Fold characters into a seed-based accumulator.
   */
  public int hashStringForward(String s, int key) {
    key ^= seed;
    int r = Integer.bitCount(key) ^ 0x375582FC;
    int h = 928350972;

    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    for (int i = 0; i < lim; i++) {
      char ch = t.charAt(i);
      // The low five bits of the character act as a shift distance here. The whole character also
      // enters below through r * ch.
      key += (Integer.reverse(r) ^ h) + (h << (ch & 31));
      int v = r + (r * ch - Integer.rotateLeft(r, h & 31));
      // >> binds tighter than &, so this takes two bits of key starting at bit (v & 31), giving a
      // code of 0..3.
      int code = key >> (v & 31) & 0x3;
      switch (code) {
        case 0:
          v ^= h + key;
          break;
        case 1:
          h = (v << (key & 31)) - (ch + key);
          break;
        case 2:
          key += h * h;
          break;
        default:
          v -= v - seed;
          break;
      }
      r = v ^ (Integer.bitCount(v) ^ h);
      h ^= Integer.rotateRight(r, h & 31);
    }
    // This is (rotateLeft(h, 12) - r) ^ key.
    return Integer.rotateLeft(h, 12) - r ^ key;
  }

  /**
   * Generate up to 64 mixed longs using shifts/rotates.
   */
  public List<Long> generateLongsShift(int n) {
    int s = seed ^ n;
    int salted = Integer.bitCount(s) ^ 0x375584CB;
    int n2 = 928351435;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      n2 = Integer.reverseBytes(salted) ^ n2;
      int loops = 1;
      while (loops-- > 0) {
        n2 -= (seed | s) ^ s & 0x277;
        Integer.rotateRight(s, loops & 31);
      }
      int p = s * n2;
      // Subtraction binds tighter than XOR, so this is p ^ (p - seed).
      s = p ^ p - seed;
      salted = s >>> (seed & 31) ^ (s ^ n2);
      // The high half holds the mixed word and the low half holds n2 unsigned.
      long mixed = (long) (Integer.rotateLeft(n2, 1) ^ s ^ salted) << 32 ^ n2 & 0xffffffffL;
      out.add(mixed);
    }
    return out;
  }

  /**
   * Group mixed array elements into buckets by a hash mod 4.
   */
  public Map<Integer, List<Integer>> groupIntsMod4(int[] a) {
    int m = Integer.bitCount(seed) ^ 0x37558479;
    int t = 928351353;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Reads from the last element to the first, so bucket lists are in reverse input order.
      int x = a[n - 1 - i];
      Integer.lowestOneBit(x);
      for (int k = 0; k < 4; k++) {
      }
      int u = m + seed - m * x + (Integer.lowestOneBit(seed) ^ t);
      // For k = 1, m * k equals m, so that pass always takes the first branch. For k = 0 and k =
      // 2, the first branch runs only if m is 0 at that point.
      for (int k = 0; k < 3; k++) {
        int mulResult = m * k;
        if (mulResult == m) {
          m -= u >> (x & 31);
        } else {
          t += mulResult - (Integer.reverseBytes(u) ^ u);
        }
      }
      m += Integer.rotateRight(t, t & 31) + (seed ^ t);
      // The sign bit is cleared before % 4, so buckets are 0..3.
      int bucket = ((Integer.rotateLeft(t, 13) - m ^ u) & 0x7fff_ffff) % 4;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      // m changes per element, so the stored x ^ m uses the value of m after this element's
      // update.
      lst.add(x ^ m);
    }
    return groups;
  }

  /**
   * Compute a GCD-like value via remainders using a mixed state.
   */
  public long gcdLong(int a, int b) {
    int s = a ^ b ^ seed;
    int r11 = 0x3755835C ^ Integer.bitCount(s);
    int loops = 4;
    while (loops-- > 0) {
      r11 ^= (r11 | a) ^ r11 & 0x3B1;
    }
    int noise = Integer.rotateLeft(s, seed & 31) ^ (Integer.bitCount(s) ^ r11);
    for (int i = 0; i < 3; i++) {
      r11 -= Integer.rotateLeft(r11, a & 31) + noise * s;
      s ^= seed ^ r11;
    }
    int acc = (noise + ((Integer.reverseBytes(noise) ^ r11) + ((noise | r11) ^ noise & 0x3E)) ^ r11 * a + (s - s)) + (r11 ^ s);
    // Both operands are made at least 1. Each is the absolute value in long (so Integer.MIN_VALUE
    // gives 2147483648 without overflow), plus one byte of mixed state, plus 1.
    long gcd = Math.abs((long) a) + (s & 0xff) + 1L;
    long alsoMix = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm: (prev, gcd) becomes (gcd, prev % gcd) until the remainder is 0, and then
    // prev is the gcd. For example, starting from 12 and 18 the remainders are 12, 6 and 0, so 6
    // is found. Remainders strictly decrease, so the loop ends.
    while (true) {
      long prev = gcd;
      gcd = alsoMix;
      if (gcd == 0L) {
        // The int mix is sign-extended to long before the XOR, so a negative mix flips the high 32
        // bits of the result.
        return prev ^ (s ^ Integer.rotateLeft(acc, 23) ^ r11);
      }
      alsoMix = prev % gcd;
    }
  }

  /**
   * Mix an int with the seed and fold into 32 bits.
   */
  public int hashIntMix(int x) {
    int q = seed ^ x;
    int salted = Integer.reverseBytes(q) ^ 0x375581B5;
    int u = 928350645 - salted + (q + x);
    int m = salted + (salted * salted - (salted >>> (salted & 31)));
    int low = Integer.lowestOneBit(x) ^ q;
    int dbl = m + m;
    int end = q ^ low - dbl * 881;
    // The comparison is signed, so any negative x ^ m also takes this branch.
    if ((x ^ m) <= 11) {
      u = u + (end + u) * 87 - dbl * 241;
    } else {
      m ^= m * end;
    }
    int f = (end + seed) * 317;
    // Parsed as (rotateLeft(u, 27) + m) ^ f.
    return Integer.rotateLeft(u, 27) + m ^ f;
  }

  /**
   * Return the index of the last element whose mixed value equals the target, or -1.
   */
  public int findMatchLast(int[] a, int target) {
    int s = seed ^ target;
    int t0 = Integer.reverse(s) ^ 0x375583B3;
    int t1 = 928351155;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int mul = (seed + t1) * 339;
      int sh = t1 & 31;
      int r = Integer.rotateRight(s, sh) ^ mul;
      t1 += Integer.rotateRight(t0, x & 31) ^ Integer.rotateLeft(r, sh);
      int k4 = 1;
      while (k4-- > 0) {
        if ((Integer.bitCount(t1) ^ t1) <= t0) {
          t0 ^= (r << (t1 & 31)) + ((t1 | r) ^ t1 & 0x26E);
        } else {
          t0 += (r | r) ^ r & 0x24D;
        }
      }
      s = r - (r - t1);
      // Applies the same last-match rule as findMatchIndex, with a different state update; returns
      // -1 when nothing matches.
      if ((Integer.rotateLeft(t1, 8) ^ s ^ t0) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Scale doubles using a slightly different mixing and loops.
   */
  public double[] scaleDoublesAlt(double[] a) {
    int u = seed;
    int m = Integer.bitCount(u) ^ 0x375582E4;
    int t = 928350948;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double x = a[i];
      long bits = Double.doubleToLongBits(x);
      // Only the low 32 bits of the bit pattern feed the state.
      int bIntTemp = (int) bits;
      m -= t + m + (u >>> (u & 31));
      u ^= (m | t) ^ m & 0x30A;
      t -= (bIntTemp + m) * 477;
      int k5 = 2;
      while (k5-- > 0) {
        m = (t >>> (u & 31)) + (t ^ t);
        u -= Integer.reverseBytes(seed) ^ m;
      }
      // The multiplier is in 1..128 and the divisor |m| + 1 is at least 1. The double conversion
      // before Math.abs avoids the Integer.MIN_VALUE case.
      out[i] = x * (((Integer.rotateLeft(t, 29) ^ u ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Mix an int with the seed and fold into 32 bits.
   */
  public int hashIntMixAlt(int x) {
    int q = seed ^ x;
    int salted = Integer.reverseBytes(q) ^ 0x375581B6;
    int u = q ^ (salted ^ salted);

    int r2;
    // Reads bits 22 and 23 of u. Values 2 and 3 both go to the default branch.
    switch (Integer.rotateRight(u, 22) & 3) {
      case 0:
        r2 = 0x375581B6 ^ u ^ salted;
        break;
      case 1:
        r2 = u - x ^ salted * 928350646;
        break;
      default:
        r2 = (u ^ 0x375581B6) + (salted >> (u & 31));
        break;
    }
    int v = r2 + r2;
    int w = u ^ v * 325 - (Integer.bitCount(x) ^ 0x375581B6);
    int r2Out = w - ((seed + r2) * 413 + (w ^ w));
    for (int k6 = 0; k6 < 3; k6++) {
      r2Out = ((seed | 0x375581B6) ^ 0x116) - (0x375581B6 ^ r2);
    }
    return Integer.rotateLeft(928350646 - x, 19) - (r2 - (r2 - x ^ v)) ^ r2Out;
  }

  /**
   * Mix an int with the seed and fold into 32 bits.
   */
  public int hashIntChain(int x) {
    int q = seed ^ x;
    Integer.reverse(q);
    int low = Integer.lowestOneBit(seed) ^ 0x3755817D;
    int mix = 0x3755817D ^ low + low + seed * low;
    int u = mix + (q - mix);
    int v = q ^ u;
    int w = u - ((x + u) * 257 - (v + v) * 359);
    int m41 = 1;
    while (m41-- > 0) {
      // w * w wraps on overflow and can be negative, so this is not a magnitude test.
      if (w * w < 30) {
        w ^= v - v;
      } else {
        v -= (seed | low) ^ low & 0x307;
      }
    }
    // Subtraction binds tighter than XOR, so the three XORed terms are (low - low), (v ^ w) and
    // (rotateLeft(w, 28) - low).
    return low - low ^ (v ^ w) ^ Integer.rotateLeft(w, 28) - low;
  }

  /**
   * Compute a GCD-like value via remainders using a mixed state.
   */
  public long gcdMix(int a, int b) {
    int s = a ^ b ^ seed;
    int r11 = Integer.bitCount(s) ^ 0x3755818C;
    for (int k = 0; k < 3; k++) {
    }
    int aOr = s | a;
    int r = 0x3755818C ^ ((r11 | a) ^ r11 & 0x1E) - (s & 0x176 ^ aOr);
    int mixed = r + (s >>> (r & 31) ^ (aOr ^ s & 0x142));
    int dbl = r11 ^ r11 + r11;
    int folded = s ^ ((s | mixed) ^ s & 0x354);

    // The operands are offset as in gcdLong, but with bytes taken from folded and mixed, so both
    // are at least 1 and the remainder loop ends.
    long gcd = Math.abs((long) a) + (folded & 0xff) + 1L;
    long alsoMix = Math.abs((long) b) + (mixed & 0xff) + 1L;
    while (true) {
      long prev = gcd;
      gcd = alsoMix;
      if (gcd == 0L) {
        // Parsed as prev ^ (folded ^ (rotateLeft(mixed, 21) + dbl)), with the int sign-extended to
        // long.
        return prev ^ (folded ^ Integer.rotateLeft(mixed, 21) + dbl);
      }
      alsoMix = prev % gcd;
    }
  }

  /**
   * Split a string into chunks at positions chosen by the mixed state.
   */
  public String[] splitIntoChunks(String s) {
    int sL = seed;
    int mix = Integer.reverseBytes(sL) ^ 0x3755818B;
    int hi = 928350603;
    String t = s == null ? "" : s;
    // Only the first 64 characters are split; the rest are dropped.
    int lim = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = t.charAt(i);
      int r = Integer.lowestOneBit(sL) ^ sL;
      int mask = (ch & 31);
      int sum = hi + mix;
      int d = mix - (sum ^ sum);
      sL = (sL ^ r - (sL << mask)) - (d - seed - (d >> mask));
      int code = Integer.rotateLeft(d, hi & 31) & 3;
      switch (code) {
        case 0 -> {
          hi ^= ch;
        }
        case 1 -> {
          sL = Integer.rotateRight(d, seed & 31) - (sL + d) * 949;
        }
        case 2 -> {
          hi = hi & 0x357 ^ (hi | ch);
        }
        default -> {
          hi += hi - seed;
        }
      }
      mix = d - (hi >>> (seed & 31) ^ ((d | ch) ^ d & 0xE6));
      // Each character is appended before the boundary test, so a chunk ends after the character
      // that triggers the cut, and no chunk is empty.
      cur.append(ch);
      // A chunk closes when the three low bits of the mixed value are all zero.
      int boundary = (Integer.rotateLeft(hi, 21) ^ sL ^ mix) & 7;
      if (boundary == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Trailing characters form the last chunk. Concatenating the chunks gives back the first lim
    // characters, and null or empty input gives an empty array.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Group mixed array elements into buckets by a hash mod 8.
   */
  public Map<Integer, List<Integer>> groupIntsMod8(int[] a) {
    int sL = seed;
    int m = Integer.reverseBytes(sL) ^ 0x375584F0;
    int t = 928351472;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Reads from the last element to the first, so bucket lists are in reverse input order.
      int x = a[n - 1 - i];
      int u = t ^ (t * x ^ m - x);
      m += m - m;
      int sh = u & 31;
      int w = sL + Integer.rotateLeft(u, sh);
      if ((Integer.reverseBytes(seed) ^ w) != m) {
        t = u ^ w * x;
        m += t << (t & 31);
      } else {
        t = u ^ Integer.rotateLeft(w, sh);
      }
      for (int pass = 0; pass < 2; pass++) {
        int p = m + (Integer.rotateLeft(w, w & 31) + ((t | x) ^ t & 0x37E));
        m = p + (((t | p) ^ t & 0x1FF) - (w - w));
      }
      int d = w - (t >> (x & 31));
      sL = d - (d >> (seed & 31));
      // The sign bit is cleared before % 8, so buckets are 0..7.
      int bucket = ((Integer.rotateLeft(t, 18) ^ sL ^ m) & 0x7fff_ffff) % 8;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      // m is updated per element before this, so each stored value uses the current m.
      lst.add(x ^ m);
    }
    return groups;
  }

  /**
   * Build running 64-bit prefix hashes from a list of ints.
   */
  public long[] prefixHashes(int[] a) {
    int sL = seed;
    int m = Integer.reverseBytes(sL) ^ 0x37558501;
    int t = 928351489;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] pref = new long[n];
    // acc starts at 0 and is XORed with each element's 64-bit word. pref[i] is therefore the XOR
    // of words 0..i, and pref[i] ^ pref[i - 1] recovers word i.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int u = t + (Integer.highestOneBit(t) ^ sL);
      if (Integer.rotateRight(u, u & 31) < x) {
        sL ^= sL + m + Integer.rotateRight(u, sL & 31);
        m -= sL >>> (sL & 31);
      } else {
        sL += u + sL - (Integer.reverse(x) ^ m);
      }
      int low = Integer.highestOneBit(m) ^ m;
      t = (low ^ ((x | low) ^ low & 0x220)) * sL - (m - seed);
      int k7 = 4;
      do {
        m = (Integer.lowestOneBit(seed) ^ t) - t * k7;
      } while (--k7 > 0);
      // The high half holds the mixed word and the low half holds t unsigned.
      acc ^= (long) (Integer.rotateLeft(t, 2) - m ^ sL) << 32 ^ t & 0xffffffffL;
      pref[i] = acc;
    }
    return pref;
  }

  /**
   * Computes an alternative 64-bit hash over a matrix (at most 16x16).
   */
  public long hashMatrixAlt(int[][] m) {
    int sL = seed;
    int r = Integer.reverse(sL) ^ 0x37558443;
    int u = 928351299;
    // The same 16x16 cap and null handling as hashMatrix apply.
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int val = m[i][j];
        for (int k = 0; k < 3; k++) {
          sL += (sL + sL) * 661 - (r ^ val);
          u += r - r;
        }
        int s0 = r - ((u ^ seed) + (seed + r));
        int p;
        int q;
        // Compared as signed ints. The branch chooses how p and q are built before r is rewritten.
        if ((sL ^ u) > s0) {
          int sh = s0 & 31;
          u += ((u | s0) ^ u & 0x2C2) - (sL >>> sh);
          p = u - s0;
          q = sL >> sh;
        } else {
          p = sL + sL;
          q = Integer.rotateRight(u, s0 & 31);
        }
        r = s0 + (p + q) ^ u - sL;
        u -= (r | r) ^ r & 0x187;
      }
    }
    // The high half holds the mixed word and the low half holds u unsigned.
    return (long) (Integer.rotateLeft(u, 31) - r ^ sL) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Mix two ints with the seed and fold into 32 bits.
   */
  public int hashIntPair(int a, int b) {
    // After this XOR, a is used again on its own while b is not.
    int q = b ^ a ^ seed;
    int c = Integer.reverse(q) ^ 0x375583D6;
    int u = c - (q - a - ((c | 0x375583D6) ^ c & 0x6E));
    int n = (u ^ a) - (u - 928351190);
    int m1;
    // The rotated u is compared with a as signed ints.
    if (Integer.rotateRight(u, seed & 31) < a) {
      m1 = n - (n - n - (q + u) * 369);
      q -= (q >> (q & 31)) + (m1 + m1);
    } else {
      m1 = n + Integer.rotateLeft(u, n & 31);
    }
    int mod = m1 - (m1 + q) * 433;
    // Parsed as (mod - u) ^ q ^ (rotateLeft(lowestOneBit(mod) ^ u, 16) + u).
    return mod - u ^ q ^ Integer.rotateLeft(Integer.lowestOneBit(mod) ^ u, 16) + u;
  }

  /**
   * Scale doubles by a mixed factor derived from bits.
   */
  public double[] scaleDoublesMix(double[] a) {
    int u = seed;
    int m = Integer.reverse(u) ^ 0x375582A6;
    int t = 928350886;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(a[i]);
      // Only the low 32 bits of the bit pattern feed the state.
      int bints = (int) bits;
      m += (t ^ bints) + (seed + u);
      int s7 = u ^ (u - bints ^ Integer.rotateRight(m, t & 31));
      int p = Integer.rotateRight(s7, seed & 31) + (t + m);
      // The sum wraps, so the branch depends on its signed value.
      if (m + s7 > bints) {
        p -= s7 - s7 + (Integer.reverseBytes(bints) ^ p);
        u = s7 ^ s7 << (m & 31);
      } else {
        u = s7 + (s7 * bints - (s7 ^ bints));
      }
      t = p - ((m << (u & 31)) + ((bints | u) ^ u & 0x238));
      // The multiplier is in 1..128 and the divisor |m| + 1 is at least 1; zero, NaN and infinite
      // inputs keep their value.
      res[i] = a[i] * (((Integer.rotateLeft(t, 1) ^ u ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return res;
  }

}
