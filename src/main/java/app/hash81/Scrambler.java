/*
 * Deterministic transforms of ints, strings, arrays, maps and matrices, all driven by the public
 * seed field. Each method copies seed into local state, then runs a fixed chain of shifts,
 * rotations, wrapping multiplies and xors per element. It ends by emitting tags, bucket counts,
 * chunks, sorted derived values or running 64-bit totals. Inputs are capped at 32 array elements,
 * 32 bytes, 64 characters or 16 rows by 16 columns, and a null input yields an empty or
 * initial-state result. No method writes seed, so calls may come in any order, but setting seed
 * changes every later result.
 */
package app.hash81;

import app.hash81.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic bit-mixing routines; every input is capped to a small fixed length. */
public final class Scrambler {
  /**
   * Read at the start of every method, and re-read mid-loop by several of them; with this default
   * value, seed & 31 is 1 and Integer.lowestOneBit(seed) is 1, because the value is odd.
   */
  public int seed = 267745;
  public final long salt;

  /**
   * seed is set by its field initializer; the constructor only fixes salt, which cannot change
   * afterwards because it is final.
   */
  public Scrambler() {
    salt = 929812673L;
  }

  /**
   * Rewrites each key as prefix + key + hex tag and stringifies each value, keeping the input's
   * iteration order through LinkedHashMap. The tag depends on state carried from earlier entries,
   * so the same key gives a different suffix at a different position. If two rewritten keys
   * concatenate to the same string, the later put replaces the earlier value.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812798;
    int mix = reversed ^ 0x376bd13e;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty, still-writable map; a null prefix is treated as "", and a null
    // key or value becomes the text "null" via String.valueOf.
    if (input == null) {
      return out;
    }
    String pref = (prefix == null) ? "" : prefix;
    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Operator precedence matters here: & binds before ^, which binds before |, so the first
      // term is (mix & 0x2db) ^ (mix | mix), and the difference localSeed - acc is added
      // afterwards.
      mix = (mix & 0x2db ^ (mix | mix)) + (localSeed - acc);
      // The shift binds tighter than ^, so this adds acc ^ localSeed ^ (localSeed >> n), where n
      // is the low five bits of the key's String hash.
      acc += acc ^ localSeed ^ localSeed >> (kh & 31);
      // This parses as (localSeed | acc) ^ (localSeed & 0x30c) ^ (mix - mix); the right side is
      // subtracted from localSeed.
      localSeed -= (localSeed | acc) ^ localSeed & 0x30c ^ mix - mix;

      // The selector is masked to 0..3. With the default odd seed, lowestOneBit(seed) is 1, so the
      // selector is acc's low two bits with bit 0 flipped; for example, acc ending in binary 01
      // selects case 0.
      switch ((Integer.lowestOneBit(seed) ^ acc) & 3) {
        case 0:
          // With the default seed, seed & 31 is 1, so this is a one-bit left rotation of
          // localSeed.
          mix = Integer.rotateLeft(localSeed, seed & 31);
          break;
        case 1:
          // This is an arithmetic shift, so a negative localSeed stays negative after it.
          localSeed >>= mix & 31;
          break;
        case 2:
          localSeed ^= Integer.lowestOneBit(kh) ^ localSeed;
          break;
        case 3:
          mix = Integer.bitCount(localSeed) ^ localSeed ^ acc * localSeed;
          break;
        default:
          localSeed = acc >>> (seed & 31);
          break;
      }

      // Subtraction binds before ^, so the tag is (rotateLeft(acc, 30) - mix) ^ localSeed.
      int tag = Integer.rotateLeft(acc, 30) - mix ^ localSeed;
      // toHexString prints the tag as unsigned hex without leading zeros, so it is 1 to 8
      // characters; for example, prefix "p", key "a" and tag 255 give the key "paff".
      out.put(pref + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to the first 16 rows, and up to 16 columns of each row, into one long. A null matrix
   * skips the loops and returns the value built from the initial state alone. Null rows are
   * skipped, and jagged rows are allowed because each row's own length sets its column count.
   */
  public long hashMatrix(int[][] matrix) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929813086;
    int mix = reversed ^ 0x376bd25e;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Each row is read from its last element backwards.
        int v = matrix[r][cols - 1 - c];
        int rot = v & 31;
        // Rotating mix by the cell's low five bits picks the branch; selectors 2 and 3 both take
        // the default branch.
        switch (Integer.rotateLeft(mix, rot) & 3) {
          case 0:
            localSeed ^= mix ^ acc;
            break;
          case 1:
            acc -= mix * mix ^ Integer.rotateLeft(acc, localSeed & 31);
            break;
          default:
            acc = (localSeed + localSeed) * 671 + (Integer.reverseBytes(v) ^ mix);
            break;
        }

        // The post-decrement test runs this body exactly once: 1 > 0 passes, then 0 > 0 fails.
        int spin = 1;
        while (spin-- > 0) {
          // With the default seed this is acc >> 1, an arithmetic shift that keeps acc's sign bit.
          localSeed += (acc >> (seed & 31)) + (Integer.reverseBytes(localSeed) ^ localSeed);
          localSeed ^= Integer.rotateRight(localSeed, acc & 31);
        }

