/*
 * Derives seed-dependent ints, longs, strings, chunk lists, count maps, bucket maps and byte, int,
 * long and double arrays from caller input, using fixed sequences of int arithmetic, shifts,
 * rotations, bit reversals and bit counts. Each public method starts its own local registers from
 * the mutable seed field and a method-specific constant. It updates them once per input element
 * and turns the final registers into its result. No method writes to a field, so seed is the only
 * state calls share, and calls may run in any order. Inputs are capped (32 array elements, 64
 * characters, 16 by 16 matrices, 64 generated values), null input is treated as empty, and several
 * methods end with Euclid's algorithm or pack two 32-bit words into one long.
 */
package app.hash63;

import hashing12.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A class for mixing ints and longs.
 */
public final class HashMixer5 {

  public final long salt;
  /**
   * Public and mutable; every method reads it afresh, often more than once per call, so assigning
   * a new value changes all later results while earlier results stay as they were.
   */
  public int        seed = 767555;

  /**
   * Sets only salt; seed keeps its initializer value until a caller assigns it.
   */
  public HashMixer5() {
    salt = 767581571L;
  }

  /**
   * Mixes two ints.
   */
  public long combinePair(int a, int b) {
    // a, b and seed are folded into t0, and t1 starts from t0's population count, so the mixing
    // rounds below see the inputs only through this combined word.
    int t0 = a ^ b ^ this.seed;
    int t1 = Integer.bitCount(t0) ^ 0x2dc06126;
    // Each round multiplies t0 by 1 - 2^s with int wraparound, where s = seed & 0x1f stays the
    // same for both rounds.
    for (int j = 0; j < 2; j++) {
      t1 += (t1 + 767582502) * 763 + 1535165004;
      t0 -= t0 << (this.seed & 0x1f);
    }
    int t2 = t0 - ((this.seed | 0x2dc06126) ^ 0x102 ^ Integer.rotateRight(t0, 6));
    int t3 = Integer.rotateLeft(t1, t1 & 0x1f) + ((0x2dc06126 | t2) ^ 0x124) - (t2 + t1) * 75;
    // Widening to long before Math.abs matters, because Math.abs(Integer.MIN_VALUE) stays negative
    // as an int but gives 2147483648 as a long; adding the low byte of a mix word plus 1 keeps
    // both operands at least 1, so the Euclid loop always ends.
    long first = Math.abs((long) a) + (t2 & 0xff) + 1L;
    long second = Math.abs((long) b) + (t3 & 0xff) + 1L;
    // Euclid's loop over the two derived values
    while (true) {
      // Each pass turns (first, second) into (second, first % second) and returns once the new
      // divisor is zero, so prev then holds their greatest common divisor; for example 12 and 8
      // become (8, 4), then (4, 0), and 4 is returned XORed with the mix term.
      long prev = first;
      first = second;
      if (first == 0L) {
        // Because ^ binds more loosely than - in Java, this is prev ^ (t2 ^ (rotateLeft(t3, 10) -
        // t1)).
        return prev ^ (t2 ^ Integer.rotateLeft(t3, 10) - t1);
      }
      second = prev % first;
    }
  }
  
