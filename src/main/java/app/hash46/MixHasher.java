/*
 * Turns ints, longs, doubles, bytes, strings, int arrays, int grids and string maps into seeded,
 * deterministic outputs. Each method starts a few local int registers from the public seed, either
 * alone or xored with a salt, target or count argument. It then steps those registers once per
 * input element while folding the element in, and reads digests, splits, bucket maps, match
 * indices or packed longs off them. The registers carry over from element to element, so an
 * element's output depends on the ones walked before it, and several methods walk from the last
 * kept element back to the first. Inputs are clipped to 32 elements, 64 characters, 64 generated
 * values or a 16 by 16 grid, and null arrays, strings and maps act as empty. No method writes a
 * field and seed is the only field any of them reads, so results change only when seed or the
 * arguments change.
 */
package app.hash46;

import app.hash111.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, longs, doubles, bytes, strings, arrays and maps.
 * Inputs are capped at 32 elements (16 per dimension for matrices) and 64 characters.
 */
public final class MixHasher {

  /**
   * Read by each method at call time and folded into its starting registers; changing it changes
   * every later result, and since the registers are rebuilt on each call there is nothing else to
   * reset.
   */
  public int seed = 845219;
  public final long tag;

  /**
   * Only tag is assigned here; seed keeps its field initializer until a caller overwrites it.
   */
  public MixHasher() {
    this.tag = 537965682L;
  }

