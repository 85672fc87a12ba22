/*
 * Provides keyed, deterministic transforms: int mixers, digests of arrays and grids packed into
 * longs, sequence generators, key-tagging and counting maps, value bucketing, string splitters,
 * double rescalers, byte scramblers and sorters over mixed values. Methods from combineInts
 * through scrambleBytes build their state from salt, and the later ones build it from seed. Both
 * fields are public and mutable, and each call reads them afresh, so changing a field changes
 * every later result. Running state lives only in locals, so calls never affect one another.
 * Inputs are capped first: arrays at 32 elements, strings at 64 chars, grids at 16 by 16 and
 * counts at 0..64.
 */
package app.hash100;

import app.mixing.IntMixer;
import app.hash96.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines over numbers, strings and maps.
 * Every routine is driven by the instance salt; inputs are capped to a small window.
 */
public final class util8 {

  /**
   * Keys every method from combineInts to scrambleBytes. Several of those methods read it again
   * inside their loops, not only at entry, so a caller that reassigns it changes all their later
   * outputs.
   */
  public int salt = 490978;
  /**
   * Set once by the constructor to a fixed constant and final afterwards; no method shown here
   * writes it.
   */
  public final long stamp;
    /**
     * Keys the methods from mixInts onward. Locals named seed in countStrings, prefixKeys,
     * bucketInts, findIndex and generateSequence, and the hashString parameter, shadow this field,
     * so those methods never read it.
     */
    public int seed = 445819;

  /**
   * Only assigns stamp; salt and seed keep their initializer values, so two fresh instances return
   * identical results for identical inputs.
   */
  public util8() {
    stamp = 516684735L;
  }

