/*
 * Deterministic mixing routines that turn strings, int, long, double and byte arrays, 2-D int
 * arrays, string maps and int pairs into hash values, bucket maps, histograms, running sums,
 * fingerprinted keys, scrambled text and split pieces. Each method starts its locals from the
 * public field seed (hashToBuckets through transformBytes) or state (mixInt onward). It stirs them
 * with shifts, rotations, xors and wrapping multiplies, once per element or character for
 * sequences, so element order matters, and reads its result from a final fold of those locals. No
 * method writes a field, so calls never affect each other through this object, but assigning seed
 * or state changes every later result that reads it. Inputs are capped at 64 characters, 32
 * elements or 16 by 16 matrix cells, and a null string, array, map or prefix is treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import scrambling.IntScrambler;
import java.util.TreeMap;

/** Seeded integer mixing helpers that hash, bucket, sort and split their inputs. */
public final class HashMixer7 {
  /**
   * Starting value for the locals of every method from hashToBuckets through transformBytes; with
   * the default 992783 the recurring seed & 0x1f shift amount is 15.
   */
  public int seed = 992783;
  public final long stamp;

    /**
     * Read, never written, by the methods from mixInt onward. The earlier methods never see it:
     * those that use the name declare a local state seeded from seed, which hides this field. With
     * the default 519570 the recurring state & 0x1f shift amount is 18.
     */
    public int state = 519570;
    public final long salt;

  public HashMixer7() {
    stamp = 335164492L;
        salt = 817971064L;
  }

