/*
 * Every method seeds up to three local int registers (s1, a, m) from the public state field,
 * sometimes xored with an argument. It then steps them through shifts, rotations, wrapping
 * multiplies and data-dependent branches once per input element, and derives each output from the
 * registers at that point. The registers carry over between iterations, so an output element
 * depends on its own input and on every earlier one. No method assigns state or seed, so for a
 * fixed state each result follows from the arguments alone, apart from mixWithSalt, which also
 * goes through MixHasher.scrambleInt. The string splitters cut after a character when chosen low
 * bits of a derived hash are clear, and the sorters scramble first and then sort the scrambled
 * values.
 */
package app.hash79;

import hashing15.MixHasher;
import java.util.ArrayList;
import java.util.List;

// Deterministic mixing routines; array inputs are capped at 32 elements, strings at 64 chars.
public final class ScrambleHasher {
  /**
   * Starting value for every method's registers; it is public and not final, so assigning it
   * changes all later results. With the initial value 218189, state & 0x1f is 13,
   * lowestOneBit(state) is 1 and highestOneBit(state) is 131072, which fixes several shift amounts
   * and terms below.
   */
  public int state = 218189;
  public final long seed;

  /**
   * Only seed is set here; state keeps its field initializer.
   */
  public ScrambleHasher() {
    this.seed = 843034878L;
  }

