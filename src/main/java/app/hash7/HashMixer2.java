/*
 * Derives mixed integers, longs, bytes, strings, buckets, histograms, tag counts and string
 * segments from a public, mutable seed combined with each method's input. Every method starts its
 * own local state from seed, sometimes XORed with an argument and passed through reverse,
 * reverseBytes or bitCount, then runs one mixing step per element, so each output depends on the
 * elements that came before it. Array inputs are capped at 32 elements and strings at 64
 * characters, and null input is treated as empty. The methods do not call one another, so they can
 * be called in any order; computeMix also calls HashMixer3.mixIntTriple. The only shared state is
 * seed, which is read but never written here.
 */
package app.hash7;

import hashing20.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method keeps its working values in locals, so repeated calls with the same seed and input
 * give the same result, apart from whatever HashMixer3 contributes to computeMix.
 */
public final class HashMixer2 {

  /**
   * Every method reads this at call time, so assigning a new value changes every later result
   * without any reset step.
   */
  public int seed = 875014;
  public final long baseKey = 291836337L;

  /**
   * Puts each of the first 32 values into one of 16 buckets chosen by the running mix, and stores
   * a masked value rather than the input itself. The LinkedHashMap lists buckets in the order they
   * first receive a value, and buckets that receive nothing are absent.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int key = 291836934;
    int carry = bitCount ^ 0x11651406;

    // A null array gives n = 0, so an empty map is returned; an array of 40 values is cut to 32.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      // Reads from the end of the capped range: with n = 3, i = 0 reads values[2] and i = 2 reads
      // values[0].
      int v = values[n - 1 - i];

      if (this.seed * state >= v) {
        carry -= carry ^ carry;
        Integer.bitCount(state);
      } else {
        state -= ((key | carry) ^ carry & 0x217) - (state ^ v);
      }
      key = ((carry | v) ^ carry & 0x1ab) - (carry + carry);
      int rot = Integer.rotateLeft(key, carry & 31);
      for (int rep = 0; rep < 2; rep++) {
        state += rot >> (rot & 31);
        key += this.seed ^ rot;
      }
      carry = rot - (Integer.rotateLeft(rot, key & 31) - (key << (state & 31)));

      // Masking off the sign bit keeps the dividend non-negative, so % 16 yields 0 to 15 and never
      // a negative key.
      int bucket = ((Integer.rotateLeft(key, 3) - carry ^ state) & 0x7FFF_FFFF) % 16;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }

      // The list receives v ^ carry using the carry just updated for this element, so the original
      // values cannot be read back without repeating the same mixing.
      list.add(v ^ carry);
    }
    return out;
  }

  /**
   * Produces a list of longs whose length is n clamped to 0 through 64, each built from the
   * running k, mix and state values.
   */
  public List<Long> generateLongSequence(int n) {
    int state = seed ^ n;
    int reverseBytes = Integer.reverseBytes(state);
    int k = 291836704;
    int mix = reverseBytes ^ 0x11651320;

    List<Long> out = new ArrayList<Long>();
    // n = -5 gives zero iterations and an empty list; n = 100 gives 64 elements.
    int iters = Math.min(64, Math.max(0, n));

    for (int i = 0; i < iters; i++) {
      int step = mix + (mix + i) * 499;
      // The mask leaves sw in 0 to 3, and each value picks one of four updates; in the sw == 2
      // branch, only step changes.
      int sw = (Integer.bitCount(step) ^ step) & 3;

      if (sw != 0) {
        if (sw == 1) {
          state ^= (step + step) * 729;
        } else if (sw != 2) {
          k ^= (state >>> (k & 31)) + ((k | step) ^ k & 0x2ee);
        } else {
          int delta = state * step;
          step -= delta;
        }
      } else {
        int delta = (state + i) * 753 ^ step * k;
        step -= delta;
      }

      mix = step ^ (k + k) * 71;
      k += (mix | k) ^ mix & 0x294 ^ (state ^ mix);

      // The int expression is widened to long and shifted into the high 32 bits. k is masked to
      // its unsigned low 32 bits so that, when k is negative, sign extension does not flip the
      // high half when the two are XORed.
      out.add((long) (Integer.rotateLeft(k, 15) - mix ^ state) << 32 ^ k & 0xFFFF_FFFFL);
    }
    return out;
  }

  /**
   * Scrambles one int. It first passes the int through HashMixer3.mixIntTriple, then mixes the
   * result with seed through a branch, a three-slot table and a final fold.
   */
  public int computeMix(int value) {
    int vAlt = new HashMixer3().mixIntTriple(value);
    int mix = seed ^ vAlt;
    int carry = Integer.bitCount(mix) ^ 0x11651374;

    int k;
    // This shifts a constant right by the low five bits of mix and compares it with vAlt, which
    // selects one of two ways of deriving k and carry.
    if (291836788 >> (mix & 31) != vAlt) {
      k = 291836788 + ((mix | carry) ^ mix & 0x242);
      carry -= (seed ^ k) + (Integer.reverse(vAlt) ^ k);
    } else {
      k = 291836788 - carry * 291836788;
    }

    int[] t = new int[3];
    int base = (mix + k) * 939 ^ k;
    // & binds tighter than ^, so this is base ^ ((base | base) ^ (base & 0x2dd)).
    int folded = base ^ ((base | base) ^ base & 0x2dd);
    t[0] = carry * carry;
    t[1] = Integer.reverseBytes(folded) ^ carry;
    t[2] = folded * mix;

    // Each pass replaces mix, so after the loop mix equals carry - t[2].
    for (int i = 0; i < 3; i++) {
      mix = carry - t[i];
    }

    return Integer.rotateLeft(folded, 12) ^ mix ^ carry - (folded - carry - (mix ^ carry));
  }

  /**
   * Maps each of the first 32 values to a derived int, then sorts those derived ints. The returned
   * array holds the derived values, not the inputs.
   */
  public int[] sortValues(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int k = 291836728;
    int car = reverse ^ 0x11651338;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[n];

    // The state is carried forward from element to element, so each derived value depends on all
    // earlier inputs as well as its own.
    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int rep = 0; rep < 2; rep++) {
        if (state * k == car) {
          state += (this.seed | k) ^ k & 0x14e ^ k * k;
        } else {
          state = k - this.seed;
        }
      }

      int prod = v * state;
      car = (prod >> (car & 31)) + Integer.rotateLeft(prod, state & 31);
      k = (prod | prod) ^ prod & 0x3cb;

