/*
 * Turns strings, int and long arrays, doubles, int grids and string maps into derived ints, packed
 * longs, strings, arrays, lists and grouped maps by deterministic bit scrambling. Each method
 * seeds its own working variables, usually h, mix and local, from literals and the public state
 * field. It then walks its input element by element, updating those variables with shifts,
 * rotations, XORs and wrapping multiplies, and emits either an output per element or one combined
 * result. Within this class no method writes state or any other field, so calls can come in any
 * order and share nothing but state's current value. Inputs are capped at 32 array elements, 64
 * characters or 16 by 16 grid cells, and null inputs are treated as empty. Packed long results
 * hold a mixed int in the high 32 bits and h, zero-extended, in the low 32 bits.
 */
package app.hash73;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Final, so no method can be overridden; every call rebuilds its working variables from literals
 * and state, so no call's progress carries into the next.
 */
public final class Hasher {

  /**
   * Seed read by every method, directly or XORed with an argument; it is public and mutable, and
   * assigning it can change every method's output for the same arguments.
   */
  public int state = 869697;
  public final long salt = 722607648L;

  /**
   * Scales each of the first 32 values by a factor (k + 1) / (|mix| + 1), with k in 0..127; null
   * gives an empty array. mix is never reassigned here, so the divisor is fixed for the whole
   * call. Zero stays zero with its sign, and NaN or infinity stay NaN or infinity.
   */
  public double[] mixDoubles(double[] values) {
    int local = state;
    int bitCount = Integer.bitCount(local);
    int h = 722607876;
    int mix = bitCount ^ 0x2b121f04;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values differing only in
      // sign, exponent or high mantissa bits yield the same bits here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = local - ((mix | bits) ^ mix & 0x321);
      int u = t & 0x2a4 ^ (bits | t);
      h -= Integer.rotateRight(mix, mix & 0x1f);
      // u - (u + mix) is -mix under wrapping arithmetic, so local is set here from mix alone.
      local = u - (u + mix) - ((mix | mix) ^ mix & 0x36e);

      for (int k = 0; k < 2; k++) {
        // Two passes, each testing the signed sum h + mix: above 11 folds h * mix into local,
        // otherwise h absorbs a product of local and itself.
        if (h + mix > 11) {
          local += h * mix;
        } else {
          h += local * h - (Integer.reverseBytes(mix) ^ local);
        }
      }

      // & 0x7f picks k in 0..127, so the numerator is 1..128; for example, k = 3 with |mix| = 999
      // scales the input by 4 / 1000.
      out[i] = values[i] * (((Integer.rotateLeft(h, 10) ^ local ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Hashes at most the first 64 characters into h, and treats null as the empty string. So null
   * and "" hash alike, as do strings that agree in their first 64 characters. seed enters only
   * through the starting salted value.
   */
  public int hashStringWithSeed(String s, int seed) {
    int salted = seed ^ state;
    int bitCount = Integer.bitCount(salted);
    int h = 722608196;
    int mix = bitCount ^ 0x2b122044;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      // Each character is XORed into salted before mix is recomputed as salted rotated right by
      // state's low five bits, so character order matters.
      salted ^= s.charAt(i);
      mix = Integer.rotateRight(salted, state & 0x1f);
      int t = mix + salted + salted;

      int rounds = 2;
      do {
        mix ^= t >> (h & 0x1f);
        // Subtraction binds tighter than XOR, so t - t ^ t * mix is 0 ^ (t * mix). Each of the two
        // rounds adds t * mix, with mix shifted between them.
        h += t - t ^ t * mix;
      } while (--rounds > 0);

      // salted is rebuilt from state, h and t, so its previous value survives only through t.
      salted = (state + h) * 649 + t;
      h += Integer.reverse(h) ^ salted;
    }

    // Precedence makes this (rotateLeft(h, 14) - mix) ^ salted.
    return Integer.rotateLeft(h, 14) - mix ^ salted;
  }

  /**
   * Like mixDoubles, returns min(length, 32) scaled copies, or an empty array for null. Here the
   * divisor |h| + 1 changes per element because h is recomputed each round, so a large |h| can
   * shrink an output toward zero.
   */
  public double[] transformDoubles(double[] d) {
    int local = state;
    int h = Integer.bitCount(local) ^ 0x2b122120;

    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);

      int[] steps = new int[3];
      int acc = h - ((Integer.lowestOneBit(state) ^ h) - Integer.rotateRight(local, state & 0x1f));
      steps[0] = acc * acc;
      steps[1] = acc + 722608416;
      // local - local is 0, so the third round multiplies acc by zero. That leaves acc = local ^
      // (local & 0x1cf), which depends only on local.
      steps[2] = local - local;
      for (int j = 0; j < 3; j++) {
        int step = steps[j];
        acc = ((local | step) ^ local & 0x1cf) - acc * step;
      }

      // The element's low five bits choose the left shift of acc, which is how the input reaches
      // h.
      h = acc - ((acc << (bits & 0x1f)) + (722608416 + local) * 507);
      int t = local + (h >>> (h & 0x1f));
      local = (722608416 << (t & 0x1f)) - (t & 0x172 ^ (bits | t));

      // The numerator is 1..128 as in mixDoubles; an element 2.0 with k = 0 and h = -1 becomes 2.0
      // * 1 / 2 = 1.0.
      out[i] = d[i] * (((Integer.rotateLeft(722608416, 27) - h ^ local) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }

    return out;
  }

  /**
   * Emits one long per element (first 32, empty for null), where out[i] is the XOR of the packed
   * words of elements 0..i. So out[i] ^ out[i - 1] recovers element i's own word.
   */
  public long[] accumulateLongs(int[] values) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608628;
    int mix = reverse ^ 0x2b1221f4;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long agg = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      mix ^= h * h;
      h = mix - local;

      // Masking with 3 gives a route of 0..3 from the byte-reversed mix and h; only route 0 reads
      // the element v.
      int route = (Integer.reverseBytes(mix) ^ h) & 3;
      switch (route) {
        case 0: {
          h += v + local ^ state * mix;
          break;
        }
        case 1: {
          local -= (local >>> (h & 0x1f)) + (state ^ local);
          break;
        }
        case 2: {
          local = h + h;
          break;
        }
        case 3: {
          mix ^= h * h;
          break;
        }
        default: {
          local += (local ^ mix) + (Integer.reverse(mix) ^ local);
          break;
        }
      }

      // local -= local + local leaves -local; under wrapping, Integer.MIN_VALUE stays itself.
      local -= local + local;

      // Groups as ((long) (rotateLeft(h, 23) - mix ^ local) << 32) ^ (h & 0xffffffffL). The mask
      // zero-extends h, so a negative h does not fill the high half with ones.
      agg ^= (long) (Integer.rotateLeft(h, 23) - mix ^ local) << 32 ^ h & 0xffffffffL;
      out[i] = agg;
    }

    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix.
   * String.valueOf turns a null key or value into "null"; a null map gives an empty map and a null
   * prefix counts as empty. h and mix carry over between entries, so a suffix depends on the
   * entries iterated before it.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int bitCount = Integer.bitCount(state);
    int h = 722607797;
    int mix = bitCount ^ 0x2b121eb5;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : input.entrySet()) {
      String ks = String.valueOf(e.getKey());
      int kh = ks.hashCode();

      Integer.highestOneBit(state);
      int u = h + kh;
      int w = Integer.reverseBytes(state) ^ u;
      int shift = mix & 0x1f;
      int v = u ^ w + (h << shift);
      int local = state;

      // pick is 0..3 from mix, state and masked bits; mix changes as entries are processed, so the
      // branch can vary by position.
      int pick = ((mix | local) ^ mix & 0x29) & 3;
      switch (pick) {
        case 0: {
          v -= (v >>> (v & 0x1f)) - (mix >> shift);
          break;
        }
        case 1: {
          mix = v + v;
          mix ^= Integer.rotateRight(v, shift);
          break;
        }
        case 2: {
          v += Integer.rotateRight(mix, h & 0x1f);
          break;
        }
        case 3: {
          mix ^= mix >>> (local & 0x1f) ^ v - local;
          break;
        }
        default: {
          v += ((v | h) ^ v & 0x2d1) - Integer.rotateLeft(mix, kh & 0x1f);
          break;
        }
      }

      mix -= h - h;
      h -= Integer.reverseBytes(state) ^ v ^ (mix ^ v);

      // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
      // lowercase hex digits; 255 gives "ff".
      String hex = Integer.toHexString(Integer.rotateLeft(h, 11) ^ v ^ mix);

      String key = prefix + ks + hex;
      // If two entries form the same key, put keeps the later value, while the key stays at the
      // position where it was first inserted.
      out.put(key, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts the first 32 strings (none for null) under keys formed from the trimmed string, with
   * null as "", plus a hex suffix of 0..31. So "a" and " a " share a count only when their
   * suffixes match. The map keeps first-appearance order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722607923;
    int mix = reverseBytes ^ 0x2b121f33;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      Integer.reverse(mix);

      for (int j = 0; j < 4; j++) {
        // The XOR operand does not involve h and is the same in all four passes, so the XORs
        // cancel and h leaves the loop unchanged.
        h ^= (local ^ local) - (Integer.lowestOneBit(local) ^ mix);
      }

      // local becomes 0, so the following mix update and the suffix see local as zero from here
      // on.
      local -= local;
      mix = (mix ^ (mix + local) * 371) + (h - h);

      String base = (s == null) ? "" : s.trim();
      // & 0x1f keeps the suffix in 0..31, printed as "0" to "1f"; "x" with suffix 26 becomes
      // "x1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(h, 15) - mix ^ local) & 0x1f);

      Integer prev = out.get(key);
      // A first sighting stores 1; each repeat increments the stored count.
      int now = (prev == null) ? 1 : (prev + 1);
      out.put(key, now);
    }

    return out;
  }

  /**
   * Splits the first 64 characters, read from the last of them backward, into consecutive pieces.
   * A piece closes whenever bit 1 of the mixed value is clear. Joining the pieces gives those
   * characters reversed; for "abcd" they spell "dcba". Null or empty input gives an empty array.
   */
  public String[] splitAlternating(String s) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722607746;
    int mix = reverseBytes ^ 0x2b121e82;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      // n - 1 - idx walks from n - 1 down to 0, so a longer string has its first 64 characters
      // reversed, not its last 64.
      char ch = text.charAt(n - 1 - idx);

      for (int k = 1; k >= 0; k--) {
        if (Integer.rotateRight(mix, k & 0x1f) > 11) {
          local = h + ch;
        } else {
          mix += (local >>> (state & 0x1f)) - (h ^ k);
        }
      }

      int t = h * state - (mix >>> (mix & 0x1f));
      h += t * ch;
      // state ^ mix ^ mix is state, so mix becomes state arithmetically shifted right by h's low
      // five bits, keeping state's sign.
      mix = (state ^ mix ^ mix) >> (h & 0x1f);
      local = (t ^ ch) + (mix + h) * 307;

      for (int r = 0; r < 3; r++) {
        // Each of the three passes tests h ^ state against 24, then either rotates mix by its own
        // low bits or XORs in state's highest set bit.
        mix ^= (h ^ state) <= 24 ? Integer.rotateRight(mix, mix & 0x1f) : Integer.highestOneBit(state);
      }

      cur.append(ch);

      // A piece can be a single character; resetting cur lets the final check add only a nonempty
      // remainder.
      if (((Integer.rotateLeft(h, 25) ^ local ^ mix) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Adds characters after the last cut; an empty builder is skipped, so no empty piece is
    // returned.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Uses the same key scheme as countTrimmedStrings, but the string's hashCode steers the mixing.
   * So a null string and "" (hashCode 0) take the same path and key base.
   */
  public Map<String, Integer> countStringHashes(String[] arr) {
    int local = state;
    int bitCount = Integer.bitCount(local);
    int h = 722607941;
    int mix = bitCount ^ 0x2b121f45;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int hash = (v == null) ? 0 : v.hashCode();

      int t = mix - ((Integer.bitCount(hash) ^ mix) + (local - mix));
      mix = t + (h ^ t);

      // Taken only when the element's hash equals state's highest set bit XOR local; otherwise mix
      // absorbs bits of local.
      if ((Integer.highestOneBit(state) ^ local) == hash) {
        h ^= (state + mix) * 51;
        local ^= ((h | h) ^ h & 0x38c) - (local - local);
      } else {
        mix += ((local | local) ^ local & 0x3db) - (local ^ mix);
      }

      // Zero selects the multiply branch, for example when local is the negation of state.
      if (local + state != 0) {
        mix ^= ((mix | local) ^ mix & 0x75) + (local - state);
      } else {
        h = (h + mix) * 371;
      }

      local = local + local ^ h >> (h & 0x1f);

      String keyBase = (v == null) ? "" : v.trim();
      String k = keyBase + Integer.toHexString((Integer.rotateLeft(h, 23) - mix ^ local) & 0x1f);

      Integer prev = out.get(k);
      int c = (prev == null) ? 1 : (prev + 1);
      out.put(k, c);
    }

    return out;
  }

  /**
   * Returns min(64, max(0, howMany)) packed longs, so -5 gives an empty list and 100 gives 64.
   * howMany also seeds salted, so a shorter list need not be a prefix of a longer one.
   */
  public List<Long> generateLongs(int howMany) {
    int salted = state ^ howMany;
    int reverse = Integer.reverse(salted);
    int h = 722608566;
    int mix = reverse ^ 0x2b1221b6;

    List<Long> out = new ArrayList<>();

    int count = Math.min(64, Math.max(0, howMany));

    for (int i = 0; i < count; i++) {
      int local = state;
      int t = h - (mix - local) + (mix + salted);
      // salted is rewritten from itself and t with a wrapping multiply, so the sequence advances
      // through salted and h, not through i.
      salted -= (salted + salted) * 433 - (salted ^ t);
      mix ^= Integer.highestOneBit(local) ^ salted ^ (salted ^ local);
      h = t ^ salted - salted + (state + mix);

      int rounds = 4;
      do {
        h += Integer.rotateLeft(mix, state & 0x1f);
        salted += state ^ salted;
      } while (--rounds > 0);

      // The high half is rotateLeft(h, 17) ^ salted ^ mix; the low half is h, zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 17) ^ salted ^ mix) << 32 ^ h & 0xffffffffL));
    }

    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 values, in row-major order, into one packed long. Null rows
   * are skipped, and a null or empty matrix returns the packing of the start values. Values beyond
   * the caps are ignored, so matrices differing only there hash alike.
   */
  public long hashIntMatrix(int[][] rows) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608186;
    int mix = reverse ^ 0x2b12203a;

    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = rows[r][c];

        int st = state;
        int t = local ^ local - st ^ Integer.bitCount(st);
        mix -= (h + v) * 951;
        h = mix + t;

        // route is the low two bits of h * 857. Route 0 XORs h into t, route 1 feeds v's lowest
        // set bit into mix, and routes 2 and 3 recompute t.
        int route = h * 857 & 3;
        if (route != 0) {
          if (route != 1) {
            t = (Integer.bitCount(h) ^ mix) - (h - mix);
          } else {
            mix += Integer.lowestOneBit(v) ^ h;
          }
        } else {
          t ^= h;
        }

        // local is rebuilt from t and h for each value, so its old value survives only through t.
        local = (t & 0x1ed ^ (t | h)) - (Integer.reverseBytes(h) ^ h);
      }
    }

    return (long) (Integer.rotateLeft(h, 26) - mix ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Passes value through a newly created IntMixer and scrambles that mapped int with state, so the
   * result depends on what IntMixer.mix returns.
   */
  public int mixMapped(int value) {
    int mapped = new IntMixer().mix(value);
    int salted = state ^ mapped;
    int t = (Integer.reverse(salted) ^ 0x2b122190)
        + (722608528 + salted - (Integer.reverse(722608528) ^ 0x2b122190))
        ^ salted * 722608528;
    int u = 722608528 - (salted * salted - (Integer.highestOneBit(state) ^ t));
    Integer.reverse(u);

    for (int k = 0; k < 2; k++) {
      // salted changes after the first pass, so the second shift of u can use a different amount.
      salted ^= u >> (salted & 0x1f);
    }

    // Precedence groups this as rotateLeft(u, 1) ^ (salted - (u - mapped)) ^ t.
    return Integer.rotateLeft(u, 1) ^ salted - (u - mapped) ^ t;
  }

  /**
   * The seed first ^ second ^ state is symmetric, but h's update subtracts first alone, so
   * swapping the arguments can change the result.
   */
  public int combinePair(int first, int second) {
    int reverse = Integer.reverse(second ^ first ^ state);
    int h = 722608205;
    int mix = reverse ^ 0x2b12204d;
    int local = state;
    int t = mix + ((mix | local) ^ mix & 0x22b);
    Integer.bitCount(local);
    int u = 722608197 - (722608205 >> (state & 0x1f));

    for (int k = 0; k < 2; k++) {
      // Two passes: while state + t exceeds u, h becomes 3h + u - first; otherwise u becomes t ^
      // t, which is 0.
      if (state + t > u) {
        h += u - first + (h + h);
      } else {
        u = t ^ t;
      }
    }

    // If no pass took the first branch, h is still its literal start here.
    return Integer.rotateLeft(h, 25) ^ u ^ t;
  }

  /**
   * Like splitAlternating, but reads the first 64 characters forward and returns an ArrayList, so
   * joining the pieces gives that prefix unchanged. Null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722608234;
    int mix = reverseBytes ^ 0x2b12206a;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char ch = s.charAt(idx);

      // local ^ (h ^ local ^ 0) collapses to h, so local takes h's value.
      local ^= h ^ local ^ (mix ^ mix);
      int t = local * mix;
      for (int k = 0; k < 3; k++) {
        // The operand (mix + local) ^ t does not use h, so three XORs equal one.
        h ^= mix + local ^ t;
      }
      mix ^= h - mix ^ (h ^ h);
      h -= (state + mix) * 273;

      cur.append(ch);

      if (((Integer.rotateLeft(h, 19) + mix ^ local) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Returns the last index among the first 32 whose derived value t ^ (rotateLeft(h, 2) + mix)
   * equals target, or -1 if none matches or arr is null or empty. Elements are never compared to
   * target directly; each one only sets the shift that makes t.
   */
  public int findHashedIndex(int[] arr, int target) {
    int bitCount = Integer.bitCount(state ^ target);
    int h = 722607880;
    int mix = bitCount ^ 0x2b121f08;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int result = -1;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      h += ((h | mix) ^ h & 0xf8) - (mix ^ h);
      int shift = x & 0x1f;
      int t = h >> shift;
      Integer.rotateRight(h, shift);
      Integer.rotateRight(h, h & 0x1f);
      Integer.reverse(t);

      for (int k = 0; k < 2; k++) {
        // t is fixed here, so the two identical XORs cancel and h is unchanged.
        h ^= Integer.reverse(t) ^ t;
      }

      mix = Integer.rotateLeft(t, state & 0x1f);

      // Overwriting result on every hit keeps the last match, not the first.
      if ((t ^ Integer.rotateLeft(h, 2) + mix) == target) result = i;
    }

    return result;
  }

  /**
   * Like accumulateLongs, but keeps a running sum, so out[i] - out[i - 1] recovers element i's
   * packed word; the long sum wraps silently on overflow.
   */
  public long[] accumulateLongSums(int[] values) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722608641;
    int mix = reverseBytes ^ 0x2b122201;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = local ^ (mix ^ h);
      // t ^ t is 0, so mix becomes h rotated left by t's low five bits.
      mix = t ^ t ^ Integer.rotateLeft(h, t & 0x1f);
      // Rotating mix - mix gives 0, so h is bitCount(v) ^ mix; bitCount is 0..32, so v touches
      // only h's low six bits here.
      h = (Integer.bitCount(v) ^ mix) - Integer.rotateLeft(mix - mix, state & 0x1f);

      if (((t | v) ^ t & 0x39d) < mix) {
        local = t ^ (state + mix ^ h * h) ^ (Integer.reverseBytes(v) ^ mix) + (Integer.bitCount(v) ^ mix);
      } else {
        local = t - (((h | t) ^ h & 0x362) - (h + mix) * 315);
      }

      Integer.bitCount(h);
      for (int k = 0; k < 4; k++) {
        // Each pass sets mix to -(mix + state), and two passes restore it (mix 5, state 2 gives
        // -7, then 5), so the four passes leave mix unchanged.
        mix = local - local - (mix + state);
      }

      sum += (long) (Integer.rotateLeft(h, 4) ^ local ^ mix) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }

