/*
 * Provides deterministic, seed-driven mixing routines that turn ints, int pairs, arrays, matrices,
 * strings, token lists and string maps into hashed, scrambled, chunked, counted, bucketed or
 * sorted results. Each method is self-contained. It starts its working variables from the seed,
 * the input and fixed constants, and folds each input element into them in turn, so most outputs
 * also depend on the elements before them. The only shared state is the public seed, which every
 * method reads and none writes, so the methods can be called in any order. Most inputs are capped
 * at 16x16 matrix cells, 32 array elements, or 64 characters or generated values. A null array,
 * string or map acts as empty.
 */
package app.hash79;

import app.hash79.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer12 {
  /**
   * Every method reads this value and none assigns it, so results stay repeatable only while
   * callers leave it unchanged. Reassigning it changes the output of every later call for the same
   * input.
   */
  public int seed = 632847;
  public final long salt = 38514641L;

  /**
   * Takes the gcd of the two shifted magnitudes of a and b, then XORs it with values mixed from a
   * ^ b ^ seed.
   */
  public long pairHash(int a, int b) {
    int t = a ^ b ^ seed;
    int bits = Integer.bitCount(t);
    int k = 38515194;
    int u = t ^ ((seed | 0x24bb1fa) ^ 0x1a ^ (Integer.bitCount(38515194) ^ 0x24bb1fa));
    int v = (bits ^ 0x24bb1fa ^ (38515194 + seed) * 177) - (u ^ seed);
    if ((u + u) * 395 != 7) {
      k = u ^ v;
    } else {
      u ^= (u + v) * 547;
    }
    int w = u + (Integer.highestOneBit(seed) ^ k);
    int d = w - (w + k);
    // The cast to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
    // keeps ta and tb at least 1, so the loop below runs and never divides by zero on its first
    // step. If both low bytes were 0, a=12 and b=18 would give ta=13 and tb=19.
    long ta = 1 + Math.abs((long) a) + (d & 0xFF);
    long tb = 1 + Math.abs((long) b) + (k & 0xFF);
    long tmp;
    // Euclid's algorithm on the two adjusted magnitudes
    while (tb != 0) { tmp = ta % tb; ta = tb; tb = tmp; }
    // ta is the gcd and is at least 1. The int mix is sign-extended when XORed with the long, so a
    // negative mix sets all upper 32 bits of the result.
    return ta ^ (d ^ Integer.rotateLeft(k, 9) ^ v);
  }

  /**
   * Reads at most 16 rows and 16 columns, with each row read from its last used column back to its
   * first. acc, mix and state carry across every cell, so the order of rows and cells changes the
   * hash.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int acc = 38515201;
    int mix = Integer.reverse(state) ^ 0x24bb201;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      // A null row is skipped without touching the state, so it hashes the same as an empty row. A
      // null matrix returns the value built from the initial state alone.
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // cols is already capped, so a row of 20 elements feeds only indices 15 down to 0.
        int e = m[i][cols - 1 - j];
        if ((Integer.highestOneBit(seed) ^ acc) < mix) {
          mix ^= seed + acc;
          acc = Integer.rotateRight(mix, acc & 31) - (mix + state) * 429;
        } else {
          state -= state + mix;
        }
        acc += (mix >> (state & 31)) + Integer.rotateRight(mix, seed & 31);
        state ^= acc - state;
        // The & binds before the ^, so this is state ^ (state & 0x2c0). That mask has no bits in
        // the low two, so sel is just state & 3. For example, state = 6 gives sel 2, which takes
        // the shift branch, as does sel 3.
        int sel = ((state | state) ^ state & 0x2c0) & 3;
        if (sel == 0) {
          mix += Integer.rotateRight(mix, seed & 31);
        } else if (sel == 1) {
          mix -= Integer.rotateRight(acc, e & 31) + (acc ^ state);
        } else {
          state ^= mix << (e & 31);
        }
        mix ^= mix - state;
      }
    }
    // The shift binds before the ^, so the upper 32 bits come from the rotated mix. Masking acc to
    // 0xFFFFFFFFL stops its sign from spreading into those bits.
    return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  public int scramble(int x) {
    int t = x ^ seed;
    Integer.reverse(t);
    int sq = t * t;
    int k = 38515117;
    int off;
    // The product wraps on overflow, so the branch depends on the sign and size of the wrapped
    // value, not on the arithmetic product.
    if (t * 38515117 >= t) {
      off = t + ((Integer.reverseBytes(seed) ^ sq) + (t ^ t));
      k = 38515117 - (sq + x + (Integer.lowestOneBit(x) ^ sq));
    } else {
      off = t ^ ((sq | t) ^ sq & 0xe2);
    }
    int mix = sq - (k - x);
    // (mix | mix) ^ mix & 0x2fd is mix with that mask's bits cleared. rotateLeft(off, 0) is off
    // itself, so the second choice is mix - 2 * off. The chosen value is rotated by 22, then mix
    // is added and off is XORed in.
    return Integer.rotateLeft(((mix | mix) ^ mix & 0x2fd) < k + (k << (off & 31)) ? mix - seed
        : mix - off - Integer.rotateLeft(off, 0), 22) + mix ^ off;
  }

  public int fold(int x) {
    int t = x ^ seed;
    int r = Integer.reverse(t) ^ 0x24BB33D;
    Integer.rotateRight(r, seed & 31);
    Integer.rotateRight(38515517, r & 31);
    // Each pass computes r = 2r + C, so after three passes r is 8r + 7C with wrap-around, where C
    // is the constant.
    for (int i = 0; i < 3; i++) {
      r += r + 38515517;
    }
    int off = 38515517 + (38515517 + r ^ ((r | r) ^ r & 0x2a0));
    int rot = t ^ Integer.rotateRight(t, r & 31);
    int mix = off - (off << (seed & 31));
    // sel is taken from bits of mix after an arithmetic shift by x's low five bits. Values 2 and 3
    // both take the r * rot branch.
    int sel = mix >> (x & 31) & 3;
    if (sel != 0) {
      // When sel is 1, r -= r - mix leaves r equal to mix.
      r -= sel != 1 ? r * rot : r - mix;
    } else {
      mix += (mix >>> (seed & 31)) - (r ^ rot);
    }
    int d = r - (rot - mix);
    return Integer.rotateLeft(mix, 8) - d ^ rot;
  }

  /**
   * Returns a running total for up to 32 inputs. out[i] is the total after i + 1 subtractions, so
   * out[i] - out[i-1] is the negated packed value for element i.
   */
  public long[] accumulate(int[] v) {
    int acc = 38515312;
    int mix = Integer.reverse(seed) ^ 0x24bb270;
    int n = v == null ? 0 : Math.min(v.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      Integer.highestOneBit(seed);
      int r = (Integer.bitCount(seed) ^ mix) + (mix - acc);
      int w = r + ((Integer.lowestOneBit(x) ^ r) - Integer.rotateRight(r, seed & 31));
      // mix ^ mix is zero, so acc becomes seed ^ w, and that acc feeds r for the next element.
      acc = (seed ^ w) - (mix ^ mix);
      // The packed value puts the mixed word in the upper half and acc (masked, not sign-extended)
      // in the lower half. total wraps silently on long overflow.
      total -= (long) (Integer.rotateLeft(acc, 6) ^ w - x + (mix - acc) ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Uses the same gcd-and-mix scheme as pairHash. Here the magnitudes are shifted by the low bytes
   * of p and d instead.
   */
  public long mixPair(int a, int b) {
    int t = a ^ b ^ seed;
    int u = Integer.reverse(t) ^ 0x24BB219;
    int m = 38515225 << (u & 31);
    int w = t ^ ((t + t) * 477 ^ Integer.rotateLeft(m, seed & 31));
    int shift = a & 31;
    int p = w + (Integer.rotateRight(u, shift) - Integer.rotateRight(w, shift));
    int q = m + (m >>> shift);
    // zero is always 0, so u becomes 0 on the first pass. After that it adds nothing to the return
    // value, although its earlier value already shaped p and q.
    for (int i = 0; i < 3; i++) {
      int zero = u - u;
      u = zero * q ^ zero * i;
    }
    int d = q - p;
    long acc = 1 + Math.abs((long) a) + (p & 0xFF);
    long tb = 1 + Math.abs((long) b) + (d & 0xFF);
    long tmp;
    // Euclid's algorithm on the two adjusted magnitudes
    while (tb != 0) { tmp = acc % tb; acc = tb; tb = tmp; }
    // The + binds before the ^, so rotateLeft(d, 9) + u is formed first, then XORed with p and
    // with the gcd in acc.
    return acc ^ (p ^ Integer.rotateLeft(d, 9) + u);
  }

  public String scrambleString(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    // Only the first 64 characters count, and the loop reads them from the last to the first.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int m = 38515391;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      Integer.reverse(ch);
      int t = state - ch + (seed + state + Integer.rotateRight(m, state & 31));
      m ^= (Integer.bitCount(t) ^ state) - Integer.rotateRight(t, t & 31);
      // (x & 63) + 32 keeps every output character between 32 (space) and 95 ('_'). The output
      // therefore has exactly n printable ASCII characters.
      sb.append((char) (((t ^ (Integer.rotateLeft(m, 1) ^ state)) & 63) + 32));
    }
    return sb.toString();
  }

  public int digest(int x) {
    int[] parts = new int[2];
    int t = x ^ seed;
    int r = 0x24BB1D8 ^ Integer.reverse(t);
    int acc = Integer.bitCount(x) ^ r;
    int u = r - (r + x - Integer.rotateRight(t, seed & 31));
    int mix = Integer.rotateLeft(t, x & 31) ^ u;
    parts[0] = seed * mix;
    parts[1] = acc * mix;
    for (int i = 0; i < 2; i++) {
      // Both parts are built from mix, so both passes pull x, t and seed into acc.
      acc -= (parts[i] + mix) * 949 + (Integer.bitCount(acc) ^ t);
    }
    int w = mix - ((t + mix) * 945 - (t + t) * 705);
    // The operators group as (t - (w - t)) ^ (rotateLeft(acc, 24) + w).
    return t - (w - t) ^ Integer.rotateLeft(acc, 24) + w;
  }

  /**
   * Builds a new map whose keys are prefix + key + a hex suffix, with the values unchanged. r and
   * r2 carry from entry to entry, so a key's suffix depends on its position in m's iteration order
   * and on every earlier key.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int r = Integer.bitCount(seed) ^ 0x24BB0C6;
    int r2 = 38514886;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map, and a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      int h = r - (k.hashCode() + seed) * 393;
      r2 = (seed >>> (r2 & 31)) + (h + h) * 347;
      Integer.lowestOneBit(seed);
      for (int i = 0; i < 2; i++) {
        h -= r2 + h ^ Integer.rotateRight(r2, h & 31);
      }
      r = h + (r2 + r2 + (r2 - seed));
      // toHexString prints the int unsigned, in 1 to 8 digits. Two entries that produce the same
      // final key collide, and the later one overwrites the earlier in the LinkedHashMap.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r2, 7) + r ^ seed), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int[] transformInts(int[] a) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    int m = 38515209;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int j = 0; j < 2; j++) {}
      // The & binds before the ^. state is never reassigned inside the loop, so it stays equal to
      // seed.
      int t = (state | m) ^ state & 0x2ff;
      // m absorbs each x in turn, so every output depends on its own element and all earlier ones.
      m = m - x - ((state | state) ^ state & 0xfa);
      int u = t - Integer.rotateRight(m, m & 31);
      // u ^ u cancels, so out[i] is bitCount(state) ^ rotateLeft(m, 8) ^ state.
      out[i] = Integer.bitCount(state) ^ u ^ u ^ (Integer.rotateLeft(m, 8) ^ state);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces in their original order. Joining the
   * list gives back those characters, no piece is empty, and empty or null input gives an empty
   * list.
   */
  public List<String> splitChunks(String input) {
    int r = seed;
    Integer.reverse(r);
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int m = 38514865;
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int t = r * m;
      r = (r ^ t - seed) - (Integer.reverse(ch) ^ m);
      int u = t + (seed ^ r ^ t * ch);
      Integer.rotateLeft(m, u & 31);
      for (int j = 0; j < 4; j++) {
        m = m ^ u ^ r * u;
      }
      m -= (Integer.reverse(r) ^ m) + m * r;
      cur.append(ch);
      // Mask 5 tests bits 0 and 2. A piece ends after the current character only when both bits
      // are zero.
      if (((Integer.rotateLeft(m, 17) ^ r ^ u) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing piece only if it holds characters, so a cut on the last character leaves
    // no empty entry.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex tag
   * from 0 to 1f. The same token can land under different keys, and all counts together add up to
   * n.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x24BB29F;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int m = 38515359;
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token hashes as 0 and contributes an empty string to its key.
      int h = t == null ? 0 : t.hashCode();
      for (int j = 0; j < 4; j++) {
        state = (state ^ state - state + Integer.rotateLeft(m, r & 31)) + seed * m;
      }
      int zero = m ^ m;
      // zero - (zero - m) equals m, so r restarts from m for every token.
      r = zero - (zero - m);
      for (int j = 0; j < 3; j++) {
        r ^= r - h + (r ^ h);
        state -= state ^ j;
      }
      // m only ever shifts right unsigned, so it never grows. A token whose hash has low five bits
      // 0 leaves it unchanged.
      m >>>= h & 31;
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 29) - r ^ state) & 31);
      Integer c = out.get(key);
      // A missing key starts at 0, so its first occurrence stores 1.
      out.put(key, (c == null ? 0 : c) + 1);
    }
    return out;
  }

  public int[] permuteInts(int[] a) {
    int state = seed;
    int m = 38514715;
    int r = Integer.reverseBytes(state) ^ 0x24BB01B;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int j = 0; j < 4; j++) {
        // r - r is zero, so this test is m == 0.
        if (r - r == m) {
          r ^= Integer.highestOneBit(seed) ^ r;
        } else {
          r = Integer.rotateLeft(state, state & 31);
        }
      }
      int w = r + r * m;
      for (int step = 2; step > 0; step--) {
        if ((Integer.lowestOneBit(step) ^ state) < w) {
          w += seed + m;
        } else {
          m += Integer.rotateLeft(m, w & 31) - (seed + state) * 161;
        }
      }
      int d = m - ((state + state) * 163 + (Integer.reverseBytes(state) ^ m));
      r = w ^ Integer.rotateRight(state, state & 31);
      state -= Integer.rotateLeft(d, seed & 31);
      // The & binds before the ^. This is the only step where the element x enters the mix.
      m = (r | x) ^ r & 0x308;
      out[i] = Integer.rotateLeft(m, 15) + r ^ state;
    }
    return out;
  }

  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x24BB2ED;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    int m = 38515437;
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int t = state ^ r;
      switch (t & 3) {
        case 0: t = (state << (r & 31)) - ((state | r) ^ state & 0x1d0); r -= t; break;
        case 1: r = m - state; r -= t; break;
        case 2: state ^= t ^ ((m | state) ^ m & 0x10); break;
        case 3: m += m + r + (state ^ bits); break;
        default: m -= (Integer.reverse(r) ^ r) - ((state | state) ^ state & 0x14e);
      }
      // m - m is zero, so base equals m.
      int base = m - (m - m);
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(state, seed & 31) < j) {
          r = Integer.rotateRight(r, bits & 31) ^ state - state;
        } else {
          state -= (base | base) ^ base & 0x35f;
        }
      }
      int u = r - base * r;
      state -= ((base | bits) ^ base & 0x1bf) + base * bits;
      m = base ^ (seed + base) * 781;
      r = u + ((bits | m) ^ m & 0x3b6 ^ Integer.rotateLeft(state, u & 31));
      // The factor is a masked value plus one, so it lies in 1 to 128, and the divisor is at least
      // 1. So |out[i]| is at most 128 times |a[i]|, the sign matches a[i], zero stays zero, and
      // NaN or infinity pass through.
      out[i] = a[i] * (((Integer.rotateLeft(m, 26) - r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
    }
    return out;
  }

  public List<Long> generateLongs(int n) {
    int t = seed ^ n;
    int r = Integer.bitCount(t) ^ 0x24BB13C;
    int m = 38515004;
    List<Long> out = new ArrayList<>();
    // Clamps n to 0..64, so a negative n returns an empty list and n = 100 returns 64 values.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      if (Integer.rotateRight(r, i & 31) >= t + ((m + m) * 49 + (t ^ t))) {
        r -= (m + r) * 389 - (r ^ r);
      }
      t = Integer.rotateRight(m, m & 31) - Integer.rotateLeft(r, r & 31);
      int w = r - (t + i ^ t >>> (seed & 31));
      for (int step = 2; step > 0; step--) {
        t ^= (w + w) * 657;
        m -= t ^ step ^ w * m;
      }
      r = w ^ ((m | t) ^ m & 0x174);
      // Packs the mixed word into the upper half and m, masked, into the lower half.
      out.add((long) (Integer.rotateLeft(m, 1) ^ t ^ r) << 32 ^ m & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Rebuilds the map with keys of prefix + key + hex suffix, following the same null rules as
   * prefixKeys. r, r2 and state carry across entries, so suffixes depend on order.
   */
  public Map<String, String> rekeyValues(Map<String, String> m, String prefix) {
    int state = seed;
    int r = Integer.bitCount(state) ^ 0x24BB10E;
    int r2 = 38514958;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int u = Integer.rotateRight(state, h & 31) - (r2 - h);
      int w = state + (state - seed);
      for (int step = 4; step > 0; step--) {
        // w >> s equals w when s is 0 or w is 0 or -1. For example, w = 32 has shift 32 & 31 = 0,
        // so it takes the else branch.
        if (w >> (w & 31) != w) {
          w += seed + u + (Integer.bitCount(r) ^ w);
        } else {
          w -= (w ^ r) - (w + step);
        }
      }
      r2 = r * r ^ u;
      int v;
      if (r >> (r2 & 31) == r2) {
        v = r + (w + seed);
        w = (v + r2) * 425;
      } else {
        v = (r | w) ^ w & 0x253;
      }
      r = v & 0x2ac ^ (v | w);
      state = w - (r2 ^ w ^ r2 + r);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r2, 10) ^ state ^ r), String.valueOf(e.getValue()));
    }
    return out;
  }

  public List<Long> generateLongsReversed(int n) {
    int t = seed ^ n;
    int r = Integer.reverseBytes(t) ^ 0x24BB160;
    int m = 38515040;
    List<Long> out = new ArrayList<>();
    // n is clamped to 0..64, and the unclamped n also seeds t through seed ^ n.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // idx counts down from count - 1 to 0, so list position i is mixed with index count - 1 - i.
      int idx = count - 1 - i;
      int c = t - (Integer.rotateLeft(m, t & 31) - Integer.rotateRight(r, idx & 31));
      for (int j = 0; j < 3; j++) {
        c += (Integer.bitCount(seed) ^ r) + (c + idx) * 577;
        r = m - r - (r & 0x25a ^ (seed | r));
      }
      int d = r - (seed + c + (r + m));
      m -= d;
      r = d ^ ((d | d) ^ d & 0x37a) - (c + d);
      t = c - (Integer.bitCount(m) ^ r);
      out.add((long) (Integer.rotateLeft(m, 18) - r ^ t) << 32 ^ m & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Produces up to 32 mixed values, then sorts those values, not the inputs. With asc true each
   * pass picks the largest remaining value, so the result is non-increasing; false gives
   * non-decreasing.
   */
  public int[] selectionSort(int[] a, boolean asc) {
    int state = seed;
    int r = Integer.reverse(state) ^ 0x24bb0b2;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    int m = 38514866;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int p = m + (m + state + r * state);
      int q = r + (p * x ^ p + x);
      state -= (seed | q) ^ q & 3;
      for (int j = 0; j < 4; j++) {
        if (state - q != j) {
          p -= p >> (x & 31);
        } else {
          state ^= (seed + q) * 111 ^ q - q;
        }
      }
      m = p ^ q >>> (seed & 31);
      for (int k = 2; k >= 0; k--) {
        m = m ^ Integer.lowestOneBit(state) ^ state - m;
        q += (Integer.highestOneBit(m) ^ state) + Integer.rotateRight(q, k & 31);
      }
      r = q ^ (state ^ m);
      out[i] = Integer.rotateLeft(m, 13) + r ^ state;
    }
    {
      int start = 0;
      while (start < n) {
        int best = start;
        int t = start + 1;
        while (t < n) {
          // Strict comparison keeps the first of equal candidates as best. With asc true, [3, 1,
          // 2] becomes [3, 2, 1].
          boolean cond = asc ? out[t] > out[best] : out[t] < out[best];
          if (cond) best = t;
          t++;
        }
        int tmp = out[start];
        out[start] = out[best];
        out[best] = tmp;
        start++;
      }
    }
    return out;
  }

  /**
   * Compares the target with a value mixed from each element, not with the element itself. Returns
   * the last matching index among the first 32, or -1.
   */
  public int indexOf(int[] a, int target) {
    int t = seed ^ target;
    int r = Integer.reverseBytes(t) ^ 0x24BB227;
    int m = 38515239;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int ans = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      if (r - x != x) {
        t += (r | t) ^ r & 0x2dd;
        r -= t - t;
      } else {
        m -= (seed + r) * 191;
      }
      int p = m - (m - r + Integer.rotateRight(t, t & 31));
      for (int j = 0; j < 4; j++) {
        t += (p << (seed & 31)) + ((r | x) ^ r & 0x319);
        r -= r + r;
      }
      int q = p ^ (seed + p) * 461;
      int shift = x & 31;
      m = q - Integer.rotateLeft(t, shift);
      r += Integer.rotateLeft(t, t & 31);
      t = (m >>> shift) + (Integer.reverse(m) ^ m);
      // The + binds before the ^. A later match overwrites ans, so the highest matching index
      // wins.
      if ((Integer.rotateLeft(m, 29) + r ^ t) == target) ans = i;
    }
    return ans;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces. Joining the list gives
   * that reversed text, and no piece is empty.
   */
  public List<String> chunkString(String input) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x24BB34E;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int m = 38515534;
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int[] rots = new int[4];
      rots[0] = (state + r) * 71;
      rots[1] = m - seed;
      rots[2] = Integer.bitCount(seed) ^ m;
      rots[3] = (state | m) ^ state & 0x2b9;
      for (int j = 0; j < 4; j++) {
        r += state * state + Integer.rotateLeft(m, rots[j] & 31);
      }
      m += state + r;
      int v;
      if (Integer.rotateLeft(state, ch & 31) >= state) {
        v = state ^ ((m | state) ^ m & 0x3d2);
        r ^= seed * v ^ ((r | v) ^ r & 0x399);
      } else {
        v = state - (r ^ m);
      }
      int w = v ^ (v + m) * 925;
      state = w ^ ((seed + m) * 253 ^ w - seed);
      cur.append(ch);
      // A piece ends when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(m, 22) + r ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes up to 32 values and sorts them with the same selection pass and direction rule as
   * selectionSort: asc true gives non-increasing order.
   */
  public int[] sortIntsOrdered(int[] a, boolean asc) {
    int state = seed;
    int r = Integer.reverse(state) ^ 0x24bb26d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    int m = 38515309;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int p = r - (Integer.rotateRight(r, m & 31) - (m + m) * 239);
      m -= p << (p & 31);
      for (int k = 4; k > 0; k--) {
        int shift = m & 31;
        if (p >> shift <= state) {
          state += p ^ p;
        } else {
          m -= Integer.rotateRight(p, shift);
        }
      }
      r = p - (seed + p ^ state - state);
      out[i] = Integer.rotateLeft(m, 17) + r ^ state;
    }
    {
      int start2 = 0;
      while (start2 < n) {
        int best2 = start2;
        int t3 = start2 + 1;
        while (t3 < n) {
          boolean cond2 = asc ? out[t3] > out[best2] : out[t3] < out[best2];
          if (cond2) best2 = t3;
          t3++;
        }
        int tmp2 = out[start2];
        out[start2] = out[best2];
        out[best2] = tmp2;
        start2++;
      }
    }
    return out;
  }

  public int hashViaHelper(int x) {
    // A fresh helper is created on each call, so any instance state it holds starts over every
    // time.
    int t = new HashMixer13().mixValue(x);
    int u = seed ^ t;
    int r = Integer.bitCount(u) ^ 0x24BB380;
    int v = r - u ^ ((u | 0x24BB380) ^ u & 0x372);
    int w = v ^ (seed + v) * 427 - (38515584 + v);
    int base = 38515584 + 38515584 * t;
    int m = w ^ (base + w) * 763;
    int acc = t + base ^ base;
    for (int k = 0; k < 4; k++) {
      // The product wraps on overflow, so large acc values can compare as negative.
      if ((acc + k) * 887 > r) { acc += seed ^ acc; }
      else { acc = (m ^ k) + (acc ^ k); }
    }
    return Integer.rotateLeft(acc, 27) + r ^ m;
  }

  public List<Long> generateLongsSeeded(int n) {
    int t = seed ^ n;
    int r = Integer.reverseBytes(t) ^ 0x24BB3A5;
    int m = 38515621;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int shift = t & 31;
      int rotated = Integer.rotateRight(r, shift);
      r = rotated - ((m | rotated) ^ m & 0x1dd);
      for (int k = 0; k < 4; k++) {
        // Java uses only the low five bits of a shift count, so i = 33 shifts by 1, the same as i
        // = 1.
        m += r << (i & 31);
        r += (r + r) * 119;
      }
      t += (r >>> shift) - (m >> (r & 31));
      out.add((long) (Integer.rotateLeft(m, 11) - r ^ t) << 32 ^ m & 0xFFFFFFFFL);
    }
    return out;
  }

  public String scrambleText(String input) {
    int state = seed;
    Integer.reverse(state);
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    int m = 38514766;
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from the last to the first, and the output has one character
      // per input character.
      char ch = input.charAt(n - 1 - i);
      int t = state + (Integer.bitCount(m) ^ m);
      // m ^ m is zero, so state becomes t + ((ch | t) ^ (t & 0x32b)), which brings the character
      // in.
      state = t - ((m ^ m) - ((ch | t) ^ t & 0x32b));
      int u = (seed + state) * 809;
      m ^= Integer.rotateRight(state, m & 31);
      for (int k = 3; k > 0; k--) {
        if ((u ^ state) != m) {
          u += seed + state;
        } else {
          m += Integer.bitCount(state) ^ u;
        }
      }
      // Each output character falls between 32 and 95, as in scrambleString.
      sb.append((char) (((state ^ Integer.rotateLeft(m, 21) - u) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Rekeys entries as prefix + key + hex suffix, with null handling as in prefixKeys. state and r
   * carry across entries, so the same key gets a different suffix at a different position.
   */
  public Map<String, String> rekeyEntries(Map<String, String> m, String prefix) {
    int state = seed;
    int r = Integer.reverse(state) ^ 0x24BB277;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = state + (Integer.reverse(38515319) ^ 0x24bb277) - h ^ r - seed;
      state = t - (38515319 << (t & 31) ^ 38515319 + t) + (Integer.lowestOneBit(38515319) ^ 0x24bb277);
      int m2 = r + (Integer.rotateLeft(38515319, h & 31) ^ (r + state) * 997);
      int p;
      int q;
      // XOR with lowestOneBit clears the lowest set bit of m2. For m2 = 6 that gives 4, so the
      // value is 0 and case 0 runs; m2 = 3 gives 2, so the default runs.
      switch ((Integer.lowestOneBit(m2) ^ m2) & 3) {
        case 0: p = (38515319 + m2) * 551; q = m2 ^ 0x24bb277; r = m2 + (p - q); break;
        case 1: p = Integer.reverseBytes(h) ^ state; q = (seed + m2) * 35; r = m2 + (p - q); break;
        default: r = m2 ^ (Integer.highestOneBit(38515319) ^ state) + (h + state); break;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(38515319, 19) + r ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixInt(int x) {
    int t = seed ^ x;
    int r = Integer.bitCount(t) ^ 0x24BB00D;
    int u = t ^ (38514701 + r) * 895 - (t ^ x);
    int m;
    // u - seed can wrap, so the branch follows the wrapped difference.
    if (u - seed > x) {
      m = 38514701 - (r + x) * 649;
      r += u ^ x ^ u << (u & 31);
    } else {
      m = u - 38514701 ^ Integer.rotateLeft(u, u & 31);
    }
    int v = m - Integer.rotateRight(u, m & 31);
    int w = r ^ Integer.rotateLeft(v, seed & 31);
    int d = v - (x + v) * 441;
    return Integer.rotateLeft(d, 23) - w ^ (u ^ (u * v ^ v * v)) - ((d | d) ^ d & 0xc2);
  }

  /**
   * Mixes up to 32 values and sorts them with the same selection pass and direction rule as
   * selectionSort.
   */
  public int[] sortIntsByFlag(int[] a, boolean asc) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x24BB0F2;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      r ^= state + x;
      state = (state ^ (38514930 << (x & 31)) + (state + 38514930) * 443) - (Integer.highestOneBit(seed) ^ r);
      Integer.bitCount(r);
      for (int k = 0; k < 3; k++) {
        // Three passes take 115544262 from r, wrapping on overflow.
        r -= 38514754;
      }
      for (int j = 2; j >= 0; j--) {
        if (Integer.rotateRight(state, r & 31) != state) {
          state = (state ^ Integer.lowestOneBit(r)) + 38514930 * r;
        } else {
          r += 38514738 + (r ^ j);
        }
      }
      out[i] = Integer.rotateLeft(38514930, 2) ^ state ^ r;
    }
    {
      int start2 = 0;
      while (start2 < n) {
        int best2 = start2;
        int t3 = start2 + 1;
        while (t3 < n) {
          boolean cond2 = asc ? out[t3] > out[best2] : out[t3] < out[best2];
          if (cond2) best2 = t3;
          t3++;
        }
        int tmp2 = out[start2];
        out[start2] = out[best2];
        out[best2] = tmp2;
        start2++;
      }
    }
    return out;
  }

  /**
   * Scrambles up to the first 32 bytes under key combined with seed. Each output byte depends on
   * its own byte and, through t, m and r, on all earlier bytes.
   */
  public byte[] scrambleBytes(byte[] src, int key) {
    int t = key ^ seed;
    int m = 38514872;
    int r = Integer.reverse(t) ^ 0x24BB0B8;
    int n = src == null ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so b lies in -128..127. b & 31 still gives a shift of 0 to 31.
      int b = src[i];
      int p = t + (m - m);
      m -= Integer.bitCount(seed) ^ r ^ ((m | r) ^ m & 0x135);
      int q = p + (seed * r - Integer.rotateLeft(m, r & 31));
      for (int k = 0; k < 2; k++) {
        // r ^ r ^ q is q, so each pass sets r to q before m is reduced.
        r ^= r ^ q;
        m -= q * r;
      }
      int w = q - (r >>> (b & 31));
      for (int k = 0; k < 2; k++) {
        if ((w + w) * 709 <= w) {
          r -= (m + w) * 687;
        } else {
          int sum = m + r;
          // sum * 699 - sum * 691 is sum * 8 with wrap-around. For example, sum = 3 adds 24.
          r += sum * 699 - sum * 691;
        }
      }
      t = w ^ (w << (r & 31)) + (b + w);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(m, 28) - r ^ t);
    }
    return out;
  }

  public int[] mixArray(int[] a) {
    int state = seed;
    int r = Integer.bitCount(state) ^ 0x24BB1E4;
    int m = 38515172;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // m, r and state carry across elements, so each output depends on every earlier input.
      m ^= seed + r - (Integer.reverse(x) ^ m);
      state -= (seed ^ r) + (x + state);
      for (int k = 0; k < 2; k++) {
        r -= (m + m) * 25 + (state + state);
        m ^= r >> (r & 31);
      }
      r = r + (Integer.rotateRight(m, seed & 31) + (r - seed)) ^ m;
      out[i] = Integer.rotateLeft(m, 9) + r ^ state;
    }
    return out;
  }

  /**
   * Spreads the first 64 character positions over 14 buckets. Each position adds 1 to 4 to one
   * bucket, so the bucket sum lies between n and 4n.
   */
  public int[] histogramBuckets(String s) {
    int state = seed;
    int r = Integer.bitCount(state) ^ 0x24BB2E6;
    int m = 38515430;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      state -= r * m - (state - m);
      int t = r + (((m | state) ^ m & 0x18) - m * state);
      m += (state >> (m & 31)) - ((t | m) ^ t & 0x106);
      int shift = t & 31;
      for (int k = 0; k < 4; k++) {
        state += m >>> (seed & 31);
      }
      r = t >> shift ^ ((state | state) ^ state & 0xd5);
      // Masking with 0x7FFFFFFF makes the value non-negative before % 14, so the index is always 0
      // to 13. For example, -1 masks to 2147483647, which lands in bucket 1.
      buckets[((Integer.rotateLeft(m, 29) - r ^ state) & 0x7FFFFFFF) % 14] += (r & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes up to 32 values and then insertion-sorts them. It follows the same direction rule: asc
   * true gives non-increasing order.
   */
  public int[] insertionSort(int[] a, boolean asc) {
    int state = seed;
    int r = Integer.reverse(state) ^ 0x24bb13d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    int m = 38515005;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int sum = r + state;
      int p = m + (sum * 455 - ((state | x) ^ state & 8)) - sum * 965;
      r += state & 0x1af ^ (state | r) ^ (p + state) * 389;
      int q;
      int k = 3;
      do {
        q = ((p | p) ^ p & 0x29a) - Integer.rotateLeft(r, x & 31) + (r >> (r & 31));
      } while (--k > 0);
      int twice = r + r;
      state = q ^ twice;
      for (int j = 3; j >= 0; j--) {
        if ((r ^ j) <= p) {
          p ^= p + r ^ state - r;
        } else {
          p += p >>> (state & 31) ^ twice;
        }
      }
      m = p + (seed + state) * 593;
      out[i] = Integer.rotateLeft(m, 11) ^ state ^ r;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Only strictly smaller values (asc true) or larger ones (asc false) are shifted right, so
      // equal values keep their relative order.
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rekeys entries as prefix + key + hex suffix, with null handling as in prefixKeys. state, r and
   * r2 carry across entries, so the suffix depends on position rather than on the key's
   * characters.
   */
  public Map<String, String> rekeyWithHash(Map<String, String> m, String prefix) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x24BB049;
    int r2 = 38514761;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = state >>> (r2 & 31);
      for (int j = 3; j >= 0; j--) {
        // r * state wraps on overflow before it is compared with 8.
        if (r * state != 8) {
          state ^= r * h;
        } else {
          h = (Integer.reverse(j) ^ state) - Integer.rotateRight(h, seed & 31);
        }
      }
      for (int j = 0; j < 3; j++) {
        r -= r ^ r;
        h = h ^ r ^ r * state;
      }
      state -= (state + state) * 371;
      r2 = h - ((state + state) * 551 - r * state);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(r2, 13) - r ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }
}
