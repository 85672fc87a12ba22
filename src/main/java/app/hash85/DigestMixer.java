/*
 * Deterministic mixing routines that turn ints, byte and double arrays, strings, string maps and
 * int matrices into scrambled values, checksums, chunk lists, counts and histograms. Each method
 * starts local state from the seed field and a few constants, then carries that state from one
 * loop step to the next, so the order of elements matters. No method writes seed or calls another
 * method of this class. Results therefore depend only on the arguments and the seed at call time,
 * plus Scrambler.mixOne for mixIntViaHelper. Before looping, inputs are capped: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16 and generated sequences at 64 longs;
 * null arrays, strings and maps are treated as empty.
 */
package app.hash85;

import app.hash13.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls keep nothing between them; every method works only on locals derived from seed. Because
 * seed is a public mutable field, two calls with the same arguments agree only if seed was not
 * reassigned between them.
 */
public final class DigestMixer {
  public final long key = 65110335L;
  /**
   * Every method reads this value as part of its starting state.
   */
  public int seed = 843455;

  /** Mixes two ints and folds in the gcd of their adjusted magnitudes. */
  public long gcdMix(int a, int b) {
    // m joins both arguments with seed, and every later mixing value in this method is derived
    // from m.
    int m = a ^ b ^ seed;
    int lo = Integer.reverseBytes(m) ^ 0x03E18161;
    Integer.rotateRight(m, lo & 31);
    // m does not change inside this loop, so the same product is added three times, with int
    // overflow wrapping silently.
    for (int i = 0; i < 3; i++) {
      lo += (65110369 + m) * 0x31F;
    }
    int hi = lo ^ (65110369 + m) * 0xA9;
    // In these expressions + and * bind tighter than ^, and shift counts use only their low five
    // bits, so the & 31 masks keep each count explicitly in 0..31.
    int mix = (Integer.rotateRight(m, seed & 31) ^ seed * m) + (hi >> (m & 31));
    int tail = mix + (m + mix) * 0x273;
    // Widening to long before Math.abs matters: Math.abs of Integer.MIN_VALUE as an int stays
    // negative, but as a long it is 2147483648. The added offset is 0..255 plus 1, so both
    // operands are at least 1 and the modulo below never divides by zero.
    long gg = Math.abs((long) a) + (m & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (tail & 0xFF) + 1L;
    // Euclid's algorithm
    while (bb != 0) {
      // Trace with gg = 12 and bb = 8: 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0 gives (4, 0), so
      // the loop ends with the gcd 4 in gg.
      long t = gg % bb;
      gg = bb;
      bb = t;
    }
    // The gcd is at least 1. The int mask is sign-extended to long before the xor, so a negative
    // mask flips all upper 32 bits of the gcd.
    return gg ^ (m ^ Integer.rotateLeft(tail, 11) ^ hi);
  }

  /** Scrambles bytes with a small per-byte state machine. */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int q = salt ^ seed;
    int lo = Integer.reverseBytes(q);
    int a = 65110605;
    int hi = lo ^ 0x03E1824D;
    // A null array yields an empty result, and longer input is cut to its first 32 bytes. The
    // output always has exactly n bytes.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // data[i] is sign-extended to int before the xor, so bytes 0x80..0xFF contribute negative
      // values.
      int strand = a ^ (data[i] ^ q);
      int t = strand ^ strand + hi - (hi - strand);
      for (int j = 0; j < 1; j++) {
        // This signed comparison chooses between advancing q and replacing hi, so at most one of
        // them changes in this step.
        if ((seed ^ hi) > q) {
          q += (t + hi) * 0x81;
        } else {
          hi = t * t + Integer.rotateRight(t, q & 31);
        }
      }
      // mesh is rebuilt for each byte from the current q and hi. The four rounds below fold each
      // entry into a in order.
      int[] mesh = new int[4];
      a = t ^ t + hi;
      mesh[0] = a ^ q;
      mesh[1] = seed * hi;
      mesh[2] = q ^ hi;
      mesh[3] = hi << (q & 31);
      for (int k = 0; k < 4; k++) {
        a -= ((hi | a) ^ hi & 0x3BE) - ((mesh[k] | a) ^ a & 0x2F9);
      }
      hi -= a * q;
      q ^= hi - hi + (q + a) * 0x213;
      // The byte cast keeps only the low 8 bits. Because a, q and hi carry into the next
      // iteration, earlier input bytes feed the state used for later output bytes.
      out[i] = (byte) (Integer.rotateLeft(a, 22) + hi ^ q);
    }
    return out;
  }

  /** Generates a deterministic sequence of longs for the given size (at most 64). */
  public List<Long> generateLongs(int size) {
    int x = seed ^ size;
    int mix = Integer.reverse(x) ^ 0x03E18251;
    int y = 65110609;
    List<Long> out = new ArrayList<Long>();
    // size is clamped to 0..64: a negative size gives an empty list, and 100 gives 64 elements.
    // Because x starts from seed ^ size, the values also depend on the requested size and not only
    // on the index.
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      Integer.rotateLeft(mix, seed & 31);
      Integer.rotateLeft(x, x & 31);
      for (int r = 0; r < 4; r++) {
        Integer.lowestOneBit(x);
      }
      mix = (x + x + y) * 0x1A7;
      for (int r = 4; r > 0; r--) {
        // The branch compares x - seed with the countdown r, which is 4, 3, 2, 1, so the same
        // element can take different branches across these rounds.
        if (x - seed < r) {
          y += mix * x - Integer.rotateLeft(mix, seed & 31);
        } else {
          x += x >>> (x & 31) ^ mix * x;
        }
      }
      // Squaring in int arithmetic keeps only the low 32 bits of the product.
      y *= y;
      // The shift binds tighter than ^ and &, so this is (high << 32) ^ (y & 0xFFFFFFFFL). The
      // mask stops y's sign extension from reaching the upper half, so the high word holds the
      // mixed value and the low word holds y's bits.
      out.add((long) (Integer.rotateLeft(y, 9) + mix ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Re-keys map into prefixed, hashed keys. */
  public Map<String, String> hashKeysWithPrefix(Map<String, String> src, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x03E18208;
    // This local key shadows the key field. It is per-entry state that changes only on the first
    // branch below.
    int key = 65110536;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null src returns an empty map before any mixing happens, and a null prefix is treated as
    // empty.
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key into the text "null" instead of throwing.
      String k = String.valueOf(e.getKey());
      int step;
      if ((seed + key) * 167 <= a) {
        step = a + (a + key - Integer.rotateRight(a, key & 31));
        key -= Integer.bitCount(seed) ^ step ^ b * key;
      } else {
        step = a + Integer.rotateRight(a, a & 31);
      }
      a = (step ^ key - seed) - (Integer.highestOneBit(seed) ^ key);
      b -= a - key ^ key - a;
      // The new key is the prefix, then the original key, then lowercase hex of the mixed int with
      // no leading zeros, 1 to 8 digits. When two entries produce the same new key, the later put
      // replaces the value, and LinkedHashMap keeps the first insertion's position.
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(key, 20) ^ a ^ b);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Counts trimmed strings using a hash-like map path. */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int p = seed;
    int q = Integer.reverse(p) ^ 0x03E183BB;
    int r = 65110971;
    // A null array counts nothing, and only the first 32 values are read.
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = values[i] == null ? 0 : values[i].hashCode();
      int s = p & 0x1A3 ^ (p | h);
      int t = q - r + (s + q) * 519;
      r = t + (s + seed - q * seed);
      q ^= (r ^ q) - ((s | h) ^ s & 0x24A);

      int mode = q - q & 0x3;
      switch (mode) {
        case 0 -> r += q >>> (h & 31) ^ (q + r) * 867;
        case 1 -> s ^= h + q ^ s + r;
        default -> r ^= q << (h & 31) ^ (seed + r) * 403;
      }

      p = s - (r - q);

      // Only the key text is trimmed. h above uses the untrimmed string, so " a" and "a" share key
      // text but feed different hashes into the state.
      String key = values[i] == null ? "" : values[i].trim();
      // The & 0x1F keeps the suffix value in 0..31, so toHexString gives one or two digits. For
      // example, "ab" with a state value of 26 becomes "ab1a". Because the suffix follows the
      // running state, repeats of one string may be counted under different keys.
      String newKey = key + Integer.toHexString((Integer.rotateLeft(r, 22) ^ p ^ q) & 0x1F);
      Integer existing = out.get(newKey);
      // A key not yet present starts at 1, and an existing key is incremented. Putting an existing
      // key again does not move it in LinkedHashMap insertion order.
      int next = existing == null ? 1 : existing + 1;
      out.put(newKey, next);
    }
    return out;
  }

  /** Scales doubles using a math-like combine. */
  public double[] scaleDoubles(double[] data) {
    int s1 = seed;
    int s2 = Integer.reverseBytes(s1) ^ 0x03E1830F;
    int s3 = 65110799;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // doubleToLongBits gives the IEEE 754 bit pattern, with all NaNs collapsed to one pattern.
      // The int cast keeps only the low 32 bits, so doubles that differ only in their high bits
      // produce the same bits here.
      int bits = (int) Double.doubleToLongBits(data[i]);
      int mix = (s1 + (s3 + s2 - (s3 ^ s3))) * bits;
      if (s2 * mix != 25) {
        s3 -= (mix ^ s3) - (s2 + s2) * 0x1F5;
        s1 = mix - ((seed | s3) ^ s3 & 0x3D9);
      } else {
        s1 = mix + (seed + mix) * 0x14D;
      }
      s2 ^= bits * s3;
      // The factor is k + 1 with k in 0..127, so 1..128. The divisor |s2| + 1 is at least 1, and
      // casting s2 to double first avoids the Integer.MIN_VALUE abs problem. For example, 2.0 with
      // k = 3 and s2 = -7 gives 2.0 * 4 / 8 = 1.0. NaN stays NaN, and zero stays zero.
      out[i] = data[i] * (((Integer.rotateLeft(s3, 27) + s2 ^ s1) & 0x7F) + 1.0)
          / (Math.abs((double) s2) + 1.0);
    }
    return out;
  }

  /** Accumulates longs into a running sum. */
  public long[] accumulateLongs(int[] data) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x03E18326;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // mix is recomputed from a and b for each element, before the four probe rounds adjust it.
      int mix = a ^ Integer.rotateRight(a, b & 31);
      for (int k = 4; k > 0; k--) {
        int probe = b ^ 0x03E18326;
        if (probe < k) {
          b ^= probe ^ mix >> (mix & 31);
        } else {
          mix += Integer.rotateLeft(b, 6);
        }
      }
      a = v + mix - (mix ^ b);
      b = b + a ^ seed + a;
      // Each term has a mixed value in the high word and a fixed low word. The += wraps silently
      // on long overflow.
      sum += (long) (Integer.rotateLeft(65110822, 7) - b ^ a) << 32 ^ 65110822 & 0xFFFFFFFFL;
      // out[i] is the running total after i + 1 elements, so the array is a prefix sum of the
      // per-element terms.
      out[i] = sum;
    }
    return out;
  }

  /** Builds a histogram across characters. */
  public int[] charHistogram(String text) {
    int p = seed;
    int q = Integer.bitCount(p) ^ 0x03E184D9;
    int r = 65111257;
    String src = text == null ? "" : text;
    // At most 64 characters are read. Null or empty text returns twelve zero buckets.
    int limit = Math.min(src.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(i);
      // The shift comes from the low five bits of the char code; for example, 'A' (65) gives 1.
      int shift = ch & 31;
      int mix = Integer.rotateRight(p, shift) + q * q;
      for (int k = 4; k > 0; k--) {
        r += q >>> (r & 31);
        mix = mix * k ^ q + k;
      }
      p = mix ^ Integer.rotateRight(q, shift);
      int t = q ^ (q >>> shift ^ Integer.rotateRight(q, p & 31));
      q = t + (r * ch ^ (p ^ t));
      r -= r ^ ch;
      for (int k = 0; k < 2; k++) {
        r -= Integer.rotateRight(r, q & 31) - (r - ch);
        p += (q + k) * 0x13F + q * p;
      }
      // Masking with 0x7FFFFFFF clears the sign bit, so % gives an index in 0..11 instead of a
      // negative one.
      int idx = ((Integer.rotateLeft(r, 27) ^ p ^ q) & 0x7FFFFFFF) % counts.length;
      // Each character adds a weight of 1 to 4, so the bucket total lies between limit and 4 *
      // limit.
      counts[idx] += (q & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns a scrambled int from n and seed in a fixed number of steps, with no loops that depend
   * on the input.
   */
  public int mixInt(int n) {
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x03E18329;
    int c = 65110825;
    for (int i = 0; i < 1; i++) {
      b = (a + n) * 755;
      c += Integer.rotateRight(b, a & 31);
    }
    int mix = a + (c ^ a);
    Integer.rotateRight(b, n & 31);
    // + binds before ^, so this is (rotateLeft(mix * b, 7) + b) ^ mix.
    return Integer.rotateLeft(mix * b, 7) + b ^ mix;
  }

  /** Rekeys a map with simple per-entry mixing. */
  public Map<String, String> rekeyMapValues(Map<String, String> src, String prefix) {
    int p = seed;
    int q = Integer.bitCount(p) ^ 0x03E184A2;
    int r = 65111202;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key's hash chooses the shift amount through its low five bits, which is how each key
      // steers the running state.
      q ^= (q >> (key.hashCode() & 31)) - p * p;
      p = (Integer.reverse(q) ^ p) - ((p | r) ^ r & 0x21);
      for (int k = 0; k < 3; k++) {
      }
      r = (p >> (p & 31)) - (Integer.reverseBytes(q) ^ q);
      // The suffix is lowercase hex without leading zeros, appended after prefix and key.
      // Colliding new keys overwrite earlier values, as in the other re-keying methods.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(r, 7) - q ^ p);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scrambles an int array with a small branching mixer. */
  public int[] scrambleInts(int[] data) {
    int p = seed;
    int q = Integer.reverse(p) ^ 0x03E182A4;
    int r = 65110692;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int mix = r - (p + v);
      // The unsigned shift count comes from mix's own low five bits, so r ranges from mix itself
      // down to 0 or 1.
      r = mix >>> (mix & 31);
      for (int k = 3; k >= 0; k--) {
        r ^= (q | r) ^ q & 0x11A;
        p = Integer.lowestOneBit(k) ^ r;
      }
      // taps pairs a seed-based value with an input-based value. Each one's low five bits set how
      // far r is rotated before it is xored into q.
      int[] taps = {seed + p, v + q};
      for (int k = 0; k < 2; k++) {
        q ^= Integer.rotateRight(r, taps[k] & 31);
      }
      p ^= r - r - ((r | p) ^ r & 0x3C8);
      // q and p carry into the next element, so each output int depends on the inputs before it as
      // well as its own.
      out[i] = Integer.rotateLeft(r, 7) ^ p ^ q;
    }
    return out;
  }

  /** Mixes two ints and folds in a gcd, with a branch on the state. */
  public long gcdMixWide(int a, int b) {
    int m = a ^ b ^ seed;
    int lo = Integer.bitCount(m) ^ 0x03E1846A;
    int hi = 65111146;
    int s = seed;
    int mix = lo * 467;
    int acc = lo ^ (lo ^ a);
    // + binds before &, so mode is (acc + s) & 3, in 0..3. Values 0 and 1 have their own branches,
    // and 2 and 3 share the last one.
    int mode = acc + s & 3;
    if (mode == 0) {
      acc += mix << (s & 31);
    } else if (mode == 1) {
      hi = (65111146 + acc) * 725;
    } else {
      acc += (s | mix) ^ mix & 0xA;
    }
    // The operands are built as in gcdMix, at least 1 each, here with mix and hi supplying the
    // byte offsets.
    long gg = Math.abs((long) a) + (mix & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (hi & 0xFF) + 1L;
    while (bb != 0) {
      long t = gg % bb;
      gg = bb;
      bb = t;
    }
    // - binds before ^, so the mask is mix ^ (rotateLeft(hi, 9) - acc).
    return gg ^ (mix ^ Integer.rotateLeft(hi, 9) - acc);
  }

  /** Folds the shape of a small matrix into a checksum. */
  public long matrixChecksum(int[][] m) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x03E1822B;
    int c = 65110571;
    // At most 16 rows, and at most 16 columns per row, are visited. Rows may differ in length, and
    // null rows are skipped without changing the state.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = a >> (b & 31);
        c = t - t;
        for (int k = 0; k < 2; k++) {
          a += c - c ^ (Integer.lowestOneBit(b) ^ b);
          b ^= b << (seed & 31);
        }
        a += c << (b & 31) ^ Integer.rotateLeft(b, c & 31);
      }
    }
    // Packed like the long generators: the mixed value is in the high word and c's bits are in the
    // low word, masked so that c's sign does not spread.
    return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /** Splits a string into pseudo-chunks based on mixing. */
  public List<String> splitChunks(String s) {
    int twist = Integer.bitCount(seed) ^ 0x03E1838D;
    int step = 65110925;
    String text = s == null ? "" : s;
    // At most the first 64 characters are considered, and null becomes the empty string.
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int state = Integer.rotateLeft(step, twist & 31) - (twist + twist);
      for (int k = 0; k < 3; k++) {
        state ^= (step + twist) * 0xC3 + (twist - twist);
        step = state ^ twist;
      }
      int mix = (state + step) * 0xBF;
      // Each character is appended before the split test, so no chunk is empty, and the chunks
      // joined in order give back the first limit characters.
      cur.append(ch);
      // The mask 0x2 isolates one bit, and the current chunk closes when that bit is clear.
      if (((Integer.rotateLeft(step, 19) + twist ^ (mix << (ch & 31) ^ mix - mix)) & 0x2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept. Empty or null input returns an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Scales doubles by factors derived from their bits. */
  public double[] mixDoubles(double[] data) {
    int p = seed;
    int q = Integer.reverseBytes(p) ^ 0x03E182C6;
    int r = 65110726;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);

      // The multiply binds before the mask, so mode is 0..3. Values 2 and 3 both take the default
      // branch.
      int mode = (r + p) * 0x383 & 0x3;
      switch (mode) {
        case 0 -> r = (r ^ bits) + (q - p);
        case 1 -> p ^= Integer.lowestOneBit(r) ^ r;
        default -> r -= q ^ r ^ q - p;
      }

      int s = p ^ r;
      int t = r + (Integer.rotateLeft(r, bits & 31) ^ s);
      r = t ^ (seed * q ^ Integer.rotateRight(q, t & 31));
      q -= (seed + p) * 0x12F;
      // As in scaleDoubles, the factor is 1..128 and the divisor |q| + 1 is at least 1, so every
      // finite input gives a finite result.
      out[i] = data[i] * (((Integer.rotateLeft(r, 9) - q ^ p) & 0x7F) + 1.0)
          / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /** Mixes the ints, then selection-sorts them, largest first when asc is set. */
  public int[] sortIntArray(int[] data, boolean asc) {
    int u = seed;
    int v = Integer.reverseBytes(u) ^ 0x03E183AA;
    int t = 65110954;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      // v accumulates each raw input, so the mixed value at position i depends on all inputs up to
      // i.
      v += x + t + (Integer.reverseBytes(t) ^ v);
      int y = t ^ (u ^ t);
      for (int k = 0; k < 3; k++) {
        int cond = (y + k) * 0x19B;
        if (cond != v) {
          y ^= u + u;
        } else {
          v -= (v ^ y) + (Integer.reverseBytes(y) ^ v);
        }
      }
      t = y + (v >>> (u & 31));
      // out holds the mixed values, not the inputs, and the sort below orders these.
      out[i] = Integer.rotateLeft(t, 25) + v ^ u;
    }
    // Selection sort over at most 32 values: each pass finds the extreme value among positions
    // i..n-1 and swaps it into i. If the mixed values are {3, 9, 1}, asc true gives {9, 3, 1} and
    // asc false gives {1, 3, 9}.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the earliest of equal values as best, so ties cause no swap.
        boolean better = asc ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }
      if (best != i) {
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    }
    return out;
  }

  /** Breaks a string into chunks with extra state. */
  public String[] splitToArray(String s) {
    int p = seed;
    int q = Integer.bitCount(p) ^ 0x03E183F2;
    int r = 65111026;
    String text = s == null ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // taps is rebuilt for each character, and each entry's low five bits set a rotation applied
      // to q.
      int[] taps = new int[4];
      char ch = text.charAt(i);
      int t = p + (Integer.rotateRight(p, r & 31) + (q - p));
      p = t + (seed + q + q * t);
      int m = r + p;
      q = m * 641;
      taps[0] = p ^ p;
      taps[1] = r - ch;
      taps[2] = m * 539;
      taps[3] = r ^ r;
      for (int k = 0; k < 4; k++) {
        q = q << (q & 31) ^ Integer.rotateLeft(q, taps[k] & 31);
      }
      // The multiply wraps, so this signed test can go either way for any r and character.
      if ((r + ch) * 691 <= 6) {
        r = (Integer.rotateLeft(q, ch & 31) ^ (r & 0x28E ^ (r | q))) - (q << (p & 31));
      } else {
        r += (p >> (q & 31)) + (seed ^ q);
      }
      cur.append(ch);
      int mix = Integer.rotateLeft(r, 16) + q ^ p;
      // A chunk closes when the low two bits of mix are both zero.
      if ((mix & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // The list becomes an array of exactly its size. The chunks joined in order equal the first
    // limit characters.
    return out.toArray(new String[out.size()]);
  }

  /** Re-keys a map with a four-way branch per entry. */
  public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
    int p = seed;
    int q = Integer.reverseBytes(p) ^ 0x03E183AD;
    int r = 65110957;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's hash feeds the case branches and the state, so equal key texts in different
      // positions still get different suffixes only through the running state.
      int kh = k.hashCode();
      int mode = (q + q) * 0x2B9 & 0x3;
      switch (mode) {
        case 0 -> p += (seed + r) * 0x2CF;
        case 1 -> p += r - q - (Integer.bitCount(kh) ^ r);
        case 2 -> r ^= kh ^ r;
        case 3 -> q ^= (r + p) * 0x67;
        default -> r = (r + seed) * 0x3C9 ^ r * r;
      }
      int s = p + ((seed | r) ^ r & 0x340);
      p = s + ((Integer.reverseBytes(s) ^ s) + (Integer.highestOneBit(q) ^ r));
      for (int i = 0; i < 4; i++) {
        // Each round sets r to 2r - q, so four rounds give 16r - 15q. For example, r = 1 and q = 1
        // stay at 1, and r = 2 with q = 1 becomes 17.
        r -= q - r;
      }
      q ^= q + p;
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(r, 11) + q ^ p);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Generates another deterministic sequence of longs (at most 64). */
  public List<Long> generateLongsAlt(int size) {
    int x = seed ^ size;
    int mix = Integer.bitCount(x) ^ 0x03E184AA;
    int y = 65111210;
    List<Long> out = new ArrayList<Long>();
    // Same clamping as generateLongs: the result holds 0 to 64 elements, and a negative size gives
    // none.
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < 4; k++) {
        // With wrapping addition, mix + x equals x only when mix is 0, so this tests whether mix
        // is nonzero.
        if (mix + x != x) {
          mix = (mix >>> (seed & 31)) + (mix ^ Integer.reverseBytes(i));
        } else {
          x = x - mix + (mix >> (k & 31));
        }
      }
      for (int k = 0; k < 4; k++) {
        if (x - seed != 25) {
          y += mix + y ^ mix << (mix & 31);
        } else {
          y ^= (y + x) * 919 - Integer.rotateRight(mix, seed & 31);
        }
      }
      int t = y - (((x | i) ^ x & 0x3AE) - ((y | x) ^ y & 0x387));
      mix -= x * mix;
      y = t - (Integer.rotateLeft(t, mix & 31) ^ (Integer.reverseBytes(mix) ^ mix));
      // High word from the mixed value, low word from y's bits, with the mask stopping y's sign
      // extension.
      out.add((long) (Integer.rotateLeft(y, 31) - mix ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Builds a scrambled string using shifts and rotation. */
  public String scrambleString(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x03E182F4;
    String text = s == null ? "" : s;
    // The output has one character per input character read, so its length is min(length, 64).
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are read from index limit - 1 down to 0, so the first output character comes
      // from the last character read.
      char ch = text.charAt(limit - 1 - i);
      int mix = a ^ ((seed | a) ^ a & 0x257 ^ ((0x03E182F4 | ch) ^ 0x60));
      for (int k = 0; k < 2; k++) {
        if (65110772 - b > 65110772) {
          mix ^= b >>> (ch & 31);
        } else {
          b -= (b + 65110772) * 893;
        }
      }
      for (int k = 0; k < 2; k++) {
        mix += (0x03E182F4 | b) ^ 0x2B4;
      }
      a = mix - (65110772 * seed - (Integer.lowestOneBit(seed) ^ b));
      b -= Integer.rotateRight(65110772, seed & 31);
      // Six bits plus 32 keeps every output char in 32..95, from space to underscore, so the
      // result is printable ASCII.
      out.append((char) (((Integer.rotateLeft(65110772, 21) + b ^ a) & 0x3F) + 32));
    }
    return out.toString();
  }

  /** Alternative byte scramble using different constants. */
  public byte[] scrambleBytesAlt(byte[] data, int salt) {
    int q = salt ^ seed;
    int lo = Integer.bitCount(q) ^ 0x03E18160;
    int hi = 65110368;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = data[i];
      for (int k = 0; k < 1; k++) {
        int left;
        int right;
        if ((q ^ hi) >= lo) {
          left = hi | hi;
          right = hi & 0x5A;
        } else {
          left = hi * k;
          right = hi ^ hi;
        }
        hi -= left ^ right;
      }
      // val & 31 is 0..31 even for negative bytes, because the mask drops the sign-extended bits.
      int shift = val & 31;
      int a = hi + Integer.rotateRight(hi, shift);
      // * binds before &, so b is (a * val) & 3, in 0..3. Values 2 and 3 share the last branch.
      int b = a * val & 3;
      if (b == 0) {
        q -= val * q ^ lo + q;
      } else if (b == 1) {
        lo -= a - a;
      } else {
        q ^= a * lo ^ lo >> shift;
      }
      q += ((a | a) ^ a & 0x112) - (seed + lo);
      hi = a ^ lo + a;
      lo -= lo - q;
      // Only the low byte survives. q, lo and hi carry into the next position.
      out[i] = (byte) (Integer.rotateLeft(hi, 15) + lo ^ q);
    }
    return out;
  }

  /** Mixes two ints and folds in the gcd of their adjusted magnitudes. */
  public long gcdCombine(int a, int b) {
    int m = a ^ b ^ seed;
    int lo = Integer.bitCount(m) ^ 0x03E1841A;
    int hi = m - (65111066 - ((seed + lo) * 325 - (m - 65111066)) ^ m ^ (Integer.highestOneBit(m) ^ m));
    int sq = hi * hi;
    for (int k = 0; k < 3; k++) {
      // Each of the three rounds either clears sq or folds lo and a shifted sq into it, depending
      // on this comparison with hi.
      if (((hi | sq) ^ hi & 0x265) <= hi) {
        sq ^= sq;
      } else {
        int shift = hi & 31;
        sq ^= Integer.rotateRight(lo, shift) ^ sq >>> shift;
      }
    }
    int mix1 = lo - ((hi ^ hi) - (lo ^ seed));
    int mix = hi + Integer.rotateRight(mix1, seed & 31);
    // Operands are built as in gcdMix, each at least 1, with mix and sq supplying the offsets.
    long gg = Math.abs((long) a) + (mix & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (sq & 0xFF) + 1L;
    while (bb != 0) {
      long t = gg % bb;
      gg = bb;
      bb = t;
    }
    // - binds before ^, so the mask is mix ^ (rotateLeft(sq, 20) - mix1).
    return gg ^ (mix ^ Integer.rotateLeft(sq, 20) - mix1);
  }

  /** Folds mixed values into a running xor. */
  public long[] accumulateLongsAlt(int[] data) {
    int p = seed;
    int q = Integer.bitCount(p) ^ 0x03E18202;
    int r = 65110530;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int mix1 = q - (Integer.rotateRight(p, seed & 31) + (p ^ v));
      for (int k = 0; k < 2; k++) {
        // When k is 0, r * k is 0 and 0 > 0 is false, so the first round always takes the else
        // branch and overwrites mix1.
        if (r * k > k) {
          mix1 ^= Integer.bitCount(seed) ^ p;
        } else {
          mix1 = (Integer.highestOneBit(seed) ^ r) - (Integer.highestOneBit(p) ^ r);
        }
      }
      r ^= (Integer.lowestOneBit(seed) ^ r) + (p + v) * 795;
      Integer.rotateLeft(r, p & 31);
      for (int k = 0; k < 2; k++) {
        mix1 ^= p & 0x35D ^ (p | mix1) ^ (Integer.reverse(mix1) ^ p);
      }
      p -= r - mix1;
      q = mix1 + (mix1 * p + (v + r));
      // out[i] is the xor of terms 0..i. Unlike the sum in accumulateLongs, xor cannot overflow,
      // and repeating a term cancels it.
      sum ^= (long) (Integer.rotateLeft(r, 17) - q ^ p) << 32 ^ r & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /** Counts with a different hash-ish mapping. */
  public Map<String, Integer> countStringsAlt(String[] values) {
    int p = seed;
    int q = Integer.reverse(p) ^ 0x03E18248;
    int r = 65110600;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      int h = values[i] == null ? 0 : values[i].hashCode();
      int shift = h & 31;
      r = Integer.rotateRight(q, shift) - (r + h) * 0x265;
      int t = p + ((p | seed) ^ p & 0x199 ^ (q ^ h));
      q ^= ((seed | t) ^ t & 0x52) - (t + r) * 0x1D9;

      // The mask leaves 0..3. Case 2 leaves q and r as they are, and value 3 goes to the default
      // branch.
      int mod = Integer.rotateRight(r, q & 31) & 0x3;
      switch (mod) {
        case 0 -> r += (r + r) * 0x129 - (r + h);
        case 1 -> q += r + q;
        case 2 -> {
        }
        default -> q = q ^ q ^ Integer.rotateRight(r, shift);
      }

      p = (q + h) * 0x1D3 ^ (Integer.highestOneBit(h) ^ q);
      int s = Integer.rotateLeft(r, 17) - q ^ p;
      String key = values[i] == null ? "" : values[i].trim();
      // The suffix is 0..31 in hex, one or two digits, so one trimmed string can be counted under
      // up to 32 keys.
      String newKey = key + Integer.toHexString(s & 0x1F);
      Integer existing = out.get(newKey);
      int next = existing == null ? 1 : existing + 1;
      out.put(newKey, next);
    }
    return out;
  }

  /** Builds a histogram over the reversed characters. */
  public int[] charHistogramAlt(String text) {
    int q = Integer.reverseBytes(seed) ^ 0x03E183A0;
    int r = 65110944;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    // Thirteen buckets here, against twelve in charHistogram.
    int[] counts = new int[13];
    for (int i = 0; i < limit; i++) {
      int[] taps = new int[2];
      // Characters are visited from the last one read back to the first.
      char ch = src.charAt(limit - 1 - i);
      int lo = (r | ch) ^ r & 0x3C8;
      r += Integer.rotateRight(lo, ch & 31) ^ lo << (q & 31);
      q ^= (seed | q) ^ q & 0x28C;
      taps[0] = q * r;
      taps[1] = Integer.bitCount(q) ^ lo;
      for (int k = 0; k < 2; k++) {
        r = (taps[k] + lo) * 107 - (seed + q) * 105;
      }
      int idx = lo - r ^ lo ^ Integer.rotateLeft(r, 24) - q;
      // idx comes from wrapping arithmetic and can be negative. Clearing the sign bit before %
      // keeps the bucket in 0..12.
      idx &= 0x7FFFFFFF;
      idx %= counts.length;
      counts[idx] += (q & 0x3) + 1;
    }
    return counts;
  }

  /** Mixes two ints into one. */
  public int mixPairInt(int a, int b) {
    int m = b ^ a ^ seed;
    Integer.reverseBytes(m);
    Integer.rotateLeft(m, m & 31);
    int q = (m | 0x03E182B5) ^ m & 0xD8;
    for (int i = 0; i < 1; i++) {
      // The loop runs once with i = 0, so the ternary tests whether bitCount(q) ^ constant is
      // positive.
      m -= (Integer.bitCount(q) ^ 0x03E182B5) > i
          ? Integer.reverse(m) ^ m
          : Integer.reverseBytes(q) ^ 0x03E182B5;
    }
    // This signed comparison against a decides whether m or q receives the final adjustment.
    if (Integer.rotateLeft(m, seed & 31) < a) {
      int low = Integer.lowestOneBit(m) ^ 0x03E182B5;
      m = low - (seed ^ low);
    } else {
      q ^= Integer.lowestOneBit(m) ^ m;
    }
    // + binds before ^, so this is (rotateLeft(constant, 18) + q) ^ m.
    return Integer.rotateLeft(65110709, 18) + q ^ m;
  }

  /** Another two-int mix folded with a gcd. */
  public long gcdMixAlt(int a, int b) {
    int m = a ^ b ^ seed;
    int lo = Integer.reverseBytes(m) ^ 0x03E18295;
    switch (((lo | lo) ^ lo & 0x2DF) & 3) {
      case 0 -> m ^= (m << (lo & 31)) - (65110677 >>> (a & 31));
      case 1 -> m -= (0x03E18295 | seed) ^ 0x215 ^ (Integer.reverseBytes(a) ^ lo);
      case 2 -> m -= (m >> 21) - (m - 65110677);
      case 3 -> m = lo >> 21 ^ 65110677 + seed;
      default -> lo = Integer.rotateRight(m, a & 31);
    }
    // hi depends only on lo here, and its low byte becomes the offset for the b-side gcd operand.
    int hi = 130221354 - lo;
    int hi2 = (lo + a) * 273 + (m << (a & 31));
    int weave = hi2 + (seed + hi2);
    // Operands are at least 1 each, as in gcdMix, so the Euclid loop terminates with a gcd of at
    // least 1.
    long gg = Math.abs((long) a) + (m & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (hi & 0xFF) + 1L;
    while (bb != 0) {
      long t = gg % bb;
      gg = bb;
      bb = t;
    }
    return gg ^ (m ^ Integer.rotateLeft(hi, 2) ^ weave);
  }

  /** Map re-key with a branchy prefix generator. */
  public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
    int a = seed;
    int aa = Integer.reverseBytes(a) ^ 0x03E1824C;
    int bb = 65110604;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // steps holds four values drawn from the key hash and state. Each one's low five bits set a
      // left shift when it is folded into a.
      int[] steps = new int[] { Integer.highestOneBit(kh) ^ aa, (seed + a) * 0x1B5, aa * aa, aa - bb };
      for (int s : steps) {
        a ^= (seed ^ a) - (a << (s & 31));
      }
      int cc = bb ^ bb - kh;
      if (a - aa == 11) {
        aa ^= (seed | aa) ^ aa & 0x327;
      } else {
        cc -= Integer.rotateLeft(a, aa & 31) - (aa - a);
      }
      int ee = aa ^ (aa >>> (a & 31)) + (cc + cc);
      bb = cc ^ (cc + seed) * 337 - ((cc | a) ^ cc & 0x3C7);
      // + and - bind before &, so the shift count is (ee + ((ee << (kh & 31)) - (seed ^ a))) & 31,
      // in 0..31.
      aa = bb << (ee + ((ee << (kh & 31)) - (seed ^ a)) & 31) ^ (bb ^ a);
      int ff = Integer.rotateLeft(bb, 5) ^ a ^ aa;
      // The new key is prefix, original key and hex suffix. Duplicate results overwrite earlier
      // values in place.
      String newKey = prefix + k + Integer.toHexString(ff);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Re-keys map entries with prefixed, hashed keys. */
  public Map<String, String> prefixKeysSimple(Map<String, String> src, String prefix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x03E1821A;
    int c = 65110554;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The state advances four rounds per entry before the suffix is taken, so each entry's
      // suffix also depends on how many entries came before it.
      for (int k2 = 0; k2 < 4; k2++) {
        a += b - seed ^ (a + c) * 0x229;
      }
      b = b & 0x1C2 ^ (b | seed);
      c = (c + seed) * 0x229 - ((seed | b) ^ b & 0x1B1);
      // Hex without leading zeros, 1 to 8 characters, appended after prefix and key text.
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scales doubles using rotation-based mixing. */
  public double[] mixDoublesAlt(double[] data) {
    int p = seed;
    Integer.reverseBytes(p);
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    int r = 65110484;
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      for (int k = 0; k < 2; k++) {
        Integer.rotateLeft(p, seed & 31);
      }
      int rot = Integer.rotateRight(p, r & 31);
      int q = p + (r ^ seed);
      // bitCount of the low 32 bits is 0..32, and it seeds r together with q.
      r = Integer.bitCount(bits) ^ q;
      p = Integer.rotateRight(r, bits & 31);
      int md = rot + (p ^ r);
      // The factor is 1..128 and the divisor |md| + 1 is at least 1, so finite inputs give finite
      // results and zero stays zero.
      out[i] = data[i] * (((Integer.rotateLeft(r, 7) - md ^ p) & 0x7F) + 1.0)
          / (Math.abs((double) md) + 1.0);
    }
    return out;
  }

  /** Weighted histogram with odd multipliers. */
  public int[] weightedCharHistogram(String text) {
    int q = Integer.reverse(seed) ^ 0x03E18225;
    int r = 65110565;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(i);
      int t = ((r | r) ^ r & 0x123) - (q + q) * 0x233;
      // Only when this rotation equals 25 does t get its extra mixing round; otherwise r absorbs a
      // shifted q.
      if (Integer.rotateRight(q, seed & 31) == 25) {
        int u = t - (t * r ^ (t + q) * 805);
        t = u + (Integer.bitCount(u) ^ r);
      } else {
        r ^= q >>> (r & 31);
      }
      int idx = t + ((q + t) * 745 - (ch + t) * 0x45);
      q -= idx >>> (r & 31);
      // The sign bit is cleared before %, so the bucket is in 0..12, and each character adds a
      // weight of 1 to 4.
      counts[((Integer.rotateLeft(r, 5) ^ idx ^ q) & 0x7FFFFFFF) % counts.length] += (q & 0x3) + 1;
    }
    return counts;
  }

  /** Split chunks with an alternative mixer. */
  public List<String> splitChunksAlt(String s) {
    int p = seed;
    Integer.reverseBytes(p);
    String text = s == null ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int r = 65110739;
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int dd = p + (r ^ p);
      int q = dd + dd + (r ^ ch);
      int lo = q - (q - r - (Integer.highestOneBit(q) ^ dd));
      int mix;
      // The multiply wraps, so this signed comparison chooses between two ways of forming mix.
      if ((r + dd) * 331 < lo) {
        mix = dd - (lo * dd - ((dd | seed) ^ dd & 0x385)) >>> (seed & 31);
      } else {
        mix = dd + (dd * r - (seed + r) * 675);
      }
      for (int k = 0; k < 4; k++) {
        if (r + mix > 7) {
          r += (Integer.reverseBytes(lo) ^ lo) - (Integer.lowestOneBit(seed) ^ r);
        } else {
          r -= mix ^ lo;
        }
      }
      int tail = lo - seed * mix;
      p = mix + (mix >> (r & 31));
      cur.append(ch);
      // & 0x4 isolates one bit, and the chunk closes when it is clear. Chunks joined in order
      // equal the first limit characters.
      int flip = (Integer.rotateLeft(r, 22) - tail ^ p) & 0x4;
      if (flip == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Builds a string of printable chars from the mixing state. */
  public String hashStringChars(String s) {
    int p = seed;
    int q = 0x03E1848C ^ Integer.reverse(p);
    String key = s == null ? "" : s;
    int limit = Math.min(key.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      key.charAt(limit - 1 - i);
      // p is updated once per position, so the output length is min(length, 64) and each character
      // follows p's sequence.
      p ^= Integer.reverseBytes(p);
      int mix = Integer.bitCount(q) ^ p;
      Integer.bitCount(q);
      for (int k = 0; k < 2; k++) {
        mix -= Integer.bitCount(seed) ^ p;
      }
      // The inner rotations are applied first, then + before ^. The six-bit value plus 32 gives
      // chars in 32..95.
      out.append((char) (((Integer.rotateLeft(Integer.rotateLeft(mix, q & 31), 12) + q ^ p) & 0x3F) + 32));
    }
    return out.toString();
  }

  /** Additional int mixing. */
  public int mixIntAlt(int n) {
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x03E183DD;
    int c = 65111005;
    int d = b + ((b ^ a) + (65111005 + n));
    Integer.bitCount(a);
    for (int i = 0; i < 4; i++) {
      c ^= Integer.reverseBytes(d) ^ d;
    }
    Integer.rotateRight(a, a & 31);
    int e = c - n + ((c | c) ^ c & 0x221);
    int grit = e ^ Integer.highestOneBit(a) ^ a - e;
    int tail = a - (Integer.bitCount(grit) ^ a);
    for (int i = 0; i < 1; i++) {
      // Compares c * tail with tail under wrapping multiplication, and chooses whether tail or
      // grit changes.
      if (c * tail != tail) {
        tail -= Integer.reverseBytes(grit) ^ grit;
      } else {
        grit = c - c;
      }
    }
    // - binds before ^, so the result is tail ^ (rotateLeft(c, 21) - grit).
    return tail ^ Integer.rotateLeft(c, 21) - grit;
  }

  /** Splits the reversed string into chunks based on mixing. */
  public List<String> splitChunksB(String s) {
    int a = seed;
    int b = 65111126;
    int c = Integer.reverse(a) ^ 0x03E18456;
    String text = s == null ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are taken in reverse, so the first chunk starts with the last character read,
      // and the chunks joined give that reversed text.
      char ch = text.charAt(limit - 1 - i);
      int s2 = b - (a - b);
      int t = a - ((s2 | ch) ^ s2 & 9);
      a = t ^ (seed + t) * 977;
      b = s2 + ((Integer.reverseBytes(c) ^ a) + (c ^ a));
      if (c + a <= 12) {
        b = (b ^ (Integer.bitCount(a) ^ c) - ((a | c) ^ a & 0x380)) + (c - c);
      } else {
        c += (c | b) ^ c & 0x28C ^ Integer.rotateLeft(a, ch & 31);
      }
      for (int k = 0; k < 3; k++) {
        // Compares c - seed with the round index 0..2, so the xor branch runs only on an exact
        // match.
        if (c - seed == k) {
          c ^= Integer.reverse(seed) ^ a ^ ((a | b) ^ a & 0x387);
        } else {
          c += a ^ k;
        }
      }
      cur.append(ch);
      // & 0x5 tests bits 0 and 2, and a chunk closes only when both are clear.
      int flip = (Integer.rotateLeft(b, 29) + c ^ a) & 0x5;
      if (flip == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Re-key with a different cycle length. */
  public Map<String, String> prefixKeysHashedB(Map<String, String> src, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x03E1823A;
    int c = 65110586;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Four rounds in which b is set to c rotated by c's own low five bits, which ties b to the
      // latest c.
      for (int k2 = 0; k2 < 4; k2++) {
        c -= a >> (b & 31) ^ seed + a;
        b = Integer.rotateLeft(c, c & 31);
      }
      a = a ^ ((b | c) ^ b & 0xA8) + (c ^ kh) ^ b * b;
      int shift = a & 31;
      c += c >>> shift;
      for (int k2 = 0; k2 < 1; k2++) {
        c += ((seed | b) ^ b & 0x198) - (b ^ kh);
        b -= Integer.rotateRight(a, shift) - (seed + c) * 569;
      }
      // The suffix is lowercase hex of (rotateLeft(c, 11) - b) ^ a, appended after prefix and key.
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 11) - b ^ a);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Alternative byte scramble; the output depends on salt and position only. */
  public byte[] scrambleBytesB(byte[] data, int salt) {
    int q = salt ^ seed;
    int lo = Integer.reverse(q) ^ 0x03E18317;
    int hi = 65110807;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = data[i];
      for (int k = 0; k < 1; k++) {
        if (lo + k != q) {
          q -= (q | q) ^ q & 0xB7;
        } else {
          q ^= q * hi + (lo ^ lo);
        }
      }
      q -= hi - q;
      int mesh = hi - (Integer.lowestOneBit(q) ^ q);
      hi = mesh - (lo - seed + ((seed | lo) ^ lo & 0x2F3));
      // Each byte is the low 8 bits of state after that position's update. q, lo and hi carry to
      // the next position.
      out[i] = (byte) (Integer.rotateLeft(hi, 13) ^ q ^ lo);
    }
    return out;
  }

  /** Uses the helper mixer, then does a gentle twist. */
  public int mixIntViaHelper(int n) {
    // A new Scrambler is created on every call. From here on, n reaches the result only through m.
    int m = new Scrambler().mixOne(n);
    int a = seed ^ m;
    int b = Integer.bitCount(a) ^ 0x03E183CB;
    int c = a - (((b | a) ^ b & 0x158) - a * m);
    int d = (0x03E183CB | b) ^ 0x03E18383;
    if ((b ^ Integer.lowestOneBit(d)) == m) {
      int t = c + d + (m + d);
      c = t - (t << (d & 31));
    } else {
      d -= (seed | c) ^ c & 0x123;
    }
    for (int i = 3; i >= 0; i--) {
      // For i = 0 this always holds. For i > 0 it holds only when d - i wraps, for example d =
      // Integer.MIN_VALUE and i = 1 gives Integer.MAX_VALUE.
      if (d - i >= d) {
        c ^= d >>> (seed & 31);
      }
    }
    int e = d + seed - ((c | c) ^ c & 0x2EC);
    int mix = Integer.rotateLeft(e, e & 31);
    return c ^ Integer.rotateLeft(e, 3) - mix;
  }

  /** Splits the reversed string into chunks with a rotate-and-shift mixer. */
  public List<String> splitChunksC(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x03E184C5;
    int c = 65111237;
    String text = s == null ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are read from the last one toward the first, as in splitChunksB.
      char ch = text.charAt(limit - 1 - i);
      int aa = a + c;
      b = b + (aa * 831 - b * c) - (aa - (c >> (seed & 31)));
      a = c + c - ((b >> (seed & 31)) + (c - b));
      for (int k = 0; k < 4; k++) {
        a = Integer.rotateLeft(a, seed & 31);
        int shift = c & 31;
        // The shift count comes from c's low five bits before the update, and both the signed
        // right shift of c and the left shift of b use it.
        c ^= (c >> shift) - (b << shift);
      }
      c ^= Integer.reverseBytes(c);
      cur.append(ch);
      // Bit 2 of the mix decides the split, and chunks joined in order give the reversed text.
      if (((Integer.rotateLeft(c, 28) ^ a ^ b) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Mixes one int with a rotated tail. */
  public int mixIntC(int n) {
    int a = seed ^ n;
    int b = 0x03E18473 ^ Integer.reverse(a);
    int d = (a | b) ^ a & 0x37F ^ (Integer.lowestOneBit(b) ^ a);
    for (int i = 0; i < 2; i++) {
      // a + (b - a) equals b under wrapping arithmetic, so after this loop a holds b's value.
      a += (b - a);
    }
    b = b - ((a ^ d) + (d + b) * 0x2D);
    int c = d + (a >> (n & 31));
    int mix = b + ((n ^ b) + (seed + b) * 121);
    // The rotation applies to the whole sum, then - binds before ^: (rotateLeft(..., 15) - mix) ^
    // a.
    return Integer.rotateLeft(((c | c) ^ c & 0x23B) + (c + a), 15) - mix ^ a;
  }

  /** Matrix checksum with a different mixing order. */
  public long matrixChecksumAlt(int[][] m) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x03E18185;
    int c = 65110405;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        // The cell value enters both this equality test and the multiplications below.
        if (Integer.rotateLeft(a, c & 31) == v) {
          b = (Integer.highestOneBit(b ^ Integer.rotateRight(a, b & 31) + ((a | a) ^ a & 0x180)) ^ a)
              + ((c | v) ^ c & 0x2A8);
        } else {
          // A zero cell sets c to 0 before the updates that follow.
          c *= v;
        }
        int t = c * b;
        int shift = v & 31;
        b += (t >> shift) - (t + a) * 419;
        // The sign of reverseBytes(a) ^ t chooses between two formulas for c's first term, and the
        // shifted a and masked b/a terms are added to both.
        c = ((Integer.reverseBytes(a) ^ t) >= 0 ? t + (t - a + (v + t) * 31)
            : (seed + b) * 93 + (Integer.highestOneBit(a) ^ b)) + ((a << shift) + (a >> (b & 31)))
            + ((b | a) ^ b & 0x2E0);
        a += ((b | c) ^ b & 0x59) - b * a;
      }
    }
    // Packed with the high word from the mixed value and the low word from c's bits, masked
    // against sign extension.
    return (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

}
