/*
 * Deterministic integer mixing routines that turn ints, longs, strings, string maps, byte and
 * double arrays, and int matrices into derived hashes, long sequences, sorted or grouped arrays,
 * chunk lists and histograms. Each public method starts from the seed field and folds its inputs
 * through local 32-bit state using wrapping arithmetic, shifts and rotations, then returns a new
 * result. No method writes any field, so a result changes only when seed or the inputs change.
 * Inputs are bounded before any work: arrays at 32 elements, strings at 64 characters, counts at
 * 64, and matrices at 16 rows of 16; null arrays, strings and maps are treated as empty, and only
 * chainedHash calls out to MixHasher5.
 */
package app.hash150;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  public final long salt = 930018445L;
  /**
   * Shared starting value that every method reads at the start of each call and none of them
   * writes; reassigning it changes the results of all later calls.
   */
  public int seed = 721961;

  /**
   * Copies each entry into a new insertion-ordered map whose key is prefix, original key and a hex
   * suffix. acc, round and mix carry over from one entry to the next, so a key's suffix depends on
   * its position and on every earlier key, not on the key alone.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 930018729;
    int round = reverse ^ 0x376ef5a9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty map rather than null, and a null prefix is treated as empty text.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is defined and the entry
      // still appears in the output.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      acc ^= round + acc + (mix >>> (acc & 0x1f));
      round += (h | round) ^ round & 0x5f;
      mix ^= Integer.rotateLeft(acc, round & 0x1f);
      Integer.lowestOneBit(seed);
      for (int i = 0; i < 3; i++) {
        round += (acc + mix) * 433;
      }
      // By precedence the suffix is (rotateLeft(mix, 24) + round) ^ acc. It is printed as unsigned
      // hex without leading zeros, so its length varies from 1 to 8 digits.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 24) + round ^ acc);
      // Two entries collide only when prefix, key and suffix concatenate to the same text, and the
      // later put then replaces the earlier value; null values become "null".
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces up to 64 packed longs from seed and count. count sets the length and also perturbs
   * the starting state, so the first values need not match across different counts.
   */
  public List<Long> hashLongs(int count) {
    int state = seed ^ count;
    int reverse = Integer.reverse(state);
    int mix = 930019053;
    int mask = reverse ^ 0x376ef6ed;
    List<Long> out = new ArrayList<Long>();
    // Clamps the length: count -5 gives an empty list and count 100 gives 64 elements.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // idx counts down from limit - 1 to 0, so with limit 3 the three steps see 2, 1, 0.
      int idx = limit - 1 - i;
      int step = state - (mix >> (mix & 0x1f));
      int doubled = mask + mask;
      if ((Integer.bitCount(doubled) ^ doubled) >= mask) {
        mask += step >>> (doubled & 0x1f);
      } else {
        step = Integer.rotateRight(step, step & 0x1f);
      }
      // The low two bits of mask ^ idx choose the update: 0 adds mask * idx to step, 1 folds the
      // byte-reversed seed into mask, and 2 or 3 scramble step with doubled.
      int sel = (mask ^ idx) & 3;
      if (sel != 0) {
        if (sel != 1) {
          step ^= ((doubled | step) ^ doubled & 0x9f) + mask * doubled;
        } else {
          mask += Integer.reverseBytes(seed) ^ doubled;
        }
      } else {
        step += mask * idx;
      }
      state = step ^ (doubled * doubled ^ doubled - mask);
      mix = doubled - ((idx ^ doubled) + (mask + doubled));
      // Packs two 32-bit words. The high half is (rotateLeft(mix, 18) + mask) ^ state shifted left
      // by 32, and the low half is mix masked to unsigned so its sign bit does not spread over the
      // high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) + mask ^ state) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of value together with count and seed. A null value is treated
   * as empty text, so null and "" give the same result for the same count.
   */
  public int hashString(String value, int count) {
    int st = count ^ seed;
    int bitCount = Integer.bitCount(st);
    int ring = 930019274;
    int acc = bitCount ^ 0x376ef7ca;
    String s = value == null ? "" : value;
    // Characters beyond 64 are ignored, so two strings that share their first 64 characters hash
    // equally for the same count.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int folded = (acc | c) ^ acc & 0x287;
      int sel = (folded + folded) * 73 & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc += (folded | st) ^ st & 0x260;
        } else {
          acc = (acc + folded) * 565 ^ st - seed;
        }
      }
      int skew = acc ^ acc;
      acc += acc ^ seed;
      int adj = skew + ((skew ^ acc) + Integer.rotateRight(skew, seed & 0x1f));
      if (((st | st) ^ st & 0x2ce) < st) {
        adj = st >> (seed & 0x1f);
        acc += Integer.lowestOneBit(c) ^ st;
      } else {
        st ^= acc - c;
      }
      ring = adj - (adj + acc);
    }
    // + binds before ^, so the result is (rotateLeft(ring, 29) + acc) ^ st.
    return Integer.rotateLeft(ring, 29) + acc ^ st;
  }

  /**
   * Same clamped-length contract as hashLongs, seeded with seed ^ count, with a branch on the low
   * bits of seedMix - o at each step.
   */
  public List<Long> mixLongs(int count) {
    int seedMix = seed ^ count;
    int m = 0x376ef6b6 ^ Integer.bitCount(seedMix);
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      // m is shifted left by idx & 0x1f, so for idx 3 the low three bits of n are zero.
      int n = m << (idx & 0x1f);
      int o = n ^ (seedMix + seedMix ^ (seedMix ^ n));
      int p = Integer.rotateLeft(seedMix, seed & 0x1f);
      // - binds tighter than &, so this takes the low two bits of seedMix - o.
      int sel = seedMix - o & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              seedMix ^= o * seedMix ^ seedMix + p;
            } else {
              p = (Integer.reverse(idx) ^ o) + Integer.rotateLeft(o, p & 0x1f);
            }
          } else {
            Integer.rotateRight(seedMix, o & 0x1f);
          }
        } else {
          Integer.rotateRight(p, o & 0x1f);
        }
      } else {
        p ^= seedMix - p - (o >> (seedMix & 0x1f));
      }
      m = seedMix - p;
      int r = p - ((p ^ seedMix) - ((seedMix | p) ^ seedMix & 0x123));
      // The low word is r as unsigned and the high word is rotateLeft(r, 15) ^ seedMix ^ m. They
      // are joined with XOR, which acts as OR here because the masked low half and the shifted
      // high half do not overlap.
      out.add(Long.valueOf(r & 0xffffffffL ^ (long) (Integer.rotateLeft(r, 15) ^ seedMix ^ m) << 32));
    }
    return out;
  }

  /**
   * Scans the first 32 values at most, deriving fresh st and t after each one, and records i
   * whenever the derived word equals needle. Later matches overwrite earlier ones, so the last
   * matching index is returned, or -1 when nothing matches or values is null.
   */
  public int findMatchIndex(int[] values, int needle) {
    // needle seeds the state as well as being the target, so the same array can match at different
    // positions for different needles.
    int st = seed ^ needle;
    int t = Integer.reverseBytes(st) ^ 0x376ef510;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int shifted = st + (930018576 << (v & 0x1f));
      int mixed = shifted ^ (t + shifted) * 251;
      for (int j = 0; j < 2; j++) {
        mixed -= 930018576 * t;
      }
      st = mixed + ((Integer.lowestOneBit(930018576) ^ t) - (t - v));
      t += seed * st ^ 0x3ca53c60;
      for (int j = 0; j < 4; j++) {
        t += (Integer.bitCount(930018576) ^ st) - (st - v);
        st = (st ^ t) + (t + t) * 311;
      }
      // The compared word depends on every earlier value through st and t, not only on values[i].
      if ((Integer.rotateLeft(930018576, 12) ^ st ^ t) == needle) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Maps one int to another through one data-dependent branch, a rotation by w's own low five
   * bits, and a final rotate-and-subtract. All arithmetic wraps modulo 2^32.
   */
  public int mixInt(int value) {
    int st = value ^ seed;
    int reverseBytes = Integer.reverseBytes(st);
    int z = 930019352;
    int r = reverseBytes ^ 0x376ef818;
    // Compares st, shifted right arithmetically by its own low five bits, with r. The first arm
    // derives z from st, while the second leaves z at its constant and adjusts r instead.
    if (st >> (st & 0x1f) != r) {
      int base = 930019352 - st * 930019352;
      z = base - (st + base) * 549;
    } else {
      r -= Integer.bitCount(st) ^ r ^ (seed + 930019352) * 881;
    }
    int w = z + r ^ (seed + z) * 897;
    int rotated = Integer.rotateLeft(w, w & 0x1f);
    int yy = z - ((rotated | rotated) ^ rotated & 0x31);
    // Parsed as rotated ^ (rotateLeft(...) - r), since - binds tighter than ^.
    return rotated
        ^ Integer.rotateLeft((Integer.bitCount(r) ^ rotated) + (r >>> (yy + (yy + r) & 0x1f)), 20) - r;
  }

  /**
   * Builds a prefixed, hex-suffixed copy of the map with its own carry, phase and mix schedule.
   * carry is reassigned at each entry, which chains every suffix to the keys before it.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
    int carry = seed;
    int reverseBytes = Integer.reverseBytes(carry);
    int mix = 930018774;
    int phase = reverseBytes ^ 0x376ef5d6;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int shift = phase & 0x1f;
      int left = mix ^ (mix >>> shift) + (carry << (h & 0x1f));
      int right = carry - (carry + phase + (phase >> shift));
      int rounds = 2;
      // With rounds starting at 2, the do-while runs its body exactly twice, folding rounds 2 and
      // then 1 into right.
      do {
        left -= (right + phase) * 173 ^ phase - h;
        right = left ^ rounds ^ (phase ^ left);
      } while (--rounds > 0);
      phase ^= phase * right + ((left | h) ^ left & 0x301);
      mix = left + (phase ^ phase);
      Integer.rotateRight(right, mix & 0x1f);
      Integer.rotateRight(phase, phase & 0x1f);
      for (int j = 0; j < 2; j++) {
        mix ^= (Integer.highestOneBit(seed) ^ phase) + (phase - seed);
      }
      carry = right ^ h * right - Integer.rotateRight(mix, seed & 0x1f);
      // The suffix is (rotateLeft(mix, 5) + phase) ^ carry in hex; a null key or value appears as
      // "null".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 5) + phase ^ carry), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Sorts derived values into buckets keyed 0 to 4. The TreeMap returns keys in ascending order
   * and holds only buckets that received at least one value.
   */
  public Map<Integer, List<Integer>> groupByModulo5(int[] values) {
    int st = seed;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 930019298;
    int t = reverseBytes ^ 0x376ef7e2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Values are read from last to first, so the items in each bucket appear in reverse of their
      // input order.
      int v = values[n - 1 - i];
      int base = st + ((t | st) ^ t & 0x383);
      for (int j = 0; j < 3; j++) {
        if (t >> (base & 0x1f) < 24) {
          t -= base + mix - (Integer.highestOneBit(t) ^ t);
        } else {
          mix ^= seed + base - ((t | mix) ^ t & 0x382);
        }
      }
      st = base + ((base + t) * 311 ^ t << (v & 0x1f)) + (mix + t) * 641;
      for (int j = 0; j < 3; j++) {
        int spun = mix ^ Integer.highestOneBit(mix) ^ (mix + v) * 697;
        mix = spun + (spun ^ spun);
      }
      // Masking with 0x7fffffff clears the sign bit before % 5. If the expression is -7, it
      // becomes 2147483641 and lands in bucket 1 instead of producing a negative key.
      int bucketKey = ((Integer.rotateLeft(mix, 26) - t ^ st) & 0x7fffffff) % 5;
      List<Integer> bucket = out.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(bucketKey, bucket);
      }
      // The bucket stores v ^ t, not v itself.
      bucket.add(Integer.valueOf(v ^ t));
    }
    return out;
  }

  /**
   * Returns one long per input, at most 32. Element i is the running total after subtracting each
   * step's packed word, so arr[i-1] - arr[i] recovers step i's word, modulo 2^64.
   */
  public long[] cumulativeLongs(int[] values) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930018873;
    int base = reverseBytes ^ 0x376ef639;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] arr = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // With v = 0 the product vanishes, and each of the four rounds reduces to acc = acc + (acc +
      // base) * 911.
      for (int j = 0; j < 4; j++) {
        int inner = acc + base * v;
        acc = inner + (inner + base) * 911;
      }
      base = (base ^ mix - v + ((v | acc) ^ acc & 0x32f)) - ((mix + acc) * 887 ^ mix >> (seed & 0x1f));
      mix += (base ^ base) + (Integer.reverseBytes(seed) ^ acc);
      int step = acc * mix + ((seed | mix) ^ mix & 0x3c);
      acc = step - (step + step);
      // Subtraction wraps in long arithmetic. The packed word puts (rotateLeft(mix, 17) + base) ^
      // acc in the high half and unsigned mix in the low half.
      out -= (long) (Integer.rotateLeft(mix, 17) + base ^ acc) << 32 ^ mix & 0xffffffffL;
      arr[i] = out;
    }
    return arr;
  }

  /**
   * Folds at most 32 longs, read last to first, into one packed long. A null or empty array skips
   * the loop and returns the packing of the initial st, carry and acc.
   */
  public long foldLongs(long[] values) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int st = 930018532;
    int carry = reverseBytes ^ 0x376ef4e4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XORs the two halves into an int: v = 0x0000000100000002L gives 2 ^ 1 = 3, so longs whose
      // halves XOR to the same int contribute the same fold.
      int fold = (int) (v ^ v >>> 32);
      Integer.lowestOneBit(st);
      acc = Integer.rotateLeft(st, fold & 0x1f) - carry * st;
      for (int j = 0; j < 3; j++) {
        st = st + ((Integer.lowestOneBit(st) ^ st) + (Integer.lowestOneBit(acc) ^ carry))
            ^ (Integer.bitCount(carry) ^ carry) + (carry + carry);
      }
      int step;
      // One arm mixes fold into acc and builds step from a rotation of st; the other builds step
      // from st's bit count. Both then feed carry through next.
      if ((seed + acc) * 725 != acc) {
        acc -= (carry | fold) ^ carry & 0x182;
        step = Integer.rotateRight(st, st & 0x1f) ^ (st + fold) * 171;
      } else {
        step = acc - acc - (Integer.bitCount(st) ^ acc);
      }
      int next = carry + step;
      st = (st ^ seed) + (acc >> (acc & 0x1f));
      carry = next - ((Integer.bitCount(st) ^ st) + ((fold | st) ^ st & 0x26a));
    }
    // The high half is (rotateLeft(st, 5) - carry) ^ acc and the low half is unsigned st.
    return (long) (Integer.rotateLeft(st, 5) - carry ^ acc) << 32 ^ st & 0xffffffffL;
  }

  /**
   * Replaces each input with a derived int, then sorts those derived ints with insertion sort. The
   * result has length min(values.length, 32), and the input array is only read.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018720;
    int t = bitCount ^ 0x376ef5a0;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int st = acc - Integer.rotateLeft(acc, acc & 0x1f);
      int sel = (Integer.highestOneBit(seed) ^ t) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            st = mix >> (seed & 0x1f);
          }
        } else {
          Integer.reverseBytes(t);
        }
      }
      int folded = ((st | st) ^ st & 0x300) - (Integer.lowestOneBit(t) ^ t);
      if ((st ^ 1) > 1) {
        st = t - st ^ folded + t;
      } else {
        t ^= folded + t ^ (Integer.bitCount(folded) ^ st);
      }
      int zero = st - st;
      acc = st + (zero - (folded >> (seed & 0x1f)));
      mix = folded - (t + t ^ (Integer.reverse(seed) ^ acc));
      out[i] = Integer.rotateLeft(mix, 10) ^ acc ^ t;
    }
    // Moves elements greater than key (smaller when descending) one slot right until key fits.
    // Strict comparisons keep equal values in their original order; for [3, 1, 2] ascending, pass
    // 1 gives [1, 3, 2] and pass 2 gives [1, 2, 3].
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just past the last element that stayed put, or 0 when key belongs first.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks at most 32 values from last to first, updating carry, mix and acc with four inner rounds
   * per step, and returns them packed into one long.
   */
  public long combineLongs(long[] values) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 930018824;
    int carry = reverse ^ 0x376ef608;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      carry -= carry - acc - (seed + mix);
      int doubled = (mix + mix) * 33;
      mix = doubled - ((carry ^ doubled) + (carry + doubled));
      // rounds counts 4 down to 1, so next takes 3, 2, 1, 0, and highestOneBit(next) is 2, 2, 1,
      // 0.
      for (int rounds = 4; rounds > 0; rounds--) {
        int next = rounds - 1;
        if ((Integer.highestOneBit(next) ^ mix) <= 26) {
          carry = (carry + mix) * 803;
        } else {
          acc -= carry * acc + (carry >> (carry & 0x1f));
        }
      }
      acc -= carry * mix;
    }
    // The high half is rotateLeft(mix, 21) ^ acc ^ carry and the low half is unsigned mix.
    return (long) (Integer.rotateLeft(mix, 21) ^ acc ^ carry) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Produces one output per input index. acc, mix and carry carry over between elements, so each
   * output also depends on the elements before it.
   */
  public int[] transformInts(int[] values) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018699;
    int carry = bitCount ^ 0x376ef58b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      if (acc * mix != 14) {
        mix ^= Integer.highestOneBit(seed) ^ carry ^ carry - mix;
        carry += Integer.lowestOneBit(carry) ^ mix;
      } else {
        acc -= mix - v;
      }
      int step = acc + (mix - v - (mix & 0xb9 ^ (mix | acc)));
      mix = (step | step) ^ step & 0x9c;
      acc = step + Integer.rotateRight(carry, seed & 0x1f);
      res[i] = Integer.rotateLeft(mix, 28) ^ acc ^ carry;
    }
    return res;
  }

  /**
   * Counts the first 32 strings at most, under normalized keys. Each key is trimmed, null becomes
   * empty text, and a hex suffix from 0 to 1f is appended, so equal inputs can be counted under
   * different keys when their suffixes differ.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018757;
    int st = bitCount ^ 0x376ef5c5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String key = values[i];
      // A null string hashes as 0 here and still takes part in the state updates.
      int h = key == null ? 0 : key.hashCode();
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(st) ^ st) != st) {
          mix += (mix >>> (mix & 0x1f)) + (acc ^ st);
        } else {
          mix -= mix - st + (acc + st) * 533;
        }
      }
      int zero = st - st;
      if (mix - h >= h) {
        st -= zero - mix;
        mix += (mix | zero) ^ mix & 0x3d3;
      } else {
        mix = Integer.lowestOneBit(zero) ^ zero;
      }
      acc = zero - (h ^ zero ^ (Integer.highestOneBit(zero) ^ st));
      // & 0x1f limits the suffix to 0..31, printed as "0" to "1f"; for example, "a " with suffix 5
      // becomes "a5".
      String normalized = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 8) - st ^ acc) & 0x1f);
      Integer count = map.get(normalized);
      // The first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps keys in
      // first-seen order.
      map.put(normalized, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
    }
    return map;
  }

  /**
   * Splits the first 64 characters, read in reverse, into consecutive pieces. Joining the pieces
   * gives those characters reversed, and null or empty text yields an empty list.
   */
  public List<String> chunkStringList(String text) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930018497;
    int prev = reverseBytes ^ 0x376ef4c1;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int base = prev ^ (acc + seed) * 517 + (acc ^ c);
      int spread = mix ^ ((base | c) ^ base & 0x149) + Integer.rotateLeft(mix, seed & 0x1f);
      int step;
      if (acc - acc != c) {
        int inner = base - (acc + spread) * 101;
        step = inner ^ ((spread | acc) ^ spread & 0xa8 ^ (spread + inner) * 571);
      } else {
        step = base + (Integer.rotateLeft(acc, base & 0x1f) + (spread + acc));
      }
      int folded = spread ^ acc * step;
      prev = step - (step - folded);
      mix = folded + (folded ^ c);
      current.append(c);
      // A piece ends after the current character when the low three bits of the mixed word are
      // zero, so every piece has at least one character.
      if (((Integer.rotateLeft(mix, 27) + prev ^ acc) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Characters left after the last split form the final piece.
    if (current.length() > 0) out.add(current.toString());
    return out;
  }

  /**
   * Multiplies each of at most 32 inputs by a positive factor derived from the state and from the
   * input's bit pattern. Because the factor is positive, signs and zeros are kept, and NaN or
   * infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930019181;
    int prev = reverseBytes ^ 0x376ef76d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0 both give bits
      // 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int st = acc ^ (acc ^ bits) + mix * bits;
      mix -= prev << (bits & 0x1f) ^ (Integer.reverseBytes(seed) ^ prev);
      for (int j = 0; j < 2; j++) {
        if ((seed + mix) * 587 < st) {
          prev ^= (Integer.reverse(st) ^ prev) + ((st | prev) ^ st & 0x3b4);
        } else {
          prev = ((prev | st) ^ prev & 0x24d) - (st - prev);
        }
      }
      int shift = mix & 0x1f;
      int spun = st - Integer.rotateLeft(st, shift);
      int folded = spun ^ seed * spun + (mix >>> shift);
      prev -= (mix | folded) ^ mix & 0x207;
      int doubled = folded + folded - ((prev | prev) ^ prev & 0x227);
      acc = doubled + ((bits | doubled) ^ doubled & 0x15f);
      // The multiplier ranges from 1 to 128 and the divisor |prev| + 1 is at least 1, so the
      // result's magnitude is at most 128 times the input. Converting prev to double before abs
      // keeps Integer.MIN_VALUE positive.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 30) + prev ^ acc) & 0x7f) + 1.0) / (Math.abs((double) prev) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in their original order. A piece ends when the low three bits
   * of (rotateLeft(st, 17) - carry) ^ acc are zero.
   */
  public String[] chunkString(String text) {
    int acc = seed;
    int carry = 0x376ef7a6 ^ Integer.reverseBytes(acc);
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      int squared = acc ^ acc * acc;
      int st = rotated + (squared - seed);
      acc = squared ^ (Integer.reverse(st) ^ st);
      int sel = (Integer.reverseBytes(acc) ^ st) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc -= carry ^ c ^ (Integer.highestOneBit(seed) ^ st);
        } else {
          carry += acc - carry ^ acc * st;
        }
      } else {
        carry ^= (Integer.highestOneBit(st) ^ acc) - (Integer.reverse(st) ^ carry);
      }
      current.append(c);
      if (((Integer.rotateLeft(st, 17) - carry ^ acc) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    // Returns the pieces in order as an array; null or empty text gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Derives one int per input, at most 32, then sorts the derived ints with selection sort,
   * ascending unless descending is true.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018648;
    int carry = bitCount ^ 0x376ef558;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int sel = (acc ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc += ((mix | mix) ^ mix & 0x3ca) - (carry + mix);
            } else {
              acc += carry * acc;
            }
          } else {
            acc ^= carry - carry;
          }
        } else {
          acc -= carry - carry ^ (Integer.reverse(seed) ^ mix);
        }
      } else {
        mix += Integer.rotateRight(acc, carry & 0x1f);
      }
      int st = mix + (mix - seed);
      int sum = acc + st;
      for (int j = 0; j < 2; j++) {
        Integer.reverseBytes(seed);
      }
      carry = sum * 63 + (Integer.highestOneBit(seed) ^ acc);
      mix = st + (carry >> (v & 0x1f));
      out[i] = Integer.rotateLeft(mix, 11) - carry ^ acc;
    }
    // Each pass finds the first index holding the smallest remaining value (the largest when
    // descending) and swaps it into slot i. Equal values may change relative order, and a swap
    // where ix == i leaves the array unchanged.
    for (int i = 0; i < n; i++) {
      int ix = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[ix] : out[j] < out[ix]) {
          ix = j;
        }
      }
      int t = out[i];
      out[i] = out[ix];
      out[ix] = t;
    }
    return out;
  }

  /**
   * Mixes the parameter, which hides the field of the same name, with seed through one four-way
   * branch.
   */
  public int mixHash(int salt) {
    int h = seed ^ salt;
    int p = Integer.bitCount(h) ^ 0x376ef55c;
    int s = (0x376ef55c ^ h + seed - (p + h)) + (p + seed);
    int t = h + (s + s + (h << (s & 0x1f)));
    int diff = t - s;
    // diff & 3 is 0 to 3. In case 1, t -= diff with diff = t - s makes t equal to s.
    int sel = diff & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            Integer.highestOneBit(t);
          } else {
            s -= t ^ seed;
          }
        } else {
          s ^= ((s | s) ^ s & 0x168) + (p ^ Integer.bitCount(s));
        }
      } else {
        t -= diff;
      }
    } else {
      s ^= p * s ^ t * salt;
    }
    for (int i = 0; i < 1; i++) {
    }
    // The two s terms cancel, leaving reverseBytes(salt) ^ reverseBytes(seed).
    int folded = Integer.reverseBytes(salt) ^ s ^ (Integer.reverseBytes(seed) ^ s);
    // Parsed as t ^ (rotateLeft(s, 5) - folded).
    return t ^ Integer.rotateLeft(s, 5) - folded;
  }

  /**
   * Folds at most 32 longs, in forward order, into a packed long. Each long is reduced to the XOR
   * of its halves, which steers a four-way branch and the carry comparison.
   */
  public long foldLongHash(long[] values) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 930019048;
    int carry = bitCount ^ 0x376ef6e8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int f = (int) (v ^ v >>> 32);
      acc = x + x + (acc - ((Integer.lowestOneBit(x) ^ carry) - (x + acc) * 565) + x) * 311;
      int sel = (acc ^ f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc -= Integer.highestOneBit(x) ^ x;
          } else {
            acc += x - carry ^ (seed + carry) * 375;
          }
        } else {
          acc += acc * f - (carry >>> (acc & 0x1f));
        }
      } else {
        x += f;
      }
      carry += (carry + seed) * 957;
      // seed * acc wraps before the signed comparison, so overflow can change which arm runs.
      if (seed * acc > carry) {
        carry += carry ^ f;
        acc -= Integer.rotateLeft(carry, f & 0x1f);
      } else {
        x ^= f * acc;
      }
    }
    return (long) (Integer.rotateLeft(x, 15) - carry ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Copies entries under prefix, key and a hex suffix of (rotateLeft(st, 11) + carry) ^ acc. acc,
   * st and carry evolve per entry, and values become their String.valueOf text.
   */
  public Map<String, String> keyedMapHash(Map<String, String> input, String prefix) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int st = 930018496;
    int carry = bitCount ^ 0x376ef4c0;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      carry += (Integer.reverse(acc) ^ acc) - ((st | h) ^ st & 0x149);
      acc += (acc + st) * 83 + ((h | acc) ^ acc & 0x168);
      int spread = st + (Integer.rotateLeft(st, seed & 0x1f) ^ (Integer.highestOneBit(carry) ^ carry));
      // The product wraps, so this tests the signed 32-bit result, not whether acc + spread is
      // positive.
      if ((acc + spread) * 833 >= 1) {
        acc ^= (spread + spread) * 697;
      }
      st = Integer.reverse(seed) ^ carry;
      String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(st, 11) + carry ^ acc);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with seed through three rounds whose arm depends on r rotated by base's low
   * bits. The output XORs base, acc rotated by 7, and r.
   */
  public int scrambleInt(int value) {
    int st = value ^ seed;
    int r = Integer.reverseBytes(st) ^ 0x376ef696;
    int base = st + (930018966 + r) * 311;
    int shift = base & 0x1f;
    int spun = 0x376ef696 ^ (base - r ^ Integer.rotateLeft(base, shift));
    int acc = spun + ((seed ^ spun) - Integer.rotateRight(spun, r & 0x1f));
    for (int i = 0; i < 3; i++) {
      // shift stays fixed across rounds while r may change, so different rounds can take different
      // arms.
      if (Integer.rotateLeft(r, shift) <= r) {
        r += seed + acc - ((r | base) ^ r & 0x142);
      } else {
        acc -= (base + base) * 601 - (acc - i);
      }
    }
    return base ^ Integer.rotateLeft(acc, 7) ^ r;
  }

  /**
   * Derives tail and last from the inputs and seed, and adds their low bytes plus one to |first|
   * and |second|. It then runs Euclid's algorithm on the two results and XORs the common divisor
   * with a mix of tail, last and r.
   */
  public long gcdMix(int first, int second) {
    int reverse = Integer.reverse(first ^ second ^ seed);
    int mix = 930018461;
    int r = reverse ^ 0x376ef49d;
    int base = 930018461 - seed + (r ^ r);
    for (int i = 0; i < 3; i++) {
      int step = mix - ((base + mix) * 991 + (base ^ seed));
      mix = step + (Integer.rotateRight(step, seed & 0x1f) + (Integer.reverseBytes(i) ^ base));
    }
    int sum = mix + (r + first) * 357;
    int shift = first & 0x1f;
    int spread = base ^ ((sum + r) * 329 ^ sum << shift);
    int folded = sum - ((spread ^ spread) - ((spread | seed) ^ spread & 0x108));
    int tail;
    if ((r ^ seed) == 11) {
      folded -= spread - first + Integer.rotateRight(folded, shift);
      tail = spread ^ ((folded | spread) ^ folded & 0x3d0) + (Integer.highestOneBit(first) ^ folded);
    } else {
      tail = folded * r;
    }
    int last = folded - Integer.rotateRight(r, tail & 0x1f);
    // Widening to long before abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a byte
    // from 0 to 255 plus 1 makes x and y at least 1, so the first modulo never divides by zero.
    long x = Math.abs((long) first) + (tail & 0xff) + 1L;
    long y = Math.abs((long) second) + (last & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted values
    while (true) {
      // prev keeps the old divisor. For x 12 and y 8, the pairs become (8, 4) and then (4, 0), and
      // the next pass returns 4 mixed with tail, last and r.
      long prev = x;
      x = y;
      if (x == 0L) {
        // + binds before ^, so this is prev ^ (tail ^ (rotateLeft(last, 6) + r)). That int is
        // widened to long with sign extension when negative.
        return prev ^ (tail ^ Integer.rotateLeft(last, 6) + r);
      }
      y = prev % x;
    }
  }

  /**
   * Running sum: element i is the wrapped total of the packed words from steps 0 to i, so arr[0]
   * is the first word and neighbour differences recover each word.
   */
  public long[] accumulateLongs(int[] values) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930019043;
    int carry = bitCount ^ 0x376ef6e3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] arr = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 2; j++) {
        mix = Integer.rotateRight(carry, acc & 0x1f) - (mix + acc);
      }
      carry -= (acc | carry) ^ acc & 0x208;
      acc ^= (acc + mix) * 229;
      mix ^= v ^ carry;
      for (int j = 0; j < 4; j++) {
        carry ^= (acc | carry) ^ acc & 0x3de ^ carry + carry;
        mix += ((carry | carry) ^ carry & 0x139) + carry * carry;
      }
      // The high half is rotateLeft(mix, 2) ^ acc ^ carry and the low half is unsigned mix; the
      // addition wraps in long.
      out += (long) (Integer.rotateLeft(mix, 2) ^ acc ^ carry) << 32 ^ mix & 0xffffffffL;
      arr[i] = out;
    }
    return arr;
  }

  /**
   * Running XOR of packed words: arr[i] ^ arr[i-1] recovers step i's word. Each input enters only
   * through carry's update.
   */
  public long[] xorAccumulateLongs(int[] values) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930018633;
    int carry = reverseBytes ^ 0x376ef549;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] arr = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      carry += (values[i] + carry) * 949 ^ Integer.rotateLeft(mix, carry & 0x1f);
      int sel = Integer.rotateRight(acc, seed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            carry = Integer.rotateLeft(acc, seed & 0x1f);
          } else {
            acc += carry - seed;
          }
        } else {
          acc = carry >>> (mix & 0x1f);
        }
      } else {
        mix ^= Integer.rotateLeft(mix, carry & 0x1f) ^ (Integer.highestOneBit(mix) ^ carry);
      }
      int step = acc - ((carry | mix) ^ carry & 0x1b0);
      int rotated = Integer.rotateLeft(carry, carry & 0x1f);
      acc = step + (rotated + (step + seed));
      mix ^= carry - mix + (seed ^ mix);
      // The high half is rotateLeft(mix, 25) ^ acc ^ carry and the low half is unsigned mix.
      out ^= (long) (Integer.rotateLeft(mix, 25) ^ acc ^ carry) << 32 ^ mix & 0xffffffffL;
      arr[i] = out;
    }
    return arr;
  }

  /**
   * st treats first and second symmetrically, but first also enters base, acc and the loop on its
   * own.
   */
  public int combineInts(int first, int second) {
    int st = second ^ first ^ seed;
    int r = Integer.reverse(st) ^ 0x376ef4c7;
    int base = (r ^ first) - (st + 930018503) * 451;
    int acc = 930018503 - (930018503 * first ^ seed + base);
    for (int i = 0; i < 4; i++) {
      if ((Integer.reverse(r) ^ acc) != acc) {
        acc += r - acc ^ r + first;
      } else {
        acc = (base >>> (r & 0x1f)) + acc * base;
      }
    }
    int low = Integer.lowestOneBit(base) ^ acc;
    return Integer.rotateLeft(low, 13) + r ^ base - (r - seed) - (seed ^ r);
  }

  /**
   * Same clamped-length contract as hashLongs: up to 64 packed longs, seeded with seed ^ count.
   */
  public List<Long> deriveLongs(int count) {
    int st = seed ^ count;
    Integer.bitCount(st);
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    int mix = 930019370;
    for (int i = 0; i < limit; i++) {
      int shifted = (mix << (st & 0x1f)) + (mix + seed);
      mix ^= st ^ shifted;
      if (seed + shifted == 23) {
        int idxMix = st ^ i;
        mix = idxMix + (Integer.highestOneBit(i) ^ shifted ^ shifted * idxMix);
      } else {
        shifted = (shifted + st) * 817;
      }
      st ^= ((shifted | i) ^ shifted & 0x211) - mix * i;
      int rounds = 4;
      // The do-while runs its body four times, with rounds equal to 4, 3, 2 and 1.
      do {
        if (mix - mix < 17) {
          shifted ^= shifted >>> (i & 0x1f);
        } else {
          mix = (mix + seed) * 959 ^ st + rounds;
        }
      } while (--rounds > 0);
      // The high half is st ^ (rotateLeft(mix, 17) + shifted) and the low half is unsigned mix.
      out.add(Long.valueOf((long) (st ^ Integer.rotateLeft(mix, 17) + shifted) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes two ints with seed, selecting on the low two bits of (r + first) * 765. Case 0 changes
   * r; cases 2 and 3 subtract two rotations from acc.
   */
  public int mergeInts(int first, int second) {
    int st = second ^ first ^ seed;
    int r = 0x376ef641 ^ Integer.reverse(st);
    int folded = r ^ seed ^ r >> (seed & 0x1f);
    int acc = Integer.rotateLeft(st, seed & 0x1f) + (folded & 0x93 ^ (folded | folded));
    int sel = (r + first) * 765 & 3;
    if (sel != 0) {
      acc -= sel != 1 ? Integer.rotateLeft(r, first & 0x1f) + Integer.rotateLeft(acc, st & 0x1f) : r - r;
    } else {
      r ^= Integer.rotateRight(st, first & 0x1f);
    }
    Integer.rotateRight(r, first & 0x1f);
    // Each of the two passes adds acc + (seed ^ r) to st.
    for (int i = 0; i < 2; i++) {
      st = st + acc + (seed ^ r);
    }
    return Integer.rotateLeft(acc, 27) ^ st ^ r;
  }

  /**
   * Mixes one int with seed. The branch tests whether st, shifted left by its own low five bits,
   * equals the constant, and only the first arm replaces mix.
   */
  public int shuffleInt(int value) {
    int st = seed ^ value;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 930018474;
    int r = (reverseBytes ^ 0x376ef4aa) - 1860036948;
    int acc;
    if (st << (st & 0x1f) != 930018474) {
      mix = 930018474 + ((r >>> (value & 0x1f)) + (Integer.reverse(seed) ^ st));
      acc = st - r - (seed + mix) * 207;
    } else {
      acc = r ^ (st + r) * 493 - (r >> (r & 0x1f));
    }
    int folded = st >>> (value & 0x1f) ^ acc;
    return folded ^ (st - Integer.rotateRight(st, seed & 0x1f) - ((folded ^ folded) + (mix - folded)) ^ Integer.rotateLeft(mix, 23));
  }

  /**
   * Encodes the first 64 characters one for one, so the output length is min(length, 64). Each
   * output character lies between ' ' (32) and '_' (95) and depends on all earlier characters
   * through the carried state.
   */
  public String encodeString(String text) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018677;
    int carry = bitCount ^ 0x376ef575;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        carry += carry >>> (mix & 0x1f);
        mix -= acc - carry;
      }
      // c enters only here, after four rounds that evolve carry and mix from the state alone.
      int base = carry ^ (acc ^ c) + acc * seed;
      int spread = base + ((c | base) ^ base & 0x2ed);
      mix += acc - seed + Integer.rotateRight(spread, seed & 0x1f);
      carry = spread - (Integer.highestOneBit(mix) ^ acc) ^ mix * acc;
      // maps each step to a printable character
      out.append((char) (((Integer.rotateLeft(mix, 16) ^ acc ^ carry) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces one output per input index. acc stays at seed, and mix evolves from one slot to the
   * next.
   */
  public int[] remapInts(int[] values) {
    int acc = seed;
    Integer.reverseBytes(acc);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int mix = 930019183;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int spread = Integer.rotateRight(mix, mix & 0x1f) + (acc - mix);
      int folded = spread ^ (acc << (spread & 0x1f) ^ (Integer.lowestOneBit(seed) ^ acc));
      mix += (mix | acc) ^ mix & 0x1d2;
      int st = folded ^ folded + mix;
      // The loop runs once with next 0, so st * next != next compares 0 with 0 and takes the else
      // arm, setting st to 2 * st + seed.
      for (int rounds = 1; rounds > 0; rounds--) {
        int next = rounds - 1;
        if (st * next != next) {
          mix = Integer.highestOneBit(mix) ^ st;
        } else {
          st += seed + st;
        }
      }
      out[i] = acc ^ Integer.rotateLeft(mix, 20) - st;
    }
    return out;
  }

  /**
   * Like groupByModulo5 but with twelve buckets keyed 0 to 11. A LinkedHashMap keeps keys in the
   * order they were first filled, and each item is stored as v ^ carry.
   */
  public Map<Integer, List<Integer>> groupByModulo12(int[] values) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930019341;
    int carry = reverseBytes ^ 0x376ef80d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Inputs are read from last to first.
      int v = values[n - 1 - i];
      for (int rounds = 3; rounds > 0; rounds--) {
        int next = rounds - 1;
        acc ^= (carry ^ v) + (mix ^ mix);
        mix -= (mix + carry) * 469 - Integer.rotateLeft(mix, next & 0x1f);
      }
      int spread = acc + (Integer.rotateRight(acc, v & 0x1f) - carry * acc);
      // terms is built once, before the loop, so the loop's changes to mix do not alter it.
      int[] terms = {carry + mix, (carry | v) ^ carry & 0xe2, mix << (mix & 0x1f)};
      for (int j = 0; j < 3; j++) {
        mix = mix - terms[j] + (mix << (spread & 0x1f));
      }
      acc = spread - (Integer.bitCount(seed) ^ mix);
      mix += (seed | carry) ^ carry & 0x351;
      // Clearing the sign bit before % 12 keeps every key between 0 and 11.
      int bucketKey = ((Integer.rotateLeft(mix, 10) + carry ^ acc) & 0x7fffffff) % 12;
      List<Integer> bucket = out.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(bucketKey, bucket);
      }
      bucket.add(Integer.valueOf(v ^ carry));
    }
    return out;
  }

  /**
   * Scales each of at most 32 inputs by ((mixed & 0x7f) + 1) / (|carry| + 1), a positive factor,
   * so signs, zeros, NaN and infinities carry through.
   */
  public double[] rescaleDoubles(double[] values) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 930019157;
    int carry = reverse ^ 0x376ef755;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 2; j++) {
        mix ^= mix - mix;
        acc -= (acc + j) * 649;
      }
      mix += seed * carry - Integer.rotateRight(carry, acc & 0x1f);
      int step = carry - (Integer.rotateLeft(acc, seed & 0x1f) ^ (seed + carry) * 215);
      carry = step - mix ^ Integer.rotateLeft(mix, step & 0x1f);
      out[i] = values[i] * (((Integer.rotateLeft(mix, 12) + carry ^ acc) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Runs value through a new MixHasher5's mixInt, then mixes that result with seed through four
   * conditional rounds and one more update of base and carry.
   */
  public int chainedHash(int value) {
    int inner = new MixHasher5().mixInt(value);
    int st = seed ^ inner;
    int r = Integer.reverseBytes(st) ^ 0x376ef829;
    int base = st ^ seed * st + Integer.rotateLeft(r, r & 0x1f);
    // - binds before ^, so carry is 0x376ef829 ^ (base - base), which is the constant itself.
    int carry = 0x376ef829 ^ base - base;
    int acc = r + ((base | inner) ^ base & 0x353) + (seed + carry) * 885;
    for (int i = 0; i < 4; i++) {
      if (base * acc <= base) {
        acc += acc * inner + (base - carry);
      } else {
        acc ^= base + carry;
      }
    }
    for (int i = 0; i < 1; i++) {
      base += (carry + inner) * 467 ^ base + seed;
      carry = (acc | seed) ^ acc & 0x21c;
    }
    return ((base | carry) ^ base & 0x37f) + Integer.rotateRight(acc, base & 0x1f) ^ Integer.rotateLeft(carry, 29) + acc;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one packed long. Null rows are skipped, and a null
   * or empty matrix returns the packing of the initial state.
   */
  public long hashMatrix(int[][] rows) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018966;
    int carry = bitCount ^ 0x376ef696;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // len - 1 - j walks from len - 1 down to 0, so for a row of 20 only indices 15 to 0 are
          // read.
          int v = rows[i][len - 1 - j];
          int rotated = Integer.rotateLeft(mix, acc & 0x1f);
          acc = rotated - ((mix | seed) ^ mix & 0x317 ^ carry - seed);
          int spread = carry + ((seed ^ acc) - (carry ^ mix));
          int step = mix ^ v + mix;
          for (int k = 0; k < 2; k++) {
            int joined = spread | acc;
            step = (spread & 0x312 ^ joined) - (joined ^ spread & 0x398);
          }
          Integer.highestOneBit(spread);
          carry = step * acc - (acc - acc);
          mix = step ^ carry * carry;
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 15) + carry ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Mixes two ints through three rotation rounds and then four rounds of acc ^= acc + tail,
   * returning (rotateLeft(tail, 4) + acc) ^ folded.
   */
  public int pairHash(int first, int second) {
    int st = second ^ first ^ seed;
    int r = (Integer.bitCount(st) ^ 0x376ef7af) + (930019247 - seed ^ Integer.rotateRight(930019247, first & 0x1f));
    int base = 930019247 - (st + st);
    int folded = st + (r - st - (base >>> (r & 0x1f)));
    int acc = (folded + folded) * 771 - (base + base) * 21;
    for (int i = 0; i < 3; i++) {
      acc = acc - (Integer.rotateRight(acc, base & 0x1f) ^ (base ^ first)) ^ folded + i + Integer.rotateLeft(base, i & 0x1f);
    }
    int tail = base - (seed ^ acc);
    for (int i = 0; i < 4; i++) {
      acc ^= acc + tail;
    }
    return Integer.rotateLeft(tail, 4) + acc ^ folded;
  }

  /**
   * Splits the first 64 characters, read last to first, into pieces whose joined text is those
   * characters reversed; null or empty text gives an empty list.
   */
  public List<String> splitReversed(String text) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018860;
    int carry = bitCount ^ 0x376ef62c;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int st = acc - (carry * acc + (Integer.reverseBytes(mix) ^ mix));
      int sel = (mix ^ mix) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix += ((st | carry) ^ st & 0x77) - (carry ^ Integer.reverse(c));
        } else {
          Integer.rotateLeft(st, carry & 0x1f);
        }
      } else {
        st -= (mix << (carry & 0x1f)) + (st << (seed & 0x1f));
      }
      for (int j = 0; j < 2; j++) {
        Integer.highestOneBit(mix);
      }
      carry = mix ^ st ^ st - c;
      int spread = mix - (mix - carry - carry * c);
      acc = st >> (carry & 0x1f) ^ spread >>> (c & 0x1f);
      mix = spread - (spread - spread);
      current.append(c);
      // & 6 ends a piece when bits 1 and 2 are both clear, ignoring bit 0, unlike the & 7 tests in
      // the other splitters.
      if (((Integer.rotateLeft(mix, 13) ^ acc ^ carry) & 6) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out;
  }

  /**
   * Maps the first 64 characters one to one onto characters from ' ' to '_', via & 0x3f followed
   * by + 32.
   */
  public String digestString(String text) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 930018656;
    int carry = reverse ^ 0x376ef560;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int st = mix ^ (acc >>> (seed & 0x1f)) + (mix >>> (acc & 0x1f));
      // carry ^ carry cancels, leaving acc - carry as the new carry.
      carry = carry ^ carry ^ acc - carry;
      for (int j = 0; j < 4; j++) {
        if ((Integer.lowestOneBit(j) ^ carry) < acc) {
          st ^= acc ^ c;
        } else {
          st = acc * j - (carry + carry) * 199;
        }
      }
      acc += st;
      mix = st + ((st + st) * 29 - (st >> (carry & 0x1f)));
      out.append((char) (((Integer.rotateLeft(mix, 12) + carry ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces one byte per input byte, at most 32, from key, seed and the evolving st and carry.
   * The final cast keeps the low eight bits of the mixed int.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int st = key ^ seed;
    int carry = Integer.bitCount(st) ^ 0x376ef858;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int base = carry - seed;
      // b is a signed byte, so values 0x80 to 0xff enter the product as -128 to -1.
      int spread = base ^ b * base;
      st ^= st + 930019416 + (930019416 - st);
      for (int j = 0; j < 4; j++) {
        st ^= (st | 0x376ef858) ^ st & 0x163;
      }
      int folded = spread ^ ((st | 0x376ef858) ^ st & 0x95);
      // sel is 0 to 3: cases 0 and 1 set carry from folded directly, case 2 adds highestOneBit(st)
      // ^ st, and case 3 adds a rotated constant XORed with folded's top byte.
      int sel = (st + seed) * 399 & 3;
      if (sel != 0) {
        if (sel != 1) {
          carry = folded + (sel != 2 ? Integer.rotateRight(930019416, st & 0x1f) ^ folded >>> 24
              : Integer.highestOneBit(st) ^ st);
        } else {
          carry = folded ^ Integer.highestOneBit(930019416);
        }
      } else {
        carry = folded - (Integer.lowestOneBit(seed) ^ folded);
      }
      out[i] = (byte) (Integer.rotateLeft(930019416, 11) + carry ^ st);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 14 counters. Each character adds a weight of 1 to 4 taken
   * from carry & 3, so for n characters the counts sum to between n and 4n.
   */
  public int[] histogram14(String text) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 930019214;
    int carry = reverseBytes ^ 0x376ef78e;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int rounds = 2; rounds > 0; rounds--) {
        int next = rounds - 1;
        carry = Integer.rotateRight(carry, carry & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
        mix = mix * next + (carry ^ carry);
      }
      int spread = (mix + mix + carry) * 429 ^ Integer.rotateRight(carry, carry & 0x1f);
      int folded = mix + (spread + mix ^ ((seed | spread) ^ spread & 0x3a3));
      mix = folded ^ (carry ^ c) - (carry << (folded & 0x1f));
      acc = Integer.rotateRight(carry, mix & 0x1f);
      // Clearing the sign bit before % 14 keeps the index between 0 and 13.
      counts[((Integer.rotateLeft(mix, 29) ^ acc ^ carry) & 0x7fffffff) % 14] += (carry & 3) + 1;
    }
    return counts;
  }

  /**
   * Same weighted counting over 13 counters, with a different per-character state update.
   */
  public int[] histogram13(String text) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 930018772;
    int carry = bitCount ^ 0x376ef5d4;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int st = (carry + acc) * 841;
      int spread = (Integer.reverse(mix) ^ st) + (Integer.bitCount(acc) ^ st);
      int base = acc + ((c | acc) ^ acc & 0x10d ^ ((acc | st) ^ acc & 0x107));
      int rotated = spread - Integer.rotateRight(spread, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        st -= ((base | seed) ^ base & 0xde) - seed * rotated;
      }
      carry = st ^ (Integer.reverseBytes(st) ^ st);
      mix = rotated + (rotated >> (seed & 0x1f));
      acc = base ^ ((base | base) ^ base & 0x1ad);
      // Clearing the sign bit before % 13 keeps the index between 0 and 12.
      counts[((Integer.rotateLeft(mix, 22) ^ acc ^ carry) & 0x7fffffff) % 13] += (carry & 3) + 1;
    }
    return counts;
  }

  /**
   * Builds one derived int per input slot, at most 32, then sorts them with the same selection
   * sort as selectionSortInts.
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 930018575;
    int carry = reverse ^ 0x376ef50f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        acc += acc >> (acc & 0x1f);
        mix -= (mix + j) * 993;
      }
      int sum = carry + mix;
      acc ^= sum * 615 ^ sum * 543;
      int shifted = carry >>> (mix & 0x1f);
      mix = shifted - (seed + shifted ^ shifted - seed);
      out[i] = Integer.rotateLeft(mix, 23) ^ acc ^ carry;
    }
    for (int i = 0; i < n; i++) {
      int ix = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[ix] : out[j] < out[ix]) {
          ix = j;
        }
      }
      int t = out[i];
      out[i] = out[ix];
      out[ix] = t;
    }
    return out;
  }
}
