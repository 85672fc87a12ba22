/*
 * Deterministic integer-mixing routines that turn ints, longs, doubles, strings, byte arrays, int
 * matrices and string maps into scrambled numbers, character strings, chunk lists, bucket counts,
 * sorted arrays or rekeyed maps. Each method stands alone: it copies the public seed into local
 * registers, usually named state, left and right. It updates them once per input element with
 * rotations, shifts, XORs and wrapping multiplications, then folds them into its result. No method
 * writes a field, so calls may come in any order, and equal seeds give equal results. Null inputs
 * act as empty, and arrays and strings are read only up to a fixed prefix: 32 elements, 64 chars,
 * or 16 by 16 for the matrix.
 */
package hashing;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines; inputs are capped at fixed lengths (32 elements, 64 chars). */
public final class HashMixer14 {
  /**
   * Read by every method as the starting key and never written by any of them; because it is
   * public and mutable, reassigning it changes all later outputs of this instance.
   */
  public int seed = 841934;
  /**
   * Final and set by the no-argument constructor, so it holds the same value on every instance.
   */
  public final long salt;

  /**
   * Leaves seed at its field initializer, so every freshly built instance produces identical
   * outputs until seed is reassigned.
   */
  public HashMixer14() {
    salt = 440175271L;
  }

