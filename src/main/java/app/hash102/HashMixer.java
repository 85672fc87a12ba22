/*
 * Deterministic integer mixers that turn ints, strings, long and int arrays, int matrices and
 * string maps into hashed ints, longs, long lists, byte arrays, string chunks and tagged tallies.
 * Each method builds its working variables from the public seed field, runs its input through
 * fixed rounds of xor, add, multiply, rotate and bit-reversal steps, and keeps no state between
 * calls, so the same seed and input give the same output. Every method reads seed and none assigns
 * it, so changing seed changes every later result. Inputs are capped at 64 list elements or
 * characters, 32 array items or 16 by 16 matrices, and null inputs are treated as empty. offsetInt
 * starts from a fresh HashDigest's scramble of its argument.
 */
package app.hash102;

import app.hash19.HashDigest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Avalanche, folding and tagging utilities. */
public final class HashMixer {
  /**
   * Each method reads this at call time as the base of its mixing state, so assigning it changes
   * all later outputs.
   */
  public int seed = 46707;
  public final long stamp;

  /**
   * Only stamp is set here; seed keeps its initializer until a caller assigns it.
   */
  public HashMixer() {
    stamp = 524386189L;
  }

  /** Sequence of mixed longs from a seed. Length capped 64. */
  public List<Long> expandSeed(int seedValue) {
    // The argument has two roles: it is mixed into d with the field seed, and below it also sets
    // how many longs come out.
    int d = seed ^ seedValue;
    int f = Integer.reverse(d) ^ 0x1F418282;
    int e = 524386946;
    List<Long> outList = new ArrayList<>();
    // Negative or zero input gives an empty list and values above 64 are clipped, so 5 gives 5
    // longs and 100 gives 64.
    int steps = Math.min(64, Math.max(0, seedValue));
    for (int k = 0; k < steps; k++) {
      for (int t = 3; t > 0; t--) {
        // Java binds & before ^ and ^ before |, so this adds (d | f) ^ (d & 0x87); the same
        // precedence holds in the later mixing expressions.
        f += (d | f) ^ d & 0x87;
        e ^= Integer.reverseBytes(seed);
      }
      // sel is in 0..3: 0 rotates d into itself, 1 leaves d unchanged, and 2 and 3 both take the
      // multiply-subtract branch.
      int sel = 3 & ((d | f) ^ d & 0xAB);
      if (sel == 0) {
        d += Integer.rotateLeft(d, e & 31) ^ seed * e;
      } else if (sel != 1) {
        d -= (e + d) * 517 - d * k;
      }
      e = Integer.reverseBytes(k) ^ f;
      d += d * k;
      f = (d >> (e & 31)) - ((d | e) ^ d & 0x157);
      // Shifting hi left 32 drops the sign extension of the cast, so the long's high word is
      // (rotateLeft(e, 11) + f) ^ d and its low word, from the masked lo, is e.
      long hi = (long) (Integer.rotateLeft(e, 11) + f ^ d);
      long lo = e & 0xFFFFFFFFL;
      long combo = (hi << 32) ^ lo;
      outList.add(combo);
    }
    return outList;
  }

