/*
 * Derives deterministic hashes, byte and integer mixes, packed long sequences, scaled doubles,
 * bucket maps and split strings from the public seed plus each call's arguments, using only 32-bit
 * integer arithmetic that wraps on overflow. Each method keeps its own local state words (s0, s1,
 * s2 and so on). It starts them from seed, a fixed constant and sometimes a key argument, then
 * updates them one element at a time, so state carries from each position to the next. Inputs are
 * capped at 64 characters, 32 array elements, 16 by 16 matrices or counts clamped to 0..64, and
 * null strings, arrays and maps are treated as empty. No method writes a field, so calls share
 * nothing but seed, and reassigning seed changes later results.
 */
package app.hash104;

import app.hash9.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 種子ベース簡易ハッシュ。
 * 各メソッドは種子と固定値からビット演算だけで結果を求める。
 */
public final class SeedHasher {
  /**
   * Mutable and public; methods read it on every call to start and stir their state, so callers
   * must set it before hashing if they want repeatable results across instances.
   */
  public int seed = 674397;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer.
   */
  public SeedHasher() {
    salt = 189181240L;
  }

  /**
   * Returns one printable character per input character, so the result has the same length as the
   * input capped at 64. The first 64 characters are read last to first, so for a 100-character
   * string the result starts from index 63.
   */
  public String hashText(String s) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181341;
    int s1 = bits ^ 0xB46AD9D;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // On the first character s0 still equals seed, so seed ^ s0 is 0 and s3 starts as seed.
      int s3 = s0 + (seed ^ s0);
      // Java precedence groups this as (s2 & 0x3D1) ^ (s2 | s1) ^ (rotated s1 minus the rest),
      // because minus binds tighter than xor and & tighter than ^.
      s2 = s2 & 0x3D1 ^ (s2 | s1) ^ Integer.rotateRight(s1, ch & 0x1F) - (s1 - s1);

      for (int r = 2; r > 0; r--) {
        // The shift count is masked to 0..31, so the comparison uses s2 moved right by at most 31
        // places with its sign kept.
        if ((s2 >> (s3 & 0x1F)) >= s3) {
          s1 = s1 + s2 ^ (s3 + s3) * 885;
        } else {
          s1 = (s2 * s2) - Integer.rotateLeft(s1, s1 & 0x1F);
        }
      }

      // Feeding ch back into s0 makes each later output character depend on the characters already
      // processed.
      s0 = s3 - (ch + s2) * 89;
      // Masking with 0x3F gives 0..63, and adding 32 maps that onto the characters from space (32)
      // to underscore (95).
      sb.append((char) (((Integer.rotateLeft(s2, 25) + s1 ^ s0) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * p is xored with seed at the start, so the same bytes with a different p start from a different
   * state. The output array length is the input length capped at 32.
   */
  public byte[] mixBytes(byte[] data, int p) {
    int s0 = p ^ seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181438;
    int s1 = bits ^ 0xB46ADFE;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      // Precedence groups this as (s2 & 0x107) ^ (s2 | s2) ^ (s1 * s0); the product wraps on
      // overflow.
      int s3 = s2 & 0x107 ^ (s2 | s2) ^ s1 * s0;
      s2 = s3 ^ s3 - s1;
      Integer.highestOneBit(seed);
      Integer.rotateLeft(s1, seed & 0x1F);
      Integer.rotateLeft(s2, seed & 0x1F);

      for (int r = 0; r < 3; r++) {
        s0 ^= (seed + s2) * 985 ^ ((s2 | seed) ^ s2 & 0x390);
      }
      // Arithmetic right shift by s1's low five bits, so a negative s0 subtracts a negative value.
      s0 -= s0 >> (s1 & 0x1F);

      // The byte cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(s2, 19) - s1 ^ s0);
    }
    return out;
  }

  /**
   * Mixes a, b and seed, then runs Euclid's algorithm on two positive operands built from the
   * inputs and xors the resulting divisor with the mixed state.
   */
  public long pairGcdHash(int a, int b) {
    int s0 = a ^ b ^ seed;
    int s1 = Integer.reverse(s0) ^ 0xB46B08F;

    for (int r = 2; r > 0; r--) {
      s0 ^= s1 + s0;
      s1 += s0 + s0;
    }

    int s4 = 5773 - (s0 << (a & 0x1F));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
    // added 1 this operand is at least 1, and the other is at least 144, so the first division
    // never divides by zero.
    long x0 = Math.abs((long) a) + (s0 & 0xFF) + 1L;
    long x1 = Math.abs((long) b) + 143 + 1L;

    // Euclid's algorithm; the last nonzero remainder is mixed into the result
    while (true) {
      // Example with x0 = 13 and x1 = 144: the first pass only swaps them, then 144 % 13 = 1 and
      // 13 % 1 = 0, so g ends as 1, their gcd.
      long g = x0;
      x0 = x1;
      if (x0 == 0L) {
        // The int mix is sign-extended when xored into the long, so a negative mix sets all of the
        // upper 32 bits.
        return g ^ (s0 ^ Integer.rotateLeft(189182095, 14) ^ s4);
      }
      x1 = g % x0;
    }
  }

  /**
   * Same gcd scheme as pairGcdHash, but both operand offsets come from the mixed state (s2 and s4
   * low bytes, each adding 1..256).
   */
  public long pairGcdMix(int a, int b) {
    int s0 = a ^ b ^ seed;
    int rev = Integer.reverse(s0);
    int s1 = rev ^ 0xB46AFCF;
    int s2 = s0 + ((s0 ^ a) + rev);
    int s3 = 189181903 - (Integer.reverse(seed) ^ s2);
    int s4 = s3 + s3 - s3 * s1 ^ s3;
    int s5 = s1 - (seed ^ s1 ^ s4 * s1);
    Integer.rotateLeft(s5, a & 0x1F);

    for (int r = 0; r < 4; r++) {
      // Four rounds of the same or/xor step on s4, with s2 held fixed.
      s4 ^= (s4 | s2) ^ s4 & 0x319;
    }

    int s6 = ((s5 | a) ^ s5 & 0x1E0) - Integer.rotateRight(s5, s5 & 0x1F);

    // The loop body runs once, with k = 0.
    for (int k = 0; k >= 0; k--) {
      if ((s6 ^ k) >= s2) {
        s2 ^= (seed + s2) * 293 ^ ((s4 | s4) ^ s4 & 0x14E);
      } else {
        s2 = (s2 & 0x351 ^ (s2 | s6)) - ((s6 | s6) ^ s6 & 0x84);
      }
    }

    long x0 = Math.abs((long) a) + (s2 & 0xFF) + 1L;
    long x1 = Math.abs((long) b) + (s4 & 0xFF) + 1L;

    // Euclid's algorithm; the last nonzero remainder is mixed into the result
    while (true) {
      long g = x0;
      x0 = x1;
      if (x0 == 0L) {
        // Precedence makes this s2 ^ (rotateLeft(s4, 14) - s6), which is then sign-extended into
        // the long before the xor with g.
        return g ^ (s2 ^ Integer.rotateLeft(s4, 14) - s6);
      }
      x1 = g % x0;
    }
  }

  /**
   * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
   * entries. n also enters the starting state through seed ^ n, so lists for different n are built
   * from different states.
   */
  public List<Long> expandLongs(int n) {
    int s0 = seed ^ n;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181461;
    int s1 = rb ^ 0xB46AE15;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // k counts down from len - 1 to 0 and serves only as a rotation amount.
      int k = len - 1 - i;
      s1 ^= s0 ^ s1 ^ Integer.rotateLeft(s2, s0 & 0x1F);
      s2 -= (seed | s0) ^ s0 & 0xC3;

      for (int r = 0; r < 4; r++) {
        if (Integer.rotateLeft(s1, s1 & 0x1F) < s2) {
          s1 -= Integer.rotateLeft(s1, k & 0x1F);
        } else {
          s0 ^= (s0 + s0) * 491 ^ Integer.rotateLeft(s0, seed & 0x1F);
        }
      }

      if (s1 - seed >= s2) {
        s0 -= (Integer.bitCount(s2) ^ s2) + ((s1 | s2) ^ s1 & 0x331);
        s2 += (s0 + s0) * 189 ^ (Integer.reverse(s2) ^ s1);
      } else {
        s1 ^= (s1 ^ s2) - (s0 * s0);
      }

      s0 ^= Integer.rotateLeft(s0, seed & 0x1F) - ((s2 + s0) * 893);
      // Packs two words: ((long) X << 32) ^ (s2 & 0xFFFFFFFFL). For X = 1 and s2 = -1 this gives
      // 0x1FFFFFFFF; the mask stops s2's sign from spreading into the upper word.
      long v = (long) (Integer.rotateLeft(s2, 28) - s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
      out.add(v);
    }
    return out;
  }

  /**
   * Output has one int per input element, capped at 32.
   */
  public int[] mixInts(int[] ns) {
    int s0 = seed;
    int s1 = (Integer.bitCount(s0) ^ 0xB46AF16);
    int n = ns == null ? 0 : Math.min(ns.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = ns[i];

      for (int r = 0; r < 3; r++) {
        // Subtracts a rotation of a fixed constant three times; the rotation amount follows s1's
        // changing low bits.
        s1 -= Integer.rotateRight(189181718, s1 & 0x1F);
      }

      Integer.bitCount(s0);
      int s2 = (seed | s0) ^ s0 & 0x9D;

      for (int r = 2; r > 0; r--) {
        if (((s2 | 0xB46AF16) ^ s2 & 0x2A8) == s2) {
          s0 = Integer.rotateLeft(189181718, 22) - (s2 >> (s0 & 0x1F));
        } else {
          s0 -= (s0 >>> (seed & 0x1F)) + (s2 - s0);
        }
      }

      // t reaches the result only as a shift count, so only its low five bits matter: 1 and 33
      // shift by the same amount.
      s1 = s2 + (189181718 >>> (t & 0x1F)) + seed * 189181718;
      out[i] = Integer.rotateLeft(189181718, 5) ^ s0 ^ s1;
    }

    return out;
  }

  /**
   * Like hashText but reads characters front to back and returns characters from space to
   * underscore, one per input character up to 64.
   */
  public String textHash(String s) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181757;
    int s1 = rb ^ 0xB46AF3D;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      s1 += (Integer.bitCount(s0) ^ s1) + (s0 - ch);
      Integer.rotateRight(s1, ch & 0x1F);

      for (int r = 0; r < 2; r++) {
        // s2 - (s2 - s0 - X) reduces to s0 + X, so each pass overwrites s2 from s0 and s1 rather
        // than accumulating on the old s2.
        s2 -= s2 - s0 - ((s0 | s1) ^ s0 & 0x374);
      }

      int s3 = s2 - (s2 + seed) * 659;
      // Precedence gives s3 ^ (s1 - s3 - (seed + s3) * 119).
      s2 = s3 ^ s1 - s3 - (seed + s3) * 119;
      sb.append((char) (((Integer.rotateLeft(s2, 11) ^ s0 ^ s1) & 0x3F) + 32));
    }

    return sb.toString();
  }

