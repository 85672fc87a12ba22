/*
 * Computes seeded hash-like transformations of strings, byte, int, long and double arrays, int
 * matrices, string maps and int pairs. Each method copies the public seed into locals and starts
 * an accumulator and key from bit operations on it plus fixed literals. Most then walk a capped
 * prefix of the input (64 chars, 32 array elements, or 16 by 16 matrix cells), updating those
 * locals per element with wrapping int arithmetic and deriving each output from them. Outputs
 * include split string pieces, printable strings, bytes, sorted mixed ints, count maps keyed by
 * trimmed input plus a hex suffix, and longs packing two 32-bit words or a gcd. No method assigns
 * a field, so call order does not matter, and a result depends only on the arguments, the current
 * seed and, for mixValue, HashMixer3.
 */
package app.hash75;

import app.hash141.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher6 {
  /**
   * Each method reads this at the start of a call, and some re-read it inside their loops; it is
   * public and not final, so reassigning it changes later results. The default 372443 gives seed &
   * 0x1f = 27, the distance used wherever seed & 0x1f appears.
   */
  public int seed = 372443;
  public final long baseKey;

  public MixHasher6() {
    baseKey = 243986132L;
  }

  /**
   * Cuts the first 64 characters of text into consecutive pieces, closing the current piece after
   * a character when a mixed value passes a bit test. Joining the result gives back that prefix
   * unchanged, and null or empty input yields an empty array.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 243986983;
    int key = reversed ^ 0xe8af227;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      int[] steps = new int[3];
      char c = text.charAt(pos);
      steps[0] = key + acc;
      steps[1] = key ^ c;
      // & binds tighter than ^, so this is (state | key) ^ (state & 0x238).
      steps[2] = (state | key) ^ state & 0x238;
      for (int r = 0; r < 3; r++) {
        int step = steps[r];
        // Each of the three steps lowers state by its own unsigned shift of state plus a rotation
        // of key, both distances taken from the low five bits of the step.
        state -= (state >>> (step & 0x1f)) + Integer.rotateRight(key, step & 0x1f);
      }
      int mixed = key + state * state;
      for (int r = 0; r < 2; r++) {
        // + binds tighter than ^, giving (acc + state) ^ ((acc | c) ^ (acc & 0x1e3)); acc carries
        // the character into later positions.
        acc = acc + state ^ ((acc | c) ^ acc & 0x1e3);
        // Reassigned each round, so after the loop mixed holds the r = 1 value (state | 1) ^
        // (state & 0xde).
        mixed = (state | r) ^ state & 0xde;
      }
      acc *= mixed;
      // The next key comes from mixed rotated by acc's low five bits, so each split decision
      // depends on all earlier characters.
      key = mixed + Integer.rotateRight(mixed, acc & 0x1f);
      cur.append(c);
      // Mask 5 tests bits 0 and 2; e.g. a value ending in binary 010 closes the piece after c,
      // while one ending in 101 keeps appending.
      if (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the last piece so trailing characters are kept; skipped when the final character
    // already closed one.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps the first 64 characters, read from last to first, to a string of the same length, so
   * output index pos describes input character n - 1 - pos.
   */
  public String scrambleText(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986563;
    int key = swapped ^ 0xe8af083;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(n - 1 - pos);
      int current = seed;
      // current always equals seed here; the else branch runs only when the wrapped product key *
      // seed equals acc exactly.
      if (key * current != acc) {
        // The state terms cancel, so diff is -acc in wrapping arithmetic.
        int diff = state - (acc + state);
        state = diff - (diff + c) * 961;
      } else {
        acc += acc - current;
      }
      Integer.lowestOneBit(acc);
      // With the default seed the shift is 27, so this xor folds acc's low five bits into its top
      // five.
      acc ^= acc << (seed & 0x1f);
      key = acc - state - (Integer.reverse(c) ^ acc);
      // The 0x3f mask gives 0..63 and adding 32 moves it into 32..95; e.g. a masked value 33
      // yields char 65, 'A'.
      out.append((char) (((Integer.rotateLeft(acc, 2) + key ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes one int with the seed in a fixed number of steps; the same v and seed always give the
   * same result.
   */
  public int mixInt(int v) {
    int mixed = seed ^ v;
    int key = Integer.reverse(mixed) ^ 0xe8af20a;
    int acc = (0xe8af20a | v) - (key - seed);
    int h = key + (Integer.highestOneBit(acc) ^ key);
    // Parses as acc ^ ((mixed >> (v & 0x1f)) - ((seed | mixed) ^ (mixed & 0x3ab))); the arithmetic
    // shift spreads mixed's sign into the high bits.
    int fold = acc ^ (mixed >> (v & 0x1f)) - ((seed | mixed) ^ mixed & 0x3ab);
    // mixed ^ mixed is zero, so base is mixed - v * mixed, wrapping on overflow.
    int base = mixed - (v * mixed ^ (mixed ^ mixed));
    for (int r = 0; r < 2; r++) {
      // When the comparison fails the term is h * r, which is 0 in round 0 and leaves fold
      // unchanged then.
      fold ^= ((fold | h) ^ fold & 0x5c) > r ? Integer.rotateRight(h, h & 0x1f) : h * r;
    }
    int tail = (seed ^ base) - (Integer.lowestOneBit(fold) ^ fold) ^ h;
    // Parses as base ^ (rotateLeft(fold, 10) - tail).
    return base ^ Integer.rotateLeft(fold, 10) - tail;
  }

  /**
   * Produces one output byte per input byte for at most the first 32 bytes; null gives an empty
   * array, and salt enters only through its xor with seed.
   */
  public byte[] scrambleBytes(byte[] b, int salt) {
    int mixed = salt ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int acc = 243986863;
    int key = swapped ^ 0xe8af1af;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte x = b[pos];
      acc -= seed ^ mixed;
      int sq = acc * acc;
      key = key + sq - mixed;
      int next = mixed + (mixed - key - sq);
      int rounds = 4;
      do {
        // (acc | acc) is acc, and acc ^ (acc & 0x1c0) clears bits 6 to 8, which can only lower the
        // value, so the test holds exactly when those bits of acc are zero. acc does not change in
        // this loop, so all four rounds take the same branch.
        if (((acc | acc) ^ acc & 0x1c0) >= acc) {
          key -= (seed + key) * 311;
        } else {
          // acc ^ acc is zero, so this branch leaves key as it is.
          key ^= acc ^ acc;
        }
      } while (--rounds > 0);
      // x is a signed byte, so 0x80..0xff enter as -128..-1; mixed carries x into later positions.
      mixed = next ^ (x + next) * 981;
      // Parses as (rotateLeft(acc, 3) + key) ^ mixed; the byte cast keeps the low eight bits.
      out[pos] = (byte) (Integer.rotateLeft(acc, 3) + key ^ mixed);
    }
    return out;
  }

  /**
   * Combines two ints through the popcount of a ^ bb ^ seed, so bb affects the result only through
   * that count of 0 to 32 set bits, while a also enters through shift and the sum terms.
   */
  public int combineInts(int a, int bb) {
    int bits = Integer.bitCount(bb ^ a ^ seed) ^ 0xe8af0ba;
    int shift = a & 0x1f;
    int rotated = Integer.rotateRight(bits, shift);
    // + binds tighter than >> and ^, so the middle term is (bits + 243986618) >> shift, an
    // arithmetic shift by a's low five bits, added to ((a | 0xe8af0ba) ^ 0xa8) before the final
    // xors.
    return Integer.rotateLeft(243986618, 1) ^ (rotated ^ (rotated + a) * 147)
        ^ (bits + 243986618 >> shift) + ((a | 0xe8af0ba) ^ 0xa8);
  }

  /**
   * Mixes each of the first 32 values into a new int, then insertion-sorts those ints ascending,
   * or descending when reverse is true; the returned array holds the mixed values, not the inputs.
   */
  public int[] sortInts(int[] values, boolean reverse) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986983;
    int key = swapped ^ 0xe8af227;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // - binds tighter than &, so branch is (key - state) & 3; values 2 and 3 both take the acc
      // update.
      int branch = key - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= state + v;
        } else {
          key -= key ^ acc;
        }
      } else {
        key = state ^ v;
        key -= (seed + acc) * 153;
      }
      for (int r = 0; r < 4; r++) {
        int shift = key & 0x1f;
        // Arithmetic shift: every negative state passes this test, as does a non-negative state
        // that shifts down to 0 or 1.
        if (state >> shift <= 1) {
          key -= (key >> (v & 0x1f)) + (state + state);
        } else {
          key = key >>> shift ^ state * r;
        }
      }
      int current = seed;
      key = Integer.rotateLeft((acc ^ key) - (key + current) * 939, current & 0x1f)
          ^ Integer.rotateLeft(acc, seed & 0x1f) + v * state;
      out[pos] = Integer.rotateLeft(acc, 18) + key ^ state;
    }
    // Insertion sort over at most 32 entries; the strict comparisons stop at equal values, so they
    // keep their relative order.
    for (int a = 1; a < n; a++) {
      int v = out[a]; int j = a - 1;
      while (j >= 0 && (reverse ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor derived from the mixing state; NaN and
   * infinities follow Java's double arithmetic, and null gives an empty array.
   */
  public double[] transformDoubles(double[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986184;
    int key = swapped ^ 0xe8aef08;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      key += state << (acc & 0x1f);
      int mixed = key ^ acc;
      state = (state ^ mixed - Integer.rotateLeft(key, seed & 0x1f)) + (Integer.lowestOneBit(key) ^ acc ^ (key + acc) * 763);
      int next;
      // key + state equals state, even with wrapping, only when key is zero, so the first branch
      // runs for any nonzero key.
      if (key + state != state) {
        state -= seed + key;
        next = acc - ((key + state) * 891 + mixed);
      } else {
        next = acc - ((acc >> (state & 0x1f)) - (acc + state));
      }
      // + binds tighter than ^: acc becomes (next ^ (key + state)) - seed.
      acc = (next ^ key + state) - seed;
      // The 0x7f mask makes the multiplier 1..128, and the divisor is at least 1 because abs is
      // taken after widening key to double, which keeps Integer.MIN_VALUE positive; e.g. a masked
      // value 3 and key -9 give values[i] * 4 / 10.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Mixes a, bb and seed into a few ints, then returns the gcd of two positive operands built from
   * |a| and |bb|, xored with further mixed bits.
   */
  public long pairGcdHash(int a, int bb) {
    int mixed = a ^ bb ^ seed;
    int key = Integer.reverse(mixed) ^ 0xe8af078;
    int h = key - ((243986552 + mixed) * 591 - (key - seed));
    int folded;
    // The product wraps, so the test is on a 32-bit value and not the true product.
    if (243986552 * mixed <= 243986552) {
      // h - h is zero, so folded = h ^ ((mixed + mixed) * 835).
      folded = h ^ (h - h ^ (mixed + mixed) * 835);
    } else {
      folded = h - (h * h - ((0xe8af078 | mixed) ^ mixed & 0xa));
    }
    int tail = folded - (folded >>> (mixed & 0x1f));
    int scaled = tail * a;
    // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and adding a low byte
    // plus 1 makes each operand at least 1, so % never divides by zero; e.g. a = 4 with low byte 2
    // and bb = 9 with low byte 5 give 7 and 15, then (15,7), (7,1), (1,0), so a0 ends as 1.
    long a0 = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    long b0 = Math.abs((long) bb) + (scaled & 0xFF) + 1L;
    // Euclid's algorithm on the two seeded operands
    while (b0 != 0L) {
      long t = a0 % b0; a0 = b0; b0 = t;
    }
    // Both operands are below 2^32 and the gcd is at most the smaller, so a0 has no high bits; the
    // int term mixed ^ (rotateLeft(scaled, 8) - tail) is sign-extended, making the upper 32 bits
    // all zeros or all ones.
    return a0 ^ (mixed ^ Integer.rotateLeft(scaled, 8) - tail);
  }

  /**
   * Folds a, bb and seed through a fixed number of rounds into one int, with no loop over input.
   */
  public int foldInts(int a, int bb) {
    int mixed = bb ^ a ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 243987080;
    int key = reversed ^ 0xe8af288;
    int remaining = 4;
    int rounds = 4;
    do {
      // acc ^ acc is zero, so this branch runs only in rounds where key is zero; otherwise key
      // changes and acc stays put.
      if ((acc ^ acc) == key) {
        acc -= ((acc | key) ^ acc & 0x54) - (mixed + a) * 25;
      } else {
        key -= (Integer.highestOneBit(seed) ^ key) + acc * mixed;
      }
    } while (--rounds > 0);
    // Parses as key ^ ((seed ^ key) - (acc >> (acc & 0x1f))).
    int low = key ^ (seed ^ key) - (acc >> (acc & 0x1f));
    int high = acc - (Integer.highestOneBit(a) ^ acc ^ mixed * mixed);
    int rot = mixed ^ Integer.rotateRight(mixed, high & 0x1f);
    int tail = high + (rot - a);
    // Runs four updates with next = 3, 2, 1, 0 and returns once remaining reaches 0.
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        // Parses as (rotateLeft(tail, 18) + low) ^ rot.
        return Integer.rotateLeft(tail, 18) + low ^ rot;
      }
      // next is never negative, so this holds when next is 0 or when rot + next overflows past
      // Integer.MAX_VALUE; on the last pass tail is always replaced.
      if (rot + next <= rot) {
        // Replaces tail outright from rot, discarding its earlier value.
        tail = (rot + rot) * 911;
      } else {
        low += rot * rot - (rot - tail);
      }
      remaining = next;
    }
  }

  /**
   * Reads the first 32 longs from last to first, folds each to an int, and packs the final acc
   * with a mix of acc, key and state into one long; null or empty input returns the packing of the
   * starting values.
   */
  public long foldLongs(long[] v) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 243987019;
    int key = reversed ^ 0xe8af24b;
    int n = v == null ? 0 : Math.min(v.length, 32);

    for (int i = 0; i < n; i++) {
      long value = v[n - 1 - i];
      // Xors the high and low 32-bit halves, the same fold Long.hashCode uses, so both halves of
      // each value count.
      int folded = (int) (value ^ value >>> 32);
      for (int j = 0; j < 3; j++) {
        int current = seed;
        state ^= (acc ^ current) - (key ^ acc);
        key -= (state << (current & 0x1f)) - (state ^ j);
      }
      // (key | key) is key, so the last term is key ^ (key & 0x174), key with those mask bits
      // cleared.
      int mixed = acc - (key ^ state ^ key * acc) + ((key | key) ^ key & 0x174);
      acc = mixed ^ (folded ^ mixed ^ ((mixed | key) ^ mixed & 0x394));
      key -= key * state ^ key - seed;
    }
    // Puts (rotateLeft(acc, 22) - key) ^ state in the high word and zero-extends acc into the low
    // word, so the low 32 bits of the result equal acc.
    return (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Walks the first 64 characters from last to first and cuts them into pieces, so each piece and
   * the list order are reversed relative to s; joining the list gives that prefix reversed.
   */
  public List<String> splitWords(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986385;
    int key = swapped ^ 0xe8aefd1;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Parses as acc -= (state >>> (c & 0x1f)) ^ (key + c).
      acc -= state >>> (c & 0x1f) ^ key + c;
      int shift = key & 0x1f;
      Integer.rotateLeft(key, shift);
      for (int j = 0; j < 4; j++) {
        // shift is fixed for the character, so all four rounds rotate acc by the same distance.
        state ^= ((seed | state) ^ state & 0x149) + Integer.rotateLeft(acc, shift);
      }
      for (int j = 0; j < 3; j++) {
        // acc does not change in this loop, so rounds differ only in the rotation distance j.
        if (Integer.rotateLeft(acc, j & 0x1f) != 12) {
          key -= Integer.reverseBytes(seed) ^ state ^ state >> (acc & 0x1f);
        } else {
          state -= key - j;
        }
      }
      state = state - (state + c) * 413 + (key ^ c);
      key += (acc | acc) ^ acc & 0x16b;
      cur.append(c);
      // Needs the low three bits zero to close a piece, a stricter test than the masks 5 and 2 in
      // splitTokens, chunkString and splitChunks.
      if (((Integer.rotateLeft(acc, 15) + key ^ state) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose derived int equals target, or -1 when
   * none does or values is null; the match is against the mixed value, not values[i] itself.
   */
  public int findIndex(int[] values, int target) {
    int mixed = seed ^ target;
    Integer.bitCount(mixed);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int acc = 243986627;
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = acc & 0x1f;
      int rotated = Integer.rotateLeft(mixed, shift);
      int h = mixed - (rotated - acc);
      // The wrapped product (seed + rotated) * 513, masked with 3, selects one of four updates.
      int branch = (seed + rotated) * 513 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            h ^= h * rotated ^ Integer.rotateRight(rotated, shift);
          } else {
            h += Integer.highestOneBit(h) ^ acc;
          }
        } else {
          h += acc >>> (h & 0x1f);
        }
      } else {
        // values[i] is read only in this branch, and branch comes from rotated and seed, not from
        // v, so the other branches ignore the element.
        rotated += Integer.bitCount(v) ^ h ^ ((h | acc) ^ h & 0x398);
      }
      acc ^= h - seed;
      mixed = h - ((h + rotated) * 915 ^ (Integer.bitCount(rotated) ^ h));
      // Overwritten on each later match, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 30) - rotated ^ mixed) == target) out = i;
    }
    return out;
  }

  /**
   * Maps the first 64 characters, read from last to first, to characters in 32..95, one per input
   * character.
   */
  public String mixString(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986695;
    int key = swapped ^ 0xe8af107;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int h = state - (key + acc) * 531;
      int step = (key >>> (c & 0x1f)) + (key + seed);
      int remaining = 2;
      // Runs two passes, with next = 1 and then 0.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        // (seed ^ h) == h holds only when seed is zero, so with any nonzero seed the else branch
        // sets acc on each pass.
        if ((seed ^ h) == h) {
          h += step + acc ^ h + c;
        } else {
          acc = step ^ next;
        }
        remaining = next;
      }
      // state is rebuilt from acc alone, dropping its previous value.
      state = Integer.rotateRight(acc, seed & 0x1f);
      key = state + state ^ step - (acc - h - h * acc);
      out.append((char) (((Integer.rotateLeft(acc, 24) + key ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Derives one int from each of the first 32 values, using each value only through its low five
   * bits as a shift distance, then insertion-sorts the derived ints.
   */
  public int[] orderInts(int[] values, boolean reverse) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243987091;
    int key = bits ^ 0xe8af293;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Parses as (acc - (key - state)) ^ ((key >>> (values[i] & 0x1f)) - (state ^ (state &
      // 0x7a))).
      acc = acc - (key - state) ^ (key >>> (values[i] & 0x1f)) - ((state | state) ^ state & 0x7a);
      // key ^ key is zero, so h starts equal to state.
      int h = state ^ (key ^ key);
      // h * key wraps, so the test is on the 32-bit product.
      if (h * key <= 12) {
        key -= h - key - Integer.rotateLeft(acc, h & 0x1f);
        h ^= (Integer.highestOneBit(key) ^ key) + (Integer.bitCount(seed) ^ key);
      } else {
        key += acc - seed - acc * h;
      }
      state = h + (Integer.highestOneBit(h) ^ key);
      out[i] = Integer.rotateLeft(acc, 24) - key ^ state;
    }
    // Same stable insertion sort as sortInts, over the derived ints.
    for (int a = 1; a < n; a++) {
      int v = out[a]; int j = a - 1;
      while (j >= 0 && (reverse ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Mixes a, bb and seed, adjusts them in one of four branches, and returns the gcd of |a| and
   * |bb|, each raised by a low byte plus 1, xored with further mixed bits.
   */
  public long pairGcdMix(int a, int bb) {
    int mixed = a ^ bb ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 243986962;
    // The two 0xe8af212 terms cancel, leaving bitCount(mixed) ^ Integer.lowestOneBit(243986962).
    int key = bits ^ 0xe8af212 ^ (Integer.lowestOneBit(243986962) ^ 0xe8af212);
    // Branch 1 leaves acc and mixed unchanged.
    int branch = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc = 0xe8af212 ^ (key + key) * 257;
        } else {
          acc = 0xe8af212 ^ Integer.rotateLeft(243986962, 18) + Integer.rotateRight(mixed, 18);
        }
      }
    } else {
      // x ^ (highestOneBit(x) ^ x) is highestOneBit(x), so mixed keeps only its top set bit, or 0
      // when it was 0.
      mixed ^= Integer.highestOneBit(mixed) ^ mixed;
    }
    int state = seed;
    int h = Integer.rotateLeft(acc, state & 0x1f) ^ mixed + state ^ ((mixed | mixed) ^ mixed & 0x2be ^ ((mixed | a) ^ mixed & 0x369));
    int tail = acc + (mixed + h) * 175;
    int current = seed;
    if (((h | current) ^ h & 0x1c1) >= tail) {
      h -= Integer.rotateRight(tail, current & 0x1f) ^ h - current;
    } else {
      // tail ^ tail is zero, so mixed becomes 0 and a0 below is |a| + 1.
      mixed = tail ^ tail;
    }
    // Operands are built as in pairGcdHash: positive longs, so Euclid's loop ends without dividing
    // by zero.
    long a0 = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    long b0 = Math.abs((long) bb) + (tail & 0xFF) + 1L;
    while (b0 != 0L) {
      long t = a0 % b0; a0 = b0; b0 = t;
    }
    return a0 ^ (mixed ^ Integer.rotateLeft(tail, 14) + h);
  }

  public long pairGcdFold(int a, int bb) {
    int mixed = a ^ bb ^ seed;
    int acc = Integer.reverse(mixed) ^ 0xe8af1fb;
    int key = 0xe8af1fb ^ (Integer.lowestOneBit(seed) ^ mixed);
    int remaining = 3;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      // The inner key terms cancel, leaving key ^= a ^ Integer.lowestOneBit(a), which is a with
      // its lowest set bit cleared; e.g. a = 12 (binary 1100) xors key with 8.
      key ^= key ^ a ^ (Integer.lowestOneBit(a) ^ key);
      // Each pass feeds the current key into acc, so acc depends on every intermediate key.
      acc += Integer.rotateRight(acc, key & 0x1f) - (key + acc) * 455;
      remaining = next;
    }
    int rotated = acc ^ Integer.rotateLeft(acc, a & 0x1f);
    int total = rotated + (mixed * key + Integer.rotateRight(key, rotated & 0x1f));
    // total cancels, so h starts as Integer.reverse(a).
    int h = total ^ (Integer.reverse(a) ^ total);
    int branch = 3 & Integer.rotateLeft(mixed, seed & 0x1f);
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          h = (mixed + a) * 659;
        } else {
          h += mixed;
        }
      } else {
        key -= ((h | h) ^ h & 0x18a) - (seed + key);
      }
    } else {
      // Only branch 0 changes mixed, which sets the low-byte offset added to |a| below.
      mixed = mixed * a + Integer.rotateLeft(h, key & 0x1f);
    }
    int tail = h - ((h | a) ^ h & 0x223);
    long a0 = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    // key's low byte offsets bb, so branch 1's change to key reaches the gcd.
    long b0 = Math.abs((long) bb) + (key & 0xFF) + 1L;
    while (b0 != 0L) {
      long t = a0 % b0; a0 = b0; b0 = t;
    }
    return a0 ^ (mixed ^ Integer.rotateLeft(key, 10) - tail);
  }

  /**
   * Reads the first 32 longs in order, folding each to an int, and returns acc in the low word and
   * rotateLeft(acc, 29) ^ state ^ key in the high word.
   */
  public long digestLongs(long[] v) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986301;
    int key = bits ^ 0xe8aef7d;
    int n = v == null ? 0 : Math.min(v.length, 32);

    for (int i = 0; i < n; i++) {
      long value = v[i];
      int folded = (int) (value ^ value >>> 32);
      int h = state - (key + key);
      if ((Integer.lowestOneBit(h) ^ acc) >= key) {
        // h ^ h is zero, so key becomes the negated shifted acc.
        key = (h ^ h) - (acc << (acc & 0x1f));
        // Simplifies to acc = seed + (acc ^ folded), one of two points where the element enters
        // the state.
        acc -= acc - seed - (acc ^ folded);
      } else {
        h -= Integer.rotateLeft(acc, acc & 0x1f) - (seed ^ acc);
      }
      int mixed = h - (h - key ^ key - seed);
      key ^= Integer.rotateRight(key, mixed & 0x1f) - ((mixed | acc) ^ acc & 0x3bd);
      int rotated = Integer.lowestOneBit(acc) ^ acc ^ Integer.rotateRight(acc, folded & 0x1f);
      int current = seed;
      state = rotated ^ ((acc | current) ^ acc & 0x10) - (acc ^ rotated);
      if (Integer.rotateLeft(acc, current & 0x1f) <= state) {
        state += Integer.highestOneBit(key) ^ state;
      } else {
        key += acc + key;
      }
    }
    return (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  public byte[] scrambleBytesKeyed(byte[] b, int salt) {
    int mixed = salt ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 243986311;
    int key = bits ^ 0xe8aef87;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      for (int j = 0; j < 4; j++) {
        int current = seed;
        // key and current do not change in this loop, so the wrapped product picks the same branch
        // in all four rounds, each round repeating its update.
        if (key * current < 8) {
          mixed += acc ^ mixed ^ key + acc;
        } else {
          acc += mixed - current;
        }
      }
      key -= acc << (key & 0x1f);
      // Parses as acc + ((mixed ^ (mixed & 0x275)) - seed * mixed).
      int h = acc + (((mixed | mixed) ^ mixed & 0x275) - seed * mixed);
      int next;
      if (h + key >= 3) {
        // Integer.reverse acts on the sign-extended byte, so for negative x the low 24 bits of the
        // reversed value are all ones.
        key -= mixed * x ^ (Integer.reverse(x) ^ h);
        next = mixed - ((x ^ mixed) + (h + mixed));
      } else {
        next = h - x;
      }
      // Parses as next ^ ((h + key) - (h ^ next)).
      mixed = next ^ h + key - (h ^ next);
      int low = h + (Integer.lowestOneBit(mixed) ^ mixed);
      acc = low ^ (key + low ^ ((mixed | key) ^ mixed & 0x36a));
      out[i] = (byte) (Integer.rotateLeft(acc, 5) + key ^ mixed);
    }
    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string, null as empty, plus a hex
   * suffix of 0 to 1f from the mixing state; LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986299;
    int key = swapped ^ 0xe8aef7b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      // null hashes as 0, the same as the empty string, so both mix alike.
      int hash = value == null ? 0 : value.hashCode();
      int h;
      if (Integer.rotateLeft(key, acc & 0x1f) <= hash) {
        int t = key * seed ^ state << (key & 0x1f);
        // t ^ t cancels, so h = t - (state ^ t).
        h = t - (t ^ t ^ (state ^ t));
      } else {
        h = key + Integer.rotateLeft(acc, key & 0x1f);
      }
      int mixed = acc ^ h + acc;
      int current = seed;
      acc = mixed + (mixed - current);
      int tail = h ^ acc * state - current * state;
      int branch = Integer.rotateLeft(acc, tail & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += tail >> (state & 0x1f);
          } else {
            tail -= (hash | state) ^ state & 0xe;
          }
        } else {
          acc = (tail + state) * 435 - (state << (state & 0x1f));
        }
      } else {
        state ^= (acc | state) ^ acc & 0x34e ^ (Integer.lowestOneBit(acc) ^ state);
      }
      int folded = tail ^ Integer.rotateRight(state, acc & 0x1f) + (state - acc);
      key = folded ^ acc + folded - (seed + acc);
      // The suffix depends on the running state, so the same string at two positions may land
      // under different keys; e.g. " ab " with masked value 26 becomes "ab1a".
      String keyText = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x1f);
      // A new key starts at 1; an existing one stores its previous count plus one.
      Integer prev = counts.get(keyText); counts.put(keyText, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
    }
    return counts;
  }

  public byte[] mixBytes(byte[] b, int salt) {
    int mixed = salt ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 243986726;
    int key = bits ^ 0xe8af126;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int current = seed;
      // The two mixed terms cancel, so mixed becomes seed ^ (acc + seed), replacing its previous
      // value.
      mixed ^= current ^ mixed ^ acc + current;
      int h = acc - (Integer.reverseBytes(key) ^ key);
      // key ^ key is zero, so next = key + (h ^ key).
      int next = key + ((h ^ key) - (key ^ key));
      acc = h ^ (seed + mixed) * 635;
      // x is sign-extended, so bytes 0x80..0xff compare as negatives.
      if (next + mixed > x) {
        mixed = Integer.bitCount(mixed) ^ next;
        next -= mixed * next;
      } else {
        acc -= acc >> (acc & 0x1f);
      }
      int remaining = 3;
      // Three passes with step = 2, 1, 0; acc is rebuilt from mixed on each pass.
      while (true) {
        int step = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        mixed -= Integer.rotateRight(mixed, acc & 0x1f);
        acc = Integer.rotateRight(mixed, step & 0x1f);
        remaining = step;
      }
      key = next * mixed;
      out[i] = (byte) (Integer.rotateLeft(acc, 29) + key ^ mixed);
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first and cuts them into pieces, so pieces and list
   * order are reversed relative to s; null is treated as empty.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 243986945;
    int key = swapped ^ 0xe8af201;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        // The right side reads only state and seed, so each pass assigns the same value and acc's
        // previous value is replaced.
        acc = (state << (state & 0x1f)) + (state >>> (seed & 0x1f));
      }
      int shift = acc & 0x1f;
      int h = state ^ acc - key - (state << shift);
      key ^= ((key | c) ^ key & 0x1f3) + acc * key;
      int current = seed;
      int self = acc | acc;
      state = h ^ acc * current - (acc & 0x2dd ^ self);
      // (acc & 0xf9) ^ acc clears the bits of 0xf9 from acc; as 0xf9 has bit 0 set and bit 1
      // clear, branch equals acc & 2, either 0 or 2.
      int branch = (acc & 0xf9 ^ self) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state += Integer.rotateRight(key, shift);
            } else {
              state -= key ^ acc;
            }
          } else {
            acc += key - c;
          }
        } else {
          key += state ^ current;
        }
      } else {
        acc ^= ((state | state) ^ state & 0x3de) - (key + acc);
      }
      cur.append(c);
      // Mask 2 closes a piece whenever bit 1 of the mixed value is zero.
      if (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public byte[] encodeBytes(byte[] b, int salt) {
    int mixed = salt ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 243987125;
    int key = reversed ^ 0xe8af2b5;

    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int rounds = 4;
      do {
        // Parses as acc -= (acc + acc) ^ (key ^ mixed).
        acc -= acc + acc ^ (key ^ mixed);
        int t = acc ^ rounds;
        // t is acc ^ rounds, so acc cancels and key becomes highestOneBit(key) ^ rounds, with
        // rounds 4, 3, 2, 1.
        key = Integer.highestOneBit(key) ^ acc ^ t;
      } while (--rounds > 0);
      int base = seed + acc;
      // x is sign-extended before masking, but & 0x1f keeps only its low five bits, 0..31.
      int shift = x & 0x1f;
      int h = mixed + (base - Integer.rotateRight(mixed, shift));
      int folded = h - (Integer.highestOneBit(h) ^ acc) ^ ((x | key) ^ key & 0x18f ^ key << shift);
      mixed = folded ^ acc - folded + (folded - key);
      key += Integer.rotateLeft(mixed, seed & 0x1f) ^ key >> (seed & 0x1f);
      // Parses as (rotateLeft(acc, 25) - key) ^ mixed, truncated to its low byte.
      out[i] = (byte) (Integer.rotateLeft(acc, 25) - key ^ mixed);
    }
    return out;
  }

  /**
   * Returns running xors: out[i] is the xor of the packed longs computed for elements 0 through i,
   * so out[0] is the first packed value and later entries depend on all earlier ones.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986271;
    int key = bits ^ 0xe8aef5f;
    int n = values == null ? 0 : Math.min(values.length, 32); long[] out = new long[n]; long tapAll = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h = key ^ key - acc - (key + key) * 715;
      acc ^= (acc + state) * 879;
      int rounds = 3;
      // Declared outside the do-while so its value is visible below; the body always runs at least
      // once, which assigns it.
      int current;
      do {
        current = seed;
        if ((state ^ current) >= state) {
          acc -= ((state | state) ^ state & 0x343) + (h >> (v & 0x1f));
        } else {
          state ^= acc + rounds;
        }
      } while (--rounds > 0);
      // The wrapped product decides whether key is rebuilt from reversed acc or from h and v's low
      // five bits.
      if ((h + state) * 953 <= 23) {
        acc = state - current;
        key = h ^ Integer.reverse(acc);
      } else {
        int shift = v & 0x1f;
        key = h + ((h >>> shift) - (acc >>> shift));
      }
      state ^= key << (seed & 0x1f);
      // Packs (rotateLeft(acc, 30) ^ state ^ key) into the high word and zero-extended acc into
      // the low word, then xors it into the running total.
      tapAll ^= (long) (Integer.rotateLeft(acc, 30) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
      out[i] = tapAll;
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int, carrying state and acc from element to
   * element so each output depends on all earlier inputs.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int acc = 0xe8af1b1 ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 3;
      int current;
      int h;
      do {
        int diff = state - acc;
        current = seed;
        h = diff + state * current;
        // Three passes of state -= state ^ acc; h keeps only the value from the last pass.
        state -= state ^ acc;
      } while (--rounds > 0);
      int mixed = acc ^ state * current;
      int scaled = state + (h + v) * 231;
      state = scaled + (v ^ scaled ^ (mixed ^ h));
      acc = mixed - (current * state + Integer.rotateRight(h, mixed & 0x1f));
      out[i] = Integer.rotateLeft(Integer.rotateLeft(acc, seed & 0x1f) - (Integer.reverse(seed) ^ h) ^ h, 3)
          ^ state ^ acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters in reading order, closing a piece when bits 0 and 2 of the
   * mixed value are zero; joining the pieces gives back the prefix, and null or empty gives an
   * empty array.
   */
  public String[] chunkString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986317;
    int key = bits ^ 0xe8aef8d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      key = (key ^ Integer.reverseBytes(acc)) - (acc - state) - (Integer.highestOneBit(state) ^ state);
      int current = seed;
      // Branches 2 and 3 both take the acc shift.
      int branch = (state + current) * 613 & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= state >> (state & 0x1f);
        } else {
          state = ((acc | current) ^ acc & 0x172) - (key + c);
        }
      } else {
        key ^= state - current;
      }
      acc -= (acc >>> (key & 0x1f)) - (key + state);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 14) - key ^ state) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  public Map<String, Integer> countKeys(String[] keys) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986661;
    int key = bits ^ 0xe8af0e5;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      int low = Integer.lowestOneBit(acc) ^ state;
      int current = seed;
      acc -= low ^ acc + current;
      int diff = state - hash;
      // acc + acc is even, so its low two bits are 0 or 2 and only branch 0 or branch 2 is taken.
      int branch = acc + acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              acc = (diff + diff) * 433 ^ key << (current & 0x1f);
            }
          } else {
            Integer.highestOneBit(current);
          }
        }
      } else {
        // Only branch 0 changes key, using the popcount of the string's hash.
        key = (key ^ Integer.bitCount(hash)) + (diff & 0x1f5 ^ (seed | diff));
      }
      Integer.reverse(key);
      // state follows acc each step, offset by seed.
      state = acc - seed;
      String keyText = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + key ^ state) & 0x1f);
      Integer prev = counts.get(keyText); counts.put(keyText, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
    }
    return counts;
  }

  /**
   * Folds at most 16 rows and 16 columns of the matrix into one long, skipping null rows and
   * reading each row's kept columns from right to left.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986528;
    int key = bits ^ 0xe8af060;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          // cols - 1 - col visits column cols - 1 first; entries beyond index 15 are never read.
          int v = matrix[i][cols - 1 - col];
          // Parses as acc ^ (acc + acc + rotateRight(key, key & 0x1f)).
          int mixed = acc ^ acc + acc + Integer.rotateRight(key, key & 0x1f);
          acc = mixed - (key + mixed) * 671;
          int shift = acc & 0x1f;
          // Parses as ((state | v) ^ (state & 0x155)) + (state >> shift), added to state.
          state += ((state | v) ^ state & 0x155) + (state >> shift);
          Integer.lowestOneBit(state);
          for (int j = 0; j < 3; j++) {
            // The right side depends on neither state nor j, so the three passes add the same
            // amount three times.
            state += seed ^ key ^ (key + acc) * 715;
          }
          key = v + acc + Integer.rotateRight(acc, shift);
          if ((state ^ key) >= acc) {
            key -= state >> (key & 0x1f);
          } else {
            acc -= (key + state) * 825 - (acc + state);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 31) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives one int per value, then orders them by selection sort: each pass finds the smallest,
   * or the largest when reverse is true, in the unsorted tail and swaps it to position a.
   */
  public int[] selectionSortInts(int[] values, boolean reverse) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986883;
    int key = bits ^ 0xe8af1c3;
    int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h = key - seed * state;
      int shift = state & 0x1f;
      acc += Integer.rotateRight(h, shift) - (Integer.bitCount(acc) ^ state);
      int rounds = 3;
      do {
        acc = acc - (Integer.highestOneBit(state) ^ state) - (state + rounds + (seed + state));
      } while (--rounds > 0);
      // Compares rotated acc with the element itself; a match takes the else branch.
      if (Integer.rotateLeft(acc, h & 0x1f) != v) {
        int rev = Integer.reverse(h) ^ state;
        h = (h + seed) * 467 + rev;
        state = state * state - (acc >> shift);
      } else {
        state += (h | acc) ^ h & 0xf8;
      }
      key = h + ((h ^ acc) + (seed + h));
      out[i] = Integer.rotateLeft(acc, 14) + key ^ state;
    }
    for (int a = 0; a < n; a++) {
      int m = a;
      for (int j = a + 1; j < n; j++) if (reverse ? out[j] > out[m] : out[j] < out[m]) m = j;
      int t = out[a]; out[a] = out[m]; out[m] = t;
    }
    return out;
  }

  /**
   * Copies each entry of input in its iteration order, with no size cap, into a new LinkedHashMap
   * under prefix + key + a hex suffix, storing the value as a string; null input gives an empty
   * map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 243987111;
    int key = reversed ^ 0xe8af2a7;
    Map<String, String> out = new LinkedHashMap<String, String>(); if (input == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null"; values below are converted the same way.
      String k = String.valueOf(e.getKey());
      acc -= Integer.rotateLeft(acc, key & 0x1f) ^ acc * state;
      int current = seed;
      int mixed = key ^ (acc ^ state) + ((key | current) ^ key & 0x376);
      state ^= ((state | state) ^ state & 0x1fa) + (acc + state);
      int h = mixed + (current + mixed);
      // Runs exactly one pass.
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((state + state) * 229 != h) {
          // acc ^ (acc ^ (acc & 0x2b5)) leaves acc & 0x2b5, keeping only those bits.
          acc ^= (acc | acc) ^ acc & 0x2b5;
        } else {
          h -= Integer.bitCount(seed) ^ h;
        }
        remaining = next;
      }
      // h - (h - state) is state, so key takes state's value.
      key = h - (h - state);
      // toHexString prints the full 32-bit value in 1 to 8 lowercase hex digits; when two entries
      // yield the same output key, the later put replaces the earlier value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 243986689;
    int key = bits ^ 0xe8af101;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      // Parses as (state ^ (acc + acc)) - key.
      state = (state ^ acc + acc) - key;
      int h = (Integer.lowestOneBit(acc) ^ state) + (key - hash);
      int current = seed;
      int branch = acc - current & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h *= current;
          } else {
            // Parses as acc -= (acc + hash) ^ (hash + h).
            acc -= acc + hash ^ hash + h;
          }
        } else {
          state ^= h + current + current * acc;
        }
      } else {
        state -= acc;
      }
      // acc ^ acc is zero, so key is (acc >>> (state & 0x1f)) + h.
      key = (acc >>> (state & 0x1f)) + (acc ^ acc) + h;
      String keyText = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - key ^ state) & 0x1f);
      Integer prev = counts.get(keyText); counts.put(keyText, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
    }
    return counts;
  }

  public Map<String, Integer> countMixedKeys(String[] keys) {
    int swapped = Integer.reverseBytes(seed);
    int acc = 243986407;
    int key = swapped ^ 0xe8aefe7;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      int remaining = 3;
      // Three passes, with next = 2, 1, 0.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        // Parses as (key + hash) * 509 - ((acc & 0x1fa) ^ (acc | hash)).
        acc = (key + hash) * 509 - (acc & 0x1fa ^ (acc | hash));
        key ^= (acc + next) * 255;
        remaining = next;
      }
      int current = seed;
      int shifted = acc + current;
      key += (acc | key) ^ acc & 0xd7;
      // Both the product and the comparison use wrapped ints; either arm sets tail, which feeds
      // only the hex suffix below.
      int tail = (shifted + hash) * 333 >= key ? acc * key ^ Integer.rotateLeft(key, current & 0x1f) - (Integer.reverseBytes(hash) ^ key)
          : Integer.reverseBytes(shifted) ^ acc;
      acc += acc ^ key;
      String keyText = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((tail ^ Integer.rotateLeft(acc, 26) - key) & 0x1f);
      Integer prev = counts.get(keyText); counts.put(keyText, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
    }
    return counts;
  }

  /**
   * Returns the last index among the first 32 values whose derived int equals target, or -1; mixed
   * adds every value read so far, so a match depends on the whole prefix.
   */
  public int lastIndexOf(int[] values, int target) {
    int mixed = seed ^ target;
    int reversed = Integer.reverse(mixed);
    int acc = 243986591;
    int key = reversed ^ 0xe8af09f;
    int n = values == null ? 0 : Math.min(values.length, 32); int best = -1;
    for (int i = 0; i < n; i++) {
      mixed += values[i] + acc;
      int current = seed;
      key += (acc << (current & 0x1f)) + ((mixed | key) ^ mixed & 0x20);
      int rounds = 3;
      int branch = acc + mixed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            // Parses as (acc - key) ^ (acc ^ key).
            acc = acc - key ^ (acc ^ key);
          } else {
            key += acc * key - (key + key);
          }
        } else {
          // mixed ^ mixed is zero, so with the next line key becomes seed + mixed.
          key = mixed ^ mixed;
          key += current + mixed;
        }
      } else {
        acc += ((acc | key) ^ acc & 0x14e) - Integer.rotateLeft(acc, acc & 0x1f);
      }
      // The body sees rounds = 3, 2 and 1.
      do {
        key += acc << (key & 0x1f);
        acc -= (Integer.lowestOneBit(mixed) ^ acc) - (Integer.reverseBytes(rounds) ^ acc);
      } while (--rounds > 0);
      int latest = seed;
      acc += (key ^ latest) + latest * acc;
      if ((Integer.rotateLeft(acc, 1) - key ^ mixed) == target) best = i;
    }
    return best;
  }

  public long pairGcdSum(int a, int bb) {
    int mixed = a ^ bb ^ seed;
    int key = Integer.bitCount(mixed) ^ 0xe8aeef8;
    // Evaluated in wrapping int arithmetic.
    int acc = 243986168 - (2028404592 - (seed + mixed));
    int remaining = 1;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      // mixed ^ (mixed & 0xd9) differs from mixed exactly when mixed has any bit of 0xd9 set.
      if (((mixed | mixed) ^ mixed & 0xd9) != mixed) {
        mixed -= Integer.rotateRight(key, key & 0x1f) + (acc + acc) * 335;
      } else {
        key = Integer.rotateLeft(mixed, acc & 0x1f);
      }
      remaining = next;
    }
    int state = seed;
    int h = key + ((key + state) * 77 ^ acc * mixed);
    // Branches 2 and 3 both scale mixed.
    int branch = acc - state & 3;
    if (branch != 0) {
      if (branch != 1) {
        mixed = (mixed + state) * 171;
      } else {
        acc ^= Integer.rotateRight(mixed, acc & 0x1f);
      }
    } else {
      mixed ^= Integer.reverse(mixed) ^ h ^ h >>> (mixed & 0x1f);
    }
    int current = seed;
    // h ^ h is zero, so folded = mixed + (mixed - seed).
    int folded = mixed + (mixed - current ^ (h ^ h));
    int tail = h + ((current | folded) ^ folded & 0x370);
    // As in the other gcd methods, both operands are at least 1, so the % below never divides by
    // zero.
    long a0 = Math.abs((long) a) + (folded & 0xFF) + 1L;
    long b0 = Math.abs((long) bb) + (acc & 0xFF) + 1L;
    while (b0 != 0L) {
      long t6 = a0 % b0; a0 = b0; b0 = t6;
    }
    return a0 ^ (folded ^ Integer.rotateLeft(acc, 6) ^ tail);
  }

  /**
   * Starts from mixSingle of a HashMixer3 created for each call, xors in seed, then applies a
   * branch chosen from seed alone, since acc and shift depend only on seed; for a fixed seed every
   * input takes the same branch.
   */
  public int mixValue(int input) {
    int mixed = new HashMixer3().mixSingle(input) ^ seed;
    Integer.bitCount(mixed);
    int state = seed;
    int acc = 243986189 * state;
    int h = mixed ^ acc;
    int shift = acc & 0x1f;
    // Parses as (243986189 >> shift) & 3.
    int branch = 243986189 >> shift & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc -= 0xe8aef0d ^ h;
        } else {
          acc ^= acc >> shift ^ acc << (state & 0x1f);
        }
      } else {
        acc ^= 0xe8aef0d ^ state;
      }
    } else {
      h ^= (acc >> shift) + 243986189 * h;
    }
    int folded = ((h | 0xe8aef0d) ^ 9) - (243986189 >> (state & 0x1f));
    // folded - folded is zero, and << binds tighter than ^, so the last term is 243986189 << (seed
    // & 0x1f).
    int tail = folded ^ (acc & 0x17c ^ (acc | state) ^ folded - folded) ^ 243986189 << (state & 0x1f);
    int masked = tail ^ 0xe8aef0d;
    // Parses as tail ^ (rotateLeft(243986189, 6) + masked).
    return tail ^ Integer.rotateLeft(243986189, 6) + masked;
  }
}
