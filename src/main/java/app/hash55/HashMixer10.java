/*
 * Turns ints, longs, doubles, strings, arrays, matrices and maps into deterministic outputs. These
 * include hashes packed into longs, transformed arrays, tallies keyed by a trimmed string plus a
 * short hex suffix, bucket maps, character splits, histograms and last-match index searches. Every
 * method starts its local mixers from the public state field and fixed constants, then chains them
 * from one element to the next. No method writes state or keeps anything between calls, so calls
 * may come in any order and results follow from the arguments and the state at call time.
 * mixWithHelper alone reaches another class, building a fresh Hasher on every call.
 */
package app.hash55;

import app.hash148.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines; each method folds a bounded slice of its
// input (at most 16, 32 or 64 elements) together with the mutable state field.
public final class HashMixer10 {
  /**
   * Seed read by every method, usually as the starting accumulator and often again inside each
   * round. Nothing here assigns it after construction, so a caller who changes it changes every
   * later result.
   */
  public int state = 988112;
  public final long baseKey;

  /**
   * Takes no arguments and leaves state at its field initializer, so every new instance starts
   * from the same seed.
   */
  public HashMixer10() {
    baseKey = 770764954L;
  }

  /**
   * Folds up to 32 longs into one long, walking them from index n-1 down to 0. For a 40-element
   * array, elements 32 to 39 are ignored and element 31 is mixed first. A null or empty array
   * skips the loop and returns the packing of the seeded h, acc and g.
   */
  public long foldLongs(long[] xs) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765371;
    int g = bitCount ^ 0x2df0f23b;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (; idx < n; idx++) {
      long v = xs[n - 1 - idx];
      // Reduces the long to an int by XORing its high and low halves, the same reduction
      // Long.hashCode uses, so 0x0000000100000001L gives 0.
      int lo = (int)(v ^ v >>> 32);
      int base = this.state;
      // Shift and rotate distances throughout are masked with & 0x1f to 0..31. Additive operators
      // bind tighter than shifts, and both bind tighter than ^, so this line subtracts acc before
      // shifting left by g & 31.
      int t = g - ((h ^ (acc >> (acc & 0x1f)) + acc * base) - acc << (g & 0x1f));
      h = acc - lo ^ (Integer.bitCount(base) ^ t);
      int rounds = 3;
      // Three fixed rounds that re-read state each time; t and lo stay constant across them, so
      // only acc carries from round to round.
      do {
        int u = t ^ lo;
        int current = this.state;
        int w = acc - (u - (acc ^ current));
        acc = w ^ current + w + (h + h) * 399;
      } while (--rounds > 0);
      g = t - acc * h;
    }
    // Shifts bind tighter than ^, and & binds tighter than ^, so the mixed int fills the high 32
    // bits and h, zero-extended by the 0xffffffffL mask, fills the low 32. Without the mask a
    // negative h would sign-extend and flip every high bit.
    return (long)(Integer.rotateLeft(h, 7) ^ acc ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Counts up to 32 strings under keys built from the trimmed text plus a hex suffix from 0 to 1f,
   * so one text can land under several keys. The tallies always sum to the number of strings
   * processed. Nulls count as empty text, and the LinkedHashMap keeps keys in order of first
   * appearance.
   */
  public Map<String, Integer> countStrings(String[] strs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765693;
    int g = reverseBytes ^ 0x2df0f37d;
    int n = (strs == null) ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = strs[i];
      if (s != null) {
        s.hashCode();
      }
      int rnds = 4;
      // Four rounds; the post-decrement test runs the body with rnds equal to 3, 2, 1 and 0.
      while (rnds-- > 0) {
        h -= Integer.reverseBytes(this.state) ^ h;
        g -= Integer.rotateRight(h, g & 0x1f);
      }
      Integer.reverse(h >> (g & 0x1f) ^ acc >> (acc & 0x1f));
      // The suffix comes from h, g and acc only, and h and g carry from one iteration into the
      // next, so the suffix depends on position and on all earlier iterations.
      g = (h + h) * 613;
      h += acc + g;
      String raw = strs[i];
      String trimmed = raw == null ? "" : raw.trim();
      int tally = 1;
      // Example: trimmed text "ab" with a masked value of 26 gives the key "ab1a". toHexString
      // drops leading zeros, so values below 16 give a single digit.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 1) ^ acc ^ g) & 0x1f);
      // A missing key yields null and the tally stays 1; otherwise the stored count is raised by
      // one.
      Integer previous = m.get(key);
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      m.put(key, tally);
    }
    return m;
  }

