/*
 * Collects independent, deterministic mixing routines that turn strings, arrays, maps and ints
 * into scrambled strings, split pieces, sorted or scaled arrays, keyed counts and packed longs.
 * Each method starts local int registers from the seed field and a fixed constant. It then walks a
 * capped prefix of its input (64 chars, 32 elements or 16 by 16 cells), updates the registers with
 * shifts, rotations and wrapping multiplies, and derives each output from them. No method writes
 * seed or keeps state between calls, so call order does not matter for a given seed, while
 * assigning a new seed changes the outputs. Only mixWithHelper uses another class of the program,
 * MixHasher.
 */
package app.hash90;

import app.hash32.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer9: hash-based methods + a helper-class mix step.
 */
public final class HashMixer9 {

  /**
   * Final, so it is assigned exactly once, by the constructor below.
   */
  public final long salt;
  /**
   * Public and mutable; every method reads it as a starting or mixing value and none writes it, so
   * two instances with equal seed return equal results for equal arguments.
   */
  public int seed = 919836;

  public HashMixer9() {
    salt = 125271500L;
  }

  /**
   * Produces one printable char per position for at most the first 64 chars; null is read as the
   * empty string and gives "". The registers h and acc carry over from one position to the next,
   * so each output char depends on every earlier step.
   */
  public String scrambleString(String s) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x7777f32;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < n) {
      s.charAt(i);

      // Both rotations are taken before the inner loop changes h; the loop then subtracts the
      // highest set bit of each (a single power of two, or 0 when the value is 0), XORed with the
      // constant.
      int[] rots = {Integer.rotateRight(h, h & 0x1f), Integer.rotateRight(acc, 18)};
      int k = 0;
      while (k < 2) {
        h -= Integer.highestOneBit(rots[k]) ^ 0x7777f32;
        k++;
      }

      int mid = acc - ((h ^ 0x7777f32) - (acc ^ acc));
      // Java precedence decides the grouping here and throughout the class: * before + and -,
      // those before shifts, shifts before comparisons, then &, then ^, then |. So this reads (mid
      // >>> (mid & 31)) ^ ((reverseBytes(constant) ^ mid) - (constant - seed)), with every
      // overflow wrapping in 32-bit two's complement.
      int mix = mid >>> (mid & 0x1f) ^ (Integer.reverseBytes(125271858) ^ mid) - (125271858 - seed);
      acc = Integer.reverse(mid) ^ mix;
      h = mix + acc;

      // Masking with 0x3f keeps 0..63 and adding 32 maps that to chars from space (32) up to
      // underscore (95); for example a masked value of 33 yields 'A' (65).
      out.append((char) (((Integer.rotateLeft(125271858, 7) - acc ^ h) & 0x3f) + 32));

      i++;
    }
    return out.toString();
  }

  /**
   * Counts the first 32 array entries under derived keys: the trimmed string followed by the hex
   * form of a five-bit value (0 to 1f, so one or two hex digits). Because the registers evolve
   * from entry to entry, equal strings at different positions can be counted under different
   * suffixes. Null entries count under an empty base, and the LinkedHashMap keeps keys in order of
   * first appearance.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int state = 125271718;
    int acc = Integer.reverse(h) ^ 0x7777ea6;

    // A null array yields an empty map; longer arrays are truncated to 32 entries.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    int i = 0;
    while (i < n) {
      String s = arr[i];
      // The string's hashCode is the only way its content reaches the registers; null contributes
      // 0.
      int sh = (s == null) ? 0 : s.hashCode();

      acc = (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(acc, sh & 0x1f);

      // Two bits of a rotated h pick the update; values 2 and 3 both take the last arm, which
      // overwrites h instead of changing acc.
      int branch = Integer.rotateRight(h, acc & 0x1f) & 3;
      if (branch == 0) acc += Integer.rotateLeft(state, seed & 0x1f);
      else if (branch == 1) acc ^= acc - h;
      else h = acc >>> (state & 0x1f);

      int mix = h ^ (state << (state & 0x1f) ^ ((acc | acc) ^ acc & 0x309));
      h = mix + (seed ^ state ^ ((state | mix) ^ state & 0x39e));

      // Four rounds fold the string hash into state; state ^ state is 0, so each round subtracts h
      // ^ sh, and acc then absorbs the population count of the new state.
      int kk = 0;
      while (kk < 4) {
        state -= (state ^ state) + (h ^ sh);
        acc += Integer.bitCount(state) ^ acc;
        kk++;
      }

      String base = (s == null) ? "" : s.trim();
      // The five-bit mask gives suffixes "0" to "1f"; for example a trimmed "ab" with a masked
      // value of 26 becomes the key "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(state, 11) ^ h ^ acc) & 0x1f);

      Integer cur = map.get(key);
      // A missing key starts at 1 and an existing one is incremented, so the map values always sum
      // to the number of entries read.
      map.put(key, (cur == null) ? 1 : (cur + 1));

      i++;
    }

    return map;
  }

  /**
   * Returns a new array of at most 32 values, each input multiplied by a factor from 1 to 128 and
   * divided by |acc| + 1, where acc is the register after that element's update. Both parts are
   * positive, so signs, zeros, NaN and infinities carry through unchanged in kind, and the input
   * array is only read.
   */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int state = 125272220;
    int acc = Integer.reverseBytes(h) ^ 0x777809c;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values such as 1.0,
      // whose low 32 bits are all zero, give bits = 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);

      int mix = h ^ (Integer.highestOneBit(seed) ^ state) - state * acc;
      // The product wraps in int arithmetic before the signed comparison with bits, so which arm
      // runs does not follow the size of the input value.
      if (state * mix >= bits) {
        mix += mix - mix;
        acc -= ((acc | bits) ^ acc & 0x335) - mix * mix;
      } else {
        state -= (acc >> (acc & 0x1f)) + Integer.rotateRight(acc, mix & 0x1f);
      }

      acc += state + state;
      state ^= (acc + bits) * 751;
      h = mix ^ acc - state - (acc - bits);

      // Masking with 0x7f gives 0..127, plus 1.0 gives the multiplier 1..128; acc is widened to
      // double before Math.abs, so even Integer.MIN_VALUE gives a positive divisor of 2147483649.
      out[i] = arr[i] * (((Integer.rotateLeft(state, 24) - acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);

      i++;
    }

    return out;
  }

  /**
   * Encodes up to the first 64 chars into printable chars from 32 to 95, one per input char, with
   * null read as "". The input char feeds h through both its low five bits and its byte-reversed
   * value.
   */
  public String encodeString(String s) {
    int h = seed;
    int acc = Integer.reverse(h) ^ 0x7778064;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < n) {
      char ch = s.charAt(i);

      int rounds = 1;
      while (rounds > 0) {
        rounds--;
        // The inner loop runs once. A signed comparison of h against h XOR the constant picks
        // whether h or acc changes; the shift by h & 31 moves the constant's contribution by 0 to
        // 31 bit positions.
        if ((h ^ 0x7778064) > h) {
          h -= (125272164 << (h & 0x1f)) - (Integer.reverse(125272164) ^ acc);
        } else {
          acc += 125272164 << (h & 0x1f);
        }
      }

      int mix = acc & 0x2ba ^ (acc | acc);
      int k = 0;
      // Each round sets mix to K - mix, where K is seed XOR the constant, so after the three
      // rounds mix ends as K minus its starting value, while h is stirred three times.
      while (k < 3) {
        h -= Integer.reverseBytes(h) ^ h;
        mix -= mix + mix - (seed ^ 0x7778064);
        k++;
      }

      // The char's low five bits choose the rotation of mix, and reverseBytes moves the char's 16
      // bits into the top two bytes; mix - mix adds 0.
      h = h + (Integer.rotateRight(mix, ch & 0x1f) - (Integer.reverseBytes(ch) ^ h)) + (mix - mix);
      acc = mix ^ mix - 125272164;

      out.append((char) (((Integer.rotateLeft(125272164, 18) - acc ^ h) & 0x3f) + 32));

      i++;
    }
    return out.toString();
  }

  /**
   * Scans at most the first 32 elements and returns the index of the last position whose derived
   * value equals target, or -1 when none matches or arr is null. The target seeds x, and the
   * comparison is against the derived value, not against arr[i].
   */
  public int indexOfMixed(int[] arr, int target) {
    int x = seed ^ target;
    int state = 125271743;
    int acc = Integer.reverse(x) ^ 0x7777ebf;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int mul = (acc - x + (x + x)) * seed;
      state = Integer.rotateRight(state, acc & 0x1f);
      int mix = acc - (acc >>> (mul & 0x1f));

      int branch = mix - mix & 3;
      if (branch == 0) state -= mix - state;
      else if (branch == 1) mix -= state * mul ^ (v + state) * 765;
      else if (branch == 2) state ^= state * mul + (seed + state) * 79;
      else if (branch == 3) mix += state - mix;
      else mul -= mix >> (seed & 0x1f);

      x = mix - mul ^ mul;
      // The product wraps, so this signed test is not a simple bound on mix.
      if ((mix + seed) * 779 < 25) {
        acc = mix + (state - seed);
      } else {
        acc = state - mix - (mix ^ Integer.reverse(state));
      }

      // Later matches overwrite found, so the last match wins and the scan never stops early.
      if ((Integer.rotateLeft(state, 31) ^ x ^ acc) == target) found = i;

      i++;
    }

    return found;
  }

  /**
   * Maps one int to another through a fixed three-round loop; the argument is XORed with seed
   * first, so equal arguments give equal results only under the same seed.
   */
  public int mixInt(int v) {
    int x = v ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x7777f86;
    int mix = (y ^ y - y + (Integer.bitCount(125271942) ^ 0x7777f86)) + ((0x7777f86 | x) ^ 2);
    int acc = (mix | mix) ^ mix & 0x3c8 ^ (seed ^ x);

    int rounds = 3;
    while (rounds > 0) {
      rounds--;
      int step;
      // With a non-negative seed this holds unless acc - seed wraps below Integer.MIN_VALUE; the
      // other arm resets acc to mix shifted right by the low five seed bits, 28 for the default
      // seed.
      if (acc - seed <= acc) {
        step = x - mix ^ acc >> (x & 0x1f);
      } else {
        acc = mix >>> (seed & 0x1f);
        step = x + mix;
      }
      acc += step;
    }

    // Grouped as x ^ (rotateLeft(..., 18) + mix), since + binds before ^.
    return x ^ Integer.rotateLeft(acc - ((Integer.lowestOneBit(seed) ^ acc) - ((mix | x) ^ mix & 0x310)), 18) + mix;
  }

  /**
   * Copies every entry into a new LinkedHashMap in the input's iteration order, keyed prefix + key
   * + hex of a mixed int, with the value turned into a string. A null map gives an empty map, a
   * null prefix acts as "", and null keys or values become "null" through String.valueOf. If two
   * entries produce the same output key, the later put replaces the earlier value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int state = 125272312;
    int acc = Integer.reverse(h) ^ 0x77780f8;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // kh enters through state, which then drives acc and h for this and later entries, so each
      // suffix depends on this key and on all keys before it.
      acc ^= (acc + state) * 121;
      state -= (h + acc) * 471 - (kh ^ acc);

      // The do-while runs exactly twice, with rounds going 2, then 1 (continue), then 0 (stop).
      // acc -= acc + h sets acc to -h.
      int rounds = 2;
      do {
        state -= Integer.rotateRight(acc, seed & 0x1f);
        acc -= acc + h;
      } while (--rounds > 0);
      h += (seed + state) * 925;

      // toHexString prints the int as unsigned with one to eight lowercase digits and no padding;
      // for example -1 prints as ffffffff.
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 2) + acc ^ h);
      out.put(key, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Builds one derived int per position for at most 32 elements, then sorts those values in place
   * with a selection sort, ascending unless descending is true. The returned array is new and the
   * input is only read.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int h = seed;
    int state = 125271869;
    int acc = Integer.reverseBytes(h) ^ 0x7777f3d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int v = arr[i];

      acc ^= state;
      int shift = acc & 0x1f;
      h = h - Integer.rotateRight(acc, shift) ^ acc << (seed & 0x1f);
      Integer.rotateLeft(h, h & 0x1f);

      int k = 0;
      while (k < 4) {
        // Four rounds mix state with h, each rotating state by the shift taken from acc at this
        // step.
        state += state - h ^ Integer.rotateLeft(state, shift);
        k++;
      }

      out[i] = Integer.rotateLeft(state, 23) ^ h ^ acc;
      i++;
    }

    // selection sort; largest first when descending is set
    int pass = 0;
    // Each pass finds the smallest (or, when descending, the largest) value in out[pass..n-1] and
    // swaps it to position pass. Trace for ascending [5, 2, 9]: pass 0 picks 2 and gives [2, 5,
    // 9]; passes 1 and 2 find nothing better.
    while (pass < n) {
      int best = pass;
      int j = pass + 1;
      while (j < n) {
        // Strict comparisons mean an equal later value never replaces best; when best stays at
        // pass, the swap leaves the array as it was.
        boolean better = (descending ? (out[j] > out[best]) : (out[j] < out[best]));
        if (better) best = j;
        j++;
      }
      int tmp = out[pass];
      out[pass] = out[best];
      out[best] = tmp;
      pass++;
    }
    return out;
  }

  /**
   * Splits the first 64 chars into pieces while reading them from last to first, so each piece
   * holds its chars in reverse order and the pieces together spell that prefix reversed; "abc"
   * could give ["cb", "a"]. A derived bit after each char decides whether the current piece ends
   * there. Every piece is non-empty, and null or empty input returns an empty array.
   */
  public String[] splitString(String s) {
    int h = seed;
    int state = 125272261;
    int acc = Integer.reverse(h) ^ 0x77780c5;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char c = s.charAt(n - 1 - i);

      int mix = state ^ Integer.rotateLeft(h, c & 0x1f) + (acc + h) * 855;
      acc = (seed ^ mix) - (Integer.lowestOneBit(h) ^ mix);
      Integer.reverse(h);

      int k = 0;
      while (k < 3) {
        mix += (seed + acc) * 41;
        k++;
      }

      state = mix ^ (acc + acc) * 215 + (mix >> (h & 0x1f));

      // state * state wraps and can be negative; the char is widened to int for the signed
      // comparison.
      if (state * state > c) {
        int t = acc - (acc + h ^ seed + state);
        acc = t ^ (Integer.reverseBytes(c) ^ state) - ((state | t) ^ state & 0xa);
      } else {
        h = (seed | acc) ^ acc & 0x36f;
      }

      cur.append(c);

      // Bit 2 of the derived value being clear closes the piece after the char just added.
      if (((Integer.rotateLeft(state, 20) + acc ^ h) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    // Flushes the last open piece; the length check keeps empty pieces out.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 divided by |acc| + 1, with both
   * taken from registers stirred from seed; the result keeps the input's sign.
   */
  public double[] transformDoubles(double[] arr) {
    int h = seed;
    int state = 125271884;
    int acc = Integer.reverseBytes(h) ^ 0x7777f4c;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      Double.doubleToLongBits(arr[i]);

      acc = (h << (acc & 0x1f)) - (acc & 0x1bc ^ (acc | h));

      int k = 0;
      // Four rounds; each sets t from acc, h and seed, then rebuilds acc from t and state.
      while (k < 4) {
        int t = acc - (h - seed);
        acc = t - (t * state - (state >> (seed & 0x1f)));
        k++;
      }

      // Arithmetic shift, so a negative acc adds a negative amount to h.
      h += acc >> (state & 0x1f);
      state += Integer.rotateRight(h, seed & 0x1f);

      out[i] = arr[i] * (((Integer.rotateLeft(state, 8) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);

      i++;
    }

    return out;
  }

  /**
   * Derives one int per element, feeding the element value v into state, mix and h, then
   * selection-sorts the derived values; the returned array holds these values, not the inputs.
   */
  public int[] sortMixedInts(int[] arr, boolean descending) {
    int h = seed;
    int state = 125272274;
    int acc = Integer.bitCount(h) ^ 0x77780d2;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int[] terms = new int[2];
      terms[0] = h + v;
      // acc ^ acc is 0, so the second round XORs state with h's rotation alone.
      terms[1] = acc ^ acc;
      int k = 0;
      while (k < 2) {
        state ^= terms[k] * h + Integer.rotateRight(h, h & 0x1f);
        k++;
      }

      int mix = state ^ (acc ^ v ^ ((h | acc) ^ h & 0x21c));
      int t = h - (mix ^ h) + (Integer.reverse(mix) ^ mix);
      h = t ^ t + v - (mix + v) * 561;

      // Precedence gives (mix * acc) & 3; each value 0 to 3 has its own arm, and arms 2 and 3
      // change acc instead of mix.
      int sel = mix * acc & 3;
      if (sel == 0) mix = h + acc;
      else if (sel == 1) mix ^= Integer.reverse(acc) ^ h;
      else if (sel == 2) acc += v + h;
      else acc = ((seed | acc) ^ acc & 0x241) - (h >>> (acc & 0x1f));

      state = Integer.rotateRight(mix, h & 0x1f) + (acc - acc);

      out[i] = Integer.rotateLeft(state, 19) - acc ^ h;
      i++;
    }

    // selection sort; largest first when descending is set
    int pass = 0;
    while (pass < n) {
      int best = pass;
      int j = pass + 1;
      while (j < n) {
        boolean better = (descending ? (out[j] > out[best]) : (out[j] < out[best]));
        if (better) best = j;
        j++;
      }
      int tmp = out[pass];
      out[pass] = out[best];
      out[best] = tmp;
      pass++;
    }
    return out;
  }

  /**
   * Maps one int to another; the argument enters through x, its highest set bit through z, and
   * directly again in the return.
   */
  public int mixValue(int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x7778154;
    int z = Integer.highestOneBit(v) ^ x;
    int t = 125272404 - (Integer.rotateLeft(x, y & 0x1f) ^ z);
    int mix = ((x | seed) ^ x & 0x276) + ((t & 0x109 ^ (t | seed)) >>> (seed & 0x1f));
    int acc = mix * mix;

    int rounds = 3;
    do {
      // The body runs three times; each time the signed comparison of the shifted mix with x picks
      // the update, and the shift by x & 31 can push bits out and flip the sign.
      if (mix << (x & 0x1f) >= x) {
        acc ^= acc * mix ^ ((mix | acc) ^ mix & 0x152);
      } else {
        acc -= acc * x ^ (seed + acc) * 709;
      }
    } while (--rounds > 0);

    return Integer.rotateLeft(mix, 4) - acc ^ x - (mix - v);
  }

  /**
   * Maps each of the first 64 chars to a printable char from 32 to 95; the char enters state
   * through its byte-reversed value and mix directly, and all registers carry over to the next
   * char.
   */
  public String scrambleText(String s) {
    int h = seed;
    int state = 125272295;
    int acc = Integer.reverseBytes(h) ^ 0x77780e7;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < n) {
      char ch = s.charAt(i);

      int rounds = 4;
      while (rounds > 0) {
        rounds--;
        state -= acc - h + (Integer.reverseBytes(ch) ^ state);
        // rounds is decremented first, so acc is shifted right unsigned by 3, 2, 1 and then 0
        // bits, 6 bits in all; a negative acc becomes non-negative on the first shift.
        acc >>>= rounds & 0x1f;
      }

      acc = state * h;
      // Grouped as highestOneBit(h) ^ acc ^ (ch + acc).
      int mix = Integer.highestOneBit(h) ^ acc ^ ch + acc;
      int shift = acc & 0x1f;
      Integer.rotateRight(mix, shift);
      h = Integer.rotateRight(mix, mix & 0x1f);
      state = mix + (mix - acc - Integer.rotateLeft(mix, shift));

      out.append((char) (((Integer.rotateLeft(state, 13) + acc ^ h) & 0x3f) + 32));

      i++;
    }
    return out.toString();
  }

  /**
   * Splits the first 64 chars, read from last to first, into non-empty pieces returned as a list;
   * each piece holds its chars in reverse order, and a piece ends when bit 2 of a derived value is
   * clear.
   */
  public List<String> chunkString(String s) {
    int h = seed;
    int state = 125271504;
    int acc = Integer.reverse(h) ^ 0x7777dd0;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char ch = s.charAt(n - 1 - i);

      acc = h - acc;

      int rounds = 3;
      do {
        // h | h is h, so the left side is h with the bits of 0x17d cleared, compared signed with
        // state.
        if (((h | h) ^ h & 0x17d) < state) {
          h += (acc + ch) * 841;
        } else {
          acc ^= Integer.lowestOneBit(h) ^ state ^ Integer.rotateLeft(state, state & 0x1f);
        }
      } while (--rounds > 0);

      h ^= acc + h;
      int mix = acc - ch - ((h | acc) ^ h & 0x183);

      int k = 0;
      while (k < 3) {
        // acc + seed is compared with the round number 0, 1 or 2; the second arm runs only in a
        // round where they match.
        if (acc + seed != k) {
          h -= h << (seed & 0x1f) ^ ((h | ch) ^ h & 0x1f6);
        } else {
          h ^= ((mix | h) ^ mix & 0x259) + (h >>> (acc & 0x1f));
        }
        k++;
      }

      state = mix + ((h | acc) ^ h & 0x119);

      cur.append(ch);

      if (((Integer.rotateLeft(state, 30) + acc ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Derives one int per element, with v entering through its lowest set bit and, in one arm,
   * through v * h, then selection-sorts the derived values.
   */
  public int[] sortWeightedInts(int[] arr, boolean descending) {
    int h = seed;
    int state = 125272125;
    int acc = Integer.reverse(h) ^ 0x777803d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int t = state - ((acc + state) * 873 ^ acc - seed);
      int mix = t + (Integer.lowestOneBit(v) ^ t);

      // Precedence makes this (h >> (mix & 31)) & 3; value 1 leaves h unchanged, and 2 and 3 both
      // multiply v into h.
      int bi = h >> (mix & 0x1f) & 3;
      if (bi == 0) {
        h = (seed + h) * 859 + ((h | mix) ^ mix & 0x2f2);
      } else if (bi != 1) {
        h += v * h;
      }

      // (acc | acc) ^ (acc & 0x1dc) is acc with those mask bits cleared; acc is not reassigned in
      // this loop, so state changes only through h.
      state = ((acc | acc) ^ acc & 0x1dc) + (h + h);

      out[i] = Integer.rotateLeft(state, 16) ^ h ^ acc;
      i++;
    }

    // selection sort; largest first when descending is set
    int pass = 0;
    while (pass < n) {
      int best = pass;
      int j = pass + 1;
      while (j < n) {
        boolean better = (descending ? (out[j] > out[best]) : (out[j] < out[best]));
        if (better) best = j;
        j++;
      }
      int tmp = out[pass];
      out[pass] = out[best];
      out[best] = tmp;
      pass++;
    }
    return out;
  }

  /**
   * Maps one int to another: four rounds stir state, then two rounds fold the derived w into acc.
   */
  public int mixCounter(int v) {
    int x = seed ^ v;
    int acc = Integer.bitCount(x) ^ 0x777815f;
    int mix = x ^ acc - x + (v + x) * 9;
    // Both terms wrap; state starts as the constant times (seed + 1), so v first reaches state
    // through acc in the loop below.
    int state = 125272415 + seed * 125272415;

    int i = 0;
    while (i < 4) {
      state ^= (state + acc) * 861;
      i++;
    }

    int w = state - (Integer.reverse(acc) ^ acc);

    int k = 0;
    while (k < 2) {
      // k is 0 and then 1, so the w * k term counts only in the second round.
      acc = acc - ((w + seed) * 735 - (acc ^ mix)) ^ seed * mix - w * k;
      k++;
    }

    return mix ^ (Integer.reverseBytes(mix) ^ w ^ acc - w) ^ Integer.rotateLeft(w, 7) - acc;
  }

  /**
   * Hashes at most the first 16 rows and the first 16 values of each into a long; null rows are
   * skipped and rows may differ in length. Cells are visited row by row, left to right, with the
   * registers carried across rows.
   */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int state = 125272080;
    int acc = Integer.reverseBytes(h) ^ 0x7778010;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          int v = m[r][c];

          int mix = acc ^ ((state | h) ^ state & 0x8f) - (h ^ acc);
          int t = h - (mix << (v & 0x1f) ^ (h + seed) * 169);
          // A signed test on a wrapped product, so it can be true for a positive mix as well.
          if ((mix + mix) * 937 < 1) {
            acc = t & 0x56 ^ (t | t);
          } else {
            acc = mix * state;
          }
          // h is replaced, not mixed: an unsigned shift of state by seed & 31, which is 28 for the
          // default seed 919836, leaving h in 0..15.
          h = state >>> (seed & 0x1f);
          Integer.lowestOneBit(seed);

          int rr = 0;
          while (rr < 3) {
            // The subtracted term is acc with bits 0x3c2 cleared; the same amount is subtracted
            // three times.
            state -= (acc | acc) ^ acc & 0x3c2;
            rr++;
          }

          state += Integer.lowestOneBit(acc) ^ h ^ (h ^ h);

          c++;
        }
      }
      r++;
    }

    // Shifts and & bind before ^, so the high 32 bits hold the mixed value and the low 32 bits
    // hold state; the 0xffffffffL mask stops state's sign extension from reaching the high half.
    return (long) (Integer.rotateLeft(state, 16) - acc ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns a new array with one mixed int per element, in input order, for at most 32 elements;
   * each element enters through v and the registers carry between positions.
   */
  public int[] scrambleInts(int[] arr) {
    int h = seed;
    int state = 125271683;
    int acc = Integer.reverseBytes(h) ^ 0x7777e83;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int k = 0;
      while (k < 4) {
        // h cancels, so state = acc - v in each round, and acc then grows by that difference
        // shifted right arithmetically by its own low five bits.
        state = h - v - (h - acc);
        acc += state >> (acc & 0x1f);
        k++;
      }

      int rot = Integer.rotateRight(h, h & 0x1f);
      int shift = v & 0x1f;
      int mix = rot ^ Integer.rotateLeft(state, shift);
      h += (state >> shift) + (mix & 0x32f ^ (v | mix));
      acc = state - seed;
      out[i] = Integer.rotateLeft(state, 13) + acc ^ h;

      i++;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the total of the packed longs for elements 0..i, with long
   * addition wrapping on overflow.
   */
  public long[] accumulateLongs(int[] arr) {
    int h = seed;
    int state = 125272199;
    int acc = Integer.reverseBytes(h) ^ 0x7778087;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long sum = 0L;
    int i = 0;
    while (i < n) {
      int v = arr[i];

      int mix = h * seed;

      // (state - v) & 3 picks an arm; values 2 and 3 share the nested block that adds a step to
      // mix.
      int branch = state - v & 3;
      if (branch == 0) {
        mix = Integer.reverse(acc) ^ state;
      } else if (branch == 1) {
        acc -= Integer.rotateRight(mix, v & 0x1f) + (acc ^ state);
      } else {
        int step;
        if (branch == 2) {
          mix += state;
          step = acc * acc;
        } else {
          step = (Integer.highestOneBit(acc) ^ state) - (state + mix) * 523;
        }
        mix += step;
      }

      h = (mix - mix * acc + state) * 463;
      // state >>> 1 is never negative, so this arm needs h to be non-negative and equal to it.
      if (state >>> 1 == h) {
        acc = acc ^ seed ^ ((state | h) ^ state & 0x9a);
      } else {
        state ^= ((acc | acc) ^ acc & 0x175) + (h + h) * 847;
      }
      acc ^= (acc + h) * 773 ^ Integer.rotateLeft(state, acc & 0x1f);

      sum += (long) (Integer.rotateLeft(state, 8) + acc ^ h) << 32 ^ state & 0xffffffffL;
      out[i] = sum;

      i++;
    }
    return out;
  }

  /**
   * Counts the first 32 array strings under keys of trimmed text plus a five-bit hex suffix, like
   * countStrings but with different register updates; null entries count under an empty base.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int h = seed;
    int state = 125272103;
    int acc = Integer.bitCount(h) ^ 0x7778027;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    int i = 0;
    while (i < n) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();

      int mix = h * seed ^ (state ^ seed);
      state = mix - acc - (acc + mix);

      // The loop body runs once.
      int rounds = 1;
      while (rounds > 0) {
        rounds--;
        state += state * sh + (acc + acc) * 263;
        mix ^= acc;
      }

      h = mix - (acc >> (seed & 0x1f));

      String key = (s == null) ? "" : s.trim();
      // The suffix is 0 to 1f; for example a masked value of 5 turns " x " into the key "x5".
      String keyHex = Integer.toHexString((Integer.rotateLeft(state, 24) - acc ^ h) & 0x1f);
      String finalKey = key + keyHex;

      Integer cur = map.get(finalKey);
      map.put(finalKey, (cur == null) ? 1 : (cur + 1));

      i++;
    }

    return map;
  }

  /**
   * Generates min(64, max(0, n)) longs, so zero or negative n gives an empty list; n also seeds x,
   * so the values depend on n and not only on the length.
   */
  public List<Long> expandToLongs(int n) {
    int x = seed ^ n;
    int state = 125271851;
    int acc = Integer.reverseBytes(x) ^ 0x7777f2b;

    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));

    int i = 0;
    while (i < len) {
      // len - 1 - i counts down to 0, so for the last element acc keeps only the state-and-seed
      // term; for len 3 the multipliers are 2, 1, 0.
      acc = acc * (len - 1 - i) + ((state | seed) ^ state & 0x19f);
      int mix = x - (Integer.rotateRight(x, seed & 0x1f) ^ Integer.rotateLeft(x, state & 0x1f));

      int rounds = 4;
      while (rounds > 0) {
        rounds--;
        mix -= acc ^ state;
        // rounds is already decremented, so the ORed value is 3, 2, 1 and 0 across the four
        // rounds.
        acc -= ((state | rounds) ^ state & 0x3a0) - ((seed | state) ^ state & 0x29b);
      }

      state += state >>> (mix & 0x1f) ^ ((state | mix) ^ state & 0x227);
      x = mix - (state - mix);

      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 2) ^ x ^ acc) << 32 ^ state & 0xffffffffL));
      i++;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, n)) packed longs, empty for n <= 0; x starts from seed ^ n and is
   * rebuilt for every element.
   */
  public List<Long> generateLongs(int n) {
    int x = seed ^ n;
    int acc = 0x777819d ^ Integer.bitCount(x);

    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));

    int i = 0;
    while (i < len) {
      int rot = Integer.rotateLeft(acc, seed & 0x1f);
      // The countdown term shrinks by one per element while x changes, and the product wraps in 32
      // bits.
      acc += (len - 1 - i + x) * 39;
      int t = rot + (x + seed);
      int mix = (acc | t) ^ acc & 0x1d6;
      x = mix + (mix - t ^ mix - mix);
      int res = t - (Integer.rotateRight(acc, seed & 0x1f) ^ ((t | x) ^ t & 0x3dc));

      // The mask keeps res in the low half and the shifted value forms the high half; & and <<
      // bind before ^, so the halves do not overlap.
      out.add(Long.valueOf(res & 0xffffffffL ^ (long) (Integer.rotateLeft(res, 26) - acc ^ x) << 32));

      i++;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read in order, into non-empty pieces; a piece ends after a char
   * when the low two bits of a derived value are both zero.
   */
  public String[] splitTokens(String s) {
    int h = seed;
    int state = 125272186;
    int acc = Integer.reverse(h) ^ 0x777807a;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char ch = s.charAt(i);

      int t = h - (acc << (state & 0x1f));

      int k = 0;
      while (k < 3) {
        // lowestOneBit(ch) is 0 for the null char and otherwise a single power of two.
        acc = (acc ^ (Integer.lowestOneBit(ch) ^ state)) + seed * state;
        k++;
      }

      state = t >>> (acc & 0x1f);
      h = state - ch;

      // ((state + seed) * 143) & 3 gives 0 to 3; 0 and 1 update state or acc, while 2 and 3
      // compute a step that is XORed into h.
      int kind = (state + seed) * 143 & 3;
      if (kind == 0) {
        state = state & 0x10 ^ (state | acc);
      } else if (kind == 1) {
        acc += seed + acc;
      } else {
        int step;
        if (kind == 2) {
          h = Integer.rotateRight(acc, state & 0x1f);
          step = state << (ch & 0x1f);
        } else {
          step = kind != 3 ? Integer.rotateRight(state, h & 0x1f) : ((h | ch) ^ h & 0x353) - state * acc;
        }
        h ^= step;
      }

      cur.append(ch);

      if (((Integer.rotateLeft(state, 3) - acc ^ h) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes the first 32 longs, visiting them from the last of those back to the first, into a long
   * whose high half is a mixed value and low half is state.
   */
  public long hashLongs(long[] arr) {
    int h = seed;
    int state = 125272106;
    int acc = Integer.reverse(h) ^ 0x777802a;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int i = 0;
    while (i < n) {
      long v = arr[n - 1 - i];

      // (int) (v ^ v >>> 32) folds both halves into 32 bits, the same fold Long.hashCode uses.
      acc += (int) (v ^ v >>> 32) ^ h;
      h = ((h | state) ^ h & 0x1eb) + h;

      int k = 2;
      // Two rounds, with k at 2 and then 1.
      do {
        if (h >>> (state & 0x1f) >= acc) {
          state ^= Integer.highestOneBit(h) ^ state;
        } else {
          acc ^= state + k ^ (state ^ state);
        }
      } while (--k > 0);

      state += h >> (state & 0x1f);
      i++;
    }

    return (long) (Integer.rotateLeft(state, 8) - acc ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Computes the greatest common divisor of |a| and |b|, each raised by an offset of 1 to 256
   * taken from the mixed registers, and XORs it with a mixed int.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 0x7778121 ^ Integer.reverseBytes(x);
    int acc = (Integer.reverseBytes(y) ^ x) - (y & 0x3a0 ^ (y | a));
    int diff = x - a;
    Integer.lowestOneBit(seed);

    int k = 0;
    while (k < 2) {
      x = (Integer.reverse(x) ^ acc) + (acc + x) * 813;
      k++;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 makes
    // both operands at least 1, so the loop never divides by zero and always ends.
    long da = Math.abs((long) a) + (x & 0xff) + 1L;
    long db = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (db != 0L) {
      // For example da 4, db 6: 4 % 6 = 4 gives (6, 4), then (4, 2), then (2, 0), so da ends as 2.
      long t = da % db;
      da = db;
      db = t;
    }

    // The int right operand is sign-extended to long, so a negative mixed value flips all 32 high
    // bits of the divisor.
    return da ^ (x ^ Integer.rotateLeft(acc, 18) + diff);
  }

  /**
   * Returns a new array with one mixed int per element for at most 32 elements; v enters through
   * the branch test, mix and pick.
   */
  public int[] mixSequence(int[] arr) {
    int h = seed;
    int state = 125271540;
    int acc = Integer.reverseBytes(h) ^ 0x7777df4;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int t = acc + (state ^ acc);
      int mix;
      if (((t | v) ^ t & 0x1e2) < t) {
        mix = h ^ v;
        state += (mix | mix) ^ mix & 0x389;
      } else {
        mix = h + (Integer.rotateLeft(h, seed & 0x1f) ^ h * h);
      }

      int pick = (v + state) * 195;
      // pick - 1 < pick holds for every int except Integer.MIN_VALUE, where pick - 1 wraps to
      // Integer.MAX_VALUE and the else arm runs.
      if ((pick - 1) < pick) state = Integer.bitCount(mix) ^ pick ^ state;
      else pick += Integer.rotateRight(state, 1);

      h = mix + (seed + pick) * 141 - (pick ^ pick);
      acc = (pick + h) * 439;

      out[i] = Integer.rotateLeft(state, 6) ^ h ^ acc;
      i++;
    }
    return out;
  }

  /**
   * Maps one int to another: the argument enters through x and directly through v, with one branch
   * chosen once and three rounds of acc updates.
   */
  public int mixScalar(int v) {
    int x = seed ^ v;
    int state = 125272334;
    int acc = Integer.bitCount(x) ^ 0x777810e;

    int t;
    // Arithmetic shift of acc by seed & 31, compared with v; the else arm keeps state at its
    // starting constant.
    if (acc >> (seed & 0x1f) != v) {
      state = 125272334 - (acc << (x & 0x1f) ^ acc + acc);
      t = x - ((x >>> (v & 0x1f)) + (x + acc));
    } else {
      t = (x & 0x31a ^ (x | acc)) + (seed ^ acc);
    }

    int mix = t + (Integer.rotateRight(acc, acc & 0x1f) + ((state | v) ^ state & 0x19));
    int w = ((v | acc) ^ acc & 0x33b ^ state + mix ^ state) + mix + (Integer.highestOneBit(acc) ^ acc);

    int i = 0;
    while (i < 3) {
      int d = (acc ^ mix) - (Integer.highestOneBit(acc) ^ w);
      // i is 0, 1 and 2 and is folded into mix for each round.
      acc = (mix + i) * 519 - (w + d) * 551 + d;
      i = i + 1;
    }

    return Integer.rotateLeft(w, 28) - acc ^ mix;
  }

  /**
   * Produces min(64, max(0, n)) packed longs, empty for n <= 0, with the loop index i feeding the
   * branch test and the state updates.
   */
  public List<Long> expandSequence(int n) {
    int x = seed ^ n;
    int state = 125271788;
    int acc = Integer.bitCount(x) ^ 0x7777eec;

    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));

    int i = 0;
    while (i < len) {
      int t = x - ((x | acc) ^ x & 0x13b);
      acc -= (t | state) ^ t & 0xa6;
      x = t ^ Integer.rotateLeft(state, seed & 0x1f);

      int shift = acc & 0x1f;
      // The arm depends on whether acc, rotated by its own low five bits, equals the index; when
      // they match, state instead adds a multiple of x + acc.
      if (Integer.rotateRight(acc, shift) != i) {
        state -= acc * i ^ state - i;
        // lowestOneBit(i) is 0 when i is 0.
        acc -= Integer.rotateRight(state, shift) - (Integer.lowestOneBit(i) ^ x);
      } else {
        state += (x + acc) * 209;
      }

      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 7) ^ x ^ acc) << 32 ^ state & 0xffffffffL));
      i++;
    }
    return out;
  }

  /**
   * Same contract as prefixKeys: a new LinkedHashMap in input order, key prefix + key + unsigned
   * hex suffix, values as strings, empty for a null map and "" for a null prefix. Here the key
   * hash reaches acc only through its lowest set bit, after h and state are updated for the entry.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int state = 125271539;
    int acc = Integer.reverseBytes(h) ^ 0x7777df3;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      if ((Integer.bitCount(seed) ^ acc) != h) {
        int t = Integer.highestOneBit(acc) ^ acc;
        h = h ^ Integer.bitCount(state) ^ t;
      }

      state = Integer.rotateLeft(h, acc & 0x1f);
      h ^= (Integer.highestOneBit(acc) ^ state) + (state + state) * 833;

      int rounds = 4;
      while (rounds > 0) {
        rounds--;
        // The product wraps before the comparison; h - h is 0, so the first arm adds (seed + acc)
        // * 833 to h.
        if ((acc + seed) * 185 != acc) {
          h += h - h + (seed + acc) * 833;
        } else {
          h ^= acc << (h & 0x1f) ^ Integer.rotateRight(state, rounds & 0x1f);
        }
      }

      acc ^= Integer.lowestOneBit(kh);
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 26) ^ h ^ acc);
      out.put(key, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Passes v through mixInt of a fresh MixHasher, then mixes that result with seed in one chosen
   * branch and returns an int built from state, t and w.
   */
  public int mixWithHelper(int v) {
    int muxed = (new MixHasher()).mixInt(v);
    int x = seed ^ muxed;
    int acc = Integer.bitCount(x) ^ 0x7778081;
    int state = (125272193 + seed) * 249 + (acc - x);
    int mix = state ^ seed;

    // (acc << (seed & 31)) & 3 is 0 whenever the shift is 2 or more; with the default seed the
    // shift is 28, so the first arm runs.
    int branch = acc << (seed & 0x1f) & 3;
    if (branch == 0) acc ^= acc * muxed - (mix - state);
    else if (branch == 1) state -= ((acc | mix) ^ acc & 0x132) + (mix + mix) * 869;
    else if (branch == 2) state ^= acc * muxed - (state >> (seed & 0x1f));
    else mix += mix + muxed;

    int t = acc + ((acc + muxed) * 357 - muxed * mix);
    int w = mix - ((t >> (mix & 0x1f)) + state * t) - (state >> (seed & 0x1f));

    return Integer.rotateLeft(state, 8) + t ^ w;
  }

  /**
   * Splits the first 64 chars, read from last to first, into non-empty reversed pieces; a piece
   * ends when bit 1 of a derived value is clear.
   */
  public String[] splitLines(String s) {
    int h = seed;
    int state = 125272106;
    int acc = Integer.reverse(h) ^ 0x777802a;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char ch = s.charAt(n - 1 - i);

      int k = 2;
      while (k > 0) {
        k--;
        // k is decremented first, so the test uses h * 1 and then h * 0, the second comparing acc
        // with 0.
        if ((h * k) == acc) acc ^= state + acc;
        else acc += state * h;
      }

      int t = state - ((h + ch) * 937 + (acc + h));
      state = t - (Integer.reverseBytes(ch) ^ t);
      int mix = state - ch;
      acc = mix + ((h + h) * 835 - (mix + state) * 635);

      cur.append(ch);

      if (((Integer.rotateLeft(state, 13) ^ h ^ acc) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales each of the first 32 values by a factor of 1 to 128 over |acc| + 1, after the low 32
   * bits of the value's IEEE 754 pattern feed the registers.
   */
  public double[] normalizeDoubles(double[] arr) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x7777f39;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      // Subtracting the negative literal adds its magnitude; all products and sums wrap in 32
      // bits.
      int mix = h - ((int) Double.doubleToLongBits(arr[i]) * 125271865 - -1539859791);
      acc -= acc - mix + (acc + 125271865) * 27;
      h = mix - ((seed ^ mix) - (mix - 125271865));

      int k = 4;
      // Four rounds, with k at 4 down to 1.
      do {
        h -= (acc + acc) * 829 + (Integer.reverseBytes(125271865) ^ acc);
        int rot = Integer.reverseBytes(seed) ^ acc;
        acc = (acc >>> (seed & 0x1f)) + rot;
      } while (--k > 0);

      out[i] = arr[i] * (((Integer.rotateLeft(125271865, 31) - acc ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
      i++;
    }

    return out;
  }

  /**
   * Splits the first 64 chars, read backwards, into non-empty reversed pieces; the test after each
   * char uses bit 1 of a value derived from state, h and z2.
   */
  public String[] splitChunks(String s) {
    int h = seed;
    Integer.reverse(h);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int state = 125271726;

    int i = 0;
    while (i < n) {
      char ch = s.charAt(n - 1 - i);

      int[] terms = new int[4];
      int mix = Integer.bitCount(h) ^ state;
      terms[0] = (h | state) ^ h & 0x2ec;
      terms[1] = Integer.lowestOneBit(state) ^ h;
      terms[2] = seed + state;
      terms[3] = Integer.rotateLeft(mix, mix & 0x1f);

      int sh = 0;
      while (sh < 4) {
        // Java uses only the low five bits of each amount, and the four shifts add up; once 32 or
        // more bits in all have moved out, state is 0.
        state <<= terms[sh] & 0x1f;
        sh++;
      }

      // (h ^ ch) & 3 is 0 to 3, so one of the four numbered arms runs.
      int sel = (h ^ ch) & 3;
      if (sel == 0) {
        h += mix ^ h ^ ((seed | h) ^ h & 0x47);
      } else if (sel == 1) {
        mix ^= h + mix;
      } else if (sel == 2) {
        state += mix - state ^ (seed + state) * 449;
      } else if (sel == 3) {
        mix = state + state;
      } else {
        mix = state | h;
        mix ^= state & 0x176;
      }

      int shifted = mix >>> (ch & 0x1f);
      int z2 = shifted - state * seed;
      // x ^ (y ^ x) is y, so state becomes the lowest set bit of seed; for the default seed 919836
      // that is 4.
      state ^= Integer.lowestOneBit(seed) ^ state;

      cur.append(ch);

      if (((Integer.rotateLeft(state, 25) ^ h ^ z2) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1;
   * target seeds x and each element v enters mix and acc.
   */
  public int findIndex(int[] arr, int target) {
    int x = seed ^ target;
    int acc = Integer.reverseBytes(x) ^ 0x7777ec9;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int t = acc ^ (x + acc) * 705;
      acc = t + (t ^ t) ^ x - x - (125271753 + x);
      int mix = x ^ (Integer.highestOneBit(125271753) ^ x) - (acc + v);
      x = mix - ((Integer.bitCount(mix) ^ 0x7777ec9) + acc * 125271753);

      int k = 2;
      do {
        acc ^= Integer.rotateLeft(125271753, acc & 0x1f) ^ x - v;
        // Arithmetic shift keeps the sign: two rounds move x 18 bits right in all, so a negative x
        // ends in -8192..-1 and a non-negative one in 0..8191.
        x >>= 9;
      } while (--k > 0);

      if ((Integer.rotateLeft(125271753, 28) ^ x ^ acc) == target) idx = i;
      i++;
    }

    return idx;
  }

  /**
   * Splits the first 64 chars, read backwards, into non-empty reversed pieces; a piece ends when
   * bit 1 of a derived value is clear.
   */
  public String[] splitSegments(String s) {
    int h = seed;
    Integer.reverse(h);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int state = 125271845;

    int i = 0;
    while (i < n) {
      char ch = s.charAt(n - 1 - i);

      int mix = ((state | state) ^ state & 0x21b) - (seed + state) * 223;
      state -= Integer.reverseBytes(state) ^ h;

      int k = 2;
      while (k > 0) {
        k--;
        // Each of the two rounds compares a mix of h and mix with 8; the first arm folds the char
        // into state.
        if (((h | mix) ^ h & 0x1db) != 8) {
          state ^= state - ch;
        } else {
          h -= mix * h + (seed + h) * 353;
        }
      }

      // (state - seed) & 3 selects the arm; arm 3 adds 0 to h.
      int sel = state - seed & 3;
      if (sel == 0) h -= h - state + (mix + state) * 967;
      else if (sel == 1) mix += state - ch;
      else if (sel == 2) mix += (h + state) * 355;
      else if (sel == 3) h += state - state;
      else state = (state ^ h) + (state ^ seed);

      h ^= state * ch + (h + state) * 823;

      cur.append(ch);
      if (((Integer.rotateLeft(state, 13) + mix ^ h) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Computes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from the mixed
   * values w and u, and XORs it with a mixed int.
   */
  public long combineHash(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 0x7777e19 ^ Integer.reverseBytes(x);
    int acc = y + (x << (y & 0x1f));
    int mix = x - a + x * a;

    int i = 2;
    do {
      // Two rounds; each subtracts reverse(seed) ^ mix from mix and stirs acc with seed.
      mix -= Integer.reverse(seed) ^ mix;
      acc ^= acc - seed;
    } while (--i > 0);

    int t = mix - acc;
    int u = (seed + t) * 793 ^ t;
    int w = t ^ (t + t) * 821 - (t + acc) * 435;

    long x0 = Math.abs((long) a) + (w & 0xff) + 1L;
    long y0 = Math.abs((long) b) + (u & 0xff) + 1L;

    // Euclid's algorithm
    while (y0 != 0L) {
      long r = x0 % y0;
      x0 = y0;
      y0 = r;
    }

    // The int operand is sign-extended to long before the XOR.
    return x0 ^ (Integer.rotateLeft(u, 10) ^ w ^ acc);
  }

  /**
   * Hashes up to 16 rows of up to 16 values, skipping null rows, reading each row's used columns
   * from right to left.
   */
  public long hashNested(int[][] m) {
    int h = seed;
    int state = 125272403;
    int acc = Integer.bitCount(h) ^ 0x7778153;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    int r = 0;
    while (r < rows) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          // cols - 1 - c walks indexes cols - 1 down to 0, so a row of 20 values contributes
          // indexes 15 down to 0.
          int v = m[r][cols - 1 - c];

          int mix = h - ((acc ^ acc) - (Integer.reverseBytes(h) ^ acc));
          int t = acc ^ mix;

          if ((Integer.reverseBytes(state) ^ state) > v) {
            acc = t - mix ^ (mix + v) * 283;
            state -= acc - v ^ mix << (state & 0x1f);
          } else {
            acc = t ^ mix - seed;
          }

          h = mix >> (v & 0x1f) ^ (mix + acc) * 697;

          int k = 3;
          do {
            state ^= Integer.rotateRight(acc, h & 0x1f);
            // The two acc terms cancel, so this sets acc to h ^ (acc * acc).
            acc ^= acc ^ h ^ acc * acc;
          } while (--k > 0);

          state += Integer.rotateLeft(state, acc & 0x1f);
          c++;
        }
      }
      r++;
    }

    return (long) (Integer.rotateLeft(state, 20) - acc ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, read in order, into non-empty pieces returned as a list; a piece
   * ends when bit 2 of a derived value is clear.
   */
  public List<String> tokenizeText(String s) {
    int h = seed;
    int state = 125271770;
    int acc = Integer.reverse(h) ^ 0x7777eda;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char ch = s.charAt(i);

      int t = state + (acc >>> (acc & 0x1f));
      state = t ^ (seed ^ t) - ((acc | h) ^ acc & 0x162);
      h += (acc + h) * 17;

      int k = 3;
      do {
        int d = acc - (Integer.highestOneBit(seed) ^ h);
        acc = d ^ (h << (d & 0x1f) ^ (Integer.reverseBytes(d) ^ h));
      } while (--k > 0);

      int rr = 0;
      while (rr < 3) {
        // h - h is 0, so acc is 0 after this loop; the split test below depends on state and h,
        // and the next char starts with acc at 0.
        acc = h - h;
        rr = rr + 1;
      }

      cur.append(ch);
      if (((Integer.rotateLeft(state, 27) ^ h ^ acc) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups mixed values of the first 32 elements into up to four lists keyed 0 to 3, in order of
   * first use of each key; each list stores v ^ acc, not v itself.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
    int h = seed;
    int state = 125271920;
    int acc = Integer.bitCount(h) ^ 0x7777f70;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    int i = 0;
    while (i < n) {
      int v = arr[i];

      int k = 0;
      while (k < 4) {
        // Doubles state and adds h; k also serves as the rotation of h, 0 to 3.
        state += h + state;
        h ^= Integer.rotateRight(h, k & 0x1f);
        k = k + 1;
      }

      int mix = acc - ((Integer.highestOneBit(seed) ^ h) - Integer.rotateRight(acc, acc & 0x1f));
      int t = state - (state + h - (seed + h));
      if ((Integer.reverse(v) ^ t) > v) {
        h ^= h + t;
        mix += h - v;
      } else {
        h += (Integer.bitCount(v) ^ mix) + (Integer.bitCount(h) ^ mix);
      }

      acc = mix ^ mix - t;
      state = t + (t - t - ((seed | h) ^ h & 0x2d0));

      // Clearing the sign bit keeps the remainder in 0..3; for example -5 becomes 2147483643, and
      // 2147483643 % 4 is 3.
      int bucket = ((Integer.rotateLeft(state, 14) ^ h ^ acc) & 0x7fffffff) % 4;
      List<Integer> lst = map.get(Integer.valueOf(bucket));
      // A list is created and stored the first time a bucket appears, then reused.
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(Integer.valueOf(bucket), lst);
      }

      lst.add(Integer.valueOf(v ^ acc));
      i = i + 1;
    }

    return map;
  }

  /**
   * Returns running differences: out[i] is 0 minus the packed longs for elements 0..i, wrapping in
   * long arithmetic.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h = seed;
    int state = 125272366;
    int acc = Integer.reverseBytes(h) ^ 0x777812e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long sum = 0L;
    int i = 0;
    while (i < n) {
      int v = arr[i];

      int t = h - (seed + state) * 461;
      int mix;
      // bitCount only touches the low six bits, so a negative acc stays negative here and takes
      // the else arm.
      if ((Integer.bitCount(acc) ^ acc) > 24) {
        mix = acc - v + (t - state);
      } else {
        mix = t * state + state;
      }

      int x = acc ^ mix;
      acc = x + (mix - seed);
      int wave = (acc ^ t) - t * seed;

      // ((t + acc) * 995) & 3 picks one of four arms; the first two change wave, the last two
      // change acc.
      int branch = (t + acc) * 995 & 3;
      if (branch == 0) wave += (wave | v) ^ wave & 0x1c4;
      else if (branch == 1) wave = acc ^ v;
      else if (branch == 2) acc = acc >>> (seed & 0x1f) ^ (wave + t) * 499;
      else acc -= (seed + t) * 897 + (wave << (wave & 0x1f));

      h = t - (acc + acc ^ v + acc);
      state = h * h + wave * acc;

      sum -= (long) (Integer.rotateLeft(state, 28) + acc ^ h) << 32 ^ state & 0xffffffffL;
      out[i] = sum;
      i++;
    }
    return out;
  }

  /**
   * Returns one mixed byte per input byte for at most 32 bytes in a new array, empty for null; v
   * seeds x.
   */
  public byte[] mixBytes(byte[] b, int v) {
    int x = v ^ seed;
    int state = 125272070;
    int acc = Integer.reverseBytes(x) ^ 0x7778006;

    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    int i = 0;
    while (i < n) {
      // A byte is signed, so it is sign-extended when used as an int; for example 0xff takes part
      // as -1.
      byte cur = b[i];

      x ^= acc >>> (state & 0x1f);
      int mix = (Integer.reverseBytes(acc) ^ x) + (state ^ x);

      int k = 0;
      while (k < 4) {
        x ^= (mix + cur) * 981 ^ (Integer.highestOneBit(seed) ^ mix);
        state ^= (mix | x) ^ mix & 0x199;
        k = k + 1;
      }

      acc = x * state;

      int r = 0;
      while (r < 2) {
        int t = state ^ x * cur + ((x | acc) ^ x & 0x240);
        state = t ^ ((acc + r) * 971 ^ Integer.rotateRight(t, x & 0x1f));
        r = r + 1;
      }

      state += (state >> (seed & 0x1f)) + (Integer.reverse(cur) ^ x);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(state, 20) + acc ^ x);
      i = i + 1;
    }

    return out;
  }

  /**
   * Computes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from mix and w,
   * and XORs it with a mixed int.
   */
  public long combineSeeds(int a, int b) {
    int h = a ^ b ^ seed;
    Integer.reverse(h);
    int y = 0x777807f ^ h;
    int acc = seed ^ h ^ (y + y) * 949;

    // acc * a wraps; with a = 0 the product is 0, so the first arm runs unless h is 0 too.
    if (acc * a != h) {
      h -= y >> (h & 0x1f);
      acc -= h * h ^ (Integer.reverse(a) ^ h);
    } else {
      y += h >> (y & 0x1f);
    }

    int mix = h ^ (acc * a ^ h + acc);
    int w = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ y * a);

    long x0 = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y0 = Math.abs((long) b) + (w & 0xff) + 1L;

    // Euclid's algorithm
    while (y0 != 0L) {
      long t = x0 % y0;
      x0 = y0;
      y0 = t;
    }

    return x0 ^ (mix ^ Integer.rotateLeft(w, 9) + y);
  }

  /**
   * Maps an int code to an int; two rounds fold code into state and each time rebuild x from state
   * shifted left by acc's low five bits, replacing x's earlier value.
   */
  public int mixCode(int code) {
    int x = seed ^ code;
    int state = 125272136;
    int acc = Integer.reverseBytes(x) ^ 0x7778048;

    int k = 0;
    while (k < 2) {
      state -= (state + code) * 983;
      x = state << (acc & 0x1f);
      k = k + 1;
    }

    int u = Integer.rotateLeft(state, x & 0x1f) - ((acc | acc) ^ acc & 0xd3) ^ x;
    int t = state - Integer.rotateRight(acc, seed & 0x1f);
    int w = acc + (acc * acc - (acc - u));

    // t ^ t is 0, so the rotated term is t + (u ^ w), and the result is u ^ (that rotation + w).
    return u ^ Integer.rotateLeft(t + (t ^ t ^ (u ^ w)), 4) + w;
  }

  /**
   * Combines two ints with seed into one int; a and b enter through their XOR with seed, and a is
   * used again, reversed and directly, in the final terms.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int y = Integer.reverseBytes(h) ^ 0x7777e75;
    int acc = y - (h - y - 125271649);

    int k = 0;
    while (k < 2) {
      // The first arm runs only when h shifted by seed & 31 equals acc; otherwise acc is
      // multiplied by the constant and offset.
      if (h << (seed & 0x1f) == acc) {
        h -= (0x7777e75 ^ h) + (Integer.lowestOneBit(h) ^ acc);
      } else {
        acc = acc * 125271669 - Integer.rotateRight(125271669, 21);
      }
      k = k + 1;
    }

    // Precedence gives h ^ (h + h).
    int u = h ^ h + h;
    int s = 0x7777e75 ^ ((u | 0x7777e75) ^ u & 0x2e) + (Integer.reverse(a) ^ 0x7777e75);

    return acc - (u + (a ^ acc ^ s >> (s & 0x1f))) ^ Integer.rotateLeft(s, 20) ^ acc;
  }
}
