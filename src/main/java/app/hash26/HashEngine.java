/*
 * Deterministic scrambling routines that turn strings, ints, byte and double arrays, int matrices
 * and string maps into derived values: bucket counts, split pieces, printable digests,
 * hex-suffixed keys, counted keys, sorted derived ints and packed 64-bit digests. Each method
 * reads the public seed and some fixed constants into local state, folds the input one element at
 * a time through add, xor, multiply, shift and rotate steps, and reads its result out of that
 * local state. No method assigns seed, so calls share nothing but its current value and may run in
 * any order; reassigning seed changes later results. Inputs are clamped to 64 characters, 32 array
 * elements, 16 by 16 matrix cells or 0 to 64 sequence items, and null inputs act as empty ones.
 */
package app.hash26;

import app.hash19.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing, seed mixing, grouping.
 */
public final class HashEngine {
  /**
   * Read by every method, either as starting state or inside the mixing steps; it is public and
   * not final, so assigning it between calls changes the results of the calls that follow.
   */
  public int seed = 493540;
  public final long tag = 145547282L;

  /**
   * Counts characters into three buckets, visiting at most the first 64 characters from the last
   * one back. Each character adds between 1 and 4 to exactly one bucket, so the three counts sum
   * to between len and 4 * len, and null or empty input gives {0, 0, 0}. Both the bucket and the
   * amount come from state that every earlier character has changed, so reordering characters can
   * move counts between buckets.
   */
  public int[] hashBuckets(final String s) {
    int mix = seed;
    int sideB = 145548037;
    int sideA = Integer.bitCount(mix) ^ 0x8ace305;
    final String str = (s == null) ? "" : s;
    // Characters past the 64th are ignored, so two strings sharing their first 64 characters get
    // the same counts.
    final int len = Math.min(str.length(), 64);
    final int[] out = new int[3];
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(len - 1 - i);
      // Because & binds tighter than ^, the subtracted term is (mix | ch) ^ (mix & 0x291);
      // overflow in the multiply simply wraps.
      mix += (seed + sideB) * 527 - ((mix | ch) ^ mix & 0x291);
      // Only the low two bits of the reversed character xored with sideB pick the step, so one of
      // the four numbered cases runs per character.
      switch ((Integer.reverse(ch) ^ sideB) & 3) {
        case 0 -> mix ^= Integer.rotateRight(mix, ch & 0x1f);
        case 1 -> sideB ^= (seed + sideA) * 105;
        case 2 -> mix ^= (Integer.reverseBytes(mix) ^ mix) - (Integer.reverseBytes(mix) ^ sideB);
        case 3 -> sideA += ch * sideA - ((mix | sideA) ^ mix & 0x367);
        default -> mix += ch * mix;
      }
      int sum = sideA + ((mix ^ sideB) + (sideB + seed));
      sideA = sum - (Integer.rotateLeft(sum, seed & 0x1f) ^ (Integer.reverseBytes(sum) ^ sum));
      sideB -= (seed + mix) * 801 - (sideA + sideB);
      // Masking off the sign bit before % 3 keeps the index in 0..2, since Java's % keeps the sign
      // of a negative operand; a masked value of 10 selects bucket 1, and a sideA ending in binary
      // 11 adds 4 to it.
      out[((Integer.rotateLeft(sideB, 13) - sideA ^ mix) & 0x7fffffff) % 3] += (sideA & 3) + 1;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, in forward order, into one int, starting from salt xored
   * with seed. Null and empty strings both give the value computed from salt and seed alone, and
   * strings equal in their first 64 characters hash alike. The result is (rotateLeft(sideB, 13) -
   * mix) ^ mixSalt, since subtraction binds tighter than xor.
   */
  public int hashStringWithSeed(String s, int salt) {
    int mixSalt = salt ^ seed;
    int sideB = 145547426;
    int mix = Integer.reverseBytes(mixSalt) ^ 0x8ace0a2;
    final String str = (s == null) ? "" : s;
    final int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      // A fresh three-slot array per character holds the per-character terms that the inner loop
      // folds into mix.
      final int[] parts = new int[3];
      final char ch = str.charAt(i);
      mix += ((sideB | mix) ^ sideB & 0x1cc) - (sideB + mixSalt) * 877;
      // highestOneBit keeps only the top set bit of the character, so 'a' (97) contributes 64,
      // like any other character from 64 to 127.
      mixSalt ^= Integer.rotateLeft(mixSalt, mix & 0x1f) ^ (Integer.highestOneBit(ch) ^ mixSalt);
      sideB -= mixSalt + sideB;
      parts[0] = sideB * mixSalt;
      parts[1] = (ch | sideB) ^ sideB & 0xd4;
      parts[2] = (seed | sideB) ^ sideB & 0x359;
      for (int k = 0; k < 3; k++) {
        mix += mixSalt - mixSalt - ((parts[k] | sideB) ^ sideB & 0x3d5);
      }
    }
    return Integer.rotateLeft(sideB, 13) - mix ^ mixSalt;
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys are prefix + key + a hex suffix and
   * whose values are the stringified originals. Null keys and values become the text "null"; a
   * null map gives an empty map and a null prefix acts as empty. The suffix comes only from seed
   * and the entry's position in iteration, not from the key or value, so if two built keys
   * coincide the later entry replaces the earlier one.
   */
  public Map<String,String> prefixMapKeysHashed(Map<String,String> in, String prefix) {
    int mixA = seed;
    int mixB = 145548080;
    int mixC = Integer.reverseBytes(mixA) ^ 0x8ace330;
    final Map<String,String> out = new LinkedHashMap<>(); if (in == null) return out; final String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()) {
      final String k = String.valueOf(e.getKey());
      // x ^ x ^ y equals y, so this step sets mixC to mixB.
      mixC ^= mixC ^ mixB;
      for (int r = 0; r < 4; r++) { mixB = (mixB ^ mixC) + seed * mixC; }
      int shifted = mixA + (mixC >>> (mixA & 0x1f));
      mixB += mixB ^ shifted;
      mixA = shifted ^ mixB - mixB;
      // toHexString prints the int as unsigned lowercase hex without leading zeros, so the suffix
      // is 1 to 8 characters; -1 gives ffffffff.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(mixB, 31) + mixC ^ mixA), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits up to the first 64 characters into pieces, visiting them from the last back, so joining
   * the pieces spells that prefix reversed; for "abc" the visited order is c, b, a. A piece closes
   * right after a character whenever the low three bits of the test value are zero, and any
   * leftover piece is added at the end, so no piece is empty and null or empty input gives an
   * empty list.
   */
  public List<String> splitOnHash(String s) {
    int mix = seed;
    int sideB = Integer.reverse(mix) ^ 0x8ace3f7;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(len - 1 - i);
      final int base = sideB + (145548279 - mix);
      int shift;
      int rounds = 2;
      // rounds starts at 2 and is decremented before each test, so the body runs twice and shift
      // keeps its value for the update after the loop.
      do {
        shift = base & 0x1f;
        // The comparison is signed, so a rotation that sets the top bit is negative and takes the
        // else branch.
        if (Integer.rotateRight(mix, shift) >= 30) {
          mix -= base ^ 0x8ace3f7;
        } else {
          mix ^= Integer.lowestOneBit(mix) ^ mix;
        }
      } while (--rounds > 0);
      mix += Integer.rotateLeft(145548279, shift) + (145548279 - seed);
      sideB = (base + mix) * 65 - (145548279 >>> shift);
      cur = cur.append(ch);
      // Precedence groups the test as (rotateLeft(...) + sideB) ^ mix, and only its low three bits
      // decide whether the piece ends here.
      if (((Integer.rotateLeft(145548279, 17) + sideB ^ mix) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups up to 32 values under keys 0 to 13 in a TreeMap, so keys iterate in ascending order and
   * only keys that received a value appear. Each list keeps its values in input order but stores
   * x0 ^ sideA, using sideA after that value's mixing step, rather than the original value. A
   * value's key depends on the values before it, since each one feeds the shared mix state.
   */
  public Map<Integer,List<Integer>> groupIntsByBucket(int[] values) {
    int mix = seed;
    int sideB = 145548222;
    int sideA = Integer.reverseBytes(mix) ^ 0x8ace3be;
    int na = (values == null) ? 0 : Math.min(values.length, 32); final Map<Integer,List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < na; i++) {
      int x0 = values[i];
      int t = mix * seed ^ (sideB + x0) * 675 ^ sideA;
      int q = (t + x0) * 961 - (t ^ x0);
      mix = q + ((q + seed) * 183 + ((t | q) ^ q & 0x34f));
      sideA = Integer.reverseBytes(seed) ^ mix;
      // Runs twice; sideB becomes seed ^ sideA on both passes while mix is reduced by sideB ^ mix
      // each time.
      for (int k = 0; k < 2; k++) { mix -= sideB ^ mix; sideB = seed ^ sideA; }
      // Masking the sign bit before % 14 keeps the key in 0..13; a masked value of 30 lands under
      // key 2.
      int targetKey = ((Integer.rotateLeft(sideB, 28) ^ mix ^ sideA) & 0x7fffffff) % 14;
      // Lists are created on first use, so no key ever maps to an empty list.
      List<Integer> lst = out.get(targetKey); if (lst == null) { lst = new ArrayList<>(); out.put(targetKey, lst); }
      lst.add(x0 ^ sideA);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells each, row by row, into a 64-bit digest. A null row is
   * skipped without touching the state, so it digests like an empty row, and a null matrix returns
   * the digest of the starting state. Cells beyond the 16th row or column do not affect the
   * result.
   */
  public long digestMatrix(int[][] m) {
    int mix = seed;
    int sideB = 145547335;
    int sideA = Integer.reverseBytes(mix) ^ 0x8ace047;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        int turn = sideA - sideB * sideA;
        // Shift counts are masked to 0..31, matching how Java uses only the low five bits of an
        // int shift count.
        sideB = mix << (turn & 0x1f);
        for (int k = 0; k < 3; k++) {
          sideB ^= turn - turn;
          turn += sideB + mix + (turn + k) * 473;
        }
        sideA = turn ^ mix - x;
        switch ((sideB - sideB) & 3) {
          case 0 -> { int sum = sideB + sideA; sideA ^= sum + sum * 845; }
          case 1 -> mix = sideB << (sideA & 0x1f);
          case 2 -> { sideA = sideB ^ x; sideA ^= (mix | mix) ^ mix & 0x20b; }
          case 3 -> mix ^= mix + sideB - (sideA + sideA) * 315;
          default -> sideA += sideB + sideB;
        }
      }
    }
    // Parsed as ((long) high << 32) ^ (sideB & 0xffffffffL) with high = (rotateLeft(sideB, 9) -
    // sideA) ^ mix; the mask stops sign extension, so a sideB of -1 adds 0x00000000ffffffff and
    // leaves the high word intact.
    return (long) (Integer.rotateLeft(sideB, 9) - sideA ^ mix) << 32 ^ sideB & 0xffffffffL;
  }

  /**
   * Splits up to the first 64 characters in forward order, so joining the pieces gives back that
   * prefix unchanged. A piece ends after a character when bits 0 and 2 of the test value are both
   * zero (mask 5); the remainder is appended at the end, and null or empty input yields an empty
   * list.
   */
  public List<String> splitOnMask(String s) {
    int sideB = 145548261;
    int sideA = Integer.reverseBytes(seed) ^ 0x8ace3e5;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int t = 0; t < len; t++) {
      final char sym = str.charAt(t);
      int base = sideA + sym;
      int step = base * 11 + (seed ^ sideA) + (sideB * sideB - ((sideA | sym) ^ sideA & 0xd6));
      sideB = Integer.lowestOneBit(sideA) ^ step ^ base * 711;
      // Signed comparison, so wrapped values with the top bit set compare as negative.
      if ((Integer.reverseBytes(seed) ^ sideB) < sideA) {
        int twist = sideB + (sideB + sideB ^ (Integer.reverse(seed) ^ step));
        sideB = twist - (step + twist) * 121;
      } else {
        // & binds before ^, so the subtracted term is step with the 0xc9 bits cleared and step
        // becomes seed + (step & 0xc9).
        step = seed + step - (step & 0xc9 ^ (step | step));
      }
      int test = step + ((Integer.highestOneBit(step) ^ sideA) + (sideA - sym));
      cur = cur.append(sym);
      if (((Integer.rotateLeft(sideB, 3) - sideA ^ test) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps an int to a scrambled int from x and seed alone, keeping no state between calls.
   */
  public int mixInt(int x) {
    int mix = x ^ seed;
    int s = Integer.bitCount(mix) ^ 0x8ace3c5;
    int r = mix ^ s;
    int b = s + r;
    for (int i = 0; i < 4; i++) {
      // The >> is arithmetic, so a negative r stays negative as it shifts; the subtracted term is
      // r with the 0x174 bits cleared.
      r = (r >> 5) - (r & 0x174 ^ (r | r));
      // Subtraction binds before the xors, so this reads b ^ seed ^ (145548229 - seed).
      b = b ^ seed ^ 145548229 - seed;
    }
    int i = 2;
    do {
      // The loop runs twice; b * b wraps on overflow, so the test compares only the low 32 bits of
      // the square.
      if (b * b == 145548229) {
        r -= (r + r) * 499;
      } else {
        r = (r + b) * 489 + seed * b;
      }
    } while (--i > 0);
    return r ^ Integer.rotateLeft(145548229, 11) ^ (b ^ ((0x8ace3c5 | b) ^ 0x184));
  }

  /**
   * Same row and column limits and null-row handling as digestMatrix, with its own per-cell fold
   * and a rotate by 29 in the high word of the packed result.
   */
  public long digestMatrixAlt(int[][] m) {
    int mix = seed;
    int sideB = 145547582;
    int sideA = Integer.reverse(mix) ^ 0x8ace13e;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        int p = 3;
        do {
          // The product wraps on overflow, so the test's outcome does not follow the sign of sideB
          // + mix.
          if ((sideB + mix) * 533 > 1) {
            mix -= sideA * x;
          } else {
            sideB ^= (sideB + sideB) * 437;
          }
        } while (--p > 0);
        int val = sideB + (sideB * sideB - ((sideA | sideB) ^ sideA & 0x3c6));
        mix ^= (val ^ sideA) + (val - val);
        sideB = ((sideA | seed) ^ sideA & 0x381) - (mix - seed);
        if (mix * sideB != mix) {
          mix ^= (Integer.lowestOneBit(x) ^ mix) + (mix << (sideA & 0x1f));
          sideB += (sideA + sideB) * 199;
        } else {
          sideA ^= (sideA + mix) * 907 - (Integer.reverse(sideA) ^ sideB);
        }
      }
    }
    return (long) (Integer.rotateLeft(sideB, 29) - sideA ^ mix) << 32 ^ sideB & 0xffffffffL;
  }

  /**
   * Counts strings under keys made of the trimmed string, null as empty, plus a one or two
   * character hex suffix from 0 to 1f. The suffix comes from state driven by each string's
   * untrimmed hashCode and by every earlier string, so equal strings at different positions may be
   * counted under different keys, as may " a" and "a". The LinkedHashMap keeps keys in first-seen
   * order.
   */
  public Map<String,Integer> countTrimmedKeys(String[] arr) {
    int mix = seed;
    int salt = 0x8ace215 ^ Integer.reverse(mix);
    int na = (arr == null) ? 0 : Math.min(arr.length, 32); final Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < na; i++) {
      // A null entry hashes as 0 here.
      String key = arr[i]; int keyHash = (key == null) ? 0 : key.hashCode();
      salt -= mix >> (mix & 0x1f);
      int sh = keyHash & 0x1f;
      int r = salt >> sh;
      int round = 3;
      do {
        if ((salt ^ r) != r) {
          salt ^= (r + keyHash) * 319 - r * r;
        } else {
          salt -= (r | mix) ^ r & 0x32 ^ (salt ^ round);
        }
      } while (--round > 0);
      int q = r + (mix - keyHash);
      // Only the low two bits of the rotated q choose, so one of the four numbered cases runs.
      switch (Integer.rotateRight(q, sh) & 3) {
        case 0 -> q = Integer.rotateLeft(q, seed & 0x1f);
        case 1 -> salt -= (salt + seed) * 371 + (seed ^ mix);
        case 2 -> mix ^= keyHash * mix + (salt + salt) * 61;
        case 3 -> mix -= salt * mix;
        default -> q -= Integer.rotateLeft(q, salt & 0x1f);
      }
      // With a masked value of 26 the string "  foo " becomes the key foo1a.
      String keyOut = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 16) - salt ^ mix) & 0x1f);
      // A missing key starts at 1; a present key is incremented.
      Integer c0 = out.get(keyOut); out.put(keyOut, (c0 == null) ? 1 : c0 + 1);
    }
    return out;
  }

  /**
   * Scrambles an int from x and seed alone.
   */
  public int scrambleInt(int x) {
    int mix = seed ^ x;
    int s = Integer.bitCount(mix) ^ 0x8ace0f7;
    int b = s + (s >>> (mix & 0x1f));
    Integer.rotateRight(145547511, seed & 0x1f);
    for (int i = 0; i < 3; i++) {}
    int twist = (b + x) * 325;
    // b * seed wraps on overflow, and this signed comparison picks which of the two updates runs.
    if (b * seed < twist) {
      mix -= Integer.reverse(x) ^ b;
      twist += Integer.reverse(twist) ^ twist;
    } else {
      b -= b * mix - (seed ^ mix);
    }
    // Java groups this as b ^ (b & 0xd1) ^ mix ^ (rotateLeft(twist, 2) + b), since + binds before
    // & and & before ^; the first two terms give b with its 0xd1 bits cleared.
    return (b | b) ^ b & 0xd1 ^ mix ^ Integer.rotateLeft(twist, 2) + b;
  }

  /**
   * Splits like splitOnMask, in forward order with a piece ending when bits 0 and 2 of the test
   * are zero, but from its own state, and returns an array; null or empty input gives a
   * zero-length array.
   */
  public String[] splitToArray(String s) {
    int sideA = seed;
    int br = 0x8ace02f ^ Integer.reverse(sideA);
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(i);
      final int sh = ch & 0x1f;
      int base = sideA - ((br ^ br) + Integer.rotateLeft(br, sh));
      int shifted = base << (seed & 0x1f);
      int tmp = base + shifted + (shifted ^ Integer.reverseBytes(0));
      int tmp2 = br + (br + tmp - Integer.rotateLeft(br, sh));
      sideA = base ^ (tmp2 + tmp) * 495 - (base ^ tmp);
      // >> here is arithmetic, and both shift and rotate counts use only five bits.
      br = tmp2 + ((tmp2 >> (sideA & 0x1f)) - Integer.rotateLeft(tmp, tmp2 & 0x1f));
      int test = tmp + (tmp * sideA ^ (Integer.bitCount(br) ^ sideA));
      cur = cur.append(ch);
      if (((Integer.rotateLeft(test, 2) - br ^ sideA) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Rescales up to 32 doubles into a new array of that length, multiplying each by a factor from 1
   * to 128 and dividing by |sideA| + 1. Both numbers are positive, so signs are kept, zero stays
   * zero, NaN and infinities stay as they are, and a very large finite input can overflow to
   * infinity before the division. Only the low 32 bits of each double's IEEE bits feed the state,
   * so values such as 1.0 and 2.0, whose low words are zero, mix in alike.
   */
  public double[] scaleDoubles(double[] src) {
    int sideB = 145547638;
    int sideA = Integer.reverseBytes(seed) ^ 0x8ace176;
    final int n = (src == null) ? 0 : Math.min(src.length, 32); final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long to int keeps its low 32 bits.
      int bits = (int) Double.doubleToLongBits(src[i]);
      int steps = 4;
      do {
        if (sideA + sideA == 13) {
          sideB += (sideB + sideA) * 95 - (sideA >>> (sideB & 0x1f));
        }
      } while (--steps > 0);
      int rot = Integer.rotateLeft(sideA, sideB & 0x1f) + seed * sideB;
      int rev = Integer.reverse(rot) ^ sideA;
      int sh = sideA & 0x1f;
      int acc = rot - (rev + Integer.rotateRight(sideA, sh));
      sideB ^= sideA >>> sh;
      for (int t = 3; t > 0; t--) {
        sideB -= acc - bits;
        acc ^= sideB * acc;
      }
      sideA = ((sideA | acc) ^ acc & 0xcc) - ((bits + acc) * 979 - (sideB - seed));
      // Casting sideA to double before Math.abs avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative; here the divisor becomes 2147483649.0 and is
      // never below 1.
      out[i] = src[i] * (((Integer.rotateLeft(sideB, 16) - sideA ^ acc) & 0x7f) + 1.0) / (Math.abs((double) sideA) + 1.0);
    }
    return out;
  }

  /**
   * Counts strings like countTrimmedKeys, keyed by the trimmed string, null as empty, plus a hex
   * suffix from 0 to 1f. The state that makes the suffix is driven only by seed and position, so
   * for a given seed the nth string always gets the same suffix.
   */
  public Map<String,Integer> countHashedKeys(String[] in) {
    int mix = seed;
    int sideB = 145548193;
    int sideA = Integer.reverse(mix) ^ 0x8ace3a1;
    final int n = (in == null) ? 0 : Math.min(in.length, 32); final Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int xA = (in[i] == null) ? 0 : in[i].hashCode();
      for (int ttl = 3; ttl > 0; ttl--) {
        Integer.lowestOneBit(xA);
        sideA = (Integer.reverseBytes(mix) ^ mix) + (seed ^ sideB);
      }
      sideA += seed + mix ^ sideA - sideA;
      mix -= sideB >> (mix & 0x1f) ^ ((sideA | sideB) ^ sideA & 0x1e3);
      // sideB + (2 * sideB) * 541 multiplies sideB by 1083, wrapping on overflow.
      sideB += (sideB + sideB) * 541;
      String key0 = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(sideB, 14) - sideA ^ mix) & 0x1f);
      Integer c1 = out.get(key0); out.put(key0, (c1 == null) ? 1 : c1 + 1);
    }
    return out;
  }