  /** Splits the reversed input (at most 64 chars) into chunks. */
  public List<String> chunkString(String input) {
    final int base = 0x1F41818F;
    int a = seed;
    int b = Integer.reverse(a) ^ base;
    int c = 524386703;
    // Null is read as empty, which yields an empty list.
    String str = (input == null) ? "" : input;
    int n = str.length();
    int max = Math.min(n, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < max; i++) {
      // Only the first 64 characters are used, walked from index max-1 down to 0, so "abc" is fed
      // as c, b, a and the chunks joined back together read "cba".
      char ch = str.charAt(max - 1 - i);
      c ^= (Integer.bitCount(ch) ^ a) - c * c;
      // Shifts bind tighter than &, so sel is the low two bits of b shifted left by its own low
      // five bits.
      int sel = b << (b & 31) & 3;
      if (sel == 0) c = b >>> (c & 31);
      else if (sel == 1) b = c - seed;
      else b -= a ^ a ^ b - ch;
      a = c >>> (seed & 31) ^ c + ch;
      cur.append(ch);
      int mix = Integer.rotateLeft(c, 14) ^ a ^ b;
      // A chunk closes when bits 1 and 2 of mix are both clear; the character just appended stays
      // in it, so no chunk is empty.
      if (((mix & 6) == 0)) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes trailing characters no boundary closed; each character lands in exactly one chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Mixed long keys, at most 64. */
  public List<Long> generateKeys(int count) {
    int n = count;
    int base = 0x1F418204;
    int x = seed ^ n;
    int y = Integer.reverse(x) ^ base;
    int z = 524386820;
    List<Long> keys = new ArrayList<>();
    // count is both mixed into x and used as the key count, clipped to 0..64.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      // j counts down from limit-1 to 0 and sets the shift applied to z.
      int j = limit - 1 - i;
      z ^= (x + seed) * 509;
      int shifted = z >>> (j & 31);
      x = shifted + (y - (x - shifted));
      // Subtraction binds before xor, so w is (y - y) ^ y, which equals y.
      int w = y - y ^ y;
      y = w - (w + z) * 657;
      // t is the low two bits of x shifted right by y's low five bits, choosing which of x, y or z
      // is updated.
      int t = (x >>> (y & 31)) & 3;
      if (t == 0) {
        x = (x << (seed & 31)) + (x * y);
      } else if (t == 1) {
        z ^= (z | z) ^ (z & 0x42);
      } else if (t == 2) {
        z += (y ^ z);
      } else if (t == 3) {
        y += Integer.reverseBytes(seed) ^ y;
      } else {
        y ^= j * y;
      }
      for (int r = 3; r > 0; r--) {
        // Across the three passes x is shifted right by 3, 2 and then 1 bits and compared with 25
        // to pick how z is squared in.
        if ((x >> (r & 31)) >= 25) z ^= z * z;
        else z -= z * z ^ (Integer.highestOneBit(y) ^ x);
      }
      // High word is rotateLeft(z, 19) ^ x ^ y, low word is z, since the shift drops the sign
      // extension of the cast.
      keys.add((long) (Integer.rotateLeft(z, 19) ^ x ^ y) << 32 ^ (z & 0xFFFFFFFFL));
    }
    return keys;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped, and a null matrix
   * returns the fold of the starting state.
   */
  public long foldMatrix(int[][] m) {
    final int base = 0x1F4181BA;
    int P = seed;
    int Q = Integer.bitCount(P) ^ base;
    int X = 524386746;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are read right to left, and only Integer.lowestOneBit(Y) reaches the state, so 6
        // and 10 both contribute 2 and 0 contributes 0.
        int Y = m[i][cols - 1 - j];
        P -= (Q + seed) * 147;
        int t = X + (Integer.rotateLeft(Q, seed & 31) + P * P);
        int rounds = 3;
        while (rounds-- > 0) {
          t -= ((Q | t) ^ Q & 0x35B) - (Q - P);
          Q += seed * t + (Integer.reverseBytes(Q) ^ t);
        }
        X = t + (seed + Q ^ (Integer.lowestOneBit(Y) ^ t));
        rounds = 3;
        while (rounds-- > 0) {
          X = X - Q - (Integer.reverse(X) ^ P);
          Q ^= ((Q | Q) ^ Q & 0x3D5) - (P + X);
        }
      }
    }
    // High word is (rotateLeft(X, 15) - Q) ^ P, low word is X.
    long hi = (long) (Integer.rotateLeft(X, 15) - Q ^ P) << 32;
    long lo = (X & 0xFFFFFFFFL);
    return hi ^ lo;
  }