  /**
   * Returns one int per kept input element; s1 and m carry between iterations, so changing one
   * input changes that position and every later output.
   */
  public int[] mixIntArray(int[] values) {
    int s1 = this.state;
    int a = 843035001;
    int m = Integer.reverse(s1) ^ 0x323fb179;
    // A null array gives L = 0 and an empty result, while a 40-element array gives L = 32, and its
    // last 8 elements never influence anything.
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      for (int r = 3; r-- > 0; ) {
        // Parsed as ((a | r) ^ (a & 0x1c4)) >= s1, because & binds tighter than ^; the chosen
        // value is xored into a, and r counts 2, 1, 0.
        a ^= ((a | r) ^ a & 0x1c4) >= s1
            ? (s1 >> (a & 0x1f)) + (a ^ m)
            : a >>> (state & 0x1f);
      }
      a = m ^ m;
      // a is m ^ m, which is zero, so phase is the low two bits of the bit-reversed value, that
      // is, v's two highest bits: v = 0x80000000 reverses to 1 and takes phase 1, and any
      // non-negative v below 0x40000000 gives phase 0.
      int phase = 3 & (Integer.reverse(v) ^ a);
      if (phase == 0) {
        s1 = a;
      } else if (phase == 1) {
        s1 -= (a + a) * 639;
      } else {
        a += a * s1;
      }
      m -= v * m;
      s1 += a - a;
      // Evaluated as (rotateLeft(a, 30) - m) ^ s1, because ^ binds looser than -; the same shape
      // recurs in the other output expressions.
      out[i] = Integer.rotateLeft(a, 30) - m ^ s1;
    }
    return out;
  }

  /**
   * Scales each double instead of replacing it: the multiplier and divisor are both positive and
   * finite, so the output keeps the input's sign, zero stays zero, and NaN or an infinity passes
   * through unchanged in kind.
   */
  public double[] mixDoubleArray(double[] values) {
    int s1 = this.state;
    int a = 843035009;
    int m = Integer.bitCount(s1) ^ 0x323fb181;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[L];
    for (int i = 0; i < L; i++) {
      // Only the low 32 bits of the IEEE bit pattern are kept, so 1.0 and 2.0 both give bits = 0,
      // because their patterns differ only in the upper word.
      int bits = (int) Double.doubleToLongBits(values[i]);
      m ^= (state + s1) * 201 ^ (s1 + s1) * 929;
      int delta;
      // The else arm runs only when bitCount(s1) ^ m equals s1 exactly.
      if ((Integer.bitCount(s1) ^ m) != s1) {
        m += (Integer.lowestOneBit(s1) ^ s1) + ((a | bits) ^ a & 0x115);
        s1 *= m;
        delta = m - state;
      } else {
        delta = a + m - ((m | a) ^ m & 0x3c5);
      }
      s1 -= delta;
      int next = a - ((a << (bits & 0x1f)) + Integer.rotateRight(m, m & 0x1f));
      for (int step = 0; step < 3; step++) {
        s1 = Integer.rotateRight(m, step & 0x1f);
      }
      a = next - ((next | s1) ^ next & 0x248 ^ (Integer.bitCount(s1) ^ s1));
      // Masking to 0..127 and adding 1 keeps factor in 1..128, and denom is at least 1, so the
      // division never divides by zero.
      double factor = ((Integer.rotateLeft(a, 22) ^ s1 ^ m) & 0x7f) + 1.0;
      // Casting to double before Math.abs matters: the int form returns Integer.MIN_VALUE
      // unchanged, while the double form yields 2147483648.0.
      double denom = Math.abs((double) m) + 1.0;
      out[i] = values[i] * factor / denom;
    }
    return out;
  }

  public int[] scrambleInts(int[] values) {
    int s1 = this.state;
    int a = 843035606;
    int m = Integer.reverseBytes(s1) ^ 0x323fb3d6;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      // The rotation reproduces a only when m's low five bits are zero or a's pattern is
      // rotation-invariant, such as 0 or -1; only then is a multiplied by the input.
      if (Integer.rotateRight(a, m & 0x1f) == a) {
        a *= v;
      } else {
        int mask = Integer.reverseBytes(1) ^ m;
        s1 -= Integer.reverseBytes(1) ^ m ^ mask;
      }
      for (int pass = 4; pass-- > 0; ) {
        // Signed shift by state's low five bits (13 by default). s1 - (s1 >> 13) pulls s1 toward
        // zero because the shifted value keeps its sign; if those bits were 0, s1 would become 0.
        s1 -= s1 >> (state & 0x1f);
        m -= ((m | a) ^ m & 0x3a9) - (s1 + m) * 775;
      }
      a -= Integer.rotateLeft(s1, s1 & 0x1f);
      Integer.lowestOneBit(state);
      s1 = Integer.rotateRight(a, m & 0x1f);
      out[i] = Integer.rotateLeft(a, 11) - m ^ s1;
    }
    return out;
  }

  /**
   * Each out[i] is a running sum of the 64-bit words built so far, so out[i] - out[i-1] recovers
   * word i, with wraparound on overflow.
   */
  public long[] foldIntsToLongs(int[] values) {
    int s1 = this.state;
    int a = 843035057;
    int m = Integer.reverseBytes(s1) ^ 0x323fb1b1;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[L];
    long acc = 0L;
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int square = m * m;
      // Parsed as square ^ ((state ^ s1) + v * square), since + binds tighter than ^.
      m = square ^ (state ^ s1) + v * square;
      // s1 ^= 2 * s1; for example s1 = 3 becomes 3 ^ 6 = 5.
      s1 ^= s1 + s1;
      for (int k = 0; k < 2; k++) {
        a ^= s1 ^ m ^ (state ^ m);
      }
      int p = 3;
      do {
        // The do-while body runs three times (p = 3, 2, 1); m - p wraps, so overflow can flip this
        // comparison.
        if (m - p >= a) {
          m -= a * m ^ (a ^ s1);
        } else {
          a = Integer.rotateLeft(m, a & 0x1f);
        }
      } while (--p > 0);
      // Parsed as ((long) X << 32) ^ (a & 0xffffffffL): the upper word is the mixed value, and the
      // lower word is a zero-extended, so a = -1 contributes 0x00000000FFFFFFFF rather than all
      // ones.
      acc += (long) (Integer.rotateLeft(a, 27) ^ s1 ^ m) << 32 ^ a & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Each kept char adds 1 to 4 to one of four buckets chosen by a hash, so the bucket total lies
   * between L and 4L; null or empty text returns four zeros.
   */
  public int[] hashStringBuckets(String text) {
    int s1 = this.state;
    int a = 843035405;
    int m = Integer.reverse(s1) ^ 0x323fb30d;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    int[] b = new int[4];
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      int lead = m - (m * s1 - (a >> (m & 0x1f)));
      int step = ((lead | lead) ^ lead & 0x1b5) - (lead + a) * 623;
      int base = a ^ s1;
      int sum = s1 + base;
      // (sum * 269) & 3 picks one of four formulas, and each value 0..3 has its own branch.
      int phase = sum * 269 & 3;
      int next;
      if (phase == 0) {
        next = (Integer.reverse(state) ^ base) + sum * 359;
      } else if (phase == 1) {
        next = s1 - (step - c - (Integer.reverseBytes(step) ^ base));
      } else if (phase == 2) {
        next = s1 ^ (Integer.rotateLeft(base, base & 0x1f) - base * c);
      } else {
        next = s1 ^ Integer.rotateRight(base, c & 0x1f);
      }
      s1 = next - next * step;
      int tail = step + s1;
      int rot = Integer.rotateLeft(s1, base & 0x1f) ^ tail;
      m = step ^ s1 - state + (s1 + rot) * 195;
      a = c * rot - (rot - state);
      int h = Integer.rotateLeft(a, 13) + m ^ s1;
      // Clearing the sign bit before % keeps idx non-negative: h = -5 becomes 0x7FFFFFFB, which
      // modulo 4 is 3.
      int idx = (h & 0x7fffffff) % b.length;
      b[idx] += (m & 3) + 1;
    }
    return b;
  }

  /**
   * Walks the first 64 chars from last to first, so "abc" is visited as c, b, a; each segment
   * holds reversed text, and the joined array is the reversed prefix. Null or empty input returns
   * an empty array.
   */
  public String[] splitByHash(String text) {
    int s1 = this.state;
    int a = 843035535;
    int m = Integer.reverseBytes(s1) ^ 0x323fb38f;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      // Parsed as ((s1 | a) ^ (s1 & 0x16f)) & 3.
      int sel = ((s1 | a) ^ s1 & 0x16f) & 3;
      if (sel == 0) {
        m ^= (m ^ m) + (Integer.reverseBytes(m) ^ a);
      } else if (sel == 1) {
        a ^= ((a | c) ^ a & 0x385) - (s1 ^ a);
      } else {
        a += m << (a & 0x1f);
      }
      int val = a - (m * m ^ m * a);
      m = val << (state & 0x1f);
      int mix = val ^ (m + c ^ ((s1 | c) ^ s1 & 0x33e));
      for (int p = 0; p < 4; p++) {
        mix += m - state ^ Integer.rotateRight(s1, s1 & 0x1f);
      }
      a = mix ^ mix - mix - (mix ^ m);
      cur.append(c);
      int h = Integer.rotateLeft(a, 23) + m ^ s1;
      // A segment closes after the current char when the hash's low two bits are zero; the char is
      // appended first, so no segment is empty.
      if ((h & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Keeps whatever follows the last cut as a final segment; nothing is added when the cut fell
    // on the last char.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Uses the same scaling rule as mixDoubleArray (factor 1..128 over |m| + 1), but only s1 and m
   * are carried between elements.
   */
  public double[] scrambleDoubles(double[] values) {
    int s1 = this.state;
    int m = 0x323fb2be ^ Integer.bitCount(s1);
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[L];
    for (int i = 0; i < L; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int diff = m - s1;
      int shift = s1 & 0x1f;
      // The else arm runs only when rotating diff right by s1's low bits reproduces the input's
      // low 32 bits exactly.
      if (Integer.rotateRight(diff, shift) != bits) {
        m += Integer.rotateLeft(diff, shift) ^ ((state | diff) ^ diff & 0x33c);
        s1 += (s1 + diff) * 625;
      } else {
        diff ^= state + m + (s1 << (bits & 0x1f));
      }
      // Parsed as s1 ^ (((state + diff) * 573) - ((bits | s1) ^ (s1 & 0x36a))).
      int mix = s1 ^ (state + diff) * 573 - ((bits | s1) ^ s1 & 0x36a);
      m ^= ((mix | diff) ^ mix & 0x22c) + (Integer.highestOneBit(m) ^ mix);
      for (int p = 0; p < 3; p++) {
        mix += (m + diff) * 109;
        diff = diff * diff ^ mix >>> (m & 0x1f);
      }
      s1 = mix - (mix + mix);
      double fac = ((Integer.rotateLeft(diff, 3) + m ^ s1) & 0x7f) + 1.0;
      out[i] = (values[i] * fac) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Returns the index of the last element whose derived value equals targetSeed, or -1 for no
   * match, a null array or an empty array. Scanning continues after a hit, so a later match
   * overwrites an earlier one, and targetSeed both seeds s1 and serves as the target.
   */
  public int findMatchIndex(int[] values, int targetSeed) {
    int s1 = this.state ^ targetSeed;
    int a = 843035668;
    int m = Integer.bitCount(s1) ^ 0x323fb414;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int matchIdx = -1;
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int sw = s1 ^ v;
      switch (sw & 3) {
        // Parsed as a += (state + a) ^ (s1 * state).
        case 0 -> a += state + a ^ s1 * state;
        case 1 -> s1 ^= s1 * m - (m ^ m);
        case 2 -> a = (a + s1) * 53;
        case 3 -> m ^= Integer.rotateRight(m, s1 & 0x1f);
        default -> a -= ((m | m) ^ m & 0x222) + (s1 + m);
      }
      int h1 = a ^ a - v + (a - m);
      int h2 = h1 ^ (s1 - m ^ Integer.rotateLeft(h1, m & 0x1f));
      s1 += Integer.rotateLeft(m, s1 & 0x1f);
      a = h2 - (m << (state & 0x1f));
      m ^= s1 - s1 ^ (s1 ^ s1);
      // Compares all 32 bits, so only exact equality records the index.
      if ((Integer.rotateLeft(a, 29) ^ s1 ^ m) == targetSeed) {
        matchIdx = i;
      }
    }
    return matchIdx;
  }

  /**
   * Seeds s1 with seedXor ^ state. Null hashes like the empty string: the loop is skipped, and
   * only the starting registers are combined.
   */
  public int hashStringWithSeed(String text, int seedXor) {
    int s1 = seedXor ^ state;
    int a = 843035420;
    int m = Integer.reverseBytes(s1) ^ 0x323fb31c;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      int r = 3;
      // Three rounds; s1 is replaced outright only when rotating a by s1's low bits equals s1.
      do {
        if (Integer.rotateLeft(a, s1 & 0x1f) != s1) {
          s1 -= (m | s1) ^ m & 0x2b6;
        } else {
          s1 = (a | m) ^ a & 0x13;
        }
      } while (--r > 0);
      a -= a >>> (c & 0x1f) ^ (state ^ a);
      s1 -= m - m - (Integer.bitCount(s1) ^ s1);
      m ^= Integer.lowestOneBit(m) ^ a;
    }
    // Evaluated as (rotateLeft(a, 20) + m) ^ s1.
    return Integer.rotateLeft(a, 20) + m ^ s1;
  }

  /**
   * Splits the first 64 chars in forward order, cutting after a char when the hash's low two bits
   * are zero, so joining the tokens gives back that prefix. The result is a new ArrayList.
   */
  public List<String> tokenizeByHash(String text) {
    int s1 = this.state;
    int a = 843035396;
    int m = Integer.reverseBytes(s1) ^ 0x323fb304;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      int na = a + ((m | c) ^ m & 0x2e7 ^ s1 >>> (s1 & 0x1f));
      int nm = (na + m) * 231 - (Integer.highestOneBit(na) ^ m);
      int step = 4;
      int shift;
      do {
        int prev = nm - (((s1 | s1) ^ s1 & 0x352) - (m + nm));
        shift = m & 0x1f;
        // shift comes from m, which this loop never changes, so the statement after the loop uses
        // that same value.
        nm = prev ^ (m << shift) - (Integer.bitCount(step) ^ prev);
      } while (--step > 0);
      int ns = nm + (s1 >> shift);
      // Parsed as (m - (...)) ^ s1 ^ rotateLeft(s1, state & 0x1f), since subtraction binds before
      // the xors.
      m = m - (((ns | s1) ^ ns & 0x1e5) - (s1 + state)) ^ s1 ^ Integer.rotateLeft(s1, state & 0x1f);
      a = ns ^ s1 ^ ((m | s1) ^ m & 0x87);
      cur.append(c);
      int h = Integer.rotateLeft(a, 13) + m ^ s1;
      if ((h & 3) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Like foldIntsToLongs, but the running total subtracts each word: out[i] is out[i-1] minus word
   * i, wrapping on overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int s1 = this.state;
    int a = 843035503;
    int m = Integer.bitCount(s1) ^ 0x323fb36f;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[L];
    long acc = 0L;
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int s2 = s1 >> (m & 0x1f);
      int mixed = m ^ a - state;
      int rot = a ^ Integer.rotateLeft(a, s2 & 0x1f) + (s2 - s2);
      m = mixed - (Integer.reverse(state) ^ mixed);
      s1 = rot ^ v;
      // Usually true when m <= 0, but wrapping changes this: rot = Integer.MAX_VALUE with m = 1
      // wraps to MIN_VALUE and takes this branch, while rot = MIN_VALUE with m = -1 wraps to
      // MAX_VALUE and does not.
      if (rot + m <= rot) {
        a = rot - Integer.rotateLeft(s1, m & 0x1f) ^ m;
      } else {
        a = rot + (s1 + rot + (s1 + s1) * 715);
      }
      acc -= (long) (Integer.rotateLeft(a, 20) + m ^ s1) << 32 ^ a & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits exactly one char per kept input char, so the output length is min(input length, 64), and
   * each char depends on all earlier ones through the registers.
   */
  public String encodeToAsciiRange(String input) {
    int s1 = this.state;
    int a = 843035338;
    int m = Integer.reverseBytes(s1) ^ 0x323fb2ca;
    String t = input == null ? "" : input;
    int L = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      int sw = s1 ^ (Integer.reverseBytes(state) ^ m);
      int p1 = sw ^ (c + sw) * 167;
      s1 = p1 ^ (a * a ^ p1 * state);
      int seed2 = a - ((Integer.reverseBytes(state) ^ m) - (m + s1) * 893);
      Integer.rotateLeft(seed2, m & 0x1f);
      // seed2 - (seed2 - s1) is s1, so after this loop seed2 equals s1 whatever it held before.
      for (int k = 0; k < 2; k++) { seed2 -= seed2 - s1; }
      // Parsed as ((seed2 & 0x318) ^ seed2) + (m << (s1 & 0x1f)).
      a = (seed2 & 0x318 ^ (seed2 | seed2)) + (m << (s1 & 0x1f));
      // Map into the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(a, 15) + m ^ s1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the first 64 chars into one int, seeded with salt ^ state; null counts as empty.
   */
  public int reduceStringHash(String text, int salt) {
    int s1 = salt ^ state;
    int a = 843035392;
    int m = Integer.reverse(s1) ^ 0x323fb300;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    for (int i = 0; i < L; i++) {
      // L - 1 - i visits the prefix backwards, so "abcd" is read as d, c, b, a.
      char c = t.charAt(L - 1 - i);
      int alt = ((m | m) ^ m & 0x27f) == 11
          ? Integer.rotateRight(a, a & 0x1f) - (s1 >>> (m & 0x1f))
          : s1 * s1 ^ m * m;
      int combine = a << ((s1 ^ alt) & 0x1f) ^ (m ^ m);
      int c2 = combine ^ combine;
      int sel = 3 & combine * c2;
      if (sel == 0) {
        c2 ^= (state + c2) * 99 - (combine ^ Integer.reverse(combine));
      } else if (sel == 1) {
        c2 += (combine + m) * 369 - (combine ^ c);
      } else {
        Integer.rotateRight(combine, c & 0x1f);
      }
      // Parsed as (m + c2) ^ ((c + c2) * 455).
      a = m + c2 ^ (c + c2) * 455;
      s1 = c2 - (c2 * state + ((state | a) ^ a & 0x21e));
    }
    return Integer.rotateLeft(a, 3) ^ s1 ^ m;
  }

  /**
   * Straight-line mix with no loop; the salt is first passed through MixHasher.scrambleInt.
   */
  public int mixWithSalt(int salt) {
    MixHasher mix = new MixHasher();
    // The salt affects the result only through the value scrambleInt returns for it.
    int salted = mix.scrambleInt(salt);
    int s1 = state ^ salted;
    int a = 843035818;
    int m = Integer.reverseBytes(s1) ^ 0x323fb4aa;
    int seedA;
    // s1 is zero exactly when scrambleInt(salt) equals state, and that case takes the else arm,
    // building seedA from state and the salted rotation.
    if (s1 != 0) {
      m -= (0x323fb4aa ^ s1) - (m - s1);
      seedA = s1 - Integer.rotateLeft(s1, s1 & 0x1f);
    } else {
      seedA = s1 ^ (state + 843035818) * 833 + Integer.rotateRight(843035818, salted & 0x1f);
    }
    // Parsed as (m >> (seedA & 0x1f)) & 3, giving a gate of 0..3 with one branch each.
    int gate = m >> (seedA & 0x1f) & 3;
    if (gate == 0) {
      seedA -= (seedA | seedA) ^ seedA & 0x382;
    } else if (gate == 1) {
      m -= m + salted;
    } else if (gate == 2) {
      a = (843035818 + m) * 93;
    } else {
      m ^= seedA;
    }
    int b = Integer.rotateLeft(seedA, m & 0x1f) + (a - m);
    int mm = (Integer.bitCount(seedA) ^ b) + (salted + b) * 31;
    int rot = Integer.rotateLeft(mm, 6);
    // Parsed as (seedA >>> (b & 0x1f)) ^ (rot + b).
    return seedA >>> (b & 0x1f) ^ rot + b;
  }

  /**
   * The arguments enter only through a0 ^ b0 in s1, so combineHash(x, y) equals combineHash(y, x),
   * and any two pairs with the same xor give the same hash.
   */
  public int combineHash(int a0, int b0) {
    int s1 = b0 ^ a0 ^ state;
    int m = Integer.reverse(s1) ^ 0x323fb439;
    int spread = 0x323fb439 ^ s1 * 843035705 + (state ^ 0x323fb439);
    int cross = spread ^ m;
    Integer.reverse(a0);
    for (int r = 0; r < 2; r++) {
      // Parsed as s1 ^= (s1 | spread) ^ (s1 & 0x9b); applied twice.
      s1 ^= (s1 | spread) ^ s1 & 0x9b;
    }
    int left = s1 + (s1 - m ^ spread << (s1 & 0x1f));
    int shift = spread & 0x1f;
    int right = m + (cross ^ m >> shift);
    int gate = (spread + left) * 123 & 3;
    if (gate == 0) {
      left -= (right >>> (left & 0x1f)) - (spread >>> shift);
    } else if (gate == 1) {
      right -= spread - spread ^ right - state;
    } else if (gate == 2) {
      left -= (Integer.reverseBytes(state) ^ spread) - (right + right);
    } else {
      right -= right;
    }
    int fold = right * spread ^ (spread + left) * 997;
    // Evaluated as (rotateLeft(...) + right) ^ left.
    return Integer.rotateLeft(fold + (fold + fold) * 687, 25) + right ^ left;
  }

  /**
   * Returns max(0, min(count, 64)) longs, so count = -3 gives an empty list and count = 100 gives
   * 64. count also seeds s1, so the list for 5 need not be a prefix of the list for 6.
   */
  public java.util.List<Long> generateLongSequence(int count) {
    int s1 = state ^ count;
    int a = 843035566;
    int m = Integer.reverse(s1) ^ 0x323fb3ae;
    java.util.List<Long> seq = new ArrayList<>();
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      int d = m + (state ^ s1);
      for (int r = 3; r-- > 0; ) {
        a -= (a ^ s1) + state * a;
        d ^= (d + d) * 99 ^ s1 + s1;
      }
      // Signed shift of d by its own low five bits.
      m = d >> (d & 0x1f);
      // Subtracting i makes each step depend on its position as well as on the registers.
      a ^= m - i;
      long v = (long) (Integer.rotateLeft(a, 27) ^ s1 ^ m) << 32 ^ a & 0xffffffffL;
      seq.add(v);
    }
    return seq;
  }

  /**
   * Same length and seeding rules as generateLongSequence; the index also enters each step through
   * rotateLeft(s1, i & 0x1f).
   */
  public java.util.List<Long> generateMixedLongs(int count) {
    int s1 = state ^ count;
    int a = 843035387;
    int m = Integer.bitCount(s1) ^ 0x323fb2fb;
    java.util.List<Long> seq = new ArrayList<>();
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      int next = m + Integer.rotateLeft(s1, i & 0x1f);
      int r = 2;
      // The do-while starts with r = 2, so it runs twice.
      do {
        int d = a ^ s1 + s1;
        a = d ^ Integer.rotateRight(d, d & 0x1f);
      } while (--r > 0);
      m = next + (a << (next & 0x1f) ^ (state ^ next));
      s1 -= (s1 + m) * 43 + ((s1 | m) ^ s1 & 0x1f4);
      long v = (long) (Integer.rotateLeft(a, 27) ^ s1 ^ m) << 32 ^ a & 0xffffffffL;
      seq.add(v);
    }
    return seq;
  }

  /**
   * Walks the first 64 chars backwards like splitByHash, but cuts after a char when bit 1 of the
   * hash is clear, testing one bit instead of two.
   */
  public String[] splitHashSegments(String text) {
    int s1 = this.state;
    int a = 843035546;
    int m = Integer.bitCount(s1) ^ 0x323fb39a;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    List<String> segs = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = t.charAt(L - 1 - i);
      // m - (m - c) cancels under wrapping arithmetic, so code starts equal to the char value.
      int code = m - (m - c);
      s1 -= (code | s1) ^ code & 0x16d;
      // code is still the char (0..65535) here, so s1 + code < s1 holds only when the addition
      // overflows past Integer.MAX_VALUE.
      if (s1 + code < s1) {
        a ^= Integer.reverseBytes(code) ^ s1;
        s1 = s1 * a - (a + code);
      } else {
        code -= Integer.lowestOneBit(state) ^ a;
      }
      a ^= (state + a) * 809;
      for (int p = 0; p < 4; p++) {
        if ((Integer.reverse(state) ^ a) < code) {
          a -= a + a;
        } else {
          s1 ^= a - a + (state + a) * 43;
        }
      }
      m = (code ^ (code << (state & 0x1f) ^ (code + state) * 877)) - (s1 - a);
      cur.append(c);
      int h = Integer.rotateLeft(a, 6) + m ^ s1;
      if ((h & 2) == 0) { segs.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) segs.add(cur.toString());
    return segs.toArray(new String[0]);
  }

  /**
   * Returns the scrambled values in sorted order, not the inputs; descending puts the largest
   * first. The comparison is signed, so negative values lead in ascending order.
   */
  public int[] sortScrambledInts(int[] values, boolean descending) {
    int s1 = this.state;
    int a = 843035864;
    int m = Integer.reverse(s1) ^ 0x323fb4d8;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int sel = (Integer.reverse(m) ^ s1) & 3;
      if (sel == 0) {
        m = s1 * a ^ (Integer.reverse(state) ^ s1);
      } else if (sel == 1) {
        a ^= (m | m) ^ m & 0x29c;
      } else if (sel == 2) {
        m -= Integer.highestOneBit(a) ^ a;
      } else if (sel == 3) {
        s1 -= s1 >>> (s1 & 0x1f);
      } else {
        m += a - m - (m ^ m);
      }
      int k = s1 - (v * m ^ ((m | s1) ^ m & 0x2e4));
      int prod = k * a;
      a += prod ^ k + state;
      m -= ((a | k) ^ a & 0x241) - (Integer.highestOneBit(state) ^ k);
      s1 = k - (k - state ^ a - a);
      int r = 2;
      do {
        m -= m - state;
        s1 = (s1 & 0x1e1 ^ (state | s1)) - (m + a);
      } while (--r > 0);
      out[i] = Integer.rotateLeft(a, 25) ^ s1 ^ m;
    }
    // Selection sort.
    for (int i = 0; i < L; i++) {
      int best = i;
      for (int j = i + 1; j < L; j++) {
        // The strict comparison keeps the first of equal values as best; when best stays i, the
        // swap below leaves the array unchanged.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes one int from state ^ v, with no chaining across calls.
   */
  public int hashScalar(int v) {
    int s1 = state ^ v;
    int m = Integer.reverseBytes(s1) ^ 0x323fb182;
    int a = 843035010 * s1;
    int spread = Integer.rotateRight(m, state & 0x1f) + Integer.rotateLeft(m, s1 & 0x1f);
    int base = state + spread ^ m;
    for (int r = 3; r-- > 0; ) {
      int step = base - base ^ a;
      a = spread + step ^ (step ^ r) ^ step;
    }
    // Unsigned shift by v's low five bits, so v = 33 shifts by 1.
    int last = a >>> (v & 0x1f);
    return Integer.rotateLeft(last + (base ^ last), 27) + base ^ spread;
  }

  /**
   * Forward split that cuts after a char when the low bit of the hash is zero; joining the parts
   * gives back the first 64 chars.
   */
  public String[] splitByParity(String text) {
    int s1 = this.state;
    int a = 843035621;
    int m = Integer.reverseBytes(s1) ^ 0x323fb3e5;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      // lowestOneBit of the char: 'a' (97, odd) gives 1, 'b' (98) gives 2.
      int low = Integer.lowestOneBit(c) ^ a;
      int twice = s1 + s1;
      a ^= low - twice * 965;
      for (int r = 4; r-- > 0; ) {
        // Four rounds; a is rebuilt from s1 and twice unless (m + m) * 945 equals s1.
        if ((m + m) * 945 != s1) {
          a = (Integer.lowestOneBit(a) ^ s1) + twice * 771;
        } else {
          m -= m - m + state * s1;
        }
      }
      s1 = Integer.rotateLeft(a, c & 0x1f);
      m = ((m ^ c) + m * a + ((a | a) ^ a & 0x3d1) ^ (a - s1 ^ (a + c) * 257))
          - (Integer.reverseBytes(s1) ^ s1 ^ s1 - a);
      cur.append(c);
      if (((Integer.rotateLeft(a, 9) ^ s1 ^ m) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Same clamp to 0..64 and count-seeding as the other list generators.
   */
  public List<Long> buildLongTrace(int count) {
    int s1 = state ^ count;
    int a = 843035005;
    int m = Integer.bitCount(s1) ^ 0x323fb17d;
    List<Long> trace = new ArrayList<>();
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      m -= (Integer.highestOneBit(state) ^ a) - (s1 ^ Integer.lowestOneBit(s1));
      s1 = Integer.rotateRight(a, a & 0x1f);
      int p = 4;
      do {
        if (s1 - a >= 4) {
          a += Integer.reverseBytes(state) ^ m;
        } else {
          m += state + a + (Integer.reverse(m) ^ s1);
        }
      } while (--p > 0);
      // The counter starts at 1 and post-decrements, so the body runs exactly once.
      for (int k = 1; k-- > 0; ) {
        // Depends on wrapping: for positive a and positive state, a * state falls below a only
        // when the product overflows.
        if (a * state < a) {
          m += state ^ a;
        } else {
          m ^= (s1 + a) * 129 - (m >>> (m & 0x1f));
        }
      }
      // Parsed as ((long) ((rotateLeft(a, 12) - m) ^ s1) << 32) ^ (a & 0xffffffffL).
      long cell = (long) (Integer.rotateLeft(a, 12) - m ^ s1) << 32 ^ a & 0xffffffffL;
      trace.add(cell);
    }
    return trace;
  }

  public List<Long> buildWideLongs(int n) {
    int s1 = state ^ n;
    int a = 843035639;
    int m = Integer.reverse(s1) ^ 0x323fb3f7;
    List<Long> list = new ArrayList<>();
    int L = Math.min(64, Math.max(0, n));
    for (int i = 0; i < L; i++) {
      // (a | a) ^ (a & 0xf) is a with its low four bits cleared, and that value is xored with
      // lowestOneBit(state) ^ s1 before being added to a.
      int next = a + (Integer.lowestOneBit(state) ^ s1 ^ ((a | a) ^ a & 0xf));
      int v = s1 + ((Integer.bitCount(state) ^ s1) + Integer.rotateLeft(s1, m & 0x1f));
      for (int k = 0; k < 4; k++) {
        m = m + (next >>> (state & 0x1f) ^ m * m) ^ (next + next) * 265;
      }
      a = next - (v >> (v & 0x1f));
      s1 = v * m + (Integer.reverseBytes(state) ^ m);
      for (int k = 0; k < 2; k++) {
        m ^= m - m;
      }
      long cell = (long) (Integer.rotateLeft(a, 22) - m ^ s1) << 32 ^ a & 0xffffffffL;
      list.add(cell);
    }
    return list;
  }

  /**
   * Scrambles, then insertion-sorts; only strictly greater (or, when descending, strictly smaller)
   * values shift right, so equal values keep their relative order.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int s1 = this.state;
    int a = 843035855;
    int m = Integer.reverseBytes(s1) ^ 0x323fb4cf;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      // The deltas are taken from s1 and m before the loop, so all three steps use these fixed
      // values.
      int[] deltas = {s1 + m, m ^ s1, m + m};
      for (int j = 0; j < 3; j++) {
        a = a + deltas[j] ^ s1 + s1;
      }
      int k = m ^ (m ^ a) + (m - m);
      int w = k - ((Integer.reverse(k) ^ k) - (s1 + s1));
      a -= (w >> (s1 & 0x1f)) + ((s1 | state) ^ s1 & 0x105);
      s1 += (s1 >> (state & 0x1f)) - (a + s1) * 311;
      m = w + ((a | w) ^ a & 0x339);
      out[i] = Integer.rotateLeft(a, 26) ^ s1 ^ m;
    }
    for (int i = 1; i < L; i++) {
      int key = out[i];
      int j = i - 1;
      // Checking j >= 0 first stops the loop reading out[-1] when key belongs at the front.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int[] mixIntsShifted(int[] values) {
    int s1 = this.state;
    int a = 843035545;
    int m = Integer.bitCount(s1) ^ 0x323fb399;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      // Signed shift by state's low five bits (13 by default), applied after the xor.
      int w = (m ^ (a + v) * 181) >> (state & 0x1f);
      for (int r = 0; r < 4; r++) {
        // r runs 0..3; each round either shrinks s1 by a * w or rebuilds a from s1 and w.
        if (w - r <= a) {
          s1 -= a * w;
        } else {
          a = (s1 ^ w) - (a >> (r & 0x1f));
        }
      }
      Integer.rotateRight(s1, a & 0x1f);
      for (int r = 0; r < 4; r++) {
        a ^= Integer.rotateRight(w, state & 0x1f);
      }
      a = a + Integer.rotateRight(w, w & 0x1f) ^ (w ^ v ^ (s1 + v) * 325);
      m = w + (Integer.reverse(v) ^ s1);
      out[i] = Integer.rotateLeft(a, 20) + m ^ s1;
    }
    return out;
  }

  /**
   * Same contract as findMatchIndex: the last matching index or -1, with salt both seeding s1 and
   * serving as the target.
   */
  public int findSaltedMatch(int[] values, int salt) {
    int s1 = state ^ salt;
    int a = 843035198;
    int m = Integer.bitCount(s1) ^ 0x323fb23e;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int h1 = s1 ^ ((s1 | s1) ^ s1 & 0x38d);
      int sw = (h1 + h1) * 23 & 3;
      if (sw == 0) {
        a += m ^ m;
      } else if (sw == 1) {
        m = m & 0x2d3 ^ (m | m);
      } else if (sw == 2) {
        m = ((a | h1) ^ a & 0x23f) - (state + h1) * 447;
      } else if (sw == 3) {
        a -= a - m + ((state | a) ^ a & 0x11d);
      } else {
        a += a + v - ((v | m) ^ m & 0x26c);
      }
      m -= ((m | m) ^ m & 0x151) - (a - state);
      for (int r = 0; r < 2; r++) {
        m ^= a * m;
        // After two rounds a is h1 >>> (state & 0x1f) whatever it held before, while m has
        // absorbed both the old and the new a.
        a = h1 >>> (state & 0x1f);
      }
      s1 = state + m ^ a - m;
      if ((Integer.rotateLeft(a, 7) + m ^ s1) == salt) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Scrambles each element, then selection-sorts the scrambled values in the chosen direction.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int s1 = this.state;
    int a = 843035624;
    int m = Integer.reverseBytes(s1) ^ 0x323fb3e8;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int h = (m | a) ^ a & 0x43;
      Integer.bitCount(a);
      Integer.rotateLeft(a, a & 0x1f);
      int k = s1 ^ h;
      for (int r = 0; r < 4; r++) {
        a += h ^ a;
      }
      m = k - v - Integer.rotateLeft(s1, s1 & 0x1f);
      out[i] = Integer.rotateLeft(a, 8) ^ s1 ^ m;
    }
    for (int i = 0; i < L; i++) {
      int best = i;
      for (int j = i + 1; j < L; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  public int[] rotateMixInts(int[] values) {
    int s1 = this.state;
    int a = 843035410;
    int m = Integer.reverse(s1) ^ 0x323fb312;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      s1 -= m + a;
      int orient = s1 & 0x1f;
      int shift = a << orient;
      // (m * v) & 3 picks the branch for this element.
      int mix = m * v & 3;
      if (mix == 0) {
        s1 += shift ^ s1;
      } else if (mix == 1) {
        shift += Integer.rotateRight(s1, orient) + (v ^ s1);
      } else if (mix == 2) {
        s1 -= (m | s1) ^ m & 0x32;
      } else if (mix == 3) {
        m = s1 ^ s1;
      } else {
        s1 ^= Integer.rotateLeft(m, m & 0x1f) ^ (state ^ s1);
      }
      // Parsed as shift + (rotateRight(s1, m & 0x1f) + (shift << (shift & 0x1f))).
      a = shift + (Integer.rotateRight(s1, m & 0x1f) + (shift << (shift & 0x1f)));
      m ^= (a ^ m) + (m - m);
      out[i] = Integer.rotateLeft(a, 17) - m ^ s1;
    }
    return out;
  }

  /**
   * Unlike combineHash, a0 also enters on its own (843035089 * a0 and (a0 + m) * 811), so swapping
   * the arguments can change the result.
   */
  public int mixTwoInts(int a0, int b0) {
    int s1 = b0 ^ a0 ^ state;
    int a = 843035089;
    int m = Integer.reverse(s1) ^ 0x323fb1d1;
    int lead = s1 ^ Integer.rotateRight(843035089, 17);
    int mid;
    if ((Integer.lowestOneBit(lead) ^ m) >= lead) {
      mid = lead - (lead << 17);
      a = 843035089 + (mid - state - (state + mid));
    } else {
      mid = lead ^ 843035089 * a0;
    }
    int tail = mid ^ (a >> (a & 0x1f)) - (a >>> (mid & 0x1f));
    int fold = tail + ((a0 + m) * 811 ^ (tail ^ tail));
    return Integer.rotateLeft(a, 8) - m ^ fold;
  }

  public double[] mixDoublesPivot(double[] values) {
    int s1 = this.state;
    int a = 843035407;
    int m = Integer.bitCount(s1) ^ 0x323fb30f;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[L];
    for (int i = 0; i < L; i++) {
      int x = (int) Double.doubleToLongBits(values[i]);
      m -= (m + s1) * 913;
      int masked = ((s1 ^ (a * s1 ^ s1 * m)) + state) * 581 - (Integer.highestOneBit(state) ^ a);
      if ((Integer.lowestOneBit(state) ^ masked) <= a) {
        a ^= (Integer.highestOneBit(x) ^ a) - (m + a);
        masked ^= m >> (x & 0x1f) ^ masked << (state & 0x1f);
      } else {
        m ^= masked - masked ^ masked + a;
      }
      s1 = masked - ((m | a) ^ m & 0x306);
      for (int r = 2; r-- > 0; ) {
        // r takes 1, then 0; reverse(1) is Integer.MIN_VALUE and reverse(0) is 0.
        if ((Integer.reverse(r) ^ s1) >= r) {
          s1 += (a + s1) * 331;
        } else {
          m += (s1 << (r & 0x1f)) + ((s1 | s1) ^ s1 & 0x17d);
        }
      }
      double fac = ((Integer.rotateLeft(a, 6) + m ^ s1) & 0x7f) + 1.0;
      out[i] = values[i] * fac / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * k1 also supplies the final rotation (its low five bits) and lowestOneBit(k1), so the arguments
   * are not interchangeable.
   */
  public int combineTwoHashes(int k1, int k2) {
    int s1 = k2 ^ k1 ^ state;
    int m = 0x323fb26e ^ Integer.bitCount(s1);
    int base = m - (m >> 14);
    int low = Integer.lowestOneBit(k1) ^ base;
    int mix = base ^ (low << (low & 0x1f)) + (state + s1);
    int rot = low ^ ((low | mix) ^ low & 0x373) + Integer.rotateLeft(mix, s1 & 0x1f);
    int shift = k1 & 0x1f;
    for (int r = 0; r < 2; r++) {
      s1 += mix * s1;
    }
    // Parsed as rotateLeft(rot, shift) ^ (mix - s1) ^ s1 ^ (rotateLeft(rot, 5) + mix).
    return Integer.rotateLeft(rot, shift) ^ mix - s1 ^ s1 ^ Integer.rotateLeft(rot, 5) + mix;
  }

  /**
   * Seeds s1 with mask ^ state. Bytes are signed, so an input byte of -1 enters the arithmetic as
   * int -1.
   */
  public byte[] mixBytes(byte[] values, int mask) {
    int s1 = mask ^ state;
    int a = 843035072;
    int m = Integer.reverseBytes(s1) ^ 0x323fb1c0;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[L];
    for (int i = 0; i < L; i++) {
      byte v = values[i];
      m += (s1 + v) * 259;
      int w = s1 + (s1 + m);
      a -= a + v;
      for (int r = 0; r < 2; r++) {
        a += Integer.reverse(w) ^ a ^ (Integer.lowestOneBit(w) ^ a);
        w -= m ^ r;
      }
      Integer.highestOneBit(v);
      // bitCount of the sign-extended byte: -1 gives 32, 1 gives 1.
      s1 = Integer.bitCount(v) ^ m;
      // The narrowing cast keeps only the low 8 bits of the 32-bit mix.
      out[i] = (byte) (Integer.rotateLeft(a, 28) + m ^ s1);
    }
    return out;
  }

  public int[] mixIntsChain(int[] values) {
    int s1 = this.state;
    int a = 843035708;
    int m = Integer.reverseBytes(s1) ^ 0x323fb43c;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      // highestOneBit(v) is Integer.MIN_VALUE for negative v and 0 for v = 0.
      m ^= Integer.highestOneBit(v) ^ a;
      int base = s1 - (s1 - s1);
      s1 = base + ((m | a) ^ m & 0xd1 ^ base >> (base & 0x1f));
      int pick = Integer.rotateRight(s1, state & 0x1f) & 3;
      if (pick == 0) {
        int shift = s1 & 0x1f;
        m -= Integer.rotateRight(m, shift) - Integer.rotateLeft(m, shift);
      } else if (pick == 1) {
        m += (a + v) * 785 + (s1 >>> (a & 0x1f));
      } else if (pick == 2) {
        a += s1 * m;
      } else if (pick == 3) {
        s1 += (Integer.lowestOneBit(state) ^ m) - (s1 + v);
      } else {
        m ^= m - m;
      }
      // (a | a) ^ (a & 0x26d) is a with those mask bits cleared, so this is true exactly when a
      // has at least one bit of 0x26d set.
      if (((a | a) ^ a & 0x26d) != a) {
        m ^= Integer.rotateLeft(m, m & 0x1f);
        s1 += v * m - (m >> (state & 0x1f));
      } else {
        a += state * s1;
      }
      a ^= a - state;
      out[i] = Integer.rotateLeft(a, 13) + m ^ s1;
    }
    return out;
  }

  public int[] mixIntsPair(int[] values) {
    int s1 = this.state;
    int a = 843035221;
    int m = Integer.bitCount(s1) ^ 0x323fb255;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = values[i];
      int rot = Integer.rotateLeft(m, m & 0x1f);
      int lead = s1 - (rot ^ (s1 ^ state));
      int mid = lead + (m * a ^ Integer.rotateRight(lead, state & 0x1f));
      m = ((state | mid) ^ mid & 0x32c) + (v ^ mid);
      a -= (m ^ mid) + (Integer.lowestOneBit(mid) ^ a);
      s1 = mid + (m + mid + (mid - mid));
      for (int r = 0; r < 2; r++) {
        int d = s1 ^ (m ^ state);
        s1 = d + ((state + a) * 215 - ((d | d) ^ d & 0x388));
      }
      // Four rotation counts, of which only the low five bits of each are used.
      int[] rots = new int[4];
      rots[0] = (s1 | state) ^ s1 & 0xdf;
      rots[1] = state ^ s1;
      rots[2] = (s1 | m) ^ s1 & 0x3bf;
      rots[3] = a + s1;
      for (int r = 0; r < 4; r++) {
        m -= ((s1 | m) ^ s1 & 0x34) + Integer.rotateLeft(m, rots[r] & 0x1f);
      }
      out[i] = Integer.rotateLeft(a, 8) ^ s1 ^ m;
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long, skipping null rows. The low 32 bits come
   * from the constant alone, so only the upper word varies with input and state.
   */
  public long hashMatrix(int[][] rows) {
    int s1 = this.state;
    int m = Integer.reverse(s1) ^ 0x323fb4d5;
    int R = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < R; i++) {
      int[] r = rows[i];
      if (r == null) continue;
      int C = Math.min(r.length, 16);
      for (int j = 0; j < C; j++) {
        // Reads each row from its last kept column back to column 0.
        int v = rows[i][C - 1 - j];
        for (int k = 3; k-- > 0; ) {
          if (s1 * s1 < s1) {
            m = (m << 21) + (843035861 + m);
          } else {
            s1 = Integer.bitCount(state) ^ m;
          }
        }
        // Parsed as s1 + ((843035861 - v) ^ ((s1 | v) ^ (s1 & 0x316))).
        int t = s1 + (843035861 - v ^ ((s1 | v) ^ s1 & 0x316));
        s1 = t + (state * t ^ 0xb4923939);
        m += (s1 | s1) ^ s1 & 0x1e0;
      }
    }
    return (long) (Integer.rotateLeft(843035861, 28) ^ s1 ^ m) << 32 ^ 843035861 & 0xffffffffL;
  }

  /**
   * Five-bucket count that walks the text from last to first; each char adds 1..4, so the buckets
   * sum to between L and 4L.
   */
  public int[] countBucketsWide(String text) {
    int s1 = this.state;
    int a = 843035787;
    int m = Integer.bitCount(s1) ^ 0x323fb48b;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    int[] b = new int[5];
    for (int i = 0; i < L; i++) {
      int[] scratch = new int[4];
      char c = t.charAt(L - 1 - i);
      scratch[0] = Integer.rotateRight(m, a & 0x1f);
      scratch[1] = (m | c) ^ m & 0x84;
      scratch[2] = a ^ s1;
      scratch[3] = s1 ^ s1;
      for (int j = 0; j < 4; j++) { s1 ^= s1 * m + (scratch[j] ^ s1); }
      s1 += a - c;
      for (int r = 4; r-- > 0; ) {
        int sum = s1 + a;
        // sum equals s1 only when a is zero.
        if (sum == s1) s1 ^= sum * 901; else s1 -= (state + a) * 421;
      }
      m = (s1 | c) ^ s1 & 0xdf;
      a = (m | s1) ^ m & 0x18d;
      int h = Integer.rotateLeft(a, 26) ^ s1 ^ m;
      // Clearing the sign bit keeps the index in 0..4.
      int idx = (h & 0x7fffffff) % 5;
      b[idx] += (m & 3) + 1;
    }
    return b;
  }

  /**
   * back counts down from L - 1, so the first element uses shift (L - 1) & 31, and len also seeds
   * s1.
   */
  public java.util.List<Long> buildSeededLongs(int len) {
    int s1 = state ^ len;
    int a = 843035379;
    int m = Integer.reverse(s1) ^ 0x323fb2f3;
    java.util.List<Long> list = new ArrayList<>();
    int L = Math.min(64, Math.max(0, len));
    for (int i = 0; i < L; i++) {
      int[] deltas = new int[2];
      int back = L - 1 - i;
      int shift = back & 0x1f;
      deltas[0] = Integer.rotateRight(m, shift);
      deltas[1] = m - back;
      for (int j = 0; j < 2; j++) { s1 += Integer.reverse(deltas[j]) ^ a; }
      int prod = state * s1;
      a = Integer.rotateLeft(a, a & 0x1f) ^ prod;
      for (int r = 4; r-- > 0; ) {
        if ((Integer.reverse(r) ^ s1) < a) {
          m = m - a + (a >>> shift);
        } else {
          s1 = ((a | a) ^ a & 0x39f) - (s1 + m);
        }
      }
      s1 += Integer.bitCount(m) ^ s1;
      m += Integer.rotateLeft(a, state & 0x1f) ^ s1 >> (state & 0x1f);
      long cell = (long) (Integer.rotateLeft(a, 10) + m ^ s1) << 32 ^ a & 0xffffffffL;
      list.add(cell);
    }
    return list;
  }

  public int[] histogramHash(String text) {
    int s1 = this.state;
    int a = 843035675;
    int m = Integer.reverse(s1) ^ 0x323fb41b;
    String t = text == null ? "" : text;
    int L = Math.min(t.length(), 64);
    int[] b = new int[14];
    for (int i = 0; i < L; i++) {
      char c = t.charAt(i);
      int lead;
      // Wrapping comparison: usually true for negative s1, and also true when a positive s1 pushes
      // a + s1 past Integer.MAX_VALUE.
      if (a + s1 < a) {
        lead = a + (Integer.lowestOneBit(c) ^ a);
        m = (m ^ Integer.lowestOneBit(lead)) - (s1 + c);
      } else {
        lead = a + (m ^ a);
      }
      int next = m + (lead + lead - (m + s1) * 557);
      a = lead - (next - lead ^ lead * c);
      m = next - ((next + a) * 297 + (state + next) * 831);
      s1 ^= (Integer.bitCount(s1) ^ m) + m * s1;
      int sw = (c ^ a) & 3;
      if (sw == 0) {
        s1 += Integer.rotateRight(s1, m & 0x1f);
      } else if (sw == 1) {
        m = Integer.reverse(state) ^ s1;
      } else if (sw == 2) {
        m -= s1 * s1 + Integer.rotateRight(a, a & 0x1f);
      } else {
        s1 += a >>> (state & 0x1f);
      }
      int h = Integer.rotateLeft(a, 28) - m ^ s1;
      // The hash is masked non-negative, then reduced to a bucket in 0..13.
      int idx = (h & 0x7fffffff) % 14;
      b[idx] += (m & 3) + 1;
    }
    return b;
  }

  public long gcdMix(int anchor, int salt) {
    int s1 = anchor ^ salt ^ state;
    int bits = Integer.bitCount(s1);
    int a = 843035542;
    int m = bits ^ 0x323fb396;
    // Parsed as (843035542 + state) & 3, so the branch depends only on state; with 218189 the sum
    // is 843253731, giving sel 3, which makes s1 equal to anchor.
    int sel = 843035542 + state & 3;
    if (sel == 0) {
      a = 0x323fb396 ^ state;
    } else if (sel == 1) {
      s1 ^= (s1 ^ state) - (s1 + 843035542) * 787;
    } else if (sel == 2) {
      m -= s1 + state - bits;
    } else {
      s1 ^= s1 ^ anchor;
    }
    int spread = s1 ^ (m ^ state);
    int drift = a - Integer.rotateLeft(spread, state & 0x1f);
    int mask = (m | drift) ^ m & 0x3b1 ^ m;
    for (int r = 0; r < 2; r++) {
      int d = spread - (spread ^ drift);
      spread = d - ((Integer.reverseBytes(mask) ^ d) - ((state | d) ^ d & 0x3cc));
    }
    int total = mask + spread;
    int tail = drift - (Integer.rotateLeft(drift, spread & 0x1f) ^ (drift + anchor) * 585);
    // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648, and both operands are
    // at least 1, so Euclid starts with b2 > 0.
    long a2 = Math.abs((long) anchor) + (spread & 0xff) + 1L;
    long b2 = Math.abs((long) salt) + (tail & 0xff) + 1L;
    // Euclid's algorithm.
    while (true) {
      if (b2 == 0) {
        break;
      }
      // Trace: a2 = 12, b2 = 18 steps through (18, 12), (12, 6), (6, 0), leaving the gcd 6 in a2.
      long r = a2 % b2;
      a2 = b2;
      b2 = r;
    }
    // The int on the right is sign-extended when xored with the long, so a negative value flips
    // all of a2's upper 32 bits.
    return a2 ^ (spread ^ Integer.rotateLeft(tail, 12) + total);
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long.
   */
  public long foldLongs(long[] values) {
    int s1 = this.state;
    int a = 843035551;
    int m = Integer.reverse(s1) ^ 0x323fb39f;
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < L; i++) {
      long v = values[L - 1 - i];
      // Xors the high word into the low word: v = 0x0000000100000001L gives 1 ^ 1 = 0.
      int bits = (int) (v ^ v >>> 32);
      int t;
      // m >> 1 >= 1 holds exactly when m >= 2.
      if (m >> 1 >= 1) {
        t = a + m + ((s1 | m) ^ m & 0x251);
      } else {
        t = (s1 * a ^ (m + a) * 419) + s1;
      }
      int u = state ^ a ^ Integer.rotateLeft(t, bits & 0x1f) ^ t;
      s1 = a - u ^ (state ^ u);
      a ^= s1;
      for (int r = 0; r < 2; r++) {
        m += m ^ m;
      }
    }
    return (long) (Integer.rotateLeft(a, 5) - m ^ s1) << 32 ^ a & 0xffffffffL;
  }
}
