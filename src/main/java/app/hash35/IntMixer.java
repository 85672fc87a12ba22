/*
 * Turns ints, strings, arrays of bytes, ints, longs and doubles, string maps and 2D int matrices
 * into deterministic hashes, encodings, bucket maps, string splits, sorted digests and gcd-based
 * longs, all driven by the public seed field. No method writes seed or keeps anything between
 * calls, so a result depends only on the arguments and the seed at call time. Each method starts
 * its own local mixers from seed and a per-method constant and treats a null array, string or map
 * as empty. Apart from prefixKeys, which walks every map entry, each method reads at most 64
 * chars, 32 array entries or 16 by 16 matrix cells. The long hashes and sequences pack one mixed
 * int into the high 32 bits and another into the low 32, the encode and scramble methods emit only
 * chars 32 to 95, and mixInt is the one method that calls MixHasher8.
 */
package app.hash35;

import app.hash43.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Internal helpers for int mixing, string folding, matrix hashing,
 * and small ordered maps.
 */
public final class IntMixer {

  /**
   * Read by every method and written by none of them, so assigning a new value changes the output
   * of every later call.
   */
  public int seed;

  public final long baseKey;

  /**
   * Both fields get fixed starting values and nothing random is involved, so two fresh instances
   * give identical results for identical arguments.
   */
  public IntMixer() {
    seed = 243980;
    baseKey = 737394840L;
  }

  // Hashes up to 64 chars of a string together with a salt.
  public int hashStringWithSeed(String data, int salt) {
    // Folding the salt into the seed means the same salt under a different seed starts from a
    // different mask, and the popcount of that mask is all weight takes from it.
    int mask = salt ^ seed;
    int bitCount = Integer.bitCount(mask);
    int acc = 737395158;
    int weight = bitCount ^ 0x2bf3c1d6;
    // A null string becomes empty, so the loop is skipped and null and "" hash the same for a
    // given salt and seed.
    if (data == null) {
      data = "";
    }
    int limit = Math.min(data.length(), 64);
    for (int pos = 0; pos < limit; pos++) {
      char ch = data.charAt(pos);
      int shift = mask & 0x1f;
      // Addition binds tighter than <<, so the whole sum acc + (mask - weight) is shifted left by
      // 0 to 31 bits.
      int spread = acc + (mask - weight) << shift;
      Integer.rotateRight(mask, shift);
      // Three rounds of mask -= mask ^ weight, each feeding on the previous mask.
      for (int round = 0; round < 3; round++) {
        mask -= mask ^ weight;
      }
      int fold = spread + (mask ^ spread);
      mask += Integer.rotateRight(weight, mask & 0x1f);
      // Parsed as fold ^ (mask + fold), because + binds tighter than ^.
      int clip = fold ^ mask + fold;
      // The arithmetic shift of weight by the low five bits of mask is compared with the char code
      // to choose how acc is rebuilt for the next char.
      if (weight >> (mask & 0x1f) != ch) {
        acc = Integer.rotateLeft(weight, ch & 0x1f) + (mask + mask - ((ch | weight) ^ weight & 0x126));
      } else {
        acc = clip ^ weight * mask;
      }
    }
    // Parsed as (rotateLeft(acc, 8) + weight) ^ mask.
    return Integer.rotateLeft(acc, 8) + weight ^ mask;
  }

  // Mixes an int via small permutations.
  public int mixInt(int value) {
    // A new MixHasher8 is created on every call, and its mixed value is XORed with seed before the
    // local rounds.
    MixHasher8 mix = new MixHasher8();
    int out = mix.mixValue(value) ^ seed;
    int acc = Integer.reverse(out) ^ 0x2bf3c348;
    int step = acc + 737395528;
    // Each of the four rounds subtracts step * 761, so out drops by 3044 * step in total, modulo
    // 2^32; with step = 1 it drops by 3044.
    for (int round = 0; round < 4; round++) {
      out -= step * 761;
    }
    // Parsed as acc ^ (seed + 737395528).
    int x = acc ^ seed + 737395528;
    // out - out is zero, so r depends only on x.
    int r = 737395528 + (Integer.rotateRight(x, 8) + (out - out));
    int y = x - (r + r ^ Integer.rotateRight(r, x & 0x1f));
    // Parsed as (out - (r << (out & 0x1f))) ^ (rotateLeft(r, 15) - y), because additive and shift
    // operators bind tighter than ^.
    return out - (r << (out & 0x1f)) ^ Integer.rotateLeft(r, 15) - y;
  }

