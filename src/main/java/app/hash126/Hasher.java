/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int matrices into
 * hashes, scaled copies, bucket counts, split pieces, counted names and sorted derived values.
 * Most methods run a per-element integer mixing loop whose accumulators start from the mutable
 * state field and carry from one element to the next. No method assigns state or salt, so calls
 * can run in any order; results depend on the arguments, the current state and, in mixWithHasher,
 * on MixHasher. Arrays are capped at 32 elements, strings at 64 chars and matrices at 16 by 16,
 * and null inputs act as empty. The long digests pack two 32-bit halves into one long, and the
 * chained array variants XOR each new packed value into a running total.
 */
package app.hash126;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash112.MixHasher;

/**
 * Holds the seed that every method reads; because nothing here writes either field, the only way
 * to change the outputs for fixed arguments is to change state from outside.
 */
public final class Hasher {
  /**
   * Set to the same constant for every instance in the constructor below.
   */
  public final long salt;
  /**
   * Public and mutable: a new value changes the output of every method, since each one seeds its
   * mixing from it and many re-read it inside their loops.
   */
  public int state = 549401;

  public Hasher() {
    salt = 619763012L;
  }

  /**
   * Folds each of the first 32 longs into int accumulators and packs the final acc, key and mix
   * into one 64-bit digest. Null or empty input skips the loop and returns a digest built from
   * state alone.
   */
  public long digestLongs(long[] vals) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763934;
    int key = reverse ^ 0x24f0d8de;
    // Only the first 32 elements count; anything after them has no effect on the digest.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      // XORs the high half into the low half so both halves reach the int mix; for example
      // 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int t = (Integer.lowestOneBit(mix) ^ acc) + (key + acc);
      for (int k = 0; k < 3; k++) {
        // Since & binds before ^, (acc | acc) ^ acc & 0x24 is acc with its 0x24 bits cleared.
        t -= (Integer.reverseBytes(t) ^ acc) - ((acc | acc) ^ acc & 0x24);
      }
      int u = t ^ (acc & 0x4c ^ (folded | acc) ^ ((state | key) ^ key & 0x382));
      int w = Integer.reverseBytes(key) ^ u;
      int rounds = 2;
      acc = u * w ^ w;
      // Because & binds before ^, this sets mix to key with its 0x5d bits cleared, so mix is
      // rebuilt from key for every element instead of carried over.
      mix = (key | key) ^ key & 0x5d;
      // Runs the body exactly twice: rounds goes 2, 1, then 0 triggers the break.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int cur = state;
        acc += acc * cur;
        mix -= (Integer.highestOneBit(cur) ^ acc) + Integer.rotateLeft(acc, key & 0x1f);
        rounds = next;
      }
    }
    // Both << and & bind before ^, so the high 32 bits come from the shifted expression and the
    // low 32 bits are acc; the sign extension from the cast is shifted out of the long.
    return (long) (Integer.rotateLeft(acc, 17) - key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes the first 64 chars visited from index n-1 down to 0, so reversing those chars changes
   * the result. A null string is hashed as empty, leaving only seed and state to shape the
   * returned value.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 619763252;
    int key = bitCount ^ 0x24f0d634;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = key + ch - ((acc | ch) ^ acc & 0x372);
      int u = acc ^ (t + t) * 881;
      int shift = ch & 0x1f;
      Integer.rotateRight(t, h & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Clears the 0x19c bits of h, since & binds before ^ and h | h is h.
        h = h & 0x19c ^ (h | h);
      }
      acc = u + (t + h) * 137;
      // Doubling acc can wrap to a negative number, which always passes this test because ch is
      // never negative.
      if (acc + acc <= ch) {
        acc += acc + h;
        key = t + (t >> (t & 0x1f));
      } else {
        key = t ^ t * ch;
      }
      // shift holds the char's low five bits, so key << shift moves by 0 to 31 places.
      h = (h << (key & 0x1f) ^ h - ch) + key ^ key << shift;
    }
    return Integer.rotateLeft(acc, 23) - key ^ h;
  }

  /**
   * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
   * divided by |key| + 1, where factor and key come from mixing the value's bits with every
   * earlier value.
   */
  public double[] scaleDoubles(double[] vals) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763572;
    int key = reverseBytes ^ 0x24f0d774;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that differ
      // only in the high word (sign, exponent, upper mantissa) put the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      for (int k = 0; k < 2; k++) {
        if (((key | key) ^ key & 0xb9) >= acc) {
          mix ^= key * mix;
        } else {
          mix -= (mix + k) * 197;
        }
      }
      int t = mix ^ mix * acc + ((key | key) ^ key & 0x29b);
      int u = acc - (key ^ bits);
      key += u * u;
      mix = t + ((t ^ bits) + (key + bits) * 283);
      acc = u ^ (Integer.reverse(bits) ^ key);
      // The & 0x7f mask gives 0 to 127, so the multiplier runs 1.0 to 128.0. key is widened to
      // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and the divisor is never
      // below 1. Factor and divisor are both positive, so each output keeps its input's sign, zero
      // stays zero and NaN stays NaN.
      out[i] = vals[i] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 chars over 16 counters; each char adds 1 to 4 to one counter, so the
   * counts sum to between n and 4n. Null or empty input returns sixteen zeros.
   */
  public int[] countBuckets(String s) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763856;
    int key = reverse ^ 0x24f0d890;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int i = 0; i < n; i++) {
      acc ^= s.charAt(i);
      // acc - acc cancels, leaving t as acc rotated right by the low five bits of mix.
      int t = acc - acc + Integer.rotateRight(acc, mix & 0x1f);
      // The paired XORs with acc and key cancel out, so key takes the value of t.
      key = t ^ acc ^ (acc ^ key) ^ key;
      int u = t + (key >> (state & 0x1f));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((state | key) ^ key & 0x2c) > acc) {
          u ^= acc * u + (u + key) * 885;
        } else {
          key += acc + next;
        }
        rounds = next;
      }
      int left = 3;
      // Runs with left equal to 3, 2 and 1; the body executes before the test, giving three
      // passes.
      do {
        // key * left may wrap, so the branch is chosen on the wrapped product.
        if (key * left > 7) {
          acc -= acc + key ^ state * u;
        } else {
          key += key - left;
        }
      } while (--left > 0);
      mix = Integer.highestOneBit(u) ^ u;
      // Clearing the sign bit before % 16 keeps the index in 0 to 15; a plain % on a negative int
      // would give a negative index.
      counts[((Integer.rotateLeft(acc, 28) ^ mix ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Spreads the first 64 chars over 15 counters, visiting them from the last back to the first;
   * each char adds (key & 3) + 1, that is 1 to 4, to the counter it lands in.
   */
  public int[] bucketString(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763841;
    int key = reverseBytes ^ 0x24f0d881;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc += acc ^ key;
      int t = mix - key * acc ^ Integer.rotateLeft(acc, key & 0x1f);
      int shift = ch & 0x1f;
      int u = t + Integer.rotateRight(key, shift);
      mix = u + (u + acc) * 431;
      Integer.rotateLeft(key, shift);
      Integer.rotateRight(acc, shift);
      Integer.rotateRight(acc, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        acc -= Integer.reverseBytes(state) ^ acc;
      }
      // The sign mask keeps the remainder in 0 to 14 before indexing.
      counts[((Integer.rotateLeft(acc, 21) + key ^ mix) & 0x7fffffff) % 15] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Hashes the first 64 chars in forward order with a seed. h is never reassigned in the loop and
   * acc is rebuilt from h, the char and key at the start of each char, so earlier chars reach
   * later ones only through key.
   */
  public int mixStringWithSeed(String s, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int acc = 619763794;
    int key = reverse ^ 0x24f0d852;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      acc = h - ch - (state + key) * 215;
      int t = key - (acc - key - (Integer.highestOneBit(acc) ^ acc));
      int rounds = 4;
      // Four passes; t gains the same rotated h each time, because neither h nor state changes
      // inside the loop.
      do {
        acc += (h + ch) * 215 - Integer.rotateLeft(t, acc & 0x1f);
        t += Integer.rotateRight(h, state & 0x1f);
      } while (--rounds > 0);
      if ((Integer.highestOneBit(h) ^ acc) > ch) {
        acc -= (h ^ ch) + (ch + t);
        key = t + (acc - acc);
      } else {
        key = (t + state) * 403;
      }
    }
    return Integer.rotateLeft(acc, 8) ^ h ^ key;
  }

  /**
   * Hashes the first 64 chars from last to first, carrying acc, key and h from one char to the
   * next; a two-slot array feeds two extra XOR steps into h for each char.
   */
  public int foldString(String s, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int acc = 619763854;
    int key = reverse ^ 0x24f0d88e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = Integer.highestOneBit(key) ^ key;
      int u = h ^ Integer.bitCount(h) ^ t;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int cur = state;
        // Operators group as (acc + cur) ^ (acc - acc), which equals acc + cur, so u is XORed with
        // acc + state.
        u ^= acc + cur ^ acc - acc;
        // Sets key to 2 * key - state, wrapping on overflow.
        key += key - cur;
        rounds = next;
      }
      // A fresh two-slot array per char; both slots are set below before the loop reads them.
      int[] parts = new int[2];
      h = u & 0xc ^ (u | key);
      int w = h + ch;
      acc ^= w * 237 ^ w * 455;
      // reverseBytes moves the char's bits into the top byte before the XOR with h.
      parts[0] = Integer.reverseBytes(ch) ^ h;
      parts[1] = Integer.rotateLeft(h, h & 0x1f);
      for (int k = 0; k < 2; k++) {
        h ^= (parts[k] | acc) ^ acc & 0x1aa;
      }
    }
    return Integer.rotateLeft(acc, 20) - key ^ h;
  }

  /**
   * Maps each of the first 32 ints to a derived value, then sorts those derived values in place;
   * after the sort, positions no longer line up with input indices.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763243;
    int key = reverseBytes ^ 0x24f0d62b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix - (key + key ^ ((acc | key) ^ acc & 0x24f));
      int u = acc ^ Integer.reverse(state);
      int w = u & 0x1d2 ^ (v | u);
      acc = w + (t + w);
      // sel is 0 to 3: 0 rebuilds key from state and t, 1 adjusts t, and 2 and 3 share the
      // bitCount update of key.
      int sel = acc * key & 3;
      if (sel != 0) {
        if (sel != 1) {
          key ^= Integer.bitCount(key) ^ t;
        } else {
          t -= (t + key) * 153;
        }
      } else {
        key = (state + t) * 661;
      }
      mix = t + (key + key) * 661;
      out[i] = Integer.rotateLeft(acc, 7) ^ mix ^ key;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass scans the unsorted tail for the smallest value (largest when descending) and
      // swaps it into slot i; with at most 32 values the quadratic scan stays small.
      int m = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the first of several equal candidates as the pick.
        boolean take = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (take) m = j;
      }
      // When m equals i the swap writes the same value back.
      int tmp = out[i];
      out[i] = out[m];
      out[m] = tmp;
    }
    return out;
  }

  /**
   * Returns one derived int per input element in input order; key, acc and mix carry across
   * elements, so each output depends on every earlier input.
   */
  public int[] transformInts(int[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763173;
    int key = reverse ^ 0x24f0d5e5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      key += key * v + Integer.rotateRight(acc, acc & 0x1f);
      int shift = key & 0x1f;
      // sel is two bits of acc read at a key-chosen offset, giving 0 to 3: 0 and 1 adjust mix, 2
      // rebuilds acc from mix, 3 adds to acc.
      int sel = acc >>> shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          int step;
          if (sel != 2) {
            if (sel == 3) {
              acc += ((mix | mix) ^ mix & 0x396) - (Integer.reverseBytes(mix) ^ mix);
            } else {
              step = mix * key;
              acc -= step;
            }
          } else {
            // acc is replaced outright by the rotated mix, so its old value does not reach this
            // branch's result.
            acc = Integer.rotateRight(mix, shift);
            step = (v + key) * 893;
            acc -= step;
          }
        } else {
          mix += v ^ mix;
        }
      } else {
        mix -= (key ^ acc) - (key + key);
      }
      int t = mix ^ (key - acc ^ (Integer.reverse(state) ^ acc));
      acc = Integer.rotateRight(t, shift);
      int cur = state;
      mix = t + ((key ^ acc) + (acc + cur) * 751);
      Integer.lowestOneBit(cur);
      for (int k = 0; k < 2; k++) {
        acc += (acc >> shift) + Integer.rotateRight(mix, state & 0x1f);
      }
      // Precedence groups this as (rotateLeft(acc, 2) + key) ^ mix.
      out[i] = Integer.rotateLeft(acc, 2) + key ^ mix;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 when none
   * does; the scan never stops early, so a later match replaces an earlier one.
   */
  public int indexOfMatch(int[] arr, int target) {
    int h = state ^ target;
    int key = Integer.reverse(h) ^ 0x24f0d768;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      key -= (Integer.lowestOneBit(h) ^ h) + key * 619763560;
      int t = h - ((key | h) ^ key & 0x182);
      // t ^ t is zero, so u is the negated rotation of key by the element's low five bits.
      int u = (t ^ t) - Integer.rotateLeft(key, v & 0x1f);
      h = u * u;
      // The comparison is between target and (constant + key) ^ h, not the element itself.
      if ((Integer.rotateLeft(619763560, 18) + key ^ h) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Returns a new array of the first 32 values, each scaled by a factor from 1 to 128 over |acc| +
   * 1, with acc carried from one element to the next.
   */
  public double[] transformDoubles(double[] vals) {
    int acc = Integer.reverseBytes(state) ^ 0x24f0d642;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      int t = 619763266 - bits ^ Integer.rotateRight(acc, 2);
      int rounds = 0;
      while (rounds < 4) {
        rounds++;
        t = -1815914232;
      }
      int sel = bits * t & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += (acc ^ t) - (t - state);
        } else {
          acc -= 1239526532;
        }
      } else {
        acc = state * t;
      }
      // & binds before ^, so this is (acc & 0x2b5) ^ (acc | 0x24f0d642).
      acc = acc & 0x2b5 ^ (acc | 0x24f0d642);
      int u = t + Integer.rotateRight(t, t & 0x1f);
      // The factor is 1 to 128 and the divisor at least 1, both positive, so every output keeps
      // its input's sign.
      out[i] = vals[i] * (((Integer.rotateLeft(619763266, 16) + acc ^ u) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per element from carried mix, acc and key, then orders the derived values with
   * an insertion sort.
   */
  public int[] sortIntsOrdered(int[] arr, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763104;
    int key = reverseBytes ^ 0x24f0d5a0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rounds = 2;
      do {
        int diff = mix - key;
        mix = (mix ^ Integer.lowestOneBit(mix)) + diff;
        acc += mix + key ^ mix + acc;
      } while (--rounds > 0);
      mix += (Integer.lowestOneBit(key) ^ key) + Integer.rotateRight(key, v & 0x1f);
      acc -= ((acc | v) ^ acc & 0x354) + state * mix;
      int t;
      // The rotation leaves key unchanged when the distance is 0 or when key's bits repeat (for
      // example 0 or -1), which sends control to the else branch.
      if (Integer.rotateLeft(key, acc & 0x1f) != key) {
        acc -= Integer.rotateRight(key, key & 0x1f);
        t = key ^ ((state | acc) ^ acc & 8);
      } else {
        t = key - ((key ^ acc) - (acc + acc) * 411);
      }
      key = (t & 0x165 ^ (v | t)) + (acc + acc) * 31;
      out[i] = Integer.rotateLeft(acc, 3) - key ^ mix;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Shifts each earlier value that belongs after cur one slot right, then drops cur into the
      // gap; the loop stops at j = -1 at the array's start.
      int cur = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal values keep their existing order.
      while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Produces one byte per input byte (first 32) from the low 8 bits of the final mix; h, acc and
   * key carry over, so each byte depends on seed and on every earlier byte.
   */
  public byte[] encodeBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int acc = 619763320;
    int key = reverse ^ 0x24f0d678;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int rounds = 3;
      // Subtraction binds before &, so sel is (key - acc) & 3, which is 0 to 3.
      int sel = key - acc & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h ^= acc >> (acc & 0x1f) ^ h << (state & 0x1f);
            } else {
              int rot = key & 0x1f;
              acc += (h << rot) + Integer.rotateRight(h, rot);
            }
          } else {
            key -= (acc >>> (state & 0x1f)) + ((acc | h) ^ acc & 0x2d5);
          }
        } else {
          key = ((key | b) ^ key & 0xa0) - Integer.rotateRight(acc, key & 0x1f);
        }
      } else {
        acc += key - b;
      }
      // A negative byte is sign-extended to int first, but & 0x1f still yields a shift of 0 to 31.
      int shift = b & 0x1f;
      h = Integer.rotateLeft(h ^ (h + h) * 579, shift) ^ key << shift;
      acc ^= b ^ key;
      key ^= h - h;
      do {
        if (((acc | acc) ^ acc & 0x2c) > h) {
          h = acc - acc;
        } else {
          acc = (acc + acc) * 879 ^ h * acc;
        }
      } while (--rounds > 0);
      // The cast keeps only the low 8 bits of (rotateLeft(acc, 10) + key) ^ h.
      out[i] = (byte) (Integer.rotateLeft(acc, 10) + key ^ h);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces in their original order. Each char is appended
   * before the cut test, so no piece is empty and joining the pieces gives back those chars; null
   * or empty input gives an empty array.
   */
  public String[] splitByMix(String s) {
    int bitCount = Integer.bitCount(state);
    int acc = 619763103;
    int key = bitCount ^ 0x24f0d59f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // acc ^ acc is zero, so t starts at 0 for each char.
      int t = acc ^ acc;
      int base = state;
      int u = acc + ((acc + base) * 513 - (key - ch));
      if ((key ^ base) >= ch) {
        t ^= (u + base) * 557 ^ (u ^ ch);
        u ^= Integer.bitCount(base);
      } else {
        Integer.highestOneBit(base);
      }
      acc = (Integer.reverse(state) ^ t) - (t + ch) ^ u;
      int w = acc >>> (acc & 0x1f);
      int cur = state;
      key = acc ^ ch;
      // Groups as (t << shift) & 3, so any shift of 2 or more makes sel 0.
      int sel = t << (cur & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel == 3) {
              acc ^= key + ch - t * ch;
            } else {
              w = t ^ ch;
              t += w;
            }
          } else {
            t += w;
          }
        } else {
          key = ((acc | t) ^ acc & 4) + (Integer.reverseBytes(key) ^ acc) ^ key;
        }
      } else {
        key = (t ^ t) - (key ^ ch);
      }
      sb.append(ch);
      // A cut falls after the current char when the low bit of (rotateLeft(acc, 1) - key) ^ t is
      // 0.
      if (((Integer.rotateLeft(acc, 1) - key ^ t) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Keeps the trailing chars that ended without a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    String[] res = new String[parts.size()];
    return parts.toArray(res);
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1; because h,
   * acc and key carry across elements, whether an element matches also depends on the elements
   * before it.
   */
  public int findIndex(int[] arr, int target) {
    int h = state ^ target;
    int bitCount = Integer.bitCount(h);
    int acc = 619763340;
    int key = bitCount ^ 0x24f0d68c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = key + Integer.rotateRight(key, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        acc ^= state + acc ^ ((acc | h) ^ acc & 0x1f);
        t ^= (t + h) * 621;
      }
      // Four derived terms fold into h in turn, each multiplied by the current h.
      int[] parts = new int[4];
      int u = acc + Integer.rotateRight(h, t & 0x1f);
      // t ^ (h ^ t) cancels to h, so key takes the value of h.
      key = t ^ (h ^ t);
      int w = u + Integer.rotateRight(h, key & 0x1f);
      parts[0] = (state + w) * 789;
      parts[1] = w ^ v;
      parts[2] = (w + key) * 757;
      parts[3] = key << (w & 0x1f);
      for (int k = 0; k < 4; k++) {
        h += parts[k] * h;
      }
      acc = w + (Integer.reverse(v) ^ h);
      if ((Integer.rotateLeft(acc, 25) + key ^ h) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Returns running digests: out[i] is the XOR of the packed 64-bit values of elements 0 through
   * i, so out[0] holds the first element's value and each later slot builds on the one before.
   */
  public long[] hashInts(int[] arr) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763460;
    int key = bitCount ^ 0x24f0d704;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // One pass with next equal to 0; the product may wrap before the comparison.
        if ((mix + next) * 147 < next) {
          key += acc * key;
        } else {
          acc += (key | acc) ^ key & 0x1c4 ^ mix + mix;
        }
        rounds = next;
      }
      int t = (acc ^ (Integer.bitCount(key) ^ acc)) * mix;
      // mix - mix is zero, so acc becomes (t + t) ^ v.
      acc = t + t + (mix - mix) ^ v;
      // Packs the rotated expression into the high half and acc into the low half, then XORs it
      // into the running total.
      chain ^= (long) (Integer.rotateLeft(acc, 17) - key ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte taken from the low 8 bits of the mix,
   * carrying h, acc and key so earlier bytes affect later ones.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int reverse = Integer.reverse(h);
    int acc = 619763310;
    int key = reverse ^ 0x24f0d66e;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      acc ^= h - acc + b;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        Integer.reverse(state);
        // next is 1 on the first pass and 0 on the second, so key ends as h * acc.
        key = h * acc - acc * next;
        rounds = next;
      }
      int cur = state;
      int t = h + ((key + key) * 259 ^ h >> (cur & 0x1f));
      // acc ^ acc is zero, so key becomes (key | t) ^ (t & 0x354).
      key = ((key | t) ^ t & 0x354) + (acc ^ acc);
      h = t - ((t + cur) * 879 - (cur + acc) * 691);
      out[i] = (byte) (Integer.rotateLeft(acc, 28) + key ^ h);
    }
    return out;
  }

  /**
   * Groups up to 32 elements, read from last to first, into buckets 0 to 15. The TreeMap iterates
   * in ascending bucket number and holds only buckets that received an element; each list stores v
   * ^ acc, not v, in processing order.
   */
  public Map<Integer, List<Integer>> mapBuckets(int[] arr) {
    int mix = state;
    int acc = Integer.bitCount(mix) ^ 0x24f0d5d8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = mix + ((acc >> (mix & 0x1f)) + ((mix | v) ^ mix & 0x222));
      acc += 472 - t;
      mix = t ^ 0x67a12640;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // With next equal to 0 the test is mix >= 12, and the else branch uses 0x24f0d5d8 ^ 0x48.
        if ((mix ^ next) >= 12) {
          acc ^= (619763160 + v) * 601 + (619763160 - mix);
        } else {
          mix -= (Integer.reverseBytes(state) ^ acc) - ((0x24f0d5d8 | next) ^ 0x48);
        }
        rounds = next;
      }
      // Clearing the sign bit keeps the remainder, and so the bucket key, in 0 to 15.
      int bucket = ((Integer.rotateLeft(619763160, 1) + acc ^ mix) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      // Creates a bucket's list the first time that bucket is hit.
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return map;
  }

  /**
   * Digests up to 16 rows of up to 16 values, walking each row from its last counted value back to
   * its first; null rows are skipped and rows may differ in length.
   */
  public long digestMatrix(int[][] m) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763184;
    int key = reverseBytes ^ 0x24f0d5f0;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        // m[r] is the same array as row, and len is capped by its length, so the index stays in
        // range.
        int v = m[r][len - 1 - i];
        int t = key ^ (state * mix ^ ((mix | key) ^ mix & 0x132));
        acc -= t - t;
        key = acc * acc;
        int rounds = 4;
        while (true) {
          int next = rounds - 1;
          if (rounds <= 0) {
            break;
          }
          acc = mix - mix;
          rounds = next;
        }
        for (int k = 0; k < 2; k++) {
          acc -= Integer.rotateLeft(mix, state & 0x1f) - (mix + acc);
        }
        // The element value enters the state only through this XOR into mix.
        mix ^= Integer.bitCount(key) ^ acc ^ Integer.rotateRight(key, mix & 0x1f) ^ v;
      }
    }
    return (long) (Integer.rotateLeft(acc, 25) + key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Chained like hashInts: each output slot is the XOR of every packed value up to and including
   * that element.
   */
  public long[] hashIntsToLongs(int[] arr) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763281;
    int key = reverseBytes ^ 0x24f0d651;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc + ((acc + mix) * 77 + (key + acc) * 921);
      int u = (mix + t) * 355;
      // t ^ t is zero, so acc becomes t + t * key.
      acc = t + (t * key + (t ^ t));
      mix = u ^ u << (state & 0x1f);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc << (acc & 0x1f) >= next) {
          key = (acc ^ key) - (key ^ Integer.reverseBytes(acc));
        } else {
          acc = acc ^ mix ^ ((key | mix) ^ key & 0x23);
        }
        rounds = next;
      }
      int cur = state;
      // sel picks one of four updates: 0 and 1 rebuild mix, 2 and 3 adjust acc.
      int sel = (key + cur) * 479 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            int w = acc | acc;
            acc += (acc & 0x139 ^ w) + (w ^ acc & 0x162);
          } else {
            acc ^= Integer.rotateLeft(key, acc & 0x1f);
          }
        } else {
          mix = (v + key) * 647 - (mix + key) * 615;
        }
      } else {
        mix = (mix ^ acc) - (key ^ cur);
      }
      // High half from the rotated expression, low half from acc, XORed into the running chain.
      chain ^= (long) (Integer.rotateLeft(acc, 8) - key ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Counts names for the first 32 strings: each name is the trimmed string (null as empty)
   * followed by the hex form of a 5-bit mix value, so different inputs can yield the same name and
   * share one count. The LinkedHashMap keeps names in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763942;
    int key = reverse ^ 0x24f0d8e6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // Both null and the empty string hash to 0 here, and both give an empty tail below.
      int h = (s == null ? 0 : s.hashCode());
      int shift = acc & 0x1f;
      int t;
      if (key << shift > key) {
        t = mix - (Integer.rotateLeft(key, key & 0x1f) + (key - mix));
        key -= (key ^ key) + key * t;
      } else {
        t = mix - (((key | mix) ^ key & 0x1b1) - Integer.rotateLeft(acc, h & 0x1f));
      }
      mix = t - ((acc ^ h) + (key - state));
      acc += acc << shift;
      // Only sel 0 and 1 change mix; 2 and 3 leave it as it is.
      int sel = Integer.rotateLeft(acc, key & 0x1f) & 3;
      if (sel != 0) {
        if (sel == 1) {
          mix ^= key ^ acc;
        }
      } else {
        mix -= key ^ mix ^ acc >> (acc & 0x1f);
      }
      key = (acc << (h & 0x1f)) + (h ^ mix);
      String tail = arr[i] == null ? "" : arr[i].trim();
      // The 5-bit value prints as 0 to 9, a to f or 10 to 1f; for example tail ab with value 26
      // becomes ab1a.
      String name = tail + Integer.toHexString((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x1f);
      Integer cur = map.get(name);
      // Starts at 1 for a new name, otherwise one more than the stored count.
      int nv = cur == null ? 1 : (1 + cur.intValue());
      map.put(name, nv);
    }
    return map;
  }

  /**
   * Depends on x and y only through x ^ y, so mixPair(x, y) equals mixPair(y, x), and every pair
   * with x equal to y returns the same value as (0, 0).
   */
  public int mixPair(int x, int y) {
    int h = x ^ y ^ state;
    int key = Integer.bitCount(h) ^ 0x24f0d640;
    for (int k = 0; k < 4; k++) {
      // Four passes; each either rotates key down or folds key into h, based on a wrapped
      // comparison.
      if ((key ^ h) < 619763264) {
        key -= Integer.rotateRight(key, key & 0x1f);
      } else {
        h ^= (Integer.reverse(key) ^ 0x24f0d640) + (0x24f0d640 | key);
      }
    }
    int t = (Integer.lowestOneBit(key) ^ h) + (h ^ h);
    int u = h ^ 0x24f0d640;
    for (int k = 0; k < 3; k++) {
      t += Integer.highestOneBit(u) ^ t;
    }
    // The subtraction binds before the XOR, so the result is u ^ (rotated value - t).
    return u ^ Integer.rotateLeft(619763264 - (state + 619763264 + ((0x24f0d640 | t) ^ 0x40)), 8) - t;
  }

  /**
   * Counts names built as in countStrings, but from a different mix whose 5-bit value forms the
   * hex suffix.
   */
  public Map<String, Integer> countHexKeys(String[] arr) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763495;
    int key = reverseBytes ^ 0x24f0d727;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      int t = mix + ((key + h) * 927 + (mix - key));
      int shifted = t << (acc & 0x1f);
      int cur = state;
      acc += shifted + (t << (cur & 0x1f));
      int sel = t - t & 3;
      if (sel != 0) {
        int step;
        if (sel != 1) {
          if (sel == 2) {
            acc ^= cur + acc;
          } else if (sel == 3) {
            key += (key | key) ^ key & 0x1ed ^ ((key | acc) ^ key & 0x334);
          } else {
            step = Integer.rotateRight(t, h & 0x1f);
            t -= step;
          }
        } else {
          step = (acc + h) * 563 ^ (Integer.bitCount(t) ^ key);
          t -= step;
        }
      } else {
        acc ^= key - acc;
      }
      int rounds = 4;
      do {
        // Four passes; each adds key with its 0x2a0 bits cleared and XORs in reverseBytes(acc) ^
        // acc.
        key = key + ((key | key) ^ key & 0x2a0) ^ (Integer.reverseBytes(acc) ^ acc);
      } while (--rounds > 0);
      mix = t - (state * key - h * t);
      String tail = arr[i] == null ? "" : arr[i].trim();
      // The suffix comes from rotateLeft(acc, 27) ^ mix ^ key, masked to 0 to 31.
      String name = tail + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 0x1f);
      Integer prev = map.get(name);
      int nv = prev == null ? 1 : (1 + prev.intValue());
      map.put(name, nv);
    }
    return map;
  }

  /**
   * One derived int per element in input order, with acc, key and mix carried forward.
   */
  public int[] scrambleInts(int[] arr) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763832;
    int key = bitCount ^ 0x24f0d878;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // key ^ key cancels, so acc is XORed with v alone.
      acc ^= key ^ key ^ v;
      key = key + (Integer.highestOneBit(state) ^ key) - (acc >>> (state & 0x1f));
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The product may wrap, so the branch is chosen on the wrapped value.
        if (key * acc < 28) {
          acc -= (acc >>> (state & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
        } else {
          mix += acc * acc ^ ((acc | key) ^ acc & 0x276);
        }
        rounds = next;
      }
      out[i] = Integer.rotateLeft(acc, 10) ^ mix ^ key;
    }
    return out;
  }

  /**
   * Digests up to 16 rows of up to 16 values, each row read from its last counted value back to
   * its first, with null rows skipped; each value enters through t, u and key.
   */
  public long digestMatrixAlt(int[][] m) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763194;
    int key = bitCount ^ 0x24f0d5fa;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int v = m[r][len - 1 - i];
        // lowestOneBit(mix) ^ mix is mix without its lowest set bit, so mix = 12 (binary 1100)
        // gains 8 and becomes 20.
        mix += Integer.lowestOneBit(mix) ^ mix;
        int t = acc + (key - v - (acc >>> (acc & 0x1f)));
        int u = key * v;
        int rounds = 2;
        while (true) {
          int next = rounds - 1;
          if (rounds <= 0) {
            break;
          }
          int w = Integer.reverseBytes(u) ^ t;
          t = t + state + w;
          mix += Integer.rotateLeft(u, t & 0x1f) + (t - u);
          rounds = next;
        }
        acc = t ^ ((u | t) ^ u & 0x2d3);
        key = u ^ (v ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) - key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns each of the first 32 values times a factor from 1 to 128 over |key| + 1, with key
   * driven by four conditional passes per value.
   */
  public double[] weighDoubles(double[] vals) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763411;
    int key = bitCount ^ 0x24f0d6d3;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      int t = acc + ((key + bits) * 329 - (acc - key)) + (((bits | mix) ^ mix & 0x10b) - mix * key);
      for (int k = 0; k < 4; k++) {
        // key + t may wrap, so the branch follows the wrapped sum.
        if (key + t > mix) {
          key -= (t ^ key) - (Integer.highestOneBit(key) ^ t);
        } else {
          key = Integer.rotateRight(t, mix & 0x1f) + key * mix;
        }
      }
      mix ^= key;
      int u = key ^ t;
      acc = t + (u + u);
      // Factor and divisor are both positive, so each output keeps its input's sign; key is
      // widened before Math.abs, so Integer.MIN_VALUE cannot stay negative.
      out[i] = vals[i] * (((Integer.rotateLeft(acc, 14) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Creates a new MixHasher on every call and XORs its mixSeed result with state; the result is
   * that mixed key added to a fixed rotated constant, then XORed with 0xad620000.
   */
  public int mixWithHasher(int v) {
    int h = new MixHasher().mixSeed(v) ^ state;
    int key = Integer.reverseBytes(h) ^ 0x24f0d6b1;
    Integer.rotateRight(key, 17);
    Integer.rotateRight(key, h & 0x1f);
    for (int k = 0; k < 3; k++) {}
    Integer.highestOneBit(key);
    return Integer.rotateLeft(619763377, 23) + key ^ 0xad620000;
  }

  /**
   * Copies each entry, in the input map's iteration order, into a new LinkedHashMap: the new key
   * is pfx plus the stringified old key plus a hex suffix from the mix, and the value goes through
   * String.valueOf, so a null key or value becomes the text null. Entries that produce the same
   * new key keep the last value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
    int mix = state;
    Integer.reverse(mix);
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before any mixing.
    if (in == null) return out;
    if (pfx == null) pfx = "";
    int acc = 619763413;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String name = String.valueOf(e.getKey());
      int base = name.hashCode();
      int t = Integer.reverseBytes(base) ^ mix;
      int u = base + t - (acc + mix) * 409 ^ t;
      // u - (u - u) is just u.
      int w = u - (u - u);
      acc += (mix | w) ^ mix & 0x399 ^ Integer.rotateRight(w, mix & 0x1f);
      if ((acc ^ 1) <= 26) {
        acc -= Integer.lowestOneBit(mix) ^ acc;
      } else {
        mix += (acc | w) ^ acc & 0x3af;
      }
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int cur = state;
        int z = w ^ (w ^ cur ^ mix - cur);
        w = z - ((z + acc) * 403 - (cur + z));
        rounds = next;
      }
      // toHexString prints the int as unsigned, so the suffix has 1 to 8 lowercase hex digits.
      out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ mix ^ w), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Offsets |x| and |y| by 1 to 256 using mixed bytes, takes the greatest common divisor of the
   * two, and XORs it with a sign-extended int from the mix.
   */
  public long gcdDigest(int x, int y) {
    int h = x ^ y ^ state;
    int key = Integer.reverse(h) ^ 0x24f0d620;
    int acc = 619763232 - Integer.rotateRight(key, 0);
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int cur = state;
      int step = (h + cur) * 273 - (h ^ Integer.highestOneBit(cur));
      h = step - ((state + step) * 447 - Integer.rotateRight(step, key & 0x1f));
      rounds = next;
    }
    int t = (h ^ Integer.bitCount(key)) >> (acc & 0x1f);
    int u = acc - (key + x);
    int w = t ^ t >>> (key & 0x1f);
    int left = 3;
    do {
      if (key + key <= key) {
        w = u * x;
      } else {
        int cur = state;
        key = ((u | cur) ^ u & 0x2dc) - (key ^ Integer.reverseBytes(cur));
      }
    } while (--left > 0);
    // Working in long keeps Math.abs(Integer.MIN_VALUE) positive (2147483648) and makes both
    // operands at least 1, so the loop below ends with p positive.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0) {
      // Example: p = 12, q = 18 gives 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0, leaving p =
      // 6; when p < q the first step just swaps them.
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    // The int in parentheses is widened with sign extension, so a negative value flips all high 32
    // bits of the result.
    return p ^ (w ^ Integer.rotateLeft(u, 14) + key);
  }

  /**
   * Mixes one int with state through four conditional passes and a wrapped difference test,
   * returning an int.
   */
  public int mixSingle(int v) {
    int h = state ^ v;
    int key = Integer.reverse(h) ^ 0x24f0d633;
    int rounds = 4;
    do {
      int shift = key & 0x1f;
      if (Integer.rotateRight(key, shift) < h) {
        h -= key << shift ^ Integer.rotateRight(key, state & 0x1f);
      } else {
        key -= state + key ^ Integer.rotateLeft(key, rounds & 0x1f);
      }
    } while (--rounds > 0);
    int t = key - Integer.rotateLeft(key, key & 0x1f);
    int u;
    // h - v wraps, so the test is on the wrapped difference.
    if (h - v > 14) {
      u = h ^ t * t - ((t | t) ^ t & 0x2c7);
      t -= (t ^ u) + (619763251 + v) * 125;
    } else {
      u = h + (state + 619763251);
    }
    int w = 619763251 + Integer.rotateRight(t, t & 0x1f);
    // Operators group as (rotateLeft(w, 5) - (t - (v * w + 2u))) ^ u.
    return Integer.rotateLeft(w, 5) - (t - (v * w + (u + u))) ^ u;
  }

  /**
   * Folds the halves of each of the first 32 longs into acc and rebuilds key three times per
   * element, then packs acc, key and mix into a 64-bit digest.
   */
  public long digestLongArray(long[] vals) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763502;
    int key = bitCount ^ 0x24f0d72e;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      // Same folding as digestLongs: the high half XORed into the low half before the multiply.
      acc ^= ((int) (v ^ v >>> 32) + mix) * 63;
      mix = mix + ((Integer.lowestOneBit(acc) ^ key) + (mix - state))
          - (Integer.highestOneBit(acc) ^ key ^ (Integer.bitCount(acc) ^ acc));
      for (int k = 0; k < 3; k++) {
        // The multiply wraps; the test chooses between two ways to rebuild key on each of three
        // passes.
        if ((key + mix) * 721 < k) {
          key ^= (mix + mix) * 397;
        } else {
          key = (state ^ mix) - (mix + k);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 26) + key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives t, u and a mixed value from x, y and state, offsets |x| and |y| by one low byte each
   * plus 1, and XORs their gcd with the mix.
   */
  public long gcdDigestPair(int x, int y) {
    int h = x ^ y ^ state;
    int key = Integer.bitCount(h) ^ 0x24f0d82c;
    int shift = x & 0x1f;
    int t = h + Integer.rotateRight(key, shift);
    int u = 0x24f0d82c ^ (0x24f0d82c ^ x) + ((key | key) ^ key & 0x18c);
    int w = t ^ key;
    // sel is 0 to 3; 2 and 3 share the rotation branch.
    int sel = w & 3;
    int z;
    if (sel != 0) {
      if (sel != 1) {
        z = key - Integer.rotateLeft(t, u & 0x1f);
      } else {
        z = key ^ (key + x) * 955 + (key + t);
      }
    } else {
      z = key + (Integer.rotateRight(key, shift) ^ w);
    }
    int mixed = z - (z + z) * 621;
    // Both operands are at least 1 and computed in long, as in gcdDigest, so the loop ends with a
    // positive p.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (t ^ Integer.rotateLeft(u, 18) ^ mixed);
  }

  /**
   * Digests up to 16 rows of up to 16 values in forward order, skipping null rows.
   */
  public long digestRows(int[][] m) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763613;
    int key = reverseBytes ^ 0x24f0d79d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int v = m[r][i];
        int cur = state;
        int t = key - ((acc + ((key ^ cur) + acc * v) ^ cur) + (Integer.reverseBytes(v) ^ key));
        int u = Integer.reverse(t) ^ mix;
        // Doubling and the multiply both wrap, so the branch depends on the wrapped value.
        if ((mix + mix) * 219 <= mix) {
          t = u ^ mix;
          acc = state * mix + Integer.rotateRight(mix, t & 0x1f);
        } else {
          acc = u ^ (t - u ^ (u ^ t));
        }
        int w = t * mix;
        key = t - (Integer.rotateLeft(acc, v & 0x1f) ^ w);
      }
    }
    return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Also reads m[r][i] row by row in forward order, skipping null rows and capping each row at 16
   * values.
   */
  public long digestColumns(int[][] m) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763207;
    int key = reverseBytes ^ 0x24f0d607;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int v = m[r][i];
        int t = mix ^ mix * mix;
        int u = Integer.rotateRight(t, v & 0x1f) ^ (t ^ key);
        mix = u + key - u * v;
        if (((key | mix) ^ key & 0x325) > v) {
          acc = (mix + mix ^ acc) - (key << (state & 0x1f));
        } else {
          mix -= mix << (acc & 0x1f);
        }
        int rounds = 2;
        do {
          Integer.rotateRight(acc, state & 0x1f);
          // mix ^ mix is zero, so each of the two passes sets acc to mix * key.
          acc = mix * key - (mix ^ mix);
        } while (--rounds > 0);
      }
    }
    return (long) (Integer.rotateLeft(acc, 4) + key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1; the scan
   * runs to the end.
   */
  public int findMatch(int[] arr, int target) {
    int h = state ^ target;
    int bitCount = Integer.bitCount(h);
    int acc = 619763551;
    int key = bitCount ^ 0x24f0d75f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      key -= h ^ acc;
      int cur = state;
      // sel picks one of four updates; sel 1 leaves acc and key as they are.
      int sel = (acc + cur) * 875 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel == 3) {
              acc ^= (key | cur) ^ key & 0x320;
            }
          } else {
            acc += (h ^ Integer.reverse(v)) + (acc - acc);
          }
        } else {
          Integer.highestOneBit(v);
        }
      } else {
        key = ((acc | cur) ^ acc & 0x3a6) - (acc >>> (cur & 0x1f));
      }
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The left side is acc with its 0x26b bits cleared, so it equals acc only when none of
        // those bits are set; otherwise acc is reset to key ^ state.
        if (((acc | acc) ^ acc & 0x26b) == acc) {
          Integer.rotateLeft(acc, v & 0x1f);
        } else {
          acc = key ^ state;
        }
        rounds = next;
      }
      int t = Integer.reverseBytes(acc) ^ acc ^ (v + acc) * 331;
      h = t ^ (t + t) * 859 - (t << (key & 0x1f));
      if ((Integer.rotateLeft(acc, 3) - key ^ h) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Chained: each slot is the XOR of the packed values so far, here with w in the low half and the
   * rotated expression in the high half.
   */
  public long[] digestLongsAltArray(int[] arr) {
    int mix = state;
    int acc = 0x24f0d7bf ^ Integer.reverse(mix);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.rotateLeft(mix, acc & 0x1f) ^ (mix ^ acc);
      int u = (mix + acc) * 841;
      int cur = state;
      mix = (u ^ ((t | u) ^ t & 0x1ea)) - (t * cur + (acc - t));
      int w = ((acc | cur) ^ acc & 0x399 ^ (Integer.bitCount(1) ^ acc)) - (acc + mix) * 689;
      acc = Integer.rotateRight(w, mix & 0x1f);
      // sel is (w - v) & 3; values 2 and 3 share the mix update.
      int sel = w - v & 3;
      int step;
      if (sel != 0) {
        if (sel != 1) {
          mix += acc - state ^ w << (w & 0x1f);
        } else {
          int z = w + mix;
          step = z ^ z;
          w += step;
        }
      } else {
        step = (acc + acc) * 229 ^ w + mix;
        w += step;
      }
      chain ^= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 14) - acc ^ mix) << 32;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Buckets 0 to 6 in a LinkedHashMap, so buckets appear in the order they first receive an
   * element; lists hold v ^ acc.
   */
  public Map<Integer, List<Integer>> mapSeven(int[] arr) {
    int mix = state;
    int acc = Integer.reverse(mix) ^ 0x24f0d6ac;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int shift = mix & 0x1f;
      int t = acc ^ ((0x24f0d6ac | mix) ^ 0xc ^ Integer.rotateLeft(acc, shift));
      int u = t ^ Integer.rotateRight(mix, state & 0x1f) + (0x24f0d6ac ^ t);
      Integer.rotateRight(mix, shift);
      for (int k = 0; k < 4; k++) {}
      acc = u - (mix >>> (v & 0x1f));
      int bucket = ((Integer.rotateLeft(619763372, 24) ^ mix ^ acc) & 0x7fffffff) % 7;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return map;
  }

  /**
   * Derives one int per source element, carrying key, acc and mix, then orders the derived values
   * with a selection sort.
   */
  public int[] sortCopy(int[] src, boolean descending) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763372;
    int key = reverse ^ 0x24f0d6ac;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] dst = new int[n];
    for (int i = 0; i < n; i++) {
      key ^= src[i] + acc - Integer.rotateRight(key, mix & 0x1f);
      for (int k = 0; k < 3; k++) {
        int shift = key & 0x1f;
        acc -= (acc + key) * 911 ^ mix >>> shift;
        mix += (acc >>> shift) - Integer.rotateLeft(key, shift);
      }
      acc = Integer.lowestOneBit(acc) ^ mix ^ (acc ^ key);
      mix ^= ((state | mix) ^ mix & 0x1c8) + (Integer.reverse(mix) ^ mix);
      // Rotating left by 31 is the same as rotating right by one bit.
      dst[i] = Integer.rotateLeft(acc, 31) + key ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean take = descending ? (dst[j] > dst[m]) : (dst[j] < dst[m]);
        if (take) m = j;
      }
      int tmp = dst[i];
      dst[i] = dst[m];
      dst[m] = tmp;
    }
    return dst;
  }

  /**
   * Splits the first 64 chars, visited from last to first, into pieces, so each piece holds its
   * chars reversed and joining the pieces gives those chars in reverse. A cut falls after a char
   * when the low three bits of the mix are zero; the result is a new ArrayList.
   */
  public List<String> splitToList(String s) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763537;
    int key = reverse ^ 0x24f0d751;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int cur = state;
      // key * cur may wrap, so the branch follows the wrapped product.
      if (key * cur < ch) {
        mix += mix - cur;
        key -= mix >>> (acc & 0x1f) ^ mix - key;
      } else {
        mix += (cur | acc) ^ acc & 0x3cc;
      }
      acc = acc ^ (acc * mix ^ (Integer.reverseBytes(key) ^ acc)) ^ (Integer.reverse(state) ^ key);
      key -= acc + acc + ((acc | acc) ^ acc & 3);
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 19) + key ^ mix) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Counts names built from the trimmed string (null as empty) plus a hex suffix of 0 to 1f, in
   * first-seen order, as in countStrings.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763166;
    int key = reverseBytes ^ 0x24f0d5de;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      int[] parts = new int[2];
      key ^= ((acc | acc) ^ acc & 0x2b6) + (mix ^ h);
      int shift = h & 0x1f;
      // shift is the low five bits of the string's hash, used both as a left shift and as an
      // unsigned right shift.
      int t = ((acc + ((mix + key) * 117 - (key << shift)) ^ state) >>> shift) + Integer.rotateRight(key, key & 0x1f);
      // t - t is zero and the inner part is t with its 0x2dd bits cleared, so acc ends up holding
      // only t's 0x2dd bits.
      acc = t - (((t | t) ^ t & 0x2dd) - (t - t));
      parts[0] = key ^ acc;
      parts[1] = Integer.rotateLeft(acc, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        mix = mix ^ acc ^ Integer.rotateLeft(acc, parts[k] & 0x1f);
      }
      String tail = arr[i] == null ? "" : arr[i].trim();
      String name = tail + Integer.toHexString((Integer.rotateLeft(acc, 14) + key ^ mix) & 0x1f);
      Integer cur = map.get(name);
      int nv = cur == null ? 1 : (1 + cur.intValue());
      map.put(name, nv);
    }
    return map;
  }

  /**
   * Splits the first 64 chars in forward order; a cut falls after a char when bits 0 and 2 of the
   * mix are both zero, and joining the pieces gives back those chars.
   */
  public String[] splitOnMix(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763806;
    int key = reverseBytes ^ 0x24f0d85e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int rounds = 4;
      do {
        if ((Integer.reverse(key) ^ acc) < 17) {
          key += (mix | key) ^ mix & 0xb8;
        } else {
          mix += acc + key;
        }
      } while (--rounds > 0);
      int t = acc ^ ((mix | acc) ^ mix & 0x382) - Integer.rotateLeft(mix, acc & 0x1f);
      mix -= Integer.rotateLeft(mix, ch & 0x1f) + (t + state) * 971;
      // key << (key & 0x1f) keeps only the bits that are not shifted off the top.
      acc = key << (key & 0x1f);
      for (int k = 0; k < 2; k++) {
        mix += (acc + key) * 79;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 3) - key ^ mix) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    String[] res = new String[parts.size()];
    return parts.toArray(res);
  }

  /**
   * Derives w, u and z from x, y and state, offsets |x| and |y| by the low bytes of w and z plus
   * 1, and XORs their gcd with the mix.
   */
  public long gcdHash(int x, int y) {
    int[] parts = new int[2];
    int h = x ^ y ^ state;
    int t = Integer.reverseBytes(h) ^ 0x24f0d807;
    int key = Integer.bitCount(state) ^ 0x24f0d807;
    int u = t - (Integer.lowestOneBit(key) ^ key);
    int cur = state;
    // The right operand of ^ is (key + cur) - (key + cur), which is zero, so w is (t + t) * 593 +
    // h * h.
    int w = (t + t) * 593 + h * h ^ key + cur - (key + cur);
    int z = key - ((u ^ key) - (w >> (w & 0x1f)));
    parts[0] = w - cur;
    parts[1] = u ^ w;
    for (int k = 0; k < 2; k++) {
      u -= parts[k] * w;
    }
    // Both operands are at least 1 and computed in long, so the gcd loop ends with p positive.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (Integer.rotateLeft(z, 5) ^ w ^ u);
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 when none
   * matches.
   */
  public int findIndexAlt(int[] arr, int target) {
    int h = state ^ target;
    int key = 0x24f0d855 ^ Integer.reverse(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + key;
      int shift = t & 0x1f;
      int u = (v + t) * 827 ^ Integer.rotateLeft(t, shift) ^ (h ^ v) + (h - h);
      h = u - (key ^ u ^ Integer.rotateLeft(key, shift));
      for (int k = 0; k < 2; k++) {
        t += t ^ t;
      }
      // The match test depends on carried h and key, so it is not a test of the element alone.
      if ((Integer.rotateLeft(t, 7) ^ h ^ key) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Derives one int per element from carried mix, acc and key, then orders the derived values with
   * an insertion sort.
   */
  public int[] sortAdaptive(int[] arr, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763915;
    int key = reverseBytes ^ 0x24f0d8cb;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int rounds = 1;
      int v = arr[i];
      mix = state * acc + (mix ^ Integer.highestOneBit(mix));
      int t = (key | v) ^ key & 0x57;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int cur = state;
        if (t * cur > next) {
          t ^= (acc >>> (mix & 0x1f)) - cur * t;
        } else {
          t = acc + acc;
        }
        rounds = next;
      }
      key = acc * mix + mix * mix;
      // key * key may wrap to a negative value, which can pass the test even for small v.
      if (key * key < v) {
        acc = Integer.rotateRight(mix, v & 0x1f) - (acc ^ v);
        mix = acc - acc + (key >> (state & 0x1f)) ^ mix;
      } else {
        key ^= acc - acc;
      }
      out[i] = Integer.rotateLeft(acc, 21) + key ^ mix;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Shifts each earlier value that belongs after v one slot right and inserts v; equal values
      // keep their order.
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to the low 8 bits of a mix that carries h, acc and key
   * forward, so earlier bytes and seed affect later outputs.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 619763935;
    int key = reverseBytes ^ 0x24f0d8df;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc << (h & 0x1f) < key) {
          h -= (acc | key) ^ acc & 0x1ba;
        } else {
          key ^= state ^ key ^ ((key | h) ^ key & 0x89);
        }
        rounds = next;
      }
      int rotated = Integer.rotateLeft(h, acc & 0x1f);
      int t = acc - (acc + acc);
      int u = Integer.reverse(rotated) ^ rotated;
      int cur = state;
      acc = (rotated - (u + (h ^ cur))) * t - (t - t) ^ t;
      key = h + cur ^ b;
      // >> binds before &, so sel is (key >> shift) & 3; values 2 and 3 share the acc update.
      int sel = key >> (acc & 0x1f) & 3;
      int step;
      if (sel != 0) {
        if (sel != 1) {
          acc += (Integer.bitCount(key) ^ key) - (key >>> (h & 0x1f));
        } else {
          step = Integer.reverse(key) ^ acc;
          key ^= step;
        }
      } else {
        step = acc >>> (cur & 0x1f);
        key ^= step;
      }
      out[i] = (byte) (Integer.rotateLeft(acc, 12) + key ^ h);
    }
    return out;
  }

  /**
   * Buckets up to 32 elements, in forward order, into 0 to 11 in a TreeMap, so iteration is in
   * ascending bucket number; lists store v ^ key.
   */
  public Map<Integer, List<Integer>> mapTwelve(int[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763227;
    int key = reverse ^ 0x24f0d61b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc += acc + mix ^ key >> (v & 0x1f);
      for (int k = 0; k < 2; k++) {
        key ^= Integer.rotateRight(mix, mix & 0x1f) + (acc + key);
      }
      int shift = acc & 0x1f;
      int t = mix ^ (mix >> shift) + Integer.rotateLeft(mix, mix & 0x1f);
      mix = t + (key + v + (t << shift));
      // Clearing the sign bit keeps the remainder, and so the bucket key, in 0 to 11.
      int bucket = ((Integer.rotateLeft(acc, 23) - key ^ mix) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ key));
    }
    return map;
  }

  /**
   * Derives one int per element, then orders the derived values with a selection sort.
   */
  public int[] sortBuffer(int[] arr, boolean descending) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763934;
    int key = reverseBytes ^ 0x24f0d8de;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix - ((mix + acc) * 377 ^ mix * v);
      int u = key + (acc + t - key * key);
      acc -= (acc + acc) * 613;
      // sel is 0 to 3: 0 and 1 rework t, 2 reworks u, 3 clears some of t's bits.
      int sel = (Integer.reverse(state) ^ t) & 3;
      int step;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t -= (v | t) ^ t & 0x202;
          } else {
            u ^= (u + acc) * 525;
          }
        } else {
          t = u >> (u & 0x1f);
          step = (acc | acc) ^ acc & 0x42;
          t += step;
        }
      } else {
        step = acc ^ t;
        t += step;
      }
      key = u - Integer.rotateRight(u, t & 0x1f);
      int cur = state;
      mix = t ^ (acc >>> (cur & 0x1f)) - (Integer.reverse(cur) ^ t);
      out[i] = Integer.rotateLeft(acc, 24) - key ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean take = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (take) m = j;
      }
      int tmp = out[i];
      out[i] = out[m];
      out[m] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, visited from last to first, into reversed pieces; a cut falls after
   * a char when the mix's lowest bit is 0.
   */
  public String[] splitWords(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 619763951;
    int key = reverseBytes ^ 0x24f0d8ef;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = key ^ key * acc;
      int shift = mix & 0x1f;
      // Arithmetic >> keeps the sign bit, so a negative t shifted right stays negative.
      if (t >> shift != mix) {
        int base = state;
        t <<= base & 0x1f;
        acc -= Integer.rotateLeft(mix, base & 0x1f) ^ acc >>> (acc & 0x1f);
      } else {
        acc ^= ((acc | t) ^ acc & 0x366) + (t ^ mix);
      }
      int cur = state;
      int sel = (t + cur) * 103 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t = t - t ^ (acc ^ ch);
          } else {
            mix = acc >> shift;
          }
        } else {
          mix -= (t >> (acc & 0x1f)) - (mix + ch) * 461;
        }
      } else {
        acc += Integer.reverse(cur) ^ acc;
      }
      int u = mix - (acc ^ acc);
      mix = u & 0xd5 ^ (u | u);
      key = t >> (state & 0x1f);
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 28) + key ^ mix) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    String[] res = new String[parts.size()];
    return parts.toArray(res);
  }

  /**
   * Folds each of the first 32 longs into int accumulators and packs acc, key and mix into a
   * 64-bit digest.
   */
  public long digestLongsAlt(long[] vals) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 619763374;
    int key = reverse ^ 0x24f0d6ae;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int folded = (int) (v ^ v >>> 32);
      key -= Integer.reverse(mix) ^ mix;
      int t;
      // Under int wrapping, acc + key == acc holds only when key is 0.
      if (acc + key == acc) {
        t = mix + ((key + folded) * 703 - (key << (acc & 0x1f)));
        acc += t - state;
      } else {
        t = mix + Integer.rotateLeft(key, folded & 0x1f);
      }
      int rounds = 2;
      do {
        if (((state | acc) ^ acc & 0x5b) >= rounds) {
          key -= acc << (folded & 0x1f);
        } else {
          t = key ^ acc;
        }
      } while (--rounds > 0);
      int u = acc - t * key;
      mix = t - (t + u);
      acc = (mix + key) * 821 + (u + key) * 985 + u;
    }
    return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds a new LinkedHashMap in the input map's iteration order; keys become pfx plus the
   * stringified key plus an unsigned hex suffix, values go through String.valueOf, and a null map
   * gives an empty map.
   */
  public Map<String, String> prefixValues(Map<String, String> in, String pfx) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 619763231;
    int key = bitCount ^ 0x24f0d61f;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String name = String.valueOf(e.getKey());
      int base = name.hashCode();
      // mix + mix != mix is true for every mix except 0.
      if (mix + mix != mix) {
        mix += state + key;
        acc += (Integer.bitCount(base) ^ acc) + (mix + mix) * 667;
      } else {
        mix -= key - base;
      }
      int t = acc + acc * base;
      int u = t + (key + t + (mix ^ base));
      acc = u - (mix + base + u * u);
      key += ((state | acc) ^ acc & 0x253) + (acc + acc);
      int sel = Integer.rotateLeft(mix, key & 0x1f) & 3;
      int step;
      if (sel != 0) {
        if (sel != 1) {
          key -= state * key + (key << (base & 0x1f));
        } else {
          int cur = state;
          step = (cur + mix) * 173 ^ (key + cur) * 701;
          mix += step;
        }
      } else {
        step = key + key;
        mix += step;
      }
      out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(acc, 9) - key ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixTwo(int x, int y) {
    int h = Integer.reverseBytes(y ^ x ^ state) ^ 0x24f0d6dc;
    int t = h - h - (Integer.reverse(h) ^ 0x24f0d6dc);
    int u = 1621972584 - (Integer.rotateRight(1621972584, 8) + (Integer.reverse(619763420) ^ 0x60ad5668));
    for (int k = 0; k < 4; k++) {
      u = state * t - (Integer.reverse(619763420) ^ t);
    }
    // + binds before ^, so this is (rotateLeft(619763420, 4) + t) ^ (u + x); x also enters
    // directly, so unlike mixPair, swapping x and y can change the result.
    return Integer.rotateLeft(619763420, 4) + t ^ u + x;
  }
}
