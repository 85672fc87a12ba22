/*
 * Provides a set of independent, deterministic mixing routines driven by the instance's public
 * seed: string splitters with data-driven boundaries, bucket histograms, 32- and 64-bit hashes of
 * ints, longs, strings and matrices, running hash arrays, derived byte and int arrays, sorted
 * derived ints, and map key rewriting. Each method builds its own local state from seed and fixed
 * constants, walks its capped input once, and folds that state into the result. No method here
 * assigns seed, so calls can run in any order, and results depend only on the arguments and seed,
 * except that mixInt also goes through HashMixer.mixIntTwo. Null string, array and map arguments
 * act as empty, and work is capped at 64 characters, 32 elements, 16 by 16 cells or 64 generated
 * values.
 */
package app.hash95;

import app.hash126.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * seed is public and mutable, and every method reads its current value at call time, so changing
 * it between calls changes later results while restoring it reproduces them.
 */
public final class HashMixer2 {

  /** Initial seed value. */
  public int seed = 84166;
  /** Constant signature value. */
  public final long signature;

  /**
   * Only signature is assigned here; seed keeps its field initializer, so every new instance
   * starts from the same seed.
   */
  public HashMixer2() {
    this.signature = 111694596L;
  }

  /**
   * Splits input into chunks limited to 64 characters with deterministic boundaries.
   *
   * @param input the input string
   * @return list of chunks
   */
  public List<String> splitChunks(String input) {
    // sNew, hNew and s2New are rolling state updated by each character, so where a chunk ends
    // depends on every earlier character, not only the current one.
    int sNew = seed;
    Integer.reverseBytes(sNew);
    if (input == null) {
      input = "";
    }
    // Only the first 64 characters are read, in order; null is turned into "", so null and "" both
    // return an empty list.
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int hNew = 111695400;
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int s1New = sNew * c;
      // Because ^ binds more loosely than * and +, this is ((seed + hNew) * 185) ^ (hNew * c); all
      // int arithmetic here wraps on overflow.
      int s2New = (seed + hNew) * 185 ^ hNew * c;
      hNew ^= Integer.rotateLeft(s1New, s1New & 31) + (seed ^ s2New);
      sNew = s1New + (s2New ^ s2New);
      for (int j = 0; j < 2; j++) {
        // Two passes with j = 0 and 1; each pass either updates s2New from hNew or folds hNew into
        // sNew, depending on how hNew compares with the pass index.
        if ((hNew ^ j) <= j) {
          s2New = hNew >> (seed & 31);
        } else {
          sNew = (sNew ^ hNew) + sNew * j;
        }
      }
      int[] pool = {Integer.reverse(hNew) ^ s2New, s2New << (sNew & 31)};
      for (int j = 0; j < 2; j++) {
        int step = (seed + s2New) * 209;
        // Parsed as ((hNew & 0x31) ^ (pool[j] | hNew)) + step, folding both pool entries into hNew
        // in turn.
        hNew = (hNew & 0x31 ^ (pool[j] | hNew)) + step;
      }
      int tail = sNew + c + (Integer.highestOneBit(seed) ^ sNew);
      // The character is appended before the boundary test, so every chunk holds at least one
      // character and the chunks joined together give back the first 64 characters.
      sb.append(c);
      // A boundary follows this character when bits 0 and 2 of the mixed value are both zero (mask
      // 5): a mixed value of 8 ends the chunk, while 1 or 4 do not.
      if (((Integer.rotateLeft(hNew, 14) + tail ^ sNew) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the characters after the last boundary as a final chunk; an empty builder is skipped
    // so no empty string is added.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Computes a lightweight 2D matrix hash based on bounded loops.
   *
   * @param mat 2D integer matrix
   * @return hash value
   */
  public long hashMatrix(int[][] mat) {
    int sNew = seed;
    int bitCount = Integer.bitCount(sNew);
    int hNew = 111694848;
    int s1New = bitCount ^ 0x6a85400;
    // At most 16 rows and 16 cells per row are visited; a null matrix gives zero rows and null
    // rows are skipped. cols is taken per row, so ragged rows work.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read right to left: with cols = 3, j = 0, 1, 2 reads columns 2, 1, 0.
        int v = mat[i][cols - 1 - j];
        int temp = sNew - (Integer.lowestOneBit(seed) ^ sNew);
        // (temp * s1New) & 3 is 0..3; cases 0 and 1 update s1New, while 2 and 3 fall to default,
        // which updates hNew.
        switch (temp * s1New & 3) {
          case 0:
            s1New ^= (s1New << (hNew & 31)) + (hNew - temp);
            break;
          case 1:
            s1New ^= s1New - v;
            break;
          default:
            hNew += temp - seed - (s1New + temp) * 59;
            break;
        }
        int mix = temp - (s1New * seed ^ (hNew + v) * 159);
        s1New += mix * v + (s1New - seed);
        sNew = mix ^ ((s1New | v) ^ s1New & 0x318) + (Integer.reverse(v) ^ hNew);
      }
    }
    // The cast and shift put the first mix in the high 32 bits, and hNew & 0xffffffffL
    // zero-extends hNew into the low 32 bits so its sign cannot spill into the high half.
    return (long) (Integer.rotateLeft(hNew, 17) ^ sNew ^ s1New) << 32 ^ hNew & 0xffffffffL;
  }

  /**
   * Mixes a single int value using multiple cheap operations.
   *
   * @param value input
   * @return mixed value
   */
  public int mixInt(int value) {
    // The starting value comes from mixIntTwo on a fresh HashMixer; everything after combines that
    // result with seed.
    int t1 = new HashMixer().mixIntTwo(value);
    int t2 = seed ^ t1;
    int reverse = Integer.reverse(t2);
    int c = 111694927;
    int s = reverse ^ 0x6a8544f;
    // c keeps its constant only when the wrapping product t2 * t1 equals that constant; otherwise
    // c is zero for the rest of the method.
    if (t2 * t1 == 111694927) {
      int k = t2 + (Integer.rotateLeft(t2, seed & 31) ^ 0x6a85447);
      t2 = k ^ (k >>> (s & 31)) + (Integer.bitCount(seed) ^ s);
    } else {
      c = 0;
    }
    int r = t2 + ((Integer.bitCount(c) ^ t2) - (Integer.bitCount(t2) ^ s));
    int m = s + (r << (seed & 31) ^ r - s);
    // Four rounds, i = 4 down to 1; each either folds c and t1 into m or mixes m with its bit
    // reversal, chosen by a signed comparison with c.
    for (int i = 4; i > 0; i--) {
      if ((Integer.reverseBytes(m) ^ r) < c) {
        m ^= c + t1 + ((m | m) ^ m & 0x38b);
      } else {
        m = m ^ Integer.reverse(m) ^ m - r;
      }
    }
    int f = (c + m) * 151;
    // Parsed as (rotateLeft(((f + r) * 741) ^ f, 14) - m) ^ r.
    return Integer.rotateLeft((f + r) * 741 ^ f, 14) - m ^ r;
  }

  /**
   * Returns a 7-bucket histogram of processed characters.
   *
   * @param input input string
   * @return histogram array
   */
  public int[] countBuckets7(String input) {
    int sNew = seed;
    int reverse = Integer.reverse(sNew);
    int tNew = 111695061;
    int uNew = reverse ^ 0x6a854d5;
    if (input == null) {
      input = "";
    }
    // Only the first 64 characters count, and each adds 1 to 4, so the bucket total lies between
    // len and 4 * len.
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < len; i++) {
      input.charAt(len - 1 - i);
      int r = tNew - Integer.rotateRight(uNew, sNew & 31);
      // Four rounds per character advance uNew and r, so the bucket chosen depends on the position
      // in the string.
      for (int j = 0; j < 4; j++) {
        uNew += uNew + r + (Integer.highestOneBit(uNew) ^ uNew);
        int step = sNew + r;
        r += step * 789 + step * 707;
      }
      int low = Integer.lowestOneBit(uNew) ^ r;
      int mixed = r + (low - ((sNew | seed) ^ sNew & 0x1d7));
      sNew = sNew ^ sNew ^ ((uNew | seed) ^ uNew & 0x5c);
      tNew = mixed - Integer.rotateLeft(mixed, mixed & 31);
      // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..6; a masked value of
      // 20 lands in bucket 20 % 7 = 6. (uNew & 3) + 1 adds 1 to 4.
      buckets[((Integer.rotateLeft(tNew, 14) + uNew ^ sNew) & 0x7fffffff) % 7] += (uNew & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the reversed input based on deterministic triggers (simple tokenizer).
   *
   * @param input input string
   * @return list of tokens
   */
  public List<String> splitTokens(String input) {
    int sNew = seed;
    Integer.bitCount(sNew);
    if (input == null) {
      input = "";
    }
    // Characters are read from index len - 1 down to 0, so only the first 64 are used and they
    // come out reversed: "abc" is read c, b, a and the tokens join to "cba".
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      Integer.highestOneBit(seed);
      int tNew = sNew >> 7;
      if ((Integer.lowestOneBit(111694791) ^ tNew) > 0) {
        sNew -= sNew * tNew + ((tNew | ch) ^ tNew & 0x92);
      } else {
        tNew = 1687856305;
      }
      int mix = sNew ^ ((111694791 + tNew) * 861 ^ ((sNew | 0x6a853c7) ^ sNew & 0x32c));
      sNew = mix ^ Integer.rotateLeft(mix, 7) + (tNew - mix);
      sb.append(ch);
      // A token ends when the low bit of the mixed value is zero; the character is appended first,
      // so no token is empty.
      if (((Integer.rotateLeft(111694791, 30) + tNew ^ sNew) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Characters after the last boundary form the final token.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Computes a lightweight 2D grid hash.
   *
   * @param grid 2D grid
   * @return hash
   */
  public long hashGrid(int[][] grid) {
    int t1 = seed;
    int sNew = Integer.reverseBytes(t1);
    int hNew = 111695342;
    int s1New = sNew ^ 0x6a855ee;
    // Same bounds as hashMatrix, with up to 16 rows and 16 cells per row and null matrix or rows
    // skipped, but cells are read left to right.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // highestOneBit keeps only the top set bit of the cell, so cells 5 and 7 (both 4) feed the
        // same v, and any negative cell gives Integer.MIN_VALUE.
        int v = Integer.highestOneBit(grid[i][j]) ^ hNew;
        s1New -= v - (s1New - seed);
        hNew = (hNew ^ Integer.rotateRight(s1New, seed & 31))
            - (Integer.rotateRight(t1, t1 & 31) + ((s1New | t1) ^ s1New & 0x39a));
        int sum = s1New + t1;
        // sum is compared as a signed int, so a sum that wraps negative also takes this branch.
        if (sum <= 25) {
          hNew = (t1 ^ t1) + sum * 705;
          s1New = s1New - t1 ^ (hNew ^ t1);
        } else {
          t1 += hNew ^ s1New;
        }
        // t1 is updated after every cell whichever branch ran, chaining each cell into the next.
        t1 -= (s1New + t1) * 715;
      }
    }
    return (long) (Integer.rotateLeft(hNew, 3) - s1New ^ t1) << 32 ^ hNew & 0xffffffffL;
  }

  /**
   * Finds the index of the last element whose derived value matches the target.
   *
   * @param data input array
   * @param target target value
   * @return index or -1
   */
  public int indexOfMatch(int[] data, int target) {
    // The target is mixed into the starting state, so an element's derived value depends on
    // target, seed and all earlier elements.
    int sNew = seed ^ target;
    int hNew = Integer.reverseBytes(sNew) ^ 0x6a85579;
    // At most 32 elements are scanned; null data gives len 0 and a result of -1.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int index = -1;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      int check = (hNew & 0x274 ^ (hNew | v)) - (sNew + sNew) * 449;
      int prod = sNew * check;
      int next;
      if (prod > 14) {
        // Parsed as sNew ^ ((seed + sNew) - rotateRight(check, 25)).
        int temp = sNew ^ seed + sNew - Integer.rotateRight(check, 25);
        next = temp ^ (Integer.reverse(temp) ^ 0x6a85579) - 1100636622;
      } else {
        next = sNew - (prod - Integer.rotateLeft(sNew, v & 31));
      }
      hNew = check - (Integer.rotateRight(next, seed & 31) - check * check);
      for (int j = 0; j < 3; j++) {
        hNew += (111695225 + next) * 905;
        next += (hNew >>> (hNew & 31)) - (hNew - next);
      }
      sNew = next >> (next & 31);
      // index is overwritten on each match and the loop never exits early, so the last matching
      // position wins: matches at 2 and 5 return 5.
      if ((Integer.rotateLeft(111695225, 10) + hNew ^ sNew) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Produces a deterministic pseudo-random printable string.
   *
   * @param tag input string
   * @return pseudo string
   */
  public String mixString(String tag) {
    int sNew = seed;
    int reverse = Integer.reverse(sNew);
    int s1New = 111695083;
    int hNew = reverse ^ 0x6a854eb;
    if (tag == null) {
      tag = "";
    }
    // One output character per input character for the first 64, in order; null or empty input
    // gives "".
    int len = Math.min(tag.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = tag.charAt(i);
      int temp = (sNew + (((s1New | ch) ^ s1New & 0x151) - (sNew + ch))) * hNew;
      // The selector is 0..3, and only case 1 changes hNew.
      switch (Integer.rotateRight(temp, temp & 31) & 3) {
        case 1:
          hNew -= (s1New + seed) * 477 ^ hNew - hNew;
          break;
        case 3:
          Integer.rotateRight(hNew, hNew & 31);
          break;
        default:
          break;
      }
      s1New = temp ^ ch;
      int mixed = temp + (s1New * ch ^ (Integer.lowestOneBit(s1New) ^ temp));
      Integer.rotateRight(s1New, ch & 31);
      // Three rounds fold hNew into s1New before s1New feeds the output character.
      for (int j = 0; j < 3; j++) {
        s1New += ((s1New | s1New) ^ s1New & 0x170) - (s1New ^ hNew);
      }
      sNew = mixed + ch * mixed;
      // The low six bits plus 32 give a char from 32 to 95, all printable ASCII: 0 maps to a space
      // and 63 to '_'.
      sb.append((char) (((Integer.rotateLeft(s1New, 12) - hNew ^ sNew) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Computes a small mixed value using seed-dependent constants and integer arithmetic
   * only.
   *
   * @param value input seed value
   * @return mixed integer
   */
  public int mixValue(int value) {
    int v1 = seed ^ value;
    int v2 = 0x6a85560 ^ Integer.reverse(v1);
    int temp = v1 - v2;
    // The do-while body runs four times: rounds is 4, 3, 2, 1, and the loop stops when --rounds
    // reaches 0.
    int rounds = 4;
    do {
      temp += v2 + value;
      v2 += v1 - v2;
    } while (--rounds > 0);
    int mixed = Integer.reverseBytes(seed) ^ v2;
    // Parsed as v1 ^ (rotateLeft((seed * mixed) ^ (temp + (v2 << (temp & 31))), 26) - mixed).
    return v1 ^ Integer.rotateLeft(seed * mixed ^ temp + (v2 << (temp & 31)), 26) - mixed;
  }

  /**
   * Generates a map with prefixed keys based on mixed values.
   *
   * @param input input map
   * @param prefix prefix string
   * @return new prefixed map
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int mixA = seed;
    int bitCount = Integer.bitCount(mixA);
    int mixB = 111694709;
    int mixC = bitCount ^ 0x6a85375;
    // LinkedHashMap keeps entries in the input map's iteration order; a null input returns this
    // empty map, and a null prefix becomes "".
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null; values
      // are converted the same way.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // The mix state carries over between entries, so a key's suffix depends on the entries
      // iterated before it, and reordering the input changes the suffixes.
      int step = mixA * mixC ^ mixB;
      mixA = step - step;
      mixB = step + (seed + step);
      if (Integer.rotateLeft(mixC, mixA & 31) > hash) {
        int t = mixB - (((mixA | mixA) ^ mixA & 0x261) - (Integer.lowestOneBit(mixB) ^ mixB));
        mixB = t - (hash + t) * 933;
      } else {
        mixA += mixB * mixB;
      }
      // toHexString prints the value as unsigned lowercase hex without leading zeros, so the
      // suffix is 1 to 8 characters; -1 gives ffffffff.
      String newKey = prefix
          + key
          + Integer.toHexString(Integer.rotateLeft(mixB, 9) - mixC ^ mixA);
      // If two entries build the same new key, put keeps the later value, so the result can hold
      // fewer entries than the input.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the reversed input into words when a derived bit equals zero.
   *
   * @param input input string
   * @return array of words
   */
  public String[] splitToArray(String input) {
    int sNew = seed;
    int reverse = Integer.reverse(sNew);
    int hNew = 111695476;
    int t2New = reverse ^ 0x6a85674;
    if (input == null) {
      input = "";
    }
    // Like splitTokens, this reads the first 64 characters from last to first.
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      int s1New = hNew + (Integer.rotateLeft(hNew, seed & 31) ^ (Integer.reverseBytes(ch) ^ hNew));
      int t = sNew + ((t2New ^ sNew) + (t2New ^ t2New));
      int rounds = 4;
      // Four rounds; rounds is 4, 3, 2, 1 inside the body and serves as the comparison threshold.
      do {
        if ((t + t) * 611 > rounds) {
          t2New ^= t * s1New;
        } else {
          t = (t + seed) * 647 - (Integer.lowestOneBit(s1New) ^ t2New);
        }
      } while (--rounds > 0);
      t2New ^= (s1New + t) * 155;
      hNew = t2New + t - s1New * s1New;
      // Two passes; lowestOneBit(j) is 0 then 1, which with hNew picks between adding and XORing a
      // rotation of t.
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ hNew) <= hNew) {
          t2New += Integer.rotateRight(t, ch & 31);
        } else {
          t2New ^= t + t + Integer.rotateRight(t, seed & 31);
        }
      }
      sNew = t + t * t;
      sb.append(ch);
      // A word ends where the low bit is zero, and characters stay in reversed order inside each
      // word.
      if (((Integer.rotateLeft(hNew, 29) - t2New ^ sNew) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Copies the words into an exactly sized array; empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Computes cumulative hashes for each prefix of the input array.
   *
   * @param arr input array
   * @return list of cumulative hash values
   */
  public long[] cumulativeHashes(int[] arr) {
    int sNew = seed;
    int bitCount = Integer.bitCount(sNew);
    int s1New = 111695518;
    int t2New = bitCount ^ 0x6a8569e;
    // One result per element for the first 32 elements; null gives an empty array.
    int length = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] result = new long[length];
    long accum = 0L;
    for (int i = 0; i < length; i++) {
      int v = arr[i];
      int mix = s1New - (t2New * v - s1New * s1New);
      // (sNew + v) & 3 picks the update: cases 0 to 2 change sNew, while 3 falls to default and
      // changes t2New instead.
      switch (sNew + v & 3) {
        case 0:
          sNew ^= mix >>> (seed & 31) ^ (t2New ^ v);
          break;
        case 1:
          sNew += seed + mix;
          break;
        case 2:
          sNew += seed * t2New;
          break;
        default:
          t2New -= Integer.rotateRight(mix, mix & 31);
          break;
      }
      s1New = mix - (sNew - mix - (t2New >>> (t2New & 31)));
      int t = t2New + (t2New - v + (s1New + t2New));
      t2New = t - ((v | sNew) ^ sNew & 0x358 ^ t >> (t & 31));
      int twice = sNew + sNew;
      for (int j = 0; j < 4; j++) {
        t2New -= Integer.rotateLeft(t2New, seed & 31) + twice;
      }
      // Each packed hash is added to accum with wrapping long addition, so result[i] is the sum
      // for elements 0..i and result[0] is the first element's hash alone.
      accum += (long) (Integer.rotateLeft(s1New, 3) ^ sNew ^ t2New) << 32 ^ s1New & 0xffffffffL;
      result[i] = accum;
    }
    return result;
  }

  /**
   * Computes mixed diffs and returns their running accumulation.
   *
   * @param arr input array
   * @return accumulated results
   */
  public long[] cumulativeDiffs(int[] arr) {
    int sNew = seed;
    int s1New = 0x6a855f2 ^ Integer.bitCount(sNew);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = sNew - v;
      int t2New = s1New + ((t >> (v & 31)) + (s1New + s1New));
      // The else branch runs only when the wrapping product sNew * t2New equals the element; sNew
      // then keeps its value for the next element.
      if (sNew * t2New != v) {
        t ^= sNew ^ t2New ^ Integer.rotateLeft(t, seed & 31);
        sNew = (t2New ^ v) - (t << (t2New & 31));
      } else {
        t2New -= (t2New << (t & 31)) + ((sNew | sNew) ^ sNew & 0x358);
      }
      s1New = t2New ^ (t + t2New) * 871;
      // Parsed as (t & 0xffffffffL) ^ ((long) (...) << 32); each packed value is subtracted, so
      // out[i] is the negated running total of elements 0..i.
      acc -= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 23) + s1New ^ sNew) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns a 6-bucket histogram of processed characters.
   *
   * @param input input string
   * @return histogram array
   */
  public int[] countBuckets6(String input) {
    int h = Integer.reverse(seed);
    int s = 111694998;
    int t = h ^ 0x6a85496;
    if (input == null) {
      input = "";
    }
    // Reads the first 64 characters in order into six buckets.
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int d = t - (t ^ s);
      s -= d ^ s;
      int x = d << (seed & 31);
      t = d ^ Integer.highestOneBit(x) ^ x + d;
      int y = x + ch;
      // Four rounds add the same rotation of s to t, since s does not change inside this loop.
      for (int j = 0; j < 4; j++) {
        int rotateRight = Integer.rotateRight(s, seed & 31);
        t = (t ^ seed) + rotateRight;
      }
      if (Integer.rotateLeft(s, ch & 31) != x) {
        s ^= s >> (seed & 31);
        x += y * 683 + (Integer.highestOneBit(ch) ^ s);
      } else {
        t -= seed * s - t * t;
      }
      // Parsed as (x ^ (rotateLeft(s, 1) + t)) & 0x7fffffff, then % 6 gives 0..5; each character
      // adds (t & 3) + 1, which is 1 to 4.
      buckets[((x ^ Integer.rotateLeft(s, 1) + t) & 0x7fffffff) % 6] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces running mixed hashes over an array.
   *
   * @param arr input array
   * @return running results
   */
  public long[] runningHashes(int[] arr) {
    // r starts as seed but, unlike seed, is advanced for each element.
    int r = seed;
    int bitCount = Integer.bitCount(r);
    int s2New = 111695005;
    int s1New = bitCount ^ 0x6a8549d;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // Four rounds; the unsigned shift makes the left side non-negative before it is compared
      // with 5.
      for (int j = 4; j > 0; j--) {
        if (s1New >>> (s2New & 31) >= 5) {
          s1New -= (s1New + s1New) * 717;
        } else {
          s2New += (r | s2New) ^ r & 0x109;
        }
      }
      // Three rounds; the ternary uses s2New - s1New unless r * s2New equals s1New.
      for (int k = 3; k > 0; k--) {
        s1New ^= r * s2New != s1New
            ? s2New - s1New
            : ((s2New | s2New) ^ s2New & 0x230) - (s1New >>> (s1New & 31));
      }
      s1New ^= Integer.highestOneBit(s2New) ^ r ^ (r ^ s2New);
      int t = s2New ^ ((s1New | r) ^ s1New & 0x1b9);
      r += s1New - r;
      s2New = t ^ ((s1New | t) ^ s1New & 0x2d2);
      // The packed value is added to sum, so out[i] is the wrapping running total.
      sum += (long) (Integer.rotateLeft(s2New, 11) - s1New ^ r) << 32 ^ s2New & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Groups elements into buckets by a computed key and returns a map.
   *
   * @param data input array
   * @return bucket map
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] data) {
    // s is set once and never reassigned, so each stored value is the element XOR the same s, and
    // XORing a stored value with s again gives the element back.
    int t = seed, s = Integer.reverse(t) ^ 0x6a85601, p = 111695361;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int q = p + (t + v);
      for (int j = 0; j < 4; j++) {
        q -= (t + q) * 357 + (t - q);
      }
      int w = (t + s) * 387;
      t = w ^ (s ^ q) + (Integer.lowestOneBit(s) ^ w);
      int u = Integer.rotateRight(t, t & 31) - q * t;
      if (u - t == s) {
        p = u + s * u;
        t -= (s + p) * 997 + (t + s);
      } else {
        p = (u + t) * 769 ^ (t + t) * 587 ^ u;
      }
      // Masking the sign bit and taking % 8 gives bucket keys 0..7; only buckets that receive an
      // element appear, in order of first use.
      int bucket = ((Integer.rotateLeft(p, 31) ^ t ^ s) & 0x7fffffff) % 8;
      List<Integer> list = map.get(bucket);
      // A list is created the first time a bucket is seen and later elements append to it, so each
      // list keeps input order.
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ s);
    }
    return map;
  }

  /**
   * Returns a base-derived seed mixed with input value. Pure integer ops.
   *
   * @param input input integer
   * @return mixed seed
   */
  public int mixSeed(int input) {
    int hNew = seed ^ input;
    int reverse = Integer.reverse(hNew);
    int s1New = 111695043;
    int t2New = (reverse ^ 0x6a854c3) - (hNew ^ input);
    int t = (t2New ^ t2New >> (seed & 31)) + (Integer.lowestOneBit(hNew) ^ hNew);
    int tNew = seed;
    int s2New = (hNew ^ (hNew - hNew ^ 111695043 - tNew)) + input + (t + 111695043) * 607;
    // The first branch runs only when s2New shifted left by the low five bits of input equals the
    // constant; otherwise s1New is rebuilt from t and seed.
    if (s2New << (input & 31) == 111695043) {
      s2New = (0x6a854c3 ^ t ^ s2New) - ((t | t) ^ t & 0x77);
    } else {
      s1New = 111695043 + (t + tNew);
    }
    int d = s2New - (s1New - tNew);
    return Integer.rotateLeft(s1New, 11) ^ d ^ t;
  }

  /**
   * Computes prefix-sum based cumulative hashes.
   *
   * @param arr input array
   * @return list of cumulative values
   */
  public long[] prefixHashes(int[] arr) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int p1 = 111695535;
    int p2 = reverse ^ 0x6a856af;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Wrapping addition makes this true when a negative v does not wrap, or when a positive v
      // wraps past the maximum; p1 = 10, v = -3 gives 7 < 10.
      if (p1 + v < p1) {
        s ^= (Integer.bitCount(v) ^ s) + (p2 - p1);
        p1 -= p2 << (s & 31);
      } else {
        p2 ^= seed ^ p2 ^ (s + v) * 503;
      }
      // The low five bits of the element set both the rotation and the shift used in the four
      // rounds below.
      int shift = v & 31;
      s += Integer.rotateLeft(p2, shift);
      for (int j = 4; j > 0; j--) {
        p2 += s << shift;
        s -= p2 * p2 - (Integer.reverseBytes(s) ^ s);
      }
      int t = p1 - (p1 + s - (p2 + p1));
      int u = p2 + t;
      p1 = t ^ (s << (s & 31)) + ((seed | u) ^ u & 0x301);
      p2 = u - (v ^ s);
      // Packs p1 into the low half and the mix into the high half, then adds to the wrapping
      // running total.
      acc += (long) (Integer.rotateLeft(p1, 29) - p2 ^ s) << 32 ^ p1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives one int per input element (up to 32) and sorts the results in ascending or
   * descending order.
   */
  public int[] sortIntsByOrder(int[] data, boolean descending) {
    int h = seed;
    Integer.bitCount(h);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    int s2 = 111695298;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // h carries between elements and is rebuilt from the element below, so each derived value
      // depends on its element and on all before it.
      s2 += h;
      int u = seed + s2;
      int s1 = u ^ ((s2 + u) * 567 ^ (h + h) * 423);
      int w = h + (s2 + h ^ Integer.rotateRight(s2, s2 & 31));
      for (int j = 2; j > 0; j--) {
        if (w * s2 < w) {
          s2 -= s1 + w - ((s1 | s2) ^ s1 & 0x5d);
        } else {
          s2 = s2 - s1 ^ (Integer.bitCount(w) ^ s1);
        }
      }
      if (w >> (s1 & 31) <= s1) {
        h = v + s2;
        s2 += Integer.rotateRight(s2, seed & 31) + (Integer.reverse(s1) ^ s1);
      } else {
        h = v * s2;
      }
      out[i] = Integer.rotateLeft(s2, 16) ^ h ^ s1;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Insertion sort: each key moves left past larger entries, or smaller ones when descending,
      // and equal entries are not passed, so the sort is stable. For [3, 1, 2] ascending, key 1
      // gives [1, 3, 2] and key 2 gives [1, 2, 3].
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        if (descending ? out[j] < key : out[j] > key) {
          out[j + 1] = out[j];
          j--;
        } else break;
      }
      // j + 1 is the slot just right of the first entry that did not move, or 0 when the key goes
      // to the front.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Compute pseudo-random bytes depending on data.
   *
   * @param data input bytes
   * @param salt extra salt
   * @return scrambled bytes
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    // The start state depends on salt ^ seed, so the salt shifts the whole byte stream.
    int s1New = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(s1New);
    int h = 111694973;
    int s2New = reverseBytes ^ 0x6a8547d;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      // b is sign-extended to int, so a negative byte sets high bits in s1New | b; the selector is
      // 0..3, and case 3 is the default.
      int sel = ((s1New | b) ^ s1New & 0x13f) & 3;
      switch (sel) {
        case 0:
          break;
        case 1:
          h -= s1New + h;
          break;
        case 2:
          h -= (seed | s2New) ^ s2New & 0x219;
          break;
        default:
          h -= s2New + s2New - (Integer.lowestOneBit(b) ^ h);
          break;
      }
      int mix = Integer.rotateRight(s2New, b & 31) ^ ((s2New | s2New) ^ s2New & 0x323) ^ s2New;
      s1New = Integer.reverseBytes(h) ^ mix;
      s2New = (mix ^ h - s1New) + s1New * h;
      // The cast keeps only the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(h, 5) + s2New ^ s1New);
    }
    return out;
  }

  /** Derives pseudo-random bytes, one per input byte (up to 32), from the seed and salt. */
  public byte[] transformBytes(byte[] data, int salt) {
    int reverseBytes = Integer.reverseBytes(salt ^ seed);
    int s2 = 111695004;
    int s1 = reverseBytes ^ 0x6a8549c;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = s1 + ((s1 | s1) ^ s1 & 0x23b);
      s1 = t - (Integer.reverseBytes(t) ^ t);
      int s3 = (seed + s1) * 993;
      // This inner loop runs exactly once.
      for (int j = 0; j < 1; j++) {
        s2 ^= s2 - s1 + (seed ^ s3);
        s1 = s1 + s2 - (Integer.lowestOneBit(s1) ^ s3);
      }
      out[i] = (byte) (s3 - seed * s1 ^ Integer.rotateLeft(s2, 16) + s1);
    }
    return out;
  }

  /**
   * Combine two ints into one, depending on order and context.
   *
   * @param a first int
   * @param b second int
   * @return combined int
   */
  public int combineInts(int a, int b) {
    int[] o = new int[2];
    // a and b enter only through a ^ b, so combineInts(a, b) equals combineInts(b, a), and pairs
    // with equal XOR, such as (1, 2) and (0, 3), give the same result.
    int h0 = a ^ b ^ seed;
    int h = Integer.reverseBytes(h0) ^ 0x6a853f7;
    int t1 = h0 + ((h | h) ^ h & 0x1b);
    o[0] = seed + t1;
    o[1] = Integer.highestOneBit(t1) ^ t1;
    // Two rounds fold o[0] and o[1], both taken from t1 before the loop, back into t1.
    for (int j = 0; j < 2; j++) {
      t1 ^= o[j] + h - seed * 111694839;
    }
    int t2 = h - ((Integer.lowestOneBit(seed) ^ t1) + (h - t1));
    return t1 ^ Integer.rotateLeft(111694839 + (t2 ^ t2), 6) + t2;
  }

  /**
   * Mixes a value with the seed and returns a hash-like value.
   *
   * @param value input value
   * @return derived hash
   */
  public int mixHash(int value) {
    int r1New = seed ^ value;
    int r2New = (Integer.reverse(r1New) ^ 0x6a8536a | 0x6a8536a) ^ 0x260;
    int t = (r2New + r2New ^ r1New << (seed & 31)) * r2New + Integer.rotateLeft(r1New, value & 31);
    int u = r1New + (r1New + t) * 907;
    // Three rounds, each choosing its update by comparing t without its top bit against 12.
    for (int k = 3; k > 0; k--) {
      if ((Integer.highestOneBit(t) ^ t) > 12) {
        t += u ^ u;
      } else {
        t -= u * t - (t + t);
      }
    }
    return Integer.rotateLeft(t, 23) ^ u ^ r2New;
  }

  /**
   * Euclidean-like mix: uses a loop and conditional assignments to mutate small ints.
   *
   * @param x first operand
   * @param y second operand
   * @return combined long
   */
  public long euclidMix(int x, int y) {
    int mixed = x ^ y ^ seed;
    int reverse = Integer.reverse(mixed);
    int t = 111695450;
    int b = reverse ^ 0x6a8565a;
    int base = seed;
    int c = mixed ^ b - base;
    // Parsed as (b | c) ^ (b & 0x35e), compared as a signed int with b.
    if (((b | c) ^ b & 0x35e) >= b) {
      t = (111695450 >> (x & 31)) + (c - x);
      b -= base + b ^ t * c;
    } else {
      c ^= Integer.rotateRight(c, base & 31);
    }
    int[] pool = new int[3];
    int d = t - (c ^ x);
    pool[0] = (b | d) ^ b & 0x12;
    pool[1] = b + x;
    pool[2] = b - seed;
    for (int i = 0; i < 3; i++) {
      c -= pool[i] + b;
    }
    int e = c ^ d - c - (d + b);
    // abs is taken on a long, so Integer.MIN_VALUE becomes 2147483648; adding a low byte plus 1
    // keeps p and q at least 1, so the first % never divides by zero.
    long p = Math.abs((long) x) + (e & 0xff) + 1L;
    long q = Math.abs((long) y) + (d & 0xff) + 1L;
    // Euclid's algorithm leaves the greatest common divisor in p: p = 12, q = 18 steps through
    // (18, 12), (12, 6), (6, 0), giving 6.
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (e ^ Integer.rotateLeft(d, 8) ^ b);
  }

  /**
   * Returns a small mixed code based on the input and the seed.
   *
   * @param input input integer
   * @return mixed integer
   */
  public int mixCode(int input) {
    int r1New = input ^ seed;
    int reverseBytes = Integer.reverseBytes(r1New);
    int t1New = 111695005;
    int r2New = reverseBytes ^ 0x6a8549d;
    int t = r2New - (r2New - r2New ^ (111695005 + r2New) * 553);
    // This condition depends only on seed, so for a given seed every input takes the same branch.
    if ((Integer.reverseBytes(seed) ^ 0x6a8549d) < 6) {
      r1New ^= t * t;
      t1New = 0x6a8549d ^ Integer.lowestOneBit(seed);
    }
    int u = r1New - (((seed | t1New) ^ t1New & 0x24c) - ((t1New | r1New) ^ t1New & 0x33));
    int w = t1New ^ (Integer.bitCount(t1New) ^ t1New);
    Integer.rotateRight(w, t & 31);
    for (int j = 0; j < 3; j++) {
      w += Integer.reverse(w) ^ t ^ (Integer.lowestOneBit(t) ^ t);
    }
    return u ^ Integer.rotateLeft(w, 19) - t;
  }

  /**
   * Scales a double array by small int-based factors derived from inputs.
   *
   * @param arr input array
   * @return scaled array
   */
  public double[] scaleDoubles(double[] arr) {
    int r = seed;
    int bitCount = Integer.bitCount(r);
    int q = 111694846;
    int s = bitCount ^ 0x6a853fe;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern; 0.0 and -0.0 differ
      // only in the top bit and give the same v.
      int v = (int) Double.doubleToLongBits(arr[i]);
      int w = q + (seed + r) * 277;
      for (int j = 0; j < 2; j++) {
        w += w ^ w;
      }
      int u = w ^ (s - v ^ r - w);
      q = u - (seed + u + Integer.rotateRight(s, u & 31));
      s ^= ((s | q) ^ s & 0x108) + (Integer.highestOneBit(s) ^ r);
      int k = 1;
      // k holds the remaining count after the decrement
      while (k-- > 0) {
        // The body runs once with k already 0, so s >> (k & 31) is s unshifted.
        q = q + (s - seed) - ((r | s) ^ r & 0x2a3 ^ s >> (k & 31));
      }
      // denom is at least 1 and numer is 1 to 128, so the factor is positive and finite: 2.0 with
      // numer 5 and denom 10 gives 1.0. NaN or infinite elements stay NaN or infinite.
      double denom = Math.abs((double) s) + 1.0;
      double numer = ((Integer.rotateLeft(q, 1) - s ^ r) & 0x7f) + 1.0;
      out[i] = arr[i] * numer / denom;
    }
    return out;
  }

  /**
   * Computes a nested loop hash over a matrix.
   *
   * @param mat 2D array
   * @return fold result
   */
  public long hashNested(int[][] mat) {
    int v = seed;
    int bitCount = Integer.bitCount(v);
    int w = 111695127;
    int s = bitCount ^ 0x6a85517;
    // Up to 16 rows and 16 cells per row; null matrices and rows are skipped.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int m = mat[i][j];
        w = s + ((s >> (s & 31)) + Integer.rotateRight(w, w & 31) - seed * v);
        Integer.bitCount(s);
        // Four rounds XOR s with a term built from seed, v and the top bit of w.
        for (int k = 0; k < 4; k++) {
          s ^= seed * v - (Integer.highestOneBit(w) ^ v);
        }
      }
    }
    return (long) (Integer.rotateLeft(w, 9) - s ^ v) << 32 ^ w & 0xffffffffL;
  }

  /**
   * Derives a new int array (up to 32 elements) deterministically from the input.
   *
   * @param arr input array
   * @return transformed array
   */
  public int[] transformInts(int[] arr) {
    int hNew = seed;
    int reverse = Integer.reverse(hNew);
    int p1New = 111695004;
    int lNew = reverse ^ 0x6a8549c;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int m = lNew ^ (lNew >>> (seed & 31) ^ p1New - hNew);
      int prod = hNew * m;
      // prod & 3 selects the update, and 2 and 3 share the default.
      switch (prod & 3) {
        case 0:
          m -= p1New >>> (hNew & 31);
          break;
        case 1:
          p1New = m >> (p1New & 31);
          break;
        default:
          m = prod - ((hNew | seed) ^ hNew & 0x266);
          break;
      }
      // Only the element's low five bits are used, as shift and rotation distance, so elements
      // that match there, such as 1 and 33, change the state the same way.
      int shift = v & 31;
      lNew = m + (m << shift);
      int zero = hNew ^ hNew;
      p1New ^= Integer.rotateRight(hNew, shift) ^ zero;
      out[i] = Integer.rotateLeft(p1New, 24) ^ hNew ^ lNew;
    }
    return out;
  }