  /**
   * Scrambles text.
   */
  public String scrambleText(String text) {
    // acc, t0 and t1 carry state from one character to the next, so each output character depends
    // on every character processed before it.
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767582284;
    int t1 = reverseBytes ^ 0x2dc0604c;
    if (text == null) {
      text = "";
    }
    // At most 64 characters are used, read from index len - 1 down to 0, so output character i
    // comes from input character len - 1 - i; null gives an empty string.
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int seedNow = this.seed;
      int t2 = acc + (acc - seedNow);
      // The & 3 keeps sel in 0..3 even for negative t1, since >> keeps the sign and only the two
      // low bits survive.
      int sel = t1 >> (t1 & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              Integer.rotateRight(t2, seedNow & 0x1f);
            } else {
              Integer.rotateLeft(t0, seedNow & 0x1f);
            }
          } else {
            t0 -= t1 ^ Integer.highestOneBit(t0);
          }
        }
      } else {
        Integer.reverseBytes(t1);
      }
      Integer.bitCount(ch);
      int shift = t2 & 0x1f;
      // XORing the same value three times has the net effect of one XOR, because t0 is the only
      // register that changes inside the loop.
      for (int j = 0; j < 3; j++) {
        t0 ^= this.seed * t2;
      }
      t1 = Integer.reverseBytes(t0) ^ t2;
      // The character enters the state here through reverseBytes(ch), which moves its 16 bits into
      // the top two bytes.
      t0 = Integer.rotateRight(t2, shift) - (t0 ^ Integer.reverseBytes(ch));
      acc = t2 + (this.seed ^ t2);
      // Masking to six bits and adding 32 puts every output character in the printable ASCII range
      // 32..95, space through underscore.
      builder.append((char) (((Integer.rotateLeft(t0, 11) - t1 ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes two ints and returns a long.
   */
  public long mixPairLong(int a, int b) {
    // Same closing Euclid structure as combinePair, but with a different mix that also shifts by
    // a's low five bits.
    int t0 = a ^ b ^ this.seed;
    int reverse = Integer.reverse(t0);
    int t1 = 767582438;
    int t2 = reverse ^ 0x2dc060e6;
    // The shift count a & 0x1f uses only a's low five bits; >> is arithmetic, so a negative t0
    // stays negative.
    int t3 = (t0 + t2) * 635 - (t0 >> (a & 0x1f));
    int t4 = (767582438 >> (t2 & 0x1f)) + t2 * t3 ^ t2;
    int t5 = t3 + (767582438 + t4);
    for (int j = 0; j < 3; j++) {
      // j runs 0..2, so t4 is shifted by at most two places; each round changes exactly one of t4
      // or t5.
      if (t4 << (j & 0x1f) >= t5) {
        t4 += Integer.bitCount(t4) ^ 0x2dc060e6;
      } else {
        t5 ^= (this.seed + t4) * 821 ^ (t4 + 767582438) * 721;
      }
    }
    // When t5 is negative, t1 keeps its starting constant, and the second Euclid operand is then
    // built from that constant's low byte.
    if (t5 >= 0) {
      t1 = t5 + t4;
    } else {
      t5 -= t5 * 767582438 + (t5 >>> (t4 & 0x1f));
    }
    // Both operands are at least 1 for the reason given in combinePair, including a or b equal to
    // Integer.MIN_VALUE.
    long first = Math.abs((long) a) + (t5 & 0xff) + 1L;
    long second = Math.abs((long) b) + (t1 & 0xff) + 1L;
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        // Parsed as prev ^ (t5 ^ (rotateLeft(t1, 22) + t4)), prev being the greatest common
        // divisor of the two operands.
        return prev ^ (t5 ^ Integer.rotateLeft(t1, 22) + t4);
      }
      second = prev % first;
    }
  }
  
  /**
   * Returns split chunks.
   */
  public String[] splitChunks(String msg) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767582419;
    int t1 = reverseBytes ^ 0x2dc060d3;
    if (msg == null) {
      msg = "";
    }
    // Reads at most 64 characters forward; joined in order, the returned chunks always reproduce
    // exactly those characters.
    int len = Math.min(msg.length(), 64);
    List<String> lst = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = msg.charAt(i);
      t0 += t1 * acc;
      acc = acc * acc + t0 * ch;
      t1 += acc + t0;
      // & binds tighter than ^, so this is ((acc | t1) ^ (acc & 0x23d)) & 3, always 0..3.
      int sel = ((acc | t1) ^ acc & 0x23d) & 3;
      if (sel != 0) {
        if (sel != 1) {
          t1 -= ((this.seed | t0) ^ t0 & 0x66) - ((t0 | acc) ^ t0 & 0x1c5);
        } else {
          int seedNow = this.seed;
          t0 -= acc + seedNow + (acc >> (seedNow & 0x1f));
        }
      } else {
        // Java uses only the low five bits of an int shift count anyway; the explicit mask makes
        // the 0..31 range visible.
        acc <<= ch & 0x1f;
      }
      // The character joins the open chunk before the split test, so no chunk is ever empty and
      // the character that triggers a split ends its chunk.
      builder = builder.append(ch);
      // A chunk closes when bits 1 and 2 of the mix word are both zero.
      if (((Integer.rotateLeft(t0, 5) ^ acc ^ t1) & 6) == 0) {
        lst.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing chunk so characters after the last split are kept; empty or null input
    // gives a zero-length array.
    if (builder.length() > 0) {
      lst.add(builder.toString());
    }
    return lst.toArray(new String[lst.size()]);
  }
  
  /**
   * Returns a map with hashed keys.
   */
  public Map<String,String> hashMapKeys(Map<String,String> m, String p) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767581748;
    int t1 = reverseBytes ^ 0x2dc05e34;
    // LinkedHashMap keeps output entries in the input map's iteration order; a null map returns
    // this empty map at once.
    Map<String,String> r = new LinkedHashMap<>();
    if (m == null) return r;
    if (p == null) p = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the same happens to null values
      // when they are stored.
      String k = String.valueOf(e.getKey());
      int keyHash = k.hashCode();
      // t0, t1 and acc carry over from entry to entry, so the suffix for a key depends on its
      // position and on all earlier keys; the same key can get a different suffix in a map with a
      // different order.
      for (int j = 0; j < 3; j++) {
        t1 ^= Integer.rotateRight(t1, this.seed & 0x1f) - (t1 - acc);
        acc += (acc + t0) * 879;
      }
      int seedNow = this.seed;
      int t2 = t0 + (t1 + seedNow);
      int t3 = t1 & 0x1f;
      if (t1 << t3 != acc) {
        int tmp = t1 - ((t2 + acc) * 653 - (t1 + keyHash));
        // (acc | acc) ^ acc & 0x388 equals acc with the bits of 0x388 cleared, since & binds first
        // and x ^ (x & m) removes m's bits from x.
        t1 = tmp + (tmp * t2 ^ ((acc | acc) ^ acc & 0x388));
      } else {
        acc += (t2 >>> t3) - (acc + t1) * 687;
      }
      int t4 = acc - (Integer.bitCount(seedNow) ^ acc);
      int t5 = t2 & 0x1f;
      int rotated = Integer.rotateLeft(t4, t5);
      int t6 = t1 + t1;
      acc = rotated + t6;
      // The shift by keyHash's low five bits is arithmetic, so a negative acc shifts in ones.
      t1 ^= acc >> (keyHash & 0x1f) ^ t6;
      t0 = t2 + (t2 + t1 - Integer.rotateLeft(t2, t5));
      // The new key is prefix + original key + the mix in unsigned lowercase hex (1 to 8 digits,
      // no leading zeros); if two entries produce the same new key, put keeps the later value, so
      // the result can hold fewer entries than the input.
      r.put(p + k + Integer.toHexString(Integer.rotateLeft(t0, 11) ^ acc ^ t1), String.valueOf(e.getValue()));
    }
    return r;
  }
  
  /**
   * Scales doubles by a derived factor.
   */
  public double[] scaleDoubles(double[] arr) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767582372;
    int t1 = bitCount ^ 0x2dc060a4;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      // At most 32 values are processed; output length is min(length, 32), and null gives an empty
      // array.
      n = Math.min(arr.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      // Casting the 64-bit pattern to int keeps only its low 32 bits, so the sign, exponent and
      // high mantissa bits of the double never reach the registers.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int seedNow = this.seed;
      t1 += acc >>> (seedNow & 0x1f) ^ acc - bits;
      acc = acc + ((t0 + seedNow) * 133 - (t0 + t1) * 621) ^ t0 - t0;
      t0 += t1 + bits - Integer.rotateLeft(t1, seedNow & 0x1f);
      // sel is 0..3 and decides which register takes up this element before the scale factor is
      // formed.
      int sel = (acc ^ t1) & 3;
      if (sel != 0) {
        int t2;
        int t3;
        if (sel != 1) {
          if (sel == 2) {
            t1 += Integer.rotateLeft(acc, bits & 0x1f);
          } else if (sel == 3) {
            t1 ^= ((bits | t1) ^ t1 & 0x166) - (t0 ^ t1);
          } else {
            t2 = (bits + t0) * 863;
            t3 = (t1 + acc) * 413;
            acc -= t2 ^ t3;
          }
        } else {
          t2 = acc ^ acc;
          t3 = t0 - acc;
          acc -= t2 ^ t3;
        }
      } else {
        t1 -= this.seed + t0 - (t0 >> (t1 & 0x1f));
      }
      // The factor is k / (|t1| + 1) with k in 1..128 and a divisor of at least 1; for k = 64 and
      // t1 = -3 the value becomes arr[i] * 64 / 4 = 16 * arr[i]; NaN stays NaN, infinities keep
      // their sign, and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(t0, 29) + t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Folds longs into a single long.
   */
  public long foldLongs(long[] arr) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767582135;
    int t1 = bitCount ^ 0x2dc05fb7;
    int n;
    if (arr == null){
      n = 0;
    } else {
      // The first min(length, 32) elements are used, walked from index n - 1 down to 0.
      n = Math.min(arr.length, 32);
    }
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      // Folds each long to 32 bits by XORing its high half onto its low half, and the folded word
      // drives the later shifts and products.
      int folded = (int) (val ^ val >>> 32);
      t1 -= t1 + t0 - Integer.rotateLeft(acc, t1 & 0x1f);
      // Subtraction wraps, so this signed comparison can go either way for large registers.
      if (t0 - this.seed < acc) {
        int shift = folded & 0x1f;
        acc += Integer.rotateRight(acc, shift);
        t0 = (t0 ^ this.seed) + (acc >> shift);
      } else {
        t1 -= Integer.lowestOneBit(t1) ^ t1;
      }
      int t2 = t0 + (t1 - folded ^ (t1 + folded) * 855);
      int t3 = acc & 0x1f;
      int t4 = Integer.rotateLeft(t2, t3) + (t2 << t3);
      for (int j = 0; j < 2; j++) {
        // The test compares against the loop counter, 0 then 1, and either rebuilds t2 or
        // subtracts the product t2 * t1 from t4.
        if ((Integer.highestOneBit(this.seed) ^ t4) == j) {
          t2 = t1 - t2 + (t2 + t4) * 269;
        } else {
          t4 -= t2 * t1;
        }
      }
      acc = t2 * t4 ^ t4 >> (folded & 0x1f);
      t0 = t2 - (Integer.reverseBytes(this.seed) ^ t1);
    }
    // The high 32 bits hold (rotateLeft(t0, 31) + t1) ^ acc and the low 32 bits hold t0; masking
    // t0 with 0xffffffffL stops sign extension from overwriting the high word, and empty input
    // returns the packed starting registers.
    return (long) (Integer.rotateLeft(t0, 31) + t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Counts strings under derived keys.
   */
  public Map<String,Integer> countStrings(String[] strs) {
    int acc = this.seed;
    int t0 = Integer.bitCount(acc) ^ 0x2dc06062;
    // At most 32 strings are counted; null input gives an empty map.
    int n = strs == null ? 0 : Math.min(strs.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = strs[i];
      if (s != null) {
        s.hashCode();
      }
      Integer.reverse(this.seed);
      // This loop, like the t1 and acc updates after it, reads only t0, acc and seed, so the hex
      // suffix depends on the element's position and the seed and not on the string's content.
      for (int j = 0; j < 4; j++) {
        t0 = (767582306 << (t0 & 0x1f)) + (t0 - 767582306);
      }
      int seedNow = this.seed;
      int t1 = acc + (((acc | seedNow) ^ acc & 0x2ed) + (t0 ^ 0x2dc06062));
      t0 = t0 * t1 ^ t0 - t1;
      acc = t1 - (t0 - seedNow);
      String raw = strs[i];
      // Key = trimmed string (null becomes "") + hex of a value in 0..31, for example 5 gives "5"
      // and 26 gives "1a"; different strings can meet on one key, such as "a" with suffix "10" and
      // "a1" with suffix "0".
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(767582306, 11) ^ acc ^ t0) & 0x1f);
      // A repeated key increments its count; LinkedHashMap keeps keys in order of first
      // appearance.
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }
  
  /**
   * Buckets ints into nine groups.
   */
  public Map<Integer,List<Integer>> bucketIntsByMod(int[] arr) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767581626;
    int t1 = reverseBytes ^ 0x2dc05dba;
    int n;
    if (arr == null){
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Takes the first min(length, 32) elements from index n - 1 down to 0, so for a longer array
      // indices 31 down to 0 are used.
      int num = arr[n - 1 - i];
      for (int j = 0; j < 2; j++) {
        t1 += t0 + acc + (Integer.lowestOneBit(acc) ^ t0);
      }
      int seedNow = this.seed;
      int t2 = acc + ((t1 ^ seedNow) - (t0 << (t1 & 0x1f))) - seedNow * t0;
      acc = t2 ^ ((t1 | t2) ^ t1 & 0x2d9);
      int t3 = acc & 0x1f;
      int t4 = t0 - (acc * acc ^ acc >>> t3);
      int t5;
      // Compares t4 with itself shifted left by acc's low five bits; the comparison is signed.
      if (t4 << t3 >= t4) {
        t4 = Integer.rotateRight(t4 ^ (t1 ^ t1) - ((t1 | acc) ^ t1 & 0x262), num & 0x1f);
        t5 = t1 - this.seed;
      } else {
        t5 = t4 * num;
      }
      t0 = t4 ^ t5;
      // Clearing the sign bit before % 9 keeps the bucket in 0..8, since Java's % keeps the
      // dividend's sign; for example a mix of -7 becomes 2147483641, and 2147483641 % 9 = 4.
      int bucket = ((Integer.rotateLeft(t0, 10) - t1 ^ acc) & 0x7fffffff) % 9;
      // A bucket is created on first use, so only buckets that receive values appear, ordered by
      // first use.
      List<Integer> l = buckets.get(bucket);
      if (l == null) {
        l = new ArrayList<>();
        buckets.put(bucket, l);
      }
      // Stores num ^ t1 with the current t1, not num itself.
      l.add(Integer.valueOf(num ^ t1));
    }
    return buckets;
  }
  
  /** 
   * Encodes up to 32 bytes with a key.
   */
  public byte[] xorBytes(byte[] in, int keyByte) {
    // keyByte is a full int here, and all 32 of its bits are mixed with the seed.
    int t0 = keyByte ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t0);
    int t1 = 767582174;
    int t2 = reverseBytes ^ 0x2dc05fde;
    int n;
    if (in == null){
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // b is a signed byte, so stored values 128..255 arrive as -128..-1 and are sign-extended;
      // the expression parses as (t0 - (t1 + b + b * t2)) ^ (t2 >> (t1 & 0x1f)).
      int t3 = t0 - (t1 + b + b * t2) ^ t2 >> (t1 & 0x1f);
      t1 += this.seed * t2 - (t2 + t3);
      int t4 = t3 + (t1 + t3);
      for (int j = 0; j < 2; j++) {
        // Signed comparison after a rotation by the fixed amount seed & 0x1f.
        if (Integer.rotateLeft(t1, this.seed & 0x1f) >= t2) {
          t4 ^= t2;
        } else {
          t1 -= (t4 + t2) * 173 ^ t1 >>> (t2 & 0x1f);
        }
      }
      t0 = t4 + this.seed * t1;
      Integer.reverse(t2);
      for (int j = 0; j < 4; j++) {
        t0 -= t1 - t1;
      }
      // The cast keeps only the low 8 bits of the mix; output length is min(length, 32), and
      // through t0 and t1 each byte depends on the input byte at its index and on every earlier
      // one.
      out[i] = (byte) (Integer.rotateLeft(t1, 31) + t2 ^ t0);
    }
    return out;
  }
  
  /**
   * Mixes longs.
   */
  public long mixLongs(long[] data) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582428;
    int t1 = reverse ^ 0x2dc060dc;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long x = data[idx];
      // Each long is folded to 32 bits by XORing its high half onto its low half.
      int f = (int) (x ^ x >>> 32);
      for (int i = 0; i < 2; i++) {
        // Signed test: any negative rotation result counts as <= 12 and adds t1 + f to acc.
        if (Integer.rotateRight(t1, t1 & 0x1f) <= 12) {
          acc += t1 + f;
        } else {
          t1 ^= acc + i - ((t0 | acc) ^ t0 & 0x23c);
        }
      }
      t0 -= (t0 + t1) * 611;
      // p counts 3, 2, 1, 0 and enters the update through acc - p; the last term parses as
      // bitCount(seed) ^ acc ^ (acc - p).
      int j = 4;
      while (j > 0) {
        int p = j - 1;
        t1 = t1 + (t0 - t1 - (acc + t1)) - (Integer.bitCount(this.seed) ^ acc ^ acc - p);
        j = p;
      }
      t1 = (t1 + ((t0 << (t1 & 0x1f)) + (t1 >>> (acc & 0x1f))) ^ f) - (Integer.bitCount(acc) ^ t0);
    }
    // Packs (rotateLeft(t0, 1) - t1) ^ acc into the high word and t0 into the low word; empty
    // input returns the packed starting registers.
    return (long) (Integer.rotateLeft(t0, 1) - t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Transforms string-keyed maps.
   */
  public Map<String,String> transformMapValues(Map<String,String> in, String prefix) {
    // Only keys are rewritten; each value is stored as String.valueOf(value) without change.
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767582027;
    int t1 = bitCount ^ 0x2dc05f4b;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int keyHash = k.hashCode();
      int j = 4;
      // Four rounds; each one either resets t1 from acc shifted right by the key hash's low five
      // bits or rebuilds t0 from t0, acc and seed.
      while (j > 0) {
        int q = j - 1;
        if (acc + t1 >= t0) {
          t1 = acc >>> (keyHash & 0x1f);
        } else {
          t0 = t0 & 0x2c4 ^ (this.seed | t0) ^ (t0 + acc) * 921;
        }
        j = q;
      }
      int rotated = Integer.rotateLeft(acc, acc & 0x1f);
      int seedNow = this.seed;
      int t2 = t1 + (rotated - (t0 + seedNow) * 501);
      // The product is taken before the mask, so sel is 0..3 and depends on acc and the key's
      // hash.
      int sel = (acc + keyHash) * 847 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t2 = acc ^ seedNow;
          } else {
            t0 ^= t2 + t0;
          }
        } else {
          t2 ^= Integer.reverseBytes(keyHash);
        }
      } else {
        t0 = (t2 + seedNow) * 961 - t0 * seedNow;
      }
      acc = (acc + t0) * 65 ^ t0 - this.seed;
      int t3 = t2 + (((acc | t2) ^ acc & 0x362) + Integer.rotateRight(t0, t2 & 0x1f));
      t1 = t3 - (t0 + t3) * 791;
      // As in hashMapKeys, colliding new keys keep the later value, and registers carried across
      // entries make suffixes depend on entry order.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t0, 5) + t1 ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }
  
  /**
   * Mixes an int.
   */
  public int mixInt(int x) {
    int t0 = this.seed ^ x;
    int t1 = Integer.reverse(t0) ^ 0x2dc0605a;
    // Both rounds subtract the same amount, so t1 falls by 2 * (t0 + 767582298) with int
    // wraparound.
    for (int j = 0; j < 2; j++) {
      t1 -= t0 + 767582298;
    }
    int t2 = t1 - (767582298 + t1 ^ t0 + x);
    int seedNow = this.seed;
    int t3 = (t0 + seedNow) * 615 - (t2 + t2);
    // The product is masked to two bits, giving one of four updates.
    int sel = t3 * t2 & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          t2 = (t0 + t3) * 77 - (t2 ^ Integer.bitCount(t2));
        } else {
          t2 = (t2 & 0x35f ^ (t2 | t0)) + (Integer.bitCount(x) ^ t2);
        }
      } else {
        t3 += t3 ^ seedNow;
      }
    } else {
      t3 ^= (t3 | t2) ^ t3 & 0x2c2;
    }
    int t4 = t0 - (Integer.rotateRight(t2, t0 & 0x1f) - ((t2 | t0) ^ t2 & 0x31e));
    // Parsed as (rotateLeft(t3 + (seed + t4) * 633, 4) + t2) ^ t4.
    return Integer.rotateLeft(t3 + (this.seed + t4) * 633, 4) + t2 ^ t4;
  }
  
  /**
   * Splits text into chunks, reading it backwards.
   */
  public String[] splitWords(String in) {
    int acc = this.seed;
    int t0 = 0x2dc05e86 ^ Integer.bitCount(acc);
    String s = in != null ? in : "";
    // Reads at most 64 characters from the end backwards, so the joined chunks give those
    // characters reversed; for "abc" they join to "cba".
    int n = Math.min(s.length(), 64);
    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int seedNow = this.seed;
      // t1 is rebuilt from acc and seed for every character, so it carries no state of its own.
      int t1 = (acc + acc) * 717 ^ acc * seedNow;
      t0 -= (seedNow + t0) * 559 ^ (acc + t0) * 69;
      int t2 = acc - (Integer.reverse(t0) ^ t0);
      int shift = c & 0x1f;
      Integer.rotateLeft(t2, shift);
      Integer.reverse(t0);
      Integer.highestOneBit(t2);
      Integer.rotateRight(t2, this.seed & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Each round subtracts a term built from t1 and the current t2, all with the fixed
        // rotation seed & 0x1f.
        t2 -= Integer.rotateRight(t1, this.seed & 0x1f) - (t1 - t2);
      }
      acc = t2 - (t0 - t1 - Integer.rotateLeft(t0, shift));
      b.append(c);
      // & 2 tests a single bit, so a chunk closes whenever bit 1 of the mix word is zero.
      if (((Integer.rotateLeft(t1, 18) ^ acc ^ t0) & 2) == 0) {
        r.add(b.toString()); b = new StringBuilder();
      }
    }
    // Keeps the trailing partial chunk; empty or null input gives a zero-length array.
    if (b.length() > 0) r.add(b.toString());
    return r.toArray(new String[r.size()]);
  }
  
  /**
   * Scrambles a string.
   */
  public String scrambleString(String in) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582141;
    int t1 = reverse ^ 0x2dc05fbd;
    String s = in != null ? in : "";
    // Reads at most 64 characters forward, and output length always equals that count.
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Shifting by acc's low five bits multiplies t0 by 1 - 2^k, with k = acc & 0x1f, with int
      // wraparound.
      t0 -= t0 << (acc & 0x1f);
      t1 ^= (t0 + ch) * 171;
      acc ^= (Integer.lowestOneBit(ch) ^ t0) + (acc ^ ch);
      for (int j = 0; j < 4; j++) {
        // The character enters acc twice, directly and through Integer.reverse(ch), which moves
        // its 16 bits into the top half of the word.
        acc = t0 - ch - (acc ^ Integer.reverse(ch));
        t1 += (t0 + t0) * 463 + Integer.rotateRight(t1, this.seed & 0x1f);
      }
      // Six bits plus 32 keep each output character in printable ASCII 32..95.
      b.append((char) (((Integer.rotateLeft(t0, 8) + t1 ^ acc) & 0x3f) + 32));
    }
    return b.toString();
  }
  
  /**
   * Transforms doubles.
   */
  public double[] transformDoubles(double[] in) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767581772;
    int t1 = bitCount ^ 0x2dc05e4c;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern are used.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t2 = acc ^ t1 - t0 - Integer.rotateLeft(t0, t0 & 0x1f);
      int t3 = Integer.reverse(t0) ^ t2;
      int t4;
      // t2 - bits wraps on overflow before the signed comparison with 8.
      if (t2 - bits > 8) {
        int t5 = t3 | t2;
        t4 = (t0 ^ (t3 & 0x206 ^ t5) - (t2 ^ bits)) + (t5 ^ t3 & 0x3b4 ^ ((t2 | t2) ^ t2 & 0xd8));
      } else {
        t4 = t0 - t3 * t3;
      }
      Integer.rotateRight(t2, t4 & 0x1f);
      for (int j = 0; j < 4; j++) {
        // t3 does not change inside the loop; each round rotates it by the previous round's t2
        // bits.
        t2 = Integer.rotateLeft(t3, t2 & 0x1f);
      }
      int seedNow = this.seed;
      t0 = t4 ^ t4 - seedNow + Integer.rotateRight(t4, seedNow & 0x1f);
      t1 = t3 - (this.seed + t3 + (t2 + t3));
      acc = t2 ^ t1 - t1 + (bits + t0);
      // Same scaling as scaleDoubles: the factor (1..128) / (|t1| + 1) always has a divisor of at
      // least 1.
      out[i] = in[i] * (((Integer.rotateLeft(t0, 15) + t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }
  
  /**
   * Transforms ints.
   */
  public int[] transformInts(int[] in) {
    int acc = this.seed;
    int t0 = Integer.bitCount(acc) ^ 0x2dc05f0b;
    int i = 0;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    int[] out = new int[n];
    for (; i < n; i++) {
      int v = in[i];
      int seedNow = this.seed;
      // + binds tighter than &, so sel is (t0 - (...) + acc) & 3.
      int sel = t0 - (acc * acc ^ ((0x2dc05f0b | seedNow) ^ 0x209)) + acc & 3;
      if (sel != 0) {
        if (sel != 1 && sel != 2) {
          Integer.rotateRight(acc, seedNow & 0x1f);
        }
      } else {
        Integer.reverseBytes(acc);
      }
      // acc and t0 are rebuilt from the current element and seed alone, so out[i] depends only on
      // in[i] and seed, and equal inputs give equal outputs at any position.
      acc = (v + 767581963) * 55;
      // Parsed as (767581963 - seed) ^ 0x2dc05f02, because - binds tighter than ^.
      t0 = 767581963 - this.seed ^ 0x2dc05f02;
      out[i] = Integer.rotateLeft(767581963, 18) ^ acc ^ t0;
    }
    return out;
  }
  
  /**
   * Mixes a value with seed.
   */
  public int mixValueWithSeed(int v) {
    // A new MixHasher4 is built on every call, and its mixValue(v) result, not v itself, is mixed
    // with seed.
    MixHasher4 h = new MixHasher4();
    int t0 = h.mixValue(v) ^ this.seed;
    int t1 = Integer.reverse(t0) ^ 0x2dc05f38;
    int seedNow = this.seed;
    int t2 = t0 - (767582008 + t0) - (t1 + seedNow);
    int t3 = 0x2dc05f38 ^ (seedNow ^ t1) - (t1 + 767582008) * 649;
    // The loop reads only t1 and t3, which it never changes, so t2 ends as rotateLeft(t1, t3 &
    // 0x1f) after any number of rounds.
    for (int j = 0; j < 3; j++) {
      t2 = Integer.rotateLeft(t1, t3 & 0x1f);
    }
    // Parsed as t2 ^ (rotateLeft(t3, 2) - t1).
    return t2 ^ Integer.rotateLeft(t3, 2) - t1;
  }
  
  /**
   * Mixes int pairs.
   */
  public int combineInts(int a, int b) {
    int t0 = b ^ a ^ this.seed;
    int t1 = Integer.bitCount(t0) ^ 0x2dc05fe0;
    // The constant is positive and >>> fills with zeros, so t2 is never negative.
    int t2 = 767582176 >>> (a & 0x1f);
    int t3 = t0 ^ (t1 + a) * 501;
    // t2 ^ (t3 ^ t2) cancels t2, so t4 starts equal to t3.
    int t4 = t2 ^ (t3 ^ t2);
    int t5 = t3 - (this.seed * t3 ^ t4 - t3);
    for (int i = 0; i < 3; i++) {
      // Signed comparison; the first branch rebuilds t1 from t4 and t5, the second subtracts a
      // rotation of t1 from itself.
      if (Integer.rotateRight(t5, t1 & 0x1f) >= t4) {
        t1 = t4 ^ t5 ^ t5 >>> (this.seed & 0x1f);
      } else {
        t1 -= Integer.rotateLeft(t1, this.seed & 0x1f);
      }
    }
    // Either t1 and t4 are both updated, or t5 alone absorbs the product t1 * t4.
    if ((this.seed ^ t1) >= t5) {
      t1 ^= (a ^ t1) - (t5 + t4);
      t4 += (Integer.bitCount(t4) ^ t1) + ((this.seed | t5) ^ t5 & 0x14b);
    } else {
      t5 ^= t1 * t4;
    }
    // Parsed as (rotateLeft(t4, 21) - t1) ^ t5.
    return Integer.rotateLeft(t4, 21) - t1 ^ t5;
  }
  
  /**
   * Rehashes a single int.
   */
  public int rehashInt(int v) {
    int t0 = this.seed ^ v;
    int reverse = Integer.reverse(t0);
    int t1 = 767581804;
    int t2 = reverse ^ 0x2dc05e6c;
    int seedNow = this.seed;
    // t0 - t0 is zero, so t3 = t0 + (767581804 << (seed & 0x1f)).
    int t3 = t0 + ((767581804 << (seedNow & 0x1f)) + (t0 - t0));
    // The two low bits of t3 after a seed-dependent rotation pick the branch; sel 2 and 3 share
    // the first path.
    int sel = Integer.rotateRight(t3, seedNow & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        t1 = 0x2dc05e6c ^ (Integer.lowestOneBit(t3) ^ t3);
      } else {
        t1 = (t2 + t2) * 739 - 767581804 * t3;
      }
    } else {
      // Only this path changes t3; the others set t1, which otherwise keeps its starting constant.
      t3 = (t3 + v) * 7;
    }
    int seedLater = this.seed;
    int t4 = ((t1 | seedLater) ^ t1 & 0x308) + (t3 ^ v);
    int t5 = t1 - (t4 >> (seedLater & 0x1f) ^ Integer.rotateLeft(t2, seedLater & 0x1f)) + (t2 >> (t4 & 0x1f));
    // Parsed as (rotateLeft(t5, 2) + t2) ^ (t4 + (...)), where (v | t5) ^ t5 & 0x184 is (v | t5) ^
    // (t5 & 0x184).
    return Integer.rotateLeft(t5, 2) + t2 ^ t4 + (((v | t5) ^ t5 & 0x184) + (t2 + t2));
  }
  
  /**
   * Generates longs.
   */
  public List<Long> generateLongs(int n) {
    // The raw n, not the clamped count, is mixed into t0, so n = 64 and n = 100 both give 64
    // values but different ones.
    int t0 = this.seed ^ n;
    int reverse = Integer.reverse(t0);
    int t1 = 767581998;
    int t2 = reverse ^ 0x2dc05f2e;
    List<Long> result = new ArrayList<>();
    // Clamps the count to 0..64: negative n gives an empty list and n = 100 gives 64 values.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // back runs from count - 1 down to 0 and feeds the t2 update.
      int back = count - 1 - i;
      int t3 = t1 ^ Integer.bitCount(t1) ^ t0 * t2;
      t2 ^= (t2 ^ back) + (Integer.reverse(t2) ^ t3);
      t1 = t3 ^ ((t3 | t3) ^ t3 & 0x21f);
      Integer.bitCount(back);
      for (int j = 0; j < 3; j++) {
        // Each round sets t1 to -t2 with wraparound; since t2 does not change inside the loop,
        // three rounds leave the same value as one.
        t1 -= t2 + t1;
      }
      // Packs (rotateLeft(t1, 24) ^ t0 ^ t2) into the high word and t1 into the low word before
      // boxing.
      result.add(Long.valueOf((long) (Integer.rotateLeft(t1, 24) ^ t0 ^ t2) << 32 ^ t1 & 0xffffffffL));
    }
    return result;
  }
  
  /**
   * Encodes bytes.
   */
  public byte[] encodeBytes(byte[] alpha, int seed) {
    // The parameter named seed shadows the field, so the field is reached only as this.seed.
    int t0 = seed ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t0);
    int t1 = 767581975;
    int t2 = reverseBytes ^ 0x2dc05f17;
    int n;
    if (alpha == null) n = 0;
    else n = Math.min(alpha.length, 32);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b0 = alpha[i];
      // b0 is sign-extended, so bytes stored as 128..255 multiply t1 by a negative value.
      int t3 = t1 ^ t1 * b0;
      // (t2 | t2) is t2, so the first part is t2 with the bits of 0x382 cleared; the second is (t0
      // | b0) ^ (t0 & 0x1cc).
      int t4 = (t2 & 0x382 ^ (t2 | t2)) - ((t0 | b0) ^ t0 & 0x1cc);
      int t5 = t4 ^ t0;
      int sel = t5 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t0 ^= t4 - t0;
          } else {
            t0 -= t5;
          }
        } else {
          t3 = t3 << (b0 & 0x1f) ^ t0 + t3;
        }
      } else {
        t3 -= ((b0 | t4) ^ t4 & 0x384) + (t4 - t4);
      }
      t0 = t3 - t0 + (t0 ^ t0);
      t1 = t3 ^ t4 >>> (t4 & 0x1f);
      // rotateLeft(t1, 0) is t1 and Integer.reverse(0) is 0, so t2 becomes t1 ^ t0.
      t2 = Integer.rotateLeft(t1, 0) ^ (Integer.reverse(0) ^ t0);
      // Only the low 8 bits of the mix are kept; output length is min(length, 32).
      res[i] = (byte) (Integer.rotateLeft(t1, 17) + t2 ^ t0);
    }
    return res;
  }
  
  /**
   * Splits into a list.
   */
  public List<String> splitToList(String s) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767581687;
    int t1 = reverseBytes ^ 0x2dc05df7;
    String str = s != null ? s : "";
    // Reads at most 64 characters forward; the joined list entries reproduce them in order.
    int n = Math.min(str.length(), 64);
    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int shift = c & 0x1f;
      int t2 = acc - (Integer.rotateLeft(t0, shift) + Integer.rotateRight(t0, acc & 0x1f));
      // Parsed as t2 ^ ((t2 | t0) ^ (t2 & 0x2a8)).
      acc = t2 ^ ((t2 | t0) ^ t2 & 0x2a8);
      for (int j = 0; j < 4; j++) {
        t0 -= (t1 + acc) * 639 ^ t1 * t0;
      }
      for (int j = 0; j < 2; j++) {
        // t0 * t0 wraps, so the square can be negative and the signed test can fail even for
        // non-zero t0.
        if (t0 * t0 >= t0) {
          t0 = (t0 | t1) ^ t1 & 0x2f4;
        } else {
          acc ^= (t1 + t0) * 347 ^ (Integer.reverseBytes(acc) ^ t1);
        }
      }
      t1 -= Integer.rotateRight(acc, shift) + (t0 ^ c);
      b = b.append(c);
      // Closes a chunk when bits 1 and 2 of the mix word are both zero.
      if (((Integer.rotateLeft(t0, 12) - t1 ^ acc) & 6) == 0) {
        r.add(b.toString()); b = new StringBuilder();
      }
    }
    if (b.length() > 0) r.add(b.toString());
    // Returns the ArrayList itself rather than an array; empty or null input gives an empty list.
    return r;
  }
  
  /**
   * Counts trimmed strings.
   */
  public Map<String,Integer> countTrimmedStrings(String[] arr) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767581843;
    int t1 = reverse ^ 0x2dc05e93;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> c = new LinkedHashMap<>();
    for (int l = 0; l < n; l++) {
      String s = arr[l];
      int h;
      // A null string hashes as 0 here and later contributes an empty prefix to its key.
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      // + binds tighter than &, so the shift count is (t0 + (seed ^ acc)) & 0x1f; >>> fills with
      // zeros.
      t0 = acc >>> (t0 + (this.seed ^ acc) & 0x1f);
      int t2 = t1 ^ t1 << (t1 & 0x1f);
      if ((t0 ^ t2) < t2) {
        int t3 = acc ^ (t0 - h ^ t2 - t2);
        acc = t3 + (t2 + t3);
      } else {
        t0 += Integer.rotateLeft(t2, h & 0x1f);
      }
      int j = 2;
      // The do-while with --j > 0 runs its body twice, for j = 2 and j = 1.
      do {
        acc ^= ((t0 | t0) ^ t0 & 0xc8) + ((this.seed | acc) ^ acc & 0x108);
        t0 -= Integer.rotateLeft(acc, acc & 0x1f);
      } while (--j > 0);
      int t4 = t2 - (this.seed + t2 + (acc ^ h));
      t1 = t4 + ((t0 << (t0 & 0x1f)) + h * t4);
      String raw = arr[l];
      // Key = trimmed string + hex of a value in 0..31; for example "  x " with value 31 gives
      // "x1f", and as in countStrings two different strings can meet on one key.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 12) - t1 ^ acc) & 0x1f);
      // Counts start at 1 and grow for each repeated key, in order of first appearance.
      Integer prev = c.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      c.put(key, count);
    }
    return c;
  }
  
  /**
   * Splits by mask.
   */
  public String[] splitByMask(String in) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767582479;
    int t1 = bitCount ^ 0x2dc0610f;
    String s = in != null ? in : "";
    int n = Math.min(s.length(), 64);
    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // XOR with highestOneBit clears t0's top set bit (the sign bit when t0 is negative); & 3
      // then gives 0..3.
      int sel = (Integer.highestOneBit(t0) ^ t0) & 3;
      if (sel != 0) {
        if (sel != 1) {
          int t2;
          if (sel != 2) {
            if (sel == 3) {
              t0 -= t1 ^ acc ^ t1 << (c & 0x1f);
            } else {
              t2 = Integer.reverseBytes(t1) ^ t0;
              acc ^= t2;
            }
          } else {
            t2 = t1 * c ^ t0 - c;
            acc ^= t2;
          }
        } else {
          t1 = t0 ^ acc;
        }
      } else {
        t1 = acc + t0 + (acc - this.seed);
      }
      t0 = acc - t0;
      // Parsed as acc + (t0 + t1 + ((acc | c) ^ (acc & 0x366))), so the character enters through
      // the OR.
      int t3 = acc + (t0 + t1 + ((acc | c) ^ acc & 0x366));
      t1 -= Integer.rotateLeft(t0, t0 & 0x1f) ^ ((this.seed | t3) ^ t3 & 0x34c);
      acc = t3 + t3 * t0;
      b = b.append(c);
      // & 7 tests three bits, so a chunk closes only when bits 0, 1 and 2 of the mix word are all
      // zero.
      if (((Integer.rotateLeft(t0, 31) - t1 ^ acc) & 7) == 0) {
        r.add(b.toString()); b = new StringBuilder();
      }
    }
    // Keeps the trailing partial chunk; empty or null input gives a zero-length array.
    if (b.length() > 0) r.add(b.toString());
    return r.toArray(new String[r.size()]);
  }
  
  /**
   * Combines two ints with current seed.
   */
  public int combineWithSeed(int a, int b) {
    int t0 = b ^ a ^ this.seed;
    // a and b enter t0 through XOR only, so swapping them gives the same t0, though t2 below also
    // subtracts a on its own.
    Integer.reverseBytes(t0);
    int t1 = 767582535;
    int t2 = t0 - (767582535 + a);
    int seedNow = this.seed;
    int t3 = (t2 + seedNow) * 391;
    // The shift comes before the mask, so sel is the two low bits of t3 shifted left by its own
    // low five bits.
    int sel = t3 << (t3 & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        int t4;
        int t5;
        if (sel != 2) {
          if (sel == 3) {
            t3 = t3 * t3 + (t2 - 767582535);
          } else {
            t4 = Integer.highestOneBit(t3) ^ t2;
            t5 = t3 ^ 0x2dc06147;
            // t1 is rebuilt from the constant, t4 and t5; when no branch sets it, t1 keeps
            // 767582535.
            t1 = 0x2dc06147 ^ (t4 ^ t5);
          }
        } else {
          t4 = t3 + 767582535;
          t5 = 767582535 - seedNow;
          t1 = 0x2dc06147 ^ (t4 ^ t5);
        }
      } else {
        t2 += t2 * t3;
      }
    } else {
      t2 = t3 + 767582535 + (767582535 - a);
    }
    int t6 = t1 + ((t2 | t1) ^ t2 & 0x1eb);
    // (t2 | t2) ^ t2 & 0x24 is t2 with bits 2 and 5 cleared, and the four terms are joined by XOR.
    return (this.seed + t3) * 815 ^ t3 ^ ((t2 | t2) ^ t2 & 0x24) ^ (t2 ^ Integer.rotateLeft(t6, 1));
  }
  
  /**
   * Generates a sequence of longs.
   */
  public List<Long> generateSequence(int n) {
    int d = this.seed ^ n;
    Integer.reverse(d);
    List<Long> res = new ArrayList<Long>();
    // Clamps the count to 0..64; negative n gives an empty list.
    int cap = Math.min(64, Math.max(0, n));
    int t1 = 767581815;
    for (int i = 0; i < cap; i++) {
      // t0 restarts from seed * d for every element, so only d and t1 carry state between
      // elements.
      int t0 = this.seed * d;
      int t2 = t1 ^ (Integer.bitCount(t1) ^ t1);
      for (int j = 0; j < 4; j++) {
        // In int arithmetic t2 * t0 equals t2 when t2 is zero or t0 is 1, among other cases;
        // otherwise t0 is reduced.
        if (t2 * t0 != t2) {
          t0 -= this.seed ^ t0;
        } else {
          t2 += Integer.reverse(d) ^ t0;
        }
      }
      t1 = t2 ^ Integer.rotateLeft(t2, this.seed & 0x1f);
      // Parsed as (d & 0x1ea) ^ (d | t1), so d changes through t1 each element.
      d = d & 0x1ea ^ (d | t1);
      // The shift uses i & 0x1f, so indices 32..63 reuse shifts 0..31; t1 fills the low word.
      res.add(Long.valueOf((long) (d ^ Integer.rotateLeft(t1, 2) - (t1 >>> (i & 0x1f))) << 32
          ^ t1 & 0xffffffffL));
    }
    return res;
  }
  
  /**
   * Euclidean-style mixing.
   */
  public long euclidMix(int a, int b) {
    int d = a ^ b ^ this.seed;
    int t0 = Integer.reverseBytes(d) ^ 0x2dc05f1f;
    // d - d is zero, so t1 = 0x2dc05f1f ^ d.
    int t1 = 0x2dc05f1f ^ d ^ d - d;
    int t2 = d ^ (Integer.highestOneBit(d) ^ t0);
    int k = 0;
    for (int i = 0; i < 3; i++) {
      t0 += t2;
      t2 = (t2 + t0) * 343 + (t0 << (t1 & 0x1f));
    }
    int t3 = t1 - ((t2 | t1) ^ t2 & 0x33f);
    int t4 = t0 + (t2 >>> (this.seed & 0x1f));
    // k is already 0 from its declaration, so this runs three times; t2 and t4 stay fixed, so t3
    // gains the same term three times.
    for (; k < 3; k++) {
      t3 += (t2 | t4) ^ t2 & 0x2a2;
    }
    int t5 = t2 + (this.seed + t3);
    // Same Euclid step as combinePair: both operands are at least 1 and the loop returns their
    // greatest common divisor mixed with t5, t3 and t4.
    long first = Math.abs((long) a) + (t5 & 0xff) + 1L;
    long second = Math.abs((long) b) + (t3 & 0xff) + 1L;
    while (true) {
      long o = first;
      first = second;
      if (first == 0L) {
        // Parsed as o ^ (t5 ^ (rotateLeft(t3, 8) + t4)).
        return o ^ (t5 ^ Integer.rotateLeft(t3, 8) + t4);
      }
      second = o % first;
    }
  }
  
  /**
   * Hashes a string with seed.
   */
  public int hashStringWithSeed(String s, int seed) {
    // The parameter seed shadows the field, which is reached as this.seed; the two are XORed to
    // start t0.
    int t0 = seed ^ this.seed;
    int reverse = Integer.reverse(t0);
    int t1 = 767582051;
    int t2 = reverse ^ 0x2dc05f63;
    String str = s != null ? s : "";
    // At most 64 characters are read, from the last one backwards; null or empty text returns the
    // mix of the starting registers.
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int t3 = t0 + ((this.seed | t2) ^ t2 & 0x10d);
      // Signed comparison after rotating t1 by t3's low five bits; the first branch brings the
      // character in as a rotation amount, the second resets t1.
      if (Integer.rotateLeft(t1, t3 & 0x1f) <= t2) {
        t2 = t2 + (this.seed ^ t3 ^ t2 - t2) - (Integer.rotateRight(t3, ch & 0x1f) ^ t1 - t3);
      } else {
        t1 = (this.seed | t2) ^ t2 & 0x23d;
      }
      t2 += (this.seed | t3) ^ t3 & 0x1bd ^ t3 - t1;
      t0 = t3 - (t3 >>> (t1 & 0x1f));
    }
    // Parsed as (rotateLeft(t1, 6) - t2) ^ t0.
    return Integer.rotateLeft(t1, 6) - t2 ^ t0;
  }
  
  /**
   * Folds a string hash.
   */
  public int foldStringHash(String s, int seed) {
    int t0 = seed ^ this.seed;
    int reverse = Integer.reverse(t0);
    int t1 = 767581632;
    int t2 = reverse ^ 0x2dc05dc0;
    String str = s != null ? s : "";
    // At most 64 characters are read from the end backwards.
    int len = Math.min(str.length(), 64);
    int idx = 0;
    while (idx < len) {
      char ch = str.charAt(len - 1 - idx);
      int k = 2;
      // Two rounds; each rebuilds t2 from seed and t1 and updates t1 from a rotation of t0.
      while (k > 0) {
        int next = k - 1;
        t2 = (this.seed + t1) * 905;
        t1 ^= Integer.rotateRight(t0, t1 & 0x1f) - ((t1 | t1) ^ t1 & 0x2b7);
        k = next;
      }
      int t3 = t0 - Integer.rotateRight(t1, this.seed & 0x1f);
      int t4 = ((t3 | t3) ^ t3 & 0x143) + Integer.rotateLeft(t3, t3 & 0x1f);
      int t5;
      int t6;
      // The branch chooses between two ways of forming t5 and t6, which feed t2 through t7.
      if ((t4 + t2) * 581 == t4) {
        t5 = Integer.bitCount(t2) ^ t4 ^ t2;
        t6 = (t1 | t4) ^ t1 & 0x106;
      } else {
        t5 = t4 >>> (t2 & 0x1f);
        t6 = Integer.rotateLeft(t2, this.seed & 0x1f);
      }
      int t7 = t5 - t6;
      // The character enters only here, through Integer.lowestOneBit(ch), its lowest set bit; for
      // example 'a' (97) gives 1 and 'b' (98) gives 2.
      t0 = (Integer.lowestOneBit(ch) ^ t1) + (t1 - t4) ^ t4;
      t1 ^= this.seed + t1;
      idx++;
      t2 = t7 ^ ((t0 | t0) ^ t0 & 0x168 ^ (t0 ^ t7));
    }
    // Parsed as (rotateLeft(t1, 28) + t2) ^ t0.
    return Integer.rotateLeft(t1, 28) + t2 ^ t0;
  }
  
  /**
   * Hashes a matrix of ints.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767581661;
    int t1 = bitCount ^ 0x2dc05ddd;
    // At most 16 rows and 16 cells per row are read; null rows are skipped and rows may differ in
    // length.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = matrix[r][col];
          int t2 = t1 ^ (t0 ^ acc) + (t0 + acc);
          Integer.lowestOneBit(this.seed);
          for (int j = 0; j < 3; j++) {
            // acc ^= acc ^ X sets acc to X, and t0 and t2 do not change in the loop, so acc ends
            // as t0 ^ ((t0 + t2) * 339).
            acc ^= acc ^ t0 ^ (t0 + t2) * 339;
          }
          // The cell value enters the state only through t3.
          int t3 = acc ^ (cell ^ t0 ^ ((acc | acc) ^ acc & 0x340));
          t0 -= t2 - t3;
          t1 = (t2 & 0x33d ^ (t2 | t3)) + (t3 - this.seed);
          acc = (t3 ^ Integer.reverseBytes(t0)) + (t1 - t3);
        }
      }
    }
    // Packs (rotateLeft(t0, 4) + t1) ^ acc into the high word and t0 into the low word.
    return (long) (Integer.rotateLeft(t0, 4) + t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Expands a count into a list of longs.
   */
  public List<Long> expandLongs(int seed) {
    int t0 = this.seed ^ seed;
    int reverse = Integer.reverse(t0);
    int t1 = 767582105;
    int t2 = reverse ^ 0x2dc05f99;
    List<Long> res = new ArrayList<Long>();
    // The parameter named seed is also the count, clamped to 0..64, and it is mixed into t0 as
    // well.
    int cap = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < cap; i++) {
      for (int j = 0; j < 4; j++) {
        // t1 ^= t1 ^ t2 sets t1 to t2; t2 then becomes t2 ^ (this.seed ^ t1), since t1 - t1 is
        // zero.
        t1 ^= t1 ^ t2;
        t2 ^= t1 - t1 + (this.seed ^ t1);
      }
      int t3 = t0 + t2;
      t1 -= t2 >> (t0 & 0x1f) ^ t3;
      int k = 2;
      while (k > 0) {
        int next = k - 1;
        // Parsed as ((t0 << next) < next) ? t1 ^ t0 : (t1 + t0) * 485, with next being 1 then 0.
        t1 -= t0 << (next & 0x1f) < next ? t1 ^ t0 : (t1 + t0) * 485;
        k = next;
      }
      int seedNow = this.seed;
      t0 += t3 * 145 + (t1 - seedNow);
      t2 ^= (seedNow + t2) * 315;
      // Packs (rotateLeft(t1, 30) ^ t0 ^ t2) into the high word and t1 into the low word.
      res.add(Long.valueOf((long) (Integer.rotateLeft(t1, 30) ^ t0 ^ t2) << 32 ^ t1 & 0xffffffffL));
    }
    return res;
  }
  
  /**
   * Prefix-sums derived values of an int array into longs.
   */
  public long[] prefixSumLongs(int[] data) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582453;
    int t1 = reverse ^ 0x2dc060f5;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    long[] out = new long[n];
    long cur = 0L;
    for (int i = 0; i < n; i++) {
      // The input value enters only through t2.
      int t2 = acc + data[i];
      int seedNow = this.seed;
      t1 -= seedNow * t0 ^ (t1 + seedNow) * 27;
      Integer.rotateLeft(t1, t0 & 0x1f);
      Integer.reverse(this.seed);
      for (int j = 0; j < 3; j++) {
        int seedInner = this.seed;
        t0 ^= t1 - seedInner + Integer.rotateLeft(t0, seedInner & 0x1f);
      }
      // Three rounds build t1 and t2 from each other and t0, with int wraparound on every product.
      for (int j = 0; j < 3; j++) {
        t1 = (t1 + t2) * 119;
        t2 += (t1 + t2) * 849 - t1 * t0;
      }
      acc = t2 - (t0 * t1 ^ (Integer.bitCount(t2) ^ t2));
      // cur is a running long sum that wraps modulo 2^64 without error, so out[i] is the sum of
      // derived values 0..i and out[i] - out[i - 1] recovers value i.
      cur += (long) (Integer.rotateLeft(t0, 28) ^ acc ^ t1) << 32 ^ t0 & 0xffffffffL;
      out[i] = cur;
    }
    return out;
  }
  
  /**
   * Folds longs in reverse order.
   */
  public long foldLongPairs(long[] data) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582543;
    int t1 = reverse ^ 0x2dc0614f;
    int i = 0;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    for (; i < n; i++) {
      // Takes the first min(length, 32) elements from index n - 1 down to 0.
      long v = data[n - 1 - i];
      // acc ^ acc is zero, so t2 = t0 - (t0 + t1) * 247.
      int t2 = t0 - ((t0 + t1) * 247 - (acc ^ acc));
      // Parsed as ((int)(v ^ v >>> 32) + t2) & 3, the fold of the long plus t2.
      int sel = (int) (v ^ v >>> 32) + t2 & 3;
      int t3;
      if (sel != 0) {
        if (sel == 1) {
          int t4 = Integer.reverseBytes(this.seed) ^ t1;
          t2 = (t2 ^ this.seed) + t4;
        } else if (sel != 2) {
          if (sel != 3) {
            t1 -= t1 >> (t2 & 0x1f);
          } else {
            t3 = Integer.rotateLeft(t2, this.seed & 0x1f) ^ (t2 ^ acc);
            acc -= t3;
          }
        } else {
          t3 = t2 + t2;
          acc -= t3;
        }
      } else {
        t3 = (acc >> (t2 & 0x1f)) - (t1 << (this.seed & 0x1f));
        acc -= t3;
      }
      // The comparison is signed; when it holds, acc takes a term built from t1 and t2.
      if ((Integer.lowestOneBit(acc) ^ t1) >= t2) {
        acc ^= ((t1 | acc) ^ t1 & 0x1a) + (t1 ^ t2);
      }
      int t5 = this.seed + t2;
      t1 = t5 - (t5 ^ t2 ^ (acc + t5) * 707);
      t0 = t2 - ((t1 >> (t1 & 0x1f)) - (Integer.bitCount(t2) ^ t2));
    }
    // Packs rotateLeft(t0, 22) ^ acc ^ t1 into the high word and t0 into the low word.
    return (long) (Integer.rotateLeft(t0, 22) ^ acc ^ t1) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Accumulates longs.
   */
  public long accumulateLongs(long[] arr) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767581610;
    int t1 = reverseBytes ^ 0x2dc05daa;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long x = arr[i];
      int t2 = t0 + (t1 + t0 + (Integer.highestOneBit(acc) ^ t1));
      t1 ^= (t2 + t2) * 699;
      // The element enters only here, as a rotation distance: its folded 32-bit value & 0x1f,
      // 0..31.
      t0 = t2 ^ Integer.rotateLeft(t1, (int) (x ^ x >>> 32) & 0x1f);
      // k starts at 1, so this loop body runs once per element.
      int k = 1;
      while (k > 0) {
        int next = k - 1;
        t1 += acc * t0;
        acc ^= t1 - this.seed;
        k = next;
      }
    }
    // Packs (rotateLeft(t0, 29) + t1) ^ acc into the high word and t0 into the low word.
    return (long) (Integer.rotateLeft(t0, 29) + t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Hashes an array of longs.
   */
  public long hashLongArray(long[] arr) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767581928;
    int t1 = reverse ^ 0x2dc05ee8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int i = 0;
    while (i < n) {
      long x = arr[i];
      int v = (int) (x ^ x >>> 32);
      // Parsed as (t1 * t1) ^ (acc + v) ^ t0.
      int t2 = t1 * t1 ^ acc + v ^ t0;
      int t3 = (t2 >> (acc & 0x1f)) - (this.seed + acc);
      // t2 ^ t2 is zero, so t0 = t2 - (v + t2) * 589.
      t0 = t2 - ((t2 ^ t2) + (v + t2) * 589);
      int sel = (Integer.lowestOneBit(t0) ^ t0) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc = acc - t0 - (acc & 0x2b2 ^ (acc | t3));
          } else {
            t0 -= this.seed ^ acc;
          }
        } else {
          acc ^= (t3 + t0) * 745;
        }
      } else {
        t3 ^= ((this.seed | acc) ^ acc & 0x18a) - (t0 >>> (t0 & 0x1f));
      }
      // t4 always starts at zero and is then built from seed and t0 alone.
      int t4 = t3 - t3;
      Integer.bitCount(t4);
      Integer.rotateRight(t4, t0 & 0x1f);
      for (int j = 0; j < 2; j++) {
        t4 += (Integer.reverse(this.seed) ^ t0) - Integer.rotateLeft(t0, this.seed & 0x1f);
      }
      i++;
      // t1 becomes t4 with the bits of 0xd5 cleared.
      t1 = t4 ^ ((t4 | t4) ^ t4 & 0xd5);
    }
    return (long) (Integer.rotateLeft(t0, 17) ^ acc ^ t1) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Scrambles doubles.
   */
  public double[] scrambleDoubles(double[] arr) {
    int acc = this.seed;
    int t0 = Integer.reverse(acc) ^ 0x2dc0613d;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      // t1 is rebuilt from acc and t0 for every element.
      int t1 = Integer.reverseBytes(acc) ^ t0;
      int k = 3;
      while (k > 0) {
        int next = k - 1;
        // t1 is shifted left by its own low five bits and XORed onto itself.
        t1 ^= t1 << (t1 & 0x1f);
        t0 -= (Integer.bitCount(t0) ^ 0x2dc0613d) - (t1 + t0) * 729;
        k = next;
      }
      int t2 = t1 - (767582525 >>> (bits & 0x1f) ^ 767582525 * t0);
      acc = (t2 + t2) * 415;
      // The signed test on (seed | t0) ^ (t0 & 0x3e2) picks one of two bases; since acc ^ acc is
      // zero, seed * 767582525 is then added, along with an acc term.
      t0 = (((this.seed | t0) ^ t0 & 0x3e2) <= 1 ? t0 + Integer.rotateLeft(767582525, t0 & 0x1f)
          : t0 ^ Integer.rotateLeft(acc, acc & 0x1f)) - ((acc ^ acc) - this.seed * 767582525)
          + ((acc | 0x2dc0613d) ^ acc & 0x46);
      // Here the divisor is |t0| + 1 rather than |t1| + 1, still at least 1, with the factor
      // numerator in 1..128.
      out[i] = arr[i] * (((Integer.rotateLeft(767582525, 15) ^ acc ^ t0) & 0x7f) + 1.0)
          / (Math.abs((double) t0) + 1.0);
    }
    return out;
  }
  
  /**
   * Splits a string into tokens, reading it backwards.
   */
  public String[] splitTokens(String s) {
    int acc = this.seed;
    int t0 = 0x2dc06077 ^ Integer.reverseBytes(acc);
    String str = s != null ? s : "";
    // At most 64 characters are read from the end backwards, so the joined tokens give them
    // reversed.
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder tok = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t1 = acc - (((t0 | c) ^ t0 & 0x99) - (acc >> (acc & 0x1f)));
      int t2 = Integer.bitCount(this.seed) ^ t0 ^ Integer.rotateLeft(t1, this.seed & 0x1f);
      int k = 2;
      while (k > 0) {
        int next = k - 1;
        // next is 1 then 0, so the two rounds subtract (t1 + 1) * 223 and then t1 * 223.
        t0 = t0 + (t0 + t1 ^ (this.seed + t2) * 661) - (t1 + next) * 223;
        k = next;
      }
      t0 *= t1;
      acc = Integer.rotateRight(t1, t0 & 0x1f);
      tok = tok.append(c);
      // & 3 tests two bits; a token closes when bits 0 and 1 of the mix word are both zero.
      if (((Integer.rotateLeft(t2, 13) - t0 ^ acc) & 3) == 0) {
        out.add(tok.toString());
        tok = new StringBuilder();
      }
    }
    if (tok.length() > 0) {
      out.add(tok.toString());
    }
    return out.toArray(new String[out.size()]);
  }
  
  /**
   * Scrambles bytes.
   */
  public byte[] scrambleBytes(byte[] arr, int seed) {
    // The parameter seed shadows the field, and both are mixed into t0.
    int t0 = seed ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t0);
    int t1 = 767581585;
    int t2 = reverseBytes ^ 0x2dc05d91;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      t0 ^= (t2 >>> (t1 & 0x1f)) - Integer.rotateRight(t2, b & 0x1f);
      int t3 = Integer.highestOneBit(t2 - ((t0 + t2) * 221 ^ (this.seed ^ t0))) ^ t1 ^ t1 + t0;
      int k = 4;
      while (k > 0) {
        int next = k - 1;
        // Signed comparisons; each of the four rounds changes either t3 or t0, never both.
        if (t1 << (t0 & 0x1f) < t3) {
          t3 = t3 >>> (this.seed & 0x1f) ^ t0 * t1;
        } else {
          t0 = Integer.reverseBytes(this.seed) ^ t3;
        }
        k = next;
      }
      // The input byte, sign-extended, joins the state here as b * t3.
      t1 = t1 * t3 + b * t3;
      for (int j = 0; j < 2; j++) {
        // Parsed as ((t3 | j) ^ (t3 & 0x3b0)) > t1, with j being 0 then 1.
        if (((t3 | j) ^ t3 & 0x3b0) > t1) {
          t0 -= Integer.rotateRight(t3, this.seed & 0x1f);
        } else {
          t0 += (t3 << (t0 & 0x1f)) + (t3 + t3);
        }
      }
      t2 = t3 + this.seed;
      // Parsed as (rotateLeft(t1, 21) - t2) ^ t0 before keeping the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(t1, 21) - t2 ^ t0);
    }
    return out;
  }

  
  /**
   * Mixes doubles.
   */
  public double[] mixDoubles(double[] arr) {
    int reverse = Integer.reverse(this.seed);
    int t0 = 767582076;
    int t1 = reverse ^ 0x2dc05f7c;
    int d = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    double[] out = new double[n];
    for (; d < n; d++) {
      int chunk = (int) Double.doubleToLongBits(arr[d]);
      int t2 = t1 * chunk;
      // In int arithmetic t2 + t1 equals t2 only when t1 is zero, so the first branch runs
      // whenever t1 is non-zero.
      if (t2 + t1 != t2) {
        t1 += (t0 | t2) ^ t0 & 0x351;
        t0 -= (t1 >> (this.seed & 0x1f)) + chunk * t1;
      } else {
        t2 += t1 * t0 + (t1 ^ t1);
      }
      int k = 3;
      // The do-while runs three times, for k = 3, 2 and 1.
      do {
        if ((Integer.lowestOneBit(t0) ^ t2) <= t2) {
          t0 = t1 >>> (t1 & 0x1f);
        } else {
          t2 -= (t0 | k) ^ t0 & 0x1f5 ^ ((t1 | k) ^ t1 & 0x367);
        }
      } while (--k > 0);
      t1 += Integer.rotateLeft(t0, t2 & 0x1f);
      t0 += ((t1 | t0) ^ t1 & 0x161) + (t0 + t2);
      // Scales by (1..128) / (|t1| + 1); the divisor is at least 1.
      out[d] = arr[d] * (((Integer.rotateLeft(t0, 9) + t1 ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Mixes a single int deterministically.
   */
  public int mixSingleInt(int x) {
    int t0 = this.seed ^ x;
    Integer.reverseBytes(t0);
    int t1 = 767582160;
    // t1 depends only on seed: each round multiplies it by 1 - seed with wraparound.
    for (int j = 0; j < 3; j++) {
      t1 -= this.seed * t1;
    }
    // The input enters through x * t0 as well as through t0 itself.
    int t2 = x * t0 - (Integer.bitCount(t0) ^ t0);
    int t3 = ((t0 | t2) ^ t0 & 0x32d) + (t1 & 0x2f2 ^ (t1 | t2));
    int t4 = t2 - (Integer.reverse(t3) ^ t0);
    // Parsed as t0 ^ (rotateLeft(t3, 18) - (t4 + (t4 with the bits of 0x3b4 cleared))).
    return t0 ^ Integer.rotateLeft(t3, 18) - (t4 + ((t4 | t4) ^ t4 & 0x3b4));
  }
  
  /**
   * Mixes an array of ints.
   */
  public int[] mixInts(int[] arr) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582376;
    int t1 = reverse ^ 0x2dc060a8;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    for (; i < n; i++) {
      int v = arr[i];
      int k = 2;
      while (k > 0) {
        int next = k - 1;
        // Two rounds of XOR exchange between t1 and t0, with next, 1 then 0, XORed into t0.
        t1 ^= t0 ^ acc;
        t0 ^= t1 ^ next;
        k = next;
      }
      int t2 = Integer.highestOneBit(t0) ^ acc;
      int seedNow = this.seed;
      int t3 = acc - (t2 - (t0 + seedNow));
      // With t3 = acc - t2 + t0 + seedNow, this holds exactly when acc != t2, and since t2 =
      // highestOneBit(t0) ^ acc that means whenever t0 is non-zero.
      if (t0 + seedNow != t3) {
        t1 = (t1 | t0) ^ t0 & 0x342 ^ t0 - v;
        t3 += t0 << (t3 & 0x1f);
      } else {
        t0 = (t1 + t0) * 893 - (t0 >> (t1 & 0x1f));
      }
      int t4 = t3 + t1;
      t1 += t4 * 785 ^ t4 * 899;
      acc = t3 + ((t1 >>> (t1 & 0x1f)) - (t1 + seedNow));
      // The element's low five bits set the unsigned shift of acc.
      t0 = t0 * seedNow ^ acc >>> (v & 0x1f);
      // Each output depends on its input value and, through the registers, on every earlier one.
      out[i] = Integer.rotateLeft(t0, 29) ^ acc ^ t1;
    }
    return out;
  }
  
  /**
   * Derives new bytes from the input.
   */
  public byte[] shuffleBytes(byte[] arr, int seed) {
    int t0 = seed ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t0);
    int t1 = 767582230;
    int t2 = reverseBytes ^ 0x2dc06016;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      // Integer.reverse works on the sign-extended byte, so a negative byte sets the low bits of
      // the reversed word.
      t2 -= (t0 << (t1 & 0x1f)) + (Integer.reverse(b) ^ t0);
      int t3 = t1 + (Integer.lowestOneBit(b) ^ t2);
      int k = 1;
      // k starts at 1, so t2 is set once to (t3 + t3) * 105.
      while (k > 0) {
        int next = k - 1;
        t2 = (t3 + t3) * 105;
        k = next;
      }
      Integer.bitCount(t0);
      Integer.rotateLeft(t3, b & 0x1f);
      for (int j = 0; j < 3; j++) {
        // t3 and seed do not change inside the loop, so all three rounds give the same t2.
        t2 = Integer.rotateRight(t3, this.seed & 0x1f) ^ Integer.rotateLeft(t3, this.seed & 0x1f);
      }
      // t0 += t2 - t0 sets t0 to t2.
      t0 += t2 - t0;
      t1 = Integer.rotateLeft(t3, this.seed & 0x1f) + t0 * t3;
      // t0 equals t2 here, so they cancel and the byte is the low 8 bits of rotateLeft(t1, 19).
      out[i] = (byte) (Integer.rotateLeft(t1, 19) ^ t0 ^ t2);
    }
    return out;
  }
  
  /**
   * Accumulates ints into longs.
   */
  public long[] accumulateIntsToLongs(int[] arr) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int t0 = 767582322;
    int t1 = bitCount ^ 0x2dc06072;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    // cur is XOR-accumulated, so out[i] is the XOR of derived words 0..i and out[i] ^ out[i - 1]
    // gives word i.
    long cur = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t2 = t0 + (acc ^ t1);
      for (int j = 0; j < 2; j++) {
        // (t1 | t1) ^ t1 & 0x264 is t1 with those bits cleared, compared signed with j, 0 then 1.
        if (((t1 | t1) ^ t1 & 0x264) > j) {
          acc -= (t2 << (acc & 0x1f)) - (t1 >> (this.seed & 0x1f));
        } else {
          int seedNow = this.seed;
          t2 += (seedNow + t2) * 873 ^ t1 * seedNow;
        }
      }
      // Clears the bits of 0x26d from t1, using the same x ^ (x & m) pattern.
      t1 = t1 & 0x26d ^ (t1 | t1);
      t0 = t2 + (t2 ^ t1);
      // Packs rotateLeft(t0, 23) ^ acc ^ t1 into the high word and t0 into the low word before the
      // XOR.
      cur ^= (long) (Integer.rotateLeft(t0, 23) ^ acc ^ t1) << 32 ^ t0 & 0xffffffffL;
      out[i] = cur;
    }
    return out;
  }
  
  /**
   * Spreads characters over 13 counters.
   */
  public int[] histogramChars(String text) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767581908;
    int t1 = reverse ^ 0x2dc05ed4;
    String str = text != null ? text : "";
    int len = Math.min(str.length(), 64);
    // Thirteen counters, all starting at zero; null or empty text returns them unchanged.
    int[] hist = new int[13];
    for (int i = 0; i < len; i++) {
      // At most 64 characters are read, from the last one backwards.
      char ch = str.charAt(len - 1 - i);
      t1 ^= (t1 >> (t1 & 0x1f)) - this.seed * t0;
      int t2 = t0 - Integer.rotateLeft(acc, t1 & 0x1f);
      int k = 4;
      // The do-while runs four times, for k = 4 down to 1, and k also serves as the comparison
      // threshold.
      do {
        if (((t2 | acc) ^ t2 & 0x31) >= k) {
          t2 = t2 * acc ^ t1 >>> (acc & 0x1f);
        } else {
          acc ^= t2 - acc ^ t1 * t1;
        }
      } while (--k > 0);
      // The character enters the state only as the shift count ch & 0x1f applied to t1.
      int t3 = t1 >> (ch & 0x1f);
      t0 = t3 - (t1 + t3 ^ ((t3 | acc) ^ t3 & 0x266));
      // The index is the mix with its sign bit cleared, % 13, so 0..12; each character adds (t1 &
      // 3) + 1, which is 1..4, so the counters sum to between len and 4 * len.
      hist[((Integer.rotateLeft(t0, 16) - t1 ^ acc) & 0x7fffffff) % 13] += (t1 & 3) + 1;
    }
    return hist;
  }
  
  /**
   * Encodes text into a string.
   */
  public String encodeText(String in) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582373;
    int t1 = reverse ^ 0x2dc060a5;
    String s = in != null ? in : "";
    // At most 64 characters are read forward, and output length equals that count.
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t2 = acc - ch + (t1 ^ Integer.reverse(t0));
      t0 += (this.seed | acc) ^ acc & 0x317;
      // acc ^ (acc ^ ch) cancels acc, so t3 is just the character code.
      int t3 = acc ^ (acc ^ ch);
      t1 = Integer.rotateRight(t2, t0 & 0x1f) + t2;
      acc = t3 - ((Integer.highestOneBit(t0) ^ t3) + (ch + t0) * 903);
      // Six bits plus 32 keep each output character in printable ASCII 32..95.
      b.append((char) (((Integer.rotateLeft(t0, 5) ^ acc ^ t1) & 0x3f) + 32));
    }
    return b.toString();
  }
  
  /**
   * Buckets ints sorted.
   */
  public Map<Integer,List<Integer>> bucketIntsSorted(int[] arr) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767582352;
    int t1 = reverseBytes ^ 0x2dc06090;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    // TreeMap returns buckets in ascending key order 0..5, unlike the LinkedHashMap in
    // bucketIntsByMod.
    Map<Integer,List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Takes the first min(length, 32) elements from index n - 1 down to 0.
      int x = arr[n - 1 - i];
      Integer.rotateLeft(t0, t0 & 0x1f);
      for (int j = 0; j < 3; j++) {
        // t1 ^ t1 is zero, so each round sets t0 to 2 * t0 - t1.
        t0 += t1 ^ t1 ^ t0 - t1;
      }
      int sel = (t0 ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc -= (t0 ^ t0) - (t1 ^ acc);
          } else {
            t1 -= this.seed ^ t0;
          }
        } else {
          t1 = (t1 + t0) * 713 + (Integer.reverse(acc) ^ acc);
        }
      } else {
        acc += (t1 + x) * 23 - Integer.rotateRight(acc, t1 & 0x1f);
      }
      int t2 = t1 - (((acc | acc) ^ acc & 0x30e) - Integer.rotateLeft(t0, this.seed & 0x1f));
      int seedNow = this.seed;
      int t3 = t2 + seedNow;
      t0 = t3 + (t2 + t2 + Integer.rotateRight(t3, seedNow & 0x1f));
      t1 = t2 * t2;
      acc -= (t2 & 0x3dc ^ (t2 | x)) + t1;
      // Clearing the sign bit before % 6 keeps the bucket id in 0..5.
      int bid = ((Integer.rotateLeft(t0, 25) ^ acc ^ t1) & 0x7fffffff) % 6;
      List<Integer> bucket = buckets.get(bid);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bid, bucket);
      }
      // Stores x ^ t1 with the just-squared t1, not x itself; buckets appear only once they
      // receive a value.
      bucket.add(Integer.valueOf(x ^ t1));
    }
    return buckets;
  }
  
  /**
   * Splits text into chunks, reading it backwards.
   */
  public String[] splitWithMarkers(String in) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767582227;
    int t1 = reverseBytes ^ 0x2dc06013;
    String str = in != null ? in : "";
    // At most 64 characters are read from the end backwards, so the joined chunks give them
    // reversed.
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      for (int k = 0; k < 3; k++) {
        // acc is rebuilt in each round from t0, t1 and seed alone, so only the last round's value
        // is kept.
        acc = (t0 | t1) ^ t0 & 0x360 ^ (this.seed + t1) * 545;
        t1 -= t1 * k - (Integer.reverse(t0) ^ t1);
      }
      int seedNow = this.seed;
      t0 -= t1 + seedNow;
      t1 ^= acc ^ acc;
      int t2 = acc + acc;
      // Parsed as t2 ^ ((t2 << (seedNow & 0x1f)) + (t2 ^ t0)).
      acc = t2 ^ (t2 << (seedNow & 0x1f)) + (t2 ^ t0);
      b = b.append(ch);
      // & 5 tests bits 0 and 2; a chunk closes when both are zero.
      if (((Integer.rotateLeft(t0, 3) + t1 ^ acc) & 5) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) out.add(b.toString());
    return out.toArray(new String[out.size()]);
  }
  
  /**
   * Hashes a string with seed.
   */
  public int hashStringSeeded(String s, int seed) {
    // The parameter seed shadows the field; t2 starts from the bit count of their XOR.
    int t0 = seed ^ this.seed;
    int bitCount = Integer.bitCount(t0);
    int t1 = 767582482;
    int t2 = bitCount ^ 0x2dc06112;
    String str = s != null ? s : "";
    int len = Math.min(str.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      // Each character contributes only its low five bits as a rotation amount; for example 'a'
      // (97) and 'A' (65) both give 1.
      int rem = str.charAt(idx) & 0x1f;
      int t3 = t0 ^ Integer.rotateRight(t0, rem);
      for (int j = 0; j < 2; j++) {
        int t4 = t3 - (Integer.rotateLeft(t2, rem) + (t1 ^ t2));
        int seedNow = this.seed;
        t3 = t4 - (t4 + seedNow + (seedNow ^ t2));
      }
      t0 = t3 - Integer.rotateLeft(t3, t1 & 0x1f) + (t1 >>> (this.seed & 0x1f));
      t2 += t0 + t2;
      t1 ^= t0 * t2;
    }
    // Parsed as (rotateLeft(t1, 15) - t2) ^ t0.
    return Integer.rotateLeft(t1, 15) - t2 ^ t0;
  }
  
  /**
   * Combines ints with key mixing.
   */
  public int combineIntPair(int a, int b) {
    int t0 = b ^ a ^ this.seed;
    int t1 = Integer.reverse(t0) ^ 0x2dc05f06;
    int t2 = Integer.reverseBytes(t0) ^ 0x3a766e6a;
    int t3 = t1 ^ (Integer.reverse(767581958) ^ 0x2dc05f06 ^ t2 + 767581958);
    int seedNow = this.seed;
    // sel depends only on seed, so every call with the same seed takes the same branch whatever a
    // and b are.
    int sel = ((0x2dc05f06 | seedNow) ^ 0x206) & 3;
    if (sel != 0) {
      if (sel != 1) {
        t3 += seedNow + t2;
      } else {
        t3 ^= t2 >> (t2 & 0x1f);
      }
    } else {
      t2 += seedNow + t3 + 1535163916;
    }
    // a's low five bits set the rotation of t3, so a enters here as well as through t0.
    int t4 = t2 + (Integer.rotateRight(t3, a & 0x1f) - (t3 + 767581958));
    // Parsed as (rotateLeft(767581958, 21) - t3) ^ t4.
    return Integer.rotateLeft(767581958, 21) - t3 ^ t4;
  }
  
  /**
   * Transforms bytes.
   */
  public byte[] transformBytes(byte[] arr, int seed) {
    int t0 = seed ^ this.seed;
    int reverse = Integer.reverse(t0);
    int t1 = 767582498;
    int t2 = reverse ^ 0x2dc06122;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    byte[] res = new byte[n];
    for (; i < n; i++) {
      byte b = arr[i];
      // The input byte, sign-extended, enters as t0 * b.
      int t3 = t2 * t0 + t0 * b;
      t0 = Integer.highestOneBit(this.seed) ^ t1 ^ t3 >> (this.seed & 0x1f) ^ t3;
      int t4 = t2 + (((t2 | b) ^ t2 & 0xc1) + (Integer.bitCount(b) ^ t2));
      t1 += Integer.rotateRight(t0, t0 & 0x1f);
      int k = 3;
      do {
        // The product wraps before the signed comparison; the do-while runs three times.
        if ((t4 + t1) * 871 < t4) {
          t1 -= this.seed * t0;
        } else {
          t0 = Integer.rotateLeft(t4, t0 & 0x1f) + Integer.rotateLeft(t1, t4 & 0x1f);
        }
      } while (--k > 0);
      t2 = t4 + (this.seed + t1);
      // Only the low 8 bits of (rotateLeft(t1, 8) + t2) ^ t0 are kept; output length is
      // min(length, 32).
      res[i] = (byte) (Integer.rotateLeft(t1, 8) + t2 ^ t0);
    }
    return res;
  }
  
  /**
   * Derives ints and sorts them by insertion sort.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int acc = this.seed;
    int t0 = Integer.bitCount(acc) ^ 0x2dc05f6f;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    // The first loop fills out with derived values and the second sorts them in place.
    for (int i = 0; i < n; i++) {
      int t1 = arr[i] + t0;
      int seedNow = this.seed;
      int t2 = t0 - (t1 - (t0 ^ seedNow));
      // acc depends only on seed and its previous value, not on the input, so it follows the same
      // sequence for every array.
      acc = acc + (((acc | seedNow) ^ acc & 0x22f) - (767582063 - seedNow)) + 767582031;
      for (int j = 0; j < 2; j++) {
        int t3 = t2 - Integer.rotateLeft(acc, acc & 0x1f);
        t2 = t3 + ((t3 ^ 0x2dc05f6f) - (acc + acc) * 863);
      }
      int seedLater = this.seed;
      t0 = t2 - (acc * seedLater - (seedLater + 767582063) * 571);
      out[i] = Integer.rotateLeft(767582063, 27) ^ acc ^ t0;
    }
    // Insertion sort with strict comparisons, so equal values keep their order; ascending on 3, 1,
    // 2 gives 1, 3, 2 after i = 1 and 1, 2, 3 after i = 2.
    int i = 1;
    while (i < n) {
      int key = out[i];
      int j = i - 1;
      // j >= 0 is checked first, so out[-1] is never read; descending uses <, which moves larger
      // values to the front.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }
    return out;
  }
  
  /**
   * Reduces a pair to a long.
   */
  public long reducePair(int a, int b) {
    int t0 = a ^ b ^ this.seed;
    int t1 = Integer.bitCount(t0) ^ 0x2dc05e81;
    int seedNow = this.seed;
    int t2 = (0x2dc05e81 ^ seedNow) - ((t1 | t1) ^ t1 & 0x2cd);
    int t3 = t1 ^ (t2 * t1 ^ t1 + t1);
    int t4;
    // >>> by s >= 1 gives a non-negative result, but with s = 0 a negative t3 passes unchanged and
    // satisfies <= 15.
    if (t3 >>> (a & 0x1f) <= 15) {
      t0 -= t0 - t2 + (t2 + seedNow) * 437;
      t4 = t3 + t0 + t2 * t3;
    } else {
      t4 = t3 ^ t0;
    }
    int t5 = t3 + t4;
    int t6 = t2 + t0 - (Integer.bitCount(seedNow) ^ t0 ^ (t5 ^ a));
    int t7 = t5 ^ (Integer.rotateRight(t6, t5 & 0x1f) ^ t0 * t5);
    // Same Euclid step as combinePair: both operands are at least 1, including for
    // Integer.MIN_VALUE, and the loop returns their greatest common divisor mixed with t0, t6 and
    // t7.
    long first = Math.abs((long) a) + (t0 & 0xff) + 1L;
    long second = Math.abs((long) b) + (t6 & 0xff) + 1L;
    while (true) {
      long o = first;
      first = second;
      if (first == 0L) {
        // Parsed as o ^ (t0 ^ (rotateLeft(t6, 16) + t7)).
        return o ^ (t0 ^ Integer.rotateLeft(t6, 16) + t7);
      }
      second = o % first;
    }
  }
  
  /**
   * Hashes rows of a matrix.
   */
  public long hashMatrixRows(int[][] m) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int t0 = 767582049;
    int t1 = reverse ^ 0x2dc05f61;
    // At most 16 rows and 16 cells per row; null rows are skipped and jagged rows are allowed.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = m[i][col];
          int t2 = acc - cell - (t0 ^ t0);
          acc = t2 - (Integer.rotateLeft(t0, this.seed & 0x1f) ^ t2 - t0);
          int shift = cell & 0x1f;
          // Signed comparison of the rotated acc with the cell; the cell's low five bits set the
          // rotation.
          if (Integer.rotateLeft(acc, shift) >= cell) {
            int t3 = t1 ^ (Integer.lowestOneBit(t1) ^ acc);
            t1 = t3 - ((t3 >>> shift) - (t0 + cell));
          } else {
            t0 ^= ((acc | cell) ^ acc & 0x114) + (t1 - cell);
          }
          // The byte-reversed cell and the product t0 * acc rebuild t0 after either branch.
          t0 = (Integer.reverseBytes(cell) ^ t1) - t0 * acc;
        }
      }
    }
    // Packs rotateLeft(t0, 20) ^ acc ^ t1 into the high word and t0 into the low word.
    return (long) (Integer.rotateLeft(t0, 20) ^ acc ^ t1) << 32 ^ t0 & 0xffffffffL;
  }
  
  /**
   * Scales doubles by a derived factor.
   */
  public double[] normalizeDoubles(double[] arr) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int t0 = 767582506;
    int t1 = reverseBytes ^ 0x2dc0612a;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    double[] out = new double[n];
    for (int x = 0; x < n; x++) {
      // A new two-slot array per element holds the two rotation sources for the loop below: u[0]
      // built from t2 and t1, u[1] from t0 and the element's low bits.
      int[] u = new int[2];
      int bits = (int) Double.doubleToLongBits(arr[x]);
      int t2 = acc + (t0 - t1 ^ (Integer.lowestOneBit(t1) ^ acc));
      u[0] = (t2 | t1) ^ t2 & 0x31b;
      u[1] = t0 - bits;
      for (int j = 0; j < 2; j++) {
        // t2 is rotated right by u[0]'s and then u[1]'s low five bits, and the same t1/t0 term is
        // subtracted each time.
        t2 = Integer.rotateRight(t2, u[j] & 0x1f) - ((t1 | t0) ^ t1 & 0x305);
      }
      t0 -= Integer.reverseBytes(t2) ^ t2;
      acc = t2 ^ (this.seed ^ t1) - (Integer.lowestOneBit(t2) ^ t0);
      // Same scaling as scaleDoubles: the factor (1..128) / (|t1| + 1) always has a divisor of at
      // least 1.
      out[x] = arr[x] * (((Integer.rotateLeft(t0, 7) - t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }
}