  /**
   * Cuts the first 64 chars into consecutive non-empty chunks whose concatenation equals that
   * prefix; the cut test after each char reads registers carried from earlier chars, so the same
   * letter can end a chunk at one position and not at another. Null or empty text yields an empty
   * list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175284;
    int right = bitCount ^ 0x1a3c8ab4;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int k = 1;
      // k starts at 1, so this body runs exactly once per character.
      while (k-- > 0) {
        state -= (Integer.bitCount(seed) ^ state) + (right - c);
        right = right + left ^ (state ^ left);
      }
      int x = state ^ c;
      // left & 0x1f keeps the rotation amount in 0..31, e.g. left = 37 rotates by 5.
      int y = Integer.rotateRight(right, left & 0x1f) - left * x;
      state = x + ((x | y) ^ x & 0xb3);
      right = state * state;
      left = y ^ Integer.rotateRight(y, seed & 0x1f);
      cur.append(c);
      // a chunk ends wherever the low bit of the mixed state is clear
      boolean cut = ((Integer.rotateLeft(left, 30) ^ state ^ right) & 1) == 0;
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the tail after the last cut, so no character of the prefix is lost; e.g. if the only
    // cut fires after the second char of "abc", the result is ["ab", "c"].
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Reduces up to 32 longs to one long; each element is folded to an int and stirred into left,
   * right and state, so element order matters. Null and empty arrays both skip the loop and return
   * the same value, which depends only on seed.
   */
  public long mixLongs(long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175577;
    int right = bitCount ^ 0x1a3c8bd9;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      // XORs the high 32 bits into the low 32 and keeps the low word; e.g. v = 0x0000000100000002
      // gives 2 ^ 1 = 3.
      int folded = (int) (v ^ v >>> 32);
      right -= state;
      for (int k = 0; k < 3; k++) {
        // Signed comparison after the mix; at k = 0 the else branch XORs left with right * 0,
        // which leaves it unchanged.
        if (((left | k) ^ left & 0x1cd) >= left) {
          left -= left + folded ^ state + state;
        } else {
          left ^= right * k;
        }
      }
      int t = Integer.reverseBytes(seed) ^ left;
      // Two rotation amounts for the loop below; each is masked to 0..31 where it is used.
      int[] shifts = {(left + left) * 913, Integer.lowestOneBit(seed) ^ right};
      for (int k = 0; k < 2; k++) {
        left = left + right ^ Integer.rotateRight(left, shifts[k] & 0x1f);
      }
      left -= seed * right;
      state = t + (right * t ^ (left + right) * 595);
    }
    // Precedence puts the rotated word minus right, XORed with state, into the high 32 bits, while
    // left & 0xffffffffL zero-extends left into the low 32 bits so a negative left cannot fill the
    // high word with ones.
    return (long) (Integer.rotateLeft(left, 7) - right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Emits one output character per input character, at most 64; the registers carry over, so each
   * output char is shaped by the current char and by every earlier one.
   */
  public String hashString(String text) {
    int state = seed;
    int left = 0x1a3c8b1d ^ Integer.reverse(state);
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // seed & 0x1f gives an unsigned shift of 0..31 that is the same for every character of one
      // call.
      int t = (state >>> (seed & 0x1f)) + (seed + state) * 595;
      int k = 3;
      while (k-- > 0) {
        // state + k == k holds exactly when state is 0, so t is reduced only on a zero state;
        // otherwise state absorbs t shifted right by its own low five bits.
        if (state + k == k) {
          t -= left >>> (left & 0x1f);
        } else {
          state += t >> (t & 0x1f);
        }
      }
      int u = (left & 0x157 ^ (c | left)) + (Integer.reverse(state) ^ t);
      state = (u + u) * 375;
      int w = (Integer.lowestOneBit(state) ^ t) + (Integer.highestOneBit(state) ^ t);
      // Two additions of (t + t) * 629 equal one addition of t * 2516 under 32-bit wraparound.
      for (int r = 0; r < 2; r++) {
        w += (t + t) * 629;
      }
      left = w - ((t + w) * 203 + (t << (state & 0x1f)));
      // printable output in the range 32..95
      out.append((char) (((Integer.rotateLeft(t, 3) + left ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Maps one int to another through fixed arithmetic on seed ^ value; value enters z only through
   * its low five bits, used as a shift amount.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x1a3c8d19;
    // Example: value = 33 gives shift 33 & 0x1f = 1, so z is the same as for value = 1.
    int z = 440175897 + (440175897 >> (value & 0x1f));
    int k = 2;
    // Exactly two rounds; each updates x from the current z and then z from itself and seed.
    while (k-- > 0) {
      x += z - seed;
      z -= seed * z;
    }
    int w = Integer.reverseBytes(x) ^ z ^ z;
    // Addition binds tighter than XOR here: the rotated term plus y + y * y is formed first and
    // then XORed with x.
    return Integer.rotateLeft(w - (w + w) * 419, 6) + (y + y * y) ^ x;
  }

  /**
   * Produces one mixed int per input element, up to 32; left, right and state are carried across
   * elements, so out[i] is shaped by nums[0..i] and their order, not only by nums[i]. Null input
   * gives an empty array.
   */
  public int[] mixInts(int[] nums) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 440175395;
    int right = reverse ^ 0x1a3c8b23;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int k = 3;
      while (k-- > 0) {
        // Compares signed 32-bit values; right - left may wrap, so the branch taken is not a plain
        // size test.
        if (right - left <= left) {
          state -= ((right | right) ^ right & 0xfa) + Integer.rotateRight(left, state & 0x1f);
        } else {
          left += Integer.highestOneBit(seed) ^ left ^ Integer.rotateRight(right, left & 0x1f);
        }
      }
      int shift = right & 0x1f;
      int shifted = state >> shift;
      int t = left - (shifted - shifted);
      int u = Integer.lowestOneBit(seed) ^ t;
      right = Integer.rotateRight(state, shift) ^ u;
      // The only place the current element v enters the registers.
      left = t ^ (seed + t) * 407 + (v + state) * 625;
      out[i] = Integer.rotateLeft(left, 26) ^ state ^ right;
    }
    return out;
  }

  /**
   * Returns the mixed values of up to 32 elements in sorted order, not the original numbers
   * reordered; the mixing phase fills out first and the sort then works on out alone.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int bitCount = Integer.bitCount(seed);
    int left = 440176205;
    int right = bitCount ^ 0x1a3c8e4d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Each element is XORed with right as it stands after the previous element, so a repeated
      // input value can produce different mixed values.
      int v = arr[i] ^ right;
      int t = left - (right - left);
      left = t - t;
      int k = 2;
      while (k-- > 0) {
        // (seed ^ right) != right is true whenever seed is nonzero, so with a nonzero seed both
        // rounds set right = left + v.
        if ((seed ^ right) != right) {
          right = left + v;
        } else {
          left ^= Integer.rotateRight(v, left & 0x1f) - ((v | v) ^ v & 0x3a3);
        }
      }
      for (int r = 0; r < 4; r++) {
        v ^= left + left;
      }
      // + binds tighter than ^, so rotateLeft(left, 5) + right is XORed into v.
      out[i] = v ^ Integer.rotateLeft(left, 5) + right;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at the first entry not beyond key, and desc only flips its
      // direction. Example ascending on [5, 2, 9]: key 2 shifts 5 right to give [2, 5, 9], and key
      // 9 moves nothing.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Turns up to 32 bytes into the same number of bytes; for a fixed seed, seedBoost enters only
   * through x = seedBoost ^ seed.
   */
  public byte[] mixBytes(byte[] data, int seedBoost) {
    int x = seedBoost ^ seed;
    int y = Integer.reverse(x) ^ 0x1a3c8b7c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // b is a signed byte, -128..127, and is sign-extended wherever it enters int arithmetic.
      byte b = data[i];
      int t = x + (x - b);
      // y is shifted left by its own low five bits, and the low two bits of the result pick one of
      // the four cases.
      int choice = y << (y & 0x1f) & 3;
      switch (choice) {
        case 0 -> y ^= Integer.rotateRight(440175484, b & 0x1f);
        case 1 -> y += Integer.highestOneBit(seed) ^ 0x1a3c8b7c ^ (Integer.reverse(b) ^ t);
        case 2 -> t = (t + t) * 191 + y * b;
        default -> t = Integer.rotateRight(440175484, b & 0x1f) - seed * 440175484;
      }
      y = y - ((y ^ y) + (seed + 440175484) * 761) + (t >>> (b & 0x1f) ^ 440175484 * t);
      x = t - (440175484 * y - ((0x1a3c8b7c | t) ^ 0x210));
      // The cast keeps only the low 8 bits of the 32-bit result.
      out[i] = (byte) (Integer.rotateLeft(440175484, 31) - y ^ x);
    }
    return out;
  }

  /**
   * Mixes up to 32 elements with carried registers, then orders the mixed values in place with a
   * selection sort; the returned ints are mixed values, not the inputs.
   */
  public int[] selectionSortInts(int[] arr, boolean desc) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175954;
    int right = reverseBytes ^ 0x1a3c8d52;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = left ^ Integer.rotateRight(state, state & 0x1f);
      int u = right - (Integer.lowestOneBit(right) ^ t ^ ((seed | right) ^ right & 0x29c));
      int w = u + (u * t - (t + t) * 995);
      int k = 4;
      while (k-- > 0) {
        // state * state may wrap to a negative, so this is not a size test; k takes 3, 2, 1, 0
        // inside the body.
        if (state * state > k) {
          state ^= t;
        } else {
          state -= w - t;
        }
      }
      int p = state * v;
      left = t - (t ^ w ^ p);
      // The low two bits of (left | seed) ^ (left & 0x220) select one of four updates.
      int choice = ((left | seed) ^ left & 0x220) & 3;
      switch (choice) {
        case 0 -> state -= Integer.rotateLeft(w, seed & 0x1f);
        case 1 -> left = p + (left - w);
        case 2 -> state = left ^ w;
        default -> state += v ^ w;
      }
      right = w - Integer.rotateLeft(left, seed & 0x1f);
      out[i] = Integer.rotateLeft(left, 14) ^ state ^ right;
    }
    // Each pass finds the smallest entry of out[i..n-1], or the largest with desc; the strict
    // comparison keeps the earliest such index, and the swap then settles position i.
    for (int i = 0; i < n; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
        if (better) bestIdx = j;
      }
      int tmp = out[i];
      out[i] = out[bestIdx];
      out[bestIdx] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long like mixLongs but with its own register updates; both the
   * order and the count of elements change the result.
   */
  public long foldLongs(long[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175712;
    int right = reverseBytes ^ 0x1a3c8c60;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      // Same half-fold as mixLongs: low word XOR high word.
      int folded = (int) (v ^ v >>> 32);
      right -= (Integer.bitCount(right) ^ left) - (left + folded) * 423;
      int t;
      // right is shifted left by left's low five bits before the signed comparison with left.
      if (right << (left & 0x1f) <= left) {
        t = (state + folded) * 335;
      } else {
        t = left + (seed + state) * 817;
      }
      int u = right + folded;
      state = state - (u - (state ^ seed)) ^ (Integer.reverseBytes(right) ^ t ^ (seed + right) * 641) ^ (seed ^ t);
      for (int k = 0; k < 3; k++) {
        // (state | state) ^ (state & 0x1b9) is state with the bits of 0x1b9 cleared; only when
        // that equals t does t change, otherwise state grows by t + right.
        if (((state | state) ^ state & 0x1b9) == t) {
          t ^= state >> (folded & 0x1f) ^ ((seed | right) ^ right & 0x1b3);
        } else {
          state += t + right;
        }
      }
      left = t ^ Integer.rotateLeft(right, seed & 0x1f);
    }
    // Same packing as mixLongs: high word from the final mix, low word left zero-extended.
    return (long) (Integer.rotateLeft(left, 19) ^ state ^ right) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Combines a and b into a long: a seed-keyed mix produces t, y and w, their low bytes offset |a|
   * and |b| before a gcd, and the gcd is XORed with one more mix.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1a3c8d0c;
    int z = 440175884 + (y + y);
    int t = z + (Integer.rotateRight(x, y & 0x1f) - y * z) - ((y | y) ^ y & 0x2f0);
    int u = Integer.reverse(seed) ^ t;
    int c = (t + t) * 115 & 3;
    switch (c) {
      case 0 -> y ^= seed ^ y;
      case 1 -> t ^= u;
      case 2 -> t -= (u + y) * 287 ^ (u + u) * 763;
      default -> t ^= t ^ t;
    }
    int w = u ^ (t ^ a ^ (y + y) * 791);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the low
    // byte plus 1 makes both operands at least 1, so the remainder loop always ends.
    long aa = Math.abs((long) a) + (w & 0xff) + 1L;
    long bb = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (bb != 0L) {
      // Example with both low bytes 0, a = 4 and b = 6: aa = 5 and bb = 7, remainders 5, 2, 1, 0
      // follow, and aa ends at 1.
      long tmp = aa % bb;
      aa = bb;
      bb = tmp;
    }
    // The int on the right is sign-extended to long before the XOR, and aa stays below 2^32, so a
    // negative mix sets all 32 high bits of the result.
    return aa ^ (w ^ Integer.rotateLeft(t, 26) - y);
  }

  /**
   * Mixes one int with seed in fixed steps; value also sets the final left-rotation amount through
   * its low five bits.
   */
  public int rotateMix(int value) {
    int x = seed ^ value;
    int y = (Integer.reverseBytes(x) ^ 0x1a3c8db1) + (Integer.reverseBytes(seed) ^ x);
    int z = 0x1a3c8db1 ^ y * 440176049;
    int shift = value & 0x1f;
    Integer.rotateRight(z, x & 0x1f);
    // Three rounds of y ^= y - seed, each using the y left by the previous round.
    for (int i = 0; i < 3; i++) {
      y ^= y - seed;
    }
    // Evaluates as rotateLeft(z, shift) ^ x ^ (rotateLeft(z, 26) + y).
    return Integer.rotateLeft(z, shift) ^ x ^ Integer.rotateLeft(z, 26) + y;
  }

  /**
   * Counts up to 32 tokens under derived keys: each key is the trimmed token plus a hex suffix
   * taken from registers carried across tokens, so one token can be counted under different keys
   * at different positions.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175543;
    int right = bitCount ^ 0x1a3c8bb7;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token contributes hash 0 and an empty base key.
      int th = t == null ? 0 : t.hashCode();
      right ^= (left ^ left) + (right + state) * 541;
      if ((Integer.highestOneBit(th) ^ left) > left) {
        int u = (left << (seed & 0x1f)) - Integer.rotateRight(right, th & 0x1f);
        right = left - th + (seed ^ left) + u;
      } else {
        left ^= state + th ^ state - seed;
      }
      left += right >>> (state & 0x1f) ^ Integer.rotateRight(right, th & 0x1f);
      int k = 2;
      // The do-while body runs twice, for k = 2 and k = 1.
      do {
        int w = right ^ left + left;
        right = w - ((Integer.bitCount(state) ^ w) + (state - w));
      } while (--k > 0);
      state = state + th + (Integer.reverse(left) ^ left);
      String key0 = tokens[i] == null ? "" : tokens[i].trim();
      // & 0x1f limits the suffix to 0..31, printed as one or two lowercase hex digits; keys can
      // coincide across tokens, e.g. "a" with suffix "1f" and "a1" with suffix "f" both give "a1f"
      // and share one count.
      String key = key0 + Integer.toHexString((Integer.rotateLeft(left, 22) - right ^ state) & 0x1f);
      // LinkedHashMap keeps keys in order of first appearance; getOrDefault starts a new key at 0
      // before the increment.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Maps one int through three conditional rounds on w and a final branch on t and r; value enters
   * z, w and both branches directly, not only through seed ^ value.
   */
  public int avalancheInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x1a3c8c0b;
    // Subtraction binds first: 440175627 - value is XORed with the other constant.
    int z = 0x1a3c8c0b ^ 440175627 - value;
    int w = x ^ ((x | value) ^ x & 0x10e) - (x - x);
    for (int k = 0; k < 3; k++) {
      if (seed + z != k) {
        w -= w * z - (y + value);
      } else {
        w += (y | w) ^ y & 0x152 ^ y >>> (w & 0x1f);
      }
    }
    int t = y & 0x187 ^ (seed | y);
    int r = (z ^ Integer.highestOneBit(z)) - (t + t) * 743;
    // Signed comparison of t rotated right by r's low five bits against r; exactly one of w or t
    // is updated.
    if (Integer.rotateRight(t, r & 0x1f) >= r) {
      int p = value + t;
      w = w - (((w | t) ^ w & 0x1cd) + p) ^ p * 749;
    } else {
      t += (value | r) ^ r & 0x1f9 ^ t * t;
    }
    int q = t - ((w + w) * 489 + (seed ^ w));
    return Integer.rotateLeft(r, 25) ^ w ^ q;
  }