  /**
   * Derives one int per input element (up to 32) and sorts the results with insertion
   * sort.
   *
   * @param arr input array (not modified)
   * @return sorted derived values
   */
  public int[] sortIntsWithFlag(int[] arr, boolean descending) {
    int hNew = seed;
    Integer.bitCount(hNew);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    int s2New = 111694907;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int s1New = s2New ^ seed;
      int d = s2New - (seed ^ s2New);
      int rounds = 2;
      do {
        // Two rounds: s1New doubles and loses v each time, and hNew takes in d.
        s1New += s1New - v;
        hNew += d ^ hNew;
      } while (--rounds > 0);
      hNew -= (hNew | d) ^ hNew & 0x355;
      s2New = d ^ seed + d;
      for (int j = 0; j < 2; j++) {
        // Two passes; the else branch runs only when (s1New + seed) * 307 equals hNew.
        if ((s1New + seed) * 307 != hNew)
          hNew = hNew - s1New + Integer.rotateLeft(s2New, seed & 31);
        else
          s2New = Integer.rotateLeft(s1New, j & 31)
              ^ (Integer.reverseBytes(s1New) ^ hNew);
      }
      out[i] = Integer.rotateLeft(s2New, 23) - s1New ^ hNew;
    }
    // insertion sort
    for (int i = 1; i < len; i++) {
      // Same stable insertion sort as in sortIntsByOrder, and it works only on out, so arr is left
      // as it was.
      int key = out[i], j = i - 1;
      while (j >= 0) {
        if (descending ? out[j] < key : out[j] > key) {
          out[j + 1] = out[j];
          j--;
        } else break;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Derives one byte per input byte (up to 32) from the seed and salt.
   *
   * @param data input bytes
   * @param salt salt value
   * @return transformed bytes
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int r1New = salt ^ seed;
    int t1New = 0x6a855dd ^ Integer.reverse(r1New);
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int r2New = (Integer.bitCount(r1New) ^ r1New) + r1New * r1New;
      r1New ^= seed + r1New;
      // Three rounds feed r1New and r2New into each other, with t1New mixed in.
      for (int j = 0; j < 3; j++) {
        r1New += (r2New ^ seed) + (r1New - r1New);
        r2New += (seed + r2New) * 165 ^ (t1New + r1New) * 365;
      }
      // The cast keeps the low eight bits of the rotated mix.
      out[i] = (byte)
          (Integer.rotateLeft(r2New + Integer.rotateRight(r2New, r1New & 31), 11)
              + t1New ^ r1New);
    }
    return out;
  }

