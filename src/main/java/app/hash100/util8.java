package app.hash100;

import app.hash141.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing routines over numbers, strings and maps.
 * Every routine is driven by the instance salt; inputs are capped to a small window.
 */
public final class util8 {

  /**
   * Every routine reads salt on each call, so changing it changes all later results; no routine
   * here writes it.
   */
  public int salt = 490978;
  public final long stamp;

  public util8() {
    stamp = 516684735L;
  }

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
    return Integer.rotateLeft((salt ^ y) + (y << (y & 0x1f)), 20) ^ x ^ y;
  }

  public Map<String, Integer> countStrings(String[] words) {
    int base = salt;
    int seed = 0x1ecbfbc3 ^ Integer.reverse(base);
    // At most the first 32 words are counted; a null array gives an empty map, and keys keep the
    // order of their first occurrence.
    int cnt = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      String w = words[i];
      // A null word hashes as 0 and adds an empty prefix to its key.
      int code = w == null ? 0 : w.hashCode();
      int prod = salt * base;
      int mix;
      // prod ^ prod is always 0, so this branch runs only while seed is zero or negative.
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
      // Counts merge whenever two words give the same key string, e.g. "a" with tag "10" and "a1"
      // with tag "0" both give "a10"; words differing only in surrounding whitespace share the
      // trimmed part.
      int cur = out.containsKey(key) ? out.get(key) : 0;
      out.put(key, cur + 1);
    }
    return out;
  }

  public Map<String, String> rekeyWithPrefix(Map<String, String> src, String prefix) {
    int acc = salt;
    Integer.bitCount(acc);
    Map<String, String> out = new LinkedHashMap<>();
    // A null source gives an empty map and a null prefix acts as an empty one.
    if (src == null) return out;
    if (prefix == null) prefix = "";
    int waves = 516684872;
    // Each output key carries state from all earlier entries, so the same map iterated in another
    // order gives different keys; if two generated keys are equal, the later value replaces the
    // earlier one.
    for (Map.Entry<String, String> e : src.entrySet()) {
      // A null key or value becomes the text "null" through String.valueOf.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int mixed = waves ^ h;
      waves ^= Integer.rotateRight(mixed, acc & 0x1f);
      // Because mixed - (mixed + acc) wraps identically on both sides, delta always equals -acc
      // here, whatever the key hash is.
      int delta = mixed - (mixed + acc);
      acc += acc - delta + (salt + delta) * 561;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(waves, 31)
          + (delta - ((h + delta) * 91 ^ (delta + waves) * 439)) ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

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
      // Only the first 64 characters are read, last of them first, so each chunk holds its
      // characters reversed: for "abc" the parts joined give "cba". Characters from index 64 on
      // are dropped.
      char ch = s.charAt(win - 1 - i);
      acc ^= (acc | ch) ^ acc & 0x23e;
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
      if (((Integer.rotateLeft(rp, 24) + mode ^ acc) & 1) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Flushes the trailing chunk so no visited character is lost; a null or empty string yields an
    // empty list, and no part is ever an empty string.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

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

  public List<String> splitSegments(String s) {
    int acc = salt;
    int mode = Integer.reverseBytes(acc) ^ 0x1ecbfe32;
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < win; i++) {
      // Same reversed 64-character window as splitChunks, but a cut happens when bit 1 of the
      // state is clear rather than bit 0.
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
      if (((Integer.rotateLeft(516685362, 11) ^ acc ^ mode) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  public long mixLongs(long[] nums) {
    int h = salt;
    int bits = Integer.bitCount(h);
    int g = 516685427;
    int k = bits ^ 0x1ecbfe73;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // Folds the high word into the low one before narrowing, so both halves count: v =
      // 0x0000000100000002 gives lo = 3.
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
    // The high half is the mixed int shifted up 32; the low half is g masked to 32 unsigned bits,
    // since without the mask a negative g would sign-extend and flip every high bit. The other
    // long results here are packed the same way.
    return (long) (Integer.rotateLeft(g, 3) ^ h ^ k) << 32 ^ g & 0xffffffffL;
  }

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
      for (int r = 4; r > 0; r--) {
        k ^= (t + r) * 109 >= r ? (t + k) * 781 ^ Integer.rotateLeft(k, x & 0x1f) : t - k;
      }
      if (((s | k) ^ s & 0xe5) > t) {
        t = (k + k) * 693;
      } else {
        t += (s + s) * 747;
      }
      // & and << bind tighter than ^, so each packed word is unsigned k in the low half XORed with
      // the mixed value in the high half; the subtraction wraps modulo 2^64.
      acc -= k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 5) ^ s ^ t) << 32;
      out[i] = acc;
    }
    return out;
  }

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
      // acc is XORed, so out[i] is the XOR of every packed word up to element i; null or empty
      // input gives an empty array.
      acc ^= (long) (Integer.rotateLeft(k, 3) ^ s ^ t) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public Map<String, String> prefixKeys(Map<String, String> m, String pref) {
    int s = salt;
    int seed = 0x1ecbfe0c ^ Integer.reverse(s);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pref == null) pref = "";
    // s and seed carry over between entries, so each suffix depends on all earlier keys.
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode() * s;
      seed -= h - (seed + salt);
      Integer.rotateRight(seed, salt & 0x1f);
      for (int r = 0; r < 2; r++) {}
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

  public double[] weighDoubles(double[] x) {
    int acc = salt;
    int gate = Integer.bitCount(acc) ^ 0x1ecbff00;
    // At most the first 32 entries are scaled; a null array gives an empty result.
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] y = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(x[i]);
      int g = gate + (516685568 >>> (gate & 0x1f));
      int rr = Integer.rotateRight(acc + (((g | g) ^ g & 0x356) + (516685568 << (acc & 0x1f))), g & 0x1f);
      acc = (rr | rr) ^ rr & 0x2d0;
      // The multiplier below is 1..128 and the divisor is at least 1, so a zero input stays zero
      // and NaN or infinite inputs pass through as IEEE arithmetic gives them.
      gate = rr - acc;
      // Casting gate to double before Math.abs keeps the divisor positive even for
      // Integer.MIN_VALUE, where the int abs would stay negative; the +1.0 keeps it at least 1, so
      // gate 0 divides by 1.
      y[i] = x[i] * (((Integer.rotateLeft(516685568, 13) ^ acc ^ gate) & 0x7f) + 1.0)
          / (Math.abs((double) gate) + 1.0);
    }
    return y;
  }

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
        k ^= m ^ k;
      }
      // Same packing as expandInts; the running difference wraps modulo 2^64.
      acc -= (long) (Integer.rotateLeft(k, 15) + m ^ s) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public String scrambleString(String s) {
    int key = salt;
    int bits = Integer.bitCount(key);
    int acc = 516685233;
    int mode = bits ^ 0x1ecbfdb1;
    // A null string scrambles like the empty one and gives "".
    if (s == null) s = "";
    int win = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    // Reads the first 64 characters forward and writes exactly one output character per input
    // character.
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
      // Unlike the other split routines, this one reads forward; it cuts when the low two bits of
      // the state are both clear.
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
      switch (((key | acc) ^ key & 0x370) & 3) {
        case 0: mode = (salt + key) * 415 + (mode & 0x37c ^ (mode | mode)); break;
        case 1: mode -= Integer.rotateRight(acc, sh) + acc * acc; break;
        case 2: mode *= key; break;
        default: key -= (acc + mode) * 661 - (salt + mode);
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(acc, 24) ^ key ^ mode) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public long foldMatrix(int[][] rows) {
    int s = salt;
    int bits = Integer.bitCount(s);
    int k = 516685219;
    int t = bits ^ 0x1ecbfda3;
    // At most 16 rows; a null or empty matrix returns the packed initial state.
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int c = 0; c < m; c++) {
          // Reads at most the first 16 cells of each row, last of them first; m is taken per row
          // so ragged rows work, and null rows are skipped without touching the state.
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

  public int findIndex(int[] arr, int target) {
    int v = salt ^ target;
    int rev = Integer.reverse(v);
    int seed = 516684943;
    int gate = rev ^ 0x1ecbfc8f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // Stays -1 when nothing matches, when arr is null or empty, or when the only match lies past
    // index 31.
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
      // Later matches overwrite best and the scan never stops early.
      if ((Integer.rotateLeft(seed, 2) - gate ^ v) == target) best = i;
    }
    return best;
  }

  public int hashString(String s, int seed) {
    int h = seed ^ salt;
    int rev = Integer.reverse(h);
    int k = 516685379;
    int t = rev ^ 0x1ecbfe43;
    if (s == null) s = "";
    // Only the first 64 characters count, so strings that agree on those hash equal for the same
    // seed; null hashes like "".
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
      h = ((u | t) ^ t & 0x362) - (t - t);
    }
    return Integer.rotateLeft(k, 22) + t ^ h;
  }

  public Map<String, String> tagKeys(Map<String, String> src, String prefix) {
    int s = salt;
    int bits = Integer.bitCount(s);
    int k = 516684881;
    int t = bits ^ 0x1ecbfc51;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    // As in rekeyWithPrefix, s, k and t carry over between entries, so the hex suffix depends on
    // source iteration order.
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

  public Map<String, String> suffixKeys(Map<String, String> src, String prefix) {
    int s = salt;
    int rev = Integer.reverse(s);
    int k = 516685427;
    int t = rev ^ 0x1ecbfe73;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    // The suffix depends on every earlier entry through k, t and s, so iteration order of src
    // matters.
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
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

  public long digestLongs(long[] nums) {
    int s = salt;
    int rev = Integer.reverse(s);
    int k = 516685587;
    int t = rev ^ 0x1ecbff13;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // As in mixLongs, both 32-bit halves of v are folded into lo.
      int lo = (int) (v ^ v >>> 32);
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
      // Same scaling rule as weighDoubles: multiplier 1..128, divisor |t| + 1 computed in double,
      // so it never drops below 1.
      y[i] = x[i] * (((u + u * u ^ Integer.rotateLeft(k, 2) + t) & 0x7f) + 1.0)
          / (Math.abs((double) t) + 1.0);
    }
    return y;
  }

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
    return z - (z - z + (z - salt)) ^ Integer.rotateLeft(516684851, 24) ^ w;
  }

  public Map<Integer, List<Integer>> bucketInts(int[] nums) {
    int base = salt;
    int seed = 0x1ecbfdd2 ^ Integer.reverse(base);
    // At most the first 32 values are grouped; null or empty input gives an empty map.
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // The bucket lists store nums[i] ^ seed rather than the input; seed is not reassigned in
      // this loop, so XORing a stored value with seed again gives back the input.
      int v = nums[i] ^ seed;
      // base ^ base cancels, so p is simply base ^ v.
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
      // Each bucket list is created on first use, so only buckets that receive a value appear, in
      // first-use order.
      groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v);
    }
    return groups;
  }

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
      // Same reversed 64-character window; a cut happens when bit 2 of the state is clear.
      char c = s.charAt(win - 1 - i);
      int j;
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
      if (s + u < 7) {
        s = (u + u) * 777;
        t = Integer.rotateLeft(u, t & 0x1f);
      } else {
        s = Integer.rotateRight(s, x & 0x1f);
      }
      t = (t - (u - salt + ((t | t) ^ t & 0x1c3))) * salt;
      // out is filled with mixed state, not the input values; an input value enters only through
      // the rotation of s, so the result is the mixed values sorted.
      out[i] = Integer.rotateLeft(t, 29) ^ s ^ u;
    }
    // Insertion sort, descending when desc is set
    for (int i = 1; i < k; i++) {
      int key = out[i];
      int j;
      // The strict comparison stops at equal values, so equal entries keep their order; with at
      // most 32 entries the quadratic cost stays small.
      for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  public List<Long> generateSequence(int n) {
    int seed = salt ^ n;
    int bits = Integer.bitCount(seed);
    int k = 516685118;
    int t = bits ^ 0x1ecbfd3e;
    List<Long> out = new ArrayList<>();
    // A negative n gives an empty list and n above 64 is clamped to 64, but n still seeds the
    // state: n = 100 yields 64 values that differ from those for n = 64.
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
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 14) + t ^ seed) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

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
      out[i] = s ^ Integer.rotateLeft(t, 22) - w;
    }
    return out;
  }

  public List<Long> generateLongs(int n) {
    int s = salt ^ n;
    int rb = Integer.reverseBytes(s);
    int a = 516685142;
    int b = rb ^ 0x1ecbfd56;
    List<Long> out = new ArrayList<>();
    // Same clamp as generateSequence: 0..64 values, while the unclamped n still feeds the seed.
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

  public byte[] scrambleBytes(byte[] in, int key) {
    // The caller's key and salt both drive the state; a null input gives an empty array.
    int k = key ^ salt;
    int rev = Integer.reverse(k);
    int m = 516685371;
    int t = rev ^ 0x1ecbfe3b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // b is a signed byte, so 0xFF enters this arithmetic as -1.
      t = t - ((k + k) * 853 - (k + b) * 93) - (m << (salt & 0x1f));
      m ^= t ^ b;
      k ^= k - m + ((k | t) ^ k & 0x5e);
      for (int r = 0; r < 2; r++) {
        t = (t ^ Integer.rotateLeft(k, b & 0x1f)) - (m + m) * 101;
      }
      // The cast keeps only the low 8 bits of the mixed state; output length is min(in.length,
      // 32).
      out[i] = (byte) (Integer.rotateLeft(m, 9) ^ k ^ t);
    }
    return out;
  }
}