  /**
   * Maps one int via the bit-reversed seed ^ value, two conditional rounds and a final choice
   * among three forms of t.
   */
  public int spreadInt(int value) {
    int x = seed ^ value;
    int reverse = Integer.reverse(x);
    int y = 0x1a3c8de3 ^ reverse;
    int k = 2;
    // Runs twice, with k = 2 then k = 1; only the else branch reads k.
    do {
      if (x - y != y) {
        y -= (seed + y) * 357;
      } else {
        x += x + x + (reverse ^ k);
      }
    } while (--k > 0);
    int z = (reverse + value) * 223 - (reverse + y) * 661;
    int w = x - (y + value - (reverse ^ x)) + Integer.rotateLeft(z, seed & 0x1f);
    int sl = w & 0x1f;
    // w is shifted right arithmetically by its own low five bits, and the low two bits pick t: 0
    // gives the rotation form, 1 the sum with highestOneBit(value), and 2 or 3 the product form y
    // + w * z.
    int choice = w >> sl & 3;
    int t = choice != 0 ? choice != 1 ? y + w * z : y + (z - value + (Integer.highestOneBit(value) ^ z))
        : y ^ Integer.rotateRight(z, sl);
    return Integer.rotateLeft(z, 4) ^ w ^ t;
  }

  /**
   * Splits the first 64 chars into consecutive non-empty pieces like splitChunks, but cuts only
   * when the low two bits of the mixed word are both zero, and returns an array; null gives a
   * zero-length array.
   */
  public String[] splitTokens(String s0) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440176073;
    int right = reverseBytes ^ 0x1a3c8dc9;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      switch (left + left & 3) {
        case 0 -> state ^= state + seed - (seed + left) * 897;
        case 1 -> left ^= state;
        case 2 -> state -= left * right;
        case 3 -> left ^= (left ^ c) + seed * left;
        default -> state += state - left;
      }
      int t = state - (seed * state + (Integer.reverseBytes(left) ^ state));
      int k = 3;
      while (k-- > 0) {
        // Arithmetic shift by left's own low five bits, compared against k = 2, 1, 0 in turn.
        if (left >> (left & 0x1f) < k) {
          left += (Integer.lowestOneBit(left) ^ t) + (t >>> (t & 0x1f));
        } else {
          left = Integer.rotateLeft(left, seed & 0x1f);
        }
      }
      int rotated = Integer.rotateLeft(t, right & 0x1f);
      int u = right + (rotated - ((left | seed) ^ left & 0x348));
      state = t - (u - u ^ u >>> (t & 0x1f));
      right = u ^ seed * state;
      cur.append(c);
      boolean cut = ((Integer.rotateLeft(left, 19) ^ state ^ right) & 3) == 0;
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // toArray with a presized array copies the pieces in order.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to the first 32 longs into one long, visiting them from index n - 1 down to 0; e.g.
   * with 40 elements it reads indices 31 to 0 and ignores 32 to 39.
   */
  public long foldReverse(long[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440176158;
    int right = reverseBytes ^ 0x1a3c8e1e;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[n - 1 - i];
      // Each element reaches the registers only through j, the low five bits of its half-folded
      // value, so elements whose folds agree there act alike; e.g. 0 and 32 both give j = 0.
      int j = (int) (v ^ v >>> 32) & 0x1f;
      int t = left + ((state | left) ^ state & 0x259 ^ Integer.rotateRight(left, j));
      int u = state ^ seed;
      right ^= Integer.rotateRight(t, j);
      left = t + right * t;
      state = u - (left - right);
      // Two rounds of state += seed ^ state.
      for (int k = 0; k < 2; k++) {
        state += seed ^ state;
      }
    }
    return (long) (Integer.rotateLeft(left, 28) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Combines a and b into a long through a two-entry stack of seed-derived words and a gcd of
   * offset |a| and |b|; b appears only in x and in bb.
   */
  public long gcdHash(int a, int b) {
    int[] stack = new int[2];
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 440175287;
    int z = bitCount ^ 0x1a3c8ab7 ^ (Integer.reverseBytes(440175287) ^ 0x1a3c8ab7);
    int w = z * z - (x + a);
    stack[0] = Integer.reverse(seed) ^ 0x1a3c8ab7;
    stack[1] = w * 440175287;
    // Walks both stack entries in order; each step subtracts a value built from the current y.
    for (int i = 0; i < 2; i++) {
      y -= stack[i] ^ y ^ y >> (w & 0x1f);
    }
    // lowestOneBit(a) is 0 when a is 0 and otherwise the lowest set bit of a, e.g. 12 gives 4.
    int t = x ^ Integer.lowestOneBit(a);
    // Same operand rule as gcdMix: long abs plus a low byte plus 1, so both operands are at least
    // 1 and the loop ends.
    long aa = Math.abs((long) a) + (t & 0xff) + 1L;
    long bb = Math.abs((long) b) + (y & 0xff) + 1L;
    while (bb != 0L) {
      long tmp = aa % bb;
      aa = bb;
      bb = tmp;
    }
    return aa ^ (t ^ Integer.rotateLeft(y, 15) - w);
  }

  /**
   * Maps one int; value sets x and also the right-rotation amount value & 0x1f applied to t.
   */
  public int mixShift(int value) {
    int x = seed ^ value;
    int reverse = Integer.reverse(x);
    int y = 440175488;
    int z = reverse ^ 0x1a3c8b80;
    int w = x + (x - z + Integer.rotateLeft(440175488, seed & 0x1f));
    Integer.rotateLeft(z, 0);
    for (int i = 0; i < 4; i++) {
      y ^= (w | w) ^ w & 0xa4;
    }
    int t = z ^ w >>> (w & 0x1f);
    int rr = Integer.rotateRight(t, value & 0x1f);
    // Reads as (t ^ (rr + (y - seed))) minus (w * seed - (y + value) * 525).
    int u = (t ^ rr + (y - seed)) - (w * seed - (y + value) * 525);
    return Integer.rotateLeft(y - (u - value ^ ((w | seed) ^ w & 0x16f)), 5) + u ^ w;
  }

  /**
   * Emits one char per input char, at most 64; u & 3 chooses how the char's mixed value is built,
   * and only choice 2 also changes left before the shared update.
   */
  public String hashText(String s0) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 440175388;
    int right = reverse ^ 0x1a3c8b1c;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = right - ((Integer.reverseBytes(left) ^ right) - (right + left) * 711);
      int u = t * state;
      int choice = u & 3;
      int mixed;
      if (choice == 0) {
        // Arithmetic shift by the char's low five bits, e.g. 'A' (65) shifts by 1.
        mixed = state >> (c & 0x1f);
      } else if (choice == 1) {
        int p = (left + c) * 781 + Integer.rotateLeft(left, t & 0x1f);
        mixed = left ^ p;
      } else if (choice == 2) {
        left ^= t;
        int p = t >> (t & 0x1f);
        mixed = left ^ p;
      } else {
        mixed = Integer.rotateLeft(state, c & 0x1f);
      }
      // Evaluates as mixed ^ (c + mixed + u).
      int w = mixed ^ c + mixed + u;
      // Under wraparound, state - (seed + state) sets state to -seed.
      state -= seed + state;
      right = t + ((t + t) * 349 + Integer.rotateLeft(w, t & 0x1f));
      left = w + ((state << (right & 0x1f)) + (w + right));
      out.append((char) (((Integer.rotateLeft(left, 7) + right ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Maps one int through a branch on (y - w) & 3 and four rounds on w.
   */
  public int mixRound(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x1a3c8df0 ^ (440176112 - value ^ x >> (value & 0x1f));
    int z = x ^ (y >> (seed & 0x1f) ^ ((x | 0x1a3c8df0) ^ x & 0x349));
    int w = 0x1a3c8df0 ^ ((z | 0x1a3c8df0) ^ z & 0x380);
    // (y - w) & 3 is 0..3: 0 updates w, 1 adds to z, and 2 or 3 take the last branch.
    int choice = y - w & 3;
    if (choice == 0) {
      w += (w ^ w) + (y >> (w & 0x1f));
    } else if (choice == 1) {
      z += (y | z) ^ y & 0x2fb;
    } else {
      z ^= y << (seed & 0x1f) ^ z >>> (w & 0x1f);
    }
    for (int i = 0; i < 4; i++) {
      // Each round uses the w from the previous round and adds y + y.
      w = (w ^ (z ^ z)) + (y + y);
    }
    return (value | w) ^ w & 0x85 ^ (z ^ w * value - (z << (z & 0x1f)) ^ Integer.rotateLeft(w, 3));
  }

  /**
   * Maps one int; the test on (x + x) * 953 decides whether z or x receives the t-based
   * correction.
   */
  public int mixAlt(int value) {
    int x = value ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1a3c8b02;
    int z = 440175362 + (0x1a3c8b02 ^ x) - x * y;
    int w = y + ((y ^ x) + (y >>> (seed & 0x1f)));
    int t = w - w * x;
    // Signed comparison after a wrapping multiply, so any negative product also takes this branch.
    if ((x + x) * 953 <= 1) {
      z ^= ((t | t) ^ t & 0x241) + Integer.rotateLeft(x, x & 0x1f);
    } else {
      x -= (t | seed) ^ t & 0x32 ^ (Integer.bitCount(x) ^ t);
    }
    return (x + seed) * 417 ^ z << (seed & 0x1f) ^ Integer.rotateLeft(z, 6) - t;
  }

  /**
   * Copies m into a new LinkedHashMap with rebuilt keys: pfx, the key text and a hex suffix from
   * registers carried across entries, so suffixes depend on m's iteration order. A null m gives an
   * empty map, and a null pfx acts as empty.
   */
  public Map<String, String> hashMapKeys(Map<String, String> m, String pfx) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 440175854;
    int right = reverse ^ 0x1a3c8cee;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null" before hashing.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      right += Integer.highestOneBit(left) ^ right;
      int rotated = Integer.rotateRight(left, state & 0x1f);
      int zero = left ^ left;
      state = rotated - zero;
      // The unsigned shift by seed's low five bits uses the same amount for every entry; & 3 picks
      // one of the four cases.
      switch (left >>> (seed & 0x1f) & 3) {
        case 0 -> state += left ^ state ^ right * kh;
        case 1 -> state += zero + (right - right);
        case 2 -> right -= state >>> (kh & 0x1f);
        case 3 -> state += Integer.highestOneBit(kh) ^ left;
        default -> right += (Integer.bitCount(left) ^ right) + (left >>> (right & 0x1f));
      }
      int t = left ^ (Integer.bitCount(right) ^ state ^ left - seed);
      for (int i = 0; i < 2; i++) {
        right = (t + state) * 467 ^ t - seed;
      }
      int u = seed * right;
      left = t + (Integer.reverse(kh) ^ t ^ u);
      // toHexString prints the int as unsigned, up to eight hex digits; if two entries build the
      // same key, the later put replaces the earlier value, and String.valueOf stores a null value
      // as "null".
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(left, 6) - right ^ state);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one long per element, up to 32: out[i] is the XOR of the packed words of elements
   * 0..i, so out[0] is the first word alone.
   */
  public long[] cumulativeLongs(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175915;
    int right = reverseBytes ^ 0x1a3c8d2b;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int x = state - Integer.rotateRight(state, right & 0x1f);
      int y = (right ^ right) + (left + v) * 225;
      right = right + ((x ^ v) - (right << (seed & 0x1f))) + seed * y - ((x | 1) ^ x & 0x1b1);
      int k = 4;
      while (k-- > 0) {
        // The unsigned shift keeps y >>> k non-negative, so the comparison against k = 3, 2, 1, 0
        // is a size test.
        if (y >>> (k & 0x1f) <= k) {
          y -= y >> (right & 0x1f);
        } else {
          right ^= seed * x + (Integer.reverse(k) ^ x);
        }
      }
      state = x - ((right | v) ^ right & 0x32d);
      left = state + state - (right << (right & 0x1f));
      // Same packing as mixLongs: high word from the mix, low word left zero-extended.
      acc ^= (long) (Integer.rotateLeft(left, 16) + right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Distributes the first 64 chars, read from last to first, into 13 buckets, adding a weight of
   * 1..4 per char; the array sum lies between the char count and four times it, and empty input
   * leaves all zeros.
   */
  public int[] bucketCounts(String s0) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 440176103;
    int right = reverse ^ 0x1a3c8de7;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    int buckets = 13;
    int[] out = new int[buckets];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      right = Integer.rotateLeft(right, right & 0x1f) + (Integer.highestOneBit(seed) ^ left);
      int k = 4;
      while (k-- > 0) {
        state -= left * left;
        right -= (state << (state & 0x1f)) - (left + left) * 379;
      }
      int t = Integer.reverse(right) ^ right;
      left = t + ((right ^ seed) - (right ^ seed));
      state = state - (c ^ state) + (seed ^ left);
      // & Integer.MAX_VALUE clears the sign bit so % 13 yields 0..12; e.g. a mix of -1 becomes
      // 2147483647, which lands in bucket 10.
      int idx = ((Integer.rotateLeft(left, 26) - right ^ state) & Integer.MAX_VALUE) % buckets;
      // The weight (right & 3) + 1 is 1..4.
      out[idx] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Reads the first 64 chars from last to first and cuts when the low three bits of the mixed word
   * are all zero, so each piece holds chars in reverse order and joining the pieces gives the
   * reversed prefix, e.g. "abc" is read as "cba".
   */
  public String[] splitTokensAlt(String s0) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175589;
    int right = reverseBytes ^ 0x1a3c8be5;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        // Checked for k = 0, 1, 2 in turn; each round changes exactly one of left or right.
        if (((right | k) ^ right & 0x2d0) == k) {
          left ^= Integer.bitCount(seed) ^ right ^ state + seed;
        } else {
          right -= (left ^ seed) - (seed + right);
        }
      }
      int t = left + state * state;
      int u = state - state ^ (t ^ right);
      int shift = c & 0x1f;
      Integer.rotateRight(right, shift);
      for (int k = 0; k < 4; k++) {
        t = (t ^ Integer.bitCount(u)) + (seed + u);
      }
      int rotated = Integer.rotateLeft(u, shift);
      int tShift = t & 0x1f;
      right -= rotated ^ Integer.rotateLeft(right, tShift);
      state = ((right | seed) ^ right & 0x1b) - (u ^ right);
      left = t ^ (Integer.rotateLeft(state, seed & 0x1f) ^ right >>> tShift);
      cur.append(c);
      // A cut needs bits 0, 1 and 2 of the mixed word all clear.
      boolean cut = ((Integer.rotateLeft(left, 2) ^ state ^ right) & 7) == 0;
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reduces up to 64 chars and seedBoost to one int; seedBoost enters only through x = seedBoost ^
   * seed.
   */
  public int hashWithSeed(String s0, int seedBoost) {
    int x = seedBoost ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 440176140;
    int z = bitCount ^ 0x1a3c8e0c;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      y = z ^ z ^ y;
      // (x | x) ^ (x & 0xe9) is x with the bits of 0xe9 cleared.
      int t = (x | x) ^ x & 0xe9;
      if ((t ^ c) >= c) {
        Integer.highestOneBit(t ^ y - t - (y ^ y));
      } else {
        y -= Integer.rotateLeft(y, y & 0x1f);
      }
      // x - (x + x) is -x, so x flips sign with each char and is back at its starting value after
      // an even number of chars.
      x -= x + x;
      z = Integer.lowestOneBit(y) ^ y;
    }
    return Integer.rotateLeft(y, 12) ^ x ^ z;
  }

  /**
   * Combines a and b into a long: a two-round conditional mix and three fixed rounds yield y, x, t
   * and u, then the low bytes of u and y offset |a| and |b| before a gcd.
   */
  public long mixPair(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 440175486;
    int z = bitCount ^ 0x1a3c8b7e;
    int k = 2;
    do {
      // The body runs for k = 2 and k = 1; the comparison is signed after a wrapping multiply.
      if ((z + y) * 541 > x) {
        x += x * a;
      } else {
        y ^= ((seed | y) ^ y & 0x32e) - (Integer.reverseBytes(k) ^ x);
      }
    } while (--k > 0);
    for (int i = 0; i < 3; i++) {
      y ^= z - x - (z >> (seed & 0x1f));
      x -= (z | i) ^ z & 0x272;
    }
    Integer.rotateRight(y, a & 0x1f);
    int t = Integer.bitCount(seed) ^ y ^ x + a;
    int u = x ^ t + y;
    // lo and hi are at least 1, so the remainder loop ends with lo as their gcd; e.g. 12 and 18
    // pass through 12 and 6 and leave 6.
    long lo = Math.abs((long) a) + (u & 0xff) + 1L;
    long hi = Math.abs((long) b) + (y & 0xff) + 1L;
    while (hi != 0L) {
      long tmp = lo % hi;
      lo = hi;
      hi = tmp;
    }
    return lo ^ (u ^ Integer.rotateLeft(y, 20) + t);
  }

  /**
   * Returns one long per element, up to 32: acc subtracts each packed word, so out[i] is minus the
   * wrapped sum of words 0..i.
   */
  public long[] mixIntsToLongs(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175688;
    int right = reverseBytes ^ 0x1a3c8c48;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = right - (state * v + (Integer.lowestOneBit(state) ^ left));
      right = t - ((state >> (t & 0x1f)) - (v + left)) - (state + left);
      int k = 4;
      // The do-while runs four times (k = 4, 3, 2, 1); the while below runs three times, with k =
      // 2, 1, 0 inside its body.
      do {
        int p = left * right;
        if (p >= right) {
          state ^= (right >>> (left & 0x1f)) - (left + state) * 339;
        } else {
          left += p;
        }
      } while (--k > 0);
      k = 3;
      while (k-- > 0) {
        left += (seed + right) * 747 ^ left + right;
        state ^= right << (state & 0x1f);
      }
      acc -= (long) (Integer.rotateLeft(left, 1) + right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by m / d, with m in 1..128 and d = |y| + 1, at least 1; both
   * are positive, so each value keeps its sign, zeros stay zero, NaN stays NaN and infinities stay
   * infinite.
   */
  public double[] scaleDoubles(double[] xs) {
    int state = seed;
    Integer.reverse(state);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the IEEE bit pattern, and only their lowest set bit reaches
      // y; e.g. 0.0 and 1.0 both have all-zero low words.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int k = 3;
      int current;
      do {
        Integer.rotateLeft(state, state & 0x1f);
        current = seed;
      } while (--k > 0);
      int u = (current ^ 0x1a3c8ca6) + (Integer.lowestOneBit(bits) ^ 0x1a3c8ca6);
      state ^= state ^ state;
      int y = u - seed * 440175782;
      // y is converted to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648 rather
      // than a negative divisor.
      out[i] = xs[i] * (((Integer.rotateLeft(440175782, 4) ^ state ^ y) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int with three rounds that rotate a constant by z's low five bits, then a final mix
   * whose shift amounts come from x and seed.
   */
  public int mixDigit(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x1a3c8d80;
    int z = y + 440176000 - ((y | 0x1a3c8d80) ^ 0x100);
    int k = 3;
    do {
      // Runs three times (k = 3, 2, 1); each round uses the z left by the previous one.
      z = z ^ Integer.rotateLeft(440176000, z & 0x1f) ^ (440176000 * x ^ (x + x) * 331);
    } while (--k > 0);
    int w = 880352000 + z;
    // Reads as ((value | x) ^ (x & 0x194)) ^ (z >> (x & 0x1f)) ^ (rotated term - z).
    return (value | x) ^ x & 0x194 ^ z >> (x & 0x1f)
        ^ Integer.rotateLeft(w - (((w | z) ^ w & 0x3d) + Integer.rotateRight(w, seed & 0x1f)), 23) - z;
  }

  /**
   * Returns running sums of packed words for up to 32 elements; acc wraps silently on long
   * overflow.
   */
  public long[] prefixLongs(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175558;
    int right = reverseBytes ^ 0x1a3c8bc6;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int k = 4;
      // Each round computes right from state, seed and left only, so the right left by the
      // previous element does not reach this point.
      while (k-- > 0) {
        int y = (state | seed) ^ state & 0x3f;
        right = y << (left & 0x1f) ^ seed + y ^ y;
      }
      for (int r = 0; r < 4; r++) {
        right -= (state + v) * 831;
        left -= (Integer.reverse(left) ^ right) + (seed + left) * 439;
      }
      int rr = right * right;
      // v contributes here a rotation amount through v & 0x1f, and below a direct subtraction from
      // right.
      state += Integer.rotateRight(rr, v & 0x1f) - (right << (seed & 0x1f));
      left = rr ^ state * right + (state + rr) * 587;
      right += state - v;
      acc += (long) (Integer.rotateLeft(left, 31) ^ state ^ right) << 32 ^ left & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Combines a and b into one int; they enter only as a ^ b, so swapping them, or any pair with
   * the same XOR, gives the same result.
   */
  public int mixPairInt(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x1a3c8c77;
    int z = 440175735 - (440175735 >> (seed & 0x1f));
    int w = x ^ (Integer.reverse(x) ^ x) - ((y | z) ^ y & 0x30b);
    int t = w + (z - w - Integer.rotateLeft(w, w & 0x1f));
    int u = y - y * z;
    int p = t - (z - z);
    // u's low five bits set the left shift used in all three rounds.
    int amt = u & 0x1f;
    for (int i = 0; i < 3; i++) {
      z ^= (z << amt) + Integer.rotateLeft(u, z & 0x1f);
    }
    int k = 2;
    // Runs twice, with k = 1 then k = 0 inside the body.
    while (k-- > 0) {
      if (Integer.rotateRight(z, p & 0x1f) < z) {
        z ^= u + z ^ ((u | z) ^ u & 0xc);
      } else {
        z -= z + k + (p + k) * 525;
      }
    }
    return p ^ Integer.rotateLeft(z, 2) - u;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long, reading each row from its last used column
   * back to the first; null rows are skipped and rows may differ in length.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175862;
    int right = bitCount ^ 0x1a3c8cf6;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j walks from index cols - 1 down to 0, e.g. a 20-wide row reads 15 down to 0.
        int v = m[i][cols - 1 - j];
        int k = 1;
        while (k-- > 0) {
          int t = state + ((state + state) * 7 - right * v);
          state = t - (t + k ^ (left ^ t));
        }
        int u = right ^ (seed + right) * 913 + (state - left);
        // A non-positive state feeds v's lowest set bit into left; a positive state instead folds
        // a rotation of left into u.
        if (state <= 0) {
          left += (Integer.lowestOneBit(v) ^ u) - (state - u);
        } else {
          int rot = Integer.rotateLeft(left, state & 0x1f);
          u = (u ^ Integer.lowestOneBit(u)) + rot;
        }
        int w = state - u ^ u;
        state = w * v;
        right = w ^ state * left;
      }
    }
    return (long) (Integer.rotateLeft(left, 24) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Turns up to 32 bytes into the same number of bytes; for a fixed seed, s affects only the
   * starting right through bitCount(s ^ seed), 0..32, so any two s differing from seed in equally
   * many bits give the same output.
   */
  public byte[] mixBytesWithSeed(byte[] data, int s) {
    int bitCount = Integer.bitCount(s ^ seed);
    int left = 440175788;
    int right = bitCount ^ 0x1a3c8cac;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = (right + right) * 225;
      int u;
      // t ^ (t & 0x37e) is t with the bits of 0x37e cleared; the first branch runs only when that
      // equals 30.
      if (((t | t) ^ t & 0x37e) == 30) {
        t += right ^ right;
        u = right ^ (seed ^ left);
      } else {
        u = right - (Integer.reverse(t) ^ right);
      }
      right = u + (t ^ b);
      int k = 2;
      // Two rounds; under wraparound w - (w - left) sets t to left each time.
      do {
        int w = t ^ t - seed + (seed ^ left);
        t = w - (w - left);
      } while (--k > 0);
      left += (b | t) ^ t & 0x208;
      // The cast keeps the low byte.
      out[i] = (byte) (Integer.rotateLeft(left, 24) - right ^ t);
    }
    return out;
  }

  /**
   * Emits one char per input char, at most 64, walking the prefix from its last char, so the first
   * output char comes from the last input char.
   */
  public String mixText(String s0) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440176156;
    int right = bitCount ^ 0x1a3c8e1c;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The char is XORed into right as an unsigned 16-bit value.
      right ^= s.charAt(n - 1 - i);
      int t = right - (left ^ state ^ Integer.rotateLeft(left, seed & 0x1f));
      int k = 2;
      do {
        // The rotation amount seed & 0x1f is the same for the whole call; the do-while body runs
        // twice.
        if (Integer.rotateLeft(left, seed & 0x1f) != 14) {
          t += left ^ state ^ (left + t) * 609;
        } else {
          left = left - state ^ ((t | state) ^ t & 0x13);
        }
      } while (--k > 0);
      left -= t ^ left;
      right = t - (left - seed);
      out.append((char) (((Integer.rotateLeft(left, 22) + right ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Rebuilds m's keys as pfx, key text and a hex suffix; the registers behind the suffix never
   * read the key, so with the same seed the i-th entry in iteration order gets the same suffix for
   * any map.
   */
  public Map<String, String> prefixKeysHex(Map<String, String> m, String pfx) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175959;
    int right = bitCount ^ 0x1a3c8d57;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = left - (right - state) + (right >>> (seed & 0x1f));
      for (int i = 0; i < 2; i++) {
        state = seed * t ^ right + t;
      }
      left = state + seed;
      state ^= Integer.rotateRight(right, seed & 0x1f);
      // Values go through String.valueOf, so null becomes "null"; a later entry with an equal
      // rebuilt key replaces an earlier one.
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(left, 27) + right ^ state);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; each element's half-fold enters state once, then three
   * rounds stir state and r before left is rebuilt.
   */
  public long digestLongs(long[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 440175996;
    int right = reverse ^ 0x1a3c8d7c;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      // state - (state - f + m) reduces to f - m under wraparound, where f is the folded element
      // and m the masked term built from the old state.
      state -= state - (int) (v ^ v >>> 32) + ((state | left) ^ state & 0x1ee);
      int r = right + left + (left ^ state);
      for (int k = 0; k < 3; k++) {
        state -= state * state - (r >> (r & 0x1f));
        r ^= right >> (k & 0x1f) ^ state - state;
      }
      // Left shift by r's low five bits, XORed with seed's top set bit and state.
      left = state << (r & 0x1f) ^ (Integer.highestOneBit(seed) ^ state);
    }
    return (long) (Integer.rotateLeft(left, 31) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Emits one char per input char, at most 64, from registers that carry over; the char enters the
   * four state rounds, z and several shift amounts.
   */
  public String scrambleText(String s0) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175471;
    int right = bitCount ^ 0x1a3c8b6f;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int k = 4;
      // Four rounds, each setting state to x ^ x * x, where x mixes state, left and the char.
      do {
        int x = state - left ^ ((left | c) ^ left & 0x20a);
        state = x ^ x * x;
      } while (--k > 0);
      int y = right + ((right | right) ^ right & 0x24a);
      int z = y - (Integer.rotateRight(y, left & 0x1f) ^ (y + c) * 835);
      for (int r = 0; r < 2; r++) {
        // When left with its top set bit cleared is below z, left gains z shifted by the char's
        // low five bits; otherwise it gains seed + z - state * r, with r = 0 then 1.
        left += (Integer.highestOneBit(left) ^ left) < z ? z >> (c & 0x1f) : seed + z - state * r;
      }
      int shift = c & 0x1f;
      state -= Integer.rotateRight(left, shift) - ((seed | state) ^ state & 0x284);
      int w = z ^ (z >> shift) + (z << (state & 0x1f));
      right = w ^ c + w;
      out.append((char) (((Integer.rotateLeft(left, 18) - right ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns the index among the first 32 entries whose mixed value equals needle, or -1 when none
   * matches or xs is null or empty; needle also keys the starting right, so the mixed sequence
   * differs per needle.
   */
  public int indexOfMatch(int[] xs, int needle) {
    int reverse = Integer.reverse(seed ^ needle);
    int left = 440175624;
    int right = reverse ^ 0x1a3c8c08;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      // A fresh two-entry array per element, read in order by the loop below.
      int[] parts = new int[2];
      int t = xs[i] * left ^ (right + right) * 251;
      parts[0] = (t | left) ^ t & 0x1ef;
      parts[1] = t * right;
      for (int j = 0; j < 2; j++) {
        right ^= t * right ^ parts[j] + right;
      }
      int shifted = left >> (seed & 0x1f);
      int u = t ^ Integer.reverse(left) ^ shifted;
      right -= left ^ u;
      // left is rebuilt last, so the match test sees u, the updated right and the new left of this
      // element.
      left += Integer.rotateRight(left, u & 0x1f) + (Integer.reverse(u) ^ left);
      // the last matching position wins
      if ((u ^ Integer.rotateLeft(left, 11) + right) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Folds up to 32 longs into one long with carried left, right and state; each element's
   * half-fold j sets both a shift amount and a multiplier.
   */
  public long accumulateLongs(long[] xs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175400;
    int right = bitCount ^ 0x1a3c8b28;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int j = (int) (v ^ v >>> 32);
      left = state + j + ((left ^ (state >>> (j & 0x1f) ^ ((state | state) ^ state & 0x272))) + (state >>> (seed & 0x1f))) * state;
      state = state >> (left & 0x1f) ^ j * right ^ (right ^ seed);
      int k = 2;
      do {
        // The XOR of left's top set bit with state is compared, signed, against 8; the body runs
        // twice.
        if ((Integer.highestOneBit(left) ^ state) < 8) {
          state -= (left | right) ^ left & 0x110;
        } else {
          right ^= left - left ^ right - right;
        }
      } while (--k > 0);
    }
    return (long) (Integer.rotateLeft(left, 20) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Mixes up to 32 elements into out, then selection-sorts out ascending, or descending with desc;
   * the sort sees only mixed values.
   */
  public int[] sortMixed(int[] arr, boolean desc) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175927;
    int right = bitCount ^ 0x1a3c8d37;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = left + v + (Integer.bitCount(right) ^ state);
      state += Integer.rotateRight(state, v & 0x1f) + ((right | right) ^ right & 0xd8);
      right += t * right;
      int k = 3;
      do {
        // Signed comparison after a wrapping multiply, repeated over three rounds.
        if ((right + right) * 329 > 31) {
          state += Integer.rotateLeft(state, state & 0x1f) - ((state | right) ^ state & 0x235);
        } else {
          right = (state + state) * 659;
        }
      } while (--k > 0);
      if (((right | seed) ^ right & 0xfd) >= 9) {
        state += (t | state) ^ t & 0x27f;
        right += state - t + (right >>> (t & 0x1f));
      } else {
        t = (state + seed) * 653 + (right - seed);
      }
      left = t ^ (Integer.reverseBytes(state) ^ right ^ ((state | state) ^ state & 0x348));
      out[i] = Integer.rotateLeft(left, 7) + right ^ state;
    }
    // Each pass moves the smallest, or with desc the largest, remaining value into position i.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Maps one int; the test on y shifted left by value's low five bits decides whether x is remixed
   * and how t is formed.
   */
  public int mixValue(int value) {
    int x = seed ^ value;
    Integer.bitCount(x);
    Integer.rotateLeft(x, seed & 0x1f);
    int y = x ^ 0x1a3c8b95 ^ (Integer.bitCount(440175509) ^ 0x1a3c8b95);
    int t;
    if (y << (value & 0x1f) <= 440175509) {
      x ^= (seed | y) ^ y & 0x311 ^ (Integer.highestOneBit(value) ^ 0x1a3c8b95);
      t = 0x1a3c8b95 ^ (Integer.bitCount(seed) ^ x);
    } else {
      // Both addends are the same constant shifted right by seed's low five bits.
      t = (440175509 >> (seed & 0x1f)) + (440175509 >> (seed & 0x1f));
    }
    int z = y + Integer.rotateRight(x, y & 0x1f);
    return Integer.rotateLeft(Integer.highestOneBit(z) ^ x ^ t + value, 25) ^ x ^ z;
  }

  /**
   * Returns one long per element, up to 32, each the running acc after subtracting that element's
   * packed word, i.e. minus the wrapped sum so far.
   */
  public long[] prefixLongSums(int[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440176052;
    int right = reverseBytes ^ 0x1a3c8db4;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = state - ((state + seed) * 445 ^ state - left);
      int u = left ^ (left ^ t) - (Integer.highestOneBit(seed) ^ t);
      state = t - (right * u + (right + v) * 173);
      if (((u | 1) ^ u & 0x112) < right) {
        right += Integer.rotateLeft(u, v & 0x1f);
      } else {
        // highestOneBit(1) is 1, so this sets state to 1.
        state ^= Integer.highestOneBit(1) ^ state;
      }
      // Shift by right's own low five bits; a shift of 0 leaves right unchanged.
      right <<= right & 0x1f;
      for (int k = 0; k < 4; k++) {
        right = right + (u * right ^ (Integer.lowestOneBit(state) ^ right)) + (seed + state) * 17;
      }
      left = u + (Integer.reverseBytes(u) ^ right);
      acc -= (long) (Integer.rotateLeft(left, 25) + right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps one int; the low two bits of x * x pick how x or y is adjusted before the final rotation.
   */
  public int mixCode(int value) {
    int x = value ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 440175784;
    int z = bitCount ^ 0x1a3c8ca8;
    switch (x * x & 3) {
      case 0 -> y = 440175784 - (x - x);
      case 1 -> x *= 440175784;
      default -> x ^= x * 440175784 + (x - 440175784);
    }
    int shift = x & 0x1f;
    int t = x - (y >> shift ^ Integer.rotateLeft(y, shift));
    int u = y - (Integer.reverse(t ^ t - y + (t >>> (seed & 0x1f))) ^ z);
    // Evaluates as (seed + z) ^ rotateLeft(u, 18) ^ z.
    return seed + z ^ Integer.rotateLeft(u, 18) ^ z;
  }

  /**
   * Combines a and b; they meet in x = b ^ a ^ seed, but a also enters w directly, so swapping a
   * and b can change the result.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 440176207;
    int z = bitCount ^ 0x1a3c8e4f;
    // True only when x is 18.
    if (x + 1 == 19) {
      z -= x ^ x;
    } else {
      x -= 270777441;
    }
    int w = (z ^ ((z | 0x1a3c8e4f) ^ z & 0x19c)) - (13433 + a * 440176207);
    int t = w - 440176207 ^ x;
    switch (t * t & 3) {
      case 0 -> w = (seed ^ w) - (t >>> (w & 0x1f));
      case 1 -> t -= (t << (t & 0x1f)) + (w >>> (w & 0x1f));
      case 2 -> w ^= Integer.reverse(seed) ^ t;
      case 3 -> y = Integer.rotateLeft(w, seed & 0x1f);
      default -> t = 440176207 * w;
    }
    return t ^ Integer.rotateLeft(y, 12) + w;
  }

  /**
   * Turns up to 32 bytes into the same number of bytes; s only sets the starting right, via
   * reverseBytes(s ^ seed).
   */
  public byte[] mixBytesAlt(byte[] data, int s) {
    int reverseBytes = Integer.reverseBytes(s ^ seed);
    int left = 440175700;
    int right = reverseBytes ^ 0x1a3c8c54;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = left - (Integer.reverse(right) ^ left);
      int k = 3;
      int prod;
      int amt;
      // Three rounds; prod and amt keep the values from the last round for use below.
      do {
        prod = right * t;
        amt = right & 0x1f;
        t -= Integer.rotateLeft(t, amt);
      } while (--k > 0);
      int u = right ^ seed;
      right -= seed * u - Integer.rotateLeft(u, amt);
      int w = u - seed ^ prod;
      // Signed comparison per round; b reaches the registers only through u's update here.
      for (int q = 0; q < 3; q++) {
        if ((Integer.lowestOneBit(q) ^ w) < right) {
          u += (u | b) ^ u & 0xcc;
        } else {
          w ^= u - w - (Integer.highestOneBit(right) ^ u);
        }
      }
      left = u - (right - u);
      out[i] = (byte) (w ^ Integer.rotateLeft(left, 17) ^ right);
    }
    return out;
  }

  /**
   * Rebuilds m's keys, not its values, as pfx, key text and a hex suffix; as in prefixKeysHex the
   * suffix registers never read the key, so the suffix depends only on the entry's position.
   */
  public Map<String, String> hashMapValues(Map<String, String> m, String pfx) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 440175496;
    int right = bitCount ^ 0x1a3c8b88;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      // left - (left - seed) equals seed under wraparound, so t is seed for every entry.
      int t = left - (left - seed);
      int u = right + (state - t ^ t * state);
      int c = 2;
      // Two rounds, each squaring w.
      do {
        int w = u + (Integer.rotateLeft(t, u & 0x1f) ^ (t ^ u));
        u = w * w;
      } while (--c > 0);
      left = t - ((t | u) ^ t & 0x51);
      state -= u * u;
      right = u - (seed + u) * 703;
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(left, 19) + right ^ state);
      // String.valueOf stores a null value as "null"; equal rebuilt keys keep the later value.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps one int by passing it to a new IntScrambler's scramble and then mixing that result, base,
   * with seed; value reaches the rest only through base.
   */
  public int mixViaHelper(int value) {
    int base = new IntScrambler().scramble(value);
    int x = seed ^ base;
    int y = Integer.reverse(x) ^ 0x1a3c8b2d;
    int z = (y ^ base) - (0x1a3c8b2d ^ x);
    int tail = 3;
    // Runs with tail = 3, 2, 1; only the else branch reads tail.
    do {
      if (((x | x) ^ x & 0xae) >= y) {
        z += (seed ^ x) + (y ^ y);
      } else {
        x ^= Integer.rotateRight(z, y & 0x1f) + (x + tail) * 611;
      }
    } while (--tail > 0);
    int w = x + (y >>> (y & 0x1f));
    int t = y + (Integer.highestOneBit(base) ^ z);
    int u = t + z;
    // u & 3 picks one of four updates of w or t.
    switch (u & 3) {
      case 0 -> w -= seed * z + u * 961;
      case 1 -> t ^= Integer.highestOneBit(base) ^ t ^ w * t;
      case 2 -> t ^= base ^ t;
      default -> w += Integer.highestOneBit(w) ^ t ^ (Integer.highestOneBit(seed) ^ z);
    }
    int p = w * w ^ (t ^ Integer.highestOneBit(t));
    return w ^ Integer.rotateLeft(z, 26) - p;
  }

  /**
   * Maps one int through four rounds that grow y from t and stir w, then a choice on u + u.
   */
  public int mixSeed(int value) {
    int x = seed ^ value;
    int reverse = Integer.reverse(x);
    int y = 440175364;
    int z = reverse ^ 0x1a3c8b04;
    int t = z + (z + z ^ x >> 4);
    int w = x + Integer.rotateLeft(t, seed & 0x1f);
    // y never reads w, so after four rounds it is a function of t alone.
    for (int i = 0; i < 4; i++) {
      y = (y + t) * 981;
      w ^= (w + y) * 27;
    }
    int u = w ^ (y + value) * 739;
    switch (u + u & 3) {
      case 0 -> t += Integer.rotateLeft(y, t & 0x1f);
      case 1 -> t += (value | u) ^ u & 0x1f;
      case 2 -> t = u ^ u;
      default -> u = y ^ y ^ y >>> (seed & 0x1f);
    }
    return Integer.rotateLeft(y, 25) - t ^ u;
  }

  /**
   * Like bucketCounts with five buckets: the first 64 chars are read from last to first, and each
   * adds a weight of 1..4 to one bucket 0..4.
   */
  public int[] bucketCountsFive(String s0) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440176124;
    int right = reverseBytes ^ 0x1a3c8dfc;
    String s = s0 == null ? "" : s0;
    int n = Math.min(s.length(), 64);
    int buckets = 5;
    int[] out = new int[buckets];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = left ^ (state >> (seed & 0x1f)) - (Integer.reverse(right) ^ left);
      int u = (seed | t) ^ t & 0x145;
      int mix = t + (state ^ Integer.reverseBytes(t) ^ u);
      int k = 2;
      int p;
      // Two rounds with k = 2 then 1; p keeps the last round's value, computed with k = 1.
      do {
        Integer.reverseBytes(right);
        p = mix - k + Integer.rotateRight(mix, k & 0x1f);
      } while (--k > 0);
      state = p ^ c;
      Integer.highestOneBit(seed);
      for (int j = 0; j < 4; j++) {
        mix *= state;
      }
      left = mix ^ (mix >> (seed & 0x1f)) - (mix + mix) * 651;
      // The sign bit is cleared before % 5, so the index is 0..4.
      int idx = ((Integer.rotateLeft(left, 6) - right ^ state) & Integer.MAX_VALUE) % buckets;
      out[idx] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Maps one int; three rounds update y from value, z, x and seed, then shift amounts from value
   * and y shape the result.
   */
  public int mixLocal(int value) {
    int x = seed ^ value;
    int bitCount = Integer.bitCount(x);
    int y = 440175650;
    int z = bitCount ^ 0x1a3c8c22;
    for (int i = 0; i < 3; i++) {
      y = y - (y - value) ^ (z * x ^ x - seed);
    }
    int w = z * seed ^ z - y;
    int t = w + ((w | seed) ^ w & 0x43);
    return (t >> (value & 0x1f)) - (x << (y & 0x1f)) ^ x ^ Integer.rotateLeft(y, 15) - t;
  }

  /**
   * Rebuilds m's keys as pfx, key text and a hex suffix from registers that never read the key;
   * choices 0 and 1 leave left and state as they are, so for those entries only right changes.
   */
  public Map<String, String> prefixMapHash(Map<String, String> m, String pfx) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 440175498;
    int right = reverseBytes ^ 0x1a3c8b8a;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int choice = left - seed & 3;
      if (choice == 2) {
        left += (right + seed) * 553;
      } else if (choice == 3) {
        state ^= Integer.bitCount(right);
      }
      right = state * state - (Integer.reverse(seed) ^ state);
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(left, 8) + right ^ state);
      // Values are stored via String.valueOf, so null becomes "null"; equal rebuilt keys keep the
      // later value.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }
}
