/*
 * Collects independent integer, long, string, map and array transforms that start from fixed
 * constants plus the public seed field and fold their input through local state variables over
 * fixed numbers of rounds. No method writes an instance field. For a given seed and input, every
 * result is therefore repeatable, except mixViaHelper's, which first calls IntHasher2.scramble,
 * and changing seed changes the outputs. Array inputs are cut to their first 32 elements, strings
 * to their first 64 characters and counts to the range 0 to 64, and null arrays, strings and maps
 * are treated as empty. Most long results pack two mixed ints, one into each 32-bit half.
 */
package app.hash32;

import app.hash50.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer and string scrambling routines: hash mixers, key mappers, splitters and sorters. */
public final class HashMixer3 {
  /**
   * Read afresh by every method on each call; it is public and non-final, so assigning it between
   * calls changes all later results, and no method resets it.
   */
  public int seed = 867732;
  public final long salt;

  public HashMixer3() {
    salt = 359960623L;
  }

  /**
   * Folds a, b and seed into one int through four conditional rounds and a final branch on mix ^
   * seed; since + binds tighter than ^, the return is (rotateLeft(acc, 2) + mix) ^ tail.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int mix = 0x15749165 ^ Integer.bitCount(x);
    int scaled = seed * mix;
    int acc = scaled + (((x | a) ^ x & 0x224) + scaled * a);

    for (int round = 0; round < 4; round++) {
      // The sum wraps, so this is not the same test as acc <= 0: with x = Integer.MAX_VALUE and
      // acc = 1 the sum becomes Integer.MIN_VALUE and the first branch runs even though acc is
      // positive.
      if (x + acc <= x) {
        acc = Integer.bitCount(acc) ^ mix ^ (Integer.bitCount(seed) ^ mix);
      } else {
        acc = x - acc + (x + x);
      }
    }
    int s = seed;
    if ((mix ^ s) != 23) {
      mix -= (s | mix) ^ mix & 0x29b;
      x -= mix * acc + (acc - a);
    } else {
      acc = x - acc;
    }
    int tail = x + (mix * x - x * x);
    return Integer.rotateLeft(acc, 2) + mix ^ tail;
  }

  /**
   * Scans up to the first 32 elements, deriving one value per position from x, h and g carried
   * across positions, and returns the last index whose derived value equals target, or -1 when
   * none matches or arr is null or empty. Because the carried values change at each step, a match
   * at i depends on the elements before i as well as on arr[i].
   */
  public int findIndex(int[] arr, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int h = 359961024;
    int g = reverse ^ 0x157491c0;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int d = g - (h + g);
      int s = seed;
      h -= (x >> (h & 0x1f)) - (h - s);
      int t = x - ((v + x) * 61 - (x + h));
      if ((t + h) * 225 >= h) {
        x = t >> (s & 0x1f) ^ h * h;
        Integer.rotateRight(h, h & 0x1f);
      } else {
        x = t ^ d - s - (t ^ t);
      }
      g = Integer.reverseBytes(x) ^ x;
      // A later match overwrites an earlier one and the loop never stops early, so the last
      // matching position wins.
      if ((Integer.rotateLeft(h, 27) - g ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces one mixed int per input element, kept in the input's positions, with state, h and g
   * carried from element to element, so out[i] can depend on xs[0] through xs[i] as well as seed;
   * nothing here reorders out.
   */
  public int[] sortAscending(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 359960751;
    int g = reverseBytes ^ 0x157490af;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int[] pair = new int[2];
      int v = xs[i];
      // Only the low five bits of v choose the shift, matching Java's own masking of int shift
      // counts, so v = 33 shifts by 1.
      int shift = v & 0x1f;
      int t = state + (state - h + (g >>> shift));
      int u = t >>> shift ^ t << (t & 0x1f);
      state = t ^ u - u - (t >> shift);
      h = state + v;
      g = u - (u + state - Integer.rotateRight(u, state & 0x1f));
      pair[0] = v + h;
      pair[1] = h + g;
      // Each pass sets g to g * (1 - pair[k]) in wraparound arithmetic; for example g = 3 and
      // pair[k] = 5 gives 3 - 15 = -12.
      for (int k = 0; k < 2; k++) {
        g -= pair[k] * g;
      }
      out[i] = Integer.rotateLeft(h, 26) ^ state ^ g;
    }

    return out;
  }

  /**
   * Mixes one int by comparing a rotation of a constant with a value built from the bit count of
   * seed ^ x, then folding m, a mask from c and seed, and c.
   */
  public int mixInt(int x) {
    int y = seed ^ x;
    int c = Integer.bitCount(y) ^ 0x157491fc;
    int shift = x & 0x1f;
    int m;
    // The rotation distance comes from the input's low five bits, so the branch choice depends on
    // x directly as well as through c.
    if (Integer.rotateRight(359961084, shift) <= c) {
      m = Integer.rotateLeft(359961084, shift) ^ 0x157491fc;
    } else {
      m = 359961084 - ((Integer.bitCount(c) ^ c) + (y & 0x6f ^ (seed | y)));
    }
    int s = seed;
    int mask = (c | s) ^ c & 0x5b;
    // Java groups this as rotateLeft(m, 23) ^ (mask + ((m << shift) + (m - s))) ^ c, because +
    // binds tighter than ^.
    return Integer.rotateLeft(m, 23) ^ mask + ((m << (mask & 0x1f)) + (m - s)) ^ c;
  }

  /**
   * Combines a and b with seed through one round, a signed comparison against a, and a final
   * rotation.
   */
  public int combine(int a, int b) {
    int k = b ^ a ^ seed;
    int n = (0x15749246 ^ Integer.reverse(k)) + 1869155452;
    int h = 354500623;
    int m = n + (k + 354500623) * 345;

    // The body runs exactly once: rounds starts at 1, next becomes 0, and the following test
    // breaks out.
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // k - k is 0, so this tests k <= 0; for example k = -5 takes the rotate branch and k = 5 the
      // xor branch.
      if (k - k >= k) {
        h = Integer.rotateRight(k, m & 0x1f) + (m ^ m);
      } else {
        h ^= k << (h & 0x1f) ^ (Integer.highestOneBit(m) ^ h);
      }
      rounds = next;
    }

    int cmp;
    // The comparison is signed, so a negative rotation takes this branch for any a that is zero or
    // positive.
    if (Integer.rotateLeft(m, m & 0x1f) <= a) {
      cmp = m + m ^ (k + k) * 947;
      m = k + cmp;
    } else {
      cmp = h - (m ^ k ^ m << (h & 0x1f));
    }

    int t = m - (cmp - a ^ ((m | m) ^ m & 0x10));
    return Integer.rotateLeft(cmp, 20) + t ^ k;
  }

  /**
   * Mixes a, b and seed through three conditional rounds, then a branch on a wraparound product,
   * and packs the results with rotations and reversal.
   */
  public int scramble(int a, int b) {
    int s = a ^ b ^ seed;
    int n = Integer.bitCount(s) ^ 0x157491fe;

    // Three rounds: rounds goes 3, 2, 1 while next goes 2, 1, 0, and next itself feeds the
    // reverseBytes term.
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (((s | n) ^ s & 0x62) >= 359961086) {
        s -= (n | n) ^ n & 0x2ed;
      } else {
        n ^= Integer.reverseBytes(next) ^ 0x157491fe;
      }
      rounds = next;
    }

    int base = seed;
    int z = (0x157491fe ^ n) - (s + base) * 221;
    // n * base wraps, so this equality is a 32-bit test rather than an exact product.
    if (n * base == s) {
      z += s & 0x29c ^ (s | z);
    } else {
      n ^= s & 0x57 ^ (s | s);
    }

    int r = base + n;
    return Integer.rotateLeft(z + (Integer.reverse(r) ^ z), 17) ^ r ^ n;
  }

