/*
 * Deterministic integer mixing routines, all keyed by the public seed field, that turn strings,
 * string maps, int, long and byte arrays, int grids and single ints into hash values, hex-suffixed
 * keys, bucket counts, text chunks, packed 64-bit words or derived sequences. Each method starts
 * its own local state from seed and a fixed constant, then folds every input element into that
 * state in turn, so an output depends on the elements read before it. No method assigns seed, so
 * separate calls do not affect one another. Strings are read up to 64 characters, arrays up to 32
 * elements, grids up to 16 by 16, and counts are clamped to 0..64; null inputs behave like empty
 * ones. One method first passes its argument through HashMixer2.mixIntTwo.
 */
package app.hash97;

import app.hash96.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods share only the seed field, read at call time; given equal arguments and an unchanged
 * seed, every method except mixWithMixer, whose HashMixer2 step is not shown, computes purely from
 * locals.
 */
public final class KeyedHasher {
  /**
   * Public and non-final, so assigning it changes the output of every method; several methods read
   * this.seed again inside their loops instead of caching it once.
   */
  public int seed = 956721;
  public final long salt = 35483110L;

  /**
   * Walks entries in the input map's iteration order and writes prefix + key + hex suffix to a
   * LinkedHashMap, so output order follows input order. The state h, acc and mix carries from
   * entry to entry, so a key's suffix depends on the keys before it. If two entries produce the
   * same output key, the later value replaces the earlier one while the key keeps its first
   * position.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483987;
    int mix = bits ^ 0x21d7153;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty, modifiable map rather than null; a null prefix is treated as
    // empty.
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so its hash and its place in the new
      // key come from those four characters.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Three rounds fold the key's hashCode into h and acc; the rounds read the updated h, so the
      // order of the two statements matters.
      for (int r = 0; r < 3; r++) {
        h -= (acc + kh) * 851 ^ h * kh;
        acc += (acc + mix) * 207 + (mix + h);
      }
      // Reversing acc's bits brings its high bits into the low positions before combining with h.
      int u = (Integer.reverse(acc) ^ h) + (this.seed ^ acc);
      mix = Integer.rotateLeft(acc, h & 0x1f) + (u + h) * 409;
      h ^= (mix | h) ^ mix & 0x69;
      for (int r = 0; r < 4; r++) {
        mix += Integer.rotateRight(h, kh & 0x1f);
        h += (mix ^ mix) - (Integer.highestOneBit(r) ^ mix);
      }
      // Integer.toHexString prints the value as unsigned lowercase hex with no leading zeros, one
      // to eight digits: 255 gives "ff", -1 gives "ffffffff".
      String pk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ h ^ mix);
      // A null value becomes the string "null" rather than staying null.
      String pv = String.valueOf(e.getValue());
      out.put(pk, pv);
    }
    return out;
  }
  /**
   * Hashes the first 64 characters of text in forward order; seedOffset is xored into the starting
   * state, so equal texts with different offsets take different paths. A null text hashes like "".
   */
  public int hashStringSeeded(String text, int seedOffset) {
    int mix = seedOffset ^ this.seed;
    int rev = Integer.reverse(mix);
    int acc = 35483950;
    int t = rev ^ 0x21d712e;
    String s = (text == null) ? "" : text;
    // Characters after index 63 never affect the result, so two strings that share their first 64
    // characters hash alike.
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int sd = this.seed;
      t += (t | sd) ^ t & 0x1b3;
      mix ^= sd;
      int u = acc - (sd + t + (mix + c) * 595);
      int v = u + (u + t ^ (Integer.reverse(c) ^ u));
      // The low two bits of seed * mix choose one of four updates; because mix is xored with seed
      // just before, the chosen case can change from character to character.
      switch (this.seed * mix & 3) {
        case 0: v -= (mix + mix) * 149 + (Integer.lowestOneBit(mix) ^ mix); break;
        case 1: t -= mix * mix + (mix ^ mix); break;
        case 2: t ^= Integer.lowestOneBit(c); break;
        case 3: mix ^= (v + v) * 229; break;
        default: v += mix - v; break;
      }
      // acc is rebuilt here from v and t, so the running value carries forward only through acc, t
      // and mix.
      acc = v ^ (t + v) * 861;
      int shift = c & 0x1f;
      Integer.highestOneBit(mix);
      Integer.rotateLeft(acc, shift);
      for (int k = 0; k < 4; k++) {
        t += t - mix;
      }
    }
    // For an empty text the loop is skipped and the result comes only from seedOffset, seed and
    // the starting constants.
    return Integer.rotateLeft(acc, 20) ^ mix ^ t;
  }
  /**
   * h is symmetric in x and y, but x enters again through r - x in the final expression, so
   * swapping the arguments does not have to give the same value.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35484077;
    int t = rb ^ 0x21d71ad;
    for (int i = 0; i < 4; i++) {
      // The loop body does not read t, so t leaves the loop as (0x21d71ad | h) ^ 0x120, the same
      // value written on each pass.
      t = (0x21d71ad | h) ^ 0x120;
    }
    for (int i = 0; i < 3; i++) {
      // Precedence here is (t | acc) ^ (t & 0x38a), because & binds tighter than ^ in Java.
      t -= (t | acc) ^ t & 0x38a;
      acc -= Integer.rotateLeft(t, acc & 0x1f);
    }
    int r = t - (h + t);
    return (r | acc) ^ r & 0x199 ^ r ^ (h + (r - x) ^ Integer.rotateLeft(acc, 8));
  }
  /**
   * Hashes up to 32 longs in order into a 64-bit word: the high half is (rotateLeft(acc, 18) + t)
   * ^ h, the low half is acc.
   */
  public long digestLongs(long[] values) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483603;
    int t = rev ^ 0x21d6fd3;
    // A null array gives length 0, so the result packs the starting state.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      // Only acc changes from element to element here; h and t keep their starting values.
      long v = values[i];
      int u = acc - (Integer.rotateRight(h, h & 0x1f) - (t - t));
      int w = (Integer.highestOneBit(this.seed) ^ t) + ((u | t) ^ t & 0x30c);
      for (int k = 0; k < 4; k++) {
        // Each pass shifts w right without sign by its own low five bits, 0 to 31 places, and adds
        // the result.
        w += w >>> (w & 0x1f);
      }
      // (int) (v ^ v >>> 32) folds the long to 32 bits by xoring its halves: v =
      // 0x0000000100000002 gives 1 ^ 2 = 3.
      acc = (acc ^ w - (h * w ^ Integer.rotateLeft(t, w & 0x1f))) * 0x30d + (int) (v ^ v >>> 32);
    }
    // << binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (acc &
    // 0xffffffffL); the mask stops a negative acc from sign-extending into the high half.
    return (long) (Integer.rotateLeft(acc, 18) + t ^ h) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Returns one long per input element, min(length, 32) in all; res[i] is the xor of the packed
   * words of elements 0 through i, so res[i] ^ res[i - 1] recovers element i's own word.
   */
  public long[] foldInts(int[] ints) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483303;
    int t = bits ^ 0x21d6ea7;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      // Signed comparison, so a rotation that sets the top bit makes the left side negative and
      // selects the first branch.
      if (Integer.rotateLeft(acc, h & 0x1f) <= h) {
        // This simplifies to h = -x: with h = 9 and x = 5, h - (9 + 5 - 0) gives -5.
        h -= h + x - (h - h);
      } else {
        t -= h << (this.seed & 0x1f) ^ Integer.rotateLeft(acc, t & 0x1f);
      }
      for (int k = 0; k < 2; k++) {
        acc ^= (Integer.lowestOneBit(h) ^ h) + h * acc;
      }
      // The shift count is masked to 0..31 after the subtraction, so any difference is a legal int
      // shift.
      int u = t << (h - ((Integer.reverseBytes(t) ^ acc) - (Integer.reverse(t) ^ h)) & 0x1f);
      h = u ^ u + acc ^ (this.seed ^ acc);
      int v = acc << (x & 0x1f);
      // acc loses twice its shifted copy; the shift distance comes from the element's low five
      // bits.
      acc -= v + v;
      sum ^= (long) (Integer.rotateLeft(acc, 9) + t ^ h) << 32 ^ acc & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }
  /**
   * Reads the first 64 characters backwards, from index len - 1 down to 0, so chunks hold reversed
   * text and joining them gives the reverse of that prefix. A chunk closes after a character
   * whenever bit 2 of the mixed value is 0; a null or empty text yields an empty list.
   */
  public List<String> splitByHash(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35484097;
    int t = bits ^ 0x21d71c1;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int d = c & 0x1f;
      int u;
      // Signed comparison of a rotated int with the char code; negative rotations always fall
      // below c.
      if (Integer.rotateRight(t, d) < c) {
        u = t - (h - t) - (h ^ c);
      } else {
        u = t ^ (Integer.rotateRight(h, d) ^ (this.seed ^ h));
      }
      acc += (h + c) * 343;
      t = u + (Integer.reverseBytes(u) ^ h) ^ h;
      for (int k = 0; k < 3; k++) {
        // (t & 0x33f) ^ t clears the bits of 0x33f in t; repeating it gives the same value, so t
        // ends with those bits zero.
        t = t & 0x33f ^ (t | t);
      }
      // The character is appended before the cut test, so no chunk is empty.
      cur.append(c);
      if (((Integer.rotateLeft(acc, 5) ^ h ^ t) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Trailing characters left after the last cut form a final chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
  /**
   * Spreads the first 64 characters, read backwards, over 11 counters; each character adds 1 to 4
   * to one counter, so the counts sum to between len and 4 * len, e.g. 2 to 8 for "ab".
   */
  public int[] bucketCounts11(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35484034;
    int t = bits ^ 0x21d7182;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      // Signed comparison against h, which changes every step.
      if ((Integer.reverseBytes(acc) ^ t) > h) {
        t ^= Integer.rotateLeft(acc, this.seed & 0x1f) ^ t * acc;
      }
      int sd = this.seed;
      acc = h & 0x3bf ^ (t | h);
      t = acc - sd + (Integer.reverse(sd) ^ acc) + acc;
      h = ((acc | t) ^ acc & 0x247) - (Integer.reverse(c) ^ acc);
      // Masking with 0x7fffffff clears the sign bit before % 11, keeping the index in 0..10.
      int key = ((Integer.rotateLeft(acc, 2) ^ h ^ t) & 0x7fffffff) % 11;
      buckets[key] = buckets[key] + (t & 3) + 1;
    }
    return buckets;
  }
  /**
   * Same shape as prefixHashKeys with a different mix: map order is kept, state runs across
   * entries, and a repeated output key keeps its first position with the last value.
   */
  public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35484069;
    int t = rev ^ 0x21d71a5;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int u = h - ((Integer.lowestOneBit(this.seed) ^ h) - (acc - kh));
      h = u + ((u | acc) ^ u & 0x16f);
      for (int i = 0; i < 2; i++) {
        h ^= (Integer.reverse(this.seed) ^ t) + (acc - this.seed);
      }
      int v = acc ^ acc + this.seed;
      // The shift distance comes from the seed's low five bits and stays the same for every entry.
      acc = v ^ (v << (this.seed & 0x1f) ^ v - kh);
      for (int i = 0; i < 4; i++) {
        h = t - (h - ((acc ^ h) + (Integer.bitCount(kh) ^ h)));
      }
      // The suffix is unsigned lowercase hex of (rotateLeft(acc, 20) + t) ^ h.
      String pk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + t ^ h);
      String pv = String.valueOf(e.getValue());
      out.put(pk, pv);
    }
    return out;
  }
  /**
   * res[i] is the running sum of the first i + 1 packed words; long addition wraps modulo 2^64
   * instead of failing on overflow.
   */
  public long[] accumulateLongs(int[] ints) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35484103;
    int t = rb ^ 0x21d71c7;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      // Low two bits of t * h pick the update; t and h change each element, so the case can differ
      // between elements.
      switch (t * h & 3) {
        case 0: t += Integer.rotateLeft(t, x & 0x1f) - (this.seed + acc) * 555; break;
        case 1: t -= h - h - (h >>> (t & 0x1f)); break;
        case 2: h -= (acc >>> (x & 0x1f)) + Integer.rotateLeft(h, t & 0x1f); break;
        case 3: t ^= (Integer.reverseBytes(acc) ^ h) - (h << (acc & 0x1f)); break;
        default: h ^= (this.seed | acc) ^ acc & 0x103; break;
      }
      acc ^= (acc | h) ^ acc & 0x2f1 ^ Integer.rotateLeft(h, h & 0x1f);
      h ^= acc - x;
      Integer.rotateLeft(acc, h & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Doubling twice multiplies t by 4 with int wraparound, dropping its top two bits.
        t += t;
      }
      int u = t - (acc >>> (this.seed & 0x1f) ^ (x + acc) * 509);
      // u ^ (u ^ u) equals u, so t simply becomes u.
      t = u ^ (u ^ u);
      sum += (long) (Integer.rotateLeft(acc, 31) - t ^ h) << 32 ^ acc & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }
  /**
   * Groups up to 32 values into keys 0..9; the TreeMap returns keys in ascending order and holds
   * only keys that received a value. Each list keeps input order but stores x ^ t, not the
   * original x, so the stored numbers differ from the input.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483376;
    int t = rb ^ 0x21d6ef0;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      acc -= (t ^ t) - (Integer.highestOneBit(acc) ^ t);
      // k runs 2 then 1, so each element gets exactly two acc updates.
      for (int k = 2; k > 0; k--) {
        if (Integer.rotateLeft(t, k & 0x1f) <= 12) {
          acc -= (h | t) ^ h & 0x184;
        } else {
          acc = h << (this.seed & 0x1f);
        }
      }
      t = Integer.rotateLeft((t ^ h - acc - (h + t))
          - (Integer.rotateRight(h, x & 0x1f) ^ ((this.seed | h) ^ h & 0xc9)), h & 0x1f);
      int key = ((Integer.rotateLeft(acc, 9) ^ h ^ t) & 0x7fffffff) % 10;
      List<Integer> bin = m.get(key);
      // A bucket's list is created on first use and reused for later values with the same key.
      if (bin == null) {
        bin = new ArrayList<Integer>();
        m.put(key, bin);
      }
      bin.add(x ^ t);
    }
    return m;
  }
  /**
   * n both seeds mix and sets the length: it is clamped to 0..64, so a negative n gives an empty
   * list and 100 gives 64 words.
   */
  public List<Long> hashRange(int n) {
    int mix = this.seed ^ n;
    int bits = Integer.bitCount(mix);
    int acc = 35484088;
    int t = bits ^ 0x21d71b8;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // k counts down from len - 1 to 0 as i rises.
      int k = len - 1 - i;
      for (int q = 0; q < 2; q++) {
        t += mix + t ^ t << (mix & 0x1f);
        mix -= (this.seed ^ t) + (Integer.reverseBytes(acc) ^ mix);
      }
      for (int q = 0; q < 3; q++) {
        // Precedence gives (acc | t) ^ (acc & 0x81), compared signed with mix.
        if (((acc | t) ^ acc & 0x81) <= mix) {
          mix = acc + k;
        } else {
          t -= this.seed + t;
        }
      }
      int u = t + ((mix | mix) ^ mix & 0x284);
      int v = u ^ (u + acc) * 319;
      int sd = this.seed;
      t = v ^ v * sd;
      // Xoring acc with itself cancels, so acc becomes the lowest set bit of seed (0 when seed is
      // 0); the default seed is odd, which gives 1.
      acc ^= Integer.lowestOneBit(sd) ^ acc;
      // Packs (rotateLeft(acc, 19) - t) ^ mix into the high half and acc into the low half.
      long word = (long) (Integer.rotateLeft(acc, 19) - t ^ mix) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(word));
    }
    return out;
  }
  /**
   * Returns one int per input element, up to 32; state runs across elements, so out[i] depends on
   * all earlier inputs too.
   */
  public int[] mixInts(int[] ints) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483921;
    int t = rev ^ 0x21d7111;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      int u = acc ^ h * h + (h + acc);
      int v = u + (Integer.reverseBytes(t) ^ u);
      for (int k = 0; k < 3; k++) {
        t += (t + t) * 987;
        h -= v ^ v;
      }
      // >>> shifts in zeros, so the subtracted term is nonnegative before the wrapping add.
      h -= (t >>> (this.seed & 0x1f)) + (t + h) * 825;
      acc = t - x - (t ^ Integer.highestOneBit(v));
      t = (this.seed + h) * 775;
      out[i] = Integer.rotateLeft(acc, 4) ^ h ^ t;
    }
    return out;
  }
  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals target, or -1;
   * it keeps scanning after a match. The elements themselves are not compared with target
   * directly.
   */
  public int findIndex(int[] ints, int target) {
    int mix = seed ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 35483726;
    int t = bits ^ 0x21d704e;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      int d = mix - t;
      // d & 3 is 0..3, so one of the four numbered cases runs per element.
      switch (d & 3) {
        case 0: t ^= d; break;
        case 1: acc -= Integer.reverse(acc) ^ mix; break;
        case 2: mix -= (acc | t) ^ acc & 0x48; break;
        case 3: t = mix - seed; d = mix ^ mix; t ^= d; break;
        default: acc = t ^ mix; break;
      }
      int u = acc ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.bitCount(acc) ^ t));
      int w = u + (u - seed);
      // Precedence groups this as mix ^= x ^ mix ^ (t + mix).
      mix ^= x ^ mix ^ t + mix;
      for (int k = 0; k < 4; k++) {
        if ((t ^ mix) != w) {
          t += ((seed | t) ^ t & 0x1fe) + (w + w);
        } else {
          t -= t ^ t ^ ((mix | t) ^ mix & 0x187);
        }
      }
      acc = w - t;
      // The candidate is (rotateLeft(acc, 26) + t) ^ mix, computed after this element updated the
      // state.
      if ((Integer.rotateLeft(acc, 26) + t ^ mix) == target) idx = i;
    }
    return idx;
  }
  /**
   * Hashes the first 64 characters read backwards, starting from seedOffset ^ seed; a null text
   * hashes like "".
   */
  public int hashStringMix(String text, int seedOffset) {
    int mix = seedOffset ^ this.seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 35483524;
    int t = rb ^ 0x21d6f84;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      mix += t + acc ^ (Integer.reverse(c) ^ mix);
      // mix ^ mix is 0, so u starts each character at zero.
      int u = mix ^ mix;
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverseBytes(u) ^ u) < 10) {
          acc ^= Integer.bitCount(this.seed) ^ mix;
        } else {
          mix += this.seed + mix;
        }
      }
      int v = u - (c + acc) * 529;
      int sd = this.seed;
      // t is overwritten each character from v, seed and acc, so earlier t values reach the result
      // only through mix and acc.
      t = v + (v + sd + (sd + acc));
    }
    return Integer.rotateLeft(acc, 3) + t ^ mix;
  }
  /**
   * Counts up to 32 strings under derived keys: the trimmed string, or "" for null, plus a hex
   * suffix of 0..31, i.e. "0" to "1f". The suffix depends on running state, so equal inputs at
   * different positions may be counted under different keys. The counts add up to the number of
   * strings read; keys appear in order of first occurrence.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35484010;
    int t = rev ^ 0x21d716a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String key = arr[i];
      // A null entry contributes hash 0 to the state.
      int kh = (key == null) ? 0 : key.hashCode();
      for (int r = 0; r < 2; r++) {
        h -= Integer.lowestOneBit(h) ^ acc;
      }
      for (int r = 0; r < 3; r++) {
        int sd = this.seed;
        h -= (acc | t) ^ acc & 0x1b1 ^ (h ^ sd);
        t += acc - sd;
      }
      h -= acc - kh;
      int d = h & 0x1f;
      int u = acc - Integer.rotateLeft(t, d);
      acc = u + (Integer.rotateLeft(u, d) + (u - h));
      // Masking with 0x1f limits the suffix to one or two hex digits; trimming drops leading and
      // trailing whitespace first.
      String outKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - t ^ h) & 0x1f);
      Integer cur = m.get(outKey);
      int nv = (cur == null) ? 1 : (cur.intValue() + 1);
      m.put(outKey, nv);
    }
    return m;
  }
  /**
   * Digests up to 16 rows of up to 16 values each; null rows are skipped and rows may differ in
   * length. A null or empty grid packs the starting state.
   */
  public long digestGrid(int[][] grid) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483604;
    int t = rb ^ 0x21d6fd4;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Only the cell's low five bits enter, as a rotation distance, so cells equal modulo 32
        // act alike here.
        t = acc + h + Integer.rotateLeft(t, grid[r][c] & 0x1f);
        h += Integer.reverse(h) ^ h;
        for (int k = 0; k < 2; k++) {
          int u = t - Integer.rotateLeft(acc, acc & 0x1f);
          t = u + (Integer.highestOneBit(acc) ^ u);
        }
        for (int q = 0; q < 3; q++) {
          int sd = this.seed;
          // h - (h - sd) is sd, so after this loop h equals seed whatever the earlier steps made
          // it.
          h -= h - sd;
          acc ^= Integer.rotateLeft(t, sd & 0x1f);
        }
        acc -= Integer.rotateLeft(h, acc & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 18) - t ^ h) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Returns min(length, 32) bytes, each the low 8 bits of the final mix for that position; state
   * carries over, so changing one input byte can change every later output byte.
   */
  public byte[] mixBytes(byte[] data, int seedOffset) {
    int mix = seedOffset ^ seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 35483837;
    int t = rb ^ 0x21d70bd;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // >> is an arithmetic shift, copying mix's sign bit into the vacated places.
      int u = t - ((mix >> (mix & 0x1f)) + (acc << (seed & 0x1f)));
      if ((mix + 1) * 231 < 18) {
        mix += (acc + acc) * 493;
      } else {
        u += mix + u;
      }
      for (int k = 0; k < 4; k++) {
        int w;
        if (acc - acc < 15) {
          // The byte is sign-extended when multiplied, so 0x80..0xff act as -128..-1, and a zero
          // byte makes u zero.
          u *= b;
          w = mix >> (seed & 0x1f);
        } else {
          w = acc * acc ^ ((seed | mix) ^ mix & 0x3a);
        }
        u += w;
      }
      mix -= (seed + u) * 143 + (mix ^ b);
      int v = acc ^ (Integer.rotateRight(u, b & 0x1f) ^ u - b);
      acc = v - (((mix | u) ^ mix & 0x193) + Integer.rotateRight(v, u & 0x1f));
      t = u + mix * acc;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ mix ^ t);
    }
    return out;
  }
  /**
   * Spreads the first 64 characters, read backwards, over 15 bins, adding 1 to 4 per character.
   */
  public int[] histogram15(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483603;
    int t = bits ^ 0x21d6fd3;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[15];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      for (int k = 0; k < 4; k++) {
        if (((t | t) ^ t & 0x3ce) == h) {
          t ^= Integer.rotateRight(acc, c & 0x1f);
        } else {
          h -= h * h;
        }
      }
      int r = 4;
      int u;
      do {
        // The operands do not change inside the do-while, so its four passes all compute the same
        // u.
        u = (this.seed + acc + h) * 845 ^ (Integer.reverse(acc) ^ acc);
      } while (--r > 0);
      t = u + (h + u) * 353;
      int v = c + h;
      // v ^ v is 0, so acc is reset to zero after each character.
      acc = v ^ v;
      // With acc at 0 the rotation is 0 and the index reduces to ((-t) ^ h) with the sign bit
      // cleared, modulo 15.
      int idx = ((Integer.rotateLeft(acc, 10) - t ^ h) & 0x7fffffff) % 15;
      bins[idx] = bins[idx] + (t & 3) + 1;
    }
    return bins;
  }
  /**
   * Like histogram15 but reads characters forward and uses different mixing; the result has 15
   * bins.
   */
  public int[] charHistogramAlt(String text) {
    int h = this.seed;
    Integer.reverse(h);
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[15];
    int acc = 35484071;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        // Grouped as h ^ (h - seed).
        int u = h ^ h - seed;
        h = u + (u >>> (acc & 0x1f));
      }
      // acc is rebuilt from h and the character code, tying the bin choice to the current
      // character.
      acc = h + c;
      int t = Integer.rotateLeft(h, c & 0x1f) - (h ^ acc);
      int idx = ((Integer.rotateLeft(acc, 5) - t ^ h) & 0x7fffffff) % 15;
      bins[idx] = bins[idx] + (t & 3) + 1;
    }
    return bins;
  }

  /**
   * count seeds mix and sets the length, clamped to 0..64.
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int rb = Integer.reverseBytes(mix);
    int acc = 35483485;
    int t = rb ^ 0x21d6f5d;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int[] tmp = new int[4];
      t += Integer.rotateLeft(mix, acc & 0x1f) - (acc + i) * 699;
      tmp[0] = acc ^ i;
      tmp[1] = (t + i) * 857;
      tmp[2] = mix + acc;
      tmp[3] = mix * mix;
      // Each pass overwrites acc, so after the loop acc is highestOneBit(tmp[3]) ^ mix; the
      // earlier entries do not reach the result.
      for (int k2 = 0; k2 < 4; k2++) {
        acc = Integer.highestOneBit(tmp[k2]) ^ mix;
      }
      int u = acc - i;
      acc = mix - seed - Integer.rotateLeft(u, u & 0x1f);
      // Packs (rotateLeft(acc, 27) + t) ^ mix high and acc low.
      long word = (long) (Integer.rotateLeft(acc, 27) + t ^ mix) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(word));
    }
    return out;
  }

  /**
   * Another 16 by 16 grid digest; each cell's value enters by a final xor into acc.
   */
  public long digestGridAlt(int[][] grid) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483134;
    int t = rb ^ 0x21d6dfe;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        for (int k = 0; k < 2; k++) {
          // When acc - seed equals 16 the second branch runs, otherwise h is doubled and reduced
          // by a shifted t.
          if (acc - this.seed != 16) {
            h = h + h - (t << (h & 0x1f));
          } else {
            t = acc * acc;
          }
        }

        int u = acc ^ ((h | t) ^ h & 0x276);
        h = (t >> (u & 0x1f)) - (h ^ Integer.highestOneBit(this.seed));
        // Shifting in two steps lets the total reach 32 and clear u; a single int shift by 32
        // would leave u unchanged, because Java masks the count to five bits.
        acc = u - (u << (h & 0x1f) << 1) ^ v;
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) - t ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * One output int per input element, up to 32, with state running across elements.
   */
  public int[] mixIntsAlt(int[] input) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35484004;
    int t = rb ^ 0x21d7164;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int u = (t ^ acc) + (acc - x);
      // acc ^ acc is 0 and h ^ (h & 0x2e) is h & ~0x2e, so the xor leaves h equal to h & 0x2e.
      h ^= (acc ^ acc) + ((h | h) ^ h & 0x2e);

      int v;
      // This compares with wraparound, so it is not the same as u < 0: u = 1 with x =
      // Integer.MAX_VALUE wraps to Integer.MIN_VALUE and is true.
      if (u + x < x) {
        v = u + (h + u);
        acc ^= h >>> (this.seed & 0x1f);
      } else {
        v = u - acc * acc;
      }

      acc ^= Integer.rotateLeft(v, v & 0x1f) ^ (v ^ acc);
      int w = v + (Integer.highestOneBit(v) ^ h ^ h * v);
      t = w + (h + acc + (acc + w));
      // Grouped as (rotateLeft(acc, 17) - t) ^ h.
      out[i] = Integer.rotateLeft(acc, 17) - t ^ h;
    }
    return out;
  }

  /**
   * Like the other map rekeyers: pfx + key + hex suffix, map order kept, state carried from entry
   * to entry.
   */
  public Map<String, String> remapKeys(Map<String, String> in, String pfx) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483907;
    int t = rev ^ 0x21d7103;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (pfx == null) ? "" : pfx;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int sd = this.seed;
      int u = t - (h ^ sd);
      // (u - u) is 0; the key's hash sets only the shift distance of acc.
      int v = (acc << (kh & 0x1f)) + (u - u) - (sd + u);
      int w = v + v;
      acc += w - w * 359;
      t = u ^ Integer.rotateLeft(acc, v & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f);
      h = v + (this.seed + acc) * 333;
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ h ^ t);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }


  /**
   * Cuts the first 64 characters, read forward, into chunks; a chunk closes when the low two bits
   * of the test value are 0.
   */
  public List<String> splitChunksAlt(String src) {
    int h = this.seed;
    int acc = Integer.reverseBytes(h) ^ 0x21d7060;
    String s = (src == null) ? "" : src;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int u = acc + (Integer.highestOneBit(this.seed) ^ acc);
      Integer.reverse(c);
      for (int k = 0; k < 4; k++) {
        u -= u * h;
      }
      // h + (35483744 - h) is 35483744, so h is reset to that constant for every character.
      h += 35483744 - h;
      int v = u + ((Integer.reverseBytes(c) ^ u) + (0x21d7060 ^ h));
      for (int k = 0; k < 4; k++) {
        // The loop body does not read h, so its four passes give the same h.
        h = (v * c + Integer.rotateLeft(v, c & 0x1f) | v) ^ v & 0x1ed;
      }
      acc = v ^ (v << (h & 0x1f) ^ (this.seed + h) * 575);
      cur.append(c);
      if (((Integer.rotateLeft(35483744, 24) + acc ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * res[i] is the running value z after subtracting the packed words of elements 0 through i,
   * wrapping modulo 2^64.
   */
  public long[] accumulateSigned(int[] values) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483255;
    int t = bits ^ 0x21d6e77;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] res = new long[n];
    long z = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Grouped as h ^ x ^ (acc << (h & 0x1f)).
      h = h ^ x ^ acc << (h & 0x1f);
      int u = (h | t) ^ h & 0x2c4;
      t = u - t ^ (u + x) * 459;
      // >>> fills with zeros while >> keeps t's sign.
      acc = u >>> (h & 0x1f) ^ t >> (this.seed & 0x1f);
      for (int k = 4; k > 0; k--) {
        acc -= (Integer.highestOneBit(x) ^ t) - (t + t) * 249;
        h = h ^ Integer.lowestOneBit(k) ^ h + t;
      }
      z -= (long) (Integer.rotateLeft(acc, 14) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
      res[i] = z;
    }
    return res;
  }

  /**
   * r is decremented before its use, so the loop body runs once with r = 0 and lowestOneBit(r) is
   * 0.
   */
  public int scramble(int x) {
    int mix = seed ^ x;
    int bits = Integer.bitCount(mix);
    int acc = 35483626;
    int t = bits ^ 0x21d6fea;
    int u = (mix + 35483626) * 273;
    int r = 1;
    while (r > 0) {
      r--;
      if (Integer.rotateRight(u, seed & 0x1f) == t) {
        acc += (t | x) ^ t & 0x1d9;
      } else {
        t ^= Integer.rotateLeft(acc, t & 0x1f) ^ (Integer.lowestOneBit(r) ^ t);
      }
    }
    // Grouped as (t - x) ^ acc.
    int v = t - x ^ acc;
    int w = u ^ (Integer.rotateRight(t, v & 0x1f) ^ (u ^ t));
    return Integer.rotateLeft(v, 28) - t ^ w;
  }

  /**
   * Returns min(length, 32) bytes; seedOffset ^ seed starts the mix, and state carries across
   * bytes.
   */
  public byte[] mixBytesAlt(byte[] data, int seedOffset) {
    int mix = seedOffset ^ seed;
    int rev = Integer.reverse(mix);
    int acc = 35483158;
    int t = rev ^ 0x21d6e16;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int u = mix + t + (acc >> (acc & 0x1f));
      // The byte is sign-extended before it is added to t.
      t -= (b + t) * 867;
      int shift = u & 0x1f;
      Integer.reverseBytes(seed);
      acc = t * u;
      switch (((acc | acc) ^ acc & 0x6b) & 3) {
        case 0: t += Integer.highestOneBit(acc) ^ t; break;
        case 1: acc -= (t << (acc & 0x1f)) - acc; break;
        case 2: t ^= (seed + t) * 443 + (u + u) * 939; break;
        default: t -= t ^ t ^ (t + acc) * 389; break;
      }
      // mix becomes u xored with t shifted right without sign by u's low five bits.
      mix = u ^ t >>> shift;
      out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ t);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read forward, into chunks that close when bit 2 of the test
   * value is 0.
   */
  public List<String> splitChunks(String src) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483981;
    int t = rb ^ 0x21d714d;
    String s = (src == null) ? "" : src;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      switch (acc + acc & 3) {
        case 0: acc -= seed + acc; break;
        case 1: t -= h << (c & 0x1f); break;
        case 2: h -= h * acc; break;
        default: h -= (t + h) * 467; break;
      }
      acc = (h ^ seed) - Integer.rotateRight(t, acc & 0x1f);
      int sd = this.seed;
      // t - (t + t - x) simplifies to x - t, so t becomes (acc << (seed & 0x1f)) - t.
      t -= t + t - (acc << (sd & 0x1f));
      h = (t + acc) * 209 ^ sd * t;
      cur.append(c);
      if (((Integer.rotateLeft(acc, 12) + t ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Fills out with n derived values, n at most 32, then sorts them in place, so the result is
   * sorted hashes, not the input numbers.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483327;
    int t = rev ^ 0x21d6ebf;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int u = h + (Integer.highestOneBit(seed) ^ t);
      int sd = this.seed;
      int w = u + (sd ^ acc ^ acc >> (sd & 0x1f));
      int z = w + ((Integer.reverse(acc) ^ w) + (Integer.lowestOneBit(w) ^ t));
      for (int k = 0; k < 2; k++) {
        int y = (z + acc) * 181;
        z = y ^ (seed ^ y ^ (acc ^ y));
      }
      h = z - (z ^ t);
      acc += Integer.rotateRight(h, h & 0x1f);
      out[i] = Integer.rotateLeft(acc, 2) ^ h ^ t;
    }
    // selection sort, largest first when descending
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the earliest of equal values as best; selection sort takes about
        // n*n/2 comparisons, at most 496 for n = 32.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Straight-line mix of x with seed; the branch decides whether mix or u gets its extra
   * adjustment.
   */
  public int mixValue(int x) {
    int mix = seed ^ x;
    int u = Integer.reverseBytes(mix) ^ 0x21d70e2;
    // Signed comparison after a wrapping subtraction.
    if (u - seed >= 35483874) {
      mix ^= Integer.rotateRight(35483874, 2) - (mix + mix);
    } else {
      u = (u & 0xe9 ^ (u | 0x21d70e2)) - Integer.rotateLeft(35483874, 1);
    }
    int v = u + ((35483874 + x) * 573 - (u + u));
    int w = (seed + 35483874) * 603;
    int z = x + mix;
    // Operator precedence groups this as rotateLeft(35483874, 7) ^ (mix + z) ^ (v + (w ^ z)).
    return Integer.rotateLeft(35483874, 7) ^ mix + z ^ v + (w ^ z);
  }

  /**
   * Folds the gcd of two derived positive longs into a mix of x, y and seed.
   */
  public long euclidMix(int x, int y) {
    int h = x ^ y ^ seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35484071;
    int t = rb ^ 0x21d71a7;
    int u = h - (277219 + (h + t) * 107);
    for (int i = 0; i < 3; i++) {
      t += (u | u) ^ u & 0x366;
      acc += acc - i;
    }
    for (int i = 0; i < 3; i++) {
      t = (u + acc - (acc + acc) | acc) ^ acc & 0x31b;
    }
    int v = (Integer.rotateRight(t, acc & 0x1f) ^ u << (t & 0x1f)) + (u - x);
    int w = t * u + (Integer.highestOneBit(x) ^ u);
    // The int is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 instead of
    // staying negative; adding (u & 0xff) + 1 makes both m and n at least 1.
    long m = Math.abs((long) x) + (u & 0xff) + 1L;
    long n = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm; m ends as the greatest common divisor
    while (n != 0L) {
      // n shrinks strictly each step, so the loop ends; e.g. m = 12, n = 18 goes to (18, 12), (12,
      // 6), (6, 0), leaving m = 6.
      long rest = m % n;
      m = n;
      n = rest;
    }
    // The int on the right is sign-extended to long before the xor, so a negative value flips all
    // high 32 bits of m.
    return m ^ (u ^ Integer.rotateLeft(v, 13) + w);
  }

  /**
   * One output int per input element, up to 32; h and acc carry from element to element.
   */
  public int[] mixIntsThird(int[] input) {
    int h = this.seed;
    int acc = 0x21d6ee2 ^ Integer.reverse(h);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      h -= seed + acc;
      int u = (h | v) ^ h & 0x2ef;
      int shift = u & 0x1f;
      // Low two bits of h, rotated by u's low five bits, choose the update.
      switch (Integer.rotateRight(h, shift) & 3) {
        case 0: u = (seed + acc) * 363 + (h + seed) * 975; break;
        case 1: u = Integer.highestOneBit(u) ^ acc; u ^= Integer.rotateLeft(acc, shift); break;
        case 2: h = u >>> shift; break;
        default: u ^= h - seed ^ (h + seed) * 595; break;
      }
      // Equality holds for example when v is 0 or u is 1; otherwise acc is rebuilt from h and u.
      if (u * v != v) {
        Integer.rotateRight(acc, seed & 0x1f);
        acc = h + u;
      } else {
        u ^= (Integer.lowestOneBit(u) ^ u) - seed * acc;
      }
      out[i] = Integer.rotateLeft(u, 9) - acc ^ h;
    }
    return out;
  }

  /**
   * Grid digest over at most 16 by 16 cells, skipping null rows.
   */
  public long digestGridThird(int[][] grid) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483477;
    int t = rev ^ 0x21d6f55;
    int R = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);
      for (int c = 0; c < C; c++) {
        int v = grid[r][c];
        int u = (Integer.highestOneBit(seed) ^ t) + acc;
        for (int k = 3; k > 0; k--) {
          // k runs 3, 2, 1 and is used as a rotation distance.
          h = h - (u + h) * 381 ^ (seed * u ^ Integer.rotateLeft(u, k & 0x1f));
        }
        int w = t + (u ^ v);
        int sd = this.seed;
        t = w ^ (u - sd ^ (w ^ v));
        h += (sd ^ u) + (t >> (h & 0x1f));
        int z = (t | v) ^ t & 0x60 ^ (Integer.reverseBytes(u) ^ u) ^ u;
        // The product wraps, so this is not the same as (z + h) > z / 913.
        if ((z + h) * 913 > z) {
          int y = z + (h + t + (v + h));
          acc = y ^ Integer.rotateRight(y, h & 0x1f);
        } else {
          acc = h - t + (seed + h) * 217;
        }
      }
    }
    // Packs (rotateLeft(acc, 9) ^ h ^ t) high and acc low.
    return (long) (Integer.rotateLeft(acc, 9) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read forward, into chunks that close when the low three bits
   * of the test value are 0, and returns them as an array.
   */
  public String[] splitWords(String src) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483238;
    int t = bits ^ 0x21d6e66;
    String s = (src == null) ? "" : src;
    int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      int u = acc ^ acc * t - (t << (acc & 0x1f));
      h += (t >> (h & 0x1f)) - Integer.rotateRight(u, seed & 0x1f);
      // Precedence gives h ^ (h & 0x14d), i.e. h with those bits cleared, compared signed with 25.
      if (((h | h) ^ h & 0x14d) <= 25) {
        u += (h + c) * 457 - (t ^ h);
      } else {
        h ^= h * t;
      }
      int sd = this.seed;
      acc = (u + sd) * 537 ^ (h ^ sd);
      for (int k = 0; k < 2; k++) {
        t = h >>> (t & 0x1f) ^ acc * acc;
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 16) ^ h ^ t) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    // The array is sized exactly, so toArray fills it and returns it.
    return out.toArray(arr);
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
   */
  public int findIndexAlt(int[] ints, int target) {
    int mix = seed ^ target;
    int rev = Integer.reverse(mix);
    int acc = 35483259;
    int t = rev ^ 0x21d6e7b;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = ints[i];

      // j runs 4 down to 1 and serves as the threshold in the comparison.
      for (int j = 4; j > 0; j--) {
        if ((Integer.bitCount(acc) ^ t) >= j) {
          mix = (mix + mix) * 651 + t * x;
        } else {
          acc += Integer.rotateRight(t, mix & 0x1f) ^ acc + t;
        }
      }

      int u = ((acc | acc) ^ acc & 0x283) + ((seed | acc) ^ acc & 0x6e);
      mix -= u - mix;
      t = u + (Integer.rotateRight(u, acc & 0x1f) + (x + acc));

      // The candidate is (rotateLeft(acc, 20) + t) ^ mix.
      if ((Integer.rotateLeft(acc, 20) + t ^ mix) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Rekeys entries as tag + key + hex suffix into a LinkedHashMap, keeping the input order; a null
   * tag counts as empty.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String tag) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483861;
    int t = rb ^ 0x21d70d5;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String z = (tag == null) ? "" : tag;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      acc += (Integer.lowestOneBit(h) ^ acc) + (acc - h);
      int u = h - ((Integer.highestOneBit(kh) ^ t) + (h + h) * 293);

      // The low two bits of u, rotated by seed's low five bits, choose the update.
      switch (Integer.rotateLeft(u, seed & 0x1f) & 3) {
        case 0: acc = u | kh; acc ^= u & 0x70; break;
        case 1: t ^= Integer.highestOneBit(acc) ^ u; break;
        case 2: t += u * u; break;
        default: acc ^= t - t; break;
      }

      h = u ^ t + u - Integer.rotateRight(t, kh & 0x1f);
      String nk = z + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + t ^ h);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Reads the first min(length, 32) longs from last to first, so with 40 elements it covers
   * indices 31 down to 0, not the final 32.
   */
  public long digestLongsAlt(long[] vals) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483964;
    int t = bits ^ 0x21d713c;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      // Folds the long's two halves into one int by xor.
      int xi = (int) (v ^ v >>> 32);
      for (int k = 0; k < 4; k++) {
        acc -= h ^ xi;
        t ^= h - acc ^ ((acc | k) ^ acc & 0x1b7);
      }
      int u = h - (acc - xi ^ (seed ^ acc));
      int shift = acc & 0x1f;
      // The same value is subtracted from itself, so acc becomes 0 here.
      acc = Integer.rotateRight(acc, shift) - Integer.rotateRight(acc, shift);
      int w;
      // Signed comparison after a wrapping subtraction.
      if (acc - t > xi) {
        acc += acc + t - (t >>> (seed & 0x1f));
        w = Integer.reverseBytes(xi) ^ u;
      } else {
        w = t - seed;
      }
      t += w;
      h = u - (u + acc - (acc - t));
    }
    return (long) (Integer.rotateLeft(acc, 5) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read forward, over 10 counters, each character adding 1 to 4.
   */
  public int[] bucketCounts10(String src) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483151;
    int t = bits ^ 0x21d6e0f;
    String s = (src == null) ? "" : src;
    int len = Math.min(s.length(), 64);
    int[] out = new int[10];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int u = h ^ (t ^ h) + (t + t);
      if (((t | acc) ^ t & 0x1cb) < t) {
        int v = t + (Integer.highestOneBit(u) ^ t ^ (t ^ c));
        t = v + v ^ v;
      } else {
        acc += u ^ Integer.reverse(c) ^ (acc + t) * 923;
      }
      // Both shifts are unsigned, so h combines two zero-filled values.
      h = acc >>> (seed & 0x1f) ^ t >>> (c & 0x1f);
      int bin = ((Integer.rotateLeft(acc, 21) + t ^ h) & 0x7fffffff) % 10;
      out[bin] += (t & 3) + 1;
    }
    return out;
  }

  /**
   * Produces one character per input character, up to 64, each from 32 to 95: six bits of mix plus
   * 32, so 0 gives a space and 63 gives an underscore.
   */
  public String encodeChars(String src) {
    int h = this.seed;
    int rb = Integer.reverseBytes(h);
    int acc = 35483890;
    int t = rb ^ 0x21d70f2;
    String s = (src == null) ? "" : src;
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      int u = t + acc ^ (Integer.lowestOneBit(acc) ^ h);
      int v = acc ^ c * u + (h - u);
      // t restarts from 2 * h for each character before the inner loop.
      t = h + h;
      for (int k = 0; k < 3; k++) {
        t -= seed * h;
        h -= Integer.rotateRight(v, t & 0x1f);
      }
      acc = v ^ seed * v + (t >> (t & 0x1f));
      sb.append((char) (((Integer.rotateLeft(acc, 5) + t ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Grid digest over at most 16 by 16 cells, skipping null rows.
   */
  public long digestGridFourth(int[][] grid) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483552;
    int t = rev ^ 0x21d6fa0;
    int R0 = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < R0; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int C0 = Math.min(row.length, 16);
      for (int c = 0; c < C0; c++) {
        int v = grid[r][c];
        for (int k = 0; k < 2; k++) {
          t ^= (acc + acc) * 623 + (seed ^ t);
        }
        int shift = v & 0x1f;
        int u = t - ((acc >> shift) + Integer.rotateLeft(h, h & 0x1f));
        int w = (acc ^ v) + acc;
        int z = Integer.rotateRight(u, w & 0x1f) - (h ^ v);
        for (int k = 0; k < 3; k++) {
          // A value xored with itself is 0, so the inner term is just z.
          z = ((z ^ (Integer.rotateLeft(w, seed & 0x1f) ^ Integer.rotateLeft(w, seed & 0x1f)))
              + w) * 683 ^ (Integer.highestOneBit(h) ^ h);
        }
        t = z ^ ((z | w) ^ z & 0x1f4 ^ w >>> shift);
        // Precedence gives (w | h) ^ (w & 0xb8) ^ w.
        acc = (w | h) ^ w & 0xb8 ^ w;
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) + t ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Grid digest over at most 16 by 16 cells, skipping null rows.
   */
  public long digestGridFifth(int[][] grid) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int acc = 35483630;
    int t = bits ^ 0x21d6fee;
    int R = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);
      for (int c = 0; c < C; ++c) {
        int v = grid[r][c];
        int sd = this.seed;
        int u = t + ((acc ^ sd) + (t + v) * 133);
        t = u - (((sd | u) ^ u & 0x23d) + u * acc);
        for (int k = 0; k < 2; k++) {
          h = (h & 0x67 ^ (h | acc) ^ acc + acc) + (t >> (acc & 0x1f));
        }
        int w;
        // True unless t + v wraps: t = Integer.MAX_VALUE with v = 1 gives Integer.MIN_VALUE, so
        // the else branch runs.
        if (t + v >= t) {
          w = h - (t - v - ((t | h) ^ t & 0x70));
          acc = (Integer.reverse(acc) ^ acc) + (acc - v) ^ acc;
        } else {
          // t ^ t is 0, so w is 0 on this branch.
          w = t ^ t;
        }
        h = w - (t >> (seed & 0x1f) ^ (Integer.bitCount(t) ^ t));
      }
    }
    return (long) (Integer.rotateLeft(acc, 3) - t ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read backwards, into chunks that close when the low two bits
   * of the test value are 0, so each chunk holds reversed text.
   */
  public String[] splitTokens(String src) {
    int h = this.seed;
    int acc = Integer.reverse(h) ^ 0x21d6ff8;
    String s = (src == null) ? "" : src;
    int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int u = h ^ acc * c;
      // Constants combine with seed and u; all additions wrap.
      acc = acc + (Integer.rotateRight(35483640, seed & 0x1f) - (35483640 - seed)) + (u + 35483640) * 951;
      int v = acc - u + 1864958016;
      h = v + (v * v - 757490384);
      for (int k = 0; k < 3; k++) {
        acc -= (acc + c) * 65;
        h -= Integer.highestOneBit(acc) ^ 0x21d6ff8 ^ seed * acc;
      }
      cur.append(c);
      if (((Integer.rotateLeft(35483640, 14) - acc ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Straight-line mix of two ints with seed; h is symmetric in x and y, but x also enters through
   * m1 and lowestOneBit(x).
   */
  public int combineInts(int x, int y) {
    int h = y ^ x ^ this.seed;
    int t = Integer.reverse(h) ^ 0x21d7041;
    int sd = this.seed;

    int m1 = 35483713 * x + ((t | sd) ^ t & 0x272);
    int m2 = 35483713 + m1;

    if (((sd | m2) ^ m2 & 0x1ed) != m2) {
      h ^= Integer.lowestOneBit(x) ^ t;
    } else {
      m2 -= (m2 | m2) ^ m2 & 0x1e3 ^ (m1 + 35483714) * 237;
    }

    int u = t * m2;
    int r = m2 - (u - (m2 ^ sd));
    int w = h ^ (sd + h) * 35;
    for (int i = 0; i < 2; i++) {
      // >> keeps t's sign, so a negative t shifted stays negative.
      if (t >> (r & 0x1f) < t) {
        r -= r >> (seed & 0x1f);
      } else {
        r ^= Integer.reverseBytes(t) ^ r;
      }
    }

    // Grouped as w ^ (rotateLeft(r - (seed + r) * 441, 7) - t).
    return w ^ Integer.rotateLeft(r - (seed + r) * 441, 7) - t;
  }

  /**
   * count seeds mix and sets the number of words, clamped to 0..64; k counts down from n - 1 to 0.
   */
  public List<Long> generateLongsAlt(int count) {
    int mix = this.seed ^ count;
    int bits = Integer.bitCount(mix);
    int acc = 35483466;
    int t = bits ^ 0x21d6f4a;

    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int k = n - 1 - i;
      int sd = this.seed;
      int u = acc - (mix ^ sd);
      int w = mix ^ mix << (mix & 0x1f);
      // Low two bits of t + k pick the case, so both the running t and the position matter.
      switch (t + k & 3) {
        case 0: t ^= sd + t ^ (Integer.reverse(w) ^ u); break;
        case 1: w += Integer.lowestOneBit(u) ^ u; break;
        case 2: u -= (w >> (u & 0x1f)) - u * u; break;
        case 3: w = w - sd - (t - k); break;
        default: t -= u * k; break;
      }
      int z = w ^ u ^ ((w | w) ^ w & 0x10);
      int rot = Integer.rotateRight(u, seed & 0x1f);
      int tk = t + k;
      acc = u - (rot + tk * 417);
      mix = z + (Integer.reverse(t) ^ z ^ Integer.rotateRight(acc, acc & 0x1f));
      // Signed comparison of the reversed mix, xored with t, against the countdown k.
      if ((Integer.reverse(mix) ^ t) >= k) {
        acc -= mix - acc + ((seed | t) ^ t & 0x2fd);
        mix -= t * acc ^ tk * 633;
      } else {
        t -= Integer.rotateRight(acc, mix & 0x1f);
      }

      // Packs (rotateLeft(acc, 13) ^ mix ^ t) high and acc low.
      long val = (long) (Integer.rotateLeft(acc, 13) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(val));
    }
    return out;
  }

  /**
   * Straight-line mix of x with seed through two passes of a branch.
   */
  public int mixOnce(int x) {
    int mix = this.seed ^ x;
    int rev = Integer.reverse(mix);
    int acc = 35483565;
    int t = rev ^ 0x21d6fad;
    int u = t ^ (t + t ^ (this.seed ^ 0x21d6fad));
    for (int k = 0; k < 2; k++) {
      int sd = this.seed;
      // Holds for example when sd is 1 or acc is 0; otherwise mix takes the rotated u.
      if (acc * sd == acc) {
        acc -= (sd ^ mix) + ((mix | acc) ^ mix & 0x39c);
      } else {
        mix += Integer.rotateRight(u, sd & 0x1f);
      }
    }
    int sd = this.seed;
    int v = u + (((sd | mix) ^ mix & 0x1de) - (Integer.highestOneBit(x) ^ u));
    // Grouped as ((highestOneBit(mix) ^ mix) + (v - mix)) ^ (rotateLeft(mix - sd, 16) + v).
    return (Integer.highestOneBit(mix) ^ mix) + (v - mix) ^ Integer.rotateLeft(mix - sd, 16) + v;
  }

  /**
   * Rekeys entries as pre + key + hex suffix into a LinkedHashMap in input order, carrying state
   * across entries.
   */
  public Map<String, String> saltMapKeys(Map<String, String> in, String pre) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int acc = 35483803;
    int t = rev ^ 0x21d709b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (pre == null) ? "" : pre;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      for (int m = 0; m < 2; m++) {
        if ((Integer.bitCount(seed) ^ t) != 24) {
          acc += (Integer.bitCount(acc) ^ t) - (t << (acc & 0x1f));
        } else {
          h = h & 0x29e ^ (seed | h);
        }
      }
      // acc >> (acc & 0x1f) keeps the sign, so t is negative whenever acc is.
      t = acc >> (acc & 0x1f);
      acc += Integer.rotateRight(acc, kh & 0x1f);
      h = (h ^ ((t | h) ^ t & 0x222)) * acc ^ (acc ^ t);
      Integer.rotateLeft(t, seed & 0x1f);
      Integer.highestOneBit(h);
      for (int j = 0; j < 3; j++) {
        acc = acc + h ^ (t ^ h);
      }
      // Suffix is unsigned hex of (rotateLeft(acc, 8) + t) ^ h; a null value is stored as "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + t ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces count words, clamped to 0..64, from a state started by seed ^ count.
   */
  public List<Long> generateSequence(int count) {
    int mix = seed ^ count;
    Integer.reverse(mix);
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    int acc = 35484031;
    for (int i = 0; i < n; i++) {
      int shift = i & 0x1f;
      int u = acc >> shift;
      int k = 2;
      int dup;
      // The do-while runs twice, with k = 2 then 1 as rotation distance.
      do {
        dup = u | u;
        int v = acc - ((u & 0x203 ^ dup) + ((mix | mix) ^ mix & 0xb6));
        acc = v - (((mix | v) ^ mix & 0x3e2) + Integer.rotateRight(v, k & 0x1f));
      } while (--k > 0);
      // For i = 0 the product is 0, so the test is true exactly when u is positive; for larger i
      // the product may wrap.
      if (u * i < u) {
        mix += u - (Integer.rotateLeft(u, shift) - (acc - mix)) + mix;
      } else {
        mix += acc + mix - (u & 0x332 ^ dup);
      }
      int v = acc ^ mix;
      int z = v - (Integer.reverse(v) ^ mix ^ Integer.rotateRight(mix, acc & 0x1f));
      // Packs (mix ^ (rotateLeft(acc, 25) - z)) high and acc low.
      long word = (long) (mix ^ Integer.rotateLeft(acc, 25) - z) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(word));
    }
    return out;
  }

  /**
   * A new HashMixer2 is created on each call; its mixIntTwo result y2 replaces x for every later
   * step.
   */
  public int mixWithMixer(int x) {
    HashMixer2 lscramble
      = new HashMixer2();
    int y2 = lscramble.mixIntTwo(x);
    int mix = seed ^ y2;
    int rb = Integer.reverseBytes(mix);
    int acc = 35483513;
    int t = rb ^ 0x21d6f79;
    int u = mix - 51567966;
    for (int k = 0; k < 3; k++) {
      int v = acc + acc * t;
      acc = v + v;
    }
    int w = (u | acc) ^ acc & 0x240 ^ acc;
    // Rotating t by its own low five bits and comparing signed decides whether w and t get their
    // extra mix.
    if (Integer.rotateRight(t, t & 0x1f) >= t) {
      w -= seed * w;
      t ^= Integer.rotateLeft(w, y2 & 0x1f) + (t - seed);
    }
    // Grouped as highestOneBit(y2) ^ w ^ (rotateLeft(w, 31) + t).
    return Integer.highestOneBit(y2) ^ w ^ Integer.rotateLeft(w, 31) + t;
  }
}