  /**
   * Same contract as scaleDoubles: up to 32 values, each times a factor from 1 to 128 over |sideA|
   * + 1, with signs, zeros and NaN kept; only the state steps differ.
   */
  public double[] scaleDoublesAlt(double[] src) {
    int mix = seed;
    int sideB = 145548246;
    int sideA = Integer.reverse(mix) ^ 0x8ace3d6;
    final int n = (src == null) ? 0 : Math.min(src.length, 32); final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(src[i]);
      sideB ^= sideA ^ seed;
      int step;
      // lowestOneBit(seed) ^ mix flips in mix the bit at seed's lowest set bit, none when seed is
      // 0, before the signed test.
      if ((Integer.lowestOneBit(seed) ^ mix) <= 29) {
        sideA -= Integer.reverse(seed) ^ mix;
        step = sideB * bits ^ sideB * sideB;
      } else {
        step = Integer.rotateRight(sideA, seed & 0x1f) - ((sideA | bits) ^ sideA & 0x265);
      }
      int idx = sideA ^ step;
      int acc = (mix & 0x268 ^ (bits | mix)) - (idx + idx) * 533;
      for (int k = 0; k < 2; k++) {
        acc ^= idx + seed - (seed ^ acc);
      }
      sideA = idx ^ (seed + sideB) * 65 - (Integer.lowestOneBit(acc) ^ acc);
      mix = (acc + ((sideB | sideB) ^ sideB & 0x1b1) + sideB) * 839;
      out[i] = src[i] * (((Integer.rotateLeft(sideB, 11) + sideA ^ mix) & 0x7f) + 1.0) / (Math.abs((double) sideA) + 1.0);
    }
    return out;
  }

  /**
   * Returns the gcd of two positive longs derived from a and b, xored with a scramble of a, b and
   * seed. Magnitudes are taken in long, so a == Integer.MIN_VALUE becomes 2147483648 instead of
   * staying negative, and each gets 1 to 256 added, so both operands are at least 1 and the Euclid
   * loop always ends.
   */
  public long gcdDigest(int a, int b) {
    int mix = a ^ b ^ seed;
    int twin = Integer.reverse(mix) ^ 0x8ace1d3;
    int g = twin - ((Integer.highestOneBit(145547731) ^ mix) - (twin ^ mix));
    int sum = mix + (mix + a ^ mix + mix);
    int base = g ^ g - seed;
    int pick;
    // The wrapped difference sum - seed equals 2 for exactly one value of sum per seed.
    if (sum - seed == 2) {
      pick = (0x8ace1d3 ^ base) + (sum + base);
    } else {
      pick = sum - sum + sum;
    }
    int hi = base + base;
    int low = pick + (pick + base);
    if ((Integer.reverseBytes(seed) ^ hi) != base) {
      hi ^= base - seed + (base >>> (seed & 0x1f));
    }
    // gcd of the two adjusted magnitudes
    long x = Math.abs((long) a) + (low & 0xff) + 1L; long y = Math.abs((long) b) + (hi & 0xff) + 1L; while (y != 0) { long t = x % y; x = y; y = t; }
    // Euclid example: for adjusted x = 16 and y = 24 the pair goes (24, 16), (16, 8), (8, 0),
    // leaving x = 8. The int term is sign-extended when widened for the xor, so a negative one
    // flips all upper 32 bits of the gcd.
    return x ^ (Integer.rotateLeft(hi, 16) ^ low ^ base);
  }

  /**
   * Splits the reversed first 64 characters, as splitOnHash does, closing a piece whenever bit 2
   * of the test value is zero; the remainder is appended last.
   */
  public List<String> splitOnBit(String s) {
    int s1 = seed;
    int s2 = 145547365;
    int s3 = Integer.reverseBytes(s1) ^ 0x8ace065;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(len - 1 - i);
      // s2 < 22 is signed, so any negative s2 takes the first branch.
      if (s2 < 22) { s1 ^= Integer.reverse(s3) ^ s2; } else { s2 += s1 * s3 - (s2 + s3); }
      int rot = Integer.rotateLeft(s3, s1 & 0x1f);
      int sh = ch & 0x1f;
      int x1 = s2 - (rot + (s3 << sh));
      int x2 = x1 + ((s3 + s3) * 655 - (x1 >>> sh));
      s2 = x2 + (Integer.highestOneBit(seed) ^ x2);
      cur = cur.append(ch); if (((Integer.rotateLeft(s2, 18) ^ s1 ^ s3) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString()); return out;
  }

  /**
   * Produces one output byte per input byte, for at most the first 32, from salt, seed and all
   * bytes so far; null gives an empty array. Input bytes are signed, so 0xff enters the arithmetic
   * as -1, and each output keeps the low 8 bits of the final int.
   */
  public byte[] mixBytes(byte[] bytes, int salt) {
    int mix = salt ^ seed;
    int k = 145547665;
    int s = Integer.bitCount(mix) ^ 0x8ace191;
    final int n = (bytes == null) ? 0 : Math.min(bytes.length, 32); final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      mix += mix - b + (seed ^ mix);
      // Four passes rebuild s from mix and k; the input byte enters only on the following line.
      for (int t = 4; t > 0; t--) {
        s = ((s + (mix + k ^ seed * mix) | mix) ^ mix & 0x129) + (Integer.highestOneBit(mix) ^ k);
      }
      s = s ^ (Integer.highestOneBit(s) ^ mix ^ ((seed | mix) ^ mix & 0x37d)) ^ (b ^ mix ^ k * k);
      k = k + mix ^ Integer.rotateRight(k, s & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(k, 7) ^ mix ^ s); }
    return out;
  }

  /**
   * Same three-bucket contract as hashBuckets, but characters are taken in forward order: each of
   * at most 64 adds 1 to 4 to one bucket, so the counts sum to between len and 4 * len.
   */
  public int[] hashBucketsAlt(String str) {
    int mix = seed;
    int br = Integer.reverse(mix) ^ 0x8ace207;
    final String s = (str == null) ? "" : str; final int len = Math.min(s.length(), 64); final int[] out = new int[3];
    for (int i = 0; i < len; i++) {
      int[] u = new int[2]; u[0] = 145547271;
      final char ch = s.charAt(i);
      int x = Integer.rotateRight(145547783, mix & 0x1f) + (br ^ br);
      br = x - mix ^ Integer.rotateRight(x, ch & 0x1f);
      u[1] = 145547783 + br;
      for (int k = 0; k < 2; k++) { br ^= br - u[k]; }
      // mix += c - mix leaves mix equal to 145547783 after every character.
      mix += 145547783 - mix;
      out[((Integer.rotateLeft(145547783, 5) ^ mix ^ br) & 0x7fffffff) % 3] += (br & 3) + 1;
    }
    return out;
  }

  /**
   * Returns the index of the last position among the first 32 whose test value equals target, or
   * -1 when none passes or the array is null or empty; a later pass overwrites an earlier one.
   */
  public int indexOfMatch(int[] src, int target) {
    int mixTgt = seed ^ target;
    Integer.reverseBytes(mixTgt);
    final int n = (src == null) ? 0 : Math.min(src.length, 32);
    int valA = 145547626;
    int match = -1;
    for (int i = 0; i < n; i++) {
      int x = src[i];
      valA -= (seed + valA) * 449;
      Integer.bitCount(valA);
      int t2 = 2;
      int q;
      do {
        // & binds before ^, so q is (mixTgt | seed) ^ (mixTgt & 0x42).
        q = (mixTgt | seed) ^ mixTgt & 0x42;
        mixTgt -= (seed ^ q) + (Integer.reverse(q) ^ q);
      } while (--t2 > 0);
      mixTgt = q << (seed & 0x1f);
      if ((Integer.rotateLeft(valA, 12) + q ^ mixTgt) == target) match = i; }
    return match;
  }

  /**
   * Turns up to 64 characters, visited last to first, into a string of the same length whose
   * characters lie between ' ' (32) and '_' (95); null or empty input gives an empty string.
   */
  public String hashToAsciiString(String s) {
    int mix = seed;
    int aux = 145547839;
    int side = Integer.reverse(mix) ^ 0x8ace23f;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(len - 1 - i);
      int base = side ^ (Integer.highestOneBit(aux) ^ aux) - (side - side);
      // Cases 0 and 1 are listed, and default covers selector values 2 and 3.
      int next = switch ((aux - ch) & 3) {
        case 0 -> base ^ (mix - ch);
        case 1 -> { base *= aux; yield base ^ Integer.rotateLeft(aux, ch & 0x1f); }
        default -> base - ((aux + mix) * 309 ^ seed * mix);
      };
      aux -= mix ^ aux;
      side = seed * next - (next >> (mix & 0x1f));
      mix -= aux * aux;
      // Six low bits plus 32: a masked value of 33 gives 'A' (65).
      sb.append((char) (((Integer.rotateLeft(aux, 26) - side ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scrambles an int from x and seed alone; x also enters the branch test and the final mix
   * directly.
   */
  public int mixIntB(int x) {
    int mix = seed ^ x;
    int p = 145547383;
    int q = Integer.reverse(mix) ^ 0x8ace077;
    int z = mix + ((Integer.lowestOneBit(q) ^ q) + (mix + 145547383));
    // The product wraps, and the comparison against x is signed.
    if ((q + z) * 673 > x) {
      z += seed ^ 0x8ace066;
      p = 0x8ace077 ^ (145547383 + z) * 69;
    } else {
      q -= z - x ^ (z ^ 0x8ace077);
    }
    int w = p + (Integer.rotateLeft(q, p & 0x1f) - ((z | x) ^ z & 0x391));
    return Integer.rotateLeft(w + (x * w + ((seed | q) ^ q & 0x16b)), 31) - q ^ z;
  }

  /**
   * Builds one derived int per input value, for at most 32, and returns them sorted ascending or,
   * when descending is true, descending. The output holds the derived values, not the inputs, and
   * each derived value also depends on the inputs before it.
   */
  public int[] sortIntsOrder(int[] values, boolean descending) {
    int mix = seed;
    int s = 145547417;
    int aux = Integer.reverseBytes(mix) ^ 0x8ace099;
    final int n = (values == null) ? 0 : Math.min(values.length, 32); final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x0 = values[i];
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        if ((mix ^ aux) < mix) mix -= (s | s) ^ s & 0x395; else s += mix * next;
      }
      int acc = s + ((aux + s) * 51 - (seed + aux) * 429);
      mix ^= Integer.highestOneBit(x0) ^ aux;
      int t = 3;
      do {
        if (Integer.rotateLeft(aux, t & 0x1f) >= t) {
          acc = seed ^ mix;
        } else {
          aux += aux - aux + (seed + acc) * 887;
        }
      } while (--t > 0);
      s = acc * mix;
      out[i] = Integer.rotateLeft(s, 11) + aux ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort: each pass finds the smallest, or largest when descending, remaining value
      // and swaps it into slot i, taking O(n squared) comparisons for at most 32 items; when best
      // == i the swap leaves the array as it was.
      int best = i;
      for (int j = i + 1; j < n; j++) { if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, last to first, into one int starting from salt2 xored
   * with seed; the result is (rotateLeft(acc, 17) + st) ^ mix.
   */
  public int hashStringMix(String str, int salt2) {
    int mix = salt2 ^ seed;
    int acc = 145548056;
    int st = Integer.reverseBytes(mix) ^ 0x8ace318;
    final String s = (str == null) ? "" : str; final int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      final char ch = s.charAt(len - 1 - i);
      int base = acc ^ (mix ^ mix);
      st -= (mix | st) ^ mix & 0x373;
      int sh = ch & 0x1f;
      // Reads as mix ^ ((base >> sh) - mix * base), the arithmetic shift keeping base's sign.
      int t = mix ^ (base >> sh) - mix * base;
      int pick;
      // base + st may wrap, so the branch follows the wrapped sign.
      if (base + st >= 0) {
        pick = base - (t - st ^ ((t | base) ^ t & 0x1df));
      } else {
        pick = base + ((st + st) * 987 + (t >> (st & 0x1f)));
      }
      mix = t - (pick + pick) * 135;
      acc = pick + Integer.rotateLeft(pick, sh) ^ (st ^ mix) - Integer.rotateRight(st, seed & 0x1f);
    }
    return Integer.rotateLeft(acc, 17) + st ^ mix;
  }

  /**
   * Combines x and y into one int; y reaches the result only through mix, while x also appears
   * directly in the final expression, so swapping the arguments can change the result.
   */
  public int combineInts(int x, int y) {
    int mix = y ^ x ^ seed;
    int q = 145547310;
    int t = Integer.reverseBytes(mix) ^ 0x8ace02e;
    for (int i = 0; i < 4; i++) {
      // lowestOneBit(i) for i = 0, 1, 2, 3 is 0, 1, 2, 1, so each pass flips one of the two lowest
      // bits of mix, or none on the first, before the signed test.
      if ((Integer.lowestOneBit(i) ^ mix) >= 15) t = t * seed + (mix - 145547310); else mix = t + t + (t << 14);
    }
    for (int left = 3; left > 0; left--) {
      int next = left - 1;
      // The left shift drops high bits, and seed & 0x1f keeps its count in 0..31.
      if (mix * seed <= next) q <<= seed & 0x1f; else q = Integer.highestOneBit(q) ^ mix;
    }
    int b = t ^ seed + t;
    // + and - bind first, then &, then ^, so each line's sums are formed before the terms are
    // xored together; the first term is (x | q) ^ (q & 0x11a).
    return (x | q) ^ q & 0x11a
        ^ (mix ^ ((q | q) ^ q & 0x37d)) + (((q | b) ^ q & 0x3e) + Integer.rotateLeft(q, b & 0x1f))
        ^ Integer.rotateLeft(q, 7) - b;
  }

  /**
   * Counts trimmed tokens with a hex suffix from 0 to 1f, in first-seen order. The suffix state is
   * driven by seed, by position and, through the branch test and the first branch, by the
   * untrimmed token's hashCode; a null token hashes as 0 and is keyed as empty text.
   */
  public Map<String,Integer> countTokens(String[] arr) {
    int mix = seed; int sideA = Integer.bitCount(mix) ^ 0x8ace3a0;
    int na = (arr == null) ? 0 : Math.min(arr.length, 32); final Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < na; i++) {
      String tok = arr[i]; int th = (tok == null) ? 0 : tok.hashCode();
      int t1 = Integer.reverseBytes(seed) ^ mix ^ sideA * mix;
      int c = 145548192 - seed;
      mix = c + (Integer.reverse(145548192) ^ 0x8ace3a0 ^ c + t1);
      if ((145548192 + th) * 733 == 145548192) {
        sideA = t1 + (t1 * 145548192 ^ (Integer.bitCount(t1) ^ 0x8ace3a0))
            + (Integer.rotateRight(mix, seed & 0x1f) - (th + mix));
      } else {
        sideA = t1 ^ (Integer.reverse(seed) ^ 0x8ace3a0) + (145548192 + mix) * 419;
      }
      String keyAsc = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(145548192, 29) - sideA ^ mix) & 0x1f);
      Integer oldv = out.get(keyAsc); out.put(keyAsc, (oldv == null) ? 1 : oldv + 1);
    }
    return out;
  }

  /**
   * Same scaling contract as scaleDoubles, but the divisor is |aux| + 1, and aux is not reassigned
   * inside the loop, so every element in one call shares the same divisor.
   */
  public double[] scaleDoublesThird(double[] src) {
    int mix = seed;
    int sideB = 145547866;
    int aux = Integer.reverse(mix) ^ 0x8ace25a;
    final int n = (src == null) ? 0 : Math.min(src.length, 32); final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bin = (int) Double.doubleToLongBits(src[i]);
      int t = sideB - (seed * mix + sideB * bin);
      sideB = (t ^ (aux ^ t)) - (Integer.reverseBytes(aux) ^ mix);
      int base = mix - (mix - aux ^ aux + aux);
      if ((sideB + seed) * 59 >= aux) {
        mix = base - (((bin | aux) ^ aux & 0x1a7) + (seed ^ aux));
      } else {
        mix = base ^ (sideB >>> 1 ^ (base ^ aux));
      }
      // The factor runs from 1 to 128: a masked value of 0 gives 1 and 127 gives 128.
      out[i] = src[i] * (((Integer.rotateLeft(sideB, 4) - aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Combines u and v only through u ^ v, so swapping the arguments, or using any pair with the
   * same xor such as (3, 5) and (6, 0), gives the same result.
   */
  public int pairMix(int u, int v) {
    int mix = u ^ v ^ seed;
    int a = 145547643;
    int t = Integer.bitCount(mix) ^ 0x8ace17b;
    // 145547643 is odd, so lowestOneBit returns 1 and w is mix with its lowest bit flipped.
    int w = Integer.lowestOneBit(145547643) ^ mix;
    // Cases 0 and 1 are listed; default handles selector values 2 and 3.
    switch (w & 3) {
      case 0 -> mix ^= t * 145547643;
      case 1 -> a = ((t | mix) ^ t & 0x331) - (mix + mix);
      default -> t ^= t + t;
    }
    int b = mix + t * seed;
    int c = (a | t) ^ t & 0xa9 ^ seed * a;
    int d = c + (c >>> (b & 0x1f) ^ (t ^ c));
    // Three passes, each comparing the wrapped product b * t with d.
    for (int i2 = 0; i2 < 3; i2++) {
      if (b * t == d) {
        d ^= d - t;
      } else {
        t ^= (b ^ d) - ((seed | b) ^ b & 0x27f);
      }
    }
    // Parsed as b ^ (rotateLeft(d, 21) - t).
    return b ^ Integer.rotateLeft(d, 21) - t;
  }

  /**
   * Groups up to 32 values under keys 0 to 6 in a LinkedHashMap, so keys appear in the order first
   * used rather than sorted. Each list stores x ^ mB in input order; mB is fixed from the first
   * value on, so xoring a stored value with that mB returns the original.
   */
  public Map<Integer,List<Integer>> groupIntsByModSeven(int[] src) {
    int mA = seed;
    int k = 145547923;
    int mB = Integer.reverseBytes(mA) ^ 0x8ace293;
    int n = (src == null) ? 0 : Math.min(src.length, 32); final Map<Integer,List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = src[i];
      int t = k ^ (Integer.lowestOneBit(seed) ^ k) - seed * k;
      int d1 = mA - (t ^ x);
      int d2 = t - ((Integer.reverse(x) ^ mB) - (d1 + d1));
      // (mB & 0x75) ^ mB clears the 0x75 bits of mB; repeating it changes nothing, so mB stays
      // fixed after the first value.
      mB = mB & 0x75 ^ (mB | mB);
      k = d2 - ((mB | d1) ^ mB & 0x242);
      mA = (d1 + k) * 679 ^ (seed + k) * 427;
      // Masking the sign bit before % 7 keeps the key in 0..6.
      int bucketKey = ((Integer.rotateLeft(k, 1) - mB ^ mA) & 0x7fffffff) % 7; List<Integer> lst = out.get(bucketKey); if (lst == null) { lst = new ArrayList<>(); out.put(bucketKey, lst); } lst.add(x ^ mB);
    }
    return out;
  }

  /**
   * Keeps the last of the first 32 indexes whose test equals target and returns -1 if none; each
   * element also feeds the state, so a value affects the tests at its own and later positions.
   */
  public int lastIndexOfMatch(int[] arr, int target) {
    int s = seed ^ target;
    int valB = 145547418;
    int valA = Integer.reverse(s) ^ 0x8ace09a;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32); int matched = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int sh = valA & 0x1f;
      // Only the low two bits select, so one of the four numbered cases runs.
      switch (Integer.rotateRight(valB, sh) & 3) {
        case 0 -> s = valA ^ x ^ (Integer.reverse(x) ^ valB);
        case 1 -> s -= valA;
        case 2 -> valA -= valA + x ^ valA * x;
        case 3 -> valA += Integer.rotateLeft(valA, sh) ^ valA >>> (valB & 0x1f);
        default -> valB ^= (valB + valB) * 131 ^ Integer.rotateLeft(valB, s & 0x1f);
      }
      valA = Integer.rotateRight(valA, x & 0x1f) + (Integer.bitCount(seed) ^ s);
      valB -= s - valB + ((seed | valA) ^ valA & 0x1b2);
      s ^= s * x - (x + valA);
      // Parsed as (rotateLeft(valB, 23) ^ s ^ valA) == target.
      if ((Integer.rotateLeft(valB, 23) ^ s ^ valA) == target) matched = i; }
    return matched;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
   * also seeds the state, so count 64 and count 100 both give 64 entries but start from different
   * states.
   */
  public List<Long> longSequence(int count) {
    int sSeed = seed ^ count;
    int tmp = 145547498;
    int mix = Integer.reverseBytes(sSeed) ^ 0x8ace0ea;
    final List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = mix ^ ((mix | i) ^ mix & 0x1ec ^ (mix ^ seed));
      // Parsed as sSeed ^= (sSeed + tmp) ^ (sSeed - seed).
      sSeed ^= sSeed + tmp ^ sSeed - seed;
      for (int x = 0; x < 4; x++) {
        // On each of four passes, a signed test against x = 0..3 picks which update runs.
        if (((sSeed | tmp) ^ sSeed & 0x1a2) >= x) {
          t -= tmp - seed + (seed + tmp);
        } else {
          sSeed += sSeed * sSeed ^ (tmp ^ sSeed);
        }
      }
      mix = t ^ Integer.rotateLeft(t, t & 0x1f) ^ (sSeed - tmp ^ seed * sSeed);
      tmp ^= (mix + mix) * 415 ^ sSeed + i;
      // Packs rotateLeft(tmp, 16) ^ sSeed ^ mix into the high 32 bits and tmp, masked to stop sign
      // extension, into the low 32 bits.
      out.add((long) (Integer.rotateLeft(tmp, 16) ^ sSeed ^ mix) << 32 ^ tmp & 0xffffffffL); }
    return out;
  }

  /**
   * Scrambles an int from x and seed alone.
   */
  public int mixIntC(int x) {
    int mix = seed ^ x;
    int c = Integer.reverseBytes(mix) ^ 0x8ace26c;
    int idx = c + Integer.rotateLeft(c, x & 0x1f);
    int adj;
    // A signed comparison with a fixed bound picks how adj is built and whether mix changes.
    if (Integer.rotateLeft(mix, 12) < 145547884) {
      adj = idx + (idx + 145547884 - Integer.rotateRight(mix, idx & 0x1f));
      mix += (0x8ace26c | adj) ^ 0x60;
    } else {
      adj = idx ^ ((idx | idx) ^ idx & 0x19a);
    }
    int digest = 0x8ace244 ^ (mix ^ mix) ^ mix;
    int u = (digest | 0x8ace26c) ^ digest & 0x4d;
    return digest + (Integer.rotateLeft(digest, seed & 0x1f) ^ (adj ^ adj)) ^ Integer.rotateLeft(u, 19) + adj;
  }

  /**
   * Returns min(64, max(0, count)) packed longs like longSequence, but v counts down from n - 1 to
   * 0 and steers the state.
   */
  public List<Long> longSequenceAlt(int count) {
    int mix = seed ^ count;
    int st1 = 145548189;
    int aux = Integer.bitCount(mix) ^ 0x8ace39d;
    final List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int v = n - 1 - i;
      int st2 = st1 + (st1 + v) * 675;
      int w = st2 - mix * st2;
      for (int k = 0; k < 4; k++) {
        mix ^= mix - seed;
        w ^= aux + w;
      }
      st1 = w - Integer.rotateLeft(aux, mix & 0x1f);
      // Doubling is a left shift by one, so after 32 items aux is 0 and stays 0 for the rest of
      // the list.
      aux += aux;
      int sh = v & 0x1f;
      // For non-negative mix the arithmetic shift never grows the value, so the first branch runs;
      // a negative mix takes it only when sh is 0 or mix is -1.
      if (mix >> sh <= mix) {
        mix = Integer.rotateRight(st1, sh) + seed * st1 + (aux - aux - (st1 + st1) * 909);
      } else {
        st1 -= st1 + st1 - (Integer.reverseBytes(v) ^ mix);
      }
      // The xor with mix cancels, leaving mix = st1 ^ (aux + old mix).
      mix ^= mix ^ st1 ^ aux + mix;
      out.add((long) (Integer.rotateLeft(st1, 23) ^ mix ^ aux) << 32 ^ st1 & 0xffffffffL); }
    return out;
  }

  /**
   * Combines u and v; both enter mix through u ^ v, and u also sets the final right shift of st,
   * so swapping arguments can change the result.
   */
  public int combinePair(int u, int v) {
    int mix = v ^ u ^ seed;
    int q = Integer.reverse(mix) ^ 0x8ace150;
    int st = 145547600 - 145547600 * mix;
    int sh = st & 0x1f;
    int norm = mix ^ (st ^ q) - (q << sh);
    int conf = q ^ (Integer.rotateLeft(st, sh) ^ (Integer.bitCount(seed) ^ st));
    // The body runs once with next = 0, so the branch compares norm >> (norm & 0x1f) with zero.
    for (int left = 1; left > 0; left--) {
      int next = left - 1;
      if (norm >> (norm & 0x1f) == next) {
        st -= (seed + conf) * 729;
      } else {
        st += Integer.rotateLeft(st, seed & 0x1f);
      }
    }
    return Integer.rotateLeft(st >> (u & 0x1f), 15) - (conf - (st ^ norm ^ (st ^ st))) ^ norm;
  }

  /**
   * Builds a printable digest from up to 64 characters, read last to first, with one output
   * character each, between ' ' and '_'.
   */
  public String asciiDigest(String s) {
    int mix = seed;
    int sideB = 145548242;
    int aux = Integer.reverseBytes(mix) ^ 0x8ace3d2;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char c = str.charAt(len - 1 - i);
      mix += aux >>> (c & 0x1f);
      int t = aux - c * sideB;
      aux = t ^ (t + t) * 857;
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        // Two passes; each rotation count is the low five bits of the previous sideB.
        sideB = Integer.rotateLeft(mix, sideB & 0x1f);
        mix = aux + sideB + (aux - next);
      }
      sideB = sideB & 0x2bd ^ (sideB | mix) ^ sideB - seed;
      sb.append((char) (((Integer.rotateLeft(sideB, 30) ^ mix ^ aux) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Like prefixMapKeysHashed, but each suffix also depends on the key's hashCode, taken after
   * String.valueOf turns a null key into "null"; values are stringified the same way, and entries
   * are put in input order, so a later coinciding key replaces the earlier value.
   */
  public Map<String,String> rekeyMap(Map<String,String> in, String prefix) {
    int mix = seed;
    int acc = 145547676;
    int aux = Integer.reverse(mix) ^ 0x8ace19c;
    final Map<String,String> out = new LinkedHashMap<>(); if (in == null) return out;
    final String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> en : in.entrySet()) {
      final String k = String.valueOf(en.getKey());
      int aux2 = aux + k.hashCode() * aux;
      int s = mix ^ (aux2 ^ acc);
      int v = 3;
      do {
        // Three passes over acc while aux2 and s stay fixed.
        acc = (acc ^ s + acc - (aux2 + aux2) * 323 ^ aux2) + (s + s);
      } while (--v > 0);
      // aux2 ^ seed ^ aux2 leaves aux equal to seed after every entry.
      aux = aux2 ^ (seed ^ aux2);
      mix = s ^ (Integer.reverse(s) ^ aux);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + aux ^ mix), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns running sums of up to 32 derived 64-bit terms: out[i] is the sum of terms 0..i, so
   * out[0] is the first term, and the long sum wraps on overflow.
   */
  public long[] prefixSums(int[] src) {
    int mix = seed; int aux = 0x8ace3a8 ^ Integer.reverseBytes(mix); final int n = (src == null) ? 0 : Math.min(src.length, 32); final long[] out = new long[n]; long acc = 0;
    for (int i = 0; i < n; i++) {
      int x = src[i];
      int d = mix - seed;
      mix = aux - mix;
      switch ((d + d) * 973 & 3) {
        case 0 -> mix = aux + aux - Integer.rotateLeft(d, d & 0x1f);
        case 1 -> d = ((seed | aux) ^ aux & 0x32d) - (d + mix);
        case 2 -> d += aux << (d & 0x1f);
        case 3 -> d += ((d | mix) ^ d & 0x24b) + (mix - seed);
        default -> aux -= d + aux - (d >> (mix & 0x1f));
      }
      int fin = Integer.reverse(d) ^ aux ^ d - d;
      // Parsed as acc += ((long) high << 32) ^ (fin & 0xffffffffL), the mask keeping fin's sign
      // out of the high word.
      acc += (long) (Integer.rotateLeft(fin, 13) - aux ^ mix) << 32 ^ fin & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds one derived int per input value, for at most 32, each depending on its value and all
   * before it, then insertion-sorts them by the descending flag.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int mix = seed;
    int sideB = 145547351;
    int aux = Integer.reverseBytes(mix) ^ 0x8ace057;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] u = new int[3]; int x = values[i];
      aux ^= Integer.rotateRight(sideB, mix & 0x1f);
      int dbl = sideB + sideB;
      sideB = dbl + (dbl - aux ^ Integer.rotateRight(aux, dbl & 0x1f));
      u[0] = Integer.rotateRight(aux, seed & 0x1f);
      u[1] = (x + mix) * 269;
      u[2] = (mix + sideB) * 423;
      for (int t = 0; t < 3; t++) { mix ^= (mix << (aux & 0x1f)) + u[t] * aux; }
      // Parsed as (rotateLeft(sideB, 31) + aux) ^ mix.
      out[i] = Integer.rotateLeft(sideB, 31) + aux ^ mix; }
    // insertion sort
    for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
    // The insertion sort shifts strictly larger values right, or strictly smaller ones when
    // descending, so equal values keep their order, and n of 0 or 1 leaves out unchanged.
    return out;
  }

  /**
   * Builds one derived int per input position, for at most 32, and returns them selection-sorted
   * ascending or descending.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int mix = seed;
    int sideB = 145548045;
    int aux = Integer.reverse(mix) ^ 0x8ace30d;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int k = 0; k < 4; k++) {
        // Parsed as rotateRight(mix, aux & 0x1f) ^ (seed + sideB + ((mix | k) ^ (mix & 0x2a))).
        aux = Integer.rotateRight(mix, aux & 0x1f) ^ seed + sideB + ((mix | k) ^ mix & 0x2a);
      }
      sideB -= Integer.rotateRight(sideB, seed & 0x1f);
      mix = mix - ((mix | mix) ^ mix & 0x49) - (Integer.bitCount(aux) ^ aux);
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        // On the first pass next is 1, so this tests mix == 1; on the second next is 0 and the
        // test holds.
        if (mix * next == next) {
          mix += (seed + sideB) * 997;
        } else {
          sideB += mix + aux;
        }
      }
      aux -= Integer.reverse(sideB) ^ mix;
      out[i] = Integer.rotateLeft(sideB, 17) ^ mix ^ aux; }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Same selection sort as sortIntsOrder, swapping the chosen value into slot i.
      int best = i;
      for (int j = i + 1; j < n; j++) { if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs from seed and count; each entry's low word is q
   * and its high word is s ^ (rotateLeft(q, 6) - p).
   */
  public List<Long> longSequenceB(int count) {
    int s = seed ^ count;
    Integer.reverseBytes(s);
    final List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count)); int q = 145547745;
    for (int i = 0; i < n; i++) {
      q -= s;
      // The shift count is seed & 0x1f; for the initial seed 493540 that is 4.
      s += (s << (seed & 0x1f)) + (Integer.lowestOneBit(q) ^ q);
      int p = q - seed ^ Integer.rotateRight(q, s & 0x1f) - (q + s);
      out.add((long) (s ^ Integer.rotateLeft(q, 6) - p) << 32 ^ q & 0xffffffffL); }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, row by row, into a packed 64-bit digest with q in the low word;
   * null rows are skipped without changing state.
   */
  public long digestMatrixB(int[][] m) {
    int mix = seed;
    int q = 145547444;
    int y = Integer.bitCount(mix) ^ 0x8ace0b4;
    final int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        // y minus (y with its 0x210 bits cleared) leaves base = y & 0x210.
        int base = y - ((y | y) ^ y & 0x210);
        int tri = mix - ((base | base) ^ base & 0x261);
        y = base - (base + q + (Integer.highestOneBit(q) ^ tri));
        for (int left = 2; left > 0; left--) {
          int next = left - 1;
          y = (y + tri) * 489 ^ (q ^ x);
          q -= Integer.bitCount(next) ^ y ^ (tri + tri) * 705;
        }
        int mid = tri | y;
        q -= (tri & 0x2c3 ^ mid) - (q + tri) * 379;
        mix = tri + (mid ^ y & 0x32d);
      }
    }
    return (long) (Integer.rotateLeft(q, 12) ^ mix ^ y) << 32 ^ q & 0xffffffffL;
  }

  /**
   * Builds up to 32 derived ints and insertion-sorts them by the descending flag. Each input
   * contributes only its low five bits, as a shift count, so inputs that differ only above bit 4,
   * such as 1 and 33, give the same outputs.
   */
  public int[] insertionSortIntsReversed(int[] values, boolean descending) {
    int mix = seed;
    int sideB = 145547930;
    int aux = Integer.reverse(mix) ^ 0x8ace29a;
    final int n = (values == null) ? 0 : Math.min(values.length, 32); final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int sh1 = values[i] & 0x1f;
      // << drops the high bits of sideB, and >>> fills mix with zeros from the left.
      sideB = (sideB << sh1) + (mix >>> sh1);
      if ((Integer.bitCount(mix) ^ aux) >= aux) {
        // (sideB & 0x21c) ^ sideB ^ sideB leaves sideB & 0x21c.
        sideB = (sideB | sideB) ^ sideB & 0x21c ^ sideB;
      } else {
        aux += mix >>> (sideB & 0x1f);
      }
      mix = seed + aux;
      out[i] = Integer.rotateLeft(sideB, 2) + aux ^ mix; }
    // insertion sort
    for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
    return out;
  }

  /**
   * Splits the reversed first 64 characters into pieces, closing one whenever bit 2 of the test is
   * zero; the remainder goes last and null or empty input gives an empty list.
   */
  public List<String> splitOnRotate(String s) {
    int mix = seed;
    int s1 = 145548147;
    int s2 = Integer.reverse(mix) ^ 0x8ace373;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(len - 1 - i);
      int w = s1 + mix ^ (mix + ch) * 589;
      int w2 = (w ^ (w + s2) * 329 - (s2 + mix) * 669) + (s2 * ch ^ s2 + seed);
      s2 ^= w2 * s2;
      s1 = w2 - (s2 - w2);
      // The product's low two bits pick one of the four numbered cases.
      switch (s2 * s1 & 3) {
        case 0 -> s1 += s1 >>> (seed & 0x1f) ^ (s1 + s1) * 721;
        case 1 -> s2 -= ch;
        case 2 -> s1 -= (mix ^ seed) + (Integer.bitCount(mix) ^ mix);
        case 3 -> mix += s1 - s1 + s1 * ch;
        default -> mix ^= Integer.rotateLeft(s1, ch & 0x1f);
      }
      cur = cur.append(ch); if (((Integer.rotateLeft(s1, 17) + s2 ^ mix) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, row by row, into a packed digest with s1 in the low word, skipping
   * null rows.
   */
  public long digestMatrixC(int[][] m) {
    int mix = seed;
    int s1 = 145547414;
    int s2 = Integer.reverseBytes(mix) ^ 0x8ace096;
    final int rr = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        mix ^= s2 * mix;
        s2 ^= (s2 << (s2 & 0x1f)) - (s1 + x) * 663;
        int sh = s2 & 0x1f;
        int t = s1 + (s2 >>> sh);
        // 269 leaves remainder 1 when divided by 4, so the selector equals (s2 + t) & 3; default
        // covers value 3.
        switch ((s2 + t) * 269 & 3) {
          case 0 -> s2 = ((mix | t) ^ mix & 0x12f) - (s2 & 0x20a ^ (s2 | s2));
          case 1 -> s2 ^= t << (x & 0x1f);
          case 2 -> mix = mix >>> sh ^ mix + x;
          default -> s2 -= Integer.bitCount(t) ^ s2;
        }
        int acc = t + (Integer.highestOneBit(mix) ^ mix ^ (t + t) * 737);
        // The body runs once.
        for (int left = 1; left > 0; left--) {
          s2 -= mix >> (s2 & 0x1f) ^ ((mix | x) ^ mix & 0x116);
          acc += acc ^ acc;
        }
        s1 = acc ^ mix * mix - ((x | mix) ^ mix & 0x2ac);
      }
    }
    return (long) (Integer.rotateLeft(s1, 19) + s2 ^ mix) << 32 ^ s1 & 0xffffffffL;
  }

  /**
   * Counts trimmed strings, null as empty, with a hex suffix from 0 to 1f, in first-seen order;
   * the suffix state is driven by seed and position only, so for a given seed the nth string
   * always gets the same suffix.
   */
  public Map<String,Integer> countTrimmedKeysAlt(String[] arr) {
    int mix = seed;
    int s1 = 145547614;
    int s2 = Integer.reverse(mix) ^ 0x8ace15e;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32); final Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key0 = arr[i];
      if (key0 != null) {
        key0.hashCode();
      }
      // The left shift drops high bits and can turn the value negative, so the signed test can
      // fail even for positive s1.
      if (s1 << (s1 & 0x1f) >= s1) {
        int t = s2 + ((seed + s2) * 171 ^ s1 + mix);
        s2 = t - (s1 * s1 + (t + t) * 375);
      } else {
        mix += mix >> (seed & 0x1f);
      }
      int t2 = mix - (Integer.reverseBytes(s2) ^ s1);
      mix = (Integer.reverseBytes(s1) ^ s2) - (s1 - t2);
      s1 = s1 + (s1 * s1 + (Integer.highestOneBit(s1) ^ s1)) + (s2 ^ s2);
      String key1 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s1, 12) ^ mix ^ s2) & 0x1f);
      Integer oldv = out.get(key1); out.put(key1, (oldv == null) ? 1 : oldv + 1);
    }
    return out;
  }

  /**
   * Passes x through a new IntMixer's mixIntAlt, then mixes that result with seed and fixed
   * constants, so the output follows whatever mixIntAlt returns for x.
   */
  public int mixIntViaHelper(int x) {
    int mixed = new IntMixer().mixIntAlt(x);
    int mix = seed ^ mixed;
    int r = Integer.reverse(mix) ^ 0x8ace1f0;
    int d = r - (Integer.lowestOneBit(145547760) ^ r);
    Integer.rotateRight(d, 16);
    Integer.reverse(mix);
    Integer.highestOneBit(mix);
    for (int i = 0; i < 4; i++) {
      // Four passes, each subtracting a wrapped product plus (mix | 0x8ace1f0) ^ (mix & 0x2fd).
      d -= (d + 145547760) * 481 + ((mix | 0x8ace1f0) ^ mix & 0x2fd);
    }
    int base = mix ^ (0x8ace1f0 ^ d);
    int sum = (d ^ base * base + (145547760 + mixed) * 961) + (base - mixed);
    int res = base + (Integer.reverseBytes(mixed) ^ sum);
    // sum * sum wraps, so the comparison uses the low 32 bits of the square read as signed.
    if (sum * sum <= mixed) {
      res = (Integer.bitCount(145547760) ^ 0x8ace1f0 ^ res) - (sum ^ sum);
    } else {
      sum -= mixed + sum;
    }
    return Integer.rotateLeft(145547760, 22) + sum ^ res;
  }

  /**
   * Builds a printable string with one character per input character, at most 64 in forward order,
   * each between ' ' and '_'.
   */
  public String hashToAsciiStringAlt(String s) {
    int mix = seed;
    int sideB = 145548216;
    int aux = Integer.bitCount(mix) ^ 0x8ace3b8;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(i);
      // aux ^ aux ^ sideB sets aux to sideB.
      aux ^= aux ^ sideB;
      int t = mix - (sideB + seed ^ (aux + seed) * 291);
      switch ((sideB + sideB) & 3) {
        case 0 -> sideB += (sideB + seed) * 859 + (Integer.lowestOneBit(seed) ^ sideB);
        case 1 -> t ^= sideB * sideB ^ t + t;
        case 2 -> aux ^= sideB ^ t;
        case 3 -> sideB ^= t + ch + ((t | sideB) ^ t & 0x2eb);
        default -> t ^= (sideB + aux) * 607;
      }
      if (Integer.rotateLeft(aux, aux & 0x1f) == 4) {
        t -= aux ^ ch ^ t << (seed & 0x1f);
      } else {
        sideB ^= Integer.reverse(0) ^ sideB;
      }
      mix = t - ((sideB + sideB) * 373 + (Integer.bitCount(ch) ^ aux));
      sb.append((char) (((Integer.rotateLeft(sideB, 22) - aux ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 16 by 16 cells into a packed digest, reading each row from its last clamped cell
   * back to its first; null rows are skipped.
   */
  public long digestMatrixD(int[][] m) {
    int mix = seed;
    int sideB = 145548129;
    int sideA = Integer.reverseBytes(mix) ^ 0x8ace361;
    int rr = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j starts at the last clamped cell, so only a row's first 16 cells are read,
        // even in reverse.
        int x = m[i][cols - 1 - j];
        sideB -= Integer.rotateRight(sideB, seed & 0x1f);
        mix += sideA + sideA;
        sideA -= sideB >>> (mix & 0x1f);
        // mix - sideB != mix holds whenever sideB is non-zero, so the second branch runs only when
        // sideB is 0.
        if (mix - sideB != mix) {
          sideA = (sideB | mix) ^ sideB & 0x1ce ^ (sideA + sideB) * 27 + ((sideA | mix) ^ mix & 0x82);
        } else {
          mix ^= ((x | sideB) ^ sideB & 0x17e) - (seed + mix);
        }
      }
    }
    return (long) (Integer.rotateLeft(sideB, 10) - sideA ^ mix) << 32 ^ sideB & 0xffffffffL;
  }

  /**
   * Splits up to 64 characters in forward order, closing a piece whenever bit 1 of the test value
   * is zero; joining the pieces returns the clamped input.
   */
  public List<String> splitOnParity(String s) {
    int mix = seed;
    int s1 = 145547493;
    int s2 = Integer.bitCount(mix) ^ 0x8ace0e5;
    final String str = (s == null) ? "" : s; final int len = Math.min(str.length(), 64); final List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char ch = str.charAt(i);
      // bitCount of a char counts its set bits: 'a' (97, binary 1100001) gives 3.
      int bits = Integer.bitCount(ch) ^ mix;
      int sh = ch & 0x1f;
      int k = s1 + (bits ^ s2 >>> sh);
      s1 = k + k ^ mix - s2;
      int q = mix + (s1 & 0x300 ^ s1);
      // Precedence makes this s2 -= ((q << sh) - q * ch) >> (seed & 0x1f).
      s2 -= (q << sh) - q * ch >> (seed & 0x1f);
      Integer.rotateLeft(s1, s2 & 0x1f);
      mix = Integer.rotateRight(s1, seed & 0x1f);
      // Only the low two bits select, so one of the four numbered cases runs.
      switch (Integer.rotateLeft(s2, seed & 0x1f) & 3) {
        case 0 -> mix -= mix + mix;
        case 1 -> s1 ^= s1 - ch;
        case 2 -> mix -= Integer.rotateLeft(mix, sh);
        case 3 -> mix = (mix ^ seed) + (s1 + s2);
        default -> mix ^= mix ^ s2;
      }
      cur = cur.append(ch); if (((Integer.rotateLeft(s1, 2) ^ mix ^ s2) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into a packed digest. Each long is first reduced to the int of v ^ (v >>>
   * 32), the same folding Long.hashCode uses, so longs with equal folds, such as 0 and
   * 0x0000000100000001L, feed the same value.
   */
  public long digestLongs(long[] arr) {
    int mix = seed;
    int sideB = 145547310;
    int sideA = Integer.reverse(mix) ^ 0x8ace02e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i]; int vi = (int) (v ^ (v >>> 32));
      int sh = mix & 0x1f;
      int t = sideB - (mix >> sh);
      int x = t ^ t * vi;
      sideB = x & 0x24 ^ (x | seed);
      int bits;
      // Signed comparison against the folded value.
      if ((sideB ^ sideA) <= vi) {
        sideB = (sideB + seed) * 971 ^ sideB >> sh;
        bits = Integer.bitCount(vi);
      } else {
        bits = ((mix | sideA) ^ mix & 0xfa) + (Integer.highestOneBit(sideB) ^ sideB);
      }
      int h = sideA ^ bits;
      int hex1 = h ^ (sideB + h ^ h << (seed & 0x1f));
      sideA = hex1 + (((mix | mix) ^ mix & 0x280) + (Integer.lowestOneBit(hex1) ^ sideB)); }
    // High word (rotateLeft(sideB, 1) - sideA) ^ mix; low word sideB masked against sign
    // extension.
    return (long) (Integer.rotateLeft(sideB, 1) - sideA ^ mix) << 32 ^ sideB & 0xffffffffL;
  }

  /**
   * Folds up to 16 by 16 cells, each row read last to first, into a packed digest with sideB in
   * the low word; null rows are skipped.
   */
  public long digestMatrixE(int[][] m) {
    int mix = seed;
    int sideB = 145547498;
    int sideA = Integer.bitCount(mix) ^ 0x8ace0ea;
    int rr = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = m[i]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][cols - 1 - j];
        mix ^= ((mix | sideB) ^ mix & 0x3a1) - (mix + mix) * 839;
        int t = sideB - (sideA ^ sideA) ^ mix * mix;
        // t - (t + mix) equals -mix under wraparound.
        int u = t - (t + mix);
        sideB = u + (u >>> (u & 0x1f));
        // Two passes, updating sideA from sideB and mix.
        for (int left = 2; left > 0; left--) {
          sideA = sideA - (sideB ^ sideB ^ mix + sideA) ^ sideB + mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(sideB, 2) - sideA ^ mix) << 32 ^ sideB & 0xffffffffL;
  }
}
