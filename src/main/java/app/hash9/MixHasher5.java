/*
 * Deterministic mixing routines that turn strings, int, long and byte arrays, int grids and string
 * maps into scrambled ints, packed longs, printable strings, chunk lists, sorted arrays,
 * histograms and bucket maps. Every method starts from the public seed field plus a
 * method-specific constant, threads local state, acc and mix variables through a loop over its
 * capped input, and reads its result from those variables. No method writes a field, so calls can
 * come in any order, and apart from mixWithMixer, which also calls MixHasher, results depend only
 * on the arguments and seed. Null inputs act as empty, strings are cut to 64 chars, arrays to 32
 * entries, grids to 16 by 16 and sequence lengths to 0..64. Most packed longs hold one derived int
 * in the upper 32 bits and acc, unsigned, in the lower 32 bits.
 */
package app.hash9;

import app.hash6.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Hash-like transforms over strings, numbers and arrays. */
public final class MixHasher5 {
  /**
   * Every method below reads seed as its starting state or as a shift and rotation source; it is
   * public and mutable, so assigning it changes the result of every later call. With the initial
   * value 905081, seed & 0x1f is 25, the distance used wherever the code shifts by seed.
   */
  public int seed = 905081;
  public final long key;

  public MixHasher5() {
    key = 324333152L;
  }