        // rot comes from the current cell, so each value also sets how far acc is shifted before
        // the subtraction.
        localSeed += Integer.rotateLeft(localSeed, mix & 31) - (acc << rot);
        mix += (localSeed | acc) ^ (localSeed & 0x2ff);
        acc ^= (mix + acc) * 825 - (localSeed - v);
      }
    }

    // Casting to long and shifting by 32 places all 32 bits of the int in the high half, and the
    // sign-extension bits fall off the top.
    long out = ((long) (Integer.rotateLeft(acc, 20) - mix ^ localSeed)) << 32;
    // The mask stops acc's sign extension from overwriting the high half; for example, acc = -1
    // adds only 0x00000000FFFFFFFF.
    return out ^ ((long) acc & 0xffffffffL);
  }

  /**
   * folded is symmetric in a and b, but lane and the loop read a alone, so swapping the arguments
   * generally changes the result; all arithmetic wraps modulo 2^32.
   */
  public int mixPair(int a, int b) {
    int folded = b ^ a ^ seed;
    int mix = Integer.reverseBytes(folded) ^ 0x376bd2ae;
    int acc = folded ^ ((mix + mix) * 505 ^ 0x376bd0ae);
    int lane = mix + (Integer.highestOneBit(a) ^ mix);

    int k = 3;
    while (k-- > 0) {
      // This runs three times. The test is ((lane | acc) ^ (lane & 0x303)) != 929813166, and the
      // first alternative is (acc + a) ^ ((lane | a) ^ (lane & 0x70)).
      acc += ((lane | acc) ^ lane & 0x303) != 929813166
          ? acc + a ^ ((lane | a) ^ lane & 0x70)
          : Integer.highestOneBit(seed) ^ lane;
    }

    int tail = 929813166 + (acc - (lane - Integer.rotateLeft(929813166, lane & 31)));
    // Addition binds before ^, so the result is acc ^ (rotateLeft(tail, 26) + (acc + tail) * 689).
    return acc ^ Integer.rotateLeft(tail, 26) + (acc + tail) * 689;
  }

  /**
   * Returns an array of min(length, 32) ints, one per leading input element; a null input gives an
   * empty array.
   */
  public int[] scrambleInts(int[] input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812734;
    int mix = reversed ^ 0x376bd0fe;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      mix -= mix;
      if (((mix | localSeed) ^ mix & 0x227) != localSeed) {
        mix -= v + acc;
        localSeed = Integer.reverse(acc) ^ acc;
      } else {
        localSeed ^= mix ^ mix;
      }

      int[] lanes = {(acc | localSeed) ^ acc & 0x1d5, acc * localSeed};
      for (int k = 0; k < 2; k++) {
        int lane = lanes[k];
      }

      int high = Integer.highestOneBit(seed) ^ localSeed;
      // This parses as high - ((seed + mix) ^ (high ^ localSeed)); each acc is built from the
      // previous element's acc, so outputs form a chain.
      acc = high - (seed + mix ^ (high ^ localSeed));
      // Precedence gives (rotateLeft(acc, 27) + mix) ^ localSeed.
      out[i] = Integer.rotateLeft(acc, 27) + mix ^ localSeed;
    }

    return out;
  }

  /**
   * folded is symmetric in a and b, but acc reads a alone through (a + mix) * 655.
   */
  public int mixSeeded(int a, int b) {
    int folded = b ^ a ^ seed;
    int mix = Integer.bitCount(folded) ^ 0x376bd28d;
    int acc = mix + ((a + mix) * 655 - (929813133 - seed));
    // The unsigned shift fills with zeros, so this term is never negative before the additions.
    int lane = (929813133 >>> (acc & 31)) + (folded ^ folded) ^ 0x376bd28d;
    // This parses as lane ^ ((lane * folded) + (folded - acc)).
    int tail = lane ^ lane * folded + (folded - acc);

    Integer.bitCount(acc);

    int k = 3;
    while (k-- > 0) {
      folded = Integer.rotateLeft(acc, tail & 31) + (acc << (seed & 31));
    }

    // The result is (rotateLeft(tail, 18) + acc) ^ folded.
    return Integer.rotateLeft(tail, 18) + acc ^ folded;
  }

  /**
   * Picks one of several updates from a two-bit selector, then combines acc, lane and diff into a
   * single int.
   */
  public int mixFold(int a, int b) {
    int folded = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(folded);
    int acc = 929813669;
    int mix = reversed ^ 0x376bd4a5;

    switch (((0x376bd4a5 | folded) ^ 0x25) & 3) {
      case 0:
        acc = 929813669 + (Integer.rotateLeft(folded, folded & 31) + (folded + folded));
        break;
      case 1:
        acc = 929813669 - mix * a;
        break;
      case 2:
        // Shifts bind before ^, so this subtracts (929813669 << (seed & 31)) ^ (mix >> (mix & 31))
        // from the constant.
        acc = 929813669 - (929813669 << (seed & 31) ^ mix >> (mix & 31));
        break;
      default:
        folded ^= Integer.rotateRight(929813669, folded & 31);
        break;
    }

    int diff = folded - (a + mix);
    int lane = mix - ((Integer.bitCount(seed) ^ mix) - mix * acc);
    // The result is (rotateLeft(2 * acc + seed, 2) + lane) ^ diff, with every step wrapping.
    return Integer.rotateLeft(acc + (seed + acc), 2) + lane ^ diff;
  }

  /**
   * Walks the first 64 characters from last to first, so joining the chunks gives those characters
   * reversed; for example, "abc" produces chunks that join to "cba". A chunk closes after any
   * character whose derived value has zero low two bits, so chunk lengths depend on seed and
   * content.
   */
  public List<String> chunkString(String input) {
    int localSeed = seed;
    int mix = Integer.reverse(localSeed) ^ 0x376bd1f8;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // A fresh three-lane array is built per character, so no lane value survives to the next
      // character.
      int[] lanes = new int[3];
      char ch = s.charAt(n - 1 - i);
      int step = mix + (Integer.lowestOneBit(seed) ^ localSeed);
      localSeed ^= (localSeed | ch) ^ localSeed & 0x255;
      lanes[0] = Integer.highestOneBit(step) ^ 0x376bd1f8;
      lanes[1] = step - ch;
      lanes[2] = localSeed - 929812984;
      for (int k = 0; k < 3; k++) {
        // Three passes fold each lane into localSeed, in lane order 0, 1, 2; the result depends on
        // that order because each pass reads the updated localSeed.
        localSeed ^= ((lanes[k] | localSeed) ^ localSeed & 0x36d) - (step - 929812984);
      }
      // Parses as step ^ ((step * 929812984) - ((step | ch) ^ (step & 0x5f))) ^ (localSeed -
      // localSeed).
      mix = step ^ step * 929812984 - ((step | ch) ^ step & 0x5f) ^ localSeed - localSeed;

      cur.append(ch);
      // The current character is always appended before this test, so every flushed chunk is
      // non-empty.
      if (((Integer.rotateLeft(929812984, 28) - mix ^ localSeed) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // The trailing partial chunk is kept, and an empty or null input gives an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived tag equals target, or -1. The tag
   * depends on the running state, not just on the element, so a returned index need not hold
   * target itself. target also seeds the state, so each target scrambles the whole run
   * differently.
   */
  public int indexOfMatch(int[] input, int target) {
    int localSeed = seed ^ target;
    int bits = Integer.bitCount(localSeed);
    int acc = 929813624;
    int mix = bits ^ 0x376bd478;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int out = -1;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      // The comparison sees overflow: it holds when mix is 0 to 0x3fffffff or below -0x40000000.
      // For example, mix = 0x40000000 doubles to 0x80000000, which is negative, so the else branch
      // runs.
      if (mix + mix >= mix) {
        mix -= acc * mix ^ ((acc | mix) ^ acc & 0x218);
      } else {
        acc -= localSeed;
      }
      acc = mix - acc ^ (acc ^ localSeed);
      int step = (localSeed + localSeed) * 531 - (localSeed ^ acc);
      mix = step - ((localSeed + step) * 527 - (step ^ acc));

      // This holds when localSeed is not positive unless the sum wraps; for example, a large
      // positive acc plus a positive localSeed can overflow to a smaller value and still pass.
      if ((acc + localSeed) <= acc) {
        localSeed ^= localSeed - seed - Integer.rotateRight(localSeed, v & 31);
        acc = mix >>> (mix & 31);
      } else {
        // Shifts bind before ^, so this adds lowestOneBit(v) ^ localSeed ^ (acc << (v & 31)).
        localSeed += Integer.lowestOneBit(v) ^ localSeed ^ acc << (v & 31);
      }

      int tag = Integer.rotateLeft(acc, 24) - mix ^ localSeed;
      // There is no early exit; every element is processed and a later match overwrites an earlier
      // one.
      if (tag == target) out = i;
    }

    return out;
  }

  /**
   * Visits up to 16 rows and up to 16 columns per row in row-major order, skipping null rows. It
   * folds acc, localSeed and mix into a long with the same high/low packing as hashMatrix.
   */
  public long digestMatrix(int[][] matrix) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929813292;
    int mix = bits ^ 0x376bd32c;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        // seed is read again per cell, so the current field value is used at each step.
        int liveSeed = seed;
        acc -= acc ^ mix;
        // Precedence makes the subtracted term (localSeed | liveSeed) ^ (localSeed & 0x1d2) ^ (mix
        // * localSeed).
        localSeed = localSeed - ((localSeed | liveSeed) ^ localSeed & 0x1d2 ^ mix * localSeed) + (mix - liveSeed);

        // Parses as (acc >> (mix & 31)) & 3; a selector of 3 takes the default branch.
        switch (acc >> (mix & 31) & 3) {
          case 0:
            localSeed ^= mix + acc;
            break;
          case 1:
            localSeed += (liveSeed | mix) ^ mix & 0x3e ^ (acc + liveSeed) * 433;
            break;
          case 2:
            mix -= liveSeed ^ mix;
            break;
          default:
            acc += (Integer.bitCount(liveSeed) ^ mix) + localSeed * mix;
            break;
        }
      }
    }

    // The high word is rotateLeft(acc, 3) ^ localSeed ^ mix and the low word is acc, masked so its
    // sign does not spread upward.
    long out = ((long) (Integer.rotateLeft(acc, 3) ^ localSeed ^ mix)) << 32;
    return out ^ ((long) acc & 0xffffffffL);
  }

  /**
   * Derives offsets from a, b and seed, runs Euclid on the offset magnitudes, and xors the gcd
   * with a mixed int widened to long.
   */
  public long gcdLong(int a, int b) {
    int folded = a ^ b ^ seed;
    int mix = Integer.bitCount(folded) ^ 0x376bd427;
    int shift = folded & 31;
    int spread = 0x376bd427 ^ Integer.rotateRight(mix, shift) - ((mix | mix) ^ mix & 0x243);
    int product = folded * mix;
    Integer.lowestOneBit(spread);
    int acc = (seed | mix) ^ mix & 0x2b4 ^ mix - folded;
    int step = acc - (acc + a) * 839;
    int lane;
    // Parses as ((mix + folded) * 99) != folded; the wrapping multiply decides which lane formula
    // runs.
    if ((mix + folded) * 99 != folded) {
      lane = step - (step * a ^ step - folded);
      mix += product;
    } else {
      lane = (Integer.reverse(mix) ^ folded) - (mix >> shift);
    }

    int tail = folded ^ Integer.rotateLeft(folded, lane & 31) + (mix ^ lane);
    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding an offset of
    // 1 to 256 makes both operands at least 1, so the first modulus never divides by zero.
    long aa = Math.abs((long) a) + (tail & 0xff) + 1L;
    long bb = Math.abs((long) b) + (lane & 0xff) + 1L;

    // Euclid's algorithm on the two offset magnitudes.
    while (bb != 0L) {
      // Worked example: aa = 15 and bb = 24 go through (24, 15), (15, 9), (9, 6), (6, 3) and (3,
      // 0), leaving aa = 3.
      long t = aa % bb;
      aa = bb;
      bb = t;
    }

    // The int expression tail ^ (rotateLeft(lane, 16) + mix) is sign-extended to long before the
    // xor, so a negative value flips all 32 high bits of the gcd.
    return aa ^ (tail ^ Integer.rotateLeft(lane, 16) + mix);
  }

  /**
   * Rewrites keys as prefix + key + hex tag, keeping input order, like hashMapKeys but with a
   * different per-entry update. Here localSeed is rebuilt from seed, acc and the key hash on each
   * entry.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929812795;
    int mix = bits ^ 0x376bd13b;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pref = (prefix == null) ? "" : prefix;

    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int liveSeed = seed;

      // Parses as acc ^ (((acc | liveSeed) ^ (acc & 0x28f)) - (acc ^ kh)).
      int step = acc ^ ((acc | liveSeed) ^ acc & 0x28f) - (acc ^ kh);
      int lane = mix - mix * localSeed;
      // step cancels in wrapping arithmetic, so acc becomes the two's-complement negation of lane.
      acc = step - (lane + step);
      mix = lane - ((localSeed + acc) * 517 ^ (Integer.bitCount(liveSeed) ^ acc));
      // The key hash enters through (kh + acc) * 257, so the next entry's state depends on this
      // key.
      localSeed = seed ^ acc ^ (kh + acc) * 257;

      int tag = Integer.rotateLeft(acc, 4) + mix ^ localSeed;
      out.put(pref + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 whose tag equals target, or -1; every element is
   * always visited.
   */
  public int probeIndex(int[] input, int target) {
    int localSeed = seed ^ target;
    int bits = Integer.bitCount(localSeed);
    int acc = 929813449;
    int mix = bits ^ 0x376bd3c9;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      localSeed -= acc * mix;
      int shift = v & 31;
      // An arithmetic shift by the element's low five bits; a negative mix keeps its sign.
      acc -= mix >> shift;
      mix = Integer.rotateLeft(mix, shift);
      Integer.bitCount(seed);
      for (int k = 0; k < 3; k++) {
        // Three identical additions add 3 * seed * localSeed modulo 2^32, since neither operand
        // changes inside the loop.
        mix += seed * localSeed;
      }
      // Precedence gives (rotateLeft(acc, 28) - mix) ^ localSeed.
      int tag = Integer.rotateLeft(acc, 28) - mix ^ localSeed;
      if (tag == target) out = i;
    }

    return out;
  }

  /**
   * Chunks the first 64 characters in reverse order, closing a chunk when the low three bits of
   * the derived value are zero. Null or empty input gives an empty list.
   */
  public List<String> chunkByBits(String input) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929813249;
    int mix = bits ^ 0x376bd301;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int step = acc - (mix + acc) * 503;
      int lane = localSeed + step * mix;
      // The do-while body runs four times (spin goes 4, 3, 2, 1). Because it runs at least once,
      // liveSeed is definitely assigned when it is read afterwards.
      int spin = 4;
      int liveSeed;
      do {
        mix ^= (step | step) ^ step & 0xe0;
        liveSeed = seed;
        // Parses as step -= (step + liveSeed) ^ (step >> (liveSeed & 31)).
        step -= step + liveSeed ^ step >> (liveSeed & 31);
      } while (--spin > 0);
      // Parses as step + (step * liveSeed + ((lane | lane) ^ (lane & 0x2fd))).
      acc = step + (step * liveSeed + ((lane | lane) ^ lane & 0x2fd));
      localSeed = lane - (lane + lane) + ((acc >>> (liveSeed & 31)) - (Integer.highestOneBit(liveSeed) ^ mix));

      cur.append(ch);
      // Masking with 7 needs three zero bits to close a chunk, where chunkString needs two.
      if (((Integer.rotateLeft(acc, 23) ^ localSeed ^ mix) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int with seed through a three-round loop, then one of two tail formulas chosen by
   * comparing lane + seed with a.
   */
  public int mixSingle(int a) {
    int folded = seed ^ a;
    int mix = Integer.bitCount(folded) ^ 0x376bd22d;
    int lane = mix - ((Integer.lowestOneBit(929813037) ^ folded) - (mix >>> 13));
    int acc = 0x376bd22d ^ (lane ^ lane);

    int spin = 3;
    int shift;
    int liveSeed;
    // The do-while runs three times and always assigns shift and liveSeed, which Java needs before
    // they are read below.
    do {
      shift = a & 31;
      acc ^= folded << shift ^ (acc ^ acc);
      liveSeed = seed;
      // seed is multiplied in on every round through (acc + liveSeed) * 259.
      folded -= (acc + liveSeed) * 259;
    } while (--spin > 0);

    int result = folded ^ (folded + folded) * 697;
    int tail;
    // The comparison is signed and can wrap; for example, lane + liveSeed overflowing to a
    // negative value sends a positive a to the else branch.
    if (lane + liveSeed >= a) {
      result += result + acc + (lane ^ Integer.bitCount(liveSeed));
      tail = a * acc;
    } else {
      tail = result + result + Integer.rotateRight(lane, lane & 31);
    }

    int last = tail ^ (acc >>> shift) + (Integer.highestOneBit(tail) ^ acc);
    // The result is result ^ (rotateLeft(acc, 13) - last).
    return result ^ Integer.rotateLeft(acc, 13) - last;
  }

  /**
   * Like chunkString, it reads the first 64 characters from last to first and returns the chunks
   * as an array. Null or empty input gives a zero-length array.
   */
  public String[] splitChunks(String input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929813413;
    int mix = reversed ^ 0x376bd3a5;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Parses as acc += (localSeed - acc) - (mix ^ lowestOneBit(localSeed)).
      acc += localSeed - acc - (mix ^ Integer.lowestOneBit(localSeed));
      int doubled = localSeed + localSeed;
      // Parses as doubled ^ (doubled * 577) ^ (localSeed + ch).
      int step = doubled ^ doubled * 577 ^ localSeed + ch;
      // The xor is negative exactly when localSeed and acc have different sign bits.
      if ((localSeed ^ acc) < 0) {
        mix = step + (localSeed + acc);
      } else {
        mix = 0;
      }

      cur.append(ch);
      if (((Integer.rotateLeft(acc, 16) ^ localSeed ^ mix) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    // The presized array is filled in place, so the result keeps the list's order.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one output character per input character for the first 64, reading them in order, so
   * output length is min(length, 64).
   */
  public String foldFold(String input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812976;
    int mix = reversed ^ 0x376bd1f0;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Doubling plus (acc + ch) * 183 mixes each character into localSeed before step is built.
      localSeed = localSeed + localSeed + (acc + ch) * 183;
      int step = acc ^ (Integer.lowestOneBit(ch) ^ mix ^ Integer.rotateLeft(localSeed, localSeed & 31));
      for (int k = 0; k < 2; k++) {
        // Two rounds, each xoring step with (mix ^ step) + (localSeed + mix) * 699.
        step ^= (mix ^ step) + (localSeed + mix) * 699;
      }
      // Parses as step - (step ^ ch).
      int lane = step - (step ^ ch);
      mix = (lane + lane) * 539;
      // Parses as lane ^ (localSeed + localSeed).
      acc = lane ^ localSeed + localSeed;

      // Map each step onto printable ASCII (32..95).
      out.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ localSeed) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Chunks the first 64 characters in forward order, so joining the result gives the capped input.
   * A chunk closes when bits 0 and 2 of the derived value are both zero.
   */
  public String[] splitFoldChunks(String input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812779;
    int mix = reversed ^ 0x376bd12b;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The rotation amount is the character's low five bits.
      int jug = localSeed - Integer.rotateRight(localSeed, ch & 31);
      Integer.reverse(ch);
      Integer.highestOneBit(jug);

      for (int k = 0; k < 4; k++) {
        acc = (mix | mix) ^ mix & 0x7e ^ (seed + mix) * 439;
      }
      // Parses as (acc - ch) >= ch, a signed compare that can wrap for acc near Integer.MIN_VALUE.
      if (acc - ch >= ch) {
        acc = jug * ch;
        mix = ((jug | jug) ^ jug & 0x213) + (mix ^ Integer.reverse(jug));
      } else {
        jug -= Integer.reverseBytes(seed) ^ acc;
      }
      // Parses as acc ^= ((jug + mix) * 5) ^ ((mix | acc) ^ (mix & 0x367)).
      acc ^= (jug + mix) * 5 ^ ((mix | acc) ^ mix & 0x367);
      // Subtraction binds first: jug ^ (jug - mix).
      localSeed = jug ^ jug - mix;

      cur.append(ch);
      // The mask 5 tests bits 0 and 2 only; for example, a value ending in binary 010 closes a
      // chunk, and 011 does not.
      if (((Integer.rotateLeft(acc, 27) ^ localSeed ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds one derived int per input element (up to 32) and selection-sorts those values. It
   * returns the sorted derived values, not the input values. Null input gives an empty array.
   */
  public int[] sortIntArray(int[] input, boolean desc) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929813298;
    int mix = reversed ^ 0x376bd332;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int step = acc * mix - (Integer.bitCount(mix) ^ mix);
      // Parses as (localSeed * step) & 3, so the selector is 0 to 3 and 3 takes the default
      // branch.
      switch (localSeed * step & 3) {
        case 0:
          step -= Integer.reverseBytes(localSeed) ^ localSeed;
          break;
        case 1:
          mix *= step;
          break;
        case 2:
          mix ^= Integer.rotateLeft(localSeed, v & 31) + (localSeed ^ mix);
          break;
        default:
          localSeed ^= (mix | localSeed) ^ mix & 0x1d6;
          break;
      }

      acc = step - ((localSeed + localSeed) * 219 ^ Integer.rotateLeft(mix, localSeed & 31));
      // Parses as localSeed ^= (mix - v) ^ (acc + acc), which brings the element into the state.
      localSeed ^= mix - v ^ acc + acc;
      tmp[i] = Integer.rotateLeft(acc, 24) ^ localSeed ^ mix;
    }

    // Selection sort: each pass finds the minimum (or maximum when desc) of the tail and swaps it
    // into place. Strict comparisons keep the first of equal values, and n ≤ 32 keeps the
    // quadratic cost small. For example, [5, -2, 9] gives [-2, 5, 9] ascending and [9, 5, -2]
    // descending.
    int i = 0;
    while (i < n) {
      int best = i;
      int j = i + 1;
      while (j < n) {
        if (desc) {
          if (tmp[j] > tmp[best]) best = j;
        } else {
          if (tmp[j] < tmp[best]) best = j;
        }
        j++;
      }
      int t = tmp[i];
      tmp[i] = tmp[best];
      tmp[best] = t;
      i++;
    }

    return tmp;
  }

  /**
   * Counts occurrences of keys made from each trimmed string plus a hex suffix from 0 to 1f. The
   * suffix depends on position and state, so one string can spread over up to 32 keys. Null
   * elements count under "" plus a suffix, and order is first insertion.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int localSeed = seed;
    Integer.reverseBytes(localSeed);

    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    int acc = 929812736;

    for (int i = 0; i < n; i++) {
      String s = input[i];
      // A null element contributes hash 0 here instead of throwing.
      int kh = s == null ? 0 : s.hashCode();
      int liveSeed = seed;

      int mix = ((localSeed | liveSeed) ^ localSeed & 0x2f7 ^ (localSeed ^ acc)) + (acc - acc + (acc ^ kh));
      int lane = acc ^ acc >> (mix & 31);
      Integer.rotateLeft(mix, liveSeed & 31);
      for (int k = 0; k < 2; k++) {
        // Two rounds of xoring in localSeed shifted right without sign by mix's low five bits.
        mix ^= localSeed >>> (mix & 31);
      }
      // Parses as lane ^ (lane + kh).
      acc = lane ^ lane + kh;
      int tail = mix + Integer.rotateRight(acc, kh & 31);

      String raw = input[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 11) - tail ^ localSeed) & 31);
      Integer prev = out.get(key);
      // A repeated key increments its count, and LinkedHashMap keeps its original position because
      // re-putting an existing key does not reorder it.
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Chunks the first 64 characters in reverse order, closing a chunk whenever the derived value is
   * even.
   */
  public List<String> chunkByParity(String input) {
    int reversed = Integer.reverseBytes(seed);
    int acc = 929813313;
    int mix = reversed ^ 0x376bd341;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int shifted = mix >>> (mix & 31);
      // Parses as (mix << (ch & 31)) & 3. Any shift of 2 or more clears both bits and selects case
      // 0. For example, '@' (64 & 31 = 0) can reach every case, but 'a' (97 & 31 = 1) reaches only
      // 0 or 2.
      switch (mix << (ch & 31) & 3) {
        case 0:
          mix ^= shifted + shifted;
          break;
        case 2:
          acc += mix - ch;
          break;
        case 3:
          acc += mix + shifted - (shifted ^ Integer.bitCount(shifted));
          break;
        default:
          break;
      }
      int lane = seed + acc - mix * mix;
      // Parses as (mix - (mix + lane) * 851 + ch) * 713, all wrapping.
      int step = (mix - (mix + lane) * 851 + ch) * 713;
      mix = step - ((acc ^ ch) - (step ^ step));

      cur.append(ch);
      // Masking with 1 tests parity, so chunks close more often than under the two-bit tests
      // elsewhere.
      if (((Integer.rotateLeft(acc, 11) - mix ^ lane) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Rewrites keys as prefix + key + hex tag in input order. The tag comes from state carried
   * across entries through acc, mix and localSeed.
   */
  public Map<String, String> prefixHashes(Map<String, String> input, String prefix) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812745;
    int mix = reversed ^ 0x376bd109;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pref = (prefix == null) ? "" : prefix;

    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // Parses as localSeed ^ (((seed | mix) ^ (mix & 0x321)) + (localSeed - acc)).
      int step = localSeed ^ ((seed | mix) ^ mix & 0x321) + (localSeed - acc);
      int turned;
      // Holds when (mix - 1) * step wraps to zero, for example when step is 0 or mix is 1.
      if (mix * step == step) {
        turned = Integer.rotateRight(step, acc & 31);
      } else {
        turned = mix - (step + acc) * 555;
      }
      // Parses as turned - (2 * step + ((kh | turned) ^ (turned & 0x144))), which brings the key
      // hash in.
      mix = turned - (step + step + ((kh | turned) ^ turned & 0x144));
      int lane = seed + mix;
      acc = (acc ^ Integer.bitCount(mix)) + lane;
      for (int j = 0; j < 2; j++) {
        // For j = 0 this tests step < 0; for j = 1 it tests step + 1 < 1, which differs only when
        // step is Integer.MAX_VALUE and the sum wraps.
        if (step + j < j) {
          mix = (acc + acc) * 747;
        } else {
          // step - step cancels, so this subtracts (acc + step) * 707 from step.
          step += step - step - (acc + step) * 707;
        }
      }
      localSeed = step - (mix >>> (mix & 31));

      int tag = Integer.rotateLeft(acc, 12) ^ localSeed ^ mix;
      out.put(pref + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Maps each of up to 32 elements to one output int, with state carried from element to element.
   */
  public int[] mixArray(int[] input) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929812721;
    int mix = reversed ^ 0x376bd0f1;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int spin = 3;
      do {
        // Runs for spin 3, 2 and 1; the test is ((mix | spin) ^ (mix & 0xed)) != mix.
        if (((mix | spin) ^ mix & 0xed) != mix) {
          localSeed = mix * mix;
        } else {
          acc = localSeed - acc;
        }
      } while (--spin > 0);

      int step = mix + (mix >>> (mix & 31) ^ seed * mix);
      int lane = step ^ (acc ^ step);
      // localSeed - localSeed is 0, so this branch runs exactly when v is nonzero.
      if (localSeed - localSeed != v) {
        acc = acc - (acc - lane - (localSeed + lane) * 393) ^ localSeed << (lane & 31);
      } else {
        // Clears lane's highest set bit; for example, 12 becomes 4, and a negative lane loses its
        // sign bit.
        lane ^= Integer.highestOneBit(lane);
      }

      // Parses as lane + ((v | lane) ^ (lane & 0x2b8) ^ (lane * acc)).
      mix = lane + ((v | lane) ^ lane & 0x2b8 ^ lane * acc);
      out[i] = Integer.rotateLeft(acc, 4) ^ localSeed ^ mix;
    }

    return out;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 8 buckets. Each character adds
   * 1 to 4 to one bucket, so the counts sum to between n and 4n.
   */
  public int[] bucketCounts(String input) {
    int localSeed = seed;
    Integer.reverse(localSeed);

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] out = new int[8];
    int acc = 929812849;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int mix = (localSeed | acc) ^ localSeed & 0x1c4;
      int spin = 3;
      // Three rounds; the added term parses as bitCount(seed) ^ acc ^ (mix >> (seed & 31)).
      while (spin-- > 0) {
        mix += Integer.bitCount(seed) ^ acc ^ mix >> (seed & 31);
        acc ^= localSeed;
      }
      acc -= localSeed - ch;
      int lane = mix - (Integer.bitCount(seed) ^ mix);
      // Java's % keeps the sign of the dividend, so the mask clears the sign bit first; for
      // example, -3 masks to 0x7ffffffd, and that value % 8 is 5.
      int bucket = ((Integer.rotateLeft(acc, 23) ^ localSeed ^ lane) & 0x7fffffff) % 8;
      out[bucket] += (lane & 3) + 1;
    }

    return out;
  }

  /**
   * Mixes one int with seed through three rounds that couple acc and mix, then folds in a and
   * folded.
   */
  public int mixSingleB(int a) {
    int folded = seed ^ a;
    int acc = Integer.bitCount(folded) ^ 0x376bd2df;
    int mix = 0x376bd2df ^ Integer.rotateLeft(929813215, folded & 31);

    int spin = 3;
    // The do-while runs three times.
    do {
      acc -= mix - acc;
      mix ^= (folded ^ acc) - mix * folded;
    } while (--spin > 0);

    int jug = mix + a;
    // Parses as (rotateLeft(inner, 2) + jug) ^ folded, where inner is mix - ((mix | jug) ^ (mix &
    // 0x349)) + (folded - a).
    return Integer.rotateLeft(mix - (((mix | jug) ^ mix & 0x349) - (folded - a)), 2) + jug ^ folded;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 3 buckets, adding (mix & 3) + 1
   * per character.
   */
  public int[] histogramHash(String input) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929812804;
    int mix = bits ^ 0x376bd144;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] out = new int[3];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Parses as acc ^ ((localSeed - ch) - rotateLeft(acc, mix & 31)).
      int step = acc ^ localSeed - ch - Integer.rotateLeft(acc, mix & 31);
      // Expands to step - mix + localSeed in wrapping arithmetic.
      acc = step - (step + mix - (step + localSeed));

      for (int l = 0; l < 2; l++) {
        // Two rounds; each shifts acc by localSeed's low five bits and xors in (localSeed + acc) *
        // 113.
        localSeed = acc << (localSeed & 31) ^ (localSeed + acc) * 113;
        mix -= (seed | mix) ^ mix & 0x126;
      }

      for (int l = 0; l < 4; l++) {
        mix -= (Integer.highestOneBit(seed) ^ mix) + (Integer.reverseBytes(mix) ^ mix);
      }

      // The character enters a second time here through (ch + mix) * 511.
      mix -= mix * acc + (ch + mix) * 511;
      // The sign bit is masked before % 3 so the index stays in 0..2.
      int bucket = ((Integer.rotateLeft(acc, 22) ^ localSeed ^ mix) & 0x7fffffff) % 3;
      out[bucket] += (mix & 3) + 1;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 whose tag matches target, or -1. target is also
   * folded into the starting localSeed.
   */
  public int findIndexAlt(int[] input, int target) {
    int localSeed = seed ^ target;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812937;
    int mix = reversed ^ 0x376bd1c9;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int out = -1;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      localSeed ^= Integer.rotateLeft(localSeed, acc & 31) - (mix ^ mix);
      int step = mix - seed;
      int lane = acc - ((Integer.reverseBytes(0) ^ step) + (Integer.highestOneBit(step) ^ step));
      int liveSeed = seed;
      // Parses as step ^ (localSeed - liveSeed - (localSeed + step)).
      mix = step ^ localSeed - liveSeed - (localSeed + step);
      // The element enters only through (lane + v) * 559.
      acc = Integer.rotateLeft(lane, liveSeed & 31) - (lane + v) * 559;

      // Precedence gives (rotateLeft(acc, 9) + mix) ^ localSeed.
      int tag = Integer.rotateLeft(acc, 9) + mix ^ localSeed;
      if (tag == target) out = i;
    }

    return out;
  }

  /**
   * Mixes one int with seed, choosing an acc formula by comparing mix against a constant, then
   * folds lane, tail and mix.
   */
  public int mixOne(int a) {
    int folded = seed ^ a;
    int mix = (Integer.reverse(folded) ^ 0x376bd219) + folded * 929813017;
    int acc;
    // Parses as (bitCount(929813017) ^ mix) == 929813017, an exact equality on the mixed value.
    if ((Integer.bitCount(929813017) ^ mix) == 929813017) {
      int step = (seed + folded) * 491 + (0x376bd219 ^ Integer.reverse(folded));
      acc = Integer.highestOneBit(folded) ^ step ^ step;
    } else {
      // Both shift counts come from folded and a, so this branch depends on the argument bits.
      acc = 929813017 + (Integer.rotateLeft(mix, folded & 31) + (folded >>> (a & 31)));
    }

    int lane = folded - (acc + mix + (Integer.lowestOneBit(mix) ^ folded));
    int tail = acc ^ seed * mix + Integer.rotateRight(acc, a & 31);
    // Parses as rotateLeft(tail, 6) ^ (lane - 2 * lane) ^ (mix - (((tail | mix) ^ (tail & 0x3af))
    // - (tail - mix))).
    return Integer.rotateLeft(tail, 6) ^ lane - (lane + lane) ^ mix - (((tail | mix) ^ tail & 0x3af) - (tail - mix));
  }

  /**
   * Chunks the first 64 characters in forward order, closing a chunk when the derived value is
   * even.
   */
  public List<String> chunkByMask(String input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929813524;
    int mix = reversed ^ 0x376bd414;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int liveSeed = seed;
      // Parses as acc -= (liveSeed + acc) ^ ((acc | liveSeed) ^ (acc & 0x52)).
      acc -= liveSeed + acc ^ ((acc | liveSeed) ^ acc & 0x52);
      Integer.lowestOneBit(localSeed);
      mix = mix - (seed * mix ^ mix) - ((acc | acc) ^ acc & 0x395);
      int spin = 4;
      int shifted;
      // Four rounds; each subtracts mix shifted left by the character's low five bits.
      do {
        acc -= mix << (ch & 31);
        shifted = mix << (acc & 31);
      } while (--spin > 0);
      localSeed = (Integer.highestOneBit(mix) ^ mix) + (shifted - shifted);

      cur.append(ch);
      if (((Integer.rotateLeft(acc, 2) + mix ^ localSeed) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes two ints with seed; folded is symmetric in a and b, but the rotation in mix reads a
   * alone.
   */
  public int mixPairB(int a, int b) {
    int folded = b ^ a ^ seed;
    int mix = (Integer.reverseBytes(folded) ^ 0x376bd291) + Integer.rotateRight(929813137, a & 31);
    int acc = (mix | folded) ^ mix & 0x81 ^ mix;

    // A signed compare; acc - 929813137 can wrap for acc near Integer.MIN_VALUE.
    if (acc - 929813137 <= folded) {
      acc += 929813137 >> (seed & 31);
    } else {
      // Parses as folded -= (folded - seed) ^ ((folded | 1) ^ (folded & 0x17b)).
      folded -= folded - seed ^ ((folded | 1) ^ folded & 0x17b);
    }

    // Parses as acc ^ (acc << (folded & 31)).
    int lane = acc ^ acc << (folded & 31);
    int tail = lane + (((lane | lane) ^ lane & 0x235) + (lane - lane));
    // The result is folded ^ (rotateLeft(..., 30) - tail).
    return folded ^ Integer.rotateLeft(929813137 - (tail + 929813137 ^ (tail ^ 0x376bd291)), 30) - tail;
  }

  /**
   * Spreads the first 64 characters, read in order, over 12 buckets, adding 1 to 4 per character.
   */
  public int[] bucketCountsTwelve(String input) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929812944;
    int mix = reversed ^ 0x376bd1d0;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] out = new int[12];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int step = localSeed ^ (acc ^ Integer.reverse(ch));
      int lane = mix * step;
      int spin = 1;
      // This loop body runs once.
      while (spin-- > 0) {
        lane -= mix ^ ch;
        mix += lane >> (seed & 31);
      }

      acc = lane ^ (mix - step ^ step + ch);
      // Parses as mix ^= ((ch + acc) * 71) ^ (mix * ch).
      mix ^= (ch + acc) * 71 ^ mix * ch;
      localSeed = step + (step + mix);

      int u = Integer.rotateLeft(acc, 20) + mix ^ localSeed;
      // The sign bit is masked so % 12 gives 0..11.
      out[((u & 0x7fffffff) % 12)] += (mix & 3) + 1;
    }

    return out;
  }

  /**
   * Returns running xors of one 64-bit word per element, so out[i] is the xor of words 0 through
   * i; for example, words 5 and 3 give [5, 6].
   */
  public long[] cumulativeLongs(int[] input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929813198;
    int mix = reversed ^ 0x376bd2ce;

    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];

    long prev = 0L;

    for (int i = 0; i < n; i++) {
      // The element is bit-reversed before entering the state, so its low bits land high.
      int step = localSeed + (Integer.reverse(input[i]) ^ acc);
      for (int k = 0; k < 2; k++) {
        // Two rounds subtract 2 * mix * mix modulo 2^32, since mix does not change inside the
        // loop.
        acc -= mix * mix;
      }
      localSeed = step + (seed + step ^ acc * step) ^ mix;
      int lane = Integer.bitCount(localSeed) ^ acc;
      acc = Integer.rotateRight(acc, mix & 31) + lane;

      // The shift binds before ^, so each word is (high int << 32) ^ (acc masked to its unsigned
      // 32 bits).
      prev ^= ((long) (Integer.rotateLeft(acc, 17) + mix ^ localSeed)) << 32 ^ ((long) acc & 0xffffffffL);
      out[i] = prev;
    }

    return out;
  }

  /**
   * Builds one derived int per element (up to 32), then insertion-sorts them ascending, or
   * descending when desc is true.
   */
  public int[] insertionSortInts(int[] input, boolean desc) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929813069;
    int mix = bits ^ 0x376bd24d;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int shift = acc & 31;
      // Rotating localSeed by acc's low five bits gives the selector, which is masked to 0..3.
      switch (Integer.rotateLeft(localSeed, shift) & 3) {
        case 0:
          acc ^= Integer.bitCount(v) ^ mix;
          break;
        case 1:
          acc ^= mix * acc + (Integer.lowestOneBit(acc) ^ acc);
          break;
        case 2:
          mix = Integer.rotateRight(acc, shift);
          break;
        case 3:
          mix ^= (mix | localSeed) ^ mix & 0x37a ^ (acc ^ acc);
          break;
        default:
          acc -= mix * mix;
          break;
      }

      for (int spin = 0; spin < 3; spin++) {
        // Three rounds; the subtracted term parses as (acc | localSeed) ^ (acc & 0xb2).
        acc ^= (mix ^ mix) - ((acc | localSeed) ^ acc & 0xb2);
        localSeed ^= acc - mix;
      }

      // A wrapping multiply, so any zero bits in localSeed's low end also clear acc's low bits.
      acc *= localSeed;
      mix = Integer.bitCount(acc) ^ localSeed;

      int u = Integer.rotateLeft(acc, 4) + mix ^ localSeed;
      out[i] = u;
    }

    // Each pass shifts larger values right (or smaller ones, when desc) and drops x into the gap;
    // for example, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
    for (int k = 1; k < n; k++) {
      int x = out[k];
      int j = k - 1;
      // The strict comparison leaves equal values where they are.
      while (j >= 0 && ((desc) ? out[j] < x : out[j] > x)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = x;
    }

    return out;
  }

  /**
   * Like cumulativeLongs, but it accumulates by wrapping long addition instead of xor, so out[i]
   * is the sum of words 0 through i modulo 2^64.
   */
  public long[] cumulativeLongsB(int[] input) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929812900;
    int mix = bits ^ 0x376bd1a4;

    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long prev = 0L;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int k = 0; k < 4; k++) {
        // Four rounds. Shifts bind before ^, so acc ^= (localSeed << (v & 31)) ^ (acc +
        // localSeed), and mix gains acc squared.
        acc ^= localSeed << (v & 31) ^ acc + localSeed;
        mix += acc * acc;
      }
      // The element enters multiplicatively here, so v = 0 drops the localSeed * v term.
      localSeed = localSeed * v + (acc ^ mix) - (mix + acc);
      for (int k = 0; k < 2; k++) {
        // Parses as (acc & 0x2e5) ^ (seed | acc).
        acc = acc & 0x2e5 ^ (seed | acc);
      }
      int shift = acc & 31;
      Integer.rotateLeft(acc, shift);
      Integer.rotateLeft(acc, shift);
      // acc is rebuilt from mix and the raw element, so the low word of this step's value depends
      // directly on v.
      acc = mix ^ v;
      mix += Integer.rotateRight(localSeed, acc & 31);

      // Long addition wraps silently on overflow.
      prev += ((long) (Integer.rotateLeft(acc, 21) + mix ^ localSeed)) << 32 ^ ((long) acc & 0xffffffffL);
      out[i] = prev;
    }

    return out;
  }

  /**
   * Derives one int per element from its xor with the running localSeed, then selection-sorts the
   * derived values in the requested direction.
   */
  public int[] selectionSortB(int[] input, boolean desc) {
    int localSeed = seed;
    int acc = 0x376bd337 ^ Integer.bitCount(localSeed);

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i] ^ localSeed;
      Integer.rotateLeft(v, acc & 31);
      int merged = v | acc;
      for (int k = 0; k < 3; k++) {
        // Three rounds subtract 3 * v * acc modulo 2^32.
        localSeed -= v * acc;
      }
      // Parses as v - (merged ^ (acc & 0x16a)).
      int lane = v - (merged ^ acc & 0x16a);
      // acc cancels, so acc becomes localSeed + (lane + localSeed) * 471.
      acc += localSeed - acc + (lane + localSeed) * 471;
      out[i] = Integer.rotateLeft(lane, 26) - acc ^ localSeed;
    }

    // The same selection sort as sortIntArray, with strict comparisons that keep the first of
    // equal values.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc) {
          if (out[j] > out[best]) best = j;
        } else {
          if (out[j] < out[best]) best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }

    return out;
  }

  /**
   * Spreads the first 64 characters, read in order, over 16 buckets with weights 1 to 4.
   */
  public int[] bucketCountsSixteen(String input) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929812735;
    int mix = reversed ^ 0x376bd0ff;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] out = new int[16];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Simplifies to (acc + 2 * mix) ^ (localSeed - mix) in wrapping arithmetic.
      int jug = acc - ((localSeed ^ localSeed) - (mix + mix)) ^ localSeed - mix;
      int shift = mix & 31;
      int step;

      // Parses as (localSeed << shift) & 3; selectors 2 and 3 both take the default branch.
      switch (localSeed << shift & 3) {
        case 0:
          step = ((mix | localSeed) ^ mix & 0x3a6) ^ Integer.rotateLeft(localSeed, seed & 31);
          break;
        case 1:
          step = (localSeed ^ ch) ^ ((jug | jug) ^ jug & 0x35a);
          break;
        default:
          step = (localSeed + mix) * 11;
          break;
      }

      acc = jug + step;
      int lane = localSeed + ((mix + acc) * 335 - acc * mix);
      int spread = lane ^ (Integer.bitCount(ch) ^ lane) + (lane + lane);
      int high;
      int low;

      // acc is shifted without sign, but the comparison with spread is signed.
      if (acc >>> shift > spread) {
        mix += spread + mix - (spread ^ spread);
        high = seed | mix;
        low = mix & 0x140;
      } else {
        high = Integer.rotateLeft(spread, acc & 31);
        low = ch ^ acc;
      }
      localSeed = high ^ low;

      // After the sign mask, % 16 equals the low four bits; for example, a value ending in hex 3
      // lands in bucket 3.
      out[((Integer.rotateLeft(acc, 12) + mix ^ localSeed) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }

    return out;
  }

  /**
   * Emits one character per input character for the first 64, in order, each from the state after
   * mixing that character.
   */
  public String scrambleString(String input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929813573;
    int mix = reversed ^ 0x376bd445;

    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // Four rounds; each one adds to mix and then rotate-adds acc by mix's low five bits, so the
      // two are coupled.
      for (int k = 0; k < 4; k++) {
        mix += (localSeed ^ mix) - (acc ^ ch);
        acc += Integer.rotateRight(acc, mix & 31);
      }

      int spin = 3;
      // Runs for spin 3, 2 and 1, comparing (localSeed + spin) * 177 with acc on each pass.
      do {
        if ((localSeed + spin) * 177 >= acc) {
          mix = localSeed ^ localSeed;
        } else {
          acc -= (Integer.reverseBytes(mix) ^ acc) - (mix + mix);
        }
      } while (--spin > 0);

      int liveSeed = seed;
      // Parses as localSeed ^ ((localSeed + ch) * 825 + (mix + liveSeed) * 873).
      int step = localSeed ^ (localSeed + ch) * 825 + (mix + liveSeed) * 873;
      localSeed = (step ^ step >>> (liveSeed & 31) ^ ((mix | mix) ^ mix & 0x24d))
          - ((acc + mix) * 643 + (Integer.bitCount(ch) ^ acc));
      acc -= seed * mix;

      // Map each step onto printable ASCII (32..95).
      char ctw = (char) (((Integer.rotateLeft(acc, 19) - mix ^ localSeed) & 0x3f) + 32);

      // The output length always equals min(length, 64).
      sb.append(ctw);
    }

    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 whose tag equals target, or -1. mix is rebuilt from
   * acc and seed for each element.
   */
  public int findIndexB(int[] input, int target) {
    int localSeed = seed ^ target;
    Integer.reverseBytes(localSeed);

    int n = input == null ? 0 : Math.min(input.length, 32);
    int acc = 929813625;
    int out = -1;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int mix = acc - seed;

      for (int k = 0; k < 3; k++) {
        // Three tests of acc - k >= k for k = 0, 1 and 2; the first is just acc >= 0.
        if (acc - k >= k) {
          localSeed += acc >> (localSeed & 31);
        } else {
          // mix cancels, so this sets mix to reverseBytes(localSeed).
          mix ^= Integer.reverseBytes(localSeed) ^ mix;
        }
      }
      for (int k = 0; k < 4; k++) {
        // Four rounds add rotated localSeed and rotated mix.
        mix += Integer.rotateRight(localSeed, acc & 31) + Integer.rotateLeft(mix, seed & 31);
      }

      // Parses as ((localSeed - v) ^ (mix + rotateRight(mix, localSeed & 31))) + ((localSeed |
      // acc) ^ (localSeed & 0x1d2)).
      int step = (localSeed - v ^ mix + Integer.rotateRight(mix, localSeed & 31)) + ((localSeed | acc) ^ localSeed & 0x1d2);
      acc -= (acc + step) * 321 + (localSeed + localSeed) * 319;

      // Parses as localSeed ^ (rotateLeft(acc, 16) - step).
      int tag = localSeed ^ Integer.rotateLeft(acc, 16) - step;
      if (tag == target) out = i;
    }

    return out;
  }

  /**
   * Mixes one int with seed through two multiply rounds and a two-bit branch.
   */
  public int mixOneB(int a) {
    int folded = seed ^ a;
    Integer.reverseBytes(folded);
    int shift = a & 31;
    int acc = 929812852 * folded;

    int spin = 2;
    // Two rounds; each subtracts 929812852 + a from folded, then multiplies acc and folds folded
    // in.
    while (spin-- > 0) {
      folded -= 929812852 + a;
      acc = acc * 929812852 + (0x376bd174 ^ folded);
    }

    int mix = 929812852 + (folded ^ a ^ (Integer.reverseBytes(a) ^ folded));
    // Parses as (acc >> shift) & 3; a selector of 3 takes the default branch.
    switch (acc >> shift & 3) {
      case 0:
        folded ^= Integer.lowestOneBit(folded) ^ mix;
        break;
      case 1:
        mix ^= (Integer.reverseBytes(folded) ^ acc) + (seed + acc);
        break;
      case 2:
        folded += (folded | acc) ^ folded & 0x69;
        break;
      default:
        mix = folded >> shift;
        break;
    }

    // Parses as (rotateLeft(mix + a * mix, 23) - acc) ^ folded.
    return Integer.rotateLeft(mix + a * mix, 23) - acc ^ folded;
  }

  /**
   * A third running-total variant that adds one 64-bit word per element using wrapping long
   * addition.
   */
  public long[] cumulativeLongsC(int[] input) {
    int localSeed = seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812695;
    int mix = reversed ^ 0x376bd0d7;

    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long prev = 0L;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int spin = 4;
      // Four rounds; each subtracts seed ^ mix from mix and then folds mix * acc and rotated acc
      // into acc.
      while (spin-- > 0) {
        mix -= seed ^ mix;
        acc ^= mix * acc ^ Integer.rotateRight(acc, mix & 31);
      }

      int step = acc ^ mix * acc + (Integer.bitCount(acc) ^ localSeed);
      // Parses as step - ((localSeed >> (seed & 31)) + rotateLeft(step, localSeed & 31)).
      int lane = step - ((localSeed >> (seed & 31)) + Integer.rotateLeft(step, localSeed & 31));
      int liveSeed = seed;

      switch ((localSeed + liveSeed) * 219 & 3) {
        case 0:
          mix -= (Integer.lowestOneBit(localSeed) ^ mix) - seed * lane;
          break;
        case 1:
          mix += Integer.lowestOneBit(liveSeed) ^ lane ^ lane + localSeed;
          break;
        case 2:
          localSeed ^= mix - mix + Integer.rotateLeft(mix, liveSeed & 31);
          break;
        case 3:
          // The bit-reversed element enters mix only in this case; it also enters tail below
          // through v + lane.
          mix += Integer.reverse(v) ^ mix;
          break;
        default:
          lane += Integer.rotateRight(mix, lane & 31);
          break;
      }

      int tail = lane - (((seed | localSeed) ^ localSeed & 0x107) - (v + lane));
      // Parses as localSeed ^= localSeed * localSeed - (localSeed - tail).
      localSeed ^= localSeed * localSeed - (localSeed - tail);
      acc = tail - (mix - mix + (Integer.lowestOneBit(localSeed) ^ mix));

      // Shifts bind before ^, so the word is (high int << 32) ^ (unsigned acc).
      prev += ((long) (Integer.rotateLeft(acc, 19) + mix ^ localSeed)) << 32 ^ ((long) acc & 0xffffffffL);
      out[i] = prev;
    }

    return out;
  }

  /**
   * Outputs one byte per input byte, for up to 32 bytes. key is xored with seed to start the
   * state, so each key gives a different stream. Null input gives an empty array.
   */
  public byte[] scrambleBytes(byte[] input, int key) {
    int localSeed = key ^ seed;
    int reversed = Integer.reverse(localSeed);
    int acc = 929812893;
    int mix = reversed ^ 0x376bd19d;

    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = input[i];
      int step = mix - (acc - mix);
      int lane = acc + ((acc << (step & 31)) - Integer.rotateRight(localSeed, acc & 31));
      // b is a signed byte widened to int, so b & 31 reads its low five bits; for example, (byte)
      // 0xF0 is -16, and -16 & 31 is 16.
      int spread = step + (Integer.rotateLeft(step, localSeed & 31) ^ step >> (b & 31));
      // The byte is added with its sign; a negative b lowers localSeed + b.
      localSeed += (localSeed + b) * 417;

      int spin = 4;
      // Runs for spin 4, 3, 2 and 1.
      do {
        if (localSeed + spin >= spread) {
          localSeed -= spread ^ b;
        } else {
          // Parses as localSeed += (seed + localSeed) ^ (spread * spin).
          localSeed += seed + localSeed ^ spread * spin;
        }
      } while (--spin > 0);

      acc = lane + (b + lane) * 899;
      mix = spread ^ acc + localSeed;
      // The cast keeps only the low eight bits; for example, 0x1ff becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ localSeed ^ mix);
    }

    return out;
  }

  /**
   * Scales each of up to 32 doubles by factors derived from the evolving state. NaN inputs stay
   * NaN, and infinities stay infinite, since both factors are positive and finite.
   */
  public double[] scaleDoubles(double[] input) {
    int localSeed = seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc = 929813590;
    int mix = reversed ^ 0x376bd456;

    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(input[i]);
      int spin = 4;
      do {
        // This holds exactly when localSeed is positive and acc & 31 is nonzero; for example, 8
        // >>> 2 is 2, which is less than 8.
        if (localSeed >>> (acc & 31) < localSeed) {
          acc -= localSeed * mix ^ (localSeed ^ mix);
        } else {
          mix = seed + acc;
        }
      } while (--spin > 0);

      int step = localSeed + (localSeed ^ acc);
      int lane = mix + (mix - acc);
      // Parses as (highestOneBit(acc) ^ step) & 3; selectors 2 and 3 change nothing.
      switch ((Integer.highestOneBit(acc) ^ step) & 3) {
        case 0:
          step ^= lane ^ step ^ (Integer.reverseBytes(lane) ^ step);
          break;
        case 1:
          acc = (lane + lane) * 649 ^ acc;
          break;
        default:
          break;
      }

      int squared = acc * acc;
      // Parses as (step & 0x2bc) ^ (seed | step) ^ squared.
      localSeed = step & 0x2bc ^ (seed | step) ^ squared;
      Integer.highestOneBit(acc);
      // mix sets the divisor below. Casting to double before Math.abs turns Integer.MIN_VALUE into
      // 2147483648, so the divisor is at least 1.
      mix = Integer.rotateLeft(localSeed, seed & 31);

      // Scale by a factor in 1..128 and divide by |mix| + 1.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 31) + mix ^ localSeed) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Passes value through IntMixer.mixInt, a fresh instance per call, then xors in seed. A two-bit
   * branch then adjusts acc, folded or lane before the final fold.
   */
  public int mixExternal(int value) {
    int folded = new IntMixer().mixInt(value) ^ seed;
    int reversed = Integer.reverseBytes(folded);
    int acc = 929813588;
    int mix = reversed ^ 0x376bd454;
    int step = mix ^ (folded ^ mix) + (folded - folded);
    int lane = step + ((step | step) ^ step & 0x3bf);

    // Clearing folded's highest set bit keeps its low two bits unless folded is 1, 2 or 3; for
    // example, 6 becomes 4 ^ 6 = 2, which selects case 2.
    switch ((Integer.highestOneBit(folded) ^ folded) & 3) {
      case 0:
        acc = Integer.rotateLeft(folded, 20);
        break;
      case 1:
        // Parses as folded -= (929813588 - lane) ^ ((0x376bd454 | lane) ^ 4).
        folded -= 929813588 - lane ^ ((0x376bd454 | lane) ^ 4);
        break;
      case 2:
        acc = 929813588 - (folded + lane) * 475;
        break;
      default:
        lane ^= seed * 929813588 ^ folded + 929813588;
        break;
    }

    // Parses as folded ^ ((lane - seed) ^ ((lane | acc) ^ (lane & 0x11d))) ^ rotateLeft(acc, 11) ^
    // lane.
    return folded ^ (lane - seed ^ ((lane | acc) ^ lane & 0x11d)) ^ Integer.rotateLeft(acc, 11) ^ lane;
  }

  /**
   * Rewrites keys as prefix + key + hex tag in input order, with acc, mix and localSeed carried
   * across entries.
   */
  public Map<String, String> rotateHashKeys(Map<String, String> input, String prefix) {
    int localSeed = seed;
    int bits = Integer.bitCount(localSeed);
    int acc = 929812751;
    int mix = bits ^ 0x376bd10f;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pref = (prefix == null) ? "" : prefix;

    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      int[] lanes = new int[2];
      Map.Entry<String, String> e = it.next();
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // Parses as localSeed - ((acc - mix) ^ rotateLeft(localSeed, kh & 31)).
      int step = localSeed - (acc - mix ^ Integer.rotateLeft(localSeed, kh & 31));
      int lane = mix - kh * step + (acc >>> (step & 31));
      lanes[0] = acc * acc;
      lanes[1] = (lane + lane) * 537;
      // Two rotate-adds on acc, with amounts taken from acc squared and then from the doubled
      // lane.
      for (int j = 0; j < 2; j++) {
        acc += Integer.rotateLeft(acc, lanes[j] & 31);
      }
      mix = lane - (step - seed);
      // This leaves only step's lowest set bit; for example, 12 gives 12 - (4 ^ 12) = 12 - 8 = 4,
      // and 0 gives 0.
      localSeed = step - (Integer.lowestOneBit(step) ^ step);

      int tag = Integer.rotateLeft(acc, 18) ^ localSeed ^ mix;
      // The hex tag has 1 to 8 characters with no padding, so different key and tag pairs can join
      // to the same string; the later put then wins.
      out.put(pref + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }

    return out;
  }
}
