/*
 * Computes deterministic scrambled values from ints, int pairs, int matrices, longs, doubles,
 * bytes, strings, string arrays and string maps. Each method keeps its own local int state and
 * updates it with additions, multiplications, XORs, shifts and rotations that wrap silently on
 * overflow. Every method builds part of that state from the seed field and reads it without ever
 * writing it, so calls are independent and can come in any order, while reassigning seed changes
 * all later results. Inputs are capped before mixing (32 array elements, 16 by 16 matrix cells, 64
 * characters, 64 sequence entries), and null arrays, strings and maps count as empty. Results come
 * back as plain or sorted arrays, longs packed from two 32-bit halves, chunks that keep the
 * scanned characters, count maps, or maps whose keys gain a hex suffix.
 */
package app.hash147;

import app.hash147.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility for mixing integers and strings into stable hashes.
 *
 * <p>The methods combine integer inputs and string characters into scrambled values using
 * rotations, multiplications and XOR operations.</p>
 *
 * <p>Note: This implementation has no cryptographic security guarantees.</p>
 */
public final class HashMixer {

  public final long salt;
  /**
   * Public and non-final, so any caller can reassign it between calls; every method below reads
   * its current value, so outputs for the same input differ once it changes.
   */
  public int seed;

  /**
   * Two instances built this way start with the same seed, so they return identical results for
   * identical inputs until one of them has its seed reassigned.
   */
  public HashMixer() {
    this.seed = 694817;
    this.salt = 750745193L;
  }

