/*
 * Deterministic mixing routines that turn bytes, ints, strings, doubles, grids and maps into
 * derived values, keyed by the public `seed` field. Each method builds its own local state from
 * `seed`, its arguments and fixed constants, then runs loops of wrapping int arithmetic, shifts,
 * rotations and xors, and reads its output from that state. No method here calls another of this
 * class, and `seed` is the only mutable field, so calls share nothing else. Inputs are capped at
 * 32 elements, 64 characters, 64 list entries or a 16 by 16 grid, and null arrays, strings and
 * maps count as empty. Many string methods walk the text from its last character to its first.
 */
package app.hash150;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

public final class HashMixer8 {

  public final long baseKey;
  /**
   * Public and not final, so a caller can change it between calls; every method reads the current
   * value, so the same arguments give different results after a change.
   */
  public int seed = 0x0003ab64;

  public HashMixer8() {
    baseKey = 373687106L;
  }

  /** Mengt hoogstens 32 bytes met de sleutel en de seed. */
  public byte[] mixBytes(byte[] input, int key) {
    // `k` ties the output to both the key and the seed; `h` starts as `k` with its byte order
    // reversed and is then xored with the constant `s` starts at.
    int k = key ^ seed;
    int h = Integer.reverseBytes(k);
    int s = 0x1646038b;
    h = h ^ 0x1646038b;
    // The output is as long as the input up to 32 bytes; a 40-byte input gives 32 output bytes and
    // its last 8 bytes are ignored, and null gives an empty array.
    int inLen = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[inLen];
    for (int i = 0; i < inLen; i++) {
      // The byte is sign-extended, so input byte 0xFF enters the mix as -1 (all 32 bits set), not
      // as 255.
      int b = input[i];
      // `h ^ h` is zero and subtraction binds before xor, so `m` is simply `h ^ k ^ s`.
      int m = h ^ (k ^ s) - (h ^ h);
      // The test decrements after comparing, so the body runs twice, with `j` = 1 and then `j` =
      // 0.
      for (int j = 2; j-- > 0;) {
        k = ((k + m) * 0x359) ^ (seed ^ m);
        s += (m | j) ^ (m & 0x14);
      }
      // `k`, `s` and `h` carry over to the next byte, so each output byte depends on every earlier
      // input byte as well as its own.
      k ^= s - m - ((b | k) ^ (k & 0x1DF));
      s -= Integer.bitCount(m) ^ s;
      h = m - ((m - s) ^ (k - s));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) ((Integer.rotateLeft(s, 12) + h) ^ k);
    }
    return out;
  }

  /** Genereert hoogstens 64 longs uit de sleutel en de seed. */
  public List<Long> expandLongs(int key) {
    // `key` is both mixed into the state and used below as the number of values to produce.
    int x = key ^ seed;
    int h = Integer.reverseBytes(x);
    int k = 0x1646044b;
    int s = h ^ 0x1646044b;
    List<Long> out = new ArrayList<Long>();
    // The count is `key` clamped to 0..64: `key` 10 gives 10 longs, 100 gives 64, and zero or a
    // negative key gives an empty list.
    int limit = Math.min(64, Math.max(0, key));
    for (int i = 0; i < limit; i++) {
      // `m` counts down from `limit - 1` to 0 as `i` counts up.
      int m = (limit - 1 - i);
      for (int j = 0; j < 2; j++) {
        // With the initial seed, `seed & 31` is 4; rotating right by 4 returns `x` unchanged only
        // for values made of one repeated hex digit, such as 0 or -1, so the second branch is the
        // usual one.
        s += Integer.rotateRight(x, (seed) & 31) == x ? (x + m) * 0x279
            : ((x | j) ^ (x & 0xCA)) - (k - s);
      }
      int t = x ^ ((s & 0x8) ^ (s | s) ^ (Integer.lowestOneBit(k) ^ k));
      int u = t + (t ^ k);
      k ^= k + u;
      s = u - k;
      x = u + (Integer.rotateLeft(s, k & 31) + (Integer.reverse(seed) ^ k));
      Integer.highestOneBit(x);
      for (int j = 0; j < 4; j++) {
        s ^= s * x;
      }
      // The low 32 bits of each value are exactly `k`, and the high 32 bits are `rotateLeft(k, 30)
      // ^ x ^ s`, because the shifted half has zero low bits.
      long v = ((long) (Integer.rotateLeft(k, 30) ^ x ^ s) << 32)
          ^ (k & 0xFFFFFFFFL);
      out.add(v);
    }
    return out;
  }

  /** Telt de gemengde waarden van hoogstens 32 getallen op, per stap bewaard. */
  public long[] accumulateLongs(int[] nums) {
    int s = seed;
    int h = 373687282;
    int t = Integer.bitCount(s) ^ 0x164603f2;
    // At most 32 numbers are read, and the result has one slot per number read.
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int r = Integer.rotateRight(h, h & 31);
      // Only the low 5 bits of each input value choose the rotation, and the rest of the value
      // does not enter `s` here.
      s = Integer.rotateRight(s, (v & 31)) + r;
      int u = h + (s + s) * 0x3d9;
      for (int j = 0; j < 2; j++) {
        if ((s ^ u) <= t) {
          u += (u * t);
        } else {
          t = (t + j) * 0x297;
        }
      }
      // Addition binds before xor, so `u` is xored with the sum `(s ^ (s & 0x17a)) +
      // (reverseBytes(t) ^ t)`, and `(s + t) * 629` is subtracted last.
      h = (u ^ ((s | s) ^ (s & 0x17a)) + (Integer.reverseBytes(t) ^ t)) - (s + t) * 629;
      t -= Integer.lowestOneBit(seed) ^ t;
      // `acc` is a running 64-bit sum that wraps on overflow; `out[i]` holds the sum of the first
      // `i + 1` packed values, so `out[i] - out[i - 1]` gives step `i`'s value modulo 2^64.
      acc += ((long) ((Integer.rotateLeft(h, 9) - t) ^ s) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /** Telt hoe vaak elke bijgesneden tekst met achtervoegsel voorkomt. */
  public Map<String, Integer> countTokens(String[] tokens) {
    int s = seed;
    int h = 373687726;
    int t = Integer.reverse(s) ^ 0x164605ae;
    // At most 32 tokens are read; null gives an empty map.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null token uses hash 0 here and later counts as the empty string plus a suffix.
      int key = tokens[i] == null ? 0 : tokens[i].hashCode();
      s -= Integer.rotateLeft(h, h & 31) + (h - s);
      int u = t - ((h >>> (s & 31)) ^ (Integer.lowestOneBit(s) ^ h));
      // The low two bits of `h + seed` pick one of four state updates.
      int sel = (h + seed) & 3;
      if (sel == 0) {
        // This makes `s` equal to `-seed`, since `s - (seed + s)` cancels `s`.
        s -= seed + s;
      } else if (sel == 1) {
        h ^= (key * u) ^ (u * h);
      } else if (sel == 2) {
        u += ((h | s) ^ (h & 0x109)) ^ (u + u);
      } else {
        s -= u ^ s;
      }
      t = u + (s + s) * 605;
      // The key is the trimmed token plus a lowercase hex number from 0 to 31 ("0" to "1f"), so
      // the same token can get different suffixes at different positions; distinct tokens can also
      // meet, as "a1" with suffix "b" and "a" with suffix "1b" both give "a1b".
      String key2 = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(h, 28) ^ s ^ t) & 31);
      Integer prev = counts.get(key2);
      // `LinkedHashMap` keeps the order in which each key was first inserted, and putting an
      // existing key again updates its count without moving it.
      counts.put(key2, prev == null ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Zet hoogstens 64 tekens, van achter naar voren, om in afdrukbare tekens.
   */
  public String scrambleText(String text) {
    int s = seed;
    int h = 0x164606b5;
    int t = Integer.reverseBytes(s) ^ 0x164606b5;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read from index `len - 1` down to 0, so for a 70-character text only the
      // first 64 are used and the output starts with the character at index 63.
      char ch = str.charAt(len - 1 - i);
      int u = t ^ (t + h) * 0x1fd;
      int n = 4;
      while (n-- > 0) {
        // `h - h` is zero, so the first branch is just `s` rotated by the low 5 bits of the
        // character.
        s = Integer.rotateRight(s, s & 31) <= h ? (Integer.rotateRight(s, ch & 31) ^ (h - h))
            : (s - (h << (h & 31)));
      }
      t = u - (seed + u + (h >>> (u & 31)));
      h -= h ^ t;
      int v = (Integer.rotateLeft(h, 5) - t);
      // `v` is in 0..63, so each output character lies between ' ' (32) and '_' (95), and the
      // output has exactly `len` characters.
      v = (v ^ s) & 63;
      sb.append((char) (v + 32));
    }
    return sb.toString();
  }

  /** Telt hoe vaak elke bijgesneden tekst met achtervoegsel voorkomt. */
  public Map<String, Integer> countTrimmedKeys(String[] tokens) {
    int s = seed;
    int h = 373687506;
    int t = Integer.reverse(s) ^ 0x164604d2;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      int key = tokens[i] == null ? 0 : tokens[i].hashCode();
      // The two xors with `t` cancel, so `u` is `bitCount(s)`, a value from 0 to 32.
      int u = t ^ (Integer.bitCount(s) ^ t);
      // Shifting left by 2 or more clears the low two bits, so any `key & 31` from 2 to 31 picks
      // case 0, `key & 31` = 1 can pick only case 0 or 2, and only `key & 31` = 0 can reach cases
      // 1 or 3.
      switch ((s << (key & 31)) & 3) {
      case 0:
        h -= s ^ key;
        break;
      case 1:
        h ^= h - key;
        break;
      case 2:
        h -= (s ^ s);
        break;
      case 3:
        s += ((u | u) ^ (u & 0x28a));
        break;
      default:
        s = s ^ h;
      }
      s -= (h << (h & 31));
      // `t` is not used by the next step's `u`, because the xors at the top of the loop cancel it,
      // so it only shapes this token's suffix.
      t = u - key;
      // The suffix rule is the same as in `countTokens`: a hex number in 0..31 taken from the
      // current state.
      String key2 = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString(((Integer.rotateLeft(h, 21) + t) ^ s) & 31);
      Integer prev = counts.get(key2);
      counts.put(key2, prev == null ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Berekent een hash over hoogstens 64 tekens, van achter naar voren.
   */
  public int hashString(String text, int key) {
    // `key` and `seed` start the state, so an empty text returns a value that depends on those two
    // alone.
    int s = key ^ seed;
    int h = Integer.reverseBytes(s) ^ 0x164603ec;
    int t = 373687276;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      s += (t + s) * 0x1dB;
      int u = t ^ (seed ^ h) - (s ^ h);
      // The body runs once, and `n` is already 0 inside it, so the test is whether the rotated `s`
      // is positive.
      int n = 1;
      while (n-- > 0) {
        if (Integer.rotateRight(s, h & 31) > n) {
          // This is an arithmetic shift, so a negative `h` stays negative or becomes -1 as bits
          // shift in.
          h += h >> (s & 31);
        } else {
          u ^= u * seed + (seed ^ h);
        }
      }
      int w = u - (Integer.lowestOneBit(s) ^ u);
      t = w ^ ((s + w) * 0x31 ^ (Integer.lowestOneBit(ch) ^ s));
      h -= (h + ch) * 0xDD - ch * h;
    }
    // `rotateLeft(t, 13) - h` is computed first and then xored with `s`.
    return Integer.rotateLeft(t, 13) - h ^ s;
  }

  /** Zet voor elke sleutel de prefix en erachter een hex-achtervoegsel. */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int s = seed;
    int h = 373687643;
    int t = Integer.reverse(s) ^ 0x1646055b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives a new empty map, and the input map is never modified.
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // `String.valueOf` turns a null key or value into the text "null", so `key.hashCode()`
      // cannot fail.
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      // The low two bits of `t + seed` pick the update; `t` changes on every entry, so the choice
      // can differ from entry to entry.
      int sel = (t + seed) & 3;
      if (sel == 0) {
        s -= s ^ t;
      } else if (sel == 1) {
        h = Integer.rotateLeft(s, hc & 31) + Integer.rotateRight(s, (seed) & 31);
      } else if (sel == 2) {
        t ^= (Integer.bitCount(t) ^ t) + Integer.rotateLeft(s, s & 31);
      } else if (sel == 3) {
        t -= (t >>> (seed & 31)) ^ (h ^ s);
      } else {
        s += (s * hc) + ((seed | s) ^ (s & 0x116));
      }
      int u = t + (Integer.rotateLeft(h, t & 31) ^ ((h | s) ^ (h & 0x20d)));
      // `hc` enters `t` on every entry, so each later suffix depends on all earlier keys in
      // iteration order.
      t = ((u + (h - hc + (u + s))) | h) ^ (h & 0x67);
      for (int i = 0; i < 3; i++) {
        s -= s + t + (t ^ s);
        t ^= t - h;
      }
      // The suffix is the full 32-bit mixed value in lowercase hex without padding, 1 to 8
      // characters (0x1a gives "1a"); if two entries give the same new key, the later put replaces
      // the earlier value and the result has fewer entries.
      String newKey = pre + key + Integer.toHexString((Integer.rotateLeft(h, 17) - t) ^ s);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Combineert twee sleutels met de seed. */
  public int combine(int a, int b) {
    // `a` is used again below, in `highestOneBit(a)` and `s * a`, so swapping `a` and `b` can
    // change the result.
    int k = b ^ a ^ seed;
    int h = Integer.reverseBytes(k) ^ 0x164606b6;
    // The shift binds before the xor, so the constant 373687990 is shifted by `h & 31` and then
    // xored with 0x164606b6.
    int m = 0x164606b6 ^ 373687990 << (h & 31);
    int s = m - (k ^ m);
    int t = h + (Integer.highestOneBit(a) ^ k);
    // `i` takes the values 3, 2, 1, 0; the comparison with `i` is signed, so any negative product
    // takes the first branch.
    for (int i = 4; i-- > 0;) {
      int d = s + s;
      if (d * 0x14B <= i) {
        k ^= (Integer.reverseBytes(s) ^ t) - s * a;
      } else {
        s = d;
      }
    }
    for (int i = 0; i < 2; i++) {
      if (s + i == k) {
        t = ((t | s) ^ (t & 0x2e3)) - (t >>> (seed & 31));
      } else {
        s -= (k - s) ^ (s + t);
      }
    }
    // `rotateLeft(s, 5) + t` is computed first and then xored with `k`.
    return Integer.rotateLeft(s, 5) + t ^ k;
  }

  /** Schaalt hoogstens 32 waarden met een gemengde factor. */
  public double[] scaleDoubles(double[] values) {
    int h = seed;
    int s = 0x164603f0;
    int t = Integer.bitCount(h) ^ 0x164603f0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept, so 1.0 (bits
      // 0x3FF0000000000000) and other values with zero low mantissa bits give `b` = 0.
      long bits = Double.doubleToLongBits(values[i]);
      int b = (int) bits;
      int u = h + ((s + b) * 0xF9 - (s + t));
      int w = s ^ (t + u) * 0x24B;
      s = w - (u + w);
      int shifted = u << (seed & 31);
      int sum = s + b;
      h = u - (shifted + sum);
      int r = b & 31;
      switch (Integer.rotateLeft(s, r) & 3) {
      case 0:s = (seed | t) ^ (t & 0x1d9) ^ sum;break;
      case 1:s -= s << r;break;
      case 2:t -= (seed ^ s);break;
      default:h = (h - h) ^ Integer.rotateLeft(t, (s & 31));
      }
      // Masking keeps 0..127, so the multiplier `mix + 1` is between 1 and 128.
      int mix = (Integer.rotateLeft(s, 2) ^ h ^ t) & 127;
      // `t` is widened to double before `abs`, so `t` = Integer.MIN_VALUE gives the divisor
      // 2147483649.0 rather than a negative one; the divisor is at least 1, the factor is
      // positive, so each result keeps its input's sign, and NaN or infinite inputs stay NaN or
      // infinite.
      double scaled = values[i] * (mix + 1.0) / (Math.abs((double) t) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /** Mengt een enkele waarde met de seed. */
  public int mixInt(int a) {
    int s = Integer.reverseBytes(a ^ seed) ^ 0x16460719;
    int h = 0x16460719;
    // Multiplication binds before `&`, so `sel` is the low two bits of the product; `sel` 1 and 2
    // leave `h` and `s` as they are.
    int sel = s * 0x16460719 & 3;
    if (sel == 0) {
      h = 0x16460719 + (seed + 0x16460719) * 0x38f;
    } else if (sel == 3) {
      s ^= 0x16460719 - a;
    }
    int n = 2;
    int m;
    int u;
    // The do-while runs its body twice: `n` goes from 2 to 1, which loops once more, and then to
    // 0, which stops.
    do {
      m = ((s | s) ^ (s & 0x14C)) - (seed + h) * 0x287;
      u = h + m;
      s ^= u * 0x39d - Integer.rotateLeft(h, s & 31);
    } while (--n > 0);
    int v = s + (u - a);
    // Additions bind before the final `- v ^ m`, which subtracts `v` from the rotated sum and then
    // xors in `m`.
    return Integer.rotateLeft(((v | m) ^ (v & 0x2ad)) + (m - a), 28) - v ^ m;
  }

  /** Berekent een hash over hoogstens 64 tekens, van achter naar voren, met een sleutel. */
  public int hashStringWithSeed(String text, int s) {
    // The parameter `s` is used only as the key here; the running state lives in `h`, `k` and `t`.
    int h = s ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x164604c9;
    int t = 373687497;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      // `k - k` is zero, so `g` is `h` xored with itself rotated right by `t & 31`.
      int g = h ^ ((k - k) ^ Integer.rotateRight(h, t & 31));
      int u = g ^ (k - seed);
      // Each character's low 5 bits choose which two bits of `k` pick the case, so the same
      // character can take different branches as `k` changes.
      switch ((k >>> (c & 31)) & 3) {
      case 0:
        t += (seed + k) * 0x1c5;
        break;
      case 1:
        u -= t * t - (Integer.lowestOneBit(c) ^ u);
        break;
      case 2:
        u ^= k;
        u -= ((k | c) ^ (k & 0x7B));
        break;
      case 3:
        k ^= Integer.rotateLeft(t, u & 31) + (u ^ c);
        break;
      default:
        t ^= t << (k & 31);
      }
      int w = u - k * u;
      h = w + (c + k + (Integer.bitCount(k) ^ w));
    }
    // For an empty text the loop does not run and the result depends only on the key and `seed`.
    return Integer.rotateLeft(t, 19) - k ^ h;
  }

  /** Zet voor elke sleutel de prefix en erachter een hex-achtervoegsel. */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int h = seed;
    int t = 0x164605d8 ^ Integer.bitCount(h);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      for (int d = 4; d-- > 0;) {
        Integer.highestOneBit(seed);
      }
      // `h ^ h` is zero, so `u` is `t` shifted left by the key hash's low 5 bits.
      int u = (h ^ h) + (t << (hc & 31));
      // `h` stays equal to `seed` here, so `t` falls by the same amount for each entry; with the
      // initial seed that is 0x3ab64 >> 4 = 15030.
      t -= h >> (seed & 31);
      // The hex suffix has no padding, and duplicate new keys keep only the last value, as in
      // `prefixMapKeys`.
      String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(u, 6) ^ h ^ t);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mengt hoogstens 32 getallen en sorteert ze op- of aflopend. */
  public int[] sortInts(int[] nums, final boolean asc) {
    int h = seed;
    int k = 0x164603bc;
    int t = Integer.bitCount(h) ^ 0x164603bc;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] tmp = new int[n];
    for (int i = 0; i < n; i++) {
      int a = nums[i];
      for (int j = 4; j-- > 0;) {
        // Each pass assigns the same value, so `h` ends as `t >> (seed & 31)`, computed from the
        // previous element's `t`.
        h = t >> (seed & 31);
      }
      t += Integer.reverse(a) ^ t;
      // `t ^ t` is zero, so this adds `t * t` (wrapping) to `k`.
      k += ((t * t) + (t ^ t));
      int u = h + (t + k - (t >>> (seed & 31)));
      h = u + Integer.rotateLeft(u, (seed & 31));
      // The mixed values are stored and sorted, not the inputs, so the output's order has no link
      // to the input's.
      tmp[i] = (Integer.rotateLeft(k, 24) - t) ^ h;
    }
    // Insertion sort: with `asc` true the order is ascending and with `asc` false descending, so
    // mixed values [5, -3, 9] become [-3, 5, 9] or [9, 5, -3]; shifting only on strict inequality
    // keeps equal values in their original order.
    for (int i = 1; i < n; i++) {
      int v = tmp[i];
      int j = i - 1;
      while (j >= 0
          && (asc ? tmp[j] > v : tmp[j] < v)) {
        tmp[j + 1] = tmp[j];
        j--;
      }
      tmp[j + 1] = v;
    }
    return tmp;
  }

  /**
   * Verdeelt hoogstens 64 tekens van een tekst over vier bakken.
   */
  public int[] histogramHash(String text) {
    int h = seed;
    int s = 373687249;
    int t = Integer.bitCount(h) ^ 0x164603d1;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] bins = new int[4];
    for (int i = 0; i < len; i++) {
      // Unlike most string methods here, this one reads characters from first to last.
      char c = str.charAt(i);
      int m = t - ((c + s) * 0x391 + (t << (s & 31)));
      // `m ^ m` is zero, so `h` becomes `h * m` with wrapping.
      h = (m ^ m) + h * m;
      for (int j = 4; j-- > 0;) {
        // `h - m` equals `h` only when `m` is 0, so the shift branch runs only for a zero `m`.
        if (h - m != h) {
          s += s - s + ((m | h) ^ (m & 0x2FA));
        } else {
          h >>= s & 31;
        }
      }
      for (int j = 2; j-- > 0;) {
        s = h * seed > 2
            ? m + s + ((s & 0x28a) ^ (seed | s))
            : (s ^ s) - ((s & 0x2a7) ^ (seed | s));
      }
      t = (m + ((m << (s & 31)) ^ (s - s)) + s) * 0xc3;
      // Clearing the sign bit makes `% 4` yield 0..3; the addition happens before the xor with
      // `h`.
      int mod = ((Integer.rotateLeft(s, 19) + t ^ h) & 0x7FFFFFFF) % 4;
      // Each character adds 1 to 4 to one bin, so for 10 characters the bins sum to between 10 and
      // 40, and an empty text leaves all four at zero.
      bins[mod] += (t & 3) + 1;
    }
    return bins;
  }

  /**
   * Mixes up to 32 ints with state carried from element to element, then sorts the mixed values
   * with the same insertion sort as `sortInts`.
   */
  public int[] mixAndSortInts(int[] nums, boolean asc) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x1646066d;
    int h = 373687917;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] tmp = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      for (int j = 2; j > 0; j--) {
        if (Integer.rotateRight(s, j & 31) < s) {
          // `s ^ s` is zero, so this adds `h + t` to `h`.
          h += (s ^ s) + (h + t);
        } else {
          t += (seed ^ h) - (s + s);
        }
      }
      int u = Integer.rotateRight(t, (t & 31)) ^ (seed * h);
      h = (h ^ (s << (u & 31)) - (h * u)) + ((u + u) * 0x2eb - Integer.rotateLeft(u, s & 31));
      for (int j = 4; j-- > 0;) {
        // `s - (s - v - s * s)` simplifies to `v + s * s`, so each pass sets `s` from the input
        // value and the previous `s`.
        s -= s - v - (s * s);
        u ^= seed * s + (s + s);
      }
      t = u - (v + u) * 0x2D;
      tmp[i] = Integer.rotateLeft(h, 30) + t ^ s;
    }
    for (int i = 1; i < n; i++) {
      int key = tmp[i];
      int j = i - 1;
      while (j >= 0
          && (asc ? tmp[j] > key : tmp[j] < key)) {
        tmp[j + 1] = tmp[j];
        j--;
      }
      tmp[j + 1] = key;
    }
    return tmp;
  }

  /**
   * Produces `t` clamped to 0..64 packed longs; `t` is both mixed with `seed` and used as the
   * count.
   */
  public List<Long> generateHashes(int t) {
    int a = seed ^ t;
    int s = 0x16460401 ^ Integer.bitCount(a);
    int h = 0x16460401;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, t));
    for (int i = 0; i < limit; i++) {
      // The constant's low two bits are 01, so the case is `(bitCount(i) ^ 1) & 3`: `i` = 0 takes
      // case 1, `i` = 1 case 0, `i` = 3 the default.
      int m = Integer.bitCount(i) ^ 0x16460401;
      int r;
      switch (m & 3) {
      case 0: r = s + Integer.rotateRight(s, 1);
        break;
      // `*` and `>>` bind before `^`, so this is `s ^ ((s * h) ^ (s >> 1))`.
      case 1: r = s ^ (s * h ^ s >> 1);
        break;
      // `s - (s - h)` is `h`.
      default: r = s - (s - h);
      }
      int u = a + (h * r + (seed + h));
      int w = r * r + (r ^ Integer.reverseBytes(r));
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateLeft(u, j & 31) <= u) {
          u ^= u * h;
        } else {
          w -= (u + u) * 0x2d3;
        }
      }
      s = (u + u) * 0x33 - (u >>> (i & 31)) + w;
      a = u - u * h;
      // `h` is not reassigned in this method, so the low 32 bits of every entry are 0x16460401 and
      // only the high half varies.
      long k = ((long) (Integer.rotateLeft(h, 10) + s ^ a) << 32)
          ^ (h & 0xFFFFFFFFL);
      out.add(k);
    }
    return out;
  }

  /**
   * Produces `t` clamped to 0..64 packed longs, whose low 32 bits hold each step's updated `h`.
   */
  public List<Long> generateChecksums(int t) {
    int a = seed ^ t;
    int s = 0x1646048f ^ Integer.reverse(a);
    int h = 0x1646048f;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, t));
    for (int i = 0; i < limit; i++) {
      for (int j = 3; j-- > 0;) {
        s += a ^ s;
        a -= (Integer.rotateRight(h, (s & 31)) ^ (s ^ a));
      }
      // `a` is recomputed from `s`, `h` and the index, so the three-round loop affects it only
      // through `s`.
      a = Integer.rotateRight(s, (s & 31)) ^ ((h + i) * 0x3D7);
      h ^= a * h;
      s = (s + (a + s) * 0x155) ^ (a + a);
      long k = ((long) ((Integer.rotateLeft(h, 4) - s) ^ a) << 32)
          ^ (h & 0xFFFFFFFFL);
      out.add(k);
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and cuts them into pieces, so joining the pieces
   * gives the text reversed; "abc" yields pieces that join to "cba".
   */
  public List<String> splitChunks(String text) {
    int s = seed;
    int h = 373687608;
    int t = 0x16460538 ^ Integer.reverse(s);
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      int u = (t + seed) * 0x3c3 + ((h & 0x287) ^ (h | h));
      int w = u - (u + s) * 0x4b;
      if ((s + t) * 697 == 8) {
        t = t ^ (Integer.rotateRight(t, w & 31) ^ (seed + s) * 471) ^ ((w - w) ^ s * c);
      } else {
        s = Integer.rotateRight(w, w & 31) + (seed + w);
      }
      int x = (seed + w) ^ w;
      s -= x - c;
      // A rotation by 0 leaves `t` unchanged.
      h = x + Integer.rotateLeft(t, 0);
      cur.append(c);
      // A piece ends after the current character when bit 2 of the mixed value is zero, so every
      // piece has at least one character.
      if ((4 & ((Integer.rotateLeft(h, 4) + t) ^ s)) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters left after the last cut form the final piece, so no character is dropped.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Reads up to 64 characters in order, so joining the returned pieces gives the first 64
   * characters of the text.
   */
  public List<String> splitByBits(String text) {
    int s = seed;
    int h = 373687425;
    int t = 0x16460481 ^ Integer.reverse(s);
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      int v = t & 31;
      // The subtraction happens before the arithmetic right shift by the same `v` that shifted `s`
      // left.
      s = (s << v) - Integer.rotateLeft(h, seed & 31) >> v;
      for (int j = 4; j > 0; j--) {
        if ((h ^ j) > 18) {
          t ^= s;
        } else {
          h = (t + t) * 0x24b ^ Integer.rotateRight(s, (seed & 31));
        }
      }
      // `+` binds before `^`, so `t + c` is xored with `t >>> (seed & 31)`; `s - s` is zero.
      h = (h ^ (t + c ^ t >>> (seed & 31))) + (seed * t - (s - s));
      cur.append(c);
      // Masking with 5 tests bits 0 and 2, and a piece ends only when both are zero.
      if ((((Integer.rotateLeft(h, 29) + t ^ s) & 5) == 0)) {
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
   * Like `splitChunks` it reads from the last character, but it returns an array.
   */
  public String[] splitWords(String text) {
    int s = seed;
    int h = 373687824;
    int t = Integer.reverseBytes(s) ^ 0x16460610;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      int u = h - t * c;
      // `u ^ u` is zero, so `s` is xored with `u ^ t`.
      s ^= (u ^ u) + (u ^ t);
      for (int j = 0; j < 4; j++) {
        // The subtraction is done first and then xored with `(seed + s) * 0x2e7`.
        t = t - (s >>> (t & 31)) ^ (seed + s) * 0x2e7;
      }
      h = u + ((seed | u) ^ (u & 0x2f7));
      t -= (s + s) * 0xfb;
      cur.append(c);
      if ((((Integer.rotateLeft(h, 5) ^ s ^ t) & 4) == 0)) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /** Vouwt een enkele waarde samen met de seed. */
  public int foldInt(int x) {
    int k = x ^ seed;
    int h = Integer.reverseBytes(k) ^ 0x164605a5;
    // `*`, `+` and `-` bind before `^`, so the constant 0x164605a5 is xored with the whole
    // expression `(373687717 + h) * 355 - 1918622809`.
    int s = 0x164605a5 ^ (373687717 + h) * 355 - 1918622809;
    int t = h ^ s + k;
    // Both sides are wrapping ints compared as signed values.
    if (k * s > t) {
      k += (s + s) * 685;
    } else {
      s = s << (s & 31) ^ k * k;
    }
    int m = ((s | k) ^ (s & 0x343)) - (Integer.highestOneBit(s) ^ k);
    int u = t + (k + 1 + (k - m));
    // `u - (u - m)` is `m`, so `v` equals `m`.
    int v = u - (u - m);
    int w = m + k * v;
    // `rotateLeft(...) + v` is formed first and then xored with `k`.
    return k ^ Integer.rotateLeft((w | k) ^ (w & 0x76) ^ (v - w), 31) + v;
  }

  /** Berekent een digest over hoogstens 16 bij 16 getallen. */
  public long digestGrid(int[][] grid) {
    int s = seed;
    int h = 373687154;
    int t = Integer.reverseBytes(s) ^ 0x16460372;
    // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may differ
    // in length, so a 20 by 5 grid uses 80 cells.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Only the low 5 bits of each cell are used, so cells 3 and 35 give the same digest.
          int r = row[j] & 31;
          Integer.rotateLeft(t, r);
          for (int n = 0; n < 3; n++) {
            // `s ^ (s ^ (s & 0x33e))` is `s & 0x33e`, and repeating it changes nothing, so after
            // the loop `s` keeps only the mask's bits.
            s ^= (s | s) ^ (s & 0x33e);
          }
          int u = s >>> r;
          int q = s & 31;
          int d = s + s;
          int w = u + (d * 529 ^ u >> q);
          h = s ^ t ^ w * seed ^ w;
          switch (((s & 0x10e) ^ (s | t)) & 3) {
          case 0:
            h = t - h;
            break;
          case 1:
            s ^= s * t - ((h | t) ^ (h & 0xf5));
            break;
          case 2:
            t ^= t - t - (t >>> r);
            break;
          case 3:
            s -= d * 773 + ((h | s) ^ (h & 0x24a));
            break;
          default:
            h -= h - seed - (t >> q);
          }
          t += (t | s) ^ (t & 0x283);
          s ^= Integer.bitCount(h) ^ t ^ seed + h;
        }
      }
    }
    // The low 32 bits are `h`; a null or empty grid returns a digest from the starting state
    // alone.
    return ((long) (Integer.rotateLeft(h, 9) ^ s ^ t) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /** Mengt twee sleutels en de grootste gemene deler van afgeleide waarden. */
  public long gcdMix(int x, int y) {
    int k = x ^ y ^ seed;
    int h = Integer.bitCount(k) ^ 0x16460727;
    int s = (h ^ h) + (k ^ 0x16460727);
    int t = seed * s + (s + h) * 267 ^ 0x16460727;
    for (int n = 1; n-- > 0;) {
      // `h ^ h` is zero, so this tests whether `h` is negative; `n` is 0 inside the single pass,
      // so the shift below is by 0.
      if ((h ^ h) > h) {
        h -= t * t;
      } else {
        s ^= (t >> (n & 31)) - (t << (seed & 31));
      }
    }
    int u = (Integer.reverse(seed) ^ h) - t * t ^ s;
    int w = t - t + (h - u);
    // `Math.abs` works on a long, so `x` = Integer.MIN_VALUE gives 2147483648; both `a` and `b`
    // are at least 1, so the gcd below is at least 1.
    long a = Math.abs((long) x) + (u & 0xff) + 1L;
    long b = Math.abs((long) y) + (t & 0xff) + 1L;
    // algoritme van Euclides: grootste gemene deler van a en b
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        return prev ^ ((Integer.rotateLeft(t, 29) - w) ^ u);
      }
      b = prev % a;
    }
  }

  /** Mengt een waarde die eerst door een IntMixer is gegaan. */
  public int chainMix(int x) {
    // A new `IntMixer` is made on each call, and `x` reaches the result only through `m`.
    int m = new IntMixer().mix(x);
    int k = seed ^ m;
    int h = Integer.reverseBytes(k) ^ 0x1646071c;
    int s = 373688092 - (k * m + ((h | m) ^ (h & 0x24d)));
    int t = s + (Integer.rotateLeft(s, h & 31) ^ s + k);
    for (int i = 0; i < 3; i++) {
      h ^= (h | t) ^ (h & 0xf2);
      t ^= (h + h) * 855;
    }
    int u = t ^ k + seed;
    Integer.rotateRight(k, seed & 31);
    Integer.bitCount(seed);
    for (int i = 0; i < 2; i++) {
      k = (k + h) * 183 + (Integer.bitCount(u) ^ k);
    }
    // Shifting `u` left by the low 5 bits of `m`, subtracting and rotating left by 23 form the
    // first operand before the xors.
    return Integer.rotateLeft(u - (u << (m & 31)), 23) ^ k ^ h;
  }

  /** Geeft de laatste positie waarvan de gemengde waarde gelijk is aan het doel, anders -1. */
  public int findMatchIndex(int[] values, int target) {
    // The running state starts from `target` and `seed` and changes on every element.
    int k = seed ^ target;
    int h = Integer.reverse(k) ^ 0x164606ec;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int[] steps = new int[2];
      int u = k - (h ^ k);
      k = (u >> (h & 31)) + ((u & 0xa0) ^ (u | seed));
      h -= (h - seed) ^ Integer.rotateLeft(k, k & 31);
      steps[0] = k + k;
      steps[1] = Integer.rotateLeft(k, seed & 31);
      for (int j = 0; j < 2; j++) {
        k = (k >> (k & 31)) - (steps[j] + h);
      }
      // `rotateLeft(373688044, 31) - h` is computed first, then xored with `k`, and the result is
      // compared with `target`.
      if ((Integer.rotateLeft(373688044, 31) - h ^ k) == target) {
        // Each later match overwrites `found`, so the last matching position wins, and an empty or
        // null array returns -1.
        found = i;
      }
    }
    return found;
  }

  /** Schaalt hoogstens 32 waarden met een gemengde factor. */
  public double[] dampDoubles(double[] values) {
    int h = 373688023;
    int t = Integer.reverseBytes(seed) ^ 0x164606d7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      // The three parts are taken from `h` and `t` as they stand before this element's update.
      int[] parts = {h + t, Integer.lowestOneBit(seed) ^ h, h * t};
      for (int j = 0; j < 3; j++) {
        h += (parts[j] ^ t) - (seed ^ h);
      }
      int u = Integer.highestOneBit(t) ^ t ^ (h ^ t);
      h -= u ^ t;
      t -= u ^ h;
      // The factor is 1 to 128 divided by `|t| + 1`, as in `scaleDoubles`, so each result keeps
      // its input's sign.
      out[i] = values[i] * (((u ^ Integer.rotateLeft(h, 24) + t) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  public String[] splitSegments(String text) {
    int s = seed;
    int h = 0x16460681 ^ Integer.reverse(s);
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      int d = s + s;
      int u = h + ((d + c) * 659 + (s - h));
      int w = d - (d + u - (Integer.lowestOneBit(seed) ^ d));
      for (int j = 0; j < 2; j++) {
        u += (u << (w & 31)) - (u >>> (seed & 31));
        w += (s - w) ^ (u ^ s);
      }
      int r = u & 31;
      h = u ^ (w << r ^ u >>> r);
      int m = w + ((Integer.lowestOneBit(h) ^ s) + ((h | w) ^ (h & 0x2c5)));
      switch ((h - h) & 3) {
      case 0:
        s += Integer.rotateLeft(s, c & 31) - s * m;
        break;
      case 1:
        h ^= (m | s) ^ (m & 0x27);
        break;
      case 2:
        m += (m + c) * 323;
        break;
      case 3:
        s -= (Integer.highestOneBit(c) ^ m) - (s - c);
        break;
      default:
        m += m + m + Integer.rotateRight(h, c & 31);
      }
      cur.append(c);
      if (((Integer.rotateLeft(m, 16) + h ^ s) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public List<String> splitGroups(String text) {
    int s = seed;
    int h = 373687228;
    int t = Integer.bitCount(s) ^ 0x164603bc;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      t = (t & 0xb0) ^ (t | c) ^ (h + t) * 759;
      for (int j = 0; j < 3; j++) {
        if (h * h == 5) {
          s -= (seed + t) * 949;
        } else {
          h += (t + h) * 9;
        }
      }
      h += h + h;
      s = s ^ h ^ (seed + t) * 393;
      for (int j = 0; j < 4; j++) {
        h ^= (h + t) * 561;
        s -= h >> (h & 31) ^ t - s;
      }
      cur.append(c);
      if (((Integer.rotateLeft(h, 29) - t ^ s) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  public List<Long> generateTokens(int t) {
    int a = seed ^ t;
    int h = 373687458;
    int s = Integer.reverseBytes(a) ^ 0x164604a2;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, t));
    for (int i = 0; i < limit; i++) {
      int m = h ^ (s >>> (h & 31)) - s * h;
      // `limit - 1 - i & 31` groups as `(limit - 1 - i) & 31`, since subtraction binds before `&`.
      a = m - s + (a >>> (limit - 1 - i & 31)) + Integer.rotateLeft(m, seed & 31);
      for (int j = 0; j < 3; j++) {
        if (((m | s) ^ (m & 0x34e)) >= 13) {
          a += m - s;
        } else {
          // Shifting `s` by its own low 5 bits can zero it; once `s` is 0 the shift amount stays 0
          // and `s` stays 0 in this branch.
          s <<= s & 31;
        }
      }
      // `m` is xored with the difference `(seed ^ a) - (m ^ a)`.
      h = m ^ (seed ^ a) - (m ^ a);
      long k = ((long) (Integer.rotateLeft(h, 12) ^ a ^ s) << 32)
          ^ (h & 0xFFFFFFFFL);
      out.add(k);
    }
    return out;
  }

  /** Schaalt hoogstens 32 waarden met een gemengde factor. */
  public double[] weightDoubles(double[] values) {
    int h = seed;
    int s = 373687651;
    int t = Integer.bitCount(h) ^ 0x16460563;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // As in `scaleDoubles`, only the low 32 bits of each double's bit pattern are mixed in.
      int b = (int) Double.doubleToLongBits(values[i]);
      switch ((Integer.reverse(b) ^ h) & 3) {
      case 0:
        t ^= (seed + s) * 383;
        break;
      case 1:
        h += seed + t;
        break;
      default:
        t += s - b;
      }
      s += Integer.rotateRight(s, b & 31) + ((t | t) ^ (t & 0x22d));
      Integer.rotateLeft(s, h & 31);
      for (int j = 0; j < 3; j++) {
        // Three xors with `seed` amount to one, so `s` ends as `s ^ seed`.
        s ^= seed;
      }
      h += (t + h) * 13 - (Integer.lowestOneBit(s) ^ h);
      t ^= Integer.rotateLeft(t, s & 31);
      out[i] = values[i] * (((Integer.rotateLeft(s, 28) - t ^ h) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /** Schaalt hoogstens 32 waarden met een gemengde factor. */
  public double[] adjustDoubles(double[] values) {
    int h = seed;
    int s = 373687784;
    int t = Integer.bitCount(h) ^ 0x164605e8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      // `lowestOneBit(0)` is 0, so the test is a signed `t > 3`.
      if ((Integer.lowestOneBit(0) ^ t) > 3) {
        s += h - t;
      } else {
        // `s ^ s` is zero, so this subtracts `(t + t) * 363` from `t`.
        t -= (t + t) * 363 + (s ^ s);
      }
      int u = s ^ Integer.rotateLeft(s, seed & 31) - ((t | h) ^ (t & 0x5d));
      int w = h + ((b | h) ^ (h & 0xa8));
      h = w ^ (t + seed) * 993;
      s = u - w * t - seed;
      // The factor is 1 to 128 divided by `|t| + 1`, so each result keeps its input's sign, and
      // NaN or infinite inputs stay NaN or infinite.
      out[i] = values[i] * (((Integer.rotateLeft(s, 9) - t ^ h) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /** Berekent een digest van een enkele waarde met de seed. */
  public int digestInt(int x) {
    int h = seed ^ x;
    int s = Integer.reverse(h) ^ 0x16460556;
    int t = 373687638 + (s + s);
    int k = x * h ^ s;
    // Two rounds of arithmetic right shifts add a sign-preserving part of `k` to `h`.
    for (int i = 2; i-- > 0;) {
      h += k >> (h & 31);
    }
    // Parses as `k ^ (k - t) ^ (h ^ ((t >> (t & 31)) + (seed ^ t)) ^ rotateLeft(t, 25))`, because
    // the additions and subtraction bind before the xors.
    return k ^ k - t ^ (h ^ (t >> (t & 31)) + (seed ^ t) ^ Integer.rotateLeft(t, 25));
  }

  /**
   * Produces `t` clamped to 0..64 packed longs, whose low 32 bits hold each step's final `b`.
   */
  public List<Long> generateSignatures(int t) {
    int a = seed ^ t;
    int y = Integer.bitCount(a) ^ 0x16460545;
    int b = 373687621;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, t));
    for (int i = 0; i < limit; i++) {
      // `m` counts down from `limit - 1` to 0.
      int m = limit - 1 - i;
      b ^= (Integer.reverse(m) ^ a) - (Integer.lowestOneBit(b) ^ a);
      int u = y - ((Integer.lowestOneBit(b) ^ y) - (seed + b) * 727);
      int w = a + (a - b + (Integer.reverse(a) ^ u));
      Integer.rotateLeft(b, w & 31);
      for (int j = 2; j-- > 0;) {
        b = (b & 914) ^ (b | w);
      }
      for (int j = 4; j-- > 0;) {
        // From the second pass on, `w` equals `u`, so after the loop `w` is `u` and `b` is `u`
        // with the bits of 342 cleared.
        b = (u | w) ^ (u & 342);
        w -= w - u;
      }
      y = u + (m ^ w);
      a = w ^ (y + w) * 0x19b + (seed + b);
      // `rotateLeft(b, 22) + y` is formed before the xor with `a`, which gives the high 32 bits.
      long signature = ((long) (Integer.rotateLeft(b, 22) + y ^ a) << 32)
          ^ (b & 0xFFFFFFFFL);
      out.add(signature);
    }
    return out;
  }
}
