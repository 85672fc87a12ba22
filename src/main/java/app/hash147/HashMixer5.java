/*
 * Deterministic mixing routines that fold their arguments together with the mutable seed field.
 * Scalar methods return a mixed int or long, array methods return a new array or a running-total
 * array, string methods cut text into chunks, and map methods rebuild keys or group values under
 * small integer keys. Every method reads seed, but none writes seed or salt. Each routine builds
 * its own local h, k and state words from seed and a fixed constant and updates them element by
 * element, so element order matters. Arrays are capped at 32 elements and strings at 64
 * characters, and null inputs act as empty.
 */
package app.hash147;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, string, array and map mixing routines.
 */
public final class HashMixer5 {
  /**
   * Mixed into every method's starting words. It is public and mutable, so reassigning it changes
   * all later results, while the same seed and arguments reproduce the same output (scrambleValue
   * also depends on its app.hash50 call).
   */
  public int seed = 814714;
  /**
   * Fixed once in the constructor; being final, it cannot change afterwards.
   */
  public final long salt;

  public HashMixer5() {
    this.salt = 718697979L;
  }

  /**
   * Mixes a, b and seed into u, w and z, then runs Euclid's algorithm on two longs built from |a|
   * and |b|, each plus one plus the low byte of u or w, and XORs the gcd with a final int mix.
   * Math.abs is applied after widening to long, so a = Integer.MIN_VALUE gives 2147483648 rather
   * than a negative number. The +1 keeps both operands at least 1, so the loop ends and the gcd is
   * at least 1.
   */
  public long mixPair(int a, int b) {
    int mixed = a ^ b ^ seed;
    int k = Integer.reverseBytes(mixed) ^ 0x2ad6773c;
    // Parses as mixed ^ ((mixed << (k & 0x1f)) + ((k | a) ^ (k & 0x32d))), since + binds tighter
    // than ^ and & binds tighter than ^.
    int u = mixed ^ (mixed << (k & 0x1f)) + ((k | a) ^ k & 0x32d);
    int t = 718698300 - (u + k) * 869;
    int w = t + (t >> (u & 0x1f));
    Integer.reverse(a);
    for (int i = 0; i < 4; i++) {
      // Parses as (w | k) ^ (w & 4) ^ (w ^ k). w stays fixed across the four rounds while k feeds
      // back into itself.
      k -= (w | k) ^ w & 4 ^ (w ^ k);
    }
    int z = k - (Integer.bitCount(u) ^ w);
    // (seed * u) & 3 yields 0 to 3. Values 2 and 3 both take the first inner arm, so there are
    // three paths: 0, 1, and 2 or 3.
    int branch = seed * u & 3;
    if (branch != 0) {
      if (branch != 1) {
        w = (z + w) * 791 - (w + w);
      } else {
        z -= (Integer.bitCount(w) ^ w) - (Integer.lowestOneBit(z) ^ u);
      }
    } else {
      u += u * u ^ z + z;
    }
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm: r ends as gcd(x, y)
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    // The int expression u ^ (rotateLeft(w, 28) - z) is sign-extended to long before the XOR, so a
    // negative int part sets all 32 high bits of the result.
    return r ^ (u ^ Integer.rotateLeft(w, 28) - z);
  }

  /**
   * Uses the same gcd finish as mixPair, with the low bytes of z and w as the offsets. The h loop
   * collapses: round 0 shifts by 0, so h becomes h - h = 0, and later rounds keep it at 0. u is
   * overwritten with h * h each round and so ends as 0. That makes t equal k - reverseBytes(a),
   * and the test below reads 1 >= t, since lowestOneBit(1) is 1.
   */
  public long foldPair(int a, int b) {
    int rev = Integer.reverse(a ^ b ^ seed);
    int h = 718698326;
    int k = rev ^ 0x2ad67756;
    int u = 718698326 >>> (a & 0x1f);
    for (int i = 0; i < 4; i++) {
      u = h * h;
      int shift = i & 0x1f;
      h = (h >> shift) - (h >>> shift);
    }
    int t = (k << (h & 0x1f)) - (Integer.reverseBytes(a) ^ u);
    if ((h ^ Integer.lowestOneBit(1)) >= t) {
      // Parses as t += (seed + t) ^ ((u + seed) * 383).
      t += seed + t ^ (u + seed) * 383;
    } else {
      u ^= seed ^ t;
    }
    int w = ((u | a) ^ u & 0x267) - (t + t) * 811;
    int z = (u ^ (Integer.highestOneBit(u) ^ w) + (w >> (u & 0x1f))) + (w * a - t * a);
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    return r ^ (z ^ Integer.rotateLeft(w, 4) - t);
  }

  /**
   * The two while passes see rounds as 1 and then 0. t does not depend on the loop and t - t
   * cancels, so each pass sets u = t - (k >> rounds), and the last pass leaves u = t - k. The gcd
   * then runs on |a| and |b| offset by the low bytes of z and w.
   */
  public long combinePair(int a, int b) {
    int mixed = a ^ b ^ seed;
    int k = Integer.reverse(mixed) ^ 0x2ad6797f;
    // Parses as constant - ((constant - a) ^ (k - seed)), because - binds tighter than ^.
    int u = 718698879 - (718698879 - a ^ k - seed);
    int rounds = 2;
    while (rounds-- > 0) {
      int t = ((k | a) ^ k & 0x391) - (k + mixed);
      u = t + (t - t - (k >> (rounds & 0x1f)));
    }
    int w = u * k;
    int z = mixed + w - (Integer.reverse(mixed) ^ w);
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    // Parses as (rotateLeft(w, 18) + k) ^ z, widened to long by sign extension before the XOR with
    // the gcd.
    return r ^ (Integer.rotateLeft(w, 18) + k ^ z);
  }

