/*
 * Deterministic mixing over ints, longs, doubles, bytes, strings, string maps and int grids, built
 * from shifts, rotations, multiplications and xors on a few int registers. Each method starts its
 * registers from the seed field and fixed constants, walks its input once in a fixed order, and
 * folds each element into registers that carry over to the next element, so every output depends
 * on the elements before it. Loops cap their input at 16, 32 or 64 elements. No method writes any
 * field, so calls share only the value of seed read at each call. Map methods keep input order
 * through LinkedHashMap and append a hex suffix to each key.
 */
package app.hash109;

import hashing20.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing routines, all driven by the seed field.
public final class HashMixer8 {
  /**
   * Every method reads this and several re-read it inside their loops; it is public and mutable,
   * so reassigning it changes the output of every later call with the same arguments.
   */
  public int seed = 221846;
  /**
   * The salt parameters of rekeyMapWithHash and rekeyMapCounted shadow this field, so inside those
   * methods salt names the argument.
   */
  public final long salt = 884855550L;

  /**
   * Rewrites each key as prefix + key text + hex suffix and copies the value as text; null keys
   * and values become "null" through String.valueOf. Registers carry across entries, so a key's
   * suffix depends on every entry before it, and the same entries in another order give different
   * keys. If two new keys are equal, the later put replaces the value but keeps the first
   * position. Null input returns an empty map; a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = (Integer.bitCount(a) ^ 0x34bdd6b0);
    int c = 884856496;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int y;
      // An unsigned shift compared with a signed hash: with the default seed, seed & 31 is 22 and
      // on the first entry a >>> 22 is 0, so the first branch runs only when the key's hashCode is
      // negative.
      if (a >>> (seed & 31) > h) {
        y = Integer.bitCount(seed) ^ a ^ ((a | seed) ^ (a & 0x000003d6));
        c = c + (y + ((a + a) * 443 + (b * h)));
      } else {
        b = b + (c >>> (a & 31));
      }
      int z;
      // The low two bits of b + h pick one of four updates; default takes value 3.
      switch ((b + h) & 3) {
        case 0:
          b = b ^ (b + b);
          break;
        case 1:
          z = a * c;
          a = a - (z - (c - a));
          break;
        case 2:
          z = Integer.reverse(b) ^ b;
          z = c - h + z;
          b = b ^ z;
          break;
        default:
          b = Integer.lowestOneBit(c) ^ a;
          break;
      }
      a = a - (seed + c) + ((c << (b & 31)) - (c >>> (h & 31)));
      b = b - ((a + b) ^ ((h + a) * 417));
      // toHexString renders the int as unsigned lowercase hex with no leading zeros, so suffixes
      // run from 1 to 8 characters.
      String key = prefix + k + Integer.toHexString((Integer.rotateLeft(c, 4) - b) ^ a);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 14 buckets, adding a weight of 1 to 4 per character, so
   * the bucket total lies between n and 4n. Null or empty text returns 14 zeros.
   */
  public int[] charHistogram(String text) {
    int a = seed;
    Integer.reverseBytes(a);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] hist = new int[14];
    int b = 884855798;
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      if ((b + b) * 119 != a) {
        a = a - (seed ^ b);
      } else {
        b = b + (b >> (b & 31));
      }
      // Only modes 2 and 3 rotate a by the character's low five bits, so the character's value
      // enters a only on those steps.
      int mode = (seed + a) * 397 & 3;
      if (mode != 0 && mode != 1) {
        a = a + Integer.rotateLeft(a, ch & 31);
      }
      int z = ((b | a) ^ (b & 0x00000280)) + Integer.rotateRight(a, a & 31);
      int m = b - (a ^ b);
      a = (m | z) ^ (m & 0x000003dc) ^ (z + m) * 977;
      b = m - Integer.rotateRight(z, ch & 31);
      int h = Integer.rotateLeft(b, 29) ^ a ^ z;
      // Clearing the sign bit keeps the remainder in 0..13; a negative h would otherwise give a
      // negative index. For example h = -1 becomes 2147483647, and 2147483647 % 14 is 1.
      hist[(h & 0x7fffffff) % hist.length] += (z & 0x00000003) + 1;
    }
    return hist;
  }

  /**
   * Appends prefix, key text and a hex suffix to each key. The registers use no part of the key,
   * so the suffix for the i-th entry depends only on seed and i, and is the same for any map with
   * the same entry count.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = (Integer.reverseBytes(a) ^ 0x34bdd432);
    int c = 884855858;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int y = b + (((b | b) ^ (b & 0x000000f2)) - (b + a) * 285);
      b = (y ^ (c >> (y & 31))) + ((Integer.bitCount(a) ^ c) + ((c | c) ^ (c & 0x000001f0)));
      int z = c + b;
      c = c - (z + z * 695);
      a = a + (c ^ a);
      int i = 3;
      // The post-decrement runs the body three times, with i equal to 2, 1 and 0 inside it.
      while (i-- > 0) {
        if ((b ^ i) > a) {
          c = c - (c + a);
        } else {
          c = b ^ c ^ Integer.bitCount(c);
        }
      }
      String key = prefix + k + Integer.toHexString((Integer.rotateLeft(c, 13) + b) ^ a);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last position among the first 32 where the mixed value z equals target, or -1 if
   * none does or nums is null. The registers start from seed xor target, so changing target
   * changes the whole chain, not just the comparison.
   */
  public int findHashIndex(int[] nums, int target) {
    int a = seed;
    int b = a ^ target;
    int c = (Integer.bitCount(b));
    int d = 884855834;
    c = c ^ 0x34bdd41a;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int h = nums[i];
      // a is reset to seed every step, so only b, c and d carry state between positions.
      a = seed;
      int y = d + (b - a);
      int z = b - (y ^ c);
      b = z + (y * z ^ y * y);
      d = (y & 0x00000354) ^ (a | y) ^ (y + y) * 15;
      c = c + (d * b + b * b);
      Integer.highestOneBit(d);
      Integer.highestOneBit(seed);
      int j = 0;
      // c and b stay fixed in this loop, so d drops by 4 * (c + b) with int wraparound.
      while (j < 4) { d = d - (c + b); j++; }
      z = Integer.rotateLeft(d, 10) ^ b ^ c;
      // A later match overwrites idx, so the last match wins rather than the first.
      if (z == target) idx = i;
    }
    return idx;
  }

  /**
   * Folds up to 32 longs into one long, walking the used range backwards: for a 40-element array,
   * elements 31 down to 0 are read, in that order.
   */
  public long mixLongs(long[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x34bdd4aa;
    int c = 884855978;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folding the high half into the low half lets all 64 bits of v reach the 32-bit registers.
      int t = c ^ (((int) (v ^ (v >>> 32)) | a) ^ (a & 0x000002ee));
      int u = b - (a * t ^ (b - seed));
      switch (Integer.rotateLeft(a, t & 31) & 3) {
        case 0:
          t = t + ((t + t) * 995 + (u >>> (a & 31)));
          break;
        case 1:
          a = a + t;
          break;
        case 2:
          u = u + (t - seed + (t + u) * 207);
          break;
        default:
          u = u - ((Integer.lowestOneBit(seed) ^ u) + (a - u));
          break;
      }
      a = a + (t * t - (a ^ Integer.highestOneBit(seed)));
      // a ^ a is zero, so b simply takes u.
      b = u - (a ^ a);
      c = t - ((t | a) ^ (t & 0x000001fb));
      int j = 0;
      while (j < 3) {
        if ((c ^ a) > a) {
          a += seed;
        } else {
          b = b + (c - j - (a + a) * 951);
        }
        j++;
      }
    }
    // The high word is rotateLeft(c, 29) ^ a ^ b and the low word is c; masking with 0xffffffffL
    // stops c's sign bit from flipping the high word during the xor.
    return ((long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32)
        ^ (c & 0xffffffffL);
  }

  /**
   * Counts the first 32 words under keys made of the trimmed word plus a hex suffix; a null word
   * counts as empty with hash 0. The suffix depends on running state, so the same word can be
   * counted under several keys.
   */
  public Map<String, Integer> countHashedStrings(String[] words) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x34bdd611;
    int c = 884856337;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();
      if (a >>> (seed & 31) <= h) {
        c += Integer.rotateLeft(c, b & 31);
        b ^= (seed + a);
      } else {
        a = (a + seed) * 173;
      }
      a ^= b ^ c ^ (b + a) * 345;
      b = (c << (seed & 31)) - (c * c);
      c = ((b | h) ^ (b & 0x00000332));
      // Masking with 31 gives suffixes "0" to "1f"; a value of 26 turns "cat" into "cat1a".
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) ^ a ^ b) & 31);
      Integer prev = out.get(key);
      // The first occurrence stores 1, each later one increments the stored count.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * The chain starts from a new MixHasher4's mixInt of the value, xored with seed, then runs two
   * fixed rounds before the final combination.
   */
  public int scramble(int value) {
    int a = seed;
    int b = (new MixHasher4()).mixInt(value) ^ a;
    int c = 884855683;
    int d = Integer.reverseBytes(b) ^ 0x34bdd383;
    int i = 2;
    do {
      c -= (c >> (d & 31));
      b = b ^ ((seed * d) + (d + i) * 541);
    } while (--i > 0);
    int z = (c ^ b) - c * d + (d * b - ((d | d) ^ (d & 0x000002ea)));
    int y = b ^ Integer.rotateLeft(b ^ z ^ ((b | z) ^ (b & 0x0000021c)) ^ z, 21);
    return y ^ d;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from the caller's hash xored with
   * seed. For null or empty input the loop is skipped and the result comes from the initial
   * registers, so it still varies with hash and seed.
   */
  public int hashStringWithSeed(String input, int hash) {
    int b = (hash ^ seed);
    int c = 884856404;
    int d = Integer.reverseBytes(b) ^ 0x34bdd654;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    int i = 0;
    while (i < n) {
      char ch = input.charAt((n - 1 - i));
      int t = (d | d);
      // b - b is zero, so b is rebuilt from d alone each step and earlier b values reach the
      // result only through c and d.
      b = (b - b) ^ ((d & 0x00000024) ^ t);
      int sh = d & 31;
      int a = seed;
      c = (c ^ ((b >>> sh) + (b ^ b))) - (d - a - ((b | a) ^ (b & 0x00000094)))
          - ((b | ch) ^ (b & 0x00000315) ^ (d - d));
      // Values 2 and 3 both fall into the default branch.
      int key = (t ^ (d & 0x0000003e)) & 3;
      switch (key) {
        case 0:
          b += (c ^ d) + (d + b) * 951;
          break;
        case 1:
          c += (ch + b) ^ (d - a);
          break;
        default:
          c += Integer.rotateRight(c, sh) - (c + b);
          break;
      }
      // The sign of b decides whether d or c takes the next update.
      if (b > 0) {
        d = d ^ ((b | c) ^ (b & 0x000002c9));
      } else {
        c = c ^ (((d | c) ^ (d & 0x000002d7)) - (c + c) * 355);
      }
      i++;
    }
    return (Integer.rotateLeft(c, 13) + d) ^ b;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks, closing a chunk after a character when
   * bit 1 of gate is clear. Joining the result gives back the first 64 characters, and no chunk is
   * empty because each close follows an append. Null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int a = seed;
    int b = (Integer.reverse(a) ^ 0x34bdd583);
    int c = 884856195;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      switch ((a * seed) & 3) {
        case 0:
          c = c + (ch ^ c);
          break;
        case 1:
          b = b + Integer.rotateLeft(c, a & 31);
          break;
        default:
          c = (Integer.reverse(c) ^ a) - (Integer.lowestOneBit(c) ^ a);
          break;
      }
      c = c - (Integer.rotateLeft(c, c & 31) - (b * b));
      b = b ^ ((c + a) * 955 ^ (c * b));
      a += (seed * c + Integer.rotateRight(a, c & 31));
      sb = sb.append(ch);
      int gate = Integer.rotateLeft(c, 16);
      gate = gate - b;
      gate = a ^ gate;
      if ((gate & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing characters that no gate closed.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Emits one int per input among the first 32; registers carry across positions, so out[i]
   * depends on nums[0] through nums[i].
   */
  public int[] mixIntArray(int[] nums) {
    int a = seed;
    int b = Integer.reverseBytes(a);
    int c = 884856101;
    b = b ^ 0x34bdd525;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int j = 2;
      // Two rounds in which a takes in v and b takes in c.
      while (j > 0) { a = a - ((b | v) ^ (b & 0x0000011d)); b = b + ((c << (b & 31)) ^ (a + c)); j--; }
      int y = c + ((a ^ seed) + (c ^ seed));
      c = y + ((b & 0x0000002e) ^ (seed | b) ^ (y + v));
      b = (a << (v & 31)) ^ (c + c);
      out[i] = Integer.rotateLeft(c, 16) ^ a ^ b;
    }
    return out;
  }

  /**
   * Mixes up to 32 ints, then orders the results by insertion sort, ascending or descending.
   */
  public int[] mixAndSort(int[] nums, boolean ascending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x34bdd645;
    int c = 884856389;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int u = b ^ (Integer.rotateLeft(b, c & 31) ^ (seed + b) * 439);
      // Under wrapping arithmetic a - (a - u) equals u, so a takes u.
      a = a - (a - u);
      int j = 0;
      while (j < 4) {
        int w = c - (((u | u) ^ (u & 0x000001c4)) - c * seed);
        c = w + (seed + u - (w + u) * 459);
        j++;
      }
      c = c ^ (Integer.highestOneBit(u) ^ u ^ (u ^ u));
      j = 0;
      while (j < 3) { c = c - (((u | c) ^ (u & 0x00000271)) - (a + a) * 245); j++; }
      // v first enters here, after c is finished, so it reaches the output through z and b only.
      int z = (u ^ v) - ((c | c) ^ (c & 0x00000224));
      b = z + (z + z - (seed + z) * 177);
      out[i] = Integer.rotateLeft(c, 20) ^ a ^ b;
    }
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparison leaves equal values in their original order; ascending turns [3, 1, 2]
      // into [1, 2, 3].
      while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Combines two ints through a single sign-dependent branch and no loop.
   */
  public int mixPair(int p, int q) {
    int a = seed;
    int b = p ^ q ^ a;
    int c = Integer.reverseBytes(b) ^ 0x34bdd58a;
    // d comes from a constant rotated by seed's low five bits and shifted by b's, then xored with
    // the same mask constant as c.
    int d = 0x34bdd58a ^ (Integer.rotateRight(884856202, a & 31) ^ (884856202 << (b & 31)));
    if (((d | p) ^ (d & 0x00000244)) >= d) {
      b = c << (p & 31);
      c = c - (Integer.rotateLeft(b, b & 31) + (c >> (d & 31)));
    } else {
      d = d - (d >> (a & 31));
    }
    int e = Integer.rotateLeft(b, d & 31) + ((c & 0x000002c7) ^ (c | p));
    int f = b ^ Integer.bitCount(d);
    int out = Integer.rotateLeft(p + f, 8) - e;
    out = out ^ f;
    return out;
  }

  /**
   * Mixes one int with seed through one conditional rewrite of b and a short rotation tail.
   */
  public int mixValue(int n) {
    int a = seed;
    int b = (a ^ n);
    int d = (Integer.bitCount(b) ^ 0x34bdd4ec) - (0x34bdd4ec ^ b);
    int c = 884856044;
    // For n = 0 this makes c zero, so c then equals a + b.
    c = (c * n);
    // Clearing bits never raises the value, so this holds exactly when b & 0x3c6 is zero: b = 1
    // takes the branch, b = 2 does not.
    if ((b ^ (b & 0x000003c6)) >= b) {
      // b - b is zero, so b becomes d with bits 0x233 cleared.
      b = (d ^ (d & 0x00000233)) - (b - b);
    }
    c = c + (a + b);
    int i = 2;
    int y;
    do {
      y = Integer.rotateLeft(c, i & 31);
    } while (--i > 0);
    int out = Integer.rotateLeft(c, 3) - (y - (c + y) * 353);
    return out ^ b;
  }

  /**
   * Turns the first 32 bytes into as many bytes, with key mixed into the starting registers
   * through a bit count.
   */
  public byte[] mixBytes(byte[] src, int key) {
    int a = seed;
    int b = (Integer.bitCount(a ^ key));
    int c = 884855651;
    b = b ^ 0x34bdd363;
    int n = src == null ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes widen with sign extension, so 0x80 becomes -128 while ch & 31 still takes its low
      // five bits.
      int ch = src[i];
      int t = 0x34bdd363 | ch;
      int u = b ^ (t ^ 0x63 ^ (b << (ch & 31)));
      Integer.rotateLeft(u + c + (u - a), u & 31);
      int w = (u ^ u) - (ch + c);
      b = u - (w * c + (a ^ w));
      int j = 2;
      while (j > 0) {
        w = w + (t ^ 0x00000321);
        b = b - (Integer.lowestOneBit(w) ^ 0x34bdd363 ^ (a + c) * 661);
        j--;
      }
      // The cast keeps only the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(c, 30) ^ w ^ b);
    }
    return out;
  }

  /**
   * Same counting scheme as countHashedStrings, with different register updates and a rotation of
   * 22 for the suffix.
   */
  public Map<String, Integer> countSeededTokens(String[] tokens) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 884855676;
    b = b ^ 0x34bdd37c;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = t == null ? 0 : t.hashCode();
      int j = 0;
      while (j < 3) { if ((a + c) * 145 >= c) { b = b - (a - c); } else { b = b + (a - a); } j++; }
      b = b - (c ^ c);
      int z = (b | a);
      c = c ^ ((h + a) * 851 - ((b & 0x00000166) ^ z));
      a = a ^ (((b & 0x000000b4) ^ z) + (b - a));
      // The suffix again runs from "0" to "1f" because of the mask with 31.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString(((Integer.rotateLeft(c, 22) - b) ^ a) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Maps the first 64 characters, read from last to first, to as many output characters, so the
   * output is the same length as the used input.
   */
  public String encodeToPrintable(String input) {
    int a = seed;
    int b = (Integer.bitCount(a) ^ 0x34bdd5f3);
    int c = 884856307;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int t = a;
      t += (c - c);
      int k = 0;
      while (k < 2) { t = t ^ (c + t - (c ^ c)); c = (c ^ (((t + b) * 249) - (t - b))); k++; }
      int low = Integer.lowestOneBit(c) ^ b;
      a = (t << (b & 31)) ^ (b * low);
      int sh = ch & 31;
      c = (low >> sh) ^ (a << sh);
      int key = ((c | seed) ^ (c & 0x000001dd)) & 3;
      switch (key) {
        case 0:
          b = b + ((c | c) ^ (c & 0x00000165) ^ (c + c));
          break;
        case 1:
          b = b + (b + c);
          break;
        case 2:
          a = a + (b - seed);
          break;
        default:
          a = a + (Integer.rotateLeft(b, sh) ^ Integer.rotateRight(a, c & 31));
          break;
      }
      int outCh = (Integer.rotateLeft(c, 12) - b) ^ a;
      // The low six bits give 0..63 and adding 32 gives 32..95, so 0 becomes a space and 63 an
      // underscore.
      outCh = (outCh & 0x3f) + 32;
      out.append((char) outCh);
    }
    return out.toString();
  }

  /**
   * Visits at most 16 rows and 16 cells per row in row-major order, skipping null rows; each row
   * uses its own length, so ragged grids work. Packs the result like mixLongs, with c in the low
   * word.
   */
  public long hashMatrix(int[][] grid) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 884855574;
    b = b ^ 0x34bdd316;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    int i = 0;
    while (i < rows) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int j = 0;
        for (; j < cols; j++) {
          int v = grid[i][j];
          int k = 0;
          // Four rounds per cell before the cell's value is used.
          while (k < 4) {
            if ((b + seed) * 343 <= b) {
              c = c + (c - b);
            } else {
              b = b ^ (b - seed - Integer.rotateLeft(c, k & 31));
            }
            k++;
          }
          int r = Integer.rotateRight(b, v & 31);
          int sh = a & 31;
          c = r + (b >>> sh);
          a = a + Integer.rotateLeft(c, sh) - Integer.rotateRight(c, b & 31);
        }
      }
      i++;
    }
    return ((long) (Integer.rotateLeft(c, 27) ^ a ^ b) << 32)
        ^ (c & 0xffffffffL);
  }

  /**
   * Returns running sums: out[i] is the total of the first i + 1 per-element addends, and long
   * addition wraps on overflow.
   */
  public long[] mixToLongs(int[] nums) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x34bdd55a;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = b ^ (Integer.rotateLeft(a, seed & 31) ^ (b >>> (seed & 31)));
      int u = a - (1153506164 + (0x34bdd55a ^ t));
      int j = 2;
      while (j > 0) {
        // The subtraction can wrap, so the signed comparison is on the wrapped difference.
        if (t - 884856154 < 31) {
          u = u - 884856154;
        } else {
          u = u - (Integer.reverse(seed) ^ t);
        }
        j--;
      }
      b = ((Integer.reverse(t) ^ u) - (0x34bdd55a ^ u)) ^ (u - v);
      a = u + ((u >>> 26) + (Integer.reverseBytes(seed) ^ 0x34bdd55a));
      // The low word of each addend is always the constant 884856154 masked to 32 bits, so only
      // the high word varies with the data.
      acc = acc + (((long) (Integer.rotateLeft(884856154, 28) ^ a ^ b) << 32) ^ (884856154 & 0xffffffffL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 doubles by (m + 1) / (|b| + 1), with m from 0 to 127, so the
   * factor lies in (0, 128]. The low 32 bits of each IEEE bit pattern drive the registers. NaN
   * stays NaN, zero stays zero, and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 884855787;
    b = b ^ 0x34bdd3eb;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(arr[i]);
      int lo = (int) bits;
      int u = b + ((seed + c) * 101 - (Integer.lowestOneBit(lo) ^ c));
      int s = a + lo;
      int k = (s * 29);
      int mode = k & 3;
      switch (mode) {
        case 0:
          a = a * c - (u + lo) * 839;
          break;
        case 1:
          a = a + (seed ^ u) + (u << (a & 31));
          break;
        case 2:
          a = (a << (a & 31)) - Integer.rotateRight(a, lo & 31);
          break;
        default:
          a = a ^ (s * 675 ^ (Integer.lowestOneBit(a) ^ c));
          break;
      }
      int temp = a | a;
      int w = u - (a & 0x0000028d ^ temp);
      int top = c + ((c + lo) * 117 + ((c | c) ^ (c & 0x0000037a)));
      c = top ^ ((temp ^ (a & 0x000000c5)) - ((top | w) ^ (top & 0x000001c7)));
      int[] pack = {w >>> (lo & 31), w * w, (seed + w) * 285, a + a};
      // Each pass overwrites a, so a ends as reverseBytes(pack[3]) ^ w, and pack[3] used the value
      // of a from before the loop.
      for (int idx : pack) {
        a = Integer.reverseBytes(idx) ^ w;
      }
      b = w + (a - a);
      // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding 1.0 keeps the
      // divisor at least 1. For b = 3 and a mask result of 7, the factor is 8 / 4 = 2, so 1.5
      // becomes 3.0.
      double d = (Math.abs((double) b) + 1.0);
      out[i] = arr[i] * ((0x7f & ((Integer.rotateLeft(c, 8) - b) ^ a)) + 1.0) / d;
    }
    return out;
  }

  /**
   * Builds keys as salt + key text + hex suffix, with the key's hashCode feeding every register
   * update.
   */
  public Map<String, String> rekeyMapWithHash(Map<String, String> input, String salt) {
    int a = seed;
    int b = (Integer.reverseBytes(a) ^ 0x34bdd3d8);
    int c = 884855768;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (salt == null) salt = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int d = (c & 0x000002ea) ^ (seed | c);
      b = b - ((b >>> (b & 31)) - (a + h));
      int j = 3;
      // Three rounds, each feeding d into a and a back into d.
      while (j-- > 0) {
        d = d ^ (((b | a) ^ (b & 0x00000314)) + (a + b));
        a = a - ((Integer.reverse(d) ^ a) + (b << (b & 31)));
      }
      int k31 = Integer.rotateRight(a, b & 31) & 3;
      switch (k31) {
        case 0:
          b = b + ((seed | d) ^ (d & 0x0000039a)) + (a << (h & 31));
          break;
        case 1:
          d = d ^ (a - seed + (a >>> (a & 31)));
          break;
        case 2:
          a = a + d + Integer.rotateRight(d, seed & 31);
          break;
        case 3:
          d ^= Integer.rotateRight(d, a & 31);
          break;
        default:
          a = a - ((Integer.reverseBytes(a) ^ d) - a * h);
          break;
      }
      // The key hash h enters again here, so keys with equal text but different earlier entries
      // still differ only through carried state.
      int y = d ^ ((b ^ d) + a * h);
      a = a ^ ((y + y) * 615);
      c = y ^ (h + y - (a << (a & 31)));
      String key = (salt + k) + Integer.toHexString((Integer.rotateLeft(c, 21) + b) ^ a);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Running sums like mixToLongs, but each addend's low word is the evolving c.
   */
  public long[] accumulateLongs(int[] nums) {
    int a = seed;
    int b = Integer.reverse(a);
    int c = 884856219;
    b = b ^ 0x34bdd59b;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      a = a - (Integer.reverse(b) ^ b);
      int j = 0;
      int c2 = (b ^ Integer.reverseBytes(b)) - (c - c);
      // The body runs once, with j equal to 0.
      while (j < 1) {
        if ((b ^ seed) >= c2) {
          c2 = c2 + (Integer.rotateLeft(b, a & 31) - (b - b));
        } else {
          c2 = c2 - (a - a);
        }
        j++;
      }
      int diff = b - c2;
      // The branch compares b - c2 with c2 after wraparound.
      if (diff <= c2) {
        c2 = c2 ^ ((c2 + a) * 573);
        b = b + (Integer.rotateLeft(b, b & 31) ^ seed * c2);
      } else {
        b = b - (diff - (Integer.highestOneBit(c2) ^ a));
      }
      c = Integer.rotateLeft(b, c2 & 31) ^ c2;
      acc = acc + (((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last position among the first 32 where z equals target, or -1.
   */
  public int findMatchIndex(int[] nums, int target) {
    int a = seed;
    int b = a ^ target;
    int c = (Integer.reverse(b)) ^ 0x34bdd4f6;
    int d = 884856054;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int e = Integer.rotateLeft(c, seed & 31) + (d >> (b & 31));
      c = c + (e * e);
      switch ((b - seed) & 3) {
        case 0:
          b = b - (Integer.highestOneBit(c) ^ c);
          break;
        case 1:
          b = b ^ e;
          b = b + (e >> (e & 31));
          break;
        case 2:
          b = b + (Integer.reverse(seed) ^ b);
          break;
        default:
          e = e - (seed ^ e);
          break;
      }
      // The shift by seed & 31 clears the low bits of d; with the default seed that is 22 bits.
      d = (e + (b - c + (Integer.bitCount(seed) ^ b))) << (seed & 31);
      int z = Integer.rotateLeft(d, 7) ^ b;
      z = z ^ c;
      if (z == target) idx = i;
    }
    return idx;
  }

  /**
   * Same keying shape as rekeyMapWithHash: salt + key text + a hex suffix from registers carried
   * across entries.
   */
  public Map<String, String> rekeyMapCounted(Map<String, String> input, String salt) {
    int a = seed;
    Integer.bitCount(a);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (salt == null) salt = "";
    int c = 884855766;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      a = a ^ ((seed | a) ^ (a & 0x0000008d) ^ (a >>> (seed & 31)));
      c = c - ((h + a) * 233);
      int d = a + a;
      int i = 2;
      // The do-while runs twice, with i equal to 2 then 1.
      do {
        c = c + Integer.rotateLeft(d, a & 31);
        a = a + (d ^ d ^ (seed + a));
      } while (--i > 0);
      int m = d + ((c | a) ^ (c & 0x0000024b));
      i = 0;
      while (i < 2) {
        if ((a + a) * 357 != c) {
          m = m + (((a | m) ^ (a & 0x00000137)) + (m - seed));
        } else {
          a = a ^ (a * a);
        }
        i++;
      }
      String key = (salt + k) + Integer.toHexString((Integer.rotateLeft(c, 20) - m) ^ a);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Takes the gcd of two adjusted magnitudes and xors it with a mix of p, q and seed.
   */
  public long gcdMix(int p, int q) {
    int a = seed;
    int b = p ^ q ^ a;
    int c = Integer.reverse(b) ^ 0x34bdd4a6;
    int d;
    if ((a + 884855974) * 995 <= 884855974) {
      b = b + ((c | p) ^ (c & 0x00000345));
      d = 884855974 - b * c;
    } else {
      d = (c | p) ^ (c & 0x000003e3);
    }
    int e = b + ((b + b) * 837 ^ (Integer.bitCount(d) ^ d));
    int f = d ^ ((Integer.lowestOneBit(p) ^ e) + (e + e) * 401);
    int g = c ^ (c * f + Integer.rotateLeft(f, c & 31));
    // Widening before Math.abs gives 2147483648 for Integer.MIN_VALUE, and adding at least 1 makes
    // x and y positive, so the Euclid loop starts with a nonzero divisor and ends.
    long x = Math.abs((long) p) + (e & 0xff) + 1L;
    long y = Math.abs((long) q) + (f & 0xff) + 1L;
    // Euclid's algorithm: 12 and 18 go to (18, 12), (12, 6), (6, 0), leaving x = 6.
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is sign-extended when xored with the long, so a negative mix also sets
    // the high 32 bits.
    return x ^ (e ^ (Integer.rotateLeft(f, 2) + g));
  }

  /**
   * Like splitChunks but reads the first 64 characters from last to first, closes on bit 0, and
   * returns a List; joining the pieces gives those characters reversed.
   */
  public List<String> splitTokens(String input) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 884855627;
    b = b ^ 0x34bdd34b;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int t = a;
      t += (c ^ Integer.reverse(ch));
      if ((c ^ seed) <= t) {
        int u = b ^ (seed ^ t);
        b = u ^ ((Integer.reverse(c) ^ u) + (c >> (t & 31)));
      } else {
        b = b - (t - t);
      }
      int w = (t + t) * 173 - (c ^ b);
      a = t - (seed + b) * 365;
      c = w - (b + b + (b + a) * 269);
      cur = cur.append(ch);
      int kk = Integer.rotateLeft(c, 6) ^ a ^ b;
      if ((kk & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int through three xor-shift steps on c, then folds in w and z.
   */
  public int mixShift(int value) {
    int a = seed;
    int x = a ^ value;
    Integer.bitCount(x);
    int b = Integer.bitCount(value) ^ x;
    int z = x + (1769711884 - (b ^ value));
    int c = 884855942;
    int u = b - (b - value - (Integer.reverseBytes(value) ^ 0x34bdd486));
    int w = u + (z * z ^ (u >>> (a & 31)));
    int[] ops = {
      Integer.rotateLeft(884855942, a & 31),
      Integer.reverse(seed) ^ z,
      884855814
    };
    // Each step is c ^= c << (op & 31); an op whose low five bits are zero clears c to 0.
    for (int op : ops) {
      c = (c << (op & 31)) ^ c;
    }
    return (Integer.rotateLeft(c, 25) - w) ^ z;
  }

  /**
   * acc is a one-element array used as a mutable cell for the running state.
   */
  public int[] mixPairs(int[] nums) {
    int a = seed;
    Integer.bitCount(a);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    int[] acc = {884855575};
    int idx = 0;
    while (idx < n) {
      int[] local = new int[2];
      int v = nums[idx];
      int t = (acc[0] * a) - ((a | seed) ^ (a & 0x0000030a));
      a = (a - (t - t + (t >>> (a & 31))));
      // acc[0] loses (a + seed) * acc[0] under int wraparound.
      acc[0] -= a * acc[0] + acc[0] * seed;
      local[0] = (v + acc[0]);
      local[1] = t - seed;
      int p = 0;
      while (p < 2) {
        // Folds both local slots, the value-bearing one and the t-derived one, into t.
        t = t ^ (((local[p] | acc[0]) ^ (acc[0] & 0x0000031d)) + (a - acc[0]));
        p++;
      }
      out[idx] = (Integer.rotateLeft(acc[0], 11) + t) ^ a;
      idx++;
    }
    return out;
  }

  /**
   * Running totals like accumulateLongs, with c in each addend's low word.
   */
  public long[] accumulateMix(int[] nums) {
    int a = seed;
    int b = Integer.reverseBytes(a);
    int c = 884856243;
    b = b ^ 0x34bdd5b3;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int u = (a ^ Integer.rotateRight(b, a & 31));
      int j = 2;
      // Two rounds feeding v into u and u into c.
      while (j > 0) {
        u = (u ^ c) + (b + v);
        c = c ^ (u ^ c ^ (c >> (b & 31)));
        j--;
      }
      b = b ^ ((b << (seed & 31)) + (b + c));
      int w = u - u * b;
      // w - w is zero, so a becomes c >>> (b & 31).
      a = w - w + (c >>> (b & 31));
      total += ((long) ((Integer.rotateLeft(c, 17) - b) ^ a) << 32) ^ (c & 0xffffffffL);
      out[i] = total;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters front to back, starting from nonce xored with seed.
   */
  public int hashStringMix(String input, int nonce) {
    int a = seed;
    int b = (nonce ^ a);
    int c = 884856125;
    int d = Integer.reverse(b) ^ 0x34bdd53d;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int u = b ^ (seed * c ^ (Integer.reverse(ch) ^ b));
      d = (u - u + ((ch | c) ^ (c & 0x000002d7)));
      int j = 2;
      while (j > 0) {
        // Runs twice, with j equal to 2 then 1, comparing the rotated u with j.
        if (Integer.rotateRight(u, u & 31) > j) {
          c = c ^ (c - u);
        } else {
          u = u - (((u | c) ^ (u & 0x00000058)) - (seed + c) * 143);
        }
        j--;
      }
      b = u ^ ((Integer.bitCount(d) ^ c) - Integer.rotateLeft(d, u & 31));
      c = (d >> (b & 31)) - (Integer.reverseBytes(seed) ^ b);
    }
    return (Integer.rotateLeft(c, 22) + d) ^ b;
  }

  /**
   * Emits one int per element among the first 32, carrying a, b and c across positions.
   */
  public int[] deriveArray(int[] src) {
    int a = seed;
    int b = (Integer.reverse(a) ^ 0x34bdd35d);
    int c = 884855645;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int[] local = new int[2];
      int t = c + (v ^ a);
      int u = b + (t * b - (b + t));
      local[0] = a + t;
      local[1] = u >>> (t & 31);
      int p = 0;
      while (p < 2) {
        int w = t - local[p];
        t = (t ^ Integer.lowestOneBit(u)) + w;
        p++;
      }
      // With the default seed, seed - 1 is odd, so seed * u equals u only when u is 0; only then
      // does a change here.
      if (seed * u != u) {
        u = u - (Integer.bitCount(u) ^ a);
      } else {
        a = (a ^ Integer.bitCount(a)) + (Integer.bitCount(seed) ^ u);
      }
      b = u - ((u | u) ^ (u & 0x0000032d));
      c = t ^ (a + a) * 657;
      out[i] = (Integer.rotateLeft(c, 7) - b) ^ a;
    }
    return out;
  }

  /**
   * Combines two ints with seed in straight-line code and one four-way switch.
   */
  public int mixTwo(int x, int y) {
    int a = seed;
    int b = ((x ^ y) ^ a);
    int c = (Integer.reverseBytes(b) ^ 0x34bdd5f1);
    int d = 884856305;
    int e = b ^ ((c + 884856305) - (b - b));
    int f = c - (e - a + (a + e) * 327);
    int g = e ^ (((f | 0x34bdd5f1) ^ (f & 0x0000005b)) + (f >>> 17));
    // d is 1 mod 4 at this point, so mode equals f & 3.
    int mode = (d * f) & 3;
    switch (mode) {
      case 0:
        d = 884856161;
        break;
      case 1:
        d = Integer.reverse(f) ^ g;
        break;
      case 2:
        g = g - ((f + g) * 229 - (f ^ 0x34bdd5f1));
        break;
      default:
        g = (g ^ Integer.reverseBytes(f)) + 1700008250;
        break;
    }
    return g ^ (Integer.rotateLeft(d, 20) - f);
  }

  /**
   * Rows top to bottom, each row's cells right to left, with up to 16 of each and null rows
   * skipped; the result packs like hashMatrix.
   */
  public long hashMatrixMix(int[][] grid) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 884855878;
    b = b ^ 0x34bdd446;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      if (grid[i] == null) continue;
      int cols = Math.min(grid[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][(cols - 1 - j)];
        // a is rebuilt from c ^ b at every cell, so it carries state only through the switch
        // below.
        a = c ^ b;
        int t = b + (c ^ v ^ (a + v));
        b = t + ((t + c) ^ (a * v));
        int o = v | b;
        t = c - (((b & 0x00000178) ^ o) + (c * c));
        c = t ^ (Integer.reverse(t) ^ t ^ (b + b));
        int m = b * c;
        switch (m & 3) {
          case 0:
            b = b + (o ^ (b & 0x000002bd));
            break;
          case 1:
            a = m;
            break;
          case 2:
            b = ((a + a) * 641) ^ (a * a) ^ b;
            break;
          default:
            a = c >> (c & 31);
            break;
        }
      }
    }
    return ((long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
  }
}
