package app.hash2;

import app.hash107.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hashing helpers. Each method reads the public seed on every call, so changing it changes
 * every later output. Inputs are capped at 32 elements, 64 chars or 16x16 cells. A null input is
 * handled as an empty one, and no method returns null.
 */
public final class HashMixer {
  public final long salt = 14790477L;
  /**
   * Methods read this field several times during one call, not just once at the start. For
   * reproducible results it must not change while a call is running.
   */
  public int seed = 144164;

  /**
   * Groups up to 32 values, read from the end, into ten buckets by a seeded hash.
   *
   * @param in an int array which is treated as read-only
   * @return buckets of masked values; input remains unmodified
   */
  public Map<Integer, List<Integer>> bucketByHash(final int[] in) {
    final int k0 = seed;
    int m = 0xE1B220 ^ Integer.reverseBytes(k0);
    int acc = 14791200;
    int r = 0;
    // The 32 cap is applied before the reverse walk. For a 40-element array, indices 31 down to 0
    // are read and indices 32 to 39 are ignored.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    // Only buckets that receive a value appear, in the order they were first hit. A null or empty
    // array gives an empty map.
    final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    while (r < n) {
      int v = in[n - 1 - r];
      acc = (acc ^ (k0 << (k0 & 31))) - (m ^ 0x1);
      int i2 = 3;
      while (i2-- > 0) {
        acc = Integer.rotateRight(m, m & 31);
      }
      int t = m ^ (seed ^ k0 ^ Integer.rotateLeft(k0, acc & 31));
      int u = t + ((t >> (v & 31)) + (t - k0));
      m = u ^ ((u + v) * 0x02BF);
      // Clearing the sign bit before % keeps the remainder non-negative. Math.abs would leave
      // Integer.MIN_VALUE negative.
      int bucket = (((Integer.rotateLeft(acc, 18) - m) ^ k0) & 0x7fffffff) % 10; // 0..9
      List<Integer> grp = buckets.get(bucket);
      if (grp == null) {
        grp = new ArrayList<>();
        buckets.put(bucket, grp);
      }
      // The stored value is v XOR the running state, so equal inputs at different positions
      // generally store different values.
      grp.add(v ^ m);
      r = r + 1;
    }
    return buckets;
  }

  /**
   * Splits up to 64 chars of a string into chunks at seeded hash boundaries.
   *
   * @param in a String which is treated as read-only
   * @return the chunks in order
   */
  public String[] splitIntoChunks(String in) {
    int key = seed;
    int m = 0xE1B03E ^ Integer.reverseBytes(key);
    int acc = 14790718;
    // A null string behaves like "" and yields a zero-length array.
    final String s = in == null ? "" : in;
    // Only the first 64 UTF-16 units are read, in order. The chunks concatenate back to exactly
    // that prefix. The cap or a cut can fall between the two halves of a surrogate pair.
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      int ch = s.charAt(i);
      int b = key - (((acc | acc) ^ (acc & 0x01A8)) + (m << (seed & 31)));
      int j = 0;
      while (j < 2) {
        acc += (b * m) ^ (m ^ seed);
        b = (seed + m) * 0x0093;
        j = j + 1;
      }
      j = 3;
      do {
        m ^= (m << (m & 31)) ^ (m ^ b);
        b *= m;
      } while (--j > 0);
      key = (b + b) * 0x038D + ((b | ch) ^ (b & 0x01AE));
      m = (((m & 0x006B) ^ (m | ch)) + acc) * 0x0363;

      cur.append((char) ch);
      // The cut is decided after the current char is appended, so no chunk is ever empty.
      boolean cut = ((((Integer.rotateLeft(acc, 25) + m) ^ key) & 4) == 0);
      if (cut) {
        out.add(cur.toString());
        cur.setLength(0);
      }
      i = i + 1;
    }
    // Only a non-empty remainder is added. An input whose last char triggered a cut ends without
    // an extra empty chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Copies a map, prefixing each key and appending a seeded hex tag.
   *
   * @param in a Map object which is treated as read-only
   * @return a new Map object; input remains unmodified
   */
  public Map<String, String> prefixHexKeys(final Map<String, String> in, final String prefix) {
    int key = seed;
    int acc = 0xE1B082 ^ Integer.bitCount(key);
    final Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. A null prefix is treated as "".
    if (in == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      acc += acc;
      int mix = acc - acc;
      key ^= mix ^ acc;
      int i = 2;
      do {
        if (key + mix == mix) {
          key -= Integer.reverseBytes(mix) ^ key ^ Integer.rotateRight(mix, acc & 31);
        } else {
          mix ^= (acc - seed) ^ (acc ^ seed);
        }
      } while (--i > 0);
      int tag = mix - ((key ^ mix) + (Integer.reverseBytes(seed) ^ acc));
      int i2 = 2;
      while (i2-- > 0) {
        key += tag - seed;
        tag += key;
      }
      // The tag comes from state advanced once per entry, so it depends on the iteration order of
      // the input map. Integer.toHexString is unsigned, lowercase and unpadded: 255 gives "ff" and
      // -1 gives "ffffffff". The key text and the tag therefore have no fixed boundary. If two
      // entries produce the same output key, the later value replaces the earlier one but keeps
      // the first position.
      out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(tag, 31) + acc) ^ key),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 64 chars, read from the end, into 15 weighted buckets.
   *
   * @param in a String object which is treated as read-only
   * @return a new int array of bucket weights
   */
  public int[] charHistogram(final String in) {
    int key = seed;
    int m = 0xE1B13A ^ Integer.reverseBytes(key);
    int acc = 14790970;
    final String s = in == null ? "" : in;
    // Reads chars 63 down to 0 of the first 64, not the last 64 of a longer string.
    final int n = Math.min(s.length(), 64);

    final int buckets = 15;
    // A null or empty string returns all 15 buckets as zero.
    final int[] hist = new int[buckets];
    int i = 0;
    while (i < n) {
      int ch = s.charAt(n - 1 - i);
      int t = (key + m) * 11;
      key = t - (t + seed);
      int b = m - (m ^ seed);
      Integer.rotateLeft(key, seed & 31);
      int j = 0;
      while (j < 2) {
        acc += ((acc + key) * 839) ^ (b - acc);
        j = j + 1;
      }
      acc ^= (ch | key) ^ (key & 0x283) ^ ((acc | acc) ^ (acc & 0x61));
      m = b - ((b >>> (acc & 31)) ^ (key ^ b));
      // The sign bit is masked before % so the index stays in 0..14.
      int idx = ((Integer.rotateLeft(acc, 29) ^ key ^ m) & 0x7fffffff) % buckets;
      // Each char adds a weight of 1 to 4. Ten chars therefore give a histogram total between 10
      // and 40.
      int w = (m & 3) + 1;
      hist[idx] = hist[idx] + w;

      i = i + 1;
    }
    return hist;
  }

