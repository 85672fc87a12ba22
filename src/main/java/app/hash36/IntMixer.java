/*
 * Keyed integer mixing helpers. Each method folds its inputs with the seed field through
 * constants, shifts, rotations and wrapping multiplies, and returns an int, long, index, array,
 * list or map built from that mixing. No method writes seed or baseKey, and all working state is
 * local, so calls do not affect one another and may run in any order; a result depends only on the
 * inputs and on seed at call time. Arrays are capped at 32 elements, strings at 64 characters and
 * grids at 16 by 16, and null arrays, strings and grids count as empty.
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash97.Mixer;

public final class IntMixer {
  /**
   * Public and mutable with a default of 124701; every method reads it when called, so assigning a
   * new value changes all later results of this instance.
   */
  public int seed = 124701;
  /**
   * Set once by the no-argument constructor and final afterwards.
   */
  public final long baseKey;

  public IntMixer() {
    baseKey = 982962534L;
  }

  /**
   * Hashes one int with seed. The input is XORed with seed, byte-reversed and combined with a
   * constant, then three rounds update k and out together. Because + binds tighter than ^, the
   * return computes (rotateLeft(acc, 7) + k) ^ out.
   */
  public int mixLooped(int value) {
    int mixed = seed ^ value;
    int h = Integer.reverseBytes(mixed) ^ 0x3A96D4A5;
    int acc = (mixed ^ h) + (0x3A96D4A5 ^ mixed);
    int k = h - (Integer.reverse(h) ^ acc);
    // Parsed as mixed ^ ((highestOneBit(k) ^ mixed) + (k - value)), since + binds tighter than ^.
    int out = mixed ^ (Integer.highestOneBit(k) ^ mixed) + (k - value);
    for (int round = 0; round < 3; round++) {
      // The rotation distance is the low five bits of value, and acc is not updated inside this
      // loop, so the rotated term is the same in all three rounds.
      k += Integer.rotateLeft(acc, value & 31) ^ (Integer.highestOneBit(seed) ^ out);
      out ^= Integer.reverse(out) ^ acc;
    }
    return Integer.rotateLeft(acc, 7) + k ^ out;
  }

  /**
   * Walks at most the first 32 elements, evolving mixed, phase and acc from seed, target and each
   * element, and records the index whenever the derived value equals target. Later hits overwrite
   * result, so the last matching index is returned, or -1 when nothing matches or the array is
   * null or empty.
   */
  public int lastMatchIndex(int[] xs, int target) {
    int mixed = seed ^ target;
    int cadence = Integer.bitCount(mixed);
    int acc = 982963308;
    int phase = cadence ^ 0x3A96D46C;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int step = xs[i];
      // Parsed as mixed += ((phase + phase) * 111) ^ (phase >> (mixed & 31)): * and + bind before
      // >>, and >> binds before ^.
      mixed += (phase + phase) * 111 ^ phase >> (mixed & 31);
      // Keeping two bits makes folded 0 to 3, so exactly one switch arm runs. When the low five
      // bits of mixed are zero, for example mixed = 64, there is no rotation and folded is 64 & 3
      // = 0.
      int folded = Integer.rotateRight(mixed, mixed & 31) & 3;

      switch (folded) {
        case 0:
          phase ^= mixed + step ^ (Integer.highestOneBit(acc) ^ mixed);
          break;
        case 1:
          phase -= acc - seed - acc * phase;
          break;
        case 2:
          mixed = (acc >> (seed & 31)) - ((phase | phase) ^ phase & 0x327);
          break;
        default:
          phase += (Integer.bitCount(mixed) ^ acc) - Integer.rotateLeft(acc, step & 31);
          break;
      }
      int sum = mixed + phase - (acc >>> (step & 31));
      int doubled = sum + (phase + sum);
      acc = doubled - ((phase + phase) * 993 + ((doubled | mixed) ^ doubled & 0x2C1));
      // The test compares a rotated acc mixed with mixed and phase against target itself, not
      // against the element.
      if ((Integer.rotateLeft(acc, 25) ^ mixed ^ phase) == target) {
        // Assigned on each match without breaking, so a later match replaces an earlier one.
        result = i;
      }
    }
    return result;
  }

  /**
   * Folds up to 16 rows by 16 columns, row by row, into state, acc and mix. Null rows are skipped,
   * and a null grid returns the starting values packed. The 64-bit result holds a combination of
   * acc, state and mix in the high half and acc in the low half.
   */
  public long digestGrid(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 982962740;
    int mix = reverse ^ 0x3A96D234;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        // Each row is capped on its own, so ragged rows of different lengths are handled.
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = grid[row][col];
          // The selector depends only on seed and mix, and & 3 is applied after the multiply, so
          // it is 0 to 3. The default arm is the only one that changes mix.
          switch ((seed + mix) * 953 & 3) {
            case 0:
              state = state * cell + Integer.rotateRight(acc, acc & 31);
              break;
            case 1:
              state += acc - state ^ ((acc | mix) ^ acc & 0x215);
              break;
            case 2:
              state = state & 0x16A ^ (state | state);
              break;
            default:
              mix -= Integer.rotateLeft(mix, cell & 31);
              break;
          }
          int shift = cell & 31;
          // Parsed with & before ^: the trailing term is (state | state) ^ (state & 0x32E), and
          // the multiply by 497 applies to state + cell.
          int folded = (acc ^ ((state + cell) * 497 ^ Integer.rotateRight(mix, shift))) - ((state | state) ^ state & 0x32E);
          acc = folded - (folded - state) - (mix >>> shift);
          Integer.rotateRight(acc, mix & 31);
          // Two rounds. Neither mix nor seed changes inside the loop, so the second round differs
          // from the first only through state.
          for (int round = 0; round < 2; round++) {
            state = (mix << (seed & 31)) - (state - seed);
          }
        }
      }
    }
    // The int is widened to long before << 32, so its sign-extended upper bits shift out. Because
    // & binds before ^, the low half is acc read as unsigned: acc = -1 puts 0xFFFFFFFF there, not
    // a sign-extended long.
    return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same last-match contract as lastMatchIndex, with state, carry and flow as the evolving values.
   * Returns the highest index among the first 32 elements whose flow ^ channel equals v, or -1.
   */
  public int lastShiftMatch(int[] xs, int v) {
    int state = seed ^ v;

    int steps = Integer.bitCount(state);
    int carry = 982963067;
    int flow = steps ^ 0x3A96D37B;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int lastHit = -1;
    for (int i1 = 0; i1 < len; i1++) {
      int val = xs[i1];
      // Parsed as (state + state) ^ (reverse(seed) ^ carry).
      state = state + state ^ (Integer.reverse(seed) ^ carry);

      int next;
      // Arithmetic shift of state by flow's low five bits, compared signed. Only this arm replaces
      // carry with state * val.
      if (state >> (flow & 31) > flow) {
        next = flow ^ flow << (val & 31);
        carry = state * val;
      } else {
        next = flow >>> (state & 31);
      }

      carry = carry - (Integer.rotateRight(carry, seed & 31));

      // The element reaches flow on each pass through (val | state) ^ (state & 0x8F), since &
      // binds tighter than ^.
      flow = next - ((val | state) ^ state & 0x8F);

      int channel = Integer.rotateLeft(carry, 16) ^ state;

      if ((flow ^ channel) == v) {
        lastHit = i1;
      }
    }

    return lastHit;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks in reading order. Each character is
   * appended to the current chunk, and the chunk is closed when bits 1 and 2 of a value derived
   * from h2, h3 and state are both zero. The trailing partial chunk is kept, so joining the list
   * gives back the scanned prefix, and null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h2 = 982962657;
    int h3 = bitCount ^ 0x3A96D1E1;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // The arm is chosen from state alone, as two bits of state XORed with its bit reversal.
      switch ((Integer.reverse(state) ^ state) & 3) {
        case 0:
          h3 = (seed | h2) ^ h2 & 0x320;
          break;
        case 1:
          h2 ^= h2 >>> (state & 31);
          break;
        case 2:
          state ^= Integer.rotateLeft(h3, seed & 31);
          break;
        default:
          h3 -= state << (h3 & 31);
          break;
      }
      int shift;
      int rounds = 2;
      // Runs exactly twice: rounds is predecremented after each pass, 2 to 1 continues and 1 to 0
      // stops. shift keeps its last value for the line after the loop.
      do {
        shift = state & 31;
        if (h3 >> shift < state) {
          // The character widens to int and feeds the hash only on this arm.
          h3 -= h3 * c + (state + c);
        } else {
          h3 += Integer.rotateLeft(h3, h2 & 31);
        }
      } while (--rounds > 0);
      h3 = (h3 ^ state >>> (seed & 31)) + ((h2 + state) * 73 - (h2 << shift));
      state += h2 ^ h2;
      cur.append(c);
      // Parsed as ((rotateLeft(h2, 28) - h3) ^ state) & 6. The cut comes after the current
      // character is appended, so no chunk is empty.
      if (((Integer.rotateLeft(h2, 28) - h3 ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the unfinished chunk; without it, characters after the last cut would be lost.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Hashes one int through a four-slot array whose entries are folded into acc in index order,
   * followed by two conditional rounds and a final fold with seed.
   */
  public int digestInt(int value) {
    int[] digest = new int[4];
    int h = value ^ seed;
    int acc = Integer.bitCount(h) ^ 0x3A96D36E;

    digest[0] = h ^ value;
    digest[1] = Integer.rotateLeft(h, value & 31);
    digest[2] = (982963054 + value) * 193;
    digest[3] = Integer.reverse(h) ^ 0x3A96D36E;

    for (int windowIdx = 0; windowIdx < 4; windowIdx++) {
      // Parsed as acc -= ((digest[i] | C) ^ 0x102) ^ (acc + h). Each step reads the previous acc,
      // so the order of the slots matters.
      acc -= (digest[windowIdx] | 0x3A96D36E) ^ 0x102 ^ acc + h;
    }
    int folded = (h ^ 0x3A96D36E) - (Integer.reverseBytes(acc) ^ 0x3A96D36E);
    // Counts roundIdx down from 2, running the body with 1 and then 0. The condition is checked
    // again on the second pass because the body changes acc.
    for (int roundIdx = 2; roundIdx-- > 0;) {
      if ((Integer.reverse(982963054) ^ acc) <= 982963054) {
        acc -= (folded + value) * 119 ^ (acc ^ value);
      }
    }

    int total = acc + (Integer.highestOneBit(seed) ^ acc);
    // Parsed as (rotateLeft(C, 1) - (total + total * C)) ^ folded, with wrapping arithmetic.
    return Integer.rotateLeft(982963054, 1) - (total + total * 982963054) ^ folded;
  }

  /**
   * Folds up to 16 by 16 cells like digestGrid but with no branch. Each cell enters through acc *
   * cell and a rotation by its low bits, then two rounds update mix and state. The packing is the
   * same as in digestGrid.
   */
  public long digestMatrix(int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 982962954;
    int mix = reverseBytes ^ 0x3A96D30A;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = grid[row][col];
          acc = mix * state - (mix << (mix & 31)) + acc;
          // Parsed as (state & 0x1C8) ^ (seed | state).
          int masked = state & 0x1C8 ^ (seed | state);
          int folded = mix + (acc * cell - (acc + masked) * 605);
          // Parsed as masked ^ (masked + folded).
          state = masked ^ masked + folded;
          mix = folded + (acc - state);
          for (int round = 0; round < 2; round++) {
            // The rotation uses the cell's low five bits; cell 37 rotates by 5.
            mix ^= Integer.rotateLeft(acc, cell & 31);
            state += acc << (mix & 31);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 elements to one output int in order, so the output length equals
   * that count and is 0 for null. Each output also depends on all earlier elements through base,
   * local1 and local2, so one value at two positions may map differently.
   */
  public int[] transformArray(int[] x) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int local1 = 982962914;
    int local2 = bitCount ^ 0x3A96D2E2;

    int loopLimit = (x == null) ? 0 : Math.min(x.length, 32);
    int[] out = new int[loopLimit];
    for (int watchdog = 0; watchdog < loopLimit; watchdog++) {
      int cur = x[watchdog];
      local2 ^= (local1 >>> (local2 & 31)) - (local1 + local1);
      // Four rounds that use only local1, local2 and base; the element first takes part in the
      // selector below.
      for (int idx = 0; idx < 4; idx++) {
        local2 -= Integer.rotateRight(local2, local1 & 31) - (Integer.reverseBytes(local1) ^ base);
      }
      // The element's bit count is XORed with local2 and cut to two bits, so one of four arms
      // runs. For example cur = 7 (bit count 3) with local2 = 0 gives 3, the default arm.
      int sig = (Integer.bitCount(cur) ^ local2) & 3;

      switch (sig) {
        case 0:
          base ^= local1 - seed - seed * local1;
          break;
        case 1:
          local1 -= (local2 ^ cur) + Integer.rotateRight(base, local1 & 31);
          break;
        case 2:
          base ^= local2 << (local1 & 31);
          break;
        default:
          local2 = local2 - seed + (local1 - cur);
          break;
      }

      // Parsed as local1 + (local2 ^ base ^ (local1 + local2)).
      int folded = local1 + (local2 ^ base ^ local1 + local2);
      base -= folded * seed;
      local1 = folded + (cur * local2 ^ (seed ^ local2));
      out[watchdog] = Integer.rotateLeft(local1, 8) ^ base ^ local2;
    }

    return out;
  }

  /**
   * Passes value through Mixer.mix on a new Mixer first, then hashes that result with seed. A
   * switch on two bits of k and h, then a signed comparison, decide how k, acc and tail are formed
   * before the final fold.
   */
  public int mixPremixed(int value) {
    int premixed = new Mixer().mix(value);
    int h = seed ^ premixed;
    int bitCount = Integer.bitCount(h);
    int acc = 982963036;
    int mix = bitCount ^ 0x3A96D35C;
    int k = mix - (982963036 * premixed + (mix + 982963036));
    // Two bits select three arms: 0, 1, and the default for 2 and 3.
    switch ((Integer.lowestOneBit(k) ^ h) & 3) {
      case 0:
        // An arithmetic shift by 28 leaves -8 to 7, so k becomes one of 16 values from 82118208 to
        // 82118223.
        k = (k >> 28) + 82118216;
        break;
      case 1:
        k = (h >> (premixed & 31)) - k * k;
        break;
      default:
        acc = 0x3A96D35C ^ (k + h ^ h * premixed);
        break;
    }
    int shift = premixed & 31;
    // Parsed as k ^ ((h >>> shift) + h * h).
    int folded = k ^ (h >>> shift) + h * h;
    int tail;
    // Parsed as ((acc | folded) ^ (acc & 0x325)) <= premixed, compared as signed ints.
    if (((acc | folded) ^ acc & 0x325) <= premixed) {
      h += (Integer.reverseBytes(acc) ^ folded) - (h ^ acc);
      tail = acc - ((h << shift) + (seed + acc));
    } else {
      tail = acc ^ (h >>> (acc & 31) ^ acc - folded);
    }
    int low = Integer.lowestOneBit(h) ^ h;
    int combined = (low - (folded ^ seed) ^ tail) + (seed + h);
    int spread = h - (Integer.rotateRight(combined, folded & 31) + (h + combined));
    return Integer.rotateLeft(combined, 20) ^ spread ^ folded;
  }

  /**
   * Another last-match search over the first 32 elements. mixed and acc advance once per index,
   * and the index is recorded when folded ^ (rotateLeft(acc, 15) ^ mixed) equals target; the
   * result is -1 when nothing matches.
   */
  public int lastMatchIndexWide(int[] xs, int target) {
    int mixed = seed ^ target;
    Integer.reverse(mixed);
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int result = -1;
    int acc = 982963108;
    for (int idx = 0; idx < len; idx++) {
      Integer.reverseBytes(xs[idx]);
      // Subtracts seed three times, so mixed drops by 3 * seed with wraparound; with the default
      // seed that is 374103.
      for (int round = 0; round < 3; round++) {
        mixed -= seed;
      }
      int doubled = mixed + mixed;
      for (int round = 0; round < 3; round++) {
        mixed -= (mixed + acc) * 547 + Integer.rotateRight(mixed, seed & 31);
        doubled -= doubled - doubled;
      }
      int twice = acc + acc;
      mixed = twice - (twice * 167 - Integer.rotateRight(doubled, doubled & 31));
      int shift = mixed & 31;
      // Parsed as doubled - (acc ^ mixed ^ (doubled << shift)).
      int folded = doubled - (acc ^ mixed ^ doubled << shift);
      acc -= Integer.rotateLeft(acc, folded & 31) + Integer.rotateRight(acc, shift);
      if ((folded ^ (Integer.rotateLeft(acc, 15) ^ mixed)) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Produces one long per element of the first 32. Each step derives k3, k2, h, acc and mix from
   * the element and packs them as in digestGrid, and output[i] holds the XOR of the packed values
   * for elements 0 through i.
   */
  public long[] digestEachLong(int[] xs) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int acc = 982963065;
    int mix = reverse ^ 0x3A96D379;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] output = new long[len];
    long last = 0;
    for (int i = 0; i < len; i++) {
      // A fresh three-slot window is built for each element; the roll loop reads each slot once.
      int[] window = new int[3];
      int v = xs[i];
      int k3 = Integer.rotateLeft(h, h & 31) >> (v & 31);
      int shift = mix & 31;

      window[0] = Integer.rotateRight(k3, shift);
      window[1] = k3 - v;
      window[2] = mix ^ Integer.bitCount(k3);

      // Each round sets k3 afresh from mix, acc and one slot, and neither mix nor acc changes
      // inside the loop, so the value left is the one built from window[2].
      for (int roll = 0; roll < 3; roll++) {
        k3 = mix * mix - (acc >> (window[roll] & 31));
      }

      int k2;
      // Exact 32-bit equality after a wrapping multiply; only the first arm also changes mix.
      if (k3 * mix == acc) {
        mix = k3 & 0xD ^ (mix | k3) ^ Integer.rotateRight(k3, shift);
        k2 = acc + mix;
      } else {
        k2 = k3 ^ (mix ^ v) + (seed + acc);
      }

      int accM = Integer.rotateRight(k2, mix & 31) - (acc + mix);
      h = k2 + (k2 - seed + (accM ^ accM));
      acc = h - seed - (v + h) + accM;
      // last is XORed with each packed value, so output[1] = p0 ^ p1 and output[2] = p0 ^ p1 ^ p2.
      // Each packed value is (high << 32) ^ acc read as unsigned.
      last ^= (long) (Integer.rotateLeft(acc, 2) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
      output[i] = last;
    }
    return output;
  }

  /**
   * Counts the first 32 strings under tagged keys: the trimmed string followed by a hex tag from 0
   * to 1f taken from hash state that carries across the array. Because that state carries over,
   * equal strings at different positions can get different tags and be counted apart. Keys keep
   * first-insertion order.
   */
  public Map<String, Integer> countHashedStrings(String[] input) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int acc = 982963223;
    int mix = reverse ^ 0x3A96D417;
    int size = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < size; idx++) {
      String s = input[idx];
      // A null element hashes as 0 and uses the empty string as its key text.
      int hash = (s == null) ? 0 : s.hashCode();
      int[] lane = new int[3];

      int k = h - (mix + h - h * mix);
      acc = ((acc | mix) ^ mix & 0x109) + (k + seed);
      lane[0] = seed ^ k;
      lane[1] = k ^ k;
      lane[2] = acc - mix;
      for (int m = 0; m < 3; m++) {
        mix ^= Integer.rotateRight(mix, acc & 31) - (lane[m] ^ k);
      }

      for (int m = 0; m < 3; m++) {
        // The string's hashCode enters the state only here, once in each of three rounds that also
        // update mix from acc.
        acc -= k + hash;
        mix -= mix + acc - acc * mix;
      }

      h = k - (hash ^ acc);

      // & 31 keeps the tag in 0..31, which toHexString writes as one or two lowercase digits, so 9
      // gives "9" and 26 gives "1a". Trimming comes before tagging, so " a" and "a" can share a
      // key.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ h ^ mix) & 31);
      Integer cnt = counts.get(key);
      // A missing key starts at 1. An existing count is incremented and put again, which keeps the
      // key in its original LinkedHashMap position.
      counts.put(key, (cnt == null) ? 1 : cnt + 1);
    }
    return counts;
  }

  /**
   * Derives tail, spread and masked from x, y and seed, then runs Euclid's algorithm on |x| and
   * |y|, each raised by one byte of those values plus one. The resulting divisor is XORed with the
   * mixed values.
   */
  public long pairGcdHash(int x, int y) {
    int mixed = x ^ y ^ seed;
    int h = Integer.reverseBytes(mixed) ^ 0x3A96D269;
    int acc = 982962793 - (982962793 + h) * 499;
    int shift = mixed & 31;
    int rotated = h + Integer.rotateLeft(mixed, shift);
    int folded;
    if ((acc ^ acc) != mixed) {
      folded = (rotated ^ rotated) + (Integer.lowestOneBit(seed) ^ mixed);
    } else {
      folded = rotated - ((acc ^ seed) + ((seed | rotated) ^ rotated & 0x393));
    }
    int masked = folded & 0x1A1 ^ (folded | acc) ^ acc * folded;
    int spread = (acc + mixed) * 143;
    int tail = mixed ^ (masked >>> shift) + seed * masked;
    // Euclid's algorithm on the two offset magnitudes
    long first = Math.abs((long) x) + (tail & 0xff) + 1L;
    long second = Math.abs((long) y) + (spread & 0xff) + 1L;
    // Each step keeps gcd(first, second) unchanged and terminates because second is at least 1 at
    // the start. Example: 12 and 8 become 8 and 4, then 4 and 0; first is then 0, and prev = 4 is
    // returned XORed with the mix.
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        return prev ^ (tail ^ Integer.rotateLeft(spread, 17) ^ masked);
      }
      second = prev % first;
    }
  }

  /**
   * Scans the first 64 characters from the last of them backward, so "abc" is read as c, b, a, and
   * each chunk holds characters in reverse order. A chunk closes when bit 2 of the derived value
   * is zero, and the trailing partial chunk is kept.
   */
  public List<String> splitReversedChunks(String s) {
    int cadence = seed;
    int reverse = Integer.reverse(cadence);
    int phase = 982963377;
    int mix = reverse ^ 0x3A96D4B1;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char c = s.charAt(len - 1 - idx);
      int base = (cadence ^ mix) + Integer.rotateRight(phase, c & 31);
      // Counts k down from 2, running with k = 1 and then k = 0.
      for (int k = 2; k-- > 0;) {
        base = base ^ (phase ^ phase) ^ k ^ Integer.rotateRight(mix, k & 31);
      }
      // Parsed as ((mix & 0x2A2) ^ (mix | seed)) <= base, compared signed; this arm replaces base
      // with phase minus the character.
      if ((mix & 0x2A2 ^ (mix | seed)) <= base) {
        base = phase - c;
      }
      phase = ((phase | seed) ^ phase & 0x80) - (base - base);
      mix = Integer.rotateRight(phase, phase & 31);
      cadence = base + (mix + phase) * 201;
      cur.append(c);
      // Parsed as ((rotateLeft(phase, 2) - mix) ^ cadence) & 4.
      if (((Integer.rotateLeft(phase, 2) - mix ^ cadence) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Hashes value with seed in a loop that runs once per character of the first 64, updating
   * pointer and carry and refilling a three-slot lane array on each pass.
   */
  public int mixStringInt(String input, int value) {
    int state = value ^ seed;
    int reverse = Integer.reverse(state);
    int carry = 982963038;
    int pointer = reverse ^ 0x3A96D35E;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      input.charAt(len - 1 - i);
      int[] lane = new int[3];
      pointer += carry ^ pointer;
      int shifted = pointer << (seed & 31);
      int shift = state & 31;
      // Parsed as carry ^ (shifted ^ (carry >>> shift)).
      int mix = carry ^ (shifted ^ carry >>> shift);
      carry = (mix >>> (mix & 31)) - (Integer.highestOneBit(state) ^ state);
      lane[0] = seed * pointer;
      lane[1] = carry ^ carry;
      lane[2] = carry >>> shift;
      for (int k = 0; k < 3; k++) {
        int part = lane[k];
        // Parsed as pointer -= (part + carry) ^ ((state + part) * 893). The slots are consumed in
        // index order.
        pointer -= part + carry ^ (state + part) * 893;
      }
    }
    return Integer.rotateLeft(carry, 2) + pointer ^ state;
  }

  /**
   * Hashes a pair. Three rounds feed acc a rotation of k by x's low five bits, then a signed
   * comparison chooses how out is built before the final fold. mixed sees x and y only as x ^ y,
   * so swapping them changes the result only through the direct uses of x.
   */
  public int mixPair(int x, int y) {
    int mixed = y ^ x ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 982963142;
    int h = reverseBytes ^ 0x3A96D3C6;
    int k = mixed - (h - h);
    for (int round = 0; round < 3; round++) {
      acc += Integer.rotateLeft(k, x & 31);
      k -= acc - k + (acc - seed);
    }
    int rotated = h ^ Integer.rotateRight(h, acc & 31);
    int folded = rotated ^ (k ^ rotated) - ((rotated | k) ^ rotated & 0x27B);
    int out;
    // Wrapping multiply, then a signed comparison. The first arm also advances acc, which the
    // return reads.
    if ((folded + x) * 295 < acc) {
      acc += x ^ acc ^ acc - folded;
      out = folded >> (k & 31) ^ k;
    } else {
      out = k - ((folded | acc) ^ folded & 0x3CA);
    }
    return out ^ (out + out) * 171 ^ Integer.rotateLeft(acc, 8) ^ folded;
  }

  /**
   * Folds up to 16 by 16 cells into state and acc with a three-way branch on each cell, and packs
   * state and acc into the high half of the result.
   */
  public long digestMatrixAlt(int[][] grid) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x3A96D509;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = grid[row][col];
          int k = state + (982963465 - acc - Integer.rotateRight(state, state & 31));
          int folded = acc - (acc + k) * 799;
          int spread = k + ((0x3A96D509 ^ folded) + (folded + folded));
          // Parsed as (folded - seed) & 3, so 2 and 3 both take the default arm.
          switch (folded - seed & 3) {
            case 0:
              spread ^= (spread + seed) * 229;
              break;
            case 1:
              spread = folded - spread;
              break;
            default:
              folded = (spread + seed) * 681 - (folded ^ seed);
              break;
          }
          state = spread ^ 0x6BD3FA51;
          acc = (982963465 << (seed & 31)) - (folded ^ state);
        }
      }
    }
    return (long) (Integer.rotateLeft(982963465, 9) ^ state ^ acc) << 32 ^ 982963465 & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into chunks, reading from the last of them backward, and closes a
   * chunk when bits 0 and 2 of the derived value are both zero. The trailing partial chunk is
   * kept, and the chunks are returned as an array in the order they were closed.
   */
  public String[] splitChunksArray(String s) {
    int phase = seed;
    int reverse = Integer.reverse(phase);
    int acc = 982962747;
    int mix = reverse ^ 0x3A96D23B;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int score = acc + (phase - phase ^ mix + mix);
      mix = mix - mix - (mix - seed);
      for (int k = 0; k < 2; k++) {
        int flipped = Integer.reverseBytes(phase) ^ phase;
        // Parsed as mix -= flipped - ((mix + seed) * 699).
        mix -= flipped - (mix + seed) * 699;
        phase += ((phase | score) ^ phase & 0x268) - (score - seed);
      }
      phase ^= (phase >> (seed & 31)) - (mix + c);
      acc = score ^ (phase - c ^ (mix + mix) * 803);
      cur.append(c);
      // Parsed as ((rotateLeft(acc, 11) + mix) ^ phase) & 5.
      if (((Integer.rotateLeft(acc, 11) + mix ^ phase) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    // toArray with a presized array fills that array and returns it.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Chunks the first 64 characters read backward, like splitChunksArray, with state and acc as the
   * only evolving values; a chunk closes when bits 0 and 2 of the derived value are zero.
   */
  public String[] splitReversedChunksArray(String s) {
    int state = seed;
    Integer.reverse(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 982963394;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      // Parsed as rotateRight(seed ^ acc, acc & 31) ^ (state - acc).
      int k = Integer.rotateRight(seed ^ acc, acc & 31) ^ state - acc;
      // Exact 32-bit equality after a wrapping multiply; only the else arm folds the character
      // into state.
      if ((k + k) * 63 == state) {
        k ^= k * state ^ (Integer.reverseBytes(k) ^ state);
      } else {
        state += k ^ c;
      }
      int flipped = Integer.reverseBytes(c) ^ state;
      acc = k - (Integer.reverseBytes(flipped) ^ k);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 21) ^ state ^ flipped) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Produces one byte for each of the first 32 input bytes, from h, acc and fold, which start from
   * v and seed. The output length equals that count, and each byte is the low eight bits of the
   * combined state.
   */
  public byte[] scrambleBytes(byte[] input, int v) {
    int h = v ^ seed;
    int reverse = Integer.reverse(h);
    int acc = 982963419;
    int fold = reverse ^ 0x3A96D4DB;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte c = input[i];
      int mask = fold - (Integer.bitCount(seed) ^ fold);
      int shift = acc & 31;
      h += Integer.rotateRight(h, shift);
      // Parsed as (mask << shift) & 3. Any shift of 2 or more clears both low bits and selects
      // case 0; shift 5 is an example.
      switch (mask << shift & 3) {
        case 0:
          h -= (mask + mask) * 747 ^ h + mask;
          break;
        case 1:
          acc += (mask | h) ^ mask & 0x2C8;
          break;
        case 2:
          mask += (seed + mask) * 275;
          break;
        default:
          acc -= (acc + mask) * 545 ^ ((acc | mask) ^ acc & 0x115);
          break;
      }
      acc -= (mask | acc) ^ mask & 0x65;
      fold = mask - ((Integer.lowestOneBit(acc) ^ acc) + (acc >>> (h & 31)));
      // The cast keeps the low eight bits, so 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ h ^ fold);
    }
    return out;
  }

  /**
   * Hashes one int with seed, and a test on out chooses how result is formed before the final
   * fold.
   */
  public int mixSingle(int value) {
    int mix = seed ^ value;
    int folded = 0x3A96D38E ^ Integer.reverse(mix);
    int sum = seed + folded;
    int temp = mix - sum * 43099;
    int rotated = folded - Integer.rotateRight(folded, temp & 31);

    int out = sum * 47 + (rotated + rotated ^ (Integer.lowestOneBit(temp) ^ rotated));
    int result;
    // True when an unsigned shift by seed's low five bits changes out. When those bits are zero,
    // the shift does nothing and the else arm runs.
    if (out >>> (seed & 31) != out) {
      // XOR with itself leaves out at zero on this arm.
      out ^= out;
      result = temp + seed * temp;
    } else {
      result = temp ^ Integer.reverseBytes(value);
    }
    int foldedH = (out + out) * 529 ^ Integer.rotateLeft(rotated, seed & 31) ^ rotated;
    int spread = foldedH + (Integer.highestOneBit(seed) ^ foldedH ^ (seed + out) * 943);
    // Parsed as (result - out * result) ^ (rotateLeft(out, 8) + spread).
    return result - out * result ^ Integer.rotateLeft(out, 8) + spread;
  }

  /**
   * Builds one mixed int per element of the first 32, then sorts those values with a selection
   * sort, ascending or descending. The returned array holds the sorted mixed values, not the input
   * values.
   */
  public int[] sortMixedOrder(int[] xs, boolean descending) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int acc = 982963170;
    int mix = reverse ^ 0x3A96D3E2;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int n = 0; n < len; n++) {
      int v = xs[n];
      // Two bits of the wrapped product, so b is 0 to 3 and one of four arms runs.
      int b = (acc + h) * 399 & 3;
      switch (b) {
        case 0:
          acc += h >> (seed & 31);
          break;
        case 1:
          acc = (mix >> (acc & 31)) + (acc + acc);
          break;
        case 2:
          mix -= h ^ acc;
          break;
        default:
          h -= Integer.rotateLeft(mix, v & 31) + (seed + acc);
          break;
      }
      h += mix - seed;
      int folded = mix - mix * acc;
      mix = folded - (folded >>> (folded & 31));
      acc += (acc | h) ^ acc & 0x281;
      out[n] = Integer.rotateLeft(acc, 4) - mix ^ h;
    }
    // Selection sort: after pass i, out[0..i] holds the i + 1 smallest values in order, or the
    // largest when descending. Ascending on [3, 1, 2], pass 0 swaps 3 and 1 to give [1, 3, 2], and
    // pass 1 swaps 3 and 2 to give [1, 2, 3].
    int i = 0;
    while (i < len) {
      int j = i + 1;
      int best = i;
      while (j < len) {
        // The strict comparison keeps the first of equal values as best, so ties do not move it.
        boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) {
          best = j;
        }
        j += 1;
      }
      // When best equals i, this swaps the element with itself.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i += 1;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, visited from index len - 1 down to 0, into h and phase. Each long is
   * cut to 32 bits by XORing its halves. The high half of the result packs h and phase.
   */
  public long digestLongs(long[] input) {
    int phase = seed;
    int h = Integer.reverse(phase) ^ 0x3A96D18F;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      int[] lane = new int[3];
      long val = input[len - 1 - i];
      // Parsed as val ^ (val >>> 32), then truncated to the low 32 bits, so both halves
      // contribute; 0x0000000100000002 gives 3.
      int low = (int) (val ^ val >>> 32);

      int k = phase - (phase + seed - (h ^ phase));
      lane[0] = seed ^ 0x3A96D18F;
      lane[1] = 982962575 * low;
      lane[2] = Integer.bitCount(h) ^ k;
      for (int m = 0; m < 3; m++) {
        // Each step adds lane[m] ^ k to k, so each slot sees the k left by the one before.
        k += lane[m] ^ k;
      }
      for (int round = 0; round < 2; round++) {
        h -= Integer.reverseBytes(k) ^ h;
        k += (k << (h & 31)) - (k + h) * 935;
      }
      int shifted = h << (low & 31);
      h += 982962575 * h - seed * shifted;
      phase = shifted + (982962575 - h);
    }

    return (long) (Integer.rotateLeft(982962575, 13) + h ^ phase) << 32 ^ 982962575 & 0xffffffffL;
  }

  /**
   * Hashes one int with seed. A test on tempH and a two-bit switch pick which of out, mixA and the
   * starting values change before the final fold.
   */
  public int mixTwo(int value) {
    int mix = value ^ seed;
    int bitCount = Integer.bitCount(mix);
    int base = 982962784;
    int tempH = bitCount ^ 0x3A96D260;

    // tempH + value differs from value exactly when tempH is nonzero, and this also holds under
    // wraparound.
    if (tempH + value != value) {
      tempH = Integer.highestOneBit(982962784) ^ mix ^ ((mix | 0x3A96D260) ^ mix & 0x106);
    } else {
      base = 0x3A96D260 ^ ((tempH | mix) ^ tempH & 0xB1);
    }
    int folded = base + (Integer.highestOneBit(mix) ^ base);
    int sum = folded + tempH;
    int spread = mix ^ sum * 953;
    int out = tempH - (sum ^ tempH >>> (spread & 31));
    int mixA = spread ^ folded;
    // Parsed as ((mixA | folded) ^ (mixA & 0x2AD)) & 3, so 2 and 3 share the default arm.
    switch (((mixA | folded) ^ mixA & 0x2AD) & 3) {
      case 0:
        mixA += Integer.rotateLeft(mixA, value & 31);
        break;
      case 1:
        out += (mixA | out) ^ mixA & 0x76;
        break;
      default:
        out -= (folded >> (mixA & 31)) + mixA * folded;
        break;
    }
    return Integer.rotateLeft(folded, 4) - out ^ mixA;
  }

  /**
   * Hashes v, seed and the first 64 characters in reading order, updating st, acc and score once
   * per character.
   */
  public int mixStringSeed(String s, int v) {
    int st = v ^ seed;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982962890;
    int score = reverseBytes ^ 0x3A96D2CA;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      // The character widens to int, and its low five bits later set score's rotation; 'A' (65)
      // rotates by 1.
      int ch = s.charAt(i);
      int sum = st + score;
      acc = sum + (score - sum);

      // Four rounds. In each, a signed comparison chooses whether acc or score changes.
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateLeft(score, acc & 31) <= st) {
          acc ^= Integer.rotateRight(score, seed & 31) ^ st * acc;
        } else score += acc ^ st;
      }

      score = Integer.rotateLeft(score, ch & 31) - (Integer.highestOneBit(score) ^ st);
      st -= st * acc;
    }
    return Integer.rotateLeft(acc, 1) ^ st ^ score;
  }

  /**
   * For each of up to 16 by 16 cells: a four-way switch on acc and state, four rounds that fold
   * acc into state, then updates to mix and state in which the cell is XORed into state. The
   * packing is the same as in digestGrid.
   */
  public long digestGridAlt(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 982963477;
    int mix = bitCount ^ 0x3A96D515;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = grid[row][col];
          switch ((Integer.highestOneBit(acc) ^ state) & 3) {
            case 0:
              state += acc >> (mix & 31);
              break;
            case 1:
              acc += mix ^ state;
              break;
            case 2:
              acc -= (acc + mix) * 329 ^ acc >>> (acc & 31);
              break;
            default:
              state ^= (state + mix) * 181 + seed * state;
              break;
          }
          for (int round = 0; round < 4; round++) {
            // Parsed as state += (state | acc) ^ (state & 0x41).
            state += (state | acc) ^ state & 0x41;
          }
          int folded = state * mix - (state ^ acc);
          // Clears the lowest set bit of mix, and zero stays zero; 12 (0b1100) becomes 8.
          mix ^= Integer.lowestOneBit(mix);
          int spread = folded - (folded + folded + (mix + folded) * 289);
          // The cell enters the state only here, XORed in after the rounds.
          state = spread ^ cell ^ (Integer.lowestOneBit(spread) ^ mix);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups the first 32 elements, visited from last to first, into at most 11 buckets keyed 0 to
   * 10. Each stored value is the element XORed with the evolving mixH, not the element itself.
   * Buckets appear in the order their key first occurs.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 982963461;
    int mixH = reverseBytes ^ 0x3A96D505;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int K = 11;
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = xs[len - 1 - i];
      int mix = acc ^ (seed ^ h) - (acc ^ acc);
      h += (Integer.lowestOneBit(mix) ^ mix) + Integer.rotateLeft(mixH, seed & 31);
      acc = mix * seed - Integer.rotateLeft(mixH, seed & 31);
      int ridx = acc & 31;
      // Compares a rotation of h with the element; the arms either refold h or advance acc.
      if (Integer.rotateLeft(h, ridx) == v) {
        int folded = h ^ Integer.rotateRight(mixH, ridx);
        h = folded ^ (mixH + folded) * 321;
      } else {
        acc += (Integer.lowestOneBit(h) ^ mixH) + ((acc | acc) ^ acc & 0xF1);
      }

      for (int rot = 2; rot-- > 0;) {
        if (acc - acc >= 16) {
          acc ^= mixH * h;
        } else {
          mixH ^= seed * mixH;
        }
      }

      mixH = acc - mixH;
      // Masking the sign bit makes r nonnegative, so r % K lies in 0..10; r = 25 gives key 3.
      int r = (Integer.rotateLeft(acc, 12) ^ h ^ mixH) & 0x7FFFFFFF;
      int key = r % K;

      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      // The bucket is created on the first use of a key, and values are appended in visiting
      // order.
      bucket.add(v ^ mixH);
    }
    return buckets;
  }

  /**
   * Hashes a pair with seed through three rounds that alternately update acc and h. a and b enter
   * only as a ^ b, so swapping them does not change the result.
   */
  public int mixPairAlt(int a, int b) {
    int mix = a ^ b ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 982963523;
    int h = (reverseBytes ^ 0x3A96D543) - ((Integer.reverseBytes(982963523) ^ mix) + (982963523 + mix));

    for (int i = 0; i < 3; i++) {
      // Parsed as acc ^ h ^ (acc << (seed & 31)).
      acc = acc ^ h ^ acc << (seed & 31);
      h ^= Integer.rotateRight(acc, mix & 31);
    }

    // Parsed as mix ^ lowestOneBit(seed) ^ (rotateLeft(acc, 16) - (h ^ (acc - h))).
    return mix ^ Integer.lowestOneBit(seed) ^ Integer.rotateLeft(acc, 16) - (h ^ acc - h);
  }

  /**
   * Cuts the first 64 characters into chunks in reading order, closing a chunk when bit 0 of the
   * derived value is zero; the trailing partial chunk is kept.
   */
  public List<String> splitChunksAlt(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 982963374;
    int mix = reverse ^ 0x3A96D4AE;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // A four-slot lane array is built from acc, mix and state for each character, and the loop
      // below folds each slot into state.
      int[] lane = {mix + acc, Integer.rotateRight(acc, acc & 31), (acc + state) * 225, acc - mix};
      for (int k = 0; k < 4; k++) {
        state ^= Integer.rotateLeft(mix, seed & 31) - (Integer.reverse(lane[k]) ^ acc);
      }
      mix *= acc;
      int folded = acc - (state - c ^ mix - acc);
      int rotated = folded ^ Integer.rotateLeft(folded, mix & 31);
      acc = rotated ^ (seed + rotated) * 429;
      state = state - acc ^ mix - mix;
      cur.append(c);
      // Parsed as ((rotateLeft(acc, 26) + mix) ^ state) & 1.
      if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Folds the first 32 longs, visited from last to first, into state, acc and mix. Each element
   * sets a rotation distance, and a signed comparison chooses which of mix or state changes. The
   * packing is the same as in digestGrid.
   */
  public long digestLongsAlt(long[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 982963089;
    int mix = bitCount ^ 0x3A96D391;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long val = input[len - 1 - i];
      mix = mix + (Integer.lowestOneBit(acc) ^ mix ^ seed * acc) ^ acc * state;
      // Both halves of the long are XORed and the low five bits kept; 0x0000000100000002 gives 3.
      int shift = (int) (val ^ val >>> 32) & 31;
      acc ^= Integer.rotateRight(acc, shift);
      if ((Integer.bitCount(acc) ^ state) >= mix) {
        Integer.rotateLeft(acc, shift);
        mix = state >>> (seed & 31);
      } else {
        state -= Integer.rotateRight(mix, mix & 31);
      }
    }
    return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same counting contract as countHashedStrings: trimmed string plus a hex tag from 0 to 1f taken
   * from state that carries across the first 32 strings, counted in first-insertion order.
   */
  public Map<String, Integer> countTaggedStrings(String[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 982963306;
    int mix = reverseBytes ^ 0x3A96D46A;
    int size = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < size; idx++) {
      String s = input[idx];
      int hash = (s == null) ? 0 : s.hashCode();
      for (int round = 0; round < 4; round++) {
        // Four rounds. The ternary picks the increment by a signed comparison of
        // lowestOneBit(state) ^ mix with state.
        acc += (Integer.lowestOneBit(state) ^ mix) < state
            ? (Integer.highestOneBit(mix) ^ acc) - Integer.rotateRight(mix, seed & 31)
            : acc + acc + ((state | mix) ^ state & 0x2A0);
      }
      int k = mix ^ (Integer.rotateLeft(acc, hash & 31) ^ acc >>> (acc & 31));
      int folded = (state ^ (mix + state) * 651) * seed ^ k * seed;
      // A signed comparison of the wrapped square acc * acc with folded picks one of two bases,
      // and the hash's highest set bit is subtracted after.
      mix = (acc * acc < folded ? k ^ (acc + acc) * 757 - (k + acc) * 897 : folded * 401)
          - (folded + folded + (Integer.highestOneBit(hash) ^ folded));
      state = folded - (acc - folded ^ folded << (seed & 31));
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 31);
      Integer cnt = counts.get(key);
      counts.put(key, (cnt == null) ? 1 : cnt + 1);
    }
    return counts;
  }

  /**
   * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes prefix + key + a
   * hex tag from state carried across entries, and each value becomes its String.valueOf form. A
   * null map gives an empty map, and a null prefix counts as empty. When two entries yield the
   * same new key, the later value is kept at the earlier position.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int hh = 982962761;
    int hk = reverseBytes ^ 0x3A96D249;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) {
      return out;
    }
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int hk2 = k.hashCode();

      for (int idx = 4; idx > 0; idx--) {
        if (state + idx == state) {
          hh = hk * hk;
        } else {
          hk ^= ((state | hk) ^ state & 0x388) + state * hk;
        }
      }
      // Parsed as hh ^ (hh - hk2 - hh * state), which brings the key's hash into the digest.
      int digest = hh ^ hh - hk2 - hh * state;
      for (int comp = 1; comp > 0; comp--) {
        int remaining = comp - 1;
        if (Integer.rotateLeft(digest, hk & 31) != remaining) {
          digest += (Integer.bitCount(hk) ^ hk) - (Integer.reverse(digest) ^ hk);
        } else {
          digest -= ((seed | hk) ^ hk & 0x274) - state * remaining;
        }
      }
      hk -= state - hk ^ ((digest | hk) ^ digest & 0x27C);
      hh = digest - (digest + state);
      // toHexString writes the full 32-bit tag as unsigned lowercase hex with no leading zeros,
      // from one to eight digits; -1 gives ffffffff.
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(hh, 14) + hk ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives spread, acc and tail from x, y and seed, then runs the same Euclid loop as
   * pairGcdHash, with the operands raised by one byte of spread and of acc, and XORs the divisor
   * with the mix.
   */
  public long gcdMix(int x, int y) {
    int mixed = x ^ y ^ seed;
    int h = Integer.reverseBytes(mixed) ^ 0x3A96D388;
    int acc = 982963080 + ((0x3A96D388 | mixed) ^ 0x108);
    int k = h + (mixed + mixed) * 153;
    int folded = k + ((k | mixed) ^ k & 0x30D ^ k - x);
    int spread = mixed + (mixed ^ mixed ^ folded - folded);
    // Counts round from 2 down to 1, and the signed test compares against the current round.
    for (int round = 2; round > 0; round--) {
      if (folded + spread > round) {
        folded >>>= spread & 31;
      } else {
        spread += acc - seed;
      }
    }
    int tail = Integer.rotateLeft(acc, seed & 31) + (acc + acc) * 557;
    for (int round = 0; round < 3; round++) {
      tail = spread - seed;
    }
    // Euclid's algorithm on the two offset magnitudes
    long first = Math.abs((long) x) + (spread & 0xff) + 1L;
    long second = Math.abs((long) y) + (acc & 0xff) + 1L;
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        return prev ^ (spread ^ Integer.rotateLeft(acc, 20) - tail);
      }
      second = prev % first;
    }
  }

  /**
   * Hashes one int with seed through four working values h1 to h4, a signed test on h2 + value,
   * and a two-bit switch that changes one of h2, h3 or h4 before the final fold.
   */
  public int mixThree(int value) {
    int mix = value ^ seed;
    int h1 = Integer.reverse(mix);
    h1 ^= 0x3A96D318;
    int h2 = 982962968 - (mix ^ h1);
    int h3 = mix + (Integer.rotateLeft(h1, h1 & 31) + (h2 - value));
    int h4 = h1 ^ h1 - h2 - (Integer.lowestOneBit(seed) ^ h3);
    // Signed comparison after wrapping addition, so large positive values can wrap negative and
    // take this arm.
    if ((h2 + value) <= 3) {
      int sum = h3 + (h2 + h2 + (seed + h3));
      h3 = sum ^ (h4 + sum) * 917 + (h2 ^ h2);
    } else {
      h4 ^= (h2 ^ h2) + (h3 + h2) * 151;
    }

    // Two bits select one of cases 0 to 3.
    switch ((Integer.lowestOneBit(value) ^ h4) & 3) {
      case 0:
        h2 += h2 << (value & 31);
        break;
      case 1:
        h2 -= h4 + h4;
        break;
      case 2:
        h2 -= (h3 ^ h3) - (h2 + h3) * 789;
        break;
      case 3:
        h4 += h4 * h4;
        break;
      default:
        h3 += (h3 >> (h4 & 31)) + ((h3 | h4) ^ h3 & 30);
        break;
    }
    return Integer.rotateLeft(h2, 8) - h4 ^ h3;
  }

  /**
   * Same counting contract as countHashedStrings, with a different state update: the string's hash
   * enters only as its bit reversal, and the tag is cut to 0..31 before being written as hex.
   */
  public Map<String, Integer> countHashedStringsAlt(String[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 982963512;
    int mix = reverseBytes ^ 0x3A96D538;
    int size = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < size; idx++) {
      String s = input[idx];
      int hash = (s == null) ? 0 : s.hashCode();
      for (int round = 0; round < 2; round++) {
        mix ^= acc;
      }
      int k = mix >>> (seed & 31) ^ seed * state;
      Integer.bitCount(hash);
      int shifted = state >>> (state & 31);
      // Parsed as (reverse(hash) ^ shifted) - (shifted >> (k & 31)).
      int folded = (Integer.reverse(hash) ^ shifted) - (shifted >> (k & 31));
      acc = (folded + k) * 797 ^ (folded ^ k);
      mix = k - ((acc >>> (seed & 31)) + (state ^ k));
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ state) & 31);
      Integer cnt = counts.get(key);
      counts.put(key, (cnt == null) ? 1 : cnt + 1);
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters, read from the last of them backward, into chunks, closing a
   * chunk when bit 0 of the derived value is zero; the trailing partial chunk is kept.
   */
  public List<String> splitChunksTagged(String s) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int acc1 = 982962579;
    int score1 = bitCount ^ 0x3A96D193;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int x = 0; x < len; x++) {
      char c = s.charAt(len - 1 - x);
      int base2 = score1 - score1 * score1;
      // Two bits of the wrapped product pick the arm; case 1 leaves base2 and acc1 as they are.
      int branch = (base2 + acc1) * 535 & 3;

      switch (branch) {
        case 0:
          Integer.rotateLeft(base2, seed & 31);
          break;
        case 1:
          break;
        case 2:
          // Parsed as base2 -= ((base + c) * 591) + ((acc1 | base2) ^ (acc1 & 0x25)).
          base2 -= (base + c) * 591 + ((acc1 | base2) ^ acc1 & 0x25);
          break;
        default:
          acc1 += base * base + Integer.rotateRight(base2, seed & 31);
          break;
      }
      base = (Integer.reverse(acc1) ^ base2) - acc1 * acc1;
      score1 = base2 ^ base << (base2 & 31);
      // Parsed as (acc1 + (acc1 + c)) ^ ((score1 + c) * 241), so the character enters twice.
      acc1 = acc1 + (acc1 + c) ^ (score1 + c) * 241;

      cur.append(c);
      if (((Integer.rotateLeft(acc1, 13) - score1 ^ base) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Last-match search over the first 32 elements: seedx and mix evolve per index, and the index is
   * recorded when the rotated constant plus mix, XORed with seedx, equals v. Returns -1 when
   * nothing matches.
   */
  public int findMatch(int[] xs, int v) {

    int seedx = seed ^ v;

    int mix = Integer.bitCount(seedx) ^ 0x3A96D216;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    int result = -1;

    for (int idx = 0; idx < len; idx++) {
      int cur = xs[idx];
      int folded = seedx - ((seedx | seedx) ^ seedx & 0x260);
      int h3 = folded << (mix & 31);
      seedx = folded ^ ((h3 | seed) ^ h3 & 0x2C4) + folded * h3;
      int spread = h3 + (seedx + seedx) * 149;

      // Signed comparison of the rotated seedx. Only the else arm folds the element into seedx,
      // and the element reaches mix on each pass below.
      if (Integer.rotateRight(seedx, seed & 31) >= 982962710) {
        int widened = spread + ((spread + seed) * 381 ^ (spread + spread) * 83);
        spread = widened ^ ((seed | widened) ^ widened & 0x242) - ((seedx | 0x3A96D216) ^ seedx & 0xD1);
      } else seedx ^= 982962710 - cur;

      mix = spread ^ (cur ^ spread ^ 982962710 * seedx);

      if ((Integer.rotateLeft(982962710, 16) + mix ^ seedx) == v) {
        result = idx;
      }
    }

    return result;
  }
}
