/*
 * Seed-driven mixing routines turn strings, int, long, double and byte arrays, int grids, string
 * maps and int pairs into hashes, chunk lists, bucket counts, sorted arrays or renamed map keys.
 * Each method starts its working registers (usually state, x and y) from the public seed field,
 * sometimes XOR-combined with a salt, extra value or count, and keeps every other value in locals.
 * Calls therefore need no particular order, and the same input with the same seed repeats its
 * result. Inputs are capped at 64 chars, 32 elements, 16x16 grid cells or 64 sequence entries, and
 * null inputs behave as empty. Grid, long-array and sequence hashes pack a mixed high word over
 * the final x as the low word.
 */
package hashing18;

import app.hash3.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing utilities: hash, split, bucket and sort strings,
 * integers, byte arrays and maps.
 */
public final class HashMixer12 {

  /**
   * Read afresh by every method at call time; because it is public and mutable, assigning a new
   * value changes every later result, while results stay repeatable for as long as it is
   * unchanged.
   */
  public int seed = 944231;
  /**
   * Final, so the value given in the constructor cannot change afterwards.
   */
  public final long baseKey;

  /**
   * Leaves seed at its field initializer; only baseKey is assigned here.
   */
  public HashMixer12() {
    baseKey = 289238578L;
  }

