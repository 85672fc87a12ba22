/*
 * Deterministic integer-mixing routines that turn strings, arrays, jagged matrices and maps into
 * hash values, mixed byte and int arrays, rescaled doubles, bin counts, bucket groupings or tagged
 * keys. Each method starts from the public seed field and its own constants, then runs a chain of
 * wrapping int arithmetic, rotations and XORs. Null input is treated as empty, and input is capped
 * at 64 characters, 32 elements or 16 by 16 matrix cells. No method writes a field, so calls are
 * independent and may run in any order, but every result still depends on the seed value at call
 * time. Two methods also sort their mixed output, and several pack two 32-bit words into one long.
 */
package app.hash90;

import app.hash13.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher9 {
  /**
   * Public and mutable; every method reads it when called rather than copying it at construction,
   * so assigning a new value changes all later results.
   */
  public int seed = 7256;
  public final long salt;

  public MixHasher9() {
    salt = 45573731L;
  }

  /**
   * Hashes at most the first 64 characters, reading them from index n - 1 back to 0. A null string
   * is treated as empty, which skips the loop, so the result then comes from seedOffset and seed
   * alone.
   */
  public int hashString(String s, int seedOffset) {
    // seedOffset enters only here, through XOR with seed, so equal values of seedOffset ^ seed
    // give equal starting states.
    int a = seedOffset ^ seed;
    int reversed = Integer.reverse(a);
    int c = 45574084;
    int b = reversed ^ 0x2b767c4;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(n - 1 - k);
      int t = a + (seed + c + b * b);
      int u = t - ((Integer.lowestOneBit(b) ^ b) - (b ^ t));
      a = u + (c - b - Integer.rotateLeft(u, b & 0x1f));
      if ((c + a) * 167 != 31) {
        b ^= (b + b) * 3;
        a -= (ch + c) * 863 ^ (b + ch) * 551;
      } else {
        c += (b ^ c) + c * b;
      }
    }
    // Subtraction binds tighter than XOR, so this evaluates as (rotateLeft(c, 29) - b) ^ a.
    return Integer.rotateLeft(c, 29) - b ^ a;
  }

  /**
   * Counts into 8 bins rather than returning a hash. Each of the n = min(length, 64) characters,
   * read last to first, adds 1 to 4 to one bin, so the bin total lies between n and 4n; for "abc"
   * that is 3 to 12.
   */
  public int[] hashToBuckets(String data) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int b = 45573964;
    int a = reversed ^ 0x2b7674c;
    String text = data == null ? "" : data;
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[8];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = b ^ Integer.highestOneBit(b);
      a ^= (a | t) ^ a & 0x1ac;
      b = t - (h + h - (h + ch));
      int rounds = 4;
      while (rounds-- > 0) {
        int rotated = Integer.rotateRight(b, seed & 0x1f);
        b = b ^ Integer.highestOneBit(ch) ^ rotated;
        a += h >> (rounds & 0x1f);
      }
      // Masking with 0x7fffffff clears the sign bit before % 8, because Java's % keeps the sign of
      // a negative operand. A mix of -1 becomes 0x7fffffff and lands in bin 7.
      buckets[((Integer.rotateLeft(b, 24) + a ^ h) & 0x7fffffff) % 8] += (a & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one output byte for each of at most 32 positions; null gives an empty array. The state
   * in p, q and x carries from one position to the next, so each byte depends on extra, on seed
   * and on the position.
   */
  public byte[] mixBytes(byte[] buf, int extra) {
    int x = extra ^ seed;
    int bits = Integer.bitCount(x);
    int p = 45574080;
    int q = bits ^ 0x2b767c0;
    int n = buf == null ? 0 : Math.min(buf.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = buf[i];
      int m = x ^ q * q;
      for (int k = 0; k < 3; k++) {
        p ^= m + p ^ ((p | m) ^ p & 0x25f);
      }
      q ^= m + q;
      p -= Integer.rotateRight(q, q & 0x1f);
      x = m ^ (q * m ^ q + q);
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(p, 5) + q ^ x);
    }
    return out;
  }

  /**
   * Counts trimmed strings, each tagged with a suffix taken from the running state. Only the first
   * 32 elements are read, and the map keeps keys in order of first insertion.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int x = 45574509;
    int c = reversed ^ 0x2b7696d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 here and becomes the empty string in its key.
      int hash = s == null ? 0 : s.hashCode();
      for (int j = 0; j < 4; j++) {
        x ^= x << (0x1f & c) ^ ((h | h) ^ h & 0xb6);
      }
      int m = h ^ (((h >>> (h & 0x1f)) - (Integer.bitCount(hash) ^ h) + h) * 181 ^ h);
      c = m + hash ^ ((m | m) ^ m & 0xa);
      if ((m ^ m) != hash) {
        x = Integer.rotateLeft(x, c & 0x1f) + (x - c);
        h = Integer.lowestOneBit(x) ^ c;
      } else {
        h = m ^ (m + x) * 657 - (m << (c & 0x1f));
      }
      // The suffix is the hex form of a 5-bit value, "0" to "1f". For example, "ab " with suffix
      // value 26 becomes key "ab1a", so equal trimmed strings are counted together only when their
      // suffixes match.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) ^ h ^ c) & 0x1f);
      // getOrDefault makes a new key start at 0, so its first occurrence stores 1 and each repeat
      // adds one.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Scans at most 32 positions and returns the index of the last position whose mixed state equals
   * extra. It returns -1 for null, for an empty array or when nothing matches.
   */
  public int findIndex(int[] arr, int extra) {
    int z = seed ^ extra;
    int bits = Integer.bitCount(z);
    int p = 45574667;
    int b = bits ^ 0x2b76a0b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int mask = p ^ b + z;
      int shift = mask & 0x1f;
      for (int k = 0; k < 3; k++) {
        b ^= z * b - (mask >> (0x1f & seed));
      }
      int h = seed;
      int r = b ^ z * h;
      int t = z ^ (h + r) * 593 - (z ^ mask);
      int method = t + t & 3;

      if (method != 0) {
        int w;
        if (method != 1) {
          w = Integer.rotateLeft(t, shift) - ((seed | r) ^ r & 0xe7);
        } else {
          r = Integer.rotateLeft(t, r & 0x1f);
          w = (mask + mask) * 277;
        }
        b = r ^ w;
      } else {
        b = r - (t ^ t);
      }

      z = t + (t - t);
      p = mask ^ (seed ^ mask);
      // best is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(p, 31) ^ z ^ b) == extra) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Multiplies each of at most 32 values by a factor derived from the running state; null gives an
   * empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int c = 45574424;
    int b = reversed ^ 0x2b76918;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The narrowing cast feeds only the low 32 bits of the IEEE-754 bit pattern into the mix.
      int q = (int) Double.doubleToLongBits(values[i]);
      int t = c - (c * q - Integer.rotateLeft(b, seed & 0x1f));
      h ^= h - t + (b ^ q);
      if (h << (t & 0x1f) < t) {
        t = h + h - (b - h);
      } else {
        b -= h << (seed & 0x1f) ^ t;
      }
      int u = b & 0x398 ^ (q | b) ^ b * h;
      b = u + (h + u) * 141;
      c = t ^ (t ^ h ^ ((t | b) ^ t & 0xb));
      // The factor (mix & 0x7f) + 1 is between 1 and 128 and the divisor |b| + 1 is at least 1, so
      // each output keeps its input's sign and is at most 128 times the input in magnitude. Zero
      // stays zero, and NaN and infinities pass through. Casting b to double before Math.abs makes
      // Integer.MIN_VALUE become 2147483648.0 instead of staying negative.
      out[i] = values[i] * (((Integer.rotateLeft(c, 9) + b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Folds at most 32 longs, in array order, into one long.
   */
  public long hashLongs(long[] arr) {
    int sum = seed;
    int reversed = Integer.reverse(sum);
    int mix = 45574692;
    int y = reversed ^ 0x2b76a24;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long lv = arr[i];
      // Folds each long to 32 bits by XORing its high half into its low half: 0x0000000100000002
      // gives 3.
      int w = (int) (lv ^ lv >>> 32);
      int t = y ^ ((sum | seed) ^ sum & 0x80);
      sum += (mix | w) ^ mix & 0x29f ^ t - seed;
      int u = t ^ (w + mix ^ (Integer.reverseBytes(seed) ^ t));
      int v = u - (u + seed) * 935;
      int m = mix + (mix ^ mix);
      y = v ^ sum * seed + (v ^ sum);
      mix = m - (seed ^ m);
      int d = y & 0x1f;
      if (Integer.rotateRight(mix, d) > mix) {
        sum ^= (sum >> d) - (mix - seed);
      } else {
        y ^= mix;
      }
    }
    // The cast and the shift bind before & and ^, so the result is (high word << 32) ^ (mix &
    // 0xffffffffL). Masking zero-extends the low word, so a negative mix cannot flip the upper 32
    // bits.
    return (long) (Integer.rotateLeft(mix, 1) - y ^ sum) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks at points chosen by the mixing state.
   * Joining the chunks in order gives back exactly that prefix, and null or empty text gives an
   * empty list.
   */
  public List<String> splitChunks(String text) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int b = 45574322;
    int a = reversed ^ 0x2b768b2;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      a = a ^ (Integer.lowestOneBit(ch) ^ a) ^ ((h | b) ^ h & 0x25c);
      int t = 2;
      while (t-- > 0) {
        a -= (b + ch) * 717;
        h += (b + t) * 403 - (h + t) * 455;
      }
      int m = b ^ ((h | a) ^ h & 0x1c7 ^ h + h);
      switch (Integer.rotateLeft(m, a & 0x1f) & 3) {
        case 0 -> h += (h << (ch & 0x1f)) + (Integer.bitCount(ch) ^ m);
        case 1 -> h -= ((h | m) ^ h & 0x2f5) - Integer.rotateRight(m, seed & 0x1f);
        case 2 -> m ^= (m | m) ^ m & 0x3bb ^ seed * m;
        default -> a += Integer.lowestOneBit(h) ^ m;
      }
      b = m + ((a >>> (a & 0x1f)) - ((h | a) ^ h & 0xc1));
      // The character is appended before the cut test, so every emitted chunk holds at least one
      // character.
      sb.append(ch);
      if (((Integer.rotateLeft(b, 28) - a ^ h) & 3) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Emits the characters that followed the last cut, so none are dropped; nothing is added when
    // the last character closed a chunk.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Maps each of at most 32 ints to a mixed int. The state in h, t and acc carries across
   * elements, so equal inputs at different positions usually give different outputs.
   */
  public int[] mixInts(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int t = 45574374;
    int acc = reversed ^ 0x2b768e6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int w = arr[i];
      int p = (h ^ h) + t * acc;
      h -= (p >> (seed & 0x1f)) - (h >> (seed & 0x1f));
      int q = acc ^ ((h | p) ^ h & 0x14e);
      int r = p ^ (q >> (w & 0x1f)) - seed * h;
      int j = 1;
      // This loop runs once, with j equal to 0 inside the body.
      while (j-- > 0) {
        if (((r | r) ^ r & 0x1bf) > h) {
          q += q >>> (r & 0x1f);
        } else {
          r += (h + r) * 931 + (h ^ j);
        }
      }
      // The signed comparison against w decides whether acc is rebuilt from q and rotation or from
      // r and seed.
      if ((h + seed) * 531 < w) {
        acc = q ^ (Integer.rotateRight(h, q & 0x1f) ^ (seed + q) * 949);
        r ^= seed * acc;
      } else {
        acc = seed + r + (h - r);
      }
      t = r + (h ^ h);
      out[i] = Integer.rotateLeft(t, 17) ^ h ^ acc;
    }
    return out;
  }

  /**
   * Rescales each of at most 32 doubles by a state-derived factor, in the same way as scaleDoubles
   * but with different mixing.
   */
  public double[] weighDoubles(double[] values) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int q = 45574334;
    int t = reversed ^ 0x2b768be;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      int p = q + (q - h + (q + q) * 15);
      Integer.rotateLeft(p, seed & 0x1f);
      int shift = b & 0x1f;
      for (int j = 0; j < 3; j++) {
        t = t * seed + (t - seed);
      }
      t += (Integer.lowestOneBit(t) ^ h) - (b + p) * 675;
      int u = p + (t << shift);
      h += (t >>> (h & 0x1f)) + (u - t);
      q = u - (h - t);
      // The factor is between 1 and 128 and the divisor |t| + 1 is at least 1. Converting to
      // double before abs keeps Integer.MIN_VALUE positive.
      out[i] = values[i] * (((Integer.rotateLeft(q, 9) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most 16 rows by 16 columns of a possibly jagged matrix into one long. Null rows are
   * skipped without touching the state, and each row is read from its last kept column back to its
   * first.
   */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int b = 45574470;
    int a = reversed ^ 0x2b76946;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      if (m[i] == null) {
        continue;
      }
      // The cap applies to each row separately, so rows of different lengths are each cut to at
      // most 16.
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        h = h - a + (a + a) + h;
        int shift = v & 0x1f;
        a = h >>> shift ^ (a ^ v) ^ a;
        int t = 2;
        // With t starting at 2, this do-while body runs twice.
        do {
          b ^= Integer.rotateLeft(b, b & 0x1f) ^ (b ^ Integer.bitCount(a));
          a = (a ^ b) + seed * a;
        } while (--t > 0);
        int c = b - (((b | v) ^ b & 0x1da) + (a + h) * 311);
        for (int u = 0; u < 2; u++) {
          if (c >>> (c & 0x1f) == 31) {
            a += Integer.rotateRight(a, shift);
          } else {
            h += Integer.highestOneBit(c) ^ c;
          }
        }
        b = c + (a ^ a);
      }
    }
    // The high word comes from the final mix and the low word is b, zero-extended by the mask.
    return (long) (Integer.rotateLeft(b, 18) + a ^ h) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Combines a branch-chosen mix of p, q and seed with the greatest common divisor of two positive
   * longs derived from p and q.
   */
  public long gcdHash(int p, int q) {
    int a = p ^ q ^ seed;
    int b = 0x2b76701 ^ Integer.reverse(a);
    int shift = b & 0x1f;
    int r = Integer.rotateLeft(a, shift);
    // The low two bits of the rotated value pick one of the four update paths.
    int sel = Integer.rotateLeft(r, seed & 0x1f) & 3;
    if (sel == 0) {
      b -= b >> (r & 0x1f) ^ Integer.rotateRight(91147778, 2);
    } else if (sel == 1) {
      b ^= r - b ^ 0x9eeb07a4;
    } else if (sel == 2) {
      r -= Integer.rotateRight(91147778, shift) ^ (r ^ p);
    } else {
      int w;
      if (sel != 3) {
        r ^= Integer.bitCount(91147778);
        w = b + p;
      } else {
        w = b << 2 ^ seed + 91147778;
      }
      r ^= w;
    }
    int d = b - ((0x56ece02 | r) ^ 2);
    // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
    // Adding at least 1 keeps both operands positive, so the loop below never divides by zero. For
    // example, p = Integer.MIN_VALUE gives 2147483648 plus the offset.
    long ab = Math.abs((long) p) + (r & 0xff) + 1L;
    long bb = Math.abs((long) q) + 2 + 1L;
    long t;
    // Euclid's algorithm: with ab = 13 and bb = 21 the pair steps through (21, 13), (13, 8), (8,
    // 5), (5, 3), (3, 2), (2, 1) and (1, 0), leaving the GCD 1 in ab.
    while (bb != 0) {
      t = ab % bb;
      ab = bb;
      bb = t;
    }
    // The int expression is sign-extended when XORed with the long GCD, so a negative mix sets all
    // upper 32 bits of the result.
    return ab ^ (r ^ Integer.rotateLeft(91147778, 17) + d);
  }

  /**
   * First fills up to 32 slots from the running state, then sorts those values in place, ascending
   * or, with desc, descending.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int p = 45574344;
    int c = bits ^ 0x2b768c8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c += Integer.reverseBytes(seed) ^ c;
      if (p + acc > c) {
        acc = p - c + (p ^ c);
      } else {
        c ^= (p ^ acc) + c;
      }
      int m = acc + seed;
      switch ((Integer.highestOneBit(seed) ^ c) & 3) {
        case 0 -> acc += acc << (m & 0x1f);
        case 1 -> acc -= Integer.reverse(m) ^ m;
        case 2 -> m ^= m << (seed & 0x1f);
        default -> m = c ^ acc;
      }
      p = m - (m ^ acc ^ (m ^ m));
      out[i] = Integer.rotateLeft(p, 25) - c ^ acc;
    }

    // Selection sort: for each position i it finds the smallest remaining value, or the largest
    // when desc is set, and swaps it into place. This takes n(n-1)/2 comparisons and at most n - 1
    // swaps; despite its name, min holds the largest value's index when desc is set.
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      // A swap is needed only when a better value was found after position i.
      if (min != i) {
        int t = out[i];
        out[i] = out[min];
        out[min] = t;
      }
    }
    return out;
  }

  /**
   * Reads at most 32 elements from last to first and groups them under keys 0 to 3. Each list
   * stores v ^ t rather than v, and the map keeps keys in order of first appearance.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int m = 45574452;
    int t = reversed ^ 0x2b76934;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      for (int q = 0; q < 4; q++) {
        if ((h ^ h) > q) {
          h -= seed + m;
        } else {
          m -= t ^ h;
        }
      }
      switch (seed * m & 3) {
        case 0 -> h = t << (m & 0x1f) ^ ((t | t) ^ t & 0x2ad);
        case 1 -> m ^= v;
        case 2 -> t ^= (Integer.highestOneBit(m) ^ m) - (m + h) * 835;
        default -> t -= Integer.rotateRight(m, v & 0x1f) + (t >>> (m & 0x1f));
      }
      m = m + ((seed + m) * 449 ^ m << (t & 0x1f)) + v ^ (t ^ h);
      h ^= m - v + t * h;

      // Clearing the sign bit before % 4 keeps the key in 0 to 3.
      int b = ((Integer.rotateLeft(m, 29) - t ^ h) & 0x7fffffff) % 4;
      // computeIfAbsent creates a bucket's list on first use, so only non-empty buckets appear in
      // the map.
      groups.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ t);
    }
    return groups;
  }

  /**
   * Rescales at most 32 doubles by a state-derived factor between 1 and 128, divided by |q| + 1.
   */
  public double[] scaleByMagnitude(double[] values) {
    int z = seed;
    int reversed = Integer.reverse(z);
    int x = 45573738;
    int q = reversed ^ 0x2b7666a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int u = 3;
      // The post-decrement test runs this body three times, with u at 2, 1 and 0 inside it.
      while (u-- > 0) {
        z = (Integer.bitCount(q) ^ x) - (Integer.reverse(seed) ^ x);
        q -= Integer.highestOneBit(z) ^ z;
      }
      q = (z | x) ^ z & 0x3a9;
      int t = x - Integer.rotateLeft(x, z & 0x1f);
      x = t - (q - t ^ q << (t & 0x1f));
      out[i] = values[i] * (((Integer.rotateLeft(x, 8) + q ^ z) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Rescales at most 32 doubles; the factor comes from x, m and y, and the divisor is |y| + 1,
   * which is at least 1.
   */
  public double[] mixDoubleSeq(double[] values) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 45573853;
    int y = reversed ^ 0x2b766dd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = m - (m >>> (y & 0x1f));
      int u = y + (y + y - (t ^ y));
      y = u ^ Integer.rotateRight(t, u & 0x1f) + t * t;
      int k = 3;
      while (k-- > 0) {
        y -= t + t;
        x ^= (x >>> (seed & 0x1f)) + (t ^ k);
      }
      m = t ^ seed;
      out[i] = values[i] * (((Integer.rotateLeft(x, 22) ^ m ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Counts into 7 bins, reading at most 64 characters front to back; each character adds 1 to 4 to
   * one bin.
   */
  public int[] bucketChars(String text) {
    int s = seed;
    int reversed = Integer.reverse(s);
    int h = 45574006;
    int d = reversed ^ 0x2b76776;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    int[] hits = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      // A fresh four-value array is built for each character, and the loop below feeds the values
      // into d in index order.
      int[] vals = new int[4];
      d ^= s;
      vals[0] = d >>> (d & 0x1f);
      vals[1] = Integer.lowestOneBit(h) ^ d;
      vals[2] = d ^ d;
      vals[3] = (d | h) ^ d & 0x356;
      for (int k = 0; k < 4; k++) {
        int val = vals[k];
        d += h * val + (d - val);
      }
      int o = d | s;
      int p = h ^ (d & 0x15e ^ o) + ((h | h) ^ h & 0x2c5);
      int r = p ^ (ch + p) * 925;
      h = r ^ Integer.rotateLeft(r, d & 0x1f) + (o ^ s & 0x19);
      int shift = s & 0x1f;
      switch (Integer.rotateLeft(d, shift) & 3) {
        case 0 -> s -= s << (h & 0x1f);
        case 1 -> s ^= Integer.rotateLeft(h, h & 0x1f);
        case 2 -> h -= d << shift;
        default -> s -= Integer.rotateLeft(d, h & 0x1f);
      }
      // Masking before % 7 keeps the index in 0 to 6, and (d & 3) + 1 adds 1 to 4.
      hits[((Integer.rotateLeft(h, 21) - d ^ s) & 0x7fffffff) % 7] += (d & 3) + 1;
    }
    return hits;
  }

  /**
   * Passes seedVal through a newly created Scrambler's mixOne, XORs the result with seed, and then
   * applies a fixed three-round local mix.
   */
  public int mixViaScrambler(int seedVal) {
    int a = Integer.reverseBytes(new Scrambler().mixOne(seedVal) ^ seed) ^ 0x2b76947;
    int q = 45574471 >> (a & 0x1f);
    int p = 45574471 - (45574471 + a + (a + a));
    int r = a ^ (p + a) * 901;
    int i = 3;
    // This do-while runs three times, with i at 3, 2 and 1.
    do {
      int d;
      if (p - q >= p) {
        d = r >> (r & 0x1f);
      } else {
        q *= p;
        d = (p | r) ^ p & 0x16e;
      }
      q -= d;
    } while (--i > 0);
    return r ^ (Integer.rotateLeft(p, 10) ^ q);
  }

  /**
   * Mixes a single int with seed, without loops over input; the two-element array folds two
   * products into b.
   */
  public int mixValue(int v) {
    int[] p = new int[2];
    int a = seed ^ v;
    int b = Integer.reverse(a) ^ 0x2b768e7;
    p[0] = a * v;
    p[1] = (0x2b768e7 | a) ^ 0x65;
    for (int x : p) b ^= x * a;
    int c = a >> (b & 0x1f) ^ 45574375 - ((a + v) * 825 - (a - 45574375));
    int d = seed + c;
    if (d - d != 1) {
      a ^= (c ^ d) - (v + a);
    } else {
      d -= ((a | 1) ^ a & 0x185) - (a + c) * 11;
    }
    // Addition binds before XOR, so this evaluates as (rotateLeft(...) - d) ^ a.
    return Integer.rotateLeft(c + ((c << (a & 0x1f)) + (a + a) * 871), 26) - d ^ a;
  }

  /**
   * Encodes at most 32 bytes, one output byte per input byte. Each byte value, sign-extended to
   * int, joins acc, so every output depends on all earlier bytes, on offset and on seed.
   */
  public byte[] encodeBytes(byte[] data, int offset) {
    int acc = offset ^ seed;
    Integer.reverse(acc);

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    int state = 45574048;
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      int t = ((acc | bb) ^ acc & 0x28c) - (state + acc) * 893;
      int u = t + ((t | t) ^ t & 0x8a);
      int w = acc ^ (u + bb) * 909 - ((acc | acc) ^ acc & 0x106);
      acc = w + (Integer.rotateRight(state, bb & 0x1f) + (seed + w) * 351);
      int k = 4;
      // The multiplier k takes the values 4, 3, 2 and 1, and acc += acc * k multiplies acc by k +
      // 1. Over the four passes acc is therefore multiplied by 5 * 4 * 3 * 2 = 120, wrapping
      // modulo 2^32.
      do {
        state = Integer.rotateLeft(acc, acc & 0x1f) ^ u * u;
        acc += acc * k;
      } while (--k > 0);
      out[i] = (byte) (Integer.rotateLeft(state, 9) + u ^ acc);
    }
    return out;
  }


  /**
   * Maps at most 32 ints to mixed ints. The element w feeds p, the branch test and the shift
   * amounts, and h, t and acc carry across elements.
   */
  public int[] mixIntsAlt(int[] arr) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int t = 45574522;
    int acc = reversed ^ 0x2b7697a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int w = arr[i];
      int p = t + (acc + w ^ t * w);
      acc -= (seed + h) * 805 - Integer.rotateRight(h, h & 0x1f);

      // This is a signed comparison, so any negative value of reverse(w) ^ h takes the first
      // branch.
      if ((Integer.reverse(w) ^ h) <= 17) {
        int q = h ^ ((acc | p) ^ acc & 0x23a) - (h - acc);
        h = q + (acc * acc ^ (acc ^ q));
      } else {
        p += p >>> (w & 0x1f);
      }

      int method = Integer.rotateLeft(p, w & 0x1f) & 3;
      switch (method) {
        case 0 -> p ^= (p + w) * 689;
        case 1 -> acc -= acc * h - (p >> (acc & 0x1f));
        case 2 -> p = acc - acc - (acc + acc);
        default -> acc ^= (h | w) ^ h & 0x5b;
      }

      t = p - (w + p) * 781;
      out[i] = Integer.rotateLeft(t, 17) ^ h ^ acc;
    }
    return out;
  }


  /**
   * Produces running 64-bit sums: out[i] holds the sum of the terms for elements 0 through i, and
   * overflow wraps.
   */
  public long[] prefixSums(int[] arr) {
    int h = seed;
    int a = 0x2b766ec ^ Integer.bitCount(h);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h + a;
      int u = h ^ t * a - (a + t) * 71;
      int w = t - ((a | t) ^ a & 0x1d6);
      int d = a - seed;
      int shift = v & 0x1f;
      int x = w + (d - Integer.rotateRight(w, shift));
      int r;
      if (u - u >= v) {
        a += x ^ x;
        r = Integer.rotateLeft(a, a & 0x1f);
      } else {
        u = Integer.rotateLeft(x, a & 0x1f);
        r = v * x;
      }
      h = (u ^ r) + Integer.rotateRight(a, shift);
      // Shift binds before &, and & before ^, so each term is (x zero-extended) ^ (mix << 32),
      // with x in the low word and the mix in the high word.
      acc += x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 3) - a ^ h) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with seed through three rounds and then a branch picked by the low bits of a -
   * h.
   */
  public int mixScalar(int v) {
    int h = seed ^ v;
    int a = Integer.bitCount(h) ^ 0x2b7679c;
    int b = 45574044 - (a - a - (h << (v & 0x1f)));

    int k = 3;
    while (k-- > 0) {
      h -= (a + b) * 845;
      b += Integer.rotateRight(h, b & 0x1f) + (h ^ a);
    }

    // Subtraction binds before &, so this is 3 & (a - h); the values 2 and 3 both take the default
    // branch.
    switch (3 & a - h) {
      case 0 -> b += seed * b;
      case 1 -> a = (a + b) * 427;
      default -> b ^= a * b;
    }

    int c = (a >>> (a & 0x1f)) + (b ^ Integer.lowestOneBit(h));
    int w = h ^ (Integer.bitCount(seed) ^ c);
    int r = Integer.rotateRight(a, seed & 0x1f) + (w ^ c);
    return Integer.rotateLeft(c, 14) ^ r ^ a;
  }

  /**
   * Fills up to 32 slots, each computed from the b, c and h state carried over from the previous
   * slot.
   */
  public int[] mixArray(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int c = 45574047;
    int b = reversed ^ 0x2b7679f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = Integer.highestOneBit(b) ^ h;
      b = t + t ^ (h + c) * 827;
      int k = 1;
      while (k-- > 0) {
      }
      c = b + b;
      h = b - b ^ (Integer.lowestOneBit(b) ^ b);
      out[i] = Integer.rotateLeft(c, 14) ^ h ^ b;
    }
    return out;
  }

  /**
   * Runs one round for each of the first 64 character positions, where null counts as empty, and
   * combines seedVal with seed before starting.
   */
  public int digestText(String s, int seedVal) {
    int h = seedVal ^ seed;
    int reversed = Integer.reverse(h);
    int a = 45574430;
    int b = reversed ^ 0x2b7691e;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int[] buf = new int[]{seed ^ h, b >> (h & 0x1f)};
      for (int t = 0; t < 2; t++) {
        a ^= Integer.highestOneBit(buf[t]) ^ b;
      }
      h = b * a;
      b -= (Integer.lowestOneBit(h) ^ a) - (h ^ b);
      a -= (b << (h & 0x1f)) - (b >>> (b & 0x1f));
    }
    // Addition binds before XOR: (rotateLeft(a, 8) + b) ^ h.
    return Integer.rotateLeft(a, 8) + b ^ h;
  }

  /**
   * Like gcdHash, but both GCD operands get state-derived offsets of 0 to 255 plus 1, so both are
   * at least 1.
   */
  public long gcdPair(int a_, int b_) {
    int a = a_ ^ b_ ^ seed;
    int d = Integer.reverse(a) ^ 0x2b768bf;

    if (((seed | 0x2b768bf) ^ 2) == 45574335) {
      int t = Integer.highestOneBit(a) ^ d;
      a = a * seed + t;
    } else {
      d ^= Integer.reverseBytes(1) ^ d;
    }

    int b = (a << (d & 0x1f)) - ((0x2b768bf
        ^ (Integer.reverseBytes(45574335) ^ 0x2b768bf) - Integer.rotateLeft(45574335, seed & 0x1f)) + seed);
    int c = a - b - (b >>> (b & 0x1f));

    int branch = (Integer.highestOneBit(a) ^ b) & 3;
    switch (branch) {
      case 0 -> a -= c * c;
      case 1 -> b = seed * a ^ Integer.rotateRight(a, c & 0x1f);
      default -> b += (b >> (a_ & 0x1f)) - ((b | a) ^ b & 0x23b);
    }

    long ab = Math.abs((long) a_) + (a & 0xff) + 1L;
    long bb = Math.abs((long) b_) + (b & 0xff) + 1L;
    long t;
    while (bb != 0) {
      t = ab % bb;
      ab = bb;
      bb = t;
    }
    // The int part is a ^ (rotateLeft(b, 3) + c); it is sign-extended when XORed with the long
    // GCD.
    return ab ^ (a ^ Integer.rotateLeft(b, 3) + c);
  }

  /**
   * Produces a running XOR: out[i] is the XOR of the packed terms for elements 0 through i.
   */
  public long[] expandToLongs(int[] arr) {
    int h = seed;
    Integer.reverseBytes(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int u = h ^ v;
      switch ((Integer.lowestOneBit(45573974) ^ h) & 3) {
        case 0 -> h -= u ^ v;
        case 1 -> h -= (h + u) * 661 + Integer.rotateLeft(45573974, v & 0x1f);
        case 2 -> h += Integer.rotateLeft(u, h & 0x1f);
        default -> u ^= Integer.highestOneBit(h) ^ 0x2b76756;
      }
      int w = u - (((h | h) ^ h & 0x243) - Integer.rotateLeft(h, 22));
      int t = w - (w ^ 0x2b76756);
      Integer.highestOneBit(v);

      for (int k = 0; k < 4; k++) {
        int m = seed ^ t;
        h = Integer.rotateLeft(h, 22) ^ m;
      }

      // Shift binds before & and & before ^, so the varying mix fills the high word and the masked
      // constant fills the low word.
      acc ^= (long) (Integer.rotateLeft(45573974, 25) ^ h ^ t) << 32 ^ 45573974 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Rescales at most 32 doubles, using the low 32 bits of each value's bit pattern in the mix and
   * dividing by |a| + 1.
   */
  public double[] scaleSeq(double[] values) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int b = 45574474;
    int a = reversed ^ 0x2b7694a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int p = (int) Double.doubleToLongBits(values[i]);
      int t = h >> (b & 0x1f) ^ (b ^ a) ^ b;
      int u = t ^ (t ^ t);
      int w = a - p ^ (u ^ a) ^ Integer.rotateLeft(a, p & 0x1f);
      h = w - ((u << (a & 0x1f)) - (a >>> (seed & 0x1f)));
      b = u ^ a + h + ((seed | a) ^ a & 0x35d);
      a += (p ^ h) - (a - b);
      out[i] = values[i] * (((Integer.rotateLeft(b, 7) + a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }


  /**
   * Mixes one int with seed through fixed arithmetic and a branch on the low bits of r - r.
   */
  public int mixOne(int v) {
    int a = seed ^ v;
    int h = Integer.reverseBytes(a) ^ 0x2b7680a;

    int c = h ^ h + a;
    int s = seed;
    int t = c - (c + s) * 779;
    int r = Integer.rotateRight(a, s & 0x1f);
    int w = (t ^ (0x2b7680a ^ t)) - (((a | r) ^ a & 0x234) - a)
        ^ ((r | r) ^ r & 0x2f1);
    switch (r - r & 3) {
      case 0 -> w ^= (a ^ a) + Integer.rotateLeft(r, r & 0x1f);
      case 1 -> r ^= (a + w) * 813;
      case 2 -> w += ((seed | a) ^ a & 0x39a) + (r >>> (w & 0x1f));
      default -> r ^= a >>> (v & 0x1f) ^ w << (a & 0x1f);
    }
    return Integer.rotateLeft(r, 6) ^ a ^ w;
  }

  /**
   * Mixes a_ and b_ with seed and XORs the result into the GCD of two positive longs built from
   * |a_| and |b_| plus offsets from 1 to 256.
   */
  public long mixPair(int a_, int b_) {
    int[] vals = new int[2];
    int a = a_ ^ b_ ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2b76901;
    int c = 0x2b76901 ^ ((b | a) ^ b & 0x1a3);
    vals[0] = a ^ Integer.reverseBytes(c);
    vals[1] = b + a_;
    for (int i = 0; i < 2; i++) {
      int val = vals[i];
    }
    int shift = a_ & 0x1f;
    int u = b >>> shift;
    int w = b - ((c >>> shift) - ((seed | b) ^ b & 0x12a));
    int d = c + (Integer.highestOneBit(a_) ^ u);

    long ax = Math.abs((long) a_) + (u & 0xff) + 1L;
    long bx = Math.abs((long) b_) + (d & 0xff) + 1L;
    long t;
    // Euclid's algorithm, as in gcdHash; it always ends because bx starts positive.
    while (bx != 0) {
      t = ax % bx;
      ax = bx;
      bx = t;
    }
    return ax ^ (Integer.rotateLeft(d, 28) - w ^ u);
  }

  /**
   * Maps at most 32 ints to mixed ints, carrying h, a and c from one element to the next.
   */
  public int[] mixSeq(int[] arr) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int c = 45573757;
    int a = reversed ^ 0x2b7667d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = (h + a) * 113 - c * a;
      h ^= ((a | a) ^ a & 0x297) - (seed + t);
      for (int k = 0; k < 2; k++) {
        a = (t ^ seed) - a * a;
        h = (a + seed) * 31 - (a - seed);
      }
      int w = t + Integer.rotateRight(h, seed & 0x1f);
      a += (w + w) * 79;
      c = a * a - Integer.rotateLeft(w, w & 0x1f);
      out[i] = Integer.rotateLeft(c, 4) ^ h ^ a;
    }
    return out;
  }

  /**
   * Closed-form mix of x, y and seed, without loops or branches.
   */
  public int combine(int x, int y) {
    int b = (Integer.bitCount(y ^ x ^ seed) ^ 0x2b7675c) - 45573980 * x;
    int h = seed;
    int c = (65852658 + h) * 419;
    int d = 65852658 * x + ((b + h) * 507 - (c - x));
    // Subtraction binds before XOR, so this is rotateLeft(d, 2) ^ (c - (...)) ^ b.
    return Integer.rotateLeft(d, 2) ^ c - ((b >>> (d & 0x1f)) - (d << (h & 0x1f))) ^ b;
  }

  /**
   * Returns the index of the last element whose mixed state equals extra, or -1 for null, for
   * empty input or when there is no match. The element value enters through a.
   */
  public int findPosition(int[] arr, int extra) {
    int h = seed ^ extra;
    int bits = Integer.bitCount(h);
    int g = 45574207;
    int a = bits ^ 0x2b7683f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int k = 3;
      while (k-- > 0) {
        if (Integer.rotateRight(g, seed & 0x1f) < a) {
          h ^= (a >>> (h & 0x1f)) - (g << (seed & 0x1f));
        } else {
          g = g - k ^ Integer.rotateRight(h, k & 0x1f);
        }
      }
      h ^= Integer.lowestOneBit(seed) ^ a ^ (Integer.highestOneBit(a) ^ g);
      int m = g * h ^ seed + h;
      g = (h >>> (h & 0x1f)) + m * m;
      a ^= a * v + v * g;
      for (int r = 0; r < 4; r++) {
        a ^= Integer.reverse(g) ^ h;
        g -= (g ^ a) + (Integer.highestOneBit(seed) ^ a);
      }
      if ((Integer.rotateLeft(g, 13) ^ h ^ a) == extra) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Groups at most 32 elements, in array order, under keys 0 to 14, storing v ^ c rather than v.
   */
  public Map<Integer, List<Integer>> bucketByMod15(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int b = 45574224;
    int c = reversed ^ 0x2b76850;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c ^= Integer.bitCount(h) ^ c ^ c * h;
      int t = h - (c + b);
      for (int k = 0; k < 4; k++) {
        if (c >>> (b & 0x1f) <= t) {
          b ^= (b + v) * 689 ^ b << (t & 0x1f);
        } else {
          t = t & 0x17 ^ (t | b) ^ t - k;
        }
      }
      h = Integer.rotateRight(t, seed & 0x1f) + (b ^ c);
      // Clearing the sign bit keeps the remainder non-negative, so the key lies in 0 to 14.
      int mod = ((Integer.rotateLeft(b, 27) ^ h ^ c) & 0x7fffffff) % 15;
      out.computeIfAbsent(mod, key -> new ArrayList<>()).add(v ^ c);
    }
    return out;
  }

  /**
   * Groups at most 32 elements, read from last to first, under keys 0 to 10, storing v ^ a.
   */
  public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 45574034;
    int a = reversed ^ 0x2b76792;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = a ^ (k ^ a) + (a + k);
      k += (k | seed) ^ k & 0x16f;
      if (h - k < t) {
        int u = h ^ k;
        k -= u ^ u;
      } else {
        Integer.rotateLeft(h, seed & 0x1f);
      }
      int w = (h + k) * 797;
      a = (k ^ v) + (w - w) ^ w;
      h = Integer.rotateRight(k, a & 0x1f) - (Integer.lowestOneBit(a) ^ a);
      int mod = ((Integer.rotateLeft(k, 24) + a ^ h) & 0x7fffffff) % 11;
      out.computeIfAbsent(mod, key -> new ArrayList<>()).add(v ^ a);
    }
    return out;
  }

  /**
   * Hashes at most 16 by 16 cells of a jagged matrix, skipping null rows and reading each row
   * right to left, into one long.
   */
  public long hashMatrixSeq(int[][] m) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int c = 45574153;
    int a = reversed ^ 0x2b76809;
    int r = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < r; i++) {
      if (m[i] == null) {
        continue;
      }
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = (c + a) * 723;
        int w = a - (t - v);
        h = t - (w - t);
        // Addition binds before &, so the case is (h + v) & 3.
        switch (h + v & 3) {
          case 0 -> c ^= w - v;
          case 1 -> w += h + c ^ w + c;
          case 2 -> h ^= Integer.rotateRight(h, w & 0x1f);
          default -> c += h - h + Integer.rotateLeft(w, seed & 0x1f);
        }
        int x = w + ((h >>> (h & 0x1f)) + (w - c));
        int y;
        if ((x + x) * 277 < x) {
          c = x & 0x33 ^ (x | c) ^ c;
          y = (seed | h) ^ h & 0x1ef;
        } else {
          y = x ^ seed * x;
        }
        a = h + h - ((v | y) ^ y & 0x226);
      }
    }
    // The mix goes into the high word, and c, zero-extended, into the low word.
    return (long) (Integer.rotateLeft(c, 17) - a ^ h) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Groups at most 32 elements into up to 16 buckets. The TreeMap returns the keys in ascending
   * order, while each list keeps array order and stores x ^ c.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int b = 45574134;
    int c = reversed ^ 0x2b767f6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int j = 1;
      while (j-- > 0) {
        c ^= (c | c) ^ c & 0x281 ^ seed + b;
        a += b ^ j ^ Integer.rotateLeft(a, a & 0x1f);
      }
      b ^= b * x;
      int d = a - b * c;
      if (b >> (d & 0x1f) >= b) {
        c -= d * b + (d << (b & 0x1f));
      } else {
        b -= (c ^ d) - c * c;
      }
      int folded = d ^ (b << (x & 0x1f)) - (d - b);
      a = folded + (folded ^ b);

      int bucketIdx = ((Integer.rotateLeft(b, 30) + c ^ a) & 0x7fffffff) % 16;
      out.computeIfAbsent(bucketIdx, k -> new ArrayList<>()).add(x ^ c);
    }
    return out;
  }

  /**
   * Copies each entry with a rewritten key made of prefix + original key + the hex of a 32-bit
   * mix, between one and eight digits. A null map gives an empty map, and a null key or value
   * becomes "null" through String.valueOf. Output order follows the input map's iteration order,
   * and an entry whose new key repeats an earlier one overwrites it.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String seedS) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 45574474;
    int y = bits ^ 0x2b7694a;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String prefix = seedS == null ? "" : seedS;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hash = k.hashCode();
      int t = x + (Integer.highestOneBit(x) ^ y);
      int shift = y & 0x1f;
      int u = y ^ (t >>> shift ^ Integer.rotateLeft(y, shift));
      x = (t ^ u) - (u + hash) ^ (z + z ^ (z + u) * 71);
      int keyShift = hash & 0x1f;
      int sel = Integer.rotateLeft(u, keyShift) & 3;
      if (sel == 0) {
        u -= (z >> keyShift) + (Integer.reverse(z) ^ u);
      } else if (sel == 1) {
        x = ((hash | z) ^ z & 0xf0) - (x + z) * 23;
      } else if (sel == 2) {
        x ^= Integer.reverse(z) ^ u ^ Integer.rotateLeft(x, x & 0x1f);
      } else if (sel == 3) {
        z ^= hash * u - (x + z);
      } else {
        u -= (u | x) ^ u & 0x1dd ^ x + x;
      }
      y = u - z;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 30) + y ^ x), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Works like countStrings, with different mixing: the key is the trimmed string, or "" for null,
   * plus a hex suffix from "0" to "1f", and repeats are counted.
   */
  public Map<String, Integer> countStringsSeeded(String[] arr) {
    int f = seed;
    int reversed = Integer.reverse(f);
    int q = 45574313;
    int g = reversed ^ 0x2b768a9;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = 4;
      do {
        // The do-while runs four times, so q grows by 4 * seed, wrapping, for each element.
        q += seed;
        f = (f ^ g) + g * g;
      } while (--t > 0);
      int e = g + (g + g) * 381;
      int w = f - Integer.rotateRight(q, e & 0x1f);
      f = w + (q ^ seed);
      int sel = (q + f) * 461 & 3;
      if (sel == 0) {
        e ^= q + e;
      } else if (sel == 1) {
        q ^= (q + e) * 749;
      } else if (sel == 2) {
        e += q * f;
      } else {
        e -= sel != 3 ? (Integer.reverse(seed) ^ f) + (q + q) : (h | e) ^ e & 0xe9;
      }
      g = e - (f << (q & 0x1f) ^ (e ^ f));
      String c = arr[i] == null ? "" : arr[i].trim();
      String key = c + Integer.toHexString((Integer.rotateLeft(q, 13) ^ f ^ g) & 0x1f);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Folds at most 32 longs, read from last to first and each reduced to low ^ high 32 bits, into
   * one long whose low word is a fixed constant.
   */
  public long hashLongSeq(long[] arr) {
    int h = seed;
    int a = Integer.reverse(h) ^ 0x2b76a00;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int r = (h ^ (int) (v ^ v >>> 32)) + (a >>> (a & 0x1f));
      for (int k = 0; k < 2; k++) {
        r -= a - r ^ (r + 45574656) * 227;
        a = Integer.rotateRight(45574656, a & 0x1f);
      }
      int t = a + a;
      a = t + t * 767 ^ r;
      h = a;
    }
    return (long) (Integer.rotateLeft(45574656, 21) ^ h ^ a) << 32 ^ 45574656 & 0xffffffffL;
  }

  /**
   * Builds up to 32 mixed values, with each element entering z, and then sorts them with insertion
   * sort.
   */
  public int[] insertionSort(int[] arr, boolean desc) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 45574277;
    int y = reversed ^ 0x2b76885;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      y -= y * x;
      int k = 4;
      do {
        z += z - z;
        x -= Integer.rotateRight(x, seed & 0x1f) - (z ^ y);
      } while (--k > 0);
      int t = z & 0x141 ^ (z | v);
      z = t + ((seed + t) * 145 ^ y + y);
      for (int r = 0; r < 4; r++) {
        int p = (y + v) * 147;
        x = p - (p + y);
      }
      out[i] = Integer.rotateLeft(z, 23) ^ x ^ y;
    }

    // simple insertion sort (desc/asc)
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Moves larger values, or smaller ones when desc is set, one slot right until the key's
      // place is found. The strict comparison leaves equal values in their original order.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rescales at most 32 doubles; the low bits of each value's pattern enter t, and the divisor is
   * |y| + 1.
   */
  public double[] scaleDoublesLight(double[] values) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 45574209;
    int y = reversed ^ 0x2b76841;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      Integer.bitCount(z);
      Integer.reverseBytes(x);
      for (int count = 0; count < 3; count++) {
        z = Integer.bitCount(y) ^ y;
      }
      int t = z + (z + b + (Integer.lowestOneBit(b) ^ y));
      y ^= x + x;
      z = t ^ x - y;
      out[i] = values[i] * (((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Encodes at most 32 bytes into one output byte each. Integer.reverse works on the byte after
   * sign extension to int.
   */
  public byte[] mixBytesSeq(byte[] arr, int extra) {
    int h = extra ^ seed;
    int bits = Integer.bitCount(h);
    int q = 45574212;
    int p = bits ^ 0x2b76844;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      p ^= Integer.rotateLeft(p, seed & 0x1f) + (h - seed);
      int m = q + q * p;
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverseBytes(p) ^ h) > m) {
          h -= ((h | h) ^ h & 0x327) + (m - seed);
        } else {
          h += (p ^ p) + (p ^ h);
        }
      }
      int t = (Integer.reverse(b) ^ h) - (m ^ h) - p * h;
      q = t ^ h ^ (t ^ p);
      // The post-decrement test runs this body four times.
      int r = 4;
      while (r-- > 0) {
        int u = q - (h << (seed & 0x1f));
        q = u + (u - seed ^ h + p);
      }
      out[i] = (byte) (Integer.rotateLeft(q, 29) ^ h ^ p);
    }
    return out;
  }

  /**
   * Counts into 7 bins, reading at most 64 characters from last to first; each character adds 1 to
   * 4 to one bin.
   */
  public int[] histogram(String str) {
    int sum = seed;
    int reversed = Integer.reverse(sum);
    int y = 45573753;
    int x = reversed ^ 0x2b76679;
    String text = str == null ? "" : str;
    int n = Math.min(text.length(), 64);
    int[] bins = new int[7];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int p = y - y * ch;
      int q;
      // (sum ^ p) equals p exactly when sum is 0, so the first branch runs only while sum is zero.
      if ((sum ^ p) == p) {
        q = sum - (x - x + Integer.rotateRight(x, ch & 0x1f));
        x ^= q >>> (seed & 0x1f);
      } else {
        q = sum - ((p | x) ^ p & 0x306);
      }
      int r = (p | ch) ^ p & 0x75;
      x = x - (r ^ (p ^ seed)) - (q - q);
      sum = q + ((p | seed) ^ p & 0x343);
      y = p + ch * p;
      bins[((Integer.rotateLeft(y, 30) - x ^ sum) & 0x7fffffff) % 7] += (x & 3) + 1;
    }
    return bins;
  }

  /**
   * Emits one character for each of the first 64 input characters, in reverse input order, so
   * output position i reflects input character n - 1 - i.
   */
  public String encodeString(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2b76929;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int k = 0; k < 2; k++) {
        a ^= a ^ 0x2b76929;
        b -= (a + a) * 91;
      }
      int c = b + (a - ch);
      int d = 45574441 - ch;
      int e = c + ((seed + d) * 205 - (d ^ c));
      b = e + (667986065 + (e << (ch & 0x1f)));
      a = d ^ (Integer.reverse(45574441) ^ d);
      // (mix & 0x3f) + 32 keeps each output character between 32 and 95, that is from space to
      // underscore.
      sb.append((char) (((Integer.rotateLeft(45574441, 8) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

}