  /**
   * Folds up to 32 longs in array order into one long; null gives the fold of the seeded start
   * values.
   */
  public long mixLongs(long[] values) {
    final int base = 0x1F4182F0;
    int e = seed;
    int f = Integer.bitCount(e) ^ base;
    int g = 524387056;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[i];
      // Each long is reduced to the xor of its halves, e.g. 0x0000000100000002L gives 3, so longs
      // with equal half-xor feed the same int.
      int low = (int) (v ^ (v >>> 32));
      int t = g ^ f * low;
      e -= e ^ e;
      // & binds before ^, so sel is the low two bits of (seed | e) ^ (e & 0x2BD), choosing among
      // four updates.
      int sel = ((seed | e) ^ e & 0x2BD) & 3;
      if (sel == 0) {
        e = t * low;
      } else if (sel == 1) {
        t = (t ^ f) + (t + low) * 411;
      } else if (sel == 2) {
        f ^= f - e + Integer.rotateLeft(t, e & 31);
      } else if (sel == 3) {
        e = t * f + (e + low) * 737;
      } else {
        e = (f + f) * 287 + ((e | t) ^ t & 0x2AF);
      }
      g = t - ((f ^ low) + (Integer.reverse(low) ^ e));
    }
    // High word is (rotateLeft(g, 8) + f) ^ e, low word is g.
    long hi = (long) (Integer.rotateLeft(g, 8) + f ^ e) << 32;
    long lo = (g & 0xFFFFFFFFL);
    return hi ^ lo;
  }

  /**
   * Maps one int to another through straight-line rounds with no branch on the input.
   */
  public int scrambleInt(int value) {
    final int base = 0x1F41827B;
    int k = seed ^ value;
    int l = Integer.reverse(k) ^ base;
    int m = 524386939;
    int loop = 4;
    while (loop-- > 0) {
      // Only l carries from one pass to the next; n is rebuilt each pass from k, value and the
      // previous l.
      int n = ((k | value) ^ k & 0x1C9) + (k - l);
      l = ((n | n) ^ n & 0xB6) - (k ^ k);
    }
    int s = seed;
    int p = k ^ l - s + s * k;
    int shift = l & 31;
    // Multiply and shift bind before xor: the constant is shifted left by l's low five bits, then
    // xored with p * p.
    int digest = p ^ (p * p ^ 524386939 << shift);
    Integer.rotateLeft(digest, shift);
    for (int i = 0; i < 2; i++) {
      // The two passes add seed * digest twice, so m grows by 2 * seed * digest with int
      // wraparound.
      m += seed * digest;
    }
    // Addition binds first, so the result is digest ^ reverseBytes(seed) ^ (rotateLeft(m, 3) + l).
    return digest ^ Integer.reverseBytes(seed) ^ Integer.rotateLeft(m, 3) + l;
  }

  /**
   * Straight-line mix of one int with the seed; v also sets the rotation applied to q.
   */
  public int mixInt(int v) {
    int q = seed ^ v;
    int r = (Integer.bitCount(q) ^ 0x1f418061) + (Integer.rotateLeft(q, v & 31) ^ q + q);
    int s = ((v | r) ^ r & 0xFD) - ((q | 0x1f418061) ^ q & 0x68) ^ q;
    int t = (s ^ 1) + (Integer.reverse(r) ^ 0x1f418061);
    int u = s + (s + s) * 503;
    return u & 0x3C7 ^ (seed | u) ^ Integer.rotateLeft(524386401, 3) - t;
  }

  public int tweakInt(int inVal) {
    final int base = 0x1F41831B;
    int aa = inVal ^ seed;
    int bb = Integer.bitCount(aa) ^ base;
    int cc = 524387099;
    cc = cc + (seed + aa) ^ (bb - aa);
    for (int i = 0; i < 2; i++) {
      // Each pass compares aa rotated by its own low five bits with the pass index 0 or 1; a match
      // subtracts aa - bb from cc, otherwise aa is xored with seed * bb.
      if (Integer.rotateLeft(aa, aa & 31) == i) cc -= aa - bb;
      else aa = aa ^ (seed * bb);
    }
    int p = (aa + bb) * 393;
    // q is in 0..3: 0 and 1 have their own branches, while 2 and 3 share the last one.
    int q = p & 3;
    if (q == 0) {
      cc -= (bb - cc);
    } else if (q == 1) {
      aa += (aa | bb) ^ (aa & 0x2F8);
    } else {
      // cc ^ cc is 0, so cc becomes bb shifted right unsigned by aa's low five bits.
      cc = (cc ^ cc) + (bb >>> (aa & 31));
    }
    int dd = cc - ((aa ^ cc) + (bb - inVal));
    return Integer.rotateLeft(dd, 26) - bb ^ aa;
  }

  public int offsetInt(int inVal) {
    // A new HashDigest is created on each call and its scramble output seeds the rest of the mix.
    int a = new HashDigest().scramble(inVal);
    int b = seed ^ a;
    int c = Integer.bitCount(b) ^ 0x1f4180c6;
    int d = 524386502;
    int shift = c & 31;
    // Only when b shifted right unsigned by c's low five bits is exactly 10 does d leave its
    // starting constant; otherwise c takes in (b + a) * 159.
    if ((b >>> shift) == 10) {
      d = 524386502 + (c >> shift);
      c = c + (c + a - (d << (b & 31)));
    } else {
      c = c ^ ((b + a) * 159);
    }
    b = b + ((c | c) ^ (c & 0xA5));
    int k = b & 31;
    // Shift binds before &, so r is the low two bits of c >> k, choosing one of four updates.
    int r = c >> k & 3;
    if (r == 0) {
      c -= b >>> k;
    } else if (r == 1) {
      c += d - seed ^ b >> k;
    } else if (r == 2) {
      b ^= (seed | c) ^ c & 0x32D ^ d + seed;
    } else if (r == 3) {
      c = (c + c) * 925;
      c += b * d;
    } else {
      b = (b + c) * 67;
      b ^= a + c;
    }
    int q = b + d ^ d;
    // b ^ (q ^ b) reduces to q, so the result is (rotateLeft(q, 16) + c) ^ q.
    int s = b ^ (q ^ b);
    return Integer.rotateLeft(q, 16) + c ^ s;
  }

  /**
   * Combines two ints into a long from a mixed tag and the GCD of their offset magnitudes.
   */
  public long mixPair(int x, int y) {
    int aa = x ^ y ^ seed;
    int bb = Integer.bitCount(aa) ^ 0x1F41821E;
    int cc = 524386846;
    int s = seed;
    int dd = aa - (bb - aa + (524386846 + s) * 565);
    int ee = dd + (dd + 524386846) * 889;
    int sel = bb + bb & 3;
    if (sel == 0) {
      cc = s + ee - bb * bb;
    } else if (sel == 1) {
      bb += ee + bb;
    } else if (sel == 2) {
      cc = (524386846 + s) * 587;
    } else {
      bb ^= bb ^ bb ^ ee << (bb & 31);
    }
    int ff = Integer.rotateRight(bb, bb & 31) + Integer.rotateLeft(cc, cc & 31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648, and adding the
    // masked byte plus 1 makes both operands at least 1, so the loop below ends and never divides
    // by zero.
    long a = Math.abs((long) x) + (ee & 255) + 1L;
    long b2 = Math.abs((long) y) + (cc & 255) + 1L;
    // Euclid's GCD
    while (b2 != 0) {
      // Trace with a = 14, b2 = 21: remainders 14, 7, 0 leave a = 7.
      long tmp = a % b2;
      a = b2;
      b2 = tmp;
    }
    // The int on the right is sign-extended when xored with the long GCD, so a negative mix sets
    // all of the upper 32 bits.
    return a ^ (ee ^ Integer.rotateLeft(cc, 23) ^ ff);
  }

  /**
   * Like mixPair, pairs a mixed tag with the GCD of the inputs' magnitudes, each offset by a
   * masked mixing byte plus 1.
   */
  public long gcdMix(int x, int y) {
    int a = x ^ y ^ seed;
    int b = (Integer.reverse(a) ^ 0x1f41820e) - (Integer.reverse(524386830) ^ a);
    int c = a + (((0x1f41820e | b) ^ 0x200) + (524386830 + b) * 509);
    int d;
    int n = 3;
    do {
      int t = c * b - (b + c);
      // t stays the same between passes and d is reassigned each time, so the d that is kept comes
      // from the last pass, where n is 1.
      d = t + ((c ^ n) - Integer.rotateLeft(t, b & 31));
    } while (--n > 0);
    int k = Integer.rotateLeft(b, seed & 31) - (b << (c & 31));
    // Euclid's GCD
    long x1 = Math.abs((long) x) + (k & 255) + 1L;
    // Both operands are at least 1, so the loop ends with x1 holding the GCD; e.g. 8 and 12 give
    // 4.
    long y1 = Math.abs((long) y) + (d & 255) + 1L;
    while (y1 != 0) {
      long t = x1 % y1;
      x1 = y1;
      y1 = t;
    }
    return x1 ^ (Integer.rotateLeft(d, 5) ^ k ^ b);
  }

  public int combineInts(int a, int b) {
    final int base = 0x1F418072;
    int p = a ^ b ^ seed;
    int rev = Integer.reverseBytes(p);
    int q = rev ^ base;
    int r = 524386418;
    int s = seed;
    // sel is the low two bits of p ^ seed and picks whether q or r is replaced before the parts
    // step.
    int sel = (p ^ s) & 3;
    if (sel == 0) q ^= base | a;
    else if (sel == 1) q = 524386418 - s;
    else if (sel == 2) r = base ^ p + 524386418;
    else if (sel == 3) r = rev - p * q;
    else r = p ^ Integer.reverseBytes(524386418);

    // Three derived values are each byte-reversed and folded into p in order, together with r and
    // a seed mask.
    int[] parts = {r * r, Integer.highestOneBit(r) ^ q, q << (a & 31)};
    for (int k = 0; k < 3; k++) {
      p ^= Integer.reverseBytes(parts[k]) ^ r ^ ((seed | q) ^ q & 0x3C8);
    }

    int t = q * a;
    int sq = p * p;
    int u = p - (sq - a + (Integer.reverse(p) ^ p));
    // Grouping is rotateLeft(t, 10) ^ (u - (u ^ sq ^ t * t)) ^ sq.
    return Integer.rotateLeft(t, 10) ^ u - (u ^ sq ^ t * t) ^ sq;
  }

  public int rotateMix(int x) {
    int k = seed ^ x;
    int l = Integer.reverse(k) ^ 0x1f41827A;
    // highestOneBit(l) ^ l clears l's top set bit, e.g. l = 0b1011 gives 0b0011.
    int m = 524386938 + (Integer.highestOneBit(l) ^ l);
    int shift = x & 31;
    Integer.rotateRight(k, shift);
    Integer.reverse(seed);
    for (int i = 0; i < 2; i++) {
      m ^= (seed + l) * 989;
    }
    // x's low five bits rotate m right while m is also rotated left 22, and k brings in x and seed
    // unrotated.
    return Integer.rotateRight(m, shift) ^ (k ^ Integer.rotateLeft(m, 22));
  }

  public List<Long> buildSequence(int count) {
    int n = count;
    int x = seed ^ n;
    int y = Integer.bitCount(x) ^ 0x1f4181cb;
    List<Long> out = new ArrayList<>();
    // count sets both the starting x and the output length, clipped to 0..64.
    int iterations = Math.min(64, Math.max(0, n));
    for (int i = 0; i < iterations; i++) {
      int w = x * x - y * i;
      x = (seed + y) * 35 ^ w + w;
      for (int k = 4; k > 0; k--) {
        // Each of four passes either advances w by x rotated by the index or folds x, w and the
        // pass number into y.
        if (seed + w >= x) {
          w += Integer.rotateLeft(x, i & 31);
        } else {
          y ^= x + (k - 1) + (w + x) * 45;
        }
      }

      for (int t = 0; t < 3; t++) {
        // Each pass takes x - w when w rotated by x's low five bits is below 28, else w - x +
        // (bitCount(x) ^ y).
        y ^= Integer.rotateLeft(w, x & 31) < 28 ? x - w : w - x + (Integer.bitCount(x) ^ y);
      }

      int yy = Integer.rotateLeft(w, 11) + y ^ x;
      long low32 = w & 0xFFFFFFFFL;
      // High word is yy, low word is w.
      long combined = ((long) yy << 32) ^ low32;
      out.add(combined);
    }
    return out;
  }

  public long reduceLongs(long[] values) {
    final int base = 0x1F418288;
    int A = seed;
    int B = Integer.bitCount(A) ^ base;
    int C = 524386952;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long w = values[i];
      // Each long is reduced to the xor of its halves before mixing.
      int low = (int) (w ^ (w >>> 32));
      int t = A + Integer.rotateRight(C, low & 31);
      C = (C >>> (seed & 31)) - (C & 0x2E0 ^ (C | low));
      A = Integer.rotateRight(t + seed, seed & 31)
          - (Integer.reverseBytes(seed) ^ C);
      B += (A ^ A);
      int r = 3;
      while (r-- > 0) {
        // (B + C) * 595 is compared with r, which is 2, 1 and then 0 across the three passes.
        if ((B + C) * 595 >= r) C = C - (C * low - A * C);
        else A = B ^ B;
      }
      // B - A equals B only when A is 0, so a nonzero A sets C to low * B and a zero A takes the
      // longer expression.
      C = (B - A != B) ? (low * B) : (C - ((C + A) * 389 - ((A | B) ^ A & 0x3C7)));
    }
    // High word is (rotateLeft(C, 21) - B) ^ A, low word is C.
    long hi = (long) (Integer.rotateLeft(C, 21) - B ^ A) << 32;
    long lo = (C & 0xFFFFFFFFL);
    return hi ^ lo;
  }

  /**
   * Straight-line mix; inVal enters through q and again through the product in w.
   */
  public int churnInt(int inVal) {
    int q = seed ^ inVal;
    int r = Integer.bitCount(q) ^ 0x1f41810a;
    int s = q + (q ^ 0x1f41810a);
    int t = r + (Integer.reverse(r) ^ r);
    int z = t + (seed + 524386570) * 539;
    int w = 524386570 + (inVal * 524386570 + (Integer.lowestOneBit(seed) ^ z));
    return Integer.rotateLeft(w - (seed * z + s * w), 27) ^ s ^ z;
  }

  public String[] splitChunks(String in) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1f417ffa;
    int c = 524386298;
    String str = (in == null) ? "" : in;
    int n = str.length();
    int max = Math.min(n, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < max; i++) {
      // Unlike chunkString, characters are read front to back, so joining the returned chunks
      // gives the first 64 characters in order.
      char ch = str.charAt(i);
      a = a - (Integer.reverse(a) ^ a);
      b = b - (b * a - (c - b));
      c = a + b;
      for (int k = 3; k > 0; k--) {
        c = c + Integer.rotateLeft(c, a & 31);
        b = b + (b - (k - 1)) + (seed ^ b);
      }
      cur.append(ch);
      int rot = Integer.rotateLeft(c, 6);
      int cond = rot ^ a ^ b;
      // A chunk ends when bit 1 of cond is clear; the current character stays in it.
      if ((cond & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // Null or empty input returns a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  public Map<String, Integer> tallyByString(String[] items) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1F4182F4;
    int c = 524387060;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item adds hash 0 to the rotation and is keyed as the empty string.
      int t = a + Integer.rotateRight(c, ((s == null) ? 0 : s.hashCode()) & 31);
      for (int r = 2; r > 0; r--) {
        if (b - c != c) b += b >> (seed & 31);
        else c -= t - c;
      }
      a = (t ^ c << (b & 31)) + (c * c - ((b | b) ^ b & 0x235));
      // The key is the trimmed text plus the hex of a 0..31 tag ("0" to "1f"); the tag follows
      // running state, so one string at two positions may get two keys, and "a" with tag 0x1f and
      // "a1" with tag 0xf share the key "a1f".
      String k = ((s == null) ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 31);
      Integer count = m.get(k);
      // LinkedHashMap keeps first-seen key order; a repeated key increments its stored count.
      m.put(k, (count == null) ? 1 : (count + 1));
    }
    return m;
  }

  public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
    int a = seed;
    Integer.reverseBytes(a);
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map; a null prefix becomes empty.
    if (map == null) return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> en : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int s = seed;
      int q = (524386724 + h) * 81 + ((0x1F4181A4 | s) ^ 0x24);
      a += q - h + (Integer.reverse(s) ^ 0x1F4181A4);
      int r = 0x1F4181A4 ^ a;
      int t = (q + seed) * 255 + r + (0 - (a ^ h));
      // The first branch is taken only when a equals reverseBytes(h) ^ h.
      int u = (Integer.reverseBytes(h) ^ a) == h
          ? 524386724 >> (h & 31) ^ Integer.rotateRight(a, t & 31) + r
          : t - (Integer.reverseBytes(h) ^ t);
      // The suffix is the full hex of a mixed int, up to 8 digits; if two entries build the same
      // key, the later value replaces the earlier one.
      String ek = pfx + k + Integer.toHexString(Integer.rotateLeft(524386724, 14) ^ a ^ u);
      out.put(ek, String.valueOf(en.getValue()));
    }
    return out;
  }

  /** Re-keys entries with the prefix and a derived hex tag. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1f418134;
    int c = 524386612;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // b | b is b, so this is b - (b ^ (b & 0x19A)), which leaves b & 0x19A.
      b = b - ((b | b) ^ (b & 0x19A));
      b = b - (b - seed + Integer.rotateLeft(a, c & 31));
      a = (c + b) * 439 + (c + (c - seed)) * 55;
      c = (b >> (b & 31)) + (b + b) * 991;
      for (int t = 2; t > 0; t--) {
        // Two passes with t = 2 and then 1: when b ^ a is below t, c combines its
        // lowest-bit-cleared form with b - c, otherwise c -= c ^ t.
        if ((b ^ a) < t) {
          c = (Integer.lowestOneBit(c) ^ c) + (b - c);
        } else {
          c -= c ^ t;
        }
      }
      // Key shape and overwrite rule match prefixEntries, with the tag taken from rotateLeft(c,
      // 28) ^ a ^ b.
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 28) ^ a ^ b);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Counts trimmed strings tagged with a derived hex suffix. */
  public Map<String, Integer> prefixStringTally(String[] items) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1F418361;
    int c = 524387169;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      if (s != null) s.hashCode();
      // a, b and c never read the item, so the tag at position i is fixed by seed and i alone; the
      // text only supplies the key.
      c -= ((c << (b & 31)) + (c + c) * 931);
      a = a + (a ^ c);
      b = b + Integer.rotateLeft(b, a & 31);
      for (int t = 0; t < 4; t++) {
        if ((c ^ a) < a) c -= Integer.lowestOneBit(a) ^ b;
        else b = Integer.lowestOneBit(b) ^ a;
      }
      a = (a - (c + b) * 11);
      c = Integer.rotateRight(a, a & 31) ^ (a >> (b & 31));
      // The key is the trimmed text (null as empty) plus the hex of a 0..31 tag.
      String k = ((items[i] == null) ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) ^ a ^ b) & 31);
      Integer cc = out.get(k);
      out.put(k, (cc == null) ? 1 : (cc + 1));
    }
    return out;
  }

  public Map<String, Integer> tallyStrings(String[] items) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x1f41809e;
    int z = 524386462;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();
      int t = (x ^ (x - y ^ seed * z) ^ Integer.bitCount(z)) + z * z;
      for (int k = 3; k > 0; k--) {
        // y does not change inside the loop, so afterward t is seed * y and z is reverse(seed * y)
        // ^ y.
        t = seed * y;
        z = Integer.reverse(t) ^ y;
      }
      // The item's hash enters here, so each tag depends on the text of earlier items too.
      x = t ^ (h ^ y) + (z - seed);
      z -= (Integer.reverseBytes(y) ^ x) - (z + y) * 689;
      int slot = Integer.rotateLeft(z, 27) ^ x ^ y;
      // Masking with 0x1f keeps tags in 0..31; counts merge per key in first-seen order.
      String k2 = ((items[i] == null) ? "" : items[i].trim()) + Integer.toHexString(slot & 0x1f);
      Integer cc = out.get(k2);
      out.put(k2, (cc == null) ? 1 : (cc + 1));
    }
    return out;
  }

  /** Index-aligned accumulation into longs. Cap 32. */
  public long[] accumulateLongs(int[] ints) {
    int e = seed;
    int f = Integer.bitCount(e) ^ 0x1f41832b;
    int g = 524387115;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    // Output has one slot per input used, so null gives a zero-length array and 40 inputs give 32
    // slots.
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      for (int r = 2; r > 0; r--) {
        f ^= Integer.highestOneBit(g);
        g ^= g + e + (e + r);
      }
      int[] w = new int[2];
      // g ^ (x ^ g) is x, so g restarts from the current input on each element.
      g ^= x ^ g;
      int t = f + ((f | f) ^ f & 0x1C9 ^ seed + e);
      f = t - ((e >> (g & 31)) + (Integer.reverse(t) ^ g));
      w[0] = Integer.reverseBytes(g) ^ f;
      w[1] = g * e;
      for (int k = 0; k < 2; k++) {
        g += Integer.rotateLeft(g, f & 31) + (e - w[k]);
      }
      e -= g - g + (Integer.highestOneBit(f) ^ e);

      // & binds before ^, so the step is (high word << 32) ^ (g as unsigned), and sum adds it with
      // long wraparound.
      sum += (long) (Integer.rotateLeft(g, 26) + f ^ e) << 32 ^ g & 0xFFFFFFFFL;
      // Each slot holds the running total, so step values 5 and 7 give slots 5 and 12.
      out[i] = sum;
    }
    return out;
  }

  public byte[] xorBytes(byte[] data, int seed) {
    final int A = 0x1F418042;
    // The seed parameter hides the field, so the field is reached as this.seed and mixed with the
    // argument.
    int P = seed ^ this.seed;
    int Q = Integer.reverseBytes(P) ^ A;
    int R = 524386370;
    // At most 32 bytes are produced; null gives an empty array.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte input = data[i];
      int t = P * Q - (R + P);
      int zero = Q ^ Q;
      P ^= zero;
      for (int k = 2; k > 0; k--) {
        int p3 = P ^ t;
        if (p3 != P) t -= t - Q - p3;
        else P -= P - P - (P << (P & 31));
      }
      int u = (Integer.reverseBytes(t) ^ P) + zero;
      int s = this.seed;
      Q = u ^ (P ^ s) - (u << (s & 31));
      // The input byte enters only here and is sign-extended, so 0xFF enters as -1.
      R = (Q - input ^ (Q + Q) * 219) + t;
      // Each output keeps the low 8 bits of the mix; P, Q and R carry over, so every byte depends
      // on those before it.
      out[i] = (byte) (Integer.rotateLeft(R, 27) - Q ^ P);
    }
    return out;
  }

  /** Stream of mixed longs from a seed, at most 64. */
  public List<Long> sequenceFromSeed(int seedIn) {
    int a = seedIn ^ this.seed;
    int c = Integer.reverseBytes(a) ^ 0x1F4182B2;
    int d = 524386994;
    List<Long> out = new ArrayList<>();
    // seedIn both mixes into a and sets the length, clipped to 0..64.
    int steps = Math.min(64, Math.max(0, seedIn));
    for (int i = 0; i < steps; i++) {
      int t = a - (a * c ^ d - c);
      for (int k = 2; k > 0; k--) {
        // The ternary's test is (t >> (seed & 31)) <= t.
        c += t >> (seed & 31) <= t
            ? Integer.rotateRight(d, d & 31)
            : Integer.reverse(d) ^ d ^ (c + k - 1) * 501;
      }
      a = t - i;
      d -= Integer.rotateLeft(a, c & 31) + (c + a) * 827;
      // High word is rotateLeft(d, 2) ^ a ^ c, low word is d.
      out.add((long) (Integer.rotateLeft(d, 2) ^ a ^ c) << 32 ^ (d & 0xFFFFFFFFL));
    }
    return out;
  }

  /** Folds up to 32 longs, last to first. */
  public long hashLongs(long[] inLongs) {
    int m = seed;
    int p = Integer.reverse(m) ^ 0x1F4181E3;
    int q = 524386787;
    int n = (inLongs == null) ? 0 : Math.min(inLongs.length, 32);
    for (int i = 0; i < n; i++) {
      long w = inLongs[n - 1 - i];
      // Each long is reduced to the xor of its two halves.
      int low = (int) (w ^ (w >>> 32));
      m = m * q - (q - low) + m;
      int t = p ^ (q >> (seed & 31)) - (m - low);
      for (int k = 2; k > 0; k--) {
        int a6 = q - (q - m - (q ^ m));
        q = a6 + (Integer.rotateRight(t, m & 31) + ((seed | a6) ^ a6 & 0x82));
      }
      p = ((t | q) ^ t & 0x3B4) + (q ^ t);
    }
    // High word is (rotateLeft(q, 1) - p) ^ m, low word is q.
    long hi = (long) (Integer.rotateLeft(q, 1) - p ^ m) << 32;
    long lo = (q & 0xFFFFFFFFL);
    return hi ^ lo;
  }

  public long foldLongs(long[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1F417FF2;
    int c = 524386290;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[i];
      a -= c << (c & 31);
      for (int k = 0; k < 4; k++) {
        int s = seed;
        // a + s differs from a whenever seed is nonzero, and then a ^= a ^ c sets a to c; with
        // seed 0 each pass updates c instead.
        if (a + s != a) a ^= a ^ c;
        else c -= (s | c) ^ c & 0x3CB;
      }
      // The input enters only here, as the xor of its halves.
      c -= c >>> (c & 31) ^ ((a | b) ^ a & 0xD5) ^ (int) (v ^ (v >>> 32));
      b -= (seed + a) * 937 ^ (Integer.reverse(a) ^ c);
    }
    // High word is (rotateLeft(c, 3) + b) ^ a, low word is c.
    return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /** Mixed long sequence driven by a descending index, at most 64. */
  public List<Long> countdownSequence(int count) {
    int x = seed ^ count;
    int y = Integer.bitCount(x) ^ 0x1F418060;
    int z = 524386400;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int j = limit - 1 - i;
      // Multiply binds before &, so sel is the low two bits of (x + y) * 379.
      int sel = (x + y) * 379 & 3;
      if (sel == 0) z ^= (z + x) * 795 + (y + y);
      else if (sel == 1) x += ((seed | z) ^ z & 0x2D3) + (x >>> (y & 31));
      else if (sel == 2) y = z ^ z;
      else if (sel == 3) y += Integer.reverse(x) ^ y;
      else x -= (x ^ z) - x * z;
      // j falls from limit-1 to 0 and sets both the subtracted term and the rotation.
      int t = z - (Integer.rotateLeft(y - (z + j) * 703, j & 31) - (Integer.lowestOneBit(z) ^ z));
      int shift = t & 31;
      y = (x >>> shift) - (j ^ t);
      z = t - (y >>> shift ^ (y + y) * 877);
      // High word is rotateLeft(z, 4) ^ x ^ y, low word is z.
      out.add((long) (Integer.rotateLeft(z, 4) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
    }
    return out;
  }

  public int mixInts(int x, int y) {
    int p = y ^ x ^ seed;
    int q = Integer.bitCount(p) ^ 0x1F41820D;
    int r = (seed | q) ^ q & 0x1FE;
    int s = p - (Integer.lowestOneBit(x) ^ 0x1F41820D ^ r);
    for (int i = 0; i < 3; i++) {
      q -= 524386829 << (q & 31) ^ (Integer.bitCount(seed) ^ 0x1F41820D);
      // s is rebuilt from its own previous low five bits, chaining three right shifts of the
      // constant.
      s = 524386829 >> (s & 31);
    }
    int t = 524386829 + Integer.rotateRight(q, s & 31);
    // t - t is 0, so u is t + rotateRight(t, seed & 31).
    int u = t + (Integer.rotateRight(t, seed & 31) ^ t - t);
    int k = 4;
    do {
      int w = u ^ (Integer.lowestOneBit(q) ^ q) + ((u | u) ^ u & 0x1F1);
      u = w + ((seed ^ q) + (q - w));
    } while (--k > 0);
    return Integer.rotateLeft(u, 28) ^ s ^ q;
  }

  public int twistInt(int value) {
    int p = seed ^ value;
    int q = Integer.reverseBytes(p) ^ 0x1F4182DD;
    int r = 524387037 * q - (p & 0x3DF ^ (seed | p));
    int k = 3;
    do {
      // Three passes with k = 3, 2, 1; the test is (q + k) * 469 != q.
      if ((q + k) * 469 != q) r ^= Integer.rotateLeft(r, r & 31) + (r ^ q);
      else q -= k;
    } while (--k > 0);
    int rot = Integer.rotateLeft(r, value & 31);
    int s = r - value * q;
    // Branches on whether q rotated by its own low five bits is at least q.
    if (Integer.rotateLeft(q, q & 31) >= q) {
      q += rot << (rot & 31);
      s ^= s - seed + Integer.rotateRight(s, s & 31);
    } else {
      rot ^= rot - s;
    }
    return Integer.rotateLeft(s, 20) + q ^ rot;
  }

  public long foldRows(int[][] m) {
    int P = seed;
    int Q = Integer.reverseBytes(P) ^ 0x1F418015;
    int X = 524386325;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Elements are read row by row, left to right; null rows are skipped and at most 16 by 16
        // are used.
        int Y = m[i][j];
        int t = (Q | P) ^ P & 0x22D;
        int s = seed;
        int u = X ^ (t + X ^ (X ^ s));
        int w = t ^ (Integer.reverseBytes(s) ^ P) + (P - Y);
        int k = 2;
        do {
          u -= ((w | u) ^ w & 0x2E4) + (w + P);
          w -= u >>> (w & 31) ^ (Integer.bitCount(k) ^ u);
        } while (--k > 0);
        // Y reaches the state through P - Y in w and through (u + Y) * 905 here.
        Q = w + ((u >> (w & 31)) + (u + Y) * 905);
        X = P - seed;
      }
    }
    // High word is rotateLeft(X, 17) ^ P ^ Q, low word is X.
    return (long) (Integer.rotateLeft(X, 17) ^ P ^ Q) << 32 ^ X & 0xFFFFFFFFL;
  }

  public Map<String, Integer> countTagged(String[] items) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1F4180BB;
    int c = 524386491;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();
      for (int r = 3; r > 0; r--) {
        // In each of three passes, while c + b is below 27 b is mixed with c, otherwise c grows by
        // (seed + c) * 85.
        if (c + b < 27) b += ((c | b) ^ c & 0x152) - (b ^ c);
        else c += (seed + c) * 85;
      }
      b = b - h * c + (Integer.bitCount(seed) ^ c);
      c += (a + b) * 989 ^ (Integer.reverse(c) ^ b);
      a ^= Integer.lowestOneBit(a) ^ c;
      // The key is the trimmed text (null as empty) plus the hex of a 0..31 tag from the running
      // state.
      String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 27) - b ^ a) & 31);
      Integer cc = out.get(k);
      out.put(k, (cc == null) ? 1 : (cc + 1));
    }
    return out;
  }

}
