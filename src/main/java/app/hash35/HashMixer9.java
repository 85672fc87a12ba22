/*
 * Provides a family of deterministic mixing routines driven by the public seed field. They cover
 * scalar mixers, string hashes, array transforms that emit running sums, scaled doubles or bytes,
 * maps that bucket or count values, map copies with rewritten keys, and sorts over derived values.
 * Each method builds its own local state, mostly k, m and p, from seed and a fixed constant. It
 * then walks at most 32 array elements or 64 characters, updating that state per element, so
 * results depend on element order. No method writes any field, so calls are independent and
 * repeatable for the same seed and input.
 */
package app.hash35;

import app.hash62.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Mixer for batches. */
public final class HashMixer9 {
  /**
   * Public and mutable, and every method reads it at each use, so changing it between calls
   * changes every result.
   */
  public int seed = 451993;
  public final long stamp;

  /**
   * Sets only stamp; seed keeps its field initializer.
   */
  public HashMixer9() {
    stamp = 257537487L;
  }

  /**
   * Returns the index of the last position whose mixed value equals target, or -1 when none does.
   * The comparison uses a value built from the running state and every element so far, not
   * array[r] itself. Because target also seeds m, the same array can match at different positions
   * for different targets.
   */
  public int locateValue(int[] array, int target) {
    int m = this.seed ^ target;
    int k = 257538231;
    int n = Integer.bitCount(m) ^ 0xf59b8b7;
    // A null array counts as length zero, so the loop never runs and -1 is returned; longer arrays
    // are cut to 32 elements.
    int p = array == null ? 0 : Math.min(array.length, 32);
    int x = -1;
    for (int r = 0; r < p; ++r) {
      int v = array[r];
      k ^= (this.seed + n) * 449;
      m = (k >>> (m & 0x1F) ^ Integer.rotateLeft(k, k & 0x1F)) - (Integer.highestOneBit(k) ^ k);
      int s = 3;
      do {
        int w = m >>> (k & 0x1F);
        k = w ^ w + m;
      } while (--s > 0);
      n -= v + n;
      if ((Integer.rotateLeft(k, 6) - n ^ m) == target) {
        // x is overwritten on every match, so the last match wins; matches at 2 and 7 return 7.
        x = r;
      }
    }
    return x;
  }

