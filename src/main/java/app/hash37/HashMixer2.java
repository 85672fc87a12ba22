/*
 * Supplies a family of independent, deterministic scramblers that turn int, byte, long, double,
 * string and map inputs into mixed arrays, match indices, bucket maps, string chunks and packed
 * longs. Each method keeps its own local registers and starts them from seed, usually combined
 * with an argument and a fixed constant. It folds each input element into those registers with
 * xor, add, multiply, shift and rotate steps, then emits a value derived from the updated
 * registers. No method calls another, assigns seed, or writes into its input arrays, so a result
 * depends only on the arguments and on seed at call time; mixViaHelper also depends on
 * HashMixer9.scrambleInt.
 */
package app.hash37;

import hashing16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs
 * (at most 32 array elements or 64 characters are read).
 */
public final class HashMixer2 {
  public final long salt;
  /**
   * Every method here reads seed and none assigns it. Because it is public and mutable, a caller
   * that changes it changes the results of later calls for the same inputs.
   */
  public int seed = 524654;

  public HashMixer2() {
    salt = 483206859L;
  }

  /**
   * Advances the registers once per scanned element and compares a derived value with target after
   * each step. It returns the last matching position, or -1 if nothing matches or input is null or
   * empty.
   */
  public int locateIndex(int[] input, int target) {
    int h0 = seed ^ target;
    int bitCount = Integer.bitCount(h0);
    int magic = 483207621;
    int h1 = bitCount ^ 0x1ccd29c5;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // The addition binds tighter than xor, so this is h0 ^ ((highestOneBit(seed) ^ h0) + (h1 -
      // magic)).
      int t = h0 ^ (Integer.highestOneBit(seed) ^ h0) + (h1 - magic);
      Integer.reverse(t);
      // The mask keeps the shift distance in 0..31. The arithmetic shift that follows copies the
      // sign bit, so a negative t stays negative.
      int shift = t & 0x1f;
      int u = t >> shift;
      magic = Integer.rotateRight(u, shift) - (u >>> (u & 0x1f)) ^ u;
      h0 = t * t ^ (seed ^ magic);
      // The & binds before the ^, so the test compares (magic | h1) ^ (magic & 0xd5) with magic.
      // The element x enters the state only in the else branch.
      if (((magic | h1) ^ magic & 0xd5) != magic) {
        h1 += Integer.lowestOneBit(magic) ^ magic;
        h0 ^= magic - h1;
      } else {
        magic += (x | h0) ^ h0 & 0xc7;
      }
      // The loop does not stop on a hit, so a later match overwrites idx, and the method reports
      // the last match.
      if ((Integer.rotateLeft(magic, 26) ^ h0 ^ h1) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces one int per element. The output for each element depends on all earlier elements
   * through the carried state, h1 and magic.
   */
  public int[] mixInts(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int magic = 483207572;
    int h1 = bitCount ^ 0x1ccd2994;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // Xor binds looser than subtraction and multiplication, so the result is (h1 - (...)) ^
      // (magic * magic).
      int t = h1 - (Integer.highestOneBit(h1) ^ magic ^ (Integer.reverseBytes(h1) ^ state)) ^ magic * magic;
      Integer.highestOneBit(state);
      for (int k = 0; k < 3; k++) {
        state ^= Integer.rotateRight(state, t & 0x1f) + (magic + t);
      }
      h1 = t ^ magic * seed + Integer.rotateRight(magic, seed & 0x1f);
      // Since state | state is state, (state | state) ^ state & 0x2cd equals state with the bits
      // of 0x2cd cleared.
      int acc = magic + (((state | state) ^ state & 0x2cd) + Integer.rotateRight(h1, magic & 0x1f));
      for (int k = 0; k < 4; k++) {
        state -= acc << (h1 & 0x1f);
        acc += Integer.rotateLeft(h1, seed & 0x1f);
      }
      // This is the only place the element value is used, and only as the rotate distance x &
      // 0x1f. For example, 1 and 33 at the same position after the same history give identical
      // outputs.
      magic = acc - ((h1 << (h1 & 0x1f)) - Integer.rotateRight(acc, x & 0x1f));
      // Evaluated as (rotateLeft(magic, 25) - h1) ^ state.
      buf[i] = Integer.rotateLeft(magic, 25) - h1 ^ state;
    }
    return buf;
  }

  /**
   * The salt parameter shadows the field of the same name, so the argument, not the field, is
   * mixed with seed here.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    int h0 = salt ^ seed;
    int h1 = 0x1ccd29b2 ^ Integer.reverseBytes(h0);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] buf = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = input[i];
      // The byte is sign-extended when widened to int, so an input byte 0xFF takes part as -1, not
      // 255.
      int mixed = h1 * x ^ h0 * h0;
      int mask = (h1 | h0) ^ h0 & 0x204;
      int cmp = mixed ^ h0;
      // This is a signed comparison between the full int cmp and the sign-extended byte.
      if (cmp < x) {
        h0 ^= (Integer.reverse(mask) ^ mixed) - Integer.rotateLeft(mixed, mixed & 0x1f);
        // The term mixed ^ mixed is 0, so this step only xors h0 * h0 into mask.
        mask ^= h0 * h0 ^ (mixed ^ mixed);
      } else {
        h0 -= cmp + (h0 + mask) * 887;
      }
      h1 = mask - (seed + mixed - (mixed << (h0 & 0x1f)));
      // The cast keeps only the low 8 bits of the mixed int as the output byte.
      buf[i] = (byte) (Integer.rotateLeft(mixed - (h1 * h0 + (h1 + h1) * 945), 5) + h1 ^ h0);
    }
    return buf;
  }

  /**
   * Each output is the running xor of all packed longs computed so far, so buf[i] depends on
   * elements 0..i.
   */
  public long[] mixToLongs(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int magic = 483207789;
    int h1 = reverse ^ 0x1ccd2a6d;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] buf = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // The branch is taken when the wrapping sum h1 + x equals exactly 26.
      if (h1 + x == 26) {
        magic -= Integer.highestOneBit(x) ^ h1;
        state -= (magic >> (seed & 0x1f)) + Integer.rotateRight(h1, seed & 0x1f);
      } else {
        h1 += (seed | magic) ^ magic & 0x180;
      }
      int y = magic + ((h1 + seed) * 927 - Integer.rotateLeft(state, seed & 0x1f));
      for (int k = 0; k < 4; k++) {
        if (y - state == 4) {
          state = state & 0xeb ^ (state | h1);
        } else {
          y = seed + state;
        }
      }
      int t = h1 ^ y >> (y & 0x1f);
      h1 = t + (state >>> (t & 0x1f));
      magic = y - (x ^ state);
      // Parsed as acc ^= ((long) A << 32) ^ (magic & 0xffffffffL). The sign-extended high int
      // loses its extension bits in the shift, and the mask keeps magic unsigned. For example, A =
      // -1 and magic = 5 give 0xFFFFFFFF00000005.
      acc ^= (long) (Integer.rotateLeft(magic, 3) ^ state ^ h1) << 32 ^ magic & 0xffffffffL;
      buf[i] = acc;
    }
    return buf;
  }

  /**
   * Sorts elements into buckets 0..3 and stores x ^ y rather than x. The TreeMap iterates keys in
   * ascending order and holds only buckets that received a value; null or empty input returns an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] input) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int z = Integer.reverseBytes(483207652) ^ state;
      // The counter starts at 0 and is decremented below zero after one pass, so the body runs
      // exactly once, with j = 0.
      for (int j = 0; j >= 0; j--) {
        if (state + j >= z) {
          // Since z ^ z is 0, the new state is simply z ^ 0x1ccd29e4.
          state = z ^ z ^ (z ^ 0x1ccd29e4);
        } else {
          z = (z ^ Integer.reverseBytes(j)) - (seed + state) * 419;
        }
      }
      state ^= (z << 4) - ((seed | state) ^ state & 0x141);
      int y = z ^ Integer.highestOneBit(z);
      // Masking with 0x7fffffff clears the sign bit so that % 4 cannot be negative. For example,
      // -5 becomes 2147483643, and 2147483643 % 4 gives 3.
      int bucket = ((Integer.rotateLeft(483207652, 19) + y ^ state) & 0x7fffffff) % 4;
      // A bucket's list is created on first use, so each key present maps to a non-empty list
      // whose values keep input order.
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(x ^ y);
    }
    return map;
  }

  /**
   * Reads the characters from last to first and emits one output character per character read. The
   * result length equals min(length, 64), and a null input gives "".
   */
  public String mixString(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int magic = 483207837;
    int h1 = bitCount ^ 0x1ccd2a9d;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Index limit - 1 - i walks backwards, so the last character in range is mixed first.
      char rev = text.charAt(limit - 1 - i);
      int h0 = state ^ (Integer.reverse(rev) ^ magic) + (state >>> (state & 0x1f));
      // Parsed as (h0 * rev) & 3. The value 0 takes the first branch, 1 the last, and both 2 and 3
      // the middle branch.
      int im = h0 * rev & 3;
      if (im == 0) {
        h1 -= h1 >>> (magic & 0x1f);
      } else if (im != 1) {
        h0 -= seed ^ h0;
      } else {
        h1 += (h0 ^ h1) - (h1 >> (h0 & 0x1f));
      }
      int mixed = magic ^ ((magic | h0) ^ magic & 0x80) - Integer.rotateRight(h0, magic & 0x1f);
      int tmp = h0 - Integer.rotateLeft(h0, h0 & 0x1f);
      magic = h1 - rev + (mixed + rev) * 287;
      for (int k = 0; k < 3; k++) {
        tmp += magic * rev ^ h1 >>> (h1 & 0x1f);
        magic = seed ^ h1;
      }
      state = tmp ^ Integer.rotateLeft(h1, rev & 0x1f);
      // The low six bits give 0..63, and adding 32 maps them to the printable range ' ' (32)
      // through '_' (95).
      sb.append((char) (((Integer.rotateLeft(magic, 28) + h1 ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Subtracts each packed value from a running total, so outArr[i] holds the accumulated
   * difference over elements 0..i.
   */
  public long[] accumulateLongs(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int magic = 483207233;
    int h1 = reverseBytes ^ 0x1ccd2841;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] outArr = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int shift = h1 & 0x1f;
      int h0 = magic - ((magic >> shift) + (magic >> (magic & 0x1f)));
      int shiftX = x & 0x1f;
      // The term h0 & 0x2a5 ^ (h0 | h0) equals h0 with the bits of 0x2a5 cleared, added to the
      // rotated state.
      state = Integer.rotateRight(state, shiftX) + (h0 & 0x2a5 ^ (h0 | h0));
      int k = h0 + (h1 << (h0 & 0x1f));
      for (int j = 0; j < 2; j++) {
        state *= h1;
      }

      int branchVal;
      // Only the low two bits select the branch: 0 and 1 have their own cases, and 2 and 3 both
      // fall to default.
      switch (Integer.rotateLeft(h1, shiftX) & 3) {
        case 0:
          branchVal = k + h1;
          branchVal += k;
          break;
        case 1:
          // Since state - state is 0, this is k ^ -(x + k).
          branchVal = k ^ state - state - (x + k);
          break;
        default:
          branchVal = k + ((h1 | h1) ^ h1 & 0x25e);
          break;
      }

      // The rotation sum is computed first, because + binds tighter than ^.
      magic = branchVal ^ Integer.rotateRight(branchVal, shift) + Integer.rotateLeft(branchVal, shift);
      // As in the other packers, the high half is (rotateLeft(magic, 14) ^ state ^ h1) and the low
      // half is magic as unsigned 32 bits, and the whole long is subtracted from acc.
      acc -= (long) (Integer.rotateLeft(magic, 14) ^ state ^ h1) << 32 ^ magic & 0xffffffffL;
      outArr[i] = acc;
    }
    return outArr;
  }

  /**
   * Scales each double by a factor in 1..128 and divides by |h1| + 1, so the divisor is never
   * below 1. NaN and infinities pass through the arithmetic unchanged in kind.
   */
  public double[] mixDoubles(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int magic = 483207373;
    int h1 = reverseBytes ^ 0x1ccd28cd;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      // Only the low 32 bits of the bit pattern reach the mixer. For example, 1.0
      // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give x = 0.
      int x = (int) bits;
      int y = magic - ((magic ^ seed) - (state ^ h1));
      // Parsed as (y - seed) & 3, which selects one of the three branches below.
      int b = y - seed & 3;
      if (b == 0) {
        state += (h1 >> (y & 0x1f)) - (y + x) * 237;
      } else if (b != 1) {
        y -= (h1 + x) * 229 - (state ^ state);
      } else {
        h1 >>= h1 & 0x1f;
      }
      int[] t = new int[2];
      // Since h1 ^ (h1 ^ y) is y, this simply sets h1 to y.
      h1 ^= h1 ^ y;
      magic = (x + state) * 293 + ((y ^ h1) - (y - state) + state);
      t[0] = (magic + state) * 455;
      t[1] = (state + state) * 313;
      for (int k = 0; k < 2; k++) {
        state ^= (t[k] ^ magic) + (state - state);
      }
      // Converting h1 to double before Math.abs avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE). The multiplier (bits & 0x7f) + 1.0 lies in 1..128.
      out[i] = input[i] * (((Integer.rotateLeft(magic, 28) + h1 ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  public double[] mixDoublesAlt(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int magic = 483207652;
    int h1 = reverse ^ 0x1ccd29e4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      int x = (int) bits;
      // In wrapping int arithmetic, state - seed == state holds exactly when seed is 0. With any
      // other seed, the else branch runs.
      if (state - seed == state) {
        int diff = state - seed;
        h1 = diff - (diff + magic ^ magic << (state & 0x1f));
      } else {
        magic ^= h1 - x + ((magic | x) ^ magic & 0x1a);
      }
      // Since h1 - h1 is 0, y equals state here.
      int y = state ^ h1 - h1;
      int sum = magic + (y ^ h1);
      h1 -= Integer.rotateLeft(y, seed & 0x1f);
      // Parsed as (y & 0x134) ^ (x | y) ^ (seed * y).
      state = y & 0x134 ^ (x | y) ^ seed * y;
      magic = sum - Integer.rotateLeft(h1, sum & 0x1f);
      out[i] = input[i] * (((Integer.rotateLeft(magic, 27) ^ state ^ h1) & 0x7f) + 1.0)
          / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Runs the same last-match search pattern as locateIndex, with a different register schedule. It
   * returns -1 when no derived value equals target.
   */
  public int findIndexXor(int[] input, int target) {
    int y = seed ^ target;
    int reverse = Integer.reverse(y);
    int h1 = 483207805;
    int h0 = reverse ^ 0x1ccd2a7d;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int magic = h1 - y * seed;
      // Holds when h0 * (y - 1) wraps to 0, for example when h0 is 0 or y is 1.
      if (h0 * y == h0) {
        h0 -= y * seed - (h0 + magic);
      } else {
        magic -= y * 865;
      }
      int t = magic - (y >>> (seed & 0x1f));
      int mask = h0 | x;
      int shift = x & 0x1f;
      h1 = t + ((h0 & 0x2e5 ^ mask) + (t << shift));
      // lowestOneBit(y) ^ y clears the lowest set bit of y. For example, y = 12 (binary 1100)
      // gives 8.
      if ((Integer.lowestOneBit(y) ^ y) == x) {
        int mixed = h0 * x ^ Integer.rotateRight(h1, shift);
        h0 = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
      } else {
        h0 -= (h0 & 0x171 ^ mask) - (h1 + h0) * 21;
      }
      // Parsed as ((rotateLeft(h1, 14) - h0) ^ y) == target. A later hit replaces an earlier one.
      if ((Integer.rotateLeft(h1, 14) - h0 ^ y) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Copies each entry into a LinkedHashMap in the source map's iteration order. Each new key is
   * prefix + key + a hex suffix; a null map returns an empty map, and a null prefix acts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int y = seed;
    int h0 = Integer.reverse(y) ^ 0x1ccd2960;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> local : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so null entries are copied
      // rather than rejected.
      String key = String.valueOf(local.getKey());
      int hash = key.hashCode();
      int w = h0 * 483207520 ^ h0 * y;
      for (int i = 0; i < 2; i++) {
        w ^= (w + w) * 405;
      }
      // The key's hashCode supplies the shift distance through hash & 0x1f, which carries it into
      // the y register used for later keys.
      y ^= (483207520 << (hash & 0x1f)) - 483207520 * y;
      h0 = w ^ (0x1ccd2960 ^ y) + (seed + 483207520);
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, for
      // example -1 as "ffffffff" and 255 as "ff". If two entries produce the same string, put
      // keeps only the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(483207520, 19) + h0 ^ y),
              String.valueOf(local.getValue()));
    }
    return out;
  }

  /**
   * Emits n packed longs, where n is limit clamped to 0..64. For example, limit 100 gives 64
   * values and -3 gives an empty list.
   */
  public List<Long> generateLongs(int limit) {
    int y = seed ^ limit;
    int reverse = Integer.reverse(y);
    int y9 = 483206910;
    int q = reverse ^ 0x1ccd26fe;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      // In wrapping arithmetic, y - (y + y) * 157 equals -313 * y.
      y -= (y + y) * 157;
      int idx = q + (((seed | q) ^ q & 0x25d) - (y + y9));
      int h0 = y9 ^ Integer.highestOneBit(y);
      // Since h0 ^ h0 is 0, y9 becomes -(h0 ^ highestOneBit(seed)).
      y9 = (h0 ^ h0) - (h0 ^ Integer.highestOneBit(seed));
      q = idx - ((y + y9) * 503 - (y >>> (idx & 0x1f)));
      for (int j = 0; j < 2; j++) {
        // Since q - q is 0, t is q ^ highestOneBit(seed) ^ y, and the next step sets q to 2t - y.
        int t = q ^ (Integer.highestOneBit(seed) ^ y ^ q - q);
        q = t - (y - t);
      }
      // Packs (rotateLeft(y9, 16) + q) ^ y into the high half and y9 as unsigned 32 bits into the
      // low half.
      out.add((long) (Integer.rotateLeft(y9, 16) + q ^ y) << 32 ^ y9 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Combines a and b first through a ^ b ^ seed; a also enters the final expression directly.
   */
  public int mixPair(int a, int b) {
    int h0 = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int magic = 483207565;
    int x = reverseBytes ^ 0x1ccd298d;
    int y = h0 ^ (483207565 << (x & 0x1f)) - (seed ^ x);
    if ((y ^ 0x1ccd298d) <= y) {
      magic = 483207565 + (((x | y) ^ x & 0x122) - (x ^ x));
    } else {
      // rotateLeft(y, 0) is y itself, so this sets y to 2y - x.
      y = Integer.rotateLeft(y, 0) + (y - x);
    }
    int h1 = x + (Integer.reverse(y) ^ y ^ magic << (magic & 0x1f));
    // magic + (h1 + h1 - (h1 + magic)) reduces to h1 in wrapping arithmetic, so z starts equal to
    // h1.
    int z = magic + (h1 + h1 - (h1 + magic));
    for (int i = 0; i < 3; i++) {
      if (h1 - z <= y) {
        h1 -= (h1 + y) * 193 + (y ^ h1);
      } else {
        y = Integer.rotateLeft(y, z & 0x1f);
      }
    }
    int w = h1 - (((h1 | y) ^ h1 & 0x34f) - (seed ^ z));
    // Parsed as y ^ (w * w + a * w) ^ (rotateLeft(z, 29) - w).
    return y ^ w * w + a * w ^ Integer.rotateLeft(z, 29) - w;
  }

  /**
   * Runs Euclid's algorithm on two values built from |a| and |b| plus a mixed byte plus 1, then
   * xors the gcd with a mixed int.
   */
  public long euclidMix(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x1ccd276d;
    int t = h0 - h1 + (h1 >>> (a & 0x1f));
    h0 = t + (Integer.rotateLeft(t, h1 & 0x1f) + (t + h1) * 977);
    // The loop runs twice, with i = 1 and then i = 0.
    for (int i = 1; i >= 0; i--) {
      if ((483207021 + seed) * 107 == 21) {
        h1 += seed + 483207021;
      } else {
        h0 -= h1 + i + (Integer.highestOneBit(h1) ^ 0x1ccd276d);
      }
    }
    int h2 = (h0 ^ a) + (483207021 + h0) * 391;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
    // makes both operands at least 1, so the gcd is at least 1.
    long x = Math.abs((long) a) + (h0 & 0xFF) + 1L;
    long y = Math.abs((long) b) + (h2 & 0xFF) + 1L;
    // The remainder loop ends with the gcd in x. For example, 12 and 18 step through (18, 12),
    // (12, 6) and (6, 0), giving 6.
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int on the right is sign-extended to long before the xor, so a negative value flips the
    // upper 32 bits of the gcd. For example, 6 ^ -1 is -7.
    return x ^ (h0 ^ Integer.rotateLeft(h2, 12) - h1);
  }

  /**
   * Fills a fresh array with one mixed value per element and then insertion-sorts that copy.
   */
  public int[] insertionSortInts(int[] input, boolean asc) {
    int state = seed;
    int h1 = Integer.reverseBytes(state) ^ 0x1ccd27bf;
    int magic = 483207103;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // Parsed as (h1 + x) & 3, which chooses one of the four numbered cases.
      switch (h1 + x & 3) {
        case 0:
          state += (magic + x) * 653 + (magic - x);
          break;
        case 1:
          magic = state - x - (Integer.lowestOneBit(magic) ^ h1);
          break;
        case 2:
          state += (h1 ^ magic) + ((state | x) ^ state & 0x3f);
          break;
        case 3:
          magic += magic >> (h1 & 0x1f);
          break;
        default:
          state -= (state | state) ^ state & 0xe8 ^ ((magic | state) ^ magic & 0x81);
          break;
      }
      int k = h1 - (h1 << (h1 & 0x1f));
      int shiftX = x & 0x1f;
      int t = state ^ (Integer.rotateLeft(magic, shiftX) ^ (k + state) * 505);
      state = t + ((Integer.highestOneBit(t) ^ k) + (magic << shiftX)) + (k >>> (magic & 0x1f));
      h1 = k + (state + state) * 923;
      arr[i] = Integer.rotateLeft(magic, 2) + h1 ^ state;
    }
    // An element moves left past neighbours for which the comparison holds. With asc true, smaller
    // values are shifted right, so the result runs largest first; with asc false, smallest first.
    for (int i = 1; i < n; i++) {
      int v = arr[i];
      int j = i - 1;
      // Strict comparisons leave equal values in their relative order. For example, [1, 3, 2] with
      // asc true becomes [3, 2, 1].
      while (j >= 0 && (asc ? arr[j] < v : arr[j] > v)) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = v;
    }
    return arr;
  }

  /**
   * Returns the last position whose derived value equals target, or -1.
   */
  public int findIndex(int[] input, int target) {
    int y = seed ^ target;
    Integer.reverseBytes(y);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int z = 483207648;
    int foundIndex = -1;
    for (int i = 0; i < n; i++) {
      int x2 = input[i];
      z -= ((y | z) ^ y & 0x139) + Integer.rotateLeft(z, seed & 0x1f);
      int acc = (z << (z & 0x1f)) - y * x2;
      for (int k = 0; k < 3; k++) {
        acc += Integer.rotateRight(y, x2 & 0x1f) + (z + z);
        // For k = 0..2, k & 0x1f is just k, so acc is arithmetically shifted by 0, 1 and 2 bits in
        // turn.
        z -= acc >> (k & 0x1f);
      }
      // Parsed as (acc ^ (y + acc)) + rotateRight(z, x2 & 0x1f).
      int mixedVal = (acc ^ y + acc) + Integer.rotateRight(z, x2 & 0x1f);
      if (((z + mixedVal) * 41 ^ mixedVal ^ (Integer.rotateLeft(z, 7) ^ y)) == target) foundIndex = i;
    }
    return foundIndex;
  }

  /**
   * Maps each input byte to one output byte using registers seeded by salt ^ seed. h0 keeps that
   * seeded value for the whole call.
   */
  public byte[] mixBytesWithKey(byte[] input, int salt) {
    int h0 = salt ^ seed;
    int reverse = Integer.reverse(h0);
    int h1 = 483207195;
    int h2 = reverse ^ 0x1ccd281b;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] outBytes = new byte[n];
    for (int i = 0; i < n; i++) {
      byte inByte = input[i];
      int acc = h1 ^ (h0 + h1) * 443;
      int mixed = h0 * h2 + Integer.rotateLeft(h2, seed & 0x1f);
      for (int k = 3; k > 0; k--) {
        // Parsed as (acc - seed - (mixed + h0) * 471) ^ (h0 * mixed). The same operands are reused
        // on each of the three passes.
        acc = acc - seed - (mixed + h0) * 471 ^ h0 * mixed;
      }
      h2 = ((mixed | mixed) ^ mixed & 0x252) + (h0 + h0);
      // The input byte enters only as the shift distance inByte & 0x1f, so bytes with equal low
      // five bits, for example 1 and 33, have the same effect.
      h1 = acc + ((seed + h0) * 35 - (acc << (inByte & 0x1f)));
      // The cast keeps the low 8 bits of rotateLeft(h1, 14) ^ h0 ^ h2.
      outBytes[i] = (byte) (Integer.rotateLeft(h1, 14) ^ h0 ^ h2);
    }
    return outBytes;
  }

  /**
   * Advances the registers once per scanned position and reports the last position whose derived
   * value equals target, or -1.
   */
  public int scanIndexMix(int[] input, int target) {
    int y = seed ^ target;
    int bitCount = Integer.bitCount(y);
    int h0 = 483207636;
    int magic = bitCount ^ 0x1ccd29d4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      for (int k = 4; k > 0; k--) {
        int d;
        int e;
        if (y + magic >= magic) {
          d = h0 - magic;
          e = Integer.bitCount(h0) ^ h0;
        } else {
          d = magic - k;
          e = h0 + k;
        }
        magic += d + e;
      }
      // Shift binds looser than subtraction, so the whole difference magic - h0 - (magic << s) is
      // unsigned-shifted right by h0 & 0x1f.
      y = magic - h0 - (magic << (seed & 0x1f)) >>> (h0 & 0x1f);
      int t = magic ^ h0 + y;
      int u = Integer.bitCount(y) ^ t;
      magic = t + (u ^ (t ^ seed));
      h0 -= magic ^ h0 ^ seed + y;
      // Parsed as (rotateLeft(h0, 17) ^ y ^ magic) == target. A later hit overwrites idx.
      if ((Integer.rotateLeft(h0, 17) ^ y ^ magic) == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes a single int through a fixed number of steps and no loop over input.
   */
  public int mixInt(int target) {
    int y = target ^ seed;
    int h0 = Integer.reverse(y) ^ 0x1ccd28b8;
    int h1 = y + ((Integer.lowestOneBit(seed) ^ y) + (h0 - seed));
    int h2 = h0 ^ Integer.rotateLeft(h1, h1 & 0x1f);
    int shift = h2 & 0x1f;
    int rotateRight = Integer.rotateRight(483207352, shift);
    // zero is always 0, so zero < h2 below tests whether h2 is positive.
    int zero = h2 ^ h2;
    int t = 0x1ccd28b8 ^ rotateRight - zero;
    // Parsed as t ^ (t * t - c), where c is h1 with the bits of 0x17f cleared.
    int acc = t ^ t * t - ((h1 | h1) ^ h1 & 0x17f);
    for (int i = 0; i < 3; i++) {
      if (zero < h2) {
        acc += h2 + acc - h2 * h1;
      } else {
        acc ^= acc - h1 + (Integer.reverse(i) ^ h1);
      }
    }
    int w = h2 + (Integer.rotateRight(acc, shift) + (h2 + h1));
    // Parsed as h1 ^ (rotateLeft(acc, 22) + w).
    return h1 ^ Integer.rotateLeft(acc, 22) + w;
  }

  /**
   * Builds an 11-slot histogram with one increment per character position read, each adding (h1 &
   * 3) + 1, that is 1 to 4.
   */
  public int[] bucketTree(String text) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int magic = 483207737;
    int h1 = reverse ^ 0x1ccd2a39;
    String t = (text == null) ? "" : text;
    int limit = Math.min(t.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < limit; ++i) {
      t.charAt(limit - 1 - i);
      // This is a shifted value, not a distance: h1 moved left by seed & 0x1f bits.
      int shift = h1 << (seed & 0x1f);
      h0 += h0 + shift;
      Integer.rotateLeft(magic, seed & 0x1f);
      for (int k = 0; k < 3; ++k) {
        // Multiplying three times gives h0 * shift^3 in wrapping arithmetic.
        h0 *= shift;
      }
      if ((h0 + magic) * 557 > h0) {
        magic = Integer.rotateLeft(shift, h0 & 0x1f) ^ (Integer.highestOneBit(seed) ^ h0);
        h0 -= seed + shift;
      } else {
        shift -= Integer.rotateRight(shift, magic & 0x1f);
      }
      h1 = shift + (magic - shift ^ (magic + magic) * 401);
      // The mask keeps the index non-negative, so % 11 lands in 0..10 and stays within the array.
      buckets[((Integer.rotateLeft(magic, 21) + h1 ^ h0) & 0x7fffffff) % 11] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Fills a copy with one mixed value per element and then selection-sorts it.
   */
  public int[] selectionSortInts(int[] input, boolean asc) {
    int h1 = 0x1ccd26d4 ^ Integer.reverseBytes(seed);
    int magic = 483206868;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int t = (h1 | x) ^ h1 & 0xb5;
      int y = h1 - ((t ^ x) - (magic ^ magic));
      int z = magic - (y + y) * 311;
      // z - (t + z) reduces to -t.
      magic = z - (t + z);
      for (int k = 2; k >= 0; k--) {
        // Holds only when y is positive and the unsigned shift distance t & 0x1f is nonzero.
        if (y >>> (t & 0x1f) < y) {
          t += (t << (x & 0x1f)) + (t + x);
        } else {
          t = magic ^ k;
        }
      }
      h1 = y + (magic >>> (x & 0x1f) ^ (y ^ y));
      arr[i] = Integer.rotateLeft(magic, 3) + h1 ^ t;
    }
    // Each pass with asc true picks the largest remaining value, so the result runs largest first.
    // For example, [1, 3, 2] becomes [3, 1, 2] after the first swap and [3, 2, 1] after the
    // second. With asc false, the smallest is picked.
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? arr[j] > arr[min] : arr[j] < arr[min]) min = j;
      }
      int tmp = arr[i];
      arr[i] = arr[min];
      arr[min] = tmp;
    }
    return arr;
  }

  /**
   * Groups elements into buckets 0..8 in a TreeMap and stores x ^ w. It walks the input from last
   * to first.
   */
  public Map<Integer, List<Integer>> bucketByMod9(int[] input) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int z = 483207451;
    for (int i = 0; i < n; i++) {
      int x = input[n - 1 - i];
      int y = Integer.reverseBytes(state) ^ z;
      for (int k = 4; k > 0; k--) {
        z += (Integer.reverse(y) ^ state) + (z - x);
        // The two y terms cancel, so y becomes reverseBytes(y) ^ z ^ reverseBytes(seed), with the
        // old y used inside reverseBytes.
        y ^= Integer.reverseBytes(y) ^ z ^ (Integer.reverseBytes(seed) ^ y);
      }
      int w = y + (z ^ x) + ((z + z) * 315 - (z - seed));
      state -= Integer.rotateRight(state, z & 0x1f) - ((state | x) ^ state & 0x3de);
      z = (w + x) * 421 - (w + w) * 45;
      // The sign mask before % 9 keeps the bucket in 0..8.
      int bucket = ((Integer.rotateLeft(z, 5) + w ^ state) & 0x7fffffff) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(x ^ w);
    }
    return map;
  }

  /**
   * Cuts the first min(length, 64) characters into consecutive non-empty chunks that, joined,
   * reproduce that prefix. Empty or null input gives an empty list.
   */
  public List<String> splitByHash(String input) {
    int state = seed;
    int h1 = 0x1ccd26d8 ^ Integer.reverseBytes(state);
    String text = (input == null) ? "" : input;
    int total = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int z = 483206872;
    for (int i = 0; i < total; i++) {
      char ch = text.charAt(i);
      int sq = z * z;
      h1 ^= sq;
      // Parsed as ((h1 | z) ^ (h1 & 0x31e)) == z.
      if (((h1 | z) ^ h1 & 0x31e) == z) {
        h1 = (state ^ ch) + (z + state) * ch;
      } else {
        state = sq;
      }
      z = h1 << (ch & 0x1f);
      sb.append(ch);
      // A chunk ends after the current character when the low two bits of (rotateLeft(z, 18) - h1)
      // ^ state are zero.
      if (((Integer.rotateLeft(z, 18) - h1 ^ state) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Any characters left after the last cut form the final chunk, so none are dropped.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Folds the first min(length, 64) characters, front to back, into three registers. An empty or
   * null input returns a value built from the seeded starting registers alone.
   */
  public int hashString(String input, int target) {
    int y = target ^ seed;
    int bitCount = Integer.bitCount(y);
    int z = 483207265;
    int h1 = bitCount ^ 0x1ccd2861;
    String text = (input == null) ? "" : input;
    int total = Math.min(text.length(), 64);
    for (int i = 0; i < total; i++) {
      char ch = text.charAt(i);
      int sum = z + ch;
      int mixed = y ^ sum;
      int next = h1 - ((Integer.bitCount(h1) ^ mixed) + sum * 235);
      if (ch + mixed == 28) {
        z = mixed >> (seed & 0x1f);
      } else {
        z -= (z >>> (seed & 0x1f)) - (z + z) * 613;
      }
      int rev = Integer.reverse(next) ^ z;
      h1 = next - Integer.rotateLeft(next, seed & 0x1f);
      // rev + (rev - seed) equals 2 * rev - seed.
      y = rev + (rev - seed);
    }
    // Parsed as (rotateLeft(z, 15) + h1) ^ y.
    return Integer.rotateLeft(z, 15) + h1 ^ y;
  }

  public int mixPairAlt(int a, int b) {
    int h0 = a ^ b ^ seed;
    int y = Integer.rotateLeft(0x1ccd2969 ^ Integer.reverseBytes(h0), seed & 0x1f);
    int h1 = h0 ^ (seed + y) * 701;
    int rot = Integer.rotateRight(y, h1 & 0x1f);
    for (int i = 0; i < 2; i++) {
      y -= Integer.rotateRight(rot, rot & 0x1f) - (h1 >> (h1 & 0x1f));
      // The xored value depends only on rot, which is fixed here. After two passes h1 returns to
      // its value on entry, but the second y update sees the toggled h1.
      h1 ^= (rot | rot) ^ rot & 0xed;
    }
    // Parsed as h1 ^ (rotateLeft(y, 14) + rot).
    return h1 ^ Integer.rotateLeft(y, 14) + rot;
  }

  /**
   * Counts strings under a derived key and keeps first-seen order in a LinkedHashMap. Null
   * elements count as "", and the same text can land under different keys at different positions.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int magic = 483207158;
    int h1 = reverse ^ 0x1ccd27f6;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      if (s != null) {
        s.hashCode();
      }
      magic ^= (magic >>> (seed & 0x1f)) + ((h1 | magic) ^ h1 & 0x36a);
      h1 -= magic * magic;
      for (int j = 0; j < 2; j++) {
        magic += Integer.lowestOneBit(h1) ^ magic;
        // The two h0 terms cancel, so h0 grows by bitCount(h1) ^ bitCount(seed) on each pass.
        h0 += Integer.bitCount(h1) ^ h0 ^ (Integer.bitCount(seed) ^ h0);
      }
      int[] g = {h1 * magic, magic ^ h1};
      for (int j = 0; j < 2; j++) {
        // Each pass overwrites h0, so after the loop h0 equals magic - (magic ^ h1).
        h0 = magic - g[j];
      }
      h0 -= magic - h1;
      s = input[i];
      // The suffix is the hex of a value in 0..31, so it is one or two digits, "0" through "1f",
      // appended to the trimmed text.
      String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(magic, 29) ^ h0 ^ h1) & 0x1f);
      Integer count = map.get(base);
      // The first occurrence of a key stores 1, and each repeat stores the old count plus 1.
      map.put(base, count == null ? 1 : count + 1);
    }
    return map;
  }

  /**
   * Maps each byte to one output byte using registers seeded from key ^ seed.
   */
  public byte[] scrambleBytes(byte[] input, int key) {
    int y = key ^ seed;
    int reverse = Integer.reverse(y);
    int h1 = 483206871;
    int h2 = reverse ^ 0x1ccd26d7;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] outArr = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = input[i];
      int h0 = h2 + (((seed | h2) ^ h2 & 0x41) + (Integer.bitCount(h2) ^ h1));
      // Parsed as (h1 << (x & 0x1f)) & 3. Any shift of 2 or more clears the low two bits, so m is
      // nonzero only for shift distances 0 and 1.
      int m = h1 << (x & 0x1f) & 3;
      // When m is 3, no case matches and both h0 and h1 keep their values.
      switch (m) {
        case 0:
          h0 += ((y | h0) ^ y & 0x3b6) + (y ^ h1);
          break;
        case 1:
          h0 ^= (h1 ^ h0) + ((h1 | x) ^ h1 & 0x1c4);
          break;
        case 2:
          // For a negative byte, highestOneBit returns Integer.MIN_VALUE, because the widened
          // value has its sign bit set.
          h1 = Integer.highestOneBit(x) ^ h0;
          break;
      }
      int tmp = h1 - x;
      for (int k = 2; k > 0; k--) {
        int sq = h0 * h0;
        // sq does not change between the two passes, so both passes take the same branch.
        if (sq == h1) {
          tmp = Integer.rotateLeft(h0, tmp & 0x1f);
        } else {
          tmp += sq;
        }
      }
      y = tmp << (tmp & 0x1f);
      h2 = h0 + ((y >>> (y & 0x1f)) + (x + h1) * 509);
      // The cast keeps the low 8 bits of (rotateLeft(h1, 8) - h2) ^ y.
      outArr[i] = (byte) (Integer.rotateLeft(h1, 8) - h2 ^ y);
    }
    return outArr;
  }

  /**
   * Follows the same contract as prefixKeys: insertion order kept, null map returns an empty map,
   * null prefix acts as "", and a hex suffix is appended to each key.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int z = 483207740;
    int h1 = reverseBytes ^ 0x1ccd2a3c;
    Map<String, String> outMap = new LinkedHashMap<>();
    if (input == null) {
      return outMap;
    }
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int y = h1 ^ (h1 ^ seed) - (h0 - hash);
      h1 = y - (z - y);
      // z - (z + hash) reduces to -hash, so z restarts from the key's hash for each entry.
      z -= z + hash;
      int mode = (h0 ^ h1) & 3;
      if (mode != 0) {
        // mode 1 subtracts z * h0 from z, and modes 2 and 3 subtract the bit-mixed term instead.
        z -= mode != 1 ? ((hash | h1) ^ h1 & 0x24a) + (Integer.reverse(h1) ^ h1) : z * h0;
      } else {
        h0 = h0 & 0x2b7 ^ (h0 | seed);
      }
      outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 9) - h1 ^ h0), String.valueOf(entry.getValue()));
    }
    return outMap;
  }

  public int mixSingleIntAlt(int target) {
    int y = seed ^ target;
    int reverseBytes = Integer.reverseBytes(y);
    int magic = 483207031;
    int h1 = reverseBytes ^ 0x1ccd2777;
    // Parsed as y ^ (y + y).
    int h2 = y ^ y + y;
    for (int i = 0; i < 4; i++) {
      int t = magic + (h2 + h1) * 537;
      magic = t ^ (seed ^ h2) + Integer.rotateRight(t, i & 0x1f);
    }
    int h0 = (magic ^ seed) - (h1 + h2) * 191 - (magic ^ target ^ magic * magic) + (magic - target);
    int w = h0 - seed ^ magic >> (magic & 0x1f);
    // Selector values 0 and 1 have their own cases, and 2 and 3 both go to default.
    switch ((h2 + h0) * 77 & 3) {
      case 0:
        w -= w << (h2 & 0x1f);
        break;
      case 1:
        h2 = h2 & 0x297 ^ (h2 | seed);
        break;
      default:
        w ^= h0 - w;
        break;
    }
    // Parsed as (rotateLeft(w, 5) + h0) ^ h2.
    return Integer.rotateLeft(w, 5) + h0 ^ h2;
  }

  /**
   * Follows the same key-suffixing contract as hashKeys, with registers chained from one entry to
   * the next. The suffix for a key therefore depends on the entries before it.
   */
  public Map<String, String> hashKeysChained(Map<String, String> input, String prefix) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int magic = 483207478;
    int h1 = bitCount ^ 0x1ccd2936;
    Map<String, String> outMap = new LinkedHashMap<>();
    if (input == null) return outMap;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      h1 -= Integer.lowestOneBit(seed) ^ h0;
      for (int k = 0; k < 3; k++) {
        // Each half reduces to its register with some bits cleared: h0 without the bits of 0x112,
        // plus h1 without the bits of 0x19c.
        int t = ((h0 | h0) ^ h0 & 0x112) + (h1 & 0x19c ^ (h1 | h1));
        int u = t >>> (t & 0x1f);
        h1 = u + (t >> (seed & 0x1f)) ^ t;
      }
      int t3 = h0 - (magic + magic);
      int t4;
      if (t3 - t3 < 0) {
        t4 = magic - (magic - h1);
      } else {
        t4 = magic ^ t3 >> (seed & 0x1f);
      }
      h0 = ((t4 | seed) ^ t4 & 0xd) - Integer.rotateRight(h1, seed & 0x1f);
      magic = ((h1 | h1) ^ h1 & 0x300) + (h0 + h0) * 577;
      // The suffix is the hex of (rotateLeft(magic, 6) + h1) ^ h0.
      outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(magic, 6) + h1 ^ h0), String.valueOf(entry.getValue()));
    }
    return outMap;
  }

  /**
   * Mixes each element into a copy and then applies the same selection sort as selectionSortInts,
   * so asc true yields largest first.
   */
  public int[] mixAndSortInts(int[] input, boolean asc) {
    int state = seed;
    int h1 = 0x1ccd2750 ^ Integer.reverse(state);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int h0 = h1 - Integer.rotateRight(state, h1 & 0x1f);
      int j = h0 | x;
      int t;
      // Parsed as ((h0 & 0x360) ^ j) > 31, which is a signed comparison.
      if ((h0 & 0x360 ^ j) > 31) {
        t = state - (state + x) * 883;
        Integer.highestOneBit(h0);
      } else {
        t = state ^ (h0 + state) * 85;
      }
      int u = (t | h0) ^ h0 & 9;
      state = u * u + (j ^ h0 & 0x26c);
      h1 = h0 - (seed + state + x * h0);
      // seed is applied as an arithmetic shift before the rotate, then the value is combined as
      // (rotated - h1) ^ state.
      arr[i] = Integer.rotateLeft(state >> (seed & 0x1f), 25) - h1 ^ state;
    }
    for (int i = 0; i < arr.length; i++) {
      int min = i;
      for (int jj = i + 1; jj < arr.length; ++jj) {
        if (asc ? arr[jj] > arr[min] : arr[jj] < arr[min]) min = jj;
      }
      int tmp = arr[i];
      arr[i] = arr[min];
      arr[min] = tmp;
    }
    return arr;
  }

  /**
   * Works like splitByHash but returns an array. A chunk closes when the low three bits of the
   * test value are zero.
   */
  public String[] splitChunks(String input) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int y = 483207168;
    int h1 = bitCount ^ 0x1ccd2800;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      // Since h1 - h1 is 0, the inner left term is y ^ (y - c). lowestOneBit then reduces the
      // difference to 0 or a single power of two before the xors and the subtraction of seed.
      y = (Integer.lowestOneBit((y ^ y - c - (h1 - h1)) - (h0 << (h0 & 0x1f) ^ (h0 + h0) * 655)) ^ h1
          ^ ((h0 | h1) ^ h0 & 0x397)) - seed;
      for (int k = 0; k < 2; k++) {
        if (h0 >>> (h1 & 0x1f) > h1) {
          y -= (Integer.bitCount(y) ^ y) + (h0 + h1);
        } else {
          h0 += (h1 + h1) * 325;
        }
      }
      h1 ^= seed * h1;
      sb.append(c);
      if (((Integer.rotateLeft(y, 14) - h1 ^ h0) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public int mixSingleInt(int target) {
    int y = seed ^ target;
    // Parsed as bitCount(y) ^ 0x1ccd2a08 ^ (483207688 - target).
    int h0 = Integer.bitCount(y) ^ 0x1ccd2a08 ^ 483207688 - target;
    int h1;
    int rot;
    // Since h0 ^ h0 is 0, this tests whether h0 is nonzero.
    if ((h0 ^ h0) != h0) {
      h1 = 0x1ccd2a08 ^ (seed + y) * 79 - ((h0 | h0) ^ h0 & 0x225);
      rot = Integer.rotateLeft(h1, h1 & 0x1f);
    } else {
      h1 = y + target;
      rot = (seed + y) * 343;
    }
    int z = h1 - rot;
    int w = h0 - ((z + target) * 33 + (y + h0) * 711);
    switch ((z + z) * 107 & 3) {
      case 0:
        y = w - y ^ (Integer.reverseBytes(z) ^ w);
        break;
      case 1:
        y += (w + target) * 265 + (seed ^ w);
        break;
      case 2:
        z -= Integer.rotateLeft(z, target & 0x1f) - (z - w);
        break;
      case 3:
        y = z + w ^ z - seed;
        break;
      default: {
        int rotateRight = Integer.rotateRight(w, seed & 0x1f);
        z = Integer.rotateLeft(z, z & 0x1f) ^ rotateRight;
        break;
      }
    }
    // Parsed as (target * z + (w + z) * 957) ^ (y ^ rotateLeft(z, 6)).
    return target * z + (w + z) * 957 ^ (y ^ Integer.rotateLeft(z, 6));
  }

  /**
   * Reduces up to 32 longs to one long, and returns the packed starting registers for null or
   * empty input.
   */
  public long hashLongs(long[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h0 = 483207855;
    int h1 = reverseBytes ^ 0x1ccd2aaf;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long value = input[i];
      // Folds the high half into the low half. For example, 0x0000000100000002L gives 2 ^ 1 = 3.
      int folded = (int) (value ^ value >>> 32);
      for (int j = 0; j < 3; j++) {
        h0 += h1 - h1;
        // seed ^ state does not change inside the loop, and h1 - h1 adds nothing to h0. Three xors
        // with the same value leave h1 xored with it once.
        h1 ^= seed ^ state;
      }
      h1 -= state - folded;
      switch ((h1 ^ h0) & 3) {
        case 0:
          h1 -= (h1 + h1) * 589 ^ (Integer.lowestOneBit(state) ^ h0);
          break;
        case 1:
          state -= h0 * h1;
          break;
        case 2:
          h1 += h0 << (h1 & 0x1f);
          break;
        default:
          h1 ^= h1 - seed - h0 * h0;
          break;
      }
      int magic = state ^ h0 * h0 + (state + state) * 5;
      state = magic ^ (h1 << (h0 & 0x1f)) - (magic + h1) * 207;
    }
    // Packs (rotateLeft(h0, 9) - h1) ^ state into the high half and h0 as unsigned 32 bits into
    // the low half.
    return (long) (Integer.rotateLeft(h0, 9) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Groups elements into buckets 0..5 and stores x ^ h1. The LinkedHashMap lists buckets in the
   * order they first receive a value.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int z = 483206997;
    int h1 = reverse ^ 0x1ccd2755;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int t = z ^ ((h0 | z) ^ h0 & 0x205) - ((h1 | x) ^ h1 & 0x1b7);
      for (int k = 0; k < 2; k++) {
        // Since h0 - h0 is 0, each pass sets h0 to 2 * h0 + seed, so two passes give 4 * h0 + 3 *
        // seed. h1 += t ^ t adds 0.
        h0 += seed + h0 - (h0 - h0);
        h1 += t ^ t;
      }
      z = t + (h1 >>> (x & 0x1f));
      int p = h0 + ((h1 + h1) * 105 - (h1 - h1));
      // The wrapping product p * x is compared signed with x.
      if (p * x > x) {
        int q = p ^ seed + h1 - (p >>> (z & 0x1f));
        p = q ^ q - h1 + (z ^ x);
      } else {
        h1 -= h1 ^ p;
      }
      h0 = p + p * z;
      // Masking and % 6 keep the key in 0..5.
      int bucket = ((Integer.rotateLeft(z, 9) - h1 ^ h0) & 0x7fffffff) % 6;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(x ^ h1);
    }
    return map;
  }

  /**
   * Reads characters from last to first and returns a single int. For an empty or null string, the
   * result comes from the starting registers.
   */
  public int hashStringWithSeed(String input, int target) {
    int y = target ^ seed;
    int bitCount = Integer.bitCount(y);
    int h0 = 483207544;
    int h1 = bitCount ^ 0x1ccd2978;
    String str = (input == null) ? "" : input;
    int limit = Math.min(str.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = str.charAt(limit - 1 - i);
      h1 ^= Integer.highestOneBit(h1) ^ y;
      int t = h0 + ((Integer.reverseBytes(h0) ^ h0) + (y ^ h0));
      y = Integer.reverse(c) ^ h1 ^ (t + seed) * 721;
      h0 = y + h1;
      // This is a signed comparison, so any rotation that sets the top bit counts as not greater
      // than 25.
      if (Integer.rotateLeft(h1, h1 & 0x1f) > 25) {
        h1 -= y + seed;
        // Parsed as (h0 + h1) ^ (seed + h0).
        h0 = h0 + h1 ^ seed + h0;
      } else {
        y = h0;
      }
    }
    return Integer.rotateLeft(h0, 14) - h1 ^ y;
  }

  /**
   * Uses the same gcd scheme as euclidMix, with different registers feeding the two operands and
   * the final xor.
   */
  public long gcdMix(int a, int b) {
    int h0 = a ^ b ^ seed;
    Integer.bitCount(h0);
    int h1 = (h0 + a) * 53 + 483207732 * h0;
    int h2 = h0 + (h1 << 20);
    // Parsed as 0x1ccd2a34 ^ (460 + (483207732 + a) * 991) ^ ((h1 + h2) * 25).
    int h3 = 0x1ccd2a34 ^ 460 + (483207732 + a) * 991 ^ (h1 + h2) * 25;
    int h4 = (h2 + h3) * 839;
    int h5 = h3 - ((h4 + h4) * 595 - (h1 + h1) * 331)
        - ((Integer.lowestOneBit(a) ^ h1) + (Integer.highestOneBit(a) ^ h1));
    Integer.highestOneBit(seed);
    for (int i = 0; i < 4; i++) {
      // h5 has already used the earlier h4. From here on, h4 is (seed + h1) * 325, the same value
      // on each pass.
      h4 = (seed + h1) * 325;
    }
    long x = Math.abs((long) a) + (h4 & 0xFF) + 1L;
    long y = Math.abs((long) b) + (h5 & 0xFF) + 1L;
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int term is sign-extended before it is xored with the long gcd.
    return x ^ (h4 ^ Integer.rotateLeft(h5, 1) - h1);
  }

  /**
   * Emits n packed longs, with n being limit clamped to 0..64.
   */
  public List<Long> generateLongsChain(int limit) {
    int h0 = seed ^ limit;
    int reverseBytes = Integer.reverseBytes(h0);
    int mag = 483207469;
    int h1 = reverseBytes ^ 0x1ccd292d;
    List<Long> outList = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      int shift = h1 & 0x1f;
      int step;
      if (Integer.rotateRight(mag, shift) > i) {
        // mag - ((h0 >>> i) + (mag - h1)) reduces to h1 - (h0 >>> i).
        mag -= (h0 >>> (i & 0x1f)) + (mag - h1);
        step = mag << (seed & 0x1f);
      } else {
        step = mag * h1 - (mag - h1);
      }
      h0 += step;
      int tmp = mag ^ mag * i + (seed ^ h0);
      mag = tmp + (Integer.rotateLeft(tmp, shift) + (h0 - h0));
      for (int j = 0; j < 4; j++) {
        int t = mag ^ Integer.lowestOneBit(h0);
        mag = t - (h1 + seed);
        h1 = h0 - seed;
      }
      // h1 - (h1 * h0 + (h1 + i)) reduces to -(h1 * h0) - i.
      h1 -= h1 * h0 + (h1 + i);
      // The high half is (rotateLeft(mag, 12) - h1) ^ h0, and the low half is mag as unsigned 32
      // bits.
      outList.add((long) (Integer.rotateLeft(mag, 12) - h1 ^ h0) << 32 ^ mag & 0xffffffffL);
    }
    return outList;
  }

  /**
   * Starts from HashMixer9.scrambleInt(target) on a HashMixer9 created afresh for every call, then
   * mixes the result with seed.
   */
  public int mixViaHelper(int target) {
    int[] parts = new int[3];
    HashMixer9 mixer9 = new HashMixer9();
    int h0 = mixer9.scrambleInt(target);
    int h1 = seed ^ h0;
    int bitCount = Integer.bitCount(h1);
    int magic = 483207772;
    int y = bitCount ^ 0x1ccd2a5c;
    parts[0] = (h1 + seed) * 131;
    parts[1] = 966415544;
    parts[2] = (seed | y) ^ y & 0x27a;
    for (int k = 0; k < 3; k++) {
      // Each of the three parts enters magic in turn, as ((magic & 0xee) ^ (parts[k] | magic)) +
      // magic * h1.
      magic = (magic & 0xee ^ (parts[k] | magic)) + magic * h1;
    }
    int diff = h1 - ((h1 ^ magic) + Integer.rotateRight(magic, h0 & 0x1f));
    int mid = magic - diff + (magic + y) * 709;
    // Parsed as diff ^ (diff >> (diff & 0x1f)).
    int low = diff ^ diff >> (diff & 0x1f);
    int high = mid - ((h0 | mid) ^ mid & 0x1c0);
    int tail = y - ((y + high) * 117 ^ Integer.rotateRight(high, seed & 0x1f));
    for (int k = 0; k < 2; k++) {
      if (low * seed < high) {
        high = seed * low - Integer.rotateRight(high, low & 0x1f);
      } else {
        low = (low + high) * 553;
      }
    }
    // Parsed as (rotateLeft(high, 9) + tail) ^ low.
    return Integer.rotateLeft(high, 9) + tail ^ low;
  }

  /**
   * Builds a three-slot histogram. h1 is never reassigned, so every position adds the same amount,
   * (h1 & 3) + 1, and the counts sum to limit times that amount.
   */
  public int[] countCharBuckets(String s) {
    int h0 = seed, h1 = 0x1CCD28E0 ^ Integer.bitCount(h0), h2 = 483207392;
    String input = (s == null) ? "" : s;
    int limit = (input.length() < 64) ? input.length() : 64;
    int[] buckets = new int[3];
    for (int i = 0; i < limit; i++) {
      input.charAt(i);
      for (int j = 3; j > 0; j--) {
        h2 = (h2 + h2) * 511;
        // j runs 3, 2, 1, so lowestOneBit(j) contributes 1, 2 and 1 in turn. Each pass first
        // multiplies h2 by 1022.
        h0 += Integer.lowestOneBit(j) ^ h2;
      }
      h0 -= (h0 | h1) ^ h0 & 0x92;
      h2 = Integer.rotateLeft(h0 + h0 - (h2 + h0) * 447, h1 & 0x1f);
      buckets[((Integer.rotateLeft(h2, 21) + h1 ^ h0) & 0x7fffffff) % 3] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first min(length, 64) characters into consecutive chunks; joined, they reproduce
   * that prefix. A chunk closes whenever the test value is even.
   */
  public String[] splitOnParity(String s) {
    String text = (s == null) ? "" : s;
    int h0 = seed, h1 = 0x1CCD29BF ^ Integer.reverseBytes(h0);
    int y = 483207615;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      if ((h1 + h0) * 463 > h0) {
        // h1 ^ h1 ^ h1 is h1, so y takes h1's value.
        y = h1 ^ h1 ^ h1;
      } else {
        h1 -= (Integer.reverseBytes(h0) ^ h1) + (h1 - h0);
      }
      y += (h1 + y) * 513;
      h1 ^= y - seed;
      h0 += (h0 | y) ^ h0 & 0x21e;
      sb.append(c);
      if (((Integer.rotateLeft(y, 8) - h1 ^ h0) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales each double by a factor in 1..128 over |h1| + 1, using the low 32 bits of each bit
   * pattern.
   */
  public double[] mixDoublesSimple(double[] input) {
    int h0 = seed;
    int h1 = 0x1ccd28fe ^ Integer.reverse(h0);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      int x = (int) bits;
      // The h0 terms and the reverseBytes(h1) terms cancel, so this assignment leaves h0 equal to
      // h1.
      h0 ^= Integer.reverseBytes(h1) ^ h0 ^ (Integer.reverseBytes(h1) ^ h1);
      int t = h1 + ((x ^ 0x1ccd28fe) + (seed + h1));
      for (int j = 0; j < 4; j++) {
        // Four xors with seed restore h0, but t picks up shifts taken from alternating h0 values.
        h0 ^= seed;
        t += h0 >>> (h0 & 0x1f);
      }
      h1 = t + (t * h0 ^ (Integer.lowestOneBit(t) ^ 0x1ccd28fe));
      out[i] = input[i] * (((Integer.rotateLeft(483207422, 20) - h1 ^ h0) & 0x7f) + 1.0)
          / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Splits into chunks like splitOnParity. A chunk closes when the low two bits of (rotateLeft(h2,
   * 31) + h1) ^ h0 are zero.
   */
  public String[] splitOnBits(String s) {
    String input = (s == null) ? "" : s;
    int limit = (input.length() < 64) ? input.length() : 64;
    int h0 = seed, h1 = 0x1CCD2895 ^ Integer.bitCount(h0), h2 = 483207317;
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      int t = h2 >>> (seed & 0x1f) ^ h0 + c;
      for (int k = 0; k < 2; k++) {
        if ((t ^ h0) >= t) {
          // h1 - (h1 + h1 - (h1 >> s)) reduces to (h1 >> s) - h1.
          h1 -= h1 + h1 - (h1 >> (h1 & 0x1f));
        } else {
          t ^= h0 >> (t & 0x1f);
        }
      }
      // h1 - (h0 - h1) sets h1 to 2 * h1 - h0.
      h1 -= h0 - h1;
      h0 += (h0 | h1) ^ h0 & 0x2f ^ h1 - h1;
      h2 = t - ((h0 + t) * 977 - h0 * h1) - (Integer.rotateRight(h0, h0 & 0x1f) + (Integer.reverse(h1) ^ h1));
      sb.append(c);
      if (((Integer.rotateLeft(h2, 31) + h1 ^ h0) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Builds a ten-slot histogram from characters read last to first. Each position adds 1 to 4 to
   * one slot.
   */
  public int[] charHistogram10(String input) {
    int h0 = seed;
    int h1 = 0x1ccd2a4d ^ Integer.reverse(h0);
    int magic = 483207757;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      for (int j = 0; j < 3; j++) {
        // Three passes of h1 = 2 * h1 + 2 * h0 leave h1 equal to 8 * h1 + 14 * h0.
        h1 = h1 + h1 + (h0 + h0);
      }
      for (int k = 0; k < 2; k++) {
        if (h0 + k > h1) {
          h0 -= h0 * magic + (h1 + c) * 317;
        } else {
          magic -= (h1 + h1) * 575;
        }
      }
      magic = (magic ^ h1 - seed) + (h0 >> (h1 & 0x1f));
      h1 = (h0 + h0) * 815 - Integer.rotateLeft(h1, magic & 0x1f);
      // The sign mask keeps the index in 0..9.
      buckets[((Integer.rotateLeft(magic, 19) - h1 ^ h0) & 0x7fffffff) % 10] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the last index whose derived value matches target, or -1 for null, empty or unmatched
   * input.
   */
  public int findMatchIndex(int[] input, int target) {
    int y = seed ^ target;
    int bitCount = Integer.bitCount(y);
    int h0 = 483207377;
    int h1 = bitCount ^ 0x1ccd28d1;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int key = input[i];
      // y - y is 0, so h2 is h0 - rotateLeft(h1, key & 0x1f).
      int h2 = h0 - (y - y ^ Integer.rotateLeft(h1, key & 0x1f));
      if (h1 + h2 >= 12) {
        int rot = Integer.rotateLeft(h1, y & 0x1f);
        h1 -= rot + h1 * seed;
        h2 = h1 ^ seed;
      } else {
        y ^= Integer.rotateLeft(y, h1 & 0x1f) - ((h2 | key) ^ h2 & 0x221);
      }
      int shift = h2 & 0x1f;
      // Parsed as (y ^ (y >>> shift)) - (h1 + h2) * 93.
      y = (y ^ y >>> shift) - (h1 + h2) * 93;
      h0 = h2 + (h2 >> shift) - (key + h1) * 849;
      if ((Integer.rotateLeft(h0, 24) - h1 ^ y) == target)
        idx = i;
    }
    return idx;
  }

  /**
   * Emits one printable character in ' '..'_' per input character, walking from the last character
   * in range to the first.
   */
  public String scrambleString(String input) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x1ccd26d5;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int y = 483206869;
    for (int i = 0; i < limit; ++i) {
      char c = text.charAt(limit - 1 - i);
      int t = h1 ^ (h0 >> (h1 & 0x1f)) - (Integer.lowestOneBit(h0) ^ y);
      // Compares the shifted y with the original y as signed ints.
      if (y << (t & 0x1f) < y) {
        int sum = t + (y ^ c);
        int shift = sum & 0x1f;
        t = sum - ((h0 << shift) - Integer.rotateRight(h0, shift));
      } else {
        y -= t ^ h0 ^ ((t | h0) ^ t & 0x76);
      }
      // Parsed as h0 ^ ((bitCount(t) ^ y) + ((c | t) ^ (t & 0x39f))).
      int u = h0 ^ (Integer.bitCount(t) ^ y) + ((c | t) ^ t & 0x39f);
      int v = t + ((u + u) * 851 - (u - t));
      h0 = u + (y + v) * 435;
      h1 = v ^ (seed + y) * 661 + (Integer.bitCount(y) ^ h0);
      builder.append((char) (((Integer.rotateLeft(y, 28) + h1 ^ h0) & 0x3f) + 32));
    }

    return builder.toString();
  }

  /**
   * Reads characters from last to first, so the chunks joined give the first min(length, 64)
   * characters reversed; for example, "abc" is chunked from "cba".
   */
  public List<String> splitOnHash(String s) {
    int h0 = seed;
    Integer.reverseBytes(h0);
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int x = 483207263;
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      // h1 restarts at 0 for every character. With h1 zero, t equals y on each pass, so y becomes
      // prod.
      int h1 = h0 - h0;
      int prod = h0 * c;
      int y = x + (x ^ h0 ^ prod);
      for (int k = 0; k < 2; k++) {
        int t = y ^ h1;
        if (t == y) {
          y ^= t ^ prod;
        } else {
          h1 += (h1 >> (y & 0x1f)) - (h0 + h1) * 293;
        }
      }
      x = y - (h0 + h0) * 949;
      h0 += Integer.rotateLeft(h1, h1 & 0x1f);
      sb.append(c);
      // The mask 6 tests only bits 1 and 2 of the value; bit 0 does not affect the cut.
      if (((Integer.rotateLeft(x, 27) + h1 ^ h0) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Emits n packed longs while idx counts down from n - 1 to 0.
   */
  public List<Long> generateHashes(int limit) {
    int h0 = seed ^ limit;
    int h1 = Integer.bitCount(h0) ^ 0x1ccd2840;
    List<Long> outList = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    int c = 483207232;
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      for (int j = 0; j < 3; j++) {
        h0 = c + idx + c * h1;
        // Three xors with c leave h1 xored once. The last h0 is computed after two xors, when h1
        // is back to its value on entry.
        h1 ^= c;
      }
      h0 -= (h1 + seed) * 263;
      int t = h0 + idx;
      c = t - ((h1 << (idx & 0x1f)) + (seed + t) * 151);
      // The high half is (rotateLeft(c, 4) - h1) ^ h0, and the low half is c as unsigned 32 bits.
      outList.add((long) (Integer.rotateLeft(c, 4) - h1 ^ h0) << 32 ^ c & 0xffffffffL);
    }
    return outList;
  }

  /**
   * Scales each double by a factor in 1..128 and divides by |h1| + 1, carrying magic, h0 and h1
   * across elements.
   */
  public double[] mixDoublesChain(double[] input) {
    int h0 = seed;
    int h1 = 0x1ccd298c ^ Integer.bitCount(h0);
    int magic = 483207564;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      int x = (int) bits;
      for (int j = 2; j >= 0; j--) {
        // j runs 2, 1, 0, and each pass compares the wrapping difference magic - h1 with j.
        if (magic - h1 > j) {
          magic = magic * x ^ Integer.rotateLeft(h0, magic & 0x1f);
        } else {
          h0 ^= (magic >>> (magic & 0x1f)) + Integer.rotateRight(magic, h0 & 0x1f);
        }
      }
      int h2 = (h1 ^ (x ^ magic)) + Integer.rotateLeft(magic, magic & 0x1f);
      magic = h2 * h2;
      h1 = Integer.rotateRight(magic, seed & 0x1f) + Integer.rotateRight(h0, magic & 0x1f);
      double scaledIn = input[i] * (((Integer.rotateLeft(magic, 20) - h1 ^ h0) & 0x7f) + 1.0);
      double mod = Math.abs((double) h1) + 1.0;
      out[i] = scaledIn / mod;
    }
    return out;
  }

  /**
   * Applies the same scaling contract as the other double mixers, with its own register schedule.
   */
  public double[] mixDoublesWithState(double[] input) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x1ccd28cd;
    int magic = 483207373;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] arr = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      int x = (int) bits;
      int y = h0 - (Integer.bitCount(h1) ^ h1);
      magic = Integer.rotateLeft(h1, y & 0x1f) + (magic ^ x);
      for (int k = 3; k > 0; k--) {
        h1 += x;
        int t = Integer.reverse(y) ^ magic;
        magic = (magic ^ Integer.reverseBytes(seed)) + t;
      }
      h0 = y ^ (magic >> (seed & 0x1f)) - (h1 - x);
      h1 += Integer.reverseBytes(seed) ^ h0 ^ h0 << (h0 & 0x1f);
      for (int j = 1; j >= 0; j--) {
        if (Integer.rotateLeft(h0, h0 & 0x1f) >= 23) {
          // magic - (magic + x) reduces to -x.
          magic -= magic + x;
        } else {
          // j is 1 and then 0, so bitCount(j) is 1 on the first pass and 0 on the second.
          h0 -= Integer.bitCount(j) ^ h0 ^ magic - h0;
        }
      }
      double out = input[i] * (((Integer.rotateLeft(magic, 6) + h1 ^ h0) & 0x7f) + 1.0);
      out /= Math.abs((double) h1) + 1.0;
      arr[i] = out;
    }
    return arr;
  }

  /**
   * b enters only through h0 = b ^ a ^ seed, while a also enters h1 directly.
   */
  public int mixIntPair(int a, int b) {
    int h0 = b ^ a ^ seed;
    Integer.reverseBytes(h0);
    int h1 = (a | 0x1ccd2963) ^ 0x103 ^ (Integer.bitCount(483207523) ^ h0) ^ 0x1ccd2963;
    Integer.bitCount(seed);
    int y = ((h0 | h1) ^ h0 & 0x31) + (h0 ^ h1);
    int h2 = h1 + ((h1 | seed) ^ h1 & 0x81);
    // Parsed as (y >>> (y & 0x1f)) & 3. Values 0, 1 and 2 have cases, and 3 goes to default.
    switch (y >>> (y & 0x1f) & 3) {
      case 0:
        h2 ^= Integer.rotateRight(h2, seed & 0x1f);
        break;
      case 1:
        y -= y << (h0 & 0x1f);
        break;
      case 2:
        h0 -= (y | y) ^ y & 0x35e;
        break;
      default:
        h2 ^= (h0 | y) ^ h0 & 0x226;
        break;
    }
    return Integer.rotateLeft(h2, 2) - y ^ h0;
  }

  /**
   * Mixes each element into a copy, then selection-sorts it so asc true gives largest first.
   */
  public int[] mixAndSortIntsAlt(int[] input, boolean asc) {
    int h0 = seed;
    int h1 = 0x1ccd2a9d ^ Integer.reverse(h0);
    int magic = 483207837;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int t = magic - (h1 * x + (magic ^ x));
      int u = h1 + ((h0 + x) * 969 - Integer.rotateRight(h1, h1 & 0x1f));
      for (int j = 3; j > 0; j--) {
        h0 = h0 + ((Integer.reverse(x) ^ u) - (Integer.lowestOneBit(x) ^ h0))
            + ((Integer.reverseBytes(u) ^ u) + Integer.rotateLeft(u, t & 0x1f));
      }
      h1 = u + (t ^ h0);
      magic = t - (((x | h0) ^ h0 & 0x2ea) - (h1 << (h1 & 0x1f)));
      // The result is h0 ^ (h0 ^ (h0 & 0xe9)), which leaves h0 holding only its bits under 0xe9.
      h0 ^= (h0 | h0) ^ h0 & 0xe9;
      arr[i] = Integer.rotateLeft(magic, 7) + h1 ^ h0;
    }
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? arr[j] > arr[min] : arr[j] < arr[min]) min = j;
      }
      int tmp = arr[i];
      arr[i] = arr[min];
      arr[min] = tmp;
    }
    return arr;
  }

  /**
   * h0 and twice never change inside the loop, so only h1 and c carry state between outputs.
   */
  public List<Long> generateLongsSeeded(int limit) {
    int h0 = seed ^ limit;
    int h1 = Integer.bitCount(h0) ^ 0x1ccd29dd;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    int c = 483207645;
    for (int i = 0; i < n; i++) {
      int twice = h0 + h0;
      int t = c + twice * 733;
      int k = i & 0x1f;
      // Parsed as (h1 << k) & 3. Any k of 2 or more clears both low bits, so the selector can be
      // nonzero only when i & 0x1f is 0 or 1.
      switch (h1 << k & 3) {
        case 0:
          t ^= Integer.rotateRight(t, seed & 0x1f);
          break;
        case 1:
          h1 -= h0 ^ i ^ Integer.rotateLeft(h1, h0 & 0x1f);
          break;
        case 2:
          h1 ^= h1;
          break;
        case 3:
          h1 ^= (seed | t) ^ t & 0x2e3;
          break;
        default:
          h1 = h1 ^ h0 ^ ((h0 | t) ^ h0 & 0x3b1);
          break;
      }
      c = t ^ (seed + h1) * 285 + (t >>> (h1 & 0x1f));
      Integer.rotateLeft(h1, k);
      for (int j = 0; j < 4; j++) {
        // Each pass sets h1 to h0 - twice * 355, which equals -709 * h0, so the four passes agree.
        h1 += h0 - h1 - twice * 355;
      }
      h1 ^= (h0 >> (seed & 0x1f)) - (c ^ h1);
      list.add((long) (Integer.rotateLeft(c, 31) + h1 ^ h0) << 32 ^ c & 0xffffffffL);
    }
    return list;
  }

  /**
   * Emits one printable character in ' '..'_' per character read, front to back.
   */
  public String scrambleStringAlt(String s) {
    String input = (s == null) ? "" : s;
    int h1 = seed;
    int h0 = 0x1ccd2986 ^ Integer.reverse(h1);
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    int magic = 483207558;
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      int t = h1 + (magic - c + ((h0 | h0) ^ h0 & 0x1cf));
      int u = (h0 + c) * 807;
      switch ((u + c) * 63 & 3) {
        case 0:
          magic ^= u >>> (t & 0x1f);
          break;
        case 1:
          t ^= (magic + t) * 713;
          break;
        case 2:
          u ^= Integer.rotateLeft(magic, u & 0x1f) - (magic + u) * 551;
          break;
        case 3:
          t -= ((t | magic) ^ t & 0x31e) + (magic << (c & 0x1f));
          break;
        default: {
          int rotateRight = Integer.rotateRight(t, c & 0x1f);
          t = Integer.rotateRight(t, t & 0x1f) ^ rotateRight;
          break;
        }
      }
      // Parsed as t ^ (c + u - rotateLeft(magic, t & 0x1f)).
      h1 = t ^ c + u - Integer.rotateLeft(magic, t & 0x1f);
      magic += seed * u ^ (Integer.bitCount(magic) ^ h1);
      h0 = u ^ Integer.rotateRight(h1, u & 0x1f) - ((magic | u) ^ magic & 0x108);
      builder.append((char) (((Integer.rotateLeft(magic, 5) + h0 ^ h1) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Maps each byte to one output byte using registers seeded from key ^ seed.
   */
  public byte[] scrambleBytesKeyed(byte[] input, int key) {
    int h0 = key ^ seed;
    int reverse = Integer.reverse(h0);
    int z = 483207606;
    int h1 = reverse ^ 0x1ccd29b6;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int t = z - ((Integer.highestOneBit(b) ^ h1) + ((h0 | h1) ^ h0 & 7));
      // t - t is 0, so u is t - h1 * h1.
      int u = t - (t - t ^ h1 * h1);
      // h0 - (h0 - h1) reduces to h1, so h0 becomes h1 ^ ((u ^ h1) + (h1 with the bits of 0x69
      // cleared)).
      h0 = h0 - (h0 - h1) ^ (u ^ h1) + ((h1 | h1) ^ h1 & 0x69);
      switch (Integer.rotateRight(u, b & 0x1f) & 3) {
        case 0:
          u += h1 - h0;
          break;
        case 1:
          h1 ^= h1 << (h1 & 0x1f) ^ ((h0 | h1) ^ h0 & 0x120);
          break;
        case 2:
          // h1 - h1 is 0, so u grows by 2u, ending at 3u.
          u += h1 - h1 + (u + u);
          break;
        default:
          h1 ^= (u + h1) * 955;
          break;
      }
      z = u - h1 * h0;
      // The cast keeps the low 8 bits of rotateLeft(z, 15) ^ h0 ^ h1.
      out[i] = (byte) (Integer.rotateLeft(z, 15) ^ h0 ^ h1);
    }
    return out;
  }

  /**
   * Builds a twelve-slot histogram from characters read front to back; each position adds 1 to 4.
   */
  public int[] charHistogram12(String s) {
    int h0 = seed;
    Integer.reverseBytes(h0);
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    int[] buckets = new int[12];
    int magic = 483206995;
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int h1 = h0 + h0 ^ ((seed | h0) ^ h0 & 0x2c5);
      Integer.reverseBytes(c);
      for (int k = 0; k < 4; k++) {
        // Four xors with the same value cancel, so h0 leaves this loop unchanged.
        h0 ^= Integer.reverse(seed);
      }
      magic ^= (magic | h0) ^ magic & 0x3a4 ^ seed + h0;
      h0 -= (c + magic) * 615;
      for (int k = 4; k > 0; k--) {
        if ((h1 + seed) * 863 != k) {
          // The magic terms cancel, so each pass adds reverse(seed) ^ seed to h1.
          h1 += Integer.reverse(seed) ^ magic ^ (seed ^ magic);
        } else {
          h1 -= h1 << (magic & 0x1f);
        }
      }
      // The sign mask keeps the index in 0..11 for the twelve slots.
      buckets[((Integer.rotateLeft(magic, 13) - h1 ^ h0) & 0x7fffffff) % 12] += (h1 & 3) + 1;
    }
    return buckets;
  }

}
