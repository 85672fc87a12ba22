package app.hash30;

import hashing12.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads the public, non-final seed field, and none of them writes it, so assigning
 * seed between calls changes every later result. Each method starts its own h, k and acc locals
 * from seed and fixed constants, so no call changes the state seen by any other call.
 */
public final class Hasher2 {
  public final long key;
  /**
   * Mixed into every method, so results are reproducible only while this value stays the same.
   */
  public int seed = 208675;

  public Hasher2() {
    // Set once here; seed keeps its field initializer.
    key = 978148373L;
  }

  // Encodes up to 64 characters, read from the end, into printable characters.
  public String hashToText(String input) {
    // A null input is treated as empty and gives "". Otherwise the output has exactly min(length,
    // 64) characters.
    int acc = this.seed;
    Integer.reverseBytes(acc);
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 978149103;
    for (int n = 0; n < max; n++) {
      // Walks the first 64 characters backwards, so the first output character comes from
      // s.charAt(max - 1).
      char c = s.charAt(max - 1 - n);
      Integer.rotateLeft(h, h & 0x1f);
      int sd = this.seed;
      int mix = h * sd - (sd + h);
      // acc - (acc + X) equals -X, so after this line acc depends only on the current character,
      // mix and h, not on its earlier value.
      acc -= acc + c + (Integer.reverse(mix) ^ h);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.lowestOneBit(mix) ^ acc) > acc) {
          h = ((this.seed | mix) ^ mix & 0x210) - (h & 0xf7 ^ (h | c));
        } else {
          // In the last pass next is 0, so the rotation is by zero and this branch leaves h as h ^
          // h, which is 0.
          h ^= Integer.rotateRight(h, next & 0x1f) - (mix - mix);
        }
        rounds = next;
      }
      // Masking with 0x3f gives 0..63, and adding 32 maps that to the printable range ' ' (32)
      // through '_' (95).
      sb.append((char) (((Integer.rotateLeft(h, 30) + mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Counts up to 32 trimmed strings, each tagged with a hashed hex suffix.
  public Map<String, Integer> countStrings(String[] inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148517;
    int k = reversed ^ 0x3a4d5ca5;
    // A null array counts as empty, and elements past index 31 are ignored.
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      String s = inputs[n];
      // A null element contributes 0 here instead of a hash code, but it still advances h so that
      // later suffixes shift.
      h = (h ^ (h + k) * 173 + (s == null ? 0 : s.hashCode()) * h) + (k + k + (this.seed + k) * 57);
      for (int r = 0; r < 4; r++) {
        if (k * h > 6) {
          acc = ((this.seed | h) ^ h & 0x84) - Integer.rotateLeft(acc, h & 0x1f);
        } else {
          h ^= k - r;
        }
      }
      // k changes after every element, so the same text at different positions can get different
      // suffixes and be counted under different keys.
      k += Integer.rotateLeft(k, this.seed & 0x1f);
      String raw = inputs[n];
      // The suffix is the hex of a 0..31 value, so it is one or two lowercase digits; for example
      // 5 gives "5" and 26 gives "1a". Null becomes "" before the suffix is added.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) ^ acc ^ k) & 0x1f);
      // The LinkedHashMap keeps keys in first-seen order. A repeated key is incremented here, and
      // the put does not move it.
      Integer count = m.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      m.put(key, next);
    }
    return m;
  }

  // Spreads up to 32 ints, read from the end, over 14 buckets.
  public Map<Integer, List<Integer>> bucketInts(int[] inputs) {
    int acc = this.seed;
    Integer.reverse(acc);
    // Null gives an empty map. Only the first 32 elements are used, and they are visited last to
    // first.
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    int h = 978148879;
    for (int n = 0; n < max; n++) {
      int v = inputs[max - 1 - n];
      int sd = this.seed;
      // The shift amount is taken from the low five bits of the seed, so it is always in 0..31.
      int mix = acc >> (sd & 0x1f) ^ h * h;
      h -= (sd | h) ^ h & 0x3b3;
      for (int r = 0; r < 2; r++) {
        h ^= Integer.reverseBytes(this.seed) ^ mix;
      }
      int salt = (mix << (mix & 0x1f)) - Integer.rotateLeft(acc, h & 0x1f);
      // Clearing the sign bit first keeps the index in 0..13, because Java's % keeps the sign of a
      // negative dividend. For example, -1 becomes 2147483647, and 2147483647 % 14 is 1.
      int b = ((Integer.rotateLeft(h, 10) ^ acc ^ salt) & 0x7fffffff) % 14;
      // Buckets are created on first use, so the map holds only non-empty buckets, in the order
      // each one was first hit.
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(b, bucket);
      }
      // The stored number is v ^ salt, not the original element.
      bucket.add(Integer.valueOf(v ^ salt));
    }
    return out;
  }

  /**
   * The inputs enter only as a ^ b, so swapping a and b, or choosing any other pair with the same
   * XOR, gives the same result. For example, (5, 9) and (12, 0) both give 12.
   */
  public int mixPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    Integer.reverse(x);
    int rotated = Integer.rotateRight(x, 9);
    int y = x ^ 0x2d398a51;
    int rounds = 2;
    // Two passes, each of which sets rotated to lowestOneBit(seed) ^ y. y does not change in the
    // loop, so both passes produce the same value.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        // Addition binds tighter than ^, so this is y ^ (rotateLeft(constant, 31) + rotated).
        return y ^ Integer.rotateLeft(978148617, 31) + rotated;
      }
      rotated = Integer.lowestOneBit(this.seed) ^ y;
      rounds = next;
    }
  }

  // Hashes up to 32 ints and returns them insertion-sorted.
  public int[] insertionSort(int[] inputs, boolean desc) {
    int acc = this.seed;
    Integer.reverse(acc);
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    int[] out = new int[max];
    int h = 978149216;
    for (int n = 0; n < max; n++) {
      int v = inputs[n];
      int shifted = acc >>> (h & 0x1f);
      // The old h cancels, so h becomes shifted + (highestOneBit(v) ^ shifted). Here v only
      // matters through its top set bit: 0 for zero, Integer.MIN_VALUE for any negative number.
      h += shifted - h + (Integer.highestOneBit(v) ^ shifted);
      int rounds = 3;
      int sd;
      do {
        sd = this.seed;
        int t = acc + (h + sd) * 5;
        acc = t ^ t - rounds;
      } while (--rounds > 0);
      int mix = shifted + (h ^ sd);
      // The low five bits of v choose the shift, so v also enters through this second path.
      acc ^= (h >> (v & 0x1f)) + (acc ^ h);
      Integer.rotateLeft(h, acc & 0x1f);
      Integer.bitCount(h);
      for (int r = 0; r < 4; r++) {
        mix += Integer.bitCount(h) ^ mix ^ acc - this.seed;
      }
      out[n] = Integer.rotateLeft(h, 8) - mix ^ acc;
    }
    // A standard insertion sort on out. It sorts ascending unless desc is true.
    for (int n = 1; n < max; n++) {
      int x = out[n];
      int j;
      // The comparison is strict, so equal values are never shifted past each other and the sort
      // keeps their order. For example, [3, 1, 3] sorts to [1, 3, 3].
      for (j = n - 1; j >= 0 && (desc ? out[j] < x : out[j] > x); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = x;
    }
    return out;
  }

  // Spreads up to 32 ints, read from the end, over 11 buckets.
  public Map<Integer, List<Integer>> bucketHashed(int[] inputs) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978148530;
    // k is never reassigned afterwards, so it depends only on the seed for the whole call.
    int k = swapped ^ 0x3a4d5cb2;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      // Elements are read from the end of the first 32.
      int v = inputs[max - 1 - n];
      // ^ binds looser than -, so the right-hand side is rotateRight(k, v & 0x1f) ^ (h - seed).
      h += Integer.rotateRight(k, v & 0x1f) ^ h - this.seed;
      int mix = acc + (h - v);
      int rounds = 4;
      do {
        // h - h is 0, so this tests k > 0. Because k is fixed for the call, every pass and every
        // element takes the same branch.
        if (h - h < k) {
          h ^= (h ^ mix) - (h ^ v);
        } else {
          h = mix + rounds;
        }
      } while (--rounds > 0);
      acc = mix + (Integer.lowestOneBit(k) ^ k);
      // Clearing the sign bit before % keeps the bucket index in 0..10.
      int b = ((Integer.rotateLeft(h, 7) + k ^ acc) & 0x7fffffff) % 11;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(b, bucket);
      }
      // k depends only on the seed, so XOR-ing a stored value with the same k gives back the
      // original element.
      bucket.add(Integer.valueOf(v ^ k));
    }
    return out;
  }

  // Counts up to 32 trimmed strings, each tagged with a hashed hex suffix.
  public Map<String, Integer> countHashedStrings(String[] inputs) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978149196;
    int k = swapped ^ 0x3a4d5f4c;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      String s = inputs[n];
      int hash;
      // A null element hashes as 0 but still updates acc, h and k, so it shifts the suffixes of
      // every later element.
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      acc -= h * hash - (k + k);
      for (int r = 0; r < 2; r++) {
        k ^= h + h;
      }
      h -= acc * h;
      k -= hash * k;
      String raw = inputs[n];
      // The same text can be counted under several keys, because the one- or two-digit hex suffix
      // comes from state that changes with every element.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + k ^ acc) & 0x1f);
      Integer count = m.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      m.put(key, next);
    }
    return m;
  }

  // Transforms up to 32 bytes using the given salt.
  public byte[] scrambleBytes(byte[] inputs, int salt) {
    // The salt and the seed together set the starting state, so one input with different salts
    // gives different bytes.
    int state = salt ^ this.seed;
    int bits = Integer.bitCount(state);
    int h = 978148730;
    int k = bits ^ 0x3a4d5d7a;
    // Null gives an empty array, and at most 32 bytes are produced.
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    byte[] out = new byte[max];
    for (int n = 0; n < max; n++) {
      byte b = inputs[n];
      int sd = this.seed;
      // The first branch runs only when state is exactly seed + 31. Otherwise state is rebuilt
      // from h, the byte and k.
      if (state - sd == 31) {
        int sh = k & 0x1f;
        state = (sd + h) * 243 - (state >>> sh);
        h ^= Integer.rotateRight(k, sh) - (this.seed + h);
      } else {
        // The byte is sign-extended when widened, so 0xFF takes part as -1, not 255.
        state = h * b ^ (k ^ sd);
      }
      int mix = h + ((Integer.reverseBytes(k) ^ h) + (k + k))
          - (Integer.highestOneBit(this.seed) ^ k ^ (Integer.highestOneBit(this.seed) ^ state));
      int mix2 = mix + (this.seed + mix + (Integer.reverse(b) ^ state));
      h = mix2 + (Integer.lowestOneBit(this.seed) ^ state ^ Integer.rotateRight(mix2, this.seed & 0x1f));
      k += (Integer.highestOneBit(k) ^ h) - Integer.rotateLeft(state, state & 0x1f);
      for (int r = 0; r < 2; r++) {
        // Two passes. Whenever the test holds, k - k sets k to 0, and the other branch scales
        // state by (state + h) * 675.
        if (state >>> (state & 0x1f) != k) {
          k -= k;
        } else {
          state -= (state + h) * 675;
        }
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[n] = (byte) (Integer.rotateLeft(h, 8) - k ^ state);
    }
    return out;
  }

  // Counts up to 32 trimmed strings, each tagged with a hashed hex suffix.
  public Map<String, Integer> countSuffixed(String[] inputs) {
    int acc = this.seed;
    // None of acc, h or mix reads the string, so the nth suffix depends only on n and the seed and
    // is the same on every call with that seed.
    int h = Integer.bitCount(acc) ^ 0x3a4d5f25;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      String s = inputs[n];
      if (s != null) {
        s.hashCode();
      }
      Integer.reverseBytes(acc);
      for (int r = 0; r < 2; r++) {
        // acc - acc is 0, so these two passes leave h unchanged.
        h -= acc - acc;
      }
      int mix = h - (Integer.rotateLeft(acc, h & 0x1f) - (Integer.lowestOneBit(978149157) ^ acc));
      int t = acc - (0x3a4d5f25 ^ mix) + (this.seed + mix) * 435;
      acc = t ^ (Integer.lowestOneBit(t) ^ mix) + (mix + mix);
      int next = 1;
      // mix cancels and bitCount(1) is 1, so h becomes 1 for every element.
      h = mix ^ (Integer.bitCount(1) ^ mix);
      String raw = inputs[n];
      // Strings that trim to the same text at the same index always get the same key. The same
      // text at different indexes can still differ.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(978149157, 5) ^ acc ^ h) & 0x1f);
      Integer count = m.get(key);
      if (count != null) {
        next = 1 + count.intValue();
      }
      m.put(key, next);
    }
    return m;
  }

  /**
   * Runs four rounds in which either h or x is changed, then folds x, h and mix into the result.
   */
  public int scrambleValue(int value) {
    int x = value ^ this.seed;
    int y = Integer.reverse(x) ^ 0x3a4d5e2a;
    int h = 978148906 + (Integer.lowestOneBit(this.seed) ^ y ^ y * y);
    int rounds = 4;
    do {
      // Compares against the current round count, 4 down to 1, so the branch chosen can change
      // from round to round.
      if ((Integer.lowestOneBit(y) ^ x) != rounds) {
        h -= ((h | x) ^ h & 0x31a) + this.seed * h;
      } else {
        x += Integer.highestOneBit(y) ^ h;
      }
    } while (--rounds > 0);
    int mix = y + (y - h + this.seed * y);
    // Precedence makes this (x + (mix >> (h & 0x1f))) ^ (rotateLeft(h, 6) - mix).
    return x + (mix >> (h & 0x1f)) ^ Integer.rotateLeft(h, 6) - mix;
  }

  // Produces up to 32 bytes from the salt; the input only sets the length.
  public byte[] mixBytes(byte[] inputs, int salt) {
    // Only the salt and the seed drive the output. The input array sets the length, min(length,
    // 32), and a null array gives an empty array.
    int state = salt ^ this.seed;
    int k = Integer.reverseBytes(state) ^ 0x3a4d5cbc;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    byte[] out = new byte[max];
    for (int n = 0; n < max; n++) {
      byte b = inputs[n];
      k = k - ((state | k) ^ state & 0x184 ^ k - k) - (this.seed * state - (Integer.bitCount(state) ^ state));
      // Four passes, chosen by comparing state with state XOR the seed's top bit. The first branch
      // adds a fixed offset, and the other multiplies k by the seed.
      for (int r = 0; r < 4; r++) {
        if ((Integer.highestOneBit(this.seed) ^ state) >= state) {
          k += -792983688 - (state ^ k);
        } else {
          k *= this.seed;
        }
      }
      // (state | state) is state, so this works out to state & 0x368: only the bits of state under
      // that mask survive.
      int mix = state ^ ((state | state) ^ state & 0x368);
      state = ((k | mix) ^ k & 0x119) - (978148540 - mix);
      for (int r = 0; r < 2; r++) {
        k ^= 978148540 - this.seed + Integer.rotateRight(978148540, k & 0x1f);
      }
      // The cast keeps the low 8 bits.
      out[n] = (byte) (Integer.rotateLeft(978148540, 12) + k ^ state);
    }
    return out;
  }

  // Splits up to 64 characters, read from the end, at hash-chosen boundaries.
  public List<String> splitOnMask(String input) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978149027;
    int k = swapped ^ 0x3a4d5ea3;
    // Null becomes "", which returns an empty list.
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < max; n++) {
      // Characters are taken from the end of the first 64, so joining the parts gives that prefix
      // reversed. For example, "abc" can only give parts whose concatenation is "cba".
      char c = s.charAt(max - 1 - n);
      k = (k & 0x304 ^ (k | c)) + h * c;
      h ^= (k + acc) * 709 + (h >>> (this.seed & 0x1f));
      acc = (acc ^ ((acc | k) ^ acc & 0x155) + ((h | acc) ^ h & 0x98)) + (k - h);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // rounds starts at 1, so this test runs once per character, with next equal to 0.
        if (((acc | next) ^ acc & 0x389) > h) {
          h ^= Integer.reverseBytes(acc) ^ acc ^ ((k | k) ^ k & 0x3c4);
        } else {
          h -= (acc + acc) * 477 - (k + k);
        }
        rounds = next;
      }
      // A cut happens only after a character has been appended, so no part is empty.
      sb = sb.append(c);
      // Cuts whenever the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(h, 6) + k ^ acc) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Whatever follows the last cut becomes the final part.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  // Hashes up to 32 ints and returns them selection-sorted.
  public int[] selectionSort(int[] inputs, boolean desc) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978149166;
    int k = swapped ^ 0x3a4d5f2e;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    int[] out = new int[max];
    for (int n = 0; n < max; n++) {
      int v = inputs[n];
      int mix = h ^ ((acc | h) ^ acc & 0x350);
      // k - (k - k) is k, so t is just the current k.
      int t = k - (k - k);
      k = t + (Integer.rotateLeft(mix, acc & 0x1f) - (t - mix));
      h = mix ^ (this.seed + mix) * 3;
      int sh = k & 0x1f;
      Integer.rotateRight(acc, h & 0x1f);
      for (int r = 0; r < 3; r++) {
        h ^= h >> sh;
      }
      // The first branch runs only when (k + k) * 685 equals k in 32-bit arithmetic. Otherwise acc
      // is multiplied by k.
      if ((k + k) * 685 == k) {
        int u = acc - (h - v ^ acc * h);
        acc = u - ((v + u) * 413 + (u ^ u));
      } else {
        acc *= k;
      }
      out[n] = Integer.rotateLeft(h, 31) + k ^ acc;
    }
    // A selection sort. For each position it finds the smallest value left, or the largest when
    // desc is true, and swaps it into place. Equal values can be reordered.
    for (int start = 0; start < max; start++) {
      int mi = start;
      for (int t = start + 1; t < max; t++) {
        // The comparison is strict, so among equal candidates the first one found is kept.
        if (desc ? out[t] > out[mi] : out[t] < out[mi]) {
          mi = t;
        }
      }
      int tmp = out[start];
      out[start] = out[mi];
      out[mi] = tmp;
    }
    return out;
  }

  // Euclid's algorithm on the two offset absolute values, mixed into the result.
  public long gcdOfPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x3a4d5d9d;
    if (978148765 * x == 10) {
      int base = this.seed;
      x = x - ((y ^ y) + (978148765 + base) * 161) ^ (y & 0x2f1 ^ (y | base));
    } else {
      Integer.bitCount(y);
    }
    int p = x ^ ((0x3a4d5d9d | x) ^ 0x95);
    int q = Integer.rotateLeft(p, p & 0x1f) ^ 0x3a4d5d9d;
    int sd = this.seed;
    int mix = (q ^ p) + (p + sd - (sd + q) * 851);
    // The int is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
    // staying negative. Adding (p & 0xff) + 1 puts a0 in the range 1 to 2147483904.
    long a0 = Math.abs((long) a) + (p & 0xff) + 1L;
    long b0 = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's algorithm on positive longs. For example, a0 = 13 and b0 = 19 step through (19,
    // 13), (13, 6), (6, 1) and (1, 0), which ends with t = 1.
    while (true) {
      long t = a0;
      a0 = b0;
      // The int mix term is sign-extended to long before the XOR, so a negative term also flips
      // the high 32 bits of the gcd.
      if (a0 == 0L) return t ^ (p ^ Integer.rotateLeft(q, 7) + mix);
      b0 = t % a0;
    }
  }

  // Spreads up to 32 ints over 9 buckets.
  public Map<Integer, List<Integer>> bucketByModulo(int[] inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148854;
    int k = reversed ^ 0x3a4d5df6;
    // Null gives an empty map. Elements are read in order, up to 32.
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      int[] shifts = new int[2];
      int v = inputs[n];
      int sd = this.seed;
      acc ^= (acc | v) ^ acc & 0x223 ^ k >> (sd & 0x1f);
      k = k + (k ^ v ^ (k ^ k)) ^ acc + v - (acc - sd);
      shifts[0] = acc * h;
      shifts[1] = (k + v) * 611;
      for (int r = 0; r < 2; r++) {
        // (k - k) is 0, so each pass is acc ^= acc >> (shifts[r] & 0x1f). The first shift comes
        // from acc * h, and the second from (k + v) * 611.
        acc ^= k - k ^ acc >> (shifts[r] & 0x1f);
      }
      h = Integer.rotateLeft(h, k & 0x1f) - (Integer.reverseBytes(k) ^ acc);
      // Clearing the sign bit before % gives an index in 0..8.
      int b = ((Integer.rotateLeft(h, 4) + k ^ acc) & 0x7fffffff) % 9;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(b, bucket);
      }
      // The stored value is XOR-ed with the k already updated for this element, so a different k
      // is used for each element.
      bucket.add(Integer.valueOf(v ^ k));
    }
    return out;
  }

  // Histogram of up to 64 characters, read from the end, over 6 bins.
  public int[] sixBinHistogram(String input) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978148462;
    int k = swapped ^ 0x3a4d5c6e;
    // Null is treated as empty, which leaves all six bins at zero.
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    int[] bins = new int[6];
    for (int n = 0; n < max; n++) {
      char c = s.charAt(max - 1 - n);
      // (h ^ h) is 0, so mix is acc ^ (seed ^ h).
      int mix = acc ^ (h ^ h) + (this.seed ^ h);
      // sel is in 0..3. Values 2 and 3 both take the bitCount branch.
      int sel = Integer.rotateRight(mix, mix & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          k += Integer.bitCount(h) ^ k;
        } else {
          h -= (mix ^ h) - (k + c) * 193;
        }
      } else {
        mix -= Integer.rotateRight(k, c & 0x1f);
      }
      int diff = h - k;
      acc = mix ^ Integer.bitCount(c) ^ diff;
      k -= acc >> (acc & 0x1f);
      // Each character adds a weight of 1 to 4, taken from the low two bits of k. For example, k &
      // 3 == 2 adds 3. The bins therefore total between max and 4 * max.
      bins[((Integer.rotateLeft(h, 9) - k ^ acc) & 0x7fffffff) % 6] += (k & 3) + 1;
    }
    return bins;
  }

  // Copies the entries with keys prefixed and given a hashed hex suffix.
  public Map<String, String> prefixEntries(Map<String, String> entries, String inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148940;
    int k = reversed ^ 0x3a4d5e4c;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. A null prefix string is treated as "".
    if (entries == null) return out;
    String p = inputs == null ? "" : inputs;
    for (Map.Entry<String, String> e : entries.entrySet()) {
      // A null key or null value becomes the text "null" through String.valueOf.
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      int sd = this.seed;
      // The key's hash feeds k, so each key's suffix depends on its own text and on all earlier
      // entries.
      k -= acc + kh + ((h | sd) ^ h & 0xd2);
      int mix = h + (acc + h) * 233 + (acc - sd);
      if (((acc | mix) ^ acc & 0x4b) <= 17) {
        acc -= mix;
        h = mix - (acc - sd - Integer.rotateRight(acc, kh & 0x1f));
      } else {
        h = mix ^ k + k - Integer.rotateRight(k, acc & 0x1f);
      }
      // The full hex of an int is 1 to 8 digits. If two entries produce the same final key, the
      // later value replaces the earlier one, and the LinkedHashMap keeps the key's first
      // position.
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 26) - k ^ acc),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  // Histogram over 12 bins; only the length of the input matters.
  public int[] twelveBinHistogram(String input) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int h = 978148473;
    int k = bits ^ 0x3a4d5c79;
    // Characters are not part of the state, so any two strings whose lengths give the same
    // min(length, 64) produce the same bins.
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    int[] bins = new int[12];
    for (int n = 0; n < max; n++) {
      s.charAt(n);
      int sd = this.seed;
      // Precedence makes this (h & 0xb5) ^ (h | seed).
      h = h & 0xb5 ^ (h | sd);
      int mix = k + ((Integer.lowestOneBit(sd) ^ k) - (k + acc));
      int rounds = 3;
      // Three passes, with next at 2, 1 and 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((h | next) ^ h & 0xea) >= 28) {
          acc += (h | h) ^ h & 0x175;
        } else {
          h ^= (acc + h) * 757 + (mix + next) * 35;
        }
        rounds = next;
      }
      k = mix ^ (h + h ^ Integer.rotateLeft(h, h & 0x1f));
      // Clearing the sign bit keeps the index in 0..11. Each step adds a weight of 1 to 4.
      bins[((Integer.rotateLeft(h, 4) + k ^ acc) & 0x7fffffff) % 12] += (k & 3) + 1;
    }
    return bins;
  }

  /**
   * The loop below sets x to a constant, so the result depends on a and b only through y =
   * reverse(a ^ b ^ seed) ^ constant. The order of the arguments does not matter, and (1, 3) gives
   * the same result as (0, 2).
   */
  public int combinePair(int a, int b) {
    int x = b ^ a ^ this.seed;
    int y = Integer.reverse(x) ^ 0x3a4d5e05;
    Integer.rotateRight(x, a & 0x1f);
    Integer.lowestOneBit(this.seed);
    int n = 0;
    while (n < 3) {
      n++;
      x = 978148356;
    }
    int mix = x - -978148869 ^ x;
    // Only this term brings in y, and with it the inputs.
    int t = ((mix | 0x3a4d5e05) ^ mix & 0x39f ^ y) + ((Integer.bitCount(mix) ^ 0x3a4d5e05) - (978148869 - this.seed));
    return mix ^ Integer.rotateLeft(978148869, 14) ^ t;
  }

  // Copies the entries with keys prefixed and given a hashed hex suffix.
  public Map<String, String> prefixEntriesHashed(Map<String, String> entries, String inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978149351;
    int k = reversed ^ 0x3a4d5fe7;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. Null keys and values become "null".
    if (entries == null) return out;
    String s = inputs == null ? "" : inputs;
    for (Map.Entry<String, String> e : entries.entrySet()) {
      String name = String.valueOf(e.getKey());
      // Three passes, with next at 2, 1 and 0. The key's text is never read here, so h, k and acc,
      // and with them each suffix, depend only on the entry's position and the seed.
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((k + next) * 241 != 18) {
          acc += h * acc;
        } else {
          acc -= (this.seed + k) * 849 + (h + h);
        }
        rounds = next;
      }
      int mix = h ^ (Integer.lowestOneBit(this.seed) ^ acc);
      int t = mix + (mix + mix);
      h = t ^ Integer.reverse(t);
      k = Integer.rotateLeft(k, h & 0x1f) ^ ((this.seed | h) ^ h & 0xa0);
      // The prefix and the key's text are joined before the suffix. Entries that end up with the
      // same final string overwrite one another, and the first position is kept.
      out.put(s + name + Integer.toHexString(Integer.rotateLeft(h, 6) - k ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Hashes up to 64 characters, read from the end, with the given salt.
  public int hashStringSeeded(String input, int salt) {
    // The salt and the seed together set the starting state, and a null input behaves as "".
    int state = salt ^ this.seed;
    int reversed = Integer.reverse(state);
    int h = 978148677;
    int k = reversed ^ 0x3a4d5d45;
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    for (int n = 0; n < max; n++) {
      // Characters are read from the end of the first 64.
      char c = s.charAt(max - 1 - n);
      // state cancels out, so state becomes highestOneBit(h): either 0 or a single set bit.
      state ^= Integer.highestOneBit(h) ^ state;
      Integer.reverse(state);
      for (int r = 0; r < 4; r++) {
        state -= ((h | h) ^ h & 0x308) + Integer.rotateLeft(state, h & 0x1f);
      }
      // sel is in 0..3. Value 3 changes h, 2 changes k, 1 rebuilds state from the character, and 0
      // XORs the bit-reversed character into h.
      int sel = (Integer.highestOneBit(this.seed) ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h -= (k | k) ^ k & 0x375;
          } else {
            k -= Integer.rotateRight(k, h & 0x1f) - this.seed * h;
          }
        } else {
          state = ((this.seed | k) ^ k & 0x1c0) + c * k;
        }
      } else {
        h ^= Integer.reverse(c);
      }
      // This sets h equal to state, so the branch's change to h lasts only until this line.
      h ^= state ^ h;
      k += Integer.rotateRight(state, h & 0x1f) - (h >> (this.seed & 0x1f));
    }
    // Precedence makes this (rotateLeft(h, 7) - k) ^ state.
    return Integer.rotateLeft(h, 7) - k ^ state;
  }

  /**
   * Four rounds feed k into x, then a fixed mix of x, k and h gives the result.
   */
  public int scrambleWithSum(int value) {
    int x = this.seed ^ value;
    int swapped = Integer.reverseBytes(x);
    int h = 978148809;
    int k = swapped ^ 0x3a4d5dc9;
    for (int r = 0; r < 4; r++) {
      // The rotation amount is the low five bits of value, so value also enters apart from its XOR
      // with the seed.
      k += Integer.rotateLeft(k, value & 0x1f) - (Integer.lowestOneBit(978148809) ^ x);
      x += k;
    }
    int mix = x + ((x + k) * 949 + (978148809 - k));
    for (int r = 0; r < 3; r++) {
      h += k - this.seed;
    }
    int t = k - (Integer.lowestOneBit(h) ^ h);
    int u = (mix | t) ^ mix & 0x3dd ^ t;
    return mix ^ Integer.rotateLeft(h, 4) - (u ^ h * u);
  }

  // Runs the value through MixHasher3 first, then mixes it with the seed.
  public int scrambleViaMapper(int x) {
    // A new MixHasher3 is created on every call, and its result, XOR-ed with the seed, starts the
    // state.
    int mapped = new MixHasher3().scrambleInt(x);
    int state = this.seed ^ mapped;
    int bits = Integer.bitCount(state);
    int h = 978148821;
    int k = bits ^ 0x3a4d5dd5;
    int rounds = 3;
    int sh;
    do {
      h = (h + state) * 569;
      sh = h & 0x1f;
      state ^= h << sh;
    } while (--rounds > 0);
    int kShift = k & 0x1f;
    int t = (k >>> sh) + (h >> kShift);
    int rotated = Integer.rotateRight(t, sh);
    int mShift = mapped & 0x1f;
    int mix = t - (rotated - (h >> mShift)) ^ Integer.rotateLeft(k, kShift);
    int sd = this.seed;
    // sel is the low two bits of the mixed value, so it is in 0..3, and it picks which of k or mix
    // gets its extra update.
    int sel = ((mix | sd) ^ mix & 0x3e) & 3;
    if (sel != 0) {
      if (sel != 1) {
        int delta;
        if (sel != 2) {
          if (sel != 3) {
            k ^= (h + mix) * 337;
          } else {
            delta = mix << sh;
            k -= delta;
          }
        } else {
          delta = mix >> kShift ^ k + mix;
          k -= delta;
        }
      } else {
        k += (Integer.highestOneBit(k) ^ k) - (Integer.lowestOneBit(mapped) ^ h);
      }
    } else {
      mix += (h ^ sd) + (mix >> (sd & 0x1f));
    }
    int fin = mix - ((Integer.reverse(this.seed) ^ mix) + Integer.rotateLeft(h, sh));
    // The result joins fin, rotated by the mapped value's low five bits, with h and k.
    return Integer.rotateLeft(Integer.rotateLeft(fin, mShift) ^ h, 27) + k ^ fin;
  }

  public int fusePair(int a, int b) {
    int x = Integer.reverse(b ^ a ^ this.seed) ^ 0x3a4d5e33;
    int p = Integer.reverse(978148915) ^ x ^ 0x3a4d5c23;
    int q = 978148915 - (Integer.rotateLeft(978148915, 19) - (Integer.reverseBytes(x) ^ 0x3a4d5e33));
    int r = (p >> (a & 0x1f)) + ((p | q) ^ p & 0xc0);
    int j = 2;
    // Two passes, each feeding q into p.
    do {
      q += p * q;
      p ^= q - this.seed;
    } while (--j > 0);
    int t = q * r + (q + r) * 613;
    int rounds = 3;
    // Three passes, with next at 2, 1 and 0, before the return.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        // Precedence makes this p ^ (rotateLeft(t, 1) + r).
        return p ^ Integer.rotateLeft(t, 1) + r;
      }
      if ((p ^ t) > next) {
        t -= (this.seed | r) ^ r & 0x396 ^ t + r;
      } else {
        p = Integer.lowestOneBit(r) ^ r ^ ((r | t) ^ r & 0x22e);
      }
      rounds = next;
    }
  }

  // Copies the entries with keys prefixed and given a hashed hex suffix.
  public Map<String, String> prefixEntriesMixed(Map<String, String> entries, String inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148756;
    int k = reversed ^ 0x3a4d5d94;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix is treated as "".
    if (entries == null) return out;
    String s = inputs == null ? "" : inputs;
    for (Map.Entry<String, String> e : entries.entrySet()) {
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      int prod = acc * h;
      // The branch depends on whether acc * h, with overflow, is not greater than acc. Either k
      // and h are rebuilt, or only acc is changed.
      if (prod <= acc) {
        k = Integer.rotateLeft(acc, this.seed & 0x1f) + prod;
        h = k + k;
      } else {
        acc += Integer.reverse(acc) ^ k;
      }
      h ^= k + h + (k >>> (acc & 0x1f));
      k -= (acc >> (this.seed & 0x1f)) - (k - k);
      // sel is in 0..3 and is picked by rotating acc by the key's hash, so the key's text decides
      // which update runs.
      int sel = Integer.rotateRight(acc, kh & 0x1f) & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              k ^= ((acc | k) ^ acc & 0x282) - (kh + acc) * 99;
            } else {
              int low = Integer.lowestOneBit(k) ^ h;
              h = Integer.rotateRight(k, h & 0x1f) ^ low;
            }
          } else {
            h -= (Integer.lowestOneBit(this.seed) ^ k) + ((this.seed | h) ^ h & 0x34b);
          }
        } else {
          delta = h - this.seed ^ h * h;
          acc += delta;
        }
      } else {
        delta = (h + k) * 445;
        acc += delta;
      }
      acc += acc - acc;
      // The full 1- to 8-digit hex suffix is added after the prefix and the key. If two final keys
      // are equal, the later value is kept.
      out.put(s + name + Integer.toHexString(Integer.rotateLeft(h, 28) + k ^ acc),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  // Hashes up to 16x16 cells, each row read from the end, into a long.
  public long hashMatrix(int[][] inputs) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int h = 978148806;
    int k = bits ^ 0x3a4d5dc6;
    // Null gives just the mix of the start state. Rows past 16 and columns past 16 are ignored,
    // and null rows are skipped.
    int rows = inputs == null ? 0 : Math.min(inputs.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = inputs[i];
      if (row != null) {
        int mcols = Math.min(row.length, 16);
        for (int j = 0; j < mcols; j++) {
          int[] shifts = new int[4];
          // Each row is read from its last used column back to column 0. Rows may have different
          // lengths.
          int v = inputs[i][mcols - 1 - j];
          int base = k - (Integer.lowestOneBit(h) ^ acc);
          shifts[0] = h - acc;
          shifts[1] = h + h;
          shifts[2] = h + v;
          shifts[3] = Integer.rotateRight(h, h & 0x1f);
          for (int r = 0; r < 4; r++) {
            acc = base - this.seed + (base >>> (shifts[r] & 0x1f));
          }
          // k becomes acc squared with 32-bit overflow, and it is used in the update of h.
          k = acc * acc;
          h = (h ^ (v * h ^ k - v)) + (this.seed + acc);
        }
      }
    }
    // The shift is applied before the XOR, and h is masked to its unsigned 32 bits so that sign
    // extension does not change the high half. The high word comes from h, k and acc, and the low
    // word is h.
    return (long) (Integer.rotateLeft(h, 14) - k ^ acc) << 32 ^ h & 0xffffffffL;
  }

  // Histogram of up to 64 characters over 15 bins.
  public int[] fifteenBinHistogram(String input) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148807;
    int k = reversed ^ 0x3a4d5dc7;
    String s = input == null ? "" : input;
    // Characters are read forward from the first 64. Null behaves as "".
    int max = Math.min(s.length(), 64);
    int[] bins = new int[15];
    for (int n = 0; n < max; n++) {
      char c = s.charAt(n);
      int mix = Integer.rotateLeft(acc, acc & 0x1f) ^ k;
      int shifted = h << (this.seed & 0x1f);
      // Only the low five bits of each character are used, so for example 'a' (97) and 'A' (65)
      // both give 1.
      int cs = c & 0x1f;
      acc = shifted ^ h >>> cs;
      h -= (acc | h) ^ acc & 0x29e;
      k = (mix | acc) ^ acc & 0x1bb;
      int rounds = 3;
      // Three passes, with next at 2, 1 and 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((acc ^ h) != next) {
          h -= Integer.rotateRight(acc, this.seed & 0x1f) + (k >>> cs);
        } else {
          acc = Integer.rotateLeft(acc, acc & 0x1f);
        }
        rounds = next;
      }
      if ((Integer.highestOneBit(h) ^ h) < h) {
        acc = h - h - (k + h) + (k ^ h);
      } else {
        h += k - k;
      }
      // The index is in 0..14, and each character adds a weight of 1 to 4.
      bins[((Integer.rotateLeft(h, 31) - k ^ acc) & 0x7fffffff) % 15] += (k & 3) + 1;
    }
    return bins;
  }

  // Produces up to 32 bytes from the salt; the input only sets the length.
  public byte[] encodeBytes(byte[] inputs, int salt) {
    // The output depends on the salt, the seed and the position. Each byte of the input only
    // counts toward the length.
    int state = salt ^ this.seed;
    int swapped = Integer.reverseBytes(state);
    int h = 978148993;
    int k = swapped ^ 0x3a4d5e81;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    byte[] out = new byte[max];
    for (int n = 0; n < max; n++) {
      byte b = inputs[n];
      // Four passes. h - h is 0, so each pass adds reverse(seed) ^ h to k.
      for (int r = 0; r < 4; r++) {
        k += h - h + (Integer.reverse(this.seed) ^ h);
      }
      h += (k + state) * 169;
      int shifted = state >> (k & 0x1f);
      k = shifted ^ shifted - h;
      // The cast keeps the low 8 bits.
      out[n] = (byte) (Integer.rotateLeft(h, 18) + k ^ state);
    }
    return out;
  }

  /**
   * Three conditional rounds. In each, t either keeps mixing with p or is reset to a constant
   * minus the seed.
   */
  public int foldValue(int value) {
    int x = this.seed ^ value;
    int y = Integer.reverse(x) ^ 0x3a4d5e52;
    int p = x * 978148946 - (x + y) * 399 - (y >> (value & 0x1f));
    int t = y + (value * p ^ 0x79480000) - (p >> (this.seed & 0x1f));
    int rounds = 3;
    do {
      // The test compares a rotation of p with the round count, 3 down to 1, so the branch taken
      // can change between rounds.
      t = Integer.rotateRight(p, this.seed & 0x1f) != rounds ? t + p ^ t : 978148946 - this.seed;
    } while (--rounds > 0);
    return (t ^ p) - this.seed * t ^ Integer.rotateLeft(978148946, 18) - t;
  }

  // Counts up to 32 trimmed strings, each tagged with a hashed hex suffix.
  public Map<String, Integer> countTagged(String[] inputs) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978148633;
    int k = swapped ^ 0x3a4d5d19;
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int n = 0; n < max; n++) {
      String s = inputs[n];
      // A null element hashes as 0. The key prefix becomes "".
      int hash = s == null ? 0 : s.hashCode();
      int[] shifts = new int[2];
      int sd = this.seed;
      shifts[0] = h ^ sd;
      shifts[1] = (sd + h) * 47;
      for (int r = 0; r < 2; r++) {
        k = acc >>> (shifts[r] & 0x1f);
      }
      int mix = h - Integer.rotateLeft(h, acc & 0x1f);
      // The shift amount is masked to 0..31 after the addition.
      acc = k << (acc + (k + mix ^ (mix ^ k)) & 0x1f);
      h = mix ^ hash * k + (mix - mix);
      k += ((acc | acc) ^ acc & 0x1a5) - (Integer.highestOneBit(k) ^ k);
      String raw = inputs[n];
      // The suffix is one or two hex digits for a 0..31 value, so there are 32 possible tags for
      // each text.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ acc ^ k) & 0x1f);
      Integer count = m.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      m.put(key, next);
    }
    return m;
  }

  // Copies the entries with keys prefixed and given a hashed hex suffix.
  public Map<String, String> prefixEntriesShifted(Map<String, String> entries, String inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978148874;
    int k = reversed ^ 0x3a4d5e0a;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. Null keys and values become "null".
    if (entries == null) return out;
    String s = inputs == null ? "" : inputs;
    for (Map.Entry<String, String> e : entries.entrySet()) {
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();
      // Either acc and k are updated, with k taking in the key's hash, or h takes a rotation of
      // acc.
      if (acc >> (k & 0x1f) < k) {
        acc -= k ^ k;
        int rotated = Integer.rotateLeft(acc, kh & 0x1f);
        k = Integer.rotateRight(k, h & 0x1f) + rotated;
      } else {
        h -= Integer.rotateLeft(acc, acc & 0x1f);
      }
      Integer.rotateLeft(h, k & 0x1f);
      // Overwrites h with bits of acc and the key's hash, so any earlier change to h matters only
      // through acc and k.
      h = (acc | kh) ^ acc & 0x2a0;
      k ^= (this.seed + k) * 441;
      acc += (h ^ h) - Integer.rotateRight(h, h & 0x1f);
      int j = 3;
      // Three passes, each subtracting acc plus the key's hash from k and then scaling h.
      do {
        k -= acc + kh;
        int sd = this.seed;
        h = h - sd + (k + sd) * 853;
      } while (--j > 0);
      // Equal final keys overwrite one another, with the first position kept.
      out.put(s + name + Integer.toHexString(Integer.rotateLeft(h, 15) - k ^ acc),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  // Splits up to 64 characters, read from the end, at hash-chosen boundaries.
  public List<String> splitOnBits(String input) {
    int acc = this.seed;
    int h = 0x3a4d5f58 ^ Integer.reverse(acc);
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < max; n++) {
      // Characters are read backwards from the first 64, so the parts join to that prefix
      // reversed.
      char c = s.charAt(max - 1 - n);
      int sd = this.seed;
      int mix = h + h ^ ((h | sd) ^ h & 0x129);
      int t = h - ((acc + sd) * 201 + (acc ^ sd));
      acc -= acc + t ^ ((acc | acc) ^ acc & 0xce);
      h = t ^ ((acc | t) ^ acc & 0x3ce);
      // sel is in 0..3, so one of the four updates runs for each character.
      int sel = acc >>> (h & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix += Integer.rotateRight(h, sd & 0x1f);
            } else {
              h = sd * acc - (Integer.bitCount(acc) ^ mix);
            }
          } else {
            acc += Integer.rotateLeft(mix, sd & 0x1f);
          }
        } else {
          mix -= Integer.reverse(sd) ^ mix ^ acc >>> (this.seed & 0x1f);
        }
      } else {
        h -= Integer.bitCount(acc) ^ acc;
      }
      sb = sb.append(c);
      // Masking with 6 tests only bits 1 and 2, and both must be zero for a cut.
      if (((Integer.rotateLeft(mix, 15) ^ acc ^ h) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Starts from value ^ seed, runs two fixed mixing steps, then four rounds that feed h and k into
   * each other.
   */
  public int avalancheValue(int value) {
    int x = value ^ this.seed;
    int reversed = Integer.reverse(x);
    int h = 978149017;
    int k = reversed ^ 0x3a4d5e99;
    // Shifts x right by its own low five bits, so the shift changes with the input.
    int mixed = x ^ x >>> (x & 0x1f);
    int t = mixed + (mixed + 978149017) * 231;
    Integer.reverse(this.seed);
    Integer.reverseBytes(978149017);
    for (int r = 0; r < 2; r++) {
      h = t - this.seed;
    }
    int rounds = 4;
    // Four rounds. t does not change, so every round uses the same rotation amount.
    do {
      int sh = t & 0x1f;
      h -= Integer.rotateRight(t, sh);
      k ^= (h << (this.seed & 0x1f)) + Integer.rotateLeft(k, sh);
    } while (--rounds > 0);
    return t ^ Integer.rotateLeft(h, 12) + (k + ((h | h) ^ h & 0xc4));
  }

  // Encodes up to 64 characters, read from the end, into printable characters.
  public String encodeToText(String input) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978148932;
    int k = swapped ^ 0x3a4d5e44;
    // Null is treated as "". The output has min(length, 64) characters, in the range 32 to 95.
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < max; n++) {
      char c = s.charAt(max - 1 - n);
      // sel is in 0..3, so one of four updates runs for each character.
      int sel = acc >>> (k & 0x1f) & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              k = h - k;
            } else {
              h += (this.seed + acc) * 735 + Integer.rotateLeft(acc, h & 0x1f);
            }
          } else {
            h ^= k * h - (h << (this.seed & 0x1f));
          }
        } else {
          delta = Integer.rotateRight(k, acc & 0x1f);
          acc ^= delta;
        }
      } else {
        delta = (h + c) * 573;
        acc ^= delta;
      }
      h = Integer.rotateLeft(h, c & 0x1f);
      int t = k - ((acc + k) * 749 ^ ((this.seed | acc) ^ acc & 0x364));
      k = acc * t - (t & 0xa3 ^ (t | acc));
      // The low six bits plus 32 give a printable character from ' ' to '_'.
      sb.append((char) (((Integer.rotateLeft(h, 16) + k ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Splits up to 64 characters, read from the end, at hash-chosen boundaries.
  public String[] splitToArray(String input) {
    int acc = this.seed;
    int swapped = Integer.reverseBytes(acc);
    int h = 978148664;
    int k = swapped ^ 0x3a4d5d38;
    String s = input == null ? "" : input;
    // Characters are read from the end of the first 64. The parts are returned as an array, in the
    // order they were cut.
    int max = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < max; n++) {
      char c = s.charAt(max - 1 - n);
      int t = h - (k >> (h & 0x1f));
      int mix = t ^ (k * k ^ ((acc | t) ^ acc & 0x76));
      int u = k ^ ((acc + c) * 305 ^ (mix ^ acc));
      for (int r = 0; r < 2; r++) {
        int delta;
        // Two passes. The first branch resets u from mix and the character before the XOR.
        if ((u + r) * 75 > acc) {
          u = mix + c;
          delta = Integer.rotateRight(mix, c & 0x1f);
        } else {
          delta = Integer.reverseBytes(acc);
        }
        u ^= delta;
      }
      // acc ^ acc is always 0.
      int zero = acc ^ acc;
      h = mix - (u ^ c ^ zero);
      int cs = c & 0x1f;
      k = u - (Integer.rotateLeft(acc, cs) - (u + h));
      int sq = h * h;
      // The comparison is signed, so a square that overflows to a negative number takes the else
      // branch.
      if (sq > c) {
        acc -= (acc << (this.seed & 0x1f)) - Integer.rotateRight(k, cs);
        h ^= k ^ h;
      } else {
        acc = sq + zero;
      }
      sb = sb.append(c);
      // Cuts when the low three bits of the mixed value are zero. No part is ever empty.
      if (((Integer.rotateLeft(h, 26) + k ^ acc) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  // Hashes up to 64 characters with the given salt.
  public int digestStringSeeded(String input, int salt) {
    int state = salt ^ this.seed;
    int bits = Integer.bitCount(state);
    int h = 978149369;
    int k = bits ^ 0x3a4d5ff9;
    // Null behaves as "". Characters are read forward, and only their low five bits are used.
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    for (int n = 0; n < max; n++) {
      int cs = s.charAt(n) & 0x1f;
      int t = h ^ Integer.rotateLeft(k, cs);
      int sd = this.seed;
      h = t + (state ^ sd);
      k -= sd * state ^ state * state;
      // This sets state to state ^ (2 * state) with overflow.
      state ^= state + state;
      for (int r = 0; r < 4; r++) {
        if (k + state > state) {
          h -= k << cs;
        } else {
          h ^= h * k;
        }
      }
      // The three shift sources are computed once, before the loop, so the updates to k inside the
      // loop do not change them.
      int[] shifts = {Integer.rotateLeft(k, cs), Integer.reverse(k) ^ k, h >> cs};
      for (int r = 0; r < 3; r++) {
        k += Integer.rotateLeft(h, shifts[r] & 0x1f);
      }
    }
    return Integer.rotateLeft(h, 13) ^ state ^ k;
  }

  // Scales up to 32 values by hash-derived factors.
  public double[] scaleDoubles(double[] inputs) {
    int acc = this.seed;
    int reversed = Integer.reverse(acc);
    int h = 978149222;
    int k = reversed ^ 0x3a4d5f66;
    // Null gives an empty array, and at most 32 values are scaled.
    int max = inputs == null ? 0 : Math.min(inputs.length, 32);
    double[] out = new double[max];
    for (int i = 0; i < max; i++) {
      Double.doubleToLongBits(inputs[i]);
      int t = k + (acc + acc) * 453;
      acc -= this.seed ^ acc;
      h += acc ^ acc;
      for (int r = 0; r < 3; r++) {
        acc -= this.seed + acc + (h << (t & 0x1f));
      }
      k = (h + h) * 487 ^ Integer.rotateLeft(acc, acc & 0x1f);
      // The numerator is 1 to 128. k is widened to double before Math.abs, so the denominator is
      // at least 1, even for Integer.MIN_VALUE. Zero keeps its sign, NaN stays NaN and infinities
      // stay infinite. For example, low bits 0 with k = 0 returns the input unchanged.
      out[i] = inputs[i] * (((Integer.rotateLeft(h, 21) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  // Splits up to 64 characters, read from the end, at hash-chosen boundaries.
  public List<String> splitOnFlag(String input) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int h = 978148966;
    int k = bits ^ 0x3a4d5e66;
    String s = input == null ? "" : input;
    // Null behaves as "", and characters are read from the end of the first 64.
    int max = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < max; n++) {
      char c = s.charAt(max - 1 - n);
      int rounds = 2;
      // Two passes, with rounds at 2 and then 1.
      do {
        if (((k | rounds) ^ k & 0x28e) != h) {
          h = (this.seed + h) * 131 - (h & 0x11b ^ (h | k));
        } else {
          acc = h * acc + (acc ^ Integer.reverseBytes(rounds));
        }
      } while (--rounds > 0);
      int t = acc + acc - (h - k);
      h += h * k ^ (h + k) * 77;
      // sel is in 0..3. Values 2 and 3 share the first branch.
      int sel = (this.seed ^ t) & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += (h + h) * 803 + Integer.rotateRight(h, c & 0x1f);
        } else {
          h -= (h + t) * 263;
        }
      } else {
        k -= k * t;
      }
      acc = t ^ t * h;
      sb = sb.append(c);
      // Masking with 5 tests bits 0 and 2, and both must be zero for a cut. A part always holds at
      // least one character.
      if (((Integer.rotateLeft(h, 24) - k ^ acc) & 5) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }
}