  /**
   * Produces a list whose length is seed clamped to 0..64, so a negative seed gives an empty list
   * and 100 gives 64 entries. The same seed also salts k, and g and k carry across iterations, so
   * entry i depends on all earlier ones.
   */
  public List<Long> generateLongs(int seed) {
    int k = this.state ^ seed;
    int g = 0x2df0f3d9 ^ Integer.reverse(k);
    List<Long> out = new ArrayList<Long>();
    int cnt = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < cnt; i++) {
      // rev counts down from cnt-1 to 0 and is later added into g.
      int rev = cnt - 1 - i;
      int t = (g << (this.state & 0x1f)) - k * g;
      int r = 2;
      // r runs 2 then 1; each pass either rewrites t from k and rev, or shifts g left by r and
      // XORs it in.
      do {
        if (k >>> (t & 0x1f) >= k) {
          t = k * k - (t + rev) * 443;
        } else {
          g ^= g << (r & 0x1f);
        }
      } while (--r > 0);
      int base = this.state;
      int u = k >>> (base & 0x1f) ^ g * base;
      int w = u ^ u >> (u & 0x1f);
      g += rev + w ^ ((w | base) ^ w & 0xa0);
      int mix = (g | w) ^ g & 0x1c8;
      // The wrapped product is masked to 0..3, and each case updates either mix or k.
      switch ((mix + mix) * 683 & 3) {
        case 0:
          mix += k + g;
          break;
        case 1:
          k += g - base + (g ^ k);
          break;
        case 2:
          k = Integer.highestOneBit(base) ^ mix;
          break;
        case 3:
          mix -= (k + g) * 533 + mix * k;
          break;
        default:
          g ^= base * k ^ (k ^ mix);
          break;
      }
      // Packs (rotateLeft(mix, 20) + g) ^ k into the high half and mix, zero-extended, into the
      // low half.
      out.add((long)(Integer.rotateLeft(mix, 20) + g ^ k) << 32 ^ mix & 0xffffffffL);
    }
    return out;
  }

  /**
   * Distributes up to 32 ints, read from last to first, into buckets 0 to 3 of a TreeMap. Keys
   * therefore iterate in ascending order, and only buckets that received a value exist. Each
   * stored value is v ^ g for the current g, not v itself, and values inside a bucket keep
   * processing order.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765499;
    int g = reverseBytes ^ 0x2df0f2bb;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (; idx < n; idx++) {
      int v = xs[n - 1 - idx];
      g = g - ((g | acc) ^ g & 0xc8 ^ (Integer.lowestOneBit(h) ^ acc)) - (h + v) * 235;
      int t = h ^ (g ^ h) - (Integer.highestOneBit(h) ^ acc);
      acc ^= (g | v) ^ g & 0x209;
      int d;
      // t * v is formed before the mask, so a zero v always selects case 0.
      switch (t * v & 3) {
        case 0:
          g += acc - this.state + (t + t) * 703;
          break;
        case 1:
          acc += acc - acc;
          break;
        case 2:
          d = Integer.reverseBytes(acc) ^ t;
          t -= d;
          break;
        case 3:
          d = (g << (g & 0x1f)) + (acc - v);
          t -= d;
          break;
        default:
          t += (t ^ v) - Integer.rotateLeft(acc, g & 0x1f);
          break;
      }
      h = t ^ Integer.rotateRight(g, t & 0x1f);
      // Clearing the sign bit keeps the remainder non-negative. A mixed value of -7 becomes
      // 2147483641, which is 1 mod 4, whereas -7 % 4 is -3 in Java.
      int bucket = ((Integer.rotateLeft(h, 12) - g ^ acc) & 0x7fffffff) % 4;
      // Each bucket list is created on first use and then reused for later values with the same
      // bucket.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(v ^ g);
    }
    return buckets;
  }

  /**
   * Keys are the trimmed text plus a 0..1f hex suffix, counts sum to the strings processed, and
   * null reads as empty text. Here each string's hashCode, 0 for null, is folded into the mixers
   * that produce the suffix.
   */
  public Map<String, Integer> tallyStrings(String[] strs) {
    int acc = this.state;
    int h = 0x2df0f44b ^ Integer.reverseBytes(acc);
    int n = (strs == null) ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = strs[i];
      int sh = (s == null) ? 0 : s.hashCode();
      int sq = h * h;
      int t = sq + (sq ^ sh);
      // acc is replaced, not accumulated: it becomes t shifted left by the previous acc's low five
      // bits, so a shift of 31 leaves only t's lowest bit.
      acc = t << (acc & 0x1f);
      int rnds = 3;
      // Three rounds, each mixing sh back into h and folding a multiple of 2h into t.
      while (rnds-- > 0) {
        h ^= acc >>> (acc & 0x1f) ^ (h ^ sh);
        t ^= (h + h) * 23;
      }
      String raw = strs[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 13) - h ^ acc) & 0x1f);
      Integer previous = m.get(key);
      int tally = 1;
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      m.put(key, tally);
    }
    return m;
  }

  /**
   * Maps one int to one int without any loop over input. State and value meet only in k; later
   * steps use value alone for Integer.reverse, a shift distance and the case selector.
   */
  public int mixInt(int value) {
    int k = this.state ^ value;
    int g = Integer.bitCount(k) ^ 0x2df0f20e;
    int t = 770765326 + Integer.rotateLeft(k, k & 0x1f) + (Integer.reverse(value) ^ k);
    // Three rounds feed t into g by an unsigned shift whose distance comes from g itself.
    for (int r = 0; r < 3; r++) {
      g += t >>> (g & 0x1f);
    }
    int base = this.state;
    int q = g >> (value & 0x1f) ^ k * base;
    int u = k + (t ^ k ^ q + k);
    int w = t ^ q * base;
    // 3 & (u ^ value) picks one of four updates, with default taking the value 3.
    switch (3 & (u ^ value)) {
      case 0:
        u ^= (u + w) * 957;
        break;
      case 1:
        w ^= w * w - (q << (base & 0x1f));
        break;
      case 2:
        q += (u | base) ^ u & 0x14 ^ (Integer.reverseBytes(u) ^ q);
        break;
      default:
        q = q & 0x37c ^ (q | q) ^ value * q;
        break;
    }
    // Subtraction binds tighter than ^, so this is (rotateLeft(w, 13) - q) ^ u.
    return Integer.rotateLeft(w, 13) - q ^ u;
  }

  /**
   * a, b and state are XORed together first, so swapping a and b leaves the starting h unchanged.
   * a alone also drives highestOneBit, the case 0 and 1 updates and the final shift, so swapping
   * the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ this.state;
    int q = Integer.bitCount(h) ^ 0x2df0f427;
    int t = 0x2df0f427 ^ (Integer.highestOneBit(a) ^ h);
    // & binds tighter than ^, so the selector is ((h | q) ^ (h & 0x11f)) & 3.
    switch (((h | q) ^ h & 0x11f) & 3) {
      case 0:
        q += (t ^ a) + ((q | q) ^ q & 0x1c6);
        break;
      case 1:
        h -= Integer.rotateLeft(q, a & 0x1f) - (Integer.bitCount(h) ^ q);
        break;
      // Cases 2 and 3 read state into block-scoped locals so each case can declare its own base.
      case 2: {
        int base = this.state;
        h = q >>> (base & 0x1f) ^ (q ^ base);
        break;
      }
      case 3: {
        int base = this.state;
        q -= (base | q) ^ q & 0xa2 ^ q * base;
        break;
      }
      default:
        q ^= Integer.rotateRight(q, t & 0x1f);
        break;
    }
    // q is shifted arithmetically by a's low five bits, so a negative q fills with ones before the
    // product with h.
    int u = (t - (q >> (a & 0x1f))) * h - (q - h);
    int w = q - u;
    return Integer.rotateLeft(u, 16) ^ h ^ w;
  }

  /**
   * k starts as state ^ x. After that, x is used only as a shift distance and as a multiplier in
   * the first branch below.
   */
  public int scrambleInt(int x) {
    int k = this.state ^ x;
    int g = 0x2df0f12f ^ Integer.reverseBytes(k);
    int t = ((g | g) ^ g & 0x323) - (k + g);
    int q = g + (t << (x & 0x1f) ^ t * t);
    int u = t ^ Integer.reverse(t);
    int w = k + k - (u & 0x2c2 ^ (u | k));
    int p = w - (w + k);
    int s = 3;
    // k -= k - q - (q + p) reduces to k = 2q + p, so each pass discards the old k. Only p carries
    // the rounds forward, through (k + p) * 445.
    while (s-- > 0) {
      k -= k - q - (q + p);
      p ^= (k + p) * 445;
    }

    // & binds first, so the test compares (k | p) ^ (k & 0x360) with k as signed ints.
    if (((k | p) ^ k & 0x360) < k) {
      p += x * q ^ (k + q) * 141;
      q ^= k - p;
    } else {
      // Otherwise k is rebuilt from state and p alone, with q left as the loop left it.
      k = (this.state + p) * 995;
    }

    return Integer.rotateLeft(p, 13) - q ^ k;
  }

  /**
   * Returns at most 32 bytes, one per input byte in the same order, and a null array gives an
   * empty array. key and g carry from byte to byte, so changing one input byte can change every
   * later output byte. The salt enters only through the starting key.
   */
  public byte[] mixBytes(byte[] arr, int salt) {
    int key = salt ^ this.state;
    int g = Integer.bitCount(key) ^ 0x2df0f365;
    int idx = 0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (; idx < n; idx++) {
      byte b = arr[idx];
      int rounds = 1;
      // A single round; the loop shape does not change the arithmetic.
      while (rounds-- > 0) {
        int base = this.state;
        int t = key + (key + base ^ key >>> (b & 0x1f));
        key = t ^ Integer.rotateLeft(g, base & 0x1f) + Integer.rotateLeft(t, this.state & 0x1f);
      }

      // Subtracts an arithmetic shift of the constant and adds key * key, with int overflow
      // wrapping.
      key -= (770765669 >> (key & 0x1f)) - key * key;
      int u = g - ((g ^ 0x2df0f365) - Integer.rotateRight(770765669, g & 0x1f));
      g = u ^ (u >>> (key & 0x1f)) + (key - key);
      // The (byte) cast keeps only the low eight bits of the mixed int, so each output lies in
      // -128..127.
      out[idx] = (byte)(Integer.rotateLeft(770765669, 23) - g ^ key);
    }
    return out;
  }

  /**
   * a, b and state start out XORed together, two fixed rounds then churn s and h, and a enters
   * again alone in mix, so the two arguments play different roles.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ this.state;
    int t = Integer.reverseBytes(h) ^ 0x2df0f391;
    int s = 770765713 + (Integer.reverse(t) ^ h);
    for (int i = 0; i < 2; i++) {
      s ^= t * t;
      h -= (s + t) * 665 + (s + s);
    }

    int mix = (s + t) * 295 - (a + h) * 927;
    int u = t << (mix & 0x1f) ^ (t ^ mix) ^ mix;
    int k = 3;
    // k-- > 0 runs the body with k equal to 2, 1 and 0. k is also the threshold in the comparison
    // and an operand in the else branch.
    while (k-- > 0) {
      int base = this.state;
      // t - base is compared as a signed int after wraparound.
      if (t - base < k) {
        t -= Integer.rotateRight(t, base & 0x1f);
      } else {
        t += (u | k) ^ u & 0x7e;
      }
    }

    return Integer.rotateLeft(u, 29) + t ^ h;
  }

  /**
   * Returns one int per element of the first 32, in input order. acc, h and g carry across
   * elements, so out[i] depends on arr[0..i].
   */
  public int[] mixIntArray(int[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765426;
    int g = reverse ^ 0x2df0f272;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int s = g & 0x1f;
      // Either h is rebuilt from v and g, or g is mixed with its own rotation, depending on
      // whether h shifted by g's low five bits equals g.
      if (h << s == g) {
        h = h - (acc - acc) ^ g + g + (acc - v);
      } else {
        g -= Integer.rotateLeft(g, s) - (g + g) * 39;
      }

      int t = acc + (acc - v + (g - this.state));
      int u = t + Integer.rotateLeft(t, h & 0x1f);
      g -= ((g | g) ^ g & 0x366) - ((g | u) ^ g & 0x1b0);
      // Four rounds; r is also the multiplier for h, so the first round subtracts no h term.
      for (int r = 0; r < 4; r++) {
        int base = this.state;
        u = u - base ^ u + u;
        g -= (u >> (base & 0x1f)) - h * r;
      }
      acc = u ^ (Integer.reverseBytes(v) ^ u) + (h ^ u);
      out[i] = Integer.rotateLeft(h, 5) - g ^ acc;
    }
    return out;
  }

  /**
   * A single int goes in, with state XORed in first. Two rounds shape g, then t and u combine
   * value's highest bit, a shift by value and the state's bit count.
   */
  public int scatterInt(int value) {
    int k = this.state ^ value;
    int g = Integer.bitCount(k) ^ 0x2df0f374;
    int rounds = 2;
    // The body runs with rounds equal to 1 and then 0, and in the else branch that value is the
    // shift distance for k.
    while (rounds-- > 0) {
      if ((this.state ^ g) < k) {
        g ^= (k + k) * 883;
      } else {
        g += (k + k) * 27 ^ k >> (rounds & 0x1f);
      }
    }
    int t = 0x2df0f374 ^ Integer.highestOneBit(value) ^ g * 770765684;
    // t ^ t is zero, so the first part reduces to t - (k << (value & 0x1f)).
    int u = t + (t ^ t) - (k << (value & 0x1f)) + (Integer.bitCount(this.state) ^ k ^ g - this.state);
    // By precedence this is (rotateLeft(u - (bitCount(u) ^ k), 2) - g) ^ k.
    return Integer.rotateLeft(u - (Integer.bitCount(u) ^ k), 2) - g ^ k;
  }

  /**
   * Returns running totals of negated packed hashes: out[i] is minus the sum of the packed values
   * for elements 0..i. If the first two packed values were 5 and 3, the output would begin -5, -8.
   * Long arithmetic wraps silently on overflow, and a null or empty input gives an empty array.
   */
  public long[] cumulativeDifferences(int[] xs) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765054;
    int g = bitCount ^ 0x2df0f0fe;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (; idx < n; idx++) {
      int v = xs[idx];
      int t = Integer.reverseBytes(acc) ^ h;
      int base = this.state;
      int u = g + (t + ((g | base) ^ g & 0x107));
      int d;
      // Cases 0 and 1 rewrite acc; any other selector value falls to default, which remixes u with
      // v.
      switch (acc + acc & 3) {
        case 0:
          d = h - h + (u + base);
          acc -= d;
          break;
        case 1:
          acc = (u | v) ^ u & 0x1ef;
          d = h << (base & 0x1f);
          acc -= d;
          break;
        default:
          u -= u * v ^ (acc + base) * 419;
          break;
      }
      h ^= (h | v) ^ h & 0x232 ^ (base + u) * 425;
      int w = u ^ acc * v + Integer.rotateRight(u, u & 0x1f);
      g = w - (v ^ w);
      // Packs (rotateLeft(h, 1) - g) ^ acc over h's unsigned low half, then subtracts that long
      // from the running total.
      total -= (long)(Integer.rotateLeft(h, 1) - g ^ acc) << 32 ^ h & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Cuts the first min(length, 64) characters into consecutive pieces, ending a piece whenever the
   * mixed value's low two bits are zero. Concatenating the parts gives those characters back, and
   * no part is empty. A null or empty string gives an empty list.
   */
  public List<String> splitTokens(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765279;
    int g = reverse ^ 0x2df0f1df;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // acc * c uses the char's code as an int, and the product wraps on overflow before the
      // equality test.
      if (acc * c == 29) {
        acc = acc + (Integer.rotateLeft(g, acc & 0x1f) - (acc << (g & 0x1f)))
            + ((h | h) ^ h & 0x3e3 ^ h >> (this.state & 0x1f));
      } else {
        h -= h << (g & 0x1f);
      }
      int t = g + (acc & 0x294 ^ (acc | h) ^ ((g | c) ^ g & 0x344));
      g = h ^ Integer.lowestOneBit(t + ((this.state | t) ^ t & 0x94 ^ h >>> (c & 0x1f)));
      int u = Integer.highestOneBit(c) ^ g;
      int base = this.state;
      acc = g + base;
      h = u - (((acc | acc) ^ acc & 0x57) + (Integer.highestOneBit(base) ^ u));
      // The character is appended before the cut test, so the character that triggers a cut ends
      // its own piece.
      cur.append(c);
      if (((Integer.rotateLeft(h, 22) + g ^ acc) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last piece when no cut followed its final character.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Emits one output character per input character, reading the first 64 characters from last to
   * first. The output has length min(length, 64), and a null input gives an empty string.
   */
  public String encodeReversed(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765735;
    int g = reverse ^ 0x2df0f3a7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = g + ((h >>> (acc & 0x1f)) - Integer.rotateRight(h, this.state & 0x1f));
      h -= (t + acc) * 433 - ((t | c) ^ t & 0xb5);
      Integer.rotateRight(h, t & 0x1f);
      for (int r = 0; r < 2; r++) {
        h ^= this.state * acc;
      }
      // acc absorbs the char code c here, and c also sets the rotation of t on the next line.
      acc -= h - t - (t - c);
      int u = t ^ (Integer.rotateRight(t, c & 0x1f) ^ acc - t);
      int w;
      // The wrapped product is compared for exact equality with 1 to choose how h and w are built.
      if ((c + h) * 781 == 1) {
        h ^= Integer.rotateRight(h, acc & 0x1f) ^ (this.state + u) * 85;
        w = u + (((acc | acc) ^ acc & 0x3dc) + (Integer.reverseBytes(h) ^ h));
      } else {
        w = u ^ ((acc | u) ^ acc & 0x180) + (h >> (this.state & 0x1f));
      }
      g = w ^ (Integer.rotateRight(w, h & 0x1f) ^ this.state + w);
      // Masking to six bits and adding 32 keeps each output character between space (32) and
      // underscore (95). A masked value of 33 gives 'A'.
      sb.append((char)(((Integer.rotateLeft(h, 24) - g ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Transforms up to 32 ints, in input order, into an array of the same length. acc and h carry
   * across elements, while t and u are rebuilt for each element.
   */
  public int[] mixIntsReverse(int[] arr) {
    int acc = this.state;
    int h = 0x2df0f0f4 ^ Integer.reverse(acc);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.lowestOneBit(acc) ^ h;
      Integer.bitCount(acc);
      Integer.lowestOneBit(h);
      for (int j = 0; j < 4; j++) {
        acc ^= Integer.reverseBytes(this.state) ^ h;
      }

      int u = t ^ ((h | h) ^ h & 0x2ad) - (acc ^ h);
      // acc is overwritten with an arithmetic shift of h, so its earlier value reaches the output
      // only through u.
      acc = h >> (u & 0x1f);
      for (int j = 0; j < 2; j++) {
        if ((Integer.reverseBytes(h) ^ acc) < acc) {
          h -= (h + h) * 479;
        } else {
          u -= h ^ j;
        }
      }

      // v is used only as the shift distance for h here, so only its low five bits affect the
      // output.
      h ^= (h >>> (v & 0x1f)) - acc * u;
      out[i] = Integer.rotateLeft(u, 30) + h ^ acc;
    }
    return out;
  }

  /**
   * Returns the index of the last element among the first 32 whose mixed value equals target, or
   * -1. The loop never stops early, so a later match overwrites an earlier one. target also seeds
   * g together with state, besides being the value compared against.
   */
  public int findMatch(int[] arr, int target) {
    int reverseBytes = Integer.reverseBytes(this.state ^ target);
    int h = 770765941;
    int g = reverseBytes ^ 0x2df0f475;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      // The element enters the mix only through its low five bits. Given the same earlier
      // elements, 3 and 35 at the same position behave alike.
      int s = arr[i] & 0x1f;
      Integer.rotateLeft(g, s);
      int t = h << s;
      // Four rounds; t is subtracted into h and then rebuilt from g and r each pass.
      for (int r = 0; r < 4; r++) {
        h -= t + g;
        t = (g | r) ^ g & 0x2a9;
      }
      int u = t - (h << (t & 0x1f));
      h ^= h * u;
      Integer.rotateRight(h, u & 0x1f);
      for (int r = 0; r < 2; r++) {
        // u ^ u is zero, so u ends as g - state.
        u = (u ^ u) + (g - this.state);
      }
      if ((u ^ Integer.rotateLeft(h, 11) ^ g) == target) {
        bestIdx = i;
      }
    }

    return bestIdx;
  }

  /**
   * Returns the last matching index among the first 32, or -1, with target also salting the
   * starting g. Here v enters the additions directly, not just as a shift.
   */
  public int findPosition(int[] arr, int target) {
    int reverseBytes = Integer.reverseBytes(this.state ^ target);
    int h = 770765757;
    int g = reverseBytes ^ 0x2df0f3bd;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int folded = h | h;
      int b = h & 0x70 ^ folded;
      int a = g + ((g ^ v) + (h + v));
      int k = 4;
      // Four passes, k from 4 down to 1; each either subtracts a masked h from b or XORs in b's
      // bit count and h.
      do {
        if (((h | a) ^ h & 0x156) > a) {
          b -= h & 0x4c ^ folded;
        } else {
          b ^= Integer.bitCount(b) ^ h;
        }
      } while (--k > 0);

      int sum = a + b;
      int t = 1;
      // A single pass. sum ^ h equals h only when sum is zero, so only a zero sum takes the else
      // branch.
      while (t-- > 0) {
        if ((h ^ sum) != h) {
          b += Integer.rotateLeft(b, v & 0x1f);
        } else {
          sum ^= Integer.reverseBytes(this.state) ^ h;
        }
      }

      int merged = b | v;
      h -= b & 0x1f7 ^ merged;
      g = sum ^ (merged ^ b & 0x2bc) + (h - v);
      if ((Integer.rotateLeft(h, 1) - g ^ b) == target) {
        bestIdx = i;
      }
    }

    return bestIdx;
  }

  /**
   * Folds up to 32 longs in forward order into one packed long. Each long is first reduced to an
   * int by XORing its halves.
   */
  public long hashLongs(long[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765581;
    int g = reverseBytes ^ 0x2df0f30d;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int lo = (int)(v ^ v >>> 32);
      int t = h + (this.state + g ^ (Integer.reverseBytes(g) ^ h));
      h = (acc >>> (lo & 0x1f)) - (acc + t) * 855 ^ t;
      int j = 2;
      // j is 2 and then 1, used both in the comparison and as the rotation distance.
      do {
        if ((acc + g) * 871 >= j) {
          acc += g * lo ^ (Integer.highestOneBit(acc) ^ acc);
        } else {
          acc ^= acc - acc + Integer.rotateLeft(g, j & 0x1f);
        }
      } while (--j > 0);

      g ^= (acc ^ acc) + (acc - lo);
      int shift = g & 0x1f;
      int d;
      switch (Integer.rotateRight(h, shift) & 3) {
        case 0:
          h = g + h ^ h;
          break;
        case 1:
          d = (this.state | g) ^ g & 0x289;
          acc -= d;
          break;
        case 2:
          d = lo + g;
          h -= d;
          break;
        case 3:
          h = (acc | lo) ^ acc & 0x51;
          d = lo + acc;
          h -= d;
          break;
        default:
          d = Integer.rotateRight(h, acc & 0x1f);
          acc -= d;
          break;
      }
      // shift still equals g & 0x1f here, because the switch updates only h or acc.
      acc = acc + (g << shift) ^ g;
    }

    // The high half is rotateLeft(h, 15) ^ acc ^ g; the low half is h, zero-extended.
    return (long)(Integer.rotateLeft(h, 15) ^ acc ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs in forward order. Each is reduced to lo, which enters only through h * lo
   * in the four-step g update; acc, h and g carry across elements.
   */
  public long mixLongArray(long[] xs) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765518;
    int g = bitCount ^ 0x2df0f2ce;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int lo = (int)(v ^ v >>> 32);
      h -= h * acc;
      for (int r = 0; r < 3; r++) {
        int base = this.state;
        // Tests whether OR-ing base into g, then XOR with g's masked bits, leaves g unchanged.
        // Each of the three rounds updates either h or g.
        if (((g | base) ^ g & 0x12a) == g) {
          h = (h >> (h & 0x1f)) - (h ^ acc);
        } else {
          g ^= (acc ^ base) + base * acc;
        }
      }

      acc ^= this.state + g ^ g << (h & 0x1f);
      int j = 4;
      // j takes 3, 2, 1 and 0 inside the body and is the rotation distance for t.
      while (j-- > 0) {
        int t = g + (((this.state | h) ^ h & 0x5c) - h * lo);
        g = t ^ Integer.rotateRight(t, j & 0x1f);
      }

      g ^= (acc | acc) ^ acc & 0x2b;
    }

    // The high half is (rotateLeft(h, 18) + g) ^ acc; the low half is h.
    return (long)(Integer.rotateLeft(h, 18) + g ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes x, y and state into a and b, then runs Euclid's algorithm on |x| + (b & 0xff) + 1 and
   * |y| + (a & 0xff) + 1. The result is their greatest common divisor XORed with a final int mix.
   */
  public long pairHash(int x, int y) {
    int h = x ^ y ^ this.state;
    int s = Integer.reverse(h) ^ 0x2df0f2a0;
    int j = 0;
    for (int i = 0; i < 4; i++) {
      h += h << (s & 0x1f) ^ s >>> (x & 0x1f);
    }

    int mix = 770765472 + h;
    int a = 0x2df0f2a0 ^ (this.state * h ^ mix - x);
    int b = h + (a + x);
    Integer.reverse(mix);
    for (; j < 4; j++) {
      b ^= this.state ^ a ^ a >>> (b & 0x1f);
    }

    int tail = mix + (b >>> (mix & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1 makes
    // both operands at least 1, so the loop below always ends.
    long p = Math.abs((long)x) + (b & 0xff) + 1L;
    long q = Math.abs((long)y) + (a & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      // Trace with p = 12, q = 18: the pairs become (18, 12), (12, 6) and (6, 0), then the next
      // pass sees p == 0 and returns prev = 6 XORed with the mix.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int expression b ^ (rotateLeft(a, 26) - tail) is sign-extended to long before the
        // XOR, so a negative mix flips all 32 high bits of the gcd.
        return prev ^ (b ^ Integer.rotateLeft(a, 26) - tail);
      }
      q = prev % p;
    }
  }

  /**
   * Hashes at most the first 16 rows and, in each, the first 16 columns, reading each row's
   * columns from last to first. Null rows are skipped without changing the mixers, and a null
   * matrix returns the packing of the seeds.
   */
  public long hashMatrix(int[][] mat) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765464;
    int g = bitCount ^ 0x2df0f298;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] line = mat[i];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int j = 0; j < cols; j++) {
          // mat[i] is the same array as line, so this reads line[cols - 1 - j].
          int v = mat[i][cols - 1 - j];
          int round = 1;
          while (round-- > 0) {
            g -= h & 0x222 ^ (h | g) ^ (acc & 0x147 ^ (this.state | acc));
            h = Integer.rotateLeft(acc, h & 0x1f) - acc * acc;
          }

          int shift = acc & 0x1f;
          int t = (h << shift) + (g + g);
          int u = g ^ acc + v;
          int d;
          // By precedence the selector is ((u | u) ^ (u & 0x31c)) & 3.
          switch (((u | u) ^ u & 0x31c) & 3) {
            case 0:
              d = (u + u) * 143;
              u += d;
              break;
            case 1:
              u = acc - v ^ acc >>> shift;
              break;
            case 2:
              t += this.state * acc - (u + t) * 779;
              break;
            case 3:
              d = (t + t) * 737 ^ (this.state ^ u);
              u += d;
              break;
            default:
              t ^= (acc | v) ^ acc & 0x137;
              break;
          }
          int zero = u ^ u;
          g = ((u ^ zero - zero | t) ^ t & 0xf1) - ((this.state | t) ^ t & 0x3cb);
          // h becomes t plus t shifted right by v's low five bits, so v reaches h both here and
          // through u.
          h = t + (t >> (v & 0x1f));
        }
      }
    }

    // The high half is (rotateLeft(h, 3) + g) ^ acc; the low half is h.
    return (long)(Integer.rotateLeft(h, 3) + g ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |g| +
   * 1. Zero stays zero, NaN stays NaN, infinities keep their sign, and no result takes the
   * opposite sign of its input. Example: 2.0 with a masked value of 5 and g = -3 gives 2.0 * 6 / 4
   * = 3.0.
   */
  public double[] scaleDoubles(double[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765029;
    int g = reverseBytes ^ 0x2df0f0e5;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so doubles that differ only in
      // their high bits, such as 1.0 and 2.0, give the same b.
      int b = (int)Double.doubleToLongBits(xs[i]);
      int t = g - ((h | b) ^ h & 6 ^ g + h);
      int base = this.state;
      int u = t - (t - base - base * t);
      Integer.reverse(b);
      int shift = h & 0x1f;
      // acc grows by 2u three times, that is by 6u with wraparound.
      for (int r = 0; r < 3; r++) {
        acc += u + u;
      }

      int w = acc - (h << (b & 0x1f) ^ (h + u) * 397);
      acc = w - (w + u);
      g = u + (h + b);
      switch (Integer.rotateLeft(g, shift) & 3) {
        case 0:
          h += acc * h;
          break;
        case 1:
          acc += ((h | g) ^ h & 0x264) - (Integer.lowestOneBit(b) ^ g);
          break;
        case 2:
          g ^= (h + acc) * 685 - ((g | g) ^ g & 0x230);
          break;
        default:
          g = g & 0x3da ^ (this.state | g);
          break;
      }
      // The divisor is at least 1, so the division always has a non-zero denominator.
      out[i] = xs[i] * (((Integer.rotateLeft(h, 14) + g ^ acc) & 0x7f) + 1.0) / (Math.abs((double)g) + 1.0);
    }
    return out;
  }

  /**
   * Runs value through a fresh Hasher's mixInt first and mixes only that result with state, so
   * value reaches the output solely through hashed.
   */
  public int mixWithHelper(int value) {
    Hasher helper = new Hasher();
    int hashed = helper.mixInt(value);
    int k = this.state ^ hashed;
    int g = Integer.reverse(k) ^ 0x2df0f1c5;
    int base = this.state;
    int t = g + (k + base) * 73;
    int u = k ^ k * k + (t + k);
    int w;
    // A signed comparison in which hashed decides which formula builds w and whether t is remixed.
    if (((t | 0x2df0f1c5) ^ t & 0x192) > hashed) {
      w = 770765253 - ((t + base) * 209 - (770765253 + hashed) * 543);
      t += Integer.rotateLeft(u, base & 0x1f) ^ (t + u) * 969;
    } else {
      w = 770765253 + Integer.rotateLeft(u, u & 0x1f);
    }
    int p = u + (t ^ u);
    int q = w ^ (t << (hashed & 0x1f)) - (this.state ^ p);
    // Three passes; the rotation test against 28 uses the same state shift each time while p
    // changes.
    for (int i = 0; i < 3; i++) {
      if (Integer.rotateRight(p, this.state & 0x1f) < 28) {
        p -= (q | hashed) ^ q & 0x2c0 ^ p << (this.state & 0x1f);
      } else {
        p = (q | i) ^ q & 0x1ec;
      }
    }

    return Integer.rotateLeft(q, 22) + t ^ p;
  }

  /**
   * Splits the first 64 characters into non-empty pieces in input order and returns them as an
   * array. The pieces rejoin to those characters, and null or empty input gives a zero-length
   * array.
   */
  public String[] splitWords(String s) {
    int acc = this.state;
    int h = Integer.reverseBytes(acc) ^ 0x2df0f288;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int round = 4;
      do {
        // The character enters the mixing only through its bit count. Characters with equal
        // numbers of set bits, such as 'a' and 'b', drive acc the same way from the same state.
        acc = acc - (Integer.bitCount(c) ^ 0x2df0f288) + (770765448 + h);
      } while (--round > 0);

      int d = Integer.lowestOneBit(acc) ^ h;
      int base = this.state;
      acc += d - (acc + base) * 309;
      int u = (h + acc) * 779 - 1956464816;
      int b = u - (u * base - ((acc | u) ^ acc & 0x360));
      int tmp;
      switch (acc * 770765448 & 3) {
        case 0:
          tmp = acc << (base & 0x1f) ^ (base + acc) * 305;
          acc += tmp;
          break;
        case 1:
          b -= Integer.rotateLeft(acc, 8);
          break;
        case 2:
          tmp = Integer.rotateLeft(acc, 8) + (b - this.state);
          acc += tmp;
          break;
        case 3:
          b = 770765448 - b;
          break;
        default:
          acc ^= acc + acc ^ b - b;
          break;
      }

      // b - -252540928 adds 252540928.
      int p = b - -252540928;
      h = p - (770765448 - p);
      cur.append(c);
      // A cut follows when the low two bits of (rotateLeft(770765448, 28) + h) ^ acc are both
      // zero.
      if (((Integer.rotateLeft(770765448, 28) + h ^ acc) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    // toArray with an exactly sized array fills and returns that array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps one int to one int in a single pass: state ^ n seeds h, one branch shapes q, and n enters
   * again through an OR into q.
   */
  public int mixNumber(int n) {
    int h = this.state ^ n;
    int s = Integer.reverseBytes(h) ^ 0x2df0f251;
    int t = 770765393 * s - (h - s);
    int base = this.state;
    int q;
    // An exact test of the wrapped product t * base against 2 picks the branch.
    if (t * base != 2) {
      q = s ^ h >> (s & 0x1f);
      h -= (h | base) ^ h & 0x1bf;
    } else {
      q = s + (h + h) * 69;
    }
    q = q + ((n | q) ^ q & 0xbe);
    h = h + (q ^ base);
    // Returns (rotateLeft(t, 20) + q) ^ h.
    return (Integer.rotateLeft(t, 20) + q) ^ h;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into the same number of characters
   * between space and underscore. Null reads as empty.
   */
  public String mixString(String input) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765675;
    int g = bitCount ^ 0x2df0f36b;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      int shift = c & 0x1f;
      int b = g ^ h >>> shift;
      b = b - (Integer.rotateLeft(b, shift) - Integer.rotateRight(b, h & 0x1f));
      int base = this.state;
      // Compares the wrapped product with acc as signed ints; the else branch only rewrites acc.
      if ((b + base) * 469 >= acc) {
        h -= b + c;
        b -= base * b ^ b >> (h & 0x1f);
      } else {
        acc = (h + h) * 245;
      }
      int t = 2;
      // The body runs with t = 1 and then 0, so h ends as acc ^ 0, which is acc.
      while (t-- > 0) {
        h = acc ^ t;
      }

      int u = h ^ ((c | b) ^ b & 0x10c ^ (h ^ acc));
      g = b + this.state * acc;
      h = u - ((g >> (g & 0x1f)) + (Integer.bitCount(u) ^ g));
      // A six-bit mask plus 32 keeps each output character in 32..95.
      char outc = (char)(((Integer.rotateLeft(h, 29) - g ^ acc) & 0x3f) + 32);
      sb.append(outc);
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. target also
   * seeds h together with state.
   */
  public int indexOfValue(int[] arr, int target) {
    int h = this.state ^ target;
    int a = Integer.bitCount(h) ^ 0x2df0f2b1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int s = h - (Integer.highestOneBit(h) ^ a ^ h - 770765489);
      h = (s ^ (Integer.reverse(a) ^ s)) * a + (770765489 - this.state);
      int j = 4;
      while (j-- > 0) {
        int base = this.state;
        // The shifted constant depends only on state, so all four passes take the same branch:
        // either v is added four times or base ^ a is.
        if (770765489 >>> (base & 0x1f) < 5) {
          h += v;
        } else {
          h += base ^ a;
        }
      }

      // (rotateLeft(770765489, 21) + a) ^ h is the value compared with target.
      int mixed = Integer.rotateLeft(770765489, 21) + a ^ h;
      if (mixed == target) {
        bestIdx = i;
      }
    }

    return bestIdx;
  }

  /**
   * Returns seed clamped to 0..64 packed longs, and a negative seed gives an empty list. The index
   * i enters each step: at i = 0, h = a * i becomes 0 and the s * i term vanishes.
   */
  public List<Long> expandLongs(int seed) {
    int h = this.state ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int b = 770765526;
    int a = reverseBytes ^ 0x2df0f2d6;
    List<Long> out = new ArrayList<Long>();
    int cnt = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < cnt; i++) {
      int s = b + ((Integer.reverse(b) ^ h) + (h + a));
      // Two passes, each of which may fold i and s into a.
      for (int j = 0; j < 2; j++) {
        if ((s + a) * 455 > a) {
          a ^= ((a | i) ^ a & 0x343) + s * i;
        }
      }

      h = a * i;
      b = s + (Integer.lowestOneBit(i) ^ a);
      // The high half is (rotateLeft(b, 6) + a) ^ h; the low half is b.
      long mixedLong = (long)(Integer.rotateLeft(b, 6) + a ^ h) << 32 ^ b & 0xffffffffL;
      out.add(mixedLong);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read from last to first, with salt XORed into the starting h.
   * Characters after position 64 do not affect the result.
   */
  public int hashText(String text, int salt) {
    int h = salt ^ this.state;
    int bitCount = Integer.bitCount(h);
    int a = 770765479;
    int g = bitCount ^ 0x2df0f2a7;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      a += this.state + h + ((c | h) ^ h & 0x395);
      int shift = a & 0x1f;
      // h ^ h is zero, so b starts as g rotated right by a's low five bits.
      int b = h ^ h ^ Integer.rotateRight(g, shift);
      int k = 4;
      // Four passes, k from 4 to 1; each either XORs b with b - base or resets b to a rotation of
      // g.
      do {
        int base = this.state;
        if (a >> (base & 0x1f) <= g) {
          b ^= b - base;
        } else {
          b = Integer.rotateLeft(g, base & 0x1f);
        }
      } while (--k > 0);

      int product = this.state * a;
      h = Integer.rotateLeft(b, shift) ^ product;
    }

    return Integer.rotateLeft(a, 22) ^ h ^ g;
  }

  /**
   * Tallies the first 32 tokens under trimmed-text keys with a 0..1f hex suffix. Each token's
   * hashCode, 0 for null, feeds h, so equal text at different positions may still get different
   * suffixes.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765338;
    int g = bitCount ^ 0x2df0f21a;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = tokens[i];
      int th = (s == null) ? 0 : s.hashCode();
      int tally = 1;
      int k = 1;
      // A single pass with k = 0 inside the body, so the rotation distance is zero.
      while (k-- > 0) {
        g = Integer.rotateLeft(acc, k & 0x1f) ^ (Integer.reverseBytes(this.state) ^ h);
      }

      int t = acc ^ (h ^ g);
      acc = t + (t * t ^ t * g);
      g -= (Integer.reverse(this.state) ^ acc) + (this.state + g) * 401;
      // th is both a multiplier and, through its low five bits, the rotation distance of acc.
      h = h * th + Integer.rotateLeft(acc, th & 0x1f);
      String raw = tokens[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + g ^ acc) & 0x1f);
      Integer previous = m.get(key);
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      m.put(key, tally);
    }
    return m;
  }

  /**
   * Builds four derived ints in a small local array and folds them into t in index order, before
   * two more rounds and a final combination.
   */
  public int mixWithTable(int value) {
    int[] table = new int[4];
    int k = this.state ^ value;
    int g = Integer.reverseBytes(k) ^ 0x2df0f195;
    int t = 0x2df0f195 ^ (k + k) * 191;
    int u = k ^ (k ^ value);
    int w = u + (Integer.reverse(value) ^ u);
    table[0] = (w | value) ^ w & 0x376;
    table[1] = (t | value) ^ t & 0x7b;
    table[2] = Integer.rotateLeft(g, this.state & 0x1f);
    table[3] = g ^ g;
    for (int i = 0; i < 4; i++) {
      // & binds tighter than ^, so each step adds (table[i] | t) ^ (t & 0x300).
      t += (table[i] | t) ^ t & 0x300;
    }
    int rounds = 2;
    while (rounds-- > 0) {
      // rounds is 1 and then 0 inside the body. The ternary compares t - rounds with g as signed
      // ints to pick the term added to w.
      w += t - rounds > g ? this.state + t - t * g : (t + t) * 425 ^ (g + w) * 771;
    }
    int p = g - Integer.rotateLeft(t, value & 0x1f);
    return Integer.rotateLeft(t, 21) + (p - (((p | p) ^ p & 0x393) + t * p)) ^ w;
  }

  /**
   * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character when
   * bits 1 and 2 of the mixed value are both clear, a different test from the one splitTokens
   * uses.
   */
  public List<String> splitSegments(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765590;
    int g = reverse ^ 0x2df0f316;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h - (Integer.lowestOneBit(this.state) ^ acc);
      int d;
      switch ((t ^ c) & 3) {
        case 0:
          d = Integer.reverse(this.state) ^ t;
          g -= d;
          break;
        case 1:
          d = g * t;
          g -= d;
          break;
        case 2:
          d = (g + c) * 867;
          g -= d;
          break;
        default:
          g = acc * acc ^ (this.state + acc) * 815;
          break;
      }
      // g - g cancels, so u = g - t, and the next line's h = u - (u - g) reduces to g.
      int u = g - g - (t - g);
      h = u - (u - g);
      cur.append(c);
      if (((Integer.rotateLeft(h, 17) - g ^ acc) & 6) == 0) {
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
   * Copies every entry, with no 32-entry cap, into a new LinkedHashMap in the source's iteration
   * order. A null map gives an empty map, and a null prefix counts as empty. Keys become prefix +
   * String.valueOf(key) + an unsigned hex suffix of one to eight digits, and values become
   * String.valueOf(value). When two built keys coincide, the later value replaces the earlier.
   * Example: prefix "p", key "k" and suffix value 26 give "pk1a".
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int acc = this.state;
    Integer.bitCount(acc);
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int h = 770765103;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int t = h * acc ^ Integer.rotateLeft(acc, h & 0x1f) - (Integer.reverse(this.state) ^ acc);
      acc -= (h | acc) ^ h & 0x9c;
      for (int i = 0; i < 2; i++) {
        // Two passes; i is XORed into acc before the signed comparison with 2.
        if ((acc ^ i) > 2) {
          acc = Integer.rotateRight(h, t & 0x1f);
        } else {
          t += Integer.rotateRight(acc, acc & 0x1f);
        }
      }
      // h carries into the next entry, so each suffix depends on every earlier entry.
      h ^= h - t;
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) - t ^ acc), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns seed clamped to 0..64 packed longs, with a, c and h chained across entries. A negative
   * seed gives an empty list.
   */
  public List<Long> generateHashes(int seed) {
    int h = this.state ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int a = 770765022;
    int c = reverseBytes ^ 0x2df0f0de;
    List<Long> out = new ArrayList<Long>();
    int cnt = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < cnt; i++) {
      Integer.reverse(a);
      Integer.bitCount(c);
      for (int t = 0; t < 3; t++) {
        h ^= a - a;
      }

      // a - a is zero, so b is a plus a rotated right by state's low five bits.
      int b = a + (a - a ^ Integer.rotateRight(a, this.state & 0x1f));
      int mix = c + (b + h) * 997;
      a = b ^ (h + i) * 555;
      int d = h * a - (Integer.highestOneBit(mix) ^ a);
      h = d + (d + mix - Integer.rotateLeft(d, d & 0x1f));
      c = mix & 0x175 ^ (mix | mix) ^ h << (this.state & 0x1f);
      // The high half is (rotateLeft(a, 23) - c) ^ h; the low half is a.
      long normalized = (long)(Integer.rotateLeft(a, 23) - c ^ h) << 32 ^ a & 0xffffffffL;
      out.add(normalized);
    }
    return out;
  }

  /**
   * Returns one int for each of the first 32 elements, in order, with acc, h and a carried across
   * iterations.
   */
  public int[] transformInts(int[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765199;
    int a = reverseBytes ^ 0x2df0f18f;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = acc + (this.state + acc + (h + acc) * 509);
      int j = 2;
      while (j-- > 0) {
        a += (Integer.highestOneBit(this.state) ^ a) + (t ^ h);
        int base = this.state;
        h = h + base + (h + base) * 295;
      }

      // Every pass assigns the same value, so t ends as state ^ h.
      for (int k = 0; k < 3; k++) {
        t = this.state ^ h;
      }
      int u = h + (a + a) * 689;
      acc = t + (t + t ^ (t ^ a));
      h = u - (u - u + (acc + u) * 863);
      int mixed = Integer.rotateLeft(h, 25) ^ acc ^ a;
      out[i] = mixed;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. target salts
   * both k and g.
   */
  public int searchIndex(int[] arr, int target) {
    int k = this.state ^ target;
    int g = Integer.reverseBytes(k) ^ 0x2df0f3ad;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rot = Integer.rotateLeft(g, this.state & 0x1f);
      int t;
      // k + k wraps, so a k of 2^30 or more overflows to a negative sum and takes the first
      // branch.
      if (k + k < 30) {
        t = Integer.rotateLeft(770765741, v & 0x1f) + (rot - 770765741);
        rot ^= rot >> (rot & 0x1f);
      } else {
        t = (k << (v & 0x1f)) + Integer.rotateRight(770765741, rot & 0x1f);
      }
      int shift = v & 0x1f;
      Integer.rotateRight(t, shift);
      Integer.reverse(t);
      Integer.bitCount(this.state);
      for (int r = 0; r < 3; r++) {
        t ^= (rot + rot) * 785;
      }
      int w = rot ^ ((0x2df0f3ad | t) ^ 0x12c) + (770765741 << shift);
      // Subtraction binds first: t - t - w * w is -(w * w), so k = t ^ -(w * w).
      k = t ^ t - t - w * w;
      g = Integer.rotateRight(k, k & 0x1f) - (w + v);
      if ((Integer.rotateLeft(770765741, 4) - g ^ k) == target) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Each of the first 32 values is multiplied by a factor from 1 to 128 and divided by |a| + 1, in
   * input order. As in scaleDoubles, only the low 32 bits of each value's bit pattern feed the
   * mixers.
   */
  public double[] normalizeDoubles(double[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765465;
    int a = reverseBytes ^ 0x2df0f299;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (; idx < n; idx++) {
      int b = (int)Double.doubleToLongBits(xs[idx]);
      // An arithmetic shift of h by state's low five bits, masked to two bits, picks the branch.
      int branch = h >> (this.state & 0x1f) & 3;
      int j = 1;
      switch (branch) {
        case 0:
          h = (acc + b) * 975 + (Integer.highestOneBit(acc) ^ acc);
          break;
        case 1:
          h -= h * acc;
          break;
        case 2:
          a ^= acc ^ b;
          break;
        default:
          a += a ^ a;
          break;
      }

      while (j-- > 0) {
        acc = acc * h - (a - h);
        a ^= h * h;
      }

      int t = h ^ (acc + h ^ ((this.state | acc) ^ acc & 0x12b));
      h = t ^ Integer.reverseBytes(t);
      a = a + Integer.rotateRight(a, a & 0x1f) - (b * h ^ h * h);
      double score = ((Integer.rotateLeft(h, 18) ^ acc ^ a) & 0x7f) + 1.0;
      // At least 1, so the division always has a non-zero denominator and the output keeps the
      // input's sign.
      double denom = Math.abs((double)a) + 1.0;
      out[idx] = xs[idx] * score / denom;
    }
    return out;
  }

  /**
   * a, b and state are XORed into h. a also sets a rotation whose result the code does not keep,
   * and enters w directly.
   */
  public int mixTwo(int a, int b) {
    int h = b ^ a ^ this.state;
    int g = Integer.bitCount(h) ^ 0x2df0f434;
    int t = g * g - ((h | h) ^ h & 0x217);
    Integer.rotateLeft(770765876, a & 0x1f);
    // Three passes; each XORs h with rotated t and with h - 770765876, where h on the right is the
    // value before the assignment.
    for (int i = 0; i < 3; i++) {
      h ^= Integer.rotateLeft(t, this.state & 0x1f) ^ h - 770765876;
    }
    int u = 770765876 - (h ^ t);
    int w = t - (t * u + (a + h));
    int rounds = 4;
    do {
      // The condition is u >>> (u & 0x1f) == h, and the chosen term is XORed into u on each of
      // four passes.
      u ^= u >>> (u & 0x1f) == h ? w * h ^ (w + w) * 257 : h >> (this.state & 0x1f);
    } while (--rounds > 0);
    int p = w + (this.state + u ^ (Integer.lowestOneBit(u) ^ h));
    return Integer.rotateLeft(u, 29) ^ h ^ p;
  }

  /**
   * Counts the first 64 characters, read last to first, into 16 bins, adding 1 to 4 per character
   * from g's low two bits. The bins therefore sum to between n and 4n, and an empty string leaves
   * every bin zero.
   */
  public int[] histogramSixteen(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765949;
    int g = bitCount ^ 0x2df0f47d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The wrapped product is masked to two bits; values other than 0 and 1 fall to default.
      switch ((h + h) * 591 & 3) {
        case 0:
          h = (Integer.bitCount(acc) ^ h) - (h ^ Integer.reverse(c));
          break;
        case 1:
          g += (c + g) * 867;
          break;
        default:
          h -= this.state * g;
          break;
      }
      int t = acc - (Integer.rotateRight(acc, this.state & 0x1f) ^ (g ^ g));
      for (int r = 0; r < 2; r++) {
        h -= g - g;
        t -= g + t;
      }
      int u = t + (Integer.highestOneBit(g) ^ t ^ t + t);
      acc = u ^ ((g | g) ^ g & 0x396) - (u + u);
      // The sign bit is cleared before % 16, so the index stays in 0..15; a mixed value of -1
      // gives 2147483647 % 16 = 15.
      bins[((Integer.rotateLeft(h, 15) - g ^ acc) & 0x7fffffff) % 16] += (g & 3) + 1;
    }
    return bins;
  }

  /**
   * Same layout as histogramSixteen, but with 15 bins and its own mixing of each character.
   */
  public int[] histogramFifteen(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765582;
    int g = reverseBytes ^ 0x2df0f30e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = h - ((g | c) ^ g & 0x1bc);
      int u = t - Integer.rotateRight(g, t & 0x1f);
      int rounds = 4;
      while (rounds-- > 0) {
        // Compares the wrapped sum with g, so the branch depends on overflow as well as on acc's
        // sign.
        if (g + acc >= g) {
          acc -= u - c;
        } else {
          u ^= acc >>> (g & 0x1f);
        }
      }
      switch ((g + g) * 995 & 3) {
        case 0:
          g += Integer.rotateRight(g, acc & 0x1f);
          break;
        case 1:
          g = Integer.rotateLeft(acc, this.state & 0x1f) - (acc >> (this.state & 0x1f));
          break;
        default:
          u += Integer.lowestOneBit(g) ^ acc;
          break;
      }
      h = u - ((g ^ acc) - (Integer.reverse(acc) ^ u));
      // With 15 bins, a masked value of 31 lands in bin 1, and the bin grows by (g & 3) + 1.
      bins[((Integer.rotateLeft(h, 20) - g ^ acc) & 0x7fffffff) % 15] += (g & 3) + 1;
    }
    return bins;
  }

  /**
   * Walks the first 64 characters from last to first, so the returned parts rejoin to those
   * characters reversed: "abc" always yields pieces that rejoin to "cba". A cut follows a
   * character when bit 2 of the mixed value is clear. Null or empty input gives an empty list.
   */
  public List<String> splitReversed(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765938;
    int g = reverse ^ 0x2df0f472;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc - (Integer.reverse(h) ^ g);
      int u = h + (Integer.bitCount(g) ^ g);
      int base = this.state;
      h = u ^ u * base + (base ^ t);
      int p;
      int q;
      switch ((h ^ t) & 3) {
        case 0:
          g += t - c - Integer.rotateRight(g, c & 0x1f);
          break;
        case 1:
          p = Integer.rotateRight(t, t & 0x1f);
          q = (this.state + g) * 763;
          h -= p + q;
          break;
        case 2:
          t -= (h + g) * 885;
          break;
        case 3:
          t ^= (g | c) ^ g & 0x16d;
          break;
        default:
          p = h * c;
          q = Integer.lowestOneBit(c) ^ h;
          h -= p + q;
          break;
      }
      // acc is rebuilt from t and state each step, not accumulated.
      acc = t - (this.state + t) * 969;
      cur.append(c);
      if (((Integer.rotateLeft(h, 16) - g ^ acc) & 4) == 0) {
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
   * out[i] is the running sum of the packed values for elements 0..i, wrapping on long overflow. A
   * null or empty input gives an empty array.
   */
  public long[] cumulativeSums(int[] xs) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int h = 770765589;
    int g = bitCount ^ 0x2df0f315;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (; idx < n; idx++) {
      int v = xs[idx];
      int r = 2;
      do {
        if (((acc | r) ^ acc & 0x75) > h) {
          g = g & 0x2e7 ^ (g | acc);
        } else {
          g = Integer.rotateLeft(g, g & 0x1f) - (Integer.reverse(g) ^ h);
        }
      } while (--r > 0);
      // A signed comparison of h ^ acc with 30 decides whether acc is rebuilt from h or h is
      // remixed.
      if ((h ^ acc) < 30) {
        h -= acc ^ Integer.reverseBytes(this.state);
        acc = (h + h) * 233;
      } else {
        h ^= (Integer.highestOneBit(acc) ^ acc) + (acc + acc);
      }
      acc += v ^ h ^ g - this.state;
      g = g - ((acc + g) * 243 ^ (Integer.highestOneBit(h) ^ acc)) + ((acc + h) * 675 ^ (acc + acc) * 11);
      // Packs (rotateLeft(h, 20) + g) ^ acc over h's unsigned low half and adds it to the total.
      total += (long)(Integer.rotateLeft(h, 20) + g ^ acc) << 32 ^ h & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Distributes up to 32 ints, in input order, into buckets 0 to 9. Unlike bucketInts, the
   * LinkedHashMap keeps buckets in order of first use, and each stored value is v ^ a.
   */
  public Map<Integer, List<Integer>> bucketTen(int[] xs) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765098;
    int a = reverse ^ 0x2df0f12a;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      a ^= this.state + h;
      int t = acc + ((Integer.reverseBytes(acc) ^ acc) + (h ^ acc));
      int j = 4;
      int shift;
      // Four passes; a does not change inside them, so shift ends as a & 0x1f and is reused for
      // the rotation after the loop.
      do {
        shift = a & 0x1f;
        t -= t >> shift;
        Integer.lowestOneBit(a);
      } while (--j > 0);
      int u = a - t - (t + this.state) * 199;
      h = Integer.rotateLeft(u, shift) + ((u | a) ^ u & 0x17);
      if (u >> (u & 0x1f) <= 21) {
        u -= this.state * u;
        a -= a + a ^ Integer.rotateLeft(a, u & 0x1f);
      } else {
        h -= u ^ u ^ Integer.rotateRight(u, this.state & 0x1f);
      }
      acc = u + h - (Integer.highestOneBit(v) ^ h);
      // Clearing the sign bit before % 10 keeps the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(h, 20) ^ acc ^ a) & 0x7fffffff) % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Tallies the first 32 words under trimmed-text keys with a 0..1f hex suffix. Each word's
   * hashCode, 0 for null, feeds acc and, for negative codes, h.
   */
  public Map<String, Integer> countWords(String[] words) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765930;
    int g = reverseBytes ^ 0x2df0f46a;
    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = words[i];
      int sh = (s == null) ? 0 : s.hashCode();
      int t = acc ^ h >>> (sh & 0x1f);
      int tally = 1;
      switch ((g + g) * 169 & 3) {
        case 0:
          h += this.state + g;
          break;
        case 1:
          h = t << (g & 0x1f) ^ (Integer.highestOneBit(sh) ^ g);
          break;
        default:
          t ^= Integer.rotateLeft(g, g & 0x1f);
          break;
      }
      // g - g is zero, so this branch runs only for a negative hash code.
      if (g - g > sh) {
        h = (t + ((Integer.lowestOneBit(sh) ^ g) + ((t | t) ^ t & 0x22f)) + g) * 917;
      }
      h ^= Integer.reverseBytes(g) ^ h ^ h << (h & 0x1f);
      acc = h * sh + ((h | g) ^ h & 0x340) + (Integer.lowestOneBit(sh) ^ g);
      String raw = words[i];
      // The suffix is ((rotateLeft(h, 29) - g) ^ acc) & 0x1f in hex, one or two digits.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) - g ^ acc) & 0x1f);
      Integer previous = m.get(key);
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      m.put(key, tally);
    }
    return m;
  }

  /**
   * Transforms the first 32 ints in order; h, g and acc carry across elements, so out[i] depends
   * on all earlier elements.
   */
  public int[] scrambleInts(int[] xs) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 770765502;
    int g = reverseBytes ^ 0x2df0f2be;
    int idx = 0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int v = xs[idx];
      int base = this.state;
      int t = g + ((h >> (base & 0x1f)) + ((acc | h) ^ h & 0x40));
      acc = ((t | v) ^ t & 0x380) - (h >>> (t & 0x1f));
      // The selector is t rotated by state's low five bits, masked to two bits; values 2 and 3
      // fall to default.
      switch (Integer.rotateLeft(t, base & 0x1f) & 3) {
        case 0: {
          int u = acc + t;
          t ^= u * 551 - u * 25;
          break;
        }
        case 1:
          h -= acc + h;
          break;
        default:
          t ^= (acc | h) ^ acc & 0x350 ^ (this.state + h) * 683;
          break;
      }
      g = (v + acc) * 483 - (h << (t & 0x1f));
      h = (g | acc) ^ g & 0x281;
      out[idx] = Integer.rotateLeft(h, 22) - g ^ acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read last to first, into pieces that rejoin to the reversed
   * text. A cut follows when bits 1 and 2 of rotateLeft(h, 30) ^ acc ^ a are both clear.
   */
  public List<String> splitNames(String input) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int h = 770765770;
    int a = reverse ^ 0x2df0f3ca;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      int t;
      // h - c wraps before the signed comparison with acc, and the branch decides whether a also
      // shrinks.
      if (h - c > acc) {
        t = (Integer.highestOneBit(a) ^ acc) + a * acc;
        a -= acc >>> (a & 0x1f);
      } else {
        t = Integer.rotateLeft(h, c & 0x1f);
      }
      int rotated = Integer.rotateRight(t, a & 0x1f);
      h = rotated - (Integer.highestOneBit(acc) ^ rotated);
      a += h * h;
      acc += a * c;
      int rounds = 3;
      // rounds is 2, 1 and then 0 inside the body and sets the rotation of acc that is subtracted
      // into a.
      while (rounds-- > 0) {
        acc ^= ((a | h) ^ a & 0x1c5) - Integer.rotateLeft(acc, this.state & 0x1f);
        a += this.state + h - Integer.rotateLeft(acc, rounds & 0x1f);
      }
      cur.append(c);
      int cut = Integer.rotateLeft(h, 30) ^ acc ^ a;
      if ((cut & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }
}