  /**
   * Returns one int per input element, at most 32, in input order; null gives an empty array. k1,
   * y and p carry from one element to the next, so out[i] depends on arr[0..i] as well as on seed.
   */
  public int[] scrambleInts(int[] arr) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537965807;
    int y = pc ^ 0x2010b4ef;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int value = arr[i];
      // Keeping only the low five bits of k1 gives a rotation distance of 0 to 31.
      int shift = k1 & 0x1f;
      int rot = Integer.rotateLeft(y, shift);
      int t = p ^ (k1 ^ value ^ ((k1 | rot) ^ k1 & 0x1e1));
      y = rot - (t * k1 + k1 * rot);
      Integer.rotateRight(k1, shift);
      for (int r = 0; r < 4; r++) {
        k1 += y * t ^ y + k1;
      }
      k1 += (y | k1) ^ y & 0x3a7 ^ seed * k1;
      for (int r = 4; r > 0; --r) {
        t ^= t ^ y ^ t - value;
        k1 = k1 << (t & 0x1f) ^ k1 + t;
      }
      // p is rebuilt from t and the bit-reversed k1, and this value opens the xor for the next
      // element.
      p = t ^ Integer.reverse(k1);
      // Precedence makes this (rotateLeft(k1, 24) + y) ^ p.
      out[i] = Integer.rotateLeft(k1, 24) + y ^ p;
    }
    return out;
  }

  /**
   * Counts weighted hits into 7 buckets while reading the first 64 characters from last to first.
   * Each character adds (y & 3) + 1, which is 1 to 4, so the bucket sums total between len and 4 *
   * len. A null or empty string gives seven zeros.
   */
  public int[] bucketizeString(String s) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966046;
    int y = pc ^ 0x2010b5de;
    final int TOT = 7;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    int[] result = new int[TOT];
    for (int i = 0; i < len; i++) {
      char c = t.charAt(len - 1 - i);
      int mix1 = y ^ y + y;
      int mix2 = k1 + (Integer.highestOneBit(k1) ^ p);
      y = (Integer.lowestOneBit(mix1) ^ mix1) - Integer.rotateRight(mix1, mix2 & 0x1f);
      for (int r = 4; r > 0; --r) {
        // seed & 0x1f is fixed for the call. With the default seed 845219 it is 3, and an
        // arithmetic shift by 3 leaves y unchanged only when y is 0 or -1, so only those values
        // take the else branch.
        if (y >> (seed & 0x1f) != y) {
          mix2 -= (p | c) ^ p & 0x33d;
        } else {
          y = p * mix2;
        }
      }
      for (int r = 2; r > 0; --r) {
        // r is 2 and then 1, so the bound tightens on the second round.
        if ((mix2 ^ y) <= r) {
          p -= (p ^ y) - (y << (seed & 0x1f));
        } else {
          mix2 ^= Integer.rotateLeft(p, p & 0x1f);
        }
      }
      k1 = mix2 - (y + p);
      // Masking with 0x7fffffff clears the sign bit before the modulo, so the index is 0 to 6. A
      // mixed value of -1 becomes 2147483647, and 2147483647 % 7 is 1.
      result[((Integer.rotateLeft(k1, 19) + y ^ p) & 0x7fffffff) % TOT] += (y & 3) + 1;
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one long, walking from the last kept element to the first. Null or
   * empty input still returns a value, built from the seed-derived starting registers.
   */
  public long foldLongs(long[] vals) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966483;
    int y = pc ^ 0x2010b793;
    int N = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < N; i++) {
      long v = vals[N - 1 - i];
      // Each long is folded to an int by xoring its high half into its low half; for
      // 0x0000000100000002L that is 2 ^ 1 = 3.
      int h32 = (int) (v ^ v >>> 32);
      int state = p + (p + h32 - (p ^ p));
      for (int r = 0; r < 4; r++) {
        // state + state equals state only when state is 0 (mod 2^32), so y is adjusted only on a
        // zero state. Otherwise state drops by r, for a total of 6 over the four rounds if it
        // never reaches 0.
        if (state + state == state) {
          y -= k1 ^ h32;
        } else {
          state -= r;
        }
      }
      k1 += Integer.bitCount(seed) ^ state;
      p = state + ((state >> (state & 0x1f)) - (state ^ y));
    }
    // Precedence puts the rotated mix in the high 32 bits and k1 in the low 32 bits. The
    // 0xffffffffL mask stops a negative k1 from sign-extending over the high word, so k1 = -1
    // gives low word 0xffffffff and leaves the high word as computed.
    return (long) (Integer.rotateLeft(k1, 17) - y ^ p) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces. Each character is
   * appended to the open piece, and the piece closes when bit 0 of a derived value is 0. For "abc"
   * the characters are taken as c, b, a, so the pieces joined give "cba". No piece is empty, and
   * null or empty input gives an empty list.
   */
  public List<String> splitByParity(String s) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537965852;
    int y = pc ^ 0x2010b51c;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = t.charAt(len - 1 - i);
      int mix1 = p ^ (p * c ^ p * p);
      int mix2 = (Integer.reverse((y + p) * 15) ^ mix1) - (k1 + mix1);
      // Both differences cancel, so y is 0 here; only the if branch gives it a new value before
      // the loop.
      y = mix2 - mix2 + (mix1 - mix1);
      if (seed + k1 < mix1) {
        y = (y + mix1) * 201 ^ k1 * c;
        p = (mix1 ^ Integer.reverseBytes(k1)) + k1 * y;
      } else {
        p = (mix1 | k1) ^ k1 & 0x320;
      }
      k1 += (Integer.lowestOneBit(k1) ^ p) - Integer.rotateLeft(k1, seed & 0x1f);
      for (int r = 2; r > 0; --r) {
        if (((seed | y) ^ y & 0x386) < p) {
          k1 -= p * p - (y + p) * 907;
        } else {
          y -= y + y;
        }
      }
      cur.append(c);
      if (((Integer.rotateLeft(k1, 29) + y ^ p) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing open piece is kept, so every kept character ends up in some piece.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Returns the index of the last element whose running digest equals target, or -1 if none does.
   * A match does not stop the loop, so a later match replaces an earlier one. target is also mixed
   * into the starting registers through seed ^ target, besides being the value compared against.
   */
  public int lastIndexOfMatch(int[] arr, int target) {
    int v = seed ^ target;
    int rb = Integer.reverseBytes(v);
    int k1 = 537966179;
    int y = rb ^ 0x2010b663;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int foundIdx = -1;
    for (int i = 0; i < N; i++) {
      int val = arr[i];
      int sum = y + (Integer.highestOneBit(seed) ^ y ^ (v ^ k1));
      v ^= Integer.reverseBytes(sum);
      y = sum ^ v * sum;
      int shift = y & 0x1f;
      // Shifting left by shift clears low bits, so the result is nonzero only when shift is 0
      // (giving y & 3) or 1 (giving 0 or 2). For any shift of 2 or more opCode is 0, and a value
      // of 3 falls to default together with 2.
      int opCode = y << shift & 3;
      switch (opCode) {
        case 0:
          k1 -= (seed | y) ^ y & 0x2d3;
          break;
        case 1:
          y ^= (v ^ v) - Integer.rotateLeft(y, shift);
          break;
        default:
          v += (seed + y) * 139 ^ (v + v) * 37;
          break;
      }
      // Compares twice v with the element; only the if branch adds the element into v.
      if (v + v != val) {
        v += (val + k1) * 17;
        y ^= seed ^ k1;
      } else {
        k1 >>>= v & 0x1f;
      }
      if ((Integer.rotateLeft(k1, 27) - y ^ v) == target) foundIdx = i;
    }
    return foundIdx;
  }

  /**
   * Sorts up to 32 ints into buckets 0 to 15 keyed by a running digest. The LinkedHashMap keeps
   * buckets in the order each was first hit, and each list keeps input order. Stored values are
   * raw ^ y, not the raw ints, and an element's bucket depends on the elements before it, not only
   * on its own value. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] ints) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966406;
    int y = pc ^ 0x2010b746;
    int LEN = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < LEN; i++) {
      int raw = ints[i];
      int mix1 = y - (p - p);
      p -= k1 * k1;
      int mix2 = k1 + raw - (mix1 + seed);
      for (int r = 4; r > 0; --r) {
        if (p >>> (seed & 0x1f) < k1) {
          p ^= ((mix2 | raw) ^ mix2 & 0x167) + k1 * k1;
        } else {
          k1 ^= mix2 - r;
        }
      }
      y = Integer.rotateLeft(k1, seed & 0x1f) ^ mix2 * k1;
      k1 += p + k1;
      // The sign bit is cleared before % 16 so the key is 0 to 15 rather than negative.
      int bucket = ((Integer.rotateLeft(k1, 26) ^ p ^ y) & 0x7fffffff) % 16;
      // Lists are created on first use, so only buckets that received an element appear as keys.
      List<Integer> l = map.get(bucket);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bucket, l);
      }
      l.add(raw ^ y);
    }
    return map;
  }

  /**
   * Folds up to 32 longs, last to first, into one long, starting from the bit-reversed seed. The
   * final pack puts the mixed word in the high 32 bits and k1 in the low 32 bits.
   */
  public long mixLongs(long[] ls) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537966471;
    int y = rev ^ 0x2010b787;
    int total = (ls == null) ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < total; i++) {
      long v = ls[total - 1 - i];
      int h32 = (int) (v ^ v >>> 32);
      // state depends only on the previous k1 and y; the element enters through h32 when mixed is
      // formed.
      int state = k1 - (k1 ^ y);
      int mixed = state + (state * p - (state - h32));
      y = (y ^ mixed << (mixed & 0x1f)) + (p - (Integer.highestOneBit(mixed) ^ mixed) ^ mixed);
      p = (mixed | h32) ^ mixed & 0x12c;
      for (int r = 0; r < 2; r++) {
        int shift = p & 0x1f;
        p ^= (mixed << shift) + Integer.rotateLeft(p, shift);
      }
      // k1 is rebuilt from p alone; the previous k1 reaches this step only through state and
      // mixed.
      k1 = Integer.rotateRight(p, p & 0x1f);
    }
    return (long) (Integer.rotateLeft(k1, 13) + y ^ p) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Works in two phases: each of up to 32 inputs first becomes a chained digest, then the digests
   * are insertion-sorted. The result is therefore the sorted digests, not the sorted inputs, and
   * descending flips the comparison.
   */
  public int[] sortIntsInsertion(int[] ints, boolean descending) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537966431;
    int y = rev ^ 0x2010b75f;
    int N = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] vals = new int[N];
    for (int i = 0; i < N; i++) {
      int x = ints[i];
      int thresh = p ^ k1 * k1;
      for (int r = 0; r < 3; r++) {
        y ^= Integer.rotateLeft(y, k1 & 0x1f) != 22
            ? k1 ^ thresh
            : (Integer.reverseBytes(k1) ^ k1) - (thresh ^ y);
      }
      int mixed = thresh - (k1 + x - (Integer.lowestOneBit(k1) ^ k1));
      // y | y is y.
      int folded = y | y;
      p = mixed - (y & 0x31 ^ folded);
      // The left shift can drop bits or flip the sign, so this is not the same as comparing p with
      // x. For example, p = 1 and x = 31 give 1 << 31 = Integer.MIN_VALUE, which is not greater
      // than 31.
      if (p << (x & 0x1f) > x) {
        k1 = (x ^ p) + (k1 - (folded ^ y & 0xad ^ seed + y) + p);
      } else {
        k1 ^= y - x;
      }
      vals[i] = Integer.rotateLeft(k1, 18) + y ^ p;
    }
    // Insertion sort: each value moves left past larger values, or smaller ones when descending,
    // and strict comparisons stop at equal values. Ascending [3, 1, 2]: i = 1 shifts 3 right to
    // give [1, 3, 2], and i = 2 shifts 3 again to give [1, 2, 3].
    for (int i = 1; i < vals.length; i++) {
      int temp = vals[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (vals[j] < temp) : (vals[j] > temp))) {
        vals[j + 1] = vals[j];
        j--;
      }
      vals[j + 1] = temp;
    }
    return vals;
  }

  /**
   * Runs the value through a new HashMixer16 and then mixes that result with seed. The switch
   * picks one of four formulas for tempVal from the low two bits of acc * p.
   */
  public int mixValueWithHelper(int value) {
    HashMixer16 hx = new HashMixer16();
    int mid = hx.scramble(value);
    int v = seed ^ mid;
    int y = Integer.reverseBytes(v) ^ 0x2010b5b5;
    int acc = v + (537966005 + mid ^ (y + 537966005) * 757);
    int k1 = ((0x2010b5b5 | y) ^ 0x191) + Integer.rotateLeft(acc, y & 0x1f);
    int p = seed;
    int tempVal;
    // acc * p & 3 is 0 to 3, so exactly one of the four cases runs.
    switch (acc * p & 3) {
      case 0:
        // Reduces to p - p * acc modulo 2^32.
        tempVal = 537966005 - (537966005 - p + p * acc);
        break;
      case 1:
        tempVal = 537966005 - (k1 >>> (mid & 0x1f) ^ 537966005 - p);
        break;
      case 2:
        // k1 - k1 is 0, so tempVal is the literal in this case.
        tempVal = 537966005 + (k1 - k1);
        break;
      default:
        tempVal = 537966005 - mid * 537966005;
        break;
    }
    int partial = k1 - (Integer.bitCount(k1) ^ k1);
    int final1 = acc - (tempVal - acc + (seed + tempVal));
    return Integer.rotateLeft(tempVal, 7) ^ final1 ^ partial;
  }

  /**
   * Copies each entry into a new map under the key prefix + original key + a hex digest. Values
   * are stored as String.valueOf(value), so a null value becomes "null", and a null key is used as
   * "null" too. The digest chains over entries in the input map's iteration order, which the
   * LinkedHashMap keeps. If two new keys coincide, the later entry overwrites the earlier one. A
   * null map gives an empty map, and a null prefix is replaced by an empty string.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int p = seed;
    int k1 = Integer.reverse(p) ^ 0x2010b6f2;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String rawKey = String.valueOf(e.getKey());
      int rawHash = rawKey.hashCode();
      // k1 ^ k1 is 0, so base is k1.
      int base = k1 + (k1 ^ k1);
      int step = p + Integer.rotateRight(537966322, 18);
      k1 = base + (base ^ step);
      p = step - (step - seed ^ (step ^ rawHash));
      // 537966322 is 2 mod 4, so the selector is 0 when p is even and 2 when p is odd; case 0 or
      // case 2 runs.
      switch (p * 537966322 & 3) {
        case 0:
          k1 = Integer.rotateRight(k1, 18) - Integer.rotateLeft(p, rawHash & 0x1f);
          break;
        case 1:
          k1 ^= (0x2010b6f2 | p) ^ 0x92;
          break;
        case 2:
          // The k1 terms cancel, leaving p ^ Integer.reverse(p).
          k1 = k1 ^ p ^ (Integer.reverse(p) ^ k1);
          break;
        case 3:
          p += (p >> (rawHash & 0x1f)) + (537966322 - rawHash);
          break;
        default:
          k1 += (p + p) * 161;
          break;
      }
      // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8 digits;
      // -1 gives "ffffffff".
      String dk = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(537966322, 19) - k1 ^ p);
      out.put(dk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, into one long, starting from the bit-reversed seed. Each
   * element enters only as a shift distance for p, taken from the low five bits of its folded
   * halves, so longs whose folded low five bits agree have the same effect at that step.
   */
  public long hashLongs(long[] L) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537965781;
    int y = rev ^ 0x2010b4d5;
    int total = (L == null) ? 0 : Math.min(L.length, 32);
    int i = 0;
    for (; i < total; i++) {
      long v = L[total - 1 - i];
      int state = y ^ (p << ((int) (v ^ v >>> 32) & 0x1f) ^ (p ^ k1));
      int sq = state - state * state;
      int mixed = k1 ^ ((k1 + k1) * 911 ^ (sq ^ k1));
      k1 = (Integer.rotateLeft(mixed, mixed & 0x1f) ^ sq + mixed) + mixed;
      // r counts 2 then 1 and is not read, so the body runs twice, feeding the new k1 into sq and
      // then sq into p.
      for (int r = 2; r > 0; --r) {
        sq ^= Integer.rotateLeft(k1, p & 0x1f) ^ (seed + sq) * 639;
        p ^= k1 * sq;
      }
      y = sq - (p - sq);
    }
    return (long) (Integer.rotateLeft(k1, 18) - y ^ p) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Produces one printable character per kept input character, at most 64. Each output character
   * is taken from the register state after that step.
   */
  public String scrambleString(String s) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966290;
    int y = pc ^ 0x2010b6d2;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      t.charAt(i);
      // seed & 0x1f is fixed per call, so p is shifted by the same distance on every character.
      k1 += p >> (seed & 0x1f);
      // p ^ (highestOneBit(p) ^ p) is highestOneBit(p), so p keeps only its top set bit. A p of 0
      // stays 0, and a negative p becomes Integer.MIN_VALUE.
      p ^= Integer.highestOneBit(p) ^ p;
      for (int r = 2; r > 0; --r) {
        if ((Integer.highestOneBit(k1) ^ y) >= 14) {
          p = p + y ^ ((p | k1) ^ p & 0x222);
        } else {
          p -= (k1 | k1) ^ k1 & 0x333;
        }
      }
      y -= p ^ k1;
      // & 0x3f gives 0 to 63, and + 32 maps that to code points 32 to 95, from space to
      // underscore.
      sb.append((char) (((Integer.rotateLeft(k1, 6) - y ^ p) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index whose chained digest equals target, or -1; scanning continues after a
   * match. The registers start from the bit count of seed ^ target.
   */
  public int findMatchIndex(int[] arr, int target) {
    int v = seed ^ target;
    int pc = Integer.bitCount(v);
    int k1 = 537965700;
    int y = pc ^ 0x2010b484;
    int LU = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < LU; i++) {
      int test = arr[i];
      int mix1 = y ^ v + y;
      int rot = v ^ Integer.rotateLeft(v, mix1 & 0x1f);
      int mix2 = mix1 + (k1 - k1);
      v = rot ^ (Integer.rotateRight(mix2, seed & 0x1f) ^ (mix2 ^ k1));
      y = mix2 - (mix2 + k1);
      // The selector mixes the bit-reversed seed with k1, so the chosen case changes as k1
      // evolves.
      switch ((Integer.reverse(seed) ^ k1) & 3) {
        case 0:
          y = (k1 | k1) ^ k1 & 0x33f;
          break;
        case 1:
          // The old k1 cancels, leaving k1 = v - (seed ^ v).
          k1 -= k1 - v + (seed ^ v);
          break;
        case 2:
          // The second statement subtracts y - y, which is 0, so k1 stays (seed + y) * 185.
          k1 = (seed + y) * 185;
          k1 -= y - y;
          break;
        case 3:
          v -= ((k1 | v) ^ k1 & 0x123) - (v - test);
          break;
        default:
          k1 -= Integer.rotateLeft(k1, v & 0x1f);
          break;
      }
      // Integer.reverseBytes(0) is 0, so this compares y with k1 as signed ints.
      if ((Integer.reverseBytes(0) ^ y) < k1) {
        y ^= y + k1 + (Integer.lowestOneBit(seed) ^ v);
      } else {
        v ^= (seed + v) * 895;
      }
      if ((Integer.rotateLeft(k1, 9) + y ^ v) == target) res = i;
    }
    return res;
  }

  /**
   * Folds up to 32 longs, last to first, into one long; each long enters through its folded halves
   * when p is updated.
   */
  public long accumulateLongs(long[] longs) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966066;
    int y = pc ^ 0x2010b5f2;
    int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = longs[limit - 1 - i];
      int next = k1 ^ (y >>> (p & 0x1f)) - (y + y) * 439;
      k1 = next + (seed ^ y);
      p = p - (y ^ next) - ((y | k1) ^ y & 0x397) ^ k1 - (int) (v ^ v >>> 32) + (y - y);
      for (int r = 0; r < 3; r++) {
        int val = p + k1;
        // 331 is odd, so multiplying by it is a bijection on ints and exactly one value of val
        // wraps to 10. Every other val takes p -= val.
        if (val * 331 != 10) {
          p -= val;
        } else {
          y += (p + p) * 959 - ((p | k1) ^ p & 0x387);
        }
      }
    }
    return (long) (Integer.rotateLeft(k1, 26) + y ^ p) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Mixes one int with seed into another int through fixed steps, with no loop over input.
   */
  public int mixSingle(int single) {
    int tmp = single ^ seed;
    int t1 = Integer.reverseBytes(tmp);
    int k1 = 537965968;
    int acc = t1 ^ 0x2010b590;
    int mix = ((acc | 0x2010b590) ^ acc & 0x33a) - tmp * 537965968;
    int scaled = acc + seed * acc;
    int rot = Integer.rotateLeft(537965968, mix & 0x1f) ^ scaled;
    // rot appears twice and cancels, so folded equals Integer.lowestOneBit(537965968) and depends
    // on neither single nor seed. The switch selector below is fixed for the same reason.
    int folded = rot ^ (Integer.lowestOneBit(537965968) ^ rot);
    for (int r = 0; r < 2; r++) {
      mix ^= folded * mix - (folded + 537965968) * 641;
    }
    switch (537965968 - folded & 3) {
      case 0:
        mix -= (mix >>> (mix & 0x1f)) - (mix - folded);
        break;
      case 1:
        mix ^= Integer.lowestOneBit(seed);
        break;
      case 2:
        k1 = 537965968 + (folded - folded);
        break;
      default:
        mix ^= folded * mix;
        break;
    }
    // Precedence gives mix ^ (rotateLeft(k1, 26) - folded).
    return mix ^ Integer.rotateLeft(k1, 26) - folded;
  }

  /**
   * Mixes one int with seed through four rounds on k1 and a final rotate.
   */
  public int rotateMix(int xIn) {
    int tmp = seed ^ xIn;
    int t1 = Integer.reverse(tmp);
    int k1 = 537966034;
    int y1 = t1 ^ 0x2010b5d2;
    for (int r = 4; r > 0; --r) {
      // r runs from 4 down to 1, so rotateRight(y1, r) uses distances 4, 3, 2 and 1.
      k1 = k1 - (tmp + y1) ^ Integer.rotateRight(y1, r & 0x1f) + (tmp - y1);
    }
    int code = tmp - (y1 >>> (tmp & 0x1f) ^ (tmp + xIn) * 41);
    int sum = k1 ^ seed * y1;
    // The y1 and sum terms each appear twice and cancel, so folded equals xIn.
    int folded = xIn ^ y1 ^ (y1 ^ sum) ^ sum;
    return Integer.rotateLeft(folded - ((Integer.lowestOneBit(folded) ^ code) - ((seed | y1) ^ y1 & 0xe3)), 13) - y1 ^ code;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes, salted by salt ^ seed; null gives an
   * empty array. prev carries the rotation from the previous byte, and y absorbs each byte, so
   * each output is tied to the bytes before it.
   */
  public byte[] transformBytes(byte[] arr, int salt) {
    int v = salt ^ seed;
    int rb = Integer.reverseBytes(v);
    int prev = 537965750;
    int y = rb ^ 0x2010b4b6;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[L];
    for (int i = 0; i < L; i++) {
      byte b = arr[i];
      int rot = Integer.rotateLeft(y, y & 0x1f);
      int shift = rot & 0x1f;
      // Additive operators bind tighter than shifts, and shifts tighter than xor, so this is
      // ((prev + v) >> shift) ^ (y * y).
      v = prev + v >> shift ^ y * y;
      // Selector values 2 and 3 fall to default and change nothing.
      switch (v * y & 3) {
        case 0:
          rot += y ^ seed;
          break;
        case 1:
          Integer.rotateRight(rot, shift);
          break;
        default:
          break;
      }
      y = (Integer.bitCount(seed) ^ v) - (rot - b);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(rot, 11) ^ v ^ y);
      prev = rot;
    }
    return out;
  }

  /**
   * Digests the first 64 characters, front to back, into one int, starting from pp ^ seed. An
   * empty or null string returns a value from the starting registers alone.
   */
  public int mixStringChars(String s, int pp) {
    int val = pp ^ seed;
    int rb = Integer.reverseBytes(val);
    int x1 = 537966187;
    int acc = rb ^ 0x2010b66b;
    String t = (s == null) ? "" : s;
    int N = Math.min(t.length(), 64);
    for (int i = 0; i < N; i++) {
      char c = t.charAt(i);
      int diff = (acc ^ c) - (val + acc);
      int step = acc - (((x1 | c) ^ x1 & 0x21a) - (diff + diff));
      // step - step cancels, leaving diff + diff * diff.
      val = diff - (step - step - diff * diff);
      for (int r = 0; r < 2; r++) {
        x1 ^= (seed | val) ^ val & 0x138 ^ step + seed;
      }
      acc = (step ^ x1 + x1 - (val >> (seed & 0x1f))) - (x1 ^ val ^ (val + x1) * 567);
    }
    int rot1 = Integer.rotateLeft(x1, 11);
    return rot1 ^ val ^ acc;
  }

  /**
   * Digests the first 64 characters, from last to first, into one int, starting from the
   * bit-reversed cpp ^ seed.
   */
  public int hashStringReversed(String s, int cpp) {
    int val = cpp ^ seed;
    int t1 = Integer.reverse(val);
    int x1 = 537965831;
    int acc = t1 ^ 0x2010b507;
    String t = (s == null) ? "" : s;
    int N = Math.min(t.length(), 64);
    for (int i = 0; i < N; i++) {
      char c = t.charAt(N - 1 - i);
      int step = x1 + ((acc << (seed & 0x1f)) - (acc ^ c));
      int diff = acc - (val - acc);
      // A non-positive val is xored with a square-based term. A positive val loses val >>> s,
      // which keeps it non-negative: val = 100 with s = 2 becomes 75, and s = 0 drives it to 0.
      if (val <= 0) {
        val ^= (diff + val) * 65 ^ diff * diff;
      } else {
        val -= val >>> (step & 0x1f);
      }
      acc = Integer.rotateLeft(step, val & 0x1f) - c * step;
      x1 = step + ((val | step) ^ val & 0x166);
    }
    return Integer.rotateLeft(x1, 29) + acc ^ val;
  }

  /**
   * Returns each of up to 32 doubles multiplied by a factor of 1 to 128 and divided by |y| + 1.
   * Both are positive and the divisor is at least 1, so signs, zeros, NaN and infinities pass
   * through and nothing is divided by zero. Only the low 32 bits of each value's bit pattern feed
   * the registers.
   */
  public double[] scaleDoubles(double[] vals) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537965913;
    int y = pc ^ 0x2010b559;
    int len = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // A new four-slot array is built for each element, and its slots are xored with p into k1 in
      // order.
      int[] tmp = new int[4];
      // Casting the long to int keeps only the low 32 bits, so doubles that differ only in their
      // upper bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      tmp[0] = (y | y) ^ y & 0x212;
      tmp[1] = Integer.rotateRight(p, bits & 0x1f);
      tmp[2] = k1 - seed;
      tmp[3] = p >>> (seed & 0x1f);
      for (int tt = 0; tt < 4; ++tt) {
        k1 += tmp[tt] ^ p;
      }
      int mixed = k1 ^ k1 >> (p & 0x1f);
      y += (y + mixed) * 947;
      int base = p + (p - seed);
      k1 = mixed ^ base + base;
      p = base ^ ((y | y) ^ y & 0x253);
      for (int r = 4; r > 0; --r) {
        if (((y | p) ^ y & 0x150) == k1) {
          k1 += p + y - (p ^ bits);
        } else {
          p ^= k1 >> (seed & 0x1f) ^ k1 + y;
        }
      }
      // Worked example: vals[i] = 2.0 with a masked mix of 0 and y = 3 gives 2.0 * 1.0 / 4.0 =
      // 0.5.
      out[i] = vals[i] * (((Integer.rotateLeft(k1, 11) + y ^ p) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Buckets up to 32 ints, read last to first, into keys 0 to 4 of a TreeMap. Keys therefore
   * iterate in ascending order, and each list holds later array elements first. Stored values are
   * v ^ y.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537965972;
    int y = pc ^ 0x2010b594;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < L; i++) {
      int v = arr[L - 1 - i];
      k1 = (k1 + seed) * 85 + (p >>> (seed & 0x1f)) - ((p | y) ^ p & 0x317);
      int shiftVal = v & 0x1f;
      // Precedence makes this (p - p) ^ (y >> shiftVal), so p becomes y arithmetically shifted by
      // the element's low five bits.
      p = p - p ^ y >> shiftVal;
      switch (y + p & 3) {
        case 0:
          k1 ^= (y + y) * 395 - y * p;
          break;
        case 1:
          p ^= k1 * y;
          break;
        case 2:
          p ^= (p + v) * 173 - ((p | v) ^ p & 0x3df);
          break;
        default:
          y ^= Integer.rotateLeft(k1, shiftVal) + y * v;
          break;
      }
      for (int r = 2; r > 0; --r) {
        if (k1 - p < r) {
          p += y + v ^ y * p;
        } else {
          // k1 ^ k1 is 0, so this branch leaves p unchanged.
          p -= k1 ^ k1;
        }
      }
      // Clearing the sign bit keeps the remainder in 0 to 4.
      int bucket = ((Integer.rotateLeft(k1, 4) ^ p ^ y) & 0x7fffffff) % 5;
      List<Integer> l = map.get(bucket);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bucket, l);
      }
      l.add(v ^ y);
    }
    return map;
  }

  /**
   * Derives a chained digest for each of up to 32 inputs and then selection-sorts the digests,
   * descending when d is true.
   */
  public int[] sortIntsSelection(int[] arr, boolean d) {
    int p = seed;
    int rb = Integer.reverseBytes(p);
    int k1 = 537966237;
    int y = rb ^ 0x2010b69d;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[N];
    for (int i = 0; i < N; i++) {
      int pick = arr[i];
      int mixed = p - (seed ^ p ^ Integer.rotateLeft(p, y & 0x1f)) ^ (y + k1) * 743;
      y -= mixed + mixed + (Integer.reverse(pick) ^ k1);
      // r-- > 0 runs the body with r = 1 and then r = 0.
      for (int r = 2; r-- > 0;) {
        int xx = mixed - r;
        if (xx > k1) {
          y -= k1 - k1 + (y << (seed & 0x1f));
        } else {
          k1 ^= xx;
        }
      }
      p = mixed ^ (mixed << (mixed & 0x1f)) - (mixed << (pick & 0x1f));
      res[i] = Integer.rotateLeft(k1, 21) ^ p ^ y;
    }
    // Selection sort: each pass finds the smallest value from start onward, or the largest when d
    // is true, and swaps it into start. When best is start, the swap leaves the array as it was.
    // Ascending [3, 1, 2]: pass 0 swaps 3 and 1 to give [1, 3, 2], and pass 1 swaps 3 and 2 to
    // give [1, 2, 3].
    int start = 0;
    while (start < N) {
      int end = start + 1;
      int best = start;
      while (end < N) {
        if (d ? res[end] > res[best] : res[end] < res[best]) {
          best = end;
        }
        end++;
      }
      int temp = res[start];
      res[start] = res[best];
      res[best] = temp;
      start++;
    }
    return res;
  }

  /**
   * Maps up to 32 bytes to output bytes salted by salt ^ seed. The byte feeds both the shift in z
   * and the switch selector, so it steers which formula builds w.
   */
  public byte[] mixBytesSeeded(byte[] vals, int salt) {
    int v = salt ^ seed;
    int pc = Integer.bitCount(v);
    int k1 = 537966362;
    int y = pc ^ 0x2010b71a;
    int N = (vals == null) ? 0 : Math.min(vals.length, 32);
    byte[] out = new byte[N];
    for (int i = 0; i < N; i++) {
      byte b = vals[i];
      // Negative bytes sign-extend, but & 0x1f still yields a shift distance of 0 to 31.
      int z = (v << (v & 0x1f)) + (y + seed) * 103 + (k1 << (b & 0x1f));
      int w;
      switch ((k1 ^ b) & 3) {
        case 0:
          w = v - k1 * k1;
          break;
        case 1:
          w = v - (z >>> (z & 0x1f));
          break;
        case 2:
          w = v ^ v + seed;
          break;
        default:
          w = (b + k1) * 405;
          break;
      }
      y = z + (z << (seed & 0x1f));
      // Runs with r = 1 and then r = 0; k1 is reassigned in each round, so the value from r = 0 is
      // the one kept.
      for (int r = 2; r-- > 0;) {
        y ^= Integer.reverseBytes(y) ^ w;
        k1 = ((y | r) ^ y & 0x220) - (w + r);
      }
      v = Integer.reverseBytes(w) ^ w;
      out[i] = (byte) (Integer.rotateLeft(k1, 10) + y ^ v);
    }
    return out;
  }

  /**
   * Mixes one int with seed into another through fixed rounds.
   */
  public int mixIntPair(int pv) {
    int val = pv ^ seed;
    int y = Integer.reverse(val) ^ 0x2010b58b;
    int z = 537965963 + y ^ seed * y;
    // val and y do not change inside this loop, so three xors of the same value equal one.
    for (int i = 0; i < 3; i++) {
      z ^= val + y;
    }
    int w = val - ((Integer.bitCount(z) ^ z) + (z + y));
    for (int r = 2; r-- > 0;) {
      // r runs 1 then 0, and it enters only the else branch.
      if (y * w <= z) {
        z = (z & 0x7b ^ (z | z)) + ((w | w) ^ w & 0x16c);
      } else {
        w -= (seed + y) * 575 - (Integer.bitCount(r) ^ y);
      }
    }
    int u = y ^ ((z | w) ^ z & 0x366) + (Integer.highestOneBit(z) ^ z);
    int q = ((u | z) ^ u & 0x1e3) - (Integer.bitCount(w) ^ u);
    return Integer.rotateLeft(z, 13) + u ^ q;
  }

  /**
   * Mixes one int with seed into another int through fixed rounds.
   */
  public int scrambleValue(int q) {
    int v = seed ^ q;
    int t2 = Integer.reverse(v) ^ 0x2010b761;
    int p = seed;
    int y = t2 - (v + p);
    int z = v ^ ((y | y) ^ y & 0x6a) - (537966433 + q);
    int w = 537966433 + (537966433 * p - p * y);
    Integer.lowestOneBit(q);
    Integer.rotateLeft(w, z & 0x1f);
    for (int i = 0; i < 2; i++) {
      z -= (y + z) * 617;
    }
    int u = Integer.rotateRight(z, q & 0x1f) ^ ((w | q) ^ w & 0x384);
    for (int k = 2; k-- > 0;) {
      // k is 1 and then 0, so the test is y + seed >= 1 and then >= 0, with the sum wrapping on
      // overflow.
      if (y + seed >= k) {
        y = (w | seed) ^ w & 0x1d2 ^ ((w | w) ^ w & 0xc0);
      } else {
        w = w + y + ((u | y) ^ u & 0xf6);
      }
    }
    // Additive operators bind tighter than xor, so this is u ^ (y - seed) ^ (rotateLeft(w, 11) +
    // y).
    return u ^ y - seed ^ Integer.rotateLeft(w, 11) + y;
  }

  /**
   * Returns the last index whose chained digest equals val, or -1; later matches replace earlier
   * ones.
   */
  public int indexOfHashMatch(int[] ints, int val) {
    int v = seed ^ val;
    int rb = Integer.reverseBytes(v);
    int k1 = 537966658;
    int y = rb ^ 0x2010b842;
    int U = (ints == null) ? 0 : Math.min(ints.length, 32);
    int matchIdx = -1;
    for (int i = 0; i < U; i++) {
      int[] parts = new int[4];
      int cand = ints[i];
      k1 += (k1 ^ v) - (k1 + k1);
      int z = y - (k1 ^ y);
      parts[0] = k1 - cand;
      parts[1] = Integer.reverse(v) ^ z;
      parts[2] = Integer.rotateLeft(v, v & 0x1f);
      parts[3] = v * k1;
      for (int j = 0; j < 4; j++) {
        // The right side does not read k1, so the value left after the loop comes from parts[3],
        // which itself used the k1 set at the start of this element.
        k1 = (v | v) ^ v & 0x2e6 ^ (parts[j] + z) * 427;
      }
      v += Integer.rotateLeft(k1, cand & 0x1f) - (z - seed);
      y = Integer.rotateLeft(z, k1 & 0x1f);
      if ((Integer.rotateLeft(k1, 12) - y ^ v) == val) {
        matchIdx = i;
      }
    }
    return matchIdx;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long. Rows go top to bottom and each row
   * right to left; null rows are skipped, and rows may differ in length.
   */
  public long foldMatrix(int[][] grid) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966231;
    int y = pc ^ 0x2010b697;
    int outerLen = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < outerLen; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int colLen = Math.min(row.length, 16);
      for (int j = 0; j < colLen; j++) {
        int extra = row[colLen - 1 - j];
        for (int r = 4; r-- > 0;) {
          // r counts from 3 down to 0.
          if (y * y != r) {
            k1 -= (seed + y) * 39;
          } else {
            k1 = (p ^ r) - (k1 >>> (p & 0x1f));
          }
        }
        int sum = p + (p + extra + seed * k1);
        // sum cancels, so p becomes -extra, the negated element.
        p = sum - (sum + extra);
        int rot = Integer.rotateRight(y, extra & 0x1f);
        y = rot & 0xfe ^ (rot | p);
      }
    }
    return (long) (Integer.rotateLeft(k1, 21) - y ^ p) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Digests the first 64 characters, front to back, into one int, starting from qq ^ seed.
   */
  public int digestString(String s, int qq) {
    int v = qq ^ seed;
    int pc = Integer.bitCount(v);
    int k1 = 537966654;
    int y = pc ^ 0x2010b83e;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = t.charAt(i);
      v ^= y ^ c;
      for (int r = 0; r < 3; r++) {
        // Each round sets v to 2 * v + k1; with v = 1 and k1 = 0 the three rounds give 2, 4 and 8.
        v += k1 + v;
      }
      k1 = k1 - (c ^ k1 ^ k1 - seed) ^ (y + v) * 575 + Integer.rotateLeft(y, v & 0x1f);
      for (int r = 0; r < 4; r++) {
        if (seed * y < v) {
          // k1 ^ k1 is 0.
          v = k1 ^ k1;
        } else {
          v += Integer.rotateRight(y, k1 & 0x1f);
        }
      }
    }
    return Integer.rotateLeft(k1, 11) ^ v ^ y;
  }

  /**
   * Returns the last index whose chained digest equals x, or -1.
   */
  public int findLastMatch(int[] arr, int x) {
    int v = seed ^ x;
    int pc = Integer.bitCount(v);
    int k1 = 537966086;
    int y = pc ^ 0x2010b606;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < L; i++) {
      int val = arr[i];
      int t = v ^ (k1 + val) * 891 - (k1 - seed);
      int shift = val & 0x1f;
      int u = k1 - (t << shift);
      v = t + (u - val);
      y += (v | y) ^ v & 0x16d;
      // Runs once with r = 0, so u ^= v - u.
      for (int r = 1; r-- > 0;) {
        y = Integer.rotateRight(v, seed & 0x1f);
        u ^= u * r + (v - u);
      }
      k1 = u ^ Integer.highestOneBit(v);
      // The product wraps on overflow, so its sign does not follow the signs of y and k1.
      if (y * k1 > 11) {
        y ^= (v + v) * 697 + (y >>> shift);
      } else {
        v += Integer.reverseBytes(seed) ^ y ^ (y ^ k1);
      }
      if ((Integer.rotateLeft(k1, 8) + y ^ v) == x) found = i;
    }
    return found;
  }

  /**
   * Digests the first 64 characters, from last to first, into one int, starting from the
   * bit-reversed g ^ seed.
   */
  public int digestStringReversed(String s, int g) {
    int v = g ^ seed;
    int rev = Integer.reverse(v);
    int k1 = 537966255;
    int y = rev ^ 0x2010b6af;
    String t = (s == null) ? "" : s;
    int N = Math.min(t.length(), 64);
    for (int i = 0; i < N; i++) {
      char c = t.charAt(N - 1 - i);
      int l;
      if (((v | k1) ^ v & 0x37) != k1) {
        l = Integer.rotateLeft(k1, y & 0x1f);
        k1 += v - l + Integer.rotateRight(v, v & 0x1f);
      } else {
        l = y ^ v - v;
      }
      y = (l ^ l - k1) - c * v;
      int z = k1 + k1 * c ^ v;
      int fold = Integer.highestOneBit(z) ^ y;
      k1 = (z ^ Integer.lowestOneBit(y)) + fold;
    }
    return Integer.rotateLeft(k1, 13) ^ v ^ y;
  }

  /**
   * Folds up to 32 longs, last to first, into one long, starting from the byte-reversed seed.
   */
  public long foldLongsChained(long[] dLongs) {
    int p = seed;
    int rb = Integer.reverseBytes(p);
    int k1 = 537966179;
    int y = rb ^ 0x2010b663;
    int T = (dLongs == null) ? 0 : Math.min(dLongs.length, 32);
    for (int i = 0; i < T; i++) {
      long lv = dLongs[T - 1 - i];
      int z = (int) (lv ^ lv >>> 32);
      int c1 = y << (y & 0x1f) ^ k1;
      int rot = Integer.rotateRight(y, c1 & 0x1f);
      p = y >>> (seed & 0x1f) ^ rot;
      for (int r = 4; r > 0; --r) {
        // c1 - c1 is 0, so this branch runs only when p is 0, and then c1 becomes -p, which is 0.
        if (c1 - c1 == p) {
          c1 -= c1 + p;
        } else {
          y -= (p + p) * 949 ^ y + y;
        }
      }
      int acc = y - (y - z ^ seed + p);
      int mid;
      if ((c1 ^ z) > acc) {
        p -= (p | c1) ^ p & 0x36e;
        mid = p ^ z;
      } else {
        mid = ((p | p) ^ p & 0x73) - (Integer.reverse(z) ^ p);
      }
      int v2 = acc ^ mid;
      y = v2 + (Integer.rotateRight(v2, c1 & 0x1f) + (v2 + v2));
      k1 = y - z + c1;
    }
    return (long) (Integer.rotateLeft(k1, 19) ^ p ^ y) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * Returns the last index whose chained digest equals q, or -1.
   */
  public int lastMatchIndex(int[] arr, int q) {
    int t = Integer.reverseBytes(seed ^ q);
    int k1 = 537965848;
    int y = t ^ 0x2010b518;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;
    for (int i = 0; i < L; i++) {
      int c = arr[i];
      int tmp = Integer.rotateRight(y, k1 & 0x1f);
      for (int r = 1; r-- > 0;) {
        // Runs once with r = 0, so the branch tests y <= 0.
        if (y + r <= r) {
          y += (tmp | k1) ^ tmp & 0xe2;
        } else {
          k1 += Integer.reverse(r) ^ k1 ^ k1 * y;
        }
      }
      // The added term does not read k1, so the two rounds add the same term twice.
      for (int r = 0; r < 2; r++) {
        k1 += Integer.reverseBytes(tmp) ^ y ^ (seed ^ tmp);
      }
      k1 += tmp - tmp + Integer.rotateLeft(k1, c & 0x1f);
      int bb = (Integer.reverseBytes(seed) ^ tmp - (tmp + tmp) * 951) - (k1 >> (y & 0x1f));
      y -= k1 >>> (bb & 0x1f);
      if ((bb ^ Integer.rotateLeft(k1, 6) + y) == q) {
        ret = i;
      }
    }
    return ret;
  }

  /**
   * Splits the first 64 characters, in order, into pieces. Each character joins the open piece,
   * and the piece closes when bits 0 and 2 of a derived value are both 0. Joining the pieces gives
   * back the kept prefix; empty input gives an empty list.
   */
  public List<String> splitOnMask(String s) {
    int p = seed;
    int rb = Integer.reverseBytes(p);
    int k1 = 537965795;
    int y = rb ^ 0x2010b4e3;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = t.charAt(i);
      int diff = y - (p ^ k1);
      k1 ^= p - diff - (p ^ diff);
      if ((k1 ^ diff) > diff) {
        int zeta = (k1 >> (c & 0x1f)) + (k1 + k1) ^ diff;
        diff = (Integer.bitCount(seed) ^ zeta) + zeta;
      } else {
        k1 ^= (seed ^ diff) - (k1 >>> (p & 0x1f));
      }
      y = diff + (k1 - seed - Integer.rotateRight(k1, diff & 0x1f));
      p = seed + y;
      for (int r = 1; r > 0; --r) {
        if (Integer.rotateRight(p, seed & 0x1f) >= p) {
          p -= seed + k1;
        } else {
          y ^= Integer.bitCount(p);
        }
      }
      sb.append(c);
      // & 5 keeps bits 0 and 2: a value of 10 (binary 1010) gives 0 and splits, while 1 does not.
      if (((Integer.rotateLeft(k1, 29) - y ^ p) & 5) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Mixes one int with seed into another int through three rounds and a final branch.
   */
  public int mixIntSimple(int z) {
    int pc = Integer.bitCount(seed ^ z);
    int k1 = 537966054;
    int y = pc ^ 0x2010b5e6;
    int acc = (seed ^ 0x2010b5e6) + (y >>> (z & 0x1f));
    int p = seed;
    for (int i = 0; i < 3; i++) {
      k1 -= (Integer.reverse(z) ^ acc) + (y + p) * 293;
      acc += acc * p + (y - acc);
    }
    int temp1 = (acc << (k1 & 0x1f)) - (y - k1);
    int mixed = y ^ temp1 * p + (p + y) * 413;
    int w = acc - (mixed + mixed);
    // This is a signed comparison, so the branch depends on both the sign and the magnitude of
    // temp1 ^ z.
    if ((temp1 ^ z) >= z) {
      temp1 = Integer.rotateLeft(temp1, w & 0x1f) + (z + w) * 355;
      mixed ^= Integer.reverse(temp1) ^ w;
    } else {
      w = (Integer.reverse(w) ^ w) + (mixed - mixed);
    }
    return Integer.rotateLeft(temp1, 31) + mixed ^ w;
  }

  /**
   * Encodes up to 32 bytes keyed by z ^ seed; the registers chain, so each output is tied to the
   * bytes before it.
   */
  public byte[] encodeBytes(byte[] arr, int z) {
    int v = z ^ seed;
    int rb = Integer.reverseBytes(v);
    int k1 = 537966459;
    int y = rb ^ 0x2010b77b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = arr[i];
      int yact = y + (v + v);
      for (int r = 1; r > 0; --r) {
        v = (k1 + yact) * 913;
        yact += Integer.rotateLeft(v, yact & 0x1f);
      }
      // yact - 2 * yact is -yact.
      int neg = yact - (yact + yact);
      // Subtraction binds tighter than xor, so the last term is neg ^ v ^ 0, which is neg ^ v.
      k1 = k1 + ((v << (k1 & 0x1f)) - yact * yact) + (neg ^ v ^ v - v);
      y = neg ^ v >> (bb & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(k1, 12) + y ^ v);
    }
    return out;
  }

  /**
   * Each output is the input times 1 to 128 over |y| + 1, so zero, sign, NaN and infinity pass
   * through. The four-way switch on y * p picks which register absorbs the step.
   */
  public double[] scaleDoublesSeeded(double[] dd) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537966110;
    int y = pc ^ 0x2010b61e;
    int L1 = (dd == null) ? 0 : Math.min(dd.length, 32);
    double[] oo = new double[L1];
    for (int i = 0; i < L1; i++) {
      int longBits = (int) Double.doubleToLongBits(dd[i]);
      switch (y * p & 3) {
        case 0:
          k1 -= (k1 ^ k1) - (Integer.bitCount(longBits) ^ p);
          break;
        case 1:
          k1 ^= p - seed ^ k1 + seed;
          break;
        case 2:
          y ^= Integer.rotateLeft(y, longBits & 0x1f) - y * k1;
          break;
        default:
          y -= k1 >> (p & 0x1f) ^ y + p;
          break;
      }
      // k1 ^ k1 is 0, so anchor starts as k1.
      int anchor = k1 ^ (k1 ^ k1);
      p ^= (seed | y) ^ y & 0x61 ^ (p ^ p);
      for (int r = 0; r < 3; r++) {
        // The product wraps on overflow, so the test is not simply the sign of y + seed.
        if ((y + seed) * 763 > r) {
          p -= Integer.rotateRight(p, y & 0x1f) ^ ((seed | p) ^ p & 0xa5);
        } else {
          anchor -= Integer.rotateLeft(anchor, seed & 0x1f) + (seed ^ p);
        }
      }
      k1 = anchor + (longBits + p);
      oo[i] = dd[i] * (((Integer.rotateLeft(k1, 20) + y ^ p) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return oo;
  }

  /**
   * Derives a chained digest for each of up to 32 inputs and selection-sorts the digests,
   * descending when r is true.
   */
  public int[] sortIntsSeeded(int[] arr, boolean r) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537965963;
    int y = rev ^ 0x2010b58b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] ooo = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int pick;
      // For a positive seed this holds only when k1 - seed wraps past Integer.MIN_VALUE; for
      // example, k1 = Integer.MIN_VALUE and seed = 1 give Integer.MAX_VALUE. For seed <= 0 it
      // holds unless the difference wraps the other way.
      if (k1 - seed >= k1) {
        pick = (p ^ (Integer.reverseBytes(y) ^ p)) + (Integer.reverse(y) ^ k1);
      } else {
        // Precedence: (p - v) ^ (y << (seed & 0x1f)).
        pick = p - v ^ y << (seed & 0x1f);
      }
      int mixed = pick ^ k1 + pick + (seed + k1) * 557;
      y += Integer.reverseBytes(k1) ^ mixed ^ seed + y;
      int sum = mixed + k1;
      k1 -= Integer.highestOneBit(y) ^ y;
      p = sum - ((y | y) ^ y & 0x37e);
      ooo[i] = Integer.rotateLeft(k1, 10) ^ p ^ y;
    }
    // selection sort ascending or descending
    int a = 0;
    // Selection sort: each pass moves the smallest remaining value, or the largest when r is true,
    // into slot a.
    while (a < ooo.length) {
      int b = a + 1;
      int mi = a;
      while (b < ooo.length) {
        if (r ? ooo[b] > ooo[mi] : ooo[b] < ooo[mi]) {
          mi = b;
        }
        b++;
      }
      int tmp = ooo[a];
      ooo[a] = ooo[mi];
      ooo[mi] = tmp;
      a++;
    }
    return ooo;
  }

  /**
   * Splits the first 64 characters, in order, into pieces that close on an even derived value, and
   * returns them as an array. Joining the pieces gives the kept prefix; null or empty input gives
   * an empty array.
   */
  public String[] splitIntoChunks(String s) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537966267;
    int y = rev ^ 0x2010b6bb;
    String t = (s == null) ? "" : s;
    int U = Math.min(t.length(), 64);
    List<String> chunksList = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < U; i++) {
      char c = t.charAt(i);
      k1 ^= p - seed + ((p | k1) ^ p & 0x20b);
      y -= (y << (p & 0x1f)) + (p + k1) * 135;
      for (int r = 2; r > 0; --r) {
        // The sum wraps, so this holds for 0 <= p <= 2^30 - 1 and for p <= -2^30 - 1. At p = 2^30
        // the sum becomes Integer.MIN_VALUE and the test fails.
        if (p + p >= p) {
          p += seed * y + (k1 ^ k1);
        } else {
          y += (p | p) ^ p & 0x377;
        }
      }
      // p is replaced by k1 arithmetically shifted right by its own low five bits.
      p = k1 >> (k1 & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(k1, 20) + y ^ p) & 1) == 0) {
        String ch = sb.toString();
        chunksList.add(ch);
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunksList.add(sb.toString());
    }
    String[] out = new String[chunksList.size()];
    for (int kk = 0; kk < out.length; kk++) {
      out[kk] = chunksList.get(kk);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) longs, so a negative count gives an empty list. count also enters
   * the starting value v, alongside seed.
   */
  public List<Long> generateLongs(int count) {
    int v = seed ^ count;
    int pc = Integer.bitCount(v);
    int k1 = 537965756;
    int y = pc ^ 0x2010b4bc;
    List<Long> out = new ArrayList<>();
    int ITER = Math.min(64, Math.max(0, count));
    for (int i = 0; i < ITER; i++) {
      // mm counts down from ITER - 1 to 0 and is mixed into v and k1.
      int mm = ITER - 1 - i;
      int z = (v + y) * 755 ^ v << (k1 & 0x1f);
      int low = (Integer.lowestOneBit(z) ^ z) - (z - k1);
      int bz = y - (y ^ k1 ^ y - low);
      for (int r = 0; r < 4; r++) {
        bz += k1 * low;
        k1 = (Integer.highestOneBit(bz) ^ bz) - (low >> (bz & 0x1f));
      }
      v = k1 * mm ^ (low ^ Integer.highestOneBit(bz));
      if (((bz | k1) ^ bz & 0xf8) <= v) {
        y = (bz + v) * 875;
        k1 += y * k1 + Integer.rotateRight(k1, mm & 0x1f);
      } else {
        y = bz - (((mm | k1) ^ k1 & 0x140) + ((v | v) ^ v & 0x55));
      }
      // The high 32 bits come from the rotated k1 mix and the low 32 bits from k1, with the mask
      // preventing sign extension.
      long combined = (long) (Integer.rotateLeft(k1, 27) ^ v ^ y) << 32 ^ k1 & 0xffffffffL;
      out.add(combined);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, r)) longs, with r also xored into the start together with seed.
   */
  public List<Long> generateLongsAlt(int r) {
    int v = seed ^ r;
    int rb = Integer.reverseBytes(v);
    int k1 = 537966077;
    int y = rb ^ 0x2010b5fd;
    List<Long> out = new ArrayList<>();
    int CNT = Math.min(64, Math.max(0, r));
    for (int i = 0; i < CNT; i++) {
      int[] parts = new int[2];
      int val1 = v ^ (y ^ seed ^ k1 * v);
      y = val1 >> (k1 & 0x1f);
      int t1 = val1 + (y + k1 - (val1 + k1) * 987);
      parts[0] = y + y;
      // The step index i enters the mix through parts[1].
      parts[1] = k1 - i;
      for (int j = 0; j < 2; j++) {
        y += (t1 + k1) * 665 + ((parts[j] | k1) ^ k1 & 0x139);
      }
      k1 -= t1 - y;
      v = t1 ^ ((seed | k1) ^ k1 & 0xc9);
      long mix = (long) (Integer.rotateLeft(k1, 30) ^ v ^ y) << 32 ^ k1 & 0xffffffffL;
      out.add(mix);
    }
    return out;
  }

  /**
   * Mixes one int with seed through three rounds.
   */
  public int mixIntFinal(int entropeSrc) {
    int v = seed ^ entropeSrc;
    int y = 0x2010b77c ^ Integer.reverseBytes(v);
    int c = y - (y - v) - (Integer.lowestOneBit(entropeSrc) ^ 0x2010b438);
    for (int i = 3; i > 0; --i) {
      // The sum wraps, so this is true when v is negative or when v exceeds Integer.MAX_VALUE -
      // 537965624.
      if (537965624 + v < 537965624) {
        int rr = Integer.reverseBytes(c) ^ 0x2010b438;
        c = (Integer.highestOneBit(seed) ^ v) + rr;
      } else {
        // Precedence: (537965624 << (v & 0x1f)) ^ (i + 537965623), with i counting from 3 down to
        // 1.
        v = 537965624 << (v & 0x1f) ^ i + 537965623;
      }
    }
    return Integer.rotateLeft(537965624, 21) + c ^ v;
  }

  /**
   * Maps up to 32 ints to chained output ints in input order; null gives an empty array.
   */
  public int[] mixIntsToInts(int[] nn) {
    int p = seed;
    int pc = Integer.bitCount(p);
    int k1 = 537965920;
    int y = pc ^ 0x2010b560;
    int L1 = (nn == null) ? 0 : Math.min(nn.length, 32);
    int[] out = new int[L1];
    for (int i = 0; i < L1; i++) {
      int[] parts = new int[2];
      int inV = nn[i];
      p -= (k1 | inV) ^ k1 & 0x2e7;
      int acc = k1 - (p ^ seed ^ k1 * p);
      k1 = acc - (acc + acc) * 653 - (y + p) * 23;
      parts[0] = p >>> (seed & 0x1f);
      parts[1] = (inV | k1) ^ k1 & 0x3ce;
      for (int r = 0; r < 2; r++) {
        // parts[r] supplies only a rotation distance; apart from that, the xored term depends on p
        // alone.
        y ^= (Integer.bitCount(p) ^ p) - Integer.rotateRight(p, parts[r] & 0x1f);
      }
      out[i] = Integer.rotateLeft(k1, 25) ^ p ^ y;
    }
    return out;
  }

  /**
   * Returns up to 32 longs where outArr[i] is the running total, after element i, of a negated
   * per-element term. outArr[i] - outArr[i - 1] is therefore minus that element's term, and
   * shifter wraps on overflow.
   */
  public long[] cumulativeLongs(int[] aa) {
    int p = seed;
    int th = 0x2010b789 ^ Integer.bitCount(p);
    int idx = 0;
    int xx = (aa == null) ? 0 : Math.min(aa.length, 32);
    long[] outArr = new long[xx];
    long shifter = 0L;
    for (; idx < xx; idx++) {
      int val = aa[idx];
      // The p terms cancel, leaving y1 = Integer.highestOneBit(seed), and z2 is seed with that top
      // bit cleared. For the default seed 845219 these are 524288 and 320931.
      int y1 = p ^ (Integer.highestOneBit(seed) ^ p);
      int z2 = seed ^ y1;
      // Runs once with r = 0.
      for (int r = 1; r-- > 0;) {
        if (Integer.rotateRight(z2, seed & 0x1f) >= z2) {
          y1 += th << (seed & 0x1f);
        } else {
          th -= y1 ^ r ^ Integer.rotateLeft(z2, y1 & 0x1f);
        }
      }
      int w = y1 - th * th;
      p = w - (z2 - val ^ Integer.rotateLeft(w, w & 0x1f));
      int sum = z2 + p;
      // The term subtracted from shifter has sum's unsigned low word as its low half and the mixed
      // word shifted into the high 32 bits.
      shifter -= sum & 0xffffffffL ^ (long) (Integer.rotateLeft(sum, 9) - th ^ p) << 32;
      outArr[idx] = shifter;
    }
    return outArr;
  }

  /**
   * Copies each entry under the key mid + original key + a hex digest, with values turned into
   * strings. The digest chains over entries in input order, which the LinkedHashMap keeps, and
   * colliding new keys keep the later value. A null map gives an empty map, and a null mid is
   * replaced by an empty string.
   */
  public Map<String, String> hashMapKeys(Map<String, String> inp, String mid) {
    int p = seed;
    int rb = Integer.reverseBytes(p);
    int k1 = 537966651;
    int y = rb ^ 0x2010b83b;
    Map<String, String> outM = new LinkedHashMap<>();
    if (inp == null) return outM;
    if (mid == null) mid = "";
    for (Map.Entry<String, String> e : inp.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hh = k.hashCode();
      y += Integer.bitCount(y) ^ k1;
      int shift = y & 0x1f;
      // sel is 0 to 3, taken from k1 rotated right by the low five bits of y.
      int sel = Integer.rotateRight(k1, shift) & 3;
      switch (sel) {
        case 0:
          p += (k1 << (seed & 0x1f)) - ((y | k1) ^ y & 0x2de);
          break;
        case 1:
          y += p * y;
          break;
        case 2:
          p += y >> shift ^ ((p | k1) ^ p & 0x392);
          break;
        case 3:
          k1 = Integer.rotateRight(y, seed & 0x1f) ^ (y + y) * 581;
          break;
        default:
          k1 = k1 & 0x36d ^ (k1 | p) ^ ((p | hh) ^ p & 0x2ae);
          break;
      }
      int temp = k1 - (hh + p ^ (Integer.bitCount(y) ^ k1));
      k1 = temp - (y - temp);
      p = p + ((Integer.reverseBytes(k1) ^ p) + Integer.rotateRight(p, k1 & 0x1f)) ^ (Integer.reverse(y) ^ y);
      // toHexString gives 1 to 8 lowercase hex digits without leading zeros.
      String newKey = mid + k + Integer.toHexString(Integer.rotateLeft(k1, 7) ^ p ^ y);
      outM.put(newKey, String.valueOf(e.getValue()));
    }
    return outM;
  }

  /**
   * Produces one character in the range 32 to 95 for each kept input character, at most 64, from
   * registers started with seed.
   */
  public String scrambleChars(String in) {
    int p = seed;
    int k1 = 0x2010b83d ^ Integer.bitCount(p);
    String s = (in == null) ? "" : in;
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      s.charAt(i);
      int[] parts = new int[4];
      int tt = k1 - (k1 >>> (p & 0x1f));
      parts[0] = p * tt;
      parts[1] = p << (seed & 0x1f);
      parts[2] = seed + tt;
      parts[3] = p >>> (tt & 0x1f);
      for (int j = 0; j < 4; j++) {
        int part = parts[j];
      }
      k1 = tt + ((p << (seed & 0x1f)) - tt * seed);
      // p >> (seed & 0x1f) keeps the sign; the rotate, subtraction and xor are then masked to
      // 0..63 and shifted up to 32..95.
      sb.append((char) (((Integer.rotateLeft(p >> (seed & 0x1f), 28) - k1 ^ p) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Derives a chained digest for each of up to 32 inputs and insertion-sorts the digests,
   * descending when requested.
   */
  public int[] sortIntsDirected(int[] rawIn, boolean descending) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537966316;
    int y = rev ^ 0x2010b6ec;
    int total = (rawIn == null) ? 0 : Math.min(rawIn.length, 32);
    int[] sorted = new int[total];
    for (int i = 0; i < total; i++) {
      int q = rawIn[i];
      p -= Integer.highestOneBit(p) ^ p ^ (k1 + q) * 729;
      int temp = (k1 + p) * 881 - (k1 ^ Integer.lowestOneBit(y));
      y = (y ^ y + y + (temp ^ y)) + (temp << (temp & 0x1f));
      k1 = temp + (y + p) * 837;
      for (int r = 2; r > 0; --r) {
        p -= y * q;
        k1 -= y ^ r ^ (y + y) * 699;
      }
      sorted[i] = Integer.rotateLeft(k1, 3) + y ^ p;
    }
    // simple insertion
    for (int j = 1; j < sorted.length; j++) {
      int key = sorted[j];
      int idx = j - 1;
      // Shifts larger values, or smaller ones when descending, one slot right until the break.
      // Equal values stop the scan, so their order is kept.
      while (idx >= 0) {
        if ((descending ? (sorted[idx] < key) : (sorted[idx] > key))) {
          sorted[idx + 1] = sorted[idx];
          --idx;
        } else break;
      }
      sorted[idx + 1] = key;
    }
    return sorted;
  }

  /**
   * Counts strings under a key made of the trimmed string plus one or two hex digits of a 5-bit
   * digest. The key depends on the position and the earlier elements, not only on the string. Null
   * elements hash as 0 and are keyed from an empty string, and the LinkedHashMap keeps first-seen
   * key order.
   */
  public Map<String, Integer> countHashedStrings(String[] parray) {
    int p = seed;
    int rev = Integer.reverse(p);
    int k1 = 537965995;
    int y = rev ^ 0x2010b5ab;
    int N = (parray == null) ? 0 : Math.min(parray.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < N; i++) {
      String s = parray[i];
      // The untrimmed string's hashCode feeds the mix, while the key below uses the trimmed
      // string.
      int hc = (s == null) ? 0 : s.hashCode();
      p += (p << (p & 0x1f)) - (p + y);
      int w;
      if (Integer.rotateLeft(k1, k1 & 0x1f) < hc) {
        int th = k1 - ((p >>> (y & 0x1f)) - (p - y));
        w = p * hc - (th & 0x51 ^ (hc | th));
      } else {
        w = k1 - ((seed | p) ^ p & 0x348);
      }
      y -= (y << (seed & 0x1f)) - (p - p);
      int mixed = w + (Integer.rotateLeft(y, w & 0x1f) ^ (Integer.highestOneBit(y) ^ y));
      k1 = mixed - (mixed - p ^ (p ^ mixed));
      // 0x1f limits the digest to 0 to 31, so the suffix is 1 or 2 hex digits; "a" with a digest
      // of 26 gives "a1a".
      String sHex = (parray[i] == null ? "" : parray[i].trim())
          + Integer.toHexString(0x1f & (Integer.rotateLeft(k1, 31) + y ^ p));
      // A missing key starts at 1; a present one is incremented and put back.
      Integer val = m.get(sHex);
      if (val == null) {
        val = 1;
      } else {
        val = val + 1;
      }
      m.put(sHex, val);
    }
    return m;
  }

  /**
   * Mixes one int with seed into another through fixed steps.
   */
  public int mixPairAlt(int value) {
    int[] parts = new int[3];
    int v = seed ^ value;
    int pc = Integer.bitCount(v);
    int k1 = 537966425;
    int y = pc ^ 0x2010b759;
    int z = v ^ y * y;
    parts[0] = Integer.rotateRight(y, z & 0x1f);
    parts[1] = (z | y) ^ z & 0xc9;
    parts[2] = Integer.rotateLeft(z, 25);
    // Each part supplies only a rotation distance for k1.
    for (int j = 0; j < 3; j++) {
      k1 ^= Integer.rotateRight(k1, parts[j] & 0x1f);
    }
    int w = (y + z) * 711;
    int u;
    if (z * z >= z) {
      k1 = Integer.rotateLeft(k1 + (w * value - (Integer.reverseBytes(value) ^ k1)), value & 0x1f);
      // z - z is 0.
      u = z - z;
    } else {
      u = k1 * k1;
    }
    return Integer.rotateLeft((k1 - u + z) * 781 - (w - value), 29) + w ^ z;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces that close when the low
   * three bits of a derived value are 0. Joining the pieces gives the kept prefix reversed. The
   * result is an array; null or empty input gives an empty array.
   */
  public String[] chunkString(String rr) {
    int v = seed;
    Integer.reverseBytes(v);
    String st = (rr == null) ? "" : rr;
    int ll = Math.min(st.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int t2 = 537965907;
    for (int i = 0; i < ll; i++) {
      char ch = st.charAt(ll - 1 - i);
      int e1 = (t2 >>> (v & 0x1f)) + v * ch;
      int y = (t2 - e1 ^ e1 + v) + Integer.rotateLeft(v, ch & 0x1f);
      t2 = y - (y * y - (e1 ^ e1));
      for (int r = 2; r > 0; --r) {
        t2 += t2 - t2 - (e1 - t2);
        v -= (Integer.bitCount(t2) ^ v) + ((seed | v) ^ v & 0x315);
      }
      sb.append(ch);
      // & 7 keeps the low three bits, and only a result of 0 closes the piece.
      int final1 = (Integer.rotateLeft(t2, 14) ^ v ^ e1) & 7;
      if (final1 == 0) {
        String one = sb.toString();
        chunks.add(one);
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    String[] arr = new String[chunks.size()];
    for (int idx3 = 0; idx3 < arr.length; idx3++) {
      arr[idx3] = chunks.get(idx3);
    }
    return arr;
  }

  /**
   * Scales up to 32 doubles, each by a factor of 1 to 128 over |y2| + 1.
   */
  public double[] scaleDoublesWithSeed(double[] dd) {
    int T = seed;
    int rev = Integer.reverse(T);
    int k1 = 537966420;
    int y2 = rev ^ 0x2010b754;
    int n = (dd == null) ? 0 : Math.min(dd.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double dval = dd[i];
      int temp1 = (int) Double.doubleToLongBits(dval);
      // T holds seed and is not reassigned, so T ^ seed is 0 and yy equals y2.
      int yy = y2 ^ (T ^ seed);
      // With T ^ seed equal to 0, this branch runs when the low 32 bits of the double's bit
      // pattern, read as a signed int, are negative.
      if ((T ^ seed) > temp1) {
        y2 = yy + (yy >>> (T & 0x1f));
        k1 += k1 >>> (seed & 0x1f);
      } else {
        y2 = (k1 >> (T & 0x1f)) - (Integer.bitCount(yy) ^ k1);
      }
      int myVal = k1 + (temp1 * k1 - Integer.rotateLeft(T, seed & 0x1f));
      for (int r = 3; r > 0; --r) {
        // The rotated value is compared with 5 as a signed int, so negative results take the
        // second form.
        y2 -= Integer.rotateLeft(myVal, myVal & 0x1f) >= 5
            ? ((T | T) ^ T & 0x325) + ((y2 | y2) ^ y2 & 0x2b0)
            : (seed | myVal) ^ myVal & 0x17c;
      }
      k1 = Integer.reverseBytes(y2) ^ T;
      double fact = ((Integer.rotateLeft(k1, 26) - y2 ^ T) & 0x7f) + 1.0;
      double denom = Math.abs((double) y2) + 1.0;
      out[i] = dval * fact / denom;
    }
    return out;
  }
}
