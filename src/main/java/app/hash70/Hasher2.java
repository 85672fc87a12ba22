/*
 * Turns strings, int and long arrays, double arrays, byte arrays and single ints into hashes,
 * bucket histograms, chunk lists, printable strings, index lookups, sorted derived values and
 * token counts. Each method runs a per-element loop of wrapping int arithmetic that starts from
 * the public seed field. Every method reads seed, but no method writes a field, so each output
 * depends only on the arguments and the current seed. Inputs are truncated before the loop:
 * strings to 64 characters, most arrays to 32 elements, and matrices to 16 rows of 16 cells. A
 * null input behaves like an empty one. Only scrambleInt calls out, to HashMixer9, before its own
 * mixing.
 */
package app.hash70;

import app.hash109.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded mixing routines that derive hashes, buckets, orderings and splits
 * from a fixed seed. Inputs are capped (16, 32 or 64 elements) before mixing.
 */
public final class Hasher2 {
  public final long salt = 967671695L;
  /**
   * Every method reads this field, often several times per iteration. Because it is public and
   * non-final, reassigning it changes all later outputs of every method. A call reads it at each
   * use rather than copying it once.
   */
  public int seed = 153163;

  /**
   * Walks the first 64 characters from the last one toward the first, appending each to the
   * current chunk and closing the chunk when the mixed state passes the bit test. The returned
   * chunks therefore join to the capped input reversed; for example, "abc" yields pieces that join
   * to "cba". A null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int a = this.seed;
    int c = 967672128;
    int h = Integer.reverseBytes(a) ^ 0x39ad8140;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i runs from n - 1 down to 0, so for a 100-character string only positions 63
      // down to 0 are read.
      char ch = s.charAt(n - 1 - i);
      int b;
      if (a - c != c) {
        b = (this.seed | a) ^ a & 0x287;
        h ^= (b ^ ch) - h * b;
      } else {
        b = Integer.rotateLeft(a, this.seed & 0x1F);
      } 
      a = a - ((b ^ a) - (b - b)) - ((h | ch) ^ h & 0x162 ^ h >> (h & 0x1F));
      c = b + (b + b ^ h + b);
      h -= h ^ h;
      // The character is appended before the boundary test, so no chunk is ever empty. The test
      // groups as ((rotateLeft(c, 19) - h) ^ a) & 2, because minus binds tighter than xor.
      cur.append(ch);
      // A chunk ends whenever the mixed state has bit 1 clear.
      if (((Integer.rotateLeft(c, 19) - h ^ a) & 0x2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    // This flush keeps the characters after the last boundary. The length check keeps an empty
    // string out of the list when the final character closed a chunk.
    if (cur.length() > 0)
      out.add(cur.toString()); 
    return out;
  }

  /**
   * Multiplies each of the first 32 inputs by a factor from 1 to 128, then divides by |y| + 1,
   * where y is mixed from the value's bits and carries over between elements. The factor is
   * positive, so signs are kept, zeros stay zero, and NaN or infinite inputs stay NaN or infinite
   * under IEEE rules.
   */
  public double[] scaleDoubles(double[] a) {
    int x = this.seed;
    int z = 967672580;
    int y = Integer.reverse(x) ^ 0x39ad8304;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE-754 pattern feed the state. For 1.0 or 2.0, whose low
      // word is all zero, bits is 0.
      int bits = (int)Double.doubleToLongBits(a[i]);
      int t = y - ((Integer.bitCount(y) ^ z) - (y + x) * 131);
      y = t - (Integer.reverse(t) ^ z);
      int w = z + (x << (y & 0x1F));
      if (y * w != w) {
        y -= (x | bits) ^ x & 0x167;
      } else {
        w += (x + w) * 409 - Integer.rotateRight(w, x & 0x1F);
      } 
      z = w ^ x * y;
      x ^= (bits | z) ^ z & 0x9;
      // The mask gives 0 to 127, so the multiplier is 1 to 128. Casting y to double before
      // Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a negative int. The + 1
      // keeps the divisor at least 1.
      out[i] = a[i] * (((Integer.rotateLeft(z, 16) + y ^ x) & 0x7F) + 1.0D) / (Math.abs((double)y) + 1.0D);
    } 
    return out;
  }

  /**
   * Mixes v with seed through a fixed sequence of wrapping operations, with no dependence on
   * earlier calls, so the same v and seed always give the same int. The branch depends on whether
   * salted - 967671838 is at most 28 under signed wrapping subtraction.
   */
  public int mixInt(int v) {
    int salted = this.seed ^ v;
    int g = 967671838;
    int h = Integer.bitCount(salted) ^ 0x39ad801e;
    int s = this.seed;
    int f = h - (h >> (h & 0x1F) ^ (0x39ad801e ^ s));
    if (salted - 967671838 <= 28) {
      g = 0x39ad801e ^ 967671838 + f + Integer.rotateLeft(salted, s & 0x1F);
    } else {
      f -= f + f + (salted << 30);
    } 
    int r = f - (Integer.reverseBytes(this.seed) ^ salted);
    // g, s and salted don't change inside this loop, so it adds the same amount four times, with
    // wraparound.
    for (int j = 0; j < 4; j++) {
      r += (g ^ s) - Integer.rotateLeft(salted, s & 0x1F);
    } 
    int m = salted + (salted ^ r ^ ((salted | s) ^ salted & 0x3D3)) ^ g - g;
    return Integer.rotateLeft(g ^ (s + g) * 691 + (v + m) * 85, 26) - r ^ m;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 over |w| + 1. The state s and y
   * carry from one element to the next, so each factor depends on all earlier elements as well as
   * on the value's own low 32 bits.
   */
  public double[] weighDoubles(double[] xs) {
    int s = this.seed;
    Integer.bitCount(s);
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    int y = 967671904;
    for (int i = 0; i < n; i++) {
      int h = (int)Double.doubleToLongBits(xs[i]);
      int[] parts = { this.seed + y, Integer.reverseBytes(h) ^ s };
      for (int k = 0; k < 2; k++) {
        // The two parts fold seed + y and the byte-reversed low word of the value into s in a
        // fixed order. Swapping the order would change s.
        s = s + y + parts[k] * s;
      } 
      int k = Integer.rotateRight(s, y & 0x1F) - y * s;
      int w = k - (k + s) * 441;
      y -= (this.seed | s) ^ s & 0x193;
      out[i] = xs[i] * (((Integer.rotateLeft(y, 2) ^ s ^ w) & 0x7F) + 1.0D) / (Math.abs((double)w) + 1.0D);
    } 
    return out;
  }

  /**
   * Produces one int from v and seed. c accumulates four rotations of z by v's low five bits. Each
   * round also subtracts from b a shift and a rotation of c by seed's low five bits, so b depends
   * on every intermediate c.
   */
  public int foldInt(int v) {
    int z = this.seed ^ v;
    int b = Integer.reverseBytes(z) ^ 0x39ad7fd8;
    Integer.rotateRight(b, this.seed & 0x1F);
    for (int i = 0; i < 4; i++)
      b -= b ^ b; 
    // Xor binds looser than plus, so this computes the constant ^ ((seed + z) ^ (b + v)).
    int c = 0x39ad7fd8 ^ (this.seed + z ^ b + v);
    for (int j = 0; j < 4; j++) {
      c += Integer.rotateRight(z, v & 0x1F);
      int s = this.seed;
      b -= (c >>> (s & 0x1F)) + Integer.rotateRight(c, s & 0x1F);
    } 
    int d = b + ((c | c) ^ c & 0x1F6);
    return z ^ Integer.rotateLeft(c, 3) - (z * d ^ d);
  }

  /**
   * Reads the first 64 characters in order and closes a token when bits 1 and 2 of the test value
   * are both clear. The tokens join back to exactly the capped input; for example, a 70-character
   * string yields tokens covering its first 64 characters. Null gives an empty array.
   */
  public String[] tokenize(String s) {
    int x = this.seed;
    Integer.bitCount(x);
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int b = 967672612;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        x -= x << (x & 0x1F);
        b ^= b * x;
      } 
      int t = this.seed;
      int m = b + t;
      x = m ^ t;
      // This groups as (t + b) ^ (x << (m & 31)): plus binds tighter than shift, and shift binds
      // tighter than xor.
      int q = t + b ^ x << (m & 0x1F);
      Integer.highestOneBit(x);
      for (int j = 0; j < 3; j++) {
        q -= Integer.rotateRight(q, this.seed & 0x1F) ^ ((q | b) ^ q & 0x14A);
      } 
      cur.append(ch);
      // Minus binds tighter than xor, so the test is (x ^ (rotateLeft(b, 26) - q)) & 6.
      if (((x ^ Integer.rotateLeft(b, 26) - q) & 0x6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    if (cur.length() > 0)
      out.add(cur.toString()); 
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 16 rows and 16 cells per row, reading each row from its last capped cell back to
   * cell 0. The row index never enters the state, so a null or empty row leaves it unchanged; for
   * example, {null, r} hashes the same as {r}.
   */
  public long hashMatrix(int[][] m) {
    int a = this.seed;
    int b = 967672267;
    int c = Integer.reverseBytes(a) ^ 0x39ad81cb;
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      if (m[i] == null)
        continue; 
      int h = Math.min(m[i].length, 16);
      for (int y = 0; y < h; y++) {
        // The cell's low five bits become sh, the rotate and shift amount for the rest of this
        // step.
        int x = m[i][h - 1 - y];
        int sh = x & 0x1F;
        a -= a * x - Integer.rotateLeft(b, sh);
        int q = c ^ Integer.rotateRight(c, a & 0x1F) + (a + a);
        int t = this.seed;
        int r = q + (q + t);
        c = r - (((a | a) ^ a & 0x212) - (r + x));
        if (a + b == 6) {
          a -= Integer.rotateRight(b, t & 0x1F);
          b -= c >>> sh;
        } else {
          b ^= a - t;
        } 
        for (int j = 0; j < 3; j++) {
          b = (a >> sh) - (c ^ x);
          c ^= ((c | j) ^ c & 0x16B) + (b & 0x3E0 ^ (b | a));
        } 
      } 
    } 
    // Shift and & both bind tighter than xor, so this is (hi << 32) ^ (b & 0xFFFFFFFFL). The int
    // expression forms the high word, and b forms the low word after sign extension and masking;
    // for example, b = -1 gives a low word of 0xFFFFFFFF and leaves the high word as it is.
    return (long)(Integer.rotateLeft(b, 4) + c ^ a) << 32L ^ b & 0xFFFFFFFFL;
  }

  /**
   * Reads each capped row from its end toward index 0, skips null rows, and never mixes in row
   * boundaries. Only the sequence of cells read matters: {{2, 1}, {3}} and {{1}, {2}, {3}} both
   * read 1, 2, 3 and hash the same.
   */
  public long hashRows(int[][] m) {
    int b = this.seed;
    int c = 967672423;
    int a = Integer.reverse(b) ^ 0x39ad8267;
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      if (m[i] == null)
        continue; 
      int h = Math.min(m[i].length, 16);
      for (int j = 0; j < h; j++) {
        int q = c - (m[i][h - 1 - j] + b) * 661;
        c = q + ((b ^ q) - (q << (b & 0x1F)));
        b -= (a ^ c) - (c - a);
        // Both sides use wrapping int arithmetic, so the branch taken can flip when b - c
        // overflows.
        if (b - c <= c) {
          int t = this.seed;
          c = b * t;
          a = Integer.rotateLeft(a, b & 0x1F) ^ ((t | c) ^ c & 0xB0);
        } else {
          a -= c + a;
        } 
        // Both iterations compute the same value from a, b and seed, so c ends as a single
        // evaluation of it.
        for (int k = 0; k < 2; k++) {
          c = this.seed * a + Integer.rotateLeft(b, b & 0x1F);
        } 
      } 
    } 
    // Same layout as hashMatrix: the int expression forms the high word and c, masked to 32 bits,
    // the low word.
    return (long)(Integer.rotateLeft(c, 24) + a ^ b) << 32L ^ c & 0xFFFFFFFFL;
  }

  /**
   * Builds a 12-slot histogram over the first 64 characters. Each character picks a slot and adds
   * a weight of (m & 3) + 1, so each character adds 1 to 4 and the counts for ten characters sum
   * to between 10 and 40. Null yields twelve zeros.
   */
  public int[] bucketCounts12(String s) {
    int a = this.seed;
    int b = 967672075;
    int m = Integer.bitCount(a) ^ 0x39ad810b;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a ^ Integer.rotateLeft(a, a & 0x1F);
      b += this.seed * b;
      for (int j = 0; j < 3; j++) {
        t = (t + b) * 179;
      } 
      a = t + ((t | ch) ^ t & 0x1A ^ ((m | t) ^ m & 0x373));
      // The selector uses only m and seed, which cases 0 to 3 never change, so the same case runs
      // for every character of a call.
      switch (m >>> (this.seed & 0x1F) & 0x3) {
        case 0:
          a += Integer.rotateRight(a, a & 0x1F) ^ Integer.rotateLeft(a, this.seed & 0x1F);
          break;
        case 1:
          a ^= b + b + (m >>> (ch & 0x1F));
          break;
        case 2:
          b = a * ch ^ (ch ^ a);
          break;
        case 3:
          b -= Integer.rotateLeft(a, ch & 0x1F);
          break;
        default:
          m ^= Integer.reverse(m);
          break;
      } 
      // Clearing the sign bit before % keeps the slot in 0 to 11. Integer.MIN_VALUE becomes 0
      // rather than a negative remainder.
      int mod = ((Integer.rotateLeft(b, 24) ^ a ^ m) & Integer.MAX_VALUE) % 12;
      counts[mod] = counts[mod] + ((m & 0x3) + 1);
    } 
    return counts;
  }

  /**
   * Combines a and b through s = a ^ b ^ seed, then mixes a in again on its own through u. The
   * result is therefore not a function of a ^ b alone.
   */
  public int mixPair(int a, int b) {
    int s = b ^ a ^ this.seed;
    int t = 967672156;
    int m = Integer.reverse(s) ^ 0x39ad815c;
    Integer.rotateLeft(m, this.seed & 0x1F);
    // s and m are fixed inside this loop, so t takes three rounds driven by the same pair.
    for (int i = 0; i < 3; i++)
      t -= (t ^ m) - s * m; 
    int p = s ^ Integer.rotateLeft(t, s & 0x1F);
    int q = p - ((p >>> (p & 0x1F)) + Integer.rotateLeft(m, this.seed & 0x1F));
    int u = a * m ^ (q + q) * 737;
    int w = q ^ q << (this.seed & 0x1F);
    int z = m ^ (u ^ w) + (Integer.bitCount(m) ^ m);
    return Integer.rotateLeft(u, 28) + z ^ w;
  }

  /**
   * Scans the first 32 elements, derives a value from each element and the running state, and
   * records i whenever that value equals target. Later matches overwrite earlier ones, so the last
   * matching index is returned, or -1 when none match or arr is null or empty. A match means the
   * derived value equals target, not that arr[i] does.
   */
  public int indexOfValue(int[] arr, int target) {
    int s = this.seed ^ target;
    int a = 967671814;
    int k = Integer.reverseBytes(s) ^ 0x39ad8006;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      k += k;
      for (int j = 0; j < 3; j++) {
        // k + s > k is evaluated with wraparound, so it is not the same as s > 0 when the sum
        // overflows.
        if (k + s > k) {
          s = a * x + (s ^ Integer.lowestOneBit(a));
        } else {
          s = a - k - k * k;
        } 
      } 
      int m = s - (s >> (x & 0x1F)) + ((x | k) ^ k & 0x1F8);
      a ^= a ^ k;
      // m - m is zero, so s restarts at 0 for the next element and the comparison below xors with
      // 0.
      s = m - m;
      if ((Integer.rotateLeft(a, 4) - k ^ s) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Follows the same last-match contract as indexOfValue. Before each test, a four-way switch on
   * (seed + m) & 3 updates either k or c.
   */
  public int searchIndex(int[] arr, int target) {
    int a = this.seed ^ target;
    int c = 967672363;
    int k = Integer.reverse(a) ^ 0x39ad822b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int m = a + ((a ^ x) - (k + a));
      switch ((this.seed + m) & 0x3) {
        case 0:
          k -= Integer.rotateRight(m, c & 0x1F);
          break;
        case 1:
          k -= c ^ m;
          break;
        case 2:
          c ^= c - x - (k + m);
          break;
        case 3:
          c = k << (m & 0x1F);
          break;
        default:
          c += k;
          break;
      } 
      if (c - x >= m) {
        int q = k - (m - this.seed);
        k = q - (q + q) * 837;
      } else {
        c -= c + x;
      } 
      // The inner expression groups as ((x | c) ^ (c & 0x7F)) ^ ((c + m) * 297), because & binds
      // tighter than ^, which binds tighter than |.
      a = k - (m + ((x | c) ^ c & 0x7F ^ (c + m) * 297));
      if ((Integer.rotateLeft(c, 20) - k ^ a) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Walks the first 64 characters backward into 13 slots. m is set once, and b - b adds zero, so
   * every character adds the same weight (m & 3) + 1 and the total is that weight times n.
   */
  public int[] bucketCounts13(String s) {
    int a = this.seed;
    int b = 967672263;
    int m = Integer.bitCount(a) ^ 0x39ad81c7;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        a ^= Integer.rotateLeft(b, ch & 0x1F) - Integer.rotateLeft(a, b & 0x1F);
        m += b - b;
      } 
      a = b * (b * a + (a ^ b));
      b += a ^ m;
      int mod = ((Integer.rotateLeft(b, 9) ^ a ^ m) & Integer.MAX_VALUE) % 13;
      counts[mod] = counts[mod] + ((m & 0x3) + 1);
    } 
    return counts;
  }

  public int scrambleInt(int v) {
    // v is replaced by the mixer's output on a new HashMixer9 each call, and all later steps see
    // only this replaced value.
    v = (new HashMixer9()).mixSingle(v);
    int z = this.seed ^ v;
    int b = Integer.reverse(z) ^ 0x39ad835f;
    int c = b + v + Integer.rotateLeft(z, b & 0x1F);
    int d = 967672671 - (b ^ c);
    int sh = d & 0x1F;
    // sh comes from d's own low five bits, so d is rotated by an amount taken from itself before
    // the comparison.
    if (Integer.rotateLeft(d, sh) != 19) {
      int s = this.seed;
      b += c + d ^ c + s;
      c = d >>> (s & 0x1F);
    } else {
      d -= d >>> sh ^ c * c;
    } 
    int e = c + (d + b) * 865 - (b ^ b);
    switch (e * e & 0x3) {
      case 0:
        d = d + e + this.seed * e;
        break;
      case 1:
        b -= this.seed + d ^ d + e;
        break;
      case 2:
        b += (e | e) ^ e & 0x126;
        break;
      case 3:
        d -= this.seed ^ b;
        break;
      default:
        b = (e + v) * 745 - (e << (b & 0x1F));
        break;
    } 
    int f = e + ((Integer.bitCount(v) ^ e) - (this.seed + e));
    return Integer.rotateLeft(d, 30) - b ^ f;
  }

  /**
   * Counts up to 32 tokens into a LinkedHashMap keyed by the trimmed token, or "" for null, plus a
   * lowercase hex suffix from 0 to 1f, so keys keep first-seen order. The suffix comes from state
   * advanced once per position from seed and does not use the token's text. The same word can
   * therefore appear under different suffixes.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int a = this.seed;
    int c = 967672175;
    int b = Integer.reverse(a) ^ 0x39ad816f;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = tokens[i];
      if (key != null)
        key.hashCode(); 
      int d = a - (c >> (this.seed & 0x1F));
      for (int j = 0; j < 2; j++) {
        if (d + d > d) {
          c -= Integer.rotateLeft(d, c & 0x1F) - (c - d);
        } else {
          c ^= (b + c) * 557;
        } 
      } 
      c += Integer.highestOneBit(this.seed) ^ b;
      a = d - ((d | d) ^ d & 0x77);
      // Integer.toHexString of a value masked to 0 to 31 gives one or two digits; for example, "
      // ab " with masked value 26 is stored as "ab1a".
      String norm = ((key == null) ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(c, 30) + b ^ a) & 0x1F);
      Integer cur = out.get(norm);
      int inc = 1;
      // Get-then-put counts duplicates: a first occurrence stores 1, and each repeat stores the
      // previous count plus one.
      if (cur != null)
        inc = cur + 1; 
      out.put(norm, Integer.valueOf(inc));
    } 
    return out;
  }

  /**
   * A single-pass mix of v and seed. The loop runs once and picks one of two updates to c. The
   * four parts then fold into c in array order.
   */
  public int mixBits(int v) {
    int z = this.seed ^ v;
    int b = Integer.bitCount(z) ^ 0x39ad7ff1;
    int c = z + (Integer.reverse(v) ^ b);
    for (int i = 0; i < 1; i++) {
      if ((Integer.reverseBytes(b) ^ b) > 967671793) {
        c -= b - c - (this.seed ^ c);
      } else {
        c += c * b;
      } 
    } 
    int t = 967671793 - (Integer.reverse(b) ^ 0x39ad7ff1);
    int[] parts = { (t | v) ^ t & 0x3A4, t ^ c, t - b, this.seed ^ c };
    for (int j = 0; j < 4; j++) {
      int p = parts[j];
      c = (c ^ Integer.reverseBytes(p)) + t * p;
    } 
    // Precedence gives ((b << (v & 31)) + ((c & 0xB4) ^ (seed | c))) ^ (rotateLeft(t, 13) - b).
    return (b << (v & 0x1F)) + (c & 0xB4 ^ (this.seed | c)) ^ Integer.rotateLeft(t, 13) - b;
  }

  /**
   * Unlike hashMatrix, reads each capped row from left to right. Null rows are skipped and row
   * breaks are not mixed in, so {{1, 2}, {3}} and {{1}, {2, 3}} hash the same.
   */
  public long hashGrid(int[][] g) {
    int s = this.seed;
    int h = 967672371;
    int k = Integer.reverseBytes(s) ^ 0x39ad8233;
    int n = (g == null) ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < n; i++) {
      if (g[i] == null)
        continue; 
      int m = Math.min(g[i].length, 16);
      for (int y = 0; y < m; y++) {
        int v = g[i][y];
        // This three-round update of h uses only h, s and seed. The cell value v enters later,
        // through k and q.
        for (int j = 0; j < 3; j++) {
          int t = h ^ ((s | s) ^ s & 0x26D);
          h = t + ((Integer.bitCount(this.seed) ^ t) + (t << (s & 0x1F)));
        } 
        int f = this.seed;
        k = h + f ^ ((s | v) ^ s & 0x1AA);
        int q = h ^ (Integer.rotateLeft(s, f & 0x1F) ^ (h ^ v));
        h = ((q ^ (Integer.bitCount(s) ^ q)) + k) * 293;
        int[] parts = { k - k, v * k };
        for (int j = 0; j < 2; j++)
          k += (parts[j] | s) ^ s & 0x2A4; 
      } 
    } 
    // The int expression forms the high word and h, masked to 32 bits, the low word.
    return (long)(Integer.rotateLeft(h, 11) ^ s ^ k) << 32L ^ h & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1. Only cases
   * 0 to 2 are listed, so selector value 3 takes the default.
   */
  public int scanIndex(int[] arr, int target) {
    int s = this.seed ^ target;
    int a = 967672532;
    int b = Integer.reverseBytes(s) ^ 0x39ad82d4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      b += s * a;
      int sh = b & 0x1F;
      s = b >>> sh ^ this.seed + a;
      int m = a ^ (Integer.bitCount(x) ^ b) + Integer.rotateRight(s, sh);
      switch ((m + x) * 145 & 0x3) {
        case 0:
          b ^= m * s - (m & 0x2D4 ^ (this.seed | m));
          break;
        case 1:
          b ^= (x + b) * 871;
          break;
        case 2:
          Integer.rotateLeft(m, x & 0x1F);
          break;
        default:
          s += s >> (this.seed & 0x1F);
          break;
      } 
      a = s * b;
      if ((Integer.rotateLeft(a, 20) - b ^ s) == target)
        best = i; 
    } 
    return best;
  }

  public int hashString(String s, int seed) {
    // The seed parameter shadows the field, so plain seed here is the argument and this.seed is
    // the field. Both are xored into the start state a.
    int a = seed ^ this.seed;
    int r = 967672565;
    int q = Integer.reverse(a) ^ 0x39ad82f5;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Each character is xored into q before the switch, so its effect reaches a through
      // whichever case r selects.
      q ^= s.charAt(i);
      int j = a & 0x1F;
      switch (Integer.rotateLeft(r, j) & 0x3) {
        case 0:
          a += q ^ a;
          break;
        case 1:
          a = a >>> (q & 0x1F) ^ Integer.rotateRight(q, j);
          break;
        case 2:
          a ^= a + q + (a >>> j);
          break;
        case 3:
          a ^= q - this.seed + (this.seed ^ q);
          break;
        default:
          r -= (this.seed ^ a) + (a - a);
          break;
      } 
      int rot = Integer.rotateLeft(q, r & 0x1F);
      q += rot + this.seed;
      int t = rot ^ (q ^ a);
      a += q + t;
      r = t + (this.seed + a);
    } 
    // Minus binds tighter than xor: (rotateLeft(r, 17) - q) ^ a.
    return Integer.rotateLeft(r, 17) - q ^ a;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1.
   * Each element is xored into the running a before three squaring rounds on b.
   */
  public int probeIndex(int[] arr, int target) {
    int b = this.seed ^ target;
    int a = 967672170;
    int m = Integer.bitCount(b) ^ 0x39ad816a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      a ^= arr[i];
      Integer.reverse(b);
      for (int j = 0; j < 3; j++) {
        b += b * b + Integer.rotateRight(a, a & 0x1F);
      } 
      if (b * b <= a) {
        Integer.rotateRight(b, this.seed & 0x1F);
      } else {
        m = a - a;
      } 
      int z = m - m;
      int k = a + (Integer.rotateLeft(m, this.seed & 0x1F) + (this.seed ^ z));
      b = z - (m + k ^ k - k);
      a = k ^ m ^ (Integer.bitCount(k) ^ m);
      if ((Integer.rotateLeft(a, 28) - m ^ b) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Returns the last matching index among the first 32, or -1.
   */
  public int seekIndex(int[] arr, int target) {
    int s = this.seed ^ target;
    int a = 967672675;
    int b = Integer.bitCount(s) ^ 0x39ad8363;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int j = 0; j < 4; j++) {
        // a * b wraps around, so the branch choice can flip when the product overflows.
        if (a * b <= b) {
          b ^= Integer.rotateLeft(b, this.seed & 0x1F) - ((b | x) ^ b & 0x2B5);
        } else {
          a += Integer.rotateLeft(s, s & 0x1F) + this.seed * s;
        } 
      } 
      int m = b - (b - a);
      int sh = m & 0x1F;
      int t = Integer.rotateLeft(a, sh) - (s + a);
      s = t - this.seed + (t + a);
      switch ((m + a) * 865 & 0x3) {
        case 0:
          m -= x + a ^ a - s;
          break;
        case 1:
          a ^= m - x;
          break;
        case 2:
          a = Integer.rotateRight(s, sh) + ((s | s) ^ s & 0x145);
          break;
        default:
          m ^= m << (a & 0x1F);
          break;
      } 
      b = m ^ ((m | s) ^ m & 0xD);
      if ((Integer.rotateLeft(a, 4) + b ^ s) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Returns the last index among the first 32 whose derived value matches target, or -1. The
   * branch at the top of each step decides whether q is squared into itself or m is shifted.
   */
  public int matchIndex(int[] arr, int target) {
    int q = this.seed ^ target;
    int m = 967672295;
    int b = Integer.reverseBytes(q) ^ 0x39ad81e7;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int c = b ^ ((this.seed | b) ^ b & 0x3AE);
      if ((Integer.reverse(c) ^ q) < c) {
        c -= m - this.seed;
        q += q * q;
      } else {
        m -= m << (c & 0x1F);
      } 
      m -= c - q - (c + m);
      b = c - ((m | v) ^ m & 0x3C);
      q = this.seed ^ b;
      if ((Integer.rotateLeft(m, 15) + b ^ q) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Emits one byte per input byte for the first 32. The state starts at key ^ seed and chains
   * through every earlier byte, so each output byte depends on all earlier inputs. Null gives an
   * empty array.
   */
  public byte[] xorBytes(byte[] src, int key) {
    int k = key ^ this.seed;
    int i = Integer.bitCount(k) ^ 0x39ad833e;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte deper = src[idx];
      int t = i - (i >>> (i & 0x1F));
      int u = t - (k + t);
      int w;
      if ((k + u) * 931 <= 21) {
        Integer.rotateRight(k, 30);
        int s = this.seed;
        w = ((u | s) ^ u & 0x3C6) - (967672638 >> (s & 0x1F));
      } else {
        w = u * 967672638 + (0x39ad833e ^ k) + k;
      } 
      // The byte is sign-extended when it enters the int arithmetic, so 0x80 and above contribute
      // as negative values.
      i = u ^ 967672638 - deper + (Integer.lowestOneBit(w) ^ w);
      k = this.seed * w - (967672638 - i) + w;
      // The cast keeps the low 8 bits, so any byte value, including negative ones, can result.
      out[idx] = (byte)(Integer.rotateLeft(967672638, 20) ^ k ^ i);
    } 
    return out;
  }

  /**
   * Reads the first 64 characters backward and closes a piece when bit 1 of the test value is
   * clear, so the pieces join to the capped input reversed.
   */
  public String[] partition(String s) {
    int a = this.seed;
    int c = 967672471;
    int b = Integer.reverse(a) ^ 0x39ad8297;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Only the character's low five bits set the shift, so characters 32 apart, such as 'A' and
      // 'a', shift b by the same amount.
      if (b << (ch & 0x1F) >= 14) {
        a = (Integer.lowestOneBit(this.seed) ^ c) - (c ^ b);
        c ^= ((c | c) ^ c & 0x180) - (a + a);
      } else {
        c += (c | b) ^ c & 0x2F4;
      } 
      switch ((b + b) & 0x3) {
        case 0:
          c ^= a >>> (c & 0x1F);
          break;
        case 1:
          b ^= (b >>> (c & 0x1F)) - (c >>> (a & 0x1F));
          break;
        case 2:
          b -= (Integer.reverseBytes(this.seed) ^ b) + c * c;
          break;
        default:
          c += b - a ^ (Integer.reverse(ch) ^ a);
          break;
      } 
      b = b - ((c ^ c) - (Integer.highestOneBit(a) ^ c)) + (c - ch);
      a ^= b * ch ^ b >> (this.seed & 0x1F);
      cur.append(ch);
      if (((Integer.rotateLeft(c, 17) - b ^ a) & 0x2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    if (cur.length() > 0)
      out.add(cur.toString()); 
    // The list is copied into a presized array, whose length equals the number of pieces.
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Mixes v and seed through four rounds that branch on b * i < 9. At i = 0 the product is 0, so
   * the first round always updates z.
   */
  public int twistInt(int v) {
    int z = this.seed ^ v;
    int y = Integer.bitCount(z) ^ 0x39ad801c;
    int k = 967671836 - (y >> (this.seed & 0x1F) ^ Integer.rotateLeft(z, y & 0x1F));
    int b = y - (y + y);
    for (int i = 0; i < 4; i++) {
      if (b * i < 9) {
        z -= Integer.rotateLeft(z, k & 0x1F) - (Integer.bitCount(z) ^ z);
      } else {
        b ^= (k | i) ^ k & 0x171;
      } 
    } 
    int m = b + (Integer.reverseBytes(v) ^ z);
    int s = this.seed;
    int r = z + (Integer.rotateLeft(m, s & 0x1F) ^ (k ^ s));
    return Integer.rotateLeft(k, 6) - m ^ r;
  }

  /**
   * Derives one int per element for the first 32, then sorts those derived values, not arr's own
   * values, in ascending or descending order. The result has length min(arr.length, 32).
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int s = this.seed;
    int b = 967672678;
    int x = Integer.reverse(s) ^ 0x39ad8366;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      int t = this.seed;
      int a = x ^ (x ^ t);
      // Only cases 0 and 1 are listed, so selector values 2 and 3 both take the default branch.
      switch ((s + h) * 261 & 0x3) {
        case 0:
          b ^= (h | s) ^ s & 0xD7 ^ (t + b) * 347;
          break;
        case 1:
          b += Integer.lowestOneBit(h) ^ s;
          break;
        default:
          s -= b ^ s;
          break;
      } 
      s -= Integer.reverseBytes(b) ^ s;
      x = a + ((b | s) ^ b & 0x1D9);
      out[i] = Integer.rotateLeft(b, 31) ^ s ^ x;
    } 
    // Selection sort over the derived values.
    for (int j = 0; j < n; j++) {
      int idx = j;
      for (int k = j + 1; k < n; k++) {
        // With a strict comparison, the earliest of equal values stays as idx, and when idx equals
        // j the swap leaves the array unchanged.
        if (descending ? (out[k] > out[idx]) : (out[k] < out[idx]))
          idx = k; 
      } 
      int t = out[j];
      out[j] = out[idx];
      out[idx] = t;
    } 
    return out;
  }

  /**
   * Counts up to 32 tokens in first-seen order under keys made of the trimmed token plus a hex
   * suffix from 0 to 1f. Here the token's hashCode feeds b and c, so the suffix depends on the
   * token text and on every earlier token. A null token hashes as 0 and is stored under "" plus
   * its suffix.
   */
  public Map<String, Integer> countWords(String[] tokens) {
    int a = this.seed;
    int b = 967671872;
    int c = Integer.bitCount(a) ^ 0x39ad8040;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h;
      String t = tokens[i];
      if (t == null) {
        h = 0;
      } else {
        h = t.hashCode();
      } 
      b += (c >>> (this.seed & 0x1F)) + (Integer.reverseBytes(h) ^ c);
      for (int j = 0; j < 2; j++) {
        c = (c ^ a) + (c ^ h);
        a = (a + b) * 205;
      } 
      int m = Integer.rotateRight(c, b & 0x1F) ^ ((h | a) ^ a & 0x3AE);
      a ^= (this.seed | b) ^ b & 0x31E;
      c = m + (a ^ a);
      String norm = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) - c ^ a) & 0x1F);
      Integer cur = out.get(norm);
      int inc = 1;
      if (cur != null)
        inc = cur + 1; 
      out.put(norm, Integer.valueOf(inc));
    } 
    return out;
  }

  /**
   * Builds an 11-slot histogram over the first 64 characters. The weight (b & 3) + 1 is recomputed
   * for each character, so each adds 1 to 4.
   */
  public int[] bucketCounts11(String s) {
    int a = 967671867;
    int b = Integer.reverse(this.seed) ^ 0x39ad803b;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    int[] counts = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int j = (a + a) * 307;
      for (int k = 0; k < 4; k++) {
        // a -= a + ch sets a to -ch on the first round and leaves it there on the others. For 'A'
        // (65), a ends the loop at -65 whatever it held before.
        a -= a + ch;
        b -= Integer.lowestOneBit(b) ^ a;
      } 
      switch (a >>> (j & 0x1F) & 0x3) {
        case 0:
          b ^= a >> (b & 0x1F);
          break;
        case 1:
          j += a * a - (b + b) * 321;
          break;
        default:
          b = (j + j) * 529 - (b - j);
          break;
      } 
      a ^= (j + a) * 451 ^ this.seed * a;
      int mod = ((Integer.rotateLeft(a, 21) + b ^ j) & Integer.MAX_VALUE) % 11;
      counts[mod] = counts[mod] + ((b & 0x3) + 1);
    } 
    return counts;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1.
   */
  public int findIndex(int[] arr, int target) {
    int s = this.seed ^ target;
    int a = 967671820;
    int b = Integer.bitCount(s) ^ 0x39ad800c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      a -= b + a + (Integer.highestOneBit(a) ^ a);
      for (int j = 0; j < 3; j++) {
        int m = b - (a >> (h & 0x1F));
        b = m - (m + s + (Integer.bitCount(this.seed) ^ s));
      } 
      int m = b - (this.seed + b) * 563;
      int d = s - (h ^ a);
      b = m + (d * d + (a + m));
      // d - (d - d) equals d, so s carries d into the test and into the next element.
      s = d - (d - d);
      if ((Integer.rotateLeft(a, 13) + b ^ s) == target)
        best = i; 
    } 
    return best;
  }

  /**
   * Emits one character per input character for the first 64, in reverse input order. Each is
   * (bits & 0x3F) + 32, so it lies between ' ' (32) and '_' (95), and the output is as long as the
   * capped input.
   */
  public String printableHash(String s) {
    int a = this.seed;
    int c = 967672372;
    int b = Integer.reverseBytes(a) ^ 0x39ad8234;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      a ^= s.charAt(n - 1 - i);
      int t = c ^ a * a - (b << (c & 0x1F));
      b = ((b | b) ^ b & 0x6D) - b * b;
      c = t - (a << (t & 0x1F));
      for (int j = 0; j < 3; j++) {
        a ^= c * b + Integer.rotateRight(c, b & 0x1F);
        // b ^ b is zero, so c leaves the loop as 0 and the emitted character depends only on a and
        // b.
        c = b ^ b;
      } 
      sb.append((char)(((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x3F) + 32));
    } 
    return sb.toString();
  }

  /**
   * Reads the first 64 characters in order and closes a segment only when bits 0, 1 and 2 of the
   * test value are all clear. The segments join back to exactly the capped input.
   */
  public String[] segment(String s) {
    int a = this.seed;
    int c = 967672396;
    int b = Integer.reverse(a) ^ 0x39ad824c;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = this.seed;
      int m = b - (c + t);
      int q = m + ch;
      a -= m - c + q;
      switch ((t + c) * 943 & 0x3) {
        case 0:
          m += m ^ ch;
          break;
        case 1:
          a ^= m * m + (Integer.lowestOneBit(a) ^ c);
          break;
        case 2:
          c -= q * 137;
          break;
        case 3:
          a ^= m - ch;
          break;
        default:
          a = c >>> (c & 0x1F);
          a ^= Integer.reverse(m) ^ c;
          break;
      } 
      b = m ^ c + a + (a - a);
      int[] parts = { a << (a & 0x1F), c - c };
      for (int k = 0; k < 2; k++) {
        a -= parts[k] + c;
      } 
      cur.append(ch);
      // Minus binds tighter than xor: ((rotateLeft(c, 10) - b) ^ a) & 7.
      if (((Integer.rotateLeft(c, 10) - b ^ a) & 0x7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    if (cur.length() > 0)
      out.add(cur.toString()); 
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Counts up to 32 keys in first-seen order under the trimmed key plus a hex suffix. The key's
   * hashCode enters b, so the suffix depends on the key's text.
   */
  public Map<String, Integer> countHexKeys(String[] keys) {
    int a = this.seed;
    int c = 967671908;
    int b = Integer.reverse(a) ^ 0x39ad8064;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int h = (k == null) ? 0 : k.hashCode();
      int d = c - (Integer.reverse(this.seed) ^ b);
      b ^= h ^ b ^ ((a | d) ^ a & 0x263);
      a ^= b ^ d;
      // Four xors with the same a cancel in pairs, leaving b as it was before the loop.
      for (int j = 0; j < 4; j++)
        b ^= a; 
      c = d ^ d >>> (a & 0x1F);
      String norm = ((k == null) ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 19) - b ^ a) & 0x1F);
      Integer cur = out.get(norm);
      int inc = 1;
      if (cur != null)
        inc = cur + 1; 
      out.put(norm, Integer.valueOf(inc));
    } 
    return out;
  }

  /**
   * Emits one character per input character for the first 64, in reverse input order, each in the
   * range 32 to 95.
   */
  public String encodeText(String s) {
    int a = this.seed;
    int c = 967672323;
    int b = Integer.reverseBytes(a) ^ 0x39ad8203;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      c ^= a >>> (this.seed & 0x1F);
      // j counts down from 1 to 0. It is used as a shift in the else branch, so that branch shifts
      // c by 1 and then by 0.
      for (int j = 1; j >= 0; j--) {
        if ((this.seed + a) * 83 > 26) {
          c = c + b ^ ((a | a) ^ a & 0x125);
        } else {
          b -= (c >> (j & 0x1F)) - (b + c) * 585;
        } 
      } 
      int d = a + (Integer.lowestOneBit(c) ^ c);
      b -= ch + b ^ (c + c) * 243;
      for (int k = 3; k > 0; k--) {
        if ((Integer.highestOneBit(d) ^ c) <= b) {
          d -= Integer.rotateRight(c, b & 0x1F);
        } else {
          b ^= (d >>> (this.seed & 0x1F)) - (d + k) * 399;
        } 
      } 
      a = c * b;
      sb.append((char)(((Integer.rotateLeft(c, 2) - b ^ a) & 0x3F) + 32));
    } 
    return sb.toString();
  }

  /**
   * Combines a and b through c = a ^ b ^ seed. a also enters on its own through g and through
   * highestOneBit(a).
   */
  public int combineInts(int a, int b) {
    int c = b ^ a ^ this.seed;
    int e = Integer.bitCount(c) ^ 0x39ad8228;
    int f = e - (e ^ e);
    // Minus binds tighter than &, so g is (967672360 - a) & 3. c changes in the block below only
    // when g is 3.
    int g = 967672360 - a & 0x3;
    if (g != 0 && g != 1 && g != 2) {
      if (g != 3) {
        c ^= this.seed + c + (c + c);
      } else {
        c += (0x39ad8228 | c) ^ c & 0x4A;
      } 
    } 
    int sh = f & 0x1F;
    int d = (Integer.highestOneBit(a) ^ c) + Integer.rotateRight(f, sh);
    int h = d + f;
    int m = h ^ h;
    int[] parts = { Integer.reverse(m) ^ m, Integer.rotateRight(d, sh), d ^ d };
    for (int i = 0; i < 3; i++)
      m += d - parts[i]; 
    return d ^ Integer.rotateLeft(m, 25) ^ f;
  }

  /**
   * a and b enter the result only through c = a ^ b ^ seed, so any pair with the same xor gives
   * the same output; for example, blendInts(1, 2) equals blendInts(3, 0).
   */
  public int blendInts(int a, int b) {
    int c = b ^ a ^ this.seed;
    int e = 967671828;
    int d = Integer.bitCount(c) ^ 0x39ad8014;
    if ((c + d) * 31 < 1) {
      Integer.rotateRight(d, a & 0x1F);
      Integer.reverseBytes(c);
      c = 967671828 + d;
    } else {
      e = 967671828 + c * d;
    } 
    int f = d + ((d + d) * 733 ^ (Integer.lowestOneBit(c) ^ d));
    int g = ((Integer.lowestOneBit(this.seed) ^ e) - (c - c) ^ f) - (c >>> (e & 0x1F) ^ e >>> (c & 0x1F))
        ^ (e + c) * 451 - (c - e);
    return c ^ Integer.rotateLeft(e, 4) + g;
  }

  /**
   * Hashes the first 64 characters in order. The seed parameter shadows the field, and both are
   * xored into a. Each character feeds e, which in turn drives b and a.
   */
  public int hashChars(String s, int seed) {
    int a = seed ^ this.seed;
    int e = 967671998;
    int b = Integer.bitCount(a) ^ 0x39ad80be;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      a += e - e ^ (b ^ b);
      int[] parts = { Integer.bitCount(e) ^ e, e + e };
      for (int j = 0; j < 2; j++)
        b ^= parts[j] * e; 
      e += (ch + b) * 513;
      b += ((this.seed | b) ^ b & 0x50) + (Integer.bitCount(a) ^ a);
    } 
    return Integer.rotateLeft(e, 9) ^ a ^ b;
  }

  /**
   * Derives one int per element for the first 32 from a running state, then selection-sorts the
   * derived values in the requested order. arr's own values are not returned.
   */
  public int[] sortArray(int[] arr, boolean descending) {
    int a = this.seed;
    int b = 0x39ad7fee ^ Integer.reverse(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int c = arr[i];
      int m = ((this.seed | b) ^ b & 0x3BF) - (a << (c & 0x1F));
      for (int j = 0; j < 3; j++) {
        if (((m | b) ^ m & 0x225) < j) {
          a += a << (m & 0x1F);
        } else {
          m -= ((a | m) ^ a & 0x99) - (m ^ b);
        } 
      } 
      int t = this.seed;
      int d = b ^ a - t;
      int q = d - (t + d ^ d + t);
      b = q + Integer.rotateRight(m, q & 0x1F);
      out[i] = Integer.rotateLeft(m, 24) - b ^ a;
    } 
    // Selection sort over the derived values.
    for (int k = 0; k < n; k++) {
      int idx = k;
      for (int c = k + 1; c < n; c++) {
        if (descending ? (out[c] > out[idx]) : (out[c] < out[idx]))
          idx = c; 
      } 
      int t = out[k];
      out[k] = out[idx];
      out[idx] = t;
    } 
    return out;
  }

  /**
   * Reads the first 32 longs from the last one back to index 0 and returns a long whose high word
   * is the int expression and whose low word is c.
   */
  public long hashLongs(long[] arr) {
    int a = this.seed;
    int c = 967671870;
    int b = Integer.reverse(a) ^ 0x39ad803e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      b = a - b;
      // (int)(v ^ v >>> 32) folds the high word into the low word. Only its low five bits are
      // used, as the shift for a.
      int h = a - (a >> ((int)(v ^ v >>> 32L) & 0x1F));
      for (int j = 2; j > 0; j--) {
        if ((b ^ h) < j) {
          h = b >> (h & 0x1F);
        } else {
          b -= h - b;
        } 
      } 
      int d = c & 0x3A0 ^ (c | h) ^ b - b;
      a = h ^ (d * d ^ (b + b) * 787);
      c = d + (a - this.seed ^ d - d);
    } 
    return (long)(Integer.rotateLeft(c, 21) - b ^ a) << 32L ^ c & 0xFFFFFFFFL;
  }

  /**
   * Reads the first 64 characters backward. The seed parameter shadows the field, and both start
   * the state.
   */
  public int hashSeeded(String s, int seed) {
    int a = seed ^ this.seed;
    int c = 967671750;
    int b = Integer.reverseBytes(a) ^ 0x39ad7fc6;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        // With a shift of 0 the left side is c itself, so any negative c also passes the < 8 test.
        if (c >>> (b & 0x1F) < 8) {
          b ^= c ^ ch;
        } else {
          c += this.seed + b;
        } 
      } 
      c ^= (Integer.reverseBytes(ch) ^ a) + (b + a) * 729;
      b ^= Integer.rotateLeft(c, a & 0x1F) ^ a - a;
      a -= a - this.seed + ((b | a) ^ b & 0x2A3);
      switch (a >> (this.seed & 0x1F) & 0x3) {
        case 0:
          b -= (c + a) * 975 + ((b | c) ^ b & 0x1F1);
          break;
        case 1:
          c ^= (b ^ ch) - Integer.rotateLeft(a, c & 0x1F);
          break;
        case 2:
          b = (a ^ c) - Integer.rotateLeft(b, b & 0x1F);
          break;
        default:
          b += b ^ c;
          break;
      } 
    } 
    // Minus binds looser than plus and tighter than xor here: (rotateLeft(c, 2) + b) ^ a.
    return Integer.rotateLeft(c, 2) + b ^ a;
  }
}
