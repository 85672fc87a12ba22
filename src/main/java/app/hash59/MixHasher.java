/*
 * Provides a set of independent, non-cryptographic mixing functions built on 32-bit wrapping
 * integer arithmetic. They turn ints, longs, bytes, strings, string maps and small 2D arrays into
 * scrambled ints, longs, byte arrays, strings, chunk lists, bucket counts or sorted arrays. Each
 * method starts from fixed constants and the instance's public seed field, and keeps its running
 * state in local variables, so one call does not affect another. Inputs are capped (32 array
 * elements, 64 characters, 16 rows by 16 columns), and a null array, string or map is handled as
 * empty. The two-int methods that return long end by combining a Euclidean greatest common divisor
 * of offset absolute values with mixed bits, and mixIntE first passes its input through
 * HashMixer9.
 */
package app.hash59;

import app.hash99.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher - 整数演算で入力を混合するハッシュ系ユーティリティクラス。
 * 暗号用途ではない（衝突耐性・安全性なし）。
 */
public final class MixHasher {
  /**
   * Public and mutable: methods here read seed but none assigns it, so changing it between calls
   * changes every later result.
   */
  public int seed = 202522;
  public final long salt;

  public MixHasher() {
    salt = 460579645L;
  }

  /**
   * バイト列（先頭最大32要素）をキーで混合した新しいバイト列を返す。
   */
  public byte[] mixBytes(byte[] data, int key) {
    // The key is folded with seed once, and k keeps that value for the whole loop, so bitCount(k)
    // only sets the starting g.
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580175;
    int g = bitCount ^ 0x1b73e54f;
    // Null data yields an empty array rather than an exception, and only the first 32 bytes are
    // processed, so a 40-byte input gives a 32-byte result.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int p = seed * g;
      int shift = g & 0x1f;
      int q = h + (p - Integer.rotateRight(h, shift));
      // Java precedence: & binds tighter than ^, which binds tighter than |, so (k | q) ^ k &
      // 0x1f6 means (k | q) ^ (k & 0x1f6); the same rule governs every similar mask expression in
      // this class.
      int u = q - (Integer.rotateLeft(q, shift) - ((k | q) ^ k & 0x1f6));
      int w = g ^ ((seed + g) * 575 ^ ((g | seed) ^ g & 0x17c));
      int z = k * w;
      // w does not change inside this loop, so the three passes add the same amount, 3 *
      // (reverse(w) ^ w) with int wraparound.
      for (int r = 0; r < 3; r++) {
        u += Integer.reverse(w) ^ w;
      }
      int y = k + u;
      // + binds tighter than ^, so this is u ^ (y + y * 145); h and g carry into the next
      // iteration, so each byte's value also depends on its position.
      h = u ^ y + y * 145;
      g = w ^ z - (h ^ w);
      // The cast keeps only the low 8 bits of (rotateLeft(h, 8) - g) ^ k; the subtraction is
      // evaluated before the XOR.
      out[i] = (byte) (Integer.rotateLeft(h, 8) - g ^ k);
    }
    return out;
  }

  /**
   * キーに接頭辞と混合値の16進を付けた新しいマップを返す。
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    // k, h and g persist across entries, so the hex suffix for an entry depends on every entry
    // before it, and the same key can get a different suffix when the map iterates in another
    // order.
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580063;
    int g = reverseBytes ^ 0x1b73e4df;
    // LinkedHashMap keeps the output in the input map's iteration order.
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map, and a null prefix is treated as empty.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null"; null values get the same treatment
      // when the entry is stored.
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int t = h ^ h << (h & 0x1f);
      int pass = 3;
      for (int r = pass - 1; r >= 0; r--) {
        // r runs 2, 1, 0, so this compares the doubled and scaled k against a small non-negative
        // bound.
        if ((k + k) * 907 < r) {
          g += (g | k) ^ g & 0x355;
        } else {
          t = t + g - (k >> (k & 0x1f));
        }
      }
      int u = t ^ (g + g) * 437;
      // u ^ u is zero, so k is XORed with the lowest set bit of the key's hashCode (0 when the
      // hashCode is 0) and with g.
      k ^= Integer.lowestOneBit(hc) ^ g ^ (u ^ u);
      g += k + k - (g - k);
      h = u ^ Integer.rotateLeft(g, k & 0x1f) + (Integer.bitCount(k) ^ k);
      int round = 2;
      do {
        // round takes 2 then 1; the ternary chooses between a masked XOR-and-subtract mix and k
        // shifted right by the round number.
        k ^= ((g | k) ^ g & 0x51) >= 11 ? ((h | g) ^ h & 0x312) - (seed + g) : k >> (round & 0x1f);
      } while (--round > 0);
      // toHexString prints the unsigned value in lowercase without leading zeros, so the suffix is
      // 1 to 8 hex digits. If two entries build the same output key, put keeps the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) - g ^ k),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * 整数ミキシング
   */
  public int mixInt(int x) {
    int k = seed ^ x;
    int p = Integer.reverse(k) ^ 0x1b73e426;
    int q = 460579878 - ((p | x) ^ p & 0x123);
    int u = p - (Integer.reverseBytes(x) ^ q);
    int v = k + ((Integer.bitCount(u) ^ q) - (seed + q) * 163);
    // v ^ v is zero, so w is just v rotated right by the low 5 bits of q.
    int w = (v ^ v) + Integer.rotateRight(v, q & 0x1f);
    // Subtraction binds tighter than ^, so the rotation is XORed with (u - seed).
    int z = Integer.rotateLeft(u, w & 0x1f) ^ u - seed;
    return w ^ Integer.rotateLeft(q, 9) ^ z;
  }

  /**
   * 2値ハッシュ（最大公約数と混合値の組み合わせ）
   */
  public long combinePair(int x, int y) {
    // x and y first meet through x ^ y; x also enters the loop on its own through bitCount(x).
    int k = x ^ y ^ seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580498;
    int g = reverseBytes ^ 0x1b73e692;
    int m = k + (((0x1b73e692 | k) ^ 0x282) + (460580498 + k));
    int pass = 2;
    // Two passes with r = 1 then 0; r only counts and is not read in the body.
    for (int r = pass - 1; r >= 0; r--) {
      int t = h ^ (Integer.bitCount(x) ^ m) - (h + g);
      h = t + (t >> (seed & 0x1f));
    }
    // >>> fills with zeros while >> copies the sign bit; both use only the low 5 bits of the
    // count, which the explicit & 0x1f makes visible.
    int p = g - ((m >>> (h & 0x1f)) + m * h);
    int q = h - (seed + h ^ p >> (p & 0x1f));
    int round = 3;
    do {
      int t = q ^ ((q | p) ^ q & 0x1cc) - seed * m;
      q = t ^ t * m - (t << (m & 0x1f));
    } while (--round > 0);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (m & 0xff) + 1 makes both operands at least 1, so the Euclid loop never divides by zero and
    // always ends.
    long left = Math.abs((long) x) + (m & 0xff) + 1L;
    long right = Math.abs((long) y) + (q & 0xff) + 1L;
    // Euclid's algorithm: for left = 16 and right = 24 the pairs go (24, 16), (16, 8), (8, 0),
    // leaving the GCD 8 in left.
    while (right != 0L) { long t = left; left = right; right = t % right; }
    // The int expression is sign-extended to long before the XOR, so when it is negative the upper
    // 32 bits of the result are the GCD's upper bits flipped.
    return left ^ (m ^ Integer.rotateLeft(q, 4) ^ p);
  }

  /**
   * 整数配列（先頭最大32要素）の混合
   */
  public int[] mixInts(int[] xs) {
    // k, h and g carry over between elements, so each output depends on its position and on the
    // elements before it.
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460580276;
    int g = reverse ^ 0x1b73e5b4;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // h is not changed in this loop, so g gains seed ^ h twice.
      for (int r = 0; r < 2; r++) {
        g += seed ^ h;
      }
      int m = g & 0x3c8 ^ (g | h);
      k ^= k - m;
      h = Integer.reverseBytes(h) ^ m;
      int pass = 3;
      for (int r = pass - 1; r >= 0; r--) {
        int t = h + ((h + seed) * 317 ^ (m ^ h));
        h = t - (Integer.reverseBytes(seed) ^ t);
      }
      // m cancels out (m ^ x ^ m equals x), so g becomes the bit-reversed input value, which then
      // feeds the next element's mix.
      g = m ^ (Integer.reverse(v) ^ m);
      out[i] = Integer.rotateLeft(h, 17) ^ k ^ g;
    }
    return out;
  }

  /**
   * long配列（先頭最大32要素）の集約ハッシュ
   */
  public long mixLongs(long[] xs) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579692;
    int g = reverseBytes ^ 0x1b73e36c;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long l = xs[i];
      // Folds the 64-bit value into 32 bits by XORing its halves; for 0x0000000100000002 the high
      // half 1 and low half 2 give v = 3.
      int v = (int) (l ^ l >>> 32);
      int round = 3;
      do {
        // round takes 3, 2, 1, and its value is mixed into g on each pass.
        h ^= (k + v) * 349 ^ Integer.rotateRight(k, v & 0x1f);
        g -= h * k + (h ^ round);
      } while (--round > 0);
      int m = k ^ (h ^ g);
      for (int r = 0; r < 3; r++) {
        // g -= g + h reduces to g = -h; m stays fixed while g and h change.
        g -= g + h;
        h ^= m - h;
      }
      h -= (m + m) * 449 ^ h + m;
      // k is rebuilt from m alone and carries state into the next element.
      k = m - Integer.rotateLeft(m, m & 0x1f);
    }
    // Packs ((rotateLeft(h, 15) - g) ^ k) into the upper 32 bits and h into the lower 32; masking
    // h stops its sign bit from spreading into the upper half. Empty input returns the value of
    // the starting state.
    return (long) (Integer.rotateLeft(h, 15) - g ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 行列（最大16x16）の集約ハッシュ
   */
  public long mixMatrix(int[][] m) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580550;
    int g = bitCount ^ 0x1b73e6c6;
    // A null matrix counts as zero rows; at most 16 rows and 16 columns per row are read, rows may
    // differ in length, and null rows are skipped.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][c];
          // Shift and + bind tighter than ^, so this is (k >> (g & 31)) ^ (h + k).
          h += k >> (g & 0x1f) ^ h + k;
          g ^= ((k | h) ^ k & 0x1f4) + (h << (k & 0x1f));
          k += v + g ^ Integer.rotateLeft(g, g & 0x1f);
          for (int j = 0; j < 4; j++) {
            int t = g + h;
            // t >= g is a signed comparison; when the else branch runs, k is replaced by h shifted
            // right by j, dropping its previous value.
            if (t >= g) {
              k += t * 357 + (g - h);
            } else {
              k = h >>> (j & 0x1f);
            }
          }
          // parts is rebuilt for each cell from the current h and k and consumed right away.
          int[] parts = {seed * h, Integer.rotateLeft(k, k & 0x1f)};
          for (int j = 0; j < 2; j++) {
            h -= ((parts[j] | k) ^ k & 0x357) + Integer.rotateLeft(h, seed & 0x1f);
          }
        }
      }
    }
    // Upper half from (rotateLeft(h, 13) ^ k ^ g), lower half from h without sign extension, as in
    // the other aggregate hashes.
    return (long) (Integer.rotateLeft(h, 13) ^ k ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 文字列（末尾から最大64文字）を印字可能文字列へ変換するハッシュ
   */
  public String hashString(String s) {
    int k = seed;
    int h = 0x1b73e378 ^ Integer.bitCount(k);
    if (s == null) s = "";
    // The loop reads s.charAt(n - 1 - i), so it walks the first min(length, 64) characters from
    // the last of them back to index 0, and anything past position 64 is ignored. For "abc" the
    // order is c, b, a.
    int n = Math.min(s.length(), 64);
    // One output character per processed character, so the result length is min(length, 64).
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p = h ^ k;
      int q = p + ch;
      // q - q is zero, so u starts each character equal to k.
      int u = k + (q - q);
      int round = 2;
      do {
        int shift = u & 0x1f;
        // The arithmetic shift keeps the sign, so a negative h never exceeds 25 and takes the else
        // branch.
        if (h >> shift > 25) {
          p += Integer.rotateRight(p, shift) + (p - u);
        } else {
          u ^= p - p;
        }
      } while (--round > 0);
      int w = p + Integer.rotateRight(p, ch & 0x1f);
      // k for the next character comes from w, seed and the current character, and w was built
      // from the previous k, which chains the characters together.
      k = ((h >> (seed & 0x1f) ^ (w ^ seed)) + ch) * 9;
      // 0x20..0x5f の範囲の文字
      out.append((char) (((Integer.rotateLeft(w, 28) ^ k ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * 文字列の各文字を7バケットに集計
   */
  public int[] bucketCounts(String s) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460579790;
    int g = reverse ^ 0x1b73e3ce;
    if (s == null) s = "";
    // Unlike the backward-reading methods, this one reads the first up to 64 characters in order.
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int p = h + (Integer.reverseBytes(h) ^ h);
      int q = k + (k + k) * 459 + ((g >> (p & 0x1f)) + (p + seed));
      h = q * g ^ (seed + q) * 583;
      // h and q are fixed here, so g gains h + q three times.
      for (int r = 0; r < 3; r++) {
        g += h + q;
      }
      k = q - (Integer.rotateLeft(g, ch & 0x1f) ^ h * q);
      // Clearing the sign bit before % 7 keeps the index in 0..6. Each character adds (g & 3) + 1,
      // i.e. 1 to 4, so the bucket total lies between n and 4n, and an empty or null string gives
      // seven zeros.
      buckets[((Integer.rotateLeft(h, 31) ^ k ^ g) & 0x7fffffff) % 7] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * チャンク分割（文字列を末尾から）
   */
  public List<String> splitChunks(String s) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580146;
    int g = reverseBytes ^ 0x1b73e532;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first up to 64 characters backward, so concatenating the returned chunks gives
      // those characters in reverse order.
      char ch = s.charAt(n - 1 - i);
      h += (seed ^ k) + Integer.rotateRight(k, ch & 0x1f);
      // & binds tighter than ^, so this is (k & 0x172) ^ (k | h).
      k = k & 0x172 ^ (k | h);
      int pass = 2;
      for (int r = pass - 1; r >= 0; r--) {
        // & binds after +, so the rotate count is (g + (seed + k - (g + h) * 993)) & 31.
        g = ((k | k) ^ k & 0x3a8) - Integer.rotateRight(h, g + (seed + k - (g + h) * 993) & 0x1f);
      }
      g ^= (k + g) * 5;
      // append returns the same builder, so the reassignment keeps sb pointing at it.
      sb = sb.append(ch);
      // A chunk ends when bits 0 and 2 of the mixed value are both zero (mask 5); the character is
      // appended before the check, so no chunk is empty.
      if (((Integer.rotateLeft(h, 29) ^ k ^ g) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The last partial chunk is kept; null or empty input returns an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * シード付き文字列ハッシュ
   */
  public int hashStringSeeded(String s, int key) {
    // For a non-empty string k is only read after being reassigned from q, so the key reaches the
    // result only through bitCount(key ^ seed) in g; for an empty string the result uses this k
    // directly.
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580044;
    int g = bitCount ^ 0x1b73e4cc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.reverse(seed);
      // (g | g) is g, so p is 2g plus g with bits 0x380 cleared.
      int p = g + g + ((g | g) ^ g & 0x380);
      h ^= (Integer.bitCount(h) ^ g) + (h + g) * 889;
      int pass = 1;
      for (int r = pass - 1; r >= 0; r--) {
        if (Integer.rotateLeft(h, p & 0x1f) == 14) {
          g = Integer.rotateLeft(h, h & 0x1f);
        } else {
          // Only r = 0 occurs, so reverseBytes(r) is 0; lowestOneBit(g) ^ g is g with its lowest
          // set bit cleared.
          p ^= (Integer.reverseBytes(r) ^ h) - (Integer.lowestOneBit(g) ^ g);
        }
      }
      // h ^ h is zero, so q starts equal to p.
      int q = p + (h ^ h);
      int d = g + g;
      switch (d & 3) {
        case 0: g += h ^ q; break;
        case 1: q += d; break;
        case 2: h -= ch + g + Integer.rotateRight(g, seed & 0x1f); break;
        default: g = Integer.rotateLeft(h, q & 0x1f) + ((g | q) ^ g & 0x17b) ^ g; break;
      }
      // k is recomputed from q alone; q * q ^ q means (q * q) ^ q.
      k = q * q ^ q;
    }
    return Integer.rotateLeft(h, 19) ^ k ^ g;
  }

  /**
   * 畳み込みハッシュ（文字列。文字の値そのものは使わず長さのみ反映）
   */
  public int foldString(String s, int key) {
    // The loop count is min(length, 64) and no character enters the state, so any two strings of
    // 64 or more characters give the same result for the same key and seed.
    int k = key ^ seed;
    int g = Integer.reverseBytes(k) ^ 0x1b73e57d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int p = k + (460580164 - (460580221 >>> (k & 0x1f)));
      int q = p + (460580221 - seed - (p + p));
      int shift = g & 0x1f;
      int u = q - ((g + q) * 457 + (q << shift));
      switch (((u | seed) ^ u & 0x291) & 3) {
        case 0: u -= Integer.reverse(g) ^ g; break;
        case 1: g -= u; break;
        case 2: g ^= 460580221 - g + seed * g; break;
        default: u += Integer.rotateLeft(g, shift) - Integer.rotateLeft(460580221, 29); break;
      }
      // u and g update each other twice, and g's change uses the freshly updated u.
      for (int r = 0; r < 2; r++) {
        u += seed * u;
        g += g * u;
      }
      g += (0x1b73e57d ^ g) - (u >>> 29);
      // g - g is zero, so k is (constant + g) * 83.
      k = (460580221 + g) * 83 + (g - g);
    }
    return Integer.rotateLeft(460580221, 20) + g ^ k;
  }

  /**
   * 2D整数配列の集約ハッシュ
   */
  public long mixMatrixWide(int[][] m) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579809;
    int g = reverseBytes ^ 0x1b73e3e1;
    // Same row and column limits as mixMatrix; null rows are skipped.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][c];
          // k ^ highestOneBit(k) clears the top set bit of k, and 0 stays 0.
          int p = h + ((k ^ Integer.highestOneBit(k)) - (h + h) * 573);
          int q = seed ^ g;
          // q is shifted left by its own low 5 bits and XORed with itself.
          k = q ^ q << (q & 0x1f);
          h = p - (v ^ p ^ k * p);
          for (int j = 0; j < 3; j++) {
            // Only when k + j equals 26 is k rotated; otherwise the multiply-XOR mix runs.
            if (k + j == 26) {
              k ^= Integer.rotateRight(k, seed & 0x1f);
            } else {
              k -= (g + h) * 325 ^ (g + k) * 429;
            }
          }
          Integer.highestOneBit(h);
          Integer.rotateRight(h, g & 0x1f);
          // Four rounds of byte reversal and multiply mixing on k, using the h and g fixed for
          // this cell.
          for (int j = 0; j < 4; j++) {
            k = (Integer.reverseBytes(k) ^ h) + (k + g) * 711;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 23) ^ k ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 対結果（最大公約数と混合値の組み合わせ）
   */
  public long pairHash(int x, int y) {
    int k = x ^ y ^ seed;
    int g = Integer.reverseBytes(k) ^ 0x1b73e412;
    int pass = 2;
    for (int r = pass - 1; r >= 0; r--) {
      g = 1756 - (k ^ 0x1b73e412 ^ 1756 * k);
    }
    int p = g + ((g ^ seed) - g * seed);
    // Rotating k right by 18 moves its high bits to the low end before mixing.
    int q = k + (seed ^ p ^ Integer.rotateRight(k, 18));
    int u = (Integer.reverse(460579858) ^ q) - (q ^ p);
    int w = q - p - u * x;
    // Offsets come from q and u, and both operands are at least 1, as in combinePair.
    long left = Math.abs((long) x) + (q & 0xff) + 1L;
    long right = Math.abs((long) y) + (u & 0xff) + 1L;
    while (right != 0L) { long t = left; left = right; right = t % right; }
    // + binds before ^, so the tail is q ^ (rotateLeft(u, 30) + w).
    return left ^ (q ^ Integer.rotateLeft(u, 30) + w);
  }

  /**
   * 単項ミニミックス
   */
  public int mixSingle(int x) {
    int k = seed ^ x;
    int g = Integer.reverseBytes(k) ^ 0x1b73e388;
    int p = 0x1b73e388 ^ (Integer.lowestOneBit(460579720) ^ g) + (g - x);
    int pass = 2;
    while (--pass > 0) {}
    int q = (k | x) ^ k & 0x3ce;
    // k ^ (bitCount(x) ^ k) cancels k, so u is the number of set bits in x, 0 to 32; for x = 7, u
    // = 3.
    int u = k ^ (Integer.bitCount(x) ^ k);
    int w = q - (Integer.rotateLeft(q, u & 0x1f) - (u >>> (q & 0x1f)));
    // Parsed as ((x + u) ^ u) ^ rotateLeft(p, 10) ^ w.
    return x + u ^ u ^ Integer.rotateLeft(p, 10) ^ w;
  }

  /**
   * 単項ミニミックス（分岐付き）
   */
  public int mixIntAlt(int x) {
    int k = seed ^ x;
    int g = 0x1b73e661 ^ Integer.bitCount(k);
    int p = (seed | g) ^ g & 0x2f5;
    int q = g + (p - k);
    int pass = 2;
    for (int r = pass - 1; r >= 0; r--) {
      // (q ^ r) == r holds exactly when q is 0, so the subtract branch runs only for a zero q.
      if ((q ^ r) == r) {
        k -= (p >>> (p & 0x1f)) + (seed + p);
      } else {
        q += (p | k) ^ p & 0x1d1;
      }
    }
    // Compares (p | q) ^ (p & 0x14a) with q; the first branch updates q and p, the other only k.
    if (((p | q) ^ p & 0x14a) != q) {
      int u = Integer.reverse(p) ^ k;
      int w = p | k;
      q += u - (p & 0x283 ^ w);
      p -= k & 0x5c ^ w;
    } else {
      k ^= k - x;
    }
    int z = p + ((Integer.reverseBytes(seed) ^ q) - (Integer.bitCount(p) ^ q));
    // Parsed as (rotateLeft(z, 4) + (q - ((x | z) ^ (z & 0x23d)))) ^ k.
    return Integer.rotateLeft(z, 4) + (q - ((x | z) ^ z & 0x23d)) ^ k;
  }

  /**
   * バケット（6分割、文字列を末尾から）
   */
  public int[] countBuckets6(String s) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580640;
    int g = bitCount ^ 0x1b73e720;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // Walks the first up to 64 characters backward, as hashString does.
      char ch = s.charAt(n - 1 - i);
      // + binds before ^, so p = g ^ (k + ch).
      int p = g ^ k + ch;
      parts[0] = k ^ p;
      parts[1] = p * h;
      // The two p terms cancel across the passes, leaving k ^ parts[0] ^ parts[1].
      for (int r = 0; r < 2; r++) {
        k ^= parts[r] ^ p;
      }
      g = p + Integer.rotateLeft(p, h & 0x1f);
      h ^= h - ch;
      // Clearing the sign bit keeps the index in 0..5; each character adds 1 to 4.
      buckets[((Integer.rotateLeft(h, 6) - g ^ k) & 0x7fffffff) % 6] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * 混合値の配列を選択ソートで返す（descending が true なら降順）
   */
  public int[] sortIntArray(int[] xs, boolean descending) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460579876;
    int g = bitCount ^ 0x1b73e424;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // Parsed as h -= (k - h) ^ (h << (g & 31)).
      h -= k - h ^ h << (g & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Only when k + j equals h does g change; otherwise h is re-mixed.
        if (k + j == h) {
          g ^= (seed + h) * 273 ^ h * seed;
        } else {
          h = (h + h) * 835 + ((g | h) ^ g & 0x276);
        }
      }
      int p = k - (Integer.rotateLeft(h, v & 0x1f) ^ h >> (g & 0x1f));
      k = p + ((h | g) ^ h & 0x2f9 ^ p - v);
      g ^= k + g + ((v | h) ^ h & 0xa7);
      // The array first holds mixed values in input order; after sorting, the returned values no
      // longer line up with input positions.
      out[i] = Integer.rotateLeft(h, 3) + g ^ k;
    }
    // Selection sort on signed ints: for each i it finds the smallest remaining value (largest
    // when descending) and swaps it into place; n is at most 32, so the quadratic cost stays
    // small.
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      // The swap also runs when m equals i, which leaves the array unchanged.
      int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
    }
    return out;
  }

  /**
   * 混合値の配列を挿入ソートで返す（descending が true なら降順）
   */
  public int[] sortAndMix(int[] xs, boolean descending) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580145;
    int g = bitCount ^ 0x1b73e531;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int[] parts = new int[4];
      // (g | g) is g, so g ^= g ^ (g & 0x21e) leaves g equal to g & 0x21e.
      g ^= (g | g) ^ g & 0x21e;
      int p = h + ((k >>> (g & 0x1f)) + g * h);
      int q = k + Integer.rotateLeft(g, k & 0x1f);
      parts[0] = p + seed;
      parts[1] = (p | seed) ^ p & 0x49;
      parts[2] = q >>> (seed & 0x1f);
      parts[3] = p - p;
      for (int j = 0; j < 4; j++) {
        // q is overwritten on each pass, so after the loop it holds the value computed from
        // parts[3], which is zero.
        q = (p + p) * 549 - (parts[j] + g);
      }
      k = q - (seed * g + (Integer.reverse(g) ^ p)) - (((v | g) ^ g & 0x2d) + (seed + g) * 519);
      h = p ^ (Integer.bitCount(g) ^ g);
      out[i] = Integer.rotateLeft(h, 8) - g ^ k;
    }
    // Insertion sort: each value moves past strictly larger ones (strictly smaller when
    // descending) and stops at an equal value, so equal values keep their order.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * long配列（末尾から）の集約ハッシュ
   */
  public long mixLongsAlt(long[] xs) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580185;
    int g = reverseBytes ^ 0x1b73e559;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads xs[n - 1 - i] with n = min(length, 32), so it walks the first 32 elements from the
      // last of them back to index 0; later elements are ignored.
      long l = xs[n - 1 - i];
      int v = (int) (l ^ l >>> 32);
      h -= Integer.reverse(h) ^ k;
      // With wraparound, g - (g - v) is exactly v, so p equals the folded input.
      int p = g - (g - v);
      int pass = 3;
      for (int r = pass - 1; r >= 0; r--) {
        k += seed ^ p;
        // Each of the three passes doubles h and adds the updated k.
        h += h + k;
      }
      k += h - v + (p ^ h);
      int q = k + p;
      // Parsed as 3 & (q * 709), taking the case from the low two bits.
      switch (3 & q * 709) {
        case 0: k -= p + h + p * p; break;
        case 1: k -= (h + p) * 345; break;
        case 2: h ^= p * h; break;
        default: k ^= p - h + q * 443; break;
      }
      g = p + (Integer.rotateLeft(h, h & 0x1f) - Integer.rotateLeft(p, seed & 0x1f));
    }
    return (long) (Integer.rotateLeft(h, 7) - g ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * シード付き文字列ハッシュ（末尾から）
   */
  public int hashStringBackward(String s, int key) {
    int k = key ^ seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579882;
    int g = reverseBytes ^ 0x1b73e42a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p = g + ch;
      int q = (k ^ seed) + p;
      int u = Integer.highestOneBit(h) ^ g;
      // Parsed as q ^ (u + (q - seed)).
      k = q ^ u + (q - seed);
      // The mask limits the selector to 0..3.
      switch ((g + seed) * 853 & 3) {
        case 0: g += k ^ g; break;
        case 1: k = (k & 0x51 ^ (k | k)) - (seed + h) * 435; break;
        case 2: g ^= p + (g + k); break;
        case 3: g = h + h; break;
        default: g += (Integer.reverseBytes(g) ^ g) - k * h; break;
      }
      // h takes in the character directly, so each character also reaches the result through h.
      h -= ch + g;
    }
    return Integer.rotateLeft(h, 21) + g ^ k;
  }

  /**
   * チャンク分割（文字列を先頭から）
   */
  public List<String> splitChunksC(String s) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460579780;
    int g = bitCount ^ 0x1b73e3c4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // h is overwritten on each pass from g shifted left by r, so only the last pass (shift 3)
      // decides h; g's update here does not read h.
      for (int r = 0; r < 4; r++) {
        g = (Integer.highestOneBit(k) ^ k) - (g ^ k);
        h = g << (r & 0x1f);
      }
      int p = k + (h << (g & 0x1f));
      g = h + ch - (g ^ p) - ((p + p) * 135 + ((h | ch) ^ h & 0x3a3));
      h ^= g - seed + (p + g);
      int round = 2;
      do {
        // Parsed as (p + (...) + g) ^ (g + h).
        p = p + ((Integer.bitCount(ch) ^ h) - (h - p)) + g ^ g + h;
      } while (--round > 0);
      k = p ^ p * g;
      sb = sb.append(ch);
      // Splits when the low three bits of the mixed value are zero; chunks follow the same rules
      // as splitChunks but keep the original character order.
      if (((Integer.rotateLeft(h, 11) + g ^ k) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * 単項ミニミックス（比較分岐付き）
   */
  public int mixIntB(int x) {
    int k = seed ^ x;
    int reverse = Integer.reverse(k);
    int h = 460579725;
    int g = reverse ^ 0x1b73e38d;
    // g ^ g is zero, so p equals k.
    int p = k - (g ^ g);
    int q = (Integer.highestOneBit(p) ^ 0x1b73e38d) + (p + 460579725) * 77;
    int u = g - (460579725 + g - (460579725 >> (x & 0x1f)));
    int pass = 2;
    for (int r = pass - 1; r >= 0; r--) {
      // h * q wraps on overflow; r is 1 then 0.
      if (h * q < r) {
        u ^= q - x;
      } else {
        h += (h >> (q & 0x1f)) + (u ^ r);
      }
    }
    // Parsed as (x + u) ^ (q + (u >> (h & 31))).
    int w = x + u ^ q + (u >> (h & 0x1f));
    for (int r = 0; r < 4; r++) {
      // For r = 0 the shift leaves h unchanged, sign included; for r of 1 or more the unsigned
      // shift makes it non-negative.
      if (h >>> (r & 0x1f) < w) {
        h -= u - w;
      } else {
        u = w + u - (u & 0xda ^ (u | u));
      }
    }
    // Parsed as w ^ (rotateLeft(h, 22) - u).
    return w ^ Integer.rotateLeft(h, 22) - u;
  }

  /**
   * 整数配列（先頭最大32要素）の混合
   */
  public int[] mixIntsB(int[] xs) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460579710;
    int g = reverse ^ 0x1b73e37e;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // The input value drives both the rotate count and a product with k.
      int p = g + (Integer.rotateRight(k, v & 0x1f) - k * v);
      int q = h + (p - v ^ (k + v) * 13);
      int pass = 4;
      // Four passes; k's right shift uses k's own low 5 bits.
      for (int r = pass - 1; r >= 0; r--) {
        p ^= (seed | p) ^ p & 0x28 ^ q * k;
        k ^= q >> (k & 0x1f);
      }
      h = q + (Integer.lowestOneBit(seed) ^ q);
      g = p - (k + k + h * v);
      for (int r = 0; r < 4; r++) {
        g = (Integer.reverse(g) ^ k) + (h ^ v);
        k -= k >> (seed & 0x1f) ^ Integer.rotateLeft(h, r & 0x1f);
      }
      out[i] = Integer.rotateLeft(h, 8) ^ k ^ g;
    }
    return out;
  }

  /**
   * 文字列（trim後）に混合値の16進1桁分を付けたキーごとの出現数
   */
  public Map<String, Integer> countStrings(String[] xs) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580594;
    int g = reverseBytes ^ 0x1b73e6f2;
    // At most 32 strings are counted; a null entry is keyed as the empty string plus its suffix.
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = xs[i];
      if (str != null) {
        str.hashCode();
      }
      h = h ^ seed ^ k * k;
      k = Integer.rotateLeft(k, g & 0x1f) - ((k | h) ^ h & 0x36a);
      // A signed comparison of g + k with h picks whether g or k is re-mixed.
      if (g + k > h) {
        int p = g + ((Integer.lowestOneBit(seed) ^ h) + (h - g));
        g = p ^ ((p | h) ^ p & 0xde);
      } else {
        k -= Integer.rotateRight(g, k & 0x1f) + (k ^ k);
      }
      // g -= g + h leaves g equal to -h.
      g -= g + h;
      String raw = xs[i];
      // The suffix is masked to 0..31, so toHexString gives one or two hex digits, "0" to "1f". It
      // comes from the running state, which advances once per element, so the same trimmed text at
      // different positions can get different keys.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) + g ^ k) & 0x1f);
      // Equal keys, including strings that match after trim, are merged and counted once per
      // occurrence.
      Integer existing = out.get(key);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * 単項ミニミックス（乗算ラウンド付き）
   */
  public int mixIntC(int x) {
    int k = seed ^ x;
    int g = Integer.reverseBytes(k) ^ 0x1b73e52e;
    int p = k + ((seed + 460580142) * 233 + (g + g));
    Integer.rotateRight(g, 14);
    for (int r = 0; r < 3; r++) {
      // g is multiplied by the same constant three times, i.e. by its cube modulo 2^32.
      g *= 460580142;
    }
    // Subtraction binds before >>, so the shifted amount is (constant - (p - seed - (p ^ g))) >>
    // (p & 31).
    int q = p - x - (460580142 - (p - seed - (p ^ g)) >> (p & 0x1f));
    int round = 4;
    do {
      // round takes 4, 3, 2, 1; the first branch discards q's old value.
      if ((Integer.reverseBytes(q) ^ g) <= p) {
        q = g >>> (g & 0x1f);
      } else {
        q ^= q + round;
      }
    } while (--round > 0);
    int rotateLeft = Integer.rotateLeft(g ^ ((g | g) ^ g & 0xca ^ (Integer.reverse(p) ^ q)), q & 0x1f);
    return Integer.rotateLeft(q, 4) ^ p ^ rotateLeft;
  }

  /**
   * 2値ハッシュ（最大公約数と混合値の組み合わせ）
   */
  public long foldPair(int x, int y) {
    int k = x ^ y ^ seed;
    int g = Integer.bitCount(k) ^ 0x1b73e49d;
    int p;
    int q;
    // Non-positive k, including 0 when x ^ y equals seed, takes the first branch, which rebuilds k
    // from g; positive k keeps its value.
    if (k <= 0) {
      k = 460579997 * g - (seed ^ 0x1b73e49d);
      p = g + k;
      q = g - 460579997;
    } else {
      p = (g + x) * 667;
      q = k - g;
    }
    int u = k ^ (p ^ q);
    int w = 0x1b73e49d ^ (g ^ seed) + (u >>> (u & 0x1f));
    int z = w + ((w << (w & 0x1f)) - (seed ^ w));
    int round = 3;
    do {
      if ((Integer.reverse(seed) ^ z) == round) {
        g += ((g | seed) ^ g & 0x190) - (Integer.lowestOneBit(seed) ^ z);
      } else {
        z -= (seed + z) * 195;
      }
    } while (--round > 0);
    // Parsed as (z - u) ^ (g >>> (x & 31)).
    int m = z - u ^ g >>> (x & 0x1f);
    int e = g ^ (z + m) * 101 - (seed + z);
    // Both GCD operands are at least 1, as in combinePair.
    long left = Math.abs((long) x) + (m & 0xff) + 1L;
    long right = Math.abs((long) y) + (z & 0xff) + 1L;
    while (right != 0L) { long t = left; left = right; right = t % right; }
    // Parsed as left ^ (m ^ (rotateLeft(z, 11) - e)), with the int sign-extended to long.
    return left ^ (m ^ Integer.rotateLeft(z, 11) - e);
  }

  /**
   * 文字列ハッシュ（文字ごとの分岐混合）
   */
  public int hashStringMix(String s, int key) {
    int k = key ^ seed;
    int reverse = Integer.reverse(k);
    int h = 460579648;
    int g = reverse ^ 0x1b73e340;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // highestOneBit of a char is 0 for character code 0 and otherwise its top set bit; XORed
      // with h, the low two bits pick the case.
      switch ((Integer.highestOneBit(ch) ^ h) & 3) {
        case 0: g = Integer.rotateRight(g, ch & 0x1f); break;
        case 1: k += seed ^ h; break;
        case 2: g -= Integer.rotateRight(k, h & 0x1f); break;
        default: h ^= k + ch + h * h; break;
      }
      int p = h ^ ((ch + g) * 911 ^ (h + ch) * 719);
      int q = p - k;
      Integer.rotateRight(g, p & 0x1f);
      Integer.reverse(seed);
      Integer.lowestOneBit(g);
      // k and seed don't change here, so g drops by 4 * (k - seed).
      for (int r = 0; r < 4; r++) {
        g -= k - seed;
      }
      int u = p + (q ^ p * seed);
      g -= k;
      h = (u ^ seed * u) - ((g | k) ^ g & 0x1f9);
    }
    return Integer.rotateLeft(h, 31) ^ k ^ g;
  }

  /**
   * 混合値の配列を挿入ソートで返す（descending が true なら降順）
   */
  public int[] sortMixedInts(int[] xs, boolean descending) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460580230;
    int g = reverse ^ 0x1b73e586;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      k -= g * h;
      // Since g + h - h equals g, this parses as ((h ^ g) + ((v | g) ^ (g & 0xbd))) ^ (g * k - (g
      // + g) * 845).
      h = (h ^ g + h - h) + ((v | g) ^ g & 0xbd) ^ g * k - (g + g) * 845;
      int p = (h + k) * 441;
      g = p + Integer.rotateLeft(p, h & 0x1f);
      out[i] = Integer.rotateLeft(h, 15) - g ^ k;
    }
    // Same stable insertion sort as sortAndMix.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * バイト列（先頭最大32要素）をキーで混合した新しいバイト列を返す。
   */
  public byte[] mixBytesB(byte[] data, int key) {
    int k = key ^ seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580039;
    int g = reverseBytes ^ 0x1b73e4c7;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // g -= g * seed gives g * (1 - seed) with wraparound.
      g -= g * seed;
      int p = h - (seed * g - (g ^ k));
      // k - k is zero, so this is h = p ^ (k - p).
      h = p ^ (k - k ^ k - p);
      int pass = 1;
      for (int r = pass - 1; r >= 0; r--) {
        // The byte is sign-extended to int before reverse, so -1 becomes 0xffffffff; the single
        // pass folds it into h.
        h = h ^ (Integer.reverse(v) ^ h) + (g ^ v) ^ ((k | k) ^ k & 0x2d6);
      }
      out[i] = (byte) (Integer.rotateLeft(h, 15) + g ^ k);
    }
    return out;
  }

  /**
   * キー→値（派生）
   */
  public Map<String, String> hashMapKeysE(Map<String, String> map, String prefix) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460579853;
    int g = reverse ^ 0x1b73e40d;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      k -= Integer.bitCount(seed) ^ h;
      int p = g - (Integer.reverse(g) ^ k);
      // Parsed as p - ((hc + p) ^ (k + k)), which brings the key's hashCode in.
      g = p - (hc + p ^ k + k);
      int round = 3;
      do {
        // lowestOneBit(g) ^ g clears g's lowest set bit before the subtraction of bitCount(g) ^ g.
        g = (g ^ (Integer.lowestOneBit(g) ^ g) - (Integer.bitCount(g) ^ g)) - ((k | h) ^ k & 0x1e6);
      } while (--round > 0);
      h += (g + g) * 361;
      for (int r = 0; r < 3; r++) {
        int q = seed + g;
        g = g ^ Integer.highestOneBit(g) ^ q;
        // k grows by itself shifted right, unsigned, by the low 5 bits of h.
        k += k >>> (h & 0x1f);
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) - g ^ k),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * バイト列（先頭最大32要素）をキーで混合した新しいバイト列を返す。
   */
  public byte[] mixBytesD(byte[] data, int key) {
    int k = key ^ seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579806;
    int g = reverseBytes ^ 0x1b73e3de;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int pass = 3;
      for (int r = pass - 1; r >= 0; r--) {
        h ^= (Integer.reverse(k) ^ g) - (h + k);
        g += h;
      }
      for (int r = 0; r < 2; r++) {
        h -= g * k;
        g = (Integer.reverseBytes(k) ^ h) - ((seed | k) ^ k & 0x13);
      }
      // Parsed as h ^ (k - h).
      int p = h ^ k - h;
      g += (Integer.lowestOneBit(k) ^ k) + (g - p);
      h = (p >> (k & 0x1f)) + (Integer.reverse(g) ^ g);
      // The byte enters through (v + h) * 217 after sign extension.
      k = k - ((h | h) ^ h & 0x44) - ((v + h) * 217 ^ g - seed);
      out[i] = (byte) (Integer.rotateLeft(h, 22) - g ^ k);
    }
    return out;
  }

  /**
   * 混合値の累積和の配列（要素数は入力の先頭最大32要素分）
   */
  public long[] accumulateLongs(int[] xs) {
    int reverseBytes = Integer.reverseBytes(seed);
    int h = 460579978;
    int g = reverseBytes ^ 0x1b73e48a;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    // sum is a running long total, so out[i] holds the sum of the first i + 1 step values and
    // out[i] - out[i - 1] recovers step i; the total wraps silently on overflow.
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      Integer.reverse(seed);
      Integer.bitCount(h);
      for (int r = 0; r < 4; r++) {}
      int p = (g + h) * 787 ^ ((h | h) ^ h & 0x2e1);
      // h -= seed + h sets h to -seed.
      h -= seed + h;
      g = (p >>> (h & 0x1f)) - (h ^ p);
      // Each step value packs (p ^ (rotateLeft(h, 29) + g)) into the upper 32 bits and h into the
      // lower 32.
      sum += (long) (p ^ Integer.rotateLeft(h, 29) + g) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * 混合値の配列を挿入ソートで返す（descending が true なら降順）
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460579921;
    int g = bitCount ^ 0x1b73e451;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int v = xs[i];
      parts[0] = g << (seed & 0x1f);
      parts[1] = g * v;
      parts[2] = (h + v) * 773;
      for (int j = 0; j < 3; j++) {
        // k appears on both sides, so each pass XORs k with parts[j] + k minus a rotation of g.
        k ^= parts[j] + k - Integer.rotateLeft(g, k & 0x1f);
      }
      int p = g - (k ^ h ^ (Integer.bitCount(seed) ^ g));
      k ^= (p + p) * 667 ^ p - k;
      g = p - (h - v - (Integer.highestOneBit(k) ^ h)) - (Integer.rotateLeft(k, v & 0x1f) ^ k * k);
      // Masking with 3 makes branch 0..3; in the default case it is 3, so the ternary takes h ^ k
      // and h becomes k.
      int branch = ((v | g) ^ g & 0x29b) & 3;
      switch (branch) {
        case 0: k ^= seed; break;
        case 1: k -= Integer.lowestOneBit(seed) ^ h; break;
        case 2: g += k * h; break;
        default: h ^= branch != 3 ? (k + h) * 251 : h ^ k; break;
      }
      out[i] = Integer.rotateLeft(h, 30) + g ^ k;
    }
    // Same stable insertion sort as sortAndMix.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * long配列（先頭最大32要素）の集約ハッシュ
   */
  public long foldLongs(long[] xs) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460580172;
    int g = reverseBytes ^ 0x1b73e54c;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long l = xs[i];
      int v = (int) (l ^ l >>> 32);
      int rotateRight = Integer.rotateRight(g, g & 0x1f);
      if (((h | h) ^ h & 0x1a3) <= h) {
        k ^= (rotateRight + k) * 89 + (h >> (h & 0x1f));
        rotateRight ^= (k + h) * 967;
      } else {
        h -= (k | k) ^ k & 0x3e;
      }
      int[] parts = new int[4];
      g = rotateRight - (h * h - Integer.rotateLeft(k, v & 0x1f)) - (k + v);
      // q is zero, so p is h ^ (h * v).
      int q = g - g;
      int p = h ^ h * v - q;
      parts[0] = Integer.highestOneBit(p) ^ p;
      parts[1] = Integer.highestOneBit(k) ^ k;
      parts[2] = p >>> (seed & 0x1f);
      parts[3] = (p | g) ^ p & 0x23f;
      // Four rotations of k by counts taken from the low bits of each parts entry.
      for (int j = 0; j < 4; j++) {
        k ^= Integer.rotateLeft(k, parts[j] & 0x1f) - q;
      }
      h = p * v ^ k - seed;
    }
    return (long) (Integer.rotateLeft(h, 24) - g ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 2D配列の集約ハッシュ（各行を末尾から）
   */
  public long mixMatrixAlt(int[][] m) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460580473;
    int g = reverse ^ 0x1b73e679;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols is capped at 16, so a row is walked from its 16th element back to its first, not
          // from its true end.
          int v = m[r][cols - 1 - c];
          int shift = v & 0x1f;
          int p = Integer.rotateLeft(g, shift) - (Integer.highestOneBit(k + (g >> (k & 0x1f))) ^ g);
          switch ((Integer.bitCount(h) ^ p) & 3) {
            case 0: p -= (g >>> (h & 0x1f)) - (v + h); break;
            case 1: p = (p + p) * 945; break;
            case 2: h -= ((g | g) ^ g & 0x2c9) - (h ^ h); break;
            default: p ^= p + p - Integer.rotateLeft(g, shift); break;
          }
          k = p - ((p | h) ^ p & 0x2b4);
          for (int j = 0; j < 4; j++) {
            // h * g wraps; when the product is at least j, g becomes 2h.
            if (h * g >= j) {
              g = h + h;
            } else {
              k ^= g - j - (h - g);
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 29) ^ k ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 整数→ロング列（要素数は 0..64 に制限）
   */
  public List<Long> listLongs(int len) {
    int k = seed ^ len;
    int bitCount = Integer.bitCount(k);
    int h = 460579877;
    int g = bitCount ^ 0x1b73e425;
    List<Long> out = new ArrayList<>();
    // len is clamped to 0..64 for the count but enters k unclamped, so len 64 and len 100 both
    // give 64 values, yet different ones; a negative len gives an empty list.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // h - (h - seed) is seed under wraparound, so p equals seed on every pass.
      int p = h - (h - seed);
      int q = k ^ k * p;
      h = p + (q - q ^ (g + g) * 687);
      int u = q ^ (h + q) * 429;
      // Compares g ^ seed with the number of values still to produce after this one.
      if ((g ^ seed) <= n - 1 - i) {
        g -= u - g;
        k = u - ((h ^ u) + (u << (seed & 0x1f)));
      } else {
        k = u & 0xcb ^ (u | seed);
      }
      // Packs (rotateLeft(h, 10) ^ k ^ g) into the upper half and h into the lower half, boxed
      // with Long.valueOf.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) ^ k ^ g) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * キー→値（派生）
   */
  public Map<String, String> hashMapKeysB(Map<String, String> map, String prefix) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460580296;
    int g = reverse ^ 0x1b73e5c8;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int p;
      // h - k == h holds exactly when k is 0.
      if (h - k == h) {
        int t = h - g ^ (g + g) * 203;
        p = t - g * t;
      } else {
        // p is h shifted right, unsigned, by the low 5 bits of the key's hashCode.
        p = h >>> (hc & 0x1f);
      }
      g = (k ^ p) - Integer.rotateRight(p, seed & 0x1f);
      // Parsed as (p - seed) ^ (g << (hc & 31)).
      int q = p - seed ^ g << (hc & 0x1f);
      h = q & 0xc0 ^ (q | g) ^ g >>> (g & 0x1f);
      for (int r = 0; r < 3; r++) {
        h ^= ((g | h) ^ g & 0x13d) + (g >> (k & 0x1f));
        // Each pass sets k to 2k + seed.
        k += seed + k;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ k ^ g),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * キー→値（派生）
   */
  public Map<String, String> hashMapKeysC(Map<String, String> map, String prefix) {
    int reverse = Integer.reverse(seed);
    int h = 460580292;
    int g = reverse ^ 0x1b73e5c4;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int p = h - Integer.rotateLeft(h, g & 0x1f);
      int rotateRight = Integer.rotateRight(p, hc & 0x1f);
      for (int r = 0; r < 2; r++) {
        g ^= (rotateRight + rotateRight) * 325 + (g - rotateRight);
        rotateRight -= rotateRight ^ p ^ p * g;
      }
      int shift = rotateRight & 0x1f;
      // rotateRight is bumped only when rotating g right by the shift reproduces p.
      if (Integer.rotateRight(g, shift) == p) {
        rotateRight += Integer.rotateLeft(g, shift);
      }
      // h is rebuilt from g alone and carries into the next entry.
      h = Integer.bitCount(g) ^ g;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) - g ^ rotateRight),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * 値を16バケットに振り分け（入力は末尾から、格納値は混合済み）
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580020;
    int g = bitCount ^ 0x1b73e4b4;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    // TreeMap keeps buckets in ascending key order; buckets that receive no value are absent.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // Walks the first up to 32 values from the last of them back to index 0, so each bucket's
      // list holds values in that reversed order.
      int v = xs[n - 1 - i];
      int p = k ^ g * g;
      k = p & 0x124 ^ (seed | p);
      // g ^ k ^ (k ^ h) cancels k, so g becomes g ^ h.
      g = g ^ k ^ (k ^ h);
      Integer.reverseBytes(g);
      Integer.rotateRight(k, h & 0x1f);
      h = (g >>> (g & 0x1f)) + k * g;
      parts[0] = Integer.reverse(k) ^ g;
      parts[1] = k >>> (v & 0x1f);
      for (int j = 0; j < 2; j++) {
        g -= parts[j] ^ g;
      }
      int round = 2;
      do {
        if ((Integer.bitCount(g) ^ k) < h) {
          g = (g ^ seed) + (g >>> (seed & 0x1f));
        } else {
          k = (g ^ h) + (k ^ Integer.reverse(g));
        }
      } while (--round > 0);
      // Clearing the sign bit keeps the bucket in 0..15.
      int bucket = ((Integer.rotateLeft(h, 20) ^ k ^ g) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored value is v ^ g, not v itself.
      list.add(Integer.valueOf(v ^ g));
    }
    return map;
  }

  /**
   * 整数配列ミキシング（派生）
   */
  public int[] mixIntsC(int[] xs) {
    int k = seed;
    int g = Integer.reverseBytes(k) ^ 0x1b73e475;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      Integer.bitCount(460579957);
      Integer.rotateLeft(k, g & 0x1f);
      for (int r = 0; r < 3; r++) {
        // k does not change in this loop, so each pass maps g to 2g - k.
        g -= k - g;
      }
      g -= Integer.rotateLeft(g, v & 0x1f);
      int p = k + (Integer.reverse(seed) ^ 0x1b73e475 ^ ((g | seed) ^ g & 0x219));
      // p - p is zero, so k becomes 2p - seed.
      k = p + (p - seed ^ p - p);
      // The rotated constant is the same for every element; the output varies through g and k.
      out[i] = Integer.rotateLeft(460579957, 10) - g ^ k;
    }
    return out;
  }

  /**
   * 文字列（先頭から）をチャンクに分けて配列で返す
   */
  public String[] splitTokensArray(String s) {
    int bitCount = Integer.bitCount(seed);
    int h = 460580392;
    int g = bitCount ^ 0x1b73e628;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = g & 0x1f;
      int p = h - (h >> shift);
      int q = p + p;
      int pass = 1;
      for (int r = pass - 1; r >= 0; r--) {
        // p - p > q reduces to 0 > q, so the rotate branch runs when q is negative.
        p ^= p - p > q ? Integer.rotateLeft(g, shift) ^ (q + q) * 361 : p >>> (q & 0x1f);
      }
      h = p ^ ((seed | q) ^ q & 0x2d7 ^ (q + ch) * 919);
      sb = sb.append(ch);
      // Splits when bit 2 of the mixed value is zero; chunks follow the splitChunks rules in
      // forward order.
      if (((Integer.rotateLeft(h, 3) - g ^ q) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Null or empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * バイト列（先頭最大32要素）をキーで混合した新しいバイト列を返す。
   */
  public byte[] mixBytesC(byte[] data, int key) {
    int bitCount = Integer.bitCount(key ^ seed);
    int h = 460580473;
    int g = bitCount ^ 0x1b73e679;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // h * g wraps; the first branch folds the byte into h, the other shifts g right, unsigned,
      // by the low 5 bits of seed.
      if (h * g >= 19) {
        h ^= g ^ v;
      } else {
        g >>>= seed & 0x1f;
      }
      int p = (g << (g & 0x1f)) + (h + v);
      h ^= p - v;
      int pass = 1;
      for (int r = pass - 1; r >= 0; r--) {
        if (((g | r) ^ g & 0x97) >= p) {
          g = g ^ seed ^ h * v;
        } else {
          p = g + g ^ ((seed | h) ^ h & 0x187);
        }
      }
      int rotateRight = Integer.rotateRight(g, v & 0x1f);
      g = g >>> (seed & 0x1f) ^ rotateRight;
      out[i] = (byte) (Integer.rotateLeft(h, 23) ^ p ^ g);
    }
    return out;
  }

  /**
   * 2値ハッシュ（最大公約数と混合値の組み合わせ）
   */
  public long mixPair(int x, int y) {
    int k = x ^ y ^ seed;
    int g = Integer.reverseBytes(k) ^ 0x1b73e613;
    int p = 0x1b73e613 ^ x ^ (k ^ g);
    int shift = x & 0x1f;
    int q = (g ^ x) - (p >> shift);
    int u = q ^ (p ^ q) + Integer.rotateLeft(k, shift);
    int w = u + u ^ p + u;
    int round = 2;
    do {
      // round is 2 then 1; w is replaced on each pass, but its previous value feeds the (w + k)
      // term.
      w = k * round - (w + k) * 879;
    } while (--round > 0);
    // w - w is zero, so z is the negation of w rotated by its own low bits.
    int z = w - w - Integer.rotateRight(w, w & 0x1f);
    // Both GCD operands are at least 1.
    long left = Math.abs((long) x) + (k & 0xff) + 1L;
    long right = Math.abs((long) y) + (w & 0xff) + 1L;
    while (right != 0L) { long t = left; left = right; right = t % right; }
    return left ^ (k ^ Integer.rotateLeft(w, 8) ^ z);
  }

  /**
   * チャンク分割（文字列を末尾から）
   */
  public List<String> splitChunksB(String s) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460579870;
    int g = reverse ^ 0x1b73e41e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p = g ^ (g + ch ^ Integer.rotateLeft(g, h & 0x1f));
      g = p + (h ^ Integer.reverse(p));
      int q = g + ch;
      h = q - Integer.rotateRight(g, g & 0x1f);
      k = (k ^ ((g | h) ^ g & 0x334)) + (q ^ (Integer.reverseBytes(seed) ^ g));
      for (int r = 0; r < 3; r++) {
        k ^= k ^ k;
        g -= Integer.rotateLeft(k, g & 0x1f) ^ (g + g) * 589;
      }
      int pass = 4;
      for (int r = pass - 1; r >= 0; r--) {
        int t = k + (h ^ k);
        // t ^ (highestOneBit(t) ^ t) reduces to highestOneBit(t), so k keeps only the top set bit
        // of t, or 0 when t is 0.
        k = t ^ (Integer.highestOneBit(t) ^ t);
      }
      sb = sb.append(ch);
      // Splits when bit 0 of the mixed value is zero.
      if (((Integer.rotateLeft(h, 11) ^ k ^ g) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * キー→値（派生）
   */
  public Map<String, String> hashMapKeysD(Map<String, String> map, String prefix) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int h = 460580026;
    int g = bitCount ^ 0x1b73e4ba;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int p = h ^ (k ^ hc);
      // p ^ p is zero, so g = (p ^ k) - (g + p).
      g = (p ^ k) - (g + p) - (p ^ p);
      // Parsed as p ^ (p + p).
      h = p ^ p + p;
      // Subtraction binds before &, so the case is (k - g) & 3.
      switch (k - g & 3) {
        case 0: h -= (seed | h) ^ h & 0x2c1 ^ ((h | g) ^ h & 0x3e4); break;
        case 1: k += Integer.rotateLeft(g, seed & 0x1f) - (Integer.lowestOneBit(k) ^ k); break;
        case 2: k += (k ^ g) - (hc ^ h); break;
        default: k -= h + g + (k - seed); break;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ k ^ g), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * 2D配列の集約ハッシュ（各行を末尾から）
   */
  public long mixMatrixB(int[][] m) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 460580548;
    int g = reverse ^ 0x1b73e6c4;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int[] parts = new int[3];
          int v = m[r][cols - 1 - c];
          int p = g * k;
          h += k * seed ^ p + seed;
          g = p + (k ^ p ^ (seed ^ p));
          int q = h * v ^ (Integer.reverse(g) ^ g);
          parts[0] = q >>> (v & 0x1f);
          parts[1] = Integer.rotateRight(g, seed & 0x1f);
          parts[2] = (g | q) ^ g & 0x271;
          // Each of the three parts is mixed in as q += parts[j] ^ q.
          for (int j = 0; j < 3; j++) {
            q += parts[j] ^ q;
          }
          // k for the next cell is q times seed, so a zero seed makes k zero after every cell.
          k = q * seed;
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 7) ^ k ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 2D配列の集約ハッシュ（各行を末尾から）
   */
  public long mixMatrixC(int[][] m) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579927;
    int g = reverseBytes ^ 0x1b73e457;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];
          for (int j = 0; j < 4; j++) {
            // g >>> (g & 31) == g holds exactly when the low 5 bits of g are zero, since any
            // nonzero shift changes a nonzero g.
            if (g >>> (g & 0x1f) == g) {
              g += (k | h) ^ k & 0x2b7;
            } else {
              // h += g - h sets h to g.
              h += g - h;
            }
          }
          // h - (h - h) is h, so this is h ^ ((k | g) ^ (k & 0x245) ^ ((k + k) * 379)).
          int p = h - (h - h) ^ ((k | g) ^ k & 0x245 ^ (k + k) * 379);
          // The input value only sets the left-shift count here.
          h = p - (p << (v & 0x1f));
          k = (h >> (seed & 0x1f)) - (k - g);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 20) + g ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * 2値ハッシュ（最大公約数と混合値の組み合わせ）
   */
  public long mixPairAlt(int x, int y) {
    int[] parts = new int[4];
    int k = x ^ y ^ seed;
    int g = Integer.reverse(k) ^ 0x1b73e532;
    int p = k - (Integer.reverseBytes(k) ^ 0x1b73e532);
    int q = g - (p - x ^ 0x1b73e532);
    parts[0] = q - 460580146;
    parts[1] = p + seed;
    parts[2] = 460580146 * q;
    parts[3] = seed + p;
    // Four passes; each shift count comes from the low 5 bits of a parts entry.
    for (int j = 0; j < 4; j++) {
      p = (p + seed) * 695 - (q >> (0x1f & parts[j]));
    }
    int u = p + x + (p + q);
    int w;
    // highestOneBit(p) ^ p clears p's top set bit, which is greater than p exactly when p is
    // negative and the sign bit is cleared.
    if ((Integer.highestOneBit(p) ^ p) > p) {
      w = u + ((u ^ p) + (u + x) * 897);
      p += (p >> (seed & 0x1f)) + (w ^ q);
    } else {
      w = u + ((Integer.reverseBytes(p) ^ u) + (p - seed));
    }
    int z = p - (Integer.rotateRight(w, x & 0x1f) + (w + q) * 155);
    long left = Math.abs((long) x) + (z & 0xff) + 1L;
    long right = Math.abs((long) y) + (w & 0xff) + 1L;
    while (right != 0L) { long t = left; left = right; right = t % right; }
    return left ^ (z ^ Integer.rotateLeft(w, 31) ^ q);
  }

  /**
   * 文字列（trim後）に混合値の16進1桁分を付けたキーごとの出現数
   */
  public Map<String, Integer> countStringsB(String[] xs) {
    int k = seed;
    int h = Integer.bitCount(k) ^ 0x1b73e6d5;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = xs[i];
      int hc;
      // A null entry uses hash 0 and is keyed under the empty string.
      if (str == null) {
        hc = 0;
      } else {
        hc = str.hashCode();
      }
      int p = 460580565 - h;
      int round = 3;
      do {
        k -= k + hc - Integer.rotateRight(p, p & 0x1f);
        p += (p ^ 0x1b73e6d5) + (Integer.reverse(k) ^ k);
      } while (--round > 0);
      int q = p ^ (460580565 - hc ^ k - 460580565);
      int count = 1;
      // One pass with r = 1.
      for (int r = 1; r > 0; r--) {
        if ((r + 460580564) * 449 != 460580565) {
          q += k + q;
        } else {
          k -= ((k | q) ^ k & 0x1c9) - (q << (seed & 0x1f));
        }
      }
      int u = q ^ (Integer.lowestOneBit(k) ^ k) - (k - q);
      int w = u - k * u;
      h = w ^ ((w | 0x1b73e6d5) ^ w & 0x315);
      String raw = xs[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(460580565, 2) ^ k ^ h) & 0x1f);
      Integer existing = out.get(key);
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * 単項ミニミックス（回転と分岐）
   */
  public int mixIntD(int x) {
    int k = seed ^ x;
    int g = Integer.bitCount(k) ^ 0x1b73e63f;
    // Parsed as constant - (hex constant ^ (k + k)).
    int p = 460580415 - (0xf5af4381 ^ k + k);
    int q = (p >>> (seed & 0x1f)) + (k ^ p);
    int u = Integer.rotateRight(q, q & 0x1f) ^ Integer.rotateRight(q, p & 0x1f);
    if (((u | q) ^ u & 0x277) == g) {
      u += u * g ^ ((g | g) ^ g & 0x74);
      q += g + u;
    } else {
      g -= (q | x) ^ q & 0xf8 ^ (Integer.highestOneBit(u) ^ g);
    }
    int pass = 3;
    for (int r = pass - 1; r >= 0; r--) {
      // r goes 2, 1, 0; the else branch replaces q.
      if ((seed ^ g) == q) {
        q -= u + g;
      } else {
        q = u - q + Integer.rotateLeft(g, g & 0x1f);
      }
    }
    int rotateLeft = Integer.rotateLeft(u, x & 0x1f);
    int w = rotateLeft + u * seed;
    // Parsed as rotateLeft(w, 18) ^ q ^ (w - seed).
    return Integer.rotateLeft(w, 18) ^ q ^ w - seed;
  }

  /**
   * HashMixer9 の結果を元にした単項ミックス
   */
  public int mixIntE(int x) {
    // Creates a new HashMixer9 on every call; the rest of the mix uses its mixIntP result in place
    // of x.
    int mixed = new HashMixer9().mixIntP(x);
    int k = seed ^ mixed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 460579788;
    // Parsed as reverseBytes ^ constant ^ (k - seed) ^ (k * mixed).
    int g = reverseBytes ^ 0x1b73e3cc ^ k - seed ^ k * mixed;
    int p = g ^ k + mixed - (g + g) * 945;
    if (460579788 - seed != 30) {
      Integer.lowestOneBit(k);
      h = p + mixed;
    } else {
      k -= k << 12;
    }
    return Integer.rotateLeft(h, 12) - p ^ k;
  }

  /**
   * 整数列の多段ミキシング＆配列
   */
  public int[] mixIntsD(int[] xs) {
    int k = seed;
    int h = Integer.reverseBytes(k) ^ 0x1b73e695;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // The leading h cancels, so h becomes k ^ ((k | h) ^ (k & 0x83)), built from the old h.
      h ^= h ^ k ^ ((k | h) ^ k & 0x83);
      int p = k ^ 460580501 * seed;
      // Unless h - p is exactly 25, the input value enters h here.
      if (h - p != 25) {
        h += p + v * 460580501 ^ Integer.reverseBytes(seed);
      }
      int q = 460580501 + h;
      k = q - (h + seed) * 763 + ((seed | 0x1b73e695) ^ 0x10);
      for (int j = 0; j < 3; j++) {
        // Compares k with the constant shifted left by j.
        if (460580501 << (j & 0x1f) != k) {
          k += k ^ h;
        } else {
          k = k >> 21 ^ Integer.rotateRight(k, h & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(460580501, 15) ^ k ^ h;
    }
    return out;
  }

  /**
   * シード付き文字列ハッシュ
   */
  public int hashStringC(String s, int key) {
    int k = key ^ seed;
    int g = Integer.reverse(k) ^ 0x1b73e6b3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int p = g - (seed + 460580531 ^ ((0x1b73e6b3 | ch) ^ 0x213));
      int round = 3;
      do {
        if ((Integer.lowestOneBit(460580531) ^ 0x1b73e6b3) > 460580531) {
          p ^= p + round + (Integer.highestOneBit(round) ^ 0x1b73e6b3);
        }
      } while (--round > 0);
      // k is reset from the current character, so earlier characters reach the result only through
      // g.
      k = 0x1b73e6b3 ^ ch;
      g = p + (Integer.lowestOneBit(ch) ^ k);
      for (int r = 0; r < 4; r++) {
        k ^= 460580531 - k ^ k + g;
        g += (Integer.bitCount(k) ^ k) + (g + r);
      }
    }
    return Integer.rotateLeft(460580531, 31) - g ^ k;
  }

  /**
   * 混合値が target と一致した最後のインデックス（なければ -1）
   */
  public int indexOfMatch(int[] xs, int target) {
    int k = seed ^ target;
    int bitCount = Integer.bitCount(k);
    int h = 460580206;
    int g = bitCount ^ 0x1b73e56e;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    // -1 is returned when nothing matches, including for null or empty input.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int p = g - ((g + h) * 903 != 1 ? k - h : k >>> (k & 0x1f));
      int q = (h + p) * 89 - Integer.rotateLeft(p, p & 0x1f);
      int u = k - seed;
      k = u * q;
      g = u ^ k * u;
      h = q + (q + q + (q - v)) + Integer.rotateLeft(k, k & 0x1f);
      // Scanning continues after a match, so a later match replaces the earlier index; only the
      // first 32 elements are checked.
      if ((Integer.rotateLeft(h, 29) + g ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }
}
