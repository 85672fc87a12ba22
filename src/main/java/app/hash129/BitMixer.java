/*
 * Deterministic, seed-driven scramblers for ints, longs, doubles, bytes, strings, string arrays,
 * maps and int matrices. Each method keeps its own local registers (usually state, acc and mix),
 * starts them from seed plus constants of its own, and folds each input element in with rotations,
 * shifts, xors and wrapping multiplies. Every output is read off those registers after each step.
 * Collection methods walk at most 32 array items, 64 characters, 16 by 16 matrix cells or 64
 * sequence entries, and treat null arrays, strings and maps as empty. No method writes a field, so
 * calls can come in any order; a result depends only on the arguments and seed, and
 * mixViaScrambler also on MixHasher8.
 */
package app.hash129;

import app.hash47.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Bit-twiddling mixers. */
public final class BitMixer {
  /**
   * Every method reads this field. It is public and non-final, so assigning it changes all later
   * results. A single call reads it repeatedly, so changing it from another thread during a call
   * alters that call's output.
   */
  public int seed;
  public final long key;

  /**
   * Every instance starts with the same seed and key. Two fresh instances therefore give identical
   * results for identical arguments until seed is reassigned, apart from whatever MixHasher8
   * contributes.
   */
  public BitMixer() {
    this.seed = 0x00040104;
    this.key = 400311939L;
  }

  /**
   * Returns a new array of min(length, 32) bytes, one for each leading input byte, so a 40-byte
   * input yields 32 bytes and null gives an empty array. Each output byte depends on its own byte,
   * on salt and, through the carried registers, on every earlier byte, so changing byte 0 can
   * change the whole output.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int mix = salt ^ this.seed;
    int acc = 400311984;
    int state = Integer.reverseBytes(mix) ^ 0x17dc46b0;

    int maxLen = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[maxLen];

    for (int i = 0; i < maxLen; i++) {
      byte b = data[i];
      // b is a signed byte, so inputs 0x80 to 0xff arrive negative and sign-extend in acc | b; b &
      // 31 still keeps the rotation in 0 to 31.
      int t = acc ^ ((acc | b) ^ acc & 0x3d6) - Integer.rotateLeft(state, b & 31);
      int u = t - t * state;
      int w = mix + ((mix ^ mix) + (u + state) * 223);
      // Runs two passes, k = 1 then k = 0. Each pass either pulls state further or resets u from
      // w, chosen by comparing a seed-sized rotation of w with w itself as signed ints.
      for (int k = 1; k >= 0; k--) {
        if (Integer.rotateRight(w, this.seed & 31) < w) {
          state -= (w << (w & 31)) + (w + state) * 237;
        } else {
          u = w + k;
        }
      }
      int shift = u & 31;
      Integer.rotateRight(u, shift);
      int shift2 = state & 31;
      mix = (state >>> shift) + Integer.rotateLeft(u, shift2);
      acc = u * this.seed + Integer.rotateLeft(state, shift2);
      // Additive operators bind tighter than ^, so this is (rotateLeft(acc, 19) + state) ^ mix;
      // the byte cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
    }
    return out;
  }

  /**
   * Turns each of the first 32 keys into its trimmed text plus a lowercase hex tag from 0 to 1f,
   * and counts how often each tagged string occurs. The tag comes from registers that absorb the
   * key's hashCode and every earlier key. The LinkedHashMap returns tagged strings in first-seen
   * order.
   */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = this.seed;
    int acc = 400312736;
    int mix = Integer.bitCount(state) ^ 0x17dc49a0;

