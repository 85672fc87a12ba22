/*
 * Offers a set of deterministic mixing routines keyed by the public seed field. They hash strings,
 * ints, byte, int, long, double and 2-D int arrays, cut strings into pieces, sort derived values,
 * build histograms, group values into buckets and accumulate running totals. Each method starts
 * fresh local state from seed and fixed constants, then walks a capped prefix of its input: 64
 * characters, 32 elements or a 16 by 16 grid. A null string or array is treated as empty. Apart
 * from seed, no state carries over between calls, so the methods can be called in any order. The
 * scramble method is the only one that calls outside the class, through MixHasher3.mixInt.
 */
package app.hash19;

import app.hash2.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A new instance starts with seed 884714, and every result below depends on that value.
 */
public final class Hasher3 {

  /**
   * Every method reads this key and none writes it, so reassigning it from outside changes every
   * later result.
   */
  public int seed = 884714;
  public final long stamp = 483661L;

  public Hasher3() {}

  /** 逆序处理字符的哈希，最多处理 64 字符 */
  public int hashText(String s, int n) {
    int x = n ^ seed;
    int rev = Integer.reverseBytes(x);
    int y = 484231;
    int z = rev ^ 0x76387;
    if (s == null) s = "";
    // At most the first 64 characters count, and they are read backwards. A 100-character string
    // feeds the characters at indices 63 down to 0 and ignores the rest.
    int max = Math.min(s.length(), 64);
    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);
      int sq = x * x;
      x += seed ^ sq ^ x << (x & 0x1f);
      // Because z ^ z is 0, y becomes x squared plus x with its lowest set bit cleared.
      y = sq + ((Integer.lowestOneBit(x) ^ x) + (z ^ z));
      int k = 3;
      do {
        x ^= (x | z) ^ x & 0x197;
        y += Integer.reverse(x) ^ x ^ ((y | y) ^ y & 0x280);
      } while (--k > 0);
      for (int r = 4; r > 0; r--) {
        // The test holds only when seed is 0, so with a nonzero seed all four rounds take the else
        // branch and z keeps its starting value.
        if (x - seed == x) {
          z -= Integer.rotateRight(y, c & 0x1f);
        } else {
          x -= (z << (seed & 0x1f)) - (x + x) * 855;
        }
      }
    }
    // Addition binds tighter than XOR, so this is (rotateLeft(y, 25) + z) ^ x.
    return Integer.rotateLeft(y, 25) + z ^ x;
  }

  /** 基于 seed 与字符分块，最多处理 64 字符 */
  public String[] splitChunks(String s) {
    int st = seed;
    int state = Integer.reverseBytes(st) ^ 0x764a6;
    if (s == null) s = "";
    // Characters are taken in forward order, up to 64 of them.
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int m = st ^ (seed * st ^ (st + c) * 451);
      for (int k = 0; k < 2; k++) {
        m ^= m - m - seed * state;
      }
      st = m ^ m + seed + (Integer.highestOneBit(seed) ^ 0x764a6);
      state ^= (seed + st) * 289 ^ Integer.rotateRight(484518, 6);
      // Masking with 3 gives a selector in 0..3, picking one of four ways to update st or state
      // for this character.
      int sel = Integer.rotateLeft(st, c & 0x1f) & 3;
      switch (sel) {
        case 0:
          st += Integer.reverse(484518) ^ state;
          break;
        case 1:
          st -= state + c;
          break;
        case 2:
          st ^= state;
          st -= 484518 - state;
          break;
        case 3:
          state -= (state + c) * 925 - Integer.rotateLeft(state, 6);
          break;
        default:
          st += Integer.highestOneBit(st) ^ state;
          break;
      }
      // The character is appended before the cut test, so a cut closes the current chunk including
      // this character.
      sb.append(c);
      if (((Integer.rotateLeft(484518, 26) ^ st ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The leftover characters are flushed as the last chunk. Joining the chunks gives back the
    // processed prefix, and an empty input yields an empty array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /** 成对混合两个整数，返回 long */
  public long mixPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = -1794865596 - (Integer.reverse(Integer.reverse(x) ^ 0x76352) ^ 0x76352)
        ^ (x ^ 0x76352) - Integer.rotateLeft(x, x & 0x1f);
    int sh = y & 0x1f;
    int z = (Integer.rotateLeft(y, sh) ^ (y ^ a)) - ((0x76352 | a) ^ 0x202);
    // The comparison uses wrapped int addition, so overflow of y + a decides the branch as well as
    // the sign of y.
    int w = y + a > a ? 484178 - (484178 + z + Integer.rotateRight(z, sh)) ^ (seed + z) * 339
        : y - ((y | y) ^ y & 0x338);
    // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 and
    // not a negative value. c is at least 1 and d is at least 83.
    long c = Math.abs((long) a) + (z & 0xff) + 1L;
    long d = Math.abs((long) b) + 82 + 1L;
    // 欧几里得式取余循环
    while (true) {
      long t = c;
      c = d;
      if (c == 0L) {
        // The int mix is sign-extended to long before the XOR, so a negative mix flips the upper
        // 32 bits of the result.
        return t ^ (w ^ (Integer.rotateLeft(484178, 13) ^ z));
      }
      d = t % c;
    }
  }

  /** 旋转与移位混合，打散为 int */
  public int scramble(int x) {
    // A fresh MixHasher3 is made on each call, and its mixInt output is the only way the argument
    // x reaches the result.
    int m = new MixHasher3().mixInt(x);
    int y = seed ^ m;
    int z = Integer.reverse(y) ^ 0x761c1;
    if ((483777 + z) * 761 != 483777) {
      int t = 483777 - ((seed + z) * 275 ^ z >> (seed & 0x1f));
      y -= z ^ t ^ t - m;
    } else {
      z ^= y >> (seed & 0x1f);
    }
    // y is shifted left by its own low five bits, so how far it moves depends on its value.
    int sh = y << (y & 0x1f);
    int w = z ^ (sh >>> (seed & 0x1f)) + z * y;
    return Integer.rotateLeft(sh, 18) - w ^ y;
  }

  /** 逆序分词，最多处理 64 字符 */
  public List<String> splitTokens(String s) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 483793;
    int y = bits ^ 0x761d1;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      // The characters are consumed backwards, as in hashText, so tokens hold reversed text.
      char c = s.charAt(max - 1 - i);
      int t = y ^ x + x - (Integer.reverseBytes(y) ^ x);
      x += x * t;
      for (int k = 2; k >= 0; k--) {
        st -= st >> (st & 0x1f) < t ? seed + x : x - k - (st + x);
      }
      y = t - (Integer.highestOneBit(t) ^ t);
      sb.append(c);
      // A token closes whenever bit 1 of the mixed value is 0.
      if (((Integer.rotateLeft(x, 9) + y ^ st) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** 在 int[] 上寻找满足条件的最后一个下标 */
  public int findLastMatch(int[] arr, int n) {
    int x = seed ^ n;
    int rev = Integer.reverse(x);
    int y = 483699;
    int z = rev ^ 0x76173;
    // At most 32 elements are scanned, and a null array gives length 0, which returns -1.
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int k = 4; k > 0; k--) {
        if (Integer.rotateRight(x, y & 0x1f) > z) {
          z ^= (z + y) * 897;
        } else {
          y -= ((y | y) ^ y & 0x92) + ((seed | x) ^ x & 0x3d5);
        }
      }
      int t = x - (y >>> (z & 0x1f));
      x = t - ((v | t) ^ t & 0x3c7 ^ z * v);
      y ^= (y + y) * 951;
      // A match compares the derived value with n, not the element itself. Since idx is
      // overwritten on every hit, if positions 2 and 5 both match, 5 is returned.
      if ((Integer.rotateLeft(y, 2) + z ^ x) == n) idx = i;
    }
    return idx;
  }

  /** 生成派生值并插入排序（desc 为 true 时降序） */
  public int[] sortInts(int[] arr, boolean desc) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 483848;
    int y = rev ^ 0x76208;
    // The output has the capped length, at most 32 entries.
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int k = 4; k > 0; k--) {
        x = (y + x) * 303 - Integer.rotateRight(x, seed & 0x1f);
        y = (y + y) * 573;
      }
      int t = y + x * st;
      y = t + t + (st + x) * 235;
      x += Integer.reverse(x) ^ x;
      // The derived value is stored, not the input element.
      out[i] = Integer.rotateLeft(x, 16) - y ^ st;
    }
    // Insertion sort over the derived values. The comparison is strict, so equal values keep their
    // relative order. For example, ascending [3,1,2] becomes [1,3,2] and then [1,2,3].
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** 生成最多 64 个 long 值 */
  public List<Long> buildLongs(int n) {
    int x = seed ^ n;
    int rev = Integer.reverseBytes(x);
    int y = 484571;
    int z = rev ^ 0x764db;
    List<Long> out = new ArrayList<>();
    // The count is clamped to 0..64, so a negative n yields an empty list and n=100 yields 64
    // values.
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      // back counts down across the loop; with cap 3 it takes the values 2, 1, 0.
      int back = cap - 1 - i;
      int u = y + (y - seed - (x + z));
      int w = x - ((u | x) ^ u & 0x24c);
      int sel = (u + z) * 345 & 3;
      switch (sel) {
        case 0:
          z += (z ^ seed) + (w << (u & 0x1f));
          break;
        case 1:
          z ^= w - u + ((z | seed) ^ z & 0x43);
          break;
        case 2:
          u ^= (u | seed) ^ u & 0x14;
          break;
        default:
          u -= u ^ w;
          break;
      }
      y = u - ((u | u) ^ u & 0x24b ^ u * seed);
      x = w ^ y - seed;
      for (int k = 1; k > 0; k--) {
        if (Integer.rotateLeft(x, z & 0x1f) < x) {
          y += Integer.bitCount(x) ^ z ^ Integer.rotateRight(x, back & 0x1f);
        } else {
          y ^= seed + y;
        }
      }
      // The mix goes into the high 32 bits and y into the low 32. The & 0xffffffffL mask stops a
      // negative y from sign-extending over the high half.
      out.add((long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /** 按混合状态缩放 double[] */
  public double[] scaleDoubles(double[] arr) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 484011;
    int y = rev ^ 0x762ab;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mixing.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int sel = (Integer.reverse(bits) ^ x) & 3;
      switch (sel) {
        case 0:
          y += x - bits + ((x | x) ^ x & 0x168);
          break;
        case 1:
          x -= (st | x) ^ st & 0x2c8;
          break;
        case 2:
          x += x - x + (x ^ bits);
          break;
        case 3:
          x += Integer.rotateLeft(y, seed & 0x1f) - Integer.rotateRight(st, x & 0x1f);
          break;
        default:
          x ^= x - st;
          break;
      }
      int t = x + st * st;
      int u = t ^ t * bits;
      y ^= ((bits | y) ^ y & 0x2db) + st * u;
      x = u + (y - y);
      // The multiplier is an integer from 1 to 128, divided by |y| + 1. Converting y to double
      // first means Integer.MIN_VALUE gives 2147483648.0 with no overflow. Because the factor is
      // positive, the sign of each input is kept, and 0 and NaN stay as they are.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 23) ^ st ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** 折叠汇总（逆序遍历 long[]，返回 long） */
  public long foldLongs(long[] arr) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 483822;
    int y = bits ^ 0x761ee;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      // Elements are visited from the last one in the capped range back to the first.
      long v = arr[len - 1 - i];
      // The two 32-bit halves of the long are XORed together into one int.
      int folded = (int) (v ^ v >>> 32);
      int t = st - y + y;
      int u = t & 0x2bf ^ (t | t);
      for (int k = 4; k > 0; k--) {
        if ((u ^ y) < y) {
          u += seed + st + ((y | folded) ^ y & 0x286);
        } else {
          st -= ((st | y) ^ st & 0x18b) - y * u;
        }
      }
      x = u ^ (Integer.bitCount(u) ^ y);
      int sel = ((seed | x) ^ x & 0x2b) & 3;
      switch (sel) {
        case 0:
          y += Integer.rotateRight(y, folded & 0x1f);
          break;
        case 1:
          st -= y >>> (x & 0x1f);
          break;
        case 2:
          y ^= (st + x) * 909;
          break;
        default:
          x = folded * y ^ x;
          break;
      }
    }
    // With an empty array, the result packs only the initial state derived from seed.
    return (long) (Integer.rotateLeft(x, 30) + y ^ st) << 32 ^ x & 0xffffffffL;
  }

  /** 按混合状态缩放 double[] */
  public double[] transformDoubles(double[] arr) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 484651;
    int y = bits ^ 0x7652b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // As in scaleDoubles, only the low 32 bits of the bit pattern are used.
      int b = (int) Double.doubleToLongBits(arr[i]);
      st ^= (x >>> (seed & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f);
      int t = x + (st + y) * 785 + ((y | y) ^ y & 0x3a5);
      int u = t - (t >>> (t & 0x1f));
      if (u - u == 28) {
        u += (Integer.bitCount(u) ^ u) - ((b | u) ^ u & 0xcf);
        st ^= y;
      } else {
        y += (b + u) * 751 - (st + u);
      }
      int k = 4;
      do {
        if ((y ^ st) >= k) {
          st = u << (y & 0x1f);
        } else {
          int p = st * y;
          st += p - p;
        }
      } while (--k > 0);
      x = u + ((Integer.bitCount(seed) ^ st) + (Integer.highestOneBit(st) ^ u));
      // The scaling follows the same formula as scaleDoubles, with a different rotation of x.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 10) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** 线性查找满足条件的最后一个下标 */
  public int findMatchIndex(int[] arr, int k) {
    int x = seed ^ k;
    int rev = Integer.reverseBytes(x);
    int y = 484226;
    int z = rev ^ 0x76382;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t;
      // The wrapped sum decides the branch, so the test depends on whether x + z overflows, not
      // only on the sign of x.
      if (x + z >= z) {
        x -= (z | v) ^ z & 0x268;
        t = y - Integer.rotateRight(x, z & 0x1f);
      } else {
        t = (y + x) * 979;
      }
      int u = x + (x << (t & 0x1f) ^ (Integer.lowestOneBit(seed) ^ z));
      y = t ^ (z + z) * 823;
      int w = u + ((z >> (z & 0x1f)) + (y + y) * 743);
      x = w + (v + w) * 333;
      for (int r = 0; r < 3; r++) {
        x += Integer.rotateRight(z, seed & 0x1f);
        z = x + r - (x << (z & 0x1f));
      }
      z ^= y << (z & 0x1f);
      // Only the last index whose derived value equals k is kept, and -1 means no element matched.
      if ((Integer.rotateLeft(y, 19) - z ^ x) == k) idx = i;
    }
    return idx;
  }

  /** 按条件分段，最多处理 64 字符 */
  public List<String> splitSegments(String s) {
    int st = seed;
    int x = Integer.bitCount(st) ^ 0x7651f;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int t = x + (x * 484639 ^ (Integer.highestOneBit(484639) ^ st));
      int u = t - ((t | 0x7651f) ^ t & 0x30a);
      // Three times st is reduced by 484639 * st, with wrapped int arithmetic.
      for (int k = 0; k < 3; k++) st -= 484639 * st;
      st += Integer.rotateLeft(st, st & 0x1f);
      x = u + (st * c ^ Integer.rotateRight(u, 31));
      sb.append(c);
      // A segment closes whenever the low bit of the mixed value is 0.
      if (((Integer.rotateLeft(484639, 14) - x ^ st) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** 矩阵/二维遍历（int[][] → long） */
  public long hashMatrix(int[][] grid) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 483669;
    int y = rev ^ 0x76155;
    // At most 16 rows and 16 columns per row are read. A null row adds nothing, and ragged rows
    // are each capped on their own.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = grid[i][j];
          // The two shift amounts are recomputed for every cell from the current x and y.
          int[] shifts = {Integer.rotateRight(x, seed & 0x1f), (x + y) * 89};
          for (int k = 0; k < 2; k++) {
            y -= (st >>> (shifts[k] & 0x1f)) + (y - seed);
          }
          int t = (seed | st) ^ st & 0x277;
          st ^= Integer.rotateRight(st, v & 0x1f) + (st + st);
          int u;
          if ((Integer.reverse(v) ^ st) != 17) {
            u = st * v ^ (y ^ y);
            st = (st + y) * 943 ^ st - u;
          } else {
            u = t ^ (y >> (y & 0x1f)) + (y + v) * 225;
          }
          x = u - ((v | u) ^ u & 0x11f);
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 14) ^ st ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** 逐字节变换（byte[]，最多 32 字节） */
  public byte[] transformBytes(byte[] in, int n) {
    int x = n ^ seed;
    int rev = Integer.reverseBytes(x);
    int y = 484002;
    int z = rev ^ 0x762a2;
    int len = in == null ? 0 : Math.min(in.length, 32);
    // The output has the capped length of the input, at most 32 bytes.
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      // y - x equals y only when x is 0.
      if (y - x == y) {
        int m = x + (Integer.highestOneBit(x) ^ x);
        x = m ^ m >>> (z & 0x1f);
      } else {
        z += Integer.rotateRight(z, b & 0x1f);
      }
      int t = z + (Integer.rotateLeft(y, x & 0x1f) + (y - z));
      z = t + (Integer.rotateRight(t, y & 0x1f) + (x + x) * 409);
      int u = y + (y + b ^ (y ^ z));
      int sel = u >> (seed & 0x1f) & 3;
      switch (sel) {
        case 0:
          x ^= (Integer.highestOneBit(seed) ^ u) + Integer.rotateLeft(u, z & 0x1f);
          break;
        case 1:
          u ^= (Integer.bitCount(x) ^ x) + (u - seed);
          break;
        default:
          x ^= u;
          x ^= seed ^ u;
          break;
      }
      y = u + z;
      x -= b + y ^ y >> (y & 0x1f);
      // Only the low 8 bits of the mix survive the byte cast.
      out[i] = (byte) (Integer.rotateLeft(y, 7) - z ^ x);
    }
    return out;
  }

  /** 统计与直方图（charCode → int[10]） */
  public int[] bucketCounts(String s) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 483858;
    int y = bits ^ 0x76212;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    int[] out = new int[10];
    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int t = y ^ (Integer.reverseBytes(c) ^ st) ^ Integer.rotateLeft(x, seed & 0x1f);
      for (int k = 4; k > 0; k--) {
        if ((seed ^ st) >= t) {
          x -= x - st;
        } else {
          st -= (x | x) ^ x & 0x4a;
        }
      }
      st = t - x;
      y = t + ((seed | st) ^ st & 0x2eb);
      int r = 3;
      do {
        x ^= y ^ c;
        y += Integer.rotateRight(st, y & 0x1f) ^ seed + y;
      } while (--r > 0);
      x ^= Integer.rotateLeft(st, c & 0x1f);
      // Clearing the sign bit before % 10 keeps the index in 0..9. Each character adds 1 to 4, so
      // "ab" raises the total count by between 2 and 8.
      out[((Integer.rotateLeft(x, 21) ^ st ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
    }
    return out;
  }

  /** 前缀异或累积（int[] → long[]） */
  public long[] cumulativeHash(int[] arr) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 483762;
    int y = rev ^ 0x761b2;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = st + x;
      int u = y - (t ^ t * 779);
      int k = 4;
      do {
        // x - x is 0, so the first branch runs only when st is 0.
        if (x - x == st) {
          u = u - st + (st + v);
        } else {
          x = x * x + (u ^ st);
        }
      } while (--k > 0);
      y = u ^ seed + u - (v + x);
      st += Integer.rotateLeft(y, st & 0x1f);
      x += (x + st) * 323;
      // acc is a running XOR, so out[i] is the XOR of the packed values for positions 0 through i,
      // and an empty input gives an empty array.
      acc ^= (long) (Integer.rotateLeft(x, 30) + y ^ st) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** 按混合状态缩放 double[] */
  public double[] weighDoubles(double[] arr) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 484146;
    int y = rev ^ 0x76332;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(arr[i]);
      int sh = x & 0x1f;
      // Shift amounts are masked to 0..31, so they come from the low bits of the mixed values.
      int t = (st >>> (st - y & 0x1f)) - (x >>> sh);
      x = t * st + (t >>> sh);
      y = x - (t - Integer.rotateRight(x, st & 0x1f));
      // None of x, y or st reads the array, so the multiplier at each position depends only on
      // seed and the position.
      st = (st + seed) * 401;
      out[i] = arr[i] * (((Integer.rotateLeft(x, 21) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** 单个 int 的位混合 */
  public int mixBits(int n) {
    int x = seed ^ n;
    int y = Integer.reverseBytes(x) ^ 0x76527 ^ Integer.rotateLeft(x, n & 0x1f);
    int t = 484647 - 484647 * n;
    int u = (n | t) ^ t & 0x2d0;
    int w = y ^ Integer.rotateLeft(u, y & 0x1f);
    int k = 2;
    do {
      // w ^ w is 0, so each round sets u to u - (w + u) * 397.
      u += (w ^ w) - (w + u) * 397;
      w = Integer.lowestOneBit(x) ^ u;
    } while (--k > 0);
    int z = x ^ w - seed - w * w;
    return Integer.rotateLeft(u, 9) - w ^ z;
  }

  /** 生成派生值并插入排序（desc 为 true 时降序） */
  public int[] sortScrambled(int[] arr, boolean desc) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 484647;
    int y = rev ^ 0x76527;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = x ^ ((st | st) ^ st & 0x37a) - (Integer.reverseBytes(v) ^ x);
      // The unsigned shift by t's own low bits is at most 1 only when t's shifted high part is
      // small, which gates the extra update of y.
      if (t >>> (t & 0x1f) <= 1) {
        y -= (seed + y) * 533 - (v + y) * 489;
      }
      int u = y - y;
      int w = u << (seed & 0x1f);
      x = (u ^ Integer.highestOneBit(st)) + w;
      y -= x << (y & 0x1f);
      out[i] = Integer.rotateLeft(x, 7) ^ st ^ y;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // This is the same strict, order-keeping insertion sort as in sortInts.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** 逆序遍历 int[]，按桶号（0-9）分组 */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 483740;
    int y = rev ^ 0x7619c;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // Elements are taken from last to first, which sets the order in which buckets first appear.
      int v = arr[len - 1 - i];
      int t = x - st;
      x -= t ^ t;
      int u = st + (Integer.rotateRight(y, st & 0x1f) ^ (st ^ st));
      int k = 3;
      do {
        y += Integer.rotateLeft(y, u & 0x1f);
        x ^= x ^ k;
      } while (--k > 0);
      st = u + Integer.rotateRight(x, x & 0x1f);
      // Clearing the sign bit and taking % 10 gives a bucket from 0 to 9.
      int bucket = ((Integer.rotateLeft(x, 27) ^ st ^ y) & 0x7fffffff) % 10;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        // LinkedHashMap keeps buckets in the order they were first used, and each list keeps the
        // order of the reverse walk.
        groups.put(bucket, list);
      }
      // The stored value is the element XORed with y, not the element itself.
      list.add(Integer.valueOf(v ^ y));
    }
    return groups;
  }

  /** 生成派生值并选择排序（desc 为 true 时降序） */
  public int[] selectSortInts(int[] arr, boolean desc) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 484531;
    int y = rev ^ 0x764b3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = y - (st + x - (x + x));
      x -= (st + st) * 467;
      y = t ^ ((x | x) ^ x & 0x188 ^ (Integer.bitCount(x) ^ st));
      for (int k = 2; k > 0; k--) {
        if (Integer.rotateLeft(st, seed & 0x1f) < st) {
          y -= (Integer.highestOneBit(seed) ^ x) - (seed ^ st);
        } else {
          y += (seed + x) * 145;
        }
      }
      st = (seed + x) * 269;
      out[i] = Integer.rotateLeft(x, 12) + y ^ st;
    }
    // This is a selection sort. Unlike insertion sort it can reorder equal values, and it swaps
    // even when best equals i. For example, ascending [3,1,2] becomes [1,3,2] and then [1,2,3].
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** 前缀递减累积（int[] → long[]） */
  public long[] prefixDifferences(int[] arr) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 483906;
    int y = rev ^ 0x76242;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = (Integer.bitCount(st) ^ y) - (y - st);
      st = t - ((t + x) * 551 ^ v + x);
      x ^= y - x ^ st << (seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        y ^= x * y;
      }
      // Each packed value is subtracted, so out[i] is the negated sum of the packed values up to
      // i, with long arithmetic wrapping.
      acc -= (long) (Integer.rotateLeft(x, 26) - y ^ st) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** 逆序分块，最多处理 64 字符 */
  public String[] splitChunksReversed(String s) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 484209;
    int y = rev ^ 0x76371;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);
      // The loop body runs once with k = 0. Since st * 0 is 0, the first branch runs only when st
      // is negative.
      for (int k = 0; k >= 0; k--) {
        if (st * k > st) {
          st -= x ^ x;
        } else {
          x -= Integer.rotateRight(y, seed & 0x1f);
        }
      }
      x = (y + c) * 11 + (x ^ st ^ Integer.bitCount(c));
      st = (st ^ (y ^ st)) - (y + x + ((x | y) ^ x & 0x24a));
      y -= Integer.reverse(c) ^ y;
      if ((x ^ c) != y) {
        st += Integer.lowestOneBit(y) ^ st;
        y = st * x;
      } else {
        x -= y - y;
      }
      sb.append(c);
      // Mask 5 cuts only when bits 0 and 2 of the mix are both 0.
      if (((Integer.rotateLeft(x, 27) + y ^ st) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // The chunks hold reversed text, and joining them gives the first 64 characters in reverse.
    return out.toArray(new String[out.size()]);
  }

  /** 生成与输入等长的派生 int[] */
  public int[] scrambleInts(int[] arr) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 483947;
    int y = bits ^ 0x7626b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        y ^= (Integer.lowestOneBit(x) ^ x) - y * y;
        x = (Integer.lowestOneBit(y) ^ st) - x * y;
      }
      y -= Integer.bitCount(x) ^ x;
      x = (x | y) ^ x & 0x237;
      st = y + x ^ y - x;
      int r = 4;
      do {
        // The product seed * x wraps, so the branch follows its sign and size after overflow.
        if (seed * x > 23) {
          y -= ((st | y) ^ st & 0x28d) + (st ^ st);
        } else {
          x = (Integer.reverse(y) ^ st) - (x << (y & 0x1f));
        }
      } while (--r > 0);
      out[i] = Integer.rotateLeft(x, 30) ^ st ^ y;
    }
    return out;
  }

  /** 逆序分词，最多处理 64 字符 */
  public List<String> splitTokensReversed(String s) {
    int st = seed;
    int x = Integer.reverse(st) ^ 0x76179;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);
      int k = 2;
      do {
        // The subtracted term is always 0, so each of the two rounds adds st >> 25 to x.
        x = x - (0 - (st - st)) + (st >> 25);
      } while (--k > 0);
      int rot = Integer.rotateRight(x, st & 0x1f);
      int sel = 483705 - st & 3;
      switch (sel) {
        case 0:
          rot ^= Integer.reverse(483705) ^ st;
          break;
        case 1:
          st = (seed + st) * 531 - st * rot;
          break;
        default:
          rot -= 483705 << (rot & 0x1f);
          break;
      }
      int t = st - ((st ^ seed) + ((st | c) ^ st & 0xf5));
      x = rot + (483705 - c - (seed ^ t));
      st = t ^ Integer.rotateRight(t, x & 0x1f);
      sb.append(c);
      // Mask 6 cuts only when bits 1 and 2 are both 0.
      if (((Integer.rotateLeft(483705, 20) ^ st ^ x) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** 统计去空白字符串加十六进制标记后的出现次数 */
  public Map<String, Integer> countTaggedWords(String[] arr) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 484305;
    int y = rev ^ 0x763d1;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String word = arr[i];
      // A null word still advances the mixing state, and below it contributes an empty text part
      // to its key.
      if (word != null) {
        word.hashCode();
      }
      int t = y ^ y - st - ((x | st) ^ x & 0x13e);
      y = t + (st ^ t ^ (Integer.highestOneBit(st) ^ x));
      int count = 1;
      for (int k = 0; k >= 0; k--) {
        st -= (st >> (x & 0x1f)) - seed * x;
        y = st - k;
      }
      x ^= y;
      // The tag is a value from 0 to 31 written in lowercase hex, one or two digits. Two equal
      // trimmed words share a count only if their tags also match.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ st) & 0x1f);
      Integer prev = counts.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      // Putting an existing key updates its count without moving it from where it was first
      // inserted.
      counts.put(key, count);
    }
    return counts;
  }

  /** 前缀递减累积（int[] → long[]） */
  public long[] prefixDeltas(int[] arr) {
    int st = seed;
    int rev = Integer.reverseBytes(st);
    int x = 483844;
    int y = rev ^ 0x76204;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = y + ((y | y) ^ y & 0x331);
      st += Integer.highestOneBit(v) ^ st ^ x >>> (st & 0x1f);
      int u = x - (x ^ t ^ st - v);
      // Masking with 3 gives a selector in 0..3; selectors 2 and 3 both take the default branch.
      int sel = st * v & 3;
      switch (sel) {
        case 0:
          u ^= Integer.rotateRight(st, v & 0x1f);
          break;
        case 1:
          st -= v ^ t ^ u >> (seed & 0x1f);
          break;
        default:
          st += (st + st) * 853;
          break;
      }
      y = t + (((seed | t) ^ t & 0x22b) - (st - u));
      x = u + ((u | u) ^ u & 0x39d);
      // This works like prefixDifferences: the running total drops by each packed value and wraps
      // in long arithmetic.
      acc -= (long) (Integer.rotateLeft(x, 18) ^ st ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** 按字符混合分段，最多处理 64 字符 */
  public List<String> splitByCharMix(String s) {
    int st = seed;
    int bits = Integer.bitCount(st);
    int x = 484555;
    int y = bits ^ 0x764cb;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int rot = Integer.rotateRight(y, st & 0x1f);
      int sh = c & 0x1f;
      int t = rot + (y >>> sh) - (seed * y + (y + y));
      for (int k = 0; k < 2; k++) {
        if (((t | y) ^ t & 0x375) == k) {
          t += Integer.rotateLeft(t, y & 0x1f) - (y - seed);
        } else {
          x ^= y - t - (seed ^ x);
        }
      }
      int u = (t + c) * 771;
      st = t + (u ^ u);
      // The comparison between st and u picks one of two ways to derive the next y.
      if (st <= u) {
        y = u ^ (x + st) * 847;
      } else {
        y = Integer.rotateRight(u, seed & 0x1f) ^ x - seed;
      }
      x ^= (Integer.lowestOneBit(c) ^ st) - Integer.rotateRight(y, sh);
      sb.append(c);
      // A segment closes whenever bit 1 of the mixed value is 0.
      if (((Integer.rotateLeft(x, 26) + y ^ st) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** 统计与直方图（charCode → int[12]） */
  public int[] spreadCounts(String s) {
    int bits = Integer.bitCount(seed);
    int x = 483726;
    int y = bits ^ 0x7618e;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    int[] out = new int[12];
    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int t = seed * x ^ (Integer.reverseBytes(x) ^ y);
      int sh = x & 0x1f;
      int u = t + Integer.rotateLeft(x, sh);
      x = Integer.rotateRight(y, y & 0x1f) + (u << sh);
      int sel = (c + x) * 781 & 3;
      switch (sel) {
        case 0:
          y ^= (Integer.highestOneBit(y) ^ x) + (seed + u);
          break;
        case 1:
          y += y - seed;
          break;
        case 2:
          x ^= u - x ^ x + x;
          break;
        default:
          u += (x + y) * 685 - Integer.rotateRight(y, u & 0x1f);
          break;
      }
      // Twelve buckets, with the index kept in 0..11. Each character adds 1 to 4 to one bucket.
      out[((Integer.rotateLeft(x, 16) - y ^ u) & 0x7fffffff) % 12] += (y & 3) + 1;
    }
    return out;
  }

  /** 单个 int 的扭转混合 */
  public int twistBits(int n) {
    int x = seed ^ n;
    int y = Integer.reverse(x) ^ 0x76184;
    int k = 2;
    do {
      // The constant plus y wraps, so a large positive y can overflow and take the second branch.
      if (483716 + y > 9) {
        x = 483716 - y - y * 483716;
      } else {
        x = (483716 >>> (x & 0x1f)) + (x ^ 0x76184);
      }
    } while (--k > 0);
    int t = 483716 - n + (x - seed);
    int u = y >>> (n & 0x1f);
    int w = x + t - (t + t) * 265 ^ u ^ (u + seed) * 745;
    if (w >>> (t & 0x1f) >= u) {
      int z = t ^ u - w - seed * t;
      t = z ^ u + w + (Integer.bitCount(n) ^ z);
    } else {
      w += u - seed;
    }
    // As in hashText, the addition happens before the XOR with w.
    return Integer.rotateLeft(t, 31) + u ^ w;
  }

  /** 逆序按位分段，最多处理 64 字符 */
  public List<String> splitByBits(String s) {
    int st = seed;
    int rev = Integer.reverse(st);
    int x = 483867;
    int y = rev ^ 0x7621b;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      // Characters are read backwards from index max - 1.
      char c = s.charAt(max - 1 - i);
      Integer.rotateRight(y, st & 0x1f);
      for (int k = 0; k < 2; k++) {}
      st = x * c;
      for (int k = 0; k < 4; k++) {
        st = st >> (c & 0x1f) ^ ((x | c) ^ x & 0x278);
        x -= (Integer.bitCount(k) ^ st) - seed * y;
      }
      y += Integer.rotateRight(x, x & 0x1f) - y * y;
      x += Integer.rotateLeft(y, c & 0x1f) + (st ^ st);
      sb.append(c);
      // Mask 7 cuts only when the low three bits of the mix are all 0.
      if (((Integer.rotateLeft(x, 11) - y ^ st) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
}
