/*
 * Turns ints, longs, doubles, text, byte arrays, matrices and string maps into deterministic
 * scrambled results driven by the public seed: packed long digests, printable-character encodings,
 * seed-chosen splits of text, mod-N buckets and histograms, sorted mixed arrays, running long
 * arrays and rekeyed maps. The methods share no state beyond reading seed, so they may be called
 * in any order. Apart from mixWithHelper's call into HashMixer3, they give the same output for the
 * same seed and arguments. Null inputs act as empty, and most text and array inputs are cut to 64
 * chars, 32 elements or 16 by 16 cells.
 */
package app.hash18;

import app.hash13.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every routine starts from {@link #seed} and works on a
 * local copy of it, so the field itself is never changed by a call.
 */
public final class HashMixer10 {
  /**
   * Public and non-final, so code outside this class can change it between calls, and outputs
   * depend on the value it holds when each method starts.
   */
  public int seed = 826461;

  public final long key;

  public HashMixer10() {
    key = 645700684L;
  }

  /**
   * Folds value into seed, then runs four rounds that change p and h. The p rounds read only p and
   * seed, so the p sequence is the same for every value, and value reaches h only through its
   * start, value ^ seed.
   */
  public int mixInt(int value) {
    int h = value ^ seed;
    int reverse = Integer.reverse(h);
    int p = 645700790;
    int t = (reverse ^ 0x267c9cb6) - (seed ^ h);
    // u is t - (t + 645700790), which wraps to -645700790 whatever t is, so w on the next line
    // equals h: u + (h - u) cancels under int wraparound.
    int u = t - (t + 645700790);
    int w = u + (h - u);
    for (int k = 0; k < 4; k++) {
      // & binds tighter than ^, which binds tighter than |, so this is (p & 0x238) ^ (p | seed).
      p = p & 0x238 ^ (p | seed);
      h ^= Integer.highestOneBit(seed) ^ p ^ (h ^ h);
    }
    // + binds tighter than ^, so the result is (h + p) ^ rotateLeft(p, 22) ^ w.
    return h + p ^ Integer.rotateLeft(p, 22) ^ w;
  }

  /**
   * Produces one output char per char of the string after it is cut to 64, so null or empty gives
   * an empty string; p carries state from one char to the next.
   */
  public String scrambleString(String raw) {
    int h = seed;
    Integer.reverseBytes(h);
    if (raw == null) {
      raw = "";
    }
    if (raw.length() > 64) {
      raw = raw.substring(0, 64);
    }
    final int limit = raw.length();
    final StringBuilder out = new StringBuilder();
    int p = 645701235;
    for (int i = 0; i < limit; i++) {
      raw.charAt(limit - 1 - i);
      int shifted = p >> (h & 0x1f);
      // Subtraction binds tighter than ^, so t is shifted ^ (((shifted | p) ^ (shifted & 0x3ba)) -
      // (p + seed)).
      int t = shifted ^ ((shifted | p) ^ shifted & 0x3ba) - (p + seed);
      p += t;
      int u = t - Integer.rotateRight(t, seed & 0x1f);
      for (int k = 3; k >= 0; k--) {
        // (u ^ k) == k holds only when u is zero, so the first arm runs for all four k when u is 0
        // and the second arm runs all four times otherwise.
        if ((u ^ k) == k) {
          h -= u - h + (seed ^ u);
        } else {
          h += u + p;
        }
      }
      // The low six bits plus 32 keep each output char between ' ' (32) and '_' (95).
      out.append((char) (((Integer.rotateLeft(p, 10) ^ h ^ u) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Derives z, t and u from a, b and seed, then XORs the gcd of two positive longs built from |a|
   * and |b| with an int fold of z, t and u. That int is sign-extended, so a negative fold sets all
   * upper 32 bits of the result.
   */
  public long euclidMix(int a, int b) {
    int x = a ^ b ^ seed;
    int reverse = Integer.reverse(x);
    int y = 0x267c9fdd ^ reverse;
    int z = x + ((y << (y & 0x1f)) - Integer.rotateRight(y, a & 0x1f));
    int s = y - (Integer.lowestOneBit(z) ^ z);
    // reverse ^ reverse is zero, so t starts as -a.
    int t = (reverse ^ reverse) - a;
    for (int k = 0; k < 2; k++) {
      t *= s;
      // Each round multiplies t by the current s and then replaces s with s * (1 - z), all in
      // wrapping int arithmetic.
      s -= z * s;
    }
    int u = s ^ (Integer.lowestOneBit(s) ^ z) + (z >>> (seed & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both operands at least 1, so q starts nonzero and p % q never divides by zero. For p =
    // 13 and q = 24 the pairs go 13,24 -> 24,13 -> 13,11 -> 11,2 -> 2,1 -> 1,0, giving gcd 1.
    long p = Math.abs((long) a) + (z & 0xFF) + 1L;
    long q = Math.abs((long) b) + (t & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (z ^ Integer.rotateLeft(t, 1) - u);
  }

  /**
   * Reads at most 16 rows and 16 columns per row in row-major order, skipping null rows; a null or
   * empty matrix returns the digest of the starting state alone. Each cell updates p, q and h, and
   * the final three ints are packed into one long.
   */
  public long digestMatrix(int[][] matrix) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int p = 645701345;
    int q = reverse ^ 0x267c9ee1;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      if (matrix[i] == null) {
        continue;
      }
      int inner = Math.min(matrix[i].length, 16);
      for (int j = 0; j < inner; j++) {
        int v = matrix[i][j];
        p -= (q | v) ^ q & 0x51 ^ Integer.rotateLeft(h, h & 0x1f);
        int t = (p + q) * 749 - (h - q);
        q = (Integer.bitCount(t) ^ p) - t * v ^ t;
        // p + h can overflow and wrap negative, so the arm chosen depends on the wrapped signed
        // sum, not the mathematical one.
        if (p + h >= 20) {
          q = p - q - (q ^ q);
          h ^= h + h - (q - seed);
        } else {
          h -= p >> (seed & 0x1f);
        }
        // Masking with 3 leaves a value from 0 to 3, which picks one of the four numbered arms
        // below.
        int branch = ((p | seed) ^ p & 0x282) & 3;
        if (branch == 0) {
          h -= (h + p) * 989;
        } else if (branch == 1) {
          h ^= Integer.rotateLeft(h, p & 0x1f) + (seed + p) * 603;
        } else if (branch == 2) {
          h += q >> (v & 0x1f) ^ Integer.rotateLeft(p, p & 0x1f);
        } else if (branch == 3) {
          q -= v * p;
        } else {
          q -= seed * p;
        }
      }
    }
    // The high half is rotateLeft(p, 27) - q ^ h shifted up, and p & 0xFFFFFFFFL supplies p's bits
    // unsigned in the low half. Without the mask a negative p would sign-extend: p = -1 would XOR
    // all 64 bits and invert the high half.
    return (long) (Integer.rotateLeft(p, 27) - q ^ h) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Same row and column limits and null handling as digestMatrix, but each cell drives a different
   * update of h, p and q, and the packed high half is rotateLeft(p, 14) ^ h ^ q.
   */
  public long digestRows(int[][] grid) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int p = 645700806;
    int q = reversed ^ 0x267c9cc6;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      if (grid[row] == null) {
        continue;
      }
      int cols = Math.min(grid[row].length, 16);
      for (int j = 0; j < cols; j++) {
        int t = grid[row][j];
        int xor = q ^ h * q;
        // The cell value sets the arithmetic shift of h, and only its low five bits count, so cell
        // values 3 and 35 shift by the same amount.
        int add = h + (h >> (t & 0x1f));
        int ior = add | p;
        // & binds before ^, so ((add & 0xca) ^ ior) is compared, signed, with p.
        if ((add & 0xca ^ ior) <= p) {
          q = xor + (p + p) * 903;
          add ^= p & 0x277 ^ ior;
        } else {
          q = xor + ((t | add) ^ add & 0x19f);
        }
        // Shifts bind tighter than ^, so h becomes add ^ (q >>> (q & 0x1f)).
        h = add ^ q >>> (q & 0x1f);
        p ^= seed * q ^ (Integer.lowestOneBit(q) ^ p);
      }
    }
    return (long) (Integer.rotateLeft(p, 14) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Returns the mixed values in sorted order, not the inputs. At most 32 values are mixed, and a
   * null array gives an empty result.
   */
  public int[] mixAndSort(int[] data, boolean descending) {
    int reverse = Integer.reverse(seed);
    int p = 645701012;
    int q = reverse ^ 0x267c9d94;
    int size = data == null ? 0 : Math.min(data.length, 32);
    int[] buf = new int[size];
    for (int i = 0; i < size; i++) {
      int v = data[i];
      // q - q is always 0, so t is just Integer.reverseBytes(v) and u is p ^ seed.
      int zero = q - q;
      int t = seed * zero + (Integer.reverseBytes(v) ^ zero);
      int u = zero + (p ^ seed);
      int w = t ^ u - seed - (t + p) * 875;
      int r = w + (p ^ u ^ w - u);
      // * binds tighter than &, so branch is ((p + r) * 755) & 3, one of 0 to 3.
      int branch = (p + r) * 755 & 3;
      if (branch == 0) {
        u ^= r << (p & 0x1f) ^ (Integer.highestOneBit(p) ^ r);
      } else if (branch == 1) {
        u += Integer.rotateRight(p, u & 0x1f) ^ u >> (seed & 0x1f);
      } else if (branch == 2) {
        // r ^ (lowestOneBit(v) ^ r) cancels r, so this arm sets r to the lowest set bit of v, or 0
        // when v is 0.
        r ^= Integer.lowestOneBit(v) ^ r;
      } else {
        p -= Integer.rotateRight(u, r & 0x1f);
      }
      q = (r + u) * 319 ^ r;
      // + binds before ^, so the stored value is u ^ (rotateLeft(p, 16) + q).
      buf[i] = u ^ Integer.rotateLeft(p, 16) + q;
    }
    // Insertion sort: larger values (smaller when descending) shift right to make room, and equal
    // values stop the shift, so ties keep their mixed order. For ascending [5, 3, 4], 3 moves
    // before 5 giving [3, 5, 4], then 4 passes 5 and stops at 3, giving [3, 4, 5].
    for (int i = 1; i < buf.length; i++) {
      int k = buf[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? buf[j] < k : buf[j] > k;
        if (!swap) {
          break;
        }
        buf[j + 1] = buf[j];
        j--;
      }
      // j + 1 is the slot just right of the first element that stays before k, or 0 when k passed
      // them all.
      buf[j + 1] = k;
    }
    return buf;
  }

  /**
   * Reads the first 64 chars from last to first and appends them in that order, so joining the
   * chunks gives that text reversed. A chunk closes whenever bit 1 of the mix is clear, the
   * trailing partial chunk is kept, and empty input returns an empty list.
   */
  public List<String> splitChunks(String text) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 645701017;
    int q = bits ^ 0x267c9d99;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(text.length() - 1 - i);
      // When q + c equals h, p is remixed with the char; otherwise q is remixed from itself and h.
      if (q + c != h) {
        int t = q + (Integer.reverseBytes(q) ^ q ^ h * h);
        q = t - (Integer.lowestOneBit(t) ^ t);
      } else {
        p = (p + c) * 365 ^ Integer.rotateRight(q, h & 0x1f);
      }
      int shift = c & 0x1f;
      int u = p ^ Integer.rotateLeft(h, shift) - (q ^ h);
      int w = h - (q << shift);
      int branch = (w ^ c) & 3;
      // w ^= q ^ w cancels w, so this arm sets w to q.
      if (branch == 0) {
        w ^= q ^ w;
      } else if (branch == 1) {
        q += u ^ c;
      } else if (branch == 2) {
        q -= (q >> (w & 0x1f)) + (u + u);
      } else if (branch == 3) {
        w += w + q;
      } else {
        Integer.lowestOneBit(q);
      }
      // p is rebuilt from q alone for each char, so earlier p values reach later chars only
      // through q, h and w.
      p = q * q;
      h = w ^ (p ^ c);
      cur.append(c);
      if (((Integer.rotateLeft(p, 6) - q ^ h) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Produces one int per input element, at most 32, and a null array gives an empty result. p and
   * q carry over between elements, so an output can depend on earlier elements too.
   */
  public int[] mixArray(int[] data) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int p = 645700953;
    int q = reversed ^ 0x267c9d59;
    int c = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[c];
    for (int i = 0; i < c; i++) {
      int v = data[i];
      // h ^ (h ^ v) cancels to v, so h is reset to the current element at the start of each step.
      h ^= h ^ v;
      int t = q - ((q ^ v) + (q + seed) * 605);
      // Precedence makes this ((h | h) ^ (h & 0x325)) + (h >> (h & 0x1f)), and h | h is just h.
      p ^= ((h | h) ^ h & 0x325) + (h >> (h & 0x1f));
      q = Integer.lowestOneBit(seed) ^ h ^ (p - t - (t + t) + p) * 435;
      int branch = (p + seed) * 355 & 3;
      if (branch == 0) {
        h ^= Integer.rotateRight(q, v & 0x1f);
      } else if (branch == 1) {
        p = ((q | v) ^ q & 0x78) - Integer.rotateLeft(p, q & 0x1f);
      } else if (branch == 2) {
        h ^= (h | v) ^ h & 0x210;
      } else {
        // h - h is zero, so this sets h to the negation of Integer.reverse(seed) ^ p.
        h = h - h - (Integer.reverse(seed) ^ p);
      }
      for (int k = 3; k >= 0; k--) {
        // (p + h) * 431 wraps, and p and h change inside the loop, so later rounds can take a
        // different arm.
        if ((p + h) * 431 < p) {
          h -= ((seed | q) ^ q & 0x99) - (h + v) * 237;
        } else {
          p += (Integer.lowestOneBit(k) ^ p) + (h ^ q);
        }
      }
      out[i] = Integer.rotateLeft(p, 27) + q ^ h;
    }
    return out;
  }

  /**
   * Splits the first 64 chars in their original order, closing a piece when bits 1 and 2 of the
   * mix are both clear; joining the result gives back the cut text. p is set once and never
   * changes in the loop, so only h carries state between chars.
   */
  public String[] splitWords(String text) {
    int h = seed;
    int p = 0x267c9c8d ^ Integer.reverse(h);
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> parts = new ArrayList<String>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      Integer.rotateRight(h, seed & 0x1f);
      int[] upd = new int[3];
      int base = p + seed;
      // All three entries are taken from h and p before any is applied, so the loop below folds
      // them into h in the fixed order 0, 1, 2.
      upd[0] = p * h;
      upd[1] = h >>> (seed & 0x1f);
      upd[2] = p >> (p & 0x1f);
      for (int i2 = 0; i2 < upd.length; i2++) {
        // Each entry is folded as h ^= (entry + h) * 825, using the h left by the previous entry.
        h ^= (upd[i2] + h) * 825;
      }
      // base was taken before h changed in this step, so it reflects only p and seed.
      int t = ((base | h) ^ base & 0x2c7) - (h >>> (seed & 0x1f)) ^ base;
      word.append(ch);
      if (((Integer.rotateLeft(t, 29) + p ^ h) & 6) == 0) {
        parts.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) {
      parts.add(word.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies every entry, placing suffix in front of the key and a hex mix after it. Keys and values
   * go through String.valueOf, so a null key or value becomes "null". Output follows src's
   * iteration order, and two source keys that produce the same new key collapse, with the later
   * value kept.
   */
  public Map<String, String> rekeyMap(Map<String, String> src, String suffix) {
    int reversed = Integer.reverseBytes(seed);
    int p = 645701210;
    int q = reversed ^ 0x267c9e5a;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (suffix == null) {
      suffix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int c = k.hashCode();
      int t = p ^ (q << (seed & 0x1f) ^ (p ^ q));
      // The loop runs with n = 2 then n = 1, so d ends as q * 1, that is q.
      int n = 2;
      int d;
      do {
        d = q * n;
      } while (--n > 0);
      q ^= d ^ d;
      p = t ^ (t + d) * 147 - (Integer.reverse(q) ^ d);
      // The key's hashCode decides the arm through (q ^ c) & 3, so different keys can take
      // different arms.
      int branch = (q ^ c) & 3;
      if (branch == 0) {
        d -= p ^ q ^ seed + p;
      } else if (branch == 1) {
        d -= p * p;
      } else if (branch == 2) {
        p ^= Integer.lowestOneBit(c) ^ p;
      } else if (branch == 3) {
        q -= q >> (q & 0x1f);
      } else {
        p += (p + q) * 745;
      }
      // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros, so -1
      // becomes ffffffff.
      out.put(suffix + k + Integer.toHexString(Integer.rotateLeft(p, 8) + q ^ d), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Each value is multiplied by a mixed factor and divided by |q| + 1, which is at least 1, so the
   * divisor is never zero. NaN and infinities pass through IEEE arithmetic unchanged in kind.
   */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int count = Integer.bitCount(h);
    int p = 645701308;
    int q = count ^ 0x267c9ebc;
    int c = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[c];
    for (int i = 0; i < c; i++) {
      // The int cast keeps only the low 32 bits of the value's IEEE bit pattern.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = p + (Integer.rotateLeft(h, q & 0x1f) + (h + h));
      for (int k = 0; k < 2; k++) {
        if (h - q <= k) {
          q -= Integer.lowestOneBit(q) ^ t;
        } else {
          h = (seed + t) * 931 - (t - h);
        }
      }
      // Subtraction binds first, so this is t ^ 0, which is t.
      int u = t ^ t - t;
      p = u + ((h << (seed & 0x1f)) + (u - bits));
      // & 0x7f gives 0 to 127, so the factor lies in 1.0 to 128.0; for example 2.0 with factor 3
      // and q = -5 gives 2.0 * 3 / 6 = 1.0.
      out[i] = arr[i] * (((Integer.rotateLeft(p, 16) ^ h ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Runs x through HashMixer3.churnInt on a fresh instance, then mixes that result with seed. The
   * helper's output a sets the starting h, a multiplier and the final shift amounts.
   */
  public int mixWithHelper(int x) {
    int a = new HashMixer3().churnInt(x);
    int h = seed ^ a;
    int t = Integer.bitCount(h) ^ 0x267c9fc4;
    int u = t - (t * a ^ ((h | t) ^ h & 0x240));
    // + binds before ^, so w is 0x267c9fc4 ^ (u + u).
    int w = 0x267c9fc4 ^ u + u;
    Integer.lowestOneBit(u);
    for (int k = 0; k < 2; k++) {
      w ^= (u + w) * 47 ^ u << (u & 0x1f);
    }
    int r = u + (Integer.rotateLeft(w, seed & 0x1f) - ((u | w) ^ u & 0x26));
    // The shift binds before &, so branch is (h << (r & 0x1f)) & 3. A shift of 2 or more clears
    // both low bits and gives branch 0, and a shift of 1 allows only branches 0 and 2.
    int branch = h << (r & 0x1f) & 3;
    if (branch == 0) {
      w += w * a;
    } else if (branch == 1) {
      w += Integer.reverse(w) ^ h;
    } else if (branch == 2) {
      h -= Integer.rotateLeft(r, a & 0x1f) + (seed ^ h);
    } else {
      h = r ^ w;
    }
    int shift = a & 0x1f;
    // shift comes from a, so h is shifted arithmetically (sign-filling) and r logically
    // (zero-filling) by the same amount.
    int s = h + ((h >> shift) + (r >>> shift));
    // Precedence gives (rotateLeft(w + (s << (seed & 0x1f)), 29) - r) ^ s.
    return Integer.rotateLeft(w + (s << (seed & 0x1f)), 29) - r ^ s;
  }

  /**
   * Splits the first 64 chars, in order, into tokens that close when bit 1 of the mix is clear.
   * Trailing chars form a last token, and empty input yields an empty array.
   */
  public String[] splitTokens(String text) {
    int h = seed;
    int p = 645701613;
    int q = Integer.reverse(h) ^ 0x267c9fed;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> tok = new ArrayList<String>();
    StringBuilder one = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char cc = text.charAt(i);
      // branch is (h * q) & 3. When it is 1 neither update runs and h stays as it is, while 2 and
      // 3 share the second update.
      int branch = h * q & 3;
      if (branch == 0) {
        h += Integer.rotateLeft(h, q & 0x1f) ^ Integer.rotateLeft(p, cc & 0x1f);
      } else if (branch != 1) {
        h += Integer.rotateLeft(h, h & 0x1f);
      }
      // The char's low five bits choose the rotation, so chars 32 apart such as 'A' and 'a' rotate
      // h alike, though cc also enters t and h directly below.
      int rotated = Integer.rotateRight(h, cc & 0x1f);
      for (int r = 0; r < 2; r++) {
        int t = (rotated + cc) * 405;
        p = t + (h >> (t & 0x1f));
      }
      q = rotated ^ h;
      // The whole right side is subtracted, so h becomes h - (q + h + p * cc), which is -(q + p *
      // cc).
      h -= q + h + p * cc;
      one.append(cc);
      if ((2 & (Integer.rotateLeft(p, 3) ^ h ^ q)) == 0) {
        tok.add(one.toString());
        one = new StringBuilder();
      }
    }
    if (one.length() > 0) {
      tok.add(one.toString());
    }
    return tok.toArray(new String[tok.size()]);
  }

  /**
   * Walks the first 64 chars from last to first, so joining the pieces gives that text reversed. A
   * piece closes only when the low three bits of the mix are all zero.
   */
  public String[] splitPieces(String text) {
    int h = seed;
    int p = 645701435;
    int q = Integer.bitCount(h) ^ 0x267c9f3b;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> pieces = new ArrayList<String>();
    StringBuilder ksk = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char cc = text.charAt(text.length() - 1 - i);
      int twice = p + p;
      int t = h - twice;
      q = (t >>> (seed & 0x1f)) - (q + t);
      for (int k = 0; k < 4; k++) {
        // twice is p + p, which is always even, so the first arm runs only when it wraps to 0 or 2
        // and k matches; otherwise t is reworked on that pass.
        if (twice == k) {
          q ^= q + t;
        } else {
          t += ((p | t) ^ p & 0x23c) - seed * t;
        }
      }
      int branch = Integer.rotateLeft(q, seed & 0x1f) & 3;
      if (branch == 0) {
        // cc widens to int before Integer.reverseBytes, so its low byte moves into the top byte of
        // the result.
        t += (Integer.reverseBytes(cc) ^ t) + (p ^ t);
      } else if (branch == 1) {
        q = Integer.rotateLeft(q, seed & 0x1f);
      } else if (branch == 2) {
        t += (q + q) * 879 - (t >>> (p & 0x1f));
      } else {
        t ^= (Integer.bitCount(p) ^ t) - (p - cc);
      }
      // Shifts bind first and & before ^, so this is t ^ (((p | q) ^ (p & 0x3d5)) ^ (p >> (cc &
      // 0x1f))).
      h = t ^ ((p | q) ^ p & 0x3d5 ^ p >> (cc & 0x1f));
      p ^= q * p - ((p | h) ^ p & 0x8d);
      ksk.append(cc);
      if (((Integer.rotateLeft(p, 30) - q ^ h) & 7) == 0) {
        pieces.add(ksk.toString());
        ksk = new StringBuilder();
      }
    }
    if (ksk.length() > 0) {
      pieces.add(ksk.toString());
    }
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * Returns one printable char from 32 to 95 per char of the cut text, so null and empty both give
   * an empty string.
   */
  public String hashString(String text) {
    int h = seed;
    int p = 645701604;
    int q = Integer.bitCount(h) ^ 0x267c9fe4;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      text.charAt(text.length() - 1 - i);
      // q -= q + q leaves -q.
      q -= q + q;
      int branch = h - h & 3;
      if (branch == 0) {
        h += (seed + h) * 567;
      } else if (branch == 1) {
        q = Integer.rotateRight(p, seed & 0x1f);
      } else {
        q -= p ^ h;
      }
      h -= q - q;
      // q is shifted by seed's low five bits, so seed alone fixes that shift for every char.
      p = q << (seed & 0x1f) ^ ((q | seed) ^ q & 0x177);
      b.append((char) (((Integer.rotateLeft(p, 18) + q ^ h) & 0x3f) + 32));
    }
    return b.toString();
  }

  /**
   * Splits the first 64 chars in order, closing a segment when bit 2 of the mix is clear; joining
   * the segments gives back the cut text.
   */
  public String[] splitSegments(String text) {
    int h = seed;
    int p = 645701189;
    int q = Integer.reverse(h) ^ 0x267c9e45;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> seg = new ArrayList<String>();
    StringBuilder bucket = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char cc = text.charAt(i);
      // t, u, p and h are recomputed in that order for each char, and each uses values just
      // computed before it.
      int t = p + (q + h + h * p);
      int u = h + (t - q);
      q ^= q - q;
      p = t - (q + u) * 395;
      // The rotation amount comes from u itself, so it changes from char to char.
      h = u + (((seed | u) ^ u & 0x3bc) - Integer.rotateRight(u, u & 0x1f));
      bucket.append(cc);
      if (((Integer.rotateLeft(p, 11) - q ^ h) & 4) == 0) {
        seg.add(bucket.toString());
        bucket = new StringBuilder();
      }
    }
    if (bucket.length() > 0) {
      seg.add(bucket.toString());
    }
    return seg.toArray(new String[seg.size()]);
  }

  /**
   * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list and 100 gives
   * 64. count also sets the initial q, so it shapes the values as well as their number.
   */
  public List<Long> generateLongs(int count) {
    int q = seed ^ count;
    Integer.reverseBytes(q);
    List<Long> out = new ArrayList<Long>();
    int cap = Math.max(0, count);
    cap = Math.min(64, cap);
    int x = 645701422;
    for (int i = 0; i < cap; i++) {
      int t = (x >>> (x & 0x1f)) - ((x | seed) ^ x & 0xce ^ ((x | x) ^ x & 0xde));
      int u = x - ((t >>> (seed & 0x1f)) + (t >>> (t & 0x1f)));
      q = (q + t) * 311 ^ u - i;
      // u * q wraps, so this compares the wrapped product with 25.
      if (u * q >= 25) {
        int w = (u | q) ^ u & 0x2fd ^ (t ^ Integer.reverseBytes(t));
        t = (w >>> (u & 0x1f)) + (w + i) * 51 ^ w;
      } else {
        q = (t + q) * 209 - (q + u);
      }
      int r = t - (u - q);
      // x carries into the next element. q * i is zero for the first element, so only the rotation
      // contributes there.
      x = Integer.rotateLeft(r, q & 0x1f) ^ q * i;
      // The high half is rotateLeft(x, 12) ^ q ^ r, and the low half is x read as unsigned.
      out.add((long) (Integer.rotateLeft(x, 12) ^ q ^ r) << 32 ^ x & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Walks the first 32 values from last to first and files value ^ s under a key from 0 to 4. Keys
   * appear in the order first hit, only non-empty buckets exist, and null input returns an empty
   * map.
   */
  public Map<Integer, List<Integer>> bucketByModulo5(int[] data) {
    int h = seed;
    Integer.reverse(h);
    int size = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    int last = 645701149;
    for (int i = 0; i < size; i++) {
      int value = data[(size - 1) - i];
      for (int r = 3; r >= 0; r--) {
        // & binds before ^, so last += (last | value) ^ (last & 0x336).
        last += (last | value) ^ last & 0x336;
        Integer.rotateRight(last, r & 0x1f);
      }
      int s = h - last;
      for (int k = 0; k < 2; k++) {
        // (h + h) * 279 wraps. h does not change inside this loop, so both passes take the same
        // arm.
        if ((h + h) * 279 < h) {
          last += seed + h;
        } else {
          s = (seed | last) ^ last & 0x77;
        }
      }
      last ^= (h + seed) * 859 ^ (Integer.lowestOneBit(value) ^ s);
      h = s ^ last;
      // Clearing the sign bit keeps the remainder in 0 to 4; for example a mix of -7 becomes
      // 2147483641, and 2147483641 % 5 is 1.
      int idx = ((Integer.rotateLeft(last, 20) ^ h ^ s) & 0x7fffffff) % 5;
      // Buckets are created on first use, so a key that no value reaches is absent rather than
      // mapped to an empty list.
      List<Integer> list = buckets.get(idx);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(idx, list);
      }
      list.add(value ^ s);
    }
    return buckets;
  }

  /**
   * Reads the first 64 chars from last to first, closing a token when bit 1 of the mix is clear;
   * joining the tokens gives that text reversed.
   */
  public String[] tokenize(String text) {
    int h = seed;
    int p = 645701336;
    int q = Integer.reverse(h) ^ 0x267c9ed8;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char cc = text.charAt(text.length() - 1 - i);
      // (h + p) * 483 wraps, so this compares the wrapped product with 5.
      if ((h + p) * 483 <= 5) {
        h += h ^ cc ^ seed * p;
      } else {
        p += Integer.reverseBytes(0) ^ h;
      }
      // Compound assignment: p becomes p - (p ^ q).
      p -= p ^ q;
      int r = h >> (q & 0x1f) ^ (h ^ p);
      Integer.bitCount(p);
      for (int k = 0; k < 2; k++) {
        q += ((q | r) ^ q & 0x90) - (q ^ p);
      }
      // + binds before ^, so h is r ^ (r + r + (q + r) * 103), and the next line gives q = (h + h)
      // ^ (seed + h).
      h = r ^ r + r + (q + r) * 103;
      q = h + h ^ seed + h;
      sb.append(cc);
      if (((Integer.rotateLeft(p, 14) ^ h ^ q) & 2) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals needle, or -1 when none
   * matches or data is null or empty. Elements are never compared with needle directly, and needle
   * also enters the state through h = seed ^ needle.
   */
  public int findLastIndex(int[] data, int needle) {
    int h = seed ^ needle;
    int p = 645701661;
    int q = Integer.bitCount(h) ^ 0x267ca01d;
    int size = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int i = 0; i < size; i++) {
      int value = data[i];
      // q - q is zero, so p becomes p ^ Integer.reverse(q).
      p = (p ^ Integer.reverse(q)) - (q - q);
      if ((q ^ h) < h) {
        p += Integer.rotateLeft(p, p & 0x1f);
      }
      q = (value + p) * 651;
      for (int extra = 0; extra < 2; extra++) {
        p = h - p;
        h -= p ^ extra;
      }
      // Later matches overwrite result, so the last match wins.
      if ((Integer.rotateLeft(p, 24) + q ^ h) == needle) {
        result = i;
      }
    }
    return result;
  }

  /**
   * offset is folded into seed up front, so the same text with different offsets starts from a
   * different h. The loop runs once per char of the cut text.
   */
  public int hashWithSeed(String text, int offset) {
    int h = offset ^ seed;
    int p = 645701623;
    int q = Integer.bitCount(h) ^ 0x267c9ff7;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    for (int i = 0; i < text.length(); i++) {
      text.charAt(i);
      int t = q ^ Integer.highestOneBit(p);
      q = (t ^ h * t) + Integer.rotateRight(p, h & 0x1f);
      p -= h * h;
      for (int k = 0; k < 3; k++) {
        // The comparison is signed and its operands change inside the loop, so each of the three
        // passes may pick either arm.
        if ((Integer.highestOneBit(h) ^ q) > p) {
          h = q + h - (h & 0x31f ^ (h | p));
        } else {
          q -= Integer.rotateRight(h, p & 0x1f) ^ (seed ^ h);
        }
      }
      // Adds Integer.reverse(h) ^ h, mixing h's bit-reversed form into itself.
      h += Integer.reverse(h) ^ h;
    }
    return Integer.rotateLeft(p, 21) ^ h ^ q;
  }

  /**
   * Builds one mixed int per input slot, at most 32, then orders them with a selection sort; the
   * returned array holds mixed values, not the inputs.
   */
  public int[] selectionSort(int[] data, boolean descending) {
    int h = seed;
    int p = 645701309;
    int q = Integer.bitCount(h) ^ 0x267c9ebd;
    int size = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[size];
    for (int i = 0; i < size; i++) {
      int v = data[i];
      int t = q + q * q;
      p = h - seed ^ t + p ^ p;
      q = (t + p) * 305 + (Integer.lowestOneBit(t) ^ t);
      h = q ^ q;
      for (int k = 0; k < 2; k++) {
        if (q + h >= 27) {
          h = p - h;
        } else {
          p ^= seed ^ p;
        }
      }
      arr[i] = Integer.rotateLeft(p, 31) ^ h ^ q;
    }
    // Selection sort: for each i, the smallest value from i on (largest when descending) is
    // swapped into i. The strict comparison keeps the first of equal values as best, but swaps can
    // still reorder equal values, so the sort is not stable. Ascending [3, 1, 2] becomes [1, 3, 2]
    // at i = 0 and [1, 2, 3] at i = 1.
    int i = 0;
    while (i < arr.length) {
      int best = i;
      int scan = i + 1;
      for (int j = scan; j < arr.length; j++) {
        boolean swap = descending ? arr[j] > arr[best] : arr[j] < arr[best];
        if (swap) {
          best = j;
        }
      }
      if (best != i) {
        int tmp = arr[i];
        arr[i] = arr[best];
        arr[best] = tmp;
      }
      i++;
    }
    return arr;
  }

  /**
   * Like selectionSort, but each input feeds h through Integer.reverse before p is remixed, and
   * the same selection sort then orders the mixed values.
   */
  public int[] selectionSortMixed(int[] data, boolean descending) {
    int h = seed;
    int p = Integer.reverseBytes(h) ^ 0x267c9d9d;
    int size = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[size];
    for (int i = 0; i < size; i++) {
      // Precedence makes this h ^= ((Integer.reverse(data[i]) ^ h) + (645701021 - seed)).
      h ^= (Integer.reverse(data[i]) ^ h) + (645701021 - seed);
      p = p + (645701021 * p + Integer.rotateRight(p, h & 0x1f)) + (Integer.bitCount(645701021) ^ 0x267c9d9d);
      Integer.rotateRight(p, seed & 0x1f);
      Integer.rotateRight(h, seed & 0x1f);
      // Each pass reads the bitCount of the previous p, so the four passes chain.
      for (int j = 0; j < 4; j++) {
        p = Integer.bitCount(p) ^ h ^ Integer.rotateRight(645701021, seed & 0x1f);
      }
      arr[i] = Integer.rotateLeft(645701021, 10) ^ h ^ p;
    }
    int i = 0;
    while (i < arr.length) {
      int best = i;
      int scan = i + 1;
      for (int j = scan; j < arr.length; j++) {
        boolean swap = descending ? arr[j] > arr[best] : arr[j] < arr[best];
        if (swap) {
          best = j;
        }
      }
      if (best != i) {
        int tmp = arr[i];
        arr[i] = arr[best];
        arr[best] = tmp;
      }
      i++;
    }
    return arr;
  }

  /**
   * Reads the first 32 values in order and files value ^ p under key 0, 1 or 2, creating buckets
   * on first use; null input returns an empty map.
   */
  public Map<Integer, List<Integer>> bucketByModulo3(int[] data) {
    int h = seed;
    int p = 0x267c9fce ^ Integer.bitCount(h);
    int size = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < size; i++) {
      int value = data[i];
      int t = Integer.bitCount(p) ^ p;
      int u = p - (p + h);
      int w = t + (u << (u & 0x1f));
      p = h & 0x17a ^ (h | value);
      int q = w + (w + w) * 763;
      int r = p + value - (q - value);
      // With a positive seed, r + seed <= r holds only when the sum overflows; for example the
      // default seed 826461 with r = Integer.MAX_VALUE wraps negative and takes the first arm.
      if (r + seed <= r) {
        int s = q - (r + r - seed * r);
        q = s + ((p >>> (r & 0x1f)) - (s << (p & 0x1f)));
      } else {
        p -= r - q;
      }
      h = r - (p + q) * 239;
      // Clearing the sign bit keeps the remainder in 0 to 2.
      int idx = ((Integer.rotateLeft(q, 9) - p ^ h) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(idx);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(idx, list);
      }
      list.add(value ^ p);
    }
    return buckets;
  }

  /**
   * Walks the first 32 values from last to first, folds each long into an int before mixing, and
   * packs p, q and h into one long.
   */
  public long digestLongs(long[] values) {
    int h = seed;
    int p = 645701376;
    int q = Integer.reverse(h) ^ 0x267c9f00;
    int size = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < size; i++) {
      long value = values[size - 1 - i];
      // Folds the two halves together the same way Long.hashCode does; for example 1L << 32 folds
      // to 1.
      int lo = (int) (value ^ (value >>> 32));
      Integer.rotateLeft(q, h & 0x1f);
      // p and q stay fixed during this loop, so the three XORs net out to a single h ^= p ^ q.
      for (int k = 0; k < 3; k++) {
        h ^= p ^ q;
      }
      int branch = (Integer.reverseBytes(h) ^ h) & 3;
      if (branch == 0) {
        q += q ^ p;
      } else if (branch == 1) {
        p -= p >> (h & 0x1f) ^ q * h;
      } else if (branch == 2) {
        h += Integer.rotateRight(q, p & 0x1f) ^ ((h | p) ^ h & 0x1fb);
      } else if (branch == 3) {
        q ^= Integer.rotateLeft(h, lo & 0x1f) ^ Integer.rotateLeft(p, p & 0x1f);
      } else {
        p = (seed + h) * 695;
      }
      p += q - seed;
      int t = Integer.lowestOneBit(lo) ^ h;
      q = Integer.rotateLeft(q, h & 0x1f) + t;
      int u = h + (h * lo + q * lo);
      // >> binds before ^, so h = u ^ (u >> (lo & 0x1f)).
      h = u ^ u >> (lo & 0x1f);
    }
    return (long) (Integer.rotateLeft(p, 30) - q ^ h) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Emits one char from 32 to 95 per char of the cut text, in order; null and empty give an empty
   * string.
   */
  public String encodeString(String raw) {
    int h = seed;
    int p = 645700985;
    int q = Integer.bitCount(h) ^ 0x267c9d79;
    if (raw == null) {
      raw = "";
    }
    if (raw.length() > 64) {
      raw = raw.substring(0, 64);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < raw.length(); i++) {
      char ch = raw.charAt(i);
      int t = q ^ p ^ p << (seed & 0x1f);
      // Signed comparison of a rotation of h against t; only when it holds is ch added into p
      // here.
      if (Integer.rotateLeft(h, h & 0x1f) < t) {
        p += h - Integer.rotateLeft(h, t & 0x1f) + ch + (p ^ ch);
      }
      q = Integer.rotateRight(p, t & 0x1f);
      // h is recomputed from p and q for each char, so the previous char's h matters only in the
      // test and update above.
      h = (p | q) ^ p & 0x33b;
      int branch = ((h | h) ^ h & 0x7d) & 3;
      if (branch == 0) {
        p += ch + q ^ Integer.rotateLeft(h, h & 0x1f);
      } else if (branch == 1) {
        q += (seed | q) ^ q & 0x16e;
      } else if (branch == 2) {
        h -= q ^ p ^ ((p | h) ^ p & 0x39a);
      } else {
        h += (p + h) * 303 ^ seed + p;
      }
      sb.append((char) (((Integer.rotateLeft(p, 28) ^ h ^ q) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Walks the first 32 values from last to first and files value ^ q under a key from 0 to 6,
   * creating buckets on first use.
   */
  public Map<Integer, List<Integer>> bucketByModulo7(int[] data) {
    int h = seed;
    int p = 645701631;
    int q = Integer.reverseBytes(h) ^ 0x267c9fff;
    int size = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < size; i++) {
      int value = data[(size - 1) - i];
      Integer.reverse(h);
      for (int steps = 0; steps < 4; steps++) {
        p += seed ^ p ^ ((p | h) ^ p & 0x12f);
      }
      int r = p ^ h + h + (p ^ p);
      int t = h - (((h | value) ^ h & 0x255) + seed * r);
      // Integer.highestOneBit gives the top set bit, 0 for a zero value and Integer.MIN_VALUE for
      // a negative one.
      q ^= Integer.highestOneBit(value);
      h = t & 0x2ef ^ (t | t);
      // The loop runs k = 2, 1, 0, and h stays fixed. q gains 2h, then h, then 0, so it ends
      // raised by 3h, and the last r is computed from that final q.
      for (int k = 2; k >= 0; k--) {
        r = h * value + (Integer.reverseBytes(value) ^ q);
        q += h * k;
      }
      int mixed = value ^ q;
      p = r - ((q + q) * 9 ^ mixed);
      // Clearing the sign bit keeps the remainder in 0 to 6.
      int mod = ((Integer.rotateLeft(p, 18) - q ^ h) & 0x7fffffff) % 7;
      List<Integer> bucket = buckets.get(mod);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(mod, bucket);
      }
      bucket.add(mixed);
    }
    return buckets;
  }

  /**
   * Copies every entry under the new key pre + key + hex mix, passing keys and values through
   * String.valueOf, in src iteration order. Equal new keys collapse, with the later value kept.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String pre) {
    int h = seed;
    int p = 645700731;
    int q = Integer.reverseBytes(h) ^ 0x267c9c7b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) {
      return out;
    }
    if (pre == null) {
      pre = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's hashCode only picks the shift amount for q, so keys whose hash codes share their
      // low five bits get the same t when the rest of the state matches.
      int t = (q >>> (k.hashCode() & 0x1f)) - (seed + p);
      // Adds seed + t to h three times, so h grows by 3 * (seed + t) with wraparound.
      for (int n = 0; n < 3; n++) {
        h += seed + t;
      }
      h += t ^ p;
      int shift = h & 0x1f;
      int z = t ^ (h << shift ^ h - h);
      q = z - ((h + h) * 417 - Integer.rotateLeft(h, z & 0x1f));
      for (int n = 0; n < 3; n++) {
        // The first form runs only when (h + q) * 451 wraps to exactly 21. h and q are fixed here,
        // so all three passes take the same form.
        p -= (h + q) * 451 == 21 ? (p << (seed & 0x1f)) - ((q | q) ^ q & 0x3c0)
            : (q >>> shift) + (p >>> (q & 0x1f));
      }
      p += seed + q;
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 30) ^ h ^ q), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same output shape as scaleDoubles: arr[i] times a factor of 1 to 128, over |q| + 1. The state
   * update is different and also reads the value's low 32 bits.
   */
  public double[] scaleDoublesMixed(double[] arr) {
    int h = seed;
    int p = 645700712;
    int q = Integer.reverseBytes(h) ^ 0x267c9c68;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      q = q * p ^ (Integer.lowestOneBit(bits) ^ q) ^ ((seed | h) ^ h & 0x26a) - (h ^ bits);
      // branch is the top set bit of q XORed with h, masked to 0 to 3.
      int branch = (Integer.highestOneBit(q) ^ h) & 3;
      if (branch == 0) {
        h = (q | q) ^ q & 0x12c;
      } else if (branch == 1) {
        q ^= p ^ q ^ seed * h;
      } else if (branch == 2) {
        h = p - q + (h ^ Integer.reverseBytes(q));
      } else if (branch == 3) {
        q = q - p + (q + bits) * 643;
      } else {
        q -= Integer.highestOneBit(p) ^ p;
      }
      p = ((q | q) ^ q & 0x1c7) - (p + seed) * 971;
      double factor = ((Integer.rotateLeft(p, 24) + q ^ h) & 0x7f) + 1.0;
      out[i] = arr[i] * factor / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Counts the cut string's chars, last to first, into five buckets. Each char adds 1 to 4, so the
   * total lies between the length and four times it, and null or empty gives five zeros.
   */
  public int[] histogramMod5(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    if (s == null) {
      s = "";
    }
    if (s.length() > 64) {
      s = s.substring(0, 64);
    }
    int[] hist = new int[5];
    int p = 645700832;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(s.length() - 1 - i);
      int low = Integer.lowestOneBit(ch) ^ p;
      int t = h + (p + ch) * 325 + p + (low + p);
      for (int j = 0; j < 2; j++) {
        p ^= (p + ch) * 603 - (p + low);
        low ^= low ^ low;
      }
      // The three terms are fixed before the loop below, which folds each one in as t += terms[k]
      // * t, because p ^ p is zero.
      int[] terms = {(p | ch) ^ p & 0x2d0, t - p, p + ch};
      for (int k = 0; k < 3; k++) {
        t += p ^ p ^ terms[k] * t;
      }
      h = t + (t + ch) * 379;
      p += (p ^ p) + (ch ^ p);
      int mod = ((Integer.rotateLeft(p, 21) + low ^ h) & 0x7fffffff) % 5;
      // The increment is (low & 3) + 1, from 1 to 4.
      hist[mod] = hist[mod] + ((low & 3) + 1);
    }
    return hist;
  }

  /**
   * Emits one char from 32 to 95 per char of the cut text, in order.
   */
  public String encodeChars(String s) {
    int p = 645701335;
    int q = Integer.reverse(seed) ^ 0x267c9ed7;
    if (s == null) {
      s = "";
    }
    if (s.length() > 64) {
      s = s.substring(0, 64);
    }
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int m = p ^ seed;
      if (((m | q) ^ m & 0x22e) == p) {
        q ^= (m ^ p) - m * q;
        p -= Integer.rotateLeft(p, p & 0x1f);
      } else {
        q += q - seed ^ (p + q) * 61;
      }
      if (p * q >= 1) {
        // m - (q + m) leaves -q in m.
        m -= q + m;
      } else {
        q = Integer.rotateRight(m, m & 0x1f);
      }
      // The char enters only through its low five bits as the logical shift of m, so chars 32
      // apart such as '!' and 'A' shift alike.
      p = q >>> (p & 0x1f) ^ m >>> (ch & 0x1f);
      out.append((char) (((Integer.rotateLeft(p, 25) + q ^ m) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Runs one round of h and p updates for each of the first 32 elements and packs the result: the
   * high half is rotateLeft(p, 13) ^ h ^ q, and the low half is p unsigned.
   */
  public long digestLongArray(long[] arr) {
    int h = seed;
    int p = 645701486;
    int q = Integer.bitCount(h) ^ 0x267c9f6e;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < m; i++) {
      long v = arr[i];
      for (int r = 0; r < 2; r++) {
        h += (seed + h) * 215;
      }
      // q is not updated anywhere in this loop, so shift has the same value for every element.
      int shift = q & 0x1f;
      for (int k = 0; k < 2; k++) {
        h -= p * h + Integer.rotateLeft(h, shift);
        p -= h - p - Integer.rotateLeft(h, h & 0x1f);
      }
      h -= Integer.rotateLeft(h, shift);
      int t = p ^ (Integer.bitCount(seed) ^ h);
      p = t - t * q;
    }
    return (long) (Integer.rotateLeft(p, 13) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Scales each of the first 32 values by a factor of 1 to 128 and divides by |x| + 1, with x
   * carried between elements.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int h = seed;
    int p = 645701572;
    int x = Integer.reverseBytes(h) ^ 0x267c9fc4;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // A fresh four-slot array is made for each element; all four terms are set before the loop
      // below subtracts each in order.
      int[] terms = new int[4];
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int twice = x + x;
      int t = twice ^ (p * seed ^ twice + seed);
      h = h + t + (t - h);
      int u = t - (p + t + (h + t) * 243) ^ h - h;
      terms[0] = u + bits;
      terms[1] = seed ^ h;
      int shift = bits & 0x1f;
      terms[2] = Integer.rotateRight(u, shift);
      terms[3] = p << shift;
      for (int k = 0; k < 4; k++) {
        u -= (terms[k] + h) * 713;
      }
      // Precedence makes this x = u - (rotateRight(u, seed & 0x1f) + ((bits | u) ^ (u & 0x3df))).
      x = u - (Integer.rotateRight(u, seed & 0x1f) + ((bits | u) ^ u & 0x3df));
      p += x >> (h & 0x1f);
      double factor = ((Integer.rotateLeft(p, 24) + x ^ h) & 0x7f) + 1.0;
      out[i] = arr[i] * factor / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Each out[i] is the XOR of the packed longs for elements 0 through i, so per-element values a,
   * b and c give a, a ^ b, a ^ b ^ c.
   */
  public long[] cumulativeLongs(int[] data) {
    int h = seed;
    int p = 645700892;
    int q = Integer.reverse(h) ^ 0x267c9d1c;
    int size = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[size];
    long acc = 0;
    for (int i = 0; i < size; i++) {
      int v = data[i];
      int t = p - ((h ^ h) + (h ^ v));
      int u = q - (((h | q) ^ h & 0xbd) - (h >>> (q & 0x1f)));
      // h | h is h, so branch is (h ^ (h & 0x11d)) & 3.
      int branch = ((h | h) ^ h & 0x11d) & 3;
      if (branch == 0) {
        t += h + h;
      } else if (branch == 1) {
        u += Integer.rotateRight(u, seed & 0x1f) + u * u;
      } else if (branch == 2) {
        h ^= h + v ^ h << (u & 0x1f);
      } else {
        h += (h | v) ^ h & 0x14b;
      }
      q = u ^ (h >> (u & 0x1f) ^ h * h);
      for (int k = 3; k >= 0; k--) {
        // Runs with k = 3, 2, 1, 0, updating h first each time; the k = 0 pass subtracts only q -
        // h from t.
        h = (h ^ v) + (seed + h) * 811;
        t -= h * k + (q - h);
      }
      p = t - (seed * q + ((h | h) ^ h & 0x53));
      acc ^= (long) (Integer.rotateLeft(p, 8) + q ^ h) << 32 ^ p & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one mixed int per element of the first 32, with h, p and x carried across elements.
   */
  public int[] mixIntArray(int[] arr) {
    int h = seed;
    int p = 645701119;
    int x = Integer.reverseBytes(h) ^ 0x267c9dff;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      for (int idx = 0; idx < 3; idx++) {
        h ^= x + x;
      }
      int y = x ^ p - seed;
      x = y ^ p - seed + (y ^ p);
      // The shift binds before &, so any shift of 2 or more gives branch 0; only p & 0x1f of 0 or
      // 1 can reach the other arms.
      int branch = x << (p & 0x1f) & 3;
      if (branch == 0) {
        p += (x + h) * 571;
      } else if (branch == 1) {
        h -= p + v;
      } else {
        // This arm covers branches 2 and 3: branch 2 XORs in x ^ h, and branch 3 XORs in (h * v) ^
        // (h + v).
        p ^= branch != 2 ? h * v ^ h + v : x ^ h;
      }
      p -= v + h;
      // lowestOneBit(h) ^ p ^ (p ^ h) simplifies to lowestOneBit(h) ^ h, so h becomes (h + that) ^
      // (x << (x & 0x1f)).
      h = h + (Integer.lowestOneBit(h) ^ p ^ (p ^ h)) ^ x << (x & 0x1f);
      out[i] = Integer.rotateLeft(p, 8) ^ h ^ x;
    }
    return out;
  }

  /**
   * Builds a running XOR of packed longs. Their high half mixes h and z from each element, and
   * their low half is always the bits of 645701054, so out[i]'s low half is that value after an
   * odd number of elements and 0 after an even number.
   */
  public long[] expandLongs(int[] data) {
    int h = seed;
    Integer.reverseBytes(h);
    int size = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[size];
    long acc = 0;
    for (int i = 0; i < size; i++) {
      int[] pts = new int[2];
      int v = data[i];
      Integer.bitCount(seed);
      // v enters only through z, which also feeds the high half of the packed value below.
      int z = (h + 645701054) * 675 + (v + 645701054);
      h += (0x267c9dbe | z) ^ 0xa4;
      pts[0] = h ^ 0x267c9dbe;
      pts[1] = Integer.lowestOneBit(h) ^ 0x267c9dbe;
      for (int k = 0; k < pts.length; k++) {
        // Both points are XORed into h with the same constant each time, so that constant cancels
        // over the two passes.
        h = h ^ pts[k] ^ 0x3de0a804;
      }
      acc ^= 645701054 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(645701054, 23) ^ h ^ z) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts the cut string's chars, in order, into 11 buckets, adding 1 to 4 per char.
   */
  public int[] histogramMod11(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    if (s == null) {
      s = "";
    }
    if (s.length() > 64) {
      s = s.substring(0, 64);
    }
    int[] hist = new int[11];
    int p = 645700744;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        p -= Integer.rotateLeft(p, seed & 0x1f) + (h ^ h);
        h += p - j;
      }
      int t = h - (h ^ p);
      h = t ^ ((t | p) ^ t & 0x3a3) + (p ^ p);
      p += h ^ p;
      // The char enters only as the shift of p here, and the result both picks the bucket and sets
      // the increment (ch2 & 3) + 1.
      int ch2 = (p >>> (ch & 0x1f)) + ((p | h) ^ p & 0x180);
      // Clearing the sign bit keeps the remainder in 0 to 10.
      int mod = ((Integer.rotateLeft(p, 13) ^ h ^ ch2) & 0x7fffffff) % 11;
      hist[mod] = hist[mod] + (ch2 & 3) + 1;
    }
    return hist;
  }

  /**
   * Splits the first 64 chars in order into runs that close when the low two bits of the mix are
   * clear; joining the runs gives the cut text.
   */
  public List<String> splitRuns(String text) {
    int h = seed;
    int p = 645701117;
    int q = Integer.reverseBytes(h) ^ 0x267c9dfd;
    if (text == null) {
      text = "";
    }
    if (text.length() > 64) {
      text = text.substring(0, 64);
    }
    List<String> runs = new ArrayList<String>();
    StringBuilder run = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      int t = h - (q >> (ch & 0x1f));
      for (int k = 0; k < 2; k++) {
        int rot;
        // Signed comparison of q, rotated right by k (0, then 1), against k.
        if (Integer.rotateRight(q, k & 0x1f) > k) {
          q = Integer.rotateLeft(t, p & 0x1f);
          rot = Integer.rotateLeft(t, t & 0x1f);
        } else {
          rot = Integer.rotateLeft(t, q & 0x1f);
        }
        q += rot;
      }
      for (int k = 0; k < 4; k++) {
        // p ^ p is zero, so this tests p < 0, and a negative p takes the first arm.
        if ((p ^ p) > p) {
          q -= t + p;
        } else {
          p += p + q;
        }
      }
      p += q * seed;
      h = t ^ (seed * p ^ t + t);
      run.append(ch);
      if (((Integer.rotateLeft(p, 1) ^ h ^ q) & 3) == 0) {
        runs.add(run.toString());
        run = new StringBuilder();
      }
    }
    if (run.length() > 0) {
      runs.add(run.toString());
    }
    return runs;
  }

  /**
   * Counts the first 32 items under keys made of the trimmed item plus a hex value from 0 to 1f,
   * with null items counted under the empty string plus that hex. Identical items at different
   * positions can get different hex parts and so land under different keys.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int h = seed;
    int p = 645701547;
    int q = Integer.reverse(h) ^ 0x267c9fab;
    int ct = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < ct; i++) {
      String it = items[i];
      if (it != null) {
        it.hashCode();
      }
      for (int rounds = 0; rounds < 4; rounds++) {
        // A rotation of p is compared with 23 on each of four passes, and p changes between
        // passes.
        if (Integer.rotateRight(p, q & 0x1f) != 23) {
          p ^= h - seed ^ Integer.rotateRight(q, h & 0x1f);
        } else {
          p -= Integer.reverse(p) ^ q;
        }
      }
      h = (h & 0x37a ^ (h | p)) + (p + seed) * 597;
      q = Integer.lowestOneBit(seed) ^ p;
      p += seed * h;
      String normalized = (it == null) ? "" : it.trim();
      // & 0x1f keeps 0 to 31, which toHexString writes as one or two lowercase hex digits: 5 gives
      // "5" and 26 gives "1a".
      String hex = Integer.toHexString((Integer.rotateLeft(p, 9) + q ^ h) & 0x1f);
      String key = normalized + hex;
      Integer cur = out.get(key);
      // A missing key counts as 0, so its first hit stores 1.
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, at most 32; each is the low eight bits of a mix of key, seed
   * and the bytes so far.
   */
  public byte[] xorBytes(byte[] data, int key) {
    int h = key ^ seed;
    int p = 645701127;
    int q = Integer.reverse(h) ^ 0x267c9e07;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      q += Integer.rotateLeft(q, seed & 0x1f);
      // b is a signed byte, so byte values 128 to 255 enter b * q as -128 to -1.
      h -= b * q;
      for (int k = 0; k < 4; k++) {
        if ((p ^ p) < 16) {
          h ^= p >>> (seed & 0x1f) ^ h >>> (q & 0x1f);
        } else {
          h += (p | q) ^ p & 0x152;
        }
      }
      int j = p + (Integer.rotateRight(p, seed & 0x1f) + seed * h);
      p = j - (h + j) * 721;
      // The cast to byte keeps only the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(p, 12) ^ h ^ q);
    }
    return out;
  }

  /**
   * out[i] is the running difference 0 - t0 - ... - ti of packed per-element longs, in wrapping
   * long arithmetic; terms a and b give -a, then -a - b.
   */
  public long[] accumulateLongs(int[] data) {
    int h = seed;
    Integer.reverse(h);
    int size = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[size];
    int z = 645700735;
    long acc = 0;
    for (int i = 0; i < size; i++) {
      int v = data[i];
      int zero = h - h;
      int j = zero + (zero >> (v & 0x1f) ^ zero * z);
      for (int k = 0; k < 4; k++) {
        // Each element advances h four steps of h = (h + seed) * 355.
        h = (h + seed) * 355;
        z = (seed + j) * 631;
      }
      // The whole packed value is subtracted: its high half comes from h and z, and its low half
      // is z unsigned.
      acc -= (long) (h ^ Integer.rotateLeft(z, 12) + (h - h ^ ((j | z) ^ z & 0xc0))) << 32 ^ z & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts the cut string's chars, in order, into three buckets; each char adds (q & 3) + 1, from
   * 1 to 4.
   */
  public int[] histogramMod3(String s) {
    int h = seed;
    int p = 645701006;
    int q = Integer.reverseBytes(h) ^ 0x267c9d8e;
    if (s == null) {
      s = "";
    }
    if (s.length() > 64) {
      s = s.substring(0, 64);
    }
    int[] hist = new int[3];
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      q -= p - p;
      for (int j = 0; j < 2; j++) {
        // (p + q) * 329 wraps before the signed comparison with q.
        if ((p + q) * 329 < q) {
          h = p * p;
        } else {
          p -= (h | q) ^ h & 0x336;
        }
      }
      Integer.rotateRight(q, h & 0x1f);
      int t = ((p | p) ^ p & 0x106) - (q - p);
      int u = t + (t + p);
      // & binds before ^, so the test is ((u & 0x22) ^ u) >= u, and ch enters q only when it
      // holds.
      if ((u & 0x22 ^ u) >= u) {
        q += ch ^ q;
      } else {
        u += u >> (q & 0x1f);
      }
      h = u + (q + p) * 809;
      int mod = ((Integer.rotateLeft(p, 8) ^ h ^ q) & 0x7fffffff) % 3;
      hist[mod] = hist[mod] + (q & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes a, b and seed into t, w and z, then XORs the gcd of |a| + (t & 0xFF) + 1 and |b| + (w &
   * 0xFF) + 1 with an int fold of t, w and z.
   */
  public long gcdLongMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 645701137;
    int z = Integer.reverse(x) ^ 0x267c9e11;
    for (int k = 0; k < 3; k++) {
      // seed * y wraps, and y can change in the second arm, so the next pass may take the other
      // arm.
      if (seed * y <= y) {
        x += z + a + (y + y);
      } else {
        y = (z + x) * 817;
      }
    }
    for (int k = 2; k >= 0; k--) {
      x -= x ^ a;
      z ^= seed * z ^ ((z | k) ^ z & 0x1be);
    }
    int t = x ^ (Integer.bitCount(x) ^ z) - (z + z) * 181;
    int u = y - (y + z ^ Integer.rotateLeft(t, seed & 0x1f));
    int w = u + ((t >> (z & 0x1f)) + (u + z) * 751) + (seed + t + Integer.rotateRight(t, t & 0x1f));
    // Both operands are at least 1 after widening, so the loop below never divides by zero and
    // always ends.
    long p = Math.abs((long) a) + (t & 0xFF) + 1L;
    long q = Math.abs((long) b) + (w & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int fold is sign-extended into the long, so a negative fold sets every upper bit.
    return p ^ (t ^ Integer.rotateLeft(w, 11) ^ z);
  }

  /**
   * Same contract as findLastIndex with a different mix: returns the last of the first 32
   * positions whose mixed value equals needle, or -1.
   */
  public int findLastIndexMixed(int[] data, int needle) {
    int h = seed ^ needle;
    int p = 645700779;
    int q = Integer.reverse(h) ^ 0x267c9cab;
    int size = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int i = 0; i < size; i++) {
      int value = data[i];
      int r = Integer.reverse(value) ^ q;
      q += Integer.reverseBytes(value) ^ p ^ r;
      int t = h + ((h | h) ^ h & 0x3b9) - Integer.rotateRight(p, seed & 0x1f);
      // q * q wraps, and only when it equals p is q reworked instead of p.
      if (q * q != p) {
        p = p + Integer.rotateRight(t, q & 0x1f) + (Integer.bitCount(seed) ^ t);
      } else {
        q -= (q + q) * 603;
      }
      Integer.reverse(q);
      Integer.rotateLeft(t, seed & 0x1f);
      Integer.rotateRight(p, q & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four passes of q = 2q - seed.
        q += q - seed;
      }
      p = t + t + (Integer.lowestOneBit(t) ^ q);
      h = t + (q + t) * 643;
      if ((Integer.rotateLeft(p, 5) - q ^ h) == needle) {
        // Later matches overwrite result, so the last match wins.
        result = i;
      }
    }
    return result;
  }

}