  /**
   * Reads at most 64 characters, last to first, and for each one adds a weight of 1 to 4 (from the
   * low two bits of mix) to one of nine counters. The counters therefore sum to between n and 4n
   * for n characters read, and null or empty input gives nine zeros.
   */
  public int[] hashToBuckets(String s) {
    int state = seed;
    int acc = 335164610;
    int mix = Integer.bitCount(state) ^ 0x13fa34c2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      // Because n is capped first, charAt(n - 1 - i) walks the first 64 characters backwards, not
      // the last 64: a 70-character string contributes indexes 63 down to 0 and its last six
      // characters never count.
      char ch = s.charAt(n - 1 - i);
      // Multiplication binds tighter than xor and subtraction tighter than xor, so step is state
      // minus (((mix + ch) * 259) ^ (mix - seed)).
      int step = state - ((mix + ch) * 259 ^ mix - seed);
      mix ^= step & 0x370 ^ (step | acc);
      int probe = (Integer.highestOneBit(acc) ^ acc) - ((acc | acc) ^ acc & 0xad);
      if (((probe | mix) ^ probe & 0x335) >= probe) {
        state = probe - ((probe ^ probe) - (probe >>> (probe & 0x1f)));
        acc ^= (mix >>> (seed & 0x1f)) - (Integer.reverse(ch) ^ acc);
      } else {
        state = probe ^ mix;
      }
      // The 0x7fffffff mask clears the sign bit before the modulo, since Java's % keeps the
      // dividend's sign. A mixed value of -7 becomes 2147483641, which lands in bucket 4 instead
      // of giving the invalid index -7.
      buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Turns each of the first 32 inputs into a mixed value that also depends on every earlier input
   * through the running locals, then insertion-sorts those mixed values. The result holds the
   * mixed values, not the caller's numbers; arr is only read, and null or empty input gives an
   * empty array.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int state = seed;
    int acc = 335164658;
    int mix = Integer.bitCount(state) ^ 0x13fa34f2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] copy = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      mix -= (Integer.highestOneBit(val) ^ state) + (Integer.lowestOneBit(acc) ^ acc);
      state ^= Integer.rotateLeft(mix, acc & 0x1f) - (mix + state) * 75;
      int probe = acc - (Integer.lowestOneBit(acc) ^ acc);
      for (int round = 4; round > 0; round--) {
        // The product wraps past Integer.MAX_VALUE, and state does not change inside this loop.
        // The comparison can still flip from round to round as round alone changes, choosing
        // between a probe update and a mix update.
        if ((state + round) * 861 >= state) {
          probe -= Integer.reverse(val) ^ probe ^ state - val;
        } else {
          mix ^= (probe | round) ^ probe & 0x1c0 ^ ((state | probe) ^ state & 0x3df);
        }
      }
      // Precedence groups this as (probe - (probe >>> (val & 0x1f))) ^ (Integer.reverse(mix) ^
      // mix), so the input's low five bits set the shift.
      acc = probe - (probe >>> (val & 0x1f)) ^ (Integer.reverse(mix) ^ mix);
      copy[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
    }
    // Insertion sort, descending when desc is set.
    for(int i = 1; i < n; i++){
      int v = copy[i], j = i - 1;
      // The strict comparison never moves equal values past each other, and desc only flips its
      // direction. Ascending trace for [3, 1, 2]: v = 1 shifts 3 right and lands at index 0,
      // giving [1, 3, 2]; v = 2 shifts 3 right, stops at 1 and lands at index 1, giving [1, 2, 3].
      while(j>=0 && (desc ? copy[j]<v : copy[j]>v)) { copy[j+1]=copy[j]; j--; }
      copy[j+1]=v;
    }
    return copy;
  }

  /**
   * Builds the same nine-counter histogram as hashToBuckets over the first 64 characters read
   * backwards. Each step chooses one of three acc or state updates from the low two bits of
   * (335165032 + state) * 537, with selector values 2 and 3 sharing the last branch. Here the
   * weight comes from acc rather than mix.
   */
  public int[] hashCharsToSlots(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x13fa3668;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int sel = (335165032 + state) * 537 & 3;
      if (sel == 0) {
        acc += acc ^ 0x13fa3668;
      } else if (sel == 1) {
        state ^= Integer.rotateLeft(state, seed & 0x1f) ^ ((0x13fa3668 | state) ^ 0x20);
      } else {
        acc += Integer.bitCount(335165032) ^ acc;
      }
      // Runs after the selected branch on every character, so state also drops by the fixed amount
      // (seed | 0x13fa3668) ^ 8 each step, on top of any branch change.
      state -= (seed | 0x13fa3668) ^ 8;
      acc = (acc - (Integer.bitCount(acc) ^ state) ^ (state ^ 0x13fa3668) - (state + ch) * 691) - ((ch | 0x13fa3668) ^ 0x40);
      buckets[((Integer.rotateLeft(335165032, 29) - acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Visits the first 32 values from last to first and files val ^ mix under a key 0 to 11 derived
   * from the running locals. The LinkedHashMap lists keys in the order they are first hit and
   * holds only keys that received a value, so it is empty for null or empty input.
   */
  public Map<Integer, List<Integer>> groupByMod12(int[] arr) {
    int state = seed;
    int acc = 335164703;
    int mix = Integer.bitCount(state) ^ 0x13fa351f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[n - 1 - i];
      for (int j = 0; j < 4; j++) {
        // acc ^ acc is zero and acc stays fixed in this loop, so each of the four rounds
        // multiplies state by acc and subtracts (acc | j) ^ (acc & 0x28), a term that varies only
        // with j.
        state = (state - (acc ^ acc)) * acc - ((acc | j) ^ acc & 0x28);
      }
      int probe = Integer.rotateLeft(state, state & 0x1f) - ((acc | acc) ^ acc & 0x94);
      int shifted;
      // The test compares the wrapped difference mix - probe with the input itself, so the way
      // shifted is built depends on val directly, not only through the running locals.
      if (mix - probe <= val) {
        acc -= (mix + probe) * 777 ^ probe >>> (probe & 0x1f);
        shifted = ((probe | acc) ^ probe & 0xfa) + Integer.rotateLeft(probe, seed & 0x1f);
      } else {
        shifted = probe >> (mix & 0x1f);
      }
      int rot = shifted & 0x1f;
      state = probe - Integer.rotateRight(shifted, rot);
      int next = acc ^ Integer.rotateLeft(shifted, rot) - state * shifted;
      mix = shifted + (((state | val) ^ state & 0xc) - (state + state));
      acc = next - (Integer.lowestOneBit(seed) ^ state ^ state << (next & 0x1f));
      // The sign bit is cleared before % 12, so negative mixes still give keys 0 to 11.
      // rotateLeft(acc, 23) + mix is formed before the xor with state because + binds tighter than
      // ^.
      int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      // The stored number is val ^ mix with mix just recomputed from val, so recovering the input
      // requires that same mix; equal inputs at different positions can store different numbers.
      list.add(val ^ mix);
    }
    return map;
  }

  /**
   * Copies every entry into a new LinkedHashMap in the source's iteration order. Each new key is
   * tag + original key + a hex fingerprint of the running locals, and each value is the original
   * as a string. String.valueOf turns a null key or value into "null", and because the locals
   * carry over, the same key can get a different suffix at a different position.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String tag) {
    int state = seed;
    int acc = 335165152;
    int mix = Integer.bitCount(state) ^ 0x13fa36e0;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (tag == null) tag = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int base = mix - acc ^ acc;
      int probe = base + (Integer.bitCount(hash) ^ base);
      // Addition binds tighter than xor and state ^ state cancels, so mix is simply state + probe
      // here, replacing whatever mix held.
      mix = state ^ state ^ state + probe;
      for (int round = 3; round >= 0; round--) {
        if (probe - round <= state) {
          probe -= state - probe;
        } else {
          mix += Integer.rotateLeft(probe, round & 0x1f) + (seed ^ mix);
        }
      }
      int folded;
      // The product wraps, so this tests the sign of the 32-bit result rather than of state and
      // probe: state = 65536 and probe = 65536 multiply to 0 and take the second branch.
      if (state * probe >= 1) {
        folded = probe + ((state + hash) * 403 + (mix >>> (hash & 0x1f)));
      } else {
        folded = probe - (state + probe) * 619;
      }
      acc = folded ^ (folded + folded) * 893;
      state += (seed + mix) * 923 ^ state + mix;
      // Integer.toHexString writes negatives as eight two's-complement digits and drops leading
      // zeros, so the suffix is one to eight characters: -1 gives "ffffffff", 26 gives "1a". If
      // two entries build the same new key, the later value replaces the earlier one while the key
      // keeps its first position.
      out.put(
          tag + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same grouping pattern as groupByMod12 with keys 0 to 2, but each element first applies one of
   * four updates chosen by the low two bits of mix * state.
   */
  public Map<Integer, List<Integer>> groupByMod3(int[] arr) {
    int state = seed;
    int acc = 335164521;
    int mix = Integer.bitCount(state) ^ 0x13fa3469;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[n - 1 - i];
      // acc ^ mix ^ acc leaves mix, so acc just takes mix's current value before the selector is
      // computed.
      acc ^= mix ^ acc;
      int product = mix * state;
      int sel = product & 3;
      if (sel == 0) {
        // The unsigned shift by the input's low five bits makes state non-negative unless that
        // amount is 0; for example val = 3 shifts acc right by three.
        state = acc >>> (val & 0x1f);
      } else if (sel == 1) {
        state ^= (seed | mix) ^ mix & 0x2a5;
      } else if (sel == 2) {
        mix += (mix << (seed & 0x1f)) + (acc + state) * 921;
      } else if (sel == 3) {
        state -= acc + acc;
      } else {
        state += product ^ (state + acc) * 973;
      }
      int probe = mix - (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
      mix = probe - ((seed + probe) * 517 - (acc + state));
      // Same sign-clearing modulo as the other bucketers, giving keys 0, 1 or 2 for any mixed
      // value.
      int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(val ^ mix);
    }
    return map;
  }

  /**
   * Hashes one int. base goes first through a newly built IntScrambler, and that result keys state
   * and is reused in the spread shift, the selector and one branch. This calls IntScrambler's
   * mixInt, not the mixInt declared further down in this class.
   */
  public int scramble(int base) {
    int mixed = new IntScrambler().mixInt(base);
    int state = seed ^ mixed;
    int acc = 335164714;
    int mix = Integer.bitCount(state) ^ 0x13fa352a;
    for (int i = 0; i < 2; i++) {
      // Two rounds, each either scaling state by 23 after adding mix, or growing acc by mix
      // shifted left by seed's low five bits (15 by default).
      if ((Integer.reverseBytes(acc) ^ state) < state) {
        state = (state + mix) * 23;
      } else {
        acc += mix << (seed & 0x1f);
      }
    }
    int spread = state ^ state >> (mixed & 0x1f);
    int probe = spread - (((acc | spread) ^ acc & 0x385) - (mix - mix));
    // Only the low two bits of the wrapped product probe * mixed pick the branch, and values 2 and
    // 3 both take the last one.
    int sel = probe * mixed & 3;
    if (sel == 0) {
      acc = (seed + mix) * 529 - (acc >> (probe & 0x1f));
    } else if (sel == 1) {
      acc ^= (mixed ^ probe) + (seed + mix) * 213;
    } else {
      probe += mix << (seed & 0x1f);
    }
    int fold = acc + (acc ^ seed ^ mix - probe);
    // + binds tighter than ^, so the rotated fold is added to mix before the final xor with probe.
    return Integer.rotateLeft(fold ^ probe * mix - (Integer.lowestOneBit(seed) ^ fold), 10) + mix ^ probe;
  }

  /**
   * Folds up to 32 longs into one long in array order, each value updating acc, state and mix;
   * null or empty input returns the packed starting locals.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int acc = 335164926;
    int mix = Integer.reverseBytes(state) ^ 0x13fa35fe;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[i];
      // >>> binds tighter than ^, so the high word is xored into the low one before truncation and
      // both halves count: 0x0000000100000002L folds to 3.
      int folded = (int) (val ^ val >>> 32);
      // mix ^ mix is zero, so acc is xored with state - acc.
      acc ^= (mix ^ mix) - (acc - state);
      for (int round = 1; round >= 0; round--) {
        if (acc + round <= round) {
          state += (state | state) ^ state & 0x16c;
        } else {
          mix -= mix * mix;
        }
      }
      int probe = mix - ((acc ^ acc) + (mix - mix));
      mix = state + folded - (probe & 7 ^ (probe | acc));
      // Selector values 2 and 3 share the last branch, which changes state instead of mix.
      int sel = (folded + acc) * 49 & 3;
      if (sel == 0) {
        mix = (Integer.bitCount(seed) ^ mix) ^ mix;
      } else if (sel == 1) {
        mix = ((acc ^ state) - (mix + state) * 975) ^ mix;
      } else {
        state = state & 0x3b7 ^ (seed | state);
      }
    }
    // Masking acc with 0xFFFFFFFFL stops sign extension: acc = -1 contributes 0x00000000FFFFFFFF
    // rather than all ones, so the shifted high word survives the xor unchanged.
    return ((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Ten-counter histogram over the first 64 characters read front to back; each character adds 1
   * to 4 to one counter, so null or empty input gives ten zeros.
   */
  public int[] countSuffixesHashed(String s) {
    int state = seed;
    int acc = 335165134;
    int mix = Integer.bitCount(state) ^ 0x13fa36ce;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      // The first branch runs only when rotating acc by the character's low five bits reproduces
      // state exactly; otherwise state is rebuilt from the byte-reversed character, mix and seed.
      if (Integer.rotateLeft(acc, shift) == state) {
        acc += ch * mix + (acc + acc) * 519;
        mix -= mix ^ acc;
      } else {
        state = Integer.reverseBytes(ch) ^ mix ^ ((seed | mix) ^ mix & 0x35c);
      }
      int probe = mix ^ state + acc;
      for (int round = 0; round < 3; round++) {
        // probe - probe is zero, so each round subtracts the same rotation of state from acc,
        // while probe absorbs state - acc.
        acc += probe - probe - Integer.rotateRight(state, seed & 0x1f);
        probe ^= state - acc;
      }
      int scaled = (probe + acc) * 653;
      mix = scaled ^ (state << (scaled & 0x1f) ^ Integer.rotateRight(state, shift));
      acc ^= state * acc ^ (acc + state) * 553;
      // The sign-clearing modulo keeps the index in 0 to 9; the weight comes from the mix computed
      // just above.
      buckets[((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1, both
   * drawn from locals fed by the low 32 bits of the value's bit pattern. Zeros keep their sign,
   * NaN stays NaN and infinities stay infinite, because the factor is positive and the divisor is
   * finite and at least 1.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int acc = 335165452;
    int mix = Integer.reverseBytes(state) ^ 0x13fa380c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the 64-bit pattern, so doubles differing only
      // in sign, exponent or the top 20 mantissa bits feed the mix identically; their outputs
      // still differ because arr[i] itself is scaled.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int base = state ^ (mix + state) * 751;
      int probe = acc - bits - (mix + bits) * 219;
      int blend = probe * base ^ acc + bits;
      if (base * seed < blend) {
        probe = blend - bits;
        state = base ^ (bits ^ base) + (blend + seed);
      } else {
        state = base + (base + seed) * 577;
      }
      acc = (state + probe) * 635;
      mix = state - seed + probe;
      // Casting mix to double before Math.abs keeps the divisor positive even for
      // Integer.MIN_VALUE: -2147483648 becomes 2147483648.0 and the divisor 2147483649.0, whereas
      // Math.abs on the int would return a negative number.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Files val ^ mix from the first 32 values, in array order, under keys 0 to 2. Each element
   * first gets one of four state or acc updates chosen by two bits of acc. Keys appear in
   * first-hit order and only when used.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int state = seed;
    int acc = 335164954;
    int mix = Integer.bitCount(state) ^ 0x13fa361a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // >>> binds tighter than &, so acc is shifted right by its own low five bits before the two
      // low bits are kept; selectors 0 to 3 each have a branch.
      int sel = acc >>> (acc & 0x1f) & 3;
      if (sel == 0) {
        state += (state << (seed & 0x1f)) - ((seed | mix) ^ mix & 0x176);
      } else if (sel == 1) {
        acc += state - val + Integer.rotateLeft(mix, mix & 0x1f);
      } else if (sel == 2) {
        state ^= state + val + state * acc;
      } else {
        state -= mix - acc;
      }
      int probe = (mix << (mix & 0x1f)) - (acc & 0x1a3 ^ (acc | state));
      state ^= (probe + probe) * 281;
      acc = mix - seed;
      int blend;
      // Subtracting a non-zero seed with wrapping always changes state, so this test holds exactly
      // when seed is not zero; with the default seed the first branch always runs.
      if (state - seed != state) {
        blend = mix + (mix + state - (state ^ seed));
        state = blend ^ acc;
      } else {
        blend = mix + ((mix + acc) * 281 ^ acc * acc);
      }
      mix = blend ^ state * blend + ((blend | blend) ^ blend & 0x87);
      // acc was set to mix - seed before mix was recomputed, so the key mixes the previous mix
      // with state and the new mix.
      int hash = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFFFFFF) % 3;
      List<Integer> list = map.get(hash);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(hash, list);
      }
      list.add(val ^ mix);
    }
    return map;
  }

  /**
   * Returns one running total per element for the first 32 inputs. Each step subtracts a freshly
   * packed 64-bit word from the previous total, wrapping on overflow, so sums[i] depends on
   * elements 0 through i; null input gives an empty array.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = seed;
    Integer.reverse(state);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] sums = new long[n];
    int acc = 335164938;
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int probe = acc + acc;
      for (int j = 0; j < 4; j++) {
        // acc and probe stay fixed over these four rounds and only state changes, so the branch
        // can switch as probe ^ state crosses 26.
        if ((probe ^ state) < 26) {
          state -= (acc + probe) * 119;
        } else {
          state += acc * state;
        }
      }
      state -= (acc | probe) ^ acc & 0x273 ^ (seed ^ acc);
      for (int k = 0; k < 2; k++) {
        probe ^= acc - val ^ (probe + state) * 13;
        // state ^ state is zero, so acc becomes state shifted arithmetically right by seed's low
        // five bits (15 for the default seed), keeping state's sign.
        acc = (state >> (seed & 0x1f)) - (state ^ state);
      }
      // The high word holds (rotateLeft(acc, 9) + probe) ^ state, and the masked low word holds
      // acc's bits without sign extension spilling into the high half.
      total -= ((long) (Integer.rotateLeft(acc, 9) + probe ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
      sums[i] = total;
    }
    return sums;
  }

  /**
   * Mixes two ints through seed. The result depends on x and y only through y ^ x, so swapping
   * them gives the same value, and any two pairs with the same xor give the same result.
   */
  public int combineInts(int x, int y) {
    int start = Integer.reverse(y ^ x ^ seed) ^ 0x13fa3731;
    int acc = 335165233;
    int probe = (start | seed) ^ start & 0x211;
    int mix = start ^ (Integer.highestOneBit(seed) ^ 0x13fa3731);
    for (int round = 0; round < 2; round++) {
      if (seed * probe != probe) {
        probe += acc * probe ^ mix - acc;
      } else {
        acc ^= (mix | probe) ^ mix & 0x1c5;
      }
    }
    int spread = (mix + acc) * 897;
    for (int round = 0; round < 4; round++) {
      spread += Integer.rotateRight(acc, seed & 0x1f) - (spread >> (x & 0x1f));
      acc -= acc >>> (probe & 0x1f) ^ ((probe | acc) ^ probe & 0x2f1);
    }
    int bits = Integer.bitCount(seed) ^ spread ^ spread;
    return probe + (probe >>> (seed & 0x1f)) ^ Integer.rotateLeft(acc, 5) + bits;
  }

  /**
   * Mixes two ints keyed by y ^ x ^ seed; y enters only through that key, while x also acts alone
   * in the rotation of probe, in parts[1] and in tail.
   */
  public int mixPair(int x, int y) {
    int[] parts = new int[2];
    int keyed = y ^ x ^ seed;
    int acc = 335165199;
    int probe = (Integer.reverse(keyed) ^ 0x13fa370f ^ 335165199 * seed) + ((seed ^ keyed) - (keyed + keyed));
    int mix = keyed + ((Integer.highestOneBit(335165199) ^ 0x13fa370f) - Integer.rotateRight(probe, x & 0x1f));
    parts[0] = (probe + 335165199) * 517;
    parts[1] = probe - x;
    for (int j = 0; j < 2; j++) {
      // Each part is xored into mix together with 0x13fa370f; the two copies of the constant
      // cancel, so mix ends as its starting value ^ parts[0] ^ parts[1].
      mix ^= parts[j] ^ 0x13fa370f;
    }
    for (int round = 1; round >= 0; round--) {
      // acc + mix wraps, so the test compares a wrapped sum with the countdown value of round, 1
      // and then 0.
      if (acc + mix >= round) {
        acc = (acc ^ mix) - (probe ^ mix);
      } else {
        probe -= probe + round ^ mix * probe;
      }
    }
    int tail = acc - x ^ (Integer.highestOneBit(acc) ^ acc);
    return mix ^ Integer.rotateLeft(acc, 10) + tail;
  }

  /**
   * Mixes one int keyed by seed ^ in, then folds four words derived from in, acc, fold and mix
   * into mix one after another; since mix carries over between passes, the order of the words
   * matters.
   */
  public int scrambleWithMixer(int in) {
    int keyed = seed ^ in;
    int acc = 335164706;
    int start = Integer.reverseBytes(keyed) ^ 0x13fa3522;
    int probe;
    // start ^ start is zero, so this branch runs only when keyed is zero, that is when in equals
    // seed (992783 by default).
    if ((start ^ start) == keyed) {
      acc = 335164706 + (keyed + in ^ keyed * in);
      probe = start ^ (Integer.reverseBytes(seed) ^ acc) - (keyed ^ keyed);
    } else {
      probe = start - (Integer.reverse(start) ^ 0x13fa3522);
    }
    int[] others = new int[4];
    int mix = probe - (seed * probe - keyed * in);
    int spread = keyed - acc + ((acc | mix) ^ acc & 0x1c5);
    int fold = spread - ((Integer.bitCount(spread) ^ spread) - (spread << (spread & 0x1f)));
    others[0] = Integer.reverse(in) ^ acc;
    others[1] = Integer.rotateLeft(fold, in & 0x1f);
    others[2] = fold ^ fold;
    others[3] = (fold | mix) ^ fold & 0x341;
    for (int other : others) {
      // & binds tighter than ^, so each pass forms (mix & 0x207) ^ (other | mix) and subtracts
      // lowestOneBit(seed) ^ acc, which stays the same across all four passes.
      mix = (mix & 0x207 ^ (other | mix)) - (Integer.lowestOneBit(seed) ^ acc);
    }
    return Integer.rotateLeft(acc, 3) + mix ^ fold;
  }

  /**
   * Mixes two ints keyed by y ^ x ^ seed; x also sets the rotation in spread, and three rounds
   * then fold spread and mix into acc.
   */
  public int foldPair(int x, int y) {
    int keyed = y ^ x ^ seed;
    int mix = Integer.reverse(keyed) ^ 0x13fa3803;
    int acc = 335165443 - Integer.rotateLeft(mix, 3);
    // The selector rotates acc right by its own low five bits and keeps two bits; values 2 and 3
    // share the last branch.
    int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
    if (sel == 0) {
      mix ^= ((acc | mix) ^ acc & 0x184) + ((seed | keyed) ^ keyed & 0xf2);
    } else if (sel == 1) {
      acc += acc ^ mix;
    } else {
      acc = Integer.rotateLeft(keyed, mix & 0x1f);
    }
    int spread = Integer.rotateRight(mix, x & 0x1f) ^ keyed;
    for (int round = 0; round < 3; round++) {
      // Holds when acc is non-negative and the sum does not overflow, or when acc is negative and
      // the sum wraps; mix = Integer.MAX_VALUE with acc = 1 wraps to Integer.MIN_VALUE and fails.
      if (mix + acc >= mix) {
        acc ^= (seed + mix) * 691 ^ spread << (acc & 0x1f);
      } else {
        acc -= Integer.rotateRight(mix, acc & 0x1f);
      }
    }
    int fold = spread + mix + Integer.rotateLeft(mix, spread & 0x1f);
    return Integer.rotateLeft(acc, 28) - mix ^ fold;
  }

  /**
   * Mixes two ints: y reaches the result only through y ^ x ^ seed in mix, while x also builds
   * mask, picks the branch and sets a rotation.
   */
  public int blendPair(int x, int y) {
    int mix = Integer.reverseBytes(y ^ x ^ seed) ^ 0x13fa3674;
    Integer.bitCount(335165044);
    int mask = (0x13fa3674 | x) ^ 0x220;
    // mix ^ mix is zero, so acc starts as the constant 335164044 plus nothing, that is 335165044,
    // whatever the inputs.
    int acc = 335165044 - (mix ^ mix);
    int product = acc * mask;
    int probe = mix - product ^ Integer.reverse(acc);
    // mask - mask is zero, so the first branch runs exactly when x is zero or negative.
    if (mask - mask >= x) {
      acc = acc + (product - (Integer.reverse(seed) ^ mask)) - (mask + mask - x * probe);
    } else {
      probe ^= Integer.rotateLeft(probe, x & 0x1f) + (probe - probe);
    }
    int fold = mask + (((acc | seed) ^ acc & 0x1a2) - (Integer.bitCount(seed) ^ probe));
    return Integer.rotateLeft(acc, 6) ^ fold ^ probe;
  }

  /**
   * Hashes the first 64 characters front to back, keyed by key ^ seed; null or empty input returns
   * rotateLeft(acc, 4) ^ keyed ^ mix of the starting values.
   */
  public int hashForward(String s, int key) {
    int keyed = key ^ seed;
    int acc = 335164584;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa34a8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int cleared = acc ^ acc;
      mix = mix + (cleared - Integer.rotateLeft(mix, acc & 0x1f)) + acc + cleared;
      int diff = keyed - Integer.rotateLeft(mix, mix & 0x1f);
      // diff ^ diff is zero, so keyed is cleared on each character; inside the rounds below the
      // key contributes nothing, and it acts only through the mix value it seeded.
      keyed = diff ^ diff;
      for (int round = 0; round < 3; round++) {
        if (mix >>> (acc & 0x1f) < 29) {
          mix ^= keyed - ch;
        } else {
          acc ^= (mix | mix) ^ mix & 0x34b;
        }
      }
      for (int round = 0; round < 4; round++) {
        mix ^= (Integer.reverse(acc) ^ acc) + (keyed + mix);
      }
    }
    return Integer.rotateLeft(acc, 4) ^ keyed ^ mix;
  }

  /**
   * Counts the first 32 keys by fingerprint: the trimmed key ("" for null) plus one or two hex
   * digits from a value masked to 0 through 31. Equal keys can get different fingerprints, because
   * the suffix depends on locals left by earlier keys. Different keys can share one, since "a" +
   * "15" and "a1" + "5" both read "a15".
   */
  public Map<String, Integer> countKeysTagged(String[] keys) {
    int state = seed;
    int acc = 335165024;
    int mix = Integer.reverse(state) ^ 0x13fa3660;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = k == null ? 0 : k.hashCode();
      int base = (state + mix) * 973;
      int probe = acc + (base * base + (acc >> (mix & 0x1f)));
      int shifted;
      // Only an exact result of 30 feeds hash into base and mix here; on the other path hash still
      // enters later through picked and acc.
      if (((probe | base) ^ probe & 0x229) == 30) {
        base -= hash;
        mix ^= mix - probe ^ base;
        shifted = mix >> (probe & 0x1f);
      } else {
        shifted = base - probe;
      }
      int blend = base ^ shifted;
      // Selector values 2 and 3 share the last branch.
      int sel = Integer.rotateRight(probe, blend & 0x1f) & 3;
      int picked;
      if (sel == 0) {
        picked = probe - (probe + mix);
      } else if (sel == 1) {
        picked = (mix ^ hash) - Integer.rotateLeft(blend, probe & 0x1f);
      } else {
        picked = probe ^ blend + hash + (Integer.reverse(seed) ^ mix);
      }
      int fold = picked - mix * picked;
      state = blend ^ (fold >> (fold & 0x1f)) + (fold - mix);
      acc = fold ^ (hash + fold) * 665;
      // The 0x1f mask limits the suffix to "0" through "1f": 0x1a gives "1a", 5 gives "5". The
      // untrimmed key's hash drives the mixing, so "x" and " x" share a base but can differ in
      // suffix.
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
      Integer cur = freq.get(fp);
      // A first sighting stores 1 and each repeat of the same fingerprint adds 1; the
      // LinkedHashMap keeps fingerprints in first-seen order.
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * Returns running totals for the first 32 inputs, each sums[i] adding a freshly packed 64-bit
   * word to the previous total with wrapping overflow; cumulativeLongs has the same shape but
   * subtracts.
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int acc = 335164992;
    int mix = Integer.reverseBytes(state) ^ 0x13fa3640;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] sums = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // Both shifts use seed's low five bits (15 by default); << fills with zeros while >> copies
      // mix's sign bit.
      acc ^= (mix << (seed & 0x1f)) + (mix >> (seed & 0x1f));
      int probe = state - acc;
      for (int round = 3; round >= 0; round--) {
        // mix stays fixed in this loop, so the test depends only on round, and the first branch
        // adds acc - val since mix - mix is zero. With mix = 4, round 3 takes the second branch
        // and rounds 2, 1 and 0 the first.
        if (mix - round >= round) {
          probe += acc - val + (mix - mix);
        } else {
          probe = (probe ^ round) + (acc ^ mix);
        }
      }
      state = probe - (mix + probe);
      total += ((long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
      sums[i] = total;
    }
    return sums;
  }

  /**
   * Counts keys by trimmed key plus a hex suffix from 0 to 1f, like countKeysTagged but with its
   * own update order; null keys count under "" plus a suffix.
   */
  public Map<String, Integer> countKeysSuffixed(String[] keys) {
    int state = seed;
    int acc = 335165110;
    int mix = Integer.reverseBytes(state) ^ 0x13fa36b6;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = k == null ? 0 : k.hashCode();
      state = (state >>> (state & 0x1f)) + (acc - state);
      int base = acc + (acc ^ state ^ mix * state);
      int probe = base - (state - base ^ mix * hash);
      if (state >>> (state & 0x1f) == probe) {
        state ^= hash;
      } else {
        mix += mix >>> (mix & 0x1f);
      }
      acc = probe - (probe + mix) * 761;
      mix += Integer.highestOneBit(mix) ^ state ^ Integer.rotateLeft(mix, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc = state - acc;
      }
      // The rotation here is 11; otherwise the fingerprint is built as in countKeysTagged.
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1f);
      Integer cur = freq.get(fp);
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * Maps each of the first 32 ints to a mixed int at the same index. Integer.reverse moves the
   * input's low bits to the top before mixing, and each output also depends on all earlier inputs.
   */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int acc = 335164871;
    int mix = Integer.reverse(state) ^ 0x13fa35c7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int probe = (state ^ acc) - (acc ^ Integer.reverse(arr[i]));
      // The square wraps, and its unsigned shift by seed's low five bits (15 by default) brings
      // its high bits down into state.
      int square = probe * probe;
      state = probe + (square >>> (seed & 0x1f));
      // Four rounds interleave state and mix, each line using the other's newest value, so
      // swapping the two lines would change the output.
      for (int j = 0; j < 4; j++) {
        state -= Integer.rotateRight(mix, seed & 0x1f) - (state - square);
        mix -= (Integer.reverseBytes(state) ^ mix) - (Integer.reverseBytes(mix) ^ state);
      }
      acc = square + (((mix | seed) ^ mix & 0xa1) - (state + state));
      mix ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
      out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters from last to first, keyed by key ^ seed, with a four-way step
   * per character; null or empty input returns the fold of the starting values.
   */
  public int hashBackward(String s, int key) {
    int keyed = key ^ seed;
    int acc = 335165053;
    int mix = Integer.reverse(keyed) ^ 0x13fa367d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      mix = mix - (mix + acc + (mix + ch)) ^ (keyed >> (acc & 0x1f)) + ((acc | acc) ^ acc & 0x3c6);
      acc -= (acc + mix) * 823 ^ (Integer.highestOneBit(acc) ^ mix);
      // Subtraction binds tighter than &, so the selector is (mix - ch) & 3 and each of its four
      // values has a branch.
      int sel = mix - ch & 3;
      if (sel == 0) {
        mix ^= mix << (seed & 0x1f);
      } else if (sel == 1) {
        keyed ^= acc >> (mix & 0x1f) ^ Integer.rotateLeft(mix, keyed & 0x1f);
      } else if (sel == 2) {
        mix ^= keyed + acc - ((ch | acc) ^ acc & 0x20);
      } else {
        mix -= (acc << (ch & 0x1f)) + (mix + mix);
      }
    }
    return Integer.rotateLeft(acc, 24) + mix ^ keyed;
  }

  /**
   * Emits one character per input character, up to 64, reading backwards. Each output code is (x &
   * 0x3f) + 32, from 32 (space) to 95 ('_'), so the result is always printable ASCII of length
   * min(s.length(), 64), and null gives "".
   */
  public String scrambleString(String s) {
    int acc = 335165425;
    int mix = Integer.reverseBytes(seed) ^ 0x13fa37f1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // With the default seed this is acc << 15; the character enters multiplied by 241 after
      // adding acc.
      int base = (acc << (seed & 0x1f)) - (acc + ch) * 241;
      for (int r = 0; r < 2; r++) {
        // Both passes recompute mix from acc and base, so the second result depends on the first
        // only through mix | acc.
        mix = ((mix | acc) ^ acc & 0x217) - (acc + base) * 501;
      }
      int probe = base - (mix - mix);
      int blend = mix + (((mix | seed) ^ mix & 0x2b6) - (acc + seed));
      mix = blend + (blend + seed) * 45;
      acc = ch * mix ^ seed * probe;
      // The low six bits of the fold are shifted up by 32; a fold ending in binary 000001 gives
      // code 33, '!'.
      sb.append((char) (((Integer.rotateLeft(acc, 8) ^ probe ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(64, max(0, len)) packed longs, so a negative or zero len gives an empty list.
   * Because keyed starts from seed ^ len with the raw len, lengths 64 and 100 both give 64 values,
   * but from different starts.
   */
  public List<Long> hashSequence(int len) {
    int keyed = seed ^ len;
    int acc = 335164496;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa3450;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // n - 1 - i counts down, so for n = 5 the highest bits taken are 4, 2, 2, 1 and 0, each
      // xored with acc before the subtraction.
      mix -= Integer.highestOneBit(n - 1 - i) ^ acc;
      // The default seed ends in binary 11, so acc ending in 11 picks the first branch and acc
      // ending in 00 picks the last, which also serves selector 2.
      int sel = (seed ^ acc) & 3;
      if (sel == 0) {
        acc ^= mix ^ acc;
      } else if (sel == 1) {
        keyed += (acc | mix) ^ acc & 0x385;
      } else {
        mix = keyed + acc - (Integer.lowestOneBit(keyed) ^ keyed);
      }
      keyed = acc + (mix + acc) * 101 + mix - (keyed + mix) * 9;
      acc = seed + mix + (keyed >>> (mix & 0x1f));
      // The high word holds (rotateLeft(acc, 8) + mix) ^ keyed and the low word acc, masked so its
      // sign stays out of the high half.
      out.add(((long) (Integer.rotateLeft(acc, 8) + mix ^ keyed) << 32) ^ (acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Counts keys by trimmed key plus a hex suffix from 0 to 1f, like countKeysTagged. The key's
   * hash enters state once, then four rounds shuffle state, acc and mix.
   */
  public Map<String, Integer> countKeysFlagged(String[] keys) {
    int state = seed;
    int acc = 335164608;
    int mix = Integer.reverse(state) ^ 0x13fa34c0;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = (k != null) ? k.hashCode() : 0;
      int twice = acc + acc;
      int probe = mix - (twice + (mix + seed));
      state += probe - seed - (hash ^ state);
      acc -= ((state | probe) ^ state & 0xfe) - (acc - probe);
      mix = probe + (state ^ seed);
      for (int round = 0; round < 4; round++) {
        int shift = state & 0x1f;
        // The shift is recomputed each round from the current state; the first branch rebuilds
        // state, the other adds a rotation of acc to mix.
        if (Integer.rotateRight(state, shift) <= acc) {
          state = ((seed | state) ^ state & 0x389) - (state + acc);
        } else {
          mix += Integer.rotateLeft(acc, shift);
        }
      }
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1F);
      Integer cur = freq.get(fp);
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * Builds a new map like prefixKeys, with keys pref + original key + hex fingerprint and values
   * as strings, in source order; a null key or value becomes "null", and colliding new keys keep
   * the last value.
   */
  public Map<String, String> prefixValues(Map<String, String> kv, String pref) {
    int state = seed;
    int acc = 335165475;
    int mix = Integer.bitCount(state) ^ 0x13fa3823;
    Map<String, String> out = new LinkedHashMap<>();
    if (kv == null) return out;
    if (pref == null) pref = "";
    for (Map.Entry<String, String> e : kv.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      state -= (mix ^ acc) - (acc >>> (seed & 0x1f));
      // state is rebuilt from scratch each round, so only the last round's lowestOneBit(mix) ^ acc
      // carries forward, while mix accumulates all four xors.
      for (int round = 0; round < 4; round++) {
        mix ^= acc >>> (seed & 0x1f);
        state = Integer.lowestOneBit(mix) ^ acc;
      }
      int turned = Integer.reverse(hash) ^ state;
      int probe = mix - seed ^ turned;
      // & binds tighter than ^, so acc becomes (acc & 0x223) ^ (acc | hash) ^
      // (Integer.reverse(probe) ^ probe).
      acc = acc & 0x223 ^ (acc | hash) ^ (Integer.reverse(probe) ^ probe);
      mix = probe ^ ((hash | state) ^ state & 0x155);
      out.put(
          pref + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, taken last to first, into pieces, ending a piece after the
   * current character whenever bit 2 of a mixed value is clear. Pieces are never empty and join
   * back to the processed characters in reverse ("abc" gives pieces that concatenate to "cba");
   * null or empty input gives an empty list.
   */
  public List<String> splitOnBits(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x13fa3678;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Subtraction and the shift bind before ^, so probe is acc + ((acc - 335165048) ^ (state >>
      // 24)), bringing state's sign-extended top byte in.
      int probe = acc + (acc - 335165048 ^ state >> 24);
      int shift = probe & 0x1f;
      state += 335165048 - probe ^ state << shift;
      acc = probe ^ state >> shift;
      // The product wraps, so the test goes by the sign of the 32-bit result; a zero product also
      // takes the first branch.
      if ((acc + 335165048) * 317 <= 0) {
        acc ^= ((state | seed) ^ state & 0x359) - seed * acc;
      } else {
        state -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
      }
      for (int j = 0; j < 4; j++) {
        state -= acc >>> (seed & 0x1f);
      }
      sb.append(ch);
      // & 4 isolates bit 2, and a piece closes only when that bit is 0.
      if (((Integer.rotateLeft(335165048, 7) + acc ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the unfinished tail so no character is lost; nothing is added when the last character
    // already closed a piece, so no empty string appears.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes two ints keyed by y ^ x ^ seed; x is also multiplied into spread and added in the final
   * expression, while y enters only through the key.
   */
  public int mixTriple(int x, int y) {
    int keyed = y ^ x ^ seed;
    int mix = Integer.bitCount(keyed) ^ 0x13fa36c4;
    for (int round = 3; round >= 0; round--) {
      // mix * 335165124 wraps, so each of the four rounds compares a wrapped product against the
      // falling round values 3, 2, 1 and 0.
      if (mix * 335165124 > round) {
        mix -= (Integer.highestOneBit(keyed) ^ mix) + (keyed << 4);
      }
    }
    int base = mix ^ (mix - seed ^ 0x13fa3400);
    int acc = 335165124 - base * 335165124;
    int spread = base + (base * x ^ base + base);
    for (int round = 0; round < 2; round++) {
      acc += keyed * keyed ^ keyed + spread;
      // spread ^ spread ^ keyed leaves keyed, so spread becomes keyed on the first round, after
      // its earlier value has fed acc, and stays keyed on the second.
      spread ^= spread ^ keyed;
    }
    // This groups as (x + keyed - (spread + keyed)) ^ (keyed ^ rotateLeft(acc, 15)), with spread
    // equal to keyed by now.
    return x + keyed - (spread + keyed) ^ (keyed ^ Integer.rotateLeft(acc, 15));
  }

  /**
   * Splits the first 64 characters, read front to back, into pieces that end when the low three
   * bits of a mixed value are all zero. Pieces are never empty and join back to the first
   * min(length, 64) characters; the result is returned as an array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int acc = 335165291;
    int mix = Integer.reverse(state) ^ 0x13fa376b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int twice = mix + mix;
      state += (state + mix) * 15 + twice;
      // (mix | mix) is mix and & binds first, so this compares mix with the bits of 0x2d2 cleared
      // against mix. Clearing low bits always lowers a two's-complement value, so the test holds
      // exactly when mix has a bit of 0x2d2 set.
      if (((mix | mix) ^ mix & 0x2d2) < mix) {
        acc -= (Integer.bitCount(state) ^ mix) - seed * acc;
      } else {
        state += state * acc ^ state - acc;
      }
      acc = (acc & 0x23 ^ (acc | ch)) - mix * mix ^ twice * 439;
      int sel = mix * state & 3;
      if (sel == 0) {
        mix = (mix + seed) * 443 ^ Integer.rotateRight(acc, seed & 0x1f);
      } else if (sel == 1) {
        mix ^= twice * 789;
      } else if (sel == 2) {
        acc ^= (state ^ ch) - (state >>> (state & 0x1f));
      } else {
        state += (mix | ch) ^ mix & 0x128 ^ (state ^ state);
      }
      sb.append(ch);
      // & 7 keeps the low three bits, so a piece closes only when the fold ends in binary 000.
      if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, front to back, into pieces that end when the lowest bit of a
   * mixed value is 0; otherwise it matches splitWords but returns a List.
   */
  public List<String> splitAlt(String s) {
    int state = seed;
    int acc = 335165138;
    int mix = Integer.reverseBytes(state) ^ 0x13fa36d2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        // (state | state) ^ state & 0x297 is state with the bits of 0x297 cleared, and that is
        // added to state. mix and seed do not change in this loop, so acc is xored with the same
        // value on each of the three passes.
        state += (state | state) ^ state & 0x297;
        acc ^= mix - seed;
      }
      // state ^ state is zero, so mix is just multiplied by acc.
      mix = (mix ^ (state ^ state)) * acc;
      state += Integer.rotateRight(acc, ch & 0x1f) + (seed + mix) * 363;
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, keyed by key ^ seed; each output byte
   * is the low eight bits of a mixed int and depends on all earlier bytes.
   */
  public byte[] transformBytes(byte[] in, int key) {
    int keyed = key ^ seed;
    int acc = 335165455;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa380f;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = in[i];
      // val is sign-extended to int before reverseBytes, so (byte) -1 enters as 0xFFFFFFFF while
      // (byte) 0x7f becomes 0x7F000000.
      mix += keyed * mix - (Integer.reverseBytes(val) ^ keyed);
      int probe = acc + (Integer.reverseBytes(acc) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f));
      keyed ^= mix - mix - (keyed ^ mix);
      acc = probe ^ ((probe | keyed) ^ probe & 0x223);
      for (int round = 0; round < 3; round++) {
        // val & 0x1f uses the sign-extended byte, so -1 gives a rotation of 31.
        keyed -= Integer.rotateLeft(mix, val & 0x1f);
        acc ^= keyed * mix + (acc ^ keyed);
      }
      // The narrowing cast keeps the low eight bits: a mixed int of 0x12345680 yields (byte) 0x80,
      // which is -128.
      out[i] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ keyed);
    }
    return out;
  }

    /**
     * Mixes one int with the field state through three locals; scramble calls IntScrambler's
     * mixInt rather than this one.
     */
    public int mixInt(int x) {
        int k0 = state ^ x;
        int k1 = Integer.reverse(k0) ^ 0x30c140d5;
        int k2 = k0 + (Integer.rotateRight(817971413, k0 & 0x1f) ^ k0 >>> (k1 & 0x1f))
                ^ ((k1 | k1) ^ k1 & 0x6c) - k1 * x;
        // The do-while decrements before testing, so with rounds = 2 the body runs twice; k2 stays
        // fixed while k1 is rebuilt from itself.
        int rounds = 2;
        do {
            int t = k1 ^ k2 - k1 + (817971413 + k2) * 281;
            k1 = t ^ t + 817971413;
        } while (--rounds > 0);
        int u = 817971413 - x * k1;
        int w = k2 * k1 - (k2 + state) * 73;
        // Arithmetic binds before ^, so (rotated value - k1) is xored with w.
        return Integer.rotateLeft((u + u) * 319 ^ u, 3) - k1 ^ w;
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 6. The TreeMap lists
     * keys in ascending order, whatever order they were hit in, and holds only keys that received
     * a value.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] xs) {
        int k0 = state;
        int k2 = 817971375;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c140af;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            k1 += k1 - state ^ (Integer.reverseBytes(k2) ^ k2);
            k0 ^= (k0 + v) * 839;
            // Only a difference of exactly 12 selects the first branch; otherwise k1 absorbs k0
            // and the input.
            if (k2 - k0 == 12) {
                k2 -= (k2 + k1) * 589;
                k0 ^= (Integer.reverseBytes(k1) ^ k2) - (k0 - k2);
            } else {
                k1 = k1 + k0 - (k0 ^ v);
            }
            int rounds = 4;
            int st;
            // Four passes, with rounds = 4, 3, 2, 1 inside the body; st is reloaded from state
            // each pass and still holds it afterwards for the xor below.
            do {
                st = state;
                k2 -= k0 * st - (k1 >>> (k2 & 0x1f));
                k1 = k0 - k1 + (k0 ^ rounds);
            } while (--rounds > 0);
            k2 ^= ((k1 | st) ^ k1 & 0x2e8) + ((st | k1) ^ k1 & 3);
            // Same sign-clearing modulo as elsewhere, here over 7 keys.
            int idx = ((Integer.rotateLeft(k2, 16) + k1 ^ k0) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Seven-counter histogram over the first 64 characters read last to first; each character adds
     * 1 to 4 (from k1's low two bits) to one counter.
     */
    public int[] charHistogram(String s) {
        int k0 = state, k1 = Integer.reverse(k0) ^ 0x30c1419a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] histogram = new int[7];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int st = state;
            // + binds tighter than ^, so k1 becomes k1 ^ (k0 + 817971610) ^ ((k0 | st) ^ (k0 &
            // 0x49)).
            k1 = k1 ^ k0 + 817971610 ^ ((k0 | st) ^ k0 & 0x49);
            k0 ^= (st + 817971610 + c) * 287;
            for (int j = 0; j < 2; j++) {
                k0 += 817971610 * k1 - (817971610 - state);
            }
            // The rotated constant is the same every step, so the index varies only through k0 ^
            // k1.
            int idx = ((Integer.rotateLeft(817971610, 25) ^ k0 ^ k1) & 0x7fffffff) % 7;
            histogram[idx] += (k1 & 3) + 1;
        }
        return histogram;
    }

    /**
     * Returns, for the first 32 ints, the xor of all packed 64-bit words so far: acc[0] is the
     * first word, and each later entry xors one more in.
     */
    public long[] cumulativeHashes(int[] data) {
        int k0 = 817971736;
        int k1 = Integer.reverseBytes(state) ^ 0x30c14218;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] acc = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = state * k0;
            int u = (k1 + ((k0 | x) ^ k0 & 0x7f) + k0) * 169;
            int j = 4;
            do {
                // The do-while runs with j = 4, 3, 2, 1, and Integer.reverse moves j's bits to the
                // top: reverse(1) is 0x80000000 and reverse(4) is 0x20000000, so the xor flips u's
                // sign or a high bit before the comparison.
                if ((Integer.reverse(j) ^ u) <= u) {
                    u += state * u - Integer.rotateLeft(u, t & 0x1f);
                } else {
                    u ^= t ^ u;
                }
            } while (--j > 0);
            k0 ^= Integer.highestOneBit(t);
            int w = state ^ t;
            k1 = u ^ (Integer.reverse(x) ^ u ^ w);
            // Shift binds before & and & before ^, so this is ((long)(rotateLeft(k0, 10) - k1 ^ t)
            // << 32) ^ (k0 & 0xffffffffL).
            h ^= (long) (Integer.rotateLeft(k0, 10) - k1 ^ t) << 32 ^ k0 & 0xffffffffL;
            acc[i] = h;
        }
        return acc;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, row by row. Null rows are skipped and short
     * rows use their own length; a null or empty matrix returns the packed starting locals.
     */
    public long hashMatrix(int[][] m) {
        int k0 = state;
        int k2 = 817971628;
        int k1 = Integer.reverse(k0) ^ 0x30c141ac;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                // The wrapped difference k2 - x decides: the first branch updates k2 and k1 with
                // the cell value, the second only adds k2 >>> (k2 & 0x1f) to k0.
                if (k2 - x >= 3) {
                    k2 -= k0 >> (k1 & 0x1f) ^ (k1 + k2) * 961;
                    k1 -= k1 - x - (k1 << (k0 & 0x1f));
                } else {
                    k0 += k2 >>> (k2 & 0x1f);
                }
                int shift = k2 & 0x1f;
                int t = k1 - (k0 >>> shift);
                int st = state;
                k1 = t - (k0 & 0x35d ^ (k0 | st));
                int mixed;
                switch (((k2 | k2) ^ k2 & 0x2c6) & 3) {
                    case 0:
                        mixed = k0 * k1;
                        break;
                    case 1:
                        mixed = k2 ^ (k2 >>> (st & 0x1f) ^ Integer.rotateLeft(k1, shift));
                        break;
                    case 2:
                        mixed = k2 - (k1 ^ k0);
                        break;
                    default:
                        mixed = k2 + (((k0 | k1) ^ k0 & 0x27b) - (Integer.bitCount(k0) ^ k1));
                        break;
                }
                mixed += Integer.reverseBytes(state) ^ k0 ^ (Integer.reverseBytes(k0) ^ k0);
                // The cell enters k2 again here, byte-reversed and also multiplied by k0.
                k2 = mixed + (Integer.rotateLeft(mixed, k0 & 0x1f) ^ k0 - k1) - (Integer.reverseBytes(x) ^ k0 ^ x * k0);
            }
        }
        // Same packing as elsewhere: the high word is rotateLeft(k2, 18) ^ k0 ^ k1, and the low
        // word is k2 masked to keep its sign out of the high half.
        return (long) (Integer.rotateLeft(k2, 18) ^ k0 ^ k1) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 4 in a LinkedHashMap,
     * so keys appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] xs) {
        int k0 = state;
        int k2 = 817971520;
        int k1 = Integer.reverse(k0) ^ 0x30c14140;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = k0 - ((Integer.lowestOneBit(state) ^ k1) - (k0 + k0));
            int u = k2 + (k2 - t ^ t + k2);
            k2 = u ^ (u << (t & 0x1f)) + (Integer.lowestOneBit(u) ^ u);
            Integer.reverseBytes(t);
            Integer.bitCount(t);
            // Two rounds of k1 ^= t + k1, each using the k1 left by the previous round.
            for (int j = 0; j < 2; j++) k1 ^= t + k1;
            if (k2 * v > k2) {
                k2 = (t + t) * 95 - (state ^ t) - (Integer.reverse(t) ^ t);
            } else {
                k1 -= t - k1 ^ k1 * t;
            }
            k0 = t ^ k2 + k1 - ((t | k2) ^ t & 0x3b7);
            int idx = ((Integer.rotateLeft(k2, 2) ^ k0 ^ k1) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Rebuilds the map as prefix + original key + hex fingerprint, mapped to the value as a
     * string, in source order. String.valueOf turns null keys and values into "null", and the
     * fingerprint depends on every earlier key through k0, k1 and k2.
     */
    public Map<String, String> rekeyMapPrefixed(Map<String, String> in, String prefix) {
        int k0 = state;
        int k2 = 817971508;
        int k1 = Integer.reverse(k0) ^ 0x30c14134;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            int t = k0 ^ (Integer.lowestOneBit(state) ^ k1);
            k0 = t - (t + ks ^ Integer.rotateRight(k2, t & 0x1f));
            int u = k2 - (k2 ^ ks);
            k1 -= ks ^ k0;
            // Three rounds; + and - bind before ^, so each adds (k1 - u) ^ (k1 - k0) using the
            // newest k0.
            for (int j = 0; j < 3; j++) k0 += k1 - u ^ k1 - k0;
            // u ^ (k0 ^ u) leaves k0, so k2 takes k0's value here.
            k2 = u ^ (k0 ^ u);
            switch ((Integer.reverseBytes(state) ^ k2) & 3) {
                case 0:
                    k1 = (k1 | k2) ^ k2 & 0x1f1;
                    break;
                case 1:
                    k2 = k0 - k1;
                    k2 -= k0 - k0;
                    break;
                case 2:
                    k0 = (state | k2) ^ k2 & 0x31d;
                    break;
                case 3:
                    k0 += (state + k1) * 399 ^ (Integer.reverseBytes(k2) ^ k1);
                    break;
                default:
                    k2 -= Integer.rotateLeft(k2, state & 0x1f);
                    break;
            }
            String hex = Integer.toHexString(Integer.rotateLeft(k2, 20) + k1 ^ k0);
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings by trimmed string ("" for null) plus a hex suffix from 0 to 1f
     * taken from the running locals; the hash of the original, untrimmed string drives the mixing.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k0 = state;
        int k2 = 817971896;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c142b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int ksu = s == null ? 0 : s.hashCode();
            // k2 ^ k2 is zero and the loop runs with j = 2, 1, 0, so the first branch runs twice
            // and the second runs once, last.
            for (int j = 3; j-- > 0; ) {
                if ((k2 ^ k2) != j) {
                    int st = state;
                    k1 -= (st + k0) * 803 ^ (k2 ^ st);
                } else {
                    k2 -= Integer.reverseBytes(state) ^ k0;
                }
            }
            k0 = k0 + (k1 ^ k2) ^ Integer.rotateLeft(k1, k1 & 0x1f);
            // + binds tighter than &, so the case is (k2 + k0) & 3; the default covers 3 and sets
            // k2 to zero.
            switch (3 & k2 + k0) {
                case 0:
                    k1 = (k1 + k1) * 51 + (k0 - k2);
                    break;
                case 1:
                    k1 = k2 + k1 - k1 * ksu;
                    break;
                case 2:
                    k0 ^= ksu * k1 - (Integer.bitCount(k0) ^ k1);
                    break;
                default:
                    k2 = k0 - k0;
                    break;
            }
            k1 = (k1 ^ k0 >>> (state & 0x1f)) + (Integer.highestOneBit(k2) ^ k0);
            // Same fingerprint scheme as the other counters; the suffix is (rotateLeft(k2, 31) +
            // k1) ^ k0 masked to five bits.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k2, 31) + k1 ^ k0) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * Ten-counter histogram over the first 64 characters read front to back, adding 1 to 4 per
     * character from k1's low two bits.
     */
    public int[] charHistogram10(String s) {
        int k0 = state;
        int k2 = 817972030;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1433e;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array for each character holds (k1 + k1) * 881 and k2 * k2, both
            // added with the current k1 into k0.
            int[] parts = new int[2];
            char c = str.charAt(i);
            k0 += k0 * k1;
            int t = k1 + (((k0 | k2) ^ k0 & 0x225) + (Integer.highestOneBit(k2) ^ k0));
            k1 = t + ((state | t) ^ t & 0x264) + (k0 + c) * 177;
            parts[0] = (k1 + k1) * 881;
            parts[1] = k2 * k2;
            for (int j = 0; j < 2; j++) {
                k0 += parts[j] + k1;
            }
            // The character's low five bits and k1's low five bits set two rotations of the same
            // k0, and their difference becomes k2.
            k2 = Integer.rotateRight(k0, c & 0x1f) - Integer.rotateRight(k0, k1 & 0x1f);
            int idx = ((Integer.rotateLeft(k2, 22) + k1 ^ k0) & 0x7fffffff) % 10;
            hist[idx] += (k1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Rebuilds the map as prefix + key + hex fingerprint, mapped to the value as a string, like
     * rekeyMapPrefixed but with its own update chain; null keys and values become "null".
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> in, String prefix) {
        int k0 = state;
        int k2 = 817971848;
        int k1 = Integer.bitCount(k0) ^ 0x30c14288;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();
            int st = state;
            int t = k2 + k2 - (k0 + st);
            // >> binds tighter than &, so the test checks two bits of t after shifting it right by
            // k1's low five bits.
            if ((t >> (k1 & 0x1f) & 3) == 0) {
                k1 ^= t << (st & 0x1f) ^ (k1 + k0) * 39;
            }
            int u = k0 + ks;
            int w = st * k1 + u;
            k1 += k1 << (k0 & 0x1f);
            for (int j = 2; j > 0; j--) {
                // When k1's low five bits are zero the shift is 0 and the test holds, so that case
                // always takes the first branch.
                if (k1 << (k1 & 0x1f) == k1) {
                    k1 += w * ks + u;
                } else {
                    k1 ^= (w >>> (state & 0x1f)) - ((k1 | w) ^ k1 & 0x3a6);
                }
            }
            // w - (w - k0) reduces to k0 under wrapping arithmetic, so k2 takes k0's value.
            k2 = w - (w - k0);
            String hex = Integer.toHexString(Integer.rotateLeft(k2, 7) - k1 ^ k0);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 12 in a TreeMap, so
     * keys come out in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsTree13(int[] xs) {
        int k0 = state;
        int k2 = 817971213;
        int k1 = Integer.reverse(k0) ^ 0x30c1400d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = k2 | k0;
            if ((k2 & 0x3c6 ^ t) < k2) {
                k0 -= t ^ k0 & 0x285;
                k2 -= (k1 >> (k1 & 0x1f)) - (k2 >>> (state & 0x1f));
            } else {
                k1 ^= k0 - k2;
            }
            k0 += k1 >> (k1 & 0x1f) ^ k0 + k2;
            // k0 | k0 is k0 and & binds first, so k1 becomes k0 with the bits of 0x312 cleared.
            k1 = (k0 | k0) ^ k0 & 0x312;
            // k2 cancels, so u starts equal to k0.
            int u = k2 ^ (k2 ^ k0);

            for (int j = 2; j > 0; j--) {
                k1 += Integer.rotateRight(k0, u & 0x1f);
                u ^= Integer.reverse(u);
            }

            k2 = u - (u >> (state & 0x1f));
            int idx = ((Integer.rotateLeft(k2, 13) ^ k0 ^ k1) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Mixes one int with state; x enters through k0 = state ^ x and again directly in t and in the
     * return expression.
     */
    public int mixTwo(int x) {
        int k0 = state ^ x;
        int k2 = 817971109;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c13fa5;
        if (k1 <= k0) {
            k1 -= Integer.rotateRight(817971109, state & 0x1f);
        } else {
            k2 = 817971109 + (k1 + 817971109 - ((k0 | k0) ^ k0 & 0x1fd));
        }
        Integer.bitCount(k2);
        // Three rounds; >> and - bind before ^, so each subtracts (k0 >> (state & 0x1f)) ^ (k0 -
        // k1), a shift of 18 with the default state.
        for (int j = 0; j < 3; j++) k0 -= k0 >> (state & 0x1f) ^ k0 - k1;
        int t = k0 - (k2 * k2 - (k2 + x) * 591);
        int u = t + ((Integer.reverseBytes(t) ^ k1) - (k2 ^ x));
        return Integer.rotateLeft((k2 ^ (k1 >> (state & 0x1f)) + k1 * x) - (x * u ^ u + u), 29) ^ u ^ k1;
    }

    /**
     * Hashes at most 16 by 16 cells, row by row, skipping null rows, and returns (rotateLeft(k2,
     * 8) + k1) ^ k0 packed above k2's unsigned bits.
     */
    public long hashMatrixLong(int[][] m) {
        int k0 = state;
        int k2 = 817971937;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c142e1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = k2 - (k1 + k2);
                int u = t ^ (k1 >>> (state & 0x1f)) - (t - v);
                // This body runs exactly once, with j = 0, because the test checks 1 > 0 and then
                // decrements.
                for (int j = 1; j-- > 0; ) {
                    if (((u | u) ^ u & 0x118) > j) {
                        u ^= (u + v) * 333 + (k1 - k0);
                    } else {
                        u += (u + k0) * 223;
                    }
                }
                k2 = u - (k1 << (v & 0x1f));
                // k0 cancels on the right, so k0 becomes the byte-reversed cell value, replacing
                // its previous contents.
                k0 ^= Integer.reverseBytes(v) ^ k0;
            }
        }
        return (long) (Integer.rotateLeft(k2, 8) + k1 ^ k0) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that end when the low two
     * bits of a mixed value are both zero; pieces are never empty and join to the processed
     * characters in reverse.
     */
    public String[] splitWordsFlagged(String s) {
        int k0 = state, k1 = 0x30c14193 ^ Integer.reverse(k0);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = Integer.reverseBytes(k1) ^ k1;
            k1 ^= k1 - k0 - (t + t);
            int u = t ^ (k0 - k1 ^ (t ^ t));
            int w = u - ((u + u) * 73 + (k0 + c));
            // >> binds tighter than &, so the case is (w >> (k0 & 0x1f)) & 3, and each of 0 to 3
            // has its own branch.
            switch (w >> (k0 & 0x1f) & 3) {
                case 0:
                    w += state ^ k1;
                    break;
                case 1:
                    k1 += c;
                    break;
                case 2:
                    k0 -= Integer.rotateLeft(k1, w & 0x1f);
                    break;
                default:
                    k0 += k0 * k1;
                    break;
            }
            int mix = w + ((k1 + w) * 579 + (Integer.bitCount(w) ^ w));
            for (int j = 0; j < 4; j++) {
                // k1 stays fixed over these four rounds; each adds a rotation of k1 by the
                // character's low five bits, and since step = mix + that rotation, mix becomes 2 *
                // step - k1.
                int step = mix + Integer.rotateRight(k1, c & 0x1f);
                mix = step - (k1 - step);
            }
            cur.append(c);
            if (((Integer.rotateLeft(mix, 14) - k1 ^ k0) & 3) == 0) {
                out.add(cur.toString());
                // toString copies the characters into a new String, so clearing the builder with
                // setLength(0) leaves the added piece intact and reuses the buffer.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes at most 16 by 16 cells, rows top to bottom but each row's first 16 columns right to
     * left, skipping null rows.
     */
    public long hashMatrixReversed(int[][] m) {
        int k0 = state;
        int k2 = 817971070;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c13f7e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is capped first, so cols - 1 - c reads the first 16 cells backwards; a
                // 20-cell row contributes indexes 15 down to 0.
                int v = m[r][cols - 1 - c];
                int st = state;
                int t = k0 - ((k2 | st) ^ k2 & 0x124);
                switch (t * t & 3) {
                    case 0:
                        t = (k1 + st) * 233 - t * k2;
                        break;
                    case 1:
                        t = (k1 | v) ^ k1 & 0x23c;
                        t -= k1 << (st & 0x1f);
                        break;
                    case 2:
                        k2 -= (v | k2) ^ k2 & 0x197 ^ k2 << (t & 0x1f);
                        break;
                    case 3:
                        k2 = t ^ st;
                        break;
                    default:
                        t -= (t | k2) ^ t & 0x38f;
                        break;
                }
                int u = (k2 - k2 ^ st * k1) + t;
                // state, k1 and u stay fixed in this loop, so each of the four rounds adds the
                // same amount to k2, four times that amount in total.
                for (int j = 4; j > 0; j--) {
                    k2 = k2 + ((state + k1) * 709 - k1 * u) + (u + k1) * 821;
                }
                int w = k2 + u;
                k1 ^= w * 531 - (u - u);
                k0 = w + u;
            }
        }
        return (long) (Integer.rotateLeft(k2, 3) - k1 ^ k0) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Mixes two ints keyed by b ^ a ^ state; a also enters alone in k2, so a and b do not play the
     * same role.
     */
    public int mixPairPlain(int a, int b) {
        int k0 = b ^ a ^ state;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1415c;
        int k2 = 817971548 - (a + k0 ^ (state + k1) * 261);
        for (int j = 2; j > 0; j--) {
            // Runs for j = 2 and 1. k1 * j wraps; when it is below j, k2 is xored with its
            // rotation, otherwise with Integer.reverseBytes(k1) ^ k1.
            k2 ^= k1 * j < j ? Integer.rotateRight(k2, k1 & 0x1f) : Integer.reverseBytes(k1) ^ k1;
        }
        for (int j = 0; j < 3; j++) {
            // k0 - k0 is zero, so each of the three rounds subtracts k0 shifted left by k1's low
            // five bits, with k1 fixed.
            k0 -= k0 << (k1 & 0x1f) ^ k0 - k0;
        }
        int t = k1 - Integer.rotateLeft(k2, k1 & 0x1f);
        int u = k2 ^ (state ^ k0);
        return Integer.rotateLeft(u - (u * u ^ u >> (u & 0x1f)), 2) + t ^ k0 - (t + t);
    }

    /**
     * Mixes one int with state; a enters through k0 = state ^ a and again directly in a * w.
     */
    public int mixSingle(int a) {
        int k0 = state ^ a;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1434c;
        int k2 = k1 + (172547728 + Integer.rotateRight(k1, state & 0x1f));
        Integer.lowestOneBit(k2);
        for (int j = 0; j < 3; j++) {
            k2 = k2 << 12 ^ 817972044 - k0;
        }
        int t = 817972044 - ((Integer.lowestOneBit(k2) ^ 0x30c1434c) - (state + k0));
        int u = (Integer.bitCount(k0) ^ k0) + (k0 << (k0 & 0x1f));
        int w = u + ((t | u) ^ t & 0xff);
        return Integer.rotateLeft(t, 3) - k2 ^ w + (a * w ^ ((k2 | t) ^ k2 & 0x305));
    }

    /**
     * Counts the first 32 strings by trimmed string plus a hex suffix from 0 to 1f; each string's
     * hash enters only in case 0 and the default of the switch.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int k0 = state, k1 = Integer.reverse(k0) ^ 0x30c142d1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int ks = s == null ? 0 : s.hashCode();
            int t = k0 ^ Integer.rotateRight(k0, k1 & 0x1f) - ((k1 | 0x30c142d1) ^ k1 & 0x45);
            k0 = t ^ 817971921 + t;
            k1 -= Integer.rotateLeft(k0, state & 0x1f) ^ 0xe9136ba2;
            // >>> binds tighter than &; cases 0 and 1 have their own branch, and 2 and 3 fall to
            // the default.
            switch (k1 >>> (k1 & 0x1f) & 3) {
                case 0:
                    k1 = k1 + k0 + (ks + k0) * 87;
                    break;
                case 1:
                    k0 = (k0 ^ k1) + (k0 + k1) * 421;
                    break;
                default:
                    k0 -= ks * 817971921;
                    break;
            }
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(817971921, 1) - k1 ^ k0) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * The seed parameter hides the field of the same name, so this method mixes the argument with
     * the field state and never reads the field seed.
     */
    public int hashString(String s, int seed) {
        int k0 = seed ^ state;
        int k2 = 817971407;
        int k1 = Integer.reverse(k0) ^ 0x30c140cf;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // A character reaches the hash only as its low five bits, the shift amount here. 'A'
            // (65), 'a' (97) and '!' (33) all count as 1, so strings differing only that way hash
            // the same.
            k1 += k0 >>> (str.charAt(len - 1 - i) & 0x1f);
            k2 = Integer.reverseBytes(k2 ^ (k2 + k2) * 705 - ((k2 | k0) ^ k2 & 0x386)) ^ k0 ^ k0 - k1;
            for (int j = 0; j < 4; j++) {
                // k2 * j is 0 for j = 0, so that round always takes the first branch; a round
                // takes the second only when the wrapped product equals 26.
                if (k2 * j != 26) {
                    k0 -= k2 * k1;
                } else {
                    k1 ^= k2 ^ j;
                }
            }
        }
        return Integer.rotateLeft(k2, 28) + k1 ^ k0;
    }

    /**
     * Mixes two ints with state; a and b enter only as a ^ b, so swapping them gives the same
     * result.
     */
    public int combineMix(int a, int b) {
        int k0 = a ^ b ^ state;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c140ac;
        // k0 ^ k0 is zero, so k2 starts as the constant 817971372.
        int k2 = 817971372 - (k0 ^ k0);
        int t = k0 ^ (k0 >> (k1 & 0x1f)) + (k0 << (k0 & 0x1f));
        int u = t + (Integer.highestOneBit(t) ^ t);
        int w = u * k2;
        for (int j = 0; j < 4; j++) {
            if (u >>> (u & 0x1f) != k2) {
                w ^= k2 - u;
            } else {
                k2 ^= u * k2;
            }
        }
        return u ^ Integer.rotateLeft(k2 ^ (k2 + k2) * 885 - (Integer.lowestOneBit(k2) ^ k2), 11) - w;
    }

    /**
     * Emits one printable character per input character, with codes from 32 to 95, up to 64
     * characters read last to first; null gives "".
     */
    public String hashChars(String s) {
        int k0 = state;
        int k2 = 817971331;
        int k1 = Integer.bitCount(k0) ^ 0x30c14083;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int u = k0 ^ ((k0 | k0) ^ k0 & 0x28a) - (k0 ^ k1);
            int t = k1 + k1 + Integer.rotateRight(u, u & 0x1f);
            for (int j = 2; j > 0; j--) {
                int st = state;
                t ^= (k2 ^ st) - ((k2 | st) ^ k2 & 0x2b7);
                k1 -= ((t | t) ^ t & 0xb1) - ((st | k2) ^ k2 & 0xde);
            }
            Integer.rotateRight(k1, k2 & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each pass clears the highest set bit: t = 0b1011 becomes 0b0011 and then 0b0001;
                // for a negative t the first pass clears the sign bit.
                t ^= Integer.highestOneBit(t);
            }
            k2 = k1 >>> (t & 0x1f);
            k0 = t - (k2 - k1);
            k1 -= Integer.rotateLeft(k1, c & 0x1f) ^ (k0 ^ k0);
            out.append((char) (((Integer.rotateLeft(k2, 9) - k1 ^ k0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a pair with state into a long, then xors in the gcd of two positive magnitudes built
     * from |a|, |b| and the low bytes of k0 and u.
     */
    public long hashPairLong(int a, int b) {
        int k0 = a ^ b ^ state;
        int k1 = Integer.bitCount(k0) ^ 0x30c14060;
        int st = state;
        int t = 0x30c14060 ^ (0x30c14060 ^ st) - (k0 - 817971296);
        int k2 = (k1 + st) * 257;
        int u = t + (((k2 | t) ^ k2 & 0x1d5) + k0 * t);
        for (int j = 2; j > 0; j--) {
            int w = (k2 + k2) * 841;
            k2 = (k2 ^ Integer.highestOneBit(a)) + w;
            int cur = state;
            k0 -= (u >>> (cur & 0x1f)) - Integer.rotateLeft(u, cur & 0x1f);
        }
        switch (((u | a) ^ u & 0x343) & 3) {
            case 0:
                u -= state;
                break;
            case 1:
                k0 ^= k0 >>> (k2 & 0x1f);
                break;
            case 2:
                k2 += Integer.rotateLeft(k2, k0 & 0x1f) + (k2 + a);
                break;
            case 3:
                k0 += (k2 ^ a) + (k2 - a);
                break;
            default: {
                int cur = state;
                k2 -= (cur + k2) * 663 ^ (k2 ^ cur);
                break;
            }
        }
        // Euclid's algorithm on the two derived magnitudes
        long c = Math.abs((long) a) + (k0 & 0xff) + 1L;
        // Math.abs runs after widening to long, so a or b equal to Integer.MIN_VALUE gives
        // 2147483648 rather than a negative value. Adding the masked byte plus 1 keeps both
        // operands at least 1.
        long d = Math.abs((long) b) + (u & 0xff) + 1L;
        // Ends with c as the gcd: for c = 12 and d = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving 6.
        while (d != 0) {
            long tmp = c % d;
            c = d;
            d = tmp;
        }
        // The int xor is sign-extended to long before combining, so a negative value sets all 32
        // upper bits, while the gcd, at most 2147483904, only occupies the lower 32.
        return c ^ (k0 ^ Integer.rotateLeft(u, 5) ^ k2);
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index; each output depends on
     * earlier inputs through k0, k1 and k2.
     */
    public int[] mixInts(int[] data) {
        int k0 = state;
        int k2 = 817971442;
        int k1 = Integer.reverse(k0) ^ 0x30c140f2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = k1 + k0;
            int u = k2 - (t * 127 - (k0 - x));
            int w = k0 - (t * 155 ^ (Integer.bitCount(k0) ^ k1));
            for (int j = 0; j < 4; j++) {
                int y = w ^ w ^ state * w;
                // (y | y) ^ y & 0x1ca is y ^ (y & 0x1ca), and xoring that with y leaves y & 0x1ca.
                // After each round w therefore holds only bits of 0x1ca and is at most 458.
                w = y ^ ((y | y) ^ y & 0x1ca);
            }
            k1 += Integer.rotateLeft(k1, x & 0x1f);
            k2 = u - (k1 ^ w ^ (Integer.bitCount(k1) ^ u));
            // + binds tighter than &, so the case is (x + k1) & 3.
            switch (x + k1 & 3) {
                case 0:
                    k0 = w ^ (k1 << (state & 0x1f));
                    break;
                case 1:
                    k0 = w ^ (state ^ k1);
                    break;
                case 2:
                    k0 = w - (k1 * k2 + k1 * k1);
                    break;
                default:
                    // Same simplification as above: w becomes k1 with the bits of 0x3dc cleared.
                    w = (k1 | k1) ^ k1 & 0x3dc;
                    k0 = w ^ (k2 + k2);
                    break;
            }
            out[i] = Integer.rotateLeft(k2, 25) ^ k0 ^ k1;
        }
        return out;
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 8, with keys in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] xs) {
        int k0 = state;
        int k2 = 817971888;
        int k1 = Integer.reverse(k0) ^ 0x30c142b0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = k0 + (k0 * k1 ^ Integer.rotateLeft(k0, k1 & 0x1f));
            k1 += t >> (t & 0x1f) ^ t - k2;
            for (int j = 2; j > 0; j--) {
                int st = state;
                // k2 - k2 is zero, so k1 loses k1 >> (st & 0x1f), a shift of 18 with the default
                // state.
                k1 -= k2 - k2 ^ k1 >> (st & 0x1f);
                k2 -= Integer.rotateRight(k2, st & 0x1f);
            }
            k0 = t - (Integer.rotateRight(t, k2 & 0x1f) - ((state | k2) ^ k2 & 0x2c1));
            int idx = ((Integer.rotateLeft(k2, 15) + k1 ^ k0) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 if none match or xs is null or empty.
     */
    public int findLastMatch(int[] xs, int target) {
        int k0 = state ^ target;
        int k2 = 817971933;
        int k1 = Integer.bitCount(k0) ^ 0x30c142dd;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int[] changes = new int[4];
            // Only the element's low five bits are used, so 1 and 33 (33 & 31 = 1) behave
            // identically.
            int x = xs[i] & 0x1f;
            int t = k0 + (Integer.rotateRight(k2, x) - (k2 + k0));
            int u = k2 + (Integer.highestOneBit(t) ^ k2);
            k0 = t ^ Integer.rotateLeft(u, state & 0x1f) + Integer.rotateLeft(u, state & 0x1f);
            changes[0] = Integer.reverseBytes(state) ^ k1;
            changes[1] = k1 >> (state & 0x1f);
            int shift = u & 0x1f;
            changes[2] = u >> shift;
            changes[3] = Integer.rotateRight(u, shift);
            for (int changei = 0; changei < 4; changei++) {
                k0 -= (changes[changei] ^ k0) + (u + k0);
            }
            k2 = u + (k1 - k0 + (u + u) * 499);
            for (int j = 0; j < 3; j++) {
                // The comparison uses the current k1 on each pass; the first arm shifts k2 left by
                // the element's five bits and adds k2 >> (state & 0x1f).
                k1 ^= (k0 ^ k1) >= k0 ? (k2 << x) + (k2 >> (state & 0x1f)) : k2 - j;
            }
            // k1 ^ k1 cancels, so k1 becomes k2 and the match test reduces to rotateLeft(k2, 4) ^
            // k0 ^ k2.
            k1 ^= k2 ^ k1;
            // Later matches overwrite last, so the highest matching index is returned.
            if ((Integer.rotateLeft(k2, 4) ^ k0 ^ k1) == target) last = i;
        }
        return last;
    }

    /**
     * Eight-counter histogram over the first 64 characters read last to first, adding 1 to 4 per
     * character from k1's low two bits.
     */
    public int[] charHistogram8(String s) {
        int k0 = state;
        int k2 = 817971753;
        int k1 = Integer.reverse(k0) ^ 0x30c14229;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[8];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Three passes subtract k0 shifted unsigned by its own low five bits, xoring the
                // new k0 and j into k2 each time.
                k0 -= k0 >>> (k0 & 0x1f);
                k2 ^= k0 ^ j;
            }
            int t = k1 - (state ^ k0);
            int shift = c & 0x1f;
            int u = k0 ^ (k0 ^ k2) - Integer.rotateRight(k0, shift);
            Integer.lowestOneBit(u);
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            // k1 depends only on k2 and the current character, not on its previous value.
            k1 = k2 - c;
            k0 = u + ((Integer.highestOneBit(u) ^ k2) + Integer.rotateLeft(k2, shift));
            int idx = ((Integer.rotateLeft(k2, 19) - k1 ^ k0) & 0x7fffffff) % 8;
            h[idx] += (k1 & 3) + 1;
        }
        return h;
    }

    /**
     * Fifteen-counter histogram over the first 64 characters read last to first, adding 1 to 4 per
     * character from k1's low two bits.
     */
    public int[] charHistogram15(String s) {
        int k0 = state;
        int k2 = 817971866;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1429a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                // The char widens to int before reverseBytes, so 'A' (0x41) enters as 0x41000000.
                int t = k2 - ((Integer.reverseBytes(c) ^ k2) + state * k1);
                k2 = t - (k0 + t);
            }
            // A zero character makes k0 zero here.
            k0 = k1 * c;
            k1 = k1 + (state + k1 ^ k0 << (c & 0x1f)) + ((Integer.reverse(k2) ^ k0) + (c ^ k2));
            int idx = ((Integer.rotateLeft(k2, 20) ^ k0 ^ k1) & 0x7fffffff) % 15;
            h[idx] += (k1 & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes a pair with state into a long, xoring in the gcd of |a| + (w & 0xff) + 1 and |b| + 83.
     */
    public long hashPairLongAlt(int a, int b) {
        int k0 = a ^ b ^ state;
        int k1 = Integer.reverse(k0) ^ 0x30c14352;
        int t = k0 + (Integer.rotateRight(k0, k1 & 0x1f) ^ (Integer.reverse(k0) ^ k0));
        int st = state;
        int u = t - (t + st - Integer.rotateLeft(817972050, st & 0x1f));
        for (int j = 0; j < 3; j++) {
            k1 ^= (817972050 + k1) * 257 + (u - a);
            u ^= (Integer.reverseBytes(u) ^ 0x30c14352) + (Integer.highestOneBit(state) ^ 0x30c14352);
        }
        int w = u & 0xc5 ^ (u | k1) ^ k1 >> (k1 & 0x1f);
        int y = k1 - (state + k1) * 255;
        // Euclid's algorithm on the two derived magnitudes
        long c = Math.abs((long) a) + (w & 0xff) + 1L;
        // d starts at |b| + 83, so it is at least 83; a = 0 with w & 0xff = 11 and b = 0 gives
        // gcd(12, 83) = 1.
        long d = Math.abs((long) b) + 82 + 1L;
        while (d != 0) {
            long tmp = c % d;
            c = d;
            d = tmp;
        }
        // + binds tighter than ^, so the right side is w ^ (rotateLeft(817972050, 10) + y),
        // sign-extended to long before the xor with the gcd.
        return c ^ (w ^ Integer.rotateLeft(817972050, 10) + y);
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 10, with keys in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] xs) {
        int k0 = state;
        int k2 = 817971132;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c13fbc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t;
            if (Integer.rotateLeft(k0, k1 & 0x1f) >= 24) {
                t = k2 - (k1 - k1);
            } else {
                // Integer.lowestOneBit(1) is 1.
                t = k2 + ((k2 + k2) * 693 ^ (Integer.lowestOneBit(1) ^ k0));
            }
            int u = k1 ^ (Integer.reverseBytes(k0) ^ k0);
            int w;
            // The product wraps, so the test compares a wrapped value with u.
            if ((u + v) * 629 < u) {
                int sum = t + u;
                k0 ^= ((t | u) ^ t & 0x315) + sum * 197;
                w = k0 + k0 - sum;
            } else {
                w = (u + k0) * 621 + (Integer.reverse(k0) ^ k0);
            }
            k2 = t + w;
            k1 = u + (Integer.reverse(state) ^ k0);
            k0 += (Integer.reverseBytes(k1) ^ k1) - (Integer.lowestOneBit(k1) ^ k0);
            int idx = ((Integer.rotateLeft(k2, 7) - k1 ^ k0) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, len)) packed longs built from state ^ len, so a non-positive len
     * gives an empty list and lengths over 64 still change the values.
     */
    public List<Long> longSequence(int len) {
        int k0 = state ^ len;
        int prev = 817971984;
        int k1 = Integer.reverse(k0) ^ 0x30c14310;
        List<Long> seq = new ArrayList<Long>();
        int L = Math.min(64, Math.max(0, len));
        for (int i = 0; i < L; i++) {
            int idx = L - 1 - i;
            int t = prev ^ ((prev | k0) ^ prev & 0x19d);
            // Subtraction binds tighter than &, so the case is (k0 - idx) & 3, with idx counting
            // down from L - 1 to 0.
            switch (k0 - idx & 3) {
                case 0:
                    t += t * k0 + ((k1 | idx) ^ k1 & 0x192);
                    break;
                case 1:
                    k1 ^= Integer.bitCount(k1) ^ t;
                    break;
                case 2:
                    k0 += state;
                    break;
                default:
                    k0 -= (k1 >>> (idx & 0x1f)) - (k1 + k0);
                    break;
            }
            k1 ^= (k1 | k1) ^ k1 & 0x37e ^ (t + idx) * 537;
            k0 += Integer.rotateLeft(t, k1 & 0x1f) + ((t | t) ^ t & 0xb0);
            prev = t + (((idx | k0) ^ k0 & 0x300) - (k1 - k1));
            // The high word is (rotateLeft(prev, 25) + k1) ^ k0, and the low word is prev masked
            // against sign extension.
            seq.add((long) (Integer.rotateLeft(prev, 25) + k1 ^ k0) << 32 ^ prev & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Files v ^ k1 from the first 32 values, last to first, under keys 0 to 5, with keys in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] xs) {
        int k0 = 817971420;
        int k1 = Integer.bitCount(state) ^ 0x30c140dc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = k0 << (k1 & 0x1f);
            int u = t + ((t >>> (t & 0x1f)) + (t + v) * 741);
            for (int j = 0; j < 4; j++) {
                // k1 ^ k1 is zero and k0 does not change in this loop, so all four rounds take the
                // same branch: for k0 ≤ 0, u loses Integer.reverse(k1) ^ k0 four times; otherwise
                // u is set to k0 - state.
                if ((k1 ^ k1) >= k0) {
                    u -= Integer.reverse(k1) ^ k0;
                } else {
                    u = k0 - k0 ^ k0 - state;
                }
            }
            int st = state;
            if (k1 + st >= v) {
                k0 = k0 + ((st + u) * 379 ^ (k0 + st) * 389) ^ k1 + v;
            } else {
                k1 += k1 + u + ((st | k0) ^ k0 & 0x280);
            }
            k1 += (k1 ^ v) + (Integer.highestOneBit(k1) ^ k1);
            k0 ^= k1 >>> (k1 & 0x1f);
            // Subtraction binds before ^, so the key is u ^ (rotateLeft(k0, 31) - k1), with the
            // sign cleared, mod 6.
            int idx = ((u ^ Integer.rotateLeft(k0, 31) - k1) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ k1);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters front to back; the seed parameter hides the field, which is
     * never read here, and the field state keys the start.
     */
    public int hashStringAlt(String s, int seed) {
        int k0 = seed ^ state;
        int k2 = 817971475;
        int k1 = Integer.reverse(k0) ^ 0x30c14113;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = ((k1 | k1) ^ k1 & 0x2c8) - Integer.rotateRight(k2, k0 & 0x1f);
            k2 = t - ((Integer.lowestOneBit(state) ^ t) - (Integer.bitCount(k1) ^ k0));
            k1 = k2 * k2;
            // Subtraction binds before &, so the case is (k1 - state) & 3, and each value has a
            // branch.
            switch (k1 - state & 3) {
                case 0:
                    k1 = Integer.rotateRight(k2, k1 & 0x1f) ^ ((k0 | k0) ^ k0 & 0x143);
                    break;
                case 1:
                    k1 += c + k0;
                    break;
                case 2:
                    k1 *= k2;
                    break;
                default:
                    k2 = k0 - k1;
                    break;
            }
        }
        return Integer.rotateLeft(k2, 12) + k1 ^ k0;
    }

    /**
     * Folds up to 32 longs in array order into one long, each value first folded to 32 bits by
     * xoring its halves.
     */
    public long foldLongsAlt(long[] vals) {
        int k0 = state;
        int k2 = 817971140;
        int k1 = Integer.bitCount(k0) ^ 0x30c13fc4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int x = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                if (k1 - state < 13) {
                    k2 ^= Integer.bitCount(k2) ^ k0;
                } else {
                    k0 -= (k1 | k0) ^ k1 & 0x232;
                }
            }
            // Runs with j = 3, 2, 1, 0; k0 - j <= k0 fails only when the subtraction wraps, as for
            // k0 = Integer.MIN_VALUE and j = 1.
            for (int j = 4; j-- > 0; ) {
                if (k0 - j <= k0) {
                    k1 = k2 >> (state & 0x1f);
                } else {
                    k1 ^= k2 - k0 - (Integer.reverseBytes(k2) ^ k2);
                }
            }
            k1 ^= k1 * k0 - k2 * k1;
            int t = (state | k0) ^ k0 & 0x89;
            k2 = k2 + (Integer.rotateLeft(k1, x & 0x1f) ^ t) - k0 * k1;
        }
        return (long) (Integer.rotateLeft(k2, 19) + k1 ^ k0) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1; here the whole element takes part in the mixing.
     */
    public int findLastMatchAlt(int[] xs, int target) {
        int k0 = state ^ target;
        int k2 = 817971169;
        int k1 = Integer.bitCount(k0) ^ 0x30c13fe1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = k0 | k0;
            int u = k2 ^ (k0 & 0xf4 ^ t);
            int w = k1 + (t ^ k0 & 0x171);
            // << binds before &. When k0's low five bits are 2 or more, the shift clears both
            // tested bits and case 0 runs; a shift of 1 allows only 0 or 2, and a shift of 0
            // allows all four.
            switch (w << (k0 & 0x1f) & 3) {
                case 0:
                    w -= w << (u & 0x1f);
                    break;
                case 1:
                    k0 ^= w + u + w * w;
                    break;
                case 2:
                    k0 ^= (x + u) * 793;
                    break;
                default:
                    u += (w ^ u) + ((x | w) ^ w & 0x398);
                    break;
            }
            k1 = w + ((k0 + k0) * 245 + k0 * w);
            k2 = u - ((k0 >> (u & 0x1f)) + k1 * k0);
            int hash = Integer.rotateLeft(k2, 29) ^ k0 ^ k1;
            if (hash == target) last = i;
        }
        return last;
    }

    /**
     * Builds a new IntScrambler on every call, and a reaches the mix only through scrambleInt(a).
     */
    public int mixWithHelper(int a) {
        int scrambled = new IntScrambler().scrambleInt(a);
        int k0 = state ^ scrambled;
        int k1 = 0x30c14048 ^ Integer.reverse(k0);
        int st = state;
        int k2 = k1 ^ st;
        // An unsigned shift by a non-zero amount makes t non-negative; only when k1's low five
        // bits are zero does t keep k1's sign.
        int t = k1 >>> (k1 & 0x1f);
        if (Integer.rotateLeft(t, st & 0x1f) < k2) {
            k0 ^= (t + k2) * 843 + (scrambled + t) * 279;
            t += (k0 + t) * 75 + (k2 + k0);
        } else {
            k2 -= k2 >> (t & 0x1f);
        }
        for (int i = 0; i < 4; i++) {
            if (state + k0 > t) {
                k2 ^= k0 * t;
            } else {
                k0 -= (t | t) ^ t & 0x75;
            }
        }
        return Integer.rotateLeft(k2, k2 & 0x1f) ^ k0 ^ Integer.rotateLeft(k2, 25) - (t - t);
    }

    /**
     * Hashes the first 64 characters read last to first; the seed parameter hides the field, and
     * only state and the argument key the start.
     */
    public int hashStringBasic(String s, int seed) {
        int k0 = seed ^ state;
        int k2 = 817971138;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c13fc2;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int[] arr = new int[3];
            // Multiplication binds first, so each character subtracts (highestOneBit(k2) ^ k0) -
            // (state ^ k1) + c * k1 from k2.
            k2 -= (Integer.highestOneBit(k2) ^ k0) - (state ^ k1) + c * k1;
            arr[0] = k2 << (k2 & 0x1f);
            arr[1] = (k2 | k2) ^ k2 & 0x1ab;
            arr[2] = k1 - k0;
            for (int j = 0; j < 3; j++) {
                k0 = arr[j] * k1 + Integer.rotateLeft(k1, state & 0x1f);
            }
            // k0 ^ k0 is zero, so t is k1.
            int t = k1 + (k0 ^ k0);
            k1 = t + (((k0 | k0) ^ k0 & 0x41) - (t >>> (k0 & 0x1f)));
        }
        return Integer.rotateLeft(k2, 20) ^ k0 ^ k1;
    }

    /**
     * Mixes two ints with state; a also appears alone in the final rotation, so a and b are not
     * interchangeable.
     */
    public int combineMixAlt(int a, int b) {
        int k0 = b ^ a ^ state;
        int k1 = Integer.bitCount(k0) ^ 0x30c13fda;
        for (int i = 0; i < 2; i++) {
            // The two subtractions total 3271884648, which wraps to adding 1023082648 to k1.
            k1 -= 1635942324;
        }
        int t = k1 + (state + k0 ^ (k0 + k0) * 713);
        int u = k0 ^ ((0x30c13fda | t) ^ 0x208);
        return Integer.rotateLeft(817971162 - (a ^ 0x30c13fda), 27) + t ^ u + t * u;
    }

    /**
     * Returns, for the first 32 ints, the xor of all packed words so far, as cumulativeHashes
     * does, but with a different update chain.
     */
    public long[] accumulateLongsAlt(int[] data) {
        int k0 = state;
        int k2 = 817971472;
        int k1 = Integer.reverse(k0) ^ 0x30c14110;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] acc = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            k1 -= Integer.rotateRight(k2, k1 & 0x1f);
            if (k2 - state <= k0) {
                k1 = (k1 + k0) * 309;
            } else {
                k0 -= Integer.reverseBytes(k2) ^ k2;
            }
            k0 += k0 << (state & 0x1f) ^ k0 * k2;
            int shift = k0 & 0x1f;
            int t = k2 - (Integer.rotateRight(k1, shift) ^ k1 - k1);
            k2 = t ^ (state + t) * 355 + (t - x);
            switch ((Integer.bitCount(k0) ^ k1) & 3) {
                case 0:
                    k1 += ((k1 | x) ^ k1 & 0x249) + state * k0;
                    break;
                case 1:
                    k2 += k2 + k1;
                    break;
                case 2:
                    // k2 | k2 is k2 and & binds first, so k2 becomes k2 with the bits of 0x383
                    // cleared before the rotation of k0 is added.
                    k2 = k2 & 0x383 ^ (k2 | k2);
                    k2 += Integer.rotateLeft(k0, shift);
                    break;
                case 3:
                    k1 = (k1 >> (k2 & 0x1f)) + k1 * x;
                    break;
                default:
                    k0 -= (k0 >>> (k1 & 0x1f)) + (k2 << (x & 0x1f));
                    break;
            }
            h ^= (long) (Integer.rotateLeft(k2, 2) ^ k0 ^ k1) << 32 ^ k2 & 0xffffffffL;
            acc[i] = h;
        }
        return acc;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces ending where a mixed value
     * has bits 0 and 2 both clear; pieces are never empty and join to the processed characters in
     * reverse.
     */
    public String[] splitByMask(String s) {
        int k0 = state;
        int k2 = 817971716;
        int k1 = Integer.reverse(k0) ^ 0x30c14204;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int st = state;
            int t = k2 - st - (k2 >> (k0 & 0x1f));
            k0 ^= k1 - st - Integer.rotateLeft(t, t & 0x1f);
            int u = (k1 | t) ^ k1 & 0x25e ^ t;
            int w = k1 >>> (c & 0x1f);
            if (w >= k0) {
                u = w ^ ((u | k0) ^ u & 0x237);
                k1 = (u ^ c) - Integer.rotateRight(k0, state & 0x1f);
            } else {
                k1 ^= u + u ^ (Integer.reverseBytes(c) ^ k0);
            }
            if ((k1 + u) * 837 > k1) {
                k1 -= k0 * k0;
            } else {
                u -= Integer.rotateRight(u, 1);
            }
            // k0 - k0 is zero, so k2 is u ^ k1.
            k2 = u ^ k1 ^ k0 - k0;
            cur.append(c);
            // & 5 keeps bits 0 and 2: a fold ending in binary 1010 closes a piece, one ending in
            // 0001 does not.
            if (((Integer.rotateLeft(k2, 21) + k1 ^ k0) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings by trimmed string plus a hex suffix from 0 to 1f; each string's
     * hash feeds two of the four words folded into u.
     */
    public Map<String, Integer> countTrimmedAlt(String[] arr) {
        int k0 = state;
        int k2 = 817971484;
        int k1 = Integer.reverse(k0) ^ 0x30c1411c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int ksu = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                k1 += k0 * k1;
                k2 -= Integer.rotateLeft(k1, k1 & 0x1f);
            }

            int[] arr2 = new int[4];
            int t = Integer.highestOneBit(k1 & 0xbe ^ (k1 | k2)) ^ k2;
            int u = t - (t ^ k0);
            arr2[0] = Integer.rotateLeft(u, ksu & 0x1f);
            arr2[1] = (k2 + k0) * 875;
            arr2[2] = ksu * u;
            arr2[3] = k0 + u;
            for (int j = 0; j < 4; j++) {
                u += k0 - arr2[j] ^ (k0 + u) * 921;
            }
            // u - (u - state) reduces to state, so k1 restarts from the field state both for this
            // fingerprint and for the next string.
            k1 = u - (u - state);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k2, 16) ^ k0 ^ k1) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value is folded to 32 bits by
     * xoring its halves, and null or empty input returns the packed starting locals.
     */
    public long foldLongsMixed(long[] vals) {
        int k0 = state;
        int k2 = 817971727;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1420f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            for (int j = 3; j > 0; j--) {
                if (k0 - j < 17) {
                    k2 ^= k0 - state;
                } else {
                    k2 += k1 ^ k0;
                }
            }
            // Precedence groups this as k2 -= ((k1 + x) * 463) ^ (k0 >>> (k1 & 0x1f)).
            k2 -= (k1 + x) * 463 ^ k0 >>> (k1 & 0x1f);
            int st = state;
            int t = k1 + k0 * st;
            int u = t - (st + t - t * x);
            k1 = u ^ Integer.rotateLeft(k0, x & 0x1f) + Integer.rotateLeft(u, k2 & 0x1f);
        }
        // Packs (rotateLeft(k2, 26) + k1) ^ k0 above k2's unsigned low word.
        return (long) (Integer.rotateLeft(k2, 26) + k1 ^ k0) << 32 ^ k2 & 0xffffffffL;
    }
}