  /**
   * Returns a single int for a string under key p. For a null or empty string the loop is skipped
   * and the result depends only on p and seed.
   */
  public int seededStringHash(String s, int p) {
    int s0 = p ^ seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181807;
    int s1 = bits ^ 0xB46AF6F;
    int len = s == null ? 0 : Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // The three terms are rebuilt from the current state for each character and folded into s2
      // in index order by the next loop.
      int[] arr = new int[] { (s2 | s0) ^ s2 & 0xD1, Integer.bitCount(s1) ^ s1, s0 - seed };

      for (int r = 0; r < 3; r++) {
        int v = arr[r];
        s2 += (v | s0) ^ s0 & 0x1E7 ^ s1 - v;
      }

      // Characters enter only through highestOneBit, so 'a' (97) and 'z' (122) both contribute 64.
      s1 += Integer.highestOneBit(ch) ^ s0;
      int s3 = s2 - s0;
      s0 -= (Integer.lowestOneBit(s1) ^ s3) - (Integer.highestOneBit(ch) ^ s0);
      s2 = s3 - s3 * seed - (s0 >> (seed & 0x1F));

      for (int r = 0; r < 3; r++) {
        // Three rounds; each one either reduces s1 or adds to s2, depending on s0 compared against
        // the round number.
        if ((s0 ^ r) <= r)
          s1 -= s1 ^ s0;
        else
          s2 += ((s0 | s1) ^ s0 & 0x359) - (s1 + s2);
      }
    }

