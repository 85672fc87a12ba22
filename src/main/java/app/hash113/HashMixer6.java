/*
 * Deterministic integer mixing that turns ints, strings, string arrays, maps and doubles into
 * scrambled ints, longs, strings, counts and buckets, all keyed by the public state field. Every
 * method copies state and a fixed constant into local accumulators, folds the inputs through
 * shifts, rotations, multiplications and XORs, and emits either one result per element or one
 * final value. No method assigns state or keeps anything between calls, so results depend on
 * state, the arguments (including map iteration order), and in one case rotateMix of another
 * mixer. Arrays are capped at 32 elements, strings at 64 characters and counts at 0 to 64, and
 * null inputs behave as empty. The sorting methods sort the mixed values, not the inputs, and the
 * gcd methods run Euclid's algorithm on magnitudes padded with mixed bytes.
 */
package app.hash113;

import app.hash53.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #state}.
 */
public final class HashMixer6 {
  public final long seed = 386533405L;
  /**
   * The one input every method mixes in; it is read but never assigned here, so a caller changes
   * every result by setting it before a call. Several loops re-read it on each pass instead of
   * caching a copy, so it should stay fixed while any call is in progress.
   */
  public int state = 345447;

  /**
   * Returns the index of the last element, among the first 32, whose mixed value equals target, or
   * -1 when none does or values is null or empty. The running hash, acc and mix carry over from
   * element to element, so whether element i matches depends on every earlier element as well as
   * on its own value.
   */
  public int findMatchIndex(int[] values, int target) {
    int hash = state ^ target;
    int bits = Integer.bitCount(hash);
    int acc = 386533697;
    int mix = bits ^ 0x170a0941;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int val = values[i];
      // Precedence groups this as hash += ((state + acc) * 939) ^ (hash >>> (hash & 0x1f)); the
      // shift amount is the low five bits of hash, so it ranges over 0 to 31.
      hash += (state + acc) * 939 ^ hash >>> (hash & 0x1f);
      // Runs four times with k going 3, 2, 1, 0; & binds tighter than ^, so the mask applies to
      // acc alone: (acc | k) ^ (acc & 0x398).
      for (int j = 4; j > 0; j--) {
        int k = j - 1;
        acc += mix ^ Integer.highestOneBit(state);
        mix = ((acc | k) ^ acc & 0x398) + (Integer.lowestOneBit(acc) ^ acc);
      }
      mix = Integer.rotateRight(mix, mix & 0x1f) - (acc + val) * 977;
      acc = mix * mix ^ (val + mix) * 583;
      // Read as ((rotateLeft(acc, 1) - mix) ^ hash) == target; the loop keeps going after a match
      // and overwrites out, so with matches at indexes 2 and 5 the method returns 5.
      if ((Integer.rotateLeft(acc, 1) - mix ^ hash) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Counts keys made of each trimmed string followed by a one- or two-digit hex tag from 0 to 1f,
   * in a LinkedHashMap ordered by first appearance. Only the first 32 elements are read; a null
   * array gives an empty map and a null element contributes the empty string before its tag. The
   * mixing state advances on every element, so the same string at two positions can get different
   * tags and be counted under different keys.
   */
  public Map<String, Integer> countHashedStrings(String[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386534082;
    int offset = bits ^ 0x170a0ac2;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String val = values[i];
      if (val != null) {
        val.hashCode();
      }
      int cross = offset ^ acc;
      int blend = mix ^ (Integer.rotateRight(acc, offset & 0x1f) ^ cross);
      int shift = acc & 0x1f;
      int step;
      // << binds tighter than ==, so the test is (offset << shift) == 27; only when it holds is
      // acc itself rewritten, otherwise step is offset shifted by the low five bits of blend.
      if (offset << shift == 27) {
        step = offset - (Integer.rotateRight(acc, shift) + cross);
        acc ^= (step | acc) ^ step & 0x3bf;
      } else {
        step = offset << (blend & 0x1f);
      }
      offset = step + blend ^ (blend ^ acc);
      mix = offset + acc;
      // The tag is masked to 0..31, so toHexString yields "0" through "1f". With no separator,
      // different inputs can meet on one key: "a" with tag 16 and "a1" with tag 0 both give "a10",
      // and their counts are merged.
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + offset ^ mix) & 0x1f);
      int next = 1;
      Integer current = map.get(key);
      // A repeated key is bumped from its stored count while a new key starts at 1; put on an
      // existing key keeps its first insertion position.
      if (current != null) next = current + 1;
      map.put(key, next);
    }
    return map;
  }

