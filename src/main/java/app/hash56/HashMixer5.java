/*
 * Deterministic scrambling functions over ints, strings, bytes, long arrays and string maps. Each
 * method seeds a few local int registers from the field state, often XORed with a seed, key or
 * count. It then walks a bounded prefix of its input, folding each element in through rotations,
 * multiplications and register-dependent branches, and turns the final registers into an int,
 * long, array, list, string or map. No method assigns state or any other field, so a result
 * depends only on the arguments and on state at call time, and calls may run in any order.
 */
package app.hash56;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, bytes and maps, all driven by {@link #state}.
 * Array and string inputs are capped (32 elements, 64 characters, 16x16 for nested arrays).
 */
public final class HashMixer5 {
  public final long mask = 411713463L;
  /**
   * Seed read by every method, both to initialise its registers and inside its loops. Because no
   * method assigns it, reassigning it from outside is the only way to get different outputs for
   * the same arguments.
   */
  public int state = 388916;

  /**
   * Returns one long per element of the first 32 values; null gives an empty array. Each entry is
   * a running sum of per-element words, so out[i] depends on elements 0 through i, and the
   * additions wrap silently on overflow.
   */
  public long[] foldToLongs(int[] values) {
    int a0 = state;
    int a1 = Integer.reverseBytes(a0) ^ 0x188A4226;
    int a2 = 411714086;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int t0 = values[i];
      // & binds tighter than ^, so this is (a1 & 0xa9) ^ (t0 | a1) ^ rotation ^ a2. The rotation
      // distance is the element's low five bits, e.g. t0 = 37 rotates by 5.
      a2 = a1 & 0xa9 ^ (t0 | a1) ^ Integer.rotateRight(a1, t0 & 31) ^ a2;
      a1 = a0 - a0 + a2;
      for (int j = 0; j < 2; j++) {
        a2 -= (a1 >>> (state & 31)) + a2 * a0;
      }
      // Packs two ints into one long: the shift puts the mixed word in the upper 32 bits and the
      // mask keeps a2 unsigned in the lower 32. Without the mask, a2 = -1 would sign-extend to all
      // ones and invert the upper half in the XOR.
      acc += (long) (Integer.rotateLeft(a2, 15) + a1 ^ a0) << 32 ^ a2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same shape as foldToLongs, but each element's word is subtracted from the running total, so
   * out[i] carries the negated accumulation over elements 0 through i.
   */
  public long[] diffuseToLongs(int[] values) {
    int a0 = state;
    int a1 = 0x188A41A3 ^ Integer.bitCount(a0);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      // A fresh three-slot scratch array per element. Its slots are XOR-multiplied into diff one
      // after another, so later slots see diff already changed by earlier ones.
      int[] chunk = new int[3];
      int value = values[i];
      int mix = state * a1;
      int diff = a1 + (a0 - value - a1 * a0);
      chunk[0] = (mix + a0) * 797;
      chunk[1] = diff ^ diff;
      chunk[2] = diff >> (diff & 31);
      for (int c : chunk) {
        diff ^= c * diff;
      }
      a1 = diff - ((mix | diff) ^ mix & 0x233);
      // Parsed as acc -= (mix & 0xffffffffL) ^ ((long) (...) << 32): the low half is mix without
      // sign extension, and the high half is the rotated mix combined with a1 and a0.
      acc -= mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 20) + a1 ^ a0) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns an int array as long as the processed prefix of at most 32 values. The registers carry
   * over between elements, so out[i] depends on every earlier value, not only on values[i].
   */
  public int[] scrambleInts(int[] values) {
    int a0 = state;
    int a1 = Integer.reverseBytes(a0) ^ 0x188A4123;
    int a2 = 411713827;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int t0 = (a1 >> (a1 & 31)) - Integer.rotateLeft(a1, state & 31);
      for (int j = 0; j < 2; j++) {
        a0 += a2 ^ value ^ a2 - a2;
        a2 ^= (t0 >> (t0 & 31)) - (Integer.reverse(a2) ^ t0);
      }
      a1 = t0 + (t0 + a2) ^ value + a0;
      a2 -= Integer.rotateLeft(a2, a2 & 31) - (a2 >>> (a0 & 31));
      a0 ^= Integer.lowestOneBit(a2) ^ a1;
      // + binds tighter than ^, so the output is (rotateLeft(a2, 30) + a1) ^ a0; the other
      // methods' final expressions follow the same precedence.
      out[i] = Integer.rotateLeft(a2, 30) + a1 ^ a0;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 14 counters. Null text behaves as empty and yields all
   * zeros.
   */
  public int[] bucketCharCodes(String text) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x188A400C;
    int s2 = 411713548;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      for (int j = 3; j > 0; j--) {
        // The test reads only state and s1, and neither changes inside this loop, so all three
        // passes take the same branch.
        if ((state + s1) * 365 < s1) {
          s2 ^= s2 + s0;
        } else {
          s0 += Integer.rotateLeft(s2, j & 31) + (state + s1);
        }
      }
      int shift = s0 & 31;
      int s5 = s2 + (s0 + ch - (s2 >> shift));
      int s6 = s1 + ((Integer.highestOneBit(ch) ^ s5) - (Integer.lowestOneBit(s1) ^ s5));
      s1 = s6 + state;
      int s7 = s5 - (s1 - s1 + state * s1);
      if (((s0 | s7) ^ s0 & 0xbc) <= 18) {
        s2 = s7 ^ Integer.rotateLeft(s1, shift) + Integer.rotateRight(s7, shift);
        s1 ^= Integer.rotateRight(s0, state & 31) + (Integer.reverseBytes(s2) ^ s0);
      } else {
        s2 = Integer.lowestOneBit(s0) ^ s0;
      }
      // Masking with 0x7fffffff clears the sign bit, so the index is 0 to 13; e.g. a masked value
      // of 100 gives 100 % 14 = 2. Each character adds 1 to 4, so the counters sum to between n
      // and 4n.
      buckets[((Integer.rotateLeft(s2, 20) ^ s0 ^ s1) & 0x7fffffff) % 14] += (s1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Derives two positive longs from a and b plus register bytes, takes their greatest common
   * divisor, and XORs it with leftover registers.
   */
  public long pairGcd(int a, int b) {
    int x = a ^ b ^ state;
    int g0 = Integer.bitCount(x) ^ 0x188A4056;
    int pick = (Integer.lowestOneBit(state) ^ g0) & 3;
    // pick is masked to 0..3. Cases 0 and 1 keep x and g0 as computed; only cases 2 and 3 alter
    // one of them.
    switch (pick) {
      case 0:
      case 1:
        break;
      case 2:
        x ^= (411713622 + state) * 281;
        break;
      case 3:
        g0 = g0 >> (x & 31) ^ Integer.rotateRight(411713622, state & 31);
        break;
      default:
        x = g0 - a;
        break;
    }
    int g2 = g0 + (x - state);
    int g3 = g2 - (x + g2) * 251;
    int g4 = g3 - a - (x - g3);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // register byte plus 1 makes p and q at least 1 and at most 2147483904, so the division loop
    // always ends.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (g4 & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (q != 0L) {
      // Trace for p = 12, q = 18: r = 12 swaps them to (18, 12), then (12, 6), then (6, 0),
      // leaving p = 6.
      long r = p % q;
      p = q;
      q = r;
    }
    // The int operand is sign-extended to long before the XOR, so a negative mix sets all upper 32
    // bits of the result.
    return p ^ (x ^ Integer.rotateLeft(g4, 5) ^ g3);
  }

  /**
   * Counts the first 32 strings under derived keys. Each key is the trimmed string (empty for
   * null) followed by a hex number from 0 to 1f. The registers carry over, so equal strings at
   * different positions can land under different keys. The map keeps first-seen order.
   */
  public Map<String, Integer> countHashedStrings(String[] inputs) {
    int m0 = state;
    int m1 = Integer.reverseBytes(m0) ^ 0x188A3FC3;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      // Null elements hash as 0 but still advance the registers, so they change the suffixes of
      // later elements.
      int h = s == null ? 0 : s.hashCode();
      int m2 = m1 - (411713475 - m0 - (m0 + h));
      m0 += (m2 + m2) * 29 ^ (state ^ 0x188A3FC3);
      for (int j = 4; j > 0; j--) {
        m0 -= (m2 ^ h) + ((m0 | 0x188A3FC3) ^ m0 & 0x205);
        m2 -= state * m2 - Integer.rotateLeft(411713475, m2 & 31);
      }
      m1 = m2 + (411713475 - h);
      String key0 = s == null ? "" : s.trim();
      // Masking with 31 limits the suffix to one or two hex digits; e.g. " a " with value 26
      // becomes the key "a1a".
      String key1 = key0 + Integer.toHexString((Integer.rotateLeft(411713475, 27) ^ m0 ^ m1) & 31);
      Integer cnt = counts.get(key1);
      // get returns null on a key's first occurrence, which starts its count at 1.
      int next = 1 + (cnt == null ? 0 : cnt);
      counts.put(key1, next);
    }
    return counts;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long. A null outer array or a null row
   * contributes nothing.
   */
  public long hashNestedInts(int[][] nested) {
    int h0 = state;
    int h1 = Integer.bitCount(h0) ^ 0x188A4212;
    int h2 = 411714066;
    int outer = nested == null ? 0 : Math.min(nested.length, 16);
    for (int i = 0; i < outer; i++) {
      int[] row = nested[i];
      // A skipped row leaves every register untouched, so null rows do not affect the result.
      if (row == null) continue;
      int inner = Math.min(row.length, 16);
      for (int j = 0; j < inner; j++) {
        // Reads each row backwards within its capped prefix: a 20-element row has inner = 16, so
        // indices 15 down to 0 are visited and 16 to 19 are ignored.
        int v = nested[i][inner - 1 - j];
        int m = h1 * v ^ h0 - h0;
        h1 ^= h0 ^ m;
        int m2 = m * h0 + (h1 ^ v);
        if (((h0 | h0) ^ h0 & 0x16e) <= 11) {
          int m3 = m2 ^ h1 + h0;
          m2 = m3 + ((v | m3) ^ m3 & 0x103 ^ (h0 + m3) * 287);
        } else {
          h1 ^= Integer.highestOneBit(v) ^ h1 ^ h0 * m2;
        }
        h2 = m2 - (h1 ^ h1);
      }
    }
    // Upper 32 bits are the mixed word and lower 32 bits are h2 unsigned, as in foldToLongs.
    return (long) (Integer.rotateLeft(h2, 23) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * a and b enter only through a ^ b ^ state, so swapping them gives the same result. So does any
   * pair with the same XOR: (5, 3) and (6, 0) both give 6 and mix identically.
   */
  public int mixPair(int a, int b) {
    int k0 = a ^ b ^ state;
    int k1 = Integer.reverse(k0) ^ 0x188A41DD;
    int k2 = k0 + ((Integer.highestOneBit(k0) ^ k0) + (411714013 + k1) * 489);
    int k3 = 411714013 + (Integer.lowestOneBit(state) ^ k1);
    int k4 = k3 - (k1 ^ k2 ^ k3 * k2);
    Integer.rotateRight(k4, k4 & 31);
    for (int j = 0; j < 3; j++) {
      // Parsed as (k1 - k4) ^ (k1 >>> (state & 31)); the unsigned shift fills with zeros
      // regardless of k1's sign.
      k4 = k1 - k4 ^ k1 >>> (state & 31);
    }
    int z1 = Integer.reverseBytes(k1) ^ k2;
    return k2 ^ Integer.rotateLeft(k4 - (Integer.rotateRight(k4, state & 31) + Integer.rotateRight(z1, k2 & 31)), 30) - z1;
  }

  /**
   * Also starts from b ^ a ^ state, but a is used again as a shift and rotation distance, so
   * unlike mixPair the two arguments are not interchangeable.
   */
  public int combinePair(int a, int b) {
    int u = b ^ a ^ state;
    int w = 411714138;
    int v = Integer.bitCount(u) ^ 0x188A425A;
    for (int k = 2; k >= 0; k--) {
      u += Integer.reverse(u) ^ v;
      w ^= v + k - (v >> (v & 31));
    }
    int z = Integer.rotateRight(v + (u + v) * 747, u & 31) + state * w;
    int[] parts = new int[2];
    parts[0] = w + u;
    // Only a's low five bits choose the distance; e.g. a = 37 shifts and rotates by 5.
    int shift = a & 31;
    parts[1] = w << shift;
    for (int j = 0; j < 2; j++) {
      z ^= u - parts[j];
    }
    int r = Integer.rotateRight(u, shift);
    int d = z - (Integer.rotateLeft(z, shift) ^ r);
    // Evaluates as ((d + d) * 817) ^ u ^ (rotateLeft(w, 13) + d), with all arithmetic wrapping in
    // 32 bits.
    return (d + d) * 817 ^ u ^ Integer.rotateLeft(w, 13) + d;
  }

  /**
   * Scans the first 32 elements and returns the index of the last position whose derived checksum
   * equals key. Returns -1 when nothing matches or arr is null or empty. The comparison is against
   * a value mixed from the running registers and the element, not against arr[i] itself.
   */
  public int findLastMatch(int[] arr, int key) {
    int h0 = state ^ key;
    int h1 = 411714296;
    int h2 = Integer.bitCount(h0) ^ 0x188A42F8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // The selector is masked to 0..3, so each element takes one of four register updates, with
      // default covering 3.
      switch ((Integer.bitCount(h2) ^ h1) & 3) {
        case 0:
          h1 -= (h1 + x) * 27 + Integer.rotateRight(h1, h2 & 31);
          break;
        case 1:
          h2 = h2 - state ^ ((h2 | x) ^ h2 & 0x3a6);
          break;
        case 2:
          h2 = Integer.rotateRight(h1, x & 31);
          break;
        default:
          h2 = h2 - h1 + (h2 + h0);
          break;
      }
      int t0 = h2 + x;
      int t1 = h1 + (h1 * h0 ^ t0 * 827);
      h0 += t1 * t1 ^ t1 + x;
      int t2 = h2 ^ ((h0 | x) ^ h0 & 0xff) + t0 * 397;
      h1 = Integer.bitCount(x) ^ h0;
      h2 = t2 - (h1 << (x & 31));
      Integer.bitCount(x);
      for (int k = 0; k < 2; k++) {
        h0 ^= (h2 | h2) ^ h2 & 0xea;
      }
      // Later matches overwrite best: with matches at indices 2 and 7 the result is 7.
      if ((Integer.rotateLeft(h1, 12) + h2 ^ h0) == key) best = i;
    }
    return best;
  }

  /**
   * Hashes at most the first 64 characters, visiting them from index n-1 down to 0. A null string
   * is treated as empty, which returns a value from seed and state alone.
   */
  public int hashStringSeeded(String s, int seed) {
    int m0 = seed ^ state;
    int m1 = 411713606;
    int m2 = Integer.bitCount(m0) ^ 0x188A4046;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // For a 100-character string n is 64, so characters 63 down to 0 are read and 64 to 99 never
      // affect the hash.
      char ch = str.charAt(n - 1 - i);
      int t0;
      if (((m1 | m0) ^ m1 & 0xde) < m0) {
        m0 ^= ((m2 | m1) ^ m2 & 0x60) + (Integer.bitCount(m2) ^ m0);
        t0 = m1 - (m2 * m2 ^ m0 * m2);
      } else {
        t0 = m1 ^ (Integer.lowestOneBit(m2) ^ m1 ^ (state ^ m1));
      }
      m2 = m2 ^ Integer.reverse(t0) ^ (Integer.highestOneBit(ch) ^ m0);
      int t1 = m0 ^ (Integer.rotateLeft(t0, ch & 31) ^ ((m2 | m2) ^ m2 & 0x18a));
      int j = 2;
      // Starting with j = 2, the body runs twice: the pre-decrement tests 1 > 0, then 0 > 0.
      do {
        t1 = t1 ^ (t1 + t1) * 633 - (t0 ^ m2) ^ t0;
      } while (--j > 0);
      int t2 = t0 + m2 ^ m2 - t1 ^ t0;
      m1 = t2 - t1 * t2;
      m0 = Integer.rotateRight(m1, m1 & 31) + state * m1;
    }
    return Integer.rotateLeft(m1, 15) - m2 ^ m0;
  }

  /**
   * Same contract as findLastMatch with different mixing. best is overwritten on every match, so
   * it returns the last matching index among the first 32 elements, or -1.
   */
  public int indexOfMatch(int[] arr, int key) {
    int h0 = state ^ key;
    int h1 = 411713898;
    int h2 = Integer.reverseBytes(h0) ^ 0x188A416A;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int x = arr[i];
      // & binds before ^ and +, so the masked term is (h0 | x) ^ (h0 & 0x3c8); x enters the
      // registers here and again in the branch below.
      int t0 = h2 - ((Integer.highestOneBit(h2) ^ h1) + ((h0 | x) ^ h0 & 0x3c8));
      parts[0] = Integer.bitCount(state) ^ t0;
      parts[1] = (t0 | h1) ^ t0 & 0x97;
      int t1 = t0 + t0;
      parts[2] = t1 * 599;
      for (int j = 0; j < 3; j++) {
        h1 -= parts[j] * t0 ^ t1;
      }
      h0 += Integer.rotateLeft(t0, h1 & 31) ^ (h1 + h0) * 523;
      // The test is ((h0 | t0) ^ (h0 & 0x248)) < 31, which also holds for every negative value.
      if (((h0 | t0) ^ h0 & 0x248) < 31) {
        int t2 = h0 ^ (Integer.reverse(h0) ^ h1) - x * h0;
        h0 = t2 ^ t2 * t2;
      } else {
        t0 ^= h1 * h1 ^ (Integer.lowestOneBit(h0) ^ h0);
      }
      h1 = (h1 ^ ((state | h1) ^ h1 & 0x34a)) - h0;
      h2 = t0 + ((t0 ^ h1) - ((h0 | h0) ^ h0 & 0x2eb));
      int chk = Integer.rotateLeft(h1, 3) ^ h0 ^ h2;
      if (chk == key) best = i;
    }
    return best;
  }

  /**
   * Maps each of the first 32 ints to an output int. m1 carries across elements, so out[i] depends
   * on arr[0] through arr[i].
   */
  public int[] transformInts(int[] arr) {
    int m0 = state;
    int m1 = 0x188A4185 ^ Integer.reverse(m0);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 2; j++) {
        int r0 = m0 & 31;
        Integer.rotateRight(m0, r0);
        Integer.reverse(state);
        // m0 is never reassigned after it is set from state, so every pass subtracts the same
        // rotation of state, twice per element.
        m1 -= Integer.rotateLeft(m0, r0);
      }
      int m2 = m0 * m1;
      m1 = m1 + (m1 - m2 ^ (m2 ^ m1)) - (Integer.reverse(v) ^ m2);
      out[i] = Integer.rotateLeft(m2, 2) + m1 ^ m0;
    }
    return out;
  }

  /**
   * Turns the first 32 bytes into as many output bytes. Seed and state start the registers, and
   * each byte steers rotation distances through its low five bits.
   */
  public byte[] scrambleBytes(byte[] bytes, int seed) {
    int h0 = seed ^ state;
    int h1 = 411713480;
    int h2 = Integer.reverseBytes(h0) ^ 0x188A3FC8;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      // b is a signed byte (-128..127), but & 31 keeps the result in 0..31; e.g. b = -1 gives tmp
      // = 31.
      int tmp = b & 31;
      int t0 = Integer.rotateRight(h0, tmp) + Integer.rotateLeft(h0, state & 31);
      int t1 = ((h1 | h2) ^ h1 & 0x3b6) - (h2 - state) ^ t0;
      // Only cases 0 and 1 change a register; selector values 2 and 3 fall to default and leave h1
      // and t1 as they are.
      switch ((Integer.reverse(h2) ^ h2) & 3) {
        case 0:
          h1 -= h2 ^ h1;
          break;
        case 1:
          t1 -= (state + t1) * 177 - (Integer.lowestOneBit(b) ^ h1);
          break;
        default:
          break;
      }
      h2 = t1 * t1;
      h0 = t1 + (Integer.rotateLeft(t1, h1 & 31) ^ (state ^ h2));
      h1 ^= Integer.rotateRight(h1, tmp) ^ (state + h1) * 949;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h1, 14) + h2 ^ h0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, like hashStringSeeded, and returns one int;
   * null is treated as empty.
   */
  public int hashStringReverse(String s, int seed) {
    int h0 = seed ^ state;
    int h1 = Integer.reverse(h0) ^ 0x188A41B0;
    int h2 = 411713968;
    String str = s == null ? "" : s;
    int n = str.length();
    int lim = Math.min(n, 64);
    for (int i = 0; i < lim; i++) {
      char ch = str.charAt(lim - 1 - i);
      h1 -= Integer.rotateRight(h0, h2 & 31);
      h2 = h2 - (h1 + h0) - (h0 * h0 ^ (Integer.highestOneBit(ch) ^ h0));
      for (int j = 2; j > 0; j--) {
        if (h1 - h1 >= j) {
          h2 ^= (h0 + h0) * 923;
        } else {
          h0 += Integer.bitCount(j) ^ h0;
        }
      }
    }
    return Integer.rotateLeft(h2, 7) - h1 ^ h0;
  }

  /**
   * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
   * prefix + key + a hex suffix from the registers. A null map yields an empty map and a null
   * prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String keyPrefix) {
    int x0 = state;
    int x1 = Integer.bitCount(x0) ^ 0x188A4272;
    int x2 = 411714162;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so the output never holds
      // null keys or values.
      String key = String.valueOf(entry.getKey());
      // The key's hash is used only as a shift distance below; it never feeds t, x0 or x1.
      int h = key.hashCode();
      int t = (x2 + x1) * 911 ^ x2 - x1;
      x1 ^= t ^ x1;
      x0 = Integer.rotateLeft(x0, state & 31) ^ t >>> (state & 31);
      for (int k = 0; k < 2; k++) {
        if (x0 * k >= 30) {
          t += (x1 ^ x0) + Integer.rotateLeft(x1, x1 & 31);
        } else {
          int ax = t + x0;
          x1 ^= ax + ax * 765;
        }
      }
      for (int k = 0; k < 3; k++) {
        if ((t + state) * 539 != 26) {
          x0 += t << (x0 & 31);
        } else {
          t += (state | x1) ^ x1 & 0x12e ^ x1 - x0;
        }
      }
      int m = t ^ (Integer.highestOneBit(t) ^ x1);
      x2 = m + (m >> (h & 31));
      String keyOut0 = prefix + key;
      // toHexString prints the int unsigned, so a negative value gives eight hex digits. If two
      // entries produce the same output key, put keeps the later value.
      String keyOut1 = keyOut0 + Integer.toHexString(Integer.rotateLeft(x2, 10) ^ x0 ^ x1);
      out.put(keyOut1, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Running-sum long array over the first 32 values, as in foldToLongs, with a different
   * per-element mix.
   */
  public long[] accumulateLongs(int[] values) {
    int a0 = state;
    int a1 = Integer.reverse(a0) ^ 0x188A42CC;
    int a2 = 411714252;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t0 = a1 ^ a1 + v;
      a0 += t0 ^ v;
      int t1 = a2 - (a2 * a0 + (state + t0) * 507);
      for (int k = 1; k >= 0; k--) {
        if ((t1 + a0) * 25 == a0) {
          t1 += Integer.rotateRight(t1, v & 31);
        } else {
          t1 -= a0 - k;
        }
      }
      if (((state | t1) ^ t1 & 0x372) > a0) {
        int t2 = a0 - (a0 ^ a0 ^ a0 << (t0 & 31));
        a0 = t2 - (Integer.bitCount(v) ^ t2 ^ t0 >> (t2 & 31));
      } else {
        t1 = (a0 ^ a0) - a0 * t0;
      }
      int t3 = t1 << (v & 31);
      a1 = Integer.reverse(t0) ^ t1 ^ t3;
      a2 = t1 + Integer.rotateLeft(a0, a1 & 31);
      // The sum wraps on overflow; each entry is the total of all words so far, not the word for
      // element i alone.
      acc += (long) (Integer.rotateLeft(a2, 30) - a1 ^ a0) << 32 ^ a2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes, carrying three registers between bytes.
   */
  public byte[] mixBytesLinear(byte[] bytes, int seed) {
    int s1 = seed ^ state;
    int s0 = 411713704;
    int s2 = Integer.bitCount(s1) ^ 0x188A40A8;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      s2 = s2 - ((Integer.reverseBytes(s2) ^ s2) - state * s2) - (b + s0);
      int acc = s1 - (s0 + s1 - ((s2 | s2) ^ s2 & 0x35b));
      int k = 3;
      // The loop assigns s0 for k = 3, 2 and 1; only the last assignment survives, leaving s0 =
      // acc - 1.
      do { s0 = acc - k; } while (--k > 0);
      s1 = acc ^ (Integer.reverse(s0) ^ s2);
      out[i] = (byte) (Integer.rotateLeft(s0, 19) + s2 ^ s1);
    }
    return out;
  }

  /**
   * Counts strings under keys made of the trimmed string plus a 0-to-1f hex suffix, like
   * countHashedStrings, but with a different register update.
   */
  public Map<String, Integer> countHexKeys(String[] inputs) {
    int h0 = state;
    int h1 = 411713535;
    int h2 = Integer.reverseBytes(h0) ^ 0x188A3FFF;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      int h = s == null ? 0 : s.hashCode();
      int t0 = h1 + (Integer.rotateLeft(h2, h2 & 31) + (h2 >>> (h1 & 31)));
      int t1 = h0 - t0 * t0;
      int t2 = h2 + (t0 - t1);
      if (t2 - t0 < t1) {
        int t3 = t1 - (t0 * state + (Integer.lowestOneBit(state) ^ t1));
        h0 = t3 + (t2 + t3) * 219;
      } else {
        h0 = t1 + (t0 + state) * 803;
      }
      // The string's hash only picks the rotation distance here; it reaches the other registers
      // through h2 on the next element.
      h2 = Integer.rotateLeft(h0, h & 31);
      h1 = h0 - state;
      String key0 = s == null ? "" : s.trim();
      String key1 = key0 + Integer.toHexString((Integer.rotateLeft(h1, 9) + h2 ^ h0) & 31);
      Integer cnt = counts.get(key1);
      int next = 1 + (cnt == null ? 0 : cnt);
      counts.put(key1, next);
    }
    return counts;
  }

  /**
   * Greatest common divisor of two positive longs derived from a and b, XORed with leftover
   * registers.
   */
  public long euclidPairMod(int a, int b) {
    int h = a ^ b ^ state;
    int m = Integer.bitCount(h) ^ 0x188A4105;
    int dividend = h - h * h;
    int divisor = 411713797 - ((m | dividend) ^ m & 0x30a);
    int p = divisor + ((divisor + state) * 619 - (state + divisor));
    for (int k = 2; k >= 0; k--) {
      if (p + m != k) {
        p -= (m | p) ^ m & 0x39a ^ dividend - dividend;
      } else {
        dividend ^= Integer.rotateRight(p, state & 31);
      }
    }
    // Both operands are at least 1 and at most 2147483904, for the same reasons as in pairGcd, so
    // the loop terminates.
    long dividendLong = Math.abs((long) a) + (dividend & 0xff) + 1L;
    long divisorLong = Math.abs((long) b) + (p & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (divisorLong != 0) {
      // Trace for dividend 21, divisor 14: divisor becomes 7 and dividend 14, then divisor 0 and
      // dividend 7, the result.
      long temp = divisorLong;
      divisorLong = dividendLong % divisorLong;
      dividendLong = temp;
    }
    // Parsed as dividend ^ (rotateLeft(p, 18) + m), sign-extended to long before it is XORed with
    // the gcd.
    return dividendLong ^ (dividend ^ Integer.rotateLeft(p, 18) + m);
  }

  /**
   * Byte-to-byte scramble of the first 32 bytes, driven by seed and state.
   */
  public byte[] rotateBytes(byte[] bytes, int seed) {
    int a = seed ^ state;
    int c = 411713849;
    int b = Integer.reverseBytes(a) ^ 0x188A4139;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = bytes[i];
      b ^= Integer.reverse(a) ^ b;
      for (int j = 0; j < 2; j++) {
        c -= b - c ^ b * b;
      }
      a = (a + a) * 77 ^ Integer.rotateLeft(b, a & 31);
      // Parsed as (b >> s) ^ (v << 9). A negative byte is sign-extended first, so v = -1
      // contributes 0xFFFFFE00.
      c ^= b >> (state & 31) ^ v << 9;
      out[i] = (byte) (Integer.rotateLeft(c, 23) ^ a ^ b);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, taken in reverse order, into consecutive pieces; a piece ends
   * whenever bit 1 of a mixed value is zero. Joining the pieces gives the processed prefix
   * reversed, and no piece is empty. Null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int a = state;
    int t = 411714167;
    int b = Integer.reverseBytes(a) ^ 0x188A4277;
    String vstr = s == null ? "" : s;
    int n = vstr.length(), m = Math.min(n, 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char ch = vstr.charAt(m - 1 - i);
      int c = t + (a + a) * 925;
      a += ((a | a) ^ a & 0x246) - (c - b);
      // Multiplication precedes &, so the selector is the product's low two bits and lies in 0..3.
      int selector = (b + state) * 745 & 3;
      switch (selector) {
        case 0:
          b -= b + ch + (b << (state & 31));
          break;
        case 1:
          c += ch;
          break;
        case 2:
          b ^= Integer.rotateLeft(c, a & 31) ^ (b + b) * 435;
          break;
        case 3:
          b += b << (b & 31) ^ c * ch;
          break;
        default:
          a = Integer.rotateLeft(c, a & 31) ^ b - ch;
          break;
      }
      t = c ^ Integer.rotateRight(a, ch & 31) - state * c;
      // Appending before the test ensures every closed piece holds at least one character.
      sb.append(ch);
      if (((Integer.rotateLeft(t, 23) + b ^ a) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece that no test closed.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys; insertion order follows
   * first occurrence.
   */
  public Map<String, Integer> countTrimmedKeys(String[] inputs) {
    int a = state;
    int c = 411713680;
    int d = Integer.bitCount(a) ^ 0x188A4090;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = inputs[i];
      int hx = x == null ? 0 : x.hashCode();
      // Parsed as (a * hx) & 3. Cases 0 and 2 leave c unchanged; only 1 and 3 update it.
      switch (a * hx & 3) {
        case 0:
          Integer.lowestOneBit(hx);
          break;
        case 1:
          c = d >>> (hx & 31);
          break;
        case 2:
          break;
        default:
          c += d * c;
          break;
      }
      int e = d * c + (Integer.bitCount(hx) ^ c);
      d = (e | hx) ^ e & 0x317;
      c = (hx + d) * 39 - Integer.rotateLeft(d, d & 31);
      a = e ^ d;
      String k2 = x == null ? "" : x.trim();
      String k3 = k2 + Integer.toHexString((Integer.rotateLeft(c, 23) - d ^ a) & 31);
      Integer cnt = counts.get(k3);
      int next = 1 + (cnt == null ? 0 : cnt);
      counts.put(k3, next);
    }
    return counts;
  }

  /**
   * Rewrites keys as prefix + key + an unmasked hex suffix, copying values as strings; a null map
   * gives an empty map.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String keyPrefix) {
    int h0 = state;
    int h1 = Integer.bitCount(h0) ^ 0x188A426B;
    int h2 = 411714155;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // Parsed as h1 ^= reverseBytes(hk) ^ h0 ^ (state + h0), so the key's hash enters h1 here
      // before the loop mixes it further.
      h1 ^= Integer.reverseBytes(hk) ^ h0 ^ state + h0;
      for (int t = 3; t >= 0; t--) {
        if ((h2 + h0) * 961 == t) {
          h1 *= h1;
        } else {
          h1 -= (h0 + h0) * 365;
        }
      }
      if (h2 >> (h2 & 31) > 0) {
        h0 = state ^ h2;
      } else {
        h2 ^= Integer.reverseBytes(state) ^ h2;
      }
      h2 = (h2 ^ (h1 ^ h2)) - (hk + h1) * 591 + (h0 << (state & 31));
      // The full int is printed, so the suffix has one to eight hex digits.
      String outk0 = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 27) - h1 ^ h0);
      out.put(outk0, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs. count both sets the length and is XORed into m0, so
   * changing count changes the starting register as well as the length.
   */
  public List<Long> generateLongs(int count) {
    int m0 = state ^ count;
    int m1 = 411713904;
    int m2 = Integer.reverseBytes(m0) ^ 0x188A4170;
    List<Long> result = new ArrayList<>();
    // A negative count gives an empty list, and 100 is cut to 64.
    int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      int t0 = m2 + ((m0 ^ m1) + (Integer.reverseBytes(m0) ^ m0));
      int shift = m1 & 31;
      m2 = t0 + (m0 << shift ^ m1 * m0);
      if ((Integer.highestOneBit(state) ^ m1) < m2) {
        m1 += m2 - m1 + (m2 >>> shift);
        m0 -= (m2 | m0) ^ m2 & 0xcc;
      } else {
        m2 += m1 - i + m0 * m0;
      }
      int t1 = m0 ^ m0 + m2;
      for (int j = 2; j > 0; j--) {
        if ((t1 + t1) * 511 >= j) {
          t1 -= Integer.rotateLeft(m1, m2 & 31) - (m2 + m1) * 621;
        } else {
          int r = j & 31;
          t1 -= Integer.rotateLeft(m2, r) - Integer.rotateRight(t1, r);
        }
      }
      m0 = (m2 | i) ^ m2 & 0x193;
      int s = m0 & 31;
      m1 = (m1 >>> s) - (m2 >>> s);
      // Upper half is the mixed word and lower half is m1 unsigned.
      result.add(Long.valueOf((long) (Integer.rotateLeft(m1, 10) ^ m0 ^ m2) << 32 ^ m1 & 0xffffffffL));
    }
    return result;
  }

  /**
   * Generates min(64, max(0, count)) longs from registers seeded by state ^ count.
   */
  public List<Long> generateShiftedLongs(int count) {
    int u1 = state ^ count;
    int u0 = 411713611;
    int u2 = Integer.reverse(u1) ^ 0x188A404B;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < 3; k++) {
        u2 -= u1 >> (u2 & 31);
      }
      u2 ^= Integer.rotateRight(u2, u1 & 31);
      u1 -= u2 >> (u0 + (state + u1) * 403 & 31);
      // The loop index is XORed into u0, so position feeds each element alongside the carried
      // registers.
      u0 = u1 + u1 ^ (u2 ^ i);
      list.add(Long.valueOf((long) (Integer.rotateLeft(u0, 15) ^ u1 ^ u2) << 32 ^ u0 & 0xffffffffL));
    }
    return list;
  }

  /**
   * Greatest common divisor of two positive longs derived from a, b and state, XORed with leftover
   * registers.
   */
  public long euclidPair(int a, int b) {
    int x0 = a ^ b ^ state;
    int reversed = Integer.reverseBytes(x0);
    int x1 = reversed ^ 0x188A40ED;
    int x2 = x0 - ((x1 << (x1 & 31)) + 823427546) - x1 * x1;
    int x3 = reversed ^ x2 - a;
    int x4 = 411713773 - (x2 ^ x2 ^ Integer.rotateLeft(x3, a & 31));
    int x5 = x4 + (x4 - state);
    int x6;
    if (x3 - x5 > x3) {
      x2 = (x2 & 0x2a5 ^ (x2 | x5)) + (x3 + a) * 355;
      x6 = (x5 + a) * 355 ^ ((x3 | x2) ^ x3 & 0x308);
    } else {
      x6 = x5 >> (x2 & 31);
    }
    int x7 = x5 ^ x6;
    // At least 1 and at most 2147483904, as in pairGcd, so the loop below ends.
    long x = Math.abs((long) a) + (x2 & 0xff) + 1L;
    long y = Math.abs((long) b) + (x7 & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (y != 0) {
      // Trace for x = 9, y = 6: y becomes 3 and x 6, then y 0 and x 3, the gcd.
      long temp = y;
      y = x % y;
      x = temp;
    }
    // Parsed as x ^ (x2 ^ (rotateLeft(x7, 13) - x3)), with the int sign-extended to long.
    return x ^ (x2 ^ Integer.rotateLeft(x7, 13) - x3);
  }

  /**
   * Renames keys like prefixMapKeys, but the registers never read the key or value. The n-th entry
   * therefore always gets the same suffix for a given state, whatever the map holds.
   */
  public Map<String, String> hashMapEntries(Map<String, String> src, String keyPrefix) {
    int m0 = state;
    int t = Integer.bitCount(m0) ^ 0x188A40AB;
    int m1 = 411713707;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int d = m1 - m0;
      t ^= t - state;
      m1 ^= (d + t) * 519 + t * m1;
      m0 = d ^ t + t;
      Integer.lowestOneBit(m1);
      for (int k = 0; k < 3; k++) {
        t -= (m1 + t) * 905 + (state + m0);
      }
      // Output key is prefix + key + unsigned hex of the mixed registers; colliding output keys
      // keep the later value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(m1, 5) - t ^ m0);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a single int with state through a fixed sequence of register updates.
   */
  public int mixSingle(int v) {
    int x0 = v ^ state;
    int b = (Integer.reverseBytes(x0) ^ 0x188A4371) + (Integer.bitCount(411714417) ^ x0);
    int a = x0 - (x0 - x0 + (x0 - state));
    int c = b - 411714417;
    int k = 2;
    // The do-while runs twice, for k = 2 and k = 1.
    do {
      if ((Integer.reverseBytes(a) ^ c) == a) {
        b += c * a + Integer.rotateRight(a, c & 31);
      } else {
        c = b + a ^ b - state;
      }
    } while (--k > 0);
    return a ^ Integer.rotateLeft(c, 20) ^ b;
  }

  /**
   * Another 14-counter histogram of the first 64 characters, read in forward order; null counts as
   * empty.
   */
  public int[] bucketStringChars(String text) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x188A424A;
    int s2 = 411714122;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      for (int j = 0; j < 1; j++) {
        if ((s0 ^ j) == s0) {
          s1 -= s0 + s1;
        } else {
          s2 -= (s0 | s1) ^ s0 & 0x190;
        }
      }
      int s4 = Integer.bitCount(s2) ^ s2 ^ s0 - s0;
      int s5 = s0 ^ ((s2 | state) ^ s2 & 0x12c);
      s0 = s5 ^ ((s4 | s5) ^ s5 & 0x30b ^ s5 * s4);
      s1 = (s0 + s2) * 107;
      s2 ^= s2 >>> (state & 31);
      // Selector in 0..3. The character reaches the registers only on the default path, taken for
      // values 2 and 3.
      switch ((s2 ^ state) & 3) {
        case 0:
          s0 = (Integer.reverseBytes(state) ^ s1) + (s2 >>> (s0 & 31));
          break;
        case 1:
          s1 -= (s2 << (s1 & 31)) - s0 * s1;
          break;
        default:
          s1 = s2 - state ^ Integer.rotateLeft(s0, ch & 31);
          break;
      }
      // Index is the masked mix modulo 14, so 0 to 13, and each character adds 1 to 4, as in
      // bucketCharCodes.
      buckets[((Integer.rotateLeft(s2, 18) ^ s0 ^ s1) & 0x7fffffff) % 14] += (s1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one character per processed input character, in reversed order, each in the ASCII
   * range 32 to 95.
   */
  public String scrambleToPrintable(String text) {
    int u0 = state;
    int u1 = Integer.reverseBytes(u0) ^ 0x188A41CB;
    int u2 = 411713995;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      for (int s = 1; s >= 0; s--) {
        if (u2 + u2 <= s) {
          u2 = u1 * ch;
        } else {
          u0 -= u1 >>> (u0 & 31);
        }
      }
      u0 = u2 - ch + ((u2 ^ u0) - (u0 + u0));
      u1 += ch * u1 ^ u1 << (u0 & 31);
      // & 0x3f gives 0 to 63 and + 32 shifts that to 32 to 95, from space through underscore.
      sb.append((char) (((Integer.rotateLeft(u2, 21) ^ u0 ^ u1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Rewrites keys as prefix + key + hex suffix, with registers advanced by each key's hash; values
   * are copied as strings.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> src, String keyPrefix) {
    int t1 = state;
    int t2 = Integer.reverseBytes(t1) ^ 0x188A42CF;
    int t3 = 411714255;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int k = 2; k > 0; k--) {
        if (Integer.rotateLeft(t3, state & 31) == 19) {
          t3 += (t3 + t1) * 489;
        } else {
          t2 += t1 - t2 ^ Integer.rotateLeft(t2, state & 31);
        }
      }
      t2 -= (t1 + hash) * 499;
      // The key's hash chooses one rotation distance and t2's own low bits choose the other.
      int w = t1 + (Integer.rotateRight(t2, hash & 31) + Integer.rotateLeft(t2, t2 & 31));
      for (int i = 0; i < 4; i++) {
        if (t3 - t3 < i) {
          t3 = Integer.reverseBytes(state) ^ t2;
        } else {
          w -= t2 - t3;
        }
      }
      int z = w + (t3 - hash);
      t1 = z + (t2 * z ^ (Integer.bitCount(t3) ^ t3));
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t3, 18) + t2 ^ t1);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; null or empty input gives a value from state alone.
   */
  public long foldLongs(long[] inputs) {
    int w0 = state;
    int w1 = Integer.bitCount(w0) ^ 0x188A42CB;
    int w2 = 411714251;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    for (int i = 0; i < n; i++) {
      long val = inputs[i];
      // Folds both halves: 0x0000000100000002 packs to 1 ^ 2 = 3, so a value and the one with its
      // halves swapped pack equally.
      int packed = (int) (val ^ val >>> 32);
      int mix = (w1 + w0) * 335 ^ w0 >>> (w1 & 31);
      for (int s = 0; s < 3; s++) {
        if ((Integer.reverseBytes(w0) ^ w2) >= s) {
          mix += w2 ^ packed;
        } else {
          w2 += w0;
        }
      }
      int step = mix * mix & 3;
      switch (step) {
        case 0:
          w2 -= w0 << (state & 31) ^ (w2 + w2) * 143;
          break;
        case 1:
          mix += Integer.rotateRight(w2, mix & 31);
          break;
        default:
          mix = (mix + w2) * 145;
          break;
      }
      int t = w2 - ((w2 ^ w0) + Integer.rotateRight(w0, packed & 31));
      w1 = mix ^ (t - state ^ mix >>> (t & 31));
      w2 = t ^ ((packed | t) ^ t & 0x3a5);
    }
    // Upper half is the mixed word and lower half is w2 unsigned.
    return (long) (Integer.rotateLeft(w2, 7) - w1 ^ w0) << 32 ^ w2 & 0xffffffffL;
  }

  /**
   * Produces a map whose keys are prefix + key + hex suffix and whose values are the source values
   * as strings, in source order.
   */
  public Map<String, String> rehashMapValues(Map<String, String> src, String keyPrefix) {
    int t1 = state;
    int t2 = Integer.bitCount(t1) ^ 0x188A3FD5;
    int t3 = 411713493;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int rot = Integer.rotateRight(t3, t2 & 31);
      int m = t2 - (rot ^ t2 * state) + (Integer.bitCount(state) ^ t1 ^ state + t3);
      int q = t1 & 0x226 ^ (t1 | hash) ^ (m ^ m);
      // Parsed as (q >>> (m & 31)) + (q + hash) * 541, so the key's hash enters t1 both through q
      // and directly.
      t1 = (q >>> (m & 31)) + (q + hash) * 541;
      for (int c = 0; c < 2; c++) {
        if (t3 << (t1 & 31) > c) {
          t1 = m * t3;
        } else {
          t3 += Integer.lowestOneBit(m) ^ m;
        }
      }
      t2 = m - (t3 >> (state & 31));
      for (int k = 0; k < 1; k++) {
        if ((t3 ^ t2) != t2) {
          t3 += t2 * t2 - (t1 + hash) * 933;
        } else {
          t3 -= t1 * t2;
        }
      }
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t3, 21) + t2 ^ t1);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int key with state; k also picks a rotation distance through its low five bits.
   */
  public int mixInt(int k) {
    int h0 = state ^ k;
    int h2 = 411713635;
    int h1 = (Integer.bitCount(h0) ^ 0x188A4063) - ((0x188A4063 | h0) ^ 0x21);
    int h3 = h1 + h0 * h1;
    int h4 = h0 ^ 411713635 - h3;
    int h5 = Integer.rotateLeft(h4, k & 31) ^ (h3 ^ 411713635 * h3);
    for (int j = 0; j < 4; j++) {
      // Each pass recomputes h2 from h5, shifted by the previous h2's low five bits, so only the
      // last pass's value survives.
      h2 = h5 >> (h2 & 31);
    }
    return h4 ^ Integer.rotateLeft(h2, 1) - h5;
  }

  /**
   * Byte-to-byte scramble of the first 32 bytes, seeded by seed ^ state.
   */
  public byte[] mixBytesSeeded(byte[] bytes, int seed) {
    int h0 = seed ^ state;
    int h1 = 411713654;
    int h2 = Integer.reverse(h0) ^ 0x188A4076;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int base;
      int q = 3;
      // The do-while runs three times, for q = 3, 2 and 1; base ends equal to state and is reused
      // after the loop.
      do {
        int t = h1 - (h0 - b + h0 * b);
        base = state;
        h1 = t + (h0 - base + (t ^ h2));
      } while (--q > 0);
      int shifted = h0 >> (h0 & 31);
      int t2 = h1 - (b + h1) * 691 ^ shifted;
      h1 = t2 + (h0 - base - (t2 >> (h2 & 31)));
      h2 *= h0;
      if ((Integer.highestOneBit(base) ^ h2) != h1) {
        int t3 = h1 + h0;
        h0 ^= t3 - t3;
        h2 ^= (h0 + h2) * 431 + h1 * h1;
      } else {
        h1 = shifted;
      }
      // The cast keeps the low eight bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(h1, 19) - h2 ^ h0);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs from registers seeded by state ^ count, mixing the loop
   * index in through reverseBytes(i).
   */
  public List<Long> generateMixedLongs(int count) {
    int a = state ^ count;
    int b = 411714299;
    int c = Integer.reverseBytes(a) ^ 0x188A42FB;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      a ^= Integer.reverseBytes(i) ^ c ^ state * b;
      int doubled = c + c;
      // The selector is the low two bits of c + c.
      switch (doubled & 3) {
        case 0:
          c = c & 0xc7 ^ (state | c) ^ Integer.rotateLeft(a, b & 31);
          break;
        case 1:
          b -= doubled * 921;
          break;
        case 2:
          c -= (a ^ b) - (c + a) * 929;
          break;
        case 3:
          b ^= (c | i) ^ c & 0x17f;
          break;
        default:
          b -= ((b | a) ^ b & 0x14b) - (Integer.highestOneBit(c) ^ b);
          break;
      }
      c = c - (c - i) + (b + a);
      // Upper half is the mixed word and lower half is b unsigned.
      result.add(Long.valueOf((long) (Integer.rotateLeft(b, 8) + c ^ a) << 32 ^ b & 0xffffffffL));
    }
    return result;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, with null strings
   * counted under a suffix-only key.
   */
  public Map<String, Integer> countSeededKeys(String[] inputs) {
    int q0 = state;
    int q1 = Integer.bitCount(q0) ^ 0x188A420F;
    int q2 = 411714063;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      int h = s == null ? 0 : s.hashCode();
      q2 ^= q1 - q1 + (state + q0);
      for (int j = 2; j > 0; j--) {
        if (q2 * j > j) {
          q1 += q2 << (h & 31);
        } else {
          q0 = q0 & 0x368 ^ (state | q0);
        }
      }
      q1 = (q1 ^ (Integer.reverseBytes(q0) ^ q2) - (q1 >>> (state & 31)))
          - ((Integer.lowestOneBit(q2) ^ q0) - (state ^ q0));
      String key0 = s == null ? "" : s.trim();
      // Masking with 31 keeps the suffix to one or two hex digits.
      String key1 = key0 + Integer.toHexString((Integer.rotateLeft(q2, 29) + q1 ^ q0) & 31);
      Integer cnt = counts.get(key1);
      int next = 1 + (cnt == null ? 0 : cnt);
      counts.put(key1, next);
    }
    return counts;
  }

  /**
   * Rewrites keys as prefix + key + hex suffix, advancing registers with each key's hash; a null
   * map gives an empty map.
   */
  public Map<String, String> rekeyMap(Map<String, String> src, String keyPrefix) {
    int u0 = state;
    int u1 = Integer.bitCount(u0) ^ 0x188A41D7;
    int u2 = 411714007;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String prefix = keyPrefix == null ? "" : keyPrefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int j = 0; j < 2; j++) {
        if (u1 + u0 != 19) {
          u0 -= state ^ u2 ^ u0 >>> (state & 31);
        } else {
          u1 ^= (u1 | u0) ^ u1 & 0x214 ^ ((u2 | j) ^ u2 & 0x248);
        }
      }
      int u3 = u2 * hash;
      u2 = u2 + ((u1 | u3) ^ u1 & 0x208) ^ (u1 + u1) * 41 - ((u3 | u3) ^ u3 & 0x15e);
      // The selector is a self-rotation of u1 masked to 0..3; case 2 changes only u3, which feeds
      // u0 below.
      switch (Integer.rotateLeft(u1, u1 & 31) & 3) {
        case 0:
          u1 += ((state | u2) ^ u2 & 0x3e5) - (u2 ^ u1);
          break;
        case 1:
          u1 -= (Integer.bitCount(hash) ^ u1) + (state ^ u2);
          break;
        case 2:
          u3 = (u3 ^ u2) + (u2 ^ u2);
          break;
        default:
          u2 -= (u2 + u3) * 821;
          break;
      }
      u0 = u3 - (hash + u2) * 21;
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(u2, 29) - u1 ^ u0);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs; count is XORed with state to seed v1.
   */
  public List<Long> generateXorLongs(int count) {
    int v1 = state ^ count;
    int v2 = 0x188A4390 ^ Integer.bitCount(v1);
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int term = v1 + v2 ^ v1 << (v2 & 31);
      int shift = v1 & 31;
      v2 = v2 * term - (v1 << shift);
      int v3 = term - ((term | v1) ^ term & 0x254 ^ (v2 ^ term));
      for (int j = 3; j > 0; j--) {
        // The test compares v1 with its own unsigned shift by state & 31; when that shift is 0 the
        // test holds and the first branch runs.
        if (v1 >>> (state & 31) == v1) {
          v2 = Integer.rotateLeft(v1, shift) - (v2 & 0xa2 ^ (v2 | i));
        } else {
          v2 ^= (v1 + v2) * 225 + (v1 >>> (v2 & 31));
        }
      }
      v1 = v1 + (v2 ^ state ^ v3 >>> (v3 & 31)) - state - (Integer.reverseBytes(state) ^ v3);
      // Upper half is the mixed word and lower half is v3 unsigned.
      result.add(Long.valueOf((long) (Integer.rotateLeft(v3, 14) ^ v1 ^ v2) << 32 ^ v3 & 0xffffffffL));
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to an output int, carrying x0 and x2 between elements so out[i]
   * depends on all earlier values.
   */
  public int[] mixInts(int[] values) {
    int x0 = state;
    int x1 = Integer.reverse(x0) ^ 0x188A42CB;
    int x2 = 411714251;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t0 = x2 + x2 * x0;
      int t1 = t0 + (x0 + t0);
      int t2 = x0 - t1;
      x2 = t1 + (t2 + v) * 415;
      int t3 = t2 + (state + t2);
      Integer.highestOneBit(x1);
      Integer.rotateLeft(x2, v & 31);
      for (int j = 0; j < 3; j++) {
        t3 ^= x2 + t3 ^ (Integer.reverse(x1) ^ x1);
      }
      int t4 = t3 + (t3 * t3 - ((t3 | x2) ^ t3 & 0x2ff));
      x0 = t4 - (t4 + t4);
      out[i] = Integer.rotateLeft(x2, 23) - x1 ^ x0;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs from registers seeded by state ^ count.
   */
  public List<Long> generateRotatedLongs(int count) {
    int u1 = state ^ count;
    int u2 = 411713475;
    int u3 = Integer.bitCount(u1) ^ 0x188A3FC3;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = (u1 ^ u1 >> (state & 31)) + (Integer.rotateLeft(u3, u2 & 31) + (u3 << (u3 & 31)));
      u1 = t - (u2 ^ state);
      Integer.rotateRight(u1, state & 31);
      for (int j = 0; j < 4; j++) {
        u2 = state ^ u1;
      }
      u2 += state + u3 + (u3 << (u2 & 31));
      for (int j = 0; j < 2; j++) {
        int w = u3 + ((u3 | state) ^ u3 & 0x31f);
        u3 = w ^ (w << (state & 31)) - Integer.rotateLeft(w, w & 31);
      }
      // Upper half is the mixed word and lower half is u2 unsigned.
      res.add(Long.valueOf((long) (Integer.rotateLeft(u2, 1) ^ u1 ^ u3) << 32 ^ u2 & 0xffffffffL));
    }
    return res;
  }

  /**
   * Splits the first 64 characters, in forward order, into non-empty pieces, closing a piece
   * whenever the low two bits of a mixed value are zero. Joining the pieces gives the processed
   * prefix.
   */
  public List<String> splitByParity(String value) {
    int a = state;
    int c = 411714375;
    int b = Integer.reverseBytes(a) ^ 0x188A4347;
    String vstr = value == null ? "" : value;
    int n = vstr.length();
    int limit = Math.min(n, 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = vstr.charAt(i);
      int d = c + ((c + ch) * 345 ^ (Integer.bitCount(state) ^ b));
      Integer.rotateRight(d, d & 31);
      Integer.bitCount(ch);
      Integer.rotateRight(a, ch & 31);
      for (int j = 0; j < 3; j++) {
        a += (b + a) * 673;
      }
      int e;
      if (a + b <= ch) {
        b += (d + state) * 151 - (d >> (state & 31));
        e = a ^ (Integer.reverse(ch) ^ b);
      } else {
        e = a + (d << (state & 31));
      }
      int f = e ^ e * e - (d + e) * 187;
      int g = d + ((b ^ ch) - (Integer.lowestOneBit(state) ^ d));
      c = g ^ (b + g ^ b + f);
      a = f ^ b + b;
      sb.append(ch);
      // Appending before the test ensures no piece is empty; the leftover piece is flushed after
      // the loop.
      if (((Integer.rotateLeft(c, 14) - b ^ a) & 3) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Mixes one int key with state through a single branch chosen from a shifted register.
   */
  public int mixRotate(int k) {
    int x = state ^ k;
    int r = 411713770;
    int c = Integer.reverse(x) ^ 0x188A40EA;
    int d = c + (c - x);
    int f = x ^ 0x311481D4;
    int g = f ^ ((f | 0x188A40EA) ^ f & 0xc0 ^ (d ^ k));
    int u;
    if (d << 10 == 411713770) {
      u = d + (k * 411713770 ^ Integer.rotateRight(411713770, g & 31));
      r = 0x188A40EA ^ Integer.highestOneBit(g);
    } else {
      u = d + (((d | 0x188A40EA) ^ d & 0x18d) - Integer.rotateRight(g, d & 31));
    }
    return Integer.rotateLeft(r, 6) - u ^ g;
  }

  /**
   * Builds a new HashMixer6 on every call and mixes its mixInt(k) result with this object's state.
   */
  public int delegateMix(int k) {
    HashMixer6 h = new HashMixer6();
    int r = h.mixInt(k);
    int s = state ^ r;
    int m = Integer.bitCount(s) ^ 0x188A4233;
    int p = s ^ r;
    int q = m - (p - s * s) - (Integer.rotateRight(411714099, 19) + p);
    int w = s + 1725993;
    int z;
    if (w * 29 < 15) {
      z = q - (w ^ q ^ (state + q) * 749);
    } else {
      z = q ^ (Integer.lowestOneBit(w) ^ 0x188A4233);
    }
    int r2;
    if ((w + r) * 383 == r) {
      r2 = 411714099 - (state * z + (w << (w & 31)));
      w = z << (r & 31);
    } else {
      r2 = 411714099 - (w ^ w);
    }
    int out = w + ((r2 << (r & 31)) - ((w | r) ^ w & 0x344));
    return Integer.reverseBytes(r) ^ z ^ out ^ Integer.rotateLeft(r2, 30) - z;
  }

  /**
   * Splits the first 64 characters, read last to first, into non-empty pieces that close when bit
   * 2 of a mixed value is zero, and returns them as an array.
   */
  public String[] splitStringsArray(String s) {
    int m0 = state;
    int m2 = 411714451;
    int m1 = Integer.reverseBytes(m0) ^ 0x188A4393;
    String str = s == null ? "" : s;
    int n = str.length();
    int lim = Math.min(n, 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = str.charAt(lim - 1 - i);
      m2 -= m2 ^ m0;
      switch ((Integer.lowestOneBit(m1) ^ m1) & 3) {
        case 0:
          m2 ^= Integer.rotateLeft(m2, m0 & 31);
          break;
        case 1:
          m0 = Integer.lowestOneBit(m1) ^ m1;
          break;
        default:
          m2 ^= Integer.lowestOneBit(ch);
          break;
      }
      int t = m0 - (m1 + m1);
      m0 = t ^ (m1 + t) * 789;
      sb.append(ch);
      if (((Integer.rotateLeft(m2, 22) - m1 ^ m0) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    // Copies the list into an array of exactly its size; empty input gives a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns one character per processed input character, reversed, each in the ASCII range 32 to
   * 95.
   */
  public String scrambleString(String s) {
    int m0 = state;
    int m2 = 411714035;
    int m1 = Integer.reverse(m0) ^ 0x188A41F3;
    String u = s == null ? "" : s;
    int n = u.length();
    int lim = Math.min(n, 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = u.charAt(lim - 1 - i);
      for (int k = 0; k < 2; k++) {
        m0 = Integer.rotateRight(m2, m0 & 31);
        m2 = m0 - m0;
      }
      m2 = m2 * state ^ ((m1 | state) ^ m1 & 0x257);
      m0 += m1 + m1 - (state + m2) * 697 + ch;
      // The shift distance is m1's own low five bits.
      m1 <<= m1 & 31;
      out.append((char) (((Integer.rotateLeft(m2, 12) ^ m0 ^ m1) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Running-sum long array over the first 32 ints; each entry adds a packed word to the total so
   * far, wrapping on overflow.
   */
  public long[] accumulateShifted(int[] arr) {
    int h0 = state;
    int h1 = Integer.reverse(h0) ^ 0x188A4249;
    int h2 = 411714121;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int k = h2 ^ (Integer.bitCount(val) ^ h2);
      // Any negative k ^ h0 takes the else branch, because the test is a signed comparison with
      // 31.
      if ((k ^ h0) > 31) {
        h1 -= h1 << (state & 31);
        k += h1 + h1;
      } else {
        h1 += (k + k) * 845 ^ (h1 ^ k);
      }
      int u = k + ((k + k) * 965 - Integer.rotateLeft(k, h0 & 31));
      h2 = (Integer.lowestOneBit(h1) ^ h1) - (h0 - (u ^ (h1 + u) * 259 - (u << (val & 31))));
      for (int kk = 0; kk < 3; kk++) {
        if (state + h0 < h2) {
          h0 ^= h0 * h2 - h2 * val;
        } else {
          h1 ^= h2 * h2 - (h2 - h1);
        }
      }
      acc += (long) (Integer.rotateLeft(h2, 5) + h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int key with state; k appears both in the XOR seed and as a rotation distance.
   */
  public int mixCounter(int k) {
    int h0 = state ^ k;
    int h1 = Integer.bitCount(h0) ^ 0x188A41B6;
    int h3 = 411713974 - k + h0 * 411713974;
    int h2 = 411713974 * h1;
    int h4 = h3 - (Integer.rotateRight(h1, k & 31) ^ Integer.rotateLeft(h3, h3 & 31));
    for (int i = 0; i < 4; i++) {
      h2 = (h4 ^ h4) - (h2 + ((h1 >>> (h4 & 31)) + ((state | h1) ^ h1 & 0x5a)) + h4) * 95;
    }
    return Integer.rotateLeft(h2, 6) + h1 ^ h4;
  }

  /**
   * Mixes a and b; a also enters h2 on its own, so swapping the arguments can change the result.
   */
  public int mixConditional(int a, int b) {
    int h0 = b ^ a ^ state;
    int h1 = Integer.reverseBytes(h0) ^ 0x188A4304;
    int h2 = (h1 ^ (h1 ^ a)) + (h0 + 411714308);
    int h3 = 411714308 + ((Integer.highestOneBit(state) ^ h2) - ((0x188A4304 | h2) ^ 4));
    if (h2 << (h2 & 31) > h0) {
      Integer.bitCount(h2);
      Integer.reverseBytes(a);
    } else {
      h0 -= Integer.reverse(h3) ^ h0;
    }
    return Integer.rotateLeft(h0 * h2, 30) + h2 ^ h0;
  }

  /**
   * Byte-to-byte scramble of the first 32 bytes, seeded by seed ^ state.
   */
  public byte[] mixBytesAlt(byte[] bytes, int seed) {
    int h0 = seed ^ state;
    int h1 = Integer.reverseBytes(h0) ^ 0x188A4127;
    int h2 = 411713831;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] res = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int t = h1 + (h1 - state ^ h1 + h0);
      h2 += h2 - t;
      int u = t ^ h0 - h2;
      // Signed comparison: whenever h0 is negative, a non-negative left side takes the first
      // branch.
      if (((u | u) ^ u & 0x257) >= h0) {
        h0 = Integer.reverseBytes(u) ^ u;
        h2 -= u * b - (state + h0) * 409;
      } else {
        h0 -= Integer.rotateLeft(u, b & 31);
      }
      h1 = h0 - h2 - state * h2;
      res[i] = (byte) (Integer.rotateLeft(h2, 9) + h1 ^ h0);
    }
    return res;
  }

  /**
   * Hashes at most the first 64 characters in forward order, mixing each through (ch + a0) * 101;
   * null is treated as empty.
   */
  public int hashStringRolling(String input, int seed) {
    int a0 = seed ^ state;
    int a1 = 411713565;
    int a2 = Integer.reverse(a0) ^ 0x188A401D;
    String s = input == null ? "" : input;
    int len = s.length();
    int count = Math.min(len, 64);
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(i);
      int t = a2 - (a1 ^ a1);
      // The selector is t rotated by state & 31 and masked to 0..3, with default covering 2 and 3.
      switch (Integer.rotateLeft(t, state & 31) & 3) {
        case 0:
          t ^= a0 >> (t & 31);
          break;
        case 1:
          t = a0 >>> (t & 31);
          break;
        default:
          a0 ^= (a0 >> (t & 31)) - a0 * t;
          break;
      }
      a1 = ((a0 | t) ^ a0 & 0x278) + (Integer.rotateLeft(a0, state & 31) + (ch + a0) * 101);
      a0 ^= (a1 + t) * 137 ^ a1 * a1;
      a2 = t + t ^ a1 - a1;
    }
    return Integer.rotateLeft(a1, 12) - a2 ^ a0;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, in first-seen order.
   */
  public Map<String, Integer> countRotatedKeys(String[] arr) {
    int h0 = state;
    int h1 = Integer.bitCount(h0) ^ 0x188A4301;
    int h2 = 411714305;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int key = s == null ? 0 : s.hashCode();
      int t = h0 ^ h1 ^ h1;
      h0 = Integer.rotateRight(h2, t & 31) + (h2 + h2);
      h1 = t + (t * key - (state ^ h2));
      for (int k = 0; k < 2; k++) {
        int shift = h1 & 31;
        if (((h1 | h1) ^ shift) < 4) {
          h1 -= h0 << shift ^ (h1 + key) * 459;
        } else {
          h2 += h2;
        }
      }
      String k2 = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(h2, 19) + h1 ^ h0) & 31);
      Integer cnt = out.get(k2);
      // A missing key gives null from get and starts its count at 1; repeats increment it.
      out.put(k2, 1 + (cnt == null ? 0 : cnt));
    }
    return out;
  }

  /**
   * Byte-to-byte scramble of the first 32 bytes, seeded by seed ^ state.
   */
  public byte[] mixBytesRolling(byte[] bytes, int seed) {
    int h0 = seed ^ state;
    int h1 = Integer.reverseBytes(h0) ^ 0x188A3FE0;
    int h2 = 411713504;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      h2 += Integer.rotateLeft(h2, state & 31) - (h1 + h1) * 619;
      int t = h2 + h0 + Integer.rotateRight(h0, b & 31);
      // The unsigned shift by t's own low five bits is compared with the signed byte, so negative
      // bytes rarely pass.
      if (t >>> (t & 31) < b) {
        h2 = h0 + t ^ h0 + h0;
        t += (t + h2) * 51 - h2 * h2;
      } else {
        h0 -= h2 >> (state & 31);
      }
      for (int j = 0; j < 2; j++) {
        t -= h2;
        h0 ^= (h0 ^ j) + (Integer.bitCount(h2) ^ t);
      }
      h1 = t - (h0 + h2);
      h0 -= state * h2;
      // The cast keeps the low eight bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(h2, 22) + h1 ^ h0);
    }
    return out;
  }
}
