/*
 * Scrambles ints, longs, doubles, strings, bytes and small int matrices into hashes, derived
 * arrays, sequences, buckets and text chunks. Every method starts from local variables seeded by
 * the public seed field and fixed constants. Each input element is then mixed into those locals
 * with shifts, rotations, xors and wrapping multiplications, and the result is derived from the
 * final locals. No method writes a field, so with an unchanged seed the same input repeats its
 * output; scrambleValue also depends on HashMixer8.mixSingle. Null inputs act as empty, and inputs
 * are capped at 32 elements, 64 characters, a 16 by 16 matrix, or a count clamped to 0 to 64.
 */
package hashing14;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash94.HashMixer8;

/** Deterministic bit-mixing routines driven by {@link #seed}. */
public final class IntMixer2 {

  /**
   * Public and mutable. Every method reads it and none writes it, so assigning a new value changes
   * the results of all later calls on this instance.
   */
  public int seed = 853217;
  /**
   * Set once in the constructor. It is separate from the salt32 arguments that the string and byte
   * methods take.
   */
  public final long salt;

  public IntMixer2() {
    salt = 184666292L;
  }

  /**
   * Combines two ints into one hash through fixed-count rounds, so the result depends on left,
   * right and seed. Java precedence matters throughout: & binds tighter than ^, and + binds
   * tighter than ^. For example, the next lines read folded & 0x8A ^ (folded | left) as (folded &
   * 0x8A) ^ (folded | left).
   */
  public int combineInts(int left, int right) {
    int mix = right ^ left ^ seed;
    int folded = Integer.bitCount(mix) ^ 0xB01CC87;
    int rotated = 0xB01CC87 ^ (Integer.reverseBytes(folded) ^ folded);
    int blended = folded & 0x8A ^ (folded | left);
    // r is in 0 to 31 and serves as the rotation distance in every round of the second loop.
    int r = rotated & 31;
    Integer.rotateRight(mix, r);
    for (int i = 0; i < 3; i++) {
      blended ^= (mix + mix) * 157;
    }
    for (int i = 0; i < 3; i++) {
      // Each of the three rounds subtracts a rotated copy of blended from itself and then
      // recomputes mix from the new blended. Because mix is overwritten each time, only the last
      // round's mix reaches the result.
      blended -= Integer.rotateRight(blended, r);
      mix = (seed | blended) ^ blended & 0x3CA ^ rotated >>> (seed & 31);
    }
    // Parses as mix ^ ((mix - seed) + (mix - seed)), since + and - bind tighter than ^.
    int result = mix ^ mix - seed + (mix - seed);
    return result ^ Integer.rotateLeft(rotated, 17) ^ blended - (((rotated | blended) ^ rotated & 0x87) + left * mix) + (rotated + result);
  }