  /**
   * Mixes a and b with salt into one int. The inputs meet symmetrically only in the first xor; a
   * is then added in again while b is not, so swapping a and b generally changes the result. The
   * branch depends on whether lowestOneBit(y) ^ x equals 20. All arithmetic wraps at 32 bits, and
   * no input value can make it throw.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ salt;
    Integer.reverseBytes(x);
    int y = (x + a) * 149;
    int z = a + y;
    int w = 0x1ecbff62 ^ z;
    int v = w - ((Integer.reverseBytes(x) ^ y) - (w + y));
    if ((Integer.lowestOneBit(y) ^ x) != 20) {
      x = z * 131 - ((x | v) ^ v & 0x101);
    } else {
      y += salt ^ y;
    }
    // The shift amount is y & 0x1f, so it lies in 0..31. Because + binds tighter than ^, the
    // rotated sum is xored with x and y only after the rotation.
    return Integer.rotateLeft((salt ^ y) + (y << (y & 0x1f)), 20) ^ x ^ y;
  }

  /**
   * Counts the first 32 words under tagged keys. Each word's hashCode drives a running state that
   * yields a 5-bit tag. Because that state keeps evolving, the same word can land under different
   * keys at different positions, while words that differ only in surrounding spaces can share one.
   * A null word hashes as 0 and contributes an empty base. The map keeps first-insertion order,
   * and its counts sum to the number of words read. A null array gives an empty map.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int base = salt;
    // This local seed shadows the field, so the result depends on salt and the words alone.
    int seed = 0x1ecbfbc3 ^ Integer.reverse(base);
    int cnt = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      String w = words[i];
      int code = w == null ? 0 : w.hashCode();
      int prod = salt * base;
      int mix;
      // Since prod ^ prod is 0, this branch is taken exactly when seed is zero or negative.
      if ((prod ^ prod) >= seed) {
        mix = prod - (base + code);
        seed = mix - mix - Integer.rotateLeft(mix, seed & 0x1f);
      } else {
        mix = prod ^ seed >> (base & 0x1f);
      }
      int shift = base & 0x1f;
      int t = seed ^ (seed ^ seed) + Integer.rotateLeft(mix, shift);
      seed = t + (code * t ^ (t + t) * 655);
      int tag = (base >>> shift) + ((salt | seed) ^ seed & 0x115) ^ mix;
      for (int r = 0; r < 2; r++) {
        tag = base - seed - (seed >> (seed & 0x1f));
      }
      String raw = words[i];
      // Key is the trimmed word plus a 5-bit hex tag
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(tag, 5) ^ base ^ seed) & 0x1f);
      // The tag is masked to 0..31, so the hex suffix has one digit for 0..15 and two for 16..31.
      // For example, the word " cat " with tag 26 becomes the key "cat1a". An absent key starts
      // from a count of 0, so its first occurrence stores 1.
      int cur = out.containsKey(key) ? out.get(key) : 0;
      out.put(key, cur + 1);
    }
    return out;
  }

  /**
   * Copies src under keys built as prefix + key + a hex tag. The state behind the tag advances
   * with each key's hashCode, so each tag depends on the key and on every earlier key in src's
   * iteration order. Keys and values go through String.valueOf, so a null becomes the text "null".
   * A null map gives an empty map, and a null prefix acts as empty. If two built keys coincide,
   * the later value replaces the earlier.
   */
  public Map<String, String> rekeyWithPrefix(Map<String, String> src, String prefix) {
    int acc = salt;
    Integer.bitCount(acc);
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    int waves = 516684872;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int mixed = waves ^ h;
      waves ^= Integer.rotateRight(mixed, acc & 0x1f);
      int delta = mixed - (mixed + acc);
      acc += acc - delta + (salt + delta) * 561;
      // Integer.toHexString prints the tag as unsigned with no padding, so it has 1 to 8 digits;
      // any negative tag prints all 8.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(waves, 31)
          + (delta - ((h + delta) * 91 ^ (delta + waves) * 439)) ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 chars into chunks. Each char is appended before the cut test, so every
   * chunk is non-empty, and joining the chunks gives that window reversed. For "abcd" the chars
   * arrive as d, c, b, a: a cut after c gives ["dc", "ba"], and no cut gives ["dcba"]. For strings
   * longer than 64, the first 64 chars are reversed and the rest ignored. Null or empty input
   * gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int acc = salt;
    int bits = Integer.bitCount(acc);
    int rp = 516685201;
    int mode = bits ^ 0x1ecbfd91;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    // Walks the string backwards, cutting a chunk whenever the state's low bit is clear
    for (int i = 0; i < win; i++) {
      char ch = s.charAt(win - 1 - i);
      acc ^= (acc | ch) ^ acc & 0x23e;
      // This parses as (rp * rp) & 3, because * binds tighter than &, and it selects which of the
      // updates runs for this char.
      switch (rp * rp & 3) {
        case 0: rp ^= Integer.bitCount(acc); break;
        case 1: acc = Integer.rotateRight(acc, rp & 0x1f) - Integer.rotateRight(mode, mode & 0x1f); break;
        default: acc = acc * ch + Integer.rotateLeft(mode, ch & 0x1f);
      }
      rp += (Integer.bitCount(ch) ^ rp) - (mode + salt) * 847;
      mode = (acc + acc) * 251 - (rp - ch);
      for (int j = 0; j < 2; j++) {
        if ((Integer.reverseBytes(rp) ^ acc) != 26) {
          mode = mode - acc ^ Integer.rotateRight(mode, mode & 0x1f);
        } else {
          rp ^= Integer.reverse(j);
        }
      }
      sb = sb.append(ch);
      // The test parses as ((rotl(rp, 24) + mode) ^ acc) & 1. After a cut, sb is replaced so that
      // the next char starts a fresh chunk.
      if (((Integer.rotateLeft(rp, 24) + mode ^ acc) & 1) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Adds any chars after the last cut; the length check keeps an empty chunk out when the final
    // char itself triggered a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Maps one int to another, keyed by salt. The first branch runs only when x equals (t + t) * 949
   * for the t taken from the bit count of salt ^ x, and only that branch moves k off its starting
   * constant. Neither loop changes k. In the return, x's low five bits set the left shift of k,
   * from 0 to 31 places.
   */
  public int mixValue(int x) {
    int v = salt ^ x;
    int bits = Integer.bitCount(v);
    int k = 516685186;
    int t = bits ^ 0x1ecbfd82;
    int m;
    if ((t + t) * 949 == x) {
      m = t - (((v | t) ^ v & 0x2d1) - (v + 516685186));
      k = 516685186 - Integer.rotateRight(516685186, 2);
    } else {
      m = t - (t - 516685186 ^ ((v | x) ^ v & 0x43));
    }
    for (int r = 0; r < 2; r++) {
      int w = v ^ ((k | k) ^ k & 0xd8) - v * m;
      v = w ^ (Integer.reverse(k) ^ w) - (salt + k);
    }
    int f = m ^ (m + x) * 15 - (Integer.bitCount(m) ^ m);
    return f - salt ^ v + ((f ^ salt) - (k << (x & 0x1f))) ^ Integer.rotateLeft(Integer.reverse(salt) ^ k, 29) + f;
  }

  /**
   * Splits the first 64 chars into chunks, reading from the last char back to the first, so the
   * joined chunks equal that window reversed. The state runs through acc and mode: acc is rotated
   * by the previous mode, then reworked twice with a step built from mode and the char. Null or
   * empty input gives an empty list.
   */
  public List<String> splitSegments(String s) {
    int acc = salt;
    int mode = Integer.reverseBytes(acc) ^ 0x1ecbfe32;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < win; i++) {
      char ch = s.charAt(win - 1 - i);
      int rr = Integer.rotateRight(acc, mode & 0x1f);
      int step = (mode << (ch & 0x1f)) - (0x1ecbfe32 ^ ch);
      acc = rr ^ (rr ^ rr);
      for (int j = 0; j < 2; j++) {
        int d = step + step;
        acc = (acc ^ acc * 516685362 + d) - d * 935;
      }
      mode = step - ((salt | 0x1ecbfe32) ^ 0x202);
      sb = sb.append(ch);
      // Only bit 1 of the combined value decides the cut; bit 0 plays no part.
      if (((Integer.rotateLeft(516685362, 11) ^ acc ^ mode) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Digests up to 32 longs into one long. Each value is folded to 32 bits as v ^ (v >>> 32), and
   * that fold enters only through case 0 of the switch. Later values therefore affect the result
   * only through steps where the switch selects case 0. Null or empty input returns the starting
   * state packed.
   */
  public long mixLongs(long[] nums) {
    int h = salt;
    int bits = Integer.bitCount(h);
    int g = 516685427;
    int k = bits ^ 0x1ecbfe73;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // The int cast keeps the low 32 bits of the fold. For v = 0x0000000100000002 that is 2 ^ 1 =
      // 3.
      int lo = (int) (v ^ v >>> 32);
      switch (3 & Integer.rotateLeft(h, k & 0x1f)) {
        case 0: k = lo * h ^ (k ^ g); break;
        case 1: k = g >> (salt & 0x1f) ^ k; break;
        default: k = ((k | h) ^ k & 0x21d) - k * g;
      }
      int f = h + (Integer.rotateLeft(k, g & 0x1f) ^ ((k | h) ^ k & 0x2e2));
      for (int r = 0; r < 2; r++) {
        if ((k + g) * 783 > 5) {
          k = (f | f) ^ f & 0x16 ^ (f ^ g);
        } else {
          k += Integer.reverse(f) ^ f;
        }
      }
      h = f ^ (k ^ g);
      g = g + (k ^ h ^ h + h) ^ k >> (h & 0x1f);
    }
    // << binds tighter than ^, and & binds tighter than ^, so this is (hi << 32) ^ (g &
    // 0xffffffffL). The high word is rotl(g, 3) ^ h ^ k and the low word is g. The mask stops a
    // negative g from sign-extending into the high word.
    return (long) (Integer.rotateLeft(g, 3) ^ h ^ k) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Turns up to 32 ints into longs. For each element, k and t are updated from salt and the
   * element, then a long is packed with rotl(k, 5) ^ s ^ t in the high word and k in the low word.
   * That long is subtracted from acc, and acc is stored. The output length is min(length, 32), and
   * a null array gives an empty one. The subtraction wraps silently on overflow.
   */
  public long[] expandInts(int[] xs) {
    int s = salt;
    int rb = Integer.reverseBytes(s);
    int k = 516684832;
    int t = rb ^ 0x1ecbfc20;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    // Each slot holds the running total after that element
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int u = t + s * s;
      k = (u + s) * 65 - (Integer.reverseBytes(k + ((s >> (k & 0x1f)) - u * u)) ^ s);
      int o = k | x;
      int d = (k & 0x84 ^ o) - (o ^ k & 5);
      t = d - (((k | k) ^ k & 0x46) - (Integer.reverseBytes(x) ^ d));
      // r runs from 4 down to 1 and feeds both the test and the multiplier, so each pass can take
      // a different arm.
      for (int r = 4; r > 0; r--) {
        k ^= (t + r) * 109 >= r ? (t + k) * 781 ^ Integer.rotateLeft(k, x & 0x1f) : t - k;
      }
      if (((s | k) ^ s & 0xe5) > t) {
        t = (k + k) * 693;
      } else {
        t += (s + s) * 747;
      }
      // Precedence makes this (k & 0xffffffffL) ^ ((long) hi << 32). The mask keeps k's sign bit
      // out of the high word.
      acc -= k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 5) ^ s ^ t) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with salt. It fills three terms from x and the derived a, acc and f, xors each
   * term plus a into acc in index order, then returns (rotl(acc, 4) + f) ^ a, since + binds
   * tighter than ^.
   */
  public int mixSingle(int x) {
    int[] parts = new int[3];
    int v = salt ^ x;
    int b = Integer.bitCount(v) ^ 0x1ecbfdd9;
    int a = v ^ b << (b & 0x1f);
    int acc = 516685273 + (a + salt) * 171;
    int d = b - (salt ^ b);
    int f = d - (a + d ^ (acc + a) * 961);
    parts[0] = (a | x) ^ a & 0x121;
    parts[1] = acc - x;
    parts[2] = x * f;
    for (int i = 0; i < 3; i++) {
      acc ^= parts[i] + a;
    }
    return Integer.rotateLeft(acc, 4) + f ^ a;
  }

  /**
   * Builds a running xor chain over up to 32 ints. Each step updates s, t and k; the element
   * enters k directly and also sets shift distances. The step packs rotl(k, 3) ^ s ^ t above k and
   * xors it into acc, so out[i] is the xor of the packed words for elements 0..i. A null array
   * gives an empty result.
   */
  public long[] chainInts(int[] xs) {
    int s = salt;
    int bits = Integer.bitCount(s);
    int k = 516684977;
    int t = bits ^ 0x1ecbfcb1;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // This parses as (s - t) & 3 and selects one of four updates; the default arm handles 3.
      switch (s - t & 3) {
        case 0: s -= t - s ^ s >>> (x & 0x1f); break;
        case 1: k += k; break;
        case 2: t = t ^ Integer.reverseBytes(t) ^ s * s; break;
        default: s ^= t >> (s & 0x1f);
      }
      int u = t ^ (t + s) * 451;
      s = (s + u) * 339;
      int sh = s & 0x1f;
      t = u + ((s << sh) - (s + u));
      k = k + (k >> (x & 0x1f)) ^ (x ^ t ^ t << sh);
      acc ^= (long) (Integer.rotateLeft(k, 3) ^ s ^ t) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Rebuilds the map with keys formed as pref + key + hex tag. Each key's hashCode times s moves
   * seed. A four-round loop then changes s or the tag, depending on whether s >>> (seed & 0x1f) <=
   * seed. s carries over from entry to entry, so each tag depends on every earlier key in
   * iteration order. A null map gives an empty map, a null pref acts as empty, and values go
   * through String.valueOf.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String pref) {
    int s = salt;
    // This local seed shadows the field, so only salt keys the method.
    int seed = 0x1ecbfe0c ^ Integer.reverse(s);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pref == null) pref = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode() * s;
      seed -= h - (seed + salt);
      Integer.rotateRight(seed, salt & 0x1f);
      for (int r = 0; r < 2; r++) {}
      // The tag starts as s with its highest set bit cleared. For s = 0b1011 that is 0b0011; for a
      // negative s, highestOneBit is Integer.MIN_VALUE, so the sign bit is cleared.
      int tag = Integer.highestOneBit(s) ^ s;
      for (int r = 0; r < 4; r++) {
        if (s >>> (seed & 0x1f) <= seed) {
          s -= Integer.highestOneBit(salt) ^ s;
        } else {
          tag -= tag * s ^ (tag + tag) * 463;
        }
      }
      out.put(pref + k + Integer.toHexString(Integer.rotateLeft(tag, 11) - seed ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles as y[i] = x[i] * m / (|gate| + 1), where m is 1..128. The salt-driven
   * state behind m and gate never reads the values, so the factor at each position depends only on
   * salt and the position. NaN and infinite inputs follow IEEE arithmetic through the multiply and
   * divide. A null array gives an empty one.
   */
  public double[] weighDoubles(double[] x) {
    int acc = salt;
    int gate = Integer.bitCount(acc) ^ 0x1ecbff00;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] y = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(x[i]);
      int g = gate + (516685568 >>> (gate & 0x1f));
      int rr = Integer.rotateRight(acc + (((g | g) ^ g & 0x356) + (516685568 << (acc & 0x1f))), g & 0x1f);
      acc = (rr | rr) ^ rr & 0x2d0;
      gate = rr - acc;
      // Example: x = 2.0 with a masked value of 5 and gate = -3 gives 2.0 * 6 / 4 = 3.0. Casting
      // gate to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a
      // negative number, so the divisor is never below 1.
      y[i] = x[i] * (((Integer.rotateLeft(516685568, 13) ^ acc ^ gate) & 0x7f) + 1.0)
          / (Math.abs((double) gate) + 1.0);
    }
    return y;
  }

  /**
   * Builds a running difference over up to 32 ints. Each element updates m and s. The step then
   * subtracts from acc a long packing rotl(k, 15) + m ^ s above k, and stores acc. Subtraction
   * wraps on overflow, and a null array gives an empty result.
   */
  public long[] foldInts(int[] xs) {
    int s = salt;
    Integer.bitCount(s);
    int win = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[win];
    int k = 516684778;
    long acc = 0L;
    for (int i = 0; i < win; i++) {
      int x = xs[i];
      int m = k + x + s * k;
      s -= (k << (k & 0x1f)) + ((x | m) ^ m & 0x3db);
      for (int t = 0; t < 3; t++) {
        // k ^= m ^ k sets k to m on the first pass, and later passes leave it there, so after the
        // loop k equals m.
        k ^= m ^ k;
      }
      acc -= (long) (Integer.rotateLeft(k, 15) + m ^ s) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each of the first 64 chars to one output char, so the output length equals the window
   * length. Each char updates acc, mode and key, which carry forward, so a char's output depends
   * on every earlier char. A null input gives an empty string.
   */
  public String scrambleString(String s) {
    int key = salt;
    int bits = Integer.bitCount(key);
    int acc = 516685233;
    int mode = bits ^ 0x1ecbfdb1;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < win; i++) {
      char c = s.charAt(i);
      for (int r = 0; r < 4; r++) {
        if ((mode ^ r) != 28) {
          acc += acc * acc + (Integer.bitCount(acc) ^ acc);
        } else {
          mode -= Integer.rotateLeft(key, acc & 0x1f) - Integer.rotateRight(acc, salt & 0x1f);
        }
      }
      acc += acc ^ key ^ (Integer.highestOneBit(c) ^ mode);
      mode ^= (c | mode) ^ mode & 0x144;
      int d = key - acc;
      key = d - ((d ^ acc) - ((mode | acc) ^ mode & 0x2ec));
      // Printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(acc, 5) - mode ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes x through a new IntMixer, then with salt, so the result depends on whatever that mixer's
   * mix returns for x. The rest is a fixed run of adds, xors and rotations with no branch.
   */
  public int scramble(int x) {
    int s0 = new IntMixer().mix(x) ^ salt;
    int z = Integer.bitCount(s0) ^ 0x1ecbfe72;
    int b = 0x1ecbfe72 ^ 516685426 - salt;
    int a = z + ((b + z) * 691 + (s0 + b));
    for (int i = 0; i < 2; i++) {}
    int p = Integer.reverse(salt) ^ a;
    int q = p - (a ^ salt);
    return q ^ Integer.rotateLeft(b - (a >> (salt & 0x1f) ^ (a + q) * 5), 20) + a;
  }

  /**
   * Splits the first 64 chars in forward order, so joining the tokens gives that window unchanged.
   * A cut follows a char when the low two bits of the mixed state are both 0. The comparison (key
   * ^ ch) > mode is signed, so the sign of each side matters as well as the size. Null or empty
   * input gives an empty list.
   */
  public List<String> splitTokens(String s) {
    int key = salt;
    int rb = Integer.reverseBytes(key);
    int acc = 516685349;
    int mode = rb ^ 0x1ecbfe25;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < win; i++) {
      char ch = s.charAt(i);
      int u = mode + ((acc | key) ^ acc & 0x292);
      int w = u - (key + u) * 665;
      mode = Integer.rotateRight(w, acc & 0x1f) + (w ^ w);
      int sh = mode & 0x1f;
      key -= Integer.rotateRight(mode, sh) - (mode - mode);
      if ((key ^ ch) > mode) {
        int d = Integer.rotateRight(acc, ch & 0x1f) - acc * key;
        acc = d + key + d * key;
      } else {
        acc = (Integer.reverseBytes(acc) ^ acc) - acc * acc;
      }
      // Precedence makes this (((key | acc) ^ (key & 0x370)) & 3), which gives cases 0..3.
      switch (((key | acc) ^ key & 0x370) & 3) {
        case 0: mode = (salt + key) * 415 + (mode & 0x37c ^ (mode | mode)); break;
        case 1: mode -= Integer.rotateRight(acc, sh) + acc * acc; break;
        case 2: mode *= key; break;
        default: key -= (acc + mode) * 661 - (salt + mode);
      }
      cur = cur.append(ch);
      // The cut needs bits 0 and 1 both clear in rotl(acc, 24) ^ key ^ mode.
      if (((Integer.rotateLeft(acc, 24) ^ key ^ mode) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Digests a grid of at most 16 rows by 16 columns into one long. It skips null rows and reads
   * each row's cells from right to left. Each row's own length bounds its inner loop, so ragged
   * rows are accepted. The state s, t and k starts from salt and changes for every cell visited.
   * The high word of the result is rotl(k, 13) + t ^ s, and the low word is k.
   */
  public long foldMatrix(int[][] rows) {
    int s = salt;
    int bits = Integer.bitCount(s);
    int k = 516685219;
    int t = bits ^ 0x1ecbfda3;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int c = 0; c < m; c++) {
          // m - 1 - c runs from m - 1 down to 0, so this is the right-to-left scan.
          int cell = rows[r][m - 1 - c];
          int u = k >>> (s & 0x1f) ^ salt * s;
          if ((Integer.highestOneBit(s) ^ s) >= u) {
            int sq = t * t;
            u += sq;
            t -= sq + (t - salt);
          } else {
            s = s & 0x347 ^ (s | t);
          }
          int w = ((u | s) ^ u & 0x20) - (s ^ Integer.reverseBytes(s));
          k = u + (t ^ t ^ u >> (salt & 0x1f));
          s = w + (w - t);
          t = s ^ k;
          for (int j = 0; j < 3; j++) {
            s = s * t ^ t - k;
            t += t ^ s;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(k, 13) + t ^ s) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Returns the index of the last match among the first 32 entries, or -1 for a null or empty
   * array or no match. Element i matches when the mixed state after it, rotated and combined with
   * v = salt ^ target, equals target. The loop never stops early, so a later match replaces an
   * earlier one. Because the state carries over, a match also depends on all earlier entries.
   */
  public int findIndex(int[] arr, int target) {
    int v = salt ^ target;
    int rev = Integer.reverse(v);
    int seed = 516684943;
    int gate = rev ^ 0x1ecbfc8f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    // The last index whose mixed state matches the target wins
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int y = seed ^ (v + seed) * 439;
      int z = gate - ((Integer.reverseBytes(x) ^ gate) + (Integer.bitCount(y) ^ y));
      for (int t = 0; t < 3; t++) {
        int w = z + (Integer.reverseBytes(x) ^ z ^ y + x);
        z = w - (w ^ salt ^ (w ^ w));
      }
      seed = y - Integer.rotateRight(z, salt & 0x1f);
      int w = z - (seed - x ^ z * seed);
      gate = w + (w >> (seed & 0x1f));
      for (int t = 0; t < 2; t++) {
        seed -= seed * seed;
      }
      // Precedence reads this as ((rotl(seed, 2) - gate) ^ v) == target.
      if ((Integer.rotateLeft(seed, 2) - gate ^ v) == target) best = i;
    }
    return best;
  }

  /**
   * Hashes the first 64 chars of s. The caller's seed joins salt at the start, and chars are read
   * in order, each picking one of four updates through (reverse(c) ^ k) & 3. A null or empty s
   * skips the loop, so the result comes from seed and salt alone.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ salt;
    int rev = Integer.reverse(h);
    int k = 516685379;
    int t = rev ^ 0x1ecbfe43;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    for (int i = 0; i < win; i++) {
      char c = s.charAt(i);
      int u = h - (k ^ h ^ h >>> (salt & 0x1f));
      k ^= (k + salt) * 201 ^ Integer.rotateRight(u, salt & 0x1f);
      switch ((Integer.reverse(c) ^ k) & 3) {
        case 0: k += u - t - (salt ^ u); break;
        case 1: u += k - u - (k >> (c & 0x1f)); break;
        case 2: k -= c + k; break;
        default: t -= (c ^ t) + (salt + u) * 757;
      }
      // Precedence gives h = (u | t) ^ (t & 0x362), because t - t is 0.
      h = ((u | t) ^ t & 0x362) - (t - t);
    }
    return Integer.rotateLeft(k, 22) + t ^ h;
  }

  /**
   * Appends a hex tag to each key, with the prefix in front. The state behind the tag advances
   * once per entry but never reads the key or value, so the tags depend only on salt and on each
   * entry's position. Two maps of the same size therefore get the same tag sequence. A null map
   * gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> tagKeys(Map<String, String> src, String prefix) {
    int s = salt;
    int bits = Integer.bitCount(s);
    int k = 516684881;
    int t = bits ^ 0x1ecbfc51;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      k += (s | k) ^ s & 0x316 ^ s + k;
      t -= (salt ^ t) + (s + t) * 399;
      for (int r = 0; r < 2; r++) {
        s = s & 0x176 ^ (s | t) ^ k * t;
      }
      s ^= (k ^ s) + (k ^ k);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 13) + t ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Puts prefix before each key and a hex tag after it, like tagKeys. Here the key's hashCode
   * drives k and t, so each tag depends on that key and on every earlier key in iteration order. A
   * null map gives an empty map, and values go through String.valueOf.
   */
  public Map<String, String> suffixKeys(Map<String, String> src, String prefix) {
    int s = salt;
    int rev = Integer.reverse(s);
    int k = 516685427;
    int t = rev ^ 0x1ecbfe73;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      // k gains h four times, so it ends 4 * h higher, with wrapping; t is reworked from each
      // intermediate k.
      for (int r = 0; r < 4; r++) {
        k += h;
        t -= (t + k) * 57;
      }
      int u = s + ((k | t) ^ k & 0x134);
      s = u ^ (k + u) * 397 - (t - k);
      t += salt + t;
      for (int r = 1; r >= 0; r--) {
        int w = t >>> (k & 0x1f) ^ s - k;
        t = w + Integer.rotateLeft(w, r & 0x1f);
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 26) + t ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Digests up to 32 longs into one long. Each value is folded to 32 bits (lo) and enters through
   * the first branch and through t. The branch test rotateRight(k, salt & 0x1f) < 7 is signed, so
   * any rotation that comes out negative also takes the first branch. The high word is rotl(k, 4)
   * - t ^ s and the low word is k.
   */
  public long digestLongs(long[] nums) {
    int s = salt;
    int rev = Integer.reverse(s);
    int k = 516685587;
    int t = rev ^ 0x1ecbff13;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      int lo = (int) (v ^ v >>> 32);
      // This is (s & 0x9d) ^ s, which clears the bits of s that 0x9d selects and leaves the rest.
      s = s & 0x9d ^ (s | s);
      int u = t - (s + salt);
      int w = u + (u - salt);
      if (Integer.rotateRight(k, salt & 0x1f) < 7) {
        w -= Integer.rotateLeft(s, w & 0x1f) - ((s | lo) ^ s & 0x1d);
        k -= Integer.rotateRight(w, s & 0x1f);
      } else {
        s -= Integer.rotateRight(k, k & 0x1f);
      }
      for (int r = 0; r < 2; r++) {
        s += (Integer.highestOneBit(s) ^ w) + ((s | w) ^ s & 0x1d9);
      }
      t = w - (Integer.reverse(lo) ^ s);
    }
    return (long) (Integer.rotateLeft(k, 4) - t ^ s) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |t| + 1. t, k and u come from salt and
   * never read the values, so the scaling at each position depends only on salt and the position.
   * A null array gives an empty one.
   */
  public double[] scaleDoubles(double[] x) {
    int rb = Integer.reverseBytes(salt);
    int k = 516685275;
    int t = rb ^ 0x1ecbfddb;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] y = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(x[i]);
      int u = (salt + t) * 977;
      int w = u - k + Integer.rotateLeft(u, t & 0x1f);
      for (int r = 0; r < 4; r++) {
        if (((u | r) ^ u & 0x363) > 30) {
          t += w - w ^ (Integer.highestOneBit(u) ^ t);
        } else {
          u += Integer.bitCount(salt) ^ u;
        }
      }
      k = Integer.rotateRight(u, w & 0x1f) + (t + t);
      // With u + (u * u) evaluated first, the masked value is (u + u * u) ^ (rotl(k, 2) + t), then
      // masked to 0..127 and shifted up by 1.
      y[i] = x[i] * (((u + u * u ^ Integer.rotateLeft(k, 2) + t) & 0x7f) + 1.0)
          / (Math.abs((double) t) + 1.0);
    }
    return y;
  }

  /**
   * Blends a and b with salt. Three rounds choose an update of x by comparing y * r with y, a
   * signed, wrapping test. z is then built from a and x, and w from y and z. The second loop sets
   * z to 516684851 on its first pass, because z - (z - c) equals c, and keeps it there. The return
   * therefore depends on a and b only through w.
   */
  public int blendInts(int a, int b) {
    int x = b ^ a ^ salt;
    int y = Integer.reverseBytes(x) ^ 0x1ecbfc33;
    for (int r = 3; r > 0; r--) {
      if (y * r > y) {
        x ^= (516684851 + y) * 421;
      } else {
        x -= (Integer.highestOneBit(x) ^ x) - (x << (x & 0x1f));
      }
    }
    int z = (a ^ x) + (516684851 + salt) * 831;
    int w = y - (((0x1ecbfc33 | z) ^ 0x32) - (salt ^ z));
    for (int r = 0; r < 3; r++) {
      z -= z - 516684851;
    }
    // The first term reduces to salt, since z - (z - z + (z - salt)) cancels z; the result is salt
    // ^ rotl(516684851, 24) ^ w.
    return z - (z - z + (z - salt)) ^ Integer.rotateLeft(516684851, 24) ^ w;
  }

  /**
   * Groups up to 32 values into buckets 0..6, listed in the order each bucket first gets a value.
   * Each stored value is nums[i] ^ seed, where this local seed comes from salt and never changes.
   * Xoring a stored value with it again therefore gives back the input. The bucket choice depends
   * on base, which evolves, and on each value.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] nums) {
    int base = salt;
    int seed = 0x1ecbfdd2 ^ Integer.reverse(base);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[i] ^ seed;
      int p = base ^ (base ^ base ^ v);
      int q = Integer.rotateRight(p, seed & 0x1f) ^ Integer.rotateLeft(p, salt & 0x1f);
      int r;
      if (p * p > seed) {
        r = p ^ (Integer.highestOneBit(seed) ^ q) + (salt ^ q);
        q -= r * r;
      } else {
        r = p + ((p | q) ^ p & 0x153 ^ p >> (salt & 0x1f));
      }
      int u = q + salt + (salt + seed) * 249;
      int w = r + u;
      base = r ^ w + w;
      // Seven buckets, chosen from the non-negative part of the state
      int bucket = ((Integer.rotateLeft(u, 6) + seed ^ base) & 0x7fffffff) % 7;
      // computeIfAbsent creates a bucket's list the first time that bucket is chosen, so buckets
      // no value reaches are absent from the map rather than holding empty lists.
      groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v);
    }
    return groups;
  }

  /**
   * Reduces up to 32 longs to one long. Each value is folded to lo = (int) (v ^ v >>> 32). lo
   * enters u, and four rounds with r from 4 down to 1 then update t and s. The high word is
   * rotl(k, 23) + t ^ s and the low word is k. A null or empty array returns the starting state
   * packed.
   */
  public long reduceLongs(long[] nums) {
    int s = salt;
    int rev = Integer.reverse(s);
    int k = 516685680;
    int t = rev ^ 0x1ecbff70;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      int lo = (int) (v ^ v >>> 32);
      int u = t ^ (k + lo) * 55 - k * s;
      t = u ^ (k ^ u);
      k = ((t | s) ^ t & 0x257) - ((t | t) ^ t & 0x37) ^ (k ^ k * t);
      for (int r = 4; r > 0; r--) {
        t -= s - t + (t - lo);
        s ^= s * r + (salt + t) * 3;
      }
    }
    return (long) (Integer.rotateLeft(k, 23) + t ^ s) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, read from the last char to the first, and returns the chunks as an
   * array. The joined chunks equal that window reversed. A cut follows a char when bit 2 of
   * (rotl(y, 15) + z) ^ x is 0. Null or empty input gives a zero-length array.
   */
  public String[] splitWords(String s) {
    int x = salt;
    int rb = Integer.reverseBytes(x);
    int y = 516685402;
    int z = rb ^ 0x1ecbfe5a;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < win; i++) {
      char c = s.charAt(win - 1 - i);
      int j;
      // x * salt & 3 parses as (x * salt) & 3; cases 2 and 3 both take the default arm.
      switch (x * salt & 3) {
        case 0: j = z ^ x + y - (salt ^ y); break;
        case 1: j = z ^ z - c - (Integer.reverse(y) ^ y); break;
        default: j = (x >>> (z & 0x1f)) + (y + y);
      }
      int w = x + ((y << (j & 0x1f)) - (y + j) * 127);
      if ((j + c) * 309 <= y) {
        y ^= y ^ w;
        j -= ((salt | y) ^ y & 0x1b3) + (w ^ c);
      }
      int d = (y + y) * 311;
      z = j + (d - (j - salt));
      x = (z ^ z) + ((salt | y) ^ y & 0x2cb);
      y += (y >> (c & 0x1f)) - Integer.rotateRight(x, y & 0x1f);
      buf = buf.append(c);
      if (((Integer.rotateLeft(y, 15) + z ^ x) & 4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns up to 32 mixed values in sorted order, not the inputs. Each input steers the mix only
   * through x & 0x1f as a rotation distance, and only in the else branch. Arrays that differ only
   * above the low five bits of their elements can therefore give the same output.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int s = salt;
    int rev = Integer.reverse(s);
    int t = 516685016;
    int u = rev ^ 0x1ecbfcd8;
    int k = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[k];
    for (int i = 0; i < k; i++) {
      int x = arr[i];
      u -= u * u;
      // s + u < 7 is a signed compare on a wrapping sum, so it can hold for large s and u whose
      // sum overflows to a negative number.
      if (s + u < 7) {
        s = (u + u) * 777;
        t = Integer.rotateLeft(u, t & 0x1f);
      } else {
        s = Integer.rotateRight(s, x & 0x1f);
      }
      t = (t - (u - salt + ((t | t) ^ t & 0x1c3))) * salt;
      out[i] = Integer.rotateLeft(t, 29) ^ s ^ u;
    }
    // Insertion sort, descending when desc is set
    for (int i = 1; i < k; i++) {
      int key = out[i];
      int j;
      // Strict < and > stop the shift at equal values, so equal keys keep their relative order and
      // the sort is stable.
      for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) longs, so n <= 0 gives an empty list and n above 64 is capped. n also
   * enters the starting state as salt ^ n, so n = 64 and n = 100 start from different states even
   * though both emit 64 entries. Each long packs rotl(k, 14) + t ^ seed above k.
   */
  public List<Long> generateSequence(int n) {
    int seed = salt ^ n;
    int bits = Integer.bitCount(seed);
    int k = 516685118;
    int t = bits ^ 0x1ecbfd3e;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int m = k + Integer.rotateRight(t, k & 0x1f);
      for (int r = 0; r < 3; r++) {
        if (t + seed >= 8) {
          seed -= Integer.rotateRight(t, salt & 0x1f);
        } else {
          m += ((t | r) ^ t & 0x289) - (m << (r & 0x1f));
        }
      }
      int d = t + ((Integer.bitCount(i) ^ seed) - (t + m));
      if ((d + d) * 111 < seed) {
        seed = seed - salt + (d >> (salt & 0x1f));
      } else {
        m ^= (salt ^ seed) + Integer.rotateRight(d, m & 0x1f);
      }
      t = d - ((d + salt) * 543 ^ m - m);
      k = m ^ Integer.rotateLeft(seed, salt & 0x1f) - (salt + seed) * 737;
      // The same packing as elsewhere: (long) hi << 32 puts hi in the high word, and the masked k
      // fills the low word without sign extension.
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 14) + t ^ seed) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps up to 32 ints to one output each. s and t carry over between elements, so each output
   * depends on every earlier input. The element enters through u, through the sel == 2 arm and
   * through w. A null array gives an empty result.
   */
  public int[] transformInts(int[] xs) {
    int s = salt;
    Integer.bitCount(s);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    int t = 516685388;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int u = t * x ^ (Integer.highestOneBit(t) ^ t);
      int rr = Integer.rotateRight(s, t & 0x1f);
      s -= rr + (u ^ salt);
      t -= ((s | s) ^ s & 0x325) - (s << (salt & 0x1f));
      if ((t ^ t) == 0) {
        t = salt + s;
      } else {
        u -= Integer.rotateLeft(s, t & 0x1f) ^ (salt + t) * 583;
      }
      // u * u & 3 parses as (u * u) & 3 and selects one of the arms that follow.
      int sel = u * u & 3;
      if (sel == 0) {
        u += (u << (s & 0x1f)) - (u + s) * 671;
      } else if (sel == 1) {
        t *= s;
      } else if (sel == 2) {
        u += (s | x) ^ s & 0x22f;
      } else if (sel == 3) {
        s ^= t >>> (u & 0x1f);
      } else {
        s += Integer.rotateLeft(t, u & 0x1f) + (u - u);
      }
      int w = u ^ u - u - (x + s);
      // Precedence reads this as s ^ (rotl(t, 22) - w).
      out[i] = s ^ Integer.rotateLeft(t, 22) - w;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) longs from a state started at salt ^ n. The loop index i enters b
   * each step, and each long packs rotl(a, 14) ^ s ^ b above a. n <= 0 gives an empty list.
   */
  public List<Long> generateLongs(int n) {
    int s = salt ^ n;
    int rb = Integer.reverseBytes(s);
    int a = 516685142;
    int b = rb ^ 0x1ecbfd56;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int u = s - (Integer.reverseBytes(b) ^ a);
      int c = u + ((salt | u) ^ u & 0x2f6);
      for (int r = 0; r < 2; r++) {
        b ^= c + c ^ ((b | i) ^ b & 0x304);
        a -= Integer.rotateRight(a, b & 0x1f);
      }
      for (int r = 0; r < 3; r++) {
        a = (a ^ (Integer.reverseBytes(salt) ^ b)) + ((b + b) * 981 ^ (salt ^ c));
      }
      s = c ^ (a + a) * 555;
      out.add(Long.valueOf((long) (Integer.rotateLeft(a, 14) ^ s ^ b) << 32 ^ a & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes with key ^ salt. Each output byte depends on the current byte and,
   * through m, k and t, on every earlier byte. The (byte) cast keeps the low 8 bits of the mixed
   * int. Bytes enter the int arithmetic sign-extended, so 0x80 acts as -128. A null array gives an
   * empty one.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int k = key ^ salt;
    int rev = Integer.reverse(k);
    int m = 516685371;
    int t = rev ^ 0x1ecbfe3b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      t = t - ((k + k) * 853 - (k + b) * 93) - (m << (salt & 0x1f));
      m ^= t ^ b;
      k ^= k - m + ((k | t) ^ k & 0x5e);
      for (int r = 0; r < 2; r++) {
        t = (t ^ Integer.rotateLeft(k, b & 0x1f)) - (m + m) * 101;
      }
      out[i] = (byte) (Integer.rotateLeft(m, 9) ^ k ^ t);
    }
    return out;
  }

    /**
     * Produces one int per input, up to 32. The first of the seed-keyed methods. acc and state
     * advance without reading the inputs; each value enters only through four rounds that rework
     * mix, and the output then combines mix, acc and state.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 0x1589d5d0 ^ Integer.bitCount(state);
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            int mix = acc + acc;
            acc -= mix * 863;
            state ^= (mix + state) * 961 + (seed ^ state);
            int round = 4;
            do {
                // The do-while runs with round equal to 4, 3, 2 and 1 and exits when the
                // pre-decrement reaches 0, so the body runs four times.
                mix = (mix - value ^ mix * state) + (state + round);
            } while (--round > 0);
            out[index] = Integer.rotateLeft(mix - (mix + acc + (acc + acc)), 8) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 values with seed, then sorts the mixed results, descending when descending is
     * true and ascending otherwise; the outputs are mixed values, not the inputs. A value changes
     * mix only on steps where reverseBytes(mix) ^ state is greater than state.
     */
    public int[] mixIntsInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354679;
        int mix = bitCount ^ 0x1589d5b7;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            acc += acc + state + (mix - acc);
            if ((Integer.reverseBytes(mix) ^ state) > state) {
                int shifted = acc << (seed & 0x1f) ^ (mix ^ mix);
                mix = (shifted + value) * 113 ^ acc * shifted ^ mix;
            } else {
                Integer.bitCount(state);
            }
            int shift = acc >> (mix & 0x1f);
            state = shift ^ acc * acc - Integer.rotateRight(acc, shift & 0x1f);
            int round = 3;
            do {
                if (state * state < round) {
                    acc = (acc & 0x347 ^ (seed | acc)) - (state + mix) * 587;
                } else {
                    state ^= mix;
                }
            } while (--round > 0);
            out[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one place left of the gap it opened, so j++ moves onto the gap
            // before key is stored there. For [3, 1], j stops at -1 and key 1 lands at index 0.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 entries whose state satisfies (rotl(acc, 20) +
     * mix) ^ state == target, or -1 if none does. The state is seed-keyed and carries across
     * entries, so a match depends on all earlier entries.
     */
    public int indexOfMixed(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 361354856;
        int mix = reverse ^ 0x1589d668;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp = state - ((state ^ acc) + Integer.rotateLeft(state, value & 0x1f));
            if ((acc ^ value) >= value) {
                acc = mix >>> (mix & 0x1f);
            } else {
                mix += seed + acc - (acc - value);
            }
            // The terms are 0 (mix ^ mix), mix * mix, tmp + mix and 0 (mix - mix), each folded
            // into tmp in this order.
            int[] terms = {mix ^ mix, mix * mix, tmp + mix, mix - mix};
            for (int j = 0; j < 4; j++) {
                tmp -= (terms[j] | tmp) ^ tmp & 0x1b3;
            }
            int folded = tmp ^ ((value | mix) ^ mix & 0x186 ^ (Integer.reverseBytes(value) ^ tmp));
            int current = seed;
            state = mix - ((folded ^ acc * current + (folded ^ mix)) - (mix ^ acc)) ^ (Integer.reverseBytes(current) ^ mix);
            if ((Integer.rotateLeft(acc, 20) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars in order, so joining the parts gives that window unchanged. A cut
     * follows a char when bit 2 of (rotl(acc, 30) - mix) ^ state is 0. Null or empty input gives
     * an empty list.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354445;
        int mix = reverseBytes ^ 0x1589d4cd;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            state ^= (acc << (acc & 0x1f)) + ((state | state) ^ state & 0xdd);
            int tmp = mix ^ ((mix | acc) ^ mix & 0xf1) - (mix + charAt);
            int round = 1;
            // Starting with round = 1, the body runs once with next = 0; on the next test round is
            // 0 and the loop breaks.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state -= tmp >>> (next & 0x1f) <= next ? ((tmp | tmp) ^ tmp & 0x2d3) + ((tmp | acc) ^ tmp & 0x2f1) : (acc + acc) * 675;
                round = next;
            }
            acc ^= acc >>> (seed & 0x1f) ^ (Integer.bitCount(state) ^ state);
            mix = tmp ^ (Integer.highestOneBit(state) ^ tmp ^ acc + charAt);
            Integer.highestOneBit(state);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.highestOneBit(seed) ^ mix;
            }
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Emits min(64, max(0, count)) longs from a state started at seed ^ count, so count <= 0 gives
     * an empty list. Each long packs rotl(acc, 1) - mix ^ state above acc.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 361354901;
        int mix = bitCount ^ 0x1589d695;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            acc ^= ((state | mix) ^ state & 0x173) + (Integer.reverseBytes(state) ^ mix);
            int tmp = state + ((seed + mix) * 149 - (Integer.bitCount(acc) ^ state));
            int current = seed;
            int folded = tmp - ((acc + mix) * 883 - (mix - current));
            mix = current + acc - Integer.rotateRight(acc, mix & 0x1f);
            Integer.reverse(mix);
            // folded cancels out, so state becomes mix - i before the three squaring rounds.
            state = folded + mix - (folded + i);
            for (int j = 0; j < 3; j++) {
                state += state * state + ((seed | acc) ^ acc & 0x3bc);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds two positive longs from x, y and a mixed state, and returns their greatest common
     * divisor xored with an int from that state. Each operand is |x| or |y|, plus a byte taken
     * from the state, plus 1. Both are therefore at least 1, and the loop always ends.
     */
    public long euclidMix(int x, int y) {
        int mix = Integer.reverse(x ^ y ^ seed) ^ 0x1589d6d9;
        int acc = 361354969 + (seed + mix - Integer.rotateRight(361354969, mix & 0x1f));
        Integer.reverse(acc);
        int product = mix * x;
        int rotateLeft;
        if ((acc + mix) * 493 <= 17) {
            rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            mix -= (acc | rotateLeft) ^ acc & 0x21;
        } else {
            rotateLeft = product - ((mix + product) * 521 - ((mix | product) ^ mix & 0x1f1));
        }
        int delta = rotateLeft - (mix - rotateLeft);
        // (lowestOneBit(mix) ^ acc) & 3 picks branch 0, 1 or one of 2 and 3, which share the
        // reverseBytes update.
        int branch = (Integer.lowestOneBit(mix) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = Integer.reverseBytes(delta) ^ mix;
            } else {
                mix ^= delta >>> (x & 0x1f) ^ mix << (delta & 0x1f);
            }
        } else {
            acc ^= seed ^ acc;
        }
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| come out as 2147483648 rather
        // than staying negative.
        long dividend = Math.abs((long) x) + (delta & 0xff) + 1L;
        long divisor = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with dividend 12 and divisor 8: the pairs go (8, 4), then (4, 0), and the loop
            // returns previous = 4. The int on the right of ^ is sign-extended to long, so a
            // negative value sets all 32 high bits of the result.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (delta ^ Integer.rotateLeft(acc, 2) + mix);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Mixes x and y with seed into one int. It fills three terms from x and the derived tmp and
     * acc, then adds each into acc in order. There is no input-sized loop, so every call does the
     * same fixed amount of work.
     */
    public int mixPairInt(int x, int y) {
        int[] terms = new int[3];
        int state = y ^ x ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1589d79f ^ Integer.bitCount(361355167);
        int acc = mix - ((Integer.lowestOneBit(x) ^ mix) + (seed ^ 0x1589d79f));
        int tmp = ((state | x) ^ state & 0x37d) - Integer.rotateLeft(state, 31);
        terms[0] = (x + tmp) * 73;
        terms[1] = 361355167 * tmp;
        terms[2] = Integer.highestOneBit(acc) ^ acc;
        for (int i = 0; i < 3; i++) {
            int term = terms[i];
            acc += (acc >>> (term & 0x1f)) + (term + 361355167) * 557;
        }
        int head = Integer.rotateLeft(361355167, tmp & 0x1f) + (361355167 + seed);
        int tail = Integer.reverseBytes(tmp) ^ acc ^ acc;
        return Integer.rotateLeft(head, 7) - tail ^ tmp;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed text plus a hex tag from 0 to 1f, taken
     * from the evolving state. Null items hash as 0 and give an empty base. The map keeps
     * first-seen order. When get returns null the key is new and stores 1; otherwise the stored
     * count goes up by one.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354837;
        int mix = bitCount ^ 0x1589d655;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                if (state * acc != mix) {
                    state -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix += (mix + mix) * 619 - (Integer.reverse(mix) ^ state);
                }
            }
            state -= (state + hash) * 387;
            mix = Integer.rotateRight(acc, hash & 0x1f) ^ (state + state) * 519;
            acc += (acc | acc) ^ acc & 0x160;
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Emits min(64, max(0, count)) longs. back = min - 1 - i counts down from min - 1 to 0 and
     * enters tmp and low. The first branch, taken when (tmp + tmp) * 469 is at most 2 under signed
     * wrapping, is the only place state changes. Each long packs rotl(low, 3) ^ state ^ mix above
     * low.
     */
    public List<Long> longSequenceReversed(int count) {
        int state = seed ^ count;
        int mix = 0x1589d7a9 ^ Integer.reverse(state);
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            int back = min - 1 - i;
            int current = seed;
            int tmp = ((state | current) ^ state & 0x38d) + (mix >> (mix & 0x1f));
            if ((tmp + tmp) * 469 <= 2) {
                mix = state >> (tmp & 0x1f) ^ (tmp ^ back) ^ mix;
                state = (current + tmp) * 513;
            } else {
                tmp -= tmp + back;
            }
            int low = tmp - (back ^ mix);
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 3) ^ state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts items like countTrimmed, but uses a different state update. Keys are the trimmed text
     * plus a hex suffix of one or two digits (0 to 1f); null items count under an empty base.
     * Counts sum to the number of items read, at most 32.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        Integer.reverse(state);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 361354586;
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int mix = ((state | hash) ^ state & 0x1a) + ((acc | acc) ^ acc & 0x34);
            int sum = state + (hash + state);
            int tmp = sum ^ (mix ^ sum) - ((sum | sum) ^ sum & 0x1e1);
            int current = seed;
            if (((acc | current) ^ acc & 0xf2) != acc) {
                tmp += Integer.rotateLeft(acc, current & 0x1f) ^ seed * mix;
                mix += (mix | acc) ^ mix & 0x16c;
            } else {
                acc -= Integer.lowestOneBit(tmp) ^ mix ^ ((seed | mix) ^ mix & 0xdb);
            }
            state = (tmp + seed) * 519;
            int fold = Integer.rotateLeft(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x21) ^ mix;
            acc -= (fold | 1) ^ fold & 0x193;
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((state ^ Integer.rotateLeft(acc, 6) + fold) & 0x1f);
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Digests up to 32 longs into one, reading them from last to first, so reversing the input
     * changes the result. Each value contributes only lowestOneBit of its 32-bit fold; a fold of
     * 12 contributes 4, and a fold of 0 contributes 0. The high word is rotl(acc, 6) + mix ^ state
     * and the low word is acc.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354522;
        int mix = bitCount ^ 0x1589d51a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int tmp = state + (Integer.rotateRight(state, acc & 0x1f) - (Integer.reverse(mix) ^ state))
                    ^ (Integer.lowestOneBit((int) (value ^ value >>> 32)) ^ acc ^ (Integer.highestOneBit(mix) ^ acc));
            Integer.reverse(seed);
            Integer.lowestOneBit(tmp);
            Integer.highestOneBit(mix);
            // These four rounds rework mix from acc alone, before the element's tmp combines with
            // it.
            for (int j = 0; j < 4; j++) {
                mix ^= (acc + mix) * 489;
            }
            int current = seed;
            int step = acc ^ ((tmp | mix) ^ tmp & 0x2c6) - (tmp + current);
            int next = step + (mix * current ^ Integer.rotateLeft(step, current & 0x1f));
            state = Integer.rotateRight(tmp, next & 0x1f);
            acc = next - ((state | next) ^ state & 0x253 ^ next + mix) - ((mix ^ state) + (mix ^ mix));
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..13, kept in first-seen order. Each stored value is
     * value ^ mix, using the mix current at that step. mix changes only in the else branch, so
     * recovering an input needs the mix in force when it was stored.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354871;
        int mix = bitCount ^ 0x1589d677;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if (((acc | value) ^ acc & 0xa4) < state) {
                int tmp = acc - (acc >> (acc & 0x1f));
                acc = tmp - (tmp << (tmp & 0x1f) ^ (mix + value) * 943);
            } else {
                mix -= ((acc | state) ^ acc & 0x235) + (acc - state);
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                state ^= (seed + mix) * 469;
            }
            int tmp = acc - Integer.rotateRight(state, acc & 0x1f) ^ ((seed | state) ^ state & 0x243);
            acc = tmp + (tmp ^ mix);
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Scales up to 32 doubles as values[i] * m / (|mix| + 1), with m from 1 to 128. The
     * seed-driven state never reads the values, so the factor at each index depends only on seed
     * and the index. NaN and infinities follow IEEE rules.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354609;
        int mix = reverseBytes ^ 0x1589d571;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int current = seed;
            int tmp = (mix ^ (state + current) * 895 - Integer.rotateLeft(mix, current & 0x1f))
                    + ((Integer.highestOneBit(seed) ^ state) + acc * acc);
            state -= acc + tmp + (tmp << (acc & 0x1f));
            acc -= state >>> (tmp & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                tmp = tmp & 0x31 ^ (seed | tmp);
            }
            mix = tmp - Integer.rotateLeft(tmp, acc & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values with seed, then insertion-sorts the mixed results. The fill loop
     * resets sorted to 1 at the top of every pass, so when it breaks sorted is 1 and the sort
     * starts at index 1. With zero or one element the sort loop does not run.
     */
    public int[] digestInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355013;
        int mix = bitCount ^ 0x1589d705;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int sorted;
        while (true) {
            sorted = 1;
            if (index >= len) {
                break;
            }
            int value = values[index];
            int round = 4;
            do {
                mix += state + state;
                state = mix ^ round ^ mix + acc;
            } while (--round > 0);
            int current = seed;
            // mix * current & 3 parses as (mix * current) & 3. value enters only in case 1, as a
            // rotation distance, and in case 2, through acc ^ value.
            int branch = mix * current & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (state + state) * 267;
                    } else {
                        delta = (acc ^ value) + (state - current);
                        mix -= delta;
                    }
                } else {
                    delta = (Integer.lowestOneBit(mix) ^ state) - Integer.rotateLeft(acc, value & 0x1f);
                    mix -= delta;
                }
            } else {
                state += Integer.rotateLeft(acc, current & 0x1f) ^ ((state | state) ^ state & 0x1bf);
            }
            state ^= state * state;
            int tmp = mix + (seed + acc) * 51;
            mix = tmp ^ (acc + tmp) * 963;
            acc += Integer.rotateRight(acc, state & 0x1f) - (Integer.highestOneBit(seed) ^ acc);
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
            index++;
        }
        // insertion sort
        for (; sorted < len; sorted++) {
            int key = out[sorted];
            int j;
            for (j = sorted - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Builds a running xor chain of up to 32 longs. Each packed word's low half is the constant
     * 361354523, so the chain's low 32 bits alternate: that constant for even i and 0 for odd i.
     * The high half mixes state and acc. Each value enters only as the shift distance value &
     * 0x1f.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1589d51b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                acc ^= 361354523 * acc;
            }
            state += acc ^ 0x1589d51b;
            for (int j = 0; j < 3; j++) {
                acc ^= acc ^ 0x1589d51b;
                int tmp = Integer.bitCount(seed) ^ state;
                state -= Integer.rotateRight(state, seed & 0x1f) ^ tmp;
            }
            int tmp = (acc + seed) * 547;
            acc = tmp - (((tmp | 0x1589d51b) ^ tmp & 0x2a2) - (state >>> (value & 0x1f)));
            chain ^= (long) (Integer.rotateLeft(361354523, 7) ^ state ^ acc) << 32 ^ 361354523 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Mixes one key with seed. The first loop reworks state from acc four times. In the second
     * loop, mix += mix * round multiplies mix by round + 1, so over rounds 0 to 3 mix is scaled by
     * 1 * 2 * 3 * 4 = 24, with wrapping.
     */
    public int mixKey(int key) {
        int state = seed ^ key;
        int mix = Integer.bitCount(state) ^ 0x1589d5bb;
        int acc = 361354683 + ((361354683 >> (seed & 0x1f)) + (state + 361354683) * 549);
        int round = 0;
        for (int i = 0; i < 4; i++) {
            state -= ((acc | state) ^ acc & 0x3e0) - (mix - mix);
        }
        for (; round < 4; round++) {
            state ^= acc - seed - (mix + state) * 721;
            mix += mix * round;
        }
        int tmp = acc ^ (Integer.bitCount(key) ^ acc);
        return Integer.rotateLeft(Integer.bitCount(seed) ^ tmp ^ tmp, 15)
                - (mix - (((key | mix) ^ mix & 0x111) + (tmp << (tmp & 0x1f)))) ^ (state ^ tmp * key);
    }

    /**
     * Scales up to 32 doubles. The (int) cast takes the low 32 bits of each value's IEEE bit
     * pattern and feeds them into the state, so later factors depend on earlier inputs. Values
     * such as 1.0 and 2.0 have all-zero low halves. Each output is values[i] * m / (|shifted| +
     * 1), with m from 1 to 128.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        int acc = 361354574;
        for (; index < len; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shifted = state >>> (state & 0x1f);
            int tmp = state ^ (acc + bits) * 829;
            int distance = bits & 0x1f;
            int folded = tmp ^ tmp >>> distance;
            // The test reads ((acc | bits) ^ (acc & 0x2ab)) < 31 as a signed compare, so any
            // negative result takes the first branch.
            if (((acc | bits) ^ acc & 0x2ab) < 31) {
                state = folded + (bits ^ shifted ^ (Integer.reverse(bits) ^ shifted));
                acc = (acc & 0x218 ^ (seed | acc)) - ((shifted | shifted) ^ shifted & 0xb2);
            } else {
                state = folded ^ Integer.rotateRight(folded, distance);
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) ^ state ^ shifted) & 0x7f) + 1.0) / (Math.abs((double) shifted) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into 0..12, storing value ^ mix. This method uses a TreeMap, so
     * buckets come back in ascending numeric order whatever order they first appeared in.
     */
    public Map<Integer, List<Integer>> splitByMask(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354837;
        int mix = reverseBytes ^ 0x1589d655;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                mix = seed * state;
            }
            // This reduces to state = acc - value, because the state terms cancel under wrapping
            // arithmetic.
            state -= state + value - (state - acc);
            acc = acc + (state + mix ^ acc << (value & 0x1f)) ^ state + value;
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Emits min(64, max(0, count)) longs, with back counting down from min - 1 to 0. The else
     * branch runs when acc * back equals acc: that is when back is 1, when acc is 0, or when the
     * wrapped product happens to match. Each long packs rotl(acc, 15) - mix ^ state above acc.
     */
    public List<Long> rotatedLongSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 361355196;
        int mix = bitCount ^ 0x1589d7bc;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            int back = min - 1 - i;
            int spread = mix + Integer.rotateLeft(mix, mix & 0x1f);
            int tmp = state - Integer.rotateLeft(spread, spread & 0x1f);
            int folded;
            if (acc * back != acc) {
                int distance = acc & 0x1f;
                folded = Integer.rotateLeft(tmp, distance) ^ (tmp >> distance ^ acc + tmp ^ acc);
            } else {
                folded = spread + (tmp - seed);
            }
            int twice = folded ^ back;
            mix = folded + (twice + twice);
            state = Integer.rotateRight(tmp, back & 0x1f);
            int current = seed;
            acc += Integer.rotateRight(state, current & 0x1f) ^ acc - current;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes up to 32 values with seed, then insertion-sorts the mixed outputs, in descending order
     * when asked. Equal outputs keep their order, because the shift uses strict comparisons.
     */
    public int[] scrambleInsertionSorted(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 361354398;
        int mix = reverseBytes ^ 0x1589d49e;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            mix -= Integer.bitCount(seed) ^ mix;
            int tmp = Integer.bitCount(acc) ^ mix;
            int step = acc ^ (tmp + value ^ (Integer.highestOneBit(mix) ^ mix));
            // step - (step - value) reduces to value, so acc holds the input itself until the
            // branch below may overwrite it.
            acc = step - (step - value);
            int diff = tmp - (Integer.reverseBytes(tmp) ^ acc);
            int folded;
            if ((diff + mix) * 215 <= value) {
                folded = diff + (Integer.rotateRight(diff, value & 0x1f) - (Integer.lowestOneBit(diff) ^ diff));
                acc = (mix + mix) * 705 - (Integer.highestOneBit(seed) ^ mix);
            } else {
                folded = diff ^ (acc + diff) * 533;
            }
            out[index] = Integer.rotateLeft(acc, 23) - mix ^ folded;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells row by row, left to right, and skips null rows. Each cell
     * resets state from acc, the cell and seed. It then runs four mix rounds and four state
     * rounds, and updates acc. The high word is rotl(acc, 18) ^ state ^ mix and the low word is
     * acc.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354672;
        int mix = reverse ^ 0x1589d5b0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int cell = grid[r][c];
                    int current = seed;
                    state = acc + cell + (acc + current) * 939;
                    Integer.highestOneBit(current);
                    Integer.lowestOneBit(mix);
                    int round = 0;
                    int countdown;
                    while (true) {
                        // countdown is set to 4 on every pass and is still 4 at the break, so the
                        // second loop runs four times with next equal to 3, 2, 1 and 0.
                        countdown = 4;
                        if (round >= 4) {
                            break;
                        }
                        mix ^= ((acc | state) ^ acc & 0x2ad) - (mix + state) * 761;
                        round++;
                    }
                    mix ^= (acc ^ cell) + state * acc;
                    while (true) {
                        int next = countdown - 1;
                        if (countdown <= 0) {
                            break;
                        }
                        int tmp = state + (Integer.lowestOneBit(cell) ^ mix);
                        state = tmp - (tmp * tmp ^ Integer.rotateRight(tmp, next & 0x1f));
                        countdown = next;
                    }
                    int tmp = acc - ((state | acc) ^ state & 0x2c8);
                    acc = tmp + (seed + state - Integer.rotateRight(state, tmp & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into 0..4, reading them from last to first, so the map's first
     * bucket is the one chosen for the last input. The stored value is value ^ mix, using the mix
     * current at that step.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354479;
        int mix = reverse ^ 0x1589d4ef;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int value = values[len - 1 - i];
            terms[0] = acc + mix;
            terms[1] = (mix | value) ^ mix & 0x17a;
            for (int j = 0; j < 2; j++) {
                mix ^= acc - terms[j];
            }
            int tmp = acc ^ acc << (acc & 0x1f);
            mix -= tmp - value - (state ^ mix);
            acc = tmp - (seed + state) * 781;
            int round = 4;
            // round takes the values 4, 3, 2 and 1; highestOneBit(round) is 4, 2, 2 and 1 in turn.
            do {
                if ((Integer.highestOneBit(round) ^ mix) <= state) {
                    acc += state * state + (mix + state);
                } else {
                    state ^= (mix + round) * 51 - ((seed | state) ^ state & 0x116);
                }
            } while (--round > 0);
            int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Splits the first 64 chars, read from last to first, so the joined chunks equal that window
     * reversed. The & 6 test cuts only when bits 1 and 2 of rotl(acc, 11) ^ state ^ mix are both
     * clear. Null or empty input gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354459;
        int mix = reverseBytes ^ 0x1589d4db;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            int[] terms = new int[4];
            char charAt = s.charAt(min - 1 - i);
            int tmp = acc - Integer.rotateRight(acc, state & 0x1f);
            int sum = terms[0] = tmp + mix;
            terms[1] = Integer.bitCount(charAt) ^ mix;
            terms[2] = state - state;
            terms[3] = sum;
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.reverseBytes(terms[j]) ^ state) - (tmp + state) * 217;
            }
            int step = tmp + (seed * mix + (tmp ^ state));
            for (int j = 0; j < 4; j++) {
                state = state ^ state ^ (step + mix) * 765;
            }
            acc = step ^ (seed + mix ^ (state + mix) * 127);
            int twice = state + state;
            int folded = state - (twice ^ twice * 809);
            state = folded ^ acc - charAt - Integer.rotateLeft(folded, acc & 0x1f);
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 64 chars over four counters. Each char adds (mix & 3) + 1, that is 1 to 4,
     * to the counter chosen by the masked state mod 4. For n chars the counters total between n
     * and 4n. Null or empty input gives [0, 0, 0, 0].
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354988;
        int mix = reverse ^ 0x1589d6ec;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int tmp = state + (state - mix);
            acc = (acc ^ mix + charAt) + (seed * tmp + Integer.rotateRight(tmp, 0));
            int current = seed;
            int step = tmp - ((acc + tmp) * 151 ^ (tmp ^ current));
            int low = Integer.lowestOneBit(current) ^ step;
            int latest = seed;
            int sum = low + (mix + latest);
            mix = sum - (sum - step);
            state = step + ((step >>> (charAt & 0x1f)) - (latest + mix));
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per input, up to 32. acc ^= seed ^ acc sets acc to seed on every step. The
     * branch test acc + state > acc holds for a positive state unless the sum overflows, and fails
     * for zero or a negative state unless the sum wraps the other way.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int acc = 361355038;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.rotateRight(state, state & 0x1f);
            int rotated = Integer.rotateRight(state, value & 0x1f);
            acc ^= seed ^ acc;
            for (int j = 0; j < 4; j++) {
                if (acc + state > acc) {
                    rotated = state ^ value;
                } else {
                    state ^= (rotated + state) * 735 - ((rotated | j) ^ rotated & 0xbf);
                }
            }
            out[i] = Integer.rotateLeft(acc, 14) - rotated ^ state;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |mix| + 1. The low 32 bits of each
     * value's bit pattern feed sum and mix, so earlier values affect later factors. A null array
     * gives an empty one.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354988;
        int mix = reverseBytes ^ 0x1589d6ec;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = acc - (((mix | acc) ^ mix & 0x1c) - (state ^ state));
            state -= Integer.rotateLeft(mix, seed & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x2e0);
            int sum = mix + bits;
            acc = tmp + (sum * 385 ^ Integer.rotateRight(tmp, tmp & 0x1f));
            for (int j = 0; j < 4; j++) {
                if (mix - acc <= j) {
                    acc ^= sum * 437 - (Integer.bitCount(mix) ^ state);
                } else {
                    acc += (acc >>> (acc & 0x1f)) - (acc - seed);
                }
            }
            int round = 3;
            // round takes 3, 2 and 1, so state is rotated right by 6 places in total, with mix
            // updated between rotations.
            do {
                mix ^= Integer.reverse(bits) ^ state;
                state = Integer.rotateRight(state, round & 0x1f);
            } while (--round > 0);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. base is set to 722709246 inside the loop and replaced afterwards
     * only when rotateLeft(361354623, acc & 0x1f) differs from x; that rotation then also reworks
     * acc.
     */
    public int mixScalar(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x1589d57f;
        int acc = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (state + state) * 703;
        int round = 4;
        int base;
        do {
            base = 722709246;
            state -= (state | x) ^ state & 0x23f ^ 0x2b13aafe;
            acc -= state ^ 0x1589d57f;
        } while (--round > 0);
        if (Integer.rotateLeft(361354623, acc & 0x1f) != x) {
            base = acc * 361354623 + (state ^ Integer.reverse(acc));
            acc ^= (acc + x) * 637;
        }
        int diff = base - ((acc ^ base) + (x ^ base));
        int folded = (seed + 361354623) * 993 ^ diff;
        return folded ^ Integer.rotateLeft(361354623 + Integer.rotateLeft(folded, folded & 0x1f), 15) ^ acc;
    }

    /**
     * Mixes up to 32 values with seed, then selection-sorts them. For each start position, the
     * rest is scanned for the smallest value, or the largest when descending, and that value is
     * swapped into place. Strict comparisons keep the first of equal candidates, but the swaps can
     * still reorder equal values. Each value enters only as the rotation distance value & 0x1f.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354388;
        int mix = bitCount ^ 0x1589d494;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            int value = values[i];
            terms[0] = acc << (state & 0x1f);
            terms[1] = (acc | state) ^ acc & 0x1e6;
            terms[2] = (state + acc) * 73;
            terms[3] = Integer.rotateLeft(acc, value & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= terms[j];
            }
            int current = seed;
            mix -= Integer.rotateRight(state, current & 0x1f) ^ state - current;
            int latest = seed;
            acc -= mix - state ^ ((state | latest) ^ state & 0x233);
            state = mix ^ latest;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // selection sort
        int next;
        for (; start < len; start = next) {
            int j;
            // next is start + 1, and the outer loop moves start to next, so each position is
            // filled exactly once and a lone last element is swapped with itself.
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order, so the joined parts equal that window. A cut needs the
     * low three bits of (rotl(acc, 20) + mix) ^ state to be 0. Null or empty input gives an empty
     * list.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354915;
        int mix = bitCount ^ 0x1589d6a3;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int current = seed;
            int tmp = (mix ^ ((acc | acc) ^ acc & 0xe8) + (mix + current) * 585) - (acc - current + (current + acc) * 297);
            for (int j = 0; j < 3; j++) {
                if (acc * j != state) {
                    acc -= acc ^ charAt;
                } else {
                    state += acc >> (tmp & 0x1f);
                }
            }
            acc ^= (acc | tmp) ^ acc & 0x3f;
            state ^= acc - acc;
            mix = tmp - (Integer.lowestOneBit(acc) ^ acc ^ acc * state);
            builder = builder.append(charAt);
            // & 7 checks bits 0, 1 and 2 together.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes one int with seed. The while loop runs its body twice, with next equal to 1 and then
     * 0, before round reaches 0. The comparison of mix ^ acc against sum then chooses how folded
     * is built.
     */
    public int foldInt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x1589d608;
        int acc = 361354760 - (361354760 - mix);
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int tmp = state ^ (state + x ^ acc >>> (state & 0x1f));
            state = tmp + (tmp ^ mix);
            round = next;
        }
        int sum = state + (mix - state + (Integer.lowestOneBit(acc) ^ acc));
        int folded;
        if ((mix ^ acc) > sum) {
            mix ^= ((mix | acc) ^ mix & 0x25) - ((sum | sum) ^ sum & 0x18);
            folded = (acc + mix) * 479;
        } else {
            folded = acc ^ ((sum | acc) ^ sum & 0x391) - Integer.rotateRight(sum, seed & 0x1f);
        }
        int offset = sum + (seed + mix);
        int tail = mix - (((mix | mix) ^ mix & 0x394) - x * mix);
        return Integer.rotateLeft(tail + tail ^ folded, 28) + tail ^ offset;
    }

    /**
     * Takes the gcd of |x| and |y|, each increased by a byte from the mixed state and by 1, and
     * xors it with an int from that state. Both operands are at least 1, so the loop ends. Trace
     * with 9 and 6: the pairs go (6, 3), then (3, 0), and the method returns 3 ^ the mixed int.
     */
    public long euclidFold(int x, int y) {
        int state = x ^ y ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1589d749;
        int acc = mix ^ (Integer.highestOneBit(x) ^ mix ^ (mix ^ x));
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // state >> (acc & 0x1f) == acc compares a signed shift of state with acc; the shift
            // distance is 0..31.
            if (state >> (acc & 0x1f) == acc) {
                state -= (0x1589d749 | state) ^ 0x109 ^ state << (x & 0x1f);
            } else {
                state ^= 361355081 * acc ^ state >>> (seed & 0x1f);
            }
            round = next;
        }
        int current = seed;
        int tmp = acc - ((acc | state) ^ acc & 0x3bf) + ((361355081 + current) * 255 ^ state + 361355081);
        int folded = (state >> (current & 0x1f)) + (state + tmp) * 395;
        for (int i = 0; i < 3; i++) {
            int triple = state + (state + state);
            state = ((seed | triple) ^ triple & 0x326) - (triple >>> (folded & 0x1f));
        }
        long dividend = Math.abs((long) x) + (state & 0xff) + 1L;
        long divisor = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (state ^ Integer.rotateLeft(folded, 17) ^ tmp);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks that join to that window
     * reversed. state = mix ^ mix leaves state at 0 after the do-while, so acc becomes step -
     * charAt, and the cut tests bit 2 of rotl(acc, 30) + mix.
     */
    public List<String> splitReversedOnBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354342;
        int mix = reverseBytes ^ 0x1589d466;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            int tmp;
            // state equals seed only for the first char; after that it is 0 from the loop below.
            if (Integer.rotateRight(acc, acc & 0x1f) != state) {
                tmp = acc * charAt;
                mix = (seed ^ tmp) - (tmp ^ tmp);
            } else {
                tmp = acc ^ (Integer.highestOneBit(acc) ^ acc);
            }
            int sum = tmp + mix;
            int step = tmp
                    - ((sum + (sum << (charAt & 0x1f)) ^ Integer.reverse(seed)) + Integer.rotateRight(tmp, tmp & 0x1f));
            int round = 3;
            do {
                mix += (seed + step) * 181 - (step >>> (step & 0x1f));
                state = mix ^ mix;
            } while (--round > 0);
            acc = step - (state ^ charAt);
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes x and y with seed. Three rounds add x into state and fold state into acc. The result
     * combines a rotation of state, chosen by tmp's low five bits, with a rotated sum.
     */
    public int combine(int x, int y) {
        int state = y ^ x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 361354448;
        int mix = reverse ^ 0x1589d4d0;
        int round = 3;
        do {
            state = state + x + (mix + x) * 665;
            acc -= (state | mix) ^ state & 0x12d;
        } while (--round > 0);
        int tmp = (acc ^ x) + (x + state) * 161;
        int sum = acc + (tmp - state);
        int rotateLeft = Integer.rotateLeft(state, tmp & 0x1f);
        int rotateRight = Integer.rotateRight(sum, sum & 0x1f);
        return rotateLeft ^ Integer.rotateLeft(sum + (sum << (rotateLeft & 0x1f)), 30) + rotateRight;
    }

    /**
     * Splits the first 64 chars, read from last to first, and returns the chunks as an array that
     * joins to that window reversed. A cut needs bits 1 and 2 of (rotl(acc, 30) - mix) ^ state to
     * be clear. The four-way branch picks how mix or acc moves from rotl(acc, distance) & 3.
     */
    public String[] splitReversedTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355250;
        int mix = bitCount ^ 0x1589d7f2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            int tmp = mix + ((Integer.reverseBytes(charAt) ^ acc) + (Integer.reverseBytes(seed) ^ mix));
            int distance = charAt & 0x1f;
            Integer.rotateRight(tmp, distance);
            int combined = tmp | charAt;
            for (int j = 0; j < 3; j++) {
                // Each pass assigns the same highestOneBit(tmp) ^ acc, so state ends with that
                // value.
                state = Integer.highestOneBit(tmp) ^ acc;
            }
            mix = tmp ^ (combined ^ tmp & 0x319) - (seed ^ state);
            state += Integer.bitCount(state) ^ state;
            int branch = Integer.rotateLeft(acc, distance) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = seed;
                            mix -= (state ^ current) - current * state;
                        } else {
                            mix = Integer.rotateRight(acc, acc & 0x1f) ^ acc * charAt;
                        }
                    } else {
                        mix += (acc | mix) ^ acc & 0x33e;
                    }
                } else {
                    acc -= acc >> (state & 0x1f);
                }
            } else {
                mix = (state + acc) * 123;
            }
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 chars in order, so the joined parts equal that window. A cut follows a
     * char when bit 2 of (rotl(acc, 2) - mix) ^ state is 0. The test (acc + acc) * 431 > 14 is
     * signed and wrapping, so it can flip as acc grows.
     */
    public List<String> splitOnShift(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354666;
        int mix = bitCount ^ 0x1589d5aa;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            state -= (state >> (seed & 0x1f)) - (state + state) * 271;
            if ((acc + acc) * 431 > 14) {
                acc += acc - charAt;
            } else {
                acc -= (state | state) ^ state & 0x1d4 ^ acc >> (state & 0x1f);
            }
            mix = mix + mix - (acc >> (state & 0x1f));
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 chars, read from last to first, and returns the chunks as an array. The
     * & 5 test cuts only when bits 0 and 2 of rotl(acc, 10) ^ state ^ mix are both clear. Null
     * input acts as empty.
     */
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354659;
        int mix = reverseBytes ^ 0x1589d5a3;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            state ^= Integer.highestOneBit(mix);
            int tmp = acc + state ^ ((state | state) ^ state & 0x1e2);
            for (int j = 0; j < 4; j++) {
                if (acc * j > acc) {
                    acc -= (Integer.reverse(tmp) ^ tmp) + ((tmp | acc) ^ tmp & 0x119);
                } else {
                    state -= acc - state;
                }
            }
            mix = tmp + charAt;
            acc = acc - ((tmp >> (state & 0x1f)) - (acc + acc)) ^ state - charAt;
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts up to 32 items under keys of trimmed text plus a hex suffix from 0 to 1f. The suffix
     * comes from a state driven by each item's hashCode, with null items hashing as 0. The map
     * keeps first-seen order, and its counts sum to the number of items read.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354926;
        int mix = reverseBytes ^ 0x1589d6ae;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            mix -= (state + acc) * 695;
            int tmp = state + (acc + hash) * 847;
            // The test is signed, comparing ((mix | hash) ^ (mix & 0x237)) with mix; only the
            // first arm changes acc.
            if (((mix | hash) ^ mix & 0x237) <= mix) {
                tmp ^= mix * mix;
                acc += seed + tmp;
            } else {
                mix -= (seed + mix) * 629 + (hash + mix) * 117;
            }
            state = tmp - Integer.rotateLeft(mix, mix & 0x1f);
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state));
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |mix| + 1. The low 32 bits of each
     * value's bit pattern feed acc and state, so earlier values affect later factors.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354622;
        int mix = reverse ^ 0x1589d57e;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= Integer.rotateRight(mix, acc & 0x1f) ^ (state ^ state);
            acc = (mix + bits) * 951 ^ state + bits;
            // This holds when acc's top set bit is not among state's bits, because xoring it into
            // state then only adds bits and the test compares for equality; acc = 0 also passes,
            // since highestOneBit(0) is 0.
            if ((Integer.highestOneBit(acc) ^ state) == state) {
                int tmp = state ^ ((bits | state) ^ state & 0x14b);
                state = tmp + Integer.rotateLeft(mix, tmp & 0x1f);
            } else {
                mix += (acc | mix) ^ acc & 0x2e3;
            }
            int tmp = state ^ state + acc;
            state = tmp ^ tmp + mix;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values with seed, then selection-sorts the mixed outputs, ascending or
     * descending. The selection keeps the first of equal candidates, but swaps can reorder equal
     * values.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 361354571;
        int mix = reverse ^ 0x1589d54b;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp;
            // mix + acc < acc is a signed wrapping test: it holds for a negative mix unless the
            // sum wraps, and for a positive mix only when the sum overflows.
            if (mix + acc < acc) {
                tmp = mix + (Integer.rotateRight(acc, mix & 0x1f) - (mix + mix));
                state += acc + acc + (Integer.bitCount(value) ^ tmp);
            } else {
                tmp = mix - (Integer.rotateRight(acc, seed & 0x1f) + state * state);
            }
            int step = tmp ^ (Integer.lowestOneBit(tmp) ^ acc) - (state + acc);
            mix = step + (acc + value - (acc << (step & 0x1f)));
            int round = 2;
            do {
                int diff = mix - value;
                state = (state ^ Integer.bitCount(value)) + diff;
                acc ^= Integer.rotateLeft(mix, seed & 0x1f) + (acc + round) * 297;
            } while (--round > 0);
            state += acc;
            int shifted = acc - (state >> (value & 0x1f));
            acc = shifted & 0x32 ^ (seed | shifted);
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        // selection sort
        int next;
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes, one per input byte, from key ^ seed. Each output is the low
     * 8 bits of (rotl(acc, 21) - mix) ^ state after that step's updates. A null array gives an
     * empty one.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361354468;
        int mix = bitCount ^ 0x1589d4e4;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = data[index];
            int tmp = acc ^ (acc + mix) * 341 + (state - seed);
            if (tmp - state > tmp) {
                state ^= state + tmp;
                acc = tmp ^ Integer.rotateRight(mix, state & 0x1f);
            } else {
                acc = mix * mix;
            }
            int step = mix ^ acc + mix;
            mix = step + (step >> (step & 0x1f));
            out[index] = (byte) (Integer.rotateLeft(acc, 21) - mix ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, keyed by key ^ seed. Each char sets
     * acc and mix, and then a three-way branch builds folded. A null or empty s returns a value
     * from key and seed alone.
     */
    public int hashReversed(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354334;
        int mix = reverseBytes ^ 0x1589d45e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            int tmp = state + ((state + acc) * 867 - (state ^ acc));
            int product = acc ^ acc * charAt;
            for (int j = 0; j < 3; j++) {
                tmp = (mix + mix) * 609;
            }
            acc = product + (tmp - charAt - Integer.rotateRight(tmp, tmp & 0x1f));
            mix = mix - acc - (mix ^ charAt);
            int branch = ((acc | tmp) ^ acc & 0x4b) & 3;
            int folded;
            if (branch != 0) {
                if (branch != 1) {
                    folded = (tmp + mix) * 411;
                } else {
                    folded = tmp + (charAt + tmp) * 215;
                }
            } else {
                folded = tmp ^ Integer.bitCount(mix) ^ charAt + acc;
            }
            // This reduces to folded & 0x2a0, so state keeps only the bits of folded that mask
            // selects.
            state = folded ^ ((folded | folded) ^ folded & 0x2a0);
        }
        return Integer.rotateLeft(acc, 2) + mix ^ state;
    }

    /**
     * Scrambles up to 32 bytes with key ^ seed. Each byte enters tmp sign-extended and also sets a
     * rotation distance, and acc, state and mix carry over, so every output depends on all earlier
     * bytes. The (byte) cast keeps the low 8 bits.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355024;
        int mix = bitCount ^ 0x1589d710;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte b = data[index];
            int tmp = state + ((acc | mix) ^ acc & 0x365 ^ (state ^ b));
            int step = acc + (Integer.rotateRight(tmp, b & 0x1f) + (mix + tmp) * 157);
            int next = mix - ((tmp >> (seed & 0x1f)) - Integer.rotateLeft(tmp, step & 0x1f)) - ((step | step) ^ step & 0x35d);
            int current = seed;
            acc = step ^ (next * current ^ step + 1);
            state = tmp + (next + acc) * 571;
            mix = next + ((current | next) ^ next & 0x213);
            out[index] = (byte) (Integer.rotateLeft(acc, 18) - mix ^ state);
        }
        return out;
    }

    /**
     * Mixes up to 32 values with seed, then selection-sorts the outputs, ascending or descending.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1589d431;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp = acc ^ acc * 361354289;
            int step = tmp + ((state | tmp) ^ state & 0x1fe);
            int sum = value + step;
            acc = step - (sum ^ sum * 429);
            int round = 2;
            do {
                // The ternary's test depends only on seed, so for a given seed every pass takes
                // the same arm.
                acc ^= (Integer.reverse(seed) ^ 0x1589d431) == 1 ? state >> (seed & 0x1f)
                        : (acc >> (round & 0x1f)) + ((state | round) ^ state & 0x70);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(361354289, 25) + acc ^ state;
        }
        // selection sort
        int next;
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Mixes x and y with seed. Four rounds rework state from its own bit reversal and a masked
     * term, and add into tmp. The result xors state, rotl(tmp, 4) and a fold built from shifted,
     * tmp and seed.
     */
    public int mixPair(int x, int y) {
        int state = x ^ y ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1589d51d;
        int acc = 361354525 - (seed + 361354525 ^ mix - mix);
        int shifted = mix ^ state >> (acc & 0x1f);
        int tmp = acc - (Integer.bitCount(state) ^ state ^ (acc ^ state));
        int round = 4;
        do {
            int masked = (shifted | tmp) ^ shifted & 0x22b;
            state = state ^ Integer.reverse(state) ^ masked;
            tmp += (state + round) * 247 + (Integer.bitCount(shifted) ^ shifted);
        } while (--round > 0);
        int folded = shifted + (tmp + shifted) * 155 + seed * tmp;
        return state ^ Integer.rotateLeft(tmp, 4) ^ folded;
    }

    /**
     * Digests up to 16 by 16 cells, left to right, and skips null rows. Each cell enters through
     * tmp. The high word is rotl(acc, 31) - mix ^ state and the low word is acc.
     */
    public long foldGridRotated(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355095;
        int mix = bitCount ^ 0x1589d757;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    int tmp = state - (grid[r][c] ^ acc);
                    for (int j = 0; j < 4; j++) {
                        // Each pass assigns the same rotation of tmp, so acc ends as rotl(tmp,
                        // seed & 0x1f).
                        acc = Integer.rotateLeft(tmp, seed & 0x1f);
                    }
                    int step = tmp - acc - ((tmp | mix) ^ mix & 0x215);
                    acc += step - seed;
                    state = step - (Integer.rotateLeft(step, acc & 0x1f) ^ step - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars in order, cutting when the low three bits of rotl(acc, 7) ^ state
     * ^ mix are 0, so the joined parts equal that window. The signed test (state ^ mix) >= acc
     * decides whether state and acc, or mix, take the extra update.
     */
    public List<String> splitOnBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354807;
        int mix = reverseBytes ^ 0x1589d637;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int current = seed;
            mix = mix + (acc >>> (charAt & 0x1f) ^ state * charAt) + (state - charAt + (state ^ current));
            int low = Integer.lowestOneBit(current) ^ mix;
            int latest = seed;
            acc = (low ^ state * latest) + Integer.rotateRight(state, latest & 0x1f);
            state ^= acc + charAt;
            if ((state ^ mix) >= acc) {
                state -= state * charAt;
                acc ^= Integer.highestOneBit(charAt) ^ state ^ acc << (seed & 0x1f);
            } else {
                mix += (seed | state) ^ state & 0x365;
            }
            builder = builder.append(charAt);
            if ((7 & (Integer.rotateLeft(acc, 7) ^ state ^ mix)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes IntHasher's mixInt of x with seed.
     */
    public int delegateMix(int x) {
        // Builds a new IntHasher on every call, so the result depends on whatever its mixInt returns
        // for x.
        int inner = new IntHasher().mixInt(x);
        // The inner mixer's result joins seed here and again in tail, so changing either changes
        // the output.
        int state = seed ^ inner;
        int mix = Integer.bitCount(state) ^ 0x1589d616;
        int current = seed;
        int folded;
        // 361354774 - current > 13 depends on seed alone, with signed wrapping, so for a given
        // seed every call takes the same branch.
        if (361354774 - current > 13) {
            folded = state ^ state - mix;
        } else {
            folded = state + ((state >> (state & 0x1f)) - (state << (mix & 0x1f)));
        }
        int tmp = mix ^ ((mix | mix) ^ mix & 0x16c);
        int tail = tmp - (tmp - inner);
        // tail reduces to inner, because tmp - (tmp - inner) cancels tmp.
        return Integer.rotateLeft(folded - current ^ (0x1589d616 ^ (tmp * current ^ tmp * inner)), 2) ^ folded ^ tail;
    }
}
