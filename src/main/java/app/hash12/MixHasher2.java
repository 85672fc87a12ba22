/*
 * Seeded 32-bit mixing routines that turn ints, strings, byte, long, double and int arrays, int
 * matrices and string maps into hash values, per-character codes, bin counts, cut-up substrings,
 * keyed groups and sorted mixed values. Each method stands alone: it starts from the public seed
 * field (read but never written here), a few per-method constants and the input, then threads
 * local state through the elements one by one, so the order of elements changes the result.
 * Methods that take their own int seed parameter shadow the field and combine the two by XOR.
 * Inputs are capped at the first 64 characters, the first 32 array entries, or 16 rows by 16
 * columns, and null input is treated as empty. Many string methods walk that capped prefix from
 * its last character back to its first, and scrambleInt alone passes its input through
 * Mixer.mixSingle first.
 */
package app.hash12;

import app.hash108.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, strings, arrays and maps.
 * Inputs are capped in length (64 chars, 32 array entries, 16x16 matrices).
 */
public final class MixHasher2 {
  /**
   * Every method reads this value as its starting salt, and none assigns it, so changing it after
   * construction changes the result of every later call.
   */
  public int seed = 452219;

  public final long baseKey;

  public MixHasher2() {
    baseKey = 152031513L;
  }

  /**
   * Runs four rounds over shared state: x mixes both inputs with seed, y and w come from the
   * byte-reversed x, and each round either folds a rotation of w into y or rewrites u, depending
   * on how bitCount(i) compares with u.
   */
  public int mixInts(int a, int b) {
    // a and b meet here only through XOR, so swapping them gives the same x; but a is also used on
    // its own in the rounds and the return, so mixInts(a, b) and mixInts(b, a) generally differ.
    int x = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(x);
    int u = 152031798;
    int y = reversed ^ 0x90fd236;
    // Multiplication binds tighter than XOR, so this is x plus ((2y times 89) XOR ((152031798 plus
    // y) times 67)), wrapping on int overflow.
    int w = x + ((y + y) * 89 ^ (152031798 + y) * 67);
    for (int i = 0; i < 4; i++) {
      if ((Integer.bitCount(i) ^ u) != i) {
        y = y - a + Integer.rotateLeft(w, w & 31);
      } else {
        u ^= Integer.lowestOneBit(u) ^ w;
      }
    }
    // Subtraction binds tighter than XOR, so the rotated sum minus y is computed first and then
    // XORed with w.
    return Integer.rotateLeft(u + (w >>> (w & 31)) - a - (y + w), 10) - y ^ w;
  }

  /**
   * Returns a fresh array of 12 counters; each of the first 64 characters adds between 1 and 4 to
   * exactly one counter, so the counters sum to between n and 4n, and null or empty input yields
   * all zeros.
   */
  public int[] countBins12(String s) {
    Integer.bitCount(seed);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[12];
    int h = 152032139;
    for (int i = 0; i < n; i++) {
      // Walks the capped prefix backwards: for a 70-character string n is 64, so indices 63 down
      // to 0 are read and characters past index 63 are ignored.
      char c = s.charAt(n - 1 - i);
      int x0 = Integer.rotateRight(h, h & 31) - Integer.rotateRight(h, seed & 31);
      // h carries from character to character; in this line the character enters only as the
      // rotation amount c & 31.
      h ^= (seed ^ h) - Integer.rotateRight(h, c & 31);
      int x = Integer.lowestOneBit(h) ^ h;
      int y = x - seed - ((c | x) ^ x & 0x397) + (Integer.lowestOneBit(h) ^ h);
      for (int j = 0; j < 2; j++) {
        y ^= h << (h & 31);
      }
      // Clearing the sign bit before the remainder keeps the index in 0..11, because Java's %
      // keeps the sign of a negative left operand; for example a masked value of 25 selects bin 1,
      // and a y ending in binary 10 adds 3.
      bins[((Integer.rotateLeft(h, 30) ^ x0 ^ y) & 0x7FFFFFFF) % 12] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Hashes the first 64 characters, last to first, with state seeded from the parameter XOR the
   * field; null counts as empty, so null and "" return the same value, computed from the starting
   * state alone.
   */
  public int hashWithSeed(String s, int seed) {
    int x = seed ^ this.seed;
    int reversed = Integer.reverseBytes(x);
    int y = 152031866;
    int z = reversed ^ 0x90fd27a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      y -= y * z;
      int r = c & 31;
      // The rotation amount comes from the character's low five bits, so characters that agree in
      // those bits rotate x by the same amount.
      x -= Integer.rotateLeft(x, r);
      int m = c ^ z;
      // The branch is chosen per character from the low two bits of c XOR z, so the same character
      // can take different branches at different positions.
      switch (m & 3) {
        // Parses as (z & 0xd6) XOR (this.seed | z) XOR (y + z), because + binds tighter than & and
        // & tighter than XOR.
        case 0 -> z = z & 0xd6 ^ (this.seed | z) ^ y + z;
        case 1 -> z ^= Integer.rotateRight(x, r);
        case 2 -> y ^= (z + y) * 109;
        default -> y -= m;
      }
      z += x - x;
    }
    // Parses as (rotateLeft(y, 3) minus z) XOR x.
    return Integer.rotateLeft(y, 3) - z ^ x;
  }

  /**
   * Cuts the capped prefix, read last to first, into pieces at positions picked by the mixed
   * state; every character lands in exactly one piece, so joining the pieces gives the reversed
   * prefix, and null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031712;
    int u = reversed ^ 0x90fd1e0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      if ((Integer.bitCount(m) ^ u) <= m) {
        // This expression reduces to x, so the branch copies x into u; the else branch likewise
        // sets x to m.
        u = u - (u - x) - (m - m);
      } else {
        x += m - x;
      }
      // Parses as x XOR ((lowestOneBit(m) XOR x) plus (highestOneBit(x) XOR m)), and then m * u is
      // subtracted.
      x = (x ^ (Integer.lowestOneBit(m) ^ x) + (Integer.highestOneBit(x) ^ m)) - m * u;
      for (int j = 3; j > 0; j--) {
        int t = u + ((m + m) * 661 ^ x * x);
        u = t + Integer.rotateLeft(t, t & 31);
      }
      // The character reaches the state only through the rotation amount c & 31.
      u ^= Integer.rotateRight(x, x & 31) ^ Integer.rotateRight(x, c & 31);
      sb = sb.append(c);
      // A piece ends after the current character when bits 1 and 2 of the mixed value are both
      // clear; a value ending in binary 1001 closes a piece, while one ending in 0100 does not.
      if (((Integer.rotateLeft(x, 26) ^ m ^ u) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing characters that no cut closed; the length check keeps empty strings out
    // of the result.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Passes v through Mixer.mixSingle first, then applies a fixed-shape mix ending in three rounds
   * keyed by q and limit.
   */
  public int scrambleInt(int v) {
    int t = new Mixer().mixSingle(v);
    int x = seed ^ t;
    int y = Integer.bitCount(x) ^ 0x90fd188;
    // y XOR y is always zero, so w works out to x plus 152031624 minus y.
    int z = y ^ y;
    int w = x - (z - (152031624 - y));
    int u = w ^ Integer.rotateRight(y, w & 31) - ((t | y) ^ y & 0x394);
    int q = 152031624 + (Integer.rotateRight(u, 8) ^ 0x121fa310);
    int limit = Integer.highestOneBit(y - z) ^ u;
    for (int i = 3; i > 0; i--) {
      // (q | q) ^ q & 0x348 is q with the bits of 0x348 cleared; q and limit do not change inside
      // the loop, so every pass takes the same side, XORing u either with zero or with the same
      // rotation of q.
      u ^= ((q | q) ^ q & 0x348) >= limit ? u ^ u : u ^ u ^ Integer.rotateLeft(q, q & 31);
    }
    // Parses as u XOR (rotateLeft(q, 11) plus limit).
    return u ^ Integer.rotateLeft(q, 11) + limit;
  }

  /**
   * Folds at most the first 32 longs, in order, into three int states and packs two of them into
   * one long; a null or empty array skips the loop and returns the packing of the starting state.
   */
  public long foldLongs(long[] a) {
    int b = seed;
    int bits = Integer.bitCount(b);
    int d = 152032424;
    int c = bits ^ 0x90fd4a8;
    int e = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < e; i++) {
      long v = a[i];
      // Each long is collapsed to 32 bits by XORing its high half into its low half;
      // 0x0000000100000002 becomes 3.
      int w = (int) (v ^ v >>> 32);
      c ^= (c ^ b) - (c - b);
      int f = b - ((b + b) * 309 - (Integer.reverseBytes(seed) ^ d));
      // The branch depends on d rotated by the low five bits of f; only the first branch lets the
      // element's value w into d.
      if (Integer.rotateRight(d, f & 31) != 6) {
        d = d + f ^ (w ^ f);
      } else {
        f ^= Integer.lowestOneBit(c) ^ f;
      }
      b = f - (f + c);
    }
    // Shift binds tighter than &, and & tighter than XOR, so the high 32 bits hold rotateLeft(d,
    // 30) ^ b ^ c and the low 32 bits hold d's bits without sign extension.
    return (long) (Integer.rotateLeft(d, 30) ^ b ^ c) << 32 ^ d & 0xFFFFFFFFL;
  }

