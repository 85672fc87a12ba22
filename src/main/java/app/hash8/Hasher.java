/*
 * Deterministic scrambling of ints, strings, byte, int and double arrays, 2D int arrays and string
 * maps, driven by the mutable seed field mixed with built-in constants. Methods copy seed into
 * local accumulators, fold the input in one element at a time through shifts, rotations, bit
 * reversals and multiplications (int overflow wraps), and build the result from the final
 * accumulator values. Inputs are clamped first: arrays to 32 elements, strings to 64 characters,
 * matrices to 16 rows by 16 columns, and null arrays, strings and maps count as empty. Input
 * arrays and maps are only read; results go into newly allocated arrays, lists, maps and strings.
 * No method writes seed or baseKey, so results depend only on the arguments and seed, except
 * mixWithHelper, which also depends on BitMixer.
 */
package app.hash8;

import app.hash143.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer, string and array mixing routines keyed by seed.
public final class Hasher {
  /**
   * Set once in the constructor to a built-in constant; being final, it cannot change afterwards.
   */
  public final long baseKey;
  /**
   * Starting key read by the hashing methods; it is public and mutable, so changing it between
   * calls changes all later outputs, and two instances agree only while their seeds match.
   */
  public int seed = 772048;

  /**
   * Only baseKey is set here; seed keeps its field initializer, so every new instance starts from
   * the same seed.
   */
  public Hasher() {
    baseKey = 682892699L;
  }

