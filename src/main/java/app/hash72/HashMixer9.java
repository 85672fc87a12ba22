/*
 * Mixes ints, strings, byte arrays, double arrays, string arrays and maps into deterministic
 * outputs, each method starting local int state from the instance field seed (and sometimes an
 * argument) and updating it element by element. The methods share no mutable state and read seed
 * only at call time, so a result depends only on the arguments and the current seed, and calls can
 * come in any order. Array inputs are read up to their first 32 elements and strings up to their
 * first 64 characters, with null treated as empty. Methods that generate lists take their length
 * from the seed argument, capped at 64. Three methods finish with an insertion sort, and one
 * delegates part of its work to HashMixer13.
 */
package app.hash72;

import app.hash110.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small deterministic integer-mixing helpers over arrays, strings and maps,
 * all keyed by {@link #seed}.
 */
public final class HashMixer9 {
  /**
   * Public and mutable; every method reads it when called, so changing it changes all later
   * results, and no method here writes it.
   */
  public int seed = 339950;
  /**
   * Set once by the constructor; the locals named salt in scrambleString and splitString shadow
   * this field.
   */
  public final long salt;

  public HashMixer9() {
    salt = 954562479L;
  }

  /**
   * Builds one mixed value per input element from the chained state h, x and y, then
   * insertion-sorts those mixed values. The result holds derived numbers, not the inputs, and its
   * length is min(values.length, 32), or 0 for null.
   */
  public int[] sortInts(int[] values, boolean reverse) {
    int h = this.seed;
    int x = Integer.reverseBytes(h) ^ 0x38e57af9;
    int y = 954563321;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int p = x ^ (this.seed + y) * 717;
      int z = h ^ (y * h ^ y - y);
      x = z + p - Integer.rotateRight(z, p & 31);
      int w = Integer.rotateRight(x, z & 31) - y * x ^ y;
      // Runs with j = 1 and then j = 0; w * w can wrap to a negative int, so either branch can run
      // on each pass.
      for (int j = 1; j >= 0; j--) {
        if (w * w < j) {
          x = (w + z) * 873 - (z - w);
        } else {
          w ^= Integer.reverse(z) ^ z;
        }
      }
      // Precedence makes this z ^ (x + w + (z - v)), and this is where the input element v enters
      // the state.
      h = z ^ x + w + (z - v);
      y = w * x ^ w;
      out[i] = Integer.rotateLeft(y, 2) ^ h ^ x;
    }
    // Stable insertion sort: reverse=false shifts larger values right for ascending order, and
    // reverse=true shifts smaller ones right for descending order. Because the comparison is
    // strict, equal values keep their order. Example, ascending on {5, 2, 9}: 2 moves ahead of 5
    // and 9 stays, giving {2, 5, 9}.
    for (int j = 1; j < len; j++) {
      int k = out[j];
      int m = j - 1;
      while (m >= 0 && (reverse ? out[m] < k : out[m] > k)) {
        out[m + 1] = out[m];
        m--;
      }
      out[m + 1] = k;
    }
    return out;
  }

  /**
   * A pure function of key and seed; key enters through w and u, then three rounds feed r and n
   * into each other before the final fold.
   */
  public int mixInt(int key) {
    int w = seed ^ key;
    int v = Integer.reverseBytes(w) ^ 0x38e57a4a;
    int r = v + (((v | key) ^ v & 0x149) - (seed + v));
    int u = 954563146 - key ^ 0x38e57a4a;
    int n = Integer.rotateLeft(w, u & 31) + (w - r);
    int t = u ^ (Integer.rotateRight(n, r & 31) ^ r + r);
    for (int i = 0; i < 3; i++) {
      r ^= n + r + Integer.rotateLeft(n, r & 31);
      // t does not change inside the loop; >> is an arithmetic shift, so a negative t adds high
      // one-bits to n each round.
      n += t >> (seed & 31);
    }
    return Integer.rotateLeft(t, 16) ^ n ^ r;
  }

  /**
   * Emits one char per input char, walking the first min(length, 64) characters from last to
   * first, so output length equals that count and null gives "".
   */
  public String scrambleString(String text) {
    int h = seed;
    int i = 0;
    int j = Integer.bitCount(h) ^ 0x38e579e5;
    int salt = 954563045;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    while (i < m) {
      char c = s.charAt(m - 1 - i);
      int a = (h | j) ^ j & 0x11;
      int b = salt ^ (a ^ a);
      salt = b + (((seed | b) ^ b & 0x310) - b * a);
      // Integer.reverse moves the 16-bit char into the top 16 bits of the int before it is XORed
      // in.
      int e = a ^ Integer.reverse(c) ^ ((salt | salt) ^ salt & 0x24);
      // The three entries only pick rotation distances: each pass folds salt, rotated right by an
      // entry's low five bits, into j. The first entry is always 0, which means no rotation.
      int[] arr = new int[]{j ^ j, Integer.rotateLeft(j, salt & 31), e - salt};
      for (int k = 0; k < arr.length; k++) {
        j ^= Integer.rotateRight(salt, 31 & arr[k]);
      }
      h = e + (salt ^ salt);
      // Masking with 63 and adding 32 keeps every output char in 32..95; a masked 0 gives a space
      // and 63 gives '_'.
      int ch = 32 + ((Integer.rotateLeft(salt, 31) - j ^ h) & 63);
      sb.append((char) ch);
      i++;
    }
    return sb.toString();
  }

  /**
   * Counts the first 32 entries under keys made of the trimmed text (null becomes "") plus a hex
   * suffix taken from the running state. Equal strings at different positions can therefore land
   * under different keys, and the LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] list) {
    int h = this.seed;
    int j = Integer.reverse(h) ^ 0x38e57938;
    int x = 954562872;
    int cap = list == null ? 0 : Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int q = 0; q < cap; q++) {
      String text = list[q];
      // A null entry contributes 0; the hash enters z only through its bit count and enters h
      // through idxHash * h.
      int idxHash = text == null ? 0 : text.hashCode();
      int y = j + (seed + x - (Integer.reverse(x) ^ j));
      int z = x ^ Integer.bitCount(idxHash) ^ (y ^ y);
      x = z ^ (y + h) * 863 - (z ^ y);
      for (int i = 0; i < 2; i++) {
        x += ((y | y) ^ y & 0x12) - (Integer.reverse(h) ^ y);
      }
      j = y - (((this.seed | y) ^ y & 0x70) - Integer.rotateLeft(y, y & 31));
      h ^= j + x - idxHash * h;
      // & 31 limits the suffix to 0..31, written as "0" through "1f"; for example, 26 becomes
      // "1a", so " ab " maps to key "ab1a".
      String key = (list[q] == null ? "" : list[q].trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) - j ^ h) & 31);
      // getOrDefault starts an unseen key at 0, so the first occurrence stores 1 and each repeat
      // adds 1.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Scans up to 32 elements while advancing a state built from seed, needle and each element, and
   * records i whenever the derived value equals needle. Later matches overwrite d, so the last
   * matching index is returned, or -1 for no match, null or empty input. The element itself is not
   * compared with needle.
   */
  public int findIndex(int[] values, int needle) {
    int a = this.seed ^ needle;
    int b = Integer.reverse(a) ^ 0x38e57b83;
    int c = 954563459;
    int d = -1;
    int e = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < e; i++) {
      int cur = values[i];
      if (c - a == b) {
        a += b >>> (this.seed & 31);
        c ^= (a + a) * 133 ^ ((b | cur) ^ b & 0x2a5);
      } else {
        b = Integer.rotateLeft(c, this.seed & 31);
      }
      for (int j = 0; j < 3; j++) {
        int t = b + (a >>> (cur & 31));
        // Passes run with j = 0, 1, 2; under wraparound, t - (t + j + (a - c)) equals c - a - j,
        // so b leaves the loop as c - a - 2 whatever t was.
        b = t - (t + j + (a - c));
      }
      c = c - this.seed ^ cur + b;
      int r = Integer.rotateRight(a, a & 31);
      a = r + ((b + r) * 841 ^ (Integer.lowestOneBit(c) ^ b));
      if ((Integer.rotateLeft(c, 3) - b ^ a) == needle) {
        d = i;
      }
    }
    return d;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
   * that prefix. A piece closes after a character where the state test passes, and leftover
   * characters form the last piece; null or empty text gives an empty list.
   */
  public List<String> splitString(String text) {
    int h = this.seed;
    int i = 0;
    int j = Integer.bitCount(h) ^ 0x38e57ad1;
    int salt = 954563281;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    while (i < m) {
      char c = s.charAt(i);
      // h - h is 0, so h restarts at zero for each character; only j and salt carry state from one
      // character to the next.
      h -= h;
      // sel is in 0..3, and values 2 and 3 both take the last branch.
      int sel = salt * j & 3;
      if (sel == 0) {
        int a = j ^ h;
        j ^= a;
      } else if (sel == 1) {
        h ^= (salt + salt) * 805 + salt * salt;
      } else {
        int a = this.seed * j ^ ((h | h) ^ h & 0x367);
        j ^= a;
      }
      j ^= (j + h) * 861 + salt * c;
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(j, j & 31) != h) {
          h -= Integer.bitCount(this.seed) ^ h;
        } else {
          h = (h + j) * 835 ^ j - this.seed;
        }
      }
      salt += (salt + j) * 841;
      sb.append(c);
      // & 5 tests bits 0 and 2, so the current piece closes when both bits of the mixed value are
      // clear.
      if (((Integer.rotateLeft(salt, 27) ^ h ^ j) & 5) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
      i++;
    }
    // Flushes the tail so no character is lost; the length check keeps out an empty piece when the
    // last character already closed one.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Uses the same keying and counting scheme as countTrimmedStrings (trimmed text plus a suffix
   * from "0" to "1f", in first-seen order), but its state path lets each string's hashCode pick a
   * branch and a rotation distance.
   */
  public Map<String, Integer> countHashedStrings(String[] list) {
    int b = this.seed;
    int x = Integer.bitCount(b) ^ 0x38e57810;
    int a = 954562576;
    int cap = list == null ? 0 : Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int q = 0; q < cap; q++) {
      String text = list[q];
      int h = text == null ? 0 : text.hashCode();
      // Signed int comparison against the hashCode; a null entry uses h = 0.
      if (((a | x) ^ a & 0x40) < h) {
        b += b * a;
        x ^= Integer.rotateLeft(b, this.seed & 31);
      } else {
        a ^= Integer.rotateRight(b, h & 31);
      }
      b -= x;
      int k = x ^ (Integer.rotateRight(a, x & 31) ^ (x + a) * 945);
      x = k ^ (Integer.highestOneBit(b) ^ k) + Integer.rotateRight(a, b & 31);
      a += x - a;
      String key = (list[q] == null ? "" : list[q].trim()) + Integer.toHexString((Integer.rotateLeft(a, 25) ^ b ^ x) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Mixes a, b and seed into int state, then takes the gcd of two positive longs built from |a|
   * and |b| and XORs it with a final mixed int.
   */
  public long mixLongs(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x38e579a3;
    for (int i = 0; i < 3; i++) {
      x += x - seed - ((seed | y) ^ y & 0x3c6);
    }
    int c;
    if ((x + x) * 505 != y) {
      y += x + a - ((y | y) ^ y & 0x2ac);
      c = y + 954562979;
    } else {
      x *= y;
      c = Integer.reverseBytes(seed) ^ 0x38e579a3;
    }
    int d = x + c;
    int e = 954562979 + (Integer.reverse(a) ^ 0x38e579a3);
    int f = d - (y << (a & 31) ^ d >>> (seed & 31)) - ((e ^ seed) + e * a);
    int g = y ^ (Integer.reverse(a) ^ e ^ f + a);
    // Both operands are at least 1: abs of an int widened to long cannot overflow, even for
    // Integer.MIN_VALUE, and the added byte is 0..255. So Euclid's loop ends with p >= 1.
    long p = Math.abs((long) a) + (f & 0xFF) + 1;
    long q = Math.abs((long) b) + (e & 0xFF) + 1;
    // Euclid's algorithm
    while (q != 0) {
      // Example: p = 12 and q = 18 step through (18, 12), (12, 6) and (6, 0), leaving p = 6.
      long t = p % q;
      p = q;
      q = t;
    }
    // The int expression is sign-extended to long before the XOR, so when it is negative the high
    // 32 bits of the gcd are all flipped.
    return p ^ (f ^ Integer.rotateLeft(e, 14) ^ g);
  }

  /**
   * Returns each of the first 32 values multiplied by (m + 1) / (|j| + 1), with m in 0..127 from
   * the mixed state. The divisor is at least 1, and NaN or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int h = this.seed;
    int i = 0;
    int j = Integer.reverse(h) ^ 0x38e57812;
    int k = 954562578;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the bit pattern; 1.0 and 2.0 both have zero low
      // bits, so they give the same v.
      int v = (int) Double.doubleToLongBits(values[i]);
      for (int m = 0; m < 3; m++) {
        j = j - (k - j - (h >> (j & 31)));
        j -= h * k + (this.seed + j) * 243;
      }
      int z = k - (j - v);
      int sel = (z ^ Integer.bitCount(this.seed)) & 3;
      switch (sel) {
        case 0 -> h -= (this.seed ^ j);
        case 1 -> h -= (this.seed + j) * 877;
        case 2 -> z -= (z - z ^ (z ^ v));
        case 3 -> j = j + j ^ j;
        default -> h = j - this.seed + (Integer.lowestOneBit(v) ^ z);
      }
      j = j + Integer.rotateLeft(j, v & 31);
      h += h + h;
      k = z ^ (j + j) * 829;
      out[i] = values[i] * (((Integer.rotateLeft(k, 1) - j ^ h) & 127) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Works like splitString but reads the first 64 characters from last to first, so the pieces
   * join to that prefix reversed; "abc" yields pieces that join to "cba".
   */
  public List<String> chunkString(String text) {
    int h = seed;
    int i = 0;
    int j = Integer.reverseBytes(h) ^ 0x38e579b2;
    int k = 954562994;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    while (i < m) {
      char c = s.charAt(m - 1 - i);
      j = j ^ (j >> (k & 31)) - (j ^ k);
      j -= Integer.rotateLeft(j, seed & 31) ^ (k ^ h);
      k ^= k ^ k;
      h += (h + seed) * 841 + (seed + j);
      // The body runs exactly once: t is 1 at the test and 0 inside.
      for (int t = 1; t-- > 0; ) {
        // (h ^ k) == h holds only when k is 0.
        if ((h ^ k) == h) {
          k = k - Integer.rotateRight(h, h & 31);
        } else {
          k = k ^ (Integer.highestOneBit(seed) ^ h);
        }
      }
      sb.append(c);
      if (((Integer.rotateLeft(k, 17) + j ^ h) & 5) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
      i++;
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Each output is the running XOR of per-element 64-bit words whose high half comes from the
   * mixed r, k and h and whose low half is r, so out[i] depends on elements 0..i.
   */
  public long[] cumulativeLongs(int[] values) {
    int h = seed;
    int k = 0x38e57894 ^ Integer.bitCount(h);
    int m = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[m];
    long acc = 0;
    for (int i = 0; i < m; i++) {
      int val = values[i];
      int p = k ^ h;
      int q = (k * val ^ p) - p;
      int r = q + ((k | q) ^ k & 0xb8) ^ k * k - (h - val);
      int d = k - ((r ^ k) - (h ^ 1));
      h += d * h;
      k = (d + r) * 831 ^ r - d;
      // Precedence reads this as acc ^= ((long)(...) << 32) ^ (r & 0xFFFFFFFFL); the mask stops a
      // negative r from sign-extending into the high half.
      acc ^= (long) (Integer.rotateLeft(r, 15) + k ^ h) << 32 ^ r & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals keyVal, or -1 if none
   * does; each element enters only through r - val in z.
   */
  public int indexOfValue(int[] arr, int keyVal) {
    int key = keyVal;
    int z = key ^ this.seed;
    int p = -1;
    int w = 954562556;
    int q = Integer.reverseBytes(z) ^ 0x38e577fc;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int u = z ^ q + z ^ q - q;
      int r;
      // q + q equals q only for q = 0, so the else branch runs only when q is zero.
      if (q + q != q) {
        r = q ^ Integer.rotateRight(u, q & 31);
        w = w ^ ((this.seed | u) ^ u & 0x32d);
      } else {
        r = q - Integer.rotateLeft(q, u & 31);
      }
      z = u + (Integer.rotateLeft(w, w & 31) + (r - val));
      int t = r - (z ^ r);
      q = t + ((t | t) ^ t & 3);
      if ((Integer.rotateLeft(w, 22) - q ^ z) == keyVal) p = i;
    }
    return p;
  }

  /**
   * Produces min(64, max(0, seedVal)) longs, so seedVal also sets the count: -5 gives an empty
   * list, 10 gives 10 entries and 100 gives 64.
   */
  public List<Long> generateLongs(int seedVal) {
    int s = seedVal;
    int z = s ^ this.seed;
    int w = Integer.bitCount(z) ^ 0x38e57aa8;
    int n = 954563240;
    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, seedVal));
    for (int i = 0; i < cap; i++) {
      int t = w - (Integer.highestOneBit(w) ^ w ^ ((n | w) ^ n & 0x2e8))
          ^ Integer.rotateLeft(z, n & 31) + ((z | 1) ^ z & 0x1ff);
      z += (Integer.reverse(i) ^ n) + (t + n);
      Integer.highestOneBit(n);
      w = (n | this.seed) ^ (n & 0x1F5);
      // The switch value is 0..3; a 3 reaches default, which updates w instead of n.
      switch ((Integer.highestOneBit(this.seed) ^ w) & 3) {
        case 0: n = z + n - (w + i) * 877 ^ n; break;
        case 1: n = n - Integer.rotateRight(w, this.seed & 31); break;
        case 2: n = ((n | n) ^ n & 0x1A1) ^ (Integer.reverseBytes(n) ^ z); break;
        default: w = Integer.rotateLeft(w, i & 31) ^ ((w | n) ^ n & 512);
      }
      // The high half is the mixed expression and the low half is n, masked to avoid sign
      // extension.
      out.add((long) (Integer.rotateLeft(n, 7) - w ^ z) << 32 ^ n & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with code XORed with seed once at the
   * start.
   */
  public byte[] transformBytes(byte[] str, int code) {
    code = code ^ this.seed;
    int h = code;
    int k = Integer.bitCount(h) ^ 0x38e57a24;
    // This local shadows the field: a bare seed in this method means this local state, and
    // this.seed means the field.
    int seed = 954563108;
    int n = str == null ? 0 : Math.min(str.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = str[i];
      // v is a signed byte in -128..127, widened to int before the multiply.
      h = h ^ (h * v) - (k - seed);
      for (int j = 0; j < 3; j++) {
        seed = seed - (h ^ Integer.bitCount(k) ^ (seed + this.seed) * 829);
      }
      switch ((k >>> (this.seed & 31)) & 3) {
        case 0: h = h + (this.seed ^ seed ^ (k ^ seed)); break;
        case 1: k = k >> (this.seed & 31); break;
        case 2: seed += h - seed; break;
        default: seed -= (Integer.reverseBytes(k) ^ h) - (seed >> (this.seed & 31));
      }
      k = k + (Integer.reverseBytes(k) ^ seed ^ ((h + seed) * 387));
      int f = h - (v * seed ^ (this.seed + k));
      h = (f ^ seed) - f * seed;
      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(seed, 5) ^ h ^ k);
    }
    return out;
  }

  /**
   * Keeps a running sum of per-element 64-bit words (mixed high half, low half k); long addition
   * wraps, so out[i] is the sum modulo 2^64 of words 0..i.
   */
  public long[] prefixLongs(int[] vals) {
    int i, z;
    int a = seed;
    int j = Integer.bitCount(a) ^ 0x38e57a75;
    int k = 954563189;
    long lastVal = 0;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[len];
    for (i = 0; i < len; i++) {
      int cur = vals[i];
      k = (j | k) ^ k & 0x26E ^ k;
      j = (k | k) ^ k & 0x181;
      a ^= ((seed | k) ^ k & 0x28a) + ((j + j) * 845);
      k ^= j * k;
      z = 2;
      // Runs twice, with z at 2 and then 1 at the tests.
      while (z-- > 0) {
        if (((a | j) ^ a & 0xA3) != a) k -= k * j;
        else a += k ^ a;
      }
      int w;
      // cur * a can wrap, so the branch depends on the wrapped signed product.
      if (cur * a <= j) {
        int t = (a | a) ^ a & 0x30D;
        j += t;
        a = a * k ^ ((k | j) ^ k & 0x27E);
      } else {
        w = (Integer.reverseBytes(j) ^ a) ^ (Integer.rotateLeft(a, k & 31));
        k = w;
      }
      lastVal += (long) (Integer.rotateLeft(k, 16) + j ^ a) << 32 ^ k & 0xFFFFFFFFL;
      out[i] = lastVal;
    }
    return out;
  }

  /**
   * Emits one output byte per input byte of the first 32; the byte's low five bits set the shift
   * s, and c * v mixes in its full signed value.
   */
  public byte[] scrambleBytes(byte[] str, int code) {
    code = code ^ this.seed;
    int a = code;
    int h = Integer.bitCount(a) ^ 0x38e5798e;
    int c = 954562958;
    int cap = str == null ? 0 : Math.min(str.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = str[i];
      int m = (this.seed ^ h) - ((a + a) * 891);
      int d = a + a - c * v + ((Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(h, m & 31));
      int s = v & 31;
      // For a byte whose low five bits are 0, such as 0 or 32, s is 0, so n becomes m - m = 0 and
      // stays 0 through the four rounds, and a ends up equal to h.
      int n = m - (m >> s);
      Integer.reverse(this.seed);
      Integer.lowestOneBit(h);
      for (int j = 0; j < 4; j++) {
        n -= h * n;
      }
      a = Integer.rotateLeft(h, s) ^ n;
      c = (d >>> (h & 31)) - (d << (this.seed & 31)) + d;
      out[i] = (byte) (Integer.rotateLeft(c, 23) ^ a ^ h);
    }
    return out;
  }

  /**
   * Uses the same count rule as generateLongs, min(64, max(0, seedVal)) entries; the loop index i
   * feeds n through lowestOneBit and u ^ i.
   */
  public List<Long> generateHashes(int seedVal) {
    int s = seedVal;
    int z = s ^ this.seed;
    int w = Integer.bitCount(z) ^ 0x38e5796b;
    int n = 954562923;
    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, seedVal));
    for (int i = 0; i < cap; i++) {
      int t = w - (n * w ^ ((z | z) ^ z & 0x1AD));
      w = t - (n + t);
      int u = n - (Integer.lowestOneBit(i) ^ n);
      n = u - (u ^ i);
      for (int r = 0; r < 4; r++) {
        // The product wraps: the test holds for n = 0 and 1 and fails for 2 or -1.
        if (n * n <= n) {
          z ^= (this.seed | w) ^ w & 0x32E ^ z * this.seed;
        } else {
          n += (z ^ w) + (w >> (n & 31));
        }
      }
      out.add((long) (Integer.rotateLeft(n, 24) - w ^ z) << 32 ^ n & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Derives one value per element from the element and the chained x, then insertion-sorts
   * ascending, or descending when desc is true. The result holds derived values.
   */
  public int[] sortIntsCopy(int[] values, boolean desc) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0x38e57970;
    int cap = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int val = values[i];
      int mix = x + (x ^ x);
      Integer.rotateRight(mix, h & 31);
      for (int r = 0; r < 3; r++) {}
      // h is recomputed from val and mix for each element instead of accumulating, and earlier
      // elements reach it through x.
      h = (0x38e57970 | val) ^ 0x60 ^ (0x38e57970 ^ mix);
      int s = this.seed;
      x = (mix ^ (mix + s) * 441 + (s + h)) + Integer.rotateRight(954562928, h & 31);
      out[i] = Integer.rotateLeft(954562928, 23) - x ^ h;
    }
    // Uses the same stable insertion sort as sortInts.
    for (int i = 1; i < cap; i++) {
      int k = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = k;
    }
    return out;
  }

  /**
   * Folds the first 64 characters, read from last to first, into z, x and y starting from seedVal
   * ^ seed; empty text returns the fold of the initial state alone.
   */
  public int hashString(String keyStr, int seedVal) {
    int z = seedVal ^ this.seed;
    int x = 954563016;
    int y = Integer.bitCount(z) ^ 0x38e579c8;
    String s = keyStr == null ? "" : keyStr;
    int cap = Math.min(s.length(), 64);
    for (int i = 0; i < cap; i++) {
      char chk = s.charAt(cap - 1 - i);
      int t = z + (y + z ^ y >>> (z & 31));
      int v = y + (Integer.highestOneBit(x) ^ x);
      z = t - (t - v);
      for (int w = 0; w < 3; w++) {
        // w runs 0, 1, 2; at w = 0 the test v * 0 <= 0 always holds, so x is updated at least once
        // per character.
        if (v * w <= w) x = x ^ (v >> (x & 31));
        else v = v + ((v | z) ^ v & 0x390) - (z >>> (v & 31));
      }
      // chk enters z only when this wrapped product is at least 14; otherwise the character has no
      // effect in this step.
      if ((v + z) * 51 >= 14) {
        z = z ^ (chk + z) * 257;
        Integer.rotateLeft(x, z & 31);
      }
      y = x - x + (x ^ z);
    }
    return Integer.rotateLeft(x, 29) ^ z ^ y;
  }

  /**
   * Emits one output byte per input byte of the first 32; j is stepped twice before each byte is
   * mixed in, and h, k and j all carry across bytes.
   */
  public byte[] mixBytes(byte[] str, int code) {
    code = code ^ this.seed;
    int h = code;
    int k = Integer.reverseBytes(h) ^ 0x38e57b8f;
    int j = 954563471;
    int cap = str == null ? 0 : Math.min(str.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = str[i];
      int r = 2;
      while (r-- > 0) {
        j = (j ^ h) + (h + j);
      }
      int m = h & 0x213 ^ (h | h) ^ (h ^ v);
      k += Integer.bitCount(v) ^ k ^ (m ^ k);
      j ^= (m + j) * 369;
      int t = m - ((Integer.lowestOneBit(j) ^ k) + (j ^ v));
      h = t ^ k + k - (v ^ t);
      out[i] = (byte) (Integer.rotateLeft(j, 30) ^ h ^ k);
    }
    return out;
  }

  /**
   * Creates a new HashMixer13 on each call and uses hashSeedInt(x) as h, which seeds r and is
   * subtracted again in the final fold.
   */
  public int hashWithHelper(int x) {
    int h = new HashMixer13().hashSeedInt(x);
    int r = seed ^ h;
    int u = Integer.bitCount(r) ^ 0x38e57817;
    int z = (954562583 * u ^ u * r) + r - (u + r) * 317;
    int y = r ^ z - r;
    for (int i = 0; i < 3; i++) {}
    int q = (y + h) * 673;
    // Four rounds compare a wrapped product with q; mix is seed, so each rotation distance is seed
    // & 31.
    for (int i = 0; i < 4; i++) {
      int mix = seed;
      if (z * mix <= q) z -= z - mix + Integer.rotateLeft(z, mix & 31);
      else y -= (q ^ z) - (z + z);
    }
    return Integer.rotateLeft(z - h - (q + y) * 921, 13) - z ^ y;
  }

  /**
   * Copies entries into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + key + the unmasked hex of a mixed int (1 to 8 digits), and each value is turned into
   * a String. A null map gives an empty map, and a null prefix acts as "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int u = seed;
    int q = Integer.bitCount(u) ^ 0x38e57958;
    int v = 954562904;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : in.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashCode call never sees null; values
      // are converted the same way.
      String key = String.valueOf(en.getKey());
      int h2 = key.hashCode();
      int p = seed + v - (u + u);
      for (int i = 0; i < 4; i++) {
        // v + (q - q) leaves v as it was, so p grows by the same (v + q) * 913 step four times.
        p += (v + q) * 913;
        v = v + (q - q);
      }
      q = (p + v) * 877 ^ (v ^ p);
      int w = p + (Integer.lowestOneBit(h2) ^ q);
      switch (Integer.rotateLeft(v, seed & 31) & 3) {
        case 0 -> q = q + (v - w ^ (h2 ^ q));
        case 1 -> v = v + (w + v);
        case 2 -> v = v ^ Integer.rotateLeft(v, v & 31);
        case 3 -> q = q - (seed ^ v ^ ((v | v) ^ v & 0x373));
      }
      u = (q + seed) * 427 - (seed ^ v);
      v = v ^ Integer.rotateLeft(u, u & 31);
      String k = pre + key + Integer.toHexString(Integer.rotateLeft(v, 31) ^ u ^ q);
      // put replaces the value when two entries produce the same generated key, so the output can
      // have fewer entries than the input.
      out.put(k, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Uses the same scaling form as scaleDoubles, value * (m + 1) / (|v| + 1) with m in 0..127, but
   * a different state path; bits keeps the low 32 bits of each double.
   */
  public double[] scaleDoublesAlt(double[] vals) {
    int u = seed;
    int v = Integer.reverseBytes(u) ^ 0x38e5790d;
    int w = 954562829;
    int cap = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      int m = w - ((w ^ w) - (u + v) * 231);
      int n = v ^ seed * m;
      int o = n + (n ^ m);
      w = m + ((u >> (m & 31)) - (u + o) * 839);
      int q = u - w;
      for (int i2 = 0; i2 < 3; i2++) {
        // The shift distance is fixed for the whole call; when seed & 31 is 0, each round is
        // simply o ^ q.
        o = o << (seed & 31) ^ q;
      }
      v = o - (bits + o ^ Integer.rotateLeft(u, w & 31));
      out[i] = vals[i] * ((((Integer.rotateLeft(w, 13) + v) ^ u) & 127) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * a and b enter only through x = a ^ b ^ seed, so swapping them returns the same result.
   */
  public int combineInts(int a, int b) {
    int x = a ^ b ^ seed;
    int y = (Integer.reverse(x) ^ 0x38e579d4 ^ x) - (954563028 - x) ^ 0x38e579d4;
    int z = x + seed - ((y | y) ^ y & 0x25B);
    int p = y * z;
    int q = z - (p + y) * 405;
    int r = p - (Integer.bitCount(seed) ^ q);
    Integer.rotateLeft(q, y & 31);
    for (int i = 0; i < 4; i++) {
      r ^= (Integer.bitCount(seed) ^ r) - (r ^ y);
    }
    return q ^ (Integer.rotateLeft(y, 26) - r);
  }

  /**
   * Scales each of the first 32 values by (m + 1) / (|v| + 1) with m in 0..127; the switch has
   * three outcomes, and values 2 and 3 both take default.
   */
  public double[] scaleDoublesBias(double[] vals) {
    int u = seed;
    int v = Integer.reverseBytes(u) ^ 0x38e57ab2;
    int w = 954563250;
    int cap = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      int x = (int) Double.doubleToLongBits(vals[i]);
      w = w ^ (w - seed);
      int y = u + (Integer.reverseBytes(seed) ^ u);
      v = v + ((y | x) ^ y & 0x207) + Integer.rotateLeft(v, seed & 31);
      u = (Integer.lowestOneBit(seed) ^ v) + y * w - Integer.rotateLeft(w, v & 31);
      switch (((w | u) ^ w & 0x1D6) & 3) {
        case 0 -> u -= ((u | x) ^ u & 0x376) + (u >>> (seed & 31));
        case 1 -> w += Integer.highestOneBit(w) ^ v;
        default -> w = w + (v + v) * 391;
      }
      out[i] = vals[i] * ((((Integer.rotateLeft(w, 20) + v) ^ u) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * The derived values come from seed-driven state that advances once per element, then are
   * insertion-sorted as in sortInts; the output length is min(values.length, 32).
   */
  public int[] sortIntsFlag(int[] values, boolean desc) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0x38e57b4d;
    int y = 954563405;
    int cap = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int val = values[i];
      int w = 1;
      // The body runs once with w already decremented to 0, so the test compares the wrapped
      // product with 0.
      while (w-- > 0) {
        if ((x + h) * 311 < w) {
          y += y - h ^ (y + x) * 321;
        } else {
          y = y ^ (((x ^ Integer.lowestOneBit(h)) + Integer.rotateRight(h, h & 31)));
        }
      }
      y = y ^ Integer.bitCount(y);
      y = y + y;
      x = x + (x ^ this.seed);
      x = x ^ (x >> (this.seed & 31) ^ x * h);
      for (int k = 0; k < 2; k++) {
        int g = h ^ h + x;
        h = g - (g ^ k);
      }
      out[i] = Integer.rotateLeft(y, 7) - x ^ h;
    }
    for (int i = 1; i < cap; i++) {
      int k = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = k;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals needle, or -1; each
   * element enters d, f and b before the test.
   */
  public int indexOfMatch(int[] arr, int needle) {
    int b = seed ^ needle;
    int c = Integer.bitCount(b) ^ 0x38e5799e;
    int d = 954562974;
    int p = -1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      int cur = arr[i];
      int e = c - b * c;
      int f = d - cur + (b & 0x2b8 ^ (b | cur));
      if ((f + cur) * 465 >= e) {
        int r = Integer.rotateRight(e, e & 31);
        e += r - (d ^ seed);
        f -= Integer.reverseBytes(seed) ^ f;
      } else {
        d -= e * cur;
      }
      c = e ^ (Integer.reverse(seed) ^ d) + f * f;
      d = d - cur + (f ^ c);
      b = f - (Integer.rotateRight(f, cur & 31) + (f - d));
      if ((Integer.rotateLeft(d, 8) + c ^ b) == needle) p = i;
    }
    return p;
  }

  /**
   * Folds the first 64 characters in order, starting from seedVal ^ seed; a switch value of 3
   * leaves c unchanged.
   */
  public int hashStringAlt(String text, int seedVal) {
    int b = seedVal ^ this.seed;
    int c = Integer.reverse(b) ^ 0x38e57b1f;
    int d = 954563359;
    String s = text == null ? "" : text;
    int cap = Math.min(s.length(), 64);
    for (int i = 0; i < cap; i++) {
      char chk = s.charAt(i);
      Integer.reverse(b);
      Integer.highestOneBit(chk);
      for (int j = 0; j < 4; j++) {
        // Four passes, each adding a value shifted by d's own low five bits.
        d = d + (b + c ^ c >>> (d & 31));
      }
      int sel = (c ^ seed) & 3;
      switch (sel) {
        case 0 -> c = b ^ Integer.highestOneBit(d);
        case 1 -> c = c + (b - seed);
        case 2 -> c = b - c ^ d * chk;
        default -> {}
      }
      int x = b + chk;
      int y = c + (x + b);
      d = x - (x ^ y);
      c = y + ((y ^ b) + chk * d);
    }
    return Integer.rotateLeft(d, 26) - c ^ b;
  }

  public double[] scaleDoublesShift(double[] vals) {
    int u = seed;
    int v = Integer.reverse(u) ^ 0x38e57b88;
    int w = 954563464;
    int cap = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      int x = (int) Double.doubleToLongBits(vals[i]);
      // Under wraparound, u - (u + u) equals -u, so u changes sign at the start of each element.
      u = u - (u + u);
      int y = w + u - (u - x);
      // u ^ u is 0, so this tests y >= 0.
      if ((u ^ u) <= y) v = (v ^ Integer.rotateRight(v, u & 31)) - (y >>> (y & 31));
      else y = y + u + y + (y >> (v & 31));
      int z = y + ((u | seed) ^ u & 0x275);
      w = z ^ (z + seed) * 677 - (u ^ v);
      v = v - (w - seed - (u << (seed & 31)));
      // >> binds before &, so the switch value is (w >> (seed & 31)) & 3, in 0..3.
      switch (w >> (seed & 31) & 3) {
        case 0 -> u ^= u * u;
        case 1 -> w = Integer.rotateRight(w, x & 31);
        case 2 -> u ^= (w ^ v) + (u >>> (u & 31));
        case 3 -> u -= seed + u;
        default -> {}
      }
      out[i] = vals[i] * ((((Integer.rotateLeft(w, 21) + v) ^ u) & 127) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * Straight-line function; y is bits XORed with a fixed word, so bits ^ y in the result reduces
   * to that fixed word.
   */
  public int foldInts(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int y = bits ^ 0x38e57891;
    int z = Integer.reverseBytes(a) ^ 0x38e57891 ^ 954562705 - a ^ x + (x >> (y & 31));
    z += Integer.rotateRight(z, z & 31);
    return z - ((0x38e57891 | z) ^ 0x11) ^ Integer.rotateLeft(954562705, 6) ^ (bits ^ y);
  }

  /**
   * Maps each of the first 64 characters, front to back, to one char in 32..95; the three array
   * entries are each folded into j in turn.
   */
  public String scrambleText(String text) {
    int a = seed;
    int y = 0;
    int h = Integer.bitCount(a) ^ 0x38e57a08;
    int j = 954563080;
    String s = text == null ? "" : text;
    int cap = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    while (y < cap) {
      char ch = s.charAt(y);
      int base = this.seed;
      h -= a + base - (j ^ ch);
      a -= (a | h) ^ a & 0x174;
      j = (h ^ ch) + (h + a);
      int[] arr = new int[]{ch ^ j, base * j, a - j};
      for (int t : arr) {
        j -= t * a ^ (Integer.highestOneBit(j) ^ a);
      }
      int c = ((Integer.rotateLeft(j, 24) - h ^ a) & 63) + 32;
      sb.append((char) c);
      y++;
    }
    return sb.toString();
  }

  /**
   * Folds the first 64 characters from last to first; q is always 0, so y keeps its starting word,
   * and the character effects are carried in x and z.
   */
  public int hashText(String text, int seedVal) {
    int z = seedVal ^ seed;
    int y = 954562998;
    int x = Integer.reverse(z) ^ 0x38e579b6;
    String word = text == null ? "" : text;
    int m = Math.min(word.length(), 64);
    for (int i = 0; i < m; i++) {
      char ch = word.charAt(m - 1 - i);
      int p = z ^ ((z | x) ^ z & 0x269);
      int q = p - p;
      y ^= q;
      for (int j = 0; j < 4; j++) {
        // Four passes; a signed comparison picks between rebuilding x from p, ch and y, or scaling
        // x and mixing it with seed.
        if (Integer.rotateLeft(y, p & 31) >= x) x = p - ch + (Integer.reverse(ch) ^ y);
        else x = ((x + p) * 25) ^ (this.seed + x);
      }
      for (int k = 0; k < 2; k++) {
        y ^= q;
      }
      z = p ^ (x - y + (ch ^ p));
    }
    return Integer.rotateLeft(y, 3) ^ z ^ x;
  }

  /**
   * Uses the same count rule as generateLongs, min(64, max(0, seedVal)) entries, with the state
   * starting from seedVal ^ seed.
   */
  public List<Long> generateLongsAlt(int seedVal) {
    int s = seedVal;
    int z = s ^ this.seed;
    int h = Integer.reverseBytes(z) ^ 0x38e57b36;
    int k = 954563382;
    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, seedVal));
    for (int i = 0; i < cap; i++) {
      int p = Integer.rotateRight(h, this.seed & 31) ^ h - h;
      int q = k + ((h | k) ^ h & 0x2FA);
      int r = q ^ ((q | h) ^ q & 0x123 ^ this.seed + p);
      k = r ^ (Integer.bitCount(r) ^ p) - (p >>> (this.seed & 31));
      h -= Integer.rotateRight(h, h & 31);
      int w = p ^ 0 - (Integer.reverse(p) ^ k);
      for (int j = 0; j < 2; j++) {
        w ^= h * k - ((w | h) ^ w & 0x14b);
      }
      // The parentheses make the high half the mixed int and the low half k, zero-extended.
      long combo = ((long) (w ^ Integer.rotateLeft(k, 31) - h) << 32) ^ (k & 0xFFFFFFFFL);
      out.add(combo);
    }
    return out;
  }

  public byte[] mixBytesAlt(byte[] str, int code) {
    code = code ^ this.seed;
    int h = code;
    int k = Integer.bitCount(h) ^ 0x38e57ad2;
    int y = 954563282;
    int cap = str == null ? 0 : Math.min(str.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte cur = str[i];
      int p = 3;
      // The do-while runs three times, with p = 3, 2, 1.
      do {
        // h ^= (x ^ h) sets h to x, so h becomes highestOneBit(cur): 4 for cur = 5, 0 for 0, and
        // Integer.MIN_VALUE for any negative byte.
        h ^= Integer.highestOneBit(cur) ^ h;
        y = y ^ (Integer.bitCount(k) ^ h ^ Integer.rotateRight(y, p & 31));
      } while (--p > 0);
      if (k + y == 19) {
        k ^= h >> (cur & 31);
        h += this.seed * k;
      } else {
        y += Integer.bitCount(this.seed) ^ h;
      }
      int z = h - (Integer.rotateLeft(h, h & 31) - (y ^ k));
      y = y + (k + y) * 9 - (k - z - z * cur);
      h = z + (k + cur + (y - cur));
      out[i] = (byte) (Integer.rotateLeft(y, 12) - k ^ h);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, last to first, into a 64-bit result; null or empty input returns a
   * value built from seed alone.
   */
  public long hashLongs(long[] arr) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x38e57b21;
    int d = 954563361;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long cur = arr[len - 1 - i];
      // Each long is reduced to an int by XORing its halves; cur = 0x0000000100000002 gives 1 ^ 2
      // = 3.
      int h = (int) (cur ^ ((cur) >>> 32));
      int j = 4;
      do {
        // Runs four times, with j = 4, 3, 2, 1.
        d = d ^ (c >>> (a & 31)) + (a - h) ^ (a + j) * 375;
      } while (--j > 0);
      int m = Integer.rotateLeft(c, h & 31);
      a = a + ((m + m) * 723);
      Integer.reverse(a);
      c = (a | h) ^ (a & 0x179);
      Integer.highestOneBit(c);
      // Equivalent to a - 4 * seed modulo 2^32.
      for (int b = 0; b < 4; b++) {
        a = a - seed;
      }
    }
    return ((long) (Integer.rotateLeft(d, 19) - c ^ a) << 32) ^ (d & 0xFFFFFFFFL);
  }

  /**
   * Emits one output int per element of the first 32; w0, z0 and u0 carry across elements, and
   * each element enters both w and w0.
   */
  public int[] transformInts(int[] values) {
    int w;
    int z0 = seed;
    int u0 = Integer.reverseBytes(z0) ^ 0x38e57acd;
    int w0 = 954563277;
    int cap = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int cur = values[i];
      w = w0 - ((seed + w0) * 433 - (u0 ^ cur));
      w0 = (w + Integer.rotateLeft(z0, w & 31) ^ u0) - (Integer.reverseBytes(cur) ^ u0);
      if (z0 >>> (u0 & 31) < w0) {
        z0 += w0 - cur ^ u0 - w0;
        u0 ^= w0 * w0 - (seed + z0) * 219;
      } else {
        z0 = z0 ^ ((u0 + w0) * 81);
      }
      // The wrapped product decides which of the two updates to u0 runs.
      if ((seed + z0) * 231 >= z0) {
        u0 -= z0 + w0;
      } else {
        u0 = u0 - w0 ^ ((z0 | 1) ^ z0 & 0x16a);
      }
      out[i] = Integer.rotateLeft(w0, 10) ^ z0 ^ u0;
    }
    return out;
  }

  /**
   * Keeps a running difference: each element subtracts a 64-bit word whose high half comes from k
   * and h, with val entering through k.
   */
  public long[] longSeries(int[] values) {
    int h = seed;
    Integer.bitCount(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int k = 954562688 - h + ((val | h) ^ h & 0xEB);
      h ^= (0x38e57880 | k) ^ 0x80;
      for (int t = 2; t-- > 0; ) {
        // Two passes (t = 1, then 0); h gains a seed-derived amount and k a fixed amount each
        // pass.
        h += ((seed | 0x38e57880) ^ 0x80) - -843563008;
        k += Integer.reverse(954562688) ^ 0x38e57880;
      }
      // << binds before & and ^, so this is (constant & mask) ^ ((long)(...) << 32), and the low
      // 32 bits of every subtracted word are the same.
      acc -= 954562688 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(954562688, 25) - k ^ h) << 32;
      out[i] = acc;
    }
    return out;
  }

  public byte[] encodeBytes(byte[] str, int code) {
    code = code ^ this.seed;
    int h = code;
    int k = Integer.bitCount(h) ^ 0x38e5782b;
    int j = 954562603;
    int cap = str == null ? 0 : Math.min(str.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte cur = str[i];
      j += seed ^ h;
      // The low five bits of the signed byte set the rotation of h.
      int sh = cur & 31;
      int r = Integer.rotateLeft(h, sh);

      switch (Integer.rotateLeft(j, j & 31) & 3) {
        case 0 -> r -= r - seed ^ (j ^ cur);
        case 1 -> k = Integer.highestOneBit(seed) ^ r;
        case 2 -> j -= k * j;
        case 3 -> j = j - Integer.rotateLeft(r, seed & 31);
        default -> r = Integer.rotateLeft(k, sh);
      }
      int t = k - ((j | j) ^ j & 0x1D);
      k = t + t * t;
      // r - r is 0, so the first branch runs whenever r is non-zero, and r = 0 takes the else
      // path.
      if (r - r != r) {
        h = r - (seed + r) * 337 ^ cur * k - j * j;
      } else {
        h = r + ((Integer.highestOneBit(cur) ^ k) + ((cur | r) ^ r & 0x295));
      }
      out[i] = (byte) (Integer.rotateLeft(j, 9) + k ^ h);
    }
    return out;
  }

  /**
   * Straight-line function of x and seed; the loop adds t * 505 three times, giving w + 3 * t *
   * 505 modulo 2^32.
   */
  public int hashIntAlt(int x) {
    int y = x ^ seed;
    int u = Integer.reverseBytes(y) ^ 0x38e57ae2;
    int v = (0x38e57ae2 ^ y) + (u - u);
    int w = (y | y) ^ y & 0x2EF;
    int m = v + ((w | v) ^ w & 0x7);
    int t = m + m;
    for (int i = 0; i < 3; i++) {
      w += t * 505;
    }
    return y ^ Integer.rotateLeft(w, 5) ^ m;
  }
}