  /**
   * Produces one seeded value per element for up to 32 elements.
   *
   * @param in an int array which is treated as read-only
   * @return a new mixed array; input remains unmodified
   */
  public int[] mixIntArray(final int[] in) {
    int key = seed;
    int acc = 0x00E1AFE5 ^ Integer.reverseBytes(key);
    // The output length is min(length, 32). A null array gives a zero-length array, not null.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = acc + ((acc << (seed & 31)) + ((0x00E1AFE5 | key) ^ 0x3A1));
      acc = t - ((t << 5) ^ (key * t));
      key = 14790629 >> (key & 31);
      int j = 4;
      do {
        key -= Integer.rotateLeft(key, acc & 31) != key
            ? (key + acc) * 113 - (key - acc)
            : Integer.rotateLeft(14790629, j & 31);
      } while (--j > 0);
      out[i] = (Integer.rotateLeft(14790629, 30) - acc) ^ key;
      i += 1;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by seeded factors.
   *
   * @param in a double array which is treated as read-only
   * @return a new scaled array; input remains unmodified
   */
  public double[] scaleDoubles(final double[] in) {
    int key = seed;
    // m is fixed for the whole call, so every element is divided by the same |m| + 1.
    final int m = 0xE1AFE1 ^ Integer.reverse(key);
    int acc = 14790625;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(in[i]);
      int j = 1;
      while (j-- > 0) {
        acc += Integer.rotateLeft(m, m & 31);
        key -= (acc << (j & 31)) - (seed + acc) * 0x02D5;
      }
      int t = acc + ((key * acc) ^ (acc ^ acc));
      int u = t - t * t;
      acc = u ^ (u * m + (Integer.highestOneBit(seed) ^ u));
      for (int k = 0; k < 4; k++) {
        int s = acc & 31;
        if ((key >>> s) < acc) {
          acc += m << s;
        } else {
          acc -= acc << (k & 31);
        }
      }
      // The multiplier's numerator is 1 to 128 and the divisor is at least 1. The result keeps the
      // input's sign, zero stays zero, and NaN and infinities pass through. Converting m to double
      // before Math.abs matters: for m = Integer.MIN_VALUE the divisor is 2147483649.0, while
      // Math.abs on the int would stay negative.
      out[i] = in[i] * ((((Integer.rotateLeft(acc, 2) - m) ^ key) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Mixes an integer with the seed.
   *
   * @param in an int value
   * @return an int hash value
   */
  public int mixBits(final int in) {
    int m = seed ^ in;
    final int base = Integer.bitCount(m) ^ 0x00E1B0C1;
    int acc = base + (Integer.bitCount(base) ^ 0x00E1B0C1);
    int acc2;
    if ((acc >>> (m & 31)) > 14790849) {
      acc += ((0x00E1B0C1 | acc) ^ 0x81) + (Integer.reverse(14790849) ^ m);
      acc2 = 14790849 - ((14790849 >>> (in & 31)) - (acc ^ m));
    } else {
      acc2 = 0x00E1B0C1 ^ (m ^ in);
    }
    int j = 2;
    while (j-- > 0) {
      if ((acc ^ seed) < acc2) {
        m -= in;
      } else {
        acc2 -= (seed | m) ^ (m & 0x298);
      }
    }
    final int t = acc2 + (Integer.lowestOneBit(acc2) ^ acc);
    return seed ^ t ^ (m ^ Integer.rotateLeft(t, 22));
  }

  /**
   * Scales up to 32 doubles by seeded factors.
   *
   * @param in a double array which is treated as read-only
   * @return a new scaled array; input remains unmodified
   */
  public double[] normalizeDoubles(final double[] in) {
    int key = seed;
    int m = (Integer.reverse(key) ^ 0x00E1B058);
    // The output length is min(length, 32).
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];
    int i = 0;
    while (i < n) {
      Double.doubleToLongBits(in[i]);
      int j = 0;
      while (j < 4) {
        if ((key + j) * 937 <= key) m = (seed ^ m) + m * 14790744;
        else m -= m >>> (key & 31);
        j++;
      }
      int t = key - (((m | 0x00E1B058) ^ (m & 0xB2)) + key * m);
      key = t + (m - t);
      Integer.bitCount(seed);
      m = Integer.bitCount(key) ^ key;
      // Unlike scaleDoubles, m changes per element here, so each element gets its own divisor.
      out[i] = in[i] * ((((Integer.rotateLeft(14790744, 22) - m) ^ key) & 0x7F) + 1.0)
          / (Math.abs((double) m) + 1.0);
      i += 1;
    }
    return out;
  }

  /**
   * Combines two integers with the seed.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return an int value
   */
  public int combineTwoInts(final int in1, final int in2) {
    int acc = in2 ^ in1 ^ seed;
    int m = Integer.bitCount(acc) ^ 0xE1B2CF;
    int i = 4;
    do {
      m += (m | 0xE1B2CF) ^ (m & 0xFE);
      acc -= m * 14791375;
    } while (--i > 0);
    final int t2 = 0xE1B2CF ^ (Integer.rotateRight(m, acc & 31) - (acc + in1) * 0x283);
    final int d = acc - (m + acc);
    final int t3 = in1 ^ (t2 ^ ((seed | m) ^ (m & 0x341) ^ (m + m) * 0x02C3));
    final int h;
    if (Integer.rotateLeft(m, d & 31) < d) {
      h = t3 - (d + d);
    } else {
      h = t3 + t3;
    }
    final int tail = d + ((Integer.lowestOneBit(d) ^ h) + (h >> (m & 31)));
    return (Integer.rotateLeft(h, 1) + m) ^ tail;
  }

  /**
   * Maps up to 64 chars, read from the end, to printable chars in the range 32..95.
   *
   * @param in a String value
   * @return a String value
   */
  public String mapCharsToPrintable(final String in) {
    int key = seed;
    int m = Integer.reverse(key) ^ 0x00E1AF85;
    final String s = in == null ? "" : in;
    // Reads chars 63 down to 0 of the first 64. The output has the same length as that prefix.
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < n) {
      final int ch = s.charAt(n - 1 - i);
      int j = 0;
      while (j < 3) {
        key ^= (seed | m) ^ (m & 0x1F9);
        j++;
      }
      int t = m + ((m >> (seed & 31)) + (key ^ seed));
      key = Integer.rotateLeft(14790533, t & 31) - (seed + 14790533);
      m = t - (ch + t) * 0x9B;
      j = 2;
      do {
        int u = key + (14790533 + m) * 0x01D5;
        key = u + (u ^ m);
      } while (--j > 0);
      // Masking to 6 bits gives 0 to 63, and adding 32 maps it into 32 to 95. For example 0
      // becomes ' ', 33 becomes 'A' and 63 becomes '_'.
      final int v = ((Integer.rotateLeft(14790533, 24) - m) ^ key) & 0x3F;
      sb.append((char) (v + 32));
      i++;
    }
    return sb.toString();
  }

  /**
   * Copies a map, prefixing each key and appending a seeded hex tag.
   *
   * @param in a Map object which is treated as read-only
   * @return a new Map object; input remains unmodified
   */
  public Map<String, String> prefixKeysByHash(final Map<String, String> in, final String prefix) {
    int key = seed;
    int acc = 0xE1AFE3 ^ Integer.bitCount(key);
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's String.hashCode feeds the tag, so the tag depends on the key text as well as on
      // the entry position.
      int hash = k.hashCode();

      key ^= Integer.rotateRight(key, seed & 31);
      final int t2 = (acc & 0x3AD) ^ (acc | key) ^ (seed + key);
      final int t3 = key + hash - (t2 + key);
      acc = t2 + t3;
      int t4 = t3 + ((Integer.bitCount(hash) ^ acc) - (t3 - acc));

      int j = 2;
      do {
        if ((key + t4) * 191 > t4) acc += key - hash;
        else t4 -= ((t4 + acc) * 0x02F3) ^ (Integer.reverse(t4) ^ t4);
      } while (--j > 0);
      // Same output-key rules as prefixHexKeys: unpadded lowercase hex, and a later entry with an
      // identical output key replaces the value in the first one's position.
      out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(t4, 29) - acc) ^ key),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Copies a map, prefixing each key and appending a seeded hex tag.
   *
   * @param in a Map object which is treated as read-only
   * @return a new Map object; input remains unmodified
   */
  public Map<String, String> prefixKeysByHashRotate(final Map<String, String> in, final String prefix) {
    int key = seed;
    final int m = 0xE1B161 ^ Integer.bitCount(key);
    int acc;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    acc = 14791009;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();

      final int h = acc - (m + acc + (key >>> (seed & 31)));
      acc = (m ^ h) - (Integer.reverseBytes(h) ^ m);
      final int sum = hash + acc;
      key ^= sum;

      switch ((key ^ key) & 3) {
        case 0 -> acc -= seed * m;
        case 1 -> acc = m ^ m ^ (acc + m) * 0xF9;
        case 2 -> acc -= (m - m) ^ (key ^ m);
        case 3 -> acc -= (Integer.lowestOneBit(key) ^ m) - sum;
        default -> key = key * key - (key + acc);
      }

      // Same output-key rules as prefixHexKeys.
      out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(acc, 27) - m) ^ key),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes two integers with the seed.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return an int value
   */
  public int mixPair(final int in1, final int in2) {
    final int mixed = in2 ^ in1 ^ seed;
    int acc = Integer.bitCount(mixed) ^ 0x00E1B1BB;
    int k = 14791099;
    final int k0 = seed;
    final int m = mixed ^ (14791099 + k0);
    switch ((m - acc) & 3) {
      case 0 -> k = 14791099 + (m * in1 + Integer.rotateRight(m, 27));
      case 1 -> { }
      case 2 -> acc -= Integer.rotateLeft(14791099, k0 & 31);
      default -> k = 0x00E1B1BB ^ (acc * 14791099 - (Integer.reverseBytes(m) ^ m));
    }
    final int t = k - (m + acc) * 0x0173;
    final int a = m - ((acc ^ acc) + (in1 + acc) * 0x21);
    final int b = Integer.rotateRight(t, acc & 31) ^ t;
    int i = 4;
    while (i-- > 0) {
      acc -= acc + acc;
    }
    return (Integer.rotateLeft(b, 15) + acc) ^ a;
  }

