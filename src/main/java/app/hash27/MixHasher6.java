/*
 * Provides independent, seeded mixing routines that turn ints, longs, doubles, bytes, strings, int
 * matrices and string maps into scrambled numbers, packed longs, sorted arrays, weighted
 * histograms, grouped lists, tallies or relabelled map keys. Each method starts a few local state
 * words from the seed field and fixed constants. It then passes its input through rounds of xor,
 * add, multiply, shift and rotate, one element at a time, and the state carries from each element
 * to the next. The seed field is the only state the methods share, and none of them writes it, so
 * they can be called in any order. Inputs are capped at 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 sequence steps, and null inputs are treated as empty.
 */
package app.hash27;

import app.hash20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher6
{
  /**
   * Every method reads this public, mutable value, so changing it changes every later result.
   * Methods that also take an int seed parameter combine the two as seed ^ this.seed.
   */
  public int seed = 695560;

  public final long key = 719761336L;

  /**
   * Returns the last position i among the first 32 elements whose mixed value h equals target, or
   * -1 when arr is null, empty or has no match. Because there is no break, a later match
   * overwrites an earlier one. h depends on the element and on state carried from earlier
   * positions, so equal elements at different positions usually give different h values.
   */
  public int findMatchIndex(int[] arr, int target)
  {
    int t = this.seed ^ target;
    int u = 0x2ae6b14e ^ Integer.bitCount(t);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int result = -1;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int j = 4;
      // Runs four rounds with j = 4, 3, 2, 1. The expression (j - 1 & 0x1F) parses as ((j - 1) &
      // 0x1F), so t is u shifted left by 3, 2, 1 and then 0.
      do {
        u += t ^ Integer.highestOneBit(u);
        t = u << (j - 1 & 0x1F);
      } while (--j > 0);
      int d = (t + t) ^ x;
      u ^= u + d + Integer.rotateRight(u, u & 0x1F);
      t = (u + d) * 17;
      // Operator precedence makes this ((rotateLeft(d ^ (t + d), 21) - u) ^ t). Any change to the
      // steps above alters which index matches a given target.
      int h = Integer.rotateLeft(d ^ t + d, 21) - u ^ t;
      if (h == target)
        result = i;
    }
    return result;
  }

  /**
   * Copies the map into a new insertion-ordered map and leaves the input unchanged. Each key
   * becomes prefix + String.valueOf(key) + a hex suffix, and each value becomes
   * String.valueOf(value), so a null key or value turns into the text "null". The suffix comes
   * only from the running state, never from the key text, so it depends only on the entry's
   * position in iteration order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = 719761548;
    int c = Integer.reverse(a) ^ 0x2ae6b08c;
    // LinkedHashMap keeps the input map's iteration order. If two derived keys are equal, the
    // later put replaces the value but the entry keeps its first slot.
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      c += b;
      b -= Integer.rotateLeft(a, c & 0x1F) + Integer.rotateRight(b, b & 0x1F);
      a += this.seed + c - b * a;
      int i = 2;
      // Runs twice, with i = 2 and then 1. Each round either rotates and reseeds b or folds a
      // rotation of b into c, depending on how b - i compares with c.
      do {
        if (b - i >= c)
          b = Integer.rotateLeft(b, b & 0x1F) - this.seed * a;
        else
          c ^= Integer.rotateRight(b, c & 0x1F);
      }
      while (--i > 0);
      int s = Integer.rotateLeft(b, 23) ^ a ^ c;
      // Integer.toHexString treats s as unsigned and drops leading zeros. For example, s = 10
      // gives "a" and s = -1 gives "ffffffff", so the suffix is one to eight characters long.
      String dk = pfx + k + Integer.toHexString(s);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Builds keys the same way, prefix + key text + hex suffix, in input order, with String.valueOf
   * applied to both keys and values. The suffix comes from the state words b and c, which change
   * on every entry, and the key text is never mixed in.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b16b;
    int c = 719761771;
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int d = b ^ (Integer.lowestOneBit(a) ^ b);
      Integer.highestOneBit(d);
      for (int i = 0; i < 2; i++)
        c -= c << (c & 0x1F) ^ c - d;
      b = (d ^ (d - a ^ (c ^ d))) - (c - a);
      int h = Integer.rotateLeft(c, 29) + b ^ a;
      String dk = pfx + k + Integer.toHexString(h);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Derives two positive longs from x, y and the mixed state, runs Euclid's algorithm on them and
   * xors their greatest common divisor with a final state mix. The result is a long.
   */
  public long euclidMix(int x, int y)
  {
    int a = x ^ y ^ this.seed;
    int b = 719761518;
    int t = Integer.bitCount(a) ^ 0x2ae6b06e;
    int i = 1;
    // The loop body runs once, because i starts at 1.
    do {
      if ((a + t) * 301 >= a)
        b = a - x ^ a + a;
      else
        b = this.seed + a;
    }
    while (--i > 0);
    int m = b + (b - a + (b >> (a & 0x1F)));
    int n = a + ((this.seed | m) ^ m & 0x176);
    // When the comparison fails, Integer.lowestOneBit(0) is 0, so c becomes n.
    int c = (n + t) * 561 >= m ? m - (Integer.reverseBytes(m) ^ n) : Integer.lowestOneBit(0) ^ n;
    int d = t ^ (Integer.reverseBytes(c) ^ n);
    // Math.abs is applied after widening to long, so x = Integer.MIN_VALUE gives 2147483648 and
    // does not overflow. Adding at least 1 keeps u and v positive, so the loop below always ends.
    long u = Math.abs((long) x) + (n & 0xFF) + 1L;
    long v = Math.abs((long) y) + (c & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (v != 0L) {
      // Example with u = 4 and v = 7: the pairs go (7,4), (4,3), (3,1), (1,0), which leaves u = 1,
      // the gcd.
      long tmp = u % v;
      u = v;
      v = tmp;
    }
    // The int term is sign-extended to long before the xor. A negative mix therefore flips all 32
    // upper bits of the gcd.
    return u ^ (n ^ Integer.rotateLeft(c, 24) + d);
  }

  /**
   * Replaces each of the first 32 elements with a mixed value and returns those values sorted,
   * ascending when asc is true and descending otherwise. The input values themselves never appear
   * in the output.
   */
  public int[] sortInts(int[] arr, boolean asc)
  {
    int a = Integer.reverse(this.seed) ^ 0x2ae6b1cc;
    int b = this.seed;
    int c = 719761868;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int j = 2;
      do {
        // Precedence makes this ((a | b) ^ (a & 0x86)) >= 3. The do-while runs once, because j
        // starts at 2 and the loop stops when --j reaches 1.
        if (((a | b) ^ a & 0x86) >= 3)
          b += a * a;
        else
          a ^= a * a - (c ^ a);
      }
      while (--j > 0);
      a = (b + c) * 347;
      // The same variable j is reused here as a counter from 0 to 2. Each round folds x into c or
      // grows b, depending on a rotation of a.
      for (j = 0; j < 3; j++)
        if (Integer.rotateRight(a, a & 0x1F) > c) {
          c ^= (c | x) ^ c & 0x32D;
        }
        else {
          b += c + b + (a + j) * 515;
        }
      c = (c << (c & 0x1F)) + ((this.seed | a) ^ a & 0x46) + (Integer.lowestOneBit(b) ^ a);
      out[i] = Integer.rotateLeft(c, 19) - a ^ b;
    }
    // Selection sort, at most 32 times 32 comparisons. Each pass finds the smallest (or largest)
    // remaining value and swaps it into slot i. The comparison is strict, so ties keep the first
    // value found. Example, ascending: [5,1,3] becomes [1,5,3] and then [1,3,5].
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] < out[best] : out[j] > out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces one printable character for each of the first 64 characters of text, reading them
   * from index len - 1 down to 0. The output therefore has the same length as the capped input,
   * and it is built from the state, not from copies of the characters.
   */
  public String scrambleText(String text)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b2ed;
    int c = 719762157;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Indexes run backwards within the first 64 characters only. A 100-character text is read
      // from index 63 down to 0, never from its real end.
      int j = len - 1 - i;
      int ch = t.charAt(j);
      switch ((c + c) & 0x3) {
      case 0:
        b ^= c >> (b & 0x1F) ^ (Integer.reverse(ch) ^ b);
        break;
      case 1:
        c += Integer.bitCount(this.seed) ^ a;
        break;
      case 2:
        b -= (c ^ c) + ((c | c) ^ c & 0xB9);
        break;
      default:
        b = b - b ^ ((c | a) ^ c & 0x38F);
      }

      c += (b | a) ^ b & 0x2A5 ^ Integer.rotateLeft(b, c & 0x1F);
      int d;
      if (a - ch >= a) {
        c -= (Integer.bitCount(ch) ^ a) + (a + b);
        d = b ^ (Integer.reverseBytes(this.seed) ^ a);
      }
      else
        d = b + (b >>> (b & 0x1F));
      a += Integer.reverseBytes(d) ^ c;
      b = d + d * d;
      // code is masked to 0 to 63. Adding 32 maps it to character codes 32 (space) through 95
      // (underscore).
      int code = (Integer.rotateLeft(c, 1) ^ a ^ b) & 0x3F;
      sb.append((char)(code + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a negative or zero count gives an empty list.
   * count is also xored into the starting state, so sequences for different counts differ even at
   * their first element.
   */
  public List<Long> longSequence(int count)
  {
    int a = this.seed ^ count;
    int b = Integer.bitCount(a) ^ 0x2ae6b1b8;
    int c = 719761848;
    List out = new ArrayList();
    int steps = Math.min(64, Math.max(0, count));
    for (int i = 0; i < steps; i++) {
      // k counts down from steps - 1 to 0 and feeds the update of b. The same position therefore
      // mixes differently in sequences of different lengths.
      int k = steps - 1 - i;
      c -= a + this.seed ^ ((b | b) ^ b & 0x331);
      int m = b ^ ((this.seed | b) ^ b & 0x31E) + ((a | a) ^ a & 0x28B);
      int n = 4;
      // Four rounds, n = 4 down to 1. The shift (n - 1 & 0x1F) parses as ((n - 1) & 0x1F), so m is
      // shifted right by 3, 2, 1 and 0 in turn.
      do {
        a ^= (c >>> (this.seed & 0x1F)) + (c + m);
        c ^= m >>> (n - 1 & 0x1F);
      }
      while (--n > 0);
      b = m ^ c - k - (m - c);
      a -= a * b - (this.seed + c) * 23;
      long hi = Integer.rotateLeft(c, 4) - b ^ a;
      long lo = c & 0xFFFFFFFFL;
      // hi is a sign-extended int, so hi << 32 keeps its low 32 bits in the upper half. lo is c
      // taken as unsigned, so the xor places c exactly in the low half. Example: hi = -1 and c = 5
      // give 0xFFFFFFFF00000005.
      out.add(Long.valueOf(hi << 32 ^ lo));
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int. The element is xored into c, and b and c
   * carry from one position to the next.
   */
  public int[] transformInts(int[] arr)
  {
    int a = Integer.reverseBytes(this.seed) ^ 0x2ae6b280;
    int b = this.seed;
    int c = 719762048;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      c = (b - c - (this.seed + a)) ^ x;
      int j = 4;
      do {
        int r = Integer.rotateRight(b, b & 0x1F);
        c = (c ^ this.seed) + r;
        a -= a - this.seed - (a - this.seed);
      }
      while (--j > 0);
      b = (b ^ Integer.reverseBytes(c)) - (c - c);
      int h = Integer.rotateLeft(c, 6) - a ^ b;
      out[i] = h;
    }
    return out;
  }

  /**
   * The int parameter seed hides the field; this.seed names the field. Each byte is read as a
   * sign-extended int from -128 to 127, so x & 0x1F, used as a shift, takes the byte's low five
   * bits.
   */
  public byte[] transformBytes(byte[] arr, int seed)
  {
    int a = seed ^ this.seed;
    int b = Integer.reverse(a) ^ 0x2ae6b20c;
    int c = 719761932;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int d = c - (a - a + ((b | c) ^ b & 0x35));
      c = d ^ (a << (x & 0x1F)) - (a - d);
      // Two rounds. Precedence makes this a - ((a ^ a ^ (c - x)) ^ (b ^ c)).
      for (int j = 0; j < 2; j++)
        a = a - (a ^ a ^ c - x) ^ (b ^ c);
      b = (b + c) * 905 + a * a;
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = ((byte)(Integer.rotateLeft(c, 22) - b ^ a));
    }
    return out;
  }

  /**
   * Groups the first 32 elements into buckets 0 to 11. Each stored value is x ^ d, not x itself.
   * TreeMap returns buckets in ascending key order, and a bucket appears only if some element
   * lands in it.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr)
  {
    int a = this.seed;
    Integer.bitCount(a);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new TreeMap();
    int b = 719761857;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int shift = a & 0x1F;
      // Both shifts use a & 0x1F. Precedence makes this (a >>> shift) ^ ((this.seed + b) * 575).
      int e = a >>> shift ^ (this.seed + b) * 575;
      int d = e + (e << shift);
      b = d >> (b & 0x1F);
      int j = 2;
      do {
        if ((d + d) * 243 > 11)
          d = Integer.bitCount(b) ^ b;
        else
          b = a + a - d * j;
      }
      while (--j > 0);
      // The low two bits of b ^ d choose one of four state updates. The chosen update also changes
      // d, which becomes part of the stored value.
      int mode = (b ^ d) & 0x3;
      switch (mode) {
      case 0:
        a -= d ^ x;
        break;
      case 1:
        d -= d >> (b & 0x1F);
        break;
      case 2:
        b -= a + a;
        break;
      case 3:
        a ^= this.seed + a ^ d + b;
        break;
      default:
        d += b;
        d -= Integer.lowestOneBit(b) ^ b;
      }

      // Clearing the sign bit keeps h non-negative, so h % 12 always falls in 0 to 11. Example: h
      // = 29 gives bucket 5.
      int h = (Integer.rotateLeft(b, 21) + d ^ a) & 0x7FFFFFFF;
      int bucket = h % 12;
      List list = (List)out.get(Integer.valueOf(bucket));
      // A bucket's list is created the first time an element lands there. Later elements append to
      // it in input order.
      if (list == null) {
        list = new ArrayList();
        out.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(x ^ d));
    }
    return out;
  }

  /**
   * Hashes the first 64 UTF-16 units of text, with the seed parameter xored into this.seed. A null
   * or empty text skips the loop and returns a mix of the starting state alone.
   */
  public int hashText(String text, int seed)
  {
    int a = seed ^ this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b0d4;
    int c = 719761620;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      int d = c + c;
      // Three values are rebuilt for every character: twice c, b shifted by this.seed, and c
      // rotated by the character's low five bits. The loop below multiplies each by a and xors the
      // result into a, in that order.
      int[] parts = { d, b >> (this.seed & 0x1F), Integer.rotateLeft(c, ch & 0x1F) };
      int j = 0;
      do {
        int p = parts[j] * a;
        a = a ^ this.seed ^ p;
      }
      while (++j < 3);
      int e = a - b * ch;
      b ^= c - this.seed - (c << (this.seed & 0x1F));
      j = 0;
      // Two rounds that feed the character's highest set bit and e into b, then fold b back into
      // e.
      do {
        b ^= (Integer.highestOneBit(ch) ^ e) + (e + b);
        e += b >> (c & 0x1F) ^ (c + e) * 505;
      }
      while (++j < 2);
      a = e ^ c - e - d * 695;
      c -= d - (Integer.reverseBytes(this.seed) ^ c);
    }
    // Combines all three state words, so a change in any character changes the result.
    return Integer.rotateLeft(c, 25) ^ a ^ b;
  }

  /**
   * Counts keys formed from each trimmed string plus a one-digit or two-digit hex suffix from 0 to
   * 1f, keeping them in order of first appearance. A null element becomes an empty base and hashes
   * as 0. The mix uses the untrimmed string's hashCode, while the key uses the trimmed text.
   */
  public Map<String, Integer> countStrings(String[] arr)
  {
    int a = Integer.reverse(this.seed) ^ 0x2ae6b133;
    int b = 719761715;
    int c = this.seed;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new LinkedHashMap();
    for (int i = 0; i < len; i++) {
      String t = arr[i];
      int h = t == null ? 0 : t.hashCode();
      int shift = h & 0x1F;
      int d = a - (a * b ^ Integer.rotateLeft(b, shift));
      int j = 3;
      // Three rounds. The test b * d == 15 compares a wrapped 32-bit product.
      do {
        if (b * d == 15)
          b = (b + c) * 61;
        else
          d = d + j - c * c;
      }
      while (--j > 0);
      b = d ^ Integer.reverse(h);
      a = Integer.reverse(h) ^ b;
      j = 1;
      do {
        if (((a | c) ^ a & 0x1D7) != c)
          b -= Integer.rotateLeft(c, shift) ^ b + a;
        else
          b = Integer.highestOneBit(this.seed) ^ c;
      }
      while (--j > 0);
      String base = arr[i] == null ? "" : arr[i].trim();
      // Base and suffix are joined without a separator, so keys can merge. Base "a" with suffix
      // "1f" and base "a1" with suffix "f" both give "a1f" and share one count.
      String key = base + Integer.toHexString((Integer.rotateLeft(b, 29) - a ^ c) & 0x1F);
      Integer prev = (Integer)out.get(key);
      // A missing key starts at 1 and an existing key goes up by one, so the counts across all
      // keys add up to the number of strings processed.
      int next = prev == null ? 1 : prev.intValue() + 1;
      out.put(key, Integer.valueOf(next));
    }
    return out;
  }

  /**
   * Builds prefixed, relabelled keys in input order. Unlike the position-only variants, the key's
   * hashCode enters the state through b and the shift applied to c, so the suffix depends on both
   * the key and its position.
   */
  public Map<String, String> mixMapKeys(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6afe1;
    int c = 719761377;
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      // Doubles b and adds the key's hash, which gives b = 2b + h with wraparound.
      b += b + h;
      int d = c + (c >> (h & 0x1F));
      int i = 3;
      // Three rounds that multiply d and fold a right-shifted copy of it into a.
      do {
        d = (d + a) * 419;
        a += d >>> (this.seed & 0x1F);
      }
      while (--i > 0);
      c = d ^ this.seed * d + (d + b);
      a ^= a * c;
      String dk = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 20) - b ^ a);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Builds a weighted 7-bin histogram from the first 64 characters. d is set once and never
   * changed in this method, so every character adds the same weight, (d & 3) + 1, between 1 and 4.
   * The bin totals therefore add up to len times that weight.
   */
  public int[] histogramMod7(String text)
  {
    int a = this.seed;
    int c = 719761541;
    int d = Integer.reverseBytes(a) ^ 0x2ae6b085;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[7];
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      a = a ^ (a ^ d) ^ (this.seed ^ d);
      int b = c - (a ^ c);
      int j = 2;
      do {
        if (a - j == 7)
          b += Integer.bitCount(ch) ^ a;
        else
          a += b * a;
      }
      while (--j > 0);
      c = b ^ (this.seed ^ b);
      int h = (Integer.rotateLeft(c, 23) ^ a ^ d) & 0x7FFFFFFF;
      // h is non-negative after the mask, so h % 7 falls in 0 to 6.
      out[(h % 7)] += ((d & 0x3) + 1);
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes, combining the parameter seed with the field. Each byte enters through e
   * and shapes the state words, and the low 8 bits of the final mix become the output byte.
   */
  public byte[] mixBytes(byte[] arr, int seed)
  {
    int a = seed ^ this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b1e5;
    int c = 719761893;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int d = a ^ ((c | c) ^ c & 0x9D);
      int e = c + ((x | b) ^ b & 0x377);
      Integer.rotateRight(e, e & 0x1F);
      c = (this.seed + d) * 449 ^ d >>> (d & 0x1F);
      int j = 0;
      // Three rounds that update c and b from d.
      do {
        c += Integer.lowestOneBit(d) ^ c ^ b * d;
        b ^= Integer.highestOneBit(d) ^ d;
      }
      while (++j < 3);
      a = d ^ (b + b) * 19;
      out[i] = ((byte)(Integer.rotateLeft(c, 14) + b ^ a));
    }
    return out;
  }

  /**
   * First passes value through a new HashMixer2's mixInt, then mixes that result with this.seed
   * and a fixed constant. The HashMixer2 result also sets the rotation applied to b near the end.
   */
  public int mixWithDigest(int value)
  {
    int[] parts = new int[2];
    parts[0] = 0;
    int h = new HashMixer2().mixInt(value);
    int s = 719761376;
    int a = this.seed ^ h;
    int b = Integer.reverseBytes(a) ^ 0x2ae6afe0;
    int c = a + ((s + b) * 933 + (Integer.reverseBytes(b) ^ b));
    parts[1] = b >>> (this.seed & 0x1F);
    int i = 0;
    // Two rounds: one subtracts a term built with parts[0], which is 0, and the other with
    // parts[1], which is b shifted right by this.seed's low five bits.
    do {
      c -= this.seed + c ^ s - parts[i];
    }
    while (++i < 2);
    int r = Integer.rotateLeft(b, h & 0x1F);
    // Precedence makes this ((rotateLeft(r, 15) + b) ^ (c ^ (r << (r & 0x1F)))).
    return Integer.rotateLeft(r, 15) + b ^ (c ^ r << (r & 0x1F));
  }

  /**
   * Tallies keys formed from each trimmed string plus a hex suffix from 0 to 1f, in order of first
   * appearance, and treats a null element as an empty base with hash 0. Equal strings at different
   * positions can get different suffixes, and so separate counts.
   */
  public Map<String, Integer> countTrimmed(String[] arr)
  {
    int a = this.seed;
    int b = 719762328;
    int c = Integer.bitCount(a) ^ 0x2ae6b398;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new LinkedHashMap();
    for (int i = 0; i < len; i++) {
      String t = arr[i];
      int h = t == null ? 0 : t.hashCode();
      int d = a - (b + a) * 547;
      // The low two bits of b * c pick an update. Cases 2 and 3 leave the state unchanged for this
      // element.
      switch ((b * c) & 0x3) {
      case 0:
        int shift = d & 0x1F;
        b += (b << shift) - (b >> shift);
        break;
      case 1:
        c = (c << (c & 0x1F)) + Integer.rotateRight(d, b & 0x1F);
        break;
      case 2:
      case 3:
        break;
      default:
        c = (b | h) ^ b & 0x28E ^ (Integer.lowestOneBit(c) ^ c);
      }

      a = c - h;
      c -= c ^ h;
      int e = b ^ h * a;
      b = e - a > e ? e - (c + e) : e + (c ^ c);
      String base = arr[i] == null ? "" : arr[i].trim();
      // The suffix is masked to 5 bits, so it is one or two hex digits. For example, 31 gives "1f"
      // and 4 gives "4".
      String key = base + Integer.toHexString((Integer.rotateLeft(b, 21) - c ^ a) & 0x1F);
      Integer prev = (Integer)out.get(key);
      int next = prev == null ? 1 : prev.intValue() + 1;
      out.put(key, Integer.valueOf(next));
    }
    return out;
  }

  /**
   * Builds a weighted 6-bin histogram from the first 64 characters, read from index len - 1 down
   * to 0. Each character adds (e & 3) + 1, between 1 and 4, to bin h % 6.
   */
  public int[] bucketSix(String text)
  {
    int a = this.seed;
    Integer.bitCount(a);
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[6];
    int b = 719761565;
    for (int i = 0; i < len; i++) {
      int j = len - 1 - i;
      int ch = t.charAt(j);
      int d = b ^ ch;
      // Three values are built for each character from b, d, the character and the seed. The loop
      // below subtracts a term built from each of them from b.
      int[] vals = { (b + d) * 789, (b + ch) * 775, (this.seed + a) * 23 };
      int k = 0;
      do {
        b -= (b + d) * 683 - ((vals[k] | d) ^ d & 0x343);
      }
      while (++k < 3);
      int adj = ch & 0x1F;
      int e = d - Integer.rotateRight(a, adj);
      a += (Integer.reverseBytes(e) ^ a) - (e >>> adj);
      int h = (Integer.rotateLeft(b, 28) + e ^ a) & 0x7FFFFFFF;
      // h is masked non-negative, so the bin index falls in 0 to 5.
      out[(h % 6)] += ((e & 0x3) + 1);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by (code + 1) / (|b| + 1), where code is 0 to 127. The
   * divisor is at least 1, so there is no division by zero. NaN stays NaN and infinities keep
   * their sign, since the factor is positive. Example: value 2.0, code 3 and b = -4 give 2.0 * 4 /
   * 5 = 1.6.
   */
  public double[] scaleDoubles(double[] values)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b302;
    int c = 719762178;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      // Only the low 32 bits of the IEEE bit pattern enter the mix. 0.0 and -0.0 differ only in
      // the sign bit, so they give the same x.
      int x = (int)bits;
      int d = c + (a + b + ((c | this.seed) ^ c & 0x5B));
      int e = d + (d >> (d & 0x1F) ^ d + d);
      int shift = x & 0x1F;
      a ^= (a >>> shift) + (Integer.lowestOneBit(this.seed) ^ e);
      c = e - (a >> shift ^ a + e);
      int j = 2;
      do {
        a += b >>> (a & 0x1F) ^ b * b;
        c ^= b - b;
      }
      while (--j > 0);
      int code = (Integer.rotateLeft(c, 23) ^ a ^ b) & 0x7F;
      // The int b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives
      // 2147483648.0 rather than staying negative.
      out[i] = values[i] * (code + 1.0D) / (Math.abs((double) b) + 1.0D);
    }
    return out;
  }

  /**
   * Mixes a single int with this.seed in a fixed number of steps and no loop over input. Equal
   * inputs with an equal seed always give equal results.
   */
  public int mixValue(int input)
  {
    int a = input ^ this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b1db;
    int c = a - (Integer.rotateRight(a, 27) + (a >> 27));
    int zero = c ^ c;
    int inner = b ^ (b >>> (b & 0x1F) ^ zero) ^ zero;
    int third = 0x2ae6b1db ^ (c << (this.seed & 0x1F)) - ((c | 0x2ae6b1db) ^ c & 0x2D2);
    int i = 2;
    // Two rounds. The comparison s < inner chooses between subtracting a masked seed term from
    // inner and adding a product of the sum and third.
    do {
      int s = inner + third;
      inner = s < inner ? inner - ((this.seed | c) ^ c & 0x46) : inner + (s ^ (this.seed + third) * 117);
    }
    while (--i > 0);
    return c - (Integer.reverseBytes(c) ^ third) ^ Integer.rotateLeft(third, 28) - inner;
  }

  /**
   * Splits the first 64 characters, read from index len - 1 down to 0, into consecutive pieces.
   * Joining the pieces gives that prefix reversed, one UTF-16 unit at a time, so a surrogate pair
   * comes out in swapped order. Empty or null text gives an empty array.
   */
  public String[] chunkString(String text)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b09e;
    int c = 719761566;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    List out = new ArrayList();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int j = len - 1 - i;
      int ch = t.charAt(j);
      a -= c + b - (a - a);
      int adj = c & 0x1F;
      int d = b ^ (b << adj ^ b >> (this.seed & 0x1F));
      if (((a | a) ^ a & 0x337) == a) {
        int r = Integer.rotateRight(c, adj);
        a -= r - (a ^ this.seed);
        c -= Integer.rotateLeft(d, this.seed & 0x1F) + (a + a) * 375;
      }
      else {
        c ^= d - d ^ Integer.rotateRight(c, a & 0x1F);
      }
      b = d - (d - a);
      int k = 0;
      // Four rounds. Each either resets c from b + a or subtracts the seed and c from a, depending
      // on a byte-reversed comparison.
      do {
        if ((Integer.reverseBytes(c) ^ a) < a)
          c = (b + a) * 989;
        else
          a -= this.seed + c + (a - a);
      }
      while (++k < 4);
      sb.append((char)ch);
      int mark = Integer.rotateLeft(c, 6) ^ a ^ b;
      // A piece closes after the current character whenever bit 1 of mark is 0. So a piece can be
      // a single character, and no piece is ever empty.
      if ((mark & 0x2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Whatever is left after the last cut becomes the final piece. This keeps every character in
    // the output.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    String[] res = new String[out.size()];
    out.toArray(res);
    return res;
  }

  /**
   * Uses the same scaling formula as scaleDoubles, value * (code + 1) / (|b| + 1). Here code comes
   * only from the running state and never from the input's bits, so for a given seed each position
   * gets a fixed factor, whatever values are passed in.
   */
  public double[] normalizeDoubles(double[] values)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b060;
    int c = 719761504;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int j = (c | c) ^ c & 0x203;
      int k = 3;
      // Three rounds. Each either grows c from j or grows j from itself, depending on a masked
      // comparison with b.
      do {
        if (((a | j) ^ j & 0x20F) != b)
          c += j >> (b & 0x1F);
        else
          j += j >> (k & 0x1F);
      }
      while (--k > 0);
      int a2 = j + ((b << (j & 0x1F)) + (Integer.lowestOneBit(c) ^ c));
      int c2 = c + ((c ^ c) - (c << (c & 0x1F)));
      c = c2 ^ c2 << (c2 & 0x1F);
      int code = (a2 ^ Integer.rotateLeft(c, 10) ^ b) & 0x7F;
      out[i] = values[i] * (code + 1.0D) / (Math.abs((double) b) + 1.0D);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 elements, folding it into c over four rounds, then returns the
   * mixed values sorted ascending when asc is true and descending otherwise.
   */
  public int[] sortMixedInts(int[] arr, boolean asc)
  {
    int a = this.seed;
    int b = 719761550;
    int c = Integer.bitCount(a) ^ 0x2ae6b08e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int j = 0;
      do {
        c += (this.seed + b) * 77 + (c ^ x);
        b += Integer.reverse(c) ^ b;
      }
      while (++j < 4);
      a -= this.seed + a;
      c = (a | b) ^ a & 0x13B;
      out[i] = Integer.rotateLeft(b, 28) + c ^ a;
    }
    // Selection sort with strict comparison. Each pass swaps the extreme remaining value into slot
    // i, so after pass i the first i + 1 slots are final.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] < out[best] : out[j] > out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into consecutive pieces. Joining the pieces
   * rebuilds that prefix exactly. Null or empty text gives an empty array.
   */
  public String[] splitChunks(String text)
  {
    int a = Integer.reverse(this.seed) ^ 0x2ae6b33a;
    int b = 719762234;
    int c = this.seed;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    List out = new ArrayList();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      int d;
      if ((Integer.lowestOneBit(b) ^ b) >= b) {
        int shift = a & 0x1F;
        d = (c >>> shift) + (c >> shift) - (b + a) * 637;
      }
      else {
        d = c ^ b + this.seed;
      }
      b = ((d | ch) ^ d & 0x196) + (d ^ d);
      a = (a * a ^ ((d | a) ^ d & 0x21F) ^ a) >>> (d & 0x1F);
      int j = 4;
      // Four rounds. d grows by the character's bit count xored with a unless b shifted right by d
      // & 0x1F equals d, in which case b is adjusted instead.
      do {
        if (b >>> (d & 0x1F) != d)
          d += Integer.bitCount(ch) ^ a;
        else
          b += (Integer.bitCount(a) ^ b) + (d - d);
      }
      while (--j > 0);
      c = this.seed + b + (a >>> (ch & 0x1F)) + (d + (d + this.seed + (a - d)));
      sb.append((char)ch);
      int mark = Integer.rotateLeft(b, 11) + a ^ c;
      // A cut happens only when bits 1 and 2 of mark are both 0. If the state bits vary freely,
      // that is about one character in four, so pieces tend to be longer than in chunkString.
      if ((mark & 0x6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    String[] res = new String[out.size()];
    out.toArray(res);
    return res;
  }

  /**
   * Builds prefixed, relabelled keys in input order, with String.valueOf applied to keys and
   * values. The key's hashCode sets a rotation and is mixed into f and b, so the suffix depends on
   * both the key and its position.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b2df;
    int c = 719762143;
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      int d = b ^ c * a;
      int e = a - (this.seed + c ^ (d + d) * 353);
      int f = e ^ Integer.rotateRight(e, h & 0x1F);
      int i = 0;
      // Three rounds that subtract a term built from f, d and c from c.
      do {
        c -= (Integer.reverse(f) ^ f) - (d + c);
      }
      while (++i < 3);
      i = 1;
      do {
        f ^= (c | f) ^ c & 0x1CB ^ f + h;
        d += Integer.rotateRight(f, this.seed & 0x1F);
      }
      while (--i > 0);
      b = d + (h ^ f);
      a = f ^ c + c - (f + f);
      String dk = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 14) - b ^ a);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int. a keeps its starting value throughout, so
   * only c carries from one element to the next.
   */
  public int[] mixArray(int[] arr)
  {
    int a = this.seed;
    int c = 0x2ae6b04b ^ Integer.reverse(a);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int d = Integer.bitCount(this.seed) ^ a;
      c ^= Integer.rotateRight(d, this.seed & 0x1F);
      // The ternary picks between two formulas that involve x. The chosen value is rotated left by
      // 16, c is added, and the sum is xored with a.
      out[i] = Integer.rotateLeft((a ^ c) < c ? d - (a >> (x & 0x1F)) - (a * c - x * a) : d - (x + a), 16) + c ^ a;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, each with a mix in its upper 32 bits and b, taken
   * unsigned, in its lower 32 bits. A zero or negative count gives an empty list.
   */
  public List<Long> hashSequence(int count)
  {
    int a = this.seed ^ count;
    int b = 719762279;
    int c = Integer.bitCount(a) ^ 0x2ae6b367;
    List out = new ArrayList();
    int steps = Math.min(64, Math.max(0, count));
    for (int i = 0; i < steps; i++) {
      // The position i sets the rotation applied to c, so equal states at different positions
      // still give different d.
      int d = b - ((c ^ b) + (Integer.reverse(this.seed) ^ c)) ^ Integer.rotateRight(c, i & 0x1F) + (c << (c & 0x1F));
      int j = d - (a + a + (d - d));
      // The low two bits of j * this.seed select one of four updates to a, c or j.
      int mode = j * this.seed & 0x3;
      switch (mode) {
      case 0:
        c -= (j + c) * 721;
        break;
      case 1:
        a = (Integer.highestOneBit(j) ^ c) - a * i;
        break;
      case 2:
        j ^= this.seed * a;
        break;
      case 3:
        c = j ^ i;
        c -= (this.seed + a) * 307;
        break;
      default:
        a = a - c ^ c + c;
      }

      b = j - (c + j - (a + c) * 371);
      // The test b * a >= a compares a wrapped 32-bit product. Either branch changes a before it
      // is packed.
      if (b * a >= a) {
        a ^= c ^ a;
        c += this.seed;
      }
      else {
        a ^= (b >> (b & 0x1F)) + (this.seed ^ b);
      }
      long hi = Integer.rotateLeft(b, 23) + c ^ a;
      long lo = b & 0xFFFFFFFFL;
      out.add(Long.valueOf(hi << 32 ^ lo));
    }
    return out;
  }

  /**
   * Mixes a single int with this.seed. The first test, b * input == b, holds when input is 1, when
   * b is 0, or whenever b * (input - 1) wraps to 0. In that case c starts at 0 instead of the
   * constant.
   */
  public int mixWord(int input)
  {
    int a = this.seed ^ input;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b399;
    int c = 719762329;
    if (b * input == b)
      c = b ^ b;
    else {
      b ^= b - this.seed - this.seed * b;
    }
    int d = b + (c - input);
    int i = 2;
    // Two rounds that update a from the seed and fold a bit-reversed c together with d into c.
    do {
      a -= (this.seed + a) * 995 ^ a << (this.seed & 0x1F);
      c += Integer.reverse(c) ^ d;
    }
    while (--i > 0);
    int e = c + (d - input);
    int f = d + (d + e - ((e | e) ^ e & 0x13));
    int t = Integer.rotateRight(f, a & 0x1F) + this.seed * f ^ f;
    return a ^ a * a ^ Integer.rotateLeft(e, 6) + t;
  }

  /**
   * Maps each of the first 32 elements to a mixed int, choosing one of two update paths from a
   * test on c and b. All three state words carry from one element to the next.
   */
  public int[] mixIntArray(int[] arr)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b178;
    int c = 719761784;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      if ((Integer.reverseBytes(c) ^ c) >= b) {
        int d = Integer.reverse(a) ^ c;
        c = (c ^ Integer.bitCount(a)) + d;
        b += ((b | x) ^ b & 0x188) - c * c;
      }
      else {
        a -= (Integer.lowestOneBit(c) ^ b) - (Integer.lowestOneBit(x) ^ a);
      }
      b = c + c - (b + c) * 677;
      int e = (c ^ Integer.highestOneBit(x)) + this.seed - (a + b);
      c = e ^ (Integer.rotateRight(a, a & 0x1F) ^ (Integer.highestOneBit(this.seed) ^ e));
      a ^= (Integer.highestOneBit(x) ^ b) + (b + b) * 745;
      out[i] = (Integer.rotateLeft(c, 24) ^ a ^ b);
    }
    return out;
  }

  /**
   * Builds prefixed, relabelled keys in input order. The key's hashCode enters only through h &
   * 0x1F, the rotation at the end of the update to a. Keys whose hash codes share their low five
   * bits therefore get the same suffix at the same position.
   */
  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    Integer.reverse(a);
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      int r = Integer.rotateRight(719761846, a & 0x1F);
      a = a - Integer.rotateLeft(r, this.seed & 0x1F)
        + ((r >> (r & 0x1F)) + Integer.rotateRight(719761846, h & 0x1F));
      Integer.highestOneBit(h);
      int i = 0;
      // Three rounds, each adding the same seed-derived term to r.
      do {
        r += this.seed + 719761846 ^ 0x55cd636c;
      }
      while (++i < 3);
      int c = Integer.rotateRight(719761846, a & 0x1F) + (a ^ a) ^ r;
      // The suffix is rotateLeft(constant, 24) - c, xored with a, then written in unsigned hex.
      String dk = pfx + k + Integer.toHexString(Integer.rotateLeft(719761846, 24) - c ^ a);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Tallies keys formed from each trimmed string plus a hex suffix from 0 to 1f, in order of first
   * appearance. A null element becomes an empty base with hash 0.
   */
  public Map<String, Integer> tallyStrings(String[] arr)
  {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x2ae6b1c6;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new LinkedHashMap();
    for (int i = 0; i < len; i++) {
      String t = arr[i];
      int h = t == null ? 0 : t.hashCode();
      int d = a ^ (Integer.reverse(b) ^ 0x2ae6b1c6 ^ b - this.seed);
      int e = b - Integer.rotateRight(d, d & 0x1F);
      int j = 3;
      // Three rounds. The test involves only this.seed and constants, so every round of a call
      // takes the same branch.
      do {
        if ((719761862 + this.seed) * 227 >= 719761862)
          e += h;
        else
          e += (719761862 + j) * 389;
      }
      while (--j > 0);
      b = e - (e + this.seed ^ 0x2ae6b1c6);
      a = d ^ this.seed * d;
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(719761862, 26) + b ^ a) & 0x1F);
      Integer prev = (Integer)out.get(key);
      int next = prev == null ? 1 : prev.intValue() + 1;
      out.put(key, Integer.valueOf(next));
    }
    return out;
  }

  /**
   * Mixes up to 16 rows of up to 16 cells into one long. Null rows are skipped, rows may have
   * different lengths, and each row is read from its last used column back to the first.
   */
  public long mixMatrix(int[][] matrix)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a);
    int c = 719762261;
    int d = b ^ 0x2ae6b355;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int k = matrix[i][(cols - 1 - j)];
          d ^= Integer.lowestOneBit(d) ^ d;
          int s = 0;
          do {
            int f = d + (a >> (d & 0x1F));
            d = f ^ (Integer.lowestOneBit(c) ^ f ^ c * c);
          }
          while (++s < 2);
          a = (d + d) * 79 - (d - d);
          // The masked bits of d and the cell value k choose one of three formulas for e. Mode 0
          // and mode 1 have their own formulas, and modes 2 and 3 share the third.
          int mode = ((d | k) ^ d & 0x2A2) & 0x3;
          int e;
          if (mode == 0)
            e = c ^ c + c + (d >> (a & 0x1F));
          else if (mode == 1)
            e = Integer.rotateLeft(d, c & 0x1F) + (Integer.reverseBytes(k) ^ d);
          else
            e = c + (a + d);
          c = e - (Integer.reverseBytes(d) ^ e ^ a + e);
        }
      }
    }
    // Shift binds tighter than xor, and xor tighter than &, so this is (mix << 32) ^ (c &
    // 0xFFFFFFFFL). The upper half holds the mix, and the lower half is c taken as unsigned.
    return (long)(Integer.rotateLeft(c, 27) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Folds up to 32 longs into one packed long. Every input long affects the state through j.
   */
  public long mixLongs(long[] values)
  {
    int a = this.seed;
    int b = 719761734;
    int c = Integer.bitCount(a) ^ 0x2ae6b146;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long x = values[i];
      // Folds the two halves of x together: the cast keeps the low 32 bits of x ^ (x >>> 32).
      // Example: x = 0x0000000100000002 gives j = 2 ^ 1 = 3.
      int j = (int)(x ^ x >>> 32);
      int d = c ^ (c + c ^ c - b);
      int e = a + (d - j ^ (a ^ j));
      a = e - (b - e);
      int f = b - (((a | j) ^ a & 0x3AC) + ((b | a) ^ b & 0x2C5));
      // d + d is even, so the low two bits of that sum are always 0 or 2.
      int mode = d + d & 0x3;
      switch (mode) {
      case 0:
        a += Integer.rotateLeft(f, this.seed & 0x1F) ^ (Integer.bitCount(a) ^ a);
        break;
      case 1:
      case 2:
        break;
      case 3:
        a -= f - this.seed - Integer.rotateRight(f, d & 0x1F);
        break;
      default:
        a -= d * a;
      }
      c = f * j;
      int g = Integer.reverseBytes(a) ^ c;
      b = (g ^ Integer.reverseBytes(this.seed)) + (g << (a & 0x1F));
    }
    return (long)(Integer.rotateLeft(b, 23) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Scales each of the first 32 doubles by (code + 1) / (|b| + 1), where code is 0 to 127. The low
   * 32 bits of the value's IEEE pattern, which is what x ends up holding, drive the mix.
   */
  public double[] mixDoubles(double[] values)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b0ae;
    int c = 719761582;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int x = b - (b - (int)Double.doubleToLongBits(values[i]));
      int j = 4;
      // Four rounds. The rotation of x uses (j - 1 & 0x1F), which is 3, 2, 1 and then 0.
      do {
        a = Integer.highestOneBit(a - ((this.seed + x) * 285 - (c >> (c & 0x1F)))) ^ c
          ^ Integer.rotateRight(x, j - 1 & 0x1F);
      }
      while (--j > 0);
      b = x + ((a ^ this.seed) - (this.seed + x) * 323);
      j = 2;
      do {
        int d = c | b;
        c += (c & 0x1DF ^ d) - (d ^ b & 0x30B);
        b -= this.seed + c ^ Integer.rotateRight(a, c & 0x1F);
      }
      while (--j > 0);
      a ^= b;
      int code = (Integer.rotateLeft(c, 19) + b ^ a) & 0x7F;
      out[i] = values[i] * (code + 1.0D) / (Math.abs((double) b) + 1.0D);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by (code + 1) / (|c| + 1). This variant divides by c, not
   * b, and its three-way mode test mixes the input's low bits into a or c.
   */
  public double[] transformDoubles(double[] values)
  {
    int a = this.seed;
    int b = 719761465;
    int c = Integer.reverse(a) ^ 0x2ae6b039;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int x = (int)bits;
      int d = a + ((Integer.lowestOneBit(c) ^ c) + (c + a));
      a = d + Integer.rotateLeft(c, d & 0x1F);
      int mode = Integer.rotateRight(a, c & 0x1F) & 0x3;
      if (mode == 0)
        c = b + b - (this.seed ^ a);
      else if (mode == 1)
        a += (b ^ b) - (b + x);
      else
        a -= c * x;
      c = (b + b) * 705 - (c - c * x - a);
      int j = 0;
      // Two rounds. The test a * b != a compares a wrapped 32-bit product.
      do {
        if (a * b != a)
          b ^= b - this.seed;
        else
          c ^= ((a | b) ^ a & 0x1B) + (c << (j & 0x1F));
      }
      while (++j < 2);
      b += b - x + b * c;
      int code = (Integer.rotateLeft(b, 16) + c ^ a) & 0x7F;
      out[i] = values[i] * (code + 1.0D) / (Math.abs((double) c) + 1.0D);
    }
    return out;
  }

  /**
   * Builds a weighted 15-bin histogram from the first 64 characters, in forward order. Each
   * character adds (b & 3) + 1, between 1 and 4, to bin (code & 0x7FFFFFFF) % 15, which is always
   * in 0 to 14.
   */
  public int[] bucketChars(String text)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b258;
    int c = 719762008;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[15];
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      // Two rounds, in which k also enters b through (c + k) * 165.
      for (int k = 0; k < 2; k++) {
        b = b + (b + a ^ a - a) - c + (c + k) * 165;
      }
      b = (b + this.seed) * 911 + (a + ch);
      int d = c + (b * c + (c + a) * 613);
      int e = d - ((Integer.reverse(d) ^ a) + (a << (ch & 0x1F)));
      a -= a * e;
      c = e ^ ch * a;
      int code = Integer.rotateLeft(c, 12) ^ a ^ b;
      int idx = (code & 0x7FFFFFFF) % 15;
      out[idx] += ((b & 0x3) + 1);
    }
    return out;
  }

  /**
   * Builds prefixed, relabelled keys in input order. The suffix comes only from the running state
   * words, not from the key text, so it depends only on the entry's position.
   */
  public Map<String, String> prefixKeysSeeded(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = 0x2ae6afc8 ^ Integer.reverse(a);
    int c = 0;
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int i = 3;
      // Three rounds with i = 3, 2, 1. c is rewritten as a * i each round, so after the loop it
      // equals a times 1, the a from the last round.
      do {
        a ^= (a + this.seed) * 911 ^ a - b;
        c = a * i;
      }
      while (--i > 0);
      a += (a << (this.seed & 0x1F)) + ((b | c) ^ c & 0x139);
      b = Integer.reverseBytes(this.seed) ^ a;
      String dk = pfx + k + Integer.toHexString(Integer.rotateLeft(c * this.seed + (c + a) * 629, 15) - b ^ a);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 elements with carried state, then selection-sorts the mixed values
   * ascending when asc is true and descending otherwise.
   */
  public int[] sortIntsCopy(int[] arr, boolean asc)
  {
    int a = Integer.bitCount(this.seed) ^ 0x2ae6b330;
    int b = 719762224;
    int c = this.seed;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int d = c - (((c | c) ^ c & 0x371) + (a - x));
      b += b - x;
      a = d * x;
      c = d - ((Integer.highestOneBit(this.seed) ^ d) + (a ^ b));
      int j = 1;
      do {
        b = b + (((b | a) ^ b & 0x44) - c * x) ^ Integer.lowestOneBit(a);
      }
      while (--j > 0);
      out[i] = Integer.rotateLeft(b, 17) ^ c ^ a;
    }
    // Strict comparison, so the first of several equal extremes found is the one swapped into slot
    // i.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] < out[best] : out[j] > out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value h equals target, or -1
   * when nothing matches. target also seeds the state, so the same array is mixed differently for
   * each target.
   */
  public int indexOfMatch(int[] arr, int target)
  {
    int a = this.seed ^ target;
    int b = Integer.reverse(a) ^ 0x2ae6b018;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int d = a - ((a >> (b & 0x1F)) + 719761432 * b);
      int e;
      // The test compares b with a fixed threshold and picks one of two ways to build e from d and
      // b.
      if (402653184 > b) {
        b += b - 719761432;
        e = d << (b & 0x1F) ^ (d ^ b);
      }
      else {
        e = d + (Integer.rotateLeft(719761432, this.seed & 0x1F) - (b - 719761432));
      }
      int f = e + Integer.rotateLeft(719761432, v & 0x1F);
      a = f + ((f | f) ^ f & 0xC1);
      int g = Integer.rotateLeft(b, this.seed & 0x1F) ^ (a ^ 0x2ae6b018);
      b = g ^ g - this.seed + (g - v);
      int h = Integer.rotateLeft(719761432, 26) - b ^ a;
      if (h == target)
        idx = i;
    }
    return idx;
  }

  /**
   * Builds prefixed, relabelled keys in input order. The key's hashCode sets the shift amount adj,
   * and it is subtracted into c near the end, so the suffix depends on both the key and its
   * position.
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b137;
    int c = 719761719;
    Map out = new LinkedHashMap();
    if (map == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      int adj = h & 0x1F;
      int d = b ^ a >>> adj;
      b = d ^ ((d | this.seed) ^ d & 0x3D7);
      if (b << (c & 0x1F) < c) {
        b = b & 0x277 ^ (b | c);
        a ^= a * a;
      }
      else {
        c -= (this.seed | a) ^ a & 0x249;
      }
      a ^= (b | c) ^ b & 0x281;
      int i = 2;
      // Two rounds, each rotating b by adj and subtracting a rotated a.
      do {
        int e = b ^ Integer.rotateLeft(b, adj);
        b = e - Integer.rotateRight(a, e & 0x1F);
      }
      while (--i > 0);
      c -= h ^ c;
      String dk = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 6) - b ^ a);
      String dv = String.valueOf(entry.getValue());
      out.put(dk, dv);
    }
    return out;
  }

  /**
   * Builds a weighted 5-bin histogram from the first 64 characters, read from index len - 1 down
   * to 0. Each character adds (c & 3) + 1, between 1 and 4, to bin code % 5.
   */
  public int[] bucketFive(String text)
  {
    int a = this.seed;
    int b = 719761726;
    int c = Integer.reverse(a) ^ 0x2ae6b13e;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < len; i++) {
      int j = len - 1 - i;
      int ch = t.charAt(j);
      int adj = a & 0x1F;
      int d = c ^ (c + b) * 381 + (b >> adj);
      c = d ^ ((a | ch) ^ a & 0x8C) + (d >> adj);
      // mode is between 0 and 3. Values 0, 1 and 2 update b, and 3 reaches the default branch.
      int mode = (a + c) * 935 & 0x3;
      switch (mode) {
      case 0:
        b ^= (this.seed + c) * 741;
        break;
      case 1:
        b += c - this.seed;
        break;
      case 2:
        b = a >>> (b & 0x1F);
        break;
      default:
        c ^= mode != 3 ? Integer.rotateRight(a, b & 0x1F) + (Integer.bitCount(b) ^ c) : c - c;
      }

      int adj2 = ch & 0x1F;
      a = (a - (Integer.rotateLeft(c, adj2) + Integer.rotateRight(a, adj2))
        - (c - this.seed + Integer.rotateLeft(b, c & 0x1F)) + b) * 159
        + Integer.rotateRight(c, this.seed & 0x1F);
      int code = (Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7FFFFFFF;
      out[(code % 5)] += ((c & 0x3) + 1);
    }
    return out;
  }

  /**
   * Mixes a single int with this.seed in a fixed number of steps. input also sets a final rotation
   * and enters g directly.
   */
  public int mixScalar(int input)
  {
    int a = input ^ this.seed;
    int b = Integer.reverse(a) ^ 0x2ae6b1fe;
    int c = a ^ (a + a) * 35;
    int d = 3;
    // Three rounds that fold c into b and subtract a constant from c.
    do {
      b ^= (Integer.bitCount(b) ^ c) + (719761918 - c);
      c -= c + 719761918;
    }
    while (--d > 0);
    int e = b ^ Integer.lowestOneBit(719761918) ^ b * b;
    int f = (e | c) ^ e & 0x11E;
    int g = Integer.rotateLeft(f, input & 0x1F) ^ (e + input) * 895;
    return c ^ Integer.rotateLeft(f, 2) + g;
  }

  /**
   * Folds up to 16 by 16 cells into one long, reading them row by row and left to right, and
   * skipping null rows.
   */
  public long mixGrid(int[][] matrix)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b057;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int k = matrix[i][j];
          int d = b - (Integer.rotateRight(b, a & 0x1F) - (0x2ae6b057 ^ a));
          a += Integer.highestOneBit(k) ^ 0x2ae6b057;
          int e = d - (a >> (a & 0x1F));
          int s = 2;
          do {
            e ^= a + 719761495;
            a ^= Integer.rotateRight(a, 23);
          }
          while (--s > 0);
          b = e ^ Integer.rotateRight(719761495, a & 0x1F);
        }
      }
    }
    // Xor binds tighter than &, so the lower 32 bits of the result are the constant and only the
    // upper half holds the mix of a and b.
    return (long)(Integer.rotateLeft(719761495, 9) - b ^ a) << 32 ^ 719761495 & 0xFFFFFFFFL;
  }

  /**
   * Mixes up to 32 bytes, combining the parameter seed with the field. Each sign-extended byte x
   * chooses a branch and, on the else branch, a shift, and the low 8 bits of the final mix become
   * the output byte.
   */
  public byte[] mixBytesAlt(byte[] arr, int seed)
  {
    int a = seed ^ this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b2ba;
    int c = 719762106;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int d = (b ^ a - b - (b + c) * 69) + Integer.rotateLeft(a, this.seed & 0x1F);
      c -= d + a;
      int e = d ^ Integer.rotateRight(d, c & 0x1F) + ((d | a) ^ d & 0x3A6);
      // e - x < a picks one of two updates: rebuilding a from e, or folding a shifted copy of e
      // into itself.
      if (e - x < a) {
        int f = a + (Integer.lowestOneBit(a) ^ e);
        a = f - ((this.seed + e) * 709 ^ (e + f) * 355);
      }
      else {
        e ^= e >> (x & 0x1F);
      }
      int g = e - (Integer.rotateRight(c, this.seed & 0x1F) - (a - c));
      b = g + ((a | g) ^ a & 0x11F);
      out[i] = ((byte)(Integer.rotateLeft(c, 2) + b ^ a));
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int. x enters only in the update of c, through
   * its lowest set bit.
   */
  public int[] mixIntsAlt(int[] arr)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b2c5;
    int c = 719762117;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      Integer.rotateRight(b, c & 0x1F);
      int j = 0;
      do {
        c -= this.seed + a;
      }
      while (++j < 2);
      j = 3;
      // Three rounds with shifts 2, 1 and 0. Only the last round's value of a survives, because
      // each round overwrites a.
      do {
        a = (b + b) * 579 + (c + b) - Integer.rotateRight(b, j - 1 & 0x1F);
      }
      while (--j > 0);
      int d = a ^ a >> (this.seed & 0x1F);
      a = d + (((this.seed | d) ^ d & 0x1DA) + ((c | c) ^ c & 0x1FA));
      c -= Integer.lowestOneBit(x) ^ b ^ a * c;
      int h = Integer.rotateLeft(c, 9) - b ^ a;
      out[i] = h;
    }
    return out;
  }

  /**
   * Hashes the first 64 UTF-16 units of text, with the seed parameter xored into this.seed. Null
   * or empty text returns a mix of the starting state alone.
   */
  public int hashStringSeeded(String text, int seed)
  {
    int a = seed ^ this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b2b8;
    int c = 719762104;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      int j = 0;
      do {
        int d = a + (c + ch - (a + c) * 411);
        a = d - Integer.rotateLeft(d, c & 0x1F);
      }
      while (++j < 2);
      int k;
      // The low two bits of a + b pick how k is built. Only case 0 also resets a, and values 2 and
      // 3 share the default formula.
      switch ((a + b) & 0x3) {
      case 0:
        a = this.seed * c;
        k = a + Integer.rotateLeft(c, c & 0x1F);
        break;
      case 1:
        k = a + (this.seed + b) * 323;
        break;
      default:
        k = a ^ b >> (this.seed & 0x1F);
      }

      int e = c - ch * k;
      a = k ^ b >>> (this.seed & 0x1F);
      c = e - (a + e) * 619;
    }
    return Integer.rotateLeft(c, 11) ^ a ^ b;
  }

  /**
   * Mixes a single int with this.seed. Inside this method, the name a refers to the parameter, not
   * to a state word.
   */
  public int mixPair(int a)
  {
    int b = this.seed ^ a;
    int c = (Integer.reverse(b) ^ 0x2ae6b0d9) + b * b;
    int d = 719761625 + (((0x2ae6b0d9 | a) ^ 0x91) + (Integer.highestOneBit(719761625) ^ c));
    int e = d ^ (d >>> (c & 0x1F)) - (c << (d & 0x1F));
    // The mode is the low two bits of (a + e) * 29, so each of the four cases can be reached.
    switch ((a + e) * 29 & 0x3) {
    case 0:
      c += Integer.rotateLeft(b, e & 0x1F);
      break;
    case 1:
      e -= this.seed * e - (Integer.reverseBytes(b) ^ b);
      break;
    case 2:
      b = e >>> (b & 0x1F) ^ (c ^ b);
      break;
    case 3:
      e += b + b;
      break;
    default:
      c -= (Integer.bitCount(this.seed) ^ c) + (this.seed + b);
    }
    return Integer.rotateLeft(e, 20) + c ^ b;
  }

  /**
   * Builds a weighted 13-bin histogram from the first 64 characters, in forward order. Each
   * character adds (b & 3) + 1, between 1 and 4, to bin code % 13, which is in 0 to 12.
   */
  public int[] bucketThirteen(String text)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b07c;
    int c = 719761532;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < len; i++) {
      int ch = t.charAt(i);
      int m = c + ((a + b) * 941 ^ a << (a & 0x1F)) + ch;
      int d = b << (this.seed & 0x1F);
      int h = a ^ Integer.reverseBytes(b) ^ d;
      int e = 0;
      // Four rounds that repeatedly mask b and combine it with the seed.
      do {
        b = b & 0x3DE ^ (this.seed | b);
      }
      while (++e < 4);
      int f = b + (h - b ^ ((this.seed | b) ^ b & 0x132));
      a = m + m;
      c = m - Integer.rotateLeft(f, 1);
      b = (this.seed + c) * 321;
      int code = (Integer.rotateLeft(c, 1) + b ^ a) & 0x7FFFFFFF;
      int idx = code % 13;
      out[idx] += ((b & 0x3) + 1);
    }
    return out;
  }

  /**
   * Groups the first 32 elements, read from last to first, into buckets 0 to 11. Buckets keep the
   * order in which they are first used, not numeric order. Each stored value is x ^ b, with b
   * already updated by x.
   */
  public Map<Integer, List<Integer>> groupIntsByMod(int[] arr)
  {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2ae6b2e0;
    int c = 719762144;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new LinkedHashMap();
    for (int i = 0; i < len; i++) {
      int x = arr[(len - 1 - i)];
      int d = c + (((b | a) ^ b & 0x2C9) - ((this.seed | a) ^ a & 0x38A));
      int j = 3;
      // Three rounds. Each either adds a multiple of a + x to d or resets a from b and the round
      // counter.
      do {
        if (((b | a) ^ b & 0x167) > a)
          d += (a + x) * 613;
        else
          a = b - (j - 1);
      }
      while (--j > 0);
      c = d - (a - b);
      b += b + x;
      int h = Integer.rotateLeft(c, 23) ^ a ^ b;
      int bucket = h & 0x7FFFFFFF;
      bucket %= 12;
      List list = (List)out.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList();
        out.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(x ^ b));
    }
    return out;
  }

  /**
   * Builds a weighted 3-bin histogram from the first 64 characters, read from index len - 1 down
   * to 0. Each character adds (b & 3) + 1 to bin code % 3.
   */
  public int[] bucketThree(String text)
  {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x2ae6b2ec;
    int c = 719762156;
    String t = text == null ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] out = new int[3];
    for (int i = 0; i < len; i++) {
      int j = len - 1 - i;
      int ch = t.charAt(j);
      int adj = ch & 0x1F;
      int d = a ^ (c * a ^ Integer.rotateLeft(a, adj));
      int e = d + ((d ^ this.seed) + (d - this.seed));
      int f = e ^ Integer.rotateLeft(c, adj) - e * b;
      int g = (c & 0x387 ^ (c | b)) - (Integer.highestOneBit(f) ^ f);
      int k = g ^ (f ^ ch) - (b + this.seed);
      int m;
      // The comparison is signed, so any negative k ^ ch also takes the first branch.
      if ((k ^ ch) < 21) {
        k ^= f - this.seed ^ (Integer.lowestOneBit(this.seed) ^ b);
        m = f ^ (ch ^ k ^ (this.seed + k) * 623);
      }
      else {
        m = f + (ch ^ b);
      }
      int n = k - k;
      a = m - ((m >> (m & 0x1F)) - n);
      c = Integer.rotateLeft(k, a & 0x1F) + n;
      int code = (Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF;
      int idx = code % 3;
      out[idx] += ((b & 0x3) + 1);
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes, combining the parameter seed with the field. b accumulates a - x for
   * each byte, so every earlier byte affects later outputs.
   */
  public byte[] mixBytesSimple(byte[] arr, int seed)
  {
    int a = seed ^ this.seed;
    int b = 0x2ae6b054 ^ Integer.reverseBytes(a);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      for (int j = 0; j < 3; j++) {
      }
      b += a - x;
      int c = (x | b) ^ b & 0x1ED;
      // The low 8 bits of the rotated mix, minus b and xored with a, become the output byte.
      out[i] = ((byte)(Integer.rotateLeft(c + (a ^ b ^ (c + b) * 523), 10) - b ^ a));
    }
    return out;
  }

  /**
   * Groups the first 32 elements, read from last to first, into buckets 0 to 9, in order of first
   * use. Each stored value is x ^ b, with b updated for that element.
   */
  public Map<Integer, List<Integer>> groupByMod10(int[] arr)
  {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x2ae6b33e;
    int c = 719762238;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map out = new LinkedHashMap();
    for (int i = 0; i < len; i++) {
      int x = arr[(len - 1 - i)];
      int d;
      if (c - x >= 31) {
        c += (this.seed + a) * 581 - (c + c) * 339;
        d = b + ((c + b) * 955 + (a + x));
      }
      else {
        d = Integer.lowestOneBit(b) ^ c;
      }
      // The masked bits of a and x choose one of four updates, in which x itself may be subtracted
      // or mixed in.
      int mode = ((a | x) ^ a & 0x324) & 0x3;
      switch (mode) {
      case 0:
        a -= x;
        break;
      case 1:
        c = d - a;
        break;
      case 2:
        d += (d + x) * 915 ^ c * d;
        break;
      default:
        c ^= c + c;
      }

      b = d ^ (c >>> (d & 0x1F)) - ((this.seed | a) ^ a & 0xE4);
      a += c + c ^ Integer.rotateRight(c, a & 0x1F);
      int e = c - (b + x);
      c = e - (e - x - e * x);
      // The mask keeps code non-negative, so code % 10 falls in 0 to 9. Example: code = 47 gives
      // bucket 7.
      int code = (Integer.rotateLeft(c, 3) + b ^ a) & 0x7FFFFFFF;
      int bucket = code % 10;
      List list = (List)out.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList();
        out.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(x ^ b));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, taken from last to first, into one packed long. Each long's two halves
   * are combined by xor before they enter d.
   */
  public long mixLongArray(long[] values)
  {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2ae6b0a9;
    int c = 719761577;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long x = values[(len - 1 - i)];
      int d = c ^ (Integer.reverseBytes(c) ^ b) - Integer.rotateLeft(b, this.seed & 0x1F) ^ (int)(x ^ x >>> 32);
      b -= d * b + ((b | a) ^ b & 0x84);
      a += d * b + (d ^ b);
      c = d + a * a;
      Integer.bitCount(b);
      int k = 2;
      do {
        c += Integer.reverseBytes(this.seed) ^ c;
      }
      while (--k > 0);
    }
    // Shift binds tighter than xor, and xor tighter than &, so the upper 32 bits hold the mix of
    // a, b and c, and the lower 32 bits hold c taken as unsigned.
    return (long)(Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
  }
}