  /**
   * Cuts the first 64 characters (or fewer) into consecutive chunks, walking them from last to
   * first at index count - 1 - i. Each chunk therefore holds characters in reverse order, and
   * joining the chunks gives the reversed prefix. For "abc" the visit order is c, b, a, so a
   * possible result is ["cb", "a"]. A chunk closes after a character whenever bit 2 of the mixed
   * word is 0. A null or empty string gives an empty list, and every returned chunk is non-empty.
   */
  public List<String> chunkString(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698478;
    int k = bitCount ^ 0x2ad677ee;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      int t = h + ((k ^ c) + Integer.rotateRight(state, k & 0x1f));
      int shift = t & 0x1f;
      int u = state + (Integer.rotateRight(k, shift) ^ state << (c & 0x1f));
      int rounds = 2;
      // A do-while with rounds starting at 2 runs the body exactly twice.
      do {
        u = (u | t) ^ t & 0x2d6;
        Integer.rotateLeft(t, shift);
      } while (--rounds > 0);
      k = u << (u & 0x1f);
      h = t + (Integer.reverseBytes(c) ^ t);
      state = u * seed + (k + u) * 783;
      cur.append(c);
      if (((Integer.rotateLeft(h, 19) ^ state ^ k) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that ended without a cut. It is skipped when the last
    // character closed a chunk, so no empty string is added.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns a new array covering the first min(length, 32) positions, with null giving length 0.
   * Each slot is computed from h, k and state as carried over from earlier slots.
   */
  public int[] scrambleInts(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698880;
    int k = rev ^ 0x2ad67980;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = h ^ (state + state) * 551;
      int rounds = 3;
      do {
        // A wrapping comparison. If state = Integer.MAX_VALUE and t = 1, the sum is negative and
        // the else arm runs. For a negative t without wrap, the else arm also runs.
        if (state + t >= state) {
          state -= (state + k) * 567;
        } else {
          k = k + t - k * state;
        }
      } while (--rounds > 0);
      // state ^ state is 0, so u = (t >>> (k & 0x1f)) ^ t.
      int u = t >>> (k & 0x1f) ^ (state ^ state) ^ t;
      int w = u & 0x305 ^ (u | seed);
      int z = (seed ^ w) + (w ^ w);
      // z ^ z is 0, so k becomes (state + state) * 817, with wraparound.
      k = z ^ z ^ (state + state) * 817;
      h = z - ((z | state) ^ z & 0x2e9);
      out[i] = Integer.rotateLeft(h, 28) ^ state ^ k;
    }
    return out;
  }

  /**
   * Uses the same chunking scheme as chunkString, reading the first 64 characters backwards, but a
   * chunk closes when bit 0 of the mixed word is 0.
   */
  public List<String> splitBits(String input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698220;
    int k = rev ^ 0x2ad676ec;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      // Both words are folded into state in order, index 0 first. lowestOneBit(h) ^ h is h with
      // its lowest set bit cleared.
      int[] pair = {Integer.lowestOneBit(h) ^ h, h ^ state};
      for (int j = 0; j < 2; j++) {
        state ^= (pair[j] + k) * 285 ^ state - seed;
      }
      // (state | state) is state, and state ^ (state & m) clears the bits of m, so t is state with
      // mask 0x1ee cleared. For example, state = 0x1ff gives t = 0x011. The same idiom recurs
      // throughout the class.
      int t = (state | state) ^ state & 0x1ee;
      k += (t | k) ^ t & 0x270;
      int u = Integer.reverse(state) ^ t;
      int w = state ^ (u ^ k - seed);
      h = t + (Integer.rotateRight(w, seed & 0x1f) ^ (w ^ k));
      state = w - (Integer.reverseBytes(k) ^ h ^ k + h);
      cur.append(c);
      if (((Integer.rotateLeft(h, 7) ^ state ^ k) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Starts from the mixInt result of a freshly built HashMixer5 from package app.hash50, so this
   * result also depends on that class. branch is (k - seed) & 3. Arm 0 adds k and a constant, each
   * shifted by amounts from h and k, to h. Arm 1 adds a fixed constant to h. Arms 2 and 3 share an
   * update to k.
   */
  public int scrambleValue(int n) {
    int v = new app.hash50.HashMixer5().mixInt(n);
    int h = seed ^ v;
    int rb = Integer.reverseBytes(h);
    int g = 718698533;
    int k = rb ^ 0x2ad67825;
    int branch = k - seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        k += seed * 718698533 - (k >>> (v & 0x1f));
      } else {
        h += 1459856395;
      }
    } else {
      h += (k << (h & 0x1f)) + (718698533 << (k & 0x1f));
    }
    // A signed comparison against v. The first arm changes h and g; the second changes only k, so
    // g keeps its starting constant on that path.
    if ((Integer.reverseBytes(718698533) ^ h) < v) {
      h += ((k | h) ^ k & 0x174) - (Integer.reverseBytes(k) ^ h);
      g = h ^ Integer.highestOneBit(h);
    } else {
      int shift = h & 0x1f;
      k ^= Integer.rotateRight(718698533, shift) ^ 718698533 << shift;
    }
    int z = k - (seed + g) * 549;
    // Parses as (rotateLeft(2 * (bitCount(g) ^ z), 25) - z) ^ (h - (h ^ seed)).
    return Integer.rotateLeft((Integer.bitCount(g) ^ z) + (Integer.bitCount(g) ^ z), 25) - z ^ h - (h ^ seed);
  }

  /**
   * Backward chunking of up to 64 characters, cutting when bit 1 of (rotateLeft(h, 10) + k) ^
   * state is 0.
   */
  public List<String> splitByMask(String input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698218;
    int k = rb ^ 0x2ad676ea;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      state ^= h + k;
      k = (k + (Integer.rotateLeft(k, state & 0x1f) + ((state | h) ^ state & 0x23b))) * h;
      int rounds = 1;
      // Runs once with rounds already decremented to 0. state * rounds is therefore 0, the test 0
      // >= 24 fails, and only the else arm executes.
      while (rounds-- > 0) {
        if (state * rounds >= 24) {
          h *= k;
        } else {
          k -= seed + state ^ Integer.rotateLeft(h, h & 0x1f);
        }
      }
      h -= (k + state) * 473 - Integer.rotateRight(h, c & 0x1f);
      Integer.bitCount(c);
      // Each round adds h - seed + seed + h, that is 2h, so h triples. The four rounds multiply h
      // by 81 modulo 2^32.
      for (int j = 0; j < 4; j++) {
        h += h - seed + (seed + h);
      }
      cur.append(c);
      if (((Integer.rotateLeft(h, 10) + k ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Scans up to the first 32 values, deriving a word at each step from h, c, k and the element.
   * Returns the index of the last step whose word equals target, or -1 when none does or values is
   * null or empty. idx is overwritten on every hit, so later matches win.
   */
  public int indexOfMatch(int[] values, int target) {
    int h = seed ^ target;
    int rb = Integer.reverseBytes(h);
    int c = 718698723;
    int k = rb ^ 0x2ad678e3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int p = values[i];
      int rot = Integer.rotateLeft(c, c & 0x1f);
      // Parses as (h ^ (rot - (h + seed) * 263)) minus k with bits 0x338 cleared.
      h = (h ^ rot - (h + seed) * 263) - ((k | k) ^ k & 0x338);
      c = (h | k) ^ h & 0x3a2 ^ (Integer.lowestOneBit(seed) ^ h);
      if (h + k < c) {
        // c - c is 0 and the two k terms cancel, so t equals p here. This arm is the only place
        // the element enters.
        int t = k ^ (p ^ k ^ c - c);
        k = t - ((c + t) * 269 - t * c);
      } else {
        c *= seed;
      }
      if ((Integer.rotateLeft(c, 5) ^ h ^ k) == target) idx = i;
    }
    return idx;
  }

  /**
   * Performs the same last-match search as indexOfMatch, with a four-way switch on (sum * 297) &
   * 3, where sum is c plus the element. Arm 0 shifts c into t, arm 1 updates c, arm 2 updates k
   * from t and the element, and arm 3 sets k to bitCount(seed), because k ^ (x ^ k) is x.
   */
  public int findSlot(int[] values, int target) {
    int h = seed ^ target;
    int rb = Integer.reverseBytes(h);
    int c = 718698793;
    int k = rb ^ 0x2ad67929;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int p = values[i];
      int sum = c + p;
      int t = h - sum * 849;
      int branch = sum * 297 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              k -= Integer.rotateLeft(c, seed & 0x1f) - (Integer.highestOneBit(t) ^ k);
            } else {
              k ^= Integer.bitCount(seed) ^ k;
            }
          } else {
            k ^= t - p + ((seed | t) ^ t & 0xd);
          }
        } else {
          c += (Integer.reverseBytes(seed) ^ k) + Integer.rotateRight(t, seed & 0x1f);
        }
      } else {
        t ^= c >> (p & 0x1f);
      }
      int mixed = t + (c + t) * 293;
      h = mixed - (Integer.bitCount(mixed) ^ c);
      int j = 1;
      // Runs exactly once.
      while (j-- > 0) {
        int u = k ^ (k >> (h & 0x1f)) + (k - c);
        k = u + (Integer.rotateLeft(c, seed & 0x1f) - (c >>> (u & 0x1f)));
      }
      if ((Integer.rotateLeft(c, 28) ^ h ^ k) == target) idx = i;
    }
    return idx;
  }

  /**
   * Three rounds mix u and t. Then s, z and g feed the usual gcd finish on |a| and |b|, offset by
   * the low bytes of z and g.
   */
  public long gcdMixA(int a, int b) {
    int mixed = a ^ b ^ seed;
    int k = Integer.reverseBytes(mixed) ^ 0x2ad67866;
    int u = 0x2ad67866 ^ ((k + a) * 713 ^ k + k);
    int t = mixed ^ ((mixed | u) ^ mixed & 0x3c);
    for (int i = 0; i < 3; i++) {
      int w = u ^ (t + t) * 293;
      u = w - ((t >>> (seed & 0x1f)) + t * w);
    }
    // k - k is 0, so s = t ^ ((t | u) ^ (t & 0x22f)).
    int s = t ^ ((t | u) ^ t & 0x22f) + (k - k);
    int z = s ^ (Integer.rotateLeft(s, u & 0x1f) ^ u * k);
    // Clears the lowest set bit of u: u = 12 gives 8, and u = 0 stays 0.
    int g = u ^ Integer.lowestOneBit(u);
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    return r ^ (z ^ Integer.rotateLeft(g, 18) + k);
  }

  /**
   * Folds up to 32 longs into one long whose high 32 bits are (rotateLeft(h, 5) - k) ^ state and
   * whose low 32 bits are h. Null or empty input returns the packing of the starting words.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698375;
    int k = rb ^ 0x2ad67787;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long v = values[i];
      int shift = h & 0x1f;
      k = k - (Integer.rotateLeft(h, shift) + ((state | state) ^ state & 0x273)) + (state << shift);
      int shift2 = k & 0x1f;
      int t = h ^ state - state - (state >> shift2);
      // Each element enters only as the lowest set bit of its two halves XORed together. v =
      // 0x100000000L folds to 1 and flips bit 0, while v = 0, or any value with equal halves,
      // leaves state unchanged.
      state ^= Integer.lowestOneBit((int) (v ^ v >>> 32));
      for (int j = 0; j < 2; j++) {
        // state ^ (seed ^ state ^ x) is seed ^ x, so each round sets state to seed ^ ((state |
        // seed) ^ (state & 0x67)).
        state ^= seed ^ state ^ ((state | seed) ^ state & 0x67);
      }
      h = t ^ k << shift2;
      int rounds = 2;
      while (rounds-- > 0) {
        // rounds is 1 on the first pass and 0 on the second.
        if ((state ^ h) < rounds) {
          h += k ^ state;
        } else {
          state = Integer.rotateLeft(state, seed & 0x1f) ^ state * k;
        }
      }
    }
    // Masking h with 0xffffffffL stops sign extension. For h = -1, the low half gets 0xffffffffL
    // instead of -1L, which would overwrite the high half.
    return (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns running sums: out[i] is the sum of the packed words of elements 0..i, wrapping in long
   * arithmetic. The branch on (k ^ v) & 3 is where the element steers the update.
   */
  public long[] cumulativeMix(int[] input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698866;
    int k = rb ^ 0x2ad67972;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = k ^ v;
      int branch = t & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state ^= k - state;
            } else {
              k -= (h << (v & 0x1f)) + t;
            }
          } else {
            k ^= h >>> (h & 0x1f);
          }
        } else {
          k += (h | h) ^ h & 0x25c;
        }
      } else {
        h -= (h >>> (k & 0x1f)) + ((seed | state) ^ state & 0x172);
      }
      Integer.reverseBytes(state);
      Integer.highestOneBit(state);
      int u = seed ^ k ^ (h ^ seed);
      int rounds = 4;
      // The body sees rounds as 3, 2, 1 and 0, which enter the k update through (h + rounds) *
      // 879.
      while (rounds-- > 0) {
        h -= (k | k) ^ k & 0x11d;
        k += ((h | h) ^ h & 0x289) + (h + rounds) * 879;
      }
      h ^= (h | k) ^ h & 0x39b;
      state = u - (k - u ^ h >>> (u & 0x1f));
      // Packs a high word from the mix with h's unsigned bits as the low word, then adds the
      // result to acc.
      acc += (long) (Integer.rotateLeft(h, 28) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * First derives one word per element from the running h, k and state and the element, then sorts
   * those derived words, not the inputs, by insertion sort. The comparisons are strict, so equal
   * words keep their derived order; descending flips the test. n is at most 32, so the quadratic
   * sort stays small.
   */
  public int[] insertionSort(int[] input, boolean descending) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698509;
    int k = rev ^ 0x2ad6780d;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // h - h is 0, so state advances by h + seed.
      state += h + seed + (h - h);
      if (((k | h) ^ k & 0x151) <= state) {
        state -= Integer.rotateRight(h, seed & 0x1f);
      } else {
        h = state - k;
      }
      int t = (k + (h + state ^ state + v) ^ (state ^ v ^ (Integer.highestOneBit(state) ^ state))) - (state - h);
      k = t ^ Integer.rotateRight(t, t & 0x1f);
      Integer.highestOneBit(v);
      for (int j = 0; j < 4; j++) {
        state += Integer.rotateLeft(state, seed & 0x1f) - (state ^ h);
      }
      out[i] = Integer.rotateLeft(h, 1) - k ^ state;
    }
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j;
      // Shifts larger words (smaller ones when descending) one slot right until the place for v is
      // found. j ends at -1 when v belongs at the front.
      for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Walks the first 32 elements from last to first, derives a key from 0 to 8, and appends v ^ k,
   * not v, to that key's list. LinkedHashMap keeps keys in the order first seen, and each list
   * keeps insertion order. Null input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByModNine(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698778;
    int k = bitCount ^ 0x2ad6791a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      for (int b = 0; b < 4; b++) {
        // A signed test that overflow can flip. For k = -1 it reads h + 1 > h, which holds unless
        // h is Integer.MAX_VALUE.
        if (h - k > h) {
          state -= h + state ^ (h + v) * 779;
        } else {
          k ^= k >>> (b & 0x1f) ^ state + h;
        }
      }
      int[] pair = new int[2];
      h -= k & 4 ^ (k | v);
      int t = (h + h) * 485 + (h + state);
      k = t - (t + v);
      state ^= (k | h) ^ k & 0x1f9;
      pair[0] = h ^ v;
      pair[1] = Integer.lowestOneBit(v) ^ k;
      for (int idx = 0; idx < 2; idx++) {
        state ^= Integer.reverseBytes(pair[idx]);
      }
      // Masking the sign bit keeps % non-negative. A mixed word of -1 becomes 2147483647, giving
      // key 1, whereas -1 % 9 would be -1.
      int key = ((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7fffffff) % 9;
      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(v ^ k);
    }
    return map;
  }

  /**
   * out[i] is the XOR of the packed words of elements 0..i. The element enters only through the
   * else arm below, as highestOneBit(v).
   */
  public long[] xorPrefix(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718697984;
    int k = bitCount ^ 0x2ad67600;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = h + ((seed ^ k) - (h + state));
      state ^= (k + state) * 747 + ((state | k) ^ state & 0x29a);
      k += (t ^ state) + t * state;
      h = (t | state) ^ state & 0x372;
      if (state << (state & 0x1f) != k) {
        h ^= Integer.highestOneBit(h) ^ state ^ (Integer.lowestOneBit(state) ^ state);
        k -= (seed + state) * 159;
      } else {
        state = Integer.highestOneBit(v) ^ k;
      }
      acc ^= (long) (Integer.rotateLeft(h, 8) + k ^ state) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives one word per element, then selection-sorts the derived words ascending, or descending
   * when asked. Each pass swaps the extreme of the unsorted tail into slot i; this is a self-swap
   * when the extreme is already there.
   */
  public int[] selectionSort(int[] input, boolean descending) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698476;
    int k = rev ^ 0x2ad677ec;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = h + ((Integer.reverse(seed) ^ state) + h * state);
      int u = t + (t ^ v);
      // A signed comparison of a wrapped product against u. For u = 0 it reads seed * 623 >= 0.
      if ((u + seed) * 623 >= u) {
        h = u + (Integer.reverse(v) ^ k);
      } else {
        h = u ^ seed;
      }
      state -= (seed + k) * 889 + (h + k) * 497;
      out[i] = Integer.rotateLeft(h, 1) + k ^ state;
    }
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int t = out[i];
      out[i] = out[min];
      out[min] = t;
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived word equals target, or
   * -1 if none does. idx is overwritten on each hit.
   */
  public int findLastMatch(int[] values, int target) {
    int h = seed ^ target;
    int k = Integer.reverse(h) ^ 0x2ad67626;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = k ^ ((k + h) * 785 ^ 0x55acec4c);
      k = (t ^ (t + 718698022) * 989) + seed * h;
      int rounds = 2;
      // Two passes with rounds 2 and then 1, so the threshold in the test rises by one between
      // them.
      do {
        if (718698022 + rounds <= k) {
          h = (h + seed) * 495 + (Integer.highestOneBit(k) ^ 0x2ad67626);
        } else {
          h = (Integer.bitCount(h) ^ 0x2ad67626) - (718698022 + k) * 149;
        }
      } while (--rounds > 0);
      h = (k + seed) * 873 - (seed + k) - (0x2ad67626 ^ k);
      if ((Integer.rotateLeft(718698022, 25) + k ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Multiplies each of the first 32 doubles by m / (|k| + 1), where m, from 1 to 128, comes from
   * the low seven bits of the mix. Because the factor is positive, each input keeps its sign, NaN
   * stays NaN, and the divisor is never zero. Math.abs on the double avoids the int overflow of
   * Math.abs(Integer.MIN_VALUE).
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698894;
    int k = rev ^ 0x2ad6798e;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the raw long bits to int keeps only the low 32 bits of the double's encoding. 1.0
      // and 2.0 both have a low word of 0, so they enter the mix alike.
      int dv = (int) Double.doubleToLongBits(input[i]);
      k -= h * state;
      // k ^ k is 0, so this tests state == 0.
      if ((k ^ k) == state) {
        k ^= (state ^ h) + (seed + state);
        state ^= (Integer.reverse(h) ^ k) - (state >> (seed & 0x1f));
      } else {
        h ^= (state << (state & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
      }
      int t = h + (dv * h ^ k >>> (k & 0x1f));
      h = t - (state + t);
      state = (h >> (seed & 0x1f)) - (Integer.reverse(h) ^ k);
      out[i] = input[i] * (((Integer.rotateLeft(h, 4) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * A single-pass mix of a, b and seed. branch is rotateRight(u, seed & 0x1f) & 3, and arms 2 and
   * 3 share the first inner arm.
   */
  public int mixInt(int a, int b) {
    int mixed = b ^ a ^ seed;
    int k = Integer.bitCount(mixed) ^ 0x2ad678eb;
    int u = k + (718698731 - a ^ ((k | k) ^ k & 0x220));
    int m = (u + u) * 777;
    int branch = Integer.rotateRight(u, seed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        m -= m >> (a & 0x1f);
      } else {
        // m - m is 0, so u ^= u - seed.
        u ^= u - seed + (m - m);
      }
    } else {
      // u ^ u is 0, so m ^= rotateLeft(m, mixed & 0x1f).
      m ^= u ^ u ^ Integer.rotateLeft(m, mixed & 0x1f);
    }
    int w = m * seed;
    // Parses as (rotateLeft(w - (mixed ^ w), 27) - u) ^ mixed.
    return Integer.rotateLeft(w - (mixed ^ w), 27) - u ^ mixed;
  }

  /**
   * h and k stay fixed in the loop, so guard ends as the starting constant minus 4 * (h - k), with
   * wraparound.
   */
  public int mixOne(int n) {
    int h = n ^ seed;
    int bitCount = Integer.bitCount(h);
    int guard = 718698655;
    int k = bitCount ^ 0x2ad6789f;
    for (int i = 0; i < 4; i++) {
      guard -= h - k;
    }
    int u = guard - seed * h;
    int t = k + (Integer.lowestOneBit(k) ^ u);
    // Parses as (h - (((u | k) ^ (u & 0x3c4)) + (u << (k & 0x1f)))) ^ (rotateLeft(u, 19) - t).
    return h - (((u | k) ^ u & 0x3c4) + (u << (k & 0x1f))) ^ Integer.rotateLeft(u, 19) - t;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from seed2 ^ seed. Null and empty
   * strings both return rotateLeft(g, 23) ^ h ^ k of the starting words, so they hash alike.
   */
  public int hashStringSeeded(String input, int seed2) {
    int h = seed2 ^ seed;
    int rb = Integer.reverseBytes(h);
    int g = 718698012;
    int k = rb ^ 0x2ad6761c;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      int t = h ^ (g ^ seed) + (seed + g) * 753;
      int rounds = 3;
      do {
        // An exact-value test: the g arm runs only when k, rotated right by seed's low five bits,
        // equals 31. Otherwise (seed + t) * 141 is XORed into k.
        if (Integer.rotateRight(k, seed & 0x1f) == 31) {
          g += k * t - ((t | g) ^ t & 0x26);
        } else {
          k ^= (seed + t) * 141;
        }
      } while (--rounds > 0);
      // k ^ k is 0, so u = k + (lowestOneBit(k) ^ g).
      int u = k - ((k ^ k) - (Integer.lowestOneBit(k) ^ g));
      h = (u + t) * 901 ^ t;
      k = u + (c + u) * 373;
    }
    return Integer.rotateLeft(g, 23) ^ h ^ k;
  }

  /**
   * out[i] is 0 minus the sum of the packed words of elements 0..i, wrapping in long arithmetic.
   */
  public long[] subtractivePrefix(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698388;
    int k = bitCount ^ 0x2ad67794;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // state ^ state is 0, so t = h + rotateRight(state, v & 0x1f), and the element picks the
      // rotation.
      int t = h + (Integer.rotateRight(state, v & 0x1f) - (state ^ state));
      Integer.reverse(t);
      for (int j = 0; j < 4; j++) {
        state ^= (t ^ k) + (t >>> (k & 0x1f));
      }
      h = t * state + (k << (state & 0x1f));
      state += Integer.rotateLeft(state, seed & 0x1f) - state * k;
      int rounds = 2;
      // Two passes. Each sets h to k - state and folds h * h back into state.
      while (rounds-- > 0) {
        h = k - state;
        state ^= h * h;
      }
      k -= v * h + seed * k;
      acc -= (long) (Integer.rotateLeft(h, 19) + k ^ state) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales like scaleDoubles: each output is the input times a factor from 1 to 128, divided by
   * |k| + 1, so signs and NaN carry through and the divisor is at least 1. Each double steers the
   * mix only through the low five bits of its low word, used as a rotation of state.
   */
  public double[] warpDoubles(double[] input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698435;
    int k = rb ^ 0x2ad677c3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int ba = (int) Double.doubleToLongBits(input[i]);
      int t = h - k - Integer.rotateLeft(h, seed & 0x1f);
      int rot = Integer.rotateLeft(state, ba & 0x1f);
      int shift = h & 0x1f;
      int u = Integer.rotateLeft(t, shift) ^ rot;
      h -= (h + state) * 963 ^ Integer.rotateLeft(h, shift);
      k = u ^ ((h | u) ^ h & 0x21);
      for (int j = 0; j < 4; j++) {
        // h is fixed here, so state grows by 4 * (lowestOneBit(seed) ^ h).
        state += Integer.lowestOneBit(seed) ^ h;
      }
      out[i] = input[i] * (((Integer.rotateLeft(h, 22) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Backward chunking of up to 64 characters, cutting when bit 2 of (rotateLeft(h, 1) + k) ^ state
   * is 0.
   */
  public List<String> splitByRotate(String input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698534;
    int k = rev ^ 0x2ad67826;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      // rounds is declared here but first used by the while loop further down.
      int rounds = 3;
      int inner = 3;
      // inner runs as 3, 2 and 1, and each pass compares k ^ inner with h.
      do {
        if ((k ^ inner) > h) {
          state = Integer.rotateLeft(state, c & 0x1f);
        } else {
          state -= k - inner + k * h;
        }
      } while (--inner > 0);
      int t = state ^ (state ^ state);
      int u = h >>> (t & 0x1f);
      state = t ^ u - u;
      h ^= h >> (seed & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
      int w = k ^ (h + h) * 855;
      k = w - (w ^ c ^ Integer.rotateRight(w, c & 0x1f));
      // Three passes, with rounds seen as 2, 1 and 0 inside the body.
      while (rounds-- > 0) {
        k -= h + c;
        h ^= (h ^ rounds) + (k + k) * 837;
      }
      cur.append(c);
      if (((Integer.rotateLeft(h, 1) + k ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 64 characters in forward order, unlike hashStringSeeded, XORing each character
   * into h first.
   */
  public int hashStringMix(String input, int seed2) {
    int h = seed2 ^ seed;
    int rb = Integer.reverseBytes(h);
    int g = 718698397;
    int k = rb ^ 0x2ad6779d;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    for (int i = 0; i < count; i++) {
      h ^= value.charAt(i);
      int t = h - g * g;
      for (int j = 0; j < 3; j++) {
        // t ^ j differs from t unless j is 0, so the first pass updates g and the next two update
        // k.
        if ((t ^ j) != t) {
          k = k * g + Integer.rotateRight(k, seed & 0x1f);
        } else {
          // g ^ g is 0, so g ^= -(k * k).
          g ^= (g ^ g) - k * k;
        }
      }
      int u = k * g;
      for (int j = 0; j < 2; j++) {
        t += ((t | k) ^ t & 0x1ea) + (seed + t) * 173;
      }
      h = t - Integer.rotateLeft(g, t & 0x1f);
      k = k & 0xdd ^ (k | g) ^ u;
      // g + k - g - 2k simplifies to -k, so g becomes the negation of the new k.
      g += k - g - (k + k);
    }
    return Integer.rotateLeft(g, 5) ^ h ^ k;
  }

  /**
   * Backward chunking like chunkString, returning an array. A cut needs both low bits of the mixed
   * word to be 0.
   */
  public String[] splitToArray(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698382;
    int k = bitCount ^ 0x2ad6778e;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(count - 1 - i);
      k -= h + c + (k ^ h);
      h ^= k - state;
      state += Integer.lowestOneBit(h) ^ state ^ k * c;
      // Parses as (h - state) & 3. Arms 2 and 3 share the rotate arm, and arm 1 XORs in
      // reverseBytes(seed).
      int branch = h - state & 3;
      if (branch != 0) {
        int t;
        if (branch != 1) {
          t = Integer.rotateLeft(k, seed & 0x1f) ^ state * seed;
        } else {
          t = Integer.reverseBytes(seed);
        }
        k ^= t;
      } else {
        state += (seed + h) * 583;
      }
      int[] parts = {h - state, (h + c) * 729, h << (k & 0x1f)};
      // Each pass overwrites state, so it ends as (parts[2] + h) * 559.
      for (int j = 0; j < 3; j++) {
        state = (parts[j] + h) * 559;
      }
      cur.append(c);
      if (((Integer.rotateLeft(h, 21) ^ state ^ k) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Groups the first 32 elements, in forward order, under keys 0 to 2, storing v ^ k. TreeMap
   * returns keys in ascending order regardless of when each first appeared.
   */
  public Map<Integer, List<Integer>> bucketTreeByMod3(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698736;
    int k = rev ^ 0x2ad678f0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int rounds = 1;
      // Runs once, with rounds at 0 inside.
      while (rounds-- > 0) {
        if (k * state != h) {
          state ^= v;
        } else {
          h ^= (state ^ h) + (k + rounds);
        }
      }
      k -= state >>> (seed & 0x1f) ^ ((h | k) ^ h & 0x16d);
      // k - k is 0, so state becomes the negated product of the rotated mix and h.
      state = k - k - (Integer.rotateLeft(state, k & 0x1f) ^ (k ^ state)) * h;
      int key = ((Integer.rotateLeft(h, 8) + k ^ state) & 0x7fffffff) % 3;
      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(v ^ k);
    }
    return map;
  }

  /**
   * Each loop pass sets z to u ^ u, which is 0, so the result reduces to (rotateLeft(0, 27) + g) ^
   * u, that is g ^ u.
   */
  public int mixTwo(int a, int b) {
    int mixed = b ^ a ^ seed;
    int k = Integer.bitCount(mixed) ^ 0x2ad676ed;
    int u = mixed ^ ((mixed | a) ^ mixed & 0x24f);
    int t = k - Integer.rotateRight(718698221, 13);
    int w = (718698221 + t) * 979;
    int z = w - a ^ w;
    int g = t + (Integer.reverse(t) ^ u);
    Integer.lowestOneBit(seed);
    for (int i = 0; i < 3; i++) {
      z = u ^ u;
    }
    return Integer.rotateLeft(z, 27) + g ^ u;
  }

  /**
   * Chunks up to 64 characters in forward order, cutting when bits 0 and 2 of the mixed word are
   * both 0 (mask 5).
   */
  public List<String> splitByHash(String input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698699;
    int k = rb ^ 0x2ad678cb;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(i);
      int t = k - (Integer.bitCount(seed) ^ state);
      int u = h - ((Integer.bitCount(state) ^ h) + (state + h) * 537);
      int w = (t ^ Integer.highestOneBit(t)) - (u + c);
      int rounds = 2;
      // Two passes. w is reset to u * state each time, and state advances by (seed + u) * 621.
      while (rounds-- > 0) {
        w = u * state;
        state += (seed + u) * 621;
      }
      k = w + c;
      int z = state ^ c;
      // z ^ z is 0, so h takes the value of u.
      h = u + (z ^ z);
      cur.append(c);
      if (((Integer.rotateLeft(h, 15) + k ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Walks the first 32 elements backwards into keys 0 to 11 of a LinkedHashMap, storing v ^ h.
   */
  public Map<Integer, List<Integer>> bucketByMod12(int[] input) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2ad679ad;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      int t = state ^ (state * v ^ h + 718698925);
      for (int j = 0; j < 2; j++) {
        h += ((t | t) ^ t & 0x30f) - (seed + 718698925) * 879;
      }
      h += Integer.rotateLeft(t, 13) - 718698925 * h;
      // Subtracting a negative constant adds its magnitude.
      int u = t - -1494706662;
      int rounds = 3;
      while (rounds-- > 0) {
        // The left side changes with h on each of the three passes, so the arms can alternate.
        if ((Integer.reverse(718698925) ^ h) <= 718698925) {
          u ^= (718698925 + h) * 619 + Integer.rotateRight(718698925, seed & 0x1f);
        } else {
          h -= Integer.rotateRight(u, h & 0x1f);
        }
      }
      state = u + ((718698925 >> (u & 0x1f)) - Integer.rotateLeft(718698925, 13));
      int key = ((Integer.rotateLeft(718698925, 29) - h ^ state) & 0x7fffffff) % 12;
      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(v ^ h);
    }
    return map;
  }

  /**
   * out[i] is the running long sum of packed words for elements 0..i. The element enters state
   * through (t + v) * 141 and k ^ v, and h ends each step as k + v.
   */
  public long[] accumulateLongs(int[] input) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 718698482;
    int k = rb ^ 0x2ad677f2;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = state - (Integer.reverse(seed) ^ h);
      state = t ^ (t + v) * 141 - (k ^ v);
      Integer.rotateLeft(state, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        h -= h * h - (seed + k);
      }
      k -= Integer.rotateRight(k, state & 0x1f) + (k + h) * 835;
      // Arm 1 updates k from itself and the element; arm 0 folds h, k and the element into state.
      int branch = (h ^ k) & 3;
      if (branch != 0) {
        if (branch != 1) {
          Integer.rotateLeft(h, h & 0x1f);
        } else {
          k += k - v;
        }
      } else {
        state ^= (h + state) * 687 ^ k - v;
      }
      h = k + v;
      acc += (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Copies entries, in the source map's iteration order, into a new LinkedHashMap. Its keys are
   * prefix + key + a lowercase hex suffix, and its values pass through String.valueOf, so a null
   * key or value becomes the text "null". The suffix comes from h, k and t evolving across
   * entries, so it depends on position as well as the key's hashCode. If two built keys coincide,
   * the later entry replaces the earlier one. A null map returns an empty map, and a null prefix
   * acts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int bitCount = Integer.bitCount(seed);
    int h = 718698137;
    int k = bitCount ^ 0x2ad67699;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix;
    if (p == null) { p = ""; }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      int t = h * k;
      h += (h >>> (t & 0x1f)) + (Integer.lowestOneBit(k) ^ t);
      // Arm 0 recomputes h, arms 1 and 2 change t, and arm 3 adds the key hash into k.
      int branch = Integer.rotateRight(t, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            k += ((h | h) ^ h & 0x3af) - (kh + t) * 361;
          } else {
            t = h ^ Integer.reverse(kh);
          }
        } else {
          t += k << (h & 0x1f);
        }
      } else {
        h = (h | k) ^ k & 0x131;
      }
      // toHexString prints the word unsigned, without leading zeros: -1 gives ffffffff and 0 gives
      // 0.
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 24) ^ t ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds keys in the same way as prefixMapKeys, with its own mix. Arm 1 resets t, arm 3 sets
   * state from u and the key hash, and arms 0 and 2 subtract from state.
   */
  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698440;
    int k = bitCount ^ 0x2ad677c8;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix;
    if (p == null) { p = ""; }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      int t = (h | state) ^ state & 0x28f;
      int u = k + ((Integer.highestOneBit(seed) ^ k) + (Integer.reverseBytes(kh) ^ state));
      int branch = t + u & 3;
      if (branch != 0) {
        if (branch == 1) {
          t = seed + state ^ u >> (t & 0x1f);
        } else if (branch != 2) {
          if (branch != 3) {
            Integer.reverse(t);
          } else {
            state = (u + kh) * 25;
          }
        } else {
          state -= Integer.rotateLeft(t, state & 0x1f);
        }
      } else {
        state -= (u + seed) * 635;
      }
      // t ^ t is 0, so w is 0. h becomes seed - state and k becomes 0 for every entry.
      int w = t ^ t;
      h = w * kh - (state - seed);
      k = w + (w ^ w);
      int rounds = 4;
      while (rounds-- > 0) {
        int shift = state & 0x1f;
        // With k at 0, (k | kh) ^ (k & 0xf8) is kh. state stays fixed, so each of the four rounds
        // XORs kh in and adds the same rotated-and-shifted state.
        h = (h ^ ((k | kh) ^ k & 0xf8)) + (Integer.rotateRight(state, shift) + (state << shift));
      }
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 26) - k ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces running long sums of packed words over up to 32 elements.
   */
  public long[] mixedPrefix(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698106;
    int k = rev ^ 0x2ad6767a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int r = 3;
      do {
        // state ^ (k ^ state) is k, so each pass sets state to k - seed * k. k does not change
        // inside the loop, so all three passes give the same value.
        int u = state ^ (k ^ state);
        state = u - seed * u;
      } while (--r > 0);
      int t = state ^ (state - v ^ (k + v) * 439);
      int w = t + (t + h);
      state = w - (w ^ k);
      // Arms 0 and 3 change k; arms 1 and 2 change h, from k or from state and the element.
      int branch = 3 & Integer.rotateRight(k, state & 0x1f);
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            k += (k | h) ^ k & 0x42;
          } else {
            h += (state | v) ^ state & 0x1b4;
          }
        } else {
          h -= k >>> (v & 0x1f);
        }
      } else {
        k -= (state | state) ^ state & 0x36e;
      }
      k ^= ((state | state) ^ state & 0x26f) - v * h;
      acc += (long) (Integer.rotateLeft(h, 31) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * out[i] is 0 minus the running sum of packed words.
   */
  public long[] diffPrefix(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698686;
    int k = rev ^ 0x2ad678be;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      k ^= state + state;
      int shift = h & 0x1f;
      int branch = Integer.rotateLeft(state, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int t;
            if (branch != 3) {
              k >>>= k & 0x1f;
              t = seed ^ state;
            } else {
              // With k ^= t below, k becomes reverseBytes(h).
              t = Integer.reverseBytes(h) ^ k;
            }
            k ^= t;
          } else {
            state = (h >>> (state & 0x1f)) - (state & 0x2e0 ^ (seed | state));
          }
        } else {
          state += seed * k + (state - k);
        }
      } else {
        k -= k * v - (h << (state & 0x1f));
      }
      int u = state - (state >> shift);
      int w = h + seed * k;
      // Parses as w ^ (w - v).
      h = w ^ w - v;
      state = u + (v + h) * 473;
      acc -= (long) (Integer.rotateLeft(h, 26) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * out[i] is 0 minus the running sum of packed words, kept in the long t.
   */
  public long[] negPrefixSums(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698011;
    int k = rev ^ 0x2ad6761b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long t = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      state -= k ^ k;
      k = k + v - (h >>> (seed & 0x1f));
      h = ((h ^ state) - (h + k) * 183 + state) * 805;
      for (int c = 0; c < 3; c++) {
        // state - state is 0, so this tests k <= 0.
        if (state - state >= k) {
          k += (h | state) ^ h & 0x2fd;
        } else {
          // highestOneBit(c) is 0, 1 and 2 for c = 0, 1 and 2.
          state += Integer.highestOneBit(c) ^ state;
        }
      }
      t -= (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
      out[i] = t;
    }
    return out;
  }

  /**
   * Produces one byte per input byte from the first 32, keeping the low 8 bits of the mixed word.
   */
  public byte[] mixBytes(byte[] input, int seed2) {
    int h = seed2 ^ seed;
    int bitCount = Integer.bitCount(h);
    int g = 718698522;
    int k = bitCount ^ 0x2ad6781a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = input[i];
      Integer.bitCount(seed);
      Integer.lowestOneBit(seed);
      for (int j = 0; j < 3; j++) {
        // Three rounds, each XORing k with itself rotated right by g's low five bits.
        k ^= Integer.rotateRight(k, g & 0x1f);
      }
      g ^= (g | seed) ^ g & 0x1ae;
      // bv is sign-extended to int before the addition, so byte 0xff contributes -1.
      h ^= bv + g;
      k ^= (Integer.lowestOneBit(seed) ^ g) - (g << (seed & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(g, 26) ^ h ^ k);
    }
    return out;
  }

  /**
   * A straight-line mix with no loop or branch.
   */
  public int mixSingle(int n) {
    int h = seed ^ n;
    int k = Integer.bitCount(h) ^ 0x2ad676c1;
    int s = h - ((n | 0x2ad676c1) ^ 0xc0);
    int u = k - ((Integer.highestOneBit(s) ^ s) + (Integer.reverse(s) ^ s));
    // u - u is 0, so r = constant - (reverse(s) ^ s).
    int r = 718698177 - ((Integer.reverse(s) ^ s) - (u - u));
    int z = u >>> (u & 0x1f) ^ s;
    int g = (seed | z) ^ z & 0x251;
    // Parses as z ^ (rotateLeft(r, 15) + g).
    return z ^ Integer.rotateLeft(r, 15) + g;
  }

  /**
   * Forward chunking of up to 64 characters, cutting when bits 1 and 2 of the mixed word are both
   * 0 (mask 6).
   */
  public List<String> splitByMod(String input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698841;
    int k = rev ^ 0x2ad67959;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(i);
      int t = h - (h + state) * 869;
      state -= ((state | k) ^ state & 0x3a6) + (t + k) * 361;
      int u = t * k ^ (state + k) * 865;
      int rounds = 3;
      do {
        // u and seed are fixed in this loop, so all three passes take the same arm.
        if (seed + u >= 13) {
          state += (state << (u & 0x1f)) + (u >>> (state & 0x1f));
        } else {
          state -= state + k ^ (state + state) * 687;
        }
      } while (--rounds > 0);
      h = u ^ k * state;
      k += h + h;
      cur.append(c);
      if (((Integer.rotateLeft(h, 16) - k ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * A byte-for-byte mix of up to 32 bytes, starting from seed2 ^ seed. Each output byte is the low
   * 8 bits of (rotateLeft(g, 29) + k) ^ h.
   */
  public byte[] mixBytesSeeded(byte[] input, int seed2) {
    int h = seed2 ^ seed;
    int rev = Integer.reverse(h);
    int g = 718698163;
    int k = rev ^ 0x2ad676b3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = input[i];
      int t = h - (Integer.reverse(g) ^ g);
      int u = g + (t + k) * 265;
      h = t ^ (u + bv) * 733 - (Integer.lowestOneBit(t) ^ k);
      int siv = 2;
      // Two passes. Each sets h to u rotated right by its own low five bits and feeds h back into
      // u.
      while (siv-- > 0) {
        h = Integer.rotateRight(u, u & 0x1f);
        u += (u + h) * 161 + (k + h) * 471;
      }
      Integer.rotateRight(h, bv & 0x1f);
      for (int j = 0; j < 4; j++) {
        // u is fixed here, so k grows by 4 * (reverse(seed) ^ u).
        k += Integer.reverse(seed) ^ u;
      }
      g = u + (seed + h + (bv ^ k));
      k += k ^ g;
      out[i] = (byte) (Integer.rotateLeft(g, 29) + k ^ h);
    }
    return out;
  }

  /**
   * Groups the first 32 elements, in forward order, under keys 0 to 3 of a TreeMap, storing v ^ k.
   */
  public Map<Integer, List<Integer>> bucketTreeByMod4(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698603;
    int k = rev ^ 0x2ad6786b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // state -= state * seed leaves state * (1 - seed).
      state -= state * seed;
      h -= state * seed ^ state << (v & 0x1f);
      int t = k - (state - v + (h + k));
      // Modulo 2^32, h * h == h holds only for h = 0 or h = 1, since h and h - 1 cannot both be
      // even. Every other h takes the rotate arm.
      if (h * h != h) {
        state = Integer.rotateRight(t, state + (state + v) & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f);
      } else {
        h -= (seed | state) ^ state & 0xdf ^ ((h | t) ^ h & 0x1f9);
      }
      k = t + (seed * h - (h + state));
      int key = ((Integer.rotateLeft(h, 23) + k ^ state) & 0x7fffffff) % 4;
      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(v ^ k);
    }
    return map;
  }

  /**
   * Forward chunking into an array, cutting when bit 0 of the mixed word is 0.
   */
  public String[] splitToArrayAlt(String input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698622;
    int k = rev ^ 0x2ad6787e;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(i);
      int t = k - (state - k);
      int u = h | state;
      // state, h and u do not change inside the loop, so all four passes compute the same t.
      for (int s = 0; s < 4; s++) {
        t = state * h + (state & 0x200 ^ u);
      }
      state -= (t ^ state) + (h >> (seed & 0x1f));
      h -= seed + h + ((state | state) ^ state & 0x1b6);
      k = t + t * c;
      cur.append(c);
      if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Three rounds on mixed or g and four rounds on g and t, then the usual gcd finish, offset by
   * the low bytes of t and w.
   */
  public long gcdMixC(int a, int b) {
    int mixed = a ^ b ^ seed;
    int rev = Integer.reverse(mixed);
    int g = 718698411;
    int k = rev ^ 0x2ad677ab;
    int rounds = 3;
    do {
      if (((k | g) ^ k & 0x59) != 8) {
        // mixed becomes mixed * (mixed + 1), with wraparound.
        mixed += mixed * mixed;
      } else {
        g -= k << (mixed & 0x1f) ^ k * mixed;
      }
    } while (--rounds > 0);
    int t = mixed + (g + mixed - ((g | g) ^ g & 0x258));
    int u = k + ((t | k) ^ t & 0x381) ^ (g ^ a) - (g >>> (g & 0x1f));
    int guard = 4;
    while (guard-- > 0) {
      g += (g + g) * 241 + (g + u) * 921;
      // u ^ u is 0, so t -= (u + t) * 157.
      t += (u ^ u) - (u + t) * 157;
    }
    int w = g - u * a;
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    return r ^ (t ^ Integer.rotateLeft(w, 4) ^ u);
  }

  /**
   * Forward chunking, cutting when bit 1 of (rotateLeft(h, 10) - k) ^ state is 0.
   */
  public List<String> splitByThreshold(String input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 718698119;
    int k = rev ^ 0x2ad67687;
    String value = input;
    if (value == null) {
      value = "";
    }
    int limit = value.length();
    int count = Math.min(limit, 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = value.charAt(i);
      int v = h ^ (k - k ^ h * state);
      // A signed test on state with bits 0x28c cleared. Any negative state passes, as does any
      // non-negative value below 17.
      if (((state | state) ^ state & 0x28c) < 17) {
        int u = state + Integer.rotateRight(k, state & 0x1f);
        state = v - u - (u + k) * 829;
      } else {
        v = (state + c) * 35 - (Integer.bitCount(state) ^ state);
      }
      state -= (seed + state) * 515;
      h = v - ((state ^ v) + k * c);
      cur.append(c);
      if (((Integer.rotateLeft(h, 10) - k ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Adds each packed word into acc, so out[i] is a running long sum. The low half of every packed
   * word is the same constant, so only the high half, (rotateLeft(constant, 9) + h) ^ state,
   * varies between steps.
   */
  public long[] xorAccumulate(int[] input) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x2ad67951;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      state ^= h * state;
      int t = h ^ h - 718698833 - (state >>> (seed & 0x1f));
      Integer.rotateLeft(718698833, t & 0x1f);
      for (int r = 0; r < 2; r++) {
        // Two passes; lowestOneBit(t) changes as t does.
        t ^= 718698833 - state ^ (Integer.lowestOneBit(t) ^ 0x2ad67951);
      }
      h = t + (Integer.bitCount(seed) ^ state) ^ (v ^ 0x2ad67951);
      acc += (long) (Integer.rotateLeft(718698833, 9) + h ^ state) << 32 ^ 718698833 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds keys like prefixMapKeys, as prefix + key + the hex of (rotateLeft(h, 3) - k) ^ state,
   * with values passed through String.valueOf.
   */
  public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 718698739;
    int k = bitCount ^ 0x2ad678f3;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix;
    if (p == null) { p = ""; }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      int t = h + (k >> (state & 0x1f));
      // Arm 0 folds the key hash into state, arm 1 adds 2t to state, arm 2 XORs state with k
      // cleared of mask 0x24a, and arm 3 XORs k with t ^ state.
      int branch = (Integer.reverse(k) ^ k) & 3;
      if (branch != 0) {
        if (branch == 1) {
          state += t + t;
        } else if (branch != 2) {
          if (branch == 3) {
            k ^= t ^ state;
          }
        } else {
          state ^= (k | k) ^ k & 0x24a;
        }
      } else {
        state ^= state + kh - (k ^ kh);
      }
      int u = seed + k;
      int w = u ^ Integer.rotateRight(state, u & 0x1f);
      // Two passes, each refining w from itself and k.
      for (int guard = 0; guard < 2; guard++) {
        int z = w + (w - k - Integer.rotateLeft(k, w & 0x1f));
        w = z - ((z | k) ^ z & 0xd6);
      }
      h = (w ^ kh) + (state << (w & 0x1f));
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 3) - k ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * A single-branch mix, then the gcd finish offset by the low bytes of g and m. m depends only on
   * a.
   */
  public long gcdMixD(int a, int b) {
    int mixed = a ^ b ^ seed;
    int k = Integer.reverseBytes(mixed) ^ 0x2ad679d1;
    int u = mixed ^ k >>> (a & 0x1f);
    int branch = (Integer.lowestOneBit(u) ^ u) & 3;
    if (branch != 0) {
      // Arm 1 subtracts u >>> (k & 0x1f), arms 2 and 3 subtract a constant-derived word XOR u, and
      // arm 0 instead resets u.
      k -= branch != 1 ? Integer.reverseBytes(718698961) ^ u : u >>> (k & 0x1f);
    } else {
      u = seed ^ k;
    }
    int t = u ^ (0xf3a20000 ^ k >>> 17);
    int m = (718698961 + a) * 489;
    int z = k - (k ^ t);
    // Parses as t ^ (z + m + 2z).
    int g = t ^ z + m + (z + z);
    long x = Math.abs((long) a) + (g & 0xff) + 1L;
    long y = Math.abs((long) b) + (m & 0xff) + 1L;
    long r = x;
    x = y;
    while (x != 0) {
      y = r % x;
      r = x;
      x = y;
    }
    return r ^ (g ^ Integer.rotateLeft(m, 25) + z);
  }

  /**
   * Derives one word per element, then selection-sorts the words as selectionSort does. h is set
   * once before the loop and never reassigned. The test inside the j loop compares constants only,
   * so every pass for every element takes the same arm.
   */
  public int[] sortIntsSeeded(int[] input, boolean descending) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x2ad67813;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = state + v;
      // Parses as ((0 - (t << (t & 0x1f))) ^ (highestOneBit(v) ^ constant)), minus a term fixed by
      // seed and h.
      state = (0 - (t << (t & 0x1f)) ^ (Integer.highestOneBit(v) ^ 0x2ad67813))
          - (718698515 - seed + (h + 718698515) * 477);
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverseBytes(718698515) ^ 0x2ad67813) != 718698515) {
          state += (Integer.highestOneBit(718698515) ^ state) + (718698515 - h);
        } else {
          state = (seed ^ 0x2ad67813) - ((h | j) ^ h & 0x95);
        }
      }
      out[i] = Integer.rotateLeft(718698515, 5) - h ^ state;
    }
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int t = out[i];
      out[i] = out[min];
      out[min] = t;
    }
    return out;
  }
}
