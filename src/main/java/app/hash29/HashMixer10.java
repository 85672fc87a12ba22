/*
 * Turns strings, int, long and double arrays, byte arrays, string arrays and string maps into hash
 * values, printable scrambled strings, chunk lists, five-bin histograms, sorted copies, buckets
 * and relabeled maps. Every method copies the public seed into local state and writes no field, so
 * a result depends only on the arguments and the current seed, plus one helper call in
 * mixWithHelper. Strings are capped at 64 characters and arrays at 32 elements, and null strings,
 * arrays and maps count as empty. All int arithmetic wraps silently, and shift and rotate
 * distances use only their low five bits.
 */
package app.hash29;

import app.hash121.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing utilities.
 */
public final class HashMixer10 {
  /**
   * Public and not final, so callers can change it between calls; every method reads it and no
   * method writes it, so a new seed changes every later result.
   */
  public int seed = 105678;
  public final long baseKey;

  /**
   * seed keeps its field initializer; only baseKey is assigned here.
   */
  public HashMixer10() {
    baseKey = 373259889L;
  }

  /**
   * Maps the prefix of at most 64 characters, read from last to first, to a string of the same
   * length whose characters lie between 32 and 95. x, h and state carry over from one character to
   * the next, so each output character is computed from its own character and from the state left
   * by every character processed before it, which are the ones after it in the input.
   */
  public String mixString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 373259957;
    int h = bits ^ 0x163f7eb5;
    if (s == null) s = "";
    // Characters from index 64 on are never read; a null or empty input returns an empty string.
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reverse walk over the capped prefix: for "abc" limit is 3, and i = 0, 1, 2 reads 'c', 'b',
      // 'a'.
      char ch = s.charAt(limit - 1 - i);
      // & binds tighter than ^, so this subtracts ((h | ch) ^ (h & 0x1BD)) from x.
      x -= (h | ch) ^ h & 0x1BD;
      int rounds = 2;
      // The do-while runs its body exactly twice: rounds goes from 2 to 1, loops again, then
      // reaches 0 and stops.
      do {
        x -= h << (h & 31);
        int step = (h + state) * 241;
        h = (h ^ Integer.bitCount(h)) + step;
      } while (--rounds > 0);
      // One branch reworks x from state and h, the other replaces state with a value built from x
      // and ch; either way state is folded again on the next two lines.
      if (((state | x) ^ state & 0x22) <= h) {
        x = x - ((state ^ x) - (h >>> (seed & 31))) + (state >>> (state & 31));
      } else {
        state = (x | ch) ^ x & 0x2CD;
      }
      // + binds tighter than ^, so this is state ^ (state + state + rotateRight(h, seed & 31)).
      int z = state ^ state + state + Integer.rotateRight(h, seed & 31);
      state = z - (x ^ z);
      // & 63 keeps six bits (0 to 63) and + 32 moves them to 32..95, space through underscore; a
      // masked value of 33 becomes 65, 'A'. The left operand is (rotateLeft(x, 3) + h) ^ state.
      sb.append((char) (((Integer.rotateLeft(x, 3) + h ^ state) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes one int with the seed in a fixed sequence of steps, with no loop over input; equal v
   * and seed always give equal results.
   */
  public int mixInt(int v) {
    int h = v ^ seed;
    int mix = Integer.bitCount(h) ^ 0x163f7eea;
    int state = seed;
    int x = h + (h >>> (state & 31));
    int acc = 373260010 + (x * state - (state ^ 0x163f7eea)) + ((x + mix) * 61 ^ Integer.rotateLeft(x, mix & 31));
    // Two rounds; the round counter also serves as the rotate distance in the loop body, 2 on the
    // first pass and 1 on the second.
    int rounds = 2;
    do {
      x = (x ^ (acc + mix) * 889 - ((acc | mix) ^ acc & 0x290))
          - ((seed | acc) ^ acc & 0x248 ^ Integer.rotateRight(acc, rounds & 31));
    } while (--rounds > 0);
    // Final combine of x, acc rotated by 31 and mix; nothing is cached between calls.
    return x ^ Integer.rotateLeft(acc, 31) ^ mix;
  }

  /**
   * Spreads the capped prefix, read last to first, over five bins: each character adds a weight of
   * 1 to 4, taken as (h & 3) + 1, to one bin, so the bins sum to between limit and 4 * limit and
   * stay all zero for empty input.
   */
  public int[] histogram(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260585;
    int h = bits ^ 0x163f8129;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      for (int j = 0; j < 4; j++) {
        if ((acc ^ acc) < j) {
          h = state * acc ^ (state ^ state);
        } else {
          acc ^= acc ^ j;
        }
      }
      state -= h + state + (state ^ state);
      // acc is replaced by h rotated by the character's low five bits, so the character enters
      // this step only through the rotate distance.
      acc = Integer.rotateRight(h, ch & 31);
      // & 0x7fffffff clears the sign bit so % 5 can never be negative: a mixed value of -1 becomes
      // 2147483647, which lands in bin 2.
      bins[((Integer.rotateLeft(acc, 12) ^ state ^ h) & 0x7fffffff) % 5] += (h & 3) + 1;
    }
    return bins;
  }

  /**
   * Cuts the capped prefix, read last to first, into consecutive pieces; a piece ends after a
   * character whenever bit 2 of the mixed value is clear. The pieces joined in list order give the
   * reversed prefix, so for "abc" they always join to "cba", and no piece is empty.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int acc = 373260422;
    int h = rev ^ 0x163f8086;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int t = (h ^ (Integer.highestOneBit(acc) ^ h)) + ((state ^ acc) + Integer.rotateLeft(acc, ch & 31));
      h = t + ((t | ch) ^ t & 0x36D);
      acc *= h;
      // + binds tighter than &, so the case is (state + h) & 3, one of 0 to 3.
      switch (state + h & 3) {
        case 0: acc -= h; break;
        case 1: h -= h ^ ch; break;
        case 2: state ^= (h | ch) ^ h & 0x373; break;
        case 3: h -= acc * acc + (Integer.reverseBytes(h) ^ state); break;
        default: state = h - seed; break;
      }
      state += acc - state - (Integer.highestOneBit(acc) ^ acc);
      // append returns the same builder, so the assignment keeps cur unchanged.
      cur = cur.append(ch);
      // Boundary test: the current piece closes after this character when bit 2 of
      // (rotateLeft(acc, 14) ^ state ^ h) is zero.
      if (((Integer.rotateLeft(acc, 14) ^ state ^ h) & 4) == 0) {
        out.add(cur.toString());
        // toString copies the characters out, and a fresh builder starts the next piece.
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece only if it holds characters, so empty input yields an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same contract as splitChunks, reading the capped prefix last to first, but a piece closes only
   * when bits 0 and 2 of the mixed value are both clear, which makes the pieces longer on average.
   */
  public List<String> splitTokens(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int x = state - (373260051 - ch + ((state | ch) ^ state & 0x5D));
      int y = (x >>> (seed & 31)) + Integer.rotateRight(373260051, ch & 31);
      int z = y + (y + x);
      // Four masks are fed in order into the four rounds below; each round uses only the bit count
      // of its mask, so the zero entry contributes a count of 0.
      int[] masks = new int[] { 0x163f7f13 ^ ch, x ^ 0x163f7f13, 0, Integer.highestOneBit(ch) ^ z };
      for (int j = 0; j < 4; j++) {
        x = (x & 0x3A9 ^ (x | 0x163f7f13)) - (Integer.bitCount(masks[j]) ^ 0x163f7f13);
      }
      // state carries into the next character through x and the character code.
      state = (x ^ ch) + 373260051 * ch;
      cur = cur.append(ch);
      // & 5 tests bits 0 and 2 of (rotateLeft(373260051, 12) + z) ^ state; the piece closes only
      // when both are zero.
      if (((Integer.rotateLeft(373260051, 12) + z ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns a new array with one derived int per position of the capped input, sorted ascending,
   * or descending when the flag is set. The sorted numbers are the derived values, not the inputs,
   * and the input array is only read.
   */
  public int[] sortIntCopy(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260045;
    int h = bits ^ 0x163f7f0d;
    // A null array gives an empty result; a longer one is cut to its first 32 elements.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = state + ((Integer.highestOneBit(acc) ^ h) + (acc - h));
      switch (mix * acc & 3) {
        case 0: mix -= acc - seed; break;
        case 1: mix += Integer.rotateLeft(mix, v & 31) + (Integer.reverseBytes(h) ^ h); break;
        case 2: h = h & 0x2A3 ^ (h | acc); break;
        case 3: acc = acc & 0x163 ^ (acc | acc); break;
      }
      int t = mix ^ (Integer.rotateRight(mix, v & 31) ^ Integer.rotateLeft(h, mix & 31));
      Integer.highestOneBit(acc);
      state = t - ((seed | h) ^ h & 0x3DF);
      // Two passes, r = 1 then r = 0; r enters only through (h | r).
      for (int r = 1; r >= 0; r--) {
        state ^= h * state - ((h | r) ^ h & 0xB4);
      }
      acc = state ^ state;
      // - binds tighter than ^, so the stored value is (rotateLeft(acc, 5) - h) ^ state.
      out[i] = Integer.rotateLeft(acc, 5) - h ^ state;
    }
    // Insertion sort: each out[i] moves left past larger values, or smaller ones when descending.
    // For {5, 2, 9} ascending, i = 1 shifts 5 right and stores 2 in front to give {2, 5, 9}, and i
    // = 2 stops at once because 5 > 9 is false.
    for (int i = 1; i < limit; i++) {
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
   * Combines two ints and the seed into a long. A mixing pass produces t, x, h, w and z, then
   * Euclid's algorithm takes the greatest common divisor of two positive longs built from |a|, |b|
   * and the low bytes of w and x, and that divisor is XORed with a final mixed int.
   */
  public long mixPair(int a, int b) {
    int h = a ^ b ^ seed;
    int bits = Integer.bitCount(h);
    int x = 373260733;
    int mix = bits ^ 0x163f81bd;
    int t;
    // This parses as ((mix | mix) ^ (mix & 0x124)) & 3; values 2 and 3 both fall to the default
    // branch.
    switch (((mix | mix) ^ mix & 0x124) & 3) {
      case 0: t = mix + (Integer.rotateRight(373260733, 29) ^ seed * h); break;
      case 1: t = mix - Integer.rotateLeft(h, mix & 31); break;
      default: t = mix ^ (seed + 373260733 ^ 373260733 * a); break;
    }
    int rounds = 4;
    int shift;
    do {
      // t does not change inside the loop, so shift has the same value in all four rounds and
      // keeps it for the shift applied to y below.
      shift = t & 31;
      if (Integer.rotateLeft(t, shift) < rounds) {
        x -= Integer.rotateLeft(x, x & 31);
      } else {
        h ^= (Integer.lowestOneBit(t) ^ t) - ((x | t) ^ x & 0x1C7);
      }
    } while (--rounds > 0);
    int y = h ^ x * a;
    int state = seed;
    int z = t + ((y << shift) + (y + state) * 313) - ((y + state) * 117 - (state + y));
    int w = y ^ x << (z & 31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding the
    // low byte of w plus 1 makes p at least 1, and q is likewise at least 1, so the remainder loop
    // never divides by zero and ends with p as the divisor.
    long p = Math.abs((long) a) + (w & 0xFF) + 1L;
    long q = Math.abs((long) b) + (x & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (q != 0L) {
      // Worked run: p = 12, q = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving p = 6.
      long r = p % q;
      p = q;
      q = r;
    }
    // The int on the right, w ^ (rotateLeft(x, 8) - z), is sign-extended before the XOR, so a
    // negative value flips all 32 high bits of p.
    return p ^ (w ^ Integer.rotateLeft(x, 8) - z);
  }

  /**
   * Same contract as sortIntCopy: a new array of up to 32 derived ints, sorted with the same
   * insertion sort, using a different per-element derivation.
   */
  public int[] sortIntCopyAlt(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260251;
    int h = bits ^ 0x163f7fdb;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int rounds = 4;
      do {
        acc += h - state ^ h - h;
        state ^= Integer.bitCount(h) ^ acc;
      } while (--rounds > 0);
      // lowestOneBit keeps only the lowest set bit of the element: 12 gives 4, and 0 gives 0.
      int x = state + (Integer.lowestOneBit(v) ^ state);
      int y = x - ((x + h) * 129 ^ (seed ^ h));
      Integer.rotateRight(acc, h & 31);
      for (int j = 0; j < 3; j++) {
        y += ((y | h) ^ y & 0x2F2) + (acc ^ h);
      }
      state = (y << (y & 31)) - (y + h);
      acc ^= Integer.rotateRight(h, state & 31);
      // The element enters h here, so it affects the mixing of later positions as well as this
      // one.
      h ^= (v | state) ^ state & 0x3DE;
      out[i] = Integer.rotateLeft(acc, 14) - h ^ state;
    }
    // Identical insertion sort to sortIntCopy; the descending flag only flips the comparison.
    for (int i = 1; i < limit; i++) {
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
   * Five-bin weighted histogram like histogram, but the weight is (z & 3) + 1 and state, acc and x
   * are updated differently.
   */
  public int[] histogramAlt(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[5];
    int acc = 373260485;
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int x = acc - ch;
      int y = acc * acc + (state & 0x26 ^ (state | ch));
      int rounds = 2;
      do {
        y += Integer.reverseBytes(y) ^ y;
        // acc is rebuilt from x and y on each of the two rounds, so only the value from the second
        // round survives, while y accumulates across both.
        acc = Integer.rotateLeft(x, seed & 31) + (y << (seed & 31));
      } while (--rounds > 0);
      // >>> binds tighter than ^, so the last term is reverseBytes(seed) ^ x ^ (acc >>> (y & 31)).
      state = (x + acc) * 669 + (y + (Integer.reverseBytes(seed) ^ x ^ acc >>> (y & 31)));
      int z = x - (state - ch);
      bins[((Integer.rotateLeft(acc, 12) ^ state ^ z) & 0x7fffffff) % 5] += (z & 3) + 1;
    }
    return bins;
  }

  /**
   * Single-pass int hash with the seed: a few derived values, one four-way switch, then a combine.
   */
  public int mixIntAlt(int v) {
    int h = seed ^ v;
    int mix = Integer.bitCount(h) ^ 0x163f7f96;
    int x = 373260182 + h * mix;
    int y = h + (mix + mix) * 183;
    int z = x + x;
    int acc = mix - ((y & 0x360 ^ (y | y)) - z * 73);
    int w = (acc + x) * 535;
    switch (acc - acc & 3) {
      case 0: w = acc >>> (acc & 31) ^ (acc ^ x); break;
      case 1: acc = (x >>> (x & 31)) - Integer.rotateRight(x, v & 31); break;
      case 2: w ^= w - v; break;
      case 3: x = z * 359 - ((x | x) ^ x & 0x315); break;
      default: x = Integer.rotateLeft(w, seed & 31); break;
    }
    // The result XORs x rotated by 27 with w and acc, so each of them reaches the output.
    return Integer.rotateLeft(x, 27) ^ w ^ acc;
  }

  /**
   * Folds up to 32 longs, in order, into a 64-bit hash; acc, h and state carry between elements. A
   * null or empty array returns a value built from the starting state alone.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int acc = 373260688;
    int h = rev ^ 0x163f8190;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[i];
      // Folds the two halves the way Long.hashCode does: 0x0000000100000002 becomes 3.
      int v = (int) (lv ^ (lv >>> 32));
      int x = state + acc;
      for (int j = 0; j < 4; j++) {
        // Four rounds; the round index j is compared against and OR-ed into the update, so each
        // round differs.
        if ((Integer.reverse(x) ^ acc) < j) {
          acc += h - acc;
        } else {
          h += ((acc | j) ^ acc & 0x21A) - (h + acc);
        }
      }
      int y = x ^ x + acc;
      state = y - (seed + h - Integer.rotateLeft(y, v & 31));
      if ((Integer.lowestOneBit(h) ^ state) < v) {
        state -= state + h;
        h ^= acc - state + (state ^ h);
      } else {
        acc = acc + h ^ seed * state;
      }
      h += (v | acc) ^ acc & 0xF8 ^ (Integer.reverseBytes(seed) ^ acc);
    }
    // << binds tighter than &, and & tighter than ^: the high 32 bits come from the mixed int and
    // the low 32 from acc read as unsigned. A mixed int of 1 with acc = -1 gives
    // 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(acc, 2) + h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Splits the capped prefix, read last to first, into pieces and returns them as an array; a
   * piece closes when bit 1 of the mixed value is clear, and the pieces join to the reversed
   * prefix.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int acc = 373260700;
    int h = rev ^ 0x163f819c;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      acc = acc ^ state ^ seed + h;
      // Three rounds; bitCount(j) is 0, 1, 1, so the first round differs from the other two.
      for (int j = 0; j < 3; j++) {
        int t = acc + (h + h) * 949;
        acc = t ^ (Integer.bitCount(j) ^ state ^ (state + t) * 281);
      }
      state += (h | acc) ^ h & 0x1BA;
      int x = h ^ (acc + seed) * 553 - (acc + acc) * 169;
      h = x - (seed * state ^ ((acc | x) ^ acc & 0x1EB));
      cur = cur.append(ch);
      if (((Integer.rotateLeft(acc, 28) - h ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // toArray with an empty array returns a new String[] sized to the list.
    return out.toArray(new String[0]);
  }

  /**
   * Fills a new array with one derived int per position of the capped input, then orders it with
   * selection sort, ascending or descending.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260322;
    int h = bits ^ 0x163f8022;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int x = h ^ acc - seed;
      int y = acc - ((seed | x) ^ x & 0x2D9);
      Integer.rotateRight(x, y & 31);
      Integer.bitCount(y);
      // The subtraction runs three times, so state drops by 3 * (x - y), wrapping.
      for (int j = 0; j < 3; j++) state -= x - y;
      acc = y * x + (Integer.reverse(seed) ^ x);
      int z;
      if (x - x != 27) {
        z = x + (x - seed) - (acc - state - (state << (seed & 31)));
      } else {
        z = acc >> (state & 31);
      }
      int shift = acc & 31;
      int rot = Integer.rotateLeft(state, shift);
      h = z ^ (Integer.rotateLeft(z, shift) ^ rot);
      out[i] = Integer.rotateLeft(acc, 15) ^ state ^ h;
    }
    // Selection sort: each pass finds the smallest value from i on, or the largest when
    // descending, and swaps it into i. For {3, 1, 2} ascending, pass 0 swaps to {1, 3, 2} and pass
    // 1 to {1, 2, 3}; when min stays i the swap leaves the array unchanged.
    for (int i = 0; i < limit; i++) {
      int min = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[min] : out[j] < out[min]) min = j;
      }
      int tmpVal = out[i];
      out[i] = out[min];
      out[min] = tmpVal;
    }
    return out;
  }

  /**
   * Like splitWords but reads the capped prefix in input order, so the pieces join to the prefix
   * itself; a piece closes when bit 2 of the mixed value is clear.
   */
  public String[] splitParts(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int acc = 373260859;
    int h = rev ^ 0x163f823b;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // Three shift sources built fresh for each character; only their low five bits are used
      // below, as shift distances for state.
      int[] masks = new int[] { Integer.rotateLeft(acc, seed & 31), acc & 0xB3 ^ (seed | acc), (state + state) * 231 };
      for (int j = 0; j < 3; j++) h ^= state >> (masks[j] & 31);
      acc = h - h;
      if (((acc | acc) ^ acc & 0xEB) <= state) {
        acc = h - ch - seed * state;
      } else {
        h += ((h | state) ^ h & 0x8A) + seed * h;
      }
      int x = state + (state - h);
      // >> binds tighter than ^, so this adds h ^ ch ^ (x >> (ch & 31)) to x.
      state = x + (h ^ ch ^ x >> (ch & 31));
      cur = cur.append(ch);
      if (((Integer.rotateLeft(acc, 11) ^ state ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f.
   * The suffix depends on the running state, so equal strings can land under different keys; key
   * order is the order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int state = seed;
    int rev = Integer.reverse(state);
    int acc = 373260286;
    int h = rev ^ 0x163f7ffe;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = items[i];
      // A null item contributes a hash of 0 instead of calling hashCode.
      int x = (s == null ? 0 : s.hashCode()) + h + (h ^ Integer.lowestOneBit(h));
      state ^= acc + state + (state ^ state);
      int y;
      if ((x + x) * 935 > acc) {
        y = x + (Integer.lowestOneBit(seed) ^ x);
        acc = ((seed | state) ^ state & 0x3F) - (acc + y);
      } else {
        y = x + Integer.rotateLeft(acc, acc & 31);
      }
      h = acc - y + (Integer.bitCount(acc) ^ y) + y;
      // & 31 yields 0..31, written by toHexString as one or two lowercase digits: " ab " with 3
      // becomes "ab3", and a null item with 17 becomes "11".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ h) & 31);
      // getOrDefault makes a new key start at 1 and adds 1 to an existing one.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Mixes the int returned by mixCounter(v) on a fresh HashMixer with the seed, so the result
   * depends on that call as well as on v and seed.
   */
  public int mixWithHelper(int v) {
    int base = new HashMixer().mixCounter(v);
    int h = seed ^ base;
    int mix = Integer.bitCount(h) ^ 0x163f81ad;
    int x = 373260717 + (h << (h & 31)) + (Integer.lowestOneBit(base) ^ h);
    int y;
    if (x + base > h) {
      int shift = mix & 31;
      x = Integer.rotateLeft(h, shift);
      y = h - (Integer.rotateLeft(mix, shift) ^ (h ^ mix));
    } else {
      y = Integer.reverseBytes(seed) ^ mix;
    }
    // * binds tighter than ^, so z = x ^ (x * y).
    int z = x ^ x * y;
    switch ((Integer.reverse(mix) ^ z) & 3) {
      case 0: z -= (base ^ z) - seed * y; break;
      case 1: y = Integer.reverseBytes(y) ^ z ^ (mix ^ mix); break;
      case 2: y ^= (Integer.bitCount(z) ^ mix) + (Integer.highestOneBit(z) ^ y); break;
      default: mix = (seed | y) ^ y & 0x59 ^ (base ^ y); break;
    }
    int w = z + (mix + z ^ Integer.rotateLeft(mix, mix & 31));
    int u = (y >> (w & 31)) + mix * seed;
    // - binds tighter than ^, so the result is y ^ (rotateLeft(w, 8) - u).
    return y ^ Integer.rotateLeft(w, 8) - u;
  }

  /**
   * Short single-pass int hash with the seed; the switch picks one of three updates from (mix ^
   * acc) & 3, with values 2 and 3 both taking the default.
   */
  public int mixTwo(int v) {
    int h = seed ^ v;
    int mix = Integer.bitCount(h) ^ 0x163f7fb5;
    int state = seed;
    int x = (h + mix ^ (h + state) * 633) + (mix - mix);
    int acc = 373260213 - ((mix ^ mix) - ((x | 0x163f7fb5) ^ x & 0x93));
    switch ((mix ^ acc) & 3) {
      case 0: x += state * acc; break;
      case 1: x = mix + mix ^ (acc ^ acc); break;
      default: mix -= Integer.reverse(v) ^ acc; break;
    }
    int y = mix - ((x << (acc & 31)) + (x + mix) * 177);
    // Parses as (rotateLeft(acc, 8) - y) ^ x.
    return Integer.rotateLeft(acc, 8) - y ^ x;
  }

  /**
   * Maps the capped prefix, in input order, to an equal-length string of characters between 32 and
   * 95. state stays equal to seed throughout, so acc is the only value carried from one character
   * to the next.
   */
  public String mixChars(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    int acc = 373260321;
    for (int i = 0; i < limit; i++) {
      int x = state - s.charAt(i);
      acc -= x + x;
      for (int j = 0; j < 3; j++) {
        int t = x + j;
        // Compares x + j against acc on each of the three rounds; one branch lowers acc, the other
        // rebuilds x.
        if (t <= acc) {
          acc -= Integer.rotateRight(state, state & 31);
        } else {
          x = t * 95 + Integer.rotateRight(x, x & 31);
        }
      }
      out.append((char) (((x ^ Integer.rotateRight(x, seed & 31) ^ (Integer.rotateLeft(acc, 13) ^ state)) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Maps the capped prefix, read last to first, to an equal-length string of characters between 32
   * and 95, with h and state carried between characters.
   */
  public String foldString(String s) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x163f7e86;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int x = state - (373259910 << (state & 31) ^ Integer.rotateRight(h, h & 31));
      int rounds = 2;
      do {
        // Tests h against the constant minus the round number, 2 on the first pass and 1 on the
        // second.
        if (373259910 - rounds == h) {
          x += ch;
        } else {
          h += Integer.bitCount(h) ^ 0x163f7e86;
        }
      } while (--rounds > 0);
      int y = x - (ch + h) * 109;
      for (int j = 0; j < 4; j++) {
        if (y >> (y & 31) >= j) h = (seed + 373259910) * 199;
        else y ^= y << (seed & 31);
      }
      // + binds tighter than ^, so state = y ^ (seed * y + ((h | h) ^ (h & 0x2D9))).
      state = y ^ seed * y + ((h | h) ^ h & 0x2D9);
      out.append((char) (((Integer.rotateLeft(373259910, 11) ^ state ^ h) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Folds up to 32 longs, taken from the last element of the capped prefix to the first, into a
   * 64-bit value laid out like hashLongs.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260255;
    int h = bits ^ 0x163f7fdf;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      // For a 40-element array limit is 32, so indices 31 down to 0 are read and elements 32 to 39
      // are ignored.
      long lv = values[limit - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      int x = state * v;
      int y = acc - ((Integer.reverse(x) ^ x) + (Integer.reverse(acc) ^ acc));
      int z = h - (x + x);
      Integer.rotateRight(x, y & 31);
      acc = x * seed;
      state = x - ((z ^ acc) + (acc ^ v));
      h = z + ((z | state) ^ z & 0x3AC);
      // Parses as ((state | state) ^ (state & 0x3A7)) & 3; all four values have a case.
      switch (((state | state) ^ state & 0x3A7) & 3) {
        case 0: state -= (state + h) * 93; break;
        case 1: h ^= (seed + state) * 477 ^ (v ^ state); break;
        case 2: state -= v * h; break;
        case 3: state ^= acc << (acc & 31); break;
        default: h ^= acc - v; break;
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) + h ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns scaled copies of up to 32 doubles. Each value is multiplied by (k + 1) / (|h| + 1),
   * where k is a seven-bit mixed value from 0 to 127 and h carries between elements, so the factor
   * is positive, at most 128, and finite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int acc = 373260835;
    int h = rev ^ 0x163f8223;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Uses the low 32 bits of the double's bit pattern; the cast drops the sign and exponent
      // bits, so 1.0, whose bits are 0x3FF0000000000000, gives 0.
      int v = (int) Double.doubleToLongBits(values[i]);
      acc ^= (Integer.reverseBytes(seed) ^ acc) - acc * state;
      if (((acc | seed) ^ acc & 0x45) <= h) {
        int x = h + acc;
        state = (state ^ Integer.lowestOneBit(seed)) + x * 503;
        acc ^= h + h + x * 983;
      } else {
        h += (state | h) ^ state & 0x37D;
      }
      h ^= Integer.rotateRight(h, acc & 31) - ((state | state) ^ state & 0x261);
      if (((state | 1) ^ state & 0x1D1) != acc) {
        acc = Integer.highestOneBit(acc) ^ state;
      } else {
        h += (seed | state) ^ state & 0x239;
      }
      state += v ^ h ^ (Integer.bitCount(acc) ^ acc);
      // With a positive finite factor, zero stays zero, NaN stays NaN and infinities keep their
      // sign; k = 3 with h = -7 gives 4.0 / 8.0 = 0.5. Widening h to double first keeps Math.abs
      // positive for Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Splits the capped prefix, in input order, into pieces that join to the prefix; a piece closes
   * when bits 1 and 2 of the mixed value are both clear.
   */
  public List<String> chunkString(String s) {
    int state = seed;
    int acc = 0x163f7fa9 ^ Integer.bitCount(state);
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int x = (acc + ch) * 925 - (state + seed) * 885;
      if (state >>> (acc & 31) <= acc) {
        acc += acc * acc + (Integer.reverseBytes(state) ^ state);
        state = Integer.rotateLeft(state, seed & 31) - (acc - x);
      } else {
        x += state - seed - (Integer.lowestOneBit(x) ^ state);
      }
      for (int j = 0; j < 4; j++) {
        acc -= (seed | state) ^ state & 0x129 ^ Integer.rotateLeft(state, acc & 31);
      }
      cur = cur.append(ch);
      // 6 & ... tests bits 1 and 2 of (rotateLeft(x, 6) - acc) ^ state.
      if ((6 & (Integer.rotateLeft(x, 6) - acc ^ state)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps each of up to 32 ints, in order, to one new int without sorting; h and acc carry forward,
   * so out[i] is built from elements 0 through i, while state stays equal to seed.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373259896;
    int h = bits ^ 0x163f7e78;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int x = acc - ((h + h) * 175 - Integer.rotateLeft(state, acc & 31));
      int y = h - ((Integer.reverse(v) ^ x) - ((x | state) ^ x & 0x1FB));
      h = y + y * v + (v ^ x);
      int z;
      // Parses as (state ^ h) & 3; values 0 to 2 have cases and 3 takes the default.
      switch ((state ^ h) & 3) {
        case 0: z = x ^ ((seed ^ x) - (state + h)); break;
        case 1: z = x ^ ((seed | x) ^ x & 0x1BE); break;
        case 2: z = x ^ ((x - x) - ((seed | h) ^ h & 0x2D5)); break;
        default: z = x + (Integer.highestOneBit(x) ^ x ^ state >>> (h & 31)); break;
      }
      acc = z - (Integer.lowestOneBit(z) ^ z ^ state >> (z & 31));
      out[i] = Integer.rotateLeft(acc, 7) + h ^ state;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose running hash equals target, or -1 when none
   * does or the array is null or empty; the loop never stops early, so a later match replaces an
   * earlier one.
   */
  public int indexOfHash(int[] values, int target) {
    int h = seed ^ target;
    int rev = Integer.reverse(h);
    int acc = 373260467;
    int mix = rev ^ 0x163f80b3;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      acc += acc + h;
      int x = (h & 0xEC ^ (h | v)) - ((mix | mix) ^ mix & 0x2C9);
      switch (((mix | acc) ^ mix & 0x16D) & 3) {
        case 0: mix -= Integer.rotateLeft(mix, x & 31); break;
        case 1: acc += (seed + x) * 951; break;
        case 2: x += (x + acc) * 617; break;
        case 3: x ^= (x + v) * 139; break;
        default: x = acc - acc; break;
      }
      mix += (acc ^ acc) + (x + acc) * 213;
      // Three rounds: acc becomes mix squared each time while x is multiplied by it, so x takes
      // that factor three times.
      for (int r = 0; r < 3; r++) {
        acc = mix * mix;
        x *= acc;
      }
      // - and * bind tighter than ^, so h = x ^ (acc - v - x * acc).
      h = x ^ acc - v - x * acc;
      if ((Integer.rotateLeft(acc, 24) ^ h ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Single-pass int hash with the seed built from a byte-reversed mix, a counter and a final
   * rotate-and-XOR.
   */
  public int mixSeed(int v) {
    int h = seed ^ v;
    int mix = Integer.reverseBytes(h) ^ 0x163f7fcc;
    int x = h ^ mix - mix;
    int counter = x ^ x - 373260236 - x * x;
    for (int i = 0; i < 3; i++) counter = 238829516 + mix;
    int y = mix ^ (Integer.reverse(mix) ^ 0x163f7fcc) - (mix << (counter & 31));
    int z = y - (Integer.rotateRight(counter, v & 31) ^ y >>> 12);
    // Parses as (rotateLeft(373260236, 14) + z) ^ counter.
    return Integer.rotateLeft(373260236, 14) + z ^ counter;
  }

  /**
   * Folds v and the seed through a three-slot array and a fixed loop; parts[2] is zero, so the
   * third round mixes in acc alone.
   */
  public int mixFold(int v) {
    int[] parts = new int[3];
    int h = seed ^ v;
    int acc = Integer.reverseBytes(h) ^ 0x163f81c1;
    parts[0] = Integer.rotateRight(h, h & 31);
    parts[1] = acc >> (acc & 31);
    parts[2] = 0;
    for (int j = 0; j < 3; j++) {
      h += (parts[j] ^ acc) - (373260737 + h);
    }
    // The constant cancels even when the subtraction wraps, so x equals seed.
    int x = 373260737 - (373260737 - seed);
    int fold = x - ((x << (x & 31)) - x * x);
    return Integer.rotateLeft(fold, 30) + (acc + ((h << (fold & 31)) - (v + h))) ^ h;
  }

  /**
   * Hashes the capped prefix, read last to first, with seedBoost XORed into the seed to form the
   * starting h, so two boosts give different hashes of the same string.
   */
  public int hashWithSeed(String s, int seedBoost) {
    int h = seedBoost ^ seed;
    int bits = Integer.bitCount(h);
    int counter = 373259998;
    int acc = bits ^ 0x163f7ede;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      h += (acc + ch) * 399 - (Integer.highestOneBit(ch) ^ h);
      // >>> binds tighter than &, so the case is (counter >>> (seed & 31)) & 3, one of 0 to 3.
      switch (counter >>> (seed & 31) & 3) {
        case 0: h += ((h | h) ^ h & 0x185) - (h - acc); break;
        case 1: h -= acc ^ ch; break;
        case 2: counter = (counter + h) * 121 - (counter >>> (ch & 31)); break;
        case 3: counter += acc * ch; break;
        default: acc = h - ch; break;
      }
      Integer.rotateRight(counter, acc & 31);
      int x = acc ^ (acc + acc) * 237 - (acc - ch);
      int mix;
      int rounds = 3;
      // Three rounds add to h; mix is overwritten each round, so only the last value feeds acc and
      // counter below.
      do {
        h += Integer.rotateLeft(x, ch & 31);
        mix = (seed + h) * 783;
      } while (--rounds > 0);
      acc = Integer.bitCount(mix) ^ x ^ x;
      counter = mix - (Integer.rotateRight(mix, acc & 31) ^ Integer.rotateLeft(acc, mix & 31));
    }
    return Integer.rotateLeft(counter, 15) - acc ^ h;
  }

  /**
   * Folds up to 32 longs, in order, into a 64-bit value: the high word mixes counter, state and
   * acc, and the low word is counter read as unsigned.
   */
  public long hashLongPair(long[] values) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int counter = 373260872;
    int acc = rev ^ 0x163f8248;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long pair = values[i];
      // Each long is folded to an int by XORing its halves, then mixed with counter.
      int x = counter - ((((int) (pair ^ (pair >>> 32)) | counter) ^ counter & 0x8D) - (acc ^ acc));
      for (int j = 0; j < 3; j++) {
        x = x + (state + x) * 675 - (Integer.reverse(acc) ^ acc);
      }
      if (Integer.rotateLeft(acc, state & 31) < acc) {
        acc += seed ^ state;
        state -= acc * state - (state - state);
      } else {
        x *= state;
      }
      counter = (x ^ ((acc | x) ^ acc & 0x16D) + ((x | x) ^ x & 0x2E5)) - (acc + acc);
      state -= counter + state;
    }
    return (long) (Integer.rotateLeft(counter, 3) ^ state ^ acc) << 32 ^ counter & 0xFFFFFFFFL;
  }

  /**
   * Same contract as scaleDoubles, with the factor (k + 1) / (|acc| + 1), k from 0 to 127, and acc
   * and counter carried between elements.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int counter = 373260514;
    int acc = rev ^ 0x163f80e2;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      state -= acc + state;
      if ((seed + counter) * 897 > state) {
        counter -= (acc + v) * 423;
      } else {
        acc = counter * state + counter;
      }
      for (int j = 0; j < 2; j++) {
        if (state + state != 9) {
          acc += (acc | v) ^ acc & 0x35D;
        } else {
          acc -= Integer.rotateRight(counter, counter & 31);
        }
      }
      int x = counter * acc;
      acc -= (v + x) * 771 ^ state - acc;
      counter = x + state;
      // Positive finite factor, so zero, NaN and infinities keep their kind; Math.abs on the
      // widened acc avoids a negative denominator.
      out[i] = values[i] * (((Integer.rotateLeft(counter, 7) - acc ^ state) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Like indexOfHash: returns the last index among the first 32 whose running hash equals target,
   * or -1; here the element count is held in counter.
   */
  public int findIndex(int[] values, int target) {
    int h = seed ^ target;
    Integer.bitCount(h);
    int counter = values == null ? 0 : Math.min(values.length, 32);
    int idx = 373260515;
    int found = -1;
    for (int i = 0; i < counter; i++) {
      int v = values[i];
      int temp = idx & 31;
      int x = Integer.rotateLeft(idx, temp) ^ Integer.rotateRight(h, seed & 31);
      if (Integer.rotateLeft(h, x & 31) == idx) {
        x = Integer.rotateLeft(h, temp);
      } else {
        idx = h - x ^ (Integer.reverseBytes(h) ^ x);
      }
      int y = ((x | v) ^ x & 0x6B) + (v ^ h);
      int hash = Integer.rotateRight(idx, idx & 31) ^ y;
      // Parses as h ^ (rotateLeft(idx, 24) - hash), compared with target.
      if ((h ^ Integer.rotateLeft(idx, 24) - hash) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Produces one character between 32 and 95 for each position of the capped prefix, in input
   * order, with state, acc and counter carried between positions.
   */
  public String scrambleString(String s) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int counter = 373260106;
    int acc = rev ^ 0x163f7f4a;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      state ^= acc + counter;
      acc = state - state - (counter + state);
      for (int j = 0; j < 2; j++) {
        // Compares the rotated state with the round index 0 or 1 to pick between two counter
        // updates.
        if (Integer.rotateLeft(state, state & 31) <= j) {
          counter -= acc - counter;
        } else {
          counter = (counter + seed) * 507;
        }
      }
      counter += seed * acc;
      out.append((char) (((Integer.rotateLeft(counter, 2) + acc ^ state) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Returns a new array of up to 32 bytes, one per input byte, each the low eight bits of a mixed
   * int; seedMix XORed with the seed starts h.
   */
  public byte[] xorBytes(byte[] input, int seedMix) {
    int h = seedMix ^ seed;
    int bits = Integer.bitCount(h);
    int counter = 373260143;
    int acc = bits ^ 0x163f7f6f;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      // b is sign-extended, so byte -1 enters as int -1; the expression is counter ^ (h + counter
      // - (h - b)).
      int x = counter ^ h + counter - (h - b);
      h -= Integer.rotateLeft(x, x & 31) ^ (acc + h) * 295;
      counter = Integer.lowestOneBit(acc) ^ acc;
      for (int j = 0; j < 3; j++) {
        if (((seed | acc) ^ acc & 0x37D) <= h) {
          h = (acc + acc) * 707 - Integer.rotateRight(acc, acc & 31);
        } else {
          h ^= (counter ^ acc) - acc * counter;
        }
      }
      switch ((acc ^ counter) & 3) {
        case 0: h += h - acc; break;
        case 1: counter -= h - acc ^ seed + acc; break;
        case 2: h = ((b | h) ^ h & 0x1C9) - (h ^ counter); break;
        case 3: acc += (h << (acc & 31)) - (Integer.highestOneBit(counter) ^ counter); break;
        default: counter = h - counter; break;
      }
      // The cast keeps the low eight bits: 0x1FF becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(counter, 11) ^ h ^ acc);
    }
    return out;
  }

  /**
   * Same key scheme as countStrings: trimmed string plus a hex suffix from 0 to 1f, counted in
   * order of first appearance, with a different mixing of the running state.
   */
  public Map<String, Integer> countStringsAlt(String[] items) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260768;
    int h = bits ^ 0x163f81e0;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = items[i];
      int sHash = s == null ? 0 : s.hashCode();
      int counter = h - (acc - acc);
      int x = acc - (counter + counter);
      int y = state - seed + (x ^ Integer.reverse(x));
      acc = y - (y + y) * 905;
      for (int j = 1; j >= 0; j--) {
        acc += seed + state != counter ? Integer.rotateRight(acc, state & 31) : Integer.highestOneBit(j) ^ state;
      }
      if ((counter ^ counter) != counter) {
        acc += seed + state;
      } else {
        state = Integer.rotateLeft(acc, seed & 31) - (Integer.reverseBytes(counter) ^ acc);
      }
      h = counter + (sHash + state ^ seed * counter);
      // & 31 keeps the suffix to one or two lowercase hex digits; a null item uses "" before it.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ h) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in order, into a 64-bit value with counter in the low word read as
   * unsigned.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int counter = 373260860;
    int acc = bits ^ 0x163f823c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[i];
      int v = (int) (lv ^ (lv >>> 32));
      int h = (seed + acc) * 705;
      int idx = h & 31;
      // Compares h rotated by its own low five bits with h itself to choose between reworking acc
      // and state or rebuilding h from acc.
      if (Integer.rotateLeft(h, idx) > h) {
        acc ^= h >>> (v & 31);
        state = h * acc ^ h >>> idx;
      } else {
        h = Integer.rotateRight(acc, idx);
      }
      int mix = state ^ seed + state - (h ^ h);
      for (int j = 0; j < 4; j++) {
        acc = acc & 0x319 ^ (acc | h);
      }
      state = mix - ((mix + mix) * 193 + (h << (seed & 31)));
      int twice = acc + acc;
      counter = twice - twice + h;
      acc ^= counter ^ state;
    }
    // High word from (rotateLeft(counter, 17) - acc) ^ state, low word from counter read as
    // unsigned.
    return (long) (Integer.rotateLeft(counter, 17) - acc ^ state) << 32 ^ counter & 0xFFFFFFFFL;
  }

  /**
   * Builds a new map in the input's iteration order whose keys are prefix + key + a hex suffix and
   * whose values are the input values as strings. Null input gives an empty map and a null prefix
   * counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373259979;
    int h = bits ^ 0x163f7ecb;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null" before hashing.
      String k = String.valueOf(e.getKey());
      int keyHash = k.hashCode();
      if (Integer.rotateLeft(acc, acc & 31) >= state) {
        int x = state + ((state + acc) * 443 - (acc - acc));
        state = x ^ (x >> (keyHash & 31) ^ ((h | acc) ^ h & 0x2DB));
      } else {
        state -= Integer.rotateLeft(acc, keyHash & 31) ^ state + acc;
      }
      int y = h >>> (state & 31);
      int z = h + (y ^ ((acc | seed) ^ acc & 0x182));
      acc ^= (z | seed) ^ z & 0x3AE;
      int w = (Integer.highestOneBit(acc) ^ acc) - (z ^ Integer.reverse(keyHash));
      for (int j = 0; j < 2; j++) {
        w -= acc * keyHash;
        acc -= (acc | j) ^ acc & 0xCE;
      }
      int u = w + (acc + w) * 787;
      h = u - ((seed + acc) * 793 ^ u - seed);
      // toHexString writes all 32 bits unsigned, one to eight lowercase digits, so -1 becomes
      // "ffffffff". If two entries produce the same key, the later value replaces the earlier
      // while the key keeps its first position; a null value is stored as "null".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + h ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as prefixKeys, with a shorter per-key mix that feeds the key's hash in as a
   * shift distance.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 373260462;
    int h = bits ^ 0x163f80ae;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int x = acc ^ (state >>> (k.hashCode() & 31) ^ acc << (seed & 31));
      h += x >> (h & 31);
      acc = x ^ h;
      state ^= ((state | h) ^ state & 0x13F) + Integer.rotateLeft(acc, state & 31);
      for (int j = 0; j < 2; j++) {
        // Two rounds; the rotated acc is compared with 16 to pick how state is updated.
        if (Integer.rotateLeft(acc, h & 31) <= 16) {
          state = (state + h) * 349 ^ (Integer.lowestOneBit(acc) ^ state);
        } else {
          state += Integer.bitCount(j) ^ state;
        }
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Single-pass int hash with the seed: a branch on (h + counter) * 509, three folding rounds on
   * h, then a combine with y and z.
   */
  public int mixAlt(int v) {
    int h = seed ^ v;
    int acc = Integer.reverse(h) ^ 0x163f81e8;
    int counter = 373260776 + (seed ^ h ^ (0x163f81e8 ^ v));
    int x = acc - (Integer.reverse(h) ^ h);
    int y;
    if ((h + counter) * 509 < 9) {
      x ^= (counter | x) ^ counter & 0x352 ^ counter - counter;
      y = counter - (x + counter) * 193;
    } else {
      y = counter ^ (h ^ x) + seed * h;
    }
    int rounds = 3;
    do {
      int t = h + (((h | seed) ^ h & 0x27A) + x * x);
      h = t - (t - seed ^ ((x | t) ^ x & 0x11D));
    } while (--rounds > 0);
    int z = x + Integer.rotateRight(y, y & 31);
    // Parses as y ^ z ^ (h + v) ^ (rotateLeft(..., 21) - z).
    return y ^ z ^ h + v ^ Integer.rotateLeft(y - (((y | z) ^ y & 0x3C7) + (y - seed)), 21) - z;
  }

  /**
   * Folds up to 32 longs, in order, into a 64-bit value with counter in the low word read as
   * unsigned.
   */
  public long hashLongsAlt(long[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int counter = 373260451;
    int acc = rev ^ 0x163f80a3;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[i];
      // Parses as acc ^= (state >>> (acc & 31)) ^ (acc + state).
      acc ^= state >>> (acc & 31) ^ acc + state;
      int x = state + (((int) (lv ^ (lv >>> 32)) | acc) ^ acc & 0x33A ^ Integer.rotateRight(acc, state & 31));
      counter += seed + acc;
      state = (x - (acc >> (counter & 31)) | acc) ^ acc & 0x1EA;
      for (int j = 0; j < 2; j++) {
        // True for -1 (-2 < -1) and false for 5 (10 < 5 fails); with wrapping, Integer.MIN_VALUE
        // doubles to 0 and fails too.
        if (state + state < state) {
          counter = (state >>> (acc & 31)) + (seed + acc);
        } else {
          acc -= counter + acc - Integer.rotateLeft(counter, seed & 31);
        }
      }
    }
    return (long) (Integer.rotateLeft(counter, 29) ^ state ^ acc) << 32 ^ counter & 0xFFFFFFFFL;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, but nothing carries between elements because state
   * stays equal to seed, so equal inputs always get the same factor, whatever their position.
   */
  public double[] scaleDoublesAlt2(double[] values) {
    int state = seed;
    Integer.bitCount(state);
    // counter is the element count here, the smaller of the length and 32.
    int counter = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[counter];
    for (int i = 0; i < counter; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int rot = Integer.rotateRight(state, seed & 31);
      int twice = state + state;
      int h = rot + twice;
      for (int j = 0; j < 3; j++) {
        h -= Integer.rotateRight(state, state & 31) ^ state >>> (v & 31);
      }
      int acc = twice * 851 - (v ^ h);
      out[i] = values[i] * (((Integer.rotateLeft(h, 14) - acc ^ state) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Five-bin weighted histogram over the capped prefix in input order; each character adds (acc &
   * 3) + 1 to one bin.
   */
  public int[] histogramAlt2(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int counter = 373260804;
    int acc = bits ^ 0x163f8204;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < limit; i++) {
      acc += s.charAt(i) + counter;
      for (int r = 0; r < 2; r++) {
        counter ^= state - seed ^ counter * counter;
        acc ^= (acc << (acc & 31)) - (counter >> (state & 31));
      }
      counter = state - seed;
      state = ((state | acc) ^ state & 0x181) - (state + counter);
      // & 0x7fffffff clears the sign bit so the bin index is 0 to 4.
      bins[((Integer.rotateLeft(counter, 5) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Runs one round per long of the capped prefix, from last to first, folding each long's halves
   * into v.
   */
  public long hashLongsAlt2(long[] values) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x163f7ffb;
    int counter = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < counter; i++) {
      long lv = values[counter - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      int x = acc + (373260283 + v) * 493;
      state += state >>> (31 & seed);
      acc = x ^ x - v;
      int rounds = 2;
      do {
        // Compares the mixed value with the round number, 2 then 1, to choose between lowering acc
        // and changing state.
        if ((Integer.reverseBytes(acc) ^ state) == rounds) {
          acc -= acc >>> (acc & 31);
        } else {
          state += Integer.reverse(acc) ^ 0x163f7ffb;
        }
      } while (--rounds > 0);
    }
    // Only acc and state reach the high word; the low word comes from the constant read as
    // unsigned, so it is the same for every input.
    return (long) (Integer.rotateLeft(373260283, 31) + acc ^ state) << 32 ^ 373260283 & 0xFFFFFFFFL;
  }

  /**
   * Runs one round per position of up to 32 elements, last to first, and packs counter, state and
   * acc into a long with counter, read as unsigned, in the low word.
   */
  public long hashLongsAlt3(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int counter = 373260270;
    int acc = bits ^ 0x163f7fee;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[limit - 1 - i];
      counter ^= acc * state;
      state ^= counter ^ state;
      int x = acc + ((counter ^ acc) - (counter ^ counter));
      counter ^= counter * state;
      int y = state - x * seed;
      // Parses as (seed ^ y) & 3; value 3 takes the default.
      switch ((seed ^ y) & 3) {
        case 0: {
          int shift = x & 31;
          state = y + (Integer.rotateLeft(y, shift) - (x << shift));
          break;
        }
        case 1: state = y ^ x - counter - (counter >> (y & 31)); break;
        case 2: state = y & 0x316 ^ (y | counter); break;
        default: state = counter << (y & 31); break;
      }
      acc = x - ((counter | counter) ^ counter & 0x208);
    }
    return (long) (Integer.rotateLeft(counter, 24) ^ state ^ acc) << 32 ^ counter & 0xFFFFFFFFL;
  }

  /**
   * Splits the capped prefix, in input order, into pieces that join to the prefix and returns them
   * as an array; a piece closes when bits 0 and 1 of the mixed value are both clear.
   */
  public String[] splitWordsAlt(String s) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int counter = 373260412;
    int acc = rev ^ 0x163f807c;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int x = counter + ((counter >> (ch & 31)) - (state - ch));
      state = (state + state) * 323 + (state + acc) * 359;
      counter = x - ((acc + x) * 661 ^ x - ch);
      acc += (acc | state) ^ acc & 0x299 ^ (acc ^ counter);
      for (int j = 0; j < 2; j++) {
        acc = counter + seed ^ (seed + state) * 47;
        state -= Integer.reverse(acc) ^ acc;
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(counter, 26) ^ state ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Groups up to 32 ints, taken last to first, into buckets keyed 0 to 14. The TreeMap returns
   * keys in ascending order and holds only non-empty buckets; each bucket lists v ^ counter rather
   * than the original value, in processing order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int counter = 0x163f8222 ^ Integer.reverse(state);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      int h = (Integer.highestOneBit(counter) ^ state) + (state + v) * 679;
      int acc = state + seed;
      counter += h << (counter & 31);
      switch (((h | h) ^ h & 0x158) & 3) {
        case 0: h += counter - v; break;
        case 1: h ^= (seed | acc) ^ acc & 0x40; break;
        case 2: h += h + acc; break;
        case 3: counter ^= (Integer.reverseBytes(counter) ^ counter) + seed * counter; break;
        default: acc -= (acc ^ h) + (counter ^ h); break;
      }
      state = acc - ((counter | v) ^ counter & 0x134 ^ seed + counter);
      // Clearing the sign bit keeps % 15 in 0 to 14.
      int key = ((Integer.rotateLeft(h, 29) ^ state ^ counter) & 0x7fffffff) % 15;
      // computeIfAbsent creates the bucket list the first time its key appears.
      List<Integer> bucket = out.computeIfAbsent(key, k -> new ArrayList<>());
      bucket.add(v ^ counter);
    }
    return out;
  }

  /**
   * Maps the capped prefix, in input order, to an equal-length string of characters between 32 and
   * 95; state, acc and counter carry between characters.
   */
  public String scrambleAlt(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int counter = 373260734;
    int acc = rev ^ 0x163f81be;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        // Three rounds compare state - acc with 6 to pick between updating counter and updating
        // acc.
        if (state - acc == 6) {
          counter += (seed | acc) ^ acc & 0x7D;
        } else {
          acc ^= (state >>> (seed & 31)) - (state ^ acc);
        }
      }
      int shift = counter & 31;
      int h = state + ((state + counter) * 279 + Integer.rotateRight(acc, shift));
      int mix = acc - (acc + h ^ (h + h) * 645) + (counter * seed - (h >>> shift));
      state = mix * mix;
      acc = state >> (seed & 31) ^ (ch + counter) * 611;
      out.append((char) (((Integer.rotateLeft(counter, 30) + acc ^ state) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Maps the capped prefix, in input order, to an equal-length string of characters between 32 and
   * 95; state stays equal to seed, so acc and counter carry the history.
   */
  public String scrambleAltTwo(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int counter = 373260572;
    int acc = rev ^ 0x163f811c;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int h = counter + (s.charAt(i) + acc + ((counter | acc) ^ counter & 0x188));
      for (int j = 4; j > 0; j--) {
        // Four rounds; the test holds only when acc equals lowestOneBit(h) ^ acc, that is when h
        // is zero, otherwise acc takes the rotated-h branch.
        acc += (Integer.lowestOneBit(h) ^ acc) == acc ? Integer.rotateLeft(acc, state & 31) - state * h
            : Integer.rotateRight(h, acc & 31) ^ acc >> (h & 31);
      }
      counter = (((seed | h) ^ h & 0x1CF) + Integer.rotateRight(acc, h & 31) + state) * 659;
      out.append((char) (((Integer.rotateLeft(counter, 21) ^ state ^ acc) & 63) + 32));
    }
    return out.toString();
  }
}
