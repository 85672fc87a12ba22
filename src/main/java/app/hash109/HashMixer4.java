/*
 * Each method runs its input (ints, bytes, doubles, strings, string maps, int matrices or long
 * arrays) through wrapping integer arithmetic, rotations and bit masks seeded from the public key
 * field. The result is a reshaped output: sorted or transformed arrays, bucket maps, chunk lists,
 * tally maps or a long digest. No method assigns instance fields, so the methods are independent
 * and can be called in any order. The only state they share is key, which every method reads and
 * any caller may reassign. Inputs are capped at 32 elements, 64 characters or a 16 by 16 matrix,
 * and null arrays, strings or maps are treated as empty. mixWithRemote is the only method that
 * calls another class, hashing12.HashMixer.
 */
package app.hash109;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #key}.
 */
public final class HashMixer4 {

  /**
   * Seed for every routine. It is public and not final, so a caller that reassigns it changes the
   * result of every later call. Several methods read it again partway through a loop rather than
   * once at entry.
   */
  public int key = 269408;
  /**
   * Assigned once by the constructor and final, so it cannot change after the instance is built.
   */
  public final long salt;

  public HashMixer4() {
    this.salt = 270293112L;
  }

  /**
   * Looks at no more than the first 32 elements and visits them from the last kept index down to
   * 0. Each element goes into one of four buckets, keyed 0 to 3. The map is a LinkedHashMap, so
   * buckets appear in the order they first receive an element, and a bucket that gets nothing is
   * absent. A null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] data) {
    int sum1 = this.key;
    int reversed = Integer.reverseBytes(sum1);
    int value1 = 270294101;
    int value2 = reversed ^ 0x101c5c55;
    // Caps the work at 32 elements; longer arrays have their tail ignored.
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < imax; i++) {
      // Index (imax - 1) - i walks backwards; with imax 3 it reads data[2], data[1], data[0].
      int value = data[(imax - 1) - i];
      int t = sum1 + (value2 + sum1 - (Integer.bitCount(value2) ^ value1));
      for (int index = 0; index < 4; index++) {
        if ((Integer.highestOneBit(this.key) ^ t) < index) {
          t += Integer.highestOneBit(value) ^ t;
        } else {
          t -= this.key * value2;
        }
      }
      // Java binds & tighter than ^, so this is (t | value1) ^ (t & 0x3b4), subtracted from
      // value1.
      value1 -= (t | value1) ^ t & 0x3b4;
      sum1 = ((value1 | value2) ^ value1 & 0xc7) + (t ^ Integer.reverseBytes(t));
      if (sum1 * value < 21) {
        int u = value1 + value2;
        sum1 = u - u * 789 ^ sum1 + (sum1 >> (value & 31));
      } else {
        value1 = Integer.rotateRight(sum1, this.key & 31) ^ (value1 + value) * 59 ^ value1;
      }
      // Masking with Integer.MAX_VALUE clears the sign bit, so % 4 always yields 0 to 3. For
      // example, a mixed value of -5 becomes 2147483643, which gives bucket 3. Addition binds
      // tighter than ^, so the rotation plus value2 is formed first.
      int bucket = ((Integer.rotateLeft(value1, 16) + value2 ^ sum1) & Integer.MAX_VALUE) % 4;
      List<Integer> lst = buckets.get(bucket);
      // Creates a bucket's list lazily, the first time an element lands in it.
      if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
      // value2 is never reassigned inside the loop, so each stored number is the input XORed with
      // one per-key constant. XORing a stored number with that constant again gives back the
      // input.
      lst.add(value ^ value2);
    }
    return buckets;
  }

  /**
   * Fills an output of at most 32 ints from mixing state carried from element to element, then
   * sorts that output in place. The sort orders the derived numbers, not the caller's array, which
   * is left untouched. A null array gives an empty result.
   */
  public int[] sortInts(int[] data, boolean descending) {
    int sum1 = this.key;
    int reversed = Integer.reverseBytes(sum1);
    int value1 = 270293336;
    int value2 = reversed ^ 0x101c5958;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int value = data[i];
      int t = (Integer.reverseBytes(this.key) ^ sum1) - (value1 ^ Integer.bitCount(value2));
      int index = 2;
      // A do-while with index starting at 2 runs exactly twice before the decrement reaches 0.
      do {
        if ((Integer.lowestOneBit(this.key) ^ t) < sum1) {
          value2 += this.key + t - (value2 ^ t);
        } else {
          t += value2 << (value2 & 31) ^ this.key * t;
        }
      } while (--index > 0);
      value1 = t ^ Integer.rotateLeft(value2, t & 31);
      value2 -= value1 - this.key - Integer.rotateLeft(value1, value1 & 31);
      sum1 = (value2 | value1) ^ value2 & 0x3a0;
      // Shift and subtraction bind tighter than ^, so this is (rotateLeft(value1, 29) - value2) ^
      // sum1.
      out[i] = Integer.rotateLeft(value1, 29) - value2 ^ sum1;
    }
    // Selection sort: each pass finds the smallest entry in out[i..], or the largest when
    // descending, and swaps it into slot i. The comparison is strict, so among equal values the
    // earliest one wins. For example, [3,1,2] ascending becomes [1,3,2] and then [1,2,3]. The
    // quadratic cost is small because out has at most 32 entries.
    for (int i = 0; i < imax; i++) {
      int best = i; for (int j = i + 1; j < imax; j++) {
        int a = out[j], b = out[best]; if (descending ? (a > b) : (a < b)) best = j; }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes. sum1, value1 and value2 carry
   * across iterations, so each output byte depends on every earlier input byte as well as on noise
   * and key. A null input gives an empty array.
   */
  public byte[] mixBytes(byte[] input, int noise) {
    int sum1 = noise ^ this.key;
    int reversed = Integer.reverseBytes(sum1);
    int value1 = 270293663;
    int value2 = reversed ^ 0x101c5a9f;
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      // A byte is signed, but & 31 keeps only its low five bits, so the shift is always 0 to 31.
      // For example, b = -1 gives 31.
      int shift = b & 31;
      int rot1 = Integer.rotateLeft(sum1, shift);
      int shift2 = value1 & 31;
      sum1 = rot1 - Integer.rotateLeft(sum1, shift2);
      int t = value2 - ((sum1 >>> shift) - ((value2 | b) ^ value2 & 0x1b6));
      value2 = t + ((t << shift2) - (t - this.key));
      // The multiply can wrap past the int range, so the sign of the product does not follow the
      // signs of its operands.
      if ((value1 + sum1) * 789 <= sum1) {
        sum1 = value1 ^ value1 ^ ((b | value2) ^ value2 & 0x38b);
      } else {
        int shift3 = value2 & 31;
        value1 = Integer.rotateLeft(sum1, shift3) - (sum1 << shift3);
      }
      value1 += value2 + sum1;
      // The cast keeps only the low 8 bits of the mixed int. For example, 0x1FF becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(value1, 20) + value2 ^ sum1);
    }
    return out;
  }