  /**
   * Spreads the first 64 positions over six counters, each step adding 1 to 4, using state that
   * starts from the byte-reversed seed.
   */
  public int[] countBins6(String s) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152031711;
    int y = reversed ^ 0x90fd1df;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[6];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      // m stays equal to seed for the whole call, so (m | m) ^ m & 0x2d9, which is m with the bits
      // of 0x2d9 cleared, is the same value at every step.
      x = (x ^ (y + x ^ seed + y)) + ((m | m) ^ m & 0x2d9);
      for (int j = 1; j > 0; j--) {
        y = seed + x - x * m;
      }
      y = (seed ^ x) - (y >>> (y & 31));
      // The sign mask keeps the index in 0..5, and the increment (y & 3) + 1 is 1 to 4.
      bins[((Integer.rotateLeft(x, 21) ^ m ^ y) & 0x7FFFFFFF) % 6] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Builds a new map whose keys are the prefix, the original key and a hex suffix taken from state
   * that runs across entries in the source map's iteration order, so an entry's suffix depends on
   * its position and on all earlier keys, not on its own key alone.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int x = 152031919;
    int y = reversed ^ 0x90fd2af;
    Map<String,String> out = new LinkedHashMap<>();
    // A null map yields an empty map, and a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and prefixed
      // like any other key.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int z;
      // Both x and mix change with every entry, so the branch taken can differ from one entry to
      // the next.
      if (x - mix >= 3) {
        mix = (mix + y) * 811;
        z = (Integer.bitCount(y) ^ x) + mix * h;
      } else {
        z = (seed ^ mix) - ((x | mix) ^ x & 0x187);
      }
      int w = mix - z;
      // y XOR y is zero, so this XORs y with w after clearing the bits of 0x66 in w.
      y ^= (y ^ y) + ((w | w) ^ w & 0x66);
      int t = w + (seed * x - (Integer.reverseBytes(x) ^ y));
      mix = t - (Integer.reverse(y) ^ t);
      x -= Integer.reverseBytes(seed) ^ x ^ (Integer.reverseBytes(seed) ^ mix);
      for (int i = 4; i > 0; i--) {
        if (y << (x & 31) > mix) mix = mix & 0x64 ^ (mix | h);
        else x += x ^ x;
      }
      // toHexString prints the unsigned form without leading zeros, so -1 gives ffffffff; if two
      // entries produce the same final key, the later put replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) ^ mix ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Four rounds push the inputs' XOR and y through rotations and shifts of a fixed constant, and p
   * and q then fold in a again, so the order of a and b matters.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = (Integer.bitCount(x) ^ 0x90fd3de) - (seed + 152032222 + (152032222 + a));
    for (int i = 4; i > 0; i--) {
      // The shift amount is a & 31, so values of a that differ only above bit 4 shift the constant
      // by the same amount.
      x += (152032222 << (a & 31)) + ((y | x) ^ y & 0x344);
      y ^= Integer.rotateLeft(152032222, x & 31) - ((seed | y) ^ y & 0x3b5);
    }
    int p = (Integer.rotateLeft(y, 30) ^ 152032222 << (seed & 31) ^ y) * 152032222;
    int q = (a + p) * 631;
    // Parses as (q minus (2p minus (lowestOneBit(q) ^ 0x90fd3de))) XOR (rotateLeft(152032222, 14)
    // minus p).
    return q - (p + p - (Integer.lowestOneBit(q) ^ 0x90fd3de)) ^ Integer.rotateLeft(152032222, 14) - p;
  }

  public int mixSingle(int a) {
    int x = seed ^ a;
    int z = Integer.bitCount(x) ^ 0x90fd3be;
    for (int i = 4; i > 0; i--) {
      int base = seed;
      // base and x do not change inside the loop, so all four passes take the same branch; the
      // first branch leaves z with the bits of 0x218 cleared.
      if (152032190 * base < x) {
        z = z & 0x218 ^ (z | z);
      } else {
        z ^= (Integer.reverseBytes(base) ^ x) - (x + 152032190);
      }
    }
    int y = x ^ 0x90fd3be;
    int w = 152032190 + y * 152032190;
    // z - (z - a) equals a under wrapping arithmetic, so t is a.
    int t = z - (z - a);
    int u = t ^ t * w + Integer.rotateLeft(t, a & 31);
    // w ^ lowestOneBit(w) clears w's lowest set bit (12 becomes 8); the rotated value is added to
    // u before the XOR with y.
    return y ^ Integer.rotateLeft(y >>> (y & 31) ^ (w ^ Integer.lowestOneBit(w)), 20) + u;
  }

  /**
   * Reads the capped prefix front to back and cuts it into tokens wherever bits 0 and 2 of the
   * mixed state are clear; joining the array gives the prefix back, and null or empty input gives
   * a zero-length array.
   */
  public String[] splitTokens(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031750;
    int u = reversed ^ 0x90fd206;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // m * u can overflow, so this signed comparison says nothing about the sizes of m and u; it
      // only picks which state is rewritten.
      if (m * u > u) u = (u + (x - m)) * x + (x + m);
      else m = Integer.rotateRight(x, seed & 31) - ((x | u) ^ x & 0x2e8);
      int base = seed;
      int t = x + ((m ^ u + base - (m - x)) * u ^ ((u | c) ^ u & 0x2f0));
      int d = u - base;
      m = d ^ (Integer.reverseBytes(d) ^ u);
      // The character shifts m left by c & 31 places, so characters equal in their low five bits
      // shift alike here but still differ through t.
      int w = u + ((m << (c & 31)) - (t ^ m));
      x = Integer.rotateLeft(w, m & 31);
      u = (w ^ x) + (seed + x);
      sb = sb.append(c);
      // Parses as ((rotateLeft(x, 12) minus u) XOR m) & 5.
      if (((Integer.rotateLeft(x, 12) - u ^ m) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public int mixLoop(int x) {
    int y = seed ^ x;
    int a = 0x90fd3fa ^ Integer.bitCount(y);
    // (y | y) ^ y & 0x93 is y with the bits of 0x93 cleared, and the second masked term is
    // subtracted from it before the XOR with y.
    int b = y ^ ((y | y) ^ y & 0x93) - ((a | y) ^ a & 0x16);
    int c = b * a;
    int d = a - (c + a) * 997;
    for (int i = 3; i > 0; i--) {
      // highestOneBit(d) ^ d removes d's top set bit (13 becomes 5); only when that equals b does
      // b change, otherwise d absorbs a rotation of b.
      if ((Integer.highestOneBit(d) ^ d) == b) b ^= (c ^ c) + ((c | d) ^ c & 0x236);
      else d -= Integer.rotateRight(b, b & 31) + (c ^ d);
    }
    // seed + d can overflow, so this compares the wrapped sum with the input x.
    if (seed + d > x) {
      b += Integer.reverse(d) ^ c;
      d ^= c - seed ^ (c + d) * 27;
    } else {
      c = c & 0x26e ^ (c | b);
    }
    // Parses as (rotateLeft(c, 13) plus d) XOR b.
    return Integer.rotateLeft(c, 13) + d ^ b;
  }

  /**
   * Folds up to the first 32 longs, in order, into h, x and y and packs them into one long.
   */
  public long foldLongsAlt(long[] data) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 152031871;
    int y = bits ^ 0x90fd27f;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      // A new three-slot array per element holds values whose bit counts, each 0 to 32, are XORed
      // into x in turn.
      int[] tmp = new int[3];
      long v = data[i];
      int yy = (int) (v ^ v >>> 32);
      tmp[0] = (y | yy) ^ y & 0x37b;
      tmp[1] = y ^ x;
      tmp[2] = Integer.rotateRight(h, seed & 31);
      for (int j = 0; j < 3; j++) x ^= Integer.bitCount(tmp[j]);
      int base = seed;
      int t = h - yy + ((x | base) ^ x & 0x23c);
      h ^= x;
      x += base + h;
      // t - (t - t) equals t, so y carries t into the next element.
      y = t - (t - t);
    }
    // The high word is (rotateLeft(h, 26) minus y) XOR x, and the low word is h's bits.
    return (long) (Integer.rotateLeft(h, 26) - y ^ x) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Reads the capped prefix front to back and closes a block after each character where bits 1 and
   * 2 of the mixed state are clear.
   */
  public List<String> splitBlocks(String s) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x90fd1ff;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z = y ^ Integer.rotateLeft(152031743, seed & 31) - (Integer.highestOneBit(x) ^ x);
      // Runs four passes, j = 3, 2, 1, 0, and j itself is added into x.
      for (int j = 3; j >= 0; j--) {
        z -= (0x90fd1ff | x) ^ 0x67;
        x = (x + j) * 767 + 152031743 * z;
      }
      // The character only sets the shift c & 31 applied to the constant.
      x = (x ^ (152031743 << (c & 31)) + ((z | x) ^ z & 0xa8)) - (z * z ^ 0x90fd1d1);
      int base = seed;
      int t = (base | x) ^ x & 0x1e6 ^ ((x | base) ^ x & 0x308);
      int w = t ^ (x << 31) - (t - 152031743);
      int u;
      // Unless reverse(w) XOR x equals that constant, x advances by a rotation of the constant and
      // u becomes seed ^ x.
      if ((Integer.reverse(w) ^ x) != 152031743) {
        x += Integer.rotateRight(152031743, x & 31);
        u = seed ^ x;
      } else {
        u = w ^ w ^ (152031743 + w) * 683;
      }
      y = w + u;
      sb = sb.append(c);
      // Parses as ((rotateLeft(152031743, 18) plus y) XOR x) & 6.
      if (((Integer.rotateLeft(152031743, 18) + y ^ x) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Puts each of the first 32 values, read last to first, into one of four groups chosen by the
   * running state; groups appear in the LinkedHashMap in the order they were first used, and
   * unused groups have no key.
   */
  public Map<Integer, List<Integer>> groupByMod4(int[] a) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031620;
    int y = reversed ^ 0x90fd184;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // For a 40-element array n is 32, so indices 31 down to 0 are read.
      int v = a[n - 1 - i];
      for (int j = 0; j < 4; j++) {
        m ^= (Integer.reverse(x) ^ x) - (Integer.reverse(m) ^ m);
        y -= y * j ^ seed + y;
      }
      for (int j = 2; j > 0; j--) {
        int base = seed;
        if ((y + base) * 357 >= m) y -= m << (base & 31);
        else m += (base | m) ^ m & 0x26f ^ x * base;
      }
      int t = x ^ ((m | x) ^ m & 0xb8);
      m += t * t;
      int w = t + (y * v + (m >>> (m & 31)));
      int r = v & 31;
      // The shift r is v & 31, so the element's low five bits decide how far w is shifted.
      x = w - ((w >> r) - (w + m) * 611);
      y ^= Integer.rotateRight(x, r) + (m ^ x);
      // The sign mask keeps the key in 0..3 even when the mixed value is negative.
      int h = ((Integer.rotateLeft(x, 17) - y ^ m) & 0x7FFFFFFF) % 4;
      List<Integer> lst = map.get(h);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(h, lst);
      }
      // Stores v XOR the updated y, not v itself, so the same input value can appear differently
      // at different positions.
      lst.add(v ^ y);
    }
    return map;
  }

  public int mixTriple(int a) {
    int c = seed ^ a;
    int reversed = Integer.reverse(c);
    int d = 152031669;
    int e = reversed ^ 0x90fd1b5 ^ (Integer.reverse(a) ^ c);
    int w = 2;
    // w starts at 2, so the body runs exactly twice.
    do {
      if (c + e < 14) c += d * c + (e ^ a);
      else d ^= d ^ c;
    } while (--w > 0);
    int x = (c + c) * 529;
    int y = x + Integer.rotateLeft(c, x & 31);
    // Subtraction binds tighter than &, so the selector is (c - a) & 3, which is always 0 to 3,
    // and one of the four numbered cases runs.
    switch (c - a & 3) {
      case 0 -> y = ((e | e) ^ e & 0x247) - (y + e);
      case 1 -> c += Integer.rotateRight(y, seed & 31);
      case 2 -> e ^= y - seed;
      case 3 -> c ^= (seed + y) * 515 + Integer.rotateRight(c, a & 31);
      default -> y -= (c ^ y) + (c ^ e);
    }
    return Integer.rotateLeft(y, 18) ^ c ^ e;
  }

  /**
   * Combines the parameter with the seed field by XOR, then runs four inner rounds for each of up
   * to 64 positions.
   */
  public int hashStringAlt(String s, int seed) {
    int x = seed ^ this.seed;
    int reversed = Integer.reverse(x);
    int y = 152031821;
    int z = reversed ^ 0x90fd24d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 4; j > 0; j--) {
        // x ^ x is zero, so t is x XOR (0 minus rotateLeft(y, x & 31)).
        int t = x ^ (x ^ x) - Integer.rotateLeft(y, x & 31);
        x = t ^ (Integer.bitCount(t) ^ z) + (t + y);
      }
      int base = this.seed;
      int w = y ^ base;
      z = z * x + y;
      y ^= Integer.rotateRight(w, base & 31) ^ this.seed + w;
      // x is reset to w, which was taken from y before y changed, so the inner rounds' x reaches
      // later positions only through z.
      x = w;
    }
    // Parses as (rotateLeft(y, 29) plus z) XOR x.
    return Integer.rotateLeft(y, 29) + z ^ x;
  }

  /**
   * Reads the capped prefix last to first and closes a piece after each character where bit 2 of
   * the mixed state is clear.
   */
  public List<String> splitWords(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031782;
    int y = reversed ^ 0x90fd226;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int z = x + ((seed | y) ^ y & 0x293);
      for (int j = 3; j > 0; j--) {
        y = y + m - ((seed ^ z) + (z << (z & 31)));
      }
      x = z ^ y * z - ((m | m) ^ m & 0x2b2);
      // The character enters the state only here, multiplied by y and subtracted from m.
      m -= y * c;
      for (int j = 0; j < 3; j++) {
        // y * j is 0 on the first pass, so that pass tests whether m is positive.
        if (y * j < m) y *= x;
        else m -= y + j;
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(x, 22) + y ^ m) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Reads the capped prefix front to back and closes a piece wherever the low two bits of the
   * mixed state are both clear.
   */
  public List<String> splitRuns(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152032377;
    int y = reversed ^ 0x90fd479;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 3; j > 0; j--) {
        m += (Integer.lowestOneBit(seed) ^ y) - (x - m);
        y -= Integer.rotateLeft(x, m & 31);
      }
      int r = x & 31;
      // m >> r is an arithmetic shift, so a negative m keeps its sign bits.
      int t = y - ((m >> r) - seed * x);
      m -= Integer.rotateRight(t, r);
      x += m ^ m;
      // Parses as (m | c) ^ (m & 0x1bc) ^ (x ^ c), so the character enters twice.
      y = t ^ ((m | c) ^ m & 0x1bc ^ (x ^ c));
      sb = sb.append(c);
      if (((Integer.rotateLeft(x, 1) ^ m ^ y) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Replays a state per element and returns the largest index whose derived value equals key, or
   * -1 when none does or the array is null or empty; a[i] itself is never compared with key, and
   * indices past 31 are never examined.
   */
  public int lastMatchIndex(int[] a, int key) {
    int x = seed ^ key;
    int reversed = Integer.reverse(x);
    int y = 152031551;
    int z = reversed ^ 0x90fd13f;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int j = 3; j > 0; j--) {
        // Each of three passes either folds a rotation of x and the element's lowest set bit into
        // y or rebuilds z from shifts of x.
        if ((Integer.bitCount(seed) ^ z) != j) y ^= Integer.rotateRight(x, seed & 31) ^ (Integer.lowestOneBit(v) ^ x);
        else z = x >>> (seed & 31) ^ x << (x & 31);
      }
      Integer.highestOneBit(y);
      int t = x * y - (y * v + ((x | x) ^ x & 0x185));
      z = t - (v ^ t ^ y - seed);
      // Masked values 2 and 3 both take the default branch.
      switch ((Integer.reverse(y) ^ x) & 3) {
        case 0 -> z += (seed | z) ^ z & 0x216;
        case 1 -> x += y - x - (z + x) * 477;
        default -> z += (z + z) * 767;
      }
      // A later match overwrites an earlier one, so the last matching index wins.
      if ((Integer.rotateLeft(y, 29) + z ^ x) == key) last = i;
    }
    return last;
  }

  /**
   * Returns running totals: out[i] is the sum of the packed longs for elements 0 through i,
   * wrapping on long overflow; the length is min(length, 32), or zero for null.
   */
  public long[] cumulativeLongs(int[] a) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152032352;
    int y = reversed ^ 0x90fd460;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      x -= (y + m) * 507 ^ ((m | y) ^ m & 0x33c);
      for (int j = 4; j > 0; j--) {
        // x * m == m holds when x is 1 or m is 0, among other cases; otherwise m is rebuilt from x
        // and a rotation of itself.
        if (x * m == m) x = x + y ^ (Integer.lowestOneBit(y) ^ y);
        else m = ((x | m) ^ x & 0x72) - Integer.rotateRight(m, m & 31);
      }
      int t = m - (seed ^ m);
      m = t - ((t + x) * 935 + (t + y) * 325);
      // Packs (rotateLeft(x, 8) plus y) XOR m into the high half and x, zero-extended, into the
      // low half before adding.
      sum += (long) (Integer.rotateLeft(x, 8) + y ^ m) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Reads the capped prefix last to first and closes a piece wherever bits 0 and 2 of the mixed
   * state are clear.
   */
  public List<String> splitParts(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031640;
    int y = reversed ^ 0x90fd198;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int z = m + (y + c);
      int r = x & 31;
      Integer.rotateRight(x, r);
      for (int j = 0; j < 4; j++) {
        y = z >> r;
      }
      int base = seed;
      // Parses as (y | base) ^ (y & 0x168); when it equals 23, z is zeroed and y keeps its value.
      if (((y | base) ^ y & 0x168) == 23) {
        z -= z;
        y -= z;
      } else x += x ^ x;
      // The character reached z through y + c, and from here it spreads into y and x.
      y += x * z;
      x += (y | z) ^ y & 0x2b8;
      m = z + Integer.rotateRight(z, base & 31);
      sb = sb.append(c);
      if (((Integer.rotateLeft(x, 4) ^ m ^ y) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes a pair through a two-pass loop and a closing step in which a is added on its own, so
   * argument order matters.
   */
  public int mixPairTwo(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int y = 152032349;
    int z = bits ^ 0x90fd45d;
    for (int i = 0; i < 2; i++) {
      y = x * z + (seed + x) + Integer.rotateRight(x, z & 31);
    }
    int w = y ^ z + z;
    int u = z ^ ((x | w) ^ x & 0x49) + (a + w);
    int t = w + (x ^ x ^ w * x);
    // Parses as u minus ((seed * u) XOR (x >>> (t & 31))).
    int d = u - (seed * u ^ x >>> (t & 31));
    return x ^ Integer.rotateLeft(t, 22) + d;
  }

  /**
   * Produces count packed longs from state seeded by seed ^ n; count is n clamped to 0..64, so n =
   * -5 gives an empty list and n = 100 gives 64 entries.
   */
  public List<Long> sequenceLongs(int n) {
    int reversed = Integer.reverseBytes(seed ^ n);
    int x = 152032330;
    int y = reversed ^ 0x90fd44a;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // y ^ y is zero, so z is the negation of x shifted left by its own low five bits.
      int z = (y ^ y) - (x << (x & 31));
      y += (x + y) * 537;
      int w = (x ^ Integer.reverseBytes(i)) - Integer.rotateLeft(y, seed & 31);
      // sel picks the update: 0 sets x to z + i, 1 sets it to w minus (y + z), and 2 or 3 set it
      // to w minus z * w.
      int sel = Integer.rotateLeft(w, y & 31) & 3;
      if (sel != 0) {
        x = w - (sel != 1 ? z * w : y + z);
      } else {
        x = z + i;
      }
      // The product can wrap, so the comparison uses the wrapped value; the first branch sets x to
      // z.
      if ((z + z) * 681 >= z) x += z - x;
      else z += z - z + (y - x);
      // The high half is z XOR (rotateLeft(x, 24) plus y), and the low half is x zero-extended.
      out.add((long) (z ^ Integer.rotateLeft(x, 24) + y) << 32 ^ x & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 columns, row by row; rows may differ in length, and null rows
   * are skipped without touching the state.
   */
  public long foldMatrix(int[][] mat) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152031921;
    int y = bits ^ 0x90fd2b1;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        int z = m - (x ^ v);
        // The selector is y with the bits of 0x39b cleared, masked to its low two bits.
        switch (((y | y) ^ y & 0x39b) & 3) {
          case 0 -> x += Integer.reverse(v) ^ y;
          case 1 -> x ^= z >> (z & 31);
          case 2 -> z -= (z | x) ^ z & 0x3c3 ^ Integer.rotateLeft(y, x & 31);
          default -> y -= x << (y & 31);
        }
        int base = seed;
        x = z - x ^ ((z | base) ^ z & 0x1c0);
        m = z ^ (x ^ x ^ y - z);
        int t = (y + base) * 985 - (y + base) * 37;
        y = x + x ^ ((v | t) ^ t & 0x45) ^ t;
      }
    }
    // The high half is (rotateLeft(x, 18) minus y) XOR m, and the low half is x.
    return (long) (Integer.rotateLeft(x, 18) - y ^ m) << 32 ^ x & 0xFFFFFFFFL;
  }

  public int mixFinal(int s) {
    int x = seed ^ s;
    Integer.reverse(x);
    // This is an arithmetic shift, so a negative x keeps its sign bits (-8 >> 2 is -2).
    int y = x >> (seed & 31);
    int r = x & 31;
    int z = 152031537 + (Integer.rotateLeft(x, r) + (152031537 + x));
    // Shift binds tighter than &, so the selector is (y >> r) & 3, which is always 0 to 3.
    switch (y >> r & 3) {
      case 0 -> y -= z + s;
      case 1 -> {
        y = y & 0x11b ^ (y | x);
        y -= z - x;
      }
      case 2 -> x -= (seed + x) * 633;
      case 3 -> z = (y | y) ^ y & 0x26b;
      default -> y ^= y;
    }
    int t = x - y;
    int u = y << (y & 31);
    int w = u + (((u | s) ^ u & 0x3dd) + (Integer.reverseBytes(s) ^ z));
    Integer.rotateLeft(t, w & 31);
    Integer.lowestOneBit(seed);
    for (int i = 0; i < 2; i++) {
      // z and t do not change inside the loop, so w is reduced by the same amount twice.
      w -= z + t + (t << (z & 31));
    }
    return Integer.rotateLeft(z, 24) ^ t ^ w;
  }

  /**
   * Counts the first 32 strings under derived keys: each key is the trimmed string followed by a
   * hex tag from state that advances per element, so equal strings at different positions can be
   * counted under different keys.
   */
  public Map<String,Integer> countStrings(String[] arr) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152032398;
    int y = bits ^ 0x90fd48e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = arr[i];
      if (key != null) key.hashCode();
      for (int j = 1; j > 0; j--) {
        x += m - m;
        // (x | x) ^ x & 0xae is x with the bits of 0xae cleared.
        m = ((x | x) ^ x & 0xae) - (m + y);
      }
      int base = seed;
      m = (x >> (y & 31)) - (m + base);
      y = Integer.rotateLeft((y >> (base & 31)) + Integer.rotateRight(x, base & 31), seed & 31);
      for (int j = 0; j < 4; j++) {
        x += Integer.rotateLeft(x, m & 31) - ((seed | x) ^ x & 0x2a3);
      }
      // Null elements count as the empty string, so they differ from one another only by their
      // tag.
      String trimmed = (key == null) ? "" : key.trim();
      // The tag is ((rotateLeft(x, 8) plus y) XOR m) & 0x1f, from 0 to 31, printed as one or two
      // hex digits (5 gives "5", 26 gives "1a"), so "a" with tag 1a and "a1" with tag a share the
      // key "a1a".
      String k = trimmed + Integer.toHexString((Integer.rotateLeft(x, 8) + y ^ m) & 0x1f);
      int cnt = map.getOrDefault(k, 0) + 1;
      map.put(k, cnt);
    }
    return map;
  }

  /**
   * Produces one output per input value, up to 32, from state carried across elements.
   */
  public int[] scrambleArray(int[] a) {
    int reversed = Integer.reverseBytes(seed);
    int x = 152031915;
    int y = reversed ^ 0x90fd2ab;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      Integer.lowestOneBit(x);
      // x ^ (y ^ x) equals y, so p starts each element as y.
      int p = x ^ (y ^ x);
      int q = (p >>> (y & 31)) - (Integer.lowestOneBit(y) ^ y);
      for (int j = 2; j > 0; j--) {
        // (q | q) ^ q & 0x390 is q with the bits of 0x390 cleared; only when that equals y does
        // the element value enter q.
        if (((q | q) ^ q & 0x390) == y) q += (p + v) * 571;
        else p -= q + q;
      }
      int d = q - ((y >>> (v & 31)) + (y + p));
      x = p + d ^ (v ^ d);
      // Parses as (rotateLeft(x, 16) plus y) XOR d.
      out[i] = Integer.rotateLeft(x, 16) + y ^ d;
    }
    return out;
  }

  /**
   * Reads the capped prefix front to back and closes a section wherever bits 1 and 2 of the mixed
   * state are clear.
   */
  public List<String> splitSections(String s) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152031732;
    int y = reversed ^ 0x90fd1f4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z;
      if ((y ^ m) < m) {
        z = x ^ (m >> (y & 31) ^ y * y);
        m -= ((y | z) ^ y & 0x1e3) + Integer.rotateRight(y, z & 31);
      } else {
        z = x + (x + y);
      }
      y = Integer.rotateRight(m, seed & 31) - (y & 0x3f ^ (y | c));
      m += m * y ^ seed + m;
      int w = z + Integer.rotateLeft(m, y & 31);
      switch (((y | y) ^ y & 0x3e5) & 3) {
        case 0 -> m ^= Integer.highestOneBit(seed);
        case 1 -> y = Integer.lowestOneBit(m) ^ m ^ y;
        default -> {
          // c widens to int, so reverseBytes moves its two low bytes, in swapped order, into the
          // top two bytes.
          int t = Integer.reverseBytes(c) ^ w;
          w = Integer.bitCount(c) ^ y ^ t;
        }
      }
      x = w ^ m >>> (seed & 31);
      sb = sb.append(c);
      if (((Integer.rotateLeft(x, 21) + y ^ m) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has length
   * min(length, 64).
   */
  public String encodeString(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152031693;
    int y = bits ^ 0x90fd1cd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z = x + (x - m);
      int w = m - (y << (seed & 31));
      for (int j = 0; j < 2; j++) {
        y ^= (Integer.highestOneBit(w) ^ z) + (y + w) * 191;
      }
      // Parses as w XOR ((w minus c) XOR (y minus w)).
      m = w ^ (w - c ^ y - w);
      x = z + (z ^ z);
      for (int j = 0; j < 2; j++) {
        int base = seed;
        x = x + (m << (base & 31)) - ((base | y) ^ y & 0x201);
      }
      y = (Integer.bitCount(m) ^ m) - seed * m;
      // Masking with 0x3f gives 0 to 63 and adding 32 gives code points 32 to 95, so 0 becomes a
      // space and 63 an underscore.
      sb.append((char) (((Integer.rotateLeft(x, 22) + y ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs, in order, and packs the final x, m and y.
   */
  public long foldLongsLoop(long[] data) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152031571;
    int y = bits ^ 0x90fd153;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      int z = x + (m << (seed & 31) ^ m - y);
      x = z + (y + z - (Integer.lowestOneBit(m) ^ z));
      // Only the highest set bit of the folded element enters w; a fold of 0x00F0 contributes
      // 0x0080.
      int w = y + (Integer.highestOneBit((int) (v ^ v >>> 32)) ^ y);
      m -= m >>> (seed & 31);
      for (int j = 2; j >= 0; j--) {
        // x + w != w is the same test as x != 0.
        if (x + w != w) m -= seed ^ x;
        else x -= m ^ j ^ x >> (seed & 31);
      }
      // m - m is zero, so each element ends with y at zero, and the next element's w is just the
      // top bit of its fold.
      y = m - m;
    }
    return (long) (Integer.rotateLeft(x, 3) ^ m ^ y) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Groups up to 32 values, front to back, under keys 0 to 8; the TreeMap keeps the groups in
   * ascending key order.
   */
  public Map<Integer, List<Integer>> groupByMod9(int[] a) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031982;
    int y = reversed ^ 0x90fd2ee;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[i];
      m += y - y;
      int z;
      if (Integer.rotateRight(m, m & 31) == x) {
        z = x + ((x | m) ^ x & 0x39d);
        y += m ^ m ^ ((m | z) ^ m & 0x26d);
      } else {
        z = x + (((x | x) ^ x & 0x21a) + (y - v));
      }
      x = z ^ y << (z & 31);
      for (int j = 0; j < 4; j++) {
        if (x * y <= y) m ^= x << (m & 31) ^ m - m;
        else m -= m << (y & 31);
      }
      // y is rebuilt from x and the element each time, so the stored v ^ y depends on both.
      y = (x ^ v) + (x - v);
      // The sign mask followed by % 9 keeps the key in 0..8.
      int hh = ((Integer.rotateLeft(x, 24) + y ^ m) & 0x7FFFFFFF) % 9;
      List<Integer> lst = map.get(hh);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(hh, lst);
      }
      lst.add(v ^ y);
    }
    return map;
  }

  /**
   * Folds up to 16 by 16 entries, rows front to back and, within each row's capped width, columns
   * last to first.
   */
  public long foldMatrixTwo(int[][] mat) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152031541;
    int y = bits ^ 0x90fd135;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // A fresh two-slot array per entry holds the rotation amounts applied to y in the loop
        // below.
        int[] shifts = new int[2];
        // For a row 20 wide, cols is 16, so columns 15 down to 0 are read.
        int v = mat[i][cols - 1 - j];
        y = (m + x) * 833 - (m ^ v);
        x = x + ((y ^ x) + Integer.rotateRight(y, x & 31)) ^ Integer.reverse(v);
        int r = v & 31;
        int z = m - ((x >>> r) - (x - v));
        shifts[0] = (x + x) * 547;
        shifts[1] = (seed | z) ^ z & 0x37a;
        for (int k = 0; k < 2; k++) {
          x -= (x >> (z & 31)) - Integer.rotateRight(y, shifts[k] & 31);
        }
        for (int k = 0; k < 2; k++) {
          // Shifting left by z & 31 can turn the value negative, so this signed test does not
          // follow the size of x.
          if (x << (z & 31) > 6) z += Integer.reverseBytes(z) ^ z;
          else x -= (z ^ y) + (y << (seed & 31));
        }
        m = z ^ (x >>> r) + ((x | x) ^ x & 0x3b6);
      }
    }
    // The high half is (rotateLeft(x, 22) plus y) XOR m, and the low half is x.
    return (long) (Integer.rotateLeft(x, 22) + y ^ m) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex-tag keys, with each string's
   * hashCode mixed into the state.
   */
  public Map<String,Integer> countTrimmed(String[] arr) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152032090;
    int y = reversed ^ 0x90fd35a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = arr[i];
      // Null elements hash as 0 and are keyed from the empty string.
      int khash = (key == null) ? 0 : key.hashCode();
      if (x + y > m) x += Integer.rotateRight(x, x & 31);
      else m ^= (y | y) ^ y & 0x14b;
      int t = (x + y) * 683;
      int base = seed;
      y = t + (y + base) ^ m ^ x - base;
      // Parses as (m - khash) & 3, so one of the four numbered cases always runs.
      switch (m - khash & 3) {
        case 0 -> m ^= base * m;
        case 1 -> x += ((y | y) ^ y & 0x2a4) - x * y;
        case 2 -> m += y >>> (base & 31);
        case 3 -> m ^= m + khash;
        default -> x += (m | khash) ^ m & 0x191;
      }
      m ^= (x + x) * 109;
      x ^= Integer.highestOneBit(khash) ^ y;
      String trimmed = (key == null) ? "" : key.trim();
      // The tag is ((rotateLeft(x, 4) plus y) XOR m) & 0x1f, printed in hex without padding.
      String k = trimmed + Integer.toHexString((Integer.rotateLeft(x, 4) + y ^ m) & 0x1f);
      int cnt = map.getOrDefault(k, 0) + 1;
      map.put(k, cnt);
    }
    return map;
  }

  /**
   * Encodes each of the first 64 characters into one character between space (32) and underscore
   * (95).
   */
  public String encodeChars(String s) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031863;
    int y = reversed ^ 0x90fd277;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // highestOneBit(c) keeps only the character's top set bit, so 'a' (97) gives 64.
      m -= (seed ^ y) - (Integer.highestOneBit(c) ^ y);
      int z = y ^ (y + x) * 773;
      y = z - ((x ^ m) - c * z);
      for (int j = 0; j < 4; j++) {
        x += y * x + (m >>> (m & 31));
      }
      sb.append((char) (((Integer.rotateLeft(x, 7) + y ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int[] scrambleIntArray(int[] a) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152032027;
    int y = reversed ^ 0x90fd31b;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Parses as x plus (seed * m plus (m + v) * 269), wrapping on overflow.
      int z = x + (seed * m + (m + v) * 269);
      int w = m ^ Integer.rotateRight(y, v & 31) + (y + z);
      int t = w + z;
      y += (z | z) ^ z & 0x168 ^ t;
      switch ((z ^ z) & 3) {
        case 0 -> w ^= (y + v) * 81 - w * v;
        case 1 -> y = ((z | v) ^ z & 0x2ae) + (seed ^ w);
        default -> w += y * w + t * 149;
      }
      for (int k = 4; k > 0; k--) {
        int u = w + y;
        // u * 805 can wrap negative, so the first branch runs whenever the wrapped product is
        // below k.
        if (u * 805 < k) w ^= u * 435;
        else y += y - w - (Integer.bitCount(seed) ^ w);
      }
      m = (z + v) * 507 - (w - v);
      x = z + seed * z;
      // Parses as (rotateLeft(x, 11) minus y) XOR m.
      out[i] = Integer.rotateLeft(x, 11) - y ^ m;
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes with state seeded from the parameter XOR the field; each output byte
   * is the low 8 bits of the mixed value.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int x = seed ^ this.seed;
    int reversed = Integer.reverseBytes(x);
    int y = 152032419;
    int z = reversed ^ 0x90fd4a3;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // A byte widens to int with sign extension, so 0xFF arrives as -1 and w | bb then has every
      // bit set.
      byte bb = data[i];
      int base = this.seed;
      int w = z ^ y + base;
      switch ((w ^ bb) & 3) {
        case 0 -> w += (base + w) * 957;
        case 1 -> w += x + y;
        case 2 -> { }
        case 3 -> Integer.lowestOneBit(w);
        default -> y += Integer.rotateRight(w, base & 31) - (w - x);
      }
      // This sets y to this.seed.
      y -= y - this.seed;
      x = (w | bb) ^ w & 0x3c6 ^ (y + w) * 55;
      int t = w - ((Integer.highestOneBit(w) ^ w) + (bb + w));
      z = t - (y * x - Integer.rotateLeft(t, y & 31));
      out[i] = (byte) (Integer.rotateLeft(y, 5) + z ^ x);
    }
    return out;
  }

  /**
   * Hashes up to 64 characters front to back, using the parameter XOR the field.
   */
  public int hashChars(String s, int seed) {
    int x = seed ^ this.seed;
    int reversed = Integer.reverseBytes(x);
    int y = 152032438;
    int z = reversed ^ 0x90fd4b6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The first term is x with the bits of 0x355 cleared, and the character sets how far z is
      // shifted.
      int w = ((x | x) ^ x & 0x355) - (z >>> (c & 31));
      y = y * y ^ y;
      z = x + c - (w - y) + w;
      for (int j = 0; j < 3; j++) {
        int base = this.seed;
        // y - base can overflow, so the test follows the wrapped difference.
        if (y - base < 4) y += x ^ c;
        else y ^= (y + j) * 69 + (y - base);
      }
    }
    return Integer.rotateLeft(y, 20) + z ^ x;
  }

  /**
   * Spreads the first 64 positions over ten counters, each step adding 1 to 4.
   */
  public int[] countBins10(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152032219;
    int y = bits ^ 0x90fd3db;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int z = m + ((y | y) ^ y & 0x4e ^ y * y);
      x += y * z - (z + z) * 601;
      for (int j = 0; j < 2; j++) {
        // z << (z & 31) can overflow into the sign bit, so for large values the comparison with z
        // can go either way.
        if (z << (z & 31) >= z) z = z - x - (z + x);
        else z ^= y << (seed & 31);
      }
      m = z - (((seed | x) ^ x & 0x1ac) - (y + z) * 321);
      // The sign mask keeps the index in 0..9.
      bins[((Integer.rotateLeft(x, 20) ^ m ^ y) & 0x7FFFFFFF) % 10] += (y & 3) + 1;
    }
    return bins;
  }

  public int mixString(String s, int seed) {
    int x = seed ^ this.seed;
    int reversed = Integer.reverseBytes(x);
    int y = 152031813;
    int z = reversed ^ 0x90fd245;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // 0x2e0 has its low two bits clear, so the selector reduces to z & 3; z = 6 picks case 2.
      int w = switch (((z | z) ^ z & 0x2e0) & 3) {
        case 0 -> x + (y * z - Integer.rotateRight(x, this.seed & 31));
        case 1 -> x + (y * y + x * c);
        case 2 -> x + (Integer.rotateLeft(x, x & 31) - Integer.rotateLeft(z, c & 31));
        default -> x - (x + z) * 599;
      };
      int r = Integer.rotateLeft(w, y & 31);
      x = r ^ (r + y) * 609 + Integer.rotateLeft(z, z & 31);
      y -= Integer.lowestOneBit(c) ^ x;
      z = Integer.rotateLeft(x, this.seed & 31);
    }
    return Integer.rotateLeft(y, 17) ^ x ^ z;
  }

  public int mixIntAlt(int a) {
    int x = seed ^ a;
    int reversed = Integer.reverseBytes(x);
    int y = 152032327;
    int z = reversed ^ 0x90fd447;
    int r;
    // z - z is zero, so the first branch runs when x is positive and the second when x is zero or
    // negative.
    if (z - z < x) {
      r = Integer.rotateRight(x, a & 31);
      y = 0x90fd447 ^ ((z | a) ^ z & 0x34a);
    } else {
      r = x + (152032327 * a + (x << 7));
    }
    int w = z ^ z - a - (y + y) * 933;
    int u = r ^ r - y;
    int base = seed;
    int t = y + (u ^ base);
    int q = w - (((base | t) ^ t & 0x36d) - ((u | t) ^ u & 0x6c));
    // Parses as rotateLeft(t, 10) XOR u XOR (q plus (q * q minus (t << (a & 31)))).
    return Integer.rotateLeft(t, 10) ^ u ^ q + (q * q - (t << (a & 31)));
  }

  /**
   * Returns the last index among the first 32 whose derived state value equals key, or -1 when
   * none does or the array is null or empty; the element feeds the state and is never compared
   * with key directly.
   */
  public int findEqualIndex(int[] a, int key) {
    int x = seed ^ key;
    int bits = Integer.bitCount(x);
    int y = 152032410;
    int z = bits ^ 0x90fd49a;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = x + y * y;
      x = t - (z + t);
      z -= (y + z) * 153;
      y = x * z;
      // The element's low five bits set the rotation and the result's low two bits pick the case;
      // 2 and 3 both take the default.
      switch (Integer.rotateLeft(x, v & 31) & 3) {
        case 0 -> z -= v ^ x ^ seed + y;
        case 1 -> y -= (y + y) * 625;
        default -> z -= ((z | x) ^ z & 0x1ef) - (y >>> (y & 31));
      }
      // A later match overwrites an earlier one.
      if ((Integer.rotateLeft(y, 21) + z ^ x) == key) last = i;
    }
    return last;
  }

  /**
   * Produces count packed longs, with count being n clamped to 0..64, from state seeded by seed ^
   * n.
   */
  public List<Long> sequenceLongsAlt(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverse(x);
    int y = 152032448;
    int z = reversed ^ 0x90fd4c0;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // k counts down from count - 1 to 0, so the first value emitted uses the largest k.
      int k = count - 1 - i;
      int t = x ^ y + k;
      x = t + Integer.rotateLeft(t, k & 31);
      for (int j = 1; j > 0; j--) {
        z ^= (z + k) * 347 - (z - z);
        y += Integer.bitCount(x) ^ y;
      }
      int[] shifts = new int[2];
      y += k ^ z;
      int w = z ^ x * x;
      shifts[0] = seed + y;
      shifts[1] = Integer.reverse(y) ^ w;
      for (int j = 0; j < 2; j++) {
        x -= Integer.rotateLeft(x, shifts[j] & 31);
      }
      z = w - (y << (x & 31) ^ Integer.rotateRight(x, w & 31));
      // The high half is (rotateLeft(y, 17) plus z) XOR x, and the low half is y.
      out.add((long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Derives one mixed value per input element, up to 32, then sorts those derived values, not the
   * inputs, in ascending order, or descending when desc is set.
   */
  public int[] sortInts(int[] a, boolean desc) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int x = 152031971;
    int y = bits ^ 0x90fd2e3;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int z = y - (Integer.reverse(m) ^ y);
      y = Integer.rotateRight(z ^ ((z | z) ^ z & 0x2d8), m & 31) ^ x - x;
      x -= y - m;
      if ((Integer.lowestOneBit(seed) ^ y) != 16) {
        x -= Integer.rotateLeft(x, v & 31);
      }
      m = Integer.reverseBytes(y) ^ y;
      if (m >>> (m & 31) > 6) y = y + (v + x) - (Integer.reverse(x) ^ m);
      else m -= (m | m) ^ m & 0x340 ^ (m + y) * 215;
      out[i] = Integer.rotateLeft(x, 11) ^ m ^ y;
    }
    // Insertion sort: each value shifts larger entries (smaller ones when desc) one slot right
    // until its place is found, so [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3]; empty
    // and one-element arrays come back unchanged.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int jj = i - 1;
      for (; jj >= 0 && (desc ? out[jj] < key : out[jj] > key); jj--) out[jj + 1] = out[jj];
      out[jj + 1] = key;
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes; y is reset from this.seed after every byte, so the state carried to
   * the next byte is x = w + bb.
   */
  public byte[] scrambleBytesAlt(byte[] data, int seed) {
    int x = seed ^ this.seed;
    int y = Integer.reverse(x) ^ 0x90fd2b9;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      int z = y - (((x | y) ^ x & 0x33c) + (this.seed + 152031929));
      // bb & 31 uses the sign-extended byte, so -1 shifts x by 31 and 0x20 shifts it by 0.
      int w = (0x90fd2b9 ^ x) - (x << (bb & 31));
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(w) ^ z) < 152031929) z = Integer.rotateLeft(z, 25) + 1629620657;
        else z -= (z + j) * 913;
      }
      y = 0x90fd2b9 ^ this.seed;
      x = w + bb;
      // The cast keeps only the low 8 bits of (rotateLeft(152031929, 10) plus y) XOR x.
      out[i] = (byte) (Integer.rotateLeft(152031929, 10) + y ^ x);
    }
    return out;
  }

  /**
   * Derives up to 32 mixed values as sortInts does, then insertion-sorts them according to desc.
   */
  public int[] sortIntsAlt(int[] a, boolean desc) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152032393;
    int y = reversed ^ 0x90fd489;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int z;
      // x >> (x & 31) equals x when the shift is zero or x is 0 or -1, among other cases.
      if (x >> (x & 31) == x) {
        z = x ^ (m ^ m ^ Integer.rotateRight(y, seed & 31));
        m = (m + z) * 763 ^ y - seed;
      } else {
        z = seed ^ m;
      }
      int w = m ^ ((z | m) ^ z & 0x1d8);
      for (int j = 1; j > 0; j--) {
        w -= Integer.rotateLeft(z, y & 31) ^ (Integer.reverse(seed) ^ w);
        z ^= (seed + y) * 653;
      }
      x = z ^ Integer.rotateLeft(y, z & 31) + ((z | v) ^ z & 0x32f);
      m = w - (y - v + Integer.rotateLeft(w, y & 31));
      out[i] = Integer.rotateLeft(x, 13) + y ^ m;
    }
    // Strict comparisons stop the shifting at equal values, so equal derived values keep their
    // relative order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int jj = i - 1;
      for (; jj >= 0 && (desc ? out[jj] < key : out[jj] > key); jj--) out[jj + 1] = out[jj];
      out[jj + 1] = key;
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes with state seeded from the parameter XOR the field.
   */
  public byte[] scrambleBytesTwo(byte[] data, int seed) {
    int x = seed ^ this.seed;
    int bits = Integer.bitCount(x);
    int y = 152031631;
    int z = bits ^ 0x90fd18f;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      for (int j = 0; j < 3; j++) {
        if (x + j != z) z ^= (z << (this.seed & 31)) + (z + x) * 349;
        else z += z * j;
      }
      int base = this.seed;
      y -= (y + base) * 95 + (x - x);
      // Parses as y * y plus ((x & 0x21f) ^ (bb | x)), so the sign-extended byte enters through bb
      // | x.
      z ^= y * y + (x & 0x21f ^ (bb | x));
      x = z - base;
      out[i] = (byte) (Integer.rotateLeft(y, 12) ^ x ^ z);
    }
    return out;
  }

  /**
   * Reads the capped prefix front to back and closes a line wherever the low two bits of the mixed
   * state are clear.
   */
  public List<String> splitLines(String s) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152032505;
    int y = reversed ^ 0x90fd4f9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z = y ^ m * m + (m ^ x);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(x, seed & 31) > j) {
          z += seed * z;
        } else {
          int base = seed;
          z += (z >>> (base & 31)) - ((base | z) ^ z & 0x7b);
        }
      }
      y = z + ((m | z) ^ m & 0x6a) - (x - x);
      Integer.reverse(c);
      Integer.lowestOneBit(y);
      for (int j = 0; j < 3; j++) {
        x = x * m + (m >> (m & 31));
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(x, 24) + y ^ m) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor derived from the state and the low half of the
   * value's bit pattern.
   */
  public double[] scaleDoubles(double[] data) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152032088;
    int y = reversed ^ 0x90fd358;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(data[i]);
      int z = m - seed * x;
      int w = x - ((x | z) ^ x & 0x310);
      m = z + (bits ^ z);
      if (w >> (y & 31) != y) {
        x = (y + y) * 595 ^ w;
        m = x - y - (y ^ y);
      } else {
        x = w + Integer.rotateLeft(y, w & 31);
      }
      y -= (m | m) ^ m & 0x1d2;
      // The multiplier is 1 to 128, and the divisor is at least 1 because y becomes a double
      // before abs; 2.0 with mask value 3 and y = -1 gives 2.0 * 4 / 2 = 4.0, and NaN and
      // infinities pass through by IEEE rules.
      out[i] = data[i] * (((Integer.rotateLeft(x, 23) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Derives one mixed value per element, up to 32, then selection-sorts the derived values.
   */
  public int[] sortIntsSelect(int[] a, boolean desc) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152031762;
    int y = reversed ^ 0x90fd212;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Parses as (m XOR ((m >> (x & 31)) XOR (y + m))) plus (x + v).
      m = (m ^ (m >> (x & 31) ^ y + m)) + (x + v);
      int z = x - ((Integer.reverseBytes(v) ^ y) + (y + x));
      // z is rotated by its own low five bits, and the low two bits of the result choose one of
      // the four numbered cases.
      switch (Integer.rotateLeft(z, z & 31) & 3) {
        case 0 -> y += Integer.rotateLeft(m, v & 31) + (seed + m);
        case 1 -> m += z ^ m;
        case 2 -> {
          int r = v & 31;
          z -= Integer.rotateRight(y, r) + Integer.rotateLeft(y, r);
        }
        case 3 -> m += v + m ^ z - y;
        default -> z >>= y & 31;
      }
      x = z + Integer.rotateRight(z, seed & 31);
      y ^= (x | m) ^ x & 0xdf;
      out[i] = Integer.rotateLeft(x, 11) ^ m ^ y;
    }
    // selection sort: move the smallest (or largest when desc) remaining value forward
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      // When best equals i, the swap writes the same value back.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Spreads the first 64 positions, read last to first, over 13 counters, each step adding 1 to 4.
   */
  public int[] countBins13(String s) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int x = 152032351;
    int y = reversed ^ 0x90fd45f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Doubling x at each character pushes its low bits upward, wrapping at 32 bits.
      x += x;
      int z;
      if ((Integer.highestOneBit(y) ^ m) == 15) {
        m ^= (y + y) * 875 + (c + m) * 261;
        z = y - (y + x);
      } else {
        z = y ^ ((c | x) ^ x & 0x3cf ^ x >> (x & 31));
      }
      for (int j = 0; j < 2; j++) {
        if ((Integer.reverseBytes(x) ^ x) < m) {
          x = ((x | m) ^ x & 0x138) - x * z;
        } else {
          x ^= Integer.reverseBytes(x) ^ x;
        }
      }
      int t = z * x;
      y = t + t;
      // The sign mask followed by % 13 keeps the index in 0..12.
      bins[((Integer.rotateLeft(x, 27) ^ m ^ y) & 0x7FFFFFFF) % 13] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Folds up to the first 32 longs, last to first, and packs the final state.
   */
  public long foldLongsTail(long[] values) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int x = 152032038;
    int y = reversed ^ 0x90fd326;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int yy = (int) (v ^ v >>> 32);
      int z = x ^ x << (m & 31);
      for (int j = 0; j < 2; j++) {
        m += (z + m) * 897;
      }
      y ^= (yy | m) ^ m & 0xd5;
      // This sets m to y.
      m -= m - y;
      x = z + ((seed ^ z) + (m - m));
    }
    // The high half is (rotateLeft(x, 28) plus y) XOR m, and the low half is x.
    return (long) (Integer.rotateLeft(x, 28) + y ^ m) << 32 ^ x & 0xFFFFFFFFL;
  }
}