  /**
   * Reads at most the first 32 values, from the last of them back to index 0. Each 64-bit value is
   * folded to 32 bits by xoring its halves; for example, 0x0000000100000002L folds to 1 ^ 2 = 3. A
   * null array returns the packing of the initial state.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int acc = 184666882;
    int mix = Integer.bitCount(state) ^ 0xB01CB02;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = values[limit - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      for (int r = 0; r < 3; r++) {
        // The else branch runs only when state rotated by r equals 26. Otherwise acc is rewritten
        // from mix shifted by the low five bits of state and from the folded value.
        if (Integer.rotateLeft(state, r & 31) != 26) {
          acc -= (mix << (state & 31)) + (acc - folded);
        } else {
          state -= acc - seed;
        }
      }
      int blended = mix - state ^ (Integer.bitCount(state) ^ acc) + (acc + folded);
      mix = (blended & 0xFB ^ (folded | blended)) + state ^ Integer.rotateRight(state, seed & 31);
    }
    // The high 32 bits come from the int expression and the low 32 bits from acc. Masking acc with
    // 0xFFFFFFFFL stops sign extension; without it, acc = -1 would flip every high bit. The other
    // fold and sequence methods pack their results the same way.
    return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Visits at most the top-left 16 by 16 cells, row by row, and skips null rows. Jagged rows work
   * because each row's own length bounds its columns.
   */
  public long foldIntMatrix(int[][] matrix) {
    int state = seed;
    int acc = 184666819;
    int mix = Integer.bitCount(state) ^ 0xB01CAC3;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int sum = mix + v;
        int next = state + ((acc ^ state) + sum);
        int rot = acc ^ Integer.rotateLeft(next, seed & 31);
        state = next + sum;
        mix ^= (mix ^ rot) + Integer.rotateRight(rot, mix & 31);
        // The multiplication wraps, so the test compares an overflowed product. The first branch
        // rebuilds state from v, and the second rebuilds mix from v.
        if (state * rot < rot) {
          // Under int wraparound, state - (state + v) always equals -v. For example, v = 3 gives
          // diff = -3, and then state = -3 + (-3 << 3) = -27.
          int diff = state - (state + v);
          state = diff + (diff << (v & 31));
        } else {
          mix = Integer.rotateLeft(rot, mix & 31) + (mix + v) * 615;
        }
        acc = rot - ((rot + state) * 889 - ((rot | rot) ^ rot & 0x132));
      }
    }
    return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Groups up to the first 32 values into buckets keyed 0 to 15. A TreeMap is used, so keys
   * iterate in ascending order, and a bucket that receives nothing has no key. Each list keeps
   * input order but stores v ^ mix, using the mix current at that step, not the raw value.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int acc = 184666743;
    int mix = Integer.reverseBytes(state) ^ 0xB01CA77;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rotated = Integer.rotateRight(state, acc & 31);
      int step = acc - (rotated ^ acc * seed);
      mix ^= step - seed;
      state = state + (step + state) + (((step | mix) ^ step & 0x308) - (step >> (step & 31)));
      for (int j = 0; j < 3; j++) {
        if ((state + mix) * 399 > 15) {
          state ^= Integer.rotateLeft(state, state & 31) + (Integer.highestOneBit(v) ^ step);
        } else {
          mix = seed * state;
        }
      }
      acc = seed * state;
      if ((mix + acc) * 423 > 30) {
        state += (acc << (mix & 31)) + (mix - v);
        acc += state * acc + (mix + v);
      } else {
        mix += acc ^ mix;
      }
      // Clearing the sign bit before % keeps the key non-negative. For example, a mixed value of
      // -5 becomes 2147483643, and 2147483643 % 16 is 11.
      int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7FFFFFFF) % 16;
      // A list is created on its bucket's first value, so every list present holds at least one
      // entry.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Mixes two ints. The branch is chosen by a signed comparison between mix shifted by its own low
   * five bits and a. In the else branch, mix is replaced by result * seed before the final
   * combine.
   */
  public int mixPair(int a, int b) {
    int mix = b ^ a ^ seed;
    int swapped = 0xB01CBB9 ^ Integer.reverseBytes(mix);
    int shift = mix & 31;
    // Parses as swapped - ((swapped >> (a & 31)) ^ rotateLeft(swapped, shift)), since the shift
    // binds tighter than ^.
    int spread = swapped - (swapped >> (a & 31) ^ Integer.rotateLeft(swapped, shift));
    int base = mix + seed;
    int result = base + (((base | spread) ^ base & 0x162) + (mix + mix) * 129);
    if (mix << shift >= a) {
      result -= Integer.reverseBytes(spread) ^ result ^ result - mix;
      spread -= (a + spread) * 935 ^ ((spread | spread) ^ spread & 0x5D);
    } else {
      mix = result * seed;
    }
    return Integer.rotateLeft(result, 13) + spread ^ mix;
  }

  /**
   * Final scrambling of one int. Only the input that makes 0xB01C917 ^ input equal 14 takes the
   * first branch; every other input sets local to folded ^ input.
   */
  public int finalizeHash(int input) {
    int mix = seed ^ input;
    int folded = Integer.bitCount(mix) ^ 0xB01C917;
    int local;
    if ((0xB01C917 ^ input) == 14) {
      folded -= -1954545664;
      local = (mix | mix) ^ mix & 0x199 ^ (Integer.highestOneBit(184666391) ^ folded);
    } else {
      local = folded ^ input;
    }
    int combined = folded ^ local;
    int acc = 184666391 + (Integer.reverseBytes(input) ^ mix);
    int delta = combined - (Integer.rotateLeft(mix, seed & 31) ^ (mix ^ combined));
    // acc ^ acc is always zero, so step equals -(seed + delta) and does not depend on acc.
    int step = (acc ^ acc) - (seed + delta);
    int spread = delta + ((delta | delta) ^ delta & 0x254);
    for (int i = 0; i < 2; i++) {
      // Both passes add the same amount, because step does not change inside the loop.
      acc += Integer.reverseBytes(step) ^ step;
    }
    return Integer.rotateLeft(acc, acc & 31) + ((acc | spread) ^ acc & 0x86) ^ Integer.rotateLeft(acc, 4) - spread;
  }

  /**
   * Returns the first index among the first 32 entries at which a value derived from the running
   * mix, spread and acc equals target. The loop stops at that match. It returns -1 when nothing
   * matches or when values is null or empty.
   */
  public int indexOfValue(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 184667176;
    int spread = Integer.bitCount(mix) ^ 0xB01CC28;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int step = acc - mix * spread;
      int next = step - (spread + step) * 575;
      for (int k = 0; k < 3; k++) {
        // The test holds only when mix ^ next equals the round number k. Otherwise mix grows by a
        // copy of itself rotated by k.
        if ((mix ^ next) == k) {
          mix -= (spread + spread) * 189;
        } else {
          mix += Integer.rotateLeft(mix, k & 31);
        }
      }
      acc = next + (mix << (spread & 31));
      if ((Integer.rotateLeft(acc, 26) ^ mix ^ spread) == target) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Returns a new array of at most 32 entries. Each input is multiplied by a factor from 1 to 128
   * and divided by |mix| + 1. Finite non-zero inputs keep their sign, zero stays zero and NaN
   * stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int acc = 184666373;
    int mix = Integer.bitCount(state) ^ 0xB01C905;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting to int keeps only the low 32 bits of the IEEE 754 bit pattern. The sign and
      // exponent bits therefore never enter the mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int blended = (mix ^ acc) + (acc & 0x29C ^ (acc | state));
      int shift = bits & 31;
      acc = (blended >>> shift) - Integer.rotateLeft(state, shift);
      int round = 4;
      // The do-while runs exactly four times, with round taking the values 4, 3, 2 and 1.
      do {
        if (((state | blended) ^ state & 0x1BB) > acc) {
          blended ^= state;
        } else {
          state = (state + round) * 203 + (state ^ state);
        }
      } while (--round > 0);
      mix = blended - (Integer.rotateLeft(blended, acc & 31) - ((blended | blended) ^ blended & 0x188));
      state = state - (mix - bits - (state + acc)) ^ (bits ^ acc);
      // The mask yields 0 to 127, so the multiplier is 1.0 to 128.0. Casting mix to double before
      // Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), so the divisor is always
      // at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Produces one long per input position, up to 32. Each out[i] is the running sum of the packed
   * values through step i, and long addition wraps on overflow.
   */
  public long[] longsFromInts(int[] ints) {
    int state = seed;
    int acc = 184667121;
    int mix = Integer.bitCount(state) ^ 0xB01CBF1;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int r = v & 31;
      int rotated = acc ^ Integer.rotateRight(acc, r) - (acc & 0x241 ^ (acc | acc));
      for (int k = 0; k < 4; k++) {
        state = (state + (state * mix + (mix << r))) * mix;
      }
      int next = mix + (rotated + state);
      acc = rotated ^ ((state | v) ^ state & 0x329) + (Integer.highestOneBit(rotated) ^ next);
      int low = Integer.lowestOneBit(v) ^ next;
      mix = next + (low + (next - seed));
      state += mix - mix + (Integer.reverseBytes(seed) ^ mix);
      // * binds tighter than &, so t is the low two bits of acc * mix. That selects one of four
      // updates, and the value 3 falls to default.
      int t = acc * mix & 3;
      switch (t) {
        case 0: {
          acc -= (mix + state) * 313;
          break;
        }
        case 1: {
          acc ^= (acc | v) ^ acc & 0x3CA;
          break;
        }
        case 2: {
          acc = (state >>> r) + state * mix;
          break;
        }
        default: {
          state ^= (state + state) * 711;
          break;
        }
      }
      // Packs this step's high and low halves and adds the packed value to the running sum.
      sum += (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Fills an output the same length as the capped input. Each entry is read from state, mix and
   * acc after they advance once for that position.
   */
  public int[] mapInts(int[] ints) {
    int state = seed;
    int acc = 184666475;
    int mix = Integer.reverse(state) ^ 0xB01C96B;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int shifted = state ^ state << (seed & 31);
      state = shifted - (acc - shifted + (acc - mix));
      mix -= Integer.highestOneBit(seed) ^ state;
      // Parses as (state + seed) & 3, and the values 2 and 3 both take the default branch.
      int m = state + seed & 3;
      switch (m) {
        case 0: {
          mix -= (state + mix) * 163;
          break;
        }
        case 1: {
          mix = (acc << (seed & 31)) + Integer.rotateRight(mix, seed & 31);
          break;
        }
        default: {
          acc += seed * mix;
          break;
        }
      }
      out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
    }
    return out;
  }

  /**
   * Folds up to 32 longs in forward order, reducing each one to an int by xoring its high and low
   * halves.
   */
  public long foldLongPairs(long[] values) {
    int state = seed;
    int acc = 184667138;
    int mix = Integer.bitCount(state) ^ 0xB01CC02;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int spread = mix - ((Integer.reverse(mix) ^ mix) - state * mix);
      for (int r = 0; r < 2; r++) {
        int step = acc ^ ((spread | acc) ^ spread & 0x2C4);
        acc = step ^ ((step + state) * 391 ^ ((spread | spread) ^ spread & 0x23A));
      }
      // acc ^ acc is zero, so base equals spread.
      int base = spread - (acc ^ acc);
      int next = base - (base - seed ^ (Integer.highestOneBit(base) ^ state));
      // The first branch rebuilds next and acc from seed. The else branch makes state absorb acc
      // rotated by the low five bits of folded.
      if ((Integer.highestOneBit(folded) ^ state) == 10) {
        next = acc + seed;
        acc = seed + next + (state ^ acc) ^ acc;
      } else {
        int reversed = Integer.reverse(state) ^ next;
        state += Integer.rotateLeft(acc, folded & 31) ^ reversed;
      }
      mix = next - (next + state ^ (acc + acc) * 473);
      state ^= mix * acc;
    }
    return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Hashes up to the first 64 characters of s, last one first, with salt32 mixed into the starting
   * mix. A null s is treated as the empty string, which returns the combination of the initial
   * values.
   */
  public int hashStringChars(String s, int salt32) {
    int mix = salt32 ^ seed;
    int acc = 184667258;
    int spread = Integer.bitCount(mix) ^ 0xB01CC7A;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      spread ^= spread << (spread & 31);
      for (int k = 0; k < 2; k++) {
        spread = ((mix | spread) ^ mix & 0xB0) - (acc >>> (spread & 31));
        acc = Integer.rotateLeft(acc, mix & 31);
      }
      // A new four-int array is built for each character. The low five bits of each of its entries
      // give a rotation distance for the loop below.
      int[] arr = new int[4];
      acc += (mix + acc) * 739 + Integer.rotateLeft(acc, seed & 31);
      arr[0] = acc >>> (mix & 31);
      arr[1] = mix * spread;
      arr[2] = (mix + acc) * 133;
      // last is also stored as arr[3]. It is the value that carries the character into mix.
      int last = arr[3] = mix ^ acc;
      for (int k = 0; k < 4; k++) {
        spread ^= Integer.rotateRight(mix, arr[k] & 31);
      }
      mix += last ^ ch;
    }
    return Integer.rotateLeft(acc, 28) ^ mix ^ spread;
  }

  /**
   * Hashes up to the first 64 characters in forward order, salted by salt32. A null s counts as
   * empty.
   */
  public int hashText(String s, int salt32) {
    int mix = salt32 ^ seed;
    int acc = 184667065;
    int spread = Integer.reverse(mix) ^ 0xB01CBB9;
    String text = s == null ? "" : s;
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int base = acc + spread ^ mix;
      int round = 4;
      // The loop runs four rounds. base and acc stay fixed inside it, so only the chain of spread
      // values changes from round to round.
      do {
        int step = spread + ((base ^ acc) - (Integer.bitCount(ch) ^ spread));
        int bits = Integer.bitCount(acc) ^ base;
        spread = (step << (seed & 31)) + bits;
      } while (--round > 0);
      int next = base - ((acc << (base & 31)) + (base + acc) * 163);
      mix = next * seed - (spread ^ ch) ^ next;
      spread = spread * seed ^ ch * acc;
      acc ^= mix >>> (acc & 31) ^ (spread ^ acc);
    }
    return Integer.rotateLeft(acc, 23) ^ mix ^ spread;
  }

  /**
   * Starts from mixSingle of v on a new HashMixer8, xored with seed. The low two bits of sum * 763
   * then select the path: 0 adjusts mix, 1 changes nothing, and 2 or 3 replaces acc.
   */
  public int scrambleValue(int v) {
    int mix = new HashMixer8().mixSingle(v) ^ seed;
    int acc = 184666682;
    int spread = Integer.reverseBytes(mix) ^ 0xB01CA3A;
    int sum = spread + mix;
    int sel = sum * 763 & 3;
    if (sel != 0) {
      if (sel != 1) {
        acc = 184666682 - (sum ^ Integer.rotateRight(mix, spread & 31));
      }
    } else {
      mix -= (spread | mix) ^ spread & 0x3A9;
    }
    int base = mix + ((acc | seed) ^ acc & 0x21F);
    int next = acc ^ (base + spread) * 993;
    int result = base - (((seed | next) ^ next & 0x31F) + (Integer.reverseBytes(spread) ^ spread));
    // Parses as result ^ (rotateLeft(...) + spread). Rotating left by 1 moves the top bit to the
    // bottom.
    return result ^ Integer.rotateLeft(result + next + Integer.rotateLeft(next, spread & 31), 1) + spread;
  }

  /**
   * Derives two positive longs from a, b and mixed low bytes, reduces them with Euclid's algorithm
   * to their greatest common divisor, and xors that divisor with a further mix.
   */
  public long gcdMix(int a, int b) {
    int mix = a ^ b ^ seed;
    int acc = 184666657;
    int spread = Integer.reverse(mix) ^ 0xB01CA21;
    int base = mix ^ (Integer.bitCount(mix) ^ mix) - (mix - 184666657);
    int product = base * a ^ spread + base;
    for (int round = 3; round > 0; round--) {
      if ((acc ^ spread) > acc) {
        spread += product >> (product & 31) ^ Integer.rotateRight(acc, spread & 31);
      } else {
        acc += spread * product;
      }
    }
    int tail = acc ^ (seed + acc) * 389 - Integer.rotateRight(acc, a & 31);
    for (int i = 0; i < 3; i++) {
      tail += product * spread - (tail ^ product);
    }
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding the
    // low byte plus 1 makes both operands at least 1.
    long first = Math.abs((long) a) + (product & 0xFF) + 1L;
    long second = Math.abs((long) b) + (tail & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      // Example: first 12 and second 18 step to (18, 12), then (12, 6), then (6, 0), so the result
      // is 6.
      long rest = first % second;
      first = second;
      second = rest;
    }
    // The int expression is sign-extended to long before the xor. A negative value therefore flips
    // all 32 high bits of the divisor.
    return first ^ (product ^ Integer.rotateLeft(tail, 20) + spread);
  }

  /**
   * Returns count packed longs, with count clamped to 0 to 64, so -3 gives an empty list and 100
   * gives 64 entries. Because mix starts from seed ^ count, different counts give different
   * sequences from the first entry.
   */
  public List<Long> longSequence(int count) {
    int mix = seed ^ count;
    int acc = 184667195;
    int spread = Integer.reverseBytes(mix) ^ 0xB01CC3B;
    List<Long> seq = new ArrayList<>();
    int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      int t = acc ^ Integer.rotateLeft(mix, mix & 31) + (acc - acc);
      int k = 3;
      do {
        // mix - mix is zero, so each round sets t to mix - t. Three rounds move t0 to mix - t0,
        // then back to t0, then to mix - t0 again.
        t = mix - (t + (mix - mix));
      } while (--k > 0);
      // Parses as t ^ (spread + mix) ^ spread, since + binds tighter than ^.
      acc = t ^ spread + mix ^ spread;
      seq.add((long) (Integer.rotateLeft(acc, 17) ^ mix ^ spread) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return seq;
  }

  /**
   * Hashes up to the first 64 characters, last one first, salted by salt32. A null s counts as
   * empty.
   */
  public int hashChars2(String s, int salt32) {
    int mix = salt32 ^ seed;
    int acc = 184666691;
    int spread = Integer.bitCount(mix) ^ 0xB01CA43;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int base = (seed + spread) * 995 - (Integer.highestOneBit(ch) ^ mix);
      int t = base - ((spread >> (31 & seed)) - ((base | ch) ^ base & 0x41));
      // Runs four rounds with round taking the values 3, 2, 1 and 0. In round 0, mix * round is
      // zero, so the first branch runs whenever t is non-negative.
      for (int round = 3; round >= 0; round--) {
        if (mix * round <= t) {
          mix = Integer.reverseBytes(ch) ^ spread;
        } else {
          t -= mix << (mix & 31);
        }
      }
      int next = t + (t + mix) * 755;
      if (spread >> (next & 31) != ch) {
        next = (next + ch) * 301;
        mix += next >>> (ch & 31) ^ spread + ch;
      } else {
        mix -= ((spread | spread) ^ spread & 0x198) - Integer.rotateRight(spread, spread & 31);
      }
      int last = next - (Integer.highestOneBit(ch) ^ mix);
      acc = last - ((mix + spread) * 833 + (mix + last) * 533);
    }
    return Integer.rotateLeft(acc, 31) + spread ^ mix;
  }

  /**
   * Mixes a single int. Three rounds fold rotated mix into acc, and the result then combines seed,
   * spread, a rotation of acc and x itself.
   */
  public int mixSingle(int x) {
    int mix = seed ^ x;
    int acc = 184666467;
    int spread = Integer.reverse(mix) ^ 0xB01C963;
    for (int i = 0; i < 3; i++) {
      // mix stays fixed in this loop, so each round xors the same rotation of mix along with the
      // lowest one bit of the changing acc.
      acc ^= Integer.lowestOneBit(acc) ^ spread ^ Integer.rotateLeft(mix, mix & 31);
    }
    int rotated = Integer.rotateRight(spread, seed & 31) ^ Integer.rotateLeft(acc, spread & 31);
    int next = acc + (spread + acc) * 867;
    // Parses as (seed + spread) ^ rotated ^ rotateLeft(...) ^ spread, since + binds before ^.
    return seed + spread ^ rotated ^ Integer.rotateLeft(next + (x ^ next), 15) ^ spread;
  }

  public int mixBits(int seedIn) {
    int mix = seed ^ seedIn;
    int acc = 184667149;
    int spread = Integer.reverseBytes(mix) ^ 0xB01CC0D;
    int y;
    if ((Integer.bitCount(seedIn) ^ 0xB01CC0D) <= 13) {
      int doubled = spread + spread;
      acc = 184667149 + doubled * 103;
      y = doubled * 277;
    } else {
      y = Integer.rotateLeft(spread, spread & 31);
    }
    int base = mix + Integer.rotateLeft(y, mix & 31);
    int shift = seedIn & 31;
    int shifted = acc << shift;
    int round = 1;
    // round-- > 0 tests 1 and then decrements, so the body runs exactly once with round equal to
    // 0, and the shift below is by zero.
    while (round-- > 0) {
      y += Integer.reverseBytes(y) ^ base ^ (seed + y) * 357;
      shifted -= y >>> (round & 31);
    }
    // Parses as (shifted << shift) ^ base ^ (y * y) ^ (rotateLeft(shifted, 8) + y).
    return shifted << shift ^ base ^ y * y ^ Integer.rotateLeft(shifted, 8) + y;
  }

  /**
   * Clamps count the same way as longSequence but mixes differently. Each step updates spread,
   * runs two acc rounds and three combined rounds, then updates mix and packs the entry.
   */
  public List<Long> longSequenceAlt(int count) {
    int mix = seed ^ count;
    int acc = 184667110;
    int spread = Integer.reverse(mix) ^ 0xB01CBE6;
    List<Long> seq = new ArrayList<>();
    int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      spread = (spread + ((spread << (spread & 31)) + (seed + acc)) + mix) * 45;
      for (int j = 0; j < 2; j++) {
        int t = (acc + acc) * 25 ^ (Integer.reverseBytes(acc) ^ mix);
        // With j = 1, the t terms cancel, so after the loop acc equals (mix | 1) ^ (mix & 0x16C).
        acc = t + (((mix | j) ^ mix & 0x16C) - t * j);
      }
      int k = 3;
      do {
        acc = acc * mix - (Integer.lowestOneBit(mix) ^ mix);
        spread += (acc + mix) * 755;
      } while (--k > 0);
      mix = Integer.rotateRight(mix ^ acc - seed, seed & 31) ^ spread + acc;
      seq.add((long) (Integer.rotateLeft(acc, 31) ^ mix ^ spread) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return seq;
  }

  /**
   * Combines two ints. Three rounds multiply acc by spread and add mix rotated by the low five
   * bits of a, and each round feeds acc back into mix.
   */
  public int mixWithRotation(int a, int b) {
    int mix = b ^ a ^ seed;
    int spread = Integer.reverse(mix) ^ 0xB01C991;
    int acc = 184666513 + (Integer.reverse(184666513) ^ spread);
    for (int i = 0; i < 3; i++) {
      acc = acc * spread + Integer.rotateRight(mix, a & 31);
      mix += Integer.lowestOneBit(spread) ^ acc;
    }
    int t = spread + (Integer.rotateLeft(mix, spread & 31) - (Integer.reverse(spread) ^ acc));
    Integer.lowestOneBit(t);
    for (int i = 0; i < 2; i++) {
      // mix - mix is zero, so each pass sets t to acc * mix.
      t = acc * mix ^ mix - mix;
    }
    // A left rotation by 31 equals a right rotation by one.
    return Integer.rotateLeft(acc + (t + t + Integer.rotateRight(t, acc & 31)), 31) - t ^ mix + acc;
  }

  /**
   * Visits the top-left 16 by 16 cells row by row and skips null rows. Each cell rewrites mix,
   * state and acc.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int state = seed;
    int acc = 184666968;
    int mix = Integer.reverseBytes(state) ^ 0xB01CB58;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int scaled = (state + acc) * 417;
        int diff = acc - (state + v);
        // Both sides wrap. scaled values 0 and 1 pass the test, and for other values the wrapped
        // square decides.
        if (scaled * scaled <= scaled) {
          Integer.reverseBytes(v);
          mix = diff * diff ^ scaled;
        } else {
          mix = scaled - ((v | diff) ^ diff & 0x182);
        }
        int masked = (mix | seed) ^ mix & 0x64;
        state ^= Integer.reverseBytes(seed) ^ mix;
        // mix - mix is zero, so acc becomes (masked << (seed & 31)) + masked.
        acc = (masked << (seed & 31) ^ mix - mix) + masked;
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 entries where the derived value equals target. It
   * scans every entry without stopping, and returns -1 if nothing matches or values is null or
   * empty.
   */
  public int lastIndexOfValue(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 184666531;
    int spread = Integer.reverseBytes(mix) ^ 0xB01C9A3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int k = 2;
      do {
        if (acc - spread == 22) {
          acc = acc * acc ^ acc >> (mix & 31);
        } else {
          spread ^= spread ^ spread;
        }
      } while (--k > 0);
      // The whole sum is masked to five bits as the shift distance, since + binds tighter than &.
      int next = mix ^ (mix << (acc + ((mix ^ v) + (spread + v)) & 31)) + (mix ^ spread);
      int t = spread ^ v;
      acc = t ^ t;
      mix = next - (Integer.rotateRight(next, v & 31) - (acc ^ spread));
      spread ^= (acc + acc) * 559 + (mix + acc) * 809;
      if ((Integer.rotateLeft(acc, 31) - spread ^ mix) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Reads up to 32 values, last one first, into buckets keyed 0 to 11. A LinkedHashMap is used, so
   * keys iterate in the order each bucket first gets a value. Lists store v ^ mix.
   */
  public Map<Integer, List<Integer>> bucketLinked(int[] values) {
    int state = seed;
    int acc = 184666432;
    int mix = Integer.reverseBytes(state) ^ 0xB01C940;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      for (int j = 0; j < 3; j++) {
        state = mix + mix - (state + seed) * 667;
        acc ^= acc << (mix & 31);
      }
      int shift = acc & 31;
      // A shift of 0 makes both shifts equal, and so does a non-negative acc; in those cases
      // adjusted equals acc. A negative acc with a non-zero shift changes adjusted by the gap
      // between the sign-filled and zero-filled results.
      int adjusted = acc - ((acc >> shift) - (acc >>> shift));
      int next = mix - ((mix ^ mix) + (adjusted + state) * 411);
      // next ^ next is zero, so mix becomes next.
      mix = next ^ (next ^ next);
      acc = adjusted + ((seed + adjusted) * 115 + (state - state));
      int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7FFFFFFF) % 12;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters of text into consecutive chunks. A chunk closes after any
   * character at which the low three bits of a derived value are zero, and a non-empty remainder
   * becomes the last chunk. Joined together, the chunks equal the first 64 characters. Null or
   * empty text gives an empty array.
   */
  public String[] splitByHash(String text) {
    int state = seed;
    int acc = 184667195;
    int mix = Integer.bitCount(state) ^ 0xB01CC3B;
    String txt = text == null ? "" : text;
    int n = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(i);
      int k = 3;
      do {
        int t = state + (Integer.bitCount(seed) ^ acc);
        // t ^ (t ^ acc) equals acc, so each round sets state to acc.
        state = t ^ (t ^ acc);
      } while (--k > 0);
      state += (seed + state) * 741;
      acc += state - ch;
      mix -= Integer.rotateRight(acc, mix & 31) - (Integer.highestOneBit(seed) ^ mix);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns min(length, 32) bytes, each the low eight bits of an int mixed from the input byte,
   * salt32, seed and the running state. Bytes are sign-extended when added, so 0xFF contributes
   * -1.
   */
  public byte[] xorBytes(byte[] data, int salt32) {
    int mix = salt32 ^ seed;
    int acc = 184666521;
    int spread = Integer.reverse(mix) ^ 0xB01C999;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int base = spread + b;
      int t = mix + ((Integer.reverseBytes(acc) ^ spread) + base);
      for (int round = 2; round >= 0; round--) {
        if (t + acc != round) {
          acc = seed * spread - (acc >>> (t & 31));
        } else {
          t += (spread + round) * 285;
        }
      }
      // (spread | spread) is spread, and & binds before ^, so this parses as spread ^ (spread &
      // 0x25C) ^ base.
      spread -= (spread | spread) ^ spread & 0x25C ^ base;
      // b & 31 stays in 0 to 31 even for negative bytes; for example, -1 gives 31.
      mix = spread << (b & 31);
      acc = acc * mix ^ (seed ^ spread);
      out[i] = (byte) (Integer.rotateLeft(acc, 13) - spread ^ mix);
    }
    return out;
  }

  public long foldReverse(int[][] matrix) {
    int state = seed;
    int acc = 184667006;
    int mix = Integer.bitCount(state) ^ 0xB01CB7E;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row from its last capped column down to column 0, so a 20-column row is read
        // from column 15 down.
        int v = matrix[i][cols - 1 - j];
        int base = state + Integer.rotateLeft(mix, acc & 31);
        int t = base + (mix + acc + (mix >>> (base & 31)));
        // The switch value is 0 to 3, with 3 handled by default. In case 0, t ^ mix ^ t leaves t
        // equal to mix. In case 2, t ^ t is zero, so acc becomes t rotated right by v's low five
        // bits.
        switch (acc - v & 3) {
          case 0: {
            t ^= mix ^ t;
            break;
          }
          case 1: {
            t += v * t ^ mix * mix;
            break;
          }
          case 2: {
            acc = t ^ t ^ Integer.rotateRight(t, v & 31);
            break;
          }
          default: {
            mix = t + mix + (mix - acc);
            break;
          }
        }
        state = t ^ (Integer.reverseBytes(mix) ^ acc ^ ((t | t) ^ t & 0x199));
      }
    }
    return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Produces count packed longs, with count clamped to 0 to 64. The per-step shift i & 31 wraps
   * for later entries; for example, i = 40 gives 8.
   */
  public List<Long> longSeries(int count) {
    int mix = seed ^ count;
    int acc = 184666986;
    int spread = Integer.reverseBytes(mix) ^ 0xB01CB6A;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      acc ^= mix - spread;
      mix += (acc + spread) * 629 + (seed + acc);
      int t = spread ^ ((acc | i) ^ acc & 0x392);
      for (int round = 2; round >= 0; round--) {
        // When mix & 31 is zero, the unsigned shift does nothing, so t's sign enters the
        // comparison.
        if (t >>> (mix & 31) < round) {
          t = t - seed ^ ((acc | acc) ^ acc & 0x3D3);
        } else {
          acc -= seed + acc - ((mix | t) ^ mix & 0x1F5);
        }
      }
      int shift = i & 31;
      spread = (t + (mix >> (t & 31) ^ acc << shift)) * seed + (acc >>> shift);
      out.add((long) (Integer.rotateLeft(acc, 22) ^ mix ^ spread) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Counts words by a key made of the trimmed word plus the hex form of a 0 to 31 mix, so 26
   * appends "1a". Two trimmed words share a key only when their suffixes also match. A null word
   * uses hash 0 and an empty base. Keys keep first-seen order.
   */
  public Map<String, Integer> countHashes(String[] words) {
    int state = seed;
    int acc = 184667010;
    int mix = Integer.reverseBytes(state) ^ 0xB01CB82;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      // String.hashCode is fixed by the Java specification, so keys repeat from run to run for the
      // same seed.
      int h = w == null ? 0 : w.hashCode();
      int next;
      if (acc - state == mix) {
        mix -= (mix + h) * 155;
        next = state + (state - seed);
      } else {
        next = state - (mix >> (seed & 31));
      }
      state = next + (next - h + mix * next);
      acc = acc + (acc - seed) + ((mix >>> (state & 31)) + (state >>> (mix & 31)));
      int sel = acc + state & 3;
      switch (sel) {
        case 0: {
          mix = mix - state ^ (seed + acc) * 325;
          break;
        }
        case 1: {
          state ^= state - mix;
          break;
        }
        default: {
          state = state ^ Integer.highestOneBit(h) ^ mix * state;
          break;
        }
      }
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 31);
      Integer old = counts.get(key);
      // The first occurrence of a key stores 1, and each later occurrence increments the count.
      counts.put(key, old == null ? 1 : old + 1);
    }
    return counts;
  }

  /**
   * Uses the same bounds as scaleDoubles: up to 32 entries, each scaled by a factor from 1 to 128
   * over |mix| + 1, with only the low 32 bits of each double mixed in.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int acc = 184666441;
    int mix = Integer.reverse(state) ^ 0xB01C949;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      acc ^= (mix << (seed & 31)) - state * mix;
      int spread = mix + (state >>> (mix & 31));
      int t = state ^ state - seed + state * acc;
      for (int k = 0; k < 4; k++) {
        // Runs four rounds. The else branch runs only when spread rotated by seed's low five bits
        // equals t exactly.
        if (Integer.rotateLeft(spread, seed & 31) != t) {
          acc = acc * t + (t << (bits & 31));
        } else {
          t = acc + acc - (t ^ Integer.reverseBytes(t));
        }
      }
      state = t ^ seed * spread;
      mix = spread - ((bits + state) * 95 + (acc + spread) * 327);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * The test (mix ^ 1) < 1 holds when mix is 1, giving 0, or when mix is negative, since xor with
   * 1 keeps the sign. Otherwise mix is shifted left by seed's low five bits, which drops its top
   * bits.
   */
  public int mixShift(int a) {
    int mix = seed ^ a;
    int spread = Integer.reverse(mix) ^ 0xB01C98E;
    int acc = Integer.rotateRight(184666510, a & 31) ^ (184666510 + a) * 927 ^ spread;
    // Parses as 0xB01C98E ^ (11271 - (mix + seed)).
    int t = 0xB01C98E ^ 11271 - (mix + seed);
    if ((mix ^ 1) < 1) {
      acc -= t - seed;
    } else {
      mix <<= seed & 31;
    }
    int rotated = Integer.rotateLeft(acc, seed & 31);
    int next = rotated + (t >>> (seed & 31)) ^ t;
    return mix ^ next - seed + (mix + mix) ^ Integer.rotateLeft(next, 5) + acc;
  }

  /**
   * Produces one output per position, up to 32. The input value enters only through mix, while acc
   * and state advance from seed alone.
   */
  public int[] mixArray(int[] values) {
    int state = seed;
    int acc = 184666484;
    int mix = Integer.bitCount(state) ^ 0xB01C974;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = acc + (seed + state);
      acc = base + (Integer.lowestOneBit(mix) ^ base);
      Integer.rotateLeft(acc, v & 31);
      Integer.rotateLeft(acc, seed & 31);
      for (int k = 0; k < 4; k++) {
        // Four times, state is xored with its own arithmetic right shift by seed's low five bits.
        state ^= state >> (seed & 31);
      }
      // mix ^ mix is zero, so the first part reduces to mix minus state rotated right.
      mix = mix - (mix ^ mix ^ Integer.rotateRight(state, acc & 31)) ^ ((v | state) ^ state & 0x395 ^ state >> (seed & 31));
      out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
    }
    return out;
  }

  /**
   * Reads the first 64 characters backwards and closes a chunk whenever bits 1 and 2 of a derived
   * value are both zero. Joined, the chunks spell those characters in reverse order.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int acc = 184667219;
    int mix = Integer.reverseBytes(state) ^ 0xB01CC53;
    String txt = text == null ? "" : text;
    int n = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(n - 1 - i);
      mix -= mix - seed - (state + acc) * 597;
      for (int k = 0; k < 2; k++) {
        int t = mix ^ (Integer.reverse(ch) ^ acc) - Integer.rotateLeft(acc, state & 31);
        mix = t + ((state >> (t & 31)) - (t + acc));
      }
      state -= (acc >>> (state & 31)) + (seed + mix) * 803;
      int rotated = Integer.rotateRight(state, state & 31) + (mix - acc);
      acc = (rotated ^ rotated) + ((rotated | ch) ^ rotated & 0x37) ^ rotated;
      // The low two bits of the lowest one bit of state xored with mix pick one of four updates.
      switch ((Integer.lowestOneBit(state) ^ mix) & 3) {
        case 0: {
          acc += state * ch;
          break;
        }
        case 1: {
          acc -= acc + state - acc * ch;
          break;
        }
        case 2: {
          state -= (acc | acc) ^ acc & 0x2E6;
          break;
        }
        default: {
          state += (acc + ch) * 21;
          break;
        }
      }
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last one first. acc is recomputed from state at each step rather than
   * accumulated.
   */
  public long foldLongsAlt(long[] values) {
    int state = seed;
    int acc = 184666936;
    int mix = Integer.bitCount(state) ^ 0xB01CB38;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int shifted = state >> (seed & 31);
      acc = shifted - (seed + shifted) * 823;
      mix += (acc + state) * 729 ^ (state ^ acc);
      switch (((state | mix) ^ state & 0x35D) & 3) {
        case 0: {
          mix ^= acc << (folded & 31);
          break;
        }
        case 1: {
          acc = (mix | mix) ^ mix & 0xCE ^ acc * state;
          break;
        }
        default: {
          mix -= mix + state;
          break;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Produces one long per position, up to 32. Each out[i] is the xor of all packed values through
   * step i, so out[i] ^ out[i - 1] recovers step i's packed value.
   */
  public long[] longsAccumulate(int[] ints) {
    int state = seed;
    int acc = 184667004;
    int mix = Integer.reverse(state) ^ 0xB01CB7C;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      mix -= seed * state - (Integer.reverse(mix) ^ acc);
      for (int round = 2; round >= 0; round--) {
        // round takes the values 2, 1 and 0 and is xored into the subtraction, so each of the
        // three passes subtracts a different amount.
        state = state - (acc + mix) * 249 - (acc ^ round);
      }
      int t = state ^ (state * seed ^ state >>> (mix & 31));
      int next = t + ((mix | t) ^ mix & 0x83);
      acc += Integer.rotateLeft(next, seed & 31) ^ ((acc | next) ^ acc & 0x3E4);
      state = next - (Integer.rotateLeft(mix, acc & 31) ^ Integer.rotateLeft(acc, next & 31));
      sum ^= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Puts up to 32 values into buckets keyed 0 to 9, iterated in first-filled order. Lists keep
   * input order and store v ^ mix.
   */
  public Map<Integer, List<Integer>> bucketModulo(int[] values) {
    int state = seed;
    int acc = 184666522;
    int mix = Integer.reverse(state) ^ 0xB01C99A;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int sum = mix + acc;
      int base = state - sum * 647;
      int step = acc ^ mix - v - sum;
      // Signed comparison of step shifted by v's low five bits against base.
      if (step << (v & 31) >= base) {
        base -= step - mix;
        step -= (seed + mix) * 325 ^ Integer.rotateLeft(mix, base & 31);
      } else {
        mix ^= Integer.rotateRight(step, seed & 31);
      }
      acc = step + (base * base ^ Integer.rotateLeft(base, step & 31));
      state = base + ((acc | base) ^ acc & 0x136);
      mix += (state | mix) ^ state & 0x352;
      int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7FFFFFFF) % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Returns min(length, 32) bytes mixed from each sign-extended input byte, salt32, seed and the
   * running state.
   */
  public byte[] mixBytes(byte[] data, int salt32) {
    int mix = salt32 ^ seed;
    int acc = 184667117;
    int spread = Integer.bitCount(mix) ^ 0xB01CBED;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int round = 4; round > 0; round--) {
        // The first branch sets spread from the byte times mix and acc, so a zero byte makes
        // spread zero.
        if (Integer.rotateLeft(mix, round & 31) >= 27) {
          spread = mix * b ^ acc * b;
        } else {
          mix -= ((seed | mix) ^ mix & 0x3CC) - (mix + mix);
        }
      }
      acc += seed + spread - ((acc | acc) ^ acc & 0x361);
      mix += Integer.rotateLeft(acc, spread & 31);
      spread = acc ^ b;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 29) ^ mix ^ spread);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles using one accumulator started from seed with its bits reversed. Each
   * factor is 1 to 128 over |acc| + 1.
   */
  public double[] scaleDoublesByBits(double[] values) {
    int acc = Integer.reverse(seed) ^ 0xB01CB64;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int doubled = (acc + acc) * 179;
      int t;
      // The wrapped product equals 1 only for particular odd values of acc.
      if (doubled * acc == 1) {
        t = (seed ^ 0xB01CB64) - (Integer.lowestOneBit(bits) ^ doubled);
        acc += t << 4;
      } else {
        t = (184666980 >> (bits & 31)) - (doubled ^ seed);
      }
      acc = acc * 184666980 + (t + 184666980) * 791;
      int spread = (acc << (acc & 31)) + ((acc | acc) ^ acc & 0x296);
      // Parses as (spread ^ (rotateLeft(184666980, 20) + acc)) & 0x7F, giving a multiplier from
      // 1.0 to 128.0.
      out[i] = values[i] * (((spread ^ Integer.rotateLeft(184666980, 20) + acc) & 0x7F) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }
}