  /**
   * Creates a list of up to 64 seeded longs.
   *
   * @param n the requested count
   * @return a list of longs
   */
  public List<Long> longSeriesA(final int n) {
    // n also seeds the state, so a shorter series is generally not a prefix of a longer one.
    int m = seed ^ n;
    int tail = 0x00E1B2A2 ^ Integer.reverseBytes(m);
    int acc = 14791330;
    final List<Long> out = new ArrayList<>();
    // A negative n gives an empty list. Anything above 64 gives exactly 64 values.
    final int cap = Math.min(64, Math.max(0, n));
    int i = 0;
    while (i < cap) {
      if (((m | i) ^ (m & 0x13D)) != m) {
        m ^= m >>> (acc & 31);
        acc -= (Integer.reverseBytes(i) ^ acc) - (tail >>> (seed & 31));
      } else {
        m ^= m * i;
      }
      final int k0 = seed;
      final int k = tail + (m * k0 + k0 * acc);
      int[] seed2 = new int[]{Integer.bitCount(m) ^ k, k >>> (m & 31)};
      int j = 0;
      while (j < seed2.length) {
        m -= (acc << (seed2[j] & 31)) ^ (m + m);
        j++;
      }
      tail = Integer.rotateLeft(acc, acc & 31);
      acc += acc * m + (Integer.reverse(i) ^ m);
      // The high half comes from the mix and the low half from acc. The shift pushes the sign
      // extension of the high part out. The 0xFFFFFFFFL mask stops acc's sign extension from
      // overwriting the high half: acc = -1 contributes 0x00000000FFFFFFFF, not all ones.
      out.add(((long) ((Integer.rotateLeft(acc, 29) - tail) ^ m) << 32) ^ (acc & 0xFFFFFFFFL));
      i++;
    }
    return out;
  }