      sorted[i] = Integer.rotateLeft(k, 10) ^ state ^ car;
    }

    // Selection sort: each pass finds the smallest (or, when descending, the largest) value in
    // i..n-1 and swaps it into slot i. With 32 elements this makes 496 comparisons, and a derived
    // array [5, 2, 9] sorted ascending becomes [2, 5, 9] after the first swap.
    for (int i = 0; i < n; i++) {
      int pivot = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so among equal values the first one found stays the pivot;
        // when nothing beats slot i, the swap exchanges the slot with itself.
        boolean better = descending ? (sorted[j] > sorted[pivot])
            : (sorted[j] < sorted[pivot]);
        if (better) {
          pivot = j;
        }
      }
      int tmp = sorted[i];
      sorted[i] = sorted[pivot];
      sorted[pivot] = tmp;
    }

    return sorted;
  }

  /**
   * Returns the index of the last element, among the first 32, whose mixed value equals target, or
   * -1 when no element matches or the array is null or empty.
   */
  public int lastMatchIndex(int[] values, int target) {
    int mixed = seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int k = 291836528;
    int carry = bitCount ^ 0x11651270;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int lastIndex = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int delta;
      if (k * mixed < 8) {
        k ^= mixed * v;
        delta = (Integer.lowestOneBit(seed) ^ carry) + ((seed | mixed) ^ mixed & 0x7d);
      } else {
        delta = k + v - (mixed + k);
      }
      mixed ^= delta;

      carry = (k ^ mixed) - (carry - ((carry | v) ^ carry & 0x391) ^ mixed);
      int tmp = (k ^ (Integer.lowestOneBit(v) ^ carry ^ k >> (mixed & 31))) - ((v | mixed) ^ mixed & 0x138);
      k = tmp - ((tmp | carry) ^ tmp & 0x365);

      // A later match overwrites an earlier one, so the scan always runs to n and reports the
      // highest matching index.
      if ((Integer.rotateLeft(k, 20) ^ mixed ^ carry) == target) {
        lastIndex = i;
      }
    }

    return lastIndex;
  }

  /**
   * Scrambles one int with seed through a three-pass loop that updates either car or k, then folds
   * k into the result.
   */
  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int k = 291837311;
    int car = reverseBytes ^ 0x1165157f;
    int acc = mixed ^ car * 291837311;

    // The loop runs for i = 2, 1 and 0, so lowestOneBit(i) is 0, 1 and 1 on the three passes.
    for (int i = 2; i >= 0; i--) {
      // This test compares with int wraparound, so near the int limits it is not the same as
      // asking whether k <= 0: a positive k that overflows acc + k also takes this branch.
      if (acc + k <= acc) {
        car = Integer.rotateRight(k, acc & 31);
      } else {
        k = Integer.lowestOneBit(i) ^ acc;
      }
    }

    Integer.rotateLeft(acc, car & 31);
    return car - value ^ car ^ ((k | k) ^ k & 0x299 ^ k >>> (k & 31) ^ Integer.rotateLeft(k, 17));
  }

  /**
   * Maps each of the first 32 ints to a mixed int of the same position. Each output depends on
   * every earlier input through state, k and car.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int k = 291836419;
    int car = reverse ^ 0x11651203;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // sw is 0 to 3; values 2 and 3 both take the inner else branch, so only three distinct
      // updates exist.
      int sw = (Integer.lowestOneBit(state) ^ car) & 3;
      if (sw != 0) {
        if (sw == 1) {
          state = (this.seed + k) * 29;
        } else {
          int delta = Integer.rotateLeft(state, k & 31) ^ k + v;
          k -= delta;
        }
      } else {
        int delta = state - state + (state + car);
        k -= delta;
      }

      int prod = k * v;
      int tmp = state - ((car | v) ^ car & 0x15b) - (k - k + prod);
      state = tmp - (prod ^ ((k | tmp) ^ k & 0x361));
      car -= Integer.rotateRight(car, car & 31) - (Integer.reverseBytes(v) ^ k);

      // + binds tighter than ^, so this is (rotateLeft(k, 26) + car) ^ state.
      out[i] = Integer.rotateLeft(k, 26) + car ^ state;
    }

    return out;
  }

  /**
   * Turns up to 32 bytes into the same number of output bytes, driven by key XOR seed; different
   * keys give different output streams for the same bytes.
   */
  public byte[] transformBytes(byte[] values, int key) {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int k = 291837242;
    int car = bitCount ^ 0x1165153a;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = values[i];

      // The rotate amount comes from k, which the previous element updated, so the branch taken
      // for a byte depends on the bytes before it.
      if (Integer.rotateRight(mixed, k & 31) < 19) {
        k = (car + b) * 91;
      } else {
        car += Integer.rotateLeft(car, mixed & 31) - ((mixed | b) ^ mixed & 0x37c);
      }

      int mix = mixed - (k - mixed);
      k ^= k - mix;
      car += b + mix;
      mixed = mix - ((car + k) * 623 ^ (seed + mix) * 947);

      // The cast keeps only the low 8 bits of the int expression.
      out[i] = (byte) (Integer.rotateLeft(k, 3) + car ^ mixed);
    }

    return out;
  }

  /**
   * Scrambles one int with seed using a sign-dependent first step, a three-pass accumulation and a
   * final combination.
   */
  public int mixWithHelper(int value) {
    int mixed = this.seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int mix = reverseBytes ^ 0x116512f4;

    // mix ^ mix is 0, so this branch runs exactly when mix is negative.
    if ((mix ^ mix) > mix) {
      int salt = this.seed;
      int tmp = mixed ^ reverseBytes - mixed * salt;
      mixed = tmp + (1575958672 + (salt + tmp) * 323);
    } else {
      mix ^= mixed - value - (291836660 + mix) * 993;
    }

    int acc = Integer.bitCount(mix) ^ mixed ^ 0x116512f4;

    // acc is overwritten on each pass before mix advances, so the final acc comes from mix after
    // two of its three rotate-additions.
    for (int rep = 0; rep < 3; rep++) {
      acc = (mix + mix) * 383;
      mix += Integer.rotateRight(mixed, this.seed & 31);
    }

    // - binds tighter than ^, so (mixed - mixed ^ mixed) is 0 ^ mixed, which is mixed.
    return (mixed - mixed ^ mixed) - (Integer.rotateRight(mix, mix & 31) + (this.seed ^ mix))
        ^ Integer.rotateLeft(acc - (value + acc) * 943, 9) - mix;
  }

  /**
   * Counts the first 32 items under tags made from the trimmed item text plus a hex digit pair
   * taken from the running mix. The same text can land under different tags at different
   * positions, and the LinkedHashMap keeps tags in first-seen order.
   */
  public Map<String, Integer> countHashedStrings(String[] items) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int key = 291837185;
    int carry = reverse ^ 0x11651501;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item contributes hash 0 to the mix, and its base text below is "", so its tag is
      // the hex part alone.
      int h = (s == null) ? 0 : s.hashCode();

      key += carry << (key & 31);
      state ^= carry * h ^ key + state;

      int sw = 4;
      // The do-while decrements sw from 4, so the body runs four times.
      do {
        if (state >> (carry & 31) > key) {
          carry ^= (Integer.reverseBytes(state) ^ state) - ((carry | carry) ^ carry & 0x351);
        } else {
          carry += (state ^ carry) + ((state | carry) ^ state & 0x108);
        }
      } while (--sw > 0);

      carry ^= h ^ state ^ (Integer.reverseBytes(key) ^ carry);

      String raw = items[i];
      String base = (raw == null) ? "" : raw.trim();
      // The mask limits the suffix to 0 to 31, which toHexString writes without padding as "0" to
      // "1f"; for example, trimmed text "ab" with value 7 gives the tag "ab7".
      String tag = base + Integer.toHexString((Integer.rotateLeft(key, 16) + carry ^ state) & 0x1f);

      Integer cur = freq.get(tag);
      // A first sighting stores 1, and each repeat of the same tag adds 1.
      freq.put(tag, (cur == null) ? 1 : (cur + 1));
    }

    return freq;
  }

  /**
   * Produces one printable character for each of the first 64 characters of s, read from the end,
   * so the output has the same length as the capped input.
   */
  public String scrambleString(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int value = 291836537;
    int carry = bitCount ^ 0x11651279;

    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);

      carry -= (value >> (carry & 31)) + (value - carry);
      int oval = value + (carry ^ carry);
      // The character enters the mix only through rr, its low five bits, which sets a shift in the
      // first branch below.
      int rr = c & 31;
      Integer.rotateLeft(carry, rr);

      for (int rep = 0; rep < 2; rep++) {
        carry -= Integer.reverse(carry) ^ state;
      }
      int salt = this.seed;
      value = oval - (carry - state - (state + salt) * 729);

      int mix = state - (value - carry);

      if (carry >>> (salt & 31) > value) {
        int tmp = carry + ((mix >>> rr) + Integer.rotateRight(value, carry & 31));
        carry = mix + mix ^ mix - this.seed ^ tmp;
      } else {
        value ^= (carry ^ mix) + (mix & 0x3b5 ^ (mix | value));
      }

      state = Integer.rotateRight(carry, this.seed & 31);

      // The 6-bit mask plus 32 keeps every output character between space (32) and underscore
      // (95).
      out.append((char) (((Integer.rotateLeft(value, 3) + carry ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Splits the first 64 characters, taken in reverse order, into pieces whose boundaries fall
   * where the mix clears a bit. Joining the pieces gives the reversed capped input back.
   */
  public String[] splitWords(String in) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int value = 291836897;
    int carry = reverse ^ 0x116513e1;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // With n = 3 and input "abc", the characters are visited as c, b, a.
      char c = src.charAt(n - 1 - i);

      value ^= state - carry + Integer.rotateLeft(carry, this.seed & 31);

      for (int rep = 0; rep < 2; rep++) {
        if (carry << (state & 31) != value) {
          carry = (value ^ c) + (Integer.bitCount(value) ^ value);
        } else {
          carry -= (state | state) ^ state & 0x1c0;
        }
      }

      state = state ^ (state + carry) * 893 + value * carry ^ value << (c & 31);
      carry ^= (value ^ c) + (Integer.highestOneBit(state) ^ carry);

      cur.append(c);

      // When bit 2 of the mixed value is 0, the current piece, which includes this character, is
      // closed and a new one starts.
      if (((Integer.rotateLeft(value, 25) - carry ^ state) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the final piece when the input did not end on a boundary; empty or null input yields
    // an empty array.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Builds a 15-bin histogram with one step for each of the first 64 characters. Each step adds 1
   * to 4 to a single bin, so for n = 10 the bins sum to between 10 and 40.
   */
  public int[] charHistogram15(String in) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int value = 291836364;
    int carry = reverse ^ 0x116511cc;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    int[] bins = new int[15];

    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);

      int sw = 3;
      int rr;
      // The body runs three times, for sw = 3, 2 and 1, and rr keeps the value from the last pass
      // for the rotate below.
      do {
        rr = carry & 31;
        if (value << rr != state) {
          value ^= value * value;
        } else {
          value += state + sw - (state >> (value & 31));
        }
      } while (--sw > 0);

      state = Integer.rotateLeft(carry, rr);
      if (this.seed + carry > state) {
        carry ^= value - value - ((state | value) ^ state & 0x314);
        state ^= value * state;
      } else {
        value = ((carry | carry) ^ carry & 0x1bc) + (Integer.reverse(value) ^ carry);
      }

      // Masking the sign bit keeps the index in 0 to 14; the weight (carry & 3) + 1 is 1 to 4.
      bins[((Integer.rotateLeft(value, 30) + carry ^ state) & 0x7FFF_FFFF) % 15] += (carry & 3) + 1;
    }

    return bins;
  }

  /**
   * Builds a 5-bin histogram from the first 64 characters read forward, each character adding its
   * code to the running value.
   */
  public int[] charHistogram5(String in) {
    int value = Integer.bitCount(this.seed) ^ 0x116514b2;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    int[] bins = new int[5];

    for (int i = 0; i < n; i++) {
      int sum = value + src.charAt(i);

      int n2 = 2;
      int tmp;
      // Both passes compute the same tmp from seed and sum, so tmp equals a single evaluation.
      do {
        int salt = this.seed;
        tmp = (salt + 291837106) * 815 ^ sum >> (salt & 31);
      } while (--n2 > 0);

      value = (tmp >> 18) + tmp;

      // The index is 0 to 4 after the sign mask, and each character adds 1 to 4 to that bin.
      bins[((sum ^ Integer.rotateLeft(291837106, 21) - value) & 0x7FFF_FFFF) % 5] += (value & 3) + 1;
    }

    return bins;
  }

  /**
   * Like lastMatchIndex, this returns the last index among the first 32 elements whose mixed value
   * equals target, or -1, using its own mixing chain that starts from seed XOR target.
   */
  public int lastMatchIndexBy(int[] arr, int target) {
    int carry = seed ^ target;
    Integer.reverseBytes(carry);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int value = 291836400;
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int sub = value - carry;
      Integer.rotateRight(value, sub & 31);

      for (int rep = 0; rep < 3; rep++) {
        carry ^= (sub >> (value & 31)) + sub * sub;
      }

      int tog;
      if (Integer.rotateRight(sub, v & 31) >= 9) {
        tog = (sub | sub) ^ sub & 0x232;
        carry ^= (sub ^ sub) + (carry + carry);
      } else {
        tog = Integer.reverse(v) ^ carry;
      }

      int sh = tog & 0x14 ^ (tog | sub);
      int tog2 = sub + sh;
      value = sh - (seed ^ sh);

      // Each match overwrites idx, so the highest matching index wins.
      if ((Integer.rotateLeft(value, 1) ^ carry ^ tog2) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Another last-match scan over the first 32 elements. Its state starts from the byte-reversed
   * seed XOR target and is threaded through carry and value.
   */
  public int matchIndexScan(int[] arr, int target) {
    int reverseBytes = Integer.reverseBytes(this.seed ^ target);
    int carry = 291836406;
    int value = reverseBytes ^ 0x116511f6;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.rotateLeft(value, value & 31);
      int sh3 = (value >> (this.seed & 31)) - (carry + carry) * 703;
      int rr = sh3 & 31;
      carry = (sh3 ^ v) + Integer.rotateRight(value, rr);

      // The else branch runs when sh3 * v wraps back to sh3, for example when v is 1 or when sh3
      // is 0.
      if (sh3 * v != sh3) {
        int tog = carry ^ Integer.highestOneBit(v);
        int salt = this.seed;
        value += tog ^ (value ^ salt);
        carry = salt + value;
      } else {
        value = value - value ^ carry >>> rr;
      }

      if ((Integer.rotateLeft(carry, 9) + value ^ sh3) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps each of the first 32 ints to a mixed int. carry is threaded through the elements so that
   * each output depends on all earlier inputs.
   */
  public int[] mixIntArray(int[] arr) {
    int salt = this.seed;
    int carry = Integer.reverse(salt) ^ 0x11651363;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // A fresh two-slot table per element supplies the addends for the two carry updates that
      // follow.
      int[] aux = new int[2];
      aux[0] = carry * carry;
      int shiftAmt = salt & 31;
      aux[1] = Integer.rotateLeft(carry, shiftAmt);

      for (int rep = 0; rep < 2; rep++) {
        carry += (carry ^ salt) + (aux[rep] + 291836771);
      }

      int k = carry - (carry ^ 0x11651363) - (salt + salt) * 155;
      int mix = k ^ (v + k) * 763;
      carry = mix - ((salt + mix) * 181 + Integer.rotateRight(291836771, shiftAmt));

      // The rotated constant and salt are the same for every element, so outputs differ only
      // through carry.
      out[i] = Integer.rotateLeft(291836771, 27) ^ salt ^ carry;
    }
    return out;
  }

  /**
   * Counts the first 32 items under tags of trimmed text plus a 5-bit hex suffix from the running
   * mix, in first-seen order.
   */
  public Map<String, Integer> countHexKeys(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int value = 291837116;
    int carry = reverseBytes ^ 0x116514bc;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();

      int head = value ^ carry - state;
      state ^= state + h;
      carry ^= Integer.lowestOneBit(this.seed) ^ head;

      // The branch compares a sum that may wrap; the else branch runs only when head + state
      // equals carry exactly.
      if (head + state != carry) {
        carry -= this.seed ^ head;
      } else {
        head += state ^ 1;
      }

      value = head + (head * h - (h ^ carry));

      String s2 = items[i];
      String base = (s2 == null) ? "" : s2.trim();
      String tag = base + Integer.toHexString((Integer.rotateLeft(value, 19) ^ state ^ carry) & 0x1F);

      Integer prev = freq.get(tag);
      freq.put(tag, (prev == null) ? 1 : (prev + 1));
    }

    return freq;
  }

  /**
   * Converts up to 32 bytes into output bytes driven by key XOR seed, using a chain different from
   * transformBytes.
   */
  public byte[] transformBytesKeyed(byte[] values, int key) {
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int value = 291836685;
    int carry = reverseBytes ^ 0x1165130d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = values[i];

      int mix = carry ^ mixed + mixed + (Integer.reverseBytes(mixed) ^ mixed);

      // mix * mix may wrap to a negative number, so this test is not a plain size comparison of
      // mix.
      if (mix * mix <= mixed) {
        mix -= mix >> (value & 31) ^ ((mix | b) ^ mix & 0x31);
        mixed ^= mixed - b ^ Integer.rotateLeft(mix, mixed & 31);
      } else {
        value += mixed * value - (Integer.bitCount(seed) ^ mix);
      }

      mixed ^= ((mixed | value) ^ mixed & 0x1a6) + (mixed - mix);
      Integer.rotateRight(value, mixed & 31);

      for (int rep = 0; rep < 2; rep++) {
        mix = Integer.rotateLeft(mix, value & 31);
      }

      int tmp = mix ^ seed * value;
      value = Integer.rotateLeft(tmp, value & 31);
      carry = tmp + (seed + mixed);

      // Only the low 8 bits of the combined int survive the cast.
      out[i] = (byte) (Integer.rotateLeft(value, 20) ^ mixed ^ carry);
    }

    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks that always end at a character
   * whose mix clears bit 1; joining the chunks gives back the capped input.
   */
  public List<String> splitSegments(String s0) {
    int value = this.seed;
    Integer.reverse(value);

    String src = (s0 == null) ? "" : s0;
    int n = Math.min(src.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int key = 291837140;

    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int salt = this.seed;

      int prod = (key + salt) * 705;

      // The low two bits select one of four key or value updates; only the case 0 update uses the
      // character.
      switch (((key | salt) ^ key & 0x29) & 3) {
        case 0:
          key -= (key | c) ^ key & 0x6e ^ prod * c;
          break;
        case 1:
          value = key - key - (value - prod);
          break;
        case 2:
          key = key & 0x319 ^ (salt | key);
          break;
        default:
          key = (prod | prod) ^ prod & 0x24b;
          break;
      }

      if ((Integer.bitCount(key) ^ value) <= key) {
        value += this.seed ^ value;
        prod ^= (value + c) * 663;
      } else {
        value = value + key ^ (key ^ c);
      }

      key = Integer.rotateRight(value, prod & 31);

      cur.append(c);

      // The character is appended before this test, so a boundary closes a chunk that includes it.
      if (((Integer.rotateLeft(key, 2) ^ value ^ ((key >>> (key & 31)) - (value + c) * 117 ^ prod)) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Folds up to 32 steps of a running key, carry and state into one long, with the mix expression
   * in the high half and key in the low half.
   */
  public long foldLongs(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int key = 291837219;
    int carry = bitCount ^ 0x11651523;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];

      // Four passes per element; unless (state + salt) * 241 equals 28, each pass XORs key with
      // the same reversed-seed term and the current carry.
      for (int loops = 0; loops < 4; loops++) {
        int salt = this.seed;
        if ((state + salt) * 241 == 28) {
          key = state ^ carry;
        } else {
          key ^= Integer.reverseBytes(salt) ^ carry;
        }
      }

      int mix = state + ((key | key) ^ key & 0x2eb);

      if (key + mix <= carry) {
        key = (key - (Integer.highestOneBit(mix) ^ key ^ carry + carry) + carry) * 865;
      } else {
        carry = Integer.rotateLeft(key, this.seed & 31);
      }

      int tmp = mix + (carry ^ mix);
      int salt = this.seed;
      state = tmp - ((carry << (salt & 31)) - Integer.rotateRight(tmp, salt & 31));
    }

    // Masking key to its unsigned 32 bits keeps its sign from spreading into the high half when
    // the two halves are XORed.
    return (long) (Integer.rotateLeft(key, 5) - carry ^ state) << 32 ^ key & 0xFFFFFFFFL;
  }

  /**
   * Counts the first 32 items under tags of trimmed text plus a 5-bit hex suffix, using a chain of
   * plot, car and state that is updated for each item.
   */
  public Map<String, Integer> countHashedStringsMixed(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int plot = 291836843;
    int car = reverseBytes ^ 0x116513ab;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();

      int key = plot + ((state + state) * 475 ^ plot + h);
      int next;
      if (((car | car) ^ car & 0xe5) >= car) {
        key ^= (car | state) ^ car & 0xe6 ^ Integer.rotateLeft(state, state & 31);
        next = car ^ (h ^ key ^ Integer.rotateRight(key, car & 31));
      } else {
        next = car - (state - h ^ (state ^ h));
      }

      plot = key + (state << (key & 31));
      state = (state & 0x390 ^ (this.seed | state)) - (Integer.lowestOneBit(next) ^ next);
      car = next + ((plot >>> (next & 31)) + (state ^ state));

      String s2 = items[i];
      String base = (s2 == null) ? "" : s2.trim();
      String tag = base + Integer.toHexString((Integer.rotateLeft(plot, 21) + car ^ state) & 0x1F);

      Integer prev = freq.get(tag);
      freq.put(tag, (prev == null) ? 1 : (prev + 1));
    }

    return freq;
  }

  /**
   * Fills 4 bins with one weighted step for each of the first 64 characters; each step adds 1 to
   * 4, so the bins sum to between n and 4n.
   */
  public int[] charHistogram4(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int knot = 291837263;
    int mix = reverseBytes ^ 0x1165154f;

    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);

    int[] bins = new int[4];

    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);

      int tmp = knot ^ ((mix | knot) ^ mix & 0xe2 ^ (mix ^ state));
      int flip = tmp ^ (Integer.lowestOneBit(tmp) ^ tmp);

      int tog = 1;
      // tog starts at 1, so the do-while body runs exactly once.
      do {
        if (flip << (state & 31) != 26) {
          state = (state + mix) * 855 ^ (state ^ state);
        } else {
          state -= Integer.rotateRight(mix, flip & 31);
        }
      } while (--tog > 0);

      int salt = this.seed;
      knot = state ^ salt;
      mix += mix - salt ^ state + state;

      // The sign mask and % 4 keep the index between 0 and 3.
      int idx = ((Integer.rotateLeft(knot, 26) + mix ^ state) & 0x7FFF_FFFF) % 4;
      bins[idx] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Splits the first 64 characters, read from the end, into parts whose boundaries come from a mix
   * of key, state and carry; joining the parts gives the reversed capped input.
   */
  public List<String> splitSegmentsAlt(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 291837177;
    int carry = reverseBytes ^ 0x116514f9;

    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);

      key = carry << ((key + carry) * 891 + (carry >> (carry & 31)) & 31);
      state = (state ^ state + c - (state - state)) + (key + carry) * 477;

      int sw = 3;
      do {
        state -= this.seed * carry - (carry + state);
        carry ^= (state | sw) ^ state & 0x24e;
      } while (--sw > 0);

      for (int rep = 0; rep < 3; rep++) {
        if (((key | key) ^ key & 0x7a) < state) {
          carry += state - key;
        } else {
          carry ^= (key ^ state) + (carry ^ state);
        }
      }

      cur.append(c);

      // A part closes when bits 0 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(key, 26) ^ state ^ carry) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Copies each entry of in, in its iteration order, to a new LinkedHashMap under a key made from
   * prefix, the original key text and a hex suffix from the running mix.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String p) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int value = 291836681;
    int carry = reverseBytes ^ 0x11651309;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty result; a null prefix is treated as "".
    if (in == null) return out;

    String prefix = (p == null) ? "" : p;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is always called on a
      // non-null string.
      String keyStr = String.valueOf(e.getKey());
      int hashCode = keyStr.hashCode();

      for (int loops = 0; loops < 3; loops++) {
        if (value - this.seed == 9) {
          carry -= Integer.reverseBytes(value) ^ carry ^ value * state;
        } else {
          state += carry + carry;
        }
      }

      switch (3 & (Integer.bitCount(this.seed) ^ carry)) {
        case 0:
          state = state & 0x20 ^ (this.seed | state) ^ (Integer.highestOneBit(value) ^ carry);
          break;
        case 1:
          state += Integer.rotateRight(carry, carry & 31);
          break;
        default:
          value = (value | state) ^ state & 0x2f1;
          break;
      }

      value = value & 0x282 ^ (value | carry);
      state -= hashCode ^ value ^ (Integer.lowestOneBit(hashCode) ^ value);
      int rr = state & 31;
      carry -= (carry >> rr) + Integer.rotateRight(value, rr);

      // The hex suffix is unpadded and can be 1 to 8 digits; for example, prefix "p_", key "id"
      // and value 255 give "p_idff".
      String keyOut = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(value, 27) - carry ^ state);
      // Values are also converted with String.valueOf, so null becomes "null"; if two entries
      // produce the same keyOut, the later one replaces the earlier.
      out.put(keyOut, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes one key with seed in straight-line code, then applies one of four updates picked by the
   * low two bits of prod before combining acc, mix and flip.
   */
  public int mixSingle(int key) {
    int car = seed ^ key;
    int left = Integer.reverseBytes(car) ^ 0x11651296;
    int k = 291836566 + car;
    int mix = left ^ ((left + k) * 403 ^ (Integer.lowestOneBit(left) ^ left));
    int acc = k + (car ^ mix ^ k * key);
    int flip = mix ^ acc;
    int prod = flip * mix;

    // prod & 3 yields 0 to 3, and each value has its own case.
    switch (prod & 3) {
      case 0:
        mix += prod - (seed + acc) * 521;
        break;
      case 1:
        flip -= (seed ^ mix) - (acc - key);
        break;
      case 2:
        mix += mix + mix;
        break;
      case 3:
        acc += ((mix | mix) ^ mix & 0x194) - (mix >> (seed & 31));
        break;
      default:
        mix = flip - flip;
        break;
    }

    return Integer.rotateLeft(acc, 2) - mix ^ flip;
  }

  /**
   * Splits the first 64 characters, read from the end, into tokens whose boundaries come from a
   * mix of value, carry and state; joining the tokens gives the reversed capped input.
   */
  public String[] splitTokensBy(String in) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int value = 291837309;
    int carry = bitCount ^ 0x1165157d;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);

      int rot = state ^ Integer.rotateLeft(carry, state & 31);
      int sq = rot * rot;
      carry -= sq;

      int mix;
      if ((rot ^ carry) != carry) {
        value += sq ^ (Integer.reverseBytes(this.seed) ^ value);
        mix = rot - Integer.rotateLeft(value, carry & 31);
      } else {
        mix = rot ^ (Integer.lowestOneBit(value) ^ rot);
      }

      for (int rep = 0; rep < 3; rep++) {
        if (value << (carry & 31) <= value) {
          carry ^= Integer.rotateRight(carry, value & 31);
        } else {
          mix += (Integer.bitCount(carry) ^ value) - (Integer.lowestOneBit(rep) ^ mix);
        }
      }

      int tmp = mix + (this.seed + mix);
      state = tmp ^ (tmp + value) * 535;

      cur.append(c);

      // A token closes when bits 0 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(value, 12) - carry ^ state) & 5) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Scales each of the first 32 doubles by a factor from the running mix: it multiplies by 1 to
   * 128 and divides by |value| + 1.
   */
  public double[] scaleDoubles(double[] arr) {
    int value = Integer.bitCount(seed) ^ 0x116512d1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the double's IEEE bit pattern, which feed the mix in
      // either branch.
      int low = (int) Double.doubleToLongBits(arr[i]);

      int tog = (Integer.highestOneBit(seed) ^ 0x116512d1) + Integer.rotateRight(291836625, 17);
      int mix = value ^ tog >>> (value & 31);
      int car = tog ^ Integer.rotateLeft(291836625, seed & 31);

      if (((car | car) ^ car & 0x183) <= 291836625) {
        car += car - mix + (Integer.reverseBytes(low) ^ car);
        value = mix - (seed + 291836625) * 239;
      } else {
        value = mix ^ ((low | mix) ^ mix & 0x327) - (car >>> (seed & 31));
      }

      int exp = value - car + (value + car) ^ car;

      // The divisor is at least 1, so it is never zero. Casting before Math.abs keeps
      // Integer.MIN_VALUE positive (2147483648.0). For example, 3.0 with factor 4 and value -1
      // gives 3.0 * 4 / 2 = 6.0; NaN and infinite inputs stay NaN or infinite.
      out[i] = arr[i] * (((exp ^ Integer.rotateLeft(291836625, 20) ^ value) & 0x7f) + 1.0)
          / (Math.abs((double) value) + 1.0);
    }
    return out;
  }

  /**
   * Produces one character between space and underscore for each of the first 64 input positions,
   * from a chain of carry and state started from seed.
   */
  public String scrambleStringAlt(String in) {
    int state = this.seed;
    int carry = 0x11651395 ^ Integer.bitCount(state);

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);

      carry -= state >>> (state & 31);

      int sq = carry * carry;
      int rotK = carry & 31;
      int mul = state * sq ^ Integer.rotateRight(sq, rotK);
      int mark = sq + (this.seed + mul);
      int tmp = mul - (mark << rotK);
      state = tmp + (Integer.rotateLeft(tmp, rotK) + ((tmp | mark) ^ tmp & 0x312));

      // The 6-bit mask plus 32 keeps each output character between 32 and 95.
      out.append((char) (((Integer.rotateLeft(mark, 22) ^ state ^ carry) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks that end where a mix of w, knot
   * and key clears bit 1; joining the chunks gives the capped input back.
   */
  public String[] splitByParity(String in) {
    int bitCount = Integer.bitCount(seed);
    int knot = 291836648;
    int key = bitCount ^ 0x116512e8;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);

      int shape = (seed + key) * 395;
      int sh = key ^ Integer.rotateRight(shape, knot & 31);
      int car = shape + (sh * c ^ knot + knot);
      key = (sh << (c & 31)) - (knot - c);
      int mix = car + ((car + car) * 953 + car * knot);
      int w = knot - mix ^ mix;
      knot = Integer.reverse(c) ^ w;

      cur.append(c);

      // + binds tighter than ^, so the test is on bit 1 of w ^ (rotateLeft(knot, 8) + key).
      if (((w ^ Integer.rotateLeft(knot, 8) + key) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Derives two positive longs from a, b and a mix, takes their greatest common divisor, and XORs
   * it with a mixed int.
   */
  public long pairGcdMix(int a, int b) {
    int car = a ^ b ^ seed;
    int k = Integer.reverse(car) ^ 0x11651402;

    int loops = 4;
    // The do-while runs four times, each pass either adding a to k or folding k into car.
    do {
      if (car << (car & 31) > car) {
        k += a;
      } else {
        car += k ^ 0x11651402;
      }
    } while (--loops > 0);

    int mark = k + ((car + 291836930) * 11 + ((car | a) ^ car & 0xff));
    int mix = 0x11651402 ^ car * mark + (mark >>> 2);
    int tmp = car ^ (mark ^ mark);
    int low = ((mix | mix) ^ mix & 0x21f) + Integer.rotateRight(tmp, tmp & 31);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (x & 0xFF) + 1, which is 1 to 256, makes x and y at least 1. For example, a = 4, b = 6 with
    // offsets 3 and 1 gives gcd(7, 7) = 7.
    long x = Math.abs((long) a) + (low & 0xFF) + 1L;
    long y = Math.abs((long) b) + (mix & 0xFF) + 1L;

    // Euclid's algorithm on the two derived values
    while (y != 0) {
      long t = x;
      x = y;
      y = t % y;
    }

    // The int on the right is sign-extended to long, so a negative mix flips all 32 high bits of
    // the gcd.
    return x ^ (Integer.rotateLeft(mix, 3) + mark ^ low);
  }

  /**
   * Counts the first 32 items under tags of trimmed text plus a 5-bit hex suffix from a key, state
   * and car chain that shifts state by the item's hash.
   */
  public Map<String, Integer> countHashedStringsWeighted(String[] items) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int key = 291836445;
    int car = reverse ^ 0x1165121d;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();

      int early = car ^ h;
      int salt = this.seed;
      int flip = key - (early ^ key + salt);
      key = flip ^ h ^ Integer.rotateRight(flip, salt & 31);
      state = (state << (h & 31)) + ((this.seed | state) ^ state & 0x188);

      // Three passes, with next = 2, 1 and 0; the first branch clears key, since sh ^ sh is 0.
      for (int next = 2; next >= 0; next--) {
        if ((key + state) * 585 < next) {
          int sh = key >>> (car & 31);
          key = sh ^ sh;
        } else {
          car ^= car * car - (key ^ state);
        }
      }

      String s2 = items[i];
      String base = (s2 == null) ? "" : s2.trim();
      String tag = base + Integer.toHexString((Integer.rotateLeft(key, 14) ^ state ^ car) & 0x1F);

      Integer prev = freq.get(tag);
      freq.put(tag, (prev == null) ? 1 : (prev + 1));
    }
    return freq;
  }

  /**
   * Returns one character between space and underscore for each of the first 64 positions, from a
   * value, carry and state chain started from seed.
   */
  public String hashStringChars(String in) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int value = 291836954;
    int carry = reverse ^ 0x1165141a;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      src.charAt(i);

      int rot = 4;
      // The body runs four times, for rot = 4 down to 1.
      do {
        if (Integer.rotateLeft(carry, carry & 31) == rot) {
          value = (carry | state) ^ carry & 0x342;
        } else {
          carry -= carry ^ carry;
        }
      } while (--rot > 0);

      value = value * state + (carry ^ state);
      carry = (state ^ state) - state * state;
      int either = carry | carry;
      state = state - (either ^ carry & 0x268 ^ (carry & 0x232 ^ either)) + (carry + carry);

      // Masking to 6 bits and adding 32 bounds each output character to 32 through 95.
      out.append((char) (((Integer.rotateLeft(value, 20) - carry ^ state) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Like groupByBucket but with 5 buckets, forward order and a TreeMap, so the keys come back in
   * ascending order from 0 to 4.
   */
  public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
    int car = this.seed;
    int reverseBytes = Integer.reverseBytes(car);
    int knot = 291836686;
    int carry = reverseBytes ^ 0x1165130e;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // The TreeMap sorts the Integer keys, so iteration order does not depend on which bucket
    // filled first.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int loop = 0; loop < 2; loop++) {
        car = car - (knot + knot) * 23 ^ (this.seed ^ carry);
      }

      int mix = carry - (knot ^ car);
      knot -= mix + v + (mix ^ v);
      carry = mix - (knot << (car & 31)) + (Integer.reverseBytes(knot) ^ car);

      // The sign mask and % 5 keep bucket between 0 and 4.
      int bucket = ((Integer.rotateLeft(knot, 15) ^ car ^ carry) & 0x7FFF_FFFF) % 5;

      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }

      list.add(v ^ carry);
    }
    return out;
  }

  /**
   * Takes a gcd of two derived positive longs, as pairGcdMix does, but with a switch-selected
   * first step and a two-pass car update.
   */
  public long pairMixLong(int a, int b) {
    int car = a ^ b ^ seed;
    int rev = Integer.reverseBytes(car);
    int knot = 0x1165134a ^ rev;

    // The rotated knot's low two bits choose which of knot and rev is reshaped before the loop.
    switch (Integer.rotateRight(knot, car & 31) & 3) {
      case 0:
        knot ^= ((seed | car) ^ car & 0xc0) + (knot >>> (rev & 31));
        break;
      case 1:
        rev ^= car >>> (rev & 31);
        break;
      case 2:
        knot += (knot | rev) ^ knot & 0x185 ^ knot << (knot & 31);
        break;
      default:
        rev += (knot ^ rev) + (rev + knot);
        break;
    }

    for (int loop = 1; loop >= 0; loop--) {
      int tmp = car ^ ((rev | knot) ^ rev & 0x3b1 ^ ((knot | a) ^ knot & 0x30e));
      car = tmp ^ tmp - seed + (Integer.bitCount(loop) ^ rev);
    }

    int mix = knot ^ (Integer.reverseBytes(seed) ^ rev) + (rev ^ rev);
    int flip = mix ^ mix - rev;
    int sum = flip - seed + (car + car);
    int low = sum - (rev + sum);

    // Both values are at least 1, because each adds 1 to 256 to an absolute value taken in long
    // arithmetic.
    long x = Math.abs((long) a) + (low & 0xFF) + 1L;
    long y = Math.abs((long) b) + (rev & 0xFF) + 1L;

    while (y != 0) {
      long tmp = x;
      x = y;
      y = tmp % y;
    }

    return x ^ (Integer.rotateLeft(rev, 20) - flip ^ low);
  }

  /**
   * A third gcd-based pair mix, in straight-line code with one branch on sum.
   */
  public long pairMixLongAlt(int a, int b) {
    int car = a ^ b ^ this.seed;
    int carry2 = Integer.reverseBytes(car) ^ 0x116511c5;
    int knot = carry2 - 291836357 - (car << (carry2 & 31));
    int mix = (Integer.reverseBytes(knot) ^ 0x116511c5) - (carry2 - knot) ^ carry2;
    int flip = 291836357 - (mix >> (mix & 31));
    int sum = knot + (flip + mix + (flip >>> (a & 31)));
    int salt = this.seed;
    int low = flip - ((mix | salt) ^ mix & 0x30e ^ (sum + mix) * 609);

    // The unsigned shift makes this a non-negative comparison: for example, with a shift of 31
    // only 0 or 1 remains, which is always below 24.
    if (sum >>> (salt & 31) < 24) {
      sum ^= sum - a;
    } else {
      mix -= salt + low;
    }

    // As in the other pair mixes, the +1 and the long arithmetic keep both operands positive, so
    // the Euclid loop ends.
    long x = Math.abs((long) a) + (sum & 0xFF) + 1L;
    long y = Math.abs((long) b) + (low & 0xFF) + 1L;

    while (y != 0) {
      long tmp = x;
      x = y;
      y = tmp % y;
    }

    return x ^ (sum ^ Integer.rotateLeft(low, 25) + mix);
  }

  /**
   * Builds a 7-bin histogram, reading the first 64 characters from the end; each character adds
   * its bit count to state, and each step adds 1 to 4 to one bin.
   */
  public int[] charHistogram7(String in) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int value = 291836791;
    int carry = reverseBytes ^ 0x11651377;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    int[] bins = new int[7];

    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);

      carry ^= Integer.rotateLeft(value, state & 31);
      // Four rounds of carry updates per character, each using the current state and value.
      for (int rep = 0; rep < 4; rep++) {
        int tmp = carry + (carry + value);
        carry = tmp + (state * tmp - (value - this.seed));
      }

      int twice = carry + carry;
      value = twice * 469;
      state = state - ((Integer.reverseBytes(state) ^ state) + Integer.rotateLeft(carry, value & 31))
          ^ Integer.bitCount(c) ^ twice;

      // The sign mask and % 7 keep the index between 0 and 6.
      bins[((Integer.rotateLeft(value, 25) ^ state ^ carry) & 0x7FFF_FFFF) % 7] += (carry & 3) + 1;
    }

    return bins;
  }

  /**
   * Builds a 7-bin histogram, reading the first 64 characters forward; each character's low five
   * bits steer rotations in the switch and value updates.
   */
  public int[] charHistogram7Forward(String in) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int value = 291836907;
    int carry = bitCount ^ 0x116513eb;

    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);

    int[] bins = new int[7];

    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);

      // Cases 2 and 3 both fall into the default update, so only three updates are distinct.
      switch ((Integer.lowestOneBit(value) ^ carry) & 3) {
        case 0:
          value ^= value + state + (carry ^ carry);
          break;
        case 1:
          state ^= carry;
          break;
        default:
          carry ^= Integer.rotateLeft(state, c & 31) - ((value | state) ^ value & 0x39f);
          break;
      }

      int[] aux = new int[4];
      int head = Integer.highestOneBit(carry) ^ value;
      state = (state + head) * 47;
      value -= value * value - Integer.rotateLeft(value, c & 31);
      aux[0] = Integer.reverseBytes(head) ^ state;
      aux[1] = value ^ state;
      aux[2] = (state | state) ^ state & 0x21;
      aux[3] = (value | state) ^ value & 0x34a;

      // Each pass replaces state, so afterwards state equals head >>> (aux[3] & 31).
      for (int rep = 0; rep < 4; rep++) {
        state = head >>> (aux[rep] & 31);
      }

      carry = head ^ (value - head ^ value - value);

      bins[((Integer.rotateLeft(value, 29) + carry ^ state) & 0x7FFF_FFFF) % 7] += (carry & 3) + 1;
    }

    return bins;
  }

  /**
   * Copies each entry under prefix + key text + a hex suffix, using a different value, carry and
   * state chain from prefixMapKeys; keys that collide keep the later value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String p) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int value = 291837054;
    int carry = reverseBytes ^ 0x1165147e;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;

    String prefix = (p == null) ? "" : p;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String keyStr = String.valueOf(e.getKey());
      int hashCode = keyStr.hashCode();

      int tmp = value + ((value + value) * 249 + (state >> (hashCode & 31)));
      value = tmp + (tmp + hashCode) * 521;

      int rot;
      // state + value <= state compares with wraparound, so it is not simply value <= 0 near the
      // int limits.
      if (state + value <= state) {
        value += Integer.rotateRight(state, this.seed & 31) + (Integer.reverseBytes(this.seed) ^ state);
        rot = Integer.rotateLeft(value, carry & 31);
      } else {
        rot = carry + (hashCode * value - state * value);
      }

      carry = rot ^ (value + rot) * 155;
      state ^= carry - state;

      String keyOut = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(value, 2) ^ state ^ carry);
      out.put(keyOut, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by 1 to 128 and divides by |carry| + 1, which is at least
   * 1, so no division by zero occurs.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int value = 291837311;
    int carry = reverse ^ 0x1165157f;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);

      carry += Integer.rotateLeft(carry, value & 31) - (Integer.lowestOneBit(carry) ^ value);
      int mix = state - ((value ^ carry) + (value - state));
      value -= Integer.highestOneBit(mix) ^ carry;
      int flip = value ^ mix;

      if (flip == carry) {
        Integer.rotateRight(value, this.seed & 31);
        state = carry - value;
      } else {
        state = mix - flip;
      }

      // Casting carry to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
      // is always at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(value, 7) - carry ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Folds one round of key, state and carry updates for each of the first 32 positions, walking
   * from the last position back, and packs key with the mix into a long.
   */
  public long foldLongsReverse(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int key = 291836559;
    int carry = bitCount ^ 0x1165128f;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      key ^= (carry + state) * 573;
      state -= key - key;
      carry -= Integer.bitCount(state) ^ key;

      for (int rep = 0; rep < 2; rep++) {
        carry = carry - (state - state - (carry >> (carry & 31))) - state;
      }
    }

    // As in foldLongs, the high half holds the mixed int and the low half holds key masked to 32
    // unsigned bits.
    return (long) (Integer.rotateLeft(key, 15) ^ state ^ carry) << 32 ^ key & 0xFFFFFFFFL;
  }

  /**
   * A fourth gcd-based pair mix: knot and mix are reshaped by a branch and a four-way switch, then
   * supply the offsets added to |a| and |b|.
   */
  public long pairMixLongGcd(int a, int b) {
    int car = a ^ b ^ this.seed;

    int k = Integer.reverseBytes(car) ^ 0x116512A8;
    int salt = this.seed;

    int knot;
    if (k * salt != 291836584) {
      knot = (car ^ (0x116512A8 ^ salt)) - (k + salt) * 737;
    } else {
      knot = car ^ ((car | salt) ^ car & 0x29d ^ (0x116512A8 ^ a));
    }

    int mix = 291836584 - ((knot + salt) * 35 + 693538064);
    int flip = k - (knot + k) * 663;

    switch ((flip ^ mix) & 3) {
      case 0:
        mix ^= Integer.rotateLeft(knot, flip & 31) - (knot + a);
        break;
      case 1:
        flip += knot * mix + ((knot | flip) ^ knot & 0x11);
        break;
      case 2:
        knot ^= mix >> (salt & 31) ^ ((mix | flip) ^ mix & 0x2e5);
        break;
      default:
        mix ^= flip - knot + Integer.rotateLeft(flip, knot & 31);
        break;
    }

    int ph = (flip + knot) * 963;

    // Offsets from knot and mix are 1 to 256, so both operands of the Euclid loop are at least 1.
    long x = Math.abs((long) a) + (knot & 0xFF) + 1L;
    long y = Math.abs((long) b) + (mix & 0xFF) + 1L;

    while (y != 0) {
      long tmp = x;
      x = y;
      y = tmp % y;
    }

    // The int expression is sign-extended before the XOR, so its sign decides whether the high 32
    // bits of the gcd are flipped.
    return x ^ (knot ^ Integer.rotateLeft(mix, 5) - ph);
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long, threading key, mixed and state
   * through every element.
   */
  public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 291836832;
    int mixed = reverseBytes ^ 0x116513a0;

    // A null matrix gives rows = 0 and the result comes from seed alone.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] arr = matrix[r];
      // Null rows are skipped without changing the state, and rows of different lengths are each
      // capped on their own.
      if (arr == null) {
        continue;
      }

      int n = Math.min(arr.length, 16);

      for (int i = 0; i < n; i++) {
        // Each row is read backwards from its capped end: a row of length 20 has n = 16, so
        // indices 15 down to 0 are read.
        int v = matrix[r][n - 1 - i];

        for (int rep = 0; rep < 2; rep++) {
          state -= (key ^ key) - (key >> (v & 31));
          key += Integer.bitCount(this.seed) ^ key;
        }

        int loops = 3;
        do {
          if (mixed + loops < loops) {
            mixed -= state >>> (mixed & 31);
          } else {
            key ^= mixed * loops + (state - mixed);
          }
        } while (--loops > 0);

        int low = state - (Integer.lowestOneBit(key) ^ state);
        state = (mixed ^ v ^ Integer.rotateRight(key, mixed & 31)) + low;
        mixed ^= state + mixed - (mixed - this.seed);
      }
    }

    // As in the other folds, the high half holds the mixed int and the low half holds key masked
    // to 32 bits.
    return (long) (Integer.rotateLeft(key, 2) + mixed ^ state) << 32 ^ key & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int argument with seed in straight-line code, through a branch and a shaping fold,
   * into a single int.
   */
  public int mixSingleAlt(int seedArg) {
    int mixed = this.seed ^ seedArg;
    int carry = Integer.reverse(mixed) ^ 0x11651256;
    int k = 0x11651256 ^ (Integer.rotateRight(carry, this.seed & 31) ^ (Integer.reverse(mixed) ^ mixed));
    int salt = this.seed;

    if (mixed << (salt & 31) != k) {
      mixed = (Integer.reverseBytes(salt) ^ k) + (k ^ seedArg);
      k += mixed + k;
    } else {
      carry ^= carry + seedArg;
    }

    int tmp = mixed ^ Integer.rotateRight(k, carry & 31);
    int shaped = tmp - (((seedArg | tmp) ^ tmp & 0x32) - tmp * carry);
    int folded = Integer.rotateLeft(shaped, shaped & 31) ^ k + shaped ^ shaped;

    int loops = 4;
    int last;
    // Every pass assigns the same product, so last equals (carry + folded) * 903.
    do {
      Integer.bitCount(folded);
      last = (carry + folded) * 903;
    } while (--loops > 0);

    // - binds tighter than ^, so the result is (carry * carry) ^ (rotateLeft(last, 28) - carry).
    return carry * carry ^ Integer.rotateLeft(last, 28) - carry;
  }
}
