/*
 * Applies a family of seed-driven mixing transforms to ints, strings, byte, int, long and double
 * arrays, string maps and int matrices. Each method starts a few local int registers from the
 * public seed field and fixed constants, then steps them once per input element, so an element's
 * output depends on every element processed before it. No method writes seed, so apart from
 * mixSeed, which also calls HashMixer8, results depend only on seed and the arguments. Reference
 * inputs that are null are treated as empty; strings are capped at 64 characters, arrays at 32
 * elements and matrices at 16 by 16.
 */
package app.hash123;

import app.hash66.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 以 seed 为基准的一组确定性混淆变换。 */
public final class Scrambler {
  /**
   * Read at call time by every method, so reassigning it changes all later results; nothing in the
   * class assigns it after construction.
   */
  public int seed;
  public final long salt;

  /**
   * Fixed starting values mean two fresh instances produce identical output until seed is
   * reassigned on one of them.
   */
  public Scrambler() {
    this.seed = 987874;
    this.salt = 289937672L;
  }

  /**
   * All arithmetic wraps on int overflow. Java applies the ^ after + and *, so each mixed
   * expression must be read with that precedence.
   */
  public int scrambleInt(int value) {
    int x = seed ^ value;
    int rot = 0x11481c71 ^ Integer.reverseBytes(x);
    int shifted;
    // The do-while with pre-decrement runs the body exactly three times: rounds goes 3, 2, 1, and
    // the test fails when it reaches 0. shifted keeps the value from the last pass.
    int rounds = 3;
    do {
      shifted = x >>> (rot & 31);
      x = shifted + rot;
    } while (--rounds > 0);

    // Parsed as rot ^ ((rot + rot) * 719), because * and + bind tighter than ^.
    int folded = rot ^ (rot + rot) * 719;
    int diff = x - (seed + folded) * 369;
    int tail = folded - ((value + diff) * 915 ^ (Integer.highestOneBit(folded) ^ folded));
    // Parsed as (rotateLeft(shifted, 9) + tail) ^ diff.
    return Integer.rotateLeft(shifted, 9) + tail ^ diff;
  }

