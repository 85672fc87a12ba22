/*
 * Deterministic integer mixing routines that turn strings, numeric arrays, matrices and string
 * maps into hashes, byte and double transforms, bucket counts, tokens, groupings and tagged map
 * keys. Each method is independent: it copies the public seed into local state words and derives
 * companion words from fixed constants. Where there is an input sequence, it walks that sequence
 * once in a fixed order, and the state carries from one element to the next. No method writes seed
 * or any other field, so calls need no particular order and give the same results while seed is
 * unchanged. Strings are capped at 64 characters, arrays at 32 elements, matrices at 16 by 16
 * cells and generated lists at 64 longs; maps are walked in full, and null strings, arrays and
 * maps count as empty.
 */
package app.hash3;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over strings, numbers, arrays and maps, driven by {@link #seed}. */
public final class HashEngine {

  /**
   * Every method reads this public, mutable value at call time, so changing it changes the output
   * of every method from then on.
   */
  public int seed = 443038;
  public final long baseKey = 174484658L;

  /** Mix the last 64 chars of a string into 4 buckets. */
  public int[] mixBuckets4(String x) {
    // Like every method here, this one keeps all working state in locals seeded from seed, so two
    // calls with the same seed and input give identical buckets.
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485393;
    int v = reversed ^ 0xA666F91;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    int[] out = new int[4];
    for (int n = 0; n < limit; n++) {
      int[] parts = new int[2];
      char ch = x.charAt(limit - 1 - n);
      // Java gives & higher precedence than ^, so this is (v | ch) ^ (v & 0x2FE); the same reading
      // holds for every mask expression in this class.
      parts[0] = (v | ch) ^ v & 0x2FE;
      parts[1] = v * v;
      for (int k = 0; k < 2; k++) {
        int part = parts[k];
      }
      int w = (acc >> (u & 31)) + u * acc;
      int z = w - (acc * acc - seed * w) + Integer.rotateLeft(acc, ch & 31);
      // Addition binds tighter than ^, so acc becomes acc - ((acc + u) ^ acc), with int
      // wraparound.
      acc -= acc + u ^ acc;
      u -= acc - u;
      v = z - seed;
      // Clearing the sign bit keeps the remainder in 0..3 even when the mixed word is negative.
      // Each character adds (v & 3) + 1, between 1 and 4, to one bucket; for example v & 3 == 2
      // adds 3. The four totals therefore sum to between limit and 4 * limit.
      out[((Integer.rotateLeft(u, 5) - v ^ acc) & 0x7FFFFFFF) % 4] += (v & 3) + 1;
    }
    return out;
  }

  /** Derive up to 32 bytes from the input bytes and a key. */
  public byte[] scrambleBytes(byte[] in, int key) {
    // The caller's key is folded with seed, so the same bytes under a different key or seed give a
    // different output.
    int v = key ^ seed;
    int reversed = Integer.reverse(v);
    int u = 174485538;
    int w = reversed ^ 0xA667022;
    // The output has one byte per input byte for at most the first 32; longer input is cut off and
    // null gives an empty array.
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      Integer.reverse(w);
      // Three subtractions of a rotated w; each rotation count comes from the low five bits of u
      // as it stands at that pass.
      for (int r = 0; r < 3; r++) u -= Integer.rotateLeft(w, u & 31);
      int rounds = 3;
      w ^= (Integer.reverseBytes(seed) ^ v) + ((w | v) ^ w & 0x128);
      // The byte is sign-extended before masking, so a byte of -1 gives a shift of 31 and a byte
      // of 5 gives 5.
      v ^= u >> (b & 31);
      u = (v + w) * 449 - (seed ^ v);
      // The do-while always runs exactly three times, with rounds at 3, 2 and 1.
      do {
        if (Integer.rotateLeft(u, rounds & 31) > 11) {
          int shift = u & 31;
          w = (w << shift) - (w >> shift);
        } else {
          u += w - v + (v ^ rounds);
        }
      } while (--rounds > 0);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(u, 6) ^ v ^ w);
    }
    return out;
  }

  /** Transform doubles with bit-based scale. */
  public double[] scaleDoubles(double[] a) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485305;
    int v = bits ^ 0xA666F39;
    // At most 32 values are processed and the result has the same length; null gives an empty
    // array.
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 pattern. For values such as 1.0, whose low
      // mantissa bits are all zero, h is 0, so that element's factor comes only from the state
      // carried from earlier elements.
      int h = (int) Double.doubleToLongBits(a[i]);
      int k = acc - (Integer.highestOneBit(seed) ^ acc);
      u += ((u | h) ^ u & 0x1A9) + (Integer.highestOneBit(k) ^ u);
      acc = k ^ u * h;
      // Multiplication binds tighter than &, so the selector is (seed * u) & 3, which picks one of
      // the four numbered cases.
      switch (seed * u & 3) {
        case 0: u -= (v + v) * 641; break;
        case 1: acc = (v ^ Integer.highestOneBit(h)) - (acc + u); break;
        case 2: acc -= Integer.rotateLeft(u, v & 31) - (v & 0xEC ^ (v | acc)); break;
        case 3: u = (acc + h) * 459 - (Integer.bitCount(h) ^ acc); break;
        default: Integer.rotateLeft(v, h & 31); break;
      }
      int z = u ^ h ^ (Integer.lowestOneBit(seed) ^ acc);
      v = u - z ^ z * acc;
      // The shift count is the low five bits of acc, and the comparison is signed.
      if (v >> (acc & 31) == u) {
        v -= (v | acc) ^ v & 0xC7;
        u = v >> (v & 31);
      } else {
        acc += v ^ u;
      }
      // The factor ((...) & 0x7F) + 1.0 lies in 1..128 and the divisor |v| + 1 is at least 1.
      // Casting v to double before Math.abs keeps Integer.MIN_VALUE from wrapping. Example: factor
      // 5 and v = -4 gives a * 5 / 5 = a. Signs are kept, zero stays zero, NaN and infinities stay
      // as they are, and because the multiply comes first a very large finite value can become
      // infinite.
      r[i] = a[i] * (((Integer.rotateLeft(u, 19) - v ^ acc) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return r;
  }

  /** Bucket counts (12 buckets) from chars. */
  public int[] bucketHist12(String x) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174485619;
    int v = swapped ^ 0xA667073;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    int[] cnt = new int[12];
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      int rounds = 2;
      // The character's low five bits rotate acc, and & 3 picks cases 0 to 2 or the default for 3.
      switch (Integer.rotateLeft(acc, c & 31) & 3) {
        case 0: u -= u * v; break;
        case 1: acc = (v + v) * 397 - Integer.rotateRight(v, v & 31); break;
        case 2: {
          int rotated = Integer.rotateRight(u, acc & 31);
          acc = (acc ^ Integer.reverseBytes(seed)) + rotated;
          break;
        }
        default: v += acc + c - (v >>> (acc & 31)); break;
      }
      int w = acc - (c + v + u * u);
      do {
        // Since u - u is 0, the first branch runs when w is zero or negative; the do-while makes
        // two passes.
        if (u - u >= w) w -= (u >> (w & 31)) + ((w | w) ^ w & 0x21);
        else u ^= w * w ^ w << (seed & 31);
      } while (--rounds > 0);
      // acc and u are rebuilt from v and w here, so the next character starts from the words this
      // one left behind.
      acc = Integer.reverseBytes(seed) ^ v;
      u = v ^ w;
      // Twelve buckets: the sign bit is cleared before % 12, and each character adds 1 to 4 to one
      // bucket.
      cnt[((Integer.rotateLeft(u, 19) ^ acc ^ v) & 0x7FFFFFFF) % 12] += (v & 3) + 1;
    }
    return cnt;
  }

  /** Split string into chunks. */
  public List<String> splitChunks(String x) {
    int swapped = Integer.reverseBytes(seed);
    int u = 174485495;
    int v = swapped ^ 0xA666FF7;
    if (x == null) x = "";
    // Characters are read forward, from index 0 up to min(length, 64) - 1.
    int limit = Math.min(x.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int[] parts = new int[3];
      char c = x.charAt(i);
      // acc is reset to seed for every character, so only u and v carry state between characters.
      int acc = seed;
      int w = v ^ (u ^ acc);
      int z = w - c;
      int t = u - (w + acc - ((z | acc) ^ z & 0xBA));
      v = w - acc + (w + z);
      parts[0] = (v | acc) ^ v & 0x16;
      parts[1] = z ^ acc;
      parts[2] = acc * z;
      // The three parts are folded into z in order; each pass uses the z left by the pass before.
      for (int m = 0; m < 3; m++) {
        int part = parts[m];
        z ^= (v + part) * 477 + (part ^ v);
      }
      u = t + (((t | z) ^ t & 0x3BF) - (v << (c & 31)));
      // The character is appended before the split test, so a chunk ends with the character that
      // triggered the split and no chunk is ever empty.
      buf.append(c);
      // Masking with 5 tests bits 0 and 2; a split happens only when both are clear.
      if (((Integer.rotateLeft(u, 10) + v ^ z) & 5) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The unfinished chunk is flushed, so joining all chunks gives back the first 64 characters
    // exactly; empty input gives an empty list.
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /** Group mixed ints into 15 hash buckets. */
  public Map<Integer, List<Integer>> groupByModulo15(int[] xs) {
    int bits = Integer.bitCount(seed);
    int u = 174484831;
    int v = bits ^ 0xA666D5F;
    // At most the first 32 values are grouped; null gives an empty map.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    // A LinkedHashMap keeps keys in the order each bucket was first used, not in numeric order.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      // The same shift count, from the low five bits of v, is used for both shifts in this step.
      int shift = v & 31;
      int w = u << shift;
      int z = u ^ (w << (seed & 31) ^ u * val);
      v = (z >> shift) - z * z;
      u = z - Integer.rotateRight(v, z & 31);
      // The selector mixes the top set bit of u with w; 0 and 1 have their own cases and 2 and 3
      // share the default.
      switch ((Integer.highestOneBit(u) ^ w) & 3) {
        case 0: u = w + w - (w ^ val); break;
        case 1: w = u * v; break;
        default: v ^= u * u; break;
      }
      // Clearing the sign bit before % 15 gives a key in 0..14, so there are at most 15 buckets.
      int key = ((w ^ ((w | u) ^ w & 0x56) ^ Integer.rotateLeft(u, 22) - v) & 0x7FFFFFFF) % 15;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // The stored value is val ^ v, not val; v changes per element, so equal inputs can store
      // different values, and nothing is removed as a duplicate.
      bucket.add(val ^ v);
    }
    return buckets;
  }

  /** Reduce longs to one. */
  public long foldLongs(long[] xs) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174485128;
    int v = swapped ^ 0xA666E88;
    // At most 32 longs are folded; null or empty input returns a value built from the seed-derived
    // starting words alone.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long x = xs[i];
      int cur = seed;
      int w = u - ((v | cur) ^ v & 0x15D);
      // The high and low halves are xored together, as Long.hashCode does, then masked to 0..31 so
      // s can serve as a shift count.
      int s = (int) (x ^ x >>> 32) & 31;
      // The unsigned shift makes the comparison treat w as a non-negative quantity.
      if (w >>> s > 5) {
        Integer.lowestOneBit(cur);
        Integer.rotateLeft(v, s);
      } else {
        acc = (w >>> (v & 31)) - w * w;
      }
      // The shift binds tighter than ^, so u becomes (acc >>> (acc & 31)) ^ ((seed + acc) * 99).
      u = acc >>> (acc & 31) ^ (seed + acc) * 99;
      acc -= (acc + v) * 29 ^ Integer.rotateRight(v, s);
      // Two passes, each choosing between updating v and updating u from the current sum test.
      for (int m = 2; m > 0; m--) {
        if ((v + u) * 881 > 23) v -= (acc >> s) - (v ^ acc);
        else u -= Integer.rotateRight(v, acc & 31) ^ u * u;
      }
    }
    // The result is ((long) high << 32) ^ (u & 0xFFFFFFFFL); masking u stops its sign from filling
    // the upper half. For u = -1 the mask gives 0x00000000FFFFFFFF, so only the low 32 bits are
    // affected.
    return (long) (Integer.rotateLeft(u, 3) + v ^ acc) << 32 ^ u & 0xFFFFFFFFL;
  }

  /** Bucket counts (8 buckets) from chars. */
  public int[] bucketHist8(String x) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174484709;
    int v = bits ^ 0xA666CE5;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    int[] cnt = new int[8];
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      v -= Integer.rotateRight(u, seed & 31) + c;
      u -= (Integer.reverse(v) ^ u) + (acc & 0x75 ^ (acc | v));
      acc = v + v ^ (Integer.reverse(seed) ^ u);
      Integer.highestOneBit(acc);
      Integer.reverseBytes(v);
      // Four subtractions; each pass uses the v left by the previous one.
      for (int m = 0; m < 4; m++) v -= (u | v) ^ u & 0x252 ^ acc - acc;
      // Eight buckets: the sign bit is cleared before % 8, and each character adds 1 to 4.
      cnt[((Integer.rotateLeft(u, 9) + v ^ acc) & 0x7FFFFFFF) % 8] += (v & 3) + 1;
    }
    return cnt;
  }

  /** Mix string + seed into one int. */
  public int mixStringSeeded(String x, int s) {
    // The caller's value s is folded with seed, so the same string hashes differently under a
    // different s or seed.
    int v = s ^ seed;
    int reversed = Integer.reverse(v);
    int u = 174485232;
    int w = reversed ^ 0xA666EF0;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      // The selector mixes the character into w, and & 3 picks cases 0 to 2 or the default for 3.
      switch (((w | c) ^ w & 0xB7) & 3) {
        case 0: v += u + w + (w >> (w & 31)); break;
        case 1: v -= (v | c) ^ v & 0x186; break;
        case 2: v -= (Integer.bitCount(w) ^ w) - (u + v); break;
        default: u = Integer.rotateRight(w, c & 31); break;
      }
      int z = w - ((Integer.bitCount(c) ^ u) - (w + c));
      v -= z * c;
      int cur = seed;
      // The rotation uses seed's low five bits, and seed is also multiplied in, so every character
      // step involves seed again.
      u = u ^ (Integer.rotateRight(v, cur & 31) ^ v * cur) ^ ((seed | v) ^ v & 0x282);
      w = (z ^ Integer.lowestOneBit(c)) + (z + v);
    }
    // Addition binds tighter than ^, so the result is (rotateLeft(u, 4) + w) ^ v.
    return Integer.rotateLeft(u, 4) + w ^ v;
  }

  /** Apply weighted factor per double. */
  public double[] weightDoubles(double[] a) {
    int acc = seed;
    int u = 0xA666F8F ^ Integer.reverseBytes(acc);
    // At most 32 values; null gives an empty array.
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      int h = (int) Double.doubleToLongBits(a[i]);
      int cur = seed;
      // The shift count comes from the low 32 bits of the value's IEEE pattern.
      int shift = h & 31;
      int w = acc + (acc >> shift);
      int z = cur + u - ((u | h) ^ u & 0x36F);
      // The first branch runs only when rotating u by the element's shift gives exactly 17.
      if (Integer.rotateLeft(u, shift) == 17) {
        u ^= (z | z) ^ z & 0x3C8;
        z ^= (w + u) * 155 ^ u - w;
      } else {
        w -= ((z | w) ^ z & 0x41) - ((seed | z) ^ z & 0x240);
      }
      // Four passes with next from 3 down to 0; w is reassigned on each pass, so only its last
      // value survives, while z accumulates across all four.
      for (int next = 3; next >= 0; next--) {
        w = seed ^ u ^ (z ^ h);
        z ^= u - w ^ u - next;
      }
      acc = w + (w - u);
      // The factor lies in 1..128 and the divisor |u| + 1 is at least 1, computed in double so
      // Integer.MIN_VALUE cannot wrap; signs, zeros, NaN and infinities are kept.
      r[i] = a[i] * (((Integer.rotateLeft(z, 4) ^ acc ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return r;
  }

  /** Fold longs into one value. */
  public long chainLongs(long[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485435;
    int v = reversed ^ 0xA666FBB;
    // At most 32 longs; null or empty input returns the packed seed-derived start.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long x = xs[i];
      int w = u - (u - acc);
      // Subtraction binds tighter than ^, so z = (v - (acc >> (seed & 31))) ^ (the xor of x's high
      // and low halves).
      int z = v - (acc >> (seed & 31)) ^ (int) (x ^ x >>> 32);
      acc ^= (z + acc) * 701;
      v = z + w - (z + acc);
      // Three passes; whether w or acc changes depends on the product test at each pass.
      for (int m = 0; m < 3; m++) {
        if (v * w == w) w -= (acc | acc) ^ acc & 0x2EA ^ acc * v;
        else acc ^= v * acc;
      }
      u = w - (v + acc) * 75;
    }
    // u's low 32 bits fill the low half after masking; the upper half is rotateLeft(u, 19) ^ acc ^
    // v.
    return (long) (Integer.rotateLeft(u, 19) ^ acc ^ v) << 32 ^ u & 0xFFFFFFFFL;
  }

  /** Mix string + seed into one int over several rounds per char. */
  public int mixStringRounds(String x, int s) {
    int v = s ^ seed;
    int reversed = Integer.reverse(v);
    int u = 174485260;
    int w = reversed ^ 0xA666F0C;
    if (x == null) x = "";
    // Characters are read forward, first min(length, 64) only.
    int limit = Math.min(x.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(i);
      w += u;
      // The character is ored with u before the mask and product terms are xored in, so each
      // character perturbs v.
      v ^= (c | u) ^ u & 0xDF ^ w * u;
      int z = u - ((v | v) ^ v & 0x39F);
      u = z ^ (w >>> (z & 31) ^ z + z);
      // Four inner rounds per character, so a 64-character string costs 256 rounds.
      for (int m = 0; m < 4; m++) {
        v = Integer.rotateRight(w, v & 31) ^ u - w;
        u -= Integer.rotateRight(w, seed & 31) - ((u | u) ^ u & 0x39D);
      }
    }
    // An empty string returns a value that depends only on s and seed.
    return Integer.rotateLeft(u, 6) ^ v ^ w;
  }

  /** Mix up to 32 ints into as many outputs. */
  public int[] mixInts(int[] xs) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174484903;
    int v = swapped ^ 0xA666DA7;
    // At most 32 values, one output each; null gives an empty array.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int e = xs[i];
      int w = u ^ (Integer.reverse(seed) ^ u);
      // Three passes; the equality test v + seed == w chooses between the two updates of v.
      for (int m = 0; m < 3; m++) {
        int cur = seed;
        if (v + cur == w) v = (acc >> (cur & 31)) + (v ^ w);
        else v += acc * w - ((v | v) ^ v & 0x265);
      }
      int accShift = acc & 31;
      Integer.rotateLeft(acc, accShift);
      // The element's low five bits set both rotations below, which is how the element itself
      // enters the state.
      int shift = e & 31;
      u = Integer.rotateLeft(v, shift) - (v << (v & 31));
      v = Integer.rotateRight(u, shift) - (acc >> accShift);
      int rounds = 4;
      // Four passes with rounds from 4 down to 1, each picking whether v or acc changes.
      do {
        if (((u | rounds) ^ u & 0x188) <= 11) v = (v ^ acc) + (acc >>> (u & 31));
        else acc = acc + rounds - u * rounds;
      } while (--rounds > 0);
      // The output for element i depends on every earlier element through u, v and acc.
      r[i] = Integer.rotateLeft(u, 23) + v ^ acc;
    }
    return r;
  }

  /** Split string into tokens by hash. */
  public String[] splitTokens(String x) {
    int acc = seed;
    int u = 0xA666EE5 ^ Integer.reverse(acc);
    if (x == null) x = "";
    // Characters are read forward, first min(length, 64) only.
    int limit = Math.min(x.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(i);
      int cur = seed;
      int w = u ^ cur;
      acc ^= (Integer.reverse(cur) ^ u) - Integer.rotateLeft(acc, seed & 31);
      int z = (w + w) * 919;
      // The signed comparison of u * acc with acc picks between two formulas for t.
      int t = u * acc >= acc ? z + (u - u) - ((u ^ c) - (acc ^ c)) : (acc >> (acc & 31)) - (z + c) * 197;
      buf.append(c);
      // Masking with 6 tests bits 1 and 2; a token ends after this character when both are clear.
      if (((Integer.rotateLeft(t, 20) - u ^ acc) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The remainder is flushed so no characters are lost; joining the tokens gives back the
    // processed prefix, and empty input gives a zero-length array.
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[0]);
  }

  /** Group by modulo 5, sorted keys. */
  public Map<Integer, List<Integer>> groupSortedByModulo5(int[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485598;
    int v = reversed ^ 0xA66705E;
    // At most 32 values; null gives an empty map.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    // A TreeMap returns keys in ascending order whatever order the buckets were first used in.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int val = xs[i];
      int w = v + (u + u - ((acc | val) ^ acc & 0x39));
      int z = u ^ (Integer.lowestOneBit(val) ^ w);
      int accShift = acc & 31;
      int t = z + (acc << accShift);
      int shift = val & 31;
      // The element's low five bits shift w, tying the grouping key to the value.
      v = w + (((t | w) ^ t & 0x11C) + (w << shift));
      parts[0] = Integer.rotateRight(acc, accShift);
      parts[1] = Integer.reverseBytes(v) ^ acc;
      parts[2] = v * v;
      // acc is reassigned on each pass, so it leaves the loop as highestOneBit(parts[2]) ^ v.
      for (int m = 0; m < 3; m++) acc = Integer.highestOneBit(parts[m]) ^ v;
      u = t ^ v >> shift;
      // Key in 0..4 after clearing the sign bit, so at most five buckets.
      int key = ((Integer.rotateLeft(u, 2) + v ^ acc) & 0x7FFFFFFF) % 5;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // As in the modulo 15 grouping, the stored value is val ^ v rather than val.
      bucket.add(val ^ v);
    }
    return buckets;
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String pre) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174484829;
    int v = bits ^ 0xA666D5D;
    // Output keeps the input map's iteration order.
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result and a null prefix is treated as empty.
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode never sees null.
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      int g = v ^ v - acc;
      u -= Integer.rotateLeft(g, u & 31) + (acc ^ u);
      // Four passes with next from 3 down to 0; g is recomputed each pass, and acc carries
      // forward.
      for (int next = 3; next >= 0; next--) {
        g = acc + ak + (seed + u) * 289;
        acc = acc - next + (g + u);
      }
      v = g ^ ((seed | g) ^ g & 0x97 ^ Integer.rotateRight(g, u & 31));
      for (int j = 0; j < 4; j++) {
        // Four passes; the unsigned shift test picks whether acc or u changes.
        if (v >>> (acc & 31) <= 14) acc ^= u + ak - (acc + ak) * 883;
        else u -= (v + acc) * 457;
      }
      acc += ((acc | u) ^ acc & 0x201) + (Integer.highestOneBit(v) ^ u);
      // The new key is prefix + key + a lowercase hex suffix of one to eight digits with no
      // leading zeros: prefix "p_", key "id" and hash 0x2f give "p_id2f". State carries across
      // entries, so each suffix depends on all earlier entries. If two new keys coincide, the
      // later value replaces the earlier one at the earlier position, and a null value becomes
      // "null".
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 23) + v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mix up to 32 ints into as many outputs (alt). */
  public int[] mixIntsAlt(int[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485131;
    int v = reversed ^ 0xA666E8B;
    // At most 32 values, one output each; null gives an empty array.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int x = xs[i];
      // The element enters through the mask term and the subtraction of acc + x.
      int w = (u ^ (u * v ^ ((u | x) ^ u & 0x36F))) - (acc + x);
      int cur = seed;
      int z = (v + cur) * 771 ^ w - cur;
      parts[0] = (z + acc) * 269;
      int shift = x & 31;
      parts[1] = Integer.rotateRight(acc, shift);
      parts[2] = w ^ acc;
      for (int m = 0; m < 3; m++) w -= acc + w - (parts[m] + acc);
      v = z ^ (Integer.reverse(z) ^ z ^ ((w | w) ^ w & 0x83));
      u = w - ((acc ^ v) + (Integer.reverseBytes(seed) ^ w));
      // The selector is ((seed + acc) * 355) & 3; 0 and 1 have their own cases and 2 and 3 share
      // the default.
      switch ((seed + acc) * 355 & 3) {
        case 0: u += (u + v) * 325 - Integer.rotateRight(acc, shift); break;
        case 1: u ^= acc >>> (u & 31); break;
        default: v -= v - x ^ (v + acc) * 573; break;
      }
      // The output for element i depends on all earlier elements through u, v and acc.
      out[i] = Integer.rotateLeft(u, 28) ^ acc ^ v;
    }
    return out;
  }

  /** Mix two ints. */
  public int mixTwoInts(int a, int b) {
    // Everything after this line depends only on t and seed, so the result is symmetric in a and
    // b, and any pair with the same a ^ b gives the same value: (5, 3) and (6, 0) both give t = 6
    // ^ seed.
    int t = a ^ b ^ seed;
    Integer.bitCount(t);
    int acc = seed;
    int w = (t + 174485636) * 49 - (t >> (t & 31));
    int z = w - 174485636;
    int r;
    // The signed comparison picks which formula sets r; only the first branch also rewrites t.
    if ((t ^ z) <= w) {
      r = Integer.reverseBytes(w) ^ t ^ z;
      t = (Integer.lowestOneBit(r) ^ w) - t * w;
    } else {
      r = acc + t + z;
    }
    // Addition binds tighter than ^, so the result is t ^ (rotateLeft(r, 5) + w).
    return t ^ Integer.rotateLeft(r, 5) + w;
  }

  /** Bucket counts (10 buckets) from chars. */
  public int[] bucketHist10(String x) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174484752;
    int v = swapped ^ 0xA666D10;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    int[] cnt = new int[10];
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      // The first branch runs when the byte-swapped u xored with u is greater than acc, as a
      // signed comparison.
      if ((Integer.reverseBytes(u) ^ u) > acc) {
        int cur = seed;
        // The unsigned shift fills v from the left with zeros.
        v >>>= cur & 31;
        u = u * acc + (v - cur);
      } else {
        acc = v - acc ^ ((u | v) ^ u & 0x96);
      }
      u = v - v - (u >>> (c & 31));
      int w = acc - seed + (u >>> (acc & 31));
      acc = (w | v) ^ w & 0x386 ^ w;
      // Ten buckets: the sign bit is cleared before % 10, and each character adds 1 to 4.
      cnt[((Integer.rotateLeft(u, 18) - v ^ acc) & 0x7FFFFFFF) % 10] += (v & 3) + 1;
    }
    return cnt;
  }

  /** Bucket counts (8 buckets) from chars. */
  public int[] tallyChars8(String x) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485366;
    int v = reversed ^ 0xA666F76;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    int[] cnt = new int[8];
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      Integer.reverseBytes(u);
      // Four passes, each feeding the previous v back through a doubling and a multiply.
      for (int j = 0; j < 4; j++) v ^= (v + v) * 621 + (acc + u);
      int w = v - c;
      // Rotating v by its own low five bits picks one of four cases.
      switch (Integer.rotateLeft(v, v & 31) & 3) {
        case 0: v ^= (w | c) ^ w & 0x19D; break;
        case 1: v += (seed + w) * 201; break;
        case 2: w += v * v ^ ((v | c) ^ v & 0xDD); break;
        default: v += (seed ^ v) - (v + u) * 575; break;
      }
      int z = w + (u + c ^ w * c);
      u += seed + z - (u ^ v);
      v -= u * z - (u ^ z);
      acc = z + ((c | u) ^ u & 0x16B);
      // Eight buckets with increments of 1 to 4.
      cnt[((Integer.rotateLeft(u, 30) + v ^ acc) & 0x7FFFFFFF) % 8] += (v & 3) + 1;
    }
    return cnt;
  }

  /** Split reversed string into tokens (alt). */
  public List<String> splitTokensAlt(String x) {
    int acc = seed;
    int u = Integer.reverseBytes(acc) ^ 0xA666E43;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = x.charAt(limit - 1 - i);
      int w = ((0xA666E43 | ch) ^ 1) + (acc ^ u);
      acc = w - ch + ((w | u) ^ u & 0x2C5);
      u ^= u * acc;
      // Three passes; the subtraction binds tighter, so each adds (acc - u) ^ (174485049 >>> (u &
      // 31)) to acc.
      for (int k = 0; k < 3; k++) acc += acc - u ^ 174485059 >>> (u & 31);
      buf.append(ch);
      // A token ends after this character when the low three bits of the mixed word are all zero.
      if (((Integer.rotateLeft(174485059, 20) - u ^ acc) & 7) == 0) {
        tokens.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The remaining characters are flushed as a last token; empty input gives an empty list.
    if (buf.length() > 0) tokens.add(buf.toString());
    return tokens;
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapValues(Map<String, String> m, String pre) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485394;
    int v = bits ^ 0xA666F92;
    // Only keys are rewritten; each value is copied as text in the input order.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      // The key's hash sets the rotation count of acc, so the key enters the state at once.
      v -= Integer.rotateLeft(acc, ak & 31);
      // The signed comparison picks between rotating acc by itself and rebuilding v from acc.
      if ((v & 0x1C6 ^ v) < v) acc ^= Integer.rotateRight(acc, acc & 31);
      else v = acc * acc + (Integer.bitCount(seed) ^ u);
      u -= (v >>> (v & 31)) - (acc + (ak + u) ^ v);
      acc = v ^ u;
      // The suffix is the lowercase hex of rotateLeft(u, 24) ^ acc ^ v, one to eight digits; equal
      // new keys overwrite, and null values become "null".
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 24) ^ acc ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Map values with weights (alt). */
  public double[] weightDoublesAlt(double[] a) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485200;
    int v = bits ^ 0xA666ED0;
    // At most 32 values; null gives an empty array.
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      int h = (int) Double.doubleToLongBits(a[i]);
      for (int m = 0; m < 3; m++) {
        // Three passes; the first branch runs only when u ^ acc is exactly 29.
        if ((u ^ acc) == 29) u = Integer.rotateRight(acc, seed & 31);
        else v -= (acc | v) ^ acc & 0x1F9;
      }
      int rounds = 3;
      int z = (u >>> (acc & 31)) + (acc + v);
      // Three passes; z is fixed within the loop while u and v change.
      do {
        u ^= (Integer.bitCount(z) ^ z) - ((v | u) ^ v & 0x31);
        v += z * z;
      } while (--rounds > 0);
      u -= ((z | h) ^ z & 0x21C) - (Integer.bitCount(seed) ^ u);
      acc = ((u | z) ^ u & 0x3B9) - (Integer.reverseBytes(z) ^ v);
      // The factor lies in 1..128 and the divisor |v| + 1 is at least 1, computed in double so
      // Integer.MIN_VALUE cannot wrap.
      r[i] = a[i] * (((Integer.rotateLeft(u, 2) - v ^ acc) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return r;
  }

  /** Mix up to 32 ints into as many outputs, driven by fixed constants. */
  public int[] mixIntsB(int[] xs) {
    int acc = seed;
    Integer.bitCount(acc);
    // At most 32 values; null gives an empty array.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // This reads as (xs[i] | acc) ^ (acc & 0xA4), so this is where the element enters.
      int w = (xs[i] | acc) ^ acc & 0xA4;
      acc -= 174485405 * w;
      for (int m = 0; m < 2; m++) {
        // Two passes; the rotation of the fixed constant uses seed's low five bits.
        acc = acc + ((w ^ w) - (acc << 29)) ^ Integer.rotateRight(174485405, seed & 31) - (0xA666F9D ^ w);
      }
      // Three words derived from w and acc, folded into w in this order by the next loop.
      int[] parts = {Integer.rotateLeft(w, seed & 31), Integer.reverseBytes(w) ^ w, acc - w};
      for (int m = 0; m < 3; m++) w += ((seed | acc) ^ acc & 0x278) + parts[m] * acc;
      int rotated = Integer.rotateLeft(acc, w & 31);
      // Addition binds tighter than ^, so the output is acc ^ (rotateLeft(174485049, 22) +
      // rotated).
      out[i] = acc ^ Integer.rotateLeft(174485405, 22) + rotated;
    }
    return out;
  }

  /** Expand seed into up to 64 longs. */
  public List<Long> expandLongs(int count) {
    // The count is mixed into the starting state, so lists for different counts start from
    // different states and a shorter list is not necessarily a prefix of a longer one.
    int v = seed ^ count;
    int bits = Integer.bitCount(v);
    int u = 174484686;
    int w = bits ^ 0xA666CCE;
    List<Long> out = new ArrayList<>();
    // The count is clamped to 0..64: -5 gives an empty list and 100 gives 64 elements.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      Integer.rotateRight(v, u & 31);
      int shift = w & 31;
      Integer.rotateLeft(w, shift);
      Integer.rotateRight(w, seed & 31);
      Integer.rotateLeft(w, seed & 31);
      // Four subtractions of lowestOneBit(v) ^ w from u.
      for (int m = 0; m < 4; m++) u -= Integer.lowestOneBit(v) ^ w;
      int z = w - ((u >>> shift) - (Integer.reverseBytes(v) ^ v));
      int rounds = 3;
      // Three passes; z and u change together at each pass.
      do {
        z ^= v - z;
        u += ((seed | z) ^ z & 0x376) - (u << (u & 31));
      } while (--rounds > 0);
      // Subtracting the index makes each step's w depend on its position.
      w = u - i;
      u -= v << (v & 31);
      // Packing: high half from rotateLeft(u, 16) - w ^ v, low half from u masked to unsigned.
      out.add((long) (Integer.rotateLeft(u, 16) - w ^ v) << 32 ^ u & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Alternate key for map keys. */
  public Map<String, String> prefixMapKeysB(Map<String, String> m, String pre) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174484750;
    int v = bits ^ 0xA666D0E;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      // g starts from acc, the highest bit of seed and u, and these carry over from earlier
      // entries.
      int g = acc ^ (Integer.highestOneBit(seed) ^ u);
      // Three passes; each rebuilds w from g and v and then sets u from it.
      for (int i = 3; i > 0; i--) {
        int cur = seed;
        int w = u + ((g + g) * 281 + (v + cur));
        u = w ^ (w ^ cur) - ((g | v) ^ g & 0x29B);
      }
      // Two passes; u is shifted by its own low five bits.
      for (int i = 0; i < 2; i++) {
        u += (v << (u & 31)) + (v ^ v);
        g -= v - v;
      }
      acc = g + seed;
      v ^= u - ak;
      // The suffix is lowercase hex of one to eight digits; later entries with a clashing new key
      // overwrite earlier values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 30) - v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Split reversed string into tokens by hash. */
  public List<String> splitTokensB(String x) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174485176;
    int v = swapped ^ 0xA666EB8;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      int w = v ^ (acc + c) * 899 - Integer.rotateRight(acc, u & 31);
      Integer.bitCount(seed);
      // Four passes; each sets w from a rotation of acc by the previous w's low five bits.
      for (int m = 0; m < 4; m++) w = Integer.rotateRight(acc, w & 31) - (acc ^ u);
      int shift = c & 31;
      u = (u - (Integer.rotateRight(w, shift) - (w ^ acc)) ^ (acc << shift) - Integer.rotateLeft(acc, seed & 31))
          - w * acc;
      // Two passes with next at 1 then 0; u is reassigned on each pass, so it leaves as acc * 465.
      for (int next = 1; next >= 0; next--) {
        w += acc >>> (u & 31);
        u = (acc + next) * 465;
      }
      v = w - (((u | u) ^ u & 0x12F) - (acc - acc));
      buf.append(c);
      // Masking with 2 tests bit 1 alone; a token ends after this character whenever that bit is
      // clear.
      if (((Integer.rotateLeft(u, 12) ^ acc ^ v) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The remaining characters are flushed; empty input gives an empty list.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /** Prefix all keys and append a hash suffix (alt); values are kept. */
  public Map<String, String> prefixMapValuesB(Map<String, String> m, String pre) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174485038;
    int v = swapped ^ 0xA666E2E;
    // Only keys are rewritten; values are copied as text in input order.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      int shift = v & 31;
      int w = acc + (acc >>> shift);
      Integer.rotateRight(w, shift);
      Integer.rotateRight(u, shift);
      // Three subtractions of u ^ v from w.
      for (int m2 = 0; m2 < 3; m2++) w -= u ^ v;
      // Cases 0, 1 and 3 change the state; when the selector is 2 no case matches and nothing
      // changes.
      switch (((u | w) ^ u & 0xE9) & 3) {
        case 0: v -= w >> (u & 31); break;
        case 1: u -= (v >> (u & 31)) - (w + u) * 823; break;
        case 3: v -= v << shift; break;
      }
      acc = (u + v) * 561;
      u = u - (Integer.highestOneBit(seed) ^ v) ^ (Integer.bitCount(v) ^ acc) - (acc << (seed & 31));
      // The key's hash enters v here, after the suffix words u and acc are already set.
      v ^= (ak + v) * 441;
      // The suffix is lowercase hex of rotateLeft(u, 19) ^ acc ^ v; equal new keys overwrite
      // earlier values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 19) ^ acc ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Last index whose running hash equals the target, or -1. */
  public int indexOfMatch(int[] xs, int target) {
    // The target is folded into the starting state, so each target gives a different sequence of
    // candidates.
    int v = seed ^ target;
    int swapped = Integer.reverseBytes(v);
    int u = 174485511;
    int w = swapped ^ 0xA667007;
    // At most the first 32 positions are examined.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    // Stays -1 for null or empty input or when no position matches.
    int found = -1;
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      int z = u + (((w | u) ^ w & 0x25) - Integer.rotateRight(w, v & 31));
      u = z ^ (v << (seed & 31)) - (z ^ w);
      for (int m = 0; m < 2; m++) w += (seed | v) ^ v & 0x273;
      int p = v ^ (w << (u & 31)) + (v ^ u);
      v = p - (Integer.bitCount(p) ^ u);
      w *= v;
      // A later match overwrites an earlier one, so the last matching index is returned.
      if ((Integer.rotateLeft(u, 7) + w ^ v) == target) found = i;
    }
    return found;
  }

  /** Split string into tokens (alt3). */
  public String[] splitTokensC(String x) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485567;
    int v = reversed ^ 0xA66703F;
    if (x == null) x = "";
    // Characters are read forward, first min(length, 64) only.
    int limit = Math.min(x.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(i);
      int w = v - Integer.rotateLeft(v, seed & 31);
      // Two passes; w and acc are updated in turn, each from the other's new value.
      for (int j = 0; j < 2; j++) {
        w ^= acc - w;
        acc ^= (w ^ acc) + (acc - u);
      }
      v = w + (Integer.rotateRight(acc, seed & 31) ^ Integer.rotateRight(u, w & 31));
      u = Integer.rotateLeft(v, u & 31);
      // Two passes with j at 0 then 1; the first branch runs only when u * acc equals j.
      for (int j = 0; j < 2; j++) {
        if (u * acc == j) v ^= (seed | acc) ^ acc & 0x7F ^ (v + v) * 675;
        else acc ^= u * j - (Integer.bitCount(v) ^ acc);
      }
      int z = acc + (u - acc);
      acc = z + ((z | c) ^ z & 0x1D5);
      buf.append(c);
      // A token ends after this character when the low three bits of the mixed word are zero.
      if (((Integer.rotateLeft(u, 1) - v ^ acc) & 7) == 0) {
        tokens.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The remainder is flushed; empty input gives a zero-length array.
    if (buf.length() > 0) tokens.add(buf.toString());
    return tokens.toArray(new String[0]);
  }

  /** Running xor of per-element hashes. */
  public long[] runningXor(int[] xs) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174485056;
    int v = swapped ^ 0xA666E40;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    // The chain starts at 0, so out[0] is just the first packed value.
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      int w = u + (acc + acc ^ u * val);
      // Three passes; the signed test (acc ^ v) < v picks the update of v.
      for (int r = 3; r > 0; r--) {
        if ((acc ^ v) < v) v -= acc & 0x1D8 ^ (acc | val) ^ (w ^ acc);
        else v += seed ^ v;
      }
      int[] parts = new int[3];
      u = w + ((v | v) ^ v & 0x29C);
      int z = v * u;
      // z ^ z is 0, so acc here is Integer.reverseBytes(val) ^ v.
      acc = z ^ z ^ (Integer.reverseBytes(val) ^ v);
      v -= u - v;
      parts[0] = Integer.rotateRight(u, val & 31);
      parts[1] = v * acc;
      parts[2] = Integer.rotateRight(u, u & 31);
      for (int k = 0; k < 3; k++) u += parts[k] * v ^ Integer.rotateLeft(u, u & 31);
      // Each packed value is xored into the chain, so out[i] is the xor of packed values 0..i, and
      // out[i] ^ out[i - 1] gives back the packed value for element i.
      chain ^= (long) (Integer.rotateLeft(u, 6) ^ acc ^ v) << 32 ^ u & 0xFFFFFFFFL;
      out[i] = chain;
    }
    return out;
  }

  /** Running difference of per-element hashes. */
  public long[] runningDiff(int[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174484707;
    int v = reversed ^ 0xA666CE3;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    // The chain starts at 0 and each element's packed value is subtracted from it.
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      int w = acc ^ ((u | val) ^ u & 0x165);
      v -= (Integer.reverse(w) ^ w) + (v + val);
      int cur = seed;
      // The selector (u ^ seed) & 3 gives cases 0 and 1 or the default for 2 and 3.
      switch ((u ^ cur) & 3) {
        case 0: w += v >>> (w & 31); break;
        case 1: w ^= (w | v) ^ w & 0x2A9; break;
        default: u ^= cur * w ^ v - u; break;
      }
      Integer.highestOneBit(val);
      // Three passes, each xoring w and a shifted w into u.
      for (int k = 0; k < 3; k++) u = u ^ w ^ w >> (seed & 31);
      acc = w + ((val | u) ^ u & 0x355 ^ Integer.rotateRight(v, seed & 31));
      // With long wraparound, out[i - 1] - out[i] gives back the packed value for element i, and
      // out[0] is its negation.
      chain -= (long) (Integer.rotateLeft(u, 1) ^ acc ^ v) << 32 ^ u & 0xFFFFFFFFL;
      out[i] = chain;
    }
    return out;
  }

  /** Mixed gcd of two offset magnitudes. */
  public long mixedGcd(int first, int second) {
    // Both arguments and seed are folded into w, which drives all the offsets below.
    int w = first ^ second ^ seed;
    int z = Integer.reverse(w) ^ 0xA666F90;
    int p = 174485392 + (w * first + (Integer.highestOneBit(174485392) ^ 0xA666F90));
    int q = w + (Integer.rotateLeft(z, w & 31) + (z + p)) + (z - first);
    int t;
    // The signed comparison with first picks how t and z are formed.
    if ((Integer.bitCount(q) ^ q) >= first) {
      z ^= (q << (first & 31)) - Integer.rotateRight(q, seed & 31);
      t = p ^ p - first + (Integer.bitCount(p) ^ z);
    } else {
      t = p - ((seed | q) ^ q & 0x34F);
    }
    int r = q - (t << (q & 31));
    int s = z - ((t | r) ^ t & 0x344);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from wrapping (it gives
    // 2147483648), and the offset of 1 to 256 makes both operands at least 1.
    long x = Math.abs((long) first) + (r & 0xFF) + 1L;
    long y = Math.abs((long) second) + (t & 0xFF) + 1L;
    // Euclid's algorithm
    while (true) {
      // prev holds the old x while x takes y; for x = 12 and y = 8 the pairs go (8, 4), (4, 0),
      // and then the gcd 4 is returned.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int mix is sign-extended to long before the xor, so a negative mix also flips all of
        // the upper 32 bits of the gcd.
        return prev ^ (r ^ Integer.rotateLeft(t, 29) + s);
      }
      // The remainder is strictly smaller than x and never negative, so the loop ends.
      y = prev % x;
    }
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapKeysE(Map<String, String> m, String pre) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485609;
    int v = reversed ^ 0xA667069;
    // Output keeps the input iteration order; values are copied as text.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      u -= Integer.bitCount(acc) ^ u;
      int rounds = 2;
      // The key's hash and v pick one of four cases, so the key steers which state word changes.
      switch (((ak | v) ^ v & 0xCD) & 3) {
        case 0: acc += (Integer.reverseBytes(u) ^ acc) + ((acc | v) ^ acc & 0x3A0); break;
        case 1: u -= ((v | acc) ^ v & 0x2A) - (Integer.bitCount(v) ^ u); break;
        case 2: v -= (acc | acc) ^ acc & 0x9D; break;
        default: v ^= acc >>> (v & 31); break;
      }
      v ^= acc * seed;
      int cur;
      int w;
      // Two passes; u is rebuilt from v + u and seed each time.
      do {
        int z = v + u;
        cur = seed;
        u = z - (u + cur);
        w = (u | v) ^ u & 0x39D;
      } while (--rounds > 0);
      acc = w - (cur * u - (v + w) * 223);
      // The suffix is lowercase hex of one to eight digits; equal new keys overwrite earlier
      // values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 9) + v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mix int value into a scalar (second variant). */
  public int mixIntValueB(int value) {
    // The result depends only on value and seed.
    int w = seed ^ value;
    int z = 0xA666F95 ^ Integer.reverse(w);
    int p = w ^ z ^ w * z;
    int t = seed + z;
    int r = z + value;
    int q = t - r * 33 ^ (Integer.bitCount(p) ^ z);
    // z ^ value equals z exactly when value is 0, so any nonzero value takes the first branch and
    // 0 takes the second.
    if ((z ^ value) != z) {
      q = q * seed - r * 749;
      p -= z;
    } else {
      z += value + q ^ ((q | p) ^ q & 0x372);
    }
    int s = p - (q + z - ((p | z) ^ p & 0xCA));
    // Shifts and multiplies wrap, so the result covers the full int range.
    return Integer.rotateLeft(q, 16) ^ s ^ z;
  }

  /** Running difference of per-element hashes (alt). */
  public long[] runningDiffB(int[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174484827;
    int v = reversed ^ 0xA666D5B;
    // At most 32 values; the chain starts at 0 and each packed value is subtracted from it.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      int shift = val & 31;
      int w = acc + (u + acc + (u >>> shift));
      acc = w + (w * w + (Integer.highestOneBit(v) ^ w));
      Integer.rotateLeft(v, acc & 31);
      // Three passes, each xoring a rotation of acc into u.
      for (int k = 0; k < 3; k++) u ^= Integer.rotateLeft(acc, v & 31) + (v - seed);
      int z;
      // acc - acc is 0, so the first branch runs when acc is zero or negative.
      if (acc - acc >= acc) {
        z = v - (((acc | val) ^ acc & 0x3C2) + (v + v) * 259);
        u += (acc >>> (z & 31)) - val * u;
      } else {
        z = v ^ u >>> shift;
      }
      int p = (z ^ u) + (acc << shift);
      v = p + p - (Integer.highestOneBit(acc) ^ u);
      // As in runningDiff, out[i - 1] - out[i] gives back element i's packed value.
      chain -= (long) (Integer.rotateLeft(u, 6) ^ acc ^ v) << 32 ^ u & 0xFFFFFFFFL;
      out[i] = chain;
    }
    return out;
  }

  /** Mix reversed string + key into one int. */
  public int mixStringSeededC(String x, int key) {
    int v = key ^ seed;
    int swapped = Integer.reverseBytes(v);
    int u = 174484711;
    int w = swapped ^ 0xA666CE7;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      // Four passes; the signed test u + w < w picks which of w and u changes.
      for (int r = 4; r > 0; r--) {
        if (u + w < w) w += Integer.reverseBytes(u) ^ u ^ Integer.rotateLeft(v, seed & 31);
        else u += (v | w) ^ v & 0x4B;
      }
      u += Integer.rotateRight(v, seed & 31) - (u - u);
      int z = w - (w - seed);
      // Two passes; when the lowest bit of u xored with z differs from v the step uses 0 and a
      // multiple of u, otherwise z - v and a multiple of z + r.
      for (int r = 0; r < 2; r++) {
        int p;
        int q;
        if ((Integer.lowestOneBit(u) ^ z) != v) {
          p = v ^ v;
          q = (u + u) * 549;
        } else {
          p = z - v;
          q = (z + r) * 969;
        }
        u -= p + q;
      }
      w = z - (u - c ^ (z ^ v));
      v += (v + u) * 543 - (u + u);
    }
    // Addition binds tighter than ^, so the result is (rotateLeft(u, 18) + w) ^ v.
    return Integer.rotateLeft(u, 18) + w ^ v;
  }

  /** Mix string + key into one int. */
  public int mixStringSeededD(String x, int key) {
    int v = key ^ seed;
    int bits = Integer.bitCount(v);
    int u = 174485404;
    int w = bits ^ 0xA666F9C;
    if (x == null) x = "";
    // Characters are read forward, first min(length, 64) only.
    int limit = Math.min(x.length(), 64);
    for (int i = 0; i < limit; i++) {
      // This reads as w - ((c + v) ^ ((v | w) ^ (v & 0x147))), with the character added before the
      // xor.
      v ^= w - (x.charAt(i) + v ^ ((v | w) ^ v & 0x147));
      w = v * v ^ v - seed;
      for (int r = 0; r < 2; r++) u ^= w ^ w;
      u -= Integer.rotateRight(u, w & 31);
    }
    // Subtraction binds tighter than ^, so the result is (rotateLeft(u, 10) - w) ^ v.
    return Integer.rotateLeft(u, 10) - w ^ v;
  }

  /** Mix int value into a scalar (third variant). */
  public int mixIntValueC(int value) {
    int w = seed ^ value;
    int bits = Integer.bitCount(w);
    int z = bits ^ 0xA666F6A;
    int p;
    // bitCount is between 0 and 32, so this branch runs for every negative w and for the few small
    // non-negative w it reaches: w = -1 has 32 bits set and takes it, while w = 5 has 2 and does
    // not.
    if (bits >= w) {
      p = 174485354 * w;
    } else {
      p = 174485354 + seed * w;
    }
    int q = p - ((value | z) ^ z & 0x2F3 ^ p * w);
    int acc = seed;
    int r = z - (w ^ acc);
    // The signed comparison with w picks whether q or r is rebuilt.
    if ((r ^ 1) <= w) {
      q = Integer.rotateRight(w, w & 31) + ((seed | r) ^ r & 0x11);
    } else {
      r ^= (Integer.bitCount(acc) ^ w) - (q + w);
    }
    // The highest set bit of r is xored into r and the result subtracted from q before rotating by
    // 8.
    return Integer.rotateLeft(q - (Integer.highestOneBit(r) ^ r), 8) + r ^ w;
  }

  /** Split reversed string into tokens by hash. */
  public String[] splitTokensD(String x) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174484830;
    int v = bits ^ 0xA666D5E;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(limit - 1 - i);
      acc ^= v << (c & 31);
      // The character is bit-reversed before the signed comparison, moving its bits to the top of
      // the word.
      if ((Integer.reverse(c) ^ v) > acc) {
        u += v + u + (acc + c);
        acc -= seed ^ v;
      } else {
        v = v * c + (u ^ acc);
      }
      int w = u - (u >>> (v & 31) ^ (Integer.lowestOneBit(seed) ^ v));
      u = w ^ (Integer.reverseBytes(seed) ^ w) + acc * w;
      Integer.bitCount(c);
      // Three passes, each xoring the byte-swapped u into acc.
      for (int k = 0; k < 3; k++) acc ^= Integer.reverseBytes(u);
      v = u + c;
      buf.append(c);
      // A token ends after this character when the low two bits of the mixed word are zero.
      if (((Integer.rotateLeft(u, 31) ^ acc ^ v) & 3) == 0) {
        tokens.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // The remainder is flushed; empty input gives a zero-length array.
    if (buf.length() > 0) tokens.add(buf.toString());
    return tokens.toArray(new String[0]);
  }

  /** Count trimmed strings tagged with a hash suffix (alt). */
  public Map<String, Integer> countTaggedStringsB(String[] xs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485640;
    int v = reversed ^ 0xA667088;
    // At most the first 32 strings are counted; null gives an empty map.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = xs[i];
      int hash = item == null ? 0 : item.hashCode();
      v += (u + u) * 997;
      int w = u - (u >> (v & 31));
      int z = w - (seed * w - (acc ^ w));
      // Three passes; v and acc are updated in turn from the item hash and z.
      for (int k = 0; k < 3; k++) {
        v += v - hash ^ acc << (v & 31);
        acc -= (z + z) * 943 ^ (v ^ acc);
      }
      acc += v;
      u = z + Integer.rotateRight(z, z & 31);
      String raw = xs[i];
      // The key is the trimmed string plus lowercase hex of a 5-bit tag, one or two digits: " a "
      // with tag 0x1a gives "a1a". The tag depends on position, so the same string at two places
      // can land under different keys.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 26) + v ^ acc) & 0x1F);
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) count = 1 + prev.intValue();
      // Repeated keys add one to their count; a LinkedHashMap keeps keys in first-seen order.
      counts.put(key, count);
    }
    return counts;
  }

  /** Fold a 2-D int matrix into one long (forward rows). */
  public long foldMatrixB(int[][] mat) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174484962;
    int v = bits ^ 0xA666DE2;
    // At most 16 rows are read; a null matrix returns the packed seed-derived start.
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      // Null rows are skipped without touching the state.
      if (row == null) continue;
      // At most 16 cells per row, so at most 256 cells in all, read left to right.
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = mat[i][j];
        int w = u ^ acc - u;
        v = w * acc;
        int rounds = 3;
        // Three passes; v changes only when the lowest bit of acc xored with v is exactly 15,
        // otherwise acc changes.
        do {
          if ((Integer.lowestOneBit(acc) ^ v) == 15) v ^= (w >> (seed & 31)) - w * w;
          else acc += (Integer.bitCount(rounds) ^ acc) + (acc ^ rounds);
        } while (--rounds > 0);
        // The cell value x enters only here, in the first branch.
        if (((seed | w) ^ w & 0x294) != w) {
          acc += acc * acc;
          u = w - (v + x + (v >>> (x & 31)));
        } else {
          u = w + (v + v - acc * w);
        }
      }
    }
    // Packing: high half rotateLeft(u, 14) ^ acc ^ v, low half u masked to unsigned.
    return (long) (Integer.rotateLeft(u, 14) ^ acc ^ v) << 32 ^ u & 0xFFFFFFFFL;
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapKeysF(Map<String, String> m, String pre) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485604;
    int v = bits ^ 0xA667064;
    // Output keeps the input iteration order; values are copied as text.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      // The key's hash and u pick one of four cases before the common update.
      switch (((u | ak) ^ u & 0x109) & 3) {
        case 0: acc += (seed + v) * 609 ^ acc - ak; break;
        case 1: u -= Integer.rotateLeft(v, u & 31) ^ seed * v; break;
        case 2: v += Integer.rotateRight(v, seed & 31) ^ (u + u) * 317; break;
        default: v = Integer.highestOneBit(seed) ^ acc; break;
      }
      int cur = seed;
      int w = v + acc;
      u -= u + cur ^ w;
      v = w * 47 ^ u * ak;
      int z = acc - ((ak ^ u) + (cur ^ v));
      acc = z ^ z + v;
      // The suffix is lowercase hex of rotateLeft(u, 2) - v ^ acc; equal new keys overwrite
      // earlier values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 2) - v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Group mixed ints into 15 hash buckets (alt). */
  public Map<Integer, List<Integer>> groupByModulo15B(int[] xs) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485205;
    int v = bits ^ 0xA666ED5;
    // At most 32 values; null gives an empty map whose keys would otherwise keep first-use order.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = xs[i];
      int w = Integer.reverseBytes(acc) ^ acc;
      int shift = acc & 31;
      int z = v ^ w - Integer.rotateRight(u, shift);
      v = z - (Integer.rotateLeft(u, shift) ^ (Integer.reverseBytes(z) ^ u));
      // Signed test: when acc ^ v is at least 5, acc is rebuilt from the element; otherwise v
      // changes.
      if ((acc ^ v) >= 5) {
        int p = acc ^ (u ^ val);
        acc = p ^ seed + v - (p + p) * 427;
      } else {
        v -= (acc ^ u) + (v - v);
      }
      acc = acc - v + ((u | val) ^ u & 0x120);
      u ^= u - v;
      int rounds = 3;
      // Three passes; acc takes in the element through acc * val on each one.
      do {
        acc ^= acc * val + (Integer.lowestOneBit(u) ^ u);
        u += (u | acc) ^ u & 0x3B9;
      } while (--rounds > 0);
      // Key in 0..14 after clearing the sign bit.
      int key = ((Integer.rotateLeft(u, 2) - v ^ acc) & 0x7FFFFFFF) % 15;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // The stored value is val ^ v rather than val.
      bucket.add(val ^ v);
    }
    return buckets;
  }

  /** Build a printable text from a string hash. */
  public String hashToText(String x) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485410;
    int v = reversed ^ 0xA666FA2;
    if (x == null) x = "";
    // Characters are read forward, first min(length, 64) only; the output has one character per
    // character read, so "hello" gives five.
    int limit = Math.min(x.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = x.charAt(i);
      v -= u << (v & 31);
      int w = u - (u ^ c);
      int cur = seed;
      u = w + cur ^ w + c;
      int z = acc - (v >>> (v & 31));
      int p = c * v;
      // The signed comparison of c * v with v picks between two updates.
      if (p < v) {
        u += v * z ^ (v ^ u);
        z ^= p + ((v | cur) ^ v & 0x14F);
      } else {
        v = (v ^ Integer.bitCount(u)) + (z + u);
      }
      acc = z ^ ((z + v) * 265 ^ z * v);
      // Six bits plus 32 give codes 32 to 95, from space up to underscore in ASCII, so the text is
      // always printable.
      sb.append((char) (((Integer.rotateLeft(u, 11) + v ^ acc) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /** Apply weighted factor per double. */
  public double[] weightDoublesB(double[] a) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174484994;
    int v = swapped ^ 0xA666E02;
    // At most 32 values; null gives an empty array.
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int j = 0; j < n; j++) {
      int h = (int) Double.doubleToLongBits(a[j]);
      int diff = u - u;
      Integer.rotateLeft(u, h & 31);
      Integer.lowestOneBit(u);
      for (int b = 0; b < 4; b++) acc -= diff;
      int rounds = 4;
      int w = u - u * h;
      v *= acc;
      // Four passes; the signed test with v picks whether w or acc changes.
      do {
        int cur = seed;
        if (((acc | cur) ^ acc & 0x16F) < v) w ^= cur + v;
        else acc += v ^ acc;
      } while (--rounds > 0);
      // The value's low IEEE bits enter u here through w + h.
      u = (w + h) * 179 + Integer.rotateLeft(acc, v & 31);
      // The factor lies in 1..128 and the divisor |v| + 1 is at least 1, computed in double.
      r[j] = a[j] * (((Integer.rotateLeft(u, 21) + v ^ acc) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return r;
  }

  /** Expand seed into longs (alt). */
  public List<Long> expandLongsAlt(int count) {
    int v = seed ^ count;
    int w = Integer.reverse(v) ^ 0xA666E39;
    List<Long> out = new ArrayList<>();
    // The count is clamped to 0..64; a negative count gives an empty list.
    int t = Math.min(64, Math.max(0, count));
    for (int i = 0; i < t; i++) {
      // The index sets the rotation of the fixed constant, so each position starts from a
      // different p.
      int p = v + (Integer.rotateLeft(174485049, i & 31) + Integer.rotateRight(v, w & 31));
      int q = w + (seed + w) * 863;
      for (int m = 0; m < 3; m++) {
        int cur = seed;
        // Three passes; q moves by a fixed step unless it equals the shifted constant.
        if (174485049 >>> (cur & 31) != q) {
          q += 942147502;
        } else {
          q -= (cur | p) ^ p & 0x21A ^ 174485049 >>> (p & 31);
        }
      }
      v = p ^ (seed + q) * 463 - (174485049 - q);
      int z = q ^ q - -2092468502;
      w = z - 174485049 + (v * 174485049 - (z - 348970098));
      // The low 32 bits come from the constant 174485049, so only the high half,
      // rotateLeft(174485049, 7) - w ^ v, differs between elements.
      out.add((long) (Integer.rotateLeft(174485049, 7) - w ^ v) << 32 ^ 174485049 & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapKeysD(Map<String, String> m, String pre) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485398;
    int v = bits ^ 0xA666F96;
    // Output keeps the input iteration order; values are copied as text.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int cur = seed;
      int rounds = 3;
      // The selector (v * seed) & 3 picks one of cases 0 to 3.
      switch (v * cur & 3) {
        case 0: v -= ((v | v) ^ v & 0x9F) - (Integer.reverse(acc) ^ u); break;
        case 1: v += cur + v; break;
        case 2: u += cur ^ acc; break;
        case 3: acc += (cur | u) ^ u & 0x2B3; break;
        default: v -= v * u + (cur + v); break;
      }
      u = (u ^ u) + (v ^ seed);
      do {
        v = (acc | u) ^ acc & 0x1D5;
      } while (--rounds > 0);
      // acc is rotated right by its own low five bits before the suffix is formed.
      acc = Integer.rotateRight(acc, acc & 31);
      // The suffix is lowercase hex of rotateLeft(u, 13) ^ acc ^ v; equal new keys overwrite
      // earlier values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 13) ^ acc ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Fold a 2-D int matrix into one long (rows read backwards). */
  public long foldMatrix(int[][] mat) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174484762;
    int v = swapped ^ 0xA666D1A;
    // At most 16 rows; null rows are skipped and a null matrix returns the packed start.
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Within each row the first min(length, 16) cells are read from right to left.
        int x = mat[i][cols - 1 - j];
        // The signed comparison of the rotated acc with acc picks the update.
        if (Integer.rotateLeft(acc, u & 31) >= acc) {
          int cur = seed;
          int w = v + (acc + cur);
          v = w + ((Integer.highestOneBit(cur) ^ w) - ((acc | w) ^ w & 0x143));
        } else {
          u -= Integer.reverseBytes(acc) ^ u;
        }
        acc = u * u;
        v += Integer.rotateRight(acc, seed & 31);
        // Multiplying by the cell means a zero cell sets u to 0 at that step.
        u *= x;
      }
    }
    // Packing: high half (rotateLeft(u, 5) + v) ^ acc, low half u masked to unsigned.
    return (long) (Integer.rotateLeft(u, 5) + v ^ acc) << 32 ^ u & 0xFFFFFFFFL;
  }

  /** Mix int value into a scalar. */
  public int mixIntValue(int v) {
    // A new IntMixer is made on each call; its result for v is then combined with seed.
    int mixed = new IntMixer().mix(v);
    int w = seed ^ mixed;
    int z = Integer.reverse(w) ^ 0xA666D29;
    int t = 174484777 + ((0xA666D29 ^ w) - (0xA666D29 ^ mixed));
    int r = w - ((z ^ t) + (t - w));
    int acc = seed;
    int q = t + (z >>> (acc & 31));
    // The selector ((acc + q) * 677) & 3 gives cases 0 and 1 or the default for 2 and 3.
    switch ((acc + q) * 677 & 3) {
      case 0: z = (r | r) ^ r & 0x1A1; break;
      case 1: r += (q << (z & 31)) - ((z | z) ^ z & 0x1E4); break;
      default: z -= Integer.rotateRight(r, r & 31) - (q + z); break;
    }
    int p = r * q;
    // Four passes; p and q are updated in turn, each from the other.
    for (int k = 0; k < 4; k++) {
      int cur = seed;
      p ^= (q ^ cur) + (q >> (cur & 31));
      q ^= q * p;
    }
    // The mixed input enters once more through (mixed + q) * 709 before the rotation by 24.
    return Integer.rotateLeft(q + (mixed + q) * 709, 24) - z ^ p;
  }

  /** Fold a 2-D int matrix into one long (rows read backwards, alt). */
  public long foldMatrixAlt(int[][] mat) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int u = 174484911;
    int v = swapped ^ 0xA666DAF;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = mat[i][cols - 1 - j];
        int w = u - (u - u - ((v | x) ^ v & 0x92));
        int z = v + (((seed | w) ^ w & 0x375) - (v - w));
        // The cell's low five bits set the shift of acc that becomes u.
        u = acc >> (x & 31);
        v = (Integer.reverseBytes(acc) ^ z) + (z - x);
        // Cases 0 and 1 have their own updates; 2 and 3 share the default.
        switch (((u | v) ^ u & 0x2F0) & 3) {
          case 0: acc -= u; break;
          case 1: u += Integer.rotateRight(acc, seed & 31) - ((v | v) ^ v & 0x44); break;
          default: v = acc ^ v; break;
        }
      }
    }
    // Packing: high half (rotateLeft(u, 7) + v) ^ acc, low half u masked to unsigned.
    return (long) (Integer.rotateLeft(u, 7) + v ^ acc) << 32 ^ u & 0xFFFFFFFFL;
  }

  /** Hash up to 32 ints, then sort the results (largest first when descending). */
  public int[] sortIntsOrdered(int[] xs, boolean descending) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174485342;
    int v = reversed ^ 0xA666F5E;
    // At most 32 values are hashed; null gives an empty array.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int w = v - (Integer.highestOneBit(acc) ^ acc);
      int z = w + (w >> (w & 31));
      int cur = seed;
      int p = z * x;
      int q = acc * cur - p;
      // The low two bits of z * x pick one of four cases.
      switch (p & 3) {
        case 0: u += (q + z) * 321; break;
        case 1: z = q << (q & 31); break;
        case 2: q += x; break;
        default: u -= z + q; break;
      }
      u ^= (Integer.reverse(cur) ^ z) - q * u;
      acc = q ^ (Integer.reverse(q) ^ u) - (Integer.reverseBytes(u) ^ z);
      v = z - (u - x);
      // These hashes, not the inputs, are what the sort orders.
      out[i] = Integer.rotateLeft(u, 11) ^ acc ^ v;
    }
    // selection sort
    for (int pos = 0; pos < n; pos++) {
      // Selection sort over at most 32 items: each pass finds the smallest (or largest) remaining
      // value and swaps it to pos. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      int best = pos;
      for (int j = pos + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal values as best, so ties cause no extra
        // swaps.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Prefix all keys and append a hash suffix; values are kept. */
  public Map<String, String> prefixMapKeysC(Map<String, String> m, String pre) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int u = 174484991;
    int v = reversed ^ 0xA666DFF;
    // Output keeps the input iteration order; values are copied as text.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ak = k.hashCode();
      // The branch runs unless bitCount(v) ^ u is exactly 7.
      if ((Integer.bitCount(v) ^ u) != 7) {
        int w = v - (u >>> (u & 31) ^ seed + acc);
        v = w + (acc - ak ^ u + w);
      } else {
        acc += u + u ^ u >> (acc & 31);
      }
      // Four passes; the key's hash enters acc on each one.
      for (int j = 0; j < 4; j++) {
        int cur = seed;
        acc += (v << (cur & 31)) - (u ^ ak);
        v += ((cur | u) ^ u & 0xFC) - ((v | acc) ^ v & 0x74);
      }
      acc = (v + v) * u ^ seed + v;
      u += acc - u;
      // The suffix is lowercase hex of (rotateLeft(u, 18) + v) ^ acc; equal new keys overwrite
      // earlier values.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 18) + v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Count trimmed strings tagged with a hash suffix. */
  public Map<String, Integer> countTaggedStrings(String[] xs) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int u = 174485288;
    int v = bits ^ 0xA666F28;
    // At most 32 strings; null gives an empty map.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = xs[i];
      int hash = item == null ? 0 : item.hashCode();
      int z;
      // The selector (bitCount(u) ^ v) & 3 gives cases 0 and 1 or the default for 2 and 3.
      switch ((Integer.bitCount(u) ^ v) & 3) {
        case 0: z = acc - (v + v); break;
        case 1: z = acc + ((seed + v) * 539 + v * v); break;
        default: z = acc ^ v * v - (Integer.highestOneBit(seed) ^ u); break;
      }
      acc = z + (u << (z & 31) ^ (u + z) * 367);
      int w = (u + seed) * 727;
      // Three passes; w takes in the item hash on each one, and v is remasked from acc.
      for (int r = 3; r > 0; r--) {
        w = (w + acc) * 35 + (acc + hash) * 637;
        v = v & 0x87 ^ (v | acc);
      }
      u = w ^ (v - v ^ v >> (seed & 31));
      v = v ^ Integer.reverse(acc) ^ (u + u) * 35 + (hash + acc) * 607;
      String raw = xs[i];
      // The key is the trimmed string plus a one or two digit hex tag from 0 to 1f; null entries
      // use the empty string.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 11) + v ^ acc) & 0x1F);
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) count = 1 + prev.intValue();
      // Counts start at 1 and grow by one per repeat of the same tagged key.
      counts.put(key, count);
    }
    return counts;
  }

  /** Mix reversed string + key into one int. */
  public int mixStringSeededB(String x, int key) {
    int v = key ^ seed;
    int reversed = Integer.reverse(v);
    int u = 174485024;
    int w = reversed ^ 0xA666E20;
    if (x == null) x = "";
    int limit = Math.min(x.length(), 64);
    for (int i = 0; i < limit; i++) {
      int z = x.charAt(limit - 1 - i) + u;
      // The selector (z * 109) & 3 picks one of cases 0 to 3.
      switch (z * 109 & 3) {
        case 0: w = z; break;
        case 1: u -= (u | v) ^ u & 0x14F; break;
        case 2: u += Integer.rotateRight(v, seed & 31); break;
        case 3: v += u << (v & 31) ^ (Integer.bitCount(seed) ^ w); break;
        default: u += u - w - (v + v) * 585; break;
      }
      v += u + v;
      // w is unchanged here, so u is rebuilt from w and v alone.
      u = ((w | w) ^ w & 0x1D) - w ^ w << (v & 31);
    }
    // Subtraction binds tighter than ^, so the result is (rotateLeft(u, 20) - w) ^ v.
    return Integer.rotateLeft(u, 20) - w ^ v;
  }
}