  /**
   * Digests up to 16 rows by 16 columns into one long. Each row is read right to left. Null rows
   * are skipped, and rows of different lengths are handled because each row supplies its own
   * column count. A null matrix leaves the starting state untouched and packs that.
   */
  public long checksumMatrix(int[][] m) {
    int sum1 = this.key;
    int value1 = Integer.reverseBytes(sum1);
    int value2 = 270293180;
    int value3 = value1 ^ 0x101c58bc;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      // Skipping null rows instead of failing lets a matrix with missing rows still be digested.
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        int value = m[i][(cc - 1) - j];
        int index = 4;
        int sr;
        // Four rounds; sr keeps the shift from the last round and is reused below in branches 0
        // and 1.
        do {
          sum1 = value2 ^ value3;
          sr = sum1 & 31;
          value2 ^= value2 * sum1 ^ sum1 >>> sr;
        } while (--index > 0);
        int t = value3 - (value2 - this.key - Integer.rotateRight(value3, value & 31));
        int low = Integer.lowestOneBit(this.key) ^ sum1;
        int keyNow = this.key;
        value3 = low ^ t + keyNow ^ t;
        // & 3 yields 0 to 3 even when the product is negative, unlike % 4, which could be
        // negative. That selects one of four distinct updates.
        int branch = value * sum1 & 3;
        if (branch != 0) {
          if (branch != 1) {
            int left;
            int right;
            if (branch != 2) {
              // (value2 | value2) is just value2, so left is value2 ^ (value2 & 0x40).
              left = (value2 | value2) ^ value2 & 0x40;
              right = value3 >>> (keyNow & 31);
            } else {
              left = (value2 | value3) ^ value2 & 0x7c;
              right = sum1 ^ value3;
            }
            sum1 = left ^ right;
          } else {
            value3 ^= value2 >>> sr;
          }
        } else {
          value3 -= Integer.highestOneBit(value3) ^ sum1 ^ Integer.rotateRight(value3, sr);
        }
      }
    }
    // Packs the high half from a mixed int. The cast to long happens before the shift, so the
    // int's bits land in bits 32 to 63.
    long rot = (long) (Integer.rotateLeft(value2, 25) + value3 ^ sum1) << 32;
    // & 0xFFFFFFFFL stops sign extension, so a negative value2 fills only the low 32 bits. & binds
    // tighter than ^, so the mask applies to value2 alone.
    return rot ^ value2 & 0xFFFFFFFFL;
  }

  /**
   * Spreads up to 64 characters of the string over four bins. Each character adds 1 to 4 to one
   * bin, so the bin total lies between n and 4n for n characters. A null string counts as empty
   * and gives four zeros.
   */
  public int[] countChars(String s) {
    int sum1 = this.key;
    int value1 = Integer.reverseBytes(sum1);
    int value2 = 270293792;
    int value3 = value1 ^ 0x101c5b20;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    int[] bins = new int[4];
    for (int i = 0; i < imax; i++) {
      char c = t.charAt(i);
      int step = value2 + (value2 ^ value3);
      int diff = sum1 ^ sum1 - step;
      // rotateLeft(...) & 3 is 0 to 3, and values 2 and 3 both take the default branch.
      switch (Integer.rotateLeft(value3, c & 31) & 3) {
        case 0: value3 += diff ^ value3 ^ diff - c; break;
        case 1: value3 = step + step; break;
        default: step ^= (diff << (step & 31)) - (diff + step) * 569; break;
      }
      value2 = step + (Integer.bitCount(c) ^ diff);
      sum1 = diff - ((value2 | diff) ^ value2 & 0x77);
      // Clearing the sign bit before % 4 keeps idx in 0 to 3, so bins never overflows its bounds.
      int idx = ((Integer.rotateLeft(value2, 12) - value3 ^ sum1) & Integer.MAX_VALUE) % 4;
      // (value3 & 3) + 1 is always between 1 and 4, so every character raises some bin.
      bins[idx] = bins[idx] + (value3 & 3) + 1;
    }
    return bins;
  }

  /**
   * Builds a new LinkedHashMap in the order the input map iterates. Each new key is the prefix,
   * then the original key, then a lowercase hex suffix of 1 to 8 digits. Values pass through
   * String.valueOf, so a null value becomes "null". If two entries produce the same new key, the
   * later one replaces the earlier. A null map gives an empty map, and a null prefix counts as
   * empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int sum1 = this.key;
    int sum2 = 0x101c5a37 ^ Integer.reverseBytes(sum1);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key still gets a usable
      // string.
      String k = String.valueOf(e.getKey());
      int product = sum2 * sum1;
      int idx = 4;
      int keyNow;
      // Four rounds driven by product, which is fixed for this entry, and by the current key.
      do {
        keyNow = this.key;
        sum1 -= (product + keyNow) * 89;
        sum2 += sum1 - idx - ((sum1 | sum2) ^ sum1 & 0x204);
      } while (--idx > 0);
      int enc = ((sum2 | sum1) ^ sum2 & 0x3d6) - (product + sum1);
      int mixed = sum2 ^ ((enc | sum2) ^ enc & 0x175);
      // mixed ^ mixed is always 0, so this branch runs exactly when sum1 is zero or positive.
      if ((mixed ^ mixed) <= sum1) {
        sum1 = Integer.rotateRight(enc, enc & 31);
        enc ^= mixed * mixed;
      } else {
        mixed -= (keyNow + sum1) * 137;
      }
      // sum1 - sum1 is 0, so sum2 simply takes mixed into the next entry.
      sum2 = mixed + (sum1 - sum1);
      // Integer.toHexString prints the int as unsigned. For example, -1 becomes ffffffff, so the
      // suffix never carries a minus sign.
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(enc, 18) ^ sum1 ^ sum2);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints with key into one int through fixed rounds of multiplies, rotations and
   * XORs. The same a, b and key always give the same result.
   */
  public int mixPair(int a, int b) {
    int sum2 = b ^ a ^ this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = value1 ^ 0x101c5aab;
    int value3 = value1 ^ Integer.rotateLeft(value2, value2 & 31) ^ value2;
    // sum2 ^ (sum2 ^ value3) cancels to value3.
    int sum1 = sum2 ^ (sum2 ^ value3);
    int mix = 0x101c5aab ^ value3 - value3 + ((value3 | 0x101c5aab) ^ value3 & 0x29c);
    for (int index = 0; index < 2; index++) {
      sum1 ^= this.key + mix + (Integer.bitCount(mix) ^ mix);
    }
    int base = mix + (value3 - this.key);
    int round = 3;
    do {
      // base - round < base holds unless the subtraction wraps. It wraps only when base is within
      // round of Integer.MIN_VALUE: with base = MIN_VALUE and round = 3, base - 3 wraps to
      // MAX_VALUE - 2, and the else branch runs.
      if (base - round < base) {
        value3 = (sum1 + a) * 821 ^ (base + a) * 981;
      } else {
        value3 = Integer.rotateRight(value3, round & 31) + (value3 & 0x325 ^ (value3 | base));
      }
    } while (--round > 0);
    return Integer.rotateLeft(base, 15) - value3 ^ sum1;
  }

  /**
   * Works like prefixMapKeys, but the suffix also draws on each key's String hashCode. The state
   * also passes from entry to entry, so a key's suffix depends on the keys iterated before it.
   */
  public Map<String, String> hashPrefixKeys(Map<String, String> in, String prefix) {
    int sum1 = this.key;
    int reversed = Integer.reverse(sum1);
    int sum2 = 270293529;
    int value2 = reversed ^ 0x101c5a19;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // hk is the hash of the key after any null has become "null", so a null key hashes that
      // text.
      int hk = k.hashCode();
      for (int index = 0; index < 4; index++) {
        sum2 -= (sum1 + sum1) * 31 - (this.key + value2);
      }
      int value1 = value2 - (Integer.lowestOneBit(this.key) ^ value2);
      int keyNow = this.key;
      // An arithmetic right shift keeps the sign, so value1 >> n >= 0 exactly when value1 >= 0;
      // that test picks which of the two updates feeds sum1.
      sum1 = (value1 >> (keyNow & 31) >= 0
              ? sum1 + (((value1 | sum2) ^ value1 & 0x281) - (sum2 >>> (hk & 31)))
              : sum1 - ((sum1 | keyNow) ^ sum1 & 0x11b ^ sum1))
          - (keyNow * sum2 + Integer.rotateRight(value1, sum2 & 31));
      int value3 = value1 ^ (Integer.bitCount(value1) ^ value1);
      sum2 ^= value3 + hk - (value3 - value3);
      value2 = value3 + (sum1 - hk + (sum1 + sum1) * 593);
      // Same suffix construction as the other key-prefix methods: unsigned hex, 1 to 8 characters.
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(sum2, 5) ^ sum1 ^ value2);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes x and y with key into small offsets. It adds them to |x| and |y|, runs Euclid's
   * algorithm and XORs the gcd with further mixed bits. The result is a long whose high half can
   * be all ones when the XORed int is negative.
   */
  public long gcdMix(int x, int y) {
    int sum2 = x ^ y ^ this.key;
    Integer.reverse(sum2);
    int value2 = 270293521 + (sum2 - sum2);
    Integer.rotateLeft(sum2, x & 31);
    int i = 3;
    do {
      Integer.reverseBytes(value2);
      Integer.rotateRight(sum2, sum2 & 31);
    } while (--i > 0);
    int shift = value2 & 31;
    int value1 = Integer.rotateLeft(sum2, shift);
    int sum1 = value2 >>> shift ^ sum2 - this.key;
    for (int j = 0; j < 2; j++) {
      sum1 ^= sum2 * value1 - (sum2 + value1);
    }
    // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of staying
    // negative. Adding 1 plus 0 to 255 keeps both operands at least 1, so the loop ends and a is
    // at least 1.
    long a = Math.abs((long) x) + (sum2 & 255) + 1L;
    long b = Math.abs((long) y) + (sum1 & 255) + 1L;
    // Euclid's algorithm
    while (b != 0L) { long t = a % b; a = b; b = t; }
    // The int expression is sign-extended to long before the XOR. Subtraction binds tighter than
    // ^, so rotateLeft(sum1, 15) - value1 is formed first.
    return a ^ (sum2 ^ Integer.rotateLeft(sum1, 15) - value1);
  }

  /**
   * Rescales up to 32 doubles. Each output is the input times a factor of 1 to 128, divided by a
   * number of at least 1, so every output has the input's sign and at most 128 times its size. NaN
   * stays NaN, an infinity stays infinite and zero stays zero.
   */
  public double[] scaleDoubles(double[] in) {
    int sum2 = this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270293244;
    int value3 = value1 ^ 0x101c58fc;
    int imax = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[imax];
    for (int i = 0; i < imax; i++) {
      // Only the low 32 bits of the double's raw IEEE bit pattern feed the mixing.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int step;
      // & binds before ^, so the test is value3 ^ (value3 & 0x166) <= value3.
      if (((value3 | value3) ^ value3 & 0x166) <= value3) {
        value3 ^= Integer.rotateRight(sum2, value3 & 31) + this.key * sum2;
        step = Integer.lowestOneBit(bits) ^ value2 ^ sum2 - this.key;
      } else {
        step = ((value2 | value2) ^ value2 & 0x65) - (this.key ^ value3);
      }
      int sum1 = sum2 + step;
      value3 ^= sum1 - value3 ^ value3 + bits;
      int acc = value2 + value2 * value3;
      int mask = value3 | sum1;
      for (int index = 0; index < 2; index++) {
        acc -= Integer.bitCount(this.key) ^ acc;
      }
      int mixed = sum1 ^ (sum1 >>> (bits & 31)) - (mask ^ value3 & 0x163);
      value2 = acc + (value3 ^ mixed);
      sum2 = mixed + bits * mixed;
      // & 0x7F gives 0 to 127, so f is between 1.0 and 128.0.
      double f = ((Integer.rotateLeft(value2, 21) ^ sum2 ^ value3) & 0x7F) + 1.0;
      // Converting value3 to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
      // and the + 1.0 keeps the divisor at least 1. For example, f = 3 and value3 = -4 gives in[i]
      // * 3 / 5.
      out[i] = in[i] * f / (Math.abs((double) value3) + 1.0);
    }
    return out;
  }

  /**
   * Another key-tagging variant. It has the same ordering, null handling and collision rule as
   * prefixMapKeys, and the tag draws on the key's hashCode and on state carried from earlier
   * entries.
   */
  public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
    int sum1 = this.key;
    int reversed = Integer.reverseBytes(sum1);
    int sum2 = 270293443;
    int value2 = reversed ^ 0x101c59c3;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int index = 4;
      do {
        // value2 + value2 can wrap to a negative number, so this test is not the same as value2 >
        // sum1 / 2.
        if (value2 + value2 > sum1) {
          value2 += ((sum2 | value2) ^ sum2 & 0x159) - (Integer.bitCount(this.key) ^ sum1);
        } else {
          // value2 ^ value2 is 0, so this XORs sum2 with sum1 * index only.
          sum2 ^= sum1 * index ^ (value2 ^ value2);
        }
      } while (--index > 0);
      int value1 = value2 ^ hk;
      value2 -= value1 - hk;
      sum1 = value1 ^ value1 ^ value2 - value1;
      int value3 = value1 ^ (Integer.highestOneBit(this.key) ^ value2 ^ (Integer.reverse(value1) ^ value2));
      sum2 = value3 - ((value3 ^ sum1) + ((this.key | value3) ^ value3 & 0x268));
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(sum2, 21) - value2 ^ sum1);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 elements into buckets 0 to 5, in input order. Each stored number is the
   * element XORed with value3, and value3 changes from element to element, so no single constant
   * recovers the inputs. Buckets appear in first-use order, and empty buckets are absent.
   */
  public Map<Integer, List<Integer>> bucketByMod6(int[] data) {
    int sum1 = this.key;
    int value1 = Integer.reverse(sum1);
    int value2 = 270293275;
    int value3 = value1 ^ 0x101c591b;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < imax; i++) {
      int value = data[i];
      int round = 3;
      do {
        // An arithmetic shift of a non-negative value never increases it, so for a positive value2
        // this holds only when key & 31 is 0.
        if ((value2 >> (this.key & 31)) >= value2) {
          sum1 += (sum1 + value) * 993;
        } else {
          int rot = Integer.rotateLeft(sum1, sum1 & 31);
          value3 = Integer.rotateRight(sum1, value3 & 31) ^ rot;
        }
      } while (--round > 0);
      int shift = sum1 & 31;
      int t = value3 ^ Integer.rotateRight(value2, shift);
      value3 = t - ((Integer.reverse(value) ^ t) + (sum1 >> shift)) - (sum1 + value2);
      for (int index = 0; index < 2; index++) {
        if ((value3 + sum1) * 751 >= value2) {
          value2 += value3 - value2;
        } else {
          value3 ^= Integer.highestOneBit(this.key);
        }
      }
      sum1 = (value2 + value) * 169 + (value2 + value2) * 241;
      // Clearing the sign bit keeps the remainder in 0 to 5; for example, 2147483647 % 6 = 1.
      int bucket = ((Integer.rotateLeft(value2, 27) ^ sum1 ^ value3) & Integer.MAX_VALUE) % 6;
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
      lst.add(value ^ value3);
    }
    return buckets;
  }

  /**
   * Mixes x, y and key, then XORs the gcd of two key-adjusted magnitudes with a mixed tail. As in
   * gcdMix, both operands are at least 1, so Euclid's loop always ends.
   */
  public long longMixA(int x, int y) {
    int sum2 = x ^ y ^ this.key;
    int value2 = Integer.reverse(sum2) ^ 0x101c5882;
    int value3 = value2 - ((value2 + 270293122) * 887 ^ 270293122 >> (x & 31));
    int mixed = value3 ^ 270293122 - value3 - ((sum2 | x) ^ sum2 & 0x228);
    int sum1;
    // When sum2 is 0, that is when x ^ y equals key, the product equals sum2 and the else branch
    // runs.
    if (sum2 * 270293122 != sum2) {
      sum1 = mixed + (270293122 - this.key);
    } else {
      sum1 = mixed - (sum2 - Integer.rotateLeft(mixed, this.key & 31));
    }
    int value1 = sum2 + sum1;
    int tail = sum1 ^ (value1 + x ^ ((value1 | sum1) ^ value1 & 0xd9));
    // Same magnitude-plus-offset scheme as gcdMix; the offsets come from sum2 and value1, each 0
    // to 255.
    long a = Math.abs((long) x) + (sum2 & 255) + 1L;
    long b = Math.abs((long) y) + (value1 & 255) + 1L;
    while (b != 0L) { long t = a % b; a = b; b = t; }
    return a ^ (sum2 ^ Integer.rotateLeft(value1, 6) ^ tail);
  }

  /**
   * Like longMixA but with a different mixing chain. The gcd of |x| and |y| plus small key-derived
   * offsets is XORed with a packed combination of the mixed values.
   */
  public long longMixB(int x, int y) {
    int sum2 = x ^ y ^ this.key;
    int value2 = Integer.reverseBytes(sum2) ^ 0x101c58da;
    // The same rotation is added and then subtracted, and wrapping arithmetic cancels them, so
    // value3 equals 270293210 + sum2.
    int value3 = Integer.rotateLeft(value2, 26) + (270293210 + sum2) - Integer.rotateLeft(value2, 26);
    int rot = Integer.rotateRight(value2, value2 & 31);
    int doubled = value3 + value3;
    int value1 = rot - doubled;
    int i = 3;
    // Three rounds; doubled is fixed for the call, so value1 drops by the same wrapped amount each
    // round.
    do {
      value2 ^= Integer.bitCount(value1);
      value1 -= doubled * 683;
    } while (--i > 0);
    long a = Math.abs((long) x) + (value3 & 255) + 1L;
    long b = Math.abs((long) y) + (value1 & 255) + 1L;
    while (b != 0L) { long t = a % b; a = b; b = t; }
    return a ^ (Integer.rotateLeft(value1, 3) + value2 ^ value3);
  }

  /**
   * Splits up to the first 64 characters into chunks, taking characters from the last kept index
   * back to the first. Joining the chunks therefore gives that prefix reversed. A chunk closes
   * after the character on which the mixed value's low two bits are 0. No chunk is ever empty, and
   * a null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270294066;
    int value2 = sum2 ^ 0x101c5c32;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt((imax - 1) - i);
      sum1 += value2 - sum1;
      int doubled = sum1 + sum1;
      value2 = value1 - sum1 - doubled * 651;
      value1 -= value2 >> (sum1 & 31);
      // (sum1 | sum1) is sum1, and & 3 picks one of four updates.
      switch (((sum1 | sum1) ^ sum1 & 0x2fa) & 3) {
        case 0: value2 += doubled - ((sum1 | c) ^ sum1 & 0x1b2); break;
        case 1: sum1 -= Integer.rotateLeft(sum1, value1 & 31) ^ (sum1 ^ sum1); break;
        case 2: sum1 ^= value1 + sum1; break;
        case 3: value1 ^= (value2 + sum1) * 693; break;
        default: value1 -= (this.key + value1) * 75 - value2 * value1; break;
      }
      sb.append(c);
      int lim = (Integer.rotateLeft(value1, 21) + value2 ^ sum1) & 3;
      // The character is appended before the test, so a chunk that closes always holds at least
      // one character.
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Flushes the trailing chunk only if it is non-empty, so the list never ends with an empty
    // string.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Returns running sums: out[i] is the total of the first i+1 encoded 64-bit terms, with wrapping
   * on long overflow. For example, terms 5, 7 and -2 give 5, 12 and 10. A null array gives an
   * empty array.
   */
  public long[] prefixSumsLong(int[] data) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270293946;
    int value2 = sum2 ^ 0x101c5bba;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[imax];
    long acc = 0;
    for (int i = 0; i < imax; i++) {
      int value = data[i];
      sum1 ^= sum1 + value2;
      // The first form applies when value1 - sum1 == sum1, that is when value1 is twice sum1
      // modulo 2^32.
      int t = (value1 - sum1 == sum1)
              ? (value1 << (sum1 & 31))
              : value1 ^ value1 * value2 - value1;
      int keyNow = this.key;
      value2 = (value2 & 0x1c ^ (value2 | t)) + (value2 + keyNow) * 423;
      value1 = t + (((sum1 | sum1) ^ sum1 & 0x95) + (keyNow + sum1) * 161);
      // Each term packs a mixed int into the high 32 bits and value1, masked so it is not
      // sign-extended, into the low 32. The whole XOR is added to acc.
      acc += (long) (Integer.rotateLeft(value1, 16) - value2 ^ sum1) << 32 ^ value1 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Digests up to 16 rows by 16 columns, right to left within each row, skipping null rows. It
   * returns a long whose low 32 bits are the final value2 and whose high 32 bits come from the
   * mixed state.
   */
  public long matrixDigest(int[][] mat) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1) ^ 0x101c58aa;
    int value2 = 270293162;
    int r = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        int value = mat[i][(cc - 1) - j];
        // value2 - value2 is 0, so value2 restarts at zero for every element.
        value2 -= value2;
        int left = sum2 ^ ((this.key | value2) ^ value2 & 0x11e);
        int right = Integer.bitCount(value2) ^ left ^ Integer.rotateRight(sum1, sum1 & 31) ^ sum1;
        int i2 = 2;
        int keyNow;
        do {
          keyNow = this.key;
          // & binds before ^, so the test is right ^ (right & 0x1c0) <= 28.
          if (((right | keyNow) ^ right & 0x1c0) <= 28) {
            left -= left + value2;
          } else {
            value2 ^= left ^ keyNow;
          }
        } while (--i2 > 0);
        sum2 = left + right - ((value2 | keyNow) ^ value2 & 0x2a);
        sum1 = (value2 + sum2) * 181 ^ right;
      }
    }
    // The cast before the shift puts the mixed int into bits 32 to 63; the masked value2 fills the
    // low half.
    long hi = (long) (Integer.rotateLeft(value2, 24) - sum2 ^ sum1) << 32;
    return hi ^ (value2 & 0xFFFFFFFFL);
  }

  /**
   * Mixes a single int with key through two data-dependent branches and returns an int. The same x
   * and key always give the same result.
   */
  public int mixSingle(int x) {
    int sum2 = this.key ^ x;
    int value1 = Integer.reverse(sum2);
    int value2 = 270294044;
    int value3 = value1 ^ 0x101c5c1c ^ x;
    int diff = sum2 - Integer.rotateLeft(sum2, x & 31);
    int sum1 = diff + (Integer.bitCount(270294044) ^ diff);
    // The | 1 forces the low bit on before the masking XOR; the comparison then decides whether
    // value3 or value2 is reworked.
    if (((value3 | 1) ^ value3 & 0x313) >= 270294044) {
      value3 -= (this.key + value3) * 243;
    } else {
      value2 = this.key ^ value3;
    }
    // The test holds when value2 is negative or zero, or when its low five bits are 0 so the shift
    // is 0. For example, 64 passes and 65 fails, since 65 >> 1 = 32.
    if (value2 >> (value2 & 31) >= value2) {
      int t = sum1 - (value3 - this.key ^ sum1 * x);
      sum1 = t ^ x + t;
    } else {
      value2 = (value3 + x) * 63 ^ (Integer.lowestOneBit(x) ^ sum1);
    }
    int tail = sum1 - Integer.rotateLeft(sum1, this.key & 31);
    return Integer.rotateLeft(value2, 21) + value3 ^ tail + (tail * value3 + (value2 >>> (value3 & 31)));
  }

  /**
   * Like the other gcd mixers: two key-adjusted magnitudes of x and y go through Euclid's
   * algorithm, and the gcd is XORed with mixed state.
   */
  public long longMixC(int x, int y) {
    int sum2 = (x ^ y) ^ this.key;
    int value1 = Integer.bitCount(sum2) ^ 0x101c59de;
    int value2 = 270293470 - (sum2 - value1 - 270293470 * sum2);
    int value3 = sum2 ^ (Integer.rotateRight(value2, value1 & 31) + Integer.rotateRight(value1, value1 & 31));
    for (int i = 0; i < 2; i++) {
      value1 = value1 + ((value1 << (value3 & 31)) - Integer.rotateRight(value2, x & 31));
      // value2 does not change inside this loop, so value3 ends as value2 + key whatever the
      // iteration count.
      value3 = value2 + key;
    }
    value2 = value2 + (value3 * x - (value1 + value2));
    // Both operands are at least 1, so Euclid's loop always ends with a positive gcd.
    long a = Math.abs((long) x) + (value3 & 255) + 1L;
    long b = Math.abs((long) y) + (value2 & 255) + 1L;
    while (b != 0L) { long t = a % b; a = b; b = t; }
    return a ^ (value3 ^ Integer.rotateLeft(value2, 3) - value1);
  }

  /**
   * Scans up to the first 32 positions and records every position whose derived value equals
   * target, so the last match wins. It returns -1 when nothing matches or the array is null or
   * empty. target also seeds sum2, so the same array can match different positions for different
   * targets.
   */
  public int findIndex(int[] data, int target) {
    int sum2 = this.key ^ target;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270293681;
    int value3 = value1 ^ 0x101c5ab1;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < imax; i++) {
      int x = data[i];
      int round = 3;
      do {
        value3 ^= ((value3 | value2) ^ value3 & 0xb8) - (value3 >>> (value2 & 31));
        // & binds before ^, so this is (value2 & 0x132) ^ (value2 | round).
        value2 = value2 & 0x132 ^ (value2 | round);
      } while (--round > 0);
      int base = sum2 + Integer.rotateRight(sum2, value3 & 31);
      value1 = (value2 + value2) * 551 - (base ^ base);
      // 3 & (base * value1) picks a case; 2 and 3 share the default.
      switch (3 & base * value1) {
        case 0: sum2 = base ^ base - value2; break;
        case 1: sum2 = (base + value1) * 115 - (value1 & 0x43 ^ (value1 | value2)); break;
        default: sum2 = base + (base >>> (value1 & 31)); break;
      }
      value2 ^= sum2;
      value3 = (value2 + value2) * 815;
      // Overwrites idx on every match instead of returning at once, so a later matching position
      // replaces an earlier one.
      if ((Integer.rotateLeft(value2, 14) - value3 ^ sum2) == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters, read backwards, into chunks. A chunk closes when bit 0 of the
   * mixed value is 0, so chunks tend to be short. Joining the chunks gives the reversed prefix,
   * and no chunk is empty.
   */
  public List<String> chunkStrings(String s) {
    int sum2 = this.key;
    int reversed = Integer.reverse(sum2);
    int value1 = 270293193;
    int value2 = reversed ^ 0x101c58c9;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt((imax - 1) - i);
      int step;
      // value1 shifted left by the low five bits of key is compared to 5, and the result decides
      // which form step takes.
      if (value1 << (this.key & 31) <= 5) {
        int diff = sum2 - (value2 + c);
        int total = value2 + diff;
        step = diff ^ total + total * 669;
      } else {
        step = sum2 - ((sum2 >>> (c & 31)) - value2 * value1);
      }
      value1 = step * value2 + (Integer.highestOneBit(value1) ^ value2) + Integer.rotateRight(value2, value2 & 31);
      int mixed = step ^ (Integer.bitCount(c) ^ value2) - (step + value1);
      int rounds = 3;
      // rounds-- > 0 runs the body three times, with rounds reading 2, 1 and 0 inside.
      while (rounds-- > 0) {
        value2 ^= mixed + value2 ^ (Integer.highestOneBit(value1) ^ value2);
        value1 -= value2 - value1;
      }
      sum2 = mixed - (value2 ^ value2);
      sb.append(c);
      int lim = (Integer.rotateLeft(value1, 16) - value2 ^ sum2) & 1;
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Produces seed entries, clamped to 0 through 64, so a negative seed gives an empty list and
   * seed 100 gives 64 entries. Each entry packs two mixed ints into one long, high and low halves,
   * and state carries from entry to entry.
   */
  public List<Long> longListA(int seed) {
    int sum2 = seed ^ this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270293220;
    int value3 = value1 ^ 0x101c58e4;
    List<Long> out = new ArrayList<Long>();
    int imax = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < imax; i++) {
      // rev counts down from imax - 1 to 0 and feeds into next, so the same step yields different
      // output at different positions.
      int rev = imax - 1 - i;
      for (int i2 = 0; i2 < 3; i2++) {
        int shift = value3 & 31;
        value2 ^= Integer.rotateLeft(value2, shift) + Integer.rotateRight(sum2, shift);
      }
      int keyNow = this.key;
      int mixed = value3 ^ ((value2 + keyNow) * 437 ^ value3 << (value3 & 31));
      int next = value2 - (keyNow * mixed - (Integer.highestOneBit(value2) ^ mixed)) - (mixed + rev) * 835;
      value3 = this.key + sum2;
      sum2 ^= next * next;
      value2 = next - value3 * value3;
      long enc = (long) (Integer.rotateLeft(value2, 25) + value3 ^ sum2) << 32;
      // & 0xFFFFFFFFL keeps value2 from sign-extending into the high half set just above.
      enc = enc ^ (value2 & 0xFFFFFFFFL);
      out.add(enc);
    }
    return out;
  }

  /**
   * Same length rule as longListA, seed clamped to 0 through 64, but with a different update
   * chain. Each long packs a mixed high half with value2 in the low half.
   */
  public List<Long> longListB(int seed) {
    int sum2 = seed ^ this.key;
    int value1 = Integer.reverse(sum2);
    int value2 = 270294059;
    int value3 = value1 ^ 0x101c5c2b;
    List<Long> out = new ArrayList<Long>();
    int imax = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < imax; i++) {
      int sum1 = sum2 ^ ((sum2 | sum2) ^ sum2 & 0x240 ^ (value3 ^ value3));
      int mixed = sum1 - (((this.key | value3) ^ value3 & 0x164) - (value2 + sum1) * 813);
      int t = value2 ^ (value3 - mixed ^ value2 * value3);
      value2 = t ^ value3 * t - (mixed + t) * 183;
      int i2 = 4;
      // Four rounds, with i2 reading 3, 2, 1 and 0 inside the body.
      while (i2-- > 0) {
        mixed -= (value3 | value3) ^ value3 & 0x378;
        value2 = value2 ^ value3 ^ value3 + i2;
      }
      sum2 = (mixed ^ (Integer.bitCount(value3) ^ mixed) - (Integer.lowestOneBit(mixed) ^ value2)) + (this.key + value2);
      long enc = (long) (Integer.rotateLeft(value2, 15) ^ sum2 ^ value3) << 32;
      enc = enc ^ (value2 & 0xFFFFFFFFL);
      out.add(enc);
    }
    return out;
  }

  /**
   * Creates a fresh hashing12.HashMixer on every call, takes its mixSingle result for x and mixes
   * that with key here. The outcome therefore depends on that class as well as on key.
   */
  public int mixWithRemote(int x) {
    HashMixer rm = new HashMixer();
    int mixed = rm.mixSingle(x);
    int value1 = (Integer.reverse(this.key ^ mixed) ^ 0x101c5a9a) >>> 26 ^ (this.key + 270293658) * 197;
    // value1 ^ value1 is 0, so value2 and shift are both 0 from here on.
    int value2 = value1 ^ value1;
    int shift = value2 & 31;
    int value3 = 270293658 - ((value2 << shift) - (value1 >>> 26));
    int t = Integer.rotateRight(value3, shift) - (value1 + mixed) * 747;
    // Rotating by mixed & 31 makes the final rotation depend on the external result.
    int rot = Integer.rotateLeft(t + (t - value2), mixed & 31);
    return rot ^ Integer.rotateLeft(value3, 14) + (value2 + ((value3 + rot) * 415 ^ value2 * value2));
  }

  /**
   * Chunks the first 64 characters, read backwards. A chunk closes when bits 1 and 2 of the mixed
   * value are both 0; bit 0 is ignored because of & 6. Joining the chunks gives the reversed
   * prefix, and no chunk is empty.
   */
  public List<String> chunkByFlag(String s) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293718;
    int value2 = sum2 ^ 0x101c5ad6;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt((imax - 1) - i);
      // (value2 | value2) is value2, so the selector is (value2 ^ (value2 & 0x1bb)) & 3.
      switch (((value2 | value2) ^ value2 & 0x1bb) & 3) {
        case 0: sum1 = value1 ^ c; sum1 = sum1 + (value2 + value1); break;
        case 1: sum1 = sum1 ^ (sum1 - this.key); break;
        case 2: value1 = (value1 ^ c) - (value2 - sum1); break;
        default: sum1 = sum1 + Integer.rotateRight(sum1, c & 31); break;
      }
      value2 += (value1 | value1) ^ value1 & 0x75;
      int value3 = value1 + ((Integer.highestOneBit(sum1) ^ value2) + (value2 ^ value1));
      value1 = ((sum1 | value3) ^ sum1 & 0x289) + (value3 >>> (value2 & 31));
      sum1 = sum1 ^ Integer.rotateLeft(sum1, c & 31);
      int keyNow = this.key;
      if ((value1 ^ keyNow) >= value2) {
        sum1 = (sum1 ^ keyNow) + value2 * value2;
      } else {
        value1 = keyNow + sum1 - value1 * value2;
      }
      sb.append(c);
      // & 6 leaves only 0, 2, 4 or 6, so a chunk ends on about one character in four when those
      // bits are spread evenly.
      int lim = (Integer.rotateLeft(value1, 20) - value2 ^ sum1) & 6;
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Builds up to 32 derived ints and sorts them by insertion. Only the low five bits of each input
   * element reach the mixing, as a rotation distance. The ascending or descending order comes from
   * desc.
   */
  public int[] insertionSort(int[] data, boolean desc) {
    int sum1 = this.key;
    int value1 = Integer.reverse(sum1);
    int value2 = 270293924;
    int value3 = value1 ^ 0x101c5ba4;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int[] shift = new int[2];
      // data[i] & 31 turns each element into a rotation of 0 to 31, so inputs that differ only
      // above bit 4 lead to the same step.
      sum1 ^= Integer.rotateLeft(value2, data[i] & 31) + (sum1 << (value3 & 31));
      int t = value2 - ((value2 | value2) ^ value2 & 0x32);
      shift[0] = sum1 - sum1;
      shift[1] = value3 + t;
      for (int j = 0; j < 2; j++) {
        sum1 += Integer.rotateLeft(t, t & 31) - (t << (shift[j] & 31));
      }
      value2 = t + (sum1 - value3);
      out[i] = Integer.rotateLeft(value2, 12) ^ sum1 ^ value3;
    }
    // Insertion sort: larger entries, or smaller ones when desc, shift one slot right until d
    // fits. The comparison is strict, so equal values keep their relative order. For example,
    // [3,1,2] becomes [1,3,2] and then [1,2,3].
    for (int i = 1; i < imax; i++) {
      int d = out[i]; int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < d) : (out[j] > d))) { out[j + 1] = out[j]; j--; }
      out[j + 1] = d;
    }
    return out;
  }

  /**
   * Maps up to 32 input bytes to the same number of output bytes, with seed and key setting the
   * starting state. State carries forward, so each output byte depends on all earlier input bytes.
   */
  public byte[] rehashBytes(byte[] input, int seed) {
    int sum2 = seed ^ this.key;
    int reversed = Integer.reverseBytes(sum2);
    int value2 = 270293345;
    int value3 = reversed ^ 0x101c5961;
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      // value3 - value3 is 0, so this leaves sum2 unchanged.
      sum2 += value3 - value3;
      int keyNow = this.key;
      int value1 = value2 - value2 * keyNow;
      // & 3 picks one of three updates; values 2 and 3 share the default.
      switch (((value1 | value3) ^ value1 & 0x122) & 3) {
        case 0: sum2 ^= keyNow ^ value1; break;
        case 1: sum2 += (sum2 ^ value3) - (Integer.bitCount(b) ^ sum2); break;
        default: value3 += (value1 ^ value3) - ((value1 | b) ^ value1 & 0xa5); break;
      }
      int mixed = value1 - (sum2 + sum2) * 407;
      if (((mixed | sum2) ^ mixed & 0x23b) > sum2) {
        sum2 += b + value3 ^ (Integer.highestOneBit(value3) ^ mixed);
        value2 = mixed - (sum2 * mixed - (this.key + mixed) * 483);
      } else {
        value2 = mixed + (value3 + sum2) * 211;
      }
      // The cast keeps the low 8 bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(value2, 16) ^ sum2 ^ value3);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, from a state seeded by noise and key. Only the low
   * five bits of each input byte reach the state, through the rotation distance.
   */
  public byte[] scrambleBytes(byte[] input, int noise) {
    int sum1 = noise ^ this.key;
    int value2 = 0x101c5a3c ^ Integer.bitCount(sum1);
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      int mixed = value2 - this.key ^ (value2 + sum1) * 263;
      int round = 2;
      do {
        if (value2 + value2 == 21) {
          sum1 += Integer.rotateLeft(value2, this.key & 31) ^ sum1 * value2;
        } else {
          mixed ^= Integer.reverse(value2) ^ value2 ^ (Integer.reverse(round) ^ mixed);
        }
      } while (--round > 0);
      Integer.lowestOneBit(this.key);
      // b & 31 takes the low five bits of the signed byte as the rotation distance.
      value2 = ((mixed | sum1) ^ mixed & 0x1e9) - Integer.rotateRight(sum1, b & 31);
      // Addition binds before ^, so this is (rotateLeft(mixed, 10) + value2) ^ sum1, cut to its
      // low byte.
      out[i] = (byte) (Integer.rotateLeft(mixed, 10) + value2 ^ sum1);
    }
    return out;
  }

  /**
   * Transforms up to 32 ints into the same number of outputs without sorting. Each output depends
   * on its input element and on the state left by all earlier ones.
   */
  public int[] transformInts(int[] data) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270293777;
    int value2 = sum2 ^ 0x101c5b11;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int x = data[i];
      int i2 = 3;
      while (i2-- > 0) {
        // value1 >>> i2 uses a logical shift, so a negative value1 never matches the small i2
        // values 0 to 2.
        if (value1 >>> (i2 & 31) != i2) {
          value1 += (this.key + value1) * 621;
        } else {
          sum1 += value2 + value1 ^ (Integer.lowestOneBit(sum1) ^ sum1);
        }
      }
      // The element's low five bits set the rotation, and the whole element enters through sum1 ^
      // x.
      int shift = x & 31;
      int t = value2 + ((sum1 ^ x) - Integer.rotateRight(value2, shift));
      value2 = t - (t * t - (Integer.reverseBytes(sum1) ^ t));
      for (int j = 0; j < 4; j++) {
        value1 = this.key * sum1;
      }
      sum1 += (value1 + value2) * 57 - Integer.rotateRight(sum1, shift);
      out[i] = Integer.rotateLeft(value1, 21) + value2 ^ sum1;
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles by a factor of 1 to 128 divided by a number of at least 1, so each
   * output keeps the input's sign and is at most 128 times as large in magnitude.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int sum2 = this.key;
    int value1 = Integer.reverse(sum2) ^ 0x101c58c1;
    int imax = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[imax];
    for (int i = 0; i < imax; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      // sum2 ^ sum2 is 0, so base equals value1.
      int base = value1 - (sum2 ^ sum2);
      int spread = base ^ base + sum2;
      int mixed = spread - ((spread + bits) * 215 - (Integer.reverseBytes(spread) ^ sum2));
      int keyNow = this.key;
      int adjusted;
      // bits is the low 32 bits of the double's raw pattern, compared as a signed int.
      if ((sum2 ^ keyNow) >= bits) {
        adjusted = mixed - -1459797631;
        sum2 -= adjusted * adjusted;
      } else {
        adjusted = mixed - (keyNow + mixed - ((sum2 | sum2) ^ sum2 & 0x3c1));
      }
      int folded = sum2 ^ (adjusted ^ bits) + (270293185 + sum2) * 437;
      value1 = -2027627418 + Integer.rotateLeft(folded, 1);
      sum2 = folded ^ ((folded | value1) ^ folded & 0x226);
      double q = ((Integer.rotateLeft(270293185, 11) - value1 ^ sum2) & 0x7F) + 1.0;
      // value1 is turned into a double before Math.abs, so Integer.MIN_VALUE cannot overflow the
      // divisor.
      out[i] = in[i] * q / (Math.abs((double) value1) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read in order, into chunks. A chunk closes when bits 1 and 2
   * of the mixed value are 0, and the chunks are returned as an array. Joining the array gives the
   * original prefix, and a null or empty string gives a zero-length array.
   */
  public String[] splitToArray(String s) {
    int sum1 = this.key;
    int sum2 = Integer.reverseBytes(sum1) ^ 0x101c58c4;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt(i);
      int rounds = 2;
      int passes = 2;
      // Two passes; the same constant is used throughout, so only sum1 and the previous sum2 vary.
      do {
        int base = sum2 - Integer.rotateLeft(270293188, 4);
        sum2 = base - (base + 270293188 + (270293188 + sum1));
      } while (--passes > 0);
      int step = sum2 + ((sum2 + c) * 527 - (Integer.lowestOneBit(this.key) ^ 0x101c58c4));
      int spread = sum1 + Integer.rotateLeft(sum1, sum1 & 31);
      int mixed = step ^ (0x101c58c4 ^ spread) + Integer.rotateLeft(spread, 4);
      sum1 = mixed * 270293188 + this.key * mixed;
      // Two rounds; the shift rounds & 31 is 1 on the first pass and 0 on the second.
      while (rounds-- > 0) {
        int folded = (mixed + 270293188) * 461 ^ ((mixed | sum1) ^ mixed & 0x17e);
        mixed = folded * 270293188 ^ folded >> (rounds & 31);
      }
      sum2 = mixed + (Integer.highestOneBit(mixed) ^ 0xc4);
      sb.append(c);
      int lim = (Integer.rotateLeft(270293188, 24) + sum2 ^ sum1) & 6;
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    // toArray with a presized array copies the chunks in list order.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Chunks the first 64 characters, read backwards. A chunk closes only when the low three bits of
   * the mixed value are all 0, so chunks run longer than in chunkStrings. Joining them gives the
   * reversed prefix.
   */
  public List<String> chunkStringsAlt(String s) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270293657;
    int value2 = sum2 ^ 0x101c5a99;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt((imax - 1) - i);
      int step = sum1 ^ Integer.rotateLeft(sum1, value1 & 31) - ((value1 | value1) ^ value1 & 0x99);
      int mixed = value2 + (value2 * step - ((step | value1) ^ step & 0x265));
      int keyNow = this.key;
      value1 = value1 - (mixed ^ mixed ^ value1 - mixed) + keyNow ^ mixed - step;
      sum1 = step - (((value1 | mixed) ^ value1 & 0x106) - (step - keyNow));
      int rounds = 3;
      while (rounds-- > 0) {
        value1 -= (this.key | sum1) ^ sum1 & 0x1b5;
        mixed += (sum1 + mixed) * 303 + value1 * sum1;
      }
      value2 = mixed - (sum1 + mixed) * 83;
      sb.append(c);
      // & 7 leaves 0 to 7, so a chunk closes on about one character in eight when the bits are
      // spread evenly.
      int lim = (Integer.rotateLeft(value1, 29) - value2 ^ sum1) & 7;
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Derives up to 32 ints from the input and the carried state, then selection-sorts them
   * ascending or, with descending, descending. The caller's array is not modified.
   */
  public int[] mixAndSort(int[] data, boolean descending) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270294015;
    int value2 = sum2 ^ 0x101c5bff;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      int keyNow = this.key;
      // << binds before &, so this shifts value2 first and then keeps the low two bits, giving 0
      // to 3. All four cases are listed.
      int code = value2 << (keyNow & 31) & 3;
      switch (code) {
        case 0: value2 ^= sum1 * value2; break;
        case 1: sum1 ^= (Integer.bitCount(keyNow) ^ sum1) + (Integer.highestOneBit(value2) ^ value2); break;
        case 2: value1 -= value1 << (keyNow & 31); break;
        case 3: value1 ^= (Integer.lowestOneBit(value1) ^ value2) + (value2 ^ v); break;
        default: value2 ^= Integer.reverseBytes(keyNow) ^ value2 ^ value1 << (v & 31); break;
      }
      int shift = value2 & 31;
      value1 = Integer.rotateRight(value1, shift) + (value1 << shift);
      value2 += Integer.rotateLeft(value1, this.key & 31) - (sum1 << (this.key & 31));
      for (int k = 0; k < 2; k++) {
        // Two rounds; each compares value1 ^ sum1 with value2 and then either XORs in the element
        // or subtracts value2.
        if ((value1 ^ sum1) > value2) {
          value1 ^= value2 ^ v;
        } else {
          value1 -= value2;
        }
      }
      Integer.bitCount(value2);
      Integer.rotateRight(value2, value1 & 31);
      sum1 = Integer.lowestOneBit(v) ^ value2;
      out[i] = Integer.rotateLeft(value1, 31) + value2 ^ sum1;
    }
    // selection sort
    for (int i = 0; i < imax; i++) {
      // Strict comparisons keep the earliest of equal values as the pick, and each pass fixes one
      // slot of out.
      int min = i; for (int j = i + 1; j < imax; j++) {
        int a = out[j]; int b = out[min]; if (descending ? (a > b) : (a < b)) min = j; }
      int tmp = out[i]; out[i] = out[min]; out[min] = tmp;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under tally keys: each string trimmed, or "" when null, followed by a
   * one- or two-digit lowercase hex tag from 0 to 1f. The tag comes from carried state, so equal
   * strings can land under different keys. Insertion order is kept. A null array gives an empty
   * map.
   */
  public Map<String, Integer> countStrings(String[] data) {
    int sum2 = this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270293602;
    int value3 = value1 ^ 0x101c5a62;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < imax; i++) {
      String s = data[i];
      if (s != null) {
        s.hashCode();
      }
      int shift = value2 & 31;
      int sum1;
      // >>> makes the left side non-negative, so this test cannot hold while value2 is negative.
      if (sum2 >>> shift >= value2) {
        sum1 = value3 - (Integer.reverseBytes(value3) ^ value2);
        value2 -= (sum1 << (sum1 & 31)) - (sum2 << shift);
      } else {
        sum1 = value3 - sum2 * value3;
      }
      int rounds = 4;
      // Four rounds; each subtracts value2 shifted right by 3, 2, 1 and then 0. The last round
      // leaves value2 at 0, whatever it held.
      while (rounds-- > 0) {
        Integer.highestOneBit(value2);
        value2 -= value2 >>> (rounds & 31);
      }
      int square = value2 * value2;
      int mixed = (Integer.highestOneBit(this.key) ^ square) + (sum1 + this.key);
      value2 += (value2 >>> (value2 & 31)) - ((mixed | mixed) ^ mixed & 0x38);
      value3 = Integer.lowestOneBit(mixed) ^ mixed;
      sum2 = square + (square + square + (value2 - value3));
      String enc = s == null ? "" : s.trim();
      // & 31 keeps the tag between 0 and 31, so toHexString adds "0" to "1f".
      String tally = enc + Integer.toHexString((Integer.rotateLeft(value2, 23) - value3 ^ sum2) & 31);
      Integer c = map.get(tally);
      // Starts a new tally at 1 and otherwise adds one to the stored count.
      if (c == null) c = Integer.valueOf(1); else c = Integer.valueOf(c.intValue() + 1);
      map.put(tally, c);
    }
    return map;
  }

  /**
   * Folds x, y and key into one int. A four-round loop, a four-way switch chosen by masked state
   * and a final rotation each rework the values.
   */
  public int mixPairB(int x, int y) {
    int sum2 = y ^ x ^ this.key;
    int sum1 = Integer.reverse(sum2) ^ 0x101c5b83;
    int keyNow = this.key;
    int value1 = 0x101c5b83 ^ (sum1 >> (keyNow & 31) ^ 270293891 * keyNow);
    // i-- > 0 runs the body with i at 3, 2, 1 and 0, and each i is XORed into sum1.
    for (int i = 4; i-- > 0; ) {
      value1 = value1 + x + (Integer.lowestOneBit(sum1) ^ sum2);
      sum1 = sum1 ^ i ^ sum2 - this.key;
    }
    // & 3 yields 0 to 3, and each value has its own case.
    switch (((sum1 | value1) ^ sum1 & 0x1d5) & 3) {
      case 0: sum1 = sum2 + this.key; break;
      case 1: sum2 = value1 * value1 ^ sum1 - this.key; break;
      case 2: value1 = (value1 + sum2) * 193 - (Integer.reverse(sum1) ^ sum2); break;
      case 3: sum1 += Integer.highestOneBit(this.key) ^ sum1; break;
      default: value1 += value1 * value1 ^ sum2 * sum1; break;
    }
    int keyLater = this.key;
    int value2 = sum1 - (Integer.reverseBytes(keyLater) ^ sum1 ^ sum2 + keyLater);
    int value3 = value2 - (Integer.rotateRight(sum2, this.key & 31) ^ value2 + sum2);
    return Integer.rotateLeft(value1 + (value2 + value1) * 353, 3) - value3 ^ sum2;
  }

  /**
   * Maps each of up to 32 ints to one output int without sorting. The branch taken and the carried
   * state both depend on the element and on earlier elements.
   */
  public int[] mixIntArray(int[] data) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293905;
    int value2 = sum2 ^ 0x101c5b91;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      // The branch runs when sum1 ^ v is at most 29, which includes every negative result.
      if ((sum1 ^ v) <= 29) {
        value1 = value1 + (sum1 << (sum1 & 31));
        sum1 = sum1 - (value1 + v);
      } else {
        value1 = value1 + (value2 & 190 ^ (value2 | this.key));
      }
      int keyNow = this.key;
      int t = sum1 - (value1 - keyNow);
      // & binds before ^, so this is (v | t) ^ (t & 0x16c) ^ (t ^ value1).
      value2 = (v | t) ^ t & 0x16c ^ (t ^ value1);
      sum1 = t - (t * value1 + (t >>> (keyNow & 31)));
      out[i] = Integer.rotateLeft(value1, 23) - value2 ^ sum1;
    }
    return out;
  }

  /**
   * Walks up to the first 32 longs from the last kept index back to the first. It returns a long
   * that packs a mixed int in the high half with value1 in the low half; a null array returns the
   * packed starting state.
   */
  public long foldLongs(long[] data) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293918;
    int value2 = sum2 ^ 0x101c5b9e;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < imax; i++) {
      long v = data[(imax - 1) - i];
      for (int j = 0; j < 2; j++) {
        // Integer.reverse(key) does not change within a call, so only value1 and sum1 can change
        // the branch from round to round.
        if ((Integer.reverse(this.key) ^ value1) <= sum1) {
          sum1 += (value2 | sum1) ^ value2 & 0xcc;
        } else {
          sum1 ^= this.key ^ sum1;
        }
      }
      value2 += sum1 * value2;
      int rounds = 1;
      // rounds starts at 1, so this body runs once.
      while (rounds-- > 0) {
        if ((value1 + sum1) * 485 >= sum1) {
          sum1 = sum1 + value2 - (value2 ^ value1);
        } else {
          sum1 = value1 >> (value1 & 31) ^ Integer.rotateRight(value2, value2 & 31);
        }
      }
      value1 ^= value2 * value1;
      sum1 ^= (this.key + value1) * 719;
    }
    // The cast happens before << 32; & 0xFFFFFFFFL keeps value1 from sign-extending over the high
    // half.
    return (long) (Integer.rotateLeft(value1, 13) - value2 ^ sum1) << 32 ^ value1 & 0xFFFFFFFFL;
  }

  /**
   * Produces one byte per input byte, up to 32, from state seeded by noise and key. Each byte
   * steers shifts and rotations, so a change in one input byte alters every later output byte.
   */
  public byte[] mixBytesB(byte[] input, int noise) {
    int sum1 = noise ^ this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293547;
    int value2 = sum2 ^ 0x101c5a2b;
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      int base = value2 ^ (this.key ^ sum1);
      // >> copies the sign bit while >>> fills with zeros, so the two shifts differ for a negative
      // base.
      int mixed = base ^ (base >> (sum1 & 31) ^ base >>> (b & 31));
      sum1 += value1 + sum1 - (value1 - b);
      Integer.reverseBytes(b);
      for (int j = 0; j < 3; j++) {
        sum1 ^= mixed ^ value1;
      }
      int rounds = 4;
      while (rounds-- > 0) {
        // Four rounds; mixed feeds its own rotation distance, so each round's rotation comes from
        // the round before.
        mixed = Integer.rotateLeft(sum1, mixed & 31) + ((mixed | b) ^ mixed & 0xb);
        value1 -= (Integer.reverseBytes(sum1) ^ mixed) + (mixed << (mixed & 31));
      }
      value2 = Integer.rotateLeft(sum1, this.key & 31) - (mixed ^ value1);
      out[i] = (byte) (Integer.rotateLeft(value1, 3) + value2 ^ sum1);
    }
    return out;
  }

  /**
   * Like countChars but with five bins. Each of up to 64 characters adds 1 to 4 to bin e % 5, so
   * the bin total for n characters lies between n and 4n. A null string gives five zeros.
   */
  public int[] charHistogramMod5(String s) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293820;
    int value2 = sum2 ^ 0x101c5b3c;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < imax; i++) {
      char c = t.charAt(i);
      for (int k = 0; k < 4; k++) {
        if (value1 - sum1 < k) {
          sum1 += Integer.lowestOneBit(value2) ^ value2;
        } else {
          value1 += value1 ^ value1;
        }
      }
      int diff = value2 - (value2 + c);
      // Multiplying by the character code makes a NUL character, code 0, reset sum1 to 0.
      sum1 *= c;
      int i2 = 3;
      do {
        if (value1 + i2 != 15) {
          value1 = value1 * sum1 + Integer.rotateRight(value1, c & 31);
        } else {
          sum1 = Integer.rotateLeft(diff, sum1 & 31) + (this.key + value1) * 475;
        }
      } while (--i2 > 0);
      value2 = diff ^ diff - sum1;
      // Clearing the sign bit keeps e % 5 in 0 to 4, so out is always indexed within bounds.
      int e = (Integer.rotateLeft(value1, 26) + value2 ^ sum1) & 0x7FFFFFFF;
      out[e % 5] = out[e % 5] + ((value2 & 3) + 1);
    }
    return out;
  }

  /**
   * Scans up to the first 32 elements, recording the last position whose derived value equals
   * target, and returns -1 when none does. Each element steers the branch chosen, so both the
   * array contents and target affect the answer.
   */
  public int findIndexAlt(int[] data, int target) {
    int value3 = this.key ^ target;
    int bits = Integer.bitCount(value3);
    int value1 = 270293853;
    int sum2 = bits ^ 0x101c5b5d;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      // An arithmetic shift by the element's low five bits, masked to 0 to 3, picks the update.
      // Case 3 goes to the default block.
      switch ((sum2 >> (v & 31)) & 3) {
        case 0: value1 += Integer.reverseBytes(v) ^ sum2 ^ value3 + sum2; break;
        case 1: value1 = value3 + sum2 - ((value3 | value3) ^ value3 & 0x2ed); break;
        case 2: sum2 -= (sum2 | v) ^ sum2 & 0x1e1; break;
        default: {
          int keyNow = this.key;
          // Wrapping arithmetic reduces this to value1 = -(sum2), since value1 and keyNow cancel
          // out.
          value1 -= value1 + keyNow + (sum2 - keyNow);
          break;
        }
      }
      value3 -= (Integer.highestOneBit(v) ^ value1) + ((value1 | v) ^ value1 & 0x1ce);
      int mixed = sum2 - value3 + (value3 - sum2) - (this.key + value1) * 267;
      sum2 = (mixed - mixed ^ v + mixed) + mixed;
      // Keeps overwriting idx, so the last matching position is returned.
      if ((Integer.rotateLeft(value1, 27) + sum2 ^ value3) == target) idx = i;
    }
    return idx;
  }

  /**
   * Counts up to 32 strings like countStrings, under the trimmed string, or "" when null, plus a
   * hex tag from 0 to 1f. Here the tag also draws on each string's hashCode.
   */
  public Map<String, Integer> countTrimmedStrings(String[] data) {
    int sum2 = this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270293940;
    int value3 = value1 ^ 0x101c5bb4;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < imax; i++) {
      String s = data[i];
      // A null entry hashes as 0 and is tallied under "" plus its tag.
      int hash = (s == null) ? 0 : s.hashCode();
      int keyNow = this.key;
      int sum1 = sum2 - ((sum2 ^ keyNow) + (sum2 + value3) * 569);
      Integer.reverse(keyNow);
      int shift = value3 & 31;
      Integer.rotateRight(sum1, shift);
      for (int j = 0; j < 3; j++) {
        value2 ^= Integer.rotateLeft(value2, sum1 & 31) + (sum1 >>> shift);
      }
      int hashShift = hash & 31;
      value3 += Integer.rotateLeft(sum1, shift) ^ sum1 << hashShift;
      int keyLater = this.key;
      value2 = (value2 & 0xb8 ^ (value2 | keyLater)) + (hash + value2) * 781;
      sum2 = (value3 >> hashShift) - (keyLater ^ value3);
      // & 31 gives a tag of 0 to 31, one or two hex digits long.
      String enc = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(value2, 18) + value3 ^ sum2) & 31);
      Integer c = map.get(enc);
      if (c == null) c = Integer.valueOf(1); else c = Integer.valueOf(c.intValue() + 1);
      map.put(enc, c);
    }
    return map;
  }

  /**
   * Builds up to 32 derived ints and sorts them with the same insertion sort as insertionSort.
   * Ties keep their relative order, and desc reverses the direction.
   */
  public int[] insertionSortAlt(int[] data, boolean desc) {
    int sum1 = this.key;
    int sum2 = Integer.reverse(sum1);
    int value1 = 270293475;
    int value2 = sum2 ^ 0x101c59e3;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[imax];
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      int left = value2 - ((this.key ^ value2) + value2 * value2);
      int right = value1 + (Integer.highestOneBit(sum1) ^ value1);
      value1 = left * right - (right >> (left & 31));
      int j = 2;
      do {
        // value1 ^ value1 is 0, so value2 becomes (sum1 | v) ^ (sum1 & 0x1bf).
        value2 = value1 ^ value1 ^ ((sum1 | v) ^ sum1 & 0x1bf);
        sum1 -= value1 ^ value2 ^ value2 - this.key;
      } while (--j > 0);
      out[i] = Integer.rotateLeft(value1, 1) + value2 ^ sum1;
    }
    for (int i = 1; i < imax; i++) {
      int d = out[i]; int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < d) : (out[j] > d))) { out[j + 1] = out[j]; j--; }
      out[j + 1] = d;
    }
    return out;
  }

  /**
   * Groups up to 32 elements into buckets 0 to 12. A TreeMap holds them, so keys come back in
   * ascending numeric order rather than first-use order. Each stored number is the element XORed
   * with value3 as it stands at that element. Empty buckets are absent, and a null array gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketByMod13(int[] data) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value2 = 270293116;
    int value3 = sum2 ^ 0x101c587c;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      int base = sum1 - sum1 * sum1;
      int shifted = base - (base << (value2 & 31));
      sum1 = shifted - (value2 >>> (shifted & 31));
      value2 = value2 & 0x3c5 ^ (value2 | value2) ^ (this.key ^ sum1);
      int k = 4;
      do {
        // sum1 ^ sum1 is 0, so this branch runs when value2 is zero or positive.
        if ((sum1 ^ sum1) <= value2) {
          sum1 -= (sum1 + value2) * 935;
        } else {
          int keyNow = this.key;
          value3 = (value2 ^ keyNow) - ((keyNow | sum1) ^ sum1 & 0x108);
        }
      } while (--k > 0);
      // & binds before ^, so the test compares value3 ^ (value3 & 0x31) with value3. It holds
      // exactly when bits 0, 4 and 5 of value3 are all clear.
      if (((value3 | value3) ^ value3 & 0x31) == value3) {
        int value1 = sum1 + (Integer.reverse(sum1) ^ sum1);
        sum1 = value1 - ((value1 ^ value1) + (value3 + value2));
      } else {
        value2 ^= ((value2 | value3) ^ value2 & 0xd3) + this.key * sum1;
      }
      // Clearing the sign bit keeps the bucket in 0 to 12; for example, 2147483647 % 13 = 7.
      int bucket = ((Integer.rotateLeft(value2, 27) + value3 ^ sum1) & Integer.MAX_VALUE) % 13;
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
      lst.add(v ^ value3);
    }
    return buckets;
  }

  /**
   * Combines x, y and key into one int. base and value2 are fixed after setup, and four rounds
   * then rework value1, each round picking between two updates by comparing a rotation of value1
   * with value2.
   */
  public int mixPairC(int x, int y) {
    int sum2 = y ^ x ^ this.key;
    int value3 = Integer.reverse(sum2) ^ 0x101c5958;
    int base = sum2 - ((sum2 + 270293336) * 313 + (270293336 + value3) * 613);
    int sum1 = this.key;
    int value1 = ((270293336 - (x * value3 ^ (value3 + sum1) * 573) >> (sum1 & 31)) + value3) * 937;
    int value2 = value3 ^ ((value3 | sum1) ^ value3 & 0x137 ^ base * base);
    int mixC1 = 4;
    while (mixC1-- > 0) {
      // The ternary picks the increment: a self-rotation of value2 when the rotated value1 is at
      // least value2, otherwise a product-and-XOR form.
      value1 += Integer.rotateLeft(value1, value1 & 31) >= value2
              ? Integer.rotateRight(value2, value2 & 31)
              : (value1 + base) * 463 ^ this.key + value2;
    }
    return Integer.rotateLeft(value1, 17) + value2 ^ base;
  }

  /**
   * Chunks the first 64 characters, read in order. A chunk closes when the low three bits of the
   * mixed value are 0, and joining the chunks gives the original prefix. No chunk is empty.
   */
  public List<String> chunkByMask(String s) {
    int sum1 = this.key;
    int sum2 = 0x101c59e3 ^ Integer.bitCount(sum1);
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt(i);
      int keyNow = this.key;
      int product = sum1 * keyNow;
      // The double product can wrap, so its sign does not follow from the signs of sum1 and key.
      if (sum1 * product > 1) {
        sum2 = (Integer.reverseBytes(sum2) ^ product) + (sum2 >> (sum1 & 31));
        sum1 = product + c;
      } else {
        product -= keyNow + sum1 ^ ((product | c) ^ product & 0x3a1);
      }
      int keyLater = this.key;
      sum2 -= (product + keyLater) * 611 - (keyLater + sum2);
      sum1 += Integer.rotateLeft(sum2, c & 31) + sum2 * sum2;
      int tail = product - (this.key * sum1 ^ sum2 + product);
      sb.append(c);
      int lim = (Integer.rotateLeft(sum2 * sum1 - tail * tail, 31) - sum2 ^ sum1) & 7;
      if (lim == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Another gcd mixer. Here the second operand is |y| + 227 regardless of mixing, while the first
   * gets an offset of 0 to 255 from sum2.
   */
  public long longMixD(int x, int y) {
    int sum2 = (x ^ y) ^ this.key;
    int sum1 = (Integer.reverse(sum2) ^ 0x101c5be2) - sum2 * x;
    Integer.bitCount(x);
    Integer.bitCount(x);
    // Each iteration stores the same constant, so sum1 enters the next loop as that constant
    // regardless of x.
    for (int i = 0; i < 4; i++) { sum1 = 270293984; }
    int rounds = 2;
    while (rounds-- > 0) {
      if ((sum2 - rounds) > sum1) {
        sum1 ^= sum2 + sum2;
      } else {
        sum2 -= (Integer.reverseBytes(sum1) ^ sum1) - Integer.rotateLeft(sum2, sum2 & 31);
      }
    }
    int value1 = sum1 - ((270293986 + sum1) * 485 - (this.key + 270293986));
    int value2 = value1 + Integer.rotateLeft(270293986, value1 & 31);
    int keyNow = this.key;
    int value3 = value2 ^ keyNow ^ keyNow * 270293986;
    long a = Math.abs((long) x) + (sum2 & 255) + 1L;
    // The long cast before Math.abs keeps |Integer.MIN_VALUE| positive, and the + 227 keeps b at
    // least 227, so Euclid's loop ends.
    long b = Math.abs((long) y) + 226 + 1L;
    while (b != 0) { long t = a % b; a = b; b = t; }
    return a ^ (sum2 ^ Integer.rotateLeft(270293986, 1) ^ value3);
  }

  /**
   * Another key-prefix variant with the same iteration order, null handling and collision rule.
   * Its hex suffix comes from each key's hashCode and from state carried from earlier entries.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
    int sum1 = this.key;
    int sum2 = (Integer.reverseBytes(sum1) ^ 0x101c5b62);
    int value2 = 270293858;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int value1 = (value2 ^ hk) + ((sum1 | sum2) ^ sum1 & 0x3b3)
              ^ (sum1 >> (hk & 31)) + (Integer.highestOneBit(this.key) ^ sum2);
      int keyNow = this.key;
      int mixed = value1 ^ hk + value1 - (sum1 + keyNow) * 83;
      // sum1 - sum1 is 0, so this shifts sum2 by sum1's low five bits and XORs it into sum1.
      sum1 ^= (sum2 << (sum1 & 31)) + (sum1 - sum1);
      value2 = mixed ^ (Integer.highestOneBit(keyNow) ^ sum2);
      int index = 3;
      // Three rounds, with index reading 2, 1 and 0 inside the body.
      while (index-- > 0) {
        sum1 += (Integer.reverseBytes(sum1) ^ sum2) - value2 * sum2;
        value2 = (sum1 >> (index & 31)) - (sum2 - index);
      }
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(value2, 10) - sum2 ^ sum1);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from the last kept index back to the first, into one packed long.
   * Each long enters only through lo, the XOR of its two 32-bit halves.
   */
  public long foldLongsB(long[] data) {
    int sum1 = this.key;
    int bits = Integer.bitCount(sum1);
    int value1 = 270293687;
    int value2 = bits ^ 0x101c5ab7;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < imax; i++) {
      long v = data[(imax - 1) - i];
      // For example, v = 0x0000000100000002 gives lo = 1 ^ 2 = 3, while 0x0000000300000000 also
      // gives 3, since only the XOR of the halves remains.
      int lo = (int) (v ^ (v >>> 32));
      value2 ^= value2 - value1;
      int tt = 2;
      while (tt-- > 0) {
        if (Integer.rotateLeft(value1, this.key & 31) > tt) {
          value2 -= (sum1 + lo) * 391 - (value2 >>> (value1 & 31));
        } else {
          sum1 ^= ((sum1 | value1) ^ sum1 & 0x236) + (Integer.bitCount(value2) ^ value2);
        }
      }
      int sum2 = sum1 ^ value1 ^ (this.key + value2) * 605;
      value1 += value2 ^ value1;
      // (sum2 ^ value2) & 3 gives 0 to 3, and each value has its own case.
      switch ((sum2 ^ value2) & 3) {
        case 0: {
          int doubled = sum2 + sum2;
          // doubled ^ doubled is 0, so case 0 leaves value2 unchanged, and case 1 sets sum2 to 0.
          value2 -= doubled ^ doubled;
          break;
        }
        case 1: sum2 -= sum2; break;
        case 2: value2 ^= value2 ^ value1; break;
        case 3: sum2 = sum2 + value2 ^ sum2 >> (value1 & 31); break;
        default: value2 += (value1 + lo) * 703 + (value1 + sum2) * 251; break;
      }
      sum1 = sum2 + ((lo + value2) * 511 ^ value2 + sum2);
    }
    return (long) (Integer.rotateLeft(value1, 10) ^ sum1 ^ value2) << 32 ^ value1 & 0xFFFFFFFFL;
  }

  /**
   * Returns running totals built by subtracting each encoded term from acc. out[i] is minus the
   * sum of the first i+1 terms, with wrapping on long overflow. For example, terms 4 and 6 give -4
   * and -10.
   */
  public long[] prefixLongs(int[] data) {
    int sum1 = this.key;
    int sum2 = Integer.reverseBytes(sum1);
    int value1 = 270293443;
    int value2 = sum2 ^ 0x101c59c3;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[imax];
    long acc = 0;
    for (int i = 0; i < imax; i++) {
      int v = data[i];
      value1 ^= this.key + value2 + (value2 + value1) * 895;
      sum1 += value2 - v;
      Integer.rotateRight(value2, v & 31);
      for (int j = 0; j < 2; j++) {
        int keyNow = this.key;
        value2 += ((value1 | keyNow) ^ value1 & 0x57) + keyNow * value1;
      }
      int mixed = value2 ^ (sum1 ^ value1);
      value2 = mixed ^ ((mixed | sum1) ^ mixed & 0x228) + (mixed << (mixed & 31));
      // The subtrahend packs a mixed int into bits 32 to 63 and value1, masked against sign
      // extension, into the low half.
      acc -= (long) (Integer.rotateLeft(value1, 22) - value2 ^ sum1) << 32 ^ value1 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last kept element first, into a long whose low half is the final value2.
   * Each element enters only through the XOR of its two halves.
   */
  public long foldLongsC(long[] data) {
    int sum2 = this.key;
    int value1 = Integer.reverseBytes(sum2);
    int value2 = 270294021;
    int value3 = value1 ^ 0x101c5c05;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < imax; i++) {
      long v = data[(imax - 1) - i];
      int lo = (int) (v ^ (v >>> 32));
      int keyNow = this.key;
      int diff = (sum2 ^ keyNow) - (sum2 ^ lo);
      int mixed = sum2 ^ keyNow + value3 - value3 * diff;
      int shifted = value3 - (value3 >> (mixed & 31));
      int folded = ((mixed | shifted) ^ mixed & 0x108) - (shifted << (diff & 31));
      value3 = folded ^ lo;
      sum2 = mixed + (folded + mixed ^ mixed * folded);
      value2 = folded * value3 ^ folded;
    }
    return (long) (Integer.rotateLeft(value2, 3) - value3 ^ sum2) << 32 ^ value2 & 0xFFFFFFFFL;
  }

  /**
   * Produces one byte per input byte, up to 32, with noise and key setting the starting state.
   * Each step recomputes sum1 from the current byte, so the state is reworked at every position.
   */
  public byte[] mixBytesC(byte[] input, int noise) {
    int sum1 = noise ^ this.key;
    int sum2 = Integer.reverseBytes(sum1) ^ 0x101c5bb1;
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      int value1 = sum1 * 270293937;
      int value2 = sum2 + Integer.rotateLeft(sum2, value1 & 31);
      for (int j = 0; j < 2; j++) {
        value1 += value1 - value1;
      }
      sum1 = value1 ^ (b + 270293937) * 293 + (value1 - value1);
      int keyNow = this.key;
      sum2 = value2 + (sum1 << (keyNow & 31));
      // Wrapping subtraction makes this true exactly when key is not 0: constant minus key equals
      // the constant only for key 0.
      if (270293937 - keyNow != 270293937) {
        sum2 ^= sum1 << (keyNow & 31);
      } else {
        sum1 ^= sum2 - sum2 - (sum1 >> (sum2 & 31));
      }
      // The byte cast keeps the low 8 bits of the final combination.
      out[i] = (byte) (Integer.rotateLeft(270293937, 30) - sum2 ^ sum1);
    }
    return out;
  }

  /**
   * A third double rescaler. Each output is the input times a factor of 1 to 128, divided by
   * |value3| + 1, so each output keeps the input's sign and is at most 128 times its size. Only
   * the low 32 bits of each double's raw pattern reach the state.
   */
  public double[] scaleDoublesB(double[] in) {
    int sum2 = this.key;
    int value1 = Integer.reverse(sum2);
    int value2 = 270293546;
    int value3 = value1 ^ 0x101c5a2a;
    int imax = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[imax];
    for (int i = 0; i < imax; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int mixed;
      if (value3 * value3 > value2) {
        sum2 = Integer.rotateLeft(value2, value2 & 31);
        mixed = value2 ^ value3 + value2;
      } else {
        mixed = value2 + value3 * bits;
      }
      for (int j = 0; j < 2; j++) {
        mixed ^= sum2 - mixed - (Integer.highestOneBit(value3) ^ sum2);
      }
      value3 -= (this.key ^ value3) + bits * sum2;
      sum2 = (sum2 + mixed) * 971;
      value2 = mixed - (value3 << (mixed & 31)) - sum2 * value3;
      // & 0x7F caps the factor's base at 127, so q lies between 1.0 and 128.0.
      double q = ((Integer.rotateLeft(value2, 17) + value3 ^ sum2) & 0x7F) + 1.0;
      out[i] = in[i] * q / (Math.abs((double) value3) + 1.0);
    }
    return out;
  }

  /**
   * Returns a string with one output character for each of the first 64 input characters, read
   * backwards. Each output character lies between code 32 and code 95. A null string gives "".
   */
  public String scrambleString(String s) {
    int sum2 = this.key;
    int value1 = Integer.bitCount(sum2) ^ 0x101c5a65;
    String t = (s == null) ? "" : s;
    int imax = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = t.charAt((imax - 1) - i);
      value1 -= Integer.lowestOneBit(value1) ^ sum2 ^ (Integer.reverse(value1) ^ sum2);
      int i2 = 1;
      // i2 starts at 1, so this body runs once, with i2 reading 0 inside.
      while (i2-- > 0) {
        if (sum2 == 0) {
          value1 += (sum2 | 0x101c5a65) ^ sum2 & 0x1f4;
        } else {
          sum2 = Integer.rotateLeft(sum2, i2 & 31) ^ ((value1 | 0x101c5a65) ^ value1 & 0x16e);
        }
      }
      int mixed = sum2 - (-2046612519 - (sum2 ^ value1));
      sum2 = mixed + (c ^ mixed);
      // & 63 gives 0 to 63, and adding 32 maps that onto codes 32 to 95, from space to underscore.
      // For example, 0 gives a space and 63 gives an underscore.
      sb.append((char) (((Integer.rotateLeft(270293605, 11) - value1 ^ sum2) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * A third string tally: key is the trimmed string, or "" when null, plus a hex tag from 0 to 1f.
   * The tag mixes each string's hashCode into carried state, and counts rise by one for each
   * repeat of a key.
   */
  public Map<String, Integer> countTrimmedStringsB(String[] data) {
    int sum1 = this.key;
    int sum2 = Integer.bitCount(sum1);
    int value1 = 270293561;
    int value2 = sum2 ^ 0x101c5a39;
    int imax = (data == null) ? 0 : Math.min(data.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < imax; i++) {
      String s = data[i];
      int hash = (s == null) ? 0 : s.hashCode();
      int index = 3;
      do {
        if ((sum1 - this.key) >= value2) value2 ^= Integer.rotateRight(value1, value2 & 31);
        else value1 -= sum1 - index;
      } while (--index > 0);
      value1 = value2 - value1;
      int mixed = value2 ^ (this.key ^ value1 ^ (value2 ^ sum1));
      // mixed ^ mixed is 0, so factor equals mixed.
      int factor = mixed + (mixed ^ mixed);
      sum1 *= factor;
      int t = 4;
      while (t-- > 0) {
        int step;
        // factor does not change inside this loop, so every round takes the same branch.
        if (Integer.rotateRight(factor, factor & 31) == 20) {
          value1 = factor ^ hash;
          step = Integer.rotateLeft(sum1, hash & 31);
        } else {
          step = ((sum1 | value1) ^ sum1 & 0x35f) + (Integer.bitCount(value1) ^ factor);
        }
        value1 -= step;
      }
      value2 = factor ^ (hash ^ value1);
      String enc = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(value1, 2) + value2 ^ sum1) & 31);
      Integer c = map.get(enc);
      if (c == null) c = Integer.valueOf(1); else c = Integer.valueOf(c.intValue() + 1);
      map.put(enc, c);
    }
    return map;
  }

  /**
   * Produces one byte per input byte, up to 32, from state seeded by noise and key. The byte
   * enters through a subtraction, a multiply and a bit count, so every output byte depends on all
   * earlier input.
   */
  public byte[] mixBytesD(byte[] input, int noise) {
    int sum1 = noise ^ this.key;
    int value1 = Integer.reverseBytes(sum1);
    int sum2 = 270294016;
    int value2 = value1 ^ 0x101c5c00;
    int imax = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[imax];
    for (int i = 0; i < imax; i++) {
      byte b = input[i];
      int mixed = sum1 - b ^ (value2 ^ sum2);
      sum1 = mixed ^ mixed * sum2;
      // A zero byte makes value2 zero, so the shift below is 0 and the rotation test compares 0
      // with 0.
      value2 = sum1 * b;
      int shift = value2 & 31;
      if (Integer.rotateLeft(value2, shift) >= value2) {
        sum2 = sum2 - (Integer.bitCount(b) ^ sum1 ^ (sum1 + sum2) * 499) ^ Integer.rotateRight(value2, shift);
      } else {
        value2 = sum1 + sum2;
      }
      // Truncates the final combination to its low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(sum2, 16) - value2 ^ sum1);
    }
    return out;
  }
}
