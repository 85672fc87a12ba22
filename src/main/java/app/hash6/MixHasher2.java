/*
 * Scrambles integers, integer pairs, long, int and byte arrays, strings, string arrays, string
 * maps and int matrices into fixed-width hashes, derived arrays, count maps, bucket maps, sorted
 * arrays and string splits. Each public method builds its own local state from the field seed,
 * sometimes XORed with a key or the arguments, and runs fixed-round integer mixing over a capped
 * prefix of the input: 32 array elements, 64 characters, or 16 rows of 16 cells. Methods read seed
 * and never write it, and keep nothing else between calls, so no call order is needed. Changing
 * seed changes later results. Several long-returning methods XOR the gcd of two salted argument
 * magnitudes into the mixed state.
 */
package app.hash6;

import app.hash76.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2 — layered integer mixers over primitive arrays, strings and maps, keyed by {@link #seed}.
 */
public final class MixHasher2 {
  /**
   * Read afresh at the start of every method call, so assigning a new value changes every later
   * result, and results already returned are not affected.
   */
  public int seed = 809191;
  public final long baseKey;

  public MixHasher2() {
    // Set to a fixed value per instance; seed gets its value from the field initializer.
    baseKey = 278643553L;
  }

  /**
   * Folds each long into an int and mixes the first 32 elements into three ints h, acc and mask. A
   * null or empty array skips the loop, so the result depends on seed alone.
   */
  public long hashLongs(long[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int mask = 278643604;
    int acc = reversed ^ 0x109bc394;
    // Elements after index 31 are ignored, so arrays that differ only beyond that point hash the
    // same.
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = arr[i];
      // (int) (v ^ v >>> 32) XORs the high half into the low half, e.g. v = (1L << 32) | 5 folds
      // to 1 ^ 5 = 4. The product with mask is XORed with the rotated mask before being added to
      // acc.
      acc += (int) (v ^ v >>> 32) * mask ^ Integer.rotateRight(mask, h & 0x1f);
      h -= Integer.rotateRight(h, mask & 0x1f) + ((seed | h) ^ h & 0x186);
      for (int k = 0; k < 2; k++) {
        mask += (h + h) * 285;
        h += (acc | k) ^ acc & 0x21a;
      }
      mask = (Integer.lowestOneBit(h) ^ acc) - (mask - acc);
    }
    // The high 32 bits are (rotl(mask, 31) + acc) ^ h and the low 32 bits are mask. Masking with
    // 0xffffffffL stops the sign extension of a negative mask from flipping the high word.
    return (long) (Integer.rotateLeft(mask, 31) + acc ^ h) << 32 ^ mask & 0xffffffffL;
  }

  /**
   * Returns one int per input element, at most 32. Each output depends on the state carried
   * through all earlier positions, so out[i] depends on the elements before it as well as on
   * position i.
   */
  public int[] mixInts(int[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int mask = 278643976;
    int acc = swapped ^ 0x109bc508;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // sh is 0 to 3. Values 2 and 3 share the final branch, and the ternary there chooses between
      // them.
      int sh = (Integer.bitCount(seed) ^ mask) & 3;
      if (sh == 0) {
        mask ^= Integer.rotateRight(h, mask & 0x1f) ^ (Integer.bitCount(acc) ^ mask);
      } else if (sh == 1) {
        mask = Integer.rotateRight(mask, seed & 0x1f) + (acc - acc);
      } else {
        // When sh is 3, the element enters the state here as the rotation distance x & 0x1f. When
        // sh is 2, seed + mask is used instead.
        acc ^= sh != 2 ? Integer.rotateRight(acc, x & 0x1f) : seed + mask;
      }
      int rot = Integer.rotateRight(h, acc & 0x1f);
      int t = mask - (rot + ((acc | seed) ^ acc & 0x25c));
      int u = acc - (h ^ acc);
      int w = t - (t - t ^ h + h);
      acc = h - u ^ u * h;
      mask = w - ((Integer.reverseBytes(seed) ^ w) + (acc + w));
      // Parsed as rotl(mask, 23) ^ h ^ acc.
      out[i] = Integer.rotateLeft(mask, 23) ^ h ^ acc;
    }
    return out;
  }

  /**
   * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + key + hex suffix, and each value becomes String.valueOf(value), so null keys and
   * values turn into the text "null". If two rewritten keys are equal, the later put replaces the
   * earlier entry.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int st = seed;
    int swapped = Integer.reverseBytes(st);
    int x = 278643920;
    int z = swapped ^ 0x109bc4d0;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before any mixing.
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      // The suffix state below never reads k or the value, so the suffix for an entry depends only
      // on seed and the entry's position in iteration order.
      String k = String.valueOf(e.getKey());
      int r = 2;
      do {
        // z - st equals z exactly when st is zero. The first branch therefore runs whenever st is
        // nonzero.
        if (z - st != z) {
          x ^= (x + z) * 231;
        } else {
          z = (st + z) * 909 + (z >> (z & 0x1f));
        }
      } while (--r > 0);
      int mix = z ^ (Integer.lowestOneBit(seed) ^ st) + (Integer.reverseBytes(x) ^ z);
      int n = mix - (st + mix) * 215;
      z = n - (Integer.bitCount(n) ^ n);
      st -= Integer.reverseBytes(x) ^ st;
      // toHexString prints the int as unsigned hex with no leading zeros, giving one to eight
      // characters.
      String hex = Integer.toHexString(Integer.rotateLeft(x, 11) ^ st ^ z);
      out.put(prefix + k + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16 rows and 16 columns per row, visiting each row's columns right to left. The
   * result packs x, h and mask into a long.
   */
  public long mixMatrix(int[][] m) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 278644075;
    int mask = bits ^ 0x109bc56b;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      // Null rows are skipped entirely and do not advance the state. Rows of different lengths are
      // allowed because cols is taken per row.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = x + (Integer.bitCount(mask) ^ x);
        int rloop = 4;
        do {
          // h ^ h is zero, so this tests whether t is positive.
          if ((h ^ h) < t) {
            // A shift distance of h & 0x1f keeps the shift in 0 to 31.
            h -= h << (h & 0x1f);
          } else {
            t = mask ^ rloop;
          }
        } while (--rloop > 0);
        int u = t + (h - t ^ Integer.rotateLeft(h, h & 0x1f));
        int w = h ^ (h ^ u ^ (u ^ u));
        h = w + mask * w;
        x = u ^ (mask + u) * 97;
        for (int k = 0; k < 3; k++) {
          mask += mask - h;
        }
      }
    }
    // The high word is rotl(x, 8) ^ h ^ mask and the low word is x, kept unsigned by the mask.
    return (long) (Integer.rotateLeft(x, 8) ^ h ^ mask) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings after trimming, each key extended with a one- or two-digit hex
   * suffix taken from the mixing state. Equal strings at different positions can fall under
   * different keys. A null element counts as the empty string plus its suffix. Map order is the
   * order in which each key was first seen.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int x = 278644366;
    int mask = reversed ^ 0x109bc68e;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = arr[i];
      // Despite its name, len holds the string's hashCode, or 0 for a null element, and feeds the
      // mixing below.
      int len = s == null ? 0 : s.hashCode();
      int sh = mask ^ h - mask;
      // Parsed as (sh + x) & 3, giving 0 to 3. Only modes 0 and 1 have branches, so modes 2 and 3
      // change nothing here.
      int mode = sh + x & 3;
      if (mode == 0) {
        Integer.rotateLeft(sh, seed & 0x1f);
      } else if (mode == 1) {
        x += Integer.rotateLeft(h, x & 0x1f) + sh * len;
      }
      // sh >>> (seed & 0x1f) is an unsigned shift. With the default seed, seed & 0x1f is 7.
      h = sh >>> (seed & 0x1f) ^ (sh + sh) * 379;
      int t = (x | sh) ^ sh & 0x16e ^ sh - len;
      mask = sh + (t ^ len);
      x = t + (Integer.rotateLeft(t, len & 0x1f) - ((t | mask) ^ t & 0x2ed));
      String raw = arr[i];
      // The suffix is a value from 0 to 31 written in hex, e.g. 26 gives "1a", so a trimmed "ab"
      // could become the key "ab1a".
      String part = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) ^ h ^ mask) & 0x1f);
      Integer prev = counts.get(part);
      // Starts a new key at 1 and otherwise adds one. put on an existing key keeps its original
      // position in the LinkedHashMap.
      counts.put(part, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Starts from the result of mixIntThree on a new MixHasher5 instance, XORed with seed, and then
   * runs four rounds that update x and q from t.
   */
  public int mixInt(int v) {
    int x = new MixHasher5().mixIntThree(v) ^ seed;
    int rot = Integer.reverse(x) ^ 0x109bc6ad;
    int q = rot - (x - seed);
    // Parsed as ((278644397 + (seed * 278644397 ^ (x ^ 0x109bc6ad))) | q) ^ (q & 0x17d).
    int hi = (278644397 + (seed * 278644397 ^ (x ^ 0x109bc6ad)) | q) ^ q & 0x17d;
    int t = Integer.rotateLeft(hi, q & 0x1f) ^ (hi ^ q);
    for (int i = 0; i < 4; i++) {
      x -= (t | x) ^ t & 0x36e;
      q -= (Integer.bitCount(q) ^ t) + t * q;
    }
    // Parsed as x ^ (rotl(t, 3) - q).
    return x ^ Integer.rotateLeft(t, 3) - q;
  }

  /**
   * A single-int scrambler. v enters through seed ^ v, through the first tap and again in the
   * final expression.
   */
  public int scrambleInt(int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x109bc5cb;
    int q = x + seed + ((y | 0x109bc5cb) ^ y & 0xdd);
    int[] taps = {(0x109bc5cb | v) ^ 0x189, Integer.rotateLeft(278644171, 11)};
    // Subtracts each tap XORed with q from y, so y loses both taps in array order.
    for (int i = 0; i < 2; i++) {
      y -= taps[i] ^ q;
    }
    int t = q - (278644171 + y + (278644171 - q));
    int u = 0x109bc5cb ^ ((y | t) ^ y & 0x20d);
    int w = t ^ t * u + Integer.rotateLeft(t, y & 0x1f);
    // The middle term w - (w - u - (w - v)) reduces to w + u - v in wrapping int arithmetic. That
    // sum is XORed with rotl(u, 30) and with y.
    return Integer.rotateLeft(u, 30) ^ w - (w - u - (w - v)) ^ y;
  }

  /**
   * a and b are combined symmetrically in x, but a also sets a shift distance, so swapping the
   * arguments generally changes the result.
   */
  public int combinePair(int a, int b) {
    int x = b ^ a ^ seed;
    int r = Integer.reverse(x) ^ 0x109bc416;
    int q = r >>> (a & 0x1f) ^ (Integer.highestOneBit(seed) ^ r) ^ 0x109bc416;
    // Parsed as q ^ (q + q), because + binds tighter than ^.
    q = q ^ q + q;
    int g = 3;
    do {
      // r - (r + q) equals -q in wrapping arithmetic, so t does not depend on r. The loop runs
      // with g equal to 3, 2 and 1.
      int t = r - (r + q);
      r = t + ((Integer.reverseBytes(seed) ^ q) + (t << (g & 0x1f)));
    } while (--g > 0);
    int t = x << (q & 0x1f) ^ r << (seed & 0x1f);
    return Integer.rotateLeft(q, 21) ^ t ^ r;
  }

  /**
   * Produces min(64, max(0, count)) packed longs, so a zero or negative count gives an empty list.
   * count also enters the starting state through seed ^ count, so a shorter request is not a
   * prefix of a longer one.
   */
  public List<Long> longSequence(int count) {
    int h = seed ^ count;
    int swapped = Integer.reverseBytes(h);
    int x = 278644066;
    int q = swapped ^ 0x109bc562;
    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cap; i++) {
      int t = h + (h - q - (x + x));
      x ^= q ^ q;
      // mode is the low two bits of (x | i) ^ (x & 0x1a2), so it is 0 to 3 and one of the first
      // four branches runs.
      int mode = ((x | i) ^ x & 0x1a2) & 3;
      if (mode == 0) {
        q = x + t + (seed + t);
      } else if (mode == 1) {
        x += q + t;
      } else if (mode == 2) {
        x += q >>> (x & 0x1f);
      } else if (mode == 3) {
        t ^= x + x - (x - t);
      } else {
        q -= (Integer.lowestOneBit(q) ^ q) - (x ^ x);
      }
      // t >> (t & 0x1f) is an arithmetic shift, so a negative t shifts in ones.
      h = t - (t >> (t & 0x1f));
      // The high word is rotl(x, 11) ^ h ^ q and the low word is x.
      long v = (long) (Integer.rotateLeft(x, 11) ^ h ^ q) << 32 ^ x & 0xffffffffL;
      out.add(v);
    }
    return out;
  }

  /**
   * Returns one byte per input byte, at most 32. The key and seed are combined by XOR, so flipping
   * the same bit in both leaves the output unchanged.
   */
  public byte[] mixBytes(byte[] b, int key) {
    int st = key ^ seed;
    int reversed = Integer.reverse(st);
    int hi = 278643820;
    int x = reversed ^ 0x109bc46c;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Java bytes are signed, so bb ranges from -128 to 127. bb & 0x1f still yields a shift of 0
      // to 31, e.g. -1 gives 31.
      int bb = b[i];
      int t = (hi ^ bb) + (st >> (bb & 0x1f));
      st ^= x + t;
      int rot = Integer.rotateRight(t, t & 0x1f);
      int mixed = st ^ bb;
      hi = t - (rot - mixed);
      int lo = x - (mixed + (hi + st));
      int e = 4;
      // Four passes with e equal to 4, 3, 2 and 1. Each pass either subtracts a mix of st and bb
      // from hi or resets hi from the reversed st.
      do {
        if (Integer.rotateRight(hi, e & 0x1f) >= e) {
          hi -= (st | bb) ^ st & 0x31 ^ ((seed | st) ^ st & 0x2ff);
        } else {
          hi = Integer.reverse(st) ^ lo;
        }
      } while (--e > 0);
      x = hi * bb;
      // The cast keeps the low eight bits of (rotl(hi, 30) - x) ^ st.
      out[i] = (byte) (Integer.rotateLeft(hi, 30) - x ^ st);
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int. Only a is used again on its own, as a multiplier, so
   * argument order matters.
   */
  public int mixWithKey(int a, int b) {
    int x = b ^ a ^ seed;
    int rev = Integer.reverse(x) ^ 0x109bc36a;
    // Parsed as (rev + rev) ^ (bitCount(278643562) ^ x).
    int q = rev + rev ^ (Integer.bitCount(278643562) ^ x);
    int r = x >> (seed & 0x1f);
    // x ^ x is zero, so this is x ^ ((x + x) * 991).
    int t = x ^ (x ^ x ^ (x + x) * 991);
    int u;
    // The unsigned shift makes the left side non-negative, so the test holds only when the shifted
    // q is 0 to 9.
    if (q >>> (r & 0x1f) < 10) {
      u = q ^ (t >> (q & 0x1f)) + (Integer.highestOneBit(t) ^ t);
      t -= r ^ r;
    } else {
      u = q - (seed + t);
    }
    int w = r - a * u + (t - seed);
    return Integer.rotateLeft(u, 15) ^ t ^ w;
  }

  /**
   * Returns one byte per input byte, at most 32. hi and lo carry state from byte to byte, and st
   * collects the four derived values.
   */
  public byte[] mixBytesWithKey(byte[] b, int key) {
    int st = key ^ seed;
    int reversed = Integer.reverse(st);
    int hi = 278643657;
    int lo = reversed ^ 0x109bc3c9;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // mods is refilled for every byte. The loop below subtracts (mods[m] + hi) * 77 from st four
      // times, and hi does not change while it runs.
      int[] mods = new int[4];
      int v = b[i];
      lo = (lo ^ lo - v - (st ^ hi)) * st;
      mods[0] = Integer.bitCount(hi) ^ st;
      mods[1] = hi * hi;
      // The signed byte's low five bits set the rotation for both hi and lo.
      int sh = v & 0x1f;
      mods[2] = Integer.rotateLeft(hi, sh);
      mods[3] = Integer.rotateRight(lo, sh);
      for (int m = 0; m < 4; m++) {
        st -= (mods[m] + hi) * 77;
      }
      // An arithmetic right shift by seed & 0x1f, which is 7 with the default seed, so a negative
      // value stays negative.
      hi = (hi ^ (Integer.bitCount(seed) ^ st)) >> (seed & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(hi, 4) + lo ^ st);
    }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters from the last to the first and splits that reversed
   * text into chunks wherever the mixed state says to. Joining the chunks gives the reversed
   * prefix. A null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int m = 278643893;
    int y = swapped ^ 0x109bc4b5;
    if (s == null) {
      s = "";
    }
    int max = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);
      // h ^ h is zero, so v starts from m + (y ^ m).
      int v = m + ((y ^ m) + (h ^ h));
      for (int t = 0; t < 4; t++) {
        h ^= (seed ^ v) - (y + y) * 561;
        v ^= (v + t) * 711;
      }
      int w = v - ((Integer.bitCount(h) ^ y) - h * v);
      m = w - (y >> (seed & 0x1f) ^ w + w);
      Integer.reverseBytes(m);
      for (int br = 0; br < 2; br++) {
        y -= m ^ h;
      }
      cur.append(c);
      // A chunk ends after the current character when bits 0 and 2 of the test value are both
      // zero. Because the character is appended first, no chunk is empty.
      if (((Integer.rotateLeft(m, 27) + y ^ h) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the characters left after the last split so that none are lost.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Single-int mixer. The while loop runs its body three times, with rounds equal to 2, 1 and 0
   * inside the body.
   */
  public int mixRound(int v) {
    int base = seed ^ v;
    int h = Integer.reverseBytes(base) ^ 0x109bc37a;
    int a = 278643578 + Integer.rotateRight(h, seed & 0x1f);
    int r = h - ((base | v) ^ base & 0x37 ^ Integer.rotateRight(base, seed & 0x1f));
    int m = base ^ Integer.rotateRight(base, r & 0x1f);
    int rounds = 3;
    while (rounds-- > 0) {
      if ((a ^ a) < 16) {
        r += (m + v) * 973 + ((r | v) ^ r & 0x3ac);
      } else {
        r ^= Integer.rotateRight(a, rounds & 0x1f) + (Integer.lowestOneBit(r) ^ a);
      }
    }
    // Parsed as rotl(a, 3) ^ (m + (a << (m & 0x1f)) - ((a << (v & 0x1f)) - ((v | r) ^ (r &
    // 0x14d)))) ^ r.
    return Integer.rotateLeft(a, 3)
            ^ m + (a << (m & 0x1f)) - ((a << (v & 0x1f)) - ((v | r) ^ r & 0x14d)) ^ r;
  }

  /**
   * Like hashLongs, this folds each long into an int lane and mixes the first 32 elements, here
   * into h, d and m.
   */
  public long foldLongs(long[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int d = 278644008;
    int m = swapped ^ 0x109bc528;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long z = arr[i];
      int lane = (int) (z ^ z >>> 32);
      int l = h + (h + m) * 413;
      // d - lane wraps on overflow, so the branch cannot be read as a plain comparison of
      // magnitudes. Near the int limits the subtraction changes sign.
      if (d - lane > lane) {
        int t = Integer.reverseBytes(seed) ^ m;
        // Parsed as l -= t ^ (d << (seed & 0x1f)).
        l -= t ^ d << (seed & 0x1f);
        d += (l << (seed & 0x1f)) + (lane + l);
      } else {
        m -= (seed | l) ^ l & 0x165;
      }
      h = (l ^ l - l + (d - m)) * m;
      // Three rounds that feed h and d back into m. h is fixed for the round, and each round's t
      // depends on the previous m.
      for (int k = 0; k < 3; k++) {
        int t = m + (seed * d - (h - d));
        m = t + (h ^ t);
      }
    }
    // The high word is rotl(d, 29) ^ h ^ m and the low word is d.
    return (long) (Integer.rotateLeft(d, 29) ^ h ^ m) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Visits cells in row-major order, up to 16 by 16, and skips null rows. Each cell's low five
   * bits set a shift applied to y before h is recomputed.
   */
  public long foldMatrix(int[][] m) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int d = 278643804;
    int y = bits ^ 0x109bc45c;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int l = h + ((seed | y) ^ y & 0x15b ^ h * y);
        d -= (Integer.lowestOneBit(y) ^ l) - d * y;
        // Parsed as (y - seed) & 3, giving 0 to 3. The last branch handles mode 3.
        int mode = y - seed & 3;
        if (mode == 0) {
          l ^= l + d + l * l;
        } else if (mode == 1) {
          y ^= Integer.rotateLeft(l, d & 0x1f);
        } else if (mode == 2) {
          y ^= (d | y) ^ d & 0x85;
        } else {
          // seed ^ l XORed into l leaves l equal to seed.
          l ^= seed ^ l;
        }
        h = l - (y >> (v & 0x1f));
        int low = Integer.lowestOneBit(y) ^ d;
        int t = y + (low + (y - seed));
        y = t - ((Integer.bitCount(seed) ^ d) - ((t | t) ^ t & 0x181));
        int s = 3;
        while (s-- > 0) {
          // Compares h * d with h after the multiplication has wrapped, so the sign of the product
          // as stored decides the branch.
          if (h * d <= h) {
            y -= (d ^ h) - ((y | d) ^ y & 0x2dc);
          } else {
            d -= h;
          }
        }
      }
    }
    // The high word is (rotl(d, 26) + y) ^ h and the low word is d.
    return (long) (Integer.rotateLeft(d, 26) + y ^ h) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Single-int mixer. key starts as seed ^ v and can change in the guarded loop, which runs with
   * guard equal to 3, 2, 1 and 0.
   */
  public int mixShift(int v) {
    int key = seed ^ v;
    int h = Integer.bitCount(key) ^ 0x109bc49a;
    Integer.rotateLeft(h, h & 0x1f);
    // XORing the same constant three times leaves h XORed with it once.
    for (int i = 0; i < 3; i++) {
      h ^= Integer.rotateRight(278643866, 26);
    }
    // x equals (seed ^ v) - v, so it is zero whenever seed ^ v equals v, as when seed is 0.
    int x = key - v;
    int y = h ^ h - key + (h + x);
    int guard = 4;
    while (guard-- > 0) {
      if (Integer.rotateLeft(y, x & 0x1f) < guard) {
        y -= Integer.rotateLeft(y, y & 0x1f) ^ Integer.rotateLeft(y, v & 0x1f);
      } else {
        key -= y - seed + (x ^ key);
      }
    }
    // Parsed as (rotl(x + (y + y) * 375, 28) - y) ^ key.
    return Integer.rotateLeft(x + (y + y) * 375, 28) - y ^ key;
  }

  /**
   * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by |u| +
   * 1. The divisor is at least 1, so there is no division by zero. NaN stays NaN and infinities
   * keep their sign.
   */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int salt = 278644329;
    int u = swapped ^ 0x109bc669;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Takes the low 32 bits of the IEEE 754 encoding. For values such as 1.0, whose encoding is
      // 0x3FF0000000000000, this is 0.
      int low = (int) Double.doubleToLongBits(arr[i]);
      salt ^= ((u | seed) ^ u & 0x340) + (u ^ u);
      int t = h - (h - u);
      u = salt + low;
      // u * t wraps on overflow, so large positive factors can take the first branch.
      if (u * t < 1) {
        u = u - u + (u ^ low);
      } else {
        t += u ^ seed ^ (t + u) * 679;
      }
      h = t + u * t;
      // Masking to seven bits gives 0 to 127, so scale ranges from 1.0 to 128.0.
      double scale = ((Integer.rotateLeft(salt, 28) - u ^ h) & 0x7f) + 1.0;
      // u is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than a negative value.
      out[i] = arr[i] * scale / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Byte transform keyed by key ^ seed. n, l and r carry state across bytes, but r never changes
   * after its start value.
   */
  public byte[] transformBytes(byte[] b, int key) {
    int l = key ^ seed;
    int reversed = Integer.reverse(l);
    int n = 278643876;
    int r = reversed ^ 0x109bc4a4;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int v = b[i];
      int m = n - (Integer.rotateLeft(r, seed & 0x1f) + (v + l) * 885);
      int rot = Integer.rotateLeft(l, r & 0x1f);
      // Parsed as m ^ (rot - (r + seed)).
      int p = m ^ rot - (r + seed);
      int q = l + (p * p - (l ^ p));
      // Parsed as p ^ r ^ (r + q).
      n = p ^ r ^ r + q;
      l = q ^ (seed + q) * 9;
      out[i] = (byte) (Integer.rotateLeft(n, 9) ^ l ^ r);
    }
    return out;
  }

  /**
   * Returns running totals. Each step subtracts a packed long built from d, h and q, so out[i] is
   * minus the sum of the first i + 1 packed values, wrapping on overflow.
   */
  public long[] expandInts(int[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int d = 278643796;
    int q = swapped ^ 0x109bc454;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int m = 0; m < 2; m++) {
        h ^= (Integer.reverse(q) ^ q) - (h - d);
      }
      int sh = q & 0x1f;
      // (q >> sh) - (q >>> sh) is zero when q is non-negative or sh is zero, and nonzero only for
      // a negative q with a positive sh.
      int p = d ^ (q >> sh) - (q >>> sh);
      int rot = Integer.rotateRight(p, sh);
      int xs = x & 0x1f;
      int w = q - (rot + Integer.rotateLeft(h, xs));
      int t = h + (Integer.bitCount(h) ^ h);
      q = ((w | t) ^ t & 0x331) + (t >>> (p & 0x1f));
      d = p ^ Integer.rotateRight(p, xs) + t * p;
      // t ^ t is zero, so h becomes t ^ reverse(seed).
      h = t ^ (t ^ t) ^ Integer.reverse(seed);
      acc -= (long) (Integer.rotateLeft(d, 20) ^ h ^ q) << 32 ^ d & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Byte transform in which each output byte depends on prev, the state left by the earlier bytes.
   * The signed byte's low five bits set one shift.
   */
  public byte[] rollBytes(byte[] b, int key) {
    int cur = key ^ seed;
    int swapped = Integer.reverseBytes(cur);
    int prev = 278644193;
    int h = swapped ^ 0x109bc5e1;
    int len = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = b[i];
      // Both passes assign the same value to h. cur gains prev >>> (seed & 0x1f) twice.
      for (int m = 0; m < 2; m++) {
        h = Integer.reverseBytes(seed) ^ prev;
        cur += prev >>> (seed & 0x1f);
      }
      h ^= (cur + prev) * 481;
      int t = prev - (h + v);
      for (int m = 0; m < 2; m++) {
        cur -= (t ^ h) - (h ^ cur);
      }
      // Parsed as t ^ (cur >> (v & 0x1f)), an arithmetic shift.
      prev = t ^ cur >> (v & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(prev, 12) + h ^ cur);
    }
    return out;
  }

  /**
   * Same output shape as prefixKeys: a new LinkedHashMap in input order with keys prefix + key +
   * hex. Here the suffix also mixes in the key's hashCode, so equal keys at the same position give
   * equal suffixes.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 278643642;
    int b = bits ^ 0x109bc3ba;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // A null key has already become the text "null" through String.valueOf, so hashCode is
      // called on a non-null string.
      int kh = k.hashCode();
      int t = b + ((h ^ a) - (h - b));
      Integer.rotateRight(h, kh & 0x1f);
      for (int sIter = 0; sIter < 2; sIter++) {
        h -= seed ^ a;
      }
      int q = t - ((Integer.reverseBytes(a) ^ h) - (h + h));
      // Parsed as a += reverseBytes(kh) ^ a.
      a += Integer.reverseBytes(kh) ^ a;
      b = (q >> (q & 0x1f)) + Integer.rotateRight(q, a & 0x1f);
      String hex = Integer.toHexString(Integer.rotateLeft(a, 31) - b ^ h);
      out.put(prefix + k + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a, b and seed into m, c and d. It then XORs the gcd of |a| + (m & 0xff) + 1 and |b| + (c
   * & 0xff) + 1 into the result.
   */
  public long pairHash(int a, int b) {
    int x = a ^ b ^ seed;
    int swapped = Integer.reverseBytes(x);
    int c = 278644408;
    int y = swapped ^ 0x109bc6b8;
    int sh = a & 0x1f;
    int p = y ^ y - a + Integer.rotateRight(278644408, sh);
    int m = x ^ seed + 278644408 + Integer.rotateLeft(278644408, x & 0x1f) ^ (seed ^ 0x109bc6b8);
    int h = p + ((Integer.lowestOneBit(p) ^ 0x109bc6b8) - 16);
    // mode depends only on seed. Each value from 0 to 3 has its own branch.
    int mode = 278644408 >> (seed & 0x1f) & 3;
    if (mode == 0) {
      m ^= h - m;
    } else if (mode == 1) {
      c = 278644392;
    } else if (mode == 2) {
      c = 278644408 - (0x109bc6b8 ^ seed);
    } else if (mode == 3) {
      c = 278644408 + ((m | h) ^ m & 0x2db);
    } else {
      h = (h & 0x34b ^ (h | seed)) + (m << sh);
    }
    int d = h - ((c ^ h) + (Integer.bitCount(seed) ^ c));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding at
    // least 1 makes both operands of the gcd at least 1.
    long aa = Math.abs((long) a) + (m & 0xff) + 1L;
    long bb = Math.abs((long) b) + (c & 0xff) + 1L;
    // Euclid: aa ends as the gcd of the two salted magnitudes
    while (bb != 0) {
      // Example: aa = 6 and bb = 9 pass through (9, 6), then (6, 3), then (3, 0), leaving aa = 3.
      // Because bb starts at 1 or more, the loop runs at least once and ends with aa of at least
      // 1.
      long t = aa % bb;
      aa = bb;
      bb = t;
    }
    // The int on the right, m ^ (rotl(c, 23) + d), is sign-extended when XORed with the long, so a
    // negative value flips the upper 32 bits of the gcd.
    return aa ^ (m ^ Integer.rotateLeft(c, 23) + d);
  }

  /**
   * Single-int mixer. The low five bits of v set the shift sh, and (h + v) & 3 picks one of four
   * formulas for r.
   */
  public int spreadInt(int v) {
    int base = seed ^ v;
    int h = Integer.bitCount(base) ^ 0x109bc41c;
    int x = base + (278643740 + h ^ 0x21378838);
    int sh = v & 0x1f;
    int m = 278643740 - (h << sh ^ (h ^ v));
    int mode = h + v & 3;
    int r;
    if (mode == 0) {
      r = x - (m - x ^ m + x);
    } else if (mode == 1) {
      r = m + v - (x - m);
    } else if (mode == 2) {
      r = x - (h + x) * 301;
    } else {
      r = x - (((x | x) ^ x & 0x3bb) - (m ^ v));
    }
    int y = h - (m >> sh);
    for (int n = 0; n < 2; n++) {
      // Two passes with n equal to 0 and 1. The shifted r is compared as a signed int against n.
      if (r << (y & 0x1f) > n) {
        y += y * y + (seed + r);
      } else {
        r -= (y ^ seed) - Integer.rotateLeft(y, seed & 0x1f);
      }
    }
    return Integer.rotateLeft(m + ((r ^ y) - (v + y)), 13) - y ^ r;
  }

  /**
   * Returns an 11-slot histogram over the first 64 characters. Each character adds 1 to 4 to one
   * slot, so the slot totals sum to between lim and 4 * lim. A null or empty string gives all
   * zeros.
   */
  public int[] hashChars(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int v = 278643875;
    int y = swapped ^ 0x109bc4a3;
    if (s == null) {
      s = "";
    }
    int lim = Math.min(s.length(), 64);
    int[] out = new int[11];
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(i);
      int t = 2;
      do {
        h ^= (v + t) * 391 == 4 ? Integer.rotateRight(y, c & 0x1f) ^ Integer.rotateLeft(v, h & 0x1f)
          : v * h + Integer.rotateRight(v, t & 0x1f);
      } while (--t > 0);
      for (int r = 0; r < 3; r++) {
        v -= seed + y;
      }
      int m = h - v;
      int w = m - (h * m ^ Integer.rotateRight(v, m & 0x1f));
      v += w + h ^ seed + h;
      y = w ^ c;
      h = Integer.rotateLeft(h, c & 0x1f) ^ (Integer.reverse(y) ^ v);
      // Clearing the sign bit makes mod non-negative, so mod % 11 is a valid index from 0 to 10.
      int mod = (Integer.rotateLeft(v, 27) - y ^ h) & 0x7fffffff;
      out[mod % 11] += (y & 3) + 1;
    }
    return out;
  }

  /**
   * Visits each row's columns right to left, up to 16 by 16, skipping null rows. The cell value z
   * enters v and y through t.
   */
  public long sumMatrix(int[][] m) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int v = 278644282;
    int y = swapped ^ 0x109bc63a;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int z = m[i][cols - 1 - j];
        int mNeg = y ^ v;
        int r = 4;
        // Four rounds in which y depends only on its previous value, seed and mNeg.
        do {
          int t = y - (seed + y);
          y = t - mNeg ^ t * t;
        } while (--r > 0);
        int t = y + z;
        v ^= t * 731 + (Integer.reverseBytes(v) ^ v);
        y += t * 905;
        // h is overwritten at each cell from z and mNeg, so the h packed at the end comes from the
        // last cell visited.
        h = (z | mNeg) ^ mNeg & 0xe4;
      }
    }
    // The high word is (rotl(v, 8) + y) ^ h and the low word is v.
    return (long) (Integer.rotateLeft(v, 8) + y ^ h) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Fills n slots (n at most 32) with mixed values from the evolving state, then sorts them in
   * place with selection sort, at O(n²) cost.
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int x = 278643729;
    int salt = reversed ^ 0x109bc411;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int m = x - x * x;
      int t = salt ^ h - salt;
      h += m + t;
      x = m - (h ^ t);
      int r = 2;
      do {
        int w = x - (((seed | x) ^ x & 0x28c) + ((t | t) ^ t & 0x39a));
        x = w + (t + w) * 561;
      } while (--r > 0);
      // Parsed as salt = t ^ (t << (x & 0x1f)).
      salt = t ^ t << (x & 0x1f);
      out[i] = Integer.rotateLeft(x, 27) + salt ^ h;
    }
    // For each slot, finds the extreme element in the rest of the array and swaps it in. When best
    // == i the swap leaves the array unchanged.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal extremes as best.
        boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s into an int keyed by key ^ seed. A null or empty string
   * skips the loop, so only the starting state from key and seed shapes the result.
   */
  public int hashString(String s, int key) {
    int m = key ^ seed;
    int reversed = Integer.reverse(m);
    int idx = 278644226;
    int c = reversed ^ 0x109bc602;
    if (s == null) {
      s = "";
    }
    int lim = Math.min(s.length(), 64);
    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);
      int temp = ch & 0x1f;
      // idx - idx is zero, so this subtracts m + m + (m >>> (ch & 0x1f)) from idx.
      idx = idx + (idx - idx) - (m + m + (m >>> temp));
      int ms = m & 0x1f;
      int a = Integer.rotateLeft(c << temp ^ m * ch, ms) - (ch + idx);
      int b = Integer.rotateLeft(m, ms);
      c = (Integer.rotateRight(m, a & 0x1f) ^ b) + ((idx << (seed & 0x1f)) - (m >>> (idx & 0x1f)));
      m -= c ^ idx;
    }
    // Parsed as (rotl(idx, 16) + c) ^ m.
    return Integer.rotateLeft(idx, 16) + c ^ m;
  }

  /**
   * Array-returning counterpart of splitChunks with its own state update. It reads the first 64
   * characters last to first and closes a part when bits 0 and 2 of the test value are both zero.
   */
  public String[] splitWords(String s) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int State = 278643861;
    int y = reversed ^ 0x109bc495;
    if (s == null) {
      s = "";
    }
    int lim = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);
      h = (State >> (h & 0x1f)) - (y - State) + ((y + State) * 727 - (State - seed));
      State = (y | h) ^ y & 0x2dc;
      int t = y ^ (h * y ^ (Integer.reverseBytes(State) ^ y));
      y = t - (seed + t);
      int b = 3;
      // Three rounds with b equal to 2, 1 and 0 inside the body. Each round rotates h and folds it
      // into y.
      while (b-- > 0) {
        h ^= Integer.rotateRight(h, State & 0x1f);
        y += h * State - (State + b) * 783;
      }
      cur.append(c);
      if (((Integer.rotateLeft(State, 30) - y ^ h) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks the first 32 elements from last to first and groups the values x ^ y into buckets
   * numbered 0 to 10. The values stored are these mixed values, not the input elements. The
   * TreeMap returns only non-empty buckets, in ascending order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int c = 278643695;
    int y = bits ^ 0x109bc3ef;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      int m = x & 0x1f;
      c = c - (h ^ c) ^ (y << m) - (h - y);
      int r = 2;
      while (r-- > 0) {
        // Two passes with r equal to 1 and 0. The comparison with c picks whether c or y is
        // updated.
        if (((h | r) ^ h & 0x6b) != c) {
          c += (seed + y) * 453 ^ c >> m;
        } else {
          y ^= Integer.highestOneBit(seed) ^ h;
        }
      }
      int tt = y + (Integer.reverseBytes(seed) ^ h) + (Integer.rotateRight(c, seed & 0x1f) + (c ^ x));
      y = tt ^ tt + c;
      int mode = seed + y & 3;
      if (mode == 0) {
        c = Integer.rotateRight(h, h & 0x1f) + c * x;
      } else if (mode == 1) {
        h += y ^ y;
      } else {
        int hh = h + c;
        y += hh + hh * 599;
      }
      // Clearing the sign bit before % 11 keeps idx in the range 0 to 10.
      int idx = ((Integer.rotateLeft(c, 22) + y ^ h) & 0x7fffffff) % 11;
      List<Integer> b = buckets.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        buckets.put(idx, b);
      }
      // Within a bucket, values keep processing order, which is the reverse of input order.
      b.add(x ^ y);
    }
    return buckets;
  }

  /**
   * Same counting scheme as countStrings with a different state update. Each key is the trimmed
   * string plus a hex suffix from 0 to 1f, and a null element counts as the empty string.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int v = 278644207;
    int y = bits ^ 0x109bc5ef;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int len = s == null ? 0 : s.hashCode();
      int mode = v + y & 3;
      if (mode == 0) {
        h -= Integer.highestOneBit(y) ^ y;
      } else if (mode == 1) {
        v ^= y ^ v;
      } else if (mode == 2) {
        int m = v ^ h;
        v = m + m;
      } else {
        v -= Integer.reverse(seed) ^ y ^ Integer.rotateLeft(v, v & 0x1f);
      }
      int merged = y | len;
      int w = h - ((h | v) ^ h & 0x122 ^ (y & 0x40 ^ merged));
      int z;
      // When this branch runs, z = t - t is zero.
      if ((w ^ y) >= 27) {
        v -= Integer.rotateLeft(w, w & 0x1f) ^ y >> (seed & 0x1f);
        int t = len ^ y;
        z = t - t;
      } else {
        z = (len | v) ^ v & 0xe1;
      }
      // Parsed as h = (w - z) ^ (v - seed).
      h = w - z ^ v - seed;
      v = y + y + (y & 0x194 ^ merged);
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
              + Integer.toHexString((Integer.rotateLeft(v, 17) + y ^ h) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Splits the first 64 characters in their original order, so joining the parts gives that prefix
   * back. A part closes after a character when bits 0 and 2 of the test value are both zero.
   */
  public List<String> splitTokens(String s) {
    int h = seed;
    int c = Integer.reverseBytes(h) ^ 0x109bc57a;
    if (s == null) {
      s = "";
    }
    int lim = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);
      int t = c ^ (Integer.bitCount(c) ^ c);
      int u = t + (t >> (h & 0x1f) ^ ((h | h) ^ h & 0x363));
      for (int n = 0; n < 4; n++) {
        h ^= Integer.reverse(u) ^ u;
      }
      c = u ^ 278644090 >> (ch & 0x1f);
      // Rearranged, h becomes seed - 278644090 * ch, wrapping, so h after this line depends only
      // on seed and the current character.
      h -= h - seed + 278644090 * ch;
      cur.append(ch);
      if (((Integer.rotateLeft(278644090, 26) - c ^ h) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Mixes a, b and seed, then XORs in the gcd of |a| + (w & 0xff) + 1 and |b| + (c & 0xff) + 1,
   * computed in long so Integer.MIN_VALUE stays positive.
   */
  public long mixPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x109bc407;
    int p = x ^ y + seed;
    int c = (Integer.highestOneBit(p) ^ p) + (p ^ Integer.lowestOneBit(278643719 + (y - x)));
    int q = Integer.bitCount(seed) ^ c;
    int d = q ^ (c ^ a) + seed * q;
    int e = c ^ d;
    int w = e + ((Integer.reverseBytes(e) ^ e) - (Integer.reverseBytes(c) ^ d));
    long lo = Math.abs((long) a) + (w & 0xff) + 1L;
    long hi = Math.abs((long) b) + (c & 0xff) + 1L;
    // Euclid: lo ends as the gcd of the two salted magnitudes
    while (hi != 0) {
      long t = lo % hi;
      lo = hi;
      hi = t;
    }
    // Parsed as lo ^ (w ^ (rotl(c, 13) - d)), with the int sign-extended to long.
    return lo ^ (w ^ Integer.rotateLeft(c, 13) - d);
  }

  /**
   * Three rounds recompute c from y and x and subtract y * i from x. The first round subtracts
   * nothing because i is 0.
   */
  public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int c = 278644127;
    int y = bits ^ 0x109bc59f;
    for (int i = 0; i < 3; i++) {
      c = y ^ x ^ (x + y) * 555;
      x -= y * i;
    }
    int r = y + (x - c ^ (x ^ c));
    return Integer.rotateLeft(c - ((a ^ r) - Integer.rotateRight(c, seed & 0x1f)), 29) - r
            ^ (r - r ^ (r + r) * 229 - (x + c) * 297);
  }

  /**
   * Running transform of the first 32 ints. v = x + h is built from the current element and
   * carried to the next step, and r mixes in each x.
   */
  public int[] accumulateInts(int[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int v = 278644071;
    int r = swapped ^ 0x109bc567;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      r ^= (v + h) * 969 ^ (r + x) * 647;
      Integer.rotateLeft(h, r & 0x1f);
      int iter = 3;
      // Three rounds, each adding reverseBytes(h) ^ h to h.
      while (iter-- > 0) {
        h += Integer.reverseBytes(h) ^ h ^ r - r;
      }
      v = x + h;
      out[i] = Integer.rotateLeft(v, 3) + r ^ h;
    }
    return out;
  }

  /**
   * Returns running long sums of packed values. acc keeps adding one step's value to the total, so
   * out[i] is the sum of steps 0 to i, wrapping on overflow.
   */
  public long[] accumulateLongs(int[] arr) {
    int h = seed;
    int t = Integer.reverseBytes(h) ^ 0x109bc5b8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      h = (h ^ 278644152 - t) + (seed + t);
      int u = t - (278644152 + t ^ t * t);
      // h + u > u is tested after wrapping, so it does not simply mean that h is positive.
      if (h + u > u) {
        t = (h >>> (h & 0x1f)) - u * u;
        h -= (t >>> 24) + (t - t);
      } else {
        t = u ^ Integer.rotateRight(h, u & 0x1f) - (Integer.bitCount(h) ^ h);
      }
      // The high word is rotl(278644152, 26) - t ^ h and the low word is the constant 278644152.
      acc += (long) (Integer.rotateLeft(278644152, 26) - t ^ h) << 32 ^ 278644152 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Computes a hash at each position up to 32 and returns the last position whose hash equals v,
   * or -1 when none does or the array is null or empty. The loop does not stop at a match, so
   * later matches replace earlier ones.
   */
  public int indexOfHash(int[] arr, int v) {
    int a = seed ^ v;
    int reversed = Integer.reverse(a);
    int h = 278644538;
    int b = reversed ^ 0x109bc73a;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int foundIdx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = a ^ b - seed + (h - b);
      b -= t + t;
      a = h ^ h ^ Integer.rotateLeft(h, seed & 0x1f);
      Integer.lowestOneBit(a);
      Integer.rotateLeft(a, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        h -= (Integer.highestOneBit(a) ^ b) + (seed ^ b);
      }
      int hash = Integer.rotateLeft(h, 19) ^ a ^ b;
      if (hash == v) {
        foundIdx = i;
      }
    }
    return foundIdx;
  }

  public long mixLongPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x109bc421;
    // mode depends only on x & 0x1f. Modes 2 and 3 share the last formula.
    int mode = Integer.rotateLeft(278643745, x & 0x1f) & 3;
    int q;
    if (mode == 0) {
      q = 278643745 - (Integer.highestOneBit(a) ^ x);
    } else if (mode == 1) {
      q = Integer.bitCount(278643745) ^ y;
    } else {
      q = 0x109bc421 ^ (278643745 + y) * 591 - 643547654;
    }
    int s = x + ((Integer.reverseBytes(seed) ^ y) - (Integer.reverse(a) ^ y));
    int r;
    // The product wraps, so the test reflects the stored int rather than the true product.
    if ((y + s) * 965 > 7) {
      q = Integer.reverse(q) ^ s;
      r = y << (s & 0x1f);
    } else {
      r = q - y;
    }
    int t = s ^ r;
    int u = y + (Integer.reverseBytes(y) ^ t ^ (q ^ t));
    int w = q & 0x3b ^ (q | a) ^ (Integer.reverse(t) ^ q);
    int z = u - t;
    // The gcd operands are |a| + (t & 0xff) + 1 and |b| + (w & 0xff) + 1, both at least 1.
    long ll = Math.abs((long) a) + (t & 0xff) + 1L;
    long lr = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid: ll ends as the gcd of the two salted magnitudes
    while (lr != 0) {
      long tt = ll % lr;
      ll = lr;
      lr = tt;
    }
    // Parsed as ll ^ (t ^ (rotl(w, 23) - z)), with the int sign-extended to long.
    return ll ^ (t ^ Integer.rotateLeft(w, 23) - z);
  }

  /**
   * Fills n slots (n at most 32) with mixed values, then sorts them by insertion sort. Strict
   * comparison stops at equal values, so equal entries are not shifted past each other.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int h = seed;
    int c = Integer.reverse(h) ^ 0x109bc5e2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h ^ (h ^ c);
      c -= 278644194 - seed ^ Integer.rotateRight(c, c & 0x1f);
      int u = t + (((t | 0x109bc5e2) ^ t & 0x20e) + seed * c);
      int w = u ^ x + u - (c + 278644194) * 221;
      int r = 3;
      // Three rounds. Each sets c from w and then updates w from c and a rotation of w.
      while (r-- > 0) {
        c = w - seed;
        w ^= (Integer.lowestOneBit(278644194) ^ c) + Integer.rotateRight(w, 2);
      }
      h = (278644194 >>> (seed & 0x1f)) - (w & 0x392 ^ (w | 0x109bc5e2));
      out[i] = Integer.rotateLeft(278644194, 23) - c ^ h;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger entries (smaller ones when descending) one place right until key's slot is
      // found. The j >= 0 check stops before index -1.
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Another trimmed-string counter. Each key is the trimmed element plus a hex suffix from 0 to 1f
   * taken from h, v and y.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int v = 278643579;
    int y = bits ^ 0x109bc37b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int len = s == null ? 0 : s.hashCode();
      int k = 3;
      // Three rounds. v gains rotl(y, y & 0x1f) each time, and y does not change inside the loop.
      while (k-- > 0) {
        h ^= v - v;
        v += Integer.rotateLeft(y, y & 0x1f);
      }
      int t = v - (y - len);
      y ^= (Integer.lowestOneBit(len) ^ y) - ((h | t) ^ h & 0x1cc);
      v = Integer.rotateLeft(t, y & 0x1f);
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(v, 23) ^ h ^ y) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Four-bucket histogram over the first 64 positions. Each position adds 1 to 4 to one bucket, so
   * the totals sum to between lim and 4 * lim.
   */
  public int[] histogram(String s) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int a = 278643941;
    int y = reversed ^ 0x109bc4e5;
    if (s == null) {
      s = "";
    }
    int lim = Math.min(s.length(), 64);
    int[] out = new int[4];
    for (int i = 0; i < lim; i++) {
      s.charAt(lim - 1 - i);
      a = a - Integer.rotateRight(y, seed & 0x1f) + Integer.rotateRight(h, y & 0x1f);
      for (int k = 0; k < 4; k++) {
        y -= y * h;
      }
      Integer.rotateRight(y, seed & 0x1f);
      // The shift distance is ((seed + y) * 917) & 0x1f, which is 0 to 31.
      h = y << ((seed + y) * 917 & 0x1f);
      // The sign bit is cleared so that bucket % 4 is a valid index from 0 to 3.
      int bucket = (Integer.rotateLeft(a, 5) + y ^ h) & 0x7fffffff;
      out[bucket % 4] += (y & 3) + 1;
    }
    return out;
  }

  /**
   * Another trimmed-string counter. The hex suffix comes from (rotl(v, 6) + y) ^ h masked to five
   * bits.
   */
  public Map<String, Integer> countNames(String[] arr) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int v = 278644545;
    int y = swapped ^ 0x109bc741;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int len = s == null ? 0 : s.hashCode();
      int m = y - (y ^ v ^ (Integer.reverseBytes(v) ^ h));
      y = m - (seed ^ m);
      v += Integer.lowestOneBit(len) ^ v;
      h ^= seed * v;
      int r = 2;
      // Two rounds. Both use the same t and y, and h folds in y * len, where len is the string's
      // hashCode.
      while (r-- > 0) {
        int t = y + v;
        h = h ^ y * len ^ (t * 351 ^ t * 949);
      }
      String raw = arr[i];
      String k = (raw == null ? "" : raw.trim())
              + Integer.toHexString((Integer.rotateLeft(v, 6) + y ^ h) & 0x1f);
      Integer prev = counts.get(k);
      counts.put(k, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Pair mixer. c keeps its starting value unless the first branch replaces it with y << (a &
   * 0x1f).
   */
  public int mixIntPairAlt(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int c = 278644448;
    int y = (bits ^ 0x109bc6e0) + (x + 278644448);
    int r = x ^ (278644448 + seed) * 603 - ((0x109bc6e0 | x) ^ 0x260);
    int out;
    if ((seed ^ 0x109bc6e0) >= y) {
      c = y << (a & 0x1f);
      out = r + c;
    } else {
      out = Integer.rotateRight(r, y & 0x1f);
    }
    // y * 185 is tested after wrapping, so its sign may differ from the sign of y.
    if (y * 185 >= 0) {
      y += (out + y) * 815 - Integer.rotateRight(c, y & 0x1f);
    } else {
      out += Integer.reverse(y) ^ y;
    }
    int t = c - (out * out - (y << (out & 0x1f)));
    int u = out * t + seed * t ^ y;
    // Parsed as out ^ (rotl(t, 23) - u).
    return out ^ Integer.rotateLeft(t, 23) - u;
  }

  /**
   * Pair mixer that XORs in the gcd of |a| + (conv & 0xff) + 1 and |b| + (c & 0xff) + 1, both
   * widened to long.
   */
  public long euclidMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int r = 278644118;
    int y = bits ^ 0x109bc596;
    if ((seed + 278644118) * 815 > y) {
      x ^= Integer.rotateRight(278644118, y & 0x1f) ^ 0x9c2433e4;
    } else {
      r = 278644118 - Integer.rotateLeft(y, y & 0x1f);
    }
    int c = (r ^ (Integer.reverseBytes(y) ^ x ^ (Integer.bitCount(seed) ^ r)))
            - ((x ^ x) + ((seed | y) ^ y & 0x39a)) + (Integer.highestOneBit(x) ^ y);
    int n = 1;
    // The body runs once, because n starts at 1 and the post-decrement tests 1 and then 0.
    while (n-- > 0) {
      int t = x ^ c << (x & 0x1f);
      x = t - (t * c - t * t);
    }
    int conv = x - ((y | a) ^ y & 0x32c ^ Integer.rotateRight(y, c & 0x1f));
    long aa = Math.abs((long) a) + (conv & 0xff) + 1L;
    long bb = Math.abs((long) b) + (c & 0xff) + 1L;
    // Euclid: aa ends as the gcd of the two salted magnitudes
    while (bb != 0) {
      long t = aa % bb;
      aa = bb;
      bb = t;
    }
    // Parsed as aa ^ (conv ^ (rotl(c, 7) - y)), with the int sign-extended to long.
    return aa ^ (conv ^ Integer.rotateLeft(c, 7) - y);
  }
}
