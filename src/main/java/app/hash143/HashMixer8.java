/*
 * Provides dozens of self-contained mixing routines that turn ints, longs, doubles, bytes,
 * strings, string arrays, grids and string maps into digests, scrambled copies, bucket tallies,
 * match indices or split pieces. Each routine seeds local registers, usually x, y and z, from the
 * public state field and a fixed constant. It steps them once per input element, relying on silent
 * int wraparound, and builds its output from a final rotate-and-combine of those registers. No
 * method assigns state, so equal arguments under an unchanged state always give equal results,
 * while any change to state changes every later output. Inputs are bounded (32 array elements, 64
 * characters, 16 by 16 grid cells, 64 generated longs), null arrays, strings and maps behave as
 * empty, and finalizeMix alone also goes through HashMixer.
 */
package app.hash143;

import app.hash119.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Collection of small integer-mixing hash routines driven by the instance state.
public final class HashMixer8 {
  /**
   * Every method reads this at entry and again inside its loops, and none writes it. Its current
   * value therefore shapes each step of a call, and equal state plus equal arguments always
   * reproduce the same output.
   */
  public int state = 338111;
  public final long salt;

  public HashMixer8() {
    salt = 329980183L;
  }

  // Hashes up to 32 ints into a running xor of 64-bit digests.
  public long[] hashIntsToLongs(int[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980858;
    int z = reversed ^ 0x13ab1bba;
    int count;
    // A null array yields an empty result. Longer arrays are cut to their first 32 elements, so
    // the output length is min(length, 32).
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      // The input value enters the mix only here. Through z it then reaches its own digest and
      // every later one.
      int mixed = z + (values[index] ^ y);
      Integer.rotateRight(x, y & 0x1f);
      Integer.rotateRight(y, x & 0x1f);
      for (int round = 0; round < 2; round++) {
        x = (x + state) * 529;
      }
      // Shift binds tighter than xor, so this is mixed ^ (y >>> (x & 31)). Masking with 0x1f keeps
      // every shift and rotate distance in 0..31 throughout the class.
      z = mixed ^ y >>> (x & 0x1f);
      int rounds = 3;
      while (rounds-- > 0) {
        int base = state;
        z -= y * z ^ x * base;
        y -= Integer.highestOneBit(base) ^ y;
      }
      y = (state ^ z) - (y + x);
      x ^= x << (y & 0x1f) ^ (x + y) * 95;
      // Precedence makes this ((long) A << 32) ^ (y & 0xffffffffL). A fills the high 32 bits, and
      // y fills the low 32, masked so its sign does not extend upward. Xoring into acc makes
      // result[i] the xor of digests 0 through i, so result[0] is the first digest alone.
      acc ^= (long) (Integer.rotateLeft(y, 28) ^ x ^ z) << 32 ^ y & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  // Mixes two ints and folds them through Euclid's remainder loop.
  public long pairMixLong(int first, int second) {
    // Xor makes the key the same if first and second are swapped, but the gcd operands below use
    // each argument separately, so the result can still differ.
    int key = first ^ second ^ state;
    int bits = 0x13ab1b1c ^ Integer.bitCount(key);
    int mixed = bits + bits - (Integer.lowestOneBit(key) ^ key);
    int spread = bits ^ bits * key;
    int rounds = 2;
    while (rounds-- > 0) {
      // int overflow wraps silently here and in every method; the wrapped value is part of the
      // mix, not an error.
      mixed = mixed + Integer.rotateRight(mixed, state & 0x1f) - ((key + spread) * 277 + (key << (key & 0x1f)));
    }
    int folded = mixed - (mixed * mixed - (spread - mixed));
    // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. Adding the low byte plus 1 makes both operands at least 1, so the loop always
    // runs and its remainders stay non-negative.
    long left = Math.abs((long) first) + (key & 0xff) + 1L;
    long right = Math.abs((long) second) + (folded & 0xff) + 1L;
    // Euclid's algorithm. Starting from left 12 and right 8, it steps to (8, 4), then (4, 0), and
    // returns previous = 4, the gcd, xored with the mix. Remainders shrink strictly, so the loop
    // always ends.
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Addition binds before xor, so the tail is key ^ (rotl(folded, 25) + spread). That int
        // sign-extends to long, so a negative tail also flips the upper 32 bits of the gcd.
        return previous ^ (key ^ Integer.rotateLeft(folded, 25) + spread);
      }
      right = previous % left;
    }
  }