  /**
   * Produces one output char per input char, up to 64, walking the input from its last character
   * backwards, so a 10-char input gives a 10-char result and null or empty input gives "". state,
   * acc and mix carry over between characters, so each output char depends on every char already
   * visited from the end.
   */
  public String scrambleText(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333744;
    int mix = reversed ^ 0x1354f0b0;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      // Java evaluates - before ^, so this is state ^ ((bitCount(mix) ^ state) - rotateLeft(mix,
      // mix & 0x1f)).
      int step = state ^ (Integer.bitCount(mix) ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
      // & binds tighter than ^ and ^ tighter than |, so (step | step) ^ step & 0x2c6 reads as step
      // ^ (step & 0x2c6), which is step with the bits of 0x2c6 cleared.
      acc += (step | step) ^ step & 0x2c6 ^ Integer.rotateRight(step, step & 0x1f);
      state = step ^ ((ch | step) ^ step & 0x15e) - ((mix | mix) ^ mix & 0x371);
      int shift = acc & 0x1f;
      Integer.rotateLeft(state, shift);
      for (int round = 0; round < 4; round++) {
        // acc and seed do not change inside this loop, so the four passes subtract the same
        // shifted value four times, equal to subtracting 4 * (acc << (seed & 0x1f)) with int
        // wraparound; with the initial seed the shift is 25.
        state -= acc << (0x1f & seed);
      }
      // Exactly one of state or acc is rebuilt per char: the first branch resets state from seed +
      // mix, the second refolds acc, and each leaves the other untouched.
      if (Integer.rotateLeft(acc, shift) <= mix) {
        int base = seed + mix;
        state = base + ((base | acc) ^ base & 0x172);
      } else {
        acc = acc & 0xe7 ^ (acc | mix) ^ (seed + mix) * 343;
      }
      // Masking with 0x3f gives 0..63 and adding 32 maps that onto the printable ASCII range 32
      // (space) to 95 ('_'). Example: a masked value of 33 becomes 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Straight-line mix of n with seed: left and right come from x = seed ^ n, one conditional step
   * follows, and the result folds left, right and acc. n reaches the result through x and, on the
   * first branch, through acc *= n.
   */
  public int mixBits(int n) {
    int x = seed ^ n;
    int bits = Integer.bitCount(x);
    int acc = 324333293;
    int mix = bits ^ 0x1354eeed;
    int left = mix - (Integer.reverse(x) ^ mix) ^ x * 324333293 + (x ^ x);
    int right = x + (seed ^ 0x1354eeed ^ 324333293 - left);
    int remaining = 1;
    // remaining starts at 1, so this body runs exactly once with next equal to 0; in the else
    // branch right * next is therefore 0 and right simply gains acc >>> (right & 0x1f).
    while (remaining > 0) {
      int next = remaining - 1;
      if (left + right != 2) {
        // Multiplication wraps on overflow; an n of 0 clears acc and an n of 1 leaves it
        // unchanged.
        acc *= n;
      } else {
        right += acc >>> (right & 0x1f) ^ right * next;
      }
      remaining = next;
    }
    int combined = ((left | right) ^ left & 0xb) - (Integer.reverseBytes(acc) ^ left);
    return combined - (combined + acc) ^ Integer.rotateLeft(acc, 15) ^ left;
  }

  /**
   * Derives one int per input element (up to 32) from a state chain seeded by seed, then sorts
   * those derived values, not the inputs, with an insertion sort. Because mix and acc carry from
   * one element to the next, reordering the input changes the derived set, not just its order.
   * Null input gives an empty array.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324334143;
    int mix = bits ^ 0x1354f23f;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // The two mix terms cancel under XOR, so low is exactly value.
      int low = mix ^ (mix ^ value);
      // + is evaluated before ^, and the two plain acc terms cancel, so high starts as
      // highestOneBit(value) ^ (acc + acc); for value 12 that is 8 ^ (2 * acc).
      int high = acc ^ (Integer.highestOneBit(value) ^ acc ^ acc + acc);
      int remaining = 1;
      // Runs once: remaining starts at 1 and is decremented at the end of the body.
      while (remaining > 0) {
        int current = seed;
        if ((high + current) * 811 < 27) {
          high -= low * low + Integer.rotateLeft(high, value & 0x1f);
        } else {
          high = (high + low) * 393 ^ current * high;
        }
        remaining--;
      }
      mix = (low + (high - low ^ state * value)) * state;
      // mix ^ mix is 0, so acc becomes high ^ (high >> (value & 0x1f)); the shift is arithmetic,
      // so a negative high keeps its sign bits.
      acc = high ^ (high >> (value & 0x1f)) + (mix ^ mix);
      out[idx] = Integer.rotateLeft(acc, 25) + mix ^ state;
    }
    // Insertion sort over out: each element is lifted out as key and larger (or, when descending,
    // smaller) predecessors shift right one slot. The strict comparison stops at equal values, so
    // equal entries keep their relative order; the worst case is count * (count - 1) / 2 moves,
    // 496 for 32 entries.
    for (int i = 1; i < count; i++) {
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
   * Splits the first 64 chars into pieces, visiting them from last to first, so each piece holds
   * characters in reversed order and joining all pieces gives that prefix reversed. A piece closes
   * after the current char whenever the low three bits of a derived value are zero, so pieces are
   * never empty; null or empty input gives an empty array.
   */
  public String[] splitByHashText(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324334014;
    int mix = bits ^ 0x1354f1be;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int rounds = 3;
      // sel takes the low two bits of acc * acc, so it lies in 0..3.
      int sel = acc * acc & 3;
      if (sel == 0) {
        acc = (acc + acc) * 839 + (seed ^ acc);
      } else if (sel == 1) {
        int left = state ^ acc;
        int right = mix + seed;
        mix = left - right;
      } else if (sel == 2) {
        int delta = (seed | mix) ^ mix & 0x285;
        mix -= delta;
      } else if (sel == 3) {
        int delta = acc - state;
        mix -= delta;
      } else {
        int left = state - mix;
        int right = acc - mix;
        mix = left - right;
      }
      // + is evaluated before &, so the distance is (acc + (...)) & 0x1f, always 0..31;
      // highestOneBit(ch) is the top set bit of the char code, 0 for a NUL char.
      int rot = Integer.rotateRight(mix,
          acc + ((Integer.highestOneBit(ch) ^ state) - ((seed | state) ^ state & 0x36e)) & 0x1f);
      // rounds counts 3, 2, 1 and the do-while tests after the body, so the block runs exactly
      // three times; when mix * rounds equals rounds (for example when mix is 1) state absorbs rot
      // - rounds instead of rot changing.
      do {
        if (mix * rounds != rounds) {
          rot -= Integer.reverse(rot) ^ state;
        } else {
          state ^= rot - rounds;
        }
      } while (--rounds > 0);
      acc = rot ^ state * state - (state + mix) * 557;
      state -= mix * ch;
      int current = seed;
      mix += state - current - (state - current);
      cur.append(ch);
      // Tests bits 0..2 of the derived value; if all are clear, the piece collected so far,
      // including ch, is emitted and the builder emptied for the next piece.
      if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Emits the trailing chars that never hit a boundary; the length check keeps an empty piece
    // from being added when the last char closed a piece.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Maps each input element (up to 32) to one output int at the same index. state, acc and mix
   * carry across elements, so out[i] depends on values[0..i] and on seed, and changing an earlier
   * value feeds into every later output.
   */
  public int[] mixIntArray(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333962;
    int mix = reversed ^ 0x1354f18a;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Four rounds stir acc and state before value is mixed in; within a round acc is updated
      // first and the new acc feeds state, so swapping the two lines changes the outputs.
      for (int round = 0; round < 4; round++) {
        acc += mix * mix + Integer.rotateLeft(mix, state & 0x1f);
        state -= acc + round + Integer.rotateLeft(mix, seed & 0x1f);
      }
      state += value * acc - (state + acc) * 515;
      int remaining = 2;
      // Two passes; the else branch fires only when state equals twice mix, otherwise mix gains
      // (mix + acc) * 181.
      while (remaining > 0) {
        if (mix + mix != state) {
          mix += (mix + acc) * 181;
        } else {
          state = acc + acc;
        }
        remaining--;
      }
      // ^ binds looser than &, so this subtracts (seed | mix) ^ (mix & 0x232).
      mix -= (seed | mix) ^ mix & 0x232;
      acc = (state + state) * 811;
      out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Chunks the first 64 chars in forward order and returns a List: chars are appended one by one
   * and a chunk is closed when the low two bits of a derived value are zero. Joining the chunks in
   * order reproduces those chars exactly; null gives an empty list.
   */
  public List<String> splitTextChunks(String s) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x1354f0c5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int step = state + (mix * mix + (state - 324333765));
      int remaining = 3;
      // Three passes with next at 2, 1, 0; mix does not change inside the loop, so
      // rotateRight(mix, 5) is fixed and at most one pass, the one where next equals it, takes the
      // else branch.
      while (remaining > 0) {
        int next = remaining - 1;
        if (Integer.rotateRight(mix, 5) != next) {
          step -= Integer.reverse(324333765) ^ 0x1354f0c5 ^ ((0x1354f0c5 | mix) ^ 4);
        } else {
          step += Integer.reverse(seed) ^ mix;
        }
        remaining = next;
      }
      state = step + (mix + ch ^ step - 324333765);
      // mix is recomputed from state alone, so the previous mix reaches the next char only through
      // state.
      mix = Integer.bitCount(state) ^ state;
      cur.append(ch);
      // A chunk ends after ch when bits 0 and 1 of this value are both zero.
      if (((Integer.rotateLeft(324333765, 28) ^ state ^ mix) & 3) == 0) {
        chunks.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Builds up to 32 derived ints and sorts them with the same insertion sort as insertionSortInts.
   * Each input contributes only through its low five bits (values[i] & 0x1f used as a shift), so
   * inputs that agree modulo 32 at every position give the same output; null gives an empty array.
   */
  public int[] shiftSortInts(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333307;
    int mix = bits ^ 0x1354eefb;
    int q = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[q];
    for (int i = 0; i < q; i++) {
      int shift = values[i] & 0x1f;
      Integer.rotateLeft(state, shift);
      // seed and mix are fixed inside the loop, so XORing the same value three times equals XORing
      // it once.
      for (int j = 0; j < 3; j++) {
        acc ^= Integer.lowestOneBit(seed) ^ mix;
      }
      // (mix | mix) ^ mix & 5 is mix with bits 0 and 2 cleared, and the acc term likewise clears
      // the bits of 0x217, because x ^ (x & m) equals x & ~m.
      mix += ((mix | mix) ^ mix & 5) + ((acc | acc) ^ acc & 0x217);
      // - binds tighter than ^ and << tighter than ^, so the last term is acc << shift, with shift
      // taken from the current input.
      state = state ^ (Integer.lowestOneBit(seed) ^ state) - (Integer.bitCount(state) ^ acc) ^ acc ^ acc << shift;
      out[i] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
    }

    // Same stable insertion sort as above: ascending by default, descending when the flag is set.
    for (int i = 1; i < q; i++) {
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
   * Returns n longs, clamped to 0..64: negative n gives an empty list and n above 64 gives 64
   * entries. n also feeds x through seed ^ n, so the entries themselves depend on n, not only
   * their count.
   */
  public List<Long> longSequence(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverseBytes(x);
    int acc = 324333513;
    int mix = reversed ^ 0x1354efc9;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // t counts down from len - 1 to 0, so the last entry is generated with t equal to 0.
      int t = len - 1 - i;
      x += acc;
      // x and mix stay fixed in this loop, so acc loses the same rotated x three times.
      for (int r = 0; r < 3; r++) {
        acc -= Integer.rotateLeft(x, mix & 0x1f);
      }
      int step = x - t + (mix & 0x1a7 ^ (mix | mix));
      // Masking with 3 yields 0..3, selecting one of the first four branches.
      int mode = ((acc | x) ^ acc & 0x194) & 3;
      if (mode == 0) {
        step += x + x;
      } else if (mode == 1) {
        acc = step - x;
      } else if (mode == 2) {
        acc = Integer.rotateLeft(step, acc & 0x1f);
      } else if (mode == 3) {
        acc += x * t;
      } else {
        acc = step - step - Integer.rotateLeft(x, seed & 0x1f) ^ acc;
      }
      mix = step ^ t + acc - (step + acc) * 131;
      // The cast widens before << 32, and & binds tighter than ^, so the long holds
      // rotateLeft(acc, 6) ^ x ^ mix in its upper 32 bits and acc unsigned in its lower 32 bits;
      // the shifted part has zero low bits, so the XOR acts as an OR. Example: acc = -1 gives low
      // word 0xffffffff, not a sign-extended -1.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Passes n through mixIntG of a fresh app.hash6.MixHasher instance, then folds that result with
   * this instance's seed, so the result depends on both classes.
   */
  public int mixWithMixer(int n) {
    int mixed = new MixHasher().mixIntG(n);
    int bits = Integer.bitCount(seed ^ mixed) ^ 0x1354f026;
    int product = bits * mixed;
    int diff = product - mixed;
    int folded = diff - (diff + bits) * 881;
    // Multiplications by 881 and the rotation wrap silently; nothing here checks for overflow.
    return folded ^ Integer.rotateLeft((product ^ folded) + (product & 0x82 ^ (product | bits)), 23) ^ bits;
  }

  /**
   * Counts derived keys rather than raw strings: each key is the trimmed string plus a hex suffix
   * from the running state, so the same string at two positions can land under different keys.
   * Only the first 32 slots are read; null slots count as "" with hash 0, and the LinkedHashMap
   * keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] strings) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324334031;
    int mix = bits ^ 0x1354f1cf;
    int t = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < t; i++) {
      int hash = (strings[i] == null) ? 0 : strings[i].hashCode();

      // & is evaluated before ^, so the test compares (mix | hash) ^ (mix & 0x19c) with hash as
      // signed ints.
      if (((mix | hash) ^ mix & 0x19c) > hash) {
        // Arithmetic shift by seed & 0x1f (25 with the initial seed), so a negative acc stays
        // negative.
        acc >>= seed & 0x1f;
        state = acc + mix - mix * hash;
      } else {
        // acc ^ acc is 0, so this triples mix with wraparound.
        mix += (acc ^ acc) + (mix + mix);
      }

      mix ^= mix - state;

      int step = state + (acc - acc - (Integer.reverse(seed) ^ mix));

      // Three passes; step is fixed, so whenever the first branch runs acc is set to the same
      // value, reverse(step) ^ step, while the else path mixes r = 3, 2 or 1 into mix.
      int r = 3;
      do {
        if (acc * acc != step) {
          acc = Integer.reverse(step) ^ step;
        } else {
          mix = step >>> (mix & 0x1f) ^ step - r;
        }
      } while (--r > 0);

      state = step ^ (hash ^ mix ^ step - seed);
      String key = (strings[i] == null ? "" : strings[i].trim()) +
              Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x1f);
      // getOrDefault returns 0 for a new key, so the first occurrence stores 1 and each repeat
      // adds 1.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Combines x, y and seed into one int through two data-dependent branches; y reaches the result
   * only via the initial state and mix.
   */
  public int combineInts(int x, int y) {
    int state = y ^ x ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 324334006;
    int mix = reversed ^ 0x1354f1b6;
    if (mix + mix > 4) {
      // The two constants cancel with wraparound, so acc simply becomes x.
      acc = 324334006 - (324334006 - x);
    } else {
      state += mix - 324334006 + ((state | mix) ^ state & 0x2a8);
    }
    int shift = acc & 0x1f;
    if (Integer.rotateLeft(acc, shift) != 22) {
      // Shifting mix left by seed & 0x1f (25 initially) keeps only its low bits, moved to the top.
      mix <<= seed & 0x1f;
      // state ^ state cancels, so state becomes mix.
      state ^= state ^ mix;
    } else {
      acc -= acc >> shift;
    }
    // The shift is evaluated before ^, giving state ^ (acc >> (acc & 0x1f)).
    int folded = state ^ acc >> (acc & 0x1f);
    int spread = folded + (acc + folded) * 837;
    return Integer.rotateLeft((x | mix) ^ mix & 0x1cc ^ acc + acc ^ acc, 31) - mix ^ spread;
  }

  /**
   * Hashes up to 64 chars in forward order into one int, starting from seed2 ^ seed, so the same
   * text with different seed2 values starts from different states. Null or empty text returns a
   * value built only from the starting state, acc and mix.
   */
  public int hashTextSeeded(String s, int seed2) {
    int state = seed2 ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324334122;
    int mix = reversed ^ 0x1354f22a;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(i);
      acc ^= acc - mix;
      int step = state ^ (Integer.highestOneBit(mix) ^ state);
      // lane is 0..3; lanes 2 and 3 share the last branch.
      int lane = Integer.rotateLeft(acc, mix & 0x1f) & 3;
      if (lane == 0) {
        step += ((seed | step) ^ step & 0x123) + (acc - acc);
      } else if (lane == 1) {
        acc ^= (mix | step) ^ mix & 0x366;
      } else {
        mix ^= step ^ acc;
      }
      // ch enters mix here both directly and masked through step, and mix carries into all later
      // iterations.
      mix = mix + ch ^ ((step | ch) ^ step & 0x47);
      if ((Integer.lowestOneBit(mix) ^ step) > acc) {
        mix -= step + acc ^ mix >>> (seed & 0x1f);
        step = acc + mix;
      } else {
        acc += seed + mix;
      }
      state = step + Integer.rotateRight(acc, step & 0x1f);
    }
    return Integer.rotateLeft(acc, 15) - mix ^ state;
  }

  /**
   * Same clamped length and packed layout as longSequence, here with (rotateLeft(acc, 15) + mix) ^
   * x in the upper word and acc unsigned in the lower word, built by a different per-entry chain.
   */
  public List<Long> longSequenceAlt(int n) {
    int x = seed ^ n;
    int bits = Integer.bitCount(x);
    int acc = 324333307;
    int mix = bits ^ 0x1354eefb;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int t = len - 1 - i;
      // mix is multiplied by t + 1, so on the final entry, where t is 0, mix is left unchanged.
      mix += mix * t;
      int same = x | x;
      int step;
      // same equals x, so the left side is x & ~0x1aa compared as a signed int; a negative x
      // always takes the else branch.
      if ((x & 0x1aa ^ same) >= 6) {
        step = acc ^ (Integer.lowestOneBit(mix) ^ x ^ ((mix | t) ^ mix & 0x266));
        mix ^= (seed + step) * 193 + (same ^ x & 0xa4);
      } else {
        // mix - mix is 0, so step is acc ^ (x & ~0x19d).
        step = acc ^ mix - mix + (same ^ x & 0x19d);
      }
      int j = 1;
      // Single pass: j starts at 1.
      while (j > 0) {
        mix = (mix + (Integer.rotateLeft(x, x & 0x1f) ^ (x ^ t)) + step) * 263 ^ seed * x;
        j--;
      }
      // step ^ step is 0, so x absorbs only bitCount(mix) ^ mix.
      x ^= Integer.bitCount(mix) ^ mix ^ (step ^ step);
      acc = step ^ t + mix;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mix ^ x) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Another derive-then-insertion-sort routine with its own chain; same limits (32 entries, null
   * gives empty) and the same stable ascending or descending ordering as insertionSortInts.
   */
  public int[] insertionSortIntsDirected(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333299;
    int mix = reversed ^ 0x1354eef3;
    int t = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[t];
    for (int i = 0; i < t; i++) {
      int value = values[i];
      int step = mix - (acc * state ^ seed + mix);
      for (int round = 0; round < 2; round++) {
        // The >> applies only to step, so each of the two rounds XORs acc with (state + acc) ^
        // (step >> (acc & 0x1f)).
        acc ^= state + acc ^ step >> (acc & 0x1f);
      }
      // acc ^ acc is 0, so only (state | value) ^ (state & 0x2eb) is subtracted.
      acc -= (state | value) ^ state & 0x2eb ^ (acc ^ acc);
      int r = 4;
      // Four passes; step shrinks by twice acc each time and state uses the new step, so the shift
      // distance changes from pass to pass.
      while (r > 0) {
        step -= acc + acc;
        state -= acc << (step & 0x1f) ^ acc * acc;
        r--;
      }
      mix = Integer.rotateLeft(step, state & 0x1f) - (step ^ Integer.highestOneBit(value));
      out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
    }
    for (int i = 1; i < t; i++) {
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
   * Produces a prefix-XOR array: each element yields a packed long (upper word rotateLeft(acc, 26)
   * ^ state ^ mix, lower word acc unsigned) and out[i] is the XOR of all packed values up to i.
   * out[i] ^ out[i - 1] recovers the value for element i, and out[0] is its own packed value.
   */
  public long[] prefixLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333540;
    int mix = reversed ^ 0x1354efe4;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[t];
    long running = 0L;
    for (int i = 0; i < t; i++) {
      int value = values[i];
      int shift = mix & 0x1f;
      // Groups as (((state + mix) * 781 ^ (mix >>> shift)) >> (seed & 0x1f)) ^ ((value + acc) *
      // 351); with the initial seed the arithmetic shift is 25.
      state = ((state + mix) * 781 ^ mix >>> shift) >> (seed & 0x1f) ^ (value + acc) * 351;

      int r = 3;
      while (r > 0) {
        int current = seed;
        // With a nonzero shift, mix << shift equals mix only when mix is 0, because mix * (2^k -
        // 1) wraps to 0 only for mix 0; with a shift of 0 the else branch always runs.
        if (mix << (current & 0x1f) != mix) {
          state = state + mix + Integer.rotateLeft(mix, state & 0x1f);
        } else {
          acc = (mix | current) ^ mix & 0x380;
        }
        r--;
      }
      int step = acc + state ^ Integer.rotateRight(state, shift);
      mix = step - (step + step - (state + step) * 725);
      for (int round = 0; round < 2; round++) {
        // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two rounds compare state
        // and state ^ 0x01000000 with mix.
        if ((Integer.reverseBytes(round) ^ state) < mix) {
          mix ^= acc;
        } else {
          state = acc + round;
        }
      }
      // running starts at 0, so out[0] equals the first packed value.
      running ^= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Mixes n with seed through a four-pass loop and a two-pass loop, then combines diff, low and
   * high into the result.
   */
  public int mixRotate(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverseBytes(x);
    int acc = 324333391;
    int mix = reversed ^ 0x1354ef4f;
    int t = 4;
    while (t > 0) {
      // With a distance in 1..31 the rotation leaves mix unchanged only for repeating bit patterns
      // such as 0 or -1; a distance of 0, when x & 0x1f is 0, always leaves it unchanged and
      // forces the else branch.
      if (Integer.rotateLeft(mix, x & 0x1f) != mix) {
        acc += x;
      } else {
        acc = (mix | mix) ^ mix & 0xdd;
      }
      t--;
    }
    // x ^ n cancels n and leaves seed, so diff starts as seed minus an unsigned shift of mix.
    int diff = (x ^ n) - (mix >>> (acc & 0x1f));
    int rounds = 2;
    // rounds runs 2 then 1, so the shift distances used are 2 and 1.
    do {
      int shift = rounds & 0x1f;
      if (diff << shift <= rounds) {
        mix += mix ^ n ^ mix * acc;
      } else {
        acc += acc >> shift;
      }
    } while (--rounds > 0);
    int low = diff - mix;
    int high = mix - Integer.rotateLeft(diff, mix & 0x1f);
    return Integer.rotateLeft((low + high) * 327 ^ (diff ^ low), 25) ^ diff ^ high;
  }

  /**
   * Folds up to 32 longs, read from the last toward the first, into one packed long; each long is
   * first reduced to an int by XORing its upper half into its lower half. Null or empty input
   * returns a value built only from seed and the starting constants.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333562;
    int mix = bits ^ 0x1354effa;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < t; i++) {
      long v = values[t - 1 - i];
      // The cast keeps the low 32 bits of v ^ (v >>> 32), which is low word XOR high word; for v =
      // 0x0000000100000002 that is 3.
      int folded = (int) (v ^ v >>> 32);
      int current = seed;
      int step;
      // Precedence gives (state | current) ^ (state & 0x74), compared with 20 exactly.
      if (((state | current) ^ state & 0x74) == 20) {
        mix = Integer.rotateLeft(mix, current & 0x1f);
        step = (seed | state) ^ state & 0xef;
      } else {
        step = (acc ^ Integer.reverseBytes(current)) - ((seed | mix) ^ mix & 0x143);
      }
      int next = mix + ((mix | step) ^ mix & 0x131 ^ step - state);
      // folded is used only as this shift distance, so each long affects the fold only through the
      // low five bits of its folded value.
      mix = next - ((next >>> (state & 0x1f)) + (next << (folded & 0x1f)));
      acc = step - (state + step) * 179;
      // state is overwritten with acc squared, so its earlier value survives only through acc.
      state = acc * acc;
    }
    // Upper word (rotateLeft(acc, 16) - mix) ^ state, lower word acc without sign extension.
    return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with x, acc and mix carried across
   * positions, so out[i] depends on bytes[0..i], n and seed. Null input gives an empty array.
   */
  public byte[] transformBytes(byte[] bytes, int n) {
    int x = n ^ seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 324333180;
    int mix = reversed ^ 0x1354ee7c;
    int t = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[t];
    for (int i = 0; i < t; i++) {
      // b is a signed byte and widens with sign extension in every int expression below, so 0xff
      // takes part as -1, not 255.
      byte b = bytes[i];

      // r is 0..3 and selects one of the first four branches.
      int r = ((acc | mix) ^ acc & 0xe8) & 3;
      if (r == 0) {
        int delta = Integer.lowestOneBit(acc) ^ mix ^ (Integer.highestOneBit(mix) ^ acc);
        mix += delta;
      } else if (r == 1) {
        acc -= Integer.rotateLeft(x, b & 0x1f);
      } else if (r == 2) {
        int delta = mix + b;
        mix += delta;
      } else if (r == 3) {
        x = Integer.rotateRight(acc, b & 0x1f);
      } else {
        x ^= mix >>> (acc & 0x1f);
      }
      int step = mix - ((acc ^ mix) + (acc + b) * 717);
      acc += (acc ^ acc) - (Integer.reverse(b) ^ acc);
      mix = step - (acc * x - (b ^ x));
      x = (x << (seed & 0x1f)) - (x - acc);
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ x);
    }
    return out;
  }

  /**
   * Returns an array as long as the first 32 bytes; each output byte is the low eight bits of a
   * value built from acc, x and seed, with acc carried from one position to the next.
   */
  public byte[] scrambleBytes(byte[] bytes, int n) {
    int x = n ^ seed;
    Integer.bitCount(x);
    int h = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[h];
    int acc = 324333847;
    for (int i = 0; i < h; i++) {
      byte b = bytes[i];
      // acc ^ acc is 0, so step is (acc + acc) ^ (acc - x).
      int step = (acc ^ acc) + (acc + acc) ^ acc - x;
      acc += seed * step;
      Integer.rotateRight(acc, x & 0x1f);
      // step and x are fixed in this loop, so three XORs with step ^ x equal a single one.
      for (int j = 0; j < 3; j++) {
        acc ^= step ^ x;
      }
      out[i] = (byte) (step ^ (Integer.rotateLeft(acc, 29) ^ x));
    }
    return out;
  }

  /**
   * Produces running differences: out[i] equals 0 minus the sum of the packed longs for elements
   * 0..i, with long wraparound, so out[i - 1] - out[i] recovers the packed value for element i.
   * Each packed value holds state ^ (rotateLeft(acc, 11) + spread) in its upper word and acc
   * unsigned in its lower word.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[t];
    int acc = 324333732;
    long running = 0L;
    for (int i = 0; i < t; i++) {
      int value = values[i];
      // shifted is taken from acc before this element's updates and reused below in both the state
      // loop and spread.
      int shifted = acc >> (acc & 0x1f);
      int r = 3;
      // r takes 3, 2, 1, so the body runs three times and acc loses state + 3, state + 2 and state
      // + 1 in turn, each with the freshly updated state.
      do {
        state += Integer.rotateLeft(state, value & 0x1f);
        acc -= state + r;
      } while (--r > 0);
      // acc ^ acc is 0, so state becomes (state + value) * 359 with int wraparound.
      state = (state + value) * 359 ^ (acc ^ acc);
      for (int round = 0; round < 3; round++) {
        state -= shifted * state ^ acc - state;
      }
      int spread = Integer.rotateLeft(shifted, shifted & 0x1f) ^ shifted;
      running -= (long) (state ^ Integer.rotateLeft(acc, 11) + spread) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Mixes n with seed, picks one of four adjustments from the low two bits of a product, then
   * combines step, acc, spread and mix.
   */
  public int mixReverse(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverse(x);
    int acc = 324333899;
    int mix = reversed ^ 0x1354f14b;
    int step = x ^ mix << (mix & 0x1f);
    // * binds tighter than &, so sel is the low two bits of 324333899 * step, 0..3: 0 uses the
    // outer else, 1 shifts mix, 2 resets acc and 3 rebuilds mix from n and seed.
    int sel = 324333899 * step & 3;
    if (sel != 0) {
      if (sel == 1) {
        mix >>>= step & 0x1f;
      } else {
        if (sel == 2) {
          // - is evaluated before ^, so acc becomes 0x1354f14b ^ (324333899 - seed).
          acc = 0x1354f14b ^ 324333899 - seed;
        } else {
          mix = 324333899 * n - mix * seed;
        }
      }
    } else {
      mix ^= (step | step) ^ step & 0x288 ^ Integer.rotateLeft(mix, n & 0x1f);
    }
    int result = step ^ (step + acc) * 393 + (Integer.highestOneBit(step) ^ acc);
    // n contributes its highest set bit here and its full bits through n | mix.
    int spread = (acc ^ Integer.highestOneBit(n)) + ((n | mix) ^ mix & 0x362);
    for (int round = 0; round < 4; round++) {
      result = Integer.rotateRight(spread, spread & 0x1f) + ((spread | mix) ^ spread & 0x6e);
    }
    return Integer.rotateLeft((spread | mix) ^ spread & 0x2b4, 21) + mix ^ result;
  }

  /**
   * Groups transformed values into buckets keyed 0..5, reading the input from last to first. Each
   * list stores v ^ mix rather than v, keys appear in the map in the order first hit, and keys
   * that receive no value are absent.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324334005;
    int mix = reversed ^ 0x1354f1b5;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      if ((Integer.bitCount(v) ^ state) > mix) {
        mix += acc * v;
        state += (acc | state) ^ acc & 0xf0;
      } else {
        acc -= (seed + state) * 189;
      }

      int step = mix - (seed ^ mix ^ mix - state);
      int bits = Integer.bitCount(step) ^ state;
      int w = state + v;
      acc += bits ^ w;

      mix = (Integer.rotateLeft(state, 1) <= state
              ? step - ((step | acc) ^ step & 0x72 ^ ((step | step) ^ step & 0x90))
              : state ^ 1) - v - w * 489;

      // Clearing the sign bit before % 6 keeps the key non-negative; a negative operand would give
      // a key in -5..-1. Example: 0x7fffffff % 6 is 1.
      int key = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 6;
      // A list is created the first time a key appears and reused afterwards.
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Builds an 11-slot histogram over the first 64 chars, visited from last to first; every char
   * adds a weight of 1 to 4, (acc & 3) + 1, to one slot, so the slot totals sum to between t and
   * 4t. Null or empty input gives all zeros.
   */
  public int[] histogramText(String s) {
    int acc = Integer.bitCount(seed) ^ 0x1354efd2;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int j = 3;
      int step;
      // Runs three times; acc is XORed with the same constant each time, equal to one XOR, and
      // step keeps only the value from the last pass, where j is 1.
      do {
        acc ^= 0x1354ec92;
        step = 324333522 * j ^ 324333522 >>> (seed & 0x1f);
      } while (--j > 0);
      int folded = step >>> (acc & 0x1f) ^ step;
      Integer.reverseBytes(acc);
      for (int r = 0; r < 3; r++) {
        folded ^= Integer.reverseBytes(seed) ^ acc;
      }
      // The char enters acc here and again through the rotation distance ch & 0x1f below.
      acc -= (324333522 + ch) * 417;
      int spread = folded + Integer.rotateLeft(324333522, ch & 0x1f);
      // The 0x7fffffff mask keeps the index non-negative, so % 11 yields 0..10, within the array.
      buckets[((Integer.rotateLeft(324333522, 18) + acc ^ spread) & 0x7fffffff) % 11] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * 14-slot histogram over the first 64 char positions, weights 1..4 from (mix & 3) + 1, so the
   * totals sum to between t and 4t.
   */
  public int[] histogramChars(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333313;
    int mix = reversed ^ 0x1354ef01;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    int[] buckets = new int[14];

    for (int i = 0; i < t; i++) {
      s.charAt(i);
      int j = 4;
      while (j > 0) {
        int next = j - 1;
        // mix ^ (mix & 0x17a) is mix & ~0x17a, so mix gains itself with those bits cleared.
        mix += (mix | mix) ^ mix & 0x17a;
        // The state terms cancel down to state += acc - next, with next running 3, 2, 1, 0.
        state -= state + next - (acc + state);
        j = next;
      }
      acc ^= state * mix ^ acc - state;
      int current = seed;
      int step = acc - current - mix * current;
      state = state >>> (step & 0x1f) ^ acc - current;
      mix = step - (acc + state);
      // The index is masked non-negative and reduced % 14, giving 0..13.
      buckets[((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Buckets transformed values under keys 0..14 in a TreeMap, so iteration runs in ascending key
   * order regardless of arrival order; each list holds v ^ mix in input order.
   */
  public Map<Integer, List<Integer>> bucketTreeByModulo(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333511;
    int mix = reversed ^ 0x1354efc7;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < t; i++) {
      int v = values[i];
      int step = state - (mix - state) ^ ((mix | acc) ^ mix & 0x135);
      acc ^= (step | v) ^ step & 0x44;
      int r = acc | v;
      // p is 0..3; values 2 and 3 share the last branch.
      int p = (acc & 0x26e ^ r) & 3;
      if (p == 0) {
        step += (step + v) * 849 - Integer.rotateRight(acc, mix & 0x1f);
      } else if (p == 1) {
        mix += seed + acc;
      } else {
        step ^= (r ^ acc & 0x32e) + (step ^ step);
      }
      // parts is filled from acc, mix, v and step at this point; the loop below reads these
      // copies, so its updates to step do not change parts.
      int[] parts = {acc + mix, acc >>> (mix & 0x1f), Integer.reverse(v) ^ step};
      for (int j = 0; j < 3; j++) {
        step ^= parts[j] + step + (acc >> (seed & 0x1f));
      }
      mix -= (acc ^ step) - Integer.rotateRight(step, acc & 0x1f);
      state = (seed | acc) ^ acc & 0x6f;
      int key = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 15;
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Folds up to 16 rows by 16 columns of a possibly jagged grid, row by row, into one packed long;
   * null rows are skipped and a null grid returns a value built from seed alone.
   */
  public long foldMatrix(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333485;
    int mix = reversed ^ 0x1354efad;
    int t = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < t; i++) {
      int[] gridRow = grid[i];
      if (gridRow == null) continue;
      int u = Math.min(gridRow.length, 16);
      for (int j = 0; j < u; j++) {
        int v = grid[i][j];
        int r = 2;
        // Two passes with next at 1 then 0; mix is XORed with one of two terms depending on
        // whether (acc | state) ^ (acc & 0x221) equals mix.
        while (r > 0) {
          int next = r - 1;
          mix ^= ((acc | state) ^ acc & 0x221) != mix
                  ? (Integer.lowestOneBit(v) ^ acc) + ((acc | v) ^ acc & 0x14b)
                  : state - next;
          r = next;
        }
        // zero is always 0, so acc is unchanged and state becomes state ^ (v - state).
        int zero = state - state;
        acc -= zero;
        state ^= zero - (state - v);
        mix = mix - v + (acc + acc) * 489;
      }
    }
    return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives up to 32 ints with a state chain, then orders them with a selection sort: one pass per
   * position moves the smallest remaining value (largest when descending) into place; the swap
   * runs even when k2 equals i, which leaves the array unchanged.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333190;
    int mix = reversed ^ 0x1354ee86;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int sum = state + v;
      acc = (acc ^ sum - (acc ^ v) ^ sum) - mix - (Integer.reverseBytes(seed) ^ mix);
      // The product can wrap, so its sign does not follow the signs of state and acc.
      if (state * acc > 1) {
        int shift = v & 0x1f;
        state += Integer.rotateLeft(mix, shift);
        mix = (acc >> shift) - mix * state;
      } else {
        acc ^= mix >>> (mix & 0x1f);
      }
      // lane is 0..3; lane 3 sets state to acc, since state + (acc - state) is acc.
      int lane = (v ^ mix) & 3;
      if (lane == 0) {
        acc = (state + mix) * 965 + (acc + state) * 759;
      } else {
        if (lane == 1) {
          state ^= Integer.rotateLeft(acc, acc & 0x1f);
        } else {
          if (lane == 2) {
            acc ^= acc * state;
          } else {
            state += acc - state;
          }
        }
      }
      mix -= acc * mix - (state >>> (state & 0x1f));
      out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
    }

    // Each pass scans the positions after i for a strictly smaller (or, descending, strictly
    // larger) value, so among ties the first found stays selected; n * (n - 1) / 2 comparisons in
    // total, 496 for 32 entries.
    for (int i = 0; i < out.length; i++) {
      int j = i + 1;
      int k2 = i;
      while (j < out.length) {
        if (descending ? out[j] > out[k2] : out[j] < out[k2]) {
          k2 = j;
        }
        j++;
      }
      int tmp = out[i];
      out[i] = out[k2];
      out[k2] = tmp;
    }
    return out;
  }

  /**
   * Clamped to 0..64 entries like longSequence, but packed the other way round: the lower 32 bits
   * hold step unsigned and the upper 32 bits hold (rotateLeft(step, 5) + acc) ^ x.
   */
  public List<Long> longSequenceRotated(int n) {
    int x = seed ^ n;
    int acc = 0x1354f191 ^ Integer.bitCount(x);
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int t = len - 1 - i;
      // rot is taken from acc before the inner loop, then both evolve together for four rounds.
      int rot = Integer.rotateRight(acc, seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        // acc + rot * x - (acc - t) cancels acc, so acc becomes rot * x + t with wraparound.
        acc += rot * x - (acc - t);
        rot += (rot ^ acc) - Integer.rotateRight(rot, seed & 0x1f);
      }
      int step = rot - (acc >>> (acc & 0x1f));
      // (step | step) ^ step & 0x200 is step & ~0x200, so x becomes (step & ~0x200) + step + acc.
      x = ((step | step) ^ step & 0x200) + (step + acc);
      // & and << are evaluated before ^, so the mask applies only to step and the shift only to
      // the cast value.
      out.add(Long.valueOf(step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 5) + acc ^ x) << 32));
    }
    return out;
  }

  /**
   * Buckets transformed values under keys 0..14 in a TreeMap, so iteration is in ascending key
   * order; each list keeps v ^ mix in input order.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333626;
    int mix = reversed ^ 0x1354f03a;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < t; i++) {
      int v = values[i];
      int current = seed;
      // With a nonzero shift, state >> shift equals state only for 0 and -1, so the first branch
      // runs otherwise; a shift of 0 always takes the else branch.
      if (state >> (current & 0x1f) != state) {
        int rotation = (current + mix) * 705 - Integer.rotateLeft(acc, v & 0x1f) & 0x1f;
        state = Integer.rotateLeft(mix, rotation) ^ mix >> rotation;
      } else {
        acc -= mix * acc + (mix >>> (current & 0x1f));
      }
      int rot = Integer.rotateRight(mix, state & 0x1f);
      int shift = v & 0x1f;
      int r = mix - (rot - (acc >> shift));
      int y = (r ^ Integer.reverseBytes(r)) - ((state | v) ^ state & 0x85);
      // state - state is 0, so wide is just acc.
      int wide = acc + (state - state);
      acc = wide - ((wide << (y & 0x1f)) + Integer.rotateRight(state, shift));
      mix = y - (y >>> (acc & 0x1f));
      for (int j = 0; j < 2; j++) {
        if (((acc | state) ^ acc & 0x24c) > j) {
          acc ^= mix << (seed & 0x1f);
        } else {
          state = mix + mix;
        }
      }
      int key = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 15;
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Returns one printable char (32..95) per position in the first 64 chars, visited from last to
   * first; acc and mix carry across positions while state keeps its starting value seed.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333830;
    int mix = reversed ^ 0x1354f106;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < t; i++) {
      s.charAt(t - 1 - i);
      int r = 4;
      while (r > 0) {
        int next = r - 1;
        // The conditional binds loosest, so mix loses (seed + acc) * 827 when acc * next >= mix,
        // else (state >>> (seed & 0x1f)) ^ (acc * mix); next runs 3, 2, 1, 0, and for next 0 the
        // test reduces to 0 >= mix.
        mix -= acc * next >= mix ? (seed + acc) * 827 : state >>> (seed & 0x1f) ^ acc * mix;
        r = next;
      }
      int step = acc + (acc + acc) * 895;
      mix -= state * mix ^ state - mix;
      acc = step + ((mix | step) ^ mix & 0x277);
      // As in scrambleText, & 0x3f plus 32 keeps each char in the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Buckets transformed values under keys 0..2, reading input from last to first; each list holds
   * v ^ acc, with acc already updated for that element.
   */
  public Map<Integer, List<Integer>> bucketIntTriples(int[] values) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x1354ef9f;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < t; i++) {
      // triple is rebuilt for every element; its middle slot is always 0 because acc - acc
      // cancels.
      int[] triple = new int[3];
      int v = values[t - 1 - i];
      state = (state ^ (acc >> (v & 0x1f)) - (Integer.reverse(acc) ^ 0x1354ef9f)) - (seed + 324333471);
      triple[0] = state - acc;
      triple[1] = acc - acc;
      triple[2] = 0x1354ef9f ^ state;
      for (int j = 0; j < 3; j++) {
        // Three passes add (triple[j] | acc) ^ (acc & 0xaa); acc does not change in the loop, so
        // only the triple entry differs between passes.
        state += (triple[j] | acc) ^ acc & 0xaa;
      }
      int step = acc ^ Integer.reverse(seed);
      acc = step ^ step + 324333471;
      int key = ((Integer.rotateLeft(324333471, 14) - acc ^ state) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }
      list.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Splits the first 64 chars, visited last to first, closing a piece after each char whose
   * derived value has bit 0 clear; pieces are non-empty and hold chars in reversed order.
   */
  public String[] splitByParity(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324334001;
    int mix = reversed ^ 0x1354f1b1;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int r = acc * mix;
      int v = r * mix - mix * ch;
      // r ^ r cancels, so state is XORed with v & ~0x268.
      state ^= r ^ r ^ ((v | v) ^ v & 0x268);
      int j = 3;
      // Three passes; v is fixed, so each pass rebuilds r from bitCount(r) ^ v and seed.
      while (j > 0) {
        int bits = Integer.bitCount(r) ^ v;
        r = bits - (seed + bits) * 215;
        j--;
      }
      acc = r * state - (state + ch) * 743;
      mix = v - (v << (v & 0x1f));
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits the first 64 chars, visited last to first, closing a piece when bits 0 and 2 of the
   * derived value are both clear (mask 5); pieces are non-empty.
   */
  public String[] splitByFlag(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324333721;
    int mix = reversed ^ 0x1354f099;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int current = seed;
      mix ^= state * current;
      acc = (acc ^ ((acc | current) ^ acc & 0x3d6) ^ ((state | ch) ^ state & 0x363) + (mix + mix) * 641)
              - (mix - current);
      Integer.reverseBytes(current);
      // Each pass shifts mix right, unsigned, by seed & 0x1f; with the initial seed that is 25, so
      // after two passes no bits remain and mix is 0. A shift of 0 leaves mix unchanged.
      for (int r = 0; r < 3; r++) {
        mix >>>= seed & 0x1f;
      }
      // ch widens to int before reverseBytes, so its two bytes land, swapped, in the upper half.
      state ^= Integer.reverseBytes(ch) ^ acc ^ (Integer.lowestOneBit(state) ^ state);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Scans up to 32 entries and returns the index of the last position whose computed comp equals
   * n, or -1 when none does or the array is null or empty; the scan does not stop at the first
   * match, and later matches overwrite result.
   */
  public int indexOfMatch(int[] values, int n) {
    int x = seed ^ n;
    Integer.reverseBytes(x);
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    int acc = 324334055;
    int result = -1;
    for (int i = 0; i < t; i++) {
      int v = values[i];
      int diff = x - seed;
      int m = diff - (diff * diff - x * x);
      Integer.bitCount(x);
      for (int r = 0; r < 3; r++) {
        // acc is fixed here, so each pass replaces m with m ^ (m * acc) using the m from the
        // previous pass.
        m ^= m * acc;
      }
      x += Integer.rotateLeft(x, seed & 0x1f);
      // lane is 0..3: lanes 0 and 2 update acc, lane 1 updates x and lane 3 updates m.
      int lane = ((x | v) ^ x & 0xca) & 3;
      if (lane == 0) {
        int delta = v + x;
        acc ^= delta;
      } else if (lane == 1) {
        x -= (acc | x) ^ acc & 0x143;
      } else if (lane == 2) {
        int delta = Integer.rotateRight(acc, v & 0x1f);
        acc ^= delta;
      } else {
        m += (Integer.bitCount(x) ^ x) + ((seed | m) ^ m & 0x2fa);
      }
      int comp = Integer.rotateLeft(acc, 5) + m ^ x;
      if (comp == n) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Same grid walk as foldMatrix (16 by 16, null rows skipped); each cell steers mix through one
   * of four modes and a guarded step, and the final acc, mix and state are packed into one long.
   */
  public long foldMatrixMix(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333838;
    int mix = bits ^ 0x1354f10e;
    int t = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < t; i++) {
      int[] gridRow = grid[i];
      if (gridRow == null) continue;
      int r = Math.min(gridRow.length, 16);
      for (int j = 0; j < r; j++) {
        int v = grid[i][j];
        mix += Integer.reverse(acc) ^ acc ^ state - state;
        // - binds tighter than &, so mode is (state - mix) & 3, 0..3.
        int mode = state - mix & 3;
        int guard = 1;
        if (mode == 0) {
          mix += (Integer.highestOneBit(mix) ^ state) - ((seed | mix) ^ mix & 0x8f);
        } else if (mode == 1) {
          mix = Integer.rotateLeft(mix, acc & 0x1f) - (Integer.lowestOneBit(state) ^ acc);
        } else if (mode == 2) {
          int delta = (acc + v) * 911 ^ acc * state;
          mix ^= delta;
        } else if (mode == 3) {
          state += (seed ^ acc) - ((acc | acc) ^ acc & 0x238);
        } else {
          int delta = (seed + mix) * 907;
          mix ^= delta;
        }
        Integer.rotateRight(state, acc & 0x1f);
        int step = seed + mix;
        // guard starts at 1, so this runs once; in the first branch step ^= step ^ v sets step to
        // v.
        while (guard > 0) {
          if (((mix | step) ^ mix & 0x7f) < mix) {
            step ^= step ^ v;
          } else {
            mix = (mix + step) * 853;
          }
          guard--;
        }
        int shift = mix & 0x1f;
        acc = Integer.rotateLeft(state, shift) + (mix >>> shift);
      }
    }
    return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines n and seed through left, mid and right, with one conditional in left, and returns a
   * fold of the three.
   */
  public int mixSteps(int n) {
    int x = seed ^ n;
    int bits = Integer.bitCount(x) ^ 0x1354eee0;
    int spread = x ^ (x - n ^ Integer.rotateLeft(x, n & 0x1f));
    int current = seed;
    // The test uses bits, which is bitCount(seed ^ n) XORed with a constant, so it depends only on
    // that popcount and on seed.
    int left = bits - (((bits | current) ^ bits & 0x13) >= 324333280
            ? current * bits - 324332576
            : bits + spread + (spread - spread));
    int mid = spread + (n * 324333280 - Integer.rotateLeft(left, spread & 0x1f));
    int right = 324333280 - (seed + mid + Integer.rotateRight(324333280, mid & 0x1f));
    return Integer.rotateLeft(right, 26) + (left - (mid + right) * 103) ^ mid;
  }

  /**
   * Copies each entry of in into a new LinkedHashMap in in's iteration order, renaming the key to
   * prefix + key + a hex tag from a state chain driven by the keys' hash codes. Null in returns an
   * empty map, null prefix counts as "", and null keys or values become the text "null" through
   * String.valueOf.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333924;
    int mix = bits ^ 0x1354f164;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int x = key.hashCode();
      mix = Integer.rotateRight(mix, x & 0x1f);
      int s = acc ^ Integer.rotateRight(mix, seed & 0x1f) - (Integer.highestOneBit(mix) ^ state);
      state += state + state - state * mix;
      for (int j = 0; j < 2; j++) {
        // For j = 0 the test mix >>> 0 == mix always holds, so mix -= s + mix leaves mix equal to
        // -s; for j = 1 the test holds only when mix is 0.
        mix -= mix >>> (j & 0x1f) == mix ? s + mix : (state + mix) * 283 - state * mix;
      }
      int t = s - ((s ^ x) - (Integer.reverseBytes(x) ^ state));
      acc = t - (mix >>> (seed & 0x1f) ^ (Integer.reverseBytes(mix) ^ t));
      // toHexString prints the int unsigned without leading zeros, so the tag is 1 to 8 hex
      // digits; distinct input keys that produce the same output key keep only the later value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose computed value equals n, or -1; like
   * indexOfMatch it scans every entry and later matches overwrite result.
   */
  public int lastMatchIndex(int[] values, int n) {
    int x = seed ^ n;
    int reversed = Integer.reverseBytes(x);
    int acc = 324333899;
    int mix = reversed ^ 0x1354f14b;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < t; i++) {
      int v = values[i];
      Integer.rotateLeft(mix, v & 0x1f);
      for (int j = 0; j < 2; j++) {
        // x is fixed in this loop, so mix is XORed with its own rotation by the same distance
        // twice in a row.
        mix ^= Integer.rotateRight(mix, x & 0x1f);
      }
      int current = seed;
      int step = acc + (acc * current - (acc + mix) * 61);
      x ^= (step + current) * 995 - (x + step) * 353;
      acc = step - (mix - v);
      // mode is 0..3; 1 adds a shifted acc, 2 and 3 alter x, and 0 masks acc.
      int mode = ((acc | mix) ^ acc & 0x1c0) & 3;
      if (mode != 0) {
        if (mode == 1) {
          acc += acc >>> (mix & 0x1f);
        } else {
          x ^= (v + mix) * 929 ^ acc + mix;
        }
      } else {
        // (acc | acc) ^ acc & 0x2cc is acc & ~0x2cc, so acc ^= that leaves acc & 0x2cc.
        acc ^= (acc | acc) ^ acc & 0x2cc;
      }

      mix = mix + (x - acc) - Integer.rotateRight(x, current & 0x1f);
      if ((Integer.rotateLeft(acc, 7) ^ x ^ mix) == n) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Combines x and y with seed; y reaches the result only through the initial state and mix, while
   * x also enters through base and spread.
   */
  public int combineAlt(int x, int y) {
    int state = y ^ x ^ seed;
    int mix = Integer.reverse(state) ^ 0x1354ef5b;
    // * binds tighter than + and + tighter than ^, so base is 0x1354ef5b ^ ((324333403 + x) * 355
    // + 2).
    int base = 0x1354ef5b ^ (324333403 + x) * 355 + 2;
    for (int round = 0; round < 2; round++) {
      state = ((mix | base) ^ mix & 0x30f) - (seed + mix);
    }
    int folded = base ^ (Integer.bitCount(mix) ^ mix);
    int spread = state + (Integer.reverse(x) ^ state);
    return Integer.rotateLeft(folded, 2) - mix ^ spread;
  }

  /**
   * 10-slot histogram over the first 64 chars in forward order, weights 1..4 from (mix & 3) + 1,
   * so the totals sum to between t and 4t.
   */
  public int[] histogramOffsets(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324334134;
    int mix = bits ^ 0x1354f236;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(i);
      // mix ^ mix is 0, so r is acc ^ Integer.reverse(seed).
      int r = (mix ^ mix) + (acc ^ Integer.reverse(seed));
      state = Integer.rotateLeft(mix, state & 0x1f);
      Integer.rotateLeft(mix, state & 0x1f);
      Integer.reverseBytes(mix);
      for (int j = 0; j < 3; j++) {
        mix += Integer.bitCount(r) ^ r ^ r * mix;
      }
      // ch enters only here, through (ch | state) ^ (state & 0x3b3).
      acc = r - ((Integer.bitCount(mix) ^ r) - ((ch | state) ^ state & 0x3b3));
      mix ^= (seed ^ mix) + (mix >>> (mix & 0x1f));
      int idx = Integer.rotateLeft(acc, 30) - mix ^ state;
      buckets[(idx & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Buckets transformed values under keys 0..6 in a TreeMap (ascending key order); each element
   * first fills a four-slot scratch array from state, mix and v and folds all four slots into mix.
   */
  public Map<Integer, List<Integer>> bucketMatrixLists(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333658;
    int mix = bits ^ 0x1354f05a;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < t; i++) {
      int[] mat = new int[4];
      int v = values[i];
      state -= acc ^ mix;
      mix -= state - mix + (state >> (acc & 0x1f));
      mat[0] = Integer.rotateLeft(state, seed & 0x1f);
      mat[1] = (mix + v) * 741;
      mat[2] = (state | v) ^ state & 0x28a;
      mat[3] = Integer.lowestOneBit(mix) ^ state;
      for (int r = 0; r < 4; r++) {
        mix += mat[r] + acc;
      }
      int current = seed;
      acc -= mix * v - ((acc | current) ^ acc & 0xb5);
      // The branch fires only when (acc | state) ^ (acc & 0x1de) equals 17 exactly.
      if (((acc | state) ^ acc & 0x1de) == 17) {
        acc ^= (state ^ current) - (state + current) * 691;
        state += (mix + v) * 901 ^ current * mix;
      } else {
        mix = mix ^ state ^ (Integer.highestOneBit(acc) ^ acc);
      }
      int key = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Splits the first 64 chars, visited last to first, closing a piece when bits 1 and 2 of the
   * derived value are clear (mask 6); pieces are non-empty.
   */
  public String[] splitByMask(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333708;
    int mix = reversed ^ 0x1354f08c;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int j = 4;
      while (j > 0) {
        if ((acc + state) * 837 <= acc) {
          mix ^= seed * acc + (Integer.bitCount(acc) ^ acc);
        } else {
          acc += Integer.rotateLeft(mix, acc & 0x1f);
        }
        j--;
      }
      int step = mix + (Integer.reverseBytes(mix) ^ state);
      // Each pass computes step = 2 * step - acc, so after four passes step is 16 * step - 15 *
      // acc with wraparound.
      for (int r = 0; r < 4; r++) {
        step -= acc - step;
      }
      mix = step + step - ((step | acc) ^ acc & 0x216);
      state ^= ((seed | acc) ^ acc & 0x2f6) - (Integer.reverseBytes(state) ^ acc);
      acc = Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateRight(mix, ch & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Maps each of the first 32 ints to an output at the same index; sel, taken from seed and mix,
   * picks how state or mix is disturbed before a three-pass loop and the final fold with the input
   * x.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333361;
    int mix = bits ^ 0x1354ef31;
    int k = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[k];
    for (int i = 0; i < k; i++) {
      int x = values[i];
      int s = acc ^ acc * acc;
      int t = (seed | mix) ^ mix & 0x246;
      int j = 3;
      // sel is 0..3: 0 lowers state by mix squared, 1 changes nothing, 2 lowers mix and 3 adds
      // state * x.
      int sel = (t & 3);
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix += s ^ mix;
            } else {
              state += state * x;
            }
          } else {
            mix -= (Integer.lowestOneBit(s) ^ s) + (s ^ state);
          }
        }
      } else {
        state -= mix * mix;
      }
      int u;
      // j runs 3, 2, 1; u keeps only the value from the last pass, computed before mix is updated
      // in that pass.
      do {
        u = mix << (mix & 0x1f) ^ ((state | state) ^ state & 0x181);
        mix = (mix ^ state) + (state + j);
      } while (--j > 0);
      mix ^= (mix | mix) ^ mix & 0x180 ^ u - seed;
      acc = u ^ x ^ (state ^ mix);
      out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one packed long; each long is reduced to
   * an int by XORing its halves before mixing.
   */
  public long foldLongPairs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333496;
    int mix = reversed ^ 0x1354efb8;
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < t; i++) {
      long v = values[t - 1 - i];
      int x = (int) (v ^ v >>> 32);
      // (state | state) ^ state & 0xff is state & ~0xff, so s is state plus state with its low
      // byte cleared.
      int s = state + ((state | state) ^ state & 0xff);
      int current = seed;
      int base = acc ^ acc + current;
      // mix - (mix - base + current * base) cancels mix, leaving base - seed * base.
      mix -= mix - base + current * base;
      acc = base ^ base - x;
      // Four passes; each subtracts from s, then shifts mix right arithmetically by the low five
      // bits of the new s.
      for (int j = 0; j < 4; j++) {
        s -= ((mix | x) ^ mix & 0x234) + (mix + acc);
        mix ^= mix >> (s & 0x1f);
      }
      state = s >>> (x & 0x1f);
      int v2 = 2;
      while (v2 > 0) {
        acc += (acc + mix) * 375;
        state ^= (state << (mix & 0x1f)) + (mix >> (acc & 0x1f));
        v2--;
      }
    }
    return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same 16 by 16 grid walk as foldMatrix with null rows skipped, folding each cell into state,
   * acc and mix and packing them into one long at the end.
   */
  public long foldMatrixLong(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333397;
    int mix = bits ^ 0x1354ef55;
    int t = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < t; i++) {
      int[] gridRow = grid[i];
      if (gridRow == null) continue;
      int s = Math.min(gridRow.length, 16);
      for (int j = 0; j < s; j++) {
        int v = grid[i][j];
        int step;
        // state * mix can wrap, so the test is on the wrapped product.
        if (state * mix > 4) {
          step = mix - ((mix | mix) ^ mix & 0xe0);
          state -= Integer.rotateRight(acc, step & 0x1f);
        } else {
          step = mix + ((Integer.lowestOneBit(v) ^ mix) - (mix - v));
        }
        int spread = step ^ (Integer.reverseBytes(step) ^ acc) + (Integer.highestOneBit(state) ^ state);
        int r = 3;
        // Three passes; acc + spread != spread holds exactly when acc is nonzero, so the first
        // branch runs then.
        do {
          if (acc + spread != spread) {
            acc -= Integer.reverse(v) ^ acc;
          } else {
            acc += (acc | spread) ^ acc & 0x347;
          }
        } while (--r > 0);
        state = ((state | spread) ^ state & 0x1b5) + (acc + acc) * 521 + state;
        acc -= Integer.bitCount(state) ^ spread;
        mix = Integer.reverse(acc) ^ acc ^ spread;
      }
    }
    return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * 14-slot histogram over the first 64 chars in forward order, weights 1..4 from (mix & 3) + 1.
   */
  public int[] histogramSeeded(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333816;
    int mix = bits ^ 0x1354f0f8;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(i);
      if ((Integer.bitCount(mix) ^ mix) < mix) {
        acc += Integer.highestOneBit(seed) ^ acc;
      } else {
        acc = mix - acc;
      }
      // + is evaluated before ^, so step is (rotateLeft(state, ch & 0x1f) + rotateLeft(mix, seed &
      // 0x1f)) ^ mix.
      int step = Integer.rotateLeft(state, ch & 0x1f) + Integer.rotateLeft(mix, seed & 0x1f) ^ mix;
      int current = seed;
      state = (step + current) * 737;
      mix = Integer.lowestOneBit(current) ^ acc ^ (acc + step) * 699 ^ step;
      buckets[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same contract as countStrings: the trimmed string plus a hex suffix "0".."1f" forms the key,
   * counted in first-seen order over the first 32 slots, with null slots treated as "" and hash 0.
   */
  public Map<String, Integer> countStringsHex(String[] strings) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333749;
    int mix = reversed ^ 0x1354f0b5;
    int t = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < t; i++) {
      String s = strings[i];
      int x = (s == null) ? 0 : s.hashCode();
      int v = state + (acc + x);
      acc += seed ^ acc ^ v >>> (acc & 0x1f);
      int m = v ^ v - acc;
      state = m - (m + mix) * 441;
      // Two passes; with j = 0 the else branch XORs acc with 0, leaving it unchanged.
      for (int j = 0; j < 2; j++) {
        if (((acc | mix) ^ acc & 0x1cc) == acc) {
          state ^= (mix + acc) * 401;
        } else {
          acc ^= state * j;
        }
      }
      mix += Integer.rotateRight(state, x & 0x1f);
      String key = (s == null ? "" : s.trim()) +
              Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Combines x and y with seed; x enters both through state and through base.
   */
  public int mixPair(int x, int y) {
    int state = y ^ x ^ seed;
    int mix = Integer.reverse(state) ^ 0x1354ef0d;
    int acc = 324333325 + mix * mix;
    for (int round = 0; round < 2; round++) {
      acc ^= acc - acc;
      mix = state * round - ((mix | acc) ^ acc & 0x81);
    }
    int s = state & 0x1f;
    int step = acc - ((acc >> s) - (state ^ state));
    int m = mix - (seed + step);
    int base = step + (x + step);
    int t = 4;
    // t runs 4, 3, 2, 1, so base - t in the else branch subtracts 4 down to 1.
    do {
      if (m >>> s != state) {
        m -= Integer.lowestOneBit(state) ^ m ^ (base ^ base);
      } else {
        m ^= base - t;
      }
    } while (--t > 0);
    return Integer.rotateLeft(base, 9) - m ^ state;
  }

  /**
   * Hashes up to 64 chars, visited last to first, into one int starting from seed2 ^ seed.
   */
  public int hashTextWithSeed(String s, int seed2) {
    int state = seed2 ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 324333227;
    int mix = reversed ^ 0x1354eeab;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int r = acc + state;
      int s2 = mix ^ (r * 355 ^ (Integer.lowestOneBit(seed) ^ state));
      // + binds tighter than &, so mod is (s2 + acc) & 3; mod 2 and 3 share the last branch, which
      // changes only s2.
      int mod = s2 + acc & 3;
      if (mod == 0) {
        acc += (acc ^ acc) + (s2 + ch) * 317;
      } else {
        if (mod == 1) {
          state ^= (s2 >> (s2 & 0x1f)) - (state ^ s2);
        } else {
          s2 -= r;
        }
      }
      if (((s2 | acc) ^ s2 & 0x2e8) != 4) {
        // acc -= acc - s2 sets acc to s2.
        acc -= acc - s2;
        s2 ^= (s2 >> (ch & 0x1f)) - Integer.rotateLeft(state, state & 0x1f);
      } else {
        acc ^= acc - s2 + Integer.rotateLeft(acc, s2 & 0x1f);
      }
      int shift = state & 0x1f;
      int shifted = s2 >> shift;
      mix = shifted - (ch + acc ^ Integer.rotateLeft(shifted, shift));
    }
    return Integer.rotateLeft(acc, 23) + mix ^ state;
  }

  /**
   * Splits the first 64 chars in forward order, closing a piece when bits 1 and 2 of the derived
   * value are clear; joining the pieces reproduces those chars.
   */
  public List<String> splitTextWords(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 324333851;
    int mix = bits ^ 0x1354f11b;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(i);
      int square = state * state;
      // square ^ square is 0, so step starts equal to mix.
      int step = mix - (square ^ square);
      int base = step ^ ch;
      int j = 4;
      // next runs 3, 2, 1, 0; the test compares Integer.reverse(next) ^ acc with step, and
      // reverse(0) is 0.
      while (j > 0) {
        int next = j - 1;
        if ((Integer.reverse(next) ^ acc) != step) {
          step += step - ch ^ acc >> (seed & 0x1f);
        } else {
          step = step & 0xbd ^ (step | acc);
        }
        j = next;
      }
      state = base + step;
      int blend = seed ^ state;
      int shift = ch & 0x1f;
      mix = step + (blend + Integer.rotateLeft(state, shift));
      acc = acc + (seed + mix + Integer.rotateLeft(mix, shift)) - ((mix | state) ^ mix & 0x160);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 64 chars in forward order into one int from seed2 ^ seed.
   */
  public int hashTextMix(String s, int seed2) {
    int state = seed2 ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 324333314;
    int mix = reversed ^ 0x1354ef02;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(i);
      int s2 = mix ^ ch;
      int r = 1;
      // Runs once with next 0; rotateRight by 0 leaves mix unchanged, so the first branch runs
      // only when mix is 0.
      while (r > 0) {
        int next = r - 1;
        if (Integer.rotateRight(mix, next & 0x1f) == next) {
          s2 ^= acc >> (s2 & 0x1f) ^ mix - seed;
        } else {
          acc -= (mix | next) ^ mix & 0x10e ^ (Integer.bitCount(mix) ^ acc);
        }
        r = next;
      }
      // state is never read inside the loop and is overwritten for every char, so the returned
      // state term reflects only the last char, its s2 and the mix at that point.
      state = s2 - ch * mix;
    }
    return Integer.rotateLeft(acc, 21) + mix ^ state;
  }

  /**
   * Splits the first 64 chars, visited last to first, closing a piece when bits 1 and 2 of the
   * derived value are clear, using its own mixing chain.
   */
  public String[] splitTextRuns(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 324334142;
    int mix = reversed ^ 0x1354f23e;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = s.charAt(t - 1 - i);
      int j = 3;
      do {
        // j runs 3, 2, 1, so mix gains three terms with (acc + j) * 43 for j = 3, 2, 1; state ^
        // state adds 0.
        mix = mix + (state ^ state) + ((acc | state) ^ acc & 0x197 ^ (acc + j) * 43);
      } while (--j > 0);
      int current = seed;
      state ^= state + acc + ((state | current) ^ state & 0x3ac);
      int r = mix ^ state * current;
      acc += ((acc | current) ^ acc & 0xa3) + (Integer.lowestOneBit(state) ^ state);
      mix = r ^ (seed + r) * 721;
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Maps each of the first 32 ints to an output at the same index; state and acc carry across
   * elements, and each input only sets how far acc is shifted left, so only its low five bits
   * matter.
   */
  public int[] transformRunningInts(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int t = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[t];
    int acc = 324333623;
    for (int i = 0; i < t; i++) {
      int x = values[i];
      int r = 3;
      int first;
      int shift;
      // Three passes; first and shift keep the values from the last pass and are used after the
      // loop.
      do {
        first = acc ^ state;
        int diff = first - seed;
        shift = acc & 0x1f;
        state += diff ^ Integer.rotateRight(acc, shift);
      } while (--r > 0);
      int step = first + (Integer.bitCount(seed) ^ state);
      // + binds tighter than <<, so the whole sum is shifted by x & 0x1f and its low (x & 0x1f)
      // bits become 0; for x = 4 the low four bits of acc are cleared.
      acc = acc + (state + step + (step << shift)) << (x & 0x1f);
      out[i] = Integer.rotateLeft(acc, 10) - step ^ state;
    }
    return out;
  }

  /**
   * 4-slot histogram over the first 64 char positions, weights 1..4 from (mix & 3) + 1.
   */
  public int[] histogramBytes(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 324333341;
    int mix = reversed ^ 0x1354ef1d;
    if (s == null) s = "";
    int t = Math.min(s.length(), 64);
    int[] buckets = new int[4];

    for (int i = 0; i < t; i++) {
      s.charAt(i);
      acc = mix - (acc ^ acc * state);
      mix += state;
      for (int j = 0; j < 2; j++) {
        state += (mix | acc) ^ mix & 0xdf ^ ((mix | state) ^ mix & 0x2eb);
      }

      int r = 4;
      // Four passes; each subtracts a rotation of acc from state, then updates acc from the new
      // state.
      do {
        state -= Integer.rotateRight(acc, seed & 0x1f);
        acc -= mix + mix ^ state + mix;
      } while (--r > 0);

      // Masked non-negative and reduced % 4, so the index is 0..3.
      buckets[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return buckets;
  }
}
