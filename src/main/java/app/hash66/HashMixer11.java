/*
 * Derives deterministic ints, longs, strings, arrays and maps from its inputs by running them
 * through rounds of shifts, rotations, bit counts and wrapping multiplies, all keyed by the public
 * seed field. Each method builds fresh local state (seedX, state, acc) from seed and a per-method
 * constant, so calls are independent and can come in any order; seed is the only shared state, and
 * no method writes it. Array inputs are capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16, and null arrays, strings and maps count as empty. The sorting, bucketing,
 * splitting and counting methods first compute one mixed value per element or character and then
 * arrange, group or cut by those values.
 */
package app.hash66;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
  /**
   * Every method reads this field and none writes it; because it is public and mutable, changing
   * it changes every later result of the instance.
   */
  public int seed = 206026;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
   * with the same seed.
   */
  public HashMixer11() {
    salt = 406643761L;
  }

  /**
   * Returns min(64, max(0, count)) longs, so count -5 gives an empty list and 100 gives 64
   * entries. mixed, acc and state carry from one entry to the next, so entry k depends on every
   * earlier round, and count affects the values only through the starting mixed = seed ^ count.
   */
  public List<Long> mixLongs(int count) {
    int mixed = seed ^ count;
    int bitCount = Integer.bitCount(mixed);
    int state = 406643926;
    int acc = bitCount ^ 0x183ce4d6;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // The rotation amount seed & 0x1f is 0..31, so a seed whose low five bits are zero leaves
      // mixed unrotated in this step.
      int step = state - (acc + acc + Integer.rotateLeft(mixed, seed & 0x1f));
      for (int round = 0; round < 2; round++) {
        // Neither acc nor mixed changes inside this loop, so both rounds take the same branch; the
        // if branch folds step into itself, while the else branch overwrites step from acc and
        // mixed alone.
        if (acc - mixed == 6) {
          step ^= (acc + mixed) * 241 ^ acc << (step & 0x1f);
        } else {
          step = ((mixed | acc) ^ mixed & 0x35f) - (mixed + mixed) * 851;
        }
      }
      int rounds = 2;
      acc += Integer.rotateLeft(acc, acc & 0x1f);
      mixed ^= step;
      int tail = step ^ ((acc | acc) ^ acc & 0x155) + (step + step) * 709;
      do {
        // The do-while runs with rounds 2 and then 1, so the else branch multiplies mixed first by
        // 2 and then by 1; the test is signed and uses wrapped values.
        if (acc - tail >= mixed) {
          tail += (seed | tail) ^ tail & 0x2f5;
        } else {
          tail ^= mixed * rounds;
        }
      } while (--rounds > 0);
      state = tail ^ ((tail | tail) ^ tail & 0xdc);
      // The high 32 bits come from rotated state mixed with mixed and acc. The low 32 bits are
      // state masked with 0xffffffffL, so a negative state such as -1 adds 0x00000000FFFFFFFF
      // rather than sign-extending across the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * The sort acts on the mixed values, not on the inputs, so the returned array holds up to 32
   * mixed ints in sorted order rather than a reordering of values.
   */
  public int[] mixSorted(int[] values, boolean descending) {
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406644080;
    int acc = reverseBytes ^ 0x183ce570;
    // A null array gives count 0 and an empty result; longer arrays are cut to their first 32
    // elements.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];

    for (int index = 0; index < count; index++) {
      int value = values[index];
      // state chains from each element to the next, so every output depends on all earlier inputs
      // as well as the current one, and reordering the inputs changes the set of mixed values.
      state = (Integer.reverse(state) ^ seedX) + (value ^ acc ^ ((acc | acc) ^ acc & 0xfc));
      int round = 4;
      int shift;
      do {
        // shift keeps the value from the final round, and the acc update after the loop reuses it
        // as a rotation amount.
        shift = acc & 0x1f;
        seedX += acc >>> shift ^ state >> (this.seed & 0x1f);
        state ^= Integer.rotateRight(seedX, seedX & 0x1f) ^ (seedX + round) * 61;
      } while (--round > 0);
      acc -= (seedX + seedX) * 161 + Integer.rotateRight(acc, shift);
      out[index] = Integer.rotateLeft(state, 17) ^ seedX ^ acc;
    }

    // selection sort
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int next = start + 1; next < count; next++) {
        // descending flips the strict comparison. Ties leave best at the earlier index, and 32
        // elements take 496 comparisons in total.
        if (descending ? out[next] > out[best] : out[next] < out[best]) {
          best = next;
        }
      }
      // When best equals start the element is swapped with itself, which leaves the array
      // unchanged.
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // Buckets mixed values into 6 groups
  public Map<Integer, List<Integer>> bucketByMod6(int[] values) {
    // Only buckets that receive a value appear as keys, in order of first use because the map is a
    // LinkedHashMap. Each list stores value ^ acc, using acc after this element's update, so the
    // stored numbers differ from the inputs.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644326;
    int acc = reverse ^ 0x183ce666;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = state - (seedX << (state & 0x1f));
      int shift = value & 0x1f;
      // The rotation amount value & 0x1f makes the input's low five bits steer the mix, on top of
      // its use in acc ^ value.
      state = step - ((acc ^ value) + Integer.rotateLeft(step, shift));
      acc = acc + (acc + acc) ^ this.seed * state;
      for (int round = 0; round < 3; round++) {
        state += Integer.rotateRight(seedX, shift);
        seedX += seedX - round + (this.seed + state) * 969;
      }
      // Clearing the sign bit before % 6 keeps the key in 0..5; without the mask, a mixed value of
      // -7 would give -7 % 6 == -1 in Java.
      int bucket = ((Integer.rotateLeft(state, 13) ^ seedX ^ acc) & 0x7fffffff) % 6;
      List<Integer> list = buckets.get(bucket);
      // Lists are created on first use, so no key maps to an empty list.
      if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
      list.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  /**
   * A loop-free setup picks one of four adjustments, followed by three rounds; value enters
   * through mixed = seed ^ value, as a shift amount, and inside the first branch of the loop.
   */
  public int mixInt(int value) {
    int mixed = seed ^ value;
    int reverse = Integer.reverse(mixed);
    int state = 406644487;
    int acc = reverse ^ 0x183ce707;
    int rounds = 3;
    // The selector is two bits of acc taken at the position given by value's low five bits, giving
    // cases 0 to 3.
    switch (acc >> (value & 0x1f) & 3) {
      case 0:
        mixed -= acc;
        break;
      case 1:
        state ^= (acc | acc) ^ acc & 0x1da;
        break;
      case 2:
        state = Integer.reverseBytes(mixed);
        break;
      case 3:
        state = acc | mixed;
        state ^= acc & 0x224;
        break;
      default:
        state = 406644487 + ((0x183ce707 | value) ^ 4);
    }
    do {
      // mixed * acc wraps on overflow, so the test compares wrapped products. It is evaluated
      // again each round because the else branch changes mixed.
      if (mixed * acc >= mixed) {
        state += (state + value) * 429;
      } else {
        mixed ^= seed + mixed + (state - acc);
      }
    } while (--rounds > 0);
    int folded = state - (Integer.bitCount(seed) ^ acc);
    int square = folded * folded;
    // Under wrapping arithmetic, folded - (folded - square) equals square, so the rotation acts on
    // square. Subtraction binds tighter than ^, so acc is subtracted from the rotated value before
    // the XOR with square.
    return square ^ Integer.rotateLeft(folded - (folded - square), 22) - acc;
  }

  // Mixes the value through the peer hasher first
  public int scrambleViaPeer(int value) {
    // A new MixHasher3 is created on each call, and its mix result for value is XORed with seed;
    // everything after this point depends only on that mixed value and on seed.
    int mixed = new MixHasher3().mix(value) ^ seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x183ce5b0;
    int state = 406644144 - ((seed | acc) ^ acc & 0x1d3);
    int shift = mixed & 0x1f;
    int step = state + ((mixed >>> shift) + (acc ^ mixed));
    // Subtraction binds tighter than ^, so mixed - mixed ^ (mixed ^ step) is 0 ^ mixed ^ step, and
    // result becomes step + (mixed ^ step).
    int result = step + (mixed - mixed ^ (mixed ^ step));
    // + binds tighter than &, so branch is (result + acc) & 3, in 0..3; only branch 1 changes
    // result.
    int branch = result + acc & 3;
    if (branch != 1) {
      if (branch == 2) {
        Integer.rotateLeft(acc, shift);
      }
    } else {
      result ^= acc + mixed + (mixed + result);
    }
    // The arithmetic shift keeps the sign, so a negative result gives a negative tail.
    int tail = result >> shift;
    return mixed ^ Integer.rotateLeft(result, 8) - tail;
  }

  // Splits the reversed string into chunks at mixed parity barriers
  public List<String> splitChunks(String s) {
    // Reads the first min(length, 64) characters from last to first, so for a 100-character string
    // it visits indexes 63 down to 0. Each visited character lands in exactly one part and no part
    // is empty, so joining the parts gives that prefix reversed; null or empty input gives an
    // empty list.
    int seedX = this.seed;
    int bitCount = Integer.bitCount(seedX);
    int state = 406644332;
    int acc = bitCount ^ 0x183ce66c;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      state = (state ^ acc) - (state & 0x309 ^ (state | acc));
      int merged = acc | c;
      seedX += (acc & 0x112 ^ merged) - (seedX ^ c);
      int step = acc ^ ((state | state) ^ state & 0x3ca) - (merged ^ acc & 0x307);
      acc = step - (Integer.rotateRight(step, this.seed & 0x1f) ^ (Integer.reverse(seedX) ^ step));
      int r = 3;
      do {
        // state - state is 0, so the test is seedX > 0; it is checked again each round because the
        // if branch changes seedX.
        if (state - state < seedX) {
          seedX += seedX * acc;
        } else {
          int current = this.seed;
          state -= ((state | current) ^ state & 0x1dc) - (seedX - current);
        }
      } while (--r > 0);
      cur.append(c);
      // A cut falls after the current character when the low bit of the mixed value is 0, so where
      // parts end depends on seed and on every character seen so far.
      if (((Integer.rotateLeft(state, 17) ^ seedX ^ acc) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form a final part; the length check keeps an empty trailing
    // part out.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  // GCD of two mixed longs, folded with the mix state
  public long gcdMixLong(int first, int second) {
    // Takes the gcd of two positive longs, |first| and |second| each raised by a mixed byte plus
    // one, and then XORs mixing state into that gcd.
    int mixed = first ^ second ^ this.seed;
    int reverse = Integer.reverse(mixed);
    int state = 406643923;
    int acc = reverse ^ 0x183ce4d3;
    int step = acc - (406643923 + acc - 406643923 * acc);
    // mixed ^ mixed is always 0, so this branch runs only when first == 0.
    if ((mixed ^ mixed) == first) {
      state = 1219931769 + mixed;
      step = step - this.seed + ((step | mixed) ^ step & 0x2bf);
    } else {
      mixed += step * step;
    }
    int tail = mixed ^ ((state | first) ^ state & 0x21) ^ Integer.rotateRight(state, state & 0x1f) + (state ^ step);
    int cnt = 3;
    do {
      int current = this.seed;
      step += (state + current) * 899 + (current + state) * 287;
      tail -= ((state | step) ^ state & 0x35a) - tail * step;
    } while (--cnt > 0);
    int folded = tail + state * state;
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. The + 1L makes both operands at least 1, so the loop starts with a non-zero
    // divisor.
    long l1 = Math.abs((long) first) + (folded & 0xff) + 1L;
    long l2 = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm. With offsets that make l1 = 16 and l2 = 24, the pairs go (24, 16), then
    // (16, 8), then (8, 0), which returns 8.
    while (l2 != 0) {
      long tmp = l2;
      l2 = l1 % l2;
      l1 = tmp;
    }
    // The int expression is sign-extended when XORed with the long, so a negative value flips all
    // upper 32 bits of the gcd.
    return l1 ^ (folded ^ Integer.rotateLeft(state, 15) ^ step);
  }

  // Folds long[] (read backwards) into a single long
  public long foldLongs(long[] arr) {
    // Visits the first min(length, 32) elements from last to first. A null or empty array returns
    // the starting state and acc packed, which depend only on seed.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644171;
    int acc = reverse ^ 0x183ce5cb;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < count; i++) {
      long v = arr[count - 1 - i];
      // >>> binds tighter than ^, so each long's high half is folded into its low half; for
      // 0x0000000100000002L, lo is 3.
      int lo = (int) (v ^ v >>> 32);
      seedX -= (acc - (acc + seedX - (acc + acc) * 865) + state) * 777;
      acc = state * lo;
      int current = this.seed;
      // Two bits select the case; the default handles selector value 3.
      switch ((acc ^ current) & 3) {
        case 0:
          acc -= (seedX >> (acc & 0x1f)) - (Integer.reverseBytes(lo) ^ acc);
          break;
        case 1:
          acc += Integer.highestOneBit(current) ^ state ^ ((seedX | acc) ^ seedX & 0xbd);
          break;
        case 2:
          seedX += current + acc ^ seedX + state;
          break;
        default:
          state += (state | acc) ^ state & 0x27;
      }
      // lo is folded into state after the case is applied, so every element changes state
      // whichever case ran.
      state -= lo ^ state;
    }
    // The high word comes from rotated state, acc and seedX; the low word is state masked to 32
    // unsigned bits so that its sign does not spread.
    return (long) (Integer.rotateLeft(state, 6) + acc ^ seedX) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Single-pass, loop-free mix of value and seed, with one test that chooses whether mixed or
   * state is adjusted.
   */
  public int mixTwo(int value) {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 406644229;
    int acc = reverseBytes ^ 0x183ce605;
    // The test depends only on seed, so every call on the same instance takes the same branch.
    if ((seed ^ 0x183ce605) == 16) {
      mixed -= reverseBytes;
    } else {
      state = acc ^ Integer.lowestOneBit(acc);
    }
    // The shift amount is acc's own low five bits, so acc values with those bits zero pass
    // unshifted.
    int shifted = acc << (acc & 0x1f);
    int kept = state - (state - state);
    int rotated = mixed ^ Integer.rotateRight(mixed, 0);
    int blend = (kept | shifted) ^ shifted & 0x9d;
    int tail = shifted + (value + blend) * 141;
    return Integer.rotateLeft(blend, 2) - (tail - ((blend | rotated) ^ blend & 0x23 ^ (rotated ^ tail))) ^ rotated;
  }

  // Splits the reversed string into words at mixed barriers
  public String[] splitWords(String s) {
    // Uses the same reversed-prefix splitting as splitChunks, but cuts when the low two bits of
    // the mixed value are both zero, and returns an array rather than a list.
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406644407;
    int acc = reverseBytes ^ 0x183ce6b7;
    if (s == null) s = "";
    int j = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < j; i++) {
      char c = s.charAt(j - 1 - i);
      int sum = seedX + (seedX + c);
      state = state & 0x35d ^ (state | acc) ^ (acc + c) * 223;
      int step;
      // The left side is (acc | acc) ^ (acc & 0x151), since & binds tighter than ^; the signed
      // comparison with acc picks which of the two ways step is formed.
      if (((acc | acc) ^ acc & 0x151) <= acc) {
        step = sum + ((Integer.reverse(this.seed) ^ acc) + (sum + acc));
        acc = (acc | state) ^ state & 0xd7 ^ step * state;
      } else {
        step = sum + (acc >>> (this.seed & 0x1f) ^ sum >>> (acc & 0x1f));
      }
      // This loop runs exactly once, with round equal to 1.
      for (int round = 1; round > 0; round--) {
        acc = (acc & 0x1c0 ^ (acc | c)) - (step ^ step);
        state -= acc << (this.seed & 0x1f) ^ (Integer.bitCount(step) ^ state);
      }
      int current = this.seed;
      int tail = step + ((step | state) ^ step & 0x5e ^ (state ^ current));
      seedX = tail ^ (current + tail) * 837;
      cur.append(c);
      // A cut follows the current character when bits 0 and 1 of the mixed value are both zero.
      if (((Integer.rotateLeft(state, 1) ^ seedX ^ acc) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // Insertion sort over mixed values
  public int[] insertionSortMixed(int[] values, boolean descending) {
    // Sorts mixed values rather than the inputs. Each slot's value comes from state, seedX and acc
    // carried over from the previous slot, so a value's position in the input affects what it
    // becomes.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644328;
    int acc = reverse ^ 0x183ce668;
    int l = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[l];
    for (int k = 0; k < l; k++) {
      int v = values[k];
      state ^= Integer.rotateRight(seedX, acc & 0x1f) + seedX * seedX;
      seedX += (state | acc) ^ state & 0x1a8;
      for (int round = 0; round < 2; round++) {
        seedX = seedX * state ^ acc + acc;
        acc ^= acc >>> (seedX & 0x1f) ^ (Integer.highestOneBit(state) ^ state);
      }
      int low = acc + (Integer.lowestOneBit(state) ^ acc);
      acc = (seedX >> (this.seed & 0x1f)) - (low + seedX) * 905;
      out[k] = Integer.rotateLeft(state, 17) + acc ^ seedX;
    }
    // Strict comparisons stop the shift at equal values, so equal entries keep their order.
    // Ascending [5, 2, 9] shifts 5 right for key 2 and gives [2, 5, 9]; key 9 does not move.
    for (int i = 1; i < l; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Apart from one signed comparison, the method runs straight through. value enters through mixed
   * = seed ^ value and again as the rotation amount value & 0x1f.
   */
  public int scrambleInt(int value) {
    int mixed = this.seed ^ value;
    int acc = (Integer.reverseBytes(mixed) ^ 0x183ce5e2) - Integer.rotateRight(mixed, mixed & 0x1f)
        - (Integer.rotateLeft(mixed, mixed & 0x1f) + (mixed + mixed) * 659);
    int state = mixed - 406644194 - (acc - this.seed) ^ Integer.highestOneBit(acc);
    int seedX = this.seed;
    int step = state - (mixed - seedX);
    int blend = mixed + ((seedX | mixed) ^ mixed & 0x4a);
    int shift = acc & 0x1f;
    int tail;
    // The comparison is signed, so a rotation that sets the top bit makes the left side negative.
    if (Integer.rotateLeft(step, shift) > acc) {
      step ^= acc + blend + ((this.seed | blend) ^ blend & 0xa7);
      tail = Integer.rotateRight(blend, value & 0x1f) - (acc >> (blend & 0x1f));
    } else {
      tail = blend - (value * blend + blend * step);
    }
    // Subtraction binds tighter than ^, so the result is (tail minus rotated step) XOR (step
    // rotated by 27 minus acc).
    return tail - Integer.rotateRight(step, shift) ^ Integer.rotateLeft(step, 27) - acc;
  }

  // Mixes bytes with a rolling state
  public byte[] xorBytes(byte[] data, int key) {
    // The output length is min(length, 32), and null gives an empty array. Each byte is the low 8
    // bits of an int mix of key, seed, the input byte and state carried from earlier bytes, so
    // equal input bytes at different positions generally encode differently.
    int seedX = key ^ seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406643995;
    int acc = reverseBytes ^ 0x183ce51b;
    int l = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[l];
    for (int i = 0; i < l; i++) {
      int[] shifts = new int[2];
      byte current = data[i];
      // current is a signed byte, so an input byte of 0xFF widens to -1 here.
      int step = seedX - (state ^ current);
      acc += state * step ^ state << (step & 0x1f);
      // Both shift sources are captured before the loop below changes state, so the two rounds
      // rotate acc by amounts taken from the same state.
      shifts[0] = state >>> (seed & 0x1f);
      shifts[1] = Integer.reverse(state) ^ step;
      for (int k = 0; k < 2; k++) {
        state -= Integer.rotateRight(acc, shifts[k] & 0x1f) ^ state * state;
      }
      state += (acc + state) * 361 ^ Integer.rotateLeft(state, seed & 0x1f);
      seedX = step + (current + state);
      for (int round = 3; round > 0; round--) {
        acc -= Integer.bitCount(acc) ^ seedX;
        state -= seed ^ acc;
      }
      // The (byte) cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(state, 10) - acc ^ seedX);
    }
    return out;
  }

  // Maps each char (read backwards) to a printable char
  public String encodeChars(String s) {
    // Produces one output character per visited character, in visiting order, which is the first
    // 64 characters read from last to first.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644172;
    int acc = reverse ^ 0x183ce5cc;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int step;
      // highestOneBit(state) ^ state clears state's top set bit; the signed comparison with acc
      // decides whether acc is reset from seedX.
      if ((Integer.highestOneBit(state) ^ state) < acc) {
        acc = (seedX | seedX) ^ seedX & 0x227;
        step = (state << (acc & 0x1f)) + Integer.rotateRight(state, seedX & 0x1f);
      } else {
        step = state - acc ^ seedX;
      }
      Integer.rotateLeft(state, c & 0x1f);
      for (int r = 0; r < 2; r++) {
        // Both rounds compute the same value from unchanged step and state; step - step is 0, so
        // acc becomes step shifted left by state's low five bits.
        acc = (step << (state & 0x1f)) + (step - step);
      }
      int current = this.seed;
      int tail = step - (acc + current ^ state + acc);
      state += (tail | acc) ^ tail & 0xcd;
      seedX = tail + ((state >> (current & 0x1f)) - (current + acc) * 45);
      // (x & 0x3f) + 32 lies in 32..95, the printable ASCII range from space to underscore; a
      // masked value of 0 gives ' ' and 63 gives '_'.
      sb.append((char) (((Integer.rotateLeft(state, 4) ^ seedX ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Copies the map with prefixed, seed-tagged keys
  public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
    // Iterates in the input map's entry order. Each output key is prefix + key + hex of a mixed
    // value, and values pass through String.valueOf, so a null key or value becomes "null". When
    // two entries produce the same output key, the later put replaces the earlier value.
    int seedX = this.seed;
    Integer.reverse(seedX);
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    // A null prefix becomes "", because string concatenation would otherwise insert "null".
    if (prefix == null) prefix = "";
    int state = 406644599;
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int r = 0; r < 4; r++) {
        // The test compares against seedX as it stands on each entry, and the loop body changes
        // only state.
        if ((Integer.highestOneBit(this.seed) ^ state) == seedX) {
          state -= Integer.lowestOneBit(state) ^ seedX;
        }
      }
      int current = this.seed;
      int blend = ((seedX | current) ^ seedX & 0xdb) + (current + state);
      int swapped = Integer.reverseBytes(state) ^ seedX;
      state = Integer.rotateLeft(state, this.seed & 0x1f) ^ swapped;
      int bits = Integer.bitCount(state) ^ state;
      // The key's hashCode enters both directly and bit-reversed, so keys whose strings differ but
      // whose hashes are equal still get the same tag.
      seedX = seedX + (seedX + h ^ state * state) ^ Integer.reverse(h) ^ bits;
      int tail = blend ^ Integer.rotateRight(state, seedX & 0x1f) - (blend - h);
      // toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8 hex
      // digits.
      String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 27) + tail ^ seedX);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  // Counts occurrences of trimmed tokens tagged with a mixed suffix
  public Map<String,Integer> countTokens(String[] tokens) {
    // Counts are keyed by the trimmed token plus a hex tag in 0..1f, one or two digits, and the
    // counts sum to the number of tokens visited. The tag depends on running state, so repeats of
    // one token may be counted under different keys, and keys can coincide across tokens: "a1"
    // tagged "f" and "a" tagged "1f" both give "a1f".
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406643857;
    int acc = reverse ^ 0x183ce491;
    int outCount = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < outCount; i++) {
      String tok = tokens[i];
      // A null token hashes as 0 and is keyed as the empty string plus its tag.
      int h = (tok == null) ? 0 : tok.hashCode();
      int step = seedX ^ (acc + h) * 493 - (acc - h);
      int blend = step + (step + acc ^ (step ^ h));
      int diff = blend - acc;
      int current = this.seed;
      state += diff + (state + current) * 775;
      int shifted = state - h;
      seedX = acc >>> (blend & 0x1f) ^ shifted;
      acc = seedX * seedX + state * current;
      // The multiplication binds tighter than & 3, so the selector is 0..3; the default handles 2
      // and 3.
      switch ((state + seedX) * 859 & 3) {
        case 0:
          seedX -= seedX ^ current;
          break;
        case 1:
          state += current + state;
          break;
        default:
          acc -= shifted;
      }
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ seedX ^ acc) & 0x1f);
      Integer prev = map.get(key);
      // The first occurrence stores 1; each later occurrence of the same key adds one.
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Mixes first, second and seed once, then takes the gcd of |first| and |second|, each raised by
   * a mixed byte plus one, and XORs in the mix.
   */
  public long gcdMixThird(int first, int second) {
    int mixed = first ^ second ^ seed;
    Integer.reverse(mixed);
    int doubled = mixed + mixed;
    int base = (406644026 + mixed) * 177;
    int state = base - ((base | base) ^ base & 0x8d);
    int tail = doubled - ((state ^ mixed) - Integer.rotateLeft(doubled, seed & 0x1f));
    // The selector takes two bits of state at the position given by tail's low five bits; the
    // default handles 2 and 3.
    switch (state >>> (tail & 0x1f) & 3) {
      case 0:
        state += state + mixed;
        break;
      case 1:
        state += (tail | first) ^ tail & 0x91;
        break;
      default:
        tail ^= Integer.bitCount(seed) ^ mixed;
    }
    // Widening before Math.abs and adding 1 keep both operands positive, including for
    // Integer.MIN_VALUE, so the remainder loop never divides by zero.
    long d = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long e = Math.abs((long) second) + (state & 0xff) + 1L;
    while (e != 0) {
      long t = e;
      e = d % e;
      d = t;
    }
    return d ^ (mixed ^ Integer.rotateLeft(state, 29) ^ tail);
  }

  /**
   * Returns one mixed int per input, up to 32, in input order. state and seedX carry from slot to
   * slot, while acc keeps its seed-derived starting value for the whole call.
   */
  public int[] mixArray(int[] values) {
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406644233;
    int acc = reverseBytes ^ 0x183ce609;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int r = 2;
      do {
        // & binds tighter than ^, so the left side is (acc | seedX) ^ (acc & 0x1eb), compared
        // signed against 29.
        if (((acc | seedX) ^ acc & 0x1eb) <= 29) {
          state -= (acc + v) * 325;
        } else {
          seedX ^= state + state ^ (this.seed + seedX) * 549;
        }
      } while (--r > 0);
      state -= (seedX + v) * 861 ^ ((state | state) ^ state & 0x109);
      // Subtraction binds tighter than &, so the selector is (state - v) & 3.
      switch (state - v & 3) {
        case 0:
          state -= seedX ^ this.seed;
          break;
        case 1:
          Integer.highestOneBit(acc);
          break;
        default:
          state = seedX ^ Integer.lowestOneBit(acc) ^ state;
      }
      int doubled = acc + acc;
      // seedX is rebuilt from acc alone at the end of each slot, so the next slot's first test
      // depends on acc rather than on this slot's seedX.
      seedX = doubled ^ doubled * 853;
      out[i] = Integer.rotateLeft(state, 13) + acc ^ seedX;
    }
    return out;
  }

  // Buckets mixed values into 11 groups
  public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
    // Groups the inputs by an 11-way key, 0..10. The map holds only keys that were used, in order
    // of first use, and each list stores v ^ acc after this element's update.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644735;
    int acc = reverse ^ 0x183ce7ff;
    int l = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < l; i++) {
      int v = values[i];
      seedX = seedX + (state ^ seedX) + ((acc | acc) ^ acc & 0x1ea);
      // (seed + state) * 231 & 3 yields 0..3, and cases 0 through 3 each handle one value.
      switch ((this.seed + state) * 231 & 3) {
        case 0:
          seedX += acc >>> (acc & 0x1f);
          break;
        case 1:
          state = seedX - v;
          break;
        case 2:
          seedX += acc + acc ^ acc - acc;
          break;
        case 3:
          acc += acc * v;
          break;
        default:
          acc = (state + v) * 183 ^ Integer.rotateRight(seedX, v & 0x1f);
      }
      for (int r = 2; r > 0; r--) {
        int next = r - 1;
        // next is 1 and then 0 across the two rounds, and the signed test picks XOR or add for
        // acc.
        if ((state ^ next) >= next) {
          acc ^= (state | seedX) ^ state & 0x364;
        } else {
          acc += (acc | state) ^ acc & 0x2e2;
        }
      }
      state += this.seed + acc - (Integer.reverse(acc) ^ seedX);
      acc += this.seed * acc ^ (state ^ state);
      // Masking the sign bit keeps the remainder non-negative, so keys stay in 0..10.
      int out0 = ((Integer.rotateLeft(state, 26) - acc ^ seedX) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(out0);
      if (list == null) { list = new ArrayList<Integer>(); buckets.put(out0, list); }
      list.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  // Splits the reversed string at mixed mask barriers
  public String[] splitOnMask(String s) {
    // Splits the reversed first 64 characters, cutting when bits 1 and 2 of the mixed value are
    // both zero; bit 0 does not matter.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644059;
    int acc = reverse ^ 0x183ce55b;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      // The multiplication binds before & 3, giving cases 0 to 3; the default handles 3.
      switch ((acc + state) * 765 & 3) {
        case 0:
          seedX ^= (state ^ state) + acc * state;
          break;
        case 1:
          acc -= state << (this.seed & 0x1f);
          break;
        case 2:
          state += state * seedX;
          break;
        default:
          // The character's low five bits set the shift amount, so characters 32 apart produce the
          // same shift.
          state <<= c & 0x1f;
      }
      state = (Integer.reverse(this.seed) ^ seedX) - (state + acc);
      seedX ^= Integer.rotateLeft(seedX, this.seed & 0x1f) + ((state | c) ^ state & 0x165);
      acc -= this.seed + state + state * state;
      cur.append(c);
      if (((Integer.rotateLeft(state, 29) + acc ^ seedX) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes the first 64 characters, visited last to first, together with value. For a null or
   * empty string the result depends only on value and seed.
   */
  public int hashString(String s, int value) {
    int mixed = value ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 406644366;
    int acc = bitCount ^ 0x183ce68e;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int step = (acc ^ c) - seed * acc;
      acc = step + (step + state) * 677;
      // mixed does not change inside the loop, so shift is the same for every character.
      int shift = mixed & 0x1f;
      state = ((state ^ (acc ^ mixed) + ((state | state) ^ state & 0x2fc) | mixed) ^ mixed & 0x348) - Integer.rotateRight(acc, shift);
      for (int r = 3; r > 0; r--) {
        if (Integer.rotateLeft(state, shift) == acc) {
          state -= acc - state - ((mixed | state) ^ mixed & 0x1f6);
        } else {
          // The unsigned shift by seed & 0x1f leaves state unchanged when seed's low five bits are
          // zero.
          state >>>= seed & 0x1f;
        }
      }
    }
    return Integer.rotateLeft(state, 29) + acc ^ mixed;
  }

  // Last index whose mixed value hits the target
  public int findIndex(int[] values, int target) {
    // Returns -1 when nothing matches or the array is null or empty. The scan never stops early,
    // so a later match replaces an earlier one.
    int seedX = seed ^ target;
    int bitCount = Integer.bitCount(seedX);
    int state = 406644341;
    int acc = bitCount ^ 0x183ce675;
    int l = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int i = 0; i < l; i++) {
      int v = values[i];
      int step = seedX ^ (state + v) * 571;
      state = step * acc - (acc + state);
      int r = 4;
      int top;
      do {
        top = Integer.highestOneBit(seed) ^ step;
      } while (--r > 0);
      seedX = (step ^ step) - ((state | v) ^ state & 0x150);
      acc = top - (Integer.rotateRight(top, state & 0x1f) ^ (state ^ seedX));
      // Subtraction binds tighter than ^, so the value compared is (rotated state minus acc) XOR
      // seedX.
      if ((Integer.rotateLeft(state, 13) - acc ^ seedX) == target) { foundIndex = i; }
    }
    return foundIndex;
  }

  // Last index whose mixed value hits the target
  public int indexOfMatch(int[] values, int target) {
    // Returns -1 for a null or empty array or when nothing matches, and keeps scanning after a
    // hit, so the result is the highest matching position among the first 32.
    int seedX = seed ^ target;
    int reverse = Integer.reverse(seedX);
    int state = 406643818;
    int acc = reverse ^ 0x183ce46a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < count; i++) {
      int[] shifts = new int[3];
      int v = values[i];
      seedX -= state ^ v;
      acc -= (seedX + acc) * 163 + (seedX + state);
      shifts[0] = state * state;
      shifts[1] = seed + seedX;
      shifts[2] = acc << (v & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Each round shifts seedX arithmetically by one stored amount taken mod 32, so negative
        // values stay negative, and then subtracts 2 * state.
        seedX = (seedX >> (shifts[k] & 0x1f)) - (state + state);
      }
      {
        int rr = 4;
        while (rr > 0) {
          // rr - 1 runs 3, 2, 1, 0, serving as both the rotation amount and the signed bound.
          if (Integer.rotateLeft(seedX, (rr - 1) & 0x1f) <= rr - 1) {
            seedX += seed ^ acc;
          }
          rr--;
        }
      }
      state = seedX + seedX;
      if ((Integer.rotateLeft(state, 29) - acc ^ seedX) == target) { idx = i; }
    }
    return idx;
  }

  // Copies the map with prefixed, seed-tagged keys
  public Map<String,String> prefixValues(Map<String,String> in, String prefix) {
    // Copies each entry with key prefix + key + hex tag and the value passed through
    // String.valueOf. Entries come out in the input map's order, and the map is empty for null
    // input; a repeated output key keeps the last value.
    int seedX = seed;
    int bitCount = Integer.bitCount(seedX);
    int state = 406644624;
    int acc = bitCount ^ 0x183ce790;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int merged = acc | seedX;
      state -= acc & 0x131 ^ merged;
      int step = seedX - (merged ^ seedX & 0x122);
      for (int r = 1; r > 0; r--) {
        int next = r - 1;
        int blend = acc + (acc ^ step);
        acc = blend + ((state + next) * 145 + (blend >> (next & 0x1f)));
      }
      int r = 4;
      do {
        int rotated;
        // The product wraps on overflow, so the signed test against 4 is made on the wrapped
        // value.
        if ((this.seed + acc) * 75 <= 4) {
          rotated = Integer.rotateLeft(state, h & 0x1f);
        } else {
          acc = Integer.rotateRight(acc, step & 0x1f);
          rotated = this.seed * step;
        }
        acc ^= rotated;
      } while (--r > 0);
      // The key's hashCode enters acc only here and in the rotation amount above, after the four
      // rounds.
      acc += h * state;
      seedX = step ^ acc ^ acc - acc;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ seedX), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Folds up to 16x16 of a 2D array into a long
  public long foldMatrix(int[][] m) {
    // Visits up to 16 rows and up to 16 leading columns of each row, row by row. Null rows are
    // skipped and contribute nothing, and each row's length is capped on its own, so ragged
    // matrices are handled.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644459;
    int acc = reverse ^ 0x183ce6eb;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int j = Math.min(row.length, 16);
      for (int p = 0; p < j; p++) {
        int v = m[i][p];
        int blend = seedX ^ ((acc | state) ^ acc & 0x40);
        seedX = blend - (((this.seed | acc) ^ acc & 0x225) - acc * blend);
        int shift = v & 0x1f;
        // Two bits of state, rotated by the element's low five bits, select among cases 0 to 3.
        switch (Integer.rotateLeft(state, shift) & 3) {
          case 0:
            acc ^= Integer.bitCount(state) ^ acc;
            break;
          case 1:
            state = this.seed * acc;
            state += Integer.rotateLeft(acc, acc & 0x1f);
            break;
          case 2:
            state -= (v + acc) * 469 ^ state - v;
            break;
          case 3:
            state = (acc | seedX) ^ acc & 0x30b;
            break;
          default:
            state += acc + seedX;
        }
        state += acc * acc ^ state - state;
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        acc = Integer.rotateRight(acc, shift) + rotated;
      }
    }
    // The high word mixes state, acc and seedX, and the low word is state as 32 unsigned bits; an
    // empty matrix returns the packed starting values.
    return (long) (Integer.rotateLeft(state, 15) - acc ^ seedX) << 32 ^ state & 0xffffffffL;
  }

  // Counts occurrences of trimmed tokens tagged with a mixed suffix
  public Map<String,Integer> countTokensHashed(String[] tokens) {
    // Counts trimmed tokens keyed with a hex tag in 0..1f. A null token hashes as 0 and is keyed
    // as "" plus its tag, and the counts sum to the number of tokens visited.
    int seedX = this.seed;
    int bitCount = Integer.bitCount(seedX);
    int state = 406643944;
    int acc = bitCount ^ 0x183ce4e8;
    int x = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < x; i++) {
      String tok = tokens[i];
      int a0 = (tok == null) ? 0 : tok.hashCode();
      seedX = seedX + ((acc + state) * 445 + (seedX + a0) * 91) - (state - a0);
      int step = acc ^ (this.seed + state) * 43;
      state = (seedX >>> (state & 0x1f)) + (state - step);
      for (int r = 0; r < 2; r++) {
        int current = this.seed;
        state += Integer.reverseBytes(current) ^ state ^ ((seedX | current) ^ seedX & 0x29a);
      }
      int r = 2;
      do {
        seedX ^= (seedX + seedX) * 567;
        step += this.seed;
      } while (--r > 0);
      // acc is rebuilt from step and the token hash's bit count, so tokens whose hashCodes have
      // equal bit counts differ here only through step.
      acc = step ^ Integer.bitCount(a0);
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) + acc ^ seedX) & 0x1f);
      Integer prev = map.get(key);
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  // Six-bucket histogram driven by the string length
  public int[] histogramBuckets(String s) {
    // Each of up to 64 rounds adds (acc & 3) + 1, that is 1 to 4, to one of six counters, so the
    // counts sum to between the visited length and four times it; a 10-character string totals
    // 10..40.
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406644346;
    int acc = reverseBytes ^ 0x183ce67a;
    if (s == null) s = "";
    int x = Math.min(s.length(), 64);
    int[] h = new int[6];
    for (int i = 0; i < x; i++) {
      s.charAt(i);
      int[] shifts = new int[3];
      int step = seedX + Integer.rotateLeft(seedX, seedX & 0x1f);
      shifts[0] = state ^ state;
      shifts[1] = acc ^ state;
      shifts[2] = (this.seed | step) ^ step & 0x183;
      for (int k = 0; k < 3; k++) {
        step ^= Integer.rotateRight(state, shifts[k] & 0x1f) - (shifts[k] + acc);
      }
      // state is rebuilt from acc alone, and acc is not reassigned in the loop, so state holds the
      // same value in every round.
      state = Integer.reverse(acc) ^ acc;
      // The sign-bit mask and % 6 applied next keep the bucket index in 0..5.
      seedX = step + (step + acc) * 871;
      // bucket 0..5
      h[((Integer.rotateLeft(state, 7) - acc ^ seedX) & 0x7fffffff) % 6] += (acc & 3) + 1;
    }
    return h;
  }

  // Insertion sort over mixed values
  public int[] sortMixedAlt(int[] values, boolean descending) {
    // Sorts per-slot mixed values derived from the input and seedX carried forward. Only seedX
    // passes from one slot to the next.
    int seedX = this.seed;
    Integer.bitCount(seedX);
    int x = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[x];
    for (int i = 0; i < x; i++) {
      int v = values[i];
      int blend = (seedX | seedX) ^ seedX & 0x24f;
      // v enters through an OR with a fixed constant, so two inputs that differ only in bits the
      // constant already sets produce the same step.
      int step = seedX - (((0x183ce7cf | v) ^ 0x24c) - (blend - this.seed));
      int mix = blend + (blend - step + (406644687 >> (step & 0x1f)));
      int tail = mix - (step + step ^ (mix + 406644687) * 827);
      seedX = step + ((v | tail) ^ tail & 0x21f);
      out[i] = Integer.rotateLeft(406644687, 25) + tail ^ seedX;
    }
    // Insertion sort with strict comparisons, so equal mixed values keep their order; at most 32
    // elements are sorted.
    for (int i = 1; i < x; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  // Counts occurrences of trimmed words tagged with a mixed suffix
  public Map<String,Integer> countWords(String[] words) {
    // Counts trimmed words keyed with a hex tag in 0..1f taken from running state. A null word
    // hashes as 0 and is keyed as "" plus its tag.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644461;
    int acc = reverse ^ 0x183ce6ed;
    int count = words == null ? 0 : Math.min(words.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String w = words[i];
      int h = (w == null) ? 0 : w.hashCode();
      int swapped = acc ^ Integer.reverseBytes(acc);
      state -= Integer.rotateRight(seedX, state & 0x1f);
      seedX += seedX - swapped + (seedX << (h & 0x1f));
      int step = swapped + (swapped - h + (state ^ state));
      for (int r = 0; r < 2; r++) {
        // The test holds when seed + seedX does not exceed seedX, as when the sum wraps negative;
        // with seed 206026 and seedX near Integer.MAX_VALUE it wraps and the first branch runs.
        if (this.seed + seedX <= seedX) {
          step = seedX * seedX + (Integer.reverseBytes(step) ^ state);
        } else {
          step += state * seedX;
        }
      }
      acc = step ^ (state + step) * 43 + (state + state);
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) + acc ^ seedX) & 0x1f);
      Integer prev = map.get(key);
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Mixes first, second and seed through four rounds and one of four cases, then takes the gcd of
   * two offset positive longs and XORs in the mix.
   */
  public long gcdMixFourth(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 406643828;
    int acc = bitCount ^ 0x183ce474;
    int step = acc - (mixed - acc);
    // ra runs from 4 down to 1, so next runs 3 down to 0 and sets each round's rotation amount.
    for (int ra = 4; ra > 0; ra--) {
      int next = ra - 1;
      int sum = state + (mixed - first);
      state = sum - step ^ Integer.rotateLeft(sum, next & 0x1f);
    }
    // The low two bits of bitCount(first) ^ step pick cases 0 to 3; the default handles 3.
    switch ((Integer.bitCount(first) ^ step) & 3) {
      case 0:
        state += (this.seed + mixed) * 435;
        break;
      case 1:
        step += Integer.rotateRight(mixed, state & 0x1f);
        break;
      case 2:
        state += (step | state) ^ step & 0x26d;
        break;
      default:
        step = state >>> (mixed & 0x1f);
    }
    int blend = (mixed + first) * 305 ^ (step + step) * 617;
    int product = blend * first;
    int current = this.seed;
    int folded = (blend ^ product + state * current) - (current + state) * 413;
    int tail = state + ((folded | state) ^ folded & 0x106 ^ (state ^ folded));
    // Both operands are at least 1 even for Integer.MIN_VALUE, because the value is widened before
    // Math.abs, so the loop below ends.
    long la = Math.abs((long) first) + (folded & 0xff) + 1L;
    long lb = Math.abs((long) second) + (tail & 0xff) + 1L;
    while (lb != 0) {
      long t = lb;
      lb = la % lb;
      la = t;
    }
    return la ^ (folded ^ Integer.rotateLeft(tail, 25) ^ step);
  }

  // Last index whose mixed value hits the key
  public int lastMatchIndex(int[] values, int key) {
    // Returns -1 for a null or empty array or when no mixed value equals key; the loop visits
    // every element, so the last hit wins.
    int seedX = seed ^ key;
    int reverse = Integer.reverse(seedX);
    int state = 406643800;
    int acc = reverse ^ 0x183ce458;
    int l = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < l; i++) {
      int v = values[i];
      int step;
      // The signed comparison of acc ^ state with the element chooses between squaring state into
      // step and an unsigned-shift form.
      if ((acc ^ state) > v) {
        step = seedX + state * state;
        state ^= acc + step;
      } else {
        step = seedX ^ (state >>> (seed & 0x1f)) - ((acc | v) ^ acc & 0xeb);
      }
      int blend = acc + (acc * state + (Integer.lowestOneBit(seed) ^ state));
      for (int r = 3; r > 0; r--) {
        int next = r - 1;
        if ((blend + next) * 141 == next) {
          step ^= step + step + (blend + step);
        } else {
          blend ^= Integer.rotateRight(blend, step & 0x1f);
        }
      }
      int tail = step - Integer.rotateRight(state, state & 0x1f);
      seedX = blend - seed - (tail - state);
      acc = blend - ((state + seedX) * 681 - (state ^ state));
      // The element is XORed into state after acc and seedX are updated, so each value also shapes
      // the following positions.
      state ^= v ^ seedX ^ (seedX ^ acc);
      if ((Integer.rotateLeft(state, 2) ^ seedX ^ acc) == key) { found = i; }
    }
    return found;
  }

  /**
   * Fixed-length mix with three setup rounds and two folding rounds. value enters only through
   * mixed, and from there through step.
   */
  public int mixSmall(int value) {
    int mixed = value ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 406644454;
    int acc = bitCount ^ 0x183ce6e6;
    int step = mixed - (mixed + mixed) * 581;
    for (int r = 0; r < 3; r++) {
      state += (seed | acc) ^ acc & 0x388;
      acc = Integer.rotateRight(acc, state & 0x1f) ^ (step ^ r);
    }
    int[] parts = new int[2];
    int blend = state ^ (step + step) * 735;
    int tail = (acc + step) * 777 ^ acc * acc;
    // parts holds two values derived before the loop, so changes to step inside the loop do not
    // feed back into them.
    parts[0] = Integer.bitCount(blend) ^ step;
    parts[1] = (tail | step) ^ tail & 0x1b5;
    for (int r = 0; r < 2; r++) {
      step -= ((seed | blend) ^ blend & 0x102) + (parts[r] + step);
    }
    return step ^ Integer.rotateLeft(blend, 7) + tail;
  }

  // Maps each char to a printable char
  public String scrambleString(String s) {
    // Unlike encodeChars, this reads the first 64 characters forward from index 0 and emits one
    // printable character per input character, in input order.
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406643939;
    int acc = reverseBytes ^ 0x183ce4e3;
    if (s == null) s = "";
    int m = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = s.charAt(i);
      // Each character enters both through acc ^ c and through seedX - c, so changing one
      // character changes every later output character through acc and seedX.
      acc = (acc ^ (acc ^ c) - acc * state) - (seedX - c + (state ^ seedX));
      seedX = Integer.rotateLeft(seedX, this.seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ state) - (this.seed ^ acc);
      Integer.rotateLeft(seedX, acc & 0x1f);
      for (int r = 0; r < 3; r++) {
        state = Integer.bitCount(this.seed) ^ acc;
      }
      int current = this.seed;
      state = (state ^ current) - Integer.rotateLeft(acc, current & 0x1f);
      // (x & 0x3f) + 32 keeps every output character in 32..95.
      sb.append((char) (((Integer.rotateLeft(state, 9) + acc ^ seedX) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each of up to 32 values by (k + 1) / (|acc| + 1), with k in 0..127 taken from the mix.
   * The factor is positive, so finite signs are kept, 0.0 stays zero, NaN stays NaN and infinities
   * stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int seedX = this.seed;
    int bitCount = Integer.bitCount(seedX);
    int state = 406643917;
    int acc = bitCount ^ 0x183ce4cd;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The (int) cast keeps the low 32 bits of the double's IEEE bit pattern, so 0.0 and -0.0,
      // whose bit patterns differ, mix differently.
      int step = state - ((((int) Double.doubleToLongBits(values[i]) | state) ^ state & 0x1ea) - (this.seed + state));
      for (int r = 3; r > 0; r--) {
        step = step & 0x295 ^ (step | acc) ^ Integer.rotateRight(acc, acc & 0x1f);
      }
      int sum = acc + seedX;
      state = step + ((seedX | step) ^ seedX & 0x22f);
      for (int r = 0; r < 2; r++) {
        state -= seedX + seedX > state ? seedX - this.seed : state - sum ^ ((seedX | r) ^ seedX & 0x24d);
      }
      // state is shifted left by seed's low five bits, so acc's lowest bits are zero whenever that
      // amount is non-zero.
      acc = state << (this.seed & 0x1f);
      // acc is cast to double before Math.abs, so acc = Integer.MIN_VALUE gives a divisor of
      // 2147483649.0 instead of an int overflow.
      out[i] = values[i] * (((Integer.rotateLeft(state, 15) + acc ^ seedX) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Loop-free mix of value and seed in which one of four cases adjusts step, tail or state.
   */
  public int foldInt(int value) {
    int mixed = seed ^ value;
    int acc = Integer.reverseBytes(mixed) ^ 0x183ce7e9;
    int state = acc ^ (0x183ce7e9 ^ Integer.reverseBytes(seed)) - ((acc | acc) ^ acc & 0x35a);
    int step = mixed - seed;
    int tail = Integer.rotateRight(step, 9) - (Integer.lowestOneBit(state) ^ step);
    // Two bits of step, rotated by seed's low five bits, select cases 0 to 3.
    switch (Integer.rotateLeft(step, seed & 0x1f) & 3) {
      case 0:
        step = step ^ state ^ (tail + tail) * 597;
        break;
      case 1:
        tail = step ^ Integer.highestOneBit(seed);
        break;
      case 2:
        step ^= (step << (state & 0x1f)) - (state - step);
        break;
      case 3:
        state += value + tail;
        break;
      default:
        tail -= (value + state) * 887;
    }
    return Integer.rotateLeft(tail, 3) + state ^ step;
  }

  // Folds up to 16x16 of a 2D array (rows read backwards) into a long
  public long foldMatrixReversed(int[][] m) {
    // Visits up to 16 rows and, within each row, its first 16 columns from last to first, so a
    // 20-element row is read at indexes 15 down to 0; null rows are skipped.
    int seedX = this.seed;
    int reverseBytes = Integer.reverseBytes(seedX);
    int state = 406643874;
    int acc = reverseBytes ^ 0x183ce4a2;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int j = Math.min(row.length, 16);
      for (int p = 0; p < j; p++) {
        // j is that row's capped length, so the index j - 1 - p stays within the row.
        int v = m[i][j - 1 - p];
        Integer.bitCount(this.seed);
        for (int r = 0; r < 3; r++) {}
        int step = acc - v;
        acc ^= step + acc - (seedX + seedX);
        for (int r = 2; r > 0; r--) {
          acc ^= step + acc;
          step ^= (step | step) ^ step & 0x1b5;
        }
        int product = acc * step;
        int doubled = product + product;
        // state is rebuilt from step and seed alone, so only the last element visited decides the
        // final state.
        state = step ^ (this.seed + step) * 139;
        seedX = doubled - acc + (state ^ doubled);
      }
    }
    return (long) (Integer.rotateLeft(state, 8) ^ seedX ^ acc) << 32 ^ state & 0xffffffffL;
  }

  // Insertion sort over mixed values
  public int[] sortMixedThird(int[] values, boolean descending) {
    // Sorts up to 32 mixed values in the requested direction. state, seedX and acc carry across
    // slots, so an element's position affects its mixed value.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644416;
    int acc = reverse ^ 0x183ce6c0;
    int x = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[x];
    for (int i = 0; i < x; i++) {
      int v = values[i];
      int r = 2;
      do {
        // r takes the values 2 and then 1, and the signed test of acc + state against r picks
        // between the two updates.
        if (acc + state > r) {
          state ^= state ^ v;
        } else {
          seedX += (state + seedX) * 921 - (state ^ r);
        }
      } while (--r > 0);
      int swapped = Integer.reverseBytes(seedX + ((this.seed | state) ^ state & 0x14c)) ^ state;
      int diff = state - v;
      int current = this.seed;
      seedX = swapped - (Integer.rotateRight(acc, current & 0x1f) ^ acc - current);
      for (int k = 1; k > 0; k--) {
        seedX = (seedX + diff) * 155;
        acc += (this.seed | acc) ^ acc & 0x23e ^ (Integer.highestOneBit(diff) ^ acc);
      }
      // + binds tighter than ^, so state is diff ^ (((seed | seedX) ^ (seedX & 0x110)) + v +
      // diff).
      state = diff ^ ((this.seed | seedX) ^ seedX & 0x110) + (v + diff);
      out[i] = Integer.rotateLeft(state, 7) + acc ^ seedX;
    }
    for (int i = 1; i < x; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, visited last to first, together with value. Unlike hashString,
   * mixed changes for every character, so it carries the history forward.
   */
  public int hashStringReversed(String s, int value) {
    int mixed = value ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 406644456;
    int acc = bitCount ^ 0x183ce6e8;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      state += Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(state, state & 0x1f);
      int blend = (acc + mixed) * 469 ^ (Integer.bitCount(mixed) ^ acc);
      for (int r = 2; r > 0; r--) {
        int next = r - 1;
        int step = mixed - seed + Integer.rotateLeft(state, c & 0x1f);
        // next is 1 and then 0, so the first round adds step shifted left by one and the second
        // adds step unshifted, each on top of mixed squared.
        state = mixed * mixed + (step << (next & 0x1f)) + step;
      }
      mixed = mixed + ((blend | state) ^ state & 0x2f1) + ((c + state) * 269 + state * state);
      // The shift amount is mixed's own low five bits.
      acc = mixed << (mixed & 0x1f);
    }
    return Integer.rotateLeft(state, 25) + acc ^ mixed;
  }

  /**
   * Loop-free mix of a pair. second enters only through mixed = second ^ first ^ seed, while first
   * also enters directly, so swapping the arguments generally changes the result.
   */
  public int mixPair(int first, int second) {
    int mixed = second ^ first ^ seed;
    int acc = Integer.bitCount(mixed) ^ 0x183ce473;
    int step = acc ^ (acc + first) * 905;
    int blend = step + (step - seed);
    int tail = mixed ^ (blend ^ mixed) - Integer.rotateLeft(blend, blend & 0x1f);
    int state = 406643827 + ((seed ^ 0x183ce473) - (Integer.bitCount(first) ^ blend));
    return Integer.rotateLeft(first * blend
        ^ ((Integer.rotateLeft(state ^ (seed + state) * 953, tail & 0x1f) ^ blend >> (seed & 0x1f)) + blend) * 797, 23) + blend ^ tail;
  }

  // Buckets mixed values into 11 groups
  public Map<Integer, List<Integer>> bucketByMod11Second(int[] values) {
    // Groups the inputs into keys 0..10 in order of first use and stores v ^ acc. seedX is
    // recomputed from acc for each element rather than accumulated.
    int seedX = this.seed;
    int reverse = Integer.reverse(seedX);
    int state = 406644671;
    int acc = reverse ^ 0x183ce7bf;
    int l = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < l; i++) {
      int v = values[i];
      // The signed comparison of state ^ acc with the element chooses whether state shrinks by a
      // multiple of seedX + v or grows by a rotation of acc.
      if ((state ^ acc) >= v) {
        state -= (seedX + v) * 59;
        Integer.lowestOneBit(seedX);
      } else {
        state += Integer.rotateLeft(acc, seedX & 0x1f);
      }
      acc = Integer.rotateLeft(acc, this.seed & 0x1f) - (acc + acc) * 443;
      seedX = acc >>> (this.seed & 0x1f);
      int out0 = ((Integer.rotateLeft(state, 13) - acc ^ seedX) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(out0);
      if (list == null) { list = new ArrayList<Integer>(); buckets.put(out0, list); }
      list.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Loop-free apart from two rounds. The round test uses only seed, so for a given instance both
   * rounds take the same branch.
   */
  public int combinePair(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x183ce555;
    int step = mixed - Integer.rotateLeft(406644053, mixed & 0x1f);
    int state = acc ^ (acc + 406644053) * 405 + (step + 406644053);
    int tail = step + ((this.seed + state) * 799 + (0x183ce555 ^ state));
    int r = 2;
    int current;
    do {
      current = this.seed;
      // The product with seed wraps on overflow, so whether it exceeds 3 depends on the wrapped
      // value.
      if (406644053 * current > 3) {
        state += (tail | 0x183ce555) ^ tail & 0x64;
      } else {
        tail ^= (state + current) * 653 + (406644053 + state) * 533;
      }
    } while (--r > 0);
    int folded = (tail ^ (tail + 406644053) * 195) + (state ^ current);
    // Subtraction binds tighter than ^, so the result is (folded minus its rotation) XOR (a fixed
    // rotated constant minus state).
    return folded - Integer.rotateLeft(folded, state & 0x1f) ^ Integer.rotateLeft(406644053, 26) - state;
  }

  /**
   * Mixes first, second and seed, then takes the gcd of |first| and |second|, each raised by a
   * mixed byte plus one, and XORs in step, rotated tail and state.
   */
  public long pairGcdMix(int first, int second) {
    int acc = Integer.reverse(first ^ second ^ seed) ^ 0x183ce43d;
    int state = Integer.rotateRight(406643773, seed & 0x1f) - 406643773 * first;
    int base = 406643773 + state;
    int step = acc ^ base * 855;
    int tail = 0x183ce43d ^ base * 989;
    // & binds tighter than ^, so the left side is (state | first) ^ (state & 0x3a9), compared with
    // step.
    if (((state | first) ^ state & 0x3a9) != step) {
      step = (step ^ (tail + tail) * 155) >>> (first & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
    } else {
      tail ^= tail + step + (tail >>> (step & 0x1f));
    }
    {
      int ra = 1;
      // The loop body runs exactly once, with ra equal to 1.
      while (ra > 0) {
        if ((state + step) * 547 == 24) {
          state -= seed ^ tail;
        } else {
          tail ^= tail * (ra - 1);
        }
        ra = ra - 1;
      }
    }
    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1L keeps bi non-zero
    // when the loop starts.
    long ai = Math.abs((long) first) + (state & 0xff) + 1L;
    long bi = Math.abs((long) second) + (tail & 0xff) + 1L;
    while (bi != 0) {
      long t = bi;
      bi = ai % bi;
      ai = t;
    }
    return ai ^ (step ^ (Integer.rotateLeft(tail, 13) ^ state));
  }
}