  /**
   * Computes a hash mixing long elements after converting them to ints.
   *
   * @param data input long array
   * @return mixed hash
   */
  public long hashLongs(long[] data) {
    int s1 = seed;
    int bitCount = Integer.bitCount(s1);
    int s2 = 111694738;
    int s3 = bitCount ^ 0x6a85392;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      // Folds the long by XORing its high and low halves, so 1L and 1L << 32 both give vi = 1.
      int vi = (int) (v ^ v >>> 32);
      int t = ((seed | s2) ^ s2 & 0x18) + (s1 - s2);
      s1 = (Integer.lowestOneBit(vi) ^ s1) + Integer.rotateLeft(s1, seed & 31);
      int u = s2 * t ^ t;
      // Parsed as (u - s2) & 3, a value 0..3 that matches cases 0 to 3.
      switch (u - s2 & 3) {
        case 0:
          s1 += Integer.rotateRight(s2, s1 & 31) - u * s1;
          break;
        case 1:
          s2 -= u << (s2 & 31);
          break;
        case 2:
          s2 -= vi * s1 ^ (s1 ^ s1);
          break;
        case 3:
          s1 = s1 >> (s1 & 31) ^ s1;
          break;
        default:
          u = s2 - vi ^ s1 >>> (vi & 31);
          break;
      }
      s2 = (s2 + u) * 433 - ((seed | s1) ^ s1 & 0x369);
      s3 = s1 - s2 ^ u * s2;
    }
    // High half from the rotated s2 mix, low half from s2 zero-extended.
    return (long) (Integer.rotateLeft(s2, 23) + s3 ^ s1) << 32 ^ s2 & 0xffffffffL;
  }

  /**
   * Combines two ints and returns a long hash combining them with constants.
   *
   * @param a first int
   * @param b second int
   * @return computed long
   */
  public long hashPair(int a, int b) {
    int x = a ^ b ^ seed;
    int r1 = (Integer.reverse(x) ^ 0x6a8547f) + (x + a);
    int base = seed;
    int r2 = x - base + (base + 111694975);
    int shift = r2 & 31;
    int w = r1 + ((r2 >> shift) - (111694975 >>> (a & 31)));
    // (bitCount(r2) ^ r2) & 3 picks one of four updates to w or r2.
    switch ((Integer.bitCount(r2) ^ r2) & 3) {
      case 0:
        w += w - 111694975;
        break;
      case 1:
        r2 += r2 + r2 - (r2 << shift);
        break;
      case 2:
        w -= Integer.rotateRight(r2, w & 31);
        break;
      default:
        w = (0x6a8547f | r2) ^ 0x3a;
        break;
    }
    int y = r2 - (w + w - Integer.rotateLeft(r2, r2 & 31));
    int z = 111694975 * y;
    // Same gcd step as euclidMix: both operands start at 1 or more, so the loop ends with their
    // gcd in p.
    long p = Math.abs((long) a) + (y & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (y ^ Integer.rotateLeft(z, 22) - w);
  }

  /**
   * Produce a short string by mapping mixed bits to printable ASCII.
   *
   * @param input input string
   * @return string mixing seed and input
   */
  public String mixStringChars(String input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 111695490;
    int m = reverse ^ 0x6a85682;
    if (input == null) {
      input = "";
    }
    // One printable char per input character of the first 64; output position i comes from input
    // index len - 1 - i.
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // pool is refilled for each character from the current s and h and folded into u by the four
      // rounds below.
      int[] pool = new int[4];
      char ch = input.charAt(len - 1 - i);
      s -= (h + seed) * 967;
      int t = m - (seed + m - Integer.rotateLeft(h, h & 31));
      h += Integer.highestOneBit(ch) ^ t;
      int u = t - (s - h - (s + t));
      int sum = h + s;
      pool[0] = sum;
      pool[1] = sum * 55;
      pool[2] = s ^ s;
      pool[3] = s * h;
      for (int j = 0; j < 4; j++) {
        u -= (u | s) ^ u & 0x6d ^ ((pool[j] | h) ^ h & 0x132);
      }
      m = u - ((u + s) * 771 ^ h + u);
      // The low six bits plus 32 give a char from 32 to 95.
      int c = ((Integer.rotateLeft(h, 20) + m ^ s) & 0x3f) + 32;
      sb.append((char) c);
    }
    return sb.toString();
  }

  /**
   * Maps the reversed input characters to printable ASCII using bitwise mixing.
   *
   * @param input input string
   * @return scrambled string
   */
  public String scrambleString(String input) {
    int a = seed;
    int r = 0x6a85458 ^ Integer.reverse(a);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      int t = a - seed;
      int rr = r + (t ^ t);
      r = rr - (rr - rr);
      a -= (ch | t) ^ t & 0x2d2 ^ ((r | a) ^ r & 0x26a);
      // Parsed as (r - t) & 3; only cases 1 to 3 change r.
      switch (r - t & 3) {
        case 0:
          Integer.highestOneBit(a);
          break;
        case 1:
          r -= t * a;
          break;
        default:
          r ^= (t | seed) ^ t & 0x23c;
          break;
      }
      // Keeps the low six bits of the mix and adds 32, giving a char from 32 to 95.
      char c = (char) (((Integer.rotateLeft(r + r - Integer.rotateRight(a, seed & 31), 23) - r ^ a)
          & 0x3f) + 32);
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Splits the reversed input into parts, deriving boundaries from additional math.
   *
   * @param input input string
   * @return parts
   */
  public List<String> splitOnMarks(String input) {
    int sNew = seed;
    int tNew = Integer.reverseBytes(sNew) ^ 0x6a8546d;
    if (input == null) {
      input = "";
    }
    // The first 64 characters are read from last to first, so parts come out reversed.
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      int t = (Integer.reverse(seed) ^ tNew) + Integer.rotateRight(tNew, ch & 31);
      int u = sNew ^ Integer.rotateLeft(111694957, t & 31);
      int hNew = u + (u - 111694957 ^ (Integer.lowestOneBit(t) ^ u));
      int k = 4;
      // k holds the remaining count after the decrement
      while (k-- > 0) {
        // Four rounds with k = 3, 2, 1, 0 in the body; k also sets the shift applied to hNew.
        hNew = hNew + t ^ (Integer.reverse(111694957) ^ 0x6a8546d);
        t += hNew << (k & 31) ^ ((t | k) ^ t & 0x38d);
      }
      // tNew is reset to a fixed value here, so the tNew that reaches the next character is this
      // value as changed by the rounds below.
      tNew = Integer.bitCount(111694957) ^ 0x6a8546d;
      sNew = hNew + (111694957 * tNew + hNew * ch);
      int rounds = 2;
      do {
        if (seed * sNew == sNew) {
          sNew += Integer.lowestOneBit(ch) ^ tNew;
        } else {
          tNew ^= ((tNew | 0x6a8546d) ^ tNew & 0x36) + tNew * rounds;
        }
      } while (--rounds > 0);
      sb.append(ch);
      // A part ends when the three low bits are all zero (mask 7): a mixed value of 16 ends it, 17
      // or 20 do not.
      if (((Integer.rotateLeft(111694957, 27) ^ sNew ^ tNew) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Computes an 8-bucket histogram by summing processed characters.
   *
   * @param input input string
   * @return histogram array
   */
  public int[] countBuckets8(String input) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int t = 111695063;
    int s = bitCount ^ 0x6a854d7;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      int m = a - t + (t ^ t);
      int u = s ^ Integer.rotateLeft(s, m & 31);
      int w = m + ((u ^ seed) + ((seed | t) ^ t & 0x25f));
      t ^= u;
      a = w - (t * t + (t >>> (ch & 31)));
      s = u - Integer.rotateLeft(a, u & 31);
      // A rotation of t by its own low bits picks the update; 2 and 3 share the default.
      switch (Integer.rotateRight(t, t & 31) & 3) {
        case 0:
          s ^= ((ch | a) ^ a & 0x232) - (a << (s & 31));
          break;
        case 1:
          s = (a ^ a) - (s + seed);
          break;
        default:
          t ^= (Integer.bitCount(seed) ^ s) - ((ch | s) ^ s & 0x3c6);
          break;
      }
      int level = Integer.rotateLeft(t, 22) - s ^ a;
      // % 8 on a non-negative value equals its low three bits, so 0x7fffffff goes to bucket 7;
      // each character adds (s & 3) + 1.
      buckets[(level & 0x7fffffff) % 8] += (s & 3) + 1;
    }

    return buckets;
  }

  /**
   * Generates a list of longs deterministic pseudo-random using the seed.
   *
   * @param count number of entries
   * @return list of long values
   */
  public List<Long> generateLongs(int count) {
    // count sets the start state only through bitCount(seed ^ count), so two counts with equal bit
    // counts there give the same values for their shared length.
    int bitCount = Integer.bitCount(seed ^ count);
    int p = 111695451;
    int d = bitCount ^ 0x6a8565b;

    List<Long> vals = new ArrayList<>();
    // Negative counts give an empty list, and counts above 64 give 64 values.
    int n = Math.min(64, Math.max(0, count)); // clamp count to 0..64
    for (int i = 0; i < n; i++) {
      int q = p ^ i;
      int k = 1;
      // k holds the remaining count after the decrement
      while (k-- > 0) {
        // The body runs once, with k already 0.
        q += p - d;
        d += Integer.bitCount(k) ^ q;
      }
      p = p + d ^ q + q;
      int sum = p + d;
      int w = q + sum * 43;
      if (Integer.rotateRight(w, seed & 31) > p) {
        d = (w | w) ^ w & 0x93 ^ ((seed | p) ^ p & 0x254);
      } else {
        w += sum * 557;
      }
      // High half from the mix of w, p and d, low half from p zero-extended.
      long val = (long) (w ^ Integer.rotateLeft(p, 31) - d) << 32 ^ p & 0xffffffffL;
      vals.add(val);
    }
    return vals;
  }

  /**
   * Generates a map with prefixed keys based on mixed values.
   *
   * @param input input map
   * @param prefix prefix string
   * @return new prefixed map
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int h1 = seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int k2 = 111694770;
    int m3 = reverseBytes ^ 0x6a853b2;
    // Same contract as prefixMapKeys: insertion order kept, null input gives an empty map, null
    // prefix becomes "".
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int l4 = key.hashCode();
      int k = 1;
      // k holds the remaining count after the decrement
      while (k-- > 0) {
        // The body runs once with k = 0, so this compares reverseBytes(seed) ^ m3 against 0.
        if ((Integer.reverseBytes(seed) ^ m3) > k) {
          h1 = Integer.rotateRight(k2, m3 & 31);
        } else {
          h1 -= h1 + h1 ^ seed * h1;
        }
      }
      int t = Integer.bitCount(k2) ^ k2;
      k2 ^= t - (m3 - seed);
      int u = (h1 & 0xe1 ^ (h1 | k2)) + (k2 - seed);
      h1 = u - (Integer.highestOneBit(k2) ^ u);
      // m3 takes in the key's hashCode and carries to the next entry, so suffixes depend on
      // iteration order.
      m3 = (m3 ^ k2 + l4 + (k2 + m3) * 847) - Integer.rotateRight(h1, l4 & 31);
      int newHash = Integer.rotateLeft(k2, 5) + m3 ^ h1;
      String hex = Integer.toHexString(newHash);
      // A repeated new key keeps the later value, so the output can be smaller than the input.
      out.put(prefix + key + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Computes a long hash using array elements and deterministic mixing.
   *
   * @param arr input longs
   * @return computed hash
   */
  public long hashLongArray(long[] arr) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int l = 111695234;
    int k = reverse ^ 0x6a85582;
    // At most 32 elements are visited; null gives zero iterations and the initial state is packed.
    int tail = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < tail; i++) {
      long v = arr[i];
      h = h + (k - seed - (seed ^ k)) + (k - l);
      int rounds = 2;
      // Two rounds, with rounds = 2 then 1 as the shift distance.
      do {
        if (h >> (rounds & 31) > 4) {
          k = l ^ h;
        } else {
          h += l * k;
        }
      } while (--rounds > 0);
      int shifted = l >> (k & 31);
      // (k + seed) & 3: case 0 resets h, case 1 subtracts from h, and 2 and 3 change k.
      switch (k + seed & 3) {
        case 0:
          h = seed + k;
          break;
        case 1:
          h -= Integer.reverseBytes(seed) ^ shifted;
          break;
        default:
          k = k ^ shifted ^ k + h;
          break;
      }
      l = shifted + (seed ^ shifted);
    }
    return (long) (Integer.rotateLeft(l, 16) + k ^ h) << 32 ^ l & 0xffffffffL;
  }

  /**
   * Computes a long hash over the array, walking it from the last element.
   *
   * @param arr input longs
   * @return accumulated long
   */
  public long hashLongSeq(long[] arr) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 111694837;
    int t = bitCount ^ 0x6a853f5;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      // Elements are read from index len - 1 down to 0, so only the first 32 are used, the last of
      // them first.
      long v = arr[len - 1 - i];
      // Only the low five bits of the folded element choose how far t is shifted.
      int u = t + ((seed + s) * 351 + (t << ((int) (v ^ v >>> 32) & 31)));
      int shift = s & 31;
      h -= (s << shift) + (s ^ s);
      t = u - (u << shift);
      int w;
      if (s - s == 30) {
        int x = s + ((t + s) * 855 - Integer.rotateLeft(s, t & 31));
        w = x - Integer.rotateRight(h, x & 31);
      } else {
        w = s + (s + s);
      }
      int k = 2;
      // k holds the remaining count after the decrement
      while (k-- > 0) {
        if (Integer.rotateRight(h, k & 31) != k) {
          h ^= t;
        } else {
          t = (t + w) * 637;
        }
      }
      s = h - seed;
    }
    return (long) (Integer.rotateLeft(h, 7) ^ s ^ t) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Simple seeded string hash using mixing in-loop.
   *
   * @param input input string
   * @param extra extra value mixed into the seed
   * @return 32-bit hash
   */
  public int hashStringSeeded(String input, int extra) {
    // extra is XORed with seed, so each extra value gives a different starting s.
    int s = extra ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 111694924;
    int h = bitCount ^ 0x6a8544c;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      // (acc ^ ch) & 3 picks one of four updates to h or s.
      switch ((acc ^ ch) & 3) {
        case 0:
          h ^= (ch + acc) * 567;
          break;
        case 1:
          s += seed * h;
          break;
        case 2:
          h = s + acc;
          break;
        default:
          h -= s * s;
          break;
      }
      int t = s ^ ((h | seed) ^ h & 0x3b0 ^ acc - h);
      s = t + (h + t - (acc - t));
      // Parsed as h ^ ((h ^ s) - (h + acc) * 753) ^ (((s + seed) * 565) ^ (s << (acc & 31))).
      h = h ^ (h ^ s)
          - (h + acc) * 753
          ^ ((s + seed) * 565 ^ s << (acc & 31));
      // acc never reads the characters; it steps through a fixed sequence set by its constant and
      // seed, one step per character.
      acc = (acc + seed) * 187;
    }
    return Integer.rotateLeft(acc, 7) - h ^ s;
  }

  /**
   * Produces cumulative longs combining mixed values.
   *
   * @param arr input array
   * @return cumulative
   */
  public long[] cumulativeLongs(int[] arr) {
    int t = seed;
    Integer.reverse(t);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    int p = 111695298;
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int prod = p * v;
      int tmp = t ^ Integer.highestOneBit(prod) ^ Integer.rotateLeft(prod, prod & 31);
      int d = p ^ Integer.highestOneBit(seed) ^ p - seed;
      t = tmp - ((d | prod) ^ d & 0x274);
      // Signed comparison after wrapping subtraction picks how p is rebuilt for the next element.
      if (t - prod > v) {
        prod -= Integer.rotateRight(d, d & 31);
        p = d + ((t + prod) * 763 + v * t);
      } else {
        p = d - ((d ^ d) + Integer.rotateLeft(t, seed & 31));
      }
      // XOR accumulation, not a sum: out[i] is the XOR of the packed values for elements 0..i, so
      // out[i] ^ out[i - 1] recovers element i's value.
      acc ^= (long) (Integer.rotateLeft(p, 14) ^ t ^ prod) << 32 ^ p & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Generates a list of longs deterministic pseudo-random using the seed.
   *
   * @param count number of entries
   * @return list of long values
   */
  public List<Long> generateSequence(int count) {
    // count seeds the state directly through seed ^ count, and seedMixed is then overwritten from
    // p at each step.
    int seedMixed = seed ^ count;
    int d = 0x6a85598 ^ Integer.reverse(seedMixed);
    List<Long> vals = new ArrayList<>();
    // Negative counts give an empty list, and counts above 64 give 64 values.
    int n = Math.min(64, Math.max(0, count)); // clamp count to 0..64
    for (int i = 0; i < n; i++) {
      int t = Integer.reverseBytes(d) ^ d;
      int formed = d ^ d - t;
      int p = t + (Integer.rotateLeft(formed, formed & 31) ^ (Integer.highestOneBit(seed) ^ formed));
      d = formed ^ (formed + seedMixed) * 69 + (seedMixed + seedMixed);
      seedMixed = Integer.reverse(p) ^ p;
      for (int j = 0; j < 4; j++) {
        // Four rounds; the else branch runs only when p ^ (p & 0x61) equals j.
        if (((p | p) ^ p & 0x61) != j) d ^= seedMixed * i;
        else p -= Integer.rotateLeft(p, d & 31) - (seedMixed - j);
      }
      // High half from the mix of p, seedMixed and d, low half from p zero-extended.
      long val = (long) (Integer.rotateLeft(p, 20) ^ seedMixed ^ d) << 32 ^ p & 0xffffffffL;
      vals.add(val);
    }
    return vals;
  }
}