  /**
   * Scrambles one int: x is XORed with seed, and the branch depends on comparing the highest set
   * bit of x, XORed with v, against v, so inputs of different magnitude can take different paths.
   * Wrapping int arithmetic gives a defined result for any input, including 0 and negatives.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int u = Integer.bitCount(t) ^ 0x28b41e10;
    int v = u * t ^ 0x51683c20;
    if ((Integer.highestOneBit(x) ^ v) > v) {
      int w = u + ((t ^ x) - v * x);
      u = w ^ ((w | seed) ^ w & 0x144) - (t - seed);
    } else {
      t -= v + v - (v ^ v);
    }
    // Both branches feed the same final expression; the branch only decides whether u or t is
    // changed before the rotate by 20 and the XOR with t.
    return Integer.rotateLeft(v + ((Integer.reverse(x) ^ v) - (Integer.lowestOneBit(seed) ^ v))
        + Integer.rotateRight(u, u & 31), 20) + u ^ t;
  }

  /**
   * Walks up to the first 32 elements, derives a mixed value y for each position from the running
   * state and the element, and returns the last position whose y equals key, or -1 when none does
   * or arr is null or empty. State carries over between elements, so the same value at another
   * position gives a different y.
   */
  public int indexOfMixed(int[] arr, int key) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed ^ key;
    int idx = -1;
    int u = Integer.reverse(t);
    u ^= 0x28b42068;
    int v = 682893416;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int acc = t ^ (t ^ t ^ (v + u) * 555);
      // Two passes per element, with k = 1 and then 0; each pass either lowers v using the element
      // or folds k into acc.
      for (int k = 1; k >= 0; k--) {
        if (((v | seed) ^ v & 0x332) < v) {
          v -= u + x - (seed + u);
        } else {
          acc ^= (u ^ k) - (seed + v) * 245;
        }
      }
      t = (acc + v) * 179 - ((x | u) ^ u & 0xae ^ seed + u);
      int y = Integer.rotateLeft(v, 1) + u ^ t;
      // There is no break, so later matches overwrite idx; matches at 2 and 7 return 7.
      if (y == key) idx = i;
    }
    return idx;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex suffix mixed from the key's
   * hashCode and the state left by earlier entries, and whose values are turned into strings. A
   * null map returns an empty map, and a null prefix counts as empty. Output order follows the
   * input map's iteration order because LinkedHashMap keeps insertion order.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> inMap, String prefix) {
    if (inMap == null) return new LinkedHashMap<>();
    String p = (prefix == null) ? "" : prefix;
    Map<String, String> out = new LinkedHashMap<>();
    int mix = seed;
    int acc = Integer.bitCount(mix) ^ 0x28b41ff0;
    int t = 682893296;
    for (Map.Entry<String, String> e : inMap.entrySet()) {
      // String.valueOf turns a null key into the text "null", so both the hash and the stored key
      // use that text.
      String k = String.valueOf(e.getKey());
      int h0 = k.hashCode();
      acc ^= (Integer.lowestOneBit(seed) ^ t) + (t + mix);
      int m = mix - ((acc + h0) * 39 ^ t >>> (acc & 31));
      // The low two bits of the scaled sum choose one of four updates; default handles the value
      // 3.
      switch ((m + acc) * 175 & 3) {
        case 0:
          m -= seed ^ m ^ acc + seed;
          break;
        case 1:
          m ^= m >>> (h0 & 31);
          break;
        case 2:
          t += ((m | h0) ^ m & 0x384) - (t ^ m);
          break;
        default:
          acc -= acc + acc;
      }
      int x0 = m ^ acc - seed;
      int[] shifts = {x0 - x0, t ^ t, (x0 + seed) * 377};
      for (int i = 0; i < 3; i++) {
        Integer.rotateRight(acc, shifts[i] & 31);
      }
      // mix is rebuilt from t and this key's hash, so the next entry's suffix depends on this
      // entry.
      mix = t + h0;
      int newKey = Integer.rotateLeft(t, 26) ^ mix ^ acc;
      // toHexString prints the int as unsigned without leading zeros: 255 gives "ff" and -1 gives
      // "ffffffff". If two entries produce the same final key, put keeps the later value; null
      // values become "null".
      out.put(p + k + Integer.toHexString(newKey), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int, carrying t, u and v across elements, then
   * insertion-sorts the mapped values, ascending or descending by desc. The result holds mapped
   * values, not the originals, and has length min(a.length, 32).
   */
  public int[] sortTransformed(int[] a, boolean desc) {
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int t = seed;
    int u = 682893559;
    int v = Integer.reverseBytes(t);
    v ^= 0x28b420f7;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // t absorbs the element through u, so each mapped value depends on all earlier elements.
      t ^= u * x;
      switch ((u ^ u) & 3) {
        case 0:
          v += (Integer.lowestOneBit(x) ^ v) + (v - seed);
          break;
        case 1:
          v ^= v - v + (t << (seed & 31));
          break;
        case 2:
          v ^= Integer.highestOneBit(u);
          break;
        case 3:
          v = u - v;
          break;
        default:
          u += (t ^ x) - x * t;
      }
      int w = u ^ (v ^ v ^ ((u | t) ^ u & 0x2b5));
      u = w - (w ^ v);
      out[i] = Integer.rotateLeft(u, 5) - v ^ t;
    }
    // Insertion sort: each key moves left past larger neighbours (smaller ones when desc is true).
    // Ascending trace on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2], then key 2 shifts 3
    // right, giving [1, 2, 3]. The comparison is strict, so equal values keep their relative
    // order.
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Derives lim, mid and tail from a, b and seed, offsets |a| and |b| by the low bytes of lim and
   * tail, takes their greatest common divisor with Euclid's algorithm, and XORs that divisor with
   * an int mix. The int mix is widened with sign extension, so a negative mix sets the upper 32
   * bits.
   */
  public long gcdHash(int a, int b) {
    int n = a ^ b ^ seed;
    int acc = Integer.bitCount(n) ^ 0x28b41fc5;
    int r = acc + (n ^ seed);
    int g = n ^ 1090080153 + (n ^ 0x28b41fc5);
    int mod = 682893253 - (Integer.lowestOneBit(seed) ^ g);
    g ^= (g + seed) * 57;
    int lim = g + (g - mod - (r ^ g));
    int mid = lim + mod - (r - mod);
    int tail;
    // Picks tail: the first branch derives it from lim and a, the second sets it to 0.
    if (mid - mod >= lim) {
      tail = mod + ((lim ^ a) - (seed + lim) * 539);
    } else {
      tail = lim ^ lim;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both operands at least 1, so y starts nonzero.
    long x = Math.abs((long) a) + (lim & 255) + 1L;
    long y = Math.abs((long) b) + (tail & 255) + 1L;
    // Euclid's algorithm: x = 12, y = 8 becomes (8, 4), then (4, 0), leaving x = 4.
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    return x ^ (lim ^ Integer.rotateLeft(tail, 30) ^ mid);
  }

  /**
   * Emits one character per input character for the first 64 characters, visiting them from the
   * last of those back to the first, so the output length is min(s.length(), 64). Each character's
   * low 5 bits steer shifts in the running state, and the state picks the emitted character. null
   * gives an empty string.
   */
  public String hashToString(String s) {
    String txt = (s == null) ? "" : s;
    int n = Math.min(txt.length(), 64);
    int a = seed;
    int code = Integer.reverseBytes(a);
    code ^= 0x28b41e82;
    int b = 682892930;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Only the low 5 bits of the char are used, so 'A' (65) and 'a' (97) both give c = 1.
      int c = txt.charAt(n - 1 - i) & 31;
      code += b >>> c;
      a = Integer.rotateLeft(a, a & 31);
      switch ((a + a) * 393 & 3) {
        case 0:
          code -= a ^ b;
          break;
        case 1:
          a -= (Integer.lowestOneBit(b) ^ code) + (a << c);
          break;
        case 3:
          a -= code << c;
          break;
        case 2:
          code -= Integer.rotateRight(b, seed & 31) ^ ((code | a) ^ code & 0x2b);
          break;
        default:
          b += (b ^ code) - (b ^ b);
      }
      // b ^ a ^ b reduces to a, so b takes a's value here.
      b ^= a ^ b;
      int v = (Integer.rotateLeft(b, 26) + code ^ a) & 63;
      // v is in 0..63, so the emitted characters run from code point 32 (space) to 95 ('_').
      sb.append((char) (32 + v));
    }
    return sb.toString();
  }

  /**
   * Fills one slot per input position (up to 32) from the running t, u and v, then sorts the slots
   * with selection sort, ascending or descending by desc.
   */
  public int[] selectionSortMixed(int[] a, boolean desc) {
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int t = seed;
    int u = 682893518;
    int v = Integer.reverseBytes(t);
    v ^= 0x28b420ce;
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int j = 0; j < 2; j++) {
        if (v * t == v) {
          u -= t - t ^ (seed | t) ^ t & 779;
        } else {
          t ^= seed ^ t;
        }
      }
      u += v >> (t & 31);
      t ^= (t ^ v) + (t - v);
      u ^= Integer.highestOneBit(t);
      res[i] = Integer.rotateLeft(u, 22) + v ^ t;
    }
    // Selection sort: each pass finds the index k of the smallest remaining value (the largest
    // when desc is true) and swaps it into position i; when k equals i the swap changes nothing.
    // Ascending on [5, 2, 9]: pass 0 swaps 2 to the front, giving [2, 5, 9], and later passes
    // leave it as is.
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int m = i + 1; m < n; m++) {
        if (desc ? res[m] > res[k] : res[m] < res[k]) k = m;
      }
      int tmp = res[i];
      res[i] = res[k];
      res[k] = tmp;
    }
    return res;
  }

  /**
   * Folds the first 64 characters, taken last to first, into t, u and b, starting from base ^
   * seed, and returns a rotate-and-XOR of the three; a null or empty string gives a value from
   * base and seed alone.
   */
  public int hashString(String s, int base) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int t = base ^ this.seed;
    int u = Integer.reverse(t);
    u ^= 0x28b4209d;
    int b = 682893469;
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(n - 1 - i);
      int k = b + (u + ch) * 37;
      u += (Integer.reverse(ch) ^ u) + (u >>> (u & 31));
      Integer.rotateRight(u, k & 31);
      int cr = Integer.rotateRight(t, t & 31);
      // t is XOR-updated with the four parts in order, so each step sees t as changed by the
      // previous one.
      int[] parts = {u + u, seed + cr, (t + u) * 575, u + cr};
      for (int j = 0; j < 4; j++) {
        t ^= t - parts[j];
      }
      int sh = t & 31;
      // Shifting cr left by sh clears its low bits, so any sh of 2 or more selects case 0; sh = 5
      // takes case 0.
      switch (cr << sh & 3) {
        case 0:
          t = cr >> sh;
          break;
        case 1:
          u ^= Integer.rotateRight(cr, sh);
          break;
        default:
          cr += cr - t - (ch + u);
      }
      b = u - cr + (cr ^ u);
    }
    return Integer.rotateLeft(b, 18) ^ t ^ u;
  }

  /**
   * Second string hash with the same input rules as hashString: the first 64 characters, last to
   * first, null counting as empty. Each character is mixed through px into mix and acc, while k
   * stays fixed after setup and keys every step.
   */
  public int hashStringAlt(String s, int base) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int acc = base ^ this.seed;
    int k = Integer.reverseBytes(acc);
    k ^= 0x28b41efa;
    int mix = 682893050;
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(n - 1 - i);
      int px = (acc ^ ch * mix) + (Integer.rotateLeft(k, k & 31) - Integer.rotateRight(k, mix & 31));
      int j = 2;
      // Runs twice per character; each pass subtracts a shift of px from mix unless the tested
      // value equals 23.
      while (j-- > 0) {
        mix -= (Integer.reverseBytes(k) ^ mix) == 23 ? (k ^ k) : (px << (mix & 31));
      }
      acc = px ^ (Integer.reverse(k) ^ k ^ Integer.rotateLeft(mix, px & 31));
    }
    return Integer.rotateLeft(mix, 3) ^ acc ^ k;
  }

  /**
   * Hashes up to 16 rows by 16 columns row by row, skipping null rows, and packs two ints into a
   * long: the high half comes from a rotate-and-XOR of u, v and t, the low half from u.
   */
  public long hash2DArray(int[][] mat) {
    int r = (mat == null) ? 0 : Math.min(mat.length, 16);
    int t = seed;
    int u = 682893311;
    int v = Integer.reverseBytes(t);
    v ^= 0x28b41fff;
    for (int i = 0; i < r; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int val = mat[i][j];
        int acc = t ^ u - v - (Integer.highestOneBit(seed) ^ u);
        int r2 = (Integer.reverseBytes(val) ^ acc) - (v + u);
        u <<= seed & 31;
        t = acc - r2 ^ r2 * u;
        switch (u - val & 3) {
          case 0:
            r2 += (r2 ^ t) - Integer.rotateRight(u, r2 & 31);
            break;
          case 1:
            u -= (t + t) * 139 ^ u - u;
            break;
          default:
            t ^= seed * r2;
        }
        int[] parts = {r2 - u, u ^ u, r2 ^ u};
        for (int k = 0; k < 3; k++) {
          u -= Integer.highestOneBit(parts[k]) ^ t;
        }
        v = r2 << (t & 31);
      }
    }
    // Casting to long before << 32 puts the first int in the high half; masking u with 0xffffffffL
    // stops a negative u from sign-extending over those bits, so u = -1 adds 0xffffffff rather
    // than all ones.
    return (((long) (Integer.rotateLeft(u, 31) - v ^ t) << 32) ^ (u & 0xffffffffL));
  }

  /**
   * Returns one long per input element (up to 32): each element's 64-bit mix is subtracted from
   * run and the new total is stored, so out[i] depends on elements 0..i. Long subtraction wraps on
   * overflow.
   */
  public long[] cumulativeHashes(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = seed;
    int t = 682892726;
    int u = Integer.bitCount(acc);
    u ^= 0x28b41db6;
    long run = 0L;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      u -= t ^ x;
      int s = 4;
      // Four rounds per element; each compares a rotation of acc with u to decide whether u or t
      // is updated.
      while (s-- != 0) {
        int sh = u & 31;
        if (Integer.rotateLeft(acc, sh) < u) {
          u ^= Integer.rotateLeft(u, sh) + Integer.rotateRight(t, seed & 31);
        } else {
          t -= (Integer.lowestOneBit(u) ^ t) + (t + t);
        }
      }
      acc ^= t * x + (acc >> (t & 31));
      t += u - t ^ ((seed | u) ^ u & 0x242);
      switch ((Integer.bitCount(acc) ^ u) & 3) {
        case 0:
          t = (acc | u) ^ acc & 0x397;
          break;
        case 1:
          acc = (u ^ x) - (x ^ t);
          break;
        case 2:
          t -= acc * u;
          break;
        case 3:
          u ^= t;
          break;
        default:
          t += acc;
      }
      run -= ((long) (Integer.rotateLeft(t, 26) ^ acc ^ u) << 32) ^ (t & 0xffffffffL);
      out[i] = run;
    }
    return out;
  }

  /**
   * Produces one byte per input byte (up to 32) starting from key = base ^ seed, with key, k and y
   * carried from byte to byte, so the same byte value maps differently at different positions.
   */
  public byte[] transformBytes(byte[] arr, int base) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int key = base ^ this.seed;
    int k = Integer.reverseBytes(key);
    k ^= 0x28b420d9;
    int y = 682893529;
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int sh = k & 31;
      switch (Integer.rotateLeft(k, sh) & 3) {
        case 0:
          k += (key + k) * 67;
          break;
        case 1:
          key -= Integer.rotateRight(k, sh) + (Integer.bitCount(b) ^ y);
          break;
        case 2:
          y = y + k ^ (k ^ key);
          break;
        default:
          key += (key | b) ^ key & 0x273 ^ seed * key;
      }
      int x = key - Integer.rotateRight(k, k & 31);
      k ^= (y << (seed & 31)) - (x ^ y);
      int z = 2;
      do {
        if ((k ^ k) >= k) {
          x += seed * x;
        } else {
          y += (x ^ k) + ((seed | k) ^ k & 0xac);
        }
      } while (--z > 0);
      // key is replaced by y shifted right by the byte's low 5 bits, so each byte reseeds the next
      // step.
      key = y >>> (b & 31);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(y, 17) - k ^ key);
    }
    return out;
  }

  /**
   * Generates min(max(length, 0), 64) longs from seed and length; zero or negative length gives an
   * empty list. The raw length, not the clamped one, is XORed into the starting key, so lengths 64
   * and 100 both give 64 elements but start from different keys.
   */
  public List<Long> hashSequence(int length) {
    int key = this.seed ^ length;
    int u = 682892750;
    int v = Integer.reverseBytes(key) ^ 0x28b41dce;
    int len = Math.max(0, length);
    int n = Math.min(64, len);
    List<Long> out = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      u = u - (u + i) * 671 ^ key + i;
      int sh = key & 31;
      int t;
      // v shifted right by the key's low 5 bits is compared with the index to choose how t is
      // derived.
      if (v >>> sh <= i) {
        v += v >>> (i & 31);
        t = (key << sh) + (v - seed);
      } else {
        t = key ^ (v ^ key);
      }
      for (int j = 0; j < 2; j++) {
        if (((v | t) ^ v & 0x327) > t) {
          t ^= v * t;
        } else {
          u -= v + v;
        }
      }
      v = (t + u) * 655;
      key = Integer.rotateLeft(u, i & 31);
      long g = Integer.rotateLeft(u, 13) - v ^ key;
      long low = u;
      // High half from g shifted up by 32, low half from u masked to 32 bits so its sign does not
      // spread.
      out.add((g << 32) ^ (low & 0xffffffffL));
    }
    return out;
  }

  /**
   * Puts each of the first 32 elements into one of 13 buckets chosen by a hash of the running
   * state, storing x ^ acc in input order. The TreeMap lists buckets in ascending key order and
   * holds only buckets that received a value; null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int c = (arr == null) ? 0 : Math.min(arr.length, 32);
    int key = seed;
    int acc = Integer.bitCount(key);
    acc ^= 0x28b42039;
    int t = 682893369;
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < c; i++) {
      int x = arr[i];
      for (int j = 3; j-- > 0;) {
        int temp = acc ^ Integer.bitCount(acc) ^ seed + key;
        acc = temp ^ key * key - (temp - t);
      }
      t += t + acc + (acc + x) * 361;
      int m = (t | key) ^ t & 0x2dc;
      acc = m ^ ((t + m) * 151 ^ Integer.rotateLeft(t, x & 31));
      int h = Integer.rotateLeft(t, 27) - acc ^ key;
      // Clearing the sign bit keeps the remainder in 0..12: h = -5 becomes 2147483643, and
      // 2147483643 % 13 = 6.
      int bucket = (h & 0x7fffffff) % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // acc was just updated for this element, so the stored value differs from the original
      // element.
      list.add(x ^ acc);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read last to first, into pieces: each character is appended to
   * the current piece, which closes whenever the low three bits of v are zero. Pieces therefore
   * hold reversed text, and joining them gives that prefix reversed. Leftover characters form a
   * final piece, and null or empty input gives an empty array.
   */
  public String[] splitByHash(String s) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int h = seed;
    int acc = Integer.reverse(h) ^ 0x28b41f32;
    int t = 682893106;
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(n - 1 - i);
      acc += t + h;
      int u = h << (h & 31);
      int w = h + h ^ u;
      int p = w + ((acc >>> (w & 31)) + ((h | ch) ^ h & 0xda));
      t = p ^ p - p + ((h | h) ^ h & 0x13a) ^ u + (h - seed);
      int j = 2;
      do {
        if ((h + h) * 641 != t) {
          t -= h >>> (t & 31);
        } else {
          h ^= h * j;
        }
      } while (--j > 0);
      cur.append(ch);
      int v = Integer.rotateLeft(t, 18) + acc ^ h;
      // With input "abc" and a cut after the second character read, the pieces are "cb" and "a".
      if ((v & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the characters after the last cut; a cut on the final character leaves cur empty, so
    // nothing extra is added.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes up to 16 by 16 cells row by row, skipping null rows. Each cell runs four rounds that
   * mix seed into t and acc, then a state-chosen update and shifts keyed by the cell. The high
   * half of the result mixes t, u and acc, and the low half is t.
   */
  public long hashMatrix(int[][] mat) {
    int R = (mat == null) ? 0 : Math.min(mat.length, 16);
    int acc = seed;
    int t = 682893245;
    int u = Integer.bitCount(acc) ^ 0x28b41fbd;
    for (int r = 0; r < R; r++) {
      int[] row = mat[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);
      for (int c = 0; c < C; c++) {
        int x = mat[r][c];
        int s = 4;
        int k = x;
        while (s-- != 0) {
          t ^= seed;
          acc = (acc + seed) * 387 + (acc * seed);
        }
        switch (((u | u) ^ u & 435) & 3) {
          case 0:
            acc ^= Integer.reverse(t) ^ acc;
            break;
          case 1:
            t = t - (u - t + (t ^ u));
            break;
          case 2:
            t += t - x + seed * u;
            break;
          case 3:
            acc ^= (acc | seed) ^ acc & 0x1e6 ^ t * t;
            break;
          default:
            u = u - (t - u ^ t * u);
        }
        acc = acc << (t & 31);
        u = u + Integer.rotateLeft(u, u & 31);
        // The cell value enters only here (as k) and in case 2, shifting t right by its low 5
        // bits.
        t = t - (t >>> (k & 31));
      }
    }
    return (((long) (Integer.rotateLeft(t, 3) - u ^ acc) << 32) ^ (t & 0xffffffffL));
  }

  /**
   * Unlike hashString, hashStringAlt, hashStringMix and hashStringLoop, reads the first 64
   * characters in forward order; each one updates t, u and w starting from base ^ seed, and w is
   * recomputed from u and t at the start of each step.
   */
  public int hashCharsMix(String s, int base) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int t = base ^ this.seed;
    int u = Integer.reverse(t);
    u ^= 0x28b41f12;
    int w = 682893074;
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(i);
      w = (u | t) ^ u & 38;
      int p = t - (w * u - u * ch);
      Integer.highestOneBit(u);
      // Two subtractions of the same product, so w drops by twice (seed + u) * 341, with
      // wraparound.
      for (int j = 0; j < 2; j++) {
        w -= (seed + u) * 341;
      }
      t = p * u ^ (Integer.bitCount(w) ^ u);
      switch ((u + t) * 977 & 3) {
        case 0:
          t -= Integer.lowestOneBit(seed) ^ u;
          break;
        case 1:
          u += w >> (ch & 31) ^ ((u | t) ^ u & 0x304);
          break;
        case 2:
          t -= seed + w - w * u;
          break;
        default:
          u += w + t;
      }
    }
    return Integer.rotateLeft(w, 31) + u ^ t;
  }

  /**
   * Maps each of the first 32 elements to a mixed value, with t, u and v carried across elements,
   * then insertion-sorts the mapped values the same way as sortTransformed.
   */
  public int[] insertionSortMixed(int[] a, boolean desc) {
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int t = seed;
    int u = 682893193;
    int v = Integer.reverseBytes(t) ^ 0x28b41f89;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // The comparison chooses between two formulas for w, and the chosen one is then offset by v.
      int w = ((Integer.reverse(x) ^ u) < u ? u + (u + v) : (Integer.bitCount(t) ^ u) - ((t | u) ^ u & 0x2c5)) + v;
      t = w - (w + x);
      u = v - x;
      v = t >>> (x & 31);
      out[i] = Integer.rotateLeft(u, 1) - v ^ t;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Like cumulativeHashes, returns one running 64-bit value per input position (up to 32), but
   * combines each step's mix into sum with XOR instead of subtraction.
   */
  public long[] accumulateLongs(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = seed;
    int t = Integer.reverse(acc) ^ 0x28b42044;
    int u = 682893380;
    long sum = 0L;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      u ^= (acc + u) * 29 - (u ^ u);
      int w = t + (u ^ acc);
      int[] parts = {u ^ w, (seed + w) * 261};
      for (int j = 0; j < 2; j++) {
        u += Integer.bitCount(parts[j]) ^ w ^ acc + acc;
      }
      t = w - ((Integer.reverseBytes(seed) ^ u) - (w - w));
      sum ^= ((long) (Integer.rotateLeft(u, 8) ^ acc ^ t) << 32) ^ (u & 0xffffffffL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Scrambles one int with seed: a four-way update chosen from t, then four folds of t into w,
   * then a final combination with r.
   */
  public int mixSeed(int v) {
    int t = seed ^ v;
    int w = Integer.bitCount(t) ^ 0x28b42023;
    int u = 682893347;
    u += (u + w) * 259;
    // The mask 0x2f8 has its two low bits clear, so the case is just t & 3; t = 6 selects case 2.
    switch (((t | t) ^ t & 0x2f8) & 3) {
      case 1:
        t = t + seed;
        break;
      case 0:
        u ^= (t | u) ^ t & 0xcd;
        break;
      case 3:
        w ^= w * v + ((u | w) ^ u & 0x203);
        break;
      case 2:
        u = (u ^ u) + (w << (seed & 31));
        break;
      default:
        t -= seed + u - (w << (u & 31));
    }
    int r = u ^ (Integer.rotateRight(w, v & 31) ^ seed * w);
    Integer.highestOneBit(v);
    // Four rounds; r does not change inside the loop, so each rotation is by the same r & 31.
    for (int i = 0; i < 4; i++) {
      w = (w ^ t) + Integer.rotateLeft(t, r & 31);
    }
    return ((r | w) ^ r & 0x50) - (w ^ r) ^ (t ^ Integer.rotateLeft(r, 30));
  }

  /**
   * Maps each of the first 32 elements to an int, with state carried from element to element, and
   * returns the values in input order without sorting.
   */
  public int[] transformInts(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed;
    int u = Integer.reverse(t);
    u ^= 0x28b420e6;
    int v = 682893542;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int w = t + (Integer.reverse(seed) ^ t);
      int j = 2;
      while (j-- > 0) {
        u = u - (u - u) ^ w - v;
      }
      t = w ^ (u - seed ^ ((w | seed) ^ w & 0x3c6));
      v += t << (v & 31);
      // The element enters only through this case choice and case 0; t + x & 3 parses as (t + x) &
      // 3 because + binds tighter than &.
      switch (t + x & 3) {
        case 1:
          u = (u >>> (v & 31)) - Integer.rotateRight(u, u & 31);
          break;
        case 0:
          v ^= (x | v) ^ v & 0x3c ^ (t ^ u);
          break;
        case 2:
          t = (Integer.reverse(v) ^ t) + (t - u);
          break;
        default:
          t ^= seed * u;
      }
      out[i] = Integer.rotateLeft(v, 18) - u ^ t;
    }
    return out;
  }

  /**
   * Splits like splitByHash but returns a List and closes a piece whenever the low bit of v is
   * zero; characters are still read last to first, so each piece holds reversed text.
   */
  public List<String> splitToList(String s) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int a = seed;
    int u = Integer.bitCount(a);
    u ^= 0x28b41e30;
    int b = 682892848;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = x.charAt(n - 1 - i);
      int p = seed ^ b;
      int q = b - u;
      int r = a + (p - q);
      // This is a signed comparison, so a negative b ^ u is below every char value and always
      // takes the first branch.
      if ((b ^ u) < c) {
        b += (u | c) ^ u & 0x303 ^ q;
        u ^= b - r;
      } else {
        r ^= Integer.rotateLeft(u, r & 31);
      }
      int w = r - (u << (seed & 31));
      a = w + ((Integer.highestOneBit(w) ^ u) + Integer.rotateRight(b, u & 31));
      cur.append(c);
      int v = Integer.rotateLeft(b, 25) - u ^ a;
      if ((v & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps the first 32 elements to keys and sorts them with the same selection sort as
   * selectionSortMixed.
   */
  public int[] selectSortMapped(int[] a, boolean desc) {
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int t = seed;
    int u = Integer.reverseBytes(t);
    u ^= 0x28b4206a;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int p = u ^ Integer.rotateRight(t, seed & 31);
      int q = t ^ Integer.rotateRight(p, seed & 31);
      // The element's low 5 bits set how far q is shifted; >> is arithmetic, so a negative q fills
      // with ones.
      u = p ^ q >> (x & 31);
      t = q + (682893418 - x);
      for (int k = 2; k-- > 0;) {
        u -= ((u + u) * 515);
      }
      int key = Integer.rotateLeft(682893418, 19) + u ^ t;
      out[i] = key;
    }
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int m = i + 1; m < n; m++) {
        if (desc ? out[m] > out[k] : out[m] < out[k]) k = m;
      }
      int tmp = out[i];
      out[i] = out[k];
      out[k] = tmp;
    }
    return out;
  }

  /**
   * Counts strings under derived keys: each key is the trimmed string plus a hex suffix from a
   * 5-bit mix, and repeated keys increment the count. null elements count as empty text with hash
   * 0, and entries appear in order of first occurrence.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = seed;
    int t = Integer.reverseBytes(acc);
    t ^= 0x28b420f1;
    int u = 682893553;
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null ? 0 : s.hashCode());
      int d = t - (u ^ acc);
      for (int x = 2; x-- > 0;) {
        acc -= d >>> (seed & 31);
        u -= (acc + d) * 61 + (Integer.lowestOneBit(seed) ^ d);
      }
      int m = d - (u >> (d & 31));
      acc ^= m - sh;
      t = m - (((sh | m) ^ m & 0x333) - acc * acc);
      u ^= u * acc;
      String keyBase = (s == null ? "" : s.trim());
      // Masking with 31 limits the suffix to "0" through "1f", so the same text can fall under up
      // to 32 keys depending on position and state.
      int key = (Integer.rotateLeft(u, 24) + t ^ acc) & 31;
      String key2 = keyBase + Integer.toHexString(key);
      Integer prev = out.get(key2);
      // The first occurrence stores 1 and later identical keys add 1, so three hits on "x7" leave
      // 3.
      out.put(key2, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Fills one int per input position (up to 32) from t, u and acc carried across positions.
   */
  public int[] mixArray(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = seed;
    int t = Integer.bitCount(acc);
    t ^= 0x28b41fc1;
    int u = 682893249;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      t -= (acc + acc) * 713 ^ acc >> (seed & 31);
      u += u >> (u & 31);
      acc ^= u;
      int[] parts = {(t + u) * 773, u - t};
      for (int j = 0; j < 2; j++) {
        u -= (parts[j] | acc) ^ acc & 0xfc;
      }
      // The body runs exactly once, with j = 0 inside it.
      for (int j = 1; j-- > 0;) {
        if (Integer.rotateLeft(acc, acc & 31) >= u) {
          u = u * acc ^ acc * t;
        } else {
          acc = acc + seed ^ seed + t;
        }
      }
      out[i] = Integer.rotateLeft(u, 11) + t ^ acc;
    }
    return out;
  }

  /**
   * Produces one byte per input byte (up to 32) from acc = base ^ seed, with acc, t and u carried
   * forward; the byte is XORed into m, so through acc it affects all later outputs.
   */
  public byte[] encodeBytes(byte[] arr, int base) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = base ^ seed;
    int t = Integer.bitCount(acc);
    t ^= 0x28b41e9e;
    int u = 682892958;
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      Integer.reverse(t);
      Integer.rotateLeft(t, seed & 31);
      // Three additions of t - acc raise u by 3 * (t - acc), with wraparound.
      for (int j = 0; j < 3; j++) {
        u += t - acc;
      }
      int m = acc ^ (b ^ u ^ Integer.rotateRight(t, seed & 31));
      acc = m ^ (Integer.reverseBytes(seed) ^ t ^ ((m | seed) ^ m & 0x2e4));
      t = t * seed + (t >> (seed & 31));
      int w = u ^ t + seed;
      u = w + (seed + w - (acc << (w & 31)));
      out[i] = (byte) (Integer.rotateLeft(u, 1) ^ acc ^ t);
    }
    return out;
  }

  /**
   * Same counting scheme as countHashedStrings, but a different mix produces the 0..31 suffix.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = seed;
    int t = Integer.bitCount(acc);
    t ^= 0x28b420c8;
    int u = 682893512;
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null ? 0 : s.hashCode());
      acc -= acc ^ acc ^ u - t;
      int[] d = {(sh + u) * 641, u ^ u, u + u, seed * u};
      for (int j = 0; j < 4; j++) {
        // u is updated by each of the four parts in turn, so later parts see earlier updates.
        u += Integer.reverse(d[j]) ^ u;
      }
      int p = u << (acc & 31);
      t ^= p + seed + (Integer.highestOneBit(seed) ^ t);
      u = p + ((acc ^ p) - Integer.rotateRight(acc, t & 31));
      String keyBase = (s == null ? "" : s.trim());
      int key = (Integer.rotateLeft(u, 27) + t ^ acc) & 31;
      String key2 = keyBase + Integer.toHexString(key);
      Integer prev = out.get(key2);
      out.put(key2, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Combines two ints with seed into one int. a and b enter as a ^ b, and a enters again through t
   * * a, so swapping a and b can change the result.
   */
  public int combineInts(int a, int b) {
    int t = b ^ a;
    t ^= seed;
    int u = Integer.reverse(t) ^ 0x28b41f6d;
    int v = ((t | u) ^ t & 0x1a3) + t * a;
    int w;
    // A signed comparison on a wrapped product chooses between the shift-based and
    // subtraction-based forms of w.
    if (v * u > u) {
      w = 682893165 << (v & 31) ^ u - v;
    } else {
      w = ((v | 0x28b41f6d) ^ v & 0x10b) - (682893165 + v);
    }
    w = (w ^ u) + seed;
    int r = w - Integer.rotateRight(w, w & 31);
    return v ^ Integer.rotateLeft(682893165, 11) + r;
  }

  /**
   * Scrambles one int with seed through fixed setup steps and three rounds; each round updates u,
   * or m when n ^ m equals 15.
   */
  public int mixValue(int v) {
    int t = seed ^ v;
    int w = Integer.bitCount(t) ^ 0x28b4213e;
    int u = w - (Integer.rotateRight(t, v & 31) + (w + v) * 557);
    int m = t & 0x11e ^ (t | v);
    int p = 682893630 - ((v ^ u) - (m - u));
    int q = p + (p + m) * 113;
    int n = q - Integer.rotateLeft(q, seed & 31);
    int z = 3;
    do {
      int d = n ^ m;
      if (d != 15) {
        u ^= (m + m) * 261 + d;
      } else {
        m ^= u - n ^ Integer.rotateRight(u, z & 31);
      }
    } while (--z > 0);
    return Integer.rotateLeft(n, 4) ^ m ^ u;
  }

  /**
   * Hashes the first 64 characters, last to first, starting from base ^ seed. Each character
   * updates acc, k is tripled, and a branch on cand - k adjusts either cand or k before u is
   * rebuilt.
   */
  public int hashStringMix(String s, int base) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int acc = base ^ this.seed;
    int u = Integer.reverse(acc);
    u ^= 0x28b41e8e;
    int k = 682892942;
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(n - 1 - i);
      acc ^= Integer.rotateLeft(acc, seed & 31) ^ u - ch;
      int[] parts = {acc ^ k, (seed + k) * 479};
      for (int j = 0; j < 2; j++) {
        acc ^= parts[j] * u ^ u - acc;
      }
      // k += k + k triples k, wrapping on overflow: 5 becomes 15.
      k += k + k;
      int cand = u + ((acc | k) ^ acc & 0x39e);
      if (cand - k > ch) {
        int r = cand ^ Integer.reverse(cand);
        cand = r + ((seed ^ r) + (Integer.highestOneBit(acc) ^ acc));
      } else {
        k += (cand >>> (seed & 31)) + (Integer.reverse(acc) ^ acc);
      }
      u = cand - (k << (ch & 31) ^ Integer.rotateRight(k, seed & 31));
    }
    return Integer.rotateLeft(k, 21) ^ acc ^ u;
  }

  /**
   * Passes x through a new BitMixer's rotateInt and mixes the result z with seed; z also sets the
   * final right shift, f >> (z & 31).
   */
  public int mixWithHelper(int x) {
    BitMixer helper = new BitMixer();
    int z = helper.rotateInt(x);
    int v = seed ^ z;
    int w = Integer.reverseBytes(v) ^ 0x28b4205b;
    // Compares a masked form of v with z to choose whether w or v is rebuilt.
    if (((v | 0x28b4205b) ^ v & 0x264) == z) {
      int q = w + (682893403 >> (seed & 31));
      w = q ^ (q << 27) + (Integer.reverse(682893403) ^ q);
    } else {
      v -= (682893403 + w) * 125 ^ w + w;
    }
    int f = w + Integer.rotateLeft(v, seed & 31);
    int g = f ^ ((seed | f) ^ f & 0x145) + (Integer.bitCount(v) ^ v);
    return Integer.rotateLeft(f >> (z & 31), 24) - g ^ v;
  }

  /**
   * Same shape as gcdHash: mixes a, b and seed into x, y and ac, offsets |a| and |b| by the low
   * bytes of x and y, takes their greatest common divisor by Euclid's algorithm, and XORs it with
   * the mix.
   */
  public long gcdLong(int a, int b) {
    int n = a ^ b ^ seed;
    int ac = Integer.bitCount(n) ^ 0x28b41ecc;
    int t = 682893004 - (ac >>> (a & 31) ^ (682893004 + ac) * 813);
    int x = n + (n + t);
    int y = t ^ t >>> (t & 31);
    switch (y * ac & 3) {
      case 3:
        y += x ^ x;
        break;
      case 1:
        x ^= ac + y ^ (x ^ y);
        break;
      case 2:
        y ^= (y | ac) ^ y & 0x387;
        break;
      case 0:
        y -= x - ac - x * ac;
        break;
      default:
        y -= ac ^ a;
    }
    // As in gcdHash, both operands are at least 1, so q starts nonzero and the Euclid loop ends.
    long p = Math.abs((long) a) + (x & 255) + 1L;
    long q = Math.abs((long) b) + (y & 255) + 1L;
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (x ^ Integer.rotateLeft(y, 26) ^ ac);
  }

  /**
   * Maps each of the first 32 elements through four rounds that update u, a branch comparing a
   * rotation of v with t, and updates of t keyed by the element; values are returned in input
   * order.
   */
  public int[] transformSequence(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed;
    int u = Integer.reverse(t);
    u ^= 0x28b42100;
    int v = 682893568;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int k = 4;
      while (k-- > 0) {
        // Adds t when reversing u's bytes and XORing with t gives back u; otherwise adds t + u.
        u += (Integer.reverseBytes(u) ^ t) == u ? (t) : (t + u);
      }
      v ^= t + v ^ (v + v) * 473;
      if (Integer.rotateLeft(v, v & 31) >= t) {
        int m = (v + u) * 253;
        v = m + ((m ^ x) + (m >> (t & 31)));
      } else {
        u = u + u ^ (seed + t) * 815;
      }
      int d = t - ((v >>> (t & 31)) + Integer.rotateRight(u, x & 31));
      t = d - (Integer.rotateRight(d, d & 31) + (x + d) * 795);
      out[i] = Integer.rotateLeft(v, 21) - u ^ t;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, in forward order, over 13 buckets, adding a weight of 1 to 4
   * per character from v's low two bits, so the counts sum to between n and 4n. null or empty
   * input gives all zeros.
   */
  public int[] bucketCounts13(String s) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int t = seed;
    int v = 0x28b42050 ^ Integer.reverseBytes(t);
    int[] cnt = new int[13];
    for (int i = 0; i < n; i++) {
      char c = x.charAt(i);
      int sq = t * t;
      int hb = Integer.highestOneBit(t) ^ v;
      int[] parts = {(hb + hb) * 467, Integer.reverse(c) ^ t, t ^ hb, t + c};
      for (int j = 0; j < 4; j++) {
        v -= parts[j] + t ^ sq;
      }
      v ^= (seed | hb) ^ hb & 0x34b;
      int a = t ^ v * t;
      t = a - ((c | a) ^ a & 0x18d);
      // Clearing the sign bit before % 13 keeps the index in 0..12.
      int h = ((Integer.rotateLeft(hb, 8) ^ t ^ v) & 0x7fffffff) % 13;
      cnt[h] += (v & 3) + 1;
    }
    return cnt;
  }

  /**
   * Same scheme as bucketCounts13 with 3 buckets and weights taken from u's low two bits.
   */
  public int[] bucketCounts3(String s) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int t = seed;
    int u = Integer.reverseBytes(t);
    u ^= 0x28b41fd3;
    int w = 682893267;
    int[] cnt = new int[3];
    for (int i = 0; i < n; i++) {
      char c = x.charAt(i);
      u -= t - u - (seed + u) * 881;
      Integer.reverseBytes(t);
      int v = 4;
      // Four rounds, each adding seed to t and subtracting a multiple of u.
      while (v-- > 0) {
        t = t + seed - (u + u) * 267;
      }
      int m = t + (seed + u ^ Integer.rotateRight(u, w & 31));
      int sh = c & 31;
      if (Integer.rotateLeft(m, sh) != m) {
        w = Integer.rotateRight(u, sh) + u * m ^ m + u;
      } else {
        u ^= m >> sh;
      }
      t = m + (u * w ^ w + w);
      w ^= ((c | w) ^ w & 0x2e0) + (w ^ w);
      int h = ((Integer.rotateLeft(w, 10) - u ^ t) & 0x7fffffff) % 3;
      cnt[h] += (u & 3) + 1;
    }
    return cnt;
  }

  /**
   * Same scheme with 10 buckets and weights from w's low two bits; t starts at seed and u at a
   * fixed constant.
   */
  public int[] bucketCounts10(String s) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int t = seed;
    Integer.reverse(t);
    int u = 682893644;
    int[] cnt = new int[10];
    for (int i = 0; i < n; i++) {
      char c = x.charAt(i);
      int p = (t + t) * 809 - Integer.rotateRight(t, c & 31);
      int w = p ^ (u + p ^ t * u);
      t ^= (Integer.highestOneBit(c) ^ t) + ((t | w) ^ t & 0x16);
      // When this branch shifts w left, the shifted w feeds both the bucket and the weight.
      if (Integer.rotateRight(w, t & 31) >= t) {
        u += (Integer.reverse(t) ^ w) - (c + t);
        w <<= u & 31;
      } else {
        u -= (u | w) ^ u & 0x6a;
      }
      int h = ((Integer.rotateLeft(u, 13) ^ t ^ w) & 0x7fffffff) % 10;
      cnt[h] += (w & 3) + 1;
    }
    return cnt;
  }

  /**
   * Fills one int per input position (up to 32) from t and u carried across positions.
   */
  public int[] shiftArray(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed;
    int u = 0x28b41dfb ^ Integer.reverse(t);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      t ^= t >> (seed & 31);
      int v = t * t + ((t ^ t) - (u + u) * 365);
      u = v - t;
      int z = 4;
      // Four rounds with z = 4, 3, 2, 1; each compares v shifted right by z with t.
      do {
        if (v >> (z & 31) <= t) {
          u ^= (t + u) * 33 - ((u | t) ^ u & 0x2ac);
        } else {
          u -= (Integer.bitCount(t) ^ u) - Integer.rotateRight(v, v & 31);
        }
      } while (--z > 0);
      int comb = Integer.rotateLeft(v, 7) ^ t ^ u;
      out[i] = comb;
    }
    return out;
  }

  /**
   * Reads the first 32 elements from the last back to the first and puts x ^ u into one of 6
   * buckets chosen from the mixed state. The TreeMap keeps bucket keys 0..5 ascending, and each
   * list holds values in that reversed reading order.
   */
  public Map<Integer, List<Integer>> bucketByModSix(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed;
    int u = Integer.bitCount(t);
    u ^= 0x28b41eec;
    int v = 682893036;
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      for (int z = 0; z < 2; z++) {
        if (v * u >= u) {
          // The element's low 5 bits set the rotation of v, which is how the element shapes the
          // bucket.
          v = Integer.rotateRight(v, x & 31);
        } else {
          u -= (u | z) ^ u & 0x317 ^ v + v;
        }
      }
      t = (t ^ ((seed | v) ^ v & 0x3d7) - (t >>> (v & 31))) - (Integer.reverseBytes(v) ^ v) ^ u - u;
      u += Integer.lowestOneBit(v) ^ t;
      int h = Integer.rotateLeft(v, 22);
      h = h ^ t ^ u;
      // Clearing the sign bit keeps the bucket in 0..5; h = 13 gives 1.
      int b = (h & 0x7fffffff) % 6;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(x ^ u);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, from acc = base ^ seed. t is recomputed from
   * acc at each step, so only the final step's t reaches the result.
   */
  public int hashStringLoop(String s, int base) {
    String x = (s == null) ? "" : s;
    int n = Math.min(x.length(), 64);
    int acc = base ^ seed;
    int t = Integer.bitCount(acc);
    t ^= 0x28b41db2;
    int u = 682892722;
    for (int i = 0; i < n; i++) {
      char ch = x.charAt(n - 1 - i);
      u = u - u * u + ((acc | seed) ^ acc & 0xaa);
      t = acc << (seed & 31);
      // u + acc & 3 parses as (u + acc) & 3.
      switch (u + acc & 3) {
        case 0:
          t = t - acc ^ t;
          break;
        case 1:
          t = t << (ch & 31) ^ t - u;
          break;
        case 2:
          u = (Integer.lowestOneBit(seed) ^ u) - (acc - seed) ^ u;
          break;
        default:
          acc -= (acc | u) ^ acc & 0x2da;
      }
    }
    return (Integer.rotateLeft(u, 24) + t ^ acc);
  }

  /**
   * Scales each of the first 32 doubles: out[i] = d * (mod + 1) / (|u| + 1), where mod is in
   * 0..127 and u is mixed from the low 32 bits of d's bit pattern. The divisor is at least 1, so
   * it is never zero; NaN stays NaN, infinities stay infinite and zero stays zero.
   */
  public double[] scaleDoubles(double[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = seed;
    int u = Integer.reverse(t) ^ 0x28b41e87;
    int v = 682892935;
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double d = arr[i];
      long bits = Double.doubleToLongBits(d);
      // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are all
      // zero, so only t feeds u.
      int x = (int) bits;
      Integer.rotateLeft(u, seed & 31);
      u = x + t;
      t += u + u ^ u >>> (t & 31);
      int w = v + (Integer.highestOneBit(u) ^ u);
      int z = 1;
      while (z-- > 0) {
        if (w + seed == w) {
          u ^= t << (seed & 31);
        } else {
          t += ((t | t) ^ t & 0xa3) - (u + z) * 837;
        }
      }
      v = w - (t << (u & 31));
      int comb = Integer.rotateLeft(v, 7) ^ t ^ u;
      int mod = comb & 0x7F;
      // With d = 2.0, mod = 3 and u = -1, the result is 2.0 * 4.0 / 2.0 = 4.0.
      double dd2 = d * (mod + 1.0) / (Math.abs((double) u) + 1.0);
      out[i] = dd2;
    }
    return out;
  }

  /**
   * Produces one byte per input byte (up to 32) with t = base ^ seed and u carried forward. A
   * state-chosen update adjusts t, s or u, and the output comes from a rotation of u combined with
   * s and t.
   */
  public byte[] scrambleBytes(byte[] arr, int base) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int t = base ^ seed;
    Integer.reverse(t);
    int u = 682892848;
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int s = u >>> (b & 31);
      // u - (u - b) equals b in wrapping int arithmetic, so m is the sign-extended byte; byte -1
      // gives m = -1.
      int m = u - (u - b);
      u = m - ((s | m) ^ s & 0x1e0);
      switch ((seed + s) * 383 & 3) {
        case 0:
          t -= u - b;
          break;
        case 1:
          s -= s * t + (u - u);
          break;
        default:
          u = (Integer.highestOneBit(u) ^ s) - ((t | s) ^ t & 0xe8);
      }
      int x = Integer.rotateLeft(u, 25);
      out[i] = (byte) (x - s ^ t);
    }
    return out;
  }
}