  /**
   * Copies a map, prefixing each key and appending a seeded hex tag.
   *
   * @param in a Map object which is treated as read-only
   * @return a new Map object; input remains unmodified
   */
  public Map<String, String> prefixKeysByLength(final Map<String, String> in, final String prefix) {
    int key = seed;
    int acc, h;
    int m = 0xE1B307 ^ Integer.bitCount(key);
    acc = 14791431;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();

      if (acc * hash != key) {
        acc -= m + hash;
        h = m ^ ((key - key) + Integer.rotateRight(acc, seed & 31));
      } else {
        h = m - (acc >> (hash & 31));
      }
      key += h + acc;
      m = (acc + hash) * 0x00CB - Integer.rotateRight(acc, seed & 31);
      final int t = acc + key;
      acc = t - (hash * t + (key >> (key & 31)));
      out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(acc, 23) - m) ^ key),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes two integers with the seed.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return an int value
   */
  public int mixXorPair(final int in1, final int in2) {
    int m = Integer.reverse(in2 ^ in1 ^ seed) ^ 0x00E1B120;
    final int mask = seed;
    int acc = m - mask;
    int h = 14790944 - ((acc + mask) * 787 + (m + in1) * 705);
    switch ((m >> (acc & 31)) & 3) {
      case 0 -> h ^= (m - in1) - in1 * acc;
      case 1 -> acc = (h ^ m) - m * m;
      case 2 -> acc -= (h * m) ^ ((acc + m) * 481);
      default -> m = acc ^ in1;
    }
    final int t = acc + mask;
    return (Integer.rotateLeft(h, 22) - m) ^ t;
  }

  /**
   * Finds the last of up to 32 positions whose seeded hash equals {@code val}.
   *
   * @param in an int[] array
   * @return the index, or -1 if none matches
   */
  public int findMatchIndex(final int[] in, final int val) {
    int k = seed ^ val;
    int m = Integer.bitCount(k) ^ 0x00E1B098;
    int acc = 14790808;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    // -1 is kept when the array is null or empty, or when nothing matches.
    int idx = -1;
    int i = 0;
    while (i < n) {
      final int x = in[i];
      int j = 3;
      do {
        acc ^= (seed | m) ^ (m & 0x031);
        m += m + acc;
      } while (--j > 0);

      final int t = m - ((k - x) - m * acc);
      final int h = ((k ^ t) + ((t | acc) ^ (t & 0x00C4))) ^ acc;
      m = t ^ (t + t);
      k = (h + m) * 0x0267;
      acc = h - x * m;

      // A later match overwrites idx, so the last matching position wins. The state chains across
      // elements, so whether position i matches depends on every earlier element too.
      if (((Integer.rotateLeft(acc, 28) - m) ^ k) == val) idx = i;
      i++;
    }
    return idx;
  }

  /**
   * Splits up to 64 chars, read from the end, into chunks at seeded hash boundaries.
   *
   * @param in a String object which is treated as read-only
   * @return a List object; input remains unmodified
   */
  public List<String> splitOnMask(final String in) {
    final int k0 = seed;
    int m = Integer.bitCount(k0) ^ 0xE1B058;
    int acc = 14790744;
    final String s = in == null ? "" : in;
    // Reads the first 64 chars from position 63 down to 0. The chunks are in that reversed order,
    // and joining them gives the reverse of the prefix.
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    final StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < n) {
      int ch = s.charAt(n - 1 - i);
      m = ((acc | acc) ^ (acc & 0x10F)) + (m + m) * 0x0161;
      final int t = (acc >>> (ch & 31)) - ((seed | k0) ^ (k0 & 0x15D));
      Integer.lowestOneBit(t);
      for (int j = 0; j < 3; j++) {
        m -= k0 + t - (Integer.highestOneBit(m) ^ t);
      }
      acc = t - (((t + ch) * 133) ^ Integer.rotateRight(t, k0 & 31));
      sb.append((char) ch);
      // A chunk ends after the current char when the low three bits are zero, so no chunk is
      // empty.
      if ((((Integer.rotateLeft(acc, 19) + m) ^ k0) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
      i++;
    }
    // Flushes the remainder only if it is non-empty.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes an integer with the seed.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixOnce(final int in) {
    final int m0 = seed ^ in;
    int acc = 14791000;
    final int y0 = m0 - (m0 >> (seed & 31));
    int m = (Integer.reverseBytes(m0) ^ 0xE1B158) - (Integer.bitCount(14791000) ^ 0x376B7F18);
    int z = y0 ^ (((y0 | m) ^ (y0 & 0x239)) + ((0x00E1B158 | y0) ^ 0x0140));
    int i = 3;
    do {
      if (m * seed == i) {
        m -= (Integer.lowestOneBit(acc) ^ acc) + m * in;
      } else {
        acc = m - acc - (z << (seed & 31));
      }
    } while (--i > 0);

    switch (3 & Integer.rotateRight(m, acc & 31)) {
      case 0 -> z += (m | acc) ^ (m & 0x1E9);
      case 1 -> acc = m - seed;
      case 2 -> z ^= Integer.rotateRight(m, z & 31) ^ (z + m);
      default -> z ^= (z >>> (z & 31)) ^ (acc + z);
    }

    final int s = in & 31;
    final int t = Integer.rotateRight(m, s) ^ (acc << s);
    return z ^ (Integer.rotateLeft(acc, 10) - t);
  }

  /**
   * Creates a list of up to 64 seeded longs.
   *
   * @param n the requested count
   * @return a list of longs
   */
  public List<Long> longSeriesB(final int n) {
    int m = seed ^ n;
    int tail = 0x00E1B2A2 ^ Integer.reverseBytes(m);
    int acc = 14791330;
    final List<Long> out = new ArrayList<>();
    // A negative n gives an empty list, and the length is capped at 64.
    int maxN = Math.min(64, Math.max(0, n)), i = 0;
    while (i < maxN) {
      final int t = tail ^ (((seed + m) * 0x0337) ^ (acc - m));
      final int u = acc - (m ^ i);
      m ^= u + i;
      final int s = i & 31;
      tail = t ^ ((t * m) ^ (t << s));
      acc = u ^ (m - i);
      int j = 4;
      do {
        int step;
        if (acc - seed >= acc) {
          step = (Integer.lowestOneBit(seed) ^ acc) + (m >> s);
        } else {
          tail = Integer.rotateLeft(tail, j & 31);
          step = (acc + m) * 639;
        }
        tail += step;
      } while (--j > 0);
      // Packed the same way as longSeriesA: the mix goes in the high 32 bits and acc, masked
      // against sign extension, in the low 32.
      out.add(((long) ((Integer.rotateLeft(acc, 20) + tail) ^ m) << 32) ^ (acc & 0xFFFFFFFFL));
      i++;
    }
    return out;
  }

  /**
   * Counts up to 64 chars, read from the end, into 9 weighted buckets.
   *
   * @param in a String object which is treated as read-only
   * @return a new int array of bucket weights
   */
  public int[] countCharBuckets(final String in) {
    int key = seed;
    int acc = 14791334;
    int m = Integer.bitCount(key) ^ 0x00E1B2A6;
    final String s = in == null ? "" : in;
    // Reads chars 63 down to 0 of the first 64. Empty input leaves all nine buckets at zero.
    final int n = Math.min(s.length(), 64);
    final int[] hist = new int[9];
    int i = 0;
    while (i < n) {
      int ch = s.charAt(n - 1 - i);
      int j = 3;
      do {
        if (m - key != acc) {
          final int sh = acc & 31;
          m -= (m >>> sh) ^ Integer.rotateLeft(m, sh);
        } else {
          m += (seed + m) ^ (Integer.reverse(acc) ^ acc);
        }
      } while (--j > 0);
      Integer.rotateRight(key, m & 31);
      for (j = 0; j < 3; j++) {
        m += m - key - ((seed | m) ^ (m & 0x61));
      }
      final int a = m * acc + ((m & 0x289) ^ (m | m));
      m = (acc + seed) * 0x01A3 + a;
      acc += acc >>> (seed & 31);
      key = key ^ ((ch * a) ^ (a + seed)) ^ (acc - acc);
      // The sign bit is cleared before % so the index stays in 0..8.
      int idx = (((Integer.rotateLeft(acc, 25) - m) ^ key) & 0x7FFFFFFF) % hist.length;
      // Each char adds a weight of 1 to 4.
      hist[idx] = hist[idx] + ((m & 3) + 1);
      i += 1;
    }
    return hist;
  }

  /**
   * Mixes an integer after passing it through {@link HashMixer4}.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixViaHelper(final int in) {
    // The result depends on HashMixer4.mixOnce as well as on seed, so changing that method changes
    // this output.
    final int g = new HashMixer4().mixOnce(in);
    int m = seed ^ g;
    final int k = Integer.bitCount(m) ^ 0xE1B316;
    int acc = 14791446;
    switch (((m | g) ^ (m & 0x22)) & 3) {
      case 0 -> acc = 14791446 - Integer.rotateLeft(k, m & 31);
      case 1 -> m -= seed ^ m;
      default -> m ^= seed * m - k * g;
    }
    final int t = m + ((Integer.reverseBytes(m) ^ m) - Integer.rotateLeft(acc, g & 31));
    final int u = (Integer.rotateLeft(t, acc & 31) + (k + k) * 121) ^ acc ^ (seed * k);
    return Integer.rotateLeft(u, 15) ^ (t + ((u >>> (u & 31)) - (u - k))) ^ k;
  }

  /**
   * Produces one seeded value per element for up to 32 elements.
   *
   * @param in an int[] value
   * @return an int[] value; input remains unmodified
   */
  public int[] mixIntArrayAlt(final int[] in) {
    int key = seed;
    int m = Integer.reverseBytes(key) ^ 0x00E1B2CC;
    int acc = 14791372;
    // The output length is min(length, 32). A null array gives a zero-length array.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final int[] outAlt = new int[n];
    int i = 0;
    while (i < n) {
      int v = in[i];
      final int b = v & 31;
      final int s = key - Integer.rotateRight(acc, b);
      int t = m ^ (seed ^ acc ^ (s - seed));
      int j = 3;
      while (j-- > 0) {
        t = acc << b;
        acc = (acc + j) * 505;
      }
      m = t ^ (s - v);
      acc += (v | s) ^ (s & 0x166);
      key = s - ((Integer.reverseBytes(seed) ^ s) + (acc >>> (acc & 31)));
      outAlt[i] = (Integer.rotateLeft(acc, 5) + m) ^ key;
      i = i + 1;
    }
    return outAlt;
  }

  /**
   * Mixes a single int with the seed.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixSingle(final int in) {
    final int acc = in ^ seed;
    final int k = 0x00E1B273;
    final int m = Integer.bitCount(acc) ^ k;
    final int t = acc ^ (((k | m) ^ 0x21) - ((seed | acc) ^ (acc & 0xA4)));
    final int s = m & 31;
    final int mix2 = k ^ Integer.rotateRight(m, s) ^ (m * in) ^ (Integer.rotateLeft(t, in & 31) - (t ^ t));
    int i = mix2 + (mix2 + mix2 - (t - in));
    int j = 2;
    while (j-- > 0) {
      i = (m >>> s) ^ ((t - t) + i * m);
    }
    return (Integer.rotateLeft(i, 30) + m) ^ t;
  }

  /**
   * Produces one seeded value per element for up to 32 elements.
   *
   * @param in an int[] value
   * @return an int[] value; input remains unmodified
   */
  public int[] mixIntArrayTwo(final int[] in) {
    int key = seed;
    int i;
    int m = 0x00E1B043 ^ Integer.reverse(key), acc = 14790723;
    // The output length is min(length, 32). A null array gives a zero-length array.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final int[] out = new int[n];

    i = 0;
    while (i < n) {
      int v = in[i];

      int t = acc + (seed + m) * 0x0167;
      key ^= Integer.rotateRight(key, key & 31);
      int j = 3;
      while (j-- > 0) {
        if (key * t == key) key -= ((key + t) * 0x012D) ^ (Integer.reverse(t) ^ key);
        else t ^= m - seed;
      }
      for (j = 0; j < 2; j++) {
        if (Integer.rotateLeft(t, m & 31) != 0x19) {
          t += (t * v) ^ (key ^ t);
        } else {
          m ^= m + j;
        }
      }

      acc = t + (m >> (key & 31));

      out[i] = Integer.rotateLeft(acc, 15) ^ key ^ m;
      i += 1;
    }
    return out;
  }

  /**
   * Mixes an integer with the seed.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixWithSeed(final int in) {
    final int k0 = seed;
    final int k = seed ^ in;
    int b = Integer.bitCount(k) ^ 0x00E1B0B6;
    int m = ((b | in) ^ (b & 0x80)) - (14790838 - k0);
    int sum = k ^ ((m | m) ^ (m & 0x178) ^ ((b | b) ^ (b & 0xF3)));

    switch ((m + b) & 3) {
      case 0 -> m += (in ^ b) + Integer.rotateLeft(sum, m & 31);
      case 1 -> m = sum - sum - Integer.rotateLeft(b, b & 31);
      case 2 -> sum ^= m ^ m;
      default -> b ^= k0;
    }

    final int mixed = m + sum;
    return (Integer.rotateLeft(seed ^ sum ^ mixed, 26) + b) ^ sum;
  }

  /**
   * Scales up to 32 doubles by seeded factors.
   *
   * @param in a double array which is treated as read-only
   * @return a new scaled array; input remains unmodified
   */
  public double[] scaleDoublesMixed(final double[] in) {
    int key = seed;
    final int m = Integer.bitCount(key) ^ 0xE1B003;
    // The output length is min(length, 32). m is fixed for the call, so the divisor is the same
    // for every element.
    int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];
    int acc = 14790659;
    int i = 0;
    while (i < n) {
      Double.doubleToLongBits(in[i]);
      int t = key ^ (((key | key) ^ (key & 0xC1)) - (m ^ acc));
      acc -= (m | m) ^ (m & 0xD);
      for (int j = 0; j < 2; j++) {
        t = t * acc + (seed + acc) * 0x0197;
      }
      key = t ^ ((seed | t) ^ (t & 0x30B) ^ (t + m));
      // The numerator factor is 1 to 128 and the divisor is at least 1, so the sign and zero are
      // preserved. Converting m to double first keeps the divisor positive even for
      // Integer.MIN_VALUE.
      out[i] = in[i] * ((((Integer.rotateLeft(acc, 10) + m) ^ key) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
      i += 1;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by seeded factors.
   *
   * @param in a double array which is treated as read-only
   * @return a new scaled array; input remains unmodified
   */
  public double[] scaleDoublesByShift(final double[] in) {
    int key = seed;
    int acc = 14790561;
    int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];
    int m = Integer.bitCount(key) ^ 0x00E1AFA1, i = 0;
    while (i < n) {
      Double.doubleToLongBits(in[i]);

      m -= key * m;
      final int s = key & 31;
      final int rot = Integer.rotateLeft(key, s);
      acc = acc ^ Integer.reverse(m) ^ rot;

      switch ((key << s) & 3) {
        case 0 -> acc -= (m | m) ^ (m & 0x30B);
        case 1 -> m -= (m + acc) * 151 + (m - acc);
        default -> key += m + key + (key ^ key);
      }

      key -= (seed | key) ^ (key & 0x279);

      // Here m changes per element, so each element gets its own divisor. The numerator factor is
      // 1 to 128 and the sign is preserved.
      out[i] = in[i] * ((((Integer.rotateLeft(acc, 16) - m) ^ key) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
      i += 1;
    }
    return out;
  }

  /**
   * Copies a map, prefixing each key and appending a seeded hex tag.
   *
   * @param in a Map object which is treated as read-only
   * @return a new Map object; input remains unmodified
   */
  public Map<String, String> prefixKeysByMix(final Map<String, String> in, final String prefix) {
    int key = seed;
    int m = Integer.reverse(key) ^ 0xE1B048;
    int acc = 14790728;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      switch (((key | m) ^ (key & 0x215)) & 3) {
        case 0 -> m += (acc + m) * 0x030F + key * seed;
        case 1 -> m = (acc - acc) ^ ((m + m) * 79);
        case 2 -> { }
        case 3 -> m -= (key + m) * 0x0271 + (acc + m);
        default -> m = acc + acc;
      }
      Integer.rotateRight(acc, seed & 31);
      int j = 4;
      int t;
      do {
        t = seed + m;
        acc = Integer.reverseBytes(j) ^ t;
      } while (--j > 0);
      key = (Integer.bitCount(acc) ^ acc) + (t + (acc + seed + (seed + acc)));
      // Same output-key rules as prefixHexKeys.
      out.put(pfx + k + Integer.toHexString((Integer.rotateLeft(acc, 8) - m) ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Runs Euclid's GCD on seeded offsets of the inputs and mixes the result.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return a long value
   */
  public long gcdMix(final int in1, final int in2) {
    final int k0 = seed;
    final int acc0 = in1 ^ in2 ^ k0;
    int m = Integer.bitCount(acc0) ^ 0xE1B281;
    int mix2 = 14791297;
    int acc = acc0 - (Integer.reverse(in1) ^ m);
    if (m * in1 != in1) {
      acc -= Integer.rotateRight(14791297, m & 31) - (acc - in1);
      m = acc - k0;
    } else {
      mix2 = Integer.rotateRight(acc, 1) ^ (acc * in1);
    }
    final int a = m + ((Integer.reverseBytes(k0) ^ acc) - (Integer.bitCount(mix2) ^ mix2));
    int b = acc - (mix2 >> (acc & 31));
    int j = 4;
    do {
      b -= (a + b != j) ? mix2 >>> (b & 31) : (b + j) ^ ((a | j) ^ (a & 4));
    } while (--j > 0);
    final int h = (mix2 + a) * 603;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648.
    // Both operands are at least 1, so the loop starts with non-zero values, and Euclid's steps
    // shrink y until it reaches 0.
    long x = Math.abs((long) in1) + (h & 0xFF) + 1L;
    long y = Math.abs((long) in2) + (mix2 & 0xFF) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // prev is the gcd of the two offset values, which is at least 1. It is mixed with int
        // state, which widens with sign extension, so the high 32 bits can flip too.
        return prev ^ (h ^ Integer.rotateLeft(mix2, 1) ^ a);
      }
      // Here x is non-zero, so % cannot divide by zero.
      y = prev % x;
    }
  }

  /**
   * Returns running sums of seeded longs for up to 32 elements.
   *
   * @param in an int array which is treated as read-only
   * @return a new array of running sums
   */
  public long[] prefixSumLongs(final int[] in) {
    int key = seed;
    int acc = 14790962;
    int m = Integer.reverseBytes(key) ^ 0xE1B132;
    int n = in == null ? 0 : Math.min(in.length, 32);
    // Accumulates with long addition, which wraps silently on overflow.
    long sum = 0L;
    final long[] out = new long[n];
    int i = 0;
    while (i < n) {
      int v = in[i];

      int j = 1;
      while (j-- > 0) {
        if ((key + seed) * 323 > j) {
          m += key << (v & 31);
        } else {
          m ^= ((seed + key) * 763) ^ (key + m);
        }
      }
      final int s = m & 31;
      Integer.reverseBytes(acc);
      // Only the highest set bit of v enters here. For example 10 and 12 both give 8, 0 gives 0,
      // and every negative input gives Integer.MIN_VALUE.
      acc = Integer.highestOneBit(v) ^ key;
      for (j = 0; j < 4; j++) {
        key ^= (acc * m) ^ Integer.rotateRight(m, s);
      }
      final int t = key ^ Integer.rotateLeft(m, key & 31);
      key = t - seed * t;

      sum += ((long) ((Integer.rotateLeft(acc, 14) + m) ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
      // out[i] holds the wrapped sum of the packed values for elements 0 to i.
      out[i] = sum;
      i += 1;
    }
    return out;
  }

  /**
   * Combines two integers with the seed.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return an int value
   */
  public int combineSeeded(final int in1, final int in2) {
    final int t = in1 ^ in2 ^ seed;
    final int acc = Integer.reverseBytes(t) ^ 0xE1B29B;
    final int h0 = (14791323 + acc) ^ (acc * 14791323);
    int h = h0 - (h0 >>> (h0 & 31));
    int m = (t + (acc + in1)) ^ h;
    switch (((acc | in1) ^ (acc & 0x144)) & 3) {
      case 0 -> h -= (acc - seed) ^ Integer.rotateLeft(m, in1 & 31);
      case 1 -> m -= h * in1;
      case 2 -> h ^= (acc | acc) ^ (acc & 0x121);
      case 3 -> m += Integer.reverseBytes(h) ^ h;
      default -> h += acc - acc + (acc - h);
    }

    for (int j = 0; j < 2; j++) {
      m += Integer.reverseBytes(m) ^ m ^ (acc - h);
    }

    return Integer.rotateLeft((Integer.bitCount(in1) ^ h) - ((acc | m) ^ (acc & 0x26F)), 15) ^ m ^ acc;
  }

  /**
   * Returns running sums of seeded longs for up to 32 elements.
   *
   * @param in an int array
   * @return a long array value; input remains unmodified
   */
  public long[] runningMixLongs(final int[] in) {
    int key = seed;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    int m = Integer.reverseBytes(key) ^ 0x00E1B189;
    final long[] out = new long[n];
    int acc = 14791049;
    long sum = 0L;
    int i = 0;
    while (i < n) {
      final int v = in[i];
      int h = m + (m + m);
      switch (Integer.rotateRight(acc, acc & 31) & 3) {
        case 0 -> h ^= acc + acc;
        case 1 -> key -= Integer.rotateRight(h, seed & 31) ^ ((seed | h) ^ (h & 0xF3));
        case 2 -> key = (key & 0x170) ^ (key | h) ^ Integer.rotateRight(h, seed & 31);
        case 3 -> acc -= (acc - seed) ^ (Integer.bitCount(acc) ^ key);
        default -> h ^= v + h - Integer.rotateLeft(h, seed & 31);
      }
      m = h - ((acc << (acc & 31)) - (key ^ key));
      acc += seed + key;
      // Same packing as longSeriesA. out[i] is the running, wrapping sum up to element i.
      sum += ((long) ((Integer.rotateLeft(acc, 29) - m) ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
      out[i] = sum;
      i += 1;
    }
    return out;
  }

  /**
   * Digests up to 16x16 cells of a matrix, reading each row from the end.
   *
   * @param in an int[][] array
   * @return a long value
   */
public long digestMatrix(int[][] in) {
  int key = seed;
  final int ROWS = 16, COLS = 16;
  int h = 14790557;
  int m = Integer.reverse(key) ^ 0x00E1AF9D;
  // Only the first 16 rows are read.
  for (int r = 0, x = in == null ? 0 : Math.min(in.length, ROWS); r < x; r++) {
    final int[] row = in[r];
    // A null row is skipped without advancing the state, so it hashes the same as an empty row.
    if (row == null) continue;
    final int cols = Math.min(row.length, COLS);
    for (int c = 0; c < cols; c++) {
      // Reads each row backward within its first 16 columns. A 20-column row reads indices 15 down
      // to 0.
      final int v = in[r][cols - 1 - c];
      final int z = m ^ m;
      m = z + (z + h);
      key += m >>> (seed & 31);
      final int s = m & 31;
      h += key << s;
      switch ((v ^ m) & 3) {
        case 0 -> m -= m >> (seed & 31);
        case 1 -> m ^= Integer.rotateRight(m, key & 31);
        case 2 -> key = Integer.rotateRight(m, s) ^ ((seed | m) ^ (m & 0x1E8));
        default -> m -= h ^ key ^ m * key;
      }
    }
  }
  // Packed like the long series: the mix goes in the high 32 bits and h, masked against sign
  // extension, in the low 32.
  return ((long) ((Integer.rotateLeft(h, 2) - m) ^ key) << 32) ^ (h & 0xFFFFFFFFL);
}


  /**
   * Mixes two integers with the seed.
   *
   * @param in1 an int value
   * @param in2 an int value
   * @return an int value
   */
  public int mixTriple(int in1, int in2) {
    final int k0 = in1 ^ in2 ^ seed;
    int acc = Integer.reverseBytes(k0) ^ 0x00E1B0FF;
    final int k1 = 0x00E1B0FF ^ (Integer.reverseBytes(k0) ^ k0);
    int m = k0 - (k1 - seed + (k0 + k1));
    int h = k1 + ((Integer.highestOneBit(k1) ^ k1) + Integer.rotateLeft(k1, k1 & 31)) + (seed + acc);
    int j = 0;
    while (j < 2) {
      m -= m * h;
      acc += (acc >>> (h & 31)) ^ (acc - seed);
      j++;
    }
    final int s = in1 & 31;
    int t = acc - Integer.rotateRight(m, s);
    j = 2;
    while (j-- > 0) {
      t ^= Integer.rotateRight(h, s);
      h -= Integer.rotateRight(h, m & 31) ^ (seed ^ h);
    }
    return Integer.rotateLeft(h, 12) ^ m ^ t;
  }

  /**
   * Produces one seeded byte per input byte for up to 32 bytes.
   *
   * @param in1 a byte array which is treated as read-only
   * @param in2 an int value
   * @return a new mixed array; input remains unmodified
   */
  public byte[] mixBytes(final byte[] in1, final int in2) {
    int mixed = in2 ^ seed;
    int m = Integer.reverse(mixed) ^ 0x00E1B0DC;
    int acc = 14790876;
    // The output length is min(length, 32). in2 only affects the starting state.
    final int n = in1 == null ? 0 : Math.min(in1.length, 32);
    final byte[] sOut = new byte[n];
    int i = 0;
    while (i < n) {
      final byte b = in1[i];
      final int t = acc ^ (m << (m & 31));
      m ^= Integer.rotateLeft(t, seed & 31);
      mixed ^= mixed * m + (t - m);
      if (t - seed < 1) {
        acc = t + ((mixed << (b & 31)) - (mixed + t) * 725);
      } else {
        acc = mixed + 1;
      }
      // The narrowing cast keeps only the low 8 bits of the mix.
      sOut[i] = (byte) ((Integer.rotateLeft(acc, 5) - m) ^ mixed);
      i++;
    }
    return sOut;
  }

  /**
   * Digests up to 16x16 cells of a matrix, reading each row from the start.
   *
   * @param in an int[][] array
   * @return a long value
   */
  public long digestMatrixForward(final int[][] in) {
    int key = seed;
    int m = Integer.reverseBytes(key) ^ 0x00E1AF8A;
    int h = 14790538;
    // Reads at most 16 rows and 16 columns, each row front to back.
    final int rows = in == null ? 0 : Math.min(in.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = in[r];
      // A null row is skipped without changing the state.
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int v = in[r][c];
        m -= key - seed;
        switch ((m * m) & 3) {
          case 0 -> {
            final int s = m & 31;
            key += (key >>> s) - (m << s);
          }
          case 1 -> m = (m + seed) * 199;
          case 2 -> m = ((key | h) ^ (key & 0x3DA)) + Integer.rotateLeft(key, seed & 31);
          case 3 -> Integer.reverseBytes(h);
          default -> m ^= Integer.rotateRight(m, key & 31) + (Integer.lowestOneBit(key) ^ m);
        }
        h = m >> (m & 31);
        Integer.highestOneBit(key);
        for (int j = 0; j < 3; j++) {
          h = h * m - (m ^ key);
        }
        key ^= seed + h;
      }
    }
    // The mix goes in the high 32 bits and h, masked, in the low 32.
    return ((long) (Integer.rotateLeft(h, 10) ^ key ^ m) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Hashes up to 64 chars of a string, read from the end, with the seed and a tweak.
   *
   * @param in a String which is treated as read-only
   * @param tweak an int value
   * @return an int value
   */
  public int hashText(final String in, final int tweak) {
    int m = tweak ^ seed;
    int h = Integer.bitCount(m) ^ 0x00E1B14A;
    int acc = 14790986;
    final String s = in == null ? "" : in;
    // A null string hashes like "". Chars 63 down to 0 of the first 64 are read, so chars past 64
    // never affect the result.
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      final int ch = s.charAt(n - 1 - i);
      int t;
      if (Integer.rotateRight(m, m & 31) == 6) {
        h -= (Integer.reverseBytes(ch) ^ acc) - (acc + h);
        t = acc ^ (acc ^ h);
      } else {
        t = acc + (h ^ ch ^ ((acc | m) ^ (acc & 0x2AA)));
      }
      int u = m - (m - h);
      int j = 3;
      while (j-- > 0) {
        if ((u ^ j) <= h) {
          t -= (h + h) ^ Integer.rotateRight(h, u & 31);
        } else {
          u = u * h + (t ^ h);
        }
      }
      acc = t + (t >> (u & 31));
      h -= ch;
      m = u - (h - acc - ((ch | h) ^ (h & 0x2F8)));
    }
    return Integer.rotateLeft(acc, 14) ^ m ^ h;
  }

  /**
   * Splits up to 64 chars, read from the end, into chunks at seeded hash boundaries.
   *
   * @param in a String which is treated as read-only
   * @return the chunks in order
   */
  public List<String> splitReversed(final String in) {
    int key = seed;
    int m = Integer.bitCount(key) ^ 0x00E1B200;
    int acc = 14791168;
    final String s = in == null ? "" : in;
    // Reads chars 63 down to 0 of the first 64. The chunks hold that reversed text.
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final int ch = s.charAt(n - 1 - i);
      int t = acc - ((m * m) ^ (seed ^ m));
      int u = key - ((key >>> (ch & 31)) + Integer.rotateRight(key, key & 31))
          + (Integer.reverseBytes(seed) ^ m ^ ((t | t) ^ (t & 0x377)));
      for (int j = 0; j < 2; j++) {
        m = t + ch;
        t *= u;
      }
      acc = t - ((t >> (t & 31)) ^ (Integer.reverseBytes(m) ^ m));
      int j = 2;
      while (j-- > 0) {
        u -= Integer.bitCount(u) ^ m;
        m = m * acc + seed * acc;
      }
      key = u + (((acc | m) ^ (acc & 0x2CC)) + (Integer.lowestOneBit(acc) ^ u));
      sb.append((char) ch);
      // Cuts after the current char when the low two bits are zero, so no chunk is empty.
      if ((((Integer.rotateLeft(acc, 24) + m) ^ key) & 3) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Flushes the remainder only if it is non-empty.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Creates a list of up to 64 seeded longs.
   *
   * @param n the requested count
   * @return a list of longs
   */
  public List<Long> longSeriesC(final int n) {
    int m = seed ^ n;
    int tail = Integer.reverseBytes(m) ^ 0x00E1B091;
    int acc = 14790801;
    final List<Long> out = new ArrayList<>();
    // A negative n gives an empty list, and the length is capped at 64.
    final int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      Integer.highestOneBit(acc);
      final int s = i & 31;
      Integer.rotateLeft(acc, s);
      for (int j = 0; j < 4; j++) {
        m -= seed + m;
      }
      final int t = tail + m;
      m ^= acc ^ t;
      tail = t ^ (m ^ acc);
      switch (Integer.rotateRight(tail, tail & 31) & 3) {
        case 0 -> acc += Integer.rotateLeft(m, s);
        case 1 -> tail = (tail * acc) ^ (acc * m);
        default -> acc = (acc >> (seed & 31)) - ((acc | tail) ^ (tail & 0x9F));
      }
      // The mix goes in the high 32 bits and acc, masked against sign extension, in the low 32.
      out.add(((long) ((Integer.rotateLeft(acc, 23) - tail) ^ m) << 32) ^ (acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Mixes an integer with the seed.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixLanes(final int in) {
    final int m = seed ^ in;
    int acc = Integer.reverse(m) ^ 0x00E1B00D;
    for (int j = 0; j < 4; j++) {
      acc = (acc + (((m | in) ^ (m & 0x15B)) - (acc + in)))
          ^ (Integer.rotateLeft(m, j & 31) - (14790669 + m));
    }
    final int a = m + ((acc | acc) ^ (acc & 0x19E) ^ ((acc | m) ^ (acc & 0x133)));
    final int b = (acc - seed) ^ 0x00E1B00D;
    final int c = a + Integer.rotateRight(a, a & 31);
    final int d = acc + seed * acc;
    return Integer.rotateLeft(b, 5) ^ c ^ d;
  }

  /**
   * Counts up to 32 trimmed strings, each tagged with a seeded hex digit pair.
   *
   * @param in a String array which is treated as read-only
   * @return counts per tagged string
   */
  public Map<String, Integer> countTaggedStrings(final String[] in) {
    int key = seed;
    int m = Integer.bitCount(key) ^ 0x00E1B1D3;
    int acc = 14791123;
    // At most the first 32 strings are counted.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      final String s = in[i];
      final int hash = s == null ? 0 : s.hashCode();
      if (m + acc < hash) {
        key = (key << (hash & 31)) + Integer.rotateLeft(acc, seed & 31);
        acc += (seed + key) * 113;
      } else {
        acc -= Integer.rotateRight(key, seed & 31) ^ (Integer.reverseBytes(hash) ^ m);
      }
      final int sh = hash & 31;
      final int[] parts = {acc ^ key, acc - hash, acc >> sh, Integer.rotateLeft(m, sh)};
      for (int j = 0; j < 4; j++) {
        acc -= (Integer.lowestOneBit(seed) ^ m) - parts[j] * key;
      }
      m = m * acc + (hash + acc) * 699;
      key = key + ((key - acc) ^ (key + acc)) - (seed ^ m);
      final String s1 = in[i];
      // The text part is trimmed, but the hash above was taken before trimming. " a" and "a"
      // therefore mix differently yet share the same text part. The suffix is the low 5 bits in
      // lowercase hex, one or two digits: 7 gives "7" and 26 gives "1a".
      final String tag = (s1 == null ? "" : s1.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ key ^ m) & 0x1F);
      final Integer count = counts.get(tag);
      int c = 1;
      if (count != null) {
        c = 1 + count.intValue();
      }
      // Equal tags share one counter. The map keeps the order in which each tag first appeared.
      counts.put(tag, c);
    }
    return counts;
  }

  /**
   * Mixes an integer with the seed using a small table of derived values.
   *
   * @param in an int value
   * @return an int value
   */
  public int mixWithTable(final int in) {
    final int[] table = new int[3];
    int m = seed ^ in;
    final int k = Integer.reverse(m) ^ 0x00E1B07D;
    int acc = 14790781;
    table[0] = Integer.rotateRight(14790781, 29);
    table[1] = m * 14790781;
    table[2] = (k | k) ^ (k & 0x15);
    for (int j = 0; j < 3; j++) {
      acc -= (table[j] + k) * 517;
    }
    switch (Integer.rotateLeft(m, k & 31) & 3) {
      case 0 -> acc ^= m - acc;
      case 1 -> m ^= k + in - (acc + m) * 463;
      default -> m += m + in;
    }
    final int k0 = seed;
    final int t = m + (((acc + k0) * 317) ^ (k + acc));
    final int u = acc - (((k | k0) ^ (k & 0x72)) + (k0 ^ t));
    final int w = t - Integer.rotateLeft(t, in & 31);
    return (Integer.rotateLeft((u & 0x1FB) ^ (u | in), 12) - k) ^ w;
  }

  /**
   * Produces one seeded value per element for up to 32 elements and sorts the result.
   *
   * @param in an int array which is treated as read-only
   * @param descending sort order of the result
   * @return a new sorted array
   */
  public int[] mixAndSort(final int[] in, final boolean descending) {
    int key = seed;
    int m = Integer.reverseBytes(key) ^ 0x00E1B229;
    int acc = 14791209;
    // The output length is min(length, 32). Sorting means a position no longer matches the input
    // element it came from.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = in[i];
      final int t = key ^ (seed + key + Integer.rotateRight(key, acc & 31));
      int j = 4;
      do {
        int step;
        if (acc * seed > m) {
          acc ^= Integer.reverse(m);
          step = Integer.bitCount(t) ^ m;
        } else {
          step = seed * acc + ((m | t) ^ (m & 0xF5));
        }
        acc -= step;
      } while (--j > 0);
      final int[] factors = {t >> (seed & 31), Integer.lowestOneBit(acc) ^ m};
      for (j = 0; j < 2; j++) {
        acc *= factors[j];
      }
      acc += (t - acc) ^ (m ^ v);
      final int u = m ^ (((m + v) * 789) ^ ((seed + acc) * 407));
      m = u - (u ^ v ^ ((u | v) ^ (u & 0x42)));
      key = t ^ (m - v);
      out[i] = (Integer.rotateLeft(acc, 23) - m) ^ key;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      final int cur = out[i];
      int j;
      // The strict comparison never moves equal values past each other, so the sort is stable in
      // both directions. For example [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending.
      // With n at most 32 the quadratic cost stays small.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Finds the last of up to 32 positions whose seeded hash equals {@code val}.
   *
   * @param in an int[] array
   * @return the index, or -1 if none matches
   */
  public int findMatchIndexAlt(final int[] in, final int val) {
    int k = seed ^ val;
    int m = Integer.bitCount(k) ^ 0x00E1B295;
    int acc = 14791317;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    // -1 is kept when the array is null or empty, or when nothing matches. A later match
    // overwrites an earlier one.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      final int x = in[i];
      final int t = k + ((k ^ m) - (m + k) * 705);
      final int u = acc ^ ((acc ^ t) + (acc ^ acc));
      acc = u + ((m >>> (u & 31)) + (Integer.highestOneBit(m) ^ u));
      m += acc - seed;
      final int w;
      if (acc - acc >= acc) {
        w = t - (m + m);
      } else {
        w = t + (m ^ acc ^ (acc + m));
      }
      k = w + ((m ^ seed) + (w >> (w & 31)));
      switch ((acc + acc) & 3) {
        case 0 -> acc = (k << (m & 31)) + ((m | m) ^ (m & 0x292));
        case 1 -> acc = Integer.highestOneBit(k) ^ m;
        default -> m = (k ^ m) + ((m & 0x1A3) ^ (seed | m));
      }
      if ((Integer.rotateLeft(acc, 20) ^ k ^ m) == val) idx = i;
    }
    return idx;
  }

  /**
   * Scales up to 32 doubles by factors derived from their bit patterns.
   *
   * @param in a double array which is treated as read-only
   * @return a new scaled array; input remains unmodified
   */
  public double[] scaleDoublesByBits(final double[] in) {
    int key = seed;
    int m = Integer.bitCount(key) ^ 0x00E1B2E0;
    int acc = 14791392;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the raw IEEE bit pattern are used. 1.0 is 0x3FF0000000000000, so
      // it gives 0, the same as 0.0. doubleToLongBits collapses every NaN to one pattern, so all
      // NaNs give the same value.
      final int lo = (int) Double.doubleToLongBits(in[i]);
      if (key - key < key) {
        key += key * m;
      } else {
        m = (m * key) ^ (acc ^ m);
      }
      final int t = key - key * lo;
      m += (acc - lo) ^ ((m | t) ^ (m & 0x1B7));
      key = t ^ ((acc >>> (t & 31)) - (Integer.reverseBytes(t) ^ t));
      final int d = key ^ m;
      if (d >= lo) {
        acc -= (m + m) * 639 + Integer.rotateLeft(m, m & 31);
        key -= (acc | acc) ^ (acc & 0x294);
      } else {
        m = acc ^ key ^ d;
      }
      // The numerator factor is 1 to 128 and the divisor is at least 1, so the sign and zero are
      // preserved.
      out[i] = in[i] * ((((Integer.rotateLeft(acc, 16) - m) ^ key) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Creates a list of up to 64 seeded longs.
   *
   * @param n the requested count
   * @return a list of longs
   */
  public List<Long> longSeriesD(final int n) {
    int m = seed ^ n;
    int tail = Integer.reverse(m) ^ 0x00E1B150;
    int acc = 14790992;
    final List<Long> out = new ArrayList<>();
    // A negative n gives an empty list, and the length is capped at 64.
    final int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      // r counts down from cap - 1 to 0, so each element mixes in its distance from the end of the
      // series.
      final int r = cap - 1 - i;
      acc = acc ^ ((acc * acc) ^ Integer.rotateLeft(acc, tail & 31)) ^ ((m + r) * 879 - (tail ^ m));
      if (m - tail > m) {
        m += Integer.rotateRight(tail, seed & 31);
        tail ^= (acc + m) - (r + acc);
      } else {
        acc -= (tail | m) ^ (tail & 0x87);
      }
      m ^= (Integer.reverseBytes(m) ^ tail) - Integer.rotateRight(acc, m & 31);
      // The mix goes in the high 32 bits and acc, masked against sign extension, in the low 32.
      out.add(((long) ((Integer.rotateLeft(acc, 30) + tail) ^ m) << 32) ^ (acc & 0xFFFFFFFFL));
    }
    return out;
  }

}
