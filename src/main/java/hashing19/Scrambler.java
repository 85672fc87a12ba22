/*
 * Turns integer arrays, longs, doubles, strings, byte arrays, string maps and small matrices into
 * scrambled results, through many independent methods that share the same shape. Each method
 * starts local state, acc and mix (or tweak) from the public seed and fixed constants, then steps
 * through its input carrying those words from one element to the next, so each output depends on
 * every earlier element as well as the current one. No method writes either field, so calls are
 * independent and their order does not matter. Only a change to seed between calls changes later
 * results. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null inputs give
 * empty or initial-state results.
 */
package hashing19;

import app.hash26.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {
  public final long key;
  /**
   * Public and mutable, and read fresh by each method at call time, so assigning it changes the
   * output of every later call.
   */
  public int seed = 804848;

  /**
   * Only key is set here; seed already has its value from the field initializer.
   */
  public Scrambler() {
    key = 346357983L;
  }

  /**
   * Returns one int for each of the first 32 values. Because acc, mix and state carry across
   * iterations, changing one element changes that output and every output after it.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358011;
    int mix = reverse ^ 0x14a500fb;
    // A null array gives an empty result. Longer arrays are cut to 32 elements, and the extra
    // elements have no effect.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // Parsed as ((acc + mix) * 799) ^ (mix >> (v & 0x1f)), since shift binds tighter than xor.
      // Only the low five bits of v pick the shift here, so v = 3 and v = 35 act the same at this
      // step.
      acc = (acc + mix) * 799 ^ mix >> (v & 0x1f);
      // The product may wrap past the int range, so the branch choice depends on two's-complement
      // overflow and not on the mathematical size of the values.
      if ((acc + seed) * 807 < acc) {
        acc ^= state * acc + (mix - seed);
        mix = mix + state + state * state;
      } else {
        state = (state + seed) * 821;
      }
      int t = mix ^ ((acc + mix) * 303 ^ mix * acc);
      // The population count of v enters mix here, so values with the same low five bits still
      // differ in later steps.
      mix = t - (Integer.bitCount(v) ^ t);
      out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Builds the same kind of per-element mixed ints as mixInts, with different mixing, then sorts
   * those derived values and not the inputs. desc picks descending order.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 346358950;
    int mix = bitCount ^ 0x14a504a6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = mix - (state + acc ^ ((mix | mix) ^ mix & 0x127));
      // Two rounds run, with r equal to 1 and then 0. Each round either rebuilds t or rotates acc
      // into it, depending on the wrapped sum t + state.
      for (int r = 1; r >= 0; r--) {
        if (t + state < r) {
          t = (state ^ acc) + (seed + acc);
        } else {
          t ^= Integer.rotateLeft(acc, t & 0x1f);
        }
      }
      acc -= Integer.reverse(t) ^ state;
      int u = t + (t + t + state * acc);
      for (int j = 0; j < 2; j++) {
        u += u * state;
      }
      mix = u - (state - acc);
      out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
    }
    // Insertion sort works in place on the derived values, which is cheap for at most 32 entries.
    // The strict comparison never moves equal values past each other. For example, ascending {5,
    // 2, 7} becomes {2, 5, 7}, and with desc set it becomes {7, 5, 2}.
    for (int i = 1; i < out.length; i++) {
      // This local key hides the key field inside the sort loop.
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first and appends each one to the current piece. A
   * piece is closed whenever two bits of the running mix are both zero. Joining the returned
   * pieces gives the scanned characters in reverse order.
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x14a501ce;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // With limit 3 and text "abc", i = 0 reads 'c', i = 1 reads 'b' and i = 2 reads 'a'.
      char c = text.charAt(limit - 1 - i);
      int t = acc - 1081311232;
      // t ^ t is zero, so this reduces to state - (state + c), which is -c under wrapping
      // arithmetic. For 'a', u is -97.
      int u = state - (state + c + (t ^ t));
      int w = u + (Integer.reverseBytes(seed) ^ u);
      // Masking with 3 gives a selector from 0 to 3, taken from the bits that a data-dependent
      // right rotation brings to the bottom.
      int sel = Integer.rotateRight(w, w & 0x1f) & 3;
      if (sel != 0) {
        // For selector 2 or 3, w - (w - seed) leaves w equal to seed. Selector 1 subtracts a blend
        // of acc, w and c instead.
        w -= sel != 1 ? w - seed : (acc - 734953010) * 423 + (w + c) * 307;
      } else {
        t -= w ^ t;
      }
      acc = t;
      // Parsed as w ^ (0 + 346358222 * w), since w ^ w is zero and addition binds tighter than
      // xor.
      state = w ^ (w ^ w) + 346358222 * w;
      current.append(c);
      // The piece ends when bits 1 and 2 of the combined value are both zero. The character just
      // appended stays at the end of the closed piece.
      if (((Integer.rotateLeft(346358222, 1) ^ state ^ acc) & 6) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Keeps the last unfinished piece. An empty or null text gives an empty list, and no piece is
    // ever empty.
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Produces a list whose length is seedValue clamped to between 0 and 64. For example, -5 gives
   * an empty list, 10 gives ten longs and 100 gives 64. The value xored with seed also starts acc.
   */
  public List<Long> expand(int seedValue) {
    int acc = seed ^ seedValue;
    int mix = Integer.reverseBytes(acc) ^ 0x14a501cc;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, seedValue));
    for (int i = 0; i < limit; i++) {
      // back counts down from limit - 1 to 0 and sets the shift applied to acc when mix is
      // rebuilt.
      int back = limit - 1 - i;
      int state = seed;
      acc ^= mix - state ^ 0x294a0398;
      // The product is masked with 3, so the selector is one of 0 to 3 and matches one of the four
      // numbered cases.
      switch ((state + acc) * 989 & 3) {
        case 0:
          Integer.reverse(346358220);
          Integer.reverseBytes(back);
          break;
        case 1:
          acc ^= mix & 0x19a ^ (mix | mix);
          break;
        case 2:
          // Subtracts acc ^ C from acc. The result depends only on the bits of acc that the
          // constant does not flip.
          acc -= acc ^ 0x14a501cc;
          break;
        case 3:
          acc += mix ^ 0x14a501cc;
          break;
        default:
          acc -= mix ^ 0x14a501cc;
          break;
      }
      int shift = back & 0x1f;
      for (int j = 0; j < 2; j++) {
        acc = acc - seed ^ 0x294a0398;
      }
      mix = (acc ^ 0x14a501cc) - (acc << shift);
      // & binds tighter than ^, so the low 32 bits come from the constant 346358220 masked to 32
      // bits, while the high 32 bits hold (rotateLeft(constant, 3) - mix) ^ acc shifted up.
      out.add(Long.valueOf((long) (Integer.rotateLeft(346358220, 3) - mix ^ acc) << 32 ^ 346358220 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map. Each key becomes prefix + original key + a
   * hex suffix taken from the running mix state, and each value becomes its String.valueOf form.
   */
  public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358538;
    int mix = reverse ^ 0x14a5030a;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null source gives an empty map, returned before the prefix is examined.
    if (source == null) {
      return out;
    }
    // A null prefix is treated as empty, so keys then begin with the original key text.
    String rootPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below does not throw on null
      // keys.
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      acc = (mix + acc) * 797 - (state >> (acc & 0x1f));
      int t = (mix >>> (h & 0x1f)) + ((mix | h) ^ mix & 0x81);
      state = t + (t + acc);
      // This loop runs once, with r equal to 0, so the term acc * r adds nothing to mix.
      for (int r = 0; r >= 0; r--) {
        // state - state cancels, so this step adds acc - h to acc, which in effect doubles acc
        // minus the key hash.
        acc += state - state + (acc - h);
        mix += acc * r ^ ((acc | mix) ^ acc & 0x58);
      }
      if (((mix | h) ^ mix & 0x4b) <= state) {
        mix = (mix - (mix + acc + (mix + mix) * 109) ^ Integer.bitCount(state)) + seed * acc;
      } else {
        state ^= seed + mix;
      }
      int u = mix + (seed ^ mix);
      mix = u - (((u | u) ^ u & 0x169) + (acc - h));
      // Two source keys that produce the same final string overwrite each other, and the later
      // entry's value is kept. Null values are stored as "null".
      out.put(rootPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapping long sum of the packed words from elements 0
   * through i, so out[0] holds just the first element's word.
   */
  public long[] hashInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358008;
    int mix = reverse ^ 0x14a500f8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc64 = 0L;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = mix + Integer.rotateRight(mix, acc & 0x1f);
      int round = 3;
      // The do-while runs three times, with round equal to 3, 2 and 1, folding round into state at
      // each pass.
      do {
        acc ^= (t | seed) ^ t & 8 ^ acc - seed;
        state += (acc ^ state) - (state & 0x378 ^ (state | round));
      } while (--round > 0);
      int u = t + ((state | state) ^ state & 0xd6);
      mix = u + (((state | seed) ^ state & 0x32d) - ((acc | u) ^ acc & 0x26d));
      Integer.rotateRight(acc, acc & 0x1f);
      // The current value first enters the mix here, byte-reversed, after state and mix have
      // already been updated from the previous element.
      acc = (Integer.reverseBytes(v) ^ state) - seed * mix;
      // The high half is (rotateLeft(acc, 18) + mix) ^ state and the low half is acc. Adding into
      // acc64 can wrap past the long range without error.
      acc64 += (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long. The low 32 bits of the result are the final acc and the
   * high 32 bits are (rotateLeft(acc, 10) + mix) ^ state. A null or empty array returns a value
   * built only from seed and the starting constants.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358971;
    int mix = reverseBytes ^ 0x14a504bb;
    int src = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < src; i++) {
      long v = values[i];
      // Xors the two halves of v into one int. For example, 0x0000000100000002L folds to 2 ^ 1 =
      // 3.
      int fold = (int) (v ^ v >>> 32);
      if (((acc | state) ^ acc & 0x10d) <= mix) {
        int t = (state ^ seed) - Integer.rotateLeft(state, seed & 0x1f);
        state = Integer.reverseBytes(mix) ^ t ^ mix + t ^ t;
      } else {
        acc = (state + fold) * 293 ^ (Integer.highestOneBit(state) ^ state);
      }
      int shift = mix & 0x1f;
      int u = acc ^ Integer.rotateLeft(state, shift);
      // Parsed as state ^= (seed + state) ^ (state + state).
      state ^= seed + state ^ state + state;
      // Selector values 2 and 3 both fall to the default branch, which rotates u into itself.
      switch (Integer.rotateRight(mix, state & 0x1f) & 3) {
        case 0:
          state += u - fold ^ ((seed | u) ^ u & 0x3d8);
          break;
        case 1:
          mix -= (state + state) * 85;
          break;
        default:
          u += Integer.rotateRight(u, shift);
          break;
      }
      acc = u + (mix - u - Integer.rotateLeft(mix, mix & 0x1f));
      int w = mix + ((acc >> (fold & 0x1f)) + ((state | fold) ^ state & 0x1da));
      mix = w ^ state - fold + (acc ^ w);
    }
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts up to 32 tokens under a signature key made of the trimmed token plus a one- or
   * two-digit hex suffix between 0 and 1f. The suffix comes from acc, mix and t, none of which
   * ever read the token text, so it depends only on seed and the token's position. The counts
   * therefore add up to the number of tokens scanned.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int reverse = Integer.reverse(seed);
    int acc = 346358257;
    int mix = reverse ^ 0x14a501f1;
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      // A null token is not dereferenced here, and it counts under the signature "" plus its
      // suffix.
      if (token != null) {
        token.hashCode();
      }
      int t = acc + acc;
      // The switch uses t as it is at this point; the default branch then replaces t for the
      // suffix and for the mix update.
      switch (Integer.rotateRight(t, t & 0x1f) & 3) {
        case 0:
          mix ^= acc - t;
          break;
        case 1:
          acc -= (t >> (mix & 0x1f)) - (mix - seed);
          break;
        default:
          t = mix >> (acc & 0x1f) ^ (acc + mix) * 829;
          break;
      }
      acc -= mix - seed;
      mix ^= seed * t ^ acc >>> (mix & 0x1f);
      // Tokens " a" and "a " both trim to "a", but they share a key only when their position-based
      // suffixes are also equal.
      String signature = (token == null ? "" : token.trim())
          + Integer.toHexString((t ^ Integer.rotateLeft(acc, 15) + mix) & 0x1f);
      Integer current = out.get(signature);
      // The first sighting stores 1, and each repeat of the same signature adds one.
      out.put(signature, Integer.valueOf(current == null ? 1 : current + 1));
    }
    return out;
  }

  /**
   * Like hashInts, returns running wrapping long sums, with out[i] holding the total of the packed
   * words for elements 0 through i.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358888;
    int mix = reverseBytes ^ 0x14a50468;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long sum = 0L;
    for (int i = 0; i < limit; i++) {
      // The element enters bit-reversed and is subtracted here, so high and low input bits swap
      // their influence.
      int t = mix + ((acc >> (mix & 0x1f)) - (Integer.reverse(values[i]) ^ mix));
      int u;
      // The two sides are equal when state is 0 or when t is 1. That case takes the second branch,
      // which builds u from seed and acc instead.
      if (state * t != state) {
        state += acc - acc;
        u = t - acc;
      } else {
        u = (seed + acc) * 199 + (t + state) * 85;
      }
      acc ^= u;
      // The t terms cancel, leaving state - (state >>> (seed & 0x1f)).
      int w = t + (state - t - (state >>> (seed & 0x1f)));
      mix = w - (Integer.lowestOneBit(seed) ^ w) - (Integer.reverse(seed) ^ state);
      sum += (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Scans up to 32 values from last to first. It assigns each to one of four buckets and stores v
   * ^ mix, not v itself. Bucket keys appear in the map in the order each bucket is first used.
   */
  public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358429;
    int mix = reverseBytes ^ 0x14a5029d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      int t = acc + (acc + state + (Integer.reverse(acc) ^ mix)) ^ (Integer.reverse(seed) ^ mix);
      for (int j = 0; j < 2; j++) {
        state = seed * mix + Integer.rotateLeft(t, t & 0x1f);
      }
      // The current value enters acc directly, so the bucket and the stored value both depend on
      // it.
      acc = state ^ v;
      mix = acc ^ state ^ state >> (acc & 0x1f);
      // Clearing the sign bit keeps the remainder between 0 and 3. Without it, a negative left
      // side would give a negative bucket key.
      int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & Integer.MAX_VALUE) % 4;
      List<Integer> items = out.get(bucket);
      if (items == null) {
        items = new ArrayList<Integer>();
        out.put(bucket, items);
      }
      items.add(v ^ mix);
    }
    return out;
  }

  /**
   * Same contract as prefixValues: an insertion-ordered copy whose keys are prefix + key + hex
   * suffix and whose values are stringified. A null source or prefix is handled the same way, with
   * different mixing for the suffix.
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 346358344;
    int mix = bitCount ^ 0x14a50248;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (source == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      int t = acc ^ ((mix + seed) * 981 ^ acc >>> (seed & 0x1f));
      mix ^= (t | state) ^ t & 0x179;
      state -= seed ^ state ^ (t + mix) * 591;
      // Four rounds mix state and t with each other, and the rounds that follow feed the key hash
      // h in through the shift amount.
      for (int i = 0; i < 4; i++) {
        state -= (state + state) * 471 ^ ((t | t) ^ t & 0x155);
        t -= Integer.rotateLeft(mix, seed & 0x1f) ^ state - seed;
      }
      for (int i = 3; i > 0; i--) {
        mix = (mix + state) * 837 + (mix >>> (h & 0x1f));
        t += (mix + mix) * 81;
      }
      int u = t ^ h;
      acc = u ^ (u ^ mix) + (mix >>> (u & 0x1f));
      // When two generated keys collide, the later entry replaces the earlier one.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is 7 bits between 0 and
   * 127. The factor is positive and finite, so each finite output keeps the input's sign, and zero
   * stays zero. For example, 2.0 with k = 3 and mix = -1 gives 2.0 * 4 / 2 = 4.0.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358687;
    int mix = reverse ^ 0x14a5039f;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low 32 bits of the IEEE bit pattern reach the mix, so values that differ only in
      // their high bits, such as sign or exponent, feed the same raw.
      int raw = (int) Double.doubleToLongBits(values[i]);
      mix ^= (Integer.highestOneBit(acc) ^ state) - (acc - mix);
      Integer.bitCount(acc);
      for (int j = 0; j < 3; j++) {
        // Three rounds of state ^= 2 * state run, independent of the input.
        state ^= state + state;
      }
      int t = acc + ((seed | acc) ^ acc & 0x1e9);
      int u = (t ^ raw) + t * state;
      acc = u - (Integer.rotateLeft(state, raw & 0x1f) ^ (raw + u) * 167);
      state ^= Integer.rotateRight(acc, state & 0x1f);
      for (int r = 1; r >= 0; r--) {
        if (acc + seed == 11) {
          state ^= (Integer.bitCount(seed) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f);
        } else {
          // r is 1 and then 0, so mix first gains mix >>> 1 and then gains itself.
          mix += mix >>> (r & 0x1f);
        }
      }
      // The int is cast to double before Math.abs, so mix = Integer.MIN_VALUE gives 2147483648.0 +
      // 1 and not a negative denominator.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Applies the same positive scale formula as scaleDoubles, with k from 0 to 127 over |mix| + 1,
   * but with a different mixing of state, acc and mix.
   */
  public double[] scaleDoubleArray(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358552;
    int mix = reverseBytes ^ 0x14a50318;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int raw = (int) Double.doubleToLongBits(values[i]);
      int shift = raw & 0x1f;
      int t = acc - Integer.rotateRight(mix, shift);
      // Four rounds run, each either rotating mix by state or adding a shifted mix into state.
      // Which one runs depends on a product that may wrap.
      for (int j = 0; j < 4; j++) {
        if ((state + mix) * 659 < state) {
          mix = Integer.rotateRight(mix, state & 0x1f);
        } else {
          state += mix >>> (mix & 0x1f);
        }
      }
      acc = t + (Integer.reverseBytes(t) ^ state);
      mix = state - seed - Integer.rotateRight(state, shift);
      // Here seed sets the rotation amount of state, so changing seed can change which branch is
      // taken for the same input.
      if (Integer.rotateLeft(state, seed & 0x1f) < mix) {
        int u = state & 0x4d ^ (raw | state);
        state = u + ((Integer.reverse(acc) ^ mix) - acc * u);
      } else {
        state = (acc | mix) ^ acc & 0x12a;
      }
      out[i] = values[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs the same way as hashLongs, with each long's halves xored into fold. The
   * result packs acc in the low 32 bits and (rotateLeft(acc, 12) - mix) ^ state in the high 32
   * bits.
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358122;
    int mix = reverseBytes ^ 0x14a5016a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = values[i];
      int fold = (int) (v ^ v >>> 32);
      int t = (state + mix) * 835 ^ (seed + state) * 673;
      acc ^= ((mix | t) ^ mix & 0x16f) - Integer.rotateLeft(acc, fold & 0x1f);
      int u = mix - (t ^ t);
      // t - t is zero and (u | u) is u, so mix becomes u with the bits of the mask 0x113 cleared,
      // since (u & m) ^ u equals u & ~m.
      mix = (u & 0x113 ^ (u | u)) + (t - t);
      for (int j = 0; j < 2; j++) {
        acc -= Integer.rotateLeft(mix, acc & 0x1f) - (seed ^ t);
        t += acc;
      }
      // Parsed as ((t | seed) ^ (t & 0x330)) & 3, which picks one of the four listed cases.
      switch (((t | seed) ^ t & 0x330) & 3) {
        case 0:
          acc += (t + acc) * 595;
          break;
        case 1:
          t -= ((t | acc) ^ t & 0x398) + (fold ^ t);
          break;
        case 2:
          t -= mix * acc - (seed + acc);
          break;
        default:
          acc += acc + acc;
          break;
      }
      state = t ^ ((mix + acc) * 309 ^ (mix ^ t));
    }
    return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces one int per element, up to 32. The value enters through the shift amount on acc and
   * through a direct xor into state.
   */
  public int[] mixIntsAlt(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358787;
    int mix = reverse ^ 0x14a50403;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      mix = mix - (acc >> (v & 0x1f)) ^ (state ^ seed);
      state += mix ^ v;
      // Taken only when acc rotated by seed equals 8 exactly. Otherwise acc - (state + acc) leaves
      // acc equal to -state.
      if (Integer.rotateLeft(acc, seed & 0x1f) == 8) {
        state -= Integer.rotateLeft(mix, acc & 0x1f) - (acc - v);
      } else {
        acc -= state + acc;
      }
      // Adds seed ^ acc to acc, so seed enters acc again after the branch.
      acc += seed ^ acc;
      out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Scans up to 32 values in reverse. It places each v ^ mix in one of ten buckets numbered 0 to
   * 9, and the map keeps buckets in the order they first appear.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358629;
    int mix = reverse ^ 0x14a50365;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      for (int j = 0; j < 2; j++) {
        if (((mix | state) ^ mix & 0x298) >= state) {
          mix = Integer.rotateLeft(acc, mix & 0x1f);
        } else {
          mix += Integer.rotateLeft(mix, mix & 0x1f);
        }
      }
      int shift = acc & 0x1f;
      int t = state ^ mix >>> shift;
      int u = t ^ Integer.rotateLeft(t, seed & 0x1f) - (seed + t) * 859;
      // Selector values 0 and 3 leave acc and mix as they are.
      switch (mix << shift & 3) {
        case 1:
          acc += u & 0x317 ^ (u | acc) ^ u >> (u & 0x1f);
          break;
        case 2:
          mix = Integer.reverseBytes(acc) ^ acc;
          break;
        case 0:
        case 3:
          break;
        default:
          mix = (Integer.reverse(mix) ^ mix) + (acc >>> (seed & 0x1f));
          break;
      }
      state = (seed | mix) ^ mix & 0x2cc ^ (mix + seed) * 27;
      // Clearing the sign bit before % 10 keeps bucket keys between 0 and 9.
      int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & Integer.MAX_VALUE) % 10;
      List<Integer> items = out.get(bucket);
      if (items == null) {
        items = new ArrayList<Integer>();
        out.put(bucket, items);
      }
      items.add(v ^ mix);
    }
    return out;
  }

  /**
   * Returns one int per element, up to 32. Each output comes from acc, mix and x, which carry over
   * to the next element.
   */
  public int[] transformInts(int[] values) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 346358435;
    int mix = reverseBytes ^ 0x14a502a3;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // Parsed as mix ^ (mix - acc).
      int t = mix ^ mix - acc;
      int u = (t | seed) ^ t & 0x3b;
      int w = u + (u + t + (u + u) * 531);
      int x = w - (seed + acc ^ w * w);
      for (int j = 0; j < 3; j++) {
        // Compares acc with its bit-reversal xored with t. When they are unequal, x is remixed
        // with j feeding the rotation amount.
        if ((Integer.reverse(acc) ^ t) == acc) {
          acc += (acc + t) * 811;
        } else {
          x ^= (seed + x) * 35 - Integer.rotateLeft(acc, j & 0x1f);
        }
      }
      mix = t ^ x * acc - (seed + t);
      out[i] = Integer.rotateLeft(acc, 18) - mix ^ x;
    }
    return out;
  }

  /**
   * Emits one character per input character, up to 64. Each is a 6-bit value plus 32, so every
   * output lies in the range ' ' (32) to '_' (95). For example, a masked value of 0 gives a space
   * and 63 gives an underscore.
   */
  public String scrambleChars(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 346358455;
    int mix = bitCount ^ 0x14a502b7;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int t = mix + (Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f));
      // The character code is multiplied into acc here, so the character affects u before the
      // two-round loop.
      int u = state + (acc * c - (t + state));
      for (int j = 0; j < 2; j++) {
        if ((acc + t) * 61 != t) {
          u = Integer.rotateRight(acc, u & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
        } else {
          u += acc - seed;
        }
      }
      state = u * t;
      // Compared after state has been recomputed, so the branch depends on the current character
      // through u and t.
      if (acc - state <= c) {
        t ^= state;
        state = Integer.rotateRight(acc, acc & 0x1f);
      } else {
        acc = state - seed - Integer.rotateRight(t, state & 0x1f);
      }
      mix = t - (seed + acc - (t + acc) * 285);
      out.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces a string of the same 32 to 95 character range as scrambleChars. Here each character
   * enters only through its bit count, so characters with equal bit counts at the same position
   * give the same output.
   */
  public String scrambleText(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358107;
    int mix = reverse ^ 0x14a5015b;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 3; j++) {
        if (acc >> (acc & 0x1f) >= j) {
          acc ^= Integer.highestOneBit(seed) ^ state;
        } else {
          state += (state | mix) ^ state & 0x94;
        }
      }
      int t = acc ^ ((mix | state) ^ mix & 0x353 ^ state * mix);
      Integer.rotateLeft(mix, state & 0x1f);
      state = Integer.bitCount(c) ^ t;
      acc = t - (mix - mix - ((seed | state) ^ state & 0x287));
      out.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Splits the first 64 characters, read forward, into pieces that end wherever bit 2 of the
   * combined value is zero. The pieces joined in order give back that prefix of the text, and a
   * null or empty text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358072;
    int mix = reverse ^ 0x14a50138;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      mix -= (state | mix) ^ state & 0x3b0 ^ state - acc;
      state -= (acc | seed) ^ acc & 0x7e;
      // A right rotation by zero leaves state as it is, so the second choice is mix - state. The
      // comparison picks between mixing in the character by xor and this form.
      int t = acc - (((seed | mix) ^ mix & 0x2f8) >= acc ? state ^ c : mix - Integer.rotateRight(state, 0));
      acc = t + (state * mix - (t - c));
      current.append(c);
      if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Uses the same positive (k + 1) / (|mix| + 1) scale as the other double scalers, with k between
   * 0 and 127, and here raw is byte-reversed into u.
   */
  public double[] scaleDoubleMix(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358570;
    int mix = reverseBytes ^ 0x14a5032a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int raw = (int) Double.doubleToLongBits(values[i]);
      state ^= Integer.rotateLeft(acc, mix & 0x1f);
      int t = mix - state;
      int u = Integer.reverseBytes(raw) ^ t;
      mix = u - (t >> (seed & 0x1f));
      // Compares acc - seed with 12 under wrapping arithmetic, so the branch can turn on a large
      // seed as well as on acc.
      if (acc - seed <= 12) {
        state -= Integer.highestOneBit(state) ^ mix;
        acc -= state * mix;
      } else {
        mix += mix - seed - mix * state;
      }
      out[i] = values[i] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and ends a piece whenever bit 1 of the
   * combined value is zero. The pieces joined give the reversed text, and none is empty.
   */
  public List<String> splitByMask(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358715;
    int mix = reverseBytes ^ 0x14a503bb;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      mix += (seed + acc) * 293 ^ (state ^ mix);
      int t = state ^ mix + acc;
      state = t + (t * mix + (Integer.lowestOneBit(t) ^ mix));
      if (((state | c) ^ state & 0x2df) > state) {
        state ^= mix + mix;
        mix -= state - c + (acc ^ state);
      } else {
        acc -= state + mix;
      }
      current.append(c);
      if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 2) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Reads forward and ends a piece only when the low three bits of the combined value are all
   * zero, so pieces tend to be longer than in splitChunks.
   */
  public String[] splitMasked(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358268;
    int mix = reverse ^ 0x14a501fc;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      // mix is remixed twice with state and its own byte-reversal before the character is used.
      for (int j = 0; j < 2; j++) {
        mix = mix - ((state >> (seed & 0x1f)) - (Integer.reverseBytes(mix) ^ mix)) + (state + state) * 495;
      }
      int t = state - (acc + seed) * 23;
      switch (((mix | t) ^ mix & 0x1cd) & 3) {
        case 0:
          acc ^= mix - c - (mix - acc);
          break;
        case 1:
          t = Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + c) * 5;
          break;
        default:
          t += seed * mix ^ t * seed;
          break;
      }
      state = t - (Integer.reverseBytes(t) ^ mix);
      acc = Integer.rotateRight(acc - (state << (acc & 0x1f)) + ((state | state) ^ state & 0x209), mix & 0x1f);
      current.append(c);
      if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 7) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the index of the last element whose mixed value equals target, or -1 if none does. For
   * example, matches at indexes 2 and 5 return 5. The target also enters the starting mix.
   */
  public int findMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 346358379;
    int tweak = bitCount ^ 0x14a5026b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      acc -= Integer.rotateLeft(mix, acc & 0x1f) - (mix + mix);
      int t = mix + ((seed | tweak) ^ tweak & 0x343);
      int u = t + acc;
      mix = t + (u * 15 + u);
      for (int j = 3; j > 0; j--) {
        // The element affects the mix only through its low five bits, used as a left-shift amount,
        // so elements equal modulo 32 behave the same here.
        tweak -= mix << (v & 0x1f) ^ acc - tweak;
        mix -= (mix << (tweak & 0x1f)) + (mix + mix) * 205;
      }
      // hit is overwritten on each match, which is why a later match wins over an earlier one.
      if ((Integer.rotateLeft(acc, 16) - tweak ^ mix) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Scans up to 32 longs from last to first and returns one packed long, with acc in the low half
   * and (rotateLeft(acc, 11) + mix) ^ state in the high half.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358749;
    int mix = reverse ^ 0x14a503dd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = values[limit - 1 - i];
      int t = mix ^ mix;
      int u = state + state;
      for (int j = 0; j < 4; j++) {
        acc -= t;
      }
      int w = acc + (u - (seed + mix));
      int x = mix - (w * state ^ state - mix);
      // Three rounds feed w and x back into each other, with state also mixed in.
      for (int j = 0; j < 3; j++) {
        int y = w ^ ((x | w) ^ x & 0xb1) + w * x;
        w = y + ((y + state) * 855 - ((y | state) ^ y & 0x73));
      }
      acc = w - (state + seed) * 711;
      mix = Integer.reverseBytes(seed) ^ x ^ x;
    }
    return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. The starting mix comes from the
   * byte-reversed seed ^ target.
   */
  public int locateIndex(int[] values, int target) {
    int reverseBytes = Integer.reverseBytes(seed ^ target);
    int acc = 346358603;
    int mix = reverseBytes ^ 0x14a5034b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = (mix + seed) * 733 - seed * acc;
      Integer.rotateRight(mix, acc & 0x1f);
      int u = t - t * mix;
      int w = mix & 0x302 ^ (mix | v);
      // The masked xor picks one of four cases. Each updates one of w, mix or u, using the element
      // v.
      switch ((w ^ seed) & 3) {
        case 0:
          w -= (v | u) ^ u & 0xd4;
          break;
        case 1:
          mix ^= (v + mix) * 415;
          break;
        case 2:
          mix += Integer.rotateLeft(u, mix & 0x1f) ^ (seed + mix) * 815;
          break;
        case 3:
          u -= mix * u + (v + mix) * 107;
          break;
        default:
          w = u * mix;
          break;
      }
      acc = w + ((w ^ w) - (seed + u));
      // Later matches overwrite hit, so the last matching index is the one returned.
      if ((Integer.rotateLeft(acc, 20) ^ u ^ mix) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Mixes one int with seed and returns an int. The low five bits of value also set shift and
   * rotation amounts.
   */
  public int mixSingle(int value) {
    int in = seed ^ value;
    int bitCount = Integer.bitCount(in);
    int acc = 346358813;
    int mix = bitCount ^ 0x14a5041d;
    // True unless adding the constant wraps past Integer.MAX_VALUE. For example, in =
    // Integer.MAX_VALUE makes the sum negative and takes the second branch.
    if (346358813 + in > in) {
      int q = 346358813 - (mix - mix + Integer.rotateRight(mix, value & 0x1f));
      acc = q + (Integer.rotateLeft(mix, q & 0x1f) ^ q + mix);
    } else {
      in ^= (in + in) * 743;
    }
    int t = (acc + mix) * 109;
    int db = in - ((seed | t) ^ t & 0x2ce);
    for (int i = 4; i > 0; i--) {
      t -= db * mix + (t >>> (value & 0x1f));
      // Four rounds of mix -= mix * mix, each depending only on mix.
      mix -= mix * mix;
    }
    int side = mix + ((mix + db) * 315 + (mix >>> (db & 0x1f)));
    // Parsed as rotateLeft(t, 28) ^ db ^ (side - (side >> (side & 0x1f))).
    return Integer.rotateLeft(t, 28) ^ db ^ side - (side >> (side & 0x1f));
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. Each element, called rule,
   * steers anchor, the shift amounts and the final mix.
   */
  public int locateRoundIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 346358732;
    int tweak = bitCount ^ 0x14a503cc;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < limit; i++) {
      int rule = values[i];
      // The second shift is tweak - tweak, which is zero, so the second round adds tweak without
      // shifting it.
      int[] shifts = {seed * tweak, tweak - tweak};
      for (int j = 0; j < 2; j++) {
        mix -= (mix ^ acc) - (tweak << (shifts[j] & 0x1f));
      }
      int anchor;
      if (Integer.rotateLeft(mix, tweak & 0x1f) >= tweak) {
        anchor = mix + (tweak + acc ^ (Integer.reverseBytes(mix) ^ acc));
        tweak = acc - anchor ^ (Integer.lowestOneBit(anchor) ^ acc);
      } else {
        anchor = mix - ((acc | rule) ^ acc & 0x257);
      }
      // Doubles tweak after the branch, whichever branch ran.
      tweak += tweak;
      acc -= seed + anchor ^ tweak;
      int t = anchor + (anchor ^ rule);
      int u = t + (t << (tweak & 0x1f));
      mix = u ^ (Integer.rotateRight(tweak, rule & 0x1f) ^ u - seed);
      if ((Integer.rotateLeft(acc, 13) - tweak ^ mix) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Hashes the first 64 characters together with salt and seed into one int. The salt is xored
   * into the starting mix, so changing salt changes the result even for empty text.
   */
  public int hashTextSeed(String text, int salt) {
    int mix = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 346358787;
    int tweak = reverseBytes ^ 0x14a50403;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int t = tweak * acc;
      tweak -= t ^ t;
      acc += c + acc ^ tweak << (seed & 0x1f);
      // Without overflow this holds only when seed is zero or negative. Wrapping can change the
      // answer for large values of mix.
      if (mix - seed >= mix) {
        acc = acc - mix * acc + (tweak - tweak ^ mix - mix);
      } else {
        tweak ^= (tweak + acc) * 157 ^ acc * mix;
      }
      // Three rounds each test acc ^ seed against tweak, then either change acc or change mix.
      for (int j = 0; j < 3; j++) {
        if ((acc ^ seed) >= tweak) {
          acc -= Integer.bitCount(seed) ^ mix ^ (Integer.lowestOneBit(seed) ^ acc);
        } else {
          mix -= (seed + acc) * 665 - (Integer.reverse(acc) ^ acc);
        }
      }
      mix ^= (mix + tweak) * 463 ^ ((tweak | acc) ^ tweak & 0x3c3);
    }
    return Integer.rotateLeft(acc, 22) + tweak ^ mix;
  }

  /**
   * Returns a byte array of the same length as the input, up to 32, with each output byte taken as
   * the low 8 bits of the mixed value. The salt joins seed in the starting mix.
   */
  public byte[] normalizeBytes(byte[] input, int salt) {
    int mix = salt ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 346358657;
    int tweak = reverse ^ 0x14a50381;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      // b is sign-extended to int, so the byte 0xFF acts as -1 in this product and in the
      // comparison that follows.
      int t = tweak * b;
      int u;
      if (t < b) {
        acc ^= Integer.highestOneBit(acc);
        u = tweak - t;
      } else {
        u = tweak + ((acc | acc) ^ acc & 0x15);
      }
      int w = mix - (mix * mix - (Integer.reverse(b) ^ u));
      int x = w - (w ^ w);
      tweak = u - ((seed | u) ^ u & 0x1af);
      int round = 2;
      // The do-while runs twice, with round equal to 2 and then 1, either adjusting x or folding x
      // into tweak.
      do {
        if (Integer.rotateRight(x, acc & 0x1f) == tweak) {
          x -= (acc ^ b) + ((x | b) ^ x & 0x178);
        } else {
          tweak ^= x * tweak + (x - round);
        }
      } while (--round > 0);
      mix = x + (acc * acc - seed * acc);
      // The cast keeps only the low 8 bits of the int result.
      out[i] = (byte) (Integer.rotateLeft(acc, 10) + tweak ^ mix);
    }
    return out;
  }

  /**
   * Builds a 12-slot histogram from up to 64 characters read from last to first. Each character
   * adds 1 to 4, taken from (mix & 3) + 1, to one slot. For n characters the slots add up to
   * between n and 4n, and empty text gives all zeros.
   */
  public int[] charsToCounts(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358858;
    int mix = reverseBytes ^ 0x14a5044a;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    int[] vector = new int[12];
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      for (int j = 0; j < 4; j++) {
        if (state - acc > state) {
          state += seed * state ^ (acc + c) * 577;
        } else {
          acc += (acc ^ mix) + (mix + acc) * 209;
        }
      }
      int[] arr = new int[4];
      int sig = acc - mix - (acc + acc);
      // arr[0] and arr[2] are computed the same way, so the xor loop below folds that term in
      // twice.
      arr[0] = sig << (seed & 0x1f);
      arr[1] = Integer.rotateRight(acc, mix & 0x1f);
      arr[2] = sig << (seed & 0x1f);
      arr[3] = mix << (seed & 0x1f);
      for (int j = 0; j < 4; j++) {
        sig ^= arr[j] + acc;
      }
      state = sig + ((mix | mix) ^ mix & 0x2bc);
      mix -= Integer.rotateRight(mix, c & 0x1f) - (mix + acc) * 519;
      // Clearing the sign bit keeps the slot index between 0 and 11, whatever the sign of the
      // mixed value.
      vector[((Integer.rotateLeft(acc, 30) - mix ^ state) & Integer.MAX_VALUE) % 12] += (mix & 3) + 1;
    }
    return vector;
  }

  /**
   * Hashes up to 16 rows and up to 16 columns per row in row-major order. Null rows are skipped,
   * and rows may have different lengths. The result packs acc low and rotateLeft(acc, 23) ^ state
   * ^ mix high.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358657;
    int mix = reverse ^ 0x14a50381;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = row[j];
          int t = acc + Integer.rotateLeft(mix, seed & 0x1f);
          int u = t ^ mix - mix - (t ^ t);
          // Parsed as state -= v + state - (mix + u), so the cell value enters state directly.
          state -= v + state - (mix + u);
          for (int k = 0; k < 4; k++) {
            mix += (state ^ u) + u * seed;
            state = (u | mix) ^ u & 0x30a ^ (Integer.reverseBytes(seed) ^ u);
          }
          mix ^= Integer.rotateRight(mix, seed & 0x1f) ^ mix + u;
          for (int k = 0; k < 4; k++) {
            u ^= mix * state ^ state - mix;
          }
          acc = u ^ state + u;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same matrix limits as hashMatrix, but reads each row from right to left and uses its own
   * mixing.
   */
  public long hashMatrixReversed(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 346358690;
    int mix = bitCount ^ 0x14a503a2;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = row[cols - 1 - j];
          int t = mix - ((state | state) ^ state & 0x37c);
          // Sets acc to acc * (v + 1), so a cell value of -1 makes acc zero at this point.
          acc += acc * v;
          for (int k = 0; k < 4; k++) {
            if (t << (t & 0x1f) > k) {
              t -= ((state | v) ^ state & 0x2a4) - (state ^ t);
            } else {
              state ^= Integer.lowestOneBit(seed) ^ t;
            }
          }
          mix = t ^ t * acc;
          state -= mix - state + Integer.rotateLeft(mix, state & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from left, right and the low bytes of
   * state and mix, then xors the gcd with a mixed int. Casting to long before Math.abs keeps
   * Integer.MIN_VALUE positive, giving 2147483648.
   */
  public long mixGcd(int left, int right) {
    int state = left ^ right ^ seed;
    int tweak = Integer.reverseBytes(state) ^ 0x14a50441;
    int mix = (state << (state & 0x1f)) - (0x14a50441 ^ (state + state) * 779 - Integer.rotateRight(tweak, tweak & 0x1f) ^ state);
    int t = tweak + mix * left;
    int acc = t - (t + state);
    int shift;
    int round = 4;
    do {
      acc += (acc | acc) ^ acc & 0x2b6;
      shift = acc & 0x1f;
      // shift keeps the value from the last round, which is round 1, and it is reused in tail
      // below.
      mix = mix + round + (acc >> shift);
    } while (--round > 0);
    for (int j = 0; j < 4; j++) {
      int u = state - Integer.rotateLeft(state, mix & 0x1f);
      state = u ^ u - mix;
    }
    int tail = acc ^ (mix >>> shift) - (state >> (left & 0x1f));
    // Both operands are at least 1, so the loop ends and the gcd is at least 1. For example, 12
    // and 18 step to (18, 12), (12, 6) and (6, 0), which gives 6.
    long first = Math.abs((long) left) + (state & 0xff) + 1L;
    long second = Math.abs((long) right) + (mix & 0xff) + 1L;
    // Euclid's algorithm: first ends up as the gcd of both values
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mix result flips
    // the upper 32 bits of the gcd.
    return first ^ (state ^ Integer.rotateLeft(mix, 25) + tail);
  }

  /**
   * Same plan as mixGcd: it takes the gcd of |left| + (w & 0xff) + 1 and |right| + (acc & 0xff) +
   * 1, then xors in a mix of w, acc and u.
   */
  public long pairHash(int left, int right) {
    int state = left ^ right ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358295;
    int mix = (reverseBytes ^ 0x14a50217) - (Integer.bitCount(state) ^ state);
    int round = 2;
    do {
      acc += (mix << (acc & 0x1f)) - (acc + mix) * 217;
      state ^= acc - acc + state * round;
    } while (--round > 0);
    for (int j = 0; j < 2; j++) {
      // mix - mix is zero, so the first branch runs only when mix is zero.
      if (mix - mix == mix) {
        mix -= mix ^ state ^ (Integer.bitCount(seed) ^ mix);
      } else {
        mix ^= acc ^ mix;
      }
    }
    int t = state - ((mix ^ left) - (acc - left));
    int u = mix + ((mix >> (acc & 0x1f)) - (acc - t));
    int w = t - ((t | acc) ^ t & 0x5f);
    long first = Math.abs((long) left) + (w & 0xff) + 1L;
    long second = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm: first ends up as the gcd of both values
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (w ^ Integer.rotateLeft(acc, 28) - u);
  }

  /**
   * Produces one int per element, up to 32. The element enters only once, bit-reversed, inside u.
   */
  public int[] scrambleInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 346358256;
    int mix = bitCount ^ 0x14a501f0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      mix ^= (mix + acc) * 859 ^ (state ^ state);
      for (int j = 0; j < 3; j++) {
        // The product may wrap, so the choice between changing acc and changing mix is not a
        // simple sign test.
        if ((mix + mix) * 781 >= mix) {
          acc += state * mix - (seed ^ acc);
        } else {
          mix ^= state * state ^ acc >>> (state & 0x1f);
        }
      }
      int t = state - (state + acc) * 315;
      int rotated = Integer.rotateLeft(mix, t & 0x1f);
      int u = t - (Integer.reverse(v) ^ mix ^ rotated);
      for (int j = 0; j < 2; j++) {
        u = (u ^ acc) + (u ^ Integer.lowestOneBit(acc)) - (acc >> (acc & 0x1f));
      }
      int w = u - (u + mix);
      state = w + (Integer.rotateLeft(mix, seed & 0x1f) - acc * w);
      out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }
    return out;
  }

  public int mixWithMixer(int value) {
    // The input passes through HashMixer4.mixInt before seed is applied, with a new mixer built on
    // every call.
    int mixed = new HashMixer4().mixInt(value);
    int t = seed ^ mixed;
    int tweak = Integer.reverse(t) ^ 0x14a50356;
    int u = t ^ Integer.rotateLeft(tweak, 22);
    // u - u is zero, so acc starts at the constant whatever the input.
    int acc = 346358614 - (u - u);
    int w = u ^ u * u + (tweak + u) * 677;
    int sig = w - (w - tweak + tweak * tweak);
    for (int i = 0; i < 4; i++) {
      if (((sig | sig) ^ sig & 0x112) <= sig) {
        // tweak ^ tweak is zero, so this is acc += acc * mixed, that is acc * (mixed + 1) with
        // wrapping.
        acc -= (tweak ^ tweak) - acc * mixed;
      } else {
        acc += Integer.rotateRight(acc, i & 0x1f) - (tweak >>> (acc & 0x1f));
      }
    }
    // Parsed as (rotateLeft((sig << (acc & 0x1f)) ^ acc, 6) + tweak) ^ sig, since acc ^ acc is
    // zero.
    return Integer.rotateLeft(sig << (acc & 0x1f) ^ (acc ^ acc) ^ acc, 6) + tweak ^ sig;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. The target seeds both mix and
   * the bit count folded into tweak.
   */
  public int locateMatch(int[] values, int target) {
    int mix = seed ^ target;
    int tweak = 0x14a50393 ^ Integer.bitCount(mix);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = mix - ((mix | v) ^ mix & 0x272);
      int rotated = Integer.rotateRight(tweak, t & 0x1f);
      tweak -= (rotated << (seed & 0x1f)) - Integer.rotateRight(rotated, rotated & 0x1f);
      mix = t + (rotated ^ v);
      for (int j = 0; j < 4; j++) {
        // 0 <= tweak, so the branch depends only on whether tweak is non-negative.
        if ((tweak ^ tweak) <= tweak) {
          mix -= rotated + v + (mix - seed);
        } else {
          tweak ^= mix;
        }
      }
      if ((Integer.rotateLeft(rotated, 6) ^ mix ^ tweak) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Combines left, right and seed into one int through three fixed rounds of mix, then uses left's
   * bit count and low five bits.
   */
  public int mixPair(int left, int right) {
    int mix = Integer.reverse(right ^ left ^ seed) ^ 0x14a5011c;
    int acc;
    int round = 3;
    // Each pass reassigns acc, and a do-while body always runs at least once, so acc has a value
    // before it is read.
    do {
      mix += mix - seed + (346358044 >>> (mix & 0x1f));
      acc = (346358044 + mix) * 759;
    } while (--round > 0);
    int t = Integer.bitCount(left) ^ acc;
    int shift = left & 0x1f;
    int u = 346358044 - (t + Integer.rotateLeft(acc, shift));
    int w = u << shift ^ u;
    int x = acc - (seed + w);
    return Integer.rotateLeft(w, 28) ^ x ^ mix;
  }

  /**
   * Reads the first 64 characters in reverse and ends a piece when bits 1 and 2 of the combined
   * value are both zero. It returns the pieces as an array that joins back to the reversed text.
   */
  public String[] splitReversedChunks(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 346358280;
    int mix = reverseBytes ^ 0x14a50208;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      // acc * state & 3 picks case 0, case 1 or, for 2 and 3, the default branch.
      switch (acc * state & 3) {
        case 0:
          acc += state ^ c ^ ((state | mix) ^ state & 0x396);
          break;
        case 1:
          state ^= Integer.reverseBytes(state) ^ acc;
          break;
        default:
          state = (state >>> (seed & 0x1f)) - (state ^ Integer.bitCount(state));
          break;
      }
      int t = acc + ((state | state) ^ state & 0x268);
      acc = t + (((t | c) ^ t & 0x230) - Integer.rotateLeft(state, t & 0x1f));
      for (int j = 0; j < 2; j++) {
        mix = Integer.rotateRight(acc, acc & 0x1f);
        acc += state << (mix & 0x1f);
      }
      mix += (mix | c) ^ mix & 0x18b;
      current.append(c);
      if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 6) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces one int per element, up to 32. The element enters t directly and also sets the
   * threshold that chooses how acc is updated.
   */
  public int[] mixIntsMasked(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 346358669;
    int mix = reverse ^ 0x14a5038d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      mix ^= acc * state - (state + seed) * 197;
      int t = (state ^ (mix ^ seed ^ (acc ^ mix)) ^ v) + (acc + acc);
      switch (acc * t & 3) {
        case 0:
          t -= (mix + acc) * 337;
          break;
        case 1:
          mix += (mix | t) ^ mix & 0xb0;
          break;
        default:
          t += t + mix;
          break;
      }
      state = t ^ acc + mix + (t >> (seed & 0x1f));
      // The wrapped product is compared with the element v itself, so larger inputs tend to take
      // the rotation branch.
      if ((mix + state) * 511 >= v) {
        int u = mix * state;
        int w = acc - u;
        acc = w ^ state * w + u;
      } else {
        acc += Integer.rotateLeft(state, acc & 0x1f);
      }
      out[i] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read forward, with salt and seed into one int. Characters
   * enter only through the four-round mix loop at the end of each step.
   */
  public int hashText(String text, int salt) {
    int mix = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 346358174;
    int tweak = reverseBytes ^ 0x14a5019e;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int t = tweak - (Integer.reverse(tweak) ^ tweak ^ ((seed | acc) ^ acc & 0x264));
      int u = acc + (Integer.reverseBytes(t) ^ acc);
      tweak = t - ((u | seed) ^ u & 0x354);
      acc = (tweak >>> (seed & 0x1f)) - (u - mix);
      // Four rounds run, with r from 3 down to 0. Each round either subtracts a character term
      // from mix or folds bitCount(r) and tweak into mix.
      for (int r = 3; r >= 0; r--) {
        if (tweak >>> (acc & 0x1f) >= mix) {
          mix -= Integer.highestOneBit(c) ^ mix ^ acc + c;
        } else {
          mix = (mix ^ Integer.bitCount(r)) + (mix - tweak);
        }
      }
    }
    return Integer.rotateLeft(acc, 26) ^ mix ^ tweak;
  }

  /**
   * Hashes the first 64 characters from last to first, so "ab" and "ba" are processed in opposite
   * orders.
   */
  public int hashTextReversed(String text, int salt) {
    int mix = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 346358308;
    int tweak = reverseBytes ^ 0x14a50224;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      int t = mix ^ mix + tweak;
      tweak -= tweak >> (acc & 0x1f);
      int u = acc ^ ((acc | c) ^ acc & 0x335);
      // Compares the shifted u with the character code, so the character decides whether tweak is
      // rebuilt or u is adjusted.
      if (u >> (tweak & 0x1f) < c) {
        tweak = tweak - tweak - ((u + t) * 549 - (Integer.highestOneBit(t) ^ t));
      } else {
        u += (Integer.lowestOneBit(c) ^ tweak) - (t + u) * 879;
      }
      int shift = tweak & 0x1f;
      Integer.rotateRight(u, shift);
      Integer.rotateLeft(tweak, shift);
      for (int j = 0; j < 3; j++) {
        u ^= Integer.rotateLeft(u, t & 0x1f) - seed * tweak;
      }
      // u ^ u is zero, so this is u ^ -((c | u) ^ (u & 0x253)).
      acc = u ^ (u ^ u) - ((c | u) ^ u & 0x253);
      mix = t - ((Integer.lowestOneBit(tweak) ^ tweak) + (tweak ^ t));
    }
    return Integer.rotateLeft(acc, 29) + tweak ^ mix;
  }
}