  /**
   * Output length equals the number of characters processed, at most 64. Each output character
   * depends on the input character and on all registers carried over from earlier characters.
   */
  public String scrambleString(String s) {
    int acc = seed;
    int mult = 289938539;
    int zipTag = Integer.reverseBytes(acc) ^ 0x11481c6b;

    String t = s == null ? "" : s;
    int lim = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      // Walks the first lim characters backwards. For a 100-character input only indices 0 to 63
      // are used, starting at index 63.
      char c = t.charAt(lim - 1 - i);

      int x = acc ^ zipTag;
      // Signed comparison, so the branch depends on sign as well as magnitude after wraparound.
      if (x > acc) {
        int base = seed;
        x = zipTag ^ (zipTag ^ base) + c * mult;
        acc ^= Integer.rotateLeft(acc, base & 31);
      } else {
        x = x - Integer.rotateRight(mult, mult & 31);
      }

      x = x + (seed ^ x);
      mult ^= Integer.rotateLeft(mult, acc & 31) + (acc - acc);
      int rot = Integer.rotateLeft(acc, x & 31);
      zipTag = rot - (acc + mult - (rot - seed));

      // Six bits of the mixed value plus 32 give a character code from 32 (space) to 95
      // (underscore). For example, masked 0 yields a space.
      out.append((char) (((Integer.rotateLeft(mult, 28) - zipTag ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns the encodings of the first 32 inputs sorted, not the inputs themselves. The encoding
   * runs in input order before sorting, so sorting does not change the encoded values.
   */
  public int[] sortInts(int[] xs, boolean desc) {
    int state = seed;
    int mix = 289938140;
    int key = Integer.reverseBytes(state) ^ 0x11481adc;

    // A null array yields an empty result; longer arrays are truncated to 32.
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int folded = mix ^ mix - v + (seed + state) * 759;
      int sum = key + v;
      int shift = state & 31;
      mix = folded + sum + (key >>> shift);

      int[] picks = new int[] {v + state, sum, mix << shift};
      // Every pass overwrites state, so on exit state is mix shifted by the low five bits of the
      // last pick. The picks were computed with the state from before this loop.
      for (int j = 0; j < picks.length; j++) {
        state = mix << (picks[j] & 31);
      }

      out[i] = (Integer.rotateLeft(mix, 8) ^ state) ^ key;
    }

    // 选择排序
    for (int a = 0; a < n; a++) {
      // min tracks the smallest remaining value when ascending and the largest when descending.
      // Example {5,2,9} descending: pass 0 picks 9 and swaps to {9,2,5}; pass 1 picks 5, giving
      // {9,5,2}.
      int min = a;
      for (int b = a + 1; b < n; b++) {
        boolean lt = out[b] < out[min];
        boolean gt = out[b] > out[min];
        if (desc ? gt : lt) {
          min = b;
        }
      }
      // The swap runs even when min equals a; that case leaves the array unchanged.
      int tmp = out[a];
      out[a] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Each entry becomes prefix + key + a hex suffix from registers carried across entries, so a
   * key's suffix depends on every earlier entry. LinkedHashMap keeps input iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289938318;
    int key = Integer.reverseBytes(state) ^ 0x11481b8e;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    // A null prefix is treated as empty.
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key is hashed and output
      // as that word.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int sum = key + (state + h);
      key = sum + (mix + state - (sum - state));

      // Masking with 3 gives 0 to 3, so default handles the value 3.
      switch ((mix ^ h) & 3) {
        // Parsed as (state * state) ^ ((mix + h) * 727).
        case 0: state = state * state ^ (mix + h) * 727;
          break;
        case 1: state -= Integer.rotateLeft(state, state & 31) + Integer.rotateLeft(mix, mix & 31);
          break;
        // & binds tighter than ^, so this adds (state | key) ^ (state & 0x17e).
        case 2: mix += (state | key) ^ state & 0x17e;
          break;
        default: state ^= seed + key;
          break;
      }

      int folded = state - (Integer.reverse(seed) ^ state);
      if (mix + mix >= folded) {
        int base = seed;
        state = folded ^ (key << (h & 31)) + (folded + base) * 501;
        key -= mix - base - (key >> (base & 31));
      } else {
        // key ^ key is zero, so state becomes the negated square of folded, wrapping on overflow.
        state = (key ^ key) - folded * folded;
      }

      // toHexString prints the unsigned value without leading zeros, one to eight digits; -1 gives
      // "ffffffff" and 0 gives "0".
      String outV = p + k + Integer.toHexString(Integer.rotateLeft(mix, 26) + key ^ state);
      // If two entries produce the same output key, the later value replaces the earlier one and
      // the first insertion position is kept.
      out.put(outV, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads characters backwards and emits one character from 32 to 95 per input character, as
   * scrambleString does, but with its own register updates.
   */
  public String mixText(String s) {
    int state = seed;
    int mix = 289938294;
    int key = Integer.reverse(state) ^ 0x11481b76;

    String t = s == null ? "" : s;
    int lim = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = t.charAt(lim - 1 - i);

      int step = mix + (seed + key) * 567;
      mix = step - ((key ^ c) + Integer.rotateLeft(key, step & 31));
      // Since (x | x) ^ x & m equals x with the bits of m cleared, this adds (state & ~0x206) -
      // (mix & ~0x291). For example, state 0x207 contributes 0x001.
      state += ((state | state) ^ state & 0x206) - ((mix | mix) ^ mix & 0x291);

      // Signed comparison between the bit-reversed seed mixed with mix and mix itself.
      boolean swapBits = (Integer.reverse(seed) ^ mix) >= mix;
      if (swapBits) {
        state ^= (mix >>> (state & 31)) + (key - c);
        // key ^ key cancels, so key becomes mix ^ ((seed | mix) ^ (mix & 0x181)).
        key ^= key ^ mix ^ ((seed | mix) ^ mix & 0x181);
      } else {
        key += key - c + mix * key;
      }

      // Same 32-to-95 mapping as scrambleString, taken from a different rotation of mix.
      out.append((char) (((Integer.rotateLeft(mix, 3) + key ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Encodes the first 32 values with chained registers, then insertion-sorts the encodings in
   * place.
   */
  public int[] insertionSortInts(int[] xs, boolean desc) {
    int state = seed;
    int mix = 289938010;
    int key = Integer.reverseBytes(state) ^ 0x11481a5a;

    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // Case 0 folds a rotated state and key into key; cases 2 and 3 leave key as it is.
      switch ((seed + key) & 3) {
        case 0: key ^= Integer.rotateRight(state, state & 31) ^ Integer.rotateLeft(key, seed & 31);
          break;
        case 1: Integer.rotateLeft(key, mix & 31);
          break;
        default: break;
      }

      int tmp = state + v;
      // tmp does not depend on key, so each round recomputes the same tmp = highestOneBit(v) ^
      // state while key is updated four times. For v = 0, tmp equals state.
      for (int r = 0; r < 4; r++) {
        tmp = Integer.highestOneBit(v) ^ state;
        key += (key >>> (seed & 31)) + ((tmp | tmp) ^ tmp & 0x2bd);
      }

      // Parsed as state ^ ((tmp + tmp) * 875 - (state + key)).
      int folded = state ^ (tmp + tmp) * 875 - (state + key);
      state = folded + (seed * key - (tmp >>> (folded & 31)));
      // mix is replaced by tmp rotated right by the low five bits of the input value.
      mix = Integer.rotateRight(tmp, v & 31) + (key - key);

      int enc = Integer.rotateLeft(mix, 13) - key ^ state;
      out[i] = enc;
    }

    // 插入排序
    for (int i = 1; i < n; i++) {
      // Strict comparisons stop at equal values, so equal elements keep their order. Example
      // {3,1,2} ascending: inserting 1 shifts 3 to give {1,3,2}; inserting 2 shifts 3 and stops at
      // 1, giving {1,2,3}.
      int key2 = out[i];
      int j = i - 1;
      // The j >= 0 test stops before index -1 when key2 belongs at the front.
      while (j >= 0) {
        boolean cond = desc ? (out[j] < key2) : (out[j] > key2);
        if (!cond) break;
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just after the first element that did not move, or 0 if all moved.
      out[j + 1] = key2;
    }
    return out;
  }

  /**
   * Same output shape as prefixKeys; the hex suffix comes from its own register chain over the key
   * hash codes.
   */
  public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289938466;
    int key = Integer.reverseBytes(state) ^ 0x11481c22;

    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) return res;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> ent : in.entrySet()) {
      String kk = String.valueOf(ent.getKey());
      int code = kk.hashCode();

      // >> is arithmetic, so a negative state shifts in ones before the subtraction.
      mix ^= (state >> (seed & 31)) - (Integer.lowestOneBit(code) ^ mix);
      int shift = state & 31;
      // The rotation equals state when shift is 0, or for patterns such as 0 and -1 whatever the
      // shift.
      if (Integer.rotateLeft(state, shift) == state) {
        // Parsed as key ^ (key + mix).
        int folded = key ^ key + mix;
        key = Integer.rotateLeft(folded, shift) + (folded + mix);
      } else {
        state += key * mix ^ Integer.rotateLeft(key, code & 31);
      }

      // Parsed as key + (((state | code) ^ (state & 0x30)) - rotateLeft(mix, state & 31)).
      int sum = key + (((state | code) ^ state & 0x30) - Integer.rotateLeft(mix, state & 31));
      int base = seed;
      key = sum - (mix - base + (state >>> (base & 31))) - (code + state ^ (mix + base) * 877) - base;
      // bitCount of seed lies from 0 to 32, so it only disturbs the low six bits.
      state ^= Integer.bitCount(base) ^ key ^ (mix ^ key);

      // Colliding output keys keep the later value, as in prefixKeys.
      res.put(p + kk + Integer.toHexString(Integer.rotateLeft(mix, 2) ^ state ^ key), String.valueOf(ent.getValue()));
    }
    return res;
  }

  /**
   * Per entry, a two-bit selector from the bit-reversed mix and a step value picks one of four
   * updates before state and key are refolded.
   */
  public Map<String, String> mixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289937875;
    int key = Integer.reverse(state) ^ 0x114819d3;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int step = key - ((seed + key) * 721 ^ mix * state);
      int folded;
      switch ((Integer.reverse(mix) ^ step) & 3) {
        case 0:
          // Parsed as (step >>> (seed & 31)) ^ (h + state).
          folded = step >>> (seed & 31) ^ h + state;
          mix = folded ^ mix;
          break;
        case 1:
          // Replaces state with mix rotated by the key hash and leaves mix unchanged.
          state = Integer.rotateRight(mix, h & 31);
          break;
        case 2:
          mix -= h;
          folded = step * state;
          mix = folded ^ mix;
          break;
        case 3:
          // This works out to mix = (state ^ mix) - seed.
          mix -= seed + mix - (state ^ mix);
          break;
        default:
          Integer.lowestOneBit(seed);
          break;
      }
      // Both updates run on every entry, whichever case was taken.
      state -= seed * mix;
      key = mix * state + (state + mix);

      // The suffix is the unsigned hex of (rotateLeft(mix, 26) + key) ^ state.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 26) + key ^ state);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * key starts from bitCount(seed), so its start depends only on how many bits of seed are set.
   */
  public Map<String, String> digestKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289938431;
    int key = Integer.bitCount(state) ^ 0x11481bff;

    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) return res;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      state -= (Integer.reverse(mix) ^ mix) + key * state;
      int acc = key ^ key;
      // Each pass subtracts mix with bits 0x355 cleared, leaving mix & 0x355. Later passes
      // subtract zero, so mix stays within mask 0x355 from then on. For example, 0xFFF becomes
      // 0x355.
      for (int i = 0; i < 4; i++) {
        acc = mix - acc - (mix + state);
        mix -= (mix | mix) ^ mix & 0x355;
      }
      key = acc - ((h ^ state) - (state ^ mix));

      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 17) - key ^ state);
      res.put(outKey, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Reverses the first 64 characters and cuts them into chunks at points chosen by the register
   * state. Joining the result gives the reversed prefix, and no chunk is empty.
   */
  public List<String> chunkAtMarks(String in) {
    int state = seed;
    int mark = Integer.bitCount(state) ^ 0x11481b12;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);

      // Parsed as state - ((mark | 0x11481b12) ^ (mark & 0x2aa)).
      int acc = state - ((mark | 0x11481b12) ^ mark & 0x2aa);
      int step;
      switch ((0x11481b12 ^ mark) & 3) {
        case 0: step = mark + (mark + acc) * 253;
          break;
        case 1: step = mark - ((0x11481b12 ^ acc) - Integer.rotateLeft(mark, c & 31));
          break;
        default: step = mark - (acc - c);
          break;
      }
      int base = seed;
      // seed enters both inside the parentheses and as a final addend before the multiply.
      int scaled = (step + (((acc | base) ^ acc & 0x136) + (acc ^ acc)) + base) * 957;
      state = acc ^ ((base | 0x11481b12) ^ 0x302);
      mark = scaled - (scaled - state);

      cur.append(c);
      // The chunk closes after the current character when bits 1 and 2 of the mixed value are both
      // zero.
      boolean isMark = ((Integer.rotateLeft(289938194, 14) + mark ^ state) & 6) == 0;
      if (isMark) {
        // A fresh builder starts the next chunk, so each part holds at least the character just
        // added.
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chunk that ended without a mark; empty or null input gives an empty list.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Reverses the first 64 characters and splits them when bits 0 and 2 of a mixed value are both
   * zero.
   */
  public List<String> splitAtBreaks(String in) {
    int state = seed;
    int mix = 289937910;
    int key = Integer.reverse(state) ^ 0x114819f6;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);

      // mix is shifted left by the same key & 31 four times. A shift of 8 or more clears all 32
      // bits; for example, 8 four times gives 32.
      for (int j = 0; j < 4; j++) {
        mix <<= key & 31;
      }
      state -= key * mix;
      int base = seed;
      mix -= (key + base) * 415 + ((base | state) ^ state & 0xa8);
      // state ^ state is zero, so key is mix shifted left by its own low five bits.
      key = (mix << (mix & 31)) + (state ^ state);

      cur = cur.append(c);
      // The break test masks with 5, so bits 0 and 2 decide it.
      boolean isBreak = ((Integer.rotateLeft(mix, 24) - key ^ state) & 5) == 0;
      if (isBreak) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The leftover tail is kept when it is non-empty.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Output has one byte per input byte, up to 32; each output byte is the low eight bits of a
   * mixed int.
   */
  public byte[] scrambleBytes(byte[] in, int tag) {
    // The caller's tag is combined with seed once and stays fixed for the whole array.
    int mixedTag = tag ^ seed;
    int mix = 289937681;
    int acc = Integer.bitCount(mixedTag) ^ 0x11481911;

    // A null array yields an empty result.
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes are sign-extended, so 0xFF arrives as -1.
      int b = in[i];
      int step = acc - (mix - acc);
      // Parsed as step ^ (step - b).
      acc = step ^ step - b;
      mix = (mix - (mixedTag ^ step) ^ ((acc + acc) * 493 ^ acc - mixedTag)) * mixedTag;
      Integer.rotateRight(acc, b & 31);
      for (int j = 0; j < 4; j++) {
        mix = mixedTag * mixedTag ^ mixedTag - mixedTag;
      }
      // Each pass subtracts mixedTag shifted right by the current low five bits of mix.
      for (int j = 0; j < 4; j++) {
        mix -= mixedTag >>> (mix & 31);
        acc -= acc ^ acc;
      }
      int val = Integer.rotateLeft(mix, 1) - acc ^ mixedTag;
      // The cast keeps only the low eight bits of val.
      out[i] = (byte) val;
    }
    return out;
  }

  /**
   * Builds prefix + key + hex suffix per entry, with a three-way selector on key bits driven by
   * the key hash.
   */
  public Map<String, String> saltKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289937895;
    int key = Integer.reverseBytes(state) ^ 0x114819e7;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hh = k.hashCode();

      int acc = state + (state + key) * 719;
      // Parsed as (key >>> (hh & 31)) & 3, so selector values 2 and 3 both reach the default
      // block.
      switch (key >>> (hh & 31) & 3) {
        case 0: mix -= acc >>> (mix & 31) ^ Integer.rotateLeft(key, seed & 31);
          break;
        case 1: mix += Integer.rotateLeft(key, acc & 31);
          break;
        // This block changes only acc, which then feeds the state update below.
        default: {
          int folded = seed ^ acc;
          acc = Integer.rotateLeft(acc, key & 31) + folded;
          break;
        }
      }
      // When seed & 31 is 0 the shift leaves key unchanged, so shifted is 0.
      int shifted = key - (key << (seed & 31));
      // Parsed as (acc | shifted) ^ (shifted & 0x3c4).
      state = (acc | shifted) ^ shifted & 0x3c4;
      key = shifted - (state - shifted - ((state | state) ^ state & 0x242));

      // The suffix is the unsigned hex of (rotateLeft(mix, 5) + key) ^ state.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 5) + key ^ state);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one encoded int per input in the same positions, up to 32, with no sorting.
   */
  public int[] mixInts(int[] in) {
    int state = seed;
    int mix = 289938294;
    int key = Integer.reverseBytes(state) ^ 0x11481b76;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // t folds the input into the running mix and key before the rotation.
      int t = mix + (key + v);
      mix = (t ^ Integer.rotateLeft(t, v & 31)) + (key + key) * 203;
      // key does not change in this loop, so the same masked key, key & ~0x321, is compared
      // against 4, 3, 2 and 1. A negative masked key takes the subtract branch every round.
      for (int round = 4; round > 0; round--) {
        if (((key | key) ^ key & 0x321) >= round) {
          mix += (seed | state) ^ state & 0x97;
        } else {
          mix -= seed + key;
        }
      }
      // This branch runs only when the rotated key equals the input value exactly.
      if (Integer.rotateRight(key, mix & 31) == v) {
        key -= (v | state) ^ state & 0x307;
        // key - key is zero, so this adds (state | mix) ^ (state & 0x3da) to state.
        state -= key - key - ((state | mix) ^ state & 0x3da);
      } else {
        mix ^= state >>> (key & 31);
      }
      int enc = Integer.rotateLeft(mix, 24) ^ state;
      // The encoding XORs the rotated mix with both state and key.
      enc = enc ^ key;
      out[i] = enc;
    }
    return out;
  }

  /**
   * Produces min(count, 64) longs; zero or negative counts give an empty list.
   */
  public List<Long> longSequence(int count) {
    // count is folded into the starting state, so different counts give different sequences from
    // the first element on.
    int state = seed ^ count;
    int mix = 289937712;
    int key = Integer.reverse(state) ^ 0x11481930;

    List<Long> out = new ArrayList<>();
    int cnt = Math.max(0, count);
    int n = Math.min(64, cnt);
    for (int i = 0; i < n; i++) {
      int step = mix + (mix - state);
      // n - 1 - i counts down, so the index enters in reverse order.
      int acc = step + ((n - 1 - i | state) ^ state & 0xe9 ^ Integer.rotateRight(step, state & 31));
      for (int j = 3; j >= 0; j--) {
        state = seed + key - (Integer.rotateLeft(acc, j & 31) + (Integer.lowestOneBit(j) ^ key));
      }
      // (acc & 0xbd) ^ acc equals acc with bits 0xbd cleared.
      int masked = acc & 0xbd ^ (acc | acc);
      key += state + masked ^ Integer.rotateRight(state, seed & 31);
      // Subtracting masked with its top bit cleared leaves only that top bit, so mix is zero or a
      // single bit. Example: masked 0x1400 gives 0x1000.
      mix = masked - (Integer.highestOneBit(masked) ^ masked);
      // The cast applies before the shift, so the high half holds the mixed int and the low half
      // holds mix zero-extended by the 0xffffffffL mask.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) - key ^ state) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales each value by a factor from 1 to 128 and divides by |key| + 1, which is at least 1.
   * Signs are kept, zeros stay zero, NaN stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int mix = 289938339;
    int key = Integer.bitCount(state) ^ 0x11481ba3;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int base = seed;
      int acc = state + (key ^ base);
      // Parsed as ((mix | acc) ^ (mix & 0x1db)) & 3.
      switch (((mix | acc) ^ mix & 0x1db) & 3) {
        case 0: mix -= key ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
          break;
        case 1: key -= Integer.rotateRight(key, base & 31);
          break;
        case 2: mix += Integer.rotateRight(acc, key & 31);
          break;
        default: mix ^= (acc << (bits & 31)) + (acc + bits) * 921;
          break;
      }
      int step = acc + ((Integer.lowestOneBit(seed) ^ acc) + Integer.rotateLeft(key, acc & 31));
      mix -= Integer.rotateRight(step, bits & 31) - Integer.rotateLeft(step, seed & 31);
      // Signed comparison.
      boolean which = (key ^ mix) > key;
      if (which) {
        key = mix - bits;
        state = step - seed + (mix >>> (step & 31));
      } else {
        state = step ^ step - seed;
      }
      // key is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0 instead of
      // staying negative.
      out[i] = in[i] * (((Integer.rotateLeft(mix, 18) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Encodes the first 32 values with chained registers, then selection-sorts the encodings as
   * sortInts does.
   */
  public int[] selectionSortInts(int[] in, boolean desc) {
    int state = seed;
    int mix = 289937716;
    int key = Integer.bitCount(state) ^ 0x11481934;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];

      int acc = key - ((key ^ mix) + state * mix);
      switch (acc * acc & 3) {
        case 0: mix = ((state | acc) ^ state & 0x1ef) - (acc ^ acc);
          break;
        case 1: mix ^= state - v ^ (state ^ acc);
          break;
        case 2: state -= mix + state;
          break;
        default: acc = Integer.rotateRight(acc, mix & 31) - (Integer.reverse(mix) ^ state);
          break;
      }

      int folded = mix ^ state;
      mix = Integer.rotateLeft(mix, seed & 31) ^ folded;
      key = acc + (seed + mix - (acc >> (state & 31)));
      // Two rounds, each either resetting mix from key or folding seed * mix into state.
      for (int round = 2; round > 0; round--) {
        if (mix * state == round) {
          mix = key << (state & 31);
        } else {
          state ^= seed * mix;
        }
      }
      state ^= mix << (state & 31);

      // Parsed as (rotateLeft(mix, 30) - key) ^ state.
      out[i] = Integer.rotateLeft(mix, 30) - key ^ state;
    }

    // pick holds the index of the extreme remaining value for the requested direction before the
    // swap.
    for (int a = 0; a < n; a++) {
      int pick = a;
      for (int b = a + 1; b < n; b++) {
        boolean lt = out[b] < out[pick];
        boolean gt = out[b] > out[pick];
        if (desc ? gt : lt) {
          pick = b;
        }
      }
      int tmp = out[a];
      out[a] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 32 longs from the last of them back to the first into a 64-bit digest; empty input
   * returns a value from the starting registers.
   */
  public long digestLongs(long[] in) {
    int state = seed;
    int mix = 289938275;
    int key = Integer.reverse(state) ^ 0x11481b63;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      // Traverses the first n elements in reverse order.
      long x = in[n - 1 - i];
      // Takes the low half XOR the high half; 0x0000000100000002 gives 2 ^ 1 = 3.
      int folded = (int) (x ^ x >>> 32);

      int base = seed;
      int step = mix + (mix + base) * 729;
      // step ^ (base ^ step) equals base, so acc starts each element as seed.
      int acc = step ^ (base ^ step);
      int next = key ^ (Integer.bitCount(key) ^ acc);
      int sum = state + (acc >>> (state & 31));

      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ acc) != next) {
          // Parsed as acc -= (acc ^ (acc & 0x2c6)) ^ (next + sum).
          acc -= (acc | acc) ^ acc & 0x2c6 ^ next + sum;
        } else {
          acc *= next;
        }
      }

      mix = (Integer.reverseBytes(next) ^ next) + ((seed | sum) ^ sum & 0x133);
      // The input value enters only through this shift amount, its low five bits.
      key = next + (sum >>> (folded & 31));
      state = sum + ((sum ^ mix) + (key + sum) * 805);
    }

    // The high half is the rotated mix XOR state and key; the low half is mix zero-extended.
    long out = ((long) (Integer.rotateLeft(mix, 27) ^ state ^ key)) << 32;
    out = out ^ (((long) mix & 0xFFFFFFFFL));
    return out;
  }

  /**
   * Computes the gcd of two positive values built from the arguments plus register bytes, then
   * XORs it with a mixed int.
   */
  public long combineLongs(int first, int second) {
    int joined = first ^ second ^ seed;
    int rev = Integer.reverse(joined);
    int acc = 289938176;
    int key = rev ^ 0x11481b00;
    int mixed = joined + (853082112 - rev) + (Integer.rotateLeft(289938176, key & 31) + (key >> (first & 31)));

    for (int i = 0; i < 2; i++) {
      acc += mixed + acc - (seed ^ acc);
    }
    int diff = key - (mixed * mixed ^ (Integer.lowestOneBit(seed) ^ mixed));
    // diff ^ first differs from first exactly when diff is non-zero, so a zero diff takes the else
    // branch.
    if ((diff ^ first) != first) {
      diff -= first;
      mixed ^= mixed - mixed;
    } else {
      acc = acc * acc ^ mixed * first;
    }

    // 欧几里得算法求最大公约数
    long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
    // Both operands are at least 1 and fit in a long even for Integer.MIN_VALUE, so the loop ends
    // with x as a gcd of at least 1. Example 4, 6 with zero low bytes: gcd(5, 7) = 1.
    long y = Math.abs((long) second) + (acc & 0xff) + 1L;
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int expression is sign-extended, so a negative value flips all 32 high bits of the gcd.
    return x ^ (mixed ^ Integer.rotateLeft(acc, 24) ^ diff);
  }

  /**
   * Returns one output byte per input byte, up to 32, with registers carried across bytes.
   */
  public byte[] encodeBytes(byte[] in, int tag) {
    int key = Integer.reverseBytes(tag ^ seed) ^ 0x11481a46;
    int mix = 289937990;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // b is sign-extended from the byte, from -128 to 127.
      int b = in[i];
      // The low five bits of the byte set the shift for both the step and the case 2 rotation.
      int shift = b & 31;
      int step = mix - (key >>> shift);
      int base = seed;
      // Parsed as (key & ~0x144) ^ (key * base).
      int acc = (key | key) ^ key & 0x144 ^ key * base;
      int blend = step ^ (acc + step) * 607 - (acc - acc);
      int sum = key ^ key ^ (acc + acc) * 729 + (base ^ blend);
      int blendShift = blend & 31;
      // Parsed as (blend >> blendShift) ^ (acc << blendShift).
      mix = blend >> blendShift ^ acc << blendShift;

      // highestOneBit(acc) ^ acc clears acc's top set bit before the low two bits choose the case.
      switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
        case 0: sum = sum * acc ^ (b ^ mix);
          break;
        case 1: acc -= (b | mix) ^ mix & 0x1e0;
          break;
        case 2: mix = Integer.rotateLeft(acc, shift) + (acc >>> (seed & 31));
          break;
        default: sum -= Integer.rotateLeft(mix, acc & 31);
          break;
      }

      key = sum + (sum * acc + ((sum | mix) ^ sum & 0x34e));
      // The cast keeps the low eight bits of (rotateLeft(mix, 8) - key) ^ acc.
      out[i] = (byte) (Integer.rotateLeft(mix, 8) - key ^ acc);
    }
    return out;
  }

  /**
   * Unlike the other splitters, it reads forward, so tokens appear in input order and joining them
   * gives the first 64 characters.
   */
  public String[] splitTokens(String in) {
    int state = seed;
    int mix = 289938644;
    int key = Integer.reverse(state) ^ 0x11481cd4;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(i);

      int step = key + (seed + state + state * key);
      int shift = step & 31;
      int acc = step - ((mix >>> shift) - Integer.rotateRight(mix, shift));
      // This reduces to mix ^= acc - c.
      mix ^= mix - c - (mix - acc);

      switch (state - state & 3) {
        case 0: acc += (acc + c) * 53 - (mix >> (mix & 31));
          break;
        case 1: {
          int scaled = (mix + state) * 59;
          int rot = Integer.rotateRight(acc, state & 31);
          mix += scaled ^ rot;
          break;
        }
        case 2: state ^= state + state;
          break;
        case 3: mix -= seed + mix ^ (state ^ c);
          break;
        default: {
          int zero = acc - acc;
          int shifted = mix >> (c & 31);
          mix += zero ^ shifted;
          break;
        }
      }

      // Parsed as (acc + mix) ^ ((seed ^ mix) + (mix >> (state & 31))).
      key = acc + mix ^ (seed ^ mix) + (mix >> (state & 31));
      cur = cur.append(c);
      // A token ends after this character when the low two bits of the mixed value are zero.
      boolean tokenEnd = ((Integer.rotateLeft(mix, 5) + key ^ state) & 3) == 0;
      if (tokenEnd) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    String[] arr = new String[tokens.size()];
    // The array is sized to the list, so toArray fills and returns it.
    return tokens.toArray(arr);
  }

  /**
   * Folds up to 16 rows and 16 columns into a 64-bit digest, reading each row's columns from last
   * to first.
   */
  public long digestMatrix(int[][] in) {
    int state = seed;
    int mix = 289938254;
    int key = Integer.reverse(state) ^ 0x11481b4e;

    // A null matrix gives zero rows and returns the digest of the starting registers.
    int rows = (in == null) ? 0 : Math.min(in.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = in[r];
      // Null rows are skipped before their length is read and leave the registers untouched.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // in[r] is row, so this reads the current row backwards.
        int x = in[r][cols - 1 - c];

        int folded = mix ^ state;
        int sum = folded + state;
        int acc = state + (sum ^ sum * 235);
        mix = folded * acc ^ (key + folded) * 939;
        state = acc - seed * key;
        key ^= key - state;

        // Cell values enter only in case 1, through the rotation amount x & 31.
        switch ((Integer.highestOneBit(mix) ^ mix) & 3) {
          case 0: key += key + state;
            break;
          case 1: {
            int masked = (seed | key) ^ key & 0x377;
            state += Integer.rotateLeft(key, x & 31) ^ masked;
            break;
          }
          default: mix *= key;
            break;
        }
      }
    }

    // Packs (rotateLeft(mix, 27) - key) ^ state into the high half and mix zero-extended into the
    // low half.
    long result = ((long) (Integer.rotateLeft(mix, 27) - key ^ state)) << 32;
    result = result ^ (((long) mix & 0xFFFFFFFFL));
    return result;
  }

  /**
   * Reads forward and emits one character from 32 to 95 per input character, up to 64.
   */
  public String hashText(String in) {
    int state = seed;
    int mix = 289937793;
    int key = Integer.reverseBytes(state) ^ 0x11481981;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(i);

      int step = key - (Integer.reverseBytes(seed) ^ mix);
      // Parsed as step ^ ((lowestOneBit(step) ^ step) + ((state | c) ^ (state & 0x21c))).
      int acc = step ^ (Integer.lowestOneBit(step) ^ step) + ((state | c) ^ state & 0x21c);
      mix ^= state * acc;
      key = acc ^ ((mix | state) ^ mix & 0x99);
      for (int round = 4; round > 0; round--) {
        int diff = mix ^ state;
        // Only an exact difference of 8 between mix and state takes the first branch.
        if (diff == 8) {
          mix -= Integer.lowestOneBit(state) ^ state;
        } else {
          mix += (mix + round) * 491 - diff;
        }
      }
      for (int j = 1; j >= 0; j--) {
        // Signed comparison of the masked state against mix for j = 1, then j = 0.
        if (((state | j) ^ state & 0x321) < mix) {
          key = key * c ^ ((mix | c) ^ mix & 0x34f);
        } else {
          state = mix >>> (seed & 31);
        }
      }

      // Same 32-to-95 mapping, from (rotateLeft(mix, 19) - key) ^ state.
      out.append((char) (((Integer.rotateLeft(mix, 19) - key ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * XORs each character into state before mixing, reading forward, and emits one character from 32
   * to 95 per character.
   */
  public String condenseString(String in) {
    int state = seed;
    int mix = 289938085;
    int key = Integer.bitCount(state) ^ 0x11481aa5;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      // The char widens to an int and only affects the low 16 bits.
      state ^= s.charAt(i);

      for (int j = 3; j > 0; j--) {
        // The shift binds tighter than <, so this tests state << j against 24 for j = 3, 2, 1.
        if (state << (j & 31) < 24) {
          key += mix;
        } else {
          // mix ^ mix cancels, so this adds key * mix to key.
          key += mix ^ mix ^ key * mix;
        }
      }

      for (int j = 0; j < 2; j++) {
        int base = seed;
        mix -= (state ^ base) - (Integer.reverseBytes(base) ^ key);
        key ^= (state + j) * 85 + (key >> (seed & 31));
      }
      mix ^= seed * key - Integer.rotateLeft(state, key & 31);
      // Clears key's lowest set bit; for example, 12 becomes 8, and 0 stays 0.
      int low = Integer.lowestOneBit(key) ^ key;
      int shift = mix & 31;
      // Parsed as (low + (key << shift)) ^ ((mix >>> shift) + mix * key).
      state = low + (key << shift) ^ (mix >>> shift) + mix * key;

      // Same 32-to-95 mapping, from rotateLeft(mix, 2) ^ state ^ key.
      out.append((char) (((Integer.rotateLeft(mix, 2) ^ state ^ key) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Uses the same output formula as scaleDoubles, factor 1 to 128 over |key| + 1, so signs, zeros
   * and NaN are kept.
   */
  public double[] weighDoubles(double[] in) {
    int state = seed;
    int mix = 289938610;
    int key = Integer.reverse(state) ^ 0x11481cb2;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      // state - state is zero, so this is key + (bitCount(state) ^ mix).
      int acc = key - (state - state - (Integer.bitCount(state) ^ mix));
      int step = Integer.rotateLeft(mix, seed & 31) ^ (seed + acc) * 51;
      for (int j = 0; j < 3; j++) {
        int t = step - (mix >>> (bits & 31) ^ step - acc);
        // t ^ t is zero, so step becomes t - rotateLeft(acc, seed & 31).
        step = t - (t ^ t ^ Integer.rotateLeft(acc, seed & 31));
      }

      key = acc - mix + (Integer.bitCount(bits) ^ mix);
      switch (((mix | key) ^ mix & 0xa7) & 3) {
        case 0: mix ^= (seed + key) * 57 + (bits ^ key);
          break;
        case 1: step -= bits ^ mix ^ ((key | step) ^ key & 0x27d);
          break;
        case 2: mix = (step | bits) ^ step & 0x2e7;
          break;
        case 3: step = key + key;
          break;
        default: key ^= (mix ^ step) + (step + key);
          break;
      }
      state = step - (Integer.reverseBytes(key) ^ step);

      // key is cast to double before abs, so the divisor is never below 1.
      out[i] = in[i] * (((Integer.rotateLeft(mix, 16) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Each out[i] is an encoding of in[i] with registers chained from earlier elements; no element
   * moves to another position.
   */
  public int[] shuffleInts(int[] in) {
    int state = seed;
    int mix = 289938612;
    int key = Integer.reverse(state) ^ 0x11481cb4;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];

      int base = seed;
      int acc = state - (mix * base ^ (state + key) * 893) ^ ((key | base) ^ key & 0x100);
      int diff = mix - key;
      int step = diff - ((mix ^ base) - (diff >>> (base & 31)));
      // Signed comparison of the lowest seed bit mixed into acc against step.
      if ((Integer.lowestOneBit(base) ^ acc) >= step) {
        int shift = acc & 31;
        mix -= step << shift;
        state = acc ^ (Integer.rotateRight(acc, shift) ^ acc * mix);
      } else {
        state = acc + (seed + acc) * 993;
      }

      int current = seed;
      // Parsed as ((mix | current) ^ (mix & 0x210)) & 3.
      switch (((mix | current) ^ mix & 0x210) & 3) {
        case 0: step -= Integer.reverseBytes(x) ^ step;
          break;
        case 1:
          step = Integer.highestOneBit(mix) ^ mix;
          step -= Integer.rotateLeft(state, seed & 31);
          break;
        case 2: mix -= mix << (step & 31) ^ state * state;
          break;
        case 3: step = step + step ^ (current + state) * 17;
          break;
        default: state -= step >>> (x & 31);
          break;
      }

      // key absorbs the lowest set bit of x before encoding.
      key = step - (Integer.lowestOneBit(x) ^ state ^ ((seed | state) ^ state & 0x2ff));
      int val = Integer.rotateLeft(mix, 4) - key ^ state;
      out[i] = val;
    }
    return out;
  }

  /**
   * Runs value through a new HashMixer8, folds the result with seed, then mixes through fixed
   * rounds into one int.
   */
  public int mixSeed(int value) {
    int hashed = new HashMixer8().scramble(value);
    int folded = seed ^ hashed;
    int rev = Integer.reverse(folded);
    int mix = 289938257;
    int key = rev ^ 0x11481b51;

    for (int k = 0; k < 3; k++) {
      // Wrapping multiply and signed compare decide the branch on each of the three rounds.
      boolean branch = (folded + mix) * 127 >= mix;
      if (branch) {
        mix ^= folded >>> (mix & 31);
      } else {
        key = key * folded + Integer.rotateLeft(mix, folded & 31);
      }
    }

    int diff = folded - key;
    // Parsed as (mix ^ (mix + folded + (diff + diff) * 405)) + rotateLeft(folded, hashed & 31).
    int acc = (mix ^ mix + folded + (diff + diff) * 405) + Integer.rotateLeft(folded, hashed & 31);

    // The four values are computed once from the current diff; the loop below changes diff but not
    // these elements.
    int[] arr = new int[] {seed ^ folded, diff * hashed, acc ^ hashed, (hashed + diff) * 489};

    for (int x : arr) {
      diff -= Integer.lowestOneBit(x) ^ folded ^ (diff ^ acc);
    }

    // Parsed as (rotateLeft(acc, 25) + diff) ^ folded.
    return Integer.rotateLeft(acc, 25) + diff ^ folded;
  }

  /**
   * Uses the same output formula as scaleDoubles, factor 1 to 128 over |key| + 1, with its own
   * register chain over the low 32 bits of each value.
   */
  public double[] ratioDoubles(double[] in) {
    int state = seed;
    int mix = 289937871;
    int key = Integer.bitCount(state) ^ 0x114819cf;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int r = (int) Double.doubleToLongBits(in[i]);

      mix -= seed;
      for (int round = 4; round > 0; round--) {
        if ((Integer.lowestOneBit(key) ^ mix) == round) {
          mix += (mix | mix) ^ mix & 0x178 ^ mix >> (seed & 31);
        } else {
          // This branch replaces mix entirely from state, so when round 1 takes it, mix on exit
          // depends only on state.
          mix = Integer.reverse(state) ^ state;
        }
      }

      // state with its lowest set bit cleared; zero stays zero.
      int low = Integer.lowestOneBit(state) ^ state;
      int base = seed;
      // Parsed as low ^ ((mix - low) + (state - base)).
      key = low ^ mix - low + (state - base);
      int step = state - Integer.rotateRight(mix, base & 31);
      state = step - ((r + mix) * 427 ^ (step + mix) * 907);

      // Keeps sign, zero and NaN, as in scaleDoubles.
      out[i] = in[i] * (((Integer.rotateLeft(mix, 2) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Builds prefix + key + hex suffix per entry in input order, with registers carried across
   * entries.
   */
  public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int mix = 289937810;
    int key = Integer.reverse(state) ^ 0x11481992;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hh = k.hashCode();

      for (int j = 0; j < 4; j++) {
        // Parsed as key ^ (((state | hh) ^ (state & 0x34b)) + (mix + state) * 569); state, mix and
        // hh stay fixed across the four passes.
        int step = key ^ ((state | hh) ^ state & 0x34b) + (mix + state) * 569;
        key = step - j - (step + mix) * 583;
      }
      int acc = mix + (mix - key - (mix + state) * 335);
      // Parsed as state ^= key ^ hh ^ (seed + acc).
      state ^= key ^ hh ^ seed + acc;
      int step = acc - (state + acc) * 97;
      key = state - hh;
      mix = Integer.rotateRight(state, step & 31) - (step + state) * 83;

      // Rotating left by 31 equals rotating right by 1.
      int val = Integer.rotateLeft(mix, 31) - key ^ state;
      // A later entry with the same output key replaces the earlier value.
      out.put(p + k + Integer.toHexString(val), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reverses the first 64 characters and ends a line where bits 1 and 2 of a mixed value are zero.
   * Newline characters get no special handling and are copied like any other.
   */
  public String[] splitLines(String in) {
    int state = seed;
    int mix = 289938077;
    int key = Integer.bitCount(state) ^ 0x11481a9d;

    String s = in == null ? "" : in;
    int lim = Math.min(s.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);

      // Parsed as ((mix | state) ^ (mix & 0x3ad)) - (mix - state).
      mix = ((mix | state) ^ mix & 0x3ad) - (mix - state);
      int step;
      if (mix - state != key) {
        mix = (mix + key) * 15;
        step = mix - key + (seed + key) * 549;
      } else {
        step = Integer.rotateLeft(mix, state & 31);
      }
      state -= step;
      for (int k = 0; k < 2; k++) {
        mix ^= seed + state;
      }
      Integer.reverseBytes(key);
      int acc = (Integer.highestOneBit(seed) ^ state) - (state ^ mix);
      int twice = state + state;
      key = acc - (twice - ((acc | state) ^ acc & 0x9e)) + (seed * state + twice);

      cur = cur.append(c);
      // The test depends only on the registers, not on the character itself.
      boolean lineEnd = ((Integer.rotateLeft(mix, 22) ^ state ^ key) & 6) == 0;
      if (lineEnd) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    String[] arr = new String[lines.size()];
    return lines.toArray(arr);
  }

  /**
   * Returns running sums: out[i] is the wrapping 64-bit total of the per-element terms for
   * elements 0 to i.
   */
  public long[] accumulateLongs(int[] in) {
    int b = seed;
    int acc = 0x11481a74 ^ Integer.reverseBytes(b);
    long pre = 0L;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];

      // Selector values 2 and 3 both fall to default.
      switch (((acc | b) ^ acc & 0x1e3) & 3) {
        case 0: acc -= acc ^ b;
          break;
        case 1: b += Integer.reverseBytes(b) ^ b;
          break;
        // Parsed as b ^= ((acc | x) ^ (acc & 0x33c)) ^ (acc >> (acc & 31)).
        default: b ^= (acc | x) ^ acc & 0x33c ^ acc >> (acc & 31);
          break;
      }

      int lo = (acc | acc) ^ acc & 0xe1;
      // lo ^ (L ^ lo) equals L, so pos is the lowest set bit of x, or 0 when x is 0.
      int pos = lo ^ (Integer.lowestOneBit(x) ^ lo);
      acc += x + b;
      int hi = pos - (acc + acc);

      // The low half of each term is hi zero-extended; the high half is the mixed int shifted up
      // 32 bits.
      pre += hi & 0xffffffffL ^ (long) (Integer.rotateLeft(hi, 18) ^ b ^ acc) << 32;
      // For per-element terms 5 and 7, out is {5, 12}.
      out[i] = pre;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, first to last, into a digest whose low half is mix zero-extended.
   */
  public long foldLongs(long[] in) {
    int state = seed;
    int mix = 289937937;
    int key = Integer.reverse(state) ^ 0x11481a11;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long x = in[i];
      // Low half XOR high half of the input long.
      int folded = (int) (x ^ (x >>> 32));

      // Adds mix ^ state to mix.
      mix += mix ^ state;
      key = key + ((key | folded) ^ key & 0x238 ^ ((key | state) ^ key & 0x33d))
        - (((state | mix) ^ state & 0x286) + (state - seed));
      state = (state + key) * 45 - (mix + 1) * 311 - ((Integer.bitCount(folded) ^ key) + (seed + mix) * 563);
    }
    // The high half is rotateLeft(mix, 24) ^ state ^ key.
    long out = ((long) (Integer.rotateLeft(mix, 24) ^ state ^ key)) << 32;
    out = out ^ (((long) mix & 0xFFFFFFFFL));
    return out;
  }

  /**
   * Returns one output byte per input byte, up to 32, with the salt argument folded into the
   * starting state.
   */
  public byte[] mixBytes(byte[] in, int salt) {
    int state = salt ^ seed;
    int mix = 289938166;
    int key = Integer.bitCount(state) ^ 0x11481af6;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      mix += key + state;
      int step = state - (seed + mix) * 77;
      key -= Integer.reverse(mix) ^ key;
      int acc = step + key * v;
      // acc ^ (acc & 0xd4) is acc with bits 0xd4 cleared before the XOR with the rotated acc.
      state = acc - (Integer.rotateLeft(acc, acc & 31) ^ ((acc | acc) ^ acc & 0xd4));

      // Parsed as (key - v) & 3, so selector values 2 and 3 share the default.
      switch (key - v & 3) {
        case 0: key = Integer.rotateRight(key, key & 31) - Integer.rotateRight(key, seed & 31);
          break;
        case 1: mix = Integer.rotateLeft(state, state & 31);
          break;
        default: key = key * mix - (mix - mix);
          break;
      }

      int enc = Integer.rotateLeft(mix, 7) ^ state ^ key;
      // The cast keeps the low eight bits of the encoding.
      out[i] = (byte) enc;
    }
    return out;
  }
}