  /**
   * Builds a new insertion-ordered map whose keys are p, the key text and a hex suffix from mixing
   * state carried across entries in the input map's iteration order; values become their
   * String.valueOf text. The suffix of an entry can depend on the entries before it, and if two
   * generated keys coincide the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String p) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359961578;
    int g = bitCount ^ 0x157493ea;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, never null.
    if (m == null) return out;

    if (p == null) p = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text null, so such an entry is kept rather than
      // skipped.
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();

      int t = state ^ ((state | h) ^ state & 0x180) + (state << (seed & 0x1f));
      int u = g ^ ((g | t) ^ g & 0x30f) - (t ^ g);
      state = t - (t - h);
      if (((h | seed) ^ h & 0xf0) <= u) {
        // This is the only place the key's hashCode enters, so on the other branch the suffix
        // depends only on position and seed.
        u = h * hashCode;
        state += (h | h) ^ h & 0x367;
      } else {
        h -= (state ^ h) + (h - u);
      }
      h += h + state ^ u >> (state & 0x1f);
      g = u - (Integer.lowestOneBit(state) ^ h);

      // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1 to 8
      // characters; for example 255 gives ff and -1 gives ffffffff.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 9) ^ state ^ g), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int through two update rounds and three conditional rounds, then a final rotation.
   */
  public int mixSingle(int x) {
    int t = seed ^ x;
    int a = Integer.reverse(t) ^ 0x15749214;
    int b = 0x15749214 ^ a + a;
    int u = t + (b >>> (a & 0x1f));

    // Runs twice, with rounds at 2 and then 1.
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      b -= (b >>> (x & 0x1f)) - (a ^ u);
      u += b << (seed & 0x1f);
      rounds = next;
    }

    int w = (b ^ (Integer.reverseBytes(x) ^ b) + (a >> (b & 0x1f))) + (Integer.highestOneBit(a) ^ u);

    // Runs three times with k at 3, 2, 1, and k also enters both the branch test and the else
    // value.
    int k = 3;
    do {
      if (((w | u) ^ w & 0x1e1) < k) {
        w = (w + x) * 509 + w * x;
      } else {
        w = a - k + Integer.rotateLeft(u, u & 0x1f);
      }
    } while (--k > 0);