    return out;
  }

  /**
   * Derives one int per element (first 32, empty for null) and returns those derived ints sorted,
   * ascending unless descending is true; the input values themselves are not sorted.
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int local = state;
    int bitCount = Integer.bitCount(local);
    int h = 722607988;
    int mix = bitCount ^ 0x2b121f74;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // The product wraps, so for large operands the comparison with v can flip.
      if ((mix + h) * 677 >= v) {
        h = (h ^ (local + v) * 141) - (mix ^ local);
      } else {
        h += mix + local;
      }

      int t = ((local | v) ^ local & 0xe6) - Integer.rotateRight(local, local & 0x1f);
      local -= t - local;
      int u = t ^ (t ^ t);
      mix = u ^ Integer.rotateLeft(local, v & 0x1f) - (u + h);

      out[i] = Integer.rotateLeft(h, 8) - mix ^ local;
    }

    // selection sort, largest first when descending
    for (int pos = 0; pos < n; pos++) {
      // Each pass finds the extreme value in pos..n-1 and swaps it into pos; when best stays pos,
      // the swap leaves the array as is.
      int best = pos;
      for (int scan = pos + 1; scan < n; scan++) {
        // The strict comparison keeps the earliest of equal extremes as best.
        if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
          best = scan;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Derives ints with a different mixing from selectionSortMixed, then orders them with insertion
   * sort in the direction descending selects.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722607788;
    int mix = reverseBytes ^ 0x2b121eac;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = local - ((h | local) ^ h & 0x333);
      int shift = h & 0x1f;
      Integer.rotateRight(mix, shift);

      for (int k = 0; k < 4; k++) {
        // h, t and shift do not change in this loop, so mix drops by the same amount four times.
        mix -= (h >>> (t & 0x1f)) + (t >>> shift);
      }

      int rot = mix & 0x1f;
      h -= Integer.rotateRight(h, rot) + (Integer.lowestOneBit(v) ^ t);
      local = (t ^ mix) + Integer.rotateRight(h, rot);

      out[i] = Integer.rotateLeft(h, 2) + mix ^ local;
    }

    // insertion sort, largest first when descending
    for (int pos = 1; pos < n; pos++) {
      int key = out[pos];
      int j;
      // Shifting stops at the first element not strictly beyond key, so equal values keep their
      // relative order.
      for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Derives per-element ints through a four-way route on mix and state, then sorts them with the
   * same stable insertion sort.
   */
  public int[] insertionSortRemixed(int[] values, boolean descending) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608444;
    int mix = reverse ^ 0x2b12213c;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int shift = mix & 0x1f;
      int t = local - Integer.rotateRight(h, shift);
      int st = state;

      // route is (mix ^ state) & 3; route 1 shifts h left by mix's low five bits, and the others
      // adjust t or mix.
      int route = (mix ^ st) & 3;
      switch (route) {
        case 0: {
          t += mix * mix + ((h | t) ^ h & 0x28c);
          break;
        }
        case 1: {
          h = h << shift ^ mix - mix;
          break;
        }
        case 2: {
          t -= (Integer.reverse(st) ^ h) - state * mix;
          break;
        }
        case 3: {
          mix -= (Integer.reverse(h) ^ t) - (mix - h);
          break;
        }
        default: {
          mix += t >>> (h & 0x1f) ^ (Integer.bitCount(t) ^ mix);
          break;
        }
      }

      // Both subtracted terms are 0, so u equals t.
      int u = t - ((h ^ h) + (h - h));
      // Sets mix to 2 * mix - v, the only step in the loop that reads the element.
      mix += mix - v;
      local = u ^ Integer.rotateRight(u, state & 0x1f);

      // k runs 3, 2, 1, 0; at k = 0 the test 0 <= h holds whenever h is non-negative.
      for (int k = 3; k >= 0; k--) {
        if (local * k <= h) {
          h ^= (state ^ mix) + h * h;
        } else {
          local += (h << (h & 0x1f)) + Integer.rotateLeft(mix, state & 0x1f);
        }
      }

      out[i] = Integer.rotateLeft(h, 31) - mix ^ local;
    }

    // insertion sort, largest first when descending
    for (int pos = 1; pos < n; pos++) {
      int key = out[pos];
      int j;
      for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Emits one character per character read, taking the first 64 from the last of them backward. So
   * the output length is min(length, 64), and null or "" gives "".
   */
  public String scrambleReversed(String s) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722607804;
    int mix = reverseBytes ^ 0x2b121ebc;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int route = mix - mix & 3;
      switch (route) {
        case 0: {
          h = (Integer.bitCount(state) ^ local) + (local + state);
          break;
        }
        case 1: {
          mix ^= mix >> (ch & 0x1f) ^ state + local;
          break;
        }
        case 2: {
          mix -= Integer.rotateLeft(mix, ch & 0x1f);
          break;
        }
        default: {
          local += (Integer.reverse(ch) ^ mix) - (mix + h) * 487;
          break;
        }
      }

      mix ^= local << (state & 0x1f);
      h += local + local;
      // Precedence groups the last term as local ^ (local & 0x3db).
      local = local ^ Integer.reverseBytes(mix) ^ ((local | mix) ^ local & 0x3db);

      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(h, 14) - mix ^ local) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Scrambles one int with state through a four-way route picked from value's lowest set bit and
   * the reversed salted value; the routes change salted or mix.
   */
  public int mixSingle(int value) {
    int salted = state ^ value;
    int reverse = Integer.reverse(salted);
    int h = 722607930;
    int mix = reverse ^ 0x2b121f3a;

    int route = (Integer.lowestOneBit(value) ^ mix) & 3;
    switch (route) {
      case 0: {
        salted ^= (salted + value) * 629;
        break;
      }
      case 1: {
        mix += Integer.rotateLeft(salted, 26) + (salted - state);
        break;
      }
      case 2: {
        salted ^= Integer.rotateRight(722607930, state & 0x1f) + (mix + mix) * 871;
        break;
      }
      case 3: {
        mix -= salted * mix ^ (Integer.highestOneBit(value) ^ mix);
        break;
      }
      default: {
        h = 722607920 + salted;
        break;
      }
    }

    int t = salted + (h - value + (Integer.reverseBytes(value) ^ mix));
    int u = h ^ mix << (h & 0x1f);
    int acc = t * value;

    int rounds = 3;
    do {
      int w = acc ^ mix ^ acc;
      // w is acc ^ mix ^ acc, which is mix, so every round sets acc from mix and u alone. After
      // the loop acc is (mix << (u & 0x1f)) ^ mix.
      acc = w << (u & 0x1f) ^ w;
    } while (--rounds > 0);

    // Groups as (rotateLeft(rotateLeft(u, s) - ((u & 0x226) ^ (state | u)), 15) + mix) ^ acc,
    // where s is state's low five bits.
    return Integer.rotateLeft(Integer.rotateLeft(u, state & 0x1f) - (u & 0x226 ^ (state | u)), 15) + mix ^ acc;
  }

  /**
   * Uses the same traversal as hashIntMatrix (16 by 16, row-major, null rows skipped) with a
   * different per-value update.
   */
  public long hashIntGrid(int[][] rows) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722608176;
    int mix = reverseBytes ^ 0x2b122030;

    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = rows[r][c];

        for (int k = 0; k < 2; k++) {
          // Two passes: while h - local exceeds 8, mix grows by h - state; otherwise local becomes
          // state * mix.
          if (h - local > 8) {
            mix += h - state;
          } else {
            local = state * mix;
          }
        }

        int t = (h | v) ^ h & 0x27 ^ local + v;
        local += (state ^ h) + Integer.rotateLeft(h, v & 0x1f);

        for (int k = 1; k > 0; k--) {
          // Runs once; the wrapping product (local + h) * 3 below h picks the rotations of local
          // and t.
          h ^= (local + h) * 3 < h
              ? Integer.rotateRight(local, h & 0x1f) ^ Integer.rotateLeft(t, local & 0x1f)
              : Integer.rotateRight(local, state & 0x1f);
        }

        int rotateLeft = Integer.rotateLeft(t, state & 0x1f);
        mix = t + state + rotateLeft;
      }
    }

    return (long) (Integer.rotateLeft(h, 28) - mix ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Reads the first 32 values from the last one backward and appends v ^ mix to a bucket 0..11
   * chosen by the mixing. Buckets keep first-use order, and each list holds values in reverse
   * input order. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608309;
    int mix = reverse ^ 0x2b1220b5;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];

      int t = h + (mix ^ mix);
      int shift = t & 0x1f;
      for (int k = 2; k > 0; k--) {
        if (local << shift > mix) {
          mix ^= state + mix;
        } else {
          local += mix * mix - (t << (k & 0x1f));
        }
      }

      int u = local - (local - local ^ Integer.rotateLeft(mix, local & 0x1f));
      if (state * u < t) {
        int w = t - ((mix >> shift) + (u - v));
        t = w ^ w * w;
      } else {
        mix -= mix + t;
      }

      local = u + ((t + v) * 831 ^ Integer.rotateRight(mix, t & 0x1f));
      int w2 = t - (Integer.reverse(t) ^ mix);
      h = w2 ^ (w2 - mix ^ mix >> (local & 0x1f));

      // Clearing the sign bit keeps % 12 in 0..11; a masked value of 29 lands in bucket 5.
      int bucket = ((Integer.rotateLeft(h, 13) - mix ^ local) & 0x7fffffff) % 12;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // XORs v with this element's final mix, so the stored number differs from v unless mix is 0.
      list.add(v ^ mix);
    }

    return groups;
  }

  /**
   * Hashes up to 16 rows of up to 16 values, visiting rows in order but each row's values from its
   * last kept column back to the first; null rows are skipped.
   */
  public long hashNestedInts(int[][] data) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608366;
    int mix = reverse ^ 0x2b1220ee;

    int n = (data == null) ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = data[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // In a 20-value row, cols is 16, so indices 15 down to 0 are read.
        int v = data[i][cols - 1 - j];

        int t = local ^ (mix + v) * 803;
        h ^= state ^ mix ^ (t + mix) * 947;

        for (int k = 0; k < 1; k++) {
          // Runs once with k = 0, giving t = h ^ (h & 0x28a), which is h with those mask bits
          // cleared.
          t = (h | k) ^ h & 0x28a;
        }

        local = t ^ v;
      }
    }

    return (long) (Integer.rotateLeft(h, 2) ^ local ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose value rotateLeft(h, 25) ^ salted ^ mix equals
   * target, or -1. target also seeds salted, so scanning for another target runs a different
   * sequence.
   */
  public int findLastMatch(int[] arr, int target) {
    int salted = state ^ target;
    int reverse = Integer.reverse(salted);
    int h = 722607934;
    int mix = reverse ^ 0x2b121f3e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int result = -1;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      for (int j = 2; j > 0; j--) {
        h -= (mix + salted) * 281 ^ mix - mix;
        mix = salted - h;
      }

      int local = state;
      int t = mix - (h + local);
      // The element enters salted through h ^ x and (h | x) ^ (h & 0x324).
      salted = salted + (h ^ x) + ((h | x) ^ h & 0x324);
      mix = t + ((h ^ h) + (local ^ t)) ^ (h >> (x & 0x1f)) - (h + salted);

      if ((Integer.rotateLeft(h, 25) ^ salted ^ mix) == target) result = i;
    }

    return result;
  }

  /**
   * Hashes up to 32 longs, from the last kept one backward, into a packed long; null or empty
   * input returns the packing of the start values.
   */
  public long hashLongs(long[] arr) {
    int local = state;
    int bitCount = Integer.bitCount(local);
    int h = 722608464;
    int mix = bitCount ^ 0x2b122150;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // XORs the high half into the low half; 0x100000001L folds to 0, the same as 0L.
      int folded = (int) (v ^ v >>> 32);

      // Compares h shifted right without sign by mix's low five bits against local, as a signed
      // comparison.
      if (h >>> (mix & 0x1f) < local) {
        mix = (h | mix) ^ h & 0x2b0 ^ mix;
        local = (Integer.reverseBytes(h) ^ mix) - (mix >> (h & 0x1f));
      } else {
        mix = state * local + Integer.rotateRight(h, h & 0x1f);
      }

      int shift = h & 0x1f;
      local = local - ((local >>> shift) + (mix << shift)) ^ (h ^ mix - folded - (mix >>> (mix & 0x1f))) + mix;

      for (int k = 4; k > 0; k--) {
      }

      // mix ^ mix is 0, so h becomes (folded + mix) * 443 with wrapping.
      h = (mix ^ mix) + (folded + mix) * 443;
    }

    return (long) (Integer.rotateLeft(h, 17) + mix ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Fills six buckets from the first 64 characters, read backward; each character adds 1 to 4 to
   * one bucket. So n characters total between n and 4n; "abc" totals 3..12. Null or "" gives all
   * zeros.
   */
  public int[] histogramChars(String s) {
    int local = state;
    int bitCount = Integer.bitCount(local);
    int h = 722608618;
    int mix = bitCount ^ 0x2b1221ea;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] hist = new int[6];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = local ^ Integer.reverse(state);
      int u = t + (t - ch ^ mix * t);

      for (int k = 0; k < 4; k++) {
        if (u + h >= k) {
          mix += Integer.highestOneBit(state) ^ mix;
        } else {
          h ^= Integer.reverseBytes(mix) ^ mix ^ Integer.rotateLeft(mix, u & 0x1f);
        }
      }

      local = h - state;
      h ^= Integer.lowestOneBit(local) ^ mix;

      if (mix - local >= h) {
        mix += local << (local & 0x1f);
        h += h - state - (local ^ mix);
      } else {
        mix = Integer.rotateLeft(mix, ch & 0x1f) + (mix - mix);
      }

      // Clearing the sign bit keeps % 6 in 0..5, a valid index into hist.
      int bucket = ((Integer.rotateLeft(h, 7) - mix ^ local) & 0x7fffffff) % 6;
      // (mix & 3) + 1 is the weight of 1 to 4 for this character.
      hist[bucket] += (mix & 3) + 1;
    }

    return hist;
  }

  /**
   * mix, h and acc all start from salted = a ^ b ^ state.
   */
  public int mixPair(int a, int b) {
    int salted = b ^ a ^ state;
    int mix = Integer.reverse(salted) ^ 0x2b121fde;
    int h = 722608094 - Integer.rotateLeft(722608094, salted & 0x1f);
    int acc = ((salted ^ h * mix) + mix) * 109;

    for (int k = 3; k >= 0; k--) {
      int t = Integer.rotateRight(h, a & 0x1f) - (mix + acc);
      // In the last pass k is 0 and lowestOneBit(0) is 0, so h becomes t - t, which is 0.
      h = t - (Integer.lowestOneBit(k) ^ t);
    }

    // With h at 0 this equals mix ^ acc, both fixed before the loop from salted; since salted is
    // symmetric in a and b, swapping them gives the same result.
    return Integer.rotateLeft(h, 20) + mix ^ acc;
  }

  public int mixValue(int v) {
    int salted = state ^ v;
    int reverse = Integer.reverse(salted);
    int h = 722607743;
    // Precedence groups this as reverse ^ 0x2b121e7f ^ (state | salted) ^ (salted & 0x2cb) ^
    // (722607743 + salted).
    int mix = reverse ^ 0x2b121e7f ^ ((state | salted) ^ salted & 0x2cb) ^ 722607743 + salted;

    for (int k = 1; k > 0; k--) {
      if ((Integer.reverse(salted) ^ mix) > mix) {
        salted += (mix | salted) ^ mix & 0x217 ^ salted + mix;
      } else {
        h -= (mix ^ salted) + (h - state);
      }
    }

    // salted - salted is 0, so t = mix - (state ^ salted) + rotateRight(h, v & 0x1f).
    int t = mix + (salted - salted - (state ^ salted)) + Integer.rotateRight(h, v & 0x1f);
    // t - t is 0, so the rotated term is (-rotateRight(salted, t & 0x1f)) ^ h; its sum with t is
    // then XORed with salted.
    return Integer.rotateLeft(t - t - Integer.rotateRight(salted, t & 0x1f) ^ h, 16) + t ^ salted;
  }

  /**
   * Like groupByRemainder but with five buckets in a TreeMap, so keys come out ascending (0..4)
   * regardless of first use; values are read backward and stored as v ^ mix.
   */
  public Map<Integer, List<Integer>> groupByRemainderSorted(int[] arr) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722608593;
    int mix = reverseBytes ^ 0x2b1221d1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];

      for (int k = 1; k >= 0; k--) {
        Integer.rotateRight(mix, mix & 0x1f);
        // Both passes assign mix; the last, with k = 0, gives (state ^ local) + h * 145.
        mix = (state ^ local) + (h + k) * 145;
      }

      int t = mix - ((h + v) * 83 + ((state | local) ^ local & 0x1e1));
      local += ((local | v) ^ local & 0x254) + h * t;
      h -= (t | t) ^ t & 0x3bd;

      for (int k = 0; k < 3; k++) {
        // Three unsigned shifts by the same s total 3s: s = 4 gives t >>> 12, and any s of 11 or
        // more leaves t at 0.
        t >>>= local & 0x1f;
      }

      mix = t ^ ((t | v) ^ t & 0x263 ^ t + t);

      // Clearing the sign bit keeps % 5 in 0..4.
      int keyIdx = ((Integer.rotateLeft(h, 13) - mix ^ local) & 0x7fffffff) % 5;

      List<Integer> list = map.get(keyIdx);
      if (list == null) {
        list = new ArrayList<>();
        map.put(keyIdx, list);
      }

      list.add(v ^ mix);
    }

    return map;
  }

  /**
   * Maps each of the first 32 ints to one output int (empty for null). h, mix and local carry
   * over, so each output also depends on earlier inputs.
   */
  public int[] mixArray(int[] in) {
    int local = state;
    int reverseBytes = Integer.reverseBytes(local);
    int h = 722608114;
    int mix = reverseBytes ^ 0x2b121ff2;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int shiftMask = h & 0x1f;
      int q = mix + (Integer.rotateLeft(local, shiftMask) - (mix + h) * 873);
      int acc = q + ((q + local) * 171 ^ Integer.rotateRight(h, v & 0x1f));

      for (int t = 3; t > 0; t--) {
        // Three passes fold v into local through (local | v) ^ (local & 0x3b2), while acc adds h
        // plus h ^ its highest set bit.
        local += (local | v) ^ local & 0x3b2;
        acc = acc + h + (Integer.highestOneBit(h) ^ h);
      }

      mix = acc + h * local;
      local ^= (local | v) ^ local & 0x1aa;
      // shiftMask was taken from the previous h, so this shift uses that h's low five bits.
      h = mix + mix + (local << shiftMask);

      out[i] = Integer.rotateLeft(h, 5) ^ local ^ mix;
    }

    return out;
  }

  /**
   * Groups the first 32 values, in input order, into buckets 0..11 kept in first-use order; null
   * or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int local = state;
    int reverse = Integer.reverse(local);
    int h = 722608575;
    int mix = reverse ^ 0x2b1221bf;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // r is the low two bits of h * local and selects one of four updates.
      int r = h * local & 3;
      switch (r) {
        case 0: {
          h -= mix ^ h;
          break;
        }
        case 1: {
          local ^= (h + mix) * 309;
          break;
        }
        case 2: {
          h ^= ((mix | mix) ^ mix & 0xd4) + local * mix;
          break;
        }
        case 3: {
          mix = local >> (mix & 0x1f);
          break;
        }
        default: {
          mix += (local | local) ^ local & 0xc7;
          break;
        }
      }

      for (int k = 0; k < 2; k++) {
        int t = mix ^ (Integer.highestOneBit(v) ^ local);
        // t + (local - t) is local under wrapping, so each pass sets mix to local.
        mix = t + (local - t);
      }

      Integer.rotateLeft(mix ^ ((h | state) ^ h & 0x98) + (h - mix), state & 0x1f);
      // h ^ h is 0, so mix is 0 from here: it adds nothing to the bucket, and the list receives v
      // ^ 0, which is v itself.
      mix = h ^ h;
      h += local + local - (local + mix) * 69;

      // Clearing the sign bit keeps % 12 in 0..11.
      int bucket = ((Integer.rotateLeft(h, 29) + mix ^ local) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }

      list.add(v ^ mix);
    }

    return map;
  }

  /**
   * Derives everything that follows from mix, the byte-reversed seed ^ state XORed with a literal.
   */
  public int mixSeed(int seed) {
    int mix = Integer.reverseBytes(seed ^ state) ^ 0x2b121e8d;
    int t = mix - (state ^ mix);
    int u = t - 722607757;
    // t ^ t is 0, so acc starts as t - 722607757 * u with wrapping multiplication.
    int acc = t + ((t ^ t) - 722607757 * u);

    for (int i = 4; i > 0; i--) {
      // The XOR operand reads only state and u and is the same in every pass, so the four passes
      // cancel and acc leaves unchanged.
      acc = acc ^ (722607757 + state) * 617 ^ (state + u) * 379 - 88208;
    }

    int w = 722607757 - u;
    // Groups as (w - rotateLeft(w, w & 0x1f)) ^ (rotateLeft(722607757, 1) - acc).
    return w - Integer.rotateLeft(w, w & 0x1f) ^ Integer.rotateLeft(722607757, 1) - acc;
  }
}