    int maxLen = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < maxLen; i++) {
      String k = keys[i];
      // A null key hashes as 0, so it still advances the registers and is counted under an empty
      // base string plus its tag.
      int h = (k == null) ? 0 : k.hashCode();
      int t = state * h - (acc + state) * 105;
      int shift = h & 31;
      int u = t ^ (Integer.rotateRight(mix, shift) ^ t - this.seed);
      int w = state + (u + u);
      acc = u - ((w << (this.seed & 31)) + Integer.rotateRight(u, shift));
      w = w - (this.seed + acc) - acc;
      // acc * acc wraps on overflow and can go negative, so this is a signed comparison of the
      // wrapped square with h, not a magnitude test.
      if (acc * acc < h) {
        w = (acc + mix) * 531;
        mix = ((mix | w) ^ mix & 0x1f) - mix * w;
      } else {
        acc = (mix >>> (w & 31)) - Integer.rotateRight(acc, this.seed & 31) ^ acc;
      }
      state = w ^ (acc ^ w) + (acc + w);

      // The mask limits the tag to 0 to 31, printed as one or two hex digits. Because the tag
      // length varies, different keys can merge: "a1" with tag f and "a" with tag 1f both give
      // "a1f".
      String s = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ state) & 31);
      Integer prev = counts.get(s);
      // A repeated tagged string raises its existing count and keeps its original position in the
      // map.
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces and ends a piece after any character
   * whose updated test value has its low three bits clear. Joining the pieces gives back
   * text.substring(0, min(length, 64)). Null or empty text yields an empty array, and no piece is
   * ever empty.
   */
  public String[] splitIntoChunks(String text) {
    int state = this.seed;
    int acc = 400312156;
    int mix = Integer.reverse(state) ^ 0x17dc475c;
    if (text == null) {
      text = "";
    }

    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int t = acc + (Integer.bitCount(c) ^ state);
      acc = t - (t - mix);
      int u = state + (mix ^ c);
      if ((Integer.reverse(u) ^ acc) >= 13) {
        mix += (u + c) * 603;
        acc = ((this.seed | mix) ^ mix & 0x111) - (u + mix);
      } else {
        mix = (u | c) ^ u & 0x19d;
      }
      int w = u - (Integer.highestOneBit(this.seed) ^ acc);
      state = (w & 0x307 ^ (w | w)) - Integer.rotateLeft(mix, mix & 31);

      // The character is appended before the cut test, so the character that triggers a cut closes
      // the current piece instead of opening the next.
      cur.append(c);

      if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the characters after the last cut; without this they would be dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Passes v through a new MixHasher8's mixInt and folds in seed. It then runs mix and acc through
   * four unconditional rounds and two conditional rounds, and combines them in one final
   * expression.
   */
  public int mixViaScrambler(int v) {
    // A new scrambler is created on every call, and no instance is kept between calls.
    MixHasher8 scrambler = new MixHasher8();

    int mix = scrambler.mixInt(v) ^ this.seed;
    int acc = Integer.reverse(mix) ^ 0x17dc47ca;

    for (int k = 0; k < 4; k++) {
      mix -= 400312266 - mix - (mix - acc);
      acc = acc & 0x140 ^ (acc | mix);
    }
    for (int k = 0; k < 2; k++) {
      // For k = 0 this tests mix >= 0. For k = 1 it tests mix - 1 >= 1 with wrapping, which is
      // true for Integer.MIN_VALUE because the subtraction wraps to Integer.MAX_VALUE.
      if (mix - k >= k) {
        acc *= acc;
      } else {
        acc -= 400312266 << (acc & 31);
      }
    }
    int t = mix + ((Integer.reverse(this.seed) ^ 0x17dc47ca) + (mix - acc));
    int r = 0x17dc47ca ^ (Integer.highestOneBit(t) ^ t);
    // Under Java precedence this is t ^ ((acc - seed) + (r + r) * 729) ^ (rotateLeft(r, 27) -
    // acc).
    return t ^ acc - this.seed + (r + r) * 729 ^ Integer.rotateLeft(r, 27) - acc;
  }

  /**
   * Puts each of the first 32 values into a residue bin 0 to 6, chosen from the registers after
   * that value is folded in. The list stores v ^ mix, not v. Values are visited from the last
   * capped index back to 0, so each bin lists them in reverse input order. The TreeMap returns
   * bins in ascending order and leaves out empty ones.
   */
  public Map<Integer, List<Integer>> groupByResidue7(int[] values) {
    int state = this.seed;
    int acc = 400312775;
    int mix = Integer.bitCount(state) ^ 0x17dc49c7;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < maxLen; i++) {
      // idx counts down; with maxLen 3 the visits are indexes 2, 1, 0.
      int idx = (maxLen - 1) - i;
      int v = values[idx];

      mix = mix * acc ^ (acc + state) * 293;
      int t = acc ^ state + state;
      for (int k = 2; k >= 0; k--) {
        if (mix + mix > t) {
          state -= (state + state) * 969;
        } else {
          state ^= (mix | k) ^ mix & 0x2f6 ^ t << (mix & 31);
        }
      }
      for (int k = 0; k < 2; k++) {
        // Only v & 31 is used as the shift, so v and v + 32 shift identically here.
        state = t << (v & 31);
        t ^= state - state;
      }
      int u = t ^ (t << (v & 31)) - (mix ^ state);
      acc = u - ((Integer.bitCount(state) ^ state) + this.seed * u);
      // Clearing the sign bit keeps % 7 within 0 to 6; a negative operand would give a negative
      // remainder such as -3.
      int residue = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 7;

      List<Integer> bin = map.get(residue);
      if (bin == null) {
        bin = new ArrayList<Integer>();
        map.put(residue, bin);
      }

      // mix is the value after this element's update, so turning a stored number back into v needs
      // that same mix.
      bin.add(v ^ mix);
    }
    return map;
  }

  /**
   * Builds nine weighted bins from the first 64 characters. Each character picks a bin 0 to 8 from
   * the updated registers and adds a weight of (mix & 3) + 1, so the total over all bins lies
   * between n and 4n. Null or empty text gives nine zeros.
   */
  public int[] charHistogram9(String text) {
    int state = this.seed;
    int acc = 400312068;
    int mix = Integer.bitCount(state) ^ 0x17dc4704;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[9];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      mix -= mix ^ c;
      acc -= acc >>> (state & 31);
      mix ^= acc - c;
      acc = acc + (this.seed ^ state) + (c * state ^ (mix ^ mix));

      // The weight ranges over 1 to 4; when mix & 3 is 2, the chosen bin grows by 3.
      bins[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns the largest index among the first 32 needles whose derived value equals hay, or -1
   * when nothing matches or needles is null or empty. hay also seeds mix, so it both sets the
   * target and shapes every derived value; each needle enters through state.
   */
  public int lastIndexMatching(int[] needles, int hay) {
    int mix = this.seed ^ hay;
    int acc = 400312493;
    int state = Integer.reverse(mix) ^ 0x17dc48ad;

    int maxLen = (needles == null) ? 0 : Math.min(needles.length, 32);

    int last = -1;

    for (int i = 0; i < maxLen; i++) {
      int v = needles[i];

      // acc * 47 equals acc only when acc * 46 wraps to 0, which happens only for acc equal to 0
      // or Integer.MIN_VALUE, so the else branch runs just for those two values.
      if (acc * 47 != acc) {
        acc -= state * state;
      } else {
        mix = acc * 585 - Integer.rotateRight(mix, mix & 31);
      }
      state ^= (v + state) * 995 - (state >> (state & 31));
      int t = mix + (state - mix);
      acc = Integer.lowestOneBit(t) ^ state;
      if ((state ^ acc) != acc) {
        state >>= this.seed & 31;
        acc += t ^ acc;
      } else {
        t <<= state & 31;
      }
      mix = t ^ (state - acc ^ acc - acc);

      // A later match overwrites an earlier one, which is what makes the result the last match
      // rather than the first.
      if ((Integer.rotateLeft(acc, 5) ^ mix ^ state) == hay) last = i;
    }
    return last;
  }

  /**
   * Computes in long arithmetic the gcd of two positive operands and xors it with register-derived
   * bits. One offset is (w & 0xff) + 1, between 1 and 256. The other is fixed at 247. Both
   * operands are therefore positive, and the loop always ends.
   */
  public long gcdMix(int a, int b) {
    int mix = a ^ b ^ this.seed;
    int state = Integer.bitCount(mix) ^ 0x17dc46f6;

    int t;
    if (state + this.seed != mix) {
      mix -= Integer.reverseBytes(this.seed) ^ state ^ Integer.rotateRight(mix, a & 31);
      t = state + (((state | this.seed) ^ state & 0x1fb) - (Integer.bitCount(this.seed) ^ 0x17dc46f6));
    } else {
      t = state >>> (a & 31);
    }

    int shift = t & 31;
    int u = mix ^ ((400312054 + mix) * 723 ^ 400312054 << shift);
    int w = u ^ (400312054 >>> shift) + (u + u) * 743;
    int tail = t ^ 0x17dc46f6;

    // Euclid's algorithm on the offset magnitudes of both inputs.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    // Widening to long before Math.abs avoids the int result of Math.abs(Integer.MIN_VALUE), which
    // stays negative; y starts at 247 or more.
    long y = Math.abs((long) b) + 246 + 1L;
    // Trace with x = 12 and y = 8: y becomes 4, then 0, and the return fires with prev = 4, the
    // gcd.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int mask is sign-extended to long before the xor, so a negative mask also flips all
        // 32 high bits of the result.
        return prev ^ (w ^ Integer.rotateLeft(400312054, 11) ^ tail);
      }
      y = prev % x;
    }
  }

  /**
   * Derives one int from each leading input value (up to 32) and sorts those derived ints, so the
   * result does not line up with input positions. Each derived value also depends on all earlier
   * inputs, so permuting the input can change the set of values, not just their order.
   */
  public int[] sortSelect(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 0x17dc49d4 ^ Integer.reverse(state);

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      // Shift binds tighter than ^, so the last term is acc << (state & 31); the shift count is
      // state's low five bits.
      int t = Integer.reverseBytes(this.seed) ^ state ^ acc << (state & 31);
      int u = acc ^ (state + state) * 903 - Integer.rotateRight(state, v & 31);
      for (int k = 2; k >= 0; k--) {
        state += (Integer.highestOneBit(state) ^ state) < u ? (u + v) * 845 - (Integer.highestOneBit(t) ^ u)
            : Integer.rotateRight(u, state & 31) + ((t | k) ^ t & 0x365);
      }
      int w = (u + state) * 689;
      acc = w + (w << 1) + ((v ^ t) + (t ^ t));

      out[i] = Integer.rotateLeft(t, 20) ^ state ^ acc;
    }

    // Selection sort, largest first when descending.
    for (int i = 0; i < out.length; i++) {
      // Selection sort example, ascending {5, -1, 3}: pass 0 finds -1 and gives {-1, 5, 3}; pass 1
      // finds 3 and gives {-1, 3, 5}.
      int bestIdx = i;
      for (int j = i + 1; j < out.length; j++) {
        // Strict comparisons mean a tie never moves bestIdx, so it stays on the earliest
        // candidate.
        boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
        if (better) bestIdx = j;
      }
      // When bestIdx equals i, the swap leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[bestIdx];
      out[bestIdx] = tmp;
    }
    return out;
  }

  /**
   * Three weighted bins from the first 64 characters, read from the last of them back to the
   * first, so reversing the text generally changes the bins. Each character adds 1 to 4, and null
   * gives three zeros.
   */
  public int[] charHistogram3(String text) {
    int state = this.seed;
    int acc = 400312041;
    int mix = Integer.bitCount(state) ^ 0x17dc46e9;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[3];

    for (int i = 0; i < n; i++) {
      // Indexes run over the capped prefix; for a 70-character text the walk starts at index 63,
      // not 69.
      char c = text.charAt((n - 1) - i);

      acc -= state - state - (acc >> (state & 31));
      int t = state ^ (state ^ c) + (state ^ acc);
      int u;
      if ((mix + mix) * 655 >= acc) {
        u = mix & 0x35e ^ (mix | acc);
      } else {
        u = mix + (mix - acc + t * t);
      }
      state = t - (t + acc);
      int w = acc + state;
      for (int k = 0; k < 2; k++) {
        u ^= Integer.reverse(u) ^ u ^ (state ^ u);
      }
      mix = u - (state - c ^ w * 599);

      // Masking then % 3 gives a bin in 0 to 2 even when the combined value is negative.
      bins[((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Derives up to 32 ints with a register schedule of its own and selection-sorts them. Each
   * value's low five bits set the shifts in the first update, and the four-round loop adds v
   * directly into acc.
   */
  public int[] sortSelectAlt(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 400312193;
    int mix = Integer.reverse(state) ^ 0x17dc4781;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      int t = (Integer.bitCount(this.seed) ^ state) + acc * mix;
      int shift = v & 31;
      mix -= mix - t ^ state >> shift;
      acc = t << shift ^ t;

      for (int k = 0; k < 4; k++) {
        acc += state + v + (state - mix);
        mix += (state >>> (acc & 31)) + ((state | acc) ^ state & 0x102);
      }

      // mix - acc wraps, so this is not a plain comparison of mix with acc plus 7.
      if (mix - acc >= 7) {
        mix = mix & 0x2e6 ^ (mix | state) ^ this.seed * state;
      } else {
        acc ^= (Integer.lowestOneBit(this.seed) ^ state) - Integer.rotateRight(acc, this.seed & 31);
      }

      out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
    }

    // Selection sort, largest first when descending.
    for (int i = 0; i < out.length; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < out.length; j++) {
        boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
        if (better) bestIdx = j;
      }
      int tmp = out[i];
      out[i] = out[bestIdx];
      out[bestIdx] = tmp;
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to a derived int at the same index, in input order. Earlier
   * inputs affect later outputs through the carried registers, and null gives an empty array.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int acc = 400311942;
    int mix = Integer.bitCount(state) ^ 0x17dc4686;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    int[] mapped = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = values[i];

      acc ^= Integer.reverseBytes(state) ^ state;
      // The else branch runs only when the wrapping sum acc + state equals v exactly.
      if (acc + state != v) {
        state ^= acc >>> (mix & 31);
        acc = Integer.bitCount(acc) ^ state ^ state << (v & 31);
      } else {
        state -= (mix << (this.seed & 31)) - (mix + mix) * 813;
      }
      int t = mix - v * acc;
      int u = t - (t + state);
      int shift = state & 31;
      int w = state >>> shift;
      mix = u - (w + (acc + this.seed) * 693) + (acc - this.seed - (state << shift));

      mapped[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
    }
    return mapped;
  }

  /**
   * Derives up to 32 ints and orders them with insertion sort. Each input passes through four
   * rounds that shift acc left by v & 31 into mix.
   */
  public int[] sortInsertion(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 400312294;
    int mix = Integer.reverseBytes(state) ^ 0x17dc47e6;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      int t2 = mix ^ this.seed;
      // acc takes the extra multiply only when the low two bits of this expression are both zero.
      if ((((state | t2) ^ state & 0xba) & 3) == 0) {
        acc ^= (t2 + acc) * 569;
      }
      state ^= state * state ^ (this.seed + acc) * 95;
      acc = state - acc ^ acc;
      mix = (state + v) * 389 + ((state | state) ^ state & 0x2a5);

      for (int k = 0; k < 4; k++) {
        mix += acc << (v & 31);
        acc ^= (acc + k) * 37 ^ this.seed + acc;
      }

      out[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
    }

    // Insertion sort, largest first when descending.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // The flag flips the comparison: ascending shifts larger elements right, descending shifts
      // smaller ones. Strict tests stop at equal values. Inserting 2 into {1, 4} ascending moves 4
      // right and gives {1, 2, 4}.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot right after the last element that did not need to move, or 0 when every
      // element moved.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int with seed in straight-line code with no loop or branch, so each call does a
   * fixed amount of work.
   */
  public int chainMix(int v) {
    int t0 = this.seed ^ v;
    int mix = Integer.reverseBytes(t0) ^ 0x17dc48e1;
    int zero = t0 ^ t0;

    // Additive operators bind before ^, so this is ((v + mix) * 557 + (400312545 + mix)) ^ (zero +
    // (...)).
    int t = (v + mix) * 557 + (400312545 + mix) ^ zero + ((0x17dc48e1 ^ this.seed) - this.seed * zero);
    int u = 400312545 - (t - t);
    return t ^ Integer.rotateLeft(u, 5) - (mix + (((mix | u) ^ mix & 0xf9) + ((u | t) ^ u & 0xd)));
  }

  /**
   * Counts trimmed keys with a hex tag from 0 to 1f, like countHashedKeys. Here the registers
   * start from seed and advance once per array slot, so each tag is fixed by the key's position
   * and seed; the key supplies only the base text.
   */
  public Map<String, Integer> countHashedKeysAlt(String[] keys) {
    int state = this.seed;
    int acc = 400312333;
    int mix = Integer.bitCount(state) ^ 0x17dc480d;

    int n = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      if (k != null) {
        k.hashCode();
      }

      int shift = mix & 31;
      Integer.rotateRight(acc, shift);
      Integer.rotateLeft(acc, shift);
      // Four rotate-and-add rounds, all using the same rotation, taken from mix & 31 before the
      // loop.
      for (int j = 0; j < 4; j++) {
        acc = Integer.rotateRight(acc, shift) + (state >>> (acc & 31));
      }
      acc ^= mix ^ state;
      state = state ^ (state * acc ^ (acc ^ acc)) ^ (mix * mix ^ mix - acc);

      String s = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 31);
      Integer prev = counts.get(s);
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Same counting contract with its own schedule. The key's hashCode feeds mix, and its low five
   * bits set one of the shifts into acc, so each tag depends on the key and on every earlier key.
   */
  public Map<String, Integer> countHashedKeysAltB(String[] keys) {
    int state = this.seed;
    int acc = 400312600;
    int mix = Integer.reverseBytes(state) ^ 0x17dc4918;

    int n = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int h = (k == null) ? 0 : k.hashCode();

      int z = mix - (mix ^ h);
      int q = acc + (z + state) * 71;
      mix = z + (state + q);
      // Shift binds tighter than ^, so acc is q xored with two unsigned right shifts of state, by
      // h & 31 and mix & 31.
      acc = q ^ (state >>> (h & 31) ^ state >>> (mix & 31));

      state -= ((acc | mix) ^ acc & 0x3af) + (mix + acc) * 763;
      mix ^= Integer.rotateLeft(mix, mix & 31) + (Integer.highestOneBit(state) ^ state);

      state -= (Integer.lowestOneBit(mix) ^ acc) + acc * acc;

      String s = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ state) & 31);
      Integer prev = counts.get(s);
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Sixteen weighted bins over the first 64 positions, walked back to front. Each step adds 1 to 4
   * to one bin, so the bins sum to between n and 4n.
   */
  public int[] charHistogram16(String text) {
    int state = this.seed;
    int acc = 400312473;
    int mix = Integer.reverse(state) ^ 0x17dc4899;

    if (text == null) text = "";

    int maxLen = Math.min(text.length(), 64);
    int[] bins = new int[16];

    for (int i = 0; i < maxLen; i++) {
      text.charAt((maxLen - 1) - i);

      for (int k = 0; k < 3; k++) {
        state = acc - this.seed - (mix ^ acc);
        mix ^= acc - state;
      }

      int u = state - (mix - this.seed - (Integer.bitCount(acc) ^ acc));

      for (int k = 2; k >= 0; k--) {
        // Three passes, k = 2, 1, 0. Each either overwrites u with seed * acc or folds mix into
        // acc, depending on a wrapping product compared with mix.
        if ((acc + k) * 739 < mix) u = this.seed * acc;
        else acc ^= ((this.seed | mix) ^ mix & 0x357) + (mix - k);
      }

      mix = mix ^ acc ^ (acc + u) * 783;
      state = u ^ (u + mix) * 897;

      // For a non-negative value, % 16 equals taking the low four bits, giving a bin 0 to 15.
      bins[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Byte scrambler with setup based on reversed bits and a four-way update per byte. It returns
   * min(length, 32) bytes, or an empty array for null.
   */
  public byte[] scrambleBytesAlt(byte[] data, int salt) {
    int mix = salt ^ this.seed;
    int acc = 400312528;
    int state = Integer.reverse(mix) ^ 0x17dc48d0;

    int maxLen = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[maxLen];

    for (int i = 0; i < maxLen; i++) {
      byte b = data[i];

      for (int k = 3; k >= 0; k--) {
        acc += mix - mix + (state - mix);
        mix += state * k + (mix + acc) * 121;
      }

      int t = acc + (mix ^ acc ^ this.seed * mix);
      // The byte sign-extends, so for a negative b highestOneBit returns Integer.MIN_VALUE; for b
      // = 5 it returns 4.
      int x = (Integer.highestOneBit(b) ^ t) - (t + t);
      int w = state ^ state >>> (b & 31);
      state = w - w * mix;
      acc = x >> (this.seed & 31) ^ (x ^ mix);

      // The low two bits pick one of four updates; cases 0 to 2 and the default together cover
      // every value.
      switch ((Integer.lowestOneBit(acc) ^ state) & 3) {
        case 0:
          state += (b | state) ^ state & 0x20c ^ Integer.rotateRight(acc, state & 31);
          break;
        case 1:
          // The right side already contains mix, so the xor cancels it and mix becomes exactly
          // Integer.reverse(b).
          mix ^= Integer.reverse(b) ^ mix;
          break;
        case 2:
          state -= (state + mix) * 779 + (acc + state);
          break;
        default:
          state -= acc - mix;
          break;
      }

      // Combines as (rotateLeft(acc, 13) - state) ^ mix, and the cast keeps the low byte.
      out[i] = (byte) (Integer.rotateLeft(acc, 13) - state ^ mix);
    }
    return out;
  }

  /**
   * Produces one character for each of the first 64 input characters, reading from the end, so the
   * output runs in reverse order relative to its source characters. Every output char is (bits &
   * 0x3f) + 32, between space (32) and underscore (95).
   */
  public String scrambleString(String text) {
    int state = this.seed;
    int mix = 0x17dc48c9 ^ Integer.bitCount(state);

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int idx = (n - 1) - i;
      char c = text.charAt(idx);

      int t = state - state ^ Integer.rotateRight(state, mix & 31);
      // c appears only as the shift c & 31, so characters that differ by a multiple of 32, such as
      // 'A' (65) and 'a' (97), shift identically.
      state = (state ^ ((t | this.seed) ^ t & 0x8d) - ((mix | t) ^ mix & 0x354)) + (mix >>> (c & 31));

      // 35 is congruent to 3 mod 4, so the low two bits equal those of (t + seed) * 3; since 3 is
      // invertible mod 4, each case can be reached.
      switch ((t + this.seed) * 35 & 3) {
        case 0:
          mix ^= (t + t) * 703;
          break;
        case 1:
          state = t ^ this.seed ^ mix - this.seed;
          break;
        default:
          state -= (Integer.lowestOneBit(t) ^ mix) - (state >> (this.seed & 31));
          break;
      }

      for (int k = 0; k < 2; k++) {
        if (((state | t) ^ state & 0x17f) > 31) {
          state -= ((mix | state) ^ mix & 0x81) + ((t | mix) ^ t & 0x330);
        } else {
          mix = Integer.rotateLeft(mix, this.seed & 31);
        }
      }

      // 0x3f keeps six bits (0 to 63), and adding 32 moves them into the printable range.
      sb.append((char) (((Integer.rotateLeft(t, 21) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Walks the first 64 characters from the end, so each piece holds characters in reverse order
   * and joining the pieces gives the capped prefix reversed. A cut follows any character whose
   * test value has bit 2 clear; null or empty text gives an empty array.
   */
  public String[] splitIntoChunksAlt(String text) {
    int state = this.seed;
    int acc = 400312847;
    int mix = Integer.reverseBytes(state) ^ 0x17dc4a0f;
    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);

      for (int k = 0; k < 2; k++) {
        int t = state + ((this.seed | state) ^ state & 0x122 ^ (state ^ acc));
        state = t + (acc - mix - ((acc | t) ^ acc & 0x2bb));
      }
      int u = mix + ((state | c) ^ state & 0x380);
      int w = state + (u * u + (state + state) * 863);
      // w grows by seed * u only when the two sides match exactly; otherwise acc is rebuilt from w
      // with its low bit forced on.
      if ((Integer.highestOneBit(u) ^ acc) == w) {
        w += this.seed * u;
      } else {
        acc = (w | 1) ^ w & 0x1d;
      }
      int shift = w & 31;
      mix = u ^ acc - u - Integer.rotateRight(w, shift);
      state = Integer.rotateLeft(mix, shift);

      cur.append(c);

      // Only bit 2 of the combined value is tested, so one bit decides each cut.
      if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Puts each of the first 32 values, visited front to back, into a residue bin 0 to 8 in a
   * TreeMap and stores v ^ mix. Bins come back in ascending order, each list in input order.
   */
  public Map<Integer, List<Integer>> groupByResidue9(int[] values) {
    int state = this.seed;
    int acc = 400312082;
    int mix = Integer.reverse(state) ^ 0x17dc4712;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < maxLen; i++) {
      int v = values[i];

      for (int k = 0; k < 2; k++) {
        if (state + acc != 8) state ^= Integer.rotateLeft(state, this.seed & 31);
        else mix ^= state * acc;
      }

      // The array is rebuilt for each element and folded into state in index order; order matters
      // because each step reads the state left by the one before.
      int[] mods = new int[3];
      int zero = mix - mix;
      mods[0] = mix ^ v;
      mods[1] = Integer.highestOneBit(mix) ^ state;
      mods[2] = mix + zero;

      for (int k = 0; k < mods.length; k++) state = state & 0x15d ^ (mods[k] | state);

      acc = ((state | zero) ^ state & 0x3cf) - (zero + v) * 233;
      mix += Integer.rotateLeft(acc, state & 31);
      // The sign bit is cleared before % 9, so the residue is never negative.
      int residue = ((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 9;

      List<Integer> bin = map.get(residue);
      if (bin == null) {
        bin = new ArrayList<Integer>();
        map.put(residue, bin);
      }

      bin.add(v ^ mix);
    }
    return map;
  }

  /**
   * Walks the first 64 characters from the end, driven by a running t that starts from a constant.
   * A cut follows any character whose test value has bit 1 clear, and pieces hold characters in
   * reverse order.
   */
  public String[] splitIntoChunksAltB(String text) {
    int state = this.seed;
    Integer.reverse(state);
    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int t = 400312623;

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);

      int shift = c & 31;
      // The full char multiplies state, while c & 31 alone sets the rotation of t.
      int x = state * c ^ Integer.rotateLeft(t, shift);
      int u = (t | x) ^ t & 0x157;
      for (int k = 0; k < 3; k++) {
        x = (x ^ (Integer.highestOneBit(x) ^ u) + Integer.rotateRight(x, t & 31)) + this.seed * t;
      }
      int w = Integer.reverseBytes(u) ^ u;
      int y = t + (w - (t >>> (this.seed & 31)));
      int z = u | x;
      // The branch compares (u & 0x30) ^ (u | x) with x; when it holds, u and t are updated
      // together, otherwise only t.
      if ((u & 0x30 ^ z) == x) {
        u ^= Integer.bitCount(this.seed) ^ u ^ u >> (x & 31);
        t = y - (((y | x) ^ y & 0x3d0) - (x >> shift));
      } else {
        t = y + (x & 0x31b ^ z ^ ((u | u) ^ u & 0x25f));
      }
      state = u + t ^ (u ^ u);

      cur.append(c);

      if (((Integer.rotateLeft(t, 21) ^ state ^ u) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to 16 rows by 16 columns into one 64-bit value. It skips null rows and reads each row
   * from its last counted column back to the first. Each row's length is capped separately, so
   * ragged matrices work, and a null or empty matrix returns a value built from the starting
   * registers only.
   */
  public long hashMatrix(int[][] m) {
    int state = this.seed;
    int acc = 400312639;
    int mix = Integer.bitCount(state) ^ 0x17dc493f;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][(cols - 1) - j];

        for (int k = 2; k > 0; k--) {
          if (((state | k) ^ state & 0x3ab) > state) mix = (state ^ state) + (Integer.reverseBytes(mix) ^ acc);
          else mix = (mix ^ mix) + acc * state;
        }

        mix += (mix | acc) ^ mix & 0x228;

        // mix * state & 3 groups as (mix * state) & 3, so the low two bits of the product pick the
        // update.
        switch (mix * state & 3) {
          case 0:
            acc += (acc >> (this.seed & 31)) + (Integer.lowestOneBit(this.seed) ^ state);
            break;
          case 1:
            acc += mix - mix + (mix + acc);
            break;
          case 2:
            state = ((mix | acc) ^ mix & 0xed) - ((this.seed | acc) ^ acc & 0x320);
            break;
          default:
            state += acc;
            break;
        }

        state = state + ((mix ^ mix) - (Integer.reverse(state) ^ mix)) + (mix + mix);
        acc ^= (state + state) * 35 + state * acc;
      }
    }
    // Precedence gives ((long) X << 32) ^ (acc & 0xffffffffL): the high half is X and the low half
    // is acc, zero-extended so a negative acc cannot set high bits.
    return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Eight weighted bins from the first 64 characters read back to front. Each character adds 1 to
   * 4 to one bin, and null gives eight zeros.
   */
  public int[] charHistogram8(String text) {
    int state = this.seed;
    int acc = 400312528;
    int mix = Integer.reverseBytes(state) ^ 0x17dc48d0;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[8];

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);

      switch ((Integer.reverse(mix) ^ state) & 3) {
        case 0:
          state -= mix ^ acc ^ (acc ^ c);
          break;
        case 1:
          state ^= Integer.rotateRight(state, c & 31);
          break;
        case 2:
          state += acc * acc;
          break;
        default:
          state ^= this.seed ^ state;
          break;
      }

      mix ^= (Integer.lowestOneBit(mix) ^ acc) + (Integer.bitCount(mix) ^ state);

      // Compares signed ints; which register absorbs the character depends on this test.
      if ((Integer.reverseBytes(this.seed) ^ mix) <= acc) state = state + (this.seed + state) + (mix >> (c & 31));
      else acc += mix + c - c * mix;

      state -= Integer.rotateRight(state, state & 31);
      acc = (acc ^ ((state | acc) ^ state & 0x3bb)) - ((this.seed | state) ^ state & 0x73);

      bins[((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Copies the map in iteration order into a new LinkedHashMap. Each key becomes prefix + key +
   * hex of a register-derived int, and each value is kept as its string form. A null map gives an
   * empty map, and a null prefix acts as empty text.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = 400312010;
    int mix = Integer.reverse(state) ^ 0x17dc46ca;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and printed
      // like any other key.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int shift = mix & 31;
      int t;
      if (Integer.rotateLeft(acc, shift) != acc) {
        t = state ^ Integer.rotateLeft(acc, state & 31);
        mix ^= t >> shift;
      } else {
        t = state + (Integer.rotateLeft(mix, state & 31) - (Integer.reverseBytes(mix) ^ acc));
      }
      state = t + (mix << (this.seed & 31) ^ (Integer.lowestOneBit(acc) ^ mix));
      acc -= (Integer.lowestOneBit(state) ^ acc) + (Integer.highestOneBit(this.seed) ^ acc);
      mix = Integer.rotateLeft(state, mix & 31) + ((h | acc) ^ acc & 0x2f0);

      // The suffix is the full 32-bit value, one to eight hex digits, not masked to 31 as in the
      // counting methods.
      String s = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix);
      // If two entries produce the same new key, the entry keeps its first position and takes the
      // later value.
      out.put(s, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counting variant that keeps only acc and mix. The key's hashCode sets a rotation of mix in the
   * conditional loop, so tags depend on key content and order.
   */
  public Map<String, Integer> countHashedKeysAltC(String[] keys) {
    int acc = 400312909;
    int mix = Integer.bitCount(this.seed) ^ 0x17dc4a4d;

    int maxLen = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < maxLen; i++) {
      String k = keys[i];
      int h = (k == null) ? 0 : k.hashCode();

      int t = mix + acc ^ (Integer.highestOneBit(mix) ^ mix);
      int u = Integer.rotateLeft(mix, acc & 31) - (t ^ Integer.reverseBytes(acc));
      acc += mix + u;

      for (int r = 2; r >= 0; r--) {
        // Three passes, r = 2, 1, 0; reversing a small r puts its bits at the top, so the signed
        // test against 7 can differ from pass to pass.
        if ((Integer.reverse(r) ^ acc) >= 7) {
          mix = Integer.rotateLeft(mix, h & 31) ^ u - u;
        } else {
          acc -= Integer.reverse(r) ^ mix;
        }
      }

      for (int r = 0; r < 2; r++) {
        acc += Integer.bitCount(this.seed) ^ u ^ ((mix | acc) ^ mix & 0x3ba);
      }

      int w = u + (u + u ^ Integer.rotateLeft(acc, acc & 31));
      mix ^= (mix + w) * 761 ^ (Integer.lowestOneBit(w) ^ acc);

      String s = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ w ^ mix) & 31);
      Integer prev = counts.get(s);
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Three weighted bins from the first 64 characters read front to back. The character enters
   * through a multiply and a rotation of acc by c & 31.
   */
  public int[] charBins3(String text) {
    int state = this.seed;
    int acc = 400312534;
    int mix = Integer.bitCount(state) ^ 0x17dc48d6;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[3];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int t = mix - (acc - acc - acc * c);
      int zero = t - t;
      int u = state ^ (t + state) * 59 - zero ^ Integer.reverseBytes(acc);
      acc ^= Integer.rotateLeft(acc, c & 31) ^ u >>> (u & 31);
      state = u ^ acc;

      switch (acc + t & 3) {
        case 0:
          state += Integer.highestOneBit(t) ^ acc;
          break;
        case 1:
          // zero is always 0, so this case clears state.
          state = zero;
          break;
        case 2:
          state = state + acc ^ acc >> (this.seed & 31);
          break;
        default:
          acc += t - acc;
          break;
      }

      // acc - acc is 0, so this branch runs for every character above U+0000 and the else branch
      // only for the NUL character.
      if (acc - acc < c) {
        mix = t - (this.seed + acc);
        acc = state + acc + (acc ^ c);
      } else {
        mix = t + (t - state);
      }

      bins[((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Four weighted bins from the first 64 characters read back to front; switch values 0 and 3 fall
   * to the empty default and leave state unchanged.
   */
  public int[] charBins4(String text) {
    int state = this.seed;
    int acc = 400312108;
    int mix = Integer.bitCount(state) ^ 0x17dc472c;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[4];

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);

      switch ((state + mix) * 983 & 3) {
        case 1:
          state -= state + state;
          break;
        case 2:
          state += (Integer.bitCount(this.seed) ^ acc) - mix * acc;
          break;
        default:
          break;
      }

      int t = (state + c) * 337;
      mix = (this.seed + acc) * 395 + t;
      state = (Integer.lowestOneBit(mix) ^ mix) + (mix >> (c & 31));

      // Masking then % 4 gives bins 0 to 3.
      bins[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Folds up to 32 longs, back to front, into a 64-bit value laid out like the matrix hashes: high
   * half from the registers, low half from acc. Each long is reduced to 32 bits by xoring its
   * halves, so 1L and 1L << 32 both reduce to 1.
   */
  public long hashLongs(long[] values) {
    int state = this.seed;
    int acc = 400312186;
    int mix = Integer.bitCount(state) ^ 0x17dc477a;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < maxLen; i++) {
      long x = values[(maxLen - 1) - i];
      int low = (int) (x ^ x >>> 32);

      // acc - (acc - seed) leaves acc equal to seed before every element.
      acc -= acc - this.seed;
      int t = mix - ((mix >>> (mix & 31)) - mix * state);

      for (int j = 2; j > 0; j--) {
        if (this.seed * t > acc) {
          state = state * low ^ state * t;
        } else {
          state ^= Integer.reverse(j);
        }
      }

      state ^= Integer.rotateRight(state, acc & 31) - (t << (t & 31));
      mix = state * acc ^ state - low;
    }
    return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives up to 32 ints and insertion-sorts them. The multiply v * mix happens before the xor
   * with state, and seed & 31 sets the left shift that builds mix.
   */
  public int[] sortInsertionAlt(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 400312901;
    int mix = Integer.bitCount(state) ^ 0x17dc4a45;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      acc += acc ^ state;
      int t = state ^ v * mix;
      state = t - (Integer.rotateLeft(acc, this.seed & 31) + Integer.rotateRight(t, acc & 31));

      for (int k = 0; k < 2; k++) {
        mix = ((mix ^ (state ^ acc)) << (this.seed & 31)) + (state ^ k);
      }

      out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
    }

    // Insertion sort, largest first when descending.
    for (int i = 1; i < out.length; i++) {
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
   * Folds up to 16 by 16 cells, skipping null rows and reading each row back to front. The low two
   * bits of acc - seed pick one of four updates per cell, and the result packs registers and acc
   * into the high and low halves.
   */
  public long hashMatrixAlt(int[][] m) {
    int state = this.seed;
    int acc = 400312470;
    int mix = Integer.reverse(state) ^ 0x17dc4896;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][(cols - 1) - j];

        switch (acc - this.seed & 3) {
          case 0:
            state = (state + acc) * 141 + (acc + acc) * 455;
            break;
          case 1:
            acc = (state + state) * 683 + mix * v;
            break;
          case 2:
            mix ^= (acc + v) * 709;
            break;
          default:
            acc -= (acc ^ v) + (acc - this.seed);
            break;
        }

        for (int k = 0; k < 2; k++) {
          // Repeated twice, and each pass reads the acc the previous pass left, so the two passes
          // are not interchangeable with one.
          acc -= acc + mix - ((acc | acc) ^ acc & 0x17b);
          state -= acc >>> (acc & 31);
        }

        mix = mix * mix + (v + mix) * 225;
        state = (state ^ acc - acc) - ((acc | acc) ^ acc & 0x120);
      }
    }
    return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int with seed through a single three-way switch on the low two bits of an xor
   * expression; values 2 and 3 both take the default rotation step.
   */
  public int mixIntAlt(int v) {
    int mix = Integer.reverse(this.seed ^ v) ^ 0x17dc46b5;
    int t = (mix + mix) * 353;
    int u = 400311989 + (mix + 400311989 ^ t + v);

    switch (((v | mix) ^ mix & 0x27c) & 3) {
      case 0:
        t -= (Integer.reverseBytes(this.seed) ^ t) + (t + t) * 71;
        break;
      case 1:
        mix ^= mix - mix ^ mix + u;
        break;
      default:
        u += Integer.rotateLeft(u, mix & 31);
        break;
    }

    return Integer.rotateLeft((this.seed ^ mix ^ u) + mix * mix, 4) - mix ^ t;
  }

  /**
   * Counting variant keeping acc and mix. Its three-entry rotation table is rebuilt for each key,
   * and the key's hashCode affects acc only in the first branch.
   */
  public Map<String, Integer> countHashedKeysAltD(String[] keys) {
    int acc = 400312801;
    int mix = Integer.reverse(this.seed) ^ 0x17dc49e1;

    int maxLen = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < maxLen; i++) {
      String k = keys[i];
      int h = (k == null) ? 0 : k.hashCode();

      int t = mix * this.seed + (acc - mix);
      // mix << s equals mix only when s is 0 or mix is 0, because any nonzero int changes when
      // shifted by 1 to 31.
      if (mix << (this.seed & 31) == mix) {
        acc = acc + (((h | mix) ^ mix & 0x245) - (mix + this.seed) * 331) + ((t | t) ^ t & 0x2f6);
      } else {
        acc -= mix >> (this.seed & 31);
      }

      int[] rot = new int[3];
      int kl = t - ((acc + acc) * 977 ^ Integer.rotateRight(acc, this.seed & 31));
      int shift = acc & 31;
      rot[0] = acc << shift;
      rot[1] = (kl + kl) * 217;
      rot[2] = Integer.rotateRight(kl, this.seed & 31);
      // Each pass subtracts kl rotated by the low five bits of one table entry, in index order.
      for (int r = 0; r < 3; r++) {
        mix -= Integer.rotateRight(kl, rot[r] & 31);
      }

      int z = acc >>> shift ^ (this.seed + mix) * 317 ^ kl;

      String s = (k == null ? "" : k.trim()) + Integer.toHexString((z ^ Integer.rotateLeft(acc, 13) ^ mix) & 31);
      Integer prev = counts.get(s);
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Scales each of the first 32 doubles by a factor (bits & 0x7f) + 1, between 1 and 128, divided
   * by |mix| + 1, with the registers updated from that double's bits. Output is index-aligned, and
   * null gives an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int acc = 400312329;
    int mix = Integer.reverseBytes(state) ^ 0x17dc4809;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    double[] out = new double[maxLen];

    for (int i = 0; i < maxLen; i++) {
      // Only the low 32 bits of the IEEE bit pattern are kept, so doubles that differ only in the
      // high word share a key; 1.0 and 2.0 both give 0.
      int lowKey = (int) Double.doubleToLongBits(values[i]);

      for (int j = 1; j >= 0; j--) {
        acc -= Integer.rotateRight(acc, this.seed & 31) ^ mix * this.seed;
        mix -= acc - j ^ this.seed + acc;
      }

      state -= (mix | state) ^ mix & 0x390;
      int t = (Integer.highestOneBit(state) ^ state) + state ^ mix * lowKey - acc * state ^ ((state | state) ^ state & 0x216);
      acc = (this.seed + t) * 727 - (t << (lowKey & 31));

      // The divisor is at least 1, so there is never a division by zero. Casting to double before
      // Math.abs keeps Integer.MIN_VALUE positive. NaN stays NaN and zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Puts the first 32 values into bins 0 to 5 in a LinkedHashMap, so bins appear in first-use
   * order rather than sorted. The bin comes from state, m1 and mix, and each value is stored as v
   * ^ mix.
   */
  public Map<Integer, List<Integer>> groupByResidue6(int[] values) {
    int state = this.seed;
    int mix = 0x17dc4707 ^ Integer.reverseBytes(state);

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < maxLen; i++) {
      int v = values[i];

      int zero = state ^ state;
      int m1 = zero ^ this.seed * mix - zero * zero;

      for (int k = 0; k < 3; k++) {
        state += m1 << (mix & 31);
      }

      // The sign bit is cleared so % 6 lands in 0 to 5.
      int bin = ((Integer.rotateLeft(m1, 18) - mix ^ state) & 0x7fffffff) % 6;

      List<Integer> bucket = map.get(bin);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(bin, bucket);
      }

      bucket.add(v ^ mix);
    }
    return map;
  }

  /**
   * Derives up to 32 ints and selection-sorts them. The three-round loop feeds state into acc, and
   * each value enters through a multiply into mix.
   */
  public int[] sortSelectAltB(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 400312156;
    int mix = Integer.reverse(state) ^ 0x17dc475c;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      for (int j = 0; j < 3; j++) {
        state += (acc >> (this.seed & 31)) - (state ^ mix);
        acc = state + j;
      }

      int t = state - ((acc | this.seed) ^ acc & 0xf1);
      mix -= (v + mix) * 793 + acc * this.seed;
      state = t ^ (t ^ this.seed);

      out[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
    }

    // Selection sort, largest first when descending.
    for (int i = 0; i < out.length; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < out.length; j++) {
        boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
        if (better) bestIdx = j;
      }
      int tmp = out[i];
      out[i] = out[bestIdx];
      out[bestIdx] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, skipping null rows and reading each row front to back. The high
   * half comes from the registers and the low half from acc.
   */
  public long hashMatrixAltB(int[][] m) {
    int state = this.seed;
    int acc = 400312210;
    int mix = Integer.reverseBytes(state) ^ 0x17dc4792;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];

        for (int k = 1; k >= 0; k--) {
          // The right side cancels mix, so each pass sets mix to state ^ lowestOneBit(k); the last
          // pass uses k = 0, so mix leaves the loop equal to state.
          mix = mix ^ (state ^ mix) ^ Integer.lowestOneBit(k);
        }

        Integer.lowestOneBit(acc ^ (Integer.bitCount(state) ^ acc) + (acc ^ state));
        int r = Integer.rotateLeft(mix, this.seed & 31);
        mix -= mix + mix - (r >> (v & 31));
        acc = r - (v + mix) * 31;
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns running totals: out[i] is the 64-bit accumulator after subtracting the derived long of
   * each element from 0 to i. The array has min(length, 32) entries, and the sums wrap on
   * overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int mix = 0x17dc4856 ^ Integer.reverseBytes(state);

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    long[] out = new long[maxLen];

    long acc = 0L;

    for (int i = 0; i < maxLen; i++) {
      int t = (values[i] + mix) * 497;
      mix -= (t << (mix & 31)) - (mix << (this.seed & 31));

      for (int k = 0; k < 4; k++) {
        int y = state ^ t * t + (mix - state);
        state = y - (Integer.lowestOneBit(y) ^ y);
      }

      // Packs (rotateLeft(t, 1) ^ state ^ mix) into the high half and t, zero-extended, into the
      // low half, then subtracts that long from the total.
      acc -= (long) (Integer.rotateLeft(t, 1) ^ state ^ mix) << 32 ^ t & 0xffffffffL;

      out[i] = acc;
    }
    return out;
  }

  /**
   * Eight bins from the first 64 characters read front to back. mix is set once per call, so every
   * character adds the same weight (mix & 3) + 1, and the bins sum to n times that weight.
   */
  public int[] charBins8(String text) {
    int mix = Integer.reverse(this.seed) ^ 0x17dc48a9;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[8];

    for (int i = 0; i < n; i++) {
      // The character is multiplied by mix, so its whole code, not just low bits, seeds x.
      int x = text.charAt(i) * mix;
      int t = x - this.seed;

      for (int k = 0; k < 3; k++) {
        int y = x ^ t * x;
        x = y ^ ((this.seed | t) ^ t & 0x2a4) - (Integer.highestOneBit(t) ^ y);
      }

      bins[((Integer.rotateLeft(x, 3) ^ t ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Same scaling rule as scaleDoubles, a factor of 1 to 128 over |mix| + 1, with a schedule of its
   * own. The low 32 bits of each double's pattern, k, feed a rotation and a three-round loop.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = this.seed;
    int mix = 0x17dc4a1e ^ Integer.reverseBytes(state);

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    double[] out = new double[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int k = (int) Double.doubleToLongBits(values[i]);

      int t = Integer.rotateRight(state, k & 31) + state * state;
      int u = mix - (t - this.seed);
      mix = u + (Integer.rotateRight(state, u & 31) - Integer.rotateRight(u, state & 31));

      // Additive binds before &, so sel is (t + state) & 3; the value 1 leaves both t and mix
      // untouched.
      int sel = t + state & 3;
      if (sel == 0) {
        mix ^= Integer.highestOneBit(mix) ^ mix;
      } else if (sel != 1) {
        t -= (state ^ Integer.reverse(t)) + (t - t);
      }

      int w = Integer.reverseBytes(this.seed) ^ mix ^ mix + this.seed;
      state = w - (((t | this.seed) ^ t & 0x1b5) - ((this.seed | t) ^ t & 0x34a));

      for (int j = 0; j < 3; j++) {
        state ^= (mix | k) ^ mix & 0x7b;
        mix += state - mix + state * state;
      }

      out[i] = values[i] * (((Integer.rotateLeft(t, 12) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 needles whose derived value equals hay, or -1. Each
   * needle's low bits pick the switch case and, in the default, a rotation.
   */
  public int lastIndexMatchingAlt(int[] needles, int hay) {
    int mix = this.seed ^ hay;
    int acc = 400312220;
    int state = Integer.reverseBytes(mix) ^ 0x17dc479c;

    int maxLen = (needles == null) ? 0 : Math.min(needles.length, 32);

    int last = -1;

    for (int i = 0; i < maxLen; i++) {
      int v = needles[i];

      int t = acc - (mix >> (state & 31));
      int u = mix + (state - this.seed ^ state >>> (mix & 31));

      switch (t - v & 3) {
        case 0:
          t ^= t >>> (u & 31) ^ this.seed + t;
          break;
        case 1:
          state = u ^ t ^ u - u;
          break;
        case 2:
          state -= state - u ^ state * state;
          break;
        default:
          u -= Integer.rotateRight(t, v & 31);
          break;
      }

      state += t << (u & 31) ^ (Integer.reverseBytes(u) ^ u);
      mix = u ^ (this.seed * t ^ t * state);
      acc = t + (state + mix + Integer.rotateLeft(mix, t & 31));

      // Later matches overwrite earlier ones, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 16) + state ^ mix) == hay) last = i;
    }
    return last;
  }

  /**
   * Produces up to 64 longs, each packing a register mix into the high half and acc into the low
   * half. Since count also seeds mix, the list for one count need not be a prefix of the list for
   * a larger count.
   */
  public List<Long> longSequence(int count) {
    int mix = this.seed ^ count;
    int acc = 400312356;
    int state = Integer.reverseBytes(mix) ^ 0x17dc4824;

    List<Long> out = new ArrayList<>();
    // count is clamped to 0 to 64, so -5 gives an empty list and 100 gives 64 entries; mix still
    // uses the raw count.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t = state ^ mix << (this.seed & 31);
      // Since i can reach 63, i & 31 wraps, and i = 33 shifts by 1.
      int u = t - ((acc << (i & 31)) + (t ^ acc));
      acc ^= Integer.rotateLeft(mix, u & 31);

      if (u - this.seed >= 7) {
        mix -= (acc | i) ^ acc & 0x140 ^ mix * this.seed;
      } else {
        acc = (u + u) * 19;
      }

      switch (u * this.seed & 3) {
        case 0:
          u ^= this.seed + u;
          break;
        case 1:
          u ^= (acc | i) ^ acc & 0x23d;
          break;
        case 2:
          u ^= (this.seed + mix) * 17;
          break;
        default:
          acc += mix;
          break;
      }

      state = u ^ Integer.bitCount(acc);
      out.add((long) (Integer.rotateLeft(acc, 6) + state ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * One printable character (32 to 95) for each of the first 64 characters, read front to back, so
   * output order follows input order. c reaches the registers only through the rotation c & 31.
   */
  public String scrambleStringAlt(String text) {
    int state = this.seed;
    int acc = 400312473;
    int mix = Integer.bitCount(state) ^ 0x17dc4899;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      acc -= state - acc;
      mix ^= Integer.rotateRight(acc, c & 31);
      int t = state ^ state + state - (Integer.bitCount(this.seed) ^ acc);
      int zero = acc - acc;
      state = t - ((acc + mix) * 919 - zero);
      // Exact equality of a wrapping product with acc picks the branch that folds c into mix.
      if ((mix + mix) * 771 == acc) {
        mix = ((state | c) ^ state & 0x21d) + zero;
      } else {
        state -= state ^ acc;
      }

      sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Third scaling variant with the same 1-to-128 multiplier over |mix| + 1. The low 32 bits of
   * each double's pattern enter acc through a multiply by 815.
   */
  public double[] scaleDoublesAltB(double[] values) {
    int state = this.seed;
    int acc = 400312571;
    int mix = Integer.reverse(state) ^ 0x17dc48fb;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    double[] out = new double[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int lowKey = (int) Double.doubleToLongBits(values[i]);

      mix += acc - this.seed;
      state -= Integer.rotateRight(acc, state & 31) + (Integer.bitCount(acc) ^ acc);

      for (int j = 1; j >= 0; j--) {
        // Two passes, j = 1 then 0; reverseBytes moves j's bit to the top byte, so the signed test
        // against 7 depends on j as well as state.
        if ((Integer.reverseBytes(j) ^ state) >= 7) {
          acc = Integer.rotateLeft(state, mix & 31);
        } else {
          mix ^= (state >> (state & 31)) - ((this.seed | acc) ^ acc & 0xe7);
        }
      }

      acc += (lowKey + mix) * 815;

      out[i] = values[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Copies the map in iteration order, renaming each key to prefix + key + hex of a register
   * value. Null keys and values become "null", a null map yields an empty map, and colliding new
   * keys keep the first position with the later value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = 400312194;
    int mix = Integer.reverse(state) ^ 0x17dc4782;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      acc = (acc ^ (acc ^ this.seed) - ((this.seed | state) ^ state & 0x142)) + (mix + mix - (Integer.highestOneBit(state) ^ mix));
      mix = mix & 0x368 ^ (mix | state) ^ Integer.rotateLeft(state, h & 31);
      Integer.reverse(mix);

      // state is multiplied by (1 + acc) four times in a row, with wrapping.
      for (int j = 0; j < 4; j++) {
        state += acc * state;
      }

      if (state * acc == acc) {
        mix = (mix + h) * 511 ^ Integer.rotateLeft(acc, acc & 31);
        state -= (state ^ h) + ((h | mix) ^ mix & 0x2a8);
      } else {
        state = state + h ^ acc + h;
      }

      String s = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ state);
      out.put(s, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counting variant where the key's hashCode picks one of three switch updates. Tags still range
   * from 0 to 1f, and counts keep first-seen order.
   */
  public Map<String, Integer> countHashedKeysAltE(String[] keys) {
    int state = this.seed;
    int acc = 400312190;
    int mix = Integer.reverse(state) ^ 0x17dc477e;

    int maxLen = (keys == null) ? 0 : Math.min(keys.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < maxLen; i++) {
      String k = keys[i];
      int h = (k == null) ? 0 : k.hashCode();

      for (int j = 0; j < 4; j++) {
        acc ^= Integer.reverse(this.seed) ^ mix;
        state -= Integer.rotateRight(mix, this.seed & 31);
      }

      // acc is multiplied by seed for every key, so a seed of 0 would zero acc here.
      acc *= this.seed;

      switch ((h + mix) * 657 & 3) {
        case 0:
          state += mix ^ state;
          break;
        case 1:
          state ^= (acc + acc) * 751;
          break;
        default:
          mix -= (mix | acc) ^ mix & 0x1cf;
          break;
      }

      mix = (mix ^ (acc << (state & 31) ^ (Integer.reverse(this.seed) ^ acc)) | acc) ^ acc & 0x201 ^ acc >>> (this.seed & 31);

      String s = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 31);
      Integer prev = counts.get(s);
      counts.put(s, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Maps each of the first 32 values to a derived int at the same index. The low two bits of t ^
   * seed decide how v enters state, and the registers carry into later elements.
   */
  public int[] transformIntsAlt(int[] values) {
    int state = this.seed;
    int acc = 400312653;
    int mix = Integer.reverse(state) ^ 0x17dc494d;

    int maxLen = (values == null) ? 0 : Math.min(values.length, 32);

    int[] mapped = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = values[i];

      for (int k = 0; k < 2; k++) {
        if (mix * acc < state) {
          state += acc - state;
        } else {
          state -= (this.seed + state) * 481;
        }
      }

      int t = (mix | state) ^ state & 0x1d3;
      int u = Integer.rotateRight(state, acc & 31) - (acc + state);

      switch ((t ^ this.seed) & 3) {
        case 0:
          state -= u - v ^ t >>> (u & 31);
          break;
        case 1:
          t += (state | u) ^ state & 0x3ad;
          break;
        case 2:
          state += t - v - ((state | this.seed) ^ state & 0x87);
          break;
        default:
          state ^= v ^ t ^ t + u;
          break;
      }

      mix = t + (this.seed * t ^ u - this.seed);
      int w = (u << (u & 31)) + (mix >>> (mix & 31));
      // w + (state - w) leaves acc equal to state, with wrapping.
      acc = w + (state - w);

      mapped[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
    }
    return mapped;
  }

  /**
   * Folds up to 16 by 16 cells, skipping null rows and reading each row back to front. Each cell
   * enters state directly and acc through a final multiply-add; the result packs registers over
   * acc.
   */
  public long hashMatrixAltC(int[][] m) {
    int state = this.seed;
    int acc = 400312488;
    int mix = Integer.reverse(state) ^ 0x17dc48a8;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][(cols - 1) - j];

        int t = acc - (mix - acc);
        state ^= t - v ^ state - mix;

        // Four passes, k = 4 down to 1, each comparing a masked xor with t as signed ints.
        for (int k = 4; k > 0; k--) {
          if (((mix | t) ^ mix & 0xf4) > t) {
            mix -= t ^ t;
          } else {
            mix += state ^ k ^ state - k;
          }
        }

        int u = Integer.rotateLeft(t, mix & 31) + (state + state) * 667;
        mix -= (state | state) ^ state & 0x31e;
        acc = ((this.seed + mix) * 421 ^ v + mix) + u;
      }
    }
    return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int with seed, with v entering mix, state and u. acc is right-shifted twice by t &
   * 31, so a large shift quickly drives it to 0 or -1.
   */
  public int mixIntAltB(int v) {
    int mix = this.seed ^ v;
    int acc = 400312828;
    int state = (Integer.bitCount(mix) ^ 0x17dc49fc) + 400312828 * v;

    int t = mix ^ ((state | this.seed) ^ state & 0x188);
    int u = state + ((this.seed + t) * 927 + (v + 400312828) * 623);
    int shift = t & 31;
    if (Integer.rotateLeft(400312828, shift) < 0) {
      u += Integer.rotateLeft(t, 28) ^ u >>> (this.seed & 31);
    } else {
      acc = 392;
    }

    for (int k = 0; k < 2; k++) {
      // Arithmetic shift keeps the sign. After the else branch acc is 392, so with shift 3 it
      // becomes 49 and then 6.
      acc >>= shift;
      u -= t << (acc & 31);
    }

    return Integer.rotateLeft(acc - (this.seed ^ acc), 12) + u ^ t;
  }

  /**
   * One printable character (32 to 95) for each of the first 64 positions, walked back to front.
   * Four xor rounds and three conditional rounds update state and acc before each output.
   */
  public String scrambleStringAltB(String text) {
    int state = this.seed;
    int acc = 400312616;
    int mix = Integer.bitCount(state) ^ 0x17dc4928;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      text.charAt((n - 1) - i);

      int t = mix - (Integer.reverseBytes(mix) ^ state);
      int u = Integer.rotateLeft(t, state & 31) + (acc + t);
      acc = (Integer.highestOneBit(this.seed) ^ state ^ u) + ((this.seed | t) ^ t & 0x3d9);

      for (int k = 0; k < 4; k++) {
        state ^= (this.seed + t) * 529 ^ t * t;
        acc ^= (state + t) * 763 - ((t | state) ^ t & 0x2da);
      }

      for (int k = 0; k < 3; k++) {
        if (state * acc >= acc) {
          t ^= (Integer.lowestOneBit(t) ^ t) + (acc - acc);
        } else {
          state += this.seed + acc ^ ((t | state) ^ t & 0x32f);
        }
      }

      mix = t ^ (this.seed ^ acc);

      // rotateLeft by 31 is a one-bit rotation to the right; the result is then reduced to six
      // bits plus 32.
      sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Five weighted bins over the first 64 positions. Each position runs four rounds that multiply
   * acc by seed, and adds 1 to 4 to one bin.
   */
  public int[] charBins5(String text) {
    int state = this.seed;
    int acc = 400312461;
    int mix = Integer.reverse(state) ^ 0x17dc488d;

    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    int[] bins = new int[5];

    for (int i = 0; i < n; i++) {
      text.charAt((n - 1) - i);

      int y = state - state * this.seed;
      state = y + (((mix | this.seed) ^ mix & 0x2dc) + (this.seed ^ y));

      for (int j = 0; j < 4; j++) {
        int sum = acc + mix;
        acc = acc * this.seed + sum;
        mix += state ^ this.seed;
      }

      mix -= mix << (state & 31);

      // The sign bit is cleared before % 5, so bins stay in 0 to 4.
      bins[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Walks the first 64 characters from the end and cuts after any character whose test value has
   * bits 1 and 2 both clear. Pieces hold characters in reverse order, and null gives an empty
   * array.
   */
  public String[] splitIntoChunksAltC(String text) {
    int state = this.seed;
    int acc = 400312241;
    int mix = Integer.bitCount(state) ^ 0x17dc47b1;
    if (text == null) text = "";

    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);

      int t = mix ^ (mix + state) * 591 + (state ^ this.seed);
      acc = acc + ((mix | acc) ^ mix & 0x3d1) ^ t >>> (t & 31);
      state ^= (acc + this.seed) * 519;
      mix = t ^ (Integer.rotateLeft(acc, this.seed & 31) ^ (acc + t) * 219);

      switch ((mix ^ acc) & 3) {
        case 0:
          acc = Integer.rotateRight(mix, state & 31) - (mix - c);
          break;
        case 1:
          state += ((mix | c) ^ mix & 0x138) + ((state | state) ^ state & 0x252);
          break;
        case 2:
          acc ^= mix * state + ((state | state) ^ state & 0x3d2);
          break;
        default:
          state ^= (acc ^ acc) + (state + acc) * 449;
          break;
      }

      cur.append(c);

      // & 6 is zero only when both bit 1 and bit 2 are clear.
      if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Derives up to 32 ints and insertion-sorts them. Each value enters through acc, t and a shift
   * by v & 31, and the four-round loop then rebuilds acc and mix from state.
   */
  public int[] sortInsertionAltB(int[] input, boolean descending) {
    int state = this.seed;
    int acc = 400312418;
    int mix = Integer.bitCount(state) ^ 0x17dc4862;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[maxLen];

    for (int i = 0; i < maxLen; i++) {
      int v = input[i];

      int t = acc ^ acc + v + (this.seed + state) * 933;
      state += (mix >> (v & 31)) - (Integer.bitCount(v) ^ mix);
      acc = t ^ (Integer.rotateRight(state, t & 31) ^ (mix + state) * 523);

      for (int k = 3; k >= 0; k--) {
        // Each round sets acc from state and mix alone, so acc after the loop reflects only the
        // last round's inputs.
        acc = (state | mix) ^ state & 0x3e0;
        int rotated = Integer.rotateRight(mix, k & 31);
        mix = Integer.rotateLeft(state, mix & 31) ^ rotated;
      }

      out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
    }

    // Insertion sort, largest first when descending.
    for (int i = 1; i < out.length; i++) {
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
}