    // Final fold of the three state words; rotating s2 by 29 moves its bits before the xor.
    return Integer.rotateLeft(s2, 29) ^ s0 ^ s1;
  }

  /**
   * Feeds v through MixHasher6.foldBits first, then mixes only that folded value with seed.
   */
  public int chainedHash(int v) {
    v = new MixHasher6().foldBits(v);

    int s0 = seed ^ v;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189182092;
    int s1 = rb ^ 0xB46B08C;
    // Precedence gives s0 ^ ((s0 + 189182092) * 161).
    int s3 = s0 ^ (s0 + 189182092) * 161;

    for (int r = 0; r < 3; r++) {
      // Each round xorshifts s3 by its own low five bits, then uses the new s3 to feed s2.
      s3 ^= s3 >>> (s3 & 0x1F);
      s2 += s3 << (s3 & 0x1F) ^ (Integer.reverse(seed) ^ s2);
    }

    for (int r = 1; r > 0; r--) {
      s3 -= s1 >> (v & 0x1F);
      s1 += Integer.rotateRight(s3, s3 & 0x1F);
    }

    int s4 = v + s1 ^ s1;

    int chain = s4 - (s3 + s2 - Integer.rotateLeft(s4, s2 & 0x1F));

    // Precedence gives s3 ^ (rotateLeft(s2, 14) - chain).
    return s3 ^ Integer.rotateLeft(s2, 14) - chain;
  }

  /**
   * Reads the capped string last to first and emits one character from space to underscore per
   * input character.
   */
  public String textChecksum(String s) {
    int s0 = seed;
    int s1 = (Integer.bitCount(s0) ^ 0xB46B066);
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // The character enters here only through its bit count; its full value enters later through
      // the last array slot.
      int s3 = s0 + ((Integer.reverse(seed) ^ s0) - (s1 ^ Integer.bitCount(ch)));

      // Four additions of 189182054 total 756728216, which still fits in an int, so s3 simply
      // grows by that amount.
      for (int r = 4; r > 0; r--) {
        s3 += 189182054;
      }

      int[] arr = new int[] { seed * s3, Integer.rotateRight(189182054, s3 & 0x1F), -261459624, -1252759388 - ch };

      for (int r = 0; r < 4; r++) {
        // Each round xorshifts s3 right by the low five bits of one array entry, in index order.
        s3 ^= s3 >>> (arr[r] & 0x1F);
      }

      s0 = s3 + ((seed | s3) ^ s3 & 0x314);
      int s5 = -1252759388 - Integer.rotateRight(s0, s0 & 0x1F);
      s1 = (189182054 - seed ^ ((s0 | s5) ^ s0 & 0x17A)) + s5;
      sb.append((char) (((Integer.rotateLeft(189182054, 8) ^ s0 ^ s1) & 0x3F) + 32));
    }

    return sb.toString();
  }

  /**
   * Returns each input double scaled by a positive factor built from the running state; the result
   * array has the input length capped at 32.
   */
  public double[] scaleDoubles(double[] ds) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181423;
    int s1 = bits ^ 0xB46ADEF;
    int len = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The int cast keeps the low 32 bits of the IEEE pattern; for 1.0 (0x3FF0000000000000) b is
      // 0, so many round values feed in zero here.
      int b = (int) Double.doubleToLongBits(ds[i]);
      // Masking with 3 selects one of the four numbered cases.
      int s3 = ((s1 + s2) * 417) & 3;

      switch (s3) {
        case 0:
          s0 ^= (s0 | s2) ^ s0 & 0x187 ^ s2 * b;
          break;
        case 1:
          s0 += s1 + b + Integer.rotateLeft(s1, seed & 0x1F);
          break;
        case 2:
          s0 -= (s1 | s0) ^ s1 & 0x2A4;
          break;
        case 3:
          s0 ^= seed ^ s2;
          break;
        default:
          s1 += s1 + s1;
          break;
      }

      if ((s1 ^ s2) <= s2) {
        s1 += s2 << (s2 & 0x1F);
      } else {
        s2 -= Integer.rotateLeft(s0, s2 & 0x1F);
      }

      s0 ^= s0 * b;

      int s4 = s1 - (s1 >>> (s2 & 0x1F) ^ (s1 ^ s0));
      s1 = s4 + (s0 + s4) * 315 - (s2 - seed + Integer.rotateRight(s0, b & 0x1F));

      // The numerator factor is 1..128 and the divisor |s1| + 1 is at least 1 (s1 is cast before
      // abs, so Integer.MIN_VALUE stays positive). Sign is kept, zero stays zero, and NaN or
      // infinity pass through.
      out[i] = ds[i] * (((Integer.rotateLeft(s2, 2) + s1 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
    }

    return out;
  }

  /**
   * Scales each double by a state-derived factor like scaleDoubles; the input value is used only
   * in the final multiplication.
   */
  public double[] weightDoubles(double[] ds) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181409;
    int s1 = bits ^ 0xB46ADE1;
    int len = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(ds[i]);

      // Precedence gives (s0 | s1) ^ (s1 & 0x290).
      s0 = (s0 | s1) ^ s1 & 0x290;
      int s3 = (s2 ^ s2 * s2) + Integer.rotateLeft(s1, s1 & 0x1F);
      s2 = s3 ^ (s0 ^ seed);

      if ((Integer.highestOneBit(seed) ^ s2) > 21) {
        s0 -= (s0 + s2) * 417;
      } else {
        s2 += (s0 | s1) ^ s0 & 0xE8;
      }

      Integer.rotateLeft(s1, s0 & 0x1F);

      for (int r = 0; r < 3; r++) {
        // Three rounds each subtract s2's lowest set bit xored with s1.
        s2 -= Integer.lowestOneBit(s2) ^ s1;
      }

      // The factor is 1..128 divided by |s1| + 1, so each output keeps the sign of its input and
      // its magnitude is at most 128 times the input's.
      out[i] = ds[i] * (((Integer.rotateLeft(s2, 15) - s1 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
    }

    return out;
  }

  /**
   * Returns an int for the string under key p, reading the capped string last to first.
   */
  public int stringDigest(String s, int p) {
    int s0 = p ^ seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181723;
    int s1 = bits ^ 0xB46AF1B;
    int len = s == null ? 0 : Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      s2 = Integer.rotateRight(s2, c & 0x1F) + (s2 - c);
      // s0 ^ ((s0 | s0) ^ (s0 & 0x1F3)) cancels to s0 & 0x1F3, a value from 0 to 499.
      int s3 = s0 ^ ((s0 | s0) ^ s0 & 0x1F3);

      for (int r = 0; r < 2; r++) {
        if ((s3 + r) * 517 < r) {
          s1 += (s1 ^ c) + (s1 - s2);
        } else {
          s1 += s3;
        }
      }

      // Since s3 is at most 499, (s3 + s3) * 539 is at most 537922 and does not overflow.
      s0 = (s3 + s3) * 539;

      for (int r = 2; r > 0; r--) {
        int t = s0 ^ ((s2 + s1) * 513 ^ ((s0 | c) ^ s0 & 0x377));
        // Two rounds; each mixes the character, s1 and s2 into t, then subtracts a rotation of t.
        s0 = t - (Integer.rotateLeft(t, s1 & 0x1F) + ((seed | s2) ^ s2 & 0x363));
      }
    }

    return Integer.rotateLeft(s2, 25) - s1 ^ s0;
  }

  /**
   * Keyed byte mix: p enters through p ^ seed, and output length is the input length capped at 32.
   */
  public byte[] keyBytesMix(byte[] data, int p) {
    int s0 = p ^ seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181977;
    int s1 = bits ^ 0xB46B019;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];

      // b is sign-extended to int before masking, so negative bytes still give shift counts 0..31.
      int s3 = s1 + (s2 << (b & 0x1F));
      int s4 = (s3 ^ s3) + s0 * s0 + ((Integer.reverse(seed) ^ s2) + (s0 + s0) * 191);

      for (int r = 4; r > 0; r--) {
        // The square wraps on overflow, so this test does not simply mean s4 > 1.
        if (s4 * s4 > s4)
          s4 += (Integer.reverse(s0) ^ s2) + (s4 - b);
        else
          s2 = s0 - s4;
      }

      s1 = ((s2 | b) ^ s2 & 0x15) + Integer.rotateRight(s2, seed & 0x1F);

      out[i] = (byte) (Integer.rotateLeft(s2, 11) + s1 ^ s0);
    }

    return out;
  }

  /**
   * Like the other gcd mixers, but the path is chosen from a.
   */
  public long pairModHash(int a, int b) {
    int s0 = a ^ b ^ seed;
    int rb = Integer.reverseBytes(s0);
    int s1 = rb ^ 0xB46AE81;
    // Multiplication binds before &, and 189181569 leaves remainder 1 when divided by 4, so branch
    // equals a & 3; for example a = 6 gives case 2. Remainders 1 and 3 change nothing.
    int branch = 189181569 * a & 3;

    switch (branch) {
      case 0:
        s0 = (189181569 + s0) * 173 ^ rb;
        break;
      case 2:
        s1 += 189181569 * s1;
        break;
      default:
        break;
    }

    int s2 = (s0 + s0) * 289 + (s0 ^ a);
    int s3 = (Integer.highestOneBit(seed) ^ s1) + s0 * s0 ^ s1;
    int s4 = s0 - (s3 + seed);
    int s5 = (s2 ^ s4 - seed) - (s4 >> (s4 & 0x1F));

    // Both offsets are 1..256 plus the absolute inputs taken as longs, so neither starting operand
    // is zero.
    long g0 = Math.abs((long) a) + (s4 & 0xFF) + 1L;
    long g1 = Math.abs((long) b) + (s5 & 0xFF) + 1L;

    // Euclid's algorithm; the last nonzero remainder is mixed into the result
    while (true) {
      long tmp = g0;
      g0 = g1;
      if (g0 == 0L) {
        // Precedence gives s4 ^ (rotateLeft(s5, 30) - s3), which is sign-extended before the xor.
        return tmp ^ (s4 ^ Integer.rotateLeft(s5, 30) - s3);
      }
      g1 = tmp % g0;
    }
  }

  /**
   * Mixes a, b and seed into one int without loops.
   */
  public int mixPair(int a, int b) {
    int s0 = b ^ a ^ seed;
    int s1 = 0xB46AD9C ^ Integer.reverse(s0);

    // A branch of 3, which falls to the default, is the only one that changes state here (s0 loses
    // a shifted copy of itself).
    int branch = Integer.rotateRight(s1, s0 & 0x1F) & 3;

    switch (branch) {
      case 0:
        break;
      case 1:
        Integer.reverseBytes(s1);
        break;
      case 2:
        break;
      default:
        s0 -= s0 << (a & 0x1F);
        break;
    }

    // Precedence gives s0 ^ ((s1 + s0) * 309 + (s0 - s1)).
    int s2 = s0 ^ (s1 + s0) * 309 + (s0 - s1);
    int s3 = s1 - ((a | s2) ^ s2 & 0x25F);
    int s4 = (Integer.reverseBytes(seed) ^ s3) + (s2 + s3) * 745;
    int s5 = s2 ^ (Integer.reverse(s4) ^ s2 ^ s2 - s4);

    return Integer.rotateLeft(s4, 28) - s3 ^ s5;
  }

  /**
   * Folds up to 32 longs into one long.
   */
  public long mixLongs(long[] ns) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181746;
    int s1 = bits ^ 0xB46AF32;
    int n = ns == null ? 0 : Math.min(ns.length, 32);

    for (int i = 0; i < n; i++) {
      long lv = ns[i];
      // Xoring the high half into the low half before the cast means both halves count;
      // 0x0000000100000001 folds to 0.
      int x = (int) (lv ^ (lv >>> 32));

      s1 = (s1 >> (seed & 0x1F)) - (s1 * x);
      int s3 = s0 + x;
      int s4 = s2 + (s3 ^ s3 * 517);
      s2 = s4 ^ (Integer.highestOneBit(s4) ^ s0);
      s0 = s0 + (Integer.rotateRight(s2, s0 & 0x1F) + (seed + s1) * 315) ^ (s2 + x) * 43;

      // Low two bits of the product pick the case; remainders 2 and 3 share the default.
      int branch = (x * s0) & 3;

      switch (branch) {
        case 0:
          s0 ^= s2 - s0;
          break;
        case 1:
          s1 -= s2 >> (s0 & 0x1F);
          break;
        default:
          s1 -= s2 ^ s1;
          break;
      }

      for (int r = 0; r < 3; r++) {
        // Three rounds of s0 -= s0 * s0, all wrapping.
        s0 -= s0 * s0;
      }
    }

    // The lower word is masked so s2's sign extension cannot overwrite the upper word built from
    // the mix.
    return ((long) ((Integer.rotateLeft(s2, 13) - s1) ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Returns min(64, max(0, n)) packed longs from a state started at seed ^ n.
   */
  public List<Long> expandPairs(int n) {
    int s0 = seed ^ n;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181678;
    int s1 = rb ^ 0xB46AEEE;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));

    for (int i = 0; i < len; i++) {
      s0 ^= s1 ^ s1;
      // Precedence gives (s0 | (len - 1 - i)) ^ (s0 & 0x315), so the countdown index enters s3.
      int s3 = (s0 | len - 1 - i) ^ s0 & 0x315;

      for (int r = 1; r > 0; r--) {
        // s2 is replaced from s0 here, so its earlier value reaches the result only through the
        // branch and packing steps.
        s2 = s0 >>> (s0 & 0x1F);
        s0 += s3 * s3;
      }

      s2 += s0 >>> (s3 & 0x1F);
      int s4 = s2 >> (s0 & 0x1F);
      int branch = (s2 - s0) & 3;
      switch (branch) {
        case 0:
          s0 ^= Integer.rotateRight(s2, seed & 0x1F);
          break;
        case 1:
          s0 ^= (seed | s4) ^ s4 & 0x143;
          break;
        default:
          s4 += s2 + seed - (s4 >> (seed & 0x1F));
          break;
      }

      s1 = s4 - (s4 - seed + seed * s2);

      // Upper word is (rotated s2 + s1) ^ s0, lower word s2 without sign extension.
      long v = (long) (Integer.rotateLeft(s2, 28) + s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
      out.add(v);
    }

    return out;
  }

  /**
   * Scales doubles like scaleDoubles; here the state evolves from seed alone, and the value is
   * used only in the final multiply.
   */
  public double[] hashDoubles(double[] ds) {
    int s0 = seed;
    int rev = Integer.reverse(s0);
    int s2 = 189181330;
    int s1 = rev ^ 0xB46AD92;
    int len = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(ds[i]);

      for (int r = 0; r < 3; r++) {
        // Unsigned shift, so s2 always loses a nonnegative amount derived from s1.
        s2 -= s1 >>> (s0 & 0x1F);
        s0 += s2 - r;
      }

      int s3 = s2 ^ (Integer.rotateRight(s0, seed & 0x1F) ^ (Integer.lowestOneBit(s2) ^ s1));
      s1 += Integer.reverseBytes(s1) ^ s0;

      for (int r = 1; r > 0; r--) {
        s0 += s0 + s1 + Integer.rotateRight(s3, s0 & 0x1F);
        // s0 - s0 is zero, so s3 is xored with reverseBytes(seed) ^ s1.
        s3 ^= (Integer.reverseBytes(seed) ^ s1) + (s0 - s0);
      }

      s2 = s1 * s0 - (s3 + s1);

      out[i] = ds[i] * (((Integer.rotateLeft(s2, 2) ^ s0 ^ s1) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
    }

    return out;
  }

  /**
   * Mixes a, b and seed into one int, with one comparison deciding how s3 and s5 are set.
   */
  public int mixPairInt(int a, int b) {
    int s0 = b ^ a ^ seed;
    int s1 = (Integer.bitCount(s0) ^ 0xB46B020) - (0xB46B020 | a);
    int s2 = (s0 | a) ^ s0 & 0x3B ^ (s1 ^ a);
    int s3 = s0 ^ (s0 + s0 ^ Integer.rotateLeft(s1, seed & 0x1F));
    int s4 = s2 + a;
    int s5;

    if ((s4 * 341) <= s1) {
      int t = s1 + s3;
      // t - t is zero, so on this path s5 equals s1.
      s5 = s1 - (t - t);
      s3 += s4 * 357;
    } else {
      // The xor of s1 with itself is zero, so this is s1 ^ (s1 - a).
      s5 = s1 ^ s1 - a + (s1 ^ s1);
    }

    int a0 = s2 - (Integer.reverseBytes(seed) ^ s3);

    for (int i = 0; i < 2; i++) {
      // Two rounds; precedence groups the right side as s5 ^ s3 ^ (s3 + s5).
      a0 = a0 - (s5 + a0) ^ (s5 ^ s3 ^ s3 + s5);
    }

    return Integer.rotateLeft(a0, 22) ^ s3 ^ s5;
  }

  /**
   * Counts characters into 10 buckets, adding a weight of 1..4 per character, so the total is
   * between len and 4 * len; null or empty input gives all zeros.
   */
  public int[] bucketCounts(String s) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181835;
    int s1 = rb ^ 0xB46AF8B;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      for (int r = 1; r > 0; r--) {
        s2 ^= (s0 | s2) ^ s0 & 0x17E;
        s1 ^= s0 >> (s0 & 0x1F);
      }

      for (int r = 0; r < 3; r++) {
        s1 = (s0 << (s2 & 0x1F)) - (Integer.bitCount(s1) ^ s0);
      }

      s2 ^= (Integer.highestOneBit(s0) ^ s2) - (seed ^ s1);
      s1 ^= s2 * ch;
      s0 ^= ch * s1;
      // Clearing the sign bit before % 10 keeps the index in 0..9; a negative dividend would give
      // a negative remainder and an out-of-range index.
      int h = ((Integer.rotateLeft(s2, 14) ^ s0 ^ s1) & 0x7FFFFFFF) % 10;
      buckets[h] += (s1 & 3) + 1;
    }

    return buckets;
  }

  /**
   * Groups up to 32 inputs into buckets 0..3. TreeMap returns the keys in ascending order, only
   * buckets that receive an element appear, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] ns) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189182222;
    int s1 = bits ^ 0xB46B10E;
    int n = ns == null ? 0 : Math.min(ns.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int t = ns[i];

      // Two rounds, with k = 1 then k = 0.
      for (int k = 1; k >= 0; k--) {
        if (s0 >> (s2 & 0x1F) >= k) {
          s1 = (s1 | s2) ^ s2 & 0x38A ^ (s2 ^ s0);
        } else {
          s2 += (Integer.bitCount(seed) ^ s2) - ((s2 | s2) ^ s2 & 0x21F);
        }
      }

      int s3 = s0 - ((s1 ^ s0) - (s2 + s0));
      s2 = (s2 >> (seed & 0x1F)) + ((s3 | seed) ^ s3 & 0x61);
      s1 -= (s1 + s3) * 897 ^ s3 - s2;
      // (s3 & 0x151) ^ s3 clears exactly the bits of 0x151, so s0 becomes s3 with those bits
      // zeroed.
      s0 = s3 & 0x151 ^ (s3 | s3);

      int b = ((((Integer.rotateLeft(s2, 2) + s1) ^ s0) & 0x7FFFFFFF) % 4);
      List<Integer> list = groups.get(b);

      if (list == null) {
        list = new ArrayList<>();
        groups.put(b, list);
      }

      // The stored value is t xored with the current s1, not t itself, so equal inputs at
      // different positions can be stored differently.
      list.add(t ^ s1);
    }

    return groups;
  }

  /**
   * Folds up to 16 rows of up to 16 values into one long; null rows are skipped without touching
   * the state, and rows may differ in length.
   */
  public long mixMatrix(int[][] matrix) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181915;
    int s1 = bits ^ 0xB46AFDB;
    int r = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < r; i++) {
      int[] row = matrix[i];

      if (row == null) {
        continue;
      }

      int c = Math.min(row.length, 16);

      for (int j = 0; j < c; j++) {
        int val = matrix[i][j];
        int t = s0 + (Integer.rotateRight(s2, s1 & 0x1F) ^ Integer.rotateRight(s0, s2 & 0x1F));

        // Four rounds; k doubles as a rotation amount from 4 down to 1.
        for (int k = 4; k > 0; k--) {
          s1 ^= (s1 ^ val) + (t ^ s2);
          t = Integer.rotateLeft(s2, k & 0x1F) - (Integer.highestOneBit(s2) ^ s1);
        }

        int u = s2 ^ t - s2;
        s0 = t ^ (t + s1) * 271 - (u + s1);
        s2 = u - Integer.rotateLeft(s0, s0 & 0x1F);
      }
    }

    // Upper word holds the final mix and lower word holds s2 without sign extension.
    return ((long) (Integer.rotateLeft(s2, 28) - s1 ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Mixes a, b and seed into one int.
   */
  public int mixIntPair(int a, int b) {
    int rev = Integer.reverse(b ^ a ^ seed);
    int s2 = 189181450;
    int s1 = rev ^ 0xB46AE0A;
    int s3 = (s1 ^ a) + s1 * 189181450;
    int rot = Integer.rotateLeft(189181450, s3 & 0x1F);
    // The whole expression is masked to 0..31 and used as a rotation count for s3; the constant is
    // added after the rotation.
    int s5 = Integer.rotateLeft(s3,
        (rot - (189181450 + rot ^ (seed + s3) * 293) ^ Integer.highestOneBit(189181450)
        ^ s3 >>> (seed & 0x1F)) & 0x1F) + 189181450;

    for (int r = 0; r < 3; r++) {
      // Three rounds; r is used only as a rotation amount for the comparison.
      if (Integer.rotateRight(s2, r & 0x1F) < s5) {
        s3 += s3 - s5 ^ ((s5 | s5) ^ s5 & 0xAA);
      } else {
        s2 ^= Integer.rotateLeft(s2, seed & 0x1F) ^ s5 + s3;
      }
    }

    int[] x = new int[] { s2 - a, Integer.rotateLeft(s5, seed & 0x1F) };

    for (int k = 0; k < 2; k++) {
      // Folds both array entries into s3 in order; precedence groups the right side as (x[k] | s2)
      // ^ (s2 & 0x1EE) ^ (s3 - s5).
      s3 ^= (x[k] | s2) ^ s2 & 0x1EE ^ s3 - s5;
    }

    return Integer.rotateLeft(s2, 16) + s5 ^ s3;
  }

  /**
   * Folds a matrix like mixMatrix but reads each row from its last column to its first.
   */
  public long foldMatrix(int[][] matrix) {
    int s0 = seed;
    int rev = Integer.reverse(s0);
    int s2 = 189181979;
    int s1 = rev ^ 0xB46B01B;
    int r = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < r; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = matrix[i][c - 1 - j];
        int t2 = s2 + s0;
        int t3 = s1 + t2;
        int t4 = (s2 + t2);
        // t3 ^ t3 is zero, so t5 equals t3.
        int t5 = t3 ^ (t3 ^ t3);
        Integer.rotateRight(t4, t5 & 0x1F);
        Integer.highestOneBit(s0);

        for (int r2 = 0; r2 < 4; r2++) {
          // Every pass assigns the same value, so t4 ends as reverseBytes(s0) ^ s0.
          t4 = Integer.reverseBytes(s0) ^ s0;
        }

        int b2 = t4 - ((v + t5) * 213 ^ s0 + v);
        s2 = b2 - (b2 << (s0 & 0x1F));
        int b4 = t5 + s2;

        // The product wraps, so negative b4 values and large positive ones can both satisfy this
        // test.
        if ((b4 * 145) < 25) {
          int b5 = b4 + (t5 - t5);
          s1 = (b5 + b5) * 779;
        } else {
          s1 = t5 + s0 + (Integer.bitCount(s0) ^ s0);
        }
      }
    }

    return ((long) (Integer.rotateLeft(s2, 27) + s1 ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Scans up to 32 elements and returns the index of the last position whose running mix equals p,
   * or -1. Because state carries forward, each position's mix depends on all earlier elements; if
   * positions 2 and 7 both match, 7 is returned.
   */
  public int findMatchIndex(int[] arr, int p) {
    int s0 = seed ^ p;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181948;
    int s1 = rb ^ 0xB46AFFC;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int t = arr[i];
      int s3 = s2 - (s0 + s2) * 19 ^ s1 * t;
      s2 = s3 - (s0 + s3 - Integer.rotateLeft(s0, seed & 0x1F));

      for (int r = 2; r > 0; r--) {
        s2 += s1 - s2 ^ ((s2 | t) ^ s2 & 0x21);
        s0 += Integer.rotateLeft(s0, seed & 0x1F) ^ (Integer.reverseBytes(seed) ^ s2);
      }

      // Precedence groups this as t ^ s2 ^ (seed + s0), so the element value directly changes s0
      // for later positions.
      s0 ^= t ^ s2 ^ seed + s0;

      for (int k = 0; k < 4; k++) {
        if (s2 + k >= k) {
          s1 = s2 * s0;
        } else {
          s2 += Integer.reverse(seed) ^ s2;
        }
      }

      int h = Integer.rotateLeft(s2, 14) ^ s0 ^ s1;

      if (h == p) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Returns min(64, max(0, n)) packed longs from a state started at seed ^ n, with k counting down
   * to 0.
   */
  public List<Long> expandSeed(int n) {
    int s0 = seed ^ n;
    int rev = Integer.reverse(s0);
    int s2 = 189181935;
    int s1 = rev ^ 0xB46AFEF;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));

    for (int i = 0; i < len; i++) {
      int k = len - 1 - i;
      s1 -= s2 - s0 - (s2 + seed) * 985;

      int s3 = s0 ^ (s0 + seed) * 539 + (seed + s2) * 303;
      // On the last entry k is 0, so s2 * k vanishes and s2 is unchanged by this step.
      s2 = s2 ^ s2 * k;
      s2 = s2 ^ (s2 + s2 ^ Integer.rotateRight(s1, k & 0x1F));
      s0 = s3 + (s2 + k);

      for (int r = 4; r > 0; r--) {
        // Four rounds; each compares a masked mix of s0 with s2 to choose between adding and
        // subtracting.
        if (((seed | s0) ^ (s0 & 0x3BB)) != s2)
          s2 += s0 ^ k;
        else
          s2 -= (Integer.lowestOneBit(s0) ^ s0) ^ (s2 + s0) * 353;
      }

      long res = (long) (Integer.rotateLeft(s2, 2) ^ s0 ^ s1) << 32 ^ s2 & 0xFFFFFFFFL;
      out.add(res);
    }

    return out;
  }

  /**
   * Another gcd mixer; offsets come from s4 and s2 low bytes, so each starting operand is at least
   * 1.
   */
  public long gcdPairMix(int a, int b) {
    int s0 = (a ^ b ^ seed);
    int bits = Integer.bitCount(s0);
    int s2 = 189181856;
    int s1 = bits ^ 0xB46AFA0;
    int s3 = s1 - ((Integer.reverseBytes(s0) ^ s1) + (s0 + s0) * 77);
    int s4 = s0 ^ (s3 << (seed & 0x1F)) + (189181856 >> (a & 0x1F));
    int s5 = s3 + Integer.rotateRight(s3, s4 & 0x1F);

    for (int r = 2; r > 0; r--) {
      if (((s4 | r) ^ s4 & 0x2A5) != r) {
        int sh = s5 & 0x1F;
        s4 += s5 << sh ^ Integer.rotateLeft(s2, sh);
      } else {
        s2 = (seed | s4) ^ s4 & 0x233;
      }
    }

    // The rotation result masked with 3 selects one of the four numbered cases.
    int branch = Integer.rotateRight(s2, s5 & 0x1F) & 3;

    switch (branch) {
      case 0:
        s4 += s5 + s2;
        break;
      case 1:
        s2 -= s5 + a + s2 * s2;
        break;
      case 2:
        s4 += Integer.rotateLeft(s2, s2 & 0x1F) ^ (seed ^ s2);
        break;
      case 3:
        s4 ^= s5 + a;
        break;
      default:
        s2 += ((s2 | s2) ^ s2 & 0x12) + (Integer.highestOneBit(s4) ^ s5);
        break;
    }

    long x0 = Math.abs((long) a) + (s4 & 0xFF) + 1L;
    long x1 = Math.abs((long) b) + (s2 & 0xFF) + 1L;

    // Euclid's algorithm; the last nonzero remainder is mixed into the result
    while (true) {
      long x2 = x0;
      x0 = x1;
      if (x0 == 0L) {
        // Precedence gives s4 ^ (rotateLeft(s2, 20) + s5), sign-extended before the xor with x2.
        return x2 ^ (s4 ^ Integer.rotateLeft(s2, 20) + s5);
      }
      x1 = x2 % x0;
    }
  }

  /**
   * Returns min(64, max(0, n)) packed longs from a state started at seed ^ n.
   */
  public List<Long> expandMixed(int n) {
    int s0 = seed ^ n;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181832;
    int s1 = rb ^ 0xB46AF88;
    List<Long> res = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));

    for (int i = 0; i < len; i++) {
      for (int r = 2; r > 0; r--) {
        // Compares s0 with itself shifted left by its own low five bits; when those bits are 0 the
        // shift does nothing, so the else path runs.
        if (s0 << (s0 & 0x1F) != s0)
          s2 ^= (s1 ^ s0) - (seed + s2) * 681;
        else
          s1 += s1 + seed - (seed + s0) * 955;
      }

      s2 = s2 - (s0 - s1 + (s0 - seed)) + Integer.rotateLeft(s1, seed & 0x1F);
      s1 -= Integer.reverse(seed) ^ s2;
      int branch = (s2 * s0) & 3;

      switch (branch) {
        case 0:
          s2 += Integer.rotateRight(s0, seed & 0x1F) ^ s1 + i;
          break;
        case 1:
          break;
        case 2:
          // s1 ^ s1 is zero, so case 2 resets s2 to 0.
          s2 = s1 ^ s1;
          break;
        case 3:
          s1 = (s0 * i) - (s0 + seed);
          break;
        default:
          s1 = Integer.lowestOneBit(i) ^ s1;
          break;
      }

      // Precedence gives (seed | s1) ^ (s1 & 0xB6).
      s0 = (seed | s1) ^ s1 & 0xB6;

      long g = (long) (Integer.rotateLeft(s2, 5) - s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
      res.add(g);
    }

    return res;
  }

  /**
   * Keyed byte transform; each input byte is reduced to its low five bits, which act as the
   * rotation and shift amount.
   */
  public byte[] transformBytes(byte[] data, int p) {
    int s0 = p ^ seed;
    int s1 = 0xB46B04E ^ Integer.reverse(s0);
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      // Masking after sign extension gives 0..31 for any byte; -1 gives 31.
      int k = data[i] & 0x1F;
      s0 -= s1 + s0 + (s1 << k);

      int s2 = Integer.rotateLeft(s1, k);
      Integer.rotateLeft(s2, s2 & 0x1F);
      s1 = ((s2 | s2) ^ s2 & 0x1D3) - (Integer.reverseBytes(seed) ^ s2);

      byte b = (byte) (Integer.rotateLeft(s2, 13) - s1 ^ s0);
      out[i] = b;
    }

    return out;
  }

  /**
   * Splits the first 64 characters into pieces, reading them last to first, so "abc" is scanned as
   * c, b, a. Joining the pieces gives the reversed prefix, pieces are never empty, and a null
   * string gives an empty array.
   */
  public String[] splitHashed(String s) {
    int s0 = seed;
    int rev = Integer.reverse(s0);
    int s3 = 189182094;
    int s1 = rev ^ 0xB46B08E;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t3 = s1 ^ (Integer.reverseBytes(s0) ^ s0);
      int t4 = s3 ^ s0;
      int t5 = t3 + t4;
      s1 = t5 + (t4 ^ Integer.rotateRight(s0, t5 & 0x1F));

      for (int f = 4; f > 0; f--) {
        if ((s1 << (f & 0x1F)) <= f) {
          Integer.rotateLeft(s0, seed & 0x1F);
          Integer.rotateLeft(s0, s0 & 0x1F);
        }
      }

      s3 = Integer.rotateRight(s0, s1 & 0x1F);
      s0 -= s1 - s1 + (Integer.reverse(ch) ^ s3);
      cur.append(ch);

      // A piece is cut after the current character when the mix's lowest bit is 0; whatever
      // remains is added after the loop.
      if (((Integer.rotateLeft(s3, 16) - s1 ^ s0) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to 32 longs into one packed long, each long first reduced by xoring its halves.
   */
  public long foldLongs(long[] ns) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181566;
    int s1 = rb ^ 0xB46AE7E;
    int n = ns == null ? 0 : Math.min(ns.length, 32);

    for (int i = 0; i < n; i++) {
      long lv = ns[i];
      int k = (int) (lv ^ (lv >>> 32));

      int t5 = s0 ^ k;
      int t6 = s1 ^ ((s2 | seed) ^ s2 & 0x16A ^ t5);
      int t7 = t6 ^ s2 - s2 - ((k | t6) ^ t6 & 0x24F);
      int t8 = t7 - ((t7 >> (t7 & 0x1F)) - (seed + s2));
      s1 = t8 - ((t8 + s0) * 147 ^ t5);

      for (int r = 3; r > 0; r--) {
        // Three rounds; s0 is multiplied after adding seed, and s2 is rebuilt from the new s0.
        s0 = (s0 + seed) * 221;
        s2 = (seed * s0) - (s0 >> (s2 & 0x1F));
      }
    }

    return ((long) (Integer.rotateLeft(s2, 29) + s1 ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Counts strings under keys made of the trimmed text (null becomes "") plus a hex suffix of 0 to
   * 1f from the running state. LinkedHashMap keeps first-seen order, and equal strings at
   * different positions can get different suffixes.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189182082;
    int s1 = rb ^ 0xB46B082;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = arr[i];
      // The hash is taken from the untrimmed string, so " a" and "a" start from different values
      // even though both keys begin with "a".
      int h = (t == null) ? 0 : t.hashCode();

      for (int r = 4; r > 0; r--) {
        // Four rounds; s1 is recomputed from s0 and h each time, then folded back into s0.
        s1 = s0 * h;
        s0 = s0 - ((s1 * s2) - (s2 - s2));
      }

      int s3 = s2 - ((s1 | s2) ^ s1 & 0x2BD);

      for (int r = 3; r > 0; r--) {
        int t8 = s1 ^ (s0 + s3) * 293;
        s1 = t8 - (t8 - s0 ^ s0 - s3);
      }

      int s4 = s1 ^ (s1 << (h & 0x1F)) + (s1 + h);
      s2 = s3 + (s3 + s4 ^ s0 + s0);
      s1 = s4 - (s4 ^ s4);
      s0 -= (h | s2) ^ (s2 & 0x141) ^ (s2 * s2);

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(s2, 15)) ^ s0 ^ s1) & 0x1F);

      Integer prev = counts.get(key);
      int nv = (prev == null) ? 1 : prev + 1;
      counts.put(key, nv);
    }

    return counts;
  }

  /**
   * Splits the first 64 characters front to back; a cut happens after a character when bit 2 of
   * the mix is 0, so joining the pieces gives back the prefix.
   */
  public List<String> splitChunks(String s) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189182088;
    int s1 = rb ^ 0xB46B088;

    int len = s == null ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int s3 = s1 - seed * s0;
      Integer.lowestOneBit(s3);
      int shift = ch & 0x1F;

      for (int r = 0; r < 2; r++) {
        // Two rounds; each overwrites s3 from s0, s2 and the previous s3.
        s3 = s0 * s2 - (s3 + seed) * 891;
      }

      int s4 = s2 - (Integer.rotateRight(s0, shift) - ((s0 | ch) ^ s0 & 0x217));

      if ((s4 ^ s3) != s0) {
        s4 += (seed + s0) * 863 - (s4 >>> (s0 & 0x1F));
        s0 += s0 << (s4 & 0x1F);
      } else {
        s3 += Integer.rotateLeft(s4, s4 & 0x1F) ^ s3 + s3;
      }
      s1 = s3 + (s4 + s0);
      // Precedence gives s4 ^ ((s1 >>> (s1 & 0x1F)) - s0 * s1).
      s2 = s4 ^ (s1 >>> (s1 & 0x1F)) - s0 * s1;
      cur.append(ch);

      if (((Integer.rotateLeft(s2, 31) ^ s0 ^ s1) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Returns min(64, max(0, n)) packed longs; n enters through the reversed seed ^ n.
   */
  public List<Long> expandChunks(int n) {
    int rev = Integer.reverse(seed ^ n);
    int s0 = 189182049;
    int s1 = rev ^ 0xB46B061;
    List<Long> res = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));

    for (int i = 0; i < len; i++) {
      int s2 = s0 - s1 - seed * s1 - (s1 * s1 - Integer.rotateLeft(s1, s1 & 0x1F));
      s0 -= Integer.highestOneBit(s2) ^ s0;
      int s3 = s2 ^ (s0 << (i & 0x1F)) - ((s1 | i) ^ s1 & 0x39C);

      for (int r = 2; r > 0; r--) {
        // Xoring with r flips low bits, so this tests whether that flip increases s1.
        if ((s1 ^ r) > s1) {
          s1 ^= seed * s3 - Integer.rotateLeft(s1, s3 & 0x1F);
        } else {
          s1 += s3 >> (s3 & 0x1F);
        }
      }

      // Upper word is s3 ^ (rotateLeft(s0, 13) - s1), lower word s0 without sign extension.
      long r = (long) (s3 ^ Integer.rotateLeft(s0, 13) - s1) << 32 ^ s0 & 0xFFFFFFFFL;
      res.add(r);
    }

    return res;
  }

  /**
   * Mixes a single int with seed and several fixed constants.
   */
  public int mixInt(int x) {
    int s1 = Integer.reverse(seed ^ x) ^ 0xB46AEAA;
    // Precedence gives (189181610 + x) ^ (189181610 >>> (s1 & 0x1F)).
    int s2 = 189181610 + x ^ 189181610 >>> (s1 & 0x1F);
    int s3 = s2 ^ ((s2 | x) ^ s2 & 0x13F) + 189181610 * s2;

    for (int k = 1; k >= 0; k--) {
      s1 = ((s1 ^ ((s3 | s3) ^ s3 & 0x2DE ^ 0x2D1AB)) + s3) * 407 - Integer.rotateRight(s3, k & 0x1F);
    }

    int s4 = 0xB46AEAA ^ ((seed | s1) ^ s1 & 0x175 ^ (s1 + s3) * 165);
    int s5 = s3 ^ Integer.rotateRight(s4, s3 & 0x1F) - (s3 - s1);

    // Precedence gives (x + s5) ^ (s5 ^ rotateLeft(s4, 21)).
    return x + s5 ^ (s5 ^ Integer.rotateLeft(s4, 21));
  }

  /**
   * Builds a new map in the source's iteration order with keys pkg + key + hex suffix of the
   * running mix. String.valueOf turns a null key or value into "null", a null map gives an empty
   * map, and if two built keys coincide the later put replaces the earlier value.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String pkgName) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189182133;
    int s1 = bits ^ 0xB46B0B5;
    Map<String, String> out = new LinkedHashMap<>();

    if (map == null) {
      return out;
    }

    String pkg = (pkgName == null) ? "" : pkgName;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Precedence gives s0 ^ (s0 << (seed & 0x1F)).
      int b = s0 ^ s0 << (seed & 0x1F);

      for (int r = 3; r > 0; r--) {
        b = b - Integer.rotateRight(s1, b & 0x1F) - (seed + s2) * 995;
      }

      s0 = b + (Integer.rotateLeft(s1, s2 & 0x1F) ^ ((s1 | h) ^ s1 & 0x15C));
      s1 = (s2 ^ h) - (seed ^ s0);

      for (int r = 1; r > 0; r--) {
        s2 -= seed * s2;
        s0 -= s1 - s2;
      }

      // toHexString has no padding, so the suffix is 1 to 8 hex digits.
      String nk = pkg + k + Integer.toHexString(Integer.rotateLeft(s2, 26) - s1 ^ s0);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Folds up to 16 by 16 matrix cells into a packed long, skipping null rows.
   */
  public long foldMatrixLong(int[][] matrix) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181467;
    int s1 = bits ^ 0xB46AE1B;
    int r = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < r; i++) {
      int[] rw = matrix[i];
      if (rw == null) {
        continue;
      }
      int c = Math.min(rw.length, 16);

      for (int j = 0; j < c; j++) {
        int v = matrix[i][j];
        int t0 = seed ^ s2 ^ ((s0 | s2) ^ s0 & 0x3B6);
        s2 += s2 * s0;
        s0 -= t0 << (s2 & 0x1F);

        int t1;
        if (Integer.rotateRight(s2, t0 & 0x1F) > t0) {
          t0 -= s2 ^ s0;
          t1 = s2 + s0 ^ ((seed | s0) ^ s0 & 0x54);
        } else {
          t1 = (s0 + t0) * 77 - ((s0 | s0) ^ (s0 & 0x32C));
        }

        s1 = t0 - t1;

        for (int r2 = 0; r2 < 2; r2++) {
          // Two passes add seed twice, so s1 ends as t0 - t1 + 2 * seed, wrapping on overflow.
          s1 += seed;
        }

      }
    }

    return ((long) (Integer.rotateLeft(s2, 19) + s1 ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters read last to first; a cut follows a character when the low
   * three bits of the mix are 0.
   */
  public List<String> chunkText(String s) {
    int s0 = seed;
    int rev = Integer.reverse(s0);
    int s2 = 189181465;
    int s1 = rev ^ 0xB46AE19;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int s3 = s0 - ((s0 + ch) * 805 + (s0 + s0));

      for (int r = 3; r > 0; r--) {
        if (Integer.rotateRight(s2, s2 & 0x1F) > s2) {
          s2 += seed * s3;
        } else {
          s1 ^= Integer.bitCount(s3) ^ s2 ^ Integer.rotateLeft(s1, s3 & 0x1F);
        }
      }

      int s4 = s3 ^ Integer.rotateLeft(s2, ch & 0x1F);
      s1 = s4 + s2 + seed * s4;

      for (int r = 0; r < 3; r++) {
        if ((Integer.highestOneBit(r) ^ s1) == s4) {
          int t = s1 * ch;
          s2 ^= t ^ t;
        } else {
          // s1 ^ (s2 ^ s1) cancels to s2, so this path sets s1 equal to s2.
          s1 ^= s2 ^ s1;
        }
      }

      s2 += s1 - s4 - (s2 + ch);
      s0 = s4 - (seed + s1) * 833;

      char c = ch;
      sb.append(c);

      if (((Integer.rotateLeft(s2, 14) + s1 ^ s0) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }

    return chunks;
  }

  /**
   * Like prefixKeys: builds a new map with keys pre + key + hex suffix in source order, turning
   * null keys or values into "null" and returning an empty map for null.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181640;
    int s1 = bits ^ 0xB46AEC8;

    Map<String, String> out = new LinkedHashMap<>();

    if (map == null) {
      return out;
    }

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      // The low two bits of s2 ^ seed select one of the four numbered cases.
      int branch = (s2 ^ seed) & 0x3;

      switch (branch) {
        case 0:
          s0 += s1 * s0;
          break;
        case 1:
          s1 ^= (seed | s2) ^ s2 & 0x7E;
          break;
        case 2:
          s2 += s0 - h + (s2 + h);
          break;
        case 3:
          s1 -= (s1 + s1) * 331 - (s1 - s2);
          break;
        default:
          s1 += (s0 + s2) * 361;
          break;
      }

      s1 ^= Integer.rotateLeft(s0, s1 & 0x1F);

      // Precedence gives (s0 - (reverseBytes(h) ^ s1)) ^ ((h + s1) * 657).
      int x = s0 - (Integer.reverseBytes(h) ^ s1) ^ (h + s1) * 657;
      s2 += x ^ x;
      s0 = seed * s2;

      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(s2, 23) ^ s0 ^ s1);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Scales doubles like scaleDoubles, with the low 32 bits of each value's pattern stirred into
   * the state.
   */
  public double[] scaleDoublesBy(double[] ds) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181956;
    int s1 = rb ^ 0xB46B004;
    int len = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int q = (int) Double.doubleToLongBits(ds[i]);

      int t = s2 ^ s2 + q;
      s0 = s0 + (q + t) + (s1 * s1 + (s1 + s1));
      s2 = Integer.rotateLeft(t ^ s1 - s1 - (t - t), s1 & 0x1F);

      for (int k = 1; k >= 0; k--) {
        // Two rounds with k = 1 then 0; the product wraps, so the comparison depends on overflowed
        // values.
        if ((s1 + seed) * 539 <= k) {
          s1 = Integer.reverse(seed) ^ s0;
        } else {
          s1 -= (s0 | k) ^ s0 & 0x205;
        }
      }

      out[i] = ds[i] * (((Integer.rotateLeft(s2, 1) - s1 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s1) + 1.0);
    }

    return out;
  }

  /**
   * Keyed byte mix where k enters through k ^ seed; output length is the input length capped at
   * 32.
   */
  public byte[] keyBytes(byte[] data, int k) {
    int s0 = k ^ seed;
    int rev = Integer.reverse(s0);
    int s2 = 189181698;
    int s1 = rev ^ 0xB46AF02;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int t = ((s2 | s0) ^ s2 & 0x107) - (s1 - s0 * s0) * s2;

      for (int r = 3; r > 0; r--) {
        // Three rounds feed the byte into t, then subtract s2 ^ t from s2.
        t += s2 + s0 + (t + b);
        s2 -= s2 ^ t;
      }

      int[] arr = new int[2];
      s1 = seed * s2;
      arr[0] = (s1 + s2) * 451;
      arr[1] = s2 ^ s1;

      for (int r = 0; r < 2; r++) {
        // Precedence gives the xor of lowestOneBit(arr[r]), s0 and (s2 >>> (seed & 0x1F)); since
        // s0 ^= s0 ^ X leaves X, s0 becomes that remaining value.
        s0 ^= Integer.lowestOneBit(arr[r]) ^ s0 ^ s2 >>> (seed & 0x1F);
      }

      byte res = (byte) (Integer.rotateLeft(s2, 26) - s1 ^ s0);
      out[i] = res;
    }

    return out;
  }

  /**
   * Returns min(64, max(0, n)) packed longs from a state started at seed ^ n.
   */
  public List<Long> expandSeq(int n) {
    int s0 = seed ^ n;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189182098;
    int s1 = rb ^ 0xB46B092;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));

    for (int i = 0; i < len; i++) {
      int t = s1 + (s2 - seed - (s0 - s2));
      // Precedence gives t ^ (rotateRight(t, i & 0x1F) + (reverseBytes(seed) ^ s2)).
      s1 = t ^ Integer.rotateRight(t, i & 0x1F) + (Integer.reverseBytes(seed) ^ s2);
      s2 -= (seed ^ s0) + (s2 + i) * 163;

      for (int r = 0; r < 3; r++) {
        s2 += (s0 >>> (seed & 0x1F)) + Integer.rotateLeft(s1, s1 & 0x1F);
      }

      s0 += s0 * s0;
      long r = (long) (Integer.rotateLeft(s2, 26) - s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
      out.add(r);
    }

    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints; the rotation of s2 by each value's low five bits chooses the
   * path.
   */
  public int[] mixIntArray(int[] ns) {
    int s0 = seed;
    int rev = Integer.reverse(s0);
    int s2 = 189181372;
    int s1 = rev ^ 0xB46ADBC;
    int n = ns == null ? 0 : Math.min(ns.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = ns[i];
      int t = s0 + s0;
      int u = s1 + ((s2 ^ s1) + t * 803);
      int branch = (Integer.rotateRight(s2, v & 0x1F) & 3);

      switch (branch) {
        case 0:
          s0 ^= (seed + s2) * 659 ^ t * 179;
          break;
        case 1:
          s0 += s0 ^ s0;
          break;
        default:
          s2 ^= s2 ^ u;
      }

      int w = u - s2 * s2;
      // s0 - s0 is zero, so s1 = w - (seed * w), since xor with 0 leaves the product unchanged.
      s1 = w - (s0 - s0 ^ seed * w);

      int rr = Integer.rotateLeft(s2, 4);
      res[i] = rr - s1 ^ s0;
    }

    return res;
  }

  /**
   * Splits the first 64 characters read last to first, cutting after a character when bit 2 of the
   * mix is 0.
   */
  public String[] splitHashedAlt(String s) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181663;
    int s1 = rb ^ 0xB46AEDF;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t;

      // The square wraps, so this test can be true or false for any sign of s0.
      if ((s0 * s0) > s0) {
        s2 += Integer.lowestOneBit(s2) ^ s0;
        t = (s0 + s0) * 977;
      } else {
        t = (seed | s2) ^ s2 & 0x280 ^ s0 >> (s1 & 0x1F);
      }

      int u = s2 + t;
      int w = s1 - (s0 << (s0 & 0x1F));
      int v = w ^ (s0 + u ^ w >>> (u & 0x1F));
      s0 += u * u ^ u * ch;
      s1 = v - Integer.rotateLeft(v, seed & 0x1F);
      s2 = u + (s0 - s0);
      cur.append(ch);

      // deterministic cut between chunks
      if (((Integer.rotateLeft(s2, 10) + s1 ^ s0) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the index of the last of up to 32 positions whose running mix equals p, or -1 when
   * none does.
   */
  public int findSlotIndex(int[] arr, int p) {
    int s0 = seed ^ p;
    int rev = Integer.reverse(s0);
    int s2 = 189181946;
    int s1 = rev ^ 0xB46AFFA;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int r = 0; r < 3; r++) {
        // Three rounds; s2 loses a shifted s0 plus the value's top set bit xored with s2.
        s2 -= (s0 >>> (s1 & 0x1F)) + (Integer.highestOneBit(v) ^ s2);
        s1 -= (s0 | r) ^ s0 & 0x9F;
      }

      s2 += ((s2 | v) ^ s2 & 0x319) - v * s0;
      int t = s1 + (seed + s2) * 825;
      s1 = t + ((Integer.reverseBytes(s0) ^ t) + (Integer.highestOneBit(t) ^ s2));

      if ((s2 + s2) != 26) {
        s1 = s1 >> (s0 & 0x1F) ^ s1;
      } else {
        Integer.rotateRight(s2, s1 & 0x1F);
      }

      // s0 is rebuilt from seed and s1 here, so the next element starts from this position's
      // result.
      s0 = seed + s1;

      int h = Integer.rotateLeft(s2, 9);

      int val = h ^ s0 ^ s1;
      if (val == p) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Folds up to 16 by 16 cells into a packed long, skipping null rows.
   */
  public long foldMatrixHash(int[][] matrix) {
    int s0 = seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181811;
    int s1 = rb ^ 0xB46AF73;
    int rr = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rr; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }

      int cl = Math.min(row.length, 16);

      for (int j = 0; j < cl; j++) {
        int v = matrix[i][j];

        for (int r = 2; r > 0; r--) {
          s1 -= (s2 >> (s0 & 0x1F)) - (s0 - s0);
          s2 += s0 ^ s0 ^ ((s0 | s0) ^ s0 & 0x398);
        }

        // Precedence gives s2 - ((s2 | v) ^ (s2 & 0x208)), the step where the cell value enters
        // s2.
        s2 = s2 - ((s2 | v) ^ (s2 & 0x208));
        s0 = s0 + (Integer.lowestOneBit(s2) ^ s2 ^ s0 * v) ^ Integer.rotateLeft(s1, s1 & 0x1F);
        Integer.rotateLeft(s0, v & 0x1F);
        Integer.rotateLeft(s0, seed & 0x1F);

        for (int r = 0; r < 4; r++) {
          s1 ^= (s1 | s0) ^ s1 & 0x4D;
        }
      }
    }

    return ((long) (Integer.rotateLeft(s2, 10) + s1 ^ s0) << 32) | (s2 & 0xFFFFFFFFL);
  }

  /**
   * Groups up to 32 values into buckets 0..10 in a TreeMap, storing each value xored with the
   * current s1.
   */
  public Map<Integer, List<Integer>> bucketIndices(int[] arr) {
    int s0 = seed;
    int s1 = (Integer.reverseBytes(s0) ^ 0xB46AF08);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = (s1 + (189181704 + s1 - ((s1 | s0) ^ s1 & 0x314)) ^ Integer.rotateRight(189181704, 8)) - (s0 + s0);

      for (int r = 0; r < 4; r++) {
        // Each of the four passes overwrites s0 from t and r, so only the last pass, with r = 3,
        // decides s0.
        s0 = ((0xB46AF08 | t) ^ 0x200) - (Integer.highestOneBit(seed) ^ 0xB46AF08) + (189181704 - r);
      }

      s1 = (t ^ Integer.lowestOneBit(t)) + ((0xB46AF08 | s0) ^ 0x200);
      // Clearing the sign bit keeps the remainder in 0..10.
      int b = ((Integer.rotateLeft(189181704, 27) + s1 ^ s0) & 0x7FFFFFFF) % 11;

      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }

      list.add(v ^ s1);
    }

    return map;
  }

  /**
   * Reads the capped string last to first and returns one character from space to underscore per
   * input character.
   */
  public String textDigest(String s) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181445;
    int s1 = bits ^ 0xB46AE05;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int s3 = s0 ^ ((s0 + seed) * 813 ^ s0 + ch);
      int s4 = s2 - (((s2 | seed) ^ s2 & 0x291) - (s1 ^ s2));
      int u = s4 + s4;

      // Multiplication binds before &, so the low two bits of u * 783 select one of the four
      // numbered cases.
      int branch = u * 783 & 3;

      switch (branch) {
        case 0:
          s4 -= s1 - s1 + ((s3 | s4) ^ s3 & 0x262);
          break;
        case 1:
          s1 ^= u + (s3 + s4) * 801;
          break;
        case 2:
          s4 += Integer.rotateRight(s3, seed & 0x1F) - (s1 + ch);
          break;
        case 3:
          s4 -= Integer.rotateLeft(s4, s1 & 0x1F) ^ (Integer.lowestOneBit(s3) ^ s4);
          break;
        default:
          s3 ^= s4 ^ s3;
          break;
      }

      int s5 = s4 - (seed + s1);
      int s6 = s3 + ((s3 >> (s5 & 0x1F)) - Integer.rotateLeft(s5, ch & 0x1F));
      // Precedence gives s6 ^ (((s6 | s1) ^ (s6 & 0x320)) - (s6 + s1) * 123).
      s0 = s6 ^ ((s6 | s1) ^ s6 & 0x320) - (s6 + s1) * 123;
      s1 -= s5 >> (s1 & 0x1F) ^ Integer.rotateLeft(s1, s0 & 0x1F);
      s2 = s1 - ch + (s1 - s1);

      sb.append((char) (((Integer.rotateLeft(s2, 9) ^ s0 ^ s1) & 0x3F) + 32));

    }

    return sb.toString();
  }

  /**
   * Returns mixed values, not the inputs, sorted as signed ints ascending, or descending when the
   * flag is set. Strict comparisons keep equal values in input order, and the quadratic sort
   * handles at most 32 entries.
   */
  public int[] sortHashed(int[] ns, boolean descending) {
    // reuse mixing but then sort output lightly using insertion sort (deterministic)
    int s0 = seed;
    Integer.bitCount(s0);
    int n = ns == null ? 0 : Math.min(ns.length, 32);
    int[] out = new int[n];
    int s2 = 189181703;

    for (int i = 0; i < n; i++) {
      int t = ns[i];
      int s3 = s2 + (s0 - s2 - (Integer.highestOneBit(s2) ^ s0));
      int u = Integer.reverse(t) ^ s0;

      // Depending on this test, either s0 is rebuilt from the reversed value or s3 is rebuilt from
      // s0 and u.
      if (((s3 | s0) ^ s3 & 0x6E) > s0) {
        s0 = (Integer.bitCount(seed) ^ s3) + (u + u) * 245;
      } else {
        s3 = (s0 ^ 1) + (u + 1);
      }

      s2 = s3 + (s3 - t ^ (s0 ^ s3));
      int k = Integer.rotateLeft(s2, 5) ^ s0 ^ u;
      out[i] = k;
    }

    // insertion sort deterministic ordering based on mixed values
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;

      boolean cond;
      if (descending) {
        cond = j >= 0 && out[j] < key;
      } else {
        cond = j >= 0 && out[j] > key;
      }

      while (cond) {
        out[j + 1] = out[j];
        j = j - 1;
        if (descending) {
          cond = j >= 0 && out[j] < key;
        } else {
          cond = j >= 0 && out[j] > key;
        }
      }

      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Mixes up to 32 ints and returns them sorted like sortHashed, ascending or descending by signed
   * value.
   */
  public int[] sortMixed(int[] ns, boolean descending) {
    int s0 = seed;
    int bits = Integer.bitCount(s0);
    int s2 = 189181685;
    int s1 = bits ^ 0xB46AEF5;
    int n = ns == null ? 0 : Math.min(ns.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = ns[i];
      s0 -= Integer.rotateLeft(s1, s0 & 0x1F);
      int b = v & 0x1F;
      // Rotating s1 by the value's low five bits and keeping two bits picks the path, so values
      // agreeing in their low five bits pick the same path from the same state.
      int branch = Integer.rotateLeft(s1, b) & 3;

      switch (branch) {
        case 0:
          s1 = v * s1 - (s1 - seed);
          break;
        case 1:
          s1 ^= Integer.rotateRight(s0, b);
          break;
        case 2:
          s1 += Integer.bitCount(s1) ^ s1;
          break;
        default:
          s2 -= Integer.rotateRight(s2, b) + (s2 ^ s0);
          break;
      }

      int[] xx = new int[3];
      int t3 = s1 - Integer.rotateRight(s2, s1 & 0x1F);
      s1 = t3 ^ (t3 ^ t3) + (t3 - s0);
      xx[0] = Integer.rotateRight(s0, s2 & 0x1F);
      xx[1] = s0 >>> (s0 & 0x1F);
      xx[2] = s0 ^ s1;

      for (int r = 0; r < 3; r++) {
        // Subtracts s2 - xx[r] for each of the three precomputed entries in index order.
        s1 -= s2 - xx[r];
      }

      out[i] = Integer.rotateLeft(s2, 10) ^ s0 ^ s1;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      boolean cond;
      if (descending) {
        cond = j >= 0 && out[j] < key;
      } else {
        cond = j >= 0 && out[j] > key;
      }
      while (cond) {
        out[j + 1] = out[j];
        j = j - 1;
        if (descending) {
          cond = j >= 0 && out[j] < key;
        } else {
          cond = j >= 0 && out[j] > key;
        }
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Keyed byte mix where k enters through k ^ seed; each byte sets a rotation of s1 that is added
   * into s2.
   */
  public byte[] keyedBytes(byte[] data, int k) {
    int s0 = k ^ seed;
    int rb = Integer.reverseBytes(s0);
    int s2 = 189181707;
    int s1 = rb ^ 0xB46AF0B;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];
      s2 += Integer.rotateRight(s1, b & 0x1F);
      int combined = s0 + ((Integer.bitCount(seed) ^ s0) + (s2 << (s1 & 0x1F)));
      // Both halves simplify to masked forms of combined: (combined | seed) ^ (combined & 0x54),
      // plus (combined & 0x82) ^ combined.
      int t = ((combined | seed) ^ combined & 0x54) + (combined & 0x82 ^ (combined | combined));
      s1 ^= (t + t) * 919;

      int branch = (s2 + s1) * 295 & 3;

      switch (branch) {
        case 0:
          t ^= Integer.rotateLeft(s2, seed & 0x1F);
          break;
        case 1:
          s2 += b + t - (Integer.lowestOneBit(seed) ^ t);
          break;
        default:
          t = (t | t) ^ t & 0x162;
          break;
      }

      // The shift count comes from s1, so s2's bits are moved by 0..31 places before t is added.
      s0 = (s2 << (s1 & 0x1F)) + t;

      int res = Integer.rotateLeft(s2, 25) ^ s0 ^ s1;
      out[i] = (byte) res;
    }

    return out;
  }

}
