package app.hash76;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash5.HashMixer8;

/**
 * Deterministic integer, byte and string mixing routines driven by a seed.
 */
public final class MixingHasher {
  /**
   * Seed read at call time by the methods below. It is public and not final, so a caller who
   * changes it between calls changes every later result. No method here writes it; each method
   * keeps its running state in local variables.
   */
  public int seed;
  public final long mixKey;

  /**
   * Fixes the seed to one constant, so every instance built this way gives identical output for
   * identical input and the same salt.
   */
  public MixingHasher() {
    this.seed = 75307;
    this.mixKey = 573593203L;
  }

  /**
   * Splits a string into consecutive pieces whose joined text is the first min(length, 64)
   * characters. Null is treated as empty, and empty input yields a zero-length array. Pieces are
   * never empty: a piece closes only after a character is appended, and the leftover is added only
   * when non-empty.
   */
  public String[] splitChunks(String text) {
    int localSeed = this.seed;
    int rev = Integer.reverseBytes(localSeed);
    int mix = 573593708;
    int tweak = rev ^ 0x2230586C;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int step = tweak ^ seed ^ (mix ^ localSeed);
      int shift = localSeed & 31;
      for (int j = 0; j < 3; j++) {
        mix += Integer.rotateLeft(mix, shift) - seed * step;
      }
      // The XOR of step with itself cancels, so tweak becomes mix + ch. This is the point where
      // the current character enters the state that decides later boundaries.
      tweak = step ^ step ^ mix + ch;
      int rot = mix & 31;
      localSeed += Integer.rotateRight(localSeed, rot) - (Integer.reverse(seed) ^ localSeed);
      mix = mix ^ localSeed ^ localSeed << rot;
      current.append(ch);
      int gate = Integer.rotateLeft(mix, 26) - tweak ^ localSeed;
      // A piece ends when bits 0 and 2 of gate are both clear. For example, gate ending in binary
      // 1010 has both clear and splits, while 0100 does not.
      if ((gate & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns a byte array of length min(data.length, 32), or an empty one for null. Each output
   * byte is the low 8 bits of the evolving state, which is keyed by salt XOR seed.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int localSeed = salt ^ seed;
    int rev = Integer.reverse(localSeed);
    int mix = 573593654;
    int tweak = rev ^ 0x22305836;
    // Input beyond 32 bytes is ignored, and the output array is sized to match.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      Integer.rotateLeft(localSeed, tweak & 31);
      for (int j = 0; j < 2; j++) {
        localSeed += localSeed - seed;
      }
      localSeed = localSeed + (localSeed + localSeed) ^ Integer.rotateRight(tweak, mix & 31);
      for (int k = 1; k > 0; k--) {
        mix ^= (localSeed + seed) * 215 - (Integer.reverseBytes(seed) ^ tweak);
        localSeed ^= mix - seed;
      }
      tweak -= (mix ^ localSeed) + (mix + tweak);
      mix = tweak - tweak;
      // The cast keeps only the low 8 bits of the combined int. For example, 0x1234ABCD becomes
      // (byte) 0xCD, which is -51.
      out[i] = (byte) (Integer.rotateLeft(mix, 15) + tweak ^ localSeed);
    }
    return out;
  }

  /**
   * Produces one printable character per input character, covering at most the first 64. Null is
   * treated as empty and returns an empty string.
   */
  public String encodeText(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593710;
    int tweak = bits ^ 0x2230586E;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = mix + (state - ch);
      mix = t + (Integer.reverseBytes(state) ^ t);
      Integer.reverseBytes(ch);
      for (int k = 0; k < 2; k++) {
        // Each pass shifts mix right, unsigned, by its own low five bits. A value whose low bits
        // are 0 is left unchanged, and the shift amount changes between the two passes.
        mix >>>= mix & 31;
      }
      state ^= (seed + mix) * 765 ^ mix + state;
      // Masking with 0x3f gives 0..63, and adding 32 maps that to characters 32 (space) through 95
      // (underscore). For example, a masked value of 1 gives '!'.
      sb.append((char) (((Integer.rotateLeft(mix, 27) + tweak ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scans up to 32 values and returns the index of the last position whose mixed value equals
   * target, or -1 when none does. There is no early exit, so later matches overwrite earlier ones.
   * Target is also folded into the starting state, so changing it changes every intermediate
   * value.
   */
  public int indexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int bits = Integer.bitCount(state);
    int mix = 573593354;
    int tweak = bits ^ 0x2230570A;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int v = values[i];
      int zero = state - state;
      int t = tweak ^ zero;
      mix += (mix + t) * 965;
      int u = t ^ Integer.rotateRight(state, t & 31) + (state << (mix & 31));
      tweak = u + (zero ^ u * v);
      int merged = state | mix;
      parts[0] = state & 0xFE ^ merged;
      parts[1] = tweak - v;
      parts[2] = mix - tweak;
      // Folds the three parts into tweak in index order. Each part's low five bits set a right
      // shift of mix.
      for (int j = 0; j < 3; j++) {
        tweak += (state & 0x360 ^ merged) - (mix >> (parts[j] & 31));
      }
      // Compares the mixed value, not the raw element, against target. Because found is reassigned
      // on every hit, the result is the highest matching index.
      if ((Integer.rotateLeft(mix, 23) - tweak ^ state) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Buckets up to 32 values under keys 0, 1 and 2. Each stored entry is v XOR the current tweak,
   * not v itself. The LinkedHashMap keeps keys in the order they first appeared, and a bucket is
   * created only when its key first occurs, so null or empty input returns an empty map.
   */
  public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593410;
    int tweak = bits ^ 0x22305742;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int prod = seed * tweak;
      tweak = tweak ^ Integer.bitCount(tweak) ^ prod;
      int t = state ^ (Integer.bitCount(v) ^ state ^ Integer.rotateLeft(tweak, mix & 31));
      int acc = t + (t - v);
      Integer.reverse(mix);
      for (int j = 0; j < 4; j++) {
        acc += tweak + tweak;
      }
      state = acc ^ ((acc | acc) ^ acc & 0x1F0) + (acc + acc) * 149 ^ mix;
      // The low two bits of tweak XOR v pick one of four updates. For example, a low nibble of
      // 0110 gives op 2.
      int op = (tweak ^ v) & 3;
      if (op == 0) {
        int doubled = state + state;
        tweak -= doubled + doubled * 895;
      } else if (op == 1) {
        mix += state * state;
      } else if (op == 2) {
        tweak -= Integer.rotateRight(tweak, v & 31) ^ ((mix | state) ^ mix & 0x2B);
      } else {
        state -= Integer.rotateRight(mix, tweak & 31) ^ Integer.rotateRight(state, seed & 31);
      }
      // Clearing the sign bit before % 3 keeps the key in 0..2. For example, -1 masks to
      // 2147483647, which gives key 1.
      int key = ((Integer.rotateLeft(mix, 14) + tweak ^ state) & 0x7FFFFFFF) % 3;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ tweak);
    }
    return buckets;
  }

  /**
   * Same bucketing scheme with five keys, 0 to 4. A TreeMap returns them in ascending key order
   * whatever order they were filled in. Stored entries are again v XOR tweak.
   */
  public Map<Integer, List<Integer>> groupByModulo5Sorted(int[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 573594012;
    int tweak = rev ^ 0x2230599C;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        tweak -= tweak * mix - (mix ^ state);
        mix ^= mix * state;
      }
      int t = tweak ^ (Integer.bitCount(v) ^ mix) + ((tweak | tweak) ^ tweak & 0x21A);
      Integer.rotateLeft(t, state & 31);
      Integer.lowestOneBit(v);
      for (int j = 0; j < 3; j++) {
        state = t ^ mix;
      }
      mix = (mix ^ mix + state) + (t - t);
      tweak = t + (state >>> (seed & 31));
      // The mask makes the remainder non-negative. For example, -1 masks to 2147483647, and
      // 2147483647 % 5 is 2.
      int key = ((Integer.rotateLeft(mix, 24) ^ state ^ tweak) & 0x7FFFFFFF) % 5;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ tweak);
    }
    return buckets;
  }

  /**
   * Returns one character in the range 32..95 for each of the first 64 input characters. The
   * comparisons on state and mix choose which update runs, so two inputs can take different paths
   * through the loop.
   */
  public String hashString(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593464;
    int tweak = bits ^ 0x22305778;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // Signed comparison: flipping bits of state by mix can make it larger or smaller. In
      // particular, when the sign bits of state and mix differ, the result's sign flips, so a
      // negative state always takes this branch and a non-negative one takes the else.
      if ((state ^ mix) < state) {
        mix -= tweak - tweak + tweak * state;
        tweak = (tweak >>> (seed & 31)) - Integer.rotateLeft(tweak, tweak & 31);
      } else {
        state ^= (mix | ch) ^ mix & 0x1F0 ^ ((seed | mix) ^ mix & 0x365);
      }
      for (int k = 0; k < 4; k++) {
        if (((state | seed) ^ state & 0x34B) <= state) {
          mix ^= mix ^ ch;
        } else {
          state -= (mix >>> (seed & 31)) + (Integer.reverse(state) ^ mix);
        }
      }
      int t = state - ((state + state) * 675 + state * mix);
      mix = ((mix | tweak) ^ tweak & 0x1AE) + ((ch | t) ^ t & 0x159);
      state = t + (Integer.lowestOneBit(mix) ^ t);
      sb.append((char) (((Integer.rotateLeft(mix, 21) + tweak ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads the first min(length, 64) characters from last to first. The joined pieces therefore
   * equal the reverse of that prefix, not of the string's tail. For example, "abc" can yield
   * ["cb", "a"] or ["c", "b", "a"], depending on where bit 1 of the gate value is clear.
   */
  public String[] splitChunksReversed(String text) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 573593770;
    int tweak = rev ^ 0x223058AA;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = mix + (tweak - ch);
      for (int k = 0; k < 2; k++) {
        state -= Integer.rotateRight(state, tweak & 31) - (state + state) * 397;
      }
      tweak = tweak + (t * state - (t ^ t)) ^ ((state | state) ^ state & 0x41 ^ seed * t);
      mix = t ^ (Integer.reverse(state) ^ state);
      current.append(ch);
      // A split happens when bit 1 of the combined value is clear.
      boolean split = ((Integer.rotateLeft(mix, 10) + tweak ^ state) & 2) == 0;
      if (split) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns running totals: out[i] is the accumulator after element i. Each step subtracts a
   * 64-bit word whose high half is one mix of the state and whose low half is mix. Overflow wraps
   * silently under long arithmetic.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573594130;
    int tweak = bits ^ 0x22305A12;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.rotateRight(state, (tweak ^ (mix << (state & 31) ^ Integer.rotateRight(mix, mix & 31))) & 31);
      for (int j = 0; j < 3; j++) {
        state = Integer.lowestOneBit(mix) ^ mix;
      }
      for (int k = 3; k > 0; k--) {
        tweak = (mix + v) * 269;
        mix ^= state + k - (state ^ state);
      }
      int t = mix + (state + mix) ^ (Integer.reverse(v) ^ tweak);
      mix = t - ((tweak >> (t & 31)) + ((seed | t) ^ t & 0x57));
      // Shift binds tighter than XOR, and AND tighter than XOR. So this subtracts (high << 32) ^
      // (mix & 0xFFFFFFFFL), and masking keeps a negative mix from sign-extending into the high
      // half.
      acc -= (long) (Integer.rotateLeft(mix, 1) - tweak ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to one mixed int, carrying state from element to element. The
   * output at index i therefore depends on every earlier input, not only values[i].
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573593223;
    int tweak = rev ^ 0x22305687;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix += (mix + tweak) * 281 ^ state - seed;
      state += Integer.highestOneBit(mix) ^ tweak;
      // op can be 0 to 3, but op 2 and op 3 both fall into the final branch, so that update runs
      // for two of the four cases.
      int op = (mix ^ seed) & 3;
      if (op == 0) {
        state += state - seed ^ (Integer.reverse(state) ^ mix);
      } else if (op == 1) {
        mix ^= tweak - state - (state >> (state & 31));
      } else {
        tweak = tweak - v ^ seed + state;
      }
      int u = tweak - ((state << (seed & 31)) + (state + v) * 967);
      for (int j = 3; j > 0; j--) {
        // Signed comparison that holds when adding state to u does not increase it. For example,
        // state <= 0 without overflow takes this branch.
        if ((state + u) <= u) {
          mix -= u >>> (v & 31);
        } else {
          mix ^= (state + mix) * 773;
        }
      }
      tweak = u - ((seed ^ mix) - (u + mix));
      out[i] = Integer.rotateLeft(mix, 27) ^ state ^ tweak;
    }
    return out;
  }

  /**
   * Combines two ints with the seed through one pass of fixed-constant arithmetic, with no loop.
   * Swapping a and b changes the result, because a alone also feeds acc and several shift amounts.
   */
  public int mixPair(int a, int b) {
    int rev = Integer.reverse(b ^ a ^ seed);
    int mix = 573593342;
    int tweak = rev ^ 0x223056FE;
    int localSeed = seed;
    int acc = (0x4365321c ^ tweak - a) + localSeed ^ 573593342 + tweak;
    // Masking with 3 leaves 0..3, so one of the four numbered branches runs.
    int sel = (tweak + localSeed) * 543 & 3;
    if (sel == 0) {
      tweak ^= ((0x223056FE | localSeed) ^ 0x24E) - (acc >>> (a & 31));
    } else if (sel == 1) {
      mix = 0x223056FE ^ (localSeed + 573593342) * 599 - (573593342 + a) * 333;
    } else if (sel == 2) {
      acc = Integer.rotateRight(acc, 30) ^ 573593342 * tweak;
    } else if (sel == 3) {
      tweak += 573593342 - tweak;
    } else {
      acc = acc >>> (a & 31) ^ Integer.rotateLeft(acc, tweak & 31);
    }
    int t2 = acc - Integer.rotateLeft(acc, seed & 31);
    // The product can wrap, so the branch depends on the 32-bit result rather than the
    // mathematical product.
    if ((mix + seed) * 533 <= 16) {
      mix -= mix - t2 - (a ^ t2);
      t2 += (seed + mix) * 169 + (mix ^ t2);
    } else {
      tweak += tweak + t2;
    }
    return Integer.rotateRight(tweak, t2 & 31) + seed * tweak ^ tweak ^ (Integer.rotateLeft(mix, 22) ^ t2);
  }

  /**
   * Returns min(data.length, 32) bytes, or an empty array for null. The first loop state is salt
   * XOR seed.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int state = salt ^ seed;
    int rev = Integer.reverse(state);
    int mix = 573593293;
    int tweak = rev ^ 0x223056CD;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = state + mix * state;
      for (int j = 0; j < 2; j++) {
        tweak -= (t + mix) * 365;
      }
      state = t ^ (Integer.reverseBytes(mix) ^ t) - (t << (t & 31));
      mix += seed ^ state;
      for (int k = 2; k >= 0; k--) {
        // Runs three times, with k counting down from 2 to 0. The else branch shifts tweak by k,
        // so its last pass (k = 0) XORs tweak with itself and sets it to zero.
        if (tweak + seed <= state) {
          state ^= tweak - seed;
        } else {
          tweak ^= tweak >>> (k & 31);
        }
      }
      out[i] = (byte) (Integer.rotateLeft(mix, 2) ^ state ^ tweak);
    }
    return out;
  }

  /**
   * Mixes one int with the seed through fixed setup steps and a four-round loop, then returns a
   * rotated combination of the loop result.
   */
  public int mixValue(int value) {
    int state = seed ^ value;
    int tweak = Integer.reverseBytes(state) ^ 0x22305869;
    int base = 573593705 + state;
    int zero = base ^ base;
    int localSeed = seed;
    int t = zero - localSeed - (zero >>> (localSeed & 31));
    int mix = t + (((localSeed | t) ^ t & 0x108) - zero * zero);
    int acc = tweak + ((value + tweak) * 355 + (tweak - tweak));
    for (int i = 0; i < 4; i++) {
      // Each round picks between a rotation of mix and a mixed value by a signed comparison
      // against acc. The round index i enters through lowestOneBit(i): for i equal to 0, 1, 2 and
      // 3 that is 0, 1, 2 and 1.
      acc ^= zero - i > acc ? Integer.rotateRight(mix, acc & 31)
          : Integer.rotateLeft(zero, mix & 31) - (Integer.lowestOneBit(i) ^ mix);
    }
    return Integer.rotateLeft(zero - Integer.rotateRight(acc, seed & 31), 28) ^ mix ^ acc;
  }

  /**
   * Maps up to 32 ints to mixed ints, carrying state across elements. Branches are taken according
   * to products that can wrap.
   */
  public int[] mixIntArray(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593753;
    int tweak = bits ^ 0x22305899;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state += seed + tweak - Integer.rotateLeft(mix, tweak & 31);
      int sum = tweak + state;
      if (sum * 43 == mix) {
        tweak -= (seed + mix) * 899 ^ tweak - v;
      } else {
        state += sum + (Integer.reverseBytes(seed) ^ state);
      }
      int prod = (tweak + state) * 285;
      int t = prod ^ state + seed;
      mix -= state - t;
      int proxy = t ^ Integer.rotateLeft(mix, seed & 31);
      // True when v is 1, when proxy is 0, or whenever proxy * (v - 1) wraps to 0. For example,
      // proxy 0x80000000 with v = 3 gives 0x180000000, whose low 32 bits equal proxy.
      if (proxy * v == proxy) {
        mix += proxy + v - (Integer.reverse(state) ^ proxy);
        proxy += Integer.rotateRight(proxy, v & 31) ^ (seed + proxy) * 985;
      } else {
        state = proxy ^ v;
      }
      tweak = proxy + (mix - proxy + (Integer.reverse(v) ^ mix));
      out[i] = Integer.rotateLeft(mix, 16) + tweak ^ state;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a single long. Empty or null input returns the packed initial state,
   * so the result is never undefined.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593761;
    int tweak = bits ^ 0x223058A1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t1 = state ^ state * seed + mix * tweak;
      int t2 = t1 - (seed * mix ^ t1 - tweak);
      // Folds the 64-bit value into 32 bits, then keeps the low five bits as a shift amount. For
      // example, 0x0000000100000002L folds to 2 ^ 1 = 3, so shift is 3.
      int shift = (int) (v ^ v >>> 32) & 31;
      if (Integer.rotateLeft(t2, shift) >= mix) {
        mix ^= mix * seed;
        t2 += (t2 >> (seed & 31)) - (t2 << (mix & 31));
      } else {
        mix += (seed ^ tweak) + (t2 - t2);
      }
      state = t2 + Integer.rotateLeft(mix, mix & 31);
      tweak -= (mix >>> shift) + (tweak >> shift);
    }
    // Packs two ints into a long: the high word is a mix of the three states, and the low word is
    // mix masked so that its sign bit stays out of the high word.
    return (long) (Integer.rotateLeft(mix, 10) - tweak ^ state) << 32 ^ mix & 0xFFFFFFFFL;
  }

  /**
   * Folds up to 32 longs into one long with a different update per element. Each 64-bit input is
   * folded to 32 bits as hi.
   */
  public long foldLongsAlt(long[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573594092;
    int tweak = rev ^ 0x223059EC;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int hi = (int) (v ^ v >>> 32);
      int t = state ^ Integer.reverseBytes(state);
      tweak -= t ^ mix;
      mix += Integer.bitCount(t) ^ mix;
      state = t + Integer.rotateRight(t, tweak & 31);
      int shift = state & 31;
      // Shift binds before AND, so this is (state << shift) & 3. With shift of 2 or more the two
      // low bits are zero, so op is 0. With shift 1, op is 0 or 2. Ops 1 and 3 occur only when
      // shift is 0.
      int op = state << shift & 3;
      if (op == 0) {
        mix -= state >>> (hi & 31);
      } else if (op == 1) {
        mix ^= hi ^ mix ^ state - mix;
      } else if (op == 2) {
        mix += mix + mix;
      } else if (op == 3) {
        tweak = (hi + mix) * 277;
      } else {
        mix = (mix + tweak) * 331;
        mix -= Integer.rotateLeft(tweak, shift);
      }
    }
    return (long) (Integer.rotateLeft(mix, 5) ^ state ^ tweak) << 32 ^ mix & 0xFFFFFFFFL;
  }

  /**
   * Builds a fresh HashMixer8 on every call and feeds its reduceInt result, rather than the raw
   * value, into the seeded mix. The output therefore depends on value only through that call.
   */
  public int mixWithHelper(int value) {
    HashMixer8 helper = new HashMixer8();
    int base = helper.reduceInt(value);
    int state = seed ^ base;
    int tweak = Integer.reverse(state) ^ 0x22305787;
    int mix = 573593479 - (base + 573593479);
    int sel = tweak & 31;
    // Signed comparison of the rotated tweak against mix. It decides whether tweak is replaced or
    // mix is adjusted.
    if (Integer.rotateLeft(tweak, sel) < mix) {
      tweak = Integer.rotateRight(mix, state & 31);
    } else {
      mix += Integer.rotateRight(mix, sel) ^ ((tweak | mix) ^ tweak & 0xD8);
    }
    int t = mix - (tweak + seed) * 633 - (tweak + tweak);
    return Integer.rotateLeft(t + (t * t + (state << (seed & 31))), 18) + (t - t) ^ state;
  }

  /**
   * Combines a, b and the seed, then applies three marks derived from tweak in index order. Each
   * mark changes state before the next is applied.
   */
  public int combineSeeded(int a, int b) {
    int[] marks = new int[3];
    int state = b ^ a ^ seed;
    int tweak = Integer.reverseBytes(state) ^ 0x223059DF;
    marks[0] = 573594079 - tweak;
    marks[1] = Integer.highestOneBit(tweak) ^ tweak;
    marks[2] = (tweak | tweak) ^ tweak & 0xE5;
    for (int i = 0; i < 3; i++) {
      int mark = marks[i];
      state ^= tweak - mark + (mark ^ tweak);
    }
    int thin = tweak & 0x119 ^ (tweak | 0x223059DF);
    Integer.highestOneBit(a);
    return thin + 573594079 + state * thin ^ Integer.rotateLeft(573594079, 11) - ((a | 0x223059DF) ^ 0x89);
  }

  /**
   * Groups up to 32 values under keys 0..2 in a TreeMap, so iteration runs in ascending key order.
   * Stored entries are v XOR tweak.
   */
  public Map<Integer, List<Integer>> groupByModulo3Sorted(int[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 573594000;
    int tweak = rev ^ 0x22305990;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix += Integer.highestOneBit(mix) ^ mix;
      tweak ^= (tweak | mix) ^ tweak & 0x295;
      for (int j = 0; j < 4; j++) {
        // Four subtractions of 2 * state, which together take 8 * state, wrapping on overflow, off
        // tweak.
        tweak -= state + state;
      }
      state = state & 0x1F9 ^ (state | seed) ^ (Integer.reverseBytes(seed) ^ mix);
      int key = ((Integer.rotateLeft(mix, 15) + tweak ^ state) & 0x7FFFFFFF) % 3;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ tweak);
    }
    return buckets;
  }

  /**
   * Combines two ints with the seed in one pass. One of four updates is chosen by two bits of acc
   * at a position set by a.
   */
  public int combinePair(int a, int b) {
    int state = b ^ a ^ seed;
    int tweak = Integer.reverse(state) ^ 0x2230568F ^ (state + a) * 423 - (state - a);
    int mix = state + Integer.rotateRight(573593231, seed & 31);
    int t = tweak ^ mix - tweak;
    int acc = 573593231 + ((t | t) ^ t & 0x34D);
    // Shifts before masking, so op is bits (a & 31) and (a & 31) + 1 of acc. For example, a = 5
    // reads bits 5 and 6. When a & 31 is 31, only bit 31 survives the shift, so op is 0 or 1.
    int op = acc >>> (a & 31) & 3;
    if (op == 0) {
      acc += seed * mix;
    } else if (op == 1) {
      mix ^= (acc >>> (t & 31)) - t * mix;
    } else if (op == 2) {
      mix -= t ^ mix;
    } else if (op == 3) {
      mix ^= a ^ acc;
    } else {
      mix += Integer.reverseBytes(a) ^ mix ^ mix * mix;
    }
    return Integer.rotateLeft(acc, 21) - t ^ mix;
  }

  /**
   * Reverses the first min(length, 64) characters, then cuts them into non-empty pieces. A piece
   * ends whenever the low three bits of the gate are zero, and the pieces are returned as a List.
   */
  public List<String> splitByMask(String text) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573594181;
    int tweak = rev ^ 0x22305A45;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        // Doubling is smaller than the value itself exactly when the value is negative or the
        // addition overflows. That sign test picks the branch on each of the four passes.
        if ((tweak + tweak) < tweak) {
          mix ^= Integer.rotateLeft(state, ch & 31) - (Integer.bitCount(mix) ^ state);
        } else {
          tweak = Integer.rotateLeft(mix, seed & 31) + (state >>> (k & 31));
        }
      }
      int q = mix - ((tweak | seed) ^ tweak & 0x9B);
      tweak ^= ((state | state) ^ state & 0xB7) + seed * tweak;
      mix = q ^ tweak * ch;
      current.append(ch);
      int gate = (Integer.rotateLeft(mix, 1) + tweak ^ state) & 7;
      if (gate == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out;
  }

  /**
   * Adds a seed-derived offset of 1..256 to the absolute value of each operand, runs Euclid's
   * algorithm, and XORs the resulting gcd with a mixed int.
   */
  public long gcdLikeLong(int a, int b) {
    int state = a ^ b ^ seed;
    int tweak = Integer.reverseBytes(state) ^ 0x2230573D;
    int mix = 573593405 + (Integer.lowestOneBit(a) ^ 0x2230573D ^ seed + tweak);
    int t = tweak ^ (Integer.bitCount(state) ^ state ^ (mix ^ mix));
    int sel = (t + a) * 5 & 3;
    if (sel == 0) {
      mix += (t + t) * 961 - (state ^ t);
    } else if (sel == 1) {
      mix += mix * mix;
    } else {
      state += state - mix;
    }
    int u = (Integer.bitCount(t) ^ state) + (mix - mix);
    int w = t + (t ^ state) ^ (u ^ a);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. The +1 and
    // the masked offset make both operands at least 1, so the loop starts with a non-zero divisor.
    long x = Math.abs((long) a) + (state & 0xFF) + 1L;
    long y = Math.abs((long) b) + (u & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (y != 0L) {
      // Example: x = 12 and y = 18 go to (18, 12), then (12, 6), then (6, 0), leaving 6.
      long r = x % y;
      x = y;
      y = r;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips all
    // high bits of the gcd.
    return x ^ (state ^ Integer.rotateLeft(u, 13) - w);
  }

  /**
   * Hashes the first 64 characters, read forward, into an int keyed by salt XOR seed. Null is
   * treated as empty, which returns the packed initial state.
   */
  public int hashWithSeed(String text, int salt) {
    int state = salt ^ seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573593471;
    int tweak = rev ^ 0x2230577F;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      tweak = (state + ch) * 815 ^ state + mix ^ tweak;
      state -= tweak + mix;
      int self = state | state;
      mix -= (state ^ state) - (state & 0xFC ^ self);
      // Runs exactly once, with k = 0. The branch then depends on whether (2 * state) * 443 wraps
      // to something other than 0.
      for (int k = 0; k >= 0; k--) {
        if ((state + state) * 443 != k) {
          mix += (tweak | state) ^ tweak & 0x293;
        } else {
          mix ^= mix ^ k ^ (state & 0x84 ^ self);
        }
      }
      for (int k = 0; k < 2; k++) {
        state = (state ^ (state >>> (seed & 31)) - (mix - ch)) - (seed ^ mix);
      }
    }
    return Integer.rotateLeft(mix, 31) + tweak ^ state;
  }

  /**
   * Folds up to 64 characters, read forward, into an int keyed by salt XOR seed. Each character
   * enters only through the final tweak update of its round.
   */
  public int foldString(String text, int salt) {
    int state = salt ^ seed;
    int rev = Integer.reverse(state);
    int mix = 573593304;
    int tweak = rev ^ 0x223056D8;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      for (int k = 0; k < 3; k++) {
        tweak -= Integer.rotateRight(state, tweak & 31);
      }
      int t = state ^ state * tweak;
      for (int r = 2; r > 0; r--) {
        if ((t ^ t) == mix) {
          tweak -= t >> (tweak & 31);
        } else {
          tweak -= mix;
        }
      }
      state = t ^ (t + tweak) * 131;
      mix += (mix | seed) ^ mix & 0x3DB;
      tweak += seed + tweak ^ ((ch | state) ^ state & 0x2E2);
    }
    return Integer.rotateLeft(mix, 2) ^ state ^ tweak;
  }

  /**
   * Buckets up to 32 values under keys 0..11 in first-seen order. The stored entry is v XOR tweak.
   */
  public Map<Integer, List<Integer>> groupByModulo12(int[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 573594170;
    int tweak = rev ^ 0x22305A3A;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = tweak ^ Integer.bitCount(mix);
      int u = state ^ (Integer.rotateRight(t, state & 31) ^ mix * state);
      int w = t ^ t + v;
      int delta;
      if (u * seed == 12) {
        mix = Integer.rotateRight(w, seed & 31);
        delta = (seed + mix) * 211;
      } else {
        delta = w * v;
      }
      tweak = w + delta;
      mix ^= mix - u - (tweak ^ tweak);
      state = (tweak | 1) ^ tweak & 0x139;
      // The mask clears the sign so that the remainder lies in 0..11. For example, -1 masks to
      // 2147483647, which gives key 7.
      int key = ((Integer.rotateLeft(mix, 13) ^ state ^ tweak) & 0x7FFFFFFF) % 12;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ tweak);
    }
    return buckets;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor derived from the low 32 bits of its IEEE
   * bits. Signs are preserved, zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 573594025;
    int tweak = rev ^ 0x223059A9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long to int keeps only the low 32 bits. For 1.0, those bits are
      // 0x3FF0000000000000, so bits is 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      mix = ((state | bits) ^ state & 0x3B3) + (mix ^ mix);
      int t = tweak + (state ^ bits);
      int u = (state + t) * 95 + (t << (state & 31));
      tweak = t - (u << (seed & 31) ^ mix << (t & 31));
      state = u - (mix * mix - (u + mix) * 633);
      // This holds only when bits, read as a signed int, is positive. For 1.0 bits is 0, so the
      // else branch runs.
      if ((tweak ^ tweak) < bits) {
        state ^= tweak + mix;
        mix += seed + tweak;
      } else {
        tweak = (state | bits) ^ state & 0x3A9;
      }
      // The numerator factor lies in 1..128 and the divisor in [1, about 2.1e9]. Converting tweak
      // to double before abs avoids the Integer.MIN_VALUE overflow of int abs.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 29) - tweak ^ state) & 0x7F) + 1.0) / (Math.abs((double) tweak) + 1.0);
    }
    return out;
  }

  /**
   * Running totals like those of cumulativeLongs, built from a different mix. out[i] holds the
   * accumulator after subtracting element i's packed word.
   */
  public long[] cumulativeLongsAlt(int[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573594168;
    int tweak = rev ^ 0x22305A38;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state ^= (mix + v) * 995;
      for (int j = 0; j < 3; j++) {
        int rot = Integer.rotateRight(mix, v & 31);
        mix = rot + (tweak + rot + (state - seed));
      }
      if (mix >>> (seed & 31) <= state) {
        state = state ^ Integer.bitCount(mix) ^ ((seed | tweak) ^ tweak & 0x3BE);
        mix += mix - mix ^ mix >> (state & 31);
      } else {
        tweak += Integer.rotateRight(tweak, v & 31) ^ mix - seed;
      }
      tweak -= tweak - v ^ Integer.rotateRight(state, tweak & 31);
      mix += tweak ^ state;
      acc -= (long) (Integer.rotateLeft(mix, 27) + tweak ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns min(max(n, 0), 64) longs, so zero or negative n gives an empty list. n also enters the
   * state through seed ^ n, so asking for a different count changes every element, not just the
   * list length.
   */
  public List<Long> generateLongs(int n) {
    int tweak = seed ^ n;
    Integer.reverse(tweak);
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));
    int mix = 573593727;
    for (int i = 0; i < limit; i++) {
      int t = ((mix | mix) ^ mix & 0x220) + seed * tweak;
      for (int j = 0; j >= 0; j--) {
        // The inner loop runs once with j = 0, so lowestOneBit(j) is 0 in the else branch.
        if (Integer.rotateLeft(tweak, t & 31) < 14) {
          t ^= mix ^ t;
        } else {
          mix += (Integer.lowestOneBit(j) ^ mix) + (tweak + mix);
        }
      }
      mix = mix & 0x188 ^ (mix | mix) ^ (Integer.bitCount(seed) ^ t);
      for (int k = 0; k < 3; k++) {
        if ((mix << (k & 31)) >= 27) {
          t ^= (mix | mix) ^ mix & 0x2AE;
        } else {
          tweak ^= Integer.reverseBytes(mix) ^ mix;
        }
      }
      tweak = tweak ^ tweak >> (seed & 31) ^ mix + mix - (t >>> (t & 31));
      out.add(Long.valueOf((long) (tweak ^ Integer.rotateLeft(mix, 31) - t) << 32 ^ mix & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Mixes one int with the seed in a single pass. The first term t1 depends on y only through the
   * bit count of seed ^ y, which is 0..32.
   */
  public int mixSingle(int y) {
    int t1 = Integer.bitCount(seed ^ y) ^ 0x22305867;
    int sh = t1 & 31;
    Integer.rotateLeft(573593703, sh);
    Integer.rotateRight(t1, sh);
    int t2 = (0x22305867 | t1) ^ 0x60;
    int t3 = 573593703 + (t1 + t2 ^ (0x22305867 ^ y));
    if (seed * t1 >= 30) {
      t2 = ((t1 | t3) ^ t1 & 0xBB) + ((y + t2) * 115 ^ t2);
    } else {
      t3 = t2 * t2;
    }
    return Integer.rotateLeft(t3, 11) + t1 ^ t2;
  }

  /**
   * Mixes each of up to 32 values, then sorts the mixed values by insertion sort. The result holds
   * these derived numbers, not the inputs. Insertion sort's quadratic cost is bounded because n is
   * at most 32.
   */
  public int[] sortInts(int[] values, boolean asc) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593664;
    int tweak = bits ^ 0x22305840;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state ^ (mix ^ state) - Integer.rotateRight(tweak, tweak & 31);
      if (tweak + mix >= 7) {
        tweak -= (mix | mix) ^ mix & 0x177;
        mix = (mix + tweak) * 549 ^ t - seed;
      } else {
        tweak -= (t ^ v) + (tweak ^ v);
      }
      Integer.rotateLeft(tweak, tweak & 31);
      state = v + mix;
      mix += tweak + mix ^ tweak >> (mix & 31);
      for (int j = 0; j < 2; j++) {
        state += Integer.rotateLeft(state, seed & 31);
      }
      out[i] = Integer.rotateLeft(mix, 2) - tweak ^ state;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      if (!asc) {
        // With asc false, elements smaller than key are shifted right, so out ends largest first.
        // With asc true it ends smallest first.
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      } else {
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      }
      // Places key in the gap left after shifting. Strict comparisons mean equal values are not
      // moved past each other.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by a factor in 1..128, divided by |tweak| + 1, so every factor is
   * positive and signs are kept.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int bitsOfSeed = Integer.bitCount(state);
    int mix = 573593316;
    int tweak = bitsOfSeed ^ 0x223056E4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = tweak - (tweak << (seed & 31));
      int u = state ^ state * bits;
      tweak = t - (((u | mix) ^ u & 0x27B) - (u >> (bits & 31)));
      // Four passes. tweak ends as mix plus u after the fourth addition to u, and earlier values
      // of tweak within the loop are overwritten.
      for (int k = 4; k > 0; k--) {
        u += Integer.lowestOneBit(seed) ^ mix;
        tweak = mix + u;
      }
      mix += Integer.rotateRight(mix, tweak & 31);
      state = u ^ (Integer.reverseBytes(u) ^ tweak ^ Integer.rotateRight(mix, seed & 31));
      out[i] = values[i] * (((Integer.rotateLeft(mix, 28) - tweak ^ state) & 0x7F) + 1.0) / (Math.abs((double) tweak) + 1.0);
    }
    return out;
  }

  /**
   * Running totals that add, rather than subtract, each packed word. out[i] is the sum of the
   * first i + 1 words modulo 2^64.
   */
  public long[] cumulativeLongsThird(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593864;
    int tweak = bits ^ 0x22305908;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + (mix + mix - (state - mix));
      int u = t + ((mix ^ t) - Integer.rotateRight(tweak, v & 31));
      int w = mix + (mix + tweak + (u + mix) * 231);
      int z = u & 0xD9 ^ (u | w);
      Integer.lowestOneBit(v);
      Integer.rotateRight(w, seed & 31);
      for (int k = 0; k < 4; k++) {
        z += Integer.reverse(seed) ^ w;
      }
      state = z ^ (z ^ v) + (w + w) * 895;
      mix = ((w | state) ^ state & 0x38C) - (state << (seed & 31));
      tweak += Integer.reverse(v) ^ state;
      acc += (long) (Integer.rotateLeft(mix, 6) - tweak ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Fills a seven-bin histogram, one bin per position for the first min(length, 64) characters.
   * Null or empty input returns seven zeros.
   */
  public int[] histogramCounts(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593892;
    int tweak = bits ^ 0x22305924;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        mix -= mix * tweak + Integer.rotateRight(state, mix & 31);
        state += mix + tweak ^ Integer.rotateLeft(state, state & 31);
      }
      state = (Integer.lowestOneBit(mix) ^ mix) + mix * mix;
      int t = tweak + (state + mix ^ Integer.rotateRight(state, tweak & 31));
      mix = mix + seed + ((mix | mix) ^ mix & 0x98);
      int u = t + (t + state) * 917;
      tweak = u + (u << (mix & 31) ^ mix + mix);
      // The mask and % 7 keep the bin in 0..6. For example, -1 masks to 2147483647, which gives
      // bin 1.
      int q0 = ((Integer.rotateLeft(mix, 31) - tweak ^ state) & 0x7FFFFFFF) % 7;
      // Adds 1 to 4 per position, so the counts sum to between n and 4n.
      counts[q0] += (tweak & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns min(data.length, 32) bytes, or an empty array for null. Here each input byte steers
   * the branch and feeds the next state.
   */
  public byte[] transformBytesAlt(byte[] data, int salt) {
    int state = salt ^ seed;
    int rev = Integer.reverseBytes(state);
    int mix = 573594134;
    int tweak = rev ^ 0x22305A16;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = (mix ^ tweak * tweak) - (Integer.bitCount(tweak) ^ state);
      mix = t - (state + seed) * 811;
      int prod = state * mix;
      // Addition binds before AND, so op is (mix + b) & 3. The byte is sign-extended, so (byte)
      // 0x80 enters as -128.
      int op = mix + b & 3;
      if (op == 0) {
        prod -= prod ^ prod;
      } else if (op == 1) {
        tweak -= (tweak << (tweak & 31)) - ((mix | tweak) ^ mix & 0x9E);
      } else if (op == 2) {
        tweak -= (mix | mix) ^ mix & 0x216;
      } else {
        prod ^= op != 3 ? prod >> (seed & 31) : Integer.reverse(seed) ^ mix;
      }
      // b is sign-extended here too, and b & 31 picks the tweak rotation. For example, b = -1
      // rotates by 31.
      state = prod ^ ((b | tweak) ^ tweak & 0x388 ^ Integer.rotateLeft(tweak, b & 31));
      out[i] = (byte) (Integer.rotateLeft(mix, 2) - tweak ^ state);
    }
    return out;
  }

  /**
   * One character in 32..95 per input character, up to 64. Each character multiplies into state,
   * which both chooses the next branch and shapes later output.
   */
  public String encodeTextAlt(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 573593946;
    int tweak = bits ^ 0x2230595A;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = tweak ^ Integer.reverse(tweak);
      int next;
      if (((seed | state) ^ state & 0x121) <= 22) {
        next = t >>> (mix & 31) ^ mix;
      } else {
        next = (t ^ Integer.reverseBytes(state) ^ t * 887) + mix;
      }
      tweak = next - seed;
      mix = next - ((tweak + state) * 873 - (tweak ^ state));
      state = (state + ch) * 795;
      sb.append((char) (((Integer.rotateLeft(mix, 25) - tweak ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to 64 characters, read from last to first, into an int keyed by salt XOR seed. Null
   * and empty input return the packed initial state.
   */
  public int hashWithSeedAlt(String text, int salt) {
    int state = salt ^ seed;
    int bits = Integer.bitCount(state);
    int mix = 573593963;
    int tweak = bits ^ 0x2230596B;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      tweak -= state - mix;
      // Three checks with k = 2, 1, 0. When state - k equals tweak, state is reset to seed.
      for (int k = 2; k >= 0; k--) {
        if (state - k != tweak) {
          tweak ^= mix - mix;
        } else {
          state -= state - seed;
        }
      }
      int t = ch + state - (tweak << (mix & 31)) ^ mix;
      for (int k = 2; k > 0; k--) {
        if ((t + tweak) * 203 != k) {
          tweak += state * tweak - seed * t;
        } else {
          tweak = state - t;
        }
      }
      // mix is replaced, not accumulated, so only the latest state and the seed carry into it.
      mix = state * seed;
    }
    return Integer.rotateLeft(mix, 3) - tweak ^ state;
  }

}
