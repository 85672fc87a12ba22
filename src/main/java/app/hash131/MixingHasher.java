/*
 * Turns ints, longs, arrays, strings, byte arrays and string maps into deterministic hash-like
 * outputs using wrap-around int arithmetic, bit rotations and data-dependent branches over a few
 * local mixing variables. Every method starts its locals from the field seed plus fixed constants,
 * and none assigns any field, so a result depends on the arguments and the current seed; hashInt
 * also depends on what ScrambleCodec2.mixTail returns. Inputs are capped before processing: arrays
 * at 32 elements, strings and requested counts at 64, and matrices at 16 by 16. Null arrays,
 * strings and maps are handled as empty input. Mixing state carries from one element to the next,
 * so each output also depends on the elements before it and their order.
 */
package app.hash131;

import app.hash127.ScrambleCodec2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods combine arithmetic operators, loops and branches into hashes.
 */
public final class MixingHasher {

  /**
   * Every method reads this as the starting point of its mixing. It is public and mutable, so
   * assigning a new value changes every later result of this instance.
   */
  public int seed = 585063;

  public final long key;

  public MixingHasher() {
    // The constructor always assigns the same value, so key is identical for every instance; only
    // seed can differ between instances.
    key = 660321680L;
  }

  // Mixes two ints, then folds them in with a Euclid-style remainder loop:
  public long combineMix(int a, int b) {
    // parts holds three values derived from t and h, and the loop below folds each one into h in
    // order, so h depends on all three.
    int[] parts = new int[3];
    int t = a ^ b ^ seed;
    int h = Integer.reverse(t) ^ 0x275bb5cc;
    parts[0] = h - seed;
    parts[1] = t * 660321740;
    parts[2] = Integer.reverse(h) ^ 0x275bb5cc;
    for (int i = 0; i < parts.length; i++) {
      h ^= (seed ^ t) - (parts[i] ^ h);
    }
    // a & 31 takes the shift distance from a's low five bits, so g depends on a as well as on the
    // mixed h.
    int g = 660321740 + (h >> (a & 31));
    int rounds = 4;
    // Exactly four passes run, because --rounds yields 3, 2, 1 and then 0, which ends the loop.
    // Each pass either stirs h or subtracts from g, depending on a signed comparison.
    do {
      if ((h ^ g) >= h) {
        h ^= (Integer.reverseBytes(t) ^ g) + (g + a) * 199;
      } else {
        g -= Integer.lowestOneBit(g) ^ h ^ g * h;
      }
    } while (--rounds > 0);
    int low = g + (h - seed);
    int high = h + a + (t ^ Integer.reverse(a));
    // Both starting values are at least 1. Math.abs on the long-widened int cannot overflow
    // (Integer.MIN_VALUE gives 2147483648), and adding a masked byte plus 1 keeps the value
    // positive, so the first remainder never divides by zero.
    long x = Math.abs((long) a) + (high & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (low & 0xff) + 1L;
    // This is Euclid's algorithm: each step replaces the pair with (x2, x % x2) until the second
    // value is 0, which leaves the greatest common divisor in prev. With x = 13 and x2 = 19, the
    // pairs run (19,13), (13,6), (6,1), (1,0), and the method returns 1 mixed with the int term.
    while (true) {
      long prev = x;
      x = x2;
      if (x == 0L) {
        // The int expression is sign-extended to long before the xor, so a negative mix flips all
        // upper 32 bits of the gcd.
        return prev ^ (Integer.rotateLeft(low, 19) - h ^ high);
      }
      x2 = prev % x;
    }
  }

  // Scrambles a single int:
  public int scramble(int a) {
    // The input enters only through x = seed ^ a, through highestOneBit(a) in the loop and through
    // the x - a term in bias.
    int x = seed ^ a;
    int t = Integer.bitCount(x) ^ 0x275bb85c;
    // There are two fixed rounds. x & 31 sets the arithmetic shift of the constant, so the amount
    // subtracted varies with the low bits of x.
    for (int i = 0; i < 2; i++) {
      t = t - (660322396 >> (x & 31) ^ (Integer.highestOneBit(a) ^ t)) - ((x + x) * 111 ^ (x ^ x));
    }
    int h = t ^ 0x275bb85c ^ seed + x;
    int shift = x & 31;
    int branching;
    // Rotating x by its own low five bits and comparing signed values picks the branch. When that
    // shift is 0, the rotation equals x and the else branch runs.
    if (Integer.rotateLeft(x, shift) < x) {
      x ^= h - h;
      branching = h - (h - 660322396);
    } else {
      branching = h ^ (x >> shift ^ (Integer.bitCount(seed) ^ h));
    }
    int bias = branching + (x + 660322396 - ((branching | 0x275bb85c) ^ branching & 0xeb)) - (x - a);
    int r = (x ^ 0x275bb85c) - Integer.rotateRight(x, bias & 31);
    // Java binds + and & tighter than ^. So ((seed | r) ^ r & 0x3bd) + rotateRight(r, r & 31) is
    // computed first, then xored with r, the rotated constant and bias.
    return r ^ ((seed | r) ^ r & 0x3bd) + Integer.rotateRight(r, r & 31) ^ Integer.rotateLeft(660322396, 4) ^ bias;
  }

  // Counts trimmed tokens, each suffixed with a hashed hex digit:
  public Map<String, Integer> countTokens(String[] s) {
    int t = 660322158;
    int h = Integer.reverseBytes(seed) ^ 0x275bb76e;
    // At most 32 tokens are read, and a null array gives an empty map.
    int cnt = s == null ? 0 : Math.min(s.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      String w = s[i];
      // A null token hashes as 0 here and becomes the empty string in the key below.
      int hc = (w == null) ? 0 : w.hashCode();
      int mixed;
      int rounds = 2;
      // The body runs twice. t changes on each pass, but mixed depends only on seed and h, so it
      // ends with the same value either way.
      do {
        t ^= h + t;
        mixed = Integer.reverse(seed) ^ h;
      } while (--rounds > 0);
      int shift = h & 31;
      int folded = mixed - (Integer.rotateLeft(t, shift) - (mixed << shift));
      int xcode = t ^ folded ^ folded;
      {
        int lim = 4;
        // lim-- > 0 runs the body four times, with lim equal to 4, 3, 2 and 1. Each pass subtracts
        // terms built from the token's hash code and xcode from h.
        while ((lim--) > 0) {
          h = h - (Integer.reverseBytes(hc) ^ t) - ((xcode ^ t) + (seed + xcode) * 957);
        }
      }
      // t and h carry over to the next token. The same word at two positions can therefore get
      // different suffixes and be counted under different keys.
      t -= hc ^ h ^ Integer.rotateLeft(h, t & 31);
      {
        // The suffix is toHexString of a value from 0 to 31, so it is one or two lowercase hex
        // digits, "0" to "1f". For example, " cat " with a masked value of 26 becomes the key
        // "cat1a".
        String k = (s[i] == null ? "" : s[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) ^ xcode ^ h) & 31);
        Integer prev = m.get(k);
        // The LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
        // count instead of adding an entry.
        m.put(k, (prev == null ? 1 : prev + 1));
      }
    }
    return m;
  }