  /**
   * Produces up to 32 mixed ints, one per input element, then sorts those mixed ints in place with
   * selection sort, ascending or, when descending is true, descending. The inputs themselves never
   * appear in the output; each val only steers the mixing, and the chain of mix, acc and offset
   * ties each output to all earlier inputs.
   */
  public int[] sortMixedOrder(int[] values, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386534296;
    int offset = bits ^ 0x170a0b98;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int shift = val & 0x1f;
      // The shift comes from the low five bits of the current element, so val decides how far
      // offset is shifted before the comparison with acc.
      if (offset >>> shift == acc) {
        int rot = mix & 0x1f;
        acc ^= Integer.rotateRight(acc, rot) - (mix + acc);
        Integer.rotateLeft(mix, rot);
      } else {
        mix ^= mix << shift;
      }
      offset = Integer.rotateLeft(acc, mix & 0x1f) + (acc - mix);
      for (int j = 0; j < 4; j++) {
        // Four passes; each subtracts one of two amounts depending on whether mix rotated by the
        // low five bits of state is at least acc as a signed int.
        mix -= Integer.rotateRight(mix, state & 0x1f) >= acc ? Integer.highestOneBit(state) ^ offset : (offset + offset) * 633;
      }
      int step = acc ^ ((mix | offset) ^ mix & 0xfd);
      acc = step + (val + mix + (step + step) * 535);
      // Filled in input order before sorting; the sort below then rearranges these values only.
      out[i] = Integer.rotateLeft(acc, 29) ^ mix ^ offset;
    }
    // selection sort
    for (int i = 0; i < length; i++) {
      // Finds the smallest (or largest when descending) remaining value with a strict comparison,
      // so the first of equal values is kept, then swaps it into slot i; when idx equals i the
      // swap leaves the array unchanged. At the 32-element cap this makes 32 * 31 / 2 = 496
      // comparisons.
      int idx = i;
      for (int j = i + 1; j < length; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Copies a map into a new LinkedHashMap whose keys are prefix, the original key as text and a
   * hex suffix from the mixing state, with each value turned into text by String.valueOf, so null
   * keys and values become "null". Entries are handled in the input map's iteration order, and
   * that order changes the suffixes because mix, acc and offset run on from one entry to the next.
   * A null map gives an empty map and a null prefix is treated as empty.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386533804;
    int offset = rev ^ 0x170a09ac;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int j = 3;
      int current;
      // Runs three times with j at 3, 2 then 1; each pass reloads current from state and compares
      // acc + current against j to choose how mix changes.
      do {
        current = state;
        if (acc + current != j) {
          mix += (mix | offset) ^ mix & 0x1d4;
        } else {
          mix -= offset - acc;
        }
      } while (--j > 0);
      // current holds state from the last do-while pass, so its byte-reversed form feeds the new
      // offset.
      offset = (Integer.reverseBytes(current) ^ mix) - (offset - mix);
      acc += (mix + mix) * 973;
      for (int i = 0; i < 2; i++) {
        acc += (offset | mix) ^ offset & 0x6f;
      }
      mix ^= mix ^ offset ^ ((offset | acc) ^ offset & 0x284);
      // The suffix is toHexString of ((rotateLeft(acc, 17) - offset) ^ mix), unsigned hex of up to
      // eight digits. If two entries produce the same full key, the later put replaces the value
      // but keeps the earlier entry's position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - offset ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Builds a list of min(64, max(0, count)) longs, so a negative count gives an empty list and
   * anything above 64 gives 64 entries. The first hash mixes count with state, so count affects
   * every value and not only the length; idx runs from n - 1 down to 0 and feeds the later
   * branches.
   */
  public List<Long> buildLongListFromInt(int count) {
    int hash = state ^ count;
    int rev = Integer.reverseBytes(hash);
    int acc = 386534256;
    int offset = rev ^ 0x170a0b70;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      hash = Integer.rotateLeft(hash, hash & 0x1f);
      for (int j = 3; j > 0; j--) {
        int k = j - 1;
        // Three passes with k at 2, 1, 0; reverseBytes moves k into the top byte, e.g. 2 becomes
        // 0x02000000, before the XOR with hash and the signed comparison.
        if ((Integer.reverseBytes(k) ^ hash) <= hash) {
          acc += offset >>> (state & 0x1f);
        } else {
          acc ^= hash - k ^ (acc ^ hash);
        }
      }
      offset += acc * hash;
      int mix = state;
      acc += (mix | hash) ^ hash & 0x11f ^ (offset ^ mix);
      // Parsed as 3 & ((hash + offset) * 395), a value from 0 to 3; 0 doubles offset, 1 adds a
      // shifted hash to acc, and 2 or 3 both take the innermost hash update.
      int branch = 3 & (hash + offset) * 395;
      if (branch != 0) {
        if (branch != 1) {
          hash ^= (hash ^ idx) + (idx ^ acc);
        } else {
          acc += hash << (idx & 0x1f);
        }
      } else {
        offset += offset;
      }
      // Packs two ints into one long: (long) X << 32 puts X in the high word (its sign-extended
      // bits shift out), and acc & 0xFFFFFFFFL is acc zero-extended into the low word, so the XOR
      // just joins them; with X = 1 and acc = -1 the entry is 0x00000001FFFFFFFFL.
      out.add((long) (Integer.rotateLeft(acc, 16) ^ hash ^ offset) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Same key-rewriting shape as prefixHashKeys but draws on each key's String.hashCode, so the
   * suffix depends on the key's text as well as on the entries before it. Values become text
   * through String.valueOf, a null map yields an empty map and a null prefix counts as empty.
   */
  public Map<String, String> hashMapKeysWithPrefix(Map<String, String> map, String prefix) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386533460;
    int offset = rev ^ 0x170a0854;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hashCode = k.hashCode();
      // Only the low five bits of the key's hashCode set shift, so keys whose hashCodes agree in
      // those bits shift acc by the same amount.
      int shift = hashCode & 0x1f;
      int step = offset + (offset + offset - (acc << shift));
      // acc normally takes the hashCode-driven update; only when (step + acc) * 407 exactly equals
      // mix does acc subtract state instead.
      if ((step + acc) * 407 != mix) {
        acc ^= (acc + hashCode) * 775;
        step += step ^ mix;
      } else {
        acc -= state;
      }
      Integer.reverse(acc);
      // Three XOR rounds on mix, each using the doubled value and highest set bit left by the
      // round before, so later rounds depend on earlier ones.
      for (int i = 0; i < 3; i++) {
        mix ^= (mix + mix) * 485 - (Integer.highestOneBit(mix) ^ acc);
      }
      int blend = step >>> shift ^ (Integer.reverse(hashCode) ^ acc);
      mix = blend + step * blend;
      offset = step ^ (hashCode * step ^ mix - hashCode);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - offset ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of input into consecutive pieces and returns them in order;
   * joining the pieces gives back exactly those characters. After each character is appended, the
   * low bit of a mixed value decides whether the current piece ends there. Null or empty input
   * yields an empty list, and characters past the 64th are not read.
   */
  public List<String> splitIntoChunks(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533967;
    int offset = bits ^ 0x170a0a4f;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      // acc ^ (acc ^ offset) equals offset, so cross is just the current offset.
      int cross = acc ^ (acc ^ offset);
      int step = cross - (Integer.reverseBytes(cross) ^ offset ^ mix + offset);
      int base = state;
      int square = mix * mix;
      offset ^= (mix + base) * 159 + square;
      // mix * mix can wrap and go negative, so this is not a plain magnitude check; mix = 0 gives
      // square 0 and takes the first branch, while mix = 2 gives 4 and takes the else.
      if (square <= mix) {
        int next = mix + (step + base) * 341;
        mix = next + (next >>> (step & 0x1f));
      } else {
        offset = mix + base;
      }
      mix += (mix + base) * 861;
      acc = step + (step << (base & 0x1f));
      buf.append(ch);
      // A piece is closed when ((rotateLeft(acc, 4) - offset) ^ mix) is even; the newly appended
      // character ends that piece, so no piece is empty.
      if (((Integer.rotateLeft(acc, 4) - offset ^ mix) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    // Any characters left after the last cut form the final piece.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes two ints and state into one int: a signed comparison of hash - a against a picks one of
   * two early updates, then (acc + hash) & 3 selects a nested branch, and the result rotates the
   * combined acc terms by 23 and XORs in hash and cross. Swapping a and b keeps the starting hash
   * but not the later terms that use a alone.
   */
  public int mixIntPair(int a, int b) {
    int hash = b ^ a ^ state;
    int offset = Integer.bitCount(hash) ^ 0x170a0a0b;
    int acc = 386533899 + ((offset | hash) ^ offset & 0x2bb);
    if (hash - a >= a) {
      acc = acc - a + (offset - hash);
      Integer.reverse(state);
    } else {
      hash += offset + hash;
    }
    int mix = state;
    int cross = acc ^ mix;
    // + binds tighter than &, so branch is the low two bits of acc + hash, from 0 to 3.
    int branch = acc + hash & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            acc ^= (acc + cross) * 437 - (acc - hash);
          } else {
            hash += Integer.reverseBytes(acc) ^ acc;
          }
        } else {
          acc -= (hash | hash) ^ hash & 0x14d;
        }
      } else {
        hash = hash - acc ^ (acc ^ mix);
      }
    } else {
      acc += (acc << (acc & 0x1f)) - a * cross;
    }
    // & binds tighter than ^, so each (x | y) ^ y & m means (x | y) ^ (y & m); here state | acc is
    // XORed with the masked acc before the differences and the 23-bit rotation.
    return Integer.rotateLeft(acc - (((state | acc) ^ acc & 0x55) - ((hash | acc) ^ hash & 0x31b)), 23) ^ hash ^ cross;
  }

  /**
   * Returns the greatest common divisor of two padded magnitudes XORed with a mixing word. Both
   * operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
   * of staying negative, and each gets a mixed byte plus 1 added, so both are at least 1 and the
   * loop always ends with a positive divisor.
   */
  public long gcdMixLong(int a, int b) {
    int hash = a ^ b ^ state;
    int rev = Integer.reverseBytes(hash);
    int acc = 386534315;
    int offset = rev ^ 0x170a0bab;
    int j = 4;
    do {
      if ((Integer.reverseBytes(j) ^ acc) > hash) {
        acc = offset + offset - ((offset | offset) ^ offset & 0x2e1);
      } else {
        // acc ^ acc is zero, so this branch resets offset to 0.
        offset = acc ^ acc;
      }
    } while (--j > 0);
    int blend = ((offset | a) ^ offset & 0x2b0) - (hash ^ state);
    for (int i = 0; i < 3; i++) {
      // offset ^ offset is always 0, so the test is 0 != i: the first pass (i = 0) updates blend
      // and the next two update acc.
      if ((offset ^ offset) != i) {
        acc += acc * a - (offset >>> (state & 0x1f));
      } else {
        blend ^= offset * acc + ((blend | offset) ^ blend & 0x316);
      }
    }
    int cross = offset ^ acc ^ offset;
    int tail = cross - (cross + cross) * 481;
    // Example: a = 12 with blend & 0xff = 3 gives lo = 16; the divisor found is that of the padded
    // values, not of a and b themselves.
    long lo = Math.abs((long) a) + (blend & 0xff) + 1L;
    long hi = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long tmp = lo;
      lo = hi;
      // Each pass turns (lo, hi) into (hi, lo % hi) until the second value is 0; from (12, 8) the
      // pairs go (8, 4), then (4, 0), returning 4 XORed with the mix. The int mix term is widened
      // with sign extension, so a negative one flips all high 32 bits of the result.
      if (lo == 0L) return tmp ^ (blend ^ Integer.rotateLeft(acc, 14) - tail);
      hi = tmp % lo;
    }
  }

  /**
   * Mixes a single int with state: hash is a ^ state, rotated is a constant rotated by the low
   * five bits of state, and the result combines hash, acc, rotated and state through
   * multiplication, XOR and a 28-bit rotation.
   */
  public int mixIntSingle(int a) {
    int hash = a ^ state;
    Integer.reverseBytes(hash);
    Integer.lowestOneBit(hash);
    int shift = state & 0x1f;
    int acc = 386533974;
    int rotated = Integer.rotateLeft(386533974, shift);
    Integer.lowestOneBit(rotated);
    // XORing the same rotated ^ hash three times has the same effect as doing it once, so after
    // the loop acc equals 386533974 ^ rotated ^ hash.
    for (int i = 0; i < 3; i++) {
      acc ^= rotated ^ hash;
    }
    int mix = state;
    int blend = hash ^ acc * mix;
    return blend ^ Integer.rotateLeft(acc ^ (rotated ^ acc), 28) ^ (rotated ^ blend - mix);
  }

  /**
   * Like sortMixedOrder, builds one mixed int per element (first 32 only) and sorts those, here
   * with insertion sort; offset is seeded from the bit-reversed state.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int acc = 386534134;
    int offset = rev ^ 0x170a0af6;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int val = values[i];
      offset -= (state + mix) * 81 + ((acc | val) ^ acc & 0x37b);
      // Runs exactly once, with j = 1.
      for (int j = 1; j > 0; j--) {
        int base = state;
        acc = acc - (acc ^ base) - (Integer.rotateRight(offset, base & 0x1f) ^ (mix + mix) * 915);
      }
      int base = state;
      int step = mix + (acc << (base & 0x1f));
      // Parsed as (step - offset) & 3; branch 0 leaves acc as it is, 1 subtracts offset rotated by
      // the element's low five bits, and 2 or 3 share the multiply-and-XOR update.
      int branch = step - offset & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= acc * offset - step * base;
        } else {
          acc -= Integer.rotateLeft(offset, val & 0x1f);
        }
      }
      int product = acc * offset;
      mix = product + (((acc | offset) ^ acc & 0x22e) - (product >>> (offset & 0x1f)));
      out[i] = Integer.rotateLeft(acc, 5) - offset ^ mix;
    }
    // insertion sort
    for (int i = 1; i < length; i++) {
      // Each pass lifts out[i] and shifts larger (or, when descending, smaller) earlier entries
      // one slot right; the strict comparison stops at equal values, so ties keep their order.
      // Ascending on {5, 2, 9}: 2 moves before 5, then 9 stays, giving {2, 5, 9}.
      int val = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = val;
    }
    return out;
  }

  /**
   * Same padded gcd as gcdMixLong with different mixing: a is padded with a byte of offset with
   * the 0x21d bits cleared, b with a byte of blend, and the return XORs the gcd with low ^
   * (rotateLeft(blend, 15) + offset).
   */
  public long gcdMixAlt(int a, int b) {
    int hash = a ^ b ^ state;
    int bits = Integer.bitCount(hash);
    int acc = 386533629;
    int offset = bits ^ 0x170a08fd;
    Integer.rotateLeft(hash, 29);
    for (int i = 0; i < 3; i++) {
      // Three rounds XOR acc with itself rotated by the low five bits of hash; when those bits are
      // 0 the rotation is the identity and the first round sets acc to 0.
      acc ^= Integer.rotateLeft(acc, hash & 0x1f);
    }
    int blend = acc + (offset - state - (hash - (acc << (acc & 0x1f)) ^ acc));
    // Groups as offset ^ (offset & 0x21d), which clears the bits of 0x21d in offset; e.g. offset =
    // 0x3FF gives 0x1E2.
    int low = (offset | offset) ^ offset & 0x21d;
    long lo = Math.abs((long) a) + (low & 0xff) + 1L;
    long hi = Math.abs((long) b) + (blend & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long tmp = lo;
      lo = hi;
      if (lo == 0L) return tmp ^ (low ^ Integer.rotateLeft(blend, 15) + offset);
      hi = tmp % lo;
    }
  }

  /**
   * Third padded-gcd variant: offset starts from the bit-reversed hash, and the highest set bit of
   * a feeds high, so a moves both its magnitude and, through low, its padding byte. The return
   * XORs the gcd with low, tail rotated by 31, and blend.
   */
  public long gcdMixThird(int a, int b) {
    int hash = a ^ b ^ state;
    int offset = 0x170a0931 ^ Integer.reverse(hash);
    int mix = state;
    int acc = (hash >>> 17) - (offset + mix) * 327 + (hash - mix + (hash - mix));
    int blend = offset + (Integer.rotateRight(hash, hash & 0x1f) ^ ((hash | acc) ^ hash & 0x368));
    for (int i = 0; i < 3; i++) {
      acc ^= (state | acc) ^ acc & 0x26d ^ acc + hash;
    }
    // highestOneBit(a) is 0 for a = 0 and Integer.MIN_VALUE for any negative a.
    int high = Integer.highestOneBit(a) ^ blend;
    int sum = acc + blend;
    int step = hash + (high - sum);
    int low = step ^ sum * 855 + (Integer.lowestOneBit(step) ^ acc);
    int tail = acc - (Integer.rotateLeft(low, blend & 0x1f) - (blend << (acc & 0x1f)));
    long lo = Math.abs((long) a) + (low & 0xff) + 1L;
    long hi = Math.abs((long) b) + (tail & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long tmp = lo;
      lo = hi;
      if (lo == 0L) return tmp ^ (low ^ Integer.rotateLeft(tail, 31) ^ blend);
      hi = tmp % lo;
    }
  }

  /**
   * Mixes one int through four rounds that rewrite offset from acc and state, then combines hash,
   * offset and acc with arithmetic shifts and a 26-bit rotation.
   */
  public int mixValue(int a) {
    int hash = a ^ state;
    int offset = Integer.reverseBytes(hash) ^ 0x170a0aa0;
    int acc = 386534048 + hash + state * hash;
    for (int i = 0; i < 4; i++) {
      int step = offset - (state ^ acc);
      offset = step ^ ((step | acc) ^ step & 0x8c);
    }
    // Parsed as hash ^ (offset >> (offset & 0x1f)); >> is arithmetic, so a negative offset shifts
    // in ones from the left, by an amount taken from its own low five bits.
    int blend = hash ^ offset >> (offset & 0x1f);
    for (int i = 1; i > 0; i--) {
      int k = i - 1;
      if (offset * blend <= k) {
        blend ^= acc - acc;
      } else {
        offset ^= blend - blend;
      }
    }
    int tail = acc ^ offset >> (blend & 0x1f);
    return blend ^ Integer.rotateLeft(tail + (offset ^ tail), 26) - offset;
  }

  /**
   * Splits the first 64 characters into consecutive pieces in the same manner as splitIntoChunks,
   * with its own mixing sequence, and returns an array; null or empty input gives an empty array.
   */
  public String[] splitToStringArray(String input) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int acc = 386534051;
    int offset = rev ^ 0x170a0aa3;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      // The ternary compares (acc + acc) * 743 with the character code, so the character chooses
      // which formula feeds step; the first folds in mix and offset, the second state and offset.
      int step = (acc + acc) * 743 > ch ? (mix ^ (mix + offset) * 117 - ((mix | offset) ^ mix & 0x2aa)) + acc
          : (state + acc) * 467 + (acc ^ offset);
      acc -= state;
      offset += Integer.rotateRight(acc, step & 0x1f) + (acc >> (ch & 0x1f));
      mix = (offset + acc) * 571;
      buf.append(ch);
      // Cuts after the character when ((rotateLeft(acc, 31) + offset) ^ mix) is even.
      if (((Integer.rotateLeft(acc, 31) + offset ^ mix) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds up to 32 mixed ints, each element's low five bits setting a rotation of acc, then
   * insertion-sorts them ascending or descending.
   */
  public int[] sortWithOrder(int[] values, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533883;
    int offset = bits ^ 0x170a09fb;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int val = values[i];
      // (acc | acc) is acc, so the first term is acc ^ (acc & 0x111), acc with the 0x111 bits
      // cleared; the >> term is arithmetic.
      mix -= ((acc | acc) ^ acc & 0x111) - (acc >> (mix & 0x1f));
      int shift = val & 0x1f;
      int step = offset ^ ((offset + acc) * 879 ^ Integer.rotateLeft(acc, shift));
      acc ^= Integer.highestOneBit(mix) ^ step;
      // Runs once with k = 0, so Integer.bitCount(k) is 0 and that XOR term is just mix.
      for (int j = 1; j > 0; j--) {
        int k = j - 1;
        acc -= (step + acc) * 83 + ((step | acc) ^ step & 0x2cc);
        step -= Integer.rotateLeft(step, mix & 0x1f) - (Integer.bitCount(k) ^ mix);
      }
      Integer.rotateRight(step, shift);
      // Subtracts the same amount three times, since neither mix nor acc changes inside the loop.
      for (int j = 0; j < 3; j++) {
        step -= Integer.highestOneBit(mix) ^ acc;
      }
      offset = Integer.rotateLeft(mix, step & 0x1f);
      out[i] = Integer.rotateLeft(acc, 7) - offset ^ mix;
    }
    // insertion sort
    for (int i = 1; i < length; i++) {
      int val = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = val;
    }
    return out;
  }

  /**
   * Another mixed-value insertion sort over at most 32 elements; offset starts from the
   * byte-reversed state and each position runs a four-pass do-while before its output is formed.
   */
  public int[] sortInsertionAlt(int[] values, boolean descending) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386533670;
    int offset = rev ^ 0x170a0926;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int step = offset - Integer.rotateRight(acc, state & 0x1f);
      // The do-while runs with j at 4, 3, 2, 1; j feeds the rotation and the multiply in the else
      // branch, so the pass number changes the result.
      int j = 4;
      do {
        int base = state;
        // Compares (step | base) ^ (step & 0x374) with mix as signed ints; a true result rewrites
        // acc from mix, otherwise step is rebuilt from mix and j.
        if (((step | base) ^ step & 0x374) >= mix) {
          acc = Integer.rotateLeft(mix, base & 0x1f) - (step - acc);
        } else {
          step = Integer.rotateLeft(mix, j & 0x1f) + (step + j) * 333;
        }
      } while (--j > 0);
      offset = step ^ step + acc;
      mix = acc - state ^ (Integer.reverse(offset) ^ offset);
      out[i] = Integer.rotateLeft(acc, 11) - offset ^ mix;
    }
    // insertion sort
    for (int i = 1; i < length; i++) {
      int val = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = val;
    }
    return out;
  }

  /**
   * Mixes one int by first passing it through rotateMix of a new HashMixer from app.hash53,
   * created on each call, then combining that result with state through a four-part multiply fold.
   */
  public int mixViaHasher(int a) {
    HashMixer base = new HashMixer();
    int offset = base.rotateMix(a);
    int hash = state ^ offset;
    Integer.reverse(hash);
    int mix = state;
    int acc = 386534246;
    int sum = hash + (386534246 + mix);
    // & binds first, so the test is ((sum | mix) ^ (sum & 0x7c)) != 0; only then is the fixed
    // 6039597 added to sum.
    if (((sum | mix) ^ sum & 0x7c) != 0) {
      sum += 6039597;
    }
    int[] parts = new int[4];
    int cross = mix ^ sum;
    int blend = cross + Integer.rotateLeft(cross, sum & 0x1f);
    parts[0] = blend - 386534246;
    parts[1] = (sum | 0x170a0b66) ^ sum & 0x28f;
    parts[2] = blend - sum;
    parts[3] = 773068492;
    // Each step multiplies the running total, so the fold is order-sensitive: swapping parts[0]
    // and parts[1] changes acc.
    for (int i = 0; i < 4; i++) {
      acc = (acc + parts[i]) * 823;
    }
    // Groups as (rotateLeft(acc, 29) - blend) ^ (sum + (offset ^ sum)), so the rotateMix result
    // reaches the output both through hash and directly through offset.
    return Integer.rotateLeft(acc, 29) - blend ^ sum + (offset ^ sum);
  }

  /**
   * Rewrites map keys as salt, key text and a hex suffix, with values as String.valueOf text; each
   * key's hashCode sets a rotation of offset, and offset is stirred three times per entry before
   * acc is updated. A null map returns an empty map and a null salt is treated as empty.
   */
  public Map<String, String> hashMapWithSalt(Map<String, String> map, String salt) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386534299;
    int offset = bits ^ 0x170a0b9b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (salt == null) salt = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hashCode = k.hashCode();
      Integer.rotateLeft(mix, acc & 0x1f);
      Integer.reverseBytes(state);
      for (int i = 0; i < 3; i++) {
        // The >> by state's low five bits is arithmetic and the rotation uses offset's own low
        // bits, so each of the three rounds depends on the result of the previous one.
        offset ^= Integer.rotateRight(offset, offset & 0x1f) ^ offset >> (state & 0x1f);
      }
      int step = acc - Integer.rotateRight(offset, hashCode & 0x1f);
      int blend = step - (offset - hashCode ^ (mix ^ step));
      acc = blend ^ Integer.rotateRight(blend, state & 0x1f) - (blend + offset);
      out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ mix ^ offset), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes two ints and state into one: left alone sets the shift, the XOR of both sets hash, and
   * one signed comparison decides whether blend or tail is rebuilt before a 26-bit rotation of
   * tail.
   */
  public int mixIntPairAlt(int left, int right) {
    int hash = right ^ left ^ state;
    int offset = Integer.bitCount(hash) ^ 0x170a0998;
    int cross = hash ^ (Integer.reverseBytes(offset) ^ hash ^ 0x170a0988);
    int shift = left & 0x1f;
    int rotated = offset + Integer.rotateRight(offset, shift);
    // >>> fills with zeros; with shift 0 acc becomes twice the constant, 773067568, and with shift
    // 31 the positive constant shifts to 0 and acc is the constant alone.
    int acc = 386533784 + (386533784 >>> shift);
    int blend = rotated + ((acc ^ rotated) - ((state | cross) ^ cross & 0x216));
    int tail = (Integer.lowestOneBit(cross) ^ acc) - state * blend ^ acc;
    // Signed comparison; if reverse(cross) ^ cross is below blend, blend is rebuilt from tail and
    // cross, otherwise tail is cut to its lowest set bit XOR blend.
    if ((Integer.reverse(cross) ^ cross) < blend) {
      blend = Integer.highestOneBit(tail) ^ cross ^ (cross ^ tail);
    } else {
      tail = Integer.lowestOneBit(tail) ^ blend;
    }
    return Integer.rotateLeft(tail, 26) - blend ^ cross;
  }

