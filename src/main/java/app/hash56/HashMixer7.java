/*
 * Derives deterministic 32-bit, 64-bit, byte, text, map and chunk values from ints, strings, byte
 * and double arrays, string maps and int matrices by mixing them with the shared seed field and
 * fixed constants. Methods do not call each other; only scrambleWithSeed reaches outside, first
 * passing its input through MixHasher4.mixTwo. No method writes a field, so while seed is left
 * alone every call is independent and call order does not matter. Inputs are capped before work
 * starts: strings at 64 characters, int, byte and double arrays at 32 elements, matrices at 16 by
 * 16, and hashSequence at 64 results.
 */
package app.hash56;

import app.hash47.MixHasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {

  /**
   * Public and mutable, and read by every method but written by none; assigning it between calls
   * changes every later result, and all arithmetic on it wraps silently on int overflow.
   */
  public int seed = 910269;
  /**
   * Final and set once by the constructor, so every instance holds the same value.
   */
  public final long constantKey;

  public HashMixer7() {
    constantKey = 564977124L;
  }

  public Map<String, String> remapKeysWithPrefix(Map<String, String> source, String prefix) {
    /**
     * Copies the map, appending a hash-derived hex suffix to each prefixed key.
     */
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x21ace013;
    int c = 564977683;
    // LinkedHashMap keeps the source's iteration order in the result; it is created before the
    // null check so a null source gives an empty map rather than null.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (source == null) return out;
    // A null prefix becomes empty so concatenation does not insert the text "null" in front of
    // each key.
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      // String.valueOf turns a null key into "null", so hashCode is never called on null; the
      // value is handled the same way below.
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      // a, b and c carry over from entry to entry, so a key's suffix depends on every entry before
      // it as well as on its own hash; the same key at another position gets a different suffix.
      a ^= (Integer.lowestOneBit(hk) ^ b) - (a << (c & 0x1f));
      // c ^ c is zero, so this is just b - c.
      b = b + (c ^ c) - c;
      for (int i = 0; i < 3; i++) {
        a += ((b | c) ^ b & 0x204) - ((b | hk) ^ b & 0x1ec);
        c -= this.seed + c - (b + a);
      }
      for (int j = 2; j > 0; j--) {
        a = a - ((Integer.bitCount(this.seed) ^ b) - (b + c) * 855) ^ c * j;
      }
      int micro = Integer.rotateLeft(c, 8) - b ^ a;
      // toHexString prints micro as unsigned hex without leading zeros, from 1 to 8 digits: -1
      // gives "ffffffff" and 255 gives "ff".
      String mixedKey = prefix + key + Integer.toHexString(micro);
      String value = String.valueOf(entry.getValue());
      // If two entries produce the same mixed key, the later put replaces the value but the key
      // keeps its first position in the map.
      out.put(mixedKey, value);
    }
    return out;
  }

  public String[] splitIntoChunks(String text) {
    /**
     * Reads up to 64 characters in reverse and splits them into chunks at hash-chosen boundaries.
     */
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x21ace0a5;
    int c = 564977829;
    if (text == null) text = "";
    // Only the first 64 characters are used; they are read from index limit - 1 down to 0, so
    // "abc" is processed as c, b, a, and anything past the 64th character is dropped.
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int code = text.charAt(limit - 1 - i);
      int d = b ^ (b + c) * 685 - (a + this.seed) * 481;
      // d ^ d is zero, so a simply grows by c ^ seed.
      a += (c ^ this.seed) - (d ^ d);
      int e = d + (Integer.rotateLeft(d, d & 0x1f) + (a - code));
      // a ^ a is zero, so f is e - (a ^ e).
      int f = e - ((a ^ a) + (a ^ e));
      int g = c + (a & 0x22c ^ a);
      b = Integer.rotateRight(a, a & 0x1f) - Integer.rotateRight(f, f & 0x1f);
      for (int k = 4; k > 0; k--) {
        // The test is re-evaluated on each of the four passes because the else arm rewrites a; g
        // stays fixed inside the loop.
        if (((a | g) ^ a & 0x45) >= g) {
          b = b & 0xad ^ (b | b);
        } else {
          a = g >>> (this.seed & 0x1f);
        }
      }
      c = g & 0x56 ^ (g | b) ^ Integer.rotateLeft(a, this.seed & 0x1f);
      cur.append((char) code);
      // When the low three bits of the mixed value are zero the current chunk closes, with the
      // character just appended as its last character.
      if (((Integer.rotateLeft(c, 1) ^ a ^ b) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last boundary form a final chunk; no chunk is ever empty, empty text
    // gives an empty array, and joining the chunks rebuilds the reversed window.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  public long hashIntMatrix(int[][] grid) {
    /**
     * Derives a packed long by walking up to 16x16 cells of a 2D int matrix.
     */
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x21acdf3b;
    int c = 564977467;
    // A null grid gives zero rows, and a null row is skipped, so the result then comes from the
    // starting state alone; only the first 16 rows and 16 columns take part.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = grid[i][j];
        b = (c + a) * 95;
        int d;
        // The product c * a can overflow, and the test uses the wrapped signed value.
        if (c * a > 27) {
          d = (this.seed + b) * 9 + (b - b);
          // (c | c) ^ (c & 0xaf) is c with the 0xaf bits cleared, and subtracting that from c
          // leaves c & 0xaf, so c drops into 0 to 175; for example 0x1ff becomes 0xaf.
          c -= (c | c) ^ c & 0xaf;
        } else {
          d = a + ((b + a) * 611 ^ ((c | b) ^ c & 0x166));
        }
        for (int k = 0; k < 4; k++) {
          d ^= (c + d) * 947;
        }
        // Arithmetic right shift by d's low five bits, so a negative d stays negative after
        // shifting.
        a = c + b - (d >> (d & 0x1f));
      }
    }
    // The mixed value fills the high 32 bits and c, masked to unsigned, fills the low 32; without
    // the mask a negative c would sign-extend and flip the whole high word.
    return (long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  public int mixInt(int input) {
    /**
     * Mixes an integer into a derived 32-bit result.
     */
    int a = input ^ this.seed;
    int b = Integer.reverse(a) ^ 0x21acdfbc;
    // lowestOneBit(b) ^ b is b with its lowest set bit cleared.
    int c = a - (564977596 - this.seed + (Integer.lowestOneBit(b) ^ b));
    int d = -1445813976 - (b >>> (this.seed & 0x1f));
    // & binds tighter than ^, so the inner term is (c | d) ^ (c & 0x257).
    int e = c + (Integer.rotateLeft(c, this.seed & 0x1f) + ((c | d) ^ c & 0x257));
    for (int i = 0; i < 3; i++) {
      // d and e do not change in the loop, so b ends as b - 3 * (d ^ e), wrapped to 32 bits.
      b -= d ^ e;
    }
    return e ^ Integer.rotateLeft(d, 18) ^ b;
  }

  public long digestIntMatrix(int[][] grid) {
    /**
     * Derives a packed long by walking up to 16x16 cells of a 2D int matrix.
     */
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x21ace096;
    int c = 564977814;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = grid[i][j];
        c -= (b + c) * 895 - (a - b);
        int d = Integer.lowestOneBit(this.seed) ^ a;
        // The shift is taken from c after this cell's update and is reused below for f << shift.
        int shift = c & 0x1f;
        int e = c >>> shift;
        int f = b + (d - e);
        a += Integer.rotateRight(f, a & 0x1f) + a * a;
        int shiftA = a & 0x1f;
        b = f ^ (f << shift ^ Integer.rotateLeft(a, shiftA));
        for (int t = 0; t < 2; t++) {
          // A signed comparison, so the sign bit of b ^ c decides most outcomes.
          if ((b ^ c) > b) {
            b ^= a << shiftA;
          } else {
            b += a ^ b ^ e;
          }
        }
      }
    }
    // Packed the same way as the other matrix hashes: mixed value in the high word, c as unsigned
    // in the low word.
    return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  public int scrambleWithSeed(int input) {
    /**
     * Pre-hashes the input with MixHasher4, then mixes it with the seed.
     */
    int base = new MixHasher4().mixTwo(input);
    int a = this.seed ^ base;
    int b = Integer.bitCount(a) ^ 0x21ace0ef;
    // b >> (b & 0x1f) is an arithmetic shift by b's low five bits.
    int c = a - (564977903 - a + (this.seed + b)) + (b >> (b & 0x1f));
    int d = 0x21ace0ef ^ ((0x21ace0ef | b) ^ 0xae) - (c + c);
    // Subtraction binds tighter than ^, so d - d adds zero and e is b + (lowestOneBit(base) ^ b).
    int e = b + (Integer.lowestOneBit(base) ^ b ^ d - d);
    for (int i = 0; i < 2; i++) {
      d ^= Integer.bitCount(e) ^ e;
    }
    // The low two bits of e ^ c choose the update: 0 folds d into e, 1 xors base + d + (seed ^ e)
    // into c, and 2 or 3 xor base * d ^ e * base into c.
    int branch = (e ^ c) & 3;
    if (branch != 0) {
      c ^= branch != 1 ? base * d ^ e * base : base + d + (this.seed ^ e);
    } else {
      e ^= d;
    }
    return Integer.rotateLeft(d, 29) ^ c ^ e;
  }

  public String[] chunkText(String text) {
    /**
     * Reads up to 64 characters in reverse and splits them into chunks at hash-chosen boundaries.
     */
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x21ace131;
    int c = 564977969;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int code = text.charAt(limit - 1 - i);
      int d = b ^ Integer.rotateRight(b, a & 0x1f);
      int e = a ^ Integer.reverse(c);
      for (int k = 4; k > 0; k--) {
        // e stays fixed across the four passes while the else arm lowers d, so later passes can
        // take the other arm.
        if ((Integer.lowestOneBit(this.seed) ^ e) >= d) {
          c -= e - c - e * code;
        } else {
          d -= c - e;
        }
      }
      b = d ^ Integer.rotateRight(e, d & 0x1f);
      c += (this.seed + b) * 173;
      // c - c is zero, so a becomes e - c * code.
      a = e - (c * code - (c - c));
      cur.append((char) code);
      // This boundary test looks only at bit 2 of the mixed value, not at the low three bits the
      // other splitters use.
      if (((Integer.rotateLeft(c, 13) - b ^ a) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  public int mixBits(int input) {
    /**
     * Mixes an integer into a derived 32-bit result.
     */
    int a = this.seed ^ input;
    int b = Integer.reverse(a) ^ 0x21acddfe;
    int c = a + Integer.rotateLeft(b, b & 0x1f);
    // Shifts bind looser than + and -, so this is b - ((564977150 << (input & 0x1f)) ^ (c -
    // seed)).
    int d = b - (564977150 << (input & 0x1f) ^ c - this.seed);
    int e = Integer.reverseBytes(this.seed) ^ d;
    int f = 564977150 + (e - (d + this.seed) * 259) - Integer.rotateRight(d, this.seed & 0x1f);
    // Minus binds tighter than &, so branch is (d - f) & 3, always 0 to 3; for example d - f = 6
    // gives 2, which sets d to d * c + d * d.
    int branch = d - f & 3;
    if (branch != 0) {
      if (branch == 1) {
        f += (this.seed | d) ^ d & 0x254;
      } else if (branch == 2) {
        d = d * c + d * d;
      } else if (branch != 3) {
        d -= d * c ^ ((f | f) ^ f & 0x2f7);
      } else {
        c += f >> (this.seed & 0x1f);
      }
    } else {
      c += Integer.rotateLeft(f, c & 0x1f) ^ this.seed * d;
    }
    return Integer.reverse(f) ^ c ^ Integer.rotateLeft(f, 8) ^ d;
  }

  public int findMatchingIndex(int[] values, int target) {
    /**
     * Returns the last index whose computed value matches the target; otherwise -1.
     */
    int a = this.seed ^ target;
    int b = Integer.reverse(a) ^ 0x21ace00e;
    int c = 564977678;
    // Only the first 32 values are examined; the loop keeps going after a match, so result ends as
    // the last matching index, or -1 when none match or values is null.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int current = values[i];
      // & binds tighter than ^, so the test is ((c | seed) ^ (c & 0xa9)) > 9.
      if (((c | this.seed) ^ c & 0xa9) > 9) {
        b = b ^ a - this.seed ^ a;
      } else {
        c = ((b | a) ^ b & 0x294) + (b - this.seed);
      }
      // 0x3d0 has its low two bits clear, so c ^ (c & 0x3d0) keeps c's low bits and branch equals
      // c & 3.
      int branch = ((c | c) ^ c & 0x3d0) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            b ^= b >> (c & 0x1f);
          } else {
            // a - a is zero, so b becomes c * b.
            b = a - a + c * b;
          }
        } else {
          b -= (b ^ c) + (c ^ Integer.reverse(c));
        }
      } else {
        a += c + current;
      }
      int d = b + (a + b);
      Integer.rotateLeft(a, this.seed & 0x1f);
      int rotated = Integer.rotateRight(a, current & 0x1f);
      // d | d is d, so e is a copy of d.
      int e = d | d;
      int f = rotated ^ (d & 0x178 ^ e);
      // f ^ f is zero, so c becomes f ^ (a * a).
      c = f ^ a * a + (f ^ f);
      b = d ^ ((d | a) ^ d & 0x69) - (e ^ d & 0x2e4);
      // The current value feeds this test through the rotation amount above and, in branch 0,
      // through a.
      if ((Integer.rotateLeft(c, 19) - b ^ a) == target) {
        result = i;
      }
    }
    return result;
  }

  public byte[] transformBytes(byte[] input, int key) {
    /**
     * Scrambles up to 32 bytes into a new array using seed-derived schedules.
     */
    int a = key ^ this.seed;
    int b = Integer.reverse(a) ^ 0x21acdeac;
    int c = 564977324;
    byte[] data = input;
    // The output length is min(input length, 32); a null input gives an empty array and bytes past
    // the 32nd are dropped.
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte value = data[i];
      // a - a is zero, so d is a - (c << (seed & 0x1f)).
      int d = a + (a - a - (c << (this.seed & 0x1f)));
      int e = b - d * b;
      // value is a signed byte from -128 to 127 and is sign-extended before the multiply.
      int f = d ^ e * value - (d >> (d & 0x1f));
      a = (c << (f & 0x1f)) + (f ^ c);
      b = e + (e << (e & 0x1f));
      if (b - this.seed > a) {
        a = (b << (c & 0x1f)) + (c - b);
      } else {
        c = b ^ a;
      }
      // branch is (a ^ seed) & 3; branch 1 is the only arm that mixes in the input byte, as (c -
      // value) ^ c.
      int branch = (a ^ this.seed) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              c += Integer.rotateRight(b, c & 0x1f);
            } else {
              a ^= this.seed * a + (b ^ c);
            }
          } else {
            a -= Integer.rotateLeft(b, this.seed & 0x1f) - (Integer.reverseBytes(a) ^ b);
          }
        } else {
          c = c - value ^ c;
        }
      } else {
        b += b + c + (c - this.seed);
      }
      int code = Integer.rotateLeft(c, 1) - b ^ a;
      // The cast keeps only the low 8 bits of code, so 0x1234 stores 0x34 and 0xff stores -1.
      out[i] = (byte) code;
    }
    return out;
  }

  public int findLastMatchIndex(int[] values, int target) {
    /**
     * Returns the last index whose computed value matches the target; otherwise -1.
     */
    int a = this.seed ^ target;
    int b = Integer.reverse(a) ^ 0x21acdf8b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int current = values[i];
      int d = a - (b - a);
      int e = b - Integer.rotateRight(d, 11);
      for (int j = 1; j >= 0; j--) {
        // The product can overflow, and the test reads the wrapped signed result.
        if ((d + 564977547) * 91 > 15) {
          // (e | e) ^ (e & 0x42) is e with bits 0x42 cleared, which is then added to e.
          e += (e | e) ^ e & 0x42;
        } else {
          // d ^ d is zero, so d drops by rotateRight(e, j), with j taking 1 and then 0.
          d -= d ^ d ^ Integer.rotateRight(e, j & 0x1f);
        }
      }
      a = (d + 564977547) * 623 ^ ((e | 0x21acdf8b) ^ e & 0x3a);
      b = e ^ (e + a) * 73 + (e ^ a);
      // result is overwritten on every hit, so the last matching index wins.
      if ((Integer.rotateLeft(564977547, 6) + b ^ a) == target) {
        result = i;
      }
    }
    return result;
  }

  public int foldInt(int input) {
    /**
     * Mixes an integer into a derived 32-bit result.
     */
    int a = this.seed ^ input;
    int b = Integer.bitCount(a) ^ 0x21ace03f;
    int c = 564977727;
    int d = a + b * a + ((b | 0x21ace03f) ^ b & 0x220);
    // 564977727 is 3 mod 4, so the case is (3 * b) & 3: b ending in binary 01 picks case 3, 11
    // picks case 1, and 00 and 10 pick themselves.
    switch (b * 564977727 & 3) {
      case 0:
        c = 564977727 + ((Integer.bitCount(this.seed) ^ 0x21ace03f) + (b + d));
        break;
      case 1:
        b = (b + d) * 459;
        break;
      case 2:
        // d - d is zero, so d just drops by 0x21ace014.
        d -= 0x21ace014 ^ d - d;
        break;
      case 3:
        d += Integer.bitCount(input) ^ 0x21ace03f;
        break;
      default:
        c = d - 564977727 + (b + b);
        break;
    }
    for (int i = 0; i < 2; i++) {
      // Unsigned shift by the seed's low five bits, then a signed compare against 29.
      if (d >>> (this.seed & 0x1f) <= 29) {
        b -= b - d - (c + c) * 227;
      } else {
        d ^= Integer.bitCount(c);
      }
    }
    int e = c - (Integer.reverse(this.seed) ^ c);
    // e ^ e and d - d are both zero, so the result is rotateLeft(e, 19) - b.
    return Integer.rotateLeft(e, 19) - (b + (e ^ e)) ^ d - d;
  }

  public List<String> splitToChunkList(String text) {
    /**
     * Reads up to 64 characters in reverse and splits them into chunks at hash-chosen boundaries.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21ace167;
    int c = 564978023;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int code = text.charAt(limit - 1 - i);
      a ^= Integer.rotateRight(b, a & 0x1f);
      int d = b + (Integer.reverseBytes(c) ^ a ^ b >>> (code & 0x1f));
      c = Integer.rotateRight(d, this.seed & 0x1f) + Integer.rotateLeft(a, c & 0x1f);
      for (int j = 1; j > 0; j--) {
        // a ^ a is zero, so c drops by highestOneBit(d) ^ a.
        c -= Integer.highestOneBit(d) ^ a ^ (a ^ a);
        d ^= Integer.rotateRight(d, a & 0x1f);
      }
      // + binds tighter than ^, so b is d ^ (a + d).
      b = d ^ a + d;
      cur.append((char) code);
      if (((Integer.rotateLeft(c, 11) - b ^ a) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    // The ArrayList is returned directly, so the caller can change it, unlike the array-returning
    // splitters.
    return chunks;
  }

  public long[] cumulativeHashes(int[] keys) {
    /**
     * Returns cumulative 64-bit hashes over up to 32 keys.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21ace0c4;
    int c = 564977860;
    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int key = keys[i];
      // The shift binds tighter than &, so any key whose low five bits are 2 or more clears c's
      // low two bits and picks case 0; for key 5 the shift is 5 and case 0 runs.
      switch (c << (key & 0x1f) & 3) {
        case 0:
          c ^= (Integer.highestOneBit(this.seed) ^ c) - (b - a);
          break;
        case 1:
          c -= (c + b) * 185;
          break;
        case 2:
          a += (c + key) ^ (b - this.seed);
          break;
        case 3:
          c ^= this.seed;
          c -= a ^ key;
          break;
        default:
          a += (Integer.reverse(this.seed) ^ b) ^ (Integer.reverseBytes(b) ^ b);
          break;
      }
      int d = c ^ c * this.seed;
      int e = a ^ (b ^ this.seed);
      int f = d ^ ((this.seed | d) ^ d & 0x233) + ((d | d) ^ d & 0xd1);
      c = f - ((Integer.reverse(key) ^ b) - Integer.rotateRight(b, f & 0x1f));
      a = e + e ^ (c ^ b);
      // total is a running sum of packed values that wraps on long overflow, so out[i] holds the
      // sum for indices 0 through i.
      total += (long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  public int combineInts(int a, int b) {
    /**
     * Combines two ints into one derived value.
     */
    int c = b ^ a ^ this.seed;
    int d = Integer.reverse(c) ^ 0x21acdf6e;
    for (int i = 0; i < 3; i++) {
      // 564977518 >> (c & 0x1f) is compared signed against d, which changes on each of the three
      // passes.
      if (564977518 >> (c & 0x1f) >= d) {
        d += c + 564977518;
      } else {
        d ^= Integer.rotateLeft(d, d & 0x1f) - (0x21acdf6e ^ d);
      }
    }
    int e = c - (Integer.reverse(a) ^ d);
    // The constant cancels: 564977518 + d - (564977518 + e) is d - e, so f is 2e - d, wrapped to
    // 32 bits.
    int f = e - (564977518 + d - (564977518 + e));
    for (int k = 4; k > 0; k--) {
      d += Integer.rotateRight(d, f & 0x1f);
      // f ^ d ^ f is d, so f takes the d just computed and the next rotation amount comes from it.
      f ^= d ^ f;
    }
    // f - f is zero, so g is d ^ ((d | a) ^ (d & 0xfd)).
    int g = d ^ ((d | a) ^ d & 0xfd) - (f - f);
    int h = g + (a + g ^ 564977518 - this.seed);
    // Parsed as (rotateLeft(564977518, 18) + h) ^ f.
    return Integer.rotateLeft(564977518, 18) + h ^ f;
  }

  public Map<String, String> remapKeysHashed(Map<String, String> source, String prefix) {
    /**
     * Copies the map, appending a hash-derived hex suffix to each prefixed key.
     */
    int a = this.seed;
    Integer.bitCount(a);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (source == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
    int c = 564977934;
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      // a holds the seed for the whole loop; only c carries state between entries, so earlier keys
      // still change later suffixes.
      int b = (c + a) * 161;
      int d = b ^ ((b | a) ^ b & 0x19d);
      Integer.highestOneBit(c);
      int e = d ^ hk;
      // + binds tighter than ^, so c is (a + 1 + rotateRight(e, e & 0x1f)) ^ e.
      c = a + 1 + Integer.rotateRight(e, e & 0x1f) ^ e;
      // The shift binds tighter than ^, so f is e ^ (c << (d & 0x1f)) ^ d.
      int f = e ^ c << (d & 0x1f) ^ d;
      int micro = f - (Integer.reverse(f) ^ a ^ (c + c) * 575) ^ (Integer.rotateLeft(c, 9) ^ a);
      String mixedKey = prefix + key + Integer.toHexString(micro);
      String value = String.valueOf(entry.getValue());
      out.put(mixedKey, value);
    }
    return out;
  }

  public String[] chunkStrings(String text) {
    /**
     * Reads up to 64 characters in reverse and splits them into chunks at hash-chosen boundaries.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21acdf81;
    int c = 564977537;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int code = text.charAt(limit - 1 - i);
      // The loop makes one pass with k = 0, where (b ^ b) == k holds, so a gains a rotation by the
      // character's low five bits.
      for (int k = 0; k >= 0; k--) {
        if ((b ^ b) == k) {
          a += Integer.rotateRight(a, code & 0x1f) ^ ((c | b) ^ c & 0x17c);
        } else {
          a ^= (c + b) * 135 - (c - c);
        }
      }
      int d = a - ((c + b) * 451 ^ c - this.seed);
      b -= Integer.reverseBytes(d) ^ b;
      a = d + Integer.rotateLeft(c, b & 0x1f);
      // c + c times 301 is c * 602, xored into c.
      c ^= (c + c) * 301;
      cur.append((char) code);
      if (((Integer.rotateLeft(c, 23) + b ^ a) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  public String encodeText(String text) {
    /**
     * Produces one printable ASCII character per input character, up to 64.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21ACE0D9;
    int c = 564977881;
    if (text == null) text = "";
    // The result has exactly min(text length, 64) characters, and empty or null text gives an
    // empty string.
    int limit = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      text.charAt(limit - 1 - i);
      // c ^ c is zero, so d starts each step equal to a.
      int d = a - (c ^ c);
      c ^= b - c + (b + d);
      if ((b + this.seed) * 587 > d) {
        int e = d + ((this.seed | c) ^ c & 0x1ef ^ b + c);
        d = e - (b << (e & 0x1f));
      } else {
        c = d * b;
      }
      for (int k = 3; k > 0; k--) {
        c = d + b;
        d += (Integer.reverse(c) ^ c) - c;
      }
      a = d + ((d ^ d) + (c ^ d));
      // Masking to 0x3f gives 0 to 63 and adding 32 maps it to characters 32 to 95, from space to
      // underscore; 0 becomes ' ' and 63 becomes '_'.
      sb.append((char) (((Integer.rotateLeft(c, 27) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int hashStringWithSeed(String text, int seed) {
    /**
     * Hashes up to 64 characters of a string, mixed with the given seed.
     */
    int a = seed ^ this.seed;
    int b = 0x21ACDEDA ^ Integer.reverseBytes(a);
    int c = 564977370;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      // Characters are read front to back, unlike hashStringMixed, which reads them in reverse.
      int code = text.charAt(i);
      // + binds tighter than ^, so d is b ^ (c + b + (c - seed)).
      int d = b ^ c + b + (c - this.seed);
      // c >> (code & 0x1f) shifts by the character's low five bits, arithmetic so the sign is
      // kept.
      c += (c >> (code & 0x1f)) - ((this.seed | d) ^ d & 0x14f);
      int e = d - (Integer.lowestOneBit(code) ^ a ^ a >> (a & 0x1f));
      for (int j = 0; j < 2; j++) {
        e -= e >> (c & 0x1f) ^ (this.seed + a) * 581;
        c += Integer.rotateLeft(c, e & 0x1f);
      }
      b = e - ((a + e) * 933 - Integer.rotateLeft(c, e & 0x1f));
    }
    return Integer.rotateLeft(c, 16) + b ^ a;
  }

  public List<Long> hashSequence(int seed) {
    /**
     * Returns a list of up to 64 derived 64-bit hashes; the count is taken from the argument.
     */
    int a = this.seed ^ seed;
    int b = Integer.reverse(a) ^ 0x21ace013;
    int c = 564977683;
    List<Long> out = new ArrayList<Long>();
    // The count is the argument clamped to 0 through 64: a negative seed gives an empty list and
    // 100 gives 64 entries.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      a ^= b + c;
      for (int k = 3; k >= 0; k--) {
        // The product can overflow; k goes 3, 2, 1, 0, so the test can change between passes.
        if (c * this.seed < k) {
          b ^= Integer.rotateRight(a, this.seed & 0x1f) + a * b;
        } else {
          b -= c * b;
        }
      }
      for (int k = 0; k < 3; k++) {
        if (c - c >= 12) {
          b -= c - idx - (this.seed ^ b);
        } else {
          a -= b - this.seed;
        }
      }
      int d = b << (this.seed & 0x1f);
      c = d ^ ((a | d) ^ a & 0xad);
      // Packed like the other 64-bit results, with c unsigned in the low word, then boxed into the
      // list.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  public double[] scaleDoubles(double[] values) {
    /**
     * Scales up to 32 double values by seed-derived factors.
     */
    int a = this.seed;
    int b = 0x21ACDE64 ^ Integer.reverseBytes(a);
    int c = 564977252;
    double[] in = values;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long raw = Double.doubleToLongBits(in[i]);
      // Takes the low 32 bits of the double's bit pattern; they feed only branch 1 below.
      int bits = (int) (raw);
      a ^= (Integer.reverseBytes(a) ^ a) + (a + b) * 191;
      // The branch comes from the low two bits of a after rotating it by the seed's low five bits.
      int branch = Integer.rotateLeft(a, this.seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch == 1) {
          b = (b + bits) * 269 ^ Integer.rotateLeft(b, a & 0x1f);
        } else if (branch == 2) {
          a += a >>> (this.seed & 0x1f) ^ ((c | a) ^ c & 0x2c);
        } else {
          b ^= Integer.bitCount(b) ^ c;
        }
      } else {
        b ^= a - b;
      }
      int d = b + (a >> (a & 0x1f));
      for (int k = 4; k > 0; k--) {
        a -= Integer.rotateRight(a, d & 0x1f);
        c += ((a | a) ^ a & 0x238) - d * k;
      }
      int e = d ^ (d >>> (this.seed & 0x1f) ^ (Integer.highestOneBit(c) ^ c));
      b = e + (Integer.bitCount(c) ^ e);
      // The multiplier is 1 to 128 and the divisor |b| + 1 is at least 1; with a mask of 127 and b
      // = -1 the result is in[i] * 128 / 2. Taking the absolute value in double keeps
      // Integer.MIN_VALUE positive, and NaN or infinite inputs pass through multiplication as NaN
      // or infinity.
      out[i] = in[i] * (((Integer.rotateLeft(c, 14) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  public int indexOfMatch(int[] values, int target) {
    /**
     * Returns the last index whose computed value matches the target; otherwise -1.
     */
    int a = this.seed ^ target;
    int b = 0x21ACDE98 ^ Integer.reverse(a);
    int c = 564977304;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int current = values[i];
      // The product can overflow, and the wrapped signed value is compared with the current
      // element.
      if ((b + c) * 831 > current) {
        a ^= c >> (c & 0x1f);
        c += c ^ a;
      } else {
        // Precedence makes this (c | c) ^ (c & 0x305) ^ (c + c).
        b += (c | c) ^ c & 0x305 ^ c + c;
      }
      int d = b - (this.seed + b + ((a | b) ^ a & 0x320));
      int shift = current & 0x1f;
      a ^= (a << shift) + Integer.rotateRight(a, shift);
      c += d * c;
      // Each pass overwrites b, so after the loop b is c - 1.
      for (int k = 3; k > 0; k--) {
        b = c - k;
      }
      int micro = Integer.rotateLeft(c, 13) ^ a ^ b;
      if (micro == target) {
        result = i;
      }
    }
    return result;
  }

  public String[] splitWords(String text) {
    /**
     * Reads up to 64 characters in order and splits them into chunks at hash-chosen boundaries.
     */
    int a = this.seed;
    int b = 0x21ACE114 ^ Integer.reverse(a);
    int c = 564977940;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are read in order here, so joining the chunks gives back the first 64
      // characters unchanged.
      int code = text.charAt(i);
      int d = (this.seed ^ c) + (c >>> (a & 0x1f));
      int e = (Integer.bitCount(b) ^ a) - (a >>> (d & 0x1f));
      int rotated = Integer.rotateLeft(d, this.seed & 0x1f);
      // + binds tighter than ^, so b is xored with rotated ^ (b + seed).
      b ^= rotated ^ b + this.seed;
      int f = e - this.seed;
      // f ^ code brings the character in, so a and every later value depend on it.
      a = e - ((f ^ code) - (e + e));
      int g = f - (Integer.rotateRight(a, this.seed & 0x1f) + a * this.seed);
      c = g - (g * b - (this.seed ^ b));
      cur.append((char) code);
      if (((Integer.rotateLeft(c, 28) + b ^ a) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  public int hashStringMixed(String text, int seed) {
    /**
     * Hashes up to 64 characters of a string, read in reverse, mixed with the given seed.
     */
    int a = seed ^ this.seed;
    int b = 0x21ACDFD9 ^ Integer.reverse(a);
    int c = 564977625;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      int code = text.charAt(limit - 1 - i);
      int d = a ^ ((c | code) ^ c & 0x75);
      for (int k = 4; k > 0; k--) {
        if (c - c >= 14) {
          b ^= Integer.rotateRight(d, this.seed & 0x1f) ^ Integer.rotateRight(c, b & 0x1f);
        } else {
          b -= (Integer.bitCount(this.seed) ^ d) + (b << (d & 0x1f));
        }
      }
      // The low two bits of bitCount(c) ^ c choose which of a, b, c and d the character updates.
      int branch = (Integer.bitCount(c) ^ c) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              b = b ^ c ^ Integer.rotateRight(b, b & 0x1f);
            } else {
              c += d << (this.seed & 0x1f) ^ (c + d) * 307;
            }
          } else {
            b ^= code * d;
          }
        } else {
          d += ((code | d) ^ d & 0x108) + (c >> (this.seed & 0x1f));
        }
      } else {
        d = b << (code & 0x1f);
      }
      // c ^ X ^ c is X, so c simply becomes reverseBytes(d).
      c ^= Integer.reverseBytes(d) ^ c;
      // Multiplication binds first, so a is d ^ (seed * d).
      a = d ^ this.seed * d;
    }
    return Integer.rotateLeft(c, 19) - b ^ a;
  }

  public int mixSeed(int key) {
    /**
     * Mixes an integer into a derived 32-bit result.
     */
    int a = this.seed ^ key;
    int b = Integer.bitCount(a) ^ 0x21ACE172;
    int c = 564978034;
    int d = b - (a - (Integer.rotateLeft(564978034, this.seed & 0x1f) - this.seed * b) ^ Integer.bitCount(key));
    for (int i = 0; i < 4; i++) {
      // d is fixed in the loop and (c | c) ^ (c & 0x172) is c with those bits cleared, so only c
      // changes, four times.
      c += ((d | this.seed) ^ d & 0x216 ^ ((c | c) ^ c & 0x172) ^ d) - Integer.rotateLeft(d, this.seed & 0x1f);
    }
    int e = d + ((d | key) ^ d & 0xb4);
    // Parsed as (d + d) ^ (rotateLeft(c, 18) + ((e - key) ^ e)).
    return d + d ^ Integer.rotateLeft(c, 18) + (e - key ^ e);
  }

  public long sumIntMatrix(int[][] grid) {
    /**
     * Hashes up to 16x16 cells of a 2D int matrix, returning a packed long.
     */
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x21ACE0AB;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row's first 16 columns are read right to left.
        int cell = grid[i][cols - 1 - j];
        int d = a + ((Integer.reverseBytes(this.seed) ^ 0x21ace0ab) - ((a | cell) ^ a & 0x335))
            - ((cell ^ 0x21ace0ab) + Integer.rotateRight(564977835, 11));
        // The same shifted constant is taken from b for every cell.
        b -= 564977835 >> (this.seed & 0x1f);
        for (int k = 0; k < 3; k++) {
          b ^= (b ^ 0x21ace0ab) - ((this.seed | d) ^ d & 0x55);
        }
        a = d + (b * d + (d - b));
      }
    }
    // The low 32 bits are the constant masked to unsigned, so only the high word varies with the
    // grid and seed.
    return (long) (Integer.rotateLeft(564977835, 28) - b ^ a) << 32 ^ 564977835 & 0xffffffffL;
  }

  public int combinePair(int a, int b) {
    /**
     * Combines two ints into one derived value.
     */
    int c = b ^ a ^ this.seed;
    int d = Integer.reverse(c) ^ 0x21ace08c;
    int e = c ^ c * c + (c - this.seed);
    int f;
    // e ^ e is zero, so this tests e > 0.
    if ((e ^ e) < e) {
      d -= ((d | 0x21ace08c) ^ d & 0x59) + ((0x21ace08c | e) ^ 0x88);
      f = Integer.rotateRight(e, 12) ^ ((e | a) ^ e & 0x10a);
    } else {
      f = 564977804 - ((e << (a & 0x1f)) + (Integer.reverseBytes(this.seed) ^ e));
    }
    int g = f - d * a;
    // branch is rotateRight(d, seed) & 3; values 2 and 3 share the first arm.
    int branch = Integer.rotateRight(d, this.seed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        d = d - e + (g + e);
      } else {
        e += e << (a & 0x1f);
      }
    } else {
      int shift = g & 0x1f;
      g ^= (e >> shift) - Integer.rotateRight(e, shift);
    }
    // - binds tighter than ^, so h is (g - seed) ^ d.
    int h = g - this.seed ^ d;
    // Parsed as e ^ (rotateLeft(g, 31) + h).
    return e ^ Integer.rotateLeft(g, 31) + h;
  }

  public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
    /**
     * Copies the map, appending a hash-derived hex suffix to each prefixed key.
     */
    int a = this.seed;
    int b = 0x21ACE047 ^ Integer.reverseBytes(a);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (source == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      // b - b * b wraps on overflow; b carries over from the previous entry.
      int c = b - b * b;
      int d = c ^ a;
      int e = a | hk;
      b = c - (a & 0x285 ^ e);
      // Arrow cases do not fall through; the low two bits of reverseBytes(seed) ^ d pick exactly
      // one update.
      switch ((Integer.reverseBytes(this.seed) ^ d) & 3) {
        case 0 -> b = a - b;
        case 1 -> d -= a & 0x25e ^ e;
        // b ^ b is zero, so a becomes 0 and stays 0 for later entries until case 0 or another
        // write changes it.
        case 2 -> a = b ^ b;
        default -> d ^= hk ^ b ^ (b + hk) * 9;
      }
      int micro = (Integer.rotateLeft(d, 3) + b ^ a);
      String mixedKey = prefix + key + Integer.toHexString(micro);
      String value = String.valueOf(entry.getValue());
      out.put(mixedKey, value);
    }
    return out;
  }

  public long hashGrid(int[][] grid) {
    /**
     * Hashes up to 16x16 cells of a 2D int matrix, returning a packed long.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21ACDEA2;
    int c = 564977314;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are read right to left within each row's first 16.
        int cell = grid[i][cols - 1 - j];
        int d = c ^ (c >> (a & 0x1f) ^ Integer.rotateRight(a, c & 0x1f));
        int e = d - (a - d);
        b = a - e;
        // Minus binds tighter than &, so branch is (b - a) & 3.
        int branch = b - a & 3;
        if (branch != 0) {
          if (branch != 1) {
            if (branch != 2) {
              e ^= (b + b) * 961 + (a >> (cell & 0x1f));
            } else {
              b = b << (e & 0x1f) ^ b;
            }
          } else {
            e ^= (Integer.lowestOneBit(this.seed) ^ e) - (Integer.bitCount(b) ^ a);
          }
        } else {
          e += (a | b) ^ a & 0x297;
        }
        // + binds tighter than ^, so c is e ^ (2 * e).
        c = e ^ e + e;
      }
    }
    return (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  public long[] hashArray(int[] input) {
    /**
     * Returns running 64-bit values derived from up to 32 ints.
     */
    int a = 0x21ACDEDF ^ Integer.reverse(this.seed);
    int limit = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int value = input[i];
      int d = a >>> 31;
      Integer.rotateLeft(564977375, this.seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        // d - (d + a) is -a, so after the loop d equals -a whatever its starting sign bit.
        d -= d + a;
      }
      int e = a + ((a ^ 0x21acdedf) - (564977375 - d));
      a = e - ((d + 564977375) * 223 + (e + 564977375));
      // The branch uses a's bits at the position given by the value's low five bits; 2 and 3 share
      // the multiply arm.
      int branch = a >> (value & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          a ^= a * 564977375;
        } else {
          a = a * value ^ (0x21acdedf ^ a);
        }
      } else {
        Integer.highestOneBit(this.seed);
      }
      // total starts at 0 and each step subtracts a packed value, wrapping on long overflow; the
      // low word of each subtrahend is the fixed constant.
      total -= (long) (Integer.highestOneBit(564977375) ^ 0x21acdedf ^ Integer.rotateLeft(564977375, 3) + a) << 32
          ^ 564977375 & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  public Map<String, String> prefixKeysMixed(Map<String, String> source, String prefix) {
    /**
     * Copies the map, appending a hash-derived hex suffix to each prefixed key.
     */
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x21ACDEBC;
    int c = 564977340;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (source == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int d = a + Integer.rotateLeft(a, c & 0x1f);
      // c >>> (d & 0x1f) is an unsigned shift, so the sign bit of c cannot spread.
      int e = b - (c - this.seed - (c >>> (d & 0x1f))) + (c + c) * 733;
      c -= (e + c) * 527;
      a = d - (Integer.bitCount(e) ^ c);
      // + binds tighter than ^, so b is reverseBytes(e) ^ c ^ (hk + a), which brings in the key
      // hash.
      b = Integer.reverseBytes(e) ^ c ^ hk + a;
      int micro = Integer.rotateLeft(c, 10) - b ^ a;
      String mixedKey = prefix + key + Integer.toHexString(micro);
      String value = String.valueOf(entry.getValue());
      out.put(mixedKey, value);
    }
    return out;
  }

  public byte[] mixBytes(byte[] input, int key) {
    /**
     * Mixes up to 32 bytes into a new array using a blended schedule.
     */
    int a = key ^ this.seed;
    int b = Integer.reverse(a) ^ 0x21ACE0CC;
    int c = 564977868;
    byte[] data = input;
    // The output length is min(input length, 32); a null input yields an empty array.
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte value = data[i];
      int rotated = Integer.rotateLeft(c, this.seed & 0x1f);
      a = a - ((b ^ this.seed) + (c - a)) - (rotated ^ (c + this.seed) * 587);
      // The product can overflow; the first arm takes the byte into b and the other into c, and
      // each byte enters through exactly one of them.
      if ((c + this.seed) * 505 < b) {
        b -= value;
        a = Integer.rotateLeft(b, this.seed & 0x1f) ^ ((this.seed | c) ^ c & 0x381);
      } else {
        c ^= b - value;
      }
      b -= Integer.bitCount(b) ^ c;
      int micro = (Integer.rotateLeft(c, 12) + b ^ a);
      // Only the low 8 bits of micro are kept in the output byte.
      out[i] = (byte) (micro);
    }
    return out;
  }

}
