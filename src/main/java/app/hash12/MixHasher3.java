/*
 * Deterministic integer-mixing routines keyed by the public field seed: each method folds its
 * arguments with seed and a per-method constant through xor, add, multiply, shift and rotate
 * steps. It then shapes the final mixed words into a hash, a packed long, a bucket map, slot
 * counts, string pieces, scaled doubles, a sorted array or an index. The only instance field the
 * methods read is seed, so reassigning it changes their results. Inputs are capped before mixing
 * (arrays to 32 elements, strings to 64 characters, counts to 64, matrices to 16 by 16), and null
 * array, string and map inputs are treated as empty. In the loops the running words carry from one
 * element to the next, so an output depends on the elements before it. The gcd methods finish with
 * Euclid's algorithm on adjusted magnitudes and xor the gcd with mixed state.
 */
package app.hash12;

import app.hash73.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
  /**
   * Read by each method. With the initial value 276064, seed & 0x1f is 0 (276064 = 8627 * 32), so
   * every shift or rotation by seed & 0x1f moves by zero bits until seed changes.
   */
  public int seed = 276064;
  public final long baseKey = 712493434L;

  /**
   * Only the first step treats the arguments alike (base = first ^ second ^ seed). Later steps use
   * first alone, as rotation distances and in first ^ base, so swapping the arguments can change
   * the result.
   */
  public int combineInts(int first, int second) {
    int base = second ^ first ^ seed;
    int rev = Integer.reverseBytes(base) ^ 0x2a77c998;
    int shift = base & 0x1f;
    // base >> shift is arithmetic, so a negative base keeps its sign bits; shift is 0..31, taken
    // from the low five bits of base.
    int acc = 712493464 + (base >> shift);
    int chaos;
    // The product wraps on overflow, so the branch follows the sign of the wrapped value rather
    // than whether acc is positive.
    if ((acc + acc) * 245 > 28) {
      // (rev | rev) ^ rev & 0x1d3 parses as rev ^ (rev & 0x1d3), which is rev with the 0x1d3 bits
      // cleared; rev * rev is added before the sum is subtracted from rev.
      chaos = rev - (((rev | rev) ^ rev & 0x1d3) + rev * rev);
    } else {
      chaos = rev + (acc >>> shift ^ Integer.rotateRight(rev, seed & 0x1f));
    }
    int state = acc + chaos;
    // Parses as (base << (seed & 0x1f)) & 3. With the initial seed the shift is zero and branch is
    // base & 3, but any seed with seed & 0x1f of 2 or more shifts zeros into the low bits and
    // always selects branch 0.
    int branch = base << (seed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        chaos -= Integer.rotateRight(chaos, first & 0x1f) - (first ^ base);
      } else {
        state ^= base - chaos;
      }
    } else {
      // The right operand parses as rotateLeft(state, first & 0x1f) ^ (state + state), since +
      // binds tighter than ^.
      state -= Integer.rotateLeft(state, first & 0x1f) ^ state + state;
    }
    int seedNow = seed;
    int tail = chaos - ((state >>> (seedNow & 0x1f)) + (state << (state & 0x1f)));
    // Evaluates base ^ (rotateLeft(state, 27) - ((tail << s) ^ tail)) with s = seed & 0x1f. At s =
    // 0 the inner term is tail ^ tail = 0, so the result reduces to base ^ rotateLeft(state, 27).
    return base ^ Integer.rotateLeft(state, 27) - (tail << (seedNow & 0x1f) ^ tail);
  }

  /**
   * Scatters up to the first 32 ints into buckets keyed 0..7. The LinkedHashMap keeps keys in the
   * order each bucket is first used, so unused ids are absent and a null or empty array yields an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsByEight(int[] ints) {
    int reversed = Integer.reverseBytes(seed);
    int state = 712494035;
    int acc = reversed ^ 0x2a77cbd3;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      for (int round = 0; round < 4; round++) {
        // The only point where the element v enters the mixing before the bucket id. Each of the
        // four rounds xors state with state * acc plus (acc | v) ^ (acc & 0xd3).
        state ^= state * acc + ((acc | v) ^ acc & 0xd3);
      }
      int mix = state + (seed + acc) * 209;
      int rounds = 3;
      int doubled;
      // Runs three passes (rounds 3, 2, 1); doubled keeps the value from the last pass and is
      // reused in the bucket id.
      do {
        doubled = mix + mix;
        mix += seed + acc + Integer.rotateLeft(doubled, rounds & 0x1f);
      } while (--rounds > 0);
      acc += Integer.rotateLeft(mix, mix & 0x1f) + (acc ^ mix);
      state = mix - (acc - mix);
      // Masking with 0x7fffffff clears the sign bit before % 8. Without it a negative word would
      // give a negative remainder, e.g. -9 % 8 is -1 in Java, which names no bucket.
      int id = (((seed | state) ^ state & 0x18b ^ doubled ^ Integer.rotateLeft(state, 9) ^ acc) & 0x7fffffff) % 8;
      List<Integer> bucket = buckets.get(id);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(id, bucket);
      }
      // acc was just updated from this element's mix, so equal inputs at different positions are
      // generally stored as different values.
      bucket.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Returns min(64, max(0, limit)) longs, so a negative limit gives an empty list and any limit
   * above 64 gives 64 values. limit also enters key through seed ^ limit, so two limits generally
   * yield different leading values rather than one being a prefix of the other.
   */
  public List<Long> generateLongSequence(int limit) {
    int key = seed ^ limit;
    int bits = Integer.bitCount(key);
    int state = 712493633;
    int acc = bits ^ 0x2a77ca41;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      int rounds = 3;
      // Each of the three passes moves state by key - i and folds state and acc back into key; i
      // makes each position's update distinct.
      do {
        state -= key - i;
        key += state * acc - (key + state) * 353;
      } while (--rounds > 0);
      Integer.rotateLeft(state, i & 0x1f);
      Integer.rotateRight(state, key & 0x1f);
      // lowestOneBit returns 0 when state is 0, so low is then just key.
      int low = Integer.lowestOneBit(state) ^ key;
      state = (state + i) * 373;
      acc = low - (Integer.reverseBytes(low) ^ state);
      // Packs two ints. The int xor is cast to long and shifted into the upper 32 bits, and state
      // & 0xffffffffL zero-extends state into the lower 32 bits. The upper half is therefore
      // rotateLeft(state, 1) ^ key ^ acc and the lower half is exactly state.
      out.add((long) (Integer.rotateLeft(state, 1) ^ key ^ acc) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters of text, reading from the last of those back to the
   * first. null hashes like the empty string, whose result is built only from mode, seed and the
   * starting constants.
   */
  public int hashString(String text, int mode) {
    int key = mode ^ seed;
    int reversed = Integer.reverse(key);
    int state = 712493843;
    int acc = reversed ^ 0x2a77cb13;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      int shift = c & 0x1f;
      // key is overwritten from state on every character, so mode reaches later characters only
      // through acc and state.
      key = state >> shift;
      int branch = state >>> shift & 3;
      int passes = 1;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          // state | state is state, so the first term is state with the 0x1f5 bits cleared.
          acc ^= ((state | state) ^ state & 0x1f5) - (Integer.reverse(key) ^ key);
        } else if (branch == 2) {
          state ^= acc - c;
        } else if (branch == 3) {
          key += (acc >> (state & 0x1f)) - (Integer.reverseBytes(key) ^ acc);
        } else {
          delta = (key | key) ^ key & 0x330;
          acc -= delta;
        }
      } else {
        delta = (seed ^ key) + (state >>> (state & 0x1f));
        acc -= delta;
      }
      // Every character updates state here whichever branch ran, mixing in c directly and through
      // its bit count.
      state = state - ((seed + acc) * 153 ^ state + c) + (Integer.bitCount(c) ^ key);
      // passes starts at 1, so the body runs once per character; next is computed before the exit
      // test.
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        // The sum wraps, so when acc + state overflows this is not a plain test of acc <= 0.
        if (acc + state <= state) {
          acc += state ^ key;
        } else {
          key += seed * acc + (Integer.reverseBytes(state) ^ acc);
        }
        passes = next;
      }
    }
    // Parses as (rotateLeft(state, 24) + acc) ^ key.
    return Integer.rotateLeft(state, 24) + acc ^ key;
  }

  /**
   * Mixes the pair into mix and mode, then returns the gcd of two positive longs derived from
   * first and second, xored with further mixed state.
   */
  public long gcdMixLong(int first, int second) {
    int base = first ^ second ^ seed;
    int rev = Integer.reverse(base) ^ 0x2a77cca1;
    int state = 712494241 - (base + base) * 961;
    int seedNow = seed;
    int acc = rev + (base * rev - rev * seedNow);
    int chaos = acc - (state - acc - (Integer.bitCount(seedNow) ^ base));
    int spread = (seed + base) * 897;
    int key = base ^ Integer.highestOneBit(base) ^ spread;
    int seedLater = seed;
    int mode;
    // chaos * seed equals chaos when chaos is 0 or seed is 1, and those cases take the else
    // branch.
    if (chaos * seedLater != chaos) {
      key += (state << (first & 0x1f)) + (chaos + first) * 843;
      mode = (seedLater + key) * 337;
    } else {
      mode = (chaos + first) * 875 - (state - chaos) ^ state;
    }
    int mix = key + (key ^ chaos);
    // first is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of staying
    // negative. Adding the low byte of mix plus 1 makes x at least 1, and y likewise via mode, so
    // the loop below always ends with a gcd of at least 1.
    long x = Math.abs((long) first) + (mix & 0xff) + 1L;
    long y = Math.abs((long) second) + (mode & 0xff) + 1L;
    // Euclid's algorithm; prev holds the gcd once x reaches zero
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int term is sign-extended to long before the xor, so a negative term flips all upper
        // 32 bits of the gcd.
        return prev ^ (mix ^ Integer.rotateLeft(mode, 24) + chaos);
      }
      // Trace for x = 12, y = 18: y becomes 12, then 6, then 0, and the next pass sees x = 0 and
      // returns prev = 6 xored with the mix term.
      y = prev % x;
    }
  }

  /**
   * Same shape as gcdMixLong with a different prelude: a three-pass loop refines mix and state,
   * whose low bytes offset the Euclid operands.
   */
  public long gcdMixLongAlt(int first, int second) {
    int base = first ^ second ^ seed;
    int reversed = Integer.reverse(base);
    int state = 712493529;
    int acc = reversed ^ 0x2a77c9d9;
    int spun = base + Integer.rotateRight(base, seed & 0x1f);
    int bits = Integer.bitCount(712493529) ^ acc;
    int seedNow = seed;
    // Parses as spun + (bits ^ (712493529 - seed)).
    int mix = spun + (bits ^ 712493529 - seedNow);
    // acc >> (seed & 0x1f) is an arithmetic shift; the else branch runs only when it equals
    // exactly 10.
    if (acc >> (seedNow & 0x1f) != 10) {
      acc += (mix | 0x2a77c9d9) ^ mix & 0x307;
    } else {
      state = 1424987058 + mix;
    }
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // next is 2, 1, 0 over the three passes, so the threshold drops by one each pass.
      if ((acc ^ state) >= next) {
        mix ^= (Integer.highestOneBit(first) ^ mix) - state * first;
      } else {
        // state - (state - mix) is mix, so this branch sets state to mix.
        state -= state - mix;
      }
      rounds = next;
    }
    // tail feeds only the returned xor, not the Euclid operands.
    int tail = acc - ((Integer.reverse(acc) ^ state) + (mix - seed));
    long x = Math.abs((long) first) + (mix & 0xff) + 1L;
    long y = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm; prev holds the gcd once x reaches zero
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (mix ^ Integer.rotateLeft(state, 24) + tail);
      }
      y = prev % x;
    }
  }

  /**
   * Copies each entry of m into a new LinkedHashMap in m's iteration order, renaming keys to
   * prefix + key + hex suffix. String.valueOf turns null keys and values into "null", and a null
   * prefix acts as empty. If two entries produce the same new key, the later put replaces the
   * earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int acc = Integer.bitCount(seed) ^ 0x2a77cbf6;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;
    // acc carries from entry to entry, so each suffix depends on every key before it and on m's
    // order.
    for (Map.Entry<String, String> e : m.entrySet()) {
      String kraw = String.valueOf(e.getKey());
      int h = kraw.hashCode();
      // The first operand depends only on seed. The subtraction brings in the key's hashCode
      // through acc - h ^ acc + acc, which parses as (acc - h) ^ (acc + acc).
      int mix = (Integer.rotateRight(712494070, 22) ^ Integer.rotateLeft(712494070, seed & 0x1f))
          - (acc - h ^ acc + acc);
      // The shift distance comes from mix, and the comparison is on the wrapped shifted value.
      if (acc << (mix & 0x1f) <= 4) {
        mix = acc * 712494070;
        acc += acc + h ^ (mix ^ acc);
      } else {
        acc -= 712494070 * acc;
      }
      int tail = mix - h * 712494070;
      // Parses as (rotateLeft(712494070, 13) + acc) ^ tail. toHexString renders the int as
      // unsigned hex without leading zeros, one to eight characters long.
      String nk = p + kraw + Integer.toHexString(Integer.rotateLeft(712494070, 13) + acc ^ tail);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters of text in reverse order, like hashString, with a
   * different per-character mix.
   */
  public int hashText(String text, int mode) {
    int key = mode ^ seed;
    int reversed = Integer.reverse(key);
    int state = 712493787;
    int acc = reversed ^ 0x2a77cadb;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      for (int round = 0; round < 4; round++) {
        // key ^ key is 0, so acc is zero throughout the rounds and at the mix step below.
        acc = key ^ key;
        // Parses as state ^= state ^ (state & 0x125) ^ ((key + round) * 363), which leaves state =
        // (state & 0x125) ^ ((key + round) * 363). Each round keeps only the 0x125 bits of the
        // previous state.
        state ^= (state | state) ^ state & 0x125 ^ (key + round) * 363;
      }
      int mix = key - (state + acc);
      // acc is zero here, so acc * c is 0 and key becomes mix ^ ((mix + mix) * 11). c reaches the
      // words only through the shift distance two lines below.
      key = mix ^ (mix + mix) * 11 + acc * c;
      int seedNow = seed;
      int spread = acc + ((key + key) * 961 ^ state * seedNow);
      acc = spread ^ seedNow + spread;
      state ^= (Integer.lowestOneBit(key) ^ key) - (key >>> (c & 0x1f));
    }
    // Parses as (rotateLeft(state, 17) + acc) ^ key.
    return Integer.rotateLeft(state, 17) + acc ^ key;
  }

  /**
   * Maps each of up to 32 ints to one mixed int at the same position. acc, mix and state carry
   * over, so out[i] depends on input[0..i].
   */
  public int[] mixIntArray(int[] input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int state = 712494262;
    int acc = reversed ^ 0x2a77ccb6;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // v enters through state * v here, through reverseBytes on the acc update, and as a shift
      // distance in branch 0.
      int spun = acc + state * v;
      int low = mix - (Integer.bitCount(state) ^ state);
      int rot = Integer.rotateRight(low, seed & 0x1f) - low * seed;
      acc = spun + (Integer.rotateRight(state, spun & 0x1f) - (Integer.reverseBytes(v) ^ spun));
      int seedNow = seed;
      mix = rot ^ (state + seedNow) * 691;
      // Two bits of acc, above a shift set by state's low five bits, pick one update. Branch 0
      // changes state, and branches 1 to 3 change mix.
      int branch = acc >>> (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= Integer.reverseBytes(seedNow) ^ state ^ v + mix;
            } else {
              mix -= (Integer.bitCount(state) ^ state) - (acc - seed);
            }
          } else {
            // (mix + mix) * 511 equals mix * 1022 mod 2^32.
            mix ^= (mix + mix) * 511 - Integer.rotateLeft(mix, seedNow & 0x1f);
          }
        } else {
          mix += acc + state;
        }
      } else {
        state -= (Integer.lowestOneBit(acc) ^ mix) - (state << (v & 0x1f));
      }
      // All three words feed the output, so the branch taken affects the value.
      out[i] = Integer.rotateLeft(state, 31) ^ mix ^ acc;
    }
    return out;
  }

  /**
   * Like mixIntArray, but each element yields a 64-bit word, and out[i] holds the wrapped running
   * sum of words 0..i.
   */
  public long[] mixLongArray(int[] input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int state = 712494325;
    int acc = reversed ^ 0x2a77ccf5;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long agg = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int spun = state - (seed * state + (mix + state) * 991);
      int accShift = acc & 0x1f;
      Integer.rotateLeft(acc, accShift);
      int spunShift = spun & 0x1f;
      Integer.rotateLeft(acc, spunShift);
      for (int round = 0; round < 4; round++) {
        mix ^= (spun & 0x36e ^ (seed | spun)) - Integer.rotateRight(spun, spunShift);
      }
      // acc ^ acc is 0, so rot is acc rotated right by its own low five bits.
      int rot = Integer.rotateRight(acc, accShift) + (acc ^ acc);
      int valueShift = v & 0x1f;
      // Only v & 0x1f ever reaches the mixing (here and in the else branch below), so inputs such
      // as 3 and 35 that agree in their low five bits produce the same words.
      state = rot - (Integer.rotateRight(mix, valueShift) ^ mix >>> (rot & 0x1f));
      // The test is exact equality on the wrapped product, so the first branch runs only when
      // (seed + acc) * 945 wraps to 15.
      if ((seed + acc) * 945 == 15) {
        int shifted = mix << (state & 0x1f);
        mix = shifted - (state + shifted);
      } else {
        acc ^= (mix >>> (state & 0x1f)) + (state >>> valueShift);
      }
      // The upper half is (rotateLeft(state, 31) + acc) ^ mix and the lower half is the
      // zero-extended state; agg wraps on long overflow.
      agg += (long) (Integer.rotateLeft(state, 31) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      out[i] = agg;
    }
    return out;
  }

  /**
   * Counts the first 64 characters, read in reverse, into 16 slots. The array always has 16
   * entries, all zero for null or empty input.
   */
  public int[] slotCountsSixteen(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int state = 712493911;
    // acc is never reassigned in the loop, so the weight (acc & 3) + 1 is one value from 1 to 4
    // for the whole call, fixed by seed. The counts sum to m times that weight.
    int acc = reversed ^ 0x2a77cb57;
    String s = input == null ? "" : input;
    int m = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int i = 0; i < m; i++) {
      // Only the low five bits of each character are used, so characters 32 apart, such as 'A' and
      // 'a', mix identically.
      int shift = s.charAt(m - 1 - i) & 0x1f;
      int rotated = Integer.rotateRight(state, shift);
      int seedNow = seed;
      int t = mix ^ (rotated ^ acc * seedNow);
      state = state + (t + seedNow) - (Integer.reverseBytes(seedNow) ^ t);
      mix = t - (state * t - acc * t) - (Integer.rotateLeft(state, shift) ^ state - acc) ^ Integer.rotateLeft(state, shift);
      // The sign bit is cleared before % 16, so slot is in 0..15.
      int slot = ((Integer.rotateLeft(state, 28) ^ mix ^ acc) & 0x7fffffff) % 16;
      counts[slot] = counts[slot] + ((acc & 3) + 1);
    }
    return counts;
  }

  /**
   * Passes value through Mixer4.mixInt first; everything after uses that result and seed, not
   * value itself.
   */
  public int mixValue(int value) {
    int mixed = new Mixer4().mixInt(value);
    int key = seed ^ mixed;
    int bits = Integer.bitCount(key) ^ 0x2a77cb60;
    // The constant is xored with (seed | bits) ^ (bits & 0x295).
    int acc = 0x2a77cb60 ^ ((seed | bits) ^ bits & 0x295);
    int state;
    // The product wraps, so the branch follows the wrapped value, not whether key + bits is
    // positive.
    if ((key + bits) * 393 >= 5) {
      state = key + (bits ^ acc);
      acc += state ^ bits;
    } else {
      state = key - (Integer.rotateRight(bits, bits & 0x1f) ^ key * key);
    }
    for (int round = 0; round < 2; round++) {
      if ((state + state) * 911 == 15) {
        acc += (state | state) ^ state & 0x39d;
      } else {
        // The update is state - (state & ~0x1b3) + rotateLeft(acc, round), which equals (state &
        // 0x1b3) + rotateLeft(acc, round), so only the 0x1b3 bits of the old state survive.
        state -= ((state | state) ^ state & 0x1b3) - Integer.rotateLeft(acc, round & 0x1f);
      }
    }
    int tail = acc + (Integer.reverseBytes(acc) ^ state);
    // Parses as rotateLeft(tail, 18) ^ ((state ^ (tail + tail) * 793) - (the two shifts of bits))
    // ^ bits, since subtraction binds tighter than xor.
    return Integer.rotateLeft(tail, 18) ^ (state ^ (tail + tail) * 793) - ((bits >>> (tail & 0x1f)) + (bits >> (mixed & 0x1f))) ^ bits;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes keyed by x and seed; null gives an
   * empty array.
   */
  public byte[] mixBytes(byte[] input, int x) {
    int key = x ^ seed;
    int reversed = Integer.reverseBytes(key);
    int state = 712494324;
    int acc = reversed ^ 0x2a77ccf4;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = input[i];
      Integer.rotateLeft(state, seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        int product = acc * state;
        acc ^= product ^ product;
      }
      // lowestOneBit(key) ^ key clears key's lowest set bit.
      int low = (Integer.lowestOneBit(key) ^ key) + key * acc;
      // v is a signed byte widened to int. shift takes its low five bits, and on the next line v +
      // low adds -1 for the byte 0xFF.
      int shift = v & 0x1f;
      acc += (low << shift) + (v + low) * 357;
      state = Integer.rotateLeft(acc, low & 0x1f) ^ low >>> shift;
      key ^= (state | state) ^ state & 0x3cd;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(state, 9) - acc ^ key);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs. count also enters key, and back counts down from n - 1
   * to 0 as a second position input.
   */
  public List<Long> generateLongs(int count) {
    int key = seed ^ count;
    int state = 0x2a77cb07 ^ Integer.reverseBytes(key);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int acc = state * key + (Integer.bitCount(seed) ^ key);
      // Parses as (acc + state) & 3.
      int branch = acc + state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc ^= (back + state) * 623 ^ state >>> (state & 0x1f);
            } else {
              key -= Integer.rotateLeft(state, state & 0x1f);
            }
          } else {
            // state += state * acc equals state * (acc + 1) mod 2^32.
            state += state * acc;
          }
        } else {
          acc -= acc * acc + (key - back);
        }
      } else {
        // state ^ state is 0, so after the next line state equals acc in this branch.
        state ^= state;
      }
      state ^= acc - state;
      key += Integer.rotateRight(key, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        // Two rounds, each using the key updated by the previous one.
        key -= state * key + (state ^ key);
      }
      // & and << bind tighter than ^, so the lower 32 bits are acc zero-extended and the upper 32
      // are rotateLeft(acc, 17) ^ key ^ state.
      out.add(acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 17) ^ key ^ state) << 32);
    }
    return out;
  }

  /**
   * Counts signatures of up to 32 strings: the trimmed string (null as empty) plus a hex suffix
   * from five mixed bits, "0" to "1f". The LinkedHashMap keeps first-seen order and the counts sum
   * to the number of strings read. The same string can land under different signatures because
   * state and mix evolve between positions.
   */
  public Map<String, Integer> countTrimmedHashes(String[] inputs) {
    int mix = seed;
    Integer.reverseBytes(mix);
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int state = 712494373;
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      // v is the string's hashCode, or 0 for null; it reaches the words only in some of the
      // branches below.
      int v = s == null ? 0 : s.hashCode();
      int high = Integer.highestOneBit(state) ^ mix;
      int cross = mix ^ high;
      int seedNow = seed;
      int spun = state + (state + seedNow ^ cross);
      state = spun ^ (spun + spun ^ ((mix | high) ^ mix & 0x284));
      mix = (mix ^ seedNow) - cross - ((state | high) ^ state & 0x4b);
      // Parses as (high - seed) & 3.
      int branch = high - seedNow & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          high += Integer.rotateRight(high, seedNow & 0x1f);
        } else if (branch != 2) {
          if (branch != 3) {
            mix += (mix ^ seedNow) - (v + mix) * 483;
          } else {
            state -= v * mix ^ mix >> (seedNow & 0x1f);
          }
        } else {
          delta = high >> (state & 0x1f);
          mix -= delta;
        }
      } else {
        delta = v ^ state;
        mix -= delta;
      }
      String sig = (inputs[i] == null ? "" : inputs[i].trim())
          + Integer.toHexString((Integer.rotateLeft(state, 19) - high ^ mix) & 0x1f);
      Integer c = counts.get(sig);
      counts.put(sig, c == null ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Same signature-count contract as countTrimmedHashes, with a different mix of each hashCode.
   */
  public Map<String, Integer> countStringHashes(String[] inputs) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int state = 712493563;
    int acc = reversed ^ 0x2a77c9fb;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      int v = s == null ? 0 : s.hashCode();
      acc += Integer.bitCount(v) ^ acc;
      for (int round = 0; round < 3; round++) {
        mix -= acc ^ mix;
        // mix ^ mix is 0, so each round subtracts acc - round from state.
        state -= acc - round + (mix ^ mix);
      }
      int spun = mix + (acc + v) * 759;
      mix = spun - ((state | spun) ^ state & 0xfc) - (acc * v + (state - acc));
      // ((state | acc) ^ (state & 0x8f)) & 3 selects one of four updates.
      int branch = ((state | acc) ^ state & 0x8f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc *= state;
            } else {
              state += (state | mix) ^ state & 0x265;
            }
          } else {
            acc ^= (state << (v & 0x1f)) + (state + mix) * 887;
          }
        } else {
          mix += (mix + state) * 419;
        }
      } else {
        mix -= ((v | state) ^ state & 0x328) + (mix ^ acc);
      }
      // The suffix is taken after the branch update, so the branch taken can change it.
      String sig = (inputs[i] == null ? "" : inputs[i].trim())
          + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) ^ mix ^ acc));
      Integer c = counts.get(sig);
      counts.put(sig, c == null ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Same key-renaming contract as prefixMapKeys with a different suffix mix. acc stays fixed by
   * seed, while state and mix carry from entry to entry.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int state = 712494204;
    int acc = reversed ^ 0x2a77cc7c;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String kraw = String.valueOf(e.getKey());
      int h = kraw.hashCode();
      int shift = mix & 0x1f;
      // rot combines acc with state left by the previous entry, linking the suffixes across
      // entries.
      int rot = Integer.rotateRight(acc, shift) - state * acc;
      int t = rot - ((acc + h) * 499 ^ seed + rot);
      mix += Integer.rotateLeft(mix, shift);
      // In each of the four rounds t accumulates mix + h, and mix uses the new t both in a mask
      // and as a shift distance.
      for (int round = 0; round < 4; round++) {
        t += mix + h;
        mix = (mix & 0x4a ^ (mix | t)) + (mix << (t & 0x1f));
      }
      state = t - ((mix ^ t) - (t >>> (seed & 0x1f)));
      // Parses as (rotateLeft(state, 14) - acc) ^ mix, rendered as unsigned hex.
      String nk = p + kraw + Integer.toHexString(Integer.rotateLeft(state, 14) - acc ^ mix);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans up to the first 32 elements, evolving a hash per element, and returns the last index
   * whose hash equals x. It returns -1 if none matches or arr is null. The test compares the hash,
   * not arr[i], with x.
   */
  public int findIndexOf(int[] arr, int x) {
    int key = seed ^ x;
    int bits = Integer.bitCount(key);
    int state = 712494194;
    int acc = bits ^ 0x2a77cc72;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int shift = v & 0x1f;
      int t = acc - (key >>> shift ^ state * state);
      // ((key | v) ^ (key & 0x6f)) & 3 selects the update.
      int branch = ((key | v) ^ key & 0x6f) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state -= Integer.reverseBytes(v) ^ state ^ t * t;
        } else if (branch != 2) {
          if (branch != 3) {
            key -= Integer.rotateRight(state, shift) + (state + key);
          } else {
            key = key & 0x354 ^ (key | t) ^ (Integer.highestOneBit(v) ^ state);
          }
        } else {
          delta = (state + key) * 899;
          key += delta;
        }
      } else {
        // t - t is 0, so delta is key rotated by state's low five bits.
        delta = Integer.rotateLeft(key, state & 0x1f) - (t - t);
        key += delta;
      }
      state += t - key;
      acc = (t + t) * 435 - (state + key);
      // idx is overwritten on each match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(state, 28) - acc ^ key) == x) idx = i;
    }
    return idx;
  }

  /**
   * Fills steps with two seed-dependent words, folds them into state, and offsets the Euclid
   * operands by the low bytes of mix and state.
   */
  public long gcdMixLongB(int first, int second) {
    int[] steps = new int[2];
    int base = first ^ second ^ seed;
    int reversed = Integer.reverse(base);
    int state = 712493556;
    int acc = reversed ^ 0x2a77c9f4;
    int seedNow = seed;
    int spun = base + ((acc >> (seedNow & 0x1f)) - (base ^ acc));
    // Parses as acc ^ ((acc >>> 20) + (seed ^ acc)).
    int chaos = acc ^ (acc >>> 20) + (seedNow ^ acc);
    steps[0] = Integer.highestOneBit(spun) ^ 0x2a77c9f4;
    steps[1] = (chaos | 0x2a77c9f4) ^ chaos & 0xc1;
    for (int k = 0; k < 2; k++) {
      state += Integer.highestOneBit(state) ^ chaos ^ steps[k] * chaos;
    }
    // Equals spun * (1 - state) mod 2^32.
    int mix = spun - spun * state;
    int tail = chaos ^ Integer.rotateLeft(state, chaos & 0x1f) - (seed + mix);
    long x = Math.abs((long) first) + (mix & 0xff) + 1L;
    long y = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm; prev holds the gcd once x reaches zero
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Parses as prev ^ (mix ^ rotateLeft(state, 13) ^ tail), with the int term sign-extended
        // to long.
        return prev ^ (mix ^ Integer.rotateLeft(state, 13) ^ tail);
      }
      y = prev % x;
    }
  }

  /**
   * Scales up to 32 doubles: out[i] = input[i] * f / (|acc| + 1), where f is an integer from 1 to
   * 128 taken from seven mixed bits. The mixed words never depend on the input values, so the
   * factors depend only on seed and position.
   */
  public double[] scaleDoubles(double[] input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int state = 712493868;
    int acc = reversed ^ 0x2a77cb2c;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(input[i]);
      // The ternary compares acc * 911 with state as wrapped ints to choose a term; the sum is
      // multiplied by 677 and xored with state ^ lowestOneBit(seed).
      int t = (acc - (acc * 911 == state ? mix + state - acc * state : mix >> (mix & 0x1f)) + state) * 677
          ^ (state ^ Integer.lowestOneBit(seed));
      int seedNow = seed;
      mix ^= mix - seedNow;
      acc = t - (mix + mix);
      state = seedNow * mix;
      // acc is cast to double before Math.abs, so even Integer.MIN_VALUE gives a positive divisor
      // of at least 1. A NaN input stays NaN, and infinities keep their sign.
      out[i] = input[i] * (((Integer.rotateLeft(state, 29) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with seed. spread depends only on seed, and each of three rounds either
   * subtracts from acc or xors seed into state.
   */
  public int mixInt(int value) {
    int key = value ^ seed;
    int acc = Integer.bitCount(key) ^ 0x2a77cb88;
    int state = key - (((key | acc) ^ key & 0x39c) + (key ^ 0x2a77cb88));
    // Equals 712493960 * (seed + 1), wrapping.
    int base = 712493960 + seed * 712493960;
    // highestOneBit(base) ^ base clears the top set bit; for a negative base that bit is the sign
    // bit.
    int spread = base + (Integer.highestOneBit(base) ^ base);
    for (int round = 0; round < 3; round++) {
      int seedNow = seed;
      if ((state + seedNow) * 391 < spread) {
        acc -= spread - seedNow;
      } else {
        state ^= seedNow;
      }
    }
    // Parses as (state + (highestOneBit(seed) ^ spread)) ^ (rotateLeft(spread, 29) - acc).
    return state + (Integer.highestOneBit(seed) ^ spread) ^ Integer.rotateLeft(spread, 29) - acc;
  }

  /**
   * Hashes a ragged int matrix into one long, reading at most 16 rows and 16 columns per row in
   * row-major order. A null matrix hashes the starting words.
   */
  public long hashMatrix(int[][] m) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int state = 712493542;
    int acc = bits ^ 0x2a77c9e6;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      // A null row contributes nothing, so it hashes like an empty row.
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        // Each cell first runs four rounds on state without v; v enters only through mix at the
        // end of the cell step.
        for (int round = 0; round < 4; round++) {
          state -= seed + mix ^ (Integer.bitCount(state) ^ acc);
        }
        int spun = acc + (mix << (state & 0x1f) ^ state * mix);
        acc = spun + (state ^ spun);
        mix = mix ^ (v + mix) * 995 ^ (acc ^ state);
      }
    }
    // The upper half is (rotateLeft(state, 9) - acc) ^ mix and the lower half is the zero-extended
    // state.
    return (long) (Integer.rotateLeft(state, 9) - acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Buckets up to 32 ints into ids 0..6, reading the array from last to first. The TreeMap returns
   * ids in ascending order regardless of first use.
   */
  public Map<Integer, List<Integer>> bucketIntsBySeven(int[] ints) {
    int reversed = Integer.reverseBytes(seed);
    int state = 712494210;
    int acc = reversed ^ 0x2a77cc82;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[n - 1 - i]; // reversed order
      int diff = state - acc;
      // Parses as diff - ((acc | diff) ^ (acc & 0x159)).
      int chaos = diff - ((acc | diff) ^ acc & 0x159);
      // Parses as (acc + state) & 3.
      int branch = acc + state & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              chaos = state - chaos - ((acc | state) ^ acc & 0x312);
            } else {
              // acc - (chaos - acc) is 2 * acc - chaos.
              acc -= chaos - acc;
            }
          } else {
            chaos += ((seed | state) ^ state & 0x3a5) - Integer.rotateRight(state, chaos & 0x1f);
          }
        } else {
          // Parses as highestOneBit(v) ^ state ^ (state + chaos); highestOneBit of a negative v is
          // Integer.MIN_VALUE. This branch is the only place v affects the bucket id.
          delta = Integer.highestOneBit(v) ^ state ^ state + chaos;
          state -= delta;
        }
      } else {
        delta = (seed + acc) * 449;
        state -= delta;
      }
      acc ^= (state + acc) * 141;
      for (int round = 0; round < 4; round++) {
        chaos -= Integer.rotateRight(acc, acc & 0x1f);
        acc += state * state ^ state - seed;
      }
      // The sign bit is cleared before % 7, giving 0..6.
      int id = ((chaos ^ Integer.rotateLeft(state, 16) ^ acc) & 0x7fffffff) % 7;
      List<Integer> bucket = buckets.get(id);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(id, bucket);
      }
      bucket.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Counts up to 64 characters, read in reverse, into three slots with weights from 1 to 4. Null
   * or empty input returns [0, 0, 0].
   */
  public int[] slotCountsThree(String input) {
    int mix = seed;
    Integer.bitCount(mix);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[3];
    int state = 712493730;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Parses as ((state + seed) * 929) ^ (mix - c).
      int t = (state + seed) * 929 ^ mix - c;
      int shift = t & 0x1f;
      state = Integer.rotateLeft(mix, shift) - Integer.rotateLeft(t, mix & 0x1f);
      // The wrapped product is compared with t as signed ints.
      if ((mix + state) * 125 > t) {
        t = Integer.rotateRight(state, seed & 0x1f) + ((mix | mix) ^ mix & 0x3be);
        state += state << (t & 0x1f);
      } else {
        mix = Integer.rotateRight(state, shift);
      }
      int acc = t + (Integer.lowestOneBit(seed) ^ mix ^ mix + t);
      mix += state - seed ^ (acc ^ mix);
      Integer.rotateRight(state, c & 0x1f);
      for (int round = 0; round < 4; round++) {
        // state ^= highestOneBit(seed) ^ state sets state to highestOneBit(seed) in every round.
        // After the loop state depends only on seed: 262144 for the initial 276064.
        state ^= Integer.highestOneBit(seed) ^ state;
      }
      // The sign bit is cleared before % 3, giving 0..2.
      int slot = ((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x7fffffff) % 3;
      // acc is recomputed per character, so unlike slotCountsSixteen the weight can differ between
      // characters.
      counts[slot] = counts[slot] + ((acc & 3) + 1);
    }
    return counts;
  }

  /**
   * Same signature-count contract as countTrimmedHashes. acc stays fixed by seed here, while state
   * and mix carry over.
   */
  public Map<String, Integer> countTrimmedStrings(String[] inputs) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int state = 712493514;
    int acc = reversed ^ 0x2a77c9ca;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = inputs[i];
      // Parses as (state + hash * mix) ^ ((mix ^ acc) - (acc + mix)). A null string contributes
      // hash 0, the same as "".
      state = state + (s == null ? 0 : s.hashCode()) * mix ^ (mix ^ acc) - (acc + mix);
      int passes = 1;
      // passes starts at 1, so the body runs once.
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        int t = state - (mix >> (seed & 0x1f));
        state = t - (mix + t) * 821;
        passes = next;
      }
      // Equals mix * (1 - acc) mod 2^32.
      mix -= acc * mix;
      String sig = (inputs[i] == null ? "" : inputs[i].trim())
          + Integer.toHexString((Integer.rotateLeft(state, 16) ^ mix ^ acc) & 0x1f);
      Integer c = counts.get(sig);
      counts.put(sig, c == null ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, ending a piece after any character whose
   * mixed bit is 0. Concatenating the pieces gives back those characters, no piece is empty, and
   * null or empty input yields an empty array.
   */
  public String[] splitByParity(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int state = 712494215;
    int acc = bits ^ 0x2a77cc87;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc ^ ((state + state) * 605 ^ Integer.rotateRight(mix, acc & 0x1f));
      state = mix >>> (state & 0x1f);
      mix = Integer.reverse(t) ^ state;
      for (int round = 0; round < 3; round++) {
        t -= state + mix - (t + mix) * 413;
        state = mix + mix + (Integer.highestOneBit(seed) ^ mix);
      }
      // Compared as signed ints, so any negative value takes the else branch.
      if ((Integer.reverse(seed) ^ mix) >= 10) {
        int spun = t ^ Integer.rotateLeft(t, ch & 0x1f) + (mix + t);
        acc = spun - (Integer.rotateRight(spun, mix & 0x1f) - (seed ^ spun));
      } else {
        acc = t + (Integer.highestOneBit(mix) ^ mix);
      }
      buf.append(ch);
      // Tests bit 0 of (rotateLeft(state, 26) + acc) ^ mix; buf is cleared at each cut, so it
      // holds only the current piece.
      if (((Integer.rotateLeft(state, 26) + acc ^ mix) & 1) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    // Adds the characters that followed the last cut.
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same cutting contract as splitByParity, but a piece ends only when the low two mixed bits are
   * both 0.
   */
  public String[] splitByMask(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int state = 712494410;
    int acc = reversed ^ 0x2a77cd4a;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      state -= (state + acc) * 191;
      acc ^= Integer.rotateLeft(mix, mix & 0x1f);
      // The character enters the words only here, through state + ch.
      mix = (state + ch) * 475;
      Integer.rotateLeft(mix, seed & 0x1f);
      Integer.rotateRight(acc, acc & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Parses as mix += (seed | mix) ^ (mix & 0x7c).
        mix += (seed | mix) ^ mix & 0x7c;
      }
      buf.append(ch);
      // Tests the low two bits of (rotateLeft(state, 24) - acc) ^ mix.
      if (((Integer.rotateLeft(state, 24) - acc ^ mix) & 3) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Unlike combineInts, first appears again in the final expression, and steps holds two derived
   * shift sources.
   */
  public int combineIntsAlt(int first, int second) {
    int[] steps = new int[2];
    int base = second ^ first ^ seed;
    int rev = Integer.reverse(base) ^ 0x2a77cd0d;
    // Parses as rev ^ (rev + rev).
    int acc = rev ^ rev + rev;
    steps[0] = base - seed;
    steps[1] = acc + 712494349;
    for (int k = 0; k < 2; k++) {
      // Each pass shifts the constant left by the low five bits of steps[k] and subtracts acc >>>
      // (seed & 0x1f).
      base += (712494349 << (steps[k] & 0x1f)) - (acc >>> (seed & 0x1f));
    }
    int seedNow = seed;
    // Parses as rotateLeft(C, 17) ^ base ^ (acc - ((712494349 - first) ^ (base * seed))), where C
    // depends only on seed.
    return Integer.rotateLeft(712494349 + ((0x2a77cd0d | seedNow) ^ 0xc), 17) ^ base ^ acc - (712494349 - first ^ base * seedNow);
  }

  /**
   * Same cutting contract as splitByParity, but returns a List and cuts when the low three mixed
   * bits are 0.
   */
  public List<String> splitByFilter(String input) {
    int mix = seed;
    int state = 0x2a77cce9 ^ Integer.bitCount(mix);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parses as mix ^ ((state * ch) + (state ^ ch)).
      int t = mix ^ state * ch + (state ^ ch);
      int acc = t - ch;
      int passes = 2;
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        int seedNow = seed;
        // next is 1, then 0, over the two passes.
        if ((acc ^ seedNow) != next) {
          state ^= (t | ch) ^ t & 0x2f2;
        } else {
          acc = state * next - (seedNow + t) * 233;
        }
        passes = next;
      }
      Integer.rotateRight(acc, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        acc = (seed + state) * 811 ^ state * t;
      }
      // t ^ (t ^ state) is state, so mix takes state's value.
      mix = t ^ (t ^ state);
      buf.append(ch);
      // Tests the low three bits of (rotateLeft(acc, 21) - state) ^ mix.
      if (((Integer.rotateLeft(acc, 21) - state ^ mix) & 7) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Mixes a single int with seed; value enters through key, as a rotation distance, and in the key
   * update below.
   */
  public int mixSingle(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverse(key);
    int base = reversed ^ 0x2a77cabe;
    // Parses as reversed ^ (712493758 << (base & 0x1f)).
    int state = base - (reversed ^ 712493758 << (base & 0x1f));
    int rounds = 2;
    int cross;
    // state does not change inside the loop, so cross is seed ^ state and key gains state with the
    // 0x182 bits cleared, twice.
    do {
      cross = seed ^ state;
      key += (state | state) ^ state & 0x182;
    } while (--rounds > 0);
    int chaos = state - (cross * key - Integer.rotateRight(key, value & 0x1f));
    int spread = (cross + key) * 177;
    for (int round = 0; round < 4; round++) {
      // Parses as ((key | spread) ^ (key & 0x37d)) >= chaos.
      if (((key | spread) ^ key & 0x37d) >= chaos) {
        key ^= (Integer.reverse(chaos) ^ key) + (key + value);
      } else {
        // Integer.reverse moves the round number into the high bits: 0 stays 0 and 1 becomes
        // Integer.MIN_VALUE.
        key += Integer.reverse(round) ^ key;
      }
    }
    return Integer.rotateLeft(spread, 2) ^ key ^ chaos;
  }

  /**
   * Maps the first 64 characters, in reverse order, to a string of the same length. Each output
   * character is six mixed bits plus 32, so it lies between space (32) and underscore (95).
   */
  public String hashToPrintable(String text) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int state = 712493761;
    int acc = reversed ^ 0x2a77cac1;
    String s = text == null ? "" : text;
    int m = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      Integer.reverse(acc);
      Integer.reverseBytes(seed);
      for (int round = 0; round < 3; round++) {
        // All three xors use the same state + mix, and xoring a value three times equals xoring it
        // once.
        acc ^= state + mix;
      }
      int spun = acc ^ acc + mix;
      int t;
      // A signed test, so any negative rotation takes the first branch.
      if (Integer.rotateRight(mix, seed & 0x1f) <= 15) {
        t = spun - (spun + c ^ seed * state);
        mix ^= (state + c) * 743;
      } else {
        t = spun - (c + mix) * 665;
      }
      state = t * t - (Integer.reverseBytes(seed) ^ mix);
      int seedNow = seed;
      acc = t + ((seedNow | state) ^ state & 0x278 ^ t * seedNow);
      sb.append((char) (((Integer.rotateLeft(state, 20) + acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Like mixLongArray, out[i] is the wrapped running sum of one 64-bit word per element.
   */
  public long[] accumulateLongs(int[] ints) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int state = 712493482;
    int acc = bits ^ 0x2a77c9aa;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int cross = seed ^ state;
      int sum = acc + v;
      int t = mix ^ (cross ^ sum);
      int passes = 4;
      // state += t - t leaves state unchanged, so the four passes subtract acc * state from t four
      // times.
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        state += t - t;
        t -= acc * state;
        passes = next;
      }
      int chaos;
      // Parses as ((seed | state) ^ (state & 0x32)) < v, a signed comparison.
      if (((seed | state) ^ state & 0x32) < v) {
        int spun = t ^ (Integer.bitCount(t) ^ t) + (t + v);
        chaos = spun - (spun + acc) * 421;
      } else {
        chaos = t ^ t - t - ((state | t) ^ state & 0x336);
      }
      // sum is acc + v from before this element's acc update.
      acc -= sum * 137;
      int rot = state + Integer.rotateRight(state, v & 0x1f);
      mix = chaos ^ rot + chaos + (v + acc);
      state = rot - ((acc + acc) * 605 ^ (mix + acc) * 691);
      total += (long) (Integer.rotateLeft(state, 11) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns the mixed values, not the inputs, sorted ascending, or descending when descending is
   * true. The array has up to 32 entries and null gives an empty array.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int mix = seed;
    int state = Integer.bitCount(mix) ^ 0x2a77cd54;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int base = mix - mix * state;
      int acc = state ^ (base ^ v);
      int chaos = base + (acc - base + (seed + base) * 993);
      for (int round = 0; round < 4; round++) {
        chaos ^= (0x2a77cd54 ^ chaos) != chaos ? 712494420 + chaos : (acc << 20) - (712494420 + chaos);
      }
      int rounds = 3;
      do {
        int spun = acc + (acc >>> (seed & 0x1f));
        // spun ^ spun is 0, so acc becomes bitCount(rounds) ^ chaos; after the last pass (rounds =
        // 1) acc is chaos ^ 1.
        acc = spun ^ spun ^ (Integer.bitCount(rounds) ^ chaos);
      } while (--rounds > 0);
      // Parses as acc ^ (712494420 << (v & 0x1f)).
      state = acc ^ 712494420 << (v & 0x1f);
      mix = chaos - v * state;
      out[i] = Integer.rotateLeft(712494420, 14) ^ mix ^ state;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < out.length; i++) {
      int v = out[i];
      int j = i - 1;
      // Trace for ascending [3, 1, 2]: i = 1 shifts 3 right and places 1, giving [1, 3, 2]; i = 2
      // shifts 3 and stops at 1, giving [1, 2, 3]. The strict comparison never moves equal values
      // past each other.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Mixes one int with seed over four passes and a four-way branch.
   */
  public int mixSingleB(int value) {
    int key = seed ^ value;
    int bits = Integer.bitCount(key) ^ 0x2a77cd59;
    int base = (seed ^ 0x2a77cd59) - (bits - value);
    int shift = base & 0x1f;
    int state = 712494425 + (key >>> shift);
    int passes = 4;
    while (true) {
      int next = passes - 1;
      if (passes <= 0) {
        break;
      }
      // next runs 3, 2, 1, 0, and key << shift is compared with it as a wrapped signed int.
      if (key << shift <= next) {
        key ^= base + state ^ (base ^ key);
      } else {
        state -= (state >>> (next & 0x1f)) - (state + state) * 861;
      }
      passes = next;
    }
    Integer.reverse(seed);
    // state with the 0xdc bits cleared.
    int acc = (state | state) ^ state & 0xdc;
    // Parses as (key + acc) & 3.
    int branch = key + acc & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            state -= Integer.rotateLeft(key, state & 0x1f);
          } else {
            key -= (value ^ acc) - (acc - state);
          }
        } else {
          state ^= state - seed;
        }
      } else {
        key += value ^ key;
      }
    } else {
      acc ^= (Integer.reverseBytes(key) ^ acc) - Integer.rotateLeft(state, state & 0x1f);
    }
    int tail = Integer.rotateLeft(acc, state & 0x1f) - key * state ^ acc;
    return key ^ Integer.rotateLeft(state, 25) - tail;
  }

  /**
   * Four passes refine chaos and state; the low byte of chaos offsets first and the low byte of
   * state offsets second before Euclid.
   */
  public long gcdMixQuad(int first, int second) {
    int base = first ^ second ^ seed;
    Integer.reverse(base);
    // Parses as ((seed | 0x2a77c9f0) ^ 0x180) ^ rotateRight(base, base & 0x1f).
    int acc = (seed | 0x2a77c9f0) ^ 0x180 ^ Integer.rotateRight(base, base & 0x1f);
    int state = 712493552 + acc;
    int chaos = base ^ state * base;
    int passes = 4;
    while (true) {
      int next = passes - 1;
      if (passes <= 0) {
        break;
      }
      int seedNow = seed;
      // Exact equality on the wrapped shift; otherwise chaos is rebuilt from state and the
      // byte-reversed pass counter.
      if (state << (seedNow & 0x1f) == chaos) {
        state -= (seedNow + acc) * 719 - (chaos + state);
      } else {
        chaos = Integer.reverseBytes(next) ^ state;
      }
      passes = next;
    }
    int mix = (state + chaos) * 375 + ((chaos | state) ^ chaos & 0x387);
    long x = Math.abs((long) first) + (chaos & 0xff) + 1L;
    long y = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm; prev holds the gcd once x reaches zero
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Parses as prev ^ (chaos ^ (rotateLeft(state, 8) + mix)), with the int term
        // sign-extended.
        return prev ^ (chaos ^ Integer.rotateLeft(state, 8) + mix);
      }
      y = prev % x;
    }
  }

  /**
   * Same contract as findIndexOf: the last index whose evolving hash equals x, else -1.
   */
  public int findIndexOfAlt(int[] arr, int x) {
    int key = seed ^ x;
    int reversed = Integer.reverseBytes(key);
    int state = 712493490;
    int acc = reversed ^ 0x2a77c9b2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      state ^= (Integer.highestOneBit(acc) ^ acc) + (key + acc) * 201;
      // key is replaced from acc for each element, so x reaches later elements only through acc
      // and state.
      key = Integer.rotateRight(acc, acc & 0x1f);
      int passes = 4;
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        int doubled = state + state;
        // doubled wraps, so the comparison is on the wrapped int.
        if (doubled < key) {
          key -= doubled ^ ((seed | acc) ^ acc & 0x6a);
        } else {
          state -= state + key + key * key;
        }
        passes = next;
      }
      // v enters only here, as a rotation distance, so elements that agree in their low five bits
      // evolve the hash identically.
      acc ^= Integer.rotateLeft(acc, v & 0x1f) - (key ^ state);
      if ((Integer.rotateLeft(state, 28) ^ key ^ acc) == x) idx = i;
    }
    return idx;
  }

  /**
   * Same output form as scaleDoubles, but the input's bit pattern feeds the mix, so the factors
   * also depend on the values.
   */
  public double[] scaleDoublesMixed(double[] input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int state = 712493493;
    int acc = reversed ^ 0x2a77c9b5;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Takes the low 32 bits of the IEEE bit pattern; only their low five bits are used, as a
      // shift distance.
      int bits = (int) Double.doubleToLongBits(input[i]);
      mix ^= acc - mix;
      int passes = 3;
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        state ^= mix << (bits & 0x1f);
        mix ^= (Integer.bitCount(next) ^ acc) - ((seed | acc) ^ acc & 0xb7);
        passes = next;
      }
      int rounds = 4;
      do {
        // Doubles state and adds acc, wrapping.
        state += acc + state;
        mix = mix + mix ^ (Integer.lowestOneBit(state) ^ state);
      } while (--rounds > 0);
      state ^= Integer.rotateLeft(acc, seed & 0x1f) + (mix - state);
      int shift = mix & 0x1f;
      int spun = acc + ((mix << shift) - Integer.rotateLeft(state, shift));
      acc = spun - Integer.rotateRight(spun, state & 0x1f);
      // f comes from seven bits of (rotateLeft(state, 13) - acc) ^ mix.
      out[i] = input[i] * (((Integer.rotateLeft(state, 13) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Same output contract as sortInts, with a simpler per-element mix.
   */
  public int[] sortIntsAlt(int[] input, boolean descending) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 0x2a77cb93;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int round = 0; round < 3; round++) {
        // Adds the same rotated constant three times.
        state += Integer.rotateRight(712493971, 19);
      }
      mix = mix - (Integer.rotateRight(mix, seed & 0x1f) + (seed ^ 0x2a77cb93)) + (state - v);
      state += state;
      // Parses as (rotateLeft(712493971, 11) - state) ^ mix.
      out[i] = Integer.rotateLeft(712493971, 11) - state ^ mix;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < out.length; i++) {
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
   * Derives chaos, mode and mix from the pair, and offsets the Euclid operands by the low bytes of
   * chaos and mix.
   */
  public long gcdMixLongC(int first, int second) {
    int base = first ^ second ^ seed;
    int bits = Integer.bitCount(base) ^ 0x2a77cb69;
    int acc = 0x2a77cb69 ^ (seed + base ^ base - first);
    int state = acc ^ ((base | acc) ^ base & 0xa0) + ((acc | bits) ^ acc & 0x15a);
    int chaos = base ^ ((base | state) ^ base & 0x2cc) - (bits + first);
    int mode;
    // The product wraps, so the branch follows the wrapped value.
    if ((chaos + bits) * 361 <= state) {
      mode = bits - Integer.rotateLeft(chaos, chaos & 0x1f);
      chaos += chaos ^ mode;
    } else {
      mode = state + chaos;
    }
    // + binds tighter than <<, so the whole sum is shifted left by first & 0x1f. When that is 8 or
    // more, the low byte of mix is 0 and y is just |second| + 1.
    int mix = state + ((seed ^ chaos) - (Integer.reverse(mode) ^ state)) << (first & 0x1f);
    long x = Math.abs((long) first) + (chaos & 0xff) + 1L;
    long y = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm; prev holds the gcd once x reaches zero
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Parses as chaos ^ (rotateLeft(mix, 4) - mode), sign-extended before the xor with prev.
        return prev ^ (chaos ^ Integer.rotateLeft(mix, 4) - mode);
      }
      y = prev % x;
    }
  }

  /**
   * Buckets up to 32 ints, read last to first, into ids 0..14 in a LinkedHashMap keyed in
   * first-use order.
   */
  public Map<Integer, List<Integer>> bucketIntsByFifteen(int[] ints) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int state = 712494191;
    int acc = bits ^ 0x2a77cc6f;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[n - 1 - i]; // reversed order
      // An arithmetic shift of a state at or below zero stays at or below zero. For a positive
      // state the test holds when the shift drops every set bit.
      if (state >> (acc & 0x1f) <= 0) {
        acc = mix * state;
      }
      int masked = acc - ((acc | v) ^ acc & 0x53);
      int spun = masked + (masked - mix);
      int spread = (spun + state) * 467;
      acc = spun ^ Integer.lowestOneBit(state) ^ spread;
      // acc - acc is 0, so mix becomes (mix + state) * 595.
      mix = (mix + state) * 595 ^ acc - acc;
      int chaos;
      // The doubling wraps, so this is not a plain sign test of mix.
      if (mix + mix < mix) {
        int shift = mix & 0x1f;
        mix -= (mix << shift) + (acc >>> shift);
        chaos = Integer.rotateLeft(state, seed & 0x1f) + (mix ^ state);
      } else {
        chaos = (acc >> (state & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
      }
      int cross = state ^ chaos;
      state = cross + (acc ^ cross);
      // The sign bit is cleared before % 15, giving 0..14.
      int id = ((Integer.rotateLeft(state, 26) + acc ^ mix) & 0x7fffffff) % 15;
      List<Integer> bucket = buckets.get(id);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(id, bucket);
      }
      bucket.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Buckets up to 32 ints into ids 0..7 in a TreeMap, so ids come back ascending. v affects only
   * the stored value v ^ state, not the id, so ids depend only on seed and position.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] ints) {
    int mix = seed;
    int state = 0x2a77cb8e ^ Integer.bitCount(mix);
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      Integer.reverse(v);
      for (int round = 0; round < 4; round++) {}
      int seedNow = seed;
      // Parses as seed ^ state ^ (mix << (seed & 0x1f)).
      int t = seedNow ^ state ^ mix << (seedNow & 0x1f);
      int shifted = state >> (t & 0x1f);
      int chaos;
      // An arithmetic right shift can exceed its operand only when state is negative and t & 0x1f
      // is nonzero, e.g. -8 >> 1 is -4.
      if (shifted > state) {
        mix -= shifted + (t + t) * 739;
        chaos = t - (t >> (state & 0x1f));
      } else {
        chaos = t + state;
      }
      int cross = chaos ^ mix;
      // Parses as (rotateLeft(cross ^ (cross << (state & 0x1f)), 16) + state) ^ mix; the sign bit
      // is cleared before % 8.
      int id = ((Integer.rotateLeft(cross ^ cross << (state & 0x1f), 16) + state ^ mix) & 0x7fffffff) % 8;
      List<Integer> bucket = buckets.get(id);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(id, bucket);
      }
      bucket.add(v ^ state);
    }
    return buckets;
  }
}
