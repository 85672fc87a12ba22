/*
 * Deterministic mixing routines keyed by the public seed field: string splitters, text and byte
 * scramblers, array and matrix folders, index lookups, sorters, histograms and key rewriters. Each
 * method seeds a few local int registers from seed (and sometimes its argument), then walks a
 * capped slice of the input (at most 64 chars, 32 array items, or 16 by 16 matrix cells). For each
 * element it updates those registers with adds, multiplies, rotations and shifts, and derives its
 * output from them. No method shown assigns seed or salt, so changing seed between calls changes
 * every later result. The methods do not call one another; only mixInt calls out, to Scrambler.
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash140.Scrambler;

public final class IntMixer2 {
  /**
   * Every method reads this value, usually through seed & 31 as a rotate or shift distance. With
   * the default 0x00040044, seed & 31 is 4, Integer.bitCount(seed) is 3, lowestOneBit is 4 and
   * highestOneBit is 0x40000.
   */
  public int seed = 0x00040044;
  /**
   * Assigned once in the constructor. The salt parameters of scrambleBytes and hashString are
   * separate values that shadow this field inside those methods.
   */
  public final long salt;

  public IntMixer2() {
    salt = 699044250L;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks, deciding after each appended character
   * whether to close the current chunk. Concatenating the returned chunks gives back the truncated
   * input. Null and "" both yield an empty array.
   */
  public String[] splitChunks(String src) {
    int c = seed;
    int bits = Integer.bitCount(c);
    int k = 699045218;
    // With the default seed, bits is 3, so v starts as 3 XOR the constant.
    int v = bits ^ 0x29aa9562;
    if (src == null) src = "";
    // The cap bounds the work per call; characters past index 63 are ignored.
    int len = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      c -= v + ch;
      int r = v ^ (Integer.reverse(v) ^ v);
      v = r - r * r;
      int n = 4;
      // Four rounds per character feed c into k and k back into c, so each boundary decision
      // depends on every earlier character.
      do {
        k -= c * v;
        int t = c + k;
        c = t ^ t * 377;
      } while (--n > 0);
      cur.append(ch);
      int x = Integer.rotateLeft(k, 5) ^ c ^ v;
      // A chunk closes when bit 2 of x is clear. The current character is appended first, so no
      // chunk is ever empty.
      boolean boundary = (x & 0x4) == 0;
      if (boundary) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the unterminated remainder; the length check keeps an empty string out of the
    // result.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * The argument first goes through Scrambler.digestInt, and the result is mixed with seed. The
   * original argument is not used afterwards, only its digest.
   */
  public int mixInt(int x) {
    x = new Scrambler().digestInt(x);
    int a = seed ^ x;
    int s = Integer.bitCount(a) ^ 0x29aa9291;
    int t = 0x29aa9291 ^ Integer.rotateLeft(s, seed & 31) + (a - seed);
    int u = s ^ ((t + x) * 89 ^ ((a | s) ^ a & 0x2ec));
    int c = t + ((u + u) * 191 - Integer.rotateRight(a, t & 31));
    // Each pass overwrites c without reading it, so only the last pass counts. With r = 1, c
    // becomes u ^ 0, that is u.
    for (int r = 2; r > 0; r--) c = u ^ (r - 1);
    int w = u + ((Integer.reverseBytes(a) ^ c) + (a << (x & 31)));
    // Operator precedence matters here. w ^ w cancels, so the subtracted term is w >>> (c & 31),
    // and the whole expression is rotl(c, 30) ^ a ^ (w - (w >>> (c & 31))).
    return Integer.rotateLeft(c, 30) ^ a ^ w - (w ^ w ^ w >>> (c & 31));
  }

  /**
   * Starts from x ^ y ^ seed, which treats x and y alike. Later steps also mix in x alone, so
   * swapping the arguments generally changes the result.
   */
  public int combine(int x, int y) {
    int h = y ^ x ^ seed;
    int rb = Integer.reverseBytes(h);
    int k = 699045022;
    int r = rb ^ 0x29aa949e;
    // With the default seed the shift distance is 4, so this branch runs only when h >>> 4 equals
    // x exactly. Otherwise k is rebuilt from h.
    if (h >>> (seed & 31) == x) {
      int t = r + seed - (seed ^ 0x29aa949e);
      h = t ^ t + 699045022;
    } else {
      k = 699045022 + h - (h >> (h & 31));
    }
    // Since & binds tighter than ^ and ^ tighter than |, this reads (r | x) ^ (r & 4) ^ (k ^ r).
    int s = k + ((r | x) ^ r & 4 ^ (k ^ r)) - Integer.rotateRight(r, h & 31);
    int a = s - x;
    int b = (seed + r) * 941 - (r + a) * 635;
    // Parsed as (a + ((s + b) ^ ((s + a) * 973))) ^ (rotl(s, 30) + b); all arithmetic wraps at 32
    // bits.
    return a + (s + b ^ (s + a) * 973) ^ Integer.rotateLeft(s, 30) + b;
  }

  /**
   * Scans at most the first 32 elements, evolving a chain of registers from each value and
   * comparing a derived unit with key. The loop does not stop at a match, so it returns the last
   * matching position, or -1 for a null or empty array or when nothing matches.
   */
  public int findIndex(int[] arr, int key) {
    int addr = seed ^ key;
    int rb = Integer.reverseBytes(addr);
    int first = 699044367;
    int c = rb ^ 0x29aa920f;
    int cap = (arr == null ? 0 : Math.min(arr.length, 32));
    int idx = -1;
    for (int i = 0; i < cap; i++) {
      int val = arr[i];
      // addr ^ addr is zero, so this adds c ^ first to first.
      first += (c ^ first) + (addr ^ addr);
      int second = (addr + c) * 789 ^ addr >> (c & 31);
      second = second + (c + second) * 215;
      addr = second - second * first;
      c ^= val * first + (first + c);
      Integer.bitCount(seed);
      for (int t = 0; t < 3; t++) c ^= c ^ c;
      int unit = Integer.rotateLeft(first, 4) - c ^ addr;
      if (unit == key) idx = i;
    }
    return idx;
  }

  /**
   * Returns min(length, 32) bytes; null gives an empty array. Each output byte depends on its
   * input byte and on state carried over from all earlier bytes.
   */
  public byte[] scrambleBytes(byte[] in, int salt) {
    int a = salt ^ seed;
    int rb = Integer.reverseBytes(a);
    int r = 699045212;
    int c = rb ^ 0x29aa955c;
    int n = (in == null ? 0 : Math.min(in.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte unit = in[i];
      int t = c ^ (r ^ c ^ a * r);
      c = t + (Integer.bitCount(a) ^ t);
      int s = r ^ ((a | r) ^ a & 0x2c5);
      for (int k = 0; k < 3; k++) {
        // Three rounds per byte. Depending on a signed comparison of seed * a with s, a round
        // either rotates s by the input byte's low five bits or shifts a into c.
        if (seed * a <= s) {
          s -= Integer.rotateLeft(s, unit & 31) ^ (Integer.reverseBytes(seed) ^ a);
        } else {
          c += a >> (c & 31);
        }
      }
      for (int k = 3; k > 0; k--) {
        if ((a + k) >= s) {
          a ^= (Integer.reverseBytes(a) ^ c) - Integer.rotateLeft(s, c & 31);
        } else {
          a = s ^ c;
        }
      }
      int b = s + s * c;
      r = b - (Integer.rotateLeft(b, unit & 31) ^ b << (c & 31));
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(r, 5) - c ^ a);
    }
    return out;
  }

  /**
   * Produces one int per input element, up to 32, using state chained across elements; null gives
   * an empty array.
   */
  public int[] scrambleInts(int[] in) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int k = 699045010;
    int b = rb ^ 0x29aa9492;
    int cap = (in == null ? 0 : Math.min(in.length, 32));
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int unit = in[i];
      // Minus binds tighter than ^, so this is s ^ (s - seed). For the first element s still
      // equals seed, so add starts as seed.
      int add = s ^ s - seed;
      int r = 3;
      do {
        if ((Integer.bitCount(r) ^ b) != r) {
          add = b >>> (add & 31) ^ ((b | unit) ^ b & 0x158);
        } else {
          // k - (k - r) equals r, so this branch sets k to the loop counter (3, 2 or 1).
          k -= k - r;
        }
      } while (--r > 0);
      k ^= k >>> (add & 31);
      s = Integer.rotateLeft(k, seed & 31) + (add + k);
      // (k | k) ^ (k & 0x174) is k with the 0x174 bits cleared, compared signed against k itself.
      if (((k | k) ^ k & 0x174) <= k) {
        s -= b * k ^ b >>> (seed & 31);
        b = (b + b) * 79 - (s >> (unit & 31)) ^ b;
      } else {
        k -= b + b ^ (Integer.reverseBytes(unit) ^ s);
      }
      out[i] = Integer.rotateLeft(k, 15) - b ^ s;
    }
    return out;
  }

  /**
   * Visits up to 16 rows and 16 columns, reading each row from its right end. Null rows are
   * skipped, and short rows contribute only as many steps as they have cells.
   */
  public long foldMatrix(int[][] m) {
    int c = seed;
    int v = Integer.reverseBytes(c) ^ 0x29aa91d5;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = m[r][cols - 1 - j];
        Integer.highestOneBit(seed);
        // Four multiply-add rounds on v are applied per visited cell before c is updated.
        for (int t = 0; t < 4; t++) v += (v + 699044309) * 559;
        int n = 4;
        int b;
        do {
          v -= v ^ 0x29aa91d5;
          b = seed;
          c -= v - b;
        } while (--n > 0);
        int w = v - (c + 699044309 ^ Integer.rotateLeft(v, b & 31));
        // Precedence gives (w - w) ^ (w + seed), which is w + seed, so q is w ^ (w + seed).
        int q = w ^ (w - w ^ w + seed);
        c += Integer.reverseBytes(seed) ^ q;
        v = q ^ q + q;
      }
    }
    // The low 32 bits of the result are c, masked so its sign extension does not reach the high
    // half, so both halves vary with the input.
    return (long) (Integer.rotateLeft(699044309, 4) ^ c ^ v) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Maps each of the first 64 characters to one output character. v is six bits (0 to 63), so
   * every output char lies in the printable ASCII range 32 to 95, and the output length equals the
   * truncated input length.
   */
  public String toPrintable(String src) {
    int c = seed;
    int rev = Integer.reverse(c);
    int b = 699044402;
    int d = rev ^ 0x29aa9232;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      d -= ((d | ch) ^ d & 0x17f) + (c + b);
      int j = 2;
      do {
        // Two rounds compare a rotated b with d, signed, and either lower b or raise d by amounts
        // built from seed and c.
        if (Integer.rotateLeft(b, j & 31) < d) {
          b -= c - seed;
        } else {
          d += seed + c;
        }
      } while (--j > 0);
      for (int k = 4; k > 0; k--) {
        d ^= b;
        c ^= Integer.lowestOneBit(b) ^ b;
      }
      b += Integer.rotateRight(b, seed & 31) ^ (d ^ c);
      c -= (ch + c) * 69 - (b + d);
      int v = (Integer.rotateLeft(b, 28) ^ c ^ d) & 0x3F;
      // For example, v = 0 gives a space and v = 63 gives '_'.
      char out = (char) (v + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Same chunking contract as splitChunks, but it returns a List and closes a segment when bit 0
   * of the mixed value is clear. Null or "" gives an empty list.
   */
  public List<String> splitSegments(String src) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int b = 699044799;
    int d = rb ^ 0x29aa93bf;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int p = v + (v ^ ch);
      int a = p ^ (seed ^ p);
      b = Integer.lowestOneBit(b) ^ d;
      int s = a + b;
      // Signed comparison; the branch either rebuilds d from a or rebuilds b from a, d and s.
      if (s >= d) {
        d = d + seed ^ seed ^ a + a;
      } else {
        b = a + d + s * 55;
      }
      // & binds before ^, so the first term is (a & 0x20) ^ a, which is a with bit 5 cleared.
      v = (a & 0x20 ^ (a | a)) + (d + b) * 279 - (Integer.bitCount(b) ^ b);
      cur.append(ch);
      int bits = Integer.rotateLeft(b, 13) - d ^ v;
      boolean boundary = (bits & 0x1) == 0;
      if (boundary) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Copies entries in the input map's iteration order into a LinkedHashMap, so output order
   * matches input order. Each new key is prefix + key text + a hex suffix. The suffix comes from
   * state that advances once per entry and is not computed from the key's text. If two rewritten
   * keys coincide, put keeps the later value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int ec = 699044260;
    int e = rb ^ 0x29aa91a4;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields a new empty map rather than null; a null prefix is treated as "".
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> f : in.entrySet()) {
      String k = String.valueOf(f.getKey());
      for (int t = 4; t > 0; t--) {
        if (Integer.rotateLeft(e, seed & 31) <= e) {
          v ^= (ec + e) * 89;
        } else {
          int keep = Integer.bitCount(e) ^ e;
          ec = ec * seed + keep;
        }
      }
      ec ^= (ec ^ e) + (e ^ e);
      v ^= e & 0x1ef ^ (e | e) ^ (seed + v) * 667;
      e = Integer.rotateLeft(ec, v & 31) - (seed ^ ec);
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(ec, 19) - e ^ v);
      out.put(key, String.valueOf(f.getValue()));
    }
    return out;
  }

  /**
   * Mixes x with seed through byte reversal, multiply rounds and a four-step branch loop. x is
   * added back in at the end, so it enters both at the start and in the final term.
   */
  public int mixValue(int x) {
    int y = seed ^ x;
    int j = Integer.reverseBytes(y) ^ 0x29aa9266;
    int k = 699044454 - (j - 699044454);
    for (int t = 0; t < 3; t += 1) k ^= (k + k) * 115;
    // t runs 4, 3, 2, 1, and Integer.reverse moves its few bits to the top of the word. For
    // example, reverse(1) is 0x80000000, which is what m ^ k is compared with y against.
    for (int t = 0x4; t > 0x0; t--) {
      int m = Integer.reverse(t);
      if ((m ^ k) != y) y += j << (k & 31);
      else y ^= j + k - (seed + y) * 339;
    }
    int s = seed + j;
    int w = y ^ (j + s) * 383 + (j >>> (s & 31));
    return Integer.rotateLeft(s - (w + w) * 829, 26) + (j + ((w ^ j) + (x + w))) ^ w;
  }

  /**
   * Folds up to 16 by 16 cells, reading each row right to left. It returns c in the low 32 bits
   * and a mix of c, h and d in the high 32 bits.
   */
  public long checksumMatrix(int[][] m) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int c = 699044982;
    int d = bits ^ 0x29aa9476;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[r][cols - 1 - j];
        // bitCount(c) ^ c ^ c leaves bitCount(c), so c is reset to a value from 0 to 32 before
        // each cell.
        c ^= Integer.bitCount(c) ^ c;
        // When rotl(d, seed & 31) is 0, the k = 0 pass adds c >>> 0 and so doubles c. When it is
        // 1, the k = 1 pass adds c >>> 1.
        for (int k = 0; k < 2; k++) if (Integer.rotateLeft(d, seed & 31) == k) c += c >>> (k & 31);
        // Parsed as (v * d) ^ (d + d) ^ (c + v); h is rebuilt from the cell here rather than
        // accumulated.
        h = v * d ^ d + d ^ c + v;
        for (int k = 4; k > 0; k--) {
          d ^= c + seed - (d - seed);
          // h - h cancels, so each round just rotates h right by d & 31.
          h = h - h + Integer.rotateRight(h, d & 31);
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 11) ^ h ^ d) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Same packing as checksumMatrix, but rows are read left to right and each cell value feeds w
   * through both d ^ v and v * d.
   */
  public long digestMatrix(int[][] m) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int c = 699044356;
    int d = rb ^ 0x29aa9204;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int r = 0; r < rows; r += 1) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[r][j];
        c ^= (c + seed) * 637;
        // h ^ h is zero, so this subtracts seed + h from d.
        d -= seed + h ^ (h ^ h);
        for (int k = 0; k < 4; k += 1) {
          h -= (c | c) ^ c & 0x3ae;
          d += h - d ^ ((h | c) ^ h & 0x34e);
        }
        int w = h ^ (d ^ v) - v * d;
        // >> is an arithmetic shift, so for negative w the added term keeps the sign bits.
        h = w + (w >> (d & 31));
      }
    }
    return (long) (Integer.rotateLeft(c, 3) + d ^ h) << 32 ^ c & 0xFFFFFFFFL;
  }

  public String[] splitWords(String src) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int w = 699044810;
    int z = bits ^ 0x29aa93ca;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    List<String> words = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int p = w ^ z << (w & 31);
      if (((z | z) ^ z & 0x2c1) >= p) {
        int q = Integer.reverseBytes(x) ^ p;
        z = q - (x + x - (q - seed));
      } else {
        x += Integer.rotateRight(z, seed & 31) + ((p | p) ^ p & 0x252);
      }
      w = p ^ (p ^ x) ^ (Integer.lowestOneBit(seed) ^ z);
      // sel takes values 0 to 3; values 2 and 3 both take the z update.
      int sel = Integer.rotateLeft(z, x & 31) & 3;
      if (sel != 0) {
        if (sel != 1) {
          z += (z | x) ^ z & 0xbb;
        } else {
          x ^= seed ^ z;
        }
      } else {
        x ^= x + ch ^ Integer.rotateRight(w, seed & 31);
      }
      // Rotating x by the character's low five bits makes the state differ per character on every
      // path.
      x -= Integer.rotateLeft(x, ch & 31);
      cur.append(ch);
      int bits2 = Integer.rotateLeft(w, 2) + z ^ x;
      boolean boundary = ((bits2 & 0x2) == 0);
      if (boundary) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list. count is also
   * XORed into the starting v, so different counts start from different states.
   */
  public List<Long> generateSequence(int count) {
    int v = seed ^ count;
    int bits = Integer.bitCount(v);
    int x = 699044501;
    int y = bits ^ 0x29aa9295;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // back counts down from n - 1 to 0 and supplies rotation and offset amounts, so element i
      // also depends on how many elements are requested.
      int back = n - 1 - i;
      for (int t = 4; t > 0; t--) v = Integer.rotateLeft((x >> (x & 31)) - (v + seed), y & 31) + (x ^ x);
      int prev = x - (y ^ y);
      int rr = Integer.rotateRight(y, back & 31);
      int w = rr - (rr - seed - (prev + seed));
      x = prev - (w >> (seed & 31));
      if ((y + seed) * 65 > w) {
        y = (y + (x - back + (w - back)) ^ seed) - (x + x);
      } else {
        y = Integer.reverseBytes(y) ^ w;
      }
      v = w + (x - x + (x >> (y & 31)));
      // High half is rotl(x, 13) - y ^ v; the low half is x, masked so sign extension cannot spill
      // into the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 13) - y ^ v) << 32 ^ x & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Same contract as findIndex: up to 32 elements, last position whose derived unit equals key,
   * otherwise -1.
   */
  public int searchIndex(int[] arr, int key) {
    int k = seed ^ key;
    int r = Integer.reverse(k);
    int b = 699044820;
    int a = r ^ 0x29aa93d4;
    int cap = (arr == null ? 0 : Math.min(arr.length, 32));
    int idx = -1;
    for (int i = 0; i < cap; i++) {
      int val = arr[i];
      int c = k - (a * k ^ Integer.rotateLeft(a, k & 31));
      // (reverse(b) ^ b) & 3 picks one of four updates; the value 3 goes to the default case.
      switch ((Integer.reverse(b) ^ b) & 3) {
        case 0:
          a -= a << (c & 31);
          break;
        case 1:
          c = c * b ^ a - a;
          break;
        case 2:
          b += b - b;
          break;
        default:
          c = b * a ^ ((seed | b) ^ b & 0x2e9);
          break;
      }
      int s = c + (c ^ val);
      int u;
      // Signed comparison of the byte-reversed b (XOR a) with the current element chooses how u is
      // formed.
      if ((Integer.reverseBytes(b) ^ a) <= val) {
        u = s ^ (b ^ seed);
        b += Integer.bitCount(seed) ^ u;
      } else {
        u = s ^ (s << (b & 31)) - ((b | b) ^ b & 0x399);
      }
      k = u - (a + val) * 459 ^ ((val | b) ^ b & 0x12c) + (seed + a);
      int unit = Integer.rotateLeft(b, 26) ^ k ^ a;
      if (unit == key) idx = i;
    }
    return idx;
  }

  /**
   * Same contract as findIndex: scans up to 32 elements and returns the last index whose diff
   * equals key, or -1.
   */
  public int locateIndex(int[] arr, int key) {
    int t = key ^ seed;
    int bits = Integer.bitCount(t);
    int s = 699044764;
    int u = bits ^ 0x29aa939c;
    int vCount = (arr == null ? 0 : Math.min(arr.length, 32));
    int found = -1;
    for (int i = 0; i < vCount; i++) {
      int val = arr[i];
      int p = t + ((seed | u) ^ u & 0x342);
      int q = (p ^ (u + u) * 447 + (s + s)) - (Integer.lowestOneBit(u) ^ p);
      // Equality here means q - val == p, compared in wrapping int arithmetic.
      if (q - val != p) {
        p ^= p * p ^ (Integer.reverseBytes(u) ^ u);
        s = (seed + p) * 867 + (u - p);
      } else {
        s = q - u;
      }
      u ^= p * seed - (s + p) * 21;
      t = p - ((u ^ u) - (seed ^ p));
      // Two rounds fold the element and u into s and t before the comparison value is formed.
      for (int r = 0; r < 2; r++) {
        s += (u + val) * 143 + ((t | val) ^ t & 0xe2);
        t ^= Integer.reverse(u) ^ t;
      }
      int diff = Integer.rotateLeft(s, 30) - u ^ t;
      if (diff == key) found = i;
    }
    return found;
  }

  /**
   * Like toPrintable, it emits one character in 32 to 95 per input character, for up to 64
   * characters.
   */
  public String scrambleText(String src) {
    int c = seed;
    int b = 0x29aa91de ^ Integer.reverse(c);
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char s = src.charAt(idx);
      int m = (c + b) * 569;
      int sh = s & 31;
      c = Integer.rotateRight(b, sh) + m * m;
      for (int t = 0; t < 3; t = t + 1) {
        int w = b + (c << (m & 31));
        b = w - (Integer.rotateRight(w, c & 31) ^ ((c | m) ^ c & 0x268));
      }
      int q = m - ((m | m) ^ m & 0x306);
      Integer.rotateRight(q, sh);
      for (int t = 0; t < 2; t = t + 1) {
        c = Integer.reverseBytes(c) ^ b;
      }
      int v = (Integer.rotateLeft(q, 31) ^ c ^ b) & 63;
      sb.append((char) (v + 32));
    }
    return sb.toString();
  }

  /**
   * Single-value mixer. It chooses a branch by the sign of z and applies one conditional tweak
   * before combining rotations of c and y.
   */
  public int mixSeed(int v) {
    int x = seed ^ v;
    int j = Integer.reverseBytes(x) ^ 0x29aa937c;
    int z = 699044732 + (j + seed);
    int b = (x + z) * 629 - (z - seed);
    int c = b + (Integer.rotateLeft(b, seed & 31) + j * z);
    int y;
    // j - j is zero, so this tests z > 0 as a signed int.
    if (j - j < z) {
      y = z + (j * j + (z - z));
      c += c - v ^ ((seed | c) ^ c & 0x227);
    } else {
      y = z - ((Integer.bitCount(seed) ^ j) + v * j);
    }
    for (int t = 0; t < 1; t++) {
      // Signed, wrapping comparison; for example y = 5 and j = 2 gives 10 > 5, so c is mixed. With
      // j = 0 the product is 0, so a positive y takes the else branch.
      if (y * j > y) c ^= j * c ^ c * y;
      else y += (Integer.bitCount(c) ^ j) + Integer.rotateLeft(j, c & 31);
    }
    return Integer.rotateLeft(c, seed & 31) ^ c ^ Integer.rotateLeft(y, 26) + j;
  }

  /**
   * Hashes up to 32 longs into one packed long: c in the low half and rotl(c, 9) - acc ^ b in the
   * high half. A null array skips the loop and returns only the packed starting state.
   */
  public long hashLongs(long[] in) {
    int b = seed;
    int rb = Integer.reverseBytes(b);
    int c = 699045208;
    int acc = rb ^ 0x29aa9558;
    int cap = (in == null ? 0 : Math.min(in.length, 32));
    for (int i = 0; i < cap; i++) {
      long v = in[i];
      // Folds the long to an int the same way Long.hashCode does, so both halves of each element
      // matter.
      int h = (int) (v ^ v >>> 32);
      for (int t = 2; t > 0; t--) {
        int p = acc ^ (b + acc ^ acc * h);
        acc = p + (b >> (p & 31));
      }
      int q = c - (Integer.rotateRight(acc, seed & 31) - b * h);
      b = b ^ b - seed ^ ((acc | h) ^ acc & 0x83);
      c = q ^ Integer.bitCount(acc) ^ Integer.rotateLeft(acc, h & 31);
      for (int t = 0; t < 4; t++) {
        if (((acc | c) ^ acc & 0x15e) != b) c -= ((acc | h) ^ acc & 0x220) - (acc - b);
        else acc += c >>> (acc & 31);
      }
    }
    return (long) (Integer.rotateLeft(c, 9) - acc ^ b) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Token splitter with the same contract as splitChunks, returning a List.
   */
  public List<String> splitTokenList(String src) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int m = 699044382;
    int u = rb ^ 0x29aa921e;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int idx = 0;
    while (idx < len) {
      char ch = src.charAt(idx);
      u ^= Integer.rotateRight(m ^ u * seed, seed & 31);
      int r = 4;
      while (--r > 0) {}
      // Equals u with bits 0x24 cleared.
      m = (u | u) ^ u & 0x24;
      cur.append(ch);
      // A token closes when bits 1 and 2 of (rotl(m, 6) + u) ^ a are both zero, roughly one
      // character in four.
      boolean boundary = (6 & (Integer.rotateLeft(m, 6) + u ^ a)) == 0;
      if (boundary) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
      ++idx;
    }
    if (cur.length() > 0) toks.add(cur.toString());
    return toks;
  }

  /**
   * Returns min(max(count, 0), 64) longs, each packing t into the low half and a mix of t, s and x
   * into the high half.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int rev = Integer.reverse(x);
    int t = 699044516;
    int s = rev ^ 0x29aa92a4;
    List<Long> yield = new ArrayList<Long>();
    int cap = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cap; i++) {
      int key = cap - 1 - i;
      x ^= t - x ^ Integer.rotateRight(t, t & 31);
      // s ^ s cancels, so s is reset to key, which counts down from cap - 1 to 0.
      s ^= s ^ key;
      // & binds before ^, and the trailing & 3 keeps the selector in 0 to 3, so one of the four
      // numbered cases runs.
      switch (((t | x) ^ t & 0x20) & 3) {
        case 0:
          x = seed * s + Integer.rotateRight(x, s & 31);
          break;
        case 1:
          s ^= t + s ^ x >> (x & 31);
          break;
        case 2:
          t -= x - seed + seed * t;
          break;
        case 3:
          t -= (x | key) ^ x & 0x158;
          break;
        default:
          x ^= t << (s & 31);
          break;
      }
      t -= Integer.rotateRight(s, key & 31);
      long sample = (long) (Integer.rotateLeft(t, 10) - s ^ x) << 32;
      yield.add(Long.valueOf(sample ^ t & 0xFFFFFFFFL));
    }
    return yield;
  }

  /**
   * Builds up to 32 derived ints from the input's elements, with state chained across them, then
   * sorts those derived values. The inputs themselves are not returned.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int c = 699044256;
    int a = rb ^ 0x29aa91a0;
    int cap = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[cap];
    int i = 0;
    while (i < cap) {
      int val = arr[i];
      int p = c - (Integer.rotateRight(c, seed & 31) + (Integer.reverse(seed) ^ v));
      int q = v - Integer.rotateRight(a, seed & 31) - Integer.rotateLeft(p, p & 31);
      int sh = q & 31;
      c = p + ((a >> sh) + (a << (val & 31)));
      v = q + (c + q ^ Integer.rotateRight(q, sh));
      for (int k = 0; k < 2; k++) c ^= Integer.reverseBytes(c) ^ a;
      out[i] = Integer.rotateLeft(c, 15) - a ^ v;
      ++i;
    }
    // selection sort
    for (int i2 = 0; i2 < cap; i2++) {
      int m = i2;
      for (int j = i2 + 1; j < cap; j++) {
        int cmp = (descending ? (out[j] > out[m] ? j : m) : (out[j] < out[m] ? j : m));
        m = cmp;
      }
      int temp = out[i2];
      out[i2] = out[m];
      out[m] = temp;
    }
    return out;
  }

  /**
   * Sorts the first 64 characters into 16 weighted buckets. Each character adds 1 to 4 to one
   * bucket, so the bucket sum lies between len and 4 * len; null or "" gives all zeros.
   */
  public int[] buildHistogram(String src) {
    int v = seed;
    int rev = Integer.reverse(v);
    int p = 699044664;
    int b = rev ^ 0x29aa9338;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    final int B = 16;
    int[] hist = new int[B];
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      b += (b >> (b & 31)) + p * p;
      // Both passes use the same b, computing (p | b) ^ (b & 0x2a2).
      for (int j = 0; j < 2; j++) p = (p | b) ^ b & 0x2a2;
      int q = p ^ v + b + (Integer.lowestOneBit(b) ^ p);
      p = q - ((q | q) ^ q & 0x37b);
      int keep = seed ^ v;
      v += Integer.rotateRight(b, ch & 31) ^ keep;
      int digest = Integer.rotateLeft(p, 25) ^ v ^ b;
      // Masking off the sign bit keeps the remainder in 0 to 15; without it, a negative digest
      // would give a negative index.
      int bucket = ((digest & 0x7FFFFFFF) % B);
      hist[bucket] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * Reads up to 32 elements from the last one backwards and files each under a key from 0 to 3.
   * The stored value is elem ^ t, not elem. Only keys that receive an element appear, in order of
   * first use, and a null array yields an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int u = seed;
    int rev = Integer.reverse(u);
    int s = 699044561;
    int t = rev ^ 0x29aa92d1;
    int cap = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int idx = 0; idx < cap; idx++) {
      int elem = arr[cap - 1 - idx];
      int m = u - ((u + s) * 77 + ((s | elem) ^ s & 0x368));
      s -= t >>> (elem & 31) ^ ((m | t) ^ m & 0x3bf);
      for (int r = 2; r > 0; r -= 1) {
        // With wrapping arithmetic, t + s == s holds exactly when t is 0.
        if (t + s == s) {
          m = m - s ^ (Integer.bitCount(seed) ^ t);
        } else {
          m -= m - m;
        }
      }
      u = t >> (m & 31) ^ (s + elem) * 675 ^ t * elem + (Integer.lowestOneBit(seed) ^ t);
      // The sign bit is cleared before % 4 so the key is never negative.
      int mod = ((Integer.rotateLeft(s, 2) + t ^ u) & 0x7FFFFFFF) % 4;
      List<Integer> vals = out.get(mod);
      if (vals == null) {
        vals = new ArrayList<Integer>();
        out.put(mod, vals);
      }
      vals.add(Integer.valueOf(elem ^ t));
    }
    return out;
  }

  /**
   * Produces up to 32 derived ints from state advanced once per element, then selection-sorts them
   * in place.
   */
  public int[] sortIntsOrder(int[] in, boolean descending) {
    int q = seed;
    int rev = Integer.reverse(q);
    int z = 699044645;
    int y = rev ^ 0x29aa9325;
    int cap = (in == null ? 0 : Math.min(in.length, 32));
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int item = in[i];
      int g = y >> (y & 31);
      for (int t = 4; t > 0; t--) {
        q -= (q + q) * 381 - ((z | z) ^ z & 0x8c);
        g += Integer.lowestOneBit(q) ^ g;
      }
      y = g + (Integer.reverseBytes(q) ^ z);
      z += seed * z;
      // The stored value combines a rotated z with q and y after this element's four rounds.
      out[i] = Integer.rotateLeft(z, 1) ^ q ^ y;
    }
    // selection sort
    for (int i = 0; i < cap; i++) {
      int best = i;
      for (int j = i + 1; j < cap; j++) {
        int pick = (descending ? (out[j] > out[best] ? j : best) : (out[j] < out[best] ? j : best));
        best = pick;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes the pair into res, then adds a gcd step whose inputs are both at least 1. For example,
   * left 4 and right 6 with u & 0xFF = 1 and c & 0xFF = 3 give x = 6 and y = 10, and the loop ends
   * with x = 2.
   */
  public long mixPair(int left, int right) {
    int rb = Integer.reverseBytes(left ^ right ^ seed);
    int c = 699045160;
    int b = rb ^ 0x29aa9528;
    int t = b + left + (Integer.highestOneBit(b) ^ 0x29aa9528);
    for (int i = 0; i < 1; i++) {
      if ((c + seed) * 359 != t) {
        c ^= (b >>> (b & 31)) - ((c | c) ^ c & 0x3cd);
      } else {
        b += t >> (seed & 31) ^ ((b | c) ^ b & 0x26a);
      }
    }
    int dbl = b + b;
    int m = t + dbl;
    int n = 3;
    do {
      // b + m == m holds exactly when b is 0, in which case c keeps its value; otherwise c is
      // shifted and multiplied.
      c = (b + m == m) ? (c - (dbl - dbl)) : (c ^ ((c << (seed & 31)) - (c + b) * 599));
      n--;
    } while (n > 0);
    int u = m + (((seed | m) ^ m & 0x61) - (m ^ left));
    int w = b ^ (u * c ^ c >>> (b & 31));
    int res = w ^ ((w | left) ^ w & 0x2a4) + c * left;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31); adding 1 plus a
    // byte keeps both operands non-zero, so the loop ends.
    long x = Math.abs((long) left) + (u & 0xFF) + 1L;
    long y = Math.abs((long) right) + (c & 0xFF) + 1L;
    // Euclid's algorithm
    while (y != 0) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int on the right sign-extends to 64 bits before the XOR with the gcd; it is parsed as u
    // ^ (rotl(c, 6) + res).
    return x ^ (u ^ Integer.rotateLeft(c, 6) + res);
  }

  /**
   * Maps up to 32 ints to outputs with state chained across elements; null gives an empty array.
   */
  public int[] transformInts(int[] arr) {
    int u = seed;
    int rb = Integer.reverseBytes(u);
    int c = 699044277;
    int b = rb ^ 0x29aa91b5;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int p;
      // b - c != b is true exactly when c is not 0.
      if (b - c != b) {
        u += u - u;
        b |= u;
        p = u & 0x2cf;
      } else {
        p = b >> (c & 31) ^ b + b;
      }
      b = b ^ p ^ u + c;
      u = ((u ^ Integer.reverseBytes(c) ^ c) + b) * 629 ^ (b ^ value);
      c = b + u;
      out[i] = Integer.rotateLeft(c, 7) ^ u ^ b;
    }
    return out;
  }

  /**
   * Each output is a running total. Each element subtracts its packed long from pull, so out[i]
   * depends on every earlier element, and the long arithmetic wraps silently.
   */
  public long[] transformLongs(int[] arr) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int c = 699044540;
    int u = rb ^ 0x29aa92bc;
    int cap = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[cap];
    long pull = 0L;
    for (int i = 0; i < cap; i++) {
      int p = c + (u << (arr[i] & 31));
      // << binds tighter than ^, so this is p ^ (p << (seed & 31)).
      c = p ^ p << (seed & 31);
      for (int t = 0; t < 3; t++) {
        if ((v + v) * 875 > c) {
          c += seed * c;
        } else {
          u += (u | u) ^ u & 0x11b;
        }
      }
      u ^= (Integer.highestOneBit(v) ^ v) + (Integer.highestOneBit(c) ^ u);
      pull -= (long) (Integer.rotateLeft(c, 2) - u ^ v) << 32 ^ c & 0xFFFFFFFFL;
      out[i] = pull;
    }
    return out;
  }

  /**
   * Reads the truncated 64-character prefix from its last character back to index 0. For longer
   * strings the characters at 64 and beyond never take part, and salt enters through the starting
   * rot.
   */
  public int hashString(String src, int salt) {
    int rot = salt ^ seed;
    int rb = Integer.reverseBytes(rot);
    int acc = 699045226;
    int s = rb ^ 0x29aa956a;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      char k = src.charAt(len - 1 - i); // read from the end
      int b = s ^ ((s | seed) ^ s & 0x3c5) - (s + s);
      int w = Integer.rotateRight(rot, seed & 31) ^ b >> (k & 31);
      for (int t = 2; t > 0; t--) {
        rot -= ((seed | w) ^ w & 0x218) + w * k;
        w ^= Integer.rotateRight(rot, rot & 31);
      }
      int q = b + ((w | b) ^ w & 0x1b5);
      s = q ^ rot - q - (w - q);
      // acc is reassigned rather than accumulated, so only its value from the last iteration,
      // index 0, reaches the return. rot and s do carry across all characters.
      acc = seed * rot ^ w;
    }
    return Integer.rotateLeft(acc, 8) + s ^ rot;
  }

  /**
   * Folds up to 16 by 16 cells left to right, skipping null rows, and packs z into the low half of
   * the result.
   */
  public long foldGrid(int[][] grid) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 699044825;
    int y = rev ^ 0x29aa93d9;
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int unit = grid[i][j];
        x -= (z | y) ^ z & 0x397;
        // >>> binds before ^: (y >>> (y & 31)) ^ ((z | unit) ^ (z & 0x265)).
        z = y >>> (y & 31) ^ ((z | unit) ^ z & 0x265);
        int t = 4;
        int w;
        do {
          int p = x - seed;
          w = p ^ (Integer.reverseBytes(p) ^ p) - (x >>> (p & 31));
        } while (--t > 0);
        y = z - w;
      }
    }
    return (long) (Integer.rotateLeft(z, 3) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
  }

  /**
   * Ten-bucket weighted histogram of the first 64 characters. s is never updated in the loop, so
   * every character adds the same weight. With the default seed, bitCount is 3, s & 3 is 1, and
   * each character adds 2.
   */
  public int[] charHistogram(String src) {
    int q = seed;
    int s = Integer.bitCount(q) ^ 0x29aa940e;
    if (src == null) src = "";
    int len = Math.min(src.length(), 64);
    int k_bucket = 10;
    int[] hist = new int[k_bucket];
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      q = (((q | 0x29aa940e) ^ 0xe) - Integer.rotateRight(699044878, seed & 31) - ((s | ch) ^ s & 0x376)
          ^ (Integer.bitCount(seed) ^ s)) + (ch * s ^ Integer.rotateLeft(s, s & 31));
      // The sign bit is cleared before % 10 so the index stays in 0 to 9.
      hist[((Integer.rotateLeft(699044878, 20) - s ^ q) & 0x7FFFFFFF) % k_bucket] += (s & 3) + 1;
    }
    return hist;
  }

  /**
   * Splitter with the same contract as splitChunks, closing a piece when the low three bits of
   * bits are all zero, roughly one character in eight.
   */
  public String[] splitOnMarks(String src) {
    int c = seed;
    int rb = Integer.reverseBytes(c);
    int a = 699044578;
    int q = rb ^ 0x29aa92e2;
    if (src == null) src = "";
    int n = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      int[] parts = new int[2];
      char ch = src.charAt(i);
      parts[0] = q - ch;
      parts[1] = a ^ c;
      for (int k = 0; k < 2; k++) {
        c ^= parts[k] * a - ((a | q) ^ a & 0x262);
      }
      int p = c + ch;
      // Multiplication binds before &, so the selector is (p * 897) & 3, in 0 to 3.
      switch (p * 897 & 3) {
        case 0:
          c = a - c;
          c -= (a + ch) * 255;
          break;
        case 1:
          c ^= Integer.bitCount(ch) ^ q;
          break;
        case 2:
          c -= (Integer.lowestOneBit(q) ^ q) + Integer.rotateLeft(c, q & 31);
          break;
        case 3:
          q ^= Integer.bitCount(seed) ^ q;
          break;
        default:
          c ^= p;
          break;
      }
      a = q + c;
      q -= seed + a;
      Integer.rotateLeft(q, (Integer.lowestOneBit(c) ^ q) + (q << (q & 31)) & 31);
      // Unsigned shift: with the default seed this keeps the top 28 bits of q.
      c = q >>> (seed & 31);
      cur.append(ch);
      int bits = Integer.rotateLeft(a, 13) - q ^ c;
      boolean boundary = (bits & 7) == 0;
      if (boundary) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
      ++i;
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Single-int mixer that takes one of four switch cases chosen by (699044893 - z) & 3, then one
   * of two ways to form m.
   */
  public int mixAlt(int x) {
    int y = seed ^ x;
    int rev = Integer.reverse(y);
    int w = 699044893;
    int z = rev ^ 0x29aa941d;
    int k = y - (Integer.reverse(seed) ^ 0x29aa941d);
    switch (699044893 - z & 3) {
      case 0:
        k ^= 699044893 + z;
        break;
      case 1:
        w = 699044893 + (((k | x) ^ k & 0x135) - (z ^ x));
        break;
      case 2:
        k -= Integer.rotateLeft(k, z & 31) + (k - x);
        break;
      case 3:
        z -= Integer.rotateRight(k, 29) ^ z << 29;
        break;
      default:
        z += 699044892;
        break;
    }
    int s = z + (z * x + k * k);
    int m;
    // This branch runs only when w with its top set bit cleared equals x exactly.
    if ((Integer.highestOneBit(w) ^ w) == x) {
      m = s & 0x3cf ^ (seed | s) ^ w;
      s = x * m - (m + k);
    } else {
      m = (k >>> (k & 31) ^ (k ^ s)) + w;
    }
    return k ^ Integer.rotateLeft(m + (seed + m) * 961, 4) + s;
  }

  /**
   * Same shape as scrambleBytes: up to 32 output bytes, null gives an empty array, each byte
   * depends on all earlier ones.
   */
  public byte[] scrambleBytesAlt(byte[] in, int salt) {
    int a_val = salt ^ seed;
    int bits = Integer.bitCount(a_val);
    int c = 699044426;
    int b_unit = bits ^ 0x29aa924a;
    int n = (in == null ? 0 : Math.min(in.length, 32));
    byte[] out = new byte[n];
    int i = 0;
    while (i < n) {
      byte unit = in[i];
      for (int t = 0; t < 4; t++) {
        // Signed, wrapping comparison, so the product can overflow into a negative value and take
        // the else branch.
        if ((c + b_unit) * 55 >= c) {
          c += c ^ a_val;
        } else {
          c ^= (a_val << (t & 31)) + (c - a_val);
        }
      }
      b_unit = b_unit - seed - (c - seed);
      int p = b_unit ^ unit;
      int q = a_val - p;
      c ^= c + c ^ c * b_unit;
      // Parsed as (b_unit - seed) & 3; results 2 and 3 take the default branch.
      switch (b_unit - seed & 3) {
        case 0:
          c = p ^ seed + c ^ c;
          break;
        case 1:
          b_unit = Integer.rotateLeft(q, q & 31) ^ b_unit;
          break;
        default:
          c += Integer.rotateLeft(c, unit & 31) + (Integer.bitCount(b_unit) ^ c);
          break;
      }
      a_val = b_unit >> (seed & 31);
      out[i] = (byte) (Integer.rotateLeft(c, 17) + b_unit ^ a_val);
      ++i;
    }
    return out;
  }

  /**
   * Same contract as prefixKeys, but each entry's String.hashCode is mixed into the state, so the
   * hex suffix depends on the key text as well as on position.
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> m, String prefix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int z = 699044699;
    int u = rev ^ 0x29aa935b;
    Map<String, String> pp = new LinkedHashMap<String, String>();
    if (m == null) return pp;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> L : m.entrySet()) {
      String raw = String.valueOf(L.getKey());
      int rawHash = raw.hashCode();
      int gate = z - (Integer.highestOneBit(rawHash) ^ u) ^ u * h - (u - u);
      h ^= u * seed - ((gate | gate) ^ gate & 6);
      int tail = h | rawHash;
      if ((h & 0x2b2 ^ tail) <= u) {
        int p = gate - (seed ^ u);
        gate = p - (h * p ^ (Integer.highestOneBit(p) ^ u));
      } else {
        u ^= ((u | gate) ^ u & 0x10e) + (gate ^ h);
      }
      z = gate ^ (h & 0x2e1 ^ tail ^ (Integer.bitCount(seed) ^ h));
      for (int t = 0; t < 4; t++) {
        // ? : chooses between two updates of h per round according to a signed comparison with z.
        h -= ((h | t) ^ h & 0x180) < z ? h - rawHash + (Integer.reverse(h) ^ h) : (z | h) ^ z & 0x22b;
      }
      String head = prefix + raw + Integer.toHexString(Integer.rotateLeft(z, 24) ^ h ^ u);
      pp.put(head, String.valueOf(L.getValue()));
    }
    return pp;
  }

  /**
   * Returns min(length, 32) bytes, each depending on its input byte and on all earlier ones; null
   * gives an empty array.
   */
  public byte[] mixBytes(byte[] in, int seed8) {
    int x = seed8 ^ seed;
    int rev = Integer.reverse(x);
    int v = 699044991;
    int s = rev ^ 0x29aa947f;
    int cap = (in == null ? 0 : Math.min(in.length, 32));
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte bn = in[i];
      // bn is a signed byte (-128 to 127), widened to int for the signed comparison.
      if (s - x <= bn) {
        s += v + s;
        x -= (Integer.reverse(x) ^ s) + x * v;
      } else {
        v ^= x - bn - (s ^ v);
      }
      for (int t = 0; t < 2; t++) {
        v -= s >>> (31 & seed) ^ x >>> (v & 31);
      }
      int p = x ^ (s ^ v) - s * s;
      x = p + ((Integer.reverseBytes(s) ^ v) - (p << (p & 31)));
      v -= Integer.lowestOneBit(bn) ^ x ^ (v + v) * 911;
      // The byte cast keeps only the low 8 bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(v, 31) ^ x ^ s);
    }
    return out;
  }
}