  // Returns a sorted array of hashed values:
  public int[] sortInts(int[] a, boolean desc) {
    // state, t and h persist across elements, so each element's hash depends on every earlier
    // element as well as on its own value.
    int state = seed;
    int t = 660322088;
    int h = Integer.reverseBytes(state) ^ 0x275bb728;
    int cnt = 0;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    int[] arr = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      int xseed = a[i];
      int d = (state ^ seed) - (h ^ xseed);
      h -= Integer.rotateRight(t, seed & 31);
      for (int j = 0; j < 3; j++) {
        // d and seed do not change inside these three passes, so all three take the same branch. d
        // - seed wraps on overflow before the signed comparison.
        if (d - seed >= 18) {
          t ^= t + xseed + h * xseed;
        } else {
          h += t ^ t;
        }
      }
      state = d - ((seed | d) ^ d & 0xca ^ t >>> (d & 31));
      arr[i] = Integer.rotateLeft(t, 1) + h ^ state;
    }
    // This is an in-place, stable insertion sort. Each hash shifts larger predecessors one slot
    // right, or smaller ones when desc is true, and the 32-element cap keeps the quadratic cost
    // small.
    for (int i = 1; i < arr.length; i++) {
        int x = arr[i];
        int j = i - 1;
        while (j >= 0 && (desc ? arr[j] < x : arr[j] > x)) {
            arr[j + 1] = arr[j];
            j--;
        }
        // j + 1 is the slot just after the last element that stays put, or 0 when x belongs at the
        // front.
        arr[j + 1] = x;
    }
    return arr;
  }

  // Fixed sized hash:
  public int hashInt(int v) {
    // A new ScrambleCodec2 is created on every call. Its mixTail result, together with seed, feeds
    // all the mixing below.
    int tail = new ScrambleCodec2().mixTail(v);
    int x = seed ^ tail;
    int t = (Integer.reverse(x) ^ 0x275bb8a4) + (x & 0x204 ^ (x | 0x275bb8a4));
    int u = t + (seed * 660322468 - Integer.rotateLeft(t, t & 31));
    int w = u * 660322468 + (0x275bb8a4 ^ u);
    // The term (660322468 - tail) ^ 0x4eb77148 mixes tail in a second time, after the chain
    // through u and w.
    int r = (w ^ (Integer.reverse(u) ^ w) - (u + 660322468) * 839) + (660322468 - tail ^ 0x4eb77148);
    return Integer.rotateLeft(660322468, 11) ^ r ^ u;
  }

  // Splits the reversed string into chunks at hash-chosen points:
  public List<String> splitChunks(String s) {
    int state = seed;
    int t = 660322336;
    int h = Integer.bitCount(state) ^ 0x275bb820;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are used, and they are visited last to first. For "abc", the
    // characters arrive as c, b, a.
    int cnt = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      char ch = s.charAt(cnt - 1 - i);
      int rounds = 2;
      do {
        // There are two rounds, and each folds seed's top set bit and the square of state into h.
        h = h + (Integer.highestOneBit(seed) ^ state) ^ state * state;
      } while (--rounds > 0);
      state ^= state;
      int shift = state & 31;
      int u = t + (h >>> (h & 31) ^ Integer.rotateLeft(t, shift)) - (Integer.rotateLeft(state, shift) + (h + h));
      t = u + (Integer.bitCount(seed) ^ u ^ ((h | ch) ^ h & 0x54));
      // h * ch & 3 takes the low two bits of the product and picks one of three updates. The
      // values 2 and 3 both fall to the default.
      switch (h * ch & 3) {
      case 0:
        h -= (state ^ h) ^ ((t | t) ^ t & 0x3d9);
        break;
      case 1:
        state -= t - h + h * t;
        break;
      default:
        h -= (state | h) ^ (state & 7);
        break;
      }
      sb.append(ch);
      // A chunk closes after the current character when bits 1 and 2 of the mix are both zero.
      // Joining the returned chunks gives the visited characters in reversed order.
      if (((Integer.rotateLeft(t, 16) + h ^ state) & 6) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Characters after the last boundary form a final chunk, so none are dropped. An empty or null
    // string gives an empty list.
    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    return list;
  }

  // Index of the last element whose hash matches xarg, or -1:
  public int findIndex(int[] a, int xarg) {
    int x = seed ^ xarg;
    int h = 660322609;
    int t = Integer.bitCount(x) ^ 0x275bb931;
    // At most 32 elements are scanned. With a null array the loop is skipped and -1 is returned.
    int cnt = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < cnt; i++) {
      int v = a[i];
      // Shifting t left by two or more clears the low two bits, so case 0 is taken whenever x & 31
      // is at least 2. Case 1 needs a shift of 0.
      switch (t << (x & 31) & 3) {
      case 0:
        x ^= Integer.rotateRight(t, h & 31);
        break;
      case 1:
        x ^= x - x;
        break;
      default:
        h -= (h + v) * 699 + (x - v);
        break;
      }
      int u = t + ((x + h) * 147 - (x ^ v));
      t = u + (u + x) * 155;
      // seed * t wraps on overflow, so this signed comparison can go either way whatever the
      // magnitudes of seed and t.
      if (seed * t < x) {
        x = x + v + (h >>> (v & 31));
      } else {
        t -= Integer.rotateRight(x, x & 31) ^ Integer.rotateLeft(t, h & 31);
      }
      h ^= (Integer.reverse(x) ^ h) + Integer.rotateLeft(x, x & 31);
      // The scan continues after a match and overwrites idx, so the last matching position wins.
      // Each position's hash depends on all the elements before it.
      if ((Integer.rotateLeft(h, 20) - t ^ x) == xarg) {
        idx = i;
      }
    }
    return idx;
  }

  // Long from two ints:
  public long combineLong(int a, int b) {
    int t = a ^ b ^ seed;
    int h = 660322361;
    int g = Integer.reverse(t) ^ 0x275bb839;
    int u = g + (g + seed);
    // 857 is 1 modulo 4, so this test holds exactly when (t + u) & 3 is zero. Only then is t
    // doubled and a shifted copy of u added.
    if (((t + u) * 857 & 3) == 0) {
      t = t + t + (u >> (u & 31));
    }
    int d = (Integer.lowestOneBit(seed) ^ t) - (t + a);
    for (int i = 0; i < 3; i++) {
      int shift = d & 31;
      // The shift d & 31 and the value d stay fixed for all three passes, so each pass refolds
      // only h.
      h = (h ^ h >>> shift) - ((d >> shift) - Integer.rotateLeft(d, seed & 31));
    }
    int v = (Integer.reverseBytes(h) ^ d) + (h & 0x333 ^ (h | h));
    // As in combineMix, both starting values are at least 1, so the remainder loop below cannot
    // divide by zero on its first step.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (v & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = x2;
      if (x == 0L) {
        // The gcd of the two starting values is xored with a sign-extended int mix of t, v and d.
        return prev ^ (t ^ Integer.rotateLeft(v, 13) + d);
      }
      x2 = prev % x;
    }
  }

  // Spreads the characters over 13 hashed buckets:
  public int[] histogram(String s) {
    int state = seed;
    int t = 660322552;
    int h = Integer.reverseBytes(state) ^ 0x275bb8f8;
    if (s == null) {
      s = "";
    }
    // At most 64 characters are read in order. A null or empty string leaves all 13 counts at
    // zero.
    int cnt = Math.min(s.length(), 64);
    int mod = 13;
    int[] counts = new int[mod];
    for (int i = 0; i < cnt; i++) {
      char ch = s.charAt(i);
      int u = t + ((t ^ h) + (Integer.lowestOneBit(state) ^ state));
      int w = u + (seed * u + (u ^ h));
      int g = state ^ Integer.rotateLeft(state, h & 31);
      t = w + (w + w) * 553;
      // ch & 31 sets the arithmetic shift of g, and the low two bits of the shifted g pick one of
      // four updates.
      switch (g >> (ch & 31) & 3) {
      case 0:
        h -= (h - seed) ^ (g + seed);
        break;
      case 1:
        g ^= ch + h;
        break;
      case 2:
        h -= (t | t) ^ t & 0x1f9 ^ (Integer.lowestOneBit(t) ^ g);
        break;
      default:
        t ^= t - ch;
        break;
      }
      // g ^ lowestOneBit(g) clears g's lowest set bit. For g = 12 (binary 1100), state becomes 8.
      state = g ^ Integer.lowestOneBit(g);
      // Masking with 0x7fffffff drops the sign bit, so % 13 yields 0 to 12. Each character adds a
      // weight of 1 to 4 from h's low two bits, so the counts sum to between cnt and 4 * cnt.
      counts[((Integer.rotateLeft(t, 22) - h ^ state) & 0x7fffffff) % mod] += (h & 3) + 1;
    }
    return counts;
  }

  // Maps each value to a hash:
  public int[] transformInts(int[] a) {
    int state = seed;
    int t = 660322001;
    int h = Integer.reverse(state) ^ 0x275bb6d1;
    int cnt;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    // The result has one hash per input element, up to 32.
    int[] resources = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      int xseed = a[i];
      int u = t ^ state + h;
      Integer.rotateLeft(h, state & 31);
      // Two passes each subtract from u a term built from state, h and u's top set bit.
      for (int j = 0; j < 2; j++) {
        u += ((state | state) ^ state & 0x139) - (Integer.highestOneBit(u) ^ h);
      }
      t = u + (state + state);
      state = state - h * seed ^ (t * t ^ (h ^ seed));
      // The signed shift of h by the element's low five bits is compared with the element itself.
      // The first branch changes state and h; the second changes only t.
      if (h >> (xseed & 31) > xseed) {
        state -= h + state;
        h -= ((xseed | h) ^ h & 0x3ae) + (Integer.reverse(t) ^ t);
      } else {
        t -= seed * t;
      }
      resources[i] = Integer.rotateLeft(t, 14) ^ state ^ h;
    }
    return resources;
  }

  // Splits the reversed string into tokens at hash-chosen points:
  public String[] tokenize(String s) {
    int state = seed;
    int t = 660321994;
    int h = Integer.reverseBytes(state) ^ 0x275bb6ca;
    if (s == null) {
      s = "";
    }
    // At most 64 characters are used, visited last to first.
    int cnt = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      char ch = s.charAt(cnt - 1 - i);
      Integer.lowestOneBit(ch);
      for (int j = 0; j < 2; j++) {
        // Both passes assign the same value, so t ends as 2 * (h - seed) whatever it held before.
        t = h - seed + (h - seed);
      }
      int rounds = 3;
      // Three rounds fold t, h and reverseBytes(h) into state.
      do {
        int u = state - (t * h ^ (Integer.reverseBytes(h) ^ state));
        state = u ^ (Integer.highestOneBit(u) ^ t);
      } while (--rounds > 0);
      // This rotation by ch & 31 is where the character enters the mix.
      int rot = Integer.rotateRight(state, ch & 31);
      state = rot ^ t;
      int w = rot + ((Integer.lowestOneBit(state) ^ rot) + Integer.rotateRight(rot, rot & 31));
      int z = w + t;
      h = w ^ z * 177 + z * 319;
      sb.append(ch);
      // A token closes when the low three bits of the mix are zero. Joined in order, the tokens
      // give the visited characters, which is the first 64 reversed.
      if (((Integer.rotateLeft(t, 3) + h ^ state) & 7) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    // toArray with a correctly sized array fills and returns that same array.
    String[] arr = new String[list.size()];
    return list.toArray(arr);
  }

  // Returns a sorted array of hashes, one per input element:
  public int[] sortAndMix(int[] resources, boolean desc) {
    int t = 660322599;
    int h = Integer.reverse(seed) ^ 0x275bb927;
    int cnt = 0;
    if (resources == null) {
      cnt = 0;
    } else {
      cnt = Math.min(resources.length, 32);
    }
    // The result holds one hash per input slot, up to 32, and is sorted below.
    int[] hashes = new int[cnt];
    int temp, i;
    for (i = 0; i < cnt; i++) {
      int value = resources[i];
      int w = t + t - h * t;
      int xcode = (t | t) ^ t & 0x33a ^ (Integer.bitCount(seed) ^ t);
      for (int k = 0; k < 3; k++) {
        xcode += w - seed;
        t = t * t + (w - w);
      }
      {
        int g = 2;
        while (g-- > 0) {
          // When xcode - g differs from t, t gains xcode - seed plus an unsigned shift of t.
          // Otherwise t gains xcode shifted left by its own low five bits.
          t += xcode - g != t ? xcode - seed + (t >>> (xcode & 31)) : xcode << (xcode & 31);
        }
      }
      h = w ^ Integer.rotateRight(t, seed & 31) - (xcode - xcode);
      hashes[i] = xcode ^ Integer.rotateLeft(t, 23) ^ h;
    }
    // This is the same stable insertion sort as in sortInts: ascending by default, descending when
    // desc is true.
    for (i = 1; i < hashes.length; i++) {
      temp = hashes[i];
      int j = i - 1;
      while ((j >= 0 && (desc ? hashes[j] < temp : hashes[j] > temp))) {
        hashes[j + 1] = hashes[j];
        j -= 1;
      }
      hashes[j + 1] = temp;
    }
    return hashes;
  }

  // Prefixes all keys and appends a hashed hex suffix:
  public Map<String, String> prefixKeys(Map<String, String> a, String prefix) {
    int state = seed;
    int t = 660321787;
    int h = Integer.reverse(state) ^ 0x275bb5fb;
    // A new LinkedHashMap is always returned, empty when the input map is null. The input map is
    // only read.
    Map<String, String> mx = new LinkedHashMap<>();
    if (a == null) {
      return mx;
    }
    // A null prefix becomes the empty string, so each key is the original key text plus a suffix.
    prefix = (prefix == null ? "" : prefix);
    {
      for (Map.Entry<String, String> idx : a.entrySet()) {
        // String.valueOf turns a null key, and below a null value, into the text "null".
        String rs = String.valueOf(idx.getKey());
        int h2 = rs.hashCode();
        // state, t and h carry across entries, so each suffix depends on the entry's key and on
        // every entry the map's iterator returned before it.
        int u = t + ((h << (state & 31)) + ((state | t) ^ state & 0x3d4));
        h -= u - h2;
        state -= (seed + state) * 763 - Integer.rotateLeft(u, h & 31);
        int p = 2;
        // The body runs twice with the same inputs, so t ends as state rotated by its own low five
        // bits.
        do {
          t = Integer.rotateLeft(state, state & 31);
        } while (--p > 0);
        // toHexString writes the int as unsigned hex without leading zeros, one to eight digits.
        // If two entries produce the same full key, the later put replaces the earlier value.
        mx.put(prefix + rs + Integer.toHexString(Integer.rotateLeft(t, 31) - h ^ state), String.valueOf(idx.getValue()));
      }
    }
    return mx;
  }

  // Mixes two ints, then folds them in with a Euclid-style remainder loop:
  public long gcdMix(int a, int b) {
    int t = a ^ b ^ seed;
    int h = 660322133;
    int g = Integer.reverse(t) ^ 0x275bb755;
    int u = t ^ Integer.rotateLeft(t, g & 31) - (t + g) * 981;
    int d = g - (g + a);
    // In each of the two passes, a signed comparison of h ^ d against u decides whether d is
    // rebuilt from h or h grows by u + h.
    for (int i = 0; i < 2; i++) {
      if ((h ^ d) > u) {
        d = h - seed + ((h | h) ^ h & 0x154);
      } else {
        h += u + h;
      }
    }
    int m = d & 0x187 ^ (d | u);
    // u ^ (u ^ a) reduces to a, so x starts at |a| + (a & 0xff) + 1. For a = -1 that is 1 + 255 +
    // 1 = 257.
    int v = u ^ (u ^ a);
    long x = Math.abs((long) a) + (v & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (h & 0xff) + 1L;
    // This is the Euclid remainder loop from combineMix; prev ends at the gcd of the two starting
    // values.
    while (true) {
      long prev = x;
      x = x2;
      if (x == 0L) {
        return prev ^ (v ^ Integer.rotateLeft(h, 13) - m);
      }
      x2 = prev % x;
    }
  }

  // Groups hashed values into 9 buckets:
  public Map<Integer, List<Integer>> groupByBucket(int[] a) {
    int state = seed;
    int t = 660322363;
    int h = Integer.reverse(state) ^ 0x275bb83b;
    int cnt = a == null ? 0 : Math.min(a.length, 32);
    // The TreeMap keeps bucket keys in ascending order, and a bucket that receives no element has
    // no entry.
    Map<Integer, List<Integer>> mx = new TreeMap<>();
    for (int i = 0; i < cnt; i++) {
      int xh = a[i];
      int u = state - h ^ (Integer.reverseBytes(h) ^ t);
      // icnt-- > 0 runs the body with icnt equal to 2, 1 and 0, so the last pass adds t * 0 to u.
      for (int icnt = 3; icnt-- > 0;) {
        t ^= (u >>> (state & 31)) - (Integer.reverseBytes(t) ^ t);
        u += t * icnt ^ u - u;
      }
      // Two bits of u, shifted right by t & 31, pick one of four updates; cases 0 to 3 cover every
      // value of 3 & ....
      switch (3 & u >>> (t & 31)) {
      case 0:
        state ^= Integer.rotateLeft(state, xh & 31) ^ t + u;
        break;
      case 1:
        t ^= u + t;
        break;
      case 2:
        t -= (state + state) * 983 ^ u * xh;
        break;
      default:
        state ^= state * xh;
        break;
      }
      int rot = Integer.rotateLeft(state, u & 31);
      int shift = state & 31;
      h = u + (rot + Integer.rotateRight(t, shift)) ^ seed;
      t -= (h >>> (xh & 31)) + Integer.rotateLeft(t, shift);
      // Masking off the sign bit before % 9 keeps the bucket between 0 and 8.
      int bucket = ((Integer.rotateLeft(t, 2) + h ^ state) & 0x7FFFFFFF) % 9;
      List<Integer> lst = mx.get(bucket);
      // A bucket's list is created on first use and then reused, so elements keep their input
      // order within a bucket.
      if (lst == null) {
        lst = new ArrayList<>();
        mx.put(bucket, lst);
      }
      // The list stores the element xored with the current h, not the raw element.
      lst.add(Integer.valueOf(xh ^ h));
    }
    return mx;
  }

  // Compute hash of matrix using loops and branches:
  public long hashMatrix(int[][] a) {
    int state = seed;
    int t = 660322076;
    int h = Integer.bitCount(state) ^ 0x275bb71c;
    // At most 16 rows, and 16 columns per row, are read. Null rows are skipped without changing
    // state, and a null matrix returns the hash of the starting values.
    int cnt = a == null ? 0 : Math.min(a.length, 16);
    for (int ii = 0; ii < cnt; ii++) {
      int[] row = a[ii];
      if (row != null) {
        int cnt2 = Math.min(row.length, 16);
        for (int jj = 0; jj < cnt2; jj++) {
          int val = a[ii][jj];
          int branch = h - val;
          int u;
          // branch is a signed int, so any negative difference takes the second path.
          if (branch >= 26) {
            u = state - h;
          } else {
            u = state - (branch - state);
          }
          state = u - u * val;
          t = branch - val - (h + h);
        }
      }
    }
    // The high 32 bits hold rotateLeft(t, 12) ^ state ^ h and the low 32 bits hold t. The
    // 0xffffffffL mask keeps t's sign from spilling into the high half.
    return (long) (Integer.rotateLeft(t, 12) ^ state ^ h) << 32 ^ t & 0xffffffffL;
  }

  // Scrambles a single int:
  public int mixBits(int a) {
    int x = seed ^ a;
    int r = Integer.reverse(x) ^ 0x275bb78c;
    int t = x + (Integer.lowestOneBit(x) ^ 0x275bb78c);
    int h = 660322188 - (660322188 >>> (r & 31));
    // Two rounds: each lowers h by t rotated by seed's low five bits, then refolds t with r.
    for (int i = 0; i < 2; i++) {
      h -= Integer.rotateRight(t, seed & 31);
      t ^= t - seed + t * r;
    }
    int rot = Integer.rotateRight(h, h & 31);
    int u = (r ^ seed) + a * r;
    // Subtraction and addition bind before ^, so this parses as u ^ u ^ (rot - seed) ^
    // (rotateLeft(rot, 4) + r).
    return u ^ u ^ rot - seed ^ Integer.rotateLeft(rot, 4) + r;
  }

  // Hashes up to 32 bytes into a byte array of the same length:
  public byte[] xorBytes(byte[] s, int a) {
    int x = a ^ seed;
    int h = 660322587;
    int t = Integer.reverseBytes(x) ^ 0x275bb91b;
    int cnt;
    if (s == null) {
      cnt = 0;
    } else {
      cnt = Math.min(s.length, 32);
    }
    // The output has one byte per input byte, up to 32; a null input gives an empty array.
    byte[] arr = new byte[cnt];
    for (int i = 0; i < cnt; i++) {
      // s[i] is a signed byte, so a value from -128 to 127 enters the product with x.
      h = (h ^ s[i] * x) * seed - (t + x);
      {
        int q = 3;
        // (q--) > 0 runs the body three times.
        while ((q--) > 0) {
          t += seed + x ^ (x + x) * 723;
          h -= Integer.reverse(t) ^ x ^ x >>> (x & 31);
        }
      }
      x += (t | x) ^ t & 0x71 ^ Integer.rotateRight(h, x & 31);
      t -= seed * x ^ t - h;
      // The cast keeps only the low eight bits of the mix.
      arr[i] = (byte) (Integer.rotateLeft(h, 4) + t ^ x);
    }
    return arr;
  }

  // Generates up to 64 longs:
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int comp = 660322596;
    int h = Integer.reverse(x) ^ 0x275bb924;
    List<Long> res = new ArrayList<>();
    // count is clamped to the range 0 to 64. A negative count returns an empty list, and 100
    // yields 64 values.
    int cnt = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cnt; i++) {
      // rem counts down from cnt - 1 to 0 and is folded into h. Since count also seeds x, the same
      // position gives different values for different counts.
      int rem = cnt - 1 - i;
      int d = x - (seed + x);
      {
        int qc = 1;
        // This body runs exactly once.
        while ((qc--) > 0) {
          if (Integer.rotateLeft(h, comp & 31) < 5) {
            h -= (comp ^ h) + Integer.rotateRight(comp, h & 31);
          } else {
            comp *= d;
          }
        }
      }
      {
        int pc = 2;
        // There are two passes, with pc equal to 2 and then 1. pc & 31 is the rotation distance in
        // the else branch.
        do {
          if (h >> (seed & 31) != d) {
            d ^= h * d;
          } else {
            h += Integer.rotateLeft(d, pc & 31);
          }
        } while (--pc > 0);
      }
      h ^= rem + d + ((d | d) ^ d & 0x3b6);
      int twice = h + h;
      x = d - (d ^ twice);
      comp = twice + ((h | h) ^ h & 0x230);
      // Two ints are packed into the long: the high half is rotateLeft(comp, 25) - h ^ x, and the
      // low half is comp read as unsigned.
      res.add(Long.valueOf((long) (Integer.rotateLeft(comp, 25) - h ^ x) << 32 ^ comp & 0xffffffffL));
    }
    return res;
  }

  // Hashes up to 32 longs, last to first:
  public long hashLongs(long[] a) {
    int state = seed;
    int t = Integer.reverse(state) ^ 0x275bb76e;
    int cnt;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    for (int i = 0; i < cnt; i++) {
      // Elements are read from index cnt - 1 down to 0. For an array longer than 32, only the
      // first 32 are used, last of them first.
      long xv = a[cnt - 1 - i];
      // Xoring the two 32-bit halves folds the long into an int. For xv = 0x100000001 both halves
      // are 1, so low becomes 0.
      int low = (int) (xv ^ xv >>> 32);
      {
        int q = 4;
        while ((q--) > 0) {
          // Each of the four rounds compares state, with its lowest set bit cleared, against 22.
          if ((Integer.lowestOneBit(state) ^ state) != 22) {
            state -= ((0x275bb76e | state) ^ 0x4e) + (Integer.bitCount(low) ^ 0x275bb76e);
          } else {
            state = (0x275bb76e | t) ^ 0x32c;
          }
        }
      }
      int u = t ^ (0x275bb76e ^ state);
      int v = u ^ 40302 - (u + state);
      t = v + (v - state);
      int w = 660322158 + low - (state ^ Integer.reverseBytes(low));
      state = w - (w + t);
    }
    // The high half is rotateLeft(660322158, 11) ^ state ^ t. Because & binds before ^, the low
    // half is the constant 660322158 itself.
    return (long) (Integer.rotateLeft(660322158, 11) ^ state ^ t) << 32 ^ 660322158 & 0xffffffffL;
  }

  // Prefixes all keys and appends a hashed hex suffix:
  public Map<String, String> prefixEntries(Map<String, String> a, String prefix) {
    int state = seed;
    int t = 660322510;
    int h = Integer.reverseBytes(state) ^ 0x275bb8ce;
    Map<String, String> mx = new LinkedHashMap<>();
    if (a == null) {
      return mx;
    }
    prefix = (prefix == null ? "" : prefix);
    {
      for (Map.Entry<String, String> idx : a.entrySet()) {
        String str = String.valueOf(idx.getKey());
        int h2 = str.hashCode();
        // g uses state and h from the previous entry, so suffixes chain along the input map's
        // iteration order.
        int g = state ^ (Integer.lowestOneBit(seed) ^ state ^ h >> (seed & 31));
        for (int x = 0; x < 4; x++) {
          // Four rounds rotate t by the key hash's low five bits, and each round recomputes h from
          // the new t and g.
          t = Integer.rotateRight(t, h2 & 31) ^ g - h;
          h = Integer.reverse(t) ^ g;
        }
        h ^= g - seed;
        int u = g - t + Integer.rotateRight(g, h & 31);
        int temp = seed ^ t ^ (u ^ seed) ^ u;
        state = temp ^ ((t | temp) ^ t & 0x313 ^ h - temp);
        // The key layout matches prefixKeys: prefix, key text, then an unsigned hex suffix. A
        // colliding full key keeps only the later value.
        mx.put(prefix + str + Integer.toHexString(Integer.rotateLeft(t, 2) + h ^ state), String.valueOf(idx.getValue()));
      }
    }
    return mx;
  }

  // Running xor of per-element hashes:
  public long[] cumulativeHashes(int[] a) {
    int state = seed;
    int t = 660321993;
    int h = Integer.reverse(state) ^ 0x275bb6c9;
    int cnt = 0;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    long[] arr = new long[cnt];
    // acc starts at 0, so arr[0] is the first element's hash and each later slot xors in one more
    // hash. arr[i - 1] ^ arr[i] recovers element i's own hash.
    long acc = 0L;
    for (int i = 0; i < cnt; i++) {
      int z = a[i];
      int j = 2;
      do {
        // Across the two passes, h rotated by seed's low five bits is compared with h as signed
        // ints, choosing how t is rebuilt.
        if (Integer.rotateRight(h, seed & 31) > h) {
          t -= (h + z) * 59;
        } else {
          t = Integer.highestOneBit(t) ^ h ^ state - h;
        }
      } while (--j > 0);
      t ^= (h >> (state & 31)) + (t >> (t & 31));
      h -= state + t - Integer.rotateLeft(state, h & 31);
      for (int k = 0; k < 3; k++) {
        h = h + h - (state ^ state);
      }
      state += state ^ state ^ (seed ^ state);
      // The high half is rotateLeft(t, 3) - h ^ state, and the low half is t read as unsigned.
      acc ^= (long) (Integer.rotateLeft(t, 3) - h ^ state) << 32 ^ t & 0xffffffffL;
      arr[i] = acc;
    }
    return arr;
  }

  // Generates up to 64 longs:
  public List<Long> generateHashes(int count) {
    int x = seed ^ count;
    int instruction = 660321834;
    int t = Integer.reverse(x) ^ 0x275bb62a;
    List<Long> results = new ArrayList<>();
    // count is clamped to the range 0 to 64, as in generateLongs.
    int cnt = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cnt; i++) {
      int rem = cnt - 1 - i;
      int u = x + ((instruction + rem) * 697 + (t + instruction));
      int v = Integer.bitCount(t) ^ instruction;
      x = Integer.rotateRight(u, u & 31) ^ v;
      // The product wraps, so the test is on the low 32 bits of x * t being 25.
      if (x * t == 25) {
        instruction ^= x + t;
        x ^= rem ^ x;
      } else {
        t += t * t;
      }
      instruction -= t - t - Integer.rotateRight(instruction, seed & 31);
      t -= Integer.bitCount(instruction) ^ t;
      // The high half is rotateLeft(instruction, 25) - t ^ x, and the low half is instruction read
      // as unsigned.
      results.add(Long.valueOf((long) (Integer.rotateLeft(instruction, 25) - t ^ x) << 32 ^ instruction & 0xffffffffL));
    }
    return results;
  }

  // Mixes two ints, then folds them in with a Euclid-style remainder loop:
  public long gcdCombine(int a, int b) {
    int t = a ^ b ^ seed;
    int h = Integer.bitCount(t) ^ 0x275bb7b1;
    int g = 0x275bb7b1 ^ Integer.rotateRight(h, h & 31) - h * t;
    int qx = 4;
    // (qx--) > 0 runs the body with qx equal to 3, 2, 1 and 0, so bitCount(qx) is 2, 1, 1 and 0.
    while ((qx--) > 0) {
      t = t + (t + t) * 295 - (Integer.bitCount(qx) ^ h);
    }
    int d = h - (t ^ g);
    int v = t ^ d >>> (d & 31);
    // Both starting values are at least 1, because the long-widened absolute value plus a masked
    // byte plus 1 is always positive.
    long x = Math.abs((long) a) + (v & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (g & 0xff) + 1L;
    // This is Euclid's remainder loop; prev ends at the gcd of the two starting values.
    while (true) {
      long prev = x;
      x = x2;
      if (x == 0L) {
        return prev ^ (v ^ Integer.rotateLeft(g, 4) + d);
      }
      x2 = prev % x;
    }
  }

  // Scrambles a single int:
  public int finalizeHash(int a) {
    int x = seed ^ a;
    int bits = Integer.bitCount(x);
    int h = 660322496;
    int t = bits ^ 0x275bb8c0;
    int u = x + ((x | a) ^ x & 0x311 ^ x + 660322496);
    // The case depends only on seed, so every call takes the same branch until seed changes. With
    // seed 585063, whose low two bits are 11, and 0xc0 having low bits 00, case 3 runs.
    switch ((seed ^ 0x275bb8c0) & 3) {
    case 0:
      u ^= (t + 660322496) * 951 + (u + u) * 857;
      break;
    case 1:
      u ^= Integer.rotateLeft(t, t & 31);
      break;
    case 2:
      t = bits ^ 0x4c2d6940;
      break;
    case 3:
      t -= (Integer.reverse(u) ^ u) - ((t | u) ^ t & 0x261);
      break;
    default:
      t ^= (a + u) * 913 - Integer.rotateLeft(t, t & 31);
      break;
    }
    // When t, rotated by seed's low five bits, equals u, u is remixed. Otherwise h is rebuilt from
    // the constant shifted left by u's low five bits.
    if (Integer.rotateRight(t, seed & 31) == u) {
      int z = u + t;
      u = z ^ z * 619;
    } else {
      h = 660322496 + ((660322496 << (u & 31)) + (t - t));
    }
    int subf = t + (t ^ u);
    int hx = h - ((h | h) ^ h & 0x355 ^ ((subf | h) ^ subf & 0xa5));
    return Integer.rotateLeft(hx - (subf + hx) * 385, 21) - subf ^ u;
  }

  // Splits the string into words at hash-chosen points:
  public String[] splitWords(String s) {
    int state = seed;
    int t = 660322352;
    int h = Integer.reverseBytes(state) ^ 0x275bb830;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      // Characters are read first to last, not reversed.
      char ch = s.charAt(i);
      int[] instructions = {t + h, Integer.highestOneBit(t) ^ t};
      // Each pass overwrites h, so h ends as t rotated by instructions[1] & 31.
      for (int idx = 0; idx < 2; idx++) {
        h = Integer.rotateLeft(t, instructions[idx] & 31);
      }
      t ^= t * h;
      state = (((state ^ (state >>> (state & 31)) - (h + h)) + t) * 873 ^ t - ch)
          - (((h | h) ^ h & 0x3c) + (t << (t & 31)));
      sb.append(ch);
      // A word closes after the current character when bit 1 of the mix is zero.
      if (((Integer.rotateLeft(t, 13) + h ^ state) & 2) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    String[] arr = new String[list.size()];
    return list.toArray(arr);
  }

  // Splits the reversed string into tokens at hash-chosen points:
  public String[] splitTokens(String s) {
    int state = seed;
    int t = 660322061;
    int h = Integer.reverse(state) ^ 0x275bb70d;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      // At most 64 characters are used, visited last to first.
      char ch = s.charAt(cnt - 1 - i);
      int u = state + (t + state - (Integer.reverse(t) ^ state));
      t -= u + ch - (u >>> (seed & 31));
      h -= Integer.reverse(t) ^ h;
      state = u ^ u + u;
      // The wrapped test t * h == h holds, for example, when h is 0 or when t is 1.
      if (t * h == h) {
        state = (Integer.reverseBytes(ch) ^ t) - (state ^ Integer.lowestOneBit(seed));
        h >>= t & 31;
      } else {
        t ^= ((t | h) ^ t & 0x9b) - Integer.rotateLeft(h, state & 31);
      }
      {
        int q = 2;
        // (q--) > 0 runs the body twice.
        while ((q--) > 0) {
          int shift = t & 31;
          if (Integer.rotateLeft(h, shift) == 23) {
            t ^= Integer.rotateRight(t, ch & 31) + ((h | h) ^ h & 0x2b);
          } else {
            state += h >>> shift ^ Integer.rotateRight(t, state & 31);
          }
        }
      }
      sb.append(ch);
      // A token closes after the current character when bit 1 of the mix is zero.
      if (((Integer.rotateLeft(t, 17) + h ^ state) & 2) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    String[] arr = new String[list.size()];
    return list.toArray(arr);
  }

  // Scrambles a single int:
  public int reduceBits(int a) {
    // a enters only through bitCount(a ^ seed), so inputs whose xor with seed has the same number
    // of set bits give the same result. For example, a = seed ^ 1 and a = seed ^ 2 hash alike.
    int t = Integer.bitCount(a ^ seed) ^ 0x275bb75c;
    int it = t - (Integer.reverse(t) ^ t) + 660322140;
    int u = (0x275bb75c | seed) ^ 0x254 ^ 660322140 - seed;
    int n = u + (u + u) * 309;
    int rot = Integer.rotateRight(660322140, seed & 31);
    int judge = 660322140 + (rot + (n - seed));
    // judge and n come only from seed and t, so the chosen case also depends on a only through
    // that bit count.
    switch (((judge | n) ^ judge & 0x22f) & 3) {
    case 0:
      it ^= Integer.rotateLeft(n, judge & 31);
      break;
    case 1:
      it += it << (it & 31);
      break;
    case 2:
      judge += (it + n) * 153 + Integer.rotateLeft(judge, it & 31);
      break;
    case 3:
      n += (it + n) * 337;
      break;
    default:
      judge ^= seed * it;
      break;
    }
    return it ^ Integer.rotateLeft(judge, 19) - n;
  }

  // Running difference of per-element hashes:
  public long[] accumulate(int[] a) {
    int state = seed;
    int t = 660321758;
    int h = Integer.reverse(state) ^ 0x275bb5de;
    int cnt = 0;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    long[] arr = new long[cnt];
    // total starts at 0 and each element's packed hash is subtracted. arr[i] is therefore minus
    // the sum of the first i + 1 hashes, wrapping on overflow.
    long total = 0L;
    for (int i = 0; i < cnt; i++) {
      int xval = a[i];
      h = h + (t >>> (h & 31) ^ t + h) + (state >> (t & 31));
      int u = state ^ ((state | state) ^ state & 0x3b);
      state = u + ((u ^ xval) - u * xval);
      t = state * xval;
      // The high half is rotateLeft(t, 3) + h ^ state, and the low half is t read as unsigned.
      total -= (long) (Integer.rotateLeft(t, 3) + h ^ state) << 32 ^ t & 0xffffffffL;
      arr[i] = total;
    }
    return arr;
  }

  // Generates up to 64 longs:
  public List<Long> generateSequence(int count) {
    int x = seed ^ count;
    int instruction = 660322238;
    int t = Integer.reverse(x) ^ 0x275bb7be;
    List<Long> data = new ArrayList<>();
    // count is clamped to the range 0 to 64.
    int cnt = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cnt; i++) {
      t += t * instruction;
      int p = 4;
      // Four rounds add a seed- and instruction-derived term to x and fold x into t.
      do {
        x += (seed + instruction) * 905 ^ (instruction + seed) * 875;
        t -= (t | x) ^ t & 0x15;
      } while (--p > 0);
      int u = x ^ instruction - i + Integer.rotateLeft(instruction, t & 31);
      // There are four passes. When the wrapped product instruction * u is at least instruction, u
      // is xored with i's lowest set bit, which is 0 for i = 0; otherwise a shifted t is xored
      // into instruction.
      for (int it = 0; it < 4; it++) {
        if (instruction * u >= instruction) {
          u ^= Integer.lowestOneBit(i);
        } else {
          instruction ^= t << (seed & 31);
        }
      }
      x = u - instruction;
      instruction = x + x;
      // The high half is rotateLeft(instruction, 22) - t ^ x, and the low half is instruction read
      // as unsigned.
      data.add(Long.valueOf((long) (Integer.rotateLeft(instruction, 22) - t ^ x) << 32 ^ instruction & 0xffffffffL));
    }
    return data;
  }

  // Scrambles a single int with rotations:
  public int rotateHash(int a) {
    int x = a ^ seed;
    int t = 0x275bb95c ^ Integer.reverseBytes(x);
    // Each rotation distance comes from the low five bits of the value computed just before it,
    // with no loops or branches.
    int u = t - Integer.rotateLeft(x, t & 31);
    Integer.highestOneBit(x);
    int v = x + Integer.rotateLeft(x, u & 31);
    int w = (v | u) ^ v & 0xcf;
    // - binds before ^, so this parses as (v - rotateLeft(w, w & 31)) ^ (rotateLeft(w, 28) - u).
    return v - Integer.rotateLeft(w, w & 31) ^ Integer.rotateLeft(w, 28) - u;
  }

  // Printable text of the input's length, derived from the seed only:
  public String hashToText(String s) {
    int state = seed;
    int t = 660322275;
    int h = Integer.bitCount(state) ^ 0x275bb7e3;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      s.charAt(cnt - 1 - i);
      int u = h ^ state - t - (t + state) * 3;
      int v = u ^ ((u | t) ^ u & 0x294);
      t -= seed;
      state += Integer.lowestOneBit(seed) ^ t;
      // Two passes rebuild t from v and state, using w & 31 as the shift of state.
      for (int j = 0; j < 2; j++) {
        int w = (v + state) * 975;
        t = w + (w - v ^ state >> (w & 31));
      }
      h = v ^ v - seed;
      // Masking to six bits and adding 32 keeps every output character between 32 (space) and 95
      // (underscore).
      sb.append((char) (((Integer.rotateLeft(t, 10) + h ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Hashes up to 32 bytes into a byte array of the same length:
  public byte[] mixBytes(byte[] s, int a) {
    int x = a ^ seed;
    int h = 660322033;
    int t = Integer.reverseBytes(x) ^ 0x275bb6f1;
    int cnt;
    if (s == null) {
      cnt = 0;
    } else {
      cnt = Math.min(s.length, 32);
    }
    byte[] result = new byte[cnt];
    for (int idx = 0; idx < cnt; idx++) {
      byte ch = s[idx];
      int sel = h - h & 3;
      // The nested ternary maps sel 0 to (x + ch) * 263, 1 to h + x, 2 to (t + ch) * 709 and any
      // other value to h - (h << (t & 31)), then xors the result with reverseBytes(x) ^ x.
      h = (sel != 0 ? sel != 1 ? sel != 2 ? h - (h << (t & 31)) : (t + ch) * 709 : h + x : (x + ch) * 263)
          ^ (Integer.reverseBytes(x) ^ x);
      {
        int q = 1;
        // The body runs once, with q already 0 inside it.
        while (q-- > 0) {
          h ^= t << (seed & 31);
          t ^= (h >>> (t & 31)) - (t ^ q);
        }
      }
      int u = (x + ch) * 81 ^ h - t;
      x = u + (t - u ^ ((t | h) ^ t & 0x394));
      // The cast keeps only the low eight bits of the mix.
      result[idx] = (byte) (Integer.rotateLeft(h, 9) + t ^ x);
    }
    return result;
  }

  // Spreads the characters over 14 hashed buckets:
  public int[] bucketCount(String s) {
    int state = seed;
    int t = 660322675;
    int h = Integer.reverse(state) ^ 0x275bb973;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    int modb = 14;
    int[] buckets = new int[modb];
    for (int i = 0; i < cnt; i++) {
      int[] instr = new int[3];
      char ch = s.charAt(i);
      // t ^ (t ^ ch) reduces to ch, so u starts as the character code.
      int u = t ^ (t ^ ch);
      int v = state + (Integer.reverseBytes(h) ^ u);
      instr[0] = u ^ h;
      instr[1] = u * v;
      instr[2] = Integer.rotateRight(h, u & 31);
      // Three passes use instr[0], instr[1] and instr[2] in turn as the left-shift distance for v.
      for (int q = 0; q < 3; q++) {
        u -= (v << (instr[q] & 31)) - (Integer.bitCount(v) ^ u);
      }
      int w = u + ((u | ch) ^ u & 0x2bf ^ seed * h);
      state = v ^ (w & 0x20a ^ (w | h));
      t = (h >> (state & 31)) - (state << (ch & 31));
      // Masking off the sign bit before % 14 keeps the index between 0 and 13, and each character
      // adds a weight of 1 to 4.
      buckets[((Integer.rotateLeft(t, 9) + h ^ state) & 0x7FFFFFFF) % modb] += (h & 3) + 1;
    }
    return buckets;
  }

  // Generates up to 64 longs:
  public List<Long> generateChain(int count) {
    int x = seed ^ count;
    int h = 660322352;
    int t = Integer.reverseBytes(x) ^ 0x275bb830;
    List<Long> outs = new ArrayList<>();
    // count is clamped to the range 0 to 64.
    int cnt = Math.min(64, Math.max(0, count));
    for (int i = 0; i < cnt; i++) {
      int v = h + (t - t + (Integer.lowestOneBit(seed) ^ t));
      t *= x;
      // The low two bits of v * seed pick one of three updates; the values 2 and 3 share the
      // default.
      switch (v * seed & 3) {
      case 0:
        t += x;
        break;
      case 1:
        x += seed ^ t ^ Integer.rotateRight(v, t & 31);
        break;
      default:
        x += (v >> (v & 31)) - Integer.rotateLeft(t, t & 31);
        break;
      }
      h = v - (((seed | v) ^ v & 0x20e) - (t ^ t));
      // The high half is rotateLeft(h, 18) - t ^ x, and the low half is h read as unsigned.
      outs.add(Long.valueOf((long) (Integer.rotateLeft(h, 18) - t ^ x) << 32 ^ h & 0xffffffffL));
    }
    return outs;
  }

  // Printable text of the input's length, derived from the seed only:
  public String scrambleText(String s) {
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x275bb69f;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      s.charAt(i);
      int h = t - (seed ^ t);
      for (int q = 0; q < 2; q++) {
        // When the wrapped product (state + seed) * 299 differs from the pass index q, h gains a
        // seed-derived term. Otherwise h loses a term built from q.
        if ((state + seed) * 299 != q) {
          h += Integer.reverseBytes(seed) ^ 0x275bb69f;
        } else {
          h -= (Integer.lowestOneBit(q) ^ 0x275bb69f) + (0x275bb69f ^ q);
        }
      }
      int u = h - ((Integer.reverseBytes(seed) ^ 0x275bb69f) - (660321951 + state) * 759);
      t = (660321951 + u) * 669 - Integer.rotateRight(u, 31);
      state = (state + (t ^ t ^ state >>> 31) | t) ^ t & 0x263 ^ 660321951 + t;
      // The six-bit mask plus 32 keeps each output character between 32 and 95.
      sb.append((char) (((Integer.rotateLeft(660321951, 4) ^ state ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Mixes two ints, then folds them in with a Euclid-style remainder loop:
  public long combineMod(int a, int b) {
    int t = a ^ b ^ seed;
    int h = 660322441;
    int g = Integer.reverseBytes(t) ^ 0x275bb889;
    int av = g + ((g ^ t) - (Integer.reverseBytes(a) ^ g)) + 1159738486;
    // 660322441 - seed - (660322441 + seed) reduces to -2 * seed under wrap-around, so d is av
    // minus twice seed.
    int d = av + (660322441 - seed - (660322441 + seed));
    // A signed comparison decides whether t is remixed from w and d or h is rebuilt from t.
    if ((seed ^ d) < 660322441) {
      int w = t - (660322441 << (t & 31));
      t = w + (d - w ^ (Integer.bitCount(660322441) ^ 0x275bb889));
    } else {
      h = 0x275bb889 ^ t;
    }
    // Both starting values are at least 1, so the Euclid loop below returns the gcd of those two
    // values, xored with the int mix.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (h & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = x2;
      if (x == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(h, 26) - d);
      }
      x2 = prev % x;
    }
  }

  // Encodes the reversed string as printable text:
  public String encodeText(String s) {
    int state = seed;
    int t = 660322240;
    int h = Integer.bitCount(state) ^ 0x275bb7c0;
    if (s == null) {
      s = "";
    }
    int cnt = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cnt; i++) {
      // At most 64 characters are used, visited last to first, with one output character per input
      // character.
      char ch = s.charAt(cnt - 1 - i);
      int u = h - ch ^ t;
      int v = state + ch;
      int x = 3;
      // x-- > 0 runs the body with x equal to 2, 1 and 0, and x also serves as a multiplier in the
      // else branch.
      while (x-- > 0) {
        if ((u ^ state) == 5) {
          state += (u >>> (state & 31)) - ((u | state) ^ u & 0xe3);
        } else {
          v ^= v * x + v * v;
        }
      }
      // state becomes v times the character code, so each character feeds the next step.
      state = v * ch;
      t = u ^ seed + v;
      h = v - (v - v);
      // The six-bit mask plus 32 keeps every output character between 32 and 95.
      sb.append((char) (((Integer.rotateLeft(t, 23) + h ^ state) & 0x3F) + 32));
    }
    return sb.toString();
  }

  // Mix value:
  public int mixValue(int a) {
    int x = seed ^ a;
    int h = 660322554;
    int t = Integer.reverseBytes(x) ^ 0x275bb8fa;
    int g = t - (t >> (t & 31));
    int pass = 0;
    // pass++ < 1 is true only while pass is 0, so the body runs once.
    while (pass++ < 1) {
      int rot = Integer.rotateRight(x, x & 31);
      h ^= Integer.rotateRight(g, seed & 31) ^ rot;
      g = (seed + h) * 617 - ((x | x) ^ x & 0xfc);
    }
    int u = g - x ^ h + x ^ g;
    // * and + bind before ^, so this is ((a + u) * 759) ^ (u * u) ^ rotateLeft(h, 4) ^ u.
    return (a + u) * 759 ^ u * u ^ Integer.rotateLeft(h, 4) ^ u;
  }

  // One hash per input element; the values themselves are not mixed in:
  public int[] mapInts(int[] a) {
    int state = seed;
    int t = 660322225;
    int h = Integer.bitCount(state) ^ 0x275bb7b1;
    int cnt = 0;
    if (a == null) {
      cnt = 0;
    } else {
      cnt = Math.min(a.length, 32);
    }
    int[] result = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      int xval = a[i];
      Integer.rotateLeft(state, state & 31);
      for (int icount = 0; icount < 2; icount++) {
        state -= Integer.reverse(h) ^ h;
      }
      // sh comes from state's low five bits and sets both rotations on the next two lines.
      int sh = state & 31;
      int shtmp = Integer.rotateRight(t, sh);
      state = Integer.rotateRight(state, sh) + shtmp;
      int u = h + ((t + t) * 573 - (t + h)) ^ Integer.rotateLeft(state, t & 31);
      int y = seed * state;
      int z = y - y * state;
      t = z + (z + state);
      h = u ^ u - state - (t + t);
      // Each slot is rotateLeft(t, 17) ^ state ^ h, taken after that position's state update.
      result[i] = Integer.rotateLeft(t, 17) ^ state ^ h;
    }
    return result;
  }

  // Prefixes all keys and appends a hashed hex suffix:
  public Map<String, String> prefixFormat(Map<String, String> data, String prefix) {
    int state = seed;
    int t = 660322394;
    int h = Integer.reverse(state) ^ 0x275bb85a;
    // A new LinkedHashMap is always returned, empty when data is null.
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    prefix = (prefix == null ? "" : prefix);
    {
      for (Map.Entry<String, String> entry : data.entrySet()) {
        String key = String.valueOf(entry.getKey());
        int keyHash = key.hashCode();
        // keyHash enters through u here and again in the h rounds below, so equal key strings
        // start from the same contribution.
        int u = state - (t ^ keyHash);
        int xv = u + (Integer.reverseBytes(h) ^ u);
        Integer.reverse(h);
        for (int icount = 0; icount < 4; icount++) {
          t ^= seed * h - (h >>> (h & 31));
        }
        // Four rounds fold t's bit count and the key hash into h, rotating by seed's low five
        // bits.
        for (int q = 0; q < 4; q++) {
          int w = h + (Integer.bitCount(t) ^ h ^ t + keyHash);
          h = w - Integer.rotateLeft(w, seed & 31);
        }
        h -= Integer.rotateLeft(xv, seed & 31) + (seed + t);
        state = Integer.rotateRight(xv, keyHash & 31) + (t + xv);
        t += (h + h) * 427 + (h ^ t);
        // The full key is prefix, key text and an unsigned hex suffix of one to eight digits. A
        // later entry with the same full key overwrites the earlier value.
        String fullKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 29) ^ state ^ h);
        out.put(fullKey, String.valueOf(entry.getValue()));
      }
    }
    return out;
  }

}
