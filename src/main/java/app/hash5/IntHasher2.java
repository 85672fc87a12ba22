/*
 * Derives deterministic, seed-dependent values from strings, int, long and byte arrays, string
 * maps and single ints by folding each input element into a few local int registers with
 * rotations, bit reversals, shifts and multiplications. Every method starts its registers from the
 * public seed field plus its own constants and writes no field, so a result depends only on the
 * arguments and the current seed, and reassigning seed changes every later result. Strings are
 * read up to 64 characters and arrays up to 32 elements, while the two key-prefixing methods take
 * every map entry. Null strings act as empty, and null arrays or maps give empty results. Outputs
 * are printable strings, bucket counts or groupings, split pieces, sorted or cumulative arrays,
 * and single ints or longs; mixIndex is the only method that also uses another class of the
 * program, a fresh Mixer.
 */
package app.hash5;

import app.hash108.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two instances with equal seed give equal results for equal arguments, apart from mixIndex, whose
 * result also rests on Mixer.
 */
public final class IntHasher2 {
  /**
   * Public and mutable: it is read when each method starts and again inside many loops, so
   * changing it between calls alters every output.
   */
  public int seed = 986302;
  public final long baseKey;

  public IntHasher2() {
    baseKey = 920186663L;
  }

  /**
   * Counts the first 64 characters, or fewer, into 12 buckets, from the last of those characters
   * back to the first. key is fixed for the whole call, so every character adds the same weight
   * (key & 3) + 1, between 1 and 4. The counts total that weight times the number of characters
   * read, and an empty or null string gives twelve zeros.
   */
  public int[] countBuckets12(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187040;
    int key = reverse ^ 0x36d8f0a0;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < len; i++) {
      // Because len is capped first, len - 1 - i walks backward within the capped prefix: a
      // 100-character string is read from index 63 down to 0, and indices 64 to 99 are never
      // touched.
      char ch = s.charAt(len - 1 - i);
      int t = acc - Integer.rotateRight(acc, state & 0x1f);
      int u = state - Integer.rotateLeft(t, seed & 0x1f);
      int round = 4;
      do {
        if (t >> (u & 0x1f) >= key) {
          t = seed + key;
        } else {
          u ^= u >> (seed & 0x1f);
        }
      } while (--round > 0);
      int v = Integer.reverse(ch) ^ key;
      acc = seed ^ key ^ v;
      state = key << (ch & 0x1f);
      // Clearing the sign bit before % 12 keeps the index in 0..11, because Java's % keeps the
      // sign of a negative dividend. For a mixed value of -5, masking gives 2147483643, and
      // 2147483643 % 12 = 3.
      counts[((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Produces one output character per input character, in input order, for up to 64 characters, so
   * the result length is min(length, 64). state carries over from one character to the next, so
   * each output character depends on every earlier input character as well as the current one.
   */
  public String mixString(String s) {
    int state = seed;
    int key = Integer.bitCount(state) ^ 0x36d8f090;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // Additive operators bind tighter than ^, so this is (state - (shift + rotation)) ^ ((key ^
      // ch) + (key + 920187024) * 615), with the XOR applied last.
      state = state - ((state >> (key & 0x1f)) + Integer.rotateLeft(state, state & 0x1f)) ^ (key ^ ch) + (key + 920187024) * 615;
      key ^= (key | key) ^ key & 0x399;
      Integer.rotateRight(920187024, ch & 0x1f);
      for (int k = 0; k < 4; k++) {
        key -= state ^ 0x36d8f090;
      }
      // The low six bits give 0..63, and adding 32 maps them onto the printable range from space
      // (32) to underscore (95). A value ending in binary 000101 becomes 5 + 32 = 37, the percent
      // sign.
      sb.append((char) (((Integer.rotateLeft(920187024, 18) - key ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps up to 32 elements to as many outputs, position by position. Earlier elements affect later
   * outputs through acc, key and state. The element itself enters only as the shift count v & 0x1f
   * at the state update, so only its low five bits matter: 3 and 35 at the same position, after
   * the same earlier elements, give the same output.
   */
  public int[] mixInts(int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920186713;
    int key = bitCount ^ 0x36d8ef59;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + (((acc | key) ^ acc & 0xaf) + state * key);
      int m = 2;
      // The post-decrement test runs the body exactly twice, with m seen as 2 and then 1.
      while (m-- > 0) {
        int u = acc ^ acc + key;
        acc = u + ((u >> (key & 0x1f)) - (u + u));
      }
      // >> binds tighter than ^, so acc is shifted by v & 0x1f before it is XORed with t.
      state = t ^ acc >> (v & 0x1f);
      int w = acc ^ (state ^ state) - (acc + state);
      key -= w + state ^ w * key;
      acc = w ^ key * key;
      out[i] = Integer.rotateLeft(acc, 1) + key ^ state;
    }
    return out;
  }

  /**
   * Derives one mixed int per input element, up to 32. It then sorts those mixed values, not the
   * inputs, with a selection sort, ascending by default or descending when asked. With at most 32
   * values, the sort makes at most 496 comparisons.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187137;
    int key = reverseBytes ^ 0x36d8f101;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int k = 4;
      while (k-- > 0) {
        state = state ^ acc * acc ^ (acc - seed ^ (Integer.lowestOneBit(key) ^ key));
      }
      state ^= acc ^ key;
      key -= Integer.bitCount(acc) ^ key;
      // Multiplication runs before & 3, so sh is 0..3. Value 0 updates state by a self-shift, 1
      // subtracts a value built from v and acc, and 2 or 3 both grow acc by itself shifted by v &
      // 0x1f.
      int sh = (acc + v) * 739 & 3;
      if (sh != 0) {
        if (sh != 1) {
          acc += acc << (v & 0x1f);
        } else {
          state -= ((v | acc) ^ acc & 0x2a3) - (key ^ key);
        }
      } else {
        state -= state << (state & 0x1f);
      }
      acc ^= state ^ acc ^ (seed + state) * 695;
      out[i] = Integer.rotateLeft(acc, 20) ^ state ^ key;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the earliest of equal values as best, so ties cause no swap, and
        // each pass moves the smallest or largest remaining value into slot i. Ascending on [5, 2,
        // 9]: pass 0 picks 2 and swaps to get [2, 5, 9], and the later passes find nothing to
        // move.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes one int with seed through a fixed sequence of steps with no loop over input, so it runs
   * in constant time. x enters at the start and again in two later expressions.
   */
  public int mixInt(int x) {
    int y = seed ^ x;
    int z = Integer.reverse(y) ^ 0x36d8f1f6;
    int w = 920187382 - ((z | y) ^ z & 0x2f8);
    // z * w & 3 picks one of three updates: 0 rewrites w, 1 rewrites y, and 2 or 3 both rewrite z.
    // Only the chosen variable changes before the shared steps below.
    int t = z * w & 3;
    if (t != 0) {
      if (t != 1) {
        z -= seed * w;
      } else {
        y -= z - seed + (z + x);
      }
    } else {
      w = w + w ^ (y ^ w);
    }
    int p = z ^ z - z;
    int q = w - ((Integer.highestOneBit(seed) ^ w) - (w << (w & 0x1f)));
    int u = p + (q & 0x309 ^ (q | y));
    int r = seed * y - ((x | y) ^ y & 0x94);
    int i = 2;
    // Runs twice. Each pass either scales u or folds the byte-reversed r into r, depending on
    // whether r shifted left by u & 0x1f equals y.
    while (i-- > 0) {
      if (r << (u & 0x1f) == y) {
        u -= r * u;
      } else {
        r ^= Integer.reverseBytes(r) ^ y;
      }
    }
    return Integer.rotateLeft(r, 28) ^ y ^ u;
  }

  /**
   * Splits the first 64 characters, or fewer, into consecutive non-empty pieces in their original
   * order, cutting after a character whenever bit 1 of the mixed value is zero. The registers that
   * decide a cut advance once per character. Joining the pieces gives back the first min(length,
   * 64) characters, and an empty or null string gives an empty array.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920186793;
    int key = bitCount ^ 0x36d8efa9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.lowestOneBit(state);
      Integer.rotateLeft(acc, ch & 0x1f);
      for (int j = 0; j < 4; j++) {
        key ^= Integer.lowestOneBit(seed) ^ key ^ seed * state;
      }
      int r = 2;
      while (r-- > 0) {
        if ((Integer.bitCount(state) ^ acc) < state) {
          acc ^= acc + key + (Integer.bitCount(state) ^ key);
        } else {
          acc -= state + acc - (state + state) * 441;
        }
      }
      acc += (Integer.reverseBytes(acc) ^ acc) - (key + key);
      int t = (seed | key) ^ key & 0x2eb;
      key = (key ^ Integer.lowestOneBit(acc)) + t;
      state += (state ^ key) - Integer.rotateLeft(acc, seed & 0x1f);
      // The character is appended before the boundary test, so every piece holds at least one
      // character and a cut always falls after the current character.
      cur.append(ch);
      // decide token boundary
      if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever follows the last cut is kept as a final piece. The length check prevents an empty
    // trailing piece when the last character itself triggered a cut.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Copies every entry of m, without the 64 or 32 cap that other methods use, into a LinkedHashMap
   * in m's iteration order. Each key is rewritten as prefix + key + a hex suffix derived from the
   * key's hashCode and the running registers. String.valueOf turns a null key or value into the
   * text "null", and a null prefix acts as empty. A null m gives an empty map.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920186950;
    int key = reverse ^ 0x36d8f046;
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // * and >>> bind tighter than ^, so state loses (state * key) ^ (state >>> (acc & 0x1f)).
      state -= state * key ^ state >>> (acc & 0x1f);
      key += Integer.highestOneBit(acc) ^ state;
      int z = acc + ((acc | acc) ^ acc & 0x398);
      for (int f = 0; f < 3; f++) {
        key -= key ^ z ^ (seed + state) * 707;
      }
      acc = z - (h * z - z * z);
      // toHexString prints the suffix as unsigned hex without leading zeros, one to eight digits:
      // with prefix "p", key "id" and a mixed value of 26, the new key is "pid1a". If two entries
      // map to the same new key, the later value replaces the earlier one, and the entry keeps its
      // first position.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 18) + key ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds one 64-bit value per element, up to 32, and returns the running sums: out[i] is the
   * total of the first i + 1 values. Long addition wraps silently on overflow. An empty or null
   * array gives an empty result.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186741;
    int key = reverseBytes ^ 0x36d8ef75;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc += (key | state) ^ key & 0x36e;
      int d = state + (acc - state);
      int g = key + ((acc ^ d) - (Integer.highestOneBit(v) ^ key));
      // The low two bits of this mix select the update below. Only the value 3 changes acc there;
      // 0, 1 and 2 leave it as it is.
      int mod = (Integer.reverseBytes(seed) ^ acc) & 3;
      if (mod != 0) {
        if (mod != 1 && mod != 2) {
          acc += d - d - (g ^ acc);
        }
      } else {
        Integer.lowestOneBit(seed);
      }
      key = (d >>> (v & 0x1f)) + (seed + acc);
      state = d - Integer.rotateRight(d, d & 0x1f);
      // Shifts and & both bind tighter than ^, so the term is (high << 32) ^ (acc & 0xffffffffL).
      // The mixed int fills the upper half and acc, zero-extended, fills the lower half, with no
      // overlap. For example, a high value of 1 and an acc of -1 give 0x00000001FFFFFFFF.
      total += (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Same contract as prefixKeys but with its own mixing. Every entry is copied in m's order, the
   * key becomes prefix + key + an unsigned hex suffix, and values pass through String.valueOf. If
   * two rewritten keys collide, the later value replaces the earlier one.
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187509;
    int key = reverseBytes ^ 0x36d8f275;
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // t depends on the entry only through the low five bits of the key's hashCode, which serve
      // as an arithmetic shift count for key.
      int t = (acc ^ acc) + (key >> (h & 0x1f));
      int u = key ^ Integer.lowestOneBit(seed);
      // The >>> keeps the shifted u non-negative, so this is an unsigned test: a u with bits high
      // enough to survive the shift takes the first branch, whatever its sign.
      if (u >>> (t & 0x1f) >= 22) {
        Integer.highestOneBit(t);
        acc = (state | u) ^ state & 0x3e3 ^ (Integer.reverse(h) ^ u);
      } else {
        acc = t - (u - t + (h + state) * 417);
      }
      int w = Integer.rotateLeft(acc, u & 0x1f) - (u ^ Integer.reverseBytes(seed));
      key = Integer.lowestOneBit(w) ^ w ^ w;
      int i = 3;
      do {
        state = state ^ (seed ^ key) + ((acc | key) ^ acc & 0x176) ^ acc << (key & 0x1f);
      } while (--i > 0);
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) + key ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits like splitTokens but walks the first 64 characters from the end. Each piece therefore
   * holds characters in reversed order, and joining the pieces gives the capped prefix reversed;
   * for "abc" the pieces might be "cb" and "a". A cut happens when bit 2 of the mixed value is
   * zero.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186773;
    int key = reverseBytes ^ 0x36d8ef95;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = acc + ((key ^ state) - Integer.rotateLeft(acc, seed & 0x1f));
      int u = state - (Integer.rotateLeft(state, state & 0x1f) - (key << (ch & 0x1f)));
      acc = t - (key - key - (u >>> (u & 0x1f))) + key ^ key * ch;
      // & 3 gives 0..3: 0 subtracts from acc, 1 adds a rotation of u to u, 2 adds to acc, and 3
      // adjusts u by its bit count.
      int branch = ((u | u) ^ u & 0x1c2) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            acc += key + u + ((key | ch) ^ key & 0xe);
          } else if (branch != 3) {
            key = (acc + u) * 943;
          } else {
            u += (Integer.bitCount(u) ^ acc) - (acc ^ acc);
          }
        } else {
          u += Integer.rotateRight(u, seed & 0x1f);
        }
      } else {
        acc -= (seed ^ key) + (key - u);
      }
      state = u - (acc + acc + (key + u) * 319);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Groups up to 32 elements into at most six buckets keyed 0..5, walking the array from the end.
   * Each list stores v ^ key, not v itself, in processing order. The LinkedHashMap lists buckets
   * in the order they are first used. Buckets that receive nothing are absent, so a null or empty
   * array yields an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket6(int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920186915;
    int key = bitCount ^ 0x36d8f023;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      // Selects 0..3: branches 0 and 1 fold v into acc or key, while 2 and 3 only shuffle
      // registers.
      int t = (state + acc) * 825 & 3;
      int na = 2;
      if (t != 0) {
        if (t != 1) {
          if (t != 2) {
            state += acc - key ^ acc >> (state & 0x1f);
          } else {
            acc ^= seed * key;
          }
        } else {
          key ^= (acc + v) * 487;
        }
      } else {
        acc += key >>> (v & 0x1f) ^ ((state | v) ^ state & 0x3d7);
      }
      state += (acc + key) * 49;
      do {
        if ((key ^ acc) != 20) {
          key += Integer.rotateRight(key, seed & 0x1f);
        } else {
          acc ^= (key | key) ^ key & 0x38e;
        }
      } while (--na > 0);
      int p = acc ^ acc - key - (Integer.highestOneBit(key) ^ state);
      int q = p - (seed + p);
      int mixed = v ^ key;
      acc = q ^ state * q + mixed;
      // Clearing the sign bit before % 6 keeps code in 0..5, because Java's % keeps the sign of a
      // negative dividend.
      int code = ((Integer.rotateLeft(acc, 19) ^ state ^ key) & 0x7fffffff) % 6;
      // A list is created on first use and put into the map. Later adds go to that same List
      // object, so they are visible through the map without another put.
      List<Integer> lst = map.get(code);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(code, lst);
      }
      lst.add(mixed);
    }
    return map;
  }

  /**
   * Folds up to the first 32 longs, last of them first, into one long built from the final
   * registers. An empty or null array returns a value that depends only on seed.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920186890;
    int key = reverse ^ 0x36d8f00a;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // XORing the high and low halves gives a 32-bit digest of the long: 0x0000000100000002 folds
      // to 3. Its low five bits then serve as the rotation amount shift.
      int folded = (int) (v ^ v >>> 32);
      int shift = folded & 0x1f;
      int m = acc + (Integer.rotateRight(state, shift) + ((key | acc) ^ acc & 0x337));
      for (int ii = 0; ii < 3; ii++) {
        m += seed;
      }
      int t = Integer.rotateRight(m, shift) + ((seed | state) ^ state & 0x2b);
      acc = state + state + t * t;
      key = ((t - (t - folded) | state) ^ state & 0x1ef) + (Integer.reverse(acc) ^ state);
    }
    // Packs (rotateLeft(acc, 23) - key) ^ state into the upper 32 bits and acc, zero-extended,
    // into the lower 32 bits.
    return (long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * A new Mixer is built on every call, and x goes through its mixSingle. Everything after that
   * depends on x only through that result and on seed.
   */
  public int mixIndex(int x) {
    int mixed = new Mixer().mixSingle(x);
    int y = seed ^ mixed;
    int z = Integer.bitCount(y) ^ 0x36d8f1b7;
    for (int i = 0; i < 3; i++) {
      z += (920187319 + z) * 895;
    }
    int w = (920187319 >> (mixed & 0x1f)) - z * 920187319 ^ y;
    int state = seed;
    int t = (920187319 << (w & 0x1f)) + (920187319 << (state & 0x1f)) ^ 0x36d8f1b7;
    int u = z ^ t + t;
    // + binds tighter than ^, so the rotated term plus u is XORed with w last.
    return w ^ Integer.rotateLeft(t + (((t | state) ^ t & 0x188) - (t - u)), 3) + u;
  }

  /**
   * Maps up to 32 elements to as many outputs in order. v enters both as a rotation count and as
   * an addend, and the registers carry into later positions.
   */
  public int[] scrambleInts(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186785;
    int key = reverseBytes ^ 0x36d8efa1;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      state = state ^ key + state + Integer.rotateLeft(acc, v & 0x1f) ^ v + acc;
      key = seed * state;
      int r = 4;
      while (r-- > 0) {
        // An arithmetic shift leaves key unchanged only when the count state & 0x1f is zero or key
        // is 0 or -1. Otherwise the pass subtracts (key + acc) * 923 from state, which changes the
        // next pass's shift count.
        if (key >> (state & 0x1f) == key) {
          acc = acc & 0x385 ^ (seed | acc);
        } else {
          state -= (key + acc) * 923;
        }
      }
      out[i] = Integer.rotateLeft(acc, 8) - key ^ state;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters with salt. salt ^ seed starts register x, so equal
   * strings with different salts start from different points. A null string hashes as empty, which
   * gives a value depending only on salt and seed.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ seed;
    int bitCount = Integer.bitCount(x);
    int acc = 920187139;
    int key = bitCount ^ 0x36d8f103;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = key + ((acc ^ ch) + (acc - ch));
      acc ^= Integer.reverse(t) ^ t;
      key = t - (acc - seed ^ (Integer.highestOneBit(t) ^ x));
      // x is rewritten at the end of every character, so which branch runs can differ from one
      // character to the next.
      if (x - seed == 10) {
        key -= x << (ch & 0x1f);
      } else {
        acc ^= acc + x;
      }
      x += (Integer.reverse(ch) ^ x) - (x << (acc & 0x1f));
    }
    return Integer.rotateLeft(acc, 18) ^ x ^ key;
  }

  /**
   * Returns one byte per input byte, for up to 32 bytes. b is a signed byte, so values 0x80..0xFF
   * enter the int arithmetic as -128..-1. The final cast keeps only the low eight bits of the
   * mixed int.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 920187469;
    int key = reverseBytes ^ 0x36d8f24d;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = key - (x + b);
      for (int j = 0; j < 3; j++) {
        t = (t + seed) * 151 ^ acc - t;
        x += x - x;
      }
      int u = ((t >>> (b & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f)) * x;
      key = (t | x) ^ x & 0x2e5;
      int r = 4;
      while (r-- > 0) {
        u -= (Integer.bitCount(b) ^ x) + (x ^ Integer.reverse(u));
        x = (key ^ key) + (u - u);
      }
      acc = u - (u ^ key);
      out[i] = (byte) (Integer.rotateLeft(acc, 27) - key ^ x);
    }
    return out;
  }

  /**
   * Encodes up to 64 characters, in order, into as many printable characters in 32..95. Each input
   * character contributes only its low five bits, used as the shift count, so characters that
   * agree in those bits are treated alike: 'A' (65) and 'a' (97) both give 1.
   */
  public String scrambleText(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920186848;
    int key = reverse ^ 0x36d8efe0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int shift = s.charAt(i) & 0x1f;
      int a = acc - ((state >>> (acc & 0x1f)) + (key >>> shift));
      Integer.rotateLeft(state, shift);
      Integer.lowestOneBit(a);
      for (int j = 0; j < 4; j++) {
        state ^= Integer.bitCount(a) ^ key ^ (state ^ state);
      }
      acc = state + state - (a + key);
      state -= (key + key) * 431 - (acc + acc);
      sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts items by a tagged key: the trimmed item, with null becoming empty, followed by a hex
   * tag from "0" to "1f". The LinkedHashMap keeps the order of first appearance. The tag comes
   * from registers advanced once per position, so the same item at two positions can be counted
   * under different keys.
   */
  public Map<String, Integer> countTaggedByReverse(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187605;
    int key = reverse ^ 0x36d8f2d5;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = item == null ? 0 : item.hashCode();
      int t = acc ^ acc - key;
      acc = t - (state ^ seed);
      state = (key + key) * 125 + seed * acc ^ Integer.rotateLeft(acc, key & 0x1f);
      Integer.reverse(h);
      for (int j = 0; j < 3; j++) {
        key += Integer.rotateRight(state, seed & 0x1f);
      }
      // & 0x1f limits the tag to 0..31, so toHexString yields one or two digits: the item " ab "
      // with tag 26 becomes "ab1a".
      String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ key) & 0x1f);
      // A first sighting stores 1; a repeat stores one more than the stored count.
      Integer existing = map.get(tagged);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      map.put(tagged, count);
    }
    return map;
  }

  /**
   * Same counting contract as countTaggedByReverse, but state takes in the bit count of each
   * item's hashCode. The tag therefore depends on the items seen so far as well as on the
   * position.
   */
  public Map<String, Integer> countTaggedByBytes(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187445;
    int key = reverseBytes ^ 0x36d8f235;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = item == null ? 0 : item.hashCode();
      acc += acc * state;
      state += (Integer.highestOneBit(key) ^ key) - (Integer.bitCount(h) ^ key);
      for (int j = 0; j < 4; j++) {
        acc = (seed | state) ^ state & 0x1d5 ^ state >>> (state & 0x1f);
      }
      key -= (acc + acc) * 439;
      String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ key) & 0x1f);
      Integer existing = map.get(tagged);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      map.put(tagged, count);
    }
    return map;
  }

  /**
   * Encodes up to the first 64 characters, read from the last back to the first, into one
   * printable character in 32..95 each. The output's first character therefore comes from the last
   * character read.
   */
  public String hashTextB(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920186868;
    int key = reverse ^ 0x36d8eff4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = acc ^ (key + key) * 389 - (key - seed);
      state ^= key * state ^ ((state | key) ^ state & 0x358);
      int u = t + ((ch + t) * 815 + (key + t));
      int r = 3;
      while (r-- > 0) {
        // Inside the body r is 2, then 1, then 0. Each pass XORs into u either u + u or (key ^ r)
        // + (u - state), chosen by comparing ((state | u) ^ (state & 0x1b)) with r.
        u ^= ((state | u) ^ state & 0x1b) < r ? u + u : (key ^ r) + (u - state);
      }
      acc = u - (key * state - (state + key) * 189);
      sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Derives one int per position, for up to 32 positions, and selection-sorts the results,
   * ascending unless descending is true. The registers advance once per position, so the output
   * depends on seed and on the array length.
   */
  public int[] sortMixedInts(int[] arr, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187625;
    int key = reverseBytes ^ 0x36d8f2e9;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc -= (seed + key) * 243 ^ key * seed;
      int r = 2;
      while (r-- > 0) {
        if (acc * key >= r) {
          key += ((acc | key) ^ acc & 0x32e) - (key + state) * 141;
        } else {
          key ^= state + acc;
        }
      }
      Integer.reverse(key);
      state = key - key;
      out[i] = Integer.rotateLeft(acc, 3) ^ state ^ key;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, and orders the results with an insertion sort,
   * ascending unless descending is true.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187303;
    int key = reverseBytes ^ 0x36d8f1a7;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc = (key ^ key) - acc * v;
      int r = 1;
      while (r-- > 0) {
        if ((acc ^ key) != r) {
          acc ^= state - seed - (acc + acc) * 65;
        } else {
          state -= state * state - ((acc | key) ^ acc & 0x280);
        }
      }
      int t = key ^ key >>> (key & 0x1f);
      key = t ^ Integer.lowestOneBit(t);
      int u;
      if (state << (acc & 0x1f) != v) {
        int w = state ^ (state ^ key ^ (Integer.highestOneBit(key) ^ state));
        u = w ^ ((v | w) ^ w & 0x2f2);
      } else {
        u = (state ^ acc) + ((acc | acc) ^ acc & 0x162);
      }
      state = u ^ key ^ key * acc;
      out[i] = Integer.rotateLeft(acc, 1) ^ state ^ key;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // The strict comparison stops at equal values, so equal elements keep their relative order.
      // Larger values, or smaller ones when descending, shift one slot right. Ascending on [3, 1,
      // 2]: inserting 1 shifts 3 to give [1, 3, 2], then inserting 2 shifts 3 to give [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // j has stopped one below the insertion point, or at -1 when current belongs at the front.
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Groups up to 32 elements, in array order, into at most 13 buckets. The TreeMap returns bucket
   * codes in ascending order from 0 to 12, and each list stores v ^ key in processing order. Empty
   * or null input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupSortedBucket13(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186761;
    int key = reverseBytes ^ 0x36d8ef89;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = (acc + seed) * 545 & 3;
      if (t != 0) {
        if (t != 1) {
          acc -= key >>> (key & 0x1f) ^ state * key;
        } else {
          state = (Integer.bitCount(state) ^ acc) + (state ^ state);
        }
      } else {
        key += key >>> (seed & 0x1f);
      }
      key -= state + key;
      int u = acc + (acc + state) * 75;
      state -= (u ^ key) + ((state | v) ^ state & 0x20a);
      acc = u + (seed + u + key * state);
      // - binds tighter than ^, so the mixed value is (rotateLeft(acc, 30) - key) ^ state.
      // Clearing its sign bit keeps the remainder in 0..12.
      int code = ((Integer.rotateLeft(acc, 30) - key ^ state) & 0x7fffffff) % 13;
      List<Integer> lst = map.get(code);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(code, lst);
      }
      lst.add(v ^ key);
    }
    return map;
  }

  /**
   * Splits the first 64 characters, read from the last backward, into non-empty pieces that each
   * hold characters in reversed order. A cut happens when bit 0 of the mixed value is zero.
   * Joining the pieces gives the capped prefix reversed.
   */
  public String[] splitSegments(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920186738;
    int key = bitCount ^ 0x36d8ef72;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc = acc + ((key | acc) ^ key & 0x272) + ((Integer.reverse(seed) ^ key) - (key + ch));
      if (acc + ch >= state) {
        key += Integer.rotateLeft(key, acc & 0x1f) ^ acc - acc;
        acc += state + key + (Integer.reverseBytes(seed) ^ acc);
      } else {
        state ^= acc - key + ((acc | state) ^ acc & 0x3a4);
      }
      int r = 1;
      while (r-- > 0) {
        // This loop body runs once, with r already 0 inside it.
        if ((seed + acc) * 481 > state) {
          acc ^= (acc + ch) * 187;
        } else {
          state = (key + r) * 769;
        }
      }
      key -= Integer.rotateRight(key, seed & 0x1f) - (acc << (key & 0x1f));
      state += seed * state + ((key | acc) ^ key & 0xfb);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 22) + key ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Encodes the first 64 characters, from the last back to the first, into one printable character
   * in 32..95 each. The branch below uses the character only through (key ^ ch) < key. That test
   * decides whether key and state are reworked or acc is reduced by the character's bit count.
   */
  public String encodeChars(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187056;
    int key = reverse ^ 0x36d8f0b0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      if ((key ^ ch) < key) {
        key += acc >>> (state & 0x1f) ^ Integer.rotateRight(state, acc & 0x1f);
        state ^= acc + state;
      } else {
        acc -= Integer.bitCount(ch) ^ acc;
      }
      int rotated = Integer.rotateLeft(state, state & 0x1f);
      int t = Integer.rotateRight(key, acc & 0x1f) ^ rotated;
      int u = t - (t - seed);
      key = u ^ acc + seed + (seed + u);
      state += acc + key;
      for (int j = 0; j < 3; j++) {
        state = (acc ^ state) - state * state;
      }
      // acc is replaced rather than updated, so the next character starts from seed * state.
      acc = seed * state;
      sb.append((char) (((Integer.rotateLeft(acc, 9) - key ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Transforms up to 32 bytes into as many bytes. The caller's key XOR seed starts register x, and
   * the internal register mask plays the role key has in the other methods. Each output byte is
   * the low eight bits of (rotateLeft(acc, 30) - mask) ^ x.
   */
  public byte[] transformBytesKeyed(byte[] data, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int acc = 920187429;
    int mask = bitCount ^ 0x36d8f225;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      mask ^= acc + acc;
      int t = x - (mask + x ^ Integer.rotateRight(mask, seed & 0x1f));
      if (((t | acc) ^ t & 0x2d5) <= mask) {
        acc ^= t + t + mask * mask;
        mask -= acc * acc;
      } else {
        acc ^= seed + acc;
      }
      x = t + ((Integer.bitCount(seed) ^ mask) + (acc - mask));
      // - binds tighter than &, so branch is (x - b) & 3, with b sign-extended. Value 0 rebuilds
      // acc from x and b, 1 rebuilds mask from b and x, 2 folds a shifted copy of mask into mask,
      // and 3 subtracts from acc.
      int branch = x - b & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc -= (x + mask) * 129;
          } else {
            mask ^= mask >>> (mask & 0x1f);
          }
        } else {
          mask = (b + x) * 875;
        }
      } else {
        acc = (x + b) * 833 - (acc ^ Integer.lowestOneBit(b));
      }
      out[i] = (byte) (Integer.rotateLeft(acc, 30) - mask ^ x);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into non-empty pieces, cutting when bit 2 of the
   * mixed value is zero. Joining the pieces gives the capped prefix back.
   */
  public String[] splitForward(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186901;
    int key = reverseBytes ^ 0x36d8f015;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // state - state cancels and key ^ key is zero, so this sets state to the current character's
      // code, and earlier state does not carry into this step.
      state -= state - ch - (key ^ key);
      int t = key + (Integer.bitCount(key) ^ key ^ (Integer.bitCount(ch) ^ key));
      int u = acc - (Integer.reverseBytes(ch) ^ t);
      acc = u - u - (t << (t & 0x1f));
      int r = 3;
      while (r-- > 0) {
        t += (seed ^ acc) + ((state | state) ^ state & 0x1d5);
        acc -= state - acc;
      }
      key = t - acc + (t - state);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 27) - key ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts up to the first 64 characters, read from the last back, into 15 buckets. The weight (w
   * & 3) + 1 is recomputed for each character, so each character adds 1 to 4, and the counts sum
   * to between n and 4n for n characters read.
   */
  public int[] countBuckets15(String s) {
    int state = seed;
    Integer.reverse(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[15];
    int acc = 920187246;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc -= Integer.highestOneBit(acc) ^ acc * ch + (state >> (ch & 0x1f)) ^ acc >> (acc & 0x1f);
      int t = state ^ state - acc;
      int u = (acc >> (state & 0x1f)) - (acc + t) * 703;
      for (int j = 0; j < 4; j++) {
        t -= acc - acc;
      }
      int w = u - ((seed | u) ^ u & 0x14a);
      state = t - (w << (w & 0x1f) ^ acc * w);
      // Clearing the sign bit keeps the index in 0..14 before the weight is added.
      counts[((Integer.rotateLeft(acc, 22) - w ^ state) & 0x7fffffff) % 15] += (w & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes two ints. a, b and seed are XORed first, which treats a and b alike, but a enters again
   * on its own when z is formed, so the result is not built to be symmetric in a and b.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x36d8f0fa;
    int z = x - y ^ (920187130 + a) * 517;
    Integer.reverseBytes(seed);
    for (int i = 0; i < 2; i++) {
      // >> binds tighter than -, so each pass sets x to (y >> (x & 0x1f)) - (x ^ y).
      x = (y >> (x & 0x1f)) - (x ^ y);
    }
    int w = x - x * z;
    for (int i = 0; i < 2; i++) {
      int t = z + ((w ^ w) - y * w);
      z = t + (Integer.lowestOneBit(t) ^ w);
    }
    return Integer.rotateLeft(z ^ w >>> (z & 0x1f), 16) - (y - (y - w)) ^ w;
  }

  /**
   * Computes the greatest common divisor of two positive longs made from |a| and |b| plus offsets
   * of 1..256 taken from the mixed registers, then XORs it with further mixed bits. Widening to
   * long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1 keeps both
   * operands at least 1, so the loop ends with m1 >= 1.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x36d8f1c2;
    int state = seed;
    int z = 920187330 - ((920187330 + state) * 985 + (y + state) * 511);
    Integer.rotateLeft(z, a & 0x1f);
    int n = 4;
    do {
      z -= x + n - z * x;
    } while (--n > 0);
    int w = x - x;
    long m1 = Math.abs((long) a) + (x & 0xff) + 1L;
    long m2 = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (m2 != 0L) {
      // Each pass replaces (m1, m2) with (m2, m1 % m2). For m1 = 4 and m2 = 6, the pairs run (6,
      // 4), (4, 2), (2, 0), leaving m1 = 2.
      long tmp = m1 % m2;
      m1 = m2;
      m2 = tmp;
    }
    // The int expression x ^ (rotateLeft(z, 26) + w) is sign-extended to long before the XOR, so a
    // negative value sets all 32 upper bits of the result.
    return m1 ^ (x ^ Integer.rotateLeft(z, 26) + w);
  }

  /**
   * Same gcd-then-mix shape as gcdMix. Here the offsets come from u and v, which are built from
   * byte and bit reversals of the combined input and three rotation rounds.
   */
  public long gcdMixReversed(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x36d8f285;
    int z = 920187525 - (Integer.reverse(y) ^ y);
    int w = y + (seed * z - ((z | z) ^ z & 0x124));
    int v = z - (x - w);
    int r = 3;
    while (r-- > 0) {
      // r is 2, 1 and 0 inside the body, so the rotation amounts are 2, 1 and 0.
      v ^= Integer.rotateRight(v + a, r & 0x1f);
    }
    int u = (v | a) ^ v & 0xfe;
    long m1 = Math.abs((long) a) + (u & 0xff) + 1L;
    long m2 = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (m2 != 0L) {
      long tmp = m1 % m2;
      m1 = m2;
      m2 = tmp;
    }
    return m1 ^ (u ^ Integer.rotateLeft(v, 20) + w);
  }

  /**
   * Combines a and b into one int. Like mixPair, it XORs them first but then uses a alone in v, so
   * the two arguments are not interchangeable by construction.
   */
  public int combinePair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x36d8f0b0;
    int z = x - (Integer.reverseBytes(920187056) ^ 0x36d8f0b0);
    int w = z + (z * 920187056 + (z - 920187056));
    for (int i = 0; i < 2; i++) {
      // y >>> 16 equals y only when y is 0: any other non-negative y shrinks under the shift, and
      // a negative y becomes non-negative.
      if (y >>> 16 == y) {
        y ^= y >> (i & 0x1f);
      }
    }
    int v = w + (Integer.rotateRight(920187056, 16) - (a + 920187056));
    int u = 920187056 + (920187056 + y - (Integer.bitCount(y) ^ y));
    for (int i = 0; i < 3; i++) {
      // & binds tighter than ^, so each round XORs u with (seed | u) ^ (u & 0x10d).
      u ^= (seed | u) ^ u & 0x10d;
    }
    return Integer.rotateLeft(u, 19) - y ^ v;
  }

  /**
   * Splits the first 64 characters, read from the last backward, into non-empty pieces in reversed
   * order, cutting when bit 1 of the mixed value is zero.
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187066;
    int key = reverseBytes ^ 0x36d8f0ba;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = acc + (Integer.rotateLeft(key, seed & 0x1f) - (acc + ch) * 979);
      state ^= Integer.rotateLeft(t, state & 0x1f) ^ (state ^ ch);
      int u = (Integer.reverse(key) ^ state) + (t >>> (key & 0x1f));
      key -= (u | u) ^ u & 0x2bd ^ state - u;
      acc = state * ch;
      int r = 1;
      while (r-- > 0) {
        key = (key - (acc >>> (acc & 0x1f)) | state) ^ state & 0x12;
      }
      // & binds before ^, so the test is ((acc | acc) ^ (acc & 0x3e3)) == 7. It chooses between
      // shifting acc by seed's low five bits and adding state * acc to key.
      if (((acc | acc) ^ acc & 0x3e3) == 7) {
        acc = acc >> (seed & 0x1f) ^ (state ^ state);
      } else {
        key += state * acc;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 13) - key ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, in order, into non-empty pieces and returns the ArrayList
   * itself rather than an array. A cut needs the low three bits of the mixed value to be all zero.
   */
  public List<String> splitToList(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 920187293;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // A new two-slot array for each character holds the two shift sources; in pass j, state is
      // shifted by shifts[j] & 0x1f.
      int[] shifts = new int[2];
      int t = state - acc ^ acc + acc;
      int u = state + (t ^ t);
      int w = t + (t + t) * 955;
      state = u + acc * u;
      shifts[0] = w - acc;
      shifts[1] = Integer.highestOneBit(w) ^ acc;
      for (int j = 0; j < 2; j++) {
        acc += ((w | acc) ^ w & 0x25c) - (state >> (shifts[j] & 0x1f));
      }
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 19) - (w - ((acc ^ ch) + (acc + w))) ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Like cumulativeLongs, but subtracts each packed 64-bit value from a running total that starts
   * at 0. out[i] is therefore the negated sum of the first i + 1 values, wrapping on overflow.
   */
  public long[] cumulativeDifferences(int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920187136;
    int key = bitCount ^ 0x36d8f100;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc ^= acc * state ^ (Integer.highestOneBit(seed) ^ state);
      int t = key + ((state ^ v) + (key ^ v));
      int u = state - (state + state);
      key = t ^ ((u | t) ^ u & 0x281) + (seed + u);
      int r = 2;
      do {
        acc ^= key * v + Integer.rotateLeft(acc, v & 0x1f);
        key ^= key + acc + (seed + key) * 351;
      } while (--r > 0);
      for (int j = 0; j < 4; j++) {
        // This is a signed comparison. For a negative u the left side is never below u, so a
        // negative u always takes the else branch and is rewritten from acc.
        if (u >>> (u & 0x1f) < u) {
          acc += seed * key - (key + u);
        } else {
          u = (acc << (j & 0x1f)) + seed * acc;
        }
      }
      state = Integer.rotateLeft(acc, key & 0x1f) - (u ^ Integer.lowestOneBit(acc));
      total -= (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns the index of the last position whose derived value equals val, because res is
   * overwritten on every hit. It returns -1 when none does, including for a null or empty array.
   * Only the first 32 positions are examined.
   */
  public int indexOfMatch(int[] arr, int val) {
    int x = seed ^ val;
    int y = Integer.reverse(x) ^ 0x36d8f1e2;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = y + (seed + x) * 797;
      if ((Integer.reverse(x) ^ x) <= t) {
        int u = t + (t << (seed & 0x1f));
        t = u ^ ((x | 0x36d8f1e2) ^ x & 0x1b3) - Integer.rotateRight(u, 2);
      } else {
        // This is the only place where arr[i] enters the computation: x is reset from the reversed
        // element when the test above fails.
        x = Integer.reverse(v) ^ 0x36d8f1e2;
      }
      int r = 4;
      while (r-- > 0) {
        t = (t | x) ^ x & 0x1dc;
        x += 920187362 + x;
      }
      y = -216452872 + t;
      x = (t + 703734490) * 295;
      // The candidate is rotateLeft(920187362, 24) ^ x ^ y, with x and y rebuilt from t. These
      // registers carry into the next position.
      if ((Integer.rotateLeft(920187362, 24) ^ x ^ y) == val) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Splits the first 64 characters, read from the last backward, into non-empty pieces in reversed
   * order. & 6 requires both bit 1 and bit 2 of the mixed value to be zero before a cut.
   */
  public String[] splitTriples(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 920187603;
    int key = bitCount ^ 0x36d8f2d3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int[] shifts = new int[3];
      int t = acc - (key + acc - (acc >> (seed & 0x1f)));
      int u = t - (t ^ seed);
      int shift = state & 0x1f;
      key ^= Integer.rotateLeft(u, shift);
      shifts[0] = Integer.rotateRight(u, shift);
      shifts[1] = u ^ u;
      shifts[2] = key * state;
      for (int j = 0; j < 3; j++) {
        state ^= key << (shifts[j] & 0x1f);
      }
      acc = u - (u + ch);
      int r = 4;
      // The do-while runs four times with r at 4, 3, 2 and 1, so acc is shifted right by those
      // amounts in turn.
      do {
        acc ^= seed * key;
        state += Integer.rotateRight(key, acc & 0x1f) - (acc >>> (r & 0x1f));
      } while (--r > 0);
      state -= acc + state;
      buf.append(ch);
      if (((Integer.rotateLeft(acc, 4) + key ^ state) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps up to 32 elements to as many outputs. state falls by seed for every element, and v enters
   * only through acc, which then feeds the next element's t and u.
   */
  public int[] mixArrayB(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187059;
    int key = reverseBytes ^ 0x36d8f0b3;
    int c = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[c];
    for (int i = 0; i < c; i++) {
      int v = arr[i];
      int t = key ^ ((state | state) ^ state & 0x2cb ^ (state + acc) * 699);
      int u = acc - (t >>> (t & 0x1f));
      key = Integer.rotateRight(t, u & 0x1f);
      state -= seed;
      acc = u - (u - v ^ state * u);
      out[i] = Integer.rotateLeft(acc, 30) - key ^ state;
    }
    return out;
  }

  /**
   * Maps up to 32 elements to as many outputs. v enters only as the shift count v & 0x1f, so only
   * its low five bits affect any output.
   */
  public int[] mixArrayShifted(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187515;
    int key = reverseBytes ^ 0x36d8f27b;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      state ^= key ^ state;
      acc = (key >>> (v & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
      key += acc ^ acc;
      int r = 1;
      while (r-- > 0) {
        state = state - ((state | seed) ^ state & 0x201) + seed * key;
      }
      out[i] = Integer.rotateLeft(acc, 21) - key ^ state;
    }
    return out;
  }

  /**
   * Encodes up to 64 characters, in order, into printable characters in 32..95. key stays fixed
   * for the whole call, and state alone carries the earlier characters forward.
   */
  public String encodeForward(String s) {
    int state = seed;
    int key = 0x36d8f079 ^ Integer.bitCount(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int r = 1;
      while (r-- > 0) {
        Integer.rotateRight(state, r & 0x1f);
      }
      int t = (state + state) * 617 - (state ^ key);
      state = t ^ ch * t;
      int passes = 4;
      int u;
      // Runs four passes. u keeps only the value from the final pass, computed from the state left
      // by the third.
      do {
        u = (key | state) ^ key & 0xe6;
        state -= (key ^ key) - (Integer.reverse(key) ^ key);
      } while (--passes > 0);
      sb.append((char) (((Integer.rotateLeft(state * u ^ u, 21) + key ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same gcd-then-mix shape as gcdMix. The offsets come from x and from y shifted right by a's low
   * five bits, after a four-way branch on x and y.
   */
  public long gcdMixRotated(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x36d8f251;
    for (int i = 0; i < 3; i++) {
      x ^= Integer.rotateLeft(y, seed & 0x1f);
    }
    int z = 0x36d8f251 ^ x * 920187473 + (Integer.lowestOneBit(y) ^ x);
    // & 3 yields 0..3: 0 folds masked x, a and z into y, 1 XORs z into x, 2 adds y - a to y, and 3
    // subtracts from y.
    int branch = ((x | y) ^ x & 0x1c5) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          y -= ((x | x) ^ x & 0x36) + y * y;
        } else {
          y += y - a;
        }
      } else {
        x ^= z;
      }
    } else {
      y ^= ((x | a) ^ x & 0x121) + ((x | z) ^ x & 0x35f);
    }
    Integer.rotateRight(z, seed & 0x1f);
    int w = y >>> (a & 0x1f);
    long m1 = Math.abs((long) a) + (x & 0xff) + 1L;
    long m2 = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (m2 != 0L) {
      long tmp = m1 % m2;
      m1 = m2;
      m2 = tmp;
    }
    return m1 ^ (x ^ Integer.rotateLeft(w, 25) + y);
  }

  /**
   * Groups up to 32 elements into at most 13 buckets, walking the array from the end. The TreeMap
   * lists buckets in ascending order, and each list holds v ^ key in processing order.
   */
  public Map<Integer, List<Integer>> bucketTree13(int[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187324;
    int key = reverse ^ 0x36d8f1bc;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = key + acc * acc;
      int r = 4;
      while (r-- > 0) {
        int u = acc + t * t;
        acc = u ^ seed + state - (t + u) * 961;
      }
      int w = t + (t + v);
      acc += state - seed + Integer.rotateRight(w, w & 0x1f);
      key = w ^ seed + acc - ((w | acc) ^ w & 0x2f9);
      int code = ((Integer.rotateLeft(acc, 6) ^ state ^ key) & 0x7fffffff) % 13;
      List<Integer> lst = map.get(code);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(code, lst);
      }
      lst.add(v ^ key);
    }
    return map;
  }

  /**
   * Encodes up to 64 characters, in order, into printable characters in 32..95. Each character's
   * low five bits pick the shift used both for t and for the new key.
   */
  public String encodeShifted(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187238;
    int key = reverse ^ 0x36d8f166;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int r = 2;
      while (r-- > 0) {
        state = acc >> (seed & 0x1f);
        acc += key + acc;
      }
      int t = state + ch ^ (Integer.lowestOneBit(ch) ^ acc);
      int shift = ch & 0x1f;
      int u = (t >>> shift) + key * ch;
      Integer.lowestOneBit(acc);
      // The left shift drops u's top shift bits: for a shift of 31, only u's lowest bit survives,
      // and it lands in the sign position.
      key = u << shift;
      state = u + (acc ^ u ^ key * acc);
      sb.append((char) (((Integer.rotateLeft(acc, 20) - key ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces min(64, max(0, n)) longs, so a zero or negative n gives an empty list and an n above
   * 64 gives 64. n also seeds register a through seed ^ n. Each long packs a mixed value in its
   * upper 32 bits and acc, zero-extended, in its lower 32 bits.
   */
  public List<Long> generateSequence(int n) {
    int a = seed ^ n;
    int bitCount = Integer.bitCount(a);
    int acc = 920187364;
    int b = bitCount ^ 0x36d8f1e4;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int shift = acc & 0x1f;
      int c = a - Integer.rotateLeft(b, shift);
      int d = b + (Integer.rotateLeft(c, shift) + (b - c));
      // Takes the first branch only when c, shifted without sign, is exactly 30; that branch
      // reworks both a and acc, while the other changes only a.
      if (c >>> (d & 0x1f) == 30) {
        a = c * d + ((d | acc) ^ d & 0x1b9);
        acc ^= a * d;
      } else {
        a = c ^ c * acc;
      }
      b = d ^ d >> (a & 0x1f);
      out.add((long) (Integer.rotateLeft(acc, 16) ^ a ^ b) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds up to the first 32 longs, in array order, into one packed long. Each element enters as
   * lo, the XOR of its two halves.
   */
  public long foldLongsB(long[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920186919;
    int key = reverseBytes ^ 0x36d8f027;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int lo = (int) (v ^ v >>> 32);
      int t = acc + (acc * acc + (key + lo) * 477);
      state -= state - seed ^ t * state;
      int u;
      if (state * lo > lo) {
        u = (t + lo) * 831 ^ t * seed;
        key -= u - key + (u >>> (u & 0x1f));
      } else {
        u = (key << (t & 0x1f)) + (key - t);
      }
      acc = u ^ Integer.bitCount(seed);
      // The result of (key + key) * 61 & 3 picks the update. For key = 3, it is 366 & 3 = 2, which
      // subtracts a rotation of acc from state.
      int r = (key + key) * 61 & 3;
      if (r != 0) {
        if (r != 1) {
          if (r != 2) {
            state ^= state - seed - (Integer.reverse(lo) ^ key);
          } else {
            state -= Integer.rotateRight(acc, seed & 0x1f);
          }
        } else {
          state = (key >> (lo & 0x1f)) + (state - lo);
        }
      } else {
        key += ((seed | key) ^ key & 0x193) - (Integer.lowestOneBit(key) ^ state);
      }
      key ^= acc >> (lo & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 16) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 elements, in array order, into at most five buckets keyed 0..4, in ascending
   * TreeMap order, storing v ^ key.
   */
  public Map<Integer, List<Integer>> bucketTree5(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187162;
    int key = reverseBytes ^ 0x36d8f11a;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int c = state - (acc >> (key & 0x1f));
      int j = 1;
      while (j-- > 0) {
        if (acc + acc > j) {
          key -= acc * acc;
        } else {
          key ^= acc - acc + acc * key;
        }
      }
      for (int k = 0; k < 4; k++) {
        key = c << (seed & 0x1f);
      }
      key += c ^ v;
      state = c + (Integer.reverseBytes(c) ^ acc);
      acc ^= (Integer.reverseBytes(seed) ^ key) + Integer.rotateRight(state, acc & 0x1f);
      int code = ((Integer.rotateLeft(acc, 21) - key ^ state) & 0x7fffffff) % 5;
      List<Integer> lst = map.get(code);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(code, lst);
      }
      lst.add(v ^ key);
    }
    return map;
  }

  /**
   * Like cumulativeLongs: out[i] is the wrapping running sum of the first i + 1 packed values.
   * Each value has rotateLeft(acc, 7) ^ state ^ key in its upper half and acc in its lower half.
   */
  public long[] cumulativeSums(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 920187467;
    int key = reverseBytes ^ 0x36d8f24b;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = key + ((key | state) ^ key & 0x11f);
      if (t * v != 6) {
        acc ^= t ^ t ^ (acc + state) * 833;
        t -= Integer.rotateRight(state, seed & 0x1f) + ((state | v) ^ state & 0x33b);
      } else {
        state ^= state * t ^ acc - state;
      }
      key = t + (Integer.rotateRight(state, v & 0x1f) ^ t << (t & 0x1f));
      int r = 2;
      while (r-- > 0) {
        if (key + state > 22) {
          state = acc ^ acc;
        } else {
          acc -= state - seed;
        }
      }
      int u = acc ^ (Integer.lowestOneBit(acc) ^ acc) - (acc + key) * 87;
      acc = u - (key - seed + (u - u));
      total += (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Counts up to the first 64 characters, read from the last back, into 15 buckets. The weight
   * (key & 3) + 1 is read after each character's mixing, so each character adds 1 to 4.
   */
  public int[] countBucketsB15(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 920187536;
    int key = reverse ^ 0x36d8f290;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      if (((key | ch) ^ key & 0x168) != 14) {
        int t = key - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.highestOneBit(state) ^ key));
        key = t + (acc >>> (t & 0x1f));
      } else {
        state += Integer.rotateRight(key, acc & 0x1f);
      }
      int m = 3;
      do {
        key -= (state + key) * 493;
        acc = acc & 0x164 ^ (seed | acc);
      } while (--m > 0);
      state = state ^ (acc + acc) * 993 ^ key * key;
      acc ^= Integer.rotateRight(acc, ch & 0x1f) + (key - key);
      counts[((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
    }
    return counts;
  }
}
