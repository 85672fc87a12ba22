/*
 * Collects independent routines that turn strings, int, long, byte and double arrays, int grids,
 * maps and single ints into deterministic mixed results by running small integer state machines
 * (h, k, astate, acc) through rotations, shifts, XORs and wrapping multiplications. Each method
 * starts its locals from the seed field and a constant. Most then consume a capped prefix of their
 * input (64 characters, 32 array elements, 16 by 16 grid cells). The final state becomes the
 * output: string pieces cut where chosen bits of the mix are zero, counts under trimmed keys with
 * a hex suffix, renamed map keys, longs packing two ints, or scaled doubles. No method assigns a
 * field or keeps state between calls, so calls may come in any order. Apart from the MixHasher4
 * call in hashViaHelper, each result depends only on the arguments and the current seed.
 */
package app.hash72;

import app.hash10.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Salted integer mixing routines; every method folds its input with {@link #seed}. */
public final class MixingHasher {

  /**
   * Public and mutable, and every method reads it when it starts, so reassigning it between calls
   * changes the starting state of every later call; none of the methods writes it.
   */
  public int seed = 210982;
  public final long baseKey;

  public MixingHasher() {
    baseKey = 680924486L;
  }

  /**
   * Hashes up to the first 64 characters of s into one int, visiting them from the last toward the
   * first; salt is XORed with seed to form the starting h, so the same string under a different
   * salt starts from a different state.
   */
  public int mixHash(String s, int salt) {
    int h = salt ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 680925236;
    int k = reversed ^ 0x28961834;
    // A null string is treated as empty: the loop is skipped and the result comes only from the
    // salt-derived start values.
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int t = acc ^ (k ^ h);
      int u = t + (h + t);
      h -= seed * u;
      // The character enters only through c & 0x1f as a rotation amount, so characters with equal
      // low five bits mix identically; 'a' (0x61) and 'A' (0x41) both give 1, so mixHash("a", s)
      // equals mixHash("A", s).
      acc = ((k | h) ^ k & 0x1f3) - (u - (Integer.rotateLeft(h, c & 0x1f) ^ ((u | u) ^ u & 0xf4)));
    }
    // Addition and subtraction bind tighter than ^, so this is (rotateLeft(acc, 29) - k) ^ h.
    return Integer.rotateLeft(acc, 29) - k ^ h;
  }

  /**
   * Splits the first 64 characters of s, read from the end backward, into pieces. Each piece holds
   * its characters in that reversed order, so joining the result gives the reversed prefix; for
   * example, "abc" yields pieces whose join is "cba".
   */
  public String[] tokenize(String s) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680925302;
    int k = swapped ^ 0x28961876;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      // The low two bits of this value pick one of the four state updates for the current
      // character.
      int mod = (Integer.reverse(k) ^ astate) & 0x3;
      switch (mod) {
        case 0 -> h -= seed ^ k;
        case 1 -> k -= h - astate;
        case 2 -> h = astate * astate - (h ^ astate);
        case 3 -> astate -= k + k;
        default -> astate = h + c + Integer.rotateRight(k, seed & 31);
      }
      k -= (k >>> (h & 0x1f)) - k * astate;
      int shift = astate & 0x1f;
      if (Integer.rotateRight(k, shift) == h) astate = h >> shift;
      else h += ((k | 1) ^ k & 0x19c) + Integer.rotateLeft(astate, shift);
      int t = h ^ (astate ^ h);
      h = t + (astate >> (seed & 0x1f));
      astate ^= seed + k;
      cur = cur.append(c);
      // A piece closes after the current character whenever bit 2 of the mix is clear; because the
      // cut comes after the append, no piece is ever empty.
      if (((Integer.rotateLeft(h, 6) + k ^ astate) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters left after the last cut form a final piece; a null or empty input yields an empty
    // array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Reads at most the first 32 ints and produces one running total per element, so the output has
   * the capped length and a null array gives a zero-length result.
   */
  public long[] cumulativeSums(int[] xs) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680925001;
    int k = reversed ^ 0x28961749;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long cs = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      h = Integer.rotateRight(h ^ astate - x - (Integer.lowestOneBit(seed) ^ h), x & 0x1f);
      int it = 0x2;
      // The body runs exactly twice, with it equal to 1 and then 0 inside it.
      while (it-- > 0) {
        astate = (astate + h) * 643;
        k ^= (astate + h) * 647 + (astate >> (it & 0x1f));
      }
      astate += Integer.lowestOneBit(h) ^ astate;
      // Shift and & bind tighter than ^, so the mixed int fills the high 32 bits and h, masked to
      // stop sign extension, fills the low 32; a high part of 1 with h = -1 gives
      // 0x00000001FFFFFFFF. The running sum wraps silently on long overflow.
      cs += (long) (Integer.rotateLeft(h, 14) + k ^ astate) << 32 ^ h & 0xffffffffL;
      out[i] = cs;
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int, carrying state from element to element, so
   * each output depends on every earlier element too.
   */
  public int[] mixInts(int[] xs) {
    int astate = seed;
    int bits = Integer.bitCount(astate);
    int h = 680924888;
    int k = bits ^ 0x289616d8;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = astate ^ astate * astate;
      // x enters the mix only through its highest set bit, so inputs sharing that bit at the same
      // position behave alike; 5 (101) and 7 (111) both contribute 4.
      h += Integer.highestOneBit(x) ^ h;
      int u = (t ^ (t * h ^ (h ^ h))) - Integer.rotateRight(h, seed & 0x1f);
      astate = u + (Integer.rotateRight(h, u & 0x1f) - (Integer.reverse(k) ^ u));
      int it = 0x3;
      // The do-while body runs three times, as it goes 3, 2, 1.
      do {
        if (Integer.rotateRight(h, h & 0x1f) > k) k ^= (h + k) * 645;
        else astate += h << (seed & 0x1f) ^ k >> (k & 0x1f);
      } while (--it > 0);
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(astate) ^ k) < j) {
          h += k - h;
        } else {
          astate = h << (k & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(h, 24) - k ^ astate;
    }
    return out;
  }

  /**
   * Walks the 64-character prefix backward like tokenize and cuts after a character when bit 2 of
   * the mix is clear; here the character also enters k through (astate + c) * 97.
   */
  public String[] splitWords(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924617;
    int k = reversed ^ 0x289615c9;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int t = h + k;
      k = k - (t * 229 - t) + (h + h) * 855;
      for (int j = 0; j < 2; j++) {
        int u = k - (astate + c) * 97;
        k = u ^ Integer.rotateLeft(h, j & 0x1f) - (Integer.reverseBytes(astate) ^ u);
      }
      astate -= ((astate | k) ^ astate & 0x3aa) + (astate + k) * 225;
      int it = 0x4;
      // Four passes, with it counting 3 down to 0 inside the body; the rotated h is compared as a
      // signed int, so a negative value always takes the first branch.
      while (it-- > 0) {
        if (Integer.rotateRight(h, seed & 0x1f) < it) h -= seed * h + (k + k);
        else h ^= k ^ h;
      }
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 1) ^ astate ^ k) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Produces one byte per input byte for the first 32 bytes. seed2 is XORed into the starting h,
   * so the same bytes scramble differently under another seed2.
   */
  public byte[] scrambleBytes(byte[] bs, int seed2) {
    int h = seed2 ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 680924954;
    int k = bits ^ 0x2896171a;
    int n = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // bs[i] is a signed byte, so values 0x80 to 0xFF enter the multiply as -128 to -1.
      int t = k * bs[i] ^ h + k;
      int rotated = Integer.rotateLeft(t, t & 0x1f);
      h ^= rotated - (t - seed);
      int u = acc + (h * h ^ (Integer.reverse(seed) ^ acc));
      k = (t + u) * 735 + (u << (seed & 0x1f));
      acc = u - ((seed | h) ^ h & 0x289 ^ Integer.rotateRight(k, u & 0x1f));
      Integer.lowestOneBit(h);
      for (int j = 0; j < 3; j++) {
        acc -= (Integer.bitCount(acc) ^ k) + (seed ^ h);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 28) + k ^ h);
    }
    return out;
  }

  /**
   * Mixes a single int without looping over input; x enters both through h = seed ^ x and directly
   * in the derivation of k.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int swapped = Integer.reverseBytes(h);
    int acc = 680925432;
    int k = (0x289618f8 ^ (swapped ^ 0x289618f8) - ((680925432 + h) * 741 - x * 680925432)) + (680925432 - seed);
    int t = h - k;
    int u = t * k;
    int v = t + t;
    // t, k and v do not change inside this loop, so it adds the same wrapping increment to acc
    // four times.
    for (int j = 0; j < 4; j++) {
      acc += (t >>> (k & 0x1f)) - v * 407;
    }
    return k ^ (t ^ Integer.rotateLeft((acc + acc) * 481 - u - t, 2));
  }

  /**
   * Counts names under keys made of the trimmed name plus a hex suffix of 0 to 1f taken from the
   * running mix. One name can therefore land under up to 32 distinct keys, and equal names at
   * different positions may count separately.
   */
  public Map<String,Integer> countKeys(String[] keys) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680925268;
    int k = reversed ^ 0x28961854;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String name = keys[i];
      // The hash comes from the untrimmed name, while the map key uses the trimmed one, so " a"
      // and "a" share a base but feed the mix differently. A null name hashes as 0 and is stored
      // with an empty base.
      int kh = (name == null) ? 0 : name.hashCode();
      int t = h + ((h >>> (seed & 0x1f)) - (h - astate));
      int it = 0x3;
      // astate * seed & 3 parses as (astate * seed) & 3, so it is always 0 to 3 and picks one of
      // the four expressions for u.
      int u = switch (astate * seed & 3) {
        case 0 -> seed + k ^ k;
        case 1 -> k - ((seed | astate) ^ astate & 0xe2 ^ k + t);
        case 2 -> (astate + astate) * 677 + k * kh + k;
        default -> (astate ^ k) + (k - kh);
      };
      do {
        astate -= Integer.rotateRight(astate, astate & 0x1f) - (astate ^ u);
        u ^= (u + u) * 11;
      } while (--it > 0);
      int v = t - (astate ^ kh);
      h = (v ^ astate) - Integer.rotateRight(u, v & 0x1f);
      k = u - (seed + u) * 851;
      // Masking to five bits limits toHexString to "0" through "1f", one or two characters without
      // padding; 26, for example, gives "1a".
      String key = ((name==null?"":name.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) + k ^ astate) & 0x1f));
      Integer prev = m.get(key);
      // The LinkedHashMap keeps first-appearance order, and a repeated key raises its count
      // instead of adding an entry.
      m.put(key, (prev==null?1:prev+1));
    }
    return m;
  }

  /**
   * Folds up to 16 rows of up to 16 cells each into one long, row by row. Rows may differ in
   * length, and a null row is skipped without touching the state.
   */
  public long checksum2d(int[][] grid) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680925229;
    int k = reversed ^ 0x2896182d;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int x = grid[r][c];
        // These three shift sources are fixed from the state before the inner loop, which then
        // uses them in order.
        int[] steps = {astate - x,
                       seed * h,
                       astate + astate};
        for (int j = 0; j < 3; j++) {
          k -= k + k - (h << (steps[j] & 0x1f));
        }
        h = h - ((seed + astate) * 15 ^ astate * x) + ((astate | x) ^ astate & 0x30b);
        astate += x + astate ^ (astate ^ k);
      }
    }
    // With a null or empty grid nothing is folded and the result comes from the start values
    // alone; the packing puts the mixed int high and h low, as in cumulativeSums.
    return (long) (Integer.rotateLeft(h, 10) ^ astate ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Copies each entry, in the input map's iteration order, into a LinkedHashMap. The key is
   * renamed to prefix + key + a hex tag from the mix, and keys and values pass through
   * String.valueOf, so a null becomes "null".
   */
  public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924928;
    int k = reversed ^ 0x28961700;
    Map<String,String> out = new LinkedHashMap<>();
    // A null map returns a new empty map, and a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int p1 = astate * k, p2 = p1 ^ (Integer.reverse(p1) ^ h) + h * p1;
      h = seed ^ k;
      int it = 0x3;
      do {
        k -= p2 * k - (p2 ^ h);
        p2 = (p2 + seed) * 23;
      } while (--it > 0);
      for (int j = 0; j < 3; j++) {
        p2 = p2 + (h ^ h) - (((seed | k) ^ k & 0x131) + Integer.rotateLeft(h, j & 0x1f));
      }
      astate = p2 - (((kh | p2) ^ p2 & 0x19a) - (h - h));
      // toHexString writes the int as unsigned hex of 1 to 8 characters (-1 gives "ffffffff"); if
      // two entries produce the same new key, put keeps the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) + k ^ astate), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Packs values the same way as cumulativeSums, but subtracts each packed value from the running
   * total, so out[i] is minus the sum of the first i + 1 packed values, with wrapping on overflow.
   */
  public long[] cumulativeLongs(int[] xs) {
    int astate = seed;
    int bits = Integer.bitCount(astate);
    int h = 680925310;
    int k = bits ^ 0x2896187e;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long cs = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int v = k ^ (seed + h) * 789;
      int it = 2;
      // Two passes, with it equal to 2 and then 1; the test compares a wrapped product, so its
      // outcome can flip for large operands.
      do {
        if (v * h <= it) h ^= h + x - (v ^ x);
        else astate ^= astate + it;
      } while (--it > 0);
      if ((h + astate) * 245 > h) {
        k = v + (((v | h) ^ v & 0x2da) + astate * x);
        astate = astate & 0x109 ^ (seed | astate);
      } else {
        k = v ^ (seed ^ h ^ (Integer.bitCount(h) ^ astate));
      }
      astate = (astate ^ Integer.reverse(x)) + (Integer.bitCount(x) ^ k);
      h -= x * astate;
      cs -= (long) (Integer.rotateLeft(h, 28) - k ^ astate) << 32 ^ h & 0xffffffffL;
      out[i] = cs;
    }
    return out;
  }

  /**
   * Backward walk like tokenize, but a piece closes only when bits 1 and 2 of the mix are both
   * clear.
   */
  public String[] splitChunks(String s) {
    int bits = Integer.bitCount(seed);
    int h = 680924539;
    int k = bits ^ 0x2896157b;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int base = Integer.highestOneBit(seed) ^ k;
      for (int j = 0; j < 2; j++) {
        // The comparison is signed, so a negative seed ^ h always takes the rotate branch.
        if ((seed ^ h) > 20) h += k ^ h;
        else k = Integer.rotateRight(base, k & 0x1f);
      }
      int t = k - (base - c - h * h);
      int u = base ^ (seed + h ^ base << (c & 0x1f));
      k = t + ((t + t) * 229 ^ t - t);
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 26) ^ u + ((k ^ k) + (h ^ c)) ^ k) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Reads characters from index 0 upward, so pieces keep the input's order and their join is the
   * first 64 characters. c never enters the mix, so for a given seed any two strings of equal
   * length up to 64 are cut at the same offsets.
   */
  public String[] splitBySteps(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680925001;
    int k = reversed ^ 0x28961749;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      k -= astate * h;
      int t = h + (astate + k + (k ^ k));
      astate = astate + (t + k) * 35 - (k - seed);
      h = t ^ Integer.rotateLeft(t, seed & 0x1f);
      Integer.reverse(seed);
      for (int j = 0; j < 3; j++) {
        h ^= Integer.highestOneBit(h) ^ k;
      }
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 20) - k ^ astate) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Counts names under trimmed-name-plus-five-bit-hex keys as countKeys does, but with a different
   * mixing sequence, so the same array can receive different suffixes from the two methods.
   */
  public Map<String,Integer> countTrimmed(String[] keys) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680925011;
    int k = reversed ^ 0x28961753;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String name = keys[i];
      int kh = (name == null) ? 0 : name.hashCode();
      k = k - (astate - k) + (Integer.reverseBytes(h) ^ astate);
      astate ^= astate + k + (k >> (h & 0x1f));
      int t = h ^ (k - h ^ ((astate | h) ^ astate & 0x74));
      // When the rotated t equals k, kh is folded into t; otherwise it is folded into astate.
      // Either way each name's hash affects the state.
      if (Integer.rotateRight(t, seed & 0x1f) == k) {
        k ^= Integer.rotateRight(t, k & 0x1f) - Integer.rotateLeft(astate, seed & 0x1f);
        t = k * k - (astate - kh);
      } else {
        astate += (Integer.highestOneBit(kh) ^ astate) - (kh + astate) * 691;
      }
      h = t ^ k << (t & 0x1f);
      String key = ((name==null?"":name.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) - k ^ astate) & 0x1f));
      Integer prev = m.get(key);
      m.put(key, (prev==null?1:prev+1));
    }
    return m;
  }

  /**
   * Starts from the value a fresh MixHasher4 returns from finalizeHash(x) and mixes that value
   * with seed; x itself is not read again after the call.
   */
  public int hashViaHelper(int x) {
    int helper = new MixHasher4().finalizeHash(x);
    int h = seed ^ helper;
    int k = Integer.reverseBytes(h) ^ 0x2896162e;
    int t = h - 680924718 * helper;
    int u = k - (Integer.rotateLeft(t, helper & 0x1f) + (seed + k));
    int it = 0x2;
    // Two passes of the conditional update, with it equal to 2 and then 1.
    do {
      if (((u | seed) ^ u & 0x2ca) > t) u += Integer.lowestOneBit(helper) ^ u;
      else u ^= t - seed - (Integer.highestOneBit(u) ^ u);
    } while (--it > 0);
    int v = u + (0x2896162e ^ t);
    return Integer.rotateLeft(v ^ t ^ 0x63fc8a82, 28) ^ t ^ v;
  }

  /**
   * Renames keys like prefixMapKeys, but the mix never reads the key. The tag therefore depends
   * only on seed and the entry's position, so for a given seed the n-th entry of any map gets the
   * same tag.
   */
  public Map<String,String> prefixMapKeysB(Map<String,String> m, String prefix) {
    int astate = seed;
    Integer.bitCount(astate);
    Map<String,String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    int h = 680924762;
    for (Map.Entry<String,String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int p1 = astate * h;
      for (int j = 0; j < 2; j++) {}
      int p2 = astate ^ p1;
      int t = Integer.reverseBytes(seed) ^ h;
      int u = p2 ^ seed * p2 + (p2 + h) * 545;
      astate = (u + u) * 845;
      h -= (Integer.reverseBytes(astate) ^ t) - Integer.rotateRight(astate, astate & 0x1f);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 15) ^ astate ^ t), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds a list of packed longs from seed and seed2 alone, with the length set to seed2 clamped
   * to 0..64: a negative seed2 gives an empty list, 10 gives 10 elements and 100 gives 64.
   */
  public java.util.List<Long> longList(int seed2) {
    int h = seed ^ seed2;
    int reversed = Integer.reverse(h);
    int acc = 680924826;
    int k = reversed ^ 0x2896169a;
    java.util.List<Long> out = new java.util.ArrayList<>();
    int n = Math.min(0x40, Math.max(0, seed2));
    for (int i = 0; i < n; i++) {
      int shift = k & 0x1f;
      Integer.rotateRight(h, shift);
      for (int j = 0; j < 2; j++) {
        // Two rotations by the same amount equal one rotation by twice that amount modulo 32.
        acc = Integer.rotateLeft(acc, seed & 0x1f);
      }
      int t = Integer.rotateLeft(acc, shift) + (acc >> shift);
      k = ((k | t) ^ k & 0x14f) - (k + k);
      h = (t + i) * 779;
      // acc, masked to stop sign extension, fills the low 32 bits, and the mixed int fills the
      // high 32.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) - k ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Walks the grid under the same rules as checksum2d (16 by 16 cap, null rows skipped) but uses a
   * different per-cell update and packing rotation.
   */
  public long checksum2dAlt(int[][] grid) {
    int astate = seed;
    int bits = Integer.bitCount(astate);
    int h = 680924695;
    int k = bits ^ 0x28961617;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int x = grid[r][c];
        int t = h + ((astate + k) * 151 + (astate - h));
        int u = k + ((t | k) ^ t & 0x195);
        // Every pass overwrites u from t and x, so only the last pass (j = 2) decides the value
        // kept, though its condition reads the u left by the earlier passes.
        for (int j = 0; j < 3; j++) {
          if ((Integer.highestOneBit(j) ^ t) <= u) {
            u = t - x;
          } else {
            u = t + t;
          }
        }
        astate ^= astate - t;
        k = u ^ (u + astate ^ u + t);
        if ((Integer.bitCount(k) ^ astate) < 10) {
          k = (Integer.reverseBytes(astate) ^ astate) - (Integer.reverse(seed) ^ astate);
        } else {
          t ^= t - t;
        }
        h = t ^ Integer.rotateLeft(astate, seed & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(h, 21) + k ^ astate) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Keys and counts entries the same way as countKeys, with a state update built from two
   * rotations of h.
   */
  public Map<String,Integer> countKeysAlt(String[] keys) {
    int astate = seed;
    int bits = Integer.bitCount(astate);
    int h = 680924645;
    int k = bits ^ 0x289615e5;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String name = keys[i];
      int kh = (name == null) ? 0 : name.hashCode();
      // Both rotation amounts are computed before the loop, so the second one uses the h from
      // before the first rotation.
      int[] shifts = { (k | k) ^ k & 0x1a2, Integer.lowestOneBit(astate) ^ h };
      for (int j = 0; j < 2; j++) {
        h = Integer.rotateLeft(h, shifts[j] & 0x1f);
      }
      int rotated = Integer.rotateRight(astate, h & 0x1f);
      int shift = astate & 0x1f;
      h ^= rotated + (h >>> shift);
      int t = k + (h >> shift);
      astate = h << (t & 0x1f) ^ h + kh;
      k = t - (astate + kh ^ t + kh) - (h - kh);
      String key = ((name==null?"":name.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - k ^ astate) & 0x1f));
      Integer prev = m.get(key);
      m.put(key, (prev==null?1:prev+1));
    }
    return m;
  }

  /**
   * Renames keys like prefixMapKeys. kh enters only through astate at the end of each entry, where
   * it changes this entry's tag and the state used by later entries.
   */
  public Map<String,String> prefixMapKeysC(Map<String,String> m, String prefix) {
    int astate = seed;
    int bits = Integer.bitCount(astate);
    int h = 680924507;
    int k = bits ^ 0x2896155b;
    Map<String,String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int it = 4;
      // Each of the four passes recomputes k from h and it without reading the old k, and h does
      // not change here, so only the last pass (it = 0) determines k.
      while (it-- > 0) {
        int t = h + h;
        k = t ^ (t ^ it) - (h - seed);
      }
      int u = h + (h - seed);
      h = u - (seed + k - (u >> (k & 0x1f)));
      it = 2;
      do {
        if (h >>> (seed & 0x1f) < it) k += h + astate;
        else h ^= Integer.rotateLeft(k, h & 0x1f);
      } while (--it > 0);
      astate -= h * astate - (kh + h);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 21) - k ^ astate), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Backward walk like tokenize that closes a piece whenever bit 0 of the mix is clear.
   */
  public String[] splitRuns(String s) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680925297;
    int k = swapped ^ 0x28961871;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int t = astate + (Integer.lowestOneBit(h) ^ h);
      int spins = 0x3;
      // Three spins, each reading the h updated by the previous spin for its shift amount.
      do {
        int shift = h & 0x1f;
        t ^= Integer.rotateLeft(k, shift) - Integer.rotateRight(t, shift);
        h = (t >> (seed & 0x1f)) - (h >>> (k & 0x1f));
      } while (--spins > 0);
      k = h - c;
      int u = h - k;
      int v;
      // Both branches set v, but only the first also changes h; the comparison is on signed
      // wrapped ints.
      if (k - u <= h) {
        v = (u + k) * 501;
        h ^= (v ^ seed) + (k + h);
      } else {
        v = u - (k >>> (seed & 0x1f));
      }
      astate = v - ((Integer.lowestOneBit(v) ^ v) - (h - c));
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 17) + k ^ astate) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Mixes one int. The low two bits of t = k - x choose the update: 0 changes h, 1 takes the
   * masked-OR form of acc, and 2 or 3 add a rotated k to the constant.
   */
  public int mixIntAlt(int x) {
    int h = seed ^ x;
    int swapped = Integer.reverseBytes(h);
    int acc = 680925405;
    int k = (swapped ^ 0x289618dd)
        - (Integer.rotateLeft(680925405, h & 0x1f) + Integer.rotateRight(h, seed & 0x1f));
    int t = k - x;
    int sel = t & 3;
    if (sel != 0) {
      acc = sel != 1 ? 680925405 + Integer.rotateRight(k, x & 0x1f) : (0x289618dd | k) ^ k & 0x36f;
    } else {
      h += h * k;
    }
    int u = (acc + x) * 415 - (h >>> (seed & 0x1f));
    int v = u << (u & 0x1f);
    int w = v - v;
    int it = 3;
    // Three passes, with it equal to 2, 1 and 0 inside the body; the branch compares the rotated t
    // against that pass number.
    while (it-- > 0) {
      int shift = k & 0x1f;
      if (Integer.rotateRight(t, shift) != it) k -= ((seed | k) ^ k & 0x14b) - ((t | w) ^ t & 0xd3);
      else k += Integer.rotateLeft(k, shift);
    }
    // Addition binds before ^, so this is w ^ (rotateLeft(t, 12) + k).
    return w ^ Integer.rotateLeft(t, 12) + k;
  }

  /**
   * Backward walk that closes a piece only when the low three bits of the mix are all zero.
   */
  public String[] splitMasks(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924803;
    int k = reversed ^ 0x28961683;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int t = astate | astate;
      int u = h - (astate & 0x1e7 ^ t);
      int it = 2;
      // Parses as (astate + c) & 3, so the character chooses which of the four updates runs.
      switch (astate + c & 3) {
        case 0 -> {
          int step = k + astate;
          k += step;
        }
        case 1 -> {
          int step = astate << (u & 0x1f);
          k += step;
        }
        case 2 -> astate ^= Integer.rotateRight(astate, astate & 0x1f) - (k + astate);
        default -> u -= astate * u + (t ^ astate & 0x1f3);
      }
      int v = Integer.rotateLeft(u, u & 0x1f) - (k + k) * 215;
      while (it-- > 0) {
        astate = (astate ^ astate + v) + (v - v ^ seed + v);
      }
      astate -= (v | c) ^ v & 0x2f5 ^ ((astate | c) ^ astate & 0x274);
      k = astate - astate;
      h = (k >>> (v & 0x1f)) - ((k | c) ^ k & 0x37d);
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 19) + k ^ astate) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Mixes each of the first 32 ints into out, then sorts the mixed values in place with insertion
   * sort: ascending when rev is false, descending when true. The positions in the result therefore
   * no longer match the input positions.
   */
  public int[] mixIntB(int[] xs, boolean rev) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680925398;
    int k = swapped ^ 0x289618d6;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = k + (Integer.rotateLeft(astate, astate & 0x1f) - (h + astate) * 757);
      k = (t + t) * 337 - (h << (h & 0x1f));
      int u = astate ^ (astate >>> (seed & 0x1f) ^ (Integer.highestOneBit(x) ^ k));
      int twice = h + h;
      astate = u + (twice * 927 - (h + u));
      // (astate * astate) & 3 is always 0 to 3, so one of the four explicit cases runs.
      switch (astate * astate & 3) {
        case 0 -> {
          int step = astate ^ k;
          h += step;
        }
        case 1 -> {
          int step = (astate + astate) * 993;
          h += step;
        }
        case 2 -> h = (h + astate) * 739 - (h + k);
        case 3 -> k = x * h - twice;
        default -> h -= seed ^ h;
      }
      out[i] = Integer.rotateLeft(h, 20) - k ^ astate;
    }
    if (!rev) {
      // sort ascending
      for (int i = 1; i < n; i++) {
        int v = out[i];
        int j = i - 1;
        // Shifts larger values one slot right until v's place is found; the strict > leaves equal
        // values in their relative order, so [3, 1, 2] becomes [1, 2, 3].
        while (j >= 0 && out[j] > v) {
          out[j + 1] = out[j]; j--;
        }
        out[j + 1] = v;
      }
      return out;
    } else {
      // sort descending
      for (int i = 1; i < n; i++) {
        int v = out[i];
        int j = i - 1;
        // Mirrors the ascending pass with <, so [3, 1, 2] becomes [3, 2, 1].
        while (j >= 0 && out[j] < v) {
          out[j + 1] = out[j]; j--;
        }
        out[j + 1] = v;
      }
      return out;
    }
  }

  /**
   * Mixes a single int into one int; x enters through h = seed ^ x and again through the shift and
   * the OR that form t.
   */
  public int histogram(int x) {
    int h = seed ^ x;
    int reversed = Integer.reverse(h);
    int acc = 680924621;
    int k = reversed ^ 0x289615cd;
    Integer.rotateRight(k, seed & 0x1f);
    Integer.reverseBytes(h);
    // h does not change in this loop, so k gains the same shifted constant four times.
    for (int i = 0; i < 0x4; i++) {
      k += 680924621 >> (h & 0x1f);
    }
    int t = (h ^ (k >>> (x & 0x1f)) - Integer.rotateLeft(h, 13)) - (x | 0x289615cd);
    int u = t - (Integer.rotateLeft(k, seed & 0x1f) + (680924621 - t));
    int v = k + u;
    // (v * 989) & 3 picks one of three updates, with values 2 and 3 both taking the default.
    switch (v * 989 & 3) {
      case 0 -> u += v * 177 - u * 680924621;
      case 1 -> acc = 680924621 + (u ^ u);
      default -> k ^= k - u - (seed + k);
    }
    int w = u + ((k | acc) ^ k & 0x39a ^ Integer.rotateRight(u, k & 0x1f));
    return Integer.rotateLeft(acc, 5) + k ^ w;
  }

  /**
   * Spreads the first 64 characters, read backward, over five buckets. Each character adds a
   * weight of (k & 3) + 1, between 1 and 4, to one bucket, so the total lies between L and 4L;
   * null or empty input returns five zeros.
   */
  public int[] bucketCounts(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924813;
    int k = reversed ^ 0x2896168d;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    int[] buckets = new int[5];
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      h -= k + c ^ k - k;
      for (int j = 0; j < 3; j++) {
        int shift = astate & 0x1f;
        if (h >>> shift >= k) h -= k - seed;
        else k ^= (h ^ j) + (astate << shift);
      }
      int t = astate - ((h ^ k) - Integer.rotateRight(h, k & 0x1f));
      int u = t - ((c + t) * 769 - (Integer.reverseBytes(seed) ^ h));
      int it = 4;
      while (it-- > 0) {
        h += h >>> (seed & 0x1f);
        u += (h ^ it) + ((h | u) ^ h & 0x190);
      }
      astate = u + ((h ^ k) + ((h | u) ^ h & 0x3db));
      k += Integer.lowestOneBit(seed) ^ astate;
      // Clearing the sign bit keeps the index non-negative before % 5; a mixed value of -7 becomes
      // 2147483641, and 2147483641 % 5 is 1.
      buckets[((Integer.rotateLeft(h, 2) - k ^ astate) & 0x7fffffff) % 5] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scans the first 32 elements and returns the last index whose mixed value equals target, or -1
   * if there is none. The scan continues after a match, so matches at 2 and 5 return 5.
   */
  public int findLastMatch(int[] xs, int target) {
    int h = seed ^ target;
    int bits = Integer.bitCount(h);
    int acc = 680925103;
    int k = bits ^ 0x289617af;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      h += k - x ^ seed + k;
      Integer.rotateRight(k, h & 0x1f);
      for (int j = 0; j < 4; j++) {
        acc ^= Integer.rotateLeft(k, k & 0x1f);
      }
      int t = k ^ acc * k + acc * x;
      k = t - Integer.rotateLeft(t, x & 0x1f);
      int it = 2;
      do {
        if (Integer.rotateLeft(acc, seed & 0x1f) == acc) k ^= acc ^ h;
        else k -= h - seed - (h ^ it);
      } while (--it > 0);
      if ((Integer.rotateLeft(acc, 7) ^ h ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Backward splitter that returns an ArrayList instead of an array and closes a piece when bits 1
   * and 2 of the mix are both clear.
   */
  public List<String> splitToList(String s) {
    int astate = seed;
    int h = Integer.reverse(astate) ^ 0x289616b4;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      // & binds before ^, so this compares (h | c) ^ (h & 0x352) with h; the outcome decides
      // whether astate is rebuilt from c or h is updated alone.
      if (((h | c) ^ h & 0x352) != h) {
        astate = h * c - (astate + (((0x289616b4 | c) ^ 0x34) - Integer.rotateLeft(680924852, c & 0x1f))
            >> (seed & 0x1f));
      } else {
        h -= seed + h ^ 0x28961494;
      }
      Integer.rotateLeft(astate, h & 0x1f);
      int t = astate - astate ^ (astate + 680924852) * 855 - seed * 680924852;
      astate = (680924852 + c) * 857 - (astate ^ Integer.reverseBytes(680924852));
      h = t ^ (t ^ 0x289616b4) + (astate + c) * 63;
      cur = cur.append(c);
      if (((Integer.rotateLeft(680924852, 23) - h ^ astate) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Scrambles bytes like scrambleBytes, giving one output byte per input byte up to 32, with seed2
   * folded into the starting h.
   */
  public byte[] scrambleBytesB(byte[] bs, int seed2) {
    int h = seed2 ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 680924806;
    int k = bits ^ 0x28961686;
    int n = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      int t = k ^ (seed ^ acc);
      int u = t - ((acc ^ acc) + (t + t) * 125);
      // b and u stay fixed across these four passes, while h is rebuilt each time from its own
      // masked and ORed bits plus u shifted by the byte's low five bits.
      for (int j = 0; j < 4; j++) {
        h = (h & 0xaf ^ (h | b)) + (u >>> (b & 0x1f)) - (seed + u) * 685;
      }
      acc -= u * acc;
      k = u ^ ((seed | h) ^ h & 0x350);
      out[i] = (byte) (Integer.rotateLeft(acc, 13) + k ^ h);
    }
    return out;
  }

  /**
   * Reads forward and returns a List; a piece closes when the low two bits of the mix are zero,
   * and pieces keep the input order.
   */
  public List<String> splitToListForward(String s) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680924930;
    int k = swapped ^ 0x28961702;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      int t = h - (Integer.reverse(h) ^ k);
      k += t - c - (astate - astate);
      int it = 3;
      while (it-- > 0) {
        t += (astate + astate) * 11;
        k -= (astate >>> (it & 0x1f)) - (t + astate) * 363;
      }
      h = t ^ k + astate;
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 2) + k ^ astate) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Reverses each element's bits before mixing it. out[i] is the XOR of the packed values of
   * elements 0 through i, and a null array gives a zero-length result.
   */
  public long[] xorAccumulate(int[] xs) {
    int astate = seed;
    Integer.bitCount(astate);
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    int h = 680925170;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = Integer.reverse(xs[i]);
      Integer.reverse(astate);
      int t = (h >>> (seed & 0x1f)) - (h + h);
      int it = 1;
      // Runs once: it is 1 at the test and 0 inside the body.
      while (it-- > 0) {
        int u = Integer.rotateLeft(astate, t & 0x1f) - (astate - t);
        t = (astate + astate) * 575 - astate * u + u;
      }
      astate ^= seed ^ x;
      for (int j = 0; j < 3; j++) {
        h += astate + h + (h ^ t);
        astate += (t >> (t & 0x1f)) + (t + t) * 945;
      }
      acc ^= (long) (astate ^ Integer.rotateLeft(h, 7) + t) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reads forward and returns an array, closing a piece when bits 1 and 2 of the mix are both
   * clear.
   */
  public String[] splitForward(String s) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680924916;
    int k = swapped ^ 0x289616f4;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      int it = 2;
      while (it-- > 0) {
        if (seed + k <= it) h ^= (astate >> (astate & 0x1f)) - (h ^ h);
        else h += Integer.reverseBytes(h) ^ astate;
      }
      int t = k ^ Integer.reverse(h);
      for (int j = 0; j < 3; j++) {
        h += astate - t ^ h + t;
      }
      astate ^= (astate >> (t & 0x1f)) + ((astate | h) ^ astate & 0x136);
      h ^= (astate ^ h) + (h + t) * 651;
      int u = t - ((h << (h & 0x1f)) - (h ^ t));
      k = u ^ (astate * u ^ (u + astate) * 689);
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 7) ^ astate ^ k) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Backward splitter that closes a piece when bit 2 of the mix is clear.
   */
  public String[] splitReversed(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924863;
    int k = reversed ^ 0x289616bf;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int it = 1;
      // Runs once and replaces h from t, which depends only on seed and k, so the previous h does
      // not carry into this character's h.
      while (it-- > 0) {
        int t = Integer.bitCount(seed) ^ k;
        h = t + t * t;
      }
      k += (k ^ astate) - h * k;
      int u = astate + (astate << (c & 0x1f) ^ astate >>> (astate & 0x1f));
      astate = u + (k * h ^ ((u | u) ^ u & 0x169));
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 6) + k ^ astate) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Backward splitter in which the character feeds k and h directly; a piece closes when bits 1
   * and 2 of the mix are clear.
   */
  public String[] splitReversedB(String s) {
    int astate = seed;
    int reversed = Integer.reverse(astate);
    int h = 680924921;
    int k = reversed ^ 0x289616f9;
    if (s == null) s = "";
    int L = Math.min(s.length(), 0x40);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      k = k + (Integer.reverse(c) ^ h) + (astate + c) * 639;
      h += c;
      // A wrapped product compared as signed ints chooses between advancing astate from k and
      // folding k into h.
      if ((astate + h) * 951 >= h) {
        astate += k;
        k ^= (k | c) ^ k & 0xe4;
      } else {
        h = h & 0x38f ^ (h | k);
      }
      cur = cur.append(c);
      if ((6 & (Integer.rotateLeft(h, 6) - k ^ astate)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Combines two ints. Swapping x and y gives the same starting h, but x alone also feeds k and
   * the shift amount, so the two arguments are not interchangeable in general.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ seed;
    int k = (Integer.reverseBytes(h) ^ 0x2896176d) - (h - x - Integer.rotateLeft(680925037, 13));
    int rotated = Integer.rotateLeft(h, 13);
    int t = (seed | h) ^ h & 0x2c1;
    int shift = x & 0x1f;
    int u = t + (h << shift);
    int v = k ^ k * rotated - (rotated >> shift);
    for (int j = 0; j < 2; j++) {
      // The condition reads only rotated and seed, which do not change in the loop, so both passes
      // take the same branch.
      if (((rotated | seed) ^ rotated & 0x25e) != 19) {
        u += Integer.lowestOneBit(seed) ^ u;
      } else {
        v ^= u >>> (j & 0x1f);
      }
    }
    return u ^ Integer.rotateLeft(rotated, 31) - v;
  }

  /**
   * Scrambles bytes with one output byte per input byte up to 32, folding seed2 into h; the signed
   * byte b enters k through acc * b and enters acc as the shift b & 0x1f in the first branch.
   */
  public byte[] scrambleBytesC(byte[] bs, int seed2) {
    int h = seed2 ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 680924710;
    int k = bits ^ 0x28961626;
    int n = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      acc += (acc | k) ^ acc & 0x25a ^ acc + h;
      k = k + ((Integer.lowestOneBit(seed) ^ k) + ((k | k) ^ k & 0x207))
          ^ (Integer.rotateRight(h, seed & 0x1f) ^ acc * b);
      int shift = h & 0x1f;
      int t;
      // Taken only when the rotated h, read as a signed int, is at most 1; that branch also adds
      // two arithmetic-shifted copies of acc.
      if (Integer.rotateLeft(h, shift) <= 1) {
        t = h - (k >>> shift);
        acc += (acc >> (b & 0x1f)) + (acc >> (t & 0x1f));
      } else {
        t = h - (Integer.lowestOneBit(h) ^ k);
      }
      h = t + (seed + acc + (acc + t) * 695);
      out[i] = (byte) (Integer.rotateLeft(acc, 13) - k ^ h);
    }
    return out;
  }

  /**
   * Reads the first 32 longs in reverse, index n - 1 first, and folds each into int state. With
   * more than 32 elements, everything past index 31 is left out.
   */
  public long checksumLongs(long[] ls) {
    int astate = seed;
    int swapped = Integer.reverseBytes(astate);
    int h = 680925119;
    int k = swapped ^ 0x289617bf;
    int n = (ls == null) ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < n; i++) {
      long value = ls[n - 1 - i];
      k += (k | k) ^ k & 0x88 ^ (h ^ k);
      // value ^ (value >>> 32) folds both halves so the high bits count; 0x0000000100000002 yields
      // 3 after the int cast.
      int t = astate - (k ^ h) ^ (int) (value ^ (value >>> 32));
      int it = 3;
      do {
        // h - seed != h holds exactly when seed is nonzero, so with the default seed every pass
        // takes the first branch.
        if (h - seed != h) h += (h >> (seed & 0x1f)) + (k - seed);
        else k += Integer.reverse(seed) ^ t ^ t + h;
      } while (--it > 0);
      astate = k - h ^ (seed ^ h) ^ t;
    }
    return (long) (Integer.rotateLeft(h, 26) ^ astate ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Renames keys like prefixMapKeys, mixing the key's hash in through reverseBytes(kh) when
   * forming astate.
   */
  public Map<String,String> prefixMapKeysD(Map<String,String> m, String prefix) {
    int astate = seed;
    int h = Integer.bitCount(astate) ^ 0x289616e2;
    Map<String,String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      Integer.rotateRight(h, 2);
      Integer.lowestOneBit(h);
      // Each pass XORs the same value, since neither astate nor the constant changes, so the three
      // passes act as a single XOR.
      for (int j = 0; j < 3; j++) {
        h ^= 680924898 << (astate & 0x1f);
      }
      h += astate ^ Integer.bitCount(680924898);
      int t = Integer.highestOneBit(h) ^ h ^ 0xf445d534;
      astate = t + ((Integer.reverseBytes(kh) ^ h) + Integer.rotateRight(t, h & 0x1f));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(680924898, 8) - h ^ astate),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from |x|, |y| and the low bytes of the
   * mix, then XORs the resulting divisor with further state.
   */
  public long gcdMix(int x, int y) {
    int h = x ^ y ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 680924975;
    int k = bits ^ 0x2896172f;
    for (int j = 0; j < 2; j++) {
      k -= (h >>> (h & 0x1f)) - (h ^ h);
    }
    int t = k ^ (h ^ k);
    int u = h - (Integer.reverse(x) ^ 0x2896172f);
    int v = t + (680924975 << (t & 0x1f));
    for (int j = 0; j < 4; j++) {
      if ((Integer.lowestOneBit(acc) ^ u) == u) {
        acc = (acc & 0x2db ^ (acc | v)) + (Integer.reverse(v) ^ v);
      } else {
        u = seed ^ acc ^ (Integer.highestOneBit(j) ^ acc);
      }
    }
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding at
    // least 1 keeps both operands nonzero, so the loop ends with p at least 1; p = 6, q = 8 gives
    // 2.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm: p ends as the greatest common divisor
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix also flips the
    // upper 32 bits of the divisor.
    return p ^ (u ^ Integer.rotateLeft(acc, 26) + v);
  }

  /**
   * Builds up to 64 packed longs, with count clamped to 0..64 as in longList; back runs from n - 1
   * down to 0 and is read only by case 0 of the switch.
   */
  public List<Long> longListReversed(int count) {
    int h = seed ^ count;
    int reversed = Integer.reverse(h);
    int acc = 680924561;
    int k = reversed ^ 0x28961591;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int t = k * h;
      int u = k ^ t - t;
      acc = acc + (h - k + acc * acc) - (u * seed ^ h - u);
      h += u + u;
      // Parses as (h - u) & 3, choosing one of four updates.
      switch (h - u & 3) {
        case 0 -> acc = ((u | back) ^ u & 0x1c0) + ((h | seed) ^ h & 0x337);
        case 1 -> acc = acc - u ^ h >> (h & 0x1f);
        case 2 -> h ^= (h | seed) ^ h & 0x7a ^ (u ^ acc);
        default -> h += acc - seed;
      }
      k = u - (acc << (seed & 0x1f));
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - k ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by m / (|h| + 1), where m runs from 1 to 128 and h comes
   * from the mix. The mix reads nothing from ds, so each factor depends only on seed and position.
   */
  public double[] scaleDoubles(double[] ds) {
    int astate = seed;
    int h = Integer.reverse(astate) ^ 0x2896191e;
    int n = (ds == null) ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(ds[i]);
      int t = h ^ (astate ^ h ^ (astate + h) * 395);
      int it = 1;
      while (it-- > 0) {
        t = (t + 680925470) * 303 + ((astate | astate) ^ astate & 0x157);
        astate -= astate >>> 30;
      }
      astate ^= Integer.rotateLeft(astate, 30);
      h = 680925470 - t + (astate >>> (astate & 0x1f));
      // The denominator is at least 1, so it is never zero, and casting h to double before abs
      // keeps Integer.MIN_VALUE positive; NaN and infinite inputs follow ordinary IEEE arithmetic.
      out[i] = ds[i] * (((Integer.rotateLeft(680925470, 17) - h ^ astate) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same scaling form as scaleDoubles, but the low 32 bits of each double's bit pattern
   * feed the mix, so each factor depends on the value as well as the position.
   */
  public double[] scaleDoublesB(double[] ds) {
    int astate = seed;
    Integer.reverseBytes(astate);
    int n = (ds == null) ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    int h = 680924592;
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE pattern; 1.0, whose pattern is
      // 0x3FF0000000000000, gives 0.
      int lowBits = (int) Double.doubleToLongBits(ds[i]);
      int t = h ^ astate;
      if ((t ^ h) > lowBits) {
        t += t * lowBits + (Integer.reverse(h) ^ astate);
        astate ^= Integer.bitCount(lowBits) ^ h;
      } else {
        astate -= t;
      }
      int u = h + (h ^ h ^ ((astate | h) ^ astate & 0xa));
      for (int j = 0; j < 4; j++) {
        if (((t | astate) ^ t & 0x1cc) == 8) {
          astate = Integer.rotateRight(astate, u & 0x1f);
        } else {
          astate ^= u << (astate & 0x1f) ^ Integer.rotateLeft(astate, u & 0x1f);
        }
      }
      int v = t + ((u | lowBits) ^ u & 0x36d);
      h = u - (Integer.lowestOneBit(lowBits) ^ v ^ (u + u) * 713);
      out[i] = ds[i] * (((Integer.rotateLeft(h, 31) ^ astate ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one int; x enters only through astate, which feeds this
   * element's output and the next element's t and u.
   */
  public int[] transformInts(int[] xs) {
    int astate = seed;
    int h = 0x2896181f ^ Integer.reverseBytes(astate);
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = h ^ astate;
      int u = astate ^ seed;
      // Case 0 leaves t as h ^ astate; h changes only in case 2, so after cases 0, 1 and 3 the
      // next element starts from the same h.
      switch (h * seed & 3) {
        case 0 -> { }
        case 1 -> t = u - h;
        case 2 -> h ^= t - seed + (h >> (u & 0x1f));
        case 3 -> t += u >> (seed & 0x1f);
        default -> t -= t * h;
      }
      astate = (h ^ x) + Integer.rotateLeft(t, t & 0x1f);
      out[i] = Integer.rotateLeft(t, 5) ^ astate ^ h;
    }
    return out;
  }
}
