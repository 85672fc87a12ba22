/*
 * Seed-driven mixing routines that turn ints, longs, strings, int matrices and string maps into
 * hash values, derived arrays, chunked text, tallies and bucket groupings. Each method starts from
 * the seed field plus fixed constants and a few local int registers. Where it takes an array,
 * string or map, it walks that input once in a fixed direction, updating the registers per
 * element, so results depend on element order as well as on the seed. No method writes seed or any
 * other field, so calls do not affect each other and may be made in any order. Arrays are capped
 * at 32 elements, text at 64 characters, matrices at 16 by 16 cells and generated lists at 64
 * items, and null inputs are handled as empty. Only mixWithHelper depends on another class of the
 * program, HashMixer8.
 */
package app.hash49;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fonctions de hachage et de mélange dépendant d'une graine.
 */
public final class Hasher {
  /**
   * Read by every method as a starting value and again inside the mixing steps. It is public and
   * mutable, so changing it between calls changes all later outputs; no method assigns it.
   */
  public int seed = 803481;
  public final long key;

  /**
   * Sets key to a fixed value; seed keeps its field initializer, so every new instance starts from
   * the same seed.
   */
  public Hasher() {
    this.key = 430048894L;
  }

  /**
   * Hashes up to the first 16 rows, and up to the first 16 cells of each row, read top to bottom
   * and left to right, into one long. A null matrix skips the loops and returns the hash of the
   * starting registers alone.
   */
  public long hashMatrix(int[][] matrix) {
    int y = seed;
    int reversed = Integer.reverse(y);
    int lo = 430049551;
    int hi = reversed ^ 0x19a2090f;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // A null row is skipped before any register changes, so it has the same effect as an empty
      // row.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        // Three rounds fold the cell into hi; the shift amount s & 0x1f stays in 0..31, the same
        // range Java applies to int shifts anyway.
        for (int k = 0; k < 3; k++) {
          int s = (Integer.bitCount(hi) ^ y) + y * v;
          hi ^= s << (s & 0x1f);
        }
        int s = y + ((hi | v) ^ hi & 0x351);
        // lo is overwritten rather than accumulated, so it holds only the last cell's
        // contribution; earlier cells reach the result through hi and y.
        lo = Integer.reverseBytes(v) ^ s;
        y = (v ^ s) - (s ^ Integer.lowestOneBit(hi));
      }
    }
    // Packs two ints into the long: the first is shifted into the high half, and lo is masked so
    // its sign does not spread. For example, lo = -1 gives 0x00000000ffffffffL, whereas an
    // unmasked (long) -1 would be all ones and its XOR would flip every high bit.
    return (long) (Integer.rotateLeft(lo, 9) - hi ^ y) << 32 ^ lo & 0xffffffffL;
  }

  /**
   * Mixes two ints with the seed into one int. Both inputs enter through their XOR at the start,
   * but left is used again in a rotate amount and in the final sum, so swapping the arguments can
   * change the result.
   */
  public int mixPair(int left, int right) {
    int c = right ^ left ^ seed;
    int y = Integer.reverseBytes(c) ^ 0x19a206c5;
    int t = 430048965 - c;
    int r = t & 0x1f;
    Integer.rotateRight(430048965, r);
    int i = 0;
    int rounds;
    // rounds is set to 2 on every pass and the loop always exits with that value, so the do-while
    // below runs exactly twice.
    while (true) {
      rounds = 2;
      if (i >= 2) {
        break;
      }
      Integer.reverseBytes(seed);
      i++;
    }
    int l = Integer.rotateLeft(t, r);
    int m = (Integer.lowestOneBit(y) ^ l) + (Integer.lowestOneBit(l) ^ l);
    do {
      if (((l | l) ^ l & 0x156) > l) {
        l ^= Integer.rotateLeft(t, left & 0x1f) + (seed + l);
      } else {
        l = m >>> (seed & 0x1f);
      }
    } while (--rounds > 0);
    // Addition binds tighter than XOR, so the return value is (rotl(l, 27) + m) XOR (u + (u + l) *
    // 35 + (left ^ u)), with all int overflow wrapping silently.
    int u = t - (m - l);
    return Integer.rotateLeft(l, 27) + m ^ u + ((u + l) * 35 + (left ^ u));
  }

  /**
   * Builds a new map whose keys are prefix, then the original key, then a hex tag taken from the
   * running state, and whose values are the string forms of the originals. The state carries over
   * from one entry to the next, so the output depends on data's iteration order, and the same key
   * can get a different tag at a different position.
   */
  public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
    int y = seed;
    int reversed = Integer.reverse(y);
    int c = 430049333;
    int z = reversed ^ 0x19a20835;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map, never null.
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : data.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int p = k.hashCode();
      y = (y ^ (y + y) * 845) - (c ^ c);
      c = Integer.reverse(y) ^ y;
      int t = 2;
      do {
        if (Integer.rotateLeft(c, y & 0x1f) <= t) {
          c -= Integer.rotateRight(y, c & 0x1f) ^ (y + p) * 49;
        } else {
          y += c ^ c ^ c << (z & 0x1f);
        }
      } while (--t > 0);
      z -= Integer.reverseBytes(z) ^ z ^ ((seed | y) ^ y & 0xfc);
      // toHexString prints the int as unsigned lowercase hex without leading zeros, one to eight
      // digits; for example -1 becomes ffffffff and 255 becomes ff.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 8) ^ y ^ z);
      // If two entries build the same new key, put keeps the first entry's position and the later
      // value. A null value is stored as the text "null".
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to the first 32 longs, in order, into one long; null or empty input returns the hash
   * of the starting registers.
   */
  public long hashLongs(long[] values) {
    int s = this.seed;
    int reversed = Integer.reverseBytes(s);
    int k1 = 430049712;
    int k2 = reversed ^ 0x19a209b0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[i];
      for (int j = 0; j < 3; j++) {
        if (((seed | k1) ^ k1 & 0x396) >= j) {
          k1 += k1 * s ^ Integer.rotateLeft(s, k2 & 0x1f);
        } else {
          k2 -= (k2 + k1) * 567 - Integer.rotateRight(k2, s & 0x1f);
        }
      }
      // Each long is folded to 32 bits by XORing its high and low halves. For example,
      // 0x0000000100000002L folds to 1 ^ 2 = 3, so longs with equal folds feed the same input.
      int h = s ^ Integer.rotateLeft(k1 ^ k1 - k2 + (Integer.lowestOneBit(k2) ^ k1), seed & 0x1f)
          ^ (int) (lv ^ lv >>> 32);
      Integer.rotateLeft(h, k2 & 0x1f);
      k1 = h + k2 ^ ((k2 | k2) ^ k2 & 0x320);
      // h - (h - h) equals h, so the next element starts from this element's mixed value.
      s = h - (h - h);
    }
    // Same packing as hashMatrix: the rotated combination goes into the high half and k1, masked
    // to 32 bits, into the low half.
    return (long) (Integer.rotateLeft(k1, 20) - k2 ^ s) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Counts up to the first 32 entries under keys made of the trimmed entry plus a state-dependent
   * hex tag. Null entries count under "" plus a tag. Keys appear in the order they were first
   * seen, and the same text can fall under different keys when the tags differ.
   */
  public Map<String, Integer> countEntries(String[] entries) {
    int s = this.seed;
    int bits = Integer.bitCount(s);
    int x = 430049328;
    int y = bits ^ 0x19a20830;
    int count = entries == null ? 0 : Math.min(entries.length, 32);
    Map<String, Integer> acc = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String entry = entries[idx];
      int h = entry == null ? 0 : entry.hashCode();
      // Only the low two bits choose the update, so one of the four cases runs per entry.
      switch ((Integer.lowestOneBit(seed) ^ s) & 3) {
      case 0:
        s -= seed * s ^ (y + x) * 589;
        break;
      case 1:
        y = (x + s) * 517 - (Integer.highestOneBit(y) ^ s);
        break;
      case 2:
        y += s - x + (y + s);
        break;
      case 3:
        y ^= s >>> (s & 0x1f) ^ ((x | h) ^ x & 0x275);
        break;
      default:
        x -= (y ^ h) - (x + h) * 603;
      }
      int n = s + (s >> (y & 0x1f));
      for (int t = 0; t < 2; t++) {
        int d;
        if (Integer.rotateRight(x, seed & 0x1f) != t) {
          d = (x + n) * 449 - (y + h) * 303;
        } else {
          n = x ^ t;
          d = Integer.lowestOneBit(x) ^ y;
        }
        n -= d;
      }
      s = n >>> (h & 0x1f);
      y += x >>> (s & 0x1f);
      // The tag is the low five bits printed in hex, 0 through 1f, so it adds one or two
      // characters; for example " x " with a tag value of 26 becomes "x1a".
      String k = ((entries[idx] != null ? entries[idx].trim() : "")
          + Integer.toHexString((Integer.rotateLeft(x, 13) - y ^ s) & 0x1f));
      // A missing key starts at 1; a repeated key increments its stored count.
      Integer prev = acc.get(k);
      if (prev == null) {
        acc.put(k, 1);
      } else {
        acc.put(k, prev + 1);
      }
    }
    return acc;
  }

  /**
   * Maps up to the first 32 inputs to derived values and returns those derived values sorted,
   * ascending unless descending is true. The input array is only read, and the result holds the
   * derived values, not the inputs.
   */
  public int[] sortInts(int[] nums, boolean descending) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int x = 430049246;
    int y = bits ^ 0x19a207de;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = nums[idx];
      // v enters only as the shift amount v & 0x1f here, so only its low five bits matter; for
      // example 3 and 35 feed the state identically.
      int t = x + ((x << ((y ^ ((y | s) ^ y & 0x33d) - (seed + y)) & 0x1f)) - (s >> (v & 0x1f)));
      s += Integer.reverse(t) ^ s;
      y = t - (t + s);
      int u = Integer.rotateRight(y, t & 0x1f) - (y - y);
      x = u ^ (u ^ u) + Integer.rotateLeft(y, u & 0x1f);
      out[idx] = Integer.rotateLeft(x, 5) ^ s ^ y;
    }
    // tri par sélection
    for (int i2 = 0; i2 < len; i2++) {
      // Each pass scans the unsorted tail for its extreme value and swaps it to position i2; when
      // best is still i2, the swap leaves the array unchanged. The strict comparison keeps the
      // earliest of equal values.
      int best = i2;
      for (int k2 = i2 + 1; k2 < len; k2++) {
        boolean cond = descending ? (out[k2] > out[best]) : (out[k2] < out[best]);
        if (cond) {
          best = k2;
        }
      }
      int tmp = out[i2];
      out[i2] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 13 counters. Each character adds 1 to 4 to one counter,
   * so for n characters the counters sum to between n and 4n, and an empty or null string gives
   * all zeros.
   */
  public int[] bucketChars(String s) {
    int h1 = seed;
    int reversed = Integer.reverseBytes(h1);
    int h2 = 430049632;
    int h3 = reversed ^ 0x19a20960;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < len; i++) {
      // Characters are read last to first within the capped prefix; for "abc" the order is c, b,
      // a, and for a 100-character string it is indices 63 down to 0.
      char ch = str.charAt(len - 1 - i);
      h3 ^= (h2 & 0x198 ^ (h2 | h2)) - (seed ^ h1);
      // The char is widened to int before its bytes are reversed, so its value lands in the top
      // byte; 'A' (0x41) becomes 0x41000000.
      int t = Integer.rotateRight(h3, h1 & 0x1f) - (Integer.reverseBytes(ch) ^ h1);
      h2 = t + (Integer.lowestOneBit(h1) ^ t);
      int k = 0;
      while (k++ < 4) {
        if ((Integer.reverseBytes(h1) ^ h3) >= h3) {
          h2 = (h2 + ch) * 911;
        } else {
          h2 = h1 >>> (h2 & 0x1f);
        }
      }
      for (int p = 0; p < 2; p++) {
        h3 = Integer.bitCount(h3) ^ h2;
      }
      int hv = Integer.rotateLeft(h2, 30) ^ h1 ^ h3;
      // Masking off the sign bit keeps the remainder non-negative, so the index stays in 0..12;
      // for example hv = -1 masks to 2147483647, which gives index 10.
      int idx = (hv & 0x7fffffff) % 13;
      buckets[idx] += (h3 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one int per input, up to 32. The registers run across elements, so each output also
   * depends on every earlier input and on the seed.
   */
  public int[] transformInts(int[] nums) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 430049236;
    int l = reversed ^ 0x19a207d4;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int k = 0; k < len; k++) {
      int n = nums[k];
      int sh = l & 0x1f;
      l = h << sh ^ Integer.rotateRight(h, sh);
      int base = seed;
      if (l + base > x) {
        // The input reaches the state only through Integer.highestOneBit(n), and only on this
        // branch. Inputs that share their top set bit, such as 5 and 6 (both 4), contribute the
        // same value.
        int t = x - (Integer.highestOneBit(n) ^ h);
        x = t - (seed * h + ((h | t) ^ h & 0xdd));
      } else {
        h += l - base;
      }
      h = h - (Integer.highestOneBit(seed) ^ l) - ((x >> (seed & 0x1f)) + Integer.rotateLeft(l, l & 0x1f));
      x ^= seed ^ h;
      out[k] = Integer.rotateLeft(h, 3) - l ^ x;
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is the wrapping sum of the packed longs derived from elements 0
   * through i.
   */
  public long[] cumulativeLongs(int[] nums) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int x = 430049487;
    int y = bits ^ 0x19a208cf;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      // y appears twice in this XOR and cancels, so p is x + (reverseBytes(v) ^ x).
      int p = x + (Integer.reverseBytes(v) ^ y ^ (x ^ y));
      int q = y + (Integer.rotateLeft(p, v & 0x1f) ^ s * p);
      int r = Integer.lowestOneBit(q) ^ p;
      int sel = r & 3;
      if (sel != 0) {
        if (sel != 1) {
          p ^= (seed | q) ^ q & 0x34e;
        } else {
          // s += s + s triples s, wrapping on overflow.
          s += s + s;
        }
      } else {
        int base = seed;
        p += q + base + Integer.rotateLeft(s, base & 0x1f);
      }
      y = q & 0x398 ^ (q | q);
      x = p - (s ^ p);
      s = y - v - Integer.rotateRight(s, s & 0x1f);
      for (int t = 0; t < 3; t++) {
        if ((x ^ s) <= 17) {
          y += y - v;
        } else {
          int w = Integer.reverse(y) ^ s;
          s = (s << (seed & 0x1f)) + w;
        }
      }
      // acc accumulates with silent long overflow; for example terms 5, -2 and 7 give outputs 5, 3
      // and 10.
      acc += (long) (Integer.rotateLeft(x, 27) + y ^ s) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives up to 32 values from the inputs in order and returns them sorted, ascending unless
   * descending is true. Each derived value also depends on earlier inputs through x, y and s.
   */
  public int[] sortSelectedInts(int[] nums, boolean descending) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int x = 430049775;
    int y = reversed ^ 0x19a209ef;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int t = s + ((seed + x) * 977 + (s + x)) + v;
      for (int k = 0; k < 1; k++) {
        x += (x + y) * 471 + (seed + t) * 95;
        y = y * x + (x + k) * 511;
      }
      for (int u = 0; u < 3; u++) {
        if ((y + u) * 805 < 11) {
          t = y ^ y;
        } else {
          y ^= (x + u) * 217 ^ y * y;
        }
      }
      x = y >>> (x & 0x1f);
      s = t + (y >>> (seed & 0x1f));
      // Addition binds tighter than XOR: the value is (rotl(x, 24) + y) ^ s.
      out[i] = Integer.rotateLeft(x, 24) + y ^ s;
    }
    // tri par sélection
    for (int i2 = 0; i2 < len; i2++) {
      // The same tail-scan and swap as in sortInts; the strict comparison keeps the earliest of
      // equal values.
      int best = i2;
      for (int j2 = i2 + 1; j2 < len; j2++) {
        boolean cond = descending ? (out[j2] > out[best]) : (out[j2] < out[best]);
        if (cond) {
          best = j2;
        }
      }
      int tmp = out[i2];
      out[i2] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces. A piece ends after a character whenever
   * the mixed state's low two bits are zero. Joining the pieces gives back exactly the capped
   * prefix, no piece is empty, and empty or null text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int p = seed;
    int reversed = Integer.reverseBytes(p);
    int r = 430049280;
    int q = reversed ^ 0x19a20800;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // Only the character's low five bits set this rotate amount, though the full char enters
      // again below through (q + ch).
      int sh = ch & 0x1f;
      p -= Integer.rotateLeft(p, sh) + (p - p);
      int t = (r ^ p - r - (r + q)) - ((p + p) * 757 ^ Integer.rotateLeft(p, q & 0x1f));
      switch ((p ^ q) & 3) {
      case 0:
        q += t ^ q;
        break;
      case 1:
        t += Integer.highestOneBit(seed) ^ t;
        break;
      case 2:
        t = p >>> (seed & 0x1f);
        break;
      case 3:
        p += q >> sh;
        break;
      default:
        t += (Integer.highestOneBit(q) ^ q) + (q + t);
      }
      r = t - (q + ch) * 793;
      for (int w = 0; w < 3; w++) {
        p ^= Integer.rotateLeft(r, seed & 0x1f) - (p >> (q & 0x1f));
      }
      sb.append(ch);
      // A cut happens here when bits 0 and 1 are both zero.
      if (((Integer.rotateLeft(r, 4) - q ^ p) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Text left after the last cut becomes the final piece, so no character is dropped.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int with the seed into another int, through three rounds followed by a
   * data-dependent finishing loop.
   */
  public int mixInt(int value) {
    int a = seed ^ value;
    int reversed = Integer.reverseBytes(a);
    int b = 430049291;
    int c = reversed ^ 0x19a2080b;
    // The do-while runs for rounds 3, 2 and 1, so exactly three times.
    int rounds = 3;
    do {
      b = b * c + Integer.rotateLeft(c, a & 0x1f);
      a += (Integer.highestOneBit(b) ^ c) - (Integer.highestOneBit(a) ^ c);
    } while (--rounds > 0);
    int d = c - b * b;
    int e = b - ((b ^ value) - Integer.rotateRight(a, d & 0x1f));
    int f = d - Integer.rotateRight(a, e & 0x1f);
    // k takes the values 2, 1 and 0; each value serves both as the rotate amount and as the
    // threshold of the test.
    for (int k = 2; k >= 0; k--) {
      if (Integer.rotateLeft(f, k & 0x1f) >= k) {
        e -= a - value;
      } else {
        a += seed + a;
      }
    }
    return Integer.rotateLeft(e, 5) + f ^ a;
  }

  /**
   * Mixes both ints into registers, runs Euclid's algorithm on two positive longs built from |a|
   * and |b|, and returns their greatest common divisor XORed with a register mix.
   */
  public long euclidMix(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x19a2090c ^ ((0x19a2090c | h0) ^ 0x10c);
    int h2 = h1 - (h1 + a) * 589;
    int h3 = 430049548 - ((430049548 + h0) * 887 - (430049548 + a));
    for (int k = 0; k < 3; k++) {
      int base = seed;
      h3 ^= h0 * base ^ h2 >>> (base & 0x1f);
      h0 ^= base * h2;
    }
    int[] wheel = new int[3];
    int m = h0 - (Integer.rotateRight(h2, h2 & 0x1f) ^ h2 + a);
    wheel[0] = Integer.highestOneBit(seed) ^ m;
    wheel[1] = m - seed;
    wheel[2] = m >>> (h3 & 0x1f);
    for (int k = 0; k < 3; k++) {
      h2 -= (seed + h3) * 199 - (wheel[k] + h2);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (m &
    // 0xff) + 1, which is 1..256, makes both operands at least 1.
    long mx = Math.abs((long) a) + (m & 0xff) + 1L;
    long nx = Math.abs((long) b) + (h3 & 0xff) + 1L;
    // algorithme d'Euclide
    while (true) {
      // Trace with mx = 12 and nx = 8: the remainder is 4, then the pair becomes 8 and 4, the
      // remainder is 0, and the loop returns prev = 4 XOR the mix.
      long prev = mx;
      mx = nx;
      if (mx == 0L) {
        // The int mix is widened with sign extension before the XOR, so a negative mix also flips
        // all 32 high bits of the result.
        return prev ^ (m ^ Integer.rotateLeft(h3, 30) ^ h2);
      }
      nx = prev % mx;
    }
  }

  /**
   * Re-keys a map like prefixKeys, with tag as the prefix and a different register schedule; null
   * items give an empty map, a null tag acts as "", and colliding new keys keep the later value.
   */
  public Map<String, String> hashKeys(Map<String, String> items, String tag) {
    int rr = seed;
    int reversed = Integer.reverse(rr);
    int ss = 430049050;
    int tt = reversed ^ 0x19a2071a;
    Map<String, String> ans = new LinkedHashMap<>();
    if (items == null) {
      return ans;
    }
    String ppref = tag == null ? "" : tag;
    for (Map.Entry<String, String> pair : items.entrySet()) {
      String kk = String.valueOf(pair.getKey());
      int hc = kk.hashCode();
      // >>> binds tighter than &, so sel is bits 0..1 of ss shifted right; values 2 and 3 both
      // take the last branch.
      int sel = ss >>> (rr & 0x1f) & 3;
      if (sel == 0) {
        int t = (tt + tt) * 317;
        tt -= t;
      } else if (sel == 1) {
        rr = Integer.lowestOneBit(ss) ^ ss;
      } else {
        int t = ss + tt;
        tt -= t;
      }
      int uu = rr >>> (ss & 0x1f);
      int ww = uu - (rr + uu);
      int k = 4;
      do {
        int base = seed;
        if (rr * base < rr) {
          tt ^= rr ^ hc ^ ww + tt;
        } else {
          tt ^= ((rr | ww) ^ rr & 0x142) - (base + tt);
        }
      } while (--k > 0);
      ss = ww - ((Integer.reverseBytes(ww) ^ rr) - seed * ww);
      rr += tt + ss ^ rr << (hc & 0x1f);
      tt = Integer.rotateLeft(ss, ss & 0x1f);
      // The appended hex depends on registers carried over from earlier entries, not only on this
      // key.
      String nk = ppref + kk + Integer.toHexString(Integer.rotateLeft(ss, 1) + tt ^ rr);
      ans.put(nk, String.valueOf(pair.getValue()));
    }
    return ans;
  }

  /**
   * Folds up to the first 32 longs into one long, reading them last to first; each long is reduced
   * to 32 bits by XOR of its halves before mixing.
   */
  public long foldLongs(long[] src) {
    int rr = seed;
    int bits = Integer.bitCount(rr);
    int ss = 430049621;
    int tt = bits ^ 0x19a20955;
    int len = src == null ? 0 : Math.min(src.length, 32);
    for (int ii = 0; ii < len; ii++) {
      // Only the first len elements are used, backwards; for a 40-element array the indices run
      // from 31 down to 0.
      long lv = src[len - 1 - ii];
      int folded = (int) (lv ^ lv >>> 32);
      int uu = rr >>> (seed & 0x1f);
      int k = 2;
      do {
        tt += (rr ^ uu) + (tt + uu);
        rr -= tt + uu ^ Integer.rotateRight(uu, rr & 0x1f);
      } while (--k > 0);
      ss = uu - (Integer.rotateLeft(tt, folded & 0x1f) - (folded ^ tt));
      int vv = rr - ((Integer.bitCount(rr) ^ tt) + (rr + tt));
      int base = seed;
      rr = vv ^ ((base + tt) * 599 ^ ((ss | base) ^ ss & 0x3d));
    }
    // Same two-int packing into a long as hashMatrix, with ss in the masked low half.
    return (long) (Integer.rotateLeft(ss, 26) - tt ^ rr) << 32 ^ ss & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into tokens, reading them last to first, so each token holds
   * reversed text. Joining all tokens gives the capped prefix reversed; for "abc" the joined
   * tokens read "cba".
   */
  public String[] tokenize(String text) {
    int rr = seed;
    int bits = Integer.bitCount(rr);
    int ss = 430049307;
    int tt = bits ^ 0x19a2081b;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = src.charAt(len - 1 - idx);
      tt -= Integer.highestOneBit(tt) ^ ss;
      int uu = Integer.reverseBytes(ch) ^ tt;
      int dd;
      switch (uu & 3) {
      case 0:
        dd = rr + Integer.rotateLeft(rr, rr & 0x1f);
        break;
      case 1:
        dd = rr + ((rr | ss) ^ rr & 0x3a9);
        break;
      case 2:
        dd = ((seed | ss) ^ ss & 0x19c) - (rr + ss);
        break;
      default:
        dd = rr ^ (Integer.reverse(tt) ^ rr ^ rr - ss);
      }
      ss = ss - dd ^ (tt ^ ch);
      int vv = dd + (Integer.lowestOneBit(seed) ^ tt);
      for (int k = 2; k >= 0; k--) {
        if (Integer.rotateRight(ss, vv & 0x1f) < k) {
          tt += (Integer.reverseBytes(tt) ^ tt) - (ss ^ ss);
        } else {
          vv = (ss + ss) * 207 + ((tt | k) ^ tt & 0x26c);
        }
      }
      rr = vv - (tt >>> (vv & 0x1f));
      buf.append(ch);
      // A token ends when bit 1 of the mix is zero. The trailing buffer is added after the loop,
      // so no character is lost and no token is empty.
      if (((Integer.rotateLeft(ss, 10) ^ rr ^ tt) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Tallies up to the first 32 strings under their trimmed text plus a hex tag of 0 to 1f. A null
   * string counts under "" plus a tag, and keys keep their first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] in) {
    int rr = seed;
    int reversed = Integer.reverse(rr);
    int ss = 430049573;
    int tt = reversed ^ 0x19a20925;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> ans = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String kk = in[i];
      int hc = kk == null ? 0 : kk.hashCode();
      int aa = hc & 0x1f;
      tt ^= Integer.rotateLeft(tt, aa) ^ ss * tt;
      rr -= tt ^ ss;
      int bb = ss ^ Integer.rotateRight(tt, ss & 0x1f);
      int cc;
      // tt ^ tt is 0, so this branch runs only when tt is negative.
      if ((tt ^ tt) > tt) {
        tt ^= (hc | bb) ^ bb & 0x229 ^ tt << (tt & 0x1f);
        cc = bb >> aa;
      } else {
        cc = Integer.highestOneBit(bb) ^ bb;
      }
      ss = bb - cc;
      String slot = in[i];
      // The key is the trimmed string plus one or two hex digits from the low five bits of the
      // state.
      String key0 = ((slot != null ? slot.trim() : "")
          + Integer.toHexString((Integer.rotateLeft(ss, 9) + tt ^ rr) & 0x1f));
      Integer inc = ans.get(key0);
      ans.put(key0, inc == null ? 1 : inc + 1);
    }
    return ans;
  }

  /**
   * Generates one long per step for max(0, min(base, 64)) steps, so a negative base gives an empty
   * list and 100 gives 64 items.
   */
  public List<Long> mixLongList(int base) {
    int pl = seed ^ base;
    Integer.bitCount(pl);
    List<Long> data = new ArrayList<>();
    int loops = Math.min(64, Math.max(0, base));
    int h = 430049560;
    for (int i = 0; i < loops; i++) {
      // idx counts down from loops - 1 to 0 while i counts up.
      int idx = loops - 1 - i;
      int t = (pl | idx) ^ pl & 0xc5;
      int sh = pl & 0x1f;
      int u = t + (t << sh);
      h -= u ^ h;
      // Subtraction binds tighter than &, so which is (u - pl) & 3.
      int which = u - pl & 3;
      if (which != 0) {
        if (which != 1) {
          pl += Integer.bitCount(idx) ^ pl;
        } else {
          pl -= u + idx;
        }
      } else {
        pl ^= (idx ^ h) + (h >>> sh);
      }
      for (int k = 0; k < 2; k++) {}
      int rot = Integer.rotateLeft(pl, pl & 0x1f);
      // The packed value keeps h, masked, in the low half and the rotated mix in the high half.
      data.add(Long.valueOf((long) (pl ^ Integer.rotateLeft(h, 29) - rot) << 32 ^ h & 0xffffffffL));
    }
    return data;
  }

  /**
   * Returns one byte per input byte, up to 32. Each output byte depends on k, the seed and every
   * input byte up to and including its own position.
   */
  public byte[] scrambleBytes(byte[] src, int k) {
    int f = k ^ seed;
    int reversed = Integer.reverseBytes(f);
    int t = 430048927;
    int u = reversed ^ 0x19a2069f;
    int len = src == null ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = src[i];
      // A byte is sign-extended before reverseBytes; (byte) 0x80 becomes 0xffffff80 and then
      // 0x80ffffff.
      u ^= Integer.rotateRight(u, seed & 0x1f) + (Integer.reverseBytes(b) ^ f);
      t -= f - u;
      f -= seed;
      int w = 4;
      do {
        // w takes the values 4, 3, 2 and 1, so the branch test runs four times per byte.
        if ((t + u) * 713 == w) {
          t += (seed + f) * 793;
        } else {
          f ^= seed + f + (t << (f & 0x1f));
        }
      } while (--w > 0);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(t, 20) ^ f ^ u);
    }
    return out;
  }

  /**
   * Re-keys a map as head + key + hex tag, in the map's iteration order, with registers that carry
   * across entries; a null map gives an empty result and a null p acts as "".
   */
  public Map<String, String> rekeyMap(Map<String, String> m, String p) {
    int h0 = seed;
    int reversed = Integer.reverseBytes(h0);
    int h1 = 430049617;
    int h2 = reversed ^ 0x19a20951;
    Map<String, String> res = new LinkedHashMap<>();
    if (m == null) {
      return res;
    }
    String head = p == null ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String name = String.valueOf(e.getKey());
      int sig = name.hashCode();
      int tmp = h0 + h2;
      int sh = tmp & 0x1f;
      // The low two bits of the rotated h2 pick one of four updates; values 3 fall to the last
      // branch.
      switch (Integer.rotateLeft(h2, sh) & 3) {
      case 0:
        h2 -= (sig | tmp) ^ tmp & 0x68 ^ (h2 ^ tmp);
        break;
      case 1:
        tmp -= Integer.lowestOneBit(h1) ^ h2;
        break;
      case 2:
        h1 -= seed * tmp;
        break;
      default:
        h2 += tmp >> sh;
        break;
      }
      h2 -= (seed | h2) ^ h2 & 0x1a;
      for (int jj = 0; jj < 2; jj++) {
        tmp += tmp + tmp + (h1 >> (h2 & 0x1f));
      }
      h1 += Integer.highestOneBit(tmp) ^ h1;
      // h2 ^ h2 is 0, so h0 becomes (seed + h2) * 799, wrapping.
      h0 = (seed + h2) * 799 ^ (h2 ^ h2);
      String keyStr = head + name + Integer.toHexString(Integer.rotateLeft(h1, 12) - h2 ^ h0);
      res.put(keyStr, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Produces one mixed int per input, up to 32, with state carried from element to element.
   */
  public int[] mixArray(int[] data) {
    int aa = seed;
    int bits = Integer.bitCount(aa);
    int bb = 430049790;
    int cc = bits ^ 0x19a209fe;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int cur = data[i];
      int dd = aa & 0x1ee ^ (aa | bb) ^ ((cc | bb) ^ cc & 0x26f) ^ cc ^ cur;
      int r = 3;
      int ee;
      // The body runs for r = 3, 2 and 1; ee ends as dd + dd, which does not change between
      // rounds.
      do {
        ee = dd + dd;
        bb += dd * r ^ dd * dd;
      } while (--r > 0);
      int base = seed;
      aa = bb * dd ^ bb >> (base & 0x1f);
      cc = dd ^ (aa + dd) * 623 + ee;
      bb ^= Integer.rotateLeft(cc, base & 0x1f);
      out[i] = Integer.rotateLeft(bb, 18) - cc ^ aa;
    }
    return out;
  }

  /**
   * Like euclidMix: mixes both ints and the seed into w, z and h3, then returns the greatest
   * common divisor of two positive longs XORed with an int mix.
   */
  public long combineHash(int p, int q) {
    int h0 = p ^ q ^ seed;
    Integer.reverseBytes(h0);
    int h1 = h0 + ((h0 | 0x19a20685) ^ h0 & 0xaa);
    int h2 = Integer.reverseBytes(430048901) ^ h1;
    int h3 = -1206676202 + h2;
    int w = 443487929;
    int z = h1 + (h2 - 1650164131 + (h3 ^ 0x1a6f16b9));
    for (int t = 0; t < 3; t++) {
      if (((w | h3) ^ w & 0x236) > t) {
        w -= w * p + (w - w);
      } else {
        z ^= ((h3 | t) ^ h3 & 0x23c) - Integer.rotateRight(z, z & 0x1f);
      }
    }
    // Both operands are at least 1, since the absolute value is taken after widening to long and
    // 1..256 is added.
    long l1 = Math.abs((long) p) + (z & 0xff) + 1L;
    long l2 = Math.abs((long) q) + (w & 0xff) + 1L;
    // algorithme d'Euclide
    while (true) {
      long prev = l1;
      l1 = l2;
      if (l1 == 0L) {
        // The int mix is sign-extended before XOR with the long divisor.
        return prev ^ (z ^ Integer.rotateLeft(w, 24) ^ h3);
      }
      l2 = prev % l1;
    }
  }

  /**
   * Encodes up to the first 64 characters, read last to first, into a string of the same length
   * built from printable characters.
   */
  public String encodeText(String in) {
    int s0 = seed;
    int reversed = Integer.reverse(s0);
    int s1 = 430049056;
    int s2 = reversed ^ 0x19a20720;
    String base = in == null ? "" : in;
    int lim = Math.min(base.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = base.charAt(lim - 1 - i);
      int sh = s1 & 0x1f;
      s2 = s2 - ((s1 | ch) ^ s1 & 0x1f4) - (Integer.rotateLeft(s0, sh) - Integer.rotateRight(s1, sh));
      s1 = (s0 ^ s0) - (s1 ^ s0);
      for (int k = 0; k < 3; k++) {
        if ((s0 ^ k) < s2) {
          s1 += Integer.lowestOneBit(ch) ^ s0 ^ Integer.rotateLeft(s2, ch & 0x1f);
        } else {
          s2 -= (s1 ^ s0) - (s0 - seed);
        }
      }
      Integer.rotateRight(s2, ch & 0x1f);
      for (int k = 0; k < 4; k++) {
        s2 = (s2 + s0) * 61 ^ s1 - seed;
      }
      // Masking to six bits and adding 32 gives codes 32 to 95; a masked value of 0 yields a space
      // and 63 yields an underscore.
      out.append((char) (((Integer.rotateLeft(s1, 31) + s2 ^ s0) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Produces one int per input, up to 32, with u and v carried across elements.
   */
  public int[] deriveInts(int[] src) {
    int u = seed;
    int v = Integer.reverse(u) ^ 0x19a2091f;
    int len = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = src[i];
      for (int t = 0; t < 2; t++) {
        int w = u ^ (430049567 + val ^ ((v | u) ^ v & 0x125));
        u = w - Integer.rotateRight(w, v & 0x1f);
      }
      for (int a = 0; a < 4; a++) {
        if ((seed ^ u) > v) {
          v += ((v | u) ^ v & 0x2d6) - (v >> (v & 0x1f));
        } else {
          u -= (u | 0x19a2091f) ^ u & 0x15d;
        }
      }
      int z = v - ((v + u) * 351 ^ ((u | u) ^ u & 0x3d6));
      u += 430049567 * z;
      // z ^ (z ^ z) is z, so v simply takes z.
      v = z ^ (z ^ z);
      // Addition binds tighter than XOR: the output is (constant rotated by 16, plus v) XOR u.
      out[i] = Integer.rotateLeft(430049567, 16) + v ^ u;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read last to first, into chunks; each chunk holds reversed
   * text, and all chunks joined give the capped prefix reversed.
   */
  public List<String> chunkWords(String text) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int s1 = 430049005;
    int s2 = reversed ^ 0x19a206ed;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> lst = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // A new three-slot array is built for each character from s2 and c and drained into s1.
      int[] mix = new int[3];
      char c = str.charAt(len - 1 - i);
      s ^= s - s - (s1 ^ Integer.reverse(s2));
      int t = s2 + s;
      s2 = s2 + (s >> (s2 & 0x1f)) ^ Integer.rotateRight(s, seed & 0x1f);
      s1 = t & 0xb9 ^ (t | c);
      mix[0] = Integer.highestOneBit(seed) ^ s2;
      mix[1] = (s2 | c) ^ s2 & 0x7f;
      mix[2] = s2 * c;
      for (int mm = 0; mm < 3; mm++) {
        s1 -= (mix[mm] | s) ^ s & 0xca;
      }
      for (int mm = 0; mm < 4; mm++) {
        s += seed;
        s1 ^= (s + s) * 883;
      }
      sb.append(c);
      // A chunk ends when bit 0 of the mix is zero; any remainder is added after the loop, so no
      // chunk is empty.
      if (((Integer.rotateLeft(s1, 23) ^ s ^ s2) & 1) == 0) {
        lst.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      lst.add(sb.toString());
    }
    return lst;
  }

  /**
   * Scans up to 32 elements, comparing a value derived from each element and all earlier ones with
   * target. It returns the last index that matches, or -1 when none match or the array is null or
   * empty.
   */
  public int indexOfMixed(int[] arr, int target) {
    int i = seed ^ target;
    int bits = Integer.bitCount(i);
    int j = 430049452;
    int k = bits ^ 0x19a208ac;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int u = 0; u < len; u++) {
      int val = arr[u];
      int t = i ^ k ^ val;
      i = (Integer.reverse(j) ^ j) + t * j;
      k = (t + j) * 189;
      int base = seed;
      if ((i + base) * 629 != 21) {
        j -= (base | i) ^ i & 0x3af ^ k - i;
        i = (j + k) * 65 ^ k + k ^ i;
      } else {
        k += (i + j) * 455 - Integer.rotateLeft(i, i & 0x1f);
      }
      // The element itself is never compared with target; only the mixed register value is.
      if ((Integer.rotateLeft(j, 25) - k ^ i) == target) {
        res = u;
      }
    }
    return res;
  }

  /**
   * Re-keys a map as head + key + hex tag, with the state carried across entries in iteration
   * order; null data gives an empty map and a null pfx acts as "".
   */
  public Map<String, String> rekeyAll(Map<String, String> data, String pfx) {
    int pr = seed;
    int reversed = Integer.reverse(pr);
    int ph = 430049842;
    int pf = reversed ^ 0x19a20a32;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    String head = pfx == null ? "" : pfx;
    for (Map.Entry<String, String> E : data.entrySet()) {
      String k0 = String.valueOf(E.getKey());
      int c0 = k0.hashCode();
      for (int ii = 0; ii < 3; ii++) {
        pf += (ph | ph) ^ ph & 0x266;
      }
      pr -= pf - pf - (ph >>> (pr & 0x1f));
      int t = ph - seed;
      int u = c0 | ph;
      pf ^= t - (ph & 0x29d ^ u);
      for (int ii = 0; ii < 3; ii++) {
        // pf - pf is 0, so the test is pr != 0.
        if (pf - pf != pr) {
          pr -= seed ^ pf;
        } else {
          pf = pf - ph + (pr - pr);
        }
      }
      ph ^= ph - seed - (u ^ ph & 0x246);
      String newK = head + k0 + Integer.toHexString(Integer.rotateLeft(ph, 6) + pf ^ pr);
      out.put(newK, String.valueOf(E.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 32 strings under their trimmed text plus a hex tag of 0 to 1f from the running
   * state; null strings count under "" plus a tag.
   */
  public Map<String, Integer> countTrimmed(String[] data) {
    int pa = seed;
    int reversed = Integer.reverse(pa);
    int pb = 430049865;
    int pc = reversed ^ 0x19a20a49;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<String, Integer> stats = new LinkedHashMap<>();
    for (int xi = 0; xi < n; xi++) {
      String xi0 = data[xi];
      int len0 = xi0 == null ? 0 : xi0.hashCode();
      pc -= (pa + pa) * 561;
      pa ^= seed * pc;
      int kk = 3;
      do {
        if ((pa ^ kk) != pa) {
          pb -= (pb + pa) * 883 + (pb ^ pa);
        } else {
          pc = pa - kk ^ pb - seed;
        }
      } while (--kk > 0);
      pb = (pb ^ pb * pa - (Integer.highestOneBit(seed) ^ pc)) + Integer.rotateLeft(pc, len0 & 0x1f);
      // Masking to five bits limits the tag to 0 through 1f, one or two hex characters.
      String keyOut = ((xi0 != null ? xi0.trim() : "")
          + Integer.toHexString((Integer.rotateLeft(pb, 3) + pc ^ pa) & 0x1f));
      Integer prev = stats.get(keyOut);
      stats.put(keyOut, prev == null ? 1 : prev + 1);
    }
    return stats;
  }

  /**
   * Generates max(0, min(span, 64)) longs; span also seeds f2, so the same span always yields the
   * same list for a given seed.
   */
  public List<Long> generateLongs(int span) {
    int f2 = seed ^ span;
    int reversed = Integer.reverseBytes(f2);
    int f1 = 430049571;
    int f3 = reversed ^ 0x19a20923;
    List<Long> r = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, span));
    for (int i = 0; i < lim; i++) {
      int t = f3 ^ (seed + f2) * 547 - f2 * f1;
      int sh = f2 & 0x1f;
      int u = f1 + t - Integer.rotateLeft(t, sh);
      for (int q = 0; q < 1; q++) {
        if (f1 >>> sh < f2) {
          u ^= Integer.reverse(i) ^ f2;
        } else {
          f1 ^= seed * f2 + (f1 ^ q);
        }
      }
      int w = f2 + (f2 - f2 ^ (Integer.highestOneBit(i) ^ f2));
      f3 = u * i;
      int sh2 = f3 & 0x1f;
      f2 = w ^ Integer.rotateRight(f1, sh2) + Integer.rotateLeft(f1, sh2);
      // f1, masked to 32 bits, fills the low half; the rotated mix fills the high half.
      r.add(Long.valueOf((long) (Integer.rotateLeft(f1, 15) ^ f2 ^ f3) << 32 ^ f1 & 0xffffffffL));
    }
    return r;
  }

  /**
   * Tallies up to the first 32 strings under their trimmed text plus a state-derived hex tag of 0
   * to 1f, keeping first-seen order.
   */
  public Map<String, Integer> countKeys(String[] src) {
    int s = seed;
    int s1 = Integer.bitCount(s) ^ 0x19a206d7;
    int n = src == null ? 0 : Math.min(src.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = src[i];
      int len0 = str == null ? 0 : str.hashCode();
      int x0 = s1 + (s + len0);
      int y0 = s + (seed + x0) * 709;
      s = y0 + (Integer.bitCount(y0) ^ x0);
      Integer.rotateLeft(s, s & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four rounds of multiply-and-subtract on s, all with wrapping int arithmetic.
        s -= (s + 430048983) * 945;
      }
      s1 = x0 + (len0 * s ^ seed + s);
      String keyOut = ((str != null ? str.trim() : "")
          + Integer.toHexString((Integer.rotateLeft(430048983, 6) - s1 ^ s) & 0x1f));
      Integer prev = m.get(keyOut);
      m.put(keyOut, prev == null ? 1 : prev + 1);
    }
    return m;
  }

  /**
   * Spreads the first 64 characters, read in order, over 16 counters; each character adds 1 to 4
   * to one counter.
   */
  public int[] bucketHash(String text) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int s1 = 430049237;
    int s2 = reversed ^ 0x19a207d5;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    int[] b = new int[16];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = (Integer.reverse(ch) ^ s2) - (s1 ^ ch);
      int base = seed;
      s = s + (s1 - s) + (t << (base & 0x1f) ^ s2 << (base & 0x1f));
      int u = ((s2 ^ s2) + (t >> (s2 & 0x1f)) ^ t) + (Integer.highestOneBit(s) ^ s2);
      s1 = u + ((s2 ^ s2) - (s2 >> (u & 0x1f)));
      // For a non-negative value, % 16 keeps the low four bits; for example a mix of -1 masks to
      // 2147483647 and lands in bucket 15.
      b[((Integer.rotateLeft(s1, 29) + s2 ^ s) & 0x7fffffff) % 16] += (s2 & 3) + 1;
    }
    return b;
  }

  /**
   * Groups up to 32 values into buckets 0 to 11, held in a TreeMap so keys iterate in ascending
   * order. Only buckets that receive values appear, and each list stores v ^ r2 rather than v, in
   * input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] data) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int r1 = 430049861;
    int r2 = reversed ^ 0x19a20a45;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // r2 ^ r2 is 0, so m starts equal to r2.
      int m = r2 - (r2 ^ r2);
      Integer.lowestOneBit(m);
      for (int k = 0; k < 4; k++) {
        // m ^= s ^ m sets m to s, so after these rounds m equals s.
        m ^= s ^ m;
      }
      int rounds = 4;
      do {
        int t = (r1 + m) * 375;
        s = t ^ Integer.rotateLeft(t, m & 0x1f) + (m >>> (t & 0x1f));
      } while (--rounds > 0);
      r1 ^= (s ^ m) + (m + v);
      r2 = m - (s + m) * 177 - (r1 - seed);
      // Masking the sign bit keeps the remainder in 0..11.
      int bucket = ((Integer.rotateLeft(r1, 2) + r2 ^ s) & 0x7fffffff) % 12;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ r2));
    }
    return groups;
  }

  /**
   * Groups up to 32 values, read last to first, into keys 0 to 7. The LinkedHashMap keeps keys in
   * first-seen order, and each list stores v ^ c1.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] data) {
    int s = seed;
    Integer.reverseBytes(s);
    int size = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int n0 = 0; n0 < size; n0++) {
      int v = data[size - 1 - n0];
      int c1 = s >>> (s & 0x1f);
      int c2 = s * s;
      switch ((c2 + c1) * 237 & 3) {
      case 0:
        c1 -= Integer.reverseBytes(c1) ^ s;
        break;
      case 1:
        s = (s + v) * 77;
        break;
      case 2:
        c2 = (c1 + v) * 697 + Integer.rotateLeft(s, v & 0x1f);
        break;
      case 3:
        c1 -= c2;
        break;
      default:
        c1 += s >>> (seed & 0x1f);
      }
      s -= c1 - seed ^ Integer.rotateRight(c1, c1 & 0x1f);
      // The sign mask plus % 8 keeps the key in 0..7.
      int key0 = ((Integer.rotateLeft(c2, 25) + c1 ^ s) & 0x7fffffff) % 8;
      List<Integer> target = out.get(key0);
      if (target == null) {
        target = new ArrayList<>();
        out.put(key0, target);
      }
      target.add(Integer.valueOf(v ^ c1));
    }
    return out;
  }

  /**
   * Generates max(0, min(span, 64)) longs; the low two bits of a ^ i choose one of four register
   * updates per step.
   */
  public List<Long> generateMixed(int span) {
    int a = seed ^ span;
    int reversed = Integer.reverse(a);
    int c = 430049336;
    int b = reversed ^ 0x19a20838;
    List<Long> res = new ArrayList<>();
    int loop = Math.min(64, Math.max(0, span));
    for (int i = 0; i < loop; i++) {
      switch ((a ^ i) & 3) {
      case 0:
        a = (b | b) ^ b & 0x27e;
        break;
      case 1:
        b -= Integer.bitCount(a) ^ c;
        break;
      case 2:
        c -= Integer.rotateRight(c, c & 0x1f) + (b + a) * 479;
        break;
      case 3:
        c -= (c + a) * 649 ^ b * c;
        break;
      default:
        a += b - a + (a - c);
      }
      int r3 = b - ((c ^ a) + (b << (c & 0x1f)));
      int l3 = c - (r3 & 0x3d0 ^ (r3 | r3) ^ ((seed | a) ^ a & 0x2f));
      // b = a * i, so on the first step (i = 0) b becomes 0.
      b = a * i;
      c = l3 - (((a | b) ^ a & 0x2dc) - (l3 + i) * 585) ^ b + b;
      res.add(Long.valueOf((long) (Integer.rotateLeft(c, 17) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return res;
  }

  /**
   * Groups up to 32 values, read last to first, into slots 0 to 9 of a TreeMap. The data never
   * enters the registers, so each position's slot depends only on the seed and on how many values
   * came before it. Values appear only as v ^ y in the lists.
   */
  public Map<Integer, List<Integer>> groupBySlot(int[] data) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int x = 430049237;
    int y = reversed ^ 0x19a207d5;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[n - 1 - i];
      int t = s ^ Integer.rotateRight(s, y & 0x1f);
      int base = seed;
      y = y & 0x3a4 ^ (y | base);
      x += y >>> (base & 0x1f);
      // The two t terms cancel, so s becomes Integer.lowestOneBit(seed).
      s = t ^ (Integer.lowestOneBit(base) ^ t);
      int rounds = 4;
      do {
        int u = x ^ s >>> (y & 0x1f);
        x = u ^ y >> (u & 0x1f);
      } while (--rounds > 0);
      int slot = ((Integer.rotateLeft(x, 2) ^ s ^ y) & 0x7fffffff) % 10;
      List<Integer> lst = groups.get(slot);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(slot, lst);
      }
      lst.add(Integer.valueOf(v ^ y));
    }
    return groups;
  }

  /**
   * Encodes up to the first 64 characters, read in order, into characters in the range 32 to 95,
   * one per input character.
   */
  public String encodeChars(String text) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int x = 430049631;
    int y = reversed ^ 0x19a2095f;
    String base = text == null ? "" : text;
    int lim = Math.min(base.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = base.charAt(i);
      int t = ((s | s) ^ s & 0x110) + y * s;
      s += t >>> (ch & 0x1f);
      int rounds = 3;
      do {
        // The conditional chooses between squaring x and t ^ s, and applies the choice three
        // times.
        x -= s * t >= 2 ? x * x : t ^ s;
      } while (--rounds > 0);
      y = (s ^ x) - (ch + t) ^ t ^ (s + s) * 399;
      x -= Integer.rotateRight(y, y & 0x1f);
      out.append((char) (((Integer.rotateLeft(x, 15) + y ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Groups up to 32 values, read last to first, into slots 0 to 7 of a TreeMap; each list stores v
   * ^ y.
   */
  public Map<Integer, List<Integer>> groupByFold(int[] data) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int x = 430049224;
    int y = reversed ^ 0x19a207c8;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Four mixes of u, x, v and w are built fresh per element and folded into u below.
      int[] parts = new int[4];
      int v = data[n - 1 - i];
      int t = x + ((x + y) * 643 ^ x + x);
      int sh = s & 0x1f;
      x = t ^ (Integer.rotateLeft(t, sh) ^ Integer.rotateLeft(t, v & 0x1f));
      int u = y ^ Integer.rotateLeft(s, sh);
      int w = u | x;
      parts[0] = u & 0x38 ^ w;
      parts[1] = Integer.rotateLeft(x, sh);
      parts[2] = u * v;
      parts[3] = w ^ x & 0x2c4;
      for (int k = 0; k < 4; k++) {
        u += ((parts[k] | u) ^ u & 0xa0) - (Integer.bitCount(x) ^ u);
      }
      s += s * u - s * s;
      y = u ^ (s + u) * 757 - (x + v);
      int slot = ((Integer.rotateLeft(x, 30) ^ s ^ y) & 0x7fffffff) % 8;
      List<Integer> lst = groups.get(slot);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(slot, lst);
      }
      lst.add(Integer.valueOf(v ^ y));
    }
    return groups;
  }

  /**
   * Hashes up to 16 rows top to bottom, reading each row's first 16 cells right to left, into one
   * long; null rows are skipped.
   */
  public long hashMatrixReversed(int[][] matrix) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int x = 430049411;
    int y = reversed ^ 0x19a20883;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // cols is already capped, so for a 20-cell row the loop reads columns 15 down to 0.
        int v = matrix[r][cols - 1 - c];
        switch (((y | s) ^ y & 5) & 3) {
        case 0:
          x += Integer.rotateLeft(y, s & 0x1f) ^ y * v;
          break;
        case 1:
          s ^= y << (s & 0x1f);
          break;
        case 2:
          y ^= (s | v) ^ s & 0x101;
          break;
        case 3:
          s ^= ((s | s) ^ s & 0xc5) - (x & 0x332 ^ (x | v));
          break;
        default:
          y += Integer.rotateRight(y, seed & 0x1f);
        }
        x += (Integer.reverseBytes(s) ^ x) - (Integer.lowestOneBit(v) ^ y);
        int t = y - (Integer.reverseBytes(s) ^ y);
        int base = seed;
        int u = s ^ x >>> (base & 0x1f);
        y = t + (t + t + (t - base));
        for (int k = 0; k < 2; k++) {
          u -= seed + x - (u >>> (x & 0x1f));
          y = y & 0x1f7 ^ (y | x) ^ Integer.rotateRight(x, u & 0x1f);
        }
        s = u ^ Integer.rotateLeft(y, u & 0x1f);
      }
    }
    // x, masked to 32 bits, fills the low half of the result.
    return (long) (Integer.rotateLeft(x, 3) ^ s ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Groups up to 32 values, in order, into keys 0 to 14. The LinkedHashMap keeps keys in
   * first-seen order, and each list stores v ^ y.
   */
  public Map<Integer, List<Integer>> groupByMod(int[] data) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int x = 430049730;
    int y = reversed ^ 0x19a209c2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      y -= x + v ^ y + s;
      s = x * v - (s - y);
      int t = (x ^ (s * s ^ (s + y) * 15)) + (Integer.bitCount(y) ^ y);
      int u = y * t;
      if (u > y) {
        int w = t ^ (u ^ (s + s) * 907);
        t = w + w * w;
      } else {
        y ^= y + y - Integer.rotateLeft(y, s & 0x1f);
      }
      x = t ^ Integer.rotateRight(t, s & 0x1f) + seed * s;
      // The sign mask and % 15 keep the slot in 0..14.
      int slot = ((Integer.rotateLeft(x, 13) + y ^ s) & 0x7fffffff) % 15;
      List<Integer> lst = groups.get(slot);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(slot, lst);
      }
      lst.add(Integer.valueOf(v ^ y));
    }
    return groups;
  }

  /**
   * Tallies up to 32 words under their trimmed text plus a hex tag of 0 to 1f taken from the
   * running state; null words count under "" plus a tag.
   */
  public Map<String, Integer> tallyKeys(String[] words) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int x = 430049853;
    int y = bits ^ 0x19a20a3d;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counter = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = words[i];
      int h = str == null ? 0 : str.hashCode();
      for (int k = 0; k < 4; k++) {
        int t = x ^ y * y + (seed ^ y);
        x = t - (y - t);
      }
      int t = y >> (seed & 0x1f);
      int sh = x & 0x1f;
      int u = y + (t ^ s >>> sh) - (x * h + Integer.rotateLeft(s, sh));
      int r = 3;
      // base is assigned inside the loop and still holds seed when used after it.
      int base;
      do {
        int w = x + s;
        x += w * 701 - w;
        int z = u + r;
        base = seed;
        s += z + x * base;
      } while (--r > 0);
      y = (u ^ h) - base * x;
      String finalKey = ((str != null ? str.trim() : "")
          + Integer.toHexString((Integer.rotateLeft(x, 23) + y ^ s) & 0x1f));
      Integer inc = counter.get(finalKey);
      counter.put(finalKey, inc == null ? 1 : inc + 1);
    }
    return counter;
  }

  /**
   * Produces one int per input, up to 32; the input reaches the output through kor, and aa and kor
   * carry across elements.
   */
  public int[] transformValues(int[] data) {
    int reversed = Integer.reverse(seed);
    int aa = 430049658;
    int kor = reversed ^ 0x19a2097a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      Integer.rotateLeft(kor, kor & 0x1f);
      int t = aa + aa;
      for (int k = 0; k < 4; k++) {}
      int u = t * 159;
      aa += (Integer.reverseBytes(u) ^ aa) + (kor >> (aa & 0x1f));
      int w = u ^ seed + u;
      int z = Integer.rotateLeft(w, w & 0x1f) + (w ^ w);
      kor = (x ^ z) - Integer.rotateRight(kor, seed & 0x1f);
      out[i] = Integer.rotateLeft(aa, 18) + kor ^ z;
    }
    return out;
  }

  /**
   * Mixes two ints and the seed into one int; x also sets the shift amount sh, so swapping the
   * arguments can change the result.
   */
  public int mixPairInt(int x, int y) {
    int n1 = y ^ x ^ seed;
    int n2 = 0x19a20a36 ^ Integer.bitCount(n1);
    int sh = x & 0x1f;
    int n3 = n2 >> sh;
    int p = n2 ^ (n3 ^ n1);
    int q = n3 - (n1 + n3);
    for (int k = 0; k < 3; k++) {
      n1 = q - p;
      // p ^= p + p runs three times; n1 ends as q minus the value of p before the last round.
      p ^= p + p;
    }
    int base = seed;
    int r = p + ((q + n1) * 415 ^ (n1 + base) * 737);
    int w = n1 ^ (n1 ^ r ^ (Integer.bitCount(base) ^ r));
    // >> binds tighter than &, so the case is bits 0..1 of r shifted right by its own low five
    // bits.
    switch (r >> (r & 0x1f) & 3) {
    case 0:
      w = Integer.rotateRight(w, q & 0x1f) - (Integer.reverse(seed) ^ r);
      break;
    case 1:
      r += seed ^ q;
      break;
    case 2:
      q ^= r << sh;
      break;
    case 3:
      // q ^= q ^ r sets q to r.
      q ^= q ^ r;
      break;
    default:
      w += Integer.lowestOneBit(seed) ^ q;
    }
    return Integer.rotateLeft(q, 30) ^ w ^ r;
  }

  /**
   * Hashes up to the first 64 characters of text with salt and seed into one int; a null text
   * hashes as "", so the result then depends only on salt and seed.
   */
  public int hashStringSeed(String text, int salt) {
    int a0 = salt ^ seed;
    int reversed = Integer.reverseBytes(a0);
    int c0 = 430048925;
    int b0 = reversed ^ 0x19a2069d;
    if (text == null) {
      text = "";
    }
    int lim = Math.min(text.length(), 64);
    for (int i = 0; i < lim; i++) {
      char val = text.charAt(i);
      a0 = (b0 ^ c0) + a0;
      int t = b0 + (c0 << (b0 & 0x1f));
      int j = 4;
      do {
        // The do-while runs for j = 4, 3, 2 and 1.
        if (t + j < c0) {
          c0 = (c0 | val) ^ c0 & 0x132;
        } else {
          c0 -= a0 ^ j;
        }
      } while (--j > 0);
      // The shift uses a0's low five bits, so the test can flip sign as high bits of t are shifted
      // out.
      if (t << (a0 & 0x1f) > 30) {
        b0 = t * val - Integer.rotateLeft(c0, c0 & 0x1f);
        a0 -= ((a0 | b0) ^ a0 & 0x3dc) + ((c0 | a0) ^ c0 & 0x1e3);
      } else {
        b0 = Integer.rotateRight(c0, val & 0x1f) - (a0 - seed) ^ t;
      }
      c0 += (Integer.bitCount(b0) ^ a0) + (c0 - c0);
    }
    return Integer.rotateLeft(c0, 13) ^ a0 ^ b0;
  }

  /**
   * Creates a new HashMixer8 on each call, feeds in through its hashInt, then mixes the result
   * with the seed.
   */
  public int mixWithHelper(int in) {
    HashMixer8 h = new HashMixer8();
    int kk = h.hashInt(in) ^ seed;
    int aa = Integer.reverse(kk) ^ 0x19a206e4;
    int bb = Integer.rotateLeft(aa, aa & 0x1f);
    int base = seed;
    int cc = 430048996 + (kk >> (base & 0x1f));
    // With wrapping int arithmetic, cc * cc == cc holds only for cc equal to 0 or 1, since cc(cc -
    // 1) must be a multiple of 2^32 and one factor is odd.
    if (cc * cc == cc) {
      kk -= (kk + kk) * 543;
      cc -= (base | bb) ^ bb & 0xd7;
    } else {
      bb += cc - cc + (kk - base);
    }
    int dd = kk - cc * cc;
    int mix = dd ^ (dd + cc) * 281 + (cc ^ bb);
    int k = 2;
    do {
      cc -= Integer.reverseBytes(mix) ^ bb ^ (Integer.highestOneBit(seed) ^ cc);
      // k is 2 and then 1, so bb is doubled once overall.
      bb *= k;
    } while (--k > 0);
    return mix ^ Integer.rotateLeft(cc, 31) ^ bb;
  }

  /**
   * Returns running values: ans starts at 0 and each element's packed long is subtracted, so terms
   * 4 and 6 give outputs -4 and -10.
   */
  public long[] accumulateLongs(int[] arr) {
    int m = seed;
    int p = Integer.reverse(m) ^ 0x19a208e0;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long ans = 0L;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int base = seed;
      int q = p + (430049504 - x ^ m + base) - (m ^ base);
      p = q - (((q | x) ^ q & 0x2f) + (q ^ 0x19a208e0));
      m += (m | base) ^ m & 0x354 ^ m - 430049504;
      int r = 3;
      do {
        if ((p + r) * 725 != r) {
          p -= (m | x) ^ m & 0x6a;
        } else {
          m += p + p;
        }
      } while (--r > 0);
      // Shift and & bind tighter than ^, so the mix is shifted into the high half and XORed with a
      // masked constant in the low half before the subtraction.
      ans -= (long) (Integer.rotateLeft(430049504, 31) + p ^ m) << 32 ^ 430049504 & 0xffffffffL;
      out[i] = ans;
    }
    return out;
  }

  /**
   * Re-keys a map as head + key + hex tag, with k1, k2 and k3 carried across entries in iteration
   * order; a null map gives an empty one and a null pre acts as "".
   */
  public Map<String, String> rekeyEntries(Map<String, String> in, String pre) {
    int k1 = seed;
    int reversed = Integer.reverse(k1);
    int k2 = 430049187;
    int k3 = reversed ^ 0x19a207a3;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    String head = pre == null ? "" : pre;
    for (Map.Entry<String, String> entry : in.entrySet()) {
      int[] p = new int[4];
      String name = String.valueOf(entry.getKey());
      int hc = name.hashCode();
      p[0] = (k1 | hc) ^ k1 & 0x14a;
      int sh = k1 & 0x1f;
      p[1] = k2 >> sh;
      p[2] = k1 << sh;
      p[3] = Integer.highestOneBit(k3) ^ k2;
      for (int idx = 0; idx < 4; idx++) {
        k2 -= Integer.rotateRight(k3, p[idx] & 0x1f) - Integer.rotateRight(k1, seed & 0x1f);
      }
      int t = k2 | k1;
      int u = k3 - ((k3 + k3) * 785 - (k2 & 0x56 ^ t));
      int w = k2 - (k2 & 0x360 ^ t);
      int base = seed;
      // + binds tighter than &, so sel is (u + base) & 3; values 2 and 3 share the last branch.
      int sel = u + base & 3;
      if (sel != 0) {
        if (sel == 1) {
          u += w + hc + (Integer.bitCount(u) ^ k1);
        } else {
          w -= Integer.rotateRight(u, base & 0x1f) ^ u << (u & 0x1f);
        }
      } else {
        w -= Integer.rotateRight(u, sh) + (u >> (u & 0x1f));
      }
      // w - w is 0, so k3 becomes u.
      k3 = u ^ w - w;
      k2 = (k1 >>> (hc & 0x1f)) - (Integer.reverseBytes(hc) ^ k3);
      String k0 = head + name + Integer.toHexString(Integer.rotateLeft(k2, 20) - k3 ^ k1);
      out.put(k0, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Tallies up to 32 words under their trimmed text plus a hex tag of 0 to 1f, keeping first-seen
   * order; null words count under "" plus a tag.
   */
  public Map<String, Integer> countTokens(String[] words) {
    int p = seed;
    int q = 0x19a208a7 ^ Integer.reverseBytes(p);
    int h = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counter = new LinkedHashMap<>();
    for (int j = 0; j < h; j++) {
      String str = words[j];
      int val = str == null ? 0 : str.hashCode();
      int r = q ^ seed;
      int s = p + p;
      int t = r ^ s * 155;
      int u = t + t;
      q = u * 271;
      switch (s & 3) {
      case 0:
        q = p ^ t;
        break;
      case 1:
        t -= (p + val) * 547 + Integer.rotateRight(t, q & 0x1f);
        break;
      case 2:
        p -= Integer.reverse(q) ^ t;
        break;
      case 3:
        t ^= u * 915;
        break;
      default:
        p -= t * q ^ p >>> (val & 0x1f);
      }
      p += (Integer.bitCount(val) ^ q) + ((t | val) ^ t & 0x1f1);
      int m = (t ^ (q ^ q) + (q + q)) - (val + q - (Integer.reverse(p) ^ q));
      // The tag comes from the low five bits of the final mix, giving one or two hex characters.
      String finalKey = ((str != null ? str.trim() : "")
          + Integer.toHexString((Integer.rotateLeft(m, 15) + q ^ p) & 0x1f));
      Integer inc = counter.get(finalKey);
      counter.put(finalKey, inc == null ? 1 : inc + 1);
    }
    return counter;
  }

  /**
   * Combines two ints and the seed into one int through a single pass with no loop. The low two
   * bits of a masked mix choose one of four final adjustments.
   */
  public int combineInts(int x, int y) {
    int h = y ^ x ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x19a2080a;
    int base = seed;
    int u = t + (t + x) * 375 - (0 - h * base);
    Integer.rotateRight(430049290 + (Integer.highestOneBit(base) ^ u ^ ((u | h) ^ u & 0x4d)), x & 0x1f);
    int current = seed;
    int w = u ^ current;
    switch (((u | current) ^ u & 0x12) & 3) {
    case 0:
      u = Integer.rotateLeft(u, u & 0x1f);
      break;
    case 1:
      w -= Integer.rotateRight(h, current & 0x1f);
      break;
    case 2:
      w = Integer.reverse(x) ^ u ^ (u ^ w);
      break;
    default:
      w ^= w * h + x * u;
    }
    return Integer.rotateLeft(w, 17) + u ^ h;
  }
}