  /**
   * Returns one long per input element, up to 32, each the running total of a 64-bit piece built
   * from the state. So result[r] is result[r-1] plus the piece for element r, and sums wrap on
   * overflow. Null or empty input gives an empty array.
   */
  public long[] mixLongs(int[] a) {
    int k = this.seed;
    int p = 257537613;
    int m = Integer.reverseBytes(k) ^ 0xf59b64d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] result = new long[n];
    long acc = 0L;
    for (int r = 0; r < n; ++r) {
      int v = a[r];
      int h = p + (p + p - (k + this.seed));
      // s is the low two bits of k ^ h, so it is always 0 to 3.
      int s = (k ^ h) & 3;
      if (s == 0) {
        k += (m + v) * 321;
      } else if (s == 1) {
        m -= Integer.rotateRight(m, this.seed & 0x1F);
      } else if (s == 2) {
        k += m - h;
      } else if (s != 3) {
        k *= this.seed;
        k ^= Integer.highestOneBit(h) ^ m;
      } else {
        k ^= k - v ^ this.seed * k;
      }
      for (int q = 0; q < 3; ++q) {
        if (Integer.rotateRight(h, m & 0x1F) >= q) {
          k -= k - this.seed + (k << (k & 0x1F));
        } else {
          k = Integer.rotateLeft(h, h & 0x1F) + (m - h);
        }
      }
      int w = Integer.rotateRight(h, this.seed & 0x1F) - Integer.rotateLeft(h, k & 0x1F);
      k ^= w * this.seed + (k >>> (v & 0x1F));
      p = (this.seed ^ w) - (m >> (k & 0x1F)) + w;
      // Shift binds tighter than XOR, so the high 32 bits come from the rotated mix. Masking p
      // with 0xFFFFFFFFL stops its sign from spilling into the high half; for p = -1 the low half
      // is 0xFFFFFFFF and the high half is left intact.
      long piece = (long) (Integer.rotateLeft(p, 15) ^ k ^ m) << 32 ^ p & 0xFFFFFFFFL;
      acc += piece;
      // Storing acc rather than piece makes the output cumulative; pieces 5, 3, 4 give 5, 8, 12.
      result[r] = acc;
    }
    return result;
  }

  /**
   * Counts keys built from each of the first 32 strings: the trimmed string, or empty for null,
   * followed by a hex suffix from the evolving state. The suffix depends on position and on
   * earlier strings, so equal inputs can land under different keys. The LinkedHashMap keeps keys
   * in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] array) {
    int k = this.seed;
    int p = 257537937;
    int m = Integer.reverse(k) ^ 0xf59b791;
    int n = array == null ? 0 : Math.min(array.length, 32);
    Map<String, Integer> mp = new LinkedHashMap<>();
    for (int r = 0; r < n; ++r) {
      String s = array[r];
      // A null element hashes as 0, and only its low five bits are used below as a rotate distance
      // of 0 to 31.
      int v = s == null ? 0 : s.hashCode();
      int qq = p + m * p;
      int w = m ^ (Integer.lowestOneBit(k) ^ qq);
      if (w - 1 >= k) {
        k -= this.seed + w;
      } else {
        k = (k + qq) * 849 + (qq - 1);
      }
      int h = qq - (Integer.bitCount(qq) ^ qq);
      int x = v & 0x1F;
      for (int t = 0; t < 3; ++t) {
        k -= (w + h) * 135;
      }
      m = w + (Integer.bitCount(this.seed) ^ w);
      p = h ^ Integer.rotateLeft(h, x);
      // Masking with 0x1F keeps the suffix between "0" and "1f"; a masked value of 26 gives "1a",
      // so " ab " becomes "ab1a".
      String key = ((array[r] == null) ? "" : array[r].trim()) + Integer.toHexString((Integer.rotateLeft(p, 20) - m ^ k) & 0x1F);
      Integer c = mp.get(key);
      // The first sighting stores 1 and each repeat adds one.
      mp.put(key, (c == null) ? 1 : (c + 1));
    }
    return mp;
  }

  /**
   * Maps x to a 32-bit value through three conditional rounds over m and n; the output depends
   * only on x and seed.
   */
  public int mixInt(int x) {
    int k = this.seed ^ x;
    int m = Integer.reverseBytes(k) ^ 0xf59b8b8;
    int n = (k + m) * 635 ^ (257538232 + this.seed) * 367;
    int p = 3;
    // Post-decrement runs the body with p at 2, 1 and 0, so the rotate distance differs in each
    // round.
    while (p-- > 0) {
      if (Integer.rotateRight(m, p & 0x1F) > n) {
        m -= (m >> (m & 0x1F)) + Integer.rotateLeft(n, this.seed & 0x1F);
      } else {
        m -= n - this.seed + (n << (this.seed & 0x1F));
      }
    }
    int q = (this.seed + m) * 679;
    return (Integer.reverse(x) ^ m) - Integer.rotateLeft(n, n & 0x1F) ^ (n ^ Integer.rotateLeft(q, 2));
  }

  /**
   * Groups the first 32 elements into buckets 0 to 5 chosen by the mixed state, storing m ^ v
   * rather than the element itself. A bucket appears in the map only when first used, in first-use
   * order, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int k = this.seed;
    int m = Integer.bitCount(k) ^ 0xf59b9ad;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
    for (int r = 0; r < n; ++r) {
      int v = a[r];
      int[] steps = { 257538477 - k, k * 257538477 };
      for (int q = 0; q < 2; ++q)
        k -= steps[q] + k;
      int h = k - (m + 257538477) * 817;
      int w = h ^ v;
      k = h + (h ^ w);
      m = w - ((this.seed | 0xf59b9ad) ^ 0x20);
      // ANDing with Integer.MAX_VALUE clears the sign bit, so idx % 6 is 0 to 5. Without it a
      // negative idx would give a negative key; -7 % 6 is -1.
      int idx = (Integer.rotateLeft(257538477, 14) + m ^ k) & Integer.MAX_VALUE;
      int bucket = idx % 6;
      List<Integer> list = mp.get(bucket);
      // Lists are created lazily, so empty buckets never appear as keys.
      if (list == null) {
        list = new ArrayList<>();
        mp.put(bucket, list);
      }
      list.add(m ^ v);
    }
    return mp;
  }

  /**
   * Returns up to 32 values derived from the input by the mixing loop, sorted ascending, or
   * descending when descending is true. The method only reads a, and the sorted values are the
   * derived ones, not the inputs.
   */
  public int[] selectionSortInts(int[] a, boolean descending) {
    int k = this.seed;
    int p = 257538092;
    int m = Integer.bitCount(k) ^ 0xf59b82c;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] t = new int[n];
    for (int r = 0; r < n; ++r) {
      int v = a[r];
      int qq = 4;
      do {
        m += this.seed ^ p;
        k += (m + k) * 351;
      } while (--qq > 0);
      int h = p - (Integer.reverse(v) ^ m);
      int w = k + (m ^ k);
      k = w ^ (h - v ^ (w ^ h));
      p = h ^ m - k;
      t[r] = Integer.rotateLeft(p, 15) - m ^ k;
    }
    // selection sort; true puts the largest values first
    for (int i = 0; i < n - 1; ++i) {
      // Each pass finds the extreme of t[i..n-1] and swaps it into place. Ascending on [5, 2, 9],
      // pass 0 picks 2 to give [2, 5, 9], and pass 1 leaves it. The last slot needs no pass of its
      // own.
      int best = i;
      for (int j = i + 1; j < n; ++j) {
        // A strict comparison keeps the first of several equal extremes as best.
        if ((descending ? (t[j] > t[best]) : (t[j] < t[best]))) {
          best = j;
        }
      }
      int tmp = t[i];
      t[i] = t[best];
      t[best] = tmp;
    }
    return t;
  }

  /**
   * Copies in into a new insertion-ordered map whose keys are pre, then the original key, then a
   * hex suffix from the state. Values are the originals turned to strings. Null in gives an empty
   * map and null pre acts as empty. If two rewritten keys coincide, the later entry replaces the
   * earlier.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
    int k = this.seed;
    int p = 257538089;
    int m = Integer.reverse(k) ^ 0xf59b829;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (pre == null)
      pre = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys still get a suffix; values are
      // converted the same way.
      String key = String.valueOf(e.getKey());
      // The key hash feeds p, so each later suffix also depends on the keys before it in iteration
      // order.
      int v = key.hashCode();
      int h = p + ((k | k) ^ k & 0xb6);
      m -= (k | m) ^ k & 0x319;
      int qq = 2;
      while (qq-- > 0) {
        int w = m + (m - this.seed - Integer.rotateLeft(h, k & 0x1F));
        m = w - ((Integer.bitCount(k) ^ k) - (Integer.lowestOneBit(qq) ^ w));
      }
      p = h ^ v * h;
      // Integer.toHexString prints the unsigned form, so the suffix is 1 to 8 lowercase hex digits
      // with no minus sign.
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(p, 24) + m ^ k);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by |m| +
   * 1. Both numbers come from the state mixed with the element's bit pattern. The divisor is at
   * least 1, so there is no division by zero, while NaN and infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] a) {
    int k = this.seed;
    int p = 257538479;
    int m = Integer.reverseBytes(k) ^ 0xf59b9af;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] result = new double[n];
    for (int r = 0; r < n; ++r) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
      // only in their high bits mix identically here.
      int bits = (int) Double.doubleToLongBits(a[r]);
      k = k - ((Integer.reverse(bits) ^ k) + (k + k)) - ((Integer.bitCount(m) ^ p) - (m + p) * 905);
      int qq = 2;
      do {
        p = k + k - (Integer.bitCount(p) ^ m);
        m -= p * m + ((k | p) ^ k & 0x173);
      } while (--qq > 0);
      m += k + this.seed + Integer.rotateRight(k, this.seed & 0x1F);
      // (x & 0x7F) + 1.0 ranges from 1 to 128; a masked value of 0 gives 1.0 and 127 gives 128.0.
      double scale = ((Integer.rotateLeft(p, 29) ^ k ^ m) & 0x7F) + 1.0D;
      // m is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead
      // of staying negative as the int abs would.
      result[r] = a[r] * scale / (Math.abs((double) m) + 1.0D);
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one long, visiting them from index n-1 down to 0, so element order
   * matters. Null or empty input returns a value built from seed alone.
   */
  public long foldLongs(long[] a) {
    int k = this.seed;
    int p = 257538141;
    int m = Integer.reverse(k) ^ 0xf59b85d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    for (int r = 0; r < n; ++r) {
      // With n capped at 32, this reads a[31] down to a[0] even when the array is longer.
      long v = a[n - 1 - r];
      // XORing the high half into the low half lets all 64 bits of v reach the int state.
      int h = (int) (v ^ v >>> 32);
      int s = k & 0x1F;
      int w = m - (k << s);
      m = w ^ Integer.rotateLeft(w, s);
      for (int q = 0; q < 3; ++q) {
        p ^= p << (m & 0x1F) ^ (Integer.highestOneBit(p) ^ k);
      }
      int u = p - ((k ^ p) + p * m);
      k -= (k | k) ^ k & 0x2FD ^ k + h;
      p = u - (((u | k) ^ u & 0x1A3) - h * k);
    }
    // This uses the same packing as the running pieces: the rotated mix goes in the high 32 bits
    // and p, masked to stay unsigned, in the low 32.
    return (long) (Integer.rotateLeft(p, 18) ^ k ^ m) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Spreads the first 64 characters over nine bins chosen by the state. Each character adds a
   * weight of 1 to 4 instead of 1, so the totals are weighted counts. A null or empty string gives
   * nine zeros.
   */
  public int[] histogramChars(String s) {
    int k = this.seed;
    int p = 257537510;
    int m = Integer.bitCount(k) ^ 0xf59b5e6;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] bins = new int[9];
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(r);
      int w = Integer.rotateRight((m + k) * 133 - (p - p) - (k * ch + k * k), m & 0x1F);
      for (int q = 0; q < 2; ++q) {
        if (Integer.rotateLeft(w, k & 0x1F) != 21) {
          k = m + k + (k & 0x6c ^ (k | w));
        } else {
          int u = m * k;
          m = u - u;
        }
      }
      p = w - (w - ch ^ ((k | k) ^ k & 0x18a));
      k += m >>> (p & 0x1F) ^ m + k;
      // The sign bit is cleared before % 9, so the index is 0 to 8. The weight is (m & 3) + 1, so
      // m ending in binary 10 adds 3.
      bins[((Integer.rotateLeft(p, 4) + m ^ k) & Integer.MAX_VALUE) % 9] += (m & 0x03) + 1;
    }
    return bins;
  }

  /**
   * Reads up to 64 characters from last to first and emits one output character per input
   * character, so the output length is min(length, 64). Each output character depends on the input
   * character and on all those read before it.
   */
  public String scrambleString(String s) {
    int k = this.seed;
    int m = Integer.bitCount(k) ^ 0xf59b722;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(n - 1 - r);
      int qq = 2;
      while (qq-- > 0) {
        if ((k + k) * 137 == m) {
          m -= m << (k & 0x1F);
        } else {
          m ^= this.seed ^ m;
        }
      }
      int w = 257537826 >>> (this.seed & 0x1F) ^ this.seed + k ^ 1336951668 + (m >>> (this.seed & 0x1F));
      m = w ^ (ch * w ^ w * 257537826);
      k += Integer.highestOneBit(k) ^ m ^ 0x03D66DC8;
      // Six mixed bits plus 32 give a char from 32 to 95, the ASCII range from space to
      // underscore; masked bits 33 give 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(257537826, 25) ^ k ^ m) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Groups the first 32 elements into buckets 0 to 5, visiting them from last to first and storing
   * v ^ m. Buckets appear in first-use order, and each list follows that reversed visiting order.
   */
  public Map<Integer, List<Integer>> bucketReversed(int[] a) {
    int k = this.seed;
    int m = Integer.reverseBytes(k) ^ 0xf59b93d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
    for (int r = 0; r < n; ++r) {
      int v = a[n - 1 - r];
      int h;
      if (Integer.rotateRight(m, this.seed & 0x1F) < 16) {
        m -= k + v ^ 257538365 >>> (k & 0x1F);
        h = k - ((this.seed + 257538365) * 421 + 1195236698);
      } else {
        h = k << (this.seed & 0x1F);
      }
      m -= Integer.rotateLeft(h, this.seed & 0x1F);
      // The three entries supply the shift distances for the rounds below; only the low five bits
      // of each are used.
      int[] mask = {
          (m | h) ^ m & 0x2E5, (this.seed + 257538365) * 171, 257538365 - v };
      for (int q = 0; q < 3; ++q) {
        h -= ((h | h) ^ h & 0x298) + (h >> (mask[q] & 0x1F));
      }
      k = Integer.rotateRight(h, v & 0x1F) + (Integer.rotateLeft(m, this.seed & 0x1F) - (m - this.seed));
      // Clearing the sign bit keeps idx % 6 in 0 to 5.
      int idx = (Integer.rotateLeft(257538365, 21) + m ^ k) & Integer.MAX_VALUE;
      int bucket = idx % 6;
      List<Integer> list = mp.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        mp.put(bucket, list);
      }
      list.add(v ^ m);
    }
    return mp;
  }

  /**
   * Groups the first 32 elements, visited from last to first, into thirteen buckets keyed 0 to 12,
   * storing v ^ m; buckets are created on first use.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] array) {
    int k = this.seed;
    int p = 257537937;
    int m = Integer.reverse(k) ^ 0xf59b791;
    int n = array == null ? 0 : Math.min(array.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
    for (int i = 0; i < n; ++i) {
      int v = array[n - 1 - i];
      int w = m - (this.seed * m ^ m - this.seed);
      m = w - (Integer.lowestOneBit(v) ^ w);
      int u = k - this.seed * p;
      int h = u - v + Integer.rotateLeft(p, v & 0x1F);
      Integer.bitCount(this.seed);
      for (int q = 0; q < 3; ++q) {
        m += Integer.bitCount(u) ^ h;
      }
      if (h - v > v) {
        k = u ^ (Integer.rotateLeft(u, u & 0x1F) ^ (Integer.reverseBytes(this.seed) ^ m));
        h -= (k ^ k) - this.seed * k;
      } else {
        k = (u >>> (u & 0x1F)) + (h - h);
      }
      p = Integer.bitCount(m) ^ h ^ Integer.rotateLeft(k, this.seed & 0x1F);
      int idx = (Integer.rotateLeft(p, 12) ^ k ^ m) & Integer.MAX_VALUE;
      // Because idx is non-negative, the key is 0 to 12; idx 40 lands in bucket 1.
      int bucket = idx % 13;
      List<Integer> list = mp.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        mp.put(bucket, list);
      }
      list.add(v ^ m);
    }
    return mp;
  }

  /**
   * Returns one byte per input byte, up to 32, each the low eight bits of a state mix that
   * includes that byte. seed2 is XORed with seed to start the state, so the same bytes give
   * different output for different seed2. Null input gives an empty array.
   */
  public byte[] xorBytes(byte[] b, int seed2) {
    int k = seed2 ^ this.seed;
    int p = 257538441;
    int m = Integer.reverse(k) ^ 0xf59b989;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int r = 0; r < n; ++r) {
      // Java bytes are signed, so v is sign-extended in int arithmetic and 0xFF acts as -1.
      byte v = b[r];
      // Masking with 3 limits branch to 0 to 3.
      int branch = ((p | p) ^ p & 0x193) & 0x3;
      switch (branch) {
        case 0:
          k += Integer.rotateLeft(p, m & 0x1F) - ((m | k) ^ m & 0x29E);
          break;
        case 1:
          p -= m + p;
          break;
        case 2:
          p -= p ^ m ^ (m + v) * 481;
          break;
        case 3:
          m ^= m * m ^ (this.seed ^ p);
          break;
        default:
          k ^= (Integer.reverseBytes(k) ^ p) + ((this.seed | p) ^ p & 0x3D7);
          break;
      }
      m = (m ^ this.seed * k) - (Integer.reverse(k) ^ p);
      p -= (k + k) * 611 - v * k;
      int w = k ^ m;
      k = w ^ (m * p ^ (m ^ w));
      // The cast keeps the low eight bits, so 0x1234 becomes 0x34.
      out[r] = (byte) (Integer.rotateLeft(p, 27) ^ k ^ m);
    }
    return out;
  }

  /**
   * Copies in into an insertion-ordered map with keys rewritten as pre, then the key, then a hex
   * suffix. Values are stringified, null in gives an empty map, and null pre acts as empty. Each
   * key's hash is mixed into the state before its suffix is taken, and colliding rewritten keys
   * keep the later value.
   */
  public Map<String, String> digestMapKeys(Map<String, String> in, String pre) {
    int k = this.seed;
    int p = 257538135;
    int m = Integer.bitCount(k) ^ 0xf59b857;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (pre == null)
      pre = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int v = key.hashCode();
      int h = p ^ m * v ^ ((m | v) ^ m & 0x12A) + Integer.rotateRight(k, k & 0x1F);
      int qq = 3;
      while (qq-- > 0) {
        // reverseBytes moves qq into the top byte, so the XOR flips bit 25 when qq is 2 and bit 24
        // when qq is 1. The test is true only when h already has that bit set. When qq is 0 the
        // test is h < h, which is false, so the last round always takes the else branch.
        if ((Integer.reverseBytes(qq) ^ h) < h) {
          k += m + m ^ (Integer.reverseBytes(this.seed) ^ m);
        } else {
          m -= h - k;
        }
      }
      int w = h - (m ^ v);
      for (int q = 0; q < 3; ++q) {
        k ^= (Integer.lowestOneBit(v) ^ w) - (m ^ k);
        m ^= m - m;
      }
      p = w + (w - m + (m ^ k));
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(p, 8) ^ k ^ m);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes x with seed through one conditional step and two multiply rounds; the output depends
   * only on x and seed.
   */
  public int mixSingle(int x) {
    int k = this.seed ^ x;
    int m = Integer.bitCount(k) ^ 0xf59b6d4;
    int r = 1;
    // The post-decrement runs the body once with r already 0 inside, so the else branch rotates by
    // 0.
    while (r-- > 0) {
      if ((257537748 + k) * 467 != m) {
        m -= (this.seed + 257537748) * 269;
      } else {
        m += Integer.rotateRight(257537748, r & 0x1F);
      }
    }
    int h = (Integer.reverse(x) ^ 0xf59b6d4) + ((x | m) ^ m & 0x391 ^ m - m);
    int w = h - (((this.seed | 0xf59b6d4) ^ 0xd4) + (h << (m & 0x1F)));
    for (int q = 0; q < 2; ++q) {
      m += (m + w) * 647;
      // Each round feeds the current w into m before shifting. Two 20-bit shifts move every bit
      // out of an int, so w is 0 after the loop and reaches the result only through m.
      w <<= 20;
    }
    return Integer.rotateLeft(257537748, 12) + m ^ w;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
   * where the mixed state has bits 1 and 2 clear. Joining the pieces gives back those characters
   * in order. A null or empty string gives an empty list.
   */
  public List<String> splitByHash(String s) {
    int k = this.seed;
    int p = 257538078;
    int m = Integer.bitCount(k) ^ 0xf59b81e;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(r);
      int t = ch & 0x1F;
      if (Integer.rotateLeft(m, t) < k) {
        k += Integer.rotateRight(k, t) + ((this.seed | m) ^ m & 0x2c6);
      } else {
        Integer.rotateRight(p, this.seed & 0x1F);
      }
      int[] steps = new int[2];
      int w = m + ch;
      p = w * 479 ^ w * 997 ^ (k ^ m) - (k >>> (m & 0x1F));
      k += m - k - (p ^ this.seed);
      steps[0] = Integer.rotateRight(k, this.seed & 0x1F);
      steps[1] = (m + m) * 893;
      for (int q = 0; q < 2; ++q) {
        m = m * steps[q] - p * k;
      }
      sb = sb.append(ch);
      // A mixed value of 9, binary 1001, has both tested bits clear and closes the piece; 2 does
      // not.
      if ((6 & (Integer.rotateLeft(p, 6) ^ k ^ m)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the unfinished tail, so no characters are dropped.
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /**
   * Counts keys made of each trimmed string, or empty for null, plus a hex suffix of 0 to 1f taken
   * from the state, over the first 32 entries. Equal strings at different positions can get
   * different suffixes. Keys stay in first-seen order.
   */
  public Map<String, Integer> countHashedStrings(String[] a) {
    int k = this.seed;
    int p = 257537769;
    int m = Integer.reverse(k) ^ 0xf59b6e9;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> mp = new LinkedHashMap<>();
    for (int i = 0; i < n; ++i) {
      String s = a[i];
      if (s != null) {
        s.hashCode();
      }
      int h = k - (m - p);
      int q = 2;
      int w;
      do {
        w = h ^ m;
        p -= w > q ? this.seed ^ m : h + q ^ h - h;
      } while (--q > 0);
      k = w - Integer.rotateLeft(p, w & 0x1F);
      // The mask keeps the suffix to one or two hex digits; a masked value of 15 gives "f".
      String key = ((a[i] == null) ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 11) ^ k ^ m) & 0x1F);
      Integer c = mp.get(key);
      mp.put(key, (c == null) ? 1 : (c + 1));
    }
    return mp;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. target also
   * seeds m, so the match depends on it twice.
   */
  public int locateSlot(int[] array, int target) {
    int m = this.seed ^ target;
    int p = 257538119;
    int n = Integer.reverse(m) ^ 0xf59b847;
    int a = array == null ? 0 : Math.min(array.length, 32);
    int x = -1;
    for (int k = 0; k < a; ++k) {
      int v = array[k];
      n -= (p ^ m) + ((n | this.seed) ^ n & 0x116);
      p -= (this.seed + m) * 119;
      for (int qq = 0; qq < 2; ++qq) {
        m += (m ^ v) - n * p;
        p -= (n | n) ^ n & 0x32F;
      }
      m -= ((p | n) ^ p & 0x14E) + (m - this.seed);
      // A later match overwrites x, so the highest matching index is returned.
      if ((Integer.rotateLeft(p, 14) ^ m ^ n) == target) {
        x = k;
      }
    }
    return x;
  }

  /**
   * Passes x through mixCounter on a new HashMixer4 object, then mixes that result with seed. One
   * helper is created per call.
   */
  public int mixWithHelper(int x) {
    x = (new HashMixer4()).mixCounter(x);
    int k = this.seed ^ x;
    int m = 0xf59b91b ^ Integer.reverse(k);
    int n = k + x;
    int p = k - (Integer.rotateRight(m, k & 0x1F) + (k >>> (this.seed & 0x1F)));
    // The rotated n is compared as a signed int, so the branch depends on the sign bits as well as
    // the magnitudes.
    if (Integer.rotateLeft(n, this.seed & 0x1F) <= m) {
      p = p + (Integer.reverseBytes(p) ^ m) >> (this.seed & 0x1F) ^ (x + n) * 391;
    } else {
      n -= n - this.seed + (this.seed + m) * 297;
    }
    int w = n - (m + p) * 397;
    int u = w - m - (this.seed + m) * 473 ^ m;
    return p ^ Integer.rotateLeft((w + w) * 515 ^ w, 2) + u;
  }

  /**
   * Mixes x with seed through fixed arithmetic and one branch; the output depends only on x and
   * seed.
   */
  public int mixTwice(int x) {
    int k = this.seed ^ x;
    int m = Integer.reverse(k) ^ 0xf59b7b5;
    int h = 257537973 - ((257537973 + x) * 475 - Integer.rotateRight(257537973, 21));
    int n = k + (k - x ^ (Integer.reverse(m) ^ m));
    int p = h + ((n + m) * 363 + (Integer.reverseBytes(n) ^ n));
    // m * m wraps in int arithmetic, so the wrapped square can be negative and either branch can
    // run.
    if (m * m >= m) {
      n ^= (n | x) ^ n & 0x4B ^ Integer.rotateRight(p, this.seed & 0x1F);
      m ^= p * p - Integer.rotateLeft(n, p & 0x1F);
    } else {
      p += (Integer.lowestOneBit(this.seed) ^ n) - (p << (this.seed & 0x1F));
    }
    int w = m + x + (n >>> (x & 0x1F));
    int u = m - (p - w ^ m - this.seed);
    return Integer.rotateLeft(p, 24) + u ^ w;
  }

  /**
   * Hashes the first 64 characters in order, with seed2 XORed into the start state. A null or
   * empty string skips the loop and returns a value from seed2 and seed alone.
   */
  public int hashString(String s, int seed2) {
    int k = seed2 ^ this.seed;
    int p = 257538118;
    int m = Integer.reverseBytes(k) ^ 0xf59b846;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(r);
      for (int qq = 0; qq < 3; ++qq) {
        m -= p - p + (p >> (p & 0x1F));
        p += (m + k) * 569;
      }
      int[] steps = new int[2];
      int w = p + (p + p ^ p + ch);
      // reverseBytes moves the char's two bytes into the top half of the int before the XOR with
      // m.
      int u = Integer.reverseBytes(ch) ^ m;
      int t = w + k;
      Integer.rotateRight(m ^ u - t, ch & 0x1F);
      m = (w | ch) ^ w & 0xF5;
      p = Integer.rotateRight(k, w & 0x1F) + t;
      steps[0] = k * p;
      steps[1] = ch ^ m;
      for (int q = 0; q < 2; ++q) {
        p = k * k - (p & 0x293 ^ (steps[q] | p));
      }
    }
    return Integer.rotateLeft(p, 6) + m ^ k;
  }

  /**
   * Returns up to 32 cumulative longs. out[r] is the wrapping sum of the 64-bit pieces for
   * elements 0 to r, and null input gives an empty array.
   */
  public long[] foldToLongs(int[] a) {
    int k = this.seed;
    int p = 257538104;
    int m = Integer.bitCount(k) ^ 0xf59b838;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int r = 0; r < n; ++r) {
      int v = a[r];
      int h = m + p + k * p;
      k = h - Integer.rotateRight(p, this.seed & 0x1F);
      m = m - ((h | p) ^ h & 0x99 ^ m * this.seed) - ((p >>> (this.seed & 0x1F)) - (Integer.bitCount(p) ^ p));
      p -= Integer.rotateRight(k, m & 0x1F) + (Integer.reverse(v) ^ p);
      for (int t = 0; t < 2; ++t) {
        if (((this.seed | k) ^ k & 0xE3) != p) {
          p += (p + m) * 349;
        } else {
          m += Integer.rotateLeft(p, k & 0x1F);
        }
      }
      int q = 3;
      do {
        int w = (k + v) * 217 + k * m;
        k = w + p ^ (w ^ w) ^ w;
      } while (--q > 0);
      // The low half is p masked as unsigned, and the high half is the rotated mix shifted up 32;
      // pieces 2 and 7 give totals 2 and 9.
      long piece = p & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(p, 16) + m ^ k) << 32;
      acc += piece;
      out[r] = acc;
    }
    return out;
  }

  /**
   * Copies the map, rewriting each key as pre, then the key, then a hex suffix, and keeping values
   * as strings. Null in gives an empty map and null pre acts as empty. Each key hash feeds p, so
   * suffixes depend on iteration order, and colliding rewritten keys keep the later value.
   */
  public Map<String, String> prefixMapValues(Map<String, String> in, String pre) {
    int k = this.seed;
    int p = 257537930;
    int m = Integer.reverse(k) ^ 0xf59b78a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (pre == null)
      pre = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int v = key.hashCode();
      int h = k + (m - m);
      int w = p ^ ((this.seed + h) * 607 ^ (Integer.reverse(h) ^ p));
      int u = m + v ^ this.seed + h;
      k = h + (u * w ^ h << (u & 0x1F));
      p = w ^ v;
      m = u - (Integer.rotateRight(u, p & 0x1F) + (k ^ p));
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(p, 19) + m ^ k);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Copies the map with keys rewritten as pre, then the key, then a hex suffix, and values
   * stringified. The same null handling and last-write rule for colliding keys apply.
   */
  public Map<String, String> digestMapValues(Map<String, String> in, String pre) {
    int k = this.seed;
    int p = 257538196;
    int m = Integer.reverse(k) ^ 0xf59b894;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (pre == null)
      pre = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int v = key.hashCode();
      int h = p - Integer.rotateLeft(p, this.seed & 0x1F);
      if (k >>> (this.seed & 0x1F) >= h) {
        int w = h + ((m >> (v & 0x1F)) + k * h);
        h = w + ((w | m) ^ w & 0x2E7);
      } else {
        m -= m - k + k * m;
      }
      m ^= k + k ^ m - this.seed;
      p = h - (k >>> (h & 0x1F) ^ k - k);
      int u = k ^ m - p - (p - m);
      int qq = 3;
      do {
        // p ^ seed ^ p cancels p, so after this step p equals seed in every round.
        p ^= this.seed ^ p;
        u -= p * m ^ u * m;
      } while (--qq > 0);
      k = u + (m - m);
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(p, 20) + m ^ k);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns each of the first 32 doubles scaled by a factor from 1 to 128 and divided by |m| + 1,
   * both taken from the state mixed with the low 32 bits of the element's bit pattern.
   */
  public double[] weighDoubles(double[] a) {
    int k = this.seed;
    int p = 257537571;
    int m = Integer.reverse(k) ^ 0xf59b623;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] result = new double[n];
    for (int r = 0; r < n; ++r) {
      int bits = (int) Double.doubleToLongBits(a[r]);
      int h = p + m;
      int w = k + ((m >> (bits & 0x1F)) + h);
      p = h ^ w * w;
      for (int q = 0; q < 2; ++q) {
        w = p * p;
      }
      int qq = 4;
      do {
        m += p - this.seed;
        w += w << (m & 0x1F);
      } while (--qq > 0);
      int u = p - p;
      k = (w + bits) * 325 - u;
      m = m - k + u;
      // (x & 0x7F) + 1.0 keeps the factor between 1.0 and 128.0; the divisor below is at least 1.
      double scale = ((Integer.rotateLeft(p, 1) - m ^ k) & 0x7F) + 1.0D;
      result[r] = a[r] * scale / (Math.abs((double) m) + 1.0D);
    }
    return result;
  }

  /**
   * Derives up to 32 values from the input through the mixing loop, then sorts them with insertion
   * sort, ascending, or descending when descending is true.
   */
  public int[] insertionSortInts(int[] a, boolean descending) {
    int k = this.seed;
    int p = 257538099;
    int m = Integer.reverse(k) ^ 0xf59b833;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] t = new int[n];
    for (int i = 0; i < n; ++i) {
      int v = a[i];
      int h = p ^ ((this.seed | m) ^ m & 0x1D9) - (Integer.lowestOneBit(m) ^ p);
      int w = k + (k << (h & 0x1F));
      k = w - (h * w + h * m);
      // Masking with 3 gives 0 to 3; value 3 falls to the default branch.
      switch ((m ^ this.seed) & 0x3) {
        case 0:
          m ^= (Integer.bitCount(v) ^ h) - (Integer.reverseBytes(k) ^ h);
          break;
        case 1:
          k += (k | v) ^ k & 0x10D ^ (this.seed + k) * 19;
          break;
        case 2:
          h = Integer.rotateLeft(k, k & 0x1F);
          break;
        default:
          h ^= ((m | h) ^ m & 0x8) - (h - this.seed);
          break;
      }
      int u = m - ((h ^ m) + Integer.rotateRight(k, m & 0x1F));
      int qq = 4;
      do {
        p = k >> (u & 0x1F);
      } while (--qq > 0);
      m = u ^ ((k + k) * 963 ^ (Integer.reverseBytes(this.seed) ^ u));
      t[i] = Integer.rotateLeft(p, 22) - m ^ k;
    }
    // insertion sort; true puts the largest values first
    for (int r = 1; r < n; r++) {
      // Shifts larger, or smaller when descending, values right and drops key into the gap.
      // Descending on [3, 7, 7], step 1 gives [7, 3, 7] and step 2 gives [7, 7, 3].
      int key = t[r], j = r - 1;
      // The strict comparison stops at an equal value, so equal values keep their relative order.
      while ((j >= 0) && (descending ? (t[j] < key) : (t[j] > key))) {
        t[j + 1] = t[j];
        --j;
      }
      t[j + 1] = key;
    }
    return t;
  }

  /**
   * Hashes up to 64 characters, reading them from last to first, with seed2 XORed into the start.
   * Reversing the string changes the result, and an empty string returns a value from seed2 and
   * seed alone.
   */
  public int hashReverse(String s, int seed2) {
    int k = seed2 ^ this.seed;
    int p = 257537539;
    int m = Integer.bitCount(k) ^ 0xf59b603;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(n - 1 - r);
      int qq = k + (k + p) * 225;
      int w = qq ^ Integer.rotateRight(qq, this.seed & 0x1F);
      int u = w ^ ((w | m) ^ w & 0x94) + (Integer.reverse(m) ^ w);
      p = this.seed + p ^ u - u ^ p;
      k = u ^ ((u | p) ^ u & 0x17D);
      if (((k | ch) ^ k & 0x38D) == m) {
        int d = k + k;
        m = d ^ Integer.rotateRight(p, ch & 0x1F) + (d - this.seed);
      } else {
        k += p + k;
      }
      int q = 4;
      do {
        if (Integer.rotateRight(m, p & 0x1F) <= 19) {
          m += p + p;
        } else {
          k ^= (m | p) ^ m & 0x1E7 ^ m << (k & 0x1F);
        }
      } while (--q > 0);
    }
    return Integer.rotateLeft(p, 1) + m ^ k;
  }

  /**
   * Hashes up to 64 characters from last to first, with seed2 mixed into the start state. Four
   * multiply rounds per character run before that character is folded in.
   */
  public int hashMixer(String s, int seed2) {
    int k = seed2 ^ this.seed;
    int p = 257537896;
    int m = Integer.reverseBytes(k) ^ 0xf59b768;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int r = 0; r < n; ++r) {
      char ch = str.charAt(n - 1 - r);
      int qq = 4;
      while (qq-- > 0) {
        k *= this.seed;
        m ^= p - p + (Integer.reverse(p) ^ k);
      }
      int h = m - ((this.seed + p) * 305 - (Integer.lowestOneBit(ch) ^ k));
      int sh = k & 0x1F;
      int w = k + ((h >>> sh) + Integer.rotateRight(k, sh));
      for (int q = 0; q < 2; ++q) {
        h ^= Integer.rotateRight(p, p & 0x1F);
      }
      p = (w | h) ^ w & 0x1A6;
      m = h - (p + p);
      k = w - Integer.rotateRight(w, this.seed & 0x1F);
    }
    return Integer.rotateLeft(p, 26) ^ k ^ m;
  }

  /**
   * Runs the mixing rounds once per character position, up to 64, with seed2 XORed into the start
   * state.
   */
  public int hashChars(String s, int seed2) {
    int k = seed2 ^ this.seed;
    int p = 257538338;
    int m = Integer.reverseBytes(k) ^ 0xf59b922;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int r = 0; r < n; ++r) {
      str.charAt(r);
      for (int qq = 0; qq < 3; ++qq) {
        k -= (this.seed + p) * 445;
        m += (p + k) * 113;
      }
      int h = p ^ p - this.seed;
      p = h + (h >>> (k & 0x1F));
      k ^= (k + k) * 53;
      for (int t = 0; t < 4; ++t) {
        p += (p ^ k) + Integer.rotateLeft(m, this.seed & 0x1F);
      }
      m += (p + m) * 571;
    }
    return Integer.rotateLeft(p, 21) ^ k ^ m;
  }

  /**
   * Groups the first 32 elements, visited from last to first, into buckets keyed 0 to 4, storing v
   * ^ m in lazily created lists in first-use order.
   */
  public Map<Integer, List<Integer>> bucketByMod5(int[] a) {
    int k = this.seed;
    int p = 257538117;
    int m = Integer.reverseBytes(k) ^ 0xf59b845;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
    for (int r2 = 0; r2 < n; ++r2) {
      int v = a[n - 1 - r2];
      int rot = Integer.rotateLeft(p, this.seed & 0x1F);
      int sh = v & 0x1F;
      int h = p - (rot + Integer.rotateLeft(p, sh));
      int qq = 4;
      while (qq-- > 0) {
        if ((Integer.bitCount(qq) ^ k) != h) {
          h -= m;
        } else {
          k -= ((k | h) ^ k & 0x14C) + Integer.rotateRight(k, m & 0x1F);
        }
      }
      int w = m >>> sh;
      if (((m | w) ^ m & 0x2D8) > w) {
        m = m + (h * v + (h ^ w)) - (h << (w & 0x1F));
      } else {
        w ^= h * this.seed + this.seed * m;
      }
      k = w ^ (Integer.highestOneBit(v) ^ m) - (w + m);
      p = h ^ m * h + (m + m) * 613;
      int idx = (Integer.rotateLeft(p, 30) + m ^ k) & Integer.MAX_VALUE;
      // idx is non-negative, so idx % 5 is 0 to 4; idx 13 gives bucket 3.
      int bucket = idx % 5;
      List<Integer> list = mp.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        mp.put(bucket, list);
      }
      list.add(v ^ m);
    }
    return mp;
  }

  /**
   * Derives up to 32 values from the input through the mixing loop and returns them
   * insertion-sorted, ascending or descending by the flag; only the derived values appear in the
   * output.
   */
  public int[] sortIntsByFlag(int[] a, boolean descending) {
    int k = this.seed;
    int p = 257538341;
    int m = Integer.bitCount(k) ^ 0xf59b925;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] t = new int[n];
    for (int r = 0; r < n; ++r) {
      int v = a[r];
      int qq = k - (Integer.reverseBytes(v) ^ k);
      if (m - qq <= 1) {
        p = (p + this.seed) * 929;
      } else {
        qq = p ^ p;
      }
      int w = m - (qq + m) * 577;
      int u = (this.seed | p) ^ p & 0x305;
      for (int q = 0; q < 2; ++q) {
        if (w >>> (p & 0x1F) >= p) {
          p ^= (p | v) ^ p & 0x354;
        } else {
          w -= (this.seed + u) * 419;
        }
      }
      m = (p | p) ^ p & 0x145 ^ p + u;
      k = u + (this.seed * u ^ (m ^ p));
      t[r] = Integer.rotateLeft(p, 21) - m ^ k;
    }
    // insertion sort; true puts the largest values first
    for (int i = 1; i < n; i++) {
      // Each step inserts t[i] into the sorted prefix t[0..i-1]; ascending on [4, 1], key 1 shifts
      // 4 right to give [1, 4].
      int key = t[i], j = i - 1;
      while ((j >= 0) && (descending ? (t[j] < key) : (t[j] > key))) {
        t[j + 1] = t[j];
        --j;
      }
      t[j + 1] = key;
    }
    return t;
  }
}
