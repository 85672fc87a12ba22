/*
 * Deterministic, seeded mixing routines that turn strings, int, long, byte and double arrays, maps
 * and single ints into hashes, split pieces, counts, bucket maps, and sorted or scaled arrays.
 * Every method starts a few local int registers from the public seed field, its arguments and
 * fixed constants. It then walks its input in a fixed order, folding each item into those
 * registers with wrapping arithmetic, shifts and rotations, and builds its output from the
 * changing registers. No method writes to the instance fields, so calls are independent and may
 * run in any order, but any change to seed changes every result. Array inputs are cut to their
 * first 32 elements and strings to their first 64 characters, and null inputs behave as empty.
 */
package app.hash117;

import app.hash133.IntegerHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
  /**
   * Public and mutable: every method reads it, no method assigns it, so outside code that changes
   * it changes all later outputs of this instance.
   */
  public int seed = 607785;
  /**
   * Fixed once per instance by the constructor.
   */
  public final long baseKey;

  public HashMixer3() {
    baseKey = 744096489L;
  }

  /**
   * Cuts at most the first 64 characters into consecutive pieces, visiting them from last to
   * first, with each break point chosen by the running mix.
   */
  public String[] splitChunks(String text) {
    int i = Integer.bitCount(seed) ^ 0x2c5a05c7;
    int j = 744097223;
    int k = 0;
    int r = seed;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    while (k < limit) {
      // Reading charAt(limit - 1 - k) walks the capped prefix backwards, so for "abc" the
      // characters arrive as c, b, a and the returned pieces join to "cba".
      char c = s.charAt(limit - 1 - k);
      int mix = (i - r) ^ i;
      j += ((mix | c) ^ (mix & 0x31d)) + (mix + c) * 235;
      r = (seed + mix) * 457;
      i = mix * j;
      buf.append(c);
      int val = (i ^ r ^ Integer.rotateLeft(j, 0x1b));
      // A piece closes right after the current character whenever the low bit of val is 0, so no
      // piece is ever empty and each character lands in exactly one piece.
      if ((val & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
      k++;
    }
    // Characters still open at the end form the last piece; null or empty text gives a zero-length
    // array.
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }


  /**
   * Returns an array of min(length, 32) bytes, empty for null; each output byte depends on the
   * running registers, so earlier input bytes influence later outputs.
   */
  public byte[] mixBytes(byte[] data, int seedIn) {
    int j = 744096599;
    int i = (seedIn ^ seed);
    int k = Integer.reverse(i) ^ 0x2c5a0357;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = data[idx];
      int u = j + seed + (k - i);
      int t = u + (k ^ k ^ (i ^ u));
      k += t * t;
      // t * k wraps on overflow and is compared as a signed int, so large products can turn
      // negative and take the else branch.
      if (t * k > 4) {
        // Only this branch reads the input byte, and only through its low five bits, used as a
        // rotation distance of 0..31.
        int v = t - ((i ^ i) - Integer.rotateRight(t, b & 0x1f));
        t = v ^ k * v;
      } else {
        k += i ^ k ^ t - i;
      }
      Integer.reverse(k);
      Integer.rotateRight(t, k & 0x1f);
      for (int q = 0; q < 4; q++) {
        i = (i | t) ^ (t & 0x1d5);
      }
      i = i + (Integer.bitCount(t) ^ k);
      j = t * seed + i * i;
      // The cast keeps only the low 8 bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(j, 0xf) ^ i ^ k);
    }
    return out;
  }


  /**
   * Produces one int per input value for at most 32 values, and an empty array for null.
   */
  public int[] mixInts(int[] values) {
    int k = Integer.reverse(seed) ^ 0x2c5a0534;
    int j =  744097076;
    int i =  seed;
    int n =  (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // Since j - j is 0, this step adds i ^ k to i.
      i += (j - j) ^ (i ^ k);
      j -= (k ^ seed) + (j + j) * 567;
      k = j - seed;
      // The low two bits of i - k pick the case: 0 and 1 have their own branches and 2 and 3 share
      // the default; for example, i - k = 6 gives 6 & 3 = 2, the default.
      switch ((i - k) & 0x3) {
        case 0:
          k = Integer.lowestOneBit(v) ^ j;
          k -= i >> (v & 0x1f);
          break;
        case 1:
          k -= i ^ i ^ (k + j) * 35;
          break;
        default:
          j += Integer.rotateLeft(i, i & 0x1f);
      }
      // Minus binds tighter than XOR, so this is (rotateLeft(j, 16) - k) ^ i.
      out[idx] = Integer.rotateLeft(j, 0x10) - k ^ i;
    }
    return out;
  }


  /**
   * seedIn is XORed with seed, so the same seedIn hashes differently under a different seed; only
   * the first 64 characters count, and null or empty text returns a value built from the starting
   * registers alone.
   */
  public int hashString(String text, int seedIn) {
    int j = 744097452;
    int i = (seedIn ^ seed);
    int k = Integer.reverse(i) ^ 0x2c5a06ac;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int idx = 0;
    while (idx < limit) {
      char c = s.charAt(idx);
      // Parsed as i ^ ((k + c) * 617), so each character enters through k before the multiply.
      i = i ^ (k + c) * 617;
      int w = k ^ (j ^ i);
      for (int q = 0; q < 4; q++) {
        j = j - (seed * j + (i ^ j)) - (Integer.lowestOneBit(w) ^ i);
      }
      int s1 = i & 0x1f;
      for (int q = 0; q < 2; q++) {
        // Parsed as (w + i) ^ ((seed + i) * 585).
        j = w + i ^ (seed + i) * 585;
      }
      int m = Integer.bitCount(i) ^ j;
      // s1 was taken from i before the next line changes i, so the rotation uses the old low five
      // bits.
      k = w + (Integer.rotateRight(j, s1) ^ m);
      i = i + (k * j ^ Integer.rotateLeft(k, j & 0x1f));
      idx++;
    }
    return Integer.rotateLeft(j, 0x1c) ^ i ^ k;
  }


  /**
   * Sorts up to 32 values into buckets numbered 0 to 4 and stores each as val ^ k rather than the
   * raw value; TreeMap keeps keys ascending and only buckets that were hit appear, so empty input
   * gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int s = 744097336;
    int k = Integer.bitCount(seed) ^ 0x2c5a0638;
    int v = seed;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int idx = 0; idx < n; idx++) {
      // Values are visited last to first, so for {a, b, c} the order is c, b, a, and within each
      // list later inputs come first.
      int val = values[n - 1 - idx];
      int ivs = k ^ ((v | v) ^ (v & 0x316)) + (v ^ Integer.reverseBytes(v));
      int rot = s & 0x1f;
      v = Integer.rotateLeft(s, rot) - (ivs >>> (seed & 0x1f));
      k = ((ivs & 0x5b) ^ (seed | ivs)) + s * v;
      for (int r = 3; r >= 0; r--) {
        if (v - k > r) {
          v ^= v * s;
        } else {
          v = Integer.rotateRight(s, rot) + ((k | r) ^ (k & 0x7c));
        }
      }
      s -= (k + v) * 801;
      // Masking off the sign bit makes % 5 land in 0..4; without it a negative int would give a
      // remainder such as -7 % 5 = -2.
      int h = ((Integer.rotateLeft(s, 0x12) ^ v ^ k) & 0x7fffffff) % 5;
      List<Integer> arr = buckets.get(h);
      // Lists are created only for the first value that reaches a bucket.
      if (arr == null) {
        arr = new ArrayList<Integer>();
        buckets.put(h, arr);
      }
      // k is the register just updated, so equal input values at different positions can be stored
      // as different numbers.
      arr.add(val ^ k);
    }
    return buckets;
  }


  /**
   * Folds up to 64 characters into two registers; seedIn XOR seed starts k, and the bit-reversed k
   * starts j.
   */
  public int digestText(String text, int seedIn) {
    int k = (seedIn ^ seed);
    int j = Integer.reverse(k) ^ 0x2c5a052a;
    String s = (text == null) ? "" : text;
    int idx = 0;
    int L = Math.min(s.length(), 64);
    while (idx < L) {
      char c = s.charAt(idx);
      for (int r = 0; r < 2; r++) {
        // Compares the rotated k with k as signed ints, so which branch runs depends on how the
        // rotation moves the sign bit.
        if (Integer.rotateRight(k, k & 0x1f) < k) {
          k = 0-((seed + j) * 315);
        } else {
          k = k + Integer.rotateRight(k, k & 0x1f);
        }
      }
      j ^= j >> (k & 0x1f);
      k = k - (j - seed) - (j + 744097066) * 267;
      // The case depends on the top set bit of seed XOR j; the character itself enters only case 0
      // and the step after the switch.
      switch ((Integer.highestOneBit(seed) ^ j) & 3) {
        case 0:
          j -= 744097066 * c + (seed ^ k);
          break;
        case 1:
          k ^= (Integer.bitCount(k) ^ 0x2c5a052a);
          break;
        case 2:
          j -= j - k ^ Integer.rotateLeft(k, 0xa);
          break;
        default:
          j -= Integer.rotateLeft(744097066, seed & 0x1f);
      }
      // Each character is added before multiplying by 47, with wrapping, so the character order
      // matters.
      j = (j + c) * 47;
      idx++;
    }
    // Minus binds tighter than XOR: (rotateLeft(744097266 constant, 1) - j) ^ k.
    return Integer.rotateLeft(744097066, 1) - j ^ k;
  }


  /**
   * Splits the first 64 characters in forward order; a piece ends after a character when bit 2 of
   * the test value is clear.
   */
  public String[] splitOnMarks(String text) {
    int p = Integer.reverse(seed) ^ 0x2c5a03c5;
    int cs = 744096709;
    int g = 0;
    String s = (text == null ? "" : text);
    int lim = Math.min(s.length(), 64);
    List<String> res = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    while (g < lim) {
      char c = s.charAt(g);
      Integer.lowestOneBit(p);
      int d = (cs + seed) * 421;
      int f = cs ^ ((cs + cs) * 419 ^ p - p);
      for (int h = 2; h >= 0; h--) {
        // The register p is reduced on each of the three passes unless the masked seed/p mix
        // equals f, in which case d changes instead.
        if (((seed | p) ^ (p & 0x1c1)) != f) {
          p -= p + d + (f + f) * 463;
        } else {
          d -= Integer.lowestOneBit(h) ^ f ^ f + f;
        }
      }
      cs = f + (p - seed);
      buf.append(c);
      // Additive operators bind tighter than XOR: (rotateLeft(cs, 28) - p) ^ (d + (d >> (c &
      // 0x1f))), then bit 2 is tested.
      if (((Integer.rotateLeft(cs, 0x1c) - p ^ d + (d >> (c & 0x1f))) & 4) == 0) {
        res.add(buf.toString());
        buf = new StringBuilder();
      }
      g++;
    }
    if (buf.length() > 0) res.add(buf.toString());
    return res.toArray(new String[res.size()]);
  }


  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix drawn from the
   * mix; LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int i =  Integer.bitCount(seed) ^ 0x2c5a06c4;
    int g =  744097476;
    int h =  seed;
    int n =  (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < n; idx++) {
      String tk = tokens[idx];
      // A null token mixes as hash 0 and contributes an empty string to its key.
      int hc =  (tk == null) ? 0 : tk.hashCode();
      i ^= (Integer.reverseBytes(h) ^ h) + (Integer.highestOneBit(g) ^ i);
      switch ((g ^ i) & 3) {
        case 0:
          h = (h + g) * 777 - (h + g);
          break;
        case 1:
          g ^= Integer.reverse(g) ^ i;
          break;
        default:
          h = seed * i;
      }
      g = g + (g - hc);
      h = h ^ (Integer.rotateLeft(g, seed & 0x1f));
      for (int r = 3; r >= 0; r--) {
        g ^= i - g ^ ((seed | g) ^ (g & 0x295));
        i += Integer.reverse(r) ^ h ^ (g ^ r);
      }
      // The suffix is a 5-bit value written as hex, so it is "0" to "1f"; for example "ab" with
      // value 26 becomes "ab1a". Tokens equal after trimming are merged only when their suffixes
      // also match.
      String key =  ((tokens[idx] == null) ? "" : tokens[idx].trim()) + Integer.toHexString((Integer.rotateLeft(g, 0x16) - i ^ h) & 0x1f);
      Integer cur = freq.get(key);
      // A new key starts at 1 and a repeated key adds 1.
      freq.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return freq;
  }


  /**
   * Runs Euclid's algorithm on the two argument magnitudes, each raised by a mask-derived offset,
   * then XORs the result with a seed-derived mask.
   */
  public long gcdLong(int m, int nVal) {
    int c = m ^ nVal ^ seed;
    int d = Integer.reverse(c) ^ 0x2c5a0586;
    int o = d ^ Integer.highestOneBit(m) ^ 744097158 + d;
    int l = o - (o + seed ^ (744097158 + c) * 771);
    if (c >> (seed & 0x1f) != c) {
      l ^= 377577856 - 744097158 * c;
    }
    Integer.rotateLeft(c, m & 0x1f);
    int e = l ^ l >> (l & 0x1f);
    int p = (seed + c) * 413;
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
    // negative int, and adding (c & 0xff) + 1 keeps a at least 1; b is built the same way.
    long a = Math.abs((long) m) + (c & 0xff) + 1L;
    long b = Math.abs((long) nVal) + (p & 0xff) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (true) {
      // Example with a = 12, b = 18: the first pass gives a = 18, b = 12; the next gives a = 12, b
      // = 6; the next gives a = 6, b = 0; the last returns prev = 6 XOR the mask.
      long prev = a;
      a = b;
      if (a == 0L) {
        // The int mask c ^ (rotateLeft(p, 10) - e) is sign-extended to long when XORed with prev,
        // so a negative mask sets all upper 32 bits.
        return prev ^ (c ^ Integer.rotateLeft(p, 0xa) - e);
      }
      // Both values are positive, so the remainder is in 0..a-1; b strictly shrinks and the loop
      // ends.
      b = prev % a;
    }
  }


  /**
   * Splits the first 64 characters in forward order, ending a piece after a character whenever bit
   * 0 of the test value is clear.
   */
  public String[] splitByParity(String text) {
    int i = seed;
    int j = Integer.reverseBytes(i) ^ 0x2c5a05d2;
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    List<String> r = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int k = 0;
    while (k < len) {
      char c = s.charAt(k);
      int a = i - (Integer.bitCount(c) ^ 0x2c5a05d2);
      // Parsed as (a * a) ^ (744097234 >> (j & 0x1f)), an arithmetic shift of a positive constant.
      int sq = a * a ^ 744097234 >> (j & 0x1f);
      for (int t = 0; t < 3; t++) {
      }
      i = sq ^ (j + j ^ Integer.rotateRight(j, 0x12));
      sb.append(c);
      // Additive first: ((rotateLeft(744097234, 9) - j) ^ i) & 1.
      if (((Integer.rotateLeft(744097234, 9) - j ^ i) & 1) == 0) {
        r.add(sb.toString());
        sb = new StringBuilder();
      }
      k++;
    }
    if (sb.length() > 0) r.add(sb.toString());
    return r.toArray(new String[r.size()]);
  }


  /**
   * Scales each of up to 32 values by a factor from the mix, divided by another, so out[idx] = val
   * * f / d.
   */
  public double[] scaleDoubles(double[] values) {
    int m = Integer.reverseBytes(seed) ^ 0x2c5a0629;
    int v = seed;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      double val = values[idx];
      Double.doubleToLongBits(val);
      int mix = m - seed - Integer.rotateLeft(m, 9);
      m = mix + ((seed | mix) ^ (mix & 0x363));
      v -= v >> (m & 0x1f);
      for (int q = 0; q < 4; q++) {
        m -= (v ^ m) + (m + 744097321) * 457;
      }
      // & 0x7f gives 0..127, so f is 1.0 to 128.0; casting m to double before Math.abs avoids the
      // Integer.MIN_VALUE case, and d is at least 1.0, so there is no division by zero. For
      // example, val 2.0, f 4.0, m -3 give 2.0 * 4.0 / 4.0 = 2.0; NaN and infinities pass through
      // by IEEE rules.
      out[idx] = val * (((Integer.rotateLeft(744097321, 0x19) + m ^ v) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }


  /**
   * Copies every entry, with no cap, into a new LinkedHashMap in the input's iteration order. Each
   * key becomes prefix + key + hex suffix and each value becomes String.valueOf(value). A null map
   * gives an empty map and a null prefix counts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int p =  Integer.bitCount(seed) ^ 0x2c5a0316;
    int q =  744096534;
    int r =  seed;
    Map<String, String> res = new LinkedHashMap<String, String>();
    if (in == null) return res;
    String pre = (prefix == null) ? "" : prefix;
    Iterator<Map.Entry<String, String>> it =  in.entrySet().iterator();
    while (it.hasNext()) {
      int[] arr = new int[2];
      Map.Entry<String, String> e = it.next();
      // String.valueOf turns a null key into "null", so it still hashes and receives a suffix.
      String key =  String.valueOf(e.getKey());
      int kh =  key.hashCode();
      p ^= Integer.bitCount(q) ^ q;
      int scratch = q + (seed + r);
      int shift = scratch & 0x1f;
      int a = r - (r << shift);
      arr[0] = Integer.lowestOneBit(kh) ^ scratch;
      arr[1] = scratch << shift;
      for (int ui = 0; ui < arr.length; ui++) {
        p ^= (arr[ui] ^ p) + (scratch >>> (a & 0x1f));
      }
      int b = a - p * a;
      // Wrapping subtraction cancels, so r equals scratch for every b.
      r = b - (b - scratch);
      q = scratch - (seed + r) * 661;
      // toHexString prints the whole int unsigned, so the suffix has 1 to 8 lowercase digits; for
      // example, -1 gives "ffffffff".
      String newKey = key + Integer.toHexString(Integer.rotateLeft(q, 0x2) + p ^ r);
      String newVal = String.valueOf(e.getValue());
      // If two entries produce the same final key, the later value replaces the earlier, while
      // LinkedHashMap keeps the first insertion position.
      res.put(pre + newKey, newVal);
    }
    return res;
  }


  /**
   * Returns min(64, max(0, amount)) longs: a negative amount gives an empty list and 100 gives 64.
   */
  public List<Long> generateLongs(int amount) {
    int i = 744097269;
    // amount also seeds g through bitCount(seed ^ amount), so different amounts can yield
    // different sequences.
    int g = Integer.bitCount(seed ^ amount) ^ 0x2c5a05f5;
    List<Long> out = new ArrayList<Long>();
    int R = Math.min(64, Math.max(0, amount));
    for (int idx = 0; idx < R; idx++) {
      int low = Integer.lowestOneBit(i) ^ i;
      int sh = idx & 0x1f;
      int t = low ^ Integer.rotateLeft(g, sh);
      int h = t - (i + t);
      int ish = i & 0x1f;
      int m = ((h & 0xa3) ^ (h | i)) - (i << ish);
      int l = g ^ Integer.rotateLeft(i, sh) - Integer.rotateLeft(g, ish);
      int next;
      // m * idx wraps; at idx 0 the test is 0 < 0, which is false, so the first element always
      // takes the else branch.
      if (m * idx < idx) {
        int top = i - (Integer.highestOneBit(seed) ^ i);
        next = top ^ (m ^ top) - ((l | top) ^ (l & 0x1a0));
      } else {
        next = i - (l >>> (m & 0x1f));
      }
      i = next ^ ((seed | m) ^ (m & 0x20f));
      g = l + ((i ^ i) + (m + idx));
      // The upper half comes from m ^ (rotateLeft(i, 7) - g) and the lower half from i. Masking
      // with 0xFFFFFFFFL stops a negative i from sign-extending; for example, i = -1 adds
      // 0x00000000FFFFFFFF rather than all ones.
      out.add((long) (m ^ Integer.rotateLeft(i, 7) - g) << 32 ^ (i & 0xFFFFFFFFL));
    }
    return out;
  }


  /**
   * Folds up to 32 longs, read last to first, into two registers and packs them into one long.
   */
  public long foldLongs(long[] data) {
    int base = seed;
    int fold = Integer.reverseBytes(base) ^ 0x2c5a056b;
    int acc = 744097131;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long lVal = data[n - 1 - idx];
      // XORing the high half onto the low half means both halves of each long reach the int mix.
      int iV = (int) (lVal ^ lVal >>> 32);
      for (int step = 0; step < 3; step++) {
        if (Integer.rotateRight(acc, base & 0x1f) <= step) {
          acc ^= (fold + base) * 473 ^ ((base | acc) ^ (base & 0xab));
        } else {
          acc = fold * step;
        }
      }
      int t = (Integer.reverseBytes(seed) ^ fold) + (base - seed);
      acc = t ^ ((iV | fold) ^ (fold & 0x214)) - (t << (fold & 0x1f));
      // fold carries this element's acc into the next element.
      fold ^= acc;
    }
    // Same packing as the other long results: the upper half is from the mix and the lower half is
    // acc masked to avoid sign extension.
    return (long) (Integer.rotateLeft(acc, 0x1d) - fold ^ base) << 32 ^ (acc & 0xFFFFFFFFL);
  }


  /**
   * Straight-line scramble of one int with a fixed three-round loop.
   */
  public int mixInt(int n) {
    int j = seed ^ n;
    int g = (Integer.reverseBytes(j) ^ 0x2c5a0541);
    int h = 0x2c5a0541 ^ (j * n ^ g - j);
    int k = h ^ (Integer.reverseBytes(n) ^ h ^ j - h);
    int t = j + (j * j);
    int w = Integer.reverseBytes(n) ^ g + h * j;
    int a = 3;
    // a-- > 0 starting at 3 runs the body exactly three times, with a going 2, 1, 0.
    while (a-- > 0) {
      if ((Integer.lowestOneBit(w) ^ k) < t) {
        k -= (Integer.highestOneBit(seed) ^ t) + ((k | w) ^ (k & 0xbc));
      } else {
        k += Integer.highestOneBit(seed) ^ w;
      }
    }
    return w ^ (t ^ Integer.rotateLeft(k, 17));
  }


  /**
   * Counts up to 32 tokens with the same trimmed-token-plus-hex-suffix key scheme as countTokens,
   * but with its own mix.
   */
  public Map<String, Integer> tallyKeys(String[] arr) {
    int j = seed;
    int i = Integer.reverse(j) ^ 0x2c5a0634;
    int q = 744097332;
    int b = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < b; idx++) {
      String toke = arr[idx];
      int hv = (toke == null) ? 0 : toke.hashCode();
      j = (j + (seed ^ q)) >>> (q & 0x1f) ^ i * i;
      // t-- > 0 starting at 4 runs the body with t = 3, 2, 1, 0.
      for (int t = 4; t-- > 0;) {
        int u = q + (i >>> (hv & 0x1f));
        q = u - (i - t ^ (u + t) * 337);
      }
      j = j - (seed * q - i * q);
      String k = ((toke == null) ? "" : toke.trim()) + Integer.toHexString((Integer.rotateLeft(q, 0x16) - i ^ j) & 0x1f);
      Integer prev = counts.get(k);
      counts.put(k, (prev == null) ? 1 : (1 + prev));
    }
    return counts;
  }


  /**
   * Hashes up to 32 longs in forward order into a packed long.
   */
  public long hashLongs(long[] vals) {
    int i = seed;
    int g = Integer.reverse(i) ^ 0x2c5a037a;
    int h = 744096634;
    int l = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int idx = 0; idx < l; idx++) {
      long val = vals[idx];
      int tt = i + i;
      // In wrapping arithmetic, tt * 879 + tt * 545 equals tt * 1424.
      i = i ^ ((tt * 879) + (tt * 545));
      // g restarts from each value's folded halves mixed with h and i, so the earlier g is
      // replaced, not accumulated.
      g = (int) (val ^ val >>> 32) ^ h ^ ((h | i) ^ (h & 0x345));
      for (int t = 2; t-- > 0;) {
        h = h + ((i + h) * 957);
        g += (i << (g & 0x1f)) ^ (h + t);
      }
    }
    return (long) (Integer.rotateLeft(h, 0x10) - g ^ i) << 32 ^ (h & 0xFFFFFFFFL);
  }


  /**
   * Straight-line scramble of one int.
   */
  public int scrambleInt(int n) {
    int a = seed ^ n;
    int b = n + 744096547;
    // Shift binds looser than addition, so ((bitCount(a) ^ C) - -1810589922) is shifted by a &
    // 0x1f; subtracting the negative constant adds it. The result is added to a and then XORed
    // with b * 947.
    a = b * 947 ^ a + (1488193094 + ((Integer.bitCount(a) ^ 0x2c5a0323) - -1810589922 << (a & 0x1f)));
    // Clears the highest set bit of a; for example, 12 (binary 1100) becomes 4, and 0 stays 0.
    int d = Integer.highestOneBit(a) ^ a;
    int ml = 744096547;
    int h = Integer.rotateLeft(ml, 0x3) - d ^ 0x2c5a0323;
    return a ^ Integer.rotateLeft(h ^ h * h + (seed ^ a), 0x1e) - (0x2c5a0323 ^ n);
  }


  public int combineInts(int m, int n) {
    int[] parts = new int[2];
    int i = n ^ m ^ seed;
    int j = Integer.reverseBytes(i) ^ 0x2c5a031b;
    parts[0] = j * m;
    // i - i is 0, so the second pass over parts mixes in only the constant.
    parts[1] = (i - i);
    for (int idx = 0; idx < parts.length; idx++) {
      j = (j ^ 0x2c5a031b) + ((parts[idx] + 744096539) * 389) ;
    }
    for (int s = 0; s < 2; s++) {
      // Signed comparison of j with the constant picks the branch on each of the two passes.
      i ^= 744096016 > j ? j + 744096539 ^ (Integer.reverse(seed) ^ i)
          : ((i | i) ^ (i & 0x2d5)) - (i >>> (seed & 0x1f));
    }
    int acc = m * i ^ Integer.rotateLeft(i, seed & 0x1f);
    return Integer.rotateLeft(acc - (Integer.reverse(acc) ^ j), 0x15) ^ i ^ j;
  }


  /**
   * Splits the first 64 characters, read from last to first, ending a piece whenever bits 1 and 2
   * of the test value are both clear.
   */
  public String[] splitByMask(String text) {
    int c =  seed;
    int y =  (0x2c5a03c5 ^ Integer.reverse(c));
    int b =  0;
    String t = (text == null) ? "" : text;
    int end = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    while (b < end) {
      char ch = t.charAt(end - 1 - b);
      int m = (seed | c) ^ (c & 0x291);
      int o =  3;
      while (o-- > 0) {
        // Parsed as (c - (m - seed)) ^ (y >>> (y & 0x1f)).
        c = c - (m - seed) ^ y >>> (y & 0x1f);
      }
      int sh = m & 0x1f;
      for (int q = 0; q < 4; q++) {
        y ^= (y >>> sh) - Integer.rotateRight(m, c & 0x1f);
      }
      int r = Integer.rotateLeft(m, ch & 0x1f) + Integer.rotateRight(c >>> (y & 0x1f), c & 0x1f);
      c = (r | r) ^ (r & 0x50);
      y = c ^ m ^ r;
      buf.append(ch);
      if (((Integer.rotateLeft(m, 28) + y ^ c) & 0x6) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
      b++;
    }
    // b - b is 0, so this keeps only a non-empty trailing piece.
    if (buf.length() > (b - b)) parts.add(buf.toString());
    return parts.toArray(new String[parts.size()]);
  }


  /**
   * Returns the last index of at most 32 elements whose derived value equals key, or -1 if none
   * does or the array is empty or null; the derived value depends on the element, its position and
   * all earlier elements.
   */
  public int lastMatchIndex(int[] arr, int key) {
    int start = seed ^ key;
    int b =  744096519;
    int a =  (Integer.reverseBytes(start) ^ 0x2c5a0307);
    int c =  arr == null ? 0 : Math.min(arr.length, 32);
    int bestIdx =  -1;
    for (int i = 0; i < c; i++) {
      int iv = arr[i];
      int mix =  a + (Integer.rotateLeft(b, b & 0x1f));
      b ^= (start ^ iv) + (start - b);
      int d = mix - (b ^ seed);
      a = d - (start * d + (start ^ b));
      int sh = b & 0x1f;
      // When sh is 2 or more, the shifted value's low two bits are zero and case 0 runs; with sh =
      // 1 only 0 or 2 are possible, and only sh = 0 can reach cases 1 and 3.
      switch ((start << sh) & 3) {
        case 0:
          a += b - seed ^ ((a | iv) ^ (a & 0x359));
          break;
        case 1:
          a ^= (seed | b) ^ (b & 0xd9) ^ a * a;
          break;
        case 2:
          b -= Integer.rotateLeft(a, sh);
          break;
        default:
          a += (start + b) * 367 - Integer.rotateLeft(b, sh);
      }
      Integer.lowestOneBit(iv);
      for (int y = 0; y < 3; y++) {
        a = Integer.rotateLeft(a, a & 0x1f) + (start + b);
      }
      start -= (Integer.highestOneBit(seed) ^ start) + ((seed | b) ^ (b & 0x2d));
      // A later match overwrites bestIdx, so the scan always runs to the end.
      if ((Integer.rotateLeft(b, 13) + a ^ start) == key) bestIdx = i;
    }
    return bestIdx;
  }


  /**
   * Builds up to 32 ints from the running mix, one per input position, then insertion-sorts them
   * in the requested direction.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int h = seed;
    int i =  Integer.reverse(h) ^ 0x2c5a05c4;
    int j =  744097220;
    int k =  (values == null) ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[k];
    int m = 0;
    while (m < k) {
      int n = values[m];
      int idx = 0;
      while (idx < 4) {
        if ((j - i) >= (1 + 2)) {
          h += Integer.highestOneBit(j) ^ h;
        } else {
          i = (i - (Integer.rotateLeft(j, j & 0x1f) + ((j | seed) ^ (j & 0x3d8))));
        }
        idx++;
      }
      for (int r = 0; r < 4; r++) {
        if ((Integer.reverseBytes(h) ^ j) >= 3) {
          i ^= Integer.lowestOneBit(seed) ^ h;
        } else {
          h ^= Integer.reverse(i) ^ h;
        }
      }
      h = (h ^ j + i + (seed + h) * 65) - (Integer.bitCount(j) ^ j);
      j = j - (Integer.lowestOneBit(j) ^ j);
      sorted[m] = (Integer.rotateLeft(j, 0x6) ^ h ^ i);
      m++;
    }
    // Insertion sort with strict comparisons keeps equal values in arrival order. For example,
    // ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
    for (int r = 1; r < k; r++) {
      int key = sorted[r];
      int u = r - 1;
      // descending flips the test to <, so larger values move toward the front.
      while (u >= 0 && (descending ? sorted[u] < key : sorted[u] > key)) {
        sorted[u + 1] = sorted[u];
        u--;
      }
      sorted[u + 1] = key;
    }
    return sorted;
  }


  /**
   * Counts up to 32 tokens with the trimmed-token-plus-hex-suffix key scheme, using its own mix of
   * mx, my and mz.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int mx = seed;
    int my = Integer.reverseBytes(mx) ^ 0x2c5a036a;
    int mz = 744096618;
    int c = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
    int i = 0;
    while (i < c) {
      String tk = arr[i];
      int hv =  (tk == null) ? 0 : tk.hashCode();
      int mixed;
      // Signed comparison: the mixed value is at most 8 only in rare cases, including every
      // negative result.
      if (((my | mz) ^ (my & 0x4b)) <= 8) {
        mz = my ^ mx;
        mixed = mx ^ Integer.reverseBytes(my) ^ my + my;
      } else {
        mixed = seed ^ mz;
      }
      // The shift distance comes from the token's hash, so this is where the token's text enters
      // the mix.
      mx = (mz >> (hv & 0x1f)) + (mz - mz);
      my = mx - (mixed ^ my) + (mz - hv);
      String keyStr = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(mz, 0x1e) - my ^ mx) & 0x1f);
      Integer prev = freq.get(keyStr);
      int next = (prev == null) ? 1 : (prev + 1);
      freq.put(keyStr, next);
      i = i + 1;
    }
    return freq;
  }


  /**
   * Spreads up to 64 characters, read from last to first, over 12 counters. Each character adds 1
   * to 4, so for n characters the counters sum to between n and 4n; empty text leaves all zeros.
   */
  public int[] bucketCounts(String text) {
    int hh = seed;
    int x =  Integer.bitCount(hh) ^ 0x2c5a037c;
    int yy =  744096636;
    String t = (text == null) ? "" : text;
    int end = Math.min(t.length(), 64);
    int j = 0;
    int[] buckets = new int[12];
    while (j < end) {
      char cc = t.charAt(end - 1 - j);
      int adj = x - (yy >>> (yy & 0x1f));
      // Case 1 leaves the registers untouched for this character.
      switch (((hh ^ cc) & 0x3)) {
        case 0:
          yy -= (Integer.reverse(seed) ^ adj) - ((adj | hh) ^ (hh & 0x399));
          break;
        case 1:
          break;
        default:
          hh -= Integer.highestOneBit(seed) ^ yy;
      }
      int shifted = yy >> (seed & 0x1f);
      int d =  shifted - (seed ^ shifted);
      int[] arr =  {cc + hh, yy * d, d + yy};
      int kk =  0;
      while (kk < 3) {
        yy -= (arr[kk] | (d)) ^ (d & 0x63);
        kk++;
      }
      x = (Integer.bitCount(seed) ^ hh) + d;
      yy += (Integer.lowestOneBit(hh) ^ hh) + ((hh | hh) ^ (hh & 0xa6));
      // Clearing the sign bit before % 12 keeps the index in 0..11.
      int idx = ((Integer.rotateLeft(yy, 5) ^ hh ^ x) & 0x7fffffff) % 12;
      // x & 0x3 is 0..3, so each step adds 1 to 4.
      buckets[idx] += (1 + (x & 0x3));
      j++;
    }
    return buckets;
  }


  /**
   * Produces one mixed int per input for at most 32 values.
   */
  public int[] mixIntArray(int[] vals) {
    int n =  (vals == null) ? 0 : Math.min(vals.length, 32);
    int v =  seed;
    int t =  Integer.bitCount(v) ^ 0x2c5a06ab;
    int u =  744097451;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int w = vals[i];
      int s = t ^ ((t | w) ^ (t & 0x105));
      // Parsed as v ^ (v << (seed & 0x1f)).
      int p = v ^ v << (seed & 0x1f);
      u += Integer.rotateLeft(u, w & 0x1f) ^ Integer.rotateLeft(p, u & 0x1f);
      for (int x = 0; x < 3; x++) {
        u = s * w;
        p = u * s;
      }
      v = p * seed;
      t = s - (s + s) * 607;
      // Parsed as (rotateLeft(u, 16) + t) ^ v.
      out[i] = Integer.rotateLeft(u, 0x10) + t ^ v;
    }
    return out;
  }


  /**
   * Folds up to 32 longs in forward order into three registers and packs two of them into a long.
   */
  public long checksumLongs(long[] arr) {
    int aa =  seed;
    int bb =  Integer.reverse(aa) ^ 0x2c5a03bf;
    int cc =  744096703;
    int dd =  (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int m = 0; m < dd; m++) {
      long q = arr[m];
      int z = (int)(q ^ (q >>> 32));
      int mix =  ((aa + cc) * 541);
      cc = (bb ^ cc) - (cc ^ Integer.reverseBytes(z));
      bb = bb + cc * bb;
      // Minus binds tighter than &, so the case is (bb - cc) & 3.
      switch (bb - cc & 0x3) {
        case 0:
          cc += seed ^ mix;;
          break;
        case 1:
          // x ^ x is 0, so this case sets bb to zero.
          bb = (bb ^ bb);;
          bb = bb ^ bb;;
          break;
        default:
          mix += (mix | bb) ^ (mix & 0xdc);;
      }
      aa = mix ^ (z * mix) - ((seed + mix) * 557);
    }
    // The upper half is (rotateLeft(cc, 12) + bb) ^ aa and the lower half is cc masked against
    // sign extension.
    return (long)(Integer.rotateLeft(cc, 0xc) + bb ^ aa) << 32 ^ (cc & 0xFFFFFFFFL);
  }


  /**
   * Each output is the running XOR of all per-element contributions so far: with contributions x0
   * and x1, out[0] = x0 and out[1] = x0 ^ x1.
   */
  public long[] cumulativeLongs(int[] data) {
    int m = Integer.bitCount(seed) ^ 0x2c5a06a4;
    int i = 744097444;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[count];
    long running = 0;
    for (int idx = 0; idx < count; idx++) {
      int v = data[idx];
      int n = (Integer.rotateRight(i, seed & 0x1f) ^ (i * m));
      int w = m - ((i | n) ^ (i & 0x118));
      if (Integer.rotateLeft(i, w & 0x1f) <= n) {
        int sh = v & 0x1f;
        // The low five bits of the input value set the shift distance in this branch.
        i += w >> sh;
        w += Integer.rotateLeft(n, sh) - (w - v);
      } else {
        i += (i + i) * 403;
      }
      int m2 = w >> (i & 0x1f) ^ n << (w & 0x1f);
      m = m2 << (seed & 0x1f);
      running ^= (long) (m2 ^ Integer.rotateLeft(i, 0x14) + m) << 32 ^ (i & 0xFFFFFFFFL);
      out[idx] = running;
    }
    return out;
    }


  /**
   * Mixes two ints with seed through fixed loops.
   */
  public int mixPair(int a, int b) {
    int yy =  b ^ a ^ seed;
    int j = 744097294;
    int zz =  Integer.reverse(yy) ^ 0x2c5a060e;
    // The second slot is the constant also used to start j.
    int vals[] =  {Integer.rotateRight(yy, a & 0x1f), 744097294};
    for (int i = 0; i < vals.length; i++) {
      j = (j - (zz - vals[i]));
    }
    int m = Integer.reverseBytes(zz) ^ j ^ Integer.rotateLeft(j, j & 0x1f);
    for (int q = 0; q < 4; q++) {
      zz ^= (m << (seed & 0x1f)) - ((seed | zz) ^ (zz & 0x3c9));
      j ^= (j + m) * 783;
    }
    int k = (j + a) * 821 ^ j;
    // Additive operators first: ((k - a) ^ (seed + k)) ^ (rotateLeft(k, 29) - zz).
    return k - a ^ seed + k ^ Integer.rotateLeft(k, 0x1d) - zz;
  }


  public int mixSeeded(int n) {
    // A new IntegerHasher is created on every call; its result h feeds both the start of x and the
    // final combination.
    int h = new IntegerHasher().mixIntOne(n);
    int x = seed ^ h;
    int rev = Integer.reverse(x);
    int z = 744096821;
    int y = rev ^ 0x2c5a0435;
    for (int t = 0; t < 3; t++) {
      x ^= Integer.rotateLeft(744096821, x & 0x1f);
    }
    int w = rev ^ y;
    for (int c = 0; c < 3; c++) {
      // x * seed wraps and is compared as a signed int with the pass number 0, 1 or 2.
      if (x * seed < c) {
        z = (z >> (z & 0x1f)) + ((seed + x) * 177);
      } else {
        w -= Integer.rotateRight(w, seed & 0x1f) + (z >>> (seed & 0x1f));
      }
    }
    return Integer.rotateLeft(z ^ (x + h) * 305, 20) + w ^ x * h;
  }


  /**
   * Mixes two ints with seed through a three-round loop.
   */
  public int blendPair(int a, int b) {
    int c = b ^ (a ^ (seed));
    int d = Integer.bitCount(c) ^ 0x2c5a03ab;
    int e = 3;
    while (e-- > 0) {
      // Signed comparison of seed ^ c with d picks which register changes on each of the three
      // passes.
      if ((seed ^ c) <= d) {
        c += 1548317753 - (Integer.reverse(d) ^ c);
      } else {
        d -= d + d ^ Integer.rotateRight(c, c & 0x1f);
      }
    }
    // Parsed as 0x59023ca ^ (d + ((a ^ c) + d * 744096683)).
    int f = 0x59023ca ^ d + ((a ^ c) + d * 744096683);
    return c ^ Integer.rotateLeft(744096683 - (Integer.lowestOneBit(seed) ^ c ^ f * 744096683), 0x3) - f;
  }


  /**
   * Mixes two ints with seed; one signed test picks which register is adjusted first.
   */
  public int spreadPair(int x, int y) {
    int qq =  (Integer.reverse(y ^ x ^ seed) ^ 0x2c5a0486);
    int rr =  744096902;
    int sum =  Integer.highestOneBit(x) ^ qq;
    if ((sum + seed) * 303 < sum) {
      rr = 744096902 - ((Integer.reverse(seed) ^ sum) - (seed + 744096902) * 757);
    } else {
      qq -= 0x2c5a0486 ^ sum;
    }
    int u =  rr ^ ((seed | sum) ^ (sum & 0x167)) + Integer.rotateRight(qq, qq & 0x1f);
    Integer.rotateRight(sum, sum & 0x1f);
    // iters is 1 + 1 = 2, so the loop adds 2 * sum twice, a total of 4 * sum with wrapping.
    int iters =  (2 - 1) + (3 - 2);
    while (iters-- > 0) {
      u =  u + (sum + sum);
    }
    int t = sum ^ (u + sum) * 715 - qq * sum;
    return t * seed ^ Integer.rotateLeft(u, 0x5) - (qq - (u + t) * 759);
  }


  /**
   * Splits the first 64 characters, read from last to first, ending a piece whenever bit 1 of the
   * test value is clear.
   */
  public String[] splitOnHash(String text) {
    int cc =  seed;
    int aa =  Integer.bitCount(cc) ^ 0x2c5a0390;
    int bb =  744096656;
    String s = (text == null) ? "" : text;
    int lim = Math.min(s.length(), 64);
    int idx = 0;
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    while (idx < lim) {
      char c = s.charAt(lim - 1 - idx);
      if (Integer.rotateRight(aa, aa & 0x1f) >= bb) {
        bb -= cc * cc;
        cc -= aa ^ aa;
      } else {
        aa -= (aa + cc) * 143;
      }
      int d = aa + (seed + aa) * 61;
      // d ^ d is 0, so z is 0.
      int z = d ^ d;
      int e = cc - (z - ((cc | bb) ^ (cc & 0x26f)));
      bb ^= (bb + c) * 799 ^ (e ^ c);
      cc = e + (d >> (d & 0x1f));
      // Runs with reps = 1 and then 0.
      for (int reps = 1; reps >= 0; reps--) {
        if ((Integer.reverse(reps) ^ cc) > 4) {
          cc -= (Integer.reverseBytes(d) ^ cc) + (seed + cc) * 575;
        } else {
          cc += cc + reps + (Integer.lowestOneBit(cc) ^ cc);
        }
      }
      aa = d + bb + z;
      sb.append(c);
      if (((Integer.rotateLeft(bb, 28) ^ cc ^ aa) & 0x2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
      idx++;
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }


  /**
   * Folds up to 32 longs, read last to first, into three registers and packs them into a long.
   */
  public long digestLongs(long[] vals) {
    int ii =  seed;
    int gg =  Integer.bitCount(ii) ^ 0x2c5a0559;
    int hh =  744097113;
    int kk =  (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int idx = 0; idx < kk; idx++) {
      long q = vals[kk - 1 - idx];
      int w = (int) (q ^ q >>> 32);
      // Multiplication binds tighter than &, so the case is (gg * w) & 3.
      switch (gg * w & 0x3) {
        case 0:
          ii -= gg - w - (hh >> (gg & 0x1f));
          break;
        case 1:
          hh ^= Integer.rotateLeft(ii, ii & 0x1f) - (hh >> (w & 0x1f));
          break;
        default:
          hh = gg << (ii & 0x1f);
      }
      int r;
      if (hh - seed >= hh) {
        r = gg - ((Integer.lowestOneBit(seed) ^ hh) + (Integer.reverse(hh) ^ gg));
        hh ^= Integer.reverseBytes(seed) ^ r;
      } else {
        r = gg ^ w * ii;
      }
      int m = r ^ (hh + ((Integer.bitCount(r) ^ r) - Integer.rotateRight(hh, seed & 0x1f))) * ii;
      // ii ^ ii is 0, so p is m shifted left by its own low five bits.
      int p = (m << (m & 0x1f)) + (ii ^ ii);
      gg = m - (Integer.highestOneBit(ii) ^ p);
      hh = p + ii + p * gg;
    }
    return (long)(Integer.rotateLeft(hh, 0x16) ^ ii ^ gg) << 32 ^ (hh & 0xFFFFFFFFL);
  }


  /**
   * Same kind of forward split as the array-returning splitters, but the ArrayList is returned
   * directly.
   */
  public List<String> splitToList(String text) {
    int wz = seed;
    int qx =  Integer.bitCount(wz) ^ 0x2c5a049a;
    int yx =  744096922;
    int tx =  0;
    String sx = (text == null) ? "" : text;
    int L = Math.min(sx.length(), 64);
    List<String> outx = new ArrayList<String>();
    StringBuilder bx = new StringBuilder();
    while (tx < L) {
      char c = sx.charAt(tx);
      yx ^= Integer.reverse(yx) ^ qx;
      int m = (qx ^ wz) - wz * seed;
      switch ((yx - yx) & 0x3) {
        case 0:
          yx = Integer.rotateRight(qx, seed & 0x1f) ^ (yx + seed) * 187;
          break;
        case 2:
          yx = (Integer.highestOneBit(m) ^ m) - (qx ^ c);
          break;
      }
      wz = (yx + c) * 73;
      bx.append(c);
      // Parsed as ((rotateLeft(yx, 19) + qx) ^ wz) & 6, so a piece ends when bits 1 and 2 are both
      // clear.
      if (((Integer.rotateLeft(yx, 0x13) + qx ^ wz) & 0x6) == 0) {
        outx.add(bx.toString());
        bx = new StringBuilder();
      }
      tx++;
    }
    if (bx.length() > 0) outx.add(bx.toString());
    return outx;
  }


  /**
   * Maps each of the first 64 characters to one output character, so the output length equals the
   * capped input length.
   */
  public String encodeText(String text) {
    int aZ = seed;
    int bZ =  Integer.reverseBytes(aZ) ^ 0x2c5a0362;
    int cZ =  744096610;
    String tZ = (text == null) ? "" : text;
    int mZ = Math.min(tZ.length(), 64);
    StringBuilder oZ = new StringBuilder();
    int qZ = 0;
    while (qZ < mZ) {
      char cR = tZ.charAt(qZ);
      int xZ = bZ ^ Integer.reverseBytes(bZ);
      int yZ = aZ + (cZ - cZ);
      bZ = xZ ^ yZ >> (cR & 0x1f);
      int sh = cZ & 0x1f;
      aZ = (yZ + (Integer.rotateRight(bZ, sh) - (bZ >>> (bZ & 0x1f))) + cZ) * 133 + (bZ + bZ);
      switch ((bZ - aZ) & 0x3) {
        case 0:
          bZ += Integer.rotateLeft(aZ, sh) - Integer.rotateLeft(bZ, sh);
          break;
        case 1:
          cZ ^= seed * bZ;
          break;
        case 2:
          cZ ^= seed + aZ;
          break;
        default:
          bZ = (Integer.lowestOneBit(cZ) ^ aZ) - bZ * cZ;
      }
      for (int h = 0; h < 2; h++) {
        // Arithmetic shift by cZ's own low five bits, compared as a signed int with 18.
        if (cZ >> (cZ & 0x1f) <= 18) {
          aZ = cZ * bZ;
        } else {
          cZ += Integer.reverseBytes(h) ^ bZ;
        }
      }
      // & 0x3f keeps the index in 0..63.
      int idx = (Integer.rotateLeft(cZ, 0xf) + bZ ^ aZ) & 0x3f;
      // Adding the space character gives codes 32 to 95; for example, index 33 becomes 'A'.
      oZ.append((char) (idx + ' '));
      qZ++;
    }
    return oZ.toString();
  }
}