  /**
   * Mixes up to 32 integer values and returns the results sorted by the given flag.
   */
  public int[] mixIntsOrdered(int[] src, boolean ascending) {
    // m, a and b carry over from one element to the next, so each output depends on its own input
    // and on every earlier input in the array.
    int m = seed;
    int a = 750745614, b = Integer.reverse(m) ^ 0x2CBF780E;
    // A null array gives an empty result, and only the first 32 elements are mixed, so a
    // 40-element input yields a 32-element output.
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = src[i];
      // Java precedence groups this as (seed | b) ^ (b & 0x3C8) ^ (bitCount(m) ^ b), because &
      // binds tighter than ^, which binds tighter than |.
      a += (seed | b) ^ b & 0x3C8 ^ (Integer.bitCount(m) ^ b);
      int t = b + (b + x) * 631;
      for (int k = 0; k < 2; k++) {
        // Over the two rounds m becomes 2m - x and then 4m - 3x; for example m = 10 and x = 1
        // gives 19, then 37.
        m += m - x;
        // Masking with 0x1F keeps the rotation distance in 0..31, which covers every distinct
        // rotation of a 32-bit int.
        a ^= Integer.rotateRight(a, t & 0x1F) ^ (a + t) * 593;
      }
      b = t - (Integer.reverseBytes(m) ^ a);
      m = Integer.rotateLeft(b, x & 0x1F);
      for (int k = 0; k < 4; k++) {
        b ^= seed ^ m;
      }
      // Addition binds tighter than XOR, so this is (rotateLeft(a, 4) + b) ^ m.
      int val = Integer.rotateLeft(a, 4) + b ^ m;
      out[i] = val;
    }
    // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it into
    // slot i. Quadratic cost is bounded because n is at most 32. Example ascending [3, 1, 2]: pass
    // 0 swaps in 1 to give [1, 3, 2], pass 1 swaps in 2 to give [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int j = i;
      for (int k = i + 1; k < n; k++) {
        // The comparison is strict, so among equal values the first one found stays selected and
        // no needless swap happens.
        if (ascending ? out[k] < out[j] : out[k] > out[j]) j = k;
      }
      int t = out[i]; out[i] = out[j]; out[j] = t;
    }
    return out;
  }

  /**
   * Builds a long digest from a matrix of integers.
   */
  public long mixMatrixToLong(int[][] matrix) {
    // m, a and b carry across every cell in row-major order, so moving a value to another cell
    // changes the digest.
    int m = seed;
    int a = 750745433, b = Integer.bitCount(m) ^ 0x2CBF7759;
    // A null matrix mixes nothing. At most 16 rows and 16 columns per row are read, and null rows
    // are skipped without touching the state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int t;
        // Arithmetic shift by seed & 0x1F; the branch taken decides whether the cell value v feeds
        // into t.
        if (b >> (seed & 0x1F) != a) {
          m = Integer.rotateRight(b, a & 0x1F);
          t = a + ((b + a) * 743 + ((b | m) ^ b & 0x3C3));
        } else {
          t = (m + v) * 93;
        }
        // Parses as m ^ ((m + m) + (reverse(m) ^ m)), since + binds tighter than ^.
        int u = m ^ m + m + (Integer.reverse(m) ^ m);
        // u - u is zero, so the inner term reduces to lowestOneBit(t) ^ t, which is t with its
        // lowest set bit cleared; for t = 12 (binary 1100) that gives 8.
        m = u ^ (u - u ^ (Integer.lowestOneBit(t) ^ t));
        a = t - (b + b) ^ (v + b ^ (Integer.reverse(v) ^ b));
      }
    }
    // Packs two halves: the shifted expression fills the high 32 bits, and a masked with
    // 0xFFFFFFFFL fills the low 32 bits. The mask stops a negative a from sign-extending and
    // flipping the high half; for a = -1 the low half becomes 0xFFFFFFFF and the high half is left
    // as computed. An empty matrix returns a value fixed by seed alone.
    return (long) (Integer.rotateLeft(a, 27) - b ^ m) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Chunks a string based on transient mixing of characters.
   */
  public String[] splitChunks(String s) {
    int a = 750745749, b = Integer.reverseBytes(seed) ^ 0x2CBF7895;
    // Null is treated as an empty string, and only the first 64 characters are scanned; any
    // characters past that are not in the returned chunks.
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = text.charAt(i);
      // Unsigned shift, so shifted is never negative even when a is.
      int shifted = a >>> (b & 0x1F);
      int step;
      // The product may overflow and wrap, so this signed comparison picks a branch from the
      // wrapped value, not the true product.
      if ((a + c) * 351 > a) {
        a = (Integer.highestOneBit(b) ^ shifted) + ((shifted | shifted) ^ shifted & 0xD9);
        step = ((a | shifted) ^ a & 0x127) - (shifted >>> (a & 0x1F));
      } else {
        step = a * shifted + b * a ^ shifted;
      }
      int t = b ^ b * seed - (b + step) * 593;
      b = t - ((seed | step) ^ step & 0x160 ^ ((t | a) ^ t & 0x3D3));
      a += step ^ b;
      // The character is appended before the boundary test, so every chunk ends with the character
      // that closed it and no chunk is ever empty.
      sb.append((char) c);
      // A chunk closes whenever bit 1 of the mixed value is clear.
      if (((Integer.rotateLeft(a, 24) - b ^ step) & 2) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Flushes the open chunk, so joining the chunks in order gives back the scanned characters; an
    // empty input gives an empty array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Produces a sequence of accumulated long values.
   */
  public long[] accumulateLongs(int[] src) {
    // State carries across elements, so each packed value depends on all earlier inputs.
    int m = seed;
    int a = 750745264, b = Integer.reverse(m) ^ 0x2CBF76B0;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    // Running 64-bit total: out[i] is the sum of the packed values for elements 0..i, and long
    // overflow wraps silently.
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int x = src[i];
      int t = b - (a + x) * 373;
      // t & 0x38B ^ t is t with the bits of 0x38B cleared; t = 0x38B gives 0.
      if ((t & 0x38B ^ t) < a) {
        // Simplifies to m = 2m - x; for example m = 10 and x = 3 gives 17.
        m -= t - m - (t - x);
      } else {
        a += Integer.highestOneBit(a) ^ m;
      }
      int t1 = m ^ Integer.rotateLeft(m, t & 0x1F);
      int t2 = Integer.lowestOneBit(x) ^ a;
      b = t2 + (t + seed);
      int t3;
      if ((seed + a) * 577 <= a) {
        t3 = Integer.bitCount(x) ^ a ^ a;
        b = (b | t1) ^ b & 0x21E;
      } else {
        t3 = a - (t1 + b);
      }
      a = t3 ^ (t1 >>> (seed & 0x1F) ^ (t3 + t3) * 685);
      m = t1 ^ (a ^ t1) - (x + b) * 805;
      // Same packing as the other long results: high half from the rotated mix, low half from a
      // masked to 32 bits, then added to the total.
      acc += (long) (Integer.rotateLeft(a, 23) - b ^ m) << 32 ^ a & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters of a string together with a seed value.
   */
  public int hashStringSeeded(String s, int seedOverride) {
    // The caller's value is XORed with the seed field, so one string gives different hashes for
    // different overrides and for different instance seeds.
    int a = seedOverride ^ seed, b = Integer.reverseBytes(a) ^ 0x2CBF7933;
    int h = 750745907;
    // Null hashes like the empty string, and only the first 64 characters affect the result.
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    for (int i = 0; i < n; i++) {
      int c = u.charAt(i);
      for (int r = 4; r > 0; r--) {
        int w = a ^ (b - h ^ a * c);
        a = w ^ (w ^ (r - 1) ^ (h ^ h));
      }
      // Parses as h ^= (h + c) ^ (h >> (b & 0x1F)); the arithmetic shift copies the sign bit of a
      // negative h.
      h ^= h + c ^ h >> (b & 0x1F);
      b = b + b - b * a;
      int t = a - (b << (h & 0x1F));
      a = t + ((h + h) * 425 + (t - c));
    }
    return Integer.rotateLeft(h, 23) ^ a ^ b;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int indexOfMatch(int[] arr, int target) {
    // The state starts from target, so the mixed values each element is compared against change
    // with the target, not just with the element.
    int a = seed ^ target, b = Integer.bitCount(a) ^ 0x2CBF7861;
    int h = 750745697;
    // Only the first 32 elements are searched; a null array returns -1.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h + (a - x);
      // The branch is picked by comparing the input with the state, so equal inputs at different
      // positions can take different paths.
      if ((Integer.highestOneBit(b) ^ a) < x) {
        int u = a + (seed + t) * 885;
        a = u - ((Integer.reverseBytes(t) ^ u) + (t << (x & 0x1F)));
      } else {
        t ^= (b + a) * 515 ^ (Integer.reverse(t) ^ b);
      }
      a = a - (b * a + (t - a)) + (t - b ^ (Integer.lowestOneBit(seed) ^ t));
      for (int r = 3; r > 0; r--) {
        if (t >>> (a & 0x1F) < b) {
          t -= b - b;
        } else {
          a -= (Integer.reverseBytes(r) ^ b) - ((b | a) ^ b & 0x375);
        }
      }
      h = t - (seed + t);
      // A later match overwrites idx, so the last matching position wins; matches at 2 and 5
      // return 5, and no match leaves -1.
      if ((Integer.rotateLeft(h, 18) ^ a ^ b) == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes integers and returns a sorted array of results.
   */
  public int[] mixIntsSorted(int[] arr, boolean ascending) {
    int m = seed;
    int a = 750746028, b = Integer.reverseBytes(m) ^ 0x2CBF79AC;
    // Null gives an empty array; at most 32 elements are mixed and then sorted.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Parses as b - (reverseBytes(x) ^ b ^ (b * x)).
      int v = b - (Integer.reverseBytes(x) ^ b ^ b * x);
      // Parses as v ^ ((m - v) + (m + x)), since + and - bind tighter than ^.
      int acc = v ^ m - v + (m + x);
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(acc, a & 0x1F) <= m) {
          m ^= (m | acc) ^ m & 0xE1;
        } else {
          a -= a - k ^ Integer.rotateRight(a, seed & 0x1F);
        }
      }
      m += a + m;
      // True only when acc is positive and the shift a & 0x1F is nonzero: a positive value shifted
      // right by at least 1 shrinks, while zero stays equal and a negative value moves toward -1.
      if (acc >> (a & 0x1F) < acc) {
        m ^= (m ^ x) + (a - x);
        acc -= acc * m - (Integer.bitCount(m) ^ m);
      } else {
        a ^= acc - x ^ (acc + a) * 185;
      }
      b = acc - (m + m) * 231;
      a -= (a << (m & 0x1F)) + (a + b);
      int val = Integer.rotateLeft(a, 11) - b ^ m;
      out[i] = val;
    }
    // Same selection sort as mixIntsOrdered: ascending when the flag is true, descending
    // otherwise, with at most 32 values.
    for (int i = 0; i < n; i++) {
      int j = i;
      for (int k = i + 1; k < n; k++) {
        if (ascending ? out[k] < out[j] : out[k] > out[j]) j = k;
      }
      int t = out[i]; out[i] = out[j]; out[j] = t;
    }
    return out;
  }

  /**
   * Mixes a pair and folds in the greatest common divisor of two derived values.
   */
  public long mixPairWithModulo(int a, int b) {
    // Both arguments and the seed are folded into x, so swapping a and b leaves x unchanged,
    // though a is read again alone further down.
    int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x2CBF79D7;
    int shift = x & 0x1F;
    for (int i = 3; i > 0; i--) {
      // Three rounds: when the unsigned shift does not shrink y, y grows by a multiple of itself;
      // otherwise it grows by the constant plus i and a rotation of x.
      y += y >>> shift >= y ? y * 750746071 : 750746071 + i + Integer.rotateRight(x, i & 0x1F);
    }
    int p = x + Integer.rotateRight(750746071, shift);
    int q = 0x2CBF79D7 ^ Integer.rotateRight(750746071, p & 0x1F);
    // Under wrapping arithmetic q - (q + p) equals -p.
    int r = q - (q + p);
    int u = p + (p ^ y ^ r + a);
    int w = r - (u + y);
    // abs is taken on the widened long, so Integer.MIN_VALUE becomes 2147483648 instead of staying
    // negative. Adding a low byte plus 1 keeps both operands at least 1, so the gcd below is
    // always positive.
    long a1 = Math.abs((long) a) + (u & 0xFF) + 1L, b1 = Math.abs((long) b) + (w & 0xFF) + 1L;
    // Euclid's algorithm ends with a1 holding the gcd; a1 = 12, b1 = 18 goes (18, 12), (12, 6),
    // (6, 0) and yields 6.
    while (b1 != 0) { long t = a1 % b1; a1 = b1; b1 = t; }
    // The int term is sign-extended to long before being XORed with the gcd, so a negative term
    // sets all 32 high bits.
    return a1 ^ (u ^ Integer.rotateLeft(w, 29) - y);
  }

  /**
   * Hashes a string scanning in reverse order.
   */
  public int hashStringReversed(String s, int seedOverride) {
    int a = seedOverride ^ seed, b = Integer.reverseBytes(a) ^ 0x2CBF7A1F;
    int h = 750746143;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    for (int i = 0; i < n; i++) {
      // Reads indices n-1 down to 0, so only the first 64 characters count and they are fed last
      // to first; "abc" feeds c, b, a.
      int c = u.charAt(n - 1 - i);
      // (h | h) ^ h & 0x30 is h with bits 0x30 cleared, because & binds before ^.
      int t = a ^ ((a + a) * 969 ^ ((h | h) ^ h & 0x30));
      a = t + b + Integer.rotateLeft(b, c & 0x1F) + t;
      h += (h ^ c) + (h + seed);
      int w = b + (b ^ seed);
      // Parses as w - (rotateRight(w, seed & 0x1F) ^ (w >>> (w & 0x1F))).
      b = w - (Integer.rotateRight(w, seed & 0x1F) ^ w >>> (w & 0x1F));
      // Four rounds; each either multiplies b by h or pulls a seed-derived term out of h,
      // depending on how h + k compares with a.
      for (int k = 4; k > 0; k--) {
        if (h + k <= a) {
          b *= h;
        } else {
          h -= (seed + a) * 951 ^ h * seed;
        }
      }
    }
    int r = Integer.rotateLeft(h, 29) + b;
    return r ^ a;
  }

  /**
   * Performs a multi-step GCD style mixing yielding a long.
   */
  public long gcdMixLong(int x, int y) {
    // Inputs and seed meet by XOR, so x and y are symmetric here, though each is read again alone
    // later.
    int acc = x ^ y ^ seed;
    // k depends on acc only through its bit count, 0..32.
    int k = Integer.bitCount(acc) ^ 0x2CBF7819;
    int kr = 0x2CBF7819 ^ Integer.rotateLeft(k, 25);
    // Three rounds, r = 2, 1, 0; r enters only in the else branch.
    for (int r = 2; r >= 0; r--) {
      if (kr - k < 19) {
        acc += k ^ x ^ (k ^ kr);
      } else {
        acc = (acc & 0x384 ^ (acc | r)) + ((k | r) ^ k & 0x3C4);
      }
    }
    int p = k * acc;
    int m = p ^ Integer.reverse(p) ^ kr;
    int d = m - m;
    // Masking with 3 keeps the low two bits of the wrapped product, choosing one of cases 0 to 3.
    switch ((seed + acc) * 81 & 3) {
      case 0:
        acc = (acc ^ m) - (m + m) * 979;
        break;
      case 1:
        d += acc * acc + Integer.rotateLeft(acc, acc & 0x1F);
        break;
      case 2:
        acc += acc - acc + (m << (x & 0x1F));
        break;
      case 3:
        d ^= Integer.highestOneBit(m) ^ acc ^ ((m | x) ^ m & 0x128);
        break;
      default:
        m -= Integer.rotateRight(m, m & 0x1F) - (d - d);
        break;
    }
    // Same guard as mixPairWithModulo: long abs plus a low byte plus 1 keeps both operands at
    // least 1 before Euclid.
    long a0 = Math.abs((long) x) + (acc & 0xFF) + 1L, b0 = Math.abs((long) y) + (m & 0xFF) + 1L, t;
    while (b0 != 0) { t = a0 % b0; a0 = b0; b0 = t; }
    // The int term is sign-extended to long before the XOR, so its sign fills the high 32 bits.
    return a0 ^ (acc ^ Integer.rotateLeft(m, 30) - d);
  }

  /**
   * Splits a string into tokens, scanning it in reverse order.
   */
  public List<String> splitWords(String s) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2CBF7A21;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The string is scanned backwards, so each token holds its characters in reverse; if "abc"
      // stays one token the list holds "cba".
      int c = u.charAt(n - 1 - i);
      int t = a + b ^ (a + c) * 7;
      a ^= (seed + t) * 429;
      b ^= (b + t) * 631;
      if (Integer.rotateRight(b, 1) >= 1) {
        t ^= Integer.rotateRight(a, t & 0x1F) + (seed + a);
      } else {
        a = t - t * b;
      }
      sb.append((char) c);
      // A token closes when bit 2 of the mixed value is clear; the flush after the loop keeps the
      // final partial token.
      if (((Integer.rotateLeft(t, 15) ^ a ^ b) & 4) == 0) {
        res.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) res.add(sb.toString());
    return res;
  }

  /**
   * Aggregates hashed tokens into a map of counts.
   */
  public Map<String, Integer> countTrimmedHashes(String[] arr) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2CBF7879;
    // Only the first 32 elements are counted; null elements hash as 0 and add an empty base before
    // the suffix.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int x = s == null ? 0 : s.hashCode();
      int r = b * b ^ (b ^ a);
      // The low two bits of r ^ b choose one of cases 0 to 3.
      switch ((r ^ b) & 3) {
        case 0: b ^= Integer.reverseBytes(x); break;
        case 1: r -= r * x; break;
        case 2: b ^= Integer.bitCount(seed) ^ a; break;
        case 3: b ^= r - seed; break;
        default: b ^= (a ^ x) + (b << (x & 0x1F)); break;
      }
      a -= (r + x) * 753 ^ Integer.rotateRight(b, seed & 0x1F);
      // Parses as (b + (r * x - (seed ^ a))) >> (x & 0x1F), so the whole sum is shifted
      // arithmetically.
      b = b + (r * x - (seed ^ a)) >> (x & 0x1F);
      // The suffix is 0..31 in hex, one or two digits, so unrelated tokens can share a key: "a"
      // with suffix 31 and "a1" with suffix 15 both give "a1f" and are counted together.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(r, 30) ^ a ^ b) & 0x1F);
      // Increments the count, starting at 1 for a new key; LinkedHashMap keeps keys in
      // first-insertion order.
      map.put(key, map.getOrDefault(key, 0) + 1);
    }
    return map;
  }

  /**
   * Transforms map entries by hashing key strings with a prefix.
   */
  public Map<String, String> remapEntriesWithPrefix(Map<String, String> in, String prefix) {
    int a = seed, b = Integer.reverse(a) ^ 0x2CBF7749;
    int h = 750745417;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map; otherwise the result is a new LinkedHashMap filled in the
    // input's iteration order.
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // A null key becomes the text "null", which can collide with a real "null" key before the
      // suffix is added.
      String k = e.getKey() == null ? "null" : e.getKey().toString();
      int hc = k.hashCode();
      // State carries from entry to entry, so one key gets a different suffix depending on its
      // position in the iteration.
      b += h + a;
      int t = a ^ b * seed - Integer.rotateLeft(b, seed & 0x1F);
      int sh = b & 0x1F;
      Integer.rotateLeft(b, sh);
      for (int i = 0; i < 3; i++) {
        h = h & 0x14E ^ (h | b);
      }
      a = t - ((b >> sh) + t * h);
      h = (h ^ (hc ^ a) - (seed ^ h)) - (((a | a) ^ a & 0x11D) + (b ^ b));
      // The new key is prefix + key + unsigned hex of the mix (1 to 8 digits). String.valueOf
      // turns a null value into "null". If two entries build the same key, the later put replaces
      // the earlier value.
      out.put(px + k + Integer.toHexString(Integer.rotateLeft(h, 26) + b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits a string into groups based on a rolling hash condition.
   */
  public List<String> splitGroups(String s) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2CBF76BC;
    int h = 750745276;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = u.charAt(i);
      // h, a and b carry across characters, so each group boundary depends on all earlier
      // characters.
      int t = (h + (h - a ^ h + h) ^ seed) - b * a;
      int w = b + (seed * b - (Integer.reverse(t) ^ a));
      b = w ^ (Integer.reverseBytes(c) ^ w);
      for (int k = 0; k < 3; k++) {
        a = (a + b) * 559;
        b += t + k - (Integer.reverseBytes(b) ^ t);
      }
      h = t + (a + c - (b + t) * 543);
      // Both parts are subtracted from h, each XORed with a, in the loop below.
      int[] parts = {a - c, Integer.bitCount(h) ^ b};
      for (int k = 0; k < 2; k++) {
        h -= parts[k] ^ a;
      }
      sb.append((char) c);
      // A group closes only when bits 1 and 2 of the mix are both clear; groups keep forward
      // character order.
      if (((Integer.rotateLeft(h, 27) ^ a ^ b) & 6) == 0) {
        res.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) res.add(sb.toString());
    return res;
  }

  /**
   * Copies map entries under prefixed, hashed keys.
   */
  public Map<String, String> remapEntriesMixed(Map<String, String> in, String prefix) {
    // Each entry goes through the same steps: two rounds on a, a branch on h against a, then new
    // h, a and b that feed the key suffix.
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2CBF799D;
    int h = 750746013;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = e.getKey() == null ? "null" : e.getKey().toString();
      int hc = k.hashCode();
      for (int i = 0; i < 2; i++) {
        if (((b | b) ^ b & 0x2ED) > b) {
          int z = b - b;
          a = z + z;
        } else {
          a ^= Integer.rotateRight(a, seed & 0x1F);
        }
      }
      int t = h ^ a;
      int w;
      if (h - a <= a) {
        w = t - Integer.rotateLeft(t, seed & 0x1F);
        a *= h;
      } else {
        w = t ^ (seed ^ h) - ((h | h) ^ h & 0x1A7);
      }
      // Equals h = 1519 * h under wrapping arithmetic; h = 1 becomes 1519.
      h += (h + h) * 759;
      a ^= w - seed - (a >>> (hc & 0x1F));
      b = w + ((w | a) ^ w & 0x1AC);
      // Same key layout as remapEntriesWithPrefix: prefix, key text, unsigned hex suffix;
      // colliding keys keep the last value.
      out.put(px + k + Integer.toHexString(Integer.rotateLeft(h, 16) - b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits a string into chunks iterating in reverse.
   */
  public String[] splitReversedChunks(String s) {
    int a = seed, b = Integer.reverse(a) ^ 0x2CBF77A1;
    int h = 750745505;
    String s1 = s == null ? "" : s;
    int n = Math.min(s1.length(), 64);
    List<String> tmp = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Scans backwards from index n-1, so chunks hold characters in reverse of the input.
      int c = s1.charAt(n - 1 - i);
      int t = h ^ h * h;
      // Four rounds; the arithmetic shift of a by b & 0x1F decides whether t or b changes.
      for (int k = 4; k > 0; k--) {
        if (a >> (b & 0x1F) != 7) {
          t += (a + t) * 677 ^ (a ^ t);
        } else {
          b += t * a;
        }
      }
      int w = t ^ (Integer.bitCount(t) ^ t) + Integer.rotateRight(a, b & 0x1F);
      int z = a + b * a;
      b = z ^ z;
      a = z ^ ((w | z) ^ w & 0x37F) - (seed + w) * 599;
      h = w - a * a;
      sb.append((char) c);
      // A chunk closes when bit 2 of the mix is clear; the flush after the loop keeps any
      // remainder.
      if (((Integer.rotateLeft(h, 1) ^ a ^ b) & 4) == 0) {
        tmp.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) tmp.add(sb.toString());
    return tmp.toArray(new String[0]);
  }

  /**
   * Produces mixed integers from a running state.
   */
  public int[] mixIntsRunning(int[] arr) {
    int m = seed;
    int a = 750745733, b = Integer.reverseBytes(m) ^ 0x2CBF7885;
    // Null gives an empty array; at most 32 outputs, each depending on all earlier inputs through
    // m, a and b.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // sh is computed once from a before a changes, so both rotations of a in this step use the
      // same distance.
      int sh = a & 0x1F;
      int v = b - (Integer.rotateLeft(a, sh) ^ b - x);
      int w = a + x;
      int t = v - (v * x ^ w);
      m += w - ((t | m) ^ t & 0xDE);
      // lowestOneBit(m) ^ t equals m only when t equals m with its lowest set bit removed;
      // otherwise a and t are remixed.
      if ((Integer.lowestOneBit(m) ^ t) != m) {
        a ^= t - a;
        t = (t + m) * 399 ^ (t + x) * 739;
      } else {
        m -= Integer.rotateLeft(a, sh);
      }
      Integer.reverseBytes(a);
      for (int k = 0; k < 2; k++) {
        a ^= t - seed + (t ^ a);
      }
      int d = m - seed;
      // Parses as (t ^ (bitCount(x) ^ t ^ d)) + seed - rotateLeft(a, m & 0x1F).
      b = (t ^ (Integer.bitCount(x) ^ t ^ d)) + seed - Integer.rotateLeft(a, m & 0x1F);
      int val = Integer.rotateLeft(a, 3) + b ^ m;
      res[i] = val;
    }
    return res;
  }

  /**
   * Scales doubles using a mixed hashing step.
   */
  public double[] scaleDoubles(double[] arr) {
    // a, b and m evolve with position only, so the scale factor depends on the element's index and
    // the seed, not on its value.
    int m = seed;
    int a = 750746121, b = Integer.reverseBytes(m) ^ 0x2CBF7A09;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double x = arr[i];
      Double.doubleToLongBits(x);
      b -= m ^ m;
      a = (a ^ (b + b ^ (Integer.lowestOneBit(seed) ^ a))) - (b << (seed & 0x1F));
      for (int k = 3; k > 0; k--) {
        a -= (Integer.reverse(seed) ^ a) - Integer.rotateRight(a, a & 0x1F);
        // When seed & 0x1F is 0 the shift is zero and b ^= b sets b to 0.
        b ^= b >>> (seed & 0x1F);
      }
      // The multiplier is 1..128 (7 masked bits plus 1), and the divisor |b| + 1 is at least 1, so
      // each output keeps the sign of x and its size is at most 128 times |x|. b is cast to double
      // before abs, so Integer.MIN_VALUE gives 2147483648.0. NaN stays NaN and infinities keep
      // their sign.
      out[i] = x * (((Integer.rotateLeft(a, 2) + b ^ m) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Generates a sequence of up to 64 mixed 64-bit values.
   */
  public List<Long> longSequence(int n) {
    // The requested length is XORed into the start state, so n = 3 and n = 4 start from different
    // states rather than sharing a prefix.
    int a = seed ^ n, b = Integer.reverseBytes(a) ^ 0x2CBF76D9;
    List<Long> seqList = new ArrayList<>();
    // The length is clamped to 0..64: a negative n gives an empty list and n = 100 gives 64
    // entries.
    int sz = Math.min(64, Math.max(0, n));
    for (int z = 0; z < sz; z++) {
      int x = b - (Integer.bitCount(seed) ^ b);
      int y = (x + z) * 177;
      // Parses as (a - z) & 3, choosing a case from the low two bits; only the default case
      // touches a.
      switch (a - z & 3) {
        case 0: y -= Integer.reverse(z) ^ x; break;
        case 1: x -= (x | x) ^ x & 0x2FE; break;
        case 2: x += a * a ^ ((x | a) ^ x & 0xFA); break;
        default: a ^= x - x; break;
      }
      int w = x - ((x | z) ^ x & 0x1C4);
      int t;
      if ((Integer.reverseBytes(seed) ^ y) <= z) {
        t = (w + seed) * 399 + (a + seed);
        w -= seed + t;
      } else {
        t = y * z + (w << (w & 0x1F));
      }
      b = w - (seed * y - (y + y));
      a = b + t;
      // High half from the rotated mix, low half from y masked to 32 bits so its sign cannot spill
      // into the high half.
      seqList.add((long) (Integer.rotateLeft(y, 23) ^ a ^ b) << 32 ^ y & 0xFFFFFFFFL);
    }
    return seqList;
  }

  /**
   * Builds token counts after mixing arrays of strings.
   */
  public Map<String, Integer> countTokenHashes(String[] arr) {
    // a, b and h are updated each element from their own values and seed, and the suffix they
    // produce is added to the trimmed text.
    int a = seed, b = Integer.reverse(a) ^ 0x2CBF7813;
    int h = 750745619;
    // Only the first 32 strings are counted; null strings add an empty base before the suffix.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      // Three rounds alternately move h by a - seed and fold a rotation of b into a.
      for (int k = 3; k > 0; k--) {
        h += a - seed;
        a ^= Integer.rotateLeft(b, h & 0x1F) + (h ^ h);
      }
      for (int k = 0; k < 2; k++) {
        b -= Integer.rotateRight(h, a & 0x1F) ^ (seed + a) * 707;
      }
      Integer.rotateRight(a, b & 0x1F);
      a = (h + h) * 965;
      h += b * h;
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 20) ^ a ^ b) & 0x1F);
      // Counts start at 1; equal keys, after trimming and suffixing, share one count in first-seen
      // order.
      map.put(key, map.getOrDefault(key, 0) + 1);
    }
    return map;
  }

  /**
   * Similar to longSequence but with an alternate mixer.
   */
  public List<Long> longSequenceMixed(int n) {
    // Same clamp as longSequence, but here n also enters the start state through a and, via
    // reverse, through b.
    int a = seed ^ n, b = Integer.reverse(a) ^ 0x2CBF772C;
    int h = 750745388;
    List<Long> seqList = new ArrayList<>();
    int sz = Math.min(64, Math.max(0, n));
    for (int i = 0; i < sz; i++) {
      // z counts down from sz - 1 to 0 while i counts up, so the first entry uses the largest z.
      int z = sz - 1 - i;
      // All four parts are XORed into b, each byte-reversed and combined with h.
      int[] parts = {(b + a) * 967, a + a, a * a, a * a};
      for (int k = 0; k < 4; k++) {
        b ^= Integer.reverseBytes(parts[k]) ^ h;
      }
      int t = b * seed;
      int w = h + ((t | z) ^ t & 0x2F2 ^ (t ^ z));
      b = t + (t + w) * 75;
      h = w + ((w >>> (z & 0x1F)) - (seed + w)) - (b + a);
      // High half from the rotated mix, low half from h masked to 32 bits.
      seqList.add((long) (Integer.rotateLeft(h, 6) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL);
    }
    return seqList;
  }

  /**
   * Mixes a single integer.
   */
  public int mixInt(int v) {
    // Folds seed into the input first, so the same v gives a different result when seed differs.
    int a = v ^ seed;
    int h = 750745931;
    int b = (Integer.reverse(a) ^ 0x2CBF794B) - (1501491531 + seed);
    int t = b + ((seed + a) * 665 ^ (b ^ a));
    // The loop body runs exactly once, with k = 1.
    for (int k = 1; k > 0; k--) {
      int w = ((seed | t) ^ t & 0x15C) + (h + h);
      h = w - ((Integer.reverse(w) ^ t) - Integer.rotateRight(t, w & 0x1F));
    }
    // Parses as (((t ^ (t * t - (a << (t & 0x1F)))) + h) * 515) ^ rotateLeft(h, seed & 0x1F).
    int es = ((t ^ t * t - (a << (t & 0x1F))) + h) * 515 ^ Integer.rotateLeft(h, seed & 0x1F);
    // Parses as a ^ (rotateLeft(h, 7) + es).
    return a ^ Integer.rotateLeft(h, 7) + es;
  }

  /**
   * Performs a folding hash across a string.
   */
  public int hashStringFolded(String s, int seedOverride) {
    // As in hashStringSeeded, the override is XORed with seed; null is hashed like the empty
    // string and only 64 characters count.
    int a = seedOverride ^ seed, b = Integer.reverseBytes(a) ^ 0x2CBF768C;
    int h = 750745228;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    for (int i = 0; i < n; i++) {
      int c = u.charAt(i);
      int t;
      // The branch compares a wrapped multiple of a with h, so which formula sets t depends on the
      // state and on no character.
      if ((a + a) * 911 >= h) {
        t = h + ((a + h | h) ^ h & 0x389);
      } else {
        t = h ^ Integer.rotateRight(a, a & 0x1F);
      }
      Integer.rotateRight(seed * b, c & 0x1F);
      a = Integer.reverse(seed) ^ t;
      // Parses as t ^ (((seed + a) * 119) ^ (b * t)).
      h = t ^ ((seed + a) * 119 ^ b * t);
      for (int r = 2; r > 0; r--) {
        b = b ^ a ^ (b ^ h);
      }
      b -= (seed + b) * 299;
    }
    return Integer.rotateLeft(h, 15) ^ a ^ b;
  }

  /**
   * Mixes a single integer with the seed.
   */
  public int mixScalar(int v) {
    // The two inputs meet first through the bit count of seed ^ v, a value 0..32, and v is added
    // in directly on the next line.
    int acc = Integer.bitCount(seed ^ v) ^ 0x2CBF77CF;
    int z = 750745551 + (acc + v) * 693;
    // The second term, (z | z) ^ z & 0x1D, is z with bits 0x1D cleared.
    int w = ((v | z) ^ z & 0x108) + ((z | z) ^ z & 0x1D);
    int d = acc - (Integer.rotateLeft(z, seed & 0x1F) + Integer.rotateRight(z, w & 0x1F));
    int e = z - w * z;
    // Parses as w ^ (rotateLeft(...) - d): the rotated value has d subtracted before the XOR.
    return w ^ Integer.rotateLeft((e & 0x126 ^ (e | seed)) - (seed + w) * 531, 23) - d;
  }

  /**
   * Copies map entries under prefixed, hashed keys.
   */
  public Map<String, String> remapValuesWithPrefix(Map<String, String> in, String prefix) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2CBF7757;
    int h = 750745431;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty LinkedHashMap; otherwise entries follow the input's iteration
    // order.
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = e.getKey() == null ? "null" : e.getKey().toString();
      // The key's String hashCode is the only part of the entry that feeds the mix; the value is
      // copied as text.
      int x = k.hashCode();
      int t = a - (Integer.rotateLeft(b, seed & 0x1F) + ((h | x) ^ h & 0x360));
      int w = t - ((b | t) ^ b & 0x2FF);
      int z = h ^ (h + b) * 765 - w * w;
      // Four rounds add the product z * w into b.
      for (int r = 4; r > 0; r--) {
        b += z * w;
        z ^= z ^ w;
      }
      h = z - (b - seed);
      a = w - ((w << (seed & 0x1F)) - (seed + w) * 741);
      // The branch compares against the key hash x, so the key's bit pattern picks whether a or b
      // is remixed.
      if ((Integer.bitCount(x) ^ h) == x) {
        int y = a + ((h | x) ^ h & 0x20C);
        a = y - (x + y);
      } else {
        b = ((b | a) ^ b & 0x34D) + Integer.rotateLeft(b, h & 0x1F);
      }
      // toHexString is unsigned, so negative mixes print as eight hex digits with no minus sign.
      String hex = Integer.toHexString(Integer.rotateLeft(h, 8) + b ^ a);
      String composite = px + k + hex;
      // Keys that collide after the suffix is added keep only the last value put.
      out.put(composite, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Distributes characters into seven weighted buckets.
   */
  public int[] bucketCounts(String s) {
    int m = seed;
    // m, a and b carry across characters, so a character's bucket depends on what came before it.
    int a = 750745363, b = Integer.reverse(m) ^ 0x2CBF7713;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    // Seven counters, all zero; an empty or null string returns them unchanged.
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      int c = u.charAt(i);
      int rot;
      // The branch decides whether the rotation comes from b or from (b + c) * 843, and whether a
      // changes.
      if ((Integer.bitCount(a) ^ a) >= a) {
        rot = Integer.rotateRight(b, c & 0x1F);
        a -= Integer.rotateRight(m, a & 0x1F);
      } else {
        rot = (b + c) * 843;
      }
      int t = rot ^ rot - rot - (m ^ m);
      int w = (Integer.bitCount(c) ^ t) - (t - c);
      int z = w >>> (c & 0x1F);
      m = z + ((a ^ z) + ((z | a) ^ z & 0x1EE));
      b = w ^ (w + w) * 131;
      // Masking with 0x7FFFFFFF clears the sign bit, so % 7 gives 0..6 and never a negative index.
      // Each character adds (b & 3) + 1, a weight of 1 to 4, so the bucket total lies between n
      // and 4n; b & 3 == 2 adds 3.
      buckets[((Integer.rotateLeft(a, 20) + b ^ m) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Uses shifting to mix integers.
   */
  public int[] mixIntsState(int[] arr) {
    int m = seed;
    int a = 750745997, b = Integer.bitCount(m) ^ 0x2CBF798D;
    // Null gives an empty array; at most 32 outputs, with state carried across elements.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Arithmetic shift: a negative b keeps its sign as it shifts.
      int t = a + (b >> (seed & 0x1F));
      m += t;
      b ^= (m + t) * 827 ^ t + t;
      // Parses as t ^ ((t >>> (x & 0x1F)) - rotateLeft(t, seed & 0x1F)); x chooses only the shift
      // distance.
      int w = t ^ (t >>> (x & 0x1F)) - Integer.rotateLeft(t, seed & 0x1F);
      a = w + (Integer.reverseBytes(w) ^ m);
      // Parses as (rotateLeft(a, 30) + b) ^ m.
      out[i] = Integer.rotateLeft(a, 30) + b ^ m;
    }
    return out;
  }

  /**
   * Folds array of longs into a hash mix.
   */
  public long foldLongs(long[] arr) {
    int m = seed;
    int a = 750745970, b = Integer.reverseBytes(m) ^ 0x2CBF7972;
    // Only arr[0..31] are read; j starts at n - 1, so they are folded last to first, and length 3
    // visits 2, 1, 0.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0, j = n - 1; i < n; i++, j--) {
      long x = arr[j];
      // Folds 64 bits to 32 as high half XOR low half; 0x0000000100000002L gives 3.
      int v = (int) (x ^ x >>> 32);
      int t = b ^ (Integer.reverseBytes(b) ^ b);
      a += (a + v) * 423;
      // Parses as (t - m) & 3, the low two bits choosing a case.
      switch (t - m & 3) {
        case 0: t += (t + a) * 567 - (m >> (v & 0x1F)); break;
        case 1: t -= (seed + m) * 905; break;
        case 2: a += Integer.bitCount(v) ^ a; break;
        case 3: m ^= m - a; break;
        default: a += Integer.rotateRight(m, t & 0x1F) ^ m - seed; break;
      }
      b = t - (Integer.lowestOneBit(m) ^ t) + ((seed | m) ^ m & 0x28);
    }
    // High half from the rotated mix, low half from a masked to 32 bits; an empty or null array
    // returns a value fixed by seed.
    return (long) (Integer.rotateLeft(a, 10) + b ^ m) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Mixes integers with a chained transformation.
   */
  public int[] mixIntsChained(int[] arr) {
    int m = seed;
    int a = 750745678, b = Integer.reverse(m) ^ 0x2CBF784E;
    // Null gives an empty array; at most 32 outputs, each depending on earlier elements through a,
    // b and m.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = (b >> (seed & 0x1F)) - (Integer.reverse(seed) ^ a);
      a ^= t * t;
      // The branch is picked by whether a ^ t equals the input; most inputs take the first path,
      // which mixes m into a and b.
      if ((a ^ t) != x) {
        int d = a - seed;
        int twice = m + m;
        a ^= d + twice;
        b = t ^ twice * 359;
      } else {
        b = t - ((seed | m) ^ m & 0xD5);
      }
      // highestOneBit keeps only the top set bit of m: 0 for 0, Integer.MIN_VALUE for any negative
      // m.
      m = Integer.highestOneBit(m) ^ a;
      int val = Integer.rotateLeft(a, 12) + b ^ m;
      out[i] = val;
    }
    return out;
  }

  /**
   * XORs bytes with successive hash state.
   */
  public byte[] xorScrambleBytes(byte[] arr, int seedOverride) {
    int a = seedOverride ^ seed, b = 0x2CBF77FC ^ Integer.reverse(a);
    // Output length is min(length, 32); a null array gives an empty array.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended when used as an int, so (byte) 0x80 enters the mix as -128.
      byte x = arr[i];
      int t = b ^ a + a;
      // Parses as x ^ t ^ ((t + a) * 709) ^ ((a & 0x1B7) ^ a).
      int w = x ^ t ^ (t + a) * 709 ^ (a & 0x1B7 ^ a);
      b = t >> (t & 0x1F) ^ w + a;
      int z = a ^ (b + w) * 909;
      a = z - Integer.rotateLeft(b, z & 0x1F);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(((b | seed) ^ b & 0x1D7) + (w - seed), 26) ^ a ^ b);
    }
    return out;
  }

  /**
   * Produces a folded mix of pairs.
   */
  public int mixPairFolded(int a, int b) {
    // Inputs and seed meet by XOR, then a is read again alone, so swapping a and b can change the
    // result.
    int acc = b ^ a ^ seed;
    int y = 750745318;
    int n = Integer.bitCount(acc) ^ 0x2CBF76E6;
    // Two rounds: when the unsigned shift of acc is below 27, y + n is added to acc; otherwise
    // bits of n are XORed into y.
    for (int i = 2; i > 0; i--) {
      if (acc >>> (n & 0x1F) < 27) {
        acc += y + n;
      } else {
        y ^= (n | n) ^ n & 0x328;
      }
    }
    // Parses as acc ^ (((n | a) ^ (n & 0x146)) + n * y).
    int p = acc ^ ((n | a) ^ n & 0x146) + n * y;
    int q = n + ((y + y) * 961 + (Integer.bitCount(a) ^ y));
    int r = p - p + (y + q);
    int s = p ^ ((r | p) ^ r & 0x141);
    int t = r + ((Integer.reverseBytes(s) ^ q) + Integer.rotateLeft(q, r & 0x1F));
    int offset = (t & 0x2CE ^ t) - (t ^ q);
    // Parses as s ^ (rotateLeft(offset, 30) + (a * offset - (q - q))), and q - q is zero.
    return s ^ Integer.rotateLeft(offset, 30) + (a * offset - (q - q));
  }

  /**
   * Iterates over two inputs to build a scrambled result.
   */
  public int mixPairLoop(int a, int b) {
    int acc = a ^ b ^ seed;
    int y = Integer.reverseBytes(acc) ^ 0x2CBF7886;
    // Equals 750745734 * (1 - y) under wrapping arithmetic; y = 1 gives 0.
    int n = 750745734 - 750745734 * y;
    n = n ^ ((y | n) ^ y & 0x41);
    // The loop body runs once.
    for (int i = 1; i > 0; i--) {
      if (n >>> (acc & 0x1F) == y) {
        acc += (y + acc) * 607 ^ y - n;
      } else {
        n ^= n - y;
      }
    }
    // Rotation distances come from y and acc, masked to 0..31.
    int rot = n + (Integer.rotateRight(acc, y & 0x1F) + Integer.rotateLeft(n, acc & 0x1F));
    int z = y ^ Integer.rotateRight(y, seed & 0x1F) - ((seed | acc) ^ acc & 0x8A) ^ rot + 1;
    // XOR of three terms, so the result does not depend on their order.
    return acc ^ Integer.rotateLeft(rot, 9) ^ z;
  }

  /**
   * Folds a matrix of integers into a long.
   */
  public long mixMatrixFolded(int[][] matrix) {
    int acc = seed, u = Integer.bitCount(acc) ^ 0x2CBF774F;
    // A null matrix mixes nothing; at most 16 by 16 cells are read and null rows are skipped.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int k = 0; k < cols; k++) {
        int v = matrix[i][k];
        int sh = acc & 0x1F;
        // sh comes from acc before it changes, so both shifts of the constant use the same
        // distance.
        int t = (750745423 >> sh) + (750745423 << sh) - ((acc ^ 0x2CBF774F) - (acc >>> sh));
        int sq = acc ^ acc * acc;
        u = t - (sq << (t & 0x1F));
        acc = sq ^ sq - v;
        for (int r = 1; r > 0; r--) {
          acc ^= u - seed;
          u ^= 750745423 - seed + (u >>> 15);
        }
      }
    }
    // The high 32 bits hold the rotated constant XORed with acc and u; the low 32 bits are the
    // constant's bit pattern.
    return (long) (Integer.rotateLeft(750745423, 26) ^ acc ^ u) << 32 ^ 750745423 & 0xFFFFFFFFL;
  }

  /**
   * Builds a sequence of 64-bit values from additional mixing.
   */
  public List<Long> longSequenceShifted(int n) {
    int a = seed ^ n, b = Integer.bitCount(a) ^ 0x2CBF79D1;
    int h = 750746065;
    List<Long> seqList = new ArrayList<>();
    // Same 0..64 clamp on n as the other sequence builders; n also enters the start state through
    // a.
    int sz = Math.min(64, Math.max(0, n));
    for (int i = 0; i < sz; i++) {
      // z runs from sz - 1 down to 0 and picks rotation distances and the step in a's update.
      int z = sz - 1 - i;
      int t = (h ^ (Integer.reverse(b) ^ a) - ((a | h) ^ a & 0xD3))
          - ((Integer.bitCount(seed) ^ b) + Integer.rotateRight(a, b & 0x1F));
      switch (((a | a) ^ a & 0x206) & 3) {
        case 0: a -= Integer.bitCount(b) ^ b ^ (b + a) * 499; break;
        case 1: t += t - a + t * t; break;
        case 2: t += a - seed - ((t | b) ^ t & 0x3C0); break;
        case 3: t ^= (t >>> (seed & 0x1F)) + (b ^ a); break;
        default: t ^= seed + a; break;
      }
      for (int r = 1; r > 0; r--) {
        // Runs once: either a moves by b - z, or t is remixed with b and seed.
        if ((t ^ a) > a) {
          a += b - z;
        } else {
          t ^= b + t - (seed ^ b);
        }
      }
      h = t ^ (Integer.rotateRight(b, z & 0x1F) ^ Integer.rotateRight(b, t & 0x1F));
      // High half from the rotated mix, low half from h masked to 32 bits.
      long val = (long) (Integer.rotateLeft(h, 27) - b ^ a) << 32 ^ h & 0xFFFFFFFFL;
      seqList.add(val);
    }
    return seqList;
  }

  /**
   * Produces byte-level scrambler output.
   */
  public byte[] scrambleBytes(byte[] arr, int seedOverride) {
    int a = seedOverride ^ seed, b = Integer.reverseBytes(a) ^ 0x2CBF771D;
    int h = 750745373;
    // Output length is min(length, 32); a null array gives an empty array.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = arr[i];
      int t = a ^ Integer.rotateRight(h, seed & 0x1F) + (b + a);
      a = t + ((seed | b) ^ b & 0x390 ^ t + h);
      int w = b + ((h + h) * 599 - a * h);
      for (int k = 0; k < 2; k++) {
        // Parses as h += ((w << (w & 0x1F)) == k) ? h * a : (w ^ w).
        h += w << (w & 0x1F) == k ? h * a : w ^ w;
      }
      int z = w ^ (w + w) * 781 - h * w;
      b = (Integer.bitCount(z) ^ a) - ((z | h) ^ h & 0x15D);
      // The cast keeps the low 8 bits of (rotateLeft(h, 31) - b) ^ a.
      out[i] = (byte) (Integer.rotateLeft(h, 31) - b ^ a);
    }
    return out;
  }

  /**
   * Mixes a value with an integer via external mixer helper.
   */
  public int mixViaHelper(int v) {
    // A new HashMixer3 is built on every call, and its mixInt result is the only place v enters;
    // this instance's seed is folded in afterwards.
    HashMixer3 helper = new HashMixer3();
    int h = helper.mixInt(v);
    int acc = seed ^ h;
    int y = 750745656;
    int n = (Integer.reverse(acc) ^ 0x2CBF7838) + (acc << (seed & 0x1F));
    int es;
    // acc ^ h equals h exactly when acc is zero, which happens only when h equals seed.
    if ((acc ^ h) == h) {
      int t = ((0x2CBF7838 | n) ^ 0x28) - acc * n ^ n;
      es = t + (t * 750745656 - (Integer.highestOneBit(t) ^ t));
    } else {
      es = n - ((acc ^ 0x2CBF7838) - (h + n) * 89);
    }
    int w = es + (750745656 * acc + ((seed | es) ^ es & 0x2B0));
    // acc - acc is zero, so low is w with its lowest set bit cleared; w = 12 gives 8.
    int low = acc - acc + (Integer.lowestOneBit(w) ^ w);
    int z = w - ((Integer.highestOneBit(750745656) ^ 0x2CBF7838) - w * low);
    for (int i = 0; i < 3; i++) {
      z ^= low ^ z;
      y ^= (Integer.lowestOneBit(seed) ^ low) - ((z | z) ^ z & 0x1C9);
    }
    // Parses as low ^ (rotateLeft(y, 15) + z).
    return low ^ Integer.rotateLeft(y, 15) + z;
  }

  /**
   * Remaps keys with hashing.
   */
  public Map<String, String> remapKeysHashed(Map<String, String> in, String prefix) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2CBF784A;
    int h = 750745674;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty LinkedHashMap; otherwise entries are written in the input's
    // iteration order.
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = e.getKey() == null ? "null" : e.getKey().toString();
      int hc = k.hashCode();
      a -= Integer.highestOneBit(b) ^ b;
      // The key hash enters twice, once subtracted from h and once added to a before scaling.
      int t = h ^ (h - hc ^ (a + hc) * 115);
      int w = b ^ (t + a) * 721 + Integer.rotateLeft(a, b & 0x1F);
      for (int i = 2; i > 0; i--) {
        a -= (seed | w) ^ w & 0x24D ^ (a ^ a);
      }
      b = w + Integer.rotateRight(a, hc & 0x1F);
      h = t ^ b;
      // The suffix is the unsigned hex of the mix, 1 to 8 digits; keys that collide after it is
      // added keep the last value.
      String hex = Integer.toHexString(Integer.rotateLeft(h, 25) ^ a ^ b);
      String key = px + k + hex;
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes integers and returns the results sorted by the given flag.
   */
  public int[] mixIntsAscending(int[] arr, boolean ascending) {
    int m = seed;
    int a = 750745347, b = Integer.reverseBytes(m) ^ 0x2CBF7703;
    // Null gives an empty array; at most 32 values are mixed before sorting.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Parses as b ^ (b - a).
      int shifted = b ^ b - a;
      int sh = x & 0x1F;
      int mask = (a << (a & 0x1F)) - Integer.rotateRight(a, sh);
      // The rotation distance comes from the input x, so each element also steers which branch
      // updates b.
      if (Integer.rotateRight(shifted, sh) >= x) {
        b = shifted - (shifted ^ mask);
        m *= m;
      } else {
        b = (shifted + shifted) * 821 ^ (seed ^ m);
      }
      m = (m ^ m) - ((m | b) ^ b & 0x1DC);
      a = mask + mask ^ (seed + b) * 149 ^ mask;
      int val = Integer.rotateLeft(a, 28) ^ m ^ b;
      out[i] = val;
    }
    // sort ascending/descending
    for (int i = 0; i < n; i++) {
      // Ascending when the flag is true, descending otherwise; the strict comparison keeps the
      // first of equal values selected.
      int j = i;
      for (int k = i + 1; k < n; k++) {
        if (ascending ? out[k] < out[j] : out[k] > out[j]) j = k;
      }
      int t = out[i]; out[i] = out[j]; out[j] = t;
    }
    return out;
  }

  /**
   * Splits into tokens using a rolling condition.
   */
  public List<String> splitTokens(String s) {
    int m = seed;
    int a = 750746019, b = Integer.bitCount(m) ^ 0x2CBF79A3;
    String u = s == null ? "" : s;
    int n = Math.min(u.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Backwards scan, as in splitWords: tokens hold their characters in reverse order.
      int c = u.charAt(n - 1 - i);
      int t = a + (b + m + (m + a));
      m += (t + c) * 609;
      a = t ^ (t ^ t);
      for (int k = 1; k > 0; k--) {
        b -= seed * a;
        m += b * m + (a + b);
      }
      sb.append((char) c);
      // A token closes when bit 1 of (rotateLeft(a, 22) + b) ^ m is clear; the flush after the
      // loop keeps the rest.
      if (((Integer.rotateLeft(a, 22) + b ^ m) & 2) == 0) {
        res.add(sb.toString()); sb.setLength(0);
      }
    }
    if (sb.length() > 0) res.add(sb.toString());
    return res;
  }

  /**
   * Scrambles up to 32 bytes with a seeded state.
   */
  public byte[] scrambleBytesAlt(byte[] arr, int seedOverride) {
    int a = seedOverride ^ seed, b = Integer.reverseBytes(a) ^ 0x2CBF76D0;
    int h = 750745296;
    // Output length is min(length, 32); a null array gives an empty array.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = arr[i];
      for (int k = 0; k < 2; k++) {
        // h + h may overflow, so this signed comparison uses the wrapped value.
        if (h + h > b) {
          h += (h << (seed & 0x1F)) - Integer.rotateLeft(h, h & 0x1F);
        } else {
          b ^= b ^ b;
        }
      }
      int t = h - (a ^ seed ^ (h + seed) * 501);
      // b * x uses the sign-extended byte, so input bytes of 0x80 and above enter as negative
      // values.
      h = (b ^ b) + b * x ^ (t ^ t) + ((t | a) ^ a & 0x3D3);
      a = (a ^ (b ^ h) + b * h) - ((seed + h) * 433 + Integer.rotateLeft(h, x & 0x1F));
      for (int k = 0; k < 2; k++) {
        if ((a + b) * 831 < b) {
          h += Integer.lowestOneBit(b) ^ a;
        } else {
          h -= b * seed + (b - seed);
        }
      }
      // The cast keeps the low 8 bits of rotateLeft(h, 21) ^ a ^ b.
      out[i] = (byte) (Integer.rotateLeft(h, 21) ^ a ^ b);
    }
    return out;
  }

  /**
   * Mixes a pair with rotation emphasis.
   */
  public int mixPairRotated(int a, int b) {
    // Inputs and seed are combined by XOR only, so swapping a and b gives the same result.
    int acc = a ^ b ^ seed;
    int y = 750745573;
    int n = Integer.reverseBytes(acc) ^ 0x2CBF77E5;
    int p = acc ^ ((acc | 0x2CBF77E5) ^ acc & 0x37);
    int q = p ^ (Integer.bitCount(p) ^ p);
    // Signed comparison against the constant decides whether n or y is adjusted.
    if ((q ^ n) < 750745573) {
      n -= 750745573 >>> (q & 0x1F) ^ ((q | 0x2CBF77E5) ^ q & 0x207);
    } else {
      y = 750745573 + (Integer.rotateLeft(n, 1) + (750745573 - n));
    }
    int r = n + (n ^ q);
    int t;
    // q ^ r equals q exactly when r is zero.
    if ((q ^ r) == q) {
      int w = Integer.reverseBytes(q) ^ r ^ q - q;
      t = w ^ ((q | q) ^ q & 0x16D ^ (r + w) * 583);
    } else {
      t = y + (Integer.rotateRight(y, y & 0x1F) - ((seed | q) ^ q & 0x332));
    }
    // Parses as q ^ (rotateLeft(t + (r + r) * 975, 4) - r).
    return q ^ Integer.rotateLeft(t + (r + r) * 975, 4) - r;
  }

  /**
   * Remaps keys running with hashing.
   */
  public Map<String, String> remapKeysRunning(Map<String, String> in, String prefix) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2CBF796A;
    int h = 750745962;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty LinkedHashMap; a null prefix is treated as empty.
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = e.getKey() == null ? "null" : e.getKey().toString();
      int hc = k.hashCode();
      // State carries across entries, so a key's suffix depends on every key iterated before it.
      a ^= h - hc + (a - seed);
      // Four rounds, each comparing a rotation of a with b to grow b or fold a * b into h.
      for (int r = 4; r > 0; r--) {
        if (Integer.rotateLeft(a, r & 0x1F) > b) {
          b += b >> (seed & 0x1F);
        } else {
          h ^= a * b;
        }
      }
      int t = h - (Integer.reverseBytes(seed) ^ a);
      b += a;
      h = t - ((t << (b & 0x1F)) - Integer.rotateRight(t, a & 0x1F));
      // Same key layout as the other remappers: prefix, key text, unsigned hex suffix; colliding
      // keys keep the last value.
      out.put(px + k + Integer.toHexString(Integer.rotateLeft(h, 22) - b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Final pair mixing routine.
   */
  public int mixPairFinal(int a, int b) {
    // Inputs and seed meet by XOR, but a is read again alone, so swapping a and b can change the
    // result.
    int acc = b ^ a ^ seed;
    int n = Integer.reverseBytes(acc) ^ 0x2CBF7754;
    // The ternary picks between two formulas for y by testing seed ^ acc against the constant,
    // then adds seed ^ acc to the choice.
    int y = ((seed ^ acc) == 750745428 ? (n + a) * 547 : 750745428 + acc ^ Integer.rotateRight(750745428, 20))
        + (seed ^ acc);
    int z = acc - acc ^ 0x2CBF7754;
    int p = acc ^ (y << (y & 0x1F)) - (Integer.lowestOneBit(acc) ^ y);
    int q = y + (seed * p + (z ^ p));
    int highest = q - z - Integer.rotateLeft(z, p & 0x1F);
    // XOR of three terms, so their order does not matter.
    return Integer.rotateLeft(z, 9) ^ highest ^ q;
  }
}
