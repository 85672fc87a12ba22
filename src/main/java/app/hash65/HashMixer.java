/*
 * Deterministic integer bit-mixing routines, each starting from the public seed and a fixed
 * constant, then folding input elements (ints, longs, bytes, chars, strings, map entries or matrix
 * cells) one at a time into a few local int registers. Results come back as ints, as 64-bit longs
 * built from two 32-bit halves, as printable strings, as bucket counts, or as substrings cut
 * wherever a mixed bit test passes. No method writes seed, and no method keeps state between
 * calls, so calls can be made in any order and the same seed and input give the same output. Null
 * arrays and strings are treated as empty, and most inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells.
 */
package app.hash65;

import app.hash9.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {

  /**
   * Read by every method and written by none, so changing it between calls changes every later
   * result.
   */
  public int seed = 947226;
  public final long baseKey;

  public HashMixer() {
    baseKey = 721676660L;
  }

  // expands a count into a list of mixed long values
  public List<Long> mixLongs(final int count) {
    // Starting from seed xor count means two calls with the same seed but different counts diverge
    // from the first element.
    int state = this.seed ^ count;
    int bitCount = Integer.bitCount(state);
    int mix = 721677186;
    int key = bitCount ^ 0x2b03eb82;
    final List<Long> results = new ArrayList<>();
    // Clamps the output length to 0..64; for example, count -5 yields an empty list and count 100
    // yields 64 values.
    int limit = Math.min(64, Math.max(0, count));
    for (int step = 0; step < limit; step++) {
      int current = this.seed;
      // Since & binds tighter than ^, this is ((key | current) ^ (key & 0x51)) & 3, which picks
      // one of three updates: 0 updates state, 1 rewrites key, and 2 or 3 rescale mix.
      int sel = ((key | current) ^ key & 0x51) & 3;
      if (sel != 0) {
        if (sel != 1) {
          // Equivalent to mix = mix * -1553 with int wraparound, since mix - 1554 * mix = -1553 *
          // mix.
          mix -= (mix + mix) * 777;
        } else {
          // key | key is key, so the right side is key with bits 0x201 cleared, and xoring that
          // back into key leaves only key & 0x201.
          key ^= (key | key) ^ key & 0x201;
        }
      } else {
        // Parses as state += (key - current) ^ (key << (step & 0x1f)), because shift binds tighter
        // than ^.
        state += key - current ^ key << (step & 0x1f);
      }
      int shift = mix & 0x1f;
      int first;
      int second;
      // With shift 0 both sides are equal, so the else branch is taken; otherwise the outcome
      // depends on which bits the left shift pushes into or out of the sign position.
      if (state << shift > state) {
        first = state ^ mix + step + Integer.rotateLeft(key, key & 0x1f);
        second = first ^ step;
      } else {
        first = mix | key;
        second = mix & 0x2c8;
      }
      // As elsewhere in this class, x ^ y & mask means x ^ (y & mask).
      int combined = (first ^ second) + ((key | mix) ^ key & 0x19b);
      key -= Integer.rotateLeft(combined, shift);
      state = combined - ((combined + key) * 93 ^ (mix + step) * 555);
      // Packs two 32-bit halves into one long: the high half is rotateLeft(mix, 7) ^ state ^ key
      // shifted up 32 bits, and the low half is mix masked with 0xffffffffL so a negative mix (for
      // example -1, giving 0xFFFFFFFF) does not sign-extend over the high half.
      results.add(Long.valueOf((long) (Integer.rotateLeft(mix, 7) ^ state ^ key) << 32 ^ mix & 0xffffffffL));
    }
    return results;
  }

  // compute long hashes for an int array
  public long[] hashIntsToLongs(final int[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 721677232;
    int key = reversed ^ 0x2b03ebb0;
    // A null array gives an empty result, and only the first 32 elements are processed.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int current = this.seed;
      int product = mix * current;
      key = Integer.rotateLeft(state, current & 0x1f) - (key << (product & 0x1f));
      mix = product * state;
      // state ^ (highestOneBit(state) ^ state) reduces state to its highest set bit: 11 becomes 8,
      // 0 stays 0, and any negative value becomes Integer.MIN_VALUE.
      state ^= Integer.highestOneBit(state) ^ state;
      for (int round = 0; round < 3; round++) {
        mix = Integer.rotateLeft(state, key & 0x1f) ^ this.seed + state;
      }
      // acc is xor-accumulated and never reset, so out[i] is a running value that depends on every
      // earlier step.
      acc ^= (long) (Integer.rotateLeft(mix, 14) + key ^ state) << 32 ^ mix & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // chained mixing across ints with incremental state
  public long[] hashIntsChained(final int[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    // Same null handling and 32-element cap as hashIntsToLongs.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int mix = 721676812;
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      for (int round = 0; round < 2; round++) {
      }
      // (mix | mix) ^ (mix & 0xca) is mix with bits 0xca cleared.
      int base = state + (((mix | mix) ^ mix & 0xca) - state * mix);
      int scaled = (mix + base) * 311;
      state = base ^ scaled - this.seed + (scaled + base) * 895;
      mix = ((state | scaled) ^ state & 0x39b) + (scaled + state) * 177;
      // chain is a running xor, so each out entry folds in all previous rounds, using the same
      // high/low packing as mixLongs.
      chain ^= (long) (state ^ Integer.rotateLeft(mix, 15) + scaled) << 32 ^ mix & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Reduces two ints and the seed to one int; a is also used on its own later, so swapping a and b
   * generally changes the result.
   */
  public int combineInts(int a, int b) {
    // a ^ b ^ seed does not depend on argument order; only later steps break that symmetry.
    int x = b ^ a ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x2b03eca9;

    for (int i = 0; i < 3; i++) {
      // The subtraction can wrap, so this signed test does not order x and the constant the way
      // exact arithmetic would.
      if (x - 721677481 < y) {
        y += x ^ a;
      } else {
        x *= y;
      }
    }

    for (int j = 0; j < 2; j++) {
      int high = Integer.highestOneBit(x) ^ 0x2b03eca9;
      int current = this.seed;
      // Parses as x + (high ^ (721677481 * current)) - (current + 721677481), with every product
      // and sum wrapping modulo 2^32.
      x = x + (high ^ 721677481 * current) - (current + 721677481);
    }

    int mixed = x ^ (Integer.bitCount(721677481) ^ y) + (y >>> (y & 0x1f));
    int folded = mixed + (((y | mixed) ^ mixed & 0x10f) - Integer.rotateRight(721677481, mixed & 0x1f));
    int scaled = a * folded + (Integer.lowestOneBit(this.seed) ^ folded);
    int current = this.seed;
    // Parses as lowestOneBit(current) ^ folded ^ (folded - current).
    int low = Integer.lowestOneBit(current) ^ folded ^ folded - current;
    // Parses as (rotateLeft(scaled, 10) - low) ^ folded.
    return Integer.rotateLeft(scaled, 10) - low ^ folded;
  }

  public int scrambleInt(final int v) {
    int k = seed ^ v;
    int reversed = Integer.reverseBytes(k);
    int acc = 721677285;
    int h = reversed ^ 0x2b03ebe5;
    // Parses as (k - (721677285 - k)) ^ ((721677285 + h) * 189).
    int s2 = k - (721677285 - k) ^ (721677285 + h) * 189;
    // Selects by the low two bits of h times the constant; value 1 multiplies s2 by (721677285 +
    // 1) modulo 2^32, and values 2 and 3 leave s2 as it is.
    int sel = h * 721677285 & 3;
    if (sel != 0) {
      if (sel == 1) {
        s2 += 721677285 * s2;
      }
    } else {
      Integer.rotateRight(721677285, v & 0x1f);
    }
    int delta = 721677285 - seed;
    int g = s2 - ((0x2b03ebe5 ^ v) + s2 * delta);
    int rounds = 2;
    // The do-while runs the body exactly twice, with rounds equal to 2 and then 1.
    do {
      // For non-negative delta an arithmetic right shift never exceeds delta, so acc is updated;
      // for negative delta the shift moves toward -1, for example -8 shifted by 24 is -1, which is
      // greater, so delta is updated instead.
      if (delta >> (delta & 0x1f) <= delta) {
        acc -= g * v + seed * g;
      } else {
        delta += acc ^ rounds;
      }
    } while (--rounds > 0);
    // Parses as (rotateLeft(acc, 21) - delta) ^ g.
    return Integer.rotateLeft(acc, 21) - delta ^ g;
  }

  // tokenized hashing for strings into char chunks
  public List<String> splitIntoChunks(final String text) {
    // Cuts the first 64 characters into consecutive pieces, closing a piece after any character
    // whose mixed test passes, so joining the returned list gives back that prefix in its original
    // order; null or empty text yields an empty list.
    int a = this.seed;
    int reversed = Integer.reverse(a);
    int mix = 721677229;
    int m = reversed ^ 0x2b03ebad;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int[] shifts = new int[2];
      a -= m;
      shifts[0] = a << (mix & 0x1f);
      shifts[1] = m - this.seed;
      for (int k = 0; k < 2; k++) {
        // Unsigned shifts by 0..31 taken from each term; large shifts can bring mix down to a
        // small value or zero before it is rebuilt on the next line.
        mix >>>= 0x1f & shifts[k];
      }
      mix = mix * a + (Integer.reverse(m) ^ m);
      // Parses as (m & 0x62) ^ (m | mix) ^ (m * m).
      m = m & 0x62 ^ (m | mix) ^ m * m;
      sb.append(ch);
      // A piece ends when the low two bits of (rotateLeft(mix, 31) - m) ^ a are both zero.
      if (((Integer.rotateLeft(mix, 31) - m ^ a) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece so no character is dropped; it adds nothing when the last
    // character already closed a piece.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  // bucket characters into four buckets (0..3)
  public int[] bucketStringChars(final String str) {
    int a = seed;
    Integer.reverse(a);
    String s = (str == null) ? "" : str;
    // Characters are read from index n-1 down to 0, so this walks the first 64 characters
    // backwards, not the last 64.
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    int t = 721676800;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int mix = (this.seed + t) * 495 - (a + t);
      a = (a - (t - a - ((mix | ch) ^ mix & 0x14f)) + t) * 673 + (Integer.reverseBytes(t) ^ t);
      int sum = ch + t;
      if (sum > 5) {
        t = Integer.rotateRight(t, t & 0x1f) ^ sum * 645;
        mix -= mix >> (mix & 0x1f);
      } else {
        t ^= Integer.highestOneBit(a) ^ a;
      }
      // Clearing the sign bit keeps the % 4 index in 0..3, since a negative remainder would throw;
      // each character adds 1 to 4, so the four counts sum to between n and 4n.
      buckets[((Integer.rotateLeft(t, 23) - mix ^ a) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts tokens from the first 32 array entries in a LinkedHashMap, whose iteration order
   * follows first appearance. Each key is the trimmed token plus a hex suffix of 0 to 1f, so
   * identical tokens are merged only when their suffixes also match.
   */
  public Map<String, Integer> countTokens(final String[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 721676847;
    int h = bitCount ^ 0x2b03ea2f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = arr[i];
      // A null token contributes hash 0 and, below, an empty trimmed text.
      int hh = (token == null) ? 0 : token.hashCode();
      int x = state + (mix * state - (state - h));
      mix -= mix * h;
      // h ^ (h ^ hh) cancels to hh, so z starts as the token's hash code.
      int z = h ^ (h ^ hh);
      // Four-way choice on the low two bits of reverse(seed) ^ mix; each value changes a different
      // register.
      int sel = (Integer.reverse(this.seed) ^ mix) & 3;
      int occurrences = 1;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            z -= Integer.rotateRight(z, z & 0x1f);
          } else {
            mix = Integer.lowestOneBit(this.seed) ^ x;
          }
        } else {
          z += z - hh;
        }
      } else {
        mix -= Integer.rotateLeft(x, mix & 0x1f) + (z ^ mix);
      }
      int current = this.seed;
      state = x ^ (mix ^ current);
      if (mix >> (hh & 0x1f) <= hh) {
        state += (Integer.lowestOneBit(current) ^ mix) - (Integer.lowestOneBit(z) ^ z);
        // state ^ state is zero, so this is mix ^= mix * z.
        mix ^= mix * z - (state ^ state);
      } else {
        z -= Integer.rotateLeft(mix, mix & 0x1f) + (state + hh) * 145;
      }
      h = z + ((hh | state) ^ state & 0x152 ^ (mix ^ z));
      String entry = arr[i];
      // The suffix is the low five bits in hex, so " ab " with value 26 becomes the key "ab1a".
      String key = ((entry == null) ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) ^ state ^ h) & 0x1f);
      Integer previous = freq.get(key);
      if (previous != null) {
        // A repeated key bumps its existing count; a new key starts at 1.
        occurrences = 1 + previous.intValue();
      }
      freq.put(key, occurrences);
    }
    return freq;
  }

  /**
   * Folds up to 16 rows and 16 columns per row into one long; null rows are skipped and shorter
   * rows use their own length.
   */
  public long hashMatrix(final int[][] mat) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int mix = 721676872;
    int hi = reversed ^ 0x2b03ea48;
    int n = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = mat[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = mat[i][j];
          int rotated = Integer.rotateLeft(mix, hi & 0x1f);
          int t = rotated ^ ((this.seed | hi) ^ hi & 0x156 ^ (Integer.bitCount(rotated) ^ rotated));
          // Java masks int shift counts to five bits anyway; the explicit & 0x1f keeps the count
          // in 0..31 here and in the other methods.
          hi ^= mix >> (mix & 0x1f);
          mix ^= (this.seed + t) * 433;
          acc = t ^ (t + mix) * 587;
        }
      }
    }
    // Same high/low packing as mixLongs, with a rotation of 14.
    return (long) (Integer.rotateLeft(mix, 14) ^ acc ^ hi) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns one character for each of the first 64 input characters, read in reverse; every output
   * character falls in 32..95, from space to underscore, because the mixed value is masked to six
   * bits and offset by 32.
   */
  public String hashToAscii(final String s) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int mix = 721677200;
    int m = reversed ^ 0x2b03eb90;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        int current = this.seed;
        // Exact equality after a wrapping multiply; in every other case the else branch runs.
        if (mix * current == 30) {
          m -= current + a ^ ((a | m) ^ a & 0x2a1);
        } else {
          // Parses as ((m + j) * 483) ^ (a * j); for j = 0 this is just m * 483.
          m = (m + j) * 483 ^ a * j;
        }
      }
      int low = m ^ Integer.lowestOneBit(ch);
      int stateShift = a & 0x1f;
      int diff = this.seed ^ a;
      int charShift = ch & 0x1f;
      m = low + (mix >>> stateShift) + (diff + Integer.rotateLeft(a, charShift));
      mix += Integer.rotateRight(mix, charShift) ^ Integer.rotateRight(m, stateShift);
      // (x & 0x3f) + 32 maps any int onto the 64 codes 32..95.
      sb.append((char) (((Integer.rotateLeft(mix, 25) ^ a ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Like splitIntoChunks, but it walks the first 64 characters backwards, so joining the returned
   * pieces gives that prefix reversed; a piece closes when the low bit of the mixed test value is
   * zero.
   */
  public String[] splitByHash(final String s) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int mix = 721676968;
    int b = reversed ^ 0x2b03eaa8;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int product = b ^ b * a;
      // product ^ product is zero, so diff is mix.
      int diff = mix - (product ^ product);
      int current = this.seed;
      // (a & 0x1a9) ^ a is a with bits 0x1a9 cleared.
      a = (a & 0x1a9 ^ (a | a)) - ((diff | current) ^ diff & 0x222);
      int sum = product ^ current + diff;
      int shifted = diff ^ (diff >> (ch & 0x1f) ^ sum * a);
      mix = shifted - ((Integer.bitCount(a) ^ a) - Integer.rotateLeft(shifted, this.seed & 0x1f));
      b = sum ^ sum - a + mix * ch;
      cur.append(ch);
      if (((Integer.rotateLeft(mix, 9) - b ^ a) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Combines x, y and seed with xor first, then runs a single branch on a signed comparison.
   */
  public int mixPair(final int x, final int y) {
    int b = y ^ x ^ seed;
    int a = Integer.reverseBytes(b) ^ 0x2b03eb22;
    // Parses as 0x2b03eb22 ^ ((a ^ b) + (721677090 - b)).
    int threshold = 0x2b03eb22 ^ (a ^ b) + (721677090 - b);
    int current = seed;
    int p1;
    if ((a ^ current) >= threshold) {
      p1 = Integer.rotateLeft(b, current & 0x1f);
      a ^= x + p1 ^ Integer.rotateRight(p1, p1 & 0x1f);
    } else {
      p1 = b ^ (Integer.bitCount(x) ^ a);
    }
    // p1 - p1 and threshold ^ threshold are both zero, so the result reduces to (p1 - seed) ^
    // (rotateLeft(threshold, 17) - a).
    return p1 - seed ^ p1 - p1 ^ Integer.rotateLeft(threshold + (threshold ^ threshold), 17) - a;
  }

  /**
   * Spreads the first 64 characters, read forwards, over four buckets, adding 1 to 4 per
   * character.
   */
  public int[] bucketCounts(final String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int base = 721677464;
    int b = bitCount ^ 0x2b03ec98;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[4];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int t0 = a - base ^ seed + base;
      // Counts down, so the shift by round is 1 in the first pass and 0 in the second.
      for (int round = 1; round >= 0; round--) {
        a ^= Integer.rotateRight(a, ch & 0x1f);
        b += (a >> (round & 0x1f)) - (seed + b);
      }
      int mixed = a ^ ((a | t0) ^ a & 0x21) + (t0 + a);
      b += mixed >>> (b & 0x1f);
      if ((Integer.highestOneBit(b) ^ b) <= b) {
        t0 = t0 - ((seed + b) * 159 ^ b + mixed) - (mixed * b ^ mixed * mixed);
      } else {
        mixed += (b | b) ^ b & 0x292;
      }
      base = t0 ^ (mixed ^ mixed) - Integer.rotateRight(mixed, mixed & 0x1f);
      a = mixed ^ (base << (ch & 0x1f) ^ mixed * base);
      int h = Integer.rotateLeft(base, 10) + b ^ a;
      // Clearing the sign bit keeps the index in 0..3.
      int idx = (h & 0x7fffffff) % 4;
      buckets[idx] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines x, y and seed with xor, then folds in fixed constants and a short loop.
   */
  public int foldPair(final int x, final int y) {
    int m = y ^ x ^ seed;
    int key = Integer.reverseBytes(m) ^ 0x2b03ea46;
    int t = 721676870 + (Integer.rotateLeft(721676870, seed & 0x1f) - m * 721676870);
    int u = m ^ (key + key) * 589;
    Integer.reverse(x);
    for (int i = 0; i < 3; ++i) {
      // t and key do not change inside the loop, so after three passes u has grown by 3 * (t ^
      // key), wrapping modulo 2^32.
      u += t ^ key;
    }
    int low = key - ((seed | key) ^ key & 0x85);
    // t ^ t ^ t is t, so this is (rotateLeft(t, 28) + low) ^ u.
    return Integer.rotateLeft(t ^ t ^ t, 28) + low ^ u;
  }

  /**
   * Returns one character in 32..95 for each of the first 64 input characters, taken in reverse.
   */
  public String hashToPrintable(final String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 721676727;
    int h = bitCount ^ 0x2b03e9b7;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The else branch runs only when (2 * state) * 921, wrapped, equals the character code
      // exactly.
      if ((state + state) * 921 != src.charAt(n - 1 - i)) {
        int t = mix - ((h + state) * 691 + (h + mix) * 257);
        mix = t ^ (t + state) * 797;
      } else {
        h += Integer.lowestOneBit(mix) ^ mix;
      }
      int[] terms = {mix - this.seed, (state | mix) ^ state & 0xd};
      for (int k = 0; k < 2; k++) {
        state ^= (terms[k] + h) * 29 ^ (Integer.highestOneBit(this.seed) ^ mix);
      }
      mix ^= mix >>> (this.seed & 0x1f);
      // mix - mix adds zero.
      int t = state + ((h | mix) ^ h & 0x177) + (mix - mix);
      // Equivalent to state = t * (1 - h), modulo 2^32.
      state = t - h * t;
      sb.append((char) (((Integer.rotateLeft(mix, 22) + h ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * The mix parameter is a caller salt xored with seed; the local m is a separate register.
   */
  public int hashStringWithSeed(final String s, final int mix) {
    int a = mix ^ seed;
    int reversed = Integer.reverseBytes(a);
    int m = 721677097;
    int b = reversed ^ 0x2b03eb29;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      // Parses as a ^ (a - seed).
      int t = a ^ a - seed;
      for (int round = 0; round < 3; round++) {
        m += (Integer.highestOneBit(m) ^ b) + Integer.rotateRight(m, ch & 0x1f);
        b -= seed + b + (t << (t & 0x1f));
      }
      for (int round = 0; round < 4; round++) {
        // Each of the four passes overwrites m, but the value depends on t, which the previous
        // pass changed, so the passes give different results.
        m = (t ^ b) - ((b | ch) ^ b & 0x23d);
        t -= (m | b) ^ m & 0x1b3;
      }
      int x = t - (b * t ^ m - b);
      int y = x - ((Integer.highestOneBit(m) ^ x) - (x ^ b));
      int shift = y & 0x1f;
      int r = y - (Integer.rotateLeft(b, shift) + Integer.rotateRight(b, shift));
      a = r ^ (r >> (b & 0x1f)) + (Integer.lowestOneBit(b) ^ m);
    }
    return Integer.rotateLeft(m, 30) ^ a ^ b;
  }

  /**
   * Maps up to 32 ints to the same number of mixed ints; p, q and mix carry over between elements,
   * so out[i] depends on every earlier element as well.
   */
  public int[] mixIntArray(final int[] arr) {
    int p = seed;
    int reversed = Integer.reverse(p);
    int mix = 721677323;
    int q = reversed ^ 0x2b03ec0b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = p - mix;
      int rounds = 2;
      int current;
      do {
        // t ^= t + t is t ^ (2 * t), with wraparound.
        t ^= t + t;
        int swapped = Integer.reverseBytes(q) ^ q;
        current = this.seed;
        q ^= swapped ^ (mix + current) * 449;
      } while (--rounds > 0);
      int[] terms = new int[2];
      mix += (mix ^ t) + (current + mix) * 253;
      q = q * v ^ q + t;
      p = t + (mix + v - (Integer.reverseBytes(v) ^ q));
      // q ^ q is zero, so the first round below uses only q.
      terms[0] = q ^ q;
      terms[1] = mix + mix;
      for (int k = 0; k < 2; k++) {
        p = p * this.seed ^ (terms[k] + q) * 461;
      }
      out[i] = Integer.rotateLeft(mix, 31) + q ^ p;
    }
    return out;
  }

  /**
   * Turns each of the first 32 elements into a mixed int, then selection-sorts those mixed values,
   * ascending or descending per desc; the values returned are the mixed ones, not the inputs.
   */
  public int[] sortInts(final int[] arr, final boolean desc) {
    int h1 = seed;
    int bitCount = Integer.bitCount(h1);
    int mix = 721677032;
    int h2 = bitCount ^ 0x2b03eae8;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] vals = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int current = seed;
      h1 ^= h2 - current - ((h2 | h1) ^ h2 & 0x252);
      int t = mix + (h2 ^ h1);
      int u = t - (t + current) * 753 + Integer.rotateRight(h2, current & 0x1f);
      mix = u ^ u - v;
      h2 -= (v + h2) * 31;
      for (int round = 0; round < 2; round++) {
        mix = Integer.rotateLeft(h2, mix & 0x1f) + (h2 + h1);
        h1 -= (mix << (mix & 0x1f)) + (seed + h2);
      }
      vals[i] = Integer.rotateLeft(mix, 3) ^ h1 ^ h2;
    }

    // Selection sort, fine for n of at most 32: each pass finds the extreme of the unsorted tail
    // and swaps it into position i.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest index among equal candidates.
        boolean better = desc ? (vals[j] > vals[best]) : (vals[j] < vals[best]);
        if (better) {
          best = j;
        }
      }
      int tmp = vals[i];
      vals[i] = vals[best];
      vals[best] = tmp;
    }
    return vals;
  }

  /**
   * Splits the first 64 characters, walked backwards, into pieces; joining them gives the reversed
   * prefix, and a piece closes when the low bit of the mixed value is zero.
   */
  public List<String> splitByDigest(final String s) {
    int h1 = seed;
    int reversed = Integer.reverse(h1);
    int h2 = 721677154;
    int m = reversed ^ 0x2b03eb62;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      h2 = h2 - (h1 - ch - (Integer.reverse(h1) ^ h1)) - (seed ^ h1);
      if ((Integer.bitCount(h2) ^ h2) <= ch) {
        h1 = (Integer.reverse(seed) ^ h2) - ((m | ch) ^ m & 0x249 ^ (Integer.lowestOneBit(h2) ^ h2));
      } else {
        m += h1 + h2;
      }
      h1 ^= h2 - m ^ (h1 ^ h2);
      // The do-while runs three times, with t equal to 3, 2 and then 1.
      int t = 3;
      do {
        if (h2 - seed <= t) {
          m -= h1 + ch ^ (Integer.bitCount(ch) ^ m);
        } else {
          h1 += h1 + h1 ^ m >> (h2 & 0x1f);
        }
      } while (--t > 0);
      cur.append(ch);
      // The cut test is the low bit of rotateLeft(h2, 4) ^ h1 ^ m.
      if (((Integer.rotateLeft(h2, 4) ^ h1 ^ m) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes, with salt2 xored into the seed. Java bytes are signed, so 0xFF enters as
   * -1, and Integer.bitCount sees the sign-extended value and gives 32.
   */
  public byte[] mixBytes(final byte[] data, final int salt2) {
    int h = salt2 ^ seed;
    int reversed = Integer.reverse(h);
    int mix = 721677136;
    int key = reversed ^ 0x2b03eb50;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      byte b = data[i];
      // Parses as mix ^ (h * b) + ((key | b) ^ (key & 0xb2)), where the addition is done before
      // the xor.
      int t = mix ^ h * b + ((key | b) ^ key & 0xb2);
      terms[0] = Integer.bitCount(b) ^ key;
      terms[1] = (b + key) * 361;
      terms[2] = Integer.reverse(seed) ^ key;
      for (int k = 0; k < 3; k++) {
        key -= terms[k] ^ key;
      }
      int current = seed;
      int u = h - (h << (current & 0x1f) ^ (t + current) * 569);
      h = u - (t + u + ((t | key) ^ t & 0x268));
      mix = Integer.rotateLeft(t, h & 0x1f) ^ ((seed | key) ^ key & 0x3da);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(mix, 4) - key ^ h);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells into a long, reading each row from its last column to its first;
   * null rows are skipped.
   */
  public long hashMatrixAlt(final int[][] mat) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int mix = 721677065;
    int b = bitCount ^ 0x2b03eb09;
    int n = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = mat[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = mat[i][m - 1 - j];
          int t = b ^ (seed ^ mix) - (a + b);
          // mix - mix is zero, so this is a += a << (a & 0x1f).
          a -= mix - mix - (a << (a & 0x1f));
          for (int k = 0; k < 4; k++) {
            mix -= (seed + mix) * 913 ^ mix + a;
          }
          mix *= a;
          // t - t is zero, so the first branch runs exactly when mix is positive.
          if (t - t < mix) {
            int current = seed;
            b = t * current + (current + mix) * 87;
          } else {
            b = t ^ t * 615;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 27) + b ^ a) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs into one long, walking the capped prefix from its last element to its
   * first.
   */
  public long hashLongs(final long[] arr) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int mix = 721677282;
    int b = reversed ^ 0x2b03ebe2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // Folds the long into an int by xoring its halves; 0x0000000100000002 gives 3.
      int x = (int) (v ^ v >>> 32);
      int[] seeds = {this.seed * a, Integer.rotateRight(mix, a & 0x1f), this.seed ^ b, a + b};
      for (int k = 0; k < 4; k++) {
        mix = (b | a) ^ b & 0x2d9 ^ seeds[k] + b;
      }
      int t;
      if (a >> (mix & 0x1f) <= mix) {
        t = a + (mix + a + (a - x));
        mix += (mix + mix) * 177 ^ mix - this.seed;
      } else {
        // b ^ b is zero.
        t = b ^ b;
      }
      mix += Integer.lowestOneBit(x) ^ t;
      int y = t + Integer.rotateRight(b, this.seed & 0x1f);
      a = y ^ Integer.rotateLeft(y, this.seed & 0x1f) + (this.seed + y) * 227;
      b ^= (a ^ b) + (Integer.bitCount(a) ^ mix);
    }
    return (long) (Integer.rotateLeft(mix, 18) + b ^ a) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Starts from the result of a new Mixer's mixWithLoop on z, then mixes it with seed through a
   * four-way branch and two rounds.
   */
  public int mixWithExternal(final int z) {
    int a = new Mixer().mixWithLoop(z);
    int b = seed ^ a;
    Integer.bitCount(b);
    int mix = 721677572;
    int key = 0x2b03ed04 ^ b;
    int t = 1443355144 + key;
    int adj = t - ((key - 2129934580) * 977 ^ (t ^ b));
    // Parses as ((b | 0x2b03ed04) ^ (b & 0x225)) & 3, choosing among four updates.
    int sel = ((b | 0x2b03ed04) ^ b & 0x225) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          b -= (Integer.lowestOneBit(a) ^ b) - (b + 721677572) * 841;
        } else {
          adj = Integer.rotateRight(b, 4);
        }
      } else {
        mix = 721677572 + ((seed + b) * 847 + Integer.rotateRight(721677572, adj & 0x1f));
      }
    } else {
      mix = 721677572 - Integer.rotateRight(b, seed & 0x1f);
    }
    int y = Integer.rotateLeft(b, seed & 0x1f) + (mix - seed) ^ adj;
    for (int round = 0; round < 2; round++) {
      y -= Integer.rotateLeft(mix, mix & 0x1f) - (Integer.bitCount(b) ^ y);
      b ^= b >> (b & 0x1f) ^ (Integer.reverseBytes(seed) ^ y);
    }
    int w = mix ^ mix * b;
    // Parses as b ^ (rotateLeft(w - ((seed | y) ^ (y & 0x1d7) ^ (w >> (b & 0x1f))), 3) - y).
    return b ^ Integer.rotateLeft(w - ((seed | y) ^ y & 0x1d7 ^ w >> (b & 0x1f)), 3) - y;
  }

  // hash string with a seeded salt
  public int hashStringAlt(final String str, final int seed2) {
    // seed2 is xored with the instance seed, so either one changes the result; characters are read
    // in reverse from the first 64.
    int h = seed2 ^ seed;
    int reversed = Integer.reverseBytes(h);
    int mix = 721676809;
    int v = reversed ^ 0x2b03ea09;
    String s = (str == null) ? "" : str;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      h ^= v - seed + h * v;
      int shift = ch & 0x1f;
      int rotated = Integer.rotateRight(v, shift);
      mix = rotated ^ ((v + h) * 633 ^ rotated - v);
      v += mix << (mix & 0x1f);
      // Since & binds looser than -, this is (v - h) & 3, giving four cases.
      int sel = v - h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            v -= (mix + v) * 15;
          } else {
            // shift is the character's low five bits, so the character also steers this arithmetic
            // shift.
            h = (v >> shift) + (h + seed);
          }
        } else {
          h -= (ch | h) ^ h & 0xa5;
        }
      } else {
        v ^= (seed | h) ^ h & 0x295;
      }
    }
    return Integer.rotateLeft(mix, 23) - v ^ h;
  }

  // prefix keys with a tag string hash
  public Map<String, String> prefixMapKeys(final Map<String, String> in, final String prefix) {
    // Copies every entry of in, with no cap, into a LinkedHashMap in in's iteration order, turning
    // null keys and values into "null". Each new key is prefix + key + the hex of a mixed value;
    // h, m and mix carry over between entries, so the suffix depends on entry order, and when two
    // new keys coincide the later put replaces the earlier one.
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int mix = 721677188;
    int m = reversed ^ 0x2b03eb84;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      // Parses as mix << ((h + (m + code)) & 0x1f).
      if (mix << (h + (m + code) & 0x1f) >= mix) {
        mix = (m + m) * 879 + (seed ^ mix);
      }
      int t = (m | code) ^ m & 0x293;
      int shift = m & 0x1f;
      int diff = mix - Integer.rotateLeft(mix, shift);
      h = t + (m * code - (m - t));
      mix = diff * m ^ diff - code;
      for (int round = 0; round < 1; round++) {
        // The single pass subtracts either mix - h or (h << shift) - 934 * h, depending on a
        // signed test.
        h -= (mix ^ h) < m ? mix - h : (h << shift) - (h + h) * 467;
      }
      String newKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 17) + m ^ h);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 32 signed bytes with salt2 xored into seed; the output array has the same length
   * as the capped input.
   */
  public byte[] mixByteArray(final byte[] in, final int salt2) {
    int a = salt2 ^ seed;
    int bitCount = Integer.bitCount(a);
    int mix = 721677238;
    int b = bitCount ^ 0x2b03ebb6;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = in[i];
      int doubled = b + b;
      // mix ^ mix is zero, so this is mix -= doubled * 507.
      mix -= mix ^ mix ^ doubled * 507;
      int rounds = 4;
      // Four passes; in each, the signed test of mix + b against 24 picks which register changes.
      do {
        if (mix + b < 24) {
          mix += (Integer.reverseBytes(seed) ^ b) - (mix - seed);
        } else {
          a = b >> (a & 0x1f);
        }
      } while (--rounds > 0);
      int t;
      if (doubled == 27) {
        t = a + Integer.rotateLeft(mix, a & 0x1f);
        b += Integer.rotateRight(mix, mix & 0x1f);
      } else {
        t = a + (v + b) * 789;
      }
      int u = t - seed * b;
      a = u + ((u | mix) ^ u & 0x1f7);
      b = (b ^ (Integer.reverse(a) ^ a ^ seed + mix)) - Integer.rotateLeft(mix, a & 0x1f);
      // The cast keeps the low 8 bits of (rotateLeft(mix, 5) - b) ^ a.
      out[i] = (byte) (Integer.rotateLeft(mix, 5) - b ^ a);
    }
    return out;
  }

  // fold a long array, front to back, into one long hash
  public long foldLongs(final long[] arr) {
    // Elements are folded from index 0 up to at most 31.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int mix = 721676948;
    int b = reversed ^ 0x2b03ea94;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Folds the long into an int by xoring its high half into its low half.
      int x = (int) (v ^ v >>> 32);
      // a ^ a is zero, so t is b.
      int t = b + (a ^ a);
      for (int round = 0; round < 3; round++) {
        // Each pass multiplies mix by -1553, so three passes multiply it by -1553 cubed, modulo
        // 2^32.
        mix -= (mix + mix) * 877;
      }
      int u = t + (Integer.highestOneBit(t) ^ t);
      for (int round = 0; round < 4; round++) {
        // a -= a - u sets a to u, so each pass makes a the previous u and then recomputes u from
        // it.
        a -= a - u;
        u = (a + mix) * 159;
      }
      b = u + ((Integer.reverse(u) ^ a) - ((a | x) ^ a & 0x2ef));
      mix ^= a + mix - (x + mix) * 383;
    }
    return (long) (Integer.rotateLeft(mix, 22) - b ^ a) << 32 ^ mix & 0xffffffffL;
  }

  // bucket characters into seven buckets (0..6)
  public int[] bucketIntoSeven(final String s) {
    // Spreads the first 64 characters, read in reverse, over seven buckets, adding 1 to 4 per
    // character.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int mix = 721677570;
    int b = reversed ^ 0x2b03ed02;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      char ch = str.charAt(n - 1 - i);
      b += a >>> (ch & 0x1f);
      int t = mix + (Integer.rotateRight(a, a & 0x1f) + (mix ^ b));
      a ^= b + b;
      mix = t + (t ^ a);
      // terms[0] and terms[2] are zero, so the loop's three xors with b reduce to a ^= terms[1] ^
      // b.
      terms[0] = b ^ b;
      terms[1] = (ch + a) * 243;
      terms[2] = a - a;
      for (int k = 0; k < 3; k++) {
        a ^= terms[k] ^ b;
      }
      // Clearing the sign bit keeps the % 7 index in 0..6.
      buckets[((Integer.rotateLeft(mix, 22) ^ a ^ b) & 0x7fffffff) % 7] += (b & 3) + 1;
    }
    return buckets;
  }

  // bucket characters into three buckets (0..2)
  public int[] bucketIntoThree(final String s) {
    // Spreads the first 64 characters, read forwards, over three buckets, adding 1 to 4 per
    // character.
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int mix = 721677386;
    int b = reversed ^ 0x2b03ec4a;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      for (int round = 0; round < 4; round++) {
        // The signed test is made again on each of the four passes, since mix changes inside the
        // loop.
        if (a + mix > b) {
          mix = (mix + mix) * 319 ^ b + ch;
        } else {
          mix ^= a * b + ((mix | b) ^ mix & 0x140);
        }
      }
      b ^= (Integer.lowestOneBit(b) ^ mix) + ((a | b) ^ a & 0xa8);
      a -= seed ^ a;
      int t = mix - Integer.rotateRight(a, mix & 0x1f);
      int u;
      if ((ch ^ t) <= b) {
        int current = seed;
        u = t * current;
        b ^= (a + current) * 317 + Integer.rotateLeft(b, current & 0x1f);
      } else {
        u = t + (t + t ^ ((a | a) ^ a & 0x102));
      }
      mix = b - u ^ u - b;
      // Clearing the sign bit keeps the % 3 index in 0..2.
      buckets[((Integer.rotateLeft(mix, 3) + b ^ a) & 0x7fffffff) % 3] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines x, y and seed with xor, then mixes in x again through c.
   */
  public int foldSegments(final int x, final int y) {
    int b = y ^ x ^ seed;
    int bitCount = Integer.bitCount(b);
    int mix = 721676991;
    int key = bitCount ^ 0x2b03eabf;
    int current = seed;
    // Parses as b - ((721676991 - current) ^ (b - current)).
    int a = b - (721676991 - current ^ b - current);
    for (int round = 0; round < 1; round++) {
      mix ^= (mix ^ key) == key ? (key + mix) * 389 : Integer.highestOneBit(round);
    }
    int c = (mix ^ a * a) + (x + a) * 857;
    int d = a - (Integer.reverse(seed) ^ c);
    for (int round = 0; round < 2; round++) {
      // Two passes, each rotating c by d's low five bits and xoring in (d + c) * 133.
      d ^= Integer.rotateRight(c, d & 0x1f) ^ (d + c) * 133;
    }
    return Integer.rotateLeft(c, 3) + key ^ d;
  }

  // expands a count into a list of mixed long values, walking the indices backwards
  public List<Long> mixLongsReversed(final int count) {
    // Same seeding and 0..64 clamp as mixLongs, but the loop index is fed into the mix in reverse.
    int state = seed ^ count;
    int bitCount = Integer.bitCount(state);
    int mix = 721677127;
    int key = bitCount ^ 0x2b03eb47;
    final List<Long> results = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int step = 0; step < limit; step++) {
      int[] terms = new int[4];
      // index runs from limit - 1 down to 0; for count 3 it takes 2, 1 and 0.
      int index = limit - 1 - step;
      int t = state - (mix - seed - (state + state) * 279);
      int shift = index & 0x1f;
      int u = mix >> (key & 0x1f) ^ Integer.rotateLeft(mix, shift);
      int w = t ^ index;
      key = u ^ (w + u) * 557;
      state = w - ((mix << shift) - (Integer.reverseBytes(index) ^ mix));
      terms[0] = index * key;
      terms[1] = Integer.rotateLeft(state, state & 0x1f);
      terms[2] = state ^ key;
      terms[3] = (mix | key) ^ mix & 0x3a8;
      for (int k = 0; k < 4; k++) {
        // Subtracts state shifted by the low five bits of each of the four terms.
        mix -= state << (terms[k] & 0x1f);
      }
      // Same high/low packing as mixLongs, with a rotation of 26.
      results.add(Long.valueOf((long) (Integer.rotateLeft(mix, 26) ^ state ^ key) << 32 ^ mix & 0xffffffffL));
    }
    return results;
  }

  public int hashStringKeyed(final String s, final int salt) {
    // salt is xored with seed; characters are read in reverse from the first 64.
    int h = salt ^ seed;
    int reversed = Integer.reverse(h);
    int mix = 721676860;
    int key = reversed ^ 0x2b03ea3c;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int t = key - key * h;
      int u;
      // The first branch runs only when the rotated h equals 10 exactly.
      if (Integer.rotateRight(h, t & 0x1f) == 10) {
        t = t * t - mix * h;
        mix = seed | h;
        u = h & 0x3bd;
      } else {
        // Parses as (h + ch) * 637 + (h >>> (seed & 0x1f)).
        u = (h + ch) * 637 + (h >>> (seed & 0x1f));
      }
      int w = mix ^ u;
      mix = Integer.rotateRight(t, h & 0x1f) - (w ^ Integer.lowestOneBit(seed));
      key = mix - ch;
    }
    return Integer.rotateLeft(mix, 4) + key ^ h;
  }

  /**
   * Mixes x, y and seed into u, v and mix, then returns the greatest common divisor of two
   * positive derived longs, xored with a mixed int.
   */
  public long mixPairGcd(final int x, final int y) {
    int b = x ^ y ^ seed;
    int bitCount = Integer.bitCount(b);
    int mix = 721677572;
    int key = bitCount ^ 0x2b03ed04;
    for (int round = 0; round < 3; round++) {
      int current = seed;
      int t = b ^ 721677572 - current;
      b = t - Integer.rotateRight(t, current & 0x1f);
    }
    int[] terms = new int[3];
    int u = b - (((b | 0x2b03ed04) ^ b & 0x1a7) + (seed + 721677572) * 463);
    int w = key + Integer.rotateLeft(u, x & 0x1f);
    int v = w + (Integer.rotateLeft(u, w & 0x1f) ^ (seed + w) * 611);
    terms[0] = u << (v & 0x1f);
    terms[1] = v ^ x;
    terms[2] = Integer.reverseBytes(u) ^ u;
    for (int k = 0; k < 3; k++) {
      mix += Integer.rotateLeft(u, terms[k] & 0x1f);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both values at least 1.
    long first = Math.abs((long) x) + (u & 0xff) + 1L;
    long second = Math.abs((long) y) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // For example, first 12 and second 18 step through pairs (18, 12), (12, 6) and (6, 0), so
      // previous is 6 when first reaches zero.
      long previous = first;
      first = second;
      if (first == 0L) {
        // The int expression previous ^ (u ^ (rotateLeft(mix, 21) - v)) is widened with sign
        // extension, so a negative result also flips the upper 32 bits of the gcd.
        return previous ^ (u ^ Integer.rotateLeft(mix, 21) - v);
      }
      second = previous % first;
    }
  }

  /**
   * Splits the first 64 characters, read forwards, into pieces whose concatenation is that prefix;
   * key is fixed for the whole call.
   */
  public String[] splitOnMask(final String s) {
    int a = seed;
    int key = 0x2b03ed50 ^ Integer.bitCount(a);
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      for (int round = 0; round < 4; round++) {
        if (((key | key) ^ key & 0x24) <= key) {
          Integer.reverse(a);
        } else {
          // Parses as a ^= (seed | a) ^ (a & 0x3c5).
          a ^= (seed | a) ^ a & 0x3c5;
        }
      }
      // Both the shift and the rotation use low five bits, of a and of the character respectively.
      a -= (a << (a & 0x1f)) + Integer.rotateLeft(a, ch & 0x1f);
      Integer.lowestOneBit(a);
      int t = Integer.reverse(seed) ^ a;
      cur.append(ch);
      // Masking with 6 tests bits 1 and 2; a piece closes when both are zero.
      if (((Integer.rotateLeft(t, 22) + key ^ a) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

}