  /**
   * Rewrites keys as prefix, key text and a hex suffix, with four conditional XOR rounds on acc, a
   * squaring of mix and a four-way branch per entry; values become String.valueOf text. A null map
   * gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386534082;
    int offset = bits ^ 0x170a0ac2;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hashCode = k.hashCode();
      for (int i = 0; i < 4; i++) {
        // Each of the four rounds XORs into acc either state * offset, when reverseBytes(state) ^
        // mix is at most acc, or a difference built from acc, state and masked offset.
        acc ^= (Integer.reverseBytes(state) ^ mix) <= acc ? state * offset : acc - state - ((offset | mix) ^ offset & 0x274);
      }
      int step = offset ^ ((mix | mix) ^ mix & 0x50);
      // mix grows by its own square on every entry, wrapping on overflow.
      mix += mix * mix;
      int blend = step ^ (step >> (mix & 0x1f) ^ (step ^ step));
      int base = state;
      // << binds tighter than &, so branch is the low two bits of acc shifted left by state's low
      // five bits; any shift of 2 or more clears those bits and gives branch 0.
      int branch = acc << (base & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix -= blend - mix;
          } else {
            // This branch is where the key's hashCode enters the mixing.
            acc = (Integer.bitCount(mix) ^ mix) + (hashCode + blend) * 349;
          }
        } else {
          acc = Integer.rotateRight(acc, blend & 0x1f) - (acc << (state & 0x1f));
        }
      } else {
        mix -= base + blend;
      }
      acc += Integer.highestOneBit(state) ^ blend;
      offset = (acc >>> (state & 0x1f)) - (blend + mix);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - offset ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with state through one branch on two low bits, a wrapping square of hash and a
   * 4-bit rotation.
   */
  public int mixInt(int value) {
    int hash = state ^ value;
    int rev = Integer.reverseBytes(hash);
    int acc = 386533825;
    int offset = rev ^ 0x170a09c1;
    // Low two bits of reverse(state) ^ hash; 0 rewrites hash from value, 1 sets hash to -386533825
    // since hash - (hash + c) is -c, and 2 or 3 rewrite acc.
    int branch = (Integer.reverse(state) ^ hash) & 3;
    if (branch != 0) {
      if (branch != 1) {
        acc = 0x170a09c1 ^ ((hash | 0x170a09c1) ^ hash & 0x54) - (386533825 << (offset & 0x1f));
      } else {
        hash -= hash + 386533825;
      }
    } else {
      hash ^= 386533825 + value ^ (Integer.bitCount(state) ^ hash);
    }
    // hash - hash * hash wraps on overflow; e.g. hash = 3 gives -6.
    int square = hash - hash * hash;
    int blend = (Integer.reverse(value) ^ acc) - (offset + square) * 875 ^ acc;
    int sum = offset + blend;
    // Parsed as rotateLeft(blend, 4) ^ (square + (sum ^ (sum * 365))) ^ offset.
    return Integer.rotateLeft(blend, 4) ^ square + (sum ^ sum * 365) ^ offset;
  }