  // Mixes a single int with the state.
  public int mixValue(int value) {
    int mixed = state ^ value;
    int reversed = Integer.reverseBytes(mixed);
    int y = 329980472;
    int z = reversed ^ 0x13ab1a38;
    // The two low bits pick one of four cases, and each case rewrites either mixed or y before the
    // rotation loop.
    int branch = (z + z) * 15 & 3;
    int rounds = 2;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          mixed -= Integer.rotateRight(mixed, z & 0x1f);
        } else {
          mixed ^= 329980472 + value;
        }
      } else {
        y = 329980472 - mixed ^ 0x597f6c40;
      }
    } else {
      y = (0x13ab1a38 | state) ^ 0x13ab1a28;
    }
    // The test decrements rounds before the body runs, so the passes see 1 and then 0. The last
    // pass sets mixed to y rotated by 0, which is y itself.
    while (rounds-- > 0) {
      mixed = Integer.rotateRight(y, rounds & 0x1f);
    }
    int base = state;
    int folded = y ^ y - base + (z & 0x173 ^ (base | z));
    int spread = folded + mixed + (mixed << (mixed & 0x1f));
    // value enters a second time here, as the shift distance value & 31 applied to mixed.
    return mixed << (value & 0x1f) ^ mixed ^ Integer.rotateLeft(folded ^ folded * spread, 6) + spread;
  }

  // Digest of two ints, folded through Euclid's remainder loop.
  public long digestPair(int first, int second) {
    int key = first ^ second ^ state;
    int reversed = Integer.reverseBytes(key) ^ 0x13ab1bea;
    // The shift distance is a whole mixed expression masked to 0..31. Because >> is arithmetic, a
    // negative reversed fills in with ones.
    int shifted = (reversed >> ((329980906 - Integer.rotateLeft(reversed, key & 0x1f) ^ state * reversed
        - Integer.rotateRight(key, reversed & 0x1f)) & 0x1f)) + key * reversed;
    int mixed = key + (Integer.bitCount(key) ^ shifted ^ shifted - state);
    // mixed - 1 < mixed holds for every int except Integer.MIN_VALUE, where mixed - 1 wraps to
    // Integer.MAX_VALUE. Only then is the rotate branch taken.
    int folded = mixed + (mixed - 1 < mixed ? (shifted + reversed) * 29 : Integer.rotateLeft(reversed, mixed & 0x1f));
    // This uses the same gcd reduction as pairMixLong: both operands start at 1 or more, and the
    // result is their gcd xored with the tail below.
    long left = Math.abs((long) first) + (folded & 0xff) + 1L;
    long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (folded ^ Integer.rotateLeft(shifted, 25) + reversed);
      }
      right = previous % left;
    }
  }

  // Hashes up to 16x16 cells of a grid, reading each row backwards.
  public long hashGridReversed(int[][] grid) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980421;
    int z = reversed ^ 0x13ab1a05;
    // A null grid means no rows. At most 16 rows are visited and at most 16 columns per row, and
    // null rows are skipped without advancing the registers.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int column = 0; column < width; column++) {
          // Columns run from width - 1 down to 0. For a row longer than 16, the first 16 cells are
          // visited in reverse order, not the last 16.
          int cell = grid[row][width - 1 - column];
          if (x >>> (x & 0x1f) >= z) {
            int base = state;
            z -= (y | base) ^ y & 0x17c;
            x -= (base + z) * 795 - x * x;
          } else {
            y -= z * z + (z - y);
          }
          Integer.rotateRight(y, state & 0x1f);
          for (int round = 0; round < 4; round++) {
            y ^= z + y ^ ((z | z) ^ z & 0x391);
          }
          // base rereads state on every cell rather than holding a snapshot taken at entry.
          int base = state;
          y = (y + z ^ (x ^ base)) - ((Integer.reverseBytes(base) ^ x) - (z + z));
          x -= Integer.rotateLeft(x, y & 0x1f);
          z ^= y - z - (state ^ z);
        }
      }
    }
    // The high 32 bits come from rotl(y, 18) ^ x ^ z and the low 32 from y. A null or empty grid
    // returns this value built from the starting registers alone.
    return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
  }

  // Distributes mixed values into 16 buckets keyed by hash.
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980437;
    int z = bits ^ 0x13ab1a15;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap iterates bucket numbers in ascending order. Only buckets that received a value
    // appear, so there may be fewer than 16 keys, and none at all for null or empty input.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Addition binds before &, so the case is (z + x) & 3, one of 0..3.
      int branch = z + x & 3;
      int rounds = 2;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              x += y + y ^ state + x;
            } else {
              z -= (x | z) ^ x & 0x16d;
            }
          } else {
            x -= y + x ^ y * x;
          }
        } else {
          y -= (z + value) * 13 + ((x | value) ^ x & 0x394);
        }
      } else {
        x ^= (y + value) * 107 - ((z | value) ^ z & 0x18b);
      }
      int term = (y & 0x186 ^ (y | z)) + Integer.rotateLeft(z, x & 0x1f);
      z = x - state ^ term;
      int base;
      // The do-while runs with rounds at 2 and then 1. base still holds state after the loop and
      // is reused on the next statement.
      do {
        base = state;
        if (z * base < x) {
          z ^= z * rounds;
        }
      } while (--rounds > 0);
      y = ((base | z) ^ z & 0x1a0) + (x + z);
      // Clearing the sign bit keeps % 16 within 0..15. For example, a digest of -5 masks to
      // 2147483643, and 2147483643 % 16 is 11.
      int bucket = ((Integer.rotateLeft(y, 1) ^ x ^ z) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // Each bucket stores value ^ z, not the original value, and keeps elements in input order.
      list.add(value ^ z);
    }
    return buckets;
  }

  // Copies a map, renaming each key to prefix + key + hex digest.
  public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
    int x = state;
    Integer.reverse(x);
    // LinkedHashMap preserves the input map's iteration order. A null map returns this map empty.
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int y = 329980563;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode never sees null; values
      // are converted the same way.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int base = state;
      int shifted = y << (base & 0x1f);
      int mixed = shifted - (y + x ^ shifted * base);
      // With one operand, ((y | y) ^ y & 0x2c) is y ^ (y & 0x2c), because & binds before ^. That
      // is y with those bits cleared, compared against x.
      if (((y | y) ^ y & 0x2c) == x) {
        x += ((mixed | hash) ^ mixed & 0x252) + (Integer.reverse(base) ^ x);
        y -= y << (x & 0x1f);
      } else {
        y >>= x & 0x1f;
      }
      int rounds = 1;
      while (rounds-- > 0) {
        int rotated = Integer.rotateRight(mixed, hash & 0x1f);
        int current = state;
        int spread = (x + current) * 905 ^ rotated;
        x = spread ^ (spread >>> (current & 0x1f) ^ y + mixed);
      }
      // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros. If two entries
      // end up with the same new key, the later value replaces the earlier one but keeps the
      // earlier position in the map.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 31) ^ x ^ mixed), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Mixes up to 32 ints element by element.
  public int[] mixInts(int[] values) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980230;
    int z = bits ^ 0x13ab1946;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // The output length is min(length, 32), and a null input gives an empty array.
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = state;
      int mixed = x + (z - base);
      z ^= mixed + y;
      // Expanded, y - (y - z + s) equals z - s, where s = y >> (state & 31) uses the old y. So y
      // becomes z minus its own arithmetic shift.
      y -= y - z + (y >> (base & 0x1f));
      // When the check fails, z becomes 0. lowestOneBit(0) is 0, so x then equals y on the next
      // step.
      if ((mixed ^ mixed - z - value * z ^ Integer.reverseBytes(y)) != z) {
        z = 0;
      }
      x = Integer.lowestOneBit(z) ^ y;
      // Addition binds before xor, so the stored element is (rotl(y, 15) + z) ^ x.
      result[index] = Integer.rotateLeft(y, 15) + z ^ x;
    }
    return result;
  }

  // Returns the last index whose running digest equals the target, or -1.
  public int probeIndex(int[] values, int target) {
    int mixed = state ^ target;
    int reversed = Integer.reverseBytes(mixed);
    int y = 329980826;
    int z = reversed ^ 0x13ab1b9a;
    // Only the first 32 elements are examined, so the result is either -1 or an index from 0 to
    // 31.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // mixed, y and z carry over between elements, so a match at index i depends on every element
      // before it, not only on values[i].
      int current = mixed + (y << (value & 0x1f));
      int rounds = 2;
      // The test decrements rounds first, so the body runs twice.
      while (rounds-- > 0) {
        int combined = current | z;
        int added;
        int subtracted;
        if ((current & 0x1c9 ^ combined) != current) {
          added = (current | y) ^ current & 0x337;
          subtracted = Integer.reverseBytes(value) ^ current;
        } else {
          added = combined ^ z & 0x48;
          subtracted = state + z;
        }
        current += added - subtracted;
      }
      y = current - z;
      mixed = current + (state ^ y);
      // There is no break: each later match overwrites found, which is why the last matching index
      // is returned.
      if ((Integer.rotateLeft(y, 21) ^ mixed ^ z) == target) {
        found = index;
      }
    }
    return found;
  }

  // Scrambles up to 32 bytes with a key.
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int mixed = key ^ state;
    int z = 0x13ab1b7d ^ Integer.reverse(mixed);
    int count;
    if (bytes == null) {
      count = 0;
    } else {
      count = Math.min(bytes.length, 32);
    }
    // The output length is min(length, 32), and a null input gives an empty array.
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = bytes[index];
      int masked = (z | mixed) ^ z & 0x331;
      int rotated = z ^ Integer.rotateLeft(z, z & 0x1f);
      int rounds = 3;
      do {
        if ((mixed + rotated) * 873 != rotated) {
          // Precedence makes the right side reverseBytes(masked) ^ mixed ^ (rotated + value). The
          // two copies of mixed cancel, so mixed becomes reverseBytes(masked) ^ (rotated + value).
          // value is a signed byte, so 0x80..0xFF widen to negative ints.
          mixed ^= Integer.reverseBytes(masked) ^ mixed ^ rotated + value;
        } else {
          // rotated -= rotated - masked simply sets rotated to masked.
          rotated -= rotated - masked;
        }
      } while (--rounds > 0);
      z = rotated ^ (state + mixed) * 693 + Integer.rotateLeft(mixed, rotated & 0x1f);
      // The narrowing cast keeps only the low 8 bits of (rotl(masked, 16) + z) ^ mixed.
      result[index] = (byte) (Integer.rotateLeft(masked, 16) + z ^ mixed);
    }
    return result;
  }

  // Generates up to 64 pseudo-random longs.
  public List<Long> generateLongs(int count) {
    // count also seeds the mix, so generateLongs(5) and generateLongs(6) may differ from their
    // very first element on.
    int mixed = state ^ count;
    int reversed = Integer.reverseBytes(mixed);
    int y = 329980802;
    int z = reversed ^ 0x13ab1b82;
    List<Long> list = new ArrayList<>();
    // The count is clamped to 0..64: a negative count returns an empty list, and anything above 64
    // yields 64 values.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int stepped = y - (z + z) * 801;
      y = stepped ^ ((mixed | stepped) ^ mixed & 0x2be);
      int term = (z * z ^ (mixed ^ stepped) ^ (Integer.highestOneBit(y) ^ mixed) + (y - y)) - state * y;
      // This is a signed comparison on a sum that may wrap, so a large positive term plus mixed
      // can still land in the first branch.
      if (term + mixed <= 13) {
        y = Integer.rotateLeft(mixed, term & 0x1f);
      } else {
        term += (term + term) * 741 + (mixed + mixed) * 317;
      }
      z = term ^ mixed + term;
      // The high half comes from (rotl(y, 22) - z) ^ mixed and the low half from y's unsigned 32
      // bits.
      list.add((long) (Integer.rotateLeft(y, 22) - z ^ mixed) << 32 ^ y & 0xffffffffL);
    }
    return list;
  }

  // Seeded hash of the first 64 characters of a string.
  public int hashStringSeeded(String text, int seed) {
    int mixed = seed ^ state;
    int reversed = Integer.reverseBytes(mixed);
    int y = 329980680;
    int z = reversed ^ 0x13ab1b08;
    // A null text hashes like the empty string: the loop is skipped and the result depends on seed
    // and state alone.
    if (text == null) {
      text = "";
    }
    // Characters past the 64th are ignored, so texts sharing their first 64 characters hash alike.
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      Integer.lowestOneBit(mixed);
      int term = (Integer.reverseBytes(mixed) ^ mixed) - (z ^ z);
      int rounds = 1;
      while (rounds-- > 0) {
        // ch enters only as the rotation distance ch & 31. So 'A' (65) and 'a' (97) both give 1
        // and affect the hash identically at the same position.
        z -= term + mixed - Integer.rotateLeft(mixed, ch & 0x1f);
        // Expanded, mixed - (mixed - z - (state ^ z)) leaves mixed equal to z + (state ^ z).
        mixed -= mixed - z - (state ^ z);
      }
      y = (Integer.highestOneBit(mixed) ^ term) + term;
    }
    return Integer.rotateLeft(y, 25) + z ^ mixed;
  }

  // Copies a map, renaming each key to prefix + key + hex digest.
  public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980853;
    int z = bits ^ 0x13ab1bb5;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int rounds = 1;
      while (rounds-- > 0) {
        // bitCount(x) ^ y equals y only when bitCount(x) is 0, which means x is 0.
        if ((Integer.bitCount(x) ^ y) == y) {
          x = z + z - (y >>> (x & 0x1f));
        } else {
          z ^= Integer.rotateRight(y, x & 0x1f);
        }
      }
      int mixed = x + (((x | y) ^ x & 0x55) - (y + x) * 737);
      // Two bits of reverseBytes(state) ^ z choose the case; values 2 and 3 share the first
      // assignment.
      int branch = (Integer.reverseBytes(state) ^ z) & 3;
      int next;
      if (branch != 0) {
        if (branch != 1) {
          next = y - z - (z - mixed);
        } else {
          int term = z * z - (Integer.reverse(z) ^ mixed);
          next = y ^ term;
        }
      } else {
        // y ^ y is 0, so term is lowestOneBit(hash) ^ y, and next = y ^ term reduces to
        // lowestOneBit(hash).
        int term = Integer.lowestOneBit(hash) ^ y ^ (y ^ y);
        next = y ^ term;
      }
      y = next ^ (mixed ^ z);
      x = mixed + (y + mixed + (state ^ mixed));
      // The key format and the overwrite-on-collision rule are the same as in renameKeys.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 19) - z ^ x), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Splits the reversed first 64 characters into hash-chosen pieces.
  public String[] splitReversed(String text) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980958;
    int z = bits ^ 0x13ab1c1e;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are used, read from index length - 1 down to 0. For longer text
    // the pieces come from the reversed prefix, not the reversed tail.
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int rounds = 1;
      while (rounds-- > 0) {
        int term = y - ((y ^ ch) + Integer.rotateRight(y, z & 0x1f));
        y = term + (Integer.reverse(term) ^ term);
      }
      int next = x + (Integer.reverse(x) ^ y);
      int base = state;
      int spread = y ^ base;
      y = spread ^ spread * base;
      // Minus binds before xor, and the two differences cancel, so x simply becomes next.
      x = next ^ next - base - (next - base);
      // Each character is appended before the cut test, so every piece has at least one character
      // and no empty strings are produced.
      builder.append(ch);
      // A piece ends whenever bit 0 of the digest is clear. Joined in order, the pieces spell out
      // the reversed prefix.
      if (((Integer.rotateLeft(y, 11) - z ^ x) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // This flushes the characters left after the last cut. Null or empty text yields a zero-length
    // array.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Splits the first 64 characters into hash-chosen pieces.
  public String[] splitChunks(String text) {
    int x = state;
    Integer.bitCount(x);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int y = 329980359;
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // low mixes x with the lowest set bit of state, which is 0 only when state is 0.
      int low = x ^ Integer.lowestOneBit(state);
      int base = state;
      x = (y + base) * 305;
      int next = y - (Integer.rotateLeft(low, base & 0x1f) ^ (Integer.lowestOneBit(y) ^ y));
      // The case is (state + x) & 3; values 2 and 3 both take the first assignment.
      int branch = state + x & 3;
      if (branch != 0) {
        if (branch != 1) {
          x = (Integer.lowestOneBit(ch) ^ next) - (next - state);
        } else {
          x = next << (x & 0x1f) ^ x;
        }
      } else {
        low -= Integer.bitCount(low) ^ x ^ low << (x & 0x1f);
      }
      y = next - (((low | low) ^ low & 0x29b) + (Integer.lowestOneBit(x) ^ low)) ^ state;
      builder.append(ch);
      // A piece ends when bit 1 of the digest is clear. The append-then-test rule matches
      // splitReversed, but in forward order.
      if (((low ^ (Integer.rotateLeft(y, 19) ^ x)) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Returns the last index whose running digest equals the target, or -1.
  public int findIndex(int[] values, int target) {
    int mixed = state ^ target;
    int reversed = Integer.reverseBytes(mixed);
    int y = 329980191;
    int z = reversed ^ 0x13ab191f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // & binds before ^, so this compares mixed with bits 0x2f0 cleared against z.
      if (((mixed | mixed) ^ mixed & 0x2f0) == z) {
        Integer.highestOneBit(value);
        Integer.rotateRight(z, z & 0x1f);
        y = z + value;
      } else {
        y = mixed ^ z ^ y;
      }
      int shift = value & 0x1f;
      Integer.rotateRight(y, shift);
      mixed = Integer.rotateRight(y, z & 0x1f) + (z << shift);
      int rotated = Integer.rotateLeft(mixed, shift);
      int product = y * mixed;
      z -= rotated + product;
      // The case is (y - mixed) & 3; 1, 2 and 3 each take their own branch.
      int branch = y - mixed & 3;
      if (branch != 0) {
        if (branch == 1) {
          mixed -= (mixed + y) * 249;
        } else if (branch == 2) {
          y ^= product;
        } else if (branch != 3) {
          y -= Integer.rotateRight(z, y & 0x1f) - ((mixed | y) ^ mixed & 0x1d9);
        } else {
          z += mixed * z;
        }
      } else {
        z += mixed + z ^ y * y;
      }
      // The last-match rule is the same as in probeIndex: found is overwritten on every match and
      // the scan never stops early.
      if ((Integer.rotateLeft(y, 20) ^ mixed ^ z) == target) {
        found = index;
      }
    }
    return found;
  }

  // Digest of two ints, folded through Euclid's remainder loop.
  public long pairDigest(int first, int second) {
    int key = first ^ second ^ state;
    int reversed = Integer.reverse(key) ^ 0x13ab1a85;
    // Minus binds before xor, so offset is the constant xored with (329980549 - first).
    int offset = 0x13ab1a85 ^ 329980549 - first;
    int mixed = offset + (offset - first - (Integer.bitCount(offset) ^ key)) - (key * key ^ ((state | key) ^ key & 0x30c))
        ^ Integer.rotateLeft(key, first & 0x1f);
    // reversed and mixed do not change inside the loop, so key drops by 4 × (reversed - mixed)
    // overall, with wraparound.
    for (int round = 0; round < 4; round++) {
      key -= reversed - mixed;
    }
    int folded = key + ((state | key) ^ key & 0x39 ^ reversed + key);
    // This uses the same gcd reduction as pairMixLong, with both operands 1 or more.
    long left = Math.abs((long) first) + (folded & 0xff) + 1L;
    long right = Math.abs((long) second) + (mixed & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Unlike pairMixLong, every term of this tail is xored: folded ^ rotl(mixed, 17) ^
        // reversed.
        return previous ^ (folded ^ Integer.rotateLeft(mixed, 17) ^ reversed);
      }
      right = previous % left;
    }
  }

  // Weighted counts of characters spread over 6 buckets.
  public int[] charBuckets(String text) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329981061;
    int z = bits ^ 0x13ab1c85;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    // There are six counters, and null or empty text returns all zeros.
    int[] buckets = new int[6];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      x = z << (x & 0x1f);
      if (Integer.rotateRight(x, z & 0x1f) >= ch) {
        int term = x - ((ch + x) * 529 ^ ((x | z) ^ x & 0x1ca));
        x = term - ((z << (term & 0x1f)) - Integer.rotateLeft(term, y & 0x1f));
      } else {
        z -= x >>> (state & 0x1f);
      }
      y -= z >> (x & 0x1f);
      z ^= (z + x) * 883;
      // Clearing the sign bit keeps the index in 0..5. Each character adds a weight (z & 3) + 1 of
      // 1 to 4, so the counters sum to between length and 4 × length.
      buckets[((Integer.rotateLeft(y, 12) - z ^ x) & 0x7fffffff) % 6] += (z & 3) + 1;
    }
    return buckets;
  }

  // Mixes a single int with the state.
  public int mixInt(int value) {
    int mixed = state ^ value;
    int bits = Integer.bitCount(mixed);
    int y = 329980307;
    int z = bits ^ 0x13ab1993;
    // The case depends only on state, so for a fixed state every call takes the same branch
    // whatever value is.
    int branch = (state ^ 0x13ab1993) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          mixed = Integer.rotateLeft(z, 19);
        } else {
          mixed -= (mixed + 329980307) * 219;
        }
      } else {
        mixed -= Integer.rotateRight(mixed, 19) + (state + z) * 551;
      }
    } else {
      y = 0x13ab1993 ^ (Integer.lowestOneBit(mixed) ^ z) - (state + mixed);
    }
    int combined = value ^ z ^ (z ^ y) ^ mixed;
    int base = state;
    int term = y + (z & 0x113 ^ (z | base)) + (base + combined) * 575;
    // term ^ term cancels, so folded = combined - (term + combined) * 177.
    int folded = combined - (term ^ term ^ (term + combined) * 177);
    int rotated = Integer.rotateLeft(folded, folded & 0x1f);
    // Addition binds before xor, so the result is folded ^ (rotl(term, 17) + rotated).
    return folded ^ Integer.rotateLeft(term, 17) + rotated;
  }

  // Splits the first 64 characters into hash-chosen pieces.
  public String[] splitSegments(String text) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980960;
    int z = reversed ^ 0x13ab1c20;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // A fresh two-element array per character holds the two amounts added to x in the loop
      // below.
      int[] terms = new int[2];
      char ch = text.charAt(index);
      x ^= z * y ^ (y + ch) * 67;
      // With one operand this is y ^ (y & 0x25b), that is, y with those bits cleared.
      int masked = (y | y) ^ y & 0x25b;
      terms[0] = (x + x) * 251;
      terms[1] = Integer.highestOneBit(state) ^ y;
      for (int round = 0; round < 2; round++) {
        x += (terms[round] + masked) * 981 ^ (y ^ y);
      }
      int base = state;
      z = masked + base ^ x >> (base & 0x1f);
      y -= x * x + (base + y);
      builder.append(ch);
      // A piece ends when bit 1 of the digest is clear; the append-then-test rule keeps every
      // piece non-empty.
      if (((Integer.rotateLeft(y, 19) - z ^ x) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Scales up to 32 doubles by hash-derived factors.
  public double[] scaleDoubles(double[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980683;
    int z = reversed ^ 0x13ab1b0b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int[] terms = new int[2];
      // Only the low 32 bits of the double's IEEE 754 bit pattern enter the mix. Values differing
      // only in sign, exponent or the top mantissa bits feed the same bits here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int base = state;
      int stepped = y + (z + y ^ (y + base) * 809);
      int term = stepped + ((stepped >>> (base & 0x1f)) + ((z | bits) ^ z & 0x2b3)) - ((z | x) ^ z & 0x282);
      y = term - (base + term);
      x += x - z + (Integer.lowestOneBit(bits) ^ z);
      terms[0] = x * y;
      terms[1] = (z + z) * 361;
      for (int round = 0; round < 2; round++) {
        x ^= terms[round];
      }
      // The multiplier is ((digest & 0x7f) + 1), in 1..128, divided by |z| + 1, which is at least
      // 1. Casting z to double before abs avoids overflow at Integer.MIN_VALUE. For example,
      // digest bits 5 with z = -3 scale the input by 6 / 4 = 1.5. Zero stays zero and NaN stays
      // NaN.
      result[index] = values[index] * (((Integer.rotateLeft(y, 22) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return result;
  }

  // Hashes up to 32 ints into a running sum of 64-bit digests.
  public long[] sumHashIntsToLongs(int[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980854;
    int z = reversed ^ 0x13ab1bb6;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // The case is (y + z) & 3. Case 0 sets y to z squared, case 1 mixes in value, and cases 2
      // and 3 set x to y.
      int branch = y + z & 3;
      if (branch != 0) {
        if (branch != 1) {
          x += y - x;
        } else {
          y -= z - value ^ (x + value) * 653;
        }
      } else {
        y = z * z;
      }
      int product = y * z;
      int term = Integer.rotateRight(x, state & 0x1f) + product;
      int shift = value & 0x1f;
      z = z + product ^ ((y | y) ^ y & 0x1ce) - (term << shift);
      y ^= (state | term) ^ term & 0x204;
      for (int round = 0; round < 2; round++) {
        if ((z ^ round) <= 5) {
          y = (y + z) * 545 + (Integer.bitCount(z) ^ term);
        } else {
          term -= y - y;
        }
      }
      x = term ^ Integer.rotateRight(term, shift);
      // acc wraps on long overflow, so result[i] is the sum of digests 0 through i modulo 2^64.
      acc += (long) (Integer.rotateLeft(y, 6) - z ^ x) << 32 ^ y & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  // Scales up to 32 doubles by hash-derived factors.
  public double[] weightDoubles(double[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980573;
    int z = reversed ^ 0x13ab1a9d;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // As in scaleDoubles, only the low 32 bits of the bit pattern are mixed.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int term = x - (z >>> (y & 0x1f));
      y = Integer.reverse(z) ^ z;
      z = ((term | y) ^ term & 0x347) - ((term + bits) * 205 - (y - bits) + y) * 975;
      int rounds = 4;
      int base;
      do {
        int combined = term | z;
        term -= (term & 0x3be ^ combined) - (combined ^ term & 0x2f6);
        base = state;
        // base still holds state after the loop and is reused when x is rebuilt.
        z = (z ^ base) - z * term;
      } while (--rounds > 0);
      x = term & 0xaa ^ (base | term) ^ term - y;
      // The scaling rule is the same as in scaleDoubles: a factor of 1..128 divided by |z| + 1.
      result[index] = values[index] * (((Integer.rotateLeft(y, 7) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return result;
  }

  // Counts trimmed strings tagged with a small hex digest.
  public Map<String, Integer> countStrings(String[] strings) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0x13ab1b3e;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String text = strings[index];
      int hash;
      // A null entry hashes as 0 and is later keyed as the empty string plus a suffix.
      if (text == null) {
        hash = 0;
      } else {
        hash = text.hashCode();
      }
      int term = y - hash - ((0x13ab1b3e | hash) ^ 0x11a);
      int spread = 0x13ab1b3e ^ hash;
      int base = state;
      y = term ^ spread - ((x | base) ^ x & 0x4b);
      x ^= x << (x & 0x1f);
      int combined = y + hash;
      int branch = combined & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              x ^= Integer.highestOneBit(hash) ^ 0x13ab1b3e ^ combined * 345;
            } else {
              x -= (329980734 + x) * 607 + (Integer.bitCount(x) ^ 0x13ab1b3e);
            }
          } else {
            y = (y + y) * 239;
          }
        } else {
          y += ((x | base) ^ x & 0x112) + (Integer.bitCount(x) ^ x);
        }
      } else {
        // y += C - y sets y to that constant whatever its prior value.
        y += 329980734 - y;
      }
      // The hash above uses the untrimmed text but the key uses the trimmed text. So " a" and "a"
      // share a prefix yet may get different suffixes and separate counts.
      String entry = strings[index];
      String key = (entry == null ? "" : entry.trim())
          + Integer.toHexString((Integer.rotateLeft(329980734, 3) + y ^ x) & 0x1f);
      Integer previous = counts.get(key);
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      // Putting an existing key again updates its count but keeps the position where it was first
      // seen.
      counts.put(key, occurrences);
    }
    return counts;
  }

  // Final mixing pass over a value pre-hashed by HashMixer.
  public int finalizeMix(int value) {
    // A new HashMixer is created on every call. Its hashInt result, not value itself, seeds the
    // mix, so value reaches the output only through it.
    int seeded = new HashMixer().hashInt(value);
    int mixed = state ^ seeded;
    int bits = Integer.bitCount(mixed);
    int y = 329981014;
    int z = bits ^ 0x13ab1c56;
    int rounds = 3;
    do {
      int base = state;
      // This is a signed comparison on a wrapped sum, so a large base can push z + base negative
      // and select the first branch.
      if (z + base <= mixed) {
        y -= z - base - ((y | y) ^ y & 0x310);
      } else {
        mixed = (mixed & 0x17f ^ (mixed | z)) + ((base | z) ^ z & 0x255);
      }
    } while (--rounds > 0);
    for (int round = 0; round < 4; round++) {
      mixed += (z + mixed) * 551 - ((mixed | y) ^ mixed & 0xf8);
      y ^= (state | mixed) ^ mixed & 0x2c3 ^ (Integer.reverse(round) ^ mixed);
    }
    int term = (y + state) * 341;
    int folded = mixed + term + (mixed & 0x331 ^ (mixed | z));
    // seeded appears again here, so the pre-hash shapes the result both through mixed and
    // directly.
    return Integer.rotateLeft((seeded + term) * 625 - z * folded ^ term, 30) + z ^ folded;
  }

  // Distributes mixed values into 14 buckets keyed by hash.
  public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
    int x = state;
    int reversed = Integer.reverse(x);
    int y = 329980556;
    int z = reversed ^ 0x13ab1a8c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int term = z + (x + x) * 487;
      int rounds = 4;
      do {
        x += term - value;
        // term ^= term ^ y sets term to y. After the first pass, each remaining pass therefore
        // adds y - value to x.
        term ^= term ^ y;
      } while (--rounds > 0);
      z = term + (Integer.rotateRight(y, state & 0x1f) + (x - y));
      for (int round = 0; round < 2; round++) {
        y = z >>> (y & 0x1f);
        z = z & 0x194 ^ (state | z);
      }
      y = y ^ z ^ z >>> (z & 0x1f);
      // Clearing the sign bit keeps the bucket index in 0..13.
      int bucket = ((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x7fffffff) % 14;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // As in bucketByHash, each bucket stores value ^ z in input order.
      list.add(value ^ z);
    }
    return buckets;
  }

  // Counts trimmed strings tagged with a small hex digest.
  public Map<String, Integer> tallyStrings(String[] strings) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980452;
    int z = reversed ^ 0x13ab1a24;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String text = strings[index];
      int hash;
      if (text == null) {
        hash = 0;
      } else {
        hash = text.hashCode();
      }
      int term = z + ((x + hash) * 131 + Integer.rotateLeft(x, z & 0x1f));
      int spread = term ^ (term + x) * 829;
      int rounds = 2;
      do {
        // This compares signed ints, so the branch can flip whenever either side crosses into
        // negatives.
        if ((Integer.reverseBytes(state) ^ y) > x) {
          y = (y << (x & 0x1f)) + (spread + x) * 23;
        } else {
          y -= state * y;
        }
      } while (--rounds > 0);
      for (int round = 0; round < 2; round++) {
        if (spread - round < 11) {
          y += y >> (spread & 0x1f);
        } else {
          spread -= spread * round;
        }
      }
      y ^= (spread + x) * 13;
      z = spread - (Integer.rotateLeft(y, x & 0x1f) + (Integer.lowestOneBit(hash) ^ x));
      String entry = strings[index];
      // The key rules match countStrings: a trimmed or empty prefix plus a hex suffix from 0 to
      // 1f, with the hash taken from the untrimmed text.
      String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(y, 15) + z ^ x) & 0x1f);
      Integer previous = counts.get(key);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      counts.put(key, occurrences);
    }
    return counts;
  }

  // Hashes up to 16x16 cells of a grid.
  public long hashGrid(int[][] grid) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980542;
    int z = reversed ^ 0x13ab1a7e;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int column = 0; column < width; column++) {
          // Unlike hashGridReversed, columns are read left to right. cell enters the mix in case 2
          // and again in next below.
          int cell = grid[row][column];
          int term = z ^ (Integer.highestOneBit(z) ^ y);
          int base = state;
          int branch = (term + base) * 45 & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                y += term ^ x;
              } else {
                term -= y + cell + (y - term);
              }
            } else {
              term = term * x ^ ((base | y) ^ y & 0xb0);
            }
          } else {
            // term ^ term is 0, so case 0 clears y.
            y = term ^ term;
          }
          z = term - ((x + term) * 773 ^ term * x);
          // Precedence gives y ^ ((cell + x) - (y >> (x & 31))).
          int next = y ^ cell + x - (y >> (x & 0x1f));
          y = next - (Integer.rotateLeft(x, next & 0x1f) + next * x);
        }
      }
    }
    // The high half comes from (rotl(y, 7) - z) ^ x and the low half from y. A null or empty grid
    // returns the value from the starting registers.
    return (long) (Integer.rotateLeft(y, 7) - z ^ x) << 32 ^ y & 0xffffffffL;
  }

  // Copies a map, renaming each key to prefix + key + hex digest.
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980915;
    int z = bits ^ 0x13ab1bf3;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      for (int round = 0; round < 2; round++) {
        // Each pass sets z to z × (1 - y), wrapping on overflow.
        z -= y * z;
      }
      int base = state;
      int term = x ^ x - hash - (x + base) * 121;
      y ^= base + y - (y >> (hash & 0x1f));
      x = (Integer.lowestOneBit(term) ^ y) - term * z;
      // The key format and the overwrite-on-collision rule are the same as in renameKeys.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 27) + z ^ x), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Splits the reversed first 64 characters into hash-chosen pieces.
  public String[] splitReversedTokens(String text) {
    int x = state;
    Integer.reverseBytes(x);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int y = 329981081;
    for (int index = 0; index < length; index++) {
      // Characters are read from the end of the 64-character prefix back to its start.
      char ch = text.charAt(length - 1 - index);
      y ^= x - ch + (Integer.highestOneBit(ch) ^ y);
      // With one operand this is x with bits 0x4c cleared.
      int masked = (x | x) ^ x & 0x4c;
      // This is a signed test, so any rotation landing negative takes the else branch.
      if (Integer.rotateRight(masked, masked & 0x1f) > 1) {
        masked = masked >>> (state & 0x1f) ^ y * ch;
      } else {
        y = (y ^ state) - (masked >>> 1);
      }
      int shift = y & 0x1f;
      int rotated = x ^ Integer.rotateLeft(masked, shift);
      x = rotated + (masked >> shift ^ rotated << (rotated & 0x1f));
      builder.append(ch);
      // A piece ends when bit 0 of the digest is clear.
      if (((Integer.rotateLeft(y, 25) - masked ^ x) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Combines two ints into one mixed int.
  public int combineInts(int first, int second) {
    // key is the same if first and second are swapped, but later steps use first alone, so
    // swapping the arguments can change the result.
    int key = second ^ first ^ state;
    int reversed = Integer.reverse(key);
    int y = 329980336;
    int z = reversed ^ 0x13ab19b0;
    int term = z - (Integer.rotateRight(key, state & 0x1f) ^ Integer.rotateRight(z, 16));
    int rotated;
    int offset;
    // term decides the branch. The else branch runs only when term equals that one constant, and
    // then rotated and offset both come from term.
    if (430964736 != term) {
      y = 0x13ab19b0 ^ (Integer.rotateLeft(key, first & 0x1f) ^ term - 329980336);
      rotated = Integer.rotateLeft(key, state & 0x1f);
      offset = key - first;
    } else {
      rotated = term | term;
      offset = term & 0x366;
    }
    int combined = y + ((key | key) ^ key & 0x3c2);
    int mixed = term + (rotated ^ offset) - (combined + first) * 985;
    int rounds = 3;
    do {
      // The comparison is signed, so a negative left side always takes the add branch. rounds
      // takes the values 3, 2, 1.
      if (((state | key) ^ key & 0x32a) <= rounds) {
        mixed += combined - first;
      } else {
        mixed ^= mixed * combined;
      }
    } while (--rounds > 0);
    int folded = combined ^ (Integer.bitCount(first) ^ combined ^ (Integer.reverseBytes(first) ^ key));
    // Minus binds before xor, so the whole difference is formed first and then xored with key.
    return Integer.rotateLeft(folded, 15) - (mixed + (folded * mixed - (first + folded))) ^ key;
  }

  // Mixes two ints and folds them through Euclid's remainder loop.
  public long mixPairLong(int first, int second) {
    int key = first ^ second ^ state;
    int reversed = Integer.reverse(key) ^ 0x13ab1a17;
    int mixed = (key ^ reversed) + (329980439 - state);
    int term = reversed ^ reversed * first + (reversed ^ first);
    // term ^ term cancels, so offset is the constant minus (mixed + first).
    int offset = 329980439 - (term ^ term ^ mixed + first);
    int spread = term - (offset + offset);
    int rounds = 4;
    // The test decrements rounds before the body, so the body runs four times. mixed and offset
    // carry their changes from pass to pass.
    while (rounds-- > 0) {
      mixed = Integer.rotateLeft(mixed, spread & 0x1f) + (Integer.reverse(state) ^ spread);
      offset += mixed - spread;
    }
    int folded = offset ^ spread * first;
    // This uses the same gcd reduction as pairMixLong, with both operands 1 or more.
    long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long right = Math.abs((long) second) + (folded & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (mixed ^ Integer.rotateLeft(folded, 14) - spread);
      }
      right = previous % left;
    }
  }

  // Splits the first 64 characters into hash-chosen pieces.
  public String[] splitPieces(String text) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980878;
    int z = bits ^ 0x13ab1bce;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int base = state;
      int term = y + (x + base) * 149 - (base + x);
      y = term ^ ((z | ch) ^ z & 0x30c ^ (term + x) * 707);
      for (int round = 0; round < 4; round++) {
        // z - z is 0, so each pass lowers y by rotl(x, state & 31) while z keeps changing through
        // y.
        y -= Integer.rotateLeft(x, state & 0x1f) + (z - z);
        z -= x + x + Integer.rotateLeft(y, x & 0x1f);
      }
      builder.append(ch);
      // A piece ends when bit 0 of the digest is clear.
      if (((Integer.rotateLeft(y, 17) ^ x ^ z) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Hashes up to 32 ints into a running difference of 64-bit digests.
  public long[] subtractHashIntsToLongs(int[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980841;
    int z = reversed ^ 0x13ab1ba9;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int term = x - ((y | value) ^ y & 0x9e);
      Integer.lowestOneBit(value);
      for (int round = 0; round < 3; round++) {
        y -= Integer.rotateLeft(y, state & 0x1f);
      }
      int rounds = 4;
      do {
        // z + term differs from z exactly when term is not 0, wraparound or not. The else branch
        // runs only for term 0, where term -= y * 0 leaves it 0.
        if (z + term != z) {
          z += (z | term) ^ z & 0x115;
        } else {
          term -= y * term;
        }
      } while (--rounds > 0);
      int scaled = y - value * z;
      // scaled - scaled cancels, so z ^= scaled ^ term.
      z ^= scaled - scaled + (scaled ^ term);
      y = scaled - (z + scaled + (term >> (scaled & 0x1f)));
      x = term + ((Integer.highestOneBit(y) ^ y) - (state ^ y));
      // Each digest is subtracted, so result[i] is minus the sum of digests 0 through i, modulo
      // 2^64, and result[0] is the first digest negated.
      acc -= (long) (Integer.rotateLeft(y, 24) ^ x ^ z) << 32 ^ y & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  // Mixes two ints and folds them through Euclid's remainder loop.
  public long pairFoldLong(int first, int second) {
    int key = first ^ second ^ state;
    int reversed = Integer.reverse(key);
    int y = 329980506;
    int z = reversed ^ 0x13ab1a5a;
    int rounds = 2;
    do {
      // The body runs twice. Each pass sets y to y ^ (z - y) and grows z by 2 × key.
      y ^= z - y;
      z += key + key;
    } while (--rounds > 0);
    Integer.rotateLeft(y, y & 0x1f);
    // key - key means offset is always 0.
    int offset = key - key;
    long left = Math.abs((long) first) + (key & 0xff) + 1L;
    // This uses the same gcd reduction as pairMixLong, with y's low byte added to the second
    // operand.
    long right = Math.abs((long) second) + (y & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (key ^ Integer.rotateLeft(y, 9) + offset);
      }
      right = previous % left;
    }
  }

  // Seeded hash of the first 64 characters of a string, read backwards.
  public int seededReverseHash(String text, int seed) {
    int mixed = seed ^ state;
    int reversed = Integer.reverse(mixed);
    int y = 329980513;
    int z = reversed ^ 0x13ab1a61;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      // Characters are read from the end of the 64-character prefix back to its start.
      char ch = text.charAt(length - 1 - index);
      mixed ^= state ^ y;
      // y - (y - mixed) is just mixed.
      int term = y - (y - mixed);
      for (int round = 0; round < 2; round++) {
        // term does not change inside the loop, so both passes compute the same value.
        mixed = ((term | term) ^ term & 0x1b8) - (state ^ term);
      }
      y = term + term + Integer.rotateLeft(mixed, mixed & 0x1f);
      int branch = y * y & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            y -= ch * mixed - y * mixed;
          } else {
            z -= z * mixed;
          }
        } else {
          mixed -= y >>> (y & 0x1f);
        }
      } else {
        y = (z >>> (state & 0x1f)) - (y - y);
      }
    }
    return Integer.rotateLeft(y, 16) ^ mixed ^ z;
  }

  // Mixes up to 32 ints and returns them sorted (descending when requested).
  public int[] sortedMix(int[] values, boolean descending) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980986;
    int z = reversed ^ 0x13ab1c3a;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int term = y + (Integer.lowestOneBit(y) ^ z);
      int mixed = x - (z * z - (Integer.reverseBytes(value) ^ term));
      // The first branch runs only when z + value, with wraparound, equals mixed exactly.
      if (z + value == mixed) {
        z += (Integer.reverseBytes(state) ^ term) - (z ^ mixed);
        y = term ^ (state ^ z) - (z + mixed);
      } else {
        y = term + ((Integer.reverse(value) ^ term) + (Integer.reverseBytes(z) ^ mixed));
      }
      int rounds = 3;
      while (rounds-- > 0) {
        int shift = mixed & 0x1f;
        // The shift distance comes from mixed and the comparison is signed. Each of the three
        // passes changes either z or y.
        if (y << shift > z) {
          z -= Integer.reverseBytes(value) ^ z;
        } else {
          y ^= Integer.rotateRight(mixed, shift);
        }
      }
      z += (y | y) ^ y & 0x2b ^ state + z;
      x = mixed - z * z;
      result[index] = Integer.rotateLeft(y, 23) + z ^ x;
    }
    // Selection sort.
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int other = start + 1; other < count; other++) {
        // Strict comparisons keep the earliest extreme as best. With at most 32 elements the
        // quadratic scan stays small, and descending false sorts ascending.
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      // When best equals start, the swap writes the same value back.
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  // Splits the reversed first 64 characters into hash-chosen pieces.
  public String[] splitReversedParts(String text) {
    int x = state;
    int reversed = Integer.reverse(x);
    int y = 329981128;
    int z = reversed ^ 0x13ab1cc8;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int term = z + (y * z + (Integer.lowestOneBit(ch) ^ y));
      int base = state;
      // x -= x - base sets x to state on every character.
      x -= x - base;
      z = term ^ term >> (base & 0x1f);
      y = ((y ^ (Integer.bitCount(z) ^ y)) + ch) * 163 - (z + ch);
      builder.append(ch);
      // A piece ends when bit 2 of the digest is clear.
      if (((Integer.rotateLeft(y, 29) + z ^ x) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Folds up to 32 longs, last first, into one 64-bit digest.
  public long foldLongs(long[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980332;
    int z = reversed ^ 0x13ab19ac;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // The first count elements are read last to first; for three values, indices 2, 1, 0.
      long value = values[count - 1 - index];
      // Xoring the two halves folds the long to 32 bits. For example, 0x0000000100000002L becomes
      // 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int term = y + ((x | z) ^ x & 0x3c5);
      y = term + (state + term - (z + folded));
      x = (x - (y - z + x * x)) * z;
      z = z + x ^ z;
      int rounds = 4;
      do {
        y -= (Integer.reverse(x) ^ y) - y * folded;
        // rounds takes the values 4, 3, 2 and 1 here and feeds directly into the mix.
        x -= (y | rounds) ^ y & 0x81 ^ x + y;
      } while (--rounds > 0);
    }
    // The high half comes from (rotl(y, 19) + z) ^ x and the low half from y. A null or empty
    // array returns the starting digest.
    return (long) (Integer.rotateLeft(y, 19) + z ^ x) << 32 ^ y & 0xffffffffL;
  }

  // Copies a map, renaming each key to prefix + key + hex digest.
  public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980978;
    int z = bits ^ 0x13ab1c32;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int term = x - (((x | hash) ^ x & 0x1c3) - (state + y));
      // >>> binds before &, so the case is (term >>> (y & 31)) & 3.
      int branch = term >>> (y & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            y -= Integer.rotateLeft(z, hash & 0x1f) ^ (y + term) * 133;
          } else {
            term += (y | z) ^ y & 0x101;
          }
        } else {
          z -= (term | y) ^ term & 0x22;
        }
      } else {
        term = y - z ^ (z ^ hash);
      }
      int base = state;
      y += z + base;
      int adjusted = term - (Integer.bitCount(base) ^ z ^ ((z | z) ^ z & 0x262));
      x = adjusted + (((y | adjusted) ^ y & 0x1e9) - (z << (state & 0x1f)));
      for (int round = 0; round < 3; round++) {
        // A signed comparison against round, which runs 0, 1, 2.
        if (((state | y) ^ y & 0x213) > round) {
          x = (Integer.reverseBytes(hash) ^ z) - (Integer.reverse(hash) ^ y);
        } else {
          z -= z >> (y & 0x1f) ^ ((y | round) ^ y & 0x21d);
        }
      }
      // The key format and the overwrite-on-collision rule are the same as in renameKeys.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 18) ^ x ^ z), String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Maps the first 64 characters to printable characters in the range 32..95.
  public String scrambleString(String text) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980721;
    int z = bits ^ 0x13ab1b31;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int term = y ^ (y + z) * 333 - (x + x) * 285 ^ (Integer.lowestOneBit(z) ^ x);
      int spread = term - (Integer.reverse(z) ^ term);
      // ch enters only here, through xor with spread.
      z ^= x * z - (ch ^ spread);
      y = spread - (state * x - spread * z);
      // (digest & 0x3f) + 32 always lands in 32..95, space through underscore. The output has
      // exactly min(length, 64) characters, and null gives "".
      builder.append((char) (((Integer.rotateLeft(y, 7) - z ^ x) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Mixes two ints and folds them through Euclid's remainder loop.
  public long pairScrambleLong(int first, int second) {
    int key = first ^ second ^ state;
    int reversed = 0x13ab1988 ^ Integer.reverse(key);
    int doubled = reversed + reversed;
    int term = key + (reversed & 0x1e4 ^ (reversed | doubled) ^ (Integer.highestOneBit(state) ^ doubled));
    // term - term is 0, so masked is term with bits 0x330 cleared.
    int masked = ((term | term) ^ term & 0x330) - (term - term);
    int mixed = term ^ doubled >> (first & 0x1f);
    int selected;
    // A signed comparison that chooses how selected is formed. The first branch also grows doubled
    // before folded uses it.
    if ((Integer.bitCount(masked) ^ doubled) >= masked) {
      selected = Integer.lowestOneBit(mixed) ^ mixed;
      doubled += doubled * doubled;
    } else {
      selected = Integer.rotateLeft(mixed, state & 0x1f) ^ Integer.rotateRight(doubled, doubled & 0x1f);
    }
    int folded = doubled - Integer.rotateRight(mixed, selected & 0x1f);
    // This uses the same gcd reduction as pairMixLong, with both operands 1 or more.
    long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long right = Math.abs((long) second) + (folded & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // The tail is xored throughout: mixed ^ rotl(folded, 5) ^ selected.
        return previous ^ (mixed ^ Integer.rotateLeft(folded, 5) ^ selected);
      }
      right = previous % left;
    }
  }

  // Weighted counts of characters spread over 9 buckets.
  public int[] histogram(String text) {
    int x = state;
    int reversed = Integer.reverse(x);
    int y = 329980515;
    int z = reversed ^ 0x13ab1a63;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[9];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int rounds = 2;
      while (rounds-- > 0) {
        if (z + x <= y) {
          z *= y;
        } else {
          x += (x | z) ^ x & 0x1b5;
        }
      }
      // Each of the three terms supplies the rotation distance for one subtraction from y.
      int[] terms = new int[3];
      int difference = z - y;
      // x ^ x is 0, so y is unchanged here.
      y -= x ^ x;
      int base = state;
      z = difference + (y - base);
      int term = x - (x - ch ^ y + y);
      terms[0] = z << (base & 0x1f);
      terms[1] = term - ch;
      terms[2] = term - y;
      for (int round = 0; round < 3; round++) {
        y -= Integer.rotateLeft(term, terms[round] & 0x1f);
      }
      x = term - ((z + y) * 643 + (ch ^ z));
      // Clearing the sign bit keeps the index in 0..8. Each character adds a weight of 1 to 4.
      buckets[((Integer.rotateLeft(y, 6) ^ x ^ z) & 0x7fffffff) % 9] += (z & 3) + 1;
    }
    return buckets;
  }

  // Returns the last index whose running digest equals the target, or -1.
  public int lastMatchIndex(int[] values, int target) {
    int mixed = state ^ target;
    int z = 0x13ab1a5d ^ Integer.reverse(mixed);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int term = mixed + z * mixed;
      int rounds = 4;
      int folded;
      // term does not change inside the loop, so every pass computes the same folded value.
      do {
        int rotated = Integer.rotateRight(term, term & 0x1f);
        folded = rotated - rotated * rotated;
      } while (--rounds > 0);
      int combined = ((folded | folded) ^ folded & 0x35c) + (z << (z & 0x1f));
      // Addition binds before xor, so mixed = combined ^ (folded + combined).
      mixed = combined ^ folded + combined;
      // The last-match rule is the same as in probeIndex.
      if ((Integer.rotateLeft(folded, 21) ^ mixed ^ z) == target) {
        found = index;
      }
    }
    return found;
  }

  // Maps the first 64 characters to printable characters in the range 32..95.
  public String encodeString(String text) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980704;
    int z = reversed ^ 0x13ab1b20;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int rounds = 3;
      do {
        // highestOneBit(state) ^ x equals x only when highestOneBit(state) is 0, which means state
        // is 0. So for any nonzero state the else branch runs all three times.
        if ((Integer.highestOneBit(state) ^ x) == x) {
          x -= Integer.rotateRight(z, state & 0x1f);
        } else {
          x += ((z | z) ^ z & 0xc3) + (y - z);
        }
      } while (--rounds > 0);
      // >> binds after +, so x + ((y ^ ch) + rotr(x, x & 31)) is shifted arithmetically by state &
      // 31 before rotr(y, y & 31) is added.
      int term = (x + ((y ^ ch) + Integer.rotateRight(x, x & 0x1f)) >> (state & 0x1f))
          + Integer.rotateRight(y, y & 0x1f);
      y -= z + term;
      x = term ^ Integer.lowestOneBit(state);
      int base = state;
      // Case 1 changes z, cases 2 and 3 rebuild x from z, y and ch, and case 0 xors x with y + x.
      int branch = 3 & (x + base) * 929;
      if (branch != 0) {
        if (branch == 1) {
          z += (z | base) ^ z & 0x249;
        } else {
          x = Integer.rotateRight(z, y & 0x1f);
          x ^= Integer.rotateLeft(y, ch & 0x1f);
        }
      } else {
        x ^= y + x;
      }
      // Each output character is (digest & 0x3f) + 32, always in 32..95, one per input character.
      builder.append((char) (((Integer.rotateLeft(y, 20) + z ^ x) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Splits the reversed first 64 characters into hash-chosen pieces.
  public String[] splitReversedRuns(String text) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980596;
    int z = reversed ^ 0x13ab1ab4;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      z -= Integer.rotateRight(y, z & 0x1f);
      int term = x - (z ^ ch);
      // This is a signed test, so any negative rotation takes the else branch.
      if (Integer.rotateRight(z, z & 0x1f) > 5) {
        y = (term + term) * 387 + (z - state);
      } else {
        y = z * term ^ ((state | term) ^ term & 0x360);
      }
      x = term + ((state + z) * 85 - (z >>> (term & 0x1f)));
      builder.append(ch);
      // & 5 tests bits 0 and 2 together, so a piece ends only when both are clear.
      if (((Integer.rotateLeft(y, 26) + z ^ x) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Weighted counts of characters spread over 5 buckets.
  public int[] charHistogram(String text) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980272;
    int z = reversed ^ 0x13ab1970;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // ch & 31 serves only as a rotation distance; ch also enters directly through the xors
      // below.
      int shift = ch & 0x1f;
      for (int round = 0; round < 2; round++) {
        z ^= y + y - Integer.rotateRight(y, z & 0x1f);
      }
      int combined = x ^ z;
      y = combined ^ ch ^ Integer.rotateLeft(combined, shift);
      z += y * x;
      int term = x - ((x ^ ch) - (y - x));
      // The else branch runs only when (state + term) * 163 wraps to exactly 6.
      if ((state + term) * 163 != 6) {
        int spread = term ^ (term + term) * 225 + (Integer.reverseBytes(ch) ^ z);
        x = spread ^ y - spread + (z ^ y);
      } else {
        x = term - (ch * term ^ Integer.rotateRight(z, z & 0x1f));
      }
      // Clearing the sign bit keeps the index in 0..4. Each character adds a weight of 1 to 4.
      buckets[((Integer.rotateLeft(y, 20) ^ x ^ z) & 0x7fffffff) % 5] += (z & 3) + 1;
    }
    return buckets;
  }

  // Counts trimmed strings tagged with a small hex digest.
  public Map<String, Integer> countTokens(String[] strings) {
    int x = state;
    int reversed = Integer.reverse(x);
    int y = 329980836;
    int z = reversed ^ 0x13ab1ba4;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String text = strings[index];
      // A null entry hashes as 0 and is keyed as the empty string plus a suffix.
      int hash = text == null ? 0 : text.hashCode();
      int term = x ^ z - x;
      int spread = z + (Integer.rotateRight(z, state & 0x1f) - (z - hash));
      y ^= state ^ spread;
      x = term + (spread + y) * 175;
      z = (x | y) ^ x & 0x12a;
      String entry = strings[index];
      // The key rules match countStrings: trimmed text plus a hex suffix from 0 to 1f, with the
      // hash taken from the untrimmed text.
      String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(y, 5) - z ^ x) & 0x1f);
      Integer previous = counts.get(key);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      counts.put(key, occurrences);
    }
    return counts;
  }

  // Folds up to 32 longs, last first, into one 64-bit digest.
  public long digestLongs(long[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980684;
    int z = reversed ^ 0x13ab1b0c;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      // The long is folded to 32 bits by xoring its halves, as in foldLongs.
      int folded = (int) (value ^ value >>> 32);
      int sum = z + y;
      int term = x - ((y | folded) ^ y & 0x32b);
      x = term ^ (term + sum) * 281 - (Integer.bitCount(sum) ^ sum);
      // y - y cancels, so y ^= (sum + folded) * 157.
      y ^= y - y + (sum + folded) * 157;
      z = state * x;
      // z does not change inside the loop, so y grows by 3 × (z - state) in total.
      for (int round = 0; round < 3; round++) {
        y += z - state;
      }
    }
    return (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL;
  }

  // Mixes up to 32 ints element by element.
  public int[] mixEach(int[] values) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int y = 329980581;
    int z = reversed ^ 0x13ab1aa5;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // z - z is 0, so y becomes y - (z - value) + (z ^ x).
      y = y - (z - value) + (z - z + (z ^ x));
      int term = x ^ (x - value ^ Integer.rotateLeft(x, y & 0x1f));
      // A signed comparison between z - term and term that picks how x, and possibly y, are
      // updated.
      if (z - term >= term) {
        y ^= Integer.bitCount(value) ^ term ^ (state + z) * 591;
        x = term - (z >>> (z & 0x1f));
      } else {
        x = term & 3 ^ (value | term);
      }
      for (int round = 0; round < 3; round++) {
        // Each pass derives x from z alone and then z from x, round, state and y. x's incoming
        // value sets only the first shift distance.
        x = z >> (x & 0x1f);
        z = (x + round) * 263 + (state + y) * 669;
      }
      // Addition binds before xor, so the element is (rotl(y, 7) + z) ^ x.
      result[index] = Integer.rotateLeft(y, 7) + z ^ x;
    }
    return result;
  }

  // Folds up to 32 longs, last first, into one 64-bit digest.
  public long reduceLongs(long[] values) {
    int x = state;
    int bits = Integer.bitCount(x);
    int y = 329980571;
    int z = bits ^ 0x13ab1a9b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // The first count elements are read last to first.
      long value = values[count - 1 - index];
      int term = (z ^ (Integer.reverseBytes(x) ^ y)) * x - (x + y);
      int shift = term & 0x1f;
      // (int) (value ^ value >>> 32) folds the long's halves, as in foldLongs.
      y -= x - (int) (value ^ value >>> 32) + (term >>> shift);
      // << binds before ^, so z = (term << shift) ^ (term - state).
      z = term << shift ^ term - state;
      x -= x >> (z & 0x1f);
    }
    return (long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL;
  }

  // Splits the first 64 characters into hash-chosen pieces.
  public List<String> splitToList(String text) {
    int x = state;
    Integer.bitCount(x);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int y = 329980889;
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // x ^ x is 0, so x grows by rotl(y, state & 31) on each character.
      x += Integer.rotateLeft(y, state & 0x1f) - (x ^ x);
      int shift = ch & 0x1f;
      int shifted = x << shift;
      int term = y + x * x;
      for (int round = 0; round < 2; round++) {
        shifted = ((shifted | x) ^ x & 0x2ff) + (shifted ^ x);
      }
      int combined = term + (term - shifted);
      int branch = combined * combined & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              shifted += Integer.rotateRight(shifted, combined & 0x1f) + ((state | combined) ^ combined & 0x88);
            } else {
              combined -= (x ^ x) - (combined >>> (x & 0x1f));
            }
          } else {
            x ^= (shifted + combined) * 439;
          }
        } else {
          // Case 1 mixes ch into shifted, which carries it into the cut test below.
          shifted = combined * ch - (x >>> shift);
        }
      } else {
        combined ^= (shifted + combined) * 721 - (Integer.reverse(x) ^ x);
      }
      y = combined * combined + (combined + shifted) * 85;
      builder.append(ch);
      // & 6 tests bits 1 and 2, so a piece ends only when both are clear. Unlike the other
      // splitters, the list itself is returned rather than an array.
      if (((Integer.rotateLeft(y, 26) + shifted ^ x) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Returns the last index whose running digest equals the target, or -1.
  public int searchIndex(int[] values, int target) {
    int mixed = state ^ target;
    Integer.bitCount(mixed);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int y = 329981158;
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // shifted uses mixed as it stood before this element's loop.
      int shifted = mixed >> (value & 0x1f);
      int rounds = 2;
      int base;
      do {
        base = state;
        y += mixed + base;
        // mixed ^= mixed ^ rounds sets mixed to rounds. The loop therefore leaves mixed at 1,
        // after y has gained (old mixed + state) and then (2 + state).
        mixed ^= mixed ^ rounds;
      } while (--rounds > 0);
      int branch = ((y | y) ^ y & 0x15) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              // y -= y - base sets y to state.
              y -= y - base;
            } else {
              mixed += (shifted + value) * 7 - (y >> (mixed & 0x1f));
            }
          } else {
            y += Integer.bitCount(mixed) ^ y;
          }
        } else {
          // y ^= mixed ^ y sets y to mixed.
          y ^= mixed ^ y;
        }
      } else {
        y ^= shifted << (shifted & 0x1f);
      }
      int term = shifted - shifted * y;
      int combined = (value | term) ^ term & 0x46 ^ y - y ^ term;
      y += (mixed ^ mixed) - (combined ^ mixed);
      // The last-match rule is the same as in probeIndex: a later match overwrites found, and the
      // result is -1 when nothing matches.
      if ((combined ^ (Integer.rotateLeft(y, 6) ^ mixed)) == target) {
        found = index;
      }
    }
    return found;
  }
}