  /** Splits up to 64 chars of the input into chunks at hash-chosen boundaries. */
  public String[] chunkByHash(String input) {
    // state, x and y start from seed and fixed constants, so the split points depend only on seed
    // and the characters seen so far.
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289239079;
    int y = reverse ^ 0x113d7027;
    // A null input becomes the empty string, which yields an empty array because no character is
    // ever appended.
    if (input == null) {
      input = "";
    }
    // Characters past the 64th are dropped, so the chunks joined together equal input.substring(0,
    // limit).
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // & binds before ^ and ^ before |, so this is x ^ ((y | x) ^ (y & 0x25)).
      int t = x ^ ((y | x) ^ y & 0x25);
      int u = state + ((state << (state & 0x1f)) + (state + 1));
      int seedCopy = seed;
      // The character first enters the mix here, through t | ch; the other operands come from the
      // registers carried over from the previous character.
      int w = (t & 0x3bd ^ (t | ch)) - (y ^ seedCopy);
      x = u * seedCopy;
      int v = u - (Integer.rotateRight(u, seedCopy & 0x1f) + Integer.rotateLeft(u, x & 0x1f));
      // Arithmetic wraps in 32 bits, and * and + bind before ^, so this is v - ((w * x) ^ ((seed +
      // v) * 989)).
      state = v - (w * x ^ (seed + v) * 989);
      y = w ^ (w ^ state);
      // The character is appended before the test, so a boundary closes the chunk that ends with
      // ch and no chunk can be empty.
      sb.append(ch);
      // A boundary fires when the two low bits of ((rotateLeft(x, 8) - y) ^ state) are both zero.
      if (((Integer.rotateLeft(x, 8) - y ^ state) & 3) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Flushes the trailing chunk that no boundary closed; an empty buffer is skipped, so no empty
    // strings are emitted.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    // toArray with a zero-length array returns a String[] sized to the list.
    return parts.toArray(new String[0]);
  }

  /** Splits up to 64 chars of the input into chunks, mixing with a per-char selector. */
  public List<String> splitBySelector(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239056;
    int y = reverseBytes ^ 0x113d7010;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // t is state minus twice x, with 32-bit wraparound.
      int t = state - (x + x);
      // + binds before ^, so u = t ^ ((highestOneBit(t) ^ t) + (t + y)); highestOneBit keeps only
      // the top set bit and gives 0 for t = 0.
      int u = t ^ (Integer.highestOneBit(t) ^ t) + (t + y);
      // The low two bits of x ^ ch pick one of four updates; e.g. x ending in binary 01 and 'a'
      // (0x61, also ending in 01) give sel 0.
      int sel = (x ^ ch) & 3;
      if (sel == 0) {
        y -= y * x;
      } else if (sel == 1) {
        x ^= u ^ ch;
      } else if (sel == 2) {
        // The shift count is 0..31, and a count of 0 leaves y unchanged.
        y <<= u & 0x1f;
      } else {
        y += u - ch - ((u | ch) ^ u & 0x2f9);
      }
      state = u + (x - x);
      int v = state + state;
      // v * 503 wraps on overflow, so this compares the wrapped signed product with y, not the
      // true product.
      if (v * 503 < y) {
        int shift = state & 0x1f;
        // Both words rotate by the same amount, taken from the low five bits of state.
        state = Integer.rotateLeft(state, shift) ^ Integer.rotateLeft(x, shift);
      } else {
        y ^= v * 787 ^ ((seed | x) ^ x & 0x68);
      }
      int w = x ^ Integer.bitCount(x);
      x = w + (w + ch);
      sb.append(ch);
      // Only the lowest bit is tested here, against two bits in chunkByHash.
      if (((Integer.rotateLeft(x, 23) + y ^ state) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    // Returns the ArrayList built here, so the caller may modify it.
    return parts;
  }

  /**
   * Mixes up to 32 ints into a new array and insertion-sorts it,
   * descending when the flag is set, ascending otherwise.
   */
  public int[] mixAndSortInts(final int[] values, final boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int x = 289238870;
    int y = bitCount ^ 0x113d6f56;
    // A null array gives count 0 and an empty result; only the first 32 elements of a longer array
    // are used.
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int sel = (Integer.reverse(y) ^ state) & 3;
      if (sel == 0) {
        y += ((x | state) ^ x & 0x67) - (x - x);
      } else if (sel == 1) {
        x += state - y + (Integer.reverseBytes(x) ^ y);
      } else if (sel == 2) {
        y = (y + x) * 973 ^ y - state;
      } else if (sel == 3) {
        y -= ((state | state) ^ state & 0x219) - (x + state) * 243;
      } else {
        state -= (y + y) * 869;
      }
      int seedCopy = seed;
      int t = y - ((state + seedCopy) * 225 - (Integer.reverseBytes(seedCopy) ^ y));
      Integer.rotateRight(state, seed & 0x1f);
      // Each pass computes (state + x) ^ (x << (t & 0x1f)); x and t stay fixed across the four
      // passes.
      for (int round = 0; round < 4; round++) {
        state = state + x ^ x << (t & 0x1f);
      }
      int u = state - ((state | t) ^ state & 0xc2);
      state = u ^ (Integer.rotateLeft(u, t & 0x1f) ^ (Integer.lowestOneBit(t) ^ x));
      // The input value enters the mix only here, as a rotation count of its low five bits, so at
      // the same position 3 and 35 (both ending in 00011) produce the same element.
      x ^= state * t + Integer.rotateLeft(x, value & 0x1f);
      y = (t + t) * 219;
      // Each element is (rotateLeft(x, 10) ^ state ^ y), so it depends on every earlier element
      // through the carried registers.
      result[pos] = Integer.rotateLeft(x, 10) ^ state ^ y;
    }

    // Insertion sort: each key shifts larger earlier entries (smaller ones when descending) one
    // slot right. The comparisons are strict, so equal values keep their order. E.g. ascending [5,
    // 2, 9]: key 2 shifts 5 to give [2, 5, 9], and key 9 stays in place.
    for (int pos = 1; pos < count; pos++) {
      final int key = result[pos];
      int j;
      // j reaches -1 when the key belongs at index 0, so j + 1 is a valid slot in every case.
      for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
        result[j + 1] = result[j];
      }
      result[j + 1] = key;
    }
    return result;
  }

  /** String-keyed map -> LinkedHashMap<k,v> with keys prefixed and mangled. */
  public Map<String, String> prefixMapKeys(final Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289238585;
    int y = reverse ^ 0x113d6e39;
    // LinkedHashMap keeps the input's iteration order; a null map returns this empty map rather
    // than null.
    final Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    // A null prefix becomes empty, so each output key starts with the original key text.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      int[] mixParts = new int[2];
      // String.valueOf turns a null key into "null", so a null key still produces an output key.
      final String k = String.valueOf(e.getKey());
      // >> binds before ^; the key's hashCode only chooses a shift count 0..31 for y.
      int t = y >> (k.hashCode() & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f) ^ x;
      int seedCopy = seed;
      mixParts[0] = state >> (seedCopy & 0x1f);
      mixParts[1] = seedCopy ^ t;
      for (int part = 0; part < 2; part++) {
        int ignored = mixParts[part];
      }
      // square wraps in 32 bits; it is doubled and subtracted in the next step.
      int square = state * state;
      x = t + ((Integer.reverse(t) ^ state) - (square + square));
      y = Integer.rotateRight(state, state & 0x1f) * state + (x ^ state);
      // seed stays fixed across the rounds, so x is shifted by the same count each time while
      // state accumulates seed * x.
      for (int round = 0; round < 4; round++) {
        int seedInner = seed;
        x -= x << (seedInner & 0x1f);
        state += seedInner * x;
      }
      // The suffix comes from Integer.toHexString: lowercase, unsigned and unpadded, 1 to 8
      // digits, e.g. -1 gives "ffffffff" and 10 gives "a". The registers carry over between
      // entries, so each suffix depends on the entries before it. A null value is stored as
      // "null", and if two entries build the same key, put keeps the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 8) + y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Derives up to 32 bytes from the input length and the salt. */
  public byte[] deriveBytes(final byte[] data, final int salt) {
    // The salt enters only through salt ^ seed; reversing the bits of that key seeds y.
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int x = 289239426;
    int y = reverse ^ 0x113d7182;
    // A null array gives an empty result, and at most 32 bytes are produced.
    final int count = data == null ? 0 : Math.min(data.length, 32);
    final var out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte current = data[pos];
      // + binds before ^, so t = y ^ (y + x).
      int t = y ^ y + x;
      for (int round = 0; round < 3; round++) {
        // (t | t) ^ (t & 0x2fa) is t with the bits of 0x2fa cleared; the signed test also holds
        // for any negative t.
        if (((t | t) ^ t & 0x2fa) <= 3) {
          x -= (key + key) * 175;
        } else {
          // t += x - t sets t to x, with wraparound.
          t += x - t;
        }
      }
      for (int round = 0; round < 1; round++) {
        int u = t ^ (Integer.bitCount(seed) ^ key);
        t = u + (key ^ u);
      }
      y = t + (key + x);
      // key - (key & ~0xfa) leaves key & 0xfa, so key drops into 0..250 here; e.g. 0x1ff becomes
      // 0xfa (250).
      key -= (key | key) ^ key & 0xfa;
      // << binds before ^, so x grows by (x << (x & 0x1f)) ^ (seed ^ key).
      x += x << (x & 0x1f) ^ (seed ^ key);
      // The (byte) cast keeps the low 8 bits, e.g. 0x1234 gives 0x34 and 0xff gives -1.
      out[pos] = (byte) (Integer.rotateLeft(x, 22) + y ^ key);
    }
    return out;
  }

  /** Hashes up to 16x16 cells of a grid into a long. */
  public long hashGrid(final int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289238614;
    int y = reverse ^ 0x113d6e56;
    // A null grid means zero rows. At most 16 rows and 16 columns per row are read, and null rows
    // are skipped without touching the registers, so a null row and an empty row hash alike.
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = grid[r];
      if (row != null) {
        final int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = grid[r][c];
          // lowestOneBit isolates the lowest set bit of x, 0 when x is 0.
          int t = y - (Integer.lowestOneBit(x) ^ state);
          for (int round = 0; round < 2; round++) {
            int u = x ^ (state ^ value);
            x = u - (t + u) * 347;
          }
          y = t - ((Integer.highestOneBit(state) ^ t) - (t - t));
          int w = x + y;
          // * binds before &, so sel is the low two bits of w * 483.
          int sel = w * 483 & 3;
          if (sel == 0) {
            // >> is arithmetic, so a negative y keeps its sign bits as it shifts.
            x = y >> (x & 0x1f);
          } else if (sel == 1) {
            state -= (Integer.reverse(seed) ^ y) - (y + state);
          } else if (sel == 2) {
            state ^= Integer.rotateLeft(state, state & 0x1f);
          } else {
            y ^= w;
          }
          state += Integer.reverse(seed) ^ y;
        }
      }
    }
    // The high word ((rotateLeft(x, 2) + y) ^ state) is widened and shifted up 32; x & 0xffffffffL
    // zero-extends x into the low word. The shifted word has zero low bits, so ^ acts as
    // concatenation: high 1 and x = -1 give 0x1ffffffffL.
    return (long) (Integer.rotateLeft(x, 2) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Mixes two ints and folds in the gcd of two derived values. */
  public long gcdMix(final int first, final int second) {
    // first, second and seed are XOR-combined, so swapping first and second gives the same key;
    // later steps use first alone.
    int key = Integer.reverseBytes(first ^ second ^ seed) ^ 0x113d705c;
    int t = key >> (seed & 0x1f);
    int u = key ^ key + first;
    int v = t + ((Integer.bitCount(289239132) ^ u) + (seed + t) * 447);
    int w = v ^ u + u + (Integer.reverseBytes(v) ^ 0x113d705c);
    int tail;
    // The branch depends only on first & 0x1f, the rotation applied to the constant, compared as a
    // signed int.
    if (Integer.rotateRight(289239132, first & 0x1f) > 10) {
      w -= (u + first) * 299 - ((seed | u) ^ u & 0x255);
      tail = u ^ (Integer.bitCount(289239132) ^ w);
    } else {
      tail = Integer.reverseBytes(first) ^ 0x113d705c;
    }
    // Math.abs on the widened long cannot overflow (Integer.MIN_VALUE gives 2147483648), and
    // adding the low byte of w plus 1 keeps p at least 1.
    long p = Math.abs((long) first) + (w & 0xff) + 1L;
    // q is at least 93, so the loop starts with a nonzero divisor and leaves gcd(p, q) in p. E.g.
    // p = 16 and q = 101 step through remainders 16, 5, 1, 0 and leave p = 1.
    long q = Math.abs((long) second) + 92 + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int expression on the right is sign-extended to long before the XOR, so a negative mix
    // sets all 32 high bits of the result.
    return p ^ (tail ^ (Integer.rotateLeft(289239132, 1) ^ w));
  }

  /** Splits up to 64 chars, read from the end, into chunks at hash-chosen boundaries. */
  public String[] chunkReversed(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239161;
    int y = reverseBytes ^ 0x113d7079;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // Only the first limit characters are walked, backward, so for "abc" the characters arrive
      // as c, b, a and each chunk holds reversed text.
      char ch = input.charAt(limit - 1 - pos);
      // The character's low five bits become the shift and rotation count for y.
      int shift = ch & 0x1f;
      x = (y >>> shift) - Integer.rotateLeft(x - (Integer.rotateRight(y, shift) + Integer.rotateRight(state, y & 0x1f)),
          seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        // (x + y) * 987 wraps; while it differs from y, x doubles, i.e. shifts left by one.
        if ((x + y) * 987 != y) {
          x += x;
        } else {
          x = (y << (x & 0x1f)) + x * x;
        }
      }
      y += (y + ch) * 197;
      state ^= y ^ y;
      sb.append(ch);
      // & 2 tests bit 1 alone; a boundary fires when it is zero.
      if (((Integer.rotateLeft(x, 20) + y ^ state) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /** Mixes two ints through a selector and folds in the gcd of two derived values. */
  public long gcdMixSwitch(final int first, final int second) {
    int key = first ^ second ^ seed;
    int t = 0x113d7077 ^ Integer.reverseBytes(key);
    int state = seed;
    int u = t + state;
    // & binds before ^, so sel is the low two bits of (t | u) ^ (t & 0x3ae).
    int sel = ((t | u) ^ t & 0x3ae) & 3;
    if (sel == 0) {
      u *= t;
    } else if (sel == 1) {
      t -= (key + key) * 433 - Integer.rotateLeft(key, first & 0x1f);
    } else if (sel == 2) {
      u += key ^ t;
    } else {
      t = (key + key) * 87 ^ (Integer.reverseBytes(state) ^ u);
    }
    int w = u + (u ^ key);
    // The two entries supply the rotation counts for the two rounds below, masked to 0..31.
    int[] shifts = {t ^ first, (seed + key) * 853};
    for (int round = 0; round < 2; round++) {
      // + binds before ^=, so w is XORed with (rotateLeft(w, n) + t * t).
      w ^= Integer.rotateLeft(w, shifts[round] & 0x1f) + t * t;
    }
    int tail = Integer.lowestOneBit(t) ^ t ^ w;
    // Both operands are at least 1, so the Euclid loop begins with a nonzero divisor and ends with
    // the gcd in p.
    long p = Math.abs((long) first) + (key & 0xff) + 1L;
    long q = Math.abs((long) second) + (tail & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // + binds before ^, so the gcd is XORed with key ^ (rotateLeft(tail, 6) + t), sign-extended to
    // long.
    return p ^ (key ^ Integer.rotateLeft(tail, 6) + t);
  }

  /** String-keyed map -> LinkedHashMap<k,v> with keys prefixed and mangled. */
  public Map<String, String> hashMapKeys(final Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238661;
    int y = reverseBytes ^ 0x113d6e85;
    final Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      final String k = String.valueOf(e.getKey());
      // The key enters the mix only through hashCode, so keys with equal String hash codes, such
      // as "Aa" and "BB", feed the same number and differ only in the literal text of the output
      // key.
      int hashCode = k.hashCode();
      int sel = state - state & 3;
      if (sel == 0) {
        int t = state ^ hashCode ^ state * state;
        y -= t;
      } else if (sel == 1) {
        state ^= state + x + (state + y);
      } else if (sel == 2) {
        int t = (x + hashCode) * 633;
        y -= t;
      } else if (sel == 3) {
        x += (Integer.reverseBytes(hashCode) ^ y) - (seed ^ x);
      } else {
        y += seed + y;
      }
      // lowestOneBit(state) ^ x is added, so state moves even when it is zero.
      state += Integer.lowestOneBit(state) ^ x;
      int u = x - (y - state + (state - seed));
      x = u - Integer.rotateLeft(u, u & 0x1f);
      for (int round = 0; round < 4; round++) {
        // >>> shifts in zeros, so the subtracted term is non-negative whatever the sign of x.
        state = state - hashCode - (x >>> (y & 0x1f));
        y = x * state - (state - state);
      }
      // The suffix is the unsigned lowercase hex of ((rotateLeft(x, 19) - y) ^ state); registers
      // carry over, so a suffix depends on every earlier entry, and a repeated output key keeps
      // the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 19) - y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** int->int scrambler. */
  public int scrambleInt(final int value) {
    // reverseBytes moves the lowest byte of value ^ seed to the top, e.g. 0x11223344 becomes
    // 0x44332211.
    int key = Integer.reverseBytes(value ^ seed) ^ 0x113d6ff5;
    // t depends only on seed, so it is the same for every value under one seed.
    int t = (seed + 289239029) * 933 ^ 0x15b86079;
    int rotateRight = Integer.rotateRight(key, 21);
    int state = seed;
    int u = t + (rotateRight + (t ^ state));
    // - binds before ^, so the result is (rotateLeft(...) - ((key ^ state) - (key + u) * 475)) ^
    // u.
    return Integer.rotateLeft(289239029 - u * key, 20) - ((key ^ state) - (key + u) * 475) ^ u;
  }

  /** Splits up to 64 chars of the input into chunks at hash-chosen boundaries. */
  public String[] chunkBySteps(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    // x is the only register here that starts from a fixed constant rather than from seed.
    int x = 289238795;
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // rotateRight is recomputed from the current state for each character.
      int rotateRight = Integer.rotateRight(state, seed & 0x1f);
      int t = Integer.reverse(rotateRight) ^ rotateRight;
      int seedCopy = seed;
      int u = rotateRight + (t ^ state - seedCopy) - ((state | seedCopy) ^ state & 0x1ac);
      int w = x - (state - state);
      // x = w - 2w = -w, so x changes sign on each character.
      x = w - (w + w);
      for (int round = 0; round < 3; round++) {
        Integer.highestOneBit(ch);
        // After the loop u holds state + x; the earlier value of u is replaced.
        u = state + x;
      }
      sb.append(ch);
      // & 7 needs the three low bits to be zero before a chunk closes.
      if (((Integer.rotateLeft(x, 11) - u ^ state) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /** int->int mixer seeded by HashMixer10. */
  public int mixWithIntMixer(final int value) {
    // A new HashMixer10 is built on each call; its hashScramble result is the only way value
    // reaches the mix.
    int hashed = new HashMixer10().hashScramble(value);
    int key = seed ^ hashed;
    int t = Integer.bitCount(key) ^ 0x113d71fd;
    int u = 289239549 - (key >> (hashed & 0x1f));
    int v = key + (u - hashed ^ key - seed);
    int w = (v + v) * 241 - (v - t) ^ v;
    int m = u + (Integer.bitCount(w) ^ t);
    // sel comes from the low two bits of w rotated by seed & 0x1f.
    int sel = Integer.rotateLeft(w, seed & 0x1f) & 3;
    // Only sel 2 or 3 applies the extra scramble; the shift count is masked to 0..31.
    if (sel != 0 && sel != 1) {
      m ^= m * t ^ m << (m & 0x1f);
    }
    int n = t + t ^ (m ^ m);
    // - binds before ^, so the result is (n - (m - m - (m >> (n & 0x1f)))) ^ rotateLeft(m, 22) ^
    // t.
    return n - (m - m - (m >> (n & 0x1f))) ^ Integer.rotateLeft(m, 22) ^ t;
  }

  /** Counts chars, read from the end, into 7 hash-chosen buckets. */
  public int[] bucketCounts7(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289238895;
    int y = reverse ^ 0x113d6f6f;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    // Seven counters, all zero for null or empty input.
    final var buckets = new int[7];
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(limit - 1 - pos);
      int t = x * ch;
      Integer.highestOneBit(seed);
      for (int round = 0; round < 4; round++) {
        // Each round adds seed ^ y to y; the new y feeds the next round.
        y += seed ^ y;
      }
      // - binds before ^, so state = (state - ch) ^ ((seed | x) ^ (x & 0x26f)).
      state = state - ch ^ ((seed | x) ^ x & 0x26f);
      int u = y + x;
      int sel = u & 3;
      if (sel == 0) {
        y += Integer.rotateLeft(state, x & 0x1f);
      } else if (sel == 1) {
        y = y + y ^ u;
      } else if (sel == 2) {
        int p = state * state;
        int q = Integer.reverseBytes(x) ^ y;
        state -= p + q;
      } else if (sel == 3) {
        state += t ^ state * y;
      } else {
        int p = (x + state) * 899;
        int q = y * x;
        state -= p + q;
      }
      int w = ch + state;
      x = x - (y + ch) * 805 - w ^ w * 707;
      // Masking with 0x7fffffff clears the sign, so % 7 gives 0..6; e.g. a word of -1 becomes
      // 2147483647, which lands in bucket 1. Each character adds 1..4, so the counts sum to
      // between limit and 4 * limit.
      buckets[((Integer.rotateLeft(x, 13) - y ^ state) & 0x7fffffff) % 7] += (y & 3) + 1;
    }
    return buckets;
  }

  /** Hashes up to 16x16 cells of a grid into a long, mixing with a selector. */
  public long hashGridBySelector(final int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239365;
    int y = reverseBytes ^ 0x113d7145;
    // A null grid means zero rows; null rows are skipped, and at most 16x16 cells are read.
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = grid[r];
      if (row != null) {
        final int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = grid[r][c];
          // The cell value enters through x - value before the registers are remixed.
          int t = state - (x - value + (state - y));
          int u = x - t;
          y = y + u - (t - x - Integer.rotateRight(x, t & 0x1f));
          state = u + (x + y);
          x = y - x ^ x;
          // sel is the low two bits of highestOneBit(x) ^ y, so the top set bit of x and the low
          // bits of y choose the update.
          int sel = (Integer.highestOneBit(x) ^ y) & 3;
          if (sel == 0) {
            state = Integer.reverse(state) ^ x ^ state;
          } else if (sel == 1) {
            x += value * x + (Integer.highestOneBit(y) ^ x);
          } else {
            state = Integer.lowestOneBit(y) ^ y;
          }
        }
      }
    }
    // High word ((rotateLeft(x, 8) - y) ^ state) shifted up 32, XORed with x zero-extended into
    // the low word.
    return (long) (Integer.rotateLeft(x, 8) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Mixes two ints in rounds and folds in the gcd of two derived values. */
  public long gcdMixRounds(final int first, final int second) {
    int key = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int x = 289239445;
    int y = reverseBytes ^ 0x113d7195;
    // * binds before &, so sel is the low two bits of (y + first) * 269.
    int sel = (y + first) * 269 & 3;
    if (sel == 0) {
      y -= (y ^ key) + (y >>> (first & 0x1f));
    } else if (sel == 1) {
      x = (y ^ first) - ((0x113d7195 | first) ^ 0x91);
    } else {
      x = 289239445 - ((y | key) ^ y & 0x158);
    }
    for (int round = 0; round < 4; round++) {
      Integer.rotateLeft(y, first & 0x1f);
      y = x * key;
    }
    // t mixes x with its own bit reversal and the bit count of key.
    int t = (Integer.reverse(x) ^ x) - (x ^ Integer.bitCount(key));
    int u = seed ^ t ^ t;
    int v = y ^ (key ^ key);
    int w = key - (u - u);
    // Both p and q are at least 1 because of the + 1L, so the Euclid loop ends with the gcd in p.
    long p = Math.abs((long) first) + (w & 0xff) + 1L;
    long q = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int mix is sign-extended to long before being XORed with the gcd.
    return p ^ (w ^ Integer.rotateLeft(u, 29) ^ v);
  }

  /** Mixes up to 32 bytes with the salt. */
  public byte[] mixBytes(final byte[] data, final int salt) {
    int key = salt ^ seed;
    int bitCount = Integer.bitCount(key);
    int x = 289238719;
    int y = bitCount ^ 0x113d6ebf;
    // A null array gives an empty result; at most 32 bytes are produced.
    final int count = data == null ? 0 : Math.min(data.length, 32);
    final var out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte current = data[pos];
      for (int round = 0; round < 2; round++) {
        // The byte is sign-extended to int, so 0xff enters as -1.
        key = (y ^ current) - (key - y);
        // round is 0 or 1, so y is shifted by 0 or 1 before subtraction.
        y -= (y << (round & 0x1f)) - ((x | x) ^ x & 0x113);
      }
      int t = y ^ (x ^ key);
      // x << (key & 0x1f) wraps, and the signed comparison with t picks which update runs.
      if (x << (key & 0x1f) > t) {
        x -= ((t | key) ^ t & 0x254) - (t - x);
        y = t - current * x;
      } else {
        y = current * x;
      }
      int u = (key + key) * 953;
      key = u ^ u * x + seed * u;
      // The (byte) cast keeps the low 8 bits of the mixed word.
      out[pos] = (byte) (Integer.rotateLeft(x, 6) ^ key ^ y);
    }
    return out;
  }

  /** Groups up to 32 ints, read from the end, into 9 hash-chosen buckets. */
  public Map<Integer, List<Integer>> groupIntsByBucket(final int[] xs) {
    int reverseBytes = Integer.reverseBytes(seed);
    int x = 289238733;
    int y = reverseBytes ^ 0x113d6ecd;
    final int count = xs == null ? 0 : Math.min(xs.length, 32);
    // TreeMap keeps bucket numbers 0..8 ascending; a bucket appears only once a value lands in it.
    final Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int pos = 0; pos < count; pos++) {
      // The first 32 elements are walked backward, so lists are filled starting from the last used
      // element.
      int value = xs[count - 1 - pos];
      int rotateRight = Integer.rotateRight(y, value & 0x1f);
      // x ^ x cancels, so x becomes value.
      x ^= x ^ value;
      for (int round = 0; round < 4; round++) {
        // seed & 0x1f is fixed, so each round adds the same shifted y to rotateRight before y is
        // reduced.
        rotateRight += y << (seed & 0x1f);
        y -= x * rotateRight;
      }
      // The word is (rotateRight - y * value) ^ (rotateLeft(x, 22) - y); clearing the sign bit
      // makes % 9 give 0..8.
      final int key = ((rotateRight - y * value ^ Integer.rotateLeft(x, 22) - y) & 0x7fffffff) % 9;
      // Creates a bucket's list on first use, so later values with the same key append to it.
      List<Integer> lst = map.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(key, lst);
      }
      // The stored number is value ^ y, not the original input value.
      lst.add(value ^ y);
    }
    return map;
  }

  /** int,int->int mixer using arithmetic transformations. */
  public int mixTwoInts(final int x, final int y) {
    int bitCount = Integer.bitCount(y ^ x ^ seed);
    int acc = 289238709;
    int base = bitCount ^ 0x113d6eb5;
    int sum = base + 289238709;
    int mix = (sum ^ x) + (seed + base - (base + x));
    int spread = base ^ Integer.rotateRight(base, 21) - sum * 775;
    // mix ^ mix is zero, so this branch runs when x is zero or negative; e.g. x = 5 takes the else
    // branch.
    if ((mix ^ mix) >= x) {
      acc = 0x290 ^ Integer.reverseBytes(seed);
    } else {
      mix -= mix * spread;
    }
    for (int round = 0; round < 2; round++) {
      acc += mix + spread - (Integer.lowestOneBit(acc) ^ spread);
      // >>> shifts in zeros, so the amount subtracted is non-negative.
      mix -= acc >>> (spread & 0x1f);
    }
    return Integer.rotateLeft(acc, 13) ^ mix ^ spread;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoubles(final double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289239237;
    int y = reverse ^ 0x113d70c5;
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 and 2.0 both have
      // zero low bits and feed the same number.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      x ^= y - state;
      state = state + ((y + x) * 755 - (bits ^ state)) ^ (y ^ x);
      y ^= (state >>> (state & 0x1f)) - (y >>> (seed & 0x1f));
      // remaining counts down 3, 2, 1, 0 and is compared against the signed rotation of x.
      for (int remaining = 3; remaining >= 0; remaining--) {
        if (Integer.rotateLeft(x, x & 0x1f) > remaining) {
          x = x & 0xf8 ^ (x | state);
        } else {
          y ^= (y >> (seed & 0x1f)) + (x - y);
        }
      }
      // The multiplier is ((mix & 0x7f) + 1) / (|y| + 1): numerator 1..128, denominator at least
      // 1, with y cast to double before abs so Integer.MIN_VALUE gives 2147483649. E.g. 2.0 with
      // masked mix 3 and y = -1 gives 2.0 * 4 / 2 = 4.0; zero stays zero and NaN stays NaN.
      out[pos] = values[pos] * (((Integer.rotateLeft(x, 20) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Scrambles up to 32 bytes with the salt. */
  public byte[] scrambleBytes(final byte[] data, final int salt) {
    int key = salt ^ seed;
    int bitCount = Integer.bitCount(key);
    int x = 289239344;
    int y = bitCount ^ 0x113d7130;
    final int count = data == null ? 0 : Math.min(data.length, 32);
    final var out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte current = data[pos];
      // The sign-extended byte's low five bits become a rotation count 0..31.
      int shift = current & 0x1f;
      int t = key + ((key ^ x) - Integer.rotateLeft(y, shift));
      for (int round = 0; round < 4; round++) {
        // t ^ t is zero, so the else branch runs in each round and y ends as t + 3.
        if ((t ^ t) > 25) {
          x = Integer.bitCount(current) ^ y;
        } else {
          y = t + round;
        }
      }
      int u = t + (y ^ y);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds feeds the updated y back in, so the result depends on y at every
        // step.
        y += (seed + y) * 771 - (Integer.reverseBytes(y) ^ u);
      }
      y = (Integer.reverseBytes(seed) ^ x) - (y + y);
      x += Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateRight(x, shift);
      key = u + (y + x ^ x - u);
      // The (byte) cast keeps the low 8 bits of the mixed word.
      out[pos] = (byte) (Integer.rotateLeft(x, 16) ^ key ^ y);
    }
    return out;
  }

  /** Hashes up to 64 chars, read from the end, with an extra value into an int. */
  public int hashStringStandard(String input, final int extra) {
    // extra and seed are XOR-combined into the starting key.
    int key = extra ^ seed;
    int reverse = Integer.reverse(key);
    int x = 289239466;
    int y = reverse ^ 0x113d71aa;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    for (int pos = 0; pos < limit; pos++) {
      // The first limit characters are read backward.
      char ch = input.charAt(limit - 1 - pos);
      // key becomes 2 * key + y.
      key += key + y;
      for (int round = 0; round < 3; round++) {
        if (key >> (key & 0x1f) < round) {
          y -= Integer.highestOneBit(y) ^ y;
        } else {
          // + binds before ^, so key drops by (y + round) ^ ((key | x) ^ (key & 0x66)).
          key -= y + round ^ ((key | x) ^ key & 0x66);
        }
      }
      int t = Integer.rotateLeft(y, key & 0x1f) + (x ^ x);
      // The character reaches the mix only as a rotation count of its low five bits, so 'a' (0x61)
      // and 'A' (0x41) both rotate y by 1.
      x = (y + t) * 985 + Integer.rotateLeft(y, ch & 0x1f) + t;
      // Two passes, remaining = 1 then 0, each rebuilding key and then y from the current x.
      for (int remaining = 1; remaining >= 0; remaining--) {
        int seedCopy = seed;
        key ^= x * seedCopy + (y ^ seedCopy);
        y = x - key - (key + remaining);
      }
      y = Integer.reverse(key) ^ x;
    }
    // + binds before ^, so the result is (rotateLeft(x, 24) + y) ^ key.
    return Integer.rotateLeft(x, 24) + y ^ key;
  }

  /** Rolling mix-and-break chunking as a list of strings. */
  public List<String> chunkList(String input) {
    int state = seed;
    // x starts from the byte-reversed seed XORed with a fixed constant.
    int x = 0x113d7163 ^ Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      int t = x + state;
      int rounds = 3;
      int shift;
      // The do-while body runs exactly three times (rounds 3, 2, 1); shift keeps its last value
      // after the loop.
      do {
        // - binds before ^, so v = t ^ (state - x).
        int v = t ^ state - x;
        shift = x & 0x1f;
        t = v + Integer.rotateRight(v, shift);
      } while (--rounds > 0);
      state = Integer.rotateLeft(state, state & 0x1f) + ((t | state) ^ t & 0x7b);
      Integer.rotateLeft(state, shift);
      for (int round = 0; round < 3; round++) {
        // Each round adds (highestOneBit(x) ^ t) - (bitCount(x) ^ t) to x, feeding the new x into
        // the next round.
        x += (Integer.highestOneBit(x) ^ t) - (Integer.bitCount(x) ^ t);
      }
      int u = t + (x - x);
      // * binds before ^, so w = u ^ (state * u).
      int w = u ^ state * u;
      sb.append(ch);
      // A chunk closes when the three low bits of the mixed word are zero.
      if (((Integer.rotateLeft(w - (state ^ w), 2) - x ^ state) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /** int,int->int mixer over three derived terms. */
  public int mixPair(final int first, final int second) {
    int[] terms = new int[3];
    int key = first ^ second ^ seed;
    int t = Integer.bitCount(key) ^ 0x113d710a;
    int state = seed;
    // + binds before ^, so u is the constant XORed with (the other constant + state).
    int u = 0x113d710a ^ 289239306 + state;
    // - binds before ^, so v = key ^ (rotateRight(key, ...) - rotateRight(key, ...)).
    int v = key ^ Integer.rotateRight(key, state & 0x1f) - Integer.rotateRight(key, seed & 0x1f);
    int shift = u & 0x1f;
    int w = v - (Integer.rotateRight(u, shift) ^ t * u);
    int m = u ^ w * u - Integer.rotateRight(u, shift);
    int seedCopy = seed;
    // n mixes t with the product m * w and masked seed bits.
    int n = t - (m * w ^ ((t | seedCopy) ^ t & 0x188));
    terms[0] = w - seedCopy;
    terms[1] = n - n;
    terms[2] = Integer.rotateLeft(m, seedCopy & 0x1f);
    for (int round = 0; round < 3; round++) {
      // Each round XORs w with ((terms[round] | n) ^ (n & 0x43)) + (n << (n & 0x1f)).
      w ^= ((terms[round] | n) ^ n & 0x43) + (n << (n & 0x1f));
    }
    // - binds before ^, so the result is w ^ (rotateLeft(m, 25) - n).
    return w ^ Integer.rotateLeft(m, 25) - n;
  }

  /** Groups up to 32 ints into 12 hash-chosen buckets. */
  public Map<Integer, List<Integer>> groupByBucket12(final int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238740;
    int y = reverseBytes ^ 0x113d6ed4;
    final int count = xs == null ? 0 : Math.min(xs.length, 32);
    // TreeMap orders bucket numbers 0..11 ascending; only buckets that receive a value appear.
    final Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int pos = 0; pos < count; pos++) {
      int value = xs[pos];
      int seedCopy = seed;
      // & binds before ^, so y drops by (state | seedCopy) ^ (state & 0x2ef) ^ (state ^ state).
      y -= (state | seedCopy) ^ state & 0x2ef ^ (state ^ state);
      int t = state - seedCopy - (state - state);
      // A negative rotation means the bit that lands at the top is set, and that bit chooses which
      // register changes.
      if (Integer.rotateRight(t, y & 0x1f) < 0) {
        y -= (Integer.highestOneBit(y) ^ t) + (y + value) * 99;
      } else {
        x += (y + t) * 207;
      }
      for (int round = 0; round < 3; round++) {
        // t ^ (x ^ t) equals x, so t ends equal to x whatever it held before.
        t ^= x ^ t;
      }
      state = ((y | value) ^ y & 0xe3) + t;
      // The sign bit is cleared before % 12, so keys fall in 0..11.
      final int key = ((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7fffffff) % 12;
      List<Integer> lst = map.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(key, lst);
      }
      // value ^ y is stored, not the original value; lists keep input order.
      lst.add(value ^ y);
    }
    return map;
  }

  /** Hashes up to 16x16 cells of a grid, rows read from the end, into a long. */
  public long hashGridReversed(final int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239039;
    int y = reverseBytes ^ 0x113d6fff;
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = grid[r];
      if (row != null) {
        final int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Each row's first up-to-16 cells are read right to left, rows in forward order; e.g. a
          // row {1, 2, 3} feeds 3, 2, 1.
          int value = grid[r][cols - 1 - c];
          for (int round = 0; round < 4; round++) {
            // highestOneBit(x) ^ x clears x's top set bit, giving a non-negative number (0b1011
            // gives 0b0011) that is compared with y.
            if ((Integer.highestOneBit(x) ^ x) > y) {
              x = (x + state) * 157;
            } else {
              state -= ((y | state) ^ y & 0x288) - (state ^ round);
            }
          }
          int t = y + y;
          // seed & 0x1f is the same for every cell, so x rotates by a fixed amount here.
          int u = t * 955 - Integer.rotateLeft(x, seed & 0x1f);
          state = u + (t + (u - x));
          x ^= x >> (seed & 0x1f);
          y = Integer.reverse(state) ^ state;
        }
      }
    }
    // High word (rotateLeft(x, 14) ^ state ^ y) shifted up 32, XORed with x zero-extended into the
    // low word.
    return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** Splits up to 64 chars of the input into chunks at hash-chosen boundaries. */
  public List<String> splitForward(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239261;
    int y = reverseBytes ^ 0x113d70dd;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // >>> shifts in zeros, so x = (x >>> (y & 0x1f)) + (x ^ y).
      x = (x >>> (y & 0x1f)) + (x ^ y);
      int t = (x << (seed & 0x1f)) + (y + y) * 201;
      // ^ binds last, so u = (state - ch + ((t | x) ^ (t & 0x3cc))) ^ t.
      int u = state - ch + ((t | x) ^ t & 0x3cc) ^ t;
      int square = x * x;
      // square is the wrapped x * x, so it is <= 1 for x = 0 or ±1 and also when the product wraps
      // to 0, 1 or a negative number; e.g. x = 65536 gives 0.
      if (square <= 1) {
        u ^= square ^ u * state;
      } else {
        x += u ^ x ^ Integer.rotateRight(state, x & 0x1f);
      }
      // The new y combines u, masked seed bits and the current x, so the next character's update
      // depends on all of them.
      y = u + ((u + u) * 981 ^ ((seed | state) ^ state & 0x215)) ^ (state ^ x ^ (x + x) * 493);
      sb.append(ch);
      // & 5 tests bits 0 and 2; both must be zero to close a chunk.
      if (((Integer.rotateLeft(x, 6) + y ^ state) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /** int->int mixer using arithmetic transformations. */
  public int mixInt(final int value) {
    int[] terms = new int[2];
    int key = seed ^ value;
    int t = Integer.reverseBytes(key) ^ 0x113d71d4;
    // * binds before ^, so u = t + (((const + t) * 899) ^ (highestOneBit(key) ^ const)).
    int u = t + ((289239508 + t) * 899 ^ (Integer.highestOneBit(key) ^ 0x113d71d4));
    int state = seed;
    int w = key + state;
    terms[0] = state + key;
    terms[1] = u + value;
    // w stays fixed across both rounds; the second round rotates w by the low five bits of the key
    // made in the first.
    for (int round = 0; round < 2; round++) {
      int m = terms[round] ^ w;
      key = Integer.rotateRight(w, key & 0x1f) ^ m;
    }
    int n = w + (key ^ value);
    // value's low five bits give the rotation count for n.
    int r = Integer.rotateLeft(n, value & 0x1f) ^ u;
    // + binds before ^, so the result is key ^ (rotateLeft(2n + seed, 8) + r).
    return key ^ Integer.rotateLeft(n + (seed + n), 8) + r;
  }

  /** Returns a printable string as long as the input (at most 64 chars). */
  public String stringManipulation(String input) {
    int state = seed;
    int x = 0x113d6ff9 ^ Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      input.charAt(limit - 1 - pos);
      int t = x + (state + x) * 699;
      int square = state * state;
      int u;
      // (square | square) ^ (square & 0x5d) is square with the bits of 0x5d cleared; that value is
      // compared with t.
      if (((square | square) ^ square & 0x5d) == t) {
        int v = state ^ square * square;
        u = v + square * v;
      } else {
        // & binds before ^, so u = (square | t) ^ (square & 0x36e).
        u = (square | t) ^ square & 0x36e;
      }
      // state becomes 2u - t, with wraparound.
      state = u - (t - u);
      x = t ^ ((t | state) ^ t & 0xea) - Integer.rotateLeft(state, t & 0x1f);
      // The low six bits (0..63) plus 32 give a character from ' ' (32) to '_' (95); e.g. 33 gives
      // 'A' (65). One character is produced per position, so the output length equals limit.
      sb.append((char) (((Integer.rotateLeft(square, 26) - x ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Hashes up to 64 chars, read from the end, with an extra value into an int. */
  public int hashStringMix(String input, final int extra) {
    int key = extra ^ seed;
    int bitCount = Integer.bitCount(key);
    int x = 289238883;
    int y = bitCount ^ 0x113d6f63;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(limit - 1 - pos);
      int seedCopy = seed;
      // >>> makes the subtracted term non-negative whatever the sign of y.
      y = y - seedCopy - (y >>> (seedCopy & 0x1f));
      int t = x * y;
      // key is replaced by t * ch, so the incoming extra value only influences the result through
      // the registers it has already shaped.
      key = t * ch;
      for (int round = 0; round < 4; round++) {
        // The signed arithmetic shift of t is compared with key; key stays fixed across the four
        // rounds.
        if (t >> (key & 0x1f) <= key) {
          y = t >>> (ch & 0x1f);
        } else {
          // t - t is zero, so y drops by key - round.
          y -= t - t ^ key - round;
        }
      }
      for (int remaining = 2; remaining >= 0; remaining--) {
        // (key | key) ^ (key & 0x305) is key with the bits of 0x305 cleared; that value is
        // compared with y.
        if (((key | key) ^ key & 0x305) < y) {
          key += seed * y;
        } else {
          int u = Integer.reverseBytes(remaining) ^ key;
          t = Integer.rotateLeft(key, key & 0x1f) ^ u;
        }
      }
      // * binds before ^, so x = t ^ ((t + key) * 115).
      x = t ^ (t + key) * 115;
    }
    // The result XORs x rotated by 9 with the final key and y.
    return Integer.rotateLeft(x, 9) ^ key ^ y;
  }

  /** Splits up to 64 chars of the input into chunks using rotation-based mixing. */
  public List<String> chunkByRotation(String input) {
    int reverse = Integer.reverse(seed);
    int x = 289238899;
    int y = reverse ^ 0x113d6f73;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // The character's low five bits set the rotation of x.
      int rotateRight = Integer.rotateRight(x, ch & 0x1f);
      // state is reset to seed for each character and never updated, so it acts as a constant
      // here.
      int state = seed;
      int t = rotateRight + ((x | state) ^ x & 0x2b8);
      int u = x * y;
      // sel is the low two bits of the product x * y.
      int sel = u & 3;
      if (sel == 0) {
        y = Integer.bitCount(state) ^ x;
      } else if (sel == 1) {
        x ^= Integer.rotateRight(y, state & 0x1f) - (Integer.reverseBytes(t) ^ y);
      } else if (sel == 2) {
        // >> is arithmetic, so a negative y keeps its sign when shifted.
        x = y >> (t & 0x1f);
      } else if (sel == 3) {
        x += Integer.rotateLeft(x, x & 0x1f) ^ ((seed | x) ^ x & 0x273);
      } else {
        x ^= u - (t + x) * 721;
      }
      // The character is subtracted from t once more as x is rebuilt.
      x = t - ch + (x + ((Integer.lowestOneBit(x) ^ x) - y * y) - y);
      int w = x - y ^ t;
      int v = w ^ (w + y) * 371;
      // The loop body runs once.
      for (int round = 0; round < 1; round++) {
        v += y + ch;
        x -= (v + x) * 339;
      }
      sb.append(ch);
      // + binds before ^, so the test is (v ^ (rotateLeft(x, 18) + y)) & 6: bits 1 and 2 must both
      // be zero.
      if (((v ^ Integer.rotateLeft(x, 18) + y) & 6) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Mixes up to 32 ints into a new array and selection-sorts it,
   * descending when the flag is set, ascending otherwise.
   */
  public int[] mixAndSelectionSort(final int[] values, final boolean descending) {
    int state = seed;
    int x = 0x113d6fc6 ^ Integer.reverseBytes(state);
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      // x += seed * x makes x equal x * (seed + 1), modulo 2^32.
      x += seed * x;
      int t = Integer.highestOneBit(state) ^ x;
      for (int round = 0; round < 2; round++) {
        t ^= x - seed;
      }
      // The value enters through state = value * x, which affects this element and carries into
      // the next one.
      state = value * x;
      // + binds before ^, so each element is (rotateLeft(t, 26) + x) ^ state.
      result[pos] = Integer.rotateLeft(t, 26) + x ^ state;
    }
    // Selection sort: each slot receives the smallest remaining element (largest when descending).
    // When best stays at pos the swap exchanges an element with itself, which changes nothing.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int tmp = result[pos];
      result[pos] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /**
   * Derives up to 32 ints from the seed and selection-sorts them,
   * descending when the flag is set, ascending otherwise.
   */
  public int[] scrambleAndSort(final int[] values, final boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289239295;
    int y = reverse ^ 0x113d70ff;
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      // * binds before ^, so x ^= highestOneBit(y) ^ ((state + y) * 427).
      x = x ^ Integer.highestOneBit(y) ^ (state + y) * 427;
      for (int round = 0; round < 4; round++) {
        // seed and state do not change inside the loop, so y drops by 4 * (seed + state) * 933 in
        // total, modulo 2^32.
        y -= (seed + state) * 933;
      }
      int t = y - (x + state) * 937;
      int u = t + state;
      y = t ^ (u ^ u * 665);
      // - binds before ^, so each element is (rotateLeft(x, 10) - y) ^ state.
      result[pos] = Integer.rotateLeft(x, 10) - y ^ state;
    }
    // Same selection sort as mixAndSelectionSort: each slot takes the extreme element of the rest,
    // ascending or descending by the flag.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int tmp = result[pos];
      result[pos] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /** Hashes up to 32 longs, read from the end, into a long. */
  public long hashLongs(final long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int x = 289239215;
    int y = bitCount ^ 0x113d70af;
    final int count = xs == null ? 0 : Math.min(xs.length, 32);
    for (int pos = 0; pos < count; pos++) {
      // The first 32 elements are read backward.
      long value = xs[count - 1 - pos];
      // XORs the high and low 32-bit halves, the same as Long.hashCode; 1L << 32 and 1L both fold
      // to 1.
      int folded = (int) (value ^ value >>> 32);
      int t = (seed + y) * 291 + (y + y);
      for (int round = 0; round < 2; round++) {
        y ^= (x + folded) * 997 - (x >>> (t & 0x1f));
        // x drops by seed in each of the two rounds.
        x -= seed;
      }
      y -= Integer.rotateLeft(x, t & 0x1f);
      // - binds before ^, so state = (x - folded) ^ t.
      state = x - folded ^ t;
    }
    // High word ((rotateLeft(x, 19) + y) ^ state) shifted up 32, XORed with x zero-extended into
    // the low word.
    return (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Folds up to 32 bytes with the salt. */
  public byte[] foldBytes(final byte[] data, final int salt) {
    int key = salt ^ seed;
    int y = Integer.bitCount(key) ^ 0x113d71ba;
    final int count = data == null ? 0 : Math.min(data.length, 32);
    final var out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte current = data[pos];
      for (int round = 0; round < 3; round++) {
        // key loses a shifted copy of itself three times; the shift count comes from key's own low
        // five bits and changes each round.
        key -= key << (key & 0x1f);
      }
      int t = key + Integer.rotateLeft(y, 26);
      // The byte enters only through its bit count after sign extension, so 0x03 and 0x05 both
      // give 2, while (byte) 0x80 gives 25.
      int u = (Integer.bitCount(current) ^ t) + (t - t);
      int w = t - (t + u ^ u - seed);
      y = u ^ w * w;
      // (y | y) ^ (y & 0x147) is y with the bits of 0x147 cleared; key is w minus that.
      key = w - ((y | y) ^ y & 0x147);
      // + binds before ^, so each byte is the low 8 bits of (rotated constant + y) ^ key.
      out[pos] = (byte) (Integer.rotateLeft(289239482, 10) + y ^ key);
    }
    return out;
  }

  /** Produces up to 64 long hashes derived from the count. */
  public List<Long> hashSequence(final int count) {
    int key = seed ^ count;
    int bitCount = Integer.bitCount(key);
    int x = 289239244;
    int y = bitCount ^ 0x113d70cc;
    final List<Long> out = new ArrayList<>();
    // A negative count gives an empty list and a count above 64 gives 64 entries. count is also
    // XORed into the starting key, so the list for one count is not simply a prefix of the list
    // for a larger count.
    final int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      // back counts down from limit - 1 to 0.
      int back = limit - 1 - pos;
      int t;
      // & binds before ^, so the test is ((x & 0xab) ^ (x | key)) < y.
      if ((x & 0xab ^ (x | key)) < y) {
        t = (y ^ back) + Integer.rotateLeft(y, back & 0x1f);
      } else {
        t = Integer.rotateRight(key, back & 0x1f);
      }
      for (int round = 0; round < 3; round++) {
        // t drops three times by (seed | key) ^ (key & 0x306) ^ (y * y); the operands do not
        // change inside the loop.
        t -= (seed | key) ^ key & 0x306 ^ y * y;
      }
      key = (t >>> (y & 0x1f)) - Integer.rotateRight(y, (key ^ t >> (key & 0x1f)) & 0x1f);
      x = t - (Integer.highestOneBit(y) ^ y);
      // Each entry packs ((rotateLeft(x, 22) + y) ^ key) as the high word over x zero-extended as
      // the low word.
      out.add((long) (Integer.rotateLeft(x, 22) + y ^ key) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /** Cumulative prefix hashes returned as long[]. */
  public long[] prefixHashes(final int[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289238992;
    int y = reverse ^ 0x113d6fd0;
    final int count = xs == null ? 0 : Math.min(xs.length, 32);
    final var acc = new long[count];
    // Running XOR of the packed words of every element so far.
    long cur = 0L;
    for (int pos = 0; pos < count; pos++) {
      int value = xs[pos];
      int t = state ^ x >> (x & 0x1f);
      // & binds before ^, so sel is the low two bits of (x | y) ^ (x & 0xa6).
      int sel = ((x | y) ^ x & 0xa6) & 3;
      if (sel == 0) {
        x = seed ^ t;
      } else if (sel == 1) {
        y = (Integer.lowestOneBit(t) ^ t) - (x - value);
      } else if (sel == 2) {
        x = seed ^ y;
      } else if (sel == 3) {
        y ^= Integer.rotateLeft(x, value & 0x1f);
      } else {
        x = Integer.rotateRight(t, t & 0x1f) - (x + t);
      }
      // The value's low five bits rotate x before it is subtracted from t.
      state = t - (Integer.rotateLeft(x, value & 0x1f) - (t - t));
      y += x + x;
      // acc[i] is the XOR of the packed words for elements 0..i, so acc[i] ^ acc[i - 1] recovers
      // element i's word, and acc[0] is element 0's word alone.
      cur ^= (long) (Integer.rotateLeft(x, 26) - y ^ state) << 32 ^ x & 0xffffffffL;
      acc[pos] = cur;
    }
    return acc;
  }

  /** Hashes up to 32 longs, read from the end, into a long using a selector. */
  public long hashLongsAlt(final long[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238741;
    int y = reverseBytes ^ 0x113d6ed5;
    final int count = xs == null ? 0 : Math.min(xs.length, 32);
    for (int pos = 0; pos < count; pos++) {
      // The first 32 elements are walked backward.
      long value = xs[count - 1 - pos];
      // Folds the two 32-bit halves together, e.g. 1L << 32 folds to 1.
      int folded = (int) (value ^ value >>> 32);
      int seedCopy = seed;
      // + binds before ^, so t = y ^ ((state << (seedCopy & 0x1f)) + (y + x) * 137).
      int t = y ^ (state << (seedCopy & 0x1f)) + (y + x) * 137;
      // (t | t) ^ (t & 0xde) is t with the bits of 0xde cleared.
      x += (t | t) ^ t & 0xde;
      y = t - (state - folded - Integer.rotateLeft(t, seedCopy & 0x1f));
      // - binds before &, so sel is the low two bits of y - folded.
      int sel = y - folded & 3;
      if (sel == 0) {
        y += (y | y) ^ y & 0x2e8;
      } else if (sel == 1) {
        x += folded * y ^ (Integer.lowestOneBit(folded) ^ state);
      } else {
        // y drops by (state | x) ^ (state & 0x30f) ^ (seed + y).
        y -= (state | x) ^ state & 0x30f ^ seed + y;
      }
    }
    // High word (rotateLeft(x, 13) ^ state ^ y) shifted up 32, XORed with x zero-extended into the
    // low word.
    return (long) (Integer.rotateLeft(x, 13) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** Splits up to 64 chars, read from the end, into chunks mixing with a selector. */
  public String[] chunkReversedBySelector(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238779;
    int y = reverseBytes ^ 0x113d6efb;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // The first limit characters are read backward, so chunks hold reversed text.
      char ch = input.charAt(limit - 1 - pos);
      // * binds before &, so sel is the low two bits of y * ch.
      int sel = y * ch & 3;
      if (sel == 0) {
        // (state & 0xff) ^ state clears state's low byte before it is subtracted from seed * y.
        state = seed * y - (state & 0xff ^ (state | state));
      } else if (sel == 1) {
        state += (Integer.bitCount(ch) ^ x) + y * state;
      } else if (sel == 2) {
        x ^= x << (seed & 0x1f);
      } else {
        y ^= y - ch;
      }
      for (int round = 0; round < 2; round++) {
        if ((Integer.lowestOneBit(seed) ^ y) != state) {
          // x - (x & ~0x2e7) leaves x & 0x2e7, so x keeps only those bits; a second pass changes
          // nothing more.
          x -= (x | x) ^ x & 0x2e7;
        } else {
          x ^= x * state + (y - x);
        }
      }
      int t = Integer.rotateRight(y, seed & 0x1f) + (y ^ x);
      int seedCopy = seed;
      x ^= t + ch + (x ^ seedCopy);
      y = state + seedCopy - (state + state) + t;
      int u = state + ((x | y) ^ x & 0x295);
      state = u - ((y ^ seedCopy) - (u >> (u & 0x1f)));
      sb.append(ch);
      // A chunk closes when bit 0 of the mixed word is zero.
      if (((Integer.rotateLeft(x, 23) + y ^ state) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /** Counts chars, read from the end, into 11 hash-chosen buckets. */
  public int[] bucketCounts11(String input) {
    int reverse = Integer.reverse(seed);
    int x = 289239120;
    int y = reverse ^ 0x113d7050;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final var buckets = new int[11];
    for (int pos = 0; pos < limit; pos++) {
      input.charAt(limit - 1 - pos);
      int t = x + x;
      // x absorbs seed + y before y is updated from it.
      x ^= seed + y;
      // The shift count comes from t's low five bits.
      y ^= x << (t & 0x1f);
      for (int round = 0; round < 2; round++) {
        x -= t ^ t;
        // t grows from the current x and is scaled by 413 in each of the two rounds.
        t = (t + x) * 413;
      }
      // + binds before ^, so the word is (t + ((t << n) - (x ^ t))) ^ (rotateLeft(x, 12) + y); the
      // mask and % 11 give 0..10, and each position adds 1..4.
      buckets[((t + ((t << (x & 0x1f)) - (x ^ t)) ^ Integer.rotateLeft(x, 12) + y) & 0x7fffffff) % 11] += (y & 3)
          + 1;
    }
    return buckets;
  }

  /** Splits up to 64 chars, read from the end, into chunks at hash-chosen boundaries. */
  public List<String> splitReversed(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289239358;
    int y = reverse ^ 0x113d713e;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // The first limit characters are read backward.
      char ch = input.charAt(limit - 1 - pos);
      // * binds before >>> and >>> before ^, so t = y + ((y * y) ^ (y >>> (ch & 0x1f))).
      int t = y + (y * y ^ y >>> (ch & 0x1f));
      int u = t - ((state | ch) ^ state & 0x179 ^ x >> (t & 0x1f)) - ((Integer.reverseBytes(state) ^ state) + (x + x));
      for (int round = 0; round < 1; round++) {
        u += Integer.rotateLeft(x, x & 0x1f) - (x + state) * 487;
        // state is shifted by its own low five bits before bit-reversed x is mixed in.
        state = (state << (state & 0x1f)) + (Integer.reverse(x) ^ state);
      }
      // + binds before &, so sel is the low two bits of state + x.
      int sel = state + x & 3;
      if (sel == 0) {
        u = (state + state) * 615;
      } else if (sel == 1) {
        // & binds before ^, so x = (x & 0xe1) ^ (seed | x).
        x = x & 0xe1 ^ (seed | x);
      } else {
        state ^= x * ch - (state + state) * 423;
      }
      // y is rebuilt from u alone plus x, so earlier values of y reach it only through u.
      y = u - (u >> (x & 0x1f) ^ (u ^ x));
      sb.append(ch);
      // & 5 tests bits 0 and 2; both must be zero to close a chunk.
      if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Blends up to 32 ints into a new array and selection-sorts it,
   * descending when the flag is set, ascending otherwise.
   */
  public int[] blendAndSort(final int[] values, final boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238655;
    int y = reverseBytes ^ 0x113d6e7f;
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      // Four rotation counts are built fresh for each element.
      int[] terms = new int[4];
      int value = values[pos];
      int t = y - x;
      // The value's low five bits set the rotation of t.
      y = t ^ Integer.rotateLeft(t, value & 0x1f);
      int u = x ^ state - (seed + x);
      terms[0] = Integer.bitCount(y) ^ u;
      terms[1] = u + value;
      terms[2] = u * u;
      terms[3] = u << (u & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Each round rotates u by a different term's low five bits, so the four terms are applied
        // in order.
        u ^= y * state - Integer.rotateLeft(u, terms[round] & 0x1f);
      }
      // + binds before ^, so x = u ^ (seed + u).
      x = u ^ seed + u - (state - state);
      // The value's lowest set bit is mixed into state, carrying it into the next element.
      state = (Integer.lowestOneBit(value) ^ y) + ((y | y) ^ y & 0x145);
      // + binds before ^, so each element is (rotateLeft(x, 29) + y) ^ state.
      result[pos] = Integer.rotateLeft(x, 29) + y ^ state;
    }
    // Selection sort: each slot takes the smallest remaining element, or the largest when
    // descending.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int tmp = result[pos];
      result[pos] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /** Derives up to 32 ints from the seed, one per input element. */
  public int[] mixInts(final int[] values) {
    int state = seed;
    int x = 0x113d6eb9 ^ Integer.bitCount(state);
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final var result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      // ^ binds last, so t = (x * x - rotateRight(state, ...)) ^ (x << (x & 0x1f)).
      int t = x * x - Integer.rotateRight(state, seed & 0x1f) ^ x << (x & 0x1f);
      // Integer.reverse(1) is Integer.MIN_VALUE, so this XOR flips x's sign bit before t is added.
      x ^= (Integer.reverse(1) ^ x) + (x + t);
      int u = t + (Integer.bitCount(t) ^ state);
      int w = (state ^ state - u) - (Integer.highestOneBit(u) ^ u);
      state = w * u + ((x | w) ^ x & 0x389);
      // + binds before ^, so each element is (rotateLeft(u, 11) + x) ^ state.
      result[pos] = Integer.rotateLeft(u, 11) + x ^ state;
    }
    return result;
  }

  /** Splits up to 64 chars, read from the end, into chunks at hash-chosen boundaries. */
  public List<String> splitReversedByRounds(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int x = 289239107;
    int y = bitCount ^ 0x113d7043;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // The first limit characters are read backward, so chunks hold reversed text.
      char ch = input.charAt(limit - 1 - pos);
      for (int round = 0; round < 3; round++) {
        // y << (y & 0x1f) is compared with state in each of the three rounds; in the first branch
        // the character is added to state.
        if (y << (y & 0x1f) != state) {
          state += x + ch;
        } else {
          state ^= y ^ state ^ (state + x) * 309;
        }
      }
      // - binds before ^, so t = x ^ (x - seed).
      int t = x ^ x - seed;
      int u = y + (y - y);
      // y becomes y rotated right by its own low five bits, minus t rotated by seed's low five
      // bits.
      y = Integer.rotateRight(u, u & 0x1f) - Integer.rotateLeft(t, seed & 0x1f);
      x = t ^ (t ^ state ^ y - y);
      sb.append(ch);
      // & 6 tests bits 1 and 2; both must be zero to close a chunk.
      if (((Integer.rotateLeft(x, 16) ^ state ^ y) & 6) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /** Splits up to 64 chars, read from the end, into chunks at hash-chosen boundaries. */
  public String[] chunkReversedByPairs(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289238699;
    int y = reverseBytes ^ 0x113d6eab;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final List<String> parts = new ArrayList<>();
    final var sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // The first limit characters are read backward.
      char ch = input.charAt(limit - 1 - pos);
      int[] terms = new int[2];
      int t = y + (state ^ state ^ Integer.rotateRight(x, seed & 0x1f));
      // y mixes t with (state + x) * 159 minus the masked bits of t | state.
      y = t + ((state + x) * 159 - ((t | state) ^ t & 0xa0));
      terms[0] = state ^ y;
      terms[1] = state >> (y & 0x1f);
      for (int round = 0; round < 2; round++) {
        int term = terms[round];
        // Each round XORs x with (state ^ term) - (lowestOneBit(term) ^ state), applying both
        // terms in order.
        x ^= (state ^ term) - (Integer.lowestOneBit(term) ^ state);
      }
      // state becomes 2 * state + x.
      state += x + state;
      x -= y ^ x;
      sb.append(ch);
      // A chunk closes when bit 1 of the mixed word is zero.
      if (((Integer.rotateLeft(x, 7) + y ^ state) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /** Produces up to 64 long hashes derived from the count. */
  public List<Long> longSequence(final int count) {
    int key = seed ^ count;
    int reverseBytes = Integer.reverseBytes(key);
    int x = 289238788;
    int y = reverseBytes ^ 0x113d6f04;
    final List<Long> out = new ArrayList<>();
    // A negative count gives an empty list, and a count above 64 gives 64 entries.
    final int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int t = key - (y + key) * 135;
      // >>> keeps the shifted y non-negative, and pos & 0x1f repeats shift counts 0..31 for
      // positions 32..63.
      if (y >>> (pos & 0x1f) >= 5) {
        x = (y | y) ^ y & 0x12e;
        y -= Integer.reverse(t) ^ t;
      } else {
        // >> is arithmetic, so a negative x keeps its sign when shifted.
        int shifted = x >> (seed & 0x1f);
        t = Integer.rotateRight(y, t & 0x1f) + shifted;
      }
      for (int round = 0; round < 4; round++) {
        // x is rebuilt from t in each round and then reduces t, so the four rounds depend on each
        // other.
        x = (t >>> (t & 0x1f)) + (seed + t) * 847;
        t -= (Integer.bitCount(y) ^ x) + (seed ^ x);
      }
      int rotateRight = Integer.rotateRight(t, x & 0x1f);
      int state = seed;
      int u = t ^ rotateRight - (x ^ state);
      x = u + y ^ u - state;
      // key folds in pos, so equal registers at different positions still give different keys.
      key = u ^ (y + pos) * 471 + (u + pos) * 305;
      // High word ((rotateLeft(x, 9) - y) ^ key) shifted up 32, XORed with x zero-extended into
      // the low word.
      out.add((long) (Integer.rotateLeft(x, 9) - y ^ key) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /** Hashes up to 16x16 cells of a grid, rows read from the end, into a long. */
  public long hashGridRounds(final int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 289239324;
    int y = reverseBytes ^ 0x113d711c;
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = grid[r];
      if (row != null) {
        final int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Cells are read right to left within each row, rows in forward order.
          int value = grid[r][cols - 1 - c];
          x -= state ^ value;
          int t = state ^ (Integer.bitCount(state) ^ x);
          for (int round = 0; round < 4; round++) {
            // t ^ t is zero, so each round sets t fresh from the value's bit count and the current
            // x.
            t = (t ^ t) + (Integer.bitCount(value) ^ x);
            // + binds before ^, so x grows by (seed + t) ^ (reverse(y) ^ x).
            x += seed + t ^ (Integer.reverse(y) ^ x);
          }
          // & binds before ^, so u = y - ((t & 0x349) ^ (value | t)).
          int u = y - (t & 0x349 ^ (value | t));
          state = x * x;
          int w = u ^ (u + state) * 615;
          // w ^ (seed ^ w ^ w) equals w ^ seed.
          y = w ^ (seed ^ w ^ w);
        }
      }
    }
    // High word ((rotateLeft(x, 31) - y) ^ state) shifted up 32, XORed with x zero-extended into
    // the low word.
    return (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Counts chars into 3 hash-chosen buckets. */
  public int[] bucketCounts3(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 289238788;
    int y = reverse ^ 0x113d6f04;
    if (input == null) {
      input = "";
    }
    final int limit = Math.min(input.length(), 64);
    final var buckets = new int[3];
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      for (int round = 0; round < 2; round++) {
        // The ternary binds last, so y is XORed with (reverseBytes(y) ^ y ^ (state + ch)) when x -
        // state differs from y, and with bitCount(x) ^ x otherwise.
        y ^= x - state != y ? Integer.reverseBytes(y) ^ y ^ state + ch : Integer.bitCount(x) ^ x;
      }
      int t = x - state * ch;
      // y is rebuilt from itself, state and t, and ch is added back in the last term.
      y = (y ^ (state - y ^ (Integer.lowestOneBit(y) ^ y))) - (((t | state) ^ t & 0x1ea) - (ch + state));
      // seed & 0x1f is fixed, so x is t shifted left by the same count for every character.
      x = t << (seed & 0x1f);
      // The mask and % 3 give 0..2; e.g. a word of -1 becomes 2147483647, which lands in bucket 1.
      // Each character adds 1..4.
      buckets[((Integer.rotateLeft(x, 5) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
    }
    return buckets;
  }
}
