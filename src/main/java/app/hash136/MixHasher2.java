/*
 * Seeded integer mixing routines that turn ints, longs, bytes, doubles, strings, 2D grids and
 * string maps into derived numbers, token splits, counts or buckets. Every method reads the public
 * field seed, and no method writes it or any other field, so calls can run in any order and each
 * result depends only on the arguments and the current seed. Most methods start three local int
 * registers from seed and fixed constants, advance them once per input element, and fold them into
 * each output with rotations, shifts and xor. Null arrays, strings and maps count as empty. Arrays
 * are capped at 32 elements, grids at 16 by 16 and strings at 64 characters. hashValue first
 * passes its input through MixHasher6 from another package.
 */
package app.hash136;

import app.hash135.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

  /**
   * Public and mutable, so assigning a new seed changes the output of every method from then on.
   */
  public int seed = 0x000583C5;

  public final long magic = 0x01A443D3L;

  /** Retorna, per a cada enter (fins a 32), l'acumulat parcial de la mescla. */
  public long[] mixLongs(int[] ints) {
    // These three registers carry state from one element to the next, so out[i] depends on every
    // input up to index i and on their order.
    int u = seed;
    int w = 27542628;
    int v = Integer.reverseBytes(u) ^ 0x1a44464;
    // A null array gives a zero-length result, and elements past index 31 are ignored.
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = ints[i];
      // Three rounds stir the state before the current input x is mixed in. Masking with 31 keeps
      // each rotate and shift amount in 0..31.
      for (int k = 0; k < 3; k++) {
        int r = v & 31;
        u = (u + w) * 483 ^ w >> r;
        w += Integer.rotateRight(v, r);
      }
      int t = u + (u ^ v ^ (w ^ x)) - (((v | w) ^ v & 0x293) + (w - seed));
      for (int k = 0; k < 4; k++) {
        w ^= (v ^ w) + (t + t) * 415;
      }
      u = (t ^ (x + v ^ v * w)) + Integer.rotateLeft(v, w & 31);
      // Packs two ints into a long. Here & binds tighter than ^, so the low word is w masked to
      // unsigned, and the mask stops sign extension from overwriting the high word built from the
      // rotated state.
      long y = (long) (Integer.rotateLeft(w, 5) ^ u ^ v) << 32 ^ w & 0xFFFFFFFFL;
      // Running xor: out[0] is y0, out[1] is y0 ^ y1, and so on, so each slot holds the prefix xor
      // of the per-element values.
      acc ^= y;
      out[i] = acc;
    }
    return out;
  }

  /** Barreja x,y amb seed retornant un int difusiu. */
  public int scramble(int x, int y) {
    // x and y enter symmetrically here, but x is used alone further down, so swapping the
    // arguments usually changes the result.
    int z = y ^ x ^ seed;
    int b = 0x1a445dd ^ Integer.bitCount(z);
    Integer.reverse(seed);
    for (int k = 0; k < 3; k++) {
      b = b & 0x164 ^ (b | 0xB16B6514) ^ -1318361836 * seed;
    }
    int c = -1318361836;
    int m = z & 0x152 ^ (z | b);
    for (int k = 0; k < 2; k++) {
      // The test holds only when m equals c ^ Integer.reverse(c). Each of the two rounds
      // re-evaluates it with the updated c.
      if ((Integer.reverse(c) ^ m) == c) {
        c += ((c | c) ^ c & 0x164) - (c + x) * 661;
      } else {
        c -= Integer.reverseBytes(b) ^ c ^ seed * c;
      }
    }
    // Combines the branch result c with m and x. The later steps reuse d and e so that every
    // intermediate reaches the return value.
    int d = c + (m * m ^ m + x);
    int e = m - (x + d) * 629;
    return Integer.rotateLeft(d, 2) + (b - (b ^ e)) ^ e;
  }

  /** Retorna l'últim índex on l'estat de mescla coincideix amb needle, o -1. */
  public int findMatchIndex(int[] arr, int needle) {
    int a = (seed ^ needle);
    int b = Integer.reverseBytes(a) ^ 0x01A446B2;
    int set = 0x01A446B2;
    // Starts at -1 and is overwritten on each hit, so the last matching index wins. A null or
    // empty array, or no match, returns -1.
    int at = -1;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      int c = arr[i];
      a += (a + a) * 631;
      // Compares a state value derived from the element with the register b. The outcome chooses
      // whether a and b or only set are advanced.
      if (((a | c) ^ a & 0x1CA) == b) {
        b ^= (seed | b) ^ b & 0x2B5;
        a = (a + set) * 141 + (set << (c & 31));
      } else {
        set ^= set - c ^ ((b | set) ^ b & 0x3BB);
      }
      // Subtraction binds tighter than &, so this switches on the low two bits of set - c. Values
      // 2 and 3 both take the default branch.
      switch (set - c & 3) {
      case 0:
        b -= (a + seed) * 603 - (a >> (seed & 31));
        break;
      case 1:
        set -= (Integer.reverseBytes(set) ^ set) + (seed ^ b);
        break;
      default:
        b ^= Integer.rotateLeft(set, c & 31) ^ set * c;
      }
      int t = c + set - (b + b);
      b = (set + set) * 821 + ((t | set) ^ t & 0x54) ^ t;
      // The match is tested against the mixed state, not against arr[i] itself, so a needle equal
      // to an element does not by itself produce a hit.
      if ((Integer.rotateLeft(set, 18) + b ^ a) == needle) {
        at = i;
      }
    }
    return at;
  }

  /** Mescla bytes.*/
  public byte[] mixBytes(byte[] bytes, int key) {
    // key and seed are xored first, so changing either one changes every output byte.
    int t = key ^ seed;
    int u = 27542924;
    int v = Integer.bitCount(t) ^ 0x1a4458c;
    int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int m;
      // Chooses between a rotate-based update and a multiply-and-increment of u. Which branch runs
      // depends only on the evolving state, not on the byte.
      if ((Integer.reverse(u) ^ v) >= 13) {
        m = u + (u ^ t ^ Integer.rotateLeft(v, b & 31));
      } else {
        int p = (u + t) * 571;
        u++;
        m = u + p;
      }
      // Masking seed to 0..31 gives a rotate amount that stays fixed for the whole call.
      int x = m - Integer.rotateLeft(v, seed & 31);
      t = t >>> (v & 31) ^ (Integer.reverse(v) ^ x);
      for (int k = 0; k < 4; k++) {
        v = v + ((x ^ b) + (Integer.highestOneBit(t) ^ t)) - (t >>> (x & 31));
      }
      u = x + (b ^ v);
      v ^= Integer.rotateLeft(t, v & 31);
      // The cast keeps only the low 8 bits of the mixed int. The output has the same length as the
      // capped input.
      out[i] = (byte) (Integer.rotateLeft(u, 16) + v ^ t);
    }
    return out;
  }

  /** Redueix una graella (fins a 16x16, cada fila de la darrera columna a la primera) a un long. */
  public long digestGrid(int[][] g) {
    int u = seed;
    int w = 27542633;
    int v = Integer.bitCount(u) ^ 0x1a44469;
    // At most 16 rows are read. A null row is skipped without advancing the state, so it has the
    // same effect as being absent.
    int rows = (g == null) ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are read from last to first. With cols = 3, j = 0 reads index 2 and j = 2 reads
        // index 0.
        int z = g[i][cols - 1 - j];
        int t = (v + w) * 913 ^ (w + seed) * 235;
        int x;
        // The low two bits of t - w pick one of four ways to derive x. The element z only affects
        // cases 1 and 2, through its shift amount.
        switch (t - w & 3) {
        case 0:
          x = Integer.reverse(seed) ^ w;
          break;
        case 1:
          x = u - ((t >>> (z & 31)) - ((w | u) ^ w & 0x1ED));
          break;
        case 2:
          x = (Integer.highestOneBit(seed) ^ t) - (u << (z & 31));
          break;
        case 3:
          x = u - (Integer.rotateLeft(w, u & 31) + ((seed | u) ^ u & 0x23E));
          break;
        default:
          x = u ^ (u ^ w);
        }
        int p = w - x * w + (((seed | t) ^ t & 0x68) + (Integer.reverseBytes(t) ^ x));
        w = p + (Integer.rotateLeft(x, seed & 31) + (p + x) * 551);
        // Multiplication can wrap around, so this comparison has no fixed outcome. Either branch
        // sets v for the next element.
        if ((w + seed) * 349 >= w) {
          v = x - t + Integer.rotateLeft(w, w & 31) ^ t;
          x = v - w;
        } else {
          v = w * seed - ((seed | w) ^ w & 0xB6);
        }
        u = x + (w << (z & 31));
      }
    }
    // Same packing as the other digests: the high word is the rotated and xored state, and the low
    // word is w as unsigned.
    return (long) (Integer.rotateLeft(w, 20) ^ u ^ v) << 32 ^ w & 0xFFFFFFFFL;
  }

  /**
   * Redueix fins a 32 longs, de l'últim al primer, a un sol long.
   */
  public long digestLongs(long[] values) {
    int u = seed;
    int w = 27543052;
    int v = Integer.reverseBytes(u) ^ 0x1a4460c;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      // Reads from last to first, so reversing the input array generally changes the digest.
      long val = values[len - 1 - i];
      // Folds the 64-bit value into 32 bits by xoring its halves. For 0x0000000100000002 this
      // gives 0x100000003, and the int cast keeps 3.
      int h = (int) (val ^ val >>> 32);
      for (int k = 0; k < 2; k++) {
        // Each of the two rounds chooses the doubling-multiply step or the product u * v,
        // depending on the signed comparison.
        u += (v ^ u) <= u ? (w + w) * 351 : u * v;
      }
      int t = u - (u * h + (Integer.lowestOneBit(seed) ^ u));
      w ^= w - h;
      u = t + (((w | v) ^ w & 0x11F) + (h + t));
      v = v ^ Integer.rotateRight(u, seed & 31) ^ u - u;
      for (int k = 0; k < 2; k++) {
        if (((u | k) ^ u & 0xB1) >= u) {
          u = (u | w) ^ w & 0x3B7;
        } else {
          w ^= (u + w) * 429;
        }
      }
    }
    // Unlike the other digests, v is subtracted before the xor with u in the high word.
    return (long) (Integer.rotateLeft(w, 19) - v ^ u) << 32 ^ w & 0xFFFFFFFFL;
  }

  /**
   * Afegeix un prefix i un sufix hexadecimal a cada clau; els valors no canvien.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int u = seed;
    int w = 27542929;
    int v = Integer.bitCount(u) ^ 0x1a44591;
    // LinkedHashMap keeps the input map's iteration order. A null map returns this empty map.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", and the same is done for values below.
      String key = String.valueOf(e.getKey());
      // The key text never enters the mixing, so the suffix depends only on seed and the entry's
      // position. Two maps of the same size get the same suffix sequence.
      int t = seed ^ w;
      int r = u & 31;
      int m = v ^ t - Integer.rotateRight(v, r);
      // Counts j down from 3 to 0, and each pass either shifts w right or stirs m.
      for (int j = 4; j-- > 0;) {
        if (u * u < j) {
          w >>>= seed & 31;
        } else {
          m ^= m - j ^ (Integer.lowestOneBit(w) ^ u);
        }
      }
      int n = w + (u + u);
      v = m - (m << r ^ n - u);
      u ^= Integer.reverse(n) ^ n;
      w = n ^ Integer.rotateRight(u, n & 31);
      // If two entries produce the same output key, put keeps only the later value, so the result
      // can have fewer entries than the input.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w, 29) ^ u ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int hashValue(int value) {
    // A fresh MixHasher6 is made on every call. Its mixInt output is the only way value reaches
    // the result.
    int val = (new MixHasher6()).mixInt(value);
    int result = seed ^ val;
    int acc = Integer.bitCount(result) ^ 0x1a4449d;
    int mult = 27542685;
    // Runs exactly once, with i = 1.
    for (int i = 1; i > 0; i--) {
      acc = (acc >> (mult & 31)) - (acc + seed) * 51;
      mult = (result + result) * 989;
    }
    // Both entries are used only as rotate amounts, through & 31, in the loop that follows.
    int[] seq = new int[]{acc - seed, (mult | val) ^ mult & 0x15C};
    for (int i = 0; i < 2; i++) {
      result = result + Integer.rotateRight(mult, seq[i] & 31);
    }
    // Builds the final addend from val and seed, and the return line adds it twice: once rotated
    // after scaling and once directly.
    int combined = ((val | result) ^ result & 0x13D) + ((result | seed) ^ result & 0x100);
    return result ^ Integer.rotateLeft((seed + combined) * 715, 14) + combined;
  }

  /** Combina x i y. */
  public int combine(int x, int y) {
    int a = y ^ x ^ seed;
    // b, c and d are all derived from a, which already holds x, y and seed.
    int b = Integer.reverse(a) ^ 0x01A446E8, c = 27543272, d = b - ((a >>> (seed & 31)) - (a ^ b));
    int e;
    // Integer.lowestOneBit(1) is 1, so the left side is the fixed value 1 ^ 0x01A446E8 =
    // 0x01A446E9, compared with d.
    if ((Integer.lowestOneBit(1) ^ 0x01A446E8) < d) {
      e = d - (seed + a);
    } else {
      e = d + (55086544 - (a ^ 0x01A446E8));
    }
    int f = a + (a ^ e ^ (Integer.reverse(27543272) ^ a));
    int g = (f ^ (f ^ x ^ e >>> (e & 31))) - ((0x01A446E8 | e) ^ 0x2A0);
    // The low two bits of g, after an arithmetic shift by the seed amount, pick which of c, e or g
    // is updated. The shift keeps the sign, so negative g still gives values 0..3 after & 3.
    switch (g >> (seed & 31) & 3) {
    case 0:
      c = 27543272 + Integer.rotateLeft(g, x & 31);
      break;
    case 1:
      e ^= x * 27543272 + (e ^ seed);
      break;
    case 2:
      e = ((g | g) ^ g & 0x212) + Integer.rotateLeft(e, seed & 31);
      break;
    case 3:
      c = 0x01A446E8 ^ (Integer.highestOneBit(e) ^ g) + (seed ^ g);
      break;
    default:
      g ^= x + 27543272 ^ ((0x01A446E8 | g) ^ 0x248);
    }
    // c keeps its initial constant unless case 0 or case 3 ran.
    return Integer.rotateLeft(c, 24) - e ^ g;
  }

  /** Fon x i y en un sol valor. */
  public int blendPair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverse(a) ^ 0x1A445BE, c = 27542974;

    // Multiplication can wrap around, so the comparison with x can go either way for large inputs.
    if ((a + a) * 349 > x) {
      b ^= Integer.rotateLeft(27542974, x & 31) ^ 27542974 * a;
      a -= Integer.rotateRight(27542974, seed & 31);
    } else {
      c = (b | x) ^ b & 0x395;
    }
    int e = a ^ (seed ^ b) - (b + x);
    // c ^ c is zero, so f starts equal to x and the loop below mixes from there.
    int f = (x ^ b) - (c ^ c) ^ b;
    // Three rounds, with c and f feeding each other while e and seed stay fixed.
    for (int k = 3; k > 0; k--) {
      c += c * seed ^ ((f | seed) ^ f & 0x241);
      f -= (seed | e) ^ e & 0x2CA;
    }
    int g = c >> (f & 31);
    return f ^ g - g ^ (e ^ Integer.rotateLeft(c, 19));
  }

  /** Parteix el text (fins a 64 caràcters) en trossos segons l'estat de mescla. */
  public String[] tokenizeForward(String s) {
    int u = seed;
    int w = 27543123;
    int v = Integer.reverseBytes(u) ^ 0x1a44653;
    // A null string is treated as empty and yields an empty array.
    if (s == null) s = "";

    // Only the first 64 characters are read. Concatenating the returned tokens rebuilds that
    // prefix.
    int n = Math.min(s.length(), 64);
    List<String> t = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char d = s.charAt(i);
      for (int j = 2; j > 0; j--) {
        int m = w ^ ((u | u) ^ u & 0x137);
        w = m + ((Integer.highestOneBit(u) ^ m) + (Integer.lowestOneBit(v) ^ u));
      }
      // The character reaches the state only here, through its lowest set bit, and the later steps
      // spread it into v, w and u.
      int bound = (Integer.lowestOneBit(d) ^ u) + (u ^ Integer.reverse(seed));
      w += Integer.rotateLeft(v, w & 31);
      for (int j = 0; j < 3; j++) {
        v = v - w - (seed ^ bound);
        bound += w - j;
      }
      int p = bound + (((w | w) ^ w & 0x36A) - ((w | bound) ^ w & 0x3DE));
      u = p >>> (p & 31);
      buf = buf.append(d);
      // A token closes after this character when the low bit of the mixed state is 0. The split
      // points therefore depend on the seed and on the characters read so far.
      if (((Integer.rotateLeft(w, 31) + v ^ u) & 1) == 0) {
        t.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Any characters after the last split become one final token, so no character is dropped.
    if (buf.length() > 0) t.add(buf.toString());
    return t.toArray(new String[t.size()]);
  }

  /** Parteix el text invertit (fins a 64 caràcters) en trossos segons l'estat de mescla. */
  public String[] tokenizeReverse(String s) {
    int u = seed;
    int w = 27542506;
    int v = Integer.bitCount(u) ^ 0x01A443EA;
    if (s == null) s = "";

    int n = Math.min(s.length(), 64);
    List<String> t = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the end, so the tokens hold the text reversed. For "abc" the
      // characters arrive as c, b, a.
      char e = s.charAt(n - 1 - i);
      v += u * v;
      int c = u ^ v * seed;
      // Addition binds tighter than &, so this switches on the low two bits of v + e. Values 2 and
      // 3 both take the default branch.
      switch (v + e & 3) {
        case 0:
          w += ((c | seed) ^ c & 0x202) + (seed ^ w);
          break;
        case 1:
          w += Integer.highestOneBit(c) ^ c;
          break;
        default:
          c += seed + w - (c - c);
      }
      w = (w >> (e & 31)) + (seed ^ v);
      u = c + (w >> (v & 31));
      buf = buf.append(e);
      // The mask 5 tests bits 0 and 2. A split happens only when both are zero, so tokens here
      // tend to be longer than with a single-bit test.
      if (((Integer.rotateLeft(w, 23) + v ^ u) & 5) == 0) {
        t.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) t.add(buf.toString());
    return t.toArray(new String[t.size()]);
  }

  /** Transforma els elements de l’array amb la funció de mescla específica. */
  public int[] transformInts(int[] arr) {
    int u = seed;
    int w = 27542521;
    int v = Integer.reverse(u) ^ 0x1A443F9;
    int length = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int d = arr[i];
      // Four rounds update v from u and w before the parts are built.
      for (int j = 0; j < 4; j++) {
        v = v + (Integer.rotateRight(u, v & 31) ^ (u + u) * 477) - ((u + w) * 27 ^ w - w);
      }
      int[] parts = new int[4];
      int t = v + (((w | u) ^ u & 0x250) + (u + seed) * 207);
      parts[0] = u >>> (seed & 31);
      parts[1] = (t + t) * 707;
      // parts[2] and parts[3] receive the same product t * u.
      parts[3] = parts[2] = t * u;
      // Folds the four parts into t in index order, so reordering parts changes t.
      for (int j = 0; j < 4; j++) {
        int p = parts[j] * t;
        t = (t + seed) * 191 ^ p;
      }
      v = t ^ u - t;
      w = v << (v & 31);
      // Each output mixes rotated w, v and u. w was just set from a shift of v, so the two are
      // linked.
      out[i] = Integer.rotateLeft(w, 22) - v ^ u;
    }
    return out;
  }

  /** Barreja els valors de cada element de l’array amb la seed i una funció de mescla. */
  public int[] scrambleInts(int[] arr) {
    int u = seed;
    int w = 27542779;
    int v = Integer.bitCount(u) ^ 0x1a444fb;
    int length = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] d = new int[length];
    for (int i = 0; i < length; i++) {
      int x = arr[i];
      int p = u ^ (Integer.bitCount(v) ^ v);
      int q = p + (w + p);
      // The input x enters the state only here, through r, and through the shift amount applied to
      // w further down.
      int r = v ^ v * v - (w + x) ^ q - q;
      w ^= w >> (seed & 31);
      // The arithmetic shift is compared with exactly 27. Otherwise w is mixed with s multiplied
      // by two constants.
      if (w >> (q & 31) == 27) {
        Integer.bitCount(w);
        q = (w + w) * 467;
      } else {
        int s = w + q;
        w ^= s * 685 + s * 975;
      }
      v = r ^ r - q;
      u = (w >> (x & 31)) + Integer.rotateLeft(v, v & 31);
      // The output combines w rotated by 8 with v and u.
      d[i] = Integer.rotateLeft(w, 8) + v ^ u;
    }
    return d;
  }

  /** Barreja el valor d’entrada amb un únic acumulat utilitzant la seed. */
  public int mixSingle(int x) {
    int a = x ^ seed;
    int b = Integer.bitCount(a) ^ 0x1a444c6;
    for (int i = 0; i < 4; i++) {
      // Multiplication can wrap around, so this test is not a plain threshold. When it holds, a is
      // replaced by seed ^ 0x1a444c6 and the original x no longer reaches a.
      if (b * 27542726 > 19) {
        a = seed ^ 0x1a444c6;
      } else {
        b -= ((seed | a) ^ a & 0x3CF) + (27542726 >>> (b & 31));
      }
    }
    // c mixes the four-round result b with a constant, and the return folds a, the rotated seed +
    // c, and c.
    int c = b + 55085452;
    return a ^ Integer.rotateLeft(seed + c, 28) ^ c;
  }

  /** Mescla els enters i retorna el resultat ordenat (descendent si descending és cert). */
  public int[] sortInts(int[] arr, boolean descending) {
    int u = seed;
    int w = 27542817;
    int v = Integer.bitCount(u) ^ 0x1a44521;
    int length = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] d = new int[length];
    for (int i = 0; i < length; i++) {
      int x = arr[i];
      // Only cases 0 and 1 are listed, so for values 2 and 3 w is left unchanged for this element.
      switch ((w + v) * 399 & 3) {
        case 0:
          w -= u + w ^ (w + x) * 939;
          break;
        case 1:
          Integer.bitCount(x);
          break;
      }
      int t = w ^ seed;
      v = (v ^ (t ^ seed)) - ((seed | w) ^ w & 0x285);
      // The input x enters u both directly and through the masked term with v.
      u = w + x + ((x | v) ^ v & 0x184) ^ t;
      w += ((w | v) ^ w & 0xC1) + (v + u);
      d[i] = Integer.rotateLeft(w, 27) - v ^ u;
    }
    // Insertion sort over at most 32 mixed values, not over the input values. The strict
    // comparison keeps equal values in their original order.
    for (int i = 1; i < length; i++) {
      int b = d[i];
      int j = i - 1;
      // In descending mode, smaller values shift right. For d = {1, 5} with i = 1 and b = 5, d[0]
      // = 1 < 5 moves up, giving {5, 1}.
      while (j >= 0 && (descending ? d[j] < b : d[j] > b)) {
        d[j + 1] = d[j];
        j--;
      }
      d[j + 1] = b;
    }
    return d;
  }

  /** Afegeix un prefix i un sufix derivat del hashCode de cada clau; els valors no canvien. */
  public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int u = seed;
    Integer.reverse(u);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    // w is set once before the loop and carries across entries, so each suffix depends on every
    // earlier key's hash.
    int w = 27542568;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      // Unlike prefixKeys, the key's own hashCode drives the suffix, so changing the key text
      // changes its suffix. A null key is hashed as "null".
      int h = key.hashCode();
      int r = h & 31;
      for (int i = 0; i < 2; i++) {}
      int m = (h | w) ^ w & 0x1F3;
      u ^= m * seed - w * w;
      w -= Integer.rotateRight(m, r) ^ u - seed;
      // Duplicate output keys overwrite earlier entries, because put replaces the value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w, 24) + m ^ u), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Reparteix els enters en 3 cubells segons l'estat de mescla. */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int u = seed;
    int w = 27542763;
    int v = Integer.bitCount(u) ^ 0x1a444eb;
    int length = (arr == null) ? 0 : Math.min(arr.length, 32);
    // TreeMap keeps bucket numbers in ascending order. Only buckets that received at least one
    // element appear.
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < length; i++) {
      int z = arr[i];
      // Runs once, with j = 0 inside the body.
      for (int j = 1; j-- > 0;) {
        u ^= v ^ z;
        v -= v - j ^ w >>> (u & 31);
      }
      v += u - u;
      if ((Integer.reverse(seed) ^ w) != w) {
        u += Integer.reverseBytes(seed) ^ u;
        Integer.lowestOneBit(w);
      } else {
        v ^= v >>> (u & 31);
      }
      w = Integer.reverse(v) ^ u;
      u = Integer.bitCount(z) ^ w;
      // Clearing the sign bit makes the value non-negative before % 3, giving 0..2. For -7 the
      // mask gives 2147483641, and % 3 gives 1.
      int indexBounded = ((Integer.rotateLeft(w, 21) + v ^ u) & 0x7FFFFFFF) % 3;
      List<Integer> list = buckets.get(indexBounded);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(indexBounded, list);
      }
      // Stores z ^ v, not the original element, and appends in input order within each bucket.
      list.add(Integer.valueOf(z ^ v));
    }
    return buckets;
  }

  /** Compta ocurrències d’strings normalitzades i retorna un mapa per valor compost. */
  public Map<String, Integer> countOccurrences(String[] values) {
    int u = seed;
    int w = 27543380;
    int v = Integer.bitCount(u) ^ 0x1a44754;
    // Only the first 32 strings are counted, and a null array gives an empty map.
    int d = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < d; i++) {
      String e = values[i];
      if (e != null) {
        e.hashCode();
      }
      int p = u - v;
      w += p ^ u - seed;
      u += (u + w) * 201 ^ seed * v;
      v = (v ^ Integer.bitCount(w)) + (u - u);
      for (int k = 4; k > 0; k--) {
        int q = v ^ (Integer.bitCount(w) ^ v ^ u * w);
        v = q ^ ((q | q) ^ q & 0x305 ^ (seed ^ q));
      }
      // A null element counts as the empty string, and surrounding whitespace is trimmed.
      String x = values[i] == null ? "" : values[i].trim();
      // The suffix is masked to 0..31, so it adds one or two hex digits. It depends on position,
      // so equal strings can fall under different keys.
      String key = x + Integer.toHexString((Integer.rotateLeft(w, 14) - v ^ u) & 0x1F);
      Integer prev = counts.get(key);
      // The first sighting stores 1, and each later one adds 1 to the stored count.
      counts.put(key, (prev == null ? 1 : prev + 1));
    }
    return counts;
  }

  /** Mescla un array d’enters iterant amb rotacions i operacions xor amb seed. */
  public int[] mixArray(int[] arr) {
    int u = seed;
    int w = 27543318;
    int v = Integer.reverseBytes(u) ^ 0x1a44716;
    int a = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[a];
    for (int i = 0; i < a; i++) {
      int b = arr[i];
      w += (seed + u) * 741 + (u >>> (u & 31));
      // With wraparound, v - (v - b) always equals b, so m starts as the input element.
      int m = v - (v - b);
      // Four rounds, each either subtracting a shifted u or byte-reversing m. The choice depends
      // on the wrapped product w * u.
      for (int j = 4; j > 0; j--) {
        if (w * u > 11) {
          m -= u >> (seed & 31);
        } else {
          m = Integer.reverseBytes(m) ^ w ^ ((u | j) ^ u & 0xDB);
        }
      }
      v = m + (Integer.highestOneBit(b) ^ u ^ ((m | w) ^ m & 0x30E));
      // The output folds w rotated by 14, minus v, with u.
      out[i] = Integer.rotateLeft(w, 14) - v ^ u;
    }
    return out;
  }

  /** Reparteix els enters, de l'últim al primer, en 14 cubells segons l'estat de mescla. */
  public Map<Integer, List<Integer>> bucketByKey(int[] arr) {
    int u = seed;
    int w = 27542520;
    int v = Integer.reverseBytes(u) ^ 0x1a443f8;
    int a = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < a; i++) {
      // Elements are read from last to first, so the order within each bucket list follows the
      // reversed input.
      int b = arr[a - 1 - i];
      // With wraparound, p is always -seed, whatever w holds.
      int p = w - (w + seed);
      int q = v ^ (p >> (p & 31)) + ((v | seed) ^ v & 0x175);
      if ((q ^ u) > q) {
        u -= q + q;
      } else {
        u ^= (seed | p) ^ p & 9;
      }
      Integer.rotateRight(p, b & 31);
      for (int k = 0; k < 3; k++) {
        p ^= q - u - ((seed | q) ^ q & 0x77);
      }
      int rot = Integer.rotateRight(p, q & 31);
      v = q - (rot ^ u >>> (seed & 31));
      w = p + (p - u - (seed + p) * 403);
      // The masked value modulo 14 gives a bucket number from 0 to 13.
      int indexBounded = ((Integer.rotateLeft(w, 7) - v ^ u) & 0x7FFFFFFF) % 14;
      List<Integer> list = buckets.get(indexBounded);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(indexBounded, list);
      }
      // As in bucketByHash, each bucket stores the element xored with the current v.
      list.add(Integer.valueOf(b ^ v));
    }
    return buckets;
  }

  /** Calcula un hash de text i barreja el resultat amb la seed i un valor intermedi. */
  public int hashString(String s, int v) {
    int a = v ^ seed;
    int b = 27543058;
    int c = Integer.bitCount(a) ^ 0x1a44612;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      // Characters are read from the end of the first 64.
      char ch = s.charAt(len - 1 - i);
      b = a - seed - (Integer.reverseBytes(a) ^ a);
      int p = c + ((b | seed) ^ b & 0x4F ^ b - a);
      int q = p + ((seed | p) ^ p & 0x97);
      // The character influences the state only in the default branch, taken when these two bits
      // are 2 or 3. In cases 0 and 1 only the register b changes.
      switch (Integer.rotateRight(q, a & 31) & 3) {
        case 0:
          b = seed * q ^ b;
          break;
        case 1:
          b = q * a ^ b;
          break;
        default:
          a += Integer.rotateLeft(q, ch & 31) - (q ^ b);
      }
      a -= q + q;
      c = q - (seed * b ^ a * seed);
    }
    // b is rotated by 23, added to c and xored with a, so all three registers reach the result.
    return Integer.rotateLeft(b, 23) + c ^ a;
  }

  /** Codifica el text invertit (fins a 64 caràcters) en caràcters imprimibles. */
  public String encodeText(String input) {
    int u = seed;
    int w = 27543447;
    int v = Integer.bitCount(u) ^ 0x1A44797;
    if (input == null) input = "";
    int length = Math.min(input.length(), 64);
    StringBuilder bu = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Characters are read from the end, so output position i encodes the character at length - 1
      // - i.
      int ch = input.charAt(length - 1 - i);
      w -= Integer.rotateLeft(w, ch & 31);
      // Subtraction binds tighter than &, so the switch sees 0..3 and one of the four listed cases
      // always runs.
      switch (u - w & 3) {
        case 0:
          u ^= w - v;
          break;
        case 1:
          u += v + ch;
          break;
        case 2:
          v -= Integer.highestOneBit(ch) ^ w;
          break;
        case 3:
          u += seed ^ v;
          break;
        default:
          u += u - u;
      }
      for (int j = 2; j > 0; j -= 1) {
        v += (v + w) * 469 - (u + w) * 409;
        w ^= w << (w & 31);
      }
      int p = seed * w;
      v -= (ch + v) * 697 - (p + w) * 385;
      u = p + (Integer.lowestOneBit(w) ^ p);
      // Six bits of state plus 32 give code points 32..95, so every output character is printable
      // ASCII. The output has as many characters as were read.
      bu.append((char) (((Integer.rotateLeft(w, 31) - v ^ u) & 0x3F) + 32));
    }
    return bu.toString();
  }

  /** Multiplica cada double de l’array amb un factor calculat a partir de la seed, produint un canvi proporcional. */
  public double[] scaleDoubles(double[] arr) {
    int u = seed;
    int w = 27543164;
    int v = Integer.bitCount(u) ^ 0x1a4467c;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The int cast keeps only the low 32 bits of the double's bit pattern, so inputs that differ
      // only in their high bits feed the same value here.
      int b = u - ((Integer.reverse((int) Double.doubleToLongBits(arr[i])) ^ w) + (u >> (seed & 31)));
      v ^= b >>> (v & 31) ^ (v ^ v);
      u = b ^ Integer.rotateLeft(v, w & 31);
      w += (Integer.reverse(seed) ^ u) - (w ^ u);
      if ((v + w) * 661 != u) {
        v = v + (Integer.rotateRight(w, u & 31) - (Integer.reverseBytes(u) ^ u)) - seed;
      } else {
        w += (seed | v) ^ v & 0x26C ^ (Integer.highestOneBit(v) ^ u);
      }
      // The numerator factor lies in 1..128 and the divisor is at least 1. Converting v to double
      // before Math.abs keeps -2147483648 positive. NaN and infinite inputs carry through the
      // arithmetic.
      out[i] = arr[i]
              * (((Integer.rotateLeft(w, 14) + v ^ u) & 0x7F) + 1.0)
              / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /** Compta valors netejats. */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int u = seed;
    // Only u and w are kept as registers. w mixes a constant with the bit count of seed.
    int w = 0x1a445a4 ^ Integer.bitCount(u);
    int d = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < d; i++) {
      String v = arr[i];
      if (v != null) {
        v.hashCode();
      }
      int t = (Integer.bitCount(w) ^ u) - (Integer.bitCount(seed) ^ u ^ ((u | u) ^ u & 0x49));
      // Three rounds rewrite w from itself, t and u.
      for (int j = 0; j < 3; j++) {
        int m = w ^ t - t + (u + u);
        w = m ^ (Integer.lowestOneBit(m) ^ t ^ (u ^ m));
      }
      u ^= Integer.rotateRight(w, seed & 31);
      // Masked to 0..31 and appended as one or two hex digits, as in countOccurrences.
      int index = ((Integer.rotateLeft(t, 24) ^ u ^ w) & 0x1F);
      // Null elements count as the empty string before the suffix is added.
      String key = v != null ? v.trim() : "";
      key += Integer.toHexString(index);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  public int[] applyRounds(int[] arr) {
    int u = seed;
    int w = 27542667;
    int v = Integer.reverse(u) ^ 0x1a4448b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Two rounds, each updating either v or w depending on a signed comparison of u ^ seed with
      // w.
      for (int j = 2; j > 0; j--) {
        if ((u ^ seed) <= w) {
          v += Integer.highestOneBit(x) ^ u ^ v >> (v & 31);
        } else {
          w -= (seed + u) * 817;
        }
      }
      v = v - x ^ (w & 0xFB ^ (w | x));
      u ^= (v + seed) * 859 ^ u >> (v & 31);
      w = (v | x) ^ v & 0xEF;
      // Multiplication can wrap around, so either branch can run for any seed. The first branch
      // reuses the low five bits of w as a rotate and shift amount.
      if ((seed + u) * 611 < w) {
        int r = w & 31;
        u ^= Integer.rotateRight(v, r) + (v << (u & 31));
        v += (w + v) * 351 + (u >>> r);
      } else {
        w = (Integer.reverseBytes(x) ^ w) - ((v | u) ^ v & 0x119) ^ w;
      }
      // The output folds w rotated by 3, minus v, with u.
      out[i] = Integer.rotateLeft(w, 3) - v ^ u;
    }
    return out;
  }

  /** Parteix el text invertit (fins a 64 caràcters) en trossos segons l'estat de mescla. */
  public String[] splitOnCondition(String s) {
    int u = seed;
    int w = 27542694;
    int v = Integer.reverseBytes(u) ^ 0x1a444a6;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Characters are read from the end of the first 64, so tokens hold the text reversed.
      char c = s.charAt(length - 1 - i);
      int p = v ^ (Integer.bitCount(w) ^ w) - w * u;
      int q = w + ((Integer.lowestOneBit(u) ^ w) + (Integer.lowestOneBit(p) ^ u));
      int r = q + q + Integer.rotateRight(p, p & 31);
      u += r ^ c;
      v = p + (u - p - (p + u)) - (r ^ r);
      w = r - (v >>> (c & 31) ^ ((u | r) ^ u & 0x168));
      for (int j = 0; j < 2; j++) {
        w += u - w ^ (v + u) * 259;
      }
      sb.append(c);
      // A token closes when bit 1 of the mixed state is zero. Leftover characters are added as a
      // last token below.
      if (((Integer.rotateLeft(w, 14) + v ^ u) & 2) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /** Retorna, per a cada enter (fins a 32), l'acumulat parcial de la mescla. */
  public long[] digestInts(int[] arr) {
    int u = seed;
    // Only two registers are kept here. v is recomputed from them for each element.
    int w = Integer.reverseBytes(u) ^ 0x1a445d7;
    int l = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[l];
    long acc = 0L;
    for (int i = 0; i < l; i++) {
      int x = arr[i];
      int v = w ^ (w << 23 ^ (seed ^ u));
      for (int j = 0; j < 3; j++) {
        // v ^ j differs from v whenever j is 1 or 2, so after the loop v is always seed + 27542999
        // and the subtraction runs only in the j = 0 round.
        if ((v ^ j) != v) {
          v = seed + 27542999;
        } else v -= u >> (seed & 31);
      }
      int p = 0x1a445d7 | v;
      u = p ^ 1 ^ 27542999 - v;
      w = v ^ (v << (u & 31)) + (p ^ 0x42);
      for (int j = 4; j > 0; j--) {
        // The input x reaches the state only here, over four rounds that also update u.
        w -= 0x1a445d7 ^ x;
        u = Integer.bitCount(u) ^ w;
      }
      // The low word is always the constant 27542999 and only the high word varies. acc xors these
      // into a running prefix result as in mixLongs.
      acc ^= 27542999 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(27542999, 9) + w ^ u) << 32;
      out[i] = acc;
    }
    return out;
  }

  /** Agrega una graella de 2D. */
  public long digestGridAlt(int[][] grid) {
    int u = seed;
    int w = 27543151;
    int v = Integer.reverse(u) ^ 0x1a4466f;
    // At most 16 rows are read, and null rows are skipped without changing the state.
    int len = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < len; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int rowLen = Math.min(row.length, 16);
      for (int j = 0; j < rowLen; j++) {
        // selecciona l'element amb índex des del final
        int val = grid[i][rowLen - 1 - j];
        // v is rebuilt from u for every element, so its previous value is discarded.
        v = (u | u) ^ u & 0x1AF;
        // Runs once, with k = 0.
        for (int k = 1; k-- > 0;) {
          u += (Integer.lowestOneBit(seed) ^ w) - v * w;
          w ^= Integer.lowestOneBit(k) ^ u;
        }
        // val is read but never mixed in, so m depends only on u, v, w and seed.
        int m = u + (Integer.rotateLeft(u, seed & 31) + (v >>> (w & 31)));
        for (int k = 0; k < 4; k++) {
          w ^= m + m;
        }
        w ^= w - w;
        u = m ^ w >>> (v & 31);
      }
    }
    // Same long packing as digestGrid, with a rotation of 26.
    return (long) (Integer.rotateLeft(w, 26) + v ^ u) << 32 ^ w & 0xFFFFFFFFL;
  }

  /** Retorna, per a cada enter (fins a 32), l'acumulat parcial de la mescla. */
  public long[] digestPairs(int[] values) {
    int u = seed;
    int w = 27543278;
    int v = Integer.reverse(u) ^ 0x1a446ee;
    int minLen = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[minLen];
    long result = 0L;
    for (int i = 0; i < minLen; i++) {
      int x = values[i];
      // Two rounds fold x into v and xor seed ^ w into u.
      for (int j = 0; j < 2; j++) {
        v += (Integer.reverseBytes(u) ^ u) + (u - x);
        u ^= seed ^ w;
      }
      int t = seed + u;
      v = v ^ Integer.reverse(v) ^ t;
      int m = (v + v) * 273;
      for (int j = 2; j > 0; j--) {
        // u doubles on each of the two rounds, so its low bits fill with zeros before p is formed.
        u += u;
        v ^= Integer.highestOneBit(m) ^ u;
      }
      int p = u + ((x + v) * 439 ^ u * seed);
      u = p + ((p | seed) ^ p & 0x361);
      w = m + (u + v);
      // Builds the long for this element and xors it into the running result, so out[i] is the
      // prefix xor up to i.
      result ^= (long) (Integer.rotateLeft(w, 14) - v ^ u) << 32 ^ w & 0xFFFFFFFFL;
      out[i] = result;
    }
    return out;
  }

  /** Parteix el text (fins a 64 caràcters) en trossos segons l'estat de mescla. */
  public String[] splitChars(String s) {
    int u = seed;
    int w = 27542487;
    int v = Integer.reverseBytes(u) ^ 0x1a443d7;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Unlike splitOnCondition, this reads characters front to back.
      char c = s.charAt(i);
      int p = u + (w - c - (v + u));
      int q = p ^ v ^ (p + v) * 173;
      w += ((v | seed) ^ v & 0xF7) + (q << (w & 31));
      int r;
      // With wraparound, q * seed equals q only in special cases, such as seed = 1 or q = 0.
      if (q * seed != q) {
        q -= w ^ w ^ w + c;
        r = seed * w ^ q >>> (v & 31);
      } else {
        r = w - c;
      }
      u = q ^ r;
      sb.append(c);
      // Bit 2 of the mixed state decides the split. Any remainder is added as a final token below.
      if (((Integer.rotateLeft(w, 12) ^ u ^ v) & 4) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /** Genera fins a 64 valors long (com a màxim n). */
  public List<Long> generateSequence(int n) {
    int x = seed ^ n;
    // y[0], y[1] and y[2] hold the three state words. n enters through x, so different counts also
    // give different sequences.
    int[] y = new int[]{x, Integer.reverseBytes(x) ^ 0x1A4462E, 27543086};
    List<Long> outputList = new ArrayList<Long>();
    // n is clamped to 0..64, so a negative n returns an empty list and a larger n returns 64
    // values.
    int end = Math.min(64, Math.max(0, n));
    for (int i = 0; i < end; i++) {
      int p = y[2] + i;
      y[2] += p * 467 - p;
      // A non-positive y[0] advances y[1]. Otherwise y[0] is set to zero.
      if (y[0] <= 0) {
        y[1] -= ((y[1] | y[2]) ^ y[1] & 0x28C) + Integer.rotateLeft(y[0], y[1] & 0x1F);
      } else {
        y[0] = y[0] - y[0];
      }
      int r = (y[0] + i) ^ y[1] >> (seed & 0x1F);
      if ((y[1] + y[2]) * 957 == y[1]) {
        y[1] -= (seed + y[1]) * 619;
        y[0] = r ^ (y[1] ^ r);
      } else {
        y[0] = (Integer.lowestOneBit(r) ^ y[1]) - ((y[1] + y[1]) * 659);
      }
      y[1] ^= ((y[1] | i) ^ y[1] & 0x354) - (y[1] ^ y[1]);
      // The low word is y[2] as unsigned, and the high word mixes all three state words.
      long v = (long) (Integer.rotateLeft(y[2], 1) - y[1] ^ y[0]) << 32 ^ (y[2] & 0xFFFFFFFFL);
      outputList.add(v);
    }
    return outputList;
  }

  /** Calcula un hash del text invertit (fins a 64 caràcters) a partir de v i la seed. */
  public int hashWithSeed(String s, int v) {
    int a = v ^ seed;
    int b = 27542755;
    int c = Integer.reverseBytes(a) ^ 0x1a444e3;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      // Characters are read from the end, and each one enters the state through a.
      char ch = s.charAt(len - 1 - i);
      int p = a ^ b - a - (a >>> (b & 31));
      int q = b + (((c | c) ^ c & 0x80) + (p + seed) * 811);
      // Multiplication can wrap around, so either branch can run. The first rewrites q and the
      // second rewrites p.
      if (q * c < c) {
        int r = q ^ c * p;
        q = r ^ r + c;
      } else {
        p ^= p - seed - Integer.rotateLeft(c, seed & 31);
      }
      a = p + (c - ch ^ (q ^ q));
      b = q ^ Integer.rotateLeft(q, a & 31);
    }
    // b is rotated by 30, reduced by c and xored with a.
    return Integer.rotateLeft(b, 30) - c ^ a;
  }

  /** Escala cada double (fins a 32) amb un factor derivat de la seed. */
  public double[] normalizeDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1A4449A;
    // The output has the same length as the input, capped at 32. Null gives an empty array and the
    // loop does not run.
    double[] output = new double[(values == null) ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < output.length; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mix.
      int c = (int) Double.doubleToLongBits(values[i]);
      a -= (Integer.lowestOneBit(27542682) ^ 0x1A4449A) + (a + b) * 155;
      int m = b ^ c + b;
      for (int j = 1; j-- > 0;) {
        // Runs once, with j = 0. The test is a signed comparison, so a negative value takes the
        // else branch and zeroes m.
        if ((Integer.reverse(27542682) ^ a) >= j) {
          a += Integer.rotateLeft(a, 26);
        } else {
          m -= m;
        }
      }
      int t = m + (27542682 * a - (m ^ 0x1A4449A));
      b = (t + t) * 653;
      // As in scaleDoubles, the input is multiplied by a factor in 1..128 and divided by |b| + 1,
      // which is at least 1.
      output[i] = values[i] * (((Integer.rotateLeft(27542682, 10) + b ^ a) & 0x7F) + 1.0)
              / (Math.abs((double) b) + 1.0);
    }
    return output;
  }
}