  /**
   * Splits the first 64 characters into consecutive pieces like splitIntoChunks, returning a list,
   * but cuts on a two-bit test.
   */
  public List<String> splitIntoGroups(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533990;
    int offset = bits ^ 0x170a0a66;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      if (mix >>> (offset & 0x1f) > offset) {
        // offset ^ offset is 0, so this subtracts offset * acc alone.
        offset -= (offset ^ offset) + offset * acc;
        acc -= state + mix;
      } else {
        offset -= (mix + offset) * 949;
      }
      int step = ((mix | offset) ^ offset & 0x331) - (Integer.reverseBytes(acc) ^ offset);
      // Two passes; step grows by (state + acc) * 11 each time and offset takes acc - step using
      // the new step.
      for (int j = 2; j > 0; j--) {
        step += (state + acc) * 11;
        offset -= acc - step;
      }
      mix = step - (offset + offset - (Integer.bitCount(state) ^ acc)) - acc * acc;
      buf.append(ch);
      // & 5 tests bits 0 and 2, so a piece ends only when both bits of the mixed value are 0.
      if (((Integer.rotateLeft(acc, 25) - offset ^ mix) & 5) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Scatters the first 64 characters into 7 buckets, adding a weight of 1 to 4 per character, so
   * the counts sum to between n and 4n for n characters read. Characters enter through step and
   * their lowest set bit; bucket and weight come from the running mix, so equal characters can
   * land in different buckets. Null or empty input returns seven zeros.
   */
  public int[] countCharBuckets(String input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533751;
    int offset = bits ^ 0x170a0977;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      int step = mix ^ (acc ^ ch);
      int blend = offset ^ acc + offset - Integer.rotateRight(acc, offset & 0x1f);
      int j = 2;
      do {
        if ((Integer.lowestOneBit(acc) ^ step) <= acc) {
          acc = (blend + step) * 867;
        } else {
          step -= (step + step) * 525 + (state + step) * 789;
        }
      } while (--j > 0);
      offset = blend - (Integer.lowestOneBit(ch) ^ blend);
      mix = step - (step * acc ^ acc * offset);
      // Masking with 0x7fffffff clears the sign bit so % 7 is never negative; a mixed value of -1
      // becomes 2147483647, which leaves 1 and lands in bucket 1. The weight (offset & 3) + 1 is 1
      // to 4.
      counts[((Integer.rotateLeft(acc, 2) + offset ^ mix) & 0x7fffffff) % 7] += (offset & 3) + 1;
    }
    return counts;
  }

  /**
   * Fourth padded-gcd variant: acc is set to hash rotated right by its own low five bits and then
   * possibly multiplied, while blend and low supply the padding bytes for b and a.
   */
  public long gcdMixFourth(int a, int b) {
    int hash = a ^ b ^ state;
    int acc = Integer.bitCount(hash) ^ 0x170a0898;
    int masked = (0x170a0898 | a) ^ 0x170a0880;
    int blend = masked ^ hash - masked + (Integer.lowestOneBit(masked) ^ hash);
    for (int i = 0; i < 3; i++) {
      // Each pass assigns the same value, so after the loop acc equals rotateRight(hash, hash &
      // 0x1f), replacing the bitCount value set at declaration.
      acc = Integer.rotateRight(hash, hash & 0x1f);
    }
    for (int j = 3; j > 0; j--) {
      int k = j - 1;
      // Passes with k at 2, 1, 0; on each, a signed blend - k below hash updates acc, otherwise
      // blend takes the rotated hash by XOR.
      if (blend - k < hash) {
        acc = acc * hash ^ state + hash;
      } else {
        blend ^= Integer.rotateRight(hash, hash & 0x1f);
      }
    }
    int low = hash + (hash * a + (blend ^ hash));
    long lo = Math.abs((long) a) + (low & 0xff) + 1L;
    long hi = Math.abs((long) b) + (blend & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long tmp = lo;
      lo = hi;
      if (lo == 0L) return tmp ^ (low ^ Integer.rotateLeft(blend, 1) + acc);
      hi = tmp % lo;
    }
  }

  /**
   * Scatters characters into 12 buckets with weights 1 to 4, reading the first min(length, 64)
   * characters from last to first; for a longer string this reverses its first 64 characters, not
   * its last 64. A null or empty input returns twelve zeros.
   */
  public int[] countReversedCharBuckets(String input) {
    int mix = state;
    int acc = 0x170a0a20 ^ Integer.reverse(mix);
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(n - 1 - i);
      int cross = Integer.reverse(state) ^ mix;
      int step = acc - acc * mix;
      Integer.rotateLeft(mix, mix & 0x1f);
      int blend = ((step | ch) ^ step & 0x2f9) - cross * cross;
      int base = state;
      acc = step - (blend + base - (Integer.bitCount(base) ^ cross));
      // Signed comparison against 23 chooses whether mix comes from cross shifted by the
      // character's low five bits or from a blend of acc and the character.
      if (((state | blend) ^ blend & 0x116) >= 23) {
        mix = cross >>> (ch & 0x1f);
      } else {
        mix = blend ^ (acc + ch) * 79 + (Integer.lowestOneBit(ch) ^ acc);
      }
      // As in countCharBuckets, the 0x7fffffff mask keeps the remainder in 0..11, and the weight
      // (acc & 3) + 1 is 1 to 4.
      counts[((Integer.rotateLeft(cross, 4) - acc ^ mix) & 0x7fffffff) % 12] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits the first 64 characters into consecutive pieces and returns them as an array, closing a
   * piece when bit 1 of the mixed value is clear.
   */
  public String[] splitToArrayAlt(String input) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int acc = 386533626;
    int offset = rev ^ 0x170a08fa;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      int sum = mix + (offset + acc);
      mix = sum + (offset - sum ^ acc >>> (state & 0x1f));
      Integer.rotateRight(mix, acc & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Subtracts the same (offset | acc) ^ (offset & 0x1c7) four times, since neither offset
        // nor acc changes in the loop.
        mix -= (offset | acc) ^ offset & 0x1c7;
      }
      acc += mix >>> (offset & 0x1f);
      int step = acc >>> (acc & 0x1f) ^ ((mix | acc) ^ mix & 0xb5);
      offset = step - (state + step) * 171;
      buf.append(ch);
      if (((Integer.rotateLeft(acc, 31) - offset ^ mix) & 2) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes the first 64 characters of input, read from last to first, together with key and state
   * into one int; an empty or null input still returns a value formed from key and state alone.
   */
  public int hashReversedString(String input, int key) {
    int hash = key ^ state;
    int bits = Integer.bitCount(hash);
    int acc = 386534045;
    int offset = bits ^ 0x170a0a9d;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh three-slot array per character; its slots are filled before the inner loop and
      // only read inside it.
      int[] parts = new int[3];
      char ch = use.charAt(n - 1 - i);
      int shift = ch & 0x1f;
      int rotated = Integer.rotateRight(acc, shift);
      int shifted = offset >>> shift;
      int step = acc - (rotated ^ shifted);
      hash += shifted;
      parts[0] = Integer.lowestOneBit(hash) ^ step;
      parts[1] = ch + hash;
      parts[2] = (state + hash) * 171;
      for (int j = 0; j < 3; j++) {
        // The parts were fixed before the loop, so the three rounds add 3 * step minus the sum of
        // the parts to hash, wrapping on overflow.
        hash += step - parts[j];
      }
      acc = step - offset;
    }
    // Parsed as (rotateLeft(acc, 8) + offset) ^ hash.
    return Integer.rotateLeft(acc, 8) + offset ^ hash;
  }

  /**
   * Scales each of the first 32 doubles by a mixed factor: out[i] = values[i] * m / d, where m is
   * a mixed 7-bit value plus 1, so 1 to 128, and d is |offset| + 1, so at least 1. The mixing
   * state runs on across elements, so equal doubles at different positions can get different
   * factors.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533457;
    int offset = bits ^ 0x170a0851;
    int length = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      // The (int) cast keeps the low 32 bits of doubleToLongBits and & 0x1f keeps five of them, so
      // only the lowest bits of the double's representation choose this rotation.
      int step = offset - Integer.rotateRight(mix, (int) Double.doubleToLongBits(values[i]) & 0x1f);
      acc -= (state + mix) * 515;
      for (int j = 3; j > 0; j--) {
        int k = j - 1;
        if (mix >>> (acc & 0x1f) <= k) {
          acc -= (mix | acc) ^ mix & 0x207;
        } else {
          step += (acc + k) * 191 + (step + step) * 759;
        }
      }
      int base = state;
      int blend = step + (acc - acc - acc * base);
      offset = blend ^ (blend - blend ^ base + blend);
      // m and d are positive, so each output keeps its input's sign, NaN stays NaN and infinities
      // stay infinite; offset is cast to double before Math.abs, so Integer.MIN_VALUE gives d =
      // 2147483649. Example: values[i] = 10, m = 4 and offset = -1 give 10 * 4 / 2 = 20.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + offset ^ mix) & 0x7f) + 1.0) / (Math.abs((double) offset) + 1.0);
    }
    return out;
  }

  /**
   * Counts keys made of each trimmed string plus a hex tag from 0 to 1f, like countHashedStrings,
   * but folds each string's hashCode into mix and acc; null elements use hashCode 0 and an empty
   * prefix.
   */
  public Map<String, Integer> countHashedStringsAlt(String[] values) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386533614;
    int offset = rev ^ 0x170a08ee;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String val = values[i];
      int hashCode;
      if (val == null) {
        hashCode = 0;
      } else {
        hashCode = val.hashCode();
      }
      for (int j = 0; j < 3; j++) {
        // acc ^= highestOneBit(state) ^ acc sets acc to highestOneBit(state) outright, and
        // repeating it gives the same value, so after the loop acc is the highest set bit of
        // state, or 0 when state is 0.
        acc ^= Integer.highestOneBit(state) ^ acc;
      }
      int shift = offset & 0x1f;
      mix ^= mix - hashCode ^ (offset ^ offset);
      // Both products use hashCode, so any string whose hashCode is 0, including the empty string
      // and null elements, makes acc 0 here.
      acc = (acc - (offset << shift)) * hashCode ^ mix * hashCode;
      int branch = (acc ^ acc) & 3;
      int next = 1;
      if (branch != 0) {
        if (branch != 1) {
          int step;
          if (branch != 2) {
            if (branch == 3) {
              acc = (state + acc) * 125 + (mix >>> (acc & 0x1f));
            } else {
              mix = offset | hashCode;
              step = offset & 0x322;
              mix ^= step;
            }
          } else {
            step = (Integer.bitCount(mix) ^ acc) - (acc >> shift);
            mix ^= step;
          }
        } else {
          mix ^= (mix << shift) + Integer.rotateRight(offset, hashCode & 0x1f);
        }
      } else {
        offset -= (acc | acc) ^ acc & 0x100;
      }
      // Tag masked to 0..31 as in countHashedStrings; a repeated key is counted up and a new one
      // starts at 1.
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + offset ^ mix) & 0x1f);
      Integer current = map.get(key);
      if (current != null) next = current + 1;
      map.put(key, next);
    }
    return map;
  }

  /**
   * Hashes the first 64 characters, read back to front, with key and state into one int, choosing
   * one of three updates per character from two bits of offset.
   */
  public int hashReversedStringAlt(String input, int key) {
    int hash = key ^ state;
    int rev = Integer.reverse(hash);
    int acc = 386533834;
    int offset = rev ^ 0x170a09ca;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(n - 1 - i);
      int shift = hash & 0x1f;
      // Parsed as (offset >>> shift) & 3 with shift from hash's low five bits; 0 XORs a rotation
      // of offset into acc, 1 folds the character into hash, and 2 or 3 square acc.
      int branch = offset >>> shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc *= acc;
        } else {
          hash += offset * ch + hash * hash;
        }
      } else {
        acc ^= (offset ^ offset) + Integer.rotateLeft(offset, shift);
      }
      // hash ^ hash is 0 and - binds tighter than ^, so this is hash ^ -(state + hash).
      int step = hash ^ (hash ^ hash) - (state + hash);
      int blend = acc ^ ((acc | ch) ^ acc & 0x3c9) - ((offset | offset) ^ offset & 0x353) ^ Integer.rotateRight(offset, step & 0x1f);
      hash = step + (Integer.rotateRight(blend, offset & 0x1f) + (blend - ch));
      acc = blend - state;
    }
    return Integer.rotateLeft(acc, 13) ^ hash ^ offset;
  }

  /**
   * Builds min(64, max(0, count)) longs; the loop index i enters the mixing through offset * i,
   * and each long packs rotateLeft(acc, 6) ^ hash ^ offset into the high word with acc in the low
   * word.
   */
  public List<Long> buildLongListAlt(int count) {
    int hash = state ^ count;
    int rev = Integer.reverse(hash);
    int acc = 386533865;
    int offset = rev ^ 0x170a09e9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int mix = state;
      offset += acc * mix - hash * offset;
      int product = offset * i;
      acc = acc + (product - (offset + i)) + product;
      int blend = hash + ((offset + mix) * 319 + (mix ^ offset));
      // Three identical subtractions, since blend, i, offset and state do not change inside the
      // loop.
      for (int j = 3; j > 0; j--) {
        acc = acc - (blend + i - (Integer.reverse(state) ^ offset))
            - ((offset >>> (offset & 0x1f)) + Integer.rotateLeft(blend, state & 0x1f));
      }
      hash = blend + (state + blend ^ (acc ^ offset));
      out.add((long) (Integer.rotateLeft(acc, 6) ^ hash ^ offset) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to one character from 32 to 95, so the output length
   * matches the part of the input read; each output character depends on its input character and,
   * through mix and acc, on all earlier ones.
   */
  public String encodePrintable(String input) {
    int mix = state;
    Integer.bitCount(mix);
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    StringBuilder buf = new StringBuilder();
    int acc = 386534270;
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(i);
      Integer.highestOneBit(state);
      int base = state;
      int shifted = acc << (base & 0x1f);
      mix -= ((acc | acc) ^ acc & 0x2ec) - (shifted + ch);
      // Branch 0 XORs mix with mix - acc, 1 folds the character into acc, and 2 or 3 reset mix
      // from state and acc, since mix ^ mix is 0.
      int branch = Integer.rotateLeft(shifted, base & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix = (mix ^ mix) + (state + acc) * 521;
        } else {
          acc ^= acc >> (ch & 0x1f) ^ (shifted ^ mix);
        }
      } else {
        mix ^= mix - acc;
      }
      acc += state ^ shifted;
      // maps into the printable range 32..95
      buf.append((char) (((Integer.rotateLeft(acc, 27) - shifted ^ mix) & 0x3f) + 32));
    }
    return buf.toString();
  }

  /**
   * Builds up to 32 mixed ints, with each element entering through mix | val, and selection-sorts
   * them ascending or descending.
   */
  public int[] selectionSortAlt(int[] values, boolean descending) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386533987;
    int offset = rev ^ 0x170a0a63;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int sum = offset + acc;
      int diff = sum - mix;
      mix += mix + mix + (diff - sum);
      offset = sum - (diff ^ sum);
      for (int j = 0; j < 3; j++) {
        // offset += mix - offset sets offset to mix, so after the first pass the other two leave
        // it equal to mix.
        offset += mix - offset;
      }
      acc = (mix | val) ^ mix & 0x1c6 ^ mix >>> (offset & 0x1f);
      int branch = acc + mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          // XOR with itself zeroes acc, so branches 2 and 3 form the output with acc = 0.
          acc ^= acc;
        } else {
          mix += offset * acc;
        }
      } else {
        acc -= ((offset | offset) ^ offset & 0x25c) + (offset - mix);
      }
      out[i] = Integer.rotateLeft(acc, 8) ^ mix ^ offset;
    }
    // selection sort
    for (int i = 0; i < length; i++) {
      // Same selection sort as sortMixedOrder: the strict comparison keeps the first of equal
      // values, with at most 496 comparisons for 32 values.
      int idx = i;
      for (int j = i + 1; j < length; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes one int with state: one shift test picks how acc or offset is reshaped, then step and
   * blend fold hash, acc, offset and state before a 16-bit rotation.
   */
  public int mixIntAlt(int value) {
    int hash = value ^ state;
    int offset = Integer.reverse(hash) ^ 0x170a0919;
    int acc = 386533657 - (hash + hash);
    // >> by offset's own low five bits equals offset when those bits are 0, or when offset is 0 or
    // -1; e.g. offset = 0x20 takes the first branch, while 0x21 shifts to 0x10 and does not.
    if (offset >> (offset & 0x1f) == offset) {
      int step = acc + (Integer.rotateRight(hash, acc & 0x1f) ^ offset + hash);
      acc = step + (offset - hash + ((step | offset) ^ step & 0xab));
    } else {
      offset ^= Integer.rotateLeft(offset, hash & 0x1f);
    }
    int step = hash - (Integer.reverseBytes(hash) ^ offset ^ ((hash | acc) ^ hash & 0x58));
    int blend = acc - (step + acc) * 9 ^ step - offset + state * offset;
    // Parsed as (step + (blend + step + (step >> (blend & 0x1f)))) ^ rotateLeft(blend, 16) ^
    // offset.
    return step + (blend + step + (step >> (blend & 0x1f))) ^ Integer.rotateLeft(blend, 16) ^ offset;
  }

  /**
   * Returns running totals: out[i] is the wrapping long sum of the packed mixed values for
   * elements 0 through i, each packed with rotateLeft(acc, 18) ^ mix ^ offset in the high word and
   * acc in the low word. A null or empty array gives an empty result.
   */
  public long[] prefixSumLongs(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533987;
    int offset = bits ^ 0x170a0a63;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int sum = offset + (offset - mix);
      int blend = acc ^ acc - mix - ((state | acc) ^ acc & 0x367);
      int j = 3;
      do {
        // Three passes; the rotation uses state's low five bits, and the signed test picks whether
        // mix or blend changes.
        if (Integer.rotateRight(mix, state & 0x1f) >= sum) {
          mix ^= blend + val ^ sum + blend;
        } else {
          blend ^= mix;
        }
      } while (--j > 0);
      int step = sum + val + (mix << (blend & 0x1f));
      int branch = (mix ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          step -= step - val - (sum + sum) * 263;
        } else {
          mix = mix & 0x7f ^ (state | mix);
        }
      } else {
        sum -= (mix | val) ^ mix & 0x37b ^ sum >>> (state & 0x1f);
      }
      offset = sum + (mix - sum + (mix + sum));
      // >> is arithmetic, so a negative step stays negative in acc after the shift.
      acc = step >> (state & 0x1f);
      // The long += wraps silently past Long.MAX_VALUE; each total builds on the previous one, so
      // changing one input changes every later out entry.
      total += (long) (Integer.rotateLeft(acc, 18) ^ mix ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Places the first 32 values into at most 8 buckets numbered 0 to 7 by a mixed value, storing
   * val ^ offset rather than val itself. The TreeMap returns buckets in ascending order, only
   * buckets that received a value appear, and each list keeps the input order of its entries.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533557;
    int offset = bits ^ 0x170a08b5;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < length; i++) {
      int val = values[i];
      // (offset | offset) ^ offset & 0x1fe is offset with the 0x1fe bits cleared.
      acc -= state ^ offset ^ ((offset | offset) ^ offset & 0x1fe);
      int j = 2;
      do {
        acc -= mix >> (state & 0x1f);
        offset += Integer.reverse(acc) ^ mix ^ mix - j;
      } while (--j > 0);
      int step = offset >>> (mix & 0x1f);
      for (int k = 0; k < 3; k++) {
        int blend = step ^ step + offset - (step - offset);
        step = blend + (acc + acc - (state + blend) * 339);
      }
      mix = step + ((step << (step & 0x1f)) - Integer.rotateLeft(offset, acc & 0x1f));
      offset = acc - offset;
      // The sign-clearing mask keeps % 8 in 0..7; e.g. -8 masks to 2147483640, bucket 0.
      int bucket = ((Integer.rotateLeft(acc, 2) ^ mix ^ offset) & 0x7fffffff) % 8;
      List<Integer> list = map.get(bucket);
      // The bucket's list is created on first use.
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // offset was just reassigned, so the stored value uses this element's new offset.
      list.add(val ^ offset);
    }
    return map;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1; an element
   * changes hash only when it equals the masked blend, and otherwise enters through tail.
   */
  public int findMatchIndexAlt(int[] values, int target) {
    int hash = state ^ target;
    int rev = Integer.reverse(hash);
    int acc = 386533707;
    int offset = rev ^ 0x170a094b;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int step = acc - Integer.rotateLeft(offset, state & 0x1f);
      int shift = hash & 0x1f;
      int blend = offset - (offset + offset - Integer.rotateRight(hash, shift));
      int tail;
      // (blend | blend) is blend, so the test is (blend ^ (blend & 0x1c4)) == val, i.e. blend with
      // the 0x1c4 bits cleared equals the element.
      if (((blend | blend) ^ blend & 0x1c4) == val) {
        tail = blend ^ blend >>> (blend & 0x1f);
        hash ^= tail - state ^ Integer.rotateRight(tail, shift);
      } else {
        tail = blend - (val + hash);
      }
      acc = step * hash;
      offset = tail - ((hash + hash) * 599 + (acc + hash));
      // A match overwrites out, so the last matching index is returned.
      if ((Integer.rotateLeft(acc, 28) - offset ^ hash) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Last-match search like findMatchIndex, but each element contributes only its low five bits, as
   * a shift, so elements that agree in those bits drive the mixing identically.
   */
  public int findMatchIndexThird(int[] values, int target) {
    int hash = state ^ target;
    int bits = Integer.bitCount(hash);
    int acc = 386534223;
    int offset = bits ^ 0x170a0b4f;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int shift = values[i] & 0x1f;
      offset -= Integer.rotateLeft(offset, shift);
      Integer.rotateLeft(hash, shift);
      Integer.rotateLeft(offset, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Three rounds of XOR with a rotation by offset's low five bits; a zero rotation makes acc
        // 0.
        acc ^= Integer.rotateRight(acc, offset & 0x1f);
      }
      acc += (hash << shift) + (Integer.reverse(state) ^ hash);
      hash += offset - acc;
      // Parsed as ((rotateLeft(acc, 14) + offset) ^ hash) == target.
      if ((Integer.rotateLeft(acc, 14) + offset ^ hash) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Produces one character from 32 to 95 for each of the first 64 input positions, driven by a
   * running acc seeded from the bit-reversed state.
   */
  public String encodePrintableReversed(String input) {
    int acc = Integer.reverse(state) ^ 0x170a0b95;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      use.charAt(n - 1 - i);
      Integer.bitCount(386534293);
      int[] parts = new int[3];
      int cross = Integer.reverse(state) ^ acc;
      acc ^= Integer.rotateLeft(cross, cross & 0x1f);
      parts[0] = 0x170a0b95 ^ acc;
      parts[1] = cross + 386534293;
      parts[2] = (state | cross) ^ cross & 0x28b;
      for (int j = 0; j < 3; j++) {
        // Each round XORs parts[j] ^ 0x170a0b95 into acc; the constant is XORed in three times,
        // which leaves it in once.
        acc ^= parts[j] ^ 0x170a0b95;
      }
      // (x & 0x3f) + 32 gives 32 to 95, the same range as encodePrintable.
      buf.append((char) (((cross - acc * cross ^ Integer.rotateLeft(386534293, 18) - acc) & 0x3f) + 32));
    }
    return buf.toString();
  }

  /**
   * Maps the first 64 characters, read from last to first, to characters from 32 to 95, so output
   * position i comes from input position n - 1 - i.
   */
  public String encodePrintableAlt(String input) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int acc = 386534237;
    int offset = rev ^ 0x170a0b5d;
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = use.charAt(n - 1 - i);
      int rotated = Integer.rotateLeft(mix, acc - (state + acc) * 99 & 0x1f);
      int shift = ch & 0x1f;
      int step = mix + (rotated ^ Integer.rotateLeft(mix, shift));
      int sum = ch + offset;
      int blend = sum * 15 ^ sum;
      // Signed equality test of (offset | step) ^ (offset & 0x35e) with 21; when it holds blend is
      // recomputed and offset is stirred, otherwise step gains a cross with state.
      if (((offset | step) ^ offset & 0x35e) == 21) {
        blend = (offset + step) * 931;
        offset ^= Integer.rotateRight(offset, blend & 0x1f) ^ ((blend | blend) ^ blend & 0x35d);
      } else {
        int cross = state ^ offset;
        step = (step ^ Integer.lowestOneBit(step)) + cross;
      }
      // Both parts are taken from step and blend as they stand after the branch.
      int[] parts = {Integer.rotateLeft(step, shift), Integer.bitCount(blend) ^ blend};
      for (int j = 0; j < 2; j++) {
        step ^= (parts[j] | blend) ^ blend & 0x3d9 ^ ((step | blend) ^ step & 0x143);
      }
      mix = step ^ Integer.rotateLeft(blend, blend & 0x1f);
      acc = blend + (offset + mix) * 165;
      buf.append((char) (((Integer.rotateLeft(acc, 4) ^ mix ^ offset) & 0x3f) + 32));
    }
    return buf.toString();
  }

  /**
   * Last-match search over the first 32 values: hash, offset and acc run on across elements, and
   * the index of the last element whose mixed value equals target is returned, or -1 when none
   * does.
   */
  public int findMatchIndexFourth(int[] values, int target) {
    int hash = state ^ target;
    int rev = Integer.reverseBytes(hash);
    int acc = 386534093;
    int offset = rev ^ 0x170a0acd;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int val = values[i];
      int step = offset ^ acc - hash;
      int blend = step ^ ((state | step) ^ step & 0x23a);
      for (int j = 0; j < 2; j++) {
        int mix = state;
        int next = blend ^ (blend + mix) * 139;
        blend = next - (mix * hash + (hash - next));
      }
      offset = blend - ((Integer.reverse(blend) ^ hash) + Integer.rotateRight(acc, blend & 0x1f));
      for (int j = 0; j < 3; j++) {
        // Three assignments of the same value, so acc ends as (hash + hash) * 629.
        acc = (hash + hash) * 629;
      }
      if ((Integer.rotateLeft(acc, 23) - offset ^ hash) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Running totals of packed mixed longs over the first 32 elements, like prefixSumLongs, with a
   * different mixing sequence; a null or empty array gives an empty result.
   */
  public long[] prefixSumLongsAlt(int[] values) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 386533588;
    int offset = bits ^ 0x170a08d4;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int val = values[i];
      for (int j = 0; j < 4; j++) {
        acc = (acc ^ mix) + (offset ^ Integer.reverseBytes(mix));
        // offset is acc shifted left by the pass number 0 to 3, and that shifted copy feeds the
        // next pass's acc.
        offset = acc << (j & 0x1f);
      }
      acc -= acc * mix;
      offset -= (Integer.reverseBytes(mix) ^ offset) + (Integer.highestOneBit(state) ^ acc);
      mix ^= (acc + mix) * 975 + (acc >> (mix & 0x1f));
      for (int j = 4; j > 0; j--) {
        int k = j - 1;
        // Four passes with k at 3, 2, 1, 0; a signed acc * mix below k adds a masked mix term,
        // otherwise mix grows by twice offset.
        mix += acc * mix < k ? ((mix | mix) ^ mix & 0x348) + (mix - state) : offset + offset;
      }
      // Packs (rotateLeft(acc, 19) - offset) ^ mix into the high word and acc into the low word,
      // then adds the result to the wrapping total.
      total += (long) (Integer.rotateLeft(acc, 19) - offset ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Builds min(64, max(0, count)) packed longs, with the count mixed into the starting hash and a
   * descending index folded into hash and acc on each step.
   */
  public List<Long> buildLongListThird(int count) {
    int hash = state ^ count;
    int rev = Integer.reverseBytes(hash);
    int acc = 386533843;
    int offset = rev ^ 0x170a09d3;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      acc ^= offset + hash - (Integer.bitCount(offset) ^ hash);
      offset -= hash >> (offset & 0x1f);
      // idx counts down from n - 1, so the first list element mixes in the largest index.
      hash ^= offset - idx;
      Integer.highestOneBit(offset);
      Integer.lowestOneBit(idx);
      for (int j = 0; j < 4; j++) {
        acc += Integer.highestOneBit(state) ^ hash;
      }
      for (int j = 4; j > 0; j--) {
        hash ^= acc + idx - acc * idx;
        // offset grows by the same (state | acc) ^ (acc & 0x1cd) on each of the four passes.
        offset += (state | acc) ^ acc & 0x1cd;
      }
      out.add((long) (Integer.rotateLeft(acc, 10) + offset ^ hash) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces and returns them as an array, closing a
   * piece when the low two bits of the mixed value are both 0.
   */
  public String[] splitToArrayThird(String input) {
    int mix = state;
    Integer.reverse(mix);
    String use = input == null ? "" : input;
    int n = Math.min(use.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int acc = 386534315;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char ch = use.charAt(i);
      int product = acc * mix;
      int base = state;
      int step = mix - ((mix ^ product) - (product + base) * 995);
      int blend = product + ch - (product ^ ch);
      acc = acc - step + (step ^ ch);
      mix = step - ((blend + base) * 765 ^ step >>> (base & 0x1f));
      parts[0] = mix - base;
      parts[1] = mix * acc;
      parts[2] = (blend + mix) * 63;
      parts[3] = acc >> (blend & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Adds each part XOR acc to blend in order; the parts were set from mix, acc and blend
        // before the loop.
        blend += parts[j] ^ acc;
      }
      buf.append(ch);
      // 3 & x tests the low two bits, so a piece ends only when both are 0.
      if ((3 & (Integer.rotateLeft(acc, 3) + blend ^ mix)) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with state: value sets a shift for the first step, a three-pass loop rewrites
   * step, and blend, tail and mix combine with a 2-bit rotation.
   */
  public int mixIntFinal(int value) {
    int hash = state ^ value;
    int offset = Integer.bitCount(hash) ^ 0x170a0a48;
    int acc = 386533960 + (hash - state);
    int shift = value & 0x1f;
    int step = hash + (Integer.rotateLeft(offset, shift) - Integer.rotateRight(hash, shift));
    int j = 3;
    do {
      // The do-while runs three times; a signed (step + offset) * 799 above step resets step from
      // offset and acc, otherwise step loses its byte-reversal XOR offset.
      if ((step + offset) * 799 > step) {
        step = (offset + acc) * 443;
      } else {
        step -= Integer.reverseBytes(step) ^ offset;
      }
    } while (--j > 0);
    int blend = offset + (((state | acc) ^ acc & 0x2c0) - (acc - value));
    int rev = Integer.reverseBytes(blend) ^ acc;
    int mix = state;
    int tail = rev - (blend & 0x201 ^ (blend | mix));
    // Parsed as step ^ (rotateLeft((acc + tail) * 377 - mix * step, 2) - tail).
    return step ^ Integer.rotateLeft((acc + tail) * 377 - mix * step, 2) - tail;
  }
}
