/*
 * Runs a set of deterministic mixing routines. Each public method seeds local int state from the
 * instance field seed, sometimes combined with an argument, and steps that state through shifts,
 * rotations, bit reversals and multiplications once per input element. It then derives its result
 * from the state: a histogram, a tally map, a string, an array, a packed long or an index. No
 * method writes either field, so calls don't affect each other and a result depends only on seed
 * and the arguments. Strings are capped at 64 chars, arrays at 32 elements, matrices at 16 by 16
 * and generated lists at 64 entries, and a null string or array counts as empty.
 */
package app.hash110;

import hashing17.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher2 {
  public final long key = 464066119L;
  /**
   * Every method reads this as its starting state and none writes it; since it is public and
   * mutable, reassigning it between calls changes every later result.
   */
  public int seed = 134432;

  // 1
  public Map<String, Integer> tallyTrimmedKeys(final String[] vals) {
    // Locals a, b, c and d live only for this call, so tallying the same array twice gives the
    // same map.
    int a = this.seed;
    int b = Integer.reverse(a);
    int c = 464066932;
    int d = b ^ 0x1ba91974;
    // At most the first 32 entries are read, and a null array yields an empty map.
    final int n = vals == null ? 0 : Math.min(vals.length, 32);
    final Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = vals[i];
      // The hash is taken from the untrimmed string and feeds d below, so surrounding spaces
      // change later suffixes even though the key text itself is trimmed.
      final int p = s == null ? 0 : s.hashCode();
      final int q0 = (a + a) * 561 - (c << (c & 31));
      for (int r = 0; r < 2; r++) {
        c += (d + d) * 565 + ((this.seed | d) ^ d & 0x1ce);
      }
      a = q0 ^ (Integer.lowestOneBit(c) ^ q0) - c * d;
      c = (d + a) * 835;
      for (int i2 = 0; i2 < 3; i2++) {
        if (((a | c) ^ a & 0xd7) < d) {
          d -= a - a;
        } else {
          d = (d + i2) * 45 ^ c + i2;
        }
      }
      d = d + (c ^ a ^ (Integer.reverse(c) ^ c)) - (p + a ^ (a + a) * 435);
      final String raw0 = vals[i];
      final String raw = raw0 == null ? "" : raw0.trim();
      // The mask keeps 0..31, which toHexString writes as one or two lowercase hex digits (5 gives
      // "5", 26 gives "1a"), so different inputs can share a key: "ab1" with suffix "5" and "ab"
      // with suffix "15" both give "ab15".
      final String base = raw + Integer.toHexString((Integer.rotateLeft(c, 12) ^ a ^ d) & 0x1f);
      // Reading the previous count before the put turns a first sighting into 1 and later ones
      // into prev + 1; LinkedHashMap keeps keys in first-insertion order.
      final Integer prev = m.get(base);
      m.put(base, prev == null ? 1 : prev + 1);
    }
    return m;
  }

  // 2
  public int[] histogram13(final String s) {
    // Characters are read front to back, and each one adds a weight of 1 to 4 to one of 13
    // buckets, so the counts sum to between n and 4n and an empty or null string gives all zeros.
    int a = this.seed;
    int b = Integer.reverse(a);
    int c = 464066819;
    int d = b ^ 0x1ba91903;
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    final int[] out = new int[13];
    for (int i = 0; i < n; i++) {
      final char ch = s2.charAt(i);
      final int c1 = c + (Integer.reverse(d) ^ c);
      d += a * ch + (a - this.seed);
      final int c2 = c1 - (a + c1);
      for (int r = 0; r < 2; r++) {
        a -= (a << (this.seed & 0x1f)) - (Integer.bitCount(c2) ^ d);
      }
      c = c2 + (a + c2 - (ch + c2) * 483);
      // Clearing the sign bit before % keeps the index in 0..12 (a masked value of 30 picks bucket
      // 4), and (d & 3) + 1 turns d's low two bits into a weight, e.g. d & 3 == 2 adds 3.
      out[((Integer.rotateLeft(c, 4) + d ^ a) & 0x7fffffff) % 13] += (d & 3) + 1;
    }
    return out;
  }

  // 3
  public int[] histogram11(final String s) {
    // Works like histogram13 but over 11 buckets, and it walks the string from its last capped
    // character back to the first.
    int a = this.seed;
    int b = Integer.reverse(a);
    int c = 464066358;
    int d = b ^ 0x1ba91736;
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    final int[] out = new int[11];
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i visits the first n characters in reverse, so for "abc" the order is c, b,
      // a; characters past 64 are never read.
      final char ch = s2.charAt(n - 1 - i);
      for (int r = 0; r < 3; r++) {
        c = (d >> (d & 0x1f)) + (d & 0x303 ^ (c | d));
        d = Integer.rotateRight(c, a & 0x1f) + (this.seed ^ a);
      }
      c += (Integer.highestOneBit(a) ^ a) - (a + a) * 255;
      d += a >> (a & 0x1f) ^ a * ch;
      a += c << (d & 0x1f) ^ c - this.seed;
      for (int r = 0; r < 4; r++) {
        d += d >>> (d & 0x1f) ^ (Integer.reverse(ch) ^ c);
        a += this.seed ^ a ^ a - c;
      }
      // Masking with 0x7fffffff makes the sum non-negative, so % 11 lands in 0..10 and the weight
      // stays 1..4.
      out[((Integer.rotateLeft(c, 3) + d ^ a) & 0x7fffffff) % 11] += (d & 3) + 1;
    }
    return out;
  }

  // 4
  public int[] histogram12(final String s) {
    // The initial d is built from reverseBytes of seed here, where histogram13 and histogram11 use
    // reverse.
    int a = this.seed;
    int b = Integer.reverseBytes(a);
    int c = 464066638;
    int d = b ^ 0x1ba9184e;
    final String s2 = s == null ? "" : s;
    // The loop runs once per character up to 64, so a string of length 100 gives exactly 64 bucket
    // increments.
    final int n = Math.min(s2.length(), 64);
    final int[] out = new int[12];
    for (int i = 0; i < n; i++) {
      s2.charAt(n - 1 - i);
      final int s3 = d ^ ((a | d) ^ a & 0x281) - Integer.rotateLeft(c, c & 0x1f);
      a ^= c - c - (s3 + c) * 45;
      d = s3 - (a * this.seed - Integer.rotateRight(a, this.seed & 0x1f));
      for (int r = 0; r < 2; r++) {
        if (((c | c) ^ c & 0x2a5) != r) {
          c -= a + c;
        } else {
          a += Integer.lowestOneBit(r) ^ d;
        }
      }
      // Index in 0..11 after clearing the sign bit, and weight 1..4 taken from d's low two bits.
      out[((Integer.rotateLeft(c, 15) - d ^ a) & 0x7fffffff) % 12] += (d & 3) + 1;
    }
    return out;
  }

  // 5
  public String mixToPrintable(final String s) {
    // Builds one output character per input character, taken in reverse order, so the result is as
    // long as the capped input.
    int a = this.seed;
    int b = Integer.reverseBytes(a);
    int c = 464066413;
    int d = b ^ 0x1ba9176d;
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = s2.charAt(n - 1 - i);
      final int t = a ^ ((c | d) ^ c & 0x23d ^ c - ch);
      d ^= Integer.highestOneBit(d) ^ c;
      int base;
      // The branch decides where base comes from: when taken, base is t shifted right without sign
      // and d is reset from it; otherwise base mixes c with the character's bit count and d keeps
      // the value set just above.
      if (((this.seed | t) ^ t & 0x120) > t) {
        base = t >>> (c & 0x1f);
        d = base + t;
      } else {
        base = c ^ (Integer.lowestOneBit(c) ^ c) - (Integer.bitCount(ch) ^ c);
      }
      final int mixed = t + (Integer.lowestOneBit(ch) ^ t);
      a = mixed - (base * mixed - ((this.seed | mixed) ^ mixed & 0x3dd));
      c = base - (Integer.lowestOneBit(a) ^ d);
      // Six masked bits plus 32 give a code in 32..95, so every output character lies between the
      // space and the underscore in ASCII.
      sb.append((char) (((Integer.rotateLeft(c, 16) ^ a ^ d) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // 6
  public List<String> splitChunks(final String s) {
    // Splits the reversed, capped string into consecutive pieces at points chosen by the evolving
    // state.
    int a = this.seed;
    int b = Integer.reverseBytes(a);
    int c = 464066678;
    int d = b ^ 0x1ba91876;
    final String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    final List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(n - 1 - i);
      final int x = a ^ d;
      d += (x + d) * 817 ^ c;
      final int y = x ^ (x ^ x);
      a = y ^ y + c - ((y | ch) ^ y & 0x1d7);
      c = (c + c) * 825 ^ d << (this.seed & 0x1f);
      // The character is appended before the cut test, so every emitted piece holds at least one
      // character and no empty strings appear.
      cur.append(ch);
      // A cut happens when bit 1 of the mixed value is zero; joining all returned pieces gives the
      // first 64 characters in reverse.
      if (((Integer.rotateLeft(c, 29) - d ^ a) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever remains after the last cut is flushed here, so no character is lost, and an empty
    // input returns an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // 7
  public long[] cumulativeHashes(final int[] args) {
    // Each element is mixed into a and b, and the packed result is XORed into a running
    // accumulator, so res[i] depends on all elements 0..i.
    int a = this.seed;
    Integer.bitCount(a);
    final int n = args == null ? 0 : Math.min(args.length, 32);
    final long[] res = new long[n];
    int b = 464066156;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      final int v = args[i];
      final int sum0 = this.seed + a ^ a + b;
      final int[] tmp = { Integer.lowestOneBit(a) ^ b, Integer.rotateLeft(a, a & 0x1f) };
      // tmp is filled before the loop, so both rotations use amounts derived from the a and b
      // values at the start of this step.
      for (int k = 0; k < 2; k++) {
        a ^= Integer.rotateRight(b, tmp[k] & 0x1f);
      }
      b += this.seed + sum0 - (Integer.reverse(a) ^ a);
      Integer.rotateLeft(a, v & 0x1f);
      a = this.seed * b + (v + b) * 117;
      // Shifts bind before ^ and & before ^, so this is (mixed << 32) ^ (b & 0xffffffffL); the
      // mask stops sign extension, so b = -1 sets only the low 32 bits and leaves the high half as
      // the mixed value.
      acc ^= (long) (Integer.rotateLeft(b, 15) - sum0 ^ a) << 32 ^ b & 0xffffffffL;
      res[i] = acc;
    }
    return res;
  }

  // 8
  public int findHashIndex(final int[] arr, final int target) {
    // Mixes target into every step through t, and records each index whose derived value equals
    // target.
    final int t = this.seed ^ target;
    int a = Integer.reverse(t);
    int b = 464066356;
    int c = a ^ 0x1ba91734;
    // A null array or no match returns -1; only the first 32 elements are tested.
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      final int x = arr[i];
      final int sum1 = c + (Integer.rotateLeft(b, b & 0x1f) + Integer.rotateRight(t, c & 0x1f));
      final int sum2 = sum1 + ((b + sum1) * 991 - (sum1 + sum1) * 387);
      c = sum2 - (sum2 - sum2 + (this.seed ^ b));
      // The comparison depends on t and b only, so each of the four passes either overwrites c
      // from the current element or XOR-shifts b.
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateLeft(t, b & 0x1f) > b) {
          c = (t ^ x) + (Integer.bitCount(b) ^ t);
        } else {
          b ^= t ^ b ^ b << (this.seed & 0x1f);
        }
      }
      // There is no break, so a later match overwrites an earlier one and the last matching index
      // is returned.
      if ((Integer.rotateLeft(b, 2) + c ^ t) == target) {
        found = i;
      }
    }
    return found;
  }

  // 9
  public int[] histogram4(final String s) {
    // Here c starts from seed's bit count rather than from a reversal.
    int a = this.seed;
    final int pc = Integer.bitCount(a);
    int b = 464066720;
    int c = pc ^ 0x1ba918a0;
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    final int[] out = new int[4];
    for (int i = 0; i < n; i++) {
      final char ch = s2.charAt(n - 1 - i);
      int v = b + ((a ^ a) - (b >>> (a & 0x1f)));
      // The & 3 keeps sel in 0..3, and both 2 and 3 go to the default case, which changes v
      // instead of a.
      final int sel = ((a | ch) ^ a & 0x330) & 3;
      switch (sel) {
        case 0: {
          a -= Integer.rotateLeft(v, v & 0x1f) - (Integer.reverse(c) ^ v);
          break;
        }
        case 1: {
          a -= v * c + Integer.rotateLeft(a, ch & 0x1f);
          break;
        }
        default: {
          v = (v + a) * 717;
          break;
        }
      }
      c = (c + this.seed) * 783 - (a - v);
      Integer.reverse(ch);
      Integer.rotateLeft(a, c & 0x1f);
      for (int j = 0; j < 4; j++) {
        a ^= v;
      }
      b = v - v - (v + a) * 211;
      a ^= (a | a) ^ a & 0x2ae;
      // Four buckets; the index is the non-negative mix % 4, and the weight (c & 3) + 1 is 1..4.
      out[((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7fffffff) % 4] += (c & 3) + 1;
    }
    return out;
  }

  // 10
  public int findSlotIndex(final int[] arr, final int target) {
    // t starts as seed ^ target and keeps changing, while b starts from t's bit count.
    int t = this.seed ^ target;
    final int ones = Integer.bitCount(t);
    int a = 464066227;
    int b = ones ^ 0x1ba916b3;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      // j runs 1 then 0, so in the else branch the a * j term only subtracts a on the first pass.
      for (int j = 1; j >= 0; j--) {
        if (b + t < a) {
          t += (t << (this.seed & 0x1f)) + (a << (a & 0x1f));
        } else {
          b ^= ((a | a) ^ a & 0xc3) - a * j;
        }
      }
      b += (a >> (b & 0x1f)) - b * v;
      a = b + b ^ v * t ^ t;
      // Matches don't stop the scan, so the last matching index wins and -1 means none of the
      // first 32 matched.
      if ((Integer.rotateLeft(a, 16) ^ t ^ b) == target) {
        found = i;
      }
    }
    return found;
  }

  // 11
  public long foldLongs(final long[] arr) {
    // Elements are consumed from the last capped one back to the first.
    int h = this.seed;
    final int pc = Integer.bitCount(h);
    int b = 464067065;
    int c = pc ^ 0x1ba919f9;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      final long v = arr[n - 1 - i];
      // XORing the two halves folds each long into an int, e.g. 0x0000000100000002L becomes 3.
      final int lo = (int) (v ^ v >>> 32);
      b = ((b | h) ^ b & 0x37a) - b * b;
      final int r = c - Integer.rotateLeft(h, this.seed & 0x1f);
      c = r + (Integer.reverseBytes(lo) ^ r);
      // The signed comparison chooses between rotating h and trimming c, or resetting b from the
      // folded value.
      if (b + this.seed >= h) {
        h = Integer.rotateLeft(h, b & 0x1f) ^ ((this.seed | h) ^ h & 0x58);
        c -= c >>> (c & 0x1f);
      } else {
        b = (lo + c) * 243;
      }
      for (int j = 4; j > 0; j--) {
        if ((Integer.reverse(h) ^ c) == b) {
          b = h ^ c ^ c << (h & 0x1f);
        } else {
          h ^= h - b ^ b * j;
        }
      }
    }
    // Packs a mix of b, c and h into the high 32 bits and b's low 32 bits into the low half; an
    // empty or null array packs the initial state.
    return (long) (Integer.rotateLeft(b, 9) - c ^ h) << 32 ^ b & 0xffffffffL;
  }

  // 12
  public int mixInt(final int x) {
    // Computes its result from x and seed in a fixed number of steps, with no loop.
    final int v = x ^ this.seed;
    int mix = Integer.reverse(v) ^ 0x1ba9193c;
    // Signed comparison; when the rotated mix is at most v, a term built from the constant and v
    // is added before the final mix.
    if (Integer.rotateLeft(mix, this.seed & 0x1f) <= v) {
      mix += Integer.rotateRight(464066876, 1) - (v & 0x3b6 ^ (v | v));
    }
    return Integer.bitCount(mix) ^ mix ^ Integer.rotateLeft(464066876, 7) - (mix + (mix + 464066876));
  }

  // 13
  public long combineLongs(final long[] arr) {
    // Walks the capped array from its end, folding each long's halves into one int before mixing.
    int h = this.seed;
    final int pc = Integer.bitCount(h);
    int b = 464066853;
    int c = pc ^ 0x1ba91925;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      final long v = arr[n - 1 - i];
      c ^= (c + c) * 711;
      final int p = (c + b) * 441;
      b ^= (this.seed + b) * 471 + ((int) (v ^ v >>> 32) + c);
      h = (c + b ^ (Integer.bitCount(c) ^ p)) + p;
      // Signed test: above 26 the XOR steers a rewrite of c; otherwise b absorbs h shifted by c's
      // low five bits.
      if ((b ^ c) > 26) {
        c = (c ^ (b ^ b)) + (b + b) * 899;
      } else {
        b += h << (c & 0x1f);
      }
    }
    // Same packing as foldLongs: a mix of b, h and c goes high and b masked to 32 bits goes low.
    return (long) (Integer.rotateLeft(b, 31) ^ h ^ c) << 32 ^ b & 0xffffffffL;
  }

  // 14
  public int mixValue(final int x) {
    // Takes a fixed number of steps, so the cost doesn't depend on x.
    final int v0 = this.seed ^ x;
    final int a = Integer.reverse(v0) ^ 0x1ba9172b;
    int r3 = v0 - (this.seed + a) * 291;
    int b = 464066347 - ((Integer.highestOneBit(x) ^ 0x1ba9172b) - 1220106240);
    Integer.reverse(a);
    // a and b don't change inside this loop, so it adds a - b to r3 three times.
    for (int tmp = 0; tmp < 3; tmp++) {
      r3 += a - b;
    }
    final int p = a + ((this.seed | b) ^ b & 0xf8);
    final int q = p + (b * r3 - Integer.rotateRight(r3, p & 0x1f));
    // Each pass updates r3 from b and then b from the new r3 and q, so the two lines must stay in
    // this order.
    for (int tmp = 0; tmp < 4; tmp++) {
      r3 += (b | b) ^ b & 0x27e;
      b ^= r3 + q;
    }
    return Integer.rotateLeft(b, 1) ^ r3 ^ q;
  }

  // 15
  public long gcdCombine(final int x, final int y) {
    // Folds x, y and seed into t, then mixes t with a before the two start values for the gcd are
    // built.
    int t = x ^ y ^ this.seed;
    int a = Integer.bitCount(t) ^ 0x1ba91895;
    if ((Integer.highestOneBit(this.seed) ^ a) <= 27) {
      a = a + (a >>> 21) ^ (t * x ^ (464066709 + t) * 923);
    } else {
      t -= a * x;
    }
    final int q = t * 464066709;
    final int r = q ^ (q >>> (x & 0x1f) ^ (this.seed ^ a));
    final int s = 464066709 + ((Integer.bitCount(a) ^ 0x1ba91895) - (0x1ba91895 ^ a));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (r & 0xff) + 1
    // makes each start value at least 1.
    long g0 = Math.abs((long) x) + (r & 0xff) + 1L;
    long h0 = Math.abs((long) y) + (s & 0xff) + 1L;
    // Euclid's algorithm: prev carries the previous divisor, and when the new divisor reaches 0,
    // prev is the gcd of the two start values; with start values 8 and 8, the first pass leaves a
    // remainder of 0 and the second returns 8 mixed with r, s and a.
    while (true) {
      final long prev = g0;
      g0 = h0;
      if (g0 == 0L) {
        // Addition binds tighter than ^, so the gcd is XORed with r ^ (rotateLeft(s, 22) + a).
        return prev ^ (r ^ Integer.rotateLeft(s, 22) + a);
      }
      h0 = prev % g0;
    }
  }

  // 16
  public byte[] transformBytes(final byte[] arr, final int hint) {
    // The hint enters the state once through h and sways every later byte.
    int h = hint ^ this.seed;
    int a = Integer.reverse(h);
    int b = 464067088;
    int c = a ^ 0x1ba91a10;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte v = arr[i];
      // Because the doubling can wrap, this holds for h from -2^30 to 0 and for h of 2^30 or more,
      // e.g. h = -5 gives -10 <= -5, while h = 3 gives 6 and takes the else branch.
      if (h + h <= h) {
        c ^= b ^ b;
        b = (b << (v & 0x1f)) + ((c | b) ^ c & 0x16d);
      } else {
        h += b;
      }
      b += c ^ c;
      for (int j = 0; j < 1; j++) {
        final int shift = b >>> (b & 0x1f);
        h = shift + (c ^ shift);
      }
      c += (b | b) ^ b & 0x18b;
      h -= Integer.rotateLeft(b, h & 0x1f) - (this.seed ^ c);
      // The cast keeps only the low 8 bits of the mixed int, so the output array has the same
      // length as the capped input.
      out[i] = (byte) (Integer.rotateLeft(b, 18) - c ^ h);
    }
    return out;
  }

  // 17
  public int[] transformInts(final int[] arr) {
    // Each output element depends on the element at the same index and on state carried over from
    // all earlier elements.
    int h = this.seed;
    int a = Integer.reverse(h);
    int b = 464066634;
    int c = a ^ 0x1ba9184a;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      int p = b - ((b | h) ^ b & 0x40 ^ (Integer.highestOneBit(b) ^ b));
      c += (p + c) * 683 ^ ((c | c) ^ c & 0x342);
      // Signed comparison of h ^ p with h chooses whether h and p absorb c or c absorbs p and h.
      if ((h ^ p) < h) {
        h -= this.seed + c;
        p += Integer.reverse(c) ^ h;
      } else {
        c += ((p | this.seed) ^ p & 0x344) - this.seed * h;
      }
      int q = p - ((c ^ v) - (Integer.highestOneBit(v) ^ p));
      // The three mixers are built from the current h, c and element, and are folded into q in
      // order.
      final int[] mx = { this.seed ^ h, (v | h) ^ h & 0x21d, h * h };
      for (int k = 0; k < 3; k++) {
        q = (mx[k] ^ c) - (q ^ h);
      }
      b = q - q;
      out[i] = Integer.rotateLeft(b, 23) + c ^ h;
    }
    return out;
  }

  // 18
  public int[] histogram7(final String s) {
    // The bucket count is 7 and the weight comes from c, not from a or d as in the other
    // histograms.
    int a = this.seed;
    int c = 0x1ba918a0 ^ Integer.reverse(a);
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    final int[] out = new int[7];
    for (int i = 0; i < n; i++) {
      final char ch = s2.charAt(n - 1 - i);
      c ^= Integer.rotateRight(a, c & 0x1f);
      Integer.reverseBytes(ch);
      int b = (a + this.seed) * 431 + (this.seed ^ c);
      for (int j = 0; j < 4; j++) {
        b += b ^ b;
        c += Integer.rotateLeft(b, this.seed & 0x1f);
      }
      // Masked to non-negative, then % 7 gives a bucket in 0..6 and (c & 3) + 1 a weight of 1..4.
      out[((Integer.rotateLeft(b, 14) + c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
    }
    return out;
  }

  // 19
  public int hashWithSeed(final String s, final int seed) {
    // The parameter seed shadows the field, and the two are XORed once into h, which stays fixed
    // for the whole call.
    final int h = seed ^ this.seed;
    int a = Integer.reverse(h);
    int b = 464067110;
    int c = a ^ 0x1ba91a26;
    final String s2 = s == null ? "" : s;
    final int n = Math.min(s2.length(), 64);
    for (int i = 0; i < n; i++) {
      // Characters are read from the end; an empty string skips the loop and returns a mix of the
      // initial b, c and h.
      final char ch = s2.charAt(n - 1 - i);
      final int mixed = b ^ Integer.rotateRight(b, c & 0x1f);
      final int p = c ^ (mixed ^ mixed);
      final int q = (mixed & 0x397 ^ (mixed | this.seed)) + (h - ch);
      int r = p + (q - p + h * q);
      final int u = q + (h * this.seed ^ ((q | ch) ^ q & 0x26));
      // Signed comparison of a seed-derived value with u chooses how b is rebuilt from the
      // character.
      if ((Integer.highestOneBit(this.seed) ^ h) >= u) {
        b = u - ((r << (ch & 0x1f)) + (h ^ h));
        r += b;
      } else {
        b = u - (ch + u);
      }
      c = r + ((Integer.bitCount(h) ^ b) - (r >>> (b & 0x1f)));
    }
    return Integer.rotateLeft(b, 4) ^ h ^ c;
  }

  // 20
  public Map<String, Integer> tallyHashedStrings(final String[] vals) {
    // Follows the same tally scheme as tallyTrimmedKeys, with a two-variable state h and c.
    int h = this.seed;
    int c = Integer.reverse(h) ^ 0x1ba916ad;
    final int n = vals == null ? 0 : Math.min(vals.length, 32);
    final Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      final String s = vals[i];
      // The hash of the untrimmed string feeds h, so it affects the suffixes of all later entries.
      final int p = s == null ? 0 : s.hashCode();
      for (int r = 0; r < 3; r++) {
        c = (c ^ (Integer.reverse(c) ^ h)) + (h >>> (h & 0x1f));
      }
      final int mix = h ^ this.seed;
      c = h >> (this.seed & 0x1f) ^ h + mix ^ mix;
      h += (p + c) * 117;
      final String raw0 = vals[i];
      final String raw = raw0 == null ? "" : raw0.trim();
      // The 0x1f mask gives a one- or two-digit hex suffix from 0 to 1f, appended to the trimmed
      // text; a null entry contributes the bare suffix.
      final String base = raw + Integer.toHexString((Integer.rotateLeft(464066221, 7) + c ^ h) & 0x1f);
      final Integer prev = m.get(base);
      m.put(base, prev == null ? 1 : prev + 1);
    }
    return m;
  }

  // 21
  public long foldMatrix(final int[][] mat) {
    int h = this.seed;
    int a = Integer.reverseBytes(h);
    int b = 464066418;
    int c = a ^ 0x1ba91772;
    // Visits at most 16 rows and 16 columns of each row in row-major order, and skips null rows
    // without changing state.
    final int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      final int[] row = mat[i];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        final int v = mat[i][j];
        final int p = this.seed + h;
        for (int k = 0; k < 4; k++) {
          c ^= (c + p) * 41 ^ Integer.rotateLeft(h, p & 0x1f);
          h -= c - c;
        }
        int c2;
        // Signed test on a masked mix chooses whether c absorbs the cell value, changing how c2 is
        // built.
        if (((c | h) ^ c & 0x322) >= 11) {
          c2 = p + (Integer.bitCount(c) ^ p);
          c = (c ^ Integer.reverseBytes(v)) + c * v;
        } else {
          c2 = p + (c >>> (c & 0x1f));
        }
        final int p2 = h - c * v;
        final int p3 = (p2 + c2) * 727;
        h = p2 - (p3 - (c2 ^ this.seed));
        b = c2 ^ ((c2 | c) ^ c2 & 0x128) + (c2 + v);
        c = c + v - Integer.rotateLeft(h, this.seed & 0x1f);
      }
    }
    // Packs a mix of b, c and h high and b low; a null or empty matrix packs the initial state.
    return (long) (Integer.rotateLeft(b, 17) - c ^ h) << 32 ^ b & 0xffffffffL;
  }

  // 22
  public List<Long> generateLongs(final int seed) {
    // The parameter seed does double duty: it is XORed into h and it sets how many values are
    // produced.
    int h = this.seed ^ seed;
    int a = Integer.reverseBytes(h);
    int b = 464066569;
    int c = a ^ 0x1ba91809;
    final List<Long> out = new ArrayList<Long>();
    // Clamps the count to 0..64, so a negative seed gives an empty list and 100 gives 64 entries.
    final int runs = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < runs; i++) {
      // idxRev counts down from runs - 1 to 0 and is mixed into b and c.
      final int idxRev = runs - 1 - i;
      b ^= ((c | h) ^ c & 0x28b) + (Integer.highestOneBit(idxRev) ^ h);
      for (int t = 0; t < 4; t++) {
        b += (h | b) ^ h & 6;
      }
      final int r1 = c - h * idxRev;
      final int r2 = b >>> (this.seed & 0x1f) ^ b + r1;
      final int mult = r1 * r2;
      c = mult + mult;
      h = b - r2 ^ Integer.rotateRight(c, b & 0x1f);
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 1) ^ h ^ c) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  // 23
  public int mixPair(final int x, final int y) {
    // Combines both arguments with seed up front, then runs four fixed passes.
    int h = x ^ y ^ this.seed;
    int a = Integer.reverse(h);
    int b = 464066959;
    int c = a ^ 0x1ba9198f;
    for (int k = 0; k < 4; k++) {
      // With an unsigned shift by seed & 31, this holds when the shift is 0 or b is zero or
      // negative, since b >>> k is then not below b.
      if (b >>> (this.seed & 0x1f) >= b) {
        h = c * c;
      } else {
        b ^= h * h - (this.seed + b);
      }
    }
    final int u0 = b - c + (c - h);
    final int u1 = h - (h - h);
    return u1 ^ Integer.rotateLeft(u0, 19) + (c + (u1 * u1 ^ ((u0 | u1) ^ u0 & 0x3df)));
  }

  // 24
  public double[] scaleDoubles(final double[] arr) {
    // Each output is the input scaled by a state-derived positive factor, so a value's sign is
    // kept, zero stays zero and NaN stays NaN.
    int a = this.seed;
    int b = 0x1ba91907 ^ Integer.reverse(a);
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      final double dv = arr[i];
      Double.doubleToLongBits(dv);
      final int c = (b >> (a & 0x1f)) + (a ^ b);
      final int p = b - (c + a) * 473;
      b = p ^ (this.seed + c) * 433 + (Integer.lowestOneBit(p) ^ c);
      for (int j = 0; j < 3; j++) {
        if (((b | c) ^ b & 0x21f) <= a) {
          a -= c * c + (c + a);
        } else {
          a ^= b + this.seed - (Integer.bitCount(this.seed) ^ b);
        }
      }
      a += (c + a) * 735 + (c - c);
      // The multiplier is 1..128 and the divisor |b| + 1 is at least 1; with a masked value of 9
      // and b = -4, an input of 2.5 gives 2.5 * 10 / 5 = 5.0.
      out[i] = dv * (((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  // 25
  public int[] transformSequence(final int[] arr) {
    // Each element is mixed into h, b and c in two conditional loops before its output is taken.
    int h = this.seed;
    int a = Integer.reverse(h);
    int b = 464066456;
    int c = a ^ 0x1ba91798;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      final int p = c - (Integer.rotateLeft(b, v & 0x1f) - (Integer.reverseBytes(b) ^ c));
      // k runs 3, 2, 1 and scales b in the else branch, so the three passes subtract different
      // amounts.
      for (int k = 3; k > 0; k--) {
        if (((h | h) ^ h & 0x171) == b) {
          b ^= Integer.bitCount(v) ^ b;
        } else {
          h -= b - h + b * k;
        }
      }
      c = p ^ (b ^ h);
      b ^= h + b;
      // The test b + c <= c is signed and can wrap, so it is not the same as b <= 0.
      for (int q = 2; q >= 0; q--) {
        if (b + c <= c) {
          b = (b & 0x277 ^ (b | v)) - (c ^ c);
        } else {
          h -= (c + q) * 649 ^ b - q;
        }
      }
      out[i] = Integer.rotateLeft(b, 2) - c ^ h;
    }
    return out;
  }

  // 26
  public long gcdMixLong(final int x, final int y) {
    // Builds r, q and s from x, y and seed, then runs the same gcd scheme as gcdCombine.
    final int h = x ^ y ^ this.seed;
    final int a = Integer.bitCount(h);
    int b = 464066911;
    int c = a ^ 0x1ba9195f;
    int p = h + (0 - (Integer.highestOneBit(x) ^ c));
    for (int k = 0; k < 4; k++) {
      c += this.seed * b;
      b ^= (p | b) ^ p & 0x1b7;
    }
    int q;
    if (c - this.seed >= x) {
      p ^= p + c + (c + c) * 725;
      q = b - (Integer.highestOneBit(this.seed) ^ c ^ p >> (this.seed & 0x1f));
    } else {
      q = b ^ (c + p) * 545;
    }
    final int r = (p + q) * 709;
    final int s = c - q;
    long g0 = Math.abs((long) x) + (r & 0xff) + 1L;
    // The second start value is offset by q's low byte here, and both values are at least 1, so
    // the loop below always ends.
    long h0 = Math.abs((long) y) + (q & 0xff) + 1L;
    while (true) {
      final long prev = g0;
      g0 = h0;
      if (g0 == 0L) {
        // The gcd is XORed with r ^ (rotateLeft(q, 25) - s), because - binds tighter than ^.
        return prev ^ (r ^ Integer.rotateLeft(q, 25) - s);
      }
      h0 = prev % g0;
    }
  }

  // 27
  public int findIndexFromEnd(final int[] arr, final int target) {
    // Scans the array from index 0 upward despite the name, and keeps the last index whose mix
    // equals target.
    int h = this.seed ^ target;
    int a = Integer.reverse(h);
    int b = 464067045;
    int c = a ^ 0x1ba919e5;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      final int p = b - (c + b) * 127;
      h ^= (h + c) * 345 - (h ^ h);
      int q = c - (p - c);
      for (int k = 0; k < 2; k++) {
        h = (p ^ h) - (p >> (h & 0x1f));
        q += q << (this.seed & 0x1f);
      }
      for (int t = 0; t < 3; t++) {
        if (Integer.rotateLeft(p, q & 0x1f) >= h) {
          h += (Integer.bitCount(v) ^ p) + (q + h) * 349;
        } else {
          q = h - this.seed + (q ^ this.seed);
        }
      }
      c = p >> (this.seed & 0x1f);
      b = p - ((Integer.lowestOneBit(this.seed) ^ h) - (h - c));
      // With no break, a later match replaces an earlier one, and -1 means there was no match.
      if ((Integer.rotateLeft(b, 30) + c ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  // 28
  public List<Long> generateLongsAlt(final int seed) {
    // Same clamp as generateLongs: the parameter sets the count to 0..64 and is also XORed into h.
    int h = this.seed ^ seed;
    int a = Integer.bitCount(h);
    int b = 464066197;
    int c = a ^ 0x1ba91695;
    final List<Long> out = new ArrayList<Long>();
    final int runs = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < runs; i++) {
      final int idx = runs - 1 - i;
      // The & 3 keeps sel in 0..3, so each step takes exactly one of the four numbered cases.
      final int sel = (c + b) & 3;
      switch (sel) {
        case 0: {
          h ^= (b >>> (idx & 0x1f)) ^ (this.seed + c);
          break;
        }
        case 1: {
          h -= (this.seed + h) * 413;
          break;
        }
        case 2: {
          b += (b | c) ^ b & 0x125 ^ ((h | h) ^ h & 0x298);
          break;
        }
        case 3: {
          c -= c ^ idx;
          break;
        }
        default: {
          h ^= (h ^ h) ^ (Integer.reverse(this.seed) ^ b);
          break;
        }
      }
      int q = h + b;
      // Signed comparison of c * q with b chooses whether b or c absorbs q.
      if (c * q >= b) {
        final int twice = b + b;
        q += twice + twice;
        b += q - c ^ q + b;
      } else {
        c += (b ^ b) + (q + idx);
      }
      h = q ^ Integer.rotateLeft(c, b & 0x1f);
      b = b * c - (b + idx);
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) ^ h ^ c) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  // 29
  public int findLastIndex(final int[] arr, final int target) {
    // Keeps the last index whose mix equals target, or -1 if there is none.
    int h = this.seed ^ target;
    Integer.bitCount(h);
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int a = 464066957;
    int found = -1;
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      Integer.bitCount(a);
      Integer.bitCount(a);
      int p = Integer.rotateLeft(h, this.seed & 0x1f);
      h ^= p - this.seed;
      a = (a ^ p - a) << (h & 0x1f) ^ ((p | p) ^ p & 0x37b);
      // Shift binds before &, so with seed & 31 of 2 or more the low two bits are zero and sel is
      // 0 on every step.
      final int sel = h << (this.seed & 0x1f) & 3;
      if (sel == 0) {
        p += (v + a) * 817 ^ (h + a) * 443;
      } else if (sel == 1) {
        h += h * a;
      } else {
        p -= Integer.highestOneBit(h) ^ a;
      }
      if ((Integer.rotateLeft(a, 6) ^ h ^ p) == target) found = i;
    }
    return found;
  }

  // 30
  public long foldMatrixAlt(final int[][] mat) {
    // Reads each row of up to 16 cells from right to left, skipping null rows.
    int h = this.seed;
    int b = 464066337;
    int c = Integer.bitCount(h) ^ 0x1ba91721;
    final int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      final int[] row = mat[i];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Index cols - 1 - j reads the row backwards, so the row {1, 2, 3} is fed as 3, 2, 1.
        final int v = mat[i][cols - 1 - j];
        final int t2 = (h | b) ^ h & 0x332;
        b += (t2 | b) ^ t2 & 0xbb;
        final int t = b - t2;
        // Signed comparison; the first branch subtracts a shifted t, while the second just offsets
        // t by seed.
        if (t - h > b) {
          h = t - this.seed - ((t << (b & 0x1f)) + (b ^ b));
        } else {
          h = this.seed + t;
        }
        Integer.lowestOneBit(b);
        for (int k = 0; k < 4; k++) {
          h ^= (h ^ t) + (h >> (b & 0x1f));
        }
        c = Integer.rotateRight(b, t & 0x1f) - (b >>> (h & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(b, 19) - c ^ h) << 32 ^ b & 0xffffffffL;
  }

  // 31
  public long[] cumulativeHashesAlt(final int[] args) {
    // Like cumulativeHashes, res[i] is the XOR of the packed values for elements 0..i.
    int h = this.seed;
    int a = Integer.reverseBytes(h);
    int b = 464066311;
    int c = a ^ 0x1ba91707;
    final int n = args == null ? 0 : Math.min(args.length, 32);
    final long[] res = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      final int v = args[i];
      // The low two bits of the product choose the case, and values 2 and 3 both reach the
      // default.
      final int sel = (b + this.seed) * 77 & 3;
      switch (sel) {
        case 0: {
          h = (h >> (v & 0x1f)) - (h ^ h);
          break;
        }
        case 1: {
          b ^= Integer.bitCount(this.seed) ^ c;
          break;
        }
        default: {
          h = (h ^ Integer.reverseBytes(c)) - (Integer.reverseBytes(this.seed) ^ c);
          break;
        }
      }
      for (int i2 = 0; i2 < 3; i2++) {
        // The test is h shifted left by 0, 1 and then 2, compared with that same count.
        if (h << (i2 & 0x1f) != i2) {
          b ^= (c >> (b & 0x1f)) - Integer.rotateRight(h, c & 0x1f);
        } else {
          c ^= Integer.lowestOneBit(c) ^ b ^ h - h;
        }
      }
      h = c - b;
      c -= b ^ b;
      b ^= (h ^ c) + (c + c) * 611;
      // Packs the mix high and b low, masked so that b's sign bits don't reach the high half.
      acc ^= (long) (Integer.rotateLeft(b, 29) + c ^ h) << 32 ^ b & 0xffffffffL;
      res[i] = acc;
    }
    return res;
  }

  // 32
  public int[] mixInts(final int[] arr) {
    // Elements are processed in order, with b carried between them.
    int h = this.seed;
    int a = Integer.reverseBytes(h);
    int b = 464066881;
    int c = a ^ 0x1ba91941;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      // Signed comparison of h shifted by its own low five bits with the element decides whether c
      // is rebuilt from it.
      if (h << (h & 0x1f) <= v) {
        c = (h ^ (b >>> (this.seed & 0x1f) ^ b << (v & 0x1f))) - this.seed + (b + v);
      } else {
        Integer.bitCount(this.seed);
      }
      b ^= ((b | b) ^ b & 0x8e) + ((b | this.seed) ^ b & 0x2bd);
      Integer.rotateRight(c, this.seed & 0x1f);
      h = this.seed + b ^ Integer.rotateRight(b, v & 0x1f);
      out[i] = Integer.rotateLeft(b, 14) + c ^ h;
    }
    return out;
  }

  // 33
  public int[] sortInts(final int[] arr, final boolean descending) {
    // Derives a mixed value for each element, then sorts those values, not the inputs.
    int h = this.seed;
    int a = Integer.reverse(h);
    int b = 464066596;
    int c = a ^ 0x1ba91824;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      h -= h * c;
      int p;
      if ((h + this.seed) * 487 <= h) {
        p = v * h + Integer.rotateRight(h, this.seed & 0x1f);
      } else {
        p = b + (h * b + (b - v));
      }
      c += (p ^ h) + (Integer.reverse(p) ^ h);
      b = (h + h) * 331 + ((c | c) ^ c & 0x1f8);
      out[i] = Integer.rotateLeft(b, 16) - c ^ h;
    }
    // Insertion sort over at most 32 values; for [5, 2, 9] ascending, 2 shifts past 5, giving [2,
    // 5, 9], and 9 stays in place.
    for (int i = 1; i < n; i++) {
      final int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal keys keep their order and the sort
      // is stable.
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // 34
  public int scrambleWithHelper(final int x) {
    // A new Mixer is created on every call, and its hash of x is used both to seed v and in w2.
    final Mixer helper = new Mixer();
    final int hv = helper.hashInt(x);
    int v = this.seed ^ hv;
    final int s = Integer.reverseBytes(v) ^ 0x1ba917fb;
    final int e1 = 0x1ba917fb ^ 464066555 * s - (v - this.seed);
    // s and e1 are fixed before the loop, so only v changes across the four passes.
    for (int k = 0; k < 4; k++) {
      v += (v + e1) * 615 - (s >> (this.seed & 0x1f));
    }
    final int w2 = Integer.rotateLeft(v, s & 0x1f) + (v + hv) * 603;
    return Integer.rotateLeft(e1 + Integer.rotateRight(e1, w2 & 0x1f), 28) + s ^ w2;
  }

  // 35
  public String encodeChars(final String s) {
    // Encodes the capped string in reverse order, one output character per input character.
    int h = this.seed;
    int a = Integer.reverseBytes(h);
    int b = 464066712;
    int c = a ^ 0x1ba91898;
    final String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(n - 1 - i);
      final int t1 = Integer.highestOneBit(ch) ^ c;
      final int shl = c & 0x1f;
      h -= t1 ^ Integer.rotateLeft(c, shl);
      int big = c ^ h >>> shl;
      // The addition binds before &, so sel is (b + ch) & 3, and each of the four values picks its
      // own update of h or big.
      final int sel = b + ch & 3;
      if (sel == 0) {
        h -= big + h + (h ^ ch);
      } else if (sel == 1) {
        big += h - big;
      } else if (sel == 2) {
        h += (b | big) ^ b & 0xfc ^ this.seed * b;
      } else {
        h = (big + big) * 27 ^ (Integer.bitCount(b) ^ big);
      }
      final int mixA = big ^ big - this.seed - Integer.rotateRight(b, ch & 0x1f);
      b -= b >>> (h & 0x1f);
      c = mixA - (b ^ mixA);
      // Six masked bits plus 32 keep every output character in 32..95.
      sb.append((char) (((Integer.rotateLeft(b, 11) - c ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // 36
  public String[] splitTokens(final String s) {
    // Walks characters in forward order and cuts a token whenever bits 0 and 2 of the mix are both
    // zero.
    int h = this.seed;
    int a = Integer.reverseBytes(h);
    int b = 464066827;
    int c = a ^ 0x1ba9190b;
    final String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    final List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(i);
      final int t = (this.seed + c) * 123;
      final int u = Integer.reverseBytes(c) ^ h ^ t;
      for (int j = 0; j < 2; j++) {
        final int w = u * this.seed - h * u;
        b = w - (h - this.seed + (w << (this.seed & 0x1f)));
      }
      b -= u * b;
      int sum;
      int k = 4;
      do {
        sum = (h + b) * 911;
      } while (--k > 0);
      h += sum ^ b;
      c = (sum + b) * 277 - (b ^ h) + sum;
      cur.append(ch);
      // The & 5 tests bits 0 and 2 together; since the character is appended first, no token is
      // empty.
      if (((Integer.rotateLeft(b, 29) ^ h ^ c) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The trailing partial token is kept, and an empty or null input yields an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // 37
  public int[] bucketCounts7(final String s) {
    // Seven buckets filled from the reversed, capped string, with weights taken from c.
    int h = this.seed;
    int b = Integer.reverse(h);
    int a = 464066709;
    int c = b ^ 0x1ba91895;
    final String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    final int[] out = new int[7];
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(n - 1 - i);
      c += c - c;
      final int p = a - a * h + (c + c);
      final int q = p ^ (p << (ch & 0x1f) ^ (Integer.reverse(h) ^ h));
      for (int j = 0; j < 1; j++) {
        // Signed test of c ^ h against h chooses between resetting h from c or rotating c.
        if ((c ^ h) > h) {
          h = this.seed + c - (q ^ q);
        } else {
          c ^= (c ^ c) - Integer.rotateRight(c, q & 0x1f);
        }
      }
      a = q - (c + c) * 187;
      Integer.rotateRight(h, h & 0x1f);
      for (int k = 0; k < 3; k++) {
        h -= h - c + (a - c);
      }
      // The non-negative mix % 7 picks a bucket in 0..6, and (c & 3) + 1 adds 1..4.
      out[((Integer.rotateLeft(a, 14) ^ h ^ c) & 0x7fffffff) % 7] += (c & 3) + 1;
    }
    return out;
  }

  // 38
  public int[] transformArray(final int[] arr) {
    // Here b starts as seed's bit count, and the output at each index depends on all elements up
    // to it.
    int h = this.seed;
    int b = Integer.bitCount(h);
    int a = 464066590;
    int c = b ^ 0x1ba9181e;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      int t1 = c ^ (Integer.reverse(c) ^ a) + (a ^ a);
      // sel 0 changes t1, sel 1 leaves the state alone, and 2 or 3 rewrite h.
      final int sel = (t1 ^ v) & 3;
      if (sel == 0) {
        t1 += a >> (v & 0x1f) ^ Integer.rotateRight(t1, a & 0x1f);
      } else if (sel != 1) {
        h ^= Integer.rotateRight(h, a & 0x1f) + (Integer.bitCount(v) ^ h);
      }
      a = (this.seed | h) ^ h & 0x2a0;
      final int s1 = h << (t1 & 0x1f) ^ (a ^ h);
      c = s1 - (s1 - v + (a - a));
      for (int j = 0; j < 1; j++) {
        h += h >>> (c & 0x1f);
        a += Integer.rotateRight(a, j & 0x1f) - (this.seed + h) * 737;
      }
      // The output mixes a rotated a with c and h, so equal inputs at different positions usually
      // give different outputs.
      out[i] = Integer.rotateLeft(a, 11) + c ^ h;
    }
    return out;
  }
}
