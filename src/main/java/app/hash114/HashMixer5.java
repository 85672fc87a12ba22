/*
 * Derives integers, longs, arrays, maps and split strings from caller input by running each input
 * element or character through a chain of bit mixing steps seeded from the public `seed` field and
 * fixed constants. Each method keeps its running state in local variables and carries it from one
 * element to the next, so every output depends on all earlier elements as well as the current one.
 * No method writes `seed`, so a call's result depends only on its arguments and the current
 * `seed`; changing `seed` changes every later result. Null arrays and strings are treated as
 * empty. Most collection inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and
 * `prefixKeys` reads its whole map.
 */
package app.hash114;

import app.hash56.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
  public int seed = 58141;
  public final long key;

  public HashMixer5() {
    key = 749793950L;
  }

  /**
   * Returns the position among the first 32 values whose derived `combo` equals `target`, or -1
   * when none matches or `values` is null or empty. The mixing state carries across iterations, so
   * the same value at two positions usually gives different combos.
   */
  public int findIndex(int[] values, int target) {
    int state = seed ^ target;
    int reversed = Integer.reverse(state);
    int cursor = 749794733;
    int mix = reversed ^ 0x2CB0F5AD;
    // Only the first 32 elements are read; a longer array behaves like its 32-element prefix.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int temp = cursor ^ state << (val & 31);
      state += (state | state) ^ state & 0x2ED;
      mix += ((temp | state) ^ temp & 0xE9) + (Integer.lowestOneBit(state) ^ state);
      cursor = temp + (Integer.rotateRight(state, state & 31) - (mix ^ state));
      int branch = (cursor ^ state) & 3;
      // The selector is the low two bits of `cursor ^ state`, so it is always 0 to 3 and `default`
      // handles 3.
      switch (branch) {
        case 0:
          state -= val ^ mix;
          break;
        case 1:
          cursor += seed * state ^ (state ^ state);
          break;
        case 2:
          state ^= Integer.reverse(cursor) ^ state;
          break;
        default:
          cursor += val * cursor - seed * mix;
      }
      int v2 = Integer.rotateLeft(cursor, 2);
      int combo = v2 - mix ^ state;
      // There is no break, so a later match overwrites an earlier one and the last matching index
      // is returned.
      if (combo == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Counts keys made from each trimmed item plus a hex suffix taken from the running state, in
   * first-seen order because the map is a `LinkedHashMap`.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int lane = 749794476;
    int mix = swapped ^ 0x2CB0F4AC;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String item = items[i];
      if (item != null) {
        item.hashCode();
      }
      int part = lane + ((mix ^ state) - (Integer.reverseBytes(seed) ^ state));
      // Java gives `&` precedence over `^`, so `(part | state) ^ part & 0x377` is `(part | state)
      // ^ (part & 0x377)`; the same grouping applies throughout the class.
      lane = part - ((part | state) ^ part & 0x377) - (state & 0x35C ^ (state | mix));
      int rounds = 3;
      // `lane` and `mix` do not change inside the loop, so after the three passes `state` equals
      // twice `lane - mix`.
      do {
        int diff = lane - mix;
        state = diff + diff;
      } while (--rounds > 0);
      mix = mix + seed + (mix + mix);
      // Null items count as the empty string, so their key is the hex suffix alone.
      String word = items[i] == null ? "" : items[i].trim();
      // The masked value is 0 to 31, giving a suffix from "0" to "1f"; for example, item " ab "
      // with value 26 gives key "ab1a".
      String k = word + Integer.toHexString((Integer.rotateLeft(lane, 11) - mix ^ state) & 31);
      Integer prev = m.get(k);
      // The first sighting stores 1, and each repeat of the same key adds one.
      int next = prev == null ? 1 : 1 + prev;
      m.put(k, next);
    }
    return m;
  }

  /**
   * Hashes `x` first with a fresh `MixHasher4`, then folds that result with `seed` through two
   * fixed-length rounds. `hashed` also selects the shift amount in `folded`.
   */
  public int mixInt(int x) {
    int hashed = new MixHasher4().mixSingle(x);
    int state = seed ^ hashed;
    int reversed = Integer.reverse(state);
    int rot = 749794008;
    int mix = reversed ^ 0x2CB0F2D8;
    // `spread` is fixed before the first loop and read on each of its three passes, while `state`
    // feeds back into itself.
    int spread = mix - (((seed | mix) ^ mix & 0x3E4) + state * state);
    for (int i = 0; i < 3; i++) {
      state = (state ^ (state + state) * 521 - (spread - state)) - Integer.rotateRight(spread, spread & 31);
    }
    int prod = state + (state - seed);
    int n = spread - (prod + prod ^ prod + 749794008);
    // The shift amount is the low five bits of `hashed`, so it is always 0 to 31 and Java never
    // masks it further.
    int folded = n + (n << (hashed & 31) ^ ((n | 0x2CB0F2D8) ^ n & 0x37A));
    // `rot` is updated from the `prod` value just reduced in the same pass, so the two statements
    // cannot be swapped without changing the result.
    for (int i = 0; i < 4; i++) {
      prod -= (rot + hashed) * 339;
      rot ^= ((rot | prod) ^ rot & 0x1CD) - rot * folded;
    }
    return Integer.rotateLeft(rot, 6) - folded ^ prod;
  }

  /**
   * Hashes at most the first 64 characters of `s` together with `x` and `seed`; a null or empty
   * string skips the loop, so the result comes from the starting `h1`, `h2` and `hash`.
   */
  public int hashString(String s, int x) {
    int hash = x ^ seed;
    int bitCount = Integer.bitCount(hash);
    int h2 = 749794286;
    int h1 = bitCount ^ 0x2CB0F3EE;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // `h1 & 0x204 ^ (h1 | h1)` simplifies to `h1` with bits 0x204 cleared, because `h1 | h1` is
      // `h1` and `&` binds first.
      h1 = h1 & 0x204 ^ (h1 | h1) ^ (Integer.reverse(seed) ^ hash ^ Integer.rotateRight(hash, hash & 31)
          ^ ((h1 | c) ^ h1 & 0x69 ^ hash * c) ^ c);
      int v = hash - (hash >>> (c & 31));
      h2 = Integer.rotateRight(h1, h1 & 31);
      // The left side is `h1` with bits 0x64 cleared; for example, `h1 = 0x64` gives 0, so the
      // else branch runs only when `v` is 0.
      if (((h1 | h1) ^ h1 & 0x64) != v) {
        h2 -= (v ^ h1) - (h2 - c);
        hash = v + (h2 >> (h2 & 31) ^ (Integer.bitCount(seed) ^ v));
      } else {
        hash = v + (Integer.rotateLeft(h2, seed & 31) - (c ^ h2));
      }
    }
    return Integer.rotateLeft(h2, 8) ^ hash ^ h1;
  }

  /**
   * Returns an array of the same length as the 32-capped input, and fills each slot from the state
   * carried over from earlier slots.
   */
  public int[] mixInts(int[] arr) {
    int h1 = seed;
    int bitCount = Integer.bitCount(h1);
    int acc = 749794802;
    int base = bitCount ^ 0x2CB0F5F2;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // The inner loop runs twice, with `j` values 0 and 1 entering the `acc` update.
      for (int j = 0; j < 2; j++) {
        base += h1 ^ base;
        acc = acc + acc ^ (acc + j) * 367;
      }
      int spread = h1 + (Integer.reverse(h1) ^ h1);
      // `+` binds before `^` and `&`, so the tail reads `(base & 0x3C7) ^ (seed + base)`.
      base += (base | base) ^ base & 0x3C7 ^ seed + base;
      int turned = Integer.rotateLeft(spread, acc & 31) ^ spread + acc;
      acc = turned ^ turned * base - (base + spread) * 475;
      h1 = Integer.bitCount(spread) ^ base ^ base + acc;
      out[i] = Integer.rotateLeft(acc, 2) + base ^ h1;
    }
    return out;
  }

  /**
   * Counts keys made of each trimmed string plus a state-derived hex suffix from "0" to "1f".
   * Unlike `tallyStrings`, each string's `hashCode` feeds the state, and a null string contributes
   * hash 0.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int tmp = seed;
    int reversed = Integer.reverse(tmp);
    int acc = 749794659;
    int mix = reversed ^ 0x2CB0F563;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      int hash = s == null ? 0 : s.hashCode();
      // Subtraction binds before `&`, so the selector is the low two bits of `tmp - mix`.
      switch (tmp - mix & 3) {
        case 0:
          acc += (acc ^ mix) + (Integer.reverse(tmp) ^ mix);
          break;
        case 1:
          tmp -= tmp >>> (seed & 31);
          break;
        case 2:
          mix = tmp >>> (mix & 31);
          break;
        case 3:
          acc -= Integer.rotateRight(mix, hash & 31) ^ (tmp ^ hash);
          break;
        default:
          mix ^= Integer.rotateLeft(acc, acc & 31) - (mix + acc);
      }
      tmp = tmp + (((seed | acc) ^ acc & 0x3E1) + tmp * acc) - (mix ^ hash);
      acc = (acc + mix) * 551 ^ mix >>> (tmp & 31);
      // Each of the four passes feeds the new `tmp` into the next `step`, while `mix` and `hash`
      // stay fixed.
      for (int j = 0; j < 4; j++) {
        int step = tmp ^ mix * hash;
        tmp = step + ((seed ^ step) + (acc + acc));
      }
      String label = s == null ? "" : s.trim();
      String k = label + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ tmp ^ mix) & 31);
      Integer prev = m.get(k);
      int next = prev == null ? 1 : 1 + prev;
      m.put(k, next);
    }
    return m;
  }

  /**
   * Scales each of the first 32 doubles by a factor taken from the mixing state, and returns a new
   * array of the capped length.
   */
  public double[] mixDoubles(double[] arr) {
    int tmp = seed;
    int reversed = Integer.reverse(tmp);
    int acc = 749794153;
    int mix = reversed ^ 0x2CB0F369;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE bit pattern are used; for example, 1.0 has low bits 0, so
      // only the running state distinguishes it from other values with zero low bits.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int base = seed;
      switch (tmp - base & 3) {
        case 0:
          mix = tmp - tmp - (mix ^ Integer.reverse(tmp));
          break;
        case 1:
          acc -= tmp * mix;
          break;
        case 2:
          mix = (mix + base) * 783 + (tmp + base) * 31;
          break;
        default:
          mix ^= mix - bits - (base + tmp) * 321;
      }
      tmp ^= tmp + bits;
      acc -= ((tmp | acc) ^ tmp & 0x2AF) - (tmp >> (seed & 31));
      for (int j = 0; j < 3; j++) {
        int turned = Integer.rotateRight(acc, bits & 31);
        mix = mix ^ Integer.highestOneBit(bits) ^ turned;
        acc ^= tmp;
      }
      mix = Integer.reverse(mix) ^ tmp;
      // The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps the sign of
      // its input, zero stays zero and NaN or infinity carry through. Casting to double before
      // `Math.abs` keeps `Integer.MIN_VALUE` positive.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 17) - mix ^ tmp) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose check value equals `target`, or -1.
   */
  public int findHashIndex(int[] values, int target) {
    int h = seed ^ target;
    int bitCount = Integer.bitCount(h);
    int t = 749794566;
    int base = bitCount ^ 0x2CB0F506;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int[] temp = {t + base, Integer.reverseBytes(base) ^ base, seed * base};
      // Each pass overwrites `h`, so only the rotation by `temp[2] & 31` survives the loop.
      for (int j = 0; j < 3; j++) h = Integer.rotateRight(base, temp[j] & 31);
      t = (base + h) * 189;
      h = (h ^ (h ^ t) + base * base) + (base - val);
      base = base ^ Integer.bitCount(t) ^ (h ^ base);
      // Because every match reassigns `res`, a later matching position replaces an earlier one.
      if ((Integer.rotateLeft(t, 3) + base ^ h) == target) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Applies the same scaling rule as `mixDoubles` (multiplier 1 to 128, divisor `abs(mix) + 1`)
   * with its own state updates.
   */
  public double[] scaleDoubles(double[] vals) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int base = 749794815;
    int mix = bitCount ^ 0x2CB0F5FF;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      int seedNow = seed;
      // `base - base` is zero and `+` binds before `^`, so `mixed` equals `h ^ (base + seedNow)`.
      int mixed = h ^ base + seedNow + (base - base);
      base -= (seedNow + mixed) * 899;
      mix ^= base * mix - (Integer.reverse(bits) ^ mix);
      Integer.rotateRight(base, mix & 31);
      for (int k = 0; k < 4; k++) {
        base ^= (Integer.highestOneBit(seed) ^ mixed) + mix * mix;
      }
      h = mixed - Integer.rotateLeft(mixed, mixed & 31);
      out[i] = vals[i] * (((Integer.rotateLeft(base, 21) - mix ^ h) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Builds one derived value per input position from the carried state, then returns those derived
   * values sorted, not the original inputs.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int cur = 749794019;
    int acc = bitCount ^ 0x2CB0F2E3;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = input[i];
      acc -= acc - cur;
      int j = 3;
      while (j-- > 0) {
        // The shift uses only the low five bits of `h`; when the shifted `cur` equals `acc`, `cur`
        // is reset from `acc` and the countdown `j`.
        if (cur << (h & 31) != acc) {
          acc += Integer.rotateLeft(h, seed & 31);
        } else {
          cur = acc - j;
        }
      }
      cur = cur - (cur - seed - acc * acc) + ((h | acc) ^ h & 0xE0);
      out[i] = Integer.rotateLeft(cur, 5) ^ h ^ acc;
    }
    // Selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        // The comparison is strict, so among equal values the earliest one stays selected and
        // equal values keep their relative order as they reach the front.
        boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (better) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Produces running 64-bit sums of a per-element word. Each `out[i]` holds the total of words 0
   * to `i`, and the sum wraps silently on long overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749793994;
    int mix = reversed ^ 0x2CB0F2CA;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long cum = 0;
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int v = h + (h + val) * 825;
      // The comparison is signed; it holds when `v ^ acc` does not exceed `v`, which depends on
      // the sign bit and high bits that `acc` flips.
      if ((v ^ acc) <= v) {
        int seedNow = seed;
        int t = v ^ (acc >> (seedNow & 31)) - (v - seedNow);
        v = t ^ val + t;
      } else {
        mix -= (acc | mix) ^ acc & 0x3D6;
      }
      h = v ^ seed * acc;
      mix += acc >> (mix & 31);
      acc += (mix + mix) * 173;
      // The parenthesised mix goes to the upper 32 bits, and `acc` masked with `0xFFFFFFFFL` fills
      // the lower 32 bits without sign extension; for example, `acc = -1` contributes 0xFFFFFFFF
      // and leaves the upper half alone.
      cum += (long) (Integer.rotateLeft(acc, 4) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose derived check equals `target`, or -1
   * for no match or null input.
   */
  public int findMatch(int[] data, int target) {
    int h = seed ^ target;
    int bitCount = Integer.bitCount(h);
    int acc = 749794442;
    int mix = bitCount ^ 0x2CB0F48A;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int pos = -1;
    for (int i = 0; i < len; i++) {
      int val = data[i];
      int v = acc & 0x366 ^ (acc | acc);
      int next;
      // The product `v * mix` may overflow, and the signed wrapped value is what the code compares
      // with `h`.
      if (v * mix <= h) {
        v += (Integer.highestOneBit(h) ^ h) - (Integer.highestOneBit(v) ^ v);
        // `v - v` is zero, so `next` is just `h`, while `v` itself has been adjusted for the `acc`
        // update below.
        next = h + (v - v);
      } else {
        next = h * h - (mix >>> (h & 31));
      }
      h = next ^ mix - val;
      acc = v ^ Integer.rotateRight(h, seed & 31);
      Integer.rotateRight(acc, h & 31);
      Integer.rotateLeft(mix, acc & 31);
      // `mix - mix` is zero, so each of the three passes computes `mix += (mix + h) * 909`.
      for (int k = 0; k < 3; k++) mix += mix - mix + (mix + h) * 909;
      if ((Integer.rotateLeft(acc, 23) - mix ^ h) == target) pos = i;
    }
    return pos;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over six buckets and adds a weight
   * of 1 to 4 per character. The bucket totals sum to between `n` and `4n`; an empty string gives
   * all zeros.
   */
  public int[] bucketCounts(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 749794242;
    int mix = swapped ^ 0x2CB0F3C2;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      // `n - 1 - i` walks the capped prefix backwards, so for a string longer than 64 characters
      // it starts at index 63.
      char ch = str.charAt(n - 1 - i);
      int seedNow = seed;
      int v = acc + (((h | seedNow) ^ h & 0x114) - (acc - acc));
      // `v - 1 == 1` holds only when `v` is 2.
      if (v - 1 == 1) {
        acc = v - ((mix >>> (seedNow & 31)) + (v - seedNow));
      } else {
        acc = mix + h;
      }
      int sh = h & 31;
      int w;
      if (acc >>> sh == acc) {
        w = mix + (h ^ acc);
        acc = (w >> (ch & 31)) - (acc >> sh);
      } else {
        w = mix + ((Integer.reverse(seedNow) ^ acc) - (mix + mix) * 139);
      }
      h = w ^ ch;
      int t = w - ((Integer.highestOneBit(acc) ^ h) + ((w | w) ^ w & 0x312));
      mix = t ^ t >>> (acc & 31);
      // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is always 0 to 5 and is a
      // valid bucket index.
      int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ h) & 0x7FFFFFFF) % 6;
      buckets[bucket] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Walks the first 64 characters in reverse and cuts a chunk after each character whose two-bit
   * check is 0. Concatenating the returned chunks gives the reversed prefix; for example, "abc"
   * yields pieces of "cba".
   */
  public String[] splitChunks(String s) {
    int reversed = Integer.reverse(seed);
    int acc = 749794643;
    int h = reversed ^ 0x2CB0F553;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      // `h - h` is always zero, so `v` only contributes zero terms below.
      int v = h - h;
      int j = 1;
      // `j` starts at 1, so this loop body runs exactly once per character.
      while (j-- > 0) {
        int step = acc + ((h << (ch & 31)) + (Integer.lowestOneBit(ch) ^ h));
        acc = step + (step + step) * 965;
      }
      int seedNow = seed;
      acc = acc + seedNow + (h * seedNow + Integer.rotateRight(v, seedNow & 31));
      int k = 3;
      do {
        if (((h | acc) ^ h & 0x24C) > 20) {
          h -= (seed + v) * 825 + ((h | ch) ^ h & 0x26E);
        } else {
          acc = Integer.rotateRight(h, seed & 31);
        }
      } while (--k > 0);
      sb.append(ch);
      int curVal = (Integer.rotateLeft(acc, 7) ^ v ^ h) & 3;
      if (curVal == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The trailing partial chunk is kept only if it is non-empty, so no returned chunk is empty
    // and empty input gives an empty array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes `x` with `seed` through one conditional branch and a final combine, with no loops that
   * depend on the input.
   */
  public int mixSecond(int x) {
    int h = seed ^ x;
    int swapped = Integer.reverseBytes(h);
    int acc = 749794311;
    int mix = swapped ^ 0x2CB0F407;
    // XOR-ing `h` three times equals XOR-ing it once, so `acc` ends as 749794311 ^ h.
    for (int i = 0; i < 3; i++) {
      acc ^= h;
    }
    int v = h - Integer.rotateRight(acc, mix & 31);
    // The compare uses wrapped signed arithmetic, so overflow in `mix - acc` can flip which branch
    // runs.
    if (mix - acc <= acc) {
      acc -= (mix << (x & 31)) + (acc >> (acc & 31));
      v = (v + acc) * 485 + (Integer.lowestOneBit(mix) ^ mix);
    } else {
      mix ^= seed * mix;
    }
    int w = mix + acc ^ Integer.rotateRight(v, v & 31) ^ mix;
    int sh = w + ((seed | w) ^ w & 0x2B2 ^ ((w | w) ^ w & 0x10A));
    return v + (acc - v + (v + w) * 851) ^ Integer.rotateLeft(acc, 8) + sh;
  }

  /**
   * Maps each of the first 32 ints to an output int. `h` carries from element to element, and
   * `acc` is rebuilt from its previous value and `seed` each step.
   */
  public int[] mixArray(int[] inp) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x2CB0F485;
    int len = inp == null ? 0 : Math.min(inp.length, 32);
    int[] output = new int[len];
    for (int i = 0; i < len; i++) {
      int x = inp[i];
      int v = h - ((0x2CB0F485 ^ x) + (Integer.highestOneBit(x) ^ 0x2CB0F485));
      int iters = 2;
      do {
        // The do-while runs twice, with `iters` 2 then 1, and each pass picks its subtraction by
        // comparing `acc - v` against the current `iters`.
        v -= acc - v > iters ? (v + 749794437) * 703 + (Integer.reverse(v) ^ v) : Integer.rotateLeft(acc, 5);
      } while (--iters > 0);
      int w = v + (Integer.reverse(v) ^ 0x2CB0F485);
      h = w - ((Integer.highestOneBit(x) ^ w) + (w ^ x)) + acc - Integer.rotateRight(749794437, x & 31);
      acc = ((acc | 0x2CB0F485) ^ 5) + ((seed | 0x2CB0F485) ^ 0x80);
      output[i] = Integer.rotateLeft(749794437, 22) ^ h ^ acc;
    }
    return output;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each into a long, skipping null rows, with state
   * carried across row boundaries.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 749794089;
    int mix = reversed ^ 0x2CB0F329;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Cells are read right to left within the capped width; for a 20-cell row, indices 15 down
        // to 0 are read.
        int val = mat[i][cols - 1 - j];
        h -= Integer.bitCount(mix) ^ mix ^ h * h;
        // The selector is `(state ^ h) & 3`; case 0 leaves `mix` and `h` unchanged for this cell.
        switch ((state ^ h) & 3) {
          case 0:
            break;
          case 1:
            mix += h ^ mix;
            break;
          case 2:
            mix = state + h ^ mix * mix;
            break;
          default:
            h += (h | mix) ^ h & 0x1E5;
        }
        int t = (seed + mix) * 399;
        Integer.lowestOneBit(h);
        // Each of the three passes doubles `t` and adds `h`, so `t` ends as `8t + 7h` in wrapped
        // arithmetic.
        for (int k = 0; k < 3; k++) t += t + h;
        int tmp = t - (((t | mix) ^ t & 0xE4) - (mix + mix));
        state = tmp ^ tmp - mix;
      }
    }
    // The upper 32 bits hold the final mix and the lower 32 bits hold `h` masked so it does not
    // sign-extend.
    return (long) (Integer.rotateLeft(h, 16) + mix ^ state) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters, in forward order, into pieces that end wherever the low bit of
   * the mixed check is 0. Joining the pieces gives back that prefix.
   */
  public String[] splitWords(String s) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749794378;
    int mix = reversed ^ 0x2CB0F44A;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int seedNow = seed;
      int t = acc ^ acc + seedNow;
      int u = mix + (Integer.rotateRight(h, seedNow & 31) - (t + mix));
      int w = u ^ h;
      acc = t - (w + w);
      mix = u - (u - h - (acc + h) * 945);
      int round = 4;
      // Four rounds, each feeding the new `acc` into the next; the shift and rotation amounts come
      // from `h` and `seed`.
      do {
        int step = acc + (mix ^ h ^ acc << (h & 31));
        acc = step + (Integer.rotateLeft(step, seed & 31) - (seed + mix));
      } while (--round > 0);
      for (int k = 0; k < 3; k++) {
        h += (acc + h) * 827;
      }
      sb.append(ch);
      int stableCut = (Integer.rotateLeft(acc, 24) ^ h ^ mix) & 1;
      if (stableCut == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // A trailing piece is added only when non-empty, so an empty or null string returns an empty
    // array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs into one long, reducing each value to an int by XOR-ing its high and low
   * halves.
   */
  public long hashLongs(long[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int slot = 749794192;
    int mix = bitCount ^ 0x2CB0F390;
    int len = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
      long val = data[i];
      int t = mix - ((slot + mix) * 881 + (state >> (seed & 31)));
      int t2 = state + Integer.rotateLeft(slot, slot & 31);
      state = t2 ^ ((t2 | t2) ^ t2 & 0x36C);
      slot = state - t;
      mix = t - ((int) (val ^ val >>> 32) + t + (t + t) * 577);
      // `slot` is fixed during these three passes, so each pass reapplies the same transform to
      // the changing `state`.
      for (int j = 0; j < 3; j++) state = seed * slot - (state ^ slot);
    }
    return (long) (Integer.rotateLeft(slot, 7) - mix ^ state) << 32 ^ slot & 0xFFFFFFFFL;
  }

  /**
   * Returns one byte per input byte among the first 32, seeded by `x` and `seed`. Each output byte
   * is the low 8 bits of the final mix.
   */
  public byte[] mixBytes(byte[] arr, int x) {
    int state = x ^ seed;
    int swapped = Integer.reverseBytes(state);
    int h = 749794408;
    int mix = swapped ^ 0x2CB0F468;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] res = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = arr[i];
      int t = mix - seed - state * h;
      // `b` is a signed byte from -128 to 127, compared against the rotated `h` as signed ints.
      if (Integer.rotateRight(h, t & 31) < b) {
        mix += h + h - (t + t);
        t += t * h;
      } else {
        h = h >>> (mix & 31) ^ h;
      }
      state = Integer.rotateLeft(h, b & 31) + (t - h) ^ t;
      int round = 4;
      do {
        // `state + round >= state` fails only when adding `round` wraps past `Integer.MAX_VALUE`;
        // for example, `state = MAX_VALUE - 1` with `round = 4`, in which case `state` becomes 0.
        if (state + round >= state) {
          state ^= (mix + state) * 101;
        } else {
          state = h ^ h;
        }
      } while (--round > 0);
      mix += (h + state) * 515 - Integer.rotateRight(h, h & 31);
      res[i] = (byte) (Integer.rotateLeft(h, 29) ^ state ^ mix);
    }
    return res;
  }

  /**
   * Produces one output character per input character, up to 64, processing the input from its
   * end. Each character is taken from the range space (32) to underscore (95).
   */
  public String mixString(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 749794116;
    int h = bitCount ^ 0x2CB0F344;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      acc = acc ^ (Integer.bitCount(ch) ^ acc) + ch * acc ^ h - h;
      int y = acc + acc;
      state -= y * 815;
      // `lowestOneBit(seed) ^ h` differs from `h` exactly when `seed` is non-zero, so the else
      // branch runs only when `seed` is 0.
      if ((Integer.lowestOneBit(seed) ^ h) != h) {
        state ^= Integer.lowestOneBit(h) ^ acc;
      } else {
        h += y;
      }
      Integer.highestOneBit(seed);
      for (int j = 0; j < 2; j++) h ^= (acc | acc) ^ acc & 0x5C;
      // Masking with 0x3F gives 0 to 63, and adding 32 keeps the result in printable ASCII.
      sb.append((char) (((Integer.rotateLeft(acc, 21) + h ^ state) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Applies the same scaling form as `mixDoubles`, a multiplier of 1 to 128 over `abs(h) + 1`,
   * with its own state updates.
   */
  public double[] mixDoubleValues(double[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 749794652;
    int h = swapped ^ 0x2CB0F55C;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = acc ^ acc - acc - (h - seed);
      acc = t - ((h ^ h) - (h >>> (t & 31)));
      h += (state + bits) * 433 + (acc ^ acc);
      state += (bits + acc) * 435 ^ (Integer.reverse(state) ^ h);
      int doubled = state + state;
      // `doubled` can wrap negative for large `state`, so the branch follows the signed wrapped
      // value.
      if (doubled > 15) {
        acc ^= h ^ state;
        state += doubled;
      } else {
        h -= h >>> (state & 31);
      }
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 19) - h ^ state) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 32 values from last to first and files `val ^ mix` under one of eight bucket
   * keys. Buckets appear in the order they are first used, and each list keeps processing order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 749794075;
    int mix = reversed ^ 0x2CB0F31B;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new java.util.LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int val = arr[len - 1 - i];
      h += seed + h;
      int t = mix * state;
      // The condition reads only `h`, which does not change inside the loop, so all four passes
      // take the same branch.
      for (int it = 0; it < 4; it++) {
        if ((Integer.reverse(h) ^ h) < 18) {
          t -= (Integer.reverse(t) ^ state) + seed * h;
        } else {
          t += state ^ state;
        }
      }
      if ((t ^ val) <= t) {
        t ^= (t | state) ^ t & 0x249;
        state -= ((h | state) ^ h & 0xFD) + (seed + h) * 141;
      } else {
        h -= Integer.highestOneBit(seed) ^ h ^ Integer.rotateRight(h, h & 31);
      }
      mix = t + ((t + val) * 339 ^ (Integer.reverse(val) ^ h));
      // Clearing the sign bit keeps the remainder 0 to 7.
      int bucket = ((Integer.rotateLeft(h, 8) - mix ^ state) & 0x7FFFFFFF) % 8;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new java.util.ArrayList<>();
        m.put(bucket, list);
      }
      // The stored value is the input XOR-ed with the current `mix`, not the input itself.
      list.add(Integer.valueOf(val ^ mix));
    }
    return m;
  }

  /**
   * Maps each of the first 32 ints to a scrambled int, carrying `h` and `acc` between elements.
   */
  public int[] scrambleInts(int[] arr) {
    int h = seed;
    int acc = 0x2CB0F2C7 ^ Integer.reverseBytes(h);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int seedNow = seed;
      int mask = (h | seedNow) ^ h & 0x161;
      // Multiplication binds before `&`, so the selector is the low two bits of `(acc + h) * 765`.
      switch ((acc + h) * 765 & 3) {
        case 0:
          mask = (h + h) * 177;
          break;
        case 1:
          acc += (Integer.bitCount(seedNow) ^ mask) - (h ^ h);
          break;
        case 2:
          h ^= acc + val + (mask - val);
          break;
        case 3:
          h += mask >>> (mask & 31);
          break;
        default:
          h = (h + val) * 569;
          h ^= Integer.rotateLeft(mask, acc & 31);
      }
      int next;
      if ((Integer.reverseBytes(h) ^ mask) < h) {
        next = acc + (Integer.rotateLeft(h, h & 31) - (acc - h));
        h = Integer.rotateLeft(next, val & 31);
      } else {
        next = acc + h + (mask ^ acc);
      }
      h ^= (val + h) * 891;
      acc = next + ((mask ^ mask) + (mask + mask)) + h * h;
      out[i] = Integer.rotateLeft(mask, 6) ^ h ^ acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, halving each value by XOR of its high and low words and
   * mixing through branch and shift rounds.
   */
  public long foldLongs(long[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 749794085;
    int mix = swapped ^ 0x2CB0F325;
    int len = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
      long val = data[i];
      int folded = (int) (val ^ val >>> 32);
      int t = (mix + state) * 301 - (h - mix) - Integer.rotateLeft(mix, seed & 31);
      for (int j = 0; j < 3; j++) {
        if ((t ^ mix) >= 19) {
          state -= (t + folded) * 161 ^ mix - seed;
        } else {
          state += mix + t + (seed + t) * 321;
        }
      }
      int[] shifts = new int[4];
      int sh = state & 31;
      int u = t ^ Integer.rotateLeft(state, sh) + (mix ^ state);
      h = u + ((u + mix) * 743 + Integer.rotateRight(state, sh));
      shifts[0] = state + state;
      // `state ^ state` is 0, so the second pass shifts `mix` left by 0.
      shifts[1] = state ^ state;
      shifts[2] = (mix + folded) * 157;
      shifts[3] = mix >> (h & 31);
      for (int j = 0; j < 4; j++) {
        h -= h >> sh ^ mix << (shifts[j] & 31);
      }
      state ^= seed ^ state ^ (Integer.bitCount(folded) ^ h);
    }
    // The upper 32 bits come from the final mix of `h`, `mix` and `state`, and the lower 32 bits
    // are `h` without sign extension.
    return (long) (Integer.rotateLeft(h, 13) - mix ^ state) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Scrambles a single int with `seed` over four rounds, and returns a combination of the final
   * `w` and `t`.
   */
  public int scrambleInt(int x) {
    int h = seed ^ x;
    int mix = Integer.bitCount(h) ^ 0x2CB0F5BE;
    int t = h ^ Integer.rotateLeft(mix, mix & 31);
    int u = mix - (x + 749794750) * 871;
    int w = u + u * t;
    int round = 4;
    do {
      if (t * w == 749794750) {
        w += (seed ^ 0x2CB0F5BE) - Integer.rotateRight(t, t & 31);
      } else {
        // The shift amount comes from the loop counter, so `w` is shifted right by 4, 3, 2, then 1
        // across the rounds.
        t -= (Integer.reverse(t) ^ t) + (w >> (round & 31));
      }
    } while (--round > 0);
    return Integer.rotateLeft(749794750, 12) - w ^ t;
  }

  /**
   * Hashes up to 64 characters with `x` and `seed`, choosing one of several state updates per
   * character from the current `mix`.
   */
  public int hashStringSeeded(String s, int x) {
    int hash = x ^ seed;
    int reversed = Integer.reverse(hash);
    int acc = 749794044;
    int mix = reversed ^ 0x2CB0F2FC;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      // `(mix | mix) ^ mix & 0x14D` equals `mix` with bits 0x14D cleared, and the selector keeps
      // the low two bits of that.
      switch (((mix | mix) ^ mix & 0x14D) & 3) {
        case 0:
          hash -= Integer.bitCount(acc) ^ acc;
          break;
        case 1:
          hash += Integer.rotateRight(hash, ch & 31);
          break;
        case 2:
          mix ^= mix * hash - (seed ^ acc);
          break;
        case 3:
          mix -= mix - ch - (Integer.bitCount(seed) ^ mix);
          break;
        default:
          acc = (acc + hash) * 463 + mix * mix;
      }
      int t = hash - acc * ch;
      int seedNow = seed;
      acc += mix + seedNow;
      hash = t ^ (ch ^ mix) + (seedNow ^ mix);
    }
    return Integer.rotateLeft(acc, 26) + mix ^ hash;
  }

  /**
   * Splits the reversed 64-character prefix into pieces, ending a piece when bit 1 of the check
   * value is 0. The only state carried between characters is `h`.
   */
  public String[] splitBackward(String s) {
    int h = seed;
    Integer.reverse(h);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        Integer.reverse(j);
      }
      int[] parts = new int[4];
      // Java masks an int shift to five bits, so `h >> (h & 31)` shifts by the low five bits of
      // `h`.
      int shifted = h >> (h & 31);
      int w = h ^ Integer.rotateLeft(h, 19);
      int sh = shifted & 31;
      parts[0] = w << sh;
      parts[1] = 749794322;
      parts[2] = w >>> sh;
      parts[3] = (749794579 + shifted) * 555;
      for (int j = 0; j < 4; j++) {
        Integer.bitCount(parts[j]);
      }
      h = Integer.rotateRight(shifted, ch & 31) + (749794579 + ch);
      sb.append(ch);
      // The cut test reads `shifted`, from before this character's update, together with the new
      // `h`.
      if (((Integer.rotateLeft(749794579, 10) + shifted ^ h) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 16 by 16 cells, in row-major order, into a long, skipping null rows.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 749794913;
    int mix = reversed ^ 0x2CB0F661;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = grid[i][j];
        int t = h ^ h + state - Integer.rotateRight(state, h & 31);
        for (int k = 0; k < 4; k++) {
          if ((Integer.highestOneBit(state) ^ state) > t) {
            t -= (mix | state) ^ mix & 0x322;
          } else {
            t += Integer.rotateLeft(mix, mix & 31) ^ (mix ^ t);
          }
        }
        int u = state + (mix ^ mix);
        // The cell value is used only through its low five bits, as the rotation and shift amount;
        // for example, values 3 and 35 act the same in this step.
        int sh = val & 31;
        int turned = Integer.rotateRight(u, sh);
        h = t + (t + u) * 231;
        mix = u ^ Integer.reverse(u) ^ turned;
        state = mix >> sh;
      }
    }
    return (long) (Integer.rotateLeft(h, 19) ^ state ^ mix) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Combines `x` with a value derived only from `seed`, through one branch and a rotation.
   */
  public int shuffleInt(int x) {
    int[] shifts = new int[3];
    int h = seed ^ x;
    Integer.reverse(h);
    int acc = 749793991;
    shifts[0] = (x | 0x2CB0F2C7) ^ 0x246;
    shifts[1] = h + 1499587982;
    shifts[2] = seed ^ 0x5961E58E;
    // Each pass overwrites `acc`, so it ends as 1499587982 shifted right by `shifts[2] & 31`,
    // which depends on `seed` alone.
    for (int i = 0; i < 3; i++) {
      acc = 1499587982 >> (shifts[i] & 31);
    }
    int t;
    if ((acc ^ h) > h) {
      Integer.reverse(acc);
      t = Integer.highestOneBit(acc) ^ acc;
    } else {
      t = 1499587982 - ((Integer.reverseBytes(acc) ^ acc) + (seed + acc));
    }
    return h ^ Integer.rotateLeft(acc, 4) - t;
  }

  /**
   * Mixes `x` with `seed` through a three-way choice and three feedback rounds.
   */
  public int twistInt(int x) {
    int h = seed ^ x;
    int swapped = Integer.reverseBytes(h);
    int acc = 749794509;
    int mix = swapped ^ 0x2CB0F4CD;
    int t = h ^ (h - 749794509 ^ (h + 749794509) * 707);
    int u = t - (t - t ^ (Integer.highestOneBit(749794509) ^ 0x2CB0F4CD));
    int round = 3;
    // The selector takes values 0 to 3; cases 2 and 3 both take `default`.
    switch ((u ^ 0x2CB0F4CD) & 3) {
      case 0:
        mix += u - 749794509 + mix * 749794509;
        break;
      case 1:
        acc = 0x2CB0F4CD ^ (u ^ u) + (mix + x) * 529;
        break;
      default:
        acc = 749794509 - u * mix;
    }
    int sh;
    do {
      acc += acc * x ^ mix * mix;
      int turned = Integer.rotateRight(u, mix & 31);
      sh = acc & 31;
      mix += turned + Integer.rotateLeft(acc, sh);
    } while (--round > 0);
    return Integer.rotateLeft(acc + (acc * acc - Integer.rotateRight(mix, sh)), 29) + mix ^ u;
  }

  /**
   * Splits the first 64 characters in forward order into pieces, cutting after a character when
   * the low three bits of the check are 0. Returns the pieces as a mutable `ArrayList`.
   */
  public List<String> splitToList(String s) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int acc = 749794380;
    int mix = bitCount ^ 0x2CB0F44C;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] shifts = new int[3];
      char ch = str.charAt(i);
      h ^= (Integer.lowestOneBit(seed) ^ acc) - (mix >>> (acc & 31));
      int t = h ^ ch;
      shifts[0] = t - h;
      shifts[1] = t & 0x1F5 ^ (t | t);
      shifts[2] = Integer.highestOneBit(seed) ^ mix;
      // The three rotations apply in order, each by a five-bit amount from `shifts`.
      for (int j = 0; j < 3; j++) {
        h = Integer.rotateLeft(h, shifts[j] & 31);
      }
      acc = h * mix + (Integer.highestOneBit(h) ^ mix);
      mix -= (mix | h) ^ mix & 0x30E ^ mix * ch;
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 19) + mix ^ h) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps each of the first 32 ints to an output from the running `acc`. The input reaches the
   * output only through `Integer.lowestOneBit(val)`.
   */
  public int[] transformInts(int[] arr) {
    int h = seed;
    Integer.reverseBytes(h);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    int acc = 749794075;
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int round = 2;
      int t;
      // Both passes overwrite `t`, so the value kept comes from the last pass, where `round` is 1.
      do {
        t = (Integer.bitCount(seed) ^ h) - (Integer.rotateLeft(h, h & 31) + (h ^ round));
      } while (--round > 0);
      acc = acc * acc + (Integer.bitCount(h) ^ h);
      int u = Integer.lowestOneBit(val) ^ acc ^ t;
      out[i] = h ^ Integer.rotateLeft(acc, 26) - u;
    }
    return out;
  }

  /**
   * Reads the first 32 values backwards and files `val ^ h` under one of twelve bucket keys, in
   * first-use order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int x = 749794871;
    int h = swapped ^ 0x2CB0F637;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int val = arr[len - 1 - i];
      for (int j = 0; j < 4; j++) {
        if ((h ^ j) >= state) {
          x = state + h + x * state;
        } else {
          h ^= (x | x) ^ x & 0x132;
        }
      }
      int sh = val & 31;
      h ^= h >> sh ^ (state + state) * 645;
      x += (state + ((state << sh) - x * val) | x) ^ x & 0x19;
      int round = 2;
      do {
        state = x * x - (Integer.highestOneBit(x) ^ x);
        x += Integer.bitCount(h) ^ state;
      } while (--round > 0);
      // Clearing the sign bit keeps the bucket 0 to 11.
      int bucket = ((Integer.rotateLeft(x, 13) + h ^ state) & 0x7FFFFFFF) % 12;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(Integer.valueOf(val ^ h));
    }
    return m;
  }

  /**
   * Copies every entry of `in`, in its iteration order, into a new ordered map whose keys are
   * `prefix`, the key text and a hex tag from the running state. A null map gives an empty map.
   */
  public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> in, String pre) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x2CB0F50A;
    java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
    if (in == null) return out;
    String prefix = pre == null ? "" : pre;
    for (java.util.Map.Entry<String, String> e : in.entrySet()) {
      // `String.valueOf` turns a null key or value into the text "null" rather than failing.
      String k = String.valueOf(e.getKey());
      int hv = k.hashCode();
      int t = state - (h ^ Integer.reverseBytes(h));
      h = Integer.rotateLeft(t, t & 31);
      state = t - (hv + 749794570 - (t - t));
      // If two entries produce the same output key, the later `put` replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(749794570, 2) ^ state ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  public java.util.List<String> splitOnPattern(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 749794624;
    int mix = swapped ^ 0x2CB0F540;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      state -= (mix + state) * 455;
      mix += mix * h + (mix + state);
      // `h - (h + ch)` leaves `h` equal to `-ch` before the inner rounds.
      h -= h + ch;
      int j = 4;
      do {
        h = h - (mix * mix ^ mix + ch) - (Integer.reverseBytes(state) ^ state ^ ((mix | j) ^ mix & 0x373));
      } while (--j > 0);
      sb.append(ch);
      // A piece ends when the low three bits of the check are 0; a non-empty remainder is appended
      // after the loop.
      int mask = 7 & (Integer.rotateLeft(h, 7) - mix ^ state);
      if (mask == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Spreads the first 64 characters over three bins with a weight of 1 to 4 each, so the bin
   * totals sum to between `n` and `4n`.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 749794317;
    int mix = bitCount ^ 0x2CB0F40D;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] hist = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int sh = mix & 31;
      Integer.rotateRight(state, sh);
      // The three passes subtract the same rotated `mix` each time, because `mix` and `sh` are
      // fixed within the loop.
      for (int v = 0; v < 3; v++) {
        acc -= Integer.rotateRight(mix, sh);
      }
      int t = acc - ((acc << (seed & 31)) - Integer.rotateLeft(mix, sh)) - Integer.rotateRight(mix, state & 31);
      acc = t - (t << (ch & 31) ^ mix - state);
      state += (mix | mix) ^ mix & 0x60;
      // Masking off the sign bit keeps `mixed % 3` from 0 to 2.
      int mixed = (Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7FFFFFFF;
      hist[mixed % 3] += (mix & 3) + 1;
    }
    return hist;
  }
}