  // Returns the last index whose mixed value equals the target, or -1.
  public int indexOfMixed(int[] values, int target) {
    // The target seeds the running state as well as being the value compared against, so each
    // target gives its own sequence of mixed values.
    int mixed = seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int k = 737394974;
    int state = bitCount ^ 0x2bf3c11e;
    // Only the first 32 entries are scanned; a null array gives limit 0 and the method returns -1.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      for (int round = 0; round < 2; round++) {
        // (state - state) is zero, so the middle term reduces to state - value; the right term is
        // (k >> round) ^ (state * state).
        mixed = mixed ^ (state - value ^ state - state) ^ (k >> (round & 0x1f) ^ state * state);
      }
      int next = state + state - ((k + value) * 261 + state) * 409;
      state += (state + mixed) * 633;
      k = next - mixed ^ (Integer.reverse(mixed) ^ mixed) ^ next;
      // found is overwritten on every hit, so the last matching position wins; because state and k
      // carry over from earlier entries, a match at a position also depends on every value before
      // it.
      if ((Integer.rotateLeft(k, 27) ^ mixed ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  // Counts trimmed string keys with hashed suffix.
  public Map<String, Integer> countTrimmedKeys(String[] items) {
    int mix = seed;
    int state = Integer.reverseBytes(mix) ^ 0x2bf3c1f7;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    // LinkedHashMap keeps keys in first-seen order, and a key that repeats keeps its original
    // place while its count rises.
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < limit; pos++) {
      String item = items[pos];
      int part;
      // A null item contributes hash 0 to the mix and an empty text part to its key.
      if (item == null) {
        part = 0;
      } else {
        part = item.hashCode();
      }
      int r = ((0x2bf3c1f7 | part) ^ 0x55) + (state + mix);
      int t = r + mix;
      int u = mix + (t ^ t * 529);
      // seed ^ r ^ r equals seed, so state is set back to seed after every item.
      state = seed ^ r ^ r;
      int v = (u | state) ^ state & 0xbf ^ (state + part) * 393;
      int w = state ^ part ^ (state ^ 737395191 - v + (v & 0x386 ^ (v | 1)));
      mix = Integer.rotateRight(w, w & 0x1f) ^ (state ^ 0x2bf3c1f7);
      String raw = items[pos];
      // The key is the trimmed text plus the low five bits of the mix in lowercase hex, "0" to
      // "1f", so one trimmed text can spread over up to 32 keys; because the suffix is one or two
      // chars long, different text and suffix pairs such as "ab"+"1" and "a"+"b1" can form the
      // same key and share a count.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(737395191, 28) + state ^ mix) & 0x1f);
      // A missing key starts at 1, and an existing key is replaced by its count plus one.
      Integer prevCount = out.get(key);
      int next = 1;
      if (prevCount != null) {
        next = 1 + prevCount.intValue();
      }
      out.put(key, next);
    }
    return out;
  }

  // Groups mixed ints into 7 buckets in insertion order.
  public Map<Integer, List<Integer>> bucketizeInts(int[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int h = 737395737;
    int k = reverse ^ 0x2bf3c419;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // Buckets appear in the map in the order they are first hit, not in numeric order.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      mix -= k * h ^ (h ^ mix);
      h = h - (h ^ k) - Integer.rotateRight(mix, k & 0x1f);
      int rounds = 4;
      // remaining is taken before the check, so rounds 4, 3, 2 and 1 run and 0 breaks, giving
      // exactly four rounds.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix -= seed ^ h;
        k += Integer.lowestOneBit(k) ^ mix;
        rounds = remaining;
      }
      int[] parts = new int[3];
      int shift = k - (mix - seed);
      // mix ^ mix is zero, so parts[0] is always 0.
      parts[0] = mix ^ mix;
      parts[1] = mix << (shift & 0x1f);
      parts[2] = mix >> (h & 0x1f);
      for (int j = 0; j < 3; j++) {
        h -= (Integer.highestOneBit(seed) ^ shift) - (Integer.reverse(parts[j]) ^ h);
      }
      k = shift + (mix * mix - (shift ^ value));
      // Masking with 0x7fffffff clears the sign bit so % 7 yields 0 to 6; a negative left side
      // would give a negative remainder.
      int bucket = ((Integer.rotateLeft(h, 26) + k ^ mix) & 0x7fffffff) % 7;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        out.put(bucket, bucketList);
      }
      // The stored entry is value ^ k, not the raw value, so an input value cannot be read back
      // from its bucket.
      bucketList.add(Integer.valueOf(value ^ k));
    }
    return out;
  }

  // Groups mixed ints into 6 buckets sorted by bucket number.
  public Map<Integer, List<Integer>> bucketizeIntsSorted(int[] values) {
    int mix = seed;
    Integer.bitCount(mix);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap iterates buckets in ascending order, 0 to 5.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    int h = 737394880;
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      // h - h is zero, so this is h -= (rotateLeft(h, seed & 0x1f) * mix) ^ (h + h); neither h nor
      // mix ever reads a value, so the bucket for each position is fixed by seed and position
      // alone.
      h -= (Integer.rotateLeft(h, seed & 0x1f) ^ h - h) * mix ^ h + h;
      for (int round = 0; round < 3; round++) {}
      // doubled is taken from mix before the update below, and the same number both picks the
      // bucket and masks the stored value.
      int doubled = mix + mix;
      mix += Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
      // Sign bit cleared before % 6 so the bucket is 0 to 5.
      int bucket = ((Integer.rotateLeft(h, 5) ^ mix ^ doubled) & 0x7fffffff) % 6;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        out.put(bucket, bucketList);
      }
      bucketList.add(Integer.valueOf(value ^ doubled));
    }
    return out;
  }

  // Scales doubles using count and bit mixing.
  public double[] scaleDoubles(double[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395579;
    int k = bitCount ^ 0x2bf3c37b;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    // Output length is min(length, 32); entries past the 32nd are dropped, not copied.
    double[] out = new double[limit];
    for (int pos = 0; pos < limit; pos++) {
      Double.doubleToLongBits(values[pos]);
      k += Integer.rotateRight(k, k & 0x1f);
      int rounds = 4;
      // Four rounds; remaining is 3, 2, 1, 0 and is compared with h * seed to choose between
      // updating k and updating mix.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int fieldSeed = seed;
        if (h * fieldSeed == remaining) {
          k -= Integer.reverseBytes(fieldSeed) ^ h ^ mix + mix;
        } else {
          mix = mix + mix + (Integer.reverseBytes(k) ^ h);
        }
        rounds = remaining;
      }
      int x = mix - Integer.rotateLeft(k, h & 0x1f);
      for (int round = 0; round < 3; round++) {
        if (h - k == x) {
          h -= k ^ h;
        } else {
          k ^= x >>> (x & 0x1f);
        }
      }
      mix = x - (h - seed);
      // The factor is (masked 7-bit value + 1) / (|k| + 1), positive and finite, so signs, zeros,
      // NaN and infinities pass through; converting k to double before Math.abs avoids the
      // overflow of Math.abs(Integer.MIN_VALUE). With mask 5 and k = -3 the factor is 6 / 4, so
      // 2.0 becomes 3.0.
      out[pos] = values[pos] * (((Integer.rotateLeft(h, 31) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  // Mixes two ints, then folds the result with the gcd of derived operands.
  public long mixedGcd(int first, int second) {
    // XORing first with second makes the starting x the same for swapped arguments, though the gcd
    // operands below still use first and second in their own places.
    int x = first ^ second ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x2bf3c1a9;
    int mix = seed;
    int k = 737395113 + 737395113 * mix;
    // Parsed as (k + y) & 3, so sel is 0 to 3: 0 sets y from x shifted by k, 1 adds y * x to x, 2
    // adjusts y and 3 adds a masked k to x.
    int sel = k + y & 3;
    if (sel != 0) {
      int delta;
      if (sel != 1) {
        if (sel == 2) {
          y += (mix | x) ^ x & 0x1e0;
        } else if (sel != 3) {
          k ^= mix + k;
        } else {
          delta = (k | k) ^ k & 0x1b8;
          x += delta;
        }
      } else {
        delta = y * x;
        x += delta;
      }
    } else {
      y = x >> (k & 0x1f);
    }
    int d = (y >> (k & 0x1f)) - (x ^ k);
    int shift = d & 0x1f;
    int e = k + (Integer.rotateLeft(y, shift) - Integer.rotateLeft(d, shift));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 plus a byte
    // from d keeps both operands at least 1 and at most 2^31 + 256, so the Euclid loop always
    // ends.
    long left = Math.abs((long) first) + (d & 0xff) + 1L;
    long right = Math.abs((long) second) + (e & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended to long before the XOR, so a negative mix flips the high 32
        // bits of the gcd as well.
        return prev ^ (Integer.rotateLeft(e, 24) + y ^ d);
      }
      right = prev % left;
    }
  }

  // Scrambles a string by mixing chars against a derived key.
  public String scrambleStringReverse(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395723;
    int k = bitCount ^ 0x2bf3c40b;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // Chars are read from the end of the first limit chars, so "abc" is processed as c, b, a,
      // and for longer input only its first 64 chars are used, backwards.
      char ch = input.charAt(limit - 1 - pos);
      Integer.rotateLeft(h, k & 0x1f);
      k = (h | mix) ^ h & 0x39b ^ (ch + h) * 833;
      // mix ^ mix is zero, and mix itself is never updated here, so it stays equal to seed.
      h = h + ((mix ^ mix) + (k >>> (h & 0x1f))) + (seed ^ k);
      // Six masked bits plus 32 keep each output char between space and underscore, one per input
      // char read.
      out.append((char) (((Integer.rotateLeft(h, 14) ^ mix ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Computes trimmed-key counts using another variant mixing.
  public Map<String, Integer> countTrimmedKeysB(String[] items) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395674;
    int k = bitCount ^ 0x2bf3c3da;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < limit; pos++) {
      String item = items[pos];
      int part;
      if (item == null) {
        part = 0;
      } else {
        part = item.hashCode();
      }
      // Parsed as k += (mix | k) ^ (mix & 0x23f).
      k += (mix | k) ^ mix & 0x23f;
      // The int product can wrap, so the <= 2 test is on the wrapped signed value; when it holds,
      // h - (h - seed) collapses to seed and h becomes seed + (seed + k) * 989.
      if ((mix - (Integer.rotateLeft(h, seed & 0x1f) ^ (mix + h) * 345) + part) * 37 <= 2) {
        int fieldSeed = seed;
        h = h - (h - fieldSeed) + (fieldSeed + k) * 989;
      }
      // The item hash enters the state only here, through mix, which feeds k and the test for the
      // next item.
      mix = k + part;
      String raw = items[pos];
      // Same key layout as countTrimmedKeys: trimmed text, or "" for null, plus a hex suffix from
      // 0 to 1f.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) ^ mix ^ k) & 0x1f);
      Integer prevCount = out.get(key);
      int next = 1;
      if (prevCount != null) {
        next = 1 + prevCount.intValue();
      }
      out.put(key, next);
    }
    return out;
  }

  // Produces a printable string whose length follows the input; the chars themselves are not used.
  public String scrambleStringReverseB(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395317;
    int k = bitCount ^ 0x2bf3c275;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      input.charAt(limit - 1 - pos);
      int diff = h - k;
      // Parsed as (k & 0x8c) ^ (k | diff).
      k = k & 0x8c ^ (k | diff);
      int x = (seed ^ diff) + (diff ^ mix);
      for (int round = 0; round < 4; round++) {
        // Signed compare of the rotated x; the branch runs four times against the same x, and
        // highestOneBit(x) ^ x clears the top set bit of x.
        if (Integer.rotateLeft(x, x & 0x1f) >= 29) {
          mix = Integer.highestOneBit(x) ^ x;
        } else {
          mix += x + k;
        }
      }
      int y = seed + k ^ x;
      Integer.rotateRight(mix, mix & 0x1f);
      for (int round = 0; round < 2; round++) {
        y ^= Integer.rotateRight(mix, seed & 0x1f) ^ y * y;
      }
      h = y ^ k + mix + Integer.rotateRight(k, seed & 0x1f);
      // Each output char lies in 32 to 95.
      out.append((char) (((Integer.rotateLeft(h, 9) ^ mix ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Folds an int through a short branch-dependent mix.
  public int foldInt(int value) {
    int x = seed ^ value;
    int y = Integer.bitCount(x) ^ 0x2bf3c18a;
    int mix = seed;
    // Multiplication wraps modulo 2^32, so large values of x + seed simply fold into the int
    // range.
    int k = 737395082 - (x + mix) * 383;
    // The unsigned shift by the low five bits of value lets value pick how far k is moved.
    int m = y - ((k >>> (value & 0x1f)) + (y - mix));
    int n = Integer.reverse(k) ^ x ^ (x + k) * 973 ^ x;
    int d;
    // Parsed as ((k | m) ^ (k & 0x2aa)) >= m; the true branch also clears the top set bit of k
    // before it feeds f and the result.
    if (((k | m) ^ k & 0x2aa) >= m) {
      d = m - k;
      k ^= Integer.highestOneBit(k);
    } else {
      d = m - ((n | m) ^ n & 0x5a);
    }
    int e = (n + d) * 673 ^ d;
    int f = e * e + (e ^ Integer.bitCount(k));
    // Parsed as n ^ (rotateLeft(k, 4) - f).
    return n ^ Integer.rotateLeft(k, 4) - f;
  }

  // Splits the reversed string where a derived bit is clear.
  public List<String> splitOnBitsA(String input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int h = 737395033;
    int k = reverse ^ 0x2bf3c159;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // Pieces are built from the reversed first limit chars, so joining the returned list gives
      // that reversed text; "abc" is split over "cba".
      char ch = input.charAt(limit - 1 - pos);
      int t;
      if ((Integer.bitCount(h) ^ mix) > ch) {
        t = h - ((h + ch) * 327 - (mix ^ k));
        mix += t << (k & 0x1f);
      } else {
        t = (k | mix) ^ k & 0x45;
      }
      h = t - (mix ^ k);
      int shifted = h << (h & 0x1f);
      int fieldSeed = seed;
      k = shifted ^ h >> (fieldSeed & 0x1f) ^ k;
      mix = (h | fieldSeed) ^ h & 0x16c ^ ((k | h) ^ k & 0x4e ^ k * k);
      int rounds = 4;
      // Four rounds; h is reset to k - ch each round, so only the last k matters for the final h.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h = k - ch;
        k ^= Integer.bitCount(k) ^ mix;
        rounds = remaining;
      }
      // append returns the same builder, so the reassignment keeps cur unchanged.
      cur = cur.append(ch);
      // A piece is closed after the current char when bit 0 of the mix is clear, so every piece
      // holds at least one char and the list never contains empty strings.
      if (((Integer.rotateLeft(h, 25) + k ^ mix) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever is left after the last cut becomes the final piece; empty input gives an empty
    // list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // Generates a deterministic long sequence of up to 64 entries.
  public List<Long> longSequenceA(int count) {
    // count both seeds x and sets idx, so changing count changes the inputs of every entry, not
    // just the length.
    int x = seed ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 737394953;
    int k = reverseBytes ^ 0x2bf3c109;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64, so zero or a negative count returns an empty list.
    int max = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < max; pos++) {
      // idx runs from max - 1 down to 0 and is used only as the shift amount for k.
      int idx = max - 1 - pos;
      int rounds = 2;
      // The do-while body runs twice, for rounds 2 and 1.
      do {
        x ^= x + x + ((h | k) ^ h & 0x2af);
        h -= (h | x) ^ h & 0x2ab;
      } while (--rounds > 0);
      int t = k ^ Integer.reverse(seed) ^ h + x;
      x += (t | x) ^ t & 0x9e;
      k = t + ((t + x) * 889 + (x - t));
      for (int round = 0; round < 2; round++) {
        if (Integer.rotateRight(k, seed & 0x1f) != k) {
          k ^= k >>> (idx & 0x1f);
        } else {
          h ^= x ^ h ^ (x + k) * 201;
        }
      }
      // The cast sign-extends the int and << 32 pushes those extension bits out the top, while h &
      // 0xffffffffL keeps h as an unsigned low word; with 1 high and h = -1 the entry is
      // 0x1ffffffffL.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) + k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  // Encodes a string by mixing chars with rotating state.
  public String encodeString(String input) {
    int mix = seed;
    // mix is not reassigned in this method, so it stays equal to seed and only h and k change per
    // char.
    int h = 0x2bf3c36b ^ Integer.reverseBytes(mix);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      int swapped = Integer.reverseBytes(mix) ^ mix;
      h = swapped + h - ((h | mix) ^ mix & 0x241);
      int k = swapped - (Integer.highestOneBit(h) ^ h) + (mix + mix) * 223;
      int rounds = 3;
      // Three rounds with rounds 3, 2, 1 XORed into the last term.
      do {
        h = h ^ (Integer.highestOneBit(k) ^ k) ^ (k ^ rounds);
      } while (--rounds > 0);
      // Parsed as ((rotateLeft(h + ch + ch * mix, 5) + h) ^ mix) & 0x3f, plus 32, so each output
      // char is in 32 to 95 and the char code enters only here.
      out.append((char) (((Integer.rotateLeft(h + ch + ch * mix, 5) + h ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Variant of mixedGcd with a different mixing stage.
  public long mixedGcdB(int first, int second) {
    int x = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 737394936;
    int k = reverseBytes ^ 0x2bf3c0f8;
    // The low five bits of first are reused as the shift for n below.
    int shift = first & 0x1f;
    Integer.rotateLeft(k, shift);
    Integer.reverse(seed);
    // Each round sets x to 2x + k - seed * 737394936, modulo 2^32.
    for (int round = 0; round < 4; round++) {
      x += k + x - seed * 737394936;
    }
    int y;
    // The arithmetic shift keeps the sign, so for negative k the shift brings k toward -1 and the
    // test is true; for positive k it holds only for a zero shift.
    if (k >> (seed & 0x1f) >= k) {
      h = 0x2bf3c0f8 ^ Integer.rotateRight(737394936, shift) + 43;
      y = k + (seed * h + ((h | k) ^ h & 0x329));
    } else {
      y = k - (x + x);
    }
    int m = Integer.rotateLeft(h, seed & 0x1f) + (Integer.bitCount(y) ^ x);
    int n = (m >>> shift) + ((x | x) ^ x & 0x3a0);
    int e = n ^ (x ^ n ^ (Integer.highestOneBit(seed) ^ x));
    int f = m - ((e >>> (x & 0x1f)) - (x ^ m));
    // Same bounds as in mixedGcd: both operands are at least 1 and at most 2^31 + 256, so the loop
    // ends with a gcd of at least 1.
    long left = Math.abs((long) first) + (x & 0xff) + 1L;
    long right = Math.abs((long) second) + (e & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The gcd is XORed with a sign-extended int, so the high 32 bits may be flipped as well.
        return prev ^ (x ^ Integer.rotateLeft(e, 9) ^ f);
      }
      right = prev % left;
    }
  }

  // Splits the reversed string into an array where a derived bit is clear.
  public String[] splitToArrayA(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395714;
    int k = reverseBytes ^ 0x2bf3c402;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    // A raw list is filled with strings; toArray with a right-sized String array returns exactly
    // those pieces.
    List parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // Chars are read from the end of the first limit chars, as in splitOnBitsA.
      char ch = input.charAt(limit - 1 - pos);
      int rounds = 2;
      do {
        int t = h - (Integer.bitCount(h) ^ k);
        h = t + (t ^ mix);
      } while (--rounds > 0);
      // Arithmetic shift of h by its own low five bits, compared with mix to choose whether mix or
      // k moves.
      if (h >> (h & 0x1f) == mix) {
        mix -= ((mix | ch) ^ mix & 0x2eb) - (k >> (ch & 0x1f));
        h -= mix ^ k;
      } else {
        k = (k | mix) ^ mix & 0x206 ^ k << (k & 0x1f);
      }
      // The char enters k through reverseBytes of its code, which places the char in the high
      // byte.
      k -= mix - ((Integer.reverse(k) ^ k) + (h + k)) ^ Integer.reverseBytes(ch);
      mix = (k | h) ^ k & 0x3e;
      cur = cur.append(ch);
      // Here the cut is decided by bit 1 (mask 2), so pieces fall at different places than in
      // splitOnBitsA.
      if (((Integer.rotateLeft(h, 23) - k ^ mix) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  // Encodes a string with a four-way branch per char.
  public String encodeStringB(String input) {
    int mix = seed;
    Integer.reverse(mix);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    int h = 737395038;
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      // k mixes mix rotated by the char's low five bits with h minus its top set bit.
      int k = Integer.rotateRight(mix, ch & 0x1f) + (Integer.highestOneBit(h) ^ h);
      // sel is 0 to 3: 0 sets h to -k, 1 adds k - k to h and leaves it unchanged, 2 grows mix by
      // (mix + k) * 305 and 3 rotates mix by the seed's low five bits.
      int sel = (Integer.reverseBytes(seed) ^ k) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mix = Integer.rotateRight(mix, seed & 0x1f);
          } else {
            mix += (mix + k) * 305;
          }
        } else {
          h += k - k;
        }
      } else {
        h -= k + h;
      }
      // Parsed as h -= (k << (mix & 0x1f)) - ((mix | ch) ^ (mix & 0x35c)).
      h -= (k << (mix & 0x1f)) - ((mix | ch) ^ mix & 0x35c);
      int x = mix + ((h ^ mix) - ((k | mix) ^ k & 0x299));
      for (int round = 0; round < 4; round++) {
        x = ((x | h) ^ h & 0xa3) + x * h;
      }
      mix = x + (ch + x) * 873;
      // Each output char lies in 32 to 95.
      out.append((char) (((Integer.rotateLeft(h, 6) + k ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Generates a deterministic long sequence of up to 64 entries.
  public List<Long> longSequenceB(int count) {
    int x = seed ^ count;
    int reverse = Integer.reverse(x);
    int h = 737395721;
    int k = reverse ^ 0x2bf3c409;
    List<Long> out = new ArrayList<>();
    int max = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < max; pos++) {
      int idx = max - 1 - pos;
      // Parsed as h - ((h | idx) ^ (h & 0x394)).
      int t = h - ((h | idx) ^ h & 0x394);
      // Parsed as k ^ (idx + t).
      int u = k ^ idx + t;
      // u ^ u is zero, so v = t - rotateLeft(t, seed & 0x1f); likewise v ^ v is zero, so k simply
      // becomes u.
      int v = t - (Integer.rotateLeft(t, seed & 0x1f) + (u ^ u));
      k = u - (v ^ v);
      int w = v ^ x - k;
      h = w & 0x90 ^ (w | k);
      // Packed as in longSequenceA: the mixed int fills the high word and h the unsigned low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) - k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  // Scrambles an int through a counted loop.
  public int scrambleInt(int value) {
    int x = seed ^ value;
    int h = Integer.bitCount(x) ^ 0x2bf3c3ce;
    int rounds = 4;
    // Four rounds, rounds 4 down to 1; the product is compared with h under int wraparound.
    do {
      if ((x + rounds) * 919 != h) {
        h += x * 737395662;
      } else {
        h -= (Integer.reverseBytes(rounds) ^ h) - (737395662 >> (rounds & 0x1f));
      }
    } while (--rounds > 0);
    // Depends only on seed, so k starts the same for every value.
    int k = 737395662 - seed * 737395662;
    // Parsed as x ^ (h >> (x & 0x1f)).
    int y = x ^ h >> (x & 0x1f);
    // Each round overwrites h from the same y and value, so h ends as (y | value) ^ (y & 0x92),
    // while k runs through four updates from seed.
    for (int round = 0; round < 4; round++) {
      h = (y | value) ^ y & 0x92;
      k = (Integer.lowestOneBit(seed) ^ k) - (k + seed);
    }
    // y ^ y is zero, so z equals value.
    int z = value ^ y ^ y;
    return z ^ Integer.rotateLeft(k, 5) - (h + (h - z));
  }

  // Hashes up to 16x16 cells of a 2D matrix.
  public long hashMatrix(int[][] matrix) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395265;
    int k = reverseBytes ^ 0x2bf3c241;
    // At most 16 rows are read, null rows are skipped, and each row is cut to 16 cells, so ragged
    // rows are fine; a null matrix leaves the state at its starting values, giving a result that
    // depends only on seed.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = matrix[r][c];
          int t = mix ^ (Integer.bitCount(cell) ^ k);
          int step;
          if (Integer.rotateLeft(t, seed & 0x1f) < t) {
            // k - k is zero, so k becomes h ^ t.
            k = k - k + (h ^ t);
            step = h * h;
          } else {
            step = k >> (cell & 0x1f) ^ (k + h) * 619;
          }
          h += step;
          int u = t ^ Integer.bitCount(cell) ^ seed + k;
          int v = u - ((h << (h & 0x1f)) + cell * u);
          k -= v & 0x146 ^ (v | h) ^ (Integer.bitCount(h) ^ k);
          mix = (k + h) * 791 - k * h;
        }
      }
    }
    // Packs rotateLeft(h, 7) - k XOR mix into the high word and h into the unsigned low word.
    return (long) (Integer.rotateLeft(h, 7) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  // Encodes a string using char-dependent shifts.
  public String encodeStringC(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395301;
    int k = reverseBytes ^ 0x2bf3c265;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      int shift = ch & 0x1f;
      // The char's low five bits set both this unsigned shift of h and the left shift of mix
      // below.
      h ^= h >>> shift;
      int t = mix + (h - k - (mix << shift));
      int round = 0;
      int rounds;
      // round runs 0 to 3, four passes, and rounds is left at 4 on exit, so the do-while below
      // runs four times with rounds 4, 3, 2, 1.
      while (true) {
        rounds = 4;
        if (round >= 4) {
          break;
        }
        h += (Integer.highestOneBit(h) ^ h) - (seed + k) * 947;
        round++;
      }
      mix = t ^ (Integer.lowestOneBit(ch) ^ h ^ h - k);
      do {
        // mix -= mix + ... leaves mix = -(k + (mix << (seed & 0x1f))), so the old mix survives
        // only through the shifted term.
        mix -= mix + k + (mix << (seed & 0x1f));
        k = (k + h) * 305 + Integer.rotateRight(k, rounds & 0x1f);
      } while (--rounds > 0);
      out.append((char) (((Integer.rotateLeft(h, 16) ^ mix ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Encodes a string with a four-way branch on the running state.
  public String encodeStringD(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395102;
    int k = reverseBytes ^ 0x2bf3c19e;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      mix += Integer.rotateRight(k, seed & 0x1f);
      h += k * mix ^ k + k;
      // The char enters through (k | ch) ^ (k & 0x236).
      k = k + (mix - k + ((k | ch) ^ k & 0x236)) - (Integer.highestOneBit(seed) ^ h);
      int fieldSeed = seed;
      // Parsed as (mix - seed) & 3: 0 adds h to k, 1 sets k to -mix, 2 folds the char into h and 3
      // folds the char times k into mix.
      int sel = mix - fieldSeed & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              k += k << (h & 0x1f);
            } else {
              mix += mix + h + ch * k;
            }
          } else {
            h ^= ch ^ mix ^ k - fieldSeed;
          }
        } else {
          k -= mix + k;
        }
      } else {
        k += h;
      }
      // Each output char lies in 32 to 95.
      out.append((char) (((Integer.rotateLeft(h, 7) ^ mix ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Transforms up to 32 bytes with a keyed mix.
  public byte[] transformBytes(byte[] input, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int h = 737394866;
    int k = reverse ^ 0x2bf3c0b2;
    int pos = 0;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    for (; pos < len; pos++) {
      byte b = input[pos];
      // Parsed as (x << (x & 0x1f)) & 3, so sel is the low two bits of x after shifting it by its
      // own low five bits.
      int sel = x << (x & 0x1f) & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            k = h + h;
          } else {
            delta = (x + h) * 125;
            h -= delta;
          }
        } else {
          delta = k ^ x;
          h -= delta;
        }
      } else {
        h = x << (seed & 0x1f);
      }
      int product = k * x;
      // The byte is sign-extended, so highestOneBit of any negative byte is Integer.MIN_VALUE and
      // of 0 is 0.
      k += Integer.highestOneBit(b) ^ h ^ product;
      if (h * k <= x) {
        h = Integer.lowestOneBit(seed) ^ x ^ x + x;
      } else {
        x += (x + x) * 61 ^ (k + x) * 869;
      }
      h = (h >>> (k & 0x1f)) - (x + x) * 89;
      // The cast to byte keeps only the low 8 bits; output length matches the capped input length.
      out[pos] = (byte) (Integer.rotateLeft(h, 9) - k ^ x);
    }
    return out;
  }

  // Hashes up to 32 longs into a single long.
  public long hashLongs(long[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737394998;
    int k = bitCount ^ 0x2bf3c136;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < limit; pos++) {
      long value = values[pos];
      // XOR-folds the high word into the low word; 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int t;
      if (h * k == mix) {
        k -= h ^ k;
        // mix ^ mix is zero.
        t = mix ^ mix;
      } else {
        t = (mix | mix) ^ mix & 0x19c;
      }
      int u = mix - t - ((h | k) ^ h & 0xfc);
      // u - u is zero, so this is mix = u - (seed + h).
      mix = u - (seed + h ^ u - u);
      h -= mix - h + (folded ^ k);
    }
    // Packs rotateLeft(h, 30) + k XOR mix into the high word and h into the unsigned low word.
    return (long) (Integer.rotateLeft(h, 30) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  // Copies a map, prefixing each key and appending a hashed suffix.
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int h = 737394867;
    int k = reverse ^ 0x2bf3c0b3;
    // A LinkedHashMap keeps the input map's iteration order, and a new map is returned even for
    // null input.
    Map out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String key = String.valueOf(entry.getKey());
      // Parsed as h ^ (h & 0x3c4); h never reads an entry, so it depends only on seed and how many
      // entries came before.
      h += (h | h) ^ h & 0x3c4;
      mix ^= (mix >> (h & 0x1f)) - (seed + k);
      int shift = mix & 0x1f;
      if (Integer.rotateLeft(mix, shift) >= h) {
        Integer.reverse(mix);
      } else {
        Integer.lowestOneBit(seed);
        Integer.rotateRight(k, k & 0x1f);
      }
      k = Integer.rotateRight(mix, shift);
      // The suffix is the full 32-bit mix in lowercase hex with no leading zeros, eight digits
      // when negative; if two built keys coincide, the later put replaces the earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) - k ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Hashes up to 32 longs, last to first, into a single long.
  public long hashLongsReverse(long[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395775;
    int k = reverseBytes ^ 0x2bf3c43f;
    int pos = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    for (; pos < limit; pos++) {
      // Entries are read from index limit - 1 down to 0, so for longer arrays only the first 32
      // are used, last to first.
      long value = values[limit - 1 - pos];
      int folded = (int) (value ^ value >>> 32);
      mix = mix ^ Integer.reverse(folded) ^ mix << (h & 0x1f);
      int t = h + (h - seed);
      // Parsed as (k + folded) & 3: 0 subtracts a mix of lowest bits from k, 1 sets t to folded, 2
      // clears the top set bit of mix into k, 3 subtracts t * t from k.
      int sel = k + folded & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          t ^= t ^ folded;
        } else if (sel == 2) {
          k ^= Integer.highestOneBit(mix) ^ mix;
        } else if (sel != 3) {
          mix = (k + k) * 985 + (t + t);
        } else {
          delta = t * t;
          k -= delta;
        }
      } else {
        delta = Integer.lowestOneBit(mix) ^ t ^ (seed ^ mix);
        k -= delta;
      }
      int u = t - (t - seed ^ Integer.rotateRight(mix, t & 0x1f));
      // Unless k * mix wraps to mix, k is rebuilt from v; otherwise u takes the folded value.
      if (mix * k != mix) {
        int v = k - (u - u - (Integer.reverse(k) ^ k));
        k = (v + v) * 797 ^ v * v;
      } else {
        u -= mix - folded;
      }
      h = (u & 0x8d ^ (folded | u)) + (mix ^ folded);
    }
    // Packs rotateLeft(h, 26) ^ mix ^ k into the high word and h into the unsigned low word.
    return (long) (Integer.rotateLeft(h, 26) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  // Scales doubles using count and bit mixing.
  public double[] scaleDoublesB(double[] values) {
    int mix = seed;
    int h = Integer.reverseBytes(mix) ^ 0x2bf3c382;
    int pos = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] out = new double[limit];
    for (; pos < limit; pos++) {
      // Only the low 32 bits of the IEEE bit pattern are used, so doubles like 1.0 or 2.0, whose
      // low bits are all zero, give bits = 0.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int x = mix ^ mix * bits - (h + bits) * 979;
      int rounds = 3;
      // Three rounds; remaining is 2, 1, 0 and is compared with a masked h.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((h | 0x2bf3c382) ^ h & 0x43) <= remaining) {
          h -= (737395586 + x) * 519;
        } else {
          x -= seed ^ x;
        }
        rounds = remaining;
      }
      int fieldSeed = seed;
      mix = x ^ (x << (fieldSeed & 0x1f) ^ 737395586 + fieldSeed);
      h = h + (0x2bf3c382 ^ fieldSeed) + (mix - bits);
      // Same factor shape as scaleDoubles, (7-bit value + 1) / (|h| + 1), positive and finite, so
      // signs and zeros are kept.
      out[pos] = values[pos] * (((Integer.rotateLeft(737395586, 11) + h ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  // Derives one digest per input slot and selection-sorts the digests.
  public int[] sortIntsA(int[] values, boolean descending) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395625;
    int k = bitCount ^ 0x2bf3c3a9;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      int round = 0;
      int rounds;
      // round takes 0 and 1, and rounds is left at 2 for the do-while below, which then runs
      // twice.
      while (true) {
        rounds = 2;
        if (round >= 2) {
          break;
        }
        mix += Integer.rotateRight(mix, mix & 0x1f) + (h - seed);
        // In round 0 the rotation is by zero and k * 0 is zero, so k simply doubles; round 1 adds
        // rotateLeft(k, 1) ^ k.
        k += Integer.rotateLeft(k, round & 0x1f) ^ k * round;
        round++;
      }
      do {
        if (Integer.rotateLeft(mix, h & 0x1f) != 6) {
          k += h;
        } else {
          k = mix * h;
        }
      } while (--rounds > 0);
      int t = h ^ k - mix;
      int u = seed * k;
      int shift = k & 0x1f;
      mix += u + (k << shift);
      h = t + (mix >>> shift);
      // The array holds these digests, not the input values; the sort below orders the digests.
      out[pos] = Integer.rotateLeft(h, 18) + k ^ mix;
    }

    // Selection sort over at most 32 entries: each pass finds the smallest, or largest when
    // descending, of the rest and swaps it into place; a swap with itself when best == i changes
    // nothing.
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  // Mixes an int through rotation-dependent rounds.
  public int rotateMixInt(int value) {
    int x = seed ^ value;
    // Built from seed ^ value, so flipping a bit in seed and the same bit in value gives the same
    // h.
    int h = Integer.reverse(x) ^ 0x2bf3c220;
    int rounds = 4;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // remaining is 3, 2, 1, 0 and is the rotation distance of h before the signed compare with
      // x.
      if (Integer.rotateLeft(h, remaining & 0x1f) >= x) {
        x -= h << (x & 0x1f);
      } else {
        h ^= h * h + (Integer.highestOneBit(737395232) ^ h);
      }
      rounds = remaining;
    }
    // Parsed as (x ^ x) ^ (x - value), so k = 737395232 - (x - value).
    int k = 737395232 - (x ^ x ^ x - value);
    int m = k * x - ((seed | x) ^ x & 0x28e) - (value + x) * 403;
    Integer.lowestOneBit(m);
    for (int round = 0; round < 4; round++) {
      // Four rounds of k = (k + x) * 893, with x fixed.
      k = (k + x) * 893;
    }
    // Parsed as (rotateLeft(k, 20) - m) ^ x.
    return Integer.rotateLeft(k, 20) - m ^ x;
  }

  // Scales doubles using their low bits and a mixed state.
  public double[] scaleDoublesC(double[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395786;
    int k = bitCount ^ 0x2bf3c44a;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] out = new double[limit];
    for (int pos = 0; pos < limit; pos++) {
      // Only the low 32 bits of the double's bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int shift = bits & 0x1f;
      int t = h + Integer.rotateRight(k, shift);
      k = (k ^ Integer.rotateLeft(mix, shift) - ((seed | k) ^ k & 0x311))
          + ((Integer.highestOneBit(mix) ^ t) - (mix + t));
      h = t ^ k - bits + Integer.rotateRight(t, mix & 0x1f);
      for (int round = 0; round < 2; round++) {
        // h ^= k ^ h sets h to k, so after these two rounds h equals k.
        h ^= k ^ h;
      }
      for (int round = 0; round < 2; round++) {
        // Parsed as ((k | round) ^ (k & 0x134)) >= 5, choosing between resetting mix and pulling k
        // down by seed * h.
        if (((k | round) ^ k & 0x134) >= 5) {
          mix = (mix | k) ^ k & 0x9f;
        } else {
          int fieldSeed = seed;
          k -= fieldSeed * h ^ (k ^ fieldSeed);
        }
      }
      mix += (h + h) * 757;
      // Same factor shape as scaleDoubles: (7-bit value + 1) / (|k| + 1).
      out[pos] = values[pos] * (((Integer.rotateLeft(h, 15) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  // Splits the reversed string where a derived bit is clear.
  public List<String> splitOnBitsB(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395722;
    int k = reverseBytes ^ 0x2bf3c40a;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(limit - 1 - pos);
      int rounds = 1;
      // Runs exactly once, with remaining 0, so reverseBytes(remaining) is 0.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix = k >>> (seed & 0x1f);
        k -= Integer.reverseBytes(remaining) ^ mix;
        rounds = remaining;
      }
      // No char enters h, k or mix, so the cut points depend only on seed and position; the chars
      // only fill the pieces.
      int t = (h ^ Integer.rotateRight(mix, seed & 0x1f)) - (seed ^ mix);
      // t - t is zero.
      mix = (mix ^ mix >> (mix & 0x1f)) - (t - t);
      h = t ^ t * mix;
      cur = cur.append(ch);
      // Cuts on bit 2 (mask 4) of the mixed value.
      if (((Integer.rotateLeft(h, 21) + k ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // Transforms up to 32 ints with a running mix.
  public int[] transformInts(int[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737394905;
    int k = reverseBytes ^ 0x2bf3c0d9;
    int pos = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (; pos < limit; pos++) {
      int value = values[pos];
      int t = mix - (((k | mix) ^ k & 0x7a) + (seed + k) * 687);
      // Parsed as (k - h) & 3: 0 mixes value into t, 1 adds (k + h) * 725 to t, 2 changes nothing,
      // 3 subtracts (t + t) * 795 from h.
      int sel = k - h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h -= (t + t) * 795;
          }
        } else {
          t += (k + h) * 725;
        }
      } else {
        t -= (k ^ t) - (t + value);
      }
      // value enters here even when sel did not use it, through (value + h) * 767.
      int u = Integer.rotateLeft(t, t & 0x1f) ^ (value + h) * 767;
      k = Integer.rotateLeft(u + ((Integer.highestOneBit(h) ^ u) - (h >>> (u & 0x1f))), seed & 0x1f);
      mix = t ^ h * t;
      // One output per input, up to 32, each mixing h, k and mix.
      out[pos] = Integer.rotateLeft(h, 24) + k ^ mix;
    }
    return out;
  }

  // Mixes an int with a branch on its rotated bits.
  public int branchMixInt(int value) {
    int x = seed ^ value;
    int bitCount = Integer.bitCount(x);
    int h = 737395813;
    int k = bitCount ^ 0x2bf3c465;
    int t = x ^ k;
    // Rotating right by 5 and masking 3 takes bits 5 and 6 of t: 0 resets h from k and seed, 1
    // sets h to 0, 2 and 3 adjust t.
    int sel = Integer.rotateRight(t, 5) & 3;
    if (sel != 0) {
      if (sel != 1) {
        t -= Integer.highestOneBit(k) ^ t;
      } else {
        h = t - t;
      }
    } else {
      h = 0x2bf3c465 ^ (k + 737395813) * 967 - seed * 737395813;
    }
    // Parsed as ((t - ((k * value) ^ (k + t))) ^ (lowestOneBit(seed) ^ k)) + (rotateLeft(h, value
    // & 0x1f) ^ (h << (k & 0x1f))).
    int u = (t - (k * value ^ k + t) ^ (Integer.lowestOneBit(seed) ^ k))
        + (Integer.rotateLeft(h, value & 0x1f) ^ h << (k & 0x1f));
    // Parsed as u ^ (rotateLeft(h, 16) + (((u + u) * 155) ^ (u * h))).
    return u ^ Integer.rotateLeft(h, 16) + ((u + u) * 155 ^ u * h);
  }

  // Scales doubles using a branch-dependent mix.
  public double[] scaleDoublesD(double[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395725;
    int k = reverseBytes ^ 0x2bf3c40d;
    int pos = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] out = new double[limit];
    for (; pos < limit; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int shift = k & 0x1f;
      int t = h << shift;
      // sel is 0 to 3: 0 subtracts k + mix from mix, 1 adds sum ^ sum, which is zero, to k, 2
      // subtracts a masked mix from mix, 3 sets mix to 2 * mix - bits.
      int sel = Integer.rotateRight(t, shift) & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          int sum = t + mix;
          k += sum ^ sum;
        } else if (sel != 2) {
          mix += mix - bits;
        } else {
          delta = (mix | k) ^ mix & 0x2d6;
          mix -= delta;
        }
      } else {
        delta = k + mix;
        mix -= delta;
      }
      int u = t ^ (Integer.rotateLeft(t, t & 0x1f) ^ mix + mix);
      int v = mix - Integer.rotateRight(mix, k & 0x1f);
      // Four rounds; k takes u + v each time and v becomes k shifted right by v's low five bits.
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        k ^= u + v;
        v = k >>> (v & 0x1f);
        rounds = remaining;
      }
      // The input bits enter h through reverseBytes, so the low byte of bits lands in the high
      // byte.
      h = u ^ (Integer.reverseBytes(bits) ^ k);
      mix = v - (h + k) * 243;
      // Same factor shape as scaleDoubles: (7-bit value + 1) / (|k| + 1).
      out[pos] = values[pos] * (((Integer.rotateLeft(h, 21) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  // Splits the reversed string into an array where a derived bit is clear.
  public String[] splitToArrayB(String input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int h = 737395014;
    int k = reverse ^ 0x2bf3c146;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(limit - 1 - pos);
      // h grows by seed + mix + mix * mix, so the cut test depends on the chars only through mix
      // from earlier steps.
      h += seed + mix + mix * mix;
      mix -= (k - ((mix + k) * 511 - mix * ch)) * mix;
      int rounds = 4;
      do {
        mix ^= (mix | ch) ^ mix & 0x2fe;
        // h ^ h is zero, so k is 0 after every char and the cut test below reduces to
        // rotateLeft(h, 3) ^ mix.
        k = h ^ h;
      } while (--rounds > 0);
      cur = cur.append(ch);
      // Cuts on bit 0 of the mixed value; pieces hold the reversed chars, as in splitToArrayA.
      if (((Integer.rotateLeft(h, 3) ^ mix ^ k) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  // Mixes a pair of ints into one.
  public int mixPair(int first, int second) {
    // The starting x is symmetric in first and second, but the branch below rotates u by the low
    // five bits of first, so swapping arguments can change the result.
    int x = second ^ first ^ seed;
    int h = Integer.bitCount(x) ^ 0x2bf3c3df;
    int t = x - h * x;
    int mix = seed;
    int u = 0x2bf3c3df ^ t >> (mix & 0x1f);
    int v = (t ^ u - mix) + (Integer.lowestOneBit(mix) ^ u);
    int fieldSeed = seed;
    // With a non-negative seed this holds unless h + seed overflows.
    if (h + fieldSeed >= h) {
      int w = v ^ (u + v) * 679 - (u >> (v & 0x1f));
      v = w - (Integer.rotateLeft(u, first & 0x1f) - ((w | h) ^ w & 0x158));
    } else {
      u += fieldSeed + u;
    }
    // Parsed as (rotateLeft(u, 2) + h) ^ v.
    return Integer.rotateLeft(u, 2) + h ^ v;
  }

  // Produces a long from the number of longs given; their values are not used.
  public long hashLongsB(long[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395384;
    int k = reverseBytes ^ 0x2bf3c2b8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < limit; pos++) {
      long value = values[pos];
      // h and mix do not change inside this loop, so all three rounds compute the same k.
      for (int round = 0; round < 3; round++) {
        k = (h >> (mix & 0x1f)) + (mix - h);
      }
      int t = mix - h;
      int u = Integer.reverse(t) ^ t;
      int fieldSeed = seed;
      mix = t - (u ^ (h ^ fieldSeed));
      h += k ^ fieldSeed;
      // The difference is taken under int wraparound before the sign test.
      if (h - k > 0) {
        h = k + h + (h + fieldSeed);
      } else {
        mix += mix - h ^ mix * 869;
      }
    }
    // Packs rotateLeft(h, 24) + k XOR mix into the high word and h into the unsigned low word.
    return (long) (Integer.rotateLeft(h, 24) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  // Produces a long from the shape of a 2D matrix; cell values are not used.
  public long hashMatrixB(int[][] matrix) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395335;
    int k = bitCount ^ 0x2bf3c287;
    // Rows past 16 and cells past 16 per row are skipped, and null rows add nothing; since the
    // state ignores r and c, only the total cell count matters, so {{1, 2}, {3}} and {{1}, {2, 3}}
    // hash alike.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = matrix[r][c];
          int fieldSeed = seed;
          int t = k - ((k >>> (fieldSeed & 0x1f)) - ((mix | mix) ^ mix & 0x15d));
          if (((h | mix) ^ h & 0x381) != h) {
            mix += (t + fieldSeed) * 335;
          }
          h = (t + t) * 75 ^ mix * mix;
          int u = t ^ fieldSeed;
          mix = h - mix ^ mix << (u & 0x1f);
          k = u ^ (Integer.reverseBytes(fieldSeed) ^ mix) - seed * h;
        }
      }
    }
    // Packs rotateLeft(h, 5) - k XOR mix into the high word and h into the unsigned low word.
    return (long) (Integer.rotateLeft(h, 5) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  // Builds a 14-bin histogram from the scrambled reversed input.
  public int[] charHistogram(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395060;
    int k = bitCount ^ 0x2bf3c174;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    // Fourteen bins; each char adds 1 to 4, so the bins sum to between limit and 4 * limit, and
    // empty input returns all zeros.
    int[] out = new int[14];
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(limit - 1 - pos);
      int t = mix + (mix + h ^ h >> (h & 0x1f));
      // t ^ t is zero, so u starts at 0 for every char.
      int u = t ^ t;
      // The char enters the state only through this test and, from there, the rounds that follow.
      if (ch + h == k) {
        int v = k + ((u | h) ^ u & 0x275);
        k = v - (Integer.reverseBytes(u) ^ v);
      } else {
        u -= h + k;
      }
      for (int round = 0; round < 3; round++) {
        h ^= (u + k) * 167;
      }
      int sum = k + h;
      mix = sum * 775;
      k = sum * 927 ^ h >> (h & 0x1f);
      // The sign bit is cleared before % 14 so the bin index is 0 to 13, and k & 3 sets the weight
      // added.
      out[((Integer.rotateLeft(h, 10) ^ mix ^ k) & 0x7fffffff) % 14] += (k & 3) + 1;
    }
    return out;
  }

  // Sorts int values after derived mixing and linear sort.
  public int[] sortIntsB(int[] values, boolean descending) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395042;
    int k = reverseBytes ^ 0x2bf3c162;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      int t = k + (Integer.lowestOneBit(mix) ^ h) + ((mix | h) ^ mix & 0x50);
      int u = t + ((seed + h) * 345 ^ (t ^ value));
      mix ^= u * h - (Integer.lowestOneBit(mix) ^ h);
      int rounds = 4;
      // Four rounds, each comparing the wrapped h * h with mix.
      do {
        if (h * h >= mix) {
          u += h - value;
        } else {
          mix ^= u ^ mix ^ h * u;
        }
      } while (--rounds > 0);
      // Parsed as (mix - value) & 3: 0 rebuilds mix from the reversed seed, 1 XORs h ^ u into mix,
      // 2 XORs mix - u into mix, 3 changes h.
      int sel = mix - value & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            h += (mix ^ h) - (Integer.reverseBytes(h) ^ u);
          } else {
            delta = mix - u;
            mix ^= delta;
          }
        } else {
          delta = h ^ u;
          mix ^= delta;
        }
      } else {
        mix = (Integer.reverse(seed) ^ u) - (mix - h);
      }
      // value ^ h ^ (h ^ u) reduces to value ^ u, so k = u - (value ^ u).
      k = u - (value ^ h ^ (h ^ u));
      out[pos] = Integer.rotateLeft(h, 29) + k ^ mix;
    }

    // Same selection sort as sortIntsA: ascending unless descending is set, over digests rather
    // than input values.
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int temp = out[i];
      out[i] = out[best];
      out[best] = temp;
    }
    return out;
  }

  // Transforms up to 32 bytes with a keyed mix.
  public byte[] transformBytesB(byte[] input, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 737395687;
    int k = reverseBytes ^ 0x2bf3c3e7;
    int pos = 0;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    for (; pos < len; pos++) {
      byte b = input[pos];
      int t = h + (x + h) * 473;
      // The byte is sign-extended, so a negative byte sets every high bit of t | b.
      int u = t ^ ((t | b) ^ t & 0x2e1);
      int rounds = 2;
      // Two rounds; rounds 2 then 1 give rotations of 2 and 1, and bitCount of both is 1.
      do {
        k += (u ^ u) + k * x;
        u += Integer.rotateRight(u, rounds & 0x1f) - (Integer.bitCount(rounds) ^ k);
      } while (--rounds > 0);
      int sum = u + k;
      x ^= sum;
      h = u - (k >>> (b & 0x1f) ^ sum * 619);
      // Only the low 8 bits survive the cast; output length matches the capped input.
      out[pos] = (byte) (Integer.rotateLeft(h, 8) - k ^ x);
    }
    return out;
  }

  // Returns the last index whose mixed value equals the target, or -1.
  public int indexOfMixedB(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int h = 737394989;
    int k = reverse ^ 0x2bf3c12d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      int t = k ^ (h + h) * 719;
      int u = h - (t + value);
      Integer.rotateRight(t, t & 0x1f);
      int rounds = 3;
      int product;
      // Three rounds; product keeps only the value from the last round.
      do {
        u -= Integer.reverse(value) ^ u;
        product = (x + u) * 671;
      } while (--rounds > 0);
      int v = u + x * x;
      k = (product >>> (v & 0x1f)) + (product << (product & 0x1f)) ^ product;
      // An arithmetic-shifted k is compared with value, and the branch chosen decides whether h
      // takes value * x or v - seed * x.
      if (k >> (x & 0x1f) < value) {
        k ^= (v ^ value) + ((x | x) ^ x & 0x2b0);
        h = v ^ v ^ value * x;
      } else {
        h = v - seed * x;
      }
      // Later matches overwrite earlier ones, so the last matching position is returned, or -1.
      if ((Integer.rotateLeft(h, 5) ^ x ^ k) == target) {
        found = pos;
      }
    }
    return found;
  }

  // Counts trimmed string keys with a hashed suffix.
  public Map<String, Integer> countTrimmedKeysC(String[] items) {
    int mix = seed;
    int h = Integer.reverse(mix) ^ 0x2bf3c13c;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < limit; pos++) {
      String item = items[pos];
      // The item hash only sets a rotation distance of 0 to 31, so items whose hashes share their
      // low five bits affect the state the same way.
      int t = h - Integer.rotateRight(737395004, (item == null ? 0 : item.hashCode()) & 0x1f);
      h = t & 0x20 ^ (t | t) ^ ((mix | 0x2bf3c13c) ^ mix & 0x16e);
      // u uses only mix and seed, never the item, so mix evolves the same way for any input.
      int u = mix ^ (mix + mix ^ ((seed | 0x2bf3c13c) ^ 0x28));
      int v = u - ((Integer.reverse(737395004) ^ 0x2bf3c13c) + ((0x2bf3c13c | u) ^ 0x30));
      mix = v ^ (v >>> (seed & 0x1f)) - Integer.rotateLeft(v, h & 0x1f);
      String raw = items[pos];
      // Same key layout as countTrimmedKeys: trimmed text, or "" for null, plus a hex suffix of 0
      // to 1f.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(737395004, 9) + h ^ mix) & 0x1f);
      Integer prevCount = out.get(key);
      int next = 1;
      if (prevCount != null) {
        next = 1 + prevCount.intValue();
      }
      out.put(key, next);
    }
    return out;
  }

  // Mixes an int using shifts by its own bits.
  public int shiftMixInt(int value) {
    int x = seed ^ value;
    int bitCount = Integer.bitCount(x);
    int h = 737394909;
    int k = bitCount ^ 0x2bf3c0dd;
    // Two rounds adding x + k and a masked h to h.
    for (int round = 0; round < 2; round++) {
      h += x + k + ((seed | h) ^ h & 0x22b);
    }
    // Parsed as h ^ ((k >> (x & 0x1f)) + (k << (h & 0x1f))).
    int t = h ^ (k >> (x & 0x1f)) + (k << (h & 0x1f));
    int u = k + ((t | t) ^ t & 0x197);
    // Parsed as (rotateLeft(t, 14) + (u - (((value | u) ^ (u & 0x23e)) - t * u))) ^ x.
    return Integer.rotateLeft(t, 14) + (u - (((value | u) ^ u & 0x23e) - t * u)) ^ x;
  }

  // Returns the last index whose mixed value equals the target, or -1.
  public int indexOfMixedC(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int h = 737395446;
    int k = reverse ^ 0x2bf3c2f6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < limit; pos++) {
      // Each value is used only through its low five bits as a shift amount, so values such as 3
      // and 35 produce the same state.
      int t = (k ^ k + k) - (h >> (values[pos] & 0x1f));
      int fieldSeed = seed;
      k = (t ^ h + fieldSeed + ((fieldSeed | t) ^ t & 0x38e)) - ((h + x) * 29 - (x - 1));
      int rounds = 2;
      // Two rounds, each moving x and then adding x into h.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        x += (k + x) * 155;
        h += x;
        rounds = remaining;
      }
      // Parsed as x ^= (k - x) ^ (h >>> (h & 0x1f)).
      x ^= k - x ^ h >>> (h & 0x1f);
      // Later matches overwrite earlier ones, so the last matching position is returned, or -1.
      if ((Integer.rotateLeft(h, 21) ^ x ^ k) == target) {
        found = pos;
      }
    }
    return found;
  }

  // Scales doubles using a counted mixing loop.
  public double[] scaleDoublesE(double[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int h = 737395345;
    int k = bitCount ^ 0x2bf3c291;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] out = new double[limit];
    for (int pos = 0; pos < limit; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int rounds = 4;
      // Four rounds with rounds 4 down to 1 compared with mix after an arithmetic shift by its own
      // low bits.
      do {
        if (mix >> (mix & 0x1f) != rounds) {
          mix ^= (k + mix) * 609 - (h ^ k);
        } else {
          h -= seed ^ mix;
        }
      } while (--rounds > 0);
      int t = h + ((h + h) * 877 + (k + h));
      h = t - (t + mix) * 829;
      int u = mix * bits - (bits ^ mix);
      // h - h is zero, so mix is left unchanged.
      mix -= h - h;
      k = u >> (u & 0x1f);
      for (int round = 0; round < 3; round++) {
        // highestOneBit of round is 0, 1 and 2 for the three rounds.
        h = h + (mix >> (mix & 0x1f) ^ (h + h) * 531) - (Integer.highestOneBit(round) ^ mix);
      }
      // Same factor shape as scaleDoubles: (7-bit value + 1) / (|k| + 1), keeping sign and zero.
      out[pos] = values[pos] * (((Integer.rotateLeft(h, 29) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  // Returns the last index whose mixed value equals the target, or -1.
  public int indexOfMixedD(int[] values, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int h = 737395116;
    int k = bitCount ^ 0x2bf3c1ac;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      // Parsed as x ^ ((k >>> (seed & 0x1f)) + (x + k) * 581) ^ (lowestOneBit(h) ^ h).
      x = x ^ (k >>> (seed & 0x1f)) + (x + k) * 581 ^ (Integer.lowestOneBit(h) ^ h);
      h -= (value ^ x) + ((h | h) ^ h & 0x2b6);
      Integer.reverse(k);
      // Three rounds, each XORing reverse(h) and h * x into k.
      for (int round = 0; round < 3; round++) {
        k = k ^ Integer.reverse(h) ^ h * x;
      }
      // Later matches overwrite earlier ones, so the last matching position is returned, or -1.
      if ((Integer.rotateLeft(h, 7) + k ^ x) == target) {
        found = pos;
      }
    }
    return found;
  }

  // Transforms up to 32 bytes with a keyed mix.
  public byte[] transformBytesC(byte[] input, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int h = 737395127;
    int k = reverse ^ 0x2bf3c1b7;
    int pos = 0;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    for (; pos < len; pos++) {
      byte b = input[pos];
      int rounds = 3;
      // Three rounds; remaining is 2, 1, 0 and is compared with x shifted right unsigned by the
      // seed's low bits.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int fieldSeed = seed;
        if (x >>> (fieldSeed & 0x1f) <= remaining) {
          h = k - x + (fieldSeed + k) * 413;
        } else {
          x ^= (k + x) * 125 - (h - fieldSeed);
        }
        rounds = remaining;
      }
      // Parsed as 3 & (h - b), with the byte sign-extended: 0 and 1 build t from x and k through
      // u, and 2 or 3 set t to -(x + k).
      int sel = 3 & h - b;
      int t;
      int u;
      if (sel != 0) {
        if (sel != 1) {
          t = k - k - (x + k);
        } else {
          u = (x | k) ^ x & 0x252;
          t = u ^ x;
        }
      } else {
        u = (x ^ k) - (x - x);
        t = u ^ x;
      }
      int v = h + seed * t;
      // The sign-extended byte enters through w, so a byte of -1 subtracts one.
      int w = b + t;
      h = v + (v + t + w);
      x = (k + h) * 885 ^ w * 49 + (k >>> (t & 0x1f));
      // Only the low 8 bits reach the output byte.
      out[pos] = (byte) (Integer.rotateLeft(h, 15) - k ^ x);
    }
    return out;
  }

  // Produces a printable string whose length follows the input; the chars themselves are not used.
  public String encodeStringE(String input) {
    int reverse = Integer.reverse(seed);
    int h = 737395097;
    int k = reverse ^ 0x2bf3c199;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      input.charAt(pos);
      int t = seed ^ h;
      for (int round = 0; round < 3; round++) {
        // For round 0, t ^ 0 equals t, so the first round always takes this branch.
        if ((t ^ round) >= t) {
          t += (k ^ h) - t * t;
        } else {
          t = Integer.rotateLeft(k, k & 0x1f);
        }
      }
      h -= Integer.highestOneBit(t) ^ t ^ k + h;
      int u = k ^ ((h | h) ^ h & 0x117);
      k = u + ((t | u) ^ t & 0x352);
      // Parsed as (t ^ (rotateLeft(h, 31) - k)) & 0x3f, plus 32, giving chars 32 to 95.
      out.append((char) (((t ^ Integer.rotateLeft(h, 31) - k) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Builds 6 buckets of counts from mixed chars.
  public int[] bucketCountsB(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395396;
    int k = reverseBytes ^ 0x2bf3c2c4;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    // Six bins; each char adds 1 to 4, so the counts sum to between limit and 4 * limit.
    int[] out = new int[6];
    for (int pos = 0; pos < limit; pos++) {
      char ch = input.charAt(pos);
      int t = h ^ (seed ^ mix);
      mix ^= Integer.reverseBytes(t) ^ t;
      int u = t + ((mix | mix) ^ mix & 0x36a);
      int v = u + ((u | ch) ^ u & 0x1b8 ^ k * mix);
      if (Integer.rotateRight(mix, 1) == k) {
        v += mix * ch;
      } else {
        // mix ^ mix is zero, so k is left unchanged in this branch.
        k ^= mix ^ mix;
      }
      k -= Integer.rotateRight(mix, v & 0x1f) - seed * v;
      int shift = k & 0x1f;
      // Signed compare of the rotated k with 24 chooses which of two formulas rebuilds h.
      if (Integer.rotateRight(k, shift) <= 24) {
        int w = v + (k ^ v);
        h = w + (w >>> shift);
      } else {
        h = v + (((k | v) ^ k & 0x2e1) - (v >>> (ch & 0x1f)));
      }
      // The sign bit is cleared before % 6 so the bin index is 0 to 5.
      out[((Integer.rotateLeft(h, 23) + k ^ mix) & 0x7fffffff) % 6] += (k & 3) + 1;
    }
    return out;
  }

  // Sorts ints using a derived digest.
  public int[] sortIntsC(int[] values, boolean descending) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 737395743;
    int k = reverseBytes ^ 0x2bf3c41f;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int pos = 0; pos < limit; pos++) {
      int value = values[pos];
      // mix is never reassigned in this method, so it stays equal to seed throughout.
      int t = h + ((Integer.reverse(value) ^ k) + (k >> (mix & 0x1f)));
      h = (t << (value & 0x1f) ^ (t + k) * 953) + ((k >> (k & 0x1f)) + (seed ^ k));
      int rounds = 3;
      // h and mix do not change inside this loop, so all three rounds compute the same k.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        k = (h << (h & 0x1f)) + h * mix + (seed + mix);
        rounds = remaining;
      }
      // The array holds these digests, not the input values.
      out[pos] = Integer.rotateLeft(h, 19) + k ^ mix;
    }

    // Same selection sort as sortIntsA: ascending unless descending is set.
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }
}
