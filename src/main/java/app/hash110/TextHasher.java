/*
 * Provides independent, deterministic scrambling routines. They turn strings, int, long and byte
 * arrays, int matrices and plain ints into hashed ints or longs, running long sums, packed long
 * lists, byte arrays, split string pieces, bucket tallies, keyed counts, sorted derived ints or an
 * encoded string. Each method builds its own local state from the public seed field and fixed
 * constants, walks a capped prefix of its input and returns a newly built result, so calls can run
 * in any order. Null inputs are treated as empty, and no method here writes seed: results for
 * equal inputs change only when outside code reassigns it.
 */
package app.hash110;

import de.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TextHasher {
  /**
   * Read at call time by every method, so reassigning it between calls changes all later outputs;
   * being public and non-final, outside code can do that at any moment.
   */
  public int seed = 737_073;
  /**
   * Set once in the constructor; no method in this class reads it.
   */
  public final long marker;

  public TextHasher() {
    marker = 18733365L;
  }

  /**
   * Hashes up to the first 64 characters, walking them from last to first, so "abc" is consumed as
   * c, b, a. The caller's h is folded into the starting state, so the same string with a different
   * h gives a different result; null acts as the empty string and then only the starting values
   * decide the result.
   */
  public int mixString(String s, int h) {
    int x = h ^ seed;
    int bits = Integer.bitCount(x);
    int m = 18734046;
    int t = bits ^ 0x11ddbde;
    if (s == null) s = "";
    // Caps the walk: a 100-character string contributes only its first 64 characters.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int cur = seed;
      x -= m - cur;
      t ^= x - c - t * c;
      m = Integer.reverseBytes(cur) ^ x ^ (Integer.reverseBytes(seed) ^ x);
      for (int k = 0; k < 4; k++) {
        if ((t ^ t) > k) m -= m - t ^ t * c; else x += x - x;
      }
      for (int k = 0; k < 3; k++) m ^= (Integer.highestOneBit(seed) ^ t) - (t - x);
    }
    // Combines the three running values; m, t and x all carry over from the last character
    // processed.
    return Integer.rotateLeft(m, 7) - t ^ x;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
   * where to cut is decided after each character from the evolving state.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int t = 18734342;
    int h = bits ^ 0x11ddd06;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // state, t and h carry across iterations, so each cut decision depends on every earlier
      // character as well as the current one.
      int r = Integer.reverseBytes(state) ^ state;
      int base = seed;
      int u = r + (t + base);
      h = h + (state ^ c) - (u + u) * 285;
      state += base + h;
      t = (h | c) ^ h & 0x360;
      int p = t * h;
      if (p == t) { h -= p ^ h - c; state ^= h + state; } else { t = (t ^ Integer.lowestOneBit(t)) + (h - state); }
      // The low two bits pick one of four updates, so the same character can move the state
      // differently depending on what came before.
      switch (state * t & 3) {
        case 0: t ^= state - state ^ h * state; break;
        case 1: h -= (Integer.highestOneBit(state) ^ h) + Integer.rotateRight(h, c & 0x1f); break;
        case 2: state -= h - h; break;
        default: state ^= seed * state;
      }
      cur.append(c);
      // When bit 2 of the mixed value is clear, the piece built so far, ending with the current
      // character, is closed off and a new one begins.
      if (((Integer.rotateLeft(t, 1) + h ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Emits the trailing piece only when it is non-empty, so an empty or null string yields an
    // empty list and no piece is ever empty.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces up to 32 values derived from the inputs and the evolving state, then sorts them in
   * place; the output length equals the input length capped at 32, and null gives an empty array.
   */
  public int[] sortInts(int[] a, boolean asc) {
    int state = seed;
    int rev = Integer.reverse(state);
    int m = 18733607;
    int h = rev ^ 0x11dda27;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int cur = seed;
      switch ((m + cur) * 623 & 3) {
        case 0: h = Integer.rotateRight(state, h & 0x1f) ^ state << (m & 0x1f); break;
        case 1: m ^= (m >>> (cur & 0x1f)) + ((cur | state) ^ state & 0x25b); break;
        case 2: state += (m + v) * 185; break;
        default: state = (state + state) * 621 - cur * m;
      }
      state -= (Integer.reverse(seed) ^ m) - (state ^ v);
      int p = h ^ ((state | v) ^ state & 0x1ba);
      Integer.reverse(p);
      for (int k = 0; k < 4; k++) p -= state << (seed & 0x1f);
      h = p ^ Integer.rotateLeft(m, p & 0x1f) + (v + state) * 653;
      // Each stored value comes from the mixed state, not the raw input, so the sort orders these
      // derived values.
      r[i] = Integer.rotateLeft(m, 10) - h ^ state;
    }
    // insertion sort; larger values first when asc is set
    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      // The comparisons are strict, so equal values keep their order. Example with asc set and r =
      // [3, 7]: key 7 is compared to r[0] = 3, 3 < 7 so 3 shifts right and the result is [7, 3].
      while (j >= 0 && (asc ? (r[j] < key) : (r[j] > key))) { r[j+1] = r[j]; j--; }
      r[j+1] = key;
    }
    return r;
  }

  /**
   * Splits up to the first 64 characters into consecutive non-empty pieces, cutting after a
   * character when bit 1 of the mixed value is clear.
   */
  public List<String> splitTokens(String s) {
    int state = seed;
    int h = 0x11dda11 ^ Integer.reverse(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int m = (Integer.bitCount(seed) ^ h) - (h << (seed & 0x1f));
      // Three rounds of folding over h, state and the character-independent m; the character
      // itself only enters the output through the piece it is appended to.
      for (int r = 0; r < 3; r++) {
        int p = m - ((Integer.bitCount(h) ^ m) - (h - state));
        m = p - (((p | state) ^ p & 0x3d4) + state * p);
      }
      state = Integer.rotateLeft(m, seed & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(m, 8) - h ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns running sums: res[i] holds the accumulator after element i, so each entry depends on
   * every earlier element.
   */
  public long[] toLongs(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 18733617;
    int m = bits ^ 0x11dda31;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] res = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int u = h + state;
      h = u ^ u * 353;
      int x = m + ((Integer.bitCount(h) ^ h) - Integer.rotateLeft(h, m & 0x1f));
      int y = x + (((state | state) ^ state & 0x225) - (x + x));
      for (int k = 2; k >= 0; k--) {
        // k runs 2, 1, 0, and each pass picks one of two updates by comparing h * k with y, so
        // with k = 0 the test is 0 >= y.
        if (h * k >= y) h += y - v; else y -= (h | y) ^ h & 0x33d;
      }
      m = y * v + (h - h);
      // The unsigned shift keeps the selector non-negative, and masking with 3 gives one of four
      // cases.
      switch (3 & state >>> (h & 0x1f)) {
        case 0: h = (v ^ state) + h * seed; break;
        case 1: m += h + h - (state + h) * 167; break;
        case 2: h ^= seed ^ m; break;
        default: state -= state - m - h * h;
      }
      // Precedence makes this ((long) X << 32) ^ (h & 0xffffffffL): the high word comes from X and
      // the low word is h read unsigned, so h = -1 contributes 0xffffffff rather than a
      // sign-extended all-ones long. The result is then subtracted from the running sum.
      acc -= (long) (Integer.rotateLeft(h, 18) ^ state ^ m) << 32 ^ h & 0xffffffffL;
      res[i] = acc;
    }
    return res;
  }

  /**
   * Tallies up to the first 64 characters into three buckets; an empty or null string gives [0, 0,
   * 0].
   */
  public int[] countBuckets(String s) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x11ddb6a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[3];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 2; k++) h += state - state <= state ? (h ^ 0x11ddb6a) + (h + h) * 633 : Integer.bitCount(h) ^ state;
      int t = (h - ((h + state) * 869 - ((h | 0x11ddb6a) ^ h & 0x2a8)) + 144118740) * 18733930;
      // A character takes the first branch only when the mixed value is at most its code, which
      // also changes the state used for later characters.
      if ((t ^ state) <= c) {
        h = t ^ (t - c ^ state * state);
        state -= (seed + h) * 261;
      } else {
        h = state ^ state;
      }
      // Clearing the sign bit before % 3 keeps the index in 0..2. The increment (h & 3) + 1 is 1
      // to 4, so the bucket total lies between n and 4n; for 10 characters it is between 10 and
      // 40.
      b[((Integer.rotateLeft(18733930, 21) ^ state ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
    }
    return b;
  }

  /**
   * Counts keys built from up to 32 trimmed strings, each with a hex suffix of 0..31 ("0" to "1f")
   * taken from the evolving state. The LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int t = 18733668;
    int h = rb ^ 0x11dda64;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null element contributes hash 0 here and an empty string to its key.
      int hc = (arr[i]==null)?0:arr[i].hashCode();
      for (int k = 0; k < 2; k++) h += state + h - (state + state) * 883;
      h ^= h + t;
      t ^= (seed | h) ^ h & 0x45;
      state ^= Integer.bitCount(hc) ^ t ^ h - h;
      // Because the suffix has one or two digits, different pairs can build the same key: "a1"
      // with suffix f and "a" with suffix 1f both give "a1f" and share one count.
      String key = ((arr[i]==null)?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 9) ^ state ^ h) & 31);
      Integer old = m.get(key);
      int nv = 1;
      // A repeated key adds one to its stored count; a new key starts at 1.
      if (old != null) nv = old + 1;
      m.put(key, nv);
    }
    return m;
  }

  /**
   * Starts from the value returned by Mixer.mixOne for x, using a new Mixer on each call, then
   * folds it with seed through a four-step loop.
   */
  public int mixSeeded(int x) {
    int mixed = new Mixer().mixOne(x);
    int u = seed ^ mixed;
    int r = 0x11dd938 ^ Integer.reverse(u);
    int q = 37466736 - seed;
    int sh = q & 0x1f;
    int p = u - Integer.rotateLeft(q, sh);
    int z = q ^ q;
    int acc = mixed + q - z ^ r;
    for (int k = 3; k >= 0; k--) {
      // k runs 3 down to 0, and each step either subtracts a shifted p or xors in a masked q,
      // depending on the high bits of acc.
      if (acc >>> (seed & 0x1f) < k) acc -= p << sh; else acc ^= (q | acc) ^ q & 0x132;
    }
    return p ^ Integer.rotateLeft(q, 2) - (acc + (((acc | acc) ^ acc & 0x3ca) - z));
  }

  /**
   * Produces one output byte per input byte, up to 32. s and x carry across bytes, so each output
   * byte depends on every earlier input byte.
   */
  public byte[] mixBytes(byte[] b, int h) {
    int x = h ^ seed;
    Integer.reverse(x);
    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];
    int s = 18734254;
    for (int idx = 0; idx < len; idx++) {
      byte v = b[idx];
      // v is sign-extended when used as an int, so byte 0xff enters as -1, not 255.
      int p = s * v;
      for (int k = 0; k < 2; k++) s ^= Integer.rotateRight(p, x & 0x1f);
      int q = x - ((p | v) ^ p & 8 ^ p + s);
      s = s - Integer.rotateRight(s, p & 0x1f) ^ p * p;
      x = seed * q - (q & 0x94 ^ (v | q));
      // The cast keeps only the low eight bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(s, 28) - p ^ x);
    }
    return out;
  }

  /**
   * Splits the first 64 characters read in reverse, so the pieces are pieces of the reversed
   * prefix: "abc" gives pieces whose concatenation is "cba".
   */
  public String[] splitToArray(String text) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 18733780;
    int m = rev ^ 0x11ddad4;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n-1-i);
      int p = h ^ ((m | m) ^ m & 0x3e3);
      int t = p - ((m ^ m) - (p - m));
      if ((Integer.lowestOneBit(1) ^ state) >= 1) {
        t -= (t | c) ^ t & 0x234;
      } else {
        state += state * m;
      }
      h = t ^ (m + c) * 851;
      m = m - (m + h) * 791 ^ h;
      cur.append(c);
      // Cuts after a character when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(h, 21) ^ state ^ m) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Converting the list gives an array of exactly the number of pieces; an empty input gives a
    // zero-length array.
    return out.toArray(new String[0]);
  }

  /**
   * Builds counted keys like countKeys, but the hex suffix comes from a state that never reads the
   * strings themselves, only the element position in the walk.
   */
  public Map<String, Integer> countKeysSalted(String[] arr) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 18733875;
    int m = rev ^ 0x11ddb33;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      if (arr[i] != null) arr[i].hashCode();
      for (int k = 0; k < 3; k++) { if ((m ^ m) < h) state += Integer.rotateRight(h, m & 0x1f); else m = Integer.rotateRight(m, m & 0x1f) ^ h << (seed & 0x1f); }
      m += (seed + h) * 317 ^ (h + h) * 441;
      int q = h + Integer.rotateRight(state, m & 0x1f);
      h = q - ((q ^ state) + (m << (seed & 0x1f)));
      // The suffix is masked to 0..31, so each key is the trimmed string plus one or two hex
      // digits.
      String key = ((arr[i]==null)?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) - m ^ state) & 31);
      Integer old = map.get(key);
      int nv = 1;
      if (old != null) nv = old + 1;
      map.put(key, nv);
    }
    return map;
  }

  /**
   * Returns running sums like toLongs: out[i] is the accumulator after element i.
   */
  public long[] accumulateLongs(int[] a) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 18733902;
    int m = rb ^ 0x11ddb4e;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int p = m + seed * h;
      Integer.rotateLeft(h, p & 0x1f);
      for (int k = 0; k < 3; k++) h -= (p | h) ^ p & 0x3dd ^ (state ^ state);
      int q = p ^ state * h - (state + state);
      int cur = seed;
      int r = q - ((h ^ q) - (h & 0x248 ^ (h | cur)));
      state ^= (cur + state) * 765 - (Integer.bitCount(r) ^ h);
      m = r + (state * state - (h ^ h));
      // Chooses, per element, between refolding h with an arithmetic right shift and folding the
      // input value into state.
      if (Integer.rotateLeft(h, seed & 0x1f) <= state) {
        int w = h - (state ^ state);
        h = w ^ w >> (seed & 0x1f);
      } else {
        state -= m ^ v;
      }
      // High word from the mixed value, low word from h read unsigned; the packed long is
      // subtracted from the running sum.
      acc -= (long) (Integer.rotateLeft(h, 28) ^ state ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * h both seeds the state and sets how many longs are produced: a negative h gives an empty list
   * and anything above 64 gives 64 entries.
   */
  public List<Long> buildLongList(int h) {
    int x = seed ^ h;
    int rb = Integer.reverseBytes(x);
    int m = 18733797;
    int q = rb ^ 0x11ddae5;
    List<Long> out = new ArrayList<>();
    int limit = Math.max(0, h);
    limit = Math.min(limit, 64);
    for (int i = 0; i < limit; i++) {
      int[] d = new int[3];
      int cur = seed;
      // Since m - (m - cur) is cur under wrap-around arithmetic, l equals seed on every pass.
      int l = m - (m - cur);
      x += cur * l - Integer.rotateLeft(l, q & 0x1f);
      q += l ^ x;
      d[0] = Integer.lowestOneBit(i) ^ l;
      d[1] = (x | x) ^ x & 0x286;
      d[2] = Integer.bitCount(q) ^ x;
      for (int k = 0; k < 3; k++) q = d[k] ^ l;
      int w = l + ((l >>> (l & 0x1f)) - (x + x) * 491);
      m = w + (x + w);
      // The condition k-- > 0 runs the body with k = 1, then k = 0.
      for (int k = 2; k --> 0;) {
        if (Integer.rotateRight(x, m & 0x1f) == k) m ^= m - i;
        else q ^= seed ^ x;
      }
      // Packs a mixed value into the high word and m, read unsigned, into the low word.
      long v = (long) (Integer.rotateLeft(m, 27) + q ^ x) << 32 ^ m & 0xffffffffL;
      out.add(v);
    }
    return out;
  }

  /**
   * Same shape as sortInts: up to 32 derived values are computed from the inputs and state, then
   * insertion-sorted with equal values kept in order.
   */
  public int[] insertionSortInts(int[] a, boolean asc) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int m = 18733508;
    int h = bits ^ 0x11dd9c4;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // k-- > 0 runs the body twice, with k = 1 then k = 0.
      for (int k = 2; k --> 0;) {
        if (h + h > 5) h += state << (state & 0x1f);
        else m ^= (h + k) * 571 + (m ^ h);
      }
      int t = h ^ (h >>> (state & 0x1f) ^ (h ^ v));
      m ^= (m << (t & 0x1f)) - (v + t) * 181;
      h = t ^ Integer.highestOneBit(state);
      r[i] = Integer.rotateLeft(m, 30) - h ^ state;
    }
    // insertion sort; larger values first when asc is set
    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      while (j >= 0 && (asc ? (r[j] < key) : (r[j] > key))) { r[j+1] = r[j]; j--; }
      r[j+1] = key;
    }
    return r;
  }

  /**
   * Mixes a, b and seed, then runs Euclid on two positive longs built from |a|, |b| and low bytes
   * of the mixed values, and folds the divisor back into the result.
   */
  public long gcdMix(int a, int b) {
    int[] d = new int[3];
    int rev = Integer.reverse(a ^ b ^ seed);
    int m = 18733979;
    int t = rev ^ 0x11ddb9b;
    int state = seed;
    int p = t - (t + state) * 493;
    int q = (0x11ddb9b ^ state) - (p + 18733979);
    int u = p - (q + a);
    int w = q - (Integer.rotateRight(u, state & 0x1f) + (u + q) * 651);
    d[0] = u ^ w;
    int sh = a & 0x1f;
    d[1] = u >> sh;
    d[2] = (0x11ddb9b | w) ^ 0x18a;
    for (int k = 0; k < 3; k++) w -= u << (d[k] & 0x1f);
    if (((w | u) ^ w & 0x1a1) > a) {
      int z = w - (w * w - (w ^ w));
      w = z + (z ^ a);
    } else {
      m = (18733979 >>> (u & 0x1f)) + Integer.rotateRight(w, sh);
    }
    int r = m ^ (m + a) * 715;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding a
    // masked byte plus 1 makes x at least 1; with a = 4 and a zero mask x is 5.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (r & 0xff) + 1L;
    // Euclid's algorithm: x ends as the greatest common divisor
    while (y != 0) { long tmp = x % y; x = y; y = tmp; }
    // The int on the right is sign-extended to long before the xor, so a negative mix sets all
    // high 32 bits.
    return x ^ (w ^ Integer.rotateLeft(r, 14) - u);
  }

  /**
   * Tallies up to 64 characters, read from last to first, into six buckets; each character adds 1
   * to 4 to one bucket.
   */
  public int[] countBucketsSix(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 18733553;
    int m = bits ^ 0x11dd9f1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int[] d = new int[3];
      int acc = h ^ (state + m) * 159;
      d[0] = seed + m;
      d[1] = Integer.rotateLeft(state, m & 0x1f);
      d[2] = (acc | state) ^ acc & 0x2f1;
      for (int k = 0; k < 3; k++) {
        int e = d[k];
        m ^= m * e + ((e | acc) ^ acc & 0x99);
      }
      h = acc ^ (m ^ acc);
      m = (m >>> (state & 0x1f)) + (c + h) * 55;
      state ^= state - state + Integer.rotateLeft(h, h & 0x1f);
      for (int k = 0; k < 2; k++) {
        int cur = seed;
        if ((h ^ cur) != 24) state += (h >> (m & 0x1f)) + (h - cur);
        else state += Integer.rotateLeft(state, state & 0x1f) + (state >>> (seed & 0x1f));
      }
      // Clearing the sign bit keeps the index in 0..5 after % 6; the increment is (m & 3) + 1.
      b[((Integer.rotateLeft(h, 1) ^ state ^ m) & 0x7fffffff) % 6] += (m & 3) + 1;
    }
    return b;
  }

  /**
   * Folds x with seed, runs four rounds over t and m, and combines the results with a rotation.
   */
  public int mixRound(int x) {
    int h = x ^ seed;
    int bits = Integer.bitCount(h);
    int t = 18734017;
    int m = bits ^ 0x11ddbc1;
    for (int i = 0; i < 4; i++) {
      t = (t + h) * 7 ^ h - m;
      m += (m + t) * 199;
    }
    int p = t ^ h - m;
    int q = m ^ ((p + h) * 117 ^ (seed ^ p));
    return h ^ Integer.rotateLeft(p ^ (h ^ p), 20) ^ q;
  }

  /**
   * Derives up to 32 values from state and the loop position, then insertion-sorts them in place;
   * the input value v is read but the stored value comes from t, h and state.
   */
  public int[] sortIntsCopy(int[] a, boolean asc) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int t = 18733983;
    int h = rb ^ 0x11ddb9f;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int[] d = new int[4];
      int cur = seed;
      int sh = t & 0x1f;
      int p = state - (state ^ cur ^ t << sh);
      h ^= Integer.reverse(cur) ^ t;
      d[0] = (h | p) ^ h & 0x312;
      d[1] = p << sh;
      d[2] = (h | t) ^ h & 0x70;
      d[3] = Integer.lowestOneBit(h) ^ t;
      // Four rotations of p, one per entry of d, fold into h before t and state are updated.
      for (int k = 0; k < 4; k++) h += (Integer.reverseBytes(seed) ^ h) + Integer.rotateRight(p, d[k] & 0x1f);
      t ^= h << sh;
      int q = p - (h * p - ((p | h) ^ p & 0x253));
      state = q ^ (q << (q & 0x1f)) + (h ^ q);
      out[i] = Integer.rotateLeft(t, 5) + h ^ state;
    }
    // insertion sort; larger values first when asc is set
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) { out[j+1] = out[j]; j--; }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters from last to first; the caller's h is folded in through r, which
   * stays fixed for the whole walk.
   */
  public int hashStringSeed(String s, int h) {
    int r = h ^ seed;
    int rev = Integer.reverse(r);
    int t = 18733894;
    int m = rev ^ 0x11ddb46;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int p = t + (t + t ^ (Integer.bitCount(seed) ^ t));
      int q = m + Integer.rotateRight(m, p & 0x1f);
      m = q - (r * r + (Integer.highestOneBit(p) ^ q));
      Integer.reverse(p);
      // Each of the two steps multiplies m by 1439 in wrap-around arithmetic, since m + 2m*719 =
      // m*1439.
      for (int k = 0; k < 2; k++) m += (m + m) * 719;
      t = p ^ (c ^ r) - (r - p);
    }
    return Integer.rotateLeft(t, 6) ^ r ^ m;
  }

  /**
   * Maps each of up to 32 inputs to an output while tally carries across elements, so each output
   * depends on all earlier inputs.
   */
  public int[] transformInts(int[] input) {
    int tally = Integer.reverseBytes(seed) ^ 0x11ddc26;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] output = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int accum = input[idx];
      // An input of 0 leaves tally unchanged; an input of 1 turns tally T into 2T - 1.
      tally = tally - accum + tally * accum;
      int t = 0x11ddc26 ^ tally;
      int folded;
      // Takes the first branch only when the difference hits one exact value; otherwise the
      // product-based fold is used.
      if (tally - t == 18734118) {
        tally += tally ^ tally;
        folded = t + (tally >>> (t & 0x1f));
      } else {
        folded = t - (tally * 18734118 ^ (18734118 + tally) * 755);
      }
      int sh = tally & 0x1f;
      output[idx] = folded ^ Integer.rotateLeft(folded, sh) - Integer.rotateRight(18734118, sh)
          ^ Integer.rotateLeft(18734118, 7) ^ tally;
    }
    return output;
  }

  /**
   * Counts keys like countKeys; here each string's hashCode both steers a branch and feeds state,
   * so the suffix depends on the strings seen so far.
   */
  public Map<String, Integer> countKeysTrimmed(String[] arr) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 18733771;
    int t = rb ^ 0x11ddacb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hc = (arr[i]==null)?0:arr[i].hashCode();
      for (int k = 0; k < 2; k++) h = state - seed + (t + t);
      int p = ((state | state) ^ state & 0x3a6) + (h << (h & 0x1f));
      // Compares a masked mix against the string's hash code to pick between two ways of
      // rebuilding h.
      if (((p | state) ^ p & 0x1ae) > hc) {
        int q = Integer.bitCount(state) ^ p;
        h = q ^ (Integer.rotateLeft(q, hc & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f));
      } else {
        h = (state + state) * 851 ^ p;
      }
      t = (t & 0x81 ^ (t | h)) + (t + state) * 491;
      state -= (hc | t) ^ t & 0x2c8;
      String key = ((arr[i]==null)?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) + t ^ state) & 31);
      Integer old = m.get(key);
      int nv = 1;
      if (old != null) nv = old + 1;
      m.put(key, nv);
    }
    return m;
  }

  /**
   * Maps up to 32 inputs to outputs; each value's low five bits set how far the mixed state is
   * shifted.
   */
  public int[] shiftInts(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int m = 18733587;
    int h = bits ^ 0x11dda13;
    int i = 0;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    while (i < n) {
      int v = a[i];
      int t = h ^ Integer.highestOneBit(seed);
      int cur = seed;
      int p = t + (state + cur) * 767;
      int q = state ^ ((m | m) ^ m & 0x21d);
      // m is changed only by this unsigned right shift, so it never grows and, once it reaches 0,
      // stays 0 for the remaining elements.
      m >>>= q & 0x1f;
      int sh = v & 0x1f;
      // For v = 5, sh is 5: the mixed value is shifted right by 5 without sign, and q shifted left
      // by 5 is subtracted.
      state = ((p ^ (m ^ q ^ p >> (m & 0x1f))) >>> sh) - (q << sh);
      int w = (Integer.highestOneBit(cur) ^ m) - (Integer.highestOneBit(m) ^ state);
      h = w + (w ^ w);
      r[i] = Integer.rotateLeft(m, 16) - h ^ state;
      i++;
    }
    return r;
  }

  /**
   * Scrambles x with seed through a chain of masked xors and products, then rotates and folds the
   * pieces together.
   */
  public int scrambleInt(int x) {
    int h = seed ^ x;
    int m = Integer.reverseBytes(h) ^ 0x11dd98b;
    int a = 0x11dd98b ^ m - seed + ((m | x) ^ m & 0x332);
    int b = m ^ ((a | a) ^ a & 0x2d5);
    int c = a ^ ((b | h) ^ b & 0x1d4) - (h + x);
    int sh = b & 0x1f;
    Integer.rotateRight(b, sh);
    Integer.rotateLeft(h, sh);
    for (int i = 0; i < 4; i++) {
      h = c * c + (b + c) * 909;
    }
    int z = c + h;
    int w = b ^ z * 279;
    return Integer.rotateLeft((x | w) ^ w & 0x337 ^ z * 847, 6) - w ^ h;
  }

  /**
   * Maps up to 32 inputs to outputs; state, accB and h carry across elements while accA is rebuilt
   * for each one.
   */
  public int[] mixInts(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 18733389;
    int accB = rev ^ 0x11dd94d;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] lattice = new int[n];
    for (int pass = 0; pass < n; pass++) {
      int value = input[pass];
      int rot = Integer.rotateRight(accB, value & 0x1f);
      int cur = seed;
      int accA = h + (rot + (h - cur));
      int prod = accA * state;
      // The low two bits of accA * state pick one of the four numbered updates.
      switch (prod & 3) {
        case 0: accB = (accB >>> (state & 0x1f)) - (accB + value) * 379; break;
        case 1: accA ^= accB ^ accB; break;
        case 2: accB -= state + value + (accB - state); break;
        case 3: {
          int mask = accA ^ cur ^ accB >>> (cur & 0x1f);
          accA ^= mask;
          break;
        }
        default: state += accB * state - prod;
      }
      int i = 4;
      // Runs four times, with i = 4, 3, 2, 1, either replacing state with accB * state or adding a
      // shifted accB.
      do {
        int u = accB * state;
        if (u >= accA) state = u; else accB += accB >>> (i & 0x1f);
      } while (--i > 0);
      int base = seed;
      state -= state + state ^ (state ^ base);
      accB = Integer.reverseBytes(base) ^ accA;
      h = accA ^ (Integer.bitCount(value) ^ accB) ^ state - state - ((accB | state) ^ accB & 0x260);
      lattice[pass] = Integer.rotateLeft(h, 7) + accB ^ state;
    }
    return lattice;
  }

  /**
   * Mixes a, b and seed into h, derives l and z, and returns a rotated combination with m2.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int m = Integer.reverse(h) ^ 0x11ddb8c;
    int state = seed;
    int l = 18733964 - (((h | h) ^ h & 0x355) + (0x11ddb8c ^ state));
    Integer.lowestOneBit(h - ((h | state) ^ h & 0x2b0));
    int z = (seed + m) * 281 - (m + a) * 249;
    int k = 2;
    int m2;
    // Runs twice, with k = 2 then k = 1; m2 keeps the value from the pass with k = 1.
    do {
      int q = l - seed;
      m2 = q ^ (q - k ^ z >>> (l & 0x1f));
    } while (--k > 0);
    return Integer.rotateLeft(l, 23) + m2 ^ z;
  }

  /**
   * Finalizes x with seed: two refinement steps on m, a branch on the sign of a scaled sum, then a
   * fold of z, a and q.
   */
  public int finalizeInt(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int m = 18733492;
    int c = bits ^ 0x11dd9b4;
    // Runs with i = 1, then i = 0; with i = 0 the test m * 0 < 0 is false, so the second update
    // applies.
    for (int i = 2; i --> 0;) {
      if (m * i < i) { m += (seed | c) ^ c & 0x1a9 ^ (m + x) * 837; } else { m ^= h * m - Integer.rotateRight(c, i & 0x1f); }
    }
    int a = h * m;
    int y = Integer.rotateLeft(a, x & 0x1f) ^ (Integer.reverse(seed) ^ c) ^ c;
    int rot;
    int w;
    if ((y + a) * 29 >= y) {
      m -= Integer.rotateLeft(y, seed & 0x1f);
      rot = Integer.rotateLeft(a, a & 0x1f);
      w = a + m;
    } else {
      rot = m >>> (m & 0x1f);
      w = seed + a;
    }
    int z = y - (rot + w);
    int q = m - (Integer.lowestOneBit(z) ^ m);
    return z ^ (a + ((Integer.reverse(a) ^ q) + (Integer.lowestOneBit(z) ^ z)) ^ Integer.rotateLeft(q, 21));
  }

  /**
   * Picks one of two updates by comparing x's top set bit, xored with p, against x, then combines
   * x, t, h and p.
   */
  public int rotateMix(int x) {
    int h = seed ^ x;
    int rb = Integer.reverseBytes(h);
    int t = 18733445;
    int m = (rb ^ 0x11dd985 | h) ^ h & 0x27a;
    int p = m ^ (m ^ m ^ (h ^ h));
    if ((Integer.highestOneBit(x) ^ p) > x) {
      t = 18733445 + (seed + p ^ p + p) ^ h - h;
    } else {
      h -= ((seed | p) ^ p & 0x31e) + (18733445 - p);
    }
    return x + t ^ (t ^ t) ^ h ^ Integer.rotateLeft(t, 24) + p;
  }

  /**
   * Hashes up to 32 longs into one long: each is folded to 32 bits, mixed into t, m and h, and the
   * result is packed from two words.
   */
  public long hashLongs(long[] a) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int t = 18733803;
    int m = rb ^ 0x11ddaeb;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      // Folds the high half into the low half: v = 0x1_00000002 gives 2 ^ 1 = 3.
      int x = (int)(v ^ v >>> 32);
      m ^= m ^ x;
      int p = t ^ ((h | m) ^ h & 0x1fa);
      t = Integer.rotateRight(p, p & 0x1f) + (Integer.lowestOneBit(p) ^ h);
      switch ((t + m) * 561 & 3) {
        case 0: t -= (m + m) * 145; break;
        case 1: h -= m + m ^ m + h; break;
        case 2: m = (t << (x & 0x1f)) + (t << (seed & 0x1f)); break;
        default: t = (h + m) * 439 ^ t;
      }
      // k runs 3 down to 0, so the last step sets m to (h + h) * 185 alone, discarding its
      // previous value.
      for (int k = 3; k >= 0; k--) {
        h -= h * x;
        m = m * k + (h + h) * 185;
      }
    }
    // High word from the mixed value, low word from t read unsigned.
    return (long) (Integer.rotateLeft(t, 17) + m ^ h) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Mixes x, h and seed into m, chooses between adjusting m and deriving a from it, and folds m, a
   * and c into the result.
   */
  public int mixPair(int x, int h) {
    int m = h ^ x ^ seed;
    int t = Integer.bitCount(m) ^ 0x11dda6b;
    int a = 18733675;
    if (Integer.rotateLeft(m, seed & 0x1f) >= 24) {
      m += ((x | 0x11dda6b) ^ 0x61) + (m >> 11);
    } else {
      a = 18733675 - m * 18733675;
    }
    int c = t + (((m | a) ^ m & 0x2b0) + Integer.rotateRight(m, m & 0x1f));
    int w = m - (m >>> (seed & 0x1f));
    return Integer.rotateLeft(a - ((a ^ w) - (w + c)), 10) ^ w ^ c;
  }

  /**
   * Mixes x, h and seed through two refinement rounds of q, then combines q with y and t.
   */
  public int mixPairAlt(int x, int h) {
    int m = h ^ x ^ seed;
    int q = Integer.reverseBytes(m) ^ 0x11ddc03;
    for (int i = 0; i < 2; i++) {
      int p = q + ((Integer.highestOneBit(q) ^ m) - Integer.rotateLeft(m, seed & 0x1f));
      q = p - (p >> (p & 0x1f) ^ 0x23bb80);
    }
    int y = m + (m >> (x & 0x1f) ^ (Integer.lowestOneBit(m) ^ m));
    int t = 18734083 - (18734083 << (seed & 0x1f));
    return Integer.rotateLeft((x + q) * 871 - (q - t) ^ t, 10) + q ^ y;
  }

  /**
   * Splits the first 64 characters read in reverse, cutting after a character when the low three
   * bits of the mixed value are all zero.
   */
  public List<String> splitByMask(String s) {
    int state = seed;
    int m = Integer.bitCount(state) ^ 0x11ddc84;
    int t = 18734212;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int[] d = new int[3];
      int p = t ^ (m + t) * 851 + ((m | t) ^ m & 0x2c0);
      int q = p ^ (p + p) * 733;
      d[0] = q >> (state & 0x1f);
      d[1] = q - state;
      d[2] = m + state;
      // Adds each of the three derived values, plus m, into state in turn.
      for (int k = 0; k < 3; k++) {
        int e = d[k];
        state = state + e + (m + e);
      }
      state -= m << (q & 0x1f);
      t = q ^ q * m + (q << (state & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(t, 6) + m ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 64 characters from last to first, starting from the caller's h mixed with seed.
   */
  public int hashSeeded(String s, int h) {
    int m = h ^ seed;
    int t = Integer.bitCount(m) ^ 0x11ddbad;
    int c = 18733997;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p = t - (m - (c - (t + c) * 447)) ^ ch;
      m ^= seed + m;
      c = p + 1 - ((Integer.lowestOneBit(m) ^ m) + (p + p));
      t = p + ((c | m) ^ c & 0x204);
      // Runs with k = 2, 1, 0, adding a masked value to t or a shifted t to m depending on k's top
      // bit.
      for (int k = 3; k --> 0;) {
        if ((Integer.highestOneBit(k) ^ t) == t) t += (m | c) ^ m & 0x2b0;
        else m += t << (k & 0x1f);
      }
    }
    return Integer.rotateLeft(c, 14) - t ^ m;
  }

  /**
   * Produces one byte per input byte, up to 32; t, m and a carry across bytes, so each output
   * depends on all earlier ones.
   */
  public byte[] mixBytesSeeded(byte[] b, int h) {
    int t = h ^ seed;
    int m = Integer.reverseBytes(t) ^ 0x11ddaf0;
    int a = 18733808;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];
      t = (t & 0x119 ^ (seed | t)) + (m >> (v & 0x1f));
      for (int k = 0; k < 3; k++) t *= m;
      int p = m ^ m + t - (a >> (m & 0x1f));
      int sh = t & 0x1f;
      a ^= a >>> sh;
      m = p - ((a + v) * 607 - (Integer.highestOneBit(t) ^ t));
      int k = 4;
      // Runs four times, with k = 4, 3, 2, 1.
      do {
        m = m - ((m | v) ^ m & 0x317) - Integer.rotateRight(a, sh);
      } while (--k > 0);
      out[i] = (byte) (Integer.rotateLeft(a, 2) + m ^ t);
    }
    return out;
  }

  /**
   * Walks up to 16 rows and, in each non-null row, up to 16 cells, so at most 256 cells feed the
   * state; null rows are skipped and rows may differ in length.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 18733549;
    int m = rb ^ 0x11dd9ed;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        state ^= Integer.highestOneBit(m) ^ h;
        int sh = h & 0x1f;
        m = m - ((h << (state & 0x1f)) + Integer.rotateLeft(h, sh)) ^ Integer.rotateLeft(h, seed & 0x1f);
        Integer.highestOneBit(seed);
        for (int k = 0; k < 4; k++) m = h << sh;
        h = state + state;
        for (int k = 0; k < 4; k++) {
          state += (state + m) * 367;
          h += Integer.rotateRight(state, state & 0x1f);
        }
      }
    }
    // High word from the mixed value, low word from h read unsigned.
    return (long) (Integer.rotateLeft(h, 26) ^ state ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Encodes up to 64 characters into a string of the same length, each output character depending
   * on the current character and all earlier state.
   */
  public String encodeChars(String s) {
    int state = seed;
    int m = Integer.reverseBytes(state) ^ 0x11ddbeb;
    int h = 18734059;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h -= ((state | c) ^ state & 0x299) - (m + state);
      int p = m ^ (m ^ h) ^ (Integer.bitCount(seed) ^ state);
      // The rotation amount comes from p itself, and the low two bits select among the four
      // numbered cases.
      switch (Integer.rotateRight(p, p & 0x1f) & 3) {
        case 0: state = Integer.rotateLeft(state, c & 0x1f); break;
        case 1: state += h * c + (h ^ h); break;
        case 2: p = (Integer.lowestOneBit(seed) ^ h) - (p + state) * 75; break;
        case 3: state -= p + p; break;
        default: state += h ^ p;
      }
      m = p ^ state * state;
      state -= m * c;
      int cur = seed;
      // Picks the cheaper update unless the scaled sum exactly matches state, in which case a
      // product-based fold is subtracted instead.
      h -= (m + cur) * 589 != state ? (Integer.reverseBytes(c) ^ h) + (h >> (m & 0x1f))
          : (cur + h) * 671 ^ (m + state) * 683;
      // map into the printable range 32..95
      out.append((char) (((Integer.rotateLeft(h, 2) + m ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }
}
