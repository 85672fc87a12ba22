/*
 * Derives deterministic mixed values (ints, longs, strings, byte and int arrays, lists and maps)
 * from each method's arguments combined with the instance's seed field, keeping all working state
 * in locals. The methods do not call one another and share only seed, which each reads and none
 * writes, so call order never matters but reassigning seed changes every later result. Inputs are
 * bounded: arrays are cut to their first 32 elements, strings to their first 64 chars, and null
 * arrays, strings, maps or prefixes are handled as empty. Three pair methods end in Euclid's
 * algorithm, and the sorting methods mix each element first and then sort the mixed values.
 */
package app.hash71;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and collection mixing routines keyed by {@link #seed}.
 */
public final class Hasher {
  /**
   * Public and mutable; every method mixes it into its starting state, so two calls with equal
   * arguments give equal results only while seed is unchanged between them.
   */
  public int seed = 483388;
  public final long baseKey;

  /**
   * Fixes baseKey once per instance; seed keeps its field initializer until a caller reassigns it.
   */
  public Hasher() {
    baseKey = 470605296L;
  }

  /**
   * Mixes left, right and seed into x, y, z and w, then runs Euclid's algorithm on |left| and
   * |right|, each raised by 1 to 256 (one plus a low byte of x or w), and XORs the resulting gcd
   * with a last mix of x, w and y. Widening to long before Math.abs keeps Integer.MIN_VALUE
   * positive as 2147483648 instead of staying negative.
   */
  public long gcdHashOfPair(int left, int right) {
    int x = left ^ right ^ seed;
    int y = Integer.reverse(x) ^ 0x1c0ce019;
    // Low five bits of left, so the shift stays in 0..31, the range Java actually uses for int
    // shifts.
    int shift = left & 0x1f;
    int z = 470605849 - (470605849 * left ^ x >>> shift) ^ Integer.reverse(seed) ^ seed * x;
    for (int round = 0; round < 4; round++) {
      if (((y | y) ^ y & 0x250) > z) {
        y = Integer.bitCount(x) ^ x;
      } else {
        x ^= Integer.bitCount(y) ^ z;
      }
    }
    int w = z + (Integer.rotateRight(z, z & 0x1f) + x * x);
    // Low two bits of the product pick one of four updates to w, y or x before the operands are
    // built.
    int branch = (y + y) * 685 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          w -= w + x - (seed + x);
        } else {
          y -= y * w ^ x >> (x & 0x1f);
        }
      } else {
        x = y >>> (x & 0x1f);
      }
    } else {
      w ^= Integer.rotateLeft(w, shift) - x * w;
    }
    // The added 1 keeps both operands at least 1 even when left or right is 0, so the first modulo
    // never divides by zero.
    long p = Math.abs((long) left) + (x & 0xff) + 1L;
    long q = Math.abs((long) right) + (w & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (true) {
      // Classic remainder loop: with p = 12 and q = 18 the pairs become (18, 12), (12, 6), (6, 0),
      // and the next pass sees p == 0 and returns prev = 6 as the gcd.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int mixing term is sign-extended when XORed with the long gcd, so a negative term
        // sets all 32 upper bits of the result.
        return prev ^ (x ^ Integer.rotateLeft(w, 19) + y);
      }
      q = prev % p;
    }
  }

  /**
   * Creates a new HashMixer9 on each call and feeds its mixInt(v) output mv through a three-round
   * loop and a two-pass fold with seed; v reaches the result only through mv.
   */
  public int mixOne(int v) {
    HashMixer9 mixer = new HashMixer9();
    int mv = mixer.mixInt(v);
    int x = this.seed ^ mv;
    int y = 0x1c0ce069 ^ Integer.bitCount(x);
    int state = this.seed;
    int w = (x | state) ^ x & 0xd9;
    int z = y ^ x >> (state & 0x1f);
    // The do-while counts round 3, 2, 1, so its body runs three times and mixes round into z each
    // time.
    int round = 3;
    do {
      x += (z ^ mv) - (w << (w & 0x1f));
      z -= this.seed + x - ((w | round) ^ w & 0x23b);
    } while (--round > 0);
    int h = Integer.reverse(mv) ^ w ^ z * x ^ x;
    Integer.rotateLeft(z, h & 0x1f);
    // Two passes fold z and h into w before the final rotate-and-add combine.
    for (int pass = 0; pass < 2; pass++) {
      w ^= Integer.rotateLeft(z, this.seed & 0x1f) ^ h << (z & 0x1f);
    }
    return h ^ Integer.rotateLeft(w, 30) + z;
  }

  /**
   * Walks at most the first 32 values, advancing x, y and z with each element, and sets found
   * whenever the derived word equals target; later hits overwrite earlier ones, so the last
   * matching index is returned, or -1 for null, empty or no match. Because the state chains across
   * elements, whether index 5 matches depends on values 0..4 as well as its own.
   */
  public int findMatchingIndex(int[] values, int target) {
    int x = this.seed ^ target;
    int reversed = Integer.reverse(x);
    int y = 470605300;
    int z = reversed ^ 0x1c0cddf4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = z ^ (Integer.reverse(value) ^ y) - z * x;
      z = t ^ x * y - Integer.rotateLeft(t, t & 0x1f);
      int u = y ^ y - value;
      // Four rounds choose between multiplying z by u and shifting u into x by comparing u - round
      // with round.
      for (int round = 0; round < 4; round++) {
        if (u - round > round) {
          z *= u;
        } else {
          x += u << (z & 0x1f);
        }
      }
      int state = this.seed;
      x -= x ^ state;
      y = u - state * z;
      if ((Integer.rotateLeft(y, 10) - z ^ x) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Cuts the first 64 chars of text into consecutive pieces: each char is appended to builder and
   * the piece is closed whenever bit 2 of a running mix of x, y and state is clear. Joining the
   * returned list yields exactly that prefix; null or empty text gives an empty list, and no piece
   * is ever an empty string because a piece is only closed right after a char is appended.
   */
  public List<String> splitSegments(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 470606099;
    int y = reversed ^ 0x1c0ce113;
    if (text == null) {
      text = "";
    }
    // A 100-char text contributes only chars 0..63; the other 36 never reach any piece.
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = text.charAt(pos);
      // Three rounds fold state, x and y into y; the branch test uses state - round, so later
      // rounds can switch branch.
      for (int round = 0; round < 3; round++) {
        y += state - round <= 22 ? (y >> (y & 0x1f)) - (state - y) : x * x + (state - x);
      }
      int current = this.seed;
      int z = state + (x * ch - (state + current) * 85);
      Integer.highestOneBit(current);
      Integer.bitCount(y);
      for (int round = 0; round < 3; round++) {
        x -= z - y;
      }
      int w = z - ((z ^ x) - (z + ch) * 715) ^ Integer.rotateLeft(x, ch & 0x1f);
      state = w + (Integer.reverse(w) ^ w);
      builder = builder.append(ch);
      // Tests bit 2 (value 4) of the mix; clear closes the current piece, set keeps extending it
      // with the next char.
      if (((Integer.rotateLeft(x, 16) + y ^ state) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing piece that no boundary closed, keeping every read char in the output.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Same outline as gcdHashOfPair with different mixing: x, y, w and z come from left, right and
   * seed, a single guarded update follows, and Euclid's algorithm on the adjusted operands gives
   * the gcd that is XORed with a mix of t, z and u.
   */
  public long hashPair(int left, int right) {
    int x = left ^ right ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x1c0cde2d;
    int w = y - (y - x);
    int z = 470605357 + (w * x - (this.seed ^ 0x1c0cde2d));
    for (int round = 0; round < 2; round++) {
      z ^= (z + x) * 273;
    }
    // Starting at 1, the loop body runs exactly once with next == 0; the second check sees
    // remaining == 0 and breaks.
    int remaining = 1;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      int state = this.seed;
      if ((w ^ state) >= 12) {
        x -= (Integer.lowestOneBit(state) ^ w) - (z ^ left);
      } else {
        w ^= Integer.rotateLeft(w, next & 0x1f) + (x ^ w);
      }
      remaining = next;
    }
    int t = x ^ (Integer.reverse(z) ^ x ^ ((z | left) ^ z & 0x134));
    int u = w ^ (Integer.bitCount(w) ^ t ^ (Integer.highestOneBit(w) ^ t));
    // Both operands lie between 1 and 2147483648 + 256, so they fit a long and the modulo loop
    // terminates.
    long p = Math.abs((long) left) + (t & 0xff) + 1L;
    long q = Math.abs((long) right) + (z & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(z, 20) - u);
      }
      q = prev % p;
    }
  }

  /**
   * Reads the first 64 chars from last to first (index len - 1 - pos) and cuts them into pieces,
   * so for "abc" the pieces joined give "cba"; for a 100-char text chars 63 down to 0 are used,
   * not the last 64. Boundaries come from bit 2 of a mix updated with each char, null or empty
   * text gives an empty list, and no piece is empty.
   */
  public List<String> splitSegmentsReversed(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int x = 470605926;
    int y = bits ^ 0x1c0ce066;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = text.charAt(len - 1 - pos);
      int current = this.seed;
      // state shifted right by a seed-derived amount gives two bits that choose how x or y is
      // updated before the per-char mix.
      int branch = state >>> (current & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              y ^= (x >>> (ch & 0x1f)) + (y + y) * 79;
            } else {
              x ^= x * x ^ Integer.rotateLeft(x, ch & 0x1f);
            }
          } else {
            Integer.reverse(current);
          }
        }
      } else {
        x = y * y;
      }
      int w = Integer.reverse(ch) ^ x;
      y = y * ch ^ ((x | ch) ^ x & 0x397);
      int z = x + x * x;
      x = z ^ y - z;
      state = w - (Integer.rotateLeft(w, this.seed & 0x1f) - (this.seed + x) * 387);
      builder = builder.append(ch);
      // Bit 2 of the mix closes a piece right after the current char is added.
      if (((Integer.rotateLeft(x, 19) - y ^ state) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Folds the first 64 chars of s into x and y starting from v ^ seed; for each char y is remixed
   * first, then comparing x << j with y selects either a seed-based update of x and y or
   * multiplying x by the char. Null or empty s skips the loop and returns a value depending only
   * on v and seed.
   */
  public int hashString(String s, int v) {
    int x = v ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1c0ce108;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      y = y - Integer.rotateLeft(x, 8) ^ Integer.bitCount(470606088);
      // j is 0..31, used both as the shift amount and as the rotation for y.
      int j = y & 0x1f;
      if (x << j <= y) {
        x -= (seed + 470606088) * 901 - (x - y);
        y ^= Integer.rotateLeft(x, j);
      } else {
        x ^= c * x;
      }
    }
    return Integer.rotateLeft(470606088, 26) + y ^ x;
  }

  /**
   * Straight-line mix of p, q and seed: the comparison of seed ^ z with x decides whether x is
   * recomputed from z and p before the final rotate, subtract and XOR combine.
   */
  public int mixPairAlt(int p, int q) {
    int x = q ^ p ^ seed;
    int y = Integer.reverse(x) ^ 0x1c0ce1d3;
    int z = y ^ Integer.lowestOneBit(y) ^ x >>> (x & 0x1f);
    if ((seed ^ z) < x) {
      x = (z >> (p & 0x1f)) - (470606291 >>> ((x ^ (z ^ p)) & 0x1f));
    } else {
      Integer.rotateRight(z, p & 0x1f);
    }
    int rotated = Integer.rotateRight(z, seed & 0x1f);
    return Integer.rotateLeft(rotated, 10) ^ (x ^ x - rotated - (rotated + x) * 577) ^ z;
  }

  /**
   * Works in two phases: each of the first 32 inputs is mixed with running x, y and state into
   * out[i], so out holds derived values rather than the inputs, and an insertion sort then orders
   * out ascending, or descending when the flag is set. The result is a new array of length
   * min(arr.length, 32); null gives an empty array.
   */
  public int[] sortCopyAlt(int[] arr, boolean descending) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470605661;
    int y = swapped ^ 0x1c0cdf5d;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int base = arr[i];
      int z = x + (y + y) * 803;
      // Three rounds reshape z, taking the multiply branch only when the masked mix equals exactly
      // 16.
      int round = 3;
      do {
        if (((z | state) ^ z & 0x163) != 16) {
          z = Integer.bitCount(z) ^ state;
        } else {
          z = (y + round) * 559;
        }
      } while (--round > 0);
      // Three derived words, one carrying the byte-swapped element, are XOR-folded into y in
      // order.
      int[] parts = {(y + z) * 139, Integer.reverseBytes(base) ^ y, Integer.rotateLeft(z, state & 0x1f)};
      for (int part = 0; part < 3; part++) {
        y ^= y - state + (parts[part] ^ z);
      }
      state = z - z;
      x = z ^ base + z - (state + state);
      out[i] = Integer.rotateLeft(x, 3) ^ state ^ y;
    }

    // Insertion sort: for out = [5, 2, 9] ascending, key 2 shifts 5 right and lands at index 0
    // giving [2, 5, 9], then key 9 moves nothing; the strict comparison never moves a value past
    // an equal one.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      // The loop stops one slot before the insertion point (or at -1), so j is advanced before
      // storing key.
      j++;
      out[j] = key;
    }
    return out;
  }

  /**
   * Mixes left, right and seed into w, z, t and u without loops, then applies Euclid's algorithm
   * to |left| and |right| each raised by 1 to 256 and XORs the gcd with a final mix. Only when (z
   * + z) * 587 equals w is t built from w and w rotated; otherwise t is z - z.
   */
  public long gcdDigestOfPair(int left, int right) {
    int x = left ^ right ^ this.seed;
    int y = (Integer.bitCount(x) ^ 0x1c0ce03b) - (x * x ^ 470605883 * left);
    int w = x + ((0x1c0ce03b | x) ^ 1);
    int state = this.seed;
    int z = y + (w << (state & 0x1f) ^ (0x1c0ce03b ^ state));
    int t;
    if ((z + z) * 587 == w) {
      t = (0x1c0ce03b | w) ^ 0x1c0ce02a;
      w = Integer.rotateRight(w, z & 0x1f);
    } else {
      t = z - z;
    }
    int u = t - ((t | w) ^ t & 0x73);
    // The +1 keeps both operands at least 1, so the first modulo has a nonzero divisor and the
    // loop ends.
    long p = Math.abs((long) left) + (w & 0xff) + 1L;
    long q = Math.abs((long) right) + (u & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(u, 21) ^ z);
      }
      q = prev % p;
    }
  }

  /**
   * For each of the first 32 ints derives t through a four-way branch on s and an equality test,
   * packs t into the low 32 bits and a second mix into the high 32 bits, and adds that word to a
   * running long sum; out[i] holds the sum after element i. Long addition wraps on overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int s = this.seed;
    int h = 0x1c0cdffa ^ Integer.bitCount(s);
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    long sum = 0L;
    for (; i < n; i++) {
      int v = arr[i];
      int k = Integer.bitCount(v) ^ s;
      // Shifting s by the low five bits of k and keeping two bits selects which of s, k or h is
      // updated for this element.
      int branch = s >> (k & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              s *= s;
            } else {
              k -= h + v;
            }
          } else {
            h -= Integer.reverse(k) ^ h;
          }
        } else {
          s ^= (k ^ v) + ((this.seed | h) ^ h & 0x15c);
        }
      } else {
        h += Integer.reverseBytes(this.seed) ^ k;
      }
      int t;
      // The rare branch where s shifted by itself equals k redefines s and t; otherwise t comes
      // from v, h and s.
      if (s << (s & 0x1f) == k) {
        int shift = h & 0x1f;
        s ^= s << shift ^ k - s;
        t = k + (s >> shift);
      } else {
        t = ((v | h) ^ h & 0x1ee) - (s - h);
      }
      // & binds tighter than ^ and << tighter than &, so this is (t & 0xffffffffL) ^ (high << 32);
      // the mask stops a negative t from filling the upper half, e.g. t = -1 adds
      // 0x00000000FFFFFFFF before the XOR.
      sum += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 11) - h ^ s) << 32;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Emits one char per input char, up to 64, each the low six bits of a running mix plus 32 and so
   * always in 32..95; a masked value of 33 prints as 'A'. x, k and z carry across chars, so each
   * output char depends on every earlier input char. Null or empty input returns "".
   */
  public String scrambleText(String s) {
    int x = this.seed;
    Integer.bitCount(x);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int k = 470606196;
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      Integer.rotateRight(k, k & 0x1f);
      x -= Integer.bitCount(this.seed) ^ k;
      int current = this.seed;
      int z = x - k - (k - current);
      // Two bits of x combined with the char choose which of x, z or k is updated.
      int branch = ((x | ch) ^ x & 0xfd) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              x -= (x << (z & 0x1f)) - (z + x);
            } else {
              x += current * x - Integer.rotateLeft(z, x & 0x1f);
            }
          } else {
            z -= Integer.reverseBytes(current) ^ x;
          }
        } else {
          z += k << (x & 0x1f);
        }
      } else {
        k = x ^ z ^ (Integer.reverse(z) ^ z);
      }
      Integer.rotateLeft(k, ch & 0x1f);
      // Four rounds add a masked form of z to k before the output char is formed.
      for (int round = 0; round < 4; round++) {
        k += (z | z) ^ z & 0x21c;
      }
      sb.append((char) (((Integer.rotateLeft(k, 29) - z ^ x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scans at most the first 32 positions, advancing x, y and z once per position from seed and
   * target, and sets found each time the rotated mix equals target, so the last such index wins;
   * null, empty or no hit returns -1.
   */
  public int findLastMatch(int[] values, int target) {
    int x = this.seed ^ target;
    int swapped = Integer.reverseBytes(x);
    int y = 470605978;
    int z = swapped ^ 0x1c0ce09a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int state = this.seed;
      x += z * state;
      y += z + x;
      z += (state | z) ^ z & 0xc9;
      int round = 2;
      // Two rounds fold z and seed into y and square-subtract z.
      do {
        y += (Integer.lowestOneBit(z) ^ x) + this.seed * z;
        z -= z * z;
      } while (--round > 0);
      if ((Integer.rotateLeft(y, 31) ^ x ^ z) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Four rounds fold y into x, then a counted loop runs three times (next 2, 1, 0) growing z or y
   * before returning on the fourth check; the result combines a rotated multiple of y with y and
   * z.
   */
  public int mixSingle(int value) {
    int x = seed ^ value;
    int y = Integer.bitCount(x) ^ 0x1c0ce0b1;
    for (int round = 0; round < 4; round++) {
      if ((y ^ y) > 26) {
        x += y - x;
      } else {
        x -= (y + x) * 599;
      }
    }
    // z combines the mixed x with the input value before the counted loop.
    int z = x - (470606001 + value) ^ 0x8dce3a61;
    int remaining = 3;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        return Integer.rotateLeft((y + y) * 631, 26) - y ^ z;
      }
      // The comparison against the fixed threshold chooses between folding value into z and
      // doubling y plus next.
      if ((z + z) * 25 > 470606001) {
        z += 470606001 << (value & 0x1f) ^ z - value;
      } else {
        y += y + next;
      }
      remaining = next;
    }
  }

  /**
   * Copies src into a new LinkedHashMap in src's iteration order, rewriting each key as pfx + key
   * + a hex suffix from a running mix of the key's hashCode with state, x and y; values pass
   * through String.valueOf. Null src gives an empty map, null pfx counts as empty, and a null key
   * or value becomes the text "null". When two rewritten keys collide the later put replaces the
   * earlier entry, so dst can be smaller than src.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> src, String pfx) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470605839;
    int y = swapped ^ 0x1c0ce00f;
    Map<String, String> dst = new LinkedHashMap<>();
    if (src == null) {
      return dst;
    }
    if (pfx == null) {
      pfx = "";
    }
    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hash = k.hashCode();
      int shift = hash & 0x1f;
      Integer.rotateLeft(x, shift);
      for (int round = 0; round < 2; round++) {}
      int z = state * y + state * state;
      int shiftY = y & 0x1f;
      // Two bits of rotated z choose between changing z from the key hash and lowering state.
      int branch = Integer.rotateLeft(z, shiftY) & 3;
      if (branch != 0) {
        z += branch != 1 ? Integer.reverse(hash) ^ z : Integer.lowestOneBit(hash) ^ state;
      } else {
        state -= y >> shiftY;
      }
      int w = Integer.rotateRight(z, shift) ^ y << shift;
      state += w << shiftY;
      // x and y are reassigned per entry and carry into the next one, so equal keys at different
      // positions get different suffixes.
      x = w - (Integer.rotateLeft(w, shift) + (this.seed + state) * 489);
      y += x * state;
      // Integer.toHexString prints the int unsigned in lowercase without leading zeros, 1 to 8
      // digits: 255 gives "ff" and -1 gives "ffffffff".
      dst.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 26) + y ^ state), String.valueOf(entry.getValue()));
    }
    return dst;
  }

  /**
   * Folds the first 64 chars of s from last to first into x, y and z starting from v ^ seed; per
   * char an inner loop adjusts x three times, then w, t and e are derived and a two-bit branch
   * updates z or e. Null or empty s returns a value from v and seed alone.
   */
  public int hashTextReversed(String s, int v) {
    int x = v ^ seed;
    int bits = Integer.bitCount(x);
    int y = 470605478;
    int z = bits ^ 0x1c0cdea6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int remaining = 3;
      // remaining starts at 3, so the adjustment runs for next = 2, 1 and 0, comparing y + x with
      // 22 each time.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (y + x > 22) {
          x += (y | z) ^ y & 0x3c4;
        } else {
          x -= ((z | y) ^ z & 8) - (z - next);
        }
        remaining = next;
      }
      int w = (z | y) ^ y & 0x20c;
      int shift = c & 0x1f;
      int t = y - (Integer.rotateLeft(y, shift) + (w - x));
      int e = t - (((w | x) ^ w & 0x181) - ((t | c) ^ t & 0x34));
      z = w ^ w >> shift;
      // Low two bits of a mix of e and z choose one of four further updates to z or e.
      int branch = 3 & ((e | z) ^ e & 0x164);
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            z += z >> shift;
          } else {
            e += seed ^ z;
          }
        } else {
          z ^= (x + e) * 853;
        }
      } else {
        z ^= Integer.rotateLeft(x, z & 0x1f) - c * z;
      }
      y = e ^ z ^ x - x;
    }
    return Integer.rotateLeft(y, 17) - z ^ x;
  }

  /**
   * Folds the first 64 chars of s in forward order into x, y and z starting from v ^ seed; each
   * char builds w, shifts x into z four times, then comparing rotated x with z decides whether x
   * and w or z change before y and z are rebuilt.
   */
  public int hashTextForward(String s, int v) {
    int x = v ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 470605329;
    int z = swapped ^ 0x1c0cde11;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int w = y ^ y - seed + (z + c) * 639;
      Integer.rotateLeft(x, z & 0x1f);
      Integer.reverse(w);
      for (int round = 0; round < 4; round++) {
        z ^= x << (w & 0x1f);
      }
      int shift = c & 0x1f;
      // Both the rotation and the shift in this branch use the low five bits of the char.
      if (Integer.rotateRight(x, shift) > z) {
        x = Integer.rotateLeft(w, shift) ^ Integer.rotateRight(w, seed & 0x1f);
        w -= (z >>> shift) + (z >> (w & 0x1f));
      } else {
        z = z * w + w * x;
      }
      y = w - (x + x ^ (x + w) * 375) - (x - c);
      z = z - Integer.rotateLeft(x, shift) + ((c | y) ^ y & 0x32b);
    }
    return Integer.rotateLeft(y, 14) - z ^ x;
  }

  /**
   * Mixes each of the first 32 inputs with running x, y and state into out[i], then
   * selection-sorts out ascending, or descending when the flag is set. For [3, 1, 2] ascending:
   * start 0 picks 1 and swaps giving [1, 3, 2], start 1 picks 2 giving [1, 2, 3], start 2 swaps
   * with itself. Null gives an empty array.
   */
  public int[] selectSortCopy(int[] arr, boolean descending) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470605556;
    int y = swapped ^ 0x1c0cdef4;
    int start = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      y = (y + state) * 183 - Integer.rotateLeft(x, arr[i] & 0x1f);
      // The inner loop runs twice per element, XORing t into y each time.
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int t;
        if ((Integer.reverseBytes(next) ^ y) == y) {
          y |= state;
          t = state & 0x2c9;
        } else {
          t = Integer.rotateRight(state, y & 0x1f) + x * y;
        }
        y ^= t;
        remaining = next;
      }
      x -= x - state ^ Integer.rotateLeft(x, this.seed & 0x1f);
      out[i] = Integer.rotateLeft(x, 28) ^ state ^ y;
    }
    int following;
    // following is set to start + 1 as each scan begins and becomes the next start, so every
    // position is filled once in order.
    for (; start < n; start = following) {
      int j;
      following = j = start + 1;
      int best = start;
      for (; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * For each of the first 32 ints updates c, d and seedLocal, packs a mix into a long word and
   * subtracts it from a running total that starts at 0; out[i] is the total after element i, so
   * out[0] is minus the first word. Long subtraction wraps on overflow.
   */
  public long[] prefixSums(int[] arr) {
    int seedLocal = this.seed;
    int swapped = Integer.reverseBytes(seedLocal);
    int c = 470605578;
    int d = swapped ^ 0x1c0cdf0a;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      d = d * c ^ seedLocal - c;
      // Only when the mixed value equals the element exactly does seedLocal change instead of c
      // and d.
      if ((this.seed + c) * 303 != v) {
        c = c >>> (d & 0x1f) ^ d + v;
        int shift = c & 0x1f;
        d ^= (c >> shift) - Integer.rotateLeft(d, shift);
      } else {
        seedLocal ^= (c + v) * 819;
      }
      int x = seedLocal + ((Integer.reverse(v) ^ d) + (seedLocal >>> (c & 0x1f)));
      for (int round = 0; round < 2; round++) {
        int y = x - (x - c - (c & 0xe5 ^ (c | v)));
        x = y - ((c | y) ^ c & 0x148);
      }
      c = d ^ x;
      seedLocal = x + (d - d - Integer.rotateRight(d, this.seed & 0x1f));
      // Precedence makes this ((long)(mix) << 32) ^ (c & 0xffffffffL): the mix fills the high half
      // and unsigned c the low half.
      total -= (long) (Integer.rotateLeft(c, 21) - d ^ seedLocal) << 32 ^ c & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Like prefixKeysHashed, copies src in iteration order into a new LinkedHashMap under pfx + key
   * + hex suffix, but here state, x and y are remixed from each key's hashCode before the suffix
   * is computed. Null src gives an empty map, null pfx counts as empty, null keys and values
   * become "null", and colliding new keys keep only the later value.
   */
  public Map<String, String> prefixKeysSalted(Map<String, String> src, String pfx) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470605941;
    int y = swapped ^ 0x1c0ce075;
    Map<String, String> dst = new LinkedHashMap<>();
    if (src == null) {
      return dst;
    }
    if (pfx == null) {
      pfx = "";
    }
    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hash = k.hashCode();
      y -= state * x + (x + y);
      // Two rounds either fold the hash into state or reset state from rotated x, depending on x -
      // y compared with x.
      for (int round = 0; round < 2; round++) {
        if (x - y > x) {
          state ^= state + hash;
        } else {
          state = Integer.rotateRight(x, x & 0x1f);
        }
      }
      state -= hash + y ^ x + x;
      int z = x + (x - y);
      // Two low bits of a mix of y and state choose one of three formulas for the new x.
      int branch = ((y | state) ^ y & 0x3ab) & 3;
      if (branch != 0) {
        if (branch != 1) {
          x = z - ((state + y) * 139 - (y - this.seed));
        } else {
          x = z + (state + state + (z - y));
        }
      } else {
        x = z & 0x221 ^ (z | state) ^ this.seed + z;
      }
      dst.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 9) ^ state ^ y), String.valueOf(entry.getValue()));
    }
    return dst;
  }

  /**
   * Reads the first 64 chars from last to first, appending each to the current word and closing it
   * whenever bit 0 of a running mix is clear; the words are returned as an array whose length
   * equals the number of pieces. Joined, they give the reversed prefix; null or empty text returns
   * an empty array.
   */
  public String[] splitWordsReversed(String text) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470606028;
    int y = swapped ^ 0x1c0ce0cc;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = y ^ (state - x ^ (state + x) * 183);
      y = t - (state + t) * 313;
      int z = x - ((y ^ y) - Integer.rotateLeft(y, this.seed & 0x1f));
      Integer.lowestOneBit(state);
      for (int round = 0; round < 4; round++) {
        state = y + y - (z + y) * 107;
      }
      // Three rounds with round = 3, 2, 1 test (state + round) * 93 against 16 to choose between
      // rebuilding state from the char and adjusting z.
      int round = 3;
      do {
        if ((state + round) * 93 > 16) {
          state = y * z + (y + ch);
        } else {
          z += ((y | y) ^ y & 0x25e) - (z >>> (state & 0x1f));
        }
      } while (--round > 0);
      x = z - (z + z - ((y | z) ^ y & 0x2e6));
      sb = sb.append(ch);
      // Bit 0 of the mix decides the boundary, unlike bit 1 in splitWords and bit 2 in the segment
      // splitters.
      if (((Integer.rotateLeft(x, 10) ^ state ^ y) & 1) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Mixes v with seed through a four-round loop over k and h and a two-round loop over x and h,
   * then combines x with rotated n and h.
   */
  public int mixInt(int v) {
    int x = seed ^ v;
    int swapped = Integer.reverseBytes(x);
    int k = 470606181;
    int y = swapped ^ 0x1c0ce165;
    int h = v + x - Integer.rotateRight(y, y & 0x1f) ^ y;
    // Counting down from 4 runs the body for next = 3, 2, 1, 0 and breaks when i reaches 0.
    int i = 4;
    while (true) {
      int next = i - 1;
      if (i <= 0) {
        break;
      }
      k ^= (h | x) ^ x & 0x245;
      h = ((seed | k) ^ k & 0x13e) - Integer.rotateRight(x, x & 0x1f);
      i = next;
    }
    int n = k + (h + k) * 67;
    int w = 2;
    do {
      x += Integer.rotateRight(n, h & 0x1f);
      h ^= (n ^ x) + ((x | h) ^ x & 0x2bb);
    } while (--w > 0);
    return x ^ Integer.rotateLeft(n * n ^ n, 25) + h;
  }

  /**
   * Chooses one of four updates from (470605500 + value) & 3, so values that differ by 4 take the
   * same branch, then derives w by comparing z + x with y and finishes with straight-line mixing
   * of t, u, p, q and r.
   */
  public int mixIntAlt(int value) {
    int x = this.seed ^ value;
    int bits = Integer.bitCount(x);
    int y = 470605500;
    int z = bits ^ 0x1c0cdebc;
    int branch = 470605500 + value & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            x -= Integer.rotateLeft(x, z & 0x1f);
          } else {
            int state = this.seed;
            y = 470605500 + ((470605500 << (state & 0x1f)) - (state + z) * 701);
          }
        } else {
          z ^= ((x | x) ^ x & 0x291) + (z >> (this.seed & 0x1f));
        }
      } else {
        y = x + x ^ (x ^ z);
      }
    } else {
      y = 470605500 + ((value | 0x1c0cdebc) ^ 8);
    }
    int w;
    // The larger-sum case multiplies y by seed; otherwise w packs shifted z with y shifted
    // unsigned by the same amount.
    if (z + x > y) {
      int state = this.seed;
      y *= state;
      w = Integer.highestOneBit(state) ^ z ^ x;
    } else {
      int shift = y & 0x1f;
      w = (z << shift) + (y >>> shift);
    }
    int t = w << (y & 0x1f) ^ y;
    int u = z - (t * z + ((w | w) ^ w & 0x2f9));
    int p = t ^ t + t;
    int q = u - ((p + u) * 281 + (u - p));
    int r = ((q | w) ^ q & 0x11c) + (p - w);
    return Integer.rotateLeft(p, 2) ^ r ^ q;
  }

  /**
   * Scans at most the first 32 values, building t, u, y and z from each value and the running x,
   * then sets found whenever the rotated mix equals target, so the last match wins; null, empty or
   * no hit returns -1.
   */
  public int locateMatch(int[] values, int target) {
    int x = seed ^ target;
    int swapped = Integer.reverseBytes(x);
    int y = 470605327;
    int z = swapped ^ 0x1c0cde0f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      // A fresh three-slot array per element holds y ^ z, shifted u and a multiple of y + u, which
      // are folded into u in order.
      int[] parts = new int[3];
      int value = values[index];
      int t = x + ((x + x) * 415 - seed * x);
      z ^= (t << (value & 0x1f)) + (y + value) * 651;
      int u = t ^ Integer.rotateLeft(t, t & 0x1f);
      y ^= u + u - (Integer.highestOneBit(value) ^ y);
      parts[0] = y ^ z;
      parts[1] = u << (z & 0x1f);
      parts[2] = (y + u) * 973;
      for (int part = 0; part < 3; part++) {
        int p = parts[part];
        u += z + p + (p ^ y);
      }
      x = u - (y + z + (z >> (seed & 0x1f)));
      // Two rounds either add x - value to y or rebuild z, depending on z - round compared with
      // round.
      int round = 2;
      do {
        if (z - round != round) {
          y += x - value;
        } else {
          z -= (z + y) * 955 ^ Integer.rotateRight(y, z & 0x1f);
        }
      } while (--round > 0);
      if ((Integer.rotateLeft(y, 29) ^ x ^ z) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Produces one char per input char, up to 64, each the low six bits of a mix plus 32 and so in
   * 32..95. x, y and state carry across chars, so changing one input char alters it and every
   * later output char; null or empty input gives "".
   */
  public String encodeText(String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470605809;
    int y = swapped ^ 0x1c0cdff1;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int z = state ^ (x + y) * 699 + (y - c);
      // Only when x + z equals y are y and x advanced from seed; otherwise z is rebuilt from x,
      // the char and y.
      if (x + z == y) {
        y += this.seed + z + (x ^ x);
        x += (x | x) ^ x & 0x213;
      } else {
        z = x ^ c ^ (Integer.bitCount(this.seed) ^ y);
      }
      y += x + z ^ (x + x) * 449;
      state = z - ((c | y) ^ y & 0x254);
      // Two rounds recompute x from seed and state unless x * seed already equals y.
      int m = 2;
      while (true) {
        int next = m - 1;
        if (m <= 0) {
          break;
        }
        int current = this.seed;
        if (x * current != y) {
          x = (Integer.reverseBytes(current) ^ state) - this.seed * state;
        } else {
          x += next;
        }
        m = next;
      }
      sb.append((char) (((Integer.rotateLeft(x, 29) - y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes each of the first 32 inputs with running x, y and k into out[i], then insertion-sorts
   * out ascending, or descending when the flag is set; the array holds derived values, not the
   * inputs. Null gives an empty array.
   */
  public int[] sortCopy(int[] arr, boolean descending) {
    int x = this.seed;
    int reversed = Integer.reverse(x);
    int k = 470606246;
    int y = reversed ^ 0x1c0ce1a6;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int base = arr[i];
      Integer.rotateLeft(y, this.seed & 0x1f);
      for (int t = 0; t < 2; t++) {
        x ^= (k + k) * 659;
      }
      int z = Integer.highestOneBit(this.seed) ^ k;
      int current = this.seed;
      int yy = y - current ^ z;
      x += yy >> (yy & 0x1f) ^ (yy ^ k);
      y = yy - ((x ^ base) + (x ^ k));
      // Comparing a masked mix of x with k picks between a seed-based update of k and x and
      // setting k to x squared.
      if (((x | x) ^ x & 0x3ce) < k) {
        k ^= current * y;
        x += (Integer.bitCount(k) ^ y) - (x - base);
      } else {
        k = x * x;
      }
      out[i] = Integer.rotateLeft(k, 15) ^ x ^ y;
    }

    // Same insertion sort as sortCopyAlt: each key shifts strictly larger (or, descending,
    // strictly smaller) earlier values one slot right.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      j++;
      out[j] = key;
    }
    return out;
  }

  /**
   * Counts generated keys over at most the first 32 strings: each key is the trimmed word (or ""
   * for null) plus a hex suffix of 0..31 from a running mix, and each occurrence of a key adds 1
   * to its count. Because the suffix depends on state carried across elements, the same word can
   * land under different keys, and the map keeps first-insertion order.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int x = 470605983;
    int y = bits ^ 0x1c0ce09f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int hash;
      // A null entry hashes as 0 here; the untrimmed string is hashed, so " ab" and "ab" feed
      // different values into the mix.
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      int occurrences = 1;
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int shift = y & 0x1f;
        state = state - (Integer.rotateRight(y, shift) ^ y * x) + Integer.rotateRight(x, shift);
        remaining = next;
      }
      int[] parts = new int[4];
      int z = y - (y + x) * 171;
      parts[0] = Integer.rotateLeft(state, hash & 0x1f);
      parts[1] = (z + z) * 497;
      parts[2] = this.seed + z;
      parts[3] = state + z;
      for (int part = 0; part < 4; part++) {
        state += Integer.rotateRight(x, parts[part] & 0x1f) - Integer.rotateLeft(x, this.seed & 0x1f);
      }
      y = z + (Integer.highestOneBit(hash) ^ state ^ state * hash);
      x ^= ((x | y) ^ x & 0x7a) - (x - hash);
      String word = arr[i];
      // The mask keeps 0..31, so the suffix is "0" to "1f": a word "ab" with suffix value 26
      // becomes key "ab1a".
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 27) - y ^ state) & 0x1f);
      // An absent key starts at 1, a present key stores its previous count plus 1.
      Integer previous = map.get(key);
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      map.put(key, occurrences);
    }
    return map;
  }

  /**
   * Straight-line mix of value and seed through y, z, w, t, u, p and q; the test on x without its
   * top bit decides whether q or x is updated before the rotate-and-add combine.
   */
  public int foldInt(int value) {
    int x = value ^ this.seed;
    int y = Integer.reverse(x) ^ 0x1c0ce030;
    int state = this.seed;
    int z = y ^ 470605872 + state + ((y | state) ^ y & 0x3cf);
    int w = z & 0x3ca ^ (state | z);
    int t = 0x1c0ce030 ^ (x - 470605872 ^ Integer.rotateLeft(w, x & 0x1f));
    int current = this.seed;
    int u = t + (w - current - (current + w));
    int p = x ^ u;
    int q = u + (p ^ p);
    if ((Integer.highestOneBit(x) ^ x) >= 20) {
      q = (this.seed ^ x) - (q + x);
    } else {
      x ^= q ^ w;
    }
    return x ^ Integer.rotateLeft(q, 3) + w;
  }

  /**
   * Returns one byte per input byte, up to 32, from x, y and z advancing per element with the key
   * and seed; each input byte affects the state only through the rotation amount in one branch.
   * The (byte) cast keeps the low 8 bits of the mix, so 0x1234 stores 0x34. Null or empty data
   * gives an empty array.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int x = key ^ seed;
    int bits = Integer.bitCount(x);
    int y = 470605616;
    int z = bits ^ 0x1c0cdf30;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte b = data[index];
      x -= x * z;
      z = z + (z + x - y * x) - seed * y;
      int w = y + y * y;
      // Two low bits of a masked z choose whether z is rotated with w or x is reduced by a
      // multiple of w.
      int branch = ((z | z) ^ z & 0x1a1) & 3;
      int t;
      if (branch != 0) {
        if (branch != 1) {
          z = z + z ^ Integer.rotateRight(w, b & 0x1f);
        } else {
          t = w + w;
          x -= t;
        }
      } else {
        t = w + x;
        x -= t;
      }
      y = z - x - (z + x) * 41;
      out[index] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
    }
    return out;
  }

  /**
   * Reads the first 64 chars in order, appending each to the current word and closing it whenever
   * bit 1 of a running mix of x, y and state is clear; the words come back as an array that joins
   * to that prefix. Null or empty text gives an empty array and no word is empty.
   */
  public String[] splitWords(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 470605694;
    int y = reversed ^ 0x1c0cdf7e;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      y = (y ^ x * state) - (Integer.bitCount(x) ^ x);
      for (int round = 0; round < 3; round++) {
        x -= (y >> (state & 0x1f)) + (y - x);
      }
      state += (x >>> (y & 0x1f)) + (Integer.bitCount(y) ^ x);
      sb = sb.append(ch);
      // word boundary
      if (((Integer.rotateLeft(x, 31) - y ^ state) & 2) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Folds the first 64 chars of s from last to first into x, y and z starting from v ^ seed; each
   * char updates y, runs three rounds on z and four on x with derived parts, then resets x from
   * reversed y and z. Null or empty s returns a value from v and seed alone.
   */
  public int hashTextAlt(String s, int v) {
    int x = v ^ this.seed;
    int bits = Integer.bitCount(x);
    int y = 470605428;
    int z = bits ^ 0x1c0cde74;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int w = y - (Integer.reverse(x) ^ y);
      y = w - this.seed * w;
      int j = 3;
      // Three rounds rebuild z, with the first formula used only when x ^ z equals y.
      do {
        if ((x ^ z) == y) {
          z = z & 0x24f ^ (z | y);
        } else {
          z = (z | x) ^ x & 0x181;
        }
      } while (--j > 0);
      // The char enters only through parts[0]; the other parts come from y, x, seed and z.
      int[] parts = new int[4];
      parts[0] = (c + y) * 779;
      parts[1] = (y | x) ^ y & 0x2cd;
      int state = this.seed;
      parts[2] = (x + state) * 881;
      parts[3] = state + z;
      for (int part = 0; part < 4; part++) {
        x = (Integer.reverseBytes(x) ^ z) - (parts[part] + y);
      }
      Integer.lowestOneBit(z);
      Integer.rotateRight(x, z & 0x1f);
      x = Integer.reverse(y) ^ z;
    }
    return Integer.rotateLeft(y, 18) + z ^ x;
  }

  /**
   * Mixes each of the first 32 inputs with running x and state into out[i], then selection-sorts
   * out ascending, or descending when the flag is set, with the same swap scheme as
   * selectSortCopy. Null gives an empty array.
   */
  public int[] selectSortCopyAlt(int[] arr, boolean descending) {
    int state = this.seed;
    Integer.bitCount(state);
    int start = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    int x = 470606087;
    for (int i = 0; i < n; i++) {
      int base = arr[i];
      int current = this.seed;
      int y = x * current;
      int z = x - current;
      // Two bits of a mix of seed and y choose whether z or state absorbs the element.
      int branch = ((current | y) ^ y & 0x192) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            z ^= z * state;
          } else {
            state = Integer.reverse(y) ^ y ^ y - base;
          }
        } else {
          z *= base;
        }
      } else {
        state = (Integer.highestOneBit(y) ^ z) + (state + y);
      }
      int shift = base & 0x1f;
      // Additive operators bind tighter than <<, so the whole sum y - state + rotated term is
      // shifted left by the low five bits of state.
      x = y - state + Integer.rotateLeft(Integer.rotateRight(z, shift) - (z & 0x1f7 ^ (this.seed | z)), shift)
          << (state & 0x1f);
      out[i] = Integer.rotateLeft(x, 6) + y ^ state;
    }
    int following;
    for (; start < n; start = following) {
      int j;
      following = j = start + 1;
      int best = start;
      for (; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces one char per input char, up to 64, each in 32..95 from the low six bits of a mix plus
   * 32; state, x and y carry across chars. Null or empty input gives "".
   */
  public String encodeTextAlt(String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 470606107;
    int y = swapped ^ 0x1c0ce11b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      x = x & 0x25c ^ (x | x);
      // Two bits of state, picked by a shift of y, choose how state or x moves before z is built.
      int branch = state >> (y & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state = (state + x) * 947 + (state ^ state);
        } else {
          x = Integer.rotateRight(x, state & 0x1f);
        }
      } else {
        state += (y | y) ^ y & 0x372 ^ y + y;
      }
      int z = y ^ ((x | state) ^ x & 0x1b9) - (state + state) * 367;
      y = z + ((this.seed ^ z) - (state - x));
      state += Integer.rotateRight(y, c & 0x1f);
      // Four rounds apply y += x * y, so a zero x leaves y unchanged.
      for (int round = 0; round < 4; round++) {
        y += x * y;
      }
      sb.append((char) (((Integer.rotateLeft(x, 7) + y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one int per input, up to 32, from x, y and state advanced per element with each value
   * and seed; state is rebuilt from z, seed and x at the end of each step and carries into the
   * next. Null or empty input gives an empty array.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 470605479;
    int y = reversed ^ 0x1c0cdea7;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int round = 4;
      do {
        x += ((x | x) ^ x & 0x215) - ((state | state) ^ state & 0x285);
        state ^= state - state;
      } while (--round > 0);
      int current = this.seed;
      int z = state + (value * x + state * current);
      x ^= z >> (z & 0x1f) ^ Integer.rotateRight(z, current & 0x1f);
      // Two rounds fold rotated x, seed and z into y.
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int fresh = this.seed;
        y = y + y * fresh ^ (Integer.rotateLeft(x, fresh & 0x1f) ^ this.seed + z);
        remaining = next;
      }
      state = z ^ (this.seed ^ x);
      out[index] = Integer.rotateLeft(x, 15) - y ^ state;
    }
    return out;
  }

  /**
   * Mixes p, q and seed into x, y and z, runs two rounds whose branch test depends only on seed,
   * so both rounds take the same branch, then combines z with t derived from y and the fixed
   * constant.
   */
  public int mixPairThird(int p, int q) {
    int x = q ^ p ^ this.seed;
    int y = Integer.reverse(x) ^ 0x1c0ce052;
    int z = x + (Integer.reverse(this.seed) ^ 0x1c0ce052) ^ 470605906 >>> (p & 0x1f);
    for (int i = 0; i < 2; i++) {
      int state = this.seed;
      if ((0x1c0ce052 ^ state) < 30) {
        y -= y * 470605906 - state * 470605906;
      } else {
        z += z + y;
      }
    }
    int w = y ^ 470605906 - y;
    int t = w + (Integer.highestOneBit(470605906) ^ w);
    return Integer.rotateLeft(470605906, 2) ^ z ^ t + (t - p);
  }

  /**
   * Folds the first 64 chars of s from last to first into x and y, starting from v ^ seed with z
   * fixed for the whole call; each char rotates x by its low five bits and subtracts c * x, then
   * two rounds rebuild x from seed, z and y.
   */
  public int hashTextBackward(String s, int v) {
    int x = v ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 470606204;
    int z = swapped ^ 0x1c0ce17c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      x -= y ^ z ^ (Integer.reverse(seed) ^ y);
      y = Integer.rotateRight(x, c & 0x1f) - c * x;
      int round = 2;
      do {
        x = seed + z - (x ^ z) - (z - y);
      } while (--round > 0);
    }
    return Integer.rotateLeft(y, 14) - z ^ x;
  }

  /**
   * Builds three parts from value and seed, folds them into x in order, derives t and u, then runs
   * a counted loop twice (next 1 and 0) rebuilding z before returning on the third check.
   */
  public int scrambleInt(int value) {
    int[] parts = new int[3];
    int x = seed ^ value;
    int y = 0x1c0ce0f9 ^ Integer.reverse(x);
    int z = (Integer.highestOneBit(seed) ^ y) + (y ^ x);
    int w = y ^ y - z;
    parts[0] = x >>> (seed & 0x1f);
    int combined = z | w;
    parts[1] = z & 0x367 ^ combined;
    parts[2] = (w | x) ^ w & 0x95;
    for (int part = 0; part < 3; part++) {
      int p = parts[part];
      x -= p * x ^ ((x | p) ^ x & 0x17c);
    }
    int t = w + (w & 0x35d ^ combined ^ w + z);
    int u = (x ^ (z ^ x) - (z - value)) + (z - seed);
    int remaining = 2;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        return u ^ Integer.rotateLeft(z, 18) - t;
      }
      int q = z - (u - seed);
      z = q - (q - u);
      remaining = next;
    }
  }

  /**
   * Scans at most the first 32 values, carrying x across elements while y and z are rebuilt from x
   * and each value, and sets found whenever the final mix equals target, so the last match wins;
   * null, empty or no hit returns -1. Multiplying by the odd 487 keeps the low two bits a function
   * of value mod 4, so values differing by 4 take the same branch.
   */
  public int scanForMatch(int[] values, int target) {
    int x = Integer.reverseBytes(seed ^ target) ^ 0x1c0cdfc0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int y = 470605760 * x + Integer.rotateLeft(x, seed & 0x1f) + (0x1c0cdfc0 ^ x);
      int z = 470605760 + value;
      int branch = z * 487 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              y += z;
            } else {
              y -= Integer.rotateLeft(y, 0) + (Integer.reverseBytes(value) ^ 0x1c0cdfc0);
            }
          } else {
            y ^= (seed + y) * 493 + 470605760;
          }
        } else {
          x += Integer.rotateRight(x, seed & 0x1f);
        }
      } else {
        x -= seed * 470605760 - y * x;
      }
      int w = (y ^ ((seed | 0x1c0cdfc0) ^ 0x40) ^ 0x1c0cdfc0) + (x - value);
      if ((Integer.rotateLeft(470605760, 19) - x ^ w) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Mixes p, q and seed into y and a p-rotated word, then picks one of two formulas for z
   * depending on whether reversed y XOR that word equals 24, and combines w, u, z and y into the
   * result.
   */
  public int mixPair(int p, int q) {
    int x = q ^ p ^ seed;
    int y = 0x1c0cdf18 ^ Integer.reverse(x);
    int rotated = Integer.rotateRight(((seed | y) ^ y & 0x37c) + (Integer.bitCount(x) ^ x), p & 0x1f);
    int z;
    if ((Integer.reverse(y) ^ rotated) != 24) {
      int t = rotated + ((rotated + p) * 755 + (rotated >> (rotated & 0x1f)));
      z = t - (t ^ y);
    } else {
      z = rotated + (rotated - x);
    }
    int w = x + (z * y - (x + z) * 181);
    int u = p + w + (w + seed);
    return u ^ Integer.rotateLeft(z + z * u, 11) + y;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64 entries; x, y and z start from count and seed, advance once per entry through a four-way
   * branch and shared mixing, and every entry therefore depends on all earlier ones.
   */
  public List<Long> generateSequence(int count) {
    int x = this.seed ^ count;
    int swapped = Integer.reverseBytes(x);
    int y = 470606207;
    int z = swapped ^ 0x1c0ce17f;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int state = this.seed;
      // Two low bits of (y + seed) * 651 choose which of y, x or z is adjusted for this entry.
      int branch = (y + state) * 651 & 3;
      int t;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            z = y - state;
          } else {
            x = (y >> (state & 0x1f)) - (state + y);
          }
        } else {
          t = y - index;
          y -= t;
        }
      } else {
        t = y ^ x;
        y -= t;
      }
      int u = y - ((Integer.highestOneBit(z) ^ z) - (x + z) * 795);
      x += (this.seed + x) * 415;
      int w = u + (z ^ u);
      int q = z - w ^ ((w | w) ^ w & 0xf);
      y = q + q * z;
      // Precedence packs ((long)(mix) << 32) ^ (y & 0xffffffffL): the mix fills the high half and
      // y, read unsigned, the low half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xffffffffL));
    }
    return list;
  }
}
