/*
 * Deterministic seeded mixing for strings, ints, byte, double and int arrays, int matrices and
 * string maps, producing printable digests, int and long hashes, bucket tallies, suffixed token
 * counts, renamed map keys and text splits. Each method keeps a few local int registers (usually
 * h, w and prev or g), starts them from seed and fixed constants, and folds every input element
 * into them with rotations, shifts, multiplies and xors. A last combination of the registers gives
 * each output. Inputs are capped at 64 characters, 32 elements, or 16 rows of 16 columns. No
 * method writes a field, so calls do not depend on each other or on their order; only the
 * arguments and the current seed matter.
 */
package app.hash135;

import app.hash114.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines that turn strings, numbers, arrays and maps into
 * deterministic hashes, bucket groupings, split points and scaled values.
 */
public final class HashMixer5 {
  /**
   * Public and non-final, so any caller can change it. Every method reads it at call time, so
   * equal inputs give equal outputs only while seed is unchanged.
   */
  public int seed = 705242;
  public final long salt = 513308525L;

  /**
   * Maps each of the first 64 characters to one printable character in order, so the digest has
   * min(length, 64) characters and each output character depends on every earlier input character
   * through h, w and prev.
   */
  public String digestText(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E9879EE;
    int prev = 513309166;
    // A null string is treated as empty and yields "", with no exception.
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // Java binds + and * before ^, so this is h ^= ((prev + h) ^ (h * w)); similar
      // unparenthesised mixes in this class follow the same precedence, with & above ^ above |.
      h ^= prev + h ^ h * w;
      prev = Integer.reverse(h) ^ (h - c ^ (prev + w + (w + ((w | h) ^ w & 0x398))) * 397);
      w = prev << (h & 0x1f);
      // Six mixed bits plus 32 give a code from 32 to 95, so 0 maps to a space and 63 to an
      // underscore.
      out.append((char) (((Integer.rotateLeft(prev, 14) + w ^ h) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Works like digestText but walks the kept prefix from its last character back to its first, and
   * picks one of four register updates per step from two mixed bits.
   */
  public String digestTextReversed(String s) {
    int h = seed;
    int w = Integer.bitCount(h) ^ 0x1E987ABC;
    int prev = 513309372;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Indices run from n - 1 down to 0, so for a 100-character string the characters read are 63
      // down to 0: the first 64 reversed, not the last 64.
      char c = str.charAt(n - 1 - i);
      int mix = w * c;
      int t = (h & 0x35c ^ (h | w)) - mix;
      int u = t - (Integer.highestOneBit(w) ^ t ^ ((prev | c) ^ prev & 0x119));
      prev ^= mix ^ prev + prev;
      h = u + (prev + u) - (prev - prev ^ prev << (c & 0x1f));
      // The & 3 keeps sel in 0..3, so exactly one of the four branches runs for each character.
      int sel = ((h | h) ^ h & 0x2ce) & 3;
      if (sel == 0) {
        int term = (seed ^ h) + (h >> (prev & 0x1f));
        prev -= term;
      } else if (sel == 1) {
        int term = ((seed | h) ^ h & 0x258) - (w + h);
        prev -= term;
      } else if (sel == 2) {
        w = h - w - (Integer.bitCount(prev) ^ h);
      } else {
        w += h - c - (prev + h);
      }
      out.append((char) (((Integer.rotateLeft(prev, 22) ^ h ^ w) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes one int with seed in a fixed number of steps, with no loop; two value-dependent branch
   * points choose how gap and near are formed before the final combination.
   */
  public int mixInt(int n) {
    int h = seed ^ n;
    int w = Integer.reverseBytes(h) ^ 0x1E9877B5;
    int p = h + ((w + 513308597) * 245 - (h ^ 0x1E9877B5));
    int gap;
    if (p >> (w & 0x1f) > p) {
      gap = w ^ w + n - (p - n);
    } else {
      gap = w + (Integer.reverse(513308597) ^ p);
    }
    int shift = gap & 0x1f;
    int near = (p ^ p - n) - (gap >>> shift);
    // Subtraction binds before &, so this is (near - n) & 3, always 0..3.
    int sel = near - n & 3;
    if (sel == 0) {
      near ^= Integer.rotateRight(near, shift) + (Integer.reverseBytes(seed) ^ 0x1E9877B5);
    } else if (sel == 1) {
      int base = seed;
      gap -= Integer.lowestOneBit(base) ^ near ^ (gap ^ base);
    } else if (sel == 2) {
      gap = (near + 513308597) * 115;
      int twist = (near + near) * 11;
      gap ^= twist;
    } else {
      int twist = seed + near ^ (Integer.bitCount(near) ^ near);
      gap ^= twist;
    }
    return (513308597 >> (n & 0x1f)) + near * near ^ near ^ Integer.rotateLeft(513308597, 29) + gap;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over six counters: each character
   * picks a counter from the mixed state and adds a weight of 1 to 4, so the counters sum to
   * between n and 4n.
   */
  public int[] bucketCounts(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E98787B;
    int prev = 513308795;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[6];
    for (int i = n - 1; i >= 0; i--) {
      char c = str.charAt(i);
      int mix = prev - (Integer.rotateLeft(h, h & 0x1f) + (prev + w));
      h -= w ^ h ^ ((w | c) ^ w & 0x158);
      // Two rounds of folding w back into h per character; w is rebuilt from seed and h each
      // round.
      for (int k = 0; k < 2; k++) {
        h += Integer.rotateLeft(w, w & 0x1f) - (mix >> (mix & 0x1f));
        w = Integer.reverseBytes(seed) ^ h;
      }
      prev = mix & 0x71 ^ (seed | mix) ^ mix + mix;
      w -= ((c | h) ^ h & 0xCE) + Integer.rotateRight(h, h & 0x1f);
      // Masking with 0x7FFFFFFF clears the sign bit so % 6 gives 0..5; for example a mix of -1
      // becomes 2147483647, which leaves remainder 1.
      counts[((Integer.rotateLeft(prev, 7) + w ^ h) & 0x7FFFFFFF) % 6] += (w & 3) + 1;
    }
    return counts;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex tag from the running
   * state, so equal tokens at different positions may land under different keys. The returned map
   * keeps first-insertion order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int prev = 513309113;
    int w = Integer.reverseBytes(seed) ^ 0x1E9879B9;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null token contributes hash 0 and an empty key stem instead of throwing.
      int len = (tokens[i] == null ? 0 : tokens[i].hashCode());
      int t = prev * seed - (seed ^ prev);
      int[] parts = new int[] {
        w * t,
        Integer.rotateLeft(w, len & 0x1f),
        seed * prev
      };
      for (int p : parts) {
        prev -= seed * w ^ (Integer.bitCount(p) ^ w);
      }
      for (int k = 0; k < 3; k++) {
        if (prev * seed != w) {
          t += (t ^ w) - (Integer.highestOneBit(seed) ^ t);
        } else {
          prev = w * t;
        }
      }
      int g = (prev >>> (w & 0x1f)) + Integer.rotateLeft(w, prev & 0x1f);
      prev += (g + prev) * 93 ^ seed * g;
      // The & 0x1F limits the tag to 0..31, so the suffix is one or two lowercase hex digits, for
      // example "a" for 10 or "1f" for 31.
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((g ^ Integer.rotateLeft(prev, 19) ^ w) & 0x1F);
      Integer count = out.get(key);
      // The first time a key is seen it gets 1; each repeat raises its count by 1.
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 values by a state-derived factor from 1 to 128 and divides by |w|
   * + 1; the state advances from the low bits of each value, so each factor depends on all earlier
   * values.
   */
  public double[] scaleValues(double[] xs) {
    int h = seed;
    int prev = 513309448;
    int w = Integer.bitCount(h) ^ 0x1E987B08;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps only the low 32 bits of the IEEE 754 representation.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int t = h - (Integer.rotateLeft(h, bits & 0x1f) + Integer.rotateRight(prev, h & 0x1f));
      Integer.rotateLeft(prev, prev & 0x1f);
      h = t ^ (bits + t) * 121;
      // x ^ x is 0, so w is zero here on every step and the divisor on the output line is 1.0.
      w ^= w;
      prev = (seed | h) ^ h & 0x1f1 ^ (Integer.bitCount(h) ^ w);
      // Converting w to double before Math.abs avoids the int overflow at Integer.MIN_VALUE and
      // keeps the divisor at least 1.0; NaN and infinite inputs stay NaN or infinite, and 0.0
      // stays 0.0.
      out[i] = xs[i] * (((Integer.rotateLeft(prev, 17) ^ h ^ w) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Same keying scheme as countTokens with a different register update: trimmed value plus a 0..1f
   * hex tag, counted in first-insertion order, at most 32 values.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int h = seed;
    int w = Integer.bitCount(h) ^ 0x1E987844;
    int prev = 513308740;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int sum = (values[i] == null ? 0 : values[i].hashCode());
      int t = prev ^ (h + w) * 375 + (seed + h) * 519;
      Integer.rotateRight(h, w & 0x1f);
      for (int k = 0; k < 2; k++) {
        w += t << (w & 0x1f);
      }
      prev = (t ^ (t + sum ^ h - w)) - Integer.rotateLeft(w, sum & 0x1f);
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(prev, 24) + w ^ h) & 0x1f);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map under the key prefix + original key + a hex
   * tag from the running state. Values are converted with String.valueOf; the input map is not
   * modified.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int h = seed;
    int prev = 513308933;
    int w = Integer.reverseBytes(h) ^ 0x1E987905;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map; a null prefix is treated as "".
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed and used like any other
      // key text.
      String k = String.valueOf(e.getKey());
      int sum = k.hashCode();
      if ((h + seed) * 827 == h) {
        prev = (prev >> (prev & 0x1f)) + (prev >> (sum & 0x1f));
        w = (w + seed) * 515 + (prev - prev);
      } else {
        h ^= Integer.rotateRight(w, prev & 0x1f) - ((h | w) ^ h & 0x1b0);
      }
      int t = w + ((Integer.bitCount(prev) ^ w) - Integer.rotateRight(h, seed & 0x1f));
      h ^= prev - sum;
      w = t ^ (h ^ h);
      // The tag uses all 32 bits, so it has one to eight hex digits; a negative value prints as
      // its two's-complement form, eight digits long.
      String kp = p + k + Integer.toHexString(Integer.rotateLeft(prev, 4) ^ h ^ w);
      // If two entries produce the same new key, the later entry's value replaces the earlier one.
      out.put(kp, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 64 characters, read from last to first, into one int, with n mixed into the
   * starting register so the same text gives different results for different n.
   */
  public int foldStringWithSeed(String s, int n) {
    int h = n ^ seed;
    int w = Integer.bitCount(h) ^ 0x1E987A33;
    int prev = 513309235;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int i = len - 1; i >= 0; i--) {
      char d = str.charAt(i);
      int t = w + ((h | prev) ^ h & 0x3bf);
      int u = h - (t >> (h & 0x1f));
      int v;
      // Compares the char-mixed u against prev to choose between pulling the character directly
      // into v and deriving v from seed and a rotation of prev.
      if (((u | d) ^ u & 0x289) > prev) {
        t -= (t + prev) * 433 - (prev ^ t);
        v = u - d;
      } else {
        v = ((seed | u) ^ u & 0x28a) + Integer.rotateLeft(prev, u & 0x1f);
      }
      w = t + v;
      for (int k = 0; k < 4; k++) {
        w += Integer.rotateLeft(u, seed & 0x1f) ^ ((seed | prev) ^ prev & 0xcb);
      }
      h = w - w - (u + ((prev | w) ^ prev & 0x338)) * seed;
      prev += (Integer.reverseBytes(h) ^ prev) + (Integer.reverse(h) ^ h);
    }
    return Integer.rotateLeft(prev, 18) - w ^ h;
  }

  /**
   * Hashes up to 16 rows and 16 columns of an int matrix into one long, walking rows from top to
   * bottom and each row's kept columns from right to left.
   */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int prev = 513309218;
    int w = Integer.reverseBytes(h) ^ 0x1E987A22;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      // Null rows are skipped entirely and do not advance the state; short rows contribute only
      // the columns they have.
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        // With a 20-element row cols is 16, so this reads indices 15 down to 0.
        int val = m[r][cols - 1 - c];
        // Two state bits choose one of three prev updates; when mod is 3 prev is left as it is.
        int mod = (w ^ prev) & 3;
        if (mod == 0) {
          int t = w >>> (h & 0x1f) ^ (h ^ w);
          prev -= t;
        } else if (mod == 1) {
          prev ^= h + prev + (w - h);
        } else if (mod == 2) {
          int t = h ^ w;
          prev -= t;
        }
        int base = Integer.rotateLeft(prev, seed & 0x1f);
        int g = w ^ prev * seed + (prev - prev);
        h = base - ((prev ^ seed) + (Integer.reverseBytes(seed) ^ g));
        int step;
        if ((g + prev) * 363 < 22) {
          step = g ^ (seed * h ^ Integer.rotateRight(h, val & 0x1f));
          h -= Integer.rotateLeft(prev, step & 0x1f) + (step >> (seed & 0x1f));
        } else {
          step = h - prev;
        }
        w = step - (val ^ prev ^ prev >>> (h & 0x1f));
      }
    }
    // Packs two words into the long: the mixed value fills the high 32 bits and prev, masked to an
    // unsigned value, fills the low 32 bits.
    return (long) (Integer.rotateLeft(prev, 10) + w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
  }

  /**
   * Scrambles one int with seed through a three-step loop that counts i down from 2 to 0, then a
   * rotation mix.
   */
  public int scrambleInt(int n) {
    int v = seed ^ n;
    Integer.bitCount(v);
    int acc = 513309499 * v + (Integer.bitCount(seed) ^ v);
    for (int i = 2; i >= 0; i--) {
      if ((v ^ i) < i) {
        acc -= n;
      } else {
        acc ^= Integer.reverseBytes(acc) ^ acc;
      }
    }
    int g = Integer.rotateLeft(513309499, acc & 0x1f) + Integer.rotateRight(v, 27);
    int t = acc - g ^ 0x1E987B3B;
    for (int i = 0; i < 4; i++) {
      acc ^= acc;
    }
    return g ^ Integer.rotateLeft(t ^ (g >>> (seed & 0x1f)) - (t >> (seed & 0x1f)), 20) + acc;
  }

  /**
   * Sorts up to 32 ints, read from last to first, into 13 buckets keyed 0..12. Each stored value
   * is v xor the updated w, not v itself, and buckets appear in the order they were first filled.
   */
  public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
    int h = seed;
    int w = Integer.reverseBytes(h) ^ 0x1E987ABC;
    int prev = 513309372;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = n - 1; i >= 0; i--) {
      int v = arr[i];
      prev = prev - (prev + w + (seed + w) * 51) + (Integer.bitCount(v) ^ w);
      // Four passes with k from 4 down to 1; each pass compares the seed-mixed prev with k to pick
      // which register to fold.
      for (int k = 4; k > 0; k--) {
        if ((Integer.reverseBytes(seed) ^ prev) >= k) {
          h ^= Integer.reverseBytes(h) ^ prev ^ (h ^ prev);
        } else {
          w ^= h >> (prev & 0x1f);
        }
      }
      w += prev * v;
      // Clearing the sign bit before % 13 keeps the key in 0..12.
      int idx = ((Integer.rotateLeft(prev, 21) - w ^ h) & 0x7FFFFFFF) % 13;
      List<Integer> list = groups.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(idx, list);
      }
      // Lists are created on first use, so only buckets that received a value appear in the map.
      list.add(v ^ w);
    }
    return groups;
  }

  /**
   * Like groupIntsByHash but with seven buckets keyed 0..6 held in a TreeMap, so the returned keys
   * come out in ascending order.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987817;
    int prev = 513308695;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = n - 1; i >= 0; i--) {
      int v = arr[i];
      int t = w ^ h - w + (h + prev) * 945;
      h ^= (prev + prev) * 829;
      w = t * h ^ (t + seed) * 897;
      if (((prev | v) ^ prev & 0x184) == w) {
        w = w + (prev - v ^ Integer.rotateRight(h, prev & 0x1f)) - (prev >> (seed & 0x1f));
      } else {
        h ^= (h >> (seed & 0x1f)) + (h - h);
      }
      prev ^= (h << (w & 0x1f)) - prev * w;
      int grp = ((Integer.rotateLeft(prev, 29) - w ^ h) & 0x7FFFFFFF) % 7;
      List<Integer> list = groups.get(grp);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(grp, list);
      }
      list.add(v ^ w);
    }
    return groups;
  }

  /**
   * Turns each of the first 64 characters, in order, into a printable character from 32 to 95,
   * with h accumulating every mixed step so later output depends on all earlier input.
   */
  public String scrambleText(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987ADD;
    int prev = 513309405;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = prev + (prev ^ h);
      int u = t ^ t + c;
      h += u;
      prev = u - (h + h);
      w = w - (h + w) ^ (h << (c & 0x1f)) - (c ^ prev);
      out.append((char) (((Integer.rotateLeft(prev, 18) ^ h ^ w) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Counts up to 32 tokens under trimmed-token keys with a 0..1f hex suffix, using a different
   * register schedule from countTokens; map order is first insertion.
   */
  public Map<String, Integer> countSuffixedTokens(String[] tokens) {
    int h = seed;
    int prev = 513308749;
    int w = Integer.reverseBytes(h) ^ 0x1E98784D;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int sum = (tokens[i] == null ? 0 : tokens[i].hashCode());
      Integer.rotateLeft(h, h & 0x1f);
      Integer.rotateRight(h, seed & 0x1f);
      // Three rounds of shifting prev by its own low five bits and folding in a seed-controlled
      // shift of w.
      for (int k = 0; k < 3; k++) {
        prev = prev >>> (prev & 0x1f) ^ w >> (seed & 0x1f);
      }
      for (int k = 0; k < 4; k++) {
        int t;
        if (prev >> (w & 0x1f) < 30) {
          t = (Integer.reverse(seed) ^ prev) + (h >> (h & 0x1f));
        } else {
          h ^= k;
          t = Integer.reverse(prev) ^ w;
        }
        h ^= t;
      }
      w = seed ^ h;
      int t = prev + (w - prev ^ w + sum);
      prev = t + ((h ^ t) + (h << (sum & 0x1f))) ^ Integer.highestOneBit(sum);
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(prev, 10) + w ^ h) & 0x1f);
      Integer prevCnt = out.get(key);
      out.put(key, prevCnt == null ? 1 : prevCnt + 1);
    }
    return out;
  }

  /**
   * Another suffixed-token counter: trimmed token plus a 0..1f hex tag, counts raised on repeats,
   * insertion order kept, at most 32 tokens.
   */
  public Map<String, Integer> countHexTokens(String[] tokens) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E9878CE;
    int prev = 513308878;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int sum = (tokens[i] == null ? 0 : tokens[i].hashCode());
      int rot = Integer.rotateRight(prev, h & 0x1f);
      h += rot ^ prev >>> (seed & 0x1f);
      int t = w + seed + (h - seed);
      w = t + (prev * sum - ((seed | t) ^ t & 0x5e));
      for (int k = 0; k < 2; k++) {
        // In int arithmetic h - seed equals h only when seed is 0, so the first choice is taken
        // only for a zero seed.
        w += h - seed == h ? h - seed : (w + prev) * 201;
      }
      prev = ((w | w) ^ w & 0x3de) + (prev - h) ^ (seed + w) * 923;
      for (int k = 2; k >= 0; k--) {
        if (Integer.rotateRight(w, k & 0x1f) <= k) {
          prev ^= (w + sum) * 139 ^ Integer.rotateLeft(h, sum & 0x1f);
        } else {
          w ^= (w >> (h & 0x1f)) + (w - k);
        }
      }
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(prev, 12) ^ h ^ w) & 0x1f);
      Integer prevCnt = out.get(key);
      out.put(key, prevCnt == null ? 1 : prevCnt + 1);
    }
    return out;
  }

  /**
   * Hashes one int with seed in straight-line code with one branch and a two-round loop.
   */
  public int mixIntWithConstant(int n) {
    int h = seed ^ n;
    int x = Integer.reverse(h) ^ 0x1E987800;
    // A rotation by 0 leaves x unchanged.
    int sum = h + (Integer.rotateRight(x, 0) + (Integer.reverse(seed) ^ 0x1E987800));
    int g = sum - (x * 513308672 + ((sum | sum) ^ sum & 0x38b));
    int extra;
    // The constant is positive and nonzero, so OR-ing it in gives a value below 1 only when x's
    // sign bit is set: the branch runs exactly when x is negative.
    if ((0x1E987800 | x) < 1) {
      extra = (x + n) * 967 + (n ^ 0x1E987800);
      x = g + (g ^ n);
    } else {
      extra = x;
    }
    for (int k = 0; k < 2; k++) {
      extra = extra - (x + x - (extra + x)) - 57569280;
    }
    return extra ^ (Integer.reverseBytes(seed) ^ 0x1E987800 ^ x ^ Integer.rotateLeft(513308672, 16));
  }

  /**
   * Produces one long per element for up to 32 elements; out[i] is the xor of the packed words
   * from steps 0 through i, and since acc starts at 0, out[0] is the first packed word alone.
   */
  public long[] mixIntsToLongs(int[] arr) {
    int h = seed;
    int w = Integer.bitCount(h) ^ 0x1E9877E4;
    int prev = 513308644;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      h ^= Integer.rotateLeft(w, h & 0x1f);
      int t = w + (((prev | 1) ^ prev & 0x3ac) + (w >>> (seed & 0x1f)));
      prev -= Integer.rotateLeft(t, t & 0x1f);
      w = t - (((h | prev) ^ h & 0xb4) - (prev + prev) * 919) - (seed ^ prev);
      // High 32 bits carry the mixed value, low 32 bits carry prev as unsigned.
      acc ^= (long) (Integer.rotateLeft(prev, 4) + w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Combines two ints with seed; b enters only through the starting h, while a is also added and
   * used as a rotation count, so swapping a and b can change the result.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int w = Integer.reverse(h) ^ 0x1E987AFA;
    int g = h + (513309434 + a + ((w | h) ^ w & 0x369));
    int t;
    // w + a differs from a exactly when w is nonzero.
    if (w + a != a) {
      w = Integer.reverse(g) ^ 0x1E987AFA;
      t = g - (g - g);
    } else {
      t = w - a;
    }
    int prev = t - (t >>> (w & 0x1f));
    int u = w + 513309434 - (Integer.rotateLeft(prev, a & 0x1f) + (513309434 - prev));
    return Integer.rotateLeft(513309434 + (u ^ u), 5) ^ prev ^ u;
  }

  /**
   * Cuts the first 64 characters into pieces, reading them from last to first, so each piece holds
   * characters in reversed order; "abc" with no cut becomes the single piece "cba".
   */
  public List<String> splitByHashBits(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987990;
    int prev = 513309072;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = n - 1; i >= 0; i--) {
      char c = str.charAt(i);
      int sh = w & 0x1f;
      prev = Integer.rotateLeft(prev, sh) ^ h + w;
      int mix = h | w;
      int t;
      if ((h & 0x219 ^ mix) <= 9) {
        prev -= Integer.rotateLeft(h, prev & 0x1f) - (mix ^ h & 0x338);
        t = prev * prev;
      } else {
        t = Integer.rotateLeft(prev, c & 0x1f);
      }
      int u = (h - t ^ prev) - (prev << sh);
      h = u - (u << (c & 0x1f) ^ ((u | c) ^ u & 0x204));
      if (h + w < w) {
        w -= (prev >> (h & 0x1f)) - (h >> sh);
      } else {
        prev -= Integer.lowestOneBit(h) ^ w;
      }
      w += (h << (h & 0x1f)) - (Integer.bitCount(prev) ^ w);
      // The character is appended before the cut test, so no piece is ever empty and the pieces
      // joined together give the reversed prefix.
      cur.append(c);
      // A cut happens when bits 1 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(prev, 21) ^ h ^ w) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The final partial piece is kept if non-empty; an empty or null string yields an empty list.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes, with n mixed into the starting
   * state so the same data gives different bytes for different n.
   */
  public byte[] mixBytes(byte[] data, int n) {
    int h = n ^ seed;
    int w = Integer.bitCount(h) ^ 0x1E9879CC;
    int prev = 513309132;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      prev -= prev + h;
      h ^= w << (h & 0x1f) ^ prev * prev;
      w += Integer.rotateLeft(prev, w & 0x1f) - (prev + h) * 623;
      int t;
      int k = 3;
      // The do-while with k starting at 3 runs its body exactly three times.
      do {
        prev -= (prev + prev) * 753;
        t = prev + w;
        h += t * 853;
      } while (--k > 0);
      // The & 3 keeps opt in 0..3, choosing one of the four updates on the following lines.
      int opt = (Integer.highestOneBit(seed) ^ prev) & 3;
      if (opt == 0) {
        // The byte b is sign-extended, so values 0x80 to 0xFF act as -128 to -1 here.
        w += h * b - (b ^ h);
      } else if (opt == 1) {
        h -= h - h - (prev ^ h);
      } else if (opt == 2) {
        w += Integer.highestOneBit(w) ^ w;
      } else if (opt == 3) {
        w ^= prev - h + t * 385;
      } else {
        h = w - h;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(prev, 12) - w ^ h);
    }
    return out;
  }

  /**
   * Hashes one int with seed; a four-round loop alternates between shrinking prev and reshaping v,
   * then a comparison picks how the result is built.
   */
  public int foldInt(int n) {
    int h = seed ^ n;
    int w = 0x1E987998 ^ Integer.reverse(h);
    // Shifts bind before ^, so this is w ^ (w >> 24), folding the top byte into the bottom.
    int v = w ^ w >> 24;
    int prev = (h + v) * 773;
    int r = h + ((prev ^ v) - ((prev | n) ^ prev & 0x1c2));
    for (int i = 0; i < 4; i++) {
      if (((r | prev) ^ r & 0x37f) != prev) {
        prev -= v + v;
      } else {
        v += ((prev | seed) ^ prev & 0x19c) - (seed + v) * 495;
      }
    }
    int g = r - ((v + r) * 865 ^ prev - seed);
    int res;
    if (Integer.rotateRight(v, prev & 0x1f) >= g) {
      int t = prev - prev * n;
      res = (t << (n & 0x1f)) + (t - seed);
    } else {
      res = (Integer.highestOneBit(seed) ^ prev) - (g + v) + prev;
    }
    return Integer.rotateLeft(res, 6) + v ^ g;
  }

  /**
   * Returns min(64, max(0, n)) packed longs: a negative or zero n gives an empty list and 100
   * gives 64 entries; each entry also mixes the loop index through its bit count.
   */
  public List<Long> hashSequence(int n) {
    int h = seed ^ n;
    int w = 0x1E987A37 ^ Integer.bitCount(h);
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int mix = (Integer.lowestOneBit(h) ^ w) - (Integer.bitCount(i) ^ w);
      Integer.reverse(mix);
      h = (mix | w) ^ mix & 0x10F;
      for (int k = 0; k < 4; k++) {
        // h ^ (h ^ mix) equals mix, so after each pass h holds mix.
        h ^= h ^ mix;
      }
      out.add((long) (Integer.rotateLeft(mix, 3) ^ h ^ w) << 32 ^ mix & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Emits one printable character from 32 to 95 per input character for the first 64, running four
   * rounds of register mixing before each character is folded in through a rotation of h.
   */
  public String foldText(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E98778F;
    int prev = 513308559;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      for (int k = 3; k >= 0; k--) {
        w ^= Integer.reverse(w) ^ h;
        prev += ((w | k) ^ w & 0x3a6) - ((prev | h) ^ prev & 0x27d);
      }
      prev -= w - prev;
      h ^= w + prev ^ prev - h;
      w = (prev >> (w & 0x1f)) + Integer.rotateLeft(h, c & 0x1f);
      out.append((char) (((Integer.rotateLeft(prev, 11) ^ h ^ w) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Groups up to 32 ints, read from last to first, into 14 buckets keyed 0..13 in a TreeMap,
   * storing each value xor the current w.
   */
  public Map<Integer, List<Integer>> groupIntsByMod14(int[] arr) {
    int h = seed;
    int w = Integer.reverse(h);
    int prev = 513308829;
    w ^= 0x1E98789D;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = n - 1; i >= 0; i--) {
      int v = arr[i];
      w ^= (h + w) * 545;
      for (int k = 0; k < 4; k++) {
        // prev - prev is 0, so the test is 0 >= w: when w is zero or negative it is reshaped from
        // seed, otherwise h is set to 0.
        int d = prev - prev;
        if (d >= w) {
          w ^= (seed + prev) * 703;
        } else {
          h = d;
        }
      }
      int t = h + (h * prev - (h ^ prev));
      for (int k = 2; k > 0; k--) {
        t += (prev + prev) * 247;
        prev ^= t * t ^ Integer.rotateLeft(t, k & 0x1f);
      }
      prev = seed ^ t;
      h = t ^ Integer.rotateLeft(t, t & 0x1f) - (w ^ t);
      int idx = ((Integer.rotateLeft(prev, 22) ^ h ^ w) & 0x7FFFFFFF) % 14;
      List<Integer> list = groups.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(idx, list);
      }
      list.add(v ^ w);
    }
    return groups;
  }

  /**
   * Combines two ints with seed: a rotated constant compared with a chooses the starting
   * registers, three rounds fold a back in, and the result mixes h, prev, seed and the lowest set
   * bit of a.
   */
  public int combineIntPair(int a, int b) {
    int h = b ^ a ^ seed;
    int w = Integer.bitCount(h) ^ 0x1E9879D2;
    int prev = 513309138;
    if (Integer.rotateLeft(513309138, h & 0x1f) <= a) {
      prev = 0x1E9879D2 ^ w - 513309138;
      h = (prev | a) ^ prev & 0x2b3;
    } else {
      w ^= h - w;
    }
    for (int i = 0; i < 3; i++) {
      if ((Integer.reverse(i) ^ h) != prev) {
        w ^= Integer.rotateLeft(prev, a & 0x1f) + (h - a);
      } else {
        prev -= Integer.bitCount(w) ^ prev;
      }
    }
    int t = w + h + (prev - h);
    int g = t ^ Integer.rotateLeft(t, seed & 0x1f);
    return h - (h + h + (g + seed) * 461) ^ seed * prev - (Integer.lowestOneBit(a) ^ prev) ^ Integer.rotateLeft(prev, 10)
        ^ (g + g ^ prev << (prev & 0x1f));
  }

  /**
   * Hashes up to 16 by 16 matrix cells into one long, rows top to bottom and columns right to
   * left, choosing one of four w updates per cell from the low two bits of h + w.
   */
  public long hashMatrixRows(int[][] m) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987A2D;
    int prev = 513309229;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int val = m[r][cols - 1 - c];
        for (int k = 0; k < 2; k++) {
          h = prev - h - ((prev + w) * 973 ^ (seed + prev) * 223);
        }
        int t = prev ^ w + prev + Integer.rotateLeft(h, h & 0x1f);
        int d = h + w;
        int sel = d & 3;
        if (sel == 0) {
          w -= d;
        } else if (sel == 1) {
          d = Integer.rotateRight(w, w & 0x1f);
          w -= d;
        } else if (sel == 2) {
          w ^= t * w;
        } else {
          d = (t + t) * 737 - (t - seed);
          w -= d;
        }
        h += seed + t;
        prev = t ^ (Integer.reverseBytes(val) ^ h) + (w << (val & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(prev, 20) ^ h ^ w) << 32 ^ prev & 0xFFFFFFFFL;
  }

  /**
   * Gives one long per element for up to 32 ints, each the running xor of the packed words so far,
   * so out[i] depends on elements 0 through i.
   */
  public long[] prefixHashesAlt(int[] arr) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E98784F;
    int prev = 513308751;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      w -= Integer.highestOneBit(prev) ^ h;
      for (int k = 4; k > 0; k--) {
        if (((h | h) ^ h & 0xf2) <= 24) {
          h = h ^ w ^ w << (prev & 0x1f);
        } else {
          prev = w * k - (prev + h);
        }
      }
      prev += w + h;
      h = h ^ w - w + (prev - v) ^ (Integer.reverse(prev) ^ w);
      Integer.rotateLeft(w, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        h += Integer.highestOneBit(seed) ^ h;
      }
      acc ^= (long) (Integer.rotateLeft(prev, 12) - w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells into a long, reading each row left to right, unlike hashMatrix;
   * null rows are skipped.
   */
  public long hashRows(int[][] m) {
    int h = seed;
    int w = Integer.reverseBytes(h);
    int prev = 513308894;
    w ^= 0x1E9878DE;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int val = m[r][c];
        w += ((w | val) ^ w & 0x1d1) + (w << (seed & 0x1f));
        int dbl = w + w;
        int t = h - dbl * 695;
        prev ^= t - seed + (w - prev);
        int u;
        if (Integer.rotateLeft(t, t & 0x1f) > prev) {
          u = t - (Integer.rotateLeft(w, val & 0x1f) - Integer.rotateLeft(t, w & 0x1f));
        } else {
          u = t ^ (Integer.bitCount(prev) ^ w);
        }
        // Two bits of u choose a prev update for 0 or 1; values 2 and 3 both take the last branch
        // and change u instead.
        int sel = ((u | u) ^ u & 0x2b0) & 3;
        if (sel == 0) {
          prev += w * w - (Integer.bitCount(prev) ^ prev);
        } else if (sel == 1) {
          prev -= w + prev;
        } else {
          u += (u + w) * 219;
        }
        h = (u + dbl + prev) * 515 ^ prev - w;
      }
    }
    return (long) (Integer.rotateLeft(prev, 19) + w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
  }

  /**
   * Cuts the first 64 characters, in order, into non-empty pieces that join back to that prefix,
   * cutting after a character when bits 0 and 2 of the mix are zero.
   */
  public List<String> splitTextByMask(String s) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E9879FB;
    int prev = 513309179;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      h = (h - ((prev + w) * 541 ^ h + c) + w) * 365 + ((prev | c) ^ prev & 0x215);
      int t = prev + (w ^ prev ^ Integer.rotateRight(prev, seed & 0x1f));
      for (int k = 0; k < 2; k++) {
        w = seed + h ^ t + t;
        h -= Integer.rotateRight(w, w & 0x1f) + (h + h);
      }
      int u = t + ((Integer.reverseBytes(c) ^ t) - (t + w) * 837);
      prev = u - (u ^ h);
      int d = ((prev | w) ^ prev & 0x14b) & 3;
      if (d == 0) {
        prev = w - h;
      } else if (d == 1) {
        prev += w ^ c;
      } else if (d == 2) {
        h -= ((h | w) ^ h & 0x2e1) + (Integer.reverse(prev) ^ prev);
      } else {
        h ^= Integer.bitCount(w) ^ w ^ h + h;
      }
      cur.append(c);
      if (((Integer.rotateLeft(prev, 17) - w ^ h) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Same piece rules as splitTextByMask, in forward order, but the cut fires when bits 1 and 2 of
   * the mix are zero.
   */
  public List<String> splitTextByBits(String s) {
    final int A = 513308551;
    final int B = 0x1E987787;
    int h = seed;
    int w = Integer.reverse(h) ^ B;
    int prev = A;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = (w - (w ^ c) ^ prev) - Integer.rotateRight(prev, 1);
      int u = h + (t + seed + (h + prev) * 963);
      prev ^= u - t;
      int v = t - ((Integer.reverseBytes(seed) ^ prev) - (u + t) * 499);
      int sh = c & 0x1f;
      // The shift count comes from the character, so the branch depends on both v and the current
      // character.
      if (v >>> sh < prev) {
        u += v << sh;
        v += v;
      } else {
        prev = (v >> (prev & 0x1f)) + (prev + seed) * 555;
      }
      w = v + ((Integer.bitCount(u) ^ v) - v * u);
      h = u - (Integer.bitCount(prev) ^ w);
      cur.append(c);
      if (((Integer.rotateLeft(prev, 8) - w ^ h) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits the first 64 characters in order into non-empty pieces, cutting when the low three bits
   * of the mix are zero, and returns them as an array sized to the piece count.
   */
  public String[] splitTextIntoTokens(String s) {
    int v = 513309327;
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987A8F;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char ch = str.charAt(i);
      int sh = h & 0x1f;
      int t = v - (h - h ^ v << sh);
      parts[0] = Integer.reverse(h) ^ t;
      parts[1] = Integer.rotateRight(t, sh);
      parts[2] = h ^ ch;
      parts[3] = t & 0x34b ^ (t | t);
      for (int k = 0; k < 4; k++) {
        int part = parts[k];
      }
      h += h * h ^ w >>> sh;
      int u = w + ch ^ w + w;
      w -= h ^ w;
      v = u ^ w * w;
      cur.append(ch);
      if (((Integer.rotateLeft(v, 22) - w ^ h) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes two ints with seed, then folds the greatest common divisor of two positive numbers built
   * from a, b and the mix into the returned long.
   */
  public long combineIntsLong(int a, int b) {
    int h = a ^ b ^ seed;
    int w = Integer.reverse(h) ^ 0x1E987ADA;
    int v = 513309402 - ((w << (seed & 0x1f)) - ((seed | h) ^ h & 0x2f6));
    int prev = h + w * a;
    int sel = Integer.rotateRight(w, w & 0x1f) & 3;
    if (sel == 0) {
      int t = w * v + ((v | prev) ^ v & 0xe5);
      prev ^= t;
    } else if (sel == 1) {
      w = w * prev + ((v | a) ^ v & 0x11);
    } else {
      int t = w - w;
      prev ^= t;
    }
    int u = v ^ Integer.rotateRight(prev, a & 0x1f);
    int g = w + ((w ^ u) - seed * prev);
    int r = prev - (prev * g + (Integer.reverse(prev) ^ prev));
    // Long arithmetic makes Math.abs of Integer.MIN_VALUE come out as 2147483648, and the + 1
    // keeps x and y at least 1, so the loop never divides by zero.
    long x = Math.abs((long) a) + (r & 0xFF) + 1L;
    long y = Math.abs((long) b) + (u & 0xFF) + 1L;
    // Euclid's algorithm; the greatest common divisor is folded with the mixed state
    while (true) {
      long last = x;
      x = y;
      if (x == 0L) {
        // For x = 12 and y = 8 the loop moves to (8, 4), then (4, 0) and returns 4 xor the mix;
        // the int mix is sign-extended to long first.
        return last ^ (r ^ Integer.rotateLeft(u, 13) ^ g);
      }
      y = last % x;
    }
  }

  /**
   * Builds a new insertion-ordered map keyed prefix + key + full-width hex tag, with
   * String.valueOf values; null input gives an empty map, and clashing keys keep the later value.
   */
  public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
    int prev = 513309070;
    int w = Integer.reverse(seed) ^ 0x1E98798E;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int sum = k.hashCode();
      int t = (prev + prev) * 673;
      prev = (prev ^ prev + w) + (sum + w) * 27;
      int u = w * t ^ Integer.rotateRight(t, prev & 0x1f) ^ t;
      int h = u + (seed ^ u ^ u - w);
      // The loop body runs once.
      for (int j = 0; j < 1; j++) {
        h = h + (Integer.lowestOneBit(seed) ^ w ^ (prev + h) * 269) - (Integer.lowestOneBit(prev) ^ prev);
      }
      String kp = p + k + Integer.toHexString(Integer.rotateLeft(prev, 21) - w ^ h);
      out.put(kp, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, so pieces hold reversed text, cutting
   * when bit 1 of the mix is zero.
   */
  public List<String> splitTextByParity(String s) {
    int h = seed;
    int w = 0x1E9878CE ^ Integer.bitCount(h);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int sh = h & 0x1f;
      Integer.rotateLeft(h, sh);
      Integer.reverse(c);
      int t = h ^ w;
      int u = Integer.rotateRight(t, sh) + t;
      // Compares the signed value t with 19, so every negative t takes the else branch.
      if (t >= 19) {
        u += (w >>> sh) - ((u | c) ^ u & 0x1e4);
        w -= u >> (w & 0x1f);
      } else {
        h += (h + h) * 879;
      }
      int e = (seed | w) ^ w & 0x2c2 ^ (h ^ w) ^ u;
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(e, w & 0x1f) > h) {
          h = w + w;
        } else {
          w += (Integer.bitCount(w) ^ e) + ((seed | w) ^ w & 0x3d3);
        }
      }
      cur.append(c);
      if (((Integer.rotateLeft(e, 24) ^ h ^ w) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes with n mixed into the starting state; each step first
   * compares w + w with the signed byte to pick the register update.
   */
  public byte[] mixBytesAlt(byte[] data, int n) {
    int h = n ^ seed;
    int w = Integer.reverse(h) ^ 0x1E987785;
    int prev = 513308549;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      if (w + w < b) {
        prev = Integer.rotateLeft(h, prev & 0x1f) ^ h - prev;
        w ^= (h | prev) ^ h & 0x347;
      } else {
        h ^= ((w | seed) ^ w & 0x2cf) - (Integer.bitCount(seed) ^ h);
      }
      int t = h + ((h + b) * 299 - (prev + w) * 105);
      int s = w & 0x1f;
      h = t ^ (Integer.rotateLeft(t, s) ^ prev << (prev & 0x1f));
      prev += Integer.lowestOneBit(h) ^ w;
      for (int k = 0; k < 3; k++) {
        Integer.rotateRight(prev, s);
        Integer.highestOneBit(b);
        prev = seed * h;
      }
      out[i] = (byte) (Integer.rotateLeft(prev, 12) + w ^ h);
    }
    return out;
  }

  /**
   * Combines two ints with seed; the result is built from w after four constant-driven rounds, a
   * rotation by the low five bits of a, and g.
   */
  public int combineIntPairAlt(int a, int b) {
    int h = b ^ a ^ seed;
    int w = Integer.reverse(h) ^ 0x1E98795C;
    int g = h ^ (w << (seed & 0x1f)) - (seed + h) * 479;
    for (int k = 4; k > 0; k--) {
      w = w - 1073741824 - (Integer.reverse(k) ^ 0x1E98795C);
    }
    int s = a & 0x1f;
    Integer.reverseBytes(513309020);
    for (int k = 0; k < 4; k++) {
      g = Integer.lowestOneBit(513309020) ^ 0x1E98795C;
    }
    int t = Integer.rotateRight(w, s) ^ (Integer.reverse(513309020) ^ 0x1E98795C);
    return Integer.rotateLeft(t - (w << (t & 0x1f)), 27) - w ^ (w + 513309020) * 461 + (g & 0x291 ^ (g | w));
  }

  /**
   * Returns min(64, max(0, n)) packed longs like hashSequence, but the index mixed in counts down
   * from len - 1 to 0.
   */
  public List<Long> hashSequenceAlt(int n) {
    int h = seed ^ n;
    int w = Integer.reverseBytes(h);
    int m = 513309016;
    w ^= 0x1E987958;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int idx = len - 1 - i;
      for (int k = 0; k < 4; k++) {
        if ((m + h) * 761 <= h) {
          w -= Integer.rotateLeft(h, m & 0x1f);
        } else {
          h ^= Integer.rotateRight(h, m & 0x1f);
        }
      }
      m += m ^ idx;
      int t = w + (m + w) * 29;
      h = m * m;
      for (int k = 0; k < 4; k++) {
        int low = Integer.lowestOneBit(idx) ^ h;
        h = (h ^ Integer.highestOneBit(seed) ^ low) - seed * m;
      }
      w = t - ((h | h) ^ h & 0x204 ^ (h ^ t));
      out.add((long) (Integer.rotateLeft(m, 9) ^ h ^ w) << 32 ^ m & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells into a long, columns right to left; each cell's low five bits set
   * the shift applied to h, which seeds the per-cell mix.
   */
  public long hashMatrixCols(int[][] m) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E9879E0;
    int prev = 513309152;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int d = h >> (m[r][cols - 1 - c] & 0x1f);
        Integer.rotateRight(d, h & 0x1f);
        for (int k = 0; k < 4; k++) {
          d += (w ^ h) - d * w;
        }
        prev = d - ((h + w) * 915 - (w - d));
        int t = w + ((h | 1) ^ h & 0x331);
        int u = (t >> (t & 0x1f)) - (t << (prev & 0x1f));
        w = u - (Integer.bitCount(h) ^ prev ^ u + h);
      }
    }
    return (long) (Integer.rotateLeft(prev, 15) - w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |w| + 1; four state rounds and a
   * two-bit branch on prev + w shape each step, with the value's low 32 bits mixed in.
   */
  public double[] scaleValuesAlt(double[] xs) {
    int h = seed;
    int w = Integer.reverse(h);
    int prev = 513309421;
    w = w ^ 0x1E987AED;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);
      for (int k = 4; k > 0; k--) {
        if (((prev | prev) ^ prev & 0x336) >= h) {
          prev = (prev + seed) * 173;
        } else {
          w -= Integer.reverse(k) ^ prev ^ (h ^ k);
        }
      }
      int t = (h ^ Integer.reverseBytes(bits)) - (prev ^ prev);
      int sum = prev + w;
      // Multiplication binds before &, so sel is (sum * 471) & 3, one of 0..3.
      int sel = sum * 471 & 3;
      if (sel == 0) {
        w += (Integer.reverse(w) ^ t) - sum * 215;
      } else if (sel == 1) {
        w ^= Integer.reverseBytes(t) ^ t;
      } else if (sel == 2) {
        t ^= seed * w;
      } else {
        t -= (t + prev) * 589 - Integer.rotateRight(w, bits & 0x1f);
      }
      int u = t - (prev * t ^ prev * prev);
      prev ^= (bits + prev) * 645;
      h = Integer.rotateLeft(prev, u & 0x1f) + ((w | prev) ^ w & 0xf6);
      out[i] = xs[i] * (((Integer.rotateLeft(prev, 28) - w ^ h) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, rows left to right, into a long whose high half is the mixed
   * value and whose low half is prev.
   */
  public long hashRowsAlt(int[][] m) {
    int h = seed;
    int prev = 513309422;
    int w = Integer.reverseBytes(h) ^ 0x1E987AEE;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int val = m[r][c];
        int t = w + (w + w) * 271;
        Integer.rotateRight(h, val & 0x1f);
        int x = prev ^ seed;
        h = x + (x + x);
        if (t + seed != h) {
          h = Integer.reverse(t) ^ h ^ prev - seed ^ h;
          t = Integer.rotateRight(t, h & 0x1f);
        } else {
          prev = Integer.rotateRight(prev, seed & 0x1f);
        }
        w = t ^ prev + prev;
      }
    }
    return (long) (Integer.rotateLeft(prev, 16) + w ^ h) << 32 ^ prev & 0xFFFFFFFFL;
  }

  /**
   * Runs n through MixHasher6.scrambleBits and then mixes that result with seed through three
   * fixed rounds and four branching rounds.
   */
  public int mixIntViaHelper(int n) {
    // A new MixHasher6 is created on every call.
    int h = new MixHasher6().scrambleBits(n);
    int v = seed ^ h;
    int g = Integer.bitCount(v) ^ 0x1E9879CF;
    int sh = h & 0x1f;
    int t = 513309135 - (1026618270 + (513309135 >> sh));
    int sum = v - (t + h);
    for (int k = 0; k < 3; k++) {
      t ^= g * g ^ g << (seed & 0x1f);
      g -= (g | g) ^ g & 0xca;
    }
    for (int k = 0; k < 4; k++) {
      if ((t + sum) * 365 <= sum) {
        g -= sum >> sh;
      } else {
        g += t - sum ^ (g + sum) * 979;
      }
    }
    int x = sum ^ g * h;
    return (h | x) ^ x & 0x3b3 ^ Integer.rotateLeft(t, 1) ^ g;
  }

  /**
   * Returns min(64, max(0, n)) packed longs; each step subtracts a state- and index-dependent term
   * from g, then runs three rounds that grow w from t and g.
   */
  public List<Long> hashSequenceTwo(int n) {
    int h = seed ^ n;
    int w = Integer.bitCount(h);
    int g = 513309500;
    w ^= 0x1E987B3C;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // The loop runs once per step, with k equal to 1.
      for (int k = 1; k > 0; k--) {
        if (h + g >= 21) {
          g -= w + i ^ w * w;
        } else {
          h = Integer.rotateRight(w, h & 0x1f) + (w + g) * 347;
        }
      }
      g -= ((h | g) ^ h & 0x2c7) + (Integer.highestOneBit(i) ^ w);
      int t = h - g;
      for (int k = 0; k < 3; k++) {
        w += t + g;
        t ^= (t ^ k) + Integer.rotateLeft(t, k & 0x1f);
      }
      h = (t >> (g & 0x1f)) + (g ^ g);
      w -= g >>> (seed & 0x1f);
      out.add((long) (Integer.rotateLeft(g, 29) + w ^ h) << 32 ^ g & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles like scaleValues, dividing by |w| + 1 where w is updated every step,
   * so outputs can shrink as well as grow.
   */
  public double[] scaleValuesTwo(double[] xs) {
    int h = seed;
    int w = Integer.reverseBytes(h);
    int g = 513309457;
    w = w ^ 0x1E987B11;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);
      for (int k = 0; k < 2; k++) {
        w += seed * w + (Integer.bitCount(h) ^ g);
      }
      w ^= w + w;
      for (int k = 0; k < 3; k++) {
        if (g << (seed & 0x1f) <= w) {
          g = h << (h & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f);
        } else {
          g += ((w | g) ^ w & 0x395) - (w >>> (g & 0x1f));
        }
      }
      g -= bits + g;
      h = h + (Integer.bitCount(g) ^ w) + ((Integer.reverse(seed) ^ g) + (Integer.bitCount(seed) ^ g));
      out[i] = xs[i] * (((Integer.rotateLeft(g, 29) + w ^ h) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes through two registers, with n folded into h; only the low
   * 8 bits of each mix are kept.
   */
  public byte[] mixBytesTwo(byte[] data, int n) {
    int h = n ^ seed;
    int g = Integer.reverse(h) ^ 0x1E987770;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int t = Integer.lowestOneBit(g) ^ h;
      int u = g + ((t | t) ^ t & 0x2fa);
      g = u ^ (b + u) * 743 + (seed + h) * 747;
      h = (h + t) * 213;
      out[i] = (byte) (Integer.rotateLeft(t, 26) - g ^ h);
    }
    return out;
  }

  /**
   * Combines two ints with seed; b enters only through h, a's low five bits give a rotation
   * amount, and three derived parts are folded into prev through their highest set bit.
   */
  public int combineIntsTwo(int a, int b) {
    int h = b ^ a ^ seed;
    int prev = 513308896;
    int s = a & 0x1f;
    int w = (Integer.reverseBytes(h) ^ 0x1E9878E0) + ((h + 513308896) * 153 ^ Integer.rotateRight(h, s));
    int e = w - (0x1E9878E0 ^ h ^ h - w);
    for (int k = 2; k > 0; k--) {
      int hs = h & 0x1f;
      if (Integer.rotateLeft(h, hs) != prev) {
        prev = Integer.rotateLeft(prev, s) - Integer.rotateLeft(prev, hs);
      } else {
        prev -= prev ^ k;
      }
    }
    int[] parts = {(h + prev) * 399, e - seed, e ^ h};
    for (int k = 0; k < 3; k++) {
      prev = (prev ^ h) + (Integer.highestOneBit(parts[k]) ^ prev);
    }
    return Integer.rotateLeft(h, prev & 0x1f) ^ ((e | e) ^ e & 0x4b) ^ h ^ Integer.rotateLeft(prev, 1) - e;
  }

  /**
   * Tallies the first 64 characters, read from last to first, into three counters, each character
   * adding a weight of 1 to 4 to the counter chosen by its mix.
   */
  public int[] bucketCountsText(String s) {
    int h = seed;
    int w = Integer.reverseBytes(h) ^ 0x1E9878D6;
    int prev = 513308886;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      // w + h equals h only when w is 0, so that case builds prev from seed instead of from the
      // character.
      prev = (w + h == h ? (seed + w) * 359
          : prev - ((Integer.reverseBytes(c) ^ h) - Integer.rotateLeft(h, h & 0x1f)))
          + (h * w + (w >> (w & 0x1f)));
      h = ((c | h) ^ h & 0x2b2) + ((h | w) ^ w & 0x13f) - (prev ^ prev);
      // Clearing the sign bit keeps the counter index in 0..2.
      counts[((Integer.rotateLeft(prev, 8) - w ^ h) & 0x7FFFFFFF) % 3] += (w & 3) + 1;
    }
    return counts;
  }

  /**
   * Groups up to 32 ints, read in order, into 11 buckets keyed 0..10 in a TreeMap, storing each
   * value xor the w updated by that value.
   */
  public Map<Integer, List<Integer>> groupIntsByMod11(int[] arr) {
    int h = seed;
    int w = Integer.reverse(h) ^ 0x1E987AA9;
    int g = 513309353;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if (h - seed <= w) {
        h -= (g + (Integer.highestOneBit(h) ^ w) + w) * 921 ^ (h + v) * 373;
      } else {
        Integer.rotateLeft(g, w & 0x1f);
      }
      g = (h + v) * 857;
      h += h - w ^ (Integer.lowestOneBit(w) ^ w);
      w ^= w * v;
      int bkt = ((Integer.rotateLeft(g, 2) ^ h ^ w) & 0x7FFFFFFF) % 11;
      List<Integer> list = groups.get(bkt);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bkt, list);
      }
      list.add(v ^ w);
    }
    return groups;
  }

}