    return Integer.rotateLeft(w, 31) - a ^ u;
  }

  /**
   * Spreads the first 64 characters over 16 buckets, reading them from last to first, and adds a
   * weight of 1 to 4 for each character. The returned array always has 16 entries, and their sum
   * lies between len and 4 * len.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359961153;
    int g = bitCount ^ 0x15749241;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] hist = new int[16];

    for (int i = 0; i < len; i++) {
      // Index len - 1 - i walks backwards inside the 64-character window, so a 100-character
      // string is read from character 63 down to 0, and character 99 is never read.
      char c = s.charAt(len - 1 - i);

      h += ((seed | state) ^ state & 0x2f6) - ((h | c) ^ h & 0x69);
      int t = state ^ (g ^ c);
      int u = g - Integer.rotateLeft(g, h & 0x1f);
      state = t ^ t + h - (t >>> (u & 0x1f));
      g = u - (state + h - (Integer.reverseBytes(seed) ^ state));

      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h ^= Integer.rotateLeft(g, state & 0x1f) + (state >>> (c & 0x1f));
        state += (h >> (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ g);
        rounds = next;
      }

      // Clearing the sign bit before % 16 keeps the bucket in 0 to 15; a negative value would
      // otherwise give a negative index.
      int bucket = ((Integer.rotateLeft(h, 19) - g ^ state) & 0x7fffffff) % 16;
      // g & 3 is 0 to 3, so each character adds 1 to 4; an empty string leaves all entries 0.
      int weight = (g & 3) + 1;
      hist[bucket] += weight;
    }
    return hist;
  }

  /**
   * Returns running totals: out[i] is acc after subtracting element i's packed step, so out[i - 1]
   * - out[i] gives that step, with long wraparound on overflow.
   */
  public long[] accumulateLongs(int[] xs) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x157491fe;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = xs[i];

      // Four rounds through do-while, with rounds at 4, 3, 2, 1.
      int rounds = 4;
      do {
        if (state - rounds != 25) {
          state += 0x157491fe ^ state;
        } else {
          state ^= h * 359961086 + (seed + 359961086);
        }
      } while (--rounds > 0);

      int steps = 3;
      while (true) {
        int next = steps - 1;
        if (steps <= 0) {
          break;
        }
        if ((Integer.reverse(state) ^ 0x157491fe) >= state) {
          h = (seed | state) ^ state & 0x14e;
        } else {
          state -= 0x157491fe ^ next ^ (Integer.reverseBytes(next) ^ 0x157491fe);
        }
        steps = next;
      }

      int t = state - (h + h);
      int u = t ^ (Integer.lowestOneBit(h) ^ t);
      int shift = v & 0x1f;
      state = (u ^ Integer.rotateLeft(359961086, shift) - Integer.rotateLeft(h, 30)) - Integer.rotateLeft(359961086, shift);
      h -= (state + state) * 49 + (seed + state);

      // Grouped as acc -= (mixed << 32) ^ (359961086 & 0xffffffffL), because & binds before ^; the
      // low 32 bits of each step are therefore that constant, and only the high half varies.
      acc -= (long) (Integer.rotateLeft(359961086, 27) - h ^ state) << 32 ^ 359961086 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long, with high half rotateLeft(h, 15) - g ^ state and
   * low half h; a null or empty array packs the starting values built from seed.
   */
  public long digestLongs(long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359960717;
    int g = bitCount ^ 0x1574908d;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = xs[i];
      // Xors the two halves so both reach the round; for example v = 0x0000000300000005L gives y32
      // = 3 ^ 5 = 6.
      int y32 = (int) (v ^ (v >>> 32));

      int t = (state + (state ^ y32)) * seed;
      // The subtraction wraps, so this is a 32-bit test and not the same as g < y32 + 27.
      if (g - y32 < 27) {
        g += Integer.bitCount(g) ^ g;
        t -= h;
      } else {
        g += (g + t) * 719;
      }

      int rounds = 2;
      // Two rounds, with rounds at 2 and then 1; rounds also feeds the new h.
      do {
        if ((Integer.lowestOneBit(seed) ^ t) > h) {
          g += g * h;
        } else {
          h = (g >> (g & 0x1f)) + (g - rounds);
        }
      } while (--rounds > 0);

      state = (h + h) * 273 ^ t;
    }
    // Packing: the left int is widened and shifted into the high half, and h & 0xffffffffL
    // supplies the low half zero-extended; for example high 1 with h = -1 gives 0x1FFFFFFFFL.
    return (long) (Integer.rotateLeft(h, 15) - g ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Walks the array from its last element to its first, updating state, g and h each step, and
   * packs them as digestLongs does.
   */
  public long digestReversed(long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359961388;
    int g = bitCount ^ 0x1574932c;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = xs[len - 1 - i];
      int t = h ^ (h + g ^ (g + g) * 695);

      // This loop runs exactly once.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverse(g) ^ g) != state) {
          state += (t + g) * 359;
        } else {
          g += Integer.rotateRight(t, t & 0x1f);
        }
        rounds = next;
      }

      int current = seed;
      int u = t + (t * current ^ (t ^ g));
      g ^= (g ^ u) - (state + g);
      state += current * u - (state - g);
      h = u - Integer.rotateLeft(state, state & 0x1f);
    }
    return (long) (Integer.rotateLeft(h, 22) - g ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters, taken from last to first, into pieces; a piece closes after a
   * character whenever bit 1 of the mixed value is clear. Each piece holds at least one character,
   * and the pieces joined give the window reversed, so abc yields pieces that join to cba.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 359961582;
    int g = reverse ^ 0x157493ee;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      int t = state + ((state >>> (g & 0x1f)) - (g - h));
      state = t + (Integer.reverse(h) ^ t);

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (h + seed <= 25) {
          state -= state + g ^ h - c;
        } else {
          g += g + next + (h - seed);
        }
        rounds = next;
      }

      int[] parts = new int[3];
      // state - state makes g 0, so the loop below reduces to state ^= parts[k], and parts[1] is 0
      // as well.
      g = state - state;
      parts[0] = Integer.rotateRight(state, g & 0x1f);
      parts[1] = state ^ state;
      parts[2] = Integer.bitCount(seed) ^ h;
      for (int k = 0; k < 3; k++) {
        state ^= state * g ^ parts[k] + g;
      }
      // With g at 0 this subtracts only the character's code.
      h -= g + c;

      sb.append(c);
      if (((Integer.rotateLeft(h, 17) ^ state ^ g) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // The leftover characters after the last cut form the final piece; an empty input never enters
    // the loop and returns an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Blends a, b and seed through four additive rounds and two xor passes, then folds the results
   * with a rotation.
   */
  public int blend(int a, int b) {
    int s = b ^ a ^ seed;
    int t = Integer.reverseBytes(s) ^ 0x157491a3;

    // Four passes with k at 4, 3, 2, 1; s ^ s is 0, so each pass adds (t + a) * 55 to s, and t
    // grows by k plus a constant.
    int k = 4;
    while (true) {
      int next = k - 1;
      if (k <= 0) {
        break;
      }
      s += (t + a) * 55 ^ (s ^ s);
      t += k + 359960994;
      k = next;
    }

    Integer.rotateRight(359960995, t & 0x1f);
    for (int i = 0; i < 2; i++) {
      t ^= seed * s;
    }
    int d = t + t;
    int u = (Integer.highestOneBit(359960995) ^ t ^ d) + (d + (s << (seed & 0x1f)));
    int w = s - (Integer.lowestOneBit(t) ^ t);
    return Integer.rotateLeft(u, 1) ^ w ^ t;
  }

  /**
   * Same shape as prefixKeys: a new insertion-ordered map with keys p + key text + hex suffix and
   * String.valueOf values. Here three inner rounds and the key's hashCode drive the suffix, and
   * colliding generated keys keep the later value.
   */
  public Map<String, String> hashKeys(Map<String, String> m, String p) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 359961450;
    int g = reverseBytes ^ 0x1574936a;

    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;

    if (p == null) p = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();

      int t = h ^ (Integer.reverse(g) ^ g ^ Integer.rotateRight(g, seed & 0x1f));
      // Three rounds, with next at 2, 1, 0 choosing the rotation distance.
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        t -= (t | t) ^ t & 0x223;
        g -= Integer.rotateRight(t, next & 0x1f) + (t ^ state);
        rounds = next;
      }

      // The key's hashCode enters g here and also decides the branch below.
      g += state + hashCode - (seed + t);
      h = Integer.rotateRight(t, t & 0x1f);

      // Shifting h left by the hash's low five bits and comparing with h picks the branch; when
      // those bits are 0 the shifted value equals h, so the else branch runs.
      if (h << (hashCode & 0x1f) < h) {
        int u = state - (state + h) * 39;
        state = u + g * u;
      } else {
        h += state * state;
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ g), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 values into at most 16 lists keyed 0 to 15, in the order each key is first
   * hit. Each list stores v ^ h, using the h computed at that element, rather than the element
   * itself.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x157493f8;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      int v = xs[i];

      int t = state + ((h | 0x157493f8) ^ h & 0x223 ^ 0x1e46c040);
      state = t + (359961592 + t ^ Integer.rotateLeft(h, t & 0x1f));
      h = h + (state - h ^ Integer.rotateLeft(359961592, v & 0x1f)) + 359960744;

      Integer.rotateLeft(h, seed & 0x1f);
      Integer.reverseBytes(359961592);
      Integer.lowestOneBit(v);
      // Four passes each subtract 359961592 - h, so state drops by 4 * (359961592 - h) with
      // wraparound.
      for (int k = 0; k < 4; k++) {
        state -= 359961592 - h;
      }

      int bi = ((Integer.rotateLeft(359961592, 13) ^ state ^ h) & 0x7fffffff) % 16;

      // A list is created only on first use, so keys with no elements never appear, and an empty
      // input returns an empty map.
      List<Integer> bucket = buckets.get(bi);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bi, bucket);
      }
      bucket.add(v ^ h);
    }
    return buckets;
  }

  /**
   * Counts items under a generated key: the trimmed text plus hex digits from mixing state. Equal
   * items can land under different keys, and the counts sum to the number of items processed, at
   * most 32.
   */
  public Map<String, Integer> countOccurrences(String[] items) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x15749147;

    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String s = items[i];
      // A null item hashes as 0 and later counts under an empty base text.
      int hash = (s == null) ? 0 : s.hashCode();

      int t = h - (Integer.rotateLeft(359960903, hash & 0x1f) + 719921806);
      int u = state & 0x55 ^ (state | hash) ^ ((state | t) ^ state & 0x70);
      for (int k = 0; k < 3; k++) {
        t += (t >>> 7) + 719921806;
      }

      int current = seed;
      // choice reads two bits of a constant at a position set by seed, so it is the same for every
      // item; with the default seed, seed & 0x1f is 20, 359960903 >> 20 is 343 and 343 & 3 is 3,
      // which takes the innermost else branch.
      int choice = 3 & 359960903 >> (current & 0x1f);
      if (choice != 0) {
        int d;
        if (choice != 1) {
          if (choice == 2) {
            u = 359960903 - hash;
          } else {
            d = 359960903 * t - (Integer.reverseBytes(359960903) ^ u);
            u ^= d;
          }
        } else {
          d = t * t;
          u ^= d;
        }
      } else {
        t -= (t ^ current) + 719921806;
      }

      state = u - (Integer.rotateRight(359960903, seed & 0x1f) - (seed + t));
      h = t - ((t + 359960903) * 569 - (state >> 7));

      String item = items[i];
      // The suffix value is masked to 0 to 0x1f, so it adds one or two hex digits; for example
      // item " a " with value 26 becomes key a1a.
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(359960903, 22) ^ state ^ h) & 0x1f);
      Integer cur = counts.get(key);
      // The first occurrence of a key stores 1, and each later one adds 1.
      counts.put(key, (cur == null) ? 1 : cur + 1);
    }
    return counts;
  }

  /**
   * Emits min(64, max(0, n)) packed longs from a generator started with seed ^ n, so n both sets
   * the count and changes every value; for example n = -3 gives an empty list and n = 100 gives 64
   * entries.
   */
  public List<Long> generateLongs(int n) {
    int x = seed ^ n;
    int z = 0x15749386 ^ Integer.reverseBytes(x);

    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int rounds = 3;
      int t;
      int s;
      // Three rounds; t and s keep their last-round values for the code below.
      do {
        t = (z | x) ^ z & 0x1e7;
        s = seed;
        z ^= z - s + (z << (s & 0x1f));
      } while (--rounds > 0);

      int shift = x & 0x1f;
      // Grouped as (t >>> shift) & 3, giving 0 to 3.
      int choice = t >>> shift & 3;
      int d;
      if (choice != 0) {
        if (choice != 1) {
          if (choice != 2) {
            if (choice != 3) {
              z ^= (t ^ s) - (x + z) * 121;
            } else {
              x -= (z >>> shift) + (x - t);
            }
          } else {
            x ^= Integer.rotateRight(t, i & 0x1f) - (z << (z & 0x1f));
          }
        } else {
          d = x + z;
          t -= d;
        }
      } else {
        d = (Integer.reverseBytes(x) ^ t) - (z << (t & 0x1f));
        t -= d;
      }

      z += Integer.bitCount(x) ^ x;
      int r = t + z - (Integer.reverseBytes(seed) ^ x);
      out.add((long) (Integer.rotateLeft(r, 27) - z ^ x) << 32 ^ r & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) packed longs, choosing one update per step from x * seed and mixing
   * g, h and x forward.
   */
  public List<Long> generateSeries(int n) {
    int x = seed ^ n;
    int reverse = Integer.reverse(x);
    int h = 359961122;
    int g = reverse ^ 0x15749222;

    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int s = seed;
      // The product wraps, and & 3 keeps its low two bits, giving 0 to 3.
      int choice = x * s & 3;
      int delta;
      if (choice != 0) {
        if (choice != 1) {
          if (choice != 2) {
            if (choice == 3) {
              h ^= x - x;
            } else {
              delta = g * x;
              x -= delta;
            }
          } else {
            delta = Integer.rotateRight(h, s & 0x1f) ^ (x ^ s);
            x -= delta;
          }
        } else {
          delta = Integer.bitCount(x) ^ x;
          h -= delta;
        }
      } else {
        delta = (x + g) * 547;
        h -= delta;
      }

      int shift = h & 0x1f;
      Integer.rotateLeft(x, shift);
      // With seed & 0x1f equal to 0, each pass xors g with itself and leaves 0; the default seed
      // shifts by 20.
      for (int k = 0; k < 3; k++) {
        g ^= g >> (seed & 0x1f);
      }
      g -= Integer.rotateRight(h, i & 0x1f) + (g >> shift);
      int t = g - h;
      x = ((t | g) ^ g & 0x152) + (Integer.lowestOneBit(t) ^ t);
      h = Integer.rotateRight(g, x & 0x1f);

      out.add((long) (Integer.rotateLeft(h, 18) ^ x ^ g) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in reading order, into pieces, closing a piece when the low
   * three bits of the mixed value are all zero; the pieces join back to the window.
   */
  public List<String> splitByHash(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359960924;
    int g = bitCount ^ 0x1574915c;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      if (state + c >= g) {
        h = h - (h - h) - (g + c ^ seed + state);
      } else {
        g += Integer.rotateRight(h, h & 0x1f);
      }
      int t = h ^ state * state;
      int current = seed;
      state -= (g | current) ^ g & 0x369;
      g -= (t + g) * 533;
      h = ((g | g) ^ g & 0x3c1) - (g - current);

      sb.append(c);
      // This cut needs three clear bits, a stricter test than the single-bit checks in splitChunks
      // and splitTokens.
      if (((Integer.rotateLeft(h, 11) + g ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Cuts the first 64 characters, in reading order, into pieces, closing a piece whenever bit 0 of
   * the mixed value is clear; each piece has at least one character.
   */
  public List<String> splitTokens(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 359961325;
    int g = reverseBytes ^ 0x157492ed;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      // A square is 0 or 1 modulo 4 even with wraparound, so an even h takes the state branch and
      // an odd h the g branch.
      int choice = h * h & 3;
      if (choice != 0) {
        if (choice != 1) {
          h -= (h | g) ^ h & 0x1f1;
        } else {
          g -= h >>> (state & 0x1f);
        }
      } else {
        state ^= state + state;
      }

      state ^= state ^ state;
      g ^= seed;
      h -= g - c - ((h | h) ^ h & 0x2a3);

      sb.append(c);
      // Only bit 0 is tested.
      if (((Integer.rotateLeft(h, 2) ^ state ^ g) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Like splitChunks it reads the window from last to first, but it cuts on three clear low bits
   * and returns an array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359960979;
    int g = bitCount ^ 0x15749193;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      int t = h - state;
      int u = h ^ h * h;
      int w = g ^ t;
      h = u ^ ((seed | u) ^ u & 0x300) + w;
      state = w - (g >>> (t & 0x1f));

      // Compared signed against 2, so any rotation with its sign bit set takes this branch;
      // otherwise state is reset to 0, and the cut test below sees only h and g.
      if (Integer.rotateLeft(h, g & 0x1f) < 2) {
        h += (Integer.reverse(seed) ^ h) - state * g;
      } else {
        state = 0;
      }

      sb.append(c);
      if (((Integer.rotateLeft(h, 10) ^ state ^ g) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    // An empty input gives a zero-length array, never null.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps each of up to 32 ints to a mixed int in the same position, with state and h carried from
   * element to element.
   */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x157492cc;

    int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = arr[i];
      int t = h ^ (Integer.lowestOneBit(359961292) ^ state) + (state >>> (v & 0x1f));
      int u = t + (t * v ^ ((0x157492cc | state) ^ 0xcc));
      int w = u + (Integer.highestOneBit(v) ^ u);
      h = w ^ (Integer.rotateRight(359961292, seed & 0x1f) ^ (w + w) * 127);
      // Three passes subtract the same amount, so h drops by 3 * (0x157492cc ^ state) with
      // wraparound.
      for (int k = 0; k < 3; k++) {
        h += 0 - (0x157492cc ^ state);
      }
      state -= (Integer.bitCount(359961292) ^ h) - 359961292 * state;

      // Grouped as (rotateLeft(359961292, 2) + h) ^ state.
      out[i] = Integer.rotateLeft(359961292, 2) + h ^ state;
    }
    return out;
  }

  /**
   * Mixes each of up to 32 inputs into a value through carried state, then sorts those values in
   * place, ascending unless descending is true; the result holds sorted mixed values, not the
   * inputs.
   */
  public int[] sortInsertOrdered(int[] arr, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 359961480;
    int g = reverse ^ 0x15749388;

    int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = arr[i];

      // Each pass assigns g from tmp[k], state and h without reading g, so after the loop g is set
      // by tmp[2]; tmp[1] carries the previous g into it.
      int[] tmp = {h - state, g >>> (state & 0x1f), (seed | state) ^ state & 0x160};
      for (int k = 0; k < 3; k++) {
        g = ((tmp[k] | state) ^ state & 0x1ae) - (Integer.lowestOneBit(h) ^ state);
      }

      int current = seed;
      int t = state ^ ((h | h) ^ h & 0x280) + ((h | current) ^ h & 0x2be);
      // Grouped as (t + seed) & 3, because + binds before &.
      int choice = t + current & 3;
      if (choice != 0) {
        if (choice != 1) {
          g ^= (t ^ h) - (g << (h & 0x1f));
        } else {
          h ^= (h + h) * 939 + (g - current);
        }
      } else {
        g = g & 0x29d ^ (g | h) ^ g >>> (g & 0x1f);
      }

      h += h ^ x;
      g -= (Integer.lowestOneBit(t) ^ t) + Integer.rotateLeft(g, seed & 0x1f);
      state = t ^ h ^ (Integer.bitCount(x) ^ g);

      out[i] = Integer.rotateLeft(h, 20) + g ^ state;
    }

    // Insertion sort of the mixed values.
    for (int p = 1; p < out.length; p++) {
      int key = out[p];
      int j = p - 1;
      // Strict comparisons stop at equal values, so equal keys keep their order and the sort is
      // stable; ascending on 3, 1, 2 gives 1, 3, 2 after p = 1 and 1, 2, 3 after p = 2.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the gap left by the shifts, which is index 0 when key is the new minimum.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs as sortInsertOrdered does, but with four inner rounds, and orders them
   * by selection sort.
   */
  public int[] sortSelectOrdered(int[] arr, boolean descending) {
    int bitCount = Integer.bitCount(seed);
    int h = 359960856;
    int g = bitCount ^ 0x15749118;

    int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = arr[i];

      int t = g * g - ((h | h) ^ h & 0x27c);
      int u = g + (Integer.reverseBytes(t) ^ g);
      int w = t ^ Integer.rotateRight(h, h & 0x1f);

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        w ^= (h | w) ^ h & 0x3a9 ^ u * w;
        h += h * u;
        rounds = next;
      }

      int r = u ^ (w >>> (w & 0x1f)) + (u + x) * 731;
      // The subtraction wraps, so this holds exactly when h equals seed + 11 modulo 2 to the 32nd.
      if (h - seed == 11) {
        r += r - w;
      } else {
        w -= (w | 1) ^ w & 0x1a5;
      }

      int sum = h + r;
      g = r - (Integer.rotateRight(r, x & 0x1f) ^ sum);
      out[i] = Integer.rotateLeft(h, 14) + g ^ w;
    }

    // Selection sort of the mixed values.
    for (int p = 0; p < out.length; p++) {
      int best = p;
      for (int q = p + 1; q < out.length; q++) {
        // Picks the smallest remaining value, or the largest when descending. The sort is not
        // stable: 2a, 2b, 1 becomes 1, 2b, 2a after the first swap.
        if (descending ? (out[q] > out[best]) : (out[q] < out[best])) {
          best = q;
        }
      }
      int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  public int mixFour(int x) {
    int y = seed ^ x;
    int z = 0x157491bf ^ Integer.bitCount(y);
    // t is always 0, which reduces the rest: m is z ^ bitCount(x), the else test sets y to m, each
    // parts pass sets y to 2 * y - r, and the return is r ^ y.
    int t = z - z;
    int m = z * t + (z ^ Integer.bitCount(x));

    if (y - seed != 18) {
      y = (t | m) ^ t & 0x147;
    } else {
      m ^= y ^ m;
    }

    int[] parts = new int[4];
    int r = Integer.rotateRight(y, y & 0x1f) ^ m;
    parts[0] = r << (seed & 0x1f);
    parts[1] = r * r;
    parts[2] = Integer.rotateRight(r, x & 0x1f);
    parts[3] = seed * y;

    for (int i = 0; i < 4; i++) {
      y -= parts[i] * t ^ r - y;
    }

    return Integer.rotateLeft(t * y ^ t, 6) + r ^ y;
  }

  /**
   * Mixes one int through a four-pass loop on n and a four-step rotation chain on t, then combines
   * k, n and x.
   */
  public int mixRound(int x) {
    int y = seed ^ x;
    int reverse = Integer.reverse(y);
    int t = 359961312;
    int z = reverse ^ 0x157492e0;

    int k = z ^ (359961312 >>> (x & 0x1f)) - (y + z) * 961;
    int n = y ^ (k + x) * 341;

    int p = 4;
    // Four passes with p at 4, 3, 2, 1; for a negative n, n >>> p is positive and takes the k * k
    // branch, while a zero or positive n takes the else branch.
    do {
      int w;
      if (n >>> (p & 0x1f) > n) {
        w = k * k;
      } else {
        n += seed;
        w = Integer.reverse(359961312) ^ 0x157492e0;
      }
      n += w;
    } while (--p > 0);

    int[] arr = {
        359961312 + k,
        (0x157492e0 | n) ^ 0x80,
        Integer.highestOneBit(x) ^ 0x157492e0,
        359961312 * x
    };

    for (int j = 0; j < 4; j++) {
      // Only arr[j] & 0x1f is used, so each entry just chooses a rotation distance.
      t -= Integer.rotateLeft(t, arr[j] & 0x1f) + (n ^ k);
    }

    int m = k ^ n;
    int u = t ^ m - seed;
    int r = m - ((x ^ n) + Integer.rotateLeft(m, n & 0x1f));
    return Integer.rotateLeft(u, 9) ^ n ^ r;
  }

  /**
   * Derives two positive longs from |a| and |b| plus small offsets from the mixed values, finds
   * their greatest common divisor by Euclid's algorithm, and returns it xored with a mixed int.
   */
  public long gcdMix(int a, int b) {
    int y = a ^ b ^ seed;
    int z = Integer.reverse(y) ^ 0x15749103;
    int s = seed;
    int t = 359960835 + (Integer.rotateRight(359960835, s & 0x1f) ^ (y ^ s));
    int m = z ^ (t + y ^ t - a);
    int shift = y & 0x1f;

    for (int k = 0; k < 4; k++) {
      m ^= t ^ t;
    }

    int u = t - (Integer.rotateRight(m, shift) - m * y);
    int w = m ^ (m - a ^ y - u);
    int h = (Integer.reverseBytes(w) ^ w) + (w - y);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding (h &
    // 0xff) + 1 makes p at least 1 and at most 2147483904.
    long p = Math.abs((long) a) + (h & 0xff) + 1L;
    long q = Math.abs((long) b) + (u & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted magnitudes.
    while (true) {
      long prev = p;
      p = q;
      // q starts at 1 or more, so the first pass never returns; p = 12 and q = 8 step to 8, 4,
      // then 4, 0, and return 4 xored with the mix.
      if (p == 0L) {
        // The int on the right is sign-extended when xored into the long, so a negative mix sets
        // all 32 high bits.
        return prev ^ (Integer.rotateLeft(u, 14) + w ^ h);
      }
      q = prev % p;
    }
  }

  /**
   * Emits min(64, max(0, n)) packed longs, updating x, y and z from seed ^ n and the index i.
   */
  public List<Long> generateLongList(int n) {
    int x = seed ^ n;
    int reverse = Integer.reverse(x);
    int y = 359960978;
    int z = reverse ^ 0x15749192;

    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      if ((Integer.reverseBytes(y) ^ z) == z) {
        x -= Integer.rotateRight(y, seed & 0x1f) - (Integer.lowestOneBit(i) ^ z);
      } else {
        z ^= seed ^ y;
      }

      x ^= Integer.rotateRight(z, y & 0x1f);
      int t = z - (z - z);
      // i enters through (t | i) and x * i, so for the first element x * i is 0.
      y = (t | i) ^ t & 0xb1 ^ t - seed ^ x * i;
      z = t - x * x;

      out.add((long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes one int through two subtraction passes over parts built from x and seed.
   */
  public int mixTwo(int x) {
    int z = seed ^ x;
    int y = Integer.reverse(z) ^ 0x157492a4;

    int[] parts = new int[2];
    int s = seed;
    int a = y - ((0x157492a4 | s) ^ 0x20 ^ ((0x157492a4 | x) ^ 0x2a0));
    parts[0] = (x + 359961252) * 839;
    parts[1] = 359961252 - s;

    for (int i = 0; i < 2; i++) {
      a = (a ^ z) - (parts[i] ^ z);
    }

    // z ^ z is 0, so b equals z.
    int b = z - (z ^ z);
    // Grouped as (b + 359961252) ^ b ^ (rotateLeft(359961252, 19) - a).
    return b + 359961252 ^ b ^ Integer.rotateLeft(359961252, 19) - a;
  }

  /**
   * Mixes a, b and seed through four rounds, updating rz before y, then folds them with rt.
   */
  public int rollMix(int a, int b) {
    int y = Integer.reverseBytes(b ^ a ^ seed) ^ 0x157491a9;
    int t = 0x157491a9 ^ 359961001 + a + (359961001 - y);
    // y ^ y is 0, so rt is t - 1.
    int rt = t - 1 ^ (y ^ y);
    int rz = t - Integer.rotateRight(rt, y & 0x1f) + ((y | rt) ^ y & 0x317);

    for (int i = 0; i < 4; i++) {
      rz += (seed + rz) * 371;
      y += (y | i) ^ y & 0x3ad ^ (rz + y) * 711;
    }
    return a + rz ^ y * rt ^ y ^ (Integer.rotateLeft(rz, 11) ^ rt);
  }

  /**
   * Passes x through IntHasher2.scramble on a new instance on each call, then mixes that output
   * with seed; the shift below comes from the scrambled value, not from x.
   */
  public int mixViaHelper(int x) {
    int y = new IntHasher2().scramble(x);
    int z = seed ^ y;

    int t = Integer.bitCount(z) ^ 0x1574923f;
    int k = 359961151 + Integer.rotateLeft(t, t & 0x1f);
    int i = z + z - (z ^ Integer.highestOneBit(seed));

    int shift = y & 0x1f;
    int b = t + (t >>> shift ^ k >>> shift);
    int c = b - ((i + i) * 935 + (b + b));

    for (int j = 0; j < 2; j++) {
      int s = seed;
      // Grouped as i += (s + c) ^ (k - s); two passes.
      i += s + c ^ k - s;
    }

    return Integer.rotateLeft(k, 23) - c ^ i;
  }

  /**
   * Mixes up to 32 inputs through four conditional rounds and a branch on choice, then sorts the
   * mixed values by the same stable insertion sort as sortInsertOrdered.
   */
  public int[] mixAndSortOrdered(int[] xs, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 359961620;
    int g = reverse ^ 0x15749414;

    int[] out = new int[(xs == null) ? 0 : Math.min(xs.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int a = xs[i];

      int k = state - (state + state - (g + h) * 555);
      int b = h ^ k;
      for (int r = 0; r < 4; r++) {
        // With r at 0, b >>> 0 is b and the comparison is signed; for r at 1 to 3 the shifted b is
        // zero or positive.
        if (b >>> (r & 0x1f) <= k) {
          k = k ^ Integer.bitCount(a) ^ ((b | k) ^ b & 0x35e);
        } else {
          b = Integer.rotateRight(g, g & 0x1f);
        }
      }

      int d = b + b;
      // Grouped as (d * 19) & 3, the low two bits of the wrapped product.
      int choice = d * 19 & 3;
      if (choice != 0) {
        if (choice != 1) {
          if (choice != 2) {
            if (choice != 3) {
              b ^= b ^ k;
            } else {
              b += (g << (seed & 0x1f)) + (b + g);
            }
          } else {
            g -= (g | k) ^ g & 0x1e8;
          }
        } else {
          b = (b ^ b) - (b & 0x2da ^ (a | b));
        }
      } else {
        b -= d + (g ^ g);
      }

      h = b - ((g + b) * 395 - (k << (k & 0x1f)));
      state = k - h * k;
      out[i] = Integer.rotateLeft(h, 27) + g ^ state;
    }

    // Insertion sort of the mixed values.
    for (int p = 1; p < out.length; p++) {
      int key = out[p];
      int j = p - 1;
      // Equal values are not shifted, so their order is kept.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is acc after adding element i's packed step, with h in the low
   * half and long wraparound on overflow.
   */
  public long[] encodeLongs(int[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 359960776;
    int g = reverse ^ 0x157490c8;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int t = h + ((state ^ g) - xs[i] * g);
      // Signed comparison of the byte-reversed xor against g chooses which of t and g is updated.
      if ((Integer.reverseBytes(t) ^ t) <= g) {
        int u = (Integer.reverseBytes(t) ^ t) + (seed + t) * 71;
        g = u + (Integer.reverseBytes(u) ^ t);
      } else {
        t -= (t + g) * 169;
      }

      int current = seed;
      h = t ^ (g + current) * 195;
      state ^= g - g;
      Integer.rotateRight(h, current & 0x1f);
      for (int k = 0; k < 4; k++) {
        state += Integer.bitCount(h) ^ g;
      }

      acc += (long) (Integer.rotateLeft(h, 3) ^ state ^ g) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like accumulateLongs, it stores running totals after subtracting each packed step, but the low
   * half of each step is h rather than a constant.
   */
  public long[] runningLongs(int[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 359961422;
    int g = reverse ^ 0x1574934e;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = xs[i];
      int t = state + (((h | v) ^ h & 0x1bb) + (g ^ g));

      int rounds = 3;
      // Three rounds; each rewrites g from h and seed, then h from the new g.
      do {
        g ^= h - seed;
        h ^= g * g + (h ^ g);
      } while (--rounds > 0);

      int u = g ^ (t << (v & 0x1f)) - Integer.rotateRight(h, g & 0x1f);
      state = t - (u >> (h & 0x1f) ^ h - u);
      g = u + ((v + u) * 795 - (u - state));

      acc -= (long) (Integer.rotateLeft(h, 15) - g ^ state) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long, using y32 to choose one of four updates per
   * element.
   */
  public long foldLongs(long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 359961358;
    int g = bitCount ^ 0x1574930e;

    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = xs[i];
      int y32 = (int) (v ^ (v >>> 32));

      state -= Integer.highestOneBit(seed) ^ state;

      int rounds = 3;
      int shift;
      int shifted;
      // Three rounds; shift and shifted keep their last-round values for t below.
      do {
        state -= state >>> (y32 & 0x1f);
        shift = state & 0x1f;
        shifted = g >> shift;
      } while (--rounds > 0);

      int t = (shifted ^ state) - Integer.rotateLeft(g, shift);
      // Grouped as 3 & (g - y32), giving 0 to 3.
      int choice = 3 & g - y32;
      if (choice != 0) {
        if (choice != 1) {
          if (choice != 2) {
            g += state + state + (g + state) * 611;
          } else {
            state ^= (t + state) * 421;
          }
        } else {
          t += g * state + (state ^ g);
        }
      } else {
        state ^= t - state - (y32 ^ g);
      }

      int rot = g & 0x1f;
      h = t ^ Integer.rotateLeft(t, rot) - Integer.rotateLeft(t, seed & 0x1f);
      // An arithmetic shift keeps the sign, so -8 >> 2 is -2.
      g >>= rot;
    }
    return (long) (Integer.rotateLeft(h, 17) - g ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like findIndex, it returns the last of up to 32 positions whose derived value equals target,
   * or -1; here four rounds on h and g run per element.
   */
  public int locateIndex(int[] arr, int target) {
    int x = seed ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 359961080;
    int g = reverseBytes ^ 0x157491f8;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < len; i++) {
      int v = arr[i];

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h ^= g * h;
        g ^= ((h | x) ^ h & 0x2fe) + (x + next) * 35;
        rounds = next;
      }

      int t = g + (Integer.highestOneBit(h) ^ g);
      int u;
      // For any shift of 1 to 31, >>> gives a value of zero or more, so a negative x counts as
      // large unless seed & 0x1f is 0.
      if (x >>> (seed & 0x1f) > 12) {
        u = t * h - ((t | h) ^ h & 0x3a0);
        h -= Integer.rotateLeft(u, x & 0x1f) - (x - seed);
      } else {
        u = t + ((h << (h & 0x1f)) + (v + h));
      }

      int w = x - Integer.rotateLeft(u, seed & 0x1f);
      int doubled = u + u;
      x = w ^ doubled * 669;
      h -= doubled * 677;
      g = seed * x + u;

      if ((Integer.rotateLeft(h, 22) - g ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  // Only the length of the text feeds the result, not its characters.
  public int foldString(String s, int key) {
    // Inside the loop x is overwritten without reading its old value. A non-empty string therefore
    // carries key only through the bit count that sets g, and an empty string returns with x still
    // key ^ seed.
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int h = 359960697;
    int g = bitCount ^ 0x15749079;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int t = (h >>> (h & 0x1f)) + (h << (g & 0x1f));
      h = (t | t) ^ t & 0x272;

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        g = (g ^ (Integer.rotateLeft(g, g & 0x1f) ^ (t + g) * 61)) - (t ^ t);
        rounds = next;
      }

      int shift = g & 0x1f;
      x = t ^ t - h - Integer.rotateLeft(g, shift);
      g += x >>> shift;
    }
    return Integer.rotateLeft(h, 31) ^ x ^ g;
  }

  /**
   * Combines a, b and seed, choosing m by a wrapped product test, then xors several shifted and
   * rotated forms.
   */
  public int combineBits(int a, int b) {
    int x = b ^ a ^ seed;
    int c = Integer.reverse(x) ^ 0x15749253;
    int s = seed;
    int m;
    // c * s wraps, so this is a signed 32-bit test.
    if (c * s >= 9) {
      m = 359961171 - (Integer.bitCount(c) ^ c ^ (Integer.reverse(c) ^ c));
      c ^= (Integer.reverse(c) ^ c) + (x + c);
    } else {
      m = Integer.highestOneBit(s) ^ c;
    }
    int t = x ^ m - x - (x + x) * 267;
    int u = t + (Integer.lowestOneBit(c) ^ c ^ c << (t & 0x1f));
    return Integer.highestOneBit(a) ^ u ^ c >>> (u & 0x1f) ^ u ^ Integer.rotateLeft(m, 12) ^ c;
  }

  /**
   * Maps each of up to 32 ints to a mixed int in the same position, with state, h and g carried
   * forward.
   */
  public int[] chainInts(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 359960784;
    int g = reverseBytes ^ 0x157490d0;

    int[] out = new int[(xs == null) ? 0 : Math.min(xs.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = xs[i];
      // state - h equals state exactly when h is 0 under wraparound, so the xor branch runs for
      // any nonzero h.
      if (state - h != state) {
        g ^= (state ^ state) + (g ^ v);
        h += (state >> (seed & 0x1f)) + (g - h);
      } else {
        h ^= (h + v) * 957 + (h + h);
      }

      int t = g + (g - v ^ g >>> (state & 0x1f));
      int u = state ^ (h ^ h) - (t ^ v);
      g = t ^ ((h | u) ^ h & 0xc9) + (h + t);
      Integer.rotateRight(g, v & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Two passes, each subtracting seed * g plus the xor of g's bit count with u.
        h -= seed * g + (Integer.bitCount(g) ^ u);
      }
      state = u - (Integer.reverseBytes(v) ^ u);

      // Grouped as (rotateLeft(h, 26) - g) ^ state.
      out[i] = Integer.rotateLeft(h, 26) - g ^ state;
    }
    return out;
  }
}
