/*
 * Turns arrays, strings, maps and single ints into seeded pseudo-random integers, byte and long
 * arrays, counts, buckets, sorted values and split text. Each method builds its own local mixing
 * state from the public seed field and sometimes an extra argument, then folds each input element
 * into that state in order and emits one result per element or one combined value. Null arrays,
 * maps and strings are treated as empty, and array inputs are cut to 32 elements, strings to 64
 * chars and matrices to 16 by 16. No method writes seed, so calls are independent apart from
 * reading its current value.
 */
package app.hash83;

import app.hash44.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
  public final long key = 114766293L;
  /**
   * Starting value for every method's mixing state; it is public and mutable, so changing it
   * between calls changes all later outputs for the same inputs.
   */
  public int seed = 128396;

  /**
   * Produces a running accumulator: each element packs two ints into one long and subtracts it
   * from state, and result[i] is the state after element i, so every entry depends on all earlier
   * elements too.
   */
  public long[] hashLongs(int[] a) {
    int v = seed;
    Integer.bitCount(v);
    // A null array yields an empty result, and elements past index 31 are ignored, so a 40-element
    // array gives 32 longs.
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] result = new long[n];
    int h = 114766641;
    long state = 0L;
    for (int i = 0; i < n; i++) {
      int u = a[i] + v;
      h -= (h | u) ^ h & 0x13b;
      // The right side uses only u and h, which this loop leaves unchanged, so each pass produces
      // the same v.
      for (int k = 0; k < 3; k++)
        v = Integer.lowestOneBit(u) ^ h;
      for (int k = 4; k > 0; k--) {
        h -= (Integer.bitCount(u) ^ h) - u * h;
        u -= v - u - (Integer.reverseBytes(u) ^ u);
      }
      v += (seed + v) * 389;
      // The left int is shifted into the high 32 bits and h is masked with 0xffffffffL to fill the
      // low 32 bits without sign extension; for example a high word of 1 and h of -1 give
      // 0x00000001FFFFFFFF, whereas an unmasked h would flip every high bit.
      state -= (long) (v ^ Integer.rotateLeft(h, 19) + u) << 32 ^ h & 0xffffffffL;
      result[i] = state;
    }
    return result;
  }

  /**
   * Copies each entry into a new insertion-ordered map, with the key rewritten as prefix, original
   * key and a hex string of the mixed state; values become String.valueOf, so null keys or values
   * turn into the text "null".
   */
  public Map<String,String> rekeyMap(Map<String,String> m, String prefix) {
    int val = seed;
    int bits = Integer.bitCount(val);
    int h = 114767159;
    int mask = bits ^ 0x6d73537;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map returns an empty map and a null prefix acts as an empty one. If two rewritten
    // keys ever spell the same string, the later entry replaces the earlier one.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      h -= (h | val) ^ h & 0x5f;
      int p = val + (Integer.rotateLeft(val, mask & 31) - (val + val) * 143);
      val = (p & 0x352 ^ (p | kh)) + (mask << (kh & 31));
      for (int i = 3; i > 0; i--) {
        int cur = seed;
        int q = (mask << (h & 31)) - (val + cur);
        val = q ^ cur ^ q;
      }
      for (int j = 0; j < 3; j++) {
        h = h + seed ^ mask - mask;
      }
      // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros, from 1
      // to 8 chars; -1 becomes "ffffffff".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 12) + mask ^ val), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each element to one int; h and v carry over from element to element, so equal inputs at
   * different positions usually give different outputs.
   */
  public int[] scrambleInts(int[] a) {
    int v = seed;
    Integer.bitCount(v);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    int h = 114766543;
    for(int i = 0; i < n; i++) {
      int k = a[i];
      int t = h + k + (h + h);
      int mix = t ^ v;
      // Picks the branch by comparing the rotated sum with v; the first branch stirs mix, the
      // other moves t by its highest set bit.
      if (Integer.rotateRight(t, 1) < v) {
        mix ^= ((seed | t) ^ t & 0x13e) + Integer.rotateRight(mix, t & 31);
      } else {
        t += Integer.highestOneBit(t) ^ v;
      }
      h = t + Integer.rotateLeft(t, k & 31) - ((v | mix) ^ v & 0x29d);
      v += (seed + mix) * 325 ^ ((h | h) ^ h & 0x318);
      for(int m = 0; m < 1; m++) {
        if (seed + mix >= h) {
          mix -= ((v | h) ^ v & 0x20d) - (Integer.reverse(k) ^ h);
        } else {
          // Xor with itself sets v to zero, so the next element starts its mixing from v = 0
          // instead of the running value.
          v ^= v;
        }
      }
      out[i] = v ^ Integer.rotateLeft(h, 29) - mix;
    }
  
    return out;
  }

  /**
   * Maps each element to one int, with h and mix carrying state forward and mix also accumulating
   * each element value.
   */
  public int[] transformInts(int[] a) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 114766768;
    int mix = rb ^ 0x6d733b0;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = a[i];
      // v is never reassigned in this method, so the shift amount sh is the same for every
      // element.
      int sh = v & 31;
      // Subtraction binds tighter than xor, so h is xored with the difference of the two shifted
      // values.
      int t = h ^ (v >>> sh) - (h >>> sh);
      mix = mix + (h + mix) + k;
      int u = t + (t >> sh ^ v - t);
      int cur = seed;
      h = u + (mix - cur + (cur + u) * 853);
      for (int j = 3; j > 0; j--) {
        int r = j - 1;
        h += (v ^ v) + (h ^ h);
        mix -= mix - r;
      }
      out[i] = Integer.rotateLeft(h, 6) + mix ^ v;
    }
    return out;
  }

  /**
   * Counts elements by a derived key: the trimmed string plus one hex digit pair from a 5-bit
   * value (0 to 1f), so the same text can land under up to 32 keys depending on its position and
   * the running state.
   */
  public Map<String,Integer> countStrings(String[] strings) {
    int val = seed;
    int bits = Integer.bitCount(val);
    int h = 114766380;
    int mix = bits ^ 0x6d7322c;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < count; i++) {
      String s = strings[i];
      // A null entry hashes as 0 and later contributes an empty text part, so nulls are counted
      // under keys made of the suffix alone.
      int hh = s == null ? 0 : s.hashCode();
      val ^= Integer.rotateLeft(mix, mix & 31) + h * mix;
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverse(val) ^ mix) != j) {
          val += Integer.bitCount(seed) ^ mix;
        } else {
          h += (mix + val) * 835 + (val - j);
        }
      }
      mix = h * val;
      h = h + (val - seed) - (mix - hh);
      String raw = strings[i];
      // Trimming makes " a " and "a" share their text part. The & 31 keeps the suffix between "0"
      // and "1f".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) ^ val ^ mix) & 31);
      Integer c0 = freq.get(key);
      // The map keeps first-seen order; a new key stores 1 and a repeated key increments its
      // count.
      freq.put(key, c0 == null ? 1 : c0 + 1);
    }
    return freq;
  }

  /**
   * Mixes one int: a fresh HashMixer4 transforms x first, then the result is combined with seed
   * and passed through the rounds below.
   */
  public int mixInt(int x) {
    int t = new HashMixer4().mixWithShift(x);
    int hash = seed ^ t;
    int rev = Integer.reverse(hash);
    int h = 114766919;
    int mix = rev ^ 0x6d73447;
    int cur = hash ^ (Integer.reverseBytes(t) ^ hash) - t * mix;
    int k = 4;
    // The do-while runs four times (k = 4, 3, 2, 1); h changes each pass because
    // Integer.reverse(k) differs.
    do {
      cur = Integer.bitCount(cur) ^ h;
      h = Integer.rotateRight(mix, seed & 31) + (Integer.reverse(k) ^ mix);
    } while (--k > 0);
    int r = cur + (Integer.bitCount(seed) ^ h);
    int q = mix + (h + r - (mix ^ h));
    // h does not change inside this loop, so all three passes rotate by the same amount, h & 31.
    for (int j = 0; j < 3; j++) {
      r ^= Integer.rotateRight(r, h & 31);
    }
    return r ^ Integer.rotateLeft(h, 1) ^ q;
  }

  /**
   * Folds a matrix of up to 16 rows and 16 columns into one long. Null rows are skipped, and each
   * row is read from its last kept column back to its first.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int rev = Integer.reverse(state);
    int h = 114767263;
    int x = rev ^ 0x6d7359f;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int t = m[i][cols - 1 - j];
        int sh = x & 31;
        // Shift binds tighter than &, so sw is bits sh and sh+1 of h, a value from 0 to 3 that
        // picks one of the branches below.
        int sw = h >>> sh & 3;
        if (sw == 0) {
          state -= t * state + (x + state) * 929;
        } else if (sw == 1) {
          state += x - h + (t + h);
        } else if (sw == 2) {
          state = (h << sh) - Integer.rotateLeft(x, sh);
        } else if (sw == 3) {
          x ^= (seed | x) ^ x & 0x2f9;
        } else {
          x -= (state | x) ^ state & 0x20b;
        }
        h -= seed + x;
        int sq = state * state;
        for (int k = 0; k < 2; k++) {
          x -= x - state;
        }
        x = h + h - (x - x) ^ sq;
      }
    }
    // Packs the final mix into the high 32 bits and h, masked to avoid sign extension, into the
    // low 32 bits.
    return (long) (Integer.rotateLeft(h, 15) - x ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one byte per input byte, at most 32; the salt is xored with seed so the same bytes
   * give different output for each salt.
   */
  public byte[] scrambleBytes(byte[] bytes, int salt) {
    int v = salt ^ seed;
    int rev = Integer.reverse(v);
    int h = 114766467;
    int m = rev ^ 0x6d73283;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // bytes[i] & 31 uses the low five bits of the signed byte as a shift count; byte -1 gives 31
      // and byte 32 gives 0.
      int t = v + (((v | h) ^ v & 0xb) + (v << (bytes[i] & 31)));
      for(int k = 4; k > 0; k--) {
          h -= (t | h) ^ t & 0x142 ^ h + m;
          t += seed * m;
      }
      m ^= (t + m) * 929 ^ (m + h) * 843;
      v = t - (h << (h & 31));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 31) + m ^ v);
    }
    return out;
  }

  /**
   * Maps each element to one int, with x, state and mix carried across elements and the element
   * value entering through a shift count and a rotation.
   */
  public int[] hashInts(int[] a) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int state = 114766547;
    int mix = rb ^ 0x6d732d3;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for(int i = 0; i < n; i++) {
      int k = a[i];
      int t = mix ^ ((seed | mix) ^ mix & 0x1e) + (state << (mix & 31));
      int j = 3;
      do {
        // The test depends on int wraparound: x = 5, state = -3 gives 8 >= 5 and takes the first
        // branch; state = 3 gives 2 >= 5 and takes the second; x = Integer.MAX_VALUE with state =
        // -1 wraps negative and also takes the second.
        if (x - state >= x) {
          state ^= t << (seed & 31) ^ (Integer.bitCount(t) ^ t);
        } else {
          x -= Integer.rotateLeft(state, seed & 31);
        }
      } while (--j > 0);
      state ^= (x >>> (k & 31)) - (seed ^ x);
      int rot = Integer.rotateLeft(x, x & 31);
      mix = t ^ Integer.reverse(state) ^ rot;
      out[i] = Integer.rotateLeft(state, 28) - mix ^ x;
    }
    return out;
  }

  /**
   * Generates a list of packed longs whose length is seedBoost clamped to 0..64, so 10 gives 10
   * values, 100 gives 64 and any negative value gives an empty list.
   */
  public List<Long> generateLongs(int seedBoost) {
    int val = seed ^ seedBoost;
    int bits = Integer.bitCount(val);
    int h = 114767005;
    int m = bits ^ 0x6d7349d;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, seedBoost));
    for (int i = 0; i < n; i++) {
      // sw is two bits of val taken at position m & 31; 0 and 1 get their own branch, while 2 and
      // 3 share the last one.
      int sw = val >> (m & 31) & 3;
      if (sw == 0) {
        val ^= (h ^ val) - (Integer.reverse(i) ^ val);
      } else if (sw == 1) {
        m ^= Integer.highestOneBit(seed) ^ m ^ m - m;
      } else {
        h -= ((m | m) ^ m & 0x305) - ((m | h) ^ m & 0x237);
      }
      int t = m + ((Integer.reverse(m) ^ h) + (h - val));
      m = t + (h + h ^ (t + h) * 589) ^ (Integer.highestOneBit(val) ^ val);
      // Each long holds the mixed int in its high half and h, zero-extended, in its low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) + m ^ val) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Each value is reduced to an int by xoring its halves, so
   * 0x0000000100000002 becomes 1 ^ 2 = 3.
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int h = 114767136;
    int val = rb ^ 0x6d73520;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      int k = (int)(x ^ (x >>> 32));
      for (int j = 0; j < 4; j++) {
        // Four rounds each pick a branch by comparing a shifted val with state; the first branch
        // updates h, the second updates state.
        if (val >> (state & 31) >= state) {
          h -= (val >>> (seed & 31)) - (val ^ h);
        } else {
          state -= (h + val) * 241;
        }
      }
      h = h - (Integer.rotateRight(state, seed & 31) + Integer.rotateLeft(h, seed & 31)) + (state - state);
      // Only the low five bits of the element's folded int reach the state here, as a rotation
      // amount.
      val = Integer.rotateRight(state, k & 31);
    }
    // For a null or empty array the loop does nothing and the result packs only the starting
    // values derived from seed.
    return (long) (Integer.rotateLeft(h, 29) - val ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Counts strings the same way as countStrings, but with its own mixing, so the same input
   * produces different suffixes.
   */
  public Map<String,Integer> countKeys(String[] keys) {
    int val = seed;
    int bits = Integer.bitCount(val);
    int mix = 114767168;
    int x = bits ^ 0x6d73540;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = keys[i];
      int k = s == null ? 0 : s.hashCode();
      int t = x + (x * k - ((mix | k) ^ mix & 0x32e)) + (val ^ mix);
      int cur = seed;
      // The signed shift copies val's sign bit, so a negative val xors ones into the top of mix.
      mix ^= val >> (cur & 31);
      int u = t ^ (Integer.reverseBytes(cur) ^ val) - (t + t) * 687;
      val += mix - val - Integer.rotateLeft(u, k & 31);
      x = u ^ val * k + (k + u) * 661;
      String raw = keys[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) ^ val ^ x) & 31);
      Integer c = freq.get(key);
      freq.put(key, c == null ? 1 : c + 1);
    }
    return freq;
  }

  /**
   * Produces one byte per input byte, at most 32, with seedBoost xored into seed so each boost
   * gives a distinct output stream.
   */
  public byte[] hashBytes(byte[] b, int seedBoost) {
    int mix = seedBoost ^ seed;
    int rb = Integer.reverseBytes(mix);
    int h = 114766484;
    int val = rb ^ 0x6d73294;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for(int i = 0; i < n; i++) {
      byte q = b[i];
      int k = 2;
      do {
        // The do-while runs twice. Only when the wrapped sum of mix and val is exactly 26 is val
        // replaced; otherwise mix absorbs h and val.
        if (mix + val == 26) {
          val = h ^ q;
        } else {
          mix += (h + val) * 81;
        }
      } while (--k > 0);
      int r = mix * h;
      int s = (val & 0x2c8 ^ (val | q)) + r;
      // The selector is masked with & 3, so cases 0 to 3 cover every value; case 0 keeps r as mix
      // * h.
      switch (((s | q) ^ s & 0x4d) & 3) {
        case 0: break;
        case 1: { h ^= (seed + h) * 759 - ((s | mix) ^ s & 0x1a); r = s; } break;
        case 2: { r = s + ((s | mix) ^ s & 0x182); } break;
        case 3: { h ^= s ^ q; r = s; } break;
        default: { r = s - ((Integer.reverse(h) ^ h) + (h + q)); }
      }
      int cur = seed;
      int u = mix + ((r << (cur & 31)) - ((h | cur) ^ h & 0x313));
      mix = u + (((h | u) ^ h & 0x385) + r * cur);
      val = (q * mix ^ r) - (Integer.bitCount(cur) ^ h);
      // The output byte is the low 8 bits of the combined h, val and mix.
      out[i] = (byte) (Integer.rotateLeft(h, 25) + val ^ mix);
     }
    return out;
   }

  /**
   * Counts strings the same way as countStrings, with h starting directly from seed and each key's
   * hash feeding into h.
   */
  public Map<String,Integer> countTokens(String[] t) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x6d734f3;
    int n = t == null ? 0 : Math.min(t.length, 32);
    Map<String,Integer> F = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = t[i];
      int k = s == null ? 0 : s.hashCode();
      int j = 3;
      do {
        // The do-while runs three times with j = 3, 2, 1. The xor branch runs only when the
        // wrapped product exactly equals j; otherwise mix is reset to the constant rotated by h.
        if (114767091 * mix == j) {
          int sh = k & 31;
          h ^= h >> sh ^ mix >> sh;
        } else {
          mix = Integer.rotateLeft(114767091, h & 31);
        }
      } while (--j > 0);
      h ^= k * h;
      int u = mix * h;
      mix = u - ((114767091 + u) * 735 + (Integer.lowestOneBit(u) ^ h));
      String raw = t[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(114767091, 16) - mix ^ h) & 31);
      Integer c = F.get(key);
      F.put(key, c == null ? 1 : c + 1);
    }
    return F;
  }

  /**
   * Generates p longs, clamped to 0..64, from seed ^ p; idx counts down from n-1 to 0 and is used
   * as a shift.
   */
  public List<Long> generateHashes(int p) {
    int h = seed ^ p;
    int rb = Integer.reverseBytes(h);
    int state = 114766869;
    int val = rb ^ 0x6d73415;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, p));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      h -= (seed | state) ^ state & 0x71;
      int s = val + (state + val - Integer.rotateLeft(val, state & 31));
      for (int j = 0; j < 4; j++) {
        // Shift counts use idx & 31, so with n = 40 the first element has idx 39 and shifts by 7.
        // Only the s from the last of the four passes survives the loop.
        s = state << (idx & 31);
        state -= (h | h) ^ h & 0x22f ^ state - seed;
      }
      state = (state + h) * 143;
      val = s - (state >>> (state & 31));
      // The long holds the mixed value in its high half and state, zero-extended, in its low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) + val ^ h) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Rebuilds the map like rekeyMap, but with its own mixing state, so keys get different hex
   * suffixes; ordering, null handling and collision behaviour are the same.
   */
  public Map<String,String> prefixMap(Map<String,String> m, String prefix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 114766822;
    int mix = rev ^ 0x6d733e6;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      h ^= acc >>> (acc & 31);
      int sh = kh & 31;
      // The selector is 0 to 3; values 2 and 3 both go to the default branch.
      switch (Integer.rotateLeft(mix, sh) & 3) {
        case 0: acc ^= mix + h; break;
        case 1: h += kh ^ h ^ ((acc | h) ^ acc & 0x2ce); break;
        default: mix += ((acc | h) ^ acc & 0xfa) + Integer.rotateRight(mix, seed & 31); break;
      }
      int t = acc + (h >> sh);
      int q = mix + Integer.rotateLeft(h, t & 31);
      int cur = seed;
      mix = q + ((t + t) * 721 ^ t + cur);
      acc = t - ((h | mix) ^ h & 0x274 ^ cur * t);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 chars into consecutive pieces, closing a piece after any char where bit 1
   * of the mixed value is 0. Joined in order, the pieces give back those chars, and no piece is
   * empty.
   */
  public String[] splitString(String s) {
    int h = seed;
    int mix = 0x6d7321b ^ Integer.reverse(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = (int)s.charAt(i);
      Integer.lowestOneBit(mix);
      for(int j=0;j<3;j++)
        h >>= h & 31;
      int t = (h - h * h) * mix;
      h = mix + mix - ((mix | c) ^ mix & 0x244);
      int cs = seed;
      int u = t - (t >> (cs & 31));
      // Subtraction binds tighter than &, so the case is the low two bits of u - h.
      switch (3 & u - h) {
        case 0: u = Integer.rotateLeft(u, cs & 31); u -= Integer.lowestOneBit(mix) ^ h; break;
        case 1: mix += Integer.reverseBytes(h) ^ mix; break;
        case 2: u += (h + u) * 105 - (cs ^ u); break;
        default: u -= ((h | cs) ^ h & 0x2a1) - (h << (cs & 31)); break;
      }
      cur.append((char)c);
      if (((Integer.rotateLeft(u, 11) - mix ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds any unfinished piece; a null or empty string gives an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Sorts up to 32 values into buckets 0 to 5 chosen by the mixed state; each list stores v ^ h
   * rather than the original value, and buckets appear in the order they are first used.
   */
  public Map<Integer,List<Integer>> groupBySix(int[] values) {
    int h = Integer.reverse(seed) ^ 0x6d734a6;
    int mix = 114767014;
    int cnt = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> bins = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < cnt; i++) {
      int v = values[i];
      int j = 3;
      int t;
      do {
        mix += (mix | mix) ^ mix & 0x6a;
        t = mix << (h & 31);
      } while (--j > 0);
      h ^= (h + h) * 169;
      int u = mix - mix + ((h * v ^ t) + h) * 583;
      mix += Integer.bitCount(h) ^ h;
      // Clearing the sign bit keeps the remainder non-negative: for -7 the masked value 2147483641
      // gives 1, where -7 % 6 would be -1.
      int b = ((Integer.rotateLeft(mix, 15) - h ^ u) & 0x7fffffff) % 6;
      List<Integer> lst = bins.get(b);
      if (lst == null) { lst = new ArrayList<Integer>(); bins.put(b, lst);}
      lst.add(Integer.valueOf(v ^ h));
    }
    return bins;
  }

  /**
   * Splits the first 64 chars forward into non-empty pieces, closing a piece when bits 1 and 2 of
   * the mixed value are both 0.
   */
  public String[] splitTokens(String s) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int acc = 114766447;
    int mix = rb ^ 0x6d7326f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(i);
      int t = (h >>> (acc & 31)) + (h + mix);
      int cs = seed;
      int u = (t ^ ((t | cs) ^ t & 0x1d6)) + (mix >> (mix & 31));
      int w = t - acc ^ t * t ^ acc ^ mix * cs;
      acc = Integer.rotateLeft(mix, cs & 31) + (w << (u & 31)) ^ w;
      h = ((acc | u) ^ acc & 0x29d) + u;
      cur.append((char)c);
      if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ h)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads the first 64 chars from last to first, so the pieces hold reversed text: "abc" yields
   * pieces that join to "cba". A piece closes when the low two bits of the mixed value are 0.
   */
  public List<String> splitChunks(String s) {
    int h = seed;
    Integer.bitCount(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      int mix = (h | c) ^ h & 0x1a4;
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverseBytes(seed) ^ h) <= h) {
          h ^= Integer.rotateRight(114766915, mix & 31);
        } else {
          mix ^= h << (j & 31) ^ mix - seed;
        }
      }
      int t = h - h * mix;
      int k = 4;
      do {
        // The do-while runs with k = 4, 3, 2, 1; when its test fails, mix is multiplied by k,
        // giving 4 * 3 * 2 over the three passes if every pass fails.
        if ((mix ^ 0x6d73443) >= 31) {
          t += mix + c + (seed ^ 0x6d73443);
        } else {
          mix *= k;
        }
      } while (--k > 0);
      int u = t - (t + 114766915);
      h = (u + c) * 639 + Integer.rotateLeft(u, seed & 31);
      cur.append((char)c);
      if (((Integer.rotateLeft(114766915, 14) + (mix ^ c) ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int with seed through a fixed series of steps, with one branch chosen by a masked
   * comparison.
   */
  public int hashInt(int x) {
    int a = x ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x6d733ab;
    int c = (a + ((0x6d733ab | a) ^ 0x203)) * b;
    int d = 0x6d733ab ^ (Integer.bitCount(b) ^ 0x6d733ab) + Integer.rotateLeft(b, c & 31);
    int cs = seed;
    int e = b - (c + cs + (c + b) * 519);
    // The ternary takes the first formula when the masked mix of c and d exceeds 13, and the
    // second otherwise.
    int f = ((c | d) ^ c & 0x13f) > 13 ? (e ^ (e ^ e) - Integer.rotateRight(e, cs & 31)) - (d + c)
        : e ^ d - d + ((c | e) ^ c & 0x1da);
    return c ^ Integer.rotateLeft(d, 12) ^ f;
  }

  /**
   * Splits the first 64 chars, read back to front, into non-empty pieces, closing one when the low
   * three bits of the mixed value are 0.
   */
  public List<String> chunkReversed(String s) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int acc = 114766921;
    int mix = rb ^ 0x6d73449;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        // The != comparison is evaluated before the ternary, so one of the two values is xored
        // into h on each of the four passes.
        h ^= seed + h != j ? ((acc | mix) ^ acc & 0x4b) + Integer.rotateLeft(acc, c & 31) : mix + mix;
      }
      int k = 2;
      do {
        if (Integer.rotateLeft(h, h & 31) < h) {
          h += h + acc;
        } else {
          h -= seed + mix;
        }
      } while (--k > 0);
      int t = h + (mix + mix) * 181;
      mix ^= mix * mix - mix * c;
      acc = acc ^ mix ^ seed + t;
      h = t - (mix >>> (mix & 31));
      cur.append((char)c);
      if (((Integer.rotateLeft(acc, 26) - mix ^ h) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Like chunkReversed but returns an array and closes a piece when bits 1 and 2 of the mixed
   * value are both 0.
   */
  public String[] splitReversed(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int acc = 114766740;
    int mix = rev ^ 0x6d73394;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      // acc changes by its own product with h, so its next value depends on both.
      acc -= h * acc + Integer.rotateRight(mix, mix & 31);
      int t = (seed ^ h) - Integer.rotateLeft(acc, acc & 31);
      for (int j = 4; j > 0; j--) {
        int r = j - 1;
        h -= (h + acc) * 35;
        acc += (t ^ r) - t * h;
      }
      int u = h ^ (acc >> (h & 31)) + ((acc | c) ^ acc & 0x1e6);
      mix = t + (Integer.reverseBytes(u) ^ u);
      h = u - (mix * u ^ (mix + mix) * 847);
      cur.append((char)c);
      if (((Integer.rotateLeft(acc, 20) + mix ^ h) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Combines a mixed value with the greatest common divisor of two positive numbers built from x,
   * y and the mixing state.
   */
  public long hashPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = 0x6d735b3 ^ Integer.reverse(a);
    int sh = x & 31;
    int r = b >> sh;
    int k = 3;
    // The do-while runs three times; the comparison uses wrapped int subtraction, and r stays
    // fixed throughout.
    do {
      int cs = seed;
      if (b - cs > a) {
        b *= r;
      } else {
        a ^= Integer.rotateLeft(a, cs & 31) - Integer.rotateRight(b, r & 31);
      }
    } while (--k > 0);
    int cs = seed;
    int g = r << sh ^ (a ^ cs);
    int t = a ^ (g * a ^ g >>> (g & 31));
    int u = g ^ g + x - (t - cs);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding
    // a masked byte plus 1 makes both operands at least 1, so the loop below always ends.
    long xL = Math.abs((long) x) + (t & 0xff) + 1L;
    long yL = Math.abs((long) y) + (r & 0xff) + 1L;
    // Euclid's algorithm: with 12 and 18 the pairs go (18,12), (12,6), (6,0), leaving 6 in xL.
    while (yL != 0) {
      long tmp = xL % yL;
      xL = yL;
      yL = tmp;
    }
    long gL = xL;
    // The int on the right is sign-extended to long before the xor, so a negative mix flips every
    // high bit of the divisor.
    return gL ^ (t ^ Integer.rotateLeft(r, 23) + u);
  }

  /**
   * Mixes each element into an int, then selection-sorts those mixed ints, so the result is the
   * sorted mixed values, not the input.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 114767207;
    int mix = rev ^ 0x6d73567;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for(int i = 0; i < n; i++) {
      int k = a[i];
      int cs = seed;
      int t = h + ((v >>> (k & 31)) + (v - cs));
      int u = (mix ^ k) + (v ^ k);
      mix = (u | t) ^ t & 0x383 ^ u - t;
      Integer.lowestOneBit(cs);
      for(int j = 0; j < 3; j++){
        mix ^= mix + mix + (mix - t);
      }
      // v is never reassigned here, so in the else branch h depends only on k and seed.
      if (v * k == 15) {
        int w = t + (((v | mix) ^ v & 0x2a2) + t * v);
        h = w + (seed + w) * 343;
      } else {
        h = (k + v) * 975;
      }
      out[i] = Integer.rotateLeft(h, 25) + mix ^ v;
    }
    // Each pass finds the smallest value of the rest (the largest when descending) and swaps it to
    // position i; strict comparison keeps the first of equal values.
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Folds a grid like hashMatrix, also reading each row right to left, but with its own mixing
   * rounds and a four-round inner loop per cell.
   */
  public long hashGrid(int[][] g) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int p = 114766579;
    int mask = bits ^ 0x6d732f3;
    int rows = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      if (g[i] == null) continue;
      int cols = Math.min(g[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int t = g[i][cols - 1 - j];
        for (int k = 0; k < 4; k++) {
          if (seed * v >= v) { p = (p ^ Integer.reverse(mask)) - (Integer.reverseBytes(mask) ^ mask); }
          else { v = mask >>> (k & 31);}
        }
        int u = p ^ Integer.rotateLeft(p, t & 31) + (p + t) * 865;
        mask ^= ((v | t) ^ v & 0xc5) + (v + u) * 425;
        p = u - (u - v);
        v += (Integer.highestOneBit(mask) ^ mask) + t * mask;
      }
    }
    return (long) (Integer.rotateLeft(p, 31) ^ v ^ mask) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Hashes the first 64 chars with base xored into seed, so the same text hashes differently for
   * each base.
   */
  public int hashStringSeeded(String s, int base) {
    int h = base ^ seed;
    int rev = Integer.reverse(h);
    int acc = 114767007;
    int mix = rev ^ 0x6d7349f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int c = (int)s.charAt(i);
      acc ^= mix - c;
      int cs = seed;
      h = h - ((mix << (cs & 31)) - (acc + acc) * 631) + (Integer.reverse(cs) ^ acc ^ ((mix | mix) ^ mix & 0x185));
      for (int j = 0; j < 4; j++) {
        mix ^= seed + h - (Integer.bitCount(mix) ^ h);
      }
      // Multiplication binds tighter than &, so the case is the low two bits of c * acc, always 0
      // to 3.
      switch (c * acc & 3) {
        case 0: acc -= (seed | mix) ^ mix & 0x31b; break;
        case 1: mix ^= mix - seed; break;
        case 2: h ^= h - h; break;
        case 3: acc = acc & 0x3ca ^ (acc | mix); break;
        default: mix = (seed + acc) * 215; break;
      }
    }
    return Integer.rotateLeft(acc, 13) - mix ^ h;
  }

  /**
   * Counts strings like countStrings; the first branch, which mixes the string hash into h, runs
   * only when the masked h equals acc.
   */
  public Map<String,Integer> countHashKeys(String[] k) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int acc = 114766863;
    int mix = rb ^ 0x6d7340f;
    int n = k == null ? 0 : Math.min(k.length, 32);
    Map<String,Integer> M = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = k[i];
      int hash = s == null ? 0 : s.hashCode();
      if (((h | h) ^ h & 0x276) == acc) {
        acc -= (acc | acc) ^ acc & 0x7f;
        h = h ^ Integer.reverseBytes(hash) ^ (acc ^ acc);
      } else {
        mix = h ^ acc ^ acc >> (h & 31);
      }
      int t = h + (Integer.rotateRight(h, seed & 31) - (h + acc) * 965);
      h = mix + acc - (t << (t & 31));
      acc = acc ^ (hash ^ acc) + (seed ^ acc) ^ h * h;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ h ^ mix) & 31);
      Integer c = M.get(key);
      M.put(key, c == null ? 1 : c + 1);
    }
    return M;
  }

  /**
   * Produces one byte per input byte with mixSeed xored into seed.
   */
  public byte[] mixBytes(byte[] data, int mixSeed) {
    int v = mixSeed ^ seed;
    int bits = Integer.bitCount(v);
    int h = 114767060;
    int mix = bits ^ 0x6d734d4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      h ^= mix + v;
      int t;
      // mix - mix is zero, so the first branch runs exactly when h is non-negative.
      if (mix - mix <= h) {
        v -= v + h - (mix + h);
        t = (mix + mix) * 241 + Integer.rotateRight(v, h & 31);
      } else {
        t = mix ^ v - h - Integer.rotateLeft(h, v & 31);
      }
      mix = t - (t >> (b & 31));
      v = v & 0x209 ^ (seed | v);
      out[i] = (byte) (Integer.rotateLeft(h, 23) ^ v ^ mix);
    }
    return out;
  }

  /**
   * Xors each packed long into state, and out[i] holds the running xor up to element i, so every
   * entry reflects all earlier elements.
   */
  public long[] hashLongsFromInts(int[] a) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int v = 114766362;
    int mask = rb ^ 0x6d7321a;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long state = 0L;
    for (int i = 0; i < n; i++) {
      int k = a[i];
      int j = 2;
      do {
        // The do-while runs twice; h changes only when v - h is exactly 2.
        if (v - h != 2) {
          v += (seed | v) ^ v & 0x29c;
        } else {
          h -= v >>> (v & 31);
        }
      } while (--j > 0);
      v = (v ^ ((v | k) ^ v & 0x125 ^ (h ^ h))) + (mask ^ k);
      switch (h - h & 3) {
        case 0: break;
        case 1: { Integer.reverseBytes(k); } break;
        case 2: { mask -= (h + k) * 881 ^ ((v | v) ^ v & 0x259); } break;
        case 3: break;
        default: { v += h >>> (k & 31); } break;
      }
      int cs = seed;
      h = mask - cs + mask * cs;
      state ^= (long) (Integer.rotateLeft(v, 29) ^ h ^ mask) << 32 ^ v & 0xffffffffL;
      out[i] = state;
    }
    return out;
  }

  /**
   * Same as sortInts in structure: the mixed value for each element is built first, then the array
   * is selection-sorted in the requested direction.
   */
  public int[] sortIntsOrdered(int[] a, boolean descending) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int mix = 114766489;
    int mask = rb ^ 0x6d73299;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = a[i];
      int t = mask ^ mask * v + (mask + k);
      int sh = k & 31;
      v += Integer.rotateRight(mix, sh) - (Integer.reverse(v) ^ mix);
      int h = t + (v * t + Integer.rotateLeft(mix, sh));
      mix -= h - seed;
      // The comparison uses the element itself, so larger inputs are more likely to take the first
      // branch.
      if (Integer.rotateRight(h, sh) < k) {
        int w = v + ((h + h) * 589 - (mix + mix));
        v = w - (w * w ^ (Integer.lowestOneBit(seed) ^ mix));
      } else {
        h -= h - h;
      }
      for (int j = 0; j < 4; j++) {
        v ^= (mix ^ k) - (mix << sh);
        h = ((h | mix) ^ mix & 0x15d) + (h - v);
       }
      mask = (h & 0x1ac ^ (h | mix)) - (v - seed);
      out[i] = Integer.rotateLeft(mix, 27) + mask ^ v;
    }
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * The parameter hides the field, so this.seed is the field and the bare seed below is the
   * argument; both enter mix once here.
   */
  public byte[] mixBytesSeeded(byte[] b, int seed) {
    int mix = seed ^ this.seed;
    int rev = Integer.reverse(mix);
    int val = 114766357;
    int k = rev ^ 0x6d73215;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte q = b[i];
      // q is a signed byte and sign-extends: byte 0x80 becomes 0xFFFFFF80 before the or.
      k ^= ((mix | q) ^ mix & 0x365) + (Integer.highestOneBit(mix) ^ mix);
      int sh = k & 31;
      Integer.rotateLeft(val, sh);
      Integer.rotateRight(val, sh);
      Integer.rotateLeft(mix, val & 31);
      for (int j = 0; j < 4; j++) {
        val -= k - k;
      }
      int t = (k << (val & 31)) - (mix + val);
      mix = (t >> (q & 31)) + (k - t);
      out[i] = (byte) (Integer.rotateLeft(val, 29) - k ^ mix);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read back to front, into non-empty pieces, closing one when bit 2
   * of the mixed value is 0.
   */
  public List<String> chunkStrings(String s) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int acc = 114767102;
    int h = rb ^ 0x6d734fe;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      int p = seed * h;
      int q = h | h;
      int r = v - (p ^ (h & 0xff ^ q));
      int w = acc + h;
      Integer.reverse(c);
      for (int j = 0; j < 3; j++) {
        r = h - r;
      }
      int e = acc ^ acc;
      int t = (r + c) * 385 + e - ((q ^ h & 0x19e) - e) + ((Integer.reverse(seed) ^ acc) + acc * h);
      // The branch depends on whether rotating t by acc & 31 gives a larger signed int than t.
      if (Integer.rotateLeft(t, acc & 31) > t) {
        int u = acc + w;
        acc = u + ((h >> (t & 31)) - (h + u) * 597);
      } else {
        acc = h * h;
      }
      v = t ^ acc + acc;
      cur.append((char)c);
      if (((Integer.rotateLeft(acc, 9) ^ v ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Subtracts each packed long from a running state, and out[i] holds the state after element i.
   */
  public long[] hashLongsAlt(int[] a) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 114766502;
    int mask = rev ^ 0x6d732a6;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long state = 0L;
    for (int i = 0; i < n; i++) {
      int k = a[i];
      // s is the low two bits of v * k, so exactly one of the four branches runs for each element.
      int s = v * k & 3;
      if (s == 0) { h ^= (mask + h) * 47 - (mask ^ h); }
      else if (s == 1) { mask = mask - seed + (v ^ k); }
      else if (s == 2) { int cs = seed; v = mask + cs - (Integer.highestOneBit(cs) ^ mask); }
      else {
        h ^= s != 3 ? Integer.bitCount(mask) : v + v + (h + h) * 213;
      }
      int t;
      // The first branch runs when the wrapped product h * v is at most the element value.
      if (h * v <= k) {
        v = Integer.lowestOneBit(v) ^ mask;
        t = (mask + mask) * 905 + ((h | v) ^ v & 0x14a);
      } else {
        t = h - (h - v);
      }
      int u = t - Integer.rotateLeft(t, seed & 31) + (v + v) * 993;
      mask ^= u + mask;
      h = u - (u - u ^ (seed + v) * 969);
      state -= (long) (Integer.rotateLeft(h, 13) ^ v ^ mask) << 32 ^ h & 0xffffffffL;
      out[i] = state;
    }
    return out;
  }

  /**
   * Mixes each element into an int, then insertion-sorts the results; equal values keep their
   * order.
   */
  public int[] insertionSort(int[] a, boolean descending) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 114766471;
    int mask = rb ^ 0x6d73287;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = a[i];
      mask -= seed + v;
      for (int j = 0; j < 2; j++) {
        int t = h + v;
        mask ^= t - t * 643;
        h -= v;
      }
      int t = h ^ mask;
      int u = t ^ (Integer.reverse(mask) ^ t);
      int w = u ^ Integer.rotateLeft(u, k & 31);
      int cs = seed;
      h = w + ((cs + w) * 527 ^ (w ^ cs));
      int r = mask + k;
      switch (r & 3) {
        case 0: mask -= r * 229 ^ k * mask; break;
        case 1: mask -= Integer.reverse(h) ^ mask ^ k + h; break;
        case 2: h -= r * 235 + (h + v); break;
        case 3: mask -= (k + v) * 169; break;
        default: h -= Integer.reverseBytes(h) ^ mask; break;
      }
      out[i] = Integer.rotateLeft(h, 22) ^ v ^ mask;
    }
    // Larger values (smaller when descending) shift one slot right until key's place is found;
    // ascending [3,1,2] becomes [1,3,2] after i = 1 and [1,2,3] after i = 2.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts strings like countStrings, with suffixes derived from its own mixing of each string's
   * hash.
   */
  public Map<String,Integer> countSuffixes(String[] s) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 114766657;
    int mask = rb ^ 0x6d73341;
    int n = s == null ? 0 : Math.min(s.length, 32);
    Map<String,Integer> L = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String ss = s[i];
      int k = ss == null ? 0 : ss.hashCode();
      int t;
      if (h * v != mask) {
        int u = mask + k + (mask ^ k);
        t = u - (u - mask + (mask - u));
      } else {
        t = v + (h + mask) * 749;
      }
      if ((mask + 1) * 747 == 2) {
        t ^= Integer.reverse(mask) ^ t;
      } else {
        h = t ^ 1;
      }
      mask = (mask + t) * 483 + ((t | t) ^ t & 0xf0);
      // Subtraction binds tighter than &, so the shift count is the low five bits of the
      // difference, 0 to 31.
      int u = h >>> ((t & 0x18e ^ (t | h)) - (h << (seed & 31)) & 31);
      v = (u | u) ^ u & 0x67;
      h = u - ((v ^ u) - (Integer.bitCount(k) ^ u));
      String r = s[i];
      String key = (r == null ? "" : r.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ v ^ mask) & 31);
      Integer c = L.get(key);
      L.put(key, c == null ? 1 : c + 1);
    }
    return L;
  }

  /**
   * Maps each element to one int through several rounds that feed the element into mask and mix.
   */
  public int[] mixIntsAlt(int[] a) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 114766528;
    int mask = bits ^ 0x6d732c0;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = a[i];
      h -= Integer.highestOneBit(seed) ^ h ^ Integer.rotateRight(mask, h & 31);
      int mix = v + (Integer.bitCount(h) ^ h);
      // The right side never reads mask, so only the last pass, with r = 0, decides the value mask
      // keeps.
      for (int j = 3; j > 0; j--) {
        int r = j - 1;
        mask = (mix - seed ^ (h ^ k)) - (h + h + ((mix | r) ^ mix & 0x3b2));
      }
      int rounds = 4;
      do {
        int t = mix - (((mask | h) ^ mask & 0x309) - (mask - k));
        mix = t - ((t | mask) ^ t & 0x24 ^ Integer.rotateRight(t, h & 31));
      } while (--rounds > 0);
      v = mix - (k ^ mix ^ (mix + mask) * 61);
      out[i] = Integer.rotateLeft(h, 22) + mask ^ v;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, because matches
   * keep overwriting idx; with no match, a null array or an empty one, the result is -1.
   */
  public int indexOfHash(int[] a, int target) {
    int v = seed ^ target;
    int rev = Integer.reverse(v);
    int mix = 114766740;
    int mask = rev ^ 0x6d73394;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int k = a[i];
      mix -= mask - v;
      for (int j = 0; j < 3; j++) {}
      for (int j = 4; j > 0; j--) {
        Integer.reverseBytes(seed);
      }
      v = (v ^ ((seed | mix) ^ mix & 0x22c) | mix) ^ mix & 0x3b6;
      mask = mix ^ mix;
      if ((Integer.rotateLeft(mix, 30) ^ v ^ mask) == target) {
          idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes one int with seed in a fixed number of steps, with x's low five bits used as a shift and
   * rotation amount.
   */
  public int mixIntOnce(int x) {
    int v = seed ^ x;
    int h = 0x6d7324e ^ Integer.reverseBytes(v);
    int g = 229532828 + h;
    int sh = x & 31;
    int t = h + v * g - Integer.rotateRight(v, sh);
    int hash = t + (t - g - ((g | g) ^ g & 0x382));
    int h1;
    // The branch compares a masked mix of v and hash against g; only the first branch also updates
    // g.
    if (((v | hash) ^ v & 0x159) >= g) {
        h1 = hash + Integer.rotateLeft(hash, hash & 31);
        g += (g >> sh) - (h1 ^ g);
    } else {
        h1 = hash + (Integer.bitCount(hash) ^ v ^ (seed ^ g));
    }
    int w = v + (Integer.rotateLeft(v, seed & 31) + (v << sh));
    return Integer.rotateLeft(g, 23) ^ w ^ h1;
  }

  /**
   * Mixes one int with seed; the first test checks whether v, shifted right by seed's low five
   * bits, is below 31.
   */
  public int mixIntAlt(int x) {
    int v = seed ^ x;
    int rev = Integer.reverse(v);
    int h = 114766371;
    int mask = rev ^ 0x6d73223;
    int cs = seed;
    if (v >> (cs & 31) < 31) {
      int t = v - v ^ 114766371 - cs;
      v = t - (114766371 - t ^ 114766371 + mask);
    } else {
      mask -= v - 114766371;
    }
    int t = v ^ (mask >>> 3 ^ (Integer.lowestOneBit(v) ^ mask));
    int u = 114766371 + mask;
    int hash = t + (u * 657 ^ u * 109);
    int w = mask - (Integer.rotateLeft(114766371, mask & 31) - (seed ^ mask));
    int k = 4;
    // The do-while runs four times, each pass lowering h by the same product and folding h into
    // hash.
    do {
      h -= (w + x) * 887;
      hash -= seed ^ h;
    } while (--k > 0);
    return Integer.rotateLeft(h, 16) - w ^ hash;
  }

  /**
   * Assigns up to 32 elements, read from last to first, to buckets 0 to 14; the TreeMap lists
   * buckets in ascending order and each list stores k ^ h.
   */
  public Map<Integer,List<Integer>> bucketTree(int[] a) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int mix = 114767079;
    int h = rb ^ 0x6d734e7;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> B = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int k = a[n - 1 - i];
      v ^= (h + h) * 5 ^ h >> (mix & 31);
      mix += mix - h;
      h ^= seed + h + (v ^ v);
      for (int j = 0; j < 4; j++) {
        int p;
        int q;
        if (mix - j == h) {
          p = seed * v;
          q = (mix | h) ^ mix & 8;
        } else {
          p = (h + mix) * 119;
          q = mix >>> (seed & 31);
        }
        mix ^= p ^ q;
      }
      // Masking off the sign bit keeps the remainder in 0 to 14.
      int bucket = ((Integer.rotateLeft(mix, 18) - h ^ v) & 0x7fffffff) % 15;
      List<Integer> bin = B.get(bucket);
      if (bin == null) { bin = new ArrayList<Integer>(); B.put(bucket, bin); }
      bin.add(Integer.valueOf(k ^ h));
    }
    return B;
  }

  /**
   * Like bucketTree but with 9 buckets, 0 to 8, listed in the order they are first used.
   */
  public Map<Integer,List<Integer>> bucketLinked(int[] a) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int mix = 114766337;
    int h = rb ^ 0x6d73201;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> B = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int k = a[n - 1 - i];
      int t = mix + (mix - seed);
      if (v - t != h) {
        h = ((t | t) ^ t & 0x2ef) - (h ^ t - k + (t >> (k & 31)) ^ t);
      } else {
        v -= Integer.rotateRight(h, v & 31) ^ v * k;
      }
      h += v - k ^ (v ^ v);
      mix = t + (h + t);
      int bucket = ((Integer.rotateLeft(mix, 11) + h ^ v) & 0x7fffffff) % 9;
      List<Integer> bin = B.get(bucket);
      if (bin == null) { bin = new ArrayList<Integer>(); B.put(bucket, bin); }
      bin.add(Integer.valueOf(k ^ h));
    }
    return B;
  }

  public int[] mixWords(int[] a) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int mask = 114766950;
    int h = rb ^ 0x6d73466;
    // The output length is capped first and the loop runs to out.length, so reads from a never go
    // past the cap.
    int[] out = a == null ? new int[0] : new int[Math.min(a.length, 32)];
    for(int i = 0; i < out.length; i++) {
      int k = a[i];
      int t = (h ^ k) - (mask - v);
      int cs = seed;
      v ^= (t | cs) ^ t & 0x1c1;
      mask = t + (((v | cs) ^ v & 0x36c) + (v >>> (cs & 31)));
      Integer.rotateRight(h, h & 31);
      for (int j = 0; j < 3; j++) { mask = h * h; }
      int u = h - ((mask | h) ^ mask & 0x1b2);
      for (int j = 0; j < 2; j++) {
        mask += u >>> (k & 31);
        v -= Integer.rotateRight(mask, mask & 31);
      }
      h = k * v - (mask - mask);
      out[i] = Integer.rotateLeft(mask, 11) + h ^ v;
    }
  
    return out;
  }

  /**
   * Scales each value by a positive factor from 1 to 128 divided by |x| + 1, so signs, zeros, NaN
   * and infinities are kept while finite magnitudes change.
   */
  public double[] scaleDoubles(double[] arr) {
    int v = seed;
    int x = Integer.reverseBytes(v) ^ 0x6d73323;
    int s = arr == null ? 0 : Math.min(arr.length, 32);
    double[] z = new double[s];
    for(int i = 0; i < z.length; i++){
      // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0, whose bits are
      // 0x3FF0000000000000, gives 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      v -= (114766627 + x) * 823 - (Integer.highestOneBit(seed) ^ v);
      int h = x ^ Integer.rotateLeft(x, 3);
      Integer.rotateRight(114766627, bits & 31);
      for(int j = 0; j < 3; j++) {
        h ^= 344299881 + h;
      }
      for(int k = 0; k < 2; k++) {
        v = (v ^ (Integer.reverse(bits) ^ h)) + ((0x6d73323 | h) ^ 0x303);
      }
      x = h ^ Integer.rotateRight(v, h & 31) - (Integer.highestOneBit(seed) ^ v);
      // Math.abs on the widened double avoids int overflow, so the divisor is always at least 1.
      z[i] = arr[i] * (((Integer.rotateLeft(114766627, 12) ^ v ^ x) & 0x7f) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return z;
  }

  /**
   * Returns 11 bins no matter the input; each of the first 64 chars, read back to front, adds 1 to
   * 4 to one bin, so the total lies between n and 4n.
   */
  public int[] histogram(String s) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int mask = 114766361;
    int mix = bits ^ 0x6d73219;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[11];
    for(int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      mask = (mask & 0x389 ^ (seed | mask)) + ((mix | c) ^ mix & 0x18b);
      int t = (Integer.rotateLeft(v, mix & 31) + Integer.rotateLeft(mix, seed & 31)) * seed
          ^ (mask + c) * 223;
      for (int j = 0; j < 2; j++) {
        mask = mask + (mask << (c & 31)) + (Integer.rotateRight(t, t & 31) ^ (seed + t) * 889);
      }
      int sh = mask & 31;
      v = t ^ Integer.rotateLeft(t, sh);
      int cs = seed;
      switch (((v | cs) ^ v & 0x21d) & 3) {
        case 0: mask += Integer.rotateRight(v, sh); break;
        case 1: mix += Integer.rotateRight(v, c & 31); break;
        case 2: v += (mask | cs) ^ mask & 0xbb ^ (v ^ cs); break;
        case 3: v = Integer.highestOneBit(c) ^ mask; break;
        default: mask ^= v - cs + (v ^ cs); break;
      }
      // (mix & 3) + 1 sets the weight from 1 to 4, and clearing the sign bit keeps the bin index
      // between 0 and 10.
      bins[((Integer.rotateLeft(mask, 29) - mix ^ v) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Builds one output char per input char, for the first 64 chars read back to front, so the
   * result has the same length as the input up to 64.
   */
  public String mixString(String s) {
    int v = seed;
    Integer.reverseBytes(v);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int mask = 114766784;
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      int t = (seed | v) ^ v & 0xbc;
      int k = 3;
      do {
        // The comparison runs before the ternary, so one of the two values is xored into mask on
        // each of the two passes.
        mask ^= Integer.rotateLeft(t, seed & 31) >= t ? (seed + v) * 549 : t - v - (v >>> (t & 31));
      } while (--k > 0);
      int cs = seed;
      if (t << (cs & 31) != t) {
        v = t * mask;
      } else {
        mask += v + c + (mask ^ c);
      }
      int u = t + ((c + mask) * 529 ^ ((v | t) ^ v & 4)) - (cs + mask);
      // Masking to six bits and adding 32 gives a char from space (32) to underscore (95).
      char out = (char) (((Integer.rotateLeft(mask, 24) - u ^ v) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

}
