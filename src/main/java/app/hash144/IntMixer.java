/*
 * Turns ints, doubles, bytes, strings, string maps and 2D int arrays into scrambled values driven
 * by the public seed field. Each method starts a few local int registers from seed and fixed
 * constants, then updates them once per input element, so an element's output depends on every
 * element processed before it. The only state shared between methods is seed, which the methods
 * read but never write, so for the same seed and input a call gives the same result every time.
 * Some methods go further and sort the mixed values, group them into numbered buckets, count them
 * under derived string keys, split text into chunks, or run a Euclid gcd. One method also routes
 * its input through ArrayHasher.
 */
package app.hash144;

import app.hash102.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over integers, doubles, strings and collections.
 * Inputs are capped: arrays at 32 items, strings at 64 chars, 2D arrays at 16x16.
 */
public final class IntMixer {
  /**
   * Starting value for every method's registers; many methods also use seed & 0x1f as a shift or
   * rotate count, which keeps the count in 0..31. Changing it on an instance changes all later
   * results from that instance.
   */
  public int seed = 391609;
  public final long salt;

  public IntMixer() {
    salt = 931668895L;
  }

  /**
   * Returns the derived value of each element, not the element itself, sorted afterwards; a null
   * input gives an empty array, and at most 32 elements are read.
   */
  public int[] sortIntsMixed(int[] data, boolean descending) {
    int reg = seed;
    int fold = Integer.reverse(reg) ^ 0x37882548;
    // The cap fixes both the output length and the loop bound; e.g. a 50-element array yields 32
    // results taken from indices 0..31.
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      fold += (fold >> 8) + (fold ^ 0x37882548);
      // Java precedence gives reg ^ (rotateRight(...) + fold * reg) ^ (931669320 >> (seed &
      // 0x1f)), because + and * bind tighter than >>, which binds tighter than ^.
      int key = reg ^ Integer.rotateRight(931669320, 8) + fold * reg ^ 931669320 >> (seed & 0x1f);
      int d = 2;
      // The post-decrement test runs the body twice, with d equal to 1 and then 0 inside the body.
      while (d-- > 0) {
        if ((key + 931669320) * 389 > d) {
          key -= ((0x37882548 | fold) ^ 0x48) + ((key | v) ^ key & 0x1a0);
        } else {
          fold += Integer.rotateLeft(931669320, fold & 0x1f);
        }
      }
      reg = key - (key >> (seed & 0x1f));
      // Writing the derived value into buf, instead of returning data[i], is what the insertion
      // sort below orders.
      buf[i] = Integer.rotateLeft(931669320, 8) + fold ^ reg;
    }
    // Insertion sort over the derived values; equal values keep their relative order because the
    // shift stops at the first element that is not strictly out of order.
    for (int i = 1; i < n; i++) {
      int t = buf[i];
      int j = i - 1;
      // With descending true, smaller elements move right past t, so the result runs
      // largest-first; with false it runs smallest-first, e.g. {5, -2, 9} becomes {-2, 5, 9}.
      while (j >= 0 && (descending ? buf[j] < t : buf[j] > t)) {
        buf[j + 1] = buf[j];
        j--;
      }
      buf[j + 1] = t;
    }
    return buf;
  }

  /**
   * Each output is the input times a positive factor between 1/(|fold|+1) and 128, so signs,
   * zeros, infinities and NaN carry through unchanged while finite magnitudes are rescaled.
   */
  public double[] mixDoubles(double[] data) {
    int reg = seed;
    int pivot = 931669203;
    int fold = Integer.reverse(reg) ^ 0x378824d3;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] tmp = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ only
      // in exponent or high mantissa bits, such as 1.0 and 2.0 whose low words are both zero, feed
      // the same lo.
      int lo = (int) Double.doubleToLongBits(data[i]);
      int mix;
      if ((fold ^ lo) <= fold) {
        mix = fold - ((Integer.bitCount(reg) ^ reg) - (fold >>> (reg & 0x1f)));
        pivot -= mix - seed ^ (pivot + mix) * 769;
      } else {
        mix = fold ^ (pivot ^ lo ^ Integer.rotateLeft(pivot, reg & 0x1f));
      }
      int t = pivot + (pivot ^ reg);
      fold = mix ^ Integer.highestOneBit(reg);
      reg += reg - seed - (fold >>> (reg & 0x1f));
      pivot = t + (lo + t) * 471;
      // Worked case: with the masked value 3 and fold = -7 the factor is (3 + 1) / (7 + 1) = 0.5,
      // so an input of 10.0 becomes 5.0.
      tmp[i] = data[i] * (((Integer.rotateLeft(pivot, 19) + fold ^ reg) & 0x7f) + 1.0) / (Math.abs((double) fold) + 1.0);
    }
    return tmp;
  }

  /**
   * Reads up to 32 values from last to first and files value ^ local under a bucket 0..13; the
   * LinkedHashMap lists buckets in order of first use, and a bucket that never receives a value
   * has no key.
   */
  public Map<Integer, List<Integer>> groupByBucket14(int[] data) {
    int fold = seed;
    int reg = 931668913;
    int local = Integer.bitCount(fold) ^ 0x378823b1;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Indexing with n - 1 - i walks the capped prefix backwards, so within each bucket list
      // later array positions come first.
      int value = data[n - 1 - i];
      int d = 2;
      while (d-- > 0) {
        if (fold >>> (seed & 0x1f) <= fold) {
          local -= (local ^ fold) + ((local | reg) ^ local & 0xf7);
        } else {
          local = fold * reg;
        }
      }
      fold += (local + value) * 439 - (fold >>> (reg & 0x1f));
      local ^= (local | fold) ^ local & 0x147;
      reg = (fold ^ local) - ((reg | local) ^ local & 0x26f);
      // Masking with 0x7fffffff clears the sign bit before %, so the bucket lies in 0..13 for any
      // mix; e.g. a mix of -1 masks to 2147483647, and 2147483647 % 14 is 1.
      int bucket = ((Integer.rotateLeft(reg, 23) - local ^ fold) & 0x7fffffff) % 14;
      List<Integer> bucket_list = out.get(bucket);
      if (bucket_list == null) {
        bucket_list = new ArrayList<Integer>();
        out.put(bucket, bucket_list);
      }
      // The stored number is the input XORed with the current register, not the raw input, so the
      // original can only be recovered by replaying the same register sequence.
      bucket_list.add(Integer.valueOf(value ^ local));
    }
    return out;
  }

  /**
   * Folds up to the first 64 characters, taken in reverse order, into three registers seeded from
   * initSeed ^ seed; a null text hashes the same as an empty one, which returns a value fixed by
   * the seeds alone.
   */
  public int hashString(String text, int initSeed) {
    int c0 = initSeed ^ seed;
    int c1 = 931669418;
    int c2 = Integer.bitCount(c0) ^ 0x378825aa;
    if (text == null) text = "";
    int i = 0;
    int n = Math.min(text.length(), 64);
    while (i < n) {
      // Each character enters through its low five bits as a rotate count on c2, so characters
      // whose codes differ by a multiple of 32, such as 'A' and 'a', rotate by the same amount
      // here.
      c1 -= (c1 >>> (c1 & 0x1f)) + Integer.rotateLeft(c2, text.charAt(n - 1 - i) & 0x1f);
      int shift = c1 & 0x1f;
      // The two low bits of the rotated c0 choose one of four updates; value 3 falls to default.
      int mode = Integer.rotateRight(c0, shift) & 3;
      switch (mode) {
        case 0: c0 -= (Integer.reverse(c2) ^ c1) + Integer.rotateRight(c1, c0 & 0x1f); break;
        case 1: c0 ^= (c2 + c2) * 847 - (c0 + c1); break;
        case 2: c0 ^= Integer.rotateRight(c0, seed & 0x1f) - Integer.rotateRight(c2, shift); break;
        default: c1 += c1 ^ c2; break;
      }
      int round = 2;
      // The do-while with --round > 0 runs exactly twice, and the condition is checked again on
      // each pass because c1 changes inside.
      do {
        if (((c1 | c2) ^ c1 & 0x59) <= c2) c1 -= seed ^ c1;
        else c0 -= ((c0 | c2) ^ c0 & 0x1e0) + (c2 + c2);
      } while (--round > 0);
      int t = c2 - (c2 - c0);
      c2 = t ^ c0 + c0 + Integer.rotateRight(t, 0x1f & seed);
      c0 ^= c1;
      i++;
    }
    // Parsed as (rotateLeft(c1, 31) + c2) ^ c0, since + binds tighter than ^.
    return Integer.rotateLeft(c1, 31) + c2 ^ c0;
  }

  /**
   * Copies every entry under a new key made from prefix, the original key and a hex suffix from
   * registers carried across entries, so an entry's suffix depends on all earlier keys in
   * iteration order; a null map gives an empty result.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int z0 = seed;
    int z1 = 931669334;
    int z2 = Integer.reverse(z0) ^ 0x37882556;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (input == null) return output;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      z0 ^= (z2 + seed) * 709;
      int w = z2 - (z1 * z2 - (z2 >> (seed & 0x1f)));
      z1 += w + w;
      z2 = w ^ (z1 + kh) * 477 - Integer.rotateRight(w, kh & 0x1f);
      Integer.reverseBytes(z2);
      for (int k = 0; k < 4; k++) {
        z2 -= z0 ^ z1;
      }
      // toHexString prints the int as unsigned hex without leading zeros, one to eight digits;
      // e.g. 255 gives "ff" and -1 gives "ffffffff". If two entries build the same string, the
      // later put replaces the earlier value.
      String out = prefix + key + Integer.toHexString(Integer.rotateLeft(z1, 30) + z2 ^ z0);
      output.put(out, String.valueOf(e.getValue()));
    }
    return output;
  }

  /**
   * Splits the first 64 characters, read back to front, into pieces; concatenating the pieces
   * gives that prefix reversed, e.g. "abc" is read as c, b, a, and no piece is empty.
   */
  public List<String> splitChunks(String text) {
    int z0 = seed;
    int z1 = 931669293;
    int z2 = Integer.reverseBytes(z0) ^ 0x3788252d;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      Integer.rotateRight(z2, z0 & 0x1f);
      Integer.reverse(z1);
      for (int k = 0; k < 3; k++) {
        z0 += (z2 | z1) ^ z2 & 0x190;
      }
      z0 = (z0 >> (z2 & 0x1f)) + ((z1 | z0) ^ z1 & 0x299);
      z2 -= Integer.rotateLeft(z2, z1 & 0x1f) ^ (Integer.reverseBytes(seed) ^ z0);
      int sum = z0 + z2;
      z1 = sum - (Integer.bitCount(sum) ^ sum);
      cur.append(ch);
      // A piece ends after the current character whenever the two low bits of the mix are both
      // zero.
      if (((Integer.rotateLeft(z1, 12) + z2 ^ z0) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever is left after the last cut becomes the final piece, so input that never triggers a
    // cut comes back as a single reversed piece.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Spreads up to 64 characters, front to back, over 13 bins; each character adds 1 to 4, so the
   * bin total lies between n and 4n, and null or empty text gives all zeros.
   */
  public int[] charHistogram(String text) {
    int a0 = seed;
    int a1 = 931669609;
    int a2 = Integer.reverseBytes(a0) ^ 0x37882669;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] hist = new int[13];
    for (int i = 0; i < n; i++) {
      char t = text.charAt(i);
      int k;
      if ((a0 + t) * 901 != a2) {
        a2 ^= Integer.lowestOneBit(a1) ^ a2;
        k = a0 + a2;
      } else {
        k = Integer.reverse(t) ^ a1;
      }
      int next = a1 - (a0 + k + a2 ^ a1 >>> (a1 & 0x1f));
      int x = a2 ^ next;
      Integer.reverse(next);
      a1 = Integer.rotateLeft(a2, t & 0x1f);
      a0 = x - (x << (a2 & 0x1f));
      // The masked mix modulo 13 picks the bin 0..12 and (a2 & 3) + 1 picks the weight; e.g. a2
      // ending in binary 10 adds 3.
      hist[((Integer.rotateLeft(a1, 4) - a2 ^ a0) & 0x7fffffff) % 13] += (a2 & 3) + 1;
    }
    return hist;
  }

  /**
   * Runs Euclid's algorithm on two derived operands built from |m| and |n| plus small mix offsets,
   * then XORs the gcd with mixed register bits into a long.
   */
  public long gcdMix(int m, int n) {
    int k = m ^ n ^ seed;
    int p = (Integer.reverse(k) ^ 0x378823eb) + ((k | k) ^ k & 0x20e);
    int q = 0x378823eb ^ (p - k ^ 931668971 * k);
    int r = k ^ q - p;
    int d = r + (Integer.rotateLeft(q, seed & 0x1f) ^ ((r | p) ^ r & 0x24e));
    // Precedence makes the first branch d -= (p + m) ^ ((q + m) * 671); the branch choice only
    // changes register values, not the shape of the result.
    if (d - p != 27) {
      d -= p + m ^ (q + m) * 671;
      q += q * q;
    } else {
      p -= p * p ^ seed * q;
    }
    int e = d + (p * d - (d + d) * 669);
    // Widening to long before Math.abs matters for Integer.MIN_VALUE, whose int absolute value
    // stays negative; adding (e & 0xff) + 1 keeps both operands at least 1, so the loop below
    // never divides by zero.
    long x = Math.abs((long) m) + (e & 0xff) + 1L;
    long y = Math.abs((long) n) + (q & 0xff) + 1L;
    // Classic Euclid loop; e.g. x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and leaves
    // x = 6.
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The final XOR operand is e ^ rotateLeft(q, 11) ^ p, sign-extended to long, so the gcd's low
    // 32 bits are scrambled and a negative int also fills the high bits.
    return x ^ (e ^ Integer.rotateLeft(q, 11) ^ p);
  }

  /**
   * f depends only on bitCount(seed ^ value), so with a fixed seed any two inputs whose XOR with
   * seed has the same number of set bits produce the same result, which gives at most 33 distinct
   * outputs.
   */
  public int mixInt(int value) {
    int f = Integer.bitCount(seed ^ value) ^ 0x378825fd;
    Integer.rotateLeft(f, value & 0x1f);
    int sum = seed + f;
    int diff = f - (931669501 - f);
    // Parsed as sum ^ (sum * diff) ^ (rotateLeft(931669501, 20) - diff).
    return sum ^ sum * diff ^ Integer.rotateLeft(931669501, 20) - diff;
  }

  /**
   * Rescales each of up to 32 doubles by a positive factor, as mixDoubles does, but its registers
   * come from a four-entry matrix rebuilt for every element.
   */
  public double[] mixDoublesScaled(double[] values) {
    int g0 = seed;
    Integer.reverseBytes(g0);
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int g2 = 931669425;
    for (int i = 0; i < n; i++) {
      int[] mat = new int[4];
      // Only the low 32 bits of the double's bit pattern reach the mixing, so values that differ
      // only in their upper word mix identically.
      int v = (int) Double.doubleToLongBits(values[i]);
      int base = g0 << (g0 & 0x1f) ^ Integer.rotateLeft(g0, v & 0x1f);
      mat[0] = base - seed;
      mat[1] = base - v;
      mat[2] = g0 ^ g0;
      mat[3] = g0 ^ base;
      // Each of the four rounds folds one matrix entry into g0, so the order of mat[0..3] affects
      // the result.
      for (int r = 0; r < 4; r++) {
        g0 -= (g0 + g0) * 653 + ((mat[r] | g2) ^ g2 & 0x213);
      }
      g0 -= (v + g2) * 443 + g0 * base;
      Integer.rotateLeft(g2, base & 0x1f);
      int scale = (base + seed) * 579;
      g2 = g0 ^ g0;
      // The factor is ((mix & 0x7f) + 1) / (|scale| + 1); e.g. a masked value of 0 and scale = 1
      // gives 1 / 2, so 8.0 becomes 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(g2, 4) ^ g0 ^ scale) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes with registers started from seedDelta ^ seed, so the same data under
   * different deltas gives different bytes; a null array gives an empty one.
   */
  public byte[] mixBytes(byte[] data, int seedDelta) {
    int p0 = seedDelta ^ seed;
    int p1 = 931668946;
    int p2 = Integer.reverse(p0) ^ 0x378823d2;
    int m = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[m];
    for (int i = 0; i < m; i++) {
      byte in = data[i];
      int t = p1 + p2 - (p2 + p0) * 33;
      // The byte is sign-extended before masking, but & 0x1f still gives a shift of 0..31; e.g.
      // byte -1 shifts by 31.
      p2 = t >> (in & 0x1f);
      int u = p0 ^ seed + p0;
      p0 = u + (Integer.reverse(u) ^ p2);
      int k = 2;
      do {
        if (t * p2 > t) p2 -= t + in;
        else p0 += t + p2;
      } while (--k > 0);
      p1 = p2 ^ in;
      // * binds tighter than &, so this is ((p0 + p2) * 87) & 3, a selector in 0..3.
      int sel = (p0 + p2) * 87 & 3;
      switch (sel) {
        case 0: p1 ^= Integer.reverse(p1) ^ p2; break;
        case 1: p0 -= seed * p0 - (p0 + p1); break;
        case 2: p2 -= ((seed | p0) ^ p0 & 0x16e) + (p2 >>> (p1 & 0x1f)); break;
        case 3: p2 -= (in + p1) * 143; break;
        default: p1 = (p1 + p2) * 505; break;
      }
      // The cast to byte keeps the low 8 bits of the final mix; + binds tighter than ^ here.
      out[i] = (byte) (Integer.rotateLeft(p1, 26) + p2 ^ p0);
    }
    return out;
  }

  /**
   * Produces one long per round with rounds clamped to 0..64, so -5 gives an empty list and 100
   * gives 64 entries; rounds also enters the starting register.
   */
  public List<Long> mixLongList(int rounds) {
    int r0 = seed ^ rounds;
    int r1 = 931669672;
    int r2 = Integer.reverse(r0) ^ 0x378826a8;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < n; i++) {
      int t = r1 + (Integer.reverseBytes(i) ^ r1 ^ r1 - r2);
      r1 = t - (seed * t - (r2 - i));
      for (int k = 0; k < 3; k++) {
        if (r2 * r2 <= k) {
          int s = r0 & 0x1f;
          r1 ^= Integer.rotateRight(r1, s) + Integer.rotateRight(r1, s);
        } else {
          r1 = (r2 + r0) * 481 - r0 * k;
        }
      }
      int u = (r0 + r1) * 461 + (r0 & 0x2f8 ^ (r0 | r2));
      r0 = ((u + u) * 217 - (u - r1) ^ u) - seed * r1;
      // Packs two ints: the shift moves the first mix into the high word, where sign extension
      // from the cast is pushed out, and r1 & 0xffffffffL supplies the low word without sign bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(r1, 25) + r2 ^ r0) << 32 ^ r1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Replays a register chain over up to 32 elements and returns the last index whose derived value
   * equals key, or -1; the raw source[i] is never compared with key directly.
   */
  public int indexOfMixed(int[] source, int key) {
    int q0 = seed ^ key;
    int q2 = 931669470;
    int q1 = Integer.bitCount(q0) ^ 0x378825de;
    int len = source == null ? 0 : Math.min(source.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int value = source[i];
      int t = q2 - ((Integer.bitCount(q2) ^ q0) + (q0 + q2) * 127);
      int k = 2;
      while (k-- > 0) {
        // The loop runs twice; with t * q1 equal to 3 it subtracts from q0, otherwise it adds q0
        // squared to q1.
        if (t * q1 == 3) q0 -= q1 + value;
        else q1 += q0 * q0;
      }
      q0 += ((q0 | q1) ^ q0 & 0x1c) - Integer.rotateLeft(t, value & 0x1f);
      k = 2;
      do {
        q0 -= q1 * t ^ t << (t & 0x1f);
        t ^= q1 + t ^ t * q0;
      } while (--k > 0);
      int u = t - t * q1;
      q2 = u + (value ^ q0 ^ (q0 + u) * 107);
      // found is overwritten on every match, so with several matches the highest index wins.
      if ((Integer.rotateLeft(q2, 25) - q1 ^ q0) == key) found = i;
    }
    return found;
  }

  /**
   * Works as splitChunks does, reading the first 64 characters back to front, but cuts when bit 1
   * of the mix is clear and returns the pieces as an array.
   */
  public String[] splitWordsArray(String text) {
    int s0 = seed;
    int s2 = 931669508;
    int s1 = Integer.bitCount(s0) ^ 0x37882604;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      // Precedence gives s0 ^ (rotateLeft(s2, c & 0x1f) - (reverseBytes(s2) ^ s1)).
      int x = s0 ^ Integer.rotateLeft(s2, c & 0x1f) - (Integer.reverseBytes(s2) ^ s1);
      int y = s2 - (s2 ^ s2);
      for (int k = 0; k < 3; k++) {
        y += (y + s1) * 173;
        x += Integer.rotateLeft(x, x & 0x1f);
      }
      s0 = x - (Integer.highestOneBit(x) ^ s1);
      s2 = y + (s1 ^ c);
      cur.append(c);
      if (((Integer.rotateLeft(s2, 27) + s1 ^ s0) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with no loop over data: two rounds update z2 and acc, a two-bit mode picks one
   * more update, and the result combines the three registers.
   */
  public int mixValue(int magic) {
    int z0 = seed ^ magic;
    int z1 = Integer.reverseBytes(z0) ^ 0x37882685;
    int z2 = 931669637;
    int acc = z0 + ((931669637 >>> (z0 & 0x1f)) - (Integer.bitCount(z0) ^ z1));
    int loop = 2;
    do {
      z2 -= Integer.reverse(z1) ^ z1;
      acc += acc - z2;
    } while (--loop > 0);
    // Values 0..3 of the mask; 3 is handled by default.
    int mode = (seed ^ acc) & 3;
    switch (mode) {
      case 0: z1 += acc - z1; break;
      case 1: acc ^= (z2 + acc) * 411; break;
      case 2: z2 -= Integer.bitCount(magic) ^ z1; break;
      default: acc -= z1 * acc - (z2 ^ magic); break;
    }
    int p = z2 + (magic + acc);
    int q = acc - (z1 - seed - ((acc | z1) ^ acc & 0x48));
    return Integer.rotateLeft(p, 31) ^ q ^ z1;
  }

  /**
   * Like indexOfMixed, returns the last index whose derived value equals key, or -1, scanning at
   * most 32 elements.
   */
  public int findMixed(int[] arr, int key) {
    int k0 = seed ^ key;
    int k1 = 931669229;
    int k2 = Integer.reverse(k0) ^ 0x378824ed;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int t = k2 ^ Integer.rotateLeft(k0, k2 & 0x1f);
      int rounds = 1;
      // The body runs once, and inside it rounds has already dropped to 0, so in the else branch y
      // = t * rounds is 0.
      while (rounds-- > 0) {
        int x;
        int y;
        if ((k1 ^ k1) >= k0) {
          x = (k1 | k1) ^ k1 & 0x3dc;
          y = k0 << (seed & 0x1f);
        } else {
          x = k1 ^ k0;
          y = t * rounds;
        }
        t ^= x + y;
      }
      int r = Integer.rotateLeft(k0, t & 0x1f);
      k1 += (r + k1) * 879 + (r + r);
      int u = t + (k1 - k1);
      k2 = u + (r ^ k1 ^ (Integer.bitCount(u) ^ u));
      // Subtracting the element makes k0 track the array contents, which is how each value enters
      // the match test below.
      k0 = k2 - value;
      if ((Integer.rotateLeft(k1, 10) ^ k0 ^ k2) == key) found = i;
    }
    return found;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long; null rows are skipped, rows may differ in
   * length, and each row is read right to left.
   */
  public long checksum2d(int[][] data) {
    int x0 = seed;
    int x2 = 931669176;
    int x1 = Integer.bitCount(x0) ^ 0x378824b8;
    int rows = data == null ? 0 : Math.min(data.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = data[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols - 1 - c walks from the last kept column down to column 0; a row longer than 16
          // only contributes columns 0..15.
          int cell = data[r][cols - 1 - c];
          x1 -= x0 ^ cell;
          int t = x2 + ((Integer.bitCount(seed) ^ x0) + ((x2 | x2) ^ x2 & 0x31e));
          for (int k = 0; k < 2; k++) {
            x1 += x1 >>> (t & 0x1f);
          }
          x2 = t - (x0 - x1);
        }
      }
    }
    // High word is the mixed value and low word is x2's bits, masked so its sign does not spill
    // into the upper half.
    return (long) (Integer.rotateLeft(x2, 23) - x1 ^ x0) << 32 ^ x2 & 0xffffffffL;
  }

  /**
   * Derives one value per element, adds each output into g0 so it affects the next element, then
   * insertion-sorts the results; reversed true leaves them largest-first.
   */
  public int[] mixAndSortInts(int[] nums, boolean reversed) {
    int g0 = seed;
    int g1 = Integer.reverseBytes(g0) ^ 0x37882467;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      if (seed * 931669095 == 0) {
        g0 -= g1 - v;
      } else {
        g0 += g1 ^ v;
      }
      // Precedence gives (g0 >>> 7) - ((g0 & 0x2ad) ^ (g0 | g0)).
      g1 = (g0 >>> 7) - (g0 & 0x2ad ^ (g0 | g0));
      int k = 4;
      do {
        Integer.reverseBytes(v);
      } while (--k > 0);
      out[i] = Integer.rotateLeft(931669095, 23) ^ g1;
      g0 += out[i];
    }
    for (int i = 1; i < n; i++) {
      int t = out[i];
      int j = i - 1;
      // Same insertion step as sortIntsMixed: with reversed true, smaller values move right past
      // t.
      while (j >= 0 && (reversed ? out[j] < t : out[j] > t)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = t;
    }
    return out;
  }

  /**
   * Returns running totals: each step subtracts a packed 64-bit mix from acc, so out[i] reflects
   * steps 0..i and long arithmetic wraps on overflow.
   */
  public long[] cumulativeLongs(int[] deltas) {
    int t0 = seed;
    int t2 = 931669280;
    int t1 = Integer.reverse(t0) ^ 0x37882520;
    int n = deltas == null ? 0 : Math.min(deltas.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int d = deltas[i];
      int u = t2 - (t0 ^ t2);
      int w = t1 + (t0 * t0 - (t0 + t1));
      t2 = u ^ (Integer.bitCount(u) ^ t0 ^ ((w | t0) ^ w & 0x140));
      t0 ^= t2 ^ w ^ ((seed | t0) ^ t0 & 0x2a7);
      // >> and & bind as (t0 >> (t0 & 0x1f)) & 3, giving 0..3; value 3 falls to default.
      int mode = t0 >> (t0 & 0x1f) & 3;
      switch (mode) {
        case 0: w += ((t2 | t2) ^ t2 & 0x12a) + (w + d) * 233; break;
        case 1: w += Integer.highestOneBit(t2) ^ w ^ (seed ^ t0); break;
        case 2: t0 -= w - t0; break;
        default: t2 ^= (t0 | t0) ^ t0 & 0x1b5; break;
      }
      // The delta enters through (d + t0) * 45, so every later total depends on all earlier
      // deltas.
      t1 = w - ((d + t0) * 45 + (Integer.bitCount(t0) ^ w));
      // The packed value has the mix in the high word and t2's unsigned bits in the low word; it
      // is subtracted from acc, not added.
      acc -= (long) (Integer.rotateLeft(t2, 23) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Another reverse-order splitter over the first 64 characters, cutting when the two low bits of
   * the mix are zero; any leftover becomes the last piece.
   */
  public List<String> chunkStrings(String text) {
    int v0 = seed;
    int v2 = 931668928;
    int v1 = Integer.reverseBytes(v0) ^ 0x378823c0;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // Values 2 and 3 both reach default.
      int mode = (Integer.bitCount(v0) ^ v0) & 3;
      switch (mode) {
        case 0: v2 ^= v1 - seed + (v1 << (seed & 0x1f)); break;
        case 1: v2 -= (v1 + v1) * 293; break;
        default: v0 -= seed * v2; break;
      }
      int w = v1 ^ v2 ^ (v0 ^ v2);
      for (int k = 0; k < 2; k++) {
        // Comparing the rotation with k means the first branch needs the rotated value to equal 0
        // on the first pass or 1 on the second.
        if (Integer.rotateRight(v0, v2 & 0x1f) == k) v2 = Integer.rotateLeft(v2, v0 & 0x1f) - (w + ch);
        else v2 += Integer.lowestOneBit(k) ^ v0 ^ Integer.rotateRight(v0, v0 & 0x1f);
      }
      int u = w - Integer.rotateLeft(v2, v2 & 0x1f);
      v1 = u ^ ((u | u) ^ u & 0x328);
      cur.append(ch);
      if (((Integer.rotateLeft(v2, 31) + v1 ^ v0) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Rescales up to 32 doubles by ((mix & 0x7f) + 1) / (|b1| + 1), so sign, zero and NaN carry
   * through.
   */
  public double[] mixDoublesAlt(double[] x) {
    int b0 = seed;
    int b2 = 931669652;
    int b1 = Integer.reverse(b0) ^ 0x37882694;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of each double's bit pattern drive the branch and registers.
      int c = (int) Double.doubleToLongBits(x[i]);
      int t = b1 ^ (b0 >> (seed & 0x1f) ^ b2 + b0);
      b2 ^= t + t;
      b0 = (b0 + t) * 103;
      int u = t ^ Integer.bitCount(seed);
      int w;
      // Signed comparison between a register difference, which may have wrapped, and the low word
      // of the double.
      if (b2 - b0 < c) {
        w = u + (u * b2 ^ b2 - seed);
        b0 += Integer.rotateLeft(b2, b0 & 0x1f);
      } else {
        w = Integer.reverseBytes(u) ^ b2;
      }
      for (int k = 0; k < 4; k++) {
        b2 -= Integer.reverseBytes(b0) ^ b2;
      }
      b1 = w - ((c | w) ^ w & 0x1ec);
      out[i] = x[i] * (((Integer.rotateLeft(b2, 10) + b1 ^ b0) & 0x7f) + 1.0) / (Math.abs((double) b1) + 1.0);
    }
    return out;
  }

  /**
   * Counts strings under keys formed from the trimmed text plus a hex suffix 0..1f; null entries
   * count under "" plus a suffix, and keys appear in order of first occurrence.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int s0 = seed;
    int s1 = 0x3788263a ^ Integer.reverseBytes(s0);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int p = v == null ? 0 : v.hashCode();
      int r = Integer.reverseBytes(s1) ^ s1;
      int q = s0 - (Integer.bitCount(seed) ^ s1 ^ s0 + p) + ((p | s1) ^ s1 & 0x335);
      s1 ^= Integer.rotateRight(r, r & 0x1f) - (q >>> (seed & 0x1f));
      int loop = 4;
      do {
        s1 = s1 - s1 - (r >> (q & 0x1f));
        r += q >>> (r & 0x1f);
      } while (--loop > 0);
      s0 = q - ((r | r) ^ r & 0x33a);
      // Since the suffix varies with the registers, equal strings can be counted under up to 32
      // keys, and different strings can share one, e.g. "a" with suffix 0x1a and "a1" with suffix
      // 0xa both give "a1a".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(r, 31) ^ s0 ^ s1) & 0x1f);
      Integer cur = out.get(key);
      // A new key starts at 1 and a repeat adds 1.
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Reads up to 32 values front to back, files v ^ m1 into buckets 0..3 and keeps insertion order
   * in each list.
   */
  public Map<Integer, List<Integer>> groupByBucket4(int[] source) {
    int m0 = seed;
    int m1 = 0x3788246d ^ Integer.reverse(m0);
    int n = source == null ? 0 : Math.min(source.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = source[i];
      int t = m1 - (Integer.bitCount(m1) ^ m1);
      int sh = v & 0x1f;
      int u = t * seed - (m0 >> sh);
      // Parsed as (t - u) & 3, so one of the four numbered cases runs.
      switch (t - u & 3) {
        case 0: m0 += ((u | t) ^ u & 0x9e) - (m0 + u) * 283; break;
        case 1: t += Integer.rotateRight(t, sh); break;
        case 2: m0 ^= Integer.rotateRight(u, sh); break;
        case 3: u -= (u ^ m0) - (seed + t); break;
        default: t -= (u + t) * 705 - (Integer.reverse(v) ^ u); break;
      }
      m1 = t ^ ((u + v) * 573 ^ (t ^ t));
      m0 = (m1 + m1) * 499 - (m0 ^ Integer.reverseBytes(m1));
      // Masking before % 4 keeps the bucket non-negative.
      int bucket = ((Integer.rotateLeft(u, 18) + m1 ^ m0) & 0x7fffffff) % 4;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ m1));
    }
    return out;
  }

  /**
   * Derives a value per element and insertion-sorts it; with asc true, smaller values move right,
   * so the array ends largest-first, and with false it ends smallest-first.
   */
  public int[] sortMixedAsc(int[] input, boolean asc) {
    int q0 = seed;
    int q2 = 931669138;
    int q1 = Integer.bitCount(q0) ^ 0x37882492;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int key = input[i];
      int t = ((q2 | q1) ^ q1 & 0xc5) - ((seed + q0) * 719 ^ Integer.rotateLeft(q1, q0 & 0x1f));
      q2 = t + q1 * t;
      int u = q0 + ((q2 + q1) * 139 - ((q0 | q1) ^ q0 & 0x208));
      q0 = u ^ (Integer.highestOneBit(u) ^ u);
      for (int k = 0; k < 3; k++) {
        // Across the three passes each element is added to q2 three times, so the input affects
        // the output through q2 alone.
        q2 = (q2 + key) * 777 + (q2 >>> (q2 & 0x1f));
        q1 = q1 - q1 + (Integer.reverseBytes(seed) ^ q0);
      }
      out[i] = Integer.rotateLeft(q2, 9) + q1 ^ q0;
    }
    for (int i = 1; i < n; i++) {
      int t = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < t : out[j] > t)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = t;
    }
    return out;
  }

  /**
   * Same insertion sort as sortMixedAsc over its own derived values, with the same meaning for
   * asc.
   */
  public int[] sortMixedDesc(int[] input, boolean asc) {
    int q0 = seed;
    int q2 = 931669007;
    int q1 = Integer.reverse(q0) ^ 0x3788240f;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int key = input[i];
      q1 = ((q2 | q0) ^ q2 & 0x146) - ((q1 | q2) ^ q2 & 0x189);
      q0 ^= q1 + q1 + (q0 >> (q2 & 0x1f));
      int loop = 4;
      while (loop-- > 0) {
        if (((q1 | q0) ^ q1 & 0x39b) > q0) q2 ^= q2 - q0;
        else q1 += Integer.rotateLeft(q1, q2 & 0x1f) ^ (q0 + q2) * 693;
      }
      // Precedence gives (q2 >> (seed & 0x1f)) ^ rotateLeft(q1, key & 0x1f) ^ q2, so the element
      // acts only as a rotate count 0..31.
      int t = q2 >> (seed & 0x1f) ^ Integer.rotateLeft(q1, key & 0x1f) ^ q2;
      q2 = (q1 >>> (t & 0x1f)) + seed * t ^ t;
      out[i] = Integer.rotateLeft(q2, 14) + q1 ^ q0;
    }
    for (int i = 1; i < n; i++) {
      int t = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < t : out[j] > t)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = t;
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles by ((mix & 0x7f) + 1) / (|r1| + 1), a positive factor, using the low
   * word of each double's bits.
   */
  public double[] scaleDoubles(double[] values) {
    int r0 = seed;
    int r1 = 0x378824e0 ^ Integer.bitCount(r0);
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int t = Integer.lowestOneBit(seed) ^ r1;
      // r1 * lo makes r1 zero whenever that low word is zero, e.g. for 1.0 or 0.0.
      r1 = r1 * lo - (t << (r1 & 0x1f));
      int u = t + Integer.rotateLeft(t, lo & 0x1f);
      int alt;
      if (((r1 | lo) ^ r1 & 0x3aa) > r1) {
        r1 = (seed + r0) * 593;
        alt = u ^ (r1 + r0) * 65 - (r0 - lo);
      } else {
        alt = u ^ (r1 ^ lo) + (u + u);
      }
      // alt << 1 may overflow into the sign bit, which changes the branch taken.
      if (alt << 1 < r0) r0 += ((alt | alt) ^ alt & 0x109) - Integer.rotateRight(alt, r1 & 0x1f);
      else r0 = Integer.lowestOneBit(r1) ^ r1;
      out[i] = values[i] * (((Integer.rotateLeft(alt, 21) - r1 ^ r0) & 0x7f) + 1.0) / (Math.abs((double) r1) + 1.0);
    }
    return out;
  }

  /**
   * Like mixLongList, clamps steps to 0..64 and packs two ints per entry; salt2 counts down from
   * cnt - 1 to 0, so the last entry mixes in 0.
   */
  public List<Long> mixLongListAlt(int steps) {
    int k0 = seed ^ steps;
    int k2 = 931669676;
    int k1 = Integer.reverseBytes(k0) ^ 0x378826ac;
    List<Long> list = new ArrayList<Long>();
    int cnt = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < cnt; i++) {
      int salt2 = cnt - 1 - i;
      Integer.rotateLeft(k1, k2 & 0x1f);
      Integer.rotateRight(k1, k1 & 0x1f);
      k2 = k1 + k0;
      int loop = 3;
      // loop-- runs the body three times, with loop at 2, 1 and 0 inside, and that value is
      // subtracted in the else branch.
      while (loop-- > 0) {
        if (k1 >> (k2 & 0x1f) == k0) k2 ^= (k2 | k0) ^ k2 & 0x378;
        else k0 -= k2 + loop;
      }
      k0 = k0 - ((seed | k1) ^ k1 & 0x97) + (salt2 ^ k2 ^ (k2 + k2) * 815);
      list.add(Long.valueOf((long) (Integer.rotateLeft(k2, 13) + k1 ^ k0) << 32 ^ k2 & 0xffffffffL));
    }
    return list;
  }

  /**
   * Adds pfx and a hex suffix to each key and copies values through String.valueOf, so a null
   * value becomes "null"; the suffix depends on every earlier key.
   */
  public Map<String, String> prefixMapValues(Map<String, String> source, String pfx) {
    int p0 = seed;
    Integer.bitCount(p0);
    Map<String, String> target = new LinkedHashMap<String, String>();
    if (source == null) return target;
    if (pfx == null) pfx = "";
    int p2 = 931669195;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String k = String.valueOf(entry.getKey());
      p0 += k.hashCode() ^ p2;
      int t = (p2 ^ (p2 + p0) * 837 - p2 * p0) + p0;
      p2 = t * 835 + t;
      for (int r = 0; r < 2; r++) {
        p2 += p0 << (seed & 0x1f) ^ p0 - p2;
      }
      int loop = 1;
      while (loop-- > 0) {
        Integer.rotateRight(p0, p0 & 0x1f);
      }
      int post = Integer.rotateRight(p2, p0 & 0x1f);
      // Parsed as p0 ^ (rotateLeft(p2, 5) - post); if two built keys are equal, the later value
      // replaces the earlier.
      String summary = pfx + k + Integer.toHexString(p0 ^ Integer.rotateLeft(p2, 5) - post);
      target.put(summary, String.valueOf(entry.getValue()));
    }
    return target;
  }

  /**
   * Walks up to 32 values from last to first and files z ^ u1 under buckets 0..8.
   */
  public Map<Integer, List<Integer>> groupByBucket9(int[] x) {
    int u0 = seed;
    int u2 = 931669858;
    int u1 = Integer.bitCount(u0) ^ 0x37882762;
    int count = (x == null) ? 0 : Math.min(x.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    int i = 0;
    while (i < count) {
      int z = x[count - 1 - i];
      u1 = u1 - (seed + u1) * 187 - u0 * u2 - u0 ^ u2 * u2;
      int t = u2 - (u2 << (z & 0x1f));
      u2 = t + ((t + u1) * 557 + (Integer.lowestOneBit(u0) ^ u0)) + ((u0 + u1) * 259 ^ ((u0 | u1) ^ u0 & 0x95));
      // * binds tighter than &, so the mode is (u2 * seed) & 3; values 2 and 3 reach default.
      int mode = u2 * seed & 3;
      switch (mode) {
        case 0: u2 -= (Integer.highestOneBit(u1) ^ u0) - (Integer.reverse(seed) ^ u2); break;
        case 1: u1 -= Integer.bitCount(z) ^ u2; break;
        default: u0 -= seed + u0; break;
      }
      int bkt = ((Integer.rotateLeft(u2, 1) + u1 ^ u0) & 0x7fffffff) % 9;
      List<Integer> bucket = buckets.get(bkt);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bkt, bucket);
      }
      bucket.add(Integer.valueOf(z ^ u1));
      i++;
    }
    return buckets;
  }

  /**
   * Maps each of the first 64 characters, in order, to one character from space through
   * underscore, so the output is as long as the capped input.
   */
  public String mixCharsToString(String text) {
    int u0 = seed;
    int u2 = 931669783;
    int u1 = Integer.bitCount(u0) ^ 0x37882717;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = u0 + (u1 - u0 - (u0 ^ u1));
      u2 -= ((t | seed) ^ t & 0x2e8) + u2 * seed;
      int w = u1 - (u1 >> (seed & 0x1f));
      u0 = t - ((Integer.highestOneBit(w) ^ u2) - ((t | u2) ^ t & 0x23b));
      int mode = (Integer.highestOneBit(u0) ^ u0) & 3;
      switch (mode) {
        case 0: u0 ^= ((w | w) ^ w & 0x29e) + (u2 - w); break;
        case 1: w = (u0 << (c & 0x1f)) + Integer.rotateRight(u2, u0 & 0x1f); break;
        // The character code multiplies u0 only when mode is 2; in the other modes it reaches the
        // state just as a shift count in case 1 or not at all.
        case 2: u0 *= c; u0 += Integer.bitCount(w) ^ w; break;
        default: u0 += (u0 + u0) * 281 ^ Integer.rotateRight(u0, w & 0x1f); break;
      }
      u1 = w ^ (u2 ^ u0);
      // (mix & 0x3f) + 32 gives codes 32..95; e.g. 0x3f maps to 95, '_'.
      char sym = (char) (((Integer.rotateLeft(u2, 28) - u1 ^ u0) & 0x3f) + 32);
      out.append(sym);
    }
    return out.toString();
  }

  /**
   * Spreads up to 64 characters, read back to front, over 10 bins with weights 1..4.
   */
  public int[] charHistogram10(String text) {
    int u0 = seed;
    int u2 = 931669681;
    int u1 = Integer.bitCount(u0) ^ 0x378826b1;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] hist = new int[10];
    for (int i = 0; i < n; i++) {
      char t = text.charAt(n - 1 - i);
      u2 -= Integer.rotateRight(u1, seed & 0x1f) ^ u1 << (u0 & 0x1f);
      int w = u0 - (seed + u2 ^ (u0 + seed) * 903);
      u1 = (Integer.reverseBytes(u2) ^ u2) - (u1 & 0xf7 ^ (u1 | u2) ^ u0 << (u1 & 0x1f)) * u2;
      for (int k = 0; k < 2; k++) {
        int s = u2 - (u1 * seed + (u1 << (u1 & 0x1f)));
        u2 = s ^ Integer.rotateRight(u1, seed & 0x1f) - ((s | w) ^ s & 0x74);
      }
      int next;
      // The char is widened to int for this comparison, so equality needs the rotated register to
      // equal the code point exactly.
      if (Integer.rotateRight(u1, seed & 0x1f) != t) {
        u1 += seed + u2;
        next = w & 0x220 ^ (w | w);
      } else {
        next = w ^ seed + u2 + (t + w) * 215;
      }
      u0 = next + (u1 + u1) * 119;
      int idx = ((Integer.rotateLeft(u2, 17) + u1 ^ u0) & 0x7fffffff) % 10;
      hist[idx] += (u1 & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes two ints symmetrically at the start, since x ^ y ^ seed ignores their order, but later
   * steps read x alone, so swapping them usually changes the result.
   */
  public int mixPair(int x, int y) {
    int o0 = y ^ x ^ seed;
    int o2 = 931669282;
    int o1 = Integer.reverseBytes(o0) ^ 0x37882522;
    int t = o1 - (Integer.reverse(x) ^ o1 ^ seed * o0);
    for (int k = 0; k < 3; k++) {
      if ((seed + o0) * 783 <= k) t -= (931669282 + t) * 299 + (Integer.reverse(x) ^ t);
      else o0 += 931669282 << (t & 0x1f);
    }
    int u = o0 * t - t * 931669282;
    // Arithmetic shift rounds toward negative infinity, so the test holds exactly for t < 44: t =
    // 43 gives 21, t = 44 gives 22, and any negative t passes.
    if (t >> 1 < 22) {
      u += (Integer.highestOneBit(t) ^ 0x37882522) - (x ^ u);
    } else {
      o2 = 931669282 - ((931669282 << (t & 0x1f)) + (u + u) * 25);
    }
    int w = u + (u ^ o2 ^ t - t);
    return Integer.rotateLeft(o2, 11) + t ^ w;
  }

  /**
   * Produces up to 64 packed longs with idx counting down from count - 1; each register depends on
   * the previous ones, so entries are not independent.
   */
  public List<Long> mixLongListBits(int n) {
    int w0 = seed ^ n;
    int w2 = 931669584;
    int w1 = Integer.reverseBytes(w0) ^ 0x37882650;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      int u = w2 * idx;
      int v = w0 ^ (idx ^ w1);
      int r = w1 + (v ^ w1 ^ ((u | v) ^ u & 0xad));
      w1 = (r ^ r + u + (Integer.lowestOneBit(r) ^ u))
        + (Integer.rotateLeft(u, seed & 0x1f) ^ ((seed | u) ^ u & 0x1dd));
      w0 = v * w1;
      w2 = u ^ w1 * 215;
      out.add(Long.valueOf((long) (Integer.rotateLeft(w2, 6) ^ w0 ^ w1) << 32 ^ w2 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Walks up to 32 values from last to first and files raw ^ y1 under buckets 0..7.
   */
  public Map<Integer, List<Integer>> groupByBucket8(int[] vals) {
    int y0 = seed;
    int y2 = 931669043;
    int y1 = Integer.bitCount(y0) ^ 0x37882433;
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    int m = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < m; i++) {
      int raw = vals[m - 1 - i];
      int t = y2 ^ (Integer.bitCount(y2) ^ y1);
      int u = y0 - (y1 + raw) * 771 - t * seed;
      y0 = u ^ (u ^ raw) + ((u | raw) ^ u & 0x15);
      // The test compares t shifted by y0's low five bits against y1, both signed.
      if (t >> (y0 & 0x1f) <= y1) {
        t += Integer.rotateLeft(y0, y1 & 0x1f);
        y0 ^= t - raw;
      } else {
        y1 -= (y0 + y1) * 321 + ((seed | y1) ^ y1 & 0x3bd);
      }
      y2 = t & 0xa2 ^ (t | y0);
      int bkt = ((Integer.rotateLeft(y2, 5) ^ y0 ^ y1) & 0x7fffffff) % 8;
      List<Integer> lst = map.get(bkt);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(bkt, lst);
      }
      lst.add(Integer.valueOf(raw ^ y1));
    }
    return map;
  }

  /**
   * Derives a value per element, then runs a selection sort; with asc true it picks the largest
   * remaining each pass, so the array ends largest-first.
   */
  public int[] selectSortInts(int[] data, boolean asc) {
    int q0 = seed;
    int q2 = 931669813;
    int q1 = Integer.reverseBytes(q0) ^ 0x37882735;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // Parsed as (q1 + v) & 3, so one of the four numbered cases runs.
      switch (q1 + v & 3) {
        case 0: q1 = seed * q0; break;
        case 1: q2 -= (seed ^ q0) + (q0 ^ q1); break;
        case 2: q1 += seed; break;
        case 3: q2 -= ((q0 | v) ^ q0 & 0x19b) + seed * q0; break;
        default: q1 ^= q1 * q0; break;
      }
      int loop = 3;
      while (loop-- > 0) {
        int sh = q0 & 0x1f;
        if (q1 >> sh >= 17) q0 += Integer.rotateRight(q1, sh);
        else q1 += (seed + q2) * 19 + (q1 << (loop & 0x1f));
      }
      q0 -= q0 * q2 - q1 * v;
      q2 = (q2 * v ^ ((q0 | v) ^ q0 & 0x12)) + (q0 ^ q0);
      out[i] = Integer.rotateLeft(q2, 27) + q1 ^ q0;
    }
    int i = 0;
    while (i < n) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      // Swapping even when best equals i leaves the element in place.
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
      i++;
    }
    return out;
  }

  /**
   * Counts strings under the trimmed text plus a hex suffix 0..1f derived from each string's
   * hashCode and carried registers; null entries become "" plus a suffix.
   */
  public Map<String, Integer> countHexKeys(String[] arr) {
    int h1 = 931669013;
    int h0 = Integer.bitCount(seed) ^ 0x37882415;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int p = v == null ? 0 : v.hashCode();
      int r = Integer.rotateRight(h0, p & 0x1f);
      int t = r - ((r + p) * 523 ^ (Integer.reverse(seed) ^ h1))
        + (Integer.highestOneBit(p) ^ h1);
      int mode = Integer.rotateRight(t, seed & 0x1f) & 3;
      switch (mode) {
        case 0: t += Integer.rotateLeft(h0, seed & 0x1f) - (t + h0); break;
        case 1: h1 ^= (h0 + h0) * 19; break;
        default: h1 += Integer.bitCount(t) ^ h1; break;
      }
      h1 += seed * h1 + (h1 - t);
      String key = (arr[i] == null ? "" : arr[i].trim())
        + Integer.toHexString((p * h1 ^ t ^ Integer.rotateLeft(h1, 9) ^ h0) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints in input order without sorting; each output depends on all
   * earlier elements through p0, p1 and p2.
   */
  public int[] mixArray(int[] input) {
    int p0 = seed;
    int p2 = 931668940;
    int p1 = Integer.bitCount(p0) ^ 0x378823cc;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      if (p1 >>> (p0 & 0x1f) != p2) {
        p1 += p0 - p2;
      } else {
        p2 += Integer.lowestOneBit(1) ^ p0;
      }
      p0 = (p1 ^ p1 - p0 + p0 * p1) - v;
      int t = p0 - v + (seed + p0);
      int loop = 3;
      while (loop-- > 0) {
        // Each of the three passes chooses between the rotated p0 term and the rotated p2 term by
        // a signed comparison with t.
        p2 ^= ((seed | p0) ^ p0 & 0x1b2) > t ? Integer.rotateLeft(p0, p0 & 0x1f) + seed * p0
          : Integer.rotateRight(p2, t & 0x1f) - (Integer.reverseBytes(seed) ^ t);
      }
      p1 = t ^ (Integer.reverseBytes(p2) ^ t ^ t << (t & 0x1f));
      // p2 ^ p2 cancels, so p2 takes p1's value here.
      p2 ^= p2 ^ p1;
      out[i] = Integer.rotateLeft(p2, 4) ^ p0 ^ p1;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, each row read right to left with null rows skipped, into a long
   * whose low word holds g2's bits.
   */
  public long checksum2dAlt(int[][] m) {
    int g0 = seed;
    int g2 = 931669471;
    int g1 = Integer.bitCount(g0) ^ 0x378825df;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];
          int t = g2 ^ (g1 - v ^ (g0 + v) * 673);
          int k = 2;
          do {
            // seed + g1 <= g1 holds when adding seed wraps past Integer.MAX_VALUE or seed is zero
            // or negative.
            if (seed + g1 <= g1) g0 += g0 - v - (Integer.reverseBytes(g0) ^ g0);
            else t = g1 - k ^ ((g0 | g1) ^ g0 & 0x7f);
          } while (--k > 0);
          g1 ^= t - seed ^ ((g1 | t) ^ g1 & 0xdf);
          Integer.rotateLeft(g0, v & 0x1f);
          g2 = (g0 | g1) ^ g0 & 0x20b;
          for (int s = 0; s < 4; s++) {
            g1 ^= Integer.rotateLeft(g1, g1 & 0x1f);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(g2, 7) + g1 ^ g0) << 32 ^ g2 & 0xffffffffL;
  }

  /**
   * Adds prefix and a hex suffix to each key, copying values through String.valueOf; a null map
   * gives an empty result.
   */
  public Map<String, String> prefixMapHex(Map<String, String> src, String prefix) {
    int h0 = seed;
    int h2 = 931668919;
    int h1 = Integer.reverseBytes(h0) ^ 0x378823b7;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = h2 - ((h2 | h2) ^ h2 & 0x367);
      for (int r = 0; r < 2; r++) {
        h0 -= (h0 >>> (kh & 0x1f)) + (Integer.reverseBytes(kh) ^ h1);
        t -= t - h0 - (h1 ^ t);
      }
      int u;
      if (h0 != t) {
        // (t - t) is zero, so u depends on h1 and seed only on this branch.
        u = h1 - (((seed | h1) ^ h1 & 0x3e1) + (t - t));
      } else {
        u = h1 ^ t >> (seed & 0x1f);
      }
      h2 = t ^ Integer.rotateLeft(t, t & 0x1f);
      h1 = u + ((Integer.reverse(kh) ^ h0) - (h2 ^ u));
      int rot = Integer.rotateRight(h1, h1 & 0x1f);
      h0 ^= Integer.rotateLeft(h2, kh & 0x1f) ^ rot;
      String out2 = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 4) ^ h0 ^ h1);
      out.put(out2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like gcdMix, runs Euclid on |x| and |y| each raised by a masked offset plus 1, then XORs the
   * gcd with mixed bits.
   */
  public long gcdMixAlt(int x, int y) {
    int mix = x ^ y ^ seed;
    int fold = 0x378825bc ^ Integer.reverseBytes(mix);
    int t0 = Integer.highestOneBit(fold) ^ fold;
    int loop = 2;
    // Two passes with loop at 1 then 0 inside, so lowestOneBit(loop) is 1 then 0.
    while (loop-- > 0) {
      if ((Integer.lowestOneBit(loop) ^ t0) < fold) mix -= mix + x - (mix >>> (x & 0x1f));
      else mix -= fold;
    }
    int t1 = mix + (Integer.reverseBytes(seed) ^ fold);
    switch (t0 * t0 & 3) {
      case 0: t0 -= Integer.rotateLeft(fold, fold & 0x1f); break;
      case 1: fold += (t1 + t0) * 899 ^ t0 * x; break;
      case 2: t1 += (fold + x) * 961 ^ fold >>> (t0 & 0x1f); break;
      default: t0 = Integer.reverseBytes(x) ^ t1; break;
    }
    int t2 = t0 - (t0 ^ t1 ^ fold + x) ^ t1 - fold;
    // Both operands are at least 1, so the modulo below never divides by zero.
    long a2 = Math.abs((long) x) + (t1 & 0xff) + 1L;
    long b2 = Math.abs((long) y) + (t2 & 0xff) + 1L;
    while (b2 != 0) {
      long tmp = a2 % b2;
      a2 = b2;
      b2 = tmp;
    }
    return a2 ^ (t1 ^ Integer.rotateLeft(t2, 29) ^ fold);
  }

  /**
   * Same shape as selectSortInts: derive, then selection sort, with asc true putting the largest
   * first.
   */
  public int[] selectSortIntsAlt(int[] data, boolean asc) {
    int r0 = seed;
    int r2 = 931669549;
    int r1 = Integer.bitCount(r0) ^ 0x3788262d;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      r1 -= (seed | r0) ^ r0 & 0x146;
      int loop = 1;
      while (loop-- > 0) {
        r1 = (r1 | r0) ^ r0 & 0x1f6;
        r2 += (r0 + r0) * 591;
      }
      int t = r0 ^ (Integer.highestOneBit(r1) ^ r1) + (r0 - v);
      r2 -= t - seed + (r1 - seed);
      r0 = t + (r2 + seed) + (seed + r1 ^ ((r1 | r2) ^ r1 & 0x3c4));
      out[i] = Integer.rotateLeft(r2, 25) - r1 ^ r0;
    }
    int i = 0;
    while (i < n) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
      i++;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, front to back, from registers started at magic ^ seed;
   * null is treated as empty.
   */
  public int hashStringMix(String s, int magic) {
    int u0 = magic ^ seed;
    int u2 = 931669840;
    int u1 = Integer.reverseBytes(u0) ^ 0x37882750;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int i = 0;
    while (i < n) {
      char ch = s.charAt(i);
      int p = u2 + (u1 + ch) * 645;
      int q = u1 * u0 + (u0 >> (ch & 0x1f));
      int r = p + (u1 + u1 + (u1 + p) * 693);
      int loop = 2;
      while (loop-- > 0) {
        // Parsed as ((q | seed) ^ (q & 0x278)) <= 29, a signed test, so negative values take the
        // first branch.
        if (((q | seed) ^ q & 0x278) <= 29) u1 = r ^ ch ^ Integer.rotateRight(r, seed & 0x1f);
        else u1 -= (q + u1) * 983;
      }
      u2 = r + (r - q);
      // u2 - u2 cancels, so u0 becomes -(u2 + u1), with wrapping.
      u0 = u2 - u2 - (u2 + u1);
      i++;
    }
    return Integer.rotateLeft(u2, 19) - u1 ^ u0;
  }

  /**
   * Maps up to 32 ints in order to mixed ints; a two-bit mode taken from s0 + s1 picks one of four
   * register updates first.
   */
  public int[] mixArrayShift(int[] input) {
    int s0 = seed;
    int s2 = 931669659;
    int s1 = Integer.reverse(s0) ^ 0x3788269b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] v2 = new int[n];
    for (int i = 0; i < n; i++) {
      int w = input[i];
      int mode = s0 + s1 & 3;
      switch (mode) {
        case 0: s1 += s0 * s0; break;
        case 1: s2 ^= s1 >>> (s2 & 0x1f); break;
        case 2: s0 ^= s2 + s2; break;
        case 3: s1 += Integer.rotateRight(s0, s1 & 0x1f); break;
        default: s1 ^= (Integer.bitCount(s0) ^ s1) - (Integer.reverse(s0) ^ s1); break;
      }
      // The element enters only here, scaled by 365 together with s1.
      s1 += (w + s1) * 365;
      int t = s0 - ((s2 | s2) ^ s2 & 0x278);
      s0 = t + (s1 + seed) * 785 - (seed + s2 - (s1 ^ s1));
      v2[i] = Integer.rotateLeft(s2, 18) + s1 ^ s0;
    }
    return v2;
  }

  /**
   * Passes seedMaterial to a freshly built ArrayHasher's mixValue, XORs the result with seed, then
   * scrambles it through rotates and three rounds.
   */
  public int mixWithHelper(int seedMaterial) {
    int mixed = new ArrayHasher().mixValue(seedMaterial) ^ seed;
    int reversed = Integer.reverse(mixed);
    int swapped = reversed ^ 0x37882627;
    int t0 = mixed + reversed;
    for (int r = 0; r < 3; r++) {
      // Each of the three rounds feeds the previous swapped value back in, so the rounds run in
      // sequence.
      swapped += Integer.rotateRight(t0, t0 & 0x1f) ^ (swapped + 931669543) * 431;
    }
    int combo = Integer.rotateRight(swapped, 7);
    int t1 = t0 + ((t0 + 931669543) * 13 ^ ((t0 | 0x37882627) ^ t0 & 0x12b));
    int fin = 931669543 - ((t1 | combo) ^ t1 & 6 ^ (Integer.reverseBytes(t1) ^ t1));
    int shift = combo & 0x1f;
    int out = (fin >> shift) + Integer.rotateRight(t1, shift);
    return Integer.rotateLeft(fin, 30) ^ out ^ combo;
  }

  /**
   * Spreads up to 64 characters, front to back, over 12 bins with weights 1..4, using two
   * registers.
   */
  public int[] charHistogram12(String s) {
    int q0 = seed;
    int q1 = 0x37882725 ^ Integer.reverseBytes(q0);
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] vec = new int[12];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int dbl = q0 + q0;
      int rot = Integer.rotateLeft(q0, q1 & 0x1f);
      int m1 = q0 + seed ^ rot;
      int next;
      // q1 * q1 can wrap negative, which sends that case into the first branch.
      if (q1 * q1 < dbl) {
        next = q1 - (q1 >> (dbl & 0x1f));
        m1 -= dbl - c;
      } else {
        next = q1 + (dbl ^ m1 ^ seed * q1);
      }
      q0 = m1 - (Integer.highestOneBit(m1) ^ m1);
      q1 = next ^ (q0 << (c & 0x1f) ^ dbl - seed);
      // The index mixes dbl from before this step's update with the new q0 and q1, reduced to
      // 0..11 after clearing the sign bit.
      int idx = ((Integer.rotateLeft(dbl, 22) ^ q0 ^ q1) & 0x7fffffff) % 12;
      vec[idx] += (q1 & 3) + 1;
    }
    return vec;
  }
}
